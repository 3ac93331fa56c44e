package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class GameWorld {
    public static int[] valueTable = null;
    public static boolean stateFlag = false;
    public static boolean enabledFlag = true;
    public static boolean activeFlag = false;
    private static int[] cachedValues;
    private static byte cachedType;
    public static String inputText = "";
    private static String savedText = "";
    public static String addrUrl = "abc";
    public static String devicetoken = "abc";
    private static String nameText = "";
    private static String noteText = "";
    private static String tipText = "";
    public static Player3 currentPlayer = null;
    public static Hashtable entityTable = new Hashtable<>();
    public static Hashtable itemTable = new Hashtable<>();
    public static long lastTime;
    public static int selectedIndex = -1;
    public static int selectedIndex2 = -1;
    public static Vector pendingList = new Vector<>();
    public static int npcId;

    /**
     * The ascension check runs before the star count, so a non-positive ascensionStar wins even
     * over a negative starNum. Counts 0 to 5 use fixed strings, and larger counts use a short
     * form, e.g. 7 gives a star, a multiplication sign and "7".
     */
    public static String getStarInfo(byte starNum, byte ascensionStar) {
        Logger.logInfo((Object) new StringBuffer().append("GameWorld.getStarInfo(), \u661f\u6570 starNum = ").append(starNum)
                .append(" ,\u662f\u5426\u53ef\u5347\u661fascensionStar= ").append(ascensionStar).toString());
        if (ascensionStar <= 0) return "Kh\u00f4ng";
        if (starNum < 0) return "";
        String stars;
        switch (starNum) {
            case 0:
                stars = "\u2606";
                break;
            case 1:
                stars = "\u2605";
                break;
            case 2:
                stars = "\u2605\u2605";
                break;
            case 3:
                stars = "\u2605\u2605\u2605";
                break;
            case 4:
                stars = "\u2605\u2605\u2605\u2605";
                break;
            case 5:
                stars = "\u2605\u2605\u2605\u2605\u2605";
                break;
            default:
                stars = new StringBuffer().append("\u2605\u00d7").append(starNum).toString();
                break;
        }
        return stars;
    }

    // Red when value is higher, green when lower, otherwise a neutral tone.
    private static int getCompareColor(int value, int other) {
        if (value > other) return 16711680;
        if (value < other) return 65280;
        return 16439945;
    }

    public static void showNotice(String text) {
        UiHandler dialog = UiHandler.createDialog(Strings.get(15), text, Strings.get(23), Strings.get(4), 6);
        dialog.setStyle((short) 7);
        dialog.show(false, 512);
    }

    /**
     * Not ready when there is no player or while player flag 32768 is set. Otherwise readiness
     * depends on the sprite guide being finished.
     */
    public static boolean isGameReady() {
        if (currentPlayer == null) return false;
        if (currentPlayer.isFlagSet(32768)) return false;
        return SpriteGuide.isFinished();
    }

    /**
     * Both isGameReady and the chat flag are required.
     */
    public static boolean isFeatureReady() {
        if (!isGameReady()) return false;
        return ChatUp.enabled;
    }

    public static boolean isOnlineRewardOpen() {
        return OnLineReward.isOpen;
    }

    public static boolean isOnlineRewardActive() {
        return OnLineReward.current != null && OnLineReward.current.isActive();
    }

    public static boolean isLotteryAvailable() {
        return LoginLotteryDraw.isAvailable();
    }

    public static boolean isChargeActivityOpen() {
        return ChargeActivity.isOpen;
    }

    public static boolean hasMinRank() {
        if (currentPlayer == null) return false;
        return currentPlayer.getRank() >= 5;
    }

    public static boolean isSkillFeatureReady() {
        if (currentPlayer == null) return false;
        if (!Skill.debugMode) return false;
        if (!currentPlayer.isEligible()) return false;
        return currentPlayer.skillInfo != null;
    }

    // Tier 0 for no grade, 1 for grades 1..5, 2 above; uses the player's own grade unless useGiven is set.
    public static int getGradeTier(boolean useGiven, byte grade) {
        byte level;
        if (!useGiven) {
            Entity player = currentPlayer;
            // With no current player and useGiven false, this yields tier 1, not 0. For example,
            // grade 5 gives 1, grade 6 gives 2, and 0 or below gives 0.
            if (player == null) return 1;
            level = player.getGrade();
        } else {
            level = grade;
        }
        if (level <= 0) return 0;
        if (level <= 5) return 1;
        return 2;
    }

    /**
     * Fields are read in the packet's order: items, equip list, base info, extra info, then three
     * bonus ints. Reordering these calls misreads everything after the change. With no current
     * player it returns before reading anything, so the buffer is left untouched.
     */
    public static void handleAutoEquipUpdate(PacketBuffer buf) {
        Logger.logInfo((Object) "PlayerBag.doAutoEquipUpdatedata(), \u81ea\u52a8\u88c5\u5907\u7269\u54c1\u63a8\u9001\u5237\u65b0\u4e86\uff01\uff01\uff01 ");
        if (buf == null) return;
        final Player3 player3;
        if ((player3 = currentPlayer) == null) {
            return;
        }
        PlayerBag playerBag;
        if ((playerBag = player3.bag) == null) {
            playerBag = new PlayerBag(player3);
            player3.bag = playerBag;
        } else {
            playerBag.clear();
        }
        playerBag.addItems(MsgHandler.readItems(buf));

        player3.equipList = MsgHandler.readEquipList(buf, true);
        player3.readBaseInfo(buf);
        player3.readExtraInfo(buf);
        player3.setFirstBonus(buf.readInt());
        player3.setSecondBonus(buf.readInt());
        player3.setThirdBonus(buf.readInt());

        // Runs only after every field and bonus is read, so the stats reflect the new equipment.
        player3.refreshStats();
        UiHandler.refreshEquipView();
    }

    public static boolean hasPetEquipped() {
        if (currentPlayer == null) return false;
        if (currentPlayer.bag == null) return false;
        return currentPlayer.bag.getItem(17) != null;
    }

    // Handles the image-check login reply; step selects the follow-up action.
    public static void handleImgCheckLogin(byte[] data, byte step) {
        // A readable packet takes precedence over any status. Status 2 is checked before status 4,
        // and if neither is set, nothing happens.
        PlayerBag bag = PlayerBag.parseBag(data);
        PacketBuffer packetBuffer = PlayerBag.extractPacket(bag);
        if (packetBuffer != null) {
            String imgStr = packetBuffer.readString();
            Logger.logInfo((Object) new StringBuffer().append("========GameForm.doImgCheckLogin() imgstr = ").append(imgStr).toString());
            switch (step) {
                case 1:
                    addrUrl = imgStr;
                    changeStage(11);
                    break;
                case 2:
                    loadServerList((byte) 1);
                    break;
                case 3:
                    devicetoken = imgStr;
                    loginServer(selectedIndex, selectedIndex2);
                    break;
            }
            return;
        }

        if (bag.hasStatus(2)) {
            switch (step) {
                case 1:
                    loadServerList((byte) 2);
                    break;
                case 2:
                    changeStage(5);
                    break;
                case 3:
                    UiHandler.returnToLogin();
                    break;
            }
            return;
        }

        // This mirrors the success branch but stores no string, so addrUrl and devicetoken keep
        // their previous values ("abc" until first set).
        if (bag.hasStatus(4)) {
            switch (step) {
                case 1:
                    changeStage(11);
                    break;
                case 2:
                    loadServerList((byte) 1);
                    break;
                case 3:
                    loginServer(selectedIndex, selectedIndex2);
                    break;
            }
        }
    }

    public static void requestShopData() {
        PacketBuffer packetBuffer;
        // If the send fails or no response arrives, this returns without showing anything.
        if (!MsgHandler.sendRequest(packetBuffer = new PacketBuffer(12029))) return;
        PacketBuffer packetBuffer2;
        if ((packetBuffer2 = MsgHandler.receiveResponse()) == null) return;
        UiHandler.showMessage(MsgHandler.readMessage(packetBuffer2, 2));
    }

    public static void refreshOrExit() {
        Entity entity = null;
        // The account-setup prompt opens only on stage 20 with a player whose state includes
        // 1048576 and whose rank is exactly 5. Every other case falls through to the player panel.
        if (GameCanvas.stage == 20
                && (entity = currentPlayer) != null) {
            if (entity.hasState(1048576)
                    && entity.getRank() == 5) {
                promptAccountSetup(true, false);
                return;
            }
        }
        UiHandler.openPlayerPanel(currentPlayer, -1);
    }

    public static void requestNpcAward() {
        final PacketBuffer packetBuffer = new PacketBuffer(12030);
        // npcId is sent as it currently stands, so it must be set before this call.
        packetBuffer.writeInt(npcId);
        Logger.logInfo((Object) new StringBuffer().append("GameWorld.doGetRandomNpcAward() npcid = ").append(npcId).toString());
        if (!MsgHandler.sendRequest(packetBuffer)) return;
        PacketBuffer packetBuffer2;
        if ((packetBuffer2 = MsgHandler.receiveResponse()) == null) return;
        UiHandler.showMessage(MsgHandler.readMessage(packetBuffer2, 2));
    }

    public static void doTaskGetPet(final short n) {
        Logger.logInfo((Object) "GameWorld.doTaskGetPet()");
        final Player3 player3;
        if ((player3 = currentPlayer) == null) return;
        final PlayerBag playerBag;
        if ((playerBag = player3.bag) == null) return;
        final GameItem item;
        if ((item = playerBag.getItem(n)) == null) return;
        // Only items of type 109 are used. Any other item, or a missing one, returns without
        // refreshing the screen.
        if (item.type != 109) return;
        worldUseItem2(player3, item, false, null, null);
        UiHandler.refreshScreen();
        UIAction.perform((UiHandler) null, 11232, (Entity) null);
    }

    public static void requestInviteCode() {
        PacketBuffer packetBuffer;
        if (!MsgHandler.sendRequest(packetBuffer = new PacketBuffer(16018))) return;
        PacketBuffer packetBuffer2;
        if ((packetBuffer2 = MsgHandler.receiveResponse()) == null) return;
        String strInviteCode;
        Logger.logInfo((Object) new StringBuffer().append("GameWorld.doGetInvite() strInviteCode = ").append(strInviteCode = packetBuffer2.readString()).toString());
        UiHandler.showMessage(strInviteCode);
    }

    /**
     * All three ints are read before the player check, so the buffer is consumed even when there
     * is no player. They are stored in order as gold, bindGold and tradeGold.
     */
    public static void updatePlayerGold(PacketBuffer packetBuffer) {
        Logger.logInfo(
                "Skill.updatePlayerSkill() === \u901a\u77e5\u5ba2\u6237\u7aef\u5237\u65b0\u91d1\u5e01(\u4ea4\u6613\u5e73\u53f0\u51fa\u552e\u9ec4\u91d1\uff0c\u5bfc\u81f4\u9ec4\u91d1\u53d8\u66f4) !!! ");
        int h = packetBuffer.readInt();
        int h2 = packetBuffer.readInt();
        int h3 = packetBuffer.readInt();

        final Player3 player3;
        if ((player3 = currentPlayer) == null) {
            return;
        }
        player3.gold = h;
        player3.bindGold = h2;
        player3.tradeGold = h3;
    }

    public static void handleAutoMove(PacketBuffer packetBuffer) {
        Logger.logInfo((Object)"MsgHandler.doAutoMove() \u63a8\u9001\u81ea\u52a8\u5bfb\u8def");
        final Player3 player3 = currentPlayer;
        if (player3 == null) {
            Logger.logWarn((Object) "MsgHandler.doAutoMove() myPlayer is null???");
            return;
        }
        // The header comes before the result byte. A negative result is followed by a message
        // string instead of move data.
        MsgHandler.readHeader(packetBuffer);
        byte rs;
        Logger.logInfo((Object) new StringBuffer().append("MsgHandler.doAutoMove() rs = ").append(rs = packetBuffer.readByte()).toString());
        if (rs < 0) {
            UiHandler.showMessage(packetBuffer.readString());
            return;
        }
        player3.applyAutoMove(packetBuffer);
        UiHandler.refreshScreen();
    }

    /**
     * Type and flag are read before the player check. Only types 1, 2, 4, 5 and 6 are handled, and
     * any other type is read and then ignored.
     */
    public static void handleOpenStatus(PacketBuffer packetBuffer) {
        final short type = packetBuffer.readShort();
        final boolean isOpen = packetBuffer.readBoolean();
        Logger.logInfo((Object) new StringBuffer().append("GameWorld.doGetIsOpen() type = ").append(type).append(" ,isOpen= ").append(isOpen).toString());
        final Player3 player3 = currentPlayer;
        if (null == player3) {
            return;
        }
        switch (type) {
            case 1: {
                OnLineReward.isOpen = isOpen;
                if (false == OnLineReward.isOpen) {
                    final UiHandler dialog = UiHandler.findById(162);
                    if (null != dialog) {
                        dialog.close();
                    }
                }
                UiHandler.rebuildMenu(UiMode.DEFAULT_MODE);
                return;
            }
            case 2: {
                // Turning this off also closes dialog 160, drops the current dungeon and moves to
                // stage 20.
                LoginLotteryDraw.isOpen = isOpen;
                if (false == LoginLotteryDraw.isOpen) {
                    final UiHandler dialog = UiHandler.findById(160);
                    if (null != dialog) {
                        dialog.close();
                    }
                    GameCanvas.dungeon = null;
                    changeStage(20);
                }
                UiHandler.rebuildMenu(UiMode.DEFAULT_MODE);
                return;
            }
            case 4: {
                ChargeActivity.isOpen = isOpen;
                UiHandler.rebuildMenu(UiMode.DEFAULT_MODE);
                return;
            }
            case 5: {
                // This is the only handled type that does not rebuild the menu.
                Enchant.enchantEnabled = isOpen;
                return;
            }
            case 6: {
                // When this is turned off, the skill data is cleared, so isSkillFeatureReady
                // returns false even after it is turned back on, until skillInfo is set again.
                Skill.debugMode = isOpen;
                if (false == isOpen) {
                    player3.skillData = null;
                    player3.skillInfo = null;
                }
                UiHandler.rebuildMenu(UiMode.DEFAULT_MODE);
                return;
            }
            default: {
                return;
            }
        }
    }
}
