package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// Game-world actions: changing pet skills with potential stones, and attaching
// and changing gems on items.
public final class GameWorld {

    public static int[] cachedIds = null;
    public static boolean busy = false;
    public static boolean busy2 = false;
    public static String infoText = "";
    public static short noSlot = -1;
    public static Player3 currentPlayer = null;

    private static Hashtable cache2 = new Hashtable();

    private static void applyGemSkillUpdate(Player3 logicObj, Pet petObject, PacketBuffer msg, PlayerBag bag, GameItem genItem, GameItem attachItem, GameItem sealItem) {
        if (logicObj == null || msg == null || petObject == null || bag == null || genItem == null || attachItem == null) {
            return;
        }
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(new StringBuffer().append(TextFormat.format("Đá Tiềm Năng trân thú còn lại %U \n", new StringBuffer().append(bag.countItemsById(genItem.itemId)).append("").toString())).append("\n").toString());
        boolean bisempty = true;
        // The reply is read in a fixed order: a byte count of current skill ids (shorts), then a
        // byte count of offered skills, each read by Skill.readSkillBasic. Ids the pet does not
        // have, including -1, are skipped, so vector can end up shorter than b.
        byte b = msg.readByte();
        for (int i = 0; i < b; i++) {
            short s = msg.readShort();
            if (s != -1) {
                bisempty = false;
            }
            if (petObject.findSkillById(s) != null) {
                vector.addElement(petObject.findSkillById(s));
                Logger.log((Object) new StringBuffer().append("===身上原来有的(服) : id = ").append(s).append("  , name = ").append(petObject.findSkillById(s).skillName).append("\n").toString());
            }
        }
        byte b2 = msg.readByte();
        for (int i2 = 0; i2 < b2; i2++) {
            Skill skillnew = Skill.readSkillBasic(msg);
            vector2.addElement(skillnew);
            Logger.log((Object) new StringBuffer().append("===使用潜能石可得到的(服) : id = ").append(skillnew.skillId).append("  , name = ").append(skillnew.skillName).append("\n").toString());
        }
        // When every id was -1, or the count was zero, this is treated as the first use. The
        // offered skills are added to the pet straight away and only the result dialog is shown,
        // with no confirm step.
        if (bisempty) {
            Logger.log((Object) "第一次使用潜能石增加技能");
            StringBuffer stringBuffer2 = new StringBuffer();
            for (int i3 = 0; i3 < vector2.size(); i3++) {
                Skill skilltemp = (Skill) vector2.elementAt(i3);
                if (skilltemp != null) {
                    stringBuffer2.append(new StringBuffer().append(skilltemp.getNameWithLevel()).append("\n").toString());
                    petObject.skillList.addElement(skilltemp);
                }
            }
            showSkillReplaceDialog(stringBuffer2.toString(), petObject, sealItem);
            return;
        }
        Logger.log((Object) new StringBuffer().append(" 旧技能个数:").append(b).append(" ， 新技能skillsize：").append(b2).toString());
        String diffText = buildSkillDiff(vector, vector2, bisempty);
        stringBuffer.append(diffText);
        String delete = stringBuffer.toString();
        // A null sealItem means no confirm menu is shown at all, even though the skill lists were
        // read.
        if (logicObj != null && petObject != null && sealItem != null) {
            PlayerBag playerbag = logicObj.bag;
            if (playerbag != null) {
                playerbag.getTradableItems();
                int sumAtt = playerbag.countItemsById(40020);
                Vector vector3 = new Vector();
                vector3.addElement(Strings.lookup(4));
                if (sumAtt > 0) {
                    vector3.addElement("Tiếp tục dùng đá tiềm năng ");
                }
                vector3.addElement("Đồng ý đổi ");
                // Windows 35 in states 1 and 4 are closed first. An open 15/45 window is refilled
                // in place rather than stacking a second menu on top of it.
                UiHandler.removeByIdAndState(35, 1);
                UiHandler.removeByIdAndState(35, 4);
                UiHandler dialog_createPetMenu = UiHandler.findByIdAndState(15, 45);
                String petText = new StringBuffer().append(delete).append("\n/cff0000").append("Đồng ý thay đổi kĩ năng không?").append("/p").append("\n").append("(").append("Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.").append(")").toString();
                if (dialog_createPetMenu != null) {
                    UiHandler.refreshWindow(dialog_createPetMenu, petText, Logger.toArray(vector3), new Object[]{attachItem, petObject, vector, vector2, sealItem});
                } else {
                    UiHandler.createNamedMenu(petText, Logger.toArray(vector3), new Object[]{attachItem, petObject, vector, vector2, sealItem}, UIAction.getInstance(), (byte) 45, null);
                }
            }
        }
    }

    /**
     * Rows pair old and new skills by index for vector2.size() rows. The vector argument must hold
     * at least that many skills, or elementAt throws. When z is true, only the new names are
     * listed, each with a " -  -->" prefix.
     */
    private static String buildSkillDiff(Vector vector, Vector vector2, boolean z) {
        Skill[] skillArr = new Skill[vector2.size()];
        Skill[] skillArr2 = new Skill[vector2.size()];
        int[] iArr = new int[vector2.size()];
        StringBuffer stringBuffer = new StringBuffer();
        if (z) {
            for (int i2 = 0; i2 < vector2.size(); i2++) {
                Skill skillnew = (Skill) vector2.elementAt(i2);
                if (skillnew != null) {
                    stringBuffer.append(new StringBuffer().append(" -  -->").append(skillnew.skillName).append("\n").toString());
                }
            }
            return stringBuffer.toString();
        }
        for (int i3 = 0; i3 < vector2.size(); i3++) {
            skillArr[i3] = (Skill) vector.elementAt(i3);
            skillArr2[i3] = (Skill) vector2.elementAt(i3);
            iArr[i3] = 16776960;
        }
        // For each old skill, find the new skill with the same id and swap it into the same index,
        // so a skill kept across the change shows on one row. The row colour changes only when the
        // levels differ: 0xFF0000 when the old level is higher, 0x00FF00 when the new one is
        // higher. Equal levels keep the default 0xFFFF00.
        for (int i4 = 0; i4 < vector2.size(); i4++) {
            for (int i5 = 0; i5 < vector2.size(); i5++) {
                if (skillArr[i4].skillId == skillArr2[i5].skillId) {
                    if (skillArr[i4].level > skillArr2[i5].level) {
                        iArr[i4] = 16711680;
                    } else if (skillArr[i4].level < skillArr2[i5].level) {
                        iArr[i4] = 65280;
                    }
                    Skill skillTemp = skillArr2[i4];
                    skillArr2[i4] = skillArr2[i5];
                    skillArr2[i5] = skillTemp;
                }
            }
        }
        for (int i6 = 0; i6 < vector2.size(); i6++) {
            String str = skillArr[i6] != null ? new StringBuffer().append(skillArr[i6].skillName).append("(").append(TextFormat.format(Strings.lookup(177), new StringBuffer().append(skillArr[i6].level).append("").toString())).append(")").toString() : " - ";
            String str2 = skillArr2[i6] != null ? new StringBuffer().append(skillArr2[i6].skillName).append("(").append(TextFormat.format(Strings.lookup(177), new StringBuffer().append(skillArr2[i6].level).append("").toString())).append(")").toString() : "-";
            stringBuffer.append(new StringBuffer().append(str).append(" --> ").append(RichText.wrapWithColor(str2, iArr[i6])).append("\n").toString());
        }
        return stringBuffer.toString();
    }

    /**
     * The choice is matched by label text: the confirm label with endsWith, the continue label
     * with equals. Any other label just closes the container.
     */
    public static void onSkillChangeMenuChoice(String str, UiHandler container, Pet petobj, Vector vector, Vector vector2, GameItem genItem) {
        Player3 logicObj = currentPlayer;
        if (petobj == null || logicObj == null) {
            return;
        }
        PlayerBag playerbag = logicObj.bag;
        if (playerbag == null) {
            return;
        }
        // The stone count is taken before the request, so it does not reflect any stone this step
        // consumes.
        int attachItemAdapt = playerbag.countItemsById(40020);
        PacketBuffer msg = new PacketBuffer(12022);
        if (str.endsWith("Đồng ý đổi ")) {
            // Only the low 8 bits of the pet id are sent.
            msg.writeByte((byte) petobj.getPetId());
            msg.writeBoolean(true);
            // Local skills change only after the server acknowledges. Old skills are removed
            // before the new ones are added.
            if (!MsgHandler.sendAndWait(msg)) {
                return;
            }
            // With no stones left the container is released early; markReady below runs as well.
            if (attachItemAdapt <= 0) {
                container.markReady();
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < vector.size(); i++) {
                Skill skilltemp = (Skill) vector.elementAt(i);
                if (skilltemp != null) {
                    petobj.removeSkill(skilltemp);
                }
            }
            for (int j = 0; j < vector2.size(); j++) {
                Skill skilltemp = (Skill) vector2.elementAt(j);
                if (skilltemp != null) {
                    stringBuffer.append(new StringBuffer().append(skilltemp.getNameWithLevel()).append("\n").toString());
                    petobj.skillList.addElement(skilltemp);
                }
            }
            container.markReady();
            showSkillReplaceDialog(stringBuffer.toString(), petobj, genItem);
            return;
        } else if (str.equals("Tiếp tục dùng đá tiềm năng ")) {
            if (attachItemAdapt > 0) {
                // The first tradable item in the bag is used as the stone to continue with.
                Vector vector3 = playerbag.getTradableItems();
                GameItem attachItemAdapt2 = (GameItem) vector3.elementAt(0);
                worldUseItem(currentPlayer, attachItemAdapt2, true, genItem, petobj);
            }
            return;
        } else {
            container.markReady();
            return;
        }
    }

    /**
     * The stone count falls back to 0 without a player or bag. The continue option is offered only
     * while stones remain.
     */
    private static void showSkillReplaceDialog(String petText, Pet pet, GameItem genItem) {
        String str = "";
        int i = 0;
        Player3 player = currentPlayer;
        if (player == null) {
            i = 0;
        } else {
            PlayerBag bag = player.bag;
            if (bag == null) {
                i = 0;
            } else {
                i = bag.countItemsById(40020);
            }
        }
        Vector vector = new Vector();
        vector.addElement(Strings.lookup(4));
        if (i >= 0) {
            if (i > 0) {
                vector.addElement("Tiếp tục dùng đá tiềm năng ");
            }
            str = TextFormat.format("Đá Tiềm Năng trân thú còn lại %U \n", new StringBuffer().append(i).append("").toString());
            petText = new StringBuffer().append(str).append(petText).toString();
            String petText1 = petText;
            String hint = new StringBuffer().append(petText1).append("\n").append("(").append("Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.").append(")").toString();

            UiHandler.createNamedMenu(hint, Logger.toArray(vector), new Object[]{pet, genItem}, UIAction.getInstance(), (byte) 46, null);
        }
    }

    /**
     * Only the continue label does anything here; other choices are ignored.
     */
    public static void onSkillResultMenuChoice(String s, Pet pet, GameItem genItem) {
        if (pet == null) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return;
        }
        int sumEnahnce = bag.countItemsById(40020);
        if (s.equals("Tiếp tục dùng đá tiềm năng ")) {
            if (sumEnahnce > 0) {
                Vector vector = bag.getTradableItems();
                GameItem attachItem = (GameItem) vector.elementAt(0);
                worldUseItem(currentPlayer, attachItem, true, genItem, pet);
            }
        }
    }

    /**
     * Nothing opens unless the safe lock check passes. logicObj must be non-null. updateItemInfo
     * runs even when no menu was created.
     */
    public static void showAttachItemMenu(Player3 logicObj, GameItem genItem, UiHandler prevWindow) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        PlayerBag playerbag = logicObj.bag;
        if (playerbag == null) {
            return;
        }
        UiHandler dialog_createMarketPanel = UiHandler.createNamedMenu(null, null, playerbag.getMatchingItems(genItem), UIAction.getInstance(), (byte) 1, prevWindow);
        if (dialog_createMarketPanel != null) {
            dialog_createMarketPanel.setData(genItem);
        }
        UiHandler.updateItemInfo(dialog_createMarketPanel, logicObj, null, true);
    }

    /**
     * Returns false, sending nothing, if the player, bag or either item is missing, if genItem has
     * no attach slot, or if it is restricted. Returns true whenever a reply arrives, whether or
     * not the attach succeeded.
     */
    public static boolean doWorldAttachItemAction(Player3 logicObj, GameItem genItem, GameItem attachItem, StringBuffer descPet) {
        if (logicObj == null) {
            return false;
        }
        PlayerBag playerbag = logicObj.bag;
        if (playerbag == null) {
            return false;
        }
        if (genItem == null || attachItem == null) {
            return false;
        }
        if (!genItem.hasAttachSlot()) {
            return false;
        }
        if (genItem.isRestricted()) {
            UiHandler.openWarningDialog("Không thể dùng vật phẩm trong bày bán!");
            return false;
        }
        PacketBuffer msg = MsgHandler.createPlayerBagMessage((byte) 6, (byte) 6, genItem, attachItem.subType);
        if (!MsgHandler.sendAndWait(msg)) {
            return false;
        }
        msg = MsgHandler.getPending();
        if (msg == null) {
            return false;
        }
        byte attachReplyType = msg.readByte();
        boolean haveGem = false;
        // Only reply type 6 is parsed. For any other type haveGem stays false, so the failure text
        // is shown, yet stats are still refreshed and true is returned.
        switch (attachReplyType) {
            case 6:
                haveGem = msg.readBoolean();
                // bit 0x20 is set when the attach failed
                boolean attachFailed = !haveGem;
                // -33 is ~32, so this clears only bit 0x20 and keeps the other flags before it may
                // be set again.
                genItem.flags &= -33;
                if (attachFailed) {
                    genItem.flags |= 32;
                }
                genItem.gemsSet = msg.readByte();
                genItem.gemEffect1 = Logger.effectOf(msg.readByte());
                genItem.gemEffect2 = msg.readShort();
                // A gem count of zero carries no slot or item id.
                byte gemCount = msg.readByte();
                if (gemCount != 0) {
                    short itemSubType = msg.readShort();
                    int itemId = msg.readInt();
                    GameItem checkItem = playerbag.getItem(itemSubType);
                    // A slot/id mismatch is only logged. The count is still reduced at the slot
                    // the server named.
                    if (checkItem == null || checkItem.itemId != itemId) {
                        Logger.warn("doWorldAttachItemAction() checkItem.id != itemID, checkItem.id=" + (checkItem == null ? "null" : String.valueOf(checkItem.itemId)) + ", -> itemID = " + itemId);
                    }
                    int removeResult = playerbag.reduceItemCount(itemSubType, gemCount);
                    if (removeResult != 1) {
                        Logger.warn((Object) new StringBuffer().append("doWorldAttachItemAction() removeBagItemByPos error, result = ").append(removeResult).toString());
                    }
                }
                break;
        }
        if (haveGem) {
            // The colour tier depends on gemsSet: 1 to 3 use tier 2, 4 to 6 use tier 4, 7 and up
            // use tier 3. For example, gemsSet 5 gives tier 4.
            int activeSlot = ItemUtil.tierColorOf(2);
            if (genItem.gemsSet > 6) {
                activeSlot = ItemUtil.tierColorOf(3);
            } else if (genItem.gemsSet > 3) {
                activeSlot = ItemUtil.tierColorOf(4);
            }
            descPet.append(new StringBuffer().append("Mi đã khảm nạm thành công").append(RichText.wrapWithColor(TextFormat.format("viên bảo thạch thứ %U ", new StringBuffer().append(genItem.gemsSet).append("").toString()), activeSlot)).append("!").toString());
        } else {
            descPet.append(RichText.wrapWithColor("Khảm thất bại, thuộc tính khảm nạmbảo lưu, lần áu khảm nạp sẽ bắt đầu lại!", 16711680));
        }
        // Appearance is refreshed only when a value from getX, getY or getZ differs after
        // recalcStats.
        int lastX = logicObj.getX();
        int lastY = logicObj.getY();
        int lastZ = logicObj.getZ();
        logicObj.recalcStats();
        if (logicObj.getX() != lastX || logicObj.getY() != lastY || logicObj.getZ() != lastZ) {
            Logger.log((Object) "镶嵌： 形象改变！！！！！！！！！！！！！！");
            logicObj.refreshAppearance();
        }
        logicObj.refreshSkills();
        UiHandler.openPanelFour();
        return true;
    }

    public static void doWorldAttachChangeGemMenu(GameItem genItem, UiHandler prevWindow) {
        if (genItem == null) {
            return;
        }
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag playerbag = player.bag;
        if (playerbag == null) {
            return;
        }
        GameItem item = genItem;
        PlayerBag bag = playerbag;
        Vector<GameItem> vector;
        if (bag.items == null) {
            vector = null;
        } else if (item == null) {
            vector = null;
        } else {
            vector = new Vector<GameItem>();
            // Only slots 30 through lastSlot, inclusive, are scanned. An entry qualifies when it
            // is type 30, not restricted, has an attach power and its powerValue1 is not 1.
            for (int ifor = 30; ifor <= bag.lastSlot; ifor++) {
                GameItem eqtemp = bag.items[ifor];
                if (eqtemp != null) {
                    if (eqtemp.isRestricted()) {
                        continue;
                    }
                    if (eqtemp.type == 30) {
                        if (GameItem.isAttachPower(eqtemp.power1) && eqtemp.powerValue1 != 1) {
                            vector.addElement(eqtemp);
                        }
                    }
                }
            }
        }
        Vector vector2 = vector;
        if (vector != null && vector2.size() > 0) {
            // A null is put at index 0 so the first menu row has no item; the gem items start at
            // index 1.
            vector2.insertElementAt(null, 0);
            Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemMenu itemList= ").append(vector2.size()).append("\n").toString());
            String[] itemLabels = buildItemLabels(vector2, false);
            String desc = new StringBuffer().append(genItem.describeLine()).append("\n").toString();
            desc = new StringBuffer().append(desc).append(TextFormat.format("Khảm bảo thạch: %U\n", new StringBuffer().append(genItem.gemsSet).append("").toString())).toString();
            desc = new StringBuffer().append(desc).append(RichText.wrapWithColor(TextFormat.format("Thuộc tính bảo thạch: %U\n",
              ItemUtil.formatAttr(genItem.gemEffect1, genItem.gemEffect2)), 65280)).toString();
            // The shown cost is twice gemsSet; for example, 3 gems set cost 6.
            String question = new StringBuffer().append(desc).append(TextFormat.format("Hãy chọn bảo thạch mới để thay, thay cần tiêu hao /cffff00%U/p bảo thạch.\n", new StringBuffer().append(genItem.gemsSet << 1).append("").toString())).toString();
            UiHandler menu = UiHandler.createNamedMenu(question, itemLabels, vector2, UIAction.getInstance(), (byte) 50, prevWindow);
            if (menu != null) {
                menu.setData(genItem);
            }
        } else {
            UiHandler.openWarningDialog("Trong túi không có bảo thạch có thể thay!");
        }
    }

    public static void doWorldAttachChangeGemSelect(GameItem genItem, GameItem attachItem, UiHandler prevWindow) {
        if (genItem == null || prevWindow == null) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag playerbag = player.bag;
        if (playerbag == null) {
            return;
        }
        // attachItem is dereferenced without a null check. Its itemId goes out as a short, so only
        // the low 16 bits are sent.
        PacketBuffer msg = new PacketBuffer(11507);
        msg.writeByte(attachItem.subType);
        msg.writeShort(attachItem.itemId);
        msg.writeByte(genItem.subType);
        Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() attachItem.slotPos = ").append(attachItem.subType).append(" ,attachItem.id = ").append(attachItem.itemId).append(" ,genItem.slotPos = ").append(genItem.subType).append("\n").toString());
        if (!MsgHandler.sendAndWait(msg)) {
            return;
        }
        msg = MsgHandler.getPending();
        if (msg == null) {
            return;
        }
        byte b = msg.readByte();
        Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() size = ").append(b).append("\n").toString());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(new StringBuffer().append(attachItem.describeLine()).append("\n").toString());
        Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() attachItem.attachDone = ").append(attachItem.gemsSet).append(" ,genItem.attachValue= ").append(genItem.gemEffect2).append("\n").toString());
        // Preview of the new attribute: the gem's power1 with value attachItem.gemsSet *
        // genItem.powerValue1. For example, 3 gems set and powerValue1 5 give 15, cast to short.
        stringBuffer.append(new StringBuffer().append(ItemUtil.formatAttr(attachItem.gemEffect1, attachItem.gemEffect2)).append(" -> ").append(RichText.wrapWithColor(ItemUtil.formatAttr(genItem.power1, (short) (attachItem.gemsSet * genItem.powerValue1)), 65280)).append("\n").toString());
        stringBuffer.append(new StringBuffer().append(Strings.lookup(213)).append(": ").toString());
        short[] attachGemIndex = new short[b];
        byte[] attachGemCount = new byte[b];
        int attachGemID = 0;
        String attachGemName = "";
        int attachGemCount2 = 0;
        String attachGemName2 = "";
        int attachGemCount3 = 0;
        // The cost summary has only two groups. The first slot's item id defines group one; every
        // other id is added to group two under the last differing name seen. Slots with no bag
        // item are left out of the summary but are still sent back on confirm.
        for (int i = 0; i < b; i++) {
            short slotPos = msg.readShort();
            byte count = msg.readByte();
            GameItem checkItem = playerbag.getItem(slotPos);
            attachGemIndex[i] = slotPos;
            attachGemCount[i] = count;
            Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() 消耗的宝石 itemslotPos = ").append(slotPos).append(" ,itemcount = ").append(count).append("\n").toString());
            if (checkItem != null) {
                if (i == 0) {
                    attachGemID = checkItem.itemId;
                    attachGemName = checkItem.itemName;
                    attachGemCount2 += count;
                } else if (attachGemID == checkItem.itemId) {
                    attachGemCount2 += count;
                } else {
                    attachGemName2 = checkItem.itemName;
                    attachGemCount3 += count;
                }
            }
        }
        if (!Logger.isBlank(attachGemName) && attachGemCount2 > 0) {
            stringBuffer.append(new StringBuffer().append(attachGemName).append("x").append(attachGemCount2).append("\n").toString());
        }
        if (!Logger.isBlank(attachGemName2) && attachGemCount3 > 0) {
            stringBuffer.append(new StringBuffer().append(attachGemName2).append("x").append(attachGemCount3).append("\n").toString());
        }
        stringBuffer.append("Đồng ý thay bảo thạch mới?");
        String dialogText = stringBuffer.toString();
        short dialogChoice = UiHandler.selectOption(Strings.lookup(15), dialogText, 6);
        // 10 is the accept choice. Any other choice sends nothing and leaves the bag unchanged.
        if (dialogChoice == 10) {
            PacketBuffer msg2 = new PacketBuffer(11508);
            msg2.writeByte(attachItem.subType);
            msg2.writeShort(attachItem.itemId);
            msg2.writeByte(b);
            for (int i2 = 0; i2 < b; i2++) {
                msg2.writeShort(attachGemIndex[i2]);
                msg2.writeByte(attachGemCount[i2]);
            }
            msg2.writeBoolean(true);
            if (!MsgHandler.sendAndWait(msg2)) {
                return;
            }
            msg2 = MsgHandler.getPending();
            if (msg2 == null) {
                return;
            }
            // A negative status carries an error string and leaves the bag untouched. Otherwise
            // gems are removed locally, then the rest of the reply is decoded into attachItem, so
            // this byte must be read before decodeInto.
            byte b2 = msg2.readByte();
            if (b2 < 0) {
                UiHandler.openWarningDialog(msg2.readString());
                return;
            }
            for (int i3 = 0; i3 < b; i3++) {
                int removeResult = playerbag.reduceItemCount(attachGemIndex[i3], attachGemCount[i3]);
                if (removeResult != 1) {
                    Logger.warn((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() removeBagItemByPos error, result = ").append(removeResult).toString());
                }
            }
            GameItem.decodeInto(attachItem, msg2);
            player.bag.setItem(attachItem);
            player.recalcStats();
            player.refreshAppearance();
            player.refreshSkills();
            UiHandler.openPanelFour();
            UiHandler dppanelfour = UiHandler.findById(4);
            UiHandler.updateItemInfo(dppanelfour, currentPlayer, attachItem, false);
            UiHandler dialog_createInfoPanel_0 = UiHandler.findById(2);
            UiHandler.refreshEquipmentPanel(dialog_createInfoPanel_0, (Object) currentPlayer, false);
            StringBuffer successMsg = new StringBuffer();
            successMsg.append(attachItem.getDisplayName(true)).append("\n");
            successMsg.append(RichText.wrapWithColor(attachItem.getEnhanceText(true), 65280));
            String successText = TextFormat.format("Thay bảo thạch thành công\n%U", successMsg.toString());
            UiHandler.openWarningDialog(successText);
            prevWindow.markReady();
        }
    }

}
