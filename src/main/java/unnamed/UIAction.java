package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// ui相关的一些快捷操作
public final class UIAction implements EventHandler {

    /**
     * Created on the first call to getInstance. The private constructor makes that call the only
     * way to obtain it.
     */
    private static UIAction instance;

    private UIAction() {
    }

    public static UIAction getInstance() {
        if (instance == null) {
            instance = new UIAction();
        }
        return instance;
    }

    private static void flushPendingState(PacketBuffer packet, UiHandler ui, int menuWidgetId) {
        // The given packet is replaced by an item-use message with mode 2 only when the caller
        // passed a non-null packet, the UI is type 3 or carries flag 512, and the safe lock is not
        // verified. In every other case the caller's packet is sent unchanged.
        if (ui != null && (ui.getType() == 3 || ui.hasFlag(512)) && !SafeLock.verifySafeLock() && packet != null) {
            packet = MsgHandler.createItemUseMsg(menuWidgetId, (byte) 2);
        }
        MsgHandler.send(packet);
        // lastTime is cleared after every send, whichever packet went out.
        MsgHandler.lastTime = 0L;
        GameWorld.removeNotice(menuWidgetId);
        UiHandler parent;
        // The parent is notified with 50 only when both the handler and its parent exist. The
        // notice for menuWidgetId is removed either way.
        if (ui != null && (parent = ui.getParent()) != null) {
            parent.notifyHandler(50);
        }
    }

    // 切换物品栏与装备栏
    private static void swapSlotItems(UiHandler widget, int menuWidgetId,
                                      int bringUpWidgetId, int swapItemMode) {
        GridWindow menuWidget;
        // A missing grid, label or root window leaves the menu as it was, and nothing is
        // refreshed.
        if ((menuWidget = widget.getMenuAt(menuWidgetId)) == null) {
            return;
        }
        Label bringUpWidget;
        if ((bringUpWidget = (Label) widget.getChildById(bringUpWidgetId)) == null) {
            return;
        }
        Menu menu;
        if ((menu = widget.getRootWindow()) == null) {
            return;
        }
        // Modes 9 and 19 unfocus the label and queue the grid; 8 and 18 do the reverse. Any other
        // mode moves nothing but still refreshes.
        switch (swapItemMode) {
            case 9:
            case 19:
                // 添加到队尾
                menu.setLabelFocus(bringUpWidget, false);
                menu.addGrid(menuWidget);
                break;
            case 8:
            case 18:
                // 添加到队尾
                menu.setLabelFocus(menuWidget, false);
                menu.addGrid(bringUpWidget);
                break;
        }
        menu.refresh();
    }

    /**
     * 处理列表中选中的项
     *
     * @param widget 界面项
     * @param jobType 操作类型, 仅为 0 时处理
     */
    private static void applyPendingAction(UiHandler widget, int jobType) {
        GridWindow menuWidget;
        if ((menuWidget = widget.getMenuAt(2)) == null) {
            return;
        }
        Vector menuList;
        if ((menuList = (Vector) menuWidget.getUserData()) == null
                || menuList.size() == 0) {
            return;
        }
        // An out-of-range focus index is ignored without calling markReady. A null element at a
        // valid index does call markReady.
        if (Logger.isOutOfRange(menuWidget.focusIndex, menuList)) {
            return;
        }
        Object selectedObject;
        if ((selectedObject = menuList.elementAt(menuWidget.focusIndex)) == null) {
            widget.markReady();
            return;
        }

        // 获取页面数据对象
        PagedList ds = (PagedList) widget.getData();

        UiHandler parent = widget.getParent();
        PagedList ds2 = null;
        // parentType stays -1 when there is no parent. That value matches none of the goods
        // branches below.
        int parentType = -1;
        if (parent != null) {
            parentType = parent.getMode();
            if (parent.getData() != null
                    && parent.getData() instanceof PagedList) {
                ds2 = parent.getPagedList();
            }
        }
        short type = widget.getType();
        // Only jobType 0 does anything. Any other value returns without calling markReady.
        if (jobType == 0) {

                // Types 33 and 31 call markReady before validating the selection, so a rejected
                // selection still leaves the widget ready. A successful one reaches markReady
                // again at the end.
                if (type == 33) {
                    widget.markReady();
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }

                    if (ds == null || ds.getPageSorter() == null) {
                        return;
                    }

                    dispatchNationEvent(((Integer) selectedObject).intValue(),
                            parent, ds.getPageSorter());
                } else if (type == 31) {
                    widget.markReady();
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    Country.loadCountryView(
                            ((Integer) selectedObject).intValue());
                } else if (type == 29) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent != null) {
                        if (ds2 != null && ds2.getPageSorter() != null) {
                            // byteValue keeps only the low 8 bits: a selection of 300 becomes
                            // listSubType 44. The parent is notified even when ds2 or its layout is
                            // null.
                            ds2.getPageSorter().listSubType = ((Integer) selectedObject).byteValue();
                        }
                        parent.notifyHandler(133);
                    }
                } else if (type == 28) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent != null) {
                        if (ds2 != null) {
                            ds2.totalItems = (Integer) selectedObject;
                        }
                        parent.notifyHandler(121);
                    }
                } else if (type == 27) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    doWarArmyListEvent(parent, ((Integer) selectedObject).intValue());
                } else if (type == 26) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    // Codes not listed do nothing, but markReady still runs at the end.
                    switch (((Integer) selectedObject).intValue()) {
                        case 30052:
                            UiHandler.createCountryReportUI(GameCanvas.countryWar);
                            break;
                        case 30053:
                            UiHandler.openBattleWindow(GameCanvas.countryWar,
                                    (byte) 1, -1, -1);
                            break;
                        case 30054:
                            UiHandler.openTabbedListWindow((byte) 1);
                            break;
                        case 30059:
                            UiHandler.createCountryReportUI(GameCanvas.countryWar);
                            break;
                        case 30060:
                            UiHandler.openBattleWindow(GameCanvas.countryWar,
                                    (byte) 1, -1, 13112);
                            break;
                        case 30061:
                            UiHandler.openCommandList(GameCanvas.countryWar);
                            break;
                        case 30070:
                            if (GameWorld.currentPlayer != null) {
                                Country.loadCountryQuiet(GameWorld.currentPlayer.getCountryId());
                            }
                            break;
                    }
                } else if (type == 25) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    handleAction(null, ((Integer) selectedObject).intValue(),
                            null);
                } else if (type == 21) {
                    if (!(selectedObject instanceof Object[])) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    Object[] arg = (Object[]) selectedObject;
                    // Element 0 of the selected array must hold an Integer.
                    int id = ((Integer) arg[0]).intValue();
                    PlayerCard playerCard = null;
                    if (ds2 != null) {
                        playerCard = ds2.getPageTheme();
                    }
                    // With a page theme, the title is only staged on the card and the parent
                    // redraws. Without one, the title is applied through Achieve.useTitle, and the
                    // parent is notified with 114 only on success.
                    if (playerCard != null) {
                        playerCard.styleId = (short) id;
                        // Id -1 clears the title. Otherwise the title is copied from the focused
                        // label, and it is left unchanged when the focused item is not a Label.
                        if (playerCard.styleId == -1) {
                            playerCard.title = "";
                        } else if (menuWidget.focused != null && menuWidget.focused instanceof Label) {
                            Label label = (Label) menuWidget.focused;
                            playerCard.title = label.getText();

                        }
                        parent.notifyHandler(50);
                    } else {
                        boolean success = Achieve.useTitle(arg);
                        if (success) {
                            parent.notifyHandler(114);
                        }
                    }
                } else if (type == 22) {
                    // Types 22 and 24 need an Integer selection and a non-null parent, ds2 and
                    // page theme, because this branch checks none of them.
                    ds2.getPageTheme().background = ((Integer) selectedObject).byteValue();
                    parent.notifyHandler(50);
                } else if (type == 24) {
                    // The style is stored one above the selection, so picking entry 0 gives style
                    // 1.
                    ds2.getPageTheme().style = (byte) (((Integer) selectedObject).byteValue() + 1);
                    parent.notifyHandler(50);
                } else if (type == 23) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (ds == null) {
                        return;
                    }
                    int targetId = ((Integer) selectedObject).intValue();
                    Country.appointMember(parent, ds.getPageRenderer(),
                            targetId);

                } else if (type == 18
                        || type == 19
                        || type == 20) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (ds2 == null || ds2.getPageSorter() == null) {
                        return;
                    }
                    // Each of these fields is narrowed to a byte, so 200 is stored as -56. The
                    // page is reset after any of the three.
                    int intValue = ((Integer) selectedObject).intValue();
                    switch (type) {
                        case 18:
                            ds2.getPageSorter().listMode = (byte) intValue;
                            break;
                        case 19:
                            ds2.getPageSorter().mode = (byte) intValue;
                            break;
                        case 20:
                            ds2.getPageSorter().subMode = (byte) intValue;
                            break;
                    }
                    ds2.reset();
                } else if (type == 3) {
                    if (!(selectedObject instanceof GameItem)) {
                        return;
                    }
                    if (ds == null) {
                        return;
                    }
                    GameItem mGameItem = (GameItem) selectedObject;
                    // totalItems is narrowed to a byte, so 130 becomes an amount of -126.
                    byte amount = (byte) ds.totalItems;
                    GameWorld.useItemAt(GameWorld.currentPlayer,
                            mGameItem, amount);
                    UiHandler.updatePlayerEquipUI(widget.getParent(), GameWorld.currentPlayer,
                            false);
                } else if (type == 4) {
                    if (!(selectedObject instanceof GameItem)) {
                        return;
                    }
                    if (ds == null) {
                        return;
                    }

                    GameItem mGameItem = (GameItem) selectedObject;
                    // The parent is notified only when the item use reports success.
                    if (GameWorld.identifyItem(parent, ds.getPageListener(), mGameItem, null)) {
                        if (parent != null) {
                            parent.notifyHandler(50);
                        }
                    }

                } else if (type == 13) {
                    if (!(selectedObject instanceof Byte)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    // Types 13, 14 and 41 follow one pattern: store the selected Byte on a fixed
                    // child, then refresh according to the parent's mode. Parent modes not listed
                    // here only get the stored value. Type 13 passes true to updateGoodsBuyData
                    // and type 14 passes false.
                    GWidget w = parent.getChildById(6804);
                    if (w != null) {
                        w.setUserData(selectedObject);
                    }
                    if (parentType == 150) {
                        UiHandler.applyFilter(parent);
                    } else if (parentType == 68 || parentType == 207) {
                        UiHandler.updateGoodsBuyData(parent, true,
                                parent.hasFlag(1024));
                    } else if (parentType == 151) {
                        UiHandler.updateGoodsDetail(parent, true);
                        UiHandler.removeById(16);
                    }
                } else if (type == 14) {
                    if (!(selectedObject instanceof Byte)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    GWidget w = parent.getChildById(6806);
                    if (w != null) {
                        w.setUserData(selectedObject);
                    }
                    if (parentType == 150) {
                        UiHandler.applyFilter(parent);
                    } else if (parentType == 68 || parentType == 207) {
                        UiHandler.updateGoodsBuyData(parent, false,
                                parent.hasFlag(1024));
                    } else if (parentType == 151) {
                        UiHandler.updateGoodsDetail(parent, true);
                        UiHandler.removeById(16);
                    }
                } else if (type == 41) {
                    if (!(selectedObject instanceof Byte)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    GWidget w = parent.getChildById(20701);
                    if (w != null) {
                        w.setUserData(selectedObject);
                    }
                    // Unlike 13 and 14, type 41 has no branch for parent mode 150 or 68.
                    if (parentType == 207) {
                        UiHandler.updateGoodsBuyData(parent, false,
                                parent.hasFlag(1024));
                    } else if (parentType == 151) {
                        UiHandler.updateGoodsDetail(parent, true);
                        UiHandler.removeById(16);
                    }
                } else if (type == 42) {
                    if (!(selectedObject instanceof Byte)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    GWidget w = parent.getChildById(20702);
                    if (w != null) {
                        w.setUserData(selectedObject);
                    }
                    UiHandler.updateGoodsInfo(parent);
                } else if (type == 43) {
                    if (!(selectedObject instanceof Byte)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    GWidget w = parent.getChildById(20703);
                    if (w != null) {
                        w.setUserData(selectedObject);
                    }

                    // The buy info is refreshed only when the parent's data is present. The
                    // child's value is stored regardless.
                    if (parent.getPagedList() != null) {
                        UiHandler.updateBuyInfo(parent);
                    }
                } else if (type == 15) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }

                    if (parent == null) {
                        return;
                    }
                    if (parent.getPagedList() != null) {
                        // The member list opens even when the parent has no data to take the
                        // count.
                        parent.getPagedList().totalItems = (Integer) selectedObject;
                    }
                    UiHandler.openMemberList(parent);
                } else if (type == 34) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    doWarTopEvent(parent, ((Integer) selectedObject).intValue());
                } else if (type == 35) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    if (ds2 == null) {
                        return;
                    }
                    // Types 35 and 36 act on the focus index, not on the selected Integer's value.
                    // Index -1 and an unchanged value are ignored. Only a real change resets the
                    // page and removes 16.
                    byte newSelectIndex = (byte) menuWidget.focusIndex;
                    if (newSelectIndex != ds2.getPageInfo().selectedIndex && newSelectIndex != -1) {

                        ds2.getPageInfo().setType(newSelectIndex);
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 36) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    if (ds2 == null) {
                        return;
                    }
                    byte newSelect = (byte) menuWidget.focusIndex;
                    if (newSelect != ds2.getPageInfo().subIndex && newSelect != -1) {
                        ds2.getPageInfo().subIndex = newSelect;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 37) {

                    // 安全锁操作
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }

                    // Cases 1 to 3 read a dialog first, and a null input sends nothing. A server
                    // reply counted as failed by sendAndWait is only logged, and no dialog is
                    // shown. Values outside 1 to 4 do nothing.
                    switch (((Integer) selectedObject).intValue()) {
                        case 1: // 设置密码

                        {
                            final InputBox createSetBag = InputBox.createSetBag();
                            final PacketBuffer input = InputBox.readInput(createSetBag);
                            if (input != null) {
                                final String pwd = input.readString();
                                Logger.info("SafeLock.doSafeLockSetting()");
                                final PacketBuffer h = new PacketBuffer(11043);
                                h.writeString(pwd);
                                if (MsgHandler.sendAndWait(h)) {
                                    // Setting a password raises guide flags 2 and 4. Changing it
                                    // raises only 4, and removing it clears both.
                                    GameWorld.setGuideFlag(true, 2);

                                    GameWorld.setGuideFlag(true, 4);
                                    // The password just entered is formatted into the confirmation
                                    // dialog.
                                    UiHandler.openWarningDialog(TextFormat.format("H\u00e3y nh\u1edb m\u00e3 an to\u00e0n: %U", pwd));
                                } else {
                                    Logger.info("SafeLock.doSafeLockSetting() \u8bbe\u7f6e\u5b89\u5168\u9501    \u670d\u52a1\u5668\u6ca1\u6709\u56de\u5e94");
                                }
                            }
                        }
                        break;

                        case 2: // 修改密码

                        {
                            final InputBox createAlterBag = InputBox.createAlterBag();
                            final PacketBuffer input = InputBox.readInput(createAlterBag);
                            if (input != null) {
                                final String oldPwd = input.readString();
                                final String newPwd = input.readString();
                                Logger.info("SafeLock.doSafeLockAlter()");
                                final PacketBuffer h = new PacketBuffer(11044);
                                // The order matters because the reply is read in the same order:
                                // old password, then new.
                                h.writeString(oldPwd);
                                h.writeString(newPwd);
                                if (MsgHandler.sendAndWait(h)) {
                                    GameWorld.setGuideFlag(true, 4);
                                    UiHandler.openWarningDialog(TextFormat.format("H\u00e3y nh\u1edb m\u00e3 an to\u00e0n: %U", newPwd));
                                } else {
                                    Logger.info("SafeLock.doSafeLockAlter() \u4fee\u6539\u5b89\u5168\u9501  \u670d\u52a1\u5668\u6ca1\u6709\u56de\u5e94");
                                }
                            }
                        }
                        break;

                        case 3: // 解除密码
                        {
                            final InputBox createRemoveBag = InputBox.createRemoveBag();
                            final PacketBuffer input = InputBox.readInput(createRemoveBag);
                            if (input != null) {
                                final String pwd = input.readString();
                                Logger.info("SafeLock.doSafeLockRemove()");
                                final PacketBuffer h = new PacketBuffer(11045);
                                h.writeString(pwd);
                                if (MsgHandler.sendAndWait(h)) {
                                    GameWorld.setGuideFlag(false, 4);
                                    GameWorld.setGuideFlag(false, 2);
                                    UiHandler.openWarningDialog("H\u1ee7y kh\u00f3a an to\u00e0n th\u00e0nh c\u00f4ng!");
                                } else {
                                    Logger.info("SafeLock.doSafeLockRemove() \u89e3\u9664\u5b89\u5168\u9501  \u670d\u52a1\u5668\u6ca1\u6709\u56de\u5e94");
                                }
                            }
                        }
                        break;
                        case 4: // 重置密码

                        {
                            Logger.info("SafeLock.doSafeLockReset()");
                            // The reset request carries no body. The message shown comes from the
                            // pending reply, and nothing is shown if that reply is null.
                            final PacketBuffer h = new PacketBuffer(11047);
                            if (MsgHandler.sendAndWait(h)) {
                                final PacketBuffer t = MsgHandler.getPending();
                                if (t != null) {
                                    final String msg = t.readString();
                                    UiHandler.openWarningDialog(msg);
                                }
                            } else {
                                Logger.info("SafeLock.doSafeLockReset() \u91cd\u7f6e\u5b89\u5168\u9501  \u670d\u52a1\u5668\u6ca1\u6709\u56de\u5e94 ");
                            }
                        }
                        break;
                    }
                } else if (type == 38) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Player2 pageMsg = ds2.getPageMenu();
                    int newSelect = menuWidget.focusIndex;
                    // focusIndex is an int but the stored jobIndex is a byte, so an index of 128
                    // or more never compares equal once stored. For example, 130 is stored as
                    // -126, and picking it again resets the page again. Choosing the same index
                    // also forces a reset whenever mode is not yet 1.
                    if (newSelect != pageMsg.jobIndex || pageMsg.mode != 1) {
                        pageMsg.mode = 1;
                        pageMsg.jobIndex = (byte) newSelect;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 39) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Player2 pageMsg = ds2.getPageMenu();
                    int newSelect = menuWidget.focusIndex;
                    if (newSelect != pageMsg.sexIndex || pageMsg.mode != 1) {
                        pageMsg.mode = 1;
                        pageMsg.sexIndex = (byte) newSelect;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 40) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Player2 pageMsg = ds2.getPageMenu();
                    int newSort = menuWidget.focusIndex;
                    if (newSort != pageMsg.sortIndex || pageMsg.mode != 1) {
                        pageMsg.mode = 1;
                        pageMsg.sortIndex = (byte) newSort;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 44) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Player2 pageMsg = ds2.getPageMenu();
                    int newSort = menuWidget.focusIndex;
                    // Types 44 and 45 compare only the index and leave mode untouched, unlike 38
                    // to 40.
                    if (newSort != pageMsg.masterJobIndex) {
                        pageMsg.masterJobIndex = (byte) newSort;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 45) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Player2 pageMsg = ds2.getPageMenu();
                    int newSort = menuWidget.focusIndex;
                    if (newSort != pageMsg.masterStatusIndex) {
                        pageMsg.masterStatusIndex = (byte) newSort;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 46) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Photo.handleAlbumMenuSelect(ds2, parent, menuWidget.focusIndex);
                } else if (type == 48) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    doStorageRefreshMenu(parent, (Integer) selectedObject);
                } else if (type == 49) {
                    // 选区
                    if (!(selectedObject instanceof ServerInfo)) {
                        // A selection that is not a ServerInfo still marks the widget ready.
                        // Everything is cleared only when the server check returns true.
                        widget.markReady();
                        return;
                    }
                    if (connectToServer(null, (ServerInfo) selectedObject, true)) {
                        UiHandler.clearAll();
                    }
                } else if (type == 50) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    PetRaiders pageMsg = ds2.getPageRaiders();
                    int newSelect = menuWidget.focusIndex;
                    // Type 50 resets the page but does not remove 16, unlike its neighbours.
                    if (newSelect != pageMsg.jobIndex) {
                        pageMsg.jobIndex = (byte) newSelect;
                        ds2.reset();
                    }
                } else if (type == 51) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    MountRaiders pageMsg = ds2.getPageMountRaiders();
                    int newSelect = menuWidget.focusIndex;
                    if (newSelect != pageMsg.levelIndex) {
                        pageMsg.levelIndex = (byte) newSelect;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 52) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    Raider pageMsg = ds2.getPageRaider();
                    int newSelect = menuWidget.focusIndex;
                    if (newSelect != pageMsg.type) {
                        pageMsg.type = (byte) newSelect;
                        ds2.reset();
                        UiHandler.removeById(16);
                    }
                } else if (type == 53 || type == 54) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }

                    // 16 is removed after both 53 and 54, whatever the layer processing did.
                    handlePlayerRaidersLayer(parent, (Integer) selectedObject);
                    UiHandler.removeById(16);
                } else if (type == 55) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    processPlayerRaidersCommentLayer(parent, (Integer) selectedObject);
                } else if (type == 56) {

                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    Enchant.changeShopType(parent, ((Integer) selectedObject).intValue());
                }
            // This is reached only by branches that did not return early. Every guard above skips
            // it unless it called markReady itself.
            widget.markReady();
        }
    }

    public static void dispatchEventCode(UiHandler doing, int eventCode, GameItem item) {
        // A null item is ignored for every code. Unlisted codes do nothing.
        if (item == null) {
            return;
        }
        switch (eventCode) {
            case 11119:
                GameWorld.sendBonusInfo(item, doing);
                break;
            case 11118:
                GameWorld.sendItemInfo(item, doing);
                break;
            case 11117:
                GameWorld.buyItem(item, doing);
                break;

            default:
        }
    }
    /**
     * Forwards with no third argument, the same way type 25 selections forward with no widget.
     */
    public final static void applyActionCode(UiHandler widget, int code) {
        handleAction(widget, code, null);
    }

    /*
     * A static dispatcher for UI action codes. Its single held instance is used as the event handler
     * for menus it builds, such as the one in action 11288.
     */

    /** Dispatches a UI action code to the screen or request that handles it. */
    public static final void handleAction(UiHandler ui, int actionId, Entity entity) {
        // Owner and model are set only when the ui's data is a PagedList; model is its chat
        // message. Actions 902/903, 11250, 11251 and 11286 depend on them and do nothing when
        // they are null.
        PagedList owner = null;
        if (ui != null && ui.getData() instanceof PagedList) {
            owner = (PagedList) ui.getData();
        }
        Message model = null;
        if (owner != null) {
            model = owner.getPageMessage();
        }
        // Several cases end in break rather than return. Since no code follows the switch, both
        // simply end the call. Code added after the switch would run only for the break paths and
        // for unknown codes.
        switch (actionId) {
            case 51:
                // Action 51 acts only while a link is pending. Both link fields are cleared after
                // opening, so a repeat of the action does not reopen it.
                if (GameCanvas.mapRenderer != null) {
                    Logger.openUrl(GameCanvas.mapRenderer.url);
                    GameCanvas.mapRenderer = null;
                    GameCanvas.dirty = false;
                    UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                    return;
                }
                break;
            case 53:
                // Action 53 discards the pending link without opening it. Both fields are reset
                // together so the notification state matches.
                GameCanvas.mapRenderer = null;
                GameCanvas.dirty = false;
                UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                return;
            case 902:
            case 903:
                {
                    if (owner == null) {
                        return;
                    }
                    // The action code itself is passed on, so 902 and 903 each turn their own
                    // page.
                    owner.navigateTo(actionId);
                    return;
                }
            case 935:
            case 11209:
                {
                    UiHandler.createInventoryUI(GameWorld.currentPlayer, -1);
                    return;
                }
            case 936:
            case 11204:
                UiHandler.openSettingsUI((byte) 0);
                return;
            case 937:
                {
                    // The prefix text must be in the buffer before appendBrokenItems writes to it,
                    // because the whole buffer is shown as one message.
                    StringBuffer buffer;
                    (buffer = new StringBuffer())
                            .append("H\u00e3y v\u00e0o ti\u1ec7m trang b\u1ecb s\u1eeda trang b\u1ecb!\nC\u00e1c trang b\u1ecb h\u1ecfng");
                    GameWorld.currentPlayer.bag.appendBrokenItems(false, buffer);
                    UiHandler.openWarningDialog(buffer.toString());
                    return;
                }
            case 938:
                UiHandler.createInventoryUI(GameWorld.currentPlayer, 1);
                return;
            case 941:
            case 11249:
                UiHandler.openSettingsUI((byte) 0);
                return;
            case 942:
                UiHandler.openBagUI(GameWorld.currentPlayer, 5);
                return;
            case 944:
                GameWorld.refreshOrExit();
                return;
            case 945:
                UiHandler.createPanelUI(GameWorld.currentPlayer, -1);
                return;
            case 946:
                // The player menu opens only over a layer: the map's selected player gets it over
                // the world HUD, with the nearby-players entries (kind 0).
                Player2.showPlayerMenu(WorldHud.mainDialog, GameWorld.getSelectedPlayer(), 0);
                return;
            case 947:
                UiHandler.createPanelUI(GameWorld.getSelectedPlayer(), -1);
                return;
            case 11000:
                {
                    InputBox.openForEntity(entity, false);
                    return;
                }
            case 11001:
                {
                    if (entity == null) {
                        return;
                    }
                    UiHandler panel;
                    // Short-circuit order matters here. The panel with id 60 is looked up and
                    // notified only after sendRequest succeeds. If the panel is not open, the
                    // request still stands, but the case falls through to the end.
                    if (Player2.handleFriendAction((byte) 0, (byte) 1, new Integer(entity.getId())) && (panel = UiHandler.findById(60)) != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11002:
                {
                    if (entity == null) {
                        return;
                    }
                    UiHandler panel;
                    if (Player2.handleFriendAction((byte) 1, (byte) 1, new Integer(entity.getId())) && (panel = UiHandler.findById(60)) != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11003:
                if (entity != null) {
                    PacketBuffer request;
                    MsgHandler.send(request = MsgHandler.createDuelRequest(entity.getId()));
                    UiHandler.openWarningDialog("\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u quy\u1ebft \u0111\u1ea5u...");
                    return;
                }
                break;
            case 11004:
                if (entity != null) {
                    // The target request is sent only after the safe lock is verified. A failed
                    // check ends the action with no request sent.
                    if (!SafeLock.verifySafeLock()) {
                        return;
                    }
                    PacketBuffer request;
                    MsgHandler.send(request = MsgHandler.createTargetRequest(entity.getId()));
                    return;
                }
                break;
            case 11005:
                {
                    City profile;
                    UiHandler.showCity(profile = City.load(entity.getId()));
                    return;
                }
            case 11006:
                if (entity != null) {
                    UiHandler.openPhotoList(entity);
                    return;
                }
                break;
            case 11007:
                {
                    PlayerCard.showCardMenu(entity, PlayerCard.viewPlayerCard(entity), ui);
                    return;
                }
            case 11008:
                {
                    Player2.invitePlayerToTeam(GameWorld.currentPlayer, entity);
                    return;
                }
            case 11009:
                {
                    Player2.requestJoinTeam(GameWorld.currentPlayer, entity);
                    return;
                }
            case 11010:
                // Kind 3 is loaded into a fresh Player2. The detail window opens only if the load
                // succeeds, but the action ends either way. Kind 5 must also be a Mercenary whose
                // details load (tryHire). Any other entity falls through.
                if (entity != null && entity.getKind() == 3) {
                    Player2 companion = new Player2();
                    if (Player2.loadPlayerDetail(entity, companion)) {
                        UiHandler.openDetailWindow(companion, Player2.getPlayerMenuKind(ui));
                    }
                    return;
                }
                if (entity != null && entity.getKind() == 5 && entity instanceof Mercenary && Mercenary.tryHire((Mercenary) entity, entity.getId(), false)) {
                    UiHandler.createMercenaryDetailUI((Mercenary) entity, (short) 3, null);
                    return;
                }
                break;
            case 11011:
                {
                    if (entity == null) {
                        return;
                    }
                    UiHandler panel = UiHandler.findById(60);
                    // Panel mode maps to request mode: 2 gives 0, 3 gives 1, and any other mode
                    // keeps the default 0. The panel may be null. It is notified only when the
                    // request succeeds and the panel exists.
                    int requestMode = 0;
                    int mode;
                    if ((mode = Player2.getPlayerMenuKind(panel)) == 2) {
                        requestMode = 0;
                    } else if (mode == 3) {
                        requestMode = 1;
                    }
                    if (Player2.handleDelete((byte) requestMode, entity.getId()) && panel != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11012:
                // Actions 11012–11015 notify the ui only when the companion operation succeeds and
                // a ui was given.
                if (Player2.disbandTeam(GameWorld.currentPlayer) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11013:
                if (Player2.leaveTeam(GameWorld.currentPlayer) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11014:
                if (Player2.kickMember(GameWorld.currentPlayer, entity) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11015:
                if (Player2.promoteLeader(GameWorld.currentPlayer, entity) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11018:
                {
                    Country.kickFromCountry(ui, entity);
                    return;
                }
            case 11036:
                UiHandler.openInfoWindow(entity, PlayerCard.viewPlayerCard(entity));
                return;
            case 11038:
                UiHandler.openInfoWindow(entity, PlayerCard.viewPlayerCard(entity));
                return;
            case 11161:
                Country.showAppointMenu(ui, entity);
                return;
            case 11162:
                Country.yieldThrone(ui, entity);
                return;
            case 11182:
                {
                    GameWorld.confirmDecompose(ui);
                    return;
                }
            case 11198:
                {
                    Enchant.doAbsorb(ui, (byte) 2);
                    return;
                }
            case 11200:
                UiHandler.createInventoryUI(GameWorld.currentPlayer, -1);
                return;
            case 11201:
                UiHandler.openItemDialog(GameWorld.currentPlayer, (byte) 0, null, null, null);
                return;
            case 11202:
                // The team tab of the players screen (73); an escort scene shows its own team under
                // this same code (Escort.handleEscortEvent).
                UiHandler.showNearbyPlayers(1);
                return;
            case 11203:
                UiHandler.createPanelUI(GameWorld.currentPlayer, (byte) 2);
                return;
            case 11205:
                {
                    int filter = -1;
                    // Flag 32768 (1 << 15) limits the bag to filter 5. Otherwise -1 opens it
                    // unfiltered.
                    if (GameWorld.currentPlayer.hasFlag(32768)) {
                        filter = 5;
                    }
                    UiHandler.openBagUI(GameWorld.currentPlayer, filter);
                    return;
                }
            case 11206:
                {
                    InputBox.openForId(-1, true);
                    return;
                }
            case 11207:
                {
                    UiHandler.createTabPanel((byte) 0, 12);
                    return;
                }
            case 11208:
                UiHandler.openBagUI(GameWorld.currentPlayer, 0);
                return;
            case 11210:
            case 11225:
                {
                    GameWorld.currentPlayer.refresh();
                    UiHandler.createInventoryUI(GameWorld.currentPlayer, 0);
                    return;
                }
            case 11211:
                {
                    Country.loadCountry(GameWorld.currentPlayer.getGroupId());
                    return;
                }
            case 11212:
                {
                    City profile;
                    UiHandler.showCity(profile = City.load(GameWorld.currentPlayer.getId()));
                    return;
                }
            case 11213:
                UiHandler.createPanelUI(GameWorld.currentPlayer, (byte) 1);
                return;
            case 11214:
                {
                    Country.loadCountryView(GameWorld.currentPlayer.getGroupId());
                    return;
                }
            case 11216:
                {
                    UiHandler.createTabPanel((byte) 0, 13);
                    return;
                }
            case 11217:
                UiHandler.openStrategyGuide((byte) 1);
                return;
            case 11218:
                UiHandler.openMonsterList();
                return;
            case 11219:
                UiHandler.openListWindow((byte) 0, ui);
                return;
            case 11220:
                UiHandler.showNearbyPlayers(0);
                return;
            case 11221:
                UiHandler.createTabPanel((byte) 0, -1);
                return;
            case 11222:
                UiHandler.openInfoWindow((Entity) GameWorld.currentPlayer,
                        PlayerCard.viewPlayerCard((Entity) GameWorld.currentPlayer));
                return;
            case 11223:
                {
                    UiHandler.createInventoryUI(GameWorld.currentPlayer, 34);
                    return;
                }
            case 11224:
                UiHandler.openBagUI(GameWorld.currentPlayer, 1);
                return;
            case 11226:
                UiHandler.openSimpleWindow();
                return;
            case 11227:
                {
                    UiHandler.openDialog("Th\u00f4ng b\u00e1o game", GameWorld.noticeText);
                    return;
                }
            case 11228:
                GameWorld.handleOption((byte) 1, true);
                return;
            case 11229:
                UiHandler.openRoomScreen(GameWorld.currentPlayer);
                return;
            case 11230:
                GameWorld.jumpToDefault();
                return;
            case 11231:
                GameWorld.handleOption((byte) 3, true);
                return;
            case 11232:
                {
                    // All panels are closed before the reset request is sent and awaited.
                    UiHandler.clearAll();
                    PacketBuffer request;
                    MsgHandler.sendAndWait(request = MsgHandler.createResetRequest());
                    return;
                }
            case 11233:
                {
                    String[] labels;
                    // The menu width is the measured label width plus 10. For example, labels
                    // measuring 80 give a menu 90 wide.
                    int width = TextFormat.maxWidth(labels = CommandDispatcher.menuLabels) + 10;
                    UiHandler.createMenuWithDefault(labels, null, width, new CommandDispatcher(), (short) 0, null);
                    return;
                }
            case 11234:
                {
                    GameWorld.confirmSale(ui);
                    return;
                }
            case 11235:
                {
                    GameWorld.collectReward(ui);
                    return;
                }
            case 11236:
                {
                    GameWorld.showSaleStatus();
                    return;
                }
            case 11237:
                {
                    UiHandler.createInventoryUI(GameWorld.currentPlayer, 31);
                    return;
                }
            case 11241:
                {
                    if (ui == null) {
                        return;
                    }
                    GWidget widget;
                    // Widget 5 must carry an Integer as its data, since the cast throws on any
                    // other type. With no widget or no data, the action ends silently.
                    if ((widget = ui.getChildById(5)) != null && widget.getUserData() != null) {
                        int targetId;
                        InputBox.openForId(targetId = ((Integer) widget.getUserData()).intValue(), false);
                        return;
                    }
                    return;
                }
            case 11242:
                UiHandler.openRankList();
                return;
            case 11243:
                // The chat window (64) from the world, on the channel of all messages.
                UiHandler.createChatMsgUI(-1);
                return;
            case 11244:
                UiHandler.openCardWindowOrError();
                return;
            case 11245:
                {
                    UiHandler.openSystemSettings();
                    return;
                }
            case 11246:
                if (entity != null) {
                    UiHandler.openPhotoList(entity);
                    return;
                }
                break;
            case 11247:
                GameWorld.exitGame();
                return;
            case 11248:
                GameWorld.doRelationFly(entity);
                return;
            case 11250:
                if (model != null) {
                    model.showItemTooltip(entity);
                    return;
                }
                break;
            case 11251:
                if (model != null) {
                    model.showCardDialog(entity);
                    return;
                }
                break;
            case 11252:
                {
                    Player2.sendApprenticeRequest(entity);
                    return;
                }
            case 11253:
                {
                    UiHandler panel;
                    // The panel is notified only after the master relation is dismissed and the
                    // panel is open; otherwise the case falls through.
                    if (Player2.changeFriendRemark2(entity) && (panel = UiHandler.findById(60)) != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11254:
                {
                    GameWorld.modifyPlayerInfo();
                    return;
                }
            case 11255:
                GameWorld.modifyAccount();
                return;
            case 11256:
                UiHandler.openRoomScreen(GameWorld.currentPlayer);
                return;
            case 11257:
                // The camera: a picture taken and saved goes to the player's album.
                Photo.canTakePhoto();
                return;
            case 11267:
                // The player's own album.
                UiHandler.openPhotoList(GameWorld.currentPlayer);
                return;
            case 11258:
                {
                    Logger.openUrl("http://portal.example");
                    return;
                }
            case 11259:
                GameWorld.openAccountMenu();
                return;
            case 11260:
                UiHandler.openRoomScreen(GameWorld.currentPlayer);
                return;
            case 11261:
                {
                    UiHandler.openWarningDialog("Li\u00ean h\u1ec7 CS:  C\u00f3 th\u1ec3 v\u00e0o game \u2013H\u1ec7 th\u1ed1ng - Li\u00ean h\u1ec7 CS. Li\u00ean l\u1ea1c th\u01b0 v\u1edbi CS, CS th\u00f4ng qua th\u01b0 tr\u1ea3 l\u1eddi c\u00e1c v\u1ea5n \u0111\u1ec1 c\u1ee7a b\u1ea1n.\nEmail: hotro@support.example\nHotline: 1900 0000");
                    return;
                }
            case 11262:
                {
                    int unused = 0;
                    GameWorld.resetPassword();
                    return;
                }
            case 11264:
                {
                    GameWorld.findPassword();
                    return;
                }
            case 11265:
                {
                    GameWorld.cancelBind();
                    return;
                }
            case 11266:
                {
                    Player2.loadVipInfo();
                    return;
                }
            case 11270:
                {
                    GameWorld.changePassword();
                    return;
                }
            case 11279:
                return;
            case 11280:
                if (entity != null) {
                    GameWorld.openEntityById(entity.getId());
                    return;
                }
                break;
            case 11281:
                WorldMap.enterWorldMap();
                return;
            case 11282:
                UiHandler.createShopUI((byte) 0);
                return;
            case 11283:
                UiHandler.createCountryAction(new Country(-1), (byte) 1);
                return;
            case 11284:
                UiHandler.openSettingsUI((byte) 0);
                return;
            case 11285:
                return;
            case 11286:
                if (model != null) {
                    Country.loadCountryView(model.count);
                    return;
                }
                break;
            case 11287:
                UiHandler.openPlayerEventWindow();
                return;
            case 11288:
                {
                    Vector items = new Vector<>();
                    Vector values = new Vector<>();
                    Vector tags = new Vector<>();
                    // Items and values are parallel lists. The first item has value -1. Mode 2
                    // adds items with values 2, 3 and 4; any other mode adds one item with value
                    // 1. The menu is handled by this class's instance under id 37.
                    Logger.addMenuItem(items, Strings.get(4), values, -1);
                    if (GameWorld.hasGuideFlag(2)) {
                        Logger.addMenuItemWithTag(items, Strings.get(162), values, 2, tags, -1);
                        Logger.addMenuItemWithTag(items, Strings.get(163), values, 3, tags, -1);
                        Logger.addMenuItemWithTag(items, Strings.get(164), values, 4, tags, -1);
                    } else {
                        Logger.addMenuItemWithTag(items, Strings.get(161), values, 1, tags, -1);
                    }
                    UiHandler.createMenuWithDefault(Logger.toStringArray(items), values, -1, getInstance(), (short) 37, null);
                    return;
                }
            case 11289:
                doActorBuyEvent(ui, 11289);
                return;
            case 11290:
            case 11291:
                // Both codes show the character's achievements; 11291 (a character listed in the
                // shop) compares them with the player's own.
                if (entity instanceof Player3) {
                    UiHandler.createSeeAchieveUI((Player3) entity, actionId == 11291);
                }
                // With no character (the system menu's entry) 11290 opens the player's own
                // achievements and titles, the one way into that window.
                if (entity == null && actionId == 11290) {
                    UiHandler.createTitleUI();
                }
                return;
            case 11292:
                Player2.showSellActorInfo(entity, (byte) 1, null);
                return;
            case 11293:
                Player2.showSellActorInfo(entity, (byte) 2, null);
                return;
            case 11294:
                Player2.showSellActorInfo(entity, (byte) 4, null);
                return;
            case 11295:
                Player2.showSellActorInfo(entity, (byte) 6, null);
                return;
            case 11296:
                Player2.showSellActorInfo(entity, (byte) 7, null);
                return;
            case 11297:
                Player2.showSellActorInfo(entity, (byte) 8, null);
                return;
            case 11299:
                if (entity != null) {
                    // The entity is cast to Player2, so this action must only be raised for a
                    // character listed in the shop. The album shown is the seller's: a kind-3
                    // album owner (as the album lists build them) with the listing's seller id.
                    Entity preview;
                    (preview = new Entity((byte) 3)).setId(((Player2) entity).getSellerId());
                    UiHandler.openPhotoList(preview);
                    return;
                }
                break;
            case 11301:
                {
                    GameWorld.sendEmailPassword(false);
                    return;
                }
            case 11302:
                Player2.openVipDialog((GameItem) null, (UiHandler) null);
                return;
            case 11305:
                UiHandler.createMasterListUI();
                return;
            case 11306:
                UiHandler.createLotteryDrawUI((byte) 0);
                return;
            case 11309:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    PacketBuffer response;
                    // The && chain keeps a fixed order: a current player, a prompt answer other
                    // than 20, then a passed safe lock. Only after all three is packet 13544 sent
                    // and awaited. The reply is shown only when a pending response exists, so a
                    // declined prompt or failed lock never reaches the server.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.get(15),
                            "C\u00f3 \u0111\u1ed3ng \u00fd tham gia s\u1ef1 ki\u1ec7n li\u00ean server kh\u00f4ng? ", 3))
                            != 20 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13544)) && (response = MsgHandler.getPending()) != null) {
                        UiHandler.openWarningDialog(response.readString());
                    }
                    return;
                }
            case 11310:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    // Same order as action 11309, but with packet 13545. The success text is fixed
                    // and no response is read.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.get(15),
                            "C\u00f3 h\u1ee7y b\u00e1o danh s\u1ef1 ki\u1ec7n li\u00ean server kh\u00f4ng? ", 3)) != 20
                            && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13545))) {
                        UiHandler.openWarningDialog("H\u1ee7y b\u00e1o danh th\u00e0nh c\u00f4ng!");
                    }
                    return;
                }
            case 11311:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    PacketBuffer response;
                    // Same flow as action 11309 with packet 13546. The server's string is shown as
                    // the result.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.get(15),
                            "C\u00f3 \u0111\u1ed3ng \u00fd tham gia s\u1ef1 ki\u1ec7n qu\u1ed1c gia li\u00ean server kh\u00f4ng? ",
                            3)) != 20 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13546)) && (response = MsgHandler.getPending()) != null) {
                        UiHandler.openWarningDialog(response.readString());
                    }
                    return;
                }
            case 11312:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    // Same flow as action 11310 with packet 13547. The fixed success text is shown
                    // without reading a response.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.get(15),
                            "C\u00f3 h\u1ee7y b\u00e1o danh s\u1ef1 ki\u1ec7n qu\u1ed1c gia li\u00ean server kh\u00f4ng?",
                            3)) != 20 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13547))) {
                        UiHandler.openWarningDialog("H\u1ee7y b\u00e1o danh th\u00e0nh c\u00f4ng!");
                    }
                    return;
                }
            case 11314:
                // Escort robbing: the list of escort teams on the road (the debug menu's entry for
                // this code).
                UiHandler.createQuestTeamUI();
                return;
            case 11315:
                Player2.showSellActorInfo(entity, (byte) 9, null);
                return;
            case 11317:
                {
                    UiHandler.openWarningDialog("Ch\u1ee9c n\u0103ng n\u00e0y ch\u01b0a m\u1edf!");
                    return;
                }
            case 11318:
                SpriteGuide.runGuide((byte) 2, null, null);
                return;
            case 11319:
                GameWorld.busy2 = false;
                UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                return;
            case 11321:
                GameWorld.browseShop((short) 4, (Npc) null);
                return;
            case 11322:
                SkyArena.enter(null, true);
                return;
            case 11324:
                CountryBoss.openCountryBoss(true, null);
                return;
            case 11325:
                return;
            case 11326:
                {
                    PacketBuffer request;
                    PacketBuffer response;
                    // Action 11326 is a two-step exchange. Packet 14550 returns a status byte and
                    // then a string, and they must be read in that order. A negative status means
                    // the string is an error to show. Otherwise the string becomes the
                    // confirmation prompt. Only choice 10 goes on to the safe-lock check and
                    // packet 14549, whose reply has the same byte-then-string layout.
                    if (MsgHandler.sendAndWait(request = new PacketBuffer(14550)) && (response = MsgHandler.getPending()) != null) {
                        byte status = response.readByte();
                        Logger.log((Object) new StringBuffer().append("CountryBoss.doCountryBossActivity() rssee = ")
                                .append(status).toString());
                        if (status < 0) {
                            UiHandler.openWarningDialog(response.readString());
                            // This break leaves the switch, and nothing follows the switch, so it
                            // ends the call just like return.
                            break;
                        }
                        String message = response.readString();
                        short choice;
                        PacketBuffer confirmRequest;
                        PacketBuffer confirmResponse;
                        // Unlike the event sign-ups, this prompt proceeds only on result 10, not
                        // on anything other than 20.
                        if ((choice = UiHandler.selectOption(Strings.get(15), message, 3)) == 10 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(confirmRequest = new PacketBuffer(14549))
                                && (confirmResponse = MsgHandler.getPending()) != null) {
                            byte result = confirmResponse.readByte();
                            Logger.log((Object) new StringBuffer().append("CountryBoss.doCountryBossActivity() rsreq = ")
                                    .append(result).toString());
                            if (result < 0) {
                                UiHandler.openWarningDialog(confirmResponse.readString());
                                break;
                            }
                            UiHandler.openWarningDialog("Qu\u1ed1c gia \u0111\u00e3 k\u00edch ho\u1ea1t Qu\u1ed1c Gia C\u00f4ng Th\u00e0nh, sau khi h\u1ec7 th\u1ed1ng m\u1edf s\u1ef1 ki\u1ec7n n\u00e0y, m\u1ecdi th\u00e0nh vi\u00ean h\u00e3y t\u1edbi tham chi\u1ebfn \u0111\u00fang gi\u1edd.");
                        }
                    }
                    return;
                }
            case 11330:
                UiHandler.createPetRaidersUI();
                return;
            case 11331:
                UiHandler.createMountRaidersUI2();
                return;
            case 11332:
                UiHandler.createPlayerRaidersUI();
                return;
            case 11333:
                {
                    InputBox dialog;
                    // The dialog is created first, and the hint is attached to it before waiting
                    // for input. A null input sends nothing. The text is trimmed once for the log
                    // and again for packet 16012. In the reply, the result byte comes before the
                    // message string.
                    InputBox.setHint(dialog = InputBox.create(65, "Y\u00eau c\u1ea7u c\u00f4ng l\u01b0\u1ee3c ngh\u1ec1",
                            "Nh\u1eadp h\u01b0\u1edbng tu luy\u1ec7n c\u1ee7a nh\u00e2n v\u1eadt, vd: B\u1ea1o L\u1ef1c Xu\u1ea5t Th\u1ee7 (Kh\u00f4ng qu\u00e1 7 t\u1eeb).",
                            "", 100, 0),
                            "B\u1ea5t lu\u1eadn l\u00e0 m\u00f4n ph\u00e1i n\u00e0o, ch\u1ec9 c\u1ea7n \u0111\u1ee7 m\u1ea1nh v\u00e0 t\u1ef1 nguy\u1ec7n \u0111\u1ec1 c\u1eed, s\u1ebd c\u00f3 c\u01a1 h\u1ed9i tr\u1edf th\u00e0nh \"Ng\u00f4i Sao \u0110\u1ec1 C\u1eed\", \u0111\u01b0\u1ee3c v\u1ea1n ng\u01b0\u1eddi y\u00eau m\u1ebfn.\nCh\u00fa \u00fd: sau khi GM \u0111\u1ec1 c\u1eed, ng\u01b0\u1eddi ch\u01a1i kh\u00e1c c\u00f3 th\u1ec3 xem t\u00ecnh h\u00ecnh h\u1ecdc skill v\u00e0 \u0111i\u1ec3m c\u1ee7a b\u1ea1n.Gi\u1edbi h\u1ea1n TOP50 ng\u01b0\u1eddi ch\u01a1i t\u1ef1 \u0111\u1ec1 c\u1eed trong BXH l\u1ecbch s\u1eed thu\u1ed9c t\u00ednh chi\u1ebfn \u0111\u1ea5u.");
                    PacketBuffer input;
                    if ((input = InputBox.readInput(dialog)) != null) {
                        String text = input.readString();
                        Logger.log((Object) new StringBuffer().append("PlayerRaiders.doApplyPlayerRaiders() str = ")
                                .append(text.trim()).toString());
                        PacketBuffer request;
                        (request = new PacketBuffer(16012)).writeString(text.trim());
                        PacketBuffer response;
                        if (MsgHandler.sendAndWait(request) && (response = MsgHandler.getPending()) != null) {
                            byte result = response.readByte();
                            Logger.log((Object) new StringBuffer().append("PlayerRaiders.doApplyPlayerRaiders() rs = ")
                                    .append(result).toString());
                            UiHandler.openWarningDialog(response.readString());
                        }
                    }
                    return;
                }
            case 11334:
                GameWorld.requestShopData();
                return;
            case 11335:
                GameWorld.requestNpcAward();
                return;
            case 11336:
                if (entity != null) {
                    Player2.changeFriendRemark(entity);
                    return;
                }
                break;
            case 11340:
                GameWorld.requestInviteCode();
                return;
            case 11341:
                GameWorld.browseShop((short) 10007, (Npc) null);
                return;
            case 11344:
                LoginLotteryDraw.doEnter();
                return;
            case 11346:
                ChatUp.doChatUp(entity.getId());
                return;
            case 11348:
                UiHandler.openRankList();
                return;
            case 11350:
                Arena.enterArena((byte) 1, true);
                return;
            case 11351:
                Arena.enterArena((byte) 2, true);
                return;
            case 11353:
                ChargeActivity.requestActivityList();
                return;
            case 11354:
                return;
            case 11355:
                UiHandler.createOnLineRewardUI();
                // Unlike its neighbours, this case opens the panel and then breaks. That has the same
                // effect as return, since nothing follows the switch.
                break;
            case 30104:
                processCountryLayer(ui, actionId);
                return;
            default:
                break;
        }
    }

    /**
     * Connects to the server in a fixed order: reject null, reject status 4, divert to a code
     * dialog, open the socket, then check the version. Returns true only when every step passes.
     * Only then is the server recorded as current.
     */
    public static final boolean connectToServer(UiHandler ui, ServerInfo server, boolean loadCharacters) {
        if (server == null) {
            UiHandler.openWarningDialog("Server tr\u1ed1ng!");
            return false;
        }
        if (server.status == 4) {
            UiHandler.openWarningDialog("Server \u0111ang b\u1ea3o tr\u00ec!");
            return false;
        }
        ServerInfo codeServer;
        // When the code server demands a code, no connection is made here and the result is always
        // false. The dialog is opened only if a ui is given and the dialog is created; either way
        // the caller sees false.
        if ((codeServer = server.getArea()) != null && codeServer.requiresCode) {
            InputBox dialog;
            if (ui != null && (dialog = InputBox.createCodeDialog("M\u00e3 ki\u1ec3m tra")) != null) {
                dialog.setParent(ui);
                dialog.setServer(codeServer);
            }
            return false;
        }
        if (!MsgHandler.connect(server.host, server.port)) {
            UiHandler.openWarningDialog("Ca\u0301 m\u00e2\u0323p c\u0103\u0301n ca\u0301p r\u00f4\u0300i...");
            return false;
        }
        // The status text is set before the blocking send, so it describes the step being waited
        // on.
        MsgHandler.statusText = "Ki\u1ec3m tra phi\u00ean b\u1ea3n...";
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.createVersionCheck())) {
            return false;
        }
        // The character-list outcome is not checked. The server becomes current once the version
        // check succeeds, even if that request fails.
        if (loadCharacters) {
            requestCharacterInfo();
        }
        // The current server is set last, so any earlier failure leaves the previous current
        // server in place.
        ServerInfo.setSelected(server);
        return true;
    }

    /**
     * Requests the character list. The world state moves to 6 only when the request and wait
     * succeed. On failure the status text stays as set.
     */
    public static final void requestCharacterInfo() {
        MsgHandler.statusText = "L\u00e2\u0301y th\u00f4ng tin nh\u00e2n v\u1eadt...";
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.createCharacterListRequest())) {
            return;
        }
        GameWorld.changeStage(6);
    }

    // ===== Equip popup processing =====

    private void processEquipPopLayer(UiHandler container, int eventType) {
        // Only events on a popup inside a tab are handled. A popup with no parent, no player on
        // the root window, no item panel at child id 4 or no item is ignored.
        UiHandler parentTab;
        if ((parentTab = container.getParent()) == null) {
            return;
        }

        PagedList pubTab = parentTab.getPagedList();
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
                    if (GameWorld.useItem(player, item)) {
                        UiHandler.updatePlayerEquipUI(parentTab, player, false);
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
                    UiHandler.updateItemInfo(container, player, item, true);
                    popupLabel.setText(Strings.get(9));
                    // the same label now toggles back to the short view
                    popupLabel.setEvent(11110);
                    return;

                case 11099:
                    if (GameWorld.identifyItem(parentTab, player, item, null)) {
                        break;
                    }
                    return;

                case 11100:
                    GameWorld.showAttachItemMenu(player, item, container);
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
                    UiHandler.updatePlayerEquipUI(parentTab, player, false);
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
                    if (item.isScroll()) {
                        container.markReady();
                        appraiseFromBag(player, parentTab);
                        return;
                    }
                    // Each of these branches returns, so generic use is never attempted for an
                    // item caught here.
                    if (item.type == 31) {
                        Skill.doUseLearnSkillItem(container, item, false, null, null);
                        return;
                    }
                    if (179 == item.itemId) {
                        PetGuideList.requestPetGuideList(item);
                        return;
                    }
                    if (180 == item.itemId) {
                        PetGuide.loadPetGuide(item);
                        return;
                    }
                    if (181 == item.itemId) {
                        Enchant.requestEnchantList(item, false, null);
                        container.markReady();
                        return;
                    }
                    if (182 == item.itemId) {
                        Skill.doUseFormationBookItem(item, parentTab);
                        container.markReady();
                        return;
                    }
                    if (GameWorld.equipItemFlagged(player, item, true)) {
                        UiHandler.updatePlayerEquipUI(parentTab, player, false);
                        break;
                    }
                    return;

                case 11105:
                    UiHandler.openWarningDialog("Ch\u1ee9c n\u0103ng \u0111ang nghi\u00ean c\u1ee9u!");
                    return;

                case 11106:
                    UiHandler.openItemDialog(GameWorld.currentPlayer, (byte) 1, item, null, parentTab);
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
                    UiHandler.updateItemInfo(container, player, item, false);
                    popupLabel.setText(Strings.get(3));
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
                    if (Country.storeItemToCountry(pubTab.getPageSorter(), player, item)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11114:
                    if (pubTab == null) {
                        return;
                    }
                    if (Country.exchangeItem(pubTab.getPageSorter(), item)) {
                        parentTab.notifyHandler(50);
                    }
                    container.markReady();
                    return;

                case 11115:
                    if (pubTab == null) {
                        return;
                    }
                    if (Country.withdrawItem(pubTab.getPageSorter(), item)) {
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
                    if (GameWorld.sellItem(player, item)) {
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
                    doStorageRefreshMenu(parentTab, 11194);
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
                    Country.viewStoragePet(item);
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

        String[] labels = GameWorld.getItemLabels(itemList, true);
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
            UiHandler.updatePlayerEquipUI(container, player, false);
            return;
        } else if (eventType == 50 || eventType == 107) {
            UiHandler.updatePlayerEquipUI(container, player, false);
            return;
        } else if (eventType == 17) {
            PacketBuffer pk = InputBox.requestInput(18);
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

            // The item is the one of the paged list, or on the bag window (no list) and in the old
            // market (no item in the list) the bag cell the form was opened for.
            GameItem goods = container.getData() instanceof PagedList ? ((PagedList) container.getData()).getPageItem() : null;
            if (goods == null && container.getMenuAt(34) != null) {
                goods = (GameItem) container.getMenuAt(34).focused.getUserData();
            }
            if (BonusItem.submitGoodsSell(player, goods, (byte) nums, numType3, numType3_001)) {
                Vector ver = BonusItem.getEffectTextOrNone();
                // In mode 41 the pending items replace the open sell page and event 108 redraws
                // it. Every other mode keeps them in itemListA and rebuilds the whole panel.
                switch (container.getMode()) {
                    case 41: // sell list refresh
                        ((PagedList) container.getData()).setPageObjList(ver);
                        container.notifyHandler(108);
                        return;

                    default:
                        GameWorld.itemListA = ver;
                        UiHandler.updatePlayerEquipUI(container, player, false);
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
                UiHandler.updatePlayerEquipUI(container, player, false);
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
                        if ((vec = GameWorld.getItemsForSlot(itemType = (byte) x.getEvent())) == null || vec.size() == 0) {
                            return;
                        }

                        vec.insertElementAt(null, 0);

                        String[] items = GameWorld.getItemLabels(vec, true);

                        int maxWidth;
                        // The menu is at least centerX wide even when every label is shorter.
                        if ((maxWidth = TextFormat.maxWidth(items)) < GameCanvas.centerX) {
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

                case 240:
                    // A tab: the window shows the view it names.
                    UiHandler.updatePlayerEquipUI(container, player, false);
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
        if ((child = container.getRootWindow().getLayer(0)) != null && child instanceof Tooltip) {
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
            tp.setTimeout(Tooltip.estimateHeight(title));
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

        if (label.equals(Strings.get(82))) {
            GameWorld.sortBag(ui);
        } else if (label.equals(Strings.get(160))) {
            GameWorld.decomposeItems(ui);
        } else if (label.equals("H\u1ea5p Thu")) {
            Enchant.doAbsorb(ui, (byte) 1);
        } else if (label.equals(Strings.get(98))) {
            // This action is passed a null UI, unlike its neighbours.
            handleAction((UiHandler) null, 11236, (Entity) null);
        } else if (label.equals(Strings.get(83))) {
            handleAction(ui, 11234, (Entity) null);
        } else if (label.equals(Strings.get(84))) {
            handleAction(ui, 11235, (Entity) null);
        } else if (label.equals(Strings.get(113))) {
            GridWindow buy;
            // A missing grid or an empty focused entry shows a warning and returns before the
            // tooltip is hidden.
            if ((buy = ui.getMenuAt(34)) == null || buy.focused.getUserData() == null) {
                UiHandler.openWarningDialog("Ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m treo b\u00e1n!");
                return;
            }

            GameItem cur = (GameItem) buy.focused.getUserData();
            InputBox.createSellInput(cur.slot).attachTo(ui).setItem(cur);
        } else if (label.equals(Strings.get(118))) {
            GridWindow sell;
            if ((sell = ui.getMenuAt(41)) == null || sell.focused.getUserData() == null) {
                UiHandler.openWarningDialog("Ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m h\u1ee7y treo b\u00e1n!");
                return;
            }

            if (BonusItem.retrieveGoodsSell((BonusItem) sell.focused.getUserData())) {
                UiHandler.updatePlayerEquipUI(ui, player, false);
            }
        } else if (label.equals(Strings.get(114))) {
            GridWindow buy;
            if ((buy = ui.getMenuAt(34)) == null || buy.focused.getUserData() == null) {
                UiHandler.openWarningDialog("Ch\u01b0a ch\u1ecdn v\u1eadt ph\u1ea9m t\u01b0\u01a1ng \u1ee9ng!");
                return;
            }

            BonusItem.autoProvide(ui, (GameItem) buy.focused.getUserData());
        }
        refreshDialog(ui, null, null, true);
    }

    /**
     * Builds the context menu for an item. It uses two parallel vectors: labels in itemOptions and
     * command codes in actions, one entry per grid row. A row with a null label is hidden, and a
     * row with a null action reuses the previous row's command.
     */
    public static void buildItemMenu(final UiHandler host, final GameItem item, final int commandCode, final String category) {
        final Object subject = host.getRootWindow().getUserData();
        if (item == null) {
            return;
        }
        if (subject == null) {
            return;
        }
        final Player3 actor = (Player3) subject;
        // For a pet item in slot 1 of the current player, this opens the pet dialog in place of a
        // menu. When a pet exists, the item is bound to it first.
        if (item.isGem() && item.slot == 1 && actor == GameWorld.currentPlayer) {
            Pet currentPet = (Pet) GameWorld.currentPlayer.getCompanion();
            if (currentPet != null) {
                currentPet.data = item;
            }
            UiHandler.openDialogUI(currentPet, host);
            return;
        }
        final UiHandler menuPanel = UiHandler.create(4);
        menuPanel.setParent(host);
        // The menu's choices come back here (onEvent case 4: processEquipPopLayer).
        menuPanel.initHandler();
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
        if (!category.equals(Strings.get(0)) || item.isBound()) {
            if (category.equals(Strings.get(116))) {
                switch (commandCode) {
                    case 0: {
                        // A storage slot offers taking the item out, and a bag slot offers storing
                        // it. The cancel entry is added in either case.
                        if (target.bag.isStorageSlot((int) item.subType)) {
                            Logger.addMenuItem(itemOptions, "Lấy ra", actions, 11112);
                        } else if (target.bag.isValidBagPos2(item.subType)) {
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
                        Logger.addMenuItem(itemOptions, Strings.get(4), actions, -1);
                        break;
                    }
                    case 4: {
                        if (target.bag.isVipSlot((int) item.slot)) {
                            Logger.addMenuItem(itemOptions, "Lấy ra", actions, 11193);
                        } else if (target.bag.isValidBagPos2(item.slot)) {
                            Logger.addMenuItem(itemOptions, "Cất vào kho", actions, 11192);
                        }
                        Logger.addMenuItem(itemOptions, Strings.get(2), actions, 11102);
                        break;
                    }
                    case 5: {
                        Logger.addMenuItem(itemOptions, Strings.get(4), actions, -1);
                        break;
                    }
                }
            } else if (category.equals(Strings.get(117)) && !target.isDead()) {
                switch (commandCode) {
                    case 41: {
                        Logger.addMenuItem(itemOptions, "Hạ", actions, 11108);
                        Logger.addMenuItem(itemOptions, "Chỉnh đơn giá", actions, 11109);
                        break;
                    }
                    case 34: {
                        if (item.isBound() || item.isRestricted() || item.isListingBlocked()) {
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
            } else if (category.equals(Strings.get(159))) {
                switch (commandCode) {
                    case 41: {
                        Logger.addMenuItem(itemOptions, "Tháo", actions, 11180);
                        break;
                    }
                    case 34: {
                        if (item.isBound() || item.isRestricted() || item.isListingBlocked()) {
                            break;
                        }
                        // Only class 1 and 2 items can be put up here, and only while the target
                        // is alive and the item is not worn.
                        if (itemClass == 1 || itemClass == 2) {
                            if (!target.isDead()) {
                                if (!item.isEquipped()) {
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
                        if (item.isBound() || item.isRestricted() || item.isListingBlocked()) {
                            break;
                        }
                        if (Enchant.canEnchant()) {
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
                    Logger.addMenuItem(itemOptions, (canEmboss = item.hasAttachSlot()) ? "Khảm" : null, actions, canEmboss ? 11100 : -1);
                    final boolean canLock = !item.isLocked();
                    if (canLock) {
                        Logger.addMenuItem(itemOptions, "Khóa", actions, 11097);
                    } else {
                        // a locked item offers upgrading in the lock entry's place
                        final boolean canForge;
                        Logger.addMenuItem(itemOptions, (canForge = item.maxStar > 0) ? "C\u01b0\u01a1\u0300ng hoa\u0301" : null, actions, canForge ? 11190 : -1);
                    }
                    final boolean canCompare;
                    // Compare is offered only for an unequipped item when the bag already holds an
                    // item of the same equip type.
                    Logger.addMenuItem(itemOptions, (canCompare = (PlayerBag.findItemByType(target.bag, item.type) != null && !isEquipped)) ? "So sánh" : null, actions, canCompare ? 11098 : -1);
                    final boolean canJudge;
                    Logger.addMenuItem(itemOptions, (canJudge = item.canAppraise()) ? "Giám định" : null, actions, canJudge ? 11099 : -1);
                    final boolean canDiscard;
                    Logger.addMenuItem(itemOptions, (canDiscard = !isEquipped) ? Strings.get(99) : null, actions, canDiscard ? 11191 : -1);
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
                    // Use is offered only for an item usable in the world (isUsableBy(1), the check
                    // worldUseItem2 makes) that has not expired. Otherwise a plain string 4 entry
                    // with command -1 stands in for it.
                    if (item.isUsableBy(1) && !item.isExpired()) {
                        Logger.addMenuItem(itemOptions, "Dùng", actions, 11104);
                    } else {
                        Logger.addMenuItem(itemOptions, Strings.get(4), actions, -1);
                    }
                    Logger.addMenuItem(itemOptions, Strings.get(99), actions, 11191);
                    break;
                }
                default: {
                    Logger.addMenuItem(itemOptions, Strings.get(4), actions, -1);
                    Logger.addMenuItem(itemOptions, Strings.get(99), actions, 11191);
                    break;
                }
            }
        } else {
            Logger.addMenuItem(itemOptions, Strings.get(4), actions, -1);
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
            if (!Logger.isOutOfRange(i, itemOptions)) {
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
                widget.setEvent(lastCommand);
            }
            ++i;
        }
        menuPanel.centerRootPanel();
        UiHandler.push(menuPanel);
        UiHandler.updateItemInfo(menuPanel, subject, item, false);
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
        if (menu != null && host.hasFlag(16384) && category.equals(Strings.get(0))) {
            for (int j = 0; j < menu.getChildCount(); ++j) {
                final GWidget widget2;
                if ((widget2 = menu.getChild(j)) != null && widget2.getEvent() == 11096) {
                    final String desc = new StringBuffer().append("Nhấn vào đây").append(Strings.get(0)).toString();
                    final Tooltip tooltip = new Tooltip(1);
                    tooltip.showWithIcon(desc, widget2.getOffsetX() + widget2.getViewWidth() / 2, widget2.getOffsetY() + 5, 4);
                    menuPanel.getRootWindow().addLayer(tooltip);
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
                    final String desc2 = new StringBuffer().append("Nhấn vào đây").append(Strings.get(8)).toString();
                    final Tooltip tooltip2 = new Tooltip(1);
                    tooltip2.showWithIcon(desc2, widget3.getOffsetX() + widget3.getViewWidth() / 2, widget3.getOffsetY() + 5, 4);
                    menuPanel.getRootWindow().addLayer(tooltip2);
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
        final Country country = capacityList.getPageSorter();
        switch (selectedCmd) {//动作命令
            case 10301:
            case 10302:
            case 10303:
            case 10304:
            // Commands 10301 to 10305 confirm with true. Command 10306 confirms with false, and
            // only after the slot checks below.
            case 10305: {
                UiHandler.refreshCountryStats(capacityUI, true);
                break;
            }
            case 10306: {
                final GridWindow grid;
                if ((grid = capacityUI.getMenuAt(10307)) == null || grid.getFocused() == null) {
                    return;
                }
                final Object storageType = grid.getFocused().getUserData();
                // Only int[] slot lists are acted on. Any other data on the focused row is
                // ignored.
                if (storageType == null || !(storageType instanceof int[])) {
                    return;
                }
                final int[] slotList = (int[]) (int[]) storageType;
                // Type 0 needs at least one free slot in the list, and type 1 needs all of them.
                // Other types never confirm.
                if (type == 0) {
                    if (Country.donateToCountry(country, slotList)) {
                        UiHandler.refreshCountryStats(capacityUI, false);
                    }
                } else if (type == 1) {
                    if (Country.exchangeResource(country, slotList)) {
                        UiHandler.refreshCountryStats(capacityUI, false);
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
        final Player2 style = (Player2) grid.getFocused().getUserData();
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
                final byte job = style.masterJobIndex;
                final byte sex = style.getRole();
                // Both selection fields are kept before the guest login, which an image check
                // repeats later with the same job and sex.
                GameWorld.selectedIndex = job;
                GameWorld.selectedIndex2 = sex;
                GameWorld.loginServer(job, sex);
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
            UiHandler.queueEventTwo();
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
        final Object data = grid.getFocused().getUserData();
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
        final PayInfo info = (PayInfo) grid.getFocused().getUserData();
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
        final Country country = npcList.getPageSorter();
        // Command 110 refreshes the country lists and returns before the menu lookup, so it works
        // even without menu 7602.
        if (command == 110) {
            UiHandler.updateCountryLists(handlerr, handlerr.getPagedList().getPageSorter());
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
            final Object data = menu.getFocused().getUserData();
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
                            Country.handleMissionAction(item.getOwner(), handlerr);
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
        if ((country = questList.getPageSorter()) == null) {
            return;
        }
        // Command 1 notifies the parent with 50, clears the chosen members and closes. There is no
        // return, but act stays -1 since command is not 0, so nothing further runs.
        if (command == 1) {
            final UiHandler parentUI = questUI.getParent();
            if (parentUI != null) {
                parentUI.notifyHandler(50);
            }
            country.resetMissionBoard();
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
            if (questList.navigateTo(act)) {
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
        if ((country = questList.getPageSorter()) == null) {
            return;
        }
        switch (act) {
            case 9807: {
                final GridWindow grid;
                if ((grid = questUI.getMenuAt(9805)) == null) {
                    return;
                }
                final Player2 member;
                if ((member = (Player2) grid.getFocused().getUserData()) == null) {
                    return;
                }
                // Toggles the member in memberMap, keyed by member id, and reloads the page so the
                // row reflects the change.
                if (country.containsMember(member)) {
                    country.memberMap.remove(new Integer(member.getId()));
                    questList.reloadPage();
                } else {
                    country.memberMap.put(new Integer(member.getId()), member);
                    questList.reloadPage();
                }
                break;
            }
            case 9802: {
                Country.entrustMember(questList.totalItems, country);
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
        if ((country = handlerr.getPagedList().getPageSorter()) == null) {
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
            if (!country.missionsChanged() && (notifyID = UiHandler.selectOption("Báo", "Nhiệm vụ mi chọn và trước thao tác không giống, có thông báo nhiệm vụ không?", 3)) == 10) {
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
            droppedTask = menu.getFocused().getUserData();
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
                        key = new StringBuffer().append(key).append(entity.getAlias()).append(";").toString();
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
        if ((country = taskList.getPageSorter()) == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = handlerr.getMenuAt(9701)) == null) {
            return;
        }
        Object droppedTask = null;
        switch (command) {
            case 9709: {
                Country.assignMission(taskList.pageLimit, country);
                break;
            }
            case 9715: {
                droppedTask = menu.getFocused().getUserData();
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
                droppedTask = menu.getFocused().getUserData();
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
                final GameItem item2 = (GameItem) (droppedTask = menu.getFocused().getUserData());
                if (droppedTask == null) {
                    return;
                }
                final short mid = item2.getOwner().getId();
                UiHandler.createCountryMission(country, handlerr, (byte) mid, item2.right);
                break;
            }
        }
    }

    // Event handlers for the dialog layers of the game UI: bag, storage, server list,
    // achievements, escorts, avatars and settings.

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
            GameItem item2 = (GameItem)listWindow.focused.getUserData();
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
                    if (dialog.getMode() != 96) {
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
                                PacketBuffer packet = InputBox.readInput(amountBox = InputBox.create(count));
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
                            dialog.getParent().getPagedList().setPageItem(itemCopy);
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
        PagedList panel = uiDialog.getPagedList();
        if (panel == null) {
            return;
        }
        Player3 player2 = panel.getPageListener();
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
            if (player2 == GameWorld.currentPlayer) {
                player2.bag.clearStorage();
                player2.bag.clearVipStorage();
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
            GameItem item2 = (GameItem)widget.getUserData();
            switch (widget.getId()) {
                case 38: {
                    // Only subtypes 4 and 0 get the popup; other subtypes run the button action
                    // directly.
                    if (uiSubtype != 4 && uiSubtype != 0) {
                        UIAction.dispatchButtonAction(uiDialog, Strings.get(82));
                        return;
                    }
                    if (uiDialog != null && GameWorld.currentPlayer != null) {
                        Vector labels = new Vector<>();
                        Vector eventIds = new Vector<>();
                        new Vector<>();
                        // The ids -1, 38 and 11194 match the cases in doStorageRefreshMenu, where
                        // -1 is the entry that does nothing.
                        Logger.addMenuItem(labels, Strings.get(4), eventIds, -1);
                        Logger.addMenuItem(labels, "S\u1eafp x\u1ebfp t\u00fai", eventIds, 38);
                        Logger.addMenuItem(labels, "S\u1eafp x\u1ebfp kho", eventIds, 11194);
                        UiHandler.createMenuWithDefault(Logger.toStringArray(labels), eventIds, 120, UIAction.getInstance(), (short)48, uiDialog);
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
            GridWindow listWindow = widget.getPanel();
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
                    UIAction.buildItemMenu(uiDialog, item2, uiDialog.getType(), Strings.get(116));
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
        Player2 player2 = GameWorld.currentPlayer;
        if (player2 == null) {
            return false;
        }
        PlayerBag itemBag = player2.bag;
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
        player2.bag.clearStorage();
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
            player2.bag.clearVipStorage();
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
        player2.bag.initItems(vector);
        GameWorld.selectedId = player2.getId();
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
            server = (ServerInfo)listWindow.focused.getUserData();
        }
        GridWindow listWindow2 = dialog.getMenuAt(21411);
        if (listWindow2 != null && listWindow2.focused != null) {
            server2 = (ServerInfo)listWindow2.focused.getUserData();
        }
        GridWindow listWindow3 = dialog.getMenuAt(21412);
        if (listWindow3 != null && listWindow3.focused != null) {
            server3 = (ServerInfo)listWindow3.focused.getUserData();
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
                    if (UIAction.connectToServer(dialog, line, true)) {
                        dialog.markReady();
                    } else {
                        Logger.log((Object)"doPlayerListMsg() Area false!!!");
                    }
                    return;
                }
                // Picking the server that is already open closes it again; picking another one
                // opens that one.
                if (!server.isSameIdAs(listWindow.getUserData())) {
                    listWindow.setUserData(server);
                } else {
                    listWindow.setUserData((Object)null);
                }
                UiHandler.updateServerListUI(dialog, false);
                return;
            }
            case 21407: {
                if (UIAction.connectToServer(dialog, server, true)) {
                    dialog.markReady();
                } else {
                    Logger.log((Object)"doPlayerListMsg() Line false!!!");
                }
                return;
            }
            case 21410: {
                if (UIAction.connectToServer(dialog, ServerInfo.findSelectedServer(), true)) {
                    dialog.markReady();
                }
                return;
            }
            case 21414: {
                if (server2.isLeaf()) {
                    ServerInfo line = (ServerInfo)server2.getLines().elementAt(0);
                    if (UIAction.connectToServer(dialog, line, true)) {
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
                    if (UIAction.connectToServer(dialog, line, true)) {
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
        Achieve achievement = panel.getPageIndex();
        if (achievement == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9201);
        if (listWindow == null) {
            return;
        }
        // This dereferences focus without a check, so the list must have a focused entry here.
        Achieve selected = (Achieve)listWindow.focused.getUserData();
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
            if (!panel.navigateTo(widgetId)) {
                switch (widgetId) {
                    case 9207: 
                    case 9208: 
                    case 9209: {
                        UiHandler.updateTitleCategoryUI(uiDialog, (Vector)null, true);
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
        Achieve achievement = panel.getPageIndex();
        if (achievement == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9103);
        if (listWindow == null) {
            return;
        }
        // Event 114 (a title was applied) copies the player's current title into the panel;
        // GameWorld.currentPlayer must be set here.
        if (event == 114) {
            achievement.setTitle(GameWorld.currentPlayer.getTitle());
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
                achievement.setTypeId(((Integer)listWindow.focused.getUserData()).intValue());
                UiHandler.createTitleCategoryUI(achievement, uiDialog);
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
        Escort2 escort = (Escort2)listWindow.focused.getUserData();
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events take precedence over escort-specific handling.
            if (panel.navigateTo(widgetId)) {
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
        Escort escort = (Escort)listWindow.focused.getUserData();
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events take precedence over escort-specific handling.
            if (panel.navigateTo(widgetId)) {
                return;
            }
            Escort.handleEscortEvent(widgetId, escort);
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
        Entity avatar = (Entity)listWindow.focused.getUserData();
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
        Escort2 escort = panel.getPageBuilder();
        if (escort == null) {
            return;
        }
        GridWindow listWindow = uiDialog.getMenuAt(9001);
        if (listWindow == null) {
            return;
        }
        // The chosen cell of the board (the list's focus) is read before the click is handled and
        // passed on as the command's position.
        int index = listWindow.focusIndex;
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
        Escort escort = (Escort)panel.getPageBuilder();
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
        int settings = panel.totalItems;
        if (event == 1) {
            Entity avatar = panel.getPageListener();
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
                    boolean newFlag = Logger.hasFlag(268435456, settings);
                    boolean oldFlag = avatar.hasSetting(268435456);
                    avatar.setSettings(settings);
                    SaveData.refreshExtraFlags();
                    if (newFlag != oldFlag) {
                        avatar.refresh();
                    }
                    UiHandler.applyDisplaySettings(WorldHud.mainDialog);
                }
            }
            // Without an avatar the settings belong to Clock and are stored through Clock.save().
            if (avatar == null && SaveData.getExtraFlags() != settings) {
                SaveData.setExtraFlags(settings);
                SaveData.save();
            }
            // log the state of every setting bit
            for (int i = 0; i <= 30; ++i) {
                // Bits 0 to 30 are logged, so bit 31 never is. The text id is 10050 plus the bit
                // index, so bit 3 reads text 10053.
                boolean enabled = Logger.hasFlag(1 << i, settings);
                Logger.log((Object)new StringBuffer().append(UiHandler.optionText(i + 10050, 0)).append(" ").append(UiHandler.optionText(i + 10050, 1)).append("=").append(enabled).toString());
            }
            // There is no return here, so event 1 also runs the checks below. Neither matches
            // event 1, so nothing more happens.
            uiDialog.markReady();
        }
        if (event == 119) {
            UiHandler.applySettingsToUi(uiDialog, false);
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
                UiHandler.openDialog(Strings.get(15), "/cffff00L\u1ec7nh tr\u00e2n th\u00fa/p\nM\u1edf:  Truy\u1ec1n l\u1ec7nh tr\u00e2n th\u00fa th\u1ee7 c\u00f4ng\n\u0110\u00f3ng:  Tr\u00e2n th\u00fa t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng", 20, true);
                return;
            }
            if (widgetId == 953) {
                UiHandler.openDialog(Strings.get(15), "/cffff00Hi\u1ec7n t\u00ean ng\u01b0\u1eddi/p\n\u0110\u01a1n gi\u1ea3n:  Hi\u1ec7n t\u00ean ng\u01b0\u1eddi ch\u01a1i m\u1eb7c \u0111\u1ecbnh\nChi ti\u1ebft:  T\u00ean ng\u01b0\u1eddi ch\u01a1i hi\u1ec7n r\u00f5 r\u00e0ng/cff0000(\u1ea2nh h\u01b0\u1edfng \u0111\u1ed9 m\u01b0\u1ee3t)/p\n\u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n t\u00ean ng\u01b0\u1eddi ch\u01a1i/c00ff00(M\u01b0\u1ee3t)/p\n/cffff00B\u1ea3n \u0111\u1ed3 nh\u1ecf/p\n\u0110\u01a1n gi\u1ea3n:  Kh\u00f4ng hi\u1ec7n qu\u00e1i\n\u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n b\u1ea3n \u0111\u1ed3 nh\u1ecf/c00ff00(M\u01b0\u1ee3t)/p\n/cffff00Hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i/p\n\u0110\u01a1n gi\u1ea3n:  Ch\u1ec9 hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i quanh m\u00ecnh\nChi ti\u1ebft:  Hi\u1ec7n to\u00e0n b\u1ed9/cff0000(\u1ea2nh h\u01b0\u1edfng \u0111\u1ed9 m\u01b0\u1ee3t)/p\n \u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n ng\u01b0\u1eddi ch\u01a1i kh\u00e1c/c00ff00(M\u01b0\u1ee3t)/p\n/cffff00B\u1ea3n \u0111\u1ed3/p\nM\u1eb7c \u0111\u1ecbnh:  B\u1ea3n \u0111\u1ed3 \u0111\u1eb9p\n\u0110\u01a1n gi\u1ea3n:  B\u1ea3n \u0111\u1ed3 \u0111\u01a1n gi\u1ea3n/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n \u0110\u00f3ng:  Kh\u00f4ng hi\u1ec7n nguy\u00ean t\u1ed1 b\u1ea3n \u0111\u1ed3/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n/cffff00H\u00ecnh \u0111\u1ed9ng/p\nM\u1eb7c \u0111\u1ecbnh:  NPC phong ph\u00fa,H\u00ecnh \u0111\u1ed9ng qu\u00e1i v\u1eadt\n\u0110\u01a1n gi\u1ea3n:  H\u00ecnh \u0111\u1ed9ng b\u1ea3n ti\u1ebft ki\u1ec7m/c00ff00(Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng, game m\u01b0\u1ee3t)/p\n/cffff0H\u00ecnh nh\u00e2n v\u1eadt/p\nM\u1eb7c \u0111\u1ecbnh:  Nhi\u1ec1u h\u00ecnh \u0111\u1ed5i trang b\u1ecb\n\u0110\u01a1n gi\u1ea3n:  T\u1ec9 l\u1ec7 nh\u1ecf, h\u00ecnh \u0111\u1ed9ng t\u00e1c \u0111\u01a1n gi\u1ea3n/c00ff00(Ti\u1ebft ki\u1ec7m b\u1ed9 nh\u1edb, game m\u01b0\u1ee3t)/p\n/cffff00S\u1ed1 ng\u01b0\u1eddi ch\u01a1i/p\nT\u1ea5t c\u1ea3:  T\u1ea3i m\u1ecdi ng\u01b0\u1eddi ch\u01a1i b\u1ea3n \u0111\u1ed3\n50 ho\u1eb7c 20 ng\u01b0\u1eddi:  T\u1ea3i kh\u00f4ng qu\u00e1 50 ho\u1eb7c 20 ng\u01b0\u1eddi tr\u00ean b\u1ea3n \u0111\u1ed3 (/c00ff00Ti\u1ebft ki\u1ec7m l\u01b0u l\u01b0\u1ee3ng/p, /cff0000Nh\u01b0ng \u1ea3nh h\u01b0\u1edfng t\u1edbi t\u01b0\u01a1ng t\u00e1c/p)\nNhi\u1ec1u ng\u01b0\u1eddi v\u00e0 c\u1ea7n x\u00e3 giao, c\u00f3 th\u1ec3 thi\u1ebft l\u1eadp <T\u1ea5t c\u1ea3>, l\u00fac kh\u00e1c n\u00ean thi\u1ebft l\u1eadp <50/20> ng\u01b0\u1eddi", 20, true);
                return;
            }
            GridWindow listWindow = widget.getPanel();
            // Clicks inside list 240 only redraw the page; any other widget id toggles its bit in
            // the working copy.
            if (listWindow.getId() == 240) {
                UiHandler.applySettingsToUi(uiDialog, true);
                return;
            }
            panel.totalItems = UiHandler.applyOption(settings, widgetId);
            UiHandler.applySettingsToUi(uiDialog, false);
        }
    }

    /**
     * Unlike the other layer handlers this one is an instance method and does not check for a null
     * dialog.
     */
    private void processIntArrayLayer(UiHandler uiDialog, int event) {
        if (event == 119) {
            UiHandler.buildSystemSettingsMenu(uiDialog, false, false);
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
                    int[] eventIds = (int[])listWindow.getUserData();
                    if (eventIds != null) {
                        UIAction.handleAction(uiDialog, eventIds[listWindow.focusIndex], null);
                        uiDialog.markReady();
                    } else {
                        CommandDispatcher.runCommand((String)listWindow.focused.getUserData());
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
        Entity avatar = (Entity)listWindow.focused.getUserData();
        if (event == 0) {
            GWidget widget = uiDialog.getCurrentWindow();
            if (widget == null) {
                return;
            }
            int widgetId = widget.getId();
            // Common panel events take precedence over avatar actions.
            if (panel.navigateTo(widgetId)) {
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
                Photo.openAlbumMenu(uiDialog.getPagedList(), uiDialog);
                return;
            }
            // Events 8407 to 8409 all go to Photo unchanged, with the event id passed along.
            case 8407: 
            case 8408: 
            case 8409: {
                Photo.applySortCommand(uiDialog, event);
            }
        }
    }

    // Layer handlers that route button and list events of the UI panels, together with the
    // helpers those handlers share.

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
            Entity userData = (Entity) u.focused.getUserData();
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
                            UiHandler.openDialog(TextFormat.format("B\u00ecnh lu\u1eadn c\u1ee7a %U ", userData.getName()), userData.getContent());
                            return;
                        } else {
                            Photo.openCommentMenu(userData, cj.getPageHandlerPhoto(), cCUI);
                            return;
                        }
                    }
                    return;
                }
                Photo.handlePhotoAction(cCUI, event, cj.getPageHandlerPhoto(), cj.getPageRenderer());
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
        Entity entity = cj.getPageRenderer();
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
            Photo photo = (Photo) g.getUserData();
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
                    u.focusIndex = u.focusIndex < u.getChildCount() - 1 ? u.focusIndex + 1 : 0;
                    // The next line reads u.focused after setFocusIndex, so this call must stay
                    // before it. With 5 photos, focus 4 wraps to 0 and focus 2 moves to 3.
                    u.setFocusIndex(u.focusIndex);
                    if (Photo.viewPhoto((Photo) u.focused.getUserData())) {
                        UiHandler.updatePhotoList(ui, false);
                    }
                    return;
                } else {
                    Photo.handlePhotoAction(ui, event, photo, entity);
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
        Photo photo = cj.getPageHandlerPhoto();
        Entity accountVO = cj.getPageRenderer();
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
        Player2 player2 = (Player2) u.focused.getUserData();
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
        Object obj = g.getUserData();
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
                UiHandler.createNamedMenu(event.detailInfo, Logger.toStringArray(vS), obj, this, (byte) 7, ui);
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
        Skill detailSkill = (Skill) g.getUserData();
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
                Skill.handleSkillOperation(ui, targetPlayer, detailSkill, 11021);
            }
            // The timeout is set to 0 on every code 0 event. Only 3605 and 3615 show text again,
            // with a timeout from its estimated height.
            Tooltip time = (Tooltip) ui.getRootWindow().getLayer(0);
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
        Entity entity = (Entity) u2.focused.getUserData();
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
                    UiHandler.openDetailWindow(player2, Player2.getPlayerMenuKind(ui));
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
                        mailVO.setSenderName(entity.getName());
                        mailVO.sendType = 3;
                        UiHandler.refreshMailEditView(mailUI);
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
        GameItem item = (GameItem) u.focused.getUserData();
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
                    UiHandler.updateItemInfo(ui, targetPlayer, item, false);
                } else {
                    UiHandler.refreshDetailWindow(ui);
                }
            } else {
                GridWindow u2 = w.getPanel();
                if (u2 == null) {
                    return;
                }
                if (u2.getEvent() == 7210) {
                    handleAction(ui, ((Integer) u2.focused.getUserData()).intValue(), (Player3) ui.getData());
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
        Entity accountVO = (Entity) grp.getChild(grp.focusIndex).getUserData();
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
                    handleAction(cCUI, 11012, GameWorld.currentPlayer);
                    return;
                } else if (text.equals(Strings.get(17))) {
                    handleAction(cCUI, 11013, GameWorld.currentPlayer);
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
                    UiHandler.createMenuWithDefault(Logger.toStringArray(vS), obj, -1, this, (short) 15, cCUI);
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
                            UiHandler.openDetailWindow(playerInfo, 0);
                            return;
                        }
                        return;
                    }
                    // A player who sells shows the stall (BonusItem.handlePlayerShopList); the
                    // menu opens when it shows nothing.
                    if (accountVO instanceof Player3 && ((Player3) accountVO).isVending()
                            && BonusItem.handlePlayerShopList(accountVO)) {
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
                    refreshInput(cCUI);
                    return;
                case 6803:
                    processGoodsLayer(cCUI, text);
                    return;
                case 6805:
                    openGoodsFilterMenu(cCUI, (byte) 13, w);
                    return;
                case 6807:
                    openGoodsFilterMenu(cCUI, (byte) 14, w);
                    return;
                case 15005:
                    openGoodsFilterMenu(cCUI, (byte) 41, w);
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
                        vS = BonusItem.getEffectTextOrNone();
                    } else if (text2.equals(Strings.get(115))) {
                        vS = BonusItem.getMyGoodsList();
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
                    UiHandler.updateGoodsDetail(cCUI, true);
                    // The tab's panes are shown (applyButtonState) and filled.
                    UiHandler.onGoodsTabChanged(cCUI, true);
                    return;
                } else if (panelEvent == 6801) {
                    processGoodsLayer(cCUI, text);
                    return;
                } else if (panelEvent == 6818) {
                    cj.setPageItem2(null);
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
                    BonusItem goodsVO = (BonusItem) u5.focused.getUserData();
                    if (goodsVO == null) {
                        UiHandler.openWarningDialog("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m l\u1ef1a ch\u1ecdn");
                    } else if (text3.equals(Strings.get(123))) {
                        if (BonusItem.withdrawGoods(goodsVO)) {
                            UiHandler.updateGoodsDetail(cCUI2, false);
                        }
                    } else if (text3.equals(Strings.get(124)) && BonusItem.cancelGoodsPurchase(goodsVO)) {
                        UiHandler.updateGoodsDetail(cCUI2, false);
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
     * Opens, under the pressed widget of a goods screen, the values of one goods filter: tag 13
     * the qualities (kept on 6804), 14 the grade bands (6806), 41 the breeds (20701), 42 and 43
     * the options (20702, 20703). applyPendingAction stores the picked Byte on that child of the
     * screen and refreshes it. A filter with no values opens nothing.
     */
    private static void openGoodsFilterMenu(UiHandler screen, byte tag, GWidget anchor) {
        if (screen == null) {
            return;
        }
        int[] codes;
        switch (tag) {
            case 13:
                codes = ItemUtil.qualityCodes;
                break;
            case 14:
                codes = ItemUtil.gradeBandCodes;
                break;
            case 41:
                codes = ItemUtil.breedCodes;
                break;
            default:
                codes = ItemUtil.optionCodes;
                break;
        }
        if (codes == null || codes.length == 0) {
            return;
        }
        String[] labels = new String[codes.length];
        Vector values = new Vector();
        for (int i = 0; i < codes.length; i++) {
            byte code = (byte) codes[i];
            switch (tag) {
                case 13:
                    labels[i] = ItemUtil.getQualityName(code, false);
                    break;
                case 14:
                    labels[i] = ItemUtil.gradeText(code);
                    break;
                case 41:
                    labels[i] = ItemUtil.breedText(code);
                    break;
                default:
                    labels[i] = ItemUtil.optionText(code);
                    break;
            }
            values.addElement(new Byte(code));
        }
        int x = 0;
        int y = 0;
        if (anchor != null) {
            x = anchor.getOffsetX();
            y = anchor.getOffsetY() + anchor.getViewHeight();
        }
        UiHandler.createListMenuWithHandler(labels, null, null, x, y, tag, screen, UIAction.getInstance(), values);
    }

    /**
     * The name read from the packet goes into whichever search boxes exist. Then the view for the
     * current mode is refreshed: 68 and 207 buy data, 150 columns, 151 rows. Other modes only get
     * the text.
     */
    public static void refreshInput(UiHandler ui) {
        PacketBuffer dressedItem = InputBox.requestInput(17);
        if (dressedItem == null) {
            return;
        }
        String name = dressedItem.readString();
        Label tb1 = (Label) ui.getChildById(6802);
        if (tb1 != null) {
            tb1.setText(name);
        }
        Label tb12 = (Label) ui.getChildById(20706);
        if (tb12 != null) {
            tb12.setText(name);
        }
        if (ui.getMode() == 68 || ui.getMode() == 207) {
            UiHandler.updateGoodsBuyData(ui, false, ui.hasFlag(1024));
        } else if (ui.getMode() == 150) {
            UiHandler.applyFilter(ui);
        } else if (ui.getMode() == 151) {
            UiHandler.updateFilterMenu(ui);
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
        cj.setPageDisplayNum(u.getChildCount());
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
            cj.totalItems = ((Byte) u2.focused.getUserData()).byteValue();
            cj.pageLimit = 114;
            Label l = (Label) ui.getChildById(20703);
            if (l != null && l.getUserData() == null) {
                l.setText(ItemUtil.getStarLabel(cj.totalItems));
            }
            cj.setFlag(false, 2);
            cj.setFlag(false, 4);
        } else if (tabName.equals(Strings.get(115))) {
            GridWindow u3 = ui.getMenuAt(6818);
            if (u3 == null) {
                return;
            }
            byte b = ((Byte) u3.focused.getUserData()).byteValue();
            Label l2 = (Label) ui.getChildById(20702);
            if (l2 != null) {
                // A value stored on label 20702 overrides the focused 6818 star level, for both
                // the label text and the goods group lookup.
                if (l2.getUserData() != null) {
                    b = ((Byte) l2.getUserData()).byteValue();
                    l2.setText(ItemUtil.getStarLabel(((Byte) l2.getUserData()).byteValue()));
                } else {
                    l2.setText(ItemUtil.getStarLabel(b));
                }
            }
            cj.setPageObjList((Vector) BonusItem.isSpecialPowerType(b)[0]);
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
            UiHandler.updateSlotLabels(cCUI, targetPlayer);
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
                    Message sourceId = (Message) w.getUserData();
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
                case 10:
                    Message.send();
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

    /**
     * Acts only while menu 6101 exists and has a focused entry. That entry's user data is the item
     * or pet the event applies to.
     */
    private static void runItemListAction(UiHandler handler, int eventId) {
        if (handler == null) {
            return;
        }
        PagedList list;
        if ((list = handler.getPagedList()) == null) {
            return;
        }
        GridWindow menu;
        if ((menu = handler.getMenuAt(6101)) != null && menu.focused != null) {
            Object data = menu.focused.getUserData();
            if (eventId == 112) {
                list.removePageObj(data);
                return;
            }
            if (eventId == 107) {
                list.reloadPage();
                return;
            }
            if (eventId == 0) {
                GWidget widget;
                if ((widget = handler.getCurrentWindow()) == null) {
                    return;
                }
                int event = widget.getEvent();
                // Paging widgets are handled first, so their events never reach the item actions.
                if (list.navigateTo(event)) {
                    return;
                }
                GWidget container;
                // A widget inside container 240 returns to the parent handler instead of acting on
                // the item.
                if ((container = widget.getParent()) != null && container.getEvent() == 240) {
                    UiHandler.updateMercenaryListUI(handler);
                    return;
                }
                if (!(widget instanceof Label)) {
                    return;
                }
                // Only Label widgets trigger item actions. The label's own event id is passed as
                // the action.
                doItemAction(data, handler, event);
            }
            return;
        }
    }

    /**
     * Runs the action eventId on a Mercenary or a Pet. For any other data type both stay null
     * and the item and pet branches do nothing. Returns true only when an item or pet action
     * reports success. Dialog openings return true early without the refresh.
     */
    public static boolean doItemAction(Object data, UiHandler handler, int eventId) {
        if (data == null) {
            return false;
        }
        Mercenary item = null;
        Pet pet = null;
        if (data instanceof Mercenary) {
            item = (Mercenary) data;
        } else if (data instanceof Pet) {
            pet = (Pet) data;
        }
        boolean done = false;
        boolean removed = false;
        if (eventId == 998) {
            if (handler != null) {
                handler.notifyHandler(1);
            }
        } else if (eventId == 11329) {
            UiHandler.openWarningDialog(pet.data.getInfo());
        } else if (eventId == 11327) {
            Pet target = pet;
            if (pet != null) {
                PacketBuffer request;
                (request = new PacketBuffer(11513)).writeInt(target.data.itemId);
                request.writeByte(target.data.type);
                request.writeInt(GameWorld.shopId);
                request.writeInt(target.needId);
                Logger.log(new StringBuffer().append("PetComposite.doPetCompositeImmediately() GameWorld.shopID ")
                        .append(GameWorld.shopId).append(" ,pet.petneedid = ").append(target.needId).toString());
                PacketBuffer response;
                // The response is read in a fixed order: success flag, message, then (on success
                // only) a byte count, that many shorts and three ints. This must match the
                // server's layout.
                if (MsgHandler.send(request) && (response = MsgHandler.receive()) != null) {
                    boolean success = response.readBoolean();
                    String message = response.readString();
                    if (success) {
                        // slotCount is a signed byte, so the layout carries at most 127 slots. A
                        // negative value would make the array allocation throw.
                        byte slotCount = response.readByte();
                        Logger.log(new StringBuffer()
                                .append("PetComposite.doGetPetCompositeShopData() temslopsize = ").append(slotCount).toString());
                        short[] slots = new short[slotCount];
                        for (int i = 0; i < slotCount; i++) {
                            slots[i] = response.readShort();
                            Logger.log(new StringBuffer()
                                    .append("PetComposite.doGetPetCompositeShopData() temslopsize = ").append(i)
                                    .append(" = ").append(slots[i]).toString());
                        }
                        int first = response.readInt();
                        int second = response.readInt();
                        int third = response.readInt();
                        PetComposite.doComposite((short) target.data.itemId, target.data.type, slots, message, first, second, third, target.needId);
                    } else {
                        UiHandler.openWarningDialog(message);
                    }
                }
            }
        } else if (eventId == 11328) {
            UiHandler.createPetCompositeUI(pet);
        } else if (eventId == 11131) {
            if (item != null) {
                done = Mercenary.performAction(item, (byte) 2);
            } else if (pet != null) {
                // The pet's bag item goes to bag position 1, the active pet's place.
                done = GameWorld.equipItem(GameWorld.currentPlayer, pet.data, 1, pet, handler);
            }
        } else if (eventId == 11132) {
            if (item != null) {
                done = Mercenary.performAction(item, (byte) 1);
            } else if (pet != null) {
                done = GameWorld.unequipItem(GameWorld.currentPlayer, pet.data, pet, handler);
            }
        } else if (eventId == 11133) {
            if (item != null) {
                if (Mercenary.tryHire(item, GameWorld.getSceneState(), handler.getType() == 0)) {
                    UiHandler.createMercenaryDetailUI(item, handler.getType(), handler);
                    // Returning here skips the removal and refresh notifications at the end.
                    // Opening a dialog is not a completed action.
                    return true;
                }
            } else if (pet != null) {
                Player3 owner = null;
                PagedList list;
                if ((list = handler.getPagedList()) != null) {
                    owner = list.getPageListener();
                }
                // A pet in another player's list goes to PlayerView, never to the use dialog. Only
                // the current player's own pets can be deployed from here.
                if (owner != null && owner != GameWorld.currentPlayer) {
                    Player2.showSellActorInfo(owner, (byte) 5, pet);
                    return true;
                }
                if (Pet.tryLoad(pet)) {
                    UiHandler.openDialogUI(pet, handler);
                    return true;
                }
            }
        } else if (eventId == 11136) {
            if (item != null) {
                // A successful sale both removes the entry and refreshes the page.
                removed = done = Mercenary.buy(item, handler);
            }
        } else if (eventId == 11134) {
            if (item != null) {
                Mercenary target = item;
                boolean discarded;
                // discard on the server first, then drop the local copy
                if (!SafeLock.verifySafeLock()) {
                    discarded = false;
                } else if (target == null) {
                    discarded = false;
                } else {
                    PacketBuffer request;
                    if (!MsgHandler.send(request = MsgHandler.createDiscardPacket(target.id))) {
                        discarded = false;
                    } else {
                        Entity player;
                        if ((player = GameWorld.currentPlayer) == null) {
                            discarded = false;
                        } else {
                            Entity owned;
                            // The item still counts as discarded when the player holds no matching
                            // child, so the list entry is removed either way.
                            if ((owned = player.findChild(target.id)) != null) {
                                player.removeMercenary((Mercenary) owned);
                            }
                            discarded = true;
                        }
                    }
                }
                done = discarded;
            } else if (pet != null) {
                done = GameWorld.dropItem(GameWorld.currentPlayer, pet.data);
            }
            // Discarding an item and releasing a pet both remove the entry when they succeed.
            removed = done;
        } else if (eventId == 11135) {
            if (pet != null) {
                UiHandler.openItemDialog(GameWorld.currentPlayer, (byte) 1, pet.data, pet, handler);
            }
        } else if (eventId == 11137) {
            if (pet != null) {
                UiHandler.openItemDialog(GameWorld.currentPlayer, (byte) 2, pet.data, pet, handler);
            }
        } else if (eventId == 11138) {
            if (pet != null) {
                UiHandler.openItemDialog(GameWorld.currentPlayer, (byte) 3, pet.data, pet, handler);
            }
        } else if (eventId == 11139) {
            if (pet != null) {
                UiHandler.openItemDialog(GameWorld.currentPlayer, (byte) 4, pet.data, pet, handler);
            }
        } else if (eventId == 11130) {
            if (pet != null) {
                done = Pet.tryRename(pet);
            }
        } else if (eventId == 11263 && pet != null) {
            String vipText = "";
            String vipLabel = "VIP";
            if (pet.data.vipRequired > 0) {
                String levelText = "";
                if (pet.data.vipRequired > 1) {
                    // Level text is added only above VIP 1. With a required VIP of 3,
                    // Texts.get(177) is formatted with "3" and appended to "VIP".
                    levelText = TextFormat.format(Strings.get(177), new StringBuffer().append(pet.data.vipRequired).append("").toString());
                }
                vipText = TextFormat.format("C\u1ea7n %U m\u1edbi c\u00f3 th\u1ec3 \u0111\u1ec3 tr\u00e2n th\u00fa xu\u1ea5t chi\u1ebfn.\n",
                        new StringBuffer().append(vipLabel).append(levelText).toString());
            }
            // The %U placeholders are filled in order: VIP text (empty when no VIP is required),
            // growth exp, growth level.
            UiHandler.openDialog("Chi ti\u1ebft tr\u00e2n th\u00fa",
                    TextFormat.format("%U tr\u00e2nt th\u00fa exp tr\u01b0\u1edfng th\u00e0nh hi\u1ec7n t\u1ea1i l\u00e0 %U \u0111i\u1ec3m.\nC\u1ea5p tr\u01b0\u1edfng th\u00e0nh tr\u00e2n th\u00fa hi\u1ec7n t\u1ea1i l\u00e0 %U.\nC\u1ea5p tr\u01b0\u1edfng th\u00e0nh t\u0103ng s\u1ebd t\u1ef1 \u0111\u1ed9ng t\u0103ng thu\u1ed9c t\u00ednh tr\u00e2n th\u00fa.\nTr\u01b0\u1edfng th\u00e0nh \u1ea3nh h\u01b0\u1edfng t\u1edbi exp tr\u01b0\u1edfng th\u00e0nh c\u1ee7a tr\u00e2n th\u00fa, m\u1ed7i l\u1ea7n th\u0103ng c\u1ea5p c\u00f3 th\u1ec3 ng\u1eabu nhi\u00ean nh\u1eadn 1~3 \u0111i\u1ec3m exp\uff1bL\u0129nh Ng\u1ed9 \u1ea3nh h\u01b0\u1edfng t\u1edbi t\u1ec9 l\u1ec7 l\u0129nh ng\u1ed9 k\u0129 n\u0103ng thi\u00ean ph\u00fa c\u1ee7a tr\u00e2n th\u00fa, k\u0129 n\u0103ng thi\u00ean ph\u00fa kh\u00f4ng th\u1ec3 th\u00f4ng qua S\u1edf K\u0129 N\u0103ng \u0111\u1ec3 h\u1ecdc.",
                    new String[]{vipText, new StringBuffer().append(pet.rank).append("").toString(),
                    new StringBuffer().append(pet.trainLevel).append("").toString()}));
        }
        // Removal and success are reported with 112 and 107, the same codes runItemListAction
        // treats as removing the entry and reloading the page. Removal is reported first, so the
        // entry is dropped before any reload.
        if (removed) {
            ((Entity) data).setFlag(true, 64);
            if (handler != null) {
                handler.notifyHandler(112);
            }
        }
        if (done && handler != null) {
            handler.notifyHandler(107);
        }
        return done;
    }

    /**
     * Needs a page controller mail. Without one, every event is ignored.
     */
    private static void runSubMenuAction(UiHandler handler, int eventId) {
        if (handler == null) {
            return;
        }
        PagedList list = handler.getPagedList();
        if (list == null) {
            return;
        }
        MailMessage mail = list.getPageController();
        if (mail == null) {
            return;
        }
        switch (eventId) {
            case 0:
                GWidget widget;
                if ((widget = handler.getCurrentWindow()) == null) {
                    return;
                }
                int action;
                switch (action = widget.getEvent()) {
                    case 5502:
                        MailMessage.performActionWithItem(handler, mail, null, 11083);
                        break;
                    case 5508:
                        GWidget line;
                        // The row's user data is the item the action applies to. A row without
                        // data ends handling before the grid check below.
                        if ((line = (LinePanel) widget.getParent()) != null && line.getUserData() != null) {
                            MailMessage.performActionWithItem(handler, mail, (GameItem) line.getUserData(), 910);
                            break;
                        }
                        return;
                    case 11082:
                        MailMessage.performActionWithItem(handler, mail, null, 11082);
                        break;
                    case 11298:
                        MailMessage.performActionWithItem(handler, mail, null, 11298);
                        break;
                }
                // The inner switch only breaks out of itself, so every widget also reaches this
                // check. In grid 5511, the focused label's Integer user data is used as the action
                // id.
                GWidget parent;
                if ((parent = widget.getParent()) != null && parent instanceof GridWindow && parent.getEvent() == 5511) {
                    GridWindow grid;
                    GWidget focused;
                    if ((focused = (Label) (grid = (GridWindow) parent).focused) == null) {
                        return;
                    }
                    action = ((Integer) focused.getUserData()).intValue();
                    MailMessage.performActionWithItem(handler, mail, null, action);
                }
                break;
        }
    }

    /**
     * Edits the mail being composed. Events 1 and 14 apply equips and close, 117 places the item
     * held as page sorter, and 0 dispatches on the current widget's event.
     */
    private static void runMailSendAction(UiHandler handler, int eventId) {
        MailMessage mail;
        if (handler == null) {
            return;
        }
        PagedList list;
        if ((list = handler.getPagedList()) == null) {
            return;
        }
        if ((mail = list.getPageController()) == null) {
            return;
        }
        if (eventId == 1 || eventId == 14) {
            PlayerBag.applyToEquips(GameWorld.currentPlayer, 1);
            handler.markReady();
            return;
        }
        if (eventId != 117) {
            if (eventId == 0) {
                GWidget widget;
                if ((widget = handler.getCurrentWindow()) == null) {
                    return;
                }
                int eventType = widget.getEvent();
                Logger.log(new StringBuffer().append("UIAction.doMailSendMenu() eventType = ").append(eventType).toString());
                if (mail != null) {
                    Object current = null;
                    switch (eventType) {
                        case 2:
                        case 3: {
                            InputBox input;
                            PacketBuffer result;
                            // Gold and copper come back in the order the input was built: gold
                            // first, then copper. Changing money fields needs the safe lock.
                            if (SafeLock.verifySafeLock() && (result = InputBox.readInput(input = InputBox.createIntPairInput(mail.feeGold, mail.feeCopper))) != null) {
                                mail.feeGold = result.readInt();
                                mail.feeCopper = result.readInt();
                                UiHandler.refreshMailEditView(handler);
                            }
                            break;
                        }
                        case 4:
                            UiHandler.openListWindow((byte) 1, handler);
                            break;
                        case 5: {
                            InputBox input;
                            PacketBuffer result;
                            if ((result = InputBox.readInput(input = InputBox.createTextInput(mail.getSenderName(), mail.sendType))) != null) {
                                mail.setSenderName(result.readString());
                                // The send type comes back as an int and is narrowed to a byte.
                                mail.sendType = (byte) result.readInt();
                                UiHandler.refreshMailEditView(handler);
                            }
                            break;
                        }
                        case 6:
                            mail.setSenderName("");
                            UiHandler.refreshMailEditView(handler);
                            break;
                        case 7:
                        case 8: {
                            InputBox input;
                            PacketBuffer result;
                            if (SafeLock.verifySafeLock() && (result = InputBox.readInput(input = InputBox.createRangeInput(mail.giftGold, mail.giftCopper))) != null) {
                                mail.giftGold = result.readInt();
                                mail.giftCopper = result.readInt();
                                UiHandler.refreshMailEditView(handler);
                            }
                            break;
                        }
                        case 9: {
                            InputBox input;
                            PacketBuffer result;
                            if ((result = InputBox.readInput(input = InputBox.createBodyInput(mail.getBody()))) != null) {
                                mail.setBody(result.readString());
                                UiHandler.refreshMailEditView(handler);
                            }
                            break;
                        }
                        case 10:
                            MailMessage.performActionWithItem(handler, mail, null, 11085);
                            break;
                        case 11:
                        case 15: {
                            UiHandler attachWindow;
                            if ((attachWindow = UiHandler.openAttachWindow((byte) 0, handler, mail.attachments)) != null) {
                            }
                            break;
                        }
                        case 14: {
                            GridWindow attachMenu;
                            int index;
                            // Removes the attachment focused in menu 1, but only when it is found
                            // among the mail's attachments.
                            if ((index = mail.indexOfAttachment((GameItem) (attachMenu = handler.getMenuAt(1)).focused.getUserData())) >= 0) {
                                mail.setAttachment((GameItem) null, index);
                                UiHandler.refreshMailEditView(handler);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            return;
        }
        GameItem picked;
        if ((picked = list.getPageItem()) == null) {
            return;
        }
        // The held item is cleared before it is placed, so one pick is placed at most once even
        // when no slot takes it.
        list.setPageItem((GameItem) null);
        boolean attached = false;
        int index;
        // An item already attached is set again at its own index instead of being added a second
        // time.
        if ((index = mail.indexOfAttachment(picked)) >= 0) {
            mail.setAttachment(picked, index);
            UiHandler.refreshMailEditView(handler);
            return;
        }
        if (handler.getCurrentWindow().getEvent() == 15) {
            boolean stored;
            // put the item into the first free attachment slot
            freeSlot: {
                if (picked != null) {
                    if (mail.attachments == null) {
                        // Attachment slots are created lazily, three of them. When all three are
                        // taken, stored ends false and nothing changes.
                        mail.attachments = new GameItem[3];
                    }
                    for (int slot = 0; slot < mail.attachments.length; slot++) {
                        if (mail.attachments[slot] == null) {
                            mail.attachments[slot] = picked;
                            stored = true;
                            break freeSlot;
                        }
                    }
                }
                stored = false;
            }
            attached = stored;
        } else {
            GridWindow attachMenu = handler.getMenuAt(1);
            // Outside window 15, the item goes to the slot focused in menu 1.
            attached = mail.setAttachment(picked, attachMenu.focusIndex);
        }
        if (attached) {
            UiHandler.refreshMailEditView(handler);
        }
    }

    /**
     * Event 1 tells the parent handler 50 before closing. runMailTabAction answers 50 by refilling
     * its system menu.
     */
    private static void runListAction(UiHandler handler, int eventId) {
        if (handler == null) {
            return;
        }
        PagedList list = handler.getPagedList();
        if (list == null) {
            return;
        }
        MailMessage controller = list.getPageController();
        if (eventId == 1) {
            UiHandler parent;
            if ((parent = handler.getParent()) != null) {
                parent.notifyHandler(50);
            }
            handler.markReady();
            return;
        }
        if (eventId == 111) {
            list.reloadPage();
            return;
        }
        GridWindow menu;
        if ((menu = handler.getMenuAt(2)) == null) {
            return;
        }
        Object selected = menu.focused.getUserData();
        if (eventId == 0) {
            GWidget widget;
            if ((widget = handler.getCurrentWindow()) == null) {
                return;
            }
            int event;
            if (list.navigateTo(event = widget.getEvent())) {
                return;
            }
            if (event == 10) {
                // The counter is decremented only after the selected mail is sent and a controller
                // exists.
                if (MailMessage.sendMail((MailMessage) selected) && controller != null) {
                    controller.decrementCounter(list.totalItems);
                    return;
                }
            } else if (event == 15) {
                MailMessage.collectAll(list.getCurrentPageItems(), list.totalItems);
                return;
            } else if (event == 16) {
                MailMessage.fetchFirst();
            }
        }
    }

    private static void runMailTabAction(UiHandler handler, int eventId) {
        if (handler == null) {
            return;
        }
        PagedList list = handler.getPagedList();
        if (list == null) {
            return;
        }
        MailMessage mail;
        if ((mail = list.getPageController()) == null) {
            return;
        }
        if (eventId == 50) {
            UiHandler.fillSystemMenu(handler);
            return;
        }
        if (eventId == 0) {
            Object current = null;
            GWidget widget;
            if ((widget = handler.getCurrentWindow()) == null) {
                return;
            }
            int event;
            if ((event = widget.getEvent()) == 11271) {
                UiHandler.openMailUI((String) null, (byte) -1);
                return;
            }
            if (event == 11272) {
                MailMessage.fetchFirst();
                return;
            }
            if (event == 11273) {
                UiHandler.openMailList((byte) 0, 32, "Th\u01b0 ng\u01b0\u1eddi ch\u01a1i", handler);
                return;
            }
            if (event == 11274) {
                UiHandler.openMailList((byte) 0, 8, "Th\u01b0\u1edfng nhi\u1ec7m v\u1ee5", handler);
                return;
            }
            if (event == 11275) {
                UiHandler.openMailList((byte) 0, 4, "Th\u01b0 n\u1ea1p th\u1ebb", handler);
                return;
            }
            if (event == 11276) {
                UiHandler.openMailList((byte) 0, 18, "CS/Th\u01b0 h\u1ec7 th\u1ed1ng", handler);
                return;
            }
            if (event == 11277) {
                UiHandler.openMailList((byte) 0, 1, "Th\u01b0 \u0111\u00e3 g\u1eedi", handler);
                return;
            }
            if (event == 11278) {
                UiHandler.openMailList((byte) 0, 192, "Th\u01b0 tr\u1ea3 v\u1ec1/ x\u00e1c nh\u1eadn", handler);
            }
        }
    }

    /**
     * The handler's data must be a PagedList or null. With null, npc, mail, guide and the held
     * item all stay null and are passed on as such.
     */
    private static void runNpcMenuAction(UiHandler handler, int eventId) {
        if (eventId == 0 || eventId == 6) {
            PagedList list = (PagedList) handler.getData();
            Npc npc = null;
            MailMessage mail = null;
            Object current = null;
            SpriteGuide guide = null;
            if (list != null) {
                npc = list.getPageCache();
                mail = list.getPageController();
                guide = list.getPageGuide();
            }
            GridWindow menu;
            if ((menu = handler.getMenuAt(6)) == null) {
                return;
            }
            GWidget widget;
            // Widget 9 shows an item's detail and keeps the item as page sorter. The menu branches
            // below read it back as item.
            if ((widget = handler.getCurrentWindow()) != null && widget.getEvent() == 9 && list != null) {
                GameItem shown = (GameItem) widget.getUserData();
                list.setPageItem(shown);
                shown.openDetail();
                return;
            }
            Object selected = menu.focused.getUserData();
            GameItem item = null;
            if (list != null) {
                item = list.getPageItem();
            }
            short menuType;
            switch (menuType = handler.getType()) {
                case 1:
                    // The handler is marked ready before the menu action runs, so it closes even
                    // when nothing is selected.
                    handler.markReady();
                    if (selected == null) {
                        return;
                    }
                    Npc.runMenuAction(npc, (Object[]) selected);
                    return;
                case 2: {
                    handler.markReady();
                    Mission mission = (Mission) selected;
                    Npc.showMissionDialog(GameWorld.currentPlayer, mission, npc, (byte) 3);
                    return;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14: {
                    // Only menu type 4 requires the safe lock in this group.
                    if (menuType == 4 && !SafeLock.verifySafeLock()) {
                        return;
                    }
                    // The handler is marked ready only when the message was handled. Otherwise the
                    // menu stays open.
                    if (Mission.handleMessage(handler, npc, item, ((Integer) selected).intValue(), null)) {
                        handler.markReady();
                        return;
                    }
                    break;
                }
                case 11:
                    // Unlike the other types, type 11 leaves the handler open.
                    MailMessage.performActionWithItem(handler, mail, item, ((Integer) selected).intValue());
                    return;
                case 15:
                    SpriteGuide.executeGuideAction(handler, guide, ((Integer) selected).intValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Event 1 closes the handler and the waiting input box (bag), 110 refreshes the quest list,
     * and 0 forwards the current widget's event with the input box to handleMenuAction.
     */
    public static void dispatchMenuEvent(UiHandler handler, int eventId, InputBox bag) {
        if (handler == null) {
            return;
        }
        if (eventId == 1) {
            handler.markReady();
            if (bag != null) {
                bag.close();
            }
            return;
        }
        if (eventId == 110) {
            UiHandler.updateMissionList(handler);
            return;
        }
        if (eventId == 0) {
            GWidget widget;
            if ((widget = handler.getCurrentWindow()) == null) {
                return;
            }
            handleMenuAction(handler, widget.getEvent(), bag);
        }
    }

    /*
     * Turns dialog and widget event codes into game actions; handlers return quietly when the dialog,
     * its data or the focused entry is missing.
     */

	public static void refreshSlotState(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		boolean updatePlayerList = false;
		switch (eventCode) {
			case 902:
				if (GameCanvas.prevPage()) {
					updatePlayerList = true;
				}
				break;
			case 903:
				if (GameCanvas.nextPage()) {
					updatePlayerList = true;
				}
				break;
		}
		// The list is redrawn only when the page actually changed.
		if (updatePlayerList) {
			UiHandler.updatePlayerListUI(dialog);
		}
	}

	public static void handleMenuAction(UiHandler dialog, int eventCode, InputBox inputBox) {
		if (dialog == null) {
			return;
		}
		// Only mode 37 dialogs with panel data are handled here.
		if (dialog.getMode() != 37) {
			return;
		}
		PagedList panelData = dialog.getPagedList();
		if (panelData == null) {
			return;
		}
		short dialogType = dialog.getType();
		switch (eventCode) {
			case 1:
				UiHandler.updateMissionTooltip(dialog, false);
				return;
			case 6:
				// For type 1 with no input box the switch is left without any update.
				if (dialogType == 1) {
					if (inputBox == null) {
						break;
					}
					// set handling flag
					dialog.markReady();
					inputBox.submit(getSelectedNpc(dialog));
					return;
				}
				UiHandler.updateMissionTooltip(dialog, true);
				return;
			case 9:
				Npc.showMissionDialog(GameWorld.currentPlayer, getSelectedNpc(dialog), null, (byte) 9, dialog);
				UiHandler.updateMissionTooltip(dialog, false);
				return;
			case 12:
			case 13:
			case 16:
			case 17:
			case 18:
				Vector deductDataList;
				// The list is fetched at most once per panel: flag 1 is set even when the send or
				// the reply fails, which leaves pageData null and stops the request from being
				// repeated.
				if (eventCode == 13 && !panelData.hasFlag(1)) {
					PacketBuffer outPkt = new PacketBuffer(16004);
					if (!MsgHandler.sendAndWait(outPkt)) {
						deductDataList = null;
					} else {
						PacketBuffer inPkt;
						if ((inPkt = MsgHandler.getPending()) == null) {
							deductDataList = null;
						} else {
							// The count is a signed byte, so a value of zero or below yields an
							// empty list.
							byte dataLength = inPkt.readByte();
							deductDataList = new Vector();
							for (int dataIdx = 0; dataIdx < dataLength; dataIdx++) {
								Activity deductData = Activity.readFrom(inPkt);
								deductDataList.addElement(deductData);
								Logger.log(new StringBuffer()
										.append("================").append(dataIdx).append(": =================").toString());
								Logger.log(new StringBuffer()
										.append("").append(deductData.toString()).toString());
							}
						}
					}
					panelData.pageData = deductDataList;
					panelData.setFlag(true, 1);
				}
				if (eventCode == 17) {
					panelData.setPageUpgrade(UpgradeInfo.loadUpgradeList((byte) 1));

				}
				if (eventCode == 18) {
					panelData.setPageUpgrade(UpgradeInfo.loadUpgradeList((byte) 2));
				}
				if (eventCode == 16) {
					panelData.setPageStore(RewardGroup.receiveList());
				}

				UiHandler.refreshPanel(dialog, true);
				// Only event 12 passes true.
				UiHandler.updateMissionTooltip(dialog, eventCode == 12);
				return;
			case 8103:
				Activity selected;
				GridWindow itemMenu = dialog.getMenuAt(8102);
				if ((selected = (itemMenu == null || itemMenu.focused == null)
						? null : (Activity) itemMenu.focused.getUserData()) != null) {
					// A selection with votes opens the poll and gets no option menu.
					if (selected.optionVotes.length > 0) {
						Activity.showPoll(selected, dialog);
						return;
					}
					Vector options = new Vector();
					// A map option takes the place of a shop option; the option from entry 4 is
					// always last.
					if (selected.hasMap()) {
						options.addElement(Strings.get(146));
					} else if (selected.hasShop()) {
						options.addElement(Strings.get(157));
					}
					options.addElement(Strings.get(4));
					UiHandler.createNamedMenu(selected.detailInfo, Logger.toStringArray(options), selected, getInstance(), (byte) 7, dialog);
					return;
				}
				break;
			case 11023:
			case 11026:
				if (Mission.handleMessage(dialog, null, null, eventCode, getSelectedNpc(dialog))) {
					dialog.notifyHandler(110);
					// Only 11023 fires the follow-up event; 11026 stops after the notice.
					if (eventCode == 11023) {
						Npc.showMissionDialog(GameWorld.currentPlayer, getSelectedNpc(dialog), null, (byte) 9, dialog);
						UiHandler.updateMissionTooltip(dialog, false);
						return;
					}
				}
				break;
			case 11029:
				Npc.showMissionDialog(GameWorld.currentPlayer, getSelectedNpc(dialog), null, (byte) 14, dialog);
				UiHandler.updateMissionTooltip(dialog, false);
				return;

			case 11304:
				RewardGroup si;
				if (!((dialog == null) || ((si = getMarketInfo(dialog)) == null))) {

					Vector itemLabels = new Vector(), itemData = new Vector();
					// The first entry carries data -1; entry 67 is added with action 11313 only
					// when the shop has extras.
					Logger.addMenuItem(itemLabels, Strings.get(4), itemData, -1);
					if (si.isGet) {
						Logger.addMenuItem(itemLabels, Strings.get(67), itemData, 11313);
					}
					UiHandler.createNamedMenu(si.getText(), Logger.toStringArray(itemLabels), itemData,
							getInstance(), (byte) 47, dialog);
					return;
				}
				break;

			case 11305: {
				GameItem firstItem = null;
				GridWindow shopMenu;
				GWidget focusedWidget;
				RewardGroup shop;
				if ((shopMenu = dialog.getMenuAt(11303)) != null && (focusedWidget = shopMenu.focused) != null
						&& (shop = (RewardGroup) focusedWidget.getUserData()) != null && shop.rewItemCount > 0) {
					if (shop.rewItems.size() > 0) {
						firstItem = (GameItem) shop.rewItems.elementAt(0);
					}
					// show the tip above the item when it sits in the upper half of the list
					boolean upperHalf = shopMenu.focusIndex < shopMenu.getChildCount() / 2;
					if (firstItem != null && dialog.getRootWindow() != null) {
						Object child;
						if ((child = dialog.getRootWindow().getLayer(0)) == null || !(child instanceof Tooltip)) {
							break;
						}
						Tooltip tipBox = (Tooltip) child;
						String tipText = firstItem.getDescriptionAt(GameWorld.currentPlayer, tipBox.getWidthChecked(8));
						tipBox.attachTo(tipText, focusedWidget, upperHalf, 2);
						tipBox.setTimeout(Tooltip.estimateHeight(tipText));
					}
				}
				return;
			}

			case 11313:

				if ((dialog == null) || ((si = getMarketInfo(dialog)) == null)) {
					return;
				}
				Player2 player;
				if ((player = GameWorld.currentPlayer) == null) {
					return;
				}
				PacketBuffer marketPkt = new PacketBuffer(11073);
				marketPkt.writeInt(si.reqNum);
				// The reply is read back into the same variable, so from here on marketPkt is the
				// incoming packet, not the request.
				if (!MsgHandler.sendAndWait(marketPkt) || (marketPkt = MsgHandler.getPending()) == null) {
					return;
				}
				StringBuffer msgBuf = new StringBuffer();
				short allSize = marketPkt.readShort();
				Logger.log(new StringBuffer().append("allsize: ").append(allSize).toString());
				// A negative size means the server sent an error text instead of results; it must
				// be read before anything else.
				if (allSize < 0) {
					UiHandler.openWarningDialog(marketPkt.readString());
					return;
				}
				int money2Lv = 0, money3Lv = 0;
				int marketNum = marketPkt.readInt();
				Logger.log(new StringBuffer().append("size: ").append(marketNum).toString());
				// The reply layout depends on this byte: a positive count is followed by item
				// messages, otherwise by two money ints in this order.
				if (marketNum > 0) {
					byte num = marketPkt.readByte();
					if (num > 0) {
						Logger.log("==有额外的奖励物品奖励==");
						msgBuf.append(MsgHandler.processAddItemMsg(marketPkt, 2));
					} else {
						money2Lv = marketPkt.readInt();
						money3Lv = marketPkt.readInt();
						player.setMoney(12, money2Lv, null);
						player.setMoney(13, money3Lv, null);
						Logger.log(new StringBuffer().append("money2: ").append(money2Lv).append(" money3 ").append(money3Lv).append(" num ").append(num).append(" ,player.money2= ").append(player.money2).append(" , player.money3 = ").append(player.money3).toString());
						if (money2Lv > 0) {
							msgBuf.append(new StringBuffer().append(money2Lv).append("Lá").append("\n").toString());
						}
						if (money3Lv > 0) {
							msgBuf.append(new StringBuffer().append(money3Lv).append("Bạc").append("\n").toString());
						}
					}
				}
				// Panel data is fetched again after the blocking network call, and the list is
				// rebuilt from a fresh shop list.
				if ((panelData = dialog.getPagedList()) != null) {
					panelData.setPageStore(RewardGroup.receiveList());
					UiHandler.updateActivityList(dialog);
					UiHandler.openWarningDialog(msgBuf.toString());
				}
				return;

			case 11902:
				UiHandler.updateDataToCopyUIInfo(dialog, getSellInfo(dialog));

				return;
			case 11903:
				UpgradeInfo ai;
				if ((ai = getSellInfo(dialog)) != null) {
					Vector itemLabels = new Vector();
					if (ai.mapId > 0) {
						itemLabels.addElement(Strings.get(157));
					}
					itemLabels.addElement(Strings.get(4));
					UiHandler.createNamedMenu(ai.description, Logger.toStringArray(itemLabels), ai,
							getInstance(), (byte) 52, dialog);
				}
				break;
			case 11912:
				// The jump needs a map and a status of 0.
				if (((ai = getSellInfo(dialog)) != null) && ai.mapId > 0 && ai.rsStatus == 0) {
					UpgradeInfo.jumpToMap(ai.id, ai.stoneNum);
					return;
				}
				break;
		}
	}

	/**
	 * Returns null when menu 1 is missing or has no focus; the user data is cast without a type
	 * check.
	 */
	private static Mission getSelectedNpc(UiHandler dialog) {
		GridWindow menu;
		if ((menu = dialog.getMenuAt(1)) != null && menu.focused != null) {
			return (Mission) menu.focused.getUserData();
		}
		return null;
	}

	private static RewardGroup getMarketInfo(UiHandler dialog) {
		GridWindow menu;
		if ((menu = dialog.getMenuAt(11303)) != null && menu.focused != null) {
			return (RewardGroup) menu.focused.getUserData();
		}
		return null;
	}

	private static UpgradeInfo getSellInfo(UiHandler dialog) {
		GridWindow menu;
		if ((menu = dialog.getMenuAt(11901)) != null && menu.focused != null) {
			return (UpgradeInfo) menu.focused.getUserData();
		}
		return null;
	}

	private void handleInventoryAction(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		PagedList panelData;
		if ((panelData = (PagedList) dialog.getData()) == null) {
			return;
		}
		boolean shopFlag = dialog.hasFlag(1024);
		// Code 108 closes the dialog before any window or menu is checked.
		if (eventCode == 108) {
			UiHandler.pop(dialog);
			return;
		}
		GWidget currentWindow;
		if ((currentWindow = dialog.getCurrentWindow()) == null) {
			return;
		}
		int windowEvent = currentWindow.getEvent();
		GridWindow categoryMenu;
		if ((categoryMenu = dialog.getMenuAt(240)) == null) {
			return;
		}
		String categoryLabel = ((Label) categoryMenu.focused).getText();
		GridWindow itemMenu = dialog.getMenuAt(4212);
		// In a shop dialog, category 62 reads its items from menu 20704 instead of 4212.
		if (shopFlag && categoryLabel.equals(Strings.get(62))) {
			itemMenu = dialog.getMenuAt(20704);
		}
		if (itemMenu == null) {
			return;
		}
		Object itemData = itemMenu.focused.getUserData();
		switch (eventCode) {
			case 0:
				if (dialog.getMode() == 42 && currentWindow.getPanel() == categoryMenu) {
					// A tab: the list shows what it names (the shop's goods, the bag).
					UiHandler.refreshKeyShopData(dialog);
					return;
				}
				switch (windowEvent) {
					case 902:
					case 903:
						panelData.navigateTo(windowEvent);
						return;
					case 4208:
					case 4210:
					case 4211:
					case 6813:
					case 6814:
					case 6816:
					case 6828:
					case 20707:
					case 20708:
						handleOptionSelect(dialog, itemData,
								((Label) currentWindow).getText());
						break;
					case 4220:
					case 4221:
						UiHandler.pop(dialog);

						break;
					case 4222:
						UiHandler.updateItemView(dialog, categoryLabel, (GameItem) itemData);
						break;
					case 6815:
						UiHandler.updateGoodsDetail(dialog, false);
						break;
					case 11090:
						openGoodsFilterMenu(dialog, (byte) 42, currentWindow);
						return;
					case 11121:
						openGoodsFilterMenu(dialog, (byte) 43, currentWindow);
						return;
				}
				break;
			case 19:
				BonusItem.sendShopOrder(itemData, dialog);
				break;
			default:
				return;
		}

	}

	private static void handleOptionSelect(UiHandler dialog, Object itemData, String optionValue) {
		if ((dialog == null) || (optionValue == null)) {
			return;
		}
		PagedList panelData;
		if ((panelData = (PagedList) dialog.getData()) == null) {
			return;
		}
		int mode = dialog.getMode();
		short dialogType = dialog.getType();
		BonusItem bonusItem;
		GameItem equipItem;
		// These two options are handled before the player or item checks.
		if (optionValue.equals(Strings.get(122)) || optionValue.equals(Strings.get(167))) {
			if ((GameWorld.itemListA = BonusItem.getMyGoodsList()) != null) {
				UiHandler.updateGoodsDetail(dialog, false);
			}
			return;
		}
		Player2 player;
		if ((player = GameWorld.currentPlayer) == null) {
			return;
		}
		if (itemData == null) {
			UiHandler.openConfirmDialog("Không có vật phẩm lựa chọn");
			return;
		}
		// Only one of bonusItem and equipItem is set, depending on the item's type; the other
		// stays null.
		if (itemData instanceof BonusItem) {
			bonusItem = (BonusItem) itemData;
		} else {
			bonusItem = null;
		}
		if (itemData instanceof GameItem) {
			equipItem = (GameItem) itemData;
		} else {
			equipItem = null;
		}
		if (optionValue.equals(Strings.get(59))) {
			if (BonusItem.buyShopItem(player, bonusItem, 99, dialog)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(60))) {
			if (BonusItem.buyShopItem(player, bonusItem, 30, dialog)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(61)) || optionValue.equals(Strings.get(62)) || optionValue.equals("Lựa chọn trang bị")) {
			// Modes 42 and 41 act by dialog type; modes 68 and 207 buy from the exchange and mark
			// the item with flag 512.
			if (mode == 42 || mode == 41) {
				if (dialogType == 0) {
					if (BonusItem.buyShopItem(player, bonusItem, 1, dialog)) {
						dialog.notifyHandler(108);
						return;
					}
				} else if (dialogType == 1) {
					// Another player's stall (BonusItem.handlePlayerShopList): the lot shown is
					// bought from the seller; a refusal comes as the server's text.
					if (BonusItem.listItemForSale(panelData.getPageRenderer(), bonusItem, bonusItem.slot)) {
						dialog.notifyHandler(108);
					}
					return;
				} else if (dialogType == 3) {
					Enchant.requestEnchantList(bonusItem, true, dialog);
					return;
				}
			} else if (mode == 68 || mode == 207) {
				if (BonusItem.buyFromExchange(bonusItem)) {
					bonusItem.setFlag(true, 512);
					dialog.notifyHandler(113);
					return;
				}
			}

		} else if (optionValue.equals("Tự động bán")) {
			ItemSale.requestSellList();
			return;
		} else if (optionValue.equals(Strings.get(38))) {
			if (BonusItem.sellItem(player, equipItem, equipItem.slot)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(36)) || optionValue.equals(Strings.get(63))) {
			if (BonusItem.sellItem(player, equipItem, 1)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(114))) {
			BonusItem.consumeGoods(dialog, bonusItem, 0);
			return;
		} else if (optionValue.equals(Strings.get(120))) {
			// The order form of the item chosen (its event 19 posts it: sendShopOrder).
			BonusItem.handleShopOperation(dialog, bonusItem, 11121);
			return;
		} else if (optionValue.equals(Strings.get(121))) {
			InputBox.getBag().show(dialog);
			return;
		} else if (optionValue.equals(Strings.get(79))) {
			// Option 79 goes to code 11119 in exchange modes and to 11118 in mode 42.
			if (dialog.getMode() == 68 || dialog.getMode() == 207) {
				dispatchEventCode(dialog, 11119, equipItem);
				return;
			} else if (dialog.getMode() == 42) {
				dispatchEventCode(dialog, 11118, bonusItem);
				return;
			}
		}
	}

	private void handleItemUse(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		short dialogType = dialog.getType();
		PagedList panelData;
		if ((panelData = dialog.getPagedList()) == null) {
			return;
		}
		GridWindow itemMenu;
		if ((itemMenu = dialog.getMenuAt(5)) == null) {
			return;
		}
		Menu itemWidget;
		if ((itemWidget = (Menu) itemMenu.focused) == null) {
			return;
		}
		GameItem item;
		if ((item = (GameItem) itemWidget.getUserData()) == null) {
			return;
		}
		int actionType = -1;
		if (eventCode == 0) {
			GWidget currentWindow;
			if ((currentWindow = dialog.getCurrentWindow()) == null) {
				return;
			}
			// Picking the already focused entry a second time counts as "use", as does event 3;
			// event 4 only shows info, and every other event does nothing.
			if (itemMenu.lastFocusIndex == itemMenu.focusIndex || currentWindow.getEvent() == 3) {
				actionType = 3;
			} else if (currentWindow.getEvent() == 4) {
				actionType = 4;
			}
		}
		switch (actionType) {
			case 3:
				// itemDeleted starts true when only one unit is left, so the remaining-count
				// message below is shown only while units remain.
				boolean itemDeleted = item.slot == 1;
				boolean reserve = itemDeleted;
				if (item.isPowerSet()) {
					reserve = true;
				}
				boolean flagOperator = false;
				if (dialogType == 0) {
					if (item.itemId == -10000) {
						GameWorld.useHpPotion(GameWorld.currentPlayer);
						flagOperator = true;
						itemDeleted = true;
					} else if (item.itemId == -10001) {
						handleAction(null, 11318, null);
						flagOperator = false;
						itemDeleted = false;
						dialog.markReady();
					} else if (item.itemId == -10002) {
						handleAction(null, 11321, null);
						flagOperator = false;
						itemDeleted = false;
						dialog.markReady();
					} else if (item.isScroll()) {
						dialog.markReady();
						appraiseFromBag(GameWorld.currentPlayer, null);
						return;
					} else if (item.type == 31) {
						flagOperator = Skill.doUseLearnSkillItem(dialog, item, false, null, null);
					} else {
						flagOperator = GameWorld.equipItemFlagged(GameWorld.currentPlayer, item, reserve);
					}
				} else if (dialogType == 1) {
					if (item.isSpecialMount()) {
						flagOperator = Skill.doUseLearnSkillItem(dialog, item, true, panelData.getPagePet(), panelData.getPageItem());
					} else {
						flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageItem(), panelData.getPagePet());
					}
				} else if (dialogType == 3) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageItem(), panelData.getPagePet());
				} else if (dialogType == 2) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageItem(), panelData.getPagePet());
				} else if (dialogType == 4) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageItem(), panelData.getPagePet());
				} else if (dialogType == 5) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageItem(), panelData.getPagePet());
				}
				if (!flagOperator) {
					break;
				}
				if (dialog.getParent() != null) {
					dialog.getParent().notifyHandler(50);
				}
				UiHandler.buildWorldItemList(dialog, GameWorld.currentPlayer);
				if (!itemDeleted) {
					UiHandler.updateItemInfo(dialog, item, TextFormat.format("/cFF0000Đã dùng (Dư %U)/p", item.slot + ""));
				}
				break;
			case 4:
				UiHandler.updateItemInfo(dialog, item, null);
				break;
		}

	}

	private static void handleSettingsMenu(UiHandler dialog, int eventCode) {
		// Codes 1 and 31 are handled before the current window is looked up.
		if (eventCode == 1) {
			handleAction(null, 11247, null);
			return;
		} else if (eventCode == 31) {
			UiHandler.updatePlayerInfo(dialog);
			return;
		}
		GWidget currentWindow;
		if ((currentWindow = dialog.getCurrentWindow()) == null) {
			return;
		}
		if (eventCode == 0) {
			int windowEvent;
			switch (windowEvent = currentWindow.getEvent()) {
				case 1:
				case 3:
					InputBox.createBag(GameWorld.loginUser,
							GameWorld.loginPassword).show(dialog);
					break;
				case 2:
					GameWorld.autoRefresh = !GameWorld.autoRefresh;
					UiHandler.updatePlayerInfo(dialog);
					break;
				case 5:
					GameWorld.loadServerList((byte) 2);
					break;
				case 7:
					GameWorld.loadServerList((byte) 0);
					break;
				// Any other window event is passed on unchanged as an action code.
				default:
					handleAction(dialog, windowEvent, null);
					break;
			}
		}
	}

	public static final void enterCharacter(Player2 actor) {
		if (actor == null) {
			UiHandler.openDialog(Strings.get(14),
					"Vị trí này không có nhân vật có thể đăng nhập!", true);
			return;
		} else if (actor.hasFlagBit(4)) {
			UiHandler.openDialog(Strings.get(14),
					"Nhân vật tạm xóa, cần khôi phục xóa trước!", true);
			return;
		}
		short sel;
		// 取消离线任务
		if (actor.hasFlag(512) && actor.getFreezeMinutes() > 0) {
			// A result of 20 aborts the login; any other choice goes on to create the player.
			if ((sel = UiHandler.selectOption("Đang làm nhiệm vụ offline ",
					"Đang tiếp tục nhiệm vụ offline, đăng nhập sẽ hủy nhiệm vụ offline, tiếp tục không?", 6)) == 20) {
				return;
			}
		}
		GameWorld.createPlayer(actor.getActorId());
		GameWorld.changeStage(11);
	}

	public static final void restoreOrDeletePlayer(UiHandler dialog, Player2 actor) {
		if (actor == null) {
			UiHandler.openDialog(Strings.get(14),
					"Vị trí này không có nhân vật để thao tác!", true);
			return;
		}
		// 取消删除
		if (actor.hasFlagBit(4)) {
			Logger.log("doCancelDelPlayerMsg()!!!!!!!!!!!!!!!!!!!!!!!!!!");
			PacketBuffer outPkt = MsgHandler.createPlayerStatusMsg(actor.getActorId());
			if (MsgHandler.sendAndWait(outPkt)) {
				actor.clearFlagBit(4);
				UiHandler.updateCharacterPanel(dialog, actor);
			}
			// 删除
		} else {
			Logger.log("doDelPlayerMsg()!!!!!!!!!!!!!!!!!!!!!!!!!!");
			// Starting a deletion needs the safe lock; cancelling one does not.
			if (SafeLock.verifySafeLock()) {
				PacketBuffer outPkt = MsgHandler.createPlayerActionMsg(actor.getActorId());
				PacketBuffer inPkt;
				if (MsgHandler.sendAndWait(outPkt) && (inPkt = MsgHandler.getPending()) != null) {
					actor.setFlagBit(4);
					// The reply short is a count of minutes, turned into milliseconds; 30 gives 30
					// * 60000 = 1,800,000 ms. Even 32767 * 60000 = 1,966,020,000 stays inside int
					// range, so the product cannot overflow.
					actor.setFreezeUntil(System.currentTimeMillis() + inPkt.readShort() * 60000);
					UiHandler.updateCharacterPanel(dialog, actor);
				}
			}
		}
	}

	public static final void showSceneWindow(int logoIndex) {
		if (GameWorld.checkTourist()) {
			return;
		}
		// Set before the window is built; the add-player path later reads it to pick the new
		// character's slot.
		GameCanvas.logoIndex = logoIndex;
		UiHandler dialog = UiHandler.create(18);
		dialog.initHandler();
		dialog.centerRootPanel();
		UiHandler.push(dialog);
		UiHandler.bindCharacter(dialog, Player2.createPlayer());
	}

	private static void handleCharacterSelect(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		GridWindow characterMenu;
		if ((characterMenu = dialog.getMenuAt(1)) == null) {
			return;
		}
		Player2 loginActor = GameCanvas.getPagePlayer(characterMenu.focusIndex);
		// fire click event -> type1
		if (eventCode == 1) {
			// There is no return here; eventCode 1 is never 0, so the block below is skipped.
			GameWorld.changeStage(5);
		}
		if (eventCode == 0) {
			GWidget currentWindow;
			if ((currentWindow = dialog.getCurrentWindow()) == null) {
				return;
			}
			int windowEvent = currentWindow.getEvent();
			if (windowEvent == 3) {
				enterCharacter(loginActor);
				return;
			} else if (windowEvent == 4) {
				restoreOrDeletePlayer(dialog, loginActor);
				return;
			}
			GridWindow leftLabelList;
			if ((leftLabelList = currentWindow.getPanel()) == null) {
				return;
			}
			switch (leftLabelList.getEvent()) {
				case 1:
					if (loginActor != null) {
						UiHandler.updateCharacterPanel(dialog, loginActor);
					} else {
						// An empty slot opens the creation window for that slot index.
						showSceneWindow(characterMenu.focusIndex);
					}
					break;
				case 2:
					// Focus 0 of this list turns to the previous page and focus 1 to the next.
					if (leftLabelList.focusIndex == 0) {
						refreshSlotState(dialog, 902);
					} else if (leftLabelList.focusIndex == 1) {
						refreshSlotState(dialog, 903);
					}
					break;
			}
		}
	}

	private static void handleCharacterAttribute(UiHandler dialog, int eventCode) {
		if (eventCode == 1) {
			UiHandler.popTop();
			return;
		}

		// Code 1 returns before this, so the pop does not need the bound character.
		Player2 loginActor = (Player2) dialog.getRootWindow().getUserData();
		if (loginActor == null) {
			return;
		}
		if (eventCode == 51) {
			InputBox.createBagFor(loginActor.getActorIndex()).show(dialog);
			return;
		}
		PacketBuffer outPkt;
		// Both codes read the remark; only 30 also checks the safe lock, sends the new character
		// and logs it in.
		if (eventCode == 30 || eventCode == 29) {
			if ((outPkt = InputBox.requestInput(3)) == null) {
				return;
			}
			loginActor.setRemark(outPkt.readString());
			if (eventCode == 30) {
				if (!SafeLock.verifySafeLock()) {
					return;
				}

				if (!MsgHandler.sendAndWait(MsgHandler.createAddPlayerMsg(loginActor))) {
					return;
				}
				// GameCanvas.logoIndex was stored when the creation window opened, so login goes to
				// the slot that was just filled.
				enterCharacter(GameCanvas.getPagePlayer(GameCanvas.logoIndex));
			}
		} else if (eventCode == 0) {
			GWidget currentWindow;
			if ((currentWindow = dialog.getCurrentWindow()) == null) {
				return;
			}
			int windowEvent = currentWindow.getEvent();
			if (windowEvent == 6) {
				if (!SafeLock.verifySafeLock()) {
					return;
				}
				InputBox.createBagFor(loginActor.getActorIndex()).show(dialog);
				return;
			}
			GridWindow optionMenu;
			if ((optionMenu = currentWindow.getPanel()) == null) {
				return;
			}
			// Nothing changes when the focused option is the one already chosen.
			if (optionMenu.lastFocusIndex == optionMenu.focusIndex) {
				return;
			}
			switch (optionMenu.getEvent()) {
				case 2:
					loginActor.setSex((byte) optionMenu.focusIndex);
					break;
				case 3:
					loginActor.setRace((byte) optionMenu.focusIndex);
					// A new L setting resets the R index to its first entry.
					loginActor.setJobByIndex(0);
					break;
				case 4:
					loginActor.setJobByIndex(optionMenu.focusIndex);
					break;
				case 5:
					loginActor.setRole((byte) optionMenu.focusIndex);
					break;
			}
			// The preview is rebound after every accepted change, including unknown option events.
			UiHandler.bindCharacter(dialog, loginActor);
		}
	}

    /*
     * Routes UI events from the city, nation, country-info, war and army screens to their actions. It
     * also passes itself as the handler for the menus it builds.
     */

    private static void handleBasicEvent(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        if (eventCode == 1) {
            PagedList pages;
            // Page flag 16 blocks closing and shows a warning; otherwise the window is released.
            if ((pages = ui.getPagedList()) != null && pages.hasFlag(16)) {
                UiHandler.openWarningDialog("H\u00e3y v\u00e0o th\u00e0nh tr\u01b0\u1edbc!");
                return;
            }
            ui.markReady();
            return;
        }
        City city;
        if ((city = ui.getPagedList().getPageState()) == null)
            return;
        switch (eventCode) {
            // Event 50 refreshes the city view even while the city is active. Every other event is
            // ignored in that state.
            case 50:
                UiHandler.updateCityInfo(ui, city, false);
                return;
        }
        if (city.active)
            return;
        switch (eventCode) {
            case 0:
                GWidget frame = ui.getCurrentWindow();
                if (frame == null)
                    return;
                // Forwards the event id of the current window to the city action handler.
                City.handleAction(frame.getEvent(), city, ui);
                break;

        }
    }

    private void handleNationPanel(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        GridWindow menu = ui.getMenuAt(7442);
        if (menu == null)
            return;
        int menuCode = menu.focused.getEvent();
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country country;
        if ((country = pages.getPageSorter()) == null)
            return;
        switch (eventCode) {
            case 50:
                UiHandler.updateCountryStatus(ui, country, false);
                return;
            case 118:
                UiHandler.updateCountryStatus(ui, country, false);
                return;
            case 1:
                // Closing from tab 7449 goes through the city handler, so the flag-16 check
                // applies there too.
                if (menuCode == 7449) {
                    handleBasicEvent(ui, eventCode);
                    return;
                }
                ui.markReady();
                break;

            case 0:
                GWidget frame = ui.getCurrentWindow();
                if (frame == null)
                    return;
                int eventId = frame.getEvent();
                // While tab 7449 is focused, every click except on that tab itself goes to the
                // city handler.
                if (menuCode == 7449 && eventId != 7449) {
                    handleBasicEvent(ui, eventCode);
                    return;
                }
                // A true result means the paging control consumed the click.
                if (pages.navigateTo(eventId))
                    return;
                GridWindow layout = frame.getPanel();
                int layoutEvent = -1;
                if (layout != null) {
                    layoutEvent = layout.getEvent();
                }
                if (layoutEvent == 7442) {
                    // Leaving this tab is refused while a city state exists and page flag 16 is
                    // set. Focus goes back to tab 7449 before the warning is shown.
                    if (pages.getPageState() != null && pages.hasFlag(16)) {
                        GWidget menuEntry;
                        if ((menuEntry = ui.getChildById(7449)) != null) {
                            layout.setFocusWidget(menuEntry);
                        }
                        UiHandler.openWarningDialog("H\u00e3y v\u00e0o th\u00e0nh tr\u01b0\u1edbc!");
                        return;
                    }
                    // Dispatches menuCode, the tab that was focused in menu 7442 when this handler
                    // was entered, not the clicked widget's event.
                    dispatchNationEvent(menuCode, ui, null);
                    return;
                }
                switch (eventId) {
                    // These entries act on the country selected in the list
                    case 8006:
                    case 8007:
                    case 8010:
                        // An out-of-range focus index drops the click silently rather than reading
                        // past the list.
                        if (Logger.isOutOfRange(layout.focusIndex, country.countryList)) {
                            return;
                        }
                        Country targetCountry = (Country) country.countryList.elementAt(layout.focusIndex);
                        dispatchNationEvent(eventId, ui, targetCountry);
                        break;
                    default:
                        dispatchNationEvent(eventId, ui, null);

                }
                break;
        }
        // Only the item-dispatch path of event 0 gets here. Event 1 also breaks, but it fails this
        // test, and every other path returns first.
        if (eventCode == 0)
            SpriteGuide.hideGuideBubble(ui);
    }

    public static void dispatchNationEvent(int eventId, UiHandler ui, Country actionCountry) {
        if (ui == null)
            return;
        short nationType = ui.getType();
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country country;
        if ((country = pages.getPageSorter()) == null)
            return;
        // When the country has an owner set, every nation-panel event is dropped after a log line.
        if (country.player != null) {
            Logger.log("doCountryStatusEvent() \u67e5\u770b\u51fa\u552e\u89d2\u8272\u7684\u56fd\u5bb6\uff01\uff01");
            return;
        }
        switch (eventId) {
            case 11214:
                UiHandler.createCountryStatus(country, ui, (byte) 0);
                return;
            case 11215:
                UiHandler.createCountryArmyUI();
                return;
            case 7441:
                // eventId is reused to hold the new country id. Only a non-negative result counts
                // as created; on a negative result nothing else happens.
                if ((eventId = Country.createCountry(country.countryName)) >= 0) {
                    country.countryId = eventId;
                    Country.loadCountryInfo(country);
                    UiHandler.updateCountryStatus(ui, country, false);
                    return;
                }
                break;
            case 11016:
                Country.joinCountryWithFee(country, ui);
                return;
            case 7446:
                InputBox bag;
                PacketBuffer message;
                // No result from the input dialog ends the action. Otherwise the entered name is
                // stored and creation runs through the 7441 branch.
                if ((message = InputBox.readInput(bag = InputBox.createInput("T\u1ea1o qu\u1ed1c gia ", country.countryName))) == null)
                    return;
                country.countryName = message.readString();
                dispatchNationEvent(7441, ui, null);
                return;
            case 8002:
                Vector labels = new Vector();
                Vector defaultVal = new Vector();
                // Each value is the index into nationMenuLabels; the trailing extra entry carries
                // null. Selections come back to this class with menu id 18.
                for (int i = 0; i < ItemUtil.nationMenuLabels.length; ++i) {
                    labels.addElement(ItemUtil.nationMenuLabels[i]);
                    defaultVal.addElement(new Integer(i));
                }
                labels.addElement(Strings.get(4));
                defaultVal.addElement(null);
                UiHandler.createMenuWithDefault(Logger.toStringArray(labels), defaultVal, -1, getInstance(),
                        (short) 18, ui);
                return;
            case 7443:
                UiHandler.updateCountryStatus(ui, country, true);
                return;
            case 7444:
                // Only nationType 0 handles this event.
                if (nationType != 0)
                    return;
                UiHandler.updateCountryStatus(ui, country, true);
                pages.refreshPage();
                return;
            case 11018:
                Country.loadCountryQuiet(country.countryId);
                return;
            case 7432:
                Country.activateCountry(country.countryId, country);
                UiHandler.updateCountryStatus(ui, country, false);
                return;
            case 7429:
                if (country.applyNotice()) {
                    UiHandler.updateCountryStatus(ui, country, false);
                    return;
                }
                break;
            case 11140:
            case 11141:
            case 11142:
                City.handleAction(eventId, pages.getPageState(), ui);
                return;
            case 8011:
                if (!Logger.isEmpty(country.summary)) {
                    UiHandler.openWarningDialog(country.summary);
                    return;
                }
                return;
            case 8006:
                // With no selected country, the info request is skipped.
                if (actionCountry == null)
                    return;
                Country.loadCountryView(actionCountry.countryId);
                return;
            case 8007:
                Country.joinCountryWithFee(actionCountry, ui);
                return;
            case 8010:
                // nationType 3 chooses the country directly; other types open the campaign menu.
                if (nationType == 3) {
                    Country.confirmWarDeclare(actionCountry);
                    return;
                }
                UiHandler.showWarDeclareMenu(ui, actionCountry);
                return;
            case 7449:
                // This tab needs a city state; without one only a warning is shown.
                if (pages.getPageState() == null) {
                    UiHandler.openWarningDialog("Ch\u01b0a tha\u0300nh thi\u0300 v\u00ea\u0300 \u0111\u00e2u?");
                    return;
                }
                UiHandler.updateCountryStatus(ui, country, true);
                return;
            case 30111:
                Country.enterWar(actionCountry, false);
                return;
            case 30112:
                Country.enterWar(actionCountry, true);
                return;
            default:
                // Unlisted ids go to the shared action handler with no actor.
                handleAction(ui, eventId, (Player3) null);
                break;
        }
    }

    private static void handleCountryInfo(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        PagedList pages;
        // This handler reads the page through getData with a cast, where the others use
        // getPageData.
        if ((pages = (PagedList) ui.getData()) == null)
            return;
        Country country;
        if ((country = pages.getPageSorter()) == null)
            return;
        if (eventCode == 1) {
            UiHandler parent;
            if ((parent = ui.getParent()) != null) {
                // Parent handlers treat event 50 as a refresh, so the parent redraws before this
                // window is released.
                parent.notifyHandler(50);
            }
            ui.markReady();
            return;
        }
        switch (eventCode) {
            case 50:
                pages.refreshPage();
                return;
            case 118:
                GridWindow menu;
                // Replays whichever tab of menu 7402 is currently focused.
                dispatchCountryEvent((menu = ui.getMenuAt(7402)).focused.getEvent(), ui, null);
                return;
        }
        if (eventCode == 0) {
            GWidget frame = ui.getCurrentWindow();
            if (frame == null)
                return;
            int eventId = frame.getEvent();
            if (pages.navigateTo(eventId))
                return;
            GridWindow panel = frame.getPanel();
            int panelEvent = -1;
            if (panel != null) {
                panelEvent = panel.getEvent();
            }
            if (panelEvent == 7402) {
                // A tap on the tab that is already open is logged and ignored.
                if (frame == ui.getPreviousWindow()) {
                    Logger.log("\u56fd\u5bb6\u4fe1\u606fUI\u89e6\u6478\u76f8\u540c\u7684Tab\u4e0d\u4e88\u7406\u776c");
                    return;
                }
                dispatchCountryEvent(eventId, ui, null);
                return;
            }
            if (panelEvent == 7702) {
                if (Logger.isOutOfRange(panel.focusIndex, country.memberList))
                    return;
                Player2 target = (Player2) country.memberList.elementAt(panel.focusIndex);
                switch (eventId) {
                    case 30035:
                    case 30036:
                    case 7703:
                    case 7704:
                        dispatchCountryEvent(eventId, ui, target);
                        break;
                }
            }
            // The 7702 block has no return, so control reaches the checks below, but none of them
            // list 30035, 30036, 7703 or 7704, so each click is dispatched at most once.
            if (panelEvent == 7907 && eventId == 7910) {
                dispatchCountryEvent(eventId, ui, null);
                return;
            }
            // Like the member list above, this falls through; 7507 to 7509 appear in no later
            // switch.
            if (panelEvent == 7504) {
                switch (eventId) {
                    case 7507:
                    case 7508:
                    case 7509:
                        dispatchCountryEvent(eventId, ui, null);
                        break;
                }
            }
            switch (eventId) {
                case 7429:
                case 7430:
                case 7431:
                case 7447:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
            switch (eventId) {
                case 7718:
                case 7719:
                case 7720:
                case 7721:
                case 7714:
                case 7715:
                case 7722:
                case 7723:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
            switch (eventId) {
                case 7903:
                case 7904:
                case 7905:
                case 7906:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
            switch (eventId) {
                case 10501:
                case 10502:
                case 10503:
                case 10508:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
        }
    }

    public static final void dispatchCountryEvent(int eventId, UiHandler ui, Object extra) {
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country country;
        if ((country = pages.getPageSorter()) == null)
            return;
        // Fetched up front because 7507, 7508 and 7509 act on the focus index of the building
        // menu.
        GridWindow buildMenu = ui.getMenuAt(7504);
        GridWindow menu = ui.getMenuAt(10504);
        switch (eventId) {
            case 7447:
                UiHandler.createCountryPanel(ui, country, (byte) 0);
                return;
            case 7403:
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7404:
                Country.markLoaded(country);
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7405:
                UiHandler.updateCountryInfo(ui, country, true);
                pages.refreshPage();
                return;
            case 7406:
                Country.loadMainMenu(country);
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7407:
                Country.markLoaded(country);
                Country.loadCountryData(country, (byte) 2);
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7429:
                if (country.applyNotice()) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7430:
                Country.joinCountryWithFee(country, ui);
                return;
            case 7431:
                country.applyJoinCountry();
                return;
            case 7507:
                // Both building actions refresh the view only when the country reports success.
                if (country.demolishBuilding(buildMenu.focusIndex)) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7508:
                if (country.upgradeBuilding(buildMenu.focusIndex)) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7509:
                UiHandler.openDialog("Th\u00f4ng tin ki\u1ebfn tr\u00fac ", country.buildingInfo(buildMenu.focusIndex, false), 6, (byte) -1,
                        true);
                return;
            case 7703:
                if (extra != null && ((Player2) extra).getId() != GameWorld.getPlayerId()) {
                    // Members of the player's own country get a different menu
                    int menuType = GameWorld.currentPlayer.getCountryId() == country.countryId ? 5 : 8;
                    Player2.showPlayerMenu(ui, (Player2) extra, menuType);
                    return;
                }
                return;
            case 7704:
                Player2.showPlayerMenu(ui, (Player2) extra, 6);
                return;
            case 7714:
                Vector labels = new Vector();
                Vector values = new Vector();
                // Values keep the original label index, so hiding entry 3 does not shift the rest.
                // With five labels and no manage right, the values are 0, 1, 2, 4, plus a trailing
                // null.
                for (int i = 0; i < ItemUtil.memberMenuLabels.length; ++i) {
                    if (i != 3 || country.isHighOfficer((Player3) GameWorld.currentPlayer)) {
                        labels.addElement(ItemUtil.memberMenuLabels[i]);
                        values.addElement(new Integer(i));
                    }
                }
                labels.addElement(Strings.get(4));
                values.addElement(null);
                UiHandler.createMenuWithDefault(Logger.toStringArray(labels), values, -1, getInstance(),
                        (short) 19, ui);
                return;
            case 7715:
                labels = new Vector();
                values = new Vector();
                labels.addElement("T\u1ea5t c\u1ea3");
                // Each value is the category id, not the row position. Categories are listed as 1
                // to 4, 10, 11, then 5 to 9, so row 5 carries value 10.
                values.addElement(new Integer(0));
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 1), values, 1);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 2), values, 2);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 3), values, 3);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 4), values, 4);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 10), values, 10);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 11), values, 11);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 5), values, 5);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 6), values, 6);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 7), values, 7);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 8), values, 8);
                Logger.addMenuItem(labels, ItemUtil.getName((byte) 9), values, 9);
                // This menu ends with -1, where the other menus built here end with null.
                Logger.addMenuItem(labels, Strings.get(4), values, -1);
                UiHandler.createMenuWithDefault(Logger.toStringArray(labels), values, -1, getInstance(), (short) 20, ui);
                return;
            case 7718:
                // Cases 7718 to 7721 set mode 0 to 3 and then reset paging so the list reloads
                // under the new mode.
                country.mode = (byte) 0;
                pages.reset();
                return;
            case 7719:
                country.mode = (byte) 1;
                pages.reset();
                return;
            case 7720:
                country.mode = (byte) 2;
                pages.reset();
                return;
            case 7721:
                country.mode = (byte) 3;
                pages.reset();
                return;
            case 7722:
                Country.handleAllRequests(ui, country, true);
                return;
            case 7723:
                Country.handleAllRequests(ui, country, false);
                return;
            case 7903:
                // Requests the opposite of the current recruiting state, and redraws only if the
                // request is accepted.
                if (!country.applyRecruit(!country.recruiting))
                    return;
                UiHandler.updateCountryInfo(ui, country, false);
                return;
            case 7904:
                // The safe-lock check comes before the leader-right check, so a failed lock shows
                // no rights warning.
                if (!SafeLock.verifySafeLock())
                    return;
                if (!country.isKing((Player3) GameWorld.currentPlayer)) {
                    UiHandler.openWarningDialog("Atsm ha\u0309 cu...");
                    return;
                }
                GridWindow panel;
                if ((panel = ui.getMenuAt(7402)) != null) {
                    // Moves the tab focus to 7405 before redrawing, so the view opens on that tab.
                    panel.setFocusWidget(ui.getChildById(7405));
                    UiHandler.updateCountryInfo(ui, country, true);
                    pages.refreshPage();
                    return;
                }
                break;
            case 7905:
                if (country.applyTaxRate()) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7906:
                if (country.applyEntryTax()) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7910:
                panel = ui.getMenuAt(7907);
                boolean mask;
                // The selected command is still frozen
                if ((mask = ((Boolean) panel.getChild(panel.focusIndex).getUserData()).booleanValue())) {
                    UiHandler.openWarningDialog("Chi\u0309 L\u00ea\u0323nh \u0111ang \u0111o\u0301ng b\u0103ng, ha\u0303y \u0111\u01a1\u0323i");
                    return;
                }
                byte mode;
                // Command types 1, 3, 9 and 10 each have their own path; any other type goes
                // through useOrder.
                if ((mode = country.getLevelValue(panel.focusIndex)) == 1) {
                    if (country.applyName(mode)) {
                        UiHandler.updateCountryInfo(ui, country, true);
                        return;
                    }
                    return;
                }
                if (mode == 3) {
                    UiHandler.createCountryPanel(ui, country, (byte) 1);
                    return;
                }
                if (mode == 9) {
                    if (country.useProsperityCommand(mode)) {
                        UiHandler.updateCountryInfo(ui, country, true);
                    }
                    return;
                }
                if (mode == 10) {
                    if (country.openDeclareWarView()) {
                        UiHandler.updateCountryInfo(ui, country, true);
                    }
                    return;
                }
                if (country.useOrder(mode)) {
                    UiHandler.updateCountryInfo(ui, country, true);
                    return;
                }
                break;
            case 10501:
                UiHandler.createCountryAction(country, (byte) 0);
                return;
            case 10502:
                UiHandler.createCountryAction(country, (byte) 1);
                return;
            case 10503:
                UiHandler.createCountryMission(country, ui, (byte) 1, -1);
                return;
            case 10508:
                if (menu == null || menu.focused == null) {
                    return;
                }
                // The focused row of menu 10504 holds an int array; its first element is passed as
                // the mission id.
                int[] entry = (int[]) menu.focused.getUserData();
                UiHandler.createCountryMission(country, ui, (byte) 0, entry[0]);
                return;
            case 30035:
                Country.handleMemberRequest(ui, country, (Player2) extra, true);
                return;
            case 30036:
                Country.handleMemberRequest(ui, country, (Player2) extra, false);
                return;
            default:
                // Unlisted ids reach the shared handler only when extra is a Player2.
                if (extra instanceof Player2)
                    handleAction(ui, eventId, (Player3) extra);
                break;
        }
    }

    /**
     * Only event 0 is handled; it forwards the current window's event id.
     */
    private static void handleWarTop(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        switch (eventCode) {
            case 0:
                GWidget frame;
                if ((frame = ui.getCurrentWindow()) == null)
                    return;
                doWarTopEvent(ui, frame.getEvent());
                break;

        }
    }

    public static void doWarTopEvent(UiHandler ui, int eventId) {
        // The log line is written before the null checks, so even ignored calls are logged.
        Logger.log("UIAction.doWarTopEvent() eventID = " + eventId);
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country country;
        if ((country = pages.getPageSorter()) == null)
            return;
        switch (eventId) {
            case 14090:
                Country target;
                if ((target = (Country) readWarTopTarget(ui)) != null) {
                    Country.loadCountryView(target.countryId);
                    return;
                }
                break;
            case 903:
            case 902:
                handleAction(ui, eventId, (Player3) null);
                break;

            case 14002:
            case 14003:
            case 14004:
                UiHandler.refreshTabbedList(ui, country, true);
                // War-top tabs load with false, while the union tabs below pass true.
                pages.loadPage(eventId, false);
                return;
            case 14008:
                GridWindow grid;
                if ((grid = ui.getMenuAt(14001)) == null || grid.focused == null)
                    return;
                // The row type depends on the tab focused in menu 14001: tabs 14002 and 14003 list
                // Player2 entries, tab 14004 lists Country entries.
                switch (grid.focused.getEvent()) {
                    case 14002:
                    case 14003:
                        Player2 player = (Player2) readWarTopTarget(ui);
                        Player2.showPlayerMenu(ui, player, 12);
                        break;

                    case 14004:
                        Country targetCountry = (Country) readWarTopTarget(ui);
                        UiHandler.showViewCountryMenu(ui, targetCountry);
                        break;

                }
                break;

        }
    }

    /**
     * Returns the value of the focused row of menu 14007, or null when the menu is missing or
     * nothing is focused.
     */
    private static Object readWarTopTarget(UiHandler ui) {
        GridWindow menu;
        if ((menu = ui.getMenuAt(14007)) == null || menu.focused == null)
            return null;
        return menu.focused.getUserData();
    }

    /**
     * Event 134 redraws the war tab; event 0 forwards the current window's event id.
     */
    private static void handleWarUnion(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country targetNation = pages.getPageSorter();
        switch (eventCode) {
            case 134:
                UiHandler.updateCountryWarUI(ui, targetNation, false);
                return;

            case 0:
                GWidget frame;
                if ((frame = ui.getCurrentWindow()) == null)
                    return;
                doWarUnionEvent(ui, frame.getEvent());
                break;

        }
    }

    public static void doWarUnionEvent(UiHandler ui, int eventId) {
        Logger.log("UIAction.doWarUnionEvent() eventID = " + eventId);
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country country;
        if ((country = pages.getPageSorter()) == null)
            return;
        switch (eventId) {
            case 902:
            case 903:
                handleAction(ui, eventId, (Player3) null);
                break;
            case 30110:
                Country.requestReinforcement(readUnionNation(ui));
                return;
            case 30107:
                Country.expelFromLeague(country, readUnionNation(ui), ui);
                return;
            case 30108:
                Country.transferLeague(country, readUnionNation(ui), ui);
                return;
            case 14102:
                Country.loadLeagueInfo(country);
                UiHandler.updateCountryWarUI(ui, country, true);
                return;
            case 14103:
            case 14104:
            case 14105:
                UiHandler.updateCountryWarUI(ui, country, true);
                pages.loadPage(eventId, true);
                return;
            case 14204:
                Country.leaveLeague(country, ui);
                return;
            case 14290:
                Country hostileNation;
                if ((hostileNation = readUnionNation(ui)) != null) {
                    // The row's opponent is requested here, the row's own country under 14220.
                    Country.loadCountryView(hostileNation.opponentId);
                    return;
                }
                break;
            case 14209:
                Country.createLeague(country, ui);
                return;
            case 14210:
                GridWindow grid;
                // Passes null when menu 14205 is missing or has no focused row.
                Country actionNation = (grid = ui.getMenuAt(14205)) == null || grid.focused == null
                        ? null
                        : (Country) grid.focused.getUserData();
                UiHandler.showOfficerAppointment(actionNation, ui);
                return;
            case 14218:
                Country.respondLeagueRequest(country, readUnionNation(ui), true, ui);
                return;
            case 14219:
                Country.respondLeagueRequest(country, readUnionNation(ui), false, ui);
                return;
            case 14215:
                UiHandler.showCombatDialog(readUnionNation(ui), ui, country);
                return;
            case 14220:
                Country targetCountry;
                if ((targetCountry = readUnionNation(ui)) != null) {
                    Country.loadCountryView(targetCountry.countryId);
                    return;
                }
                break;
            case 14223:
                UiHandler.showSubordinateList(readSecondaryNation(ui));
                return;
            case 14224:
                Country militaryCountry;
                if ((militaryCountry = readSecondaryNation(ui)) != null) {
                    Country.requestJoinLeague(militaryCountry, country);
                    return;
                }
        }
    }

    /**
     * Returns the focused Country of grid 14202, or null when the grid is missing or nothing is
     * focused.
     */
    private static Country readUnionNation(UiHandler ui) {
        GridWindow grid;
        if ((grid = ui.getMenuAt(14202)) == null || grid.focused == null)
            return null;
        return (Country) grid.focused.getUserData();
    }

    /**
     * Same as readUnionNation, but reads grid 14206.
     */
    private static Country readSecondaryNation(UiHandler ui) {
        GridWindow grid;
        if ((grid = ui.getMenuAt(14206)) == null || grid.focused == null)
            return null;
        return (Country) grid.focused.getUserData();
    }

    /**
     * Events 131 to 133 refresh lists or page data; event 0 forwards the current window's event id
     * to processCountryLayer.
     */
    private static void handleArmyEvent(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPagedList()) == null)
            return;
        Country targetNation;
        if ((targetNation = pages.getPageSorter()) == null)
            return;
        switch (eventCode) {
            case 131:
                UiHandler.updateCountrySoldierUI(ui, targetNation, false);
                return;
            case 132:
                UiHandler.updateCountryHeroCenter(ui, targetNation);
                return;
            case 133:
                pages.loadPageData();
                return;

            case 0:
                GWidget frame;
                if ((frame = ui.getCurrentWindow()) == null)
                    return;
                processCountryLayer(ui, frame.getEvent());
                break;

        }
    }

    /*
     * Routes UI events to game actions. Each process method reads an event id from the dialog's
     * current window when called with n == 0, and each do method switches on that id. Unknown ids
     * usually fall to handleAction.
     */

    /**
     * Acts only on a dialog in mode 136 that has paged data with a page layout; otherwise the
     * event is dropped without any message. The selected entity or equipment passed on below may
     * be null when nothing is focused.
     */
    public static void processCountryLayer(final UiHandler dialog, final int eventId) {
        if (dialog == null) {
            return;
        }
        final int mode = dialog.getMode();
        if (mode != 136) {
            return;
        }
        final PagedList dt;
        if ((dt = dialog.getPagedList()) == null) {
            return;
        }
        final Country country;
        if ((country = dt.getPageSorter()) == null) {
            return;
        }
        switch (eventId) {
            case 13628: {
                Country.applySoldier();
                break;
            }
            case 13629: {
                UiHandler.createMissionPanel(country, (byte)1);
                break;
            }
            case 13805: {
                Country.respondAllRequests(country, true, dialog);
                break;
            }
            case 13806: {
                Country.respondAllRequests(country, false, dialog);
                break;
            }
            case 30036: {
                Country.respondMemberRequest(country, getSelectedEntity(dialog), false, dialog);
                break;
            }
            case 30035: {
                Country.respondMemberRequest(country, getSelectedEntity(dialog), true, dialog);
                break;
            }
            case 30104: {
                Country.kickFromArmy(getSelectedEntity(dialog), dialog);
                break;
            }
            case 13803: {
                UiHandler.showTypeFilterMenu(dialog);
                break;
            }
            case 13807: {
                Player2.showPlayerMenu(dialog, getSelectedEntity(dialog), 10);
                break;
            }
            case 13808: {
                Player2.showPlayerMenu(dialog, getSelectedEntity(dialog), 11);
                break;
            }
            // The three filter cases only set listType and reset the paged data, so the list
            // rebuilds under the new filter. They do not redraw the army tab.
            case 13810: {
                country.listType = 1;
                dt.reset();
                break;
            }
            case 13811: {
                country.listType = 2;
                dt.reset();
                break;
            }
            case 13812: {
                country.listType = 3;
                dt.reset();
                break;
            }
            case 30103: {
                Country.upgradeBuild(country, getSelectedEquip(dialog), dialog);
                break;
            }
            case 13623: {
                UiHandler.updateCountryArmyUI(dialog, country, true);
                break;
            }
            case 13625: {
                Country.loadBuildList(country);
                UiHandler.updateCountryArmyUI(dialog, country, true);
                break;
            }
            // Unlike the other cases, this one also refreshes the current page and returns at
            // once.
            case 13624: {
                UiHandler.updateCountryArmyUI(dialog, country, true);
                dt.refreshPage();
                return;
            }
            case 13904: {
                final EquipInfo info;
                if ((info = getSelectedEquip(dialog)) != null) {
                    UiHandler.openDialog(Strings.get(15), info.describe(false), 6, true);
                    break;
                }
                break;
            }
            case 13905: {
                UiHandler.showGarrisonMenu(dialog, getSelectedEquip(dialog));
                break;
            }
            // Rebuilding the fight list moves focus, so focus on menu 13630 is put back to its
            // last index when that menu exists.
            case 13626: {
                UiHandler.createCountryWarFightList();
                final GridWindow menu = dialog.getMenuAt(13630);
                if (menu != null) {
                    menu.setFocusIndex(menu.lastFocusIndex);
                    return;
                }
                break;
            }
            default: {
                handleAction(dialog, eventId, getSelectedEntity(dialog));
                break;
            }
        }
    }
    
    /**
     * Returns the user data of the focused row in menu 13901, or null when the menu or its focus
     * is absent. The row's data must be an EquipInfo, or the cast fails.
     */
    private static EquipInfo getSelectedEquip(final UiHandler dialog) {
        final GridWindow menu = dialog.getMenuAt(13901);
        if (menu != null && menu.focused != null) {
            return (EquipInfo)menu.focused.getUserData();
        }
        return null;
    }
    
    /**
     * Same as getSelectedEquip, but for menu 13801; the row's data must be an Entity.
     */
    private static Entity getSelectedEntity(final UiHandler dialog) {
        final GridWindow menu = dialog.getMenuAt(13801);
        if (menu != null && menu.focused != null) {
            return (Entity)menu.focused.getUserData();
        }
        return null;
    }
    
    /**
     * Only n == 0 is handled. Every case needs both paged data and a CountryWar; without them the
     * event is ignored.
     */
    private static void processCountryWarLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            final int n2 = currentWindow.getEvent();
            final PagedList dt;
            final CountryWar countryWar;
            if ((dt = dialog.getPagedList()) != null && (countryWar = dt.getPageCountry()) != null) {
                switch (n2) {
                    case 14307: {
                        CountryWar.loadJoinableTeams(countryWar);
                        UiHandler.updateCountryReportUI(dialog);
                        return;
                    }
                    case 14316: {
                        CountryWar.loadReportList(countryWar);
                        UiHandler.updateCountryReportUI(dialog);
                        return;
                    }
                    case 14306: {
                        UiHandler.updateCountryReportUI(dialog);
                        return;
                    }
                    case 14315: {
                        HolderList userData = null;
                        final GridWindow menu = dialog.getMenuAt(14304);
                        if (menu != null && menu.focused != null) {
                            userData = (HolderList)menu.focused.getUserData();
                        }
                        if (userData != null) {
                            // A focused list with no holder still opens the window, passing -1 as
                            // the id.
                            GameWorld.openEntityById((userData.holder == null) ? -1 : userData.holder.getId());
                        }
                        break;
                    }
                }
            }
        }
    }
    
    private static void processCountryWarCommand(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            doWarUseCommand(dialog, currentWindow.getEvent());
        }
    }
    
    /**
     * Acts only in mode 135. The general comes from the focused row of menu 13501 and is null when
     * nothing is focused.
     */
    public static void doWarUseCommand(final UiHandler n, final int n2) {
        if (n == null) {
            return;
        }
        if (n.getMode() != 135) {
            return;
        }
        final GridWindow menu;
        GeneralInfo generalInfo;
        if ((menu = n.getMenuAt(13501)) != null && menu.focused != null) {
            generalInfo = (GeneralInfo)menu.focused.getUserData();
        } else {
            generalInfo = null;
        }
        switch (n2) {
            case 30066: {
                // The safe lock is checked before the selection, so the lock prompt appears even
                // when no general is chosen.
                if (!SafeLock.verifySafeLock()) {
                    return;
                }
                if (generalInfo == null) {
                    return;
                }
                final PacketBuffer pending;
                if (MsgHandler.sendAndWait(MsgHandler.createCountryWarUseCommand(generalInfo.id)) && (pending = MsgHandler.getPending()) != null) {
                    // The reply starts with a result byte. A negative value means failure, and
                    // only then is a message string read after it; zero or above counts as
                    // success.
                    final byte byte1 = pending.readByte();
                    Logger.log((Object)("CountryWar.doUseCommand() result = " + byte1));
                    if (byte1 < 0) {
                        UiHandler.openInfoDialog(pending.readString());
                    }
                    else {
                        UiHandler.openWarningDialog(TextFormat.format("Dùng kế mưu %U thành công ", generalInfo.getTitle()));
                    }
                }
                return;
            }
            case 30067: {
                UiHandler.openDialog(Strings.get(15), generalInfo.getInfo(), 20, true);
                break;
            }
        }
    }
    
    /**
     * Unlike its siblings, this method does not return when n is nonzero; only n == 0 with no
     * current window stops it.
     */
    private static void processCountryWarBuild(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        final PagedList dt;
        if ((dt = dialog.getPagedList()) == null) {
            return;
        }
        final UiHandler parent;
        // A missing parent is only logged. The enlist call below still runs and receives the null
        // parent.
        if ((parent = dialog.getParent()) == null) {
            Logger.warn((Object)"UIAction.processCountryWarBuild() 选择建筑UI父UI为空");
        }
        if (n == 0 && dialog.getCurrentWindow() == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = dialog.getMenuAt(13201)) != null && menu.focused != null) {
            CountryWar.enlistTeam(parent, menu.focusIndex, dt.getPageArmy());
            // The dialog is marked ready only after a focused row has been enlisted.
            dialog.markReady();
        }
    }
    
    private static void processWarArmyLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            final int event = currentWindow.getEvent();
            final PagedList dt;
            if ((dt = dialog.getPagedList()) == null) {
                return;
            }
            switch (event) {
                case 30057: {
                    if (!SafeLock.verifySafeLock()) {
                        break;
                    }
                    // Leaving the war needs the safe lock to pass; otherwise nothing happens.
                    CountryWar.leaveWar(dt.getPageCountry());
                    break;
                }
                default: {
                    final GridWindow menu;
                    if ((menu = dialog.getMenuAt(13301)) != null) {
                        handleAction(dialog, event, (Entity)menu.focused.getUserData());
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    private static void processWarArmyList(final UiHandler dialog, int n) {
        if (dialog == null) {
            return;
        }
        final PagedList dt;
        if ((dt = dialog.getPagedList()) == null) {
            return;
        }
        // 122 is the refresh code that doWarArmyListEvent sends after a delete or kick. 121
        // reloads the page data. 0 handles the activated window.
        switch (n) {
            case 122: {
                UiHandler.updateArmyUi(dialog, false);
                return;
            }
            case 121: {
                dt.loadPageData();
                return;
            }
            case 0: {
                final GWidget currentWindow;
                if ((currentWindow = dialog.getCurrentWindow()) == null) {
                    return;
                }
                n = currentWindow.getEvent();
                // Paging events are handled by the list itself and stop here.
                if (dt.navigateTo(n)) {
                    return;
                }
                // Labels carry their meaning in their text, so the text is mapped to the matching
                // army command id. A label whose text matches none of them keeps its own event id.
                if (currentWindow instanceof Label) {
                    final String textOrNull = ((Label)currentWindow).getText();
                    if (textOrNull.equals(Strings.get(79))) {
                        n = 30051;
                    }
                    else if (textOrNull.equals(Strings.get(155))) {
                        n = 30063;
                    }
                    else if (textOrNull.equals(Strings.get(156))) {
                        n = 30064;
                    }
                    else if (textOrNull.equals(Strings.get(154))) {
                        n = 30062;
                    }
                }
                // 13105 is remapped to 30068, which opens the battle menu.
                if (n == 13105) {
                    n = 30068;
                }
                doWarArmyListEvent(dialog, n);
                break;
            }
        }
    }
    
    /**
     * Acts only in mode 131. The dialog type picks the 30063 action: 0 enlists and 1 opens a duel,
     * while any other type does nothing. The selected army comes from the focused row of menu
     * 13104 and may be null.
     */
    public static void doWarArmyListEvent(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        Logger.log((Object)("UIAction.doCountryWarArmyListEvent() eventID = " + n));
        if (dialog.getMode() != 131) {
            Logger.warn((Object)("UIAction.doCountryWarArmyListEvent() 操作战场军队Action错误,type=" + dialog.getMode()));
            return;
        }
        final short type = dialog.getType();
        final PagedList dt;
        if ((dt = dialog.getPagedList()) == null) {
            return;
        }
        final CountryWar countryWar = dt.getPageCountry();
        final GridWindow menu;
        HolderList holderList;
        if ((menu = dialog.getMenuAt(13104)) != null && menu.focused != null) {
            holderList = (HolderList)menu.focused.getUserData();
        }
        else {
            holderList = null;
        }
        switch (n) {
            case 30050: {
                CountryWar.joinTeam(dialog, countryWar, dt.totalItems);
                return;
            }
            case 30051: {
                if (holderList != null) {
                    holderList.ensureHolders();
                    UiHandler.updateEscortTeamUI(holderList.getHolders(), (byte)1);
                    return;
                }
                return;
            }
            // Deleting requires, in this order, the safe lock, a selected army, a sufficient war
            // level and a confirmation. A selectOption result of 20 cancels.
            case 30062: {
                if (!SafeLock.verifySafeLock()) {
                    return;
                }
                if (holderList == null) {
                    return;
                }
                if (!CountryWar.isValidWarLevel(GameWorld.currentPlayer)) {
                    UiHandler.openWarningDialog("Chỉ có Tướng Quân hoặc trên Tướng Quân mới có thể thao tác quân đội ");
                    return;
                }
                if (UiHandler.selectOption("Xóa quân đội", TextFormat.format("Ba\u0323n đồng ý xóa quân đội [/c00FF00%U/p] không？", holderList.getFirstName()), 3) == 20) {
                    return;
                }
                // -1 is the delete operation sent with the army's first id. Only on a successful
                // reply is the local entry flagged, its level set to -1, and the dialog told to
                // refresh with 122.
                if (MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(-1, holderList.getFirstId()))) {
                    holderList.toggleFlag(1, true);
                    holderList.level = -1;
                    if (dialog != null) {
                        dialog.notifyHandler(122);
                    }
                    UiHandler.openWarningDialog("Xóa quân đội thành công");
                }
                return;
            }
            case 30063: {
                if (type == 0) {
                    CountryWar.enlistTeam(dialog, dt.pageLimit, holderList);
                    return;
                }
                if (type == 1) {
                    UiHandler.openDuelWindow(countryWar, holderList, dialog);
                    return;
                }
                return;
            }
            case 30064: {
                if (!SafeLock.verifySafeLock()) {
                    return;
                }
                if (holderList == null) {
                    return;
                }
                if (!CountryWar.isValidWarLevel(GameWorld.currentPlayer)) {
                    UiHandler.openWarningDialog("Chỉ có Tướng Quân hoặc trên Tướng Quân mới có thể thao tác quân đội ");
                    return;
                }
                if (UiHandler.selectOption("Kích khỏi quân đội", TextFormat.format("Ba\u0323n đồng ý kích [/c00FF00%U/p] khỏi quân đội không？", holderList.getFirstName()), 3) == 20) {
                    return;
                }
                // The kick uses operation -3. It flags the entry and refreshes like delete, but
                // leaves the level unchanged.
                if (MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(-3, holderList.getFirstId()))) {
                    holderList.toggleFlag(1, true);
                    if (dialog != null) {
                        dialog.notifyHandler(122);
                    }
                    UiHandler.openWarningDialog("Thành côngkích khỏi quân đội");
                }
                return;
            }
            case 30058: {
                UiHandler.showCountryFilter(dialog);
                return;
            }
            case 30068: {
                UiHandler.showBattleMenu(dialog, holderList);
                return;
            }
            case 13111:
            case 13112: {
                UiHandler.updateArmyUi(dialog, true);
                return;
            }
            default: {
                handleAction(dialog, n, (Entity)null);
                return;
            }
        }
    }
    
    private static void processWarLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            doWarEvent(dialog, currentWindow.getEvent());
        }
    }
    
    public static void doWarEvent(final UiHandler uiHandler, int n) {
        if (uiHandler == null) {
            return;
        }
        final PagedList list;
        if ((list = uiHandler.getPagedList()) == null) {
            return;
        }
        final CountryWar countryWar;
        if ((countryWar = list.getPageCountry()) == null) {
            return;
        }
        // The country id is read from menu 13001 before the switch, and every case uses it.
        final int countryId = CountryWar.getCountryId(uiHandler.getMenuAt(13001));
        switch (n) {
            // Ids 1 to 12, 13009 and 13010 share one path. A locked build only gets a warning. An
            // unlocked one opens the army menu while the war is preparing, and the country detail
            // otherwise.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13009:
            case 13010: {
                if (!countryWar.isBuildUnlocked(countryId)) {
                    UiHandler.openWarningDialog(TextFormat.format("Hiện mi chưa có cách %U", countryWar.getSideName(countryId) + CountryWar.getBuildName(countryId, false)));
                    break;
                }
                if (countryWar.isPreparing()) {
                    UiHandler.showArmyMenu(uiHandler, countryWar, countryId);
                    break;
                }
                UiHandler.createCountryReportUI(countryWar);
                break;
            }
            case 30055: {
                UiHandler.openSquadWindow(countryWar);
                break;
            }
            case 30056: {
                UiHandler.showWarMenu(uiHandler);
                break;
            }
            case 30050: {
                CountryWar.joinTeam(uiHandler, countryWar, countryId);
                break;
            }
            case 30057: {
                CountryWar.leaveWar(countryWar);
                break;
            }
            case 30069: {
                // With no break here, handleAction also runs for 30069 after the war tab opens.
                UiHandler.openBattleWindow(countryWar, (byte)0, countryId, -1);
                // falls through to the generic handler
            }
            default: {
                handleAction(uiHandler, n, (Entity)null);
            }
        }
    }
    
    private static void processActorSellList(final UiHandler uiHandler, final int n) {
        if (uiHandler == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = uiHandler.getMenuAt(20301)) == null) {
            return;
        }
        final GWidget focused;
        // Without a focused row there is no Player3 to act on, so the event is logged and dropped.
        // Only 11190 and 11191 are forwarded.
        if ((focused = menu.focused) == null) {
            Logger.log((Object)"processActorSellList() foucsLib is null!!!!!!!!!!!!!!!!!!");
            return;
        }
        final Player3 player3 = (Player3)focused.getUserData();
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = uiHandler.getCurrentWindow()) == null) {
                return;
            }
            final int event = currentWindow.getEvent();
            switch (event) {
                case 11190:
                case 11191: {
                    Player2.handleSellAction(uiHandler, player3, event);
                    break;
                }
            }
        }
    }
    
    private static void processActorBuyList(final UiHandler uiHandler, final int n) {
        if (uiHandler == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = uiHandler.getMenuAt(20408)) == null) {
            return;
        }
        final PagedList list;
        if ((list = (PagedList)uiHandler.getData()) == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = uiHandler.getCurrentWindow()) == null) {
                return;
            }
            int next = currentWindow.getEvent();
            // Activating 20414 again on the row that already had focus (last index equals current)
            // is turned into 20409, which shows the item. A first press on a new row only updates
            // the list.
            if (menu.lastFocusIndex == menu.focusIndex && currentWindow.getEvent() == 20414) {
                next = 20409;
            }
            doActorBuyEvent(uiHandler, next);
        }
    }
    
    public static void doActorBuyEvent(final UiHandler dialog, final int n) {
        Logger.log((Object)("UIACtion.doActorBuyEvent() eventID = " + n));
        if (dialog == null) {
            return;
        }
        final PagedList list;
        if ((list = dialog.getPagedList()) == null) {
            return;
        }
        final Player2 player2 = list.getPageMenu();
        // This flag also means "reload needed". It is set by 20413's result or by a successful
        // purchase in 11289, and the page is reloaded and redrawn after the switch.
        boolean loadSortPreference = false;
        switch (n) {
            case 20413: {
                loadSortPreference = player2.loadSortPreference();
                break;
            }
            case 20414: {
                UiHandler.updateActorBuyList(dialog, false);
                break;
            }
            case 20409: {
                // 20409 shows the item and then refreshes the list; 20401 only shows it.
                Player2.showSellShopItem(dialog, player2, getActorBuyIndex(dialog));
                UiHandler.updateActorBuyList(dialog, false);
                break;
            }
            case 20401: {
                Player2.showSellShopItem(dialog, player2, getActorBuyIndex(dialog));
                break;
            }
            case 20406: {
                Player2.showSortFilter(dialog, player2, dialog.getChildById(20406));
                break;
            }
            case 20404: {
                Player2.showSexFilter(dialog, player2, dialog.getChildById(20404));
                break;
            }
            case 20402: {
                Player2.showJobFilter(dialog, player2, dialog.getChildById(20402));
                break;
            }
            case 11289: {
                loadSortPreference = player2.answerQuizStub(getActorBuyIndex(dialog));
                if (loadSortPreference) {
                    UiHandler.openWarningDialog("Đã thành công mua nhân vật, /c00ff00sau khi về danh sách nhân vật có thể dùng nhân vật mới./p");
                    break;
                }
                break;
            }
            default: {
                handleAction(dialog, n, (Entity)null);
                break;
            }
        }
        if (loadSortPreference && dialog != null) {
            list.loadPageData();
            UiHandler.updateActorBuyList(dialog, false);
        }
    }
    
    /**
     * Falls back to index 0, the first row, when menu 20408 is missing.
     */
    private static int getActorBuyIndex(final UiHandler dialog) {
        final GridWindow menu;
        if ((menu = dialog.getMenuAt(20408)) == null) {
            return 0;
        }
        return menu.focusIndex;
    }
    
    /**
     * Needs the dialog's data, but only to bail out when it is null.
     */
    private static void processSeeAchieve(final UiHandler uiHandler, final int n) {
        if (uiHandler == null) {
            return;
        }
        final PagedList list;
        if ((list = (PagedList)uiHandler.getData()) == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = uiHandler.getCurrentWindow()) == null) {
                return;
            }
            doSeeAchieveEvent(uiHandler, currentWindow.getEvent());
        }
    }
    
    public static void doSeeAchieveEvent(final UiHandler dialog, final int n) {
        Logger.log((Object)("UIAction.doSeeAchieveEvent() eventID = " + n));
        if (dialog == null) {
            return;
        }
        final PagedList list;
        if ((list = dialog.getPagedList()) == null) {
            return;
        }
        final Achieve achieve = list.getPageIndex();
        switch (n) {
            case 20602: {
                // Both checks set a check type and reset the list before redrawing, so the page is
                // rebuilt for that type.
                achieve.setCheckType((byte)1);
                list.reset();
                UiHandler.updateSeeAchieveUI(dialog);
                break;
            }
            case 20603: {
                // The comparison notice appears only on the first switch to type 2 while enabled
                // is set. Clearing it stops repeats, whereas 20605 shows the notice every time.
                if (achieve.enabled) {
                    UiHandler.openWarningDialog("So sánh thành tựu:  So sánh với người chơi này, bạn vẫn chưa đạt được các thành tựu sau.");
                    achieve.enabled = false;
                }
                achieve.setCheckType((byte)2);
                list.reset();
                UiHandler.updateSeeAchieveUI(dialog);
                break;
            }
            case 20605: {
                UiHandler.openWarningDialog("So sánh thành tựu:  So sánh với người chơi này, bạn vẫn chưa đạt được các thành tựu sau.");
                break;
            }
            case 20607: {
                final GridWindow menu;
                final GWidget focused;
                Achieve achieve2;
                // A missing menu, focus or achievement ends the event without any dialog.
                if ((menu = dialog.getMenuAt(20606)) == null || (focused = menu.focused) == null || (achieve2 = (Achieve)focused.getUserData()) == null) {
                    return;
                }
                UiHandler.openDialog(achieve2.getDisplayName(), achieve2.getDesc(), 20, true);
                break;
            }
            default: {
                handleAction(dialog, n, (Entity)null);
                break;
            }
        }
    }
    
    /**
     * Only n == 0 is handled, forwarding the current window's event.
     */
    private static void processLotteryLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            doLotteryEvent(dialog, currentWindow.getEvent());
        }
    }

  /**
   * Handles events on the lottery screen. It does nothing unless the handler is in mode 209 and
   * both a paged list and a draw exist. Only 902 and 903 are passed on to handleAction; any other
   * unknown ID is dropped.
   */
  public static void doLotteryEvent(UiHandler doLotteryEvent,int eventid) {
    if(doLotteryEvent == null) return;
    if(doLotteryEvent.getMode() != 209) return;
    PagedList dataAs = doLotteryEvent.getPagedList();
    if(dataAs == null)return;
    LotteryDraw _draw = dataAs.getPageStyle();
    if(_draw == null)return;
    switch (eventid) {
      case 11307:
        // A draw with grade -3 shows the warning and returns before sendResultMessage, so no
        // result request goes out for it.
        if(_draw.grade == -3){
          UiHandler.openWarningDialog(" Ch\u01b0a t\u1edbi gi\u1edd ");
          return;
        }
        _draw.sendResultMessage(doLotteryEvent, false);
        return;
      case 20905:
        if (_draw.item != null)
          _draw.item.openDetail();
        return;
      case 20908:
        // getListIndex falls back to 0 when menu 20911 is missing, so the first player is used.
        int index = getListIndex(doLotteryEvent);
        if (_draw != null) {
          Player2 player = _draw.getPlayer(index);
          if (player == null) {
            Logger.log(
              "doSeeLotteryDrawNowPlayerInfo() curListPlayer is null!!!!!!!!!");
            return;
          }
          Player2.showPlayerMenu(doLotteryEvent, (Player3) player, 17);
        }
        return;
      case 21002:
        GridWindow menuAt = doLotteryEvent.getMenuAt(21005);
        // This case reads focus from menu 21005, not 20911. If that menu is missing, it uses the
        // first prize winner.
        int focusedIndex = menuAt == null ? 0 :menuAt.focusIndex;
        if(doLotteryEvent == null || _draw == null) return;
        dataAs = doLotteryEvent.getPagedList();
        if(dataAs == null)return;
        Player2 _player=_draw.getPrizeWinner(focusedIndex);
        if (_player == null) {
          Logger.log(
            "doSeeLotteryDrawHistoryPlayerInfo() curListPlayer is null!!!!!!!!!");
          return;
        }
        StringBuffer sb = new StringBuffer();
        if(_player.rewardItem != null){
          sb.append(_player.rewardItem.describeLine() + "\n");
        }
        // Amounts of zero or less are left out of the reward text.
        if(_player.rewardLeaves > 0)
          sb.append("L\u00e1" + _player.rewardLeaves + " ");
        if(_player.rewardSilver > 0)
          sb.append("B\u1ea1c" + _player.rewardSilver + " ");
        Vector strings = new Vector();
        Vector commands = new Vector();
        Logger.addMenuItem(strings, Strings.get(4), commands, -1);
        // The three placeholders are filled in order: extraInfo, the reward text and title.
        String result = TextFormat.format("%U\nPh\u1ea7n th\u01b0\u1edfng: \n%U\nNg\u01b0\u1eddi tr\u00fang th\u01b0\u1edfng: %U",
                                     new String[] {
                                     _player.extraInfo, sb.toString(),
                                     _player.title
        });
        // The single option has command -1. Choices come back to this class's instance, tagged 37.
        UiHandler.createNamedMenu(result, Logger.toStringArray(strings), commands, getInstance(), (byte) 37, doLotteryEvent);
        return;
      case 20903:
      case 20902:
        UiHandler.updateLotteryDrawHistoryUI(doLotteryEvent, true);
        // The history UI is updated first. Then eventid itself is passed to loadPage, so 20902 and
        // 20903 give different loads.
        dataAs.loadPage(eventid, true);
        return;
      case 20910:
        int index2 = getListIndex(doLotteryEvent);
        _player = _draw==null? null: _draw.getPlayer(index2);
        String showText ="";
        // If no player is found, the dialog still opens, with empty text.
        if (_player == null) {
          Logger.log(
            "===doSeeHistoryReward() curListPlayer is null!!!!!!!!!");
        }else{
          sb = new StringBuffer();
          sb.append(TextFormat.format("S\u1ed1 tr\u00fang th\u01b0\u1edfng: %U\nPh\u1ea7n th\u01b0\u1edfng: \n",
                                 _player.winningNumber + ""));
          if (_draw.historyItem != null) {
            sb.append(_draw.historyItem.describeLine() + "\n");
          }
          if(_draw.historyMoney2 > 0)
            sb.append(_draw.historyMoney2 + "L\u00e1" + " ");
          if(_draw.historyMoney3 > 0)
            sb.append(_draw.historyMoney3 + "B\u1ea1c" + " ");
          showText = sb.toString();
        }
        UiHandler.openWarningDialog(showText);
        return;
      case 902:
      case 903:
        handleAction(doLotteryEvent, eventid, null);
        return;
      default:
        return;
    }
  }

  private static int getListIndex(UiHandler doLotteryEvent) {
    GridWindow window=doLotteryEvent.getMenuAt(20911);
    int result = window == null ? 0 :window.focusIndex;
    return result;
  }

    /**
     * Acts only when menu 20809 and the data are present and eventID is 0. The real event is then
     * read from the current window, and IDs not listed here fall through to handleAction.
     */
    private static void dispatchMasterEvent(UiHandler doMasterList,int eventID) {
    if(doMasterList == null) return;
    GridWindow menu = doMasterList.getMenuAt(20809);
    if(menu == null)return;
    PagedList dataAs = (PagedList)doMasterList.getData();
    if(dataAs == null)return;
    if(eventID == 0){
      GWidget oLastWin = doMasterList.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      Logger.log("UIACtion.doMasterList() eventID = " + eventID);
      if(doMasterList == null) return;
      dataAs = doMasterList.getPagedList();
      if(dataAs == null)return;
      Player2 _masterListActorData = dataAs.getPageMenu();
      switch (eventID) {
        case 20802:
          Player2.showMasterJobFilter(doMasterList, _masterListActorData, doMasterList.getChildById(20802));
          return;
        case 20804:
          Player2.showMasterStatusFilter(doMasterList, _masterListActorData, doMasterList.getChildById(20804));
          return;
        case 11304:
          Player2.showMasterGuide(doMasterList);
          return;
        case 20805:
          GridWindow masterMenu = doMasterList.getMenuAt(20809);
          // With no menu the focus falls back to 0, so the first entry is shown.
          Player2.showMasterInfo(doMasterList, _masterListActorData, masterMenu == null ? 0 : masterMenu.focusIndex);
          return;
        default:
          handleAction(doMasterList, eventID, null);
          return;
      }
    }
  }


  /**
   * Needs child 20209 and data to be present before forwarding. A zero eventID is replaced by the
   * current window's event, and a non-zero eventID is not forwarded.
   */
  private static void dispatchRankEvent(UiHandler doRankEvent,int eventID) {
    if(doRankEvent == null) return;
    GridWindow menu = (GridWindow)doRankEvent.getChildById(20209);
    if(menu == null)return;
    PagedList dataAs = (PagedList)doRankEvent.getData();
    if(dataAs == null)return;
    if(eventID == 0){
      GWidget oLastWin = doRankEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doRankEvent(doRankEvent, eventID);
    }
  }

  /**
   * _rankInfoData may be null. The select cases still pass it on, while the player and my-info
   * cases skip their work when it is null.
   */
  public static void doRankEvent(UiHandler doRankEvent, int eventID) {
    Logger.log("UIAction.doRankEvent() eventID = " + eventID);
    if(doRankEvent == null) return;
    PagedList dataAs = doRankEvent.getPagedList();
    if(dataAs == null)return;
    InfoData _rankInfoData=dataAs.getPageInfo();
    switch (eventID) {

      case 20210:
        GridWindow menuAt = doRankEvent.getMenuAt(20209);
        int focusedIndex = menuAt == null ? 0 :menuAt.focusIndex;
        if(_rankInfoData != null) {
          InfoData rankInfoThis=_rankInfoData.getListItem(focusedIndex);
          if (rankInfoThis == null) {
            Logger.log(
              "doSeeRankPlayer() curInfoData is null!!!!!!!!!");
            return;
          }
          // The menu gets a fresh Player3 that carries only the name and actor ID from the rank
          // entry.
          // The actor ID is its id too, which the menu's actions send (its achievements).
          Player3 player=new Player3();
          player.setName(rankInfoThis.actorName);
          player.setActorId(rankInfoThis.actorId);
          player.setId(rankInfoThis.actorId);
          Player2.showPlayerMenu(doRankEvent, player, 14);
        }

        return;
      case 20206:
        if(_rankInfoData != null) {
          // The request carries the rank type ID for selectedIndex. The reply's leading string is
          // shown only when the send succeeds and a reply is pending.
          PacketBuffer pk = new PacketBuffer(13543);
          pk.writeInt(_rankInfoData.getRankTypeId(_rankInfoData.selectedIndex));
          if (MsgHandler.sendAndWait(pk)) {
            PacketBuffer page = MsgHandler.getPending();
            if (page != null) {
              String myInfo = page.readString();
              Logger.log("myInfo=" + myInfo);
              UiHandler.openWarningDialog(myInfo);
            }
          }
        }
        return;
      case 20204:
        InfoData.showRankSubSelect(doRankEvent, _rankInfoData, doRankEvent.getChildById(20205));
        return;
      case 20202:
        InfoData.showRankSelect(doRankEvent, _rankInfoData, doRankEvent.getChildById(20203));
        return;
      default:
        handleAction(doRankEvent, eventID, null);
        return;
    }
  }

  private static void dispatchSkyArenaEvent(UiHandler doSkyArenaEvent,int eventID) {
    if(doSkyArenaEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doSkyArenaEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doSkyArenaEvent(doSkyArenaEvent, eventID);
    }
  }

  public static void doSkyArenaEvent(UiHandler doSkyArenaEvent, int eventID) {
    Logger.log("UIAction.doSkyArenaEvent() eventID = " + eventID);
    if(doSkyArenaEvent == null) return;
    PagedList dataAs = doSkyArenaEvent.getPagedList();
    if(dataAs == null)return;
    SkyArena eventsSkyArena=dataAs.getPageSkyArena();
    if(eventsSkyArena == null) return;
    PacketBuffer pk;
    PacketBuffer page;
    byte rs;
    switch (eventID) {
      case 11713:
        short opt = UiHandler.selectOption("R\u1eddi \u0110\u1ea5u Tr\u01b0\u1eddng Thi\u00ean Kh\u00f4ng","Ba\u0323n \u0111\u1ed3ng \u00fd r\u1eddi \u0110\u1ea5u Tr\u01b0\u1eddng Thi\u00ean Kh\u00f4ng kh\u00f4ng?",3);
        // Only choice 10 confirms the exit. The reply's first byte is a status: a negative value
        // means a message string follows and is shown, and any other value exits the arena.
        if (opt == 10) {
          pk = new PacketBuffer(12514);
          if (MsgHandler.sendAndWait(pk)) {
            page = MsgHandler.getPending();

            if (page != null) {
               rs = page.readByte();
              Logger.log("==SkyArena.doSkyArenaExit()  rs = " + rs);
              if (rs < 0) {
                UiHandler.openWarningDialog(page.readString());
              } else {
                SkyArena.exit(false);
              }
            }

          }
        }
        return;

      case 11709:
       pk = new PacketBuffer(12510);
        // A successful entry reply needs no action here. Only a negative status shows the message
        // string that follows it.
        if (MsgHandler.sendAndWait(pk)) {
          page = MsgHandler.getPending();
          if (page != null) {
            rs = page.readByte();
            Logger.log("==SkyArena.doSkyArenaEntry()  rs = " + rs);
            if (rs < 0) {
              UiHandler.openWarningDialog(page.readString());
            }
          }
        }
        return ;
      case 11710:
        SkyArena.requestWatch((byte) 2);
        return;
      case 11711:
        SkyArena.requestWatch((byte) 1);
        return;
      default:
        handleAction(doSkyArenaEvent, eventID, null);
        return;
    }

  }

  private static void dispatchArenaEvent(UiHandler doArenaEvent,int eventID) {
    if(doArenaEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doArenaEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doArenaEvent(doArenaEvent, eventID);
    }
  }

  public static void doArenaEvent(UiHandler doArenaEvent, int eventID) {
    Logger.log("UIAction.doArenaEvent() eventID = " + eventID);
    if(doArenaEvent == null) return;
    PagedList dataAs = doArenaEvent.getPagedList();
    if(dataAs == null)return;
    Arena eventsArena=dataAs.getPageModel();
    if(eventsArena == null) return;
    Player3 arenaInfo = null;
    switch (eventID) {
      case 20506:
        arenaInfo = getArenaInfo(doArenaEvent);
        // The player menu opens only for entries whose arenaState is non-zero.
        if(arenaInfo != null && arenaInfo.arenaState != 0)
          Player2.showPlayerMenu(doArenaEvent, (Player3) arenaInfo, 18);
        return;
      case 20502:
        Arena.showArenaScore(eventsArena);
        return;
      // Only 0 and STATE_ACTIVE are swapped. Any other value is left as it is, but reset() still
      // runs.
      case 20518:
        // toggle between the active state and 0, then refresh
        if(dataAs.totalItems == 0)
          dataAs.totalItems = Arena.STATE_ACTIVE;
        else if(dataAs.totalItems == Arena.STATE_ACTIVE)
          dataAs.totalItems = 0;
        dataAs.reset();
        return;
      case 20503:
        Arena.leaveArena();
        return;
      case 20513:
        arenaInfo = getArenaInfo(doArenaEvent);
        if(arenaInfo != null) {
          // State 0 challenges the focused actor and STATE_ACTIVE opens its arena window. Any
          // other state does nothing.
          if(arenaInfo.arenaState == 0)
            Arena.challengeActor(arenaInfo, arenaInfo.getArenaId());
          else if(arenaInfo.arenaState == Arena.STATE_ACTIVE)
            GameWorld.openEntityById(arenaInfo.getArenaId());
        }
        return;
      case 20515:
        Arena.refreshArena();
        return;
      case 20516:
        // Called with no target and -1 as the ID.
        Arena.challengeActor(null, -1);
        return;
      case 20517:
        Arena.watchArena();
        return;
      default:
        handleAction(doArenaEvent, eventID, null);
        return;
    }

  }

  /**
   * Returns null when there is no handler, no menu 20501 or no focused entry. The focused value
   * must be a Player3, because the cast throws ClassCastException for any other type.
   */
  private static Player3 getArenaInfo(UiHandler getArenaInfo) {
    if(getArenaInfo == null) return null;
    GridWindow menu = getArenaInfo.getMenuAt(20501);
    if (menu == null || menu.focused == null)
      return null;
    Player3 arenaInfo = (Player3)menu.focused.getUserData();

    return arenaInfo;
  }

  private static void dispatchTeamBossEvent(UiHandler doTeamBossEvent,int eventID) {
    if(doTeamBossEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doTeamBossEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doTeamBossEvent(doTeamBossEvent, eventID);
    }
  }

  public static void doTeamBossEvent(UiHandler doTeamBossEvent, int eventID) {
    Logger.log("UIAction.doTeamBossEvent() eventID = " + eventID);
    if(doTeamBossEvent == null) return;
    PagedList dataAs = doTeamBossEvent.getPagedList();
    if(dataAs == null)return;
    TeamBoss eventsTeamBoss=dataAs.getPageView();
    if(eventsTeamBoss == null) return;
    switch (eventID) {
      case 30203:
        // The request is sent and its result is ignored.
        PacketBuffer pk = MsgHandler.createTeamBossNotFight();
        MsgHandler.sendAndWait(pk);
        return;
      // 30201 and 30202 both start the battle with the focused entry, which may be null.
      case 30202:
        TeamBoss.startBattle(eventsTeamBoss, getTeamBossInfo(doTeamBossEvent));
        return;
      case 30201:
        TeamBoss.startBattle(eventsTeamBoss, getTeamBossInfo(doTeamBossEvent));
        return;
      case 20007:
        BossInfo teamBossInfo = getTeamBossInfo(doTeamBossEvent);
        if(teamBossInfo != null) {
          if(teamBossInfo.isDefeated())
            UiHandler.openWarningDialog("Qu\u00e2n \u0111o\u00e0n qu\u00e1i v\u1eadt \u0111\u00e3 b\u1ecb ti\u00eau di\u1ec7t, h\u00e3y ch\u1ecdn qu\u00e2n \u0111o\u00e0n qu\u00e1i kh\u00e1c!");


          else {
            String showText = TextFormat.format("Qu\u00e1i v\u1eadt \u1edf \u0111\u00e2y c\u1ea5p %U\nC\u00f2n %U nh\u00f3m qu\u00e1i", new String[] {
              teamBossInfo.level + "",
              teamBossInfo.count + ""
            });
            Vector strings = new Vector();
            Vector commands = new Vector();
            // Picking the first option sends 30201 back into doTeamBossEvent through this
            // instance, tagged 30.
            Logger.addMenuItem(strings, "V\u00e0o chi\u1ebfn \u0111\u1ea5u", commands, 30201);
            Logger.addMenuItem(strings, Strings.get(147), commands, -1);
            UiHandler.createNamedMenu(showText, Logger.toStringArray(strings), commands, getInstance(), (byte) 30, doTeamBossEvent);

          }
        }
        return;
      case 20003:
        short opt = UiHandler.selectOption("R\u1eddi ph\u00f3 b\u1ea3n", "Ngu ng\u01b0\u01a1\u0300i!", 3);
        // Any choice other than 20 confirms the quit. TeamBoss.close runs only if sendAndWait
        // reports success.
        if (opt != 20) {
          PacketBuffer pack = MsgHandler.createTeamBossQuit();
          if (MsgHandler.sendAndWait(pack)) {
            TeamBoss.close(false);
          }
        }
        return;
      case 20002:
        String info = eventsTeamBoss.getInfoText();
        UiHandler.openWarningDialog(info);
        return;
      default:
        handleAction(doTeamBossEvent, eventID, null);
        return;
    }

  }

  /**
   * The argument is dereferenced without a null check, so callers must pass a non-null handler.
   * The focused value is cast to BossInfo.
   */
  private static BossInfo getTeamBossInfo(UiHandler getTeamBossInfo) {
    BossInfo teamBossInfo = null;
    GridWindow listMenuControl = getTeamBossInfo.getMenuAt(20001);
    if (listMenuControl != null && listMenuControl.focused != null) {
      teamBossInfo = (BossInfo)listMenuControl.focused.getUserData();
    }
    return teamBossInfo;
  }

    private static void dispatchCountryBossEvent(UiHandler doCountryBossEvent,int eventID) {
    if(doCountryBossEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doCountryBossEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doCountryBossEvent(doCountryBossEvent, eventID);
    }
  }

  public static void doCountryBossEvent(UiHandler doCountryBossEvent, int eventID) {
    Logger.log("UIAction.doCountryBossEvent() eventID = " + eventID);
    if(doCountryBossEvent == null) return;
    PagedList dataAs = doCountryBossEvent.getPagedList();
    if(dataAs == null)return;
    CountryBoss eventCountryBoss=dataAs.getPageCountryBoss();
    if(eventCountryBoss == null) return;
    switch (eventID) {
      case 30203:
        PacketBuffer pk = MsgHandler.createCountryBossNotFight();
        MsgHandler.sendAndWait(pk);
        return;
      // 30201 and 30202 both attack with the focused entry, which may be null.
      case 30202:
        CountryBoss.attackBoss(eventCountryBoss, getCountryBossInfo(doCountryBossEvent));
        return;
      case 30201:
        CountryBoss.attackBoss(eventCountryBoss, getCountryBossInfo(doCountryBossEvent));
        return;
      case 12013:
        BossInfo bossInfo = getCountryBossInfo(doCountryBossEvent);
        if(bossInfo != null) {
          Logger.log("Country.doFightAsk() boss.id= " + bossInfo.id);
          if(bossInfo.isDefeated())
            UiHandler.openWarningDialog(
              "Qu\u00e2n \u0111\u1ed9i c\u1ee7a mi \u0111\u00e3 th\u00e0nh c\u00f4ng c\u00f4ng h\u1ea1 th\u00e0nh tr\u00ec n\u00e0y!\nH\u00e3y t\u1edbi c\u1ee9 \u0111i\u1ec3m kh\u00e1c ti\u1ebfp t\u1ee5c chi\u1ebfn \u0111\u1ea5u, qu\u00e2n \u0111\u1ed3ng minh c\u1ea7n chi vi\u1ec7n!");


          else {
            // Each resource is listed only when it is positive. Every line after iron starts with
            // " \n", so if iron is 0 the text begins with a space and a line break.
            StringBuffer sb = new StringBuffer();
            if(bossInfo.iron > 0)
              sb.append("S\u1eaft" + bossInfo.iron);
            if(bossInfo.rock > 0)
              sb.append(" \n\u0110\u00e1" + bossInfo.rock);
            if(bossInfo.wood > 0)
              sb.append(" \nG\u1ed7" + bossInfo.wood);
            if(bossInfo.money1 > 0)
              sb.append(" \nKNB" + bossInfo.money1);
            if(bossInfo.money3 > 0)
              sb.append(" \nB\u1ea1c" + bossInfo.money3);

            String showText =
              TextFormat.format("T\u00e0i nguy\u00ean c\u1ee7a c\u1ee9 \u0111i\u1ec3m n\u00e0y: \n%U\n c\u00f2n l\u1ea1i %U quan \u0111\u1ed9i tr\u1ea5n th\u1ee7",
                           new String[] {
                           sb.toString(),
                           bossInfo.count + ""
            });
            Vector strings = new Vector();
            Vector commands = new Vector();
            // The confirm option sends 30201 back to this handler, tagged 53.
            Logger.addMenuItem(strings, "C\u00f4ng chi\u1ebfm c\u1ee9 \u0111i\u1ec3m", commands, 30201);
            Logger.addMenuItem(strings, Strings.get(147), commands, -1);
            UiHandler.createNamedMenu(showText, Logger.toStringArray(strings), commands, getInstance(), (byte) 53, doCountryBossEvent);

          }
        }
        return;
      case 12003:
        short opt = UiHandler.selectOption("R\u1eddi Qu\u1ed1c Gia C\u00f4ng Th\u00e0nh",
                                         "\u0110\u1ed3ng \u00fd thoa\u0301t C\u00f4ng Th\u00e0nh?", 3);
        // Any choice other than 20 confirms leaving. closeCountryBoss runs only after the send
        // succeeds.
        if (opt != 20) {
          PacketBuffer pack = MsgHandler.createCountryBossQuit();
          if (MsgHandler.sendAndWait(pack)) {
            CountryBoss.closeCountryBoss(false);
          }
        }
        return;
      case 12002:
        String info = eventCountryBoss.getSummaryText();
        UiHandler.openWarningDialog(info);
        return;
      case 12014:
        String bossible = "T\u00e0i nguy\u00ean chi\u1ebfn tr\u01b0\u1eddng:\nS\u1eaft %U/%U\n \u0110\u00e1 %U/%U\n G\u1ed7 %U/%U\n V\u00e0ng %U/%U\n \u0110\u1ed3ng  %U/%U";
        // Each resource becomes a remaining/total pair, where remaining is the total minus its
        // count. Iron pairs with bonusThird, stone with bonusFifth, wood with bonusFourth, the
        // fourth line with bonusFirst, and silver with bonusSecond. Java evaluates a - b + "" left
        // to right, so the subtraction happens before the string is built: bonusThird 10 and
        // ironCount 3 give "7/10".
        String showText = TextFormat.format(bossible,
          new String[] {
          eventCountryBoss.bonusThird -
          eventCountryBoss.ironCount + "",
          eventCountryBoss.bonusThird + "",
          eventCountryBoss.bonusFifth -
          eventCountryBoss.rockCount + "",
          eventCountryBoss.bonusFifth + "",
          eventCountryBoss.bonusFourth -
          eventCountryBoss.woodCount + "",
          eventCountryBoss.bonusFourth + "",
          eventCountryBoss.bonusFirst -
          eventCountryBoss.knbCount + "",
          eventCountryBoss.bonusFirst + "",
          eventCountryBoss.bonusSecond -
          eventCountryBoss.silverCount + "",
          eventCountryBoss.bonusSecond + ""
        });
        UiHandler.openWarningDialog(showText);
        return;
      default:
        handleAction(doCountryBossEvent, eventID, null);
        return;
    }

  }

  private static BossInfo getCountryBossInfo(UiHandler getCountryBossInfo) {
    BossInfo bossInfo = null;
    GridWindow listMenuControl = getCountryBossInfo.getMenuAt(12001);
    if (listMenuControl != null && listMenuControl.focused != null) {
      bossInfo = (BossInfo)listMenuControl.focused.getUserData();
    }
    return bossInfo;
  }

    /**
     * Event 151 hides the shop window before anything else is checked. Event 0 is resolved from
     * the current window. Any other ID is ignored.
     */
    private static void dispatchShopEvent(UiHandler doShopEvent, int eventID) {
    if(doShopEvent == null) return;
    if(eventID == 151) {
      UiHandler.updateCompositeLayer(doShopEvent, false);
      return;
    }
    if(eventID == 0) {
      GWidget oLastWin = doShopEvent.getCurrentWindow();
      if(oLastWin == null)
        return;
      eventID = oLastWin.getEvent();
      doShopEvent(doShopEvent, eventID);
    }
  }

  private static void doShopEvent(UiHandler doShopEvent, int eventID) {
    Logger.log("UIAction.doShopEvent() eventID = " + eventID);
    if(doShopEvent == null) return;
    // Shop events act only while the handler is in mode 201.
    if(doShopEvent.getMode() != 201) return;
    switch (eventID) {
      case 20108:
        UiHandler.updateCompositeLayer(doShopEvent, false);
        return;
      case 11195:
        PetComposite petComposite = null;
        GridWindow menu = doShopEvent.getMenuAt(20102);
        Object value;
        // If the focused value is not a PetComposite, showCompositeResult receives null.
        if(menu != null && menu.focused != null &&
           ((value = menu.focused.getUserData()) instanceof PetComposite))
          petComposite = (PetComposite)value;
        PetComposite.showCompositeResult(doShopEvent, petComposite);
        return;
      case 11187:
        BonusItem shopInfo = getShopInfo(doShopEvent);
        GameWorld.exchangeForPoints(doShopEvent, shopInfo);
        return;
      case 11184:
        shopInfo = getShopInfo(doShopEvent);
        GameWorld.selectCombineItem(doShopEvent, shopInfo);
        return;
      case 11183:
        shopInfo = getShopInfo(doShopEvent);
        GameWorld.confirmCombine(doShopEvent, shopInfo);
        return;
      case 903:
      case 902:
        handleAction(doShopEvent, eventID, null);
        return;
      default:
        return;
    }

  }

  /**
   * Returns null unless the focused entry of menu 20102 holds a ShopItem.
   */
  private static BonusItem getShopInfo(UiHandler getShopInfo) {
    BonusItem shopInfo = null;
    GridWindow menu = getShopInfo.getMenuAt(20102);
    if(menu != null && menu.focused != null &&
       (menu.focused.getUserData() instanceof BonusItem))
      shopInfo = (BonusItem)menu.focused.getUserData();
    return shopInfo;
  }

    /**
     * Event 1 saves the config before calling markReady. Event 0 is resolved from the current
     * window. Other non-zero IDs are ignored.
     */
    private static void dispatchSystemEvent(UiHandler doSystemEvent, int eventID) {
    if(eventID == 1) {
      SaveData.save();
      doSystemEvent.markReady();
      return;
    }
    if(eventID == 0) {
      GWidget oLastWin = doSystemEvent.getCurrentWindow();
      if(oLastWin == null)
        return;
      eventID = oLastWin.getEvent();
      if(doSystemEvent == null) return;
      switch (eventID) {
        case 11308:
          // Event 11308 is taken in here with no action, so it never reaches handleAction.
          return;
        default:
          handleAction(doSystemEvent, eventID, null);
          return;
      }
    }
  }

    /*
     * Routes UI events to per-type handlers. Most types delegate to a method; the list popup, the
     * confirmation dialogs and a few panels are handled inline here.
     */

    /**
     * This is the single entry for UI events. ui.getType() picks the handler and subType is passed
     * on to it. In the inline branches, subType 0 acts on the current selection and subType 1
     * cancels or closes.
     */
    public final void onEvent(UiHandler ui, int subType) {
        // l1 labels this outer switch, so break l1 anywhere inside ends the method. A plain break
        // inside a nested switch leaves only that switch, which matters in the lottery branch.
        // Types not listed here are ignored.
        l1: switch (ui.getMode()) {
            case 2:
                processItemAction(ui, subType);
                return;
            case 13: {
                GridWindow list;
                if ((list = ui.getMenuAt(2)) != null) {
                    Vector items;
                    // A null or empty list does nothing and leaves the popup open.
                    if ((items = (Vector) list.getUserData()) == null || items.size() == 0) {
                        break;
                    }
                    int index;
                    // elementAt throws for an index outside the vector, so the index is checked
                    // first. An out-of-range index does nothing.
                    if (!Logger.isOutOfRange(index = list.focusIndex, items)) {
                        PagedList page = ui.getPagedList();
                        Entity target = null;
                        if (page != null) {
                            target = page.getPageRenderer();
                        }
                        Object value;
                        // A null entry closes the popup with no action.
                        if ((value = items.elementAt(list.focusIndex)) == null) {
                            ui.markReady();
                            break;
                        }
                        // Only subType 0 acts, and the popup is closed before handleAction runs.
                        // handleAction receives the parent layer, the Integer entry and the paged
                        // list's target, which may be null. A non-Integer entry just closes.
                        if (subType == 0) {
                            ui.markReady();
                            if (value instanceof Integer) {
                                int id = (Integer) value;
                                handleAction(ui.getParent(), id, target);
                            }
                        }
                    }
                }
                return;
            }
            case 35:
                handleItemUse(ui, subType);
                return;
            case 36:
                processBattleLayer(ui, subType);
                return;
            case 37:
                dispatchMenuEvent(ui, subType, (InputBox) null);
                return;
            case 42:
                handleInventoryAction(ui, subType);
                return;
            case 43:
                runMailTabAction(ui, subType);
                return;
            case 54:
                runMailSendAction(ui, subType);
                return;
            case 55:
                runSubMenuAction(ui, subType);
                return;
            case 61:
                runItemListAction(ui, subType);
                return;
            case 63:
                handleBasicEvent(ui, subType);
                return;
            case 64:
                processMenuLayer(ui, subType);
                return;
            // Types 68 and 207 share the shop handler.
            case 68:
            case 207:
                processShopLayer(ui, subType);
                return;
            case 72:
                processEquipLayer(ui, subType);
                return;
            case 79:
                handleNationPanel(ui, subType);
                return;
            case 84:
                processAvatarListLayer(ui, subType);
                return;
            case 85:
                processItemLayer(ui, subType);
                return;
            case 86:
                processTabCycle(ui, subType);
                return;
            case 87:
                processIntArrayLayer(ui, subType);
                return;
            case 94:
                dispatchSystemEvent(ui, subType);
                return;
            case 96:
                doBagOperateMenu(ui, subType, (InputBox) null);
                return;
            case 97:
                handleTaskAction(ui, subType);
                return;
            case 98:
                handleQuestAction(ui, subType);
                return;
            case 114: {
                PagedList page;
                MailMessage mail;
                GWidget widget;
                // This acts only on subType 0, and only when the layer, its paged list, a mail and
                // a selected widget are all present. The widget's event type picks the mail
                // action.
                if (ui != null && (page = ui.getPagedList()) != null && (mail = page.getPageController()) != null
                        && subType == 0 && (widget = ui.getCurrentWindow()) != null) {
                    MailMessage.performAction(ui, mail, widget.getEvent());
                }
                return;
            }
            case 116:
                handleAchievementEvent(ui, subType);
                return;
            case 117:
                dispatchSkyArenaEvent(ui, subType);
                return;
            case 118:
                handleOpenVipLayerEvent(ui, subType);
                return;
            case 120:
                dispatchCountryBossEvent(ui, subType);
                return;
            case 121:
                handlePetCompostieEvent(ui, subType);
                return;
            case 122:
                handleGlobalEvent(ui, subType);
                return;
            case 123:
                handleRaidersCompositeEvent(ui, subType);
                return;
            case 124:
                handleMountRaidersEvent(ui, subType);
                return;
            case 125:
                handlePlayerRaidersEvent(ui, subType);
                return;
            case 126:
                handlePlayerRaidersCommentEvent(ui, subType);
                return;
            case 128:
                handleFurnaceEvent(ui, subType);
                return;
            case 129:
                handleFurnaceItemListLayer(ui, subType);
                return;
            case 130:
                processWarLayer(ui, subType);
                return;
            case 131:
                processWarArmyList(ui, subType);
                return;
            case 132:
                processCountryWarBuild(ui, subType);
                return;
            case 133:
                processWarArmyLayer(ui, subType);
                return;
            case 135:
                processCountryWarCommand(ui, subType);
                return;
            case 136:
                handleArmyEvent(ui, subType);
                return;
            case 140:
                handleWarTop(ui, subType);
                return;
            case 141:
                handleWarUnion(ui, subType);
                return;
            case 143:
                processCountryWarLayer(ui, subType);
                return;
            case 160:
                handleLoginLotteryDraw(ui, subType);
                return;
            case 161:
                handleChatUpLayer(ui, subType);
                return;
            case 162:
                handleOnLineReWardLayer(ui, subType);
                return;
            case 163:
                handleGetPetDraw(ui, subType);
                return;
            case 164:
                handleMountGuideLayer(ui, subType);
                return;
            case 165:
                handlePetEvolveLayer(ui, subType);
                return;
            case 166:
                handlePetDrawLayer(ui, subType);
                return;
            case 167:
                handleChangeActivityLayer(ui, subType);
                return;
            // break here ends the method just as return would, since nothing follows the switch.
            case 168:
                processGetPetDraw(ui, subType);
                break;
            case 200:
                dispatchTeamBossEvent(ui, subType);
                return;
            case 201:
                dispatchShopEvent(ui, subType);
                return;
            case 202:
                dispatchRankEvent(ui, subType);
                return;
            case 203:
                processActorSellList(ui, subType);
                return;
            case 204:
                processActorBuyList(ui, subType);
                return;
            case 205:
                dispatchArenaEvent(ui, subType);
                return;
            case 206:
                processSeeAchieve(ui, subType);
                return;
            case 208:
                dispatchMasterEvent(ui, subType);
                return;
            case 209:
                processLotteryLayer(ui, subType);
                return;
            case 4:
                processEquipPopLayer(ui, subType);
                return;
            case 7: {
                // subType 1 closes the dialog. When a parent exists, it receives event 51 and the
                // command is not looked at.
                if (subType == 1) {
                    ui.markReady();
                    UiHandler parent;
                    if ((parent = ui.getParent()) != null) {
                        parent.notifyHandler(51);
                        break;
                    }
                    short cmd;
                    // A negative command does nothing, and neither does command 0. Command 104
                    // enters the login lottery only when it is available; otherwise it also does
                    // nothing and never reaches changeStage. Every other command goes to
                    // changeStage.
                    if ((cmd = ui.getType()) >= 0) {
                        switch (cmd) {
                            case 0:
                                break l1;
                            case 101:
                                GameWorld.modifyPlayerInfo();
                                break l1;
                            case 102:
                                GameWorld.modifyAccount();
                                break l1;
                            case 104:
                                if (LoginLotteryDraw.canPlayUnpushed()) {
                                    // pushDone is set before doEnter, so it is already true while
                                    // doEnter runs.
                                    LoginLotteryDraw.pushDone = true;
                                    LoginLotteryDraw.doEnter();
                                    break l1;
                                }
                                break;
                            default:
                                GameWorld.changeStage(cmd);
                                break;
                        }
                    }
                }
                return;
            }
            case 14: {
                // A mode 1 dialog is handled here first. If it also has command 7, the global
                // state set further down is never reached for subType 0 or 1. Other subTypes fall
                // through to the checks below.
                if (ui.mode == 1) {
                    if (subType == 0) {
                        GWidget widget;
                        if ((widget = ui.getCurrentWindow()) != null) {
                            ui.markReady();
                            int state;
                            // Event type 2 gives result 10 and type 3 gives result 20. Any other
                            // type closes the dialog with no result. With no selected widget the
                            // dialog stays open.
                            if ((state = widget.getEvent()) == 2) {
                                ui.setType((short) 10);
                                return;
                            }
                            if (state == 3) {
                                ui.setType((short) 20);
                            }
                            break;
                        }
                        return;
                    }
                    // Cancel closes with result 20, the same result as event type 3.
                    if (subType == 1) {
                        ui.markReady();
                        ui.setType((short) 20);
                        break;
                    }
                }
                if (ui.getType() == 7) {
                    if (subType == 0) {
                        GWidget widget;
                        if ((widget = ui.getCurrentWindow()) != null) {
                            ui.markReady();
                            int state;
                            if ((state = widget.getEvent()) == 2) {
                                // This matches the mode 1 branch, except that event type 2 also
                                // sets the global state before result 10.
                                UiHandler.createTabPanel((byte) 0, 16);
                                ui.setType((short) 10);
                                return;
                            }
                            if (state == 3) {
                                ui.setType((short) 20);
                            }
                            break;
                        }
                        return;
                    }
                    if (subType == 1) {
                        ui.markReady();
                        ui.setType((short) 20);
                        break;
                    }
                }
                GWidget widget;
                // The widget tag must be an Integer, and it is used as the id in the request. A
                // widget without a tag does nothing.
                if ((widget = ui.getCurrentWindow()) != null && widget.getUserData() != null) {
                    int id = (Integer) widget.getUserData();
                    PacketBuffer packet = null;
                    if (subType == 1) {
                        ui.markReady();
                        // On cancel, only command 3 still sends a request. It uses byte 2, the
                        // same as event type 3, and clears flag 512 before flushing.
                        if (ui.getType() == 3) {
                            PacketBuffer reply = MsgHandler.createRequest(id, (byte) 2);
                            ui.setFlag(false, 512);
                            flushPendingState(reply, ui, id);
                        }
                        break;
                    }
                    if (subType == 0) {
                        GWidget widget2;
                        if ((widget2 = ui.getCurrentWindow()) == null) {
                            return;
                        }
                        int state = widget2.getEvent();
                        ui.markReady();
                        // Event type 2 requests byte 1. Event type 3 requests byte 2 and clears
                        // flag 512 before the send. Any other type closes with no request.
                        if (state == 2) {
                            packet = MsgHandler.createRequest(id, (byte) 1);
                        } else if (state == 3) {
                            // The dialog is already closed at this point. A failed lock check for
                            // commands 5 and 6 therefore leaves it closed with nothing sent.
                            if ((ui.getType() == 5 || ui.getType() == 6) && !SafeLock.verifySafeLock()) {
                                return;
                            }
                            packet = MsgHandler.createRequest(id, (byte) 2);
                            ui.setFlag(false, 512);
                        }
                    }
                    // packet stays null for event types other than 2 and 3, and for subTypes other
                    // than 0 and 1, so nothing is flushed in those cases.
                    if (packet != null) {
                        flushPendingState(packet, ui, id);
                    }
                }
                return;
            }
            case 15: {
                if (ui != null) {
                    PagedList page = ui.getPagedList();
                    UiHandler parent = ui.getParent();
                    GridWindow list;
                    if ((list = (GridWindow) ui.getChildById(2)) != null) {
                        Object value;
                        if ((value = list.getUserData()) == null) {
                            ui.markReady();
                            break;
                        }
                        Object selected = null;
                        // For several commands value is an Object[] rather than a Vector. Those
                        // commands read the array itself and pick their action from the label
                        // text, so selected stays null for them.
                        if (value instanceof Vector) {
                            Vector items = (Vector) value;
                            // elementAt throws for an index outside the vector, so the entry is
                            // read only after the range check. An out-of-range index leaves
                            // selected null.
                            if (!Logger.isOutOfRange(list.focusIndex, items)) {
                                selected = items.elementAt(list.focusIndex);
                            }
                        }
                        Label label;
                        String text;
                        // Nothing happens, not even closing, when the list has no label or the
                        // label has no text. Every command below compares or uses this text.
                        if ((label = (Label) list.focused) != null && (text = label.getText()) != null) {
                            short cmd = ui.getType();
                            // subType 4 and 5 only update the title for the highlighted entry.
                            // None of these branches acts on the entry or closes the popup.
                            if (subType == 4 || subType == 5) {
                                // Preview of the highlighted entry
                                if (cmd == 13) {
                                    GameItem gameItem;
                                    if ((gameItem = (GameItem) selected) != null) {
                                        String msg = new StringBuffer().append(gameItem.getDisplayNameShort()).append("\n")
                                                .append(gameItem.getDescription((Player3) null)).toString();
                                        if (gameItem.isSpecialMount()) {
                                            String msg2 = new StringBuffer().append(msg).append("\n").toString();
                                            msg = new StringBuffer().append(msg2)
                                                    .append(RichText.wrapWithColor("(Nh\u1ea5n l\u1ef1a ch\u1ecdn xem chi ti\u1ebft)",
                                                            16776960)).toString();
                                        }
                                        UiHandler.setTitle(ui, msg);
                                    }
                                    break;
                                }
                                if (cmd == 14) {
                                    Mission mission;
                                    if ((mission = (Mission) selected) != null) {
                                        UiHandler.setTitle(ui, mission.getDetailText(false));
                                    }
                                    break;
                                }
                                if (cmd == 27) {
                                    if (selected instanceof GameItem && parent != null && page != null) {
                                        UiHandler.setTitle(ui, GameWorld.getCombineWarning((GameItem) selected));
                                    }
                                    break;
                                }
                                if (cmd == 63) {
                                    if (selected instanceof Enchant && parent != null) {
                                        Enchant enchant = (Enchant) selected;
                                        if (null == enchant) {
                                            ui.markReady();
                                            break;
                                        }
                                        if (null != enchant.target && null != enchant.sourceItem) {
                                            UiHandler
                                                    .setTitle(ui,
                                                            new StringBuffer()
                                                                    .append(TextFormat
                                                                            .format("Gi\u00e1 b\u00e1n\uff1a%U\nNh\u1ea5p l\u1ea7n 2 \u0111\u1ec3 x\u00e1c nh\u1eadn mua! Thao t\u00e1c n\u00e0y kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma",
                                                                                    ((BonusItem) enchant.sourceItem).isAutoBound()))
                                                                    .append("\n")
                                                                    .append(RichText
                                                                            .wrapWithColor(
                                                                                    enchant.target.itemName,
                                                                                    ItemUtil.getQualityColor((int) enchant.target.grade)))
                                                                    .append("\n")
                                                                    .append(enchant.target
                                                                            .getDescription(GameWorld.currentPlayer))
                                                                    .toString());
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                            // subType 0 acts on the chosen entry. Each command decides for itself
                            // whether the popup closes before the action, after it, or not at all.
                            // An entry labeled Strings.get(4) is used as a plain close in many of
                            // them.
                            if (subType == 0) {
                                // The popup closes first, then an Integer entry goes to
                                // processCountryLayer.
                                if (cmd == 21) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        processCountryLayer(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                // Only ids 30105 and 30106 act, and both apply the notice to the
                                // paged list's country. A missing country or any other id only
                                // closes.
                                if (cmd == 22) {
                                    ui.markReady();
                                    if (!(selected instanceof Integer) || page == null) {
                                        break;
                                    }
                                    Country country;
                                    if ((country = page.getPageSorter()) != null) {
                                        int id;
                                        switch (id = (Integer) selected) {
                                            case 30105:
                                            case 30106:
                                                Country.executePunishment(country);
                                                break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // 30100 loads the country view for page.param, and 30101 and 30102
                                // open submenus 1 and 2. Other ids only close.
                                if (cmd == 20) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        int id;
                                        switch (id = (Integer) selected) {
                                            case 30100:
                                                Country.loadCountryView(page.totalItems);
                                                break;
                                            case 30101:
                                                Country.handleWarFunding(1);
                                                break;
                                            case 30102:
                                                Country.handleWarFunding(2);
                                                break l1;
                                        }
                                        break l1;
                                    }
                                    break;
                                }
                                // Here the action runs before the popup closes, as it does for
                                // commands 15 and 16.
                                if (cmd == 19) {
                                    if (selected instanceof Integer) {
                                        doWarEvent(parent, ((Integer) selected).intValue());
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // Commands 15 and 16 behave the same way.
                                if (cmd == 15) {
                                    if (selected instanceof Integer) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 16) {
                                    if (selected instanceof Integer) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // This sets the same title as the subType 4 and 5 preview, and
                                // also reacts to a second press. A null entry closes.
                                if (cmd == 13) {
                                    GameItem gameItem;
                                    if ((gameItem = (GameItem) selected) == null) {
                                        ui.markReady();
                                        break;
                                    }
                                    String msg = new StringBuffer().append(gameItem.getDisplayNameShort()).append("\n")
                                            .append(gameItem.getDescription((Player3) null)).toString();
                                    if (gameItem.isSpecialMount()) {
                                        String msg2 = new StringBuffer().append(msg).append("\n")
                                                .toString();
                                        msg = new StringBuffer().append(msg2)
                                                .append(RichText.wrapWithColor("(Nh\u1ea5n l\u1ef1a ch\u1ecdn xem chi ti\u1ebft)",
                                                        16776960)).toString();
                                    }
                                    UiHandler.setTitle(ui, msg);
                                    // A second press on the same entry opens its menu
                                    if (list.lastFocusIndex == list.focusIndex) {
                                        Message.showItemMenu(gameItem, page.totalItems);
                                    }
                                    break;
                                }
                                if (cmd == 14) {
                                    Mission mission;
                                    if ((mission = (Mission) selected) != null) {
                                        UiHandler.setTitle(ui, mission.getDetailText(false));
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // value is an array holding a Player3 and a GameItem. The popup
                                // closes for any label, and only Strings.get(79) opens the equip
                                // dialog.
                                if (cmd == 3) {
                                    if (value instanceof Object[]) {
                                        ui.markReady();
                                        if (text.equals(Strings.get(79))) {
                                            UiHandler.updateItemInfo(ui, (Player3) ((Object[]) value)[0],
                                                    (GameItem) ((Object[]) value)[1], false);
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // This uses the same array layout as command 3. Strings.get(79)
                                // shows the raider info for the player in element 0.
                                if (cmd == 56) {
                                    if (value instanceof Object[]) {
                                        ui.markReady();
                                        if (text.equals(Strings.get(79))) {
                                            Player3 player = (Player3) ((Object[]) value)[0];
                                            Object o2 = null;
                                            Raider.showRaiderInfo(player, parent);
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // The popup closes only when requestAction returns true; otherwise
                                // it stays open.
                                if (cmd == 10) {
                                    if (selected instanceof Integer) {
                                        int id = (Integer) selected;
                                        if (Escort2.requestAction(GameCanvas.getCurrentScreen(), id)) {
                                            ui.markReady();
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 7) {
                                    if (value instanceof Activity) {
                                        Activity activity = (Activity) value;
                                        ui.markReady();
                                        // Only entries labeled Strings.get(146) or
                                        // Strings.get(157) go on; the popup is already closed for
                                        // every other entry.
                                        if (!text.equals(Strings.get(146))
                                                && !text.equals(Strings.get(157))) {
                                            break;
                                        }
                                        Activity activity2 = activity;
                                        Player3 player;
                                        GameItem gameItem;
                                        // This needs a current player with an inventory for which
                                        // getItem(17) returns an item. Otherwise nothing more
                                        // happens.
                                        if ((player = GameWorld.currentPlayer) == null
                                                || player.bag == null
                                                || (gameItem = player.bag.getItem(17)) == null) {
                                            break;
                                        }
                                        String msg = "VIP";
                                        String msg2 = TextFormat.format(
                                                "B\u1ea1n kh\u00f4ng ph\u1ea3i %U, kh\u00f4ng th\u1ec3 th\u1ef1c hi\u1ec7n thao t\u00e1c n\u00e0y, c\u00f3 m\u1edf \u0111\u1eb7c quy\u1ec1n %U kh\u00f4ng?",
                                                new String[] { msg, msg });
                                        long remain;
                                        // remain is the time left in milliseconds. An expireTime
                                        // 1,000 ms ahead gives 1000 and goes on to the activity. A
                                        // time already past gives zero or less and asks about
                                        // renewal.
                                        if ((remain = gameItem.expireTime
                                                - System.currentTimeMillis()) <= 0L) {
                                            // The prompt changes only for a player with a positive
                                            // VIP level; other players keep the first prompt.
                                            if (player.getVipLevel() > 0) {
                                                msg2 = TextFormat.format(
                                                        "\u0110\u1eb7c quy\u1ec1n %U \u0111\u00e3 h\u1ebft h\u1ea1n, sau khi duy tr\u00ec c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c h\u01b0\u1edfng \u0111\u1eb7c quy\u1ec1n %U! C\u00f3 duy tr\u00ec %U kh\u00f4ng?",
                                                        new String[] { msg, msg, msg });
                                            }
                                            short choice;
                                            // Only an answer of 10 clears every layer and opens the
                                            // VIP dialog for the card. Any other answer changes
                                            // nothing.
                                            if ((choice = UiHandler.selectOption(Strings.get(15), msg2, 3)) == 10) {
                                                UiHandler.clearAll();
                                                Player2.openVipDialog(gameItem, null);
                                            }
                                        } else {
                                            // An activity without a shop needs a map, a successful
                                            // send and a non-null reply before the response is
                                            // handled. An activity with a shop opens it, with
                                            // shopId narrowed to a short.
                                            if (!activity2.hasShop()) {
                                                PacketBuffer packet;
                                                PacketBuffer reply;
                                                if (activity2.hasMap()
                                                        && MsgHandler.send(packet = MsgHandler
                                                                .createActivityRequest(activity2.id))
                                                        && (reply = MsgHandler.receive()) != null) {
                                                    MsgHandler.handleResponse(reply);
                                                }
                                                break;
                                            }
                                            GameWorld.browseShop((short) activity2.shopId, (Npc) null);
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // The whole value, not the selected entry, is passed with the
                                // label text to the handler for the closed popup's parent.
                                if (cmd == 4) {
                                    if (value instanceof GameItem || value instanceof BonusItem) {
                                        ui.markReady();
                                        handleOptionSelect(ui.getParent(), value, text);
                                        break;
                                    }
                                    break;
                                }
                                // value is the GameItem being appraised. The paged list supplies
                                // the item it is compared with, the owning player and the flag.
                                // The Strings.get(4) entry only closes; the detail and appraise
                                // entries leave the popup open.
                                if (cmd == 17) {
                                    GameItem gameItem = (GameItem) value;
                                    if (page == null || gameItem == null) {
                                        ui.markReady();
                                        break;
                                    }
                                    GameItem otherItem = page.getPageItem();
                                    Player3 player = page.getPageListener();
                                    // page.param is narrowed to a byte, and only the value 1 takes
                                    // the inventory branch below. For example, a param of 257 also
                                    // narrows to 1.
                                    byte flag = (byte) page.totalItems;
                                    if (text.equals(Strings.get(4))) {
                                        ui.markReady();
                                        break;
                                    }
                                    if (text.equals(Strings.get(152))) {
                                        GameWorld.identifyItem(parent, player, gameItem, ui);
                                        break;
                                    }
                                    if (!text.equals(Strings.get(153))) {
                                        break;
                                    }
                                    PacketBuffer packet;
                                    // The request is only sent; no reply is read. The result is
                                    // shown as soon as the send succeeds.
                                    if (MsgHandler.send(packet = MsgHandler.createAppraiseRequest(flag, gameItem.subType,
                                            gameItem.itemId, true))) {
                                        // The comparison text is built here, before otherItem or
                                        // the inventory slot is changed below. It therefore
                                        // contrasts the earlier item with the appraised one.
                                        String msg = new StringBuffer()
                                                .append(RichText.wrapWithColor(
                                                        "K\u1ebft qu\u1ea3 gi\u00e1m \u0111\u1ecbnh ",
                                                        65280)).append("\n")
                                                .append(GameItem.compareItems(otherItem, gameItem, (byte) 1))
                                                .toString();
                                        // With flag 1 the appraised item is written into the
                                        // player's inventory at its own position, and the parent
                                        // gets event 50. Any other flag copies the appraised item
                                        // into otherItem instead.
                                        if (flag == 1) {
                                            player.bag.setItemAt(otherItem, gameItem.subType);
                                            if (parent != null) {
                                                parent.notifyHandler(50);
                                            }
                                        } else {
                                            gameItem.copyTo(otherItem);
                                        }
                                        UiHandler.openPlayerListMenu(parent, gameItem, player, ui, otherItem, 2, msg);
                                        break;
                                    }
                                    break;
                                }
                                // The layer's data is the item to compare against. A null
                                // selection closes.
                                if (cmd == 50) {
                                    GameItem gameItem = (GameItem) selected;
                                    GameItem otherItem = (GameItem) ui.getData();
                                    if (gameItem == null) {
                                        ui.markReady();
                                        break;
                                    }
                                    GameWorld.doWorldAttachChangeGemSelect(otherItem, gameItem, ui);
                                    break;
                                }
                                // The layer's data is the equipment, and the selected entry is the
                                // gem to inlay.
                                if (cmd == 1) {
                                    GameItem gameItem = (GameItem) selected;
                                    GameItem otherItem = (GameItem) ui.getData();
                                    if (gameItem == null) {
                                        // With no gem selected, only the entry whose label matches
                                        // this text replaces the gem. Any other entry just closes.
                                        if (text.equals("Thay b\u1ea3o th\u1ea1ch")) {
                                            GameWorld.doWorldAttachChangeGemMenu(otherItem, parent);
                                        }
                                        ui.markReady();
                                        break;
                                    }
                                    short choice;
                                    // Because of short-circuit evaluation, an item without a gem
                                    // is inlaid at once with no question. Only an item that
                                    // already holds a gem shows the confirmation, and only an
                                    // answer of 20 stops the inlay.
                                    if (!otherItem.hasGem()
                                            || (choice = UiHandler.selectOption(
                                                    Strings.get(1),
                                                    TextFormat.format(
                                                            "\u0110\u1ed3ng \u00fd kh\u1ea3m n\u1ea1m sao? \nThu\u1ed9c t\u00ednh b\u1ea3o th\u1ea1ch hi\u1ec7n t\u1ea1i: \n%U",
                                                            new StringBuffer().append(
                                                                    RichText.wrapWithColor(
                                                                            otherItem.getEnhanceText(true),
                                                                            65280)).append("\n")
                                                                    .append(RichText.wrapWithColor(
                                                                            "Trang bi\u0323 kha\u0309m \u0111a\u0303 th\u00e2\u0301t ba\u0323i, kha\u0309m la\u0323i se\u0303 xo\u0301a chi\u0309 s\u00f4\u0301 kha\u0309m cu\u0303, ch\u0103\u0301c ch\u01b0a...",
                                                                            16711680)).toString()),
                                                    6)) != 20) {
                                        StringBuffer buffer = new StringBuffer();
                                        GameWorld.doWorldAttachItemAction(GameWorld.currentPlayer, otherItem, gameItem,
                                                buffer);
                                        UiHandler.showGemDialog(ui, GameWorld.currentPlayer, buffer.toString(),
                                                false);
                                        UiHandler uiA;
                                        // After the inlay, layers 4 and 2 are both refreshed for
                                        // the current player so that they show the changed item.
                                        UiHandler.updateItemInfo(uiA = UiHandler.findById(4),
                                                GameWorld.currentPlayer, otherItem, false);
                                        UiHandler uiB;
                                        UiHandler
                                                .updatePlayerEquipUI(uiB = UiHandler.findById(2),
                                                        (Object) GameWorld.currentPlayer, false);
                                        break;
                                    }
                                    break;
                                }
                                // value holds a GameItem and an int[]. The int[] needs at least
                                // three entries, because element 2 is passed to showBuyDialog as
                                // its own argument.
                                if (cmd == 0) {
                                    if (value instanceof Object[]) {
                                        Object[] pair = (Object[]) value;
                                        ui.markReady();
                                        if (!text.equals(Strings.get(125))) {
                                            if (text.equals(Strings.get(23))) {
                                                GameItem gameItem = (GameItem) pair[0];
                                                int[] ints = (int[]) pair[1];
                                                BonusItem.autoProvideWithResult(ui.getParent(), gameItem, ints[2], ints);
                                            }
                                            break;
                                        }
                                        // The Strings.get(125) entry sets pair[0] as both the item
                                        // and the compare item of the parent's paged list, then
                                        // updates the parent layer.
                                        if (parent == null) {
                                            break;
                                        }
                                        PagedList page2;
                                        if ((page2 = (PagedList) parent.getData()) != null) {
                                            page2.setPageItem((GameItem) pair[0]);
                                            page2.setPageItem2((GameItem) pair[0]);
                                            processGoodsLayer(parent, Strings.get(114));
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 23) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        doWarUnionEvent(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                // Ids -10, -11 and -12 open fixed war layers. Any other id is
                                // taken as a country id for loadCountryView.
                                if (cmd == 24) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        int id = (Integer) selected;
                                        Logger.log((Object) new StringBuffer()
                                                .append("UIAction.subType==SUB_TYPE_CHOICE_WAR_LIST id = ")
                                                .append(id).toString());
                                        if (id == -10) {
                                            doWarUnionEvent(parent, 30110);
                                            break;
                                        }
                                        if (id == -11) {
                                            doWarUnionEvent(parent, 902);
                                            break;
                                        }
                                        if (id == -12) {
                                            doWarUnionEvent(parent, 903);
                                            break;
                                        }
                                        Country.loadCountryView(id);
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 25) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 26) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        doShopEvent(parent, (Integer) selected);
                                        break;
                                    }
                                    break;
                                }
                                // These ids open the board or one of its tabs while the popup is
                                // still open, and the popup is passed along. Other Integer ids do
                                // nothing.
                                if (cmd == 28) {
                                    if (!(selected instanceof Integer)) {
                                        ui.markReady();
                                        break;
                                    }
                                    int id;
                                    switch (id = (Integer) selected) {
                                        case 11185:
                                            GameWorld.doCombine(parent, ui);
                                            break;
                                        case 11186:
                                            GameWorld.doCombine(parent, ui, (byte) 0);
                                            break;
                                        case 11188:
                                            GameWorld.doCombine(parent, ui, (byte) 1);
                                            break;
                                        case 11189:
                                            GameWorld.doCombine(parent, ui, (byte) 2);
                                            break;
                                    }
                                    break;
                                }
                                // The marriage service (browseShop 10017): id 1 proposes, 2 sends the
                                // wedding card.
                                if (cmd == 29) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        int id;
                                        if ((id = ((Integer) selected).intValue()) == 1) {
                                            GameWorld.requestMarriage();
                                        }
                                        if (id == 2) {
                                            MarriageInvitation.sendInvitationCard((byte) 1);
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // Commands 30 and 31 share one handler, and so do commands 53 and
                                // 54.
                                if (cmd == 30 || cmd == 31) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        doTeamBossEvent(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 53 || cmd == 54) {
                                    ui.markReady();
                                    if (selected instanceof Integer) {
                                        doCountryBossEvent(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                // The first press shows the material warning. A second press on the
                                // same entry combines the page's recipe with that material and
                                // closes.
                                if (cmd == 27) {
                                    if (!(selected instanceof GameItem) || parent == null
                                            || page == null) {
                                        ui.markReady();
                                        break;
                                    }
                                    GameItem gameItem = (GameItem) selected;
                                    if (list.focusIndex != list.lastFocusIndex) {
                                        UiHandler.setTitle(ui, GameWorld.getCombineWarning(gameItem));
                                        break;
                                    }
                                    GameWorld.openCombineWith(parent, page.getPageAdapter(), gameItem);
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 32) {
                                    if (selected instanceof Integer && parent != null) {
                                        ui.markReady();
                                        doArenaEvent(parent, ((Integer) selected).intValue());
                                    } else {
                                        ui.markReady();
                                    }
                                    break;
                                }
                                // The entry is an int[], and the popup is still open while
                                // handleIds runs.
                                if (cmd == 33) {
                                    if (!(selected instanceof int[])) {
                                        ui.markReady();
                                        break;
                                    }
                                    Player2.confirmVipPurchase(ui, (int[]) selected);
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 34) {
                                    if (!(selected instanceof Integer)) {
                                        ui.markReady();
                                        break;
                                    }
                                    Player2.answerQuiz(((Integer) selected).intValue());
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 57) {
                                    if (!(selected instanceof Integer)) {
                                        ui.markReady();
                                        break;
                                    }
                                    handleRaidersCompositeLayerEvent(parent, (Integer) selected);
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 58) {
                                    if (!(selected instanceof Integer)) {
                                        ui.markReady();
                                        break;
                                    }
                                    processMountRaidersLayer(parent, (Integer) selected);
                                    ui.markReady();
                                    break;
                                }
                                // The entry is opened before the popup closes.
                                if (cmd == 35) {
                                    if (selected instanceof Integer && parent != null) {
                                        Player2.handleMasterMenu(parent, ((Integer) selected).intValue());
                                        ui.markReady();
                                    } else {
                                        ui.markReady();
                                    }
                                    break;
                                }
                                // This branch never closes the popup; after a successful draw the
                                // lottery is shown back into it.
                                if (cmd == 36) {
                                    if (!(selected instanceof Integer) || parent == null) {
                                        ui.markReady();
                                        break;
                                    }
                                    int id = (Integer) selected;
                                    UiHandler uiC4 = ui;
                                    // The lock check runs before any other validation. If it
                                    // fails, the popup stays open and no request is sent.
                                    if (!SafeLock.verifySafeLock()) {
                                        break;
                                    }
                                    UiHandler uiC5 = uiC4.getParent();
                                    // An id of 0 or a missing parent ends the event, and the popup
                                    // is left open.
                                    if (uiC4 == null || id == 0 || uiC5 == null) {
                                        break;
                                    }
                                    PagedList page2;
                                    LotteryDraw lottery;
                                    // The lottery comes from the parent's paged list, not from
                                    // this popup. Without it nothing is sent.
                                    if ((page2 = uiC5.getPagedList()) == null || (lottery = page2.getPageStyle()) == null) {
                                        break;
                                    }
                                    // Only ids 2 and 3 ask for confirmation and check a cost
                                    // first. Inside this switch a plain break goes on to send the
                                    // request below, while break l1 drops the whole event. Any
                                    // other id skips this switch and goes straight to the request.
                                    switch (id) {
                                        case 2: {
                                            short choice;
                                            if ((choice = UiHandler
                                                    .selectOption(Strings.get(15),
                                                            TextFormat
                                                                    .format("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",
                                                                            RichText.wrapWithColor(
                                                                                    new StringBuffer()
                                                                                            .append(Entity
                                                                                                    .getMoneyName(12))
                                                                                            .append(lottery.money2)
                                                                                            .toString(),
                                                                                    16711680)),
                                                            3)) != 20) {
                                                // This is reached when the confirmation did not
                                                // return 20. A failed first-cost check returns
                                                // without sending, and a passing one breaks to the
                                                // request. An answer of 20 falls through to break
                                                // l1, so nothing is sent.
                                                if (!Entity.checkMoney(0, lottery.money2, 0, false)) {
                                                    return;
                                                }
                                                break;
                                            }
                                            break l1;
                                        }
                                        case 3: {
                                            short choice;
                                            if ((choice = UiHandler
                                                    .selectOption(Strings.get(15),
                                                            TextFormat
                                                                    .format("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",
                                                                            RichText.wrapWithColor(
                                                                                    new StringBuffer()
                                                                                            .append(Entity
                                                                                                    .getMoneyName(13))
                                                                                            .append(lottery.money3)
                                                                                            .toString(),
                                                                                    16711680)),
                                                            3)) != 20) {
                                                // Here the cost sits in the third argument of
                                                // checkCost. Only a non-20 answer with a passing
                                                // check breaks to the request. Every other outcome
                                                // leaves through break l1.
                                                if (Entity.checkMoney(0, 0, lottery.money3, false)) {
                                                    break;
                                                }
                                            }
                                            break l1;
                                        }
                                    }
                                    // The request carries the chosen id as a single byte.
                                    PacketBuffer packet;
                                    (packet = new PacketBuffer(11063)).writeByte((byte) id);
                                    PacketBuffer reply;
                                    if (!MsgHandler.send(packet)
                                            || (reply = MsgHandler.receive()) == null) {
                                        break;
                                    }
                                    short status;
                                    // The reply must be read strictly in this order. A short
                                    // status comes first. If the status is non-negative, an int
                                    // count follows. Only for a positive count do two ints, two
                                    // bytes, a boolean and the optional rewards follow. A negative
                                    // status carries a message string instead. A non-negative
                                    // status with a count of zero or less shows nothing at all.
                                    if ((status = reply.readShort()) >= 0) {
                                        int count;
                                        if ((count = reply.readInt()) > 0) {
                                            int before = reply.readInt();
                                            int after = reply.readInt();
                                            byte remain = reply.readByte();
                                            byte limit = reply.readByte();
                                            boolean hasExtra = reply.readBoolean();
                                            String msg = "";
                                            if (hasExtra) {
                                                Logger.log((Object) "==\u62bd\u5956\u6709\u989d\u5916\u7684\u5956\u52b1==");
                                                msg = TextFormat
                                                        .format("\nPh\u1ea7n th\u01b0\u1edfng th\u1ea7n b\u00ed nh\u1eadn \u0111\u01b0\u1ee3c: %U",
                                                                MsgHandler.readRewards(reply, 2));
                                            }
                                            String msg2 = "";
                                            // The extra line appears only for a positive limit,
                                            // and it shows the limit byte as a decimal number.
                                            if (limit > 0) {
                                                msg2 = new StringBuffer()
                                                        .append("\n")
                                                        .append(TextFormat
                                                                .format(" Ti\u1ebfp t\u1ee5c th\u1eed /c00ff00%U/p l\u1ea7n s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea7n th\u01b0\u1edfng th\u1ea7n b\u00ed ",
                                                                        new StringBuffer()
                                                                                .append(limit)
                                                                                .append("")
                                                                                .toString()))
                                                        .toString();
                                            }
                                            String prevText = "Kh\u00f4ng";
                                            // A before value of 0 shows the fixed word above
                                            // instead of the digit 0.
                                            if (before != 0) {
                                                prevText = new StringBuffer().append(before)
                                                        .append("").toString();
                                            }
                                            int color = 65280;
                                            // Before 5 and after 3 picks 16711680. Before 3 and
                                            // after 5, or two equal values, keep 65280.
                                            if (before > after) {
                                                color = 16711680;
                                            }
                                            UiHandler
                                                    .openWarningDialog(new StringBuffer()
                                                            .append(TextFormat
                                                                    .format("S\u1ed1 c\u0169: %U \n S\u1ed1 m\u1edbi:  %U\n  H\u00f4m nay mi \u0111\u00e3 th\u1eed v\u1eadn may %U l\u1ea7n",
                                                                            new String[] {
                                                                                    prevText,
                                                                                    RichText
                                                                                            .wrapWithColor(
                                                                                                    new StringBuffer()
                                                                                                            .append(after)
                                                                                                            .append("")
                                                                                                            .toString(),
                                                                                                    color),
                                                                                    new StringBuffer()
                                                                                            .append(remain)
                                                                                            .append("")
                                                                                            .toString() }))
                                                            .append(msg2).append(msg).toString());
                                            // The paged list is reloaded before the parent layer
                                            // is refreshed. The lottery is then fetched again, so
                                            // the popup shows the reloaded object and not the
                                            // reference read before the request.
                                            // (From the server: reloadPage would only redraw, the
                                            // page caches keep flag 4 off.)
                                            page2.loadPageData();
                                            UiHandler.updateLotteryDrawNowUI(uiC5);
                                            LotteryDraw lottery2;
                                            (lottery2 = page2.getPageStyle()).sendResultMessage(uiC4, true);
                                        }
                                        break;
                                    }
                                    // Only a negative status reaches this line; its reply carries
                                    // a message string in place of the result fields.
                                    UiHandler.openWarningDialog(reply.readString());
                                    break;
                                }
                                if (cmd == 37) {
                                    if (selected instanceof Integer && parent != null) {
                                        doLotteryEvent(parent, ((Integer) selected).intValue());
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The request carries the activity id followed by the chosen id as
                                // one byte, and the reply string is shown. The popup closes
                                // whether or not the activity exists or the send succeeds.
                                if (cmd == 41) {
                                    if (selected instanceof Integer && parent != null) {
                                        int id = (Integer) selected;
                                        PagedList page2;
                                        Activity activity;
                                        if (parent != null
                                                && (page2 = parent.getPagedList()) != null
                                                && (activity = page2.getPageActivity()) != null) {
                                            PacketBuffer packet;
                                            (packet = new PacketBuffer(16007)).writeInt(activity.id);
                                            packet.writeByte((byte) id);
                                            Logger.log((Object) new StringBuffer()
                                                    .append("==doSelectPollList activityData.id= ")
                                                    .append(activity.id).append(" eventID= ")
                                                    .append(id).toString());
                                            PacketBuffer reply;
                                            if (MsgHandler.send(packet)
                                                    && (reply = MsgHandler.receive()) != null) {
                                                UiHandler.openWarningDialog(reply.readString());
                                            }
                                        }
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 40) {
                                    if (!(selected instanceof Integer)) {
                                        ui.markReady();
                                        break;
                                    }
                                    ((Integer) selected).intValue();
                                    int i3 = 0;
                                    ui.markReady();
                                    break;
                                }
                                // The label picks delete, favorite or unfavorite for the comment
                                // entity in pair[0] of the photo in pair[1]. Any label closes the
                                // popup.
                                if (cmd == 42) {
                                    if (value instanceof Object[] && parent != null) {
                                        Object[] pair;
                                        Entity target = (Entity) (pair = (Object[]) value)[0];
                                        Photo photo = (Photo) pair[1];
                                        if (text.equals(Strings.get(52))) {
                                            Photo.deleteComment(target, photo, parent);
                                        } else if (text.equals(Strings.get(209))) {
                                            Photo.sendFavoritePhoto(target, parent);
                                        } else if (text.equals(Strings.get(210))) {
                                            Photo.sendUnfavoritePhoto(target, parent);
                                        }
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The card is rebuilt only when it is editable. Otherwise that
                                // entry only closes.
                                if (cmd == 43) {
                                    if (value instanceof Object[] && parent != null) {
                                        Object[] pair;
                                        Entity target = (Entity) (pair = (Object[]) value)[0];
                                        PlayerCard card = (PlayerCard) pair[1];
                                        if (text.equals("Xem thi\u1ec7p \u0111\u00e3 c\u00f3")) {
                                            handleAction(ui, 11036, target);
                                        } else if (text.equals("T\u1ea1o l\u1ea1i thi\u1ec7p")
                                                && card.isEditable()) {
                                            UiHandler.showCardEditor(target, card);
                                        }
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The skill handler receives the popup and the label, and this
                                // branch leaves the popup open. The Strings.get(4) entry, or a
                                // missing parent, closes it.
                                if (cmd == 44) {
                                    if (value instanceof Object[] && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        Skill.handleDialogChoice((Player3) (pair = (Object[]) value)[0],
                                                (Skill) pair[1], ui, text);
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The array carries the pet at 1, two Vectors at 2 and 3 and an
                                // item at 4. The popup is passed to the handler and not closed
                                // here.
                                if (cmd == 45) {
                                    if (value instanceof Object[] && !text.equals(Strings.get(4))) {
                                        Object[] pair = (Object[]) value;
                                        Object o2 = null;
                                        GameWorld.onSkillChangeMenuChoice(text, ui, (Pet) pair[1], (Vector) pair[2],
                                                (Vector) pair[3], (GameItem) pair[4]);
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 46) {
                                    if (value instanceof Object[] && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        GameWorld.onSkillResultMenuChoice(text, (Pet) (pair = (Object[]) value)[0],
                                                (GameItem) pair[1]);
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 47) {
                                    if (selected instanceof Integer && parent != null) {
                                        handleMenuAction(parent,
                                                ((Integer) selected).intValue(), null);
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The popup is left open here, and the handler does not receive
                                // it.
                                if (cmd == 48) {
                                    if (value instanceof Object[] && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        GameWorld.continueStoneUse((Pet) (pair = (Object[]) value)[0],
                                                (GameItem) pair[1], text);
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The item handler receives the popup, the item in pair[0] and the
                                // player in pair[1]. This branch does not close the popup.
                                if (cmd == 49) {
                                    if (value instanceof Object[] && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        GameWorld.onMenuSelect(ui,
                                                (GameItem) (pair = (Object[]) value)[0], text,
                                                (Player3) pair[1]);
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // Strings.get(185) claims the achievement and leaves the popup
                                // open. A label that matches none of the entries also leaves it
                                // open.
                                if (cmd == 51) {
                                    if (!(value instanceof Achieve) || parent == null
                                            || text.equals(Strings.get(4))) {
                                        ui.markReady();
                                        break;
                                    }
                                    if (text.equals("N\u1ea1p th\u1ebb ")) {
                                        UiHandler.openCardWindowOrError();
                                        ui.markReady();
                                        break;
                                    }
                                    if (text.equals(Strings.get(67))) {
                                        Achieve.requestAchieve(parent, (Achieve) value);
                                        ui.markReady();
                                        break;
                                    }
                                    if (text.equals(Strings.get(185))) {
                                        ((Achieve) value).showDetail(parent, true);
                                        break;
                                    }
                                    break;
                                }
                                // Only the Strings.get(157) entry buys, and buying closes the
                                // parent layer rather than this popup.
                                if (cmd == 52) {
                                    if (value instanceof UpgradeInfo && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        UpgradeInfo auction = (UpgradeInfo) value;
                                        if (text.equals(Strings.get(157))) {
                                            parent.markReady();
                                            UpgradeInfo.jumpToMap(auction.id, auction.stoneNum);
                                        }
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                // The request sends petType, petGrade, GameWorld.noSlot and petId in that
                                // order. The reply holds pet data, then a short status and a byte
                                // count, read in that order. The popup closes whether or not the
                                // send succeeds.
                                if (cmd == 55) {
                                    if (selected instanceof PetComposite && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        PetComposite petComp = (PetComposite) selected;
                                        UiHandler uiC4 = parent;
                                        if (parent != null && petComp != null) {
                                            PacketBuffer packet;
                                            (packet = new PacketBuffer(11511))
                                                    .writeShort(petComp.petType);
                                            packet.writeByte(petComp.petGrade);
                                            packet.writeInt(GameWorld.noSlot);
                                            packet.writeInt(petComp.petId);
                                            Logger.log((Object) new StringBuffer()
                                                    .append("PetComposite.doPetCompositeSelect() petComposite.petid ")
                                                    .append(petComp.petId).toString());
                                            PacketBuffer reply;
                                            if (MsgHandler.send(packet)
                                                    && (reply = MsgHandler.receive()) != null) {
                                                // A new Pet is created before reading, so the reply
                                                // fills a fresh object. It is given the status, the
                                                // count and the source pet id before it is refreshed
                                                // and shown.
                                                petComp.pet = new Pet(null);
                                                Pet.readDetail(reply, petComp.pet);
                                                short status = reply.readShort();
                                                byte times = reply.readByte();
                                                if (petComp.pet != null) {
                                                    petComp.pet.compositeResult = status;
                                                    petComp.pet.compositeCount = times;
                                                    petComp.pet.sourcePetId = petComp.petId;
                                                    petComp.pet.refresh();
                                                    UiHandler.openDialogUIByType(petComp.pet, uiC4, (byte) 4);
                                                }
                                            }
                                        }
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 59) {
                                    if (selected instanceof PlayerInfo && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        FurnaceObject.doOpenCraftsman(parent, (PlayerInfo) selected);
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 60) {
                                    if (parent != null && !text.equals(Strings.get(4))) {
                                        processLoginLotteryDrawLayer(parent, (Integer) selected);
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 61) {
                                    if (parent != null && !text.equals(Strings.get(4))) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                        ui.markReady();
                                        break;
                                    }
                                    ui.markReady();
                                    break;
                                }
                                if (cmd == 62) {
                                    if (text.equals(Strings.get(4))) {
                                        ui.markReady();
                                        break;
                                    }
                                    applyActionCode(parent, ((Integer) selected).intValue());
                                    ui.markReady();
                                    break;
                                }
                                // The buying path needs a parent and a label other than
                                // Strings.get(4), which the subType 4 and 5 preview does not.
                                if (cmd == 63) {
                                    if (!(selected instanceof Enchant) || parent == null
                                            || text.equals(Strings.get(4))) {
                                        ui.markReady();
                                        break;
                                    }
                                    Enchant enchant = (Enchant) selected;
                                    if (null == enchant) {
                                        ui.markReady();
                                        break;
                                    }
                                    // The first press shows the price, a second press on the same entry buys
                                    if (list.lastFocusIndex != list.focusIndex) {
                                        if (null != enchant.target && null != enchant.sourceItem) {
                                            UiHandler
                                                    .setTitle(ui,
                                                            new StringBuffer()
                                                                    .append(TextFormat
                                                                            .format("Gi\u00e1 b\u00e1n\uff1a%U\nNh\u1ea5p l\u1ea7n 2 \u0111\u1ec3 x\u00e1c nh\u1eadn mua! Thao t\u00e1c n\u00e0y kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma",
                                                                                    ((BonusItem) enchant.sourceItem).isAutoBound()))
                                                                    .append("\n")
                                                                    .append(RichText
                                                                            .wrapWithColor(
                                                                                    enchant.target.itemName,
                                                                                    ItemUtil.getQualityColor((int) enchant.target.grade)))
                                                                    .append("\n")
                                                                    .append(enchant.target
                                                                            .getDescription(GameWorld.currentPlayer))
                                                                    .toString());
                                        }
                                        // Shown: the next press on this entry, by key or touch, buys.
                                        list.lastFocusIndex = list.focusIndex;
                                        break;
                                    }
                                    Enchant.doEnchantShopBuy(enchant, ui);
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 16:
                applyPendingAction(ui, subType);
                return;
            case 18:
                handleCharacterAttribute(ui, subType);
                return;
            // Types 21, 41 and 113 take no action.
            case 21:
                return;
            case 41:
                return;
            case 44:
                runListAction(ui, subType);
                return;
            case 46:
                runNpcMenuAction(ui, subType);
                return;
            case 60:
                processRelationLayer(ui, subType);
                return;
            case 66:
                processToggleLayer(ui, subType);
                return;
            case 73:
                processFilterLayer(ui, subType);
                return;
            case 74:
                handleCountryInfo(ui, subType);
                return;
            case 76:
                handleTalkAction(ui, subType);
                return;
            case 81:
                processChoiceLayer(ui, subType);
                return;
            case 82:
                processSkillLayer(ui, subType);
                return;
            case 83:
                processCommentLayer(ui, subType);
                return;
            case 88:
                processSetLayer(ui, subType);
                return;
            case 89:
                processEscort2Layer(ui, subType);
                return;
            case 90:
                processEscort2CommandLayer(ui, subType);
                return;
            case 91:
                processAchievementSubLayer(ui, subType);
                return;
            case 92:
                processAchieveDetailLayer(ui, subType);
                return;
            case 93:
                processAvatarLayer(ui, subType);
                return;
            case 95:
                processStorageLayer(ui, subType);
                return;
            case 102:
                handleConfirmAction(ui, subType);
                return;
            case 103:
                handleSlotAction(ui, subType);
                return;
            case 104:
                handleDialogAction(ui, subType);
                return;
            case 107:
                handleStyleAction(ui, subType);
                return;
            case 111:
                processEscortCommandLayer(ui, subType);
                return;
            case 112:
                processEscortLayer(ui, subType);
                return;
            case 113:
                return;
            case 115:
                handleForgeEvent(ui, subType);
                return;
            case 211: {
                GWidget widget;
                if (ui != null && subType == 0 && (widget = ui.getCurrentWindow()) != null) {
                    int state = widget.getEvent();
                    Logger.log((Object) new StringBuffer()
                            .append("UIAction.processWorldPanelLayer() eventType = ")
                            .append(state).toString());
                    // Event types 8 and 9 swap grid 3 and label 9, types 18 and 19 swap grid 10
                    // and label 19. Each passes its own type along as the swap mode. Every other type
                    // goes to handleAction with no layer and no target.
                    switch (state) {
                        case 8:
                        case 9:
                            swapSlotItems(ui, 3, 9, state);
                            break l1;
                        case 18:
                        case 19:
                            swapSlotItems(ui, 10, 19, state);
                            break l1;
                        default:
                            handleAction((UiHandler) null, state, (Entity) null);
                            break;
                    }
                }
                return;
            }
            case 212: {
                GWidget widget;
                if (subType == 0 && (widget = ui.getCurrentWindow()) != null) {
                    int state = widget.getEvent();
                    // All layers are cleared with clearAll before handleAction runs, and ui is
                    // still passed to it.
                    UiHandler.clearAll();
                    handleAction(ui, state, (Entity) null);
                }
                return;
            }
            case 213: {
                if (ui != null) {
                    // subType 31 logs in and loads the server list (mode 0), subType 32 registers
                    // first (mode 1), and each ends the event. subType 51 is then treated as 0.
                    if (subType == 31) {
                        GameWorld.loadServerList((byte) 0);
                        break;
                    }
                    if (subType == 32) {
                        GameWorld.loadServerList((byte) 1);
                        break;
                    }
                    if (subType == 51) {
                        subType = 0;
                    }
                    GWidget widget;
                    if (subType == 0 && (widget = ui.getCurrentWindow()) != null) {
                        int state;
                        // 11238 opens a Bag built from the stored login user and password, 11239
                        // opens a default Bag, and 11240 opens the login menu. Other types do
                        // nothing.
                        switch (state = widget.getEvent()) {
                            case 11238:
                                InputBox.createBag(GameWorld.loginUser, GameWorld.loginPassword).show(ui);
                                break l1;
                            case 11239:
                                InputBox.getBag().show(ui);
                                break;
                            case 11240:
                                UiHandler.openWindowWithTab();
                                break l1;
                        }
                    }
                }
                return;
            }
            case 214:
                processServerListLayer2(ui, subType);
                return;
            // Types 215 and 217 share the settings handler.
            case 215:
            case 217:
                handleSettingsMenu(ui, subType);
                return;
            case 216:
                handleCharacterSelect(ui, subType);
                return;
        }
    }

    /*
     * Routes UI events for several windows. Each handle*Event method acts only for eventID 0: it reads
     * the actual event from the current window and passes it to the matching layer method. Most layer
     * methods send unlisted events to handleAction.
     */

    /**
     * Any event on this handler just marks it ready.
     */
    public final void onEvent(UiHandler uiHandler) {
        uiHandler.markReady();
    }

    public static void processAchievementLayer(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }
        Entity player = GameWorld.currentPlayer;
        PurchaseOffer msg = uiObj.getPageOffer();
        Vector items = msg.items;
        PurchaseOffer pitem = null;
        // Only the first pending entry is considered; pitem stays null when the list is empty.
        if (!items.isEmpty()) {
            pitem = (PurchaseOffer) items.elementAt(0);
        }

        switch (eventID) {
            case 11320:
                UiHandler.openAchievementWindow();
                uiHandler.markReady();
                break;
            case 11603:
            case 11611:
            case 11612:
                UiHandler.updatePaymentDetails(uiHandler, eventID, true);
                break;
            case 11608:
                // The level requirement is checked before anything else. Below that level a
                // warning is shown and the method returns without touching the list.
                int result;

                //<editor-fold defaultstate="collapsed" desc="check req lvl">
                if (player.getLevel() < msg.requiredLevel) {
                    UiHandler.openWarningDialog(TextFormat.format("Nhận thưởng cần đạt Lv %U", msg.requiredLevel + ""));
                    return;
                }
                //</editor-fold>

                if (pitem != null && msg.amount >= pitem.requiredAmount
                        && !items.isEmpty() && pitem.requiredAmount > 0) {
                    //achievement
                    if (Achieve.requestCheck(pitem.achievementId, pitem.paymentValue)) {
                        // pitem is always the first element, so removing the claimed entry makes
                        // the next claim check the following entry.
                        msg.items.removeElement(pitem);
                        UiHandler.updatePaymentDetails(uiHandler, 0, false);
                    }
                } else {
                    // Claiming needs a first entry whose requiredAmount is positive and no more
                    // than msg.amount. Otherwise the player is asked whether to recharge, and only
                    // a result of 10 closes all windows and opens the card window.
                    result = UiHandler.selectOption(Strings.get(15), "Hiện mi vẫn không thể nhận thành tựu nạp thẻ, có tiến hành nạp không?", "Có", "Không", 3);
                    if (result == 10) {
                        UiHandler.clearAll();
                        UiHandler.openCardWindowOrError();
                    }
                }
                break;
            case 11610:
                UiHandler.openCardWindowOrError();
                uiHandler.markReady();
                break;
            case 11617:
                // Reads the focused entry of menu 11616; without the menu or a focus nothing
                // happens.
                GridWindow lw = uiHandler.getMenuAt(11616);
                PurchaseOffer pi = null;
                if (lw != null && lw.focused != null) {
                    pi = (PurchaseOffer) lw.focused.getUserData();
                }

                if (pi != null) {
                    boolean checked;
                    if (pi.isDone()) {
                        // A finished entry is checked and, if the check succeeds, completed. An
                        // unfinished one only shows the reward item's name and description.
                        checked = Achieve.requestCheck(pi.achievementId, pi.paymentValue);
                        if (checked) {
                            PurchaseOffer.complete(uiHandler);
                        }
                    } else {
                        if (pi.rewardItem != null) {
                            // The item name is coloured by its quality.
                            String itemName = RichText.wrapWithColor(pi.rewardItem.itemName,
                                    ItemUtil.getQualityColor(pi.rewardItem.grade));
                            UiHandler.openWarningDialog(itemName
                                    + "\n"
                                    + pi.rewardItem.buildDescription(null, -1, false));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only eventID 0 is handled; any other id is ignored.
     */
    private static void handleAchievementEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }

        // 0: dispatch the event of the current window
        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            processAchievementLayer(uiHandler, event);
        }
    }

    /**
     * The paged list must exist before any event is dispatched, even though no case reads it. 902
     * and 903 go to handleAction. 11502 shows the focused entry's detail with false, while 11506
     * and 11513 show it with true.
     */
    private static void handleForgeEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        int event;
        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            event = current.getEvent();

            PagedList uiObj = null;
            if (uiHandler != null) {
                if ((uiObj = uiHandler.getPagedList()) == null) {
                    return;
                }
                Achieve op = null;
                switch (event) {
                    case 902:
                    case 903:
                        handleAction(uiHandler, event, null);
                        break;
                    case 11502:
                        op = getForgeData(uiHandler);
                        if (op != null) {
                            op.showDetail(uiHandler, false);
                        }
                        break;
                    case 11506:
                    case 11513:
                        op = getForgeData(uiHandler);
                        if (op != null) {
                            op.showDetail(uiHandler, true);
                        }
                        break;
                }
            }

        }
    }

    /**
     * Returns the focused entry of menu 11501, or null when the menu or the focus is missing. The
     * entry's user data must be an Achieve, or the cast throws ClassCastException.
     */
    private static Achieve getForgeData(UiHandler uiHandler) {
        GridWindow lw = uiHandler.getMenuAt(11501);

        Achieve op = null;
        if (lw != null && lw.focused != null) {
            op = (Achieve) lw.focused.getUserData();
        }
        return op;
    }

    private static void handleOpenVipLayerEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            processOpenVipLayer(uiHandler, event);
        }
    }

    /**
     * The focused item comes from menu 11801 and may be null; in that case 11802 does nothing.
     */
    public static void processOpenVipLayer(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(11801);
        GameItem GameItem = null;
        if (listWindow != null) {
            Logger.log("UIAction.processOpenVipLayer() listWindow is not null");
            if (listWindow.focused != null) {
                GameItem = (GameItem) listWindow.focused.getUserData();
            }
        }
        switch (eventID) {
            case 11802:
                if (GameItem != null) {
                    // Item ids 41000 to 41019 inclusive show their bindings instead of the full
                    // description.
                    boolean isLuckBagGiftPackage = GameItem.itemId >= 41000 && GameItem.itemId <= 41019;
                    if (isLuckBagGiftPackage) {
                        UiHandler.openWarningDialog(GameItem.describeBindings());
                    } else {
                        UiHandler.openWarningDialog(GameItem.buildDescription(null, -1, false));
                    }
                }
                break;
            case 11805:
                uiHandler.markReady();
                Player2.openVipDialog(null, null);
                break;
        }
    }

    private static void handlePetCompostieEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            processPetCompostieDataLayer(uiHandler, event);
        }
    }

    /**
     * Player, bag, menu 12101, paged list and composite must all be present. If any is missing,
     * the call ends silently or with a log line.
     */
    public static void processPetCompostieDataLayer(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            Logger.log("UIAction.processPetCompostieDataLayer() uiHandler == null ???");
            return;
        }

        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return;
        }

        GridWindow lw = uiHandler.getMenuAt(12101);
        if (lw == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            Logger.log("UIAction.processPetCompostieDataLayer() uiObj == null");
            return;
        }

        PetComposite petcomposite = uiObj.getPageComposite();

        if (petcomposite == null) {
            Logger.log("UIAction.processPetCompostieDataLayer() petcomposite == null");
            return;
        }

        switch (eventID) {
            case 12103:
                PetComposite sel = getPetCompostie(uiHandler);
                if (sel != null) {
                    // The ready flag flips even when materials is null. The page list is rebuilt,
                    // and the composite entry removed from it, only when materials exist.
                    if (sel.ready) {
                        sel.ready = false;
                    } else {
                        sel.ready = true;
                    }
                    if (petcomposite.materials != null) {
                        petcomposite.replaceMaterial(sel);
                        uiObj.setPageObjList(petcomposite.materials);
                        uiObj.removePageObj(petcomposite);
                        UiHandler.updatePetCompositeData(uiHandler);
                    }
                }
                break;
            case 12105:
                sel = getPetCompostie(uiHandler);
                if (sel != null) {
                    // materialId is looked up in the bag as an int. Nothing opens if the bag has
                    // no such item or the pet fails to load.
                    GameItem GameItem = bag.getItem((int) sel.materialId);
                    if (GameItem != null) {
                        Pet pet = new Pet(player);
                        pet.data = GameItem;
                        if (Pet.tryLoad(pet)) {
                            UiHandler.openDialogUIByType(pet, uiHandler, (byte) 4);
                        }
                    }
                }
                break;
            case 12106:
                short productTypeID = petcomposite.petType;
                byte productLevel = petcomposite.petGrade;
                // This stays null when the composite has no materials, and doComposite then
                // receives null.
                short[] materials = null;
                PetComposite pa = petcomposite;
                if (pa.materials != null && pa.materials.size() > 0) {
                    // The array always has needCount slots. Ready materials fill it in list order,
                    // and the loop stops once it is full. Any slot left unfilled stays 0. Example:
                    // needCount 3 with two ready entries gives {idA, idB, 0}. With needCount 0 the
                    // first ready entry ends the loop, and an empty array is sent.
                    short[] arr = new short[pa.needCount];
                    int idx = 0;
                    for (int i = 0; i < pa.materials.size(); i++) {
                        PetComposite obj = (PetComposite) pa.materials.elementAt(i);
                        if (obj != null && obj.ready) {
                            if (idx > pa.needCount - 1) {
                                break;
                            }
                            arr[idx] = obj.materialId;
                            idx++;
                        }
                    }
                    materials = arr;
                }
                pa = petcomposite;
                String itemDescription;
                Player3 p = GameWorld.currentPlayer;
                if (p == null) {
                    // Falls back to an empty description if no current player is set at this
                    // point.
                    itemDescription = "";
                } else {
                    String detail = "";
                    // Only costs above zero get a line.
                    if (pa.needMoney1 > 0) {
                        detail += "KNB" + PetComposite.formatNeedText(p.money1, pa.needMoney1, 11) + "\n";
                    }
                    if (pa.needMoney2 > 0) {
                        detail += "Lá" + PetComposite.formatNeedText(p.money2, pa.needMoney2, 12) + "\n";
                    }
                    if (pa.needMoney3 > 0) {
                        detail += "Bạc" + PetComposite.formatNeedText(p.money3, pa.needMoney3, 13) + "\n";
                    }

                    if (pa.materials != null && pa.materials.size() > 0) {
                        Vector counterVector = new Vector();
                        // counterInt runs parallel to counterVector: slot i counts the entries
                        // whose label equals element i. Its length is the materials count, which
                        // is never below the number of distinct labels.
                        int[] counterInt = new int[pa.materials.size()];
                        int idx = 0;
                        for (int i = 0; i < pa.materials.size(); i++) {
                            PetComposite obj = (PetComposite) pa.materials.elementAt(i);
                            if (obj != null && obj.ready) {
                                //<editor-fold defaultstate="collapsed" desc="format">
                                String txt = "/c";
                                txt += Integer.toHexString(ItemUtil.getQualityColor(obj.petGrade));
                                txt += obj.petName + "/p";
                                txt += "  " + TextFormat.format(Strings.get(177), obj.quality + "");
                                //</editor-fold>
                                if (!counterVector.contains(txt)) {
                                    counterVector.addElement(txt);
                                    counterInt[idx] = 1;
                                    idx++;
                                } else {
                                    // Labels in counterVector are unique, so lastIndexOf returns
                                    // the one matching slot.
                                    int j = counterVector.lastIndexOf(txt);
                                    counterInt[j] += 1;
                                }
                            }
                        }
                        for (int i = 0; i < counterVector.size(); i++) {
                            String txt = (String) counterVector.elementAt(i);
                            detail += txt + " × " + counterInt[i] + "\n";
                        }
                    }
                    itemDescription = TextFormat.format("Chọn dùng: \n%U\n\nSau khi hợp thành trân thú tài liệu sẽ biến mất, không trả lại.",
                            new String[]{detail, pa.note});
                }

                // The window is marked ready only when doComposite returns true.
                boolean msg = PetComposite.doComposite(productTypeID, productLevel, materials, itemDescription, petcomposite.needMoney1, petcomposite.needMoney2, petcomposite.needMoney3, petcomposite.petId);
                if (msg) {
                    uiHandler.markReady();
                }
                break;
            default:
                handleAction(uiHandler, eventID, null);
                break;
        }
    }

    /**
     * Returns the focused entry of menu 12101, or null. The user data must be a PetComposite.
     */
    private static PetComposite getPetCompostie(UiHandler uiHandler) {
        GridWindow lw = uiHandler.getMenuAt(12101);

        PetComposite pc = null;
        if (lw != null && lw.focused != null) {
            pc = (PetComposite) lw.focused.getUserData();
        }
        return pc;
    }

    private static void handleGlobalEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            if (uiHandler != null) {
                switch (event) {
                    case 5:
                        GameWorld.loadServerList((byte) 2);
                        break;
                    case 998:
                        GameWorld.exitGame();
                        break;
                    case 12203:
                        // 12203 is consumed here with no action, so it does not fall through to
                        // handleAction.
                        break;
                    case 12206:
                        GameWorld.loadServerList((byte) 0);
                        break;
                    case 12207:
                        GameWorld.changeStage(5);
                        break;
                    default:
                        // Unlisted events reach handleAction with a null handler, not the current
                        // one.
                        uiHandler = null;
                        handleAction(uiHandler, event, null);
                        break;
                }
            }
        }
    }

    /**
     * Both menu 12301 and a PagedList from getData must exist before the current window's event is
     * dispatched. getData must return a PagedList or null, or the cast throws.
     */
    private static void handleRaidersCompositeEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        GridWindow lw = uiHandler.getMenuAt(12301);
        if (lw == null) {
            return;
        }
        PagedList uiObj = (PagedList) uiHandler.getData();
        if (uiObj == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            handleRaidersCompositeLayerEvent(uiHandler, event);
        }
    }

    private static void handleRaidersCompositeLayerEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        PetRaiders detail = uiObj.getPageRaiders();
        PetRaiders sel;
        Pet pet;
        switch (eventID) {
            case 12302:
                // The data is refreshed before the focused selection is read.
                UiHandler.updatePetRaidersData(uiHandler);
                sel = getRaidersComposite(uiHandler);
                if (sel != null && sel.detail != null) {
                    UiHandler.openWarningDialog(sel.detail.message);
                }
                break;
            case 12306:
                sel = getRaidersComposite(uiHandler);
                if (sel != null && sel.detail != null) {
                    pet = Pet.fetchRaiderPet(sel.detail.getPetId());
                    if (pet != null) {
                        // The message is copied onto the pet, and its state refreshed, before the
                        // dialog opens with it.
                        pet.message = sel.detail.message;
                        pet.refresh();
                        UiHandler.openDialogUIByType(pet, uiHandler, (byte) 5);
                    }
                }
                break;
            case 12307:
                // The child widget with the same id, 12307, is passed along with the list's raider
                // data.
                PetRaiders.selectJob(uiHandler, detail, uiHandler.getChildById(12307));
                break;
            default:
                handleAction(uiHandler, eventID, null);
                break;
        }
    }
    private static PetRaiders getRaidersComposite(UiHandler uiHandler) {
        PetRaiders sel = null;
        if (uiHandler == null) {
            return sel;
        }
        GridWindow lw = uiHandler.getMenuAt(12301);
        if (lw != null && lw.focused != null) {
            sel = (PetRaiders) lw.focused.getUserData();
        }
        return sel;
    }
    private static void handleMountRaidersEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        GridWindow lw = uiHandler.getMenuAt(12401);
        if (lw == null) {
            return;
        }
        PagedList uiObj = (PagedList) uiHandler.getData();
        if (uiObj == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            processMountRaidersLayer(uiHandler, event);
        }
    }
    private static void processMountRaidersLayer(UiHandler uiHandler, int eventID) {
        // Logs on entry, before the null check.
        Logger.log("UIAction.processMountRaidersLayer()eventID= " + eventID);
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }
        MountRaiders detail = null;
        MountRaiders sel;
        detail = uiObj.getPageMountRaiders();
        switch (eventID) {
            case 12402:
                UiHandler.updateMountRaidersData(uiHandler);
                // For 12402 and 12406 the list's info is replaced by the focused entry; only 12407
                // uses the list's own info.
                detail = null;
                sel = getMountRaiders(uiHandler);
                if (sel != null) {
                    detail = sel;
                    if (detail != null) {
                        UiHandler.openWarningDialog(detail.raiderInfo);
                    }
                }
                break;
            case 12406:
                detail = null;
                sel = getMountRaiders(uiHandler);
                if (sel != null) {
                    detail = sel;
                    if (detail != null && detail.raiderData != null) {
                        UiHandler.openWarningDialog(detail.raiderData.buildDescription(null, -1, false));
                    }
                }
                break;
            case 12407:
                MountRaiders.showLevelSelect(uiHandler, detail, uiHandler.getChildById(12407));
                break;
            default:
                handleAction(uiHandler, eventID, null);
                break;
        }
    }
    private static MountRaiders getMountRaiders(UiHandler uiHandler) {
        MountRaiders sel = null;
        if (uiHandler == null) {
            return sel;
        }
        GridWindow lw = uiHandler.getMenuAt(12401);
        if (lw != null && lw.focused != null) {
            sel = (MountRaiders) lw.focused.getUserData();
        }
        return sel;
    }
    private static void handlePlayerRaidersEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        PagedList uiObj = (PagedList) uiHandler.getData();
        if (uiObj == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            handlePlayerRaidersLayer(uiHandler, event);
        }
    }
    private static void handlePlayerRaidersLayer(UiHandler uiHandler, int eventID) {
        Logger.log("UIAction.processPlayerRaidersLayer()eventID= " + eventID);
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }
        Raider detail = uiObj.getPageRaider();
        MountRaiders sel;

        switch (eventID) {
            // 12402 reads its selection from menu 12401 through getMountRaiders, as the mount
            // raiders layer does, not from menu 12501.
            case 12402:
                UiHandler.updateMountRaidersData(uiHandler);
                sel = getMountRaiders(uiHandler);
                if (sel != null) {
                    UiHandler.openWarningDialog(sel.raiderInfo);
                }
                break;
            case 12509:
                Raider r = null;
                // 12509 and 12510 use the focused entry of menu 12501, while 12523 and 12524 use
                // the pet of the list's raider info.
                r = getPlayerRaiders(uiHandler);
                if (r != null) {
                    UiHandler.createCommentUI(r, uiHandler);
                }
                break;
            case 12510:
                r = null;
                r = getPlayerRaiders(uiHandler);
                if (r != null) {
                    Raider.seePlayerInfo(r.job, r.id);
                }
                break;
            case 12523:
                if (detail != null && detail.pet != null) {
                    UiHandler.createCommentUI(detail.pet, uiHandler);
                }
                break;
            case 12524:
                if (detail != null && detail.pet != null) {
                    Raider.seePlayerInfo(detail.pet.job, detail.pet.id);
                }
                break;
            case 12525:
                Raider.selectJob(uiHandler, detail, uiHandler.getChildById(12525));
                break;
            default:
                handleAction(uiHandler, eventID, null);
                break;
        }
    }
    private static Raider getPlayerRaiders(UiHandler uiHandler) {
        Raider sel = null;
        if (uiHandler == null) {
            return sel;
        }

        GridWindow lw = uiHandler.getMenuAt(12501);
        if (lw != null && lw.focused != null) {
            sel = (Raider) lw.focused.getUserData();
        }
        return sel;
    }
    private static void handlePlayerRaidersCommentEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            processPlayerRaidersCommentLayer(uiHandler, event);
        }
    }
    private static void processPlayerRaidersCommentLayer(UiHandler uiHandler, int eventID) {
        Logger.log("UIAction.processPlayerRaidersCommentLayer()eventID= " + eventID);
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }
        PlayerRaidersComment detail = uiObj.getPageComment();
        switch (eventID) {
            case 12602:
                GridWindow lw;
                PlayerRaidersComment c = null;
                // This is null when the handler is null, menu 12601 is missing, or nothing is
                // focused.
                c = uiHandler == null ? null : (lw = uiHandler.getMenuAt(12601)) != null && lw.focused != null ? (PlayerRaidersComment) lw.focused.getUserData() : null;
                if (c != null) {
                    UiHandler.openWarningDialog(c.publishName + " : " + c.content);
                }
                break;
            case 12604:
                if (detail != null) {
                    UiHandler.openWarningDialog(detail.gmComment);
                }
                break;
            case 12605:
                if (detail != null) {
                    if (uiHandler == null) {
                        Logger.log("PlayerRaidersComment.doCommentPlayer() uiHandler == null ");
                        break;
                    }
                    InputBox dialog = InputBox.create(61, Strings.get(15), "<Nội dung>", "", 100, 0);
                    PacketBuffer input;
                    String content;
                    // A cancelled dialog or empty text sends no request.
                    if ((input = InputBox.readInput(dialog)) != null
                            && !Logger.isEmpty(content = input.readString())) {
                        // Fields are written in this order: content, targetType, targetId. The
                        // response is read as a status byte followed by a message string. Both
                        // orders must be kept.
                        PacketBuffer request = new PacketBuffer(16013);
                        request.writeString(content);
                        request.writeByte(detail.actorJob);
                        request.writeInt(detail.actorId);
                        PacketBuffer response;
                        if (MsgHandler.sendRequest(request) && (response = MsgHandler.getResponse()) != null) {
                            byte rs = response.readByte();
                            Logger.log("PlayerRaidersComment.doCommentPlayer() rs = " + rs);
                            // The message string is shown whatever the status. The lists refresh
                            // only when the status is zero or positive.
                            UiHandler.openWarningDialog(response.readString());
                            if (rs >= 0) {
                                // refresh this list and the parent's list after a successful comment
                                PagedList data = uiHandler.getPagedList();
                                if (data != null) {
                                    data.loadPageData();
                                }
                                UiHandler parent = uiHandler.getParent();
                                if (parent != null) {
                                    // When a parent is present it must hold a paged list, because
                                    // its list is refreshed without a null check.
                                    parent.getPagedList().loadPageData();
                                }
                            }
                        }
                    }
                    // This returns instead of breaking; either way nothing else runs after this
                    // case.
                    return;
                }
                break;
            default:
                handleAction(uiHandler, eventID, null);
                break;
        }
    }


    /**
     * Needs the paged list and menu 12812 before dispatch; a missing menu is logged.
     */
    private static void handleFurnaceEvent(UiHandler uiHandler, int eventID) {
        if (uiHandler == null) {
            return;
        }
        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }
        GridWindow lw = uiHandler.getMenuAt(12812);
        if (lw == null) {
            Logger.log("UIAction.processFurnace() listWindow == null !!!");
            return;
        }

        if (eventID == 0) {
            GWidget current = uiHandler.getCurrentWindow();
            if (current == null) {
                return;
            }
            int event = current.getEvent();
            processFurnaceLayer(uiHandler, event);
        }
    }

    /*
     * Static event dispatchers, one pair per UI layer. A handleX method resolves event 0 to the
     * current window's event and passes it to the matching processX. The processX method acts on the
     * events it knows and sends the rest to handleAction.
     */

    /**
     * ********************* 聚炉 *********************
     */
    public static void processFurnaceLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processFurnaceLayer()eventID= " + event);

        // Every furnace event, the default case included, is dropped when there is no handler, no
        // page or no furnace on the page.
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        FurnaceObject furnace = uiObj.getPageFurnace();
        if (furnace == null) {
            return;
        }
        switch (event) {
            case 12807: {
                // The furnace operated on is the focused row of list 12811, not the page's
                // furnace. With nothing focused the event is dropped.
                GridWindow gridWindow = uiHandler.getMenuAt(12811);
                if (gridWindow != null && gridWindow.focused != null) {
                    FurnaceObject.doOperateFurnace(uiHandler, (FurnaceObject) gridWindow.focused.getUserData());
                    return;
                }
                break;
            }
            case 12808: {
                FurnaceObject.doSeeFurnaceItemLists();
                return;
            }
            case 12809: {
                // Item details are shown only when the furnace holds an item. Otherwise the event
                // does nothing.
                if (furnace.item != null) {
                    UiHandler.openWarningDialog(furnace.item.describeLine() + "\n" + furnace.item.buildDescription(null, -1, false));
                    return;
                }
                break;
            }
            case 12814: {
                GridWindow craftsmanList;
                // The craftsman is the focused row of list 12812. If nothing is focused, no menu
                // opens.
                PlayerInfo craftsman = uiHandler == null
                        ? null
                        : ((craftsmanList = uiHandler.getMenuAt(12812)) != null && craftsmanList.focused != null
                        ? (PlayerInfo) craftsmanList.focused.getUserData()
                        : null);
                if (craftsman != null) {
                    if (uiHandler != null && craftsman != null) {
                        PagedList furnaceData = uiHandler.getPagedList();
                        if (furnaceData == null) {
                            Logger.log("Furnace.doOpenCraftsmanMenu() uiObj == null !!!");
                            break;
                        }

                        FurnaceObject currentFurnace = furnaceData.getPageFurnace();
                        if (currentFurnace == null) {
                            Logger.log("Furnace.doOpenCraftsmanMenu() furnace == null !!!");
                            break;
                        }

                        Vector menuTexts = new Vector();
                        Vector menuData = new Vector();
                        // The first option carries -1 as its data, which sets it apart from the
                        // craftsman entry added below.
                        Logger.addMenuItem(menuTexts, Strings.get(4), menuData, -1);
                        String message = craftsman.label;
                        // without a craftsman, offer to hire a random one
                        if (!currentFurnace.allCraftsmenOpen()) {
                            menuTexts.addElement("M\u1edf ng\u1eabu nhi\u00ean \u0110\u1ea1i s\u01b0");
                            // The craftsman object is stored as the option data, so the menu
                            // callback receives it directly.
                            menuData.addElement(craftsman);
                            message = TextFormat.format("%U\n\n B\u1ea1n c\u00f3 th\u1ec3 th\u00f4ng qua chi tr\u1ea3/cFF0000%U v\u00e0ng/p, m\u1edf ng\u1eabu nhi\u00ean m\u1ed9t \u0110\u1ea1i s\u01b0 luy\u1ec7n l\u00f2, gia t\u0103ng ch\u1ebf luy\u1ec7n ph\u1ea9m ch\u1ea5t.",
                                    new String[]{craftsman.label, craftsman.count + ""});
                        }
                        // Menu type 59 tells this class's callback which menu the choice came
                        // from.
                        UiHandler.createNamedMenu(message, Logger.toStringArray(menuTexts), menuData, getInstance(), (byte) 59, uiHandler);
                        return;
                    }
                    Logger.log("Furnace.doOpenCraftsmanMenu() uiHandler == null || craftsman == null !!!");
                }
                break;
            }
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    private static void handleFurnaceItemListLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        switch (event) {
            // Event 0 means "ask the current window"; the real event id comes from getEvent().
            // Other events are ignored at this level.
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processFurnaceItemListLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processFurnaceItemListLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processFurnaceLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(12901);
        if (null == listWindow) {
            Logger.log("UIHandler.processFurnaceItemListLayer()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 12904:
            case 12905:
            case 12906:
            case 12907: {
                LinePanel focusWindow = (LinePanel) listWindow.focused;
                if (focusWindow == null) {
                    return;
                }

                // The event id itself, 12904 to 12907, picks the child of the focused row.
                GWidget target = focusWindow.getChild(event);

                if (target == null) {
                    return;
                }

                Object userData = target.getUserData();
                if (userData == null) {
                    return;
                }

                GameItem item = (GameItem) userData;
                UiHandler.openWarningDialog(item.describeLine() + "\n" + item.buildDescription(null, -1, false));
            }
            break;
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    /*************************************************************************
     // 登录抽奖
     **************************************************************************/
    private static void handleLoginLotteryDraw(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // The lottery list 16001 must exist before even event 0 is resolved.
        GridWindow listWindow = uiHandler.getMenuAt(16001);
        if (null == listWindow) {
            Logger.log("UIHandler.processLoginLotteryDraw()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processLoginLotteryDrawLayer(uiHandler, currentWindow.getEvent());
                return;
            }
        }
    }

    private static void processLoginLotteryDrawLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processLoginLotteryDrawLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        LoginLotteryDraw loginLotteryDraw = uiObj.getPageFeature();
        if (null == loginLotteryDraw) {
            Logger.log("UIHandler.processLoginLotteryDrawLayer()null == loginLotteryDraw !!!");
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16001);
        if (null == listWindow) {
            Logger.log("UIHandler.processLoginLotteryDrawLayer()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 998: {
                // The dungeon reference is cleared before switching to stage 20.
                GameCanvas.dungeon = null;
                GameWorld.changeStage(20);
                return;
            }
            case 11345: //抽奖
            {
                // Play is a static call and ignores the page's lottery object, although the guards
                // above still require that object.
                LoginLotteryDraw.doPlay();
                return;
            }
            case 16002:
            case 16003:
            case 16004:
            case 16005:
            case 16006:
            case 16007:
            case 16008:
            case 16009:
            case 16010:
            case 16011:
            case 16012:
            case 16013:
            case 16014:
            case 16015:
            case 16016:
            case 16017: {
                GIcon icon = (GIcon) (uiHandler.getChildById(event));
                Object data;
                // The instanceof test keeps the cast below from failing on icons that carry other
                // data.
                if (icon != null && (data = icon.getUserData()) != null && data instanceof LoginLotteryDraw) {
                    LoginLotteryDraw tmpLoginLotteryDraw = (LoginLotteryDraw) icon.getUserData();

                    // Item rewards show a name in grade colour plus a description, or an empty
                    // dialog if the item is missing. Other rewards show their tip text.
                    if (tmpLoginLotteryDraw.isItem != false) {
                        UiHandler.openWarningDialog(
                                (tmpLoginLotteryDraw.item != null
                                        ? RichText.wrapWithColor(tmpLoginLotteryDraw.item.itemName, ItemUtil.getQualityColor(tmpLoginLotteryDraw.item.grade))
                                        + "\n"
                                        + tmpLoginLotteryDraw.item.buildDescription(null, -1, false)
                                        : "")
                        );
                    } else {
                        UiHandler.openWarningDialog(tmpLoginLotteryDraw.desc2);
                    }
                }

                // The selection is recorded after the icon's dialog has been opened. With no
                // focused row the event does nothing more, and handleAction is not called.
                if (listWindow.focused != null) {
                    LoginLotteryDraw.stepIndex = listWindow.focusIndex;
                    return;
                }
                break;
            }
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    /*************************************************************************
     //聊天
     **************************************************************************/
    private static void handleChatUpLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processChatUpLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processChatUpLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processChatUpLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16101);
        if (null == listWindow) {
            Logger.log("UIHandler.processChatUpLayer()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 16105:
                // Opens a private message to the actor of the focused chat entry. The event is
                // not passed to handleAction.
                if (listWindow.focused != null) {
                    ChatUp chatUp = (ChatUp) listWindow.focused.getUserData();

                    if (chatUp != null && chatUp.actor != null) {
                        InputBox.openForEntity(chatUp.actor, false);
                    }
                }
                break;
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    /*************************************************************************
     //在线奖励
     **************************************************************************/
    private static void handleOnLineReWardLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processOnLineReWardLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processOnLineReWardLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processOnLineReWardLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // The page data must be an OnLineReward or null. Any other type makes this cast throw for
        // every event on the layer.
        OnLineReward onLineReward = (OnLineReward) uiObj.pageData;

        switch (event) {
            case 16201:
                // Reward details are shown only when a reward exists. Claiming needs only the page
                // data.
                if (onLineReward != null && onLineReward.reward != null) {
                    UiHandler.openWarningDialog(RichText.wrapWithColor(onLineReward.reward.itemName, ItemUtil.getQualityColor(onLineReward.reward.grade)) + "\n" + onLineReward.reward.buildDescription(null, -1, false));
                }
                break;
            case 16205:
                if (onLineReward != null) {
                    onLineReward.claimReward();
                }
                break;
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    /*************************************************************************
     //领取宠物
     **************************************************************************/

    private static void handleGetPetDraw(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // List 16301 must exist before event 0 is resolved for the pet guide.
        GridWindow listWindow = uiHandler.getMenuAt(16301);
        if (null == listWindow) {
            Logger.log("UIHandler.processGetPetDraw()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processPetGuideLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processPetGuideLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processOnLineReWardLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // The page data must be a PetGuideList, and it supplies the source slot and item id for
        // the request.
        PetGuideList petGuideList = (PetGuideList) uiObj.pageData;
        if (null == petGuideList) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16301);
        if (null == listWindow) {
            return;
        }

        switch (event) {
            case 16302: {
                if (null != listWindow.focused) {
                    // The focused row's data must be a Pet.
                    Entity pet = (Pet) listWindow.focused.getUserData();
                    if (null != pet) {
                        short slot = petGuideList.petId;
                        int itemId = petGuideList.petSlot;
                        int petId = pet.getId();
                        Logger.log("PetGuide.doPetGuideSelect() slotpos= " + slot + " ,itemid= " + itemId + " ,petid= " + petId);
                        if (MsgHandler.isReady()) {
                            Player3 player = GameWorld.currentPlayer;
                            if (null != player) {
                                PlayerBag inventory = player.bag;
                                if (null != inventory) {
                                    // Request layout is short slot, int item id, int pet id.
                                    // Changing the order or the widths breaks the server's
                                    // parsing.
                                    PacketBuffer request = new PacketBuffer(12032);
                                    request.writeShort(slot);
                                    request.writeInt(itemId);
                                    request.writeInt(petId);
                                    if (false != MsgHandler.sendRequest(request)) {
                                        PacketBuffer response = MsgHandler.getResponse();
                                        if (null != response) {
                                            // The reads below must follow the order in which the
                                            // response fields arrive: a result byte, then either
                                            // an error string or a message, a boolean and nothing
                                            // more. A negative result means failure, and the error
                                            // text follows.
                                            byte result = response.readByte();
                                            Logger.log("PetGuide.doPetGuideSelect() rs= " + result);
                                            if (result < 0) {
                                                UiHandler.openWarningDialog(response.readString());
                                            } else {
                                                // One unit is taken from the source slot only after
                                                // the server reports success, so a failure dialog
                                                // leaves the local inventory as it was.
                                                inventory.reduceItemCount(slot, 1);
                                                // If reading the message throws, the exception is
                                                // only printed and the flag is still read next from
                                                // wherever the packet position ended up.
                                                try {
                                                    UiHandler.openWarningDialog(MsgHandler.readMessage(response, 2));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                boolean refreshNeeded = response.readBoolean();
                                                UiHandler.refresh();
                                                // When the server sets this flag, action 11232 is
                                                // run with no UI handler. It runs after the global
                                                // refresh, so it sees the updated inventory.
                                                if (refreshNeeded) {
                                                    handleAction((UiHandler) null, 11232, (Entity) null);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The layer is marked ready whenever 16302 arrives, even with no focused pet, no
                // connection or a failed request.
                uiHandler.markReady();
            }
            return;
            default:
                handleAction(uiHandler, event, (Entity) null);
                // After any generic action the pet guide UI is filled again from current data.
                UiHandler.updateDatatoPetGuideUI(uiHandler);
                return;
        }
    }


    /*************************************************************************
     //领取坐骑
     **************************************************************************/

    private static void handleMountGuideLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processMountGuideLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processMountGuideLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processMountGuideLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // The page data must be a PetGuide. Its slot and item id identify the consumed item.
        PetGuide petGuideList = (PetGuide) uiObj.pageData;
        if (null == petGuideList) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16401);
        if (null == listWindow) {
            return;
        }

        switch (event) {
            case 16402: {
                if (null != listWindow.focused) {
                    // The focused row's data must be a GameItem. Its item id is the mount being
                    // chosen.
                    GameItem mountItem = (GameItem) listWindow.focused.getUserData();
                    if (null != mountItem) {
                        short slot = petGuideList.guideId;
                        int itemId = petGuideList.itemId;
                        int getItemId = mountItem.itemId;
                        Logger.log("MountGuide.doMountGuideSelect() slotpos= " + slot + " ,itemid= " + itemId + " ,getitemid= " + getItemId);
                        if (MsgHandler.isReady()) {
                            Player3 player = GameWorld.currentPlayer;
                            if (null != player) {
                                PlayerBag inventory = player.bag;
                                if (null != inventory) {
                                    // Same layout and response handling as the pet guide, but the
                                    // third field is the chosen mount item's id instead of a pet
                                    // id.
                                    PacketBuffer request = new PacketBuffer(12033);
                                    request.writeShort(slot);
                                    request.writeInt(itemId);
                                    request.writeInt(getItemId);
                                    if (false != MsgHandler.sendRequest(request)) {
                                        PacketBuffer response = MsgHandler.getResponse();
                                        if (null != response) {
                                            byte result = response.readByte();
                                            Logger.log("MountGuide.doMountGuideSelect() rs= " + result);
                                            if (result < 0) {
                                                UiHandler.openWarningDialog(response.readString());
                                            } else {
                                                inventory.reduceItemCount(slot, 1);
                                                try {
                                                    UiHandler.openWarningDialog(MsgHandler.readMessage(response, 2));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                boolean refreshNeeded = response.readBoolean();
                                                UiHandler.refresh();
                                                if (refreshNeeded) {
                                                    handleAction((UiHandler) null, 11232, (Entity) null);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                uiHandler.markReady();
            }
            return;
            default:
                handleAction(uiHandler, event, (Entity) null);
                // After any generic action the mount guide UI is filled again.
                UiHandler.updateDatatoMountGuideUI(uiHandler);
                return;
        }
    }


    /*************************************************************************
     //宠物进化
     **************************************************************************/

    private static void handlePetEvolveLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processPetEvolveLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processPetEvolveLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processPetEvolveLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // The page data must be a PetEvolve. List 16501 must exist even though it is not read
        // afterwards.
        PetEvolve petEvolveList = (PetEvolve) uiObj.pageData;
        if (null == petEvolveList) {
            return;
        }

        if (null == uiHandler.getMenuAt(16501)) {
            return;
        }

        switch (event) {
            case 16502: {
                // The slot and price come from the page data, not from the focused row. The same
                // price is shown in the prompt and sent in the request.
                short slot = petEvolveList.slotPos;
                int money = petEvolveList.money;
                Logger.log("PetEvolve.doGetPetEvolveSure() soltpos= " + slot + " ,money= " + money);
                // 10: the player confirmed the payment
                if (null != uiHandler && MsgHandler.isReady() && UiHandler.selectOption(Strings.get(15),
                        TextFormat.format("Thao t\u00e1c ti\u1ebfp t\u1ee5c c\u1ea7n tr\u1ea3/cFF0000%U\u0110\u1ed3ng /p, x\u00e1c nh\u1eadn\uff1f",
                                money + ""), 3) == 10) {
                    // The funds are checked before anything is sent. If this fails, no request
                    // goes out and no dialog is shown here.
                    if (Entity.checkMoney(0, 0, money, false)) {
                        Player3 player = GameWorld.currentPlayer;
                        if (null != player) {
                            PlayerBag inventory = player.bag;
                            if (null != inventory) {
                                // An empty slot also stops the operation before the layer is
                                // marked ready or a request is made.
                                GameItem item = inventory.getItem(slot);
                                if (null != item) {
                                    // Unlike the pet and mount guides, the layer is marked ready
                                    // before the request is sent, so a failed or empty response
                                    // still leaves it marked.
                                    uiHandler.markReady();
                                    PacketBuffer request = new PacketBuffer(15515);
                                    request.writeShort(slot);
                                    request.writeInt(money);
                                    if (false != MsgHandler.sendRequest(request)) {
                                        PacketBuffer response = MsgHandler.getResponse();
                                        if (null != response) {
                                            byte result = response.readByte();
                                            Logger.log("PetEvolve.doGetPetEvolveSure() rs= " + result);
                                            if (result < 0) {
                                                UiHandler.openWarningDialog(response.readString());
                                                // A negative result shows the server's text and
                                                // returns before the currency, item and refresh
                                                // updates.
                                                return;
                                            }
                                            // The currency fields come first and in this order:
                                            // gold, silver, copper. They are followed by the item,
                                            // then a pet record.
                                            player.money1 = response.readInt();
                                            player.money2 = response.readInt();
                                            player.money3 = response.readInt();
                                            try {
                                                // Item and pet parsing share one try block. An
                                                // exception in the item read skips the pet read, but
                                                // the success dialog and refresh still run.
                                                GameItem.decodeInto(item, response);
                                                // slot 1 holds the active pet
                                                if (1 == slot) {
                                                    Pet pet = (Pet) player.getCompanion();
                                                    Pet.readDetail(response, pet);
                                                    if (null != pet) {
                                                        pet.recalcStats();
                                                    }
                                                } else {
                                                    // For any other slot the pet record is still read,
                                                    // into a new Pet that this method keeps no reference
                                                    // to.
                                                    Pet.readDetail(response, new Pet(player));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            UiHandler.openWarningDialog("Ch\u00fac m\u1eebng\uff01Pet ti\u1ebfn ho\u00e1 th\u00e0nh c\u00f4ng!");
                                            UiHandler.refresh();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;
            default:
                handleAction(uiHandler, event, (Entity) null);
                return;
        }
    }

    /*************************************************************************
     //宠物扭蛋出售
     **************************************************************************/

    private static void handlePetDrawLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16601);
        if (null == listWindow) {
            Logger.log("UIHandler.processGetPetDraw()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processPetDrawLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processPetDrawLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processPetEvolveLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        Player3 player = GameWorld.currentPlayer;
        if (null == player) {
            return;
        }

        // The page data must be an ItemSale. Without it, and without a current player, all events
        // on the layer are dropped.
        ItemSale itemSale = (ItemSale) uiObj.pageData;

        if (null == itemSale) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16601);
        if (null == listWindow) {
            return;
        }

        switch (event) {
            case 16603: {
                if (null != listWindow.focused) {
                    GameItem item = (GameItem) listWindow.focused.getUserData();

                    if (null == item) {
                        return;
                    }

                    // The description is built for the current player, unlike the other item
                    // dialogs, which pass null.
                    UiHandler.openWarningDialog(item.buildDescription(player, -1, false));
                }
            }
            break;
            case 16604: {
                if (itemSale.items != null && null != listWindow.focused && false == Logger.isOutOfRange(listWindow.focusIndex, itemSale.items)) {
                    GameItem item = (GameItem) itemSale.items.elementAt(listWindow.focusIndex);
                    if (null != item) {
                        // The total is lowered before the entry is removed, so it keeps matching
                        // the remaining items. With totalPrice 500 and a price of 120 it becomes
                        // 380. A null entry is still removed but leaves the total unchanged.
                        itemSale.totalPrice -= item.price;
                    }

                    itemSale.items.removeElementAt(listWindow.focusIndex);

                    // Once the last entry is gone, the layer is marked ready and the auto-sell UI
                    // is not updated.
                    if (itemSale.items.size() < 1) {
                        uiHandler.markReady();
                        break;
                    }
                }

                UiHandler.updateDatatoAutoSellUI(uiHandler);
            }
            break;
            case 16606: {
                // The layer is marked ready right after confirmSell, whatever that call did.
                itemSale.confirmSell();
                uiHandler.markReady();
            }
            break;
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    /*************************************************************************
     //充值活动
     **************************************************************************/

    private static void handleChangeActivityLayer(UiHandler uiHandler, int event) {
        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        // Menu 16701 must exist before event 0 is resolved.
        if (null == uiHandler.getMenuAt(16701)) {
            Logger.log("UIHandler.processGetPetDraw()null == listWindow !!!");
            return;
        }

        switch (event) {
            case 0: {
                GWidget currentWindow = uiHandler.getCurrentWindow();
                if (currentWindow == null) {
                    return;
                }
                processChangeActivityLayer(uiHandler, currentWindow.getEvent());
                return;
            }
            default:
                break;
        }
    }

    public static void processChangeActivityLayer(UiHandler uiHandler, int event) {
        Logger.log("UIAction.processChangeActivityLayer()eventID= " + event);

        if (uiHandler == null) {
            return;
        }

        PagedList uiObj = uiHandler.getPagedList();
        if (uiObj == null) {
            return;
        }

        if (null == GameWorld.currentPlayer) {
            return;
        }

        // The page data must be a ChargeActivity. The focused rows are ChargeActivity entries as
        // well, each with its own item and status.
        ChargeActivity chargeActivityList = (ChargeActivity) uiObj.pageData;
        if (null == chargeActivityList) {
            return;
        }

        GridWindow listWindow = uiHandler.getMenuAt(16701);
        if (null == listWindow) {
            return;
        }

        switch (event) {
            case 16702:
            case 16703: {
                if (null != listWindow.focused) {
                    ChargeActivity tmpActivity = (ChargeActivity) listWindow.focused.getUserData();

                    // Rows without an item open no dialog.
                    if (null == tmpActivity || null == tmpActivity.item) {
                        return;
                    }

                    UiHandler.openWarningDialog(
                            RichText.wrapWithColor(tmpActivity.item.itemName, ItemUtil.getQualityColor(tmpActivity.item.grade))
                                    + "\n"
                                    + tmpActivity.item.buildDescription(null, -1, false)
                    );
                }
            }
            break;
            case 16704: {
                if (null != listWindow.focused) {

                    ChargeActivity tmpActivity = (ChargeActivity) listWindow.focused.getUserData();
                    if (null == tmpActivity) {
                        return;
                    }

                    if (null == tmpActivity.item) {
                        return;
                    }

                    // Only entries with status 1 can be requested. Any other status ignores the
                    // press without a message.
                    if (tmpActivity.status != 1) {
                        return;
                    }

                    // The focus index is narrowed to a byte, so indexes above 127 wrap negative:
                    // 130 is sent as -126.
                    chargeActivityList.requestActivityItem(uiHandler, tmpActivity.item.itemId, (byte) listWindow.focusIndex);
                }
            }
            break;
            case 16708:
                // This event is forwarded as action 11244 with no UI handler, and then the layer
                // is marked ready.
                handleAction((UiHandler) null, 11244, (Entity) null);
                uiHandler.markReady();
                return;
            default:
                handleAction(uiHandler, event, (Entity) null);
                break;
        }
    }

    /**
     * Only eventID 0 does anything here: it re-dispatches using the current window's event, and
     * every other id returns without effect.
     */
    private static void processGetPetDraw(UiHandler uiHandler, int eventID) {
        if (uiHandler == null)
            return;
        PagedList data = uiHandler.getPagedList();
        if (data == null)
            return;

        GridWindow listWindow = uiHandler.getMenuAt(20102);

        // Both methods bail out unless menu 20102 is present, so nothing is dispatched without the
        // list window.
        if (null == listWindow) {
            Logger.log("UIHandler.processGetPetDraw()null == listWindow !!!");
            return;
        }

        if (eventID == 0) {
            GWidget gw = uiHandler.getCurrentWindow();
            if (gw == null)
                return;
            UIAction.processChangeActivityLayer2(uiHandler, gw.getEvent());
        }
    }
    
    public static void processChangeActivityLayer2(UiHandler uiHandler, int eventID) {
        Logger.log("UIAction.processChangeActivityLayer()eventID= " + eventID);
        PagedList data;
        GridWindow listWindow;
        if (uiHandler == null)
            return;
        if ((data = uiHandler.getPagedList()) == null)
            return;

        if (null == GameWorld.currentPlayer)
            return;

        final Enchant enchant = data.getPageEnchant();

        if (null == enchant)
            return;
        if (null == (listWindow = uiHandler.getMenuAt(20102)))
            return;

        GameItem item;
        // Only ids other than 20105 and 20108 reach handleAction, with a null entity; 20105 ends
        // here whether or not an item is focused.
        switch (eventID) {
        case 20105:
            // apply the enchant target to the item focused in the list window
            if (null != listWindow.focused && null != listWindow.focused.getUserData()) {
                item = (GameItem)listWindow.focused.getUserData();

                if (null != item && null != (enchant.target)) {
                    Enchant.doEnchantItemUse(enchant.target, item, uiHandler);
                }
                return;
            }
            break;
        case 20108:
            UiHandler.updateDatatoShopUI(uiHandler);
            return;
        default:
            handleAction(uiHandler, eventID, (Entity)null);
            break;
        }
    }
}
