package unnamed;

import java.util.Vector;

/**
 * A fighting entity: the base of Player2 (players), Monster (and so Mercenary) and Pet. It holds
 * the bag and the three currencies, the battle state (slot, sprites, hp and mp, buffs, status
 * effects), the stats, skills, missions, the active pet and the arena state.
 *
 * Stats are read by id through getStat (Monster overrides it) which asks getAttribute (Pet
 * overrides that). Ids used by the game: 0 exp, 1 exp for the next level, 2 hp, 3 mp, 6-10
 * strength, constitution, agility, intellect and wisdom, 11-13 KNB, leaves and silver, 16
 * contribution, 29 max hp, 30 max mp, 31 speed, 32 type, 35/77/106 level, 36-42 attack, defense,
 * magic attack, magic defense, hit, dodge and critical rate, 43/44 hit and dodge, 48-58 resists,
 * 59 critical damage, 73/74 attack range, 82 grade, 83 rank. Any other id is the equipment bonus.
 */
public class Player3 extends Entity {

    /** Battle state bit: the unit is out of the fight (dead or fled). */
    public static final int STATE_OUT = 1;
    /** State bit: details were loaded from the server. */
    public static final int STATE_LOADED = 32;

    public PlayerBag bag;
    /** Equipment bonus table; a pet shares its owner's. */
    public ItemStats equipBonus;

    public int money1;
    public int money2;
    public int money3;

    // battle
    public byte pos = -1;
    public GameSprite battleSprite;
    public GameSprite shadowSprite;
    public GameSprite avatar;
    public Vector effectQueue = new Vector();
    public Vector extraSprites = new Vector();
    // floating skill name over the unit in battle; BattleAniEngine shows it by position and
    // drops it once its timeout runs out
    public Tooltip skillLabel;
    public StatusEffect statusEffect;
    public Vector statusEffects;
    public Vector buffs;
    public int buffFlags;
    public int shieldValue;
    public int shieldRate;
    public int shownHp;
    public int shownMp;
    public int prevHp;
    public int prevMp;
    public boolean pending;
    public byte skillMark;
    public byte actionCode;

    // stats
    public int hp;
    public int mp;
    public int maxHp;
    public int maxMp;
    public int experience;
    public int maxExperience;
    public short strength;
    public short constitution;
    public short agility;
    public short intellect;
    public short wisdom;
    public int attrPoints;
    public int attrStone;
    public int hpBonus;
    public int mpBonus;
    public int levelBonus;
    public short minAttack;
    public short maxAttack;
    public int speed;
    public int attack;
    public int defense;
    public int magicAttack;
    public int magicDefense;
    public int hitRate;
    public int dodgeRate;
    public int critRate;
    public int counterRate;
    public int blockRate;
    public int comboRate;
    public int poisonResist;
    public int stunResist;
    public int sleepResist;
    public int silenceResist;
    public int fireResist;
    public int iceResist;
    public int thunderResist;
    public int windResist;
    public int lightResist;
    public int darkResist;
    public int critDamage;
    public int critDef;
    public int armor;
    public byte potential;
    public byte quality;
    public byte rank;
    public short[] equipIds;
    public int modelId;
    public int equipPower;
    public int equipPowerValue;

    // monster table data
    public int imageId;
    public int exp;
    public int money;
    public byte levelIndex;
    public int groupId;
    public int groupIndex;
    public String aiText;
    public byte bornStatus;
    public byte type;
    public byte camp;
    public byte element;
    public int moveRange;
    public int attackRange;
    public short sightRange;
    public int dropRate;
    public int dropItem;
    public int dropCount;
    public int skill1;
    public int skill2;
    public int skill3;
    public int skill4;
    public int skill5;
    public int skill6;
    public int fame;
    public int scrollRate;
    public int extra;

    // mercenary and pet trade data
    public int knbCost;
    public int leafCost;
    public int silverCost;
    public int attackStat;
    public int defenseStat;
    public int hpStat;
    public String nickname;
    public int rentPrice;
    public int rentDuration;
    public byte rarity;
    public int serverId;
    public int stat;
    public int slotA;
    public int slotB;
    public int slotC;
    public String message;
    public int needId;

    // skills
    public Vector skills;
    public short[] skillIds;
    public int autoSkillId = -1;
    public int skillPoints;
    public int skillPointBook;
    public Vector formation;
    public Skill formationSkill;
    public Vector skillData;
    public Vector skillInfo;
    public int skillSlot = -1;

    // missions
    public Mission[] missions;
    public byte[] finishedFlags;

    // social, country and arena
    public int honorPoints;
    public int contestPoints;
    public int challengePoints;
    public int prestigePoints;
    public short score;
    public int winCount;
    public int winRate;
    public int contribution;
    public short spouseId;
    public String spouseName;
    public byte masterState;
    public int marryBadgeId;
    public int marryHours;
    public int marryServiceCost;
    public int titlePower1;
    public int titlePowerValue1;
    public int titlePower2;
    public int titlePowerValue2;
    public int rewardA;
    public int rewardB;
    public int rewardC;
    public int rewardD;
    public int skyArenaPoint;
    public int warSideA;
    public int warSideB;
    public int extraA;
    public int extraB;
    public byte arenaState;
    public int arenaScore;
    public int pkWinRate;
    public int arenaRank;
    public int arenaId;
    public int freeTickets;
    public int maxBuffIcons = 1;
    public int vipDays;
    public long vipEndTime;
    public int options;
    public int accountId;
    public int enchantPoints;
    public int[] bonusSlots = new int[3];
    public int[] relationCounts = new int[80];
    public Menu buffPanel;
    public Vector equipList;
    public GameItem equipmentSlot;
    public GameItem rewardItem;
    public int rewardLeaves;
    public int rewardSilver;
    public int winningNumber;
    public int furnaceMoney1;
    public int furnaceMoney2;
    public int furnaceMoney3;
    public int countryHonor;
    public int countryMerit;
    public short honor;
    public String scoreText;
    public String bio;
    public int points;
    public byte subType;
    public String sceneName;
    public int statA;
    public int statB;
    public int statC;
    public String motto;
    public int guildPosition;
    /** Places of the storage (PlayerBag: 90 on); no reply tells it, so it has all 60 places
     *  between the bag and the VIP storage. */
    public int storageSize = 60;
    public int mapId;
    public short faceId;
    public short hairId;
    public int goldLimit;
    public int controlMode;
    public GameItem[] slots;
    public short[] shortcuts;
    public short buffId;
    public short buffValue;
    /** True while the country blessing (+5% to every base attribute) is on the player. */
    public boolean blessed;
    public int guideLevel;
    public int awakenLevel;
    public String stallName;
    /** Set by every stat change; a recalculation clears it. */
    private boolean dirty;
    /** Cells of the automatic walk the server sent, as packed cells (Logger.pack). */
    private Vector autoPath;

    public Player3() {
        super((byte) 3);
    }

    // ------------------------------------------------------------------ stats

    /** A stat by id; Monster answers from its own table first. */
    public int getStat(int id) {
        return getAttribute(id);
    }

    /** The stat value computed from the fields, plus the equipment bonus for bonus ids. */
    public int getAttribute(int id) {
        switch (id) {
        case 0:
            return this.experience;
        case 1:
            return this.maxExperience;
        case 2:
            return this.hp;
        case 3:
            return this.mp;
        case 5:
            // The skill points left to learn with (the skill shop shows them).
            return this.skillPoints;
        case 6:
            return this.strength + bonusOf(1);
        case 7:
            return this.constitution + bonusOf(3);
        case 8:
            return this.agility + bonusOf(5);
        case 9:
            return this.intellect + bonusOf(7);
        case 10:
            return this.wisdom + bonusOf(9);
        case 11:
            return this.money1;
        case 12:
            return this.money2;
        case 13:
            return this.money3;
        case 16:
            return this.contribution;
        case 29:
            return this.maxHp + this.hpBonus;
        case 30:
            return this.maxMp + this.mpBonus;
        case 31:
            return this.speed;
        case 32:
            return getType();
        case 35:
        case 77:
        case 106:
            return this.level + this.levelBonus;
        case 36:
            return this.attack;
        case 37:
            return this.defense;
        case 38:
            return this.magicAttack;
        case 39:
            return this.magicDefense;
        case 40:
        case 43:
            return this.hitRate;
        case 41:
        case 44:
            return this.dodgeRate;
        case 42:
            return this.critRate;
        case 48:
            return this.poisonResist;
        case 49:
            return this.stunResist;
        case 51:
            return this.sleepResist;
        case 52:
            return this.silenceResist;
        case 53:
            return this.fireResist;
        case 54:
            return this.iceResist;
        case 55:
            return this.thunderResist;
        case 56:
            return this.windResist;
        case 57:
            return this.lightResist;
        case 58:
            return this.darkResist;
        case 59:
            return this.critDamage;
        case 73:
            return this.minAttack;
        case 74:
            return this.maxAttack;
        case 82:
            return this.grade;
        case 83:
            return this.rank;
        case 91:
            return this.shownHp;
        case 92:
            return this.shownMp;
        default:
            return bonusOf(id);
        }
    }

    private int bonusOf(int id) {
        return this.equipBonus == null ? 0 : this.equipBonus.getBonus(id);
    }

    /** Adds delta to a stat; hp and mp stay within 0 and their maximum. */
    public void addStat(int id, int delta) {
        addAttribute(id, delta);
    }

    public void addAttribute(int id, int delta) {
        setStat(id, getStoredStat(id) + delta);
    }

    private int getStoredStat(int id) {
        switch (id) {
        case 6:
            return this.strength;
        case 7:
            return this.constitution;
        case 8:
            return this.agility;
        case 9:
            return this.intellect;
        case 10:
            return this.wisdom;
        case 29:
            return this.maxHp;
        case 30:
            return this.maxMp;
        case 35:
        case 77:
        case 106:
            return this.level;
        default:
            return getAttribute(id);
        }
    }

    /** Writes the stored value behind a stat id; ids without a field are ignored. */
    public void setStat(int id, int value) {
        this.dirty = true;
        switch (id) {
        case 0:
            this.experience = Math.max(0, value);
            break;
        case 1:
            this.maxExperience = value;
            break;
        case 2:
            this.hp = clamp(value, 0, getStat(29) > 0 ? getStat(29) : value);
            break;
        case 3:
            this.mp = clamp(value, 0, getStat(30) > 0 ? getStat(30) : value);
            break;
        case 6:
            this.strength = (short) value;
            break;
        case 7:
            this.constitution = (short) value;
            break;
        case 8:
            this.agility = (short) value;
            break;
        case 9:
            this.intellect = (short) value;
            break;
        case 10:
            this.wisdom = (short) value;
            break;
        case 11:
            this.money1 = Math.max(0, value);
            break;
        case 12:
            this.money2 = Math.max(0, value);
            break;
        case 13:
            this.money3 = Math.max(0, value);
            break;
        case 16:
            this.contribution = Math.max(0, value);
            break;
        case 29:
            this.maxHp = value;
            break;
        case 30:
            this.maxMp = value;
            break;
        case 31:
            this.speed = value;
            break;
        case 35:
        case 77:
        case 106:
            this.level = (byte) value;
            break;
        case 36:
            this.attack = value;
            break;
        case 37:
            this.defense = value;
            break;
        case 38:
            this.magicAttack = value;
            break;
        case 39:
            this.magicDefense = value;
            break;
        case 40:
        case 43:
            this.hitRate = value;
            break;
        case 41:
        case 44:
            this.dodgeRate = value;
            break;
        case 42:
            this.critRate = value;
            break;
        case 83:
            this.rank = (byte) value;
            break;
        case 250:
            this.shieldValue = value;
            break;
        default:
            break;
        }
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** Sets a currency (11, 12, 13) and notes the change in changes when one is given. */
    public void setMoney(int type, int value, StringBuffer changes) {
        int delta = value - getStat(type);
        setStat(type, value);
        if (changes != null && delta != 0) {
            changes.append(delta > 0 ? "+" : "").append(delta).append(' ').append(Entity.getMoneyName(type)).append('\n');
        }
    }

    /** Bonus from equipment, flat (mode 1) or as a percentage of the base stat (mode 2). */
    public int getStatBonus(int mode, int id) {
        int flat = bonusOf(id);
        if (mode == 2) {
            int base = getAttribute(id);
            return base == 0 ? 0 : flat * 100 / base;
        }
        return flat;
    }

    /** Bonus of a passive skill effect: the sum of the power of learned passive skills. */
    public int getPassiveBonus(int effect, boolean percent) {
        int total = 0;
        if (this.skills == null) {
            return 0;
        }
        for (int i = 0; i < this.skills.size(); ++i) {
            Skill skill = (Skill) this.skills.elementAt(i);
            if (skill != null && skill.power1 == effect) {
                total += skill.powerValue1;
            }
        }
        return percent ? total / 100 : total;
    }

    /**
     * Modifier on a stat from the title powers and the power of the inlaid equipment: the sum of
     * the values whose power id is this stat. Mode 1 is the flat value, mode 2 that value as a
     * percentage of the stat.
     */
    public int getModifier(int mode, int id) {
        int total = 0;
        if (this.titlePower1 == id) {
            total += this.titlePowerValue1;
        }
        if (this.titlePower2 == id) {
            total += this.titlePowerValue2;
        }
        if (this.equipPower == id) {
            total += this.equipPowerValue;
        }
        if (mode == 2) {
            int base = getAttribute(id);
            return base == 0 ? 0 : total * 100 / base;
        }
        return total;
    }

    public int getModelId() {
        return this.modelId != 0 ? this.modelId : this.imageId;
    }

    // ------------------------------------------------------------------ battle

    public boolean isDead() {
        return this.hp <= 0 && getStat(29) > 0;
    }

    /** Out of the fight: dead, or marked out by the battle. */
    public boolean isDefeated() {
        return isDead() || hasState(STATE_OUT);
    }

    public boolean isWaiting() {
        return this.pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Marks state bits (STATE_OUT ...). */
    public void setState(int bits) {
        this.stateFlags |= bits;
    }

    public boolean hasBuffFlag(int bit) {
        return (this.buffFlags & bit) != 0;
    }

    public void setBuffFlag(boolean on, int bit) {
        if (on) {
            this.buffFlags |= bit;
        } else {
            this.buffFlags &= ~bit;
        }
    }

    /** A defeated unit can still act once (revive, counter) until its trigger bit is used. */
    public boolean canTrigger() {
        return !hasBuffFlag(134217728);
    }

    public boolean isInvisible() {
        return this.battleSprite != null && !this.battleSprite.isVisible();
    }

    public boolean isInvulnerable() {
        return this.shieldValue > 0 && this.shieldRate >= 100;
    }

    /** Whether a status can take hold on this unit; a dead unit takes none but status 1. */
    public boolean isAffectedBy(int status) {
        return status == 1 || !isDead();
    }

    public boolean canBeAffected(int status) {
        return isAffectedBy(status);
    }

    /** Whether the unit shrugs off a status: only when its resist chance wins the roll. */
    public boolean resists(int status) {
        int resist = getStat(resistStatOf(status));
        return resist > 0 && Logger.random(0, 99) < resist;
    }

    public boolean isResistant(int status) {
        return resists(status);
    }

    private static int resistStatOf(int status) {
        switch (status) {
        case 2:
            return 48;
        case 4:
            return 49;
        case 8:
            return 51;
        case 16:
            return 52;
        default:
            return -1;
        }
    }

    /** Spends the shield once: it absorbs one hit and is gone. */
    public void consumeShield() {
        this.shieldValue = 0;
    }

    public void setSkillMark(byte mark) {
        this.skillMark = mark;
    }

    /** Battle column: 0 front row, 1 back row, from the slot (5 slots a row). */
    public byte getColumn() {
        return (byte) (this.pos % 10 / 5);
    }

    /** Attack type of a skill, or of the plain attack (null): 0 physical, 1 magic. */
    public byte getAttackType(Skill skill) {
        if (skill != null) {
            return skill.type;
        }
        return (byte) (getJob() == 3 || getJob() == 4 ? 1 : 0);
    }

    /** Resets the battle view of the unit before a fight. */
    public void prepareForBattle() {
        this.shownHp = this.hp;
        this.shownMp = this.mp;
        this.prevHp = this.hp;
        this.prevMp = this.mp;
        this.effectQueue = new Vector();
        this.extraSprites = new Vector();
        this.skillLabel = null;
        this.buffFlags = 0;
        this.stateFlags &= ~STATE_OUT;
    }

    /** A copy placed in a battle starts full. */
    public void initForBattle() {
        if (this.maxHp > 0) {
            this.hp = this.maxHp;
        }
        if (this.maxMp > 0) {
            this.mp = this.maxMp;
        }
        this.statusEffects = null;
        this.buffs = null;
        prepareForBattle();
    }

    /** Collects what the unit does this round: its queued effect commands (and clears them). */
    public Vector collectActions(boolean clear) {
        if (this.effectQueue == null || this.effectQueue.isEmpty()) {
            return null;
        }
        Vector actions = new Vector();
        for (int i = 0; i < this.effectQueue.size(); ++i) {
            actions.addElement(this.effectQueue.elementAt(i));
        }
        if (clear) {
            this.effectQueue.removeAllElements();
        }
        return actions;
    }

    /**
     * Adds the kills of a battle to the kill counters of the held missions (their submit
     * conditions); Condition.applyProgress writes what changed to log.
     */
    public void recordKills(int[] monsterIds, int[] counts, StringBuffer log) {
        if (monsterIds == null || counts == null || this.missions == null) {
            return;
        }
        for (int j = 0; j < this.missions.length; ++j) {
            Mission mission = this.missions[j];
            if (mission == null || mission.submitConditions == null) {
                continue;
            }
            for (int c = 0; c < mission.submitConditions.length; ++c) {
                Condition condition = mission.submitConditions[c];
                if (condition == null) {
                    continue;
                }
                for (int i = 0; i < monsterIds.length && i < counts.length; ++i) {
                    condition.applyProgress(monsterIds[i], counts[i], false, log);
                }
            }
        }
    }

    // ------------------------------------------------------------------ skills

    public Skill getSkill(int skillId) {
        if (this.skills == null) {
            return null;
        }
        for (int i = 0; i < this.skills.size(); ++i) {
            Skill skill = (Skill) this.skills.elementAt(i);
            if (skill != null && skill.skillId == skillId) {
                return skill;
            }
        }
        return null;
    }

    public int getSkillLevel(int skillId) {
        Skill skill = getSkill(skillId);
        return skill == null ? 0 : skill.level;
    }

    public void addSkill(Skill skill) {
        if (skill == null) {
            return;
        }
        if (this.skills == null) {
            this.skills = new Vector();
        }
        this.skills.addElement(skill);
    }

    /**
     * Replaces the learned skill with the same id (a new level), or adds it. Returns 1 when the
     * skill was stored, -1 for no skill.
     */
    public int updateSkill(Skill skill) {
        if (skill == null) {
            return -1;
        }
        Skill old = getSkill(skill.skillId);
        if (old == null) {
            addSkill(skill);
            return 1;
        }
        this.skills.setElementAt(skill, this.skills.indexOf(old));
        return 1;
    }

    public void removeSkill(Skill skill) {
        if (skill == null || this.skills == null) {
            return;
        }
        Skill learned = getSkill(skill.skillId);
        if (learned != null) {
            this.skills.removeElement(learned);
        }
        if (this.autoSkillId == skill.skillId) {
            this.autoSkillId = -1;
        }
    }

    /** Keeps the auto skill only while it is still learned. */
    public void refreshSkillState() {
        if (this.autoSkillId >= 0 && getSkill(this.autoSkillId) == null) {
            this.autoSkillId = -1;
        }
    }

    public boolean hasSkillPoints() {
        return this.skillPoints > 0;
    }

    /** Index of the skill in the auto skill slots, -1 when it has none. */
    public int findSkillIndex(int skillId) {
        if (this.skillIds == null) {
            return -1;
        }
        for (int i = 0; i < this.skillIds.length; ++i) {
            if (this.skillIds[i] == skillId) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the skill into the auto slots and returns its index. */
    public int addSkillSlot(int skillId) {
        int index = findSkillIndex(skillId);
        if (index >= 0) {
            return index;
        }
        int size = this.skillIds == null ? 0 : this.skillIds.length;
        short[] ids = new short[size + 1];
        if (size > 0) {
            System.arraycopy(this.skillIds, 0, ids, 0, size);
        }
        ids[size] = (short) skillId;
        this.skillIds = ids;
        return size;
    }

    /** Takes the skill out of the auto slots and returns the index it had, -1 when absent. */
    public int removeSkillSlot(int skillId) {
        int index = findSkillIndex(skillId);
        if (index < 0) {
            return -1;
        }
        short[] ids = new short[this.skillIds.length - 1];
        System.arraycopy(this.skillIds, 0, ids, 0, index);
        System.arraycopy(this.skillIds, index + 1, ids, index, ids.length - index);
        this.skillIds = ids;
        return index;
    }

    public boolean hasSlot(int index) {
        return this.skillIds != null && index >= 0 && index < this.skillIds.length;
    }

    public int getSlotCount() {
        return this.skillIds == null ? 0 : this.skillIds.length;
    }



    /** The skills of the list with this type (all when type is negative). */
    public static Vector filterSkills(Vector list, byte skillType) {
        if (list == null) {
            return null;
        }
        Vector result = new Vector();
        for (int i = 0; i < list.size(); ++i) {
            Skill skill = (Skill) list.elementAt(i);
            if (skill != null && (skillType < 0 || skill.type == skillType)) {
                result.addElement(skill);
            }
        }
        return result;
    }

    public boolean isFormationOpen() {
        return this.formation != null && this.formation.size() > 0;
    }

    // ------------------------------------------------------------------ items and bag

    /** How many items with this id the bag holds. */
    public int getItemCount(int itemId) {
        return this.bag == null ? 0 : this.bag.countItemsById(itemId);
    }

    /** Count of items of this type in the bag; withEquipped also counts worn ones. */
    public int getItemCount(int itemType, boolean withEquipped) {
        if (this.bag == null) {
            return 0;
        }
        int count = 0;
        int first = withEquipped ? 0 : 30;
        for (int i = first; i <= this.bag.lastSlot; ++i) {
            GameItem item = this.bag.getItem(i);
            if (item != null && item.type == itemType) {
                count += item.slot > 0 ? item.slot : 1;
            }
        }
        return count;
    }

    /** Free bag slots left. */
    public int getRemainCount() {
        return this.bag == null ? 0 : this.bag.countFreeSlots();
    }

    public boolean hasExtraInventory() {
        return this.bag != null && this.bag.lastSlot > 89;
    }

    /** Rebuilds the equipment bonus table from the worn items. */
    public void refreshEquipment() {
        ItemStats stats = new ItemStats();
        if (this.bag != null) {
            for (int i = 0; i < 30; ++i) {
                stats.addItem(this.bag.getItem(i));
            }
        }
        this.equipBonus = stats;
    }

    /**
     * Rebuilds the look words from the worn items, then the sprite. An item icon n stands for
     * part type 1 + (n - 1) / 8 in colour (n - 1) & 3 (8 ids a type, 4 a gender, as GameSprite
     * numbers the parts): upper body (slot
     * 5) and lower body (12) go to icon1, helmet (7) and shoulders (13) to icon2, back (4), left
     * weapon (8), right weapon (10) and mount (15) to icon3. Sex, race and job bits stay.
     */
    public void refreshLook() {
        if (this.bag == null) {
            refresh();
            return;
        }
        this.icon1 = putPart(this.icon1, 5, 7, 15, 11, 3);
        this.icon1 = putPart(this.icon1, 12, 13, 15, -1, 0);
        this.icon2 = putPart(this.icon2, 7, 0, 15, 4, 3);
        this.icon2 = putPart(this.icon2, 13, 28, 7, -1, 0);
        this.icon3 = putPart(this.icon3, 4, 0, 15, 4, 3);
        this.icon3 = putPart(this.icon3, 8, 6, 63, 12, 3);
        this.icon3 = putPart(this.icon3, 10, 14, 63, 20, 3);
        this.icon3 = putPart(this.icon3, 15, 22, 15, -1, 0);
        refresh();
    }

    /** Writes the part of the item in slot into word: its type at typeShift, its colour at colorShift. */
    private int putPart(int word, int slot, int typeShift, int typeMask, int colorShift, int colorMask) {
        GameItem item = this.bag.getItem(slot);
        int type = 0;
        int color = 0;
        if (item != null && item.icon > 0) {
            type = 1 + (item.icon - 1) / 8;
            color = (item.icon - 1) & 3;
        }
        word &= ~(typeMask << typeShift);
        word |= (type & typeMask) << typeShift;
        if (colorShift >= 0) {
            word &= ~(colorMask << colorShift);
            word |= (color & colorMask) << colorShift;
        }
        return word;
    }

    /** Refreshes the item states of the bag and the bonus of the worn items. */
    public void refreshBag() {
        if (this.bag != null) {
            this.bag.refreshItemStates();
        }
        refreshEquipment();
    }

    /** Worn items and their bonus change the stats; clamp hp and mp to the new maximum. */
    public void recalcStats() {
        this.dirty = false;
        refreshEquipment();
        if (this.hp > getStat(29)) {
            this.hp = getStat(29);
        }
        if (this.mp > getStat(30)) {
            this.mp = getStat(30);
        }
    }


    /** Sprite of the item as the player would show it: a pet item shows the pet, others the player. */
    public static GameSprite createItemSprite(Player3 player, GameItem item) {
        if (item == null) {
            return null;
        }
        if (item.type == 32) {
            return GameSprite.createPetSprite(item.icon, false);
        }
        if (player == null) {
            return null;
        }
        return player.createSprite(false);
    }

    // ------------------------------------------------------------------ missions

    public Mission findMission(short id) {
        if (this.missions == null) {
            return null;
        }
        for (int i = 0; i < this.missions.length; ++i) {
            if (this.missions[i] != null && this.missions[i].getId() == id) {
                return this.missions[i];
            }
        }
        return null;
    }

    /** Adds the mission in the first free place; false when it is already held. */
    public boolean addMission(Mission mission) {
        if (mission == null || findMission((short) mission.getId()) != null) {
            return false;
        }
        int size = this.missions == null ? 0 : this.missions.length;
        for (int i = 0; i < size; ++i) {
            if (this.missions[i] == null) {
                this.missions[i] = mission;
                return true;
            }
        }
        Mission[] list = new Mission[size + 1];
        if (size > 0) {
            System.arraycopy(this.missions, 0, list, 0, size);
        }
        list[size] = mission;
        this.missions = list;
        return true;
    }

    public void removeMission(Mission mission) {
        if (mission == null || this.missions == null) {
            return;
        }
        for (int i = 0; i < this.missions.length; ++i) {
            if (this.missions[i] != null && this.missions[i].getId() == mission.getId()) {
                this.missions[i] = null;
            }
        }
    }

    /** Drops the mission and marks it finished in finishedFlags (one bit per mission id). */
    public void completeMission(Mission mission) {
        if (mission == null) {
            return;
        }
        removeMission(mission);
        int id = mission.getId();
        if (id < 0) {
            return;
        }
        int index = id >> 3;
        if (this.finishedFlags == null || this.finishedFlags.length <= index) {
            byte[] flags = new byte[index + 1];
            if (this.finishedFlags != null) {
                System.arraycopy(this.finishedFlags, 0, flags, 0, this.finishedFlags.length);
            }
            this.finishedFlags = flags;
        }
        this.finishedFlags[index] |= (byte) (1 << (id & 7));
    }

    // ------------------------------------------------------------------ pet

    /** Makes pet the companion that walks beside the player (null sends it away). */
    public void setActivePet(Entity pet) {
        this.companion = pet;
        if (pet != null) {
            pet.setPosition(this.spriteX, this.spriteY);
        }
    }

    public int getPetId() {
        return this.companion == null ? -1 : this.companion.id;
    }

    /**
     * The pet selected in the bag (bag pet item with subType 1), loaded with its details. Returns
     * null without such a pet.
     */
    public Pet loadSelectedPet() {
        Vector pets = Pet.loadPets(this);
        if (pets == null) {
            return null;
        }
        for (int i = 0; i < pets.size(); ++i) {
            Pet pet = (Pet) pets.elementAt(i);
            if (pet != null && pet.data != null && pet.data.subType == 1) {
                Pet.tryLoad(pet);
                return pet;
            }
        }
        return null;
    }

    /**
     * Takes over the record read right after this one (the mercenary's stats as it fights): a
     * mercenary keeps it as its linked record; missing sprites come from it.
     */
    public void mergeStats(Mercenary other) {
        if (other == null) {
            return;
        }
        if (this instanceof Mercenary) {
            ((Mercenary) this).linkedMercenary = other;
        }
        if (this.attackStat == 0) {
            this.attackStat = other.attackStat;
        }
        if (this.defenseStat == 0) {
            this.defenseStat = other.defenseStat;
        }
        if (this.hpStat == 0) {
            this.hpStat = other.hpStat;
        }
        if (this.sprite == null) {
            this.sprite = other.sprite;
        }
    }

    // ------------------------------------------------------------------ team, relations, options

    public boolean hasTeamMember(int playerId) {
        Vector members = getTeamMembers();
        if (members == null) {
            return false;
        }
        for (int i = 0; i < members.size(); ++i) {
            Entity member = (Entity) members.elementAt(i);
            if (member != null && member.id == playerId) {
                return true;
            }
        }
        return false;
    }


    public void setRelationCount(int relation, byte count) {
        if (relation >= 0 && relation < this.relationCounts.length) {
            this.relationCounts[relation] = count;
        }
    }

    public boolean hasFriendRequest() {
        return this.relationCounts[65] > 0;
    }

    public boolean hasTeamRequest() {
        return this.relationCounts[66] > 0;
    }

    public boolean hasUnreadMail() {
        return this.relationCounts[67] > 0;
    }

    public boolean hasOption(int bit) {
        return (this.options & bit) != 0;
    }

    public void enableOption(int bit) {
        this.options |= bit;
    }

    public void disableOption(int bit) {
        this.options &= ~bit;
    }

    public int getAccountId() {
        return this.accountId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getArenaRank() {
        return this.arenaRank;
    }

    public int getArenaId() {
        return this.arenaId != 0 ? this.arenaId : this.id;
    }

    public int getVipDays() {
        return this.vipDays;
    }

    /** Milliseconds of VIP time left. */
    public long getVipRemaining() {
        long left = this.vipEndTime - System.currentTimeMillis();
        return left > 0 ? left : 0;
    }

    public void setEnchantPoints(int points) {
        this.enchantPoints = points;
    }

    public void setFirstBonus(int value) {
        this.bonusSlots[0] = value;
    }

    public void setSecondBonus(int value) {
        this.bonusSlots[1] = value;
    }

    public void setThirdBonus(int value) {
        this.bonusSlots[2] = value;
    }

    /** Busy while trading (state 2) or selling: no NPC talk and no triggers. */
    public boolean isBusy() {
        return hasState(2) || isVending();
    }

    public boolean isVending() {
        return hasState(16);
    }

    /** Targetable while on the map and not hidden. */
    public boolean isTargetable() {
        return !hasStatus(64) && !isInvisible();
    }

    /** Unavailable as a target in battle: out, or not in a slot. */
    public boolean isUnavailable() {
        return this.pos < 0 || isDefeated();
    }

    public boolean isFollowing() {
        return isInTeam() && !isTeamLeader();
    }

    /** The owner of the shown bag or storage: the player itself. */
    public int getOwnerId() {
        return this.id;
    }


    /** True while a stat changed since the last recalculation. */
    public boolean needsRefresh() {
        return this.dirty;
    }

    /** Durability bonus of a worn item in this slot: the equipment and passive bonus 142. */
    public int adjustByType(int value, short slot) {
        int bonus = getStatBonus(1, 142) + getPassiveBonus(142, false);
        if (slot == 8 || slot == 10) {
            bonus += getModifier(1, 142);
        }
        return bonus > 0 ? value + value * bonus / 100 : value;
    }

    public void setStat1(int value) {
        this.attackStat = value;
    }

    public void setStat2(int value) {
        this.defenseStat = value;
    }

    public void setStat3(int value) {
        this.hpStat = value;
    }

    /** The spouse when it stands on the map. */
    public Entity getPartner() {
        return this.spouseId > 0 ? GameWorld.getModel(this.spouseId) : null;
    }

    /** The player's own country (the system menu's country entries open it). */
    public int getGroupId() {
        return this.countryId;
    }

    public int getGuideLevel() {
        return this.guideLevel;
    }

    public int getAwakenLevel() {
        return this.awakenLevel;
    }

    public void setVending(boolean vending) {
        setState(vending, 16);
    }

    /** The look of a pet or player for an icon. */
    public GameSprite getAvatar() {
        return getAvatar(false);
    }

    /** Moves to a map; the grid id holds the arrival column (high nibble) and row (low nibble). */
    public void teleportTo(byte mapId, byte gridId) {
        int cell = gridId & 0xff;
        GameWorld.jumpMap(mapId & 0xff, cell >> 4, cell & 15);
    }

    /** Whether the monster was born with this status bit. */
    public boolean hasBornStatus(int bit) {
        return (this.bornStatus & bit) != 0;
    }

    public void setExp(int exp) {
        this.experience = exp;
    }

    /** Attribute points: pool 4 is the free points still to assign, 0-3 strength to intellect. */
    public int getAttrPoints(int pool) {
        return pool == 4 ? this.attrPoints : getAttribute(6 + pool);
    }

    public String getBio() {
        return this.bio;
    }

    /** Where the player stands, as the detail panel shows it. */
    public String getLocationText() {
        return this.sceneName;
    }

    /** The item a listed character carries (shop and lottery entries). */
    public GameItem getItem() {
        return this.equipmentSlot;
    }

    public boolean hasBuff() {
        return this.buffId > 0;
    }

    public boolean hasBlessing() {
        return this.blessed;
    }

    public boolean isInCombat() {
        return this.pos >= 0;
    }

    public boolean isTrading() {
        return hasState(2);
    }

    /** A team of exactly two: the player and one other member. */
    public boolean isPairTeam() {
        Vector members = getTeamMembers();
        return isInTeam() && members != null && members.size() == 1;
    }

    /** Shows the player among the models of the map. */
    public void enterMap() {
        GameWorld.addModel(this);
        if (this.sprite == null) {
            refresh();
        }
    }

    /** Drops the battle view of the unit once a fight ends. */
    public void endBattle() {
        this.pos = -1;
        this.battleSprite = null;
        this.shadowSprite = null;
        this.skillLabel = null;
        this.buffs = null;
        this.statusEffects = null;
        this.statusEffect = null;
        if (this.effectQueue != null) {
            this.effectQueue.removeAllElements();
        }
        if (this.extraSprites != null) {
            this.extraSprites.removeAllElements();
        }
        this.buffFlags = 0;
        this.stateFlags &= ~STATE_OUT;
    }

    /** A bought item of the wearable kind goes straight to its slot. */
    public void equipBought(BonusItem item) {
        if (item == null) {
            return;
        }
        if (this.bag == null) {
            this.bag = new PlayerBag(this instanceof Player2 ? (Player2) this : null);
        }
        byte[] slots = PlayerBag.getTypeSlots(item.type);
        if (slots != null && slots.length > 0) {
            this.bag.setItemAt(item, (short) slots[0]);
        }
        refreshLook();
    }

    /** A bought item of the usable kind takes effect at once: its powers add to the stats. */
    public void useBought(BonusItem item) {
        if (item == null) {
            return;
        }
        if (item.power1 > 0) {
            addStat(item.power1, item.powerValue1);
        }
        if (item.power2 > 0) {
            addStat(item.power2, item.powerValue2);
        }
        if (item.power3 > 0) {
            addStat(item.power3, item.powerValue3);
        }
    }

    // ------------------------------------------------------------------ automatic walk

    public void beginPath() {
        this.autoPath = new Vector();
    }

    public void addPathPoint(short x, short y) {
        if (this.autoPath == null) {
            beginPath();
        }
        this.autoPath.addElement(new Integer(Logger.pack(x, y)));
    }

    /** Queues a walk to every cell of the path, in order. */
    public void endPath() {
        if (this.autoPath == null) {
            return;
        }
        for (int i = 0; i < this.autoPath.size(); ++i) {
            int cell = ((Integer) this.autoPath.elementAt(i)).intValue();
            this.commands.addElement(Command2.createWalk(this.id, Logger.highPart(cell), Logger.lowPart(cell)));
        }
        this.autoPath = null;
    }

    /** Reads an automatic walk (a count byte, then x and y shorts) and starts it. */
    public void applyAutoPath(PacketBuffer in) {
        if (in == null) {
            return;
        }
        beginPath();
        int count = in.readByte();
        for (int i = 0; i < count; ++i) {
            addPathPoint(in.readShort(), in.readShort());
        }
        endPath();
    }

    /** True while walk steps of an automatic walk (endPath) are still queued. */
    public boolean isAutoWalking() {
        for (int i = 0; i < this.commands.size(); ++i) {
            Command2 command = (Command2) this.commands.elementAt(i);
            if (command != null && command.type == Command2.WALK2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving an escort: the route walk the escort queued (beginPath .. endPath) is dropped and
     * the player stops.
     */
    public void leaveEscort() {
        this.autoPath = null;
        for (int i = this.commands.size() - 1; i >= 0; --i) {
            Command2 command = (Command2) this.commands.elementAt(i);
            if (command != null && command.type == Command2.WALK2) {
                this.commands.removeElementAt(i);
            }
        }
        setMoving(false);
    }

    // ------------------------------------------------------------------ reading

    /** Reads the base look and level record: id, name, level, job, sex, race, icons. */
    public void readBaseInfo(PacketBuffer in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.level = in.readByte();
        setJob(in.readByte());
        setSex(in.readByte());
        setRace(in.readByte());
        this.icon1 = in.readInt();
        this.icon2 = in.readInt();
        this.icon3 = in.readInt();
    }

    /** Reads hp, mp, experience and the currencies. */
    public void readExtraInfo(PacketBuffer in) {
        this.hp = in.readInt();
        this.maxHp = in.readInt();
        this.mp = in.readInt();
        this.maxMp = in.readInt();
        this.experience = in.readInt();
        this.maxExperience = in.readInt();
        this.money1 = in.readInt();
        this.money2 = in.readInt();
        this.money3 = in.readInt();
    }

    /** Reads the five base attributes and the free attribute points. */
    public void readAttributes(PacketBuffer in) {
        this.strength = in.readShort();
        this.constitution = in.readShort();
        this.agility = in.readShort();
        this.intellect = in.readShort();
        this.wisdom = in.readShort();
        this.attrPoints = in.readShort();
    }

    /** Reads the worn items: a count, then the items, put into their positions in the bag. */
    public void readEquipments(PacketBuffer in) {
        if (this.bag == null) {
            this.bag = new PlayerBag(this instanceof Player2 ? (Player2) this : null);
        }
        byte count = in.readByte();
        for (int i = 0; i < count; ++i) {
            GameItem item = GameItem.decode(in);
            if (item != null) {
                this.bag.setItem(item);
            }
        }
        refreshEquipment();
    }

    /** Reads the three look words and rebuilds the sprite. */
    public void decodeLook(PacketBuffer in) {
        this.icon1 = in.readInt();
        this.icon2 = in.readInt();
        this.icon3 = in.readInt();
        refresh();
    }

    /** Reads the stat block (attributes, then hp and mp and their maxima). */
    public void decodeStats(PacketBuffer in) {
        readAttributes(in);
        this.hp = in.readInt();
        this.maxHp = in.readInt();
        this.mp = in.readInt();
        this.maxMp = in.readInt();
    }
}
