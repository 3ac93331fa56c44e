package unnamed;

public final class UIAction
    implements EventHandler {

    private static UIAction _instance;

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
                list.removeItem(data);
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
                if ((container = widget.getContainer()) != null && container.getEvent() == 240) {
                    UiHandler.returnToParent(handler);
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
     * Runs the action eventId on an InventoryItem or PetItem. For any other data type both stay
     * null and the item and pet branches do nothing. Returns true only when an item or pet action
     * reports success. Dialog openings return true early without the refresh.
     */
    public static boolean doItemAction(Object data, UiHandler handler, int eventId) {
        if (data == null) {
            return false;
        }
        InventoryItem item = null;
        PetItem pet = null;
        if (data instanceof InventoryItem) {
            item = (InventoryItem) data;
        } else if (data instanceof PetItem) {
            pet = (PetItem) data;
        }
        boolean done = false;
        boolean removed = false;
        if (eventId == 998) {
            if (handler != null) {
                handler.notifyHandler(1);
            }
        } else if (eventId == 11329) {
            UiHandler.showMessage(pet.infoText);
        } else if (eventId == 11327) {
            PetItem target = pet;
            if (pet != null) {
                PacketBuffer request;
                (request = new PacketBuffer(11513)).write(target.itemId);
                request.write(target.itemType);
                request.write(GameWorld.shopId);
                request.write(target.needId);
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
                        PetCompositeUI.showShop(target.itemId, target.itemType, slots, message, first, second, third, target.needId);
                    } else {
                        UiHandler.showMessage(message);
                    }
                }
            }
        } else if (eventId == 11328) {
            UiHandler.openPetDetail(pet);
        } else if (eventId == 11131) {
            if (item != null) {
                done = InventoryItem.useItem(item, (byte) 2);
            } else if (pet != null) {
                done = GameWorld.doPetActionTimes(GameWorld.currentPlayer, pet.slotIndex, 1, pet, handler);
            }
        } else if (eventId == 11132) {
            if (item != null) {
                done = InventoryItem.useItem(item, (byte) 1);
            } else if (pet != null) {
                done = GameWorld.doPetAction(GameWorld.currentPlayer, pet.slotIndex, pet, handler);
            }
        } else if (eventId == 11133) {
            if (item != null) {
                if (InventoryItem.canOpen(item, GameWorld.getCurrentState(), handler.getType() == 0)) {
                    UiHandler.openUseDialog(item, handler.getType(), handler);
                    // Returning here skips the removal and refresh notifications at the end.
                    // Opening a dialog is not a completed action.
                    return true;
                }
            } else if (pet != null) {
                Player3 owner = null;
                PagedList list;
                if ((list = handler.getPagedList()) != null) {
                    owner = list.getViewedPlayer();
                }
                // A pet in another player's list goes to PlayerView, never to the use dialog. Only
                // the current player's own pets can be deployed from here.
                if (owner != null && owner != GameWorld.currentPlayer) {
                    PlayerView.showPet(owner, (byte) 5, pet);
                    return true;
                }
                if (PetItem.canDeploy(pet)) {
                    UiHandler.openPetUseDialog(pet, handler);
                    return true;
                }
            }
        } else if (eventId == 11136) {
            if (item != null) {
                // A successful sale both removes the entry and refreshes the page.
                removed = done = InventoryItem.sellItem(item, handler);
            }
        } else if (eventId == 11134) {
            if (item != null) {
                InventoryItem target = item;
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
                        Menu player;
                        if ((player = GameWorld.currentPlayer) == null) {
                            discarded = false;
                        } else {
                            Menu owned;
                            // The item still counts as discarded when the player holds no matching
                            // child, so the list entry is removed either way.
                            if ((owned = player.findChild(target.id)) != null) {
                                player.removeChild(owned);
                            }
                            discarded = true;
                        }
                    }
                }
                done = discarded;
            } else if (pet != null) {
                done = GameWorld.releasePet(GameWorld.currentPlayer, pet.slotIndex);
            }
            // Discarding an item and releasing a pet both remove the entry when they succeed.
            removed = done;
        } else if (eventId == 11135) {
            if (pet != null) {
                UiHandler.openPetOption(GameWorld.currentPlayer, (byte) 1, pet.slotIndex, pet, handler);
            }
        } else if (eventId == 11137) {
            if (pet != null) {
                UiHandler.openPetOption(GameWorld.currentPlayer, (byte) 2, pet.slotIndex, pet, handler);
            }
        } else if (eventId == 11138) {
            if (pet != null) {
                UiHandler.openPetOption(GameWorld.currentPlayer, (byte) 3, pet.slotIndex, pet, handler);
            }
        } else if (eventId == 11139) {
            if (pet != null) {
                UiHandler.openPetOption(GameWorld.currentPlayer, (byte) 4, pet.slotIndex, pet, handler);
            }
        } else if (eventId == 11130) {
            if (pet != null) {
                done = PetItem.tryRecall(pet);
            }
        } else if (eventId == 11263 && pet != null) {
            String vipText = "";
            String vipLabel = "VIP";
            if (pet.getRequiredVip() > 0) {
                String levelText = "";
                if (pet.getRequiredVip() > 1) {
                    // Level text is added only above VIP 1. With a required VIP of 3,
                    // Texts.get(177) is formatted with "3" and appended to "VIP".
                    levelText = TextFormat.format(Strings.get(177), new StringBuffer().append(pet.getRequiredVip()).append("").toString());
                }
                vipText = TextFormat.format("C\u1ea7n %U m\u1edbi c\u00f3 th\u1ec3 \u0111\u1ec3 tr\u00e2n th\u00fa xu\u1ea5t chi\u1ebfn.\n",
                        new StringBuffer().append(vipLabel).append(levelText).toString());
            }
            // The %U placeholders are filled in order: VIP text (empty when no VIP is required),
            // growth exp, growth level.
            UiHandler.showInfoDialog("Chi ti\u1ebft tr\u00e2n th\u00fa",
                    TextFormat.format("%U tr\u00e2nt th\u00fa exp tr\u01b0\u1edfng th\u00e0nh hi\u1ec7n t\u1ea1i l\u00e0 %U \u0111i\u1ec3m.\nC\u1ea5p tr\u01b0\u1edfng th\u00e0nh tr\u00e2n th\u00fa hi\u1ec7n t\u1ea1i l\u00e0 %U.\nC\u1ea5p tr\u01b0\u1edfng th\u00e0nh t\u0103ng s\u1ebd t\u1ef1 \u0111\u1ed9ng t\u0103ng thu\u1ed9c t\u00ednh tr\u00e2n th\u00fa.\nTr\u01b0\u1edfng th\u00e0nh \u1ea3nh h\u01b0\u1edfng t\u1edbi exp tr\u01b0\u1edfng th\u00e0nh c\u1ee7a tr\u00e2n th\u00fa, m\u1ed7i l\u1ea7n th\u0103ng c\u1ea5p c\u00f3 th\u1ec3 ng\u1eabu nhi\u00ean nh\u1eadn 1~3 \u0111i\u1ec3m exp\uff1bL\u0129nh Ng\u1ed9 \u1ea3nh h\u01b0\u1edfng t\u1edbi t\u1ec9 l\u1ec7 l\u0129nh ng\u1ed9 k\u0129 n\u0103ng thi\u00ean ph\u00fa c\u1ee7a tr\u00e2n th\u00fa, k\u0129 n\u0103ng thi\u00ean ph\u00fa kh\u00f4ng th\u1ec3 th\u00f4ng qua S\u1edf K\u0129 N\u0103ng \u0111\u1ec3 h\u1ecdc.",
                    new String[]{vipText, new StringBuffer().append(pet.growthExp).append("").toString(),
                    new StringBuffer().append(pet.growthLevel).append("").toString()}));
        }
        // Removal and success are reported with 112 and 107, the same codes runItemListAction
        // treats as removing the entry and reloading the page. Removal is reported first, so the
        // entry is dropped before any reload.
        if (removed) {
            ((Menu) data).setFlag(true, 64);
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
            EquipHelper.applyToEquips(GameWorld.currentPlayer, 1);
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
                                UiHandler.fillInfoWidgets(handler);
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
                                UiHandler.fillInfoWidgets(handler);
                            }
                            break;
                        }
                        case 6:
                            mail.setSenderName("");
                            UiHandler.fillInfoWidgets(handler);
                            break;
                        case 7:
                        case 8: {
                            InputBox input;
                            PacketBuffer result;
                            if (SafeLock.verifySafeLock() && (result = InputBox.readInput(input = InputBox.createRangeInput(mail.giftGold, mail.giftCopper))) != null) {
                                mail.giftGold = result.readInt();
                                mail.giftCopper = result.readInt();
                                UiHandler.fillInfoWidgets(handler);
                            }
                            break;
                        }
                        case 9: {
                            InputBox input;
                            PacketBuffer result;
                            if ((result = InputBox.readInput(input = InputBox.createBodyInput(mail.getBody()))) != null) {
                                mail.setBody(result.readString());
                                UiHandler.fillInfoWidgets(handler);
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
                                UiHandler.fillInfoWidgets(handler);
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
        if ((picked = list.getPageSorter()) == null) {
            return;
        }
        // The held item is cleared before it is placed, so one pick is placed at most once even
        // when no slot takes it.
        list.setPageSorter((GameItem) null);
        boolean attached = false;
        int index;
        // An item already attached is set again at its own index instead of being added a second
        // time.
        if ((index = mail.indexOfAttachment(picked)) >= 0) {
            mail.setAttachment(picked, index);
            UiHandler.fillInfoWidgets(handler);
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
            attached = mail.attachItem(picked, attachMenu.focusIndex);
        }
        if (attached) {
            UiHandler.fillInfoWidgets(handler);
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
                guide = list.getSpriteGuide();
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
                list.setPageSorter(shown);
                shown.openDetail();
                return;
            }
            Object selected = menu.focused.getUserData();
            GameItem item = null;
            if (list != null) {
                item = list.getPageSorter();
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
     * Event 1 closes the handler and the bag, 110 refreshes the quest list, and 0 forwards the
     * current widget's event with the bag.
     */
    public static void handleMenuAction(UiHandler handler, int eventId, Bag bag) {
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
            UiHandler.updateQuestList(handler);
            return;
        }
        if (eventId == 0) {
            GWidget widget;
            if ((widget = handler.getCurrentWindow()) == null) {
                return;
            }
            handleMenuEvent(handler, widget.getEvent(), bag);
        }
    }
}
