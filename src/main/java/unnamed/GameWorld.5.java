package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game world / runtime controller.
 *
 * <p>Holds the local player and shared client state, and runs the actions
 * started from NPC menus, storage and skill shops.
 */
public final class GameWorld {
    public static Vector pendingCommands;
    public static int[] cachedIds;
    /**
     * Holds the id of the shop last opened through browseShop or openSkillTeacher. It is -1 until
     * then.
     */
    public static short noSlot ;

    // === Client identity / runtime flags ===
    public static String cachedNameE = "";
    private static String guideTargetText = "";

    public static int frameCounter;
    public static int stateCode;

    // === Caches ===
    public static Hashtable itemCache;
    private static Hashtable cache2;

    public static Hashtable monsterGroups;

    // === Timing ===
    public static long lastTime;
    private static int lastAction;

    public static Tooltip database;

    public static short combineType;
    public static String infoText = "";
    public static String accountHint = "";
    public static String accountName = "";

    public static boolean autoRefresh = true;

    public static boolean enabled;

    public static boolean busy2 = false;

    /** When set, storage and skill shop actions are answered locally without the server. */
    public static boolean offlineMode = false;

    public static Player3 currentPlayer = null;
    public static GameMap currentDialog = null;

    public static int selectedId = -1;
    public static int selectedType = -1;

    static  {
        pendingCommands = null;
        cachedIds = null;
        noSlot = -1;
        itemCache = new Hashtable();
        cache2 = new Hashtable();
        monsterGroups = new Hashtable();
        enabled = true;
    }

    /**
     * Confirms binding an item. Opens a confirmation dialog; on confirm, sends
     * a bind request (op 7) and shows a result dialog listing the new "bound"
     * attributes. On cancel, reverts the item state. Returns false if the
     * item is rejected or the bind is not done.
     */
    public static boolean bindItem(Player3 player, GameItem item) {
        // The safe lock is checked before any null test, so a locked client refuses even valid
        // input.
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (player == null) {
            return false;
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return false;
        }
        GameItem item2;
        if ((item2 = item) == null) {
            return false;
        }
        if (item2.isRestricted()) {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }

        // Build the confirmation message and keep a copy to revert to.
        String msg = TextFormat.format("C\u00f3 kh\u00f3a v\u1eadt ph\u1ea9m %U kh\u00f4ng\uff1f",
                item.getDisplayName(true));
        // item3 is a full snapshot of the item, with its base fields and powers. A cancel copies
        // it back, so the item on screen never keeps changes made while building the prompt.
        GameItem item3 = item2.copy();
        item2.copyTo(item3);
        item2.copyPowersTo(item3);
        // A starred item (both maxStar and curStar above 0) shows the star upgrade summary instead
        // of the plain bind question.
        if ((item2.maxStar > 0) && (item2.curStar > 0)) {
            msg = upgradeStarInfo(null, item2, (byte) 3, false);
        }
        short v = UiHandler.selectOption(Strings.getString(15),
                msg, 3);
        // Throughout this class, 20 from selectOption is treated as the cancel answer.
        if (v == 20) {
            // Cancel: revert the item.
            item3.copyTo(item2);
            item3.copyPowersTo(item2);
            if (item != null) {
                bag.setItemAt(item2, item2.subType);
            }
            return false;
        }

        // -1 means the bind request names no second item.
        short targetItem = -1;
        PacketBuffer p;
        if (MsgHandler.sendAndWait(p = MsgHandler.createPlayerBagMessage((byte) 7, (byte) 7,
                item, targetItem))) {
            // Bit 2 is set on the local copy only after the server has accepted the bind. A failed
            // send leaves the flags untouched.
            item2.flags |= 2;
            StringBuffer sb = new StringBuffer();
            sb.append(TextFormat.format("%U \u0111\u00e3 kh\u00f3a th\u00e0nh c\u00f4ng!\nNh\u1eadn \u0111\u01b0\u1ee3c thu\u1ed9c t\u00ednh kh\u00f3a: \n",
                    item2.getDisplayName(true)));
            // Each bind power is listed only when its id is above 0, so the result may list none,
            // one or both.
            if (item2.bindPower1 > 0) {
                sb.append(RichText.wrapWithColor(ItemUtil.formatAttr(item2
                        .bindPower1, item2.bindPowerValue1),
                        65280)
                        + "\n");
            }
            if (item2.bindPower2 > 0) {
                sb.append(RichText
                        .wrapWithColor(ItemUtil.formatAttr(item2.bindPower2,
                                item2.bindPowerValue2), 65280));
            }
            UiHandler
                    .openDialog(Strings.getString(15), sb
                            .toString(), 6, (byte) -1, true);
            return true;
        }
        return false;
    }

    /** Loads the storage item list for the given player. */
    public static boolean loadStorage(Player3 player) {
        if (offlineMode) {
            return true;
        }
        if (player == null || player.bag == null) {
            return false;
        }
        // The old list is cleared before the request. If the send fails or there is no reply, the
        // storage stays empty instead of keeping stale items.
        player.bag.clearStorage();
        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createStorageList())) {
            return false;
        }

        // Read the storage item list.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        // The count is a signed byte. A negative value reads no items, and at most 127 can be
        // listed.
        byte num = r.readByte();
        Vector items = new Vector();
        for (int i = 0; i < num; i++) {
            items.addElement(GameItem.decode(r));
        }
        player.bag.initItems(items);
        return true;
    }

    /** Loads the VIP storage item list for the given player. */
    public static boolean openVipStorage(Player3 player) {
        if (offlineMode) {
            return true;
        }
        if (player == null || player.bag == null) {
            return false;
        }
        String vipStorageName = "VIP";

        player.bag.clearVipStorage();

        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createVipStorageList())) {
            return false;
        }

        // Read the VIP storage item list.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        byte num = r.readByte();
        // This method is only entered after the VIP list was cleared, so an early return leaves it
        // empty.
        Logger.log("GameWorld.doVIPStorageListAction() size ======" + num + "\n");

        // Empty list without VIP access: offer to open it.
        if (num == 0 && !canPlayerAct(player)) {
            String info = TextFormat.formatAll("B\u1ea1n kh\u00f4ng ph\u1ea3i %U, kh\u00f4ng th\u1ec3 m\u1edf kho %U. C\u00f3 m\u1edf \u0111\u1eb7c quy\u1ec1n %U kh\u00f4ng?",
                    new String[]{vipStorageName, vipStorageName, vipStorageName});
            // The renewal wording replaces the purchase wording only when the player still has VIP
            // days and isCooldownOver reports true.
            if (player.getVipDays() > 0) {
                if (isCooldownOver(player)) {
                    info = TextFormat.formatAll("\u0110\u1eb7c quy\u1ec1n %U c\u1ee7a b\u1ea1n \u0111\u00e3 qu\u00e1 h\u1ea1n, duy tr\u00ec xong c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c h\u01b0\u1edfng quy\u1ec1n %U! C\u00f3 duy tr\u00ec %U kh\u00f4ng?",
                            new String[]{vipStorageName, vipStorageName, vipStorageName});
                }
            }
            short v = UiHandler.selectOption(Strings.getString(15),
                    info, 3);
            if (v == 20) {
                return false;
            }
            UiHandler.clearAll();
            GameItem item;
            // On confirm, the item in bag slot 17 is used. The method still returns false, because
            // no VIP list was loaded.
            if ((item = player.bag.getItem(17)) == null) {
                return false;
            }
            Player2.useItem(item, null);
            return false;
        }

        // Read the VIP item list.
        Vector vipItems = new Vector();
        for (int i = 0; i < num; i++) {
            vipItems.addElement(GameItem.decode(r));
        }

        player.bag.initItems(vipItems);
        return true;
    }

    /** Storage operation on an item; op must be 0 or 1. */
    public static boolean putItemInStorage(Player3 player, GameItem item, int op) {
        if (player == null || player.bag == null || item == null) {
            return false;
        }
        if (item.isRestricted()) {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }
        // Only 0 and 1 are valid. Any other op is refused before the network is used, even in
        // offline mode.
        if (op != 0 && op != 1) {
            return false;
        }
        // Offline, the local bag result is returned directly. Op 0 adds the item to storage and op
        // 1 puts it there.
        if (offlineMode) {
            switch (op) {
                case 0:
                    return player.bag.addItemToStorage(item);
                case 1:
                    return player.bag.putItemToStorage(item);
            }
        }

        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createStorageOperate(op, item.subType))) {
            return false;
        }

        // Read storage operation result.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        // The local bag is changed only after the server reply is read, so a failed send leaves
        // the bag unchanged.
        boolean ok = false;
        switch (op) {
            case 0:
                ok = player.bag.addItemToStorage(item);
                break;
            case 1:
                ok = player.bag.putItemToStorage(item);
                break;
        }
        // A local failure after a server reply is only logged. Once a reply arrived, the method
        // returns true whatever the local result was.
        if (!ok) {
            Logger.warn("\u4ed3\u5e93\u5b58\u53d6\u64cd\u4f5c\u51fa\u9519!\u670d\u52a1\u5668\u8fd4\u56de\u6210\u529f?");
        }
        return true;
    }

    /** Storage retrieval of an item; op must be 0 or 1. */
    public static boolean takeItemFromStorage(Player3 player, GameItem item, int op) {
        if (player == null || player.bag == null || item == null) {
            return false;
        }
        if (item.isRestricted()) {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }
        if (op != 0 && op != 1) {
            return false;
        }
        // Offline, op 0 takes the item from normal storage and op 1 from VIP storage. The online
        // request is always the VIP operate message.
        if (offlineMode) {
            switch (op) {
                case 0:
                    return player.bag.getItemFromStorage(item);
                case 1:
                    return player.bag.getItemFromVipStorage(item);
            }
        }

        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createVipStorageOperate(op, item.subType))) {
            return false;
        }

        // Read storage retrieval result.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        boolean ok = false;
        switch (op) {
            case 0:
                ok = player.bag.getItemFromStorage(item);
                break;
            case 1:
                ok = player.bag.getItemFromVipStorage(item);
                break;
        }
        // As with putItemInStorage, the method returns true once a reply arrived, even if the
        // local update failed.
        if (!ok) {
            Logger.warn("\u4ed3\u5e93\u5b58\u53d6\u64cd\u4f5c\u51fa\u9519!\u670d\u52a1\u5668\u8fd4\u56de\u6210\u529f?");
        }
        return true;
    }

    private static void refreshPlayerState(Player3 player) {
        if (player == null) return;

        // When attribute 106 is below 10, the buff icon limit comes from attribute 29. Otherwise
        // the limit is 1.
        if (player.getAttribute(106) < 10) {
            player.maxBuffIcons = player.getAttribute(29);
        } else {
            player.maxBuffIcons = 1;
        }

        if ((WorldHud.mainDialog != null) &&
                !WorldHud.mainDialog.isHidden() && (player.buffPanel != null)) {
            boolean showOneBuff = true;
            // Single buff mode is turned off while status 1 is set or a refresh is pending. This
            // only applies when the HUD is shown and the entity has a buff panel.
            if (player.hasStatus(1) || player.needsRefresh()) {
                showOneBuff = false;
            }
            player.buffPanel.setSingleMode(showOneBuff);
        }
    }

    /**
     * Refreshes the state of the player, its pet and its team members, then
     * the bag item states and durability.
     */
    public static void refreshView(boolean changeHp, boolean skipBadgeUpdate) {
        Player3 player2 = currentPlayer;
        if (player2 == null) {
            return;
        }

        Player3 player = player2;

        if (player == null) {
            return;
        }

        // A badge is shown only when the player holds items of type 98. Both badges use the same
        // count.
        if (!skipBadgeUpdate) {
            int type = 98;
            int count;
            if ((count = player.getItemCount(type, false)) > 0) {
                ItemUtil.showBadge(player, 2, count, true,
                        29);
                ItemUtil.showBadge(player, 3, count, true,
                        30);
            }
        }

        if (player.needsRefresh()) {
            refreshPlayerState(player);
        }

        Player3 pet = (Player3) player.getPet();
        if (pet != null) {
            if (pet.needsRefresh()) {
                refreshPlayerState(pet);
            }
        }

        // Every non-null team member is cast to Mercenary, so this list must hold only Mercenary
        // entries or nulls.
        Entity[] s = player2.getTeamMembers();
        if (s != null) {
            for (int i = 0; i < s.length; i++) {
                Mercenary merc;
                if ((merc = (Mercenary) s[i]) != null) {
                    if (merc.needsRefresh()) {
                        refreshPlayerState(merc);
                    }
                    Player3 mercPet;
                    // The mercenary's pet is cast to Mercenary as well.
                    if ((mercPet = (Mercenary) merc.getPet()) != null) {
                        if (mercPet.needsRefresh()) {
                            refreshPlayerState(mercPet);
                        }
                    }
                }
            }
        }

        PlayerBag pb;
        if ((pb = player.bag) == null) {
            return;
        }
        // Item states are refreshed before durability changes, and player.updateStatus runs last
        // so it sees both.
        pb.refreshItemStates();

        // ok is always false here, so each refresh changes durability by -1 in mode 1.
        boolean ok = false;
        if (ok) {
            pb.changeDurability(-10, (byte) 2);
        } else {
            pb.changeDurability(-1, (byte) 1);
        }
        player.updateStatus();
        return;
    }

    /** Dispatches a shop action (repair, storage, etc.) from the NPC shop menu. */
    public static void browseShop(short shopID, Npc npc) {
        Logger.log("GameWorld.doBrowseShop() shopID=" + shopID);
        // handled stays true for every fixed id below. Those branches return without falling
        // through to the shop type checks.
        boolean handled = true;

        if (shopID == 10033) {
            Arena.enterArena((byte) 1, true);
        } else if (shopID == 10034) {
            Arena.enterArena((byte) 2, true);
        } else if (shopID == 10002) {
            // Create a country.
            InputBox iBox = InputBox
                    .createInput("T\u1ea1o qu\u1ed1c gia ", "");
            PacketBuffer r;
            // If the name input is cancelled, handled is set to false, so 10002 then goes through
            // the shop type checks.
            if ((r = InputBox.confirmInput(iBox)) != null) {
                String content = r.readString();
                Country.createCountry(content);
            } else {
                handled = false;
            }
        } else if (shopID == 10001) {
            // Repair equipment.
            Logger.log("GameWorld.doRepairEquip()!!!!!!!!!!!!!!!!");

            if (currentPlayer != null) {
                short v = UiHandler.selectOption("S\u1eeda trang b\u1ecb",
                        TextFormat.format("S\u1eeda m\u1ecdi trang b\u1ecb tr\u00ean ng\u01b0\u1eddi c\u1ea7n %U, s\u1eeda kh\u00f4ng?",
                                RichText.wrapWithColor(PlayerBag.getRepairCost(currentPlayer, (short) -1, true) +
                                        Entity.getColorTag(13), 16711680)));
                // The repair request is a 12019 packet whose short payload is -1, which the code
                // marks as repairing all equipment. The reply int becomes attribute 13.
                if (v != 20) {
                    // Repair all: send short -1.
                    PacketBuffer p;
                    (p = new PacketBuffer(
                            12019)).writeShort((short) -1);
                    PacketBuffer r;
                    if (MsgHandler.sendAndWait(p)) {
                        if ((r = MsgHandler.getPending()) != null) {
                            int newRepair = r.readInt();
                            currentPlayer.setAttrValue(13,
                                    newRepair, null);
                            PlayerBag.getRepairCost(currentPlayer, (short) -1, false);
                            UiHandler.openPanelTwo();

                            UiHandler.openWarningDialog("S\u1eeda m\u1ecdi trang"
                                    + "b\u1ecb th\u00e0nh c\u00f4ng!");
                        }
                    }
                }
            }
        } else if (shopID == 10007) {
            // Like divorce (10018), password retrieval stops silently if the safe lock check
            // fails.
            if (!SafeLock.verifySafeLock()) {
                return;
            }
            InputBox.showPasswordInput("L\u1ea5y m\u1eadt m\u00e3 ");
        } else if (shopID == 10004) {
            PacketBuffer p;
            MsgHandler.sendAndWait(p = MsgHandler
                    .createPlayerStatusMsg(getSceneState()));
        } else if (shopID == 10005) {
            UiHandler.openQuestScreen();
        } else if (shopID == 10006) {
            Mission.showOfflineList(npc);
        } else if (shopID == 10037) {
            UiHandler.createMercenaryListUI((byte) 4, currentPlayer);
        } else if (shopID == 10008) {
            UiHandler.createMercenaryListUI((byte) 0, currentPlayer);
        } else if (shopID == 10009) {
            UiHandler.createMercenaryListUI((byte) 1, currentPlayer);
        } else if (shopID == 10010) {
            UiHandler.createMercenaryListUI((byte) 2, currentPlayer);
        } else if (shopID == 10011) {
            CountryWar.requestWarData(true);
        } else if (shopID == 10012) {
            Country.openCountryInfo();
        } else if (shopID == 10013) {
            CountryWar.requestWarData(false);
        } else if (shopID == 10014) {
            UiHandler.createCountryArmyUi();
        } else if (shopID == 10015) {
            UiHandler.createCountryWarFightList();
        } else if (shopID == 10016) {
            Country.openCountryMenu();
        } else if (shopID == 10003) {
            UiHandler.createCountryAction((new Country(-1)), (byte) 2);
        } else if (shopID == 10017) {
            // Propose marriage.
            UiHandler.clearAll();
            Vector cOption = new Vector();
            Vector cvction = new Vector();
            Logger.addOption(cOption, "Y\u00eau c\u1ea7u k\u1ebft h\u00f4n ", cvction, 1);
            Logger.addOption(cOption, Strings.getString(4), cvction, -1);
            String info = "/c00FF00Y\u00eau c\u1ea7u k\u1ebft h\u00f4n /p\n"
                    + "1.T\u1ed5 \u0111\u1ed9i 2 ng\u01b0\u1eddi v\u1edbi \u0111\u1ed1i t\u01b0\u1ee3ng k\u1ebft h\u00f4n c\u00f3 th\u1ec3 y\u00eau c\u1ea7u k\u1ebft h\u00f4n.\n"
                    + "2. Hai b\u00ean k\u1ebft h\u00f4n c\u1ea7n tr\u00ean 35, v\u00e0 \u0111\u1ec1u ch\u01b0a k\u1ebft h\u00f4n.\n"
                    + "3.Hai b\u00ean k\u00eat h\u00f4n c\u1ea7n n\u1ed9p: %U";
            // The only %U in the marriage rules is filled with the guide target description.
            info = TextFormat.format(info, describeGuideTarget());

            UiHandler.openOptionDialog(info, Logger.toOptionArray(cOption), cvction,
                    UIAction.getInstance(), (byte) 29, null);
        } else if (shopID == 10018) {
            // Divorce.
            if (!SafeLock.verifySafeLock()) {
                return;
            }
            if (currentPlayer == null){
                return;
            }
            // A spouseId of 0 or more is taken to mean married. A negative id shows the
            // not-married warning instead.
            if (currentPlayer.spouseId >= 0) {
                UiHandler.clearAll();
                PacketBuffer p;
                String content = "Mi \u0111\u1ed3ng \u00fd h\u1ee7y quan h\u1ec7 phu th\u00ea v\u1edbi /c00FF00%U/p?\nSau khi h\u1ee7y h\u00f4n nh\u00e2n s\u1ebd m\u1ea5t \u0111i hi\u1ec7u \u1ee9ng : \n"
                        + "1.Phu th\u00ea \u0111\u1ed3ng th\u1eddi online s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c exp x /cFFFF001.1/p (G\u1ed3m exp nhi\u1ec7m v\u1ee5).\n"
                        + "2.Gi\u1eef phu th\u00ea /cFFFF00d\u1ecbch chuy\u1ec3n/p kh\u00f4ng c\u1ea7n d\u00f9ng \u0111\u00e1 d\u1ecbch chuy\u1ec3n.";
                content = TextFormat.format(content, currentPlayer.spouseName);
                // 0x4 | 0x2 is 6, the option mask passed for this confirm prompt.
                short choice = UiHandler.selectOption("Ly h\u00f4n", content, 0x4 | 0x2);
                if (choice != 20) {
                    if (MsgHandler.sendAndWait(p = MsgHandler
                            .createDivorce())) {
                        UiHandler.openWarningDialog("Ly h\u00f4n th\u00e0nh c\u00f4ng!");
                    }
                }
            } else {
                UiHandler.openWarningDialog("Mi ch\u01b0a k\u1ebft h\u00f4n!");
            }
        } else if (shopID == 10019) {
            PacketBuffer p;
            MsgHandler.sendAndWait(p = MsgHandler
                    .createTeamBossStart());
        } else if (shopID == 10031) {
            Player2.restart();
        } else if (shopID == 10032) {
            UiHandler.openActorBuyList();
        } else if (shopID == 10035) {
            Player2.loadQuiz(false, false);
        } else if (shopID == 10036) {
            Player2.loadQuiz(true, false);
        } else if (shopID == 10038) {
            Player2.loadQuiz(false, true);
        } else if (shopID == 10039) {
            Country.openCountryRanks();
        } else if ((shopID > 10039) && (shopID < 10040)) {
            UiHandler
                    .openWarningDialog("Phi\u00ean b\u1ea3n hi\u1ec7n t\u1ea1i c"
                            + "\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y, h\u00e3y"
                            + " v\u00e0o giao di\u1ec7n ti\u00eau \u0111\u1ec1 ch\u1ecdn /c00ff00'Update'/p \u0111\u1ec3"
                            + " update phi\u00ean b\u1ea3n!");
        } else if ((shopID >= 11201) && (shopID <= 11500)) {
            // Flag 131072 is set only while the action for ids 11201 to 11500 runs, and is cleared
            // right after.
            setGuideFlag(true, 131072);
            UIAction.handleAction((UiHandler) null, (int) shopID, (Entity) null);
            setGuideFlag(false, 131072);
        } else {
            handled = false;
        }

        // The checks below run only for ids that none of the fixed branches accepted. Their order
        // decides which shop type wins if an id matches more than one.
        if (handled) {
            return;
        }
        if (ItemUtil.isStorageShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.openStorageLike(currentPlayer,
                    (byte) 0);
        } else if (ItemUtil.isNormalShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 0);
        } else if (ItemUtil.isReclaimShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 1);
        } else if (ItemUtil.isStallShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 2);
        } else if (ItemUtil.isBuyForPlayerShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 3);
        } else if (ItemUtil.isHonorShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 4);
        } else if (ItemUtil.isFurnaceShop(shopID)) {
            GameWorld.noSlot = shopID;
            FurnaceObject.doOpenFurnaceShop(shopID);
        } else if (ItemUtil.isFlowerShop(shopID) || ItemUtil.isFlowerExchangeShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 5);
        } else {
            // Any id that no type check accepts is opened as a plain item shop.
            BonusItem.openShop(shopID);
        }
    }

    /**
     * 学技能
     */
    public static final void openSkillTeacher(short shopID) {
        byte n = ItemUtil.getPetKind((int) shopID);
        // Pet kind 1 requires an equipped pet. This line reads currentPlayer without a null check,
        // so it must be set when kind is 1.
        if(n == 1 && currentPlayer.getPet() == null){
            UiHandler.openWarningDialog("H\u00e3y trang b\u1ecb tr\u00e2n th\u00fa r\u1ed3i t\u1edbi ti\u1ec7m k\u0129 n\u0103ng tr\u00e2n th\u00fa!");
            return;
        }
        
        // A null result means the shop failed or has nothing to learn. Any warning has already
        // been shown, so the panel is not opened.
        Object[] o = fetchSkillShop(shopID);
        if (o == null) {
            return;
        }

        Vector v = (Vector) o[0];
        Hashtable learned = (Hashtable) o[1];

        GameWorld.noSlot = shopID;
        UiHandler.openBagPanel(shopID, v, learned);

        // Show the hint only once.
        if (n == 0 && (currentPlayer == null ? false : currentPlayer.getSkillSlots() <= 8)) {
            if (guideReady) {
                UiHandler.openWarningDialog("B\u1ea1n c\u00f3 th\u1ec3 h\u1ecdc skill \u0111\u1ec3 n\u00e2ng cao s\u1ee9c chi\u1ebfn \u0111\u1ea5u c\u1ee7a nh\u00e2n v\u1eadt!");
                guideReady = false;
            }
        }
    }

    private static boolean guideReady = true;

    /** Browse a skill shop; returns {Vector skills, Hashtable levels} or null. */
    public static Object[] fetchSkillShop(int shopID) {
        // Offline, the learned map is null. Callers must handle a null second element.
        if (offlineMode) {
            return new Object[]{getSkillShopItems(shopID),
                    null};
        }

        // Build the request packet: short shopID.
        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createBrowseSkillShop((short) shopID))) {
            return null;
        }

        // Process skill shop response.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return null;
        }
        short shopID2 = r.readShort();
        // The reply echoes the shop id. A mismatch is rejected, so a stale reply for another shop
        // is never shown.
        if (shopID2 != shopID) {
            Logger.warn("GameWorld.doSkillTeacherMsg() shopID != "
                    + "skillShopID, shopID=" + shopID2 + " skillShopID="
                    + shopID);
            UiHandler
                    .openWarningDialog("ID ti\u1ec7m k\u0129 n\u0103ng "
                            + "kh\u00f4ng ph\u00f9 h\u1ee3p ");
            return null;
        }
        byte num = r.readByte();
        Logger.log("MsgHandler.processBrowseSkillShop() shopID = " + shopID2
                + ", num =" + num);
        // A negative count means the reply carries a message string instead of skills.
        if (num < 0){
            UiHandler.openInfoDialog(r.readString());
            return null;
        } else if (num == 0) {
            UiHandler.openWarningDialog("S\u1edf k\u0129 n\u0103ng "
                    + "kh\u00f4ng c\u00f3 k\u0129 n\u0103ng c\u00f3 th\u1ec3 h\u1ecdc ");
            return null;
        }

        // The mode byte comes before the list and is stored globally before any skill is read.
        GameCanvas.skillShopMode = r.readByte();
        // Build the skill list and learned map.
        Vector vSkills = new Vector();
        Hashtable learned = new Hashtable();
        for (int i = 0; i < num; i++) {
            Skill sk = Skill.readSkill(r);
            vSkills.addElement(sk);
            // Each entry is a skill followed by one level byte. The learned map keys are Integer
            // skill ids, for example 12 mapped to level 3.
            byte skillLevel = r.readByte();
            learned.put(new Integer(sk.skillId), new Integer(skillLevel));
        }
        return new Object[]{vSkills, learned};
    }

    /** Filters cached entities by kind. 1/2 = NPCs of side 0/1, 3 = in a team,
     *  4 = hostile, 5 = flag 0x8000, 6 = none of these, 7 = same faction as
     *  the player in a team; any other kind keeps all. Entries of kinds other
     *  than 7 are shuffled and sorted.
     */
    public static Vector filterItems(int kind) {
        Vector tmpV = new Vector();
        for (Enumeration e = itemCache.elements(); e.hasMoreElements();) {
            Entity p = (Entity) e.nextElement();
            if (p == null) {
                continue;
            }
            switch (kind) {
                case 1:
                    // This test comes down to isNpc() && getSide() == 0. Case 2 is the same test
                    // with side 1.
                    if (p.isNpc() && (!p.isNpc() ||
                            0 == p.getSide())) {
                        tmpV.addElement(p);
                    }
                    break;

                case 2:
                    if (p.isNpc() && (!p.isNpc() ||
                            1 == p.getSide())) {
                        tmpV.addElement(p);
                    }
                    break;

                case 3:
                    if (p.isInTeam()) {
                        tmpV.addElement(p);
                    }
                    break;

                case 4:
                    if (p.isHostile()) {
                        tmpV.addElement(p);
                    }
                    break;

                case 5:
                    if (p.hasFlag(32768)) {
                        tmpV.addElement(p);
                    }
                    break;

                case 6:
                    if (!p.isInTeam() && !p.isNpc() && !p.isHostile()) {
                        tmpV.addElement(p);
                    }
                    break;

                case 7:
                    // currentPlayer is read without a null check, so kind 7 requires a current
                    // player.
                    Player3 ph = currentPlayer;
                    if (ph.isInTeam() && (ph.getFaction() ==
                            p.getFaction())) {
                        tmpV.addElement(p);
                    }
                    break;

                default:
                    tmpV.addElement(p);
                    break;
            }
        }

        if (kind != 7) {
            // 洗牌---
            Vector tmpV2 = new Vector();
            // The loop runs once per starting element and picks a random index each pass. Only
            // elements moved into tmpV2 reach the result; any left in tmpV when the loop ends are
            // dropped.
            for (int i = tmpV.size() - 1; i >= 0; i--) {
                int n = tmpV.size() - 1;
                if (n >= 0) {
                    int i2 = Logger.randomIndex(0, n);
                    if (!Logger.containsAt(i2, tmpV)) {
                        tmpV2.addElement(tmpV.elementAt(i2));
                        tmpV.removeElementAt(i2);
                    }
                }
            }
            // The shuffled list is sorted in descending order and then split by flag. The shuffle
            // only affects the order of entries that compare as equal.
            tmpV = splitByFlag(sortDescending(tmpV2));
        }

        return tmpV;
    }
}
