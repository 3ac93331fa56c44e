package unnamed;
import java.util.Vector;

/**
 * Routes UI events for several windows. Each handle*Event method acts only for eventID 0: it reads
 * the actual event from the current window and passes it to the matching layer method. Most layer
 * methods send unlisted events to handleAction.
 */
public final class UIAction implements EventHandler {

    private static UIAction ins = null;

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
        PurchaseOffer msg = uiObj.getOffer();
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
                    result = UiHandler.waitForResult(Strings.get(15), "Hiện mi vẫn không thể nhận thành tựu nạp thẻ, có tiến hành nạp không?", "Có", "Không", 3);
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
                            String itemName = RichText.wrapWithColor(pi.rewardItem.name,
                                    ItemUtil.toColorCode(pi.rewardItem.quality));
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

        PetComposite petcomposite = uiObj.getPetComposite();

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
                        detail += "KNB" + PetComposite.formatNeedText(p.knb, pa.needMoney1, 11) + "\n";
                    }
                    if (pa.needMoney2 > 0) {
                        detail += "Lá" + PetComposite.formatNeedText(p.leaf, pa.needMoney2, 12) + "\n";
                    }
                    if (pa.needMoney3 > 0) {
                        detail += "Bạc" + PetComposite.formatNeedText(p.silver, pa.needMoney3, 13) + "\n";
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
                                txt += Integer.toHexString(ItemUtil.toColorCode(obj.petGrade));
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
                    itemDescription = TextFormat.formatArgs("Chọn dùng: \n%U\n\nSau khi hợp thành trân thú tài liệu sẽ biến mất, không trả lại.",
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

        PetRaiders detail = uiObj.getPetRaiders();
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
                        pet.refreshState();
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
        detail = uiObj.getMountRaidersInfo();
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
        Raider detail = uiObj.getRaiderInfo();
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
        PlayerRaidersComment detail = uiObj.getRaiderComment();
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
                    if ((input = InputBox.show(dialog)) != null
                            && !Logger.isEmpty(content = input.readString())) {
                        // Fields are written in this order: content, targetType, targetId. The
                        // response is read as a status byte followed by a message string. Both
                        // orders must be kept.
                        PacketBuffer request = new PacketBuffer(16013);
                        request.writeString(content);
                        request.write(detail.targetType);
                        request.write(detail.targetId);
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
                                    data.refresh();
                                }
                                UiHandler parent = uiHandler.getParent();
                                if (parent != null) {
                                    // When a parent is present it must hold a paged list, because
                                    // its list is refreshed without a null check.
                                    parent.getPagedList().refresh();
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
}
