package unnamed;
import java.util.Vector;

// Event handlers for the dialog layers of the game UI: bag, storage, server list,
// achievements, escorts, avatars and settings.
public final class UIAction implements EventHandler {
    private static UIAction instance = null;

    public static void doBagOperateMenu(UiHandler uiDialog, int event, InputBox inputBox) {
        if (uiDialog == null) {
            return;
        }
        short uiSubtype = uiDialog.getType();
        // Event 1 and event 50 are handled before the list lookup, so they still work when list
        // child 34 is missing.
        if (event == 1) {
            uiDialog.markReady();
            if (inputBox != null) {
                inputBox.refresh();
            }
            return;
        }
        if (event == 50) {
            UiHandler.updateAttachWindow(uiDialog, true);
            return;
        }
        GridWindow listWindow = (GridWindow)uiDialog.getChildById(34);
        if (listWindow == null) {
            return;
        }
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            // The focused entry may hold no item; the subtype-2 path passes it on as is, while the
            // other path warns.
            GameItem item2 = (GameItem)listWindow.focused.getValue();
            int widgetId = widget.getId();
            switch (widgetId) {
                case 11150: 
                case 11151: {
                    // For subtype 2 the selection goes to the waiting input box, even when it is
                    // null. Without an input box nothing happens.
                    if (uiSubtype == 2) {
                        if (inputBox != null) {
                            uiDialog.markReady();
                            inputBox.onItemSelected(item2);
                            return;
                        }
                        break;
                    }
                    UiHandler dialog = uiDialog;
                    GameItem selectedItem = item2;
                    int operation = widgetId;
                    if (selectedItem == null) {
                        UiHandler.openWarningDialog("B\u1ea1n ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m thao t\u00e1c!");
                        break;
                    }
                    // Item operations run only inside layer 96; anywhere else the click is only
                    // logged.
                    if (dialog.getLayerId() != 96) {
                        Logger.debug((Object)"UIAction.doBagOperateMenu() \u4e0d\u662f\u5728\u80cc\u5305\u64cd\u4f5cUI\u4e2d\u64cd\u4f5c\u7684???");
                        break;
                    }
                    switch (operation) {
                        case 11150: {
                            // Slot is used as the count here. With a count of 1 no amount is
                            // asked; with more, a null result means the prompt was cancelled and
                            // nothing changes.
                            int count = selectedItem.slot;
                            if (count > 1) {
                                InputBox amountBox;
                                PacketBuffer packet = InputBox.waitForResult(amountBox = InputBox.create(count));
                                if (packet == null) {
                                    break;
                                }
                                count = packet.readInt();
                            }
                            // The item is copied so the selected entry keeps its own count; only
                            // the copy carries the chosen amount.
                            GameItem itemCopy = selectedItem.copy();
                            selectedItem.copyBaseTo(itemCopy);
                            // The cast keeps the low 16 bits, so an amount above 32767 would wrap.
                            // For example, slot 5 with 3 entered gives a copy with slot 3.
                            itemCopy.slot = (short)count;
                            // The copy is handed to the parent panel before event 117 is raised,
                            // so the parent's handler already sees it. Only then is this dialog
                            // closed.
                            dialog.getParent().getPanel().setPageSorter(itemCopy);
                            dialog.getParent().notifyHandler(117);
                            dialog.markReady();
                            break;
                        }
                        case 11151: {
                            BonusItem.autoProvide(dialog, selectedItem);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    private static void processStorageLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = uiDialog.getPanel();
        if (panel == null) {
            return;
        }
        Player2 player2 = panel.getPlayer();
        if (player2 == null) {
            return;
        }
        if (event == 1) {
            uiDialog.markReady();
            if (GameWorld.offlineMode) {
                return;
            }
            // Storage is cleared on close only when the panel shows the local player, and never in
            // offline mode.
            if (player2 == GameWorld.player) {
                player2.storage.clear();
                player2.storage.clearExtra();
            }
            return;
        }
        if (event == 50) {
            UiHandler.updateStorageUI(uiDialog, false);
            return;
        }
        short uiSubtype = uiDialog.getType();
        Logger.log((Object)new StringBuffer().append("UIAction.processStorageLayer \u4ed3\u5e93\u7c7b\u578b ====uisubtype===").append(uiSubtype).append("\n").toString());
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            GameItem item2 = (GameItem)widget.getValue();
            switch (widget.getId()) {
                case 38: {
                    // Only subtypes 4 and 0 get the popup; other subtypes run the button action
                    // directly.
                    if (uiSubtype != 4 && uiSubtype != 0) {
                        UIAction.dispatchButtonAction(uiDialog, Strings.get(82));
                        return;
                    }
                    if (uiDialog != null && GameWorld.player != null) {
                        Vector labels = new Vector<>();
                        Vector eventIds = new Vector<>();
                        new Vector<>();
                        // The ids -1, 38 and 11194 match the cases in doStorageRefreshMenu, where
                        // -1 is the entry that does nothing.
                        Logger.addMenuItem(labels, Strings.get(4), eventIds, -1);
                        Logger.addMenuItem(labels, "S\u1eafp x\u1ebfp t\u00fai", eventIds, 38);
                        Logger.addMenuItem(labels, "S\u1eafp x\u1ebfp kho", eventIds, 11194);
                        UiHandler.openPopupMenu(Logger.toStringArray(labels), eventIds, 120, UIAction.getInstance(), (short)48, uiDialog);
                    }
                    return;
                }
                case 11316: {
                    // Flag 8192 is flipped, then the storage view is redrawn so the change shows.
                    if (uiDialog.hasFlag(8192)) {
                        uiDialog.setFlag(false, 8192);
                    } else {
                        uiDialog.setFlag(true, 8192);
                    }
                    UiHandler.updateStorageUI(uiDialog, false);
                    return;
                }
            }
            GridWindow listWindow = widget.getParentList();
            if (listWindow == null) {
                return;
            }
            // Clicks on cells that hold no item are ignored.
            if (item2 == null) {
                return;
            }
            // Only lists 34 and 9502 open the item detail menu.
            switch (listWindow.getId()) {
                case 34: 
                case 9502: {
                    UIAction.createItemDetailsMenu(uiDialog, item2, uiDialog.getType(), Strings.get(116));
                    UiHandler.updateItemInfo(uiDialog, listWindow.focused);
                    break;
                }
            }
        }
    }

    private static void doStorageRefreshMenu(UiHandler uiDialog, int event) {
        Logger.debug((Object)new StringBuffer().append("UIAction.doStorageRefreshMenuSelect() eventID==").append(event).append("\n").toString());
        if (uiDialog == null) {
            return;
        }
        switch (event) {
            case -1: {
                return;
            }
            case 38: {
                UIAction.dispatchButtonAction(uiDialog, Strings.get(82));
                return;
            }
            case 11194: {
                UIAction.refreshStorageList(uiDialog);
            }
        }
    }

    private static boolean refreshStorageList(UiHandler uiDialog) {
        if (uiDialog == null) {
            return false;
        }
        Player2 player2 = GameWorld.player;
        if (player2 == null) {
            return false;
        }
        PlayerBag itemBag = player2.storage;
        if (itemBag == null) {
            return false;
        }
        short uiSubtype = uiDialog.getType();
        // Subtype 4 requests storage type 2; every other subtype requests type 1.
        byte storageType = 1;
        if (uiSubtype == 4) {
            storageType = 2;
        }
        // Storage is emptied before the request is sent, so when sending fails, no response
        // arrives or the server reports an error, the bag stays empty instead of keeping the old
        // items.
        player2.storage.clear();
        PacketBuffer packet = new PacketBuffer(12026);
        packet.writeByte(storageType);
        if (!MsgHandler.send(packet)) {
            return false;
        }
        PacketBuffer response = MsgHandler.receive();
        if (response == null) {
            return false;
        }
        byte result = response.readByte();
        // A nonzero result means failure, and the response then carries a message string for the
        // warning instead of item data.
        if (result != 0) {
            UiHandler.openWarningDialog(response.readString());
            return false;
        }
        // The extra part is cleared only after a successful reply, and only for subtype 4.
        if (uiSubtype == 4) {
            player2.storage.clearExtra();
        }
        // The count is a signed byte, so one response carries at most 127 items; a value above 127
        // reads as negative and the loop adds nothing.
        byte size = response.readByte();
        Logger.log((Object)new StringBuffer().append("GameWorld.doVIPStorageListAction() rs = ").append((int)result).append(" , size ======").append((int)size).append("\n").toString());
        Vector<GameItem> vector = new Vector<GameItem>();
        for (int i = 0; i < size; ++i) {
            GameItem item2 = GameItem.decode(response);
            vector.addElement(item2);
        }
        player2.storage.setItems(vector);
        GameWorld.updateStorageInfo(player2.getStorageInfo());
        UiHandler.updateStorageUI(uiDialog, false);
        return true;
    }

    private static void processServerListLayer2(UiHandler dialog, int event) {
        if (dialog == null) {
            return;
        }
        if (event == 1) {
            GameWorld.changeStage(5);
            return;
        }
        // Event 35 is treated as a click, the same as event 0.
        if (event == 35) {
            event = 0;
        }
        GridWindow listWindow = dialog.getMenuAt(21402);
        ServerInfo server = null;
        ServerInfo server2 = null;
        ServerInfo server3 = null;
        // Each of the three lists may have no focus, so any of these servers can stay null.
        if (listWindow != null && listWindow.focused != null) {
            server = (ServerInfo)listWindow.focused.getValue();
        }
        GridWindow listWindow2 = dialog.getMenuAt(21411);
        if (listWindow2 != null && listWindow2.focused != null) {
            server2 = (ServerInfo)listWindow2.focused.getValue();
        }
        GridWindow listWindow3 = dialog.getMenuAt(21412);
        if (listWindow3 != null && listWindow3.focused != null) {
            server3 = (ServerInfo)listWindow3.focused.getValue();
        }
        // For events other than 0 and 35, widgetId stays 0, which matches no case.
        int widgetId = 0;
        if (event == 0) {
            GWidget currentWindow = dialog.getCurrentWindow();
            if (currentWindow == null) {
                Logger.log((Object)"processServerListLayer() actionGWidget is null!!!!!!!!!!!!!!!!!!!!");
                return;
            }
            widgetId = currentWindow.getId();
        }
        switch (widgetId) {
            case 21403: {
                // A leaf server connects straight to its first line, so getLines() must not be
                // empty for a leaf.
                if (server.isLeaf()) {
                    ServerInfo line = (ServerInfo)server.getLines().elementAt(0);
                    if (UIAction.checkServerReady(dialog, line, true)) {
                        dialog.markReady();
                    } else {
                        Logger.log((Object)"doPlayerListMsg() Area false!!!");
                    }
                    return;
                }
                // Picking the server that is already open closes it again; picking another one
                // opens that one.
                if (!server.isSame(listWindow.getValue())) {
                    listWindow.setValue(server);
                } else {
                    listWindow.setValue((Object)null);
                }
                UiHandler.updateServerListUI(dialog, false);
                return;
            }
            case 21407: {
                if (UIAction.checkServerReady(dialog, server, true)) {
                    dialog.markReady();
                } else {
                    Logger.log((Object)"doPlayerListMsg() Line false!!!");
                }
                return;
            }
            case 21410: {
                if (UIAction.checkServerReady(dialog, ServerInfo.getDefault(), true)) {
                    dialog.markReady();
                }
                return;
            }
            case 21414: {
                if (server2.isLeaf()) {
                    ServerInfo line = (ServerInfo)server2.getLines().elementAt(0);
                    if (UIAction.checkServerReady(dialog, line, true)) {
                        dialog.markReady();
                    } else {
                        Logger.log((Object)"doPlayerListMsg() Area false!!!");
                    }
                    return;
                }
                // A server that is not a leaf shows its lines instead of connecting.
                server2.showLines();
                return;
            }
            case 21415: {
                if (server3.isLeaf()) {
                    ServerInfo line = (ServerInfo)server3.getLines().elementAt(0);
                    if (UIAction.checkServerReady(dialog, line, true)) {
                        dialog.markReady();
                    } else {
                        Logger.log((Object)"doPlayerListMsg() Area false!!!");
                    }
                    return;
                }
                server3.showLines();
                return;
            }
        }
    }

    private static void processAchieveDetailLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        Achieve achievement = panel.getAchievement();
        if (achievement == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9201);
        if (listWindow == null) {
            return;
        }
        // This dereferences focus without a check, so the list must have a focused entry here.
        Achieve selected = (Achieve)listWindow.focused.getValue();
        if (event == 1) {
            // When pageLimit is 1, the achievement is reloaded and the parent's title view is
            // updated before the dialog closes.
            if (panel.pageLimit == 1) {
                Achieve.loadInto(achievement);
                UiHandler.updateTitleUI(uiDialog.getParent());
            }
            uiDialog.markReady();
            return;
        }
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events come first. Ids 9207 to 9209 clear the rank list, and every
            // other id goes to Achievement.handleOp.
            if (!panel.handleCommonEvent(widgetId)) {
                switch (widgetId) {
                    case 9207: 
                    case 9208: 
                    case 9209: {
                        UiHandler.updateRankList(uiDialog, (Vector)null, true);
                        return;
                    }
                }
                Achieve.handleOp(widgetId, selected, uiDialog);
            }
        }
    }

    private static void processAchievementSubLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        Achieve achievement = panel.getAchievement();
        if (achievement == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9103);
        if (listWindow == null) {
            return;
        }
        // Event 114 applies the player's current title id; Game.player must be set here.
        if (event == 114) {
            achievement.useTitle(GameWorld.player.getTitleId());
            UiHandler.updateTitleUI(uiDialog);
            return;
        }
        // For events other than 0, widgetId stays -1, which matches no case.
        int widgetId = -1;
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            widgetId = widget.getId();
        }
        switch (widgetId) {
            case 9101: 
            case 9102: {
                achievement.show(uiDialog);
                return;
            }
            case 9107: {
                // The focused value is an Integer type id, and it is set before the rank screen
                // opens.
                achievement.setTypeId(((Integer)listWindow.focused.getValue()).intValue());
                UiHandler.openRankScreen(achievement, uiDialog);
                return;
            }
        }
    }

    private static void processEscort2Layer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(8901);
        if (listWindow == null || listWindow.focused == null) {
            return;
        }
        Escort2 escort = (Escort2)listWindow.focused.getValue();
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events take precedence over escort-specific handling.
            if (panel.handleCommonEvent(widgetId)) {
                return;
            }
            Escort2.handleEscortEvent(widgetId, escort);
        }
    }

    private static void processEscortLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(11201);
        if (listWindow == null || listWindow.focused == null) {
            return;
        }
        Escort escort = (Escort)listWindow.focused.getValue();
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events take precedence over escort-specific handling.
            if (panel.handleCommonEvent(widgetId)) {
                return;
            }
            Escort.handleEvent(widgetId, escort);
        }
    }

    private static void processAvatarLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9301);
        if (listWindow == null || listWindow.focused == null) {
            return;
        }
        Entity avatar = (Entity)listWindow.focused.getValue();
        // Nothing is done unless the focused entry holds an avatar.
        if (avatar == null) {
            return;
        }
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            UIAction.handleAction(uiDialog, widget.getId(), avatar);
        }
    }

    private static void processEscort2CommandLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        Escort2 escort = panel.getEscort();
        if (escort == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9001);
        if (listWindow == null) {
            return;
        }
        // The list index is read before the click is handled and passed on as the command's
        // position.
        int index = listWindow.index;
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            Escort2.handleCommand(widget.getId(), escort, index);
        }
    }

    private static void processEscortCommandLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        Escort escort = (Escort)panel.getEscort();
        if (escort == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9001);
        if (listWindow == null) {
            return;
        }
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            Escort.dispatchEvent(widget.getId(), escort, null);
        }
    }

    private static void processSetLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        // The panel holds a working copy of the setting bits; toggles change only this copy until
        // the dialog closes with event 1.
        int settings = panel.settingFlags;
        if (event == 1) {
            Entity avatar = panel.getPlayer();
            // Settings are applied only when they differ from the avatar's and selectOption
            // returns 10.
            if (avatar != null && avatar.getSettings() != settings && UiHandler.selectOption("C\u00e1i \u0111\u1eb7t", "Ch\u0103\u0301c ch\u01b0a?\n", 6) == 10) {
                if (GameWorld.offlineMode) {
                    avatar.setSettings(settings);
                    uiDialog.markReady();
                    return;
                }
                PacketBuffer packet;
                // Online, the local settings change only after the packet is sent; if sending
                // fails the avatar keeps its old settings.
                if (MsgHandler.send(packet = MsgHandler.createSettingsPacket(settings))) {
                    // Bit 268435456 (1 << 28) is read before and after the update, and the avatar
                    // is refreshed only when that bit flips.
                    boolean newFlag = Logger.hasBit(268435456, settings);
                    boolean oldFlag = avatar.hasSetting(268435456);
                    avatar.setSettings(settings);
                    SaveData.reload();
                    if (newFlag != oldFlag) {
                        avatar.refresh();
                    }
                    UiHandler.applyDisplaySettings(Direction.current);
                }
            }
            // Without an avatar the settings belong to Clock and are stored through Clock.save().
            if (avatar == null && SaveData.getSettings() != settings) {
                SaveData.setSettings(settings);
                SaveData.save();
            }
            // log the state of every setting bit
            for (int i = 0; i <= 30; ++i) {
                // Bits 0 to 30 are logged, so bit 31 never is. The text id is 10050 plus the bit
                // index, so bit 3 reads text 10053.
                boolean enabled = Logger.hasBit(1 << i, settings);
                Logger.log((Object)new StringBuffer().append(UiHandler.getSettingText(i + 10050, 0)).append(" ").append(UiHandler.getSettingText(i + 10050, 1)).append("=").append(enabled).toString());
            }
            // There is no return here, so event 1 also runs the checks below. Neither matches
            // event 1, so nothing more happens.
            uiDialog.markReady();
        }
        if (event == 119) {
            UiHandler.updateSettingsUI(uiDialog, false);
            return;
        }
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            Logger.log((Object)new StringBuffer().append("UIAction.processSetLayer() eventType = ").append(widgetId).toString());
            if (widgetId == 952) {
                UiHandler.showMessage(Strings.get(15), "/cffff00L\u1ec7nh tr\u00e2n th\u00fa/p\nM\u1edf:  Truy\u1ec1n l\u1ec7nh tr\u00e2n th\u00fa th\u1ee7 c\u00f4ng\n\u0110\u00f3ng:  Tr\u00e2n th\u00fa t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng", 20, true);
                return;
            }
            if (widgetId == 953) {
                UiHandler.showMessage(Strings.get(15), "/cffff00Hi\u1ec7n t\u00ean ng\u01b0\u1eddi/p\n\u0110\u01a1n gi\u1ea3n:  Hi\u1ec7n t\u00ean ng\u01b0\u1eddi ch\u01a1i m\u1eb7c \u0111\u1ecbnh\nChi ti\u1ebft:  T\u00ean ng\u01b0\u1eddi ch\u01a1i hi\u1ec7n r\u00f5 r\u00e0ng/cff0000(\u1ea2nh h\u01b0\u1edfng \u0111\u1ed9 m\u01b0\u1ee3t)/p\n\u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n t\u00ean ng\u01b0\u1eddi ch\u01a1i/c00ff00(M\u01b0\u1ee3t)/p\n/cffff00B\u1ea3n \u0111\u1ed3 nh\u1ecf/p\n\u0110\u01a1n gi\u1ea3n:  Kh\u00f4ng hi\u1ec7n qu\u00e1i\n\u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n b\u1ea3n \u0111\u1ed3 nh\u1ecf/c00ff00(M\u01b0\u1ee3t)/p\n/cffff00Hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i/p\n\u0110\u01a1n gi\u1ea3n:  Ch\u1ec9 hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i quanh m\u00ecnh\nChi ti\u1ebft:  Hi\u1ec7n to\u00e0n b\u1ed9/cff0000(\u1ea2nh h\u01b0\u1edfng \u0111\u1ed9 m\u01b0\u1ee3t)/p\n \u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i kh\u00e1c/c00ff00(M\u01b0\u1ee3t)/p\n/cffff00B\u1ea3n \u0111\u1ed3/p\nM\u1eb7c \u0111\u1ecbnh:  B\u1ea3n \u0111\u1ed3 \u0111\u1eb9p\n\u0110\u01a1n gi\u1ea3n:  B\u1ea3n \u0111\u1ed3 \u0111\u01a1n gi\u1ea3n/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n \u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n nguy\u00ean t\u1ed1 b\u1ea3n \u0111\u1ed3/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n/cffff00H\u00ecnh \u0111\u1ed9ng/p\nM\u1eb7c \u0111\u1ecbnh:  NPC phong ph\u00fa,H\u00ecnh \u0111\u1ed9ng qu\u00e1i v\u1eadt\n\u0110\u01a1n gi\u1ea3n:  H\u00ecnh \u0111\u1ed9ng b\u1ea3n ti\u1ebft ki\u1ec7m/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n/cffff0H\u00ecnh nh\u00e2n v\u1eadt/p\nM\u1eb7c \u0111\u1ecbnh:  Nhi\u1ec1u h\u00ecnh \u0111\u1ed5i trang b\u1ecb\n\u0110\u01a1n gi\u1ea3n:  T\u1ec9 l\u1ec7 nh\u1ecf, h\u00ecnh \u0111\u1ed9ng t\u00e1c \u0111\u01a1n gi\u1ea3n/c00ff00(Ti\u1ebft ki\u1ec7m b\u1ed9 nh\u1edb, game m\u01b0\u1ee3t)/p\n/cffff00S\u1ed1 ng\u01b0\u1eddi ch\u01a1i/p\nT\u1ea5t c\u1ea3:  T\u1ea3i m\u1ecdi ng\u01b0\u1eddi ch\u01a1i b\u1ea3n \u0111\u1ed3\n50 ho\u1eb7c 20 ng\u01b0\u1eddi:  T\u1ea3i kh\u00f4ng qu\u00e1 50 ho\u1eb7c 20 ng\u01b0\u1eddi tr\u00ean b\u1ea3n \u0111\u1ed3 (/c00ff00Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng/p, /cff0000Nh\u01b0ng \u1ea3nh h\u01b0\u1edfng t\u1edbi t\u01b0\u01a1ng t\u00e1c/p)\nNhi\u1ec1u ng\u01b0\u1eddi v\u00e0 c\u1ea7n x\u00e3 giao, c\u00f3 th\u1ec3 thi\u1ebft l\u1eadp <T\u1ea5t c\u1ea3>, l\u00fac kh\u00e1c n\u00ean thi\u1ebft l\u1eadp <50/20> ng\u01b0\u1eddi", 20, true);
                return;
            }
            GridWindow listWindow = widget.getParentList();
            // Clicks inside list 240 only redraw the page; any other widget id toggles its bit in
            // the working copy.
            if (listWindow.getId() == 240) {
                UiHandler.updateSettingsUI(uiDialog, true);
                return;
            }
            panel.settingFlags = UiHandler.toggleSetting(settings, widgetId);
            UiHandler.updateSettingsUI(uiDialog, false);
        }
    }

    /**
     * Unlike the other layer handlers this one is an instance method and does not check for a null
     * dialog.
     */
    private void processIntArrayLayer(UiHandler uiDialog, int event) {
        if (event == 119) {
            UiHandler.updateMissionUI(uiDialog, false, false);
            return;
        }
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Widget 8703 first raises event 1 on the dialog. The list value then decides the
            // action: an int[] is indexed by the list index to pick an action id, and otherwise
            // the focused value is run as a command string.
            if (widgetId == 8703) {
                uiDialog.notifyHandler(1);
                GridWindow listWindow = uiDialog.getMenuAt(8702);
                if (listWindow != null && listWindow.focused != null) {
                    int[] eventIds = (int[])listWindow.getValue();
                    if (eventIds != null) {
                        UIAction.handleAction(uiDialog, eventIds[listWindow.index], null);
                        uiDialog.markReady();
                    } else {
                        CommandDispatcher.runCommand((String)listWindow.focused.getValue());
                    }
                }
            } else {
                UIAction.handleAction(uiDialog, widgetId, null);
            }
        }
    }

    private static void processAvatarListLayer(UiHandler uiDialog, int event) {
        if (uiDialog == null) {
            return;
        }
        PagedList panel = (PagedList)uiDialog.getData();
        if (panel == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(8403);
        if (listWindow == null || listWindow.focused == null) {
            return;
        }
        Entity avatar = (Entity)listWindow.focused.getValue();
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events take precedence over avatar actions.
            if (panel.handleCommonEvent(widgetId)) {
                return;
            }
            UIAction.dispatchAvatarEvent(uiDialog, widgetId, avatar);
        }
    }

    public static void dispatchAvatarEvent(UiHandler uiDialog, int event, Entity avatar) {
        if (uiDialog == null) {
            return;
        }
        switch (event) {
            case 8402: {
                Player2.showPlayerMenu(uiDialog, avatar, 13);
                return;
            }
            case 8405: {
                // Event 8405 is forwarded as action 11038 with the same avatar.
                UIAction.handleAction(uiDialog, 11038, avatar);
                return;
            }
            case 8406: {
                Photo.openAlbum(uiDialog.getPanel(), uiDialog);
                return;
            }
            // Events 8407 to 8409 all go to Photo unchanged, with the event id passed along.
            case 8407: 
            case 8408: 
            case 8409: {
                Photo.handleEvent(uiDialog, event);
            }
        }
    }

}
