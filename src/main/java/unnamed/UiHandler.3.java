package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {
    /**
     * Each row pairs component ids; rows with only one real id pad the second slot with 0.
     */
    private static int[][] componentIds = new int[][]{{10051, 10033, 10052}, {10034, 10050}, {10036, 10064} ,{10060, 0}, {10065, 0}, {10035, 10063}, {10053, 0},
            {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};

    private static int[][] groupIds = new int[][]{{10030, 10070, 10071}, {10031, 10068, 10069},{10032, 10073, 10074}, {10037, 10075, 10076},
            {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};

    static String[] labels = UiHandler.chatLabels;
    short mode = -1;
    private int mode2;
    private static Vector pending = new Vector();
    private int state = 0;
    private Menu container;
    private GWidget focusedWidget2;
    private EventHandler layout;
    private Object data;
    private static final Hashtable cache = new Hashtable();
    private int flags;
    private static GWidget lastWidget = null;
    public boolean enabled = false;
    
    /**
     * Rebuilds the upgrade grid from the paged list's upgrade info, one row per UpgradeInfo entry.
     * Any missing piece ends it quietly, and any exception is printed rather than thrown.
     */
    private static void updateUpgradeList(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }

        try {
            final PagedList pagedList;
            if ((pagedList = uiHandler.getPagedList()) == null) {
                return;
            }
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(11901)) == null) {
                return;
            }
            // The grid is cleared before the template row is looked up, so a missing template or
            // missing data leaves it empty instead of stale.
            gridWindow.clearItems();
            LinePanel linePanel;
            // The row template may be under id 11902 or, failing that, 11903; with neither there
            // is nothing to duplicate.
            if ((linePanel = (LinePanel)uiHandler.getChildById(11902)) == null && (linePanel = (LinePanel)uiHandler.getChildById(11903)) == null) {
                return;
            }
            final UpgradeInfo upgradeInfo;
            if ((upgradeInfo = pagedList.getUpgradeInfo()) == null) {
                return;
            }
            final Vector items = upgradeInfo.items;
            Logger.log((Object)("GameUpGrade size = " + items.size()));
            for (int i = 0; i < items.size(); ++i) {
                Object entry;
                // Entries that are null or not UpgradeInfo are skipped, so the row count can be
                // smaller than items.size().
                if ((entry = items.elementAt(i)) != null && entry instanceof UpgradeInfo) {
                    final UpgradeInfo upgradeInfo2 = (UpgradeInfo)entry;
                    final Menu element;
                    (element = (LinePanel)linePanel.duplicate()).setData(upgradeInfo2);
                    final Label label;
                    if ((label = (Label)element.findById(11905)) != null) {
                        label.setText((upgradeInfo2 != null) ? upgradeInfo2.title : "");
                    }
                    final Label label2;
                    if ((label2 = (Label)element.findById(11906)) != null) {
                        label2.setVisible(upgradeInfo2 != null);

                        String a = "";
                        if (upgradeInfo2 != null) {
                            a = "Chưa xong";
                            if (upgradeInfo2.rsStatus == 2) {
                                a = "Đã xong";
                            }
                        }
                        label2.setText(a);
                    }
                    final GIcon gIcon;
                    if ((gIcon = (GIcon)element.findById(11904)) != null) {
                        gIcon.setVisible(upgradeInfo2 != null);
                        if (upgradeInfo2 != null) {
                            // Frame 11 is used when rsStatus is 1, and otherwise iconId is capped
                            // at 11: iconId 4 gives frame 4, iconId 15 gives frame 11.
                            gIcon.setImage(Config.iconSheet, (upgradeInfo2.rsStatus == 1)?11:((upgradeInfo2.iconId > 11) ? 11 : upgradeInfo2.iconId), 0, 3);
                        }
                        gIcon.initialized = true;
                    }
                    final GIcon gIcon2;
                    if ((gIcon2 = (GIcon)element.findById(11907)) != null) {
                        gIcon2.setVisible(upgradeInfo2 != null);
                        if (upgradeInfo2 != null && upgradeInfo2.rsStatus == 2) {
                            gIcon2.setImage(Config.iconSheet, 0, 0, 3);
                        }
                        gIcon2.initialized = true;
                    }
                    gridWindow.addItem(element);
                }
            }
            gridWindow.layoutItems();
            // With nothing selected after a rebuild, the first row is picked so the detail panel
            // has something to show.
            if (gridWindow.selected == null) {
                gridWindow.select(0);
            }
            // The detail labels are filled from the selected row's data, which must be an
            // UpgradeInfo set at setData above.
            if (gridWindow.selected != null) {
                updateDataToCopyUIInfo(uiHandler, (UpgradeInfo)gridWindow.selected.getData());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the detail panel for one upgrade; each widget id is optional and is skipped when
     * absent.
     */
    public static void updateDataToCopyUIInfo(final UiHandler uiHandler, final UpgradeInfo upgradeInfo) {
        if (uiHandler == null) {
            Logger.log((Object)"UIHandler.updateDataToCopyUIInfo uiHandler == null ???");
            return;
        }
        Label label;
        if ((label = (Label)uiHandler.getChildById(11908)) != null) {
            label.setText((upgradeInfo != null)?("【" + upgradeInfo.title + "】"):"");
        }
        Label label2;
        if ((label2 = (Label)uiHandler.getChildById(11909)) != null) {

            String a = "";
            // The title is shown when id > 0 and rsStatus is 0, the unlock level when rsStatus is
            // 1, and any other status leaves the label blank.
            if (upgradeInfo.id > 0 && upgradeInfo.rsStatus == 0) {
                a = upgradeInfo.title;
            }
            else if (upgradeInfo.rsStatus == 1){
                a = TextFormat.format("Cấp hủy khóa Lv %U ", upgradeInfo.level + "");
            }

            label2.setText(a);
        }
        Label label3;
        if ((label3 = (Label)uiHandler.getChildById(11911)) != null) {

            String a2 = "";
            // Visibility and text use the same condition, so the label is hidden whenever its text
            // would be empty.
            label3.setVisible(upgradeInfo != null && upgradeInfo.id > 0 && upgradeInfo.rsStatus == 0);
            if (upgradeInfo != null && upgradeInfo.id > 0 && upgradeInfo.rsStatus == 0) {
                a2 = "(Dịch chuyển)";
            }
            label3.setText(a2);
        }
        final ScrollableTextArea scrollableTextArea;
        if ((scrollableTextArea = (ScrollableTextArea)uiHandler.getChildById(11910)) != null) {
            scrollableTextArea.setText((upgradeInfo != null)?upgradeInfo.description:"");
        }
    }

    /**
     * Rebuilds the activity grid from the paged list's activity; a missing player, grid, template
     * or activity ends it quietly.
     */
    public static void updateActivityList(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        try {
            final Entity i;
            if ((i = GameWorld.player) == null) {
                return;
            }
            final PagedList pagedList;
            if ((pagedList = uiHandler.getPagedList()) == null) {
                return;
            }
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(11303)) == null) {
                return;
            }
            // The grid is cleared before the later checks, so an early return leaves it empty.
            gridWindow.clearItems();
            final LinePanel linePanel;
            if ((linePanel = (LinePanel)uiHandler.getChildById(11304)) == null) {
                return;
            }
            if (pagedList.getActivity() == null) {
                return;
            }
            final Shop h = pagedList.getActivity();

            Label label;
            if ((label = (Label)uiHandler.getChildById(11302)) != null) {
                label.setRichText((h == null)?"":TextFormat.format("Đã đăng nhập /c00FF00%U/p ngày", h.loginDays + ""));
            }
            final Vector h2 = h.entries;
            Logger.log((Object)("activity size = " + h2.size()));
            for (int j = 0; j < h2.size(); ++j) {
                if (h2.elementAt(j) instanceof Shop) {
                    final Shop shop = (Shop)h2.elementAt(j);
                    final Menu element;
                    (element = (LinePanel)linePanel.duplicate()).setData(shop);
                    final Label label2;
                    if ((label2 = (Label)element.findById(11305)) != null && shop != null) {
                        // An item reward shows the first item's name; the gold and coin labels
                        // below appear only when itemCount is 0 or less.
                        if (shop.itemCount > 0) {
                            GameItem gameItem = null;
                            if (shop.items.size() > 0) {
                                gameItem = (GameItem)shop.items.elementAt(0);
                            }
                            label2.setRichText((gameItem != null) ? gameItem.getName() : "");
                            label2.setVisible(true);
                        }
                        else {
                            label2.setVisible(false);
                        }
                    }
                    final Label label4;
                    if ((label4 = (Label)element.findById(11309)) != null && shop != null) {
                        if (shop.itemCount <= 0 && shop.gold > 0) {
                            label4.setText((shop != null) ? (shop.gold + "") : "");
                            label4.setVisible(true);
                        }
                        else {
                            label4.setVisible(false);
                        }
                    }
                    final Label label5;
                    if ((label5 = (Label)element.findById(11310)) != null && shop != null) {
                        if (shop.itemCount <= 0 && shop.coins > 0) {
                            label5.setText((shop != null) ? (shop.coins + "") : "");
                            // With no gold shown, the coin label is nudged 6 units along x.
                            if (shop.gold <= 0) {
                                label5.setOffset(6, 0);
                            }
                            label5.setVisible(true);
                        }
                        else {
                            label5.setVisible(false);
                        }
                    }
                    final Label label6;
                    if ((label6 = (Label)element.findById(11306)) != null) {
                        if (shop != null) {
                            // Required days are colored 16711680 (0xFF0000) when they exceed the
                            // login days, and 65280 (0x00FF00) otherwise.
                            label6.setRichText(TextFormat.format(Strings.get(211), RichText.colorize(shop.requiredDays + "", (shop.requiredDays > h.loginDays) ? 16711680 : 65280)));
                            if (shop.claimed) {
                                label6.setVisible(false);
                            }
                            else {
                                label6.setVisible(true);
                            }
                        }
                        else {
                            label6.setText("");
                        }
                    }
                    final Label label7;
                    if ((label7 = (Label)element.findById(11308)) != null) {
                        if (shop != null) {
                            // Same rule for level: 0xFF0000 when requiredLevel is above the
                            // player's level.
                            label7.setRichText(TextFormat.format(Strings.get(177), RichText.colorize(shop.requiredLevel + "", (shop.requiredLevel > i.getLevel()) ? 16711680 : 65280)));
                            if (shop.claimed) {
                                label7.setVisible(false);
                            }
                            else {
                                label7.setVisible(true);
                            }
                        }
                        else {
                            label7.setText("");
                        }
                    }
                    final GWidget f;
                    // The claimed marker is the inverse of the day and level requirement labels,
                    // which hide once claimed.
                    if ((f = (Label)element.findById(11313)) != null && shop != null) {
                        if (shop.claimed) {
                            f.setVisible(true);
                        }
                        else {
                            f.setVisible(false);
                        }
                    }
                    gridWindow.addItem(element);
                }
            }
            gridWindow.layoutItems();
            if (gridWindow.selected == null) {
                gridWindow.select(0);
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the mission grid: the challenge mission section first, then the main missions,
     * keeping the prior selection and scroll.
     */
    public static void updateMissionList(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        try {
            final Label label = (Label)uiHandler.getChildById(15);
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
                return;
            }
            // Selection index and scroll offset are saved before resetItems so the rebuild can
            // restore them instead of jumping to the top.
            final int b = gridWindow.selectedIndex;
            int c = 0;
            if (gridWindow.getScroll() != null) {
                c = gridWindow.getScroll().getOffset();
            }
            gridWindow.resetItems();
            final LinePanel linePanel;
            if ((linePanel = (LinePanel)uiHandler.getChildById(6)) == null) {
                return;
            }
            final Player3 player5;
            if ((player5 = GameWorld.player) == null) {
                return;
            }
            // The challenge mission shows from level 30 on, except in mode 1
            final boolean showRandom = player5.getLevel() >= 30 && uiHandler.mode != 1;

            // Draw random mission
            if (showRandom) {
                final RandomMission mission = RandomMission.getCurrent();
                final StringBuffer sb = new StringBuffer();
                if (mission != null) {
                    if (label != null) {
                        final Label label3;
                        (label3 = (Label)label.duplicate()).setText("Nhiệm vụ khiêu chiến" + ("(" + mission.count + "/" + mission.maxCount + ")"));
                        gridWindow.addItem(label3);
                    }

                    final Menu menu;
                    (menu = (LinePanel)linePanel.duplicate()).setData(mission);
                    final Label label2;
                    if ((label2 = (Label)menu.findById(9)) != null) {
                        // States 0 to 4 each set the row text and action label. Any other state
                        // leaves the label untouched and the row text empty.
                        switch (mission.state) {
                            case 0: {
                                sb.append(mission.title);
                                label2.setText(Strings.get(79));
                                break;
                            }

                            case 1: {
                                sb.append(TextFormat.format("%U(Xong)", mission.title));
                                label2.setText(Strings.get(170));
                                break;
                            }

                            case 2: {
                                sb.append("Nhiệm vụ khiêu chiến (Đang hồi)");
                                label2.setText(Strings.get(10));
                                label2.setIcon(11029);
                                break;
                            }

                            case 3: {
                                sb.append("Nhiệm vụ khiêu chiến (Có thể nhận) ");
                                label2.setText(Strings.get(172));
                                label2.setIcon(11023);
                                break;
                            }

                            case 4: {
                                sb.append("Xong hết");
                                label2.setText(Strings.get(10));
                                label2.setIcon(11023);
                                break;
                            }

                            default:
                                break;
                        }
                    }
                    final Label description;
                    if ((description = (Label)menu.findById(7)) != null) {
                        description.setText(sb.toString());
                    }
                    gridWindow.addItem(menu);
                }
            }

            final Mission[] aa;
            // With no mission array the method stops here, after the challenge section is added
            // but before layoutItems and the tooltip update.
            if ((aa = player5.missions) == null || aa.length < 0) {
                return;
            }
            if (label != null) {
                final Label label3;
                (label3 = (Label)label.duplicate()).setText("Nhiệm vụ chính");
                gridWindow.addItem(label3);
            }

            for (int length = aa.length, k = 0; k < length; ++k) {
                final Mission mission;
                if ((mission = aa[k]) != null) {
                    final Menu menu;
                    (menu = (LinePanel)linePanel.duplicate()).setData(mission);
                    final Label label2;
                    if ((label2 = (Label)menu.findById(7)) != null) {
                        label2.setRichText(mission.title + (mission.isCompleted(GameWorld.player) ? RichText.colorize("[Xong]", 65280) : ""));
                    }
                    gridWindow.addItem(menu);
                }
            }
            gridWindow.layoutItems();
            // A first build selects row 0; otherwise the saved index is restored and the scroll
            // offset is applied negated.
            if (gridWindow.selected == null) {
                gridWindow.select(0);
            }
            else {
                gridWindow.setSelectedIndex(b);
                gridWindow.scrollTo(0, -c);
            }
            // The tooltip is refreshed last, so it reads the restored selection.
            updateMissionTooltip(uiHandler, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the selected mission's description in the tooltip; when b is false the tooltip is
     * shown with null text.
     */
    public static void updateMissionTooltip(final UiHandler uiHandler, final boolean b) {
        if (uiHandler == null) {
            return;
        }
        try {
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
                return;
            }
            final Tooltip tooltip;
            // The tooltip is expected as the container's child 0; the cast fails if another widget
            // sits there.
            if ((tooltip = (Tooltip)uiHandler.container.getChildAt(0)) == null) {
                return;
            }
            if (gridWindow.selected == null) {
                // A timer of 0 dismisses the tooltip when no row is selected.
                tooltip.setTimer(0);
                return;
            }
            final Mission mission;
            if ((mission = (Mission)gridWindow.selected.getData()) == null) {
                return;
            }
            String text;
            // Random missions are described through RandomMission, and all others through their
            // own description.
            if (mission.isRandom()) {
                text = RandomMission.describe((RandomMission) mission);
            }
            else {
                text = mission.getDescription(true);
            }
            if (!b) {
                text = null;
            }
            // The third argument tells whether the selected row is above the screen center, which
            // picks the tooltip's placement.
            tooltip.show(text, gridWindow.selected, gridWindow.selected.getY() < GameCanvas.centerY, 2);
            tooltip.setTimer(120);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void refresh() {
    }
    
    public static void updateList(final int n, final Vector vector, final boolean b) {
    }
    
    public static void updateListAt(final UiHandler uiHandler, final int n, final Vector vector) {
    }
    
    public static void fillPrimaryList(final UiHandler uiHandler, final Vector vector) {
        fillPrimaryList(uiHandler, vector, false);
    }
    
    /**
     * When b is true only the paged list is refreshed and the grid is not refilled.
     */
    private static void fillPrimaryList(final UiHandler uiHandler, final Vector vector, final boolean b) {
        if (uiHandler == null) { return; }
        try {
            final PagedList pagedList;
            if ((pagedList = (PagedList)uiHandler.data) == null) {
                return;
            }
            if (b) {
                pagedList.refresh();
                return;
            }
            // The primary list fills grid 15301, the secondary 15101; both then refresh the role
            // info.
            fillGrid(uiHandler.getMenuAt(15301), vector);
            final Player3 player = GameWorld.player;
            updateRoleInfo(uiHandler, player, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void onPrimaryEvent(final byte b, final int n, final Object o, final UiHandler uiHandler) {
    }
    
    public static void onSecondaryEvent(final byte b, final int n, final Object o, final UiHandler uiHandler) {
    }
    
    public static void fillSecondaryList(final UiHandler uiHandler, final Vector vector) {
        fillSecondaryList(uiHandler, vector, false);
    }
    
    private static void fillSecondaryList(final UiHandler uiHandler, final Vector vector, final boolean b) {
        if (uiHandler == null) { return; }
        try {
            final PagedList pagedList;
            if ((pagedList = (PagedList)uiHandler.data) == null) {
                return;
            }
            if (b) {
                pagedList.refresh();
                return;
            }
            fillGrid(uiHandler.getMenuAt(15101), vector);
            final Player3 player = GameWorld.player;
            updateRoleInfo(uiHandler, player, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void onToggle(final boolean b) {
    }
    
    /**
     * Labels each filter row by position and shows its current value, storing a default on rows
     * that have none yet.
     */
    public static void updateFilterMenu(final UiHandler uiHandler) {
        if (uiHandler == null) { return; }
        try {
            final GridWindow gridWindow;
            if ((gridWindow = uiHandler.getMenuAt(15001)) == null) {
                return;
            }
            if (gridWindow.selected == null) {
                gridWindow.select(0);
            }
            final String[] array = { "Chọn", "Phẩm chất", "Lv", "Loại", "Kết hợp tên" };
            Label label = null;
            Object r = null;
            for (int i = 0; i < gridWindow.getItemCount(); ++i) {
                Menu menu;
                if ((menu = (Menu)gridWindow.getItem(i)) != null) {
                    r = menu.getData();
                    final int u = menu.getId();
                    Label label2;
                    if ((label2 = (Label)menu.getItem(0)) != null) {
                        // Rows past the fifth get an empty label.
                        label2.setText((i < array.length) ? array[i] : "");
                    }
                    if ((label = (Label)menu.getItem(1)) != null) {
                        String equipList = "";
                        switch (u) {
                            case 15004: {
                                if (r == null) {
                                    final byte level = GameWorld.player.getLevel();
                                    // The default level bracket is the level divided by 10,
                                    // rounded up: level 25 gives 3, level 30 gives 3, level 0
                                    // gives 0.
                                    r = new Byte((byte)(level / 10 + ((level % 10 > 0) ? 1 : 0)));
                                    menu.setData(r);
                                }
                                // The value is stored back on the row, so later passes reuse it
                                // instead of recomputing from the level.
                                equipList = ItemUtil.getLevelName((byte)r);
                                break;
                            }
                            case 15006: {
                                if (r == null) {
                                    r = new String("");
                                    menu.setData(r);
                                }
                                equipList = (String)r;
                                break;
                            }
                            case 15003: {
                                if (r == null) {
                                    // The quality filter defaults to 3, and its label color
                                    // follows the quality.
                                    r = new Byte((byte)3);
                                    menu.setData(r);
                                }
                                final byte type = (byte)r;
                                label.color = ItemUtil.getQualityColor((int)type);
                                equipList = ItemUtil.getQualityName(type, false);
                                break;
                            }
                            case 15005: {
                                if (r == null) {
                                    r = new Byte((byte)0);
                                    menu.setData(r);
                                }
                                equipList = ItemUtil.getTypeName((byte)r);
                                break;
                            }
                        }
                        label.setText(equipList);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Makes sure each filter label has a value, then recomputes the filtered items and refreshes
     * the list.
     */
    public static void applyFilter(final UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        try {
            final PagedList pagedList;
            if ((pagedList = (PagedList)uiHandler.data) == null) {
                return;
            }
            final Label label;
            if ((label = (Label)uiHandler.getChildById(15005)) != null) {
                if (label.getData() == null) {
                    label.setData(new Byte((byte)0));
                }
                label.setText(ItemUtil.getTypeName((byte)label.getData()));
            }
            final Label label2;
            if ((label2 = (Label)uiHandler.getChildById(15003)) != null) {
                if (label2.getData() == null) {
                    label2.setData(new Byte((byte)3));
                }
                final byte b;
                label2.color = ItemUtil.getQualityColor(b = (byte)label2.getData());
                label2.setText(ItemUtil.getQualityName(b, false));
            }
            final Label label3;
            if ((label3 = (Label)uiHandler.getChildById(15004)) != null) {
                if (label3.getData() == null) {
                    // Unlike updateFilterMenu, a missing level value defaults to 0 here, not to
                    // the player's bracket.
                    label3.setData(new Byte((byte)0));
                }
                label3.setText(ItemUtil.getLevelName((byte)label3.getData()));
            }
            final Label labelX;
            if ((labelX = (Label)uiHandler.getChildById(15006)) != null) {
                if (labelX.getData() == null) {
                    labelX.setData((Object)new String(""));
                }
                labelX.setText(labelX.getData().toString());
            }

            // Flag 1024 is the mode chosen in createGoodsUI and is passed to the filter.
            pagedList.filteredItems = BonusItem.filter(uiHandler, uiHandler.hasFlag(1024));
            // Flags 2 and 4 are cleared before the refresh that shows the new filtered items.
            pagedList.setFlag(false, 2);
            pagedList.setFlag(false, 4);
            pagedList.refresh();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds and shows the goods window; b picks layout 207 over 68 and is kept as flag 1024.
     */
    public static void createGoodsUI(final boolean b) {
        Logger.log((Object)("UIHandler.createGoodsUI() " + b));
        // The world is prepared for the player's state before the window is created.
        GameWorld.prepare(GameWorld.player.getState());
        
        int n = 68;
        if (b) {
             n = 207;
        }
        final UiHandler uiHandler = UiHandler.create(n);
        PagedList.attach(uiHandler);
        uiHandler.layout = UIAction.getInstance();
        // The layout handler is set before initUi, and the flag is set only after it.
        uiHandler.initUi();
        uiHandler.setFlag(b, 1024);
        // This tooltip is what updateMissionTooltip reads as child 0. Its width is two thirds of
        // the screen: 240 gives 160.
        uiHandler.container.addChild(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
        // The tab handler gets the inverse of b.
        if (b) {
            onGoodsTabChanged(uiHandler, false);
        }
        else {
            onGoodsTabChanged(uiHandler, true);
        }
        showUi(uiHandler);
    }
    
    /**
     * Dispatches on the selected tab's title; b together with flag 1024 decides whether the list
     * is synced and the tab is opened.
     */
    public static void onGoodsTabChanged(final UiHandler data, final boolean b) {
        if (data == null) { return; }
        try {
            final GridWindow gridWindow;
            if ((gridWindow = data.getMenuAt(240)) == null) {
                return;
            }
            // Re-selecting the current index brings selected in line with selectedIndex before it
            // is read.
            gridWindow.select(gridWindow.selectedIndex);

            Label current;
            if ((current = (Label)gridWindow.selected) == null) {
                return;
            }
            final String e;
            setTabTitle(data, e = current.getText());
            UIAction.reset(data);

            final boolean b2 = data.hasFlag(1024);
            final PagedList pagedList;
            if ((pagedList = (PagedList)data.data) == null) {
                return;
            }

            final Menu gridWindow2 = (GridWindow)data.getChildById(20704);

            // Tabs are matched by their visible text, so a tab title must equal its Strings entry
            // exactly or no branch runs.
            if (e.equals(Strings.get(62))) {
                if (b) {
                    // With both set, the item count is taken from grid 20704 and the list is
                    // filled and refreshed once before the final fill below.
                    if (gridWindow2 != null && b2) {
                        pagedList.setItemCount(gridWindow2.getItemCount());
                        updateGoodsList(data, false, b2);
                        pagedList.refresh();
                    }
                }
                updateGoodsList(data, true, data.hasFlag(1024));
            }
            else if (e.equals(Strings.get(113))) {
                updateRoleInfo(data, (Object)GameWorld.player, true);
            }
            else if (e.equals(Strings.get(114))) {
                prepareTab(data, e);
                updateRoleInfo(data, (Object)GameWorld.player, true);

                // The selected item is cleared before the tab opens, and only when both b and flag
                // 1024 are set.
                if (b && b2) {
                    pagedList.setSelectedItem((GameItem)null);
                    UIAction.openTab(data, e);
                }
            }
            else if (e.equals(Strings.get(115))) {
                prepareTab(data, e);
                refreshTabContent(data, true);

                if (b && b2) {
                    pagedList.setSelectedItem((GameItem)null);
                    UIAction.openTab(data, e);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
