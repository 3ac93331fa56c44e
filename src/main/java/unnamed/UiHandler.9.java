package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Static open methods build a screen: create it by id, attach a PagedList, set the layout, center
 * it, fill it, then push it. The matching update methods refill an already-built screen by widget
 * id, and each widget that is absent is skipped.
 */
public final class UiHandler {

    static String[] mp = UiHandler.stringTable;

    private static int[][] itemAnimCache = new int[][]{
        new int[]{10051, 10033, 10052},
        new int[]{10034, 10050},
        new int[]{10036, 10064},
        new int[]{10060, 0},
        new int[]{10065, 0},
        new int[]{10035, 10063},
        new int[]{10053, 0},
        new int[]{10054, 0},
        new int[]{10055, 0},
        new int[]{10056, 0},
        new int[]{10057, 0},
        new int[]{10066, 0}
    };

    private static int[][] partyUiCache = new int[][]{
        new int[]{10030, 10070, 10071},
        new int[]{10031, 10068, 10069},
        new int[]{10032, 10073, 10074},
        new int[]{10037, 10075, 10076},
        new int[]{10038, 10077},
        new int[]{10039, 10078},
        new int[]{10040, 10079, 10080}
    };

    private int mode2;

    short mode = -1;

	private static Vector pending = new Vector();
    

    private int state = 0;
    private Menu container; // Container chứa các widget con (tooltip ở vị trí 0)
    private Hashtable properties;

    private UiHandler parent; // Handler cha
    private Vector children = new Vector();
    private GWidget focusedWidget;
    private GWidget focusedWidget2;
    private EventHandler layout; // Layout màn hình
    private Object data; // Dữ liệu của UI (PagedList)
    private static final Hashtable cache = new Hashtable();
    private static GWidget lastWidget = null;
    private static short activeMode = 0;

    public boolean enabled = false;

    // Cập nhật danh sách thread; nếu reloadOnly thì chỉ tải lại dữ liệu trang
    public static boolean updateThreadList(UiHandler ui, Vector threads, boolean reloadOnly) {
        if (ui == null) {
            return false;
        }

        try {
            PagedList cp = (PagedList) ui.data;
            if (cp == null) {
                return false;
            }

            // In reload mode no widget is touched. The result of loadPageData is returned as is.
            if (reloadOnly) {
                return cp.loadPageData();
            }

            Entity owner = cp.getPageRender();
            if (owner == null) {
                return false;
            }

            GridWindow listMenu = ui.getMenuAt(8303);
            if (listMenu == null) {
                return false;
            }

            if (listMenu.focused == null) {
                listMenu.setFocusIndex(0);
            }

            for (int i = 0; i < listMenu.getChildCount(); i++) {
                Entity thread = null;
                // Rows past the end of the vector get null user data and empty text, so entries
                // left over from an earlier page are wiped.
                if (!Logger.isOutOfRange(i, threads)) {
                    thread = (Entity) threads.elementAt(i);
                }

                Menu item = (Menu) listMenu.getChild(i);
                item.setUserData(thread);
                if (thread != null) {
                    // Threads carrying flag 1048576 show a fixed hidden-content text instead of
                    // their number, name and title.
                    if (thread.hasFlag(1048576)) {
                        ((Label) item).setText("Nội dung đã bị ẩn.");
                    } else {
                        ((Label) item).setText(TextFormat.format("Thread %U, %U: %U",
                                new String[]{new StringBuffer().append(cp.getItemNumber(i)).append("").toString(),
                                thread.getName(), thread.getTitle()}));
                    }
                } else {
                    ((Label) item).setText("");
                }

                // Chỉ chủ trang mới thấy nút thao tác trên thread
                GWidget actionIcon = (GIcon) item.getChildById(11300);
                if (actionIcon != null) {
                    // The action icon can take focus only when the page owner's id equals
                    // GameWorld.getPlayerLevel() and the row holds a thread.
                    if (owner.getId() == GameWorld.getPlayerLevel() && thread != null) {
                        actionIcon.setFocusable(true);
                    } else {
                        actionIcon.setFocusable(false);
                    }
                }
            }

            UiHandler.updateBounds(ui);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

      /**
     * createPhotoListUI
     *
     * Luồng:
     *  0) Tạo Photo list object cho cRenderer
     *  1) Tạo photo list UI
     *  2) Gán photo list vào ui
     *  3) Update layout cho ui
     *  4) Đẩy ui vào game
     */
    public static void openPhotoList(Entity cRenderer) {
        if (cRenderer == null) {
            return;
        }

        // 0) Tạo Photo list object cho cRenderer
        PagedList cp = Photo.createList(cRenderer);
        // Without a list object nothing is created or pushed.
        if (cp == null) {
            Logger.error("createPhotoListUI() uiObject is null???");
            return;
        }
        // 1) Tạo photo list UI
        UiHandler pm = UiHandler.create(86);

        // 2) Gán photo list vào ui
        pm.data = cp;
                
        // 3) Update layout cho ui
        pm.layout = UIAction.getInstance();
        pm.centerRootPanel();

        // Filled with isInit true before the push, so labels and row user data are present on the
        // first frame.
        UiHandler.updatePhotoList(pm, true);

        // 4) Đẩy ui vào game
        UiHandler.push(pm);
    }

    public static void openItemDetail(Entity cRenderer, Photo nHandler, UiHandler parent)
    {
        if (nHandler == null)
        {
            return;
        }

        Photo.viewPhoto(nHandler);
        UiHandler uiObject = UiHandler.create(85);

        PagedList cp = new PagedList(uiObject);
        cp.viewPhoto(nHandler);
        cp.setPageRenderer(cRenderer);

        uiObject.parent = parent;
        uiObject.layout = UIAction.getInstance();
        uiObject.centerRootPanel();

        // Cập nhật ảnh và tiêu đề của photo
        if (uiObject != null) {
            try {
                PagedList pd = (PagedList) uiObject.data;
                Photo photo;
                if (pd != null && (photo = pd.getPageHandler()) != null) {
                    GameIcon icon = (GameIcon) uiObject.getChildById(8501);
                    if (icon != null) {
                        icon.setIcon(TextFormat.scaleImage(photo.image, icon.getWidth(), icon.getHeight(), true));
                    }
                    Label caption = (Label) uiObject.getChildById(8503);
                    if (caption != null) {
                        caption.setText(photo.getCaption());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Push UI to game
        UiHandler.push(uiObject);
    }

    public static void updatePhotoList(UiHandler ui, boolean isInit) {
        if (ui == null) {
            return;
        }

        try {
            PagedList ph = ui.getPagedList();

            if (ph == null) {
                return;
            }

            Vector currentList = (Vector) ph.pageData;
            GridWindow itemListMenu = ui.getMenuAt(8602);

            if (itemListMenu == null) {
                Logger.error("UIHandler.updateDataToPhotoListUI() listWindow is null???");
                return;
            }

            if (isInit) {
                Entity entity = ph.getPageRender();


                Label cRendererName = (Label) ui.getChildById(8601);
                if (null != cRendererName) {
                    String cRendererNm = TextFormat.format("Ảnh của %U", entity.getName());
                    // The viewer's own page gets the fixed title "Album" in place of the
                    // owner-name text.
                    if (entity.getId() == GameWorld.getPlayerLevel()) {
                        cRendererNm = "Album";
                    }
                    cRendererName.setText(cRendererNm);
                }

                int playerSize = itemListMenu.getChildCount();

                for (int i = 0; i < playerSize; ++i) {
                    GWidget menu = itemListMenu.getChild(i);

                    // Slots with no photo lose focusability. The second pass then deselects every
                    // unfocusable slot so navigation skips it.
                    if (Logger.isOutOfRange(i, currentList)) {
                        menu.setFocusable(false);
                    } else {
                        menu.setUserData(currentList.elementAt(i));
                    }
                }

                // Set all disabled store to GONE so that we don't have to focus them anymore.
                for (int i = itemListMenu.getChildCount() - 1; i >= 0; --i) {
                    GWidget menu = itemListMenu.getChild(i);
                    if (!menu.isFocusable()) {
                        itemListMenu.setWidgetSelected(menu, false);
                    }
                }
            }

            if (itemListMenu.focused == null) {
                itemListMenu.setFocusIndex(0);
            }

            Image image = null;
            // With nothing focused, image stays null and is still passed to scaleImage.
            if (itemListMenu.focused != null) {
                Photo  photo = (Photo) itemListMenu.focused.getItem();
                image = photo.image;
            }

            GameIcon icon = (GameIcon) ui.getChildById(8608);
            if (icon != null) {
                icon.setIcon(TextFormat.scaleImage(image, icon.getWidth(), icon.getHeight(), true));
            }

            UiHandler.updateBounds(ui);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Cập nhật các bộ đếm của photo đang xem
    private static void updateBounds(UiHandler ui)
    {
        // Shared by the thread and photo screens. Each counter goes only to an icon id present in
        // the current layout.
        if (ui == null) { 
            return;
        }
        PagedList pd = (PagedList) ui.data;
        if (pd == null) {
            return;
        }
        Photo dj = pd.getPageHandler();
        if (dj == null) {
            return;
        }

		int loveGot = dj.getLikeCount();
		int slapDislikeGot = dj.getDislikeCount();
		int likeGot = dj.getLoveCount();
		int commentGot = dj.getCommentCount();

        GIcon like = (GIcon) ui.getChildById(11031);
        if (like != null) {
            like.setCounter(loveGot);
        }

        GIcon slap = (GIcon) ui.getChildById(11032);
        if (slap != null) {
            slap.setCounter(slapDislikeGot);
        }

        GIcon love = (GIcon) ui.getChildById(11033);
        if (love != null) {
            love.setCounter(likeGot);
        }

        GIcon comment = (GIcon) ui.getChildById(11035);
        if (comment != null) {
            comment.setCounter(commentGot);
        }
		
	}

    // Function tạo Monster List UI
    public static void openMonsterList()
    {
        UiHandler rank = create(82);
        PagedList cp = new PagedList(rank);
        // Phần khởi tạo layout và cập nhập mới
        rank.layout = (UIAction.getInstance());
        rank.centerRootPanel();
        // Gắn tooltip mô tả vào container
        rank.container.addWidget(new Tooltip(Tooltip.DEFAULT_STYLE, 2, true));
        // Tạo dữ liệu khời tạo
        cp.totalItems = 1;
        // Lấy lên phần tử để hiển thị
        Menu menuRef = rank.getMenuAt(8201);
        if (null == menuRef) {
            Logger.warn("UIHandler.createMonsterListUI() listWindow is null???");
            return;
        }

        // Set số lượng phần tử 1 page
        cp.setPageDisplayNum(menuRef.getChildCount());
        // Bắt đầu tải dữ liệu
        cp.loadPageData();

        // Đẩy ui vào game
        UiHandler.push(rank);
    }

    public static void updateMonsterList(UiHandler rank)
    {
        // A null vector with false skips the row refill and runs only the tooltip part.
        showMonsterList(rank, (Vector) null, false);
    }

    // Function update dữ liệu hiện tại vào Monster List UI khi đã push vào Game
    public static void showMonsterList(UiHandler rank, Vector currentVector)
    {
        // A given vector with true fills the rows, percentage and title, then returns before the
        // tooltip part.
        showMonsterList(rank, currentVector, true);

    }

    // Thuc chat cua function updateDataToMonsterListUI(...)
    private static void showMonsterList(UiHandler rank, Vector currentVector, boolean ignoreNullVector)
    {
        // Kiểm tra
        if (rank == null){
            return;
        }

        try {
            PagedList cp = (PagedList) rank.data;
            if (cp == null){
                return;
            }

            GridWindow menuRef = rank.getMenuAt(8201);
            if (null == menuRef) {
                return;
            }

            if (menuRef.focused == null) {
                menuRef.setFocusIndex(0);
            }

            // Phần xử lý dữ liệu chính
            if (ignoreNullVector) {
                int playerSize = menuRef.getChildCount();

                for (int i = 0; i < playerSize; ++i) {

                    Player2 t = null;

                    if (!Logger.isOutOfRange(i, currentVector)) {
                        t = (Player2) currentVector.elementAt(i);
                    }

                    LinePanel infoPnl = (LinePanel) menuRef.getChild(i);
                    if (infoPnl != null) {
                        infoPnl.setUserData(t);
                        Label text = null;

                        // Set ten quai...
                        text = (Label) infoPnl.getChildById(8203);
                        if (null != text) {
                            // Bắt đầu set text
                            text.setText((t != null) ? new StringBuffer().append(t.index).append(".   ").append(t.getLevel() > 0 ? t.getName() : "\uff1f\uff1f\uff1f").toString() : "");
                        }

                        // Set tên map
                        text = (Label) infoPnl.getChildById(8204);
                        if (null != text) {
                            text.setText((t != null) ? (t.getLevel() > 0 ? t.mapName : "\uff1f\uff1f\uff1f") : "");
                        }
                    }
                }

                // Set phần trăm hoàn thành
                Label bangPhaiName = (Label) rank.getChildById(8206);
                if (bangPhaiName != null) {
                    int di = 0;
                    if (cp.pageLimit != 0) {
                        // Integer percentage of pageFlags over pageLimit, truncated. For example 7
                        // of 20 gives 35%, and 1 of 3 gives 33%. When pageLimit is 0 the label
                        // stays at 0% instead of dividing by zero.
                        di = cp.pageFlags * 100 / cp.pageLimit;
                    }
                    bangPhaiName.setText(new StringBuffer().append(di).append("%").toString());
                }

                // Set tiêu đề
                Label mucTieu = (Label) rank.getChildById(8207);
                if (mucTieu != null) {
                    mucTieu.setText(cp.totalItems == 1 ? "Hình quái" : "Hình quái (Đã xong)");
                }
            }

            // A call that brings a vector only refills the rows and stops here. The tooltip is
            // refreshed only through updateMonsterList, which passes a null vector and false.
            if (ignoreNullVector) {
                return;
            }

            // Phần xử lý tooltip
            Tooltip shortContentWindow = (Tooltip) rank.container.getChildAt(0);
            if (shortContentWindow == null) {
                return;
            }

            Player2 currentPlayer = null;
            Object currentPlayerAa = menuRef.focused.getItem();
            if (currentPlayerAa != null) {
                currentPlayer = (Player2) currentPlayerAa;
            }

            // With no entry focused, or an offline one, the tooltip is hidden and nothing else
            // changes.
            if (null == currentPlayer || false == currentPlayer.isOnline()) {
                shortContentWindow.hide();
                return;
            }

            String shortContentWindowText = TextFormat.format(("%U" + "\n" + "Miêu tả kĩ năng: %U"),
                    new String[]{
                        currentPlayer.getTitle(), currentPlayer.getBio()});
            // True while focus is in the upper half of the rows. With 8 rows, indices 0 to 3 give
            // true and 4 to 7 give false. The same flag picks the tooltip side and the content
            // slot below.
            final boolean bottomRight = (menuRef.focusIndex < (menuRef.getChildCount() >> 1));
            shortContentWindow.attachTo(shortContentWindowText, menuRef.focused, bottomRight, 2);

            // Cập nhập nội dung vào tooltip
            shortContentWindow.setContent(currentPlayer.extra, bottomRight ? 0 : 1);

            if (null != currentPlayer.extra) {
                // extra must hold an Image whenever it is non-null. The arrow offset uses its
                // width.
                final Image playerProfileIcon = (Image) currentPlayer.extra;
                shortContentWindow.setArrowOffset(1, playerProfileIcon.getWidth());
            }

            shortContentWindow.setTimeout(60);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openActivityList(Vector resultData, int totalItems, int rankType) {

        UiHandler td = UiHandler.create(203);
        PagedList cp = PagedList.create(td);
        cp.pageData = resultData;
        cp.totalItems = totalItems;
        cp.pageLimit = rankType;


        // Cập nhập lại layout cho nó
        td.layout = UIAction.getInstance();
        td.centerRootPanel();
        // Rows are filled before the push so the first frame shows data.
        UiHandler.refreshActivityList(td);
        UiHandler.push(td);
    }

    public static void refreshActivityList(UiHandler td)
    {
        if (null == td) {
            return;
        }

        try {
            PagedList cp = td.getPagedList();
            if (cp == null) {
                return;
            }

            Vector items = (Vector) cp.pageData;
            GridWindow v = td.getMenuAt(20301);
            if (null == v) {
                return;
            }

            Menu ref = td.getMenuAt(20302);
            if (null == ref) {
                return;
            }

            // select index cu
            int currentIndex = v.focusIndex;
            int offsetY = 0;

            // Cuon di 1 doan
            if (null != v.getScrollBar()) {
                offsetY = v.getScrollBar().getValue();
            }

            v.clearChildren();
            Menu b = null;
            GameIcon m = null;
            for (int i = 0; i < items.size(); ++i) {

            Entity r = null;

            if (false == Logger.isOutOfRange(i, items)) {
                r = ((Entity) items.elementAt(i));
            }

                // Each row is a copy of the template menu 20302. The list is rebuilt to exactly
                // items.size() rows on every refresh.
                b = (Menu) ref.copy();
                v.addChild(b);
                b.setUserData(r);

				m = (GameIcon) b.getChildById(30000);
				if (null != m) {
					m.enabled = false;
				}

                UiHandler.updateModelInfo(b, r, 6);
            }

            v.layoutChildren();
            // select index cu
            if (null != v.focused) {
                v.focusChildAt(currentIndex);
                // xem nhu gia tri y
                v.offsetChildren(0, -offsetY);
            } else {
                v.setFocusIndex(0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openActorBuyList() {

        UiHandler store = UiHandler.create(204);
		
        PagedList cp = PagedList.create(store);
        Menu menuAt = store.getMenuAt(20408);

        if (menuAt == null) {
            return;
        }
        // The page size equals the number of row widgets in list 20408.
        cp.setPageDisplayNum(menuAt.getChildCount());
        
        Player2 info = new Player2();        
        cp.setPageInfo(info);

        // Load page data
        if (!cp.loadPageData())
		{
		String s1 = "Chưa có nhân vật treo bán ";
		openWarningDialog(s1);
		} else {
		store.centerRootPanel();
        store.layout = UIAction.getInstance();
		// Update ui cho UI tương ứng
        UiHandler.updateActorBuyList(store, true);        
        // Đẩy UI đó vào danh sách UI đang hiển thị
		UiHandler.push(store);
		}
    }

    public static void updateActorBuyList(UiHandler ui, boolean isInit) {

        if (null == ui) {
            return;
        }

        try {
            PagedList cp = ui.getPagedList();
            if (cp == null) {
                return;
            }

            // Lấy danh sách item đang có
            Player2 currentShop = cp.getPageMenu();

            if (currentShop == null) {
                return;
            }

            Label text = null;

            // Set phai
            text = (Label) ui.getChildById(20403);
            if (null != text) {
                // In init mode the three labels show column headers instead of the current filter
                // values.
                text.setText(isInit ? "Phái" : currentShop.getSexLabel());
            }

            // Set mon phai
            text = (Label) ui.getChildById(20405);
            if (null != text) {
                text.setText(isInit ? "Giới" : currentShop.getMasterStatusLabel());
            }

            // Set thứ tự
            text = (Label) ui.getChildById(20407);
            if (null != text) {
                text.setText(isInit ? "Thứ tự" : Player2.getSortLabel((int) currentShop.sortIndex));
            }

            GridWindow itemListMenu = ui.getMenuAt(20408);
            if (null == itemListMenu) {
                Logger.error("UIHandler.updateActorBuyListUI() listWindow == null !!!");
                return;
            }

            if (itemListMenu.focused == null) {
                itemListMenu.setFocusIndex(0);
            }

            // Init mode stops after setting focus. The rows are filled by a later call with isInit
            // false.
            if (isInit) {
                return;
            }

            // Duyệt danh sách từng item đang có
            Menu subItem = null;
            for (int i = 0; i < itemListMenu.getChildCount(); ++i) {
                subItem = (Menu) itemListMenu.getChild(i);

                if (subItem != null) {
                    // Empty slots get null, which gives empty texts and an icon that cannot take
                    // focus.
                    final Player2 shop = currentShop.getShopPlayer(i);
                    subItem.setUserData(shop);

                    String playerRank = "";
                    String price2 = "";

                    if (shop != null) {
                        // gán thông tin level
                        playerRank = TextFormat.format(Strings.getString(177), new StringBuffer().append(shop.getRank()).append("").toString());
                        // gán thông tin item
                        price2 = ItemUtil.getItemDesc(shop.getItem());
                    }

                    final Label shaly = (Label) subItem.getChildById(20410);
                    if (shaly != null) {
                        final String nm = (shop != null)
                                ? new StringBuffer().append(shop.getName()).append("(").append(playerRank).append(price2).append(")").toString()
                                : "";
                        shaly.setText(nm);
                    }

                    // Set Price
                    Label gameCost = (Label) subItem.getChildById(20411);

                    if (gameCost != null) {
                        gameCost.setText((shop != null) ? new StringBuffer().append(shop.price).append("").toString() : "");
                    }

                    GIcon itemImage = (GIcon) subItem.getChildById(20412);

                    if (itemImage != null) {
                        itemImage.setFocusable(true);
                        if (shop == null) {
                            itemImage.setFocusable(false);
                        }
                    }
                }
            }

            final Player3 renderer = GameWorld.playerActor;
            // Stats are always taken from the local player's actor, whichever row is focused.
            UiHandler.updateEquipStats(ui, renderer, false);
            // Phần xử lý Detail của Shop
            Player2 shopPlayerAa = null;
            Object currentActorAa = itemListMenu.focused.getItem();

            if (currentActorAa != null) {
                shopPlayerAa = (Player2) currentActorAa;
            }

            final GameIcon model = (GameIcon) ui.getChildById(30000);

            if (ui != null && model != null) {
                if (shopPlayerAa != null) {
                    model.setIcon(shopPlayerAa.avatar);
                }
                // The model can take focus only while the focused row holds a seller. With no
                // seller, the previous icon is left in place.
                model.setFocusable(shopPlayerAa != null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openRankList() {

        UiHandler td = UiHandler.create(202);
        PagedList cp = PagedList.create(td);
        Menu menuAt = td.getMenuAt(20209);
        if (menuAt == null) {
            return;
        }

        cp.setPageDisplayNum(menuAt.getChildCount());
        // If no rank info is available, the screen is dropped without being pushed.
        InfoData pi = InfoData.fetchRankList();
        if (pi == null) {
            return;
        }
        cp.setPageInfo(pi);

        // Start loading page immediately
        cp.loadPageData();

        // Cập nhập lại layout cho nó
        td.centerRootPanel();
        td.layout = UIAction.getInstance();
        UiHandler.push(td);
    }

    public static void updateRankList(UiHandler rank) {
        // Kiểm tra
        if (null == rank) {
            return;
        }

        try {
            PagedList cp = rank.getPagedList();
            if (cp == null) {
                return;
            }

            InfoData pi = cp.getPageInfo();
            if (pi == null) {
                return;
            }

            Label text = null;

            // Set ten...
            text = (Label) rank.getChildById(20203);
            if (null != text) {
                text.setText(pi.getRankContent(pi.selectedIndex));
            }

            // Set tên phái
            text = (Label) rank.getChildById(20205);
            if (null != text) {

                byte selectedIndex = pi.subIndex;
                InfoData typeInfo = pi.getRankType(selectedIndex);

                // "Không" is shown when there are no sub names or subIndex falls outside them.
                String s2 = ((typeInfo.subNames != null && typeInfo.subNames.length > 0)
                        ? ((!Logger.isOutOfRange(selectedIndex, typeInfo.subNames)) ? typeInfo.subNames[selectedIndex] : "Không")
                        : "Không");
                // Bắt đầu set text
                text.setText(s2);
            }

            text = (Label) rank.getChildById(20207);
            if (null != text) {
                text.setText(pi.getName(0));
            }

            text = (Label) rank.getChildById(20208);
            if (null != text) {
                text.setText(pi.getName(1));
            }

            GridWindow menuRef = rank.getMenuAt(20209);
            if (null == menuRef) {
                Logger.error("UIHandler.updateRankListUI() listWindow == null???");
                return;
            }

            if (menuRef.focused == null) {
                menuRef.setFocusIndex(0);
            }
            // Duyệt danh sách xếp hạng
            final int subSize = menuRef.getChildCount();
            for (int i = 0; i < subSize; ++i) {
                InfoData data = pi.getListItem(i);
                Menu subListMenu = (Menu) menuRef.getChild(i);

                if (subListMenu != null) {
                    subListMenu.setUserData(data);
                    text = (Label) subListMenu.getChildById(20211);
                    if (null != text) {
						
					    // Both style flags are cleared first because row widgets are reused
					    // between pages. Otherwise a highlight from a previous entry would stay on
					    // a row that now holds other data or none.
					    text.setFlag(16384,false);
					    text.setFlag(8192,false);						
						
                        if (data != null) {
							
                            text.setStyle(data.extraValue,16384);
							
							// Only entries with flag 1 get the extra highlight style. The others
							// keep just the cleared base style.
							if(data.hasFlag(1))
							{
								text.setHighlightStyle((byte) 6,8192);
							}                            
                        }

                        // Bắt đầu set text
                        text.setText((data != null) ? data.getRankStr(0) : "");
                    }

                    text = (Label) subListMenu.getChildById(20212);
                    if (null != text) {
                        // Bắt đầu set text
                        text.setText((data != null) ? data.getRankStr(1) : "");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openStrategyGuide(byte type) {

        UiHandler rank = create(81);

        PagedList cp = new PagedList(rank);
        // mode 1 is set before the layout is applied.
        rank.mode = 1;
		
        rank.layout = (UIAction.getInstance());
        rank.centerRootPanel();

        Label stt = (Label) rank.getChildById(8101); //STT
        if (null == stt) {
            Logger.error("[ERROR] UIHandler.createActivityListUI titleLabel is null???");
            return;
        }
		
        Label row1 = (Label) rank.getChildById(8106);//Tail	
        Label row2 = (Label) rank.getChildById(8107);//Content	
		
        if ((null == row1) || (null == row2)) {
            Logger.error("[ERROR] UIHandler.createActivityListUI titleLabel1 is null or titleLabel2 is null???");
            return;
        }
		
        String s1 = "Hướng dẫn chiến lược";
        Vector items = new Vector();		

        stt.setText(s1);
        row1.setText("Tiêu đề");
        row2.setText("");		

		// Element 0 is the list vector and element 1 is an Integer total, which becomes
		// totalItems.
		Object[] objs = InfoData.fetchHelpList(0);		
        items = (Vector) objs[0];	//vt list	
		cp.totalItems = ((Integer) objs[1]).intValue();

        // An empty help list opens a warning dialog instead of the screen.
        if (items == null || items.size() <= 0) {
            String s12 = "Không có sách lược!";
            openWarningDialog(s12);
            return;
        }		   
		
		updateChatTab(rank, items);
				
        // Đẩy ui vào game
        UiHandler.push(rank);

    }

}
