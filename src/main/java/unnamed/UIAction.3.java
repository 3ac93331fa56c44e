package unnamed;
import java.util.Vector;

final public class UIAction implements EventHandler {

    private static UIAction instance;

    // ===== Equip popup processing =====

    private void processEquipPopLayer(UiHandler container, int eventType) {
        // Only events on a popup inside a tab are handled. A popup with no parent, no player on
        // the root window, no item panel at child id 4 or no item is ignored.
        UiHandler parentTab;
        if ((parentTab = container.getParent()) == null) {
            return;
        }

        PagedList pubTab = parentTab.getDataAsCj();
        Player3 player;
        if ((player = (Player3) parentTab.getRootWindow().getUserData()) == null) {
            return;
        }

        // get item
        GridWindow equipItemPanel;
        if ((equipItemPanel = (GridWindow) container.getChildById(4)) == null) {
            return;
        }

        GameItem item;
        if ((item = (GameItem) equipItemPanel.getUserData()) == null) {
            return;
        }

        // Only event type 0 (a selection in the popup) does anything; other types fall through.
        if (eventType == 0) {
            SpriteGuide.hideGuideBubble(container);
            GuideManager.restoreGuideFlags(container);

            Label popupLabel;
            if ((popupLabel = (Label) equipItemPanel.focused) == null) {
                return;
            }
            int selectedEvent = popupLabel.getEvent();

            Logger.log((new StringBuffer()).append("UIAction.processEquipPopLayer() eventType = ").append(selectedEvent)
                    .toString());

            switch (selectedEvent) {
                case 11096:
                    if (GameWorld.equipItem(player, item)) {
                        UiHandler.refreshObjectPanel(parentTab, player, false);
                        break;
                    }
                    return;

                case 11097:
                    if (!GameWorld.bindItem(player, item)) {
                        return;
                    }
                    container.markReady();
                    return;

                case 11098:
                    UiHandler.showEquipItemDialog(container, player, item, true);
                    popupLabel.setText(Strings.getString(9));
                    // the same label now toggles back to the short view
                    popupLabel.setEvent(11110);
                    return;

                case 11099:
                    if (GameWorld.validateEquip(parentTab, player, item, null)) {
                        break;
                    }
                    return;

                case 11100:
                    GameWorld.doWorldAttachGem(player, item, container);
                    return;

                case 11102:
                    if (GameWorld.dropItem(player, item)) {
                        parentTab.notifyHandler(50); // refresh sub layers
                        break;
                    }
                    return;

                case 11103:
                    if (!GameWorld.unequip(player, item)) {
                        return;
                    }
                    container.markReady();
                    UiHandler.refreshObjectPanel(parentTab, player, false);
                    return;

                case 11104:
                    // Every use action waits on the safe-lock check and stops silently if it
                    // fails.
                    if (!SafeLock.verifySafeLock()) {
                        return;
                    }
                    // The order of these checks decides which handler wins for an item that fits
                    // more than one. Appraise tools come first, then category 31, then the fixed
                    // template ids, then the generic use.
                    if (item.isAppraiseTool()) {
                        container.markReady();
                        appraiseFromBag(player, parentTab);
                        return;
                    }
                    // Each of these branches returns, so generic use is never attempted for an
                    // item caught here.
                    if (item.category == 31) {
                        Skill.showUseBookDialog(container, item, false, null, null);
                        return;
                    }
                    if (179 == item.templateId) {
                        ItemUsePanel.open(item);
                        return;
                    }
                    if (180 == item.templateId) {
                        ItemInfoPanel.open(item);
                        return;
                    }
                    if (181 == item.templateId) {
                        Enchant.openItemEnhance(item, false, null);
                        container.markReady();
                        return;
                    }
                    if (182 == item.templateId) {
                        Skill.openGuideItemSelect(item, parentTab);
                        container.markReady();
                        return;
                    }
                    if (GameWorld.useItem(player, item, true)) {
                        UiHandler.refreshObjectPanel(parentTab, player, false);
                        break;
                    }
                    return;

                case 11105:
                    UiHandler.openWarningDialog("Ch\u1ee9c n\u0103ng \u0111ang nghi\u00ean c\u1ee9u!");
                    return;

                case 11106:
                    UiHandler.openFormationView(GameWorld.currentPlayer, (byte) 1, item, null, parentTab);
                    break;

                case 11107:
                    if (GameWorld.putOnSale(item, parentTab)) {
                        parentTab.notifyHandler(50);
                        break;
                    }
                    return;

                case 11108:
                    if (GameWorld.cancelSale(item)) {
                        parentTab.notifyHandler(50);
                        break;
                    }
                    return;

                case 11109:
                    if (GameWorld.loadSaleState(item)) {
                        break;
                    }
                    return;

                case 11110:
                    UiHandler.showEquipItemDialog(container, player, item, false);
                    popupLabel.setText(Strings.getString(3));
                    popupLabel.setEvent(11098);
                    return;

                case 11111:
                    // Storage moves mark the popup ready even when the move fails. Only a
                    // successful move refreshes the tab with event 50.
                    if (GameWorld.putItemInStorage(player, item, 1)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11112:
                    if (GameWorld.putItemInStorage(player, item, 0)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11113:
                    // Layout actions need a paged list on the parent tab. Without one they return
                    // before markReady.
                    if (pubTab == null) {
                        return;
                    }
                    if (Country.attachToLayout(pubTab.getPageLayout(), player, item)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11114:
                    if (pubTab == null) {
                        return;
                    }
                    if (Country.detachFromLayout(pubTab.getPageLayout(), item)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11115:
                    if (pubTab == null) {
                        return;
                    }
                    if (Country.clearFromLayout(pubTab.getPageLayout(), item)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11116:
                    if (GameWorld.sortBag(parentTab)) {
                        break;
                    }
                    return;

                case 11180:
                case 11181:
                    // One handler serves both events; the flag is true only for 11181.
                    GameWorld.setDecomposeItem(parentTab, item, selectedEvent == 11181);
                    break;

                case 11190:
                    GameWorld.upgradeStarInfo(parentTab, item, (byte) 1, false);
                    break;

                case 11191:
                    if (GameWorld.transferItem(player, item)) {
                        parentTab.notifyHandler(50);
                        break;
                    }
                    return;

                case 11192:
                    if (GameWorld.takeItemFromStorage(player, item, 1)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11193:
                    if (GameWorld.takeItemFromStorage(player, item, 0)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11194:
                    handlePanelEvent(parentTab, 11194);
                    break;

                case 11196:
                case 11197:
                    // Here the flag is true only for 11196.
                    Enchant.toggleAbsorbItem(parentTab, item, selectedEvent == 11196);
                    break;

                case 11302:
                    Player2.openVipDialog(item, container);
                    return;

                case 11303:
                    container.markReady();
                    Player2.loadVipInfo();
                    return;

                case 11338:
                    Country.handleCountryItem(item);
                    return;

                default:
                    break;
            }

            // Shared tail for every case that ends in break, including unknown events. Cases that
            // return skip it, so a failed action leaves the popup as it was.
            container.markReady();
        }
    }

    private void appraiseFromBag(Player3 player, UiHandler parentTab) {
        // Collect the bag items of the current player that can be appraised
        Player3 ctp = GameWorld.currentPlayer;
        // The scan uses GameWorld.currentPlayer's bag, not the player argument. That argument only
        // becomes the page listener. A missing player or bag counts as an empty result.
        Vector itemList = null;
        if (ctp == null)
            itemList = null;
        else if (ctp.bag == null)
            itemList = null;
        else {
            Vector vec = new Vector();
            PlayerBag bag = ctp.bag;
            // Only slots from 30 up to lastSlot, with lastSlot included, are scanned. Lower slot
            // numbers are never offered for appraisal.
            for (int i = 30; i <= bag.lastSlot; i++) {
                GameItem item = bag.getItem(i);
                if (item != null && item.canAppraise() && !item.isRestricted())
                    vec.addElement(item);
            }
            itemList = vec;
        }
        if (itemList == null || itemList.size() <= 0) {
            // No valid items to appraise
            UiHandler.openWarningDialog("Trong t\u00fai kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u0111\u01b0\u1ee3c gi\u00e1m \u0111\u1ecbnh!");
            return;
        }

        // Leading empty entry.
        itemList.insertElementAt(null, 0);

        String[] labels = GameWorld.buildItemLabels(itemList, true);
        // Menu id 4 is handled by this object, with -1 passed for the width.
        UiHandler picker = UiHandler.createMenuWithDefault(labels, itemList, -1, this, (short) 4, parentTab);

        PagedList pl = PagedList.create(picker);
        pl.setPageListener(player);
    }

    // ===== Bag processing =====

    private void processItemAction(UiHandler container, int eventType) {
        // get player from root window user data
        Player3 player;
        if ((player = (Player3) container.getRootWindow().getUserData()) == null) {
            return;
        }

        GuideManager.restoreGuideFlags(container);

        // Event types 1 and 14 clear the shared item lists. itemListA is kept while the player has
        // an extra inventory.
        if (eventType == 1 || eventType == 14) {
            PlayerBag.applyToEquips(player, 0);
            PlayerBag.applyToEquips(player, 3);

            if (!player.hasExtraInventory()) {
                GameWorld.itemListA = null;
            }
            GameWorld.decomposeList = null;
            GameWorld.combineList = null;
            container.markReady();
            return;
        } else if (eventType == 150) {
            UiHandler.refreshObjectPanel(container, player, false);
            return;
        } else if (eventType == 50 || eventType == 107) {
            UiHandler.refreshObjectPanel(container, player, false);
            return;
        } else if (eventType == 17) {
            PacketBuffer pk = Bag.getPacket(18);
            if (pk == null) {
                return;
            }

            // The three ints are read in a fixed order from the reply to packet 18. Reading them
            // in another order would mix up the two amounts and the count.
            int numType3 = pk.readInt();
            int numType3_001 = pk.readInt();
            int nums = pk.readInt();

            // Nothing is submitted when both amounts are zero or the count is not positive.
            if (numType3 == 0 && numType3_001 == 0) {
                return;
            }
            if (nums <= 0) {
                return;
            }

            if (BonusItem.submitGoodsSell(player, ((PagedList) container.getData()).getPageData(), (byte) nums, numType3, numType3_001)) {
                Vector ver = BonusItem.getPendingItems();
                // In mode 41 the pending items replace the open sell page and event 108 redraws
                // it. Every other mode keeps them in itemListA and rebuilds the whole panel.
                switch (container.getMode()) {
                    case 41: // sell list refresh
                        ((PagedList) container.getData()).setPageObjList(ver);
                        container.notifyHandler(108);
                        return;

                    default:
                        GameWorld.itemListA = ver;
                        UiHandler.refreshObjectPanel(container, player, false);
                        break;
                }
            }
            return;
        } else if (eventType == 0) {
            GWidget x;
            if ((x = container.getCurrentWindow()) == null) {
                return;
            }

            GameItem item = (GameItem) x.getUserData();

            // 11316 flips flag 8192 and rebuilds the panel.
            if (x.getEvent() == 11316) {
                if (container.hasFlag(8192))
                    container.setFlag(false, 8192);
                else
                    container.setFlag(true, 8192);
                UiHandler.refreshObjectPanel(container, player, false);
                return;
            }
            if (x.getEvent() == 38 || x.getEvent() == 43) {
                dispatchButtonAction(container, ((Label) x).getText());
                return;
            }
            if (x.getEvent() == 11356) {
                Enchant.showTypeChooser(container, x);
                return;
            }

            GridWindow menu;
            // The focused label of menu 240 must have text, and the widget must sit in a panel,
            // before its slot can be handled.
            if ((menu = container.getMenuAt(240)) == null) {
                return;
            }

            String text;
            if ((text = ((Label) menu.focused).getText()) == null) {
                return;
            }

            GridWindow panel;
            if ((panel = x.getPanel()) == null) {
                return;
            }

            int panelEvent;
            // Panel 32 only hides the tooltip, and only in modes 68 and 207.
            if ((panelEvent = panel.getEvent()) == 32) {
                if (container.getMode() == 68 || container.getMode() == 207) {
                    refreshDialog(container, null, null, true);
                }
                return;
            }

            switch (panelEvent) {
                case 30: {
                    if (item != null) {
                        buildItemMenu(container, item, panelEvent, text);
                        return;
                    }

                    // Empty slot: offer the items of the slot's type
                    Player3 pCurrent;
                    // A list is offered only when the root window belongs to the current player.
                    // Another player's empty slot does nothing.
                    if (container == null || (pCurrent = (Player3) container.getRootWindow().getUserData()) == null || pCurrent == GameWorld.currentPlayer) {
                        byte itemType;
                        Vector vec;
                        // The slot widget's event number is used as the item type. It is truncated
                        // to a byte and then stored in totalItems, so the picker can search again
                        // by type.
                        if ((vec = GameWorld.getItemsByType(itemType = (byte) x.getEvent())) == null || vec.size() == 0) {
                            return;
                        }

                        vec.insertElementAt(null, 0);

                        String[] items = GameWorld.buildItemLabels(vec, true);

                        int maxWidth;
                        // The menu is at least centerX wide even when every label is shorter.
                        if ((maxWidth = TextFormat.measure(items)) < GameCanvas.centerX) {
                            maxWidth = GameCanvas.centerX;
                        }

                        PagedList.create(
                                UiHandler.createMenuWithDefault(items, vec, maxWidth, this, (short) 3, container)
                        ).totalItems = itemType; // item type to search
                    }
                    return;
                }

                case 34:
                case 41:
                    // In mode 68 these grids only show a tooltip for the focused entry, and that
                    // entry may be empty. Outside mode 68 an empty slot has no menu.
                    if (container.getMode() == 68) {
                        refreshDialog(container, panel, item, false);
                        return;
                    }
                    if (item == null) {
                        return;
                    }
                    buildItemMenu(container, item, panelEvent, text);
                    return;

                case 11316:
                    container.getChildById(11316);
                    if (container.hasFlag(8192))
                        container.setFlag(false, 8192);
                    else
                        container.setFlag(true, 8192);
                    // This case flips flag 8192 as above, but redraws with event 108 rather than
                    // rebuilding.
                    container.notifyHandler(108);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Hides the tooltip of the given window when its root starts with one.
     */
    public static void resetDialog(UiHandler container) {
        refreshDialog(container, null, null, true);
    }

    /**
     * Works only when the root window's first child is a Tooltip. When top is true it only hides
     * that tooltip. Otherwise it points the tooltip at the focused entry of grid.
     */
    private static final void refreshDialog(UiHandler container, GridWindow grid, GameItem item, boolean top) {
        if (container == null) {
            return;
        }

        Object child;
        if ((child = container.getRootWindow().getChildAt(0)) != null && child instanceof Tooltip) {
            Tooltip tp = (Tooltip) child;

            // only hide the tooltip
            if (top) {
                tp.hide();
                return;
            }

            if (grid == null) {
                return;
            }

            GWidget x;
            if ((x = grid.focused) == null) {
                return;
            }

            if (item instanceof BonusItem) {
                item = (BonusItem) item;
            }

            // Grid 34 gets unstyled text; every other grid gets styled text. A null item gives a
            // null title.
            boolean styled = grid.getEvent() != 34;
            String title = (item == null ? null : item.buildDescription(GameWorld.currentPlayer, tp.getWidthChecked(8), true));
            tp.attachTo(title, x, styled, 2);
            tp.setText(Tooltip.estimateHeight(title));
            return;
        }
    }

    /**
     * Matches the pressed label against localized strings, so a change to a string id changes
     * which action a button runs. Every path that does not stop on a warning ends by hiding the
     * tooltip.
     */
    private static final void dispatchButtonAction(UiHandler ui, String label) {
        Player3 player = (Player3) ui.getRootWindow().getUserData();
        if (player == null) {
            return;
        }

        if (Logger.isEmpty(label)) {
            return;
        }

        if (label.equals(Strings.getString(82))) {
            GameWorld.sortBag(ui);
        } else if (label.equals(Strings.getString(160))) {
            GameWorld.decomposeItems(ui);
        } else if (label.equals("H\u1ea5p Thu")) {
            Enchant.doAbsorb(ui, (byte) 1);
        } else if (label.equals(Strings.getString(98))) {
            // This action is passed a null UI, unlike its neighbours.
            handleAction((UiHandler) null, 11236, (Entity) null);
        } else if (label.equals(Strings.getString(83))) {
            handleAction(ui, 11234, (Entity) null);
        } else if (label.equals(Strings.getString(84))) {
            handleAction(ui, 11235, (Entity) null);
        } else if (label.equals(Strings.getString(113))) {
            GridWindow buy;
            // A missing grid or an empty focused entry shows a warning and returns before the
            // tooltip is hidden.
            if ((buy = ui.getMenuAt(34)) == null || buy.focused.getUserData() == null) {
                UiHandler.openWarningDialog("Ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m treo b\u00e1n!");
                return;
            }

            GameItem cur = (GameItem) buy.focused.getUserData();
            Bag.forSlot(cur.slot).withUi(ui).sell(cur);
        } else if (label.equals(Strings.getString(118))) {
            GridWindow sell;
            if ((sell = ui.getMenuAt(41)) == null || sell.focused.getUserData() == null) {
                UiHandler.openWarningDialog("Ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m h\u1ee7y treo b\u00e1n!");
                return;
            }

            if (BonusItem.cancelListing((BonusItem) sell.focused.getUserData())) {
                UiHandler.refreshObjectPanel(ui, player, false);
            }
        } else if (label.equals(Strings.getString(114))) {
            GridWindow buy;
            if ((buy = ui.getMenuAt(34)) == null || buy.focused.getUserData() == null) {
                UiHandler.openWarningDialog("Ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m t\u01b0\u01a1ng \u1ee9ng!");
                return;
            }

            BonusItem.autoProvide(ui, (GameItem) buy.focused.getUserData());
        }
        refreshDialog(ui, null, null, true);
    }

}
