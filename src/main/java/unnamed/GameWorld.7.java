package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class GameWorld {
    public static int[] cachedIds = null;

    public static boolean busy = false;
    public static boolean enabled = true;

    public static boolean busy2 = false;

    public static String infoText = "";
    public static String accountHint = "";
    public static String accountName = "";
    public static String accountName2 = "";
    public static String accountPassword = "";
    private static String emailAddress = "";
    public static String loginUser = "";
    public static String loginPassword = "";
    private static String cachedNameA = "";
    private static String cachedNameD = "";

    public static Vector pendingCommands;

    public static short combineType;
    public static short noSlot = -1;
    public static int lastItemId = -1;
    public static int bindCount;
    public static int counter;
    public static byte resetType;
    public static byte findType;
    public static Vector itemListA;
    public static Vector decomposeList;

    public static Player3 currentPlayer = null;
    public static GameMap currentDialog = null;
    private static Hashtable cache2 = new Hashtable();
    /**
     * Default level limit, replaced by refreshLevelLimit from the slot 15 item.
     */
    private static byte guideMaxCounter = 6;

    public static void doRelationFly(Entity entity) {
        if (entity == null) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null || player.bag == null) {
            return;
        }
        int relationId = entity.getId();
        // Targeting the player's own id takes the partner-fly request, which skips the safe-lock
        // check below.
        if (player.playerId == relationId) {
            PacketBuffer packet = MsgHandler.createPartnerFly();
            if (MsgHandler.sendAndWait(packet)) {
                PacketBuffer response = MsgHandler.getPending();
                if (response != null) {
                    MsgHandler.applyLoginSettings(response);
                    GameCanvas.setPendingDialog(Strings.getString(15), "D\u1ecbch chuy\u1ec3n t\u1edbi b\u00ean b\u1ea1n \u0111\u1eddi th\u00e0nh c\u00f4ng!");
                }
            }
            return;
        }
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        PacketBuffer packet = MsgHandler.createRelationFly(relationId);
        if (!MsgHandler.sendWithTimeout(packet, 0x5a, 0xb4)) {
            return;
        }
        PacketBuffer response = MsgHandler.getPending();
        if (response != null) {
            // The response must be read in order: a short, then either an error string (when
            // negative) or a type byte and its payload. A non-negative short is the bag slot of
            // the consumed travel item.
            short p = response.readShort();
            if (p < 0) {
                String result = response.readString();
                UiHandler.openWarningDialog(result);
                return;
            }
            Logger.logDebug(new StringBuffer().append("GameWorld.doRelationFlyAction() slotPos=").append(p).toString());
            // Exactly one item is expected to be removed. Any other result is only logged, and the
            // teleport still goes ahead.
            int removeResult = player.bag.reduceItemCount(p, 1);
            if (removeResult != 1) {
                Logger.logWarning(new StringBuffer().append("\u4f20\u9001\u77f3\u5220\u9664\u4f4d\u7f6e\u51fa\u9519=").append(p).append(" \u4ee3\u53f7=").append(removeResult).toString());
            }
            UiHandler.clearAll(); //close interface
            byte type = response.readByte();
            // Type 1 carries a map byte and a grid byte. Type 2 leaves the rest of the response to
            // applyLoginSettings. Any other type only shows the success dialog.
            if (type == 1) {
                byte mapId = response.readByte();
                byte gridId = response.readByte();
                player.teleportTo(mapId, gridId);
            } else if (type == 2) {
                MsgHandler.applyLoginSettings(response);
            }
            GameCanvas.setPendingDialog(Strings.getString(15), "D\u1ecbch chuy\u1ec3n th\u00e0nh c\u00f4ng");
        }
    }

    //=========================================================================
    /**
     *drop out of game
     */
    public static void exitGame() {
        short cmd = UiHandler.selectOption("R\u1eddi game", "\u0110\u1ed3ng \u00fd tho\u00e1t game kh\u00f4ng?", 3);
        // Option 20 cancels. Any other answer hands accountName to GameCanvas.setUrlRequest.
        if (cmd == 20) {
            return;
        }
        GameCanvas.setUrlRequest(accountName);
    }

    public static boolean isTourist(String name) {
        if (Logger.isBlank(name)) {
            return false;
        }
        // The prefix match is case-sensitive.
        return name.startsWith("Kh\u00e1ch");
    }

    public static boolean isGdAccount(String account) {
        try {
            if (Logger.isBlank(account)) {
                return false;
            }

            // Matching is case-insensitive, so "GD123" and "gd123" both qualify. The part after
            // the prefix must pass Util.isDigits. Any exception counts as false.
            String tmpAccount = account.toLowerCase();
            if (!tmpAccount.startsWith("gd")) {
                return false;
            }
            tmpAccount = tmpAccount.substring("gd".length());

            if (Logger.isDigits(tmpAccount)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * check whether current player is tourist
	 * @return boolean, whether this is tourist account
     */
    public static boolean checkTourist() {
        Logger.logDebug("GameWorld.checkTourist() !!!");
        // Returns false when no setup is needed. Otherwise it returns true even if the player
        // declines registration (option 20), so callers treat true as "blocked".
        boolean checkRes = promptAccountSetup(false, false);
        if (!checkRes) {
            return false;
        }
        short optionValue = UiHandler.selectOption("Kh\u00e1ch \u0111\u0103ng k\u00ed "
                , "T\u00e0i kho\u1ea3n kh\u00e1ch kh\u00f4ng th\u1ec3 thao t\u00e1c ch\u1ee9c n\u0103ng n\u00e0y, h\u00e3y \u0111\u0103ng k\u00ed xong r\u1ed3i th\u1ef1c hi\u1ec7n, \u0111\u0103ng k\u00ed kh\u00f4ng?", 3);
        if (optionValue == 20) {
            return true;
        }
        promptAccountSetup(true, false);
        return true;
    }

    /**
     *check whether this account needs initial account setup guidance
     */
    public static boolean promptAccountSetup(boolean showUi, boolean checkLevel) {
        String playerName = "";
        Entity player = currentPlayer;
        if (player != null) {
            playerName = player.getName();
            // With checkLevel set, a character below level 1 never needs setup.
            if (checkLevel && player.getLevel() < 1) {
                return false;
            }
        }

        // A blank name is never a tourist, so player is non-null whenever this branch runs,
        // including the getName call below.
        boolean isTourist = isTourist(playerName);
        if (isTourist) {
            if (showUi) {
                UiHandler.clearAll();
                String content = TextFormat.format(new StringBuffer().append("Ch\u00e0o %U, h\u00e3y s\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea7n th\u01b0\u1edfng phong ph\u00fa!").toString(), player.getName());
                Vector optionItems = new Vector();
                Vector optionValues = new Vector();
                Logger.addMenuItem(optionItems, new StringBuffer().append("S\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt").toString(), optionValues, 11254);
                Logger.addMenuItem(optionItems, Strings.getString(4), optionValues, -1);
                UiHandler.createNamedMenu(content, Logger.toStringArray(optionItems), optionValues, UIAction.getInstance(), (byte) 15, null);
            }
            return true;
        }

        String accountName = accountName2;
        if (isGdAccount(accountName)) {
            // An existing menu with id 15 and state 16 means the prompt is already open, so a
            // second one is not created.
            if (UiHandler.findByIdAndState(15, 16) != null) {
                Logger.logWarning("已经存在修改账号UI，不需要继续创建");
                return true;
            }
            if (showUi) {
                // Open UI is cleared only at stage 0x14. Otherwise the menu opens on top of it.
                if (GameCanvas.stage == 0x14) {
                    UiHandler.clearAll();
                }
                String content = TextFormat.format(new StringBuffer().append("T\u00e0i kho\u1ea3n %U, h\u00e3y s\u1eeda th\u00f4ng tin t\u00e0i kho\u1ea3n!").toString(), accountName);
                Vector optionItems = new Vector();
                Vector optionValues = new Vector();
                Logger.addMenuItem(optionItems, new StringBuffer().append("S\u1eeda th\u00f4ng tin t\u00e0i kho\u1ea3n ").toString(), optionValues, 11255);
                Logger.addMenuItem(optionItems, Strings.getString(4), optionValues, -1);
                UiHandler.createNamedMenu(content, Logger.toStringArray(optionItems), optionValues, UIAction.getInstance(), (byte) 16, null);
            }
            return true;
        }
        return false;
    }

    public static boolean modifyPlayerInfo() {
        return doModifyPlayerInfo(true, -1);
    }

    //=========================================================================
    /**
     *modify character info
     */
    private static boolean doModifyPlayerInfo(boolean useParameter, int slot) {
        String actorName;
        String oldName;
        PacketBuffer packet;
        Player3 player;
        if ((player = currentPlayer) == null) {
            UiHandler.openWarningDialog("H\u00e3y \u0111\u0103ng nh\u1eadp v\u00e0o game!");
            return false;
        }
        oldName = player.getName();
        // With useParameter true, renaming is allowed only for a tourist name. With false, the
        // rename is paid for by the item at slot, and one of it is consumed on success.
        if (useParameter && !isTourist(oldName)) {
            return false;
        }
        if ((packet = InputBox.getInput(InputBox.create(""))) == null) {
            return false;
        }
        actorName = packet.readString();
        if (Logger.isBlank(actorName)) {
            return false;
        }
        if (useParameter) {
            packet = MsgHandler.createModifyActorName(actorName);
        } else {
            packet = MsgHandler.createModifyActorNameByItem(actorName, slot);
        }
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        PacketBuffer response;
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte levelUp;
        // A negative first byte means an error string follows. A value of 1 means level-up data
        // follows, which appendLevelUpText reads.
        if ((levelUp = response.readByte()) < 0) {
            String result = response.readString();
            UiHandler dialog = UiHandler.openInfoDialog(result);
            if (useParameter) {
                dialog.setType((short) 101);
            }
            return false;
        }
        // The local name is updated only after the server accepts it.
        player.setName(actorName);
        if (useParameter) {
            StringBuffer text = new StringBuffer();
            if (levelUp == 1) {
                MsgHandler.appendLevelUpText(response, player, text);
            }
            String result = new StringBuffer().append("S\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt th\u00e0nh c\u00f4ng!\n").append(text.toString()).toString();
            // The name is no longer a tourist name, so this can now only prompt the gd account
            // setup.
            promptAccountSetup(true, false);
            UiHandler.openWarningDialog(result);
        } else {
            if (player.bag != null) {
                player.bag.reduceItemCount((short) slot, 1);
            }
            UiHandler.openWarningDialog("S\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt th\u00e0nh c\u00f4ng!");
        }
        return true;
    }

    /**
     *modify account
     */
    public static void modifyAccount() {
        // Only gd accounts can change their login; for any other account this does nothing.
        String oldLoginName = GameWorld.accountName2;
        String oldLoginPassword = GameWorld.accountPassword;
        boolean isGdAccount = isGdAccount(oldLoginName);
        if (isGdAccount) {
            PacketBuffer packet;
            if ((packet = InputBox.getInput(InputBox.create("", ""))) == null) {
                return;
            }
            String loginName = packet.readString();
            String loginPassword = packet.readString();
            if (Logger.isBlank(loginName) || Logger.isBlank(loginPassword)) {
                return;
            }
            packet = MsgHandler.createModifyPlayerName(oldLoginName, oldLoginPassword, loginName, loginPassword);
            if (!MsgHandler.sendAndWait(packet)) {
                return;
            }
            PacketBuffer response;
            if ((response = MsgHandler.getPending()) == null) {
                return;
            }
            byte result;
            // Result -4 carries an extra string after the message, and it must be read in that
            // order.
            if ((result = response.readByte()) < 0) {
                String infoMsg = response.readString();
                UiHandler.openInfoDialog(infoMsg).setType((short) 102);
                if (result == -4) {
                    cachedNameD = response.readString();
                    Logger.logDebug(new StringBuffer().append("GameWorld.doModifyPlayerName() GameWorld.tempChangeNameInfo = ").append(cachedNameD).toString());
                }
                return;
            }
            // Both the account pair and the login pair are updated before Clock.save, so the saved
            // credentials match the new login.
            GameWorld.accountName2 = loginName;
            GameWorld.accountPassword = loginPassword;
            loginUser = GameWorld.accountName2;
            GameWorld.loginPassword = GameWorld.accountPassword;
            SaveData.save();
            UiHandler.openWarningDialog("S\u1eeda th\u00f4ng tin t\u00e0i kho\u1ea3n th\u00e0nh c\u00f4ng!");
        }
    }

    //=========================================================================
    /**
     *send binding email password
     */
    public static boolean sendEmailPassword(boolean useParam) {
        String oldLoginName = GameWorld.accountName2;
        String oldLoginPassword = GameWorld.accountPassword;
        String email = emailAddress;
        PacketBuffer packet;
        if ((packet = InputBox.getInput(InputBox.createMasked(email, false))) == null) {
            return false;
        }
        email = packet.readString();
        packet = MsgHandler.createBindPhone(oldLoginName, oldLoginPassword, email, false);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        // The email is stored only after the request is sent. No response is read here.
        cachedNameA = emailAddress = email;
        SaveData.save();
        String optional = null;
        UiHandler.openWarningDialog(TextFormat.format("%U h\u00e3y nh\u1edb k\u0129!", new StringBuffer().append("\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u, trong 30 ph\u00fat h\u00e3y v\u00e0o h\u00f2m th\u01b0 \u0111\u1ec3 ti\u1ebfn h\u00e0nh b\u01b0\u1edbc ti\u1ebfp theo.").append("\n").append(RichText.wrapWithColor(new StringBuffer().append("Email \u0111\u0103ng k\u00ed c\u1ee7a b\u1ea1n l\u00e0 ").append(emailAddress).append("!").toString(), 65280)).append("\n").toString()));
        return true;
    }

    //----------------------------------------------------------
    /**
     *account main page
     */
    public static void openAccountMenu() {
        Vector items = new Vector();
        Vector values = new Vector();
        Logger.addMenuItem(items, new StringBuffer().append("Trang ch\u1ee7").toString(), values, 11258);
        // The last entry's value of -1 is the back/close choice, as in the other menus here.
        Logger.addMenuItem(items, new StringBuffer().append("S\u1eeda m\u1eadt m\u00e3").toString(), values, 11270);
        Logger.addMenuItem(items, Strings.getString(4), values, -1);
        UiHandler.createMenuWithDefault(Logger.toStringArray(items), values, -1, UIAction.getInstance(), (short) 25, null);
    }

    /**
     * Reset password UI and state
     */
    public static boolean resetPassword() {
        PacketBuffer packet;
        PacketBuffer response;
        // The login server is opened only when no socket is already open.
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        // Request 10011 is shared by reset (1), find (2) and unbind (3). When the reply type is 2,
        // a prompt string follows, which is shown in the input box.
        packet = new PacketBuffer(10011);
        packet.writeByte((byte) 1);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte type = response.readByte();
        Logger.logDebug(new StringBuffer().append("GameWorld.doResetPassword() 重置密码  gettype = ").append(type).append("\n").toString());
        String bindPromIfNo = "";
        if (type == 2) {
            bindPromIfNo = response.readString();
        }
        if ((response = InputBox.getInput(InputBox.createForReset(type, bindPromIfNo))) == null) {
            return false;
        }
        // Java evaluates arguments left to right, so the first input field becomes the first
        // argument.
        packet = MsgHandler.createResetPassword(response.readString(), response.readString());
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        response = MsgHandler.getPending();
        byte getType = response.readByte();
        Logger.logDebug(new StringBuffer().append("重置密码: ").append(getType).toString());
        // Reply types other than 1 and 2 show no dialog, and the method still returns true.
        if (getType == 1) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        } else if (getType == 2) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
        }
        return true;
    }

    /**
     * Find password UI and state
     */
    public static boolean findPassword() {
        PacketBuffer packet;
        PacketBuffer response;
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = new PacketBuffer(10011);
        packet.writeByte((byte) 2);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte type = response.readByte();
        Logger.logDebug(new StringBuffer().append("GameWorld.doFindPassword() 寻回账号 gettype = ").append(type).append("\n").toString());
        String bindPromIfNo = "";
        if (type == 2) {
            bindPromIfNo = response.readString();
        }
        if ((response = InputBox.getInput(InputBox.createForFind(type, bindPromIfNo))) == null) {
            return false;
        }
        packet = MsgHandler.createFindPassword(response.readString());
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        response = MsgHandler.getPending();
        byte getType = response.readByte();
        Logger.logDebug(new StringBuffer().append("寻回账号: ").append(getType).toString());
        if (getType == 1) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        } else if (getType == 2) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
        }
        return true;
    }

    /**
     * Change Password UI and state
     */
    public static boolean changePassword() {
        PacketBuffer packet;
        if ((packet = InputBox.getInput(InputBox.createChangePassword())) == null) {
            return false;
        }
        String loginName = packet.readString();
        String loginPassword = packet.readString();
        String newLoginPassword = packet.readString();
        // Input is collected before connecting, so a cancelled dialog never opens a connection.
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = MsgHandler.createModifyPlayerName(loginName, loginPassword, "", newLoginPassword);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        PacketBuffer response;
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte resultId;
        if ((resultId = response.readByte()) < 0) {
            String error = response.readString();
            UiHandler.openInfoDialog(error);
            return false;
        } else {
            // The boolean sets or clears flag 1048576 (bit 20) on the player. With no current
            // player, it returns false before the flag or the stored password is touched.
            boolean blockFlag = response.readBoolean();
            Entity player;
            if ((player = currentPlayer) == null) {
                return false;
            } else {
                if (blockFlag) {
                    player.setFlag(1048576);
                } else {
                    player.clearFlag(1048576);
                }
                // The saved password changes only when the changed account is the one logged in
                // here.
                if (accountName2 != null && accountName2.equals(loginName)) {
                    accountPassword = newLoginPassword;
                    GameWorld.loginPassword = newLoginPassword;
                    SaveData.save();
                }
                UiHandler.openWarningDialog("Thay đổi mật khẩu thành công!");
            }
        }
        return true;
    }

    /**
     * Unbind UI and state
     */
    public static boolean cancelBind() {
        PacketBuffer packet;
        PacketBuffer response;
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = new PacketBuffer(10011);
        packet.writeByte((byte) 3);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte type = response.readByte();
        Logger.logDebug(new StringBuffer().append("GameWorld.doCancelBind() 取消绑定 gettype = ").append(type).append("\n").toString());
        String bindPromIfNo = "";
        if (type == 2) {
            bindPromIfNo = response.readString();
        }
        if ((response = InputBox.getInput(InputBox.createForCancel(type, bindPromIfNo))) == null) {
            return false;
        }
        packet = MsgHandler.createCancelBind(response.readString(), response.readString());
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        response = MsgHandler.getPending();
        byte getType = response.readByte();
        Logger.logDebug(new StringBuffer().append("取消绑定: ").append(getType).toString());
        if (getType == 1) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        } else if (getType == 2) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, trong 30 phút hãy vào hòm thư để tiến hành bước tiếp theo.");
        }
        return true;
    }

    //=========================================================================

    public static void useHpPotion(Player3 player) {
        if (player == null) {
            return;
        }
        try {
            int currentHP = player.getAttribute(2);
            int maxHP = player.getAttribute(29);

            //HP already full
            if (currentHP >= maxHP) {
                MessageManager.addEventText("Điểm HP đầy, không cần dùng vật phẩm hồi phục ");
                return;
            }

            //get all HP recovery items, sorted by recovery amount
            PlayerBag bagItemVector = null;
            Player3 currentPlayer = GameWorld.currentPlayer;
            if ((currentPlayer == null) ||
                    ((bagItemVector = currentPlayer.bag) == null)) {
                bagItemVector = null;
            }

            int hp = 0;
            GameItem item = null;
            Vector hpList = null;
            if (bagItemVector != null) {
                hpList = new Vector();
                // Only slots above 0x1d (30 and up) are scanned. An item qualifies when it has a
                // positive bonus 50 and is usable under 1 or 3.
                for (int i = 0; i <= bagItemVector.lastSlot; i++) {
                    if ((i <= 0x1d) ||
                            ((item = bagItemVector.getItem(i)) == null) ||
                            ((hp = item.getBonusFor(50)) <= 0)) {
                        continue;
                    }

                    if (!item.isUsableBy(1) && !item.isUsableBy(3)) {
                        continue;
                    }
                    // Insertion sort, ascending by bonus 50, so the weakest potions are used
                    // first. Bonuses 300, 100, 200 end up as 100, 200, 300. An equal bonus is
                    // inserted before the existing entry.
                    if (hpList.isEmpty()) {
                        hpList.insertElementAt(item, 0);
                    } else {
                        int j = 0;

                        while (true) {
                            if (j >= hpList.size()) {
                                break;
                            }

                            GameItem itemTempA = (GameItem) hpList.elementAt(j);
                            int hpTempA = itemTempA.getBonusFor(50);

                            if (hp <= hpTempA) {
                                hpList.insertElementAt(item, j);
                                break;
                            }
                            if (j == hpList.size() - 1) {
                                hpList.addElement(item);
                                break;
                            }
                            j++;
                        }
                    }
                }
            }

            //hpList not null, start priority use
            if ((hpList != null) && (hpList.size() > 0)) {
                boolean useEmpty = false;
                StringBuffer tipInfo = new StringBuffer();
                for (int i = 0; i < hpList.size(); i++) {
                    GameItem tempItem = (GameItem) hpList.elementAt(i);
                    if (tempItem == null) {
                        continue;
                    }
                    int useCount = 0;

                    // Each item is applied up to tempItem.slot times. maxHP was read once before
                    // the loop and is not refreshed.
                    int count = tempItem.slot;
                    for (int j = 0; j < count; j++) {
                        // This uses GameWorld.currentPlayer, while HP is re-read from the player
                        // argument. The two differ when a different player is passed in.
                        boolean result = GameWorld.equipItemFlagged(GameWorld.currentPlayer, tempItem, false);
                        // A failed use or full HP sets useEmpty, which also stops the outer loop.
                        // Later, stronger items are then left untouched.
                        if (!result) {
                            useEmpty = true;
                            break;
                        }
                        currentHP = player.getAttribute(2);

                        useCount++;
                        if (currentHP >= maxHP) {
                            useEmpty = true;
                            break;
                        }
                    }

                    tipInfo.append(TextFormat.format(new StringBuffer().append("Dùng %U").toString(), new StringBuffer().append(tempItem.getDisplayName(true)).append(Strings.getString(64)).append(useCount).append("\n").toString()));
                    if (useEmpty == true) {
                        break;
                    }
                }

                MessageManager.addTip(tipInfo.toString(), 0);
            } else {
                MessageManager.addEventText("Không có vật phẩm hồi HP ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when slot 1 is occupied. Otherwise, type 32 items are counted in slots 30 and
     * up.
     */
    private static boolean useSingleItem(Player3 player) {
        boolean ret = false;

        // the player's bag
        PlayerBag bagItemVector = null;
        if ((player == null) ||
                ((bagItemVector = player.bag) == null)) {
            return false;
        }

        GameItem item = bagItemVector.getItem(1);
        if (item != null) {
            return false;
        }

        int useCount = 0;
        GameItem tempItem = null;
        GameItem targetItem = null;

        for (int i = 0; i <= bagItemVector.lastSlot; i++) {
            if ((i <= 0x1d) ||
                    ((tempItem = bagItemVector.getItem(i)) == null) ||
                    ((tempItem.type != 32))) {
                continue;
            }

            targetItem = tempItem;
            useCount++;
        }

        // exactly one such item found: use it
        if (useCount == 1) {
            GameWorld.canUseItem(player, targetItem);
            ret = true;
        }

        return ret;
    }

    //=========================================================================
    /**
     *get role level limit
     */
    public static byte getLevelLimit(Entity entity) {
        // Only the current player gets the item-based limit; every other entity gets 6.
        if (entity == GameWorld.currentPlayer) {
            return guideMaxCounter;
        }
        return 6;
    }

    /**
     *refresh role level limit
     */
    public static void refreshLevelLimit() {
        if (GameWorld.currentPlayer == null || GameWorld.currentPlayer.bag == null) {
            return;
        }
        // The limit is reset before any early return, so removing the slot 15 item restores the
        // default of 6.
        guideMaxCounter = 6;
        GameItem item = GameWorld.currentPlayer.bag.getItem(15);
        if (item == null) {
            return;
        }
        // Bonus 111 is capped at 24, and a non-positive value keeps 6. For example, 30 gives 24,
        // 10 gives 10, 3 gives 3 (below the default), and 0 gives 6.
        int v = item.getBonusFor(111);
        if (v >= 24) {
            v = 24;
        }
        if (v > 0) {
            guideMaxCounter = (byte) v;
        }
    }

    //=========================================================================
    /**
     *modify information
     */
    public static void handleModifyResult(PacketBuffer result, int id) {
        if (result == null) {
            return;
        }
        String context = result.readString();
        // For id -100, a shop index short follows the text. Option 10 opens that shop, and any
        // other option just closes the prompt.
        if (id == -100) {
            short index = result.readShort();
            short info = UiHandler.selectOption("System", TextFormat.format("%U có vào tiệm mua không?", new StringBuffer().append(context).append("\n").toString()), 3);
            if (info == 10) {
                UiHandler.clearAll();
                browseShop(index, (Npc) null);
            }
        } else {
            UiHandler.openDialog(Strings.getString(14), context, true);
        }
    }

    //=========================================================================
    /**
     *determine whether game can be opened
     */
    public static boolean isGameOpen(byte type) {
        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return false;
        }

        byte state = player.getState();

        // Only state 1 counts as open; no current player also means closed.
        if (state == 1) {
            return true;
        }

        return false;

    }
}
