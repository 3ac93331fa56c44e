package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class UIAction implements EventHandler
{
    private static UIAction instance = null;
    
    /**
     * Builds the context menu for an item. It uses two parallel vectors: labels in itemOptions and
     * command codes in actions, one entry per grid row. A row with a null label is hidden, and a
     * row with a null action reuses the previous row's command.
     */
    public static void buildItemMenu(final UiHandler host, final GameItem item, final int commandCode, final String category) {
        final Object subject = host.getRootWindow().getData();
        if (item == null) {
            return;
        }
        if (subject == null) {
            return;
        }
        final Player3 actor = (Player3) subject;
        // For a pet item in slot 1 of the current player, this opens the pet dialog in place of a
        // menu. When a pet exists, the item is bound to it first.
        if (item.isPetItem() && item.slot == 1 && actor == GameWorld.currentPlayer) {
            Pet currentPet = (Pet) GameWorld.currentPlayer.getCurrentPet();
            if (currentPet != null) {
                currentPet.boundItem = item;
            }
            UiHandler.openDialogUI(currentPet, host);
            return;
        }
        final UiHandler menuPanel = UiHandler.create(4);
        menuPanel.setParent(host);
        if (menuPanel == null || subject == null) {
            return;
        }
        final Player3 target = (Player3) subject;
        final Vector itemOptions = new Vector();
        final Vector actions = new Vector();
        final byte itemClass = item.getCategory();
        final boolean isEquipped = item.isEquipped();
        // A bound item, or any category other than string 0, gets a category-specific menu.
        // Unbound items in the string 0 category fall through to the owner menus below.
        if (!category.equals(Strings.getString(0)) || item.isBound()) {
            if (category.equals(Strings.getString(116))) {
                switch (commandCode) {
                    case 0: {
                        // A storage slot offers taking the item out, and a bag slot offers storing
                        // it. The cancel entry is added in either case.
                        if (target.bag.isStorageSlot((int) item.slot)) {
                            Logger.addMenuItem(itemOptions, "Lấy ra", actions, 11112);
                        } else if (target.bag.isValidBagPos2(item.slot)) {
                            Logger.addMenuItem(itemOptions, "Cất vào kho", actions, 11111);
                        }
                        Logger.addMenuItem(itemOptions, "Hủy", actions, 11102);
                        break;
                    }
                    case 1: {
                        if (target.bag.isValidBagPos2(item.slot)) {
                            Logger.addMenuItem(itemOptions, "Đặt vào quốc khố", actions, 11113);
                            Logger.addMenuItem(itemOptions, "Hủy", actions, 11102);
                            break;
                        }
                        if (itemClass == 3) {
                            Logger.addMenuItem(itemOptions, "C.Tiết", actions, 11338);
                        }
                        Logger.addMenuItem(itemOptions, "Đổi", actions, 11114);
                        Logger.addMenuItem(itemOptions, "Xóa", actions, 11115);
                        break;
                    }
                    case 2: {
                        if (target.bag.isValidBagPos2(item.slot)) {
                            Logger.addMenuItem(itemOptions, "Hủy", actions, 11102);
                            break;
                        }
                        Logger.addMenuItem(itemOptions, "Đổi", actions, 11114);
                        break;
                    }
                    case 3: {
                        Logger.addMenuItem(itemOptions, Strings.getString(4), actions, -1);
                        break;
                    }
                    case 4: {
                        if (target.bag.isVipSlot((int) item.slot)) {
                            Logger.addMenuItem(itemOptions, "Lấy ra", actions, 11193);
                        } else if (target.bag.isValidBagPos2(item.slot)) {
                            Logger.addMenuItem(itemOptions, "Cất vào kho", actions, 11192);
                        }
                        Logger.addMenuItem(itemOptions, Strings.getString(2), actions, 11102);
                        break;
                    }
                    case 5: {
                        Logger.addMenuItem(itemOptions, Strings.getString(4), actions, -1);
                        break;
                    }
                }
            } else if (category.equals(Strings.getString(117)) && !target.isDead()) {
                switch (commandCode) {
                    case 41: {
                        Logger.addMenuItem(itemOptions, "Hạ", actions, 11108);
                        Logger.addMenuItem(itemOptions, "Chỉnh đơn giá", actions, 11109);
                        break;
                    }
                    case 34: {
                        if (item.isBound() || item.isTradeLocked() || item.isListingBlocked()) {
                            break;
                        }
                        // When the parent panel carries flag 262144, only item 181 may be put up.
                        // Without that flag, any item that passed the checks above may be put up.
                        if (null != menuPanel.getParent() && menuPanel.getParent().hasFlag(262144)) {
                            if (181 == item.itemId) {
                                Logger.addMenuItem(itemOptions, "Đưa lên", actions, 11107);
                                break;
                            }
                            break;
                        } else {
                            Logger.addMenuItem(itemOptions, "Đưa lên", actions, 11107);
                            break;
                        }
                    }
                }
            } else if (category.equals(Strings.getString(159))) {
                switch (commandCode) {
                    case 41: {
                        Logger.addMenuItem(itemOptions, "Tháo", actions, 11180);
                        break;
                    }
                    case 34: {
                        if (item.isBound() || item.isTradeLocked() || item.isListingBlocked()) {
                            break;
                        }
                        // Only class 1 and 2 items can be put up here, and only while the target
                        // is alive and the item is not pet-equip locked.
                        if (itemClass == 1 || itemClass == 2) {
                            if (!target.isDead()) {
                                if (!item.isPetEquipLocked()) {
                                    Logger.addMenuItem(itemOptions, "Đưa lên", actions, 11181);
                                }
                            }
                        }
                        break;
                    }
                }
            } else if (category.equals("Phù Ma")) {
                switch (commandCode) {
                    case 41: {
                        Logger.addMenuItem(itemOptions, "Hủy Bỏ", actions, 11197);
                        break;
                    }
                    case 34: {
                        if (item.isBound() || item.isTradeLocked() || item.isListingBlocked()) {
                            break;
                        }
                        if (item.canEnchant()) {
                            Logger.addMenuItem(itemOptions, "Đưa Lên", actions, 11196);
                            break;
                        }
                        break;
                    }
                }
            }
        } else if (target == GameWorld.currentPlayer && item.slot == 17) {
            String label1 = "Kích hoạt";//觉醒
            if (target.getAwakenLevel() > 0) {
                label1 = "Chi tiết";
            }
            Logger.addMenuItem(itemOptions, label1, actions, 11302);
            Logger.addMenuItem(itemOptions, "chi tiết", actions, 11303);
        } else if (target == GameWorld.currentPlayer) {
            switch (itemClass) {
                case 1:
                case 2: {
                    Logger.addMenuItem(itemOptions, isEquipped ? "Tháo" : "Trang bị", actions, isEquipped ? 11103 : 11096);
                    final boolean canEmboss;
                    // Optional entries are always added, with a null label and command -1 when
                    // unavailable. This keeps one row per possible entry, and the empty rows are
                    // hidden below.
                    Logger.addMenuItem(itemOptions, (canEmboss = item.canInlay()) ? "Khảm" : null, actions, canEmboss ? 11100 : -1);
                    final boolean canLock = !item.isLocked();
                    if (canLock) {
                        Logger.addMenuItem(itemOptions, "Khóa", actions, 11097);
                    } else {
                        // a locked item offers upgrading in the lock entry's place
                        final boolean canForge;
                        Logger.addMenuItem(itemOptions, (canForge = item.upgradeLevel > 0) ? "C\u01b0\u01a1\u0300ng hoa\u0301" : null, actions, canForge ? 11190 : -1);
                    }
                    final boolean canCompare;
                    // Compare is offered only for an unequipped item when the bag already holds an
                    // item of the same equip type.
                    Logger.addMenuItem(itemOptions, (canCompare = (PlayerBag.findItemByType(target.bag, item.equipType) != null && !isEquipped)) ? "So sánh" : null, actions, canCompare ? 11098 : -1);
                    final boolean canJudge;
                    Logger.addMenuItem(itemOptions, (canJudge = item.canIdentify()) ? "Giám định" : null, actions, canJudge ? 11099 : -1);
                    final boolean canDiscard;
                    Logger.addMenuItem(itemOptions, (canDiscard = !isEquipped) ? Strings.getString(99) : null, actions, canDiscard ? 11191 : -1);
                    break;
                }
                case 3: {
                    // Class 3 items reuse the equip and unequip commands 11096 and 11103, with
                    // rest and fight labels.
                    Logger.addMenuItem(itemOptions, isEquipped ? "Nghỉ" : "Chiến", actions, (isEquipped ? 11103 : 11096));
                    Logger.addMenuItem(itemOptions, "C.Tiết", actions, 11105);
                    Logger.addMenuItem(itemOptions, "Đạo cụ", actions, 11106);
                    final boolean canReborn;
                    Logger.addMenuItem(itemOptions, (canReborn = !isEquipped) ? "P.sinh" : null, actions, canReborn ? 11102 : -1);
                    break;
                }
                case 4: {
                    // Use is offered only when flag 1 is set and use is not blocked. Otherwise a
                    // plain string 4 entry with command -1 stands in for it.
                    if (item.hasFlag(1) && !item.isUseBlocked()) {
                        Logger.addMenuItem(itemOptions, "Dùng", actions, 11104);
                    } else {
                        Logger.addMenuItem(itemOptions, Strings.getString(4), actions, -1);
                    }
                    Logger.addMenuItem(itemOptions, Strings.getString(99), actions, 11191);
                    break;
                }
                default: {
                    Logger.addMenuItem(itemOptions, Strings.getString(4), actions, -1);
                    Logger.addMenuItem(itemOptions, Strings.getString(99), actions, 11191);
                    break;
                }
            }
        } else {
            Logger.addMenuItem(itemOptions, Strings.getString(4), actions, -1);
        }
        final GridWindow grid = (GridWindow) menuPanel.getChildById(4);
        // With nothing focused, focus goes to the first row so the menu always opens with a
        // selection.
        if (grid.getFocused() == null) {
            grid.setFocusIndex(0);
        }
        // lastCommand starts at 0 and carries across rows. A visible row whose action entry is
        // null takes the command of the last row that had one.
        int i = 0;
        Integer id1 = null;
        int lastCommand = 0;
        while (i < grid.getChildCount()) {
            final Label widget = (Label) grid.getChild(i);
            String label = null;
            if (!Logger.isEmptyAt(i, itemOptions)) {
                label = (String) itemOptions.elementAt(i);
            }
            if (label == null) {
                widget.setVisible(false);
            } else {
                widget.setText(label);
                id1 = (Integer) actions.elementAt(i);
                if (id1 != null) {
                    lastCommand = id1;
                }
                widget.setValue(lastCommand);
            }
            ++i;
        }
        menuPanel.refreshLayout();
        UiHandler.push(menuPanel);
        UiHandler.bindItem(menuPanel, subject, item, false);
        // The guide flag is cleared before the guide starts, so guide 9 begins only once per flag
        // setting.
        if (GameWorld.enabled && GameWorld.hasGuideFlag(8192)) {
            GameWorld.setGuideFlag(false, 8192);
            GameWorld.beginGuide(9);
        }
        final GridWindow menu = (GridWindow) menuPanel.getChildById(4);
        // In the string 0 menu, while the host has flag 16384, a tooltip points at the equip entry
        // (command 11096). The tooltip is centered on the row: offset x 40 with width 60 gives x
        // 70, drawn 5 pixels below the row top.
        if (menu != null && host.hasFlag(16384) && category.equals(Strings.getString(0))) {
            for (int j = 0; j < menu.getChildCount(); ++j) {
                final GWidget widget2;
                if ((widget2 = menu.getChild(j)) != null && widget2.getEvent() == 11096) {
                    final String desc = new StringBuffer().append("Nhấn vào đây").append(Strings.getString(0)).toString();
                    final Tooltip tooltip = new Tooltip(1);
                    tooltip.showWithIcon(desc, widget2.getOffsetX() + widget2.getViewWidth() / 2, widget2.getOffsetY() + 5, 4);
                    menuPanel.getRootWindow().addTooltip(tooltip);
                    menuPanel.setFlag(true, 16384);
                }
            }
        }
        // While a guide slot flag is pending for item 179 or 180, a tooltip points at the use
        // entry (command 11104).
        if ((GuideManager.pendingSlotFlagA && 179 == item.itemId) || (GuideManager.pendingSlotFlagB && 180 == item.itemId)) {
            for (int k = 0; k < menu.getChildCount(); ++k) {
                final GWidget widget3;
                if ((widget3 = menu.getChild(k)) != null && widget3.getEvent() == 11104) {
                    final String desc2 = new StringBuffer().append("Nhấn vào đây").append(Strings.getString(8)).toString();
                    final Tooltip tooltip2 = new Tooltip(1);
                    tooltip2.showWithIcon(desc2, widget3.getOffsetX() + widget3.getViewWidth() / 2, widget3.getOffsetY() + 5, 4);
                    menuPanel.getRootWindow().addTooltip(tooltip2);
                }
            }
        }
        SpriteGuide.hideGuideBubble(host);
    }
    
    /**
     * Command 1 notifies the parent with 118 and closes. Command 0 handles the selected row, and
     * any other command is ignored.
     */
    private static void handleSlotAction(final UiHandler handlerr, final int command) {
        if (handlerr == null) {
            return;
        }
        if (command == 1) {
            final UiHandler parent = handlerr.getParent();
            if (parent != null) {
                parent.notifyHandler(118);
            }
            handlerr.markReady();
            return;
        }
        if (command != 0) {
            return;
        }
        final GWidget menu = handlerr.getCurrentWindow();
        if (menu == null) {
            return;
        }
        final int selectedCmd = menu.getEvent();
        UiHandler capacityUI;
        if ((capacityUI = handlerr) == null) {
            return;
        }
        final short type = capacityUI.getType();
        PagedList capacityList;
        if ((capacityList = capacityUI.getPagedList()) == null) {
            return;
        }
        final Country country = capacityList.getPageLayout();
        switch (selectedCmd) {//动作命令
            case 10301:
            case 10302:
            case 10303:
            case 10304:
            // Commands 10301 to 10305 confirm with true. Command 10306 confirms with false, and
            // only after the slot checks below.
            case 10305: {
                UiHandler.confirmSelection(capacityUI, true);
                break;
            }
            case 10306: {
                final GridWindow grid;
                if ((grid = capacityUI.getMenuAt(10307)) == null || grid.getFocused() == null) {
                    return;
                }
                final Object storageType = grid.getFocused().getData();
                // Only int[] slot lists are acted on. Any other data on the focused row is
                // ignored.
                if (storageType == null || !(storageType instanceof int[])) {
                    return;
                }
                final int[] slotList = (int[]) (int[]) storageType;
                // Type 0 needs at least one free slot in the list, and type 1 needs all of them.
                // Other types never confirm.
                if (type == 0) {
                    if (Country.hasSlotFree(country, slotList)) {
                        UiHandler.confirmSelection(capacityUI, false);
                    }
                } else if (type == 1) {
                    if (Country.hasAllSlots(country, slotList)) {
                        UiHandler.confirmSelection(capacityUI, false);
                    }
                }
                break;
            }
        }
    }
    
    private static void handleStyleAction(final UiHandler handlerr, final int command) {
        if (handlerr == null) {
            return;
        }
        final GridWindow grid;
        if ((grid = handlerr.getMenuAt(10701)) == null || grid.getFocused() == null) {
            return;
        }
        final Player2 style = (Player2) grid.getFocused().getData();
        if (style == null) {
            return;
        }
        // eventCode stays -1 unless command is 0, so other commands fall through the switch and do
        // nothing.
        int eventCode = -1;
        if (command == 0) {
            final GWidget currentWidget = handlerr.getCurrentWindow();
            if (currentWidget == null) {
                return;
            }
            eventCode = currentWidget.getEvent();
        }
        switch (eventCode) {
            case 10705: {
                final byte job = style.getMasterJobIndex();
                final byte sex = style.getRole();
                // Both selection fields are set before updateSelection so the update sees the new
                // job and sex.
                GameWorld.selectedIndex = job;
                GameWorld.selectedIndex2 = sex;
                GameWorld.updateSelection(job, sex);
                break;
            }
        }
    }
    
    private static void handleDialogAction(final UiHandler handlerr, final int command) {
        if (handlerr == null) {
            return;
        }
        // Command 1 opens panel two and closes this one. Command 50 only refreshes the event list.
        if (command == 1) {
            UiHandler.openPanelTwo();
            handlerr.markReady();
            return;
        }
        if (command == 50) {
            UiHandler.updatePlayerEventList(handlerr);
            return;
        }
        final GridWindow grid;
        if ((grid = handlerr.getMenuAt(10401)) == null || grid.getFocused() == null) {
            return;
        }
        final Object data = grid.getFocused().getData();
        if (data == null) {
            return;
        }
        final GameItem item = (GameItem) data;
        int eventCode = -1;
        if (command == 0) {
            final GWidget widget = handlerr.getCurrentWindow();
            if (widget == null) {
                return;
            }
            eventCode = widget.getEvent();
        }
        switch (eventCode) {
            case 10402: {
                // Kinds 100 and 102 are handled by dispatching a fixed action. The notice is then
                // removed by the id held in item.left and the list is refreshed.
                if (item.kind == 100) {
                    handleAction((UiHandler) null, 11204, (Entity) null);
                    GameWorld.removeNotice((int) item.left);
                    UiHandler.updatePlayerEventList(handlerr);
                } else if (item.kind == 101) {
                    GameWorld.promptAccountSetup(true, true);
                } else if (item.kind == 102) {
                    handleAction((UiHandler) null, 11216, (Entity) null);
                    GameWorld.removeNotice((int) item.left);
                    UiHandler.updatePlayerEventList(handlerr);
                } else {
                    // Open handlers 21 and 14 in state 2 are removed first, before the new dialog
                    // opens.
                    UiHandler.removeByIdAndState(21, 2);
                    UiHandler.removeByIdAndState(14, 2);
                    final UiHandler dialog = UiHandler.openDialog(item.name, item.title, item.note, item.extra, item.stamp, new Integer((int) item.left));
                    // Type 2 is the default. Kinds 6 and 7 replace it with types 5 and 6, and
                    // marked kinds also get flag 512.
                    dialog.setType((short) 2);
                    dialog.setParent(handlerr);
                    if (item.kind == 6) {
                        dialog.setType((short) 5);
                    } else if (item.kind == 7) {
                        dialog.setType((short) 6);
                    }
                    if (ItemUtil.isMarkedKind(item.kind)) {
                        dialog.setFlag(true, 512);
                    }
                    break;
                }
                break;
            }
        }
    }
    
    private static void handleConfirmAction(final UiHandler handlerr, final int command) {
        if (handlerr == null) {
            return;
        }
        final GridWindow grid;
        if ((grid = handlerr.getMenuAt(10201)) == null || grid.getFocused() == null) {
            return;
        }
        final PayInfo info = (PayInfo) grid.getFocused().getData();
        final GWidget currentWidget = handlerr.getCurrentWindow();
        if (currentWidget == null) {
            return;
        }
        final int selectedEvent = currentWidget.getEvent();
        // Only event 10202 acts. A row without pay info does nothing.
        if (selectedEvent != 10202) {
            return;
        }
        if (info == null) {
            return;
        }
        info.doMenuAction();
    }
    
    private static void handleTalkAction(final UiHandler handlerr, final int command) {
        if (handlerr == null) {
            return;
        }
        PagedList npcList;
        if ((npcList = handlerr.getPagedList()) == null) {
            return;
        }
        final Country country = npcList.getPageLayout();
        // Command 110 refreshes the country lists and returns before the menu lookup, so it works
        // even without menu 7602.
        if (command == 110) {
            UiHandler.updateCountryLists(handlerr, handlerr.getPagedList().getPageLayout());
            return;
        }
        final GridWindow menu;
        if ((menu = handlerr.getMenuAt(7602)) == null) {
            return;
        }
        if (command == 0) {
            final GWidget currentWin = handlerr.getCurrentWindow();
            if (currentWin == null) {
                return;
            }
            // Only event 7608 acts, and only on Item2 data. Other data types are ignored.
            if (currentWin.getEvent() != 7608) {
                return;
            }
            final Object data = menu.getFocused().getData();
            if (data == null) {
                return;
            }
            final short type = handlerr.getType();
            if (data instanceof GameItem) {
                final GameItem item = (GameItem) data;
                final String msg = item.describeTrustee();
                switch (type) {
                    case 0:
                    case 1: {
                        UiHandler.openWarningDialog(msg);
                        break;
                    }
                    // Type 2 shows the mission when it belongs to this country and otherwise falls
                    // back to the warning text. Types 0 and 1 always show the warning.
                    case 2: {
                        if (country.isMyMission) {
                            Country.showMission(item.getOwner(), handlerr);
                            break;
                        }
                        UiHandler.openWarningDialog(msg);
                        break;
                    }
                }
            }
        }
    }
    
    private static void handleQuestAction(final UiHandler questUI, final int command) {
        if (questUI == null) {
            return;
        }
        PagedList questList;
        if ((questList = questUI.getPagedList()) == null) {
            return;
        }
        final Country country;
        if ((country = questList.getPageLayout()) == null) {
            return;
        }
        // Command 1 notifies the parent with 50, clears the chosen members and closes. There is no
        // return, but act stays -1 since command is not 0, so nothing further runs.
        if (command == 1) {
            final UiHandler parentUI = questUI.getParent();
            if (parentUI != null) {
                parentUI.notifyHandler(50);
            }
            country.clearMemberMap();
            questUI.markReady();
        }
        final GridWindow grid;
        if ((grid = questUI.getMenuAt(9805)) == null) {
            return;
        }
        int act = -1;
        if (command == 0) {
            final GWidget currentWindow = questUI.getCurrentWindow();
            if (currentWindow == null) {
                return;
            }
            act = currentWindow.getEvent();
            // Events that are a capital tier of the list are consumed here and never reach
            // handleMenuCommand.
            if (questList.isCapitalTierOf(act)) {
                return;
            }
            handleMenuCommand(act, questUI);
        }
    }
    
    public static final void handleMenuCommand(final int act, final UiHandler questUI) {
        if (questUI == null) {
            return;
        }
        PagedList questList;
        if ((questList = questUI.getPagedList()) == null) {
            return;
        }
        final Country country;
        if ((country = questList.getPageLayout()) == null) {
            return;
        }
        switch (act) {
            case 9807: {
                final GridWindow grid;
                if ((grid = questUI.getMenuAt(9805)) == null) {
                    return;
                }
                final Player2 member;
                if ((member = (Player2) grid.getFocused().getData()) == null) {
                    return;
                }
                // Toggles the member in memberMap, keyed by member id, and reloads the page so the
                // row reflects the change.
                if (country.hasMember(member)) {
                    country.memberMap.remove(new Integer(member.getMemberId()));
                    questList.reloadPage();
                } else {
                    country.memberMap.put(new Integer(member.getMemberId()), member);
                    questList.reloadPage();
                }
                break;
            }
            case 9802: {
                Country.loadCountryMenu(questList.totalItems, country);
                break;
            }
            case 9803: {
                UiHandler.openWarningDialog("Chức năng đang nghiên cứu!");
                break;
            }
            case 9804: {
                UiHandler.openWarningDialog("Chức năng đang nghiên cứu!");
                break;
            }
        }
    }
    
    private static void handleTaskAction(final UiHandler handlerr, final int command) {
        if (handlerr == null) {
            return;
        }
        final Country country;
        if ((country = handlerr.getPagedList().getPageLayout()) == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = handlerr.getMenuAt(9701)) == null) {
            return;
        }
        Object droppedTask = null;
        if (command == 1) {
            short notifyID;
            // Before closing, when war is not allowed and the user picks option 10, the score
            // action 9709 is applied first.
            if (!country.isWarAllowed() && (notifyID = UiHandler.selectOption("Báo", "Nhiệm vụ mi chọn và trước thao tác không giống, có thông báo nhiệm vụ không?", 3)) == 10) {
                Logger.log((Object) "\u56fd\u5bb6\u4efb\u52a1\u53d1\u5e03\u64cd\u4f5c\u6709\u6240\u4e0d\u540c\u9000\u51fa\u4fdd\u5b58!");
                handleScoreCommand(9709, handlerr);
            }
            // Flag 2048 is consumed once: it is cleared, the main menu is reloaded and the parent
            // is notified with 118. Without the flag, dailyMissions takes the list's total.
            if (country.hasFlag(2048)) {
                country.setFlag(false, 2048);
                Country.loadMainMenu(country);
                if (handlerr.getParent() != null) {
                    handlerr.getParent().notifyHandler(118);
                }
            } else {
                country.dailyMissions = handlerr.getPagedList().totalItems;
            }
            handlerr.markReady();
            return;
        }
        if (command == 50) {
            droppedTask = menu.getFocused().getData();
            if (droppedTask != null) {
                final Hashtable table = country.memberMap;
                final GameItem item = (GameItem) droppedTask;
                final int size = table.size();
                // item.left gets the number of chosen members.
                item.left = size;
                // joins the nick names of all chosen members
                String key = "";
                final Enumeration enumeration = table.keys();
                while (enumeration.hasMoreElements()) {
                    final Entity entity;
                    if ((entity = (Entity) table.get((Integer) enumeration.nextElement())) != null) {
                        // Every name is followed by ";", so members A and B give "A;B;". The order
                        // follows Hashtable enumeration and is not fixed.
                        key = new StringBuffer().append(key).append(entity.getNickName()).append(";").toString();
                    }
                }
                final String str = key;
                item.name = str;
            }
            UiHandler.updateExchangeLimits(handlerr);
            return;
        }
        if (command != 0) {
            return;
        }
        final GWidget currentWidget;
        if ((currentWidget = handlerr.getCurrentWindow()) == null) {
            return;
        }
        final int selectedCmd = currentWidget.getEvent();
        handleScoreCommand(selectedCmd, handlerr);
    }
    
    public static final void handleScoreCommand(final int command, final UiHandler handlerr) {
        if (handlerr == null) {
            return;
        }
        PagedList taskList;
        if ((taskList = handlerr.getPagedList()) == null) {
            return;
        }
        final Country country;
        if ((country = taskList.getPageLayout()) == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = handlerr.getMenuAt(9701)) == null) {
            return;
        }
        Object droppedTask = null;
        switch (command) {
            case 9709: {
                Country.applyScoreAction(taskList.dailyMissionsLimit, country);
                break;
            }
            case 9715: {
                droppedTask = menu.getFocused().getData();
                if (droppedTask == null) {
                    return;
                }
                final GameItem item = (GameItem) droppedTask;
                // Flag 1 marks a task as accepted. Accepting adds the task's kind as points and
                // un-accepting subtracts it again. With dailyMissions at 10 and kind 3, one toggle
                // gives 13 with the flag set, and a second toggle gives 10 with it cleared.
                final boolean accept = item.hasFlag(1);
                final byte point = item.kind;
                Logger.log((Object) new StringBuffer().append("point = ").append((int) point).toString());
                if (accept) {
                    final Country country2 = country;
                    country2.dailyMissions -= point;
                } else {
                    final Country country3 = country;
                    country3.dailyMissions += point;
                }
                item.setFlag(!accept, 1);
                UiHandler.updateExchangeLimits(handlerr);
                break;
            }
            case 9714: {
                droppedTask = menu.getFocused().getData();
                if (droppedTask == null) {
                    return;
                }
                final GameItem item = (GameItem) droppedTask;
                UiHandler.openWarningDialog(item.describeTrustee());
                break;
            }
            case 9716: {
                // Casting null to Item2 is legal, so the null check after the cast still guards
                // the use of item2.
                final GameItem item2 = (GameItem) (droppedTask = menu.getFocused().getData());
                if (droppedTask == null) {
                    return;
                }
                final short mid = item2.getOwner().getId();
                UiHandler.createCountryMission(country, handlerr, mid, item2.right);
                break;
            }
        }
    }
}
