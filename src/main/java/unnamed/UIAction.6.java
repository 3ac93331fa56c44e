package unnamed;

import java.util.Enumeration;
import java.util.Vector;

// Layer handlers that route button and list events of the UI panels, together with the
// helpers those handlers share.
public final class UIAction implements EventHandler {
    private static UIAction instance;

    /**
     * Comment list layer. Code 115 reloads the page and passes the same code on to the parent
     * handler, if there is one. Code 0 acts on the focused entry of menu 8303. Other codes do
     * nothing.
     */
    private static void processCommentLayer(UiHandler cCUI, int i) {
        if (cCUI == null) {
            return;
        }
        PagedList cj = cCUI.getPagedList();
        if (cj == null) {
            return;
        }
        if (i == 115) {
            cj.reloadPage();
            if (cCUI.getParent() != null) {
                cCUI.getParent().notifyHandler(i);
                return;
            }
            return;
        }
        // Every path other than 115 needs a focused entry in menu 8303. Without one the event is
        // dropped.
        GridWindow u = cCUI.getMenuAt(8303);
        if (u != null && u.focused != null) {
            Entity userData = (Entity) u.focused.getValue();
            if (i == 0) {
                GWidget w = cCUI.getCurrentWindow();
                if (w == null) {
                    return;
                }
                int event = w.getEvent();
                // The paged list takes paging events first. Only events it does not consume reach
                // the comment and photo actions.
                if (cj.navigateTo(event)) {
                    return;
                }
                // Both 8302 and 11300 need the focused entity. When it is null the event stops
                // here and never reaches handlePhotoAction.
                if (event == 8302 || event == 11300) {
                    if (userData != null) {
                        if (event == 8302) {
                            UiHandler.openDialog(TextFormat.format("B\u00ecnh lu\u1eadn c\u1ee7a %U ", userData.getName()), userData.getSubtitle());
                            return;
                        } else {
                            Photo.handleOwnerAction(userData, cj.getPageHandler(), cCUI);
                            return;
                        }
                    }
                    return;
                }
                Photo.handlePhotoAction(cCUI, event, cj.getPageHandler(), cj.getPageRender());
            }
            return;
        }
    }

    /**
     * Photo viewer layer. Code 115 refreshes the photo list with false and 50 with true. Code 0
     * acts on the focused photo of menu 8602. Every path needs a page render entity.
     */
    private static void processTabCycle(UiHandler ui, int i) {
        if (ui == null) {
            return;
        }
        PagedList cj = ui.getPagedList();
        if (cj == null) {
            return;
        }
        Entity entity = cj.getPageRender();
        if (entity == null) {
            return;
        }
        if (i == 115) {
            UiHandler.updatePhotoList(ui, false);
            return;
        } else if (i == 50) {
            UiHandler.updatePhotoList(ui, true);
            return;
        } else {
            GridWindow u = ui.getMenuAt(8602);
            if (u == null) {
                return;
            }
            GWidget g = u.focused;
            if (g == null) {
                return;
            }
            Photo photo = (Photo) g.getValue();
            if (photo == null) {
                return;
            }
            if (i == 0) {
                GWidget w = ui.getCurrentWindow();
                if (w == null) {
                    return;
                }
                // Pressing the focused photo itself opens it. The list is refreshed only when
                // viewPhoto returns true.
                if (w == g) {
                    if (Photo.viewPhoto(photo)) {
                        UiHandler.updatePhotoList(ui, false);
                    }
                    return;
                }
                int event = w.getEvent();
                if (event == 8608) {
                    // advance to the next photo, wrapping around at the end
                    u.focusIndex = u.focusIndex < u.getCount() - 1 ? u.focusIndex + 1 : 0;
                    // The next line reads u.focused after setFocusIndex, so this call must stay
                    // before it. With 5 photos, focus 4 wraps to 0 and focus 2 moves to 3.
                    u.setFocusIndex(u.focusIndex);
                    if (Photo.viewPhoto((Photo) u.focused.getValue())) {
                        UiHandler.updatePhotoList(ui, false);
                    }
                    return;
                } else {
                    Photo.handlePhotoAction(ui, event, cj.getPageHandler(), entity);
                }
            }
        }
    }

    /**
     * Only code 0 is handled. 11222 marks the layer ready before running handleAction with the
     * page render entity, and 11308 is ignored. Everything else goes to handlePhotoAction, which
     * marks ready only when it returns true.
     */
    private static void processItemLayer(UiHandler ui, int i) {
        PagedList cj = (PagedList) ui.getData();
        if (cj == null) {
            return;
        }
        Photo photo = cj.getPageHandler();
        Entity accountVO = cj.getPageRender();
        GridWindow u = ui.getMenuAt(8502);
        if (u == null) {
            return;
        }
        if (i == 0) {
            GWidget w = ui.getCurrentWindow();
            if (w == null) {
                return;
            }
            int event = w.getEvent();
            switch (event) {
                case 11222:
                    ui.markReady();
                    handleAction(ui, event, accountVO);
                    return;
                case 11308:
                    return;
                default:
                    if (Photo.handlePhotoAction(ui, event, photo, accountVO)) {
                        ui.markReady();
                    }
                    break;
            }
        }
    }

    /**
     * Skill layer. event stays -1 for any code other than 0, so the switch falls to default and
     * nothing happens.
     */
    private static void processSkillLayer(UiHandler ui, int i) {
        PagedList cj = (PagedList) ui.getData();
        if (cj == null) {
            return;
        }
        GridWindow u = ui.getMenuAt(8201);
        if (u == null || u.focused == null) {
            return;
        }
        Player2 player2 = (Player2) u.focused.getValue();
        int event = -1;
        if (i == 0) {
            GWidget w = ui.getCurrentWindow();
            if (w == null) {
                return;
            }
            event = w.getEvent();
            if (cj.navigateTo(event)) {
                return;
            }
        }
        switch (event) {
            case 8202:
                Player2.loadPlayerInfo(player2);
                UiHandler.updateMonsterList(ui);
                return;
            case 8205:
                // This flips totalItems between 1 and 2 and resets the list. Any other value, such
                // as 0 or 5, becomes 1.
                cj.totalItems = cj.totalItems == 1 ? 2 : 1;
                cj.reset();
                return;
            default:
                return;
        }
    }

    /**
     * Choice layer. It is not static because it passes this as the listener of the menu it
     * creates. Type 0 builds an activity menu and type 1 loads a help list.
     */
    private void processChoiceLayer(UiHandler ui, int i) {
        PagedList cj = (PagedList) ui.getData();
        if (cj == null) {
            return;
        }
        short type = ui.getType();
        GridWindow u = ui.getMenuAt(8102);
        if (u == null) {
            return;
        }
        GWidget g = u.focused;
        if (g == null) {
            return;
        }
        Object obj = g.getValue();
        if (obj == null) {
            return;
        }
        if (i == 0) {
            if (type == 0) {
                Activity event = (Activity) obj;
                Vector vS = new Vector();
                // The map entry goes in first. When it exists it takes index 0, and the
                // Strings.get(4) entry moves to index 1.
                if (event.hasMap()) {
                    vS.addElement(Strings.get(146));
                }
                vS.addElement(Strings.get(4));
                UiHandler.createNamedMenu(event.detailInfo, Logger.toArray(vS), obj, this, (byte) 7, ui);
                return;
            } else if (type == 1) {
                // pair is read as [list Vector, Integer total, page data]. An Integer of -1 marks
                // the layer ready before the help list is fetched. An InfoData whose loadHelpList
                // returns null ends the handler.
                Object[] pair = null;
                if (obj instanceof Integer) {
                    int val = ((Integer) obj).intValue();
                    if (val == -1) {
                        ui.markReady();
                    }
                    pair = InfoData.fetchHelpList(val);
                } else if (obj instanceof InfoData && (pair = ((InfoData) obj).loadHelpList()) == null) {
                    return;
                }
                Vector list = (Vector) pair[0];
                cj.totalItems = ((Integer) pair[1]).intValue();
                cj.pageData = pair[2];
                UiHandler.updateChatTab(ui, list);
            }
        }
    }

    private static void processBattleLayer(UiHandler ui, int i) {
        if (ui == null) {
            return;
        }
        PagedList cj = ui.getPagedList();
        if (cj == null) {
            return;
        }
        // Code 109 refreshes the equipment panel before the focused-skill checks, so it works with
        // nothing focused.
        if (i == 109) {
            UiHandler.refreshEquipmentPanel(ui, false);
            return;
        }
        GridWindow u = ui.getMenuAt(3601);
        if (u == null) {
            return;
        }
        GWidget g = (LinePanel) u.focused;
        if (g == null) {
            return;
        }
        Skill detailSkill = (Skill) g.getValue();
        if (detailSkill == null) {
            return;
        }
        Player3 targetPlayer = cj.getPageListener();
        if (targetPlayer == null) {
            return;
        }
        if (i == 0) {
            GWidget w = ui.getCurrentWindow();
            if (w == null) {
                return;
            }
            int event = w.getEvent();
            // There is no return after learning, so event 3610 also goes on to reset the tooltip
            // below.
            if (event == 3610) {
                ActionHelper.applyLearnSkill(ui, targetPlayer, detailSkill, true);
            }
            // The timeout is set to 0 on every code 0 event. Only 3605 and 3615 show text again,
            // with a timeout from its estimated height.
            Tooltip time = (Tooltip) ui.getRootWindow().setMode(0);
            if (time == null) {
                return;
            }
            time.setTimeout(0);
            if (event == 3605 || event == 3615) {
                // show the tooltip below the row when it sits in the upper half of the screen
                boolean bool = g.getAbsY() < GameCanvas.centerY;
                String text = detailSkill.buildDescription(true, time.getMaxWidth());
                // The anchor x is 30 pixels right of the screen centre. The anchor y is the row's
                // bottom (absY + viewHeight) when the row is above centerY, otherwise its absY.
                // Example: a row at y 40, height 20, with centerY 160 gives y 60.
                time.showAt(text, GameCanvas.centerX + 30, g.getAbsY() + (bool ? g.getViewHeight() : 0), bool, 2);
                time.setTimeout(Tooltip.estimateHeight(text));
            }
        }
    }

    /**
     * Relation list layer. Code 141 loads page data. Code 120 sets flag 64 on the focused entity
     * and reloads. Code 0 routes paging, friend adding, the detail view and selection.
     */
    private static void processRelationLayer(UiHandler ui, int i) {
        if (ui == null) {
            return;
        }
        short type = ui.getType();
        PagedList cj = (PagedList) ui.getData();
        if (cj == null) {
            return;
        }
        if (i == 141) {
            cj.loadPageData();
            return;
        }
        GridWindow u = ui.getMenuAt(240);
        if (u == null) {
            return;
        }
        String text = ((Label) u.focused).getText();
        if (text == null) {
            return;
        }
        GridWindow u2 = ui.getMenuAt(6001);
        if (u2 == null) {
            return;
        }
        Entity entity = (Entity) u2.focused.getValue();
        // b marks the tab whose label equals Strings.get(145). On that tab the online check for
        // 6003 and the flag 64 update for 120 are both skipped.
        boolean b = text.equals(Strings.get(145));
        if (i == 120) {
            if (entity != null && !b) {
                entity.setFlag(true, 64);
                cj.reloadPage();
            }
            return;
        }
        if (i == 0) {
            GWidget w = ui.getCurrentWindow();
            if (w == null) {
                return;
            }
            int event = w.getEvent();
            int panelEvent = 0;
            if (w.getPanel() != null) {
                panelEvent = w.getPanel().getEvent();
            }
            // navigateTo gets the event first. Paging 905/906, tab clicks (panel 240) and 6005 are
            // all handled before the check on entity, so they work with nothing selected.
            if (cj.navigateTo(event)) {
                return;
            }
            if (event == 905) {
                u.pageUp(true);
                UiHandler.refreshListWithoutSelection(ui);
                return;
            }
            if (event == 906) {
                u.pageDown(true);
                UiHandler.refreshListWithoutSelection(ui);
                return;
            }
            if (panelEvent == 240) {
                UiHandler.refreshListWithoutSelection(ui);
                return;
            }
            if (event == 6005) {
                GameWorld.addFriend(ui);
                return;
            }
            if (entity == null) {
                return;
            }
            if (event == 6003) {
                if (!entity.hasState(1) && !b) {
                    UiHandler.openWarningDialog("\u0110\u1ee3i ng\u01b0\u1eddi ch\u01a1i online r\u1ed3i xem!");
                    return;
                }
                Player2 player2 = new Player2();
                if (Player2.loadPlayerDetail(entity, player2)) {
                    UiHandler.openPlayerDetail(player2, Player2.getPlayerMenuKind(ui));
                    return;
                }
                return;
            } else if (event == 6004) {
                handleAction(ui, 11000, entity);
                return;
            } else if (panelEvent == 6001) {
                // Type 0 opens the player menu. Type 1 writes the chosen name as sender into the
                // parent mail layer's message, sets sendType 3 and refreshes that layer's info
                // widgets.
                if (type == 0) {
                    Player2.showPlayerMenu(ui, entity, Player2.getPlayerMenuKind(ui));
                    return;
                } else if (type == 1) {
                    ui.markReady();
                    UiHandler mailUI = ui.getParent();
                    if (mailUI == null || mailUI.getData() == null) {
                        Logger.error("[ERROR] UIAction.processRelationListLayer() mailUI or getObj is null???");
                        return;
                    } else {
                        MailMessage mailVO = mailUI.getPagedList().getPageController();
                        mailVO.setSenderName(entity.getNameOr(false));
                        mailVO.sendType = 3;
                        UiHandler.fillInfoWidgets(mailUI);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Event 11316 flips flag 8192 and updates the toggle button. Because it lies outside 0 to 29,
     * it then also reaches the panel branch below.
     */
    private static void processEquipLayer(UiHandler ui, int i) {
        GridWindow u = ui.getMenuAt(30);
        if (u == null || u.focused == null) {
            return;
        }
        GameItem item = (GameItem) u.focused.getValue();
        Player3 targetPlayer = (Player3) ui.getData();
        if (targetPlayer == null) {
            return;
        }
        if (i == 0) {
            GWidget w = ui.getCurrentWindow();
            if (w == null) {
                return;
            }
            if (w.getEvent() == 11316) {
                if (ui.hasFlag(8192)) {
                    ui.setFlag(false, 8192);
                } else {
                    ui.setFlag(true, 8192);
                }
                UiHandler.updateToggleButton(ui);
            }
            // Events 0 to 29 count as slot events. A gem opens the equip dialog. Any other item,
            // null included, refreshes the detail window.
            if (w.getEvent() >= 0 && w.getEvent() < 30) {
                if (item != null && item.isGem()) {
                    Player2.showEquipDialog(targetPlayer, item, ui);
                } else {
                    UiHandler.refreshDetailWindow(ui);
                }
            } else {
                GridWindow u2 = w.getPanel();
                if (u2 == null) {
                    return;
                }
                if (u2.getEvent() == 7210) {
                    handlePlayerEvent(ui, ((Integer) u2.focused.getValue()).intValue(), (Player3) ui.getData());
                }
            }
        }
    }

    /**
     * Filter layer. It is not static because the area menu it creates uses this as its listener.
     * Code 116 opens the member list before any null check.
     */
    private void processFilterLayer(UiHandler cCUI, int i) {
        if (i == 116) {
            UiHandler.openMemberList(cCUI);
            return;
        }
        if (cCUI == null) {
            return;
        }
        PagedList cj = (PagedList) cCUI.getData();
        if (cj == null) {
            return;
        }
        GridWindow grp = cCUI.getMenuAt(7302);
        if (grp == null) {
            return;
        }
        // The entity is read through focusIndex, not through grp.focused.
        Entity accountVO = (Entity) grp.getWidgetAt(grp.focusIndex).getValue();
        if (i == 0) {
            GWidget w = cCUI.getCurrentWindow();
            if (w == null) {
                return;
            }
            int event = w.getEvent();
            if (cj.navigateTo(event)) {
                return;
            }
            if (event == 7301) {
                String text = ((Label) w).getText();
                if (text.equals(Strings.get(19))) {
                    handlePlayerEvent(cCUI, 11012, GameWorld.currentPlayer);
                    return;
                } else if (text.equals(Strings.get(17))) {
                    handlePlayerEvent(cCUI, 11013, GameWorld.currentPlayer);
                    return;
                } else {
                    Vector obj = new Vector();
                    Vector vS = new Vector();
                    int n = 0;
                    // Entry 0 gets a fixed label and entries 1 and up get getMapLabel. obj keeps
                    // each index as an Integer at the same position as its label, so a choice maps
                    // back by position.
                    while (n < ItemUtil.mapNames.length) {
                        obj.addElement(new Integer(n));
                        if (n == 0) {
                            vS.addElement("T\u1ea5t c\u1ea3");
                        } else {
                            vS.addElement(ItemUtil.getMapLabel(n));
                        }
                        ++n;
                    }
                    UiHandler.createMenuWithDefault(Logger.toArray(vS), obj, -1, this, (short) 15, cCUI);
                    return;
                }
            } else {
                GWidget pw = w.getPanel();
                if (pw == null) {
                    return;
                }
                int panelEvent = pw.getEvent();
                if (panelEvent == 240) {
                    UiHandler.openMemberList(cCUI);
                    return;
                } else if (panelEvent == 7302) {
                    if (event == 7304) {
                        Player2 playerInfo = new Player2();
                        if (Player2.loadPlayerDetail(accountVO, playerInfo)) {
                            UiHandler.openPlayerDetail(playerInfo, 0);
                            return;
                        }
                        return;
                    }
                    UiHandler.showRankBadge(accountVO, cCUI);
                    Player2.showPlayerMenu(cCUI, accountVO, 0);
                    return;
                } else if (panelEvent == 30008) {
                    handleAction(cCUI, event, accountVO);
                    return;
                } else {
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Shop layer. Non-zero codes 19, 17 and 16 go to inventory handling, item actions and
     * refreshInput. Code 113 reloads the page.
     */
    private void processShopLayer(UiHandler cCUI, int i) {
        if (cCUI == null) {
            return;
        }
        boolean flag = cCUI.hasFlag(1024);
        PagedList cj = (PagedList) cCUI.getData();
        if (cj == null) {
            return;
        }
        if (i == 113) {
            cj.reloadPage();
            return;
        }
        GridWindow u = cCUI.getMenuAt(240);
        if (u == null) {
            return;
        }
        GWidget g = u.focused;
        if (g == null) {
            return;
        }
        String text = ((Label) g).getText();
        if (text == null) {
            return;
        }
        if (i == 0) {
            GWidget w = cCUI.getCurrentWindow();
            if (w == null) {
                return;
            }
            switch (w.getEvent()) {
                case 20707:
                case 20708:
                case 4222:
                    handleInventoryAction(cCUI, i);
                    return;
                case 902:
                case 903:
                    // This is a break, not a return, so 902 and 903 go on to the panel checks
                    // below whether or not they paged the list.
                    if (!flag || !text.equals(Strings.get(62))) {
                        break;
                    }
                    cj.navigateTo(w.getEvent());
                    break;
                case 6802:
                case 20706:
                    ActionHelper.handleSearch(cCUI);
                    return;
                case 6803:
                    processGoodsLayer(cCUI, text);
                    return;
                case 6805:
                    ActionHelper.handleSortChange(cCUI, w);
                    return;
                case 6807:
                    ActionHelper.handleFilterChange(cCUI, w);
                    return;
                case 15005:
                    ActionHelper.handleRefreshPage(cCUI, w);
                    return;
                default:
                    break;
            }
            GridWindow u2 = w.getPanel();
            if (u2 != null) {
                int panelEvent = u2.getEvent();
                if (panelEvent == 240) {
                    Vector vS = new Vector();
                    String text2 = ((Label) u2.focused).getText();
                    if (text2.equals(Strings.get(113))) {
                        vS = BonusItem.buildListA();
                    } else if (text2.equals(Strings.get(115))) {
                        vS = BonusItem.buildListB();
                    } else if (text2.equals(Strings.get(62))) {
                        // On this tab only pageLimit changes and vS stays an empty Vector, not
                        // null. itemListA is then still replaced with an empty list. The same
                        // happens for any other tab label.
                        cj.pageLimit = 62;
                    }
                    if (vS == null) {
                        return;
                    }
                    GameWorld.itemListA = vS;
                    UiHandler.updateQuestUI(cCUI, true);
                    return;
                } else if (panelEvent == 6801) {
                    processGoodsLayer(cCUI, text);
                    return;
                } else if (panelEvent == 6818) {
                    cj.setPageSorter(null);
                    processGoodsLayer(cCUI, text);
                    return;
                } else if (panelEvent == 6825) {
                    UiHandler.updateGoodsDetail(cCUI, false);
                    return;
                } else if (panelEvent == 6826) {
                    UiHandler cCUI2 = cCUI;
                    GridWindow u4 = cCUI.getMenuAt(6826);
                    if (u4 == null) {
                        return;
                    }
                    Label l3 = (Label) u4.focused;
                    if (l3 == null) {
                        return;
                    }
                    String text3 = l3.getText();
                    if (text3 == null) {
                        return;
                    }
                    GridWindow u5 = cCUI2.getMenuAt(6825);
                    if (u5 == null) {
                        return;
                    }
                    BonusItem goodsVO = (BonusItem) u5.focused.getValue();
                    if (goodsVO == null) {
                        UiHandler.openWarningDialog("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m l\u1ef1a ch\u1ecdn");
                    } else if (text3.equals(Strings.get(123))) {
                        if (BonusItem.withdrawGoods(goodsVO)) {
                            UiHandler.updateQuestUI(cCUI2, false);
                        }
                    } else if (text3.equals(Strings.get(124)) && BonusItem.cancelGoodsPurchase(goodsVO)) {
                        UiHandler.updateQuestUI(cCUI2, false);
                    }
                    return;
                }
            }
            // When no event or panel matched, the pending windows decide. 6812 or 6827 go to
            // inventory handling, 44 goes to item actions, and anything else does nothing.
            LinePanel up3 = (LinePanel) cCUI.getChildById(6812);
            LinePanel up4 = (LinePanel) cCUI.getChildById(6827);
            if (cCUI.getRootWindow().pendingWindows.contains(up3) || cCUI.getRootWindow().pendingWindows.contains(up4)) {
                handleInventoryAction(cCUI, i);
                return;
            }
            LinePanel up5 = (LinePanel) cCUI.getChildById(44);
            if (cCUI.getRootWindow().pendingWindows.contains(up5)) {
                processItemAction(cCUI, i);
                return;
            } else {
                return;
            }
        } else {
            if (i == 19) {
                handleInventoryAction(cCUI, i);
                return;
            } else if (i == 17) {
                processItemAction(cCUI, i);
                return;
            } else if (i == 16) {
                refreshInput(cCUI);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * The name read from the packet goes into whichever search boxes exist. Then the view for the
     * current mode is refreshed: 68 and 207 buy data, 150 columns, 151 rows. Other modes only get
     * the text.
     */
    public static void refreshInput(UiHandler ui) {
        PacketBuffer dressedItem = Bag.buildPacket(17);
        if (dressedItem == null) {
            return;
        }
        String name = dressedItem.readString();
        GWidget tb1 = ui.getChildById(6802);
        if (tb1 != null) {
            tb1.setText(name);
        }
        GWidget tb12 = ui.getChildById(20706);
        if (tb12 != null) {
            tb12.setText(name);
        }
        if (ui.getMode() == 68 || ui.getMode() == 207) {
            UiHandler.updateGoodsBuyData(ui, false, ui.hasFlag(1024));
        } else if (ui.getMode() == 150) {
            UiHandler.updateGoodsColumns(ui);
        } else if (ui.getMode() == 151) {
            UiHandler.updateGoodsRows(ui);
        }
    }

    /**
     * Fills a goods tab from a template layer, mode 71 for the Strings.get(115) tab and 69
     * otherwise. It returns without touching cj when ui, tabName, cj or the list window is
     * missing.
     */
    public static void processGoodsLayer(UiHandler ui, String tabName) {
        if (ui == null || tabName == null) {
            return;
        }
        PagedList cj = (PagedList) ui.getData();
        if (cj == null) {
            return;
        }
        boolean v = ui.hasFlag(1024);
        UiHandler cCUI2 = null;
        if (tabName.equals(Strings.get(115))) {
            cCUI2 = UiHandler.create(71);
        } else {
            cCUI2 = UiHandler.create(69);
        }
        // With flag 1024 set, the 69 template gets Strings.get(168) on label 6815 before its
        // children are copied.
        if (v && cCUI2.getMode() == 69) {
            Label t = (Label) cCUI2.getChildById(6815);
            if (t != null) {
                t.setText(Strings.get(168));
            }
        }
        // copy every child of the template layer except the tab bar
        Enumeration e = cCUI2.getChildren().keys();
        while (e.hasMoreElements()) {
            int v2;
            // Child 240 is skipped so ui keeps its own tab bar.
            if ((v2 = ((Integer) e.nextElement()).intValue()) == 240) {
                continue;
            }
            ui.addChild((GWidget) cCUI2.getChildren().get(new Integer(v2)));
        }
        // With flag 1024 on the Strings.get(62) tab, list window 20704 replaces 4212. The page
        // size comes from whichever window is chosen.
        Menu u = ui.getMenuAt(4212);
        if (v && tabName.equals(Strings.get(62))) {
            u = ui.getMenuAt(20704);
        }
        if (u == null) {
            Logger.log("[ERROR] UIAction.processGoodsLayer listWindow is null???");
            return;
        }
        cj.setPageDisplayNum(u.getCount());
        if (tabName.equals(Strings.get(62))) {
            cj.pageData = BonusItem.buildGoodsArgs(ui, ui.hasFlag(1024));
            cj.pageLimit = 62;
            cj.setFlag(false, 2);
            cj.setFlag(false, 4);
        } else if (tabName.equals(Strings.get(114))) {
            GridWindow u2 = ui.getMenuAt(6818);
            if (u2 == null) {
                return;
            }
            // For tab 114, totalItems holds the star level from the focused 6818 value. Label
            // 20703 is filled only while it has no value.
            cj.totalItems = ((Byte) u2.focused.getValue()).byteValue();
            cj.pageLimit = 114;
            Label l = (Label) ui.getChildById(20703);
            if (l != null && l.getValue() == null) {
                l.setText(ItemUtil.getStarLabel(cj.totalItems));
            }
            cj.setFlag(false, 2);
            cj.setFlag(false, 4);
        } else if (tabName.equals(Strings.get(115))) {
            GridWindow u3 = ui.getMenuAt(6818);
            if (u3 == null) {
                return;
            }
            byte b = ((Byte) u3.focused.getValue()).byteValue();
            Label l2 = (Label) ui.getChildById(20702);
            if (l2 != null) {
                // A value stored on label 20702 overrides the focused 6818 star level, for both
                // the label text and the goods group lookup.
                if (l2.getValue() != null) {
                    b = ((Byte) l2.getValue()).byteValue();
                    l2.setText(ItemUtil.getStarLabel(((Byte) l2.getValue()).byteValue()));
                } else {
                    l2.setText(ItemUtil.getStarLabel(b));
                }
            }
            cj.setPageObjList((Vector) BonusItem.getGoodsGroups(b)[0]);
            // Flag 2 is set only for the 115 tab and cleared for the other two. Flag 4 is always
            // cleared. Any other tab name skips all three branches and only resets.
            cj.setFlag(true, 2);
            cj.setFlag(false, 4);
        }
        cj.reset();
        if (tabName.equals(Strings.get(115))) {
            UiHandler.applyButtonState(ui, Strings.get(120));
        } else {
            UiHandler.applyButtonState(ui, Strings.get(119));
        }
    }

    /**
     * Toggle layer. Code 0 on widget event 4 flips the label's visibility and the option at the
     * focused tab index. Code 1 sends the city flag message for the current player and marks the
     * layer ready.
     */
    private static void processToggleLayer(UiHandler cCUI, int i) {
        if (cCUI == null) {
            return;
        }
        Player3 targetPlayer = GameWorld.currentPlayer;
        if (targetPlayer == null) {
            return;
        }
        if (i == 0) {
            GWidget w = cCUI.getCurrentWindow();
            if (w == null) {
                return;
            }
            if (w.getEvent() != 4) {
                return;
            }
            GridWindow u = cCUI.getMenuAt(1);
            if (u == null) {
                return;
            }
            Label t = (Label) w;
            t.setVisible(!t.isVisible());
            // The focused index of menu 1 must lie within Strings.tabIds.
            int id = Strings.tabIds[u.focusIndex];
            if (targetPlayer.hasOption(id)) {
                targetPlayer.disableOption(id);
            } else {
                targetPlayer.enableOption(id);
            }
            UiHandler.updateItemStates(cCUI, targetPlayer);
        } else if (i == 1) {
            PacketBuffer msg = MsgHandler.createCityFlagMsg(targetPlayer.getAccountId());
            MsgHandler.send(msg);
            cCUI.markReady();
        }
    }

    /**
     * Message menu layer. Events 2 and 3 call handleAction with no layer, while 4 passes ui.
     * Paging 905/906 moves the grid and then refreshes with -1.
     */
    private static void processMenuLayer(UiHandler ui, int i) {
        if (ui == null) {
            return;
        }
        GridWindow u = ui.getMenuAt(5);
        if (u == null) {
            return;
        }
        PagedList cj = ui.getPagedList();
        if (i == 0) {
            GWidget w = ui.getCurrentWindow();
            if (w == null) {
                return;
            }
            switch (w.getEvent()) {
                case 2:
                    handleAction(null, 11219, null);
                    break;
                case 3:
                    handleAction(null, 11242, null);
                    break;
                case 4:
                    handleAction(ui, 11241, null);
                    break;
                case 8:
                    Message sourceId = (Message) w.getValue();
                    if (sourceId == null) {
                        return;
                    }
                    if (cj != null) {
                        cj.setPageMessage(sourceId);
                    }
                    // The sender entity is built from the message's source id and title, and the
                    // override text becomes its display name.
                    Entity pvo = new Entity(sourceId.getSourceId(), sourceId.getTitle());
                    pvo.setDisplayName(sourceId.getOverrideText());
                    Player2.showPlayerMenuTitled(ui, pvo, 1, sourceId.getText());
                    break;
                case 9:
                    UiHandler.updateChatMsgUI(ui, -1);
                    break;
                case 905:
                    u.pageUp(true);
                    UiHandler.updateChatMsgUI(ui, -1);
                    break;
                case 906:
                    u.pageDown(true);
                    UiHandler.updateChatMsgUI(ui, -1);
                    break;
            }
        }
    }
}
