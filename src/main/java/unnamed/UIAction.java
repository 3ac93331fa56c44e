package unnamed;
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
        if ((menuList = (Vector) menuWidget.getContent()) == null
                || menuList.size() == 0) {
            return;
        }
        // An out-of-range focus index is ignored without calling markReady. A null element at a
        // valid index does call markReady.
        if (Logger.isIndexOutOfRange(menuWidget.focusIndex, menuList)) {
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
                ds2 = parent.getDataAsCj();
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

                    if (ds == null || ds.getPageLayout() == null) {
                        return;
                    }

                    dispatchNationEvent(((Integer) selectedObject).intValue(),
                            parent, ds.getPageLayout());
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
                        if (ds2 != null && ds2.getPageLayout() != null) {
                            // byteValue keeps only the low 8 bits: a selection of 300 becomes
                            // animKind 44. The parent is notified even when ds2 or its layout is
                            // null.
                            ds2.getPageLayout().animKind = ((Integer) selectedObject).byteValue();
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
                    applyTargetValue(parent, ((Integer) selectedObject).intValue());
                } else if (type == 26) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    // Codes not listed do nothing, but markReady still runs at the end.
                    switch (((Integer) selectedObject).intValue()) {
                        case 30052:
                            UiHandler.showCountryWar(GameCanvas.countryWar);
                            break;
                        case 30053:
                            UiHandler.openCountryWarPanel(GameCanvas.countryWar,
                                    (byte) 1, -1, -1);
                            break;
                        case 30054:
                            UiHandler.openModeWindow((byte) 1);
                            break;
                        case 30059:
                            UiHandler.setMode(GameCanvas.countryWar);
                            break;
                        case 30060:
                            UiHandler.openCountryWarPanel(GameCanvas.countryWar,
                                    (byte) 1, -1, 13112);
                            break;
                        case 30061:
                            UiHandler.refreshCountryWar(GameCanvas.countryWar);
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
                    Country.showCountryState(parent, ds.getPageRender(),
                            targetId);

                } else if (type == 18
                        || type == 19
                        || type == 20) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (ds2 == null || ds2.getPageLayout() == null) {
                        return;
                    }
                    // Each of these fields is narrowed to a byte, so 200 is stored as -56. The
                    // page is reset after any of the three.
                    int intValue = ((Integer) selectedObject).intValue();
                    switch (type) {
                        case 18:
                            ds2.getPageLayout().frameIndex = (byte) intValue;
                            break;
                        case 19:
                            ds2.getPageLayout().frameCount = (byte) intValue;
                            break;
                        case 20:
                            ds2.getPageLayout().frameDelay = (byte) intValue;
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
                    GameWorld.applyItemToPlayer(GameWorld.currentPlayer,
                            mGameItem, amount);
                    UiHandler.refreshItemOwner(widget.getParent(), GameWorld.currentPlayer,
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
                    if (GameWorld.useItemFromUi(parent, ds.getItemCount(), mGameItem, null)) {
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
                        UiHandler.updateGoodsColumns(parent);
                    } else if (parentType == 68 || parentType == 207) {
                        UiHandler.updateGoodsBuyData(parent, true,
                                parent.hasFlag(1024));
                    } else if (parentType == 151) {
                        UiHandler.updateGoodsDetail(parent);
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
                        UiHandler.updateGoodsColumns(parent);
                    } else if (parentType == 68 || parentType == 207) {
                        UiHandler.updateGoodsBuyData(parent, false,
                                parent.hasFlag(1024));
                    } else if (parentType == 151) {
                        UiHandler.updateGoodsDetail(parent);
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
                        UiHandler.updateGoodsDetail(parent);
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
                    if (parent.getDataAsCj() != null) {
                        UiHandler.updateBuyInfo(parent);
                    }
                } else if (type == 15) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }

                    if (parent == null) {
                        return;
                    }
                    if (parent.getDataAsCj() != null) {
                        // The member list opens even when the parent has no data to take the
                        // count.
                        parent.getDataAsCj().totalItems = (Integer) selectedObject;
                    }
                    UiHandler.openMemberList(parent);
                } else if (type == 34) {
                    if (!(selectedObject instanceof Integer)) {
                        return;
                    }
                    if (parent == null) {
                        return;
                    }
                    handleParentSelection(parent, ((Integer) selectedObject).intValue());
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
                    if (newSelectIndex != ds2.getBasicPlayer().role && newSelectIndex != -1) {

                        ds2.getBasicPlayer().setRole(newSelectIndex);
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
                    if (newSelect != ds2.getBasicPlayer().remark && newSelect != -1) {
                        ds2.getBasicPlayer().remark = newSelect;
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
                    Photo.applyPhotoField(ds2, parent, menuWidget.focusIndex);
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
                    if (checkServerReady(null, (ServerInfo) selectedObject, true)) {
                        UiHandler.clearAll();
                    }
                } else if (type == 50) {
                    if (parent == null || ds2 == null) {
                        return;
                    }
                    PetRaiders pageMsg = ds2.getPetRaiders();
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
                    MountRaiders pageMsg = ds2.getMountRaiders();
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
                    Raider pageMsg = ds2.getRaider();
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
                    processPlayerRaidersLayer(parent, (Integer) selectedObject);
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
                    Enchant.handleEnchantCommand(parent, ((Integer) selectedObject).intValue());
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
}
