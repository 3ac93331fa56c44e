/*
 * Holds a monster's stats, filled from a packet by readFrom, on top of the Player3 base, with an
 * optional MonsterAI. Target and skill choice go to the attached AI when one is present, and
 * getStat maps stat ids to the packet fields or to fixed values. The flags bit mask, read last
 * from the packet, can make the monster immune or resistant to statuses or mark it dead. update
 * shows a pending animationName once as a tooltip.
 */
package unnamed;

public class Monster extends Player3 {
   public byte monsterType;
   public byte aiType;
   public int flags;
   public int statValue;
   public int extraValue;
   public int subValue;
   public int subValue2;
   public String animationName;
   /**
    * Stays null until setAI is called; until then update does nothing and chooseSkill returns
    * null.
    */
   MonsterAI ai = null;

   public final void update() {
      if(this.ai == null) {
      } else {
         // The tooltip is shown only with an AI attached, and only when Logger.isEmpty rejects the
         // name and it is not "0"; clearing animationName afterwards makes it show once.
         if(!Logger.isEmpty(this.animationName) && !this.animationName.equals("0")) {
            this.tooltip = new Tooltip(this.animationName, GameCanvas.screenWidth / 3, 1, 1, false);
            this.tooltip.setTimeout(20);
            this.animationName = null;
         }

      }
   }

   public final void setAI(MonsterAI ai) {
      this.ai = ai;
   }

   public Monster() {
      this.setKind((byte)2);
   }

   /**
    * Fields are read in a fixed packet order, so any change must match the sender. A negative id
    * returns null and leaves the monster untouched; an exception is logged and the partly filled
    * monster is still returned.
    */
   public static Monster readFrom(Monster monster, PacketBuffer buffer) {
      try {
         int monsterId = buffer.readInt();
         if(monsterId < 0) {
            return null;
         }

         monster.id = monsterId;
         monster.name = buffer.readString();
         monster.imageId = buffer.readInt();
         monster.race = buffer.readByte();
         monster.aiType = buffer.readByte();
         monster.maxHp = buffer.readInt();
         monster.maxMp = buffer.readInt();
         // Masking with 0xffff reads these shorts as unsigned values from 0 to 65535, while the
         // unmasked rates and resistances keep negative values.
         monster.speed = buffer.readShort() & '\uffff';
         monster.monsterType = buffer.readByte();
         monster.exp = buffer.readShort() & '\uffff';
         monster.money = buffer.readShort() & '\uffff';
         monster.levelIndex = buffer.readByte();
         monster.critRate = buffer.readShort();
         monster.attack = buffer.readShort() & '\uffff';
         monster.defense = buffer.readShort() & '\uffff';
         monster.magicAttack = buffer.readShort() & '\uffff';
         monster.magicDefense = buffer.readShort() & '\uffff';
         monster.hitRate = buffer.readShort() & '\uffff';
         monster.dodgeRate = buffer.readShort() & '\uffff';
         monster.counterRate = buffer.readShort();
         monster.blockRate = buffer.readShort();
         monster.comboRate = buffer.readShort();
         monster.poisonResist = buffer.readShort();
         monster.stunResist = buffer.readShort();
         monster.sleepResist = buffer.readShort();
         monster.silenceResist = buffer.readShort();
         monster.fireResist = buffer.readShort();
         monster.iceResist = buffer.readShort();
         monster.thunderResist = buffer.readShort();
         monster.windResist = buffer.readShort();
         monster.lightResist = buffer.readShort();
         monster.darkResist = buffer.readShort();
         monster.critDamage = buffer.readShort();
         monster.flags = buffer.readInt();
      } catch (Exception e) {
         Logger.error((Object)"Monster(Message) is ERROR!!!!!!!!");
         e.printStackTrace();
      }

      return monster;
   }

   public final byte getAIType() {
      // Returns the AI's selectedTarget, or -1 when no AI is attached.
      return this.ai == null?-1:this.ai.selectedTarget;
   }

   public final byte selectTarget(Battle battle) {
      if(battle == null) {
         return -1;
      } else {
         // An AI target that Battle.isValidPos accepts wins; otherwise a target is picked by
         // MonsterAI.selectTargetByStat with arguments 2 and true.
         return this.ai != null && Battle.isValidPos(this.ai.selectedTarget)?this.ai.selectedTarget:MonsterAI.selectTargetByStat(battle, this, 2, true);
      }
   }

   public final Skill chooseSkill(Battle battle, boolean passive) {
      if(battle == null) {
         return null;
      } else if(this.ai == null) {
         Logger.log((Object)"monsterAI is null!!!!!!!!!!!!!!");
         return null;
      } else if(passive) {
         return this.ai.getPassiveSkill(battle, this);
      } else {
         final Skill skill;
         // An active skill is used only if its useMP fits within getStat(3), which this class
         // passes on to Player3, and hasEnoughHp allows it; otherwise the result is null.
         if((skill = this.ai.getBattleSkill2(battle, this)) != null && skill.useMP <= this.getStat(3)) {
            return !skill.hasEnoughHp(this)?null:skill;
         } else {
            return null;
         }
      }
   }

   public final boolean canBeAffected(int status) {
      // flags doubles as a status bit mask: a status other than 1 whose bit is set and whose
      // ItemUtil.getStatusType is 26 can never affect this monster.
      return status != 1 && this.hasFlag(status) && ItemUtil.getStatusType(status, true) == 26?false:super.canBeAffected(status);
   }

   public final boolean isResistant(int status) {
      // A set status bit makes the monster resistant when the status type is 25 or the status is
      // statusBit(30); all other cases go to Player3.
      return status != 1 && this.hasFlag(status) && (ItemUtil.getStatusType(status, true) == 25 || status == ItemUtil.statusBit(30))?true:super.isResistant(status);
   }

   public final boolean hasFlag(int flag) {
      return (this.flags & flag) != 0;
   }

   public final int getStat(int stat) {
      switch(stat) {
      case 29:
         return this.maxHp;
      case 30:
         return this.maxMp;
      case 31:
         return this.speed;
      case 32:
         return this.monsterType;
      case 35:
      case 77:
         // The level is levelIndex + 1 passed through Logger.clamp with the bounds 1 and 99.
         return Logger.clamp(this.levelIndex + 1, 0, 1, 99);
      case 36:
         return this.attack;
      case 37:
         return this.defense;
      case 38:
         return this.magicAttack;
      case 39:
         return this.magicDefense;
      case 40:
         return this.hitRate;
      case 41:
         return this.dodgeRate;
      case 42:
         return this.critRate;
      // Ids 46 and 64 return the fixed values 30 and 100, and ids 75, 76 and 78 return 0 whatever
      // the fields hold.
      case 46:
         return 30;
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
      case 64:
         return 100;
      case 73:
         return Logger.clamp(this.exp, 0, 0, 99999999);
      case 74:
         return Logger.clamp(this.money, 0, 0, 99999999);
      case 75:
         return 0;
      case 76:
         return 0;
      case 78:
         return 0;
      default:
         return super.getStat(stat);
      }
   }

   public final byte getType() {
      // Returns 1 for monsterType 0 or 2, and 0 otherwise.
      return (byte)(this.monsterType != 0 && this.monsterType != 2?0:1);
   }

   public Monster copy() {
      Monster monster = new Monster();
      this.copyFields(monster);
      return monster;
   }

   /**
    * groupId and groupIndex are copied although readFrom does not set them. The AI is shared,
    * while animationName and any tooltip are not copied.
    */
   protected final void copyFields(Monster target) {
      target.id = this.id;
      target.name = this.name;
      target.imageId = this.imageId;
      target.groupId = this.groupId;
      target.groupIndex = this.groupIndex;
      target.race = this.race;
      target.aiType = this.aiType;
      target.maxHp = this.maxHp;
      target.maxMp = this.maxMp;
      target.speed = this.speed;
      target.monsterType = this.monsterType;
      target.exp = this.exp;
      target.money = this.money;
      target.critRate = this.critRate;
      target.levelIndex = this.levelIndex;
      target.attack = this.attack;
      target.defense = this.defense;
      target.magicAttack = this.magicAttack;
      target.magicDefense = this.magicDefense;
      target.hitRate = this.hitRate;
      target.dodgeRate = this.dodgeRate;
      target.counterRate = this.counterRate;
      target.blockRate = this.blockRate;
      target.comboRate = this.comboRate;
      target.poisonResist = this.poisonResist;
      target.stunResist = this.stunResist;
      target.sleepResist = this.sleepResist;
      target.silenceResist = this.silenceResist;
      target.fireResist = this.fireResist;
      target.iceResist = this.iceResist;
      target.thunderResist = this.thunderResist;
      target.windResist = this.windResist;
      target.lightResist = this.lightResist;
      target.darkResist = this.darkResist;
      target.critDamage = this.critDamage;
      target.flags = this.flags;
      target.statValue = this.statValue;
      target.extraValue = this.extraValue;
      target.subValue = this.subValue;
      target.subValue2 = this.subValue2;
      target.ai = this.ai;
   }

   public String toString() {
      return "";
   }

   public final boolean isDead() {
      // The statusBit(30) flag counts as dead whatever the base check returns.
      return this.hasFlag(ItemUtil.statusBit(30))?true:super.isDead();
   }
}
