package unnamed;
import java.util.Vector;

/**
 * Static event dispatchers, one pair per UI layer. A handleX method resolves event 0 to the
 * current window's event and passes it to the matching processX. The processX method acts on the
 * events it knows and sends the rest to handleAction.
 */
public final class UIAction implements EventHandler {

    /**
     * Single instance, passed as the callback when a menu is opened.
     */
    private static UIAction instance;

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

        FurnaceObject furnace = uiObj.getFurnace();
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

                        FurnaceObject currentFurnace = furnaceData.getFurnace();
                        if (currentFurnace == null) {
                            Logger.log("Furnace.doOpenCraftsmanMenu() furnace == null !!!");
                            break;
                        }

                        Vector menuTexts = new Vector();
                        Vector menuData = new Vector();
                        // The first option carries -1 as its data, which sets it apart from the
                        // craftsman entry added below.
                        Logger.addOption(menuTexts, Strings.get(4), menuData, -1);
                        String message = craftsman.name;
                        // without a craftsman, offer to hire a random one
                        if (!currentFurnace.hasCraftsman()) {
                            menuTexts.addElement("M\u1edf ng\u1eabu nhi\u00ean \u0110\u1ea1i s\u01b0");
                            // The craftsman object is stored as the option data, so the menu
                            // callback receives it directly.
                            menuData.addElement(craftsman);
                            message = TextFormat.format("%U\n\n B\u1ea1n c\u00f3 th\u1ec3 th\u00f4ng qua chi tr\u1ea3/cFF0000%U v\u00e0ng/p, m\u1edf ng\u1eabu nhi\u00ean m\u1ed9t \u0110\u1ea1i s\u01b0 luy\u1ec7n l\u00f2, gia t\u0103ng ch\u1ebf luy\u1ec7n ph\u1ea9m ch\u1ea5t.",
                                    new String[]{craftsman.name, craftsman.cost + ""});
                        }
                        // Menu type 59 tells this class's callback which menu the choice came
                        // from.
                        UiHandler.openMenu(message, Logger.toStringArray(menuTexts), menuData, getInstance(), (byte) 59, uiHandler);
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
                GWidget target = focusWindow.getItemAt(event);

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

        LoginLotteryDraw loginLotteryDraw = uiObj.getLoginLotteryDraw();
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
                                        ? RichText.wrapWithColor(tmpLoginLotteryDraw.item.itemName, ItemUtil.gradeColor(tmpLoginLotteryDraw.item.grade))
                                        + "\n"
                                        + tmpLoginLotteryDraw.item.buildDescription(null, -1, false)
                                        : "")
                        );
                    } else {
                        UiHandler.openWarningDialog(tmpLoginLotteryDraw.tipText);
                    }
                }

                // The selection is recorded after the icon's dialog has been opened. With no
                // focused row the event does nothing more, and handleAction is not called.
                if (listWindow.focused != null) {
                    LoginLotteryDraw.selectedIndex = listWindow.focusIndex;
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
                // Clears the actor flag of the focused chat entry. The event is not passed to
                // handleAction.
                if (listWindow.focused != null) {
                    ChatUp chatUp = (ChatUp) listWindow.focused.getUserData();

                    if (chatUp != null && chatUp.actor != null) {
                        Bag.setActorFlag(chatUp.actor, false);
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
                    UiHandler.openWarningDialog(RichText.wrapWithColor(onLineReward.reward.itemName, ItemUtil.gradeColor(onLineReward.reward.grade)) + "\n" + onLineReward.reward.buildDescription(null, -1, false));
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
                        short slot = petGuideList.slot;
                        int itemId = petGuideList.itemId;
                        int petId = pet.getId();
                        Logger.log("PetGuide.doPetGuideSelect() slotpos= " + slot + " ,itemid= " + itemId + " ,petid= " + petId);
                        if (MsgHandler.isReady()) {
                            Player3 player = GameWorld.currentPlayer;
                            if (null != player) {
                                PlayerBag inventory = player.inventory;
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
                                                inventory.removeItem(slot, 1);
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
                        short slot = petGuideList.slot;
                        int itemId = petGuideList.itemId;
                        int getItemId = mountItem.itemId;
                        Logger.log("MountGuide.doMountGuideSelect() slotpos= " + slot + " ,itemid= " + itemId + " ,getitemid= " + getItemId);
                        if (MsgHandler.isReady()) {
                            Player3 player = GameWorld.currentPlayer;
                            if (null != player) {
                                PlayerBag inventory = player.inventory;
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
                                                inventory.removeItem(slot, 1);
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
                short slot = petEvolveList.slot;
                int money = petEvolveList.money;
                Logger.log("PetEvolve.doGetPetEvolveSure() soltpos= " + slot + " ,money= " + money);
                // 10: the player confirmed the payment
                if (null != uiHandler && MsgHandler.isReady() && UiHandler.showConfirmDialog(Strings.get(15),
                        TextFormat.formatOne("Thao t\u00e1c ti\u1ebfp t\u1ee5c c\u1ea7n tr\u1ea3/cFF0000%U\u0110\u1ed3ng /p, x\u00e1c nh\u1eadn\uff1f",
                                money + ""), 3) == 10) {
                    // The funds are checked before anything is sent. If this fails, no request
                    // goes out and no dialog is shown here.
                    if (Entity.hasEnoughMoney(0, 0, money, false)) {
                        Player3 player = GameWorld.currentPlayer;
                        if (null != player) {
                            PlayerBag inventory = player.inventory;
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
                                            player.gold = response.readInt();
                                            player.silver = response.readInt();
                                            player.copper = response.readInt();
                                            try {
                                                // Item and pet parsing share one try block. An
                                                // exception in the item read skips the pet read, but
                                                // the success dialog and refresh still run.
                                                GameItem.readFrom(item, response);
                                                // slot 1 holds the active pet
                                                if (1 == slot) {
                                                    Pet pet = (Pet) player.getPet();
                                                    Pet.readFrom(response, pet);
                                                    if (null != pet) {
                                                        pet.refreshStats();
                                                    }
                                                } else {
                                                    // For any other slot the pet record is still read,
                                                    // into a new Pet that this method keeps no reference
                                                    // to.
                                                    Pet.readFrom(response, new Pet(player));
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
                if (itemSale.items != null && null != listWindow.focused && false == Logger.isIndexValid(listWindow.focusIndex, itemSale.items)) {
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
                            RichText.wrapWithColor(tmpActivity.item.itemName, ItemUtil.gradeColor(tmpActivity.item.grade))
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
}
