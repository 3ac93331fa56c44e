/*
 * Mission models one quest: its fields are filled by readFrom from a binary record, either from a
 * byte array or from the local resource for its id, and player placeholders in its texts are
 * substituted at that point. Players query it through isAvailableFor, isAcceptable, isSubmittable
 * and getStatus, which combine the level, the flag bits and the Condition arrays, while the
 * get*Text methods assemble coloured UI text. handleMessage turns a UI action code into accept,
 * abandon, auto-path or submit steps. Each step takes a local path when GameWorld.busy is set and
 * otherwise sends a MsgHandler request and waits for it. Completion is recorded as one bit per
 * mission id in player.finishedFlags. doAfterAccept and doAfterSubmit then chain guides,
 * teleports, map jumps or the next mission.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Mission {

    /**
     * Bit mask read as an unsigned 16-bit value. The code tests 0x1 (isMainStory), 0x20
     * (isFixedNpc), 0x40 (hasPosition), 0x100 (path sprites after accept), 0x200 (city/nation
     * reward block present), 0x400 (path/teleport block present), 0x1000 (isAutoSubmit), 0x2000
     * (isAutoAccept), 0x4000 (guide after submit), 0x8000 (nationMilitary present) and 0x200000
     * (isTeamMission).
     */
    public int flags;
    private short id;
    public String title;
    private byte level;
    public String tip;
    public String description;
    private short mapId;
    private byte npcId;

    public int exp;
    public int silver;
    public int copper;
    public short contribution;
    private short cityProsperity;
    private short cityMilitary;
    private short nationMilitary;
    private short nationLand;
    private short nationProsperity;
    private short nationProsperityBonus;
    private short nationPeople;
    private short nationWood;
    private short nationStone;
    private short nationIron;

    public String acceptText;
    private String progressText;
    public String endText;

    /**
     * Fixed rewards granted on submit. The array stays null when the record's count byte is zero
     * or negative, and entries can be null when an item id cannot be resolved.
     */
    public GameItem[] rewards = null;
    public GameItem[] optionalRewards = null;

    /**
     * Every accept condition must hold for isAcceptable, and every submit condition must hold for
     * isSubmittable. A null array means there is no requirement.
     */
    public Condition[] acceptConditions = null;
    public Condition[] submitConditions = null;

    /**
     * Three ints read only when the 0x40 bit is set. Before a network accept, handleMessage passes
     * them to Entity.checkMoney, and a failed check stops the accept.
     */
    public int[] position = null;

    /**
     * When targetMap is zero or negative, targetX and targetY are not present in the record and
     * stay 0. doAfterAccept draws path sprites to them only while the current scene equals
     * targetMap.
     */
    public short targetMap;
    public byte targetX;
    public byte targetY;

    /**
     * When pathMap is positive, doAfterAccept jumps to it. submitPathMap plays the same role after
     * submit. Both are read only inside the 0x400 block.
     */
    private short pathMap;
    private byte pathX;
    private byte pathY;

    private short submitPathMap;
    private byte submitPathX;
    private byte submitPathY;

    /**
     * When positive, doAfterAccept starts a battle on this map. submitTeleportMap does the same
     * after submit. Each check comes before the matching path jump, so a teleport wins over a
     * jump.
     */
    public short teleportMap;
    private short submitTeleportMap;
    /**
     * After submit, doAfterSubmit asks the same npc for a mission with this id and opens it.
     */
    private short nextMissionId;

    public static short lastId;
    public static byte state;
    public static byte mode;
    /**
     * Set to the mission's id at the start of the network submit path in submitWithReward.
     */
    public static int currentMissionId;

    public final boolean isTeamMission() {
        return (flags & 0x200000) > 0;
    }

    public final boolean isMainStory() {
        return (flags & 1) > 0;
    }

    public final boolean hasPosition() {
        return (flags & 0x40) > 0;
    }

    private boolean isFixedNpc() {
        return (flags & 0x20) > 0;
    }

    public final boolean isAutoSubmit() {
        return (flags & 0x1000) != 0;
    }

    /**
     * The position bit (0x40) overrides the 0x2000 bit, so a mission with a position is never
     * auto-accepted.
     */
    public final boolean isAutoAccept() {
        if (hasPosition()) {
            return false;
        }
        return (flags & 0x2000) != 0;
    }

    /**
     * In fixed-npc missions the mission's npcId is compared with npc.faction and the scene is
     * ignored. In other missions, blocked or restricted scenes reject the mission. A combined
     * scene is replaced by GameWorld.combineType, and a map scene then requires both mapId and
     * npcId to match. Any other scene passes. A null npc is always rejected.
     */
    public final boolean isAvailableFor(Npc npc, int sceneState) {
        if (npc == null) {
            return false;
        }

        if (isFixedNpc()) {
            if (npcId != npc.faction) {
                return false;
            }
        } else {
            if (ItemUtil.isBlockedScene(sceneState)) {
                return false;
            }

            if (ItemUtil.isRestrictedScene(sceneState)) {
                return false;
            }

            int scene = sceneState;
            if (ItemUtil.isCombinedScene(sceneState)) {
                scene = GameWorld.combineType;
            }

            if (ItemUtil.isMapScene(scene) && mapId != scene) {
                return false;
            }

            if (ItemUtil.isMapScene(scene) && npcId != npc.getId()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only the id is set here. Every other field keeps its Java default until readFrom, copy or
     * the caller fills it.
     */
    public Mission(short id) {
        this.id = id;
    }

    /**
     * Any exception from the parse, including a truncated record, is printed and turns into a null
     * result. Both streams are closed in finally through Logger.close.
     */
    public static Mission fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            return readFrom(dis);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Logger.close(bis);
            Logger.close(dis);
        }
    }

    /**
     * The read order below is the record layout itself: any change must match the data producer
     * byte for byte. Later fields are present or absent depending on flag bits and on earlier
     * values. For example, flags 0x0600 adds the ten-short reward block and the path block.
     */
    private static Mission readFrom(DataInputStream dis) throws IOException {
        int missionId = dis.readShort();
        Mission mission = new Mission((short) missionId);
        mission.title = dis.readUTF();
        mission.level = dis.readByte();
        mission.tip = dis.readUTF();
        mission.description = dis.readUTF();
        // Masking keeps the value unsigned. A stored 0x8001 becomes 32769 instead of a negative
        // number, so the 0x8000 test below still works.
        mission.flags = dis.readShort() & 0xFFFF;
        mission.mapId = dis.readShort();
        mission.npcId = dis.readByte();

        mission.targetMap = dis.readShort();
        if (mission.targetMap > 0) {
            mission.targetX = dis.readByte();
            mission.targetY = dis.readByte();
        }

        mission.acceptText = dis.readUTF();
        mission.progressText = dis.readUTF();
        mission.endText = dis.readUTF();

        mission.exp = dis.readInt();
        mission.silver = dis.readShort();
        mission.copper = dis.readShort();

        // Ten shorts in this fixed order. Without the 0x200 bit, contribution and the city and
        // nation values stay 0, so getRewardText and submitWithReward skip them.
        boolean hasCityReward = (mission.flags & 0x200) != 0;
        if (hasCityReward) {
            mission.contribution = dis.readShort();
            mission.nationLand = dis.readShort();
            mission.nationProsperity = dis.readShort();
            mission.nationPeople = dis.readShort();
            mission.nationWood = dis.readShort();
            mission.nationStone = dis.readShort();
            mission.nationIron = dis.readShort();

            mission.cityMilitary = dis.readShort();
            mission.cityProsperity = dis.readShort();
            mission.nationProsperityBonus = dis.readShort();
        }

        // nationMilitary has its own bit and is read after the reward block, whether or not that
        // block was present.
        if ((mission.flags & 0x8000) != 0) {
            mission.nationMilitary = dis.readShort();
        }

        // Inside this block each map short is followed by x and y bytes only when the map is
        // positive. The two teleport shorts and nextMissionId are always present.
        if ((mission.flags & 0x400) != 0) {
            mission.pathMap = dis.readShort();
            if (mission.pathMap > 0) {
                mission.pathX = dis.readByte();
                mission.pathY = dis.readByte();
            }

            mission.submitPathMap = dis.readShort();
            if (mission.submitPathMap > 0) {
                mission.submitPathX = dis.readByte();
                mission.submitPathY = dis.readByte();
            }

            mission.teleportMap = dis.readShort();
            mission.submitTeleportMap = dis.readShort();
            mission.nextMissionId = dis.readShort();
        }

        if (mission.hasPosition()) {
            mission.position = new int[3];
            mission.position[0] = dis.readInt();
            mission.position[1] = dis.readInt();
            mission.position[2] = dis.readInt();
            // Two further bytes follow the position and are read and discarded, so the stream
            // stays aligned for the reward count.
            dis.readByte();
            dis.readByte();
        }

        // The count is a signed byte, so values above 127 read as negative and, like zero, leave
        // rewards null.
        byte rewardCount = dis.readByte();
        if (rewardCount > 0) {
            mission.rewards = new GameItem[rewardCount];
            for (int i = 0; i < rewardCount; i++) {
                // When GameWorld.busy is set, each entry is a compact int id plus slot byte
                // resolved against GameWorld.getItem. Otherwise a full GameItem record is parsed.
                // The two layouts differ in size, so the flag at parse time must match how the
                // data was written.
                if (GameWorld.busy) {
                    int itemId = dis.readInt();
                    byte slot = dis.readByte();
                    GameItem item = GameWorld.getItem(itemId);
                    if (item != null) {
                        // The template is copied before the slot is set, so the per-mission slot
                        // does not land on the shared item. An unknown id leaves a null entry.
                        item = item.copy();
                        item.slot = slot;
                    }
                    mission.rewards[i] = item;
                } else {
                    GameItem item = GameItem.readFrom(dis);
                    mission.rewards[i] = item;
                    Logger.log("固定物品: id" + item.itemId + " name=" + item.itemName + " bagIcon=" + item.bagIcon);
                }
            }
        }

        // Optional rewards use the same two entry layouts and the same signed-count rule as the
        // fixed rewards above.
        byte optionalRewardCount = dis.readByte();
        if (optionalRewardCount > 0) {
            mission.optionalRewards = new GameItem[optionalRewardCount];
            for (int i = 0; i < optionalRewardCount; i++) {
                if (GameWorld.busy) {
                    int itemId = dis.readInt();
                    byte slot = dis.readByte();
                    GameItem item = GameWorld.getItem(itemId);
                    if (item != null) {
                        item = item.copy();
                        item.slot = slot;
                    }
                    mission.optionalRewards[i] = item;
                } else {
                    GameItem item = GameItem.readFrom(dis);
                    mission.optionalRewards[i] = item;
                    Logger.log("可选物品: id=" + item.itemId + " name=" + item.itemName + " bagIcon=" + item.bagIcon);
                }
            }
        }

        // Conditions are parsed by Condition.read in sequence, so each one must consume exactly
        // its own bytes for the next read to line up.
        byte acceptConditionCount = dis.readByte();
        if (acceptConditionCount > 0) {
            mission.acceptConditions = new Condition[acceptConditionCount];
            for (int i = 0; i < acceptConditionCount; i++) {
                mission.acceptConditions[i] = Condition.read(dis);
            }
        }

        byte submitConditionCount = dis.readByte();
        if (submitConditionCount > 0) {
            mission.submitConditions = new Condition[submitConditionCount];
            for (int i = 0; i < submitConditionCount; i++) {
                mission.submitConditions[i] = Condition.read(dis);
            }
        }

        // Substitution happens once, at load time, using whoever is GameWorld.currentPlayer then.
        // Missions loaded with no current player keep the raw {n} markers.
        mission.tip = replacePlaceholders(mission.tip);
        mission.description = replacePlaceholders(mission.description);
        mission.acceptText = replacePlaceholders(mission.acceptText);
        mission.progressText = replacePlaceholders(mission.progressText);
        mission.endText = replacePlaceholders(mission.endText);
        return mission;
    }

    /**
     * Ids whose local file fails to load are skipped, so the Vector can be shorter than the id
     * array and its positions need not match the array's. A null array yields an empty Vector.
     */
    public static Vector loadMissions(short[] missionIds) {
        Vector missions = new Vector();
        if (missionIds == null) {
            return missions;
        }

        for (int i = 0; i < missionIds.length; i++) {
            short id = missionIds[i];
            Mission mission = loadLocal(id);
            if (mission != null) {
                missions.addElement(mission);
            }
        }
        return missions;
    }

    /**
     * The resource path is built from the id: id 105 reads "/mission/105.mss". Any failure, such
     * as a missing resource, is printed and returns null.
     */
    private static final Mission loadLocal(short missionId) {
        InputStream is = null;
        DataInputStream dis = null;
        try {
            String path = "/mission/" + missionId + ".mss";
            Logger.log("Load local Mission: " + path);
            is = TextFormat.openStream(path);
            dis = new DataInputStream(is);
            return readFrom(dis);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Logger.close(dis);
            Logger.close(is);
        }
    }

    /**
     * {1} becomes the player's name. {2} to {6} become a pair of address forms, the first chosen
     * when getSex() is 0 and the second for any other value. Empty text, or a missing current
     * player, returns the input unchanged.
     */
    public static String replacePlaceholders(String text) {
        if (Logger.isEmpty(text)) {
            return text;
        }

        Entity player = GameWorld.currentPlayer;
        if (player == null) {
            return text;
        }
        String result = text;
        result = TextFormat.replace(result, "{1}", player.getName(), true);
        result = TextFormat.replace(result, "{2}", player.getSex() == 0 ? "Đại hiệp" : "Nữ hiệp", true);
        result = TextFormat.replace(result, "{3}", player.getSex() == 0 ? "Công tử" : "Cô nương", true);
        result = TextFormat.replace(result, "{4}", player.getSex() == 0 ? "Ca ca" : "Tỉ tỉ", true);
        result = TextFormat.replace(result, "{5}", player.getSex() == 0 ? "Tiểu tử" : "Nha đầu", true);
        result = TextFormat.replace(result, "{6}", player.getSex() == 0 ? "Vương tử" : "Công chúa", true);
        return result;
    }

    /**
     * The result is 0 when the player holds the mission and it is submittable, 1 when held but not
     * yet submittable, 2 when not held but acceptable, and 3 otherwise. Submittability is checked
     * only for held missions.
     */
    public final byte getStatus(Player3 player) {
        Mission mission = this;
        Player3 player2 = player;
        int status = 3;

        if (player2.findMission(mission.id) != null) {
            if (mission.isSubmittable(player2)) {
                status = 0;
            } else {
                status = 1;
            }
        } else if (mission.isAcceptable(player2)) {
            status = 2;
        }

        return (byte) status;
    }

    /**
     * Each positive currency or city/nation value is appended as a label plus number and two
     * spaces, followed by one newline if anything was added. The fixed-item description comes
     * next, and the yellow header is added only when that combined line is non-empty. The optional
     * section is added whenever requested and the array exists.
     */
    public final String getRewardText(boolean includeOptional, int knbAmount) {
        StringBuffer result = new StringBuffer();
        String text = "";

        if (exp > 0) {
            text = text + TextFormat.format("Exp %U", exp + "  ");
        }

        if (knbAmount > 0) {
            text = text + "KNB" + knbAmount + "  ";
        }

        if (silver > 0) {
            // When the position bit is set, the silver amount is replaced by a placeholder label
            // instead of the number.
            text = text + "Lá" + (hasPosition() ? "(Chưa biết)" : (silver + "")) + "  ";
        }

        if (copper > 0) {
            text = text + "Bạc" + copper + "  ";
        }

        if (contribution > 0) {
            text = text + TextFormat.format("Cống hiến %U", contribution + "  ");
        }

        if (cityProsperity > 0) {
            text = text + TextFormat.format("Độ phồn vinh thành trì %U", cityProsperity + "  ");
        }

        if (cityMilitary > 0) {
            text = text + TextFormat.format("Điểm quân lực của thành %U", cityMilitary + "  ");
        }

        if (nationMilitary > 0) {
            text = text + TextFormat.format("Điểm quân lực quốc gia %U", nationMilitary + "  ");
        }

        if (nationLand > 0) {
            text = text + TextFormat.format("Đất quốcgia %U", nationLand + "  ");
        }

        // The bonus appears only together with a positive base value. For example, base 20 and
        // bonus 5 render as 20 followed by a green "+5".
        if (nationProsperity > 0) {
            String bonus = "";
            if (nationProsperityBonus > 0) {
                bonus = RichText.wrapWithColor("+" + nationProsperityBonus, 0x00ff00);
            }
            text = text + TextFormat.format("Độ phồn vinh quốc gia %U", nationProsperity + bonus + "  ");
        }

        if (nationPeople > 0) {
            text = text + TextFormat.format("Dân chúng quốc gia %U", nationPeople + "  ");
        }

        if (nationWood > 0) {
            text = text + TextFormat.format("Gỗ quốc gia %U", nationWood + "  ");
        }

        if (nationStone > 0) {
            text = text + TextFormat.format("Đá quốc gia %U", nationStone + "  ");
        }

        if (nationIron > 0) {
            text = text + TextFormat.format("Sắt quốc gia %U", nationIron + "  ");
        }

        if (!Logger.isEmpty(text)) {
            text = text + "\n";
        }

        String rewardLine = text + GameItem.describeAll(rewards);
        if (!Logger.isEmpty(rewardLine)) {
            result.append(RichText.wrapWithColor("Phần thưởng：", 0xffff00) + rewardLine);
        }

        if (includeOptional && optionalRewards != null) {
            result.append(RichText.wrapWithColor("Vật phẩm có thể chọn：", 0xffff00));
            result.append("\n");
            result.append(GameItem.describeAll(optionalRewards));
        }

        return result.toString();
    }

    /**
     * The text is laid out in this order: description, a line with the map and npc ids, the tip in
     * yellow (when requested and present), a blank line, the objectives, and the reward text with
     * the optional items and a KNB amount of 0.
     */
    public String getDetailText(boolean useProgressText) {
        StringBuffer result = null;
        result = new StringBuffer();

        result.append(description);
        result.append("\n");

        result.append("(地图ID=" + mapId + ",npcID=" + npcId + ")");
        result.append("\n");

        if (useProgressText && !Logger.isEmpty(tip)) {
            result.append("(" + RichText.wrapWithColor(tip, 0xffff00) + ")");
            result.append("\n");
        }

        result.append("\n");

        String desc = getConditionDesc(submitConditions);
        if (!Logger.isEmpty(desc)) {
            result.append(RichText.wrapWithColor("Mục tiêu: ", 0xffff00) + desc);
            result.append("\n");
        }

        result.append(getRewardText(true, 0));
        return result.toString();
    }

    /**
     * The objectives come first, then either the tip or the progress text depending on the flag.
     */
    public final String getBriefText(boolean useProgressText) {
        StringBuffer result = new StringBuffer();
        String desc = getConditionDesc(submitConditions);
        if (!Logger.isEmpty(desc)) {
            result.append(RichText.wrapWithColor("Mục tiêu: ", 0xffff00) + desc);
            result.append("\n");
        }

        if (useProgressText) {
            result.append(tip + "\n");
        } else {
            result.append(progressText + "\n");
        }

        return result.toString();
    }

    /**
     * A null array returns null, while an array whose entries all get skipped returns "". The
     * newline is added before every entry with index above 0, so when entry 0 is skipped, the
     * output begins with a newline.
     */
    public static String getConditionDesc(Condition[] conditions) {
        if (conditions == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < conditions.length; i++) {
            Condition condition = conditions[i];
            if (condition == null) {
                continue;
            }

            String desc = condition.getConditionDesc();
            if (Logger.isEmpty(desc)) {
                continue;
            }

            Logger.log("Mission.getConditionDesc(): condition[" + i + "]: " + desc);
            if (i > 0) {
                result.append("\n");
            }

            result.append(desc);
        }

        return result.toString();
    }

    /**
     * Returns true only when at least one optional entry is non-null. handleMessage relies on this
     * before picking the first non-null entry as the default choice.
     */
    public final boolean hasOptionalReward() {
        if (optionalRewards == null || optionalRewards.length <= 0) {
            return false;
        }

        for (int i = 0; i < optionalRewards.length; i++) {
            if (optionalRewards[i] != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * The mission's level is a minimum: a player below it is refused before any condition is
     * evaluated. All accept conditions must then pass, and evaluation stops at the first failure.
     */
    public final boolean isAcceptable(Player3 player) {
        if (player == null) {
            return false;
        }

        if (level > player.getLevel()) {
            return false;
        }

        if (acceptConditions == null) {
            return true;
        }

        for (int i = 0; i < acceptConditions.length; i++) {
            if (!acceptConditions[i].isConditionOfSatisfy(player)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The player is not checked for null here. The Condition objects receive it as given.
     */
    public final boolean isSubmittable(Player3 player) {
        if (submitConditions == null) {
            return true;
        }

        for (int i = 0; i < submitConditions.length; i++) {
            Condition condition = submitConditions[i];
            if (!condition.isConditionOfSatisfy(player)) {
                return false;
            }
        }

        return true;
    }

    /**
     * When GameWorld.busy is set, rewards are granted locally: bag room is checked, the mission is
     * completed and its finished bit set, effects and stats applied, items added and a summary
     * shown. Otherwise an optional guest confirmation runs, then a deliver message is sent, and
     * only a successful send completes the mission. Both paths end in doAfterSubmit.
     */
    private static boolean submitWithReward(Player3 player, Npc npc, Mission mission, GameItem selectedReward) {
        if (player == null || npc == null || mission == null) {
            return false;
        }

        byte failureCode = 0;
        if (GameWorld.busy) {
            GameItem extraItem = selectedReward;
            Player3 currentPlayer = player;
            PlayerBag bag = null;
            if (currentPlayer == null) {
                bag = null;
            } else {
                bag = currentPlayer.bag;
            }
            // A player without a bag counts as lacking room, so the local path shows the full-bag
            // dialog and grants nothing.
            boolean lacksRoom = true;
            if (bag != null) {
                lacksRoom = bag.lacksRoomForAll(mission.rewards, extraItem);
            }
            if (lacksRoom) {
                UiHandler.openDialog(Strings.get(15), "背包格子容不下奖励物品", true);
                return false;
            }

            player.completeMission(mission);
            short endedMissionId = mission.id;
            Player3 targetPlayer = player;
            setFinished(player, endedMissionId, true);

            Player3 rewardPlayer = player;
            Mission rewardMission = mission;
            String rewardSummary = null;
            if (rewardPlayer == null) {
                rewardSummary = null;
            } else if (rewardPlayer.bag == null) {
                rewardSummary = null;
            } else {
                // Submit conditions apply their effects before any stat or item is granted.
                if (rewardMission.submitConditions != null && rewardMission.submitConditions.length > 0) {
                    for (int i = 0; i < rewardMission.submitConditions.length; i++) {
                        Condition condition = rewardMission.submitConditions[i];
                        if (condition != null) {
                            condition.applyEffect(rewardPlayer);
                        }
                    }
                }

                StringBuffer summaryBuilder = new StringBuffer();
                if (rewardMission.exp > 0) {
                    // Stat codes 0, 12, 13 and 16 are passed to addStat for exp, silver, copper
                    // and contribution. Each granted amount also adds one summary line.
                    rewardPlayer.addStat(0, rewardMission.exp);
                    summaryBuilder.append("经验" + rewardMission.exp + "\n");
                }

                if (rewardMission.silver > 0) {
                    rewardPlayer.addStat(12, rewardMission.silver);
                    summaryBuilder.append("银" + rewardMission.silver + "\n");
                }

                if (rewardMission.copper > 0) {
                    rewardPlayer.addStat(13, rewardMission.copper);
                    summaryBuilder.append("铜" + rewardMission.copper + "\n");
                }

                if (rewardMission.contribution > 0) {
                    rewardPlayer.addStat(16, rewardMission.contribution);
                    summaryBuilder.append("贡献" + rewardMission.contribution + "\n");
                }

                if (rewardMission.rewards != null && rewardMission.rewards.length > 0) {
                    for (int i = 0; i < rewardMission.rewards.length; i++) {
                        GameItem rewardItem = rewardMission.rewards[i];
                        if (rewardItem != null) {
                            rewardPlayer.bag.addItem(rewardItem);
                            StringBuffer line = new StringBuffer();
                            GameItem rewardRef = rewardItem;
                            summaryBuilder.append(line.append(rewardItem.getDisplayName(true)).append(Strings.get(64)).append(rewardItem.slot).append("\n")
                                    .toString());
                        }
                    }
                }

                rewardSummary = summaryBuilder.toString();
            }

            String rewardText = rewardSummary;
            // The chosen optional item is added to the bag after the fixed rewards. Its summary
            // line is appended without a trailing newline.
            if (selectedReward != null) {
                player.bag.addItem(selectedReward);
                StringBuffer selectedSummary = new StringBuffer().append(rewardText);
                GameItem extraRef = selectedReward;
                rewardText = selectedSummary.append(selectedReward.getDisplayName(true)).append(Strings.get(64)).append(selectedReward.slot).toString();
            }

            UiHandler.openDialog(Strings.get(32), rewardText, true);
            GameWorld.refreshGuides(true);

            mission.doAfterSubmit(npc);
            return true;
        }

        currentMissionId = mission.id;
        // Only when the mission gives exp and the player has flag 1048576 is a confirmation
        // request sent. The reply's boolean says whether to ask. Choosing option 10 in the prompt
        // opens account setup and aborts the submit.
        if (mission.exp > 0 && player.hasFlag(1048576)) {
            Logger.log("Mission.doSubmitMissionMsg() 游客提交任务前的确认 mission.exp=  " + mission.exp);
            PacketBuffer msg = new PacketBuffer(11097);
            if (MsgHandler.sendAndWait(msg)) {
                PacketBuffer resp = MsgHandler.getPending();
                if (resp != null) {
                    boolean isneedask = resp.readBoolean();
                    Logger.log("Mission.doTouristSubmitMission() isneedask = " + isneedask);
                    if (isneedask) {
                        String content = resp.readString();
                        short select3 = UiHandler.selectOption(Strings.get(15), content, 3);
                        if (select3 == 10) {
                            GameWorld.promptAccountSetup(true, false);
                            failureCode = 1;
                        }
                    }
                }
            }
        }

        if (failureCode == 1) {
            return false;
        }

        short targetNpcId = (short) npc.getId();
        // The selected reward is sent by item id, and -1 means none was chosen. The mission is
        // completed locally only after the send succeeds.
        PacketBuffer msg = MsgHandler.createTaskDeliverMsg(targetNpcId, mission.id, selectedReward != null ? selectedReward.itemId : -1);
        if (!MsgHandler.sendAndWait(msg)) {
            return false;
        }

        player.completeMission(mission);
        GameWorld.refreshGuides(true);

        mission.doAfterSubmit(npc);
        return true;
    }

    public final short getId() {
        return this.id;
    }

    /**
     * expectedStates is a bit set: 1 for finished, 2 for held but not submittable, 4 for held and
     * submittable, 8 for neither held nor finished. Any matching bit returns true. A non-positive
     * id or a null player also returns true. For example, states 6 accept any held mission.
     */
    public static boolean checkState(Player3 player, int missionId, byte expectedStates) {
        boolean result = false;

        if (missionId <= 0) {
            return true;
        }

        if (player == null) {
            return true;
        }

        if ((expectedStates & 1) != 0 && isFinished(player, missionId)) {
            return true;
        }

        boolean submittable = false;
        Mission mission = player.findMission((short) missionId);
        if (mission != null) {
            submittable = mission.isSubmittable(player);
            if (submittable) {
                if ((expectedStates & 4) != 0) {
                    return true;
                }
            } else if ((expectedStates & 2) != 0) {
                return true;
            }
        } else if ((expectedStates & 8) != 0 && !isFinished(player, missionId)) {
            return true;
        }

        return result;
    }

    /**
     * The bit for missionId lives in byte missionId/8 under mask 1<<(missionId%8). Id 19 maps to
     * byte 2, mask 0x08. Ids beyond the array, negative ids and a null array all read as not
     * finished.
     */
    public static boolean isFinished(Player3 player, int missionId) {
        boolean result = false;

        if (player == null) {
            return false;
        }

        // one bit per mission id
        byte[] flags = player.finishedFlags;
        if (missionId < 0 || flags == null) {
            return false;
        }

        int byteIndex = missionId / 8;
        int bitIndex = missionId % 8;
        if (byteIndex < 0 || byteIndex >= flags.length) {
        } else if ((flags[byteIndex] & (1 << bitIndex)) != 0) {
            result = true;
        }

        return result;
    }

    /**
     * This uses the same addressing as isFinished. Ids outside the array are ignored without any
     * signal, so the array must be large enough for the highest id. Clearing ANDs the byte with
     * the inverted mask.
     */
    public static void setFinished(Player3 player, short missionId, boolean finished) {
        if (player == null) {
            return;
        }

        byte[] flags = player.finishedFlags;
        if (missionId < 0 || flags == null) {
            return;
        }

        int byteIndex = missionId / 8;
        int bitIndex = missionId % 8;
        if (byteIndex < 0 || byteIndex >= flags.length) {
            return;
        }

        if (finished) {
            flags[byteIndex] |= (1 << bitIndex);
        } else {
            flags[byteIndex] &= ~(1 << bitIndex);
        }
    }

    /**
     * The method returns true as soon as one held mission is available at this npc in the current
     * scene and its submit conditions hold. Missions that are only acceptable do not count.
     */
    public static boolean hasAcceptableMission(Player3 player, Npc npc) {
        Mission[] missions = player.missions;
        if (missions == null || missions.length < 0) {
            return false;
        }

        int sceneState = GameWorld.getSceneState();
        Mission mission = null;

        for (int i = 0; i < missions.length; i++) {
            mission = missions[i];
            if (mission == null || !mission.isAvailableFor(npc, sceneState)) {
                continue;
            }

            if (mission.isSubmittable(player)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Strings are shared, and position is copied into a new array. Items and conditions are copied
     * through their own copy(), and the slot is set again on each item copy. Null entries stay
     * null in the copy.
     */
    public final Mission copy() {
        Mission copy = new Mission(id);
        copy.flags = flags;
        copy.title = title;
        copy.level = level;
        copy.tip = this.tip;
        copy.description = description;
        copy.mapId = mapId;
        copy.npcId = npcId;
        copy.exp = exp;
        copy.silver = silver;
        copy.copper = copper;
        copy.contribution = contribution;
        copy.cityProsperity = cityProsperity;
        copy.cityMilitary = cityMilitary;
        copy.nationMilitary = nationMilitary;
        copy.nationLand = nationLand;
        copy.nationProsperity = nationProsperity;
        copy.nationProsperityBonus = nationProsperityBonus;
        copy.nationPeople = nationPeople;
        copy.nationWood = nationWood;
        copy.nationStone = nationStone;
        copy.nationIron = nationIron;
        copy.acceptText = acceptText;
        copy.progressText = progressText;
        copy.endText = endText;
        copy.targetMap = targetMap;
        copy.targetX = targetX;
        copy.targetY = targetY;
        copy.pathMap = pathMap;
        copy.pathX = pathX;
        copy.pathY = pathY;
        copy.submitPathMap = submitPathMap;
        copy.submitPathX = submitPathX;
        copy.submitPathY = submitPathY;
        copy.teleportMap = teleportMap;
        copy.submitTeleportMap = submitTeleportMap;
        copy.nextMissionId = nextMissionId;

        if (position != null) {
            copy.position = new int[position.length];
            System.arraycopy(position, 0, copy.position, 0, position.length);
        }

        if (rewards != null) {
            copy.rewards = new GameItem[rewards.length];
            for (int i = 0; i < rewards.length; i++) {
                GameItem reward = rewards[i];
                if (reward != null) {
                    copy.rewards[i] = reward.copy();
                    copy.rewards[i].slot = reward.slot;
                }
            }
        }

        if (optionalRewards != null) {
            copy.optionalRewards = new GameItem[optionalRewards.length];
            for (int i = 0; i < optionalRewards.length; i++) {
                GameItem reward = optionalRewards[i];
                if (reward != null) {
                    copy.optionalRewards[i] = reward.copy();
                    copy.optionalRewards[i].slot = reward.slot;
                }
            }
        }

        if (acceptConditions != null) {
            copy.acceptConditions = new Condition[acceptConditions.length];
            for (int i = 0; i < acceptConditions.length; i++) {
                if (acceptConditions[i] != null) {
                    copy.acceptConditions[i] = acceptConditions[i].copy();
                }
            }
        }

        if (submitConditions != null) {
            copy.submitConditions = new Condition[submitConditions.length];
            for (int i = 0; i < submitConditions.length; i++) {
                if (submitConditions[i] != null) {
                    copy.submitConditions[i] = submitConditions[i].copy();
                }
            }
        }

        return copy;
    }

    /**
     * Path sprites toward the target are drawn first, when the 0x100 bit is set and the player
     * stands on targetMap. After that only the first matching step runs: teleport battle, map
     * jump, auto-accept guide 3, auto-submit dialog. If guide 3 becomes active, the auto-submit
     * dialog is skipped.
     */
    private void doAfterAccept(Npc npc) {
        Entity player = GameWorld.currentPlayer;
        Mission mission = this;
        boolean shouldShow = (mission.flags & 0x100) != 0;
        if (shouldShow && player != null) {
            int currentScene = GameWorld.getSceneState();
            // A combined scene is compared by GameWorld.combineType, the same substitution
            // isAvailableFor uses.
            if (ItemUtil.isCombinedScene(currentScene)) {
                currentScene = GameWorld.combineType;
            }

            if (currentScene != mission.targetMap) {
                Logger.log("doShowGuide() is not current map!!!!");
            } else {
                GameMap currentMap = GameWorld.currentMap;
                if (currentMap != null) {
                    currentMap.buildPathSprites(player, player.getTileX(), player.getTileY(), mission.targetX, mission.targetY, 6);
                }
            }
        }

        if (teleportMap > 0) {
            GameWorld.startBattle(teleportMap);
            return;
        }

        if (pathMap > 0) {
            GameWorld.jumpMap(pathMap, pathX, pathY);
            return;
        }

        if (isAutoAccept() && GameWorld.enabled) {
            GameWorld.beginGuide(3);
            if (GameWorld.isGuideActive()) {
                return;
            }
        }

        if (isAutoSubmit()) {
            Npc.showMissionDialog(GameWorld.currentPlayer, this, npc, (byte) 12);
        }
    }

    /**
     * Guide 7 starts only when the 0x4000 bit is set and the position bit is not. It records the
     * npc id, or -1, in GameWorld.pendingGuideId, and an active guide ends the method. After that
     * the first matching step runs: teleport battle, map jump, next mission, or finally
     * applySkillEffect(true).
     */
    private void doAfterSubmit(Npc npc) {
        boolean guideAllowed = hasPosition();
        guideAllowed = !guideAllowed;
        if (guideAllowed && (flags & 0x4000) != 0 && GameWorld.enabled) {
            GameWorld.beginGuide(7);
            if (npc != null) {
                GameWorld.pendingGuideId = npc.getId();
            } else {
                GameWorld.pendingGuideId = -1;
            }

            if (GameWorld.isGuideActive()) {
                return;
            }
        }

        if (submitTeleportMap > 0) {
            GameWorld.startBattle(submitTeleportMap);
            return;
        }

        if (submitPathMap > 0) {
            GameWorld.jumpMap(submitPathMap, submitPathX, submitPathY);
            return;
        }

        if (nextMissionId > 0) {
            // The next mission is looked up on the same npc. If the npc does not offer it, only a
            // log line is written, and the method still returns without applying the skill effect.
            Mission next = npc.findMission(nextMissionId);
            if (next != null) {
                UiHandler.clearAll();
                Npc.openMission(next, npc);
            } else {
                Logger.log("Mission.doSubmitEndCheck() nextMission not in npc,id=" + nextMissionId);
            }

            return;
        }

        GameWorld.applySkillEffect(true);
    }

    /**
     * The player comes from the UI's paged list, and so does the mission when no mission is passed
     * in. The action code picks the step. Any step that reports success makes the parent UI
     * receive notifyHandler(110), and action 11030 also triggers menu action 9.
     */
    public static boolean handleMessage(UiHandler ui, Npc npc, GameItem item, int action, Mission mission) {
        boolean handled = false;

        Player3 player = null;
        PagedList paged = ui.getPagedList();
        if (paged != null) {
            player = paged.getPageListener();
            if (mission == null) {
                mission = paged.getPageFilter();
            }
        }

        // Action -1 is reported as handled with no effect, and it returns before the parent
        // notification.
        if (action == -1) {
            return true;
        }

        if (action == 11095) {
            Npc.showMissionDialog(player, mission, npc, (byte) 6, ui.getParent());
            return true;
        }

        if (action == 11094) {
            Mission selected = mission;
            boolean confirmed = false;
            if (selected == null) {
                confirmed = false;
            } else {
                // Option 20 from the prompt is treated as refusal. Any other choice sends the
                // offline activation.
                boolean offlineConfirmed = (UiHandler.selectOption("Nhiệm vụ offline ", "Nhận nhiệm vụ offline sẽ offline, có tiếp tục không?", 3) != 20);
                if (!offlineConfirmed) {
                    return false;
                }

                PacketBuffer msg = MsgHandler.createTaskOffLineActivate(selected.id);
                if (!MsgHandler.sendAndWait(msg)) {
                    return false;
                }

                // A character-info refresh is requested only when an HTTP connection exists.
                if (MsgHandler.httpConn != null) {
                    UIAction.requestCharacterInfo();
                }

                confirmed = true;
            }

            return confirmed;
        }

        // The item detail opens, but false is returned, so the parent is not notified.
        if (action == 11027) {
            if (item != null) {
                item.openDetail();
            }

            return false;
        }

        if (action == 1000) {
            mission.doAfterAccept(npc);
            return true;
        } else if (action == 11023) {
            // Team missions go to RandomMission. Other missions are accepted locally when
            // GameWorld.busy is set, and in that case a main-story mission is submitted at once
            // with no optional reward chosen.
            if (mission.isTeamMission()) {
                handled = RandomMission.acceptRandomMission(mission, false);
            } else {
                Mission resolved = mission;
                Npc sourceNpc = npc;
                Player3 currentPlayer = player;
                handled = false;
                if (player != null && npc != null && mission != null) {
                    if (GameWorld.busy) {
                        if (mission.isMainStory()) {
                            handled = submitWithReward(currentPlayer, sourceNpc, resolved, null);
                        } else {
                            currentPlayer.addMission(resolved);
                            GameWorld.refreshGuides(true);
                            resolved.doAfterAccept(sourceNpc);
                            handled = true;
                        }
                    } else {
                        // Missions with the position bit must pass Entity.checkMoney on their
                        // three position values before the accept message is sent.
                        if (mission.hasPosition() && mission.position != null && mission.position.length == 3) {
                            int x = mission.position[0];
                            int y = mission.position[1];
                            int z = mission.position[2];
                            if (!Entity.checkMoney(x, y, z, false)) {
                                handled = false;
                                return handled;
                            }
                        }

                        short npcId = (short) npc.getId();
                        PacketBuffer msg = MsgHandler.createTaskAcceptMsg(npcId, mission.id);
                        if (!MsgHandler.sendAndWait(msg)) {
                            handled = false;
                        } else {
                            PacketBuffer resp = MsgHandler.getPending();
                            if (resp == null) {
                                handled = false;
                            } else {
                                // A false flag in the reply means a plain accept: the mission is
                                // added and its tip posted. A true flag carries a result byte. A
                                // result of 0 means the mission was completed in the same reply,
                                // so the after-submit steps run. Any other result shows the
                                // reply's string.
                                boolean isMsg = resp.readBoolean();
                                if (!isMsg) {
                                    boolean added = currentPlayer.addMission(resolved);
                                    if (!added) {
                                        Logger.error("Mission.doAcceptMissionMsg() addMission false???");
                                    }

                                    if (!Logger.isEmpty(resolved.tip)) {
                                        MessageManager.addMessage(TextFormat.format("Sơ lược: %U", resolved.tip));
                                    }

                                    GameWorld.refreshGuides(true);
                                    resolved.doAfterAccept(sourceNpc);
                                    handled = true;
                                } else {
                                    byte result = resp.readByte();
                                    Logger.log("Mission.doMissionAcceptMsg submitRs = " + (result == 0 ? "success" : "false"));

                                    if (result != 0) {
                                        UiHandler.openInfoDialog(resp.readString());
                                        handled = false;
                                    } else {
                                        MsgHandler.formatMissionText(currentPlayer, mission.id, resp);
                                        GameWorld.refreshGuides(true);
                                        resolved.doAfterSubmit(sourceNpc);
                                        handled = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (action == 11024) {
            UiHandler parent = ui.getParent();
            // A fixed-npc mission opened from a parent with mode 46 and type 15 takes the city
            // branch and skips auto-pathing, and it still returns true.
            if (parent != null && parent.getMode() == 46 && parent.getType() == 15 && mission.isFixedNpc()) {
                City city = City.load(GameWorld.getPlayerLevel());
                if (city != null) {
                    City.isAvailable(city.cityId);
                }

                return true;
            }

            short selectedMissionId = mission.id;
            PacketBuffer msg = MsgHandler.createAutoMoveMission(selectedMissionId);
            if (!MsgHandler.sendAndWait(msg)) {
                return false;
            }

            PacketBuffer resp = MsgHandler.getPending();
            if (resp == null) {
                return false;
            }

            Player3 myPlayer = GameWorld.currentPlayer;
            if (myPlayer == null) {
                Logger.error("MsgHandler.doMissionAutoPathMsg() myPlayer is null???");
                return false;
            }

            byte rs = resp.readByte();
            Logger.log("MsgHandler.doMissionAutoPathMsg() rs=" + rs);

            // A negative result carries a message string that must be read. Codes -26 and -27 stay
            // silent, and any other negative code shows a warning.
            if (rs < 0) {
                String tipMsg = resp.readString();
                if (rs == -26 || rs == -27) {
                } else {
                    UiHandler.openWarningDialog(tipMsg);
                }

                return false;
            }

            myPlayer.applyAutoPath(resp);
            UiHandler.clearAll();
            return true;
        } else if (action == 11025) {
            // Team missions are cast to RandomMission and abandoned with message 14533 after the
            // prompt. Option 20 cancels.
            if (mission.isTeamMission()) {
                RandomMission randomMission = (RandomMission) mission;
                if (randomMission == null) {
                    handled = false;
                } else {
                    short select2 = UiHandler.selectOption(Strings.get(29), "Hủy nhiệm vụ khiêu chiếncần đợi 15 phút mới có thể nhận mới \n(Dùng Kim Diệp có thể lập tức cập nhật)\n", 6);
                    if (select2 == 20) {
                        handled = false;
                    } else {
                        PacketBuffer msg = new PacketBuffer(14533);
                        handled = MsgHandler.sendAndWait(msg);
                    }
                }
            } else {
                short selection = UiHandler.selectOption(Strings.get(29), TextFormat.format("Mi đồng ý hủy nhiệm vụ </cff0000%U/p> không?", mission.title), 6);
                if (selection == 20) {
                    return false;
                }

                Mission resolved = mission;
                Player3 currentPlayer = player;
                boolean removed = false;
                if (resolved == null) {
                    removed = false;
                } else if (currentPlayer.findMission(resolved.id) == null) {
                    Logger.log("Mission.doDeleteMissionMsg() player has not this mission to delete!!!");
                    removed = false;
                } else if (GameWorld.busy) {
                    currentPlayer.removeMission(resolved);
                    GameWorld.resetGuides(true, true);
                    removed = true;
                } else {
                    short missionId = resolved.id;
                    PacketBuffer msg = MsgHandler.createTaskAbandon(missionId);
                    if (!MsgHandler.sendAndWait(msg)) {
                        removed = false;
                    } else {
                        currentPlayer.removeMission(resolved);
                        GameWorld.resetGuides(true, true);
                        removed = true;
                    }
                }

                handled = removed;
            }
        } else if (action == 11030) {
            handled = RandomMission.acceptRandomMission(mission, true);
        } else if (action == 11026) {
            // Team missions are handed in with message 14532, and a non-null reply counts as
            // success. Other missions go through submitWithReward.
            if (mission.isTeamMission()) {
                boolean submitted = false;
                PacketBuffer msg = new PacketBuffer(14532);
                if (MsgHandler.sendAndWait(msg)) {
                    PacketBuffer resp = MsgHandler.getPending();
                    if (resp != null) {
                        Player3 currentPlayer = GameWorld.currentPlayer;
                        MsgHandler.formatMissionText(currentPlayer, 0, resp);
                        UiHandler.openWarningDialog("Trả nhiệm vụ thành công!");
                        submitted = true;
                    }
                }

                handled = submitted;
            } else {
                GameItem selectedReward = item;
                // When the caller chose no reward but one is available, the first non-null
                // optional entry is used, so the submit never lacks a choice.
                if (mission.hasOptionalReward() && selectedReward == null) {
                    for (int i = 0; i < mission.optionalRewards.length; i++) {
                        if (mission.optionalRewards[i] != null) {
                            selectedReward = mission.optionalRewards[i];
                            break;
                        }
                    }
                }

                handled = submitWithReward(player, npc, mission, selectedReward);
                // Only for ids 2510 and 2211, after a successful submit, the UI is cleared and a
                // guide of type 7 is run.
                if (handled && (mission.id == 2510 || mission.id == 2211)) {
                    UiHandler.clearAll();
                    SpriteGuide guide = new SpriteGuide();
                    guide.nowType = 7;
                    SpriteGuide.runGuide((byte) 2, null, guide);
                }
            }
        }

        if (handled) {
            UiHandler parent = ui.getParent();
            if (parent != null) {
                parent.notifyHandler(110);
            }

            if (action == 11030) {
                UIAction.handleMenuAction(parent, 9, null);
            }
        }

        return handled;
    }

    /**
     * The server reply is a signed count byte followed by records of id, title, description and
     * contribution. A count of zero or less shows a warning. Each row holds only the title, and
     * the missions Vector travels with the rows as parallel data, with the npc cached in the
     * PagedList.
     */
    public static void showOfflineList(Npc npc) {
        PacketBuffer msg = MsgHandler.createTaskOffLineList();
        if (!MsgHandler.sendAndWait(msg)) {
            return;
        }

        PacketBuffer resp = MsgHandler.getPending();
        if (resp == null) {
            return;
        }

        byte size = resp.readByte();
        Logger.log("Mission.doOffLineList() size = " + size);
        if (size <= 0) {
            UiHandler.openWarningDialog("Không có nhiệm vụ offline có thể nhận!");
            return;
        }

        Vector missions = new Vector();
        for (int i = 0; i < size; i++) {
            Mission mission = new Mission(resp.readShort());
            mission.title = resp.readString();
            mission.description = resp.readString();
            mission.contribution = resp.readShort();
            missions.addElement(mission);
        }

        Vector items = new Vector();
        for (int i = 0; i < missions.size(); i++) {
            Mission mission = (Mission) missions.elementAt(i);
            items.addElement(new Object[]{
                mission.title
            });
        }

        String npcName = "";
        String npcType = "";
        if (npc != null) {
            npcName = npc.getName();
            npcType = npc.tag;
        }

        PagedList paged = new PagedList(null);
        paged.setPageCache(npc);
        UiHandler.createItemUI(npcName, npcType, items, missions, null, (byte) 2, paged);
    }
}
