/*
 * Holds one skill or formation as the server describes it, and runs the client flows built around
 * it. Skills are parsed from a PacketBuffer by readSkillInfo, with readSkillStats added for shop
 * entries. Formations are parsed by readFormationSkill, which forces type 4, and buildDescription
 * and getInfoText render both kinds as colored rich text. The static flows cover learning,
 * dropping, downgrading, skill books, formation books, quick slots and auto-battle. Each one sends
 * a request, blocks on MsgHandler.sendAndWait, reads the reply from MsgHandler.getPending in a
 * fixed field order, then updates the current player, pet or bag. While GameWorld.busy is set,
 * learning, dropping and quick-slot edits change local state with no server round trip.
 */
package unnamed;

import java.util.Vector;

public final class Skill
{
    /**
     * Shared, mutable pair read by getRequirementText: index 0 is passed to Entity.getMoneyName
     * and index 1 is the amount shown. With the initial {12, 0} no requirement line appears. The
     * drop flows also pass the whole array to GameWorld.mapStats, and its three results go to
     * Entity.checkMoney before any drop request.
     */
    public static int[] levelRange = { 12, 0 };
    public int skillId;
    /**
     * Total level, bonus included. getLevelText and isBonusOnly subtract levelBonus to get the
     * learned base, while getNameWithLevel prints this total unchanged.
     */
    public byte level;
    /**
     * Not read by readSkillInfo. The learn and drop flows set it from a separate byte, sent only
     * when the reply's isAddSkill flag is true.
     */
    public byte levelBonus;
    public String skillName;
    /**
     * Value 1 means the combat block is absent from the wire data and the area line is left out of
     * the description. Value 4 marks a formation and routes info, drop and auto-battle actions to
     * the formation flows. canUse checks value 3 against broken-weapon stats.
     */
    public byte type;
    public String info;
    public int spCost;
    /**
     * The three cost fields are checked in the order 1, 2, 3 by getMoneyCost, getMoneyType and
     * getMoneyIndex, so the first positive one decides what those three return.
     */
    public int moneyCost1;
    public int moneyCost2;
    public int moneyCost3;
    public int reqJob;
    public short reqLevel;
    public byte animation1;
    public short animation2;
    public short animation3;
    public byte weaponReq;
    public byte skillAtkType;
    /** 技能命中的次数 */
    public int skillAtkHit;
    public byte area;
    public byte position;
    public int useMP;
    /** 消耗HP */
    public int useHP;
    /**
     * A positive value adds a duration row to buildDescription; zero or negative adds nothing.
     */
    public int round;
    /**
     * The first of three parallel effect slots (power, value, status). getPowerValue adds up the
     * values of every slot whose code matches. readSkillInfo reads the code as one byte, while
     * readFormationSkill reads it as a full short.
     */
    public short power1;
    public short powerValue1;
    public byte statusBit1;
    public short power2;
    public short powerValue2;
    public byte statusBit2;
    public short power3;
    public short powerValue3;
    public byte statusBit3;
    /** 阵型index */
    private byte formationType;
    /** 阵型对应的技能index */
    private byte formationSkillId;
    public byte iconIndex;
    /** 阵型对应的队伍人数 */
    private byte teamCount;
    /** 阵型是否设置为默认 */
    public boolean isDefault;
    public static boolean debugMode = false;
    /**
     * Shared instance with every field at its zero or null default. Its fields are public and
     * mutable, so a write through any holder changes it for all of them.
     */
    public static final Skill EMPTY = new Skill();

    /**
     * Builds the colored requirement line shown in the drop confirmations. For levelRange {12, 50}
     * it formats getMoneyName(12) followed by 50. Any amount of zero or less returns the empty
     * string, so the prompt then carries only blank lines.
     */
    private static String getRequirementText()
    {
        int raise = levelRange[1];
        if ((raise <= 0))
            return "";
        return RichText.wrapWithColor(TextFormat.format("Yêu cầu %U", Entity.getMoneyName(levelRange[0]) + raise), 16711680);
    }

    /**
     * Splits the total level into base and bonus. For level 7 and levelBonus 2 it formats "5+2".
     * With no bonus it formats just the total, for example "7".
     */
    public final String getLevelText()
    {
        int levelbase = level - levelBonus;
        if (levelBonus > 0)
        {
            return TextFormat.format(Strings.get(177), levelbase + "+" + levelBonus);
        }
        return TextFormat.format(Strings.get(177), level + "");
    }

    /**
     * 仅技能加成
     */
    public final boolean isBonusOnly()
    {
        // True only when some bonus exists and it covers the whole level. Level 2 with bonus 2
        // gives base 0, so true. Level 3 with bonus 2 gives base 1, so false. Any bonus of zero or
        // less gives false.
        if (levelBonus <= 0)
            return false;
        else if (level - levelBonus > 0)
            return false;
        return true;
    }
	
    /**
     * Reads only the info section, for replies that carry no pricing or requirement fields. The
     * learn, drop and skill-book flows use it to read the skills the server sends back.
     */
    public static Skill readSkillBasic(PacketBuffer msg)
    {
        Skill sk = new Skill();
        readSkillInfo(msg, sk);

        return sk;
    }

    /**
     * The order matters because the buffer is read in sequence: info first, then prices and
     * requirements. doLearnSkill uses this full layout for the next-level shop entry.
     */
    public static Skill readSkill(PacketBuffer msg)
    {
        Skill sk = new Skill();
        readSkillInfo(msg, sk);
        readSkillStats(msg, sk);
        return sk;
    }

    /**
     * Reads the shop fields that follow the info section. Any exception is logged and printed, and
     * the partly filled skill is still returned. The buffer position is then wherever the failed
     * read left it.
     */
    private static Skill readSkillStats(PacketBuffer msg, Skill sk)
    {
        try
        {
            // Masking turns the signed short into 0..65535, so a raw -1 becomes 65535. The third
            // cost is a full signed int and reqLevel a signed byte, so reqLevel ranges from -128
            // to 127.
            sk.spCost = msg.readShort() & 0xFFFF;
            sk.moneyCost1 = msg.readShort() & 0xFFFF;
            sk.moneyCost2 = msg.readShort() & 0xFFFF;
            sk.moneyCost3 = msg.readInt();

            sk.reqJob = msg.readByte();
            sk.reqLevel = (short) msg.readByte();
        } catch (Exception e)
        {
            Logger.log("Skill(Message) is ERROR!!!!!!!!!!");
            e.printStackTrace();
        }
        return sk;
    }

    /**
     * Reads id, level, name, type, info, weapon requirement and the three power/value pairs, then
     * the combat block unless type is 1. As in readSkillStats, an exception is logged and the
     * partial object is returned.
     */
    private static Skill readSkillInfo(PacketBuffer msg, Skill sk)
    {
        try
        {
            sk.skillId = msg.readShort() & 0xFFFF;
            sk.level = msg.readByte();
            sk.skillName = msg.readString();
            sk.type = msg.readByte();
            sk.info = msg.readString();

            sk.weaponReq = msg.readByte();
            sk.power1 = Logger.toUnsigned(msg.readByte());
            sk.powerValue1 = msg.readShort();
            sk.power2 = Logger.toUnsigned(msg.readByte());
            sk.powerValue2 = msg.readShort();
            sk.power3 = Logger.toUnsigned(msg.readByte());
            sk.powerValue3 = msg.readShort();

            // Type 1 skills carry no combat block. Their area, cost, animation and status fields
            // stay 0, which also hides the area line and status suffixes in buildDescription.
            if (sk.type != 1)
            {
                sk.skillAtkType = msg.readByte();
                sk.area = msg.readByte();
                sk.round = msg.readByte();
                // round and skillAtkHit come from signed bytes, so they can be negative.
                // buildDescription prints a "+" only for positive hit counts.
                sk.skillAtkHit = msg.readByte();
                sk.useMP = msg.readShort() & 0xFFFF;
                sk.useHP = msg.readShort() & 0xFFFF;
                sk.animation1 = msg.readByte();
                // Unlike useMP and useHP, the animation shorts are not masked and keep their sign.
                sk.animation2 = msg.readShort();
                sk.animation3 = msg.readShort();
                sk.position = msg.readByte();
                sk.statusBit1 = msg.readByte();
                sk.statusBit2 = msg.readByte();
                sk.statusBit3 = msg.readByte();
            }
        } catch (Exception e)
        {
            Logger.log("Skill(Message) is ERROR!!!!!!!!!!");
            e.printStackTrace();
        }
        return sk;
    }

    /**
     * Copies the fields that readSkillInfo and readSkillStats fill. levelBonus, iconIndex,
     * isDefault and the formation fields are not copied and stay at their defaults in the result.
     * The strings are shared references.
     */
    public final Skill copy()
    {
        Skill sk = new Skill();
        sk.skillId = skillId;
        sk.level = level;
        sk.skillName = skillName;
        sk.type = type;
        sk.info = info;

        sk.spCost = spCost;
        sk.moneyCost1 = moneyCost1;
        sk.moneyCost2 = moneyCost2;
        sk.moneyCost3 = moneyCost3;
        sk.reqJob = reqJob;
        sk.reqLevel = reqLevel;

        sk.animation1 = animation1;
        sk.animation2 = animation2;
        sk.animation3 = animation3;
        sk.weaponReq = weaponReq;
        sk.skillAtkType = skillAtkType;
        sk.skillAtkHit = skillAtkHit;
        sk.area = area;
        sk.position = position;
        sk.useMP = useMP;
        sk.useHP = useHP;
        sk.round = round;
        sk.power1 = power1;
        sk.powerValue1 = powerValue1;
        sk.statusBit1 = statusBit1;
        sk.power2 = power2;
        sk.powerValue2 = powerValue2;
        sk.statusBit2 = statusBit2;
        sk.power3 = power3;
        sk.powerValue3 = powerValue3;
        sk.statusBit3 = statusBit3;
        return sk;
    }

    /**
     * The weapon type argument has no effect; the stored attack type is always returned.
     */
    public final int getAtkType(int weapontype)
    {
        return ((int) skillAtkType);
    }

    /**
     * Returns the first positive cost in the order 1, 2, 3. Costs (0, 300, 50) give 300, and all
     * zeros give 0. getMoneyType and getMoneyIndex use the same order and must be kept in step
     * with this method.
     */
    public final int getMoneyCost()
    {
        if (moneyCost1 > 0)
            return moneyCost1;
        else if (moneyCost2 > 0)
            return moneyCost2;
        else if (moneyCost3 > 0)
            return moneyCost3;
        return 0;
    }

    /**
     * Maps the chosen cost to the ids 11, 12 or 13, which buildDescription passes to
     * Entity.getMoneyName for the same three costs. With no positive cost it still returns 13.
     */
    public final int getMoneyType()
    {
        if (moneyCost1 > 0)
            return 11;
        else if (moneyCost2 > 0)
            return 12;
        else if (moneyCost3 > 0)
            return 13;
        return 13;
    }

    /**
     * Zero-based position of the chosen cost, in the same order. With no positive cost it falls
     * back to 2, matching getMoneyType's fallback of 13.
     */
    public final int getMoneyIndex()
    {
        if (moneyCost1 > 0)
            return 0;
        else if (moneyCost2 > 0)
            return 1;
        else if (moneyCost3 > 0)
            return 2;
        return 2;
    }

    /**
     * Adds up each slot whose code equals type. With power1 = 5 and value 10, and power3 = 5 and
     * value 4, the result is 14. With no matching slot it is 0. The sum is held in an int, so
     * adding several shorts cannot overflow.
     */
    public final int getPowerValue(int type)
    {
        int value = 0;
        if (power1 == type)
            value += powerValue1;

        if (power2 == type)
            value += powerValue2;

        if (power3 == type)
            value += powerValue3;

        return value;
    }

    /**
     * True when any of the three codes is 80 or 97. The slots are checked in order and the first
     * hit returns.
     */
    public final boolean hasPowerFlag()
    {
        if (power1 == 80 || power1 == 97)
            return true;
        else if (power2 == 80 || power2 == 97)
            return true;
        else if (power3 == 80 || power3 == 97)
            return true;
        return false;
    }

    /**
     * Needs a surplus of one: with useHP 50, stat 2 must be at least 51, so exactly 50 fails. A
     * skill with useHP of zero or less passes even for a null player, while a null player fails
     * any positive cost.
     */
    public final boolean hasEnoughHp(Player3 p)
    {
        if (useHP <= 0)
            return true;
        if (p == null)
            return false;
        int cur_hp = p.getStat(2);
        if (cur_hp >= useHP + 1)
            return true;
        return false;
    }

    /**
     * Prints the total level, bonus included, unlike getLevelText's base+bonus split.
     */
    public final String getNameWithLevel()
    {
        return RichText.wrapWithColor(skillName, 16776960) + " (" + TextFormat.format(Strings.get(177), level + "") + ")";
    }

    /** 获得描述 */
    public final String getDescription(boolean simple)
    {
        // The flag is ignored; the result always equals buildDescription(false, -1).
        return buildDescription(false, -1);
    }

    /**
     * Builds the text in this order: the purchase block (only when buy is true), the name and type
     * line, the area and attack-type line (unless type 1), the effect rows, and finally info. The
     * effect rows are gathered in base and laid out by TextFormat.buildLines with width persize.
     * Callers pass -1 for no width and Tooltip.maxWidth for dialogs.
     */
    public final String buildDescription(boolean buy, int persize)
    {
        StringBuffer buf = new StringBuffer();
        // Each element of base is an Object[2] of {row text, Integer color or null}, the pair form
        // that TextFormat.buildLines receives.
        Vector base = new Vector(), vipInfo = null;
        if (buy)
        {
            String moneystr = "";
            // Each positive cost adds its own colored segment, so a skill priced in two currencies
            // lists both. The whole block is dropped when moneystr stays empty.
            if (moneyCost1 > 0)
            {
                moneystr += RichText.wrapWithColor(" " + Entity.getMoneyName(11) + moneyCost1, 16776960);
            }
            if (moneyCost2 > 0)
            {
                moneystr += RichText.wrapWithColor(" " + Entity.getMoneyName(12) + moneyCost2, 10144511);
            }
            if (moneyCost3 > 0)
            {
                moneystr += RichText.wrapWithColor(" " + Entity.getMoneyName(13) + moneyCost3, 12867346);
            }
            if (!Logger.isEmpty(moneystr))
                buf.append(TextFormat.format("Tiêu: %U", moneystr + '\n'));
            if (spCost > 0)
            {
                buf.append(TextFormat.format("Điểm kĩ năng tiêu hao: %U điểm\n", spCost + ""));
            }
            String jobStr = "";
            // reqJob is narrowed to a byte for ItemUtil.getJobName. Job and level parts are joined
            // into one requirement line, and only non-zero values are shown.
            if (reqJob != 0)
                jobStr += TextFormat.format(" Phái %U", ItemUtil.getJobName((byte) reqJob));
            if (reqLevel != 0)
                jobStr += TextFormat.format(" Cấp %U", reqLevel + "");
            if (!Logger.isEmpty(jobStr))
                buf.append(TextFormat.format("Yêu cầu: %U", jobStr + "\n"));
        }
        // A skill without a name also loses the type label on this line.
        if (skillName != null)
        {
            buf.append(getNameWithLevel());
            buf.append("    " + ItemUtil.getSkillTypeName(type));
            buf.append("\n");
        }
        if (type != 1)
        {
            buf.append(ItemUtil.getAreaName((int) area));
            buf.append("    " + ItemUtil.getAttackTypeName(skillAtkType) + "\n");
        }
        // Slot rule: a non-zero code with a non-zero value gives the power text, plus ", status"
        // when a status is set. A non-zero code with value 0 shows the status alone, and only if
        // one is set. A zero code shows nothing, even when statusBit1 is set.
        if (power1 != 0)
        {
            if (powerValue1 != 0)
            {
                String bname = ItemUtil.getPowerText(power1, powerValue1, this);
                if (statusBit1 != 0)
                    bname += "," + ItemUtil.getStatusName(statusBit1);
                base.addElement(new Object[]
                            {
                                bname, new Integer(65280)
                            });
            } else
            {
                if (statusBit1 != 0)
                    base.addElement(new Object[]
                                {
                                    ItemUtil.getStatusName(statusBit1), new Integer(65280)
                                });
            }
        }
        // Same rule as slot 1; the three blocks must be changed together.
        if (power2 != 0)
        {
            if (powerValue2 != 0)
            {
                String bname = ItemUtil.getPowerText(power2, powerValue2, this);
                if (statusBit2 != 0)
                    bname += "," + ItemUtil.getStatusName(statusBit2);
                base.addElement(new Object[]
                            {
                                bname, new Integer(65280)
                            });
            } else
            {
                if (statusBit2 != 0)
                    base.addElement(new Object[]
                                {
                                    ItemUtil.getStatusName(statusBit2), new Integer(65280)
                                });
            }
        }
        // Same rule as slot 1, applied to the third slot.
        if (power3 != 0)
        {
            if (powerValue3 != 0)
            {
                String bname = ItemUtil.getPowerText(power3, powerValue3, this);
                if (statusBit3 != 0)
                    bname += "," + ItemUtil.getStatusName(statusBit3);
                base.addElement(new Object[]
                            {
                                bname, new Integer(65280)
                            });
            } else
            {
                if (statusBit3 != 0)
                    base.addElement(new Object[]
                                {
                                    ItemUtil.getStatusName(statusBit3), new Integer(65280)
                                });
            }
        }
        if (round > 0)
        {
            base.addElement(new Object[]
                        {
                            (TextFormat.format("Kéo dài %U hiệp", round + "")), null
                        });
        }
        // Any non-zero count is shown. A count of 2 prints "+2", and -1 prints "-1" because the
        // minus comes from the int itself.
        if (skillAtkHit != 0)
        {
            String plus = skillAtkHit > 0 ? "+" : "";
            base.addElement(new Object[]
                        {
                            (TextFormat.format("Lần Tấn Công: %U", plus + (skillAtkHit))), null
                        });
        }
        String useStr = "";
        // MP and HP costs share one row; a skill that costs neither gets no cost row.
        if (useMP != 0)
        {
            useStr += " " + TextFormat.format("%U MP", useMP + "");
        }
        if (useHP != 0)
        {
            useStr += " " + TextFormat.format("%U HP", useHP + "");
        }
        if (!Logger.isEmpty(useStr))
        {
            base.addElement(new Object[]
                        {
                            (TextFormat.format("Kĩ năng tiêu ehao: %U", useStr)), null
                        });
        }
        if (weaponReq > 0)
        {
            String weaponStr = TextFormat.format("Hạn chế vũ khí: %U", ItemUtil.getWeaponReqName(weaponReq));
            // This reads GameWorld.currentPlayer directly, so it needs a logged-in player. A requirement
            // the player does not meet is shown in red.
            if (!matchesWeaponReq(GameWorld.currentPlayer.getStat(71), GameWorld.currentPlayer.getStat(72), this))
            {
                base.addElement(new Object[]
                            {
                                weaponStr, new Integer(16711680)
                            });
            } else
            {
                base.addElement(new Object[]
                            {
                                weaponStr, null
                            });
            }
        }
        // The effect rows are laid out before info is added, so info is not wrapped to persize.
        // The result ends with info followed by a line break.
        buf.append(TextFormat.buildLines(base, persize));
        Vector vec = new Vector();
        if (info != null)
        {
            buf.append(info + "\n");
        }
        return buf.toString();
    }

    /**
     * Debug dump of the wire fields, one per line. levelBonus and the formation fields are not
     * included.
     */
    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("id:" + skillId + "\n");
        sb.append("level:" + level + "\n");
        sb.append("name:" + skillName + "\n");
        sb.append("type:" + type + "\n");
        sb.append("info:" + info + "\n");

        sb.append("sp:" + spCost + "\n");
        sb.append("money1:" + moneyCost1 + "\n");
        sb.append("money2:" + moneyCost2 + "\n");
        sb.append("money3:" + moneyCost3 + "\n");
        sb.append("reqJob:" + reqJob + "\n");
        sb.append("reqLevel:" + reqLevel + "\n");

        sb.append("anime1:" + animation1 + "\n");
        sb.append("anime2:" + animation2 + "\n");
        sb.append("anime3:" + animation3 + "\n");
        sb.append("skillAtkType:" + skillAtkType + "\n");
        sb.append("skillAtkHit:" + skillAtkHit + "\n");
        sb.append("area:" + area + "\n");
        sb.append("position:" + position + "\n");
        sb.append("useMP:" + useMP + "\n");
        sb.append("useHP:" + useHP + "\n");
        sb.append("round:" + round + "\n");
        sb.append("power1:" + power1 + "\n");
        sb.append("powerValue1:" + powerValue1 + "\n");
        sb.append("statusBit1:" + statusBit1 + "\n");
        sb.append("power2:" + power2 + "\n");
        sb.append("powerValue2:" + powerValue2 + "\n");
        sb.append("statusBit2:" + statusBit2 + "\n");
        sb.append("power3:" + power3 + "\n");
        sb.append("powerValue3:" + powerValue3 + "\n");
        sb.append("statusBit3:" + statusBit3 + "\n");
        return sb.toString();
    }

    /**
     * Checks are made in order: MP, then HP, then (for job 3 only) weapons. The first failure
     * writes one message to err and returns false, and err may be null. A null player or skill
     * returns false and writes nothing.
     */
    public static boolean canUse(Player3 p, Skill sk, StringBuffer err)
    {
        if (p == null || sk == null)
            return false;

        // Equal values pass here: useMP 20 with stat 3 at 20 is enough, whereas hasEnoughHp needs
        // one point more than useHP.
        if (p.getStat(3) < sk.useMP)
        {
            if (err != null)
                err.append("MP không đủ");
            return false;
        }
        if (!sk.hasEnoughHp(p))
        {
            if (err != null)
                err.append("HP không đủ");
            return false;
        }

        // Only job 3 gets weapon checks. Any other job passes whatever weaponReq says.
        if (p.getJob() == 3)
        {
            int weapon1 = p.getStat(71);
            int weapon2 = p.getStat(72);

            if (sk.type == 3)
            {
                // Type 3 is refused when both weapon stats are -400, or when one is -400 and the
                // other is -1. (-400, 5) passes this test and goes on to matchesWeaponReq.
                if ((weapon1 == -400 && weapon2 == -400)
                            || (weapon1 == -400 && weapon2 == -1)
                            || (weapon1 == -1 && weapon2 == -400))
                {
                    if (err != null)
                        err.append("Vũ khí hỏng");
                    return false;
                }
            }
            if (!matchesWeaponReq(weapon1, weapon2, sk))
            {
                if (err != null)
                    err.append("Vũ khí không hợp");
                return false;
            }
        }
        return true;
    }

    /**
     * Maps weaponReq to ItemUtil predicates applied to both weapon values. Value 0 accepts
     * anything, and most cases test one predicate. Cases 1 to 5 accept any of several predicates,
     * and cases 6 and 21 need two at once. Cases 7, 10 and 15 compare both values to a literal.
     * Values outside 0..22 match no case and give false.
     */
    public static boolean matchesWeaponReq(int w1, int w2, Skill sk)
    {
        switch (sk.weaponReq)
        {
            case 0:
            {
                return true;
            }
            case 1:
            {
                // Any one of the five predicates is enough.
                if (ItemUtil.weaponFitsReq18(w1, w2) || ItemUtil.weaponFitsReq20(w1, w2)
                            || ItemUtil.weaponFitsReq9(w1, w2) || ItemUtil.weaponFitsReq1Extra(w1, w2)
                            || ItemUtil.weaponFitsReq13(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 2:
            {
                if (ItemUtil.weaponFitsReq6Extra(w1, w2) || ItemUtil.weaponFitsReq21Extra(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 3:
            {
                if (ItemUtil.weaponFitsReq8(w1, w2) || ItemUtil.weaponFitsReq11(w1, w2)
                            || ItemUtil.weaponFitsReq12(w1, w2) || ItemUtil.weaponFitsReq13(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 4:
            {
                if (ItemUtil.weaponFitsReq14(w1, w2) || ItemUtil.weaponFitsReq17(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 5:
            {
                if (ItemUtil.weaponFitsReq5Extra(w1, w2) || ItemUtil.weaponFitsReq18(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 6:
            {
                // Both predicates must hold, unlike the alternatives in cases 1 to 5.
                if (ItemUtil.weaponFitsReq5Extra(w1, w2) && ItemUtil.weaponFitsReq6Extra(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 7:
            {
                // Both weapon values must equal 13; a single matching one fails.
                if (w1 == 13 && w2 == 13)
                {
                    return true;
                }
                break;
            }
            case 8:
            {
                if (ItemUtil.weaponFitsReq8(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 9:
            {
                if (ItemUtil.weaponFitsReq9(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 10:
            {
                if (w1 == 15 && w2 == 15)
                {
                    return true;
                }
                break;
            }
            case 11:
            {
                if (ItemUtil.weaponFitsReq11(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 12:
            {
                if (ItemUtil.weaponFitsReq12(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 13:
            {
                if (ItemUtil.weaponFitsReq13(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 14:
            {
                if (ItemUtil.weaponFitsReq14(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 15:
            {
                if (w1 == 21 && w2 == 21)
                {
                    return true;
                }
                break;
            }
            case 16:
            {
                if (ItemUtil.weaponFitsReq16(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 17:
            {
                if (ItemUtil.weaponFitsReq17(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 18:
            {
                if (ItemUtil.weaponFitsReq18(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 19:
            {
                if (ItemUtil.weaponFitsReq19(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 20:
            {
                if (ItemUtil.weaponFitsReq20(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 21:
            {
                if (ItemUtil.weaponFitsReq5Extra(w1, w2) && ItemUtil.weaponFitsReq21Extra(w1, w2))
                {
                    return true;
                }
                break;
            }
            case 22:
            {
                if (ItemUtil.weaponFitsReq22(w1, w2))
                {
                    return true;
                }
                break;
            }
        }
        // Reached when the case's test failed or weaponReq matched no case.
        return false;
    }

    /*
   @param
       usetype false,给player用，  true,给pet用
       pet  usetype is true 时 pet 不能为空
       petitem  usetype is true 时 ，不能为空
    */
    public static boolean doUseLearnSkillItem(UiHandler ui, GameItem item, boolean usetype, Pet pet, GameItem petitem)
    {
        // Uses two round trips. Message 14007 asks the server what the item would teach, and a
        // confirmation with the next-level description is shown. Only after a yes does message
        // 14008 perform the learn, and its reply updates the pet or player, the bag and the UI.
        // True is returned only when the whole flow completes.
        Player3 player = GameWorld.currentPlayer;
        if (player == null)
        {
            return false;
        }
        PlayerBag useBag = player.bag;
        if (useBag == null)
        {
            return false;
        }
        // The safe lock is checked before any packet is built, so a refusal sends nothing.
        if (false == SafeLock.verifySafeLock())
        {
            return false;
        }

        if (ui != null && item != null)
        {
            PacketBuffer msg, rec;

            msg = new PacketBuffer(14007);
            msg.writeByte((byte) item.subType);
            // -1 targets the player. For a pet it is the pet item's subType, and the same value is
            // written into both requests so the server sees one target.
            short slotPos = -1;
            if (usetype)
            {
                // Pet use needs both the pet and its item. Without them a warning is shown and
                // nothing is sent.
                if (pet == null || petitem == null)
                {
                    UiHandler.openWarningDialog("Vào giao diện chi tiết trân thú sử dụng!");
                    return false;
                }
                slotPos = petitem.subType;
            }
            msg.writeShort(slotPos);
            Logger.log("Skill.doUseLearnSkillItem() useItem.slotPos = " + item.subType + " ,petslotpos = " + slotPos + "\n");
            if (!MsgHandler.sendAndWait(msg))
            {
                return false;
            }
            rec = MsgHandler.getPending();
            if (rec == null)
            {
                return false;
            }
            StringBuffer sf = new StringBuffer();
            // The preview reply is read in a fixed order: newSp, jobid, needsp, skillid,
            // skilllevel, then a count. newSp and jobid are only logged.
            int newSp = rec.readInt();
            byte jobid = rec.readByte();
            int needsp = rec.readInt();
            short skillid = rec.readShort();
            byte skilllevel = rec.readByte();

            // A next-level skill follows only when the count is positive, in the basic layout.
            // Without it the prompt's name slot is left blank.
            byte size = rec.readByte();
            Skill nextSkill = null;
            if (size > 0)
            {
                nextSkill = Skill.readSkillBasic(rec);
            }
            Logger.log("Skill.doUseLearnSkillItem() newSP = " + newSp + " ,jobid = " + jobid + " ,needsp= " + needsp + " ,skillid= " + skillid + " ,skilllevel= " + skilllevel + " ,size = " + size + "\n");

            String prestr = Strings.get(214);
            if (usetype)
            {
                prestr = Strings.get(77);
            }
            // Level 1 uses the learn-new-skill wording with name and level. Any other level uses
            // the upgrade wording, with the name and the target level as a number.
            if (skilllevel == 1)
            {
                sf.append(TextFormat.format("%U sẽ học kĩ năng mới /cffff00%U/p, cần tiêu hao %Usp, tiếp tục không?\n", new String[]
                            {
                                prestr, nextSkill != null ? nextSkill.getNameWithLevel() : "", needsp + ""
                            }));
            } else
            {
                sf.append(TextFormat.format("%U có /cffff00%U/p thăng cấp lên /cffff00%U/p, cần tiêu hao %Usp, tiếp tục không?\n", new String[]
                            {
                                prestr, nextSkill != null ? nextSkill.skillName : "", skilllevel + "", needsp + ""
                            }));
            }
            if (nextSkill != null)
            {
                int ltype = 0;
                sf.append(nextSkill.buildDescription(false, -1));
            }
            // Only the result 10 proceeds. Any other value returns before the second request, so
            // nothing is learned.
            short yn = UiHandler.selectOption(Strings.get(15), sf.toString(), 6);
            if (yn != 10)
            {
                return false;
            }

            // Handlers of any type other than 0 or 1 are marked ready before the learn request is
            // sent.
            short type = ui.getType();
            if (type != 0 && type != 1)
            {
                ui.markReady();
            }

            // skillid and skilllevel come from the preview reply, not from the item. The skill id
            // is widened to an int here although it arrived as a short.
            msg = new PacketBuffer(14008);
            msg.writeInt(skillid);
            msg.writeByte(skilllevel);
            msg.writeBoolean(true);
            msg.writeByte((byte) item.subType);
            msg.writeShort(slotPos);
            if (!MsgHandler.sendAndWait(msg))
            {
                return false;
            }
            rec = MsgHandler.getPending();
            if (rec == null)
            {
                return false;
            }

            // The learn reply order is: nowsp, the basic skill, the isAddSkill flag, the bonus
            // byte (only when the flag is set), the deleted count, then the bag slot. Skipping the
            // bonus byte would shift every later read.
            int nowsp = rec.readInt();
            Skill learnskill = Skill.readSkillBasic(rec);
            boolean isAddSkill = rec.readBoolean();
            Logger.log("PlayerInfoUIAction.doUseLearnSkillItem() nowsp = " + nowsp + " ,isAddSkill == " + isAddSkill + "\n");
            byte levelBonus =0;
            if (isAddSkill)
            {
                learnskill.levelBonus = rec.readByte();
                levelBonus = learnskill.levelBonus;
            }
            // The same reply updates either the pet or the player, chosen by usetype. Both get the
            // new skill, the new SP and a state refresh.
            if (usetype)
            {
                pet.updateSkill(learnskill);
                pet.skillPoints = nowsp;
                pet.refreshSkillState();
            } else
            {
                player.updateSkill(learnskill);
                player.skillPoints = nowsp;
                player.refreshSkillState();
            }
            UiHandler.refreshEquipmentPanel(UiHandler.findById(36), false);
            // The bag slot to reduce comes from the server, not from item.subType. A count of zero
            // or less leaves the bag unchanged.
            byte itemdelnum = rec.readByte();
            short itemsolotPos = rec.readShort();
            Logger.log("PlayerInfoUIAction.doUseLearnSkillItem() itemdelnum = " + itemdelnum + " ,itemsolotPos = " + itemsolotPos + "\n");
            Logger.log("PlayerInfoUIAction.doUseLearnSkillItem() useItem = " + item.subType + " ,useItem.num = " + item.slot + "\n");
            if (itemdelnum > 0)
            {
                useBag.reduceItemCount(itemsolotPos, itemdelnum);
            }

            // The parent is sent code 50, then the UI found by id 2 is redrawn from the current
            // player.
            UiHandler root = ui.getParent();
            if (root != null)
            {
                root.notifyHandler(50);
            }
            ui = UiHandler.findById(2);
            UiHandler.updatePlayerEquipUI(ui, GameWorld.currentPlayer, false);
            String appendstr = "";
            // With a bonus, a header such as "name(5+2)" is added for level 7 and bonus 2, ahead
            // of the full description.
            if (levelBonus > 0)
            {
                appendstr = RichText.wrapWithColor(learnskill.skillName + "(" + (learnskill.level - levelBonus) + "+" + levelBonus + ")", 65280) + "\n";
            }
            UiHandler.openWarningDialog(appendstr + learnskill.buildDescription(false, -1));
            return true;
        }
        return false;
    }

    /**
     * Dispatches by optype: -1 closes, 11019 shows info, 11020 drops or forgets, 11021 learns,
     * 11022 toggles the quick slot, 11039 sets auto-battle or the default formation. Any other
     * value returns false. When dealed ends up true the caller is sent code 109. Learning returns
     * early and notifies the parent itself.
     */
    public static boolean handleSkillOperation(UiHandler caller, Player3 p3, Skill sk, int optype)
    {
        if (caller == null || p3 == null || sk == null)
            return false;
        boolean dealed = false;
        if (optype == -1)
        {
            //操作：关闭
            dealed = false;
        } else if (optype == 11019)
        {
            //操作：查看信息
            if (sk.type == 4)
            {
                UiHandler.openWarningDialog(sk.getInfoText());
            } else
            {
                UiHandler.openDialog("Thông tin kĩ năng", sk.buildDescription(false, Tooltip.maxWidth), 6, true);
            }
            dealed = false;
        } else if (optype == 11020)
        {
            //操作：遗弃技能  
            if (sk.type != 4)
            {
                // Only opens the drop menu, so dealed stays false. The drop itself happens later
                // in handleDialogChoice.
                showDropDialog(p3, sk, caller, false);
            } else
            {
                dealed = forgetFormation(p3, sk);
            }
        } else if (optype == 11021)
        {
            //操作：学习技能
            Skill newSkill = doLearnSkill(caller, sk, p3);
            boolean learned = newSkill != null;
            // The shop is drawn again, its row showing the level that doLearnSkill put there. The
            // parent is notified only after a successful learn.
            UiHandler.refreshEquipmentPanel(caller, false);
            if (caller.getParent() != null && learned)
            {
                caller.getParent().notifyHandler(109);
            }
            return learned;

        } else if (optype == 11022)
        {
            //操作：主界面快捷技能
            dealed = false;
            // The action toggles: a skill not yet in the slot list is added, and one already there
            // is removed.
            boolean isadd = p3.findSkillIndex(sk.skillId) < 0;
            // When busy, only local slots change, and success means a non-negative index.
            // Otherwise the local change happens only after sendAndWait succeeds. The reply is not
            // read, and the index returned by add or remove is ignored.
            if (GameWorld.busy)
            {
                int index = -1;
                if (isadd)
                {
                    index = p3.addSkillSlot(sk.skillId);
                } else
                {
                    index = p3.removeSkillSlot(sk.skillId);
                }
                if (index >= 0)
                {
                    dealed = true;
                }
            } else
            {
                PacketBuffer msg = MsgHandler.createAutoSkillMsg(p3, sk.skillId, isadd);
                if (MsgHandler.sendAndWait(msg))
                {
                    if (isadd)
                    {
                        p3.addSkillSlot(sk.skillId);
                    } else
                    {
                        p3.removeSkillSlot(sk.skillId);
                    }
                    dealed = true;
                }
            }

        } else if (optype == 11039)
        {
            //操作：自动战斗
            if (sk.type == 4)
            {
                dealed = setDefaultFormation(p3, sk);
            } else if (p3.autoSkillId == sk.skillId)
            {
                PacketBuffer msg = new PacketBuffer(14010);
                byte ischildPet = 0;
                if (p3!=null&&p3.getJob()==4)
                {
                    ischildPet = 1;
                }
                msg.writeByte(ischildPet);
                if (!MsgHandler.sendAndWait(msg))
                {
                    return false;
                }
                // Only a non-null reply is required; its contents are not read before the local
                // change.
                PacketBuffer rec = MsgHandler.getPending();
                if (rec == null)
                {
                    return false;
                }
                p3.autoSkillId = -1;
                dealed = true;
                UiHandler.openWarningDialog("Đã hủy cài kĩ năng tự động chiến đấu.");
            } else
            {
                PacketBuffer msg = new PacketBuffer(14009);
                byte ischildPet = 0;
                if (p3!=null&&p3.getJob()==4)
                {
                    ischildPet = 1;
                }
                msg.writeByte(ischildPet);
                msg.writeInt(sk.skillId);
                if (!MsgHandler.sendAndWait(msg))
                {
                    return false;
                }
                PacketBuffer rec = MsgHandler.getPending();
                if (rec == null)
                {
                    return false;
                }
                p3.autoSkillId = sk.skillId;
                dealed = true;
                UiHandler.openWarningDialog(TextFormat.format("Mi đã cài đặt /cffff00%U/p thành kĩ năng tự động chiến đấu, trong chiến đấu sử dụng tự động chiến đấu sẽ tự động dùng kĩ năng này.", sk.skillName));
            }
        }
        if (dealed)
        {
            caller.notifyHandler(109);
        }
        return dealed;
    }

    /**
     * Builds the drop and options menu with Strings.get(4) as its first entry. When forceopen is
     * true the existing window is refreshed in place, which is how handleDialogChoice reopens it.
     * With forceopen and no skill, the caller is only marked ready.
     */
    public static void showDropDialog(Player3 p3, Skill sk, UiHandler caller, boolean forceopen)
    {
        if (forceopen && sk == null)
        {
            if (caller != null)
                caller.markReady();
            return;
        }
        if (p3 == null || caller == null || sk == null)
            return;

        Vector names = new Vector();
        boolean candrop = true;
      
        // Dropping is blocked when caller type 52 shows someone other than the current companion,
        // when type 3 shows someone other than the current player, and always for type 127. Types
        // 52 and 3 need GameWorld.currentPlayer to be set.
        if (caller.getType() == 52 && GameWorld.currentPlayer.getCompanion() != p3)
        {
            candrop = false;
        }
        else if (caller.getType() == 3  && GameWorld.currentPlayer != p3)
        {
            candrop = false;
        }
        else if (caller.getType() == 127 )
        {
            candrop = false;
        }
        names.addElement(Strings.get(4));
        if (candrop && sk.type != 4)
        {
            // The one-level entry needs level 2 or higher; a level 1 skill offers only the
            // drop-all entry. The label keeps its trailing space because handleDialogChoice
            // matches it exactly.
            if (sk.level > 1)
                names.addElement("Hủy 1 cấp ");
            names.addElement("Hủy tất cả");
        }
        // Either way the pair {p3, sk} is attached as the menu's context object.
        if (forceopen)
        {
            UiHandler.refreshWindow(caller, sk.buildDescription(false, Tooltip.maxWidth), Logger.toStringArray(names), new Object[]
                        {
                            p3, sk
                        });
        } else
        {
            UiHandler.createNamedMenu(sk.buildDescription(false, Tooltip.maxWidth), Logger.toStringArray(names), new Object[]
                        {
                            p3, sk
                        }, UIAction.getInstance(), (byte) 44, caller);
        }
    }

    /**
     * Chooses the action by the exact label text, so labels must match those added in
     * showDropDialog. After the action, the parent is sent code 109 if anything changed. The menu
     * is then reopened with the skill fetched again through p3.getSkill, and if that returns null
     * only the menu is marked ready.
     */
    public static void handleDialogChoice(Player3 p3, Skill sk, UiHandler menuui, String name)
    {
        if (p3 == null || sk == null || menuui == null)
            return;
        UiHandler caller = menuui.getParent();
        if (caller == null)
            return;
        boolean refresh = false;
        // name must be non-null, since equals is called on it.
        if (name.equals("Hủy tất cả"))
        {
            //确定是否真的 放弃技能
            refresh = doDropSkill(sk, p3);
        } else if (name.equals("Hủy 1 cấp "))
        {
            //降级
            refresh = doDropSkillOneLevel(sk, p3);
        } else if (name.equals(Strings.get(11)) || name.equals(Strings.get(12)))
        {
            if (sk.type == 4)
            {
                refresh = setDefaultFormation(p3, sk);
            } else
            {
                // menuui is passed as the caller, so a successful toggle notifies menuui inside
                // handleSkillOperation and then the parent here as well.
                refresh = handleSkillOperation(menuui, p3, sk, 11022);
            }
        } else if (name.equals("Cài tự động chiến đấu") || name.equals("Đóng tự động chiến đấu"))
        {
            refresh = handleSkillOperation(menuui, p3, sk, 11039);
        } else if (name.equals("Lãng quên"))
        {
            refresh = forgetFormation(p3, sk);
        }

        if (refresh)
            caller.notifyHandler(109);
        showDropDialog(p3, p3.getSkill(sk.skillId), menuui, true);
    }

    /** 遗弃技能
     */
    private static boolean doDropSkill(Skill sk, Player3 p3)
    {
        // Order: safe lock, confirmation, money check, then a local removal (when busy) or a
        // server request. The server reply may carry a replacement skill, which updates the skill
        // in place; otherwise the skill is removed. SP, money and the panel are refreshed after
        // either outcome.
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        if (p3 == null || sk == null)
        {
            return false;
        }
        int selYes = UiHandler.selectOption(Strings.get(13), TextFormat.format("Mi đồng ý hủy  kĩ năng %U sao? %U", new String[]
                    {
                        sk.skillName, "\n" + getRequirementText() + "\n" + sk.buildDescription(false, Tooltip.maxWidth)
                    }), 6);
        // Only the result 20 cancels here; any other value goes ahead. forgetFormation instead
        // proceeds only on 10.
        if (selYes == 20)
        {
            return false;
        }
        // The three values from GameWorld.mapStats go to Entity.checkMoney. A false result stops
        // the flow before any request or local change.
        int[] lr = GameWorld.mapStats(levelRange);
        int playerlevel = lr[0], confirmlevel = lr[1], caselevel = lr[2];
        if (!Entity.checkMoney(playerlevel, confirmlevel, caselevel, false))
            return false;
        boolean dealed = false;
        // When busy, the skill is removed locally with no money or SP change.
        if (GameWorld.busy)
        {
            p3.removeSkill(sk);
            dealed = true;
        } else
        {

            int petType = 0;
            if (p3.getJob() == 4)
            {
                petType = 1;
            }
            PacketBuffer msg = MsgHandler.createDropSkill(sk.skillId, (byte) petType);
            if (!MsgHandler.sendAndWait(msg))
            {
                return false;
            }
            PacketBuffer rec = MsgHandler.getPending();
            if (rec == null)
            {
                return false;
            }
            // The reply order is: skillid, newSP, three money values, the isAddSkill flag, then
            // the optional skill and bonus byte.
            int skillid = rec.readInt();
            int newSP = rec.readInt();
            int boneynum = rec.readInt();
            int itemnum = rec.readInt();
            int itemIndex = rec.readInt();

            Skill nextSkill = null;
            // Looks up the id the server returned, not sk. An unknown id returns false after the
            // request was already sent, and local state is left unchanged.
            Skill findSkill = p3.getSkill(skillid);
            if (findSkill == null)
            {
                Logger.error("PlayerInfoUIAction.doDropSkill() no this skill in player,skillID = " + skillid);
                return false;
            }
            boolean isAddSkill = rec.readBoolean();
            if (isAddSkill)
            {
                nextSkill = Skill.readSkillBasic(rec);
                nextSkill.levelBonus = rec.readByte();
                // A mismatched id is only logged; the replacement is still stored.
                if (nextSkill.skillId != findSkill.skillId)
                {
                    Logger.debug("Skill.doDropSkill() 技能id不一致，" + nextSkill.skillId + "->" + findSkill.skillId);
                }
                p3.updateSkill(nextSkill);
            } else
            {
                p3.removeSkill(findSkill);
            }

            p3.skillPoints = newSP;
            p3.refreshSkillState();
            Entity.setMoney(boneynum, itemnum, itemIndex, null);
            UiHandler.refreshEquipmentPanel(UiHandler.findById(36), false);
            dealed = true;
        }
        return dealed;

    }

    /** 降级
     */
    private static boolean doDropSkillOneLevel(Skill sk, Player3 p3)
    {
        // Same flow, reply layout and busy branch as doDropSkill; only the prompt and the request
        // builder differ.
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        if (p3 == null || sk == null)
        {
            return false;
        }
        int selYes = UiHandler.selectOption(Strings.get(13), TextFormat.format("Mi đồng ý hủy kĩ năng %U/cff0000"+"1 cấp"+"/p chứ?%U", new String[]
                    {
                        sk.skillName, "\n" + getRequirementText() + "\n" + sk.buildDescription(false, Tooltip.maxWidth)
                    }), 6);
        if (selYes == 20)
        {
            return false;
        }
        int[] lr = GameWorld.mapStats(levelRange);
        int playerlevel = lr[0], confirmlevel = lr[1], caselevel = lr[2];
        if (!Entity.checkMoney(playerlevel, confirmlevel, caselevel, false))
            return false;
        boolean dealed = false;
        if (GameWorld.busy)
        {
            p3.removeSkill(sk);
            dealed = true;
        } else
        {

            int petType = 0;
            if (p3.getJob() == 4)
            {
                petType = 1;
            }
            PacketBuffer msg = MsgHandler.createDropSkillOneLevel(sk.skillId, (byte) petType);
            if (!MsgHandler.sendAndWait(msg))
            {
                return false;
            }
            PacketBuffer rec = MsgHandler.getPending();
            if (rec == null)
            {
                return false;
            }
            int skillid = rec.readInt();
            int newSP = rec.readInt();
            int boneynum = rec.readInt();
            int itemnum = rec.readInt();
            int itemIndex = rec.readInt();

            Skill nextSkill = null;
            Skill findSkill = p3.getSkill(skillid);
            if (findSkill == null)
            {
                Logger.error("PlayerInfoUIAction.doDropSkill() no this skill in player,skillID = " + skillid);
                return false;
            }
            boolean isAddSkill = rec.readBoolean();
            if (isAddSkill)
            {
                nextSkill = Skill.readSkillBasic(rec);
                nextSkill.levelBonus = rec.readByte();
                if (nextSkill.skillId != findSkill.skillId)
                {
                    Logger.debug("Skill.doDropSkill() 技能id不一致，" + nextSkill.skillId + "->" + findSkill.skillId);
                }
                p3.updateSkill(nextSkill);
            } else
            {
                p3.removeSkill(findSkill);
            }

            p3.skillPoints = newSP;
            p3.refreshSkillState();
            Entity.setMoney(boneynum, itemnum, itemIndex, null);
            UiHandler.refreshEquipmentPanel(UiHandler.findById(36), false);
            dealed = true;
        }
        return dealed;

    }

    /** 学习技能，失败返回 null */
    private static Skill doLearnSkill(UiHandler caller, Skill sk, Player3 p3)
    {
        // Returns the skill to show after learning, or null on any failure. When busy, it updates
        // locally, rebuilds the shop list and takes the next level from GameWorld.getSkill.
        // Online, it checks the three costs, sends the learn request and branches on the result
        // byte.
        if (!SafeLock.verifySafeLock())
        {
            return null;
        }
        if (caller == null || p3 == null || sk == null)
        {
            return null;
        }
        PagedList page = caller.getPagedList();
        if (page == null)
        {
            return null;
        }
        Skill newSkill = null;
        // Locally, updateSkill must return exactly 1. The next level comes from GameWorld.getSkill
        // for level + 1, and sk itself is used when none exists.
        if (GameWorld.busy)
        {
            int result = p3.updateSkill(sk);
            if (result != 1)
            {
                return null;
            }
            Vector v = GameWorld.getSkillShopItems(GameWorld.noSlot);
            page.setPageObjList(v);
            newSkill = GameWorld.getSkill(sk.skillId, (byte) (sk.level + 1));
            if (newSkill == null)
            {
                newSkill = sk;
            }
        } else
        {
            // All three costs are checked together before sending, so a shortfall in any one stops
            // the learn.
            int cost1 = sk.moneyCost1, cost2 = sk.moneyCost2, cost3 = sk.moneyCost3;
            if (!Entity.checkMoney(cost1, cost2, cost3, false))
            {
                return null;
            }
            PacketBuffer msg = MsgHandler.createLearnSkill(GameWorld.noSlot, sk);
            if (!MsgHandler.sendAndWait(msg))
            {
                return null;
            }
            PacketBuffer rec = MsgHandler.getPending();
            if (rec == null)
            {
                return null;
            }
            // A negative result shows the server's message. 1 means the prices changed: the shop
            // page is reloaded, the caller notified and the player warned. Any other non-zero
            // value fails silently. Only 0 continues.
            byte result = rec.readByte();
            Logger.log("Skill.doLearnSkill() result = " + result);
            if (result < 0)
            {
                UiHandler.openWarningDialog(rec.readString());
                return null;
            }
            if (result == 1)
            {
                //游戏币改变 更新界面
                Object[] dest = GameWorld.fetchSkillShop(GameWorld.noSlot);
                page.setPageObjList((Vector) dest[0]);
                page.pageData = (dest[1]);
                caller.notifyHandler(109);
                String text = "Người quản lý đã điều chỉnh thuế suất khiến giá tiền thay đổi, mời bạn xem!";
                UiHandler.openWarningDialog(text);
                return null;
            } else if (result != 0)
            {
                return null;
            }

            int skillid = rec.readInt();
            int newSP = rec.readInt();
            int boneynum = rec.readInt();
            int itemnum = rec.readInt();
            int itemIndex = rec.readInt();
            Skill findSkill = null, nextSkill = null;
            // A positive count means the next shop level follows, in the full layout with prices,
            // so the shop row can show it.
            byte size = rec.readByte();
            if (size > 0)
            {
                nextSkill = Skill.readSkill(rec);
                Logger.log("PlayerInfoUIAction.doLearnSkill() nextSkill,id= " + nextSkill.skillId + ",level=" + nextSkill.level);
            }

            int findIndex = -1;
            // SP and money are applied before the list checks, so they stay updated even when a
            // later check returns null.
            p3.skillPoints = newSP;
            Entity.setMoney(boneynum, itemnum, itemIndex, null);
            Vector skillList = page.getPageObjList();
            if (skillList != null)
            {
                // Linear search of the current shop page for the returned id. Null rows are
                // skipped, and the first match wins.
                for (int i = 0; i < skillList.size(); i++)
                {
                    Skill temp = (Skill) skillList.elementAt(i);
                    if (temp == null)
                    {
                        continue;
                    }
                    if (temp.skillId == skillid)
                    {
                        findIndex = i;
                        findSkill = temp;
                        break;
                    }
                }
                // This flag is read only after the search. When it is set, the server's skill and
                // its bonus byte replace the shop row as the object given to updateSkill.
                // Otherwise the shop entry itself is stored in the player.
                boolean isAddSkill = rec.readBoolean();
                if (isAddSkill)
                {
                    findSkill = Skill.readSkillBasic(rec);
                    findSkill.levelBonus = rec.readByte();
                }

                if (findIndex == -1)
                {
                    Logger.debug("PlayerInfoUIAction.doLearnSkill() findIndex == -1 ???");
                    return null;
                }
                if (findSkill == null)
                {
                    Logger.error("PlayerInfoUIAction.doLearnSkill() findSkill == null ,learnSkillID == " + skillid);
                    return null;
                }
                // The player is updated before the next-level id check, so a mismatch returns null
                // with the player already changed.
                p3.updateSkill(findSkill);
                p3.refreshSkillState();
                if (nextSkill != null)
                {
                    if (nextSkill.skillId != findSkill.skillId)
                    {
                        Logger.error("PlayerInfoUIAction.doLearnSkill() nextSkill.id != findSkill.id!! nextSkill.id" + nextSkill.skillId + ",findSkill.id=" + findSkill.skillId);
                        return null;
                    }
                    // Swaps the shop row for the next level at the same index so paging order
                    // stays the same. The caller then redraws the panel.
                    skillList.removeElementAt(findIndex);
                    skillList.insertElementAt(nextSkill, findIndex);
                    newSkill = nextSkill;
                } else
                {
                    newSkill = nextSkill;
                }
            } else
            {
                Logger.error("PlayerInfoUIAction.doLearnSkill() skillList is null!!!!!!!!!!!!");
                return null;
            }
        }

        // A successful learn with no next level falls back to sk. Callers treat any non-null
        // result as success.
        if (newSkill == null)
        {
            newSkill = sk;
        }
        return newSkill;
    }

    /**
     * Handles a skill list pushed by the server. It replaces player.skills, then reads a count
     * byte, that many shorts into skillIds, and finally autoSkillId. Nothing happens if no player
     * is logged in.
     */
    public static void updatePlayerSkill(PacketBuffer msg)
    {
        Logger.log("Skill.updatePlayerSkill() === 服务器推送刷新技能 !!! ");
        if (msg == null)
        {
            Logger.log("Skill.updatePlayerSkill() === msg == null ??");
            return;
        }

        Player3 player = GameWorld.currentPlayer;
        if (player == null)
        {
            return;
        }
        player.skills = MsgHandler.processPlayerSkillMsg(msg, true);
        // A signed byte, so the list holds at most 127 ids.
        byte skilllistsize = msg.readByte();
        player.skillIds = new short[skilllistsize];
        for (int i = 0; i < skilllistsize; i++)
        {
            player.skillIds[i] = msg.readShort();
        }
        player.autoSkillId = msg.readShort();
             
    }

    /**
     * Reads a count byte, then that many formation skills. A count of zero or less returns null
     * rather than an empty Vector, so callers must allow for null.
     */
    public static Vector readFormation(PacketBuffer msg)
    {
        Vector skillList = null;
        byte size = msg.readByte();
        Logger.log("Skill.doGetFormation() === size= " + size);
        if (size > 0)
        {
            skillList = new Vector();
        }
        for (int i = 0; i < size; i++)
        {
            Skill skill = readFormationSkill(msg);
            if (null != skill)
            {
                skillList.addElement(skill);
            }
        }
        return skillList;
    }
	/** 读取阵型技能，type 为 4 */
    public static Skill readFormationSkill(PacketBuffer msg)
    {
        // Formation layout: type, id (as an int), formation skill index, level, name, icon, three
        // full-short power/value pairs, team count, default flag. The type field is then forced to
        // 4, which sends later actions to the formation flows.
        Skill skill = new Skill();
        skill.formationType = msg.readByte();	 //阵型的类型 id
        skill.skillId = msg.readInt();		 //阵型的id
        skill.formationSkillId = msg.readByte();
        skill.level = msg.readByte();
        skill.skillName = msg.readString();
        skill.iconIndex = msg.readByte();
        // Unlike readSkillInfo, codes are read here as full signed shorts and no status bytes
        // follow.
        skill.power1 = msg.readShort();
        skill.powerValue1 = msg.readShort();
        skill.power2 = msg.readShort();
        skill.powerValue2 = msg.readShort();
        skill.power3 = msg.readShort();
        skill.powerValue3 = msg.readShort();
        skill.teamCount = msg.readByte();
        skill.isDefault = msg.readBoolean();
        skill.type = 4;
        Logger.log("Skill.fromByteFormationSkill() ===  ,skill.formationtyep= " + skill.formationType + " ,skill.id= " + skill.skillId + " ,skill.skillId= " + skill.formationSkillId + " ,skill.level= " + skill.level + " ,skill.name= " + skill.skillName + " ,skill.iconIndex= " + skill.iconIndex + " ,skill.power1= "
                    + skill.power1 + " ,skill.powerValue1= " + skill.powerValue1 + " ,skill.power2= " + skill.power2 + " ,skill.powerValue2= " + skill.powerValue2 + " ,skill.power3= " + skill.power3 + " ,skill.powerValue3= " + skill.powerValue3 + " ,skill.teamcount= " + skill.teamCount + " ,skill.isDefault= " + skill.isDefault);
        return skill;
    }

    /**
     * Uses a formation book through message 14012, sent with the bag slot and item id. A negative
     * result shows the server's message. Otherwise one item is removed from that slot, and the
     * returned formation either replaces the entry whose formationType equals the result byte or
     * is appended.
     */
    public static void doUseFormationBookItem(GameItem item, UiHandler ui)
    {
        if (null == item || null == ui)
        {
            return;
        }
        Player3 player = GameWorld.currentPlayer;
        if (null == player)
        {
            return;
        }
        PlayerBag bag = player.bag;
        if (null == bag)
        {
            return;
        }
        if (false == SafeLock.verifySafeLock())
        {
            return;
        }
        Logger.log("Skill.doUseFormationBookItem() === item.slotPos= " + item.subType + " ,item.id= " + item.itemId);
        PacketBuffer msg = new PacketBuffer(14012);
        msg.writeByte((byte) item.subType);
        msg.writeInt(item.itemId);
        if (!MsgHandler.sendAndWait(msg))
        {
            return;
        }
        PacketBuffer rec = MsgHandler.getPending();
        if (rec == null)
        {
            return;
        }
        byte rs = rec.readByte();
        Logger.log("Skill.doUseFormationBookItem() === rs= " + rs);
        if (rs < 0)
        {
            UiHandler.openWarningDialog(rec.readString());
            return;
        }
        // The item is removed before the formation is parsed, using the slot of the item that was
        // sent.
        bag.reduceItemCount(item.subType, 1);
        Skill ret = readFormationSkill(rec);
        //更新阵型
        if (player.formation == null)
        {
            player.formation = new Vector();
        }
        Skill formation = null;
        boolean hasUpdate = false;
        // At most one entry is replaced, the first one whose type matches; without a match the
        // formation is appended.
        for (int id = 0; id < player.formation.size(); id++)
        {
            formation = (Skill) player.formation.elementAt(id);
            if (formation != null && rs == formation.formationType)
            {
                hasUpdate = true;
                player.formation.setElementAt(ret, id);
                break;
            }
        }
        if (false == hasUpdate)
        {
            player.formation.addElement(ret);
        }
        UiHandler.updateMyBag(ui, player);
        UiHandler.openWarningDialog("Học đội hình thành công！");
    }

    /**
     * Sends formationSkillId, or 0 when this formation is already the default. Choosing the
     * current default therefore asks the server to clear it. On success the whole list is replaced
     * from the reply.
     */
    private static boolean setDefaultFormation(Player3 player, Skill sk)
    {
        if (player == null || sk == null)
        {
            return false;
        }
        byte formationType = sk.formationSkillId;
        if (sk.isDefault)
        {
            formationType = 0;
        }
        PacketBuffer msg = new PacketBuffer(14015);
        msg.writeByte(formationType);
        if (!MsgHandler.sendAndWait(msg))
        {
            return false;
        }
        PacketBuffer rec = MsgHandler.getPending();
        if (rec == null)
        {
            return false;
        }
        byte rs = rec.readByte();
        Logger.log("Skill.doSetDefaultFormation() === rs= " + rs);
        if (rs < 0)
        {
            UiHandler.openWarningDialog(rec.readString());
            return false;
        }
        // A reply with no formations leaves player.formation null, as readFormation returns.
        player.formation = readFormation(rec);
        return true;
    }

    /**
     * Order: safe lock, confirmation (only 10 proceeds), then message 14013 with formationSkillId.
     * A negative result shows the server's message. Otherwise the player's formation list is
     * replaced from the reply and a success notice is shown.
     */
    private static boolean forgetFormation(Player3 player, Skill sk)
    {
        if (player == null || sk == null)
        {
            return false;
        }
        if (false == SafeLock.verifySafeLock())
        {
            return false;
        }
        short confirm = UiHandler.selectOption(Strings.get(15), TextFormat.format("Xác nhận lãng quên /cFF0000%U/p ？", sk.skillName), 3);
        if (confirm != 10)
        {
            return false;
        }
        byte formationType = sk.formationSkillId;
        PacketBuffer msg = new PacketBuffer(14013);
        msg.writeByte(formationType);
        if (!MsgHandler.sendAndWait(msg))
        {
            return false;
        }
        PacketBuffer rec = MsgHandler.getPending();
        if (rec == null)
        {
            return false;
        }
        byte rs = rec.readByte();
        Logger.log("Skill.doForGetFormation() === rs= " + rs);
        if (rs < 0)
        {
            UiHandler.openWarningDialog(rec.readString());
            return false;
        }
        player.formation = readFormation(rec);
        UiHandler.openWarningDialog("Thành công lãng quên đội hình！");
        return true;
    }

    /**
     * Handles a pushed change to the active formation: a flag, then a formation skill when the
     * flag is set, or null otherwise. The player and the companion get the same object, and then
     * the formation UI is refreshed.
     */
    public static void doUpdateFormation(PacketBuffer msg)
    {
        Logger.log("Skill.doUpdateFormation() === msg= " + msg.getLog());
        if (null == msg)
        {
            return;
        }
        Player3 player = GameWorld.currentPlayer;
        if (null == player)
        {
            return;
        }
        // The companion is cast to Pet, and a null companion simply skips the pet update.
        Pet pet = (Pet)player.getCompanion();
        boolean isHasFormation = msg.readBoolean();
        Logger.log("Skill.doUpdateFormation() === isHasFormation= " + isHasFormation);
        if (isHasFormation)
        {
            player.formationSkill = readFormationSkill(msg);
            if (null != pet)
            {
                // One shared instance, so a change through either holder is seen by both.
                pet.formationSkill = player.formationSkill;
            }
        } else {
            player.formationSkill = null;
            if (null != pet)
            {
                pet.formationSkill = null;
            }
        }
        UiHandler.refreshFormation();
    }

    /**
     * Short formation text: the name, then each slot whose code and value are both non-zero,
     * separated by two spaces. Status names are not included, unlike in buildDescription.
     */
    public final String getInfoText()
    {
        String text = skillName + "\n";
        if (power1 != 0 && powerValue1 != 0)
        {
            String bname = ItemUtil.getPowerText(power1, powerValue1, this);
            text += RichText.wrapWithColor(bname, 65280) + "  ";
        }
        if (power2 != 0 && powerValue2 != 0)
        {
            String bname = ItemUtil.getPowerText(power2, powerValue2, this);
            text += RichText.wrapWithColor(bname, 65280) + "  ";
        }
        if (power3 != 0 && powerValue3 != 0)
        {
            String bname = ItemUtil.getPowerText(power3, powerValue3, this);
            text += RichText.wrapWithColor(bname, 65280);
        }
        // The team-size line appears only for a positive count.
        if (teamCount > 0)
        {
            text += TextFormat.format("\nĐội hình này hiệu lực với số người cần:%UNgười", teamCount + "");
        }
        return text;
    }

    /**
     * Shows the current formation's info as the menu title, so player.formationSkill must be
     * non-null here. The first entry uses action -1, which handleSkillOperation treats as close.
     */
    public static void showFormationMenu()
    {
        Player3 player = GameWorld.currentPlayer;
        if (null == player)
        {
            return;
        }
        Vector optionList = new Vector();
        Vector actionList = new Vector();
        // Options and actions are kept in two parallel lists, one index per entry; the setup entry
        // with action 11237 is added only while isFormationOpen is true.
        Logger.addMenuItem(optionList, Strings.get(4), actionList, -1);
        if (player.isFormationOpen())
        {
            Logger.addMenuItem(optionList, "Thiết lập đội hình", actionList, 11237);
        }
        UiHandler.createNamedMenu(player.formationSkill.getInfoText(), Logger.toStringArray(optionList), actionList, UIAction.getInstance(), (byte) 62, null);
    }
}
