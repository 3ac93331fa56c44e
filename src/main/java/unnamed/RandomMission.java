/*
 * Represents the random challenge mission and its network exchange. load sends message 14534, then
 * fills a new instance from the reply through readFrom followed by the money type, fee and
 * completion counts. acceptRandomMission sends 14531 to accept or, with isflash, to refresh at a
 * cost; it updates the player's money and re-reads the mission from the reply. readFrom decodes
 * the shared mission layout, in which statuses 2, 3 and 4 carry no mission body. formatMissionText
 * and getDetailText render the decoded fields as colored text. Both network methods give null or
 * false when sending fails or no pending reply exists.
 */
package unnamed;

public final class RandomMission extends Mission {
    public byte   mystatus;
    public long   expireTime;
    private byte   missionType;

    private String objName;
    private short  needCount;
    private short  haveCount;
    private byte   rewardCount;
    public  int    money1;
    public  int    money2;
    public  byte   myCount;
    public  byte   maxCount;

    private RandomMission(short status) {
        super((short) 0);
    }

    @Override
    public String getDetailText(boolean isCompleted) {
        StringBuffer text = new StringBuffer();
        // With no current player the details are empty.
        if (GameWorld.currentPlayer == null)
            return "";
        if (!"".equals(description)) {
            text.append(description);
            text.append("\n");
        }
        // The objective line appears only when the submit conditions produce non-empty text.
        String s = Mission.getConditionDesc(submitConditions);
        if (!Logger.isEmpty(s)) {
            text.append(RichText.wrapWithColor("Mục tiêu: ", 0xffff00));
            text.append(s);
            text.append("\n");
        }
        text.append(getRewardText(true, 0));
        return text.toString();
    }

    private final void readFrom(PacketBuffer packet) {
        mystatus = packet.readByte();
        // Statuses 2, 3 and 4 stop after the status byte, with status 2 also reading an 8-byte
        // expiry, so description, counts and rewards keep their earlier values.
        if (mystatus == 3 || mystatus == 4 || mystatus == 2) {
            if (mystatus == 2)
                expireTime = packet.readLong();
            return;
        }
        // Field order must follow the reply layout exactly, since every read advances the shared
        // cursor.
        description = packet.readString();
        missionType = packet.readByte();

        objName = packet.readString();
        // Type 0 gives a kill title and any other type a find title, with the object name appended
        // directly.
        title = missionType == 0 ? "Tiêu diệt" : "Tìm";
        title += objName;
        needCount = packet.readShort();
        haveCount = packet.readShort();

        exp = packet.readInt();
        silver = packet.readInt();
        copper = packet.readInt();

        Logger.debug("  mission.mystatus  当前任务状态======"            + mystatus + "\n" +//当前任务状态
                       " , mission.desc  任务描述======="             + description + "\n" +//任务描述
                       " , mission.missionType  任务类型 ======"      + missionType + "\n" +//任务类型
                       " , mission.needCount 需要的数量 ========"     + needCount + "\n" +//需要的数量
                       " , mission.haveCount 已有数量 ====="          + haveCount + "\n" +//已有数量
                       " , mission.exp  ====== 奖励 "                + exp + "\n" +//奖励
                       " , mission.money2  ======" + silver + "\n" +
                       " , mission.money3  ========="                 + copper + "\n" +
                       " ,mission.objName 任务目标 ==" + objName + //任务目标
                       " ,mission.name 任务名称==" + title + "\n");//任务名称

        rewardCount = packet.readByte();
        // rewardCount is a signed byte; 0 or less reads no reward entries and leaves rewards
        // unchanged.
        if (rewardCount > 0) {
            rewards = new GameItem[rewardCount];
            for (int i = 0; i < rewardCount; i++) {
                GameItem item = new GameItem();
                // Each reward entry is a name string followed by three bytes, stored in slot,
                // bagIcon and grade in that order.
                String desc = packet.readString();
                byte grid = packet.readByte();
                byte icon = packet.readByte();
                byte backgroundImg = packet.readByte();
                item.itemName = desc;
                item.slot = grid;
                item.bagIcon = icon;
                item.grade = backgroundImg;
                rewards[i] = item;
                Logger.debug("  奖励=====  总数量 ====" + rewardCount + "\n" +
                        "  物品名" + item.itemName + "  数量=====" + item.slot + "\n" +
                        "  ,物品图标===" + item.bagIcon + "\n" +
                        "  ,背景===" + item.grade
                );
            }
        }
    }

    public static RandomMission load() {
        Logger.debug("RandomMission.doRandomMissionInfo()!!!!!");
        PacketBuffer req = new PacketBuffer(14534);
        if (!MsgHandler.sendAndWait(req))
            return null;

        PacketBuffer responce = MsgHandler.getPending();
        if (responce == null)
            return null;

        RandomMission mission = new RandomMission((short)0);
        // Sets bit 21 (1 << 21) of flags.
        mission.flags |= 2097152;

        mission.readFrom(responce);

        // 金额
        mission.money1 = responce.readInt();
        mission.money2 = responce.readInt();
        mission.myCount = responce.readByte();
        mission.maxCount = responce.readByte();
        Logger.debug(" ==money1 金钱类型====== " + mission.money1 +
                " ====money金钱数量===" + mission.money2 +
                " ,mission.myCount已完成次数====" + mission.myCount + "\n" +
                " ,mission.maxCount本小时最多完成次数===" + mission.maxCount);

        return mission;
    }

    public static boolean acceptRandomMission(Mission mi, boolean isflash) {
        // The cast lets null through to the check below, but a mission of another class throws
        // ClassCastException here.
        RandomMission mission = (RandomMission)mi;
        if (mission == null) {
            Logger.error("doRandomMissionAccept() mission is null!!!!!!!!!!!");
            return false;
        }
        // A refresh needs the safe lock, the player's confirmation of the fee and enough money;
        // any failure returns false before a request is sent.
        if (isflash == true) {
            if (!SafeLock.verifySafeLock()) {
                return false;
            }
            String text = TextFormat.format("Cài lại nhiệm vụ có thể lập tức nhận nhiệm vụ khiêu chiếu mới, nhưng trả /cFF0000%U/p, đồng ý không? ", mission.money2 + Entity.getMoneyName(mission.money1));
	        short result;
			// Choice 20 from the dialog counts as declining the refresh.
			if ((result = UiHandler.selectOption("Cập nhật nhiệm vụ khiêu chiến ", text, 3)) == 20) {
                return false;
            }
            // The amount checked is money2, the same fee shown in the prompt.
            if (!Entity.checkMoney(0, mission.money2, 0, false))
                return false;
        }

        Logger.debug("RandomMission.doRandomMissionAccept() isflash = " + isflash);
        PacketBuffer req = new PacketBuffer(14531);
        req.writeBoolean(isflash);

        if (!MsgHandler.sendAndWait(req)) {
            return false;
        }
        PacketBuffer responce = MsgHandler.getPending();

        if (responce == null)
            return false;

        // The reply opens with the player's two updated money values, followed by the mission in
        // the readFrom layout.
        int money1 = responce.readInt();
        int money2 = responce.readInt();
        Logger.debug("money1=====" + money1 + "\n" + "Money2======" + money2);
        GameWorld.currentPlayer.money1 = money1;
        GameWorld.currentPlayer.money2 = money2;
        mission.readFrom(responce);
        return true;
    }

    public static String formatMissionText(RandomMission m) {
        RandomMission mi = m;
        if (mi == null)
            return "";
        // Statuses without a mission body render as empty text.
        if (mi.mystatus == 3 || mi.mystatus == 4 || mi.mystatus == 2) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        String str = null;

        if (mi.missionType == 0){
            str = "Tiêu diệt";
        }else{
            str = "Tìm";
        }
        // The objective prefix needs a non-empty objName, but the progress part below is always
        // added.
        if (!Logger.isEmpty(mi.objName)) {
            text.append(RichText.wrapWithColor("Mục tiêu: ", 0xffff00)).append(str)
                .append(RichText.wrapWithColor(mi.objName, 0xffff00));
        }
        // Progress is shown in red as have/need; haveCount 3 and needCount 10 give "3" followed by
        // "/10".
        String str1 = mi.needCount + "";
        String str2 = mi.haveCount + "";
        text.append(RichText.wrapWithColor(str2, 0xff0000));
        str1 = "/" + str1;
        text.append(RichText.wrapWithColor(str1, 0xff0000));
        text.append("\n");
        return text.toString();
    }
}
