package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static factories build a window from a layout id with createUi, fill it and show it. The
 * matching update methods refill an open handler. Updates return quietly when the handler or a
 * required component is missing, and print rather than throw any exception.
 */
public final class UiHandler {
    private static int[][] componentIds = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0},
            {10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
    private static int[][] groupIds = {{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074},
            {10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
    static String[] labels = UiHandler.defaultLabels;
    private static Vector pending = new Vector<>();
    private static final Hashtable cache = new Hashtable<>();
    public boolean enabled = false;
    short state = -1;
    private int counter;
    private int mode = 0;
    private int mode2;
    private Object data;
    private Menu container;
    private Hashtable properties;
    private EventHandler layout;
    private UiHandler parent;
    private GWidget focusedWidget2;

    /**
     * Returns null when the player or its warehouse is null, when no container 44 can be found,
     * when title label 9504 is missing, or when opening the storage fails for types 0, 1, 2 and 4.
     * Types 3 and 5 only set the title and open nothing. Any other type keeps the layout's own
     * title. The type is kept in state so that later updates pick the matching slot source.
     */
    public static UiHandler createStorageUI(byte storageType, Player3 player) {
        if (player != null && player.warehouse != null) {
            UiHandler handler = createUi(95);
            handler.state = (short) storageType;
            handler.container.setData(player);
            PagedList context;
            (context = PagedList.of(handler)).setPlayer(player);
            // Flag 8192 starts cleared. updateStorageUI reads it to choose the fill mode passed to
            // fillItemSlot and which text the button 11316 shows.
            handler.setFlag(false, 8192);
            // The nation storage is attached for every storage type, not only 1 and 2.
            // updateStorageUI returns early when the context has no storage, so dropping this
            // would leave personal and VIP windows unfilled.
            PlayerBag nationStorage = new PlayerBag(GameWorld.instance.getNation());
            context.setStorage(nationStorage);
            Menu storageContainer;
            // Only keys this handler lacks are copied from layout 2, so components already present
            // are never replaced. If component 44 still cannot be found after copying, the window
            // is abandoned.
            if ((storageContainer = (Menu) handler.getUiComponent(44)) == null) {
                // Take the components this layout lacks from the shared layout
                UiHandler template;
                Enumeration keys = (template = createUi(2)).properties.keys();
                while (keys.hasMoreElements()) {
                    Integer key = (Integer) keys.nextElement();
                    if (handler.properties.get(key) == null) {
                        handler.addComponent((GWidget) template.properties.get(key));
                    }
                }
                Menu copiedContainer;
                if ((copiedContainer = (Menu) handler.getUiComponent(44)) == null) {
                    showMessage("Container t\u00fai kho kh\u00f4ng t\u1ed3n t\u1ea1i!");
                    return null;
                }
                // The borrowed container is added under this handler's root container so that it
                // is laid out and shown with the rest of the window.
                handler.container.addItem(copiedContainer);
            }
            Label titleLabel;
            if ((titleLabel = (Label) handler.getUiComponent(9504)) == null) {
                showMessage("Ti\u00eau \u0111\u1ec1 kho kh\u00f4ng t\u1ed3n t\u1ea1i!");
                return null;
            }
            if (storageType == 0) {
                if (!GameWorld.openPersonalStorage(player)) {
                    showMessage("M\u1edf kho th\u1ea5t b\u1ea1i!");
                    return null;
                }
                titleLabel.setText("Kho c\u00e1 nh\u00e2n");
            } else if (storageType == 3) {
                titleLabel.setText("Kho c\u00e1 nh\u00e2n");
            } else if (storageType == 1) {
                if (!nationStorage.open(false)) {
                    return null;
                }
                titleLabel.setText("Kho qu\u1ed1c gia");
            } else if (storageType == 2) {
                if (!nationStorage.open(true)) {
                    return null;
                }
                titleLabel.setText("Ph\u00fac l\u1ee3i qu\u1ed1c gia");
            } else if (storageType == 4) {
                String title = "Kho VIP";
                if (!GameWorld.openVipStorage(player)) {
                    return null;
                }
                titleLabel.setText(title);
            } else if (storageType == 5) {
                titleLabel.setText("Kho VIP");
            }
            handler.layout = UIAction.getInstance();
            handler.centerRootPanel();
            // The storage owner is set before the first fill. The window is filled with reset
            // before showUi, so it appears already populated, with the first slot selected and
            // focused.
            GameWorld.setStorageOwner(player.getStorageId());
            updateStorageUI(handler, true);
            showUi(handler);
            return handler;
        }
        return null;
    }

    /**
     * With reset, this also grows the national list, selects row 0, focuses the list and runs
     * onItemSelected for it. Without reset, it only refreshes slot contents in place. It returns
     * without changes when the context, player, storage or list 9502 is missing. Exceptions are
     * printed, not thrown.
     */
    public static void updateStorageUI(UiHandler handler, boolean reset) {
        if (handler == null) {
            return;
        }
        try {
            short storageType = handler.state;
            PagedList context;
            if ((context = (PagedList) handler.data) == null) {
                return;
            }
            Player3 player;
            if ((player = context.getPlayer()) == null) {
                return;
            }
            PlayerBag nationStorage;
            if ((nationStorage = context.getStorage()) == null) {
                return;
            }
            GridWindow storageList;
            if ((storageList = (GridWindow) handler.getUiComponent(9502)) == null) {
                Logger.warn((Object) "UIHandler.updateDataToStorageUI() storageWindow == null???");
                return;
            }
            Menu slotTemplate;
            // National storage (type 1) only grows on reset. The loop assumes the list already
            // holds 60 slots and adds one copy of slot template 9503 for each slot beyond that.
            // For example, a size of 75 adds 15 copies, giving 75 rows. A refresh without reset
            // never adds rows.
            if (reset && storageType == 1 && (slotTemplate = (Menu) handler.getUiComponent(9503)) != null && nationStorage.size > 60) {
                for (int i = 60; i < nationStorage.size; i++) {
                    storageList.addItem((Menu) slotTemplate.copy());
                }
                storageList.updateLayout();
            }
            for (int i = 0; i < storageList.getItemCount(); i++) {
                Menu slot = (Menu) storageList.getItem(i);
                boolean hasItem = false;
                GameItem item = null;
                // Each list row maps to a slot that depends on the storage type. Types 0 and 3
                // read warehouse slot i + 90 through hasItem. Types 4 and 5 read slot i + 150
                // through isSlotFilled, so row 5 is slot 155. Types 1 and 2 read nation storage
                // index i directly. Any other type leaves hasItem false, so every row shows as
                // empty.
                if (storageType != 0 && storageType != 3) {
                    if (storageType != 1 && storageType != 2) {
                        if (storageType == 4 || storageType == 5) {
                            // VIP storage slots start at 150
                            int slotIndex = i + 150;
                            hasItem = player.warehouse.isSlotFilled(slotIndex);
                            item = player.warehouse.getItem(slotIndex);
                        }
                    } else {
                        hasItem = nationStorage.hasItem(i);
                        item = nationStorage.getItem(i);
                    }
                } else {
                    // Personal storage slots start at 90
                    int slotIndex = i + 90;
                    hasItem = player.warehouse.hasItem(slotIndex);
                    item = player.warehouse.getItem(slotIndex);
                }
                if (!hasItem) {
                    slot.setEmpty(true);
                } else {
                    fillItemSlot(item, slot, handler.hasFlag(8192));
                }
            }
            if (reset) {
                storageList.selectIndex(0);
                storageList.setFocused(true);
                storageList.layoutItems(true);
                onItemSelected(handler, storageList.selected);
            }
            updateOwnerInfo(handler, context.getPlayer());
            Label buttonLabel;
            if ((buttonLabel = (Label) handler.getUiComponent(11316)) != null) {
                if (handler.hasFlag(8192)) {
                    buttonLabel.setText("\u0110\u00f3ng");
                } else {
                    buttonLabel.setText("Tra");
                }
            }
            GWidget pagePanel;
            // The page panel is always hidden in storage windows, whatever the type.
            if ((pagePanel = (Menu) handler.getUiComponent(11356)) != null) {
                pagePanel.setVisible(false);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Shows a message when the server list is null or empty. If the update fails, the built
     * handler is never shown.
     */
    public static void createServerListUI() {
        if (ServerInfo.servers != null && ServerInfo.servers.size() > 0) {
            UiHandler handler = createUi(214);
            handler.layout = UIAction.getInstance();
            handler.centerRootPanel();
            Label titleLabel;
            if ((titleLabel = (Label) handler.getUiComponent(21401)) != null) {
                titleLabel.setText(ServerInfo.getHeaderText());
            }
            if (!updateServerListUI(handler, true)) {
                return;
            }
            showUi(handler);
            return;
        }
        showMessage("Kh\u00f4ng c\u00f3 danh s\u00e1ch server c\u00f3 th\u1ec3 v\u00e0o!");
    }

    /**
     * There are two layouts. If either list 21411 or 21412 exists, the split layout is used:
     * servers 0 and 1 go to the top list with event 21414, and the rest go to the other list with
     * event 21415. Otherwise the tree layout on list 21402 is used. Returns false when a required
     * component is missing or an exception is caught.
     */
    public static boolean updateServerListUI(UiHandler handler, boolean reset) {
        if (handler == null) {
            return false;
        }
        try {
            Vector servers = ServerInfo.servers;
            GridWindow topList = handler.getListBox(21411);
            GridWindow otherList = handler.getListBox(21412);
            if (topList != null || otherList != null) {
                GWidget specialTemplate = handler.getUiComponent(21413);
                GWidget template3 = handler.getUiComponent(21414);
                GWidget template2 = handler.getUiComponent(21415);
                GWidget defaultTemplate = handler.getUiComponent(21416);
                if (topList != null) {
                    topList.removeAll();
                    // The first two servers go to the top list
                    for (int i = 0; i < servers.size() && i <= 1; i++) {
                        ServerInfo server;
                        if ((server = (ServerInfo) servers.elementAt(i)) != null) {
                            // Template choice by type: 3 uses 21414, 2 uses 21415, 4 and 6 use
                            // 21413, and any other type uses 21416. When the chosen template is
                            // missing, that server is skipped without notice.
                            if (server.type == 3) {
                                if (template3 != null) {
                                    Label entry;
                                    (entry = (Label) template3.copy()).setData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21414);
                                    topList.addItem(entry);
                                }
                            } else if (server.type == 2) {
                                if (template2 != null) {
                                    Label entry;
                                    (entry = (Label) template2.copy()).setData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21414);
                                    topList.addItem(entry);
                                }
                            } else if (server.type != 4 && server.type != 6) {
                                if (defaultTemplate != null) {
                                    Label entry;
                                    (entry = (Label) defaultTemplate.copy()).setData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21414);
                                    topList.addItem(entry);
                                }
                            } else if (specialTemplate != null) {
                                Label entry;
                                (entry = (Label) specialTemplate.copy()).setData(server);
                                entry.setText(server.name);
                                entry.setEvent(21414);
                                topList.addItem(entry);
                            }
                        }
                    }
                    if (topList.selected == null) {
                        topList.select(topList.firstItem);
                    }
                }
                if (otherList != null) {
                    // The scroll offset is read before removeAll. On a refresh without reset,
                    // scrollBy(0, -offset) brings the user back to the same place. On reset, the
                    // list is left where removeAll leaves it.
                    int offset = 0;
                    if (otherList.getScroller() != null) {
                        offset = otherList.getScroller().getOffset();
                    }
                    otherList.removeAll();
                    for (int i = 0; i < servers.size(); i++) {
                        ServerInfo server;
                        // i > 1 skips the two servers shown in the top list. Null entries are
                        // skipped, but they still count toward that index, so a null at index 0
                        // does not pull server 2 into the top list.
                        if (i > 1 && (server = (ServerInfo) servers.elementAt(i)) != null) {
                            if (server.type == 3) {
                                if (template3 != null) {
                                    Label entry;
                                    (entry = (Label) template3.copy()).setData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21415);
                                    otherList.addItem(entry);
                                }
                            } else if (server.type == 2) {
                                if (template2 != null) {
                                    Label entry;
                                    (entry = (Label) template2.copy()).setData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21415);
                                    otherList.addItem(entry);
                                }
                            } else if (server.type != 4 && server.type != 6) {
                                if (defaultTemplate != null) {
                                    Label entry;
                                    (entry = (Label) defaultTemplate.copy()).setData(server);
                                    entry.setText(server.name);
                                    entry.setEvent(21415);
                                    otherList.addItem(entry);
                                }
                            } else if (specialTemplate != null) {
                                Label entry;
                                (entry = (Label) specialTemplate.copy()).setData(server);
                                entry.setText(server.name);
                                entry.setEvent(21415);
                                otherList.addItem(entry);
                            }
                        }
                    }
                    if (otherList.selected == null) {
                        otherList.select(otherList.firstItem);
                    }
                    if (!reset) {
                        otherList.scrollBy(0, -offset);
                    }
                }
                handler.centerRootPanel();
                return true;
            }
            GridWindow serverList;
            if ((serverList = handler.getListBox(21402)) == null) {
                return false;
            }
            // On reset, when nothing was chosen yet, the first server becomes the selection. It is
            // kept as the list's data and compared against each row below.
            if (reset && serverList.getData() == null) {
                serverList.setData(servers.elementAt(0));
            }
            Menu rowTemplate;
            if ((rowTemplate = (Menu) handler.getUiComponent(21403)) == null) {
                return false;
            }
            Menu subRowTemplate;
            if ((subRowTemplate = (Menu) handler.getUiComponent(21407)) == null) {
                return false;
            }
            int offset = 0;
            if (serverList.getScroller() != null) {
                offset = serverList.getScroller().getOffset();
            }
            serverList.removeAll();
            for (int i = 0; i < servers.size(); i++) {
                ServerInfo server;
                if ((server = (ServerInfo) servers.elementAt(i)) != null) {
                    Menu row;
                    (row = (Menu) rowTemplate.copy()).setData(server);
                    Label nameLabel;
                    if ((nameLabel = (Label) row.findById(21404)) != null) {
                        nameLabel.setText(new StringBuffer().append(server.name).append(server.getNameSuffix()).toString());
                    }
                    Label countLabel;
                    if ((countLabel = (Label) row.findById(21405)) != null) {
                        countLabel.setText(new StringBuffer().append(server.count).append("").toString());
                    }
                    Label statusLabel;
                    if ((statusLabel = (Label) row.findById(21406)) != null) {
                        statusLabel.setText(server.getStatusText());
                    }
                    serverList.addItem(row);
                    // Rows are added in server order, so the sub-server rows added next appear
                    // directly under the matching server.
                    if (server.matches(serverList.getData())) {
                        // The selected server shows its sub-servers below it
                        serverList.markSelected(row);
                        Vector subServers;
                        // Leaf servers and servers with a null or empty sub-server list add no
                        // extra rows.
                        if (!server.isLeaf() && (subServers = server.getSubServers()) != null && subServers.size() > 0) {
                            for (int j = 0; j < subServers.size(); j++) {
                                ServerInfo subServer;
                                if ((subServer = (ServerInfo) subServers.elementAt(j)) != null) {
                                    Menu subRow;
                                    (subRow = (Menu) subRowTemplate.copy()).setData(subServer);
                                    Label subNameLabel;
                                    if ((subNameLabel = (Label) subRow.findById(21408)) != null) {
                                        subNameLabel.setText(subServer.name);
                                    }
                                    Label subStatusLabel;
                                    if ((subStatusLabel = (Label) subRow.findById(21409)) != null) {
                                        subStatusLabel.setText(subServer.getStatusText());
                                    }
                                    serverList.addItem(subRow);
                                }
                            }
                        }
                    }
                }
            }
            if (serverList.selected == null) {
                serverList.select(serverList.firstItem);
            }
            handler.centerRootPanel();
            // Centering happens before the offset is restored, so the restored scroll applies to
            // the final layout.
            if (!reset) {
                serverList.scrollBy(0, -offset);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * compare selects view mode 2, otherwise 1. updateSeeAchieveUI shows one label text for mode 1
     * and another for every other mode. The page size equals the row count of list 20606, so one
     * load fills the visible rows. If that list is missing, the window is built but never shown.
     */
    public static void createSeeAchieveUI(Player3 actor, boolean compare) {
        if (actor == null) {
            return;
        }
        Logger.log((Object) "createSeeAchieveUI!!!!!!!!");
        UiHandler handler;
        PagedList context = PagedList.of(handler = createUi(206));
        Menu achieveList;
        if ((achieveList = handler.getListBox(20606)) == null) {
            return;
        }
        context.setPageSize(achieveList.getItemCount());
        Achieve achievement;
        (achievement = new Achieve()).setOwnerId(actor.getId());
        if (compare) {
            achievement.setViewMode((byte) 2);
        } else {
            achievement.setViewMode((byte) 1);
        }
        context.setAchievement(achievement);
        context.load();
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Label titleLabel;
        if ((titleLabel = (Label) handler.getUiComponent(20601)) != null) {
            titleLabel.setText(TextFormat.format("Th\u00e0nh t\u1ef1u c\u1ee7a %U", actor.getName()));
        }
        updateSeeAchieveUI(handler);
        showUi(handler);
    }

    public static void updateSeeAchieveUI(UiHandler handler) {
        if (handler == null) {
            return;
        }
        try {
            PagedList context;
            if ((context = handler.getContext()) == null) {
                return;
            }
            Achieve achievement;
            if ((achievement = context.getAchievement()) == null) {
                return;
            }
            Label modeLabel;
            if ((modeLabel = (Label) handler.getUiComponent(20604)) != null && achievement != null) {
                if (achievement.viewMode == 1) {
                    modeLabel.setText("M\u1ecdi th\u00e0nh t\u1ef1u");
                } else {
                    modeLabel.setText("So th\u00e0nh t\u1ef1u");
                }
            }
            GridWindow tabList;
            if ((tabList = handler.getListBox(20610)) != null && tabList.selected == null) {
                tabList.selectIndex(0);
            }
            GridWindow achieveList;
            if ((achieveList = handler.getListBox(20606)) == null) {
                Logger.warn((Object) " UIHandler.updatedataToSeeAchieveUI() listWindow == null !!!");
                return;
            }
            if (achieveList.selected == null) {
                achieveList.selectIndex(0);
            }
            // Every row gets its data reset. Rows with no entry show blank name and points, so
            // shorter results do not leave old values behind.
            for (int i = 0; i < achieveList.getItemCount(); i++) {
                Menu row;
                if ((row = (Menu) achieveList.getItem(i)) != null) {
                    Achieve entry = achievement.getEntry(i);
                    row.setData(entry);
                    Label nameLabel;
                    if ((nameLabel = (Label) row.findById(20608)) != null) {
                        nameLabel.setText(entry != null ? entry.getName() : "");
                    }
                    Label pointsLabel;
                    if ((pointsLabel = (Label) row.findById(20609)) != null) {
                        pointsLabel.setText(entry != null
                                ? TextFormat.format("%U \u0111i\u1ec3m", new StringBuffer().append(entry.getPoints()).append("").toString())
                                : "");
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createTitleUI() {
        Achieve titles;
        if ((titles = Achieve.getCurrent()) == null) {
            showMessage("Kh\u00f4ng th\u1ec3 nh\u1eadn d\u1eef li\u1ec7u qu\u1ea3n l\u00fd danh hi\u1ec7u!");
            return;
        }
        UiHandler handler;
        PagedList.of(handler = createUi(91)).setAchievement(titles);
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        updateTitleUI(handler);
        showUi(handler);
    }

    /**
     * Fills the summary labels from the context's achievement. Each category row's data is set to
     * the category id as an Integer, taken from the row index.
     */
    public static void updateTitleUI(UiHandler handler) {
        if (handler == null) {
            return;
        }
        try {
            PagedList context;
            if ((context = handler.getContext()) == null) {
                return;
            }
            Achieve titles = context.getAchievement();
            GridWindow tabList;
            if ((tabList = handler.getListBox(240)) != null && tabList.selected == null) {
                tabList.selectIndex(0);
            }
            Label titleNameLabel;
            if ((titleNameLabel = (Label) handler.getUiComponent(9101)) != null) {
                titleNameLabel.setText(titles.getTitleName());
            }
            Label titleCountLabel;
            if ((titleCountLabel = (Label) handler.getUiComponent(9104)) != null) {
                titleCountLabel.setText(new StringBuffer().append(titles.getTitleCount()).append("").toString());
            }
            Label titleTextLabel;
            if ((titleTextLabel = (Label) handler.getUiComponent(9105)) != null) {
                titleTextLabel.setText(titles.getTitleText());
            }
            Label titleTotalLabel;
            if ((titleTotalLabel = (Label) handler.getUiComponent(9106)) != null) {
                titleTotalLabel.setText(new StringBuffer().append(titles.getTitleTotal()).append("").toString());
            }
            GridWindow categoryList;
            if ((categoryList = handler.getListBox(9103)) == null) {
                return;
            }
            if (categoryList.selected == null) {
                categoryList.selectIndex(0);
            }
            for (int i = 0; i < categoryList.getItemCount(); i++) {
                Menu row;
                (row = (Menu) categoryList.getItem(i)).setData(new Integer(Achieve.getCategoryId(i)));
                Label nameLabel;
                if ((nameLabel = (Label) row.findById(9108)) != null) {
                    nameLabel.setText(Achieve.getCategoryName(i));
                }
                Label infoLabel;
                if ((infoLabel = (Label) row.findById(9109)) != null) {
                    infoLabel.setText(titles.getCategoryInfo(i));
                }
                Menu valueIcon;
                if ((valueIcon = (Menu) row.findById(9110)) != null) {
                    valueIcon.setValue(titles.getCategoryValue(i));
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Category and page start at 0. When the last category's value is not positive, the first tab
     * is removed before any page is requested, so no request is made for it. One page-0 request is
     * then sent per remaining tab, sized to the row count of list 9201. The final update call only
     * starts loading; the rows are filled when the loaded entries arrive through an update with
     * reload false.
     */
    public static void createTitleCategoryUI(Achieve titles, UiHandler parentHandler) {
        if (titles == null) {
            return;
        }
        UiHandler handler = createUi(92);
        handler.parent = parentHandler;
        PagedList context;
        (context = PagedList.of(handler).setAchievement(titles)).category = 0;
        context.page = 0;
        context.categoryCount = titles.getCategoryCount();
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Menu tabMenu;
        if ((tabMenu = handler.getListBox(240)) == null) {
            return;
        }
        if (titles.getCategoryValue(titles.getCategoryCount() - 1) <= 0) {
            tabMenu.remove(tabMenu.getItem(0), false);
        }
        Menu entryList;
        if ((entryList = handler.getListBox(9201)) == null) {
            return;
        }
        int pageSize = entryList.getItemCount();
        for (int i = 0; i < tabMenu.getItemCount(); i++) {
            context.requestPage(Achieve.getCategoryIndex(tabMenu.getItem(i).getValue()), pageSize, 0, null);
        }
        updateTitleCategoryUI(handler, (Vector) null, true);
        showUi(handler);
    }

    /**
     * With reload, this shows hint 9202 only for category index 1, records the category, starts
     * loadCategory and returns without touching the rows. Without reload, rows are filled from
     * entries. Rows beyond the vector, or all rows when entries is null, are blanked and their
     * data cleared, so no stale entry stays attached.
     */
    public static void updateTitleCategoryUI(UiHandler handler, Vector entries, boolean reload) {
        if (handler == null) {
            return;
        }
        try {
            PagedList context;
            if ((context = handler.getContext()) == null) {
                return;
            }
            GridWindow tabList;
            if ((tabList = handler.getListBox(240)) == null) {
                return;
            }
            if (tabList.selected == null) {
                tabList.selectIndex(0);
            }
            int category = Achieve.getCategoryIndex(tabList.selected.getValue());
            GridWindow entryList;
            if ((entryList = handler.getListBox(9201)) == null) {
                return;
            }
            if (entryList.selected == null) {
                entryList.selectIndex(0);
            }
            if (reload) {
                GWidget hint;
                if ((hint = handler.getUiComponent(9202)) != null) {
                    hint.setVisible(category == 1);
                }
                context.category = category;
                context.loadCategory(category, false);
                return;
            }
            for (int i = 0; i < entryList.getItemCount(); i++) {
                Achieve entry = null;
                if (!Logger.isOutOfRange(i, entries)) {
                    entry = (Achieve) entries.elementAt(i);
                }
                Menu row;
                (row = (Menu) entryList.getItem(i)).setData(entry);
                Label nameLabel;
                if ((nameLabel = (Label) row.findById(9204)) != null) {
                    nameLabel.setText(entry != null ? entry.getName() : "");
                }
                Label descriptionLabel;
                if ((descriptionLabel = (Label) row.findById(9205)) != null) {
                    descriptionLabel.setText(entry != null ? entry.getDescription() : "");
                }
                Menu pointsIcon;
                if ((pointsIcon = (Menu) row.findById(9206)) != null) {
                    // The points icon is hidden for empty rows and locked entries. Its value is
                    // still set for locked entries.
                    pointsIcon.setVisible(entry != null && !entry.isLocked());
                    if (entry != null) {
                        pointsIcon.setValue(entry.getPoints());
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Does nothing until the session is ready. The page size follows the row count of list 11201.
     * When load returns false, a message is shown and the window is never displayed.
     */
    public static void createQuestTeamUI() {
        if (!MsgHandler.isReady()) {
            return;
        }
        UiHandler handler;
        PagedList context = PagedList.of(handler = createUi(112));
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Menu teamList;
        if ((teamList = handler.getListBox(11201)) == null) {
            return;
        }
        context.setPageSize(teamList.getItemCount());
        if (!context.load()) {
            showMessage("Kh\u00f4ng c\u00f3 \u0111\u1ed9i ng\u0169 \u0111ang l\u00e0m nhi\u1ec7m v\u1ee5!");
            return;
        }
        showUi(handler);
    }

    /**
     * Rows beyond the team vector, or all rows when teams is null, get null data and an empty
     * name. Marker 11204 is visible only on rows that hold a team.
     */
    public static void updateTeamListUI(UiHandler handler, Vector teams) {
        if (handler == null) {
            return;
        }
        try {
            GridWindow teamList;
            if ((teamList = handler.getListBox(11201)) == null) {
                return;
            }
            if (teamList.selected == null) {
                teamList.selectIndex(0);
            }
            for (int i = 0; i < teamList.getItemCount(); i++) {
                Team team = null;
                if (!Logger.isOutOfRange(i, teams)) {
                    team = (Team) teams.elementAt(i);
                }
                Menu row;
                (row = (Menu) teamList.getItem(i)).setData(team);
                Label nameLabel;
                if ((nameLabel = (Label) row.findById(11203)) != null) {
                    nameLabel.setText(team != null ? team.getName() : "");
                }
                GWidget marker;
                if ((marker = (Label) row.findById(11204)) != null) {
                    marker.setVisible(team != null);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * This is the same flow as createQuestTeamUI, using layout 89 and list 8901. It shows the same
     * message when load returns false.
     */
    public static void createTeamTaskUI() {
        if (!MsgHandler.isReady()) {
            return;
        }
        UiHandler handler;
        PagedList context = PagedList.of(handler = createUi(89));
        handler.layout = UIAction.getInstance();
        handler.centerRootPanel();
        Menu teamList;
        if ((teamList = handler.getListBox(8901)) == null) {
            return;
        }
        context.setPageSize(teamList.getItemCount());
        if (!context.load()) {
            showMessage("Kh\u00f4ng c\u00f3 \u0111\u1ed9i ng\u0169 \u0111ang l\u00e0m nhi\u1ec7m v\u1ee5!");
            return;
        }
        showUi(handler);
    }
}
