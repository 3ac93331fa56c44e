package unnamed;
import java.util.Hashtable;
import java.util.Vector;

final public class UiHandler
{

    private static int[][] componentIds = new int[][] {
        { 10051, 10033, 10052 },
        { 10034, 10050 },
        { 10036, 10064 },
        { 10060, 0 },
        { 10065, 0 },
        { 10035, 10063 },
        { 10053, 0 },
        { 10054, 0 },
        { 10055, 0 },
        { 10056, 0 },
        { 10057, 0 },
        { 10066, 0 },
    };

    private static int[][] groupIds = new int[][] {
        { 10030, 10070, 10071 },
        { 10031, 10068, 10069 },
        { 10032, 10073, 10074 },
        { 10037, 10075, 10076 },
        { 10038, 10077 },
        { 10039, 10078 },
        { 10040, 10079, 10080 },
    };

    static String[] labels = UiHandler.chatLabels;
    private int uiType;
    short mode = -1;
    private static Vector listOpenedUi = new Vector<>();
    private int state = 0;
    private Menu container;
    private UiHandler parent;
    private GWidget activeWidget;
    private EventHandler layout;
    private Object data;
    private static final Hashtable widgetTable = new Hashtable<>();
    private int posX;
    private int posY;
    private static short idCounter = 0;

    static public void updateItemView(UiHandler ui, String key, GameItem item)
    {
        // In states 68 and 207 the key goes to 6816; panels 11121 and 11090 are visible only in
        // state 207, and 6813 and 6814 are always hidden.
        if(ui.state == 68 || ui.state == 207) {
            Label curr = ((Label)ui.getChildById(6816));
            if(curr != null) curr.setText(key);
            GWidget t = (Label)ui.getChildById(6828);
            if(t != null) t.setVisible(item != null && item.isGem());
            t = (Label) ui.getChildById(20707);
            if(t != null) t.setVisible(item != null && item.isGem());
            if(null != (t = (LinePanel)ui.getChildById(11121))){
                if(ui.state == 207) {
                    t.setVisible(true);
                } else {
                    t.setVisible(false);
                }
            }
            if(null != (t = (LinePanel)ui.getChildById(11090))){
                if(ui.state == 207) {
                    t.setVisible(true);
                } else {
                    t.setVisible(false);
                }
            }
            Label temp = null;
            if(null != (temp = (Label)ui.getChildById(6813))){
                temp.setVisible(false);
            }
            if(null != (temp = (Label)ui.getChildById(6814))){
                temp.setVisible(false);
            }
        }
        if(ui == null) return;
        boolean ttVisible = (ui.hasFlag(1024));
        if(item != null && item instanceof BonusItem)
            item = (BonusItem)item;
        boolean showPrice = (item != null && item.isEquip());
        Tooltip pt = (Tooltip)ui.getChildById(4228);

        // With flag 1024 set and the key equal to Strings.get(62), the alternate tooltip 20705 is
        // used; the menu lookup below switches to 20704 under the same condition.
        if(ttVisible && key.equals(Strings.get(62)))
        {
            pt = (Tooltip)ui.getChildById(20705);
        }
        if(pt != null)
        {
            pt.setVisible(showPrice);
            pt.setContent(showPrice ? Player3.buildPriceInfo(GameWorld.player, item) : null);
        }
        LinePanel sub;
        if((sub = (LinePanel)ui.getChildById(4229)) != null)
        {
            // Width is the tooltip's preferred width plus its max height when a price is shown,
            // e.g. 100 + 20 = 120; otherwise it shrinks to 3.
            sub.setPrefSize(pt != null && showPrice ? pt.getPrefWidth() + pt.getMaxHeight() : 3, sub.getPrefHeight());
        }

        Label label;
        if((label = (Label)ui.getChildById(4206)) != null)
        {
            String s = "";
            if(item != null)
            {
                s = (new StringBuilder().append(item.getPrice()).append(item.slot > 1 ? (new StringBuilder().append(" X ").append(item.slot)).toString() : "")).toString();
            }
            label.setText(s);

            // Only this second text stays on the label: price times slot when slot is above 0,
            // e.g. price 50 and slot 3 give "150"; otherwise the bare price.
            s = "";
            if(item != null)
            {
                s = item.getPrice() + "";
                if(item.slot > 0)
                    s = (item.getPrice() * item.slot) + "";
            }
            label.setText(s);
        }
        GIcon icon = (GIcon)ui.getChildById(4207);
        if(icon != null)
            icon.setFrame(null != item ? (int)item.bagIcon : -1, null != item ? (int)item.grade : -1);
        if((label = (Label)ui.getChildById(4209)) != null)
            label.setText(item != null ? item.itemName : "");
        if(null != (icon = (GIcon)ui.getChildById(4223)))
            icon.setIndex((item != null ? item.getSlotType() : -1));
        GridWindow wnd = ui.getMenuAt(4225);
        Label temp1 = (Label)ui.getChildById(4208);
        Label temp2 = (Label)ui.getChildById(4210);
        Label temp3 = (Label)ui.getChildById(4211);

        if(null != wnd)
        {
            wnd.reset();
            if(item != null)
            {
                if(key.equals(Strings.get(62))) {

                    if(item.maxAttach > 1)
                    {
                        wnd.addChild(temp1);
                        temp1.setText(Strings.get(59));
                        wnd.addChild(temp2);
                        temp2.setText(Strings.get(60));
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(61));
                    } else {
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(62));
                    }
                }
                else if(key.equals(Strings.get(99)))
                {
                    if(item.maxAttach > 1)
                    {
                        wnd.addChild(temp2);
                        temp2.setText(Strings.get(38));
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(36));
                    } else {
                        wnd.addChild(temp3);
                        temp3.setText(Strings.get(63));
                    }
                } else if(key.equals(Strings.get(100)))
                {
                    if(item.isGem()) {
                        wnd.addChild(temp2);
                        temp2.setText(Strings.get(79));
                    }
                    wnd.addChild(temp3);
                    // In mode 3 the action label gets this fixed text instead of Strings.get(62).
                    if(3 == ui.mode)
                        temp3.setText("Lựa chọn trang bị");
                    else
                        temp3.setText(Strings.get(62));
                }
            }
        }
        Tooltip p;
        // Tooltip info
        if(null != (p = (Tooltip)ui.container.getLayer(0)))
        {
            wnd = ui.getMenuAt(4212);
            if(ttVisible && key.equals(Strings.get(62)))
                wnd = ui.getMenuAt(20704);
            if(null == wnd)
                return;
            Menu opt;
            if(null == (opt = (LinePanel)wnd.getItem(wnd.focusIndex)))
                return;
            GIcon target;
            if(null == (target = (GIcon)opt.findChild(4219)))
                return;
            // Determine relative direction of tooltip to parent widget
            byte dir = ((wnd.focusIndex < (wnd.getCount() / 2)) ? (byte)3 : 2);
            String trailer = "";
            if(ui.hasFlag(4096) && key.equals(Strings.get(62)))
                trailer = RichText.colored(TextFormat.format("%U mới có thể mua \n", "VIP"), 0xff0000);
            // This check runs after the 4096 one, so when both flags are set and a player exists,
            // this trailer replaces the VIP trailer.
            if(ui.hasFlag(32768) && key.equals(Strings.get(62)))
            {
                if(GameWorld.player != null)
                {
                    if(GameWorld.player.getVipType() > 0)
                        trailer = "/cFF0000Hội viên Siêu ! được giảm giá 10%./p\n";
                    else
                        trailer = "/cFF0000Hội viên siêu Q được giảm giá 10%./p\n";
                }
            }
            // With no item the tip is null, and the bar height is estimated from that null tip.
            String tip = item != null ? (trailer + item.getDescriptionAt(GameWorld.player, p.getTextWidth(8))) : null;
            p.attachTo(tip, target, (dir == 3), 2);
            p.setHeight(Tooltip.estimateHeight(tip));
        }

    }

    public static void openItemDialog(Player3 player, byte dialog, GameItem item, Pet pet, UiHandler parentUi)
    {
        try
        {
            PlayerBag inv;
            if(null == (inv = player.bag))
                return;

            Vector arr = null;
            if(dialog == 0)
            {
                arr = inv.getItemsOfType(1);
            }
            else if(dialog == 1)
            {
                arr = inv.getUsableItems();
            }
            else if(dialog == 3)
            {
                arr = inv.getEquipItems();
            }
            else if(dialog == 2)
            {
                arr = inv.getGemItems();
            }
            else if(dialog == 4)
            {
                arr = inv.getTitleItems();
            }
            else if(dialog == 5)
            {
                arr = inv.getAvatarItems();
            }
            // Neu ko co item kha dung
            if(arr == null || arr.size() <= 0)
            {
                if(dialog != 3
                        && dialog != 2
                        && dialog != 4
                        && dialog != 5)
                {
                    UiHandler.openInfoDialog("Túi không có đạo cụ có thể dùng!");
                    return;
                }
                // Only a result of 10 opens the shop; any other choice just returns.
                if(selectOption(Strings.get(15), "Mi không đó đạo cụ này, có thể vào shop mua, vào không?", 3) == 10)
                {
                    GameWorld.browseShop((short)3, (ShopContext)null);
                    return;
                }
                return;
            }

            // Khoi tao ui
            UiHandler ui;
            PagedList list;
            (list = PagedList.of(ui = UiHandler.create(35))).setItem(item);
            list.setPet(pet);
            // Mode must be set before buildWorldItemList, which picks the bag query from ui.mode.
            ui.mode = dialog;
            ui.layout = (UIAction.getInstance());
            ui.doLayout();

            // The parent is set before push and the list is filled after it.
            ui.parent = parentUi;
            UiHandler.push(ui);

            // Load danh sach item
            UiHandler.buildWorldItemList(ui, player);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void buildWorldItemList(UiHandler ui, Player3 player)
    {
        if(ui == null) return;
        try
        {
            short dialog = ui.mode;

            if(player == null) return;
            PlayerBag inv;
            if(null == (inv = player.bag)) return;

            Vector arr = null;
            if(dialog == 0)
            {
                arr = inv.getItemsOfType(1);
                // The extra entry with itemId -10000 goes in at index 0, and only when the bag
                // already has items of this type.
                if(arr != null && arr.size() > 0)
                {
                    GameItem item = new GameItem();
                    item.itemName = "Hồi phục hết";
                    item.itemId = -10000;
                    item.bagIcon = 17;
                    item.grade = 1;
                    item.setInfo("Tự dùng thuốc hồi phục hồi HP.");
                    arr.insertElementAt(item, 0);
                }
            }
            else if(dialog == 1)
            {
                arr = inv.getUsableItems();
            }
            else if(dialog == 2)
            {
                arr = inv.getGemItems();
            }
            else if(dialog == 3)
            {
                arr = inv.getEquipItems();
            }
            else if(dialog == 4)
            {
                arr = inv.getTitleItems();
            }
            else if(dialog == 5)
            {
                arr = inv.getAvatarItems();
            }
            // An empty vector still lets the grid be reset, so stale entries are cleared.
            if(arr == null || arr.size() <= 0)
            {
                arr = new Vector();
            }

            GridWindow grid;
            if(null == (grid = ui.getMenuAt(5)))
                return;
            // Neu chua tung lua chon item
            if(grid.focused == null)
            {
                grid.setFocusIndex(0);
            }
            // The focus index and scroll offset are saved before reset() so the rebuilt list can
            // return to the same place.
            int idx = grid.focusIndex;
            int ped = 0;
            if(grid.getCurrentWidget() != null)
            {
                ped = grid.getCurrentWidget().getScrollY();
            }
            grid.reset();

            LinePanel template;
            if(null == (template = (LinePanel)ui.getChildById(4)))
                return;

            for(int i = 0; i < arr.size(); ++i)
            {
                GameItem item = null;
                // Null elements are skipped, so grid positions can differ from positions in arr.
                if(null != (item = (GameItem)arr.elementAt(i)))
                {
                    // Tao 1 item moi
                    Menu entry = (LinePanel)template.copy();
                    // The item stored here is read back from the focused entry below to fill the
                    // info panel.
                    entry.setData(item);

                    Label label;
                    if(null != (label = (Label)entry.findChild(6)))
                    {
                        String name = item.itemName;
                        if(item.slot > 0)
                            name += Strings.get(64) + item.slot;
                        label.setText(name);
                    }

                    // Them vao danh sach
                    grid.addChild(entry);
                }
            }

            // Cap nhat vi tri
            ui.doLayout();
            // When the saved index is past the new entry count, the selection is clamped; both
            // branches restore the saved scroll offset.
            if(idx >= grid.getCount())
            {
                grid.selectClamped(idx);
                grid.scrollTo(0, -ped);
            }
            else
            {
                grid.setFocusIndex(idx);
                grid.scrollTo(0, -ped);
            }
            GWidget focused = (LinePanel)grid.focused;
            GameItem item = null;
            if(focused != null)
            {
                item = (GameItem)focused.getData();
            }
            UiHandler.updateItemInfo(ui, item, null);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Logger.log((Object)"UIHandler.createWorldItemListUI() ERROR!!!");
        }
    }

    public static void updateItemInfo(UiHandler ui, GameItem item, String val)
    {
        if(ui == null)
            return;

        // Cap nhat thong tin chinh
        ScrollableTextArea text;
        if(null != (text = (ScrollableTextArea)ui.getChildById(2)))
        {
            // Hien thi thong tin item
            if(null != item)
            {
                String info;
                // An empty info text falls back to the short display name.
                if(Logger.isEmpty(info = item.getInfo()))
                {
                    info = item.getDisplayNameShort();
                }
                if(val != null)
                {
                    text.setMarkupText(val + "\n" + info);
                    // With extra text the markup is shown and the method returns here, so the icon
                    // below keeps its previous frame.
                    return;
                }
                text.setText(info);
            }
            else
                text.setText("");
        }

        // Cap nhat icon
        GIcon icon;
        if(null != (icon = (GIcon)ui.getChildById(1)))
        {
            if(null != item)
                icon.setFrame(item.bagIcon, item.grade);
            else
                icon.setIndex(-1);
        }
    }

    public static UiHandler createInventoryUI(Player3 player, int focusIndex)
    {
        if(player == null)
            return null;
        UiHandler ui;
        PagedList.of(ui = UiHandler.create(3)).setPlayer(player);
        DetailProvider provider;
        ui.layout = (provider = new DetailProvider(player));
        ui.doLayout();
        DetailProvider.fillPlayerDetails(ui, player, focusIndex, true);
        UiHandler.push(ui);
        // Flag 16384 is cleared on the player when the inventory opens.
        GameWorld.setPlayerFlag(player, 16384, false);
        // The guide flag is cleared before the guide is shown, so guide 21 appears only once.
        if(GameWorld.guideActive && GameWorld.hasGuideFlag(32768))
        {
            GameWorld.setGuideFlag(false, 32768);
            GameWorld.showGuide(21);
            ui.setFlag(true, 128);
        }
        return ui;
    }

    public static void openDialogUI(Pet pet, UiHandler parentUi)
    {
        openDialogUIByType(pet, parentUi, (byte)0);
    }

    public static void openDialogUIByType(Pet pet, UiHandler parentUi, byte type)
    {
        if(pet == null)
            return;
        UiHandler ui = UiHandler.create(52);

        DetailProvider provider = new DetailProvider(pet);

        ui.layout = (provider);
        ui.parent = parentUi;
        ui.data = pet;
        ui.mode = type;
        // Type 1 hides child 31 before the details are filled.
        if(type == 1)
        {
            GWidget w = ui.getChildById(31);
            if(w != null)
            {
                w.setVisible(false);
            }
        }

        // Details and items are filled before doLayout so the layout sees the final content.
        DetailProvider.fillPetDetails(ui, pet);
        DetailProvider.fillPetItems(ui, pet, -1, true);
        ui.doLayout();
        UiHandler.push(ui);

    }

    public static void refreshInventoryList(UiHandler ui, boolean rebuild)
    {
        if(ui == null)
            return;

        try
        {
            short inventoryType = ui.mode;
            PagedList list;
            if(null == (list = ui.getPagedList()))
                return;

            PlayerInfo character;
            if(null == (character = list.getPlayer()))
                return;
            GridWindow grid;
            if(null == (grid = ui.getMenuAt(41)))
                return;
            Vector arr = null;
            // Types 1 and 4 both read Game.sellItems.
            if(inventoryType == 1)
            {
                arr = GameWorld.sellItems;
            }
            else if(inventoryType == 2)
            {
                arr = GameWorld.decomposeItems;
            }
            else if(inventoryType == 3)
            {
                arr = GameWorld.enchantItems;
            }
            else if(inventoryType == 4)
            {
                arr = GameWorld.sellItems;
            }
            for(int i = 0; i < grid.getCount(); ++i)
            {
                GIcon icon;
                GameItem item;
                if(null != (icon = (GIcon)grid.getItem(i)))
                {
                    item = null;
                    // Neu khong thuoc danh sach
                    if(!Logger.isOutOfRange(i, arr))
                    {
                        item = (GameItem)arr.elementAt(i);
                    }
                    bindItemIcon(item, icon, false);
                }
            }

            Label label;
            if(null != (label = (Label)ui.getChildById(6701)))
            {
                if(inventoryType != 1 && inventoryType != 4)
                {
                    if(inventoryType == 2)
                    {
                        label.setText(Strings.get(159));
                    }
                    else if(inventoryType == 3)
                    {
                        label.setText("Hấp thu");
                    }
                }
                else
                {
                    // The button text depends on whether the character already has a stall.
                    label.setText(character.hasStall() ? "Bảng" : "Bày bán");
                }
            }
            // Hien thi danh sach
            if(rebuild)
            {
                // Ve ve dau
                grid.setFocusIndex(0);
                grid.setWrap(true);
                grid.pageDown(true);

                // Hien thi lai thong tin item
                showFocusedItem(ui, grid.focused);

                if(null != (label = (Label)ui.getChildById(6702)))
                {
                    if(inventoryType == 1)
                    {
                        label.setText("Bày bán");
                    }
                    else if(inventoryType == 2)
                    {
                        label.setText("Phân giải trang bị");
                    }
                    else if(inventoryType == 3)
                    {
                        label.setText("Phù Ma");
                    }
                    else if(inventoryType == 4)
                    {
                        label.setText("Phù Ma");
                    }

                }

            }
            refreshModelInfo(ui, list.getPlayer());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void openBagUI(Player3 character, int focusIndex)
    {

        if(character == null)
            return;
        if(character.bag == null)
        {
            UiHandler.showMessage("Túi trống");
            return;
        }

        // Any character other than Game.player is treated as a party member, so the decompose,
        // enchant and index 1 tabs are hidden.
        boolean inParty = (character != GameWorld.player);

        GameWorld.setBagOwner(character.getOwnerId());
        // Tao ui
        UiHandler ui;
        ui = UiHandler.create(2);
        ui.layout = (UIAction.getInstance());
        ui.doLayout();
        UiHandler.push(ui);

        ui.setFlag(false, 1024);
        GridWindow tabs;
        if(null != (tabs = (GridWindow)ui.getChildById(240)))
        {
            tabs.setFocusIndex(focusIndex);

            if(!GameWorld.isDecomposeOpen() || inParty)
            {
                tabs.getItem(2);
                for(int i = 0; i < tabs.getCount(); ++i)
                {
                    Label label = (Label)tabs.getItem(i);
                    // Tabs are found by their label text, so changing Strings.get(159) or "Phù Ma"
                    // stops them from being hidden.
                    if(null != label && label.getText().equals(Strings.get(159)))
                    {
                        label.setVisible(false);
                        break;
                    }
                }
            }
            // phù ma
            if(false == Enchant.isUnlocked() || inParty)
            {
                for(int i = 0; i < tabs.getCount(); ++i)
                {
                    Label label = (Label)tabs.getItem(i);
                    if(null != label && label.getText().equals("Phù Ma"))
                    {
                        label.setVisible(false);
                        break;
                    }
                }
            }

            if(inParty)
            {
                GWidget w;
                if(null != (w = tabs.getItem(1)))
                    w.setVisible(false);

            }
        }
        // Sell items are kept only while the character has a stall; decompose and enchant lists
        // are always cleared before the bag is loaded.
        if(!character.hasStall())
        {
            GameWorld.sellItems = null;
        }

        GameWorld.decomposeItems = null;
        GameWorld.enchantItems = null;
        loadBagContent(ui, (Object)character, true);

        if(GameWorld.guideActive && GameWorld.hasGuideFlag(4096)) {
            GameWorld.setGuideFlag(false , 4096);
            GameWorld.showGuide(8);
        }
    }

    public static UiHandler createItemUI(String title, String desc, Vector excluded, Vector items, GameItem[] best, byte type, PagedList list)
    {
        return createItemUIWithParent(title, desc, excluded, items, best, type, list, null);
    }

    public static UiHandler createItemUIWithParent(String title, String desc, Vector excluded, Vector items, GameItem[] best, byte type, PagedList list, UiHandler parentUi)
    {
        // Returns null when there is neither an excluded list nor a description, so callers must
        // handle a null UI.
        if((excluded == null || excluded.size() <= 0) && Logger.isEmpty(desc))
            return null;
        // Tao ui
        UiHandler ui = UiHandler.create(46);
        ui.parent  = (parentUi);
        ui.layout = (UIAction.getInstance());
        ui.mode  = type;
        ui.data  = list;
        // Reload danh sach item
        fillItemList(ui, title, desc, excluded, items, best);
        ui.doLayout();
        // Them vao danh sach
        UiHandler.push(ui);
        if(GameWorld.guideActive)
        {
            GameWorld.showGuide(2);
        }
        return ui;
    }

    public final static void refreshItemList(UiHandler ui, String desc, String statusText, Vector excluded, Vector items)
    {
        Menu gw;
        if(null != (gw = (GridWindow)ui.getChildById(6)))
        {
            // Grid 6 is emptied before the refill; desc is passed in the title position,
            // statusText in the desc position, and no best items are given.
            gw.reset();
        }
        fillItemList(ui, desc, statusText, excluded, items, null);
    }

}
