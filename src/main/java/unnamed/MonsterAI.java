/*
 * Holds one monster's battle script as parallel arrays, one row per rule: condition code,
 * threshold, text, two candidate skills and a target type. A script is filled either from a packet
 * by readFrom or from string rows by fromTable. getBattleSkill2 scans rows in order, and the first
 * row whose condition holds and whose picked skill is not type 2 decides both the skill and
 * selectedTarget. getPassiveSkill scans the same way but accepts only affordable type 2 skills.
 * Target helpers scan battle slots on one side: 0 up to getLeftSlotCount() for one side, 20..33
 * for the other.
 */
package unnamed;

import java.util.Vector;

public final class MonsterAI {
    public short id;
    /**
     * All six row arrays share one length, set together by readFrom or fromTable; they stay null
     * only when fromTable gets a null table.
     */
    private byte[] conditions = null;
    private int[] conditionValues = null;
    private String[] conditionTexts = null;
    private Skill[] primarySkills = null;
    private Skill[] secondarySkills = null;
    private byte[] targetTypes = null;
    /**
     * Reset to -1 at the start of each getBattleSkill2 call and overwritten only when a row is
     * accepted.
     */
    public byte selectedTarget = 0;

    /**
     * Rows are tried in order, so earlier rows take priority. monster.aiText is cleared first and
     * receives the accepted row's text.
     */
    public final Skill getBattleSkill2(Battle battle, Monster monster) {
        if (this.conditions != null && this.conditions.length > 0) {
            int conditionCount = this.conditions.length;
            this.selectedTarget = -1;
            monster.aiText = null;
            for (int i = 0; i < conditionCount; i++) {
                if (!this.meetsCondition(battle, monster, i)) {
                    Logger.log(new StringBuffer().append("MonsterAI.getBattleSkill() not valid condition AI!!! condition:").append(ItemUtil.getConditionName(this.conditions[i])).append(" value:").append(this.conditionValues[i]).toString());
                    continue;
                }
                Skill selected = this.pickSkillIndex(battle, i);
                // A null pick also ends the scan, with the target resolved and null returned, so
                // later rows are not tried. Only a type 2 skill makes the loop move on.
                if (selected == null || selected.type != 2) {
                    this.selectedTarget = selectAttackTarget(battle, monster, this, i);
                    monster.aiText = this.conditionTexts[i];
                    return selected;
                }
            }
            // Reached when no row was accepted; selectedTarget is then left at -1.
            return null;
        }
        Logger.log("getBattleSkill() DEBUG: the monster is not AI!!!");
        return null;
    }

    // Resolves the target slot for the given AI entry from its target type; -1 means no target.
    private static byte selectAttackTarget(Battle battle, Player3 attacker, MonsterAI ai, int actionIndex) {
        if (battle == null || attacker == null || Logger.isOutOfRange(actionIndex, ai.targetTypes)) {
            return -1;
        }
        byte targetType = ai.targetTypes[actionIndex];
        Logger.log(new StringBuffer().append("selectAttackTarget() 怪物AI：").append(ItemUtil.getTargetName(targetType)).append(" target:").append(targetType).toString());
        // Codes 1..6 search the side opposite the attacker and 7..10 the attacker's own side, both
        // through enemiesFirst. Code 13 returns the attacker's own slot, 14 a random targetable
        // unit on the attacker's side, 15 any active unit but the attacker, and 16 the constant
        // 100.
        switch (targetType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return selectTargetByStat(battle, attacker, targetType, true);
            case 7:
            case 8:
            case 9:
            case 10:
                return selectTargetByStat(battle, attacker, targetType, false);
            case 11:
                return selectRandomTarget(battle, attacker, true);
            case 12:
                return selectRandomTarget(battle, attacker, false);
            case 13:
                return attacker.pos;
            case 14:
                return selectRandomOpponent(battle, attacker);
            case 15:
                return selectRandomEnemy(battle, attacker);
            case 16:
                return 100;
            default:
                return -1;
        }
    }

    /**
     * Unlike getBattleSkill2, this leaves selectedTarget untouched, and rows whose skill is
     * unusable are skipped rather than ending the scan. A skill is accepted only if it is type 2,
     * its useMP is at most getStat(3), and hasEnoughHp passes.
     */
    public final Skill getPassiveSkill(Battle battle, Monster monster) {
        if (this.conditions != null && this.conditions.length > 0) {
            int conditionCount = this.conditions.length;
            monster.aiText = null;
            for (int i = 0; i < conditionCount; i++) {
                if (this.meetsCondition(battle, monster, i)) {
                    Skill selected = this.pickSkillIndex(battle, i);
                    if (selected != null && selected.type == 2 && selected.useMP <= monster.getStat(3) && selected.hasEnoughHp(monster)) {
                        monster.aiText = this.conditionTexts[i];
                        return selected;
                    }
                }
            }
            return null;
        }
        return null;
    }

    private boolean meetsCondition(Battle battle, Monster monster, int conditionIndex) {
        int searchStart = 0;
        // Default range is slots 0 to leftSize * 2 - 1; with leftSize 10 this is 0..19, meeting
        // the other half, which starts at 20.
        int searchEnd = battle.getLeftSlotCount();
        int hpPercent = 0;
        switch (this.conditions[conditionIndex]) {
            case 0:
                return true;
            case 1:
                // Integer percentage of getStat(2) over getStat(29): 30 of 120 gives 25, so a
                // threshold of 30 passes for code 1 and fails for code 2.
                hpPercent = monster.getStat(2) * 100 / monster.getStat(29);
                if (hpPercent < this.conditionValues[conditionIndex]) {
                    return true;
                }
                break;
            case 2:
                hpPercent = monster.getStat(2) * 100 / monster.getStat(29);
                if (hpPercent > this.conditionValues[conditionIndex]) {
                    return true;
                }
                break;
            case 3:
                // A new number is drawn on every call, so the same row can pass on one turn and
                // fail on the next.
                if (battle.nextRandom(100) < this.conditionValues[conditionIndex]) {
                    return true;
                }
                break;
            case 4:
                if (this.conditionValues[conditionIndex] <= battle.turn) {
                    return true;
                }
                break;
            case 5:
                // Code 5 counts the side opposite the monster and code 6 the monster's own side;
                // each passes once the count reaches the threshold. Unknown codes fall through to
                // false.
                if (Battle.isLeftSide(monster.pos)) {
                    searchStart = 20;
                    searchEnd = 34;
                }
                if (this.conditionValues[conditionIndex] <= battle.countTargets(searchStart, searchEnd, false)) {
                    return true;
                }
                break;
            case 6:
                if (!Battle.isLeftSide(monster.pos)) {
                    searchStart = 20;
                    searchEnd = 34;
                }
                if (this.conditionValues[conditionIndex] <= battle.countTargets(searchStart, searchEnd, false)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Returns null if either skill array is null or empty, even when only the other holds a skill.
     * With both picks present, the low bit of a random int decides: 6 gives primary and 7 gives
     * secondary. With one pick present that one is returned, and with none, null.
     */
    private final Skill pickSkillIndex(Battle battle, int actionIndex) {
        if (this.primarySkills != null && this.primarySkills.length > 0) {
            if (this.secondarySkills != null && this.secondarySkills.length > 0) {
                Skill primary = this.primarySkills[actionIndex];
                Skill secondary = this.secondarySkills[actionIndex];
                if (primary != null && secondary != null) {
                    int rand = battle.random.nextInt();
                    if ((rand & 0x1) == 0) {
                        return primary;
                    }
                    return secondary;
                }
                if (primary != null) {
                    return primary;
                }
                return secondary;
            }
            return null;
        }
        return null;
    }

    /**
     * Scans all 34 slots on both sides for active units other than the attacker. It returns slot 0
     * when there are none, the only match when there is one, and otherwise an entry chosen by
     * randomInRange.
     */
    public static byte selectRandomEnemy(Battle battle, Player3 attacker) {
        byte[] enemies = new byte[34];
        int enemyCount = 0;
        for (int pos = 0; pos < 34; pos++) {
            Player3 defender = battle.getUnit(pos);
            if (Battle.isActive(defender) && defender.pos != attacker.pos && !Logger.isOutOfRange(enemyCount, enemies)) {
                enemies[enemyCount] = defender.pos;
                enemyCount++;
            }
        }
        if (enemyCount <= 0) {
            return 0;
        }
        if (enemyCount == 1) {
            return enemies[0];
        }
        int chosen = battle.randomInRange(0, enemyCount - 1);
        if (Logger.isOutOfRange(chosen, enemies)) {
            Logger.log(new StringBuffer().append("MonsterAI() selectRandEnemy randPos out of size,randPos=").append(chosen).toString());
            return 0;
        }
        return enemies[chosen];
    }

    /**
     * Despite the name, a right-side attacker searches 20..33 and a left-side one searches 0 up to
     * getLeftSlotCount(), so the attacker's own side is scanned. Units with status 1 or that are
     * not targetable are excluded. With no candidates, the first slot of the scanned range is
     * returned.
     */
    private static byte selectRandomOpponent(Battle battle, Player3 attacker) {
        int searchStart = 0;
        int searchEnd = battle.getLeftSlotCount();
        if (!Battle.isLeftSide(attacker.pos)) {
            searchStart = 20;
            searchEnd = 34;
        }
        byte[] candidates = new byte[34];
        int candidateCount = 0;
        for (int pos = searchStart; pos < searchEnd; pos++) {
            Player3 defender = battle.getUnit(pos);
            if (defender != null && !defender.hasStatus(1) && defender.isTargetable() && !Logger.isOutOfRange(candidateCount, candidates)) {
                candidates[candidateCount] = defender.pos;
                candidateCount++;
            }
        }
        if (candidateCount <= 0) {
            return (byte) searchStart;
        }
        if (candidateCount == 1) {
            return candidates[0];
        }
        int chosen = battle.randomInRange(0, candidateCount - 1);
        if (Logger.isOutOfRange(chosen, candidates)) {
            Logger.log(new StringBuffer().append("MonsterAI() selectRandEnemy randPos out of size,randPos=").append(chosen).toString());
            return (byte) searchStart;
        }
        return candidates[chosen];
    }

    /**
     * Odd strategies keep the lowest value and even ones the highest. Strategies 1 and 2 read stat
     * 63, strategies 3, 4, 7 and 8 read stat 2, and the rest read stat 31. The first active unit
     * seeds the best value, and strict comparisons keep the earlier slot on ties: values 50, 20,
     * 20 under strategy 3 pick the first 20. Returns -1 when no unit is active.
     */
    public static byte selectTargetByStat(Battle battle, Player3 attacker, int strategy, boolean enemiesFirst) {
        int searchStart = 0;
        int searchEnd = battle.getLeftSlotCount();
        if (enemiesFirst) {
            if (Battle.isLeftSide(attacker.pos)) {
                searchStart = 20;
                searchEnd = 34;
            }
        } else if (!Battle.isLeftSide(attacker.pos)) {
            searchStart = 20;
            searchEnd = 34;
        }
        int bestStat = -1;
        byte bestTarget = -1;
        for (int pos = searchStart; pos < searchEnd; pos++) {
            Player3 defender = battle.getUnit(pos);
            if (Battle.isActive(defender)) {
                int statValue = 0;
                switch (strategy) {
                    case 1:
                    case 2:
                        statValue = defender.getStat(63);
                        break;
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        statValue = defender.getStat(2);
                        break;
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                        statValue = defender.getStat(31);
                        break;
                }
                if (bestStat == -1) {
                    bestTarget = (byte) pos;
                    bestStat = statValue;
                }
                if ((strategy == 1 || strategy == 3 || strategy == 5 || strategy == 7 || strategy == 9) && statValue < bestStat) {
                    bestTarget = (byte) pos;
                    bestStat = statValue;
                }
                if ((strategy == 2 || strategy == 4 || strategy == 6 || strategy == 8 || strategy == 10) && statValue > bestStat) {
                    bestTarget = (byte) pos;
                    bestStat = statValue;
                }
            }
        }
        return bestTarget;
    }

    /**
     * Uses the same side rule as selectTargetByStat. With no active unit, the first slot of the
     * scanned range is returned instead of -1.
     */
    public static byte selectRandomTarget(Battle battle, Player3 attacker, boolean enemiesFirst) {
        int searchStart = 0;
        int searchEnd = battle.getLeftSlotCount();
        if (enemiesFirst) {
            if (Battle.isLeftSide(attacker.pos)) {
                searchStart = 20;
                searchEnd = 34;
            }
        } else if (!Battle.isLeftSide(attacker.pos)) {
            searchStart = 20;
            searchEnd = 34;
        }
        byte[] candidates = new byte[34];
        int candidateCount = 0;
        for (int pos = searchStart; pos < searchEnd; pos++) {
            Player3 defender = battle.getUnit(pos);
            if (Battle.isActive(defender) && !Logger.isOutOfRange(candidateCount, candidates)) {
                candidates[candidateCount] = defender.pos;
                candidateCount++;
            }
        }
        if (candidateCount <= 0) {
            return (byte) searchStart;
        }
        if (candidateCount == 1) {
            return candidates[0];
        }
        int chosen = battle.randomInRange(0, candidateCount - 1);
        if (Logger.isOutOfRange(chosen, candidates)) {
            Logger.log(new StringBuffer().append("MonsterAI() selectRandEnemy randPos out of size, randPos=").append(chosen).toString());
            return (byte) searchStart;
        }
        return candidates[chosen];
    }

    /**
     * Each row is read from the wire as byte condition, int threshold, string text, short+byte
     * primary skill key, short+byte secondary skill key, then byte target type. Java evaluates
     * arguments left to right, so each short is read before its byte.
     */
    public static MonsterAI readFrom(PacketBuffer input, Vector skillTable) {
        MonsterAI result = new MonsterAI();
        result.id = input.readShort();
        byte conditionCount = input.readByte();
        result.conditions = new byte[conditionCount];
        result.conditionValues = new int[conditionCount];
        result.conditionTexts = new String[conditionCount];
        result.primarySkills = new Skill[conditionCount];
        result.secondarySkills = new Skill[conditionCount];
        result.targetTypes = new byte[conditionCount];
        for (int i = 0; i < conditionCount; i++) {
            result.conditions[i] = input.readByte();
            result.conditionValues[i] = input.readInt();
            result.conditionTexts[i] = input.readString();
            result.primarySkills[i] = GameWorld.findEntryAt(skillTable, input.readShort(), input.readByte());
            result.secondarySkills[i] = GameWorld.findEntryAt(skillTable, input.readShort(), input.readByte());
            result.targetTypes[i] = input.readByte();
        }
        return result;
    }

    /**
     * Each table row is a String[] whose columns 2..9 hold condition, threshold, text, the two
     * skill key pairs and the target type; columns 0 and 1 are not read. A null row leaves
     * condition 0, which always passes, with null skills.
     */
    public static MonsterAI fromTable(short aiId, Vector monsterTable, Vector skillTable) {
        MonsterAI result = new MonsterAI();
        result.id = aiId;
        if (monsterTable != null) {
            int entryCount = monsterTable.size();
            result.conditions = new byte[entryCount];
            result.conditionValues = new int[entryCount];
            result.conditionTexts = new String[entryCount];
            result.primarySkills = new Skill[entryCount];
            result.secondarySkills = new Skill[entryCount];
            result.targetTypes = new byte[entryCount];
            for (int i = 0; i < entryCount; i++) {
                String[] entry = (String[]) monsterTable.elementAt(i);
                if (entry != null) {
                    result.conditions[i] = (byte) Logger.parseInt(entry[2]);
                    result.conditionValues[i] = Logger.parseInt(entry[3]);
                    result.conditionTexts[i] = entry[4];
                    result.primarySkills[i] = GameWorld.findEntryAt(skillTable, Logger.parseInt(entry[5]), Logger.parseInt(entry[6]));
                    result.secondarySkills[i] = GameWorld.findEntryAt(skillTable, Logger.parseInt(entry[7]), Logger.parseInt(entry[8]));
                    result.targetTypes[i] = (byte) Logger.parseInt(entry[9]);
                }
            }
        }
        return result;
    }

    /**
     * Prints only the id, not the rule rows.
     */
    public final String toString() {
        return new StringBuffer().append("id:").append(this.id).toString();
    }
}
