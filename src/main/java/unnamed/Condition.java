/*
 * Holds one requirement as a type code, a negation flag and a small binary payload, and interprets
 * that payload in several ways. read() builds a condition from a stream and, while GameWorld.busy
 * is set, rewrites the payload of some types into a longer layout that the later readers expect.
 * isConditionOfSatisfy tests a player against the requirement, getConditionDesc renders it as
 * colored rich text, applyProgress and updateHaveItemNum track kill and item counts, and
 * applyEffect deducts what the requirement costs. Every method reopens data with its own
 * DataInputStream, so the field order each one reads must match what read() and applyProgress
 * write.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The constructor is private, so instances come only from read() and copy(); after creation only
 * applyProgress replaces the payload.
 */
public final class Condition {
    /**
     * Selects both the payload layout and which check, description text and effect apply.
     */
    private byte type;
    /**
     * Zero means the check result is used as is; any other value inverts it in
     * isConditionOfSatisfy, while getConditionDesc adds its prefix only when the value is exactly
     * 1.
     */
    private byte negated;
    /**
     * Type-specific fields packed with DataOutputStream encoding; each reader must consume them in
     * the same order and widths.
     */
    private byte[] data;

    private Condition(byte type) {
        this.type = type;
    }

    /**
     * Reads the type byte, the negation byte, a one-byte length and then exactly that many payload
     * bytes, in that order, so the caller's stream is left just past this condition.
     */
    public static Condition read(DataInputStream input) throws IOException {
        Condition condition = new Condition(input.readByte());
        condition.negated = input.readByte();
        // The length is unsigned, so the raw payload holds 0 to 255 bytes; masking keeps a length
        // byte of 0xC8 at 200 rather than -56.
        int dataLength = input.readByte() & 0xFF;
        byte[] conditionData = new byte[dataLength];
        // If the stream ends before the payload is complete, the EOFException propagates to the
        // caller and no condition is returned.
        input.readFully(conditionData);
        condition.data = conditionData;

        // Rewrites the payload so that ids are followed by their display names
        if (GameWorld.busy) {
            Condition target = condition;
            ByteArrayInputStream baostream2 = new ByteArrayInputStream(target.data);
            DataInputStream dostream2 = new DataInputStream(baostream2);
            // The new payload is built in a separate buffer and assigned back only at the end, so
            // a failure partway leaves the raw payload untouched.
            ByteArrayOutputStream baostream3 = new ByteArrayOutputStream();
            DataOutputStream dostream3 = new DataOutputStream(baostream3);
            try {
                // For an unknown monster with id 5 and count 3, the raw 3-byte payload becomes 2
                // bytes of id, 2 bytes of UTF length plus 9 bytes of the generated name, 1 count
                // byte and 1 progress byte, 15 bytes in all.
                if (target.type == 2) {
                    short monsterId = dostream2.readShort();
                    byte count = dostream2.readByte();
                    Entity monster = GameWorld.getMonster(monsterId);
                    String monsterName = monster != null ? monster.getName() : "Monster_" + monsterId;
                    dostream3.writeShort(monsterId);
                    dostream3.writeUTF(monsterName);
                    dostream3.writeByte(count);
                    // The trailing zero is the kill progress that applyProgress later increments
                    // and that isConditionOfSatisfy and getConditionDesc compare against the
                    // required count.
                    dostream3.writeByte(0);
                } else if (target.type == 7) {
                    int itemId = dostream2.readInt();
                    byte count = dostream2.readByte();
                    GameItem item = GameWorld.getItem(itemId);
                    // An item missing from GameWorld gets a generated name from its id, so the UTF
                    // field is always written and the layout stays fixed.
                    String itemName = item != null ? item.itemName : "Item_" + itemId;
                    dostream3.writeInt(itemId);
                    dostream3.writeUTF(itemName);
                    dostream3.writeByte(count);
                } else if (target.type == 8) {
                    int itemId = dostream2.readInt();
                    GameItem item = GameWorld.getItem(itemId);
                    String itemName = item != null ? item.itemName : "Item_" + itemId;
                    dostream3.writeInt(itemId);
                    dostream3.writeUTF(itemName);
                } else if (target.type == 9 || target.type == 10) {
                    // Mission conditions of both kinds share one layout; the name field is only
                    // the id in parentheses, so id 42 yields "(42)".
                    short missionId = dostream2.readShort();
                    dostream3.writeShort(missionId);
                    dostream3.writeUTF("(" + missionId + ")");
                } else if (target.type == 12) {
                    // Map conditions get the same id-in-parentheses name; getConditionDesc
                    // displays that text after the map prefix.
                    short mapId = dostream2.readShort();
                    dostream3.writeShort(mapId);
                    dostream3.writeUTF("(" + mapId + ")");
                } else {
                    // Other types keep their payload exactly as read; returning here still runs
                    // the finally block that closes the four streams.
                    return condition;
                }
                target.data = baostream3.toByteArray();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                Logger.close(dostream2);
                Logger.close(baostream2);
                Logger.close(dostream3);
                Logger.close(baostream3);
            }
        }
        return condition;
    }

    /**
     * Reads the payload in the layout read() produces, compares one player or world value against
     * it, and then applies negation. Returns false for a null player and for any exception, such
     * as a payload shorter than its type needs; in both cases the negation flag is not applied.
     */
    public final boolean isConditionOfSatisfy(Player3 player) {
        boolean result = false;
        ByteArrayInputStream input = new ByteArrayInputStream(this.data);
        DataInputStream dis = new DataInputStream(input);
        try {
            DataInputStream dataInput = dis;
            Player3 subject = player;
            Condition self = this;
            if (subject != null) {
                // Starts true, so a type that reaches the default branch counts as met before
                // negation is applied.
                boolean isLess = true;
                switch (self.type) {
                    case 0:
                        isLess = true;
                        break;
                    case 1:
                        byte minLevel = dataInput.readByte();
                        isLess = subject.getLevel() >= minLevel;
                        break;
                    case 2: {
                        short monsterId = dataInput.readShort();
                        // The name is read only to move the stream past it to the two count bytes.
                        String monsterName = dataInput.readUTF();
                        byte requiredCount = dataInput.readByte();
                        byte currentCount = dataInput.readByte();
                        // Uses the stored progress byte, not a live count: with required 5 and
                        // stored 3 the result is false until applyProgress raises the progress to
                        // 5 or more.
                        isLess = currentCount >= requiredCount;
                        break;
                    }
                    case 3: {
                        int requiredAmount = dataInput.readInt();
                        isLess = subject.getAttribute(11) >= requiredAmount;
                        break;
                    }
                    case 4: {
                        int requiredAmount = dataInput.readInt();
                        isLess = subject.getAttribute(12) >= requiredAmount;
                        // Attribute 12 is tried first and attribute 11 only as a fallback; with
                        // amount 50, attribute 12 at 30 and attribute 11 at 80 the requirement is
                        // met.
                        if (!isLess) {
                            isLess = subject.getAttribute(11) >= requiredAmount;
                        }
                        break;
                    }
                    case 5: {
                        int requiredAmount = dataInput.readInt();
                        isLess = subject.getAttribute(13) >= requiredAmount;
                        break;
                    }
                    case 6:
                        short requiredCredit = dataInput.readShort();
                        isLess = subject.getAttribute(16) >= requiredCredit;
                        break;
                    case 7: {
                        int itemId = dataInput.readInt();
                        String itemName = dataInput.readUTF();
                        byte requiredCount = dataInput.readByte();
                        // Unlike type 2, the item count comes live from the player, so nothing has
                        // to be stored in the payload.
                        int currentCount = subject.getItemCount(itemId);
                        isLess = currentCount >= requiredCount;
                        break;
                    }
                    case 8:
                        int equipId = dataInput.readInt();
                        String equipName = dataInput.readUTF();
                        // A player without a bag never meets an equipment requirement.
                        isLess = subject.bag != null && subject.bag.hasItemId(equipId);
                        break;
                    case 9:
                        short missionId = dataInput.readShort();
                        String missionTitle = dataInput.readUTF();
                        // Type 9 requires the mission to be finished, while type 10 below only
                        // requires the player to currently hold it.
                        isLess = Mission.isFinished(subject, missionId);
                        break;
                    case 10:
                        short missionId2 = dataInput.readShort();
                        String missionTitle2 = dataInput.readUTF();
                        Mission mission = subject.findMission(missionId2);
                        isLess = mission != null;
                        break;
                    case 11:
                        byte requiredRace = dataInput.readByte();
                        isLess = subject.getRace() == requiredRace;
                        break;
                    case 12:
                        short mapId = dataInput.readShort();
                        String mapName = dataInput.readUTF();
                        // The current scene state must equal the map id exactly.
                        isLess = GameWorld.getSceneState() == mapId;
                        break;
                    case 13:
                        byte month = dataInput.readByte();
                        byte day = dataInput.readByte();
                        break;
                    case 14:
                        byte hour = dataInput.readByte();
                        byte minute = dataInput.readByte();
                        break;
                    case 15:
                        isLess = subject.getAttribute(103) == 0;
                        break;
                    case 17:
                        byte bufSkillNum = dataInput.readByte();
                        break;
                    case 18:
                        int requiredHP = dataInput.readInt();
                        isLess = subject.getAttribute(2) >= requiredHP;
                        break;
                    case 19:
                        int requiredMP = dataInput.readInt();
                        isLess = subject.getAttribute(3) >= requiredMP;
                        break;
                    case 20:
                        short requiredStamina = dataInput.readShort();
                        isLess = subject.getAttribute(7) >= requiredStamina;
                        break;
                    case 21:
                        short requiredForce = dataInput.readShort();
                        isLess = subject.getAttribute(6) >= requiredForce;
                        break;
                    case 22:
                        short requiredWisdom = dataInput.readShort();
                        isLess = subject.getAttribute(9) >= requiredWisdom;
                        break;
                    case 23:
                        short requiredAgility = dataInput.readShort();
                        isLess = subject.getAttribute(8) >= requiredAgility;
                        break;
                    case 24:
                        byte vipLevel = dataInput.readByte();
                        break;
                    case 26:
                        byte requiredMembers = dataInput.readByte();
                        // This and the following city branches compare GameWorld fields rather
                        // than anything on the subject; the subject only has to be non-null to
                        // reach them.
                        isLess = GameWorld.cityScale >= requiredMembers;
                        break;
                    case 27:
                        byte requiredLevel = dataInput.readByte();
                        isLess = GameWorld.cityLevel >= requiredLevel;
                        break;
                    case 29:
                        int requiredFore = dataInput.readInt();
                        isLess = GameWorld.cityProsperity >= requiredFore;
                        break;
                    case 30:
                        int requiredStrength = dataInput.readInt();
                        isLess = GameWorld.cityMilitary >= requiredStrength;
                        break;
                    case 31:
                        isLess = GameWorld.getPlayerLevel() == GameWorld.cityOwnerId;
                        break;
                    case 32:
                        byte schoolId = dataInput.readByte();
                        isLess = subject.getJob() == schoolId;
                        break;
                    case 33:
                        byte levelVal = dataInput.readByte();
                        // A level value of 8 is checked through a player flag instead of attribute
                        // 111; every other value must equal that attribute exactly, whereas type
                        // 34 accepts any value at or above it.
                        if (levelVal == 8) {
                            isLess = subject.hasFlag(8192);
                            break;
                        }
                        isLess = subject.getAttribute(111) == levelVal;
                        break;
                    case 34:
                        byte levelVal2 = dataInput.readByte();
                        isLess = subject.getAttribute(111) >= levelVal2;
                        break;
                    default:
                        break;
                }

                // With negation set, a met requirement yields false and an unmet one yields true;
                // for example a type-1 condition with level 10 is satisfied by a level-8 player
                // only when negated.
                if (self.negated == 0) {
                    result = isLess;
                } else if (!isLess) {
                    result = true;
                }
                return result;
            }
            return result;
        } catch (Exception e1) {
            Logger.log("Condition.isConditionOfSatisfy() Error: catch Exception");
            e1.printStackTrace();
            return false;
        } finally {
            Logger.close(input);
            Logger.close(dis);
        }
    }

    /**
     * Builds one rich-text line for the UI from the same payload layout, coloring names and
     * numbers through RichText. Returns null when data is null or empty, and also when reading
     * throws, since result is assigned only after the text is complete.
     */
    public final String getConditionDesc() {
        String result = null;
        if (this.data != null && this.data.length > 0) {
            ByteArrayInputStream input = new ByteArrayInputStream(this.data);
            DataInputStream dis = new DataInputStream(input);
            try {
                StringBuffer buffer = new StringBuffer();
                // Only exactly 1 adds the prefix, so a condition whose flag holds another nonzero
                // value is still inverted in evaluation but shown without it.
                if (this.negated == 1) {
                    buffer.append("[不要]");
                }

                if (this.type == 2) {
                    int monsterId = dis.readShort();
                    String monsterName = dis.readUTF();
                    byte requiredCount = dis.readByte();
                    byte currentCount = dis.readByte();
                    buffer.append("Hủy diệt");
                    buffer.append(RichText.wrapWithColor(monsterName, 0xFFFF00));
                    // The shown count is capped at the requirement, so stored progress 7 against 5
                    // is displayed as 5/5.
                    byte displayCount = currentCount > requiredCount ? requiredCount : currentCount;
                    buffer.append(RichText.wrapWithColor(displayCount + "/" + requiredCount, 0xFF0000));
                } else if (this.type == 7) {
                    int itemId = dis.readInt();
                    String itemName = dis.readUTF();
                    byte requiredCount = dis.readByte();
                    // The count is read live from GameWorld.currentPlayer, which must be set; a
                    // null player ends in the catch block and the method returns null.
                    int currentCount = GameWorld.currentPlayer.getItemCount(itemId);
                    buffer.append("Nhận được");
                    buffer.append(RichText.wrapWithColor(itemName, 0xFFFF00));
                    int displayCount = currentCount > requiredCount ? requiredCount : currentCount;
                    buffer.append(RichText.wrapWithColor(displayCount + "/" + requiredCount, 0xFF0000));
                } else if (this.type == 9) {
                    short missionId = dis.readShort();
                    String missionTitle = dis.readUTF();
                    // The mission title is green when the current player has finished it and red
                    // otherwise.
                    buffer.append(TextFormat.format("Xong nhiệm vụ <%U>", RichText.wrapWithColor(missionTitle, Mission.isFinished(GameWorld.currentPlayer, missionId) ? 0x00FF00 : 0xFF0000)));
                } else if (this.type == 6) {
                    short creditRequired = dis.readShort();
                    buffer.append(TextFormat.format("Cần độ Cống Hiến %U", RichText.wrapWithColor("" + creditRequired, 0xFF0000)));
                } else if (this.type == 3) {
                    int requiredAmount = dis.readInt();
                    // Types 3, 4 and 5 name the same attribute ids that isConditionOfSatisfy and
                    // applyEffect use, through Entity.getMoneyName.
                    buffer.append(TextFormat.format("Yêu cầu %U", Entity.getMoneyName(11) + RichText.wrapWithColor("" + requiredAmount, 0xFF0000)));
                } else if (this.type == 4) {
                    int requiredAmount = dis.readInt();
                    buffer.append(TextFormat.format("Yêu cầu %U", Entity.getMoneyName(12) + RichText.wrapWithColor("" + requiredAmount, 0xFF0000)));
                } else if (this.type == 5) {
                    int requiredAmount = dis.readInt();
                    buffer.append(TextFormat.format("Yêu cầu %U", Entity.getMoneyName(13) + RichText.wrapWithColor("" + requiredAmount, 0xFF0000)));
                } else if (this.type == 29) {
                    int minFore = dis.readInt();
                    buffer.append(TextFormat.format("Cần độ Phồn Vinh của thành %U", RichText.wrapWithColor("" + minFore, 0xFF0000)));
                } else if (this.type == 30) {
                    int minStrength = dis.readInt();
                    buffer.append(TextFormat.format("Cần điểm Quân Lực của thành %U", RichText.wrapWithColor("" + minStrength, 0xFF0000)));
                } else if (this.type == 1) {
                    byte requiredLevel = dis.readByte();
                    buffer.append(TextFormat.format("Đạt cấp %U", RichText.wrapWithColor("" + requiredLevel, 0xFF0000)));
                } else if (this.type == 8) {
                    int equipId = dis.readInt();
                    String equipName = dis.readUTF();
                    buffer.append(TextFormat.format("Trên người trang bị %U", RichText.wrapWithColor(equipName, 0xFF0000)));
                } else if (this.type == 10) {
                    short missionId = dis.readShort();
                    String missionTitle = dis.readUTF();
                    buffer.append(TextFormat.format("Nhận nhiệm vụ  %U", RichText.wrapWithColor(missionTitle + "(" + missionId + ")", 0xFF0000)));
                } else if (this.type == 11) {
                    byte raceId = dis.readByte();
                    buffer.append(TextFormat.format("Tộc %U", RichText.wrapWithColor(ItemUtil.getRaceName(raceId), 0xFF0000)));
                } else if (this.type == 32) {
                    byte schoolId = dis.readByte();
                    buffer.append(TextFormat.format("Phái %U", RichText.wrapWithColor(ItemUtil.getJobName(schoolId), 0xFF0000)));
                } else if (this.type == 33) {
                    byte levelId = dis.readByte();
                    buffer.append(TextFormat.format("Bậc quan là %U", RichText.wrapWithColor(ItemUtil.getOfficialRankName(levelId), 0xFF0000)));
                } else if (this.type == 34) {
                    byte levelId = dis.readByte();
                    buffer.append(TextFormat.format("Bậc quan đạt %U", RichText.wrapWithColor(ItemUtil.getOfficialRankName(levelId), 0xFF0000)));
                } else if (this.type == 12) {
                    short mapId = dis.readShort();
                    String mapName = dis.readUTF();
                    buffer.append(TextFormat.format("Tới bản đồ %U", RichText.wrapWithColor(mapName, 0xFF0000)));
                } else if (this.type == 13) {
                    byte month = dis.readByte();
                    byte day = dis.readByte();
                    // The month and day are formatted into an inner string first and then wrapped
                    // in color before the outer template is applied.
                    buffer.append(TextFormat.format("Tới %U ", RichText.wrapWithColor(TextFormat.format("Tháng %U ngày %U", new String[]{month + "", day + ""}), 0xFF0000)));
                } else if (this.type == 14) {
                    byte hour = dis.readByte();
                    byte minute = dis.readByte();
                    buffer.append(TextFormat.format("Tới %U ", RichText.wrapWithColor(TextFormat.format("%U giờ %U phút", new String[]{hour + "", minute + ""}), 0xFF0000)));
                } else if (this.type == 15) {
                    // Types 15, 16 and 31 read nothing from the payload but are still only
                    // described when data is non-empty, because of the length check above.
                    buffer.append("Nam");
                } else if (this.type == 16) {
                    buffer.append("Vào bang hội");
                } else if (this.type == 17) {
                    byte bufSkill = dis.readByte();
                    buffer.append(TextFormat.format("Có Buf%U", bufSkill + ""));
                } else if (this.type == 18) {
                    int requiredHp = dis.readInt();
                    buffer.append(TextFormat.format("HP đạt %U", RichText.wrapWithColor(requiredHp + "", 0xFF0000)));
                } else if (this.type == 19) {
                    int requiredMp = dis.readInt();
                    buffer.append(TextFormat.format("MP đạt %U", RichText.wrapWithColor(requiredMp + "", 0xFF0000)));
                } else if (this.type == 20) {
                    short requiredStamina = dis.readShort();
                    buffer.append(TextFormat.format("Thể Lực đạt %U", RichText.wrapWithColor(requiredStamina + "", 0xFF0000)));
                } else if (this.type == 21) {
                    short requiredForce = dis.readShort();
                    buffer.append(TextFormat.format("Sức Mạnh đạt %U", RichText.wrapWithColor(requiredForce + "", 0xFF0000)));
                } else if (this.type == 22) {
                    short requiredWisdom = dis.readShort();
                    buffer.append(TextFormat.format("Trí Lực đạt %U", RichText.wrapWithColor(requiredWisdom + "", 0xFF0000)));
                } else if (this.type == 23) {
                    short requiredAgility = dis.readShort();
                    buffer.append(TextFormat.format("Nhanh Nhẹn đạt %U", RichText.wrapWithColor(requiredAgility + "", 0xFF0000)));
                } else if (this.type == 24) {
                    byte vipLevel = dis.readByte();
                    buffer.append(TextFormat.format("Đạt cấp %U", "VIP" + RichText.wrapWithColor(vipLevel + "", 0xFF0000)));
                } else if (this.type == 26) {
                    byte requiredMembers = dis.readByte();
                    buffer.append(TextFormat.format("Quy mô thành đạt %U", RichText.wrapWithColor(requiredMembers + "", 0xFF0000)));
                } else if (this.type == 27) {
                    byte requiredLevel = dis.readByte();
                    buffer.append(TextFormat.format("Cấp thành đạt %U", RichText.wrapWithColor(requiredLevel + "", 0xFF0000)));
                } else if (this.type == 28) {
                    byte taskId = dis.readByte();
                    buffer.append(TextFormat.format("Hoàn thành nhiệm vụ thành trì %U", RichText.wrapWithColor(taskId + "", 0xFF0000)));
                } else if (this.type == 31) {
                    buffer.append("Thành chủ");
                } else {
                    // Unknown types are logged, yet the method still returns the text built so
                    // far, which is the negation prefix or an empty string.
                    Logger.error((Object) ("Condition.getConditionDesc() ERROR : type = " + this.type));
                }

                result = buffer.toString();
                return result;
            } catch (Exception e2) {
                e2.printStackTrace();
                return result;
            } finally {
                Logger.close(dis);
                Logger.close(input);
            }
        }
        return result;
    }

    /**
     * Updates the kill progress byte of a type-2 condition; other types are ignored. Without reset
     * only a matching monster id changes anything and the new count is clamped; with reset the
     * count becomes zero whatever monsterId is. The payload is rewritten in the same field order
     * so the other readers keep working.
     */
    public final void applyProgress(int monsterId, int killCount, boolean reset, StringBuffer logBuffer) {
        if (this.type == 2) {
            ByteArrayInputStream input = new ByteArrayInputStream(this.data);
            DataInputStream dis = new DataInputStream(input);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // This local is the monster id from the payload and shadows the type field inside
                // this block.
                int type = dis.readShort();
                String name = dis.readUTF();
                byte required = dis.readByte();
                byte currentKills = dis.readByte();
                byte newKills;
                if (!reset) {
                    if (type != monsterId) {
                        // A non-matching monster leaves the payload and logBuffer untouched; the
                        // finally block still closes the streams.
                        return;
                    }
                    int totalKills = currentKills + killCount;
                    // The sum is clamped to the largest signed byte value: stored 120 plus 10
                    // kills gives 130, which is saved as 127.
                    if (totalKills > 127) {
                        totalKills = 127;
                    }
                    newKills = (byte) totalKills;
                    // The progress line is written only for a matching kill, never on reset, and
                    // turns green once the new count reaches the requirement.
                    if (logBuffer != null) {
                        logBuffer.append(RichText.wrapWithColor("Nhiệm vụ: ", 0xFFFF00)).append(name).append(" ").append(RichText.wrapWithColor(newKills + "", newKills >= required ? 0x00FF00 : 0xFF0000)).append("/").append(required).append("\n");
                    }
                } else {
                    newKills = 0;
                }
                dos.writeShort(type);
                dos.writeUTF(name);
                dos.writeByte(required);
                dos.writeByte(newKills);
                // The old payload is replaced only after every field has been written; an
                // IOException leaves it unchanged.
                this.data = baos.toByteArray();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                Logger.close(dis);
                Logger.close(input);
                Logger.close(dos);
                Logger.close(baos);
            }
        }
    }

    /**
     * Appends the player's current count of a type-7 item to logBuffer and never changes the
     * payload. Nothing happens for other types, when GameWorld.currentPlayer is null, or when
     * itemId is not the item this condition names.
     */
    public final void updateHaveItemNum(int itemId, StringBuffer logBuffer) {
        if (this.type == 7) {
            Player3 player = GameWorld.currentPlayer;
            if (player != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(this.data);
                DataInputStream dis = new DataInputStream(input);
                try {
                    int type = dis.readInt();
                    String name = dis.readUTF();
                    byte required = dis.readByte();
                    // The count is taken before the id check, but on a mismatch the method returns
                    // without appending anything.
                    int currentItems = player.getItemCount(itemId);
                    if (type != itemId) {
                        return;
                    }
                    // Produces text such as "  (3/5)", red until the count reaches the
                    // requirement; logBuffer must be non-null here, otherwise the exception is
                    // caught and logged.
                    logBuffer.append("  (").append(RichText.wrapWithColor(currentItems + "", currentItems >= required ? 0x00FF00 : 0xFF0000)).append("/").append(required).append(")");
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                    Logger.log((Object) "Condition.updateHaveItemNum() ERROR!!!");
                }
            }
        }
    }

    public final byte getType() {
        return type;
    }

    /**
     * Builds a condition with the same type and flag and a payload from Logger.copyArray, without
     * rerunning read()'s rewrite, so the copy keeps whatever layout this one has.
     */
    public final Condition copy() {
        Condition copy = new Condition(type);
        copy.negated = negated;
        copy.data = Logger.copyArray(data);
        return copy;
    }

    /**
     * Charges the player what the requirement names: types 3 to 6 subtract the payload amount from
     * an attribute, type 7 consumes items from the bag, and other types read nothing and change
     * nothing. Exceptions, such as a null player for one of these types, are printed and not
     * rethrown.
     */
    public final void applyEffect(Player3 player) {
        ByteArrayInputStream input = new ByteArrayInputStream(this.data);
        DataInputStream dis = new DataInputStream(input);
        try {
            switch (this.type) {
                case 3:
                    // The amount is negated so addAttribute lowers the value; an amount of 200
                    // subtracts 200.
                    player.addAttribute(11, -dis.readInt());
                    break;
                // Attribute 12 is deducted when it covers the amount. Otherwise attribute 11 is
                // deducted, matching the fallback that evaluation accepts for this type.
                case 4:
                    int amount = dis.readInt();
                    player.addAttribute(player.getAttribute(12) >= amount ? 12 : 11, -amount);
                    break;
                case 5:
                    player.addAttribute(13, -dis.readInt());
                    break;
                case 6:
                    // The short amount is widened to int before it is negated and subtracted from
                    // attribute 16.
                    short credit = dis.readShort();
                    player.addAttribute(16, -credit);
                    break;
                case 7:
                    int itemId = dis.readInt();
                    String itemName = dis.readUTF();
                    byte count = dis.readByte();
                    // With no bag the items are not consumed and no error is reported.
                    if (player.bag != null) {
                        player.bag.consumeItemsById(itemId, count);
                    }
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            Logger.close(dis);
            Logger.close(input);
        }
    }
}
