package unnamed;
import java.util.Vector;

/**
 * Routes UI events to per-type handlers. Most types delegate to a method; the list popup, the
 * confirmation dialogs and a few panels are handled inline here.
 */
public final class UIAction implements EventHandler {
    private static UIAction instance;

    /**
     * This is the single entry for UI events. ui.getType() picks the handler and subType is passed
     * on to it. In the inline branches, subType 0 acts on the current selection and subType 1
     * cancels or closes.
     */
    public final void onEvent(UiHandler ui, int subType) {
        // l1 labels this outer switch, so break l1 anywhere inside ends the method. A plain break
        // inside a nested switch leaves only that switch, which matters in the lottery branch.
        // Types not listed here are ignored.
        l1: switch (ui.getType()) {
            case 2:
                processItemAction(ui, subType);
                return;
            case 13: {
                GridWindow list;
                if ((list = ui.findGrid(2)) != null) {
                    Vector items;
                    // A null or empty list does nothing and leaves the popup open.
                    if ((items = (Vector) list.getItems()) == null || items.size() == 0) {
                        break;
                    }
                    int index;
                    // elementAt throws for an index outside the vector, so the index is checked
                    // first. An out-of-range index does nothing.
                    if (!Logger.isOutOfRange(index = list.selectedIndex, items)) {
                        PagedList page = ui.getPagedList();
                        Entity target = null;
                        if (page != null) {
                            target = page.getTarget();
                        }
                        Object value;
                        // A null entry closes the popup with no action.
                        if ((value = items.elementAt(list.selectedIndex)) == null) {
                            ui.close();
                            break;
                        }
                        // Only subType 0 acts, and the popup is closed before handleAction runs.
                        // handleAction receives the parent layer, the Integer entry and the paged
                        // list's target, which may be null. A non-Integer entry just closes.
                        if (subType == 0) {
                            ui.close();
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
                dispatchMenuEvent(ui, subType, (Bag) null);
                return;
            case 42:
                handleInventoryAction(ui, subType);
                return;
            case 43:
                handleExchangeAction(ui, subType);
                return;
            case 54:
                handleMailSendMenu(ui, subType);
                return;
            case 55:
                handleSubMenuAction(ui, subType);
                return;
            case 61:
                dispatchPetAction(ui, subType);
                return;
            case 63:
                processRankLayer(ui, subType);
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
                processEntityLayerWithId(ui, subType);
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
                doBagOperate(ui, subType, (Bag) null);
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
                if (ui != null && (page = ui.getPagedList()) != null && (mail = page.getMail()) != null
                        && subType == 0 && (widget = ui.getSelectedWidget()) != null) {
                    MailMessage.performAction(ui, mail, widget.getEventType());
                }
                return;
            }
            case 116:
                processSomeLayer116(ui, subType);
                return;
            case 117:
                processSomeLayer117(ui, subType);
                return;
            case 118:
                processSomeLayer118(ui, subType);
                return;
            case 120:
                processSomeLayer120(ui, subType);
                return;
            case 121:
                processSomeLayer121(ui, subType);
                return;
            case 122:
                processSomeLayer122(ui, subType);
                return;
            case 123:
                processSomeLayer123(ui, subType);
                return;
            case 124:
                processSomeLayer124(ui, subType);
                return;
            case 125:
                processSomeLayer125(ui, subType);
                return;
            case 126:
                processSomeLayer126(ui, subType);
                return;
            case 128:
                processSomeLayer128(ui, subType);
                return;
            case 129:
                processSomeLayer129(ui, subType);
                return;
            case 130:
                processSomeLayer130(ui, subType);
                return;
            case 131:
                processSomeLayer131(ui, subType);
                return;
            case 132:
                processSomeLayer132(ui, subType);
                return;
            case 133:
                processSomeLayer133(ui, subType);
                return;
            case 135:
                processSomeLayer135(ui, subType);
                return;
            case 136:
                processSomeLayer136(ui, subType);
                return;
            case 140:
                processSomeLayer140(ui, subType);
                return;
            case 141:
                processSomeLayer141(ui, subType);
                return;
            case 143:
                processSomeLayer143(ui, subType);
                return;
            case 160:
                processSomeLayer160(ui, subType);
                return;
            case 161:
                processSomeLayer161(ui, subType);
                return;
            case 162:
                processSomeLayer162(ui, subType);
                return;
            case 163:
                processSomeLayer163(ui, subType);
                return;
            case 164:
                processSomeLayer164(ui, subType);
                return;
            case 165:
                processSomeLayer165(ui, subType);
                return;
            case 166:
                processSomeLayer166(ui, subType);
                return;
            case 167:
                processSomeLayer167(ui, subType);
                return;
            // break here ends the method just as return would, since nothing follows the switch.
            case 168:
                processSomeLayer168(ui, subType);
                break;
            case 200:
                processSomeLayer200(ui, subType);
                return;
            case 201:
                processSomeLayer201(ui, subType);
                return;
            case 202:
                processSomeLayer202(ui, subType);
                return;
            case 203:
                processSomeLayer203(ui, subType);
                return;
            case 204:
                processSomeLayer204(ui, subType);
                return;
            case 205:
                processSomeLayer205(ui, subType);
                return;
            case 206:
                processSomeLayer206(ui, subType);
                return;
            case 208:
                processSomeLayer208(ui, subType);
                return;
            case 209:
                processSomeLayer209(ui, subType);
                return;
            case 4:
                processEquipPopLayer(ui, subType);
                return;
            case 7: {
                // subType 1 closes the dialog. When a parent exists, it receives event 51 and the
                // command is not looked at.
                if (subType == 1) {
                    ui.close();
                    UiHandler parent;
                    if ((parent = ui.getParent()) != null) {
                        parent.notifyEvent(51);
                        break;
                    }
                    short cmd;
                    // A negative command does nothing, and neither does command 0. Command 104
                    // enters the login lottery only when it is available; otherwise it also does
                    // nothing and never reaches changeStage. Every other command goes to
                    // changeStage.
                    if ((cmd = ui.getCommand()) >= 0) {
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
                                if (LoginLotteryDraw.isAvailable()) {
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
                        if ((widget = ui.getSelectedWidget()) != null) {
                            ui.close();
                            int state;
                            // Event type 2 gives result 10 and type 3 gives result 20. Any other
                            // type closes the dialog with no result. With no selected widget the
                            // dialog stays open.
                            if ((state = widget.getEventType()) == 2) {
                                ui.setResult((short) 10);
                                return;
                            }
                            if (state == 3) {
                                ui.setResult((short) 20);
                            }
                            break;
                        }
                        return;
                    }
                    // Cancel closes with result 20, the same result as event type 3.
                    if (subType == 1) {
                        ui.close();
                        ui.setResult((short) 20);
                        break;
                    }
                }
                if (ui.getCommand() == 7) {
                    if (subType == 0) {
                        GWidget widget;
                        if ((widget = ui.getSelectedWidget()) != null) {
                            ui.close();
                            int state;
                            if ((state = widget.getEventType()) == 2) {
                                // This matches the mode 1 branch, except that event type 2 also
                                // sets the global state before result 10.
                                UiHandler.setGlobalState((byte) 0, 16);
                                ui.setResult((short) 10);
                                return;
                            }
                            if (state == 3) {
                                ui.setResult((short) 20);
                            }
                            break;
                        }
                        return;
                    }
                    if (subType == 1) {
                        ui.close();
                        ui.setResult((short) 20);
                        break;
                    }
                }
                GWidget widget;
                // The widget tag must be an Integer, and it is used as the id in the request. A
                // widget without a tag does nothing.
                if ((widget = ui.getCurrentWidget()) != null && widget.getTag() != null) {
                    int id = (Integer) widget.getTag();
                    PacketBuffer packet = null;
                    if (subType == 1) {
                        ui.close();
                        // On cancel, only command 3 still sends a request. It uses byte 2, the
                        // same as event type 3, and clears flag 512 before flushing.
                        if (ui.getCommand() == 3) {
                            PacketBuffer reply = MsgHandler.createRequest(id, (byte) 2);
                            ui.setFlag(false, 512);
                            flushPendingState(reply, ui, id);
                        }
                        break;
                    }
                    if (subType == 0) {
                        GWidget widget2;
                        if ((widget2 = ui.getSelectedWidget()) == null) {
                            return;
                        }
                        int state = widget2.getEventType();
                        ui.close();
                        // Event type 2 requests byte 1. Event type 3 requests byte 2 and clears
                        // flag 512 before the send. Any other type closes with no request.
                        if (state == 2) {
                            packet = MsgHandler.createRequest(id, (byte) 1);
                        } else if (state == 3) {
                            // The dialog is already closed at this point. A failed lock check for
                            // commands 5 and 6 therefore leaves it closed with nothing sent.
                            if ((ui.getCommand() == 5 || ui.getCommand() == 6) && !SafeLock.verifySafeLock()) {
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
                    if ((list = (GridWindow) ui.getChild(2)) != null) {
                        Object value;
                        if ((value = list.getItems()) == null) {
                            ui.close();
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
                            if (!Logger.isOutOfRange(list.selectedIndex, items)) {
                                selected = items.elementAt(list.selectedIndex);
                            }
                        }
                        Label label;
                        String text;
                        // Nothing happens, not even closing, when the list has no label or the
                        // label has no text. Every command below compares or uses this text.
                        if ((label = (Label) list.label) != null && (text = label.getText()) != null) {
                            short cmd = ui.getCommand();
                            // subType 4 and 5 only update the title for the highlighted entry.
                            // None of these branches acts on the entry or closes the popup.
                            if (subType == 4 || subType == 5) {
                                // Preview of the highlighted entry
                                if (cmd == 13) {
                                    GameItem gameItem;
                                    if ((gameItem = (GameItem) selected) != null) {
                                        String msg = new StringBuffer().append(gameItem.getName()).append("\n")
                                                .append(gameItem.getDescription((Player3) null)).toString();
                                        if (gameItem.hasDetail()) {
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
                                        UiHandler.setTitle(ui, GameWorld.getItemTip((GameItem) selected));
                                    }
                                    break;
                                }
                                if (cmd == 63) {
                                    if (selected instanceof Enchant && parent != null) {
                                        Enchant enchant = (Enchant) selected;
                                        if (null == enchant) {
                                            ui.close();
                                            break;
                                        }
                                        if (null != enchant.item && null != enchant.shopItem) {
                                            UiHandler
                                                    .setTitle(ui,
                                                            new StringBuffer()
                                                                    .append(TextFormat
                                                                            .format("Gi\u00e1 b\u00e1n\uff1a%U\nNh\u1ea5p l\u1ea7n 2 \u0111\u1ec3 x\u00e1c nh\u1eadn mua! Thao t\u00e1c n\u00e0y kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma",
                                                                                    ((BonusItem) enchant.shopItem).getPriceText()))
                                                                    .append("\n")
                                                                    .append(RichText
                                                                            .wrapWithColor(
                                                                                    enchant.item.name,
                                                                                    ItemUtil.getQualityColor((int) enchant.item.quality)))
                                                                    .append("\n")
                                                                    .append(enchant.item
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
                                // applyPlayerOption.
                                if (cmd == 21) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        applyPlayerOption(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                // Only ids 30105 and 30106 act, and both apply the notice to the
                                // paged list's country. A missing country or any other id only
                                // closes.
                                if (cmd == 22) {
                                    ui.close();
                                    if (!(selected instanceof Integer) || page == null) {
                                        break;
                                    }
                                    Country country;
                                    if ((country = page.getCountry()) != null) {
                                        int id;
                                        switch (id = (Integer) selected) {
                                            case 30105:
                                            case 30106:
                                                Country.applyNotice(country);
                                                break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // 30100 loads the country view for page.param, and 30101 and 30102
                                // open submenus 1 and 2. Other ids only close.
                                if (cmd == 20) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        int id;
                                        switch (id = (Integer) selected) {
                                            case 30100:
                                                Country.loadCountryView(page.param);
                                                break;
                                            case 30101:
                                                Country.showSubMenu(1);
                                                break;
                                            case 30102:
                                                Country.showSubMenu(2);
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
                                        applyStatPoint(parent, ((Integer) selected).intValue());
                                    }
                                    ui.close();
                                    break;
                                }
                                // Commands 15 and 16 behave the same way.
                                if (cmd == 15) {
                                    if (selected instanceof Integer) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 16) {
                                    if (selected instanceof Integer) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                    }
                                    ui.close();
                                    break;
                                }
                                // This sets the same title as the subType 4 and 5 preview, and
                                // also reacts to a second press. A null entry closes.
                                if (cmd == 13) {
                                    GameItem gameItem;
                                    if ((gameItem = (GameItem) selected) == null) {
                                        ui.close();
                                        break;
                                    }
                                    String msg = new StringBuffer().append(gameItem.getName()).append("\n")
                                            .append(gameItem.getDescription((Player3) null)).toString();
                                    if (gameItem.hasDetail()) {
                                        String msg2 = new StringBuffer().append(msg).append("\n")
                                                .toString();
                                        msg = new StringBuffer().append(msg2)
                                                .append(RichText.wrapWithColor("(Nh\u1ea5n l\u1ef1a ch\u1ecdn xem chi ti\u1ebft)",
                                                        16776960)).toString();
                                    }
                                    UiHandler.setTitle(ui, msg);
                                    // A second press on the same entry opens its menu
                                    if (list.previousIndex == list.selectedIndex) {
                                        Message.showItemMenu(gameItem, page.param);
                                    }
                                    break;
                                }
                                if (cmd == 14) {
                                    Mission mission;
                                    if ((mission = (Mission) selected) != null) {
                                        UiHandler.setTitle(ui, mission.getDetailText(false));
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // value is an array holding a Player3 and a GameItem. The popup
                                // closes for any label, and only Strings.get(79) opens the equip
                                // dialog.
                                if (cmd == 3) {
                                    if (value instanceof Object[]) {
                                        ui.close();
                                        if (text.equals(Strings.get(79))) {
                                            Player2.showEquipDialog((Player3) ((Object[]) value)[0],
                                                    (GameItem) ((Object[]) value)[1], ui);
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
                                        ui.close();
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
                                            ui.close();
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 7) {
                                    if (value instanceof Activity) {
                                        Activity activity = (Activity) value;
                                        ui.close();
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
                                                || player.inventory == null
                                                || (gameItem = player.inventory.getItem(17)) == null) {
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
                                            // Only an answer of 10 clears every layer and calls
                                            // disbandTeam. Any other answer changes nothing.
                                            if ((choice = UiHandler.showConfirm(Strings.get(15), msg2, 3)) == 10) {
                                                UiHandler.clearAll();
                                                Player2.disbandTeam(gameItem, null);
                                            }
                                        } else {
                                            // A non-stage activity needs canRequest, a successful
                                            // send and a non-null reply before the response is
                                            // handled. A stage activity jumps straight there, with
                                            // stageId narrowed to a short.
                                            if (!activity2.isStage()) {
                                                PacketBuffer packet;
                                                PacketBuffer reply;
                                                if (activity2.canRequest()
                                                        && MsgHandler.send(packet = MsgHandler
                                                                .createActivityRequest(activity2.id))
                                                        && (reply = MsgHandler.receive()) != null) {
                                                    MsgHandler.handleResponse(reply);
                                                }
                                                break;
                                            }
                                            GameWorld.jumpToStage((short) activity2.stageId, (Config) null);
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
                                        ui.close();
                                        flushPendingStateItem(ui.getParent(), value, text);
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
                                        ui.close();
                                        break;
                                    }
                                    GameItem otherItem = page.getItem();
                                    Player3 player = page.getPlayer();
                                    // page.param is narrowed to a byte, and only the value 1 takes
                                    // the inventory branch below. For example, a param of 257 also
                                    // narrows to 1.
                                    byte flag = (byte) page.param;
                                    if (text.equals(Strings.get(4))) {
                                        ui.close();
                                        break;
                                    }
                                    if (text.equals(Strings.get(152))) {
                                        GameWorld.showItemDetail(parent, player, gameItem, ui);
                                        break;
                                    }
                                    if (!text.equals(Strings.get(153))) {
                                        break;
                                    }
                                    PacketBuffer packet;
                                    // The request is only sent; no reply is read. The result is
                                    // shown as soon as the send succeeds.
                                    if (MsgHandler.send(packet = MsgHandler.createAppraiseRequest(flag, gameItem.position,
                                            gameItem.itemId, true))) {
                                        // The comparison text is built here, before otherItem or
                                        // the inventory slot is changed below. It therefore
                                        // contrasts the earlier item with the appraised one.
                                        String msg = new StringBuffer()
                                                .append(RichText.wrapWithColor(
                                                        "K\u1ebft qu\u1ea3 gi\u00e1m \u0111\u1ecbnh ",
                                                        65280)).append("\n")
                                                .append(GameItem.compare(otherItem, gameItem, (byte) 1))
                                                .toString();
                                        // With flag 1 the appraised item is written into the
                                        // player's inventory at its own position, and the parent
                                        // gets event 50. Any other flag copies the appraised item
                                        // into otherItem instead.
                                        if (flag == 1) {
                                            player.inventory.setItem(otherItem, gameItem.position);
                                            if (parent != null) {
                                                parent.notifyEvent(50);
                                            }
                                        } else {
                                            otherItem.copyFrom(gameItem);
                                        }
                                        UiHandler.showItemResult(parent, gameItem, player, ui, otherItem, 2, msg);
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
                                        ui.close();
                                        break;
                                    }
                                    GameWorld.compareItems(gameItem, otherItem, ui);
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
                                            GameWorld.replaceGem(otherItem, parent);
                                        }
                                        ui.close();
                                        break;
                                    }
                                    short choice;
                                    // Because of short-circuit evaluation, an item without a gem
                                    // is inlaid at once with no question. Only an item that
                                    // already holds a gem shows the confirmation, and only an
                                    // answer of 20 stops the inlay.
                                    if (!otherItem.hasGem()
                                            || (choice = UiHandler.showConfirm(
                                                    Strings.get(1),
                                                    TextFormat.format(
                                                            "\u0110\u1ed3ng \u00fd kh\u1ea3m n\u1ea1m sao? \nThu\u1ed9c t\u00ednh b\u1ea3o th\u1ea1ch hi\u1ec7n t\u1ea1i: \n%U",
                                                            new StringBuffer().append(
                                                                    RichText.wrapWithColor(
                                                                            otherItem.getGemText(true),
                                                                            65280)).append("\n")
                                                                    .append(RichText.wrapWithColor(
                                                                            "Trang bi\u0323 kha\u0309m \u0111a\u0303 th\u00e2\u0301t ba\u0323i, kha\u0309m la\u0323i se\u0303 xo\u0301a chi\u0309 s\u00f4\u0301 kha\u0309m cu\u0303, ch\u0103\u0301c ch\u01b0a...",
                                                                            16711680)).toString()),
                                                    6)) != 20) {
                                        StringBuffer buffer = new StringBuffer();
                                        GameWorld.inlayGem(GameWorld.currentPlayer, otherItem, gameItem,
                                                buffer);
                                        UiHandler.showPlayerText(ui, GameWorld.currentPlayer, buffer.toString(),
                                                false);
                                        UiHandler uiA;
                                        // After the inlay, layers 4 and 2 are both refreshed for
                                        // the current player so that they show the changed item.
                                        UiHandler.refreshEquip(uiA = UiHandler.getLayer(4),
                                                GameWorld.currentPlayer, otherItem, false);
                                        UiHandler uiB;
                                        UiHandler
                                                .refreshData(uiB = UiHandler.getLayer(2),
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
                                        ui.close();
                                        if (!text.equals(Strings.get(125))) {
                                            if (text.equals(Strings.get(23))) {
                                                GameItem gameItem = (GameItem) pair[0];
                                                int[] ints = (int[]) pair[1];
                                                BonusItem.showBuyDialog(ui.getParent(), gameItem, ints[2], ints);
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
                                            page2.setItem((GameItem) pair[0]);
                                            page2.setCompareItem((GameItem) pair[0]);
                                            updateLayer(parent, Strings.get(114));
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 23) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        openWarLayer(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                // Ids -10, -11 and -12 open fixed war layers. Any other id is
                                // taken as a country id for loadCountryView.
                                if (cmd == 24) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        int id = (Integer) selected;
                                        Logger.log((Object) new StringBuffer()
                                                .append("UIAction.subType==SUB_TYPE_CHOICE_WAR_LIST id = ")
                                                .append(id).toString());
                                        if (id == -10) {
                                            openWarLayer(parent, 30110);
                                            break;
                                        }
                                        if (id == -11) {
                                            openWarLayer(parent, 902);
                                            break;
                                        }
                                        if (id == -12) {
                                            openWarLayer(parent, 903);
                                            break;
                                        }
                                        Country.loadCountryView(id);
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 25) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 26) {
                                    ui.close();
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
                                        ui.close();
                                        break;
                                    }
                                    int id;
                                    switch (id = (Integer) selected) {
                                        case 11185:
                                            GameWorld.openBoard(parent, ui);
                                            break;
                                        case 11186:
                                            GameWorld.openBoardTab(parent, ui, (byte) 0);
                                            break;
                                        case 11188:
                                            GameWorld.openBoardTab(parent, ui, (byte) 1);
                                            break;
                                        case 11189:
                                            GameWorld.openBoardTab(parent, ui, (byte) 2);
                                            break;
                                    }
                                    break;
                                }
                                // Only id 1 opens the option panel.
                                if (cmd == 29) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        int id;
                                        if ((id = ((Integer) selected).intValue()) == 1) {
                                            GameWorld.openOptionPanel();
                                        }
                                        break;
                                    }
                                    break;
                                }
                                // Commands 30 and 31 share one handler, and so do commands 53 and
                                // 54.
                                if (cmd == 30 || cmd == 31) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        applyListOption(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                if (cmd == 53 || cmd == 54) {
                                    ui.close();
                                    if (selected instanceof Integer) {
                                        applyMenuOption(parent, ((Integer) selected).intValue());
                                        break;
                                    }
                                    break;
                                }
                                // The first press shows the item tip. A second press on the same
                                // entry uses the item on the paged list's owner and closes.
                                if (cmd == 27) {
                                    if (!(selected instanceof GameItem) || parent == null
                                            || page == null) {
                                        ui.close();
                                        break;
                                    }
                                    GameItem gameItem = (GameItem) selected;
                                    if (list.selectedIndex != list.previousIndex) {
                                        UiHandler.setTitle(ui, GameWorld.getItemTip(gameItem));
                                        break;
                                    }
                                    GameWorld.useItemOn(parent, page.getOwner(), gameItem);
                                    ui.close();
                                    break;
                                }
                                if (cmd == 32) {
                                    if (selected instanceof Integer && parent != null) {
                                        ui.close();
                                        doArenaEvent(parent, ((Integer) selected).intValue());
                                    } else {
                                        ui.close();
                                    }
                                    break;
                                }
                                // The entry is an int[], and the popup is still open while
                                // handleIds runs.
                                if (cmd == 33) {
                                    if (!(selected instanceof int[])) {
                                        ui.close();
                                        break;
                                    }
                                    Player2.handleIds(ui, (int[]) selected);
                                    ui.close();
                                    break;
                                }
                                if (cmd == 34) {
                                    if (!(selected instanceof Integer)) {
                                        ui.close();
                                        break;
                                    }
                                    Player2.selectEntry(((Integer) selected).intValue());
                                    ui.close();
                                    break;
                                }
                                if (cmd == 57) {
                                    if (!(selected instanceof Integer)) {
                                        ui.close();
                                        break;
                                    }
                                    processRaidersCompositeLayer(parent, (Integer) selected);
                                    ui.close();
                                    break;
                                }
                                if (cmd == 58) {
                                    if (!(selected instanceof Integer)) {
                                        ui.close();
                                        break;
                                    }
                                    processMountRaidersLayer(parent, (Integer) selected);
                                    ui.close();
                                    break;
                                }
                                // The entry is opened before the popup closes.
                                if (cmd == 35) {
                                    if (selected instanceof Integer && parent != null) {
                                        Player2.openEntry(parent, ((Integer) selected).intValue());
                                        ui.close();
                                    } else {
                                        ui.close();
                                    }
                                    break;
                                }
                                // This branch never closes the popup; after a successful draw the
                                // lottery is shown back into it.
                                if (cmd == 36) {
                                    if (!(selected instanceof Integer) || parent == null) {
                                        ui.close();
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
                                    if ((page2 = uiC5.getPagedList()) == null || (lottery = page2.getLottery()) == null) {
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
                                                    .showConfirm(Strings.get(15),
                                                            TextFormat
                                                                    .format("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",
                                                                            RichText.wrapWithColor(
                                                                                    new StringBuffer()
                                                                                            .append(Entity
                                                                                                    .getCostLabel(12))
                                                                                            .append(lottery.firstCost)
                                                                                            .toString(),
                                                                                    16711680)),
                                                            3)) != 20) {
                                                // This is reached when the confirmation did not
                                                // return 20. A failed first-cost check returns
                                                // without sending, and a passing one breaks to the
                                                // request. An answer of 20 falls through to break
                                                // l1, so nothing is sent.
                                                if (!Entity.checkCost(0, lottery.firstCost, 0)) {
                                                    return;
                                                }
                                                break;
                                            }
                                            break l1;
                                        }
                                        case 3: {
                                            short choice;
                                            if ((choice = UiHandler
                                                    .showConfirm(Strings.get(15),
                                                            TextFormat
                                                                    .format("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",
                                                                            RichText.wrapWithColor(
                                                                                    new StringBuffer()
                                                                                            .append(Entity
                                                                                                    .getCostLabel(13))
                                                                                            .append(lottery.secondCost)
                                                                                            .toString(),
                                                                                    16711680)),
                                                            3)) != 20) {
                                                // Here the cost sits in the third argument of
                                                // checkCost. Only a non-20 answer with a passing
                                                // check breaks to the request. Every other outcome
                                                // leaves through break l1.
                                                if (Entity.checkCost(0, 0, lottery.secondCost)) {
                                                    break;
                                                }
                                            }
                                            break l1;
                                        }
                                    }
                                    // The request carries the chosen id as a single byte.
                                    PacketBuffer packet;
                                    (packet = new PacketBuffer(11063)).write((byte) id);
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
                                                    .showMessage(new StringBuffer()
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
                                            page2.reload();
                                            UiHandler.refreshLayer(uiC5);
                                            LotteryDraw lottery2;
                                            (lottery2 = page2.getLottery()).show(uiC4, true);
                                        }
                                        break;
                                    }
                                    // Only a negative status reaches this line; its reply carries
                                    // a message string in place of the result fields.
                                    UiHandler.showMessage(reply.readString());
                                    break;
                                }
                                if (cmd == 37) {
                                    if (selected instanceof Integer && parent != null) {
                                        handleRankSelect(parent, ((Integer) selected).intValue());
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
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
                                                && (activity = page2.getActivity()) != null) {
                                            PacketBuffer packet;
                                            (packet = new PacketBuffer(16007)).write(activity.id);
                                            packet.write((byte) id);
                                            Logger.log((Object) new StringBuffer()
                                                    .append("==doSelectPollList activityData.id= ")
                                                    .append(activity.id).append(" eventID= ")
                                                    .append(id).toString());
                                            PacketBuffer reply;
                                            if (MsgHandler.send(packet)
                                                    && (reply = MsgHandler.receive()) != null) {
                                                UiHandler.showMessage(reply.readString());
                                            }
                                        }
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 40) {
                                    if (!(selected instanceof Integer)) {
                                        ui.close();
                                        break;
                                    }
                                    ((Integer) selected).intValue();
                                    int i3 = 0;
                                    ui.close();
                                    break;
                                }
                                // The label picks view, upload or remove for the photo in pair[1]
                                // of the entity in pair[0]. Any label closes the popup.
                                if (cmd == 42) {
                                    if (value instanceof Object[] && parent != null) {
                                        Object[] pair;
                                        Entity target = (Entity) (pair = (Object[]) value)[0];
                                        Photo photo = (Photo) pair[1];
                                        if (text.equals(Strings.get(52))) {
                                            Photo.viewPhoto(target, photo, parent);
                                        } else if (text.equals(Strings.get(209))) {
                                            Photo.uploadPhoto(target, parent);
                                        } else if (text.equals(Strings.get(210))) {
                                            Photo.removePhoto(target, parent);
                                        }
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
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
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // The skill handler receives the popup and the label, and this
                                // branch leaves the popup open. The Strings.get(4) entry, or a
                                // missing parent, closes it.
                                if (cmd == 44) {
                                    if (value instanceof Object[] && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        Skill.handleMenu((Player3) (pair = (Object[]) value)[0],
                                                (Skill) pair[1], ui, text);
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // The array carries the pet at 1, two Vectors at 2 and 3 and an
                                // item at 4. The popup is passed to the handler and not closed
                                // here.
                                if (cmd == 45) {
                                    if (value instanceof Object[] && !text.equals(Strings.get(4))) {
                                        Object[] pair = (Object[]) value;
                                        Object o2 = null;
                                        GameWorld.handlePetMenu(text, ui, (Pet) pair[1], (Vector) pair[2],
                                                (Vector) pair[3], (GameItem) pair[4]);
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 46) {
                                    if (value instanceof Object[] && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        GameWorld.handlePetItemMenu(text, (Pet) (pair = (Object[]) value)[0],
                                                (GameItem) pair[1]);
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 47) {
                                    if (selected instanceof Integer && parent != null) {
                                        handleMenuAction(parent,
                                                ((Integer) selected).intValue(), null);
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // The popup is left open here, and the handler does not receive
                                // it.
                                if (cmd == 48) {
                                    if (value instanceof Object[] && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        GameWorld.handlePetEquipMenu((Pet) (pair = (Object[]) value)[0],
                                                (GameItem) pair[1], text);
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // The item handler receives the popup, the item in pair[0] and the
                                // player in pair[1]. This branch does not close the popup.
                                if (cmd == 49) {
                                    if (value instanceof Object[] && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        Object[] pair;
                                        GameWorld.handleItemMenu(ui,
                                                (GameItem) (pair = (Object[]) value)[0], text,
                                                (Player3) pair[1]);
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // Strings.get(185) claims the achievement and leaves the popup
                                // open. A label that matches none of the entries also leaves it
                                // open.
                                if (cmd == 51) {
                                    if (!(value instanceof Achieve) || parent == null
                                            || text.equals(Strings.get(4))) {
                                        ui.close();
                                        break;
                                    }
                                    if (text.equals("N\u1ea1p th\u1ebb ")) {
                                        UiHandler.openRecharge();
                                        ui.close();
                                        break;
                                    }
                                    if (text.equals(Strings.get(67))) {
                                        Achieve.showDetail(parent, (Achieve) value);
                                        ui.close();
                                        break;
                                    }
                                    if (text.equals(Strings.get(185))) {
                                        ((Achieve) value).claim(parent, true);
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
                                            parent.close();
                                            UpgradeInfo.buy(auction.id, auction.price);
                                        }
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                // The request sends type, slot, GameWorld.noSlot and petId in that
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
                                                    .write(petComp.type);
                                            packet.write(petComp.slot);
                                            packet.write(GameWorld.noSlot);
                                            packet.write(petComp.petId);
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
                                                petComp.resultPet = new Pet(null);
                                                Pet.read(reply, petComp.resultPet);
                                                short status = reply.readShort();
                                                byte times = reply.readByte();
                                                if (petComp.resultPet != null) {
                                                    petComp.resultPet.compositeResult = status;
                                                    petComp.resultPet.compositeCount = times;
                                                    petComp.resultPet.sourcePetId = petComp.petId;
                                                    petComp.resultPet.refresh();
                                                    UiHandler.showPet(petComp.resultPet, uiC4, (byte) 4);
                                                }
                                            }
                                        }
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 59) {
                                    if (selected instanceof PlayerInfo && parent != null
                                            && !text.equals(Strings.get(4))) {
                                        FurnaceObject.showInfo(parent, (PlayerInfo) selected);
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 60) {
                                    if (parent != null && !text.equals(Strings.get(4))) {
                                        processLoginLotteryDrawLayer(parent, (Integer) selected);
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 61) {
                                    if (parent != null && !text.equals(Strings.get(4))) {
                                        applyActionCode(parent, ((Integer) selected).intValue());
                                        ui.close();
                                        break;
                                    }
                                    ui.close();
                                    break;
                                }
                                if (cmd == 62) {
                                    if (text.equals(Strings.get(4))) {
                                        ui.close();
                                        break;
                                    }
                                    applyActionCode(parent, ((Integer) selected).intValue());
                                    ui.close();
                                    break;
                                }
                                // The buying path needs a parent and a label other than
                                // Strings.get(4), which the subType 4 and 5 preview does not.
                                if (cmd == 63) {
                                    if (!(selected instanceof Enchant) || parent == null
                                            || text.equals(Strings.get(4))) {
                                        ui.close();
                                        break;
                                    }
                                    Enchant enchant = (Enchant) selected;
                                    if (null == enchant) {
                                        ui.close();
                                        break;
                                    }
                                    // The first press shows the price, a second press on the same entry buys
                                    if (list.previousIndex != list.selectedIndex) {
                                        if (null != enchant.item && null != enchant.shopItem) {
                                            UiHandler
                                                    .setTitle(ui,
                                                            new StringBuffer()
                                                                    .append(TextFormat
                                                                            .format("Gi\u00e1 b\u00e1n\uff1a%U\nNh\u1ea5p l\u1ea7n 2 \u0111\u1ec3 x\u00e1c nh\u1eadn mua! Thao t\u00e1c n\u00e0y kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma",
                                                                                    ((BonusItem) enchant.shopItem).getPriceText()))
                                                                    .append("\n")
                                                                    .append(RichText
                                                                            .wrapWithColor(
                                                                                    enchant.item.name,
                                                                                    ItemUtil.getQualityColor((int) enchant.item.quality)))
                                                                    .append("\n")
                                                                    .append(enchant.item
                                                                            .getDescription(GameWorld.currentPlayer))
                                                                    .toString());
                                        }
                                        break;
                                    }
                                    Enchant.buy(enchant, ui);
                                    break;
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 16:
                processPopupLayer(ui, subType);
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
                handleListAction(ui, subType);
                return;
            case 46:
                handleUseItem(ui, subType);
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
                processEscortLayer(ui, subType);
                return;
            case 90:
                processEscortLayerWithId(ui, subType);
                return;
            case 91:
                processAchieveSubLayer(ui, subType);
                return;
            case 92:
                processCountLayer(ui, subType);
                return;
            case 93:
                processEntityLayer(ui, subType);
                return;
            case 95:
                processStorageLayer(ui, subType);
                return;
            case 102:
                handleConfirmAction(ui, subType);
                return;
            case 103:
                handleStyleAction(ui, subType);
                return;
            case 104:
                handleDialogAction(ui, subType);
                return;
            case 107:
                handleAppearanceAction(ui, subType);
                return;
            case 111:
                processContentLayerWithId(ui, subType);
                return;
            case 112:
                processContentLayer(ui, subType);
                return;
            case 113:
                return;
            case 115:
                processEntryLayer(ui, subType);
                return;
            case 211: {
                GWidget widget;
                if (ui != null && subType == 0 && (widget = ui.getSelectedWidget()) != null) {
                    int state = widget.getEventType();
                    Logger.log((Object) new StringBuffer()
                            .append("UIAction.processWorldPanelLayer() eventType = ")
                            .append(state).toString());
                    // Event types 8 and 9 open the side layer with arguments 3 and 9. Types 18 and
                    // 19 open it with 10 and 19. Each passes its own type along. Every other type
                    // goes to handleAction with no layer and no target.
                    switch (state) {
                        case 8:
                        case 9:
                            openSideLayer(ui, 3, 9, state);
                            break l1;
                        case 18:
                        case 19:
                            openSideLayer(ui, 10, 19, state);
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
                if (subType == 0 && (widget = ui.getSelectedWidget()) != null) {
                    int state = widget.getEventType();
                    // All layers are cleared with clearAll before handleAction runs, and ui is
                    // still passed to it.
                    UiHandler.clearAll();
                    handleAction(ui, state, (Entity) null);
                }
                return;
            }
            case 213: {
                if (ui != null) {
                    // subType 31 selects line 0 and subType 32 selects line 1, and each ends the
                    // event. subType 51 is then treated as 0.
                    if (subType == 31) {
                        GameWorld.selectLine((byte) 0);
                        break;
                    }
                    if (subType == 32) {
                        GameWorld.selectLine((byte) 1);
                        break;
                    }
                    if (subType == 51) {
                        subType = 0;
                    }
                    GWidget widget;
                    if (subType == 0 && (widget = ui.getSelectedWidget()) != null) {
                        int state;
                        // 11238 opens a Bag built from the stored login user and password, 11239
                        // opens a default Bag, and 11240 opens the login menu. Other types do
                        // nothing.
                        switch (state = widget.getEventType()) {
                            case 11238:
                                Bag.create(GameWorld.loginUser, GameWorld.loginPassword).show(ui);
                                break l1;
                            case 11239:
                                Bag.createDefault().show(ui);
                                break;
                            case 11240:
                                UiHandler.showLoginMenu();
                                break l1;
                        }
                    }
                }
                return;
            }
            case 214:
                processSomeLayer214(ui, subType);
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
}
