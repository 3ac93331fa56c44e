/*
 * Runs a turn-based battle on a fixed 34-slot board. Slots 0–19 are the left side and 20–33 the
 * right, and each row holds an even and an odd slot. runRound drives a round in fixed phases: it
 * collects leftover actions, applies per-round regeneration and auto skills, then lets every unit
 * act in speed order from a queued byte plan or from AI, then processes statuses and checks for an
 * end result. Each action appends one Command2 to events and later attaches its hurt effects as
 * children. Damage flows calcDamage → calcDirectDamage → calcStat → applyDamageResult, and these
 * read the per-action fields attackType, hitCount and blockRate, so those fields must be set
 * before calcDamage runs. Rolls made through nextRandom and randomInRange come from the Random
 * seeded in the constructor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public final class Battle
{
	/**
	 * Set at construction when slots 0..19 hold a kind-3 unit; runRound then counts only kind-3
	 * units on this side when deciding whether the side is beaten.
	 */
	private boolean leftHasPlayer = false;
	private boolean rightHasPlayer = false;

	/**
	 * Row counts per side, each row being two slots; initRowSizes sets them between 5 and 10, and
	 * the left one bounds targeting through getLeftSlotCount and isPosInSideRange.
	 */
	int leftSize;
	int rightSize;
	private boolean paused = false;
	/**
	 * Round counter, raised by one at the end of runRound; resetTimer reads it and the battle ends
	 * with result 3 once it reaches 30.
	 */
	public byte turn = 0;
	/**
	 * Wall-clock millisecond time by which orders are due, set by resetTimer.
	 */
	public long deadline = 0L;
	/**
	 * 0 when built by newBattle, 2 when built by newArena.
	 */
	private int mode = 0;
	/**
	 * 0 while the battle runs; runRound sets 1 when the right side has no active targets, 2 when
	 * the left has none, 4 when neither has any, and 3 at the turn limit.
	 */
	byte result = 0;
	Random random = new Random();
	long seed = 0L;
	private MonsterGroup context;

	/**
	 * Indexed by slot position, with null for an empty slot; getUnit only accepts indexes 0..33.
	 */
	public Player3[] units = new Player3[34];
	/**
	 * Maps Logger.encodeKey(target slot, stat 113..117) to Logger.encodeKey(source slot, chance);
	 * storeSkillEffects fills it, rollRedirect reads it, and runRound clears it at the start of
	 * every round.
	 */
	private Hashtable statOverrides = new Hashtable();
	/**
	 * Per-slot encoded orders that doPlayerPlan2 decodes; a null entry means the unit falls back
	 * to AI or does nothing.
	 */
	byte[][] plans = new byte[34][];
	/**
	 * Command2 list produced by the current round, emptied at the start of runRound.
	 */
	public Vector events = new Vector();
	/**
	 * Hits per calcDamage call, also used as a divisor in calcStat cases 11–13; starting at 1
	 * keeps that division valid before the first calcDamage sets it.
	 */
	private int hitCount = 1;
	/**
	 * Percent chance for the current calcDamage call that a landed hit is blocked; it drops by 10
	 * on each iteration once a hit has landed.
	 */
	private int blockRate;
	/**
	 * Reset to true by calcDamage and flipped on every hit when both hand-timing stats are
	 * positive.
	 */
	private boolean hitAllowed = true;
	/**
	 * Attack type of the action in progress, set by doAttack and doUseSkill2 before damage is
	 * computed; type 6 skips guarding and redirection and takes the zero-damage path in
	 * calcDamage.
	 */
	private byte attackType;
	public int roundStep;
	public int wave;

	/**
	 * Any overlap counts, so a multi-bit flag matches when just one of its bits is set in value.
	 */
	public static boolean hasFlag(int value, int flag)
	{
		if ((value & flag) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only the 20 boundary is checked, so negative positions report side 1 and positions of 34 or
	 * more report side 2.
	 */
	public static int sideOf(int pos)
	{
		if (pos < 20)
			return 1;
		return 2;
	}

	public static boolean isLeftSide(int pos)
	{
		if (sideOf(pos) == 1)
			return true;
		return false;
	}

	/**
	 * Each row has two slots, so for example leftSize 5 gives 10 slots, 0..9.
	 */
	public final int getLeftSlotCount()
	{
		return leftSize << 1;
	}

	public final void setPaused(boolean paused_value)
	{
		paused = paused_value;
	}

	public final boolean isPaused()
	{
		return paused;
	}

	/**
	 * The opening round gets 60 seconds for orders and each later round gets 40.
	 */
	private void resetTimer()
	{
		if (turn == 0) {
			deadline = System.currentTimeMillis() + 60000L;
			return;
		}
		deadline = System.currentTimeMillis() + 40000L;
	}

	public final boolean isFinished()
	{
		if (result != 0) {
			return true;
		}
		return false;
	}

	public final void setResult(byte result_value)
	{
		result = result_value;
	}

	public final MonsterGroup getContext()
	{
		return context;
	}

	public Battle()
	{
	}

	/**
	 * The order of steps matters: units must be assigned before initRowSizes and hasPetInRange,
	 * since both read slots through getUnit, and setSeed makes the same seed replay the same
	 * nextRandom sequence.
	 */
	private Battle(long seed_value, Player3[] new_units, int battle_mode, MonsterGroup group)
	{
		mode = battle_mode;

		seed = seed_value;

		random.setSeed(seed);

		units = new_units;

		context = group;

		initRowSizes();

		leftHasPlayer = hasPetInRange(0, 20);
		rightHasPlayer = hasPetInRange(20, 34);

		turn = 0;

		resetTimer();

		rollShields(units);
	}

	/**
	 * Copies stat 250 into shieldValue for every non-null unit; calcDirectDamage then zeroes
	 * damage while shieldValue is positive, and guard and redirect rules skip shielded targets.
	 */
	private static void rollShields(Player3[] units)
	{
		if ((units == null) || (units.length <= 0))
			return;
		for (int i = 0; i < units.length; i++) {
			Player3 p;
			if ((p = units[i]) != null) {
				p.shieldValue = p.getStat(250);
			}
		}
	}

	public static Battle newBattle(long seed, Player3[] units, MonsterGroup group)
	{
		Battle t;
		return t = new Battle(seed, units, 0, group);
	}

	public static Battle newArena(long seed, Player3[] units, MonsterGroup group)
	{
		Battle t;
		return t = new Battle(seed, units, 2, group);
	}

	/**
	 * Returns 1 for an even left slot, 2 for an odd left slot, 3 for an even right slot and 4 for
	 * an odd right slot; for example slot 21 is right and odd, so it gives 4.
	 */
	public static int getSlotType(int side)
	{
		if (isLeftSide(side)) {
			if ((side & 0x1) == 0) {
				return 1;
			}
			return 2;
		}
		if ((side & 0x1) == 0) {
			return 3;
		}
		return 4;
	}

	/**
	 * A unit at left slot i needs i/2+1 rows, and a unit at right slot i needs (i-20)/2+1. For
	 * example, a unit at 13 raises leftSize to 7, and a unit at 29 gives 5, which leaves the
	 * minimum of 5 unchanged.
	 */
	private final void initRowSizes()
	{
		leftSize = 5;
		rightSize = 5;
		for (int i = 0; i < 34; i++) {
			Player3 pl;
			if ((pl = getUnit(i)) == null) {
				continue;
			}
			int n = 0;
			if (isLeftSide(i)) {
				if ((n = i / 2 + 1) <= leftSize)
					continue;
				leftSize = n;
			} else {
				if ((n = (i - 20) / 2 + 1) <= rightSize)
					continue;
				rightSize = n;
			}
		}
		// The left side spans 20 slots, so 10 rows is its limit.
		if (leftSize >= 10) {
			leftSize = 10;
		}
		if (rightSize >= 10) {
			rightSize = 10;
		}
		Logger.log("Battle.initRow: (" + leftSize + "," + rightSize + ")");
	}

	/**
	 * Returns null, not an exception, for a null board or a position outside 0..33.
	 */
	public final Player3 getUnit(int index)
	{
		if (units == null)
			return null;
		if (!isValidPos(index))
			return null;
		return units[index];
	}

	public final int getMode()
	{
		return mode;
	}

	public final void setMode(int modeValue) {
		mode = modeValue;
	}

	/**
	 * Only the first power slot is examined. A power of 113..117 with a positive value records one
	 * override per target, pointing back at the caster's slot with that value as the percent
	 * chance.
	 */
	private final void storeSkillEffects(Skill sk, byte atkPos, byte[] targetPosList)
	{
		if (sk == null)
			return;
		if ((targetPosList == null) || (targetPosList.length <= 0)) {
			return;
		}
		int oldKey = 0;
		short power = 0;
		if (((power = sk.power1) >= 113) && (power <= 117) && ((oldKey = sk.powerValue1) > 0)) {
			for (int i = 0; i < targetPosList.length; i++) {
				addStatOverride(targetPosList[i], power, (byte)atkPos, (short)oldKey);
			}
			return;
		}
	}

	/**
	 * Returns the slot that should take the hit instead, or -1. Stat 117 applies to every attack
	 * type; 113 covers types 0/1, 114 types 2/3, 115 type 4 and 116 type 5. For example, a 30%
	 * cover from slot 21 against a 50% type override from slot 23 gives slot 23 with a 50% roll.
	 */
	private byte rollRedirect(byte targetPos, byte atkType)
	{
		if (statOverrides.size() <= 0)
			return -1;
		if (!isValidPos(targetPos))
			return -1;
		// Type 6 actions are never redirected.
		if (atkType == 6)
			return -1;

		int intCover = 0;
		Integer coverValue;
		if ((coverValue = (Integer)statOverrides.get(new Integer(Logger.encodeKey(targetPos, 117)))) != null) {
			intCover = coverValue.intValue();
		}
		int intRedirect = 0;
		Integer intValue = null;
		switch (atkType) {
		case 0:
		case 1:
			intValue = (Integer)statOverrides.get(new Integer(Logger.encodeKey(targetPos, 113)));
			break;
		case 2:
		case 3:
			intValue = (Integer)statOverrides.get(new Integer(Logger.encodeKey(targetPos, 114)));
			break;
		case 4:
			intValue = (Integer)statOverrides.get(new Integer(Logger.encodeKey(targetPos, 115)));
			break;
		case 5:
			intValue = (Integer)statOverrides.get(new Integer(Logger.encodeKey(targetPos, 116)));
			break;
		default:
			break;
		}
		if ((coverValue == null) && (intValue == null))
			return -1;
		if (intValue != null) {
			intRedirect = intValue.intValue();
		}
		// The entry is read back with lowPart as the position and highPart as the chance, matching
		// the two arguments addStatOverride gives encodeKey.
		int pos1 = Logger.lowPart(intCover);
		int prob1 = Logger.highPart(intCover);

		int pos2 = Logger.lowPart(intRedirect);
		int prob2 = Logger.highPart(intRedirect);

		// the stronger of the cover and the type-specific redirect wins
		if (prob1 > prob2) {
			prob2 = prob1;
			pos2 = pos1;
		}

		// nextRandom(100) yields 0..99, so a chance of 100 always redirects; on equal chances the
		// type-specific entry is kept, because the swap above needs a strictly greater cover
		// chance.
		if ((prob2 > 0) && (nextRandom(100) < prob2)) {
			return (byte)pos2;
		}
		return -1;
	}

	/**
	 * Hashtable.put replaces any earlier entry, so the last skill this round that sets the same
	 * stat on the same target wins.
	 */
	private void addStatOverride(byte targetPos, short redirectStat, byte totemPos, short prob)
	{
		if ((targetPos < 0) || (targetPos >= 34))
			return;
		int key = Logger.encodeKey(targetPos, redirectStat);
		int value = Logger.encodeKey(totemPos, prob);
		statOverrides.put(new Integer(key), new Integer(value));
	}

	/**
	 * An out-of-range position is logged and treated as having no plan.
	 */
	public final byte[] getPlan(int pos)
	{
		if (plans == null)
			return null;
		if ((pos >= 0) && (pos < plans.length))
			return plans[pos];
		Logger.error("Battle.getPlanData() ERROR: pos out of size, pos = " + pos);
		return null;
	}

	public final void clearPlan(int pos)
	{
		if (plans == null)
			return;
		if ((pos >= 0) && (pos < plans.length)) {
			plans[pos] = null;
			return;
		}
		Logger.error("Battle.clearPlan() ERROR: pos out of size, pos = " + pos);
	}

	public final void addEvent(Command2 cmd)
	{
		if (cmd == null)
			return;
		events.addElement(cmd);
	}

	/**
	 * Folds a later effect command into an earlier one when they hit the same slot (done), agree
	 * on flag bits 64 and 2, and have values of the same sign. If both lack bit 2, they must also
	 * agree on bit 1. Flags are ORed and values summed; for example, -30 and -20 on one slot
	 * become a single -50. In skill mode, commands with flag 16 are never folded.
	 */
	private static final Vector mergeAnimations(Vector events, boolean isSkillAttack)
	{
		if (events == null)
			return null;
		for (int i = 0; i < events.size(); i++) {
			Command2 cmd1;
			if ((cmd1 = (Command2)events.elementAt(i)) == null) {
				continue;
			}
			// The earlier command's flags are captured once, so bits ORed in by a merge do not
			// change the checks for later candidates, while its value (read again on every pass)
			// reflects the running sum.
			int side1 = cmd1.step;
			int target1 = cmd1.done;
			// Scanning j downward means removing the merged command never shifts a candidate that
			// has not been visited yet.
			for (int j = events.size() - 1; j > i; j--) {
				Command2 cmd2;
				if ((cmd2 = (Command2)events.elementAt(j)) == null) {
					continue;
				}
				int effect2 = cmd1.targetId;
				int side2 = cmd2.step;
				int target2 = cmd2.targetId;
				if (target1 != cmd2.done) {
					continue;
				}
				if ((isSkillAttack) && (hasFlag(side2, 16))) {
					continue;
				}
				if (hasFlag(side1, 64) != hasFlag(side2, 64)) {
					continue;
				}
				if (((effect2 < 0) && (target2 >= 0)) || ((effect2 >= 0) && (target2 < 0))) {
					continue;
				}
				if (hasFlag(side1, 2) != hasFlag(side2, 2)) {
					continue;
				}
				if ((hasFlag(side1, 1) != hasFlag(side2, 1)) && (!hasFlag(side1, 2)) && (!hasFlag(side2, 2)))
				{
					continue;
				}

				cmd1.step |= side2;
				cmd1.targetId += target2;

				events.removeElement(cmd2);
				Logger.log("【Anime合并】(" + effect2 + "," + target2 + ") ->" + cmd1.targetId + ",s=" + cmd1.step);
			}
		}

		return events;
	}

	/**
	 * Phases run in a fixed order: leftover actions, regeneration, auto skills, main actions,
	 * status processing, then the turn advance and result check. Each later phase sees the state
	 * changes of the earlier ones.
	 */
	public final void runRound()
	{
		Logger.log("Battle.logicRound()!!!!!!!!!!!!!!!!!!!!!!");

		// Overrides set by skills in this round affect only later actors in the same round,
		// because they are wiped here before the next round.
		statOverrides.clear();
		events.removeAllElements();

		// This first pass runs in slot order. A dead unit that is still waiting flushes its queued
		// actions and the result is discarded, while a live unit not in state 1 (which doEscape2
		// sets) has its actions merged and published.
		for (int i = 0; i < units.length; i++) {
			Player3 play;
			if ((play = units[i]) == null) {
				continue;
			}
			Vector vecAttack;
			if (play.isDead()) {
				boolean tmpIsReady;
				if (tmpIsReady = play.isWaiting()) {
					play.collectActions(true);
				}
			}
			else if ((!play.hasState(1)) && ((vecAttack = play.collectActions(true)) != null)) {
				Vector vecAttack2 = mergeAnimations(vecAttack, true);
				if (vecAttack2 != null) {
					for (int j = 0; j < vecAttack2.size(); j++) {
						addEvent((Command2)vecAttack2.elementAt(j));
					}
				}
			}
		}

		// Units are ordered fastest first by stat 31; the list still holds dead and escaped units,
		// so each phase filters them itself.
		Vector backStatus = getSpeedOrderedUnits();
		for (int i = 0; i < backStatus.size(); i++)
		{
			Player3 play;
			if ((play = (Player3)backStatus.elementAt(i)) == null) {
				continue;
			}
			Player3 p = play;

			// Stats 60 and 61 are flat HP and MP regeneration. HP regeneration is blocked by
			// status 2 or 3, and MP regeneration by status 1.
			int tmpManaDef1 = p.getStat(60);
			int tmpManaDef2 = p.getStat(61);

			Vector vTmp = new Vector();

			if (tmpManaDef1 > 0) {
				int bSealHP = 1;
				if ((p.hasState(ItemUtil.statusBit(2))) || (p.hasState(ItemUtil.statusBit(3))))
				{
					bSealHP = 0;
				}

				if (bSealHP == 1) {
					ItemUtil.addHealEffect(p, 2, tmpManaDef1, 0, vTmp);
					Logger.log("回复生命(" + p.pos + "): value = " + tmpManaDef1 + ",hp =" + p.getStat(2));
				}
			}

			if (tmpManaDef2 > 0) {
				int bSealMP = 1;
				if (p.hasState(ItemUtil.statusBit(1))) {
					bSealMP = 0;
				}

				if (bSealMP == 1) {
					ItemUtil.addHealEffect(p, 3, tmpManaDef2, 0, vTmp);
					Logger.log("回复法力(" + p.pos + "): value = " + tmpManaDef2 + ",mp =" + p.getStat(3));
				}

			}

			for (int j = 0; j < vTmp.size(); j++) {
				addEvent((Command2)vTmp.elementAt(j));
			}
		}

		for (int i = 0; i < backStatus.size(); i++)
		{
			Player3 play;
			if ((play = (Player3)backStatus.elementAt(i)) == null)
				continue;
			doAutoSkill(play);
		}

		// The list is sorted again so the main action pass uses speed values as they stand after
		// the auto skills.
		backStatus = getSpeedOrderedUnits();

		for (int i = 0; i < backStatus.size(); i++)
		{
			Player3 play;
			if ((play = (Player3)backStatus.elementAt(i)) == null)
			{
				continue;
			}
			byte[] data = getPlan(play.pos);

			boolean hasAction = false;
			if (data != null) {
				hasAction = doPlayerPlan2(play, data);
			}

			// A plan that performed an action ends the unit's turn. A kind-3 unit with no usable
			// plan gets no AI fallback and simply does nothing this round.
			if (hasAction || play.getKind() == 3) {
				continue;
			}
			if (play.getKind() == 4)
			{
				Player3 pl = play;
				Battle bt = this;
				if (!isActive(pl)) {
					Logger.log("Battle.doPetAI() ERROR: pet is null or dead or escape !!!!!");
				}
				else {
					byte targetPos = MonsterAI.selectTargetByStat(bt, pl, 2, true);

					Logger.log("Battle.doPetAI() targetPos = " + targetPos);
					bt.doAttack(pl, targetPos);
				}

			}
			else if ((play instanceof Monster))
			{
				Monster monster = (Monster)play;
				Battle bt = this;
				if (!isActive(monster)) {
					Logger.log("Battle.doMonsterAI() ERROR: monster is null or dead or escape !!!!!");
				} else {
					Skill sk = monster.chooseSkill(bt, false);
					Logger.log("Battle.doMonsterAI() use skill = " + ((sk != null) ? sk.skillName : "null"));

					// AI type 100 flees in place of acting, so the skill chosen above goes unused.
					if (monster.getAIType() == 100) {
						bt.doEscape2(monster, true);
					}
					else
					{
						byte targetPos = monster.selectTarget(bt);
						// selectTarget may return an out-of-range slot, and the monster then skips
						// its action.
						if (!isValidPos(targetPos)) {
							Logger.log("Battle.doMonsterAI() : wrong targetPos = " + targetPos);
						}
						else if (sk == null) {
							bt.doAttack(monster, targetPos);
						} else {
							bt.doUseSkill2(monster, sk, targetPos);
						}
					}
				}
			} else {
				Logger.log("Battle.logicRound() ERROR: no player Plan!!! pos = " + play.pos);
			}
		}

		// Status processing runs after every unit has acted, so effects applied this round are
		// already visible to it.
		processStatusEffects();

		turn = ((byte)(turn + 1));

		resetTimer();
		roundStep = 0;

		Battle bt = this;
		// The left count covers only the active rows (0 up to getLeftSlotCount), while the right
		// count covers all of 20..33.
		byte n1 = bt.countTargets(0, bt.getLeftSlotCount(), bt.leftHasPlayer);
		byte n2 = bt.countTargets(20, 34, bt.rightHasPlayer);

		// Checks run in order: both sides empty gives 4 before either single-side loss, and the
		// turn limit gives 3 only while both sides still have active targets; turn reaches 30 at
		// the end of the 30th round.
		if ((n1 <= 0) && (n2 <= 0)) {
			bt.result = 4;
		}
		else if (n1 <= 0) {
			bt.result = 2;
		}
		else if (n2 <= 0) {
			bt.result = 1;
		}
		else if (bt.turn >= 30)
			bt.result = 3;
	}

	/**
	 * A monster asks chooseSkill for an auto skill and aims it with searchAICursor in non-crowded
	 * mode. Any other unit takes skillIds[turn % slot count]; for example, 3 slots on turn 4 use
	 * index 1.
	 */
	private void doAutoSkill(Player3 player)
	{
		if (player == null) {
			Logger.log("doAutoSkill() ERROR: player is null !!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		if (player instanceof Monster) {
			Skill sk;
			if ((sk = ((Monster)player).chooseSkill(this, true)) != null) {
				doUseSkill2(player, sk, searchAICursor(player, sk.area, false));
			}
			return;
		}
		// auto skills rotate with the turn number
		short skillId;
		if (player.skillIds == null) {
			skillId = -2;
		} else {
			int count;
			if ((count = player.getSlotCount()) <= 0) {
				skillId = -3;
			} else {
				skillId = -1;
				int index;
				// The index is also bounded by skillIds.length, because getSlotCount can exceed
				// the array size; the negative ids -1, -2 and -3 only mark the cases that skip
				// casting.
				if (((index = turn % count) >= 0) && (index < player.skillIds.length)) {
					skillId = player.skillIds[index];
				}
			}
		}
		if (skillId >= 0) {
			Skill sk;
			if ((sk = player.getSkill(skillId)) == null) {
				Logger.error("doAutoSkill() ERROR: autoSkill is null!!!");
			} else {
				doSkillById(player, skillId, searchAICursor(player, sk.area, false));
			}
		}
	}

	/**
	 * Acts only on a defeated unit that has status 27 and is not waiting. Buff flag 134217728
	 * marks the effect as already applied, so it fires once per unit.
	 */
	public final void applyStun(Player3 targetPlayer, Vector animation) {
		if (targetPlayer == null)
			return;
		if (!targetPlayer.isDefeated())
			return;
		Vector vecTmp = new Vector();
		if ((!targetPlayer.hasBuffFlag(134217728)) && (targetPlayer.hasState(ItemUtil.statusBit(27)))) {
			boolean isWait = targetPlayer.isWaiting();

			if (!isWait) {
				targetPlayer.setBuffFlag(true, 134217728);

				if (animation != null)
					ItemUtil.addEffect(targetPlayer, 1, 0, 1215, animation);
				else {
					ItemUtil.addEffect(targetPlayer, 1, 0, 1215, vecTmp);
				}
			}
		}
		// With no caller vector, the effect goes straight into events; otherwise the caller's
		// vector receives it and nothing is added here.
		if (animation == null) {
			for (int i = 0; i < vecTmp.size(); i++) {
				addEvent((Command2)vecTmp.elementAt(i));
			}
		}
	}

	/**
	 * Walks every slot once after the actions. A defeated unit either gets a one-time status-28
	 * effect (value from stat 29, guarded by flag 268435456) or, when canTrigger holds, a one-time
	 * flag-512 effect guarded by flag 536870912. Live units not in state 1 collect their actions
	 * and may cleanse one debuff.
	 */
	private final void processStatusEffects()
	{
		Vector vecAttack = new Vector();

		for (int i = 0; i < units.length; i++)
		{
			Player3 targetPlayer;
			if ((targetPlayer = units[i]) == null) {
				continue;
			}
			boolean isWait = targetPlayer.isWaiting();

			if (targetPlayer.isDefeated()) {
				if ((!targetPlayer.hasBuffFlag(268435456)) && (targetPlayer.hasState(ItemUtil.statusBit(28))))
				{
					// A waiting unit skips the continue and falls through to the lower branch,
					// which clears its pending mark and flushes its actions.
					if (!isWait) {
						targetPlayer.setBuffFlag(true, 268435456);

						ItemUtil.addEffect(targetPlayer, targetPlayer.getStat(29), 0, 1215, vecAttack);
						continue;
					}
				}
				else if (targetPlayer.canTrigger()) {
					targetPlayer.setBuffFlag(true, 536870912);

					vecAttack.addElement(Command2.createEffect(targetPlayer.pos, 0, 512, 0));

					targetPlayer.setPending(false);

					if (isWait) {
						targetPlayer.collectActions(false);
					}
					continue;
				}
			}
			if ((!targetPlayer.isDefeated()) && (!targetPlayer.hasState(1))) {
				targetPlayer.collectActions(false);
				cleanseNegativeBuff(targetPlayer);
			} else {
				targetPlayer.setPending(false);

				if (isWait)
					targetPlayer.collectActions(false);
			}
		}
		for (int i = 0; i < vecAttack.size(); i++)
			addEvent((Command2)vecAttack.elementAt(i));
	}

	/**
	 * Gathers the unit's effects whose status type is 26. If rollPreemptive succeeds, one of them
	 * is picked at random, its stat change is reversed through applyStatChange, and it is removed
	 * from the unit.
	 */
	private void cleanseNegativeBuff(Player3 p)
	{
		if (p == null)
			return;
		Vector vStatusEffect;
		if ((vStatusEffect = p.statusEffects) == null)
			return;
		if (vStatusEffect.size() <= 0)
			return;
		Vector vBuff = new Vector();
		for (int i = 0; i < vStatusEffect.size(); i++) {
			StatusEffect se;
			if (((se = (StatusEffect)vStatusEffect.elementAt(i)) != null) && (se.getStatus() != 0))
			{
				int skillType = ItemUtil.getStatusType((int)se.getStatus());
				if (skillType == 26) {
					vBuff.addElement(se);
				}
			}
		}
		if (vBuff.size() <= 0) {
			return;
		}
		boolean preemptiveResult;
		if (!(preemptiveResult = rollPreemptive(p, null, null)))
		{
			return;
		}
		int randNum;
		// randomInRange(0, n-1) gives 0..n-1, and with a single candidate it returns 0 without
		// drawing a number; the bounds checks only guard that result.
		if ((randNum = randomInRange(0, vBuff.size() - 1)) >= 0) { if (randNum < vBuff.size()) {
			} else {
				return;
			}
		}
		else {
			return;
		}
		StatusEffect selectSE;
		if ((selectSE = (StatusEffect)vBuff.elementAt(randNum)) == null)
			return;
		Logger.log("状态抵抗(" + p.pos + "): 清除负面Buffer -> " + selectSE.toString());
		selectSE.applyStatChange(p);
		vStatusEffect.removeElement(selectSE);
		vBuff.removeElement(selectSE);

		// the state flag stays while another effect of the same status remains
		for (int i = 0; i < vBuff.size(); i++) {
			StatusEffect se;
			if (((se = (StatusEffect)vBuff.elementAt(i)) != null) && (se.getStatus() == selectSE.getStatus())) {
				return;
			}
		}
		// Reached only when the removed effect was the last of its status among the type-26
		// effects, and the status bit is then handed to setState.
		p.setState(ItemUtil.statusBit((int)selectSE.getStatus()));
	}

	/**
	 * Plan layout: one type byte, then for 1 a target slot, for 2 a target slot and a big-endian
	 * short skill id, and for 3 a target slot and an item slot byte. For example, {2, 22, 0, 5}
	 * casts skill 5 at slot 22. Type 0, null data or a read failure returns false; any other type,
	 * even an unknown one, returns true and uses up the turn.
	 */
	private final boolean doPlayerPlan2(Player3 pl, byte[] data)
	{
		boolean bDone = false;
		if (pl == null) {
			return false;
		}
		if (data == null) {
			Logger.error("doPlayerPlan() ERROR: data is null!!!!!!!");
			return false;
		}
		ByteArrayInputStream baInput = new ByteArrayInputStream(data);
		DataInputStream stream_in = new DataInputStream(baInput);
		try {
			byte type = 0;
			type = stream_in.readByte();
			switch (type)
			{
			case 0:
				Logger.log("doPlayerPlan() nothing!!!!!,pos = " + pl.pos);
				break;
			case 1:
				doAttack(pl, stream_in.readByte());
				bDone = true;
				break;
			case 2: {
				byte targetPos = stream_in.readByte();
				doSkillById(pl, stream_in.readShort(), targetPos);
				bDone = true;
				break;
			}
			case 3: {
				byte targetPos = stream_in.readByte();
				doUseItem2(pl, stream_in.readByte(), targetPos);
				bDone = true;
				break;
			}
			case 4:
				doEscape2(pl, false);
				bDone = true;
				break;
			default:
				Logger.log("doPlayerPlan() unknown type = " + type);
				bDone = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();

			Logger.log("doPlayerPlan() ERROR: " + ex);
			return false;
		} finally {
			Logger.close(stream_in);
			Logger.close(baInput);
		}

		return bDone;
	}

	/**
	 * Gives two chances for the guard to step in: the victim rolls the higher of bonus stat 166
	 * and fromKey, then the guard rolls the higher of 161 and toKey. Either roll succeeding
	 * returns true.
	 */
	private final boolean rollStatusResist(Player3 from, Player3 to, int fromKey, int toKey)
	{
		if ((from == null) || (to == null)) {
			return false;
		}
		int fromResist = from.getStatBonus(1, 166);
		int toResist = to.getStatBonus(1, 161);

		int tmpFresist = from.getStatBonus(1, fromKey);
		if (tmpFresist > fromResist)
			fromResist = tmpFresist;
		if ((fromResist > 0) && (nextRandom(100) < fromResist)) {
			return true;
		}
		tmpFresist = to.getStatBonus(1, toKey);
		if (tmpFresist > toResist) {
			toResist = tmpFresist;
		}
		if ((toResist > 0) && (nextRandom(100) < toResist)) {
			return true;
		}
		return false;
	}

	/**
	 * Only a kind-3 victim can be guarded, and only by a kind-4 unit in the neighbouring slot
	 * (pos+1 on the left, pos-1 on the right). For example, a victim at 4 is guarded from 5 and
	 * one at 23 from 22. The guard must be active, free of statuses 8 and 9, and win
	 * rollStatusResist.
	 */
	private final Player3 findGuard(Player3 victim, byte atkType, boolean noBlock)
	{
		if ((victim == null) || (victim.getKind() != 3))
		{
			return null;
		}

		if (atkType == 6) {
			return null;
		}
		if (!isActive(victim))
		{
			return null;
		}
		// A shielded victim is not covered when noBlock is set, since its own shield takes the
		// hit.
		if ((victim != null) && (victim.shieldValue > 0) && (noBlock)) {
			return null;
		}

		Player3 guard = null;
		Player3 mainPet = null;

		byte gPos = victim.pos;
		// mainPet is whatever occupies the victim's slot, so the guard lookup runs only when that
		// occupant is itself kind 3.
		if (((mainPet = getUnit(gPos)) != null) && (mainPet.getKind() == 3))
		{
			// the guard stands in the paired slot next to the victim
			int guardPos = gPos - 1;
			if (isLeftSide(gPos)) {
				guardPos = gPos + 1;
			}

			Player3 p2 = getUnit(guardPos);
			if (p2 == null) {
				p2 = null;
			}
			else if (p2.getKind() != 4) {
				p2 = null;
			}

			guard = p2;
		}
		else {
			guard = null;
		}

		if (guard == null)
			return null;
		if (!isActive(guard))
			return null;
		if (guard.hasState(ItemUtil.statusBit(8))) {
			return null;
		}
		if (guard.hasState(ItemUtil.statusBit(9))) {
			return null;
		}
		boolean preemptiveResult = false;
		// Each attack-type pair has its own resist stats; type 6 already returned above, and any
		// type outside 0..5 leaves the result false, so no guard is used.
		switch (atkType) {
		case 0:
		case 1:
			preemptiveResult = rollStatusResist(victim, guard, 162, 157);
			break;
		case 2:
		case 3:
			preemptiveResult = rollStatusResist(victim, guard, 163, 158);
			break;
		case 4:
			preemptiveResult = rollStatusResist(victim, guard, 164, 159);
			break;
		case 5:
			preemptiveResult = rollStatusResist(victim, guard, 165, 160);
			break;
		}

		if (preemptiveResult) {
			return guard;
		}
		return null;
	}

	/**
	 * Status 8 cancels the action and status 9 swaps in a random enemy. A dead or escaped target
	 * is replaced by MonsterAI.selectRandomTarget, then a guard or a stored redirect may take the
	 * hit before calcDamage runs.
	 */
	private final void doAttack(Player3 atkPlayer, int atkPos)
	{
		if (atkPlayer == null) {
			Logger.log("doAttak() ERROR: atkPlayer is null !!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		if (atkPlayer.isDead()) {
			Logger.log("doAttak(): atkPlayer is isDead !!!!!!!!!!!!!!!!!!!!!, pos =" + atkPlayer.pos);
			return;
		}
		if (atkPlayer.hasState(1)) {
			Logger.log("doAttak(): atkPlayer is escape !!!!!!!!!!!!!!!!!!!!!, pos =" + atkPlayer.pos);
			return;
		}
		if (atkPlayer.hasState(ItemUtil.statusBit(8))) {
			return;
		}
		if (atkPlayer.hasState(ItemUtil.statusBit(9))) {
			atkPos = MonsterAI.selectRandomEnemy(this, atkPlayer);
		}

		if (!isValidPos(atkPos)) {
			Logger.log("ERROR: doAttak(): target pos out of size, pos = " + atkPos);
			return;
		}

		Player3 targetPlayer;
		if ((targetPlayer = getUnit(atkPos)) == null) {
			Logger.log("doAttak(): targetPlayer is null, pos = " + atkPos);
			return;
		}

		if ((targetPlayer.isDead()) || (targetPlayer.hasState(1)))
		{
			atkPos = MonsterAI.selectRandomTarget(this, atkPlayer, true);
			if ((targetPlayer = getUnit(atkPos)) == null) {
				return;
			}

		}

		attackType = atkPlayer.getAttackType(null);
		boolean doCritical = true;

		Player3 guardPlayer;
		if ((guardPlayer = findGuard(targetPlayer, attackType, doCritical)) != null) {
			targetPlayer = guardPlayer;
		} else {
			byte tPos = rollRedirect(targetPlayer.pos, attackType);
			// With doCritical always true here, a shielded target keeps the hit and ignores
			// redirection.
			if ((targetPlayer != null) && (targetPlayer.shieldValue > 0) && (doCritical)) {
				tPos = -1;
			}

			Player3 p2 = null;
			if ((tPos >= 0) && (isActive(p2 = getUnit(tPos)))) {
				targetPlayer = p2;
			}

		}

		int job;
		// The command records the slot originally aimed at, even when a guard or redirect took the
		// hit; jobs 21 and 22 get animation id 1301.
		Command2 command = Command2.serialize(atkPlayer.pos, atkPos, (byte)-1, atkPlayer.getColumn(), 0, ((job = atkPlayer.getJob()) != 21) && (job != 22) ? 0 : 1301, 0, null);

		addEvent(command);

		Vector vecHurtAnimation = new Vector(); //待受攻击管理器
		// Returning here leaves the already published command with no children.
		if (targetPlayer.hasState(1))
		{
			return;
		}
		if (targetPlayer.isDead())
		{
			return;
		}
		if (targetPlayer != null) {
			// Clearing buff flag 1073741824 first lets calcDirectDamage mark whether the shield
			// absorbed anything during this action, so consumeShield runs at most once per action,
			// however many hits landed.
			targetPlayer.setBuffFlag(false, 1073741824);
		}
		calcDamage(atkPlayer, targetPlayer, null, vecHurtAnimation, 1);

		if ((targetPlayer != null) && (targetPlayer.hasBuffFlag(1073741824))) {
			targetPlayer.consumeShield();

			targetPlayer.setBuffFlag(false, 1073741824);
		}

		Command2[] subCommands = new Command2[vecHurtAnimation.size()];
		for (int i = 0; i < vecHurtAnimation.size(); i++) {
			subCommands[i] = ((Command2)vecHurtAnimation.elementAt(i));
		}

		// The command was already added to events, so setting its children afterwards still
		// reaches the published list through the same object.
		command.setChildren(subCommands);
	}

	private final void doSkillById(Player3 atkPlayer, int skillId, int atkPos)
	{
		if (atkPlayer == null) {
			Logger.log("doUseSkill() ERROR: atkPlayer is null !!!!!!!!!!!!!!!!!!!!!");
			return;
		}

		Skill skill = null;

		if ((skill = atkPlayer.getSkill(skillId)) == null) {
			Logger.error("doUseSkill(): skill is null!!!!!!!!!!!!!!,skillID = " + skillId);
			return;
		}

		doUseSkill2(atkPlayer, skill, atkPos);
	}

	/**
	 * Validation order matters. Status 8 cancels the cast; status 9 cancels support skills (type
	 * 2) and retargets others at a random enemy; status 7, or status 6 for physical skills and
	 * status 5 for the rest, turns an enemy-targeted cast into a plain attack and cancels a
	 * same-side one.
	 */
	private final void doUseSkill2(Player3 atkPlayer, Skill skill, int atkPos)
	{
		if (!isValidPos(atkPos)) {
			Logger.log("doUseSkill() ERROR: targetCursor is not Valid !!!!!!!!!!!!!!!!!!!!!");
			return;
		}

		if (atkPlayer == null) {
			Logger.log("doUseSkill() ERROR: atkPlayer is null !!!!!!!!!!!!!!!!!!!!!");
			return;
		}

		if (atkPlayer.isDead()) {
			Logger.log("doUseSkill(): atkPlayer is isDead !!!!!!!!!!!!!!!!!!!!!, pos =" + atkPlayer.pos);
			return;
		}

		if (atkPlayer.hasState(1)) {
			Logger.log("doUseSkill(): atkPlayer is escape !!!!!!!!!!!!!!!!!!!!!, pos =" + atkPlayer.pos);
			return;
		}

		if (skill.type == 1) {
			Logger.error("doUseSkill(): skill.type == Define.SKILL_TYPE_PASSIVE!!!");
			return;
		}

		if (!Skill.canUse(atkPlayer, skill, null))
		{
			Logger.log("doUseSkill(): isCanUse() = false!!");
			return;
		}

		if (atkPlayer.hasState(ItemUtil.statusBit(8))) {
			return;
		}
		if (atkPlayer.hasState(ItemUtil.statusBit(9))) {
			if (skill.type == 2)
				return;
			atkPos = MonsterAI.selectRandomEnemy(this, atkPlayer);
		}
		else {
			if (atkPlayer.hasState(ItemUtil.statusBit(7))) {
				if (skill.type == 2)
					return;
				if (!isSameSide(atkPlayer.pos, atkPos)) {
					doAttack(atkPlayer, atkPos);
				}
				return;
			}

			if (ItemUtil.isPhysical(skill.skillAtkType)) {
				if (atkPlayer.hasState(ItemUtil.statusBit(6))) {
					if (skill.type == 2)
						return;
					if (!isSameSide(atkPlayer.pos, atkPos)) {
						doAttack(atkPlayer, atkPos);
					}
					return;
				}

			}
			else if (atkPlayer.hasState(ItemUtil.statusBit(5))) {
				if (skill.type == 2)
					return;
				if (!isSameSide(atkPlayer.pos, atkPos)) {
					doAttack(atkPlayer, atkPos);
				}
				return;
			}
		}

		byte[] targetPosList = null;

		// getTargetArea returns null when the cursor breaks the skill's side rule, and the cast
		// then stops before any cost is paid.
		if ((targetPosList = getTargetArea(atkPlayer.pos, atkPos, skill.area)) == null) {
			Logger.error("doUseSkill(): targetPosList is null!!!!!!!!!!!!!!!!!!");
			return;
		}

		attackType = atkPlayer.getAttackType(skill);

		String sSkillName = null;

		if ((atkPlayer.getKind() == 3) || (atkPlayer.getKind() == 4))
		{
			sSkillName = skill.skillName;
		}

		Command2 command = Command2.serialize(atkPlayer.pos, atkPos, skill.area, skill.position, skill.animation1, skill.animation2, skill.animation3, sSkillName);

		addEvent(command);

		Vector vecHurtAnimation = new Vector(); //待受攻击管理器

		// MP and HP costs are charged as negative effects before targets are filtered, so they are
		// paid even when no target qualifies.
		if (skill.useMP > 0) {
			ItemUtil.addDamageEffect(atkPlayer, 3, -skill.useMP, 0, vecHurtAnimation, true);
		}

		if (skill.useHP > 0) {
			ItemUtil.addDamageEffect(atkPlayer, 2, -skill.useHP, 0, vecHurtAnimation, true);
		}

		// Overrides are stored before damage, so rollRedirect already sees them for this skill's
		// own targets.
		storeSkillEffects(skill, atkPlayer.pos, targetPosList);

		// For type-3 skills, each power slot equal to 88 stores its value as the caster's skill
		// mark.
		if (skill.type == 3) {
			if (skill.power1 == 88) {
				atkPlayer.setSkillMark((byte)skill.powerValue1);
			}
			if (skill.power2 == 88) {
				atkPlayer.setSkillMark((byte)skill.powerValue2);
			}
			if (skill.power3 == 88) {
				atkPlayer.setSkillMark((byte)skill.powerValue3);
			}

		}

		boolean doCritical = false;

		Vector vTmp = new Vector();
		// A target is kept when it is not in state 1 and is either not defeated or, for a skill
		// with hasPowerFlag, defeated but not triggerable.
		for (int i = 0; i < targetPosList.length; i++) { Player3 p;
			byte target = targetPosList[i];
			if (!isValidPos(target)) {
				Logger.error("doUseSkill(): one target pos out of size, pos = " + target);
			}
			else if ((p = getUnit(target)) == null) {
				Logger.log("doUseSkill(): targetPlayer is null, pos = " + target);
			}
			else if ((!p.hasState(1)) && ((!p.isDefeated()) || ((!p.canTrigger()) && (skill.hasPowerFlag()))))
			{
				vTmp.addElement(p);
			}
		}

		// True for every attack type except 5 and 6; for those two it becomes true only when power
		// 49 or 50 has a negative value. Where true, a shielded target is neither guarded nor
		// redirected.
		boolean isMagicOrHeal = (skill == null) || ((attackType != 5) && (attackType != 6));
		if (!isMagicOrHeal) {
			int m1;
			int m2;
			if ((m1 = skill.getPowerValue(49)) < 0) {
				isMagicOrHeal = true;
			}
			else if ((m2 = skill.getPowerValue(50)) < 0) {
				isMagicOrHeal = true;
			}
		}
		int targetCount = vTmp.size();
		for (int i = 0; i < targetCount; i++) {
			Player3 targetPlayer = (Player3)vTmp.elementAt(i);

			Player3 guard = null;
			if ((guard = findGuard(targetPlayer, attackType, isMagicOrHeal)) != null) {
				targetPlayer = guard;
			} else {
				byte bRedir = rollRedirect(targetPlayer.pos, attackType);

				if ((targetPlayer != null) && (targetPlayer.shieldValue > 0) && (isMagicOrHeal)) {
					bRedir = -1;
				}

				Player3 p2 = null;
				if ((bRedir >= 0) && (isActive(p2 = getUnit(bRedir))))
				{
					targetPlayer = p2;
				}
			}

			if (targetPlayer != null) {
				targetPlayer.setBuffFlag(false, 1073741824);
			}

			// calcDamage returns true only when a hit landed, and only then are the skill's power
			// effects applied and the shield consumed for this target.
			boolean preemptiveResult = calcDamage(atkPlayer, targetPlayer, skill, vecHurtAnimation, targetCount);

			if (preemptiveResult) {
				doCritical = true;

				Vector vTmp2 = vecHurtAnimation;
				Skill pui2 = skill;
				Player3 pl2 = atkPlayer;

				Player3 pl3 = targetPlayer;
				Battle bt = this;

				if ((pl3 != null) && (pui2 != null))
				{
					if (pui2.power1 > 0) {
						ItemUtil.applySkillEffect(bt, pl3, pl2, pui2, pui2.power1, pui2.powerValue1, pui2.statusBit1, pui2.round, pui2.animation3, vTmp2);
					}

					if (pui2.power2 > 0) {
						ItemUtil.applySkillEffect(bt, pl3, pl2, pui2, pui2.power2, pui2.powerValue2, pui2.statusBit2, pui2.round, pui2.animation3, vTmp2);
					}

					if (pui2.power3 > 0) {
						ItemUtil.applySkillEffect(bt, pl3, pl2, pui2, pui2.power3, pui2.powerValue3, pui2.statusBit3, pui2.round, pui2.animation3, vTmp2);
					}

				}

				if ((targetPlayer != null) && (targetPlayer.hasBuffFlag(1073741824))) {
					targetPlayer.consumeShield();

					targetPlayer.setBuffFlag(false, 1073741824);
				}
			}
		}

		// After any landed hit, the caster gains flat HP from power 145 plus power 146 percent of
		// stat 29, and likewise MP from 147 and 148 with stat 30. For example, 146 = 20 with stat
		// 29 = 500 gives +100 HP.
		if (doCritical) {
			int cAddHp = 0;
			int cAddMp = 0;

			if ((cAddHp = skill.getPowerValue(145)) < 0) {
				cAddHp = 0;
			}
			int ratio = 0;
			if ((ratio = skill.getPowerValue(146)) > 0) {
				cAddHp += ratio * atkPlayer.getStat(29) / 100;
			}
			if (cAddHp > 0) {
				ItemUtil.addHealEffect(atkPlayer, 2, cAddHp, 0, vecHurtAnimation);
			}

			if ((cAddMp = skill.getPowerValue(147)) < 0) {
				cAddMp = 0;
			}
			ratio = 0;
			if ((ratio = skill.getPowerValue(148)) > 0) {
				cAddMp += ratio * atkPlayer.getStat(30) / 100;
			}
			if (cAddMp > 0) {
				ItemUtil.addHealEffect(atkPlayer, 3, cAddMp, 0, vecHurtAnimation);
			}

		}

		Command2[] subCommands = new Command2[vecHurtAnimation.size()];

		for (int i = 0; i < vecHurtAnimation.size(); i++) {
			subCommands[i] = ((Command2)vecHurtAnimation.elementAt(i));
		}

		command.setChildren(subCommands);
	}

	/**
	 * An item applies its first two powers to each eligible target with no hit or damage roll. The
	 * bag count drops by one only after every check has passed, so a rejected use keeps the item.
	 */
	private final void doUseItem2(Player3 atkPlayer, int itemPos, int targetPos)
	{
		if (atkPlayer == null) {
			Logger.log("doUseItem() ERROR: player is null !!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		if (atkPlayer.isDead()) {
			Logger.log("doUseItem(): player is isDead !!!!!!!!!!!!!!!!!!!!!, pos =" + atkPlayer.pos);
			return;
		}

		if (atkPlayer.hasState(1)) {
			Logger.log("doUseItem(): player is escape !!!!!!!!!!!!!!!!!!!!!, pos =" + atkPlayer.pos);
			return;
		}

		PlayerBag pBag;
		if ((pBag = atkPlayer.bag) == null) {
			Logger.log("doUseItem(): playerBag is null !!!!!!!!!!!!!!!!!!!!!");
			return;
		}

		GameItem useItem;
		if ((useItem = pBag.getItemBySlot((short)itemPos)) == null) {
			Logger.error("doUseItem(): useItem is null, itemPos = " + itemPos);
			return;
		}

		if (!GameItem.checkRequirements(atkPlayer, useItem, null)) {
			Logger.error("doUseItem(): useItem is not valid require, itemPos = " + itemPos);
			return;
		}

		if (!useItem.isUsableBy(2))
		{
			Logger.error("doUseItem(): useItem is not battle use, itemPos = " + itemPos);
			return;
		}

		if (atkPlayer.hasState(ItemUtil.statusBit(8))) {
			return;
		}
		// Status 9 retargets the item at a random enemy, while status 8 above cancels the use
		// outright.
		if (atkPlayer.hasState(ItemUtil.statusBit(9))) {
			targetPos = MonsterAI.selectRandomEnemy(this, atkPlayer);
		}

		byte[] targetPosList = null;

		if ((targetPosList = getTargetArea(atkPlayer.pos, targetPos, useItem.area)) == null) {
			Logger.error("doUseItem(): targetPosList is null!!!!!!!!!!!!!!!!!!");
			return;
		}

		String sItemName = null;

		// The item name is shown only for kind-3 users, while skill names are shown for kinds 3
		// and 4.
		if (atkPlayer.getKind() == 3)
		{
			sItemName = useItem.itemName;
		}

		Command2 command = Command2.serialize(atkPlayer.pos, targetPos, useItem.area, (byte)0, 2, 1215, 0, sItemName);

		addEvent(command);

		Vector vecHurtAnimation = new Vector(); //待受攻击管理器
		for (int i = 0; i < targetPosList.length; i++) { Player3 p;
			byte target = targetPosList[i];
			// The explicit 0..33 test is the same rule isValidPos applies in the skill path.
			if ((target < 0) || (target >= 34)) {
				Logger.error("doUseItem(): one target pos out of size, pos = " + target);
			}
			else if ((p = getUnit(target)) == null) {
				Logger.log("doUseItem(): targetPlayer is null, pos = " + target);
			}
			else if ((!p.hasState(1)) && ((!p.isDefeated()) || ((!p.canTrigger()) && (useItem.hasRaisePower()))))
			{
				if (p != null) {
					p.setBuffFlag(false, 1073741824);
				}

				Vector vTmp = vecHurtAnimation;
				GameItem ui = useItem;
				Player3 pl = p;
				Battle bt = this;

				if ((pl != null) && (ui != null))
				{
					if (ui.power1 > 0) {
						ItemUtil.applySkillEffect(bt, pl, null, null, ui.power1, ui.powerValue1, 0, ui.round, 0, vTmp);
					}

					if (ui.power2 > 0) {
						ItemUtil.applySkillEffect(bt, pl, null, null, ui.power2, ui.powerValue2, 0, ui.round, 0, vTmp);
					}

				}

			}

		}

		Command2[] subCommands = new Command2[vecHurtAnimation.size()];

		for (int i = 0; i < vecHurtAnimation.size(); i++) {
			subCommands[i] = ((Command2)vecHurtAnimation.elementAt(i));
		}

		command.setChildren(subCommands);

		pBag.reduceItemCount((short)itemPos, 1);
	}

	/**
	 * Escape always succeeds unless the unit is defeated or has status 8. It sets state 1, which
	 * later passes read as escaped, and publishes a simple command of type 1.
	 */
	private final void doEscape2(Player3 player, boolean doAI)
	{
		if (player == null) {
			Logger.log("doEscape() ERROR: player is null !!!!!!!!!!!!!!!!!!!!!");

			return;
		}
		if (player.isDefeated()) {
			Logger.log("doEscape() ERROR: player already die,can't escape !!!!!!!!!!!!!!!!!!!!!");

			return;
		}

		if (player.hasState(ItemUtil.statusBit(8))) {
			return;
		}

		player.setState(1);

		Command2 command = Command2.createSimple(player.pos, (byte)1);

		addEvent(command);
	}

	/**
	 * Insertion sort, fastest first by stat 31; a unit goes before the first strictly slower one,
	 * so ties keep slot order. For example, speeds 10, 20, 10 in slots 0–2 give the order 1, 0, 2.
	 */
	private final Vector getSpeedOrderedUnits()
	{
		Vector tmp = new Vector();
		if (units == null)
			return tmp;
		for (int i = 0; i < units.length; i++) {
			Player3 p1;
			if ((p1 = units[i]) != null)
			{
				int j;
				for (j = 0; j < tmp.size(); j++) {
					Player3 p2 = (Player3)tmp.elementAt(j);
					if (p1.getStat(31) > p2.getStat(31)) {
						tmp.insertElementAt(p1, j);
						break;
					}
				}

				if (j == tmp.size()) {
					tmp.addElement(p1);
				}
			}
		}
		return tmp;
	}

	/**
	 * Returns true when at least one hit landed, or for type 6. Statuses 14, 21, 15 and 16 can
	 * nullify the attack first, and for types 4 and 5 an insight roll can cancel it by draining
	 * the skill's MP cost from the target. Otherwise it rolls hitCount hits and returns their
	 * effects through animation.
	 */
	private boolean calcDamage(Player3 from, Player3 to, Skill sk, Vector animation, int batchSize)
	{
		if (from == null) {
			Logger.error("calDamage() from Player is null !!!");
			return false;
		}
		if (to == null) {
			Logger.error("calDamage() to Player is null !!!");
			return false;
		}

		boolean isSkill = true;
		// Skills whose area type is 1 count as non-skills here, so status 14 never negates them.
		if ((sk == null) || (ItemUtil.getSkillType(sk.area) == 1))
			isSkill = false;
		if ((isSkill) && (attackType != 4) && (attackType != 5) && (to.hasState(ItemUtil.statusBit(14)))) {
			MessageManager.addEventText(TextFormat.format("(%U) ảo ảnh, vô hiệu", to.getName()));
			return false;
		}
		if (attackType == 6) {
			int[] dmgData = new int[5];
			dmgData[1] |= 2;

			applyDamageResult(dmgData, from, to, animation, animation);
			return true;
		}
		if (to.hasState(ItemUtil.statusBit(21))) {
			MessageManager.addEventText(TextFormat.format("(%U) vô địch, không bị sát thương ", to.getName()));

			return false;
		}

		if ((to.hasState(ItemUtil.statusBit(15))) && (!ItemUtil.isPhysical(attackType))) {
			MessageManager.addEventText(TextFormat.format("(%U) ma công vô hiệu!", to.getName()));

			return false;
		}
		if ((to.hasState(ItemUtil.statusBit(16))) && (ItemUtil.isPhysical(attackType))) {
			MessageManager.addEventText(TextFormat.format("(%U) vật công vô hiệu!", to.getName()));

			return false;
		}
		boolean eventName = false;
		if ((attackType == 4) || (attackType == 5))
		{
			int useMP = 0;
			if ((sk != null) && (sk.useMP > 0)) {
				useMP = sk.useMP;
			}

			// The insight roll needs the target to hold at least the skill's MP cost; with no
			// skill the cost is 0, so the roll always has a chance.
			if (to.getStat(3) < useMP) {
				eventName = false;
			} else {
				int value;
				if ((value = calcStat(22, to, from, sk)) <= 0) {
					eventName = false;
				} else {
					int rv = nextRandom(100);
					boolean preemptiveResult = rv < value;
					Logger.log(from.pos + " ->被洞察(" + to.pos + "): insight = " + value + ",randValue=" + rv + "," + preemptiveResult);

					if (preemptiveResult) {
						to.addStat(3, -useMP);

						int[] dmgData = new int[5];
						Player3 pl1 = from;Player3 pl2 = to;
						Vector vec2 = animation;

						applyDamageResult(dmgData, pl1, pl2, vec2, vec2);

					}

					eventName = preemptiveResult;
				}
			} } if (eventName) {
			return false;
		}

		hitAllowed = true;
		blockRate = 0;

		// Hits per call are stat 35 plus the skill's extra hits, then limited through
		// Logger.clamp; calcStat divides by this value as well.
		hitCount = from.getStat(35);
		if (sk != null) {
			hitCount += sk.skillAtkHit;
		}
		hitCount = Logger.clamp(hitCount, 0, 1, 99);

		// Blocking applies only to physical attack types; for the others blockRate stays 0 and no
		// block roll happens.
		if (ItemUtil.isPhysical(attackType)) {
			blockRate = calcStat(21, to, from, sk);
		}

		int leftHitTime = from.getStat(77);
		int rightHitTime = from.getStat(78);

		if (((from instanceof Monster)) || ((from instanceof Pet)) || ((from instanceof Mercenary)))
		{
			if (leftHitTime <= 0) {
				Logger.error("calDamage(): leftHitTime < 0,leftHitTime=" + leftHitTime);
			}
		}
		boolean canDoubleAttack = true;
		// Only when both hand timings (stats 77 and 78) are positive does hitAllowed flip every
		// hit; with only the second one positive it starts false.
		if ((leftHitTime <= 0) || (rightHitTime <= 0)) {
			canDoubleAttack = false;
		}

		if ((leftHitTime <= 0) && (rightHitTime > 0)) {
			hitAllowed = false;
		}

		boolean stunApplied = false;

		Vector tmpAnime1 = new Vector();
		Vector tmpAnime2 = new Vector();

		for (int i = 0; i < hitCount; i++) {
			int[] rawDamageInfo = calcDirectDamage(from, to, sk, batchSize);

			if (canDoubleAttack) {
				hitAllowed = (!hitAllowed);
			}

			if (hasFlag(rawDamageInfo[1], 2)) {
				stunApplied = true;
			}
			// Once any hit lands, each later hit faces 10 points less block chance; for example,
			// 30 then 20, then 10, then 0.
			if (stunApplied) {
				blockRate -= 10;
			}

			applyDamageResult(rawDamageInfo, from, to, tmpAnime1, tmpAnime2);

			// Hitting stops as soon as the target is defeated, and applyStun may then fire the
			// target's one-time status-27 effect.
			if (to.isDefeated())
			{
				applyStun(to, null);
				break;
			}
		}

		// Damage commands are merged only when there are at least 10 of them, or 5 for skills
		// whose area type is above 2; drain and counter commands are always merged.
		int doCri = 10;
		if (sk != null) {
			int skillType = ItemUtil.getSkillType(sk.area);
			if (skillType > 2) {
				doCri = 5;
			}
		}
		if (tmpAnime1.size() >= doCri) {
			tmpAnime1 = mergeAnimations(tmpAnime1, false);
		}
		tmpAnime2 = mergeAnimations(tmpAnime2, false);

		int i = 0;
		for (i = 0; i < tmpAnime1.size(); i++) {
			animation.addElement(tmpAnime1.elementAt(i));
		}
		for (i = 0; i < tmpAnime2.size(); i++) {
			animation.addElement(tmpAnime2.elementAt(i));
		}

		return stunApplied;
	}

	// one hit: [0] damage, [1] flags, [2] counter damage, [3] hp drain, [4] mp drain
	private int[] calcDirectDamage(Player3 from, Player3 to, Skill sk, int targetCount)
	{
		// Two separate rolls decide hit and critical. Damage gets +20% for target status 10 and
		// +10% for status 3, then ×1.5 on a critical; for example, 100 becomes 130 and then 195. A
		// landed hit may then be blocked, zeroed by a shield, reduced by armor and soaked by mana.
		int[] dmgData = new int[5];
		if (from == null) {
			Logger.log("calcDirectDamage() from Player is null !!!");
			return dmgData;
		}
		if (to == null) {
			Logger.log("calcDirectDamage() to Player is null !!!");
			return dmgData;
		}

		int hitRate = calcStat(31, from, to, sk);
		int hitRv = nextRandom(100);
		boolean isHit = hitRv < hitRate;
		Logger.log("命中(" + from.pos + "->" + to.pos + "): hitRate = " + hitRate + ",randValue = " + hitRv + ",isHit = " + isHit);

		int dmg = calcStat(30, from, to, sk);
		int bonus = 0;
		if (to.hasState(ItemUtil.statusBit(10))) {
			bonus += 20;
		}
		if (to.hasState(ItemUtil.statusBit(3))) {
			bonus += 10;
		}
		if (bonus > 0) {
			dmg += dmg * bonus / 100;
		}
		Logger.log("伤害(" + from.pos + "->" + to.pos + "): dmg = " + dmg);

		int criRate = calcStat(14, from, to, sk);
		int criRv = nextRandom(100);
		boolean isCritical = criRv < criRate;
		Logger.log("暴击(" + from.pos + "->" + to.pos + "): criRate = " + criRate + ",randValue = " + criRv + ",isCritical = " + isCritical);
		if (isCritical) {
			dmg = dmg * 15 / 10;
			dmgData[1] |= 4;
		}

		if (isHit && blockRate > 0) {
			int blockRv;
			if ((blockRv = nextRandom(100)) < blockRate) {
				isHit = false;
			}
			Logger.log("格挡(" + to.pos + "): randValue=" + blockRv + ",block=" + blockRate + "," + isHit);
			// Flag 1 marks that a block roll happened, whether or not it succeeded.
			dmgData[1] |= 1;
		}

		if (isHit) {
			// A positive shieldValue soaks the whole hit; flag 0x4000 is set only on the first
			// absorption of the action, because buff flag 1073741824 is already set for any later
			// hit.
			if ((dmg > 0) && (to.shieldValue > 0)) {
				if (!to.hasBuffFlag(1073741824)) {
					dmgData[1] |= 0x4000;
				}
				to.setBuffFlag(true, 1073741824);
				dmg = 0;
			}

			// Counter damage uses the value after the shield but before armor and mana reductions.
			dmgData[2] = calcCounterDamage(from, to, sk, dmg);

			int beforeReduce = dmg;
			int reduced = reduceDamage(from, to, sk, dmg);
			if (beforeReduce != reduced) {
				dmgData[1] |= 0x100;
			}
			dmg = absorbWithShield(to, reduced);
			if (reduced != dmg) {
				dmgData[1] |= 0x80;
			}
		}
		// A missed hit still stores its damage, but applyDamageResult applies nothing without flag
		// 2.
		dmgData[0] = dmg;
		if (isHit) {
			dmgData[1] |= 2;
			dmgData[3] = calcLifesteal(from, sk, dmg, true, targetCount);
			dmgData[4] = calcLifesteal(from, sk, dmg, false, targetCount);
		}
		return dmgData;
	}

	/**
	 * There is no counter when the target has status 8 or the attacker status 21. Type 4 uses rate
	 * 24 unless the attacker has status 15, physical types use rate 23 unless the attacker has
	 * status 16, and other types never counter. After a successful roll the counter is that
	 * percent of dmg, so 200 at 25% gives 50.
	 */
	private int calcCounterDamage(Player3 from, Player3 to, Skill sk, int dmg)
	{
		int counterRate = 0;
		if (to.hasState(ItemUtil.statusBit(8))) {
			return 0;
		}
		if (from.hasState(ItemUtil.statusBit(21))) {
			return 0;
		}
		if (attackType == 4) {
			if (from.hasState(ItemUtil.statusBit(15))) {
				return 0;
			}
			counterRate = calcStat(24, to, from, sk);
		} else if (ItemUtil.isPhysical(attackType)) {
			if (from.hasState(ItemUtil.statusBit(16))) {
				return 0;
			}
			counterRate = calcStat(23, to, from, sk);
		}
		if (counterRate <= 0) {
			return 0;
		}
		if (nextRandom(100) >= counterRate) {
			return 0;
		}
		int counter = dmg * counterRate / 100;
		if (attackType == 4) {
			Logger.log("魔法反馈(" + to.pos + "): 最终伤害:" + dmg + " -> 反击值:" + counter);
		} else if (ItemUtil.isPhysical(attackType)) {
			Logger.log("物理反击(" + to.pos + "): 最终伤害:" + dmg + " -> 反击值:" + counter);
		}
		return counter;
	}

	/**
	 * Reduction is per mille: armor minus skill power 156 minus the attacker's stat 205, capped at
	 * 700 so at most 70% is removed. For example, 250 per mille on 400 damage leaves 300.
	 */
	private int reduceDamage(Player3 from, Player3 to, Skill sk, int dmg)
	{
		if (to == null) {
			return dmg;
		}
		int reduce = getArmor(to);
		if (sk != null) {
			reduce -= sk.getPowerValue(156);
		}
		if ((from != null) && (to != from)) {
			reduce -= from.getStat(205);
		}
		if (reduce > 700) {
			reduce = 700;
		}
		if (reduce <= 0) {
			return dmg;
		}
		int reduced;
		if ((reduced = dmg - dmg * reduce / 1000) < 0) {
			reduced = 0;
		}
		Logger.log("伤害减免(" + to.pos + "): " + dmg + " -> " + reduced);
		return reduced;
	}

	// the shield stat soaks damage by spending mana
	private int absorbWithShield(Player3 to, int dmg)
	{
		// Absorbs up to the smallest of damage, MP and shield stat 54, and takes the absorbed
		// amount from both MP and stat 54. For example, 80 damage with shield 50 and MP 30 absorbs
		// 30 and lets 50 through.
		if ((to == null) || (dmg == 0)) {
			return dmg;
		}
		int shield;
		if ((shield = to.getStat(54)) <= 0) {
			return dmg;
		}
		int mp = to.getStat(3);
		if (mp <= 0) {
			return dmg;
		}
		if (mp > shield) {
			mp = shield;
		}
		int absorbed = Math.min(dmg, mp);
		to.addStat(3, -absorbed);
		to.addStat(54, -absorbed);
		int left = dmg - absorbed;
		Logger.log("护盾抵消伤害(" + to.pos + "): " + absorbed + " -> " + left);
		return left;
	}

	/**
	 * Applies HP loss and credits the attacker's stat 63 only when flag 2 marks a landed hit, but
	 * the death flag 8 is checked either way. Drains heal the attacker (effect flags 2 and 66),
	 * and a counter hurts the attacker and credits the target's stat 63, flagged 10 instead of 2
	 * when it kills.
	 */
	private void applyDamageResult(int[] dmgData, Player3 from, Player3 to, Vector eventVector, Vector attackVector)
	{
		if (dmgData == null) {
			Logger.error("Battle.delDamageEffect() dmgData is null!!!!!!!!!!");
			return;
		}
		boolean hitLocked = hasFlag(dmgData[1], 2);
		int dmgValue = -dmgData[0];

		if (hitLocked) {
			to.addStat(2, dmgValue);
			from.addStat(63, -dmgValue);
		}

		if (to.isDead()) {
			dmgData[1] |= 8;
		}

		Command2 command = Command2.createEffect(to.pos, dmgValue, dmgData[1], 0);
		eventVector.addElement(command);

		if (hitLocked) {
			int addHpVal = dmgData[3];
			int addMpVal = dmgData[4];

			if (addHpVal > 0) {
				from.addStat(2, addHpVal);

				command = Command2.createEffect(from.pos, addHpVal, 2, 0);
				attackVector.addElement(command);
			}

			if (addMpVal > 0) {
				from.addStat(3, addMpVal);
				command = Command2.createEffect(from.pos, addMpVal, 66, 0);
				attackVector.addElement(command);
			}

			int type = -dmgData[2];
			if (type != 0) {
				from.addStat(2, type);

				to.addStat(63, -type);
				int beatBack = 2;

				if (from.isDead())
				{
					beatBack = 10;

					applyStun(from, null);
				}

				command = Command2.createEffect(from.pos, type, beatBack, 0);

				attackVector.addElement(command);
			}

		}

	}

	/**
	 * Chance is per mille: stat 48 minus skill power 155 minus the other unit's stat 204, capped
	 * at 700. For example, 250 succeeds on a roll of 0..249 out of 1000, a 25% chance.
	 */
	public final boolean rollPreemptive(Player3 p1, Player3 p2, Skill skill)
	{
		int pre = p1.getStat(48);

		if (skill != null) {
			pre -= skill.getPowerValue(155);
		}

		if ((p2 != null) && (p1 != p2)) {
			pre -= p2.getStat(204);
		}

		if (pre <= 0) {
			return false;
		}
		if (pre > 700) {
			pre = 700;
		}

		int val = nextRandom(1000);

		if (val < pre) {
			return true;
		}
		return false;
	}

	/**
	 * Stat 49 is halved for status 3 and again for status 10, so 400 becomes 100 with both;
	 * negative results become 0.
	 */
	public static int getArmor(Player3 p)
	{
		if (p == null) {
			return 0;
		}

		int temp = p.getStat(49);

		if (p.hasState(ItemUtil.statusBit(3))) {
			temp /= 2;
		}

		if (p.hasState(ItemUtil.statusBit(10))) {
			temp /= 2;
		}

		if (temp <= 0) {
			temp = 0;
		}

		return temp;
	}

	/**
	 * Rate is per mille and split across targets: stat 57 (HP) or 58 (MP) plus skill power 149 or
	 * 150, divided by the target count and capped at 1000. For example, 200 + 100 over 3 targets
	 * gives 100, so 90 damage drains 9. Status 2 blocks HP drain and status 1 blocks MP drain.
	 */
	private static int calcLifesteal(Player3 attacker, Skill skill, int finalDamage, boolean isHpSteal, int attackTargetCount)
	{
		if (attacker == null) {
			return 0;
		}

		if (attacker.isDefeated()) {
			return 0;
		}

		if (attackTargetCount <= 0) {
			attackTargetCount = 1;
		}

		int baseRate = 0;

		if (isHpSteal) {
			if (attacker.hasState(ItemUtil.statusBit(2))) {
				return 0;
			}
			baseRate = attacker.getStat(57);
			if (skill != null)
				baseRate += skill.getPowerValue(149);
		} else {
			if (attacker.hasState(ItemUtil.statusBit(1))) {
				return 0;
			}
			baseRate = attacker.getStat(58);
			if (skill != null)
				baseRate += skill.getPowerValue(150);
		}
		if ((baseRate /= attackTargetCount) <= 0) {
			return 0;
		}
		if (baseRate > 1000) {
			baseRate = 1000;
		}
		int resultNum = finalDamage * baseRate / 1000;

		if (isHpSteal)
			Logger.log("生命吸收(" + attacker.pos + "): " + finalDamage + " -> " + resultNum);
		else {
			Logger.log("法力吸收(" + attacker.pos + "): " + finalDamage + " -> " + resultNum);
		}

		return resultNum;
	}

	/**
	 * Computes one combat figure selected by sType, with base as the acting side and target as the
	 * opposing one; a null skill is replaced by Skill.EMPTY so power lookups return its values.
	 */
	public final int calcStat(int sType, Player3 base, Player3 target, Skill skill)
	{
		int resultNum = 0;

		int skillHit = 0;
		int absorbStat = 0;
		int rv = 0;
		int tempTotal = 0;

		if (skill == null) {
			skill = Skill.EMPTY;
		}

		switch (sType)
		{
		case 1:
			// Hit rate is accuracy (43) plus skill power 82 minus the target's evasion (42),
			// floored at stat 46 capped to 70 plus power 85.
			resultNum = base.getStat(43) + skill.getPowerValue(82) - target.getStat(42);

			if ((skillHit = base.getStat(46)) > 70) {
				skillHit = 70;
			}
			skillHit = skillHit + skill.getPowerValue(85);
			if (resultNum < skillHit) {
				resultNum = skillHit;
			}
			return resultNum;
		case 2:
			resultNum = base.getStat(43) + skill.getPowerValue(82) - target.getStat(42);

			if ((skillHit = base.getStat(46)) > 70) {
				skillHit = 70;
			}
			skillHit = skillHit + skill.getPowerValue(85);
			if (resultNum < skillHit) {
				resultNum = skillHit;
			}
			return resultNum;
		case 3:
			resultNum = base.getStat(44);

			resultNum += skill.getPowerValue(82);

			skillHit = getSkillLevel(target);

			if (skillHit <= 0) {
				skillHit = 1;
			}
			// For example, stat 44 of 30 against a getSkillLevel value of 10 gives 30 × 10 / 10 =
			// 30.
			return resultNum * 10 / skillHit;

		case 5:
			// The resist figure is computed with the defender as base. Damage is (100 - resist) ×
			// attack × a 95..105 roll / 10000, at least 1; for example, resist 20, attack 500 and
			// a roll of 100 give 400.
			skillHit = calcStat(8, target, base, skill);
			absorbStat = calcStat(11, base, target, skill);
			rv = randomInRange(95, 105);
			tempTotal = (100 - skillHit) * absorbStat * rv;

			// When all three factors are positive but the product overflowed to a negative value,
			// it is pinned to Integer.MAX_VALUE.
			if ((absorbStat > 0) && (rv > 0) && (100 - skillHit > 0)) {
				if (tempTotal < 0) {
					tempTotal = 2147483647;
				}
			}
			resultNum = tempTotal / 10000;
			if (resultNum <= 0) {
				resultNum = 1;
			}
			return resultNum;
		case 6:
			skillHit = calcStat(9, target, base, skill);
			absorbStat = calcStat(12, base, target, skill);
			rv = randomInRange(95, 105);
			tempTotal = (100 - skillHit) * absorbStat * rv;
			if ((100 - skillHit > 0) && (absorbStat > 0) && (rv > 0) && 
					(tempTotal < 0)) {
				tempTotal = 2147483647;
			}

			resultNum = tempTotal / 10000;
			if (resultNum <= 0) {
				resultNum = 1;
			}
			return resultNum;
		case 7:
			skillHit = calcStat(10, target, base, skill);
			absorbStat = calcStat(13, base, target, skill);

			rv = randomInRange(95, 105);
			tempTotal = (100 - skillHit) * absorbStat * rv;

			if ((100 - skillHit > 0) && (absorbStat > 0) && (rv > 0) && 
					(tempTotal < 0)) {
				tempTotal = 2147483647;
			}

			resultNum = tempTotal / 10000;
			if (resultNum <= 0) {
				resultNum = 1;
			}
			return resultNum;
		case 8:
			// Resist is the defender's stat minus the attacker's stat 52 and skill power 87, taken
			// at 80%, divided by getSkillLevel+12 and kept within 0..75; for example, (300 - 50) ×
			// 80 / 100 / 20 = 10.
			resultNum = (base.getStat(39) - target.getStat(52) - skill.getPowerValue(87)) * 80 / 100;

			skillHit = getSkillLevel(target);

			skillHit += 12;
			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum /= skillHit;

			if (resultNum > 75)
				resultNum = 75;
			else if (resultNum < 0) {
				resultNum = 0;
			}
			return resultNum;
		case 9:
			resultNum = (base.getStat(40) - target.getStat(52) - skill.getPowerValue(87)) * 80 / 100;

			skillHit = getSkillLevel(target);

			skillHit += 12;
			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum /= skillHit;

			if (resultNum > 75)
				resultNum = 75;
			else if (resultNum < 0) {
				resultNum = 0;
			}
			return resultNum;
		case 10:
			resultNum = (base.getStat(41) - target.getStat(59) - skill.getPowerValue(86)) * 80 / 100;

			skillHit = getSkillLevel(target);

			skillHit += 12;

			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum /= skillHit;

			if (resultNum > 75)
				resultNum = 75;
			else if (resultNum < 0) {
				resultNum = 0;
			}

			return resultNum;
		case 11:
			rv = calcStat(20, base, target, skill);
			// The base stat and skill power 81 are shared across hits, but the random part from
			// case 20 is added in full to every hit.
			tempTotal = base.getStat(36) / hitCount + rv + skill.getPowerValue(81) / hitCount;

			return tempTotal;
		case 12:
			rv = calcStat(20, base, target, skill);

			tempTotal = base.getStat(37) / hitCount + rv + skill.getPowerValue(81) / hitCount;

			return tempTotal;
		case 13:
			rv = calcStat(20, base, target, skill);

			// A unit with a bag loses the random part unless its job is 19 or 34.
			if ((base.bag != null) && ((skillHit = base.getJob()) != 19) && (skillHit != 34))
			{
				rv = 0;
			}

			tempTotal = base.getStat(38) / hitCount + rv + skill.getPowerValue(81) / hitCount;

			return tempTotal;
		case 14:
			resultNum = base.getStat(45) + skill.getPowerValue(84);

			skillHit = getSkillLevel(target);
			if (skillHit <= 0) {
				skillHit = 1;
			}
			// For example, stat 45 of 20 with getSkillLevel 10 gives 20 × 15 / 10 = 30 percent.
			return resultNum * 15 / skillHit;

		case 20:
			return randomInRange(base.getStat(33), base.getStat(34));

		case 21:
			// Block rate is stat 51 minus skill power 153 minus the other side's stat 202, times
			// 7, divided by getSkillLevel, and kept within 0..70.
			rv = (resultNum = base.getStat(51) - skill.getPowerValue(153)) - target.getStat(202);

			skillHit = getSkillLevel(target);
			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum = rv * 7 / skillHit;
			if (resultNum < 0) {
				resultNum = 0;
			}

			if (resultNum > 70) {
				resultNum = 70;
			}
			return resultNum;
		case 22:
			rv = (resultNum = base.getStat(53) - skill.getPowerValue(154)) - target.getStat(203);

			skillHit = getSkillLevel(target);
			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum = rv * 7 / skillHit;
			if (resultNum < 0) {
				resultNum = 0;
			}

			// Insight uses the same formula with stats 53, 154 and 203 but may reach 100.
			if (resultNum > 100) {
				resultNum = 100;
			}

			return resultNum;
		case 23:
			rv = (resultNum = base.getStat(55) - skill.getPowerValue(151)) - target.getStat(200);

			skillHit = getSkillLevel(target);
			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum = rv * 7 / skillHit;
			if (resultNum < 0) {
				resultNum = 0;
			}

			// Counter rates are capped by the countering unit's own stat 64 rather than a fixed
			// limit.
			if (resultNum > base.getStat(64)) {
				resultNum = base.getStat(64);
			}

			return resultNum;
		case 24:
			rv = (resultNum = base.getStat(56) - skill.getPowerValue(152)) - target.getStat(201);

			skillHit = getSkillLevel(target);
			if (skillHit <= 0) {
				skillHit = 1;
			}
			resultNum = rv * 7 / skillHit;
			if (resultNum < 0) {
				resultNum = 0;
			}

			if (resultNum > base.getStat(64)) {
				resultNum = base.getStat(64);
			}

			return resultNum;
		case 30:
			return calcStatByAtkType(30, base.getAttackType(skill), base, target, skill);
		case 31:
			return calcStatByAtkType(31, base.getAttackType(skill), base, target, skill);
		default:
			Logger.error("Battle calc() Unknow Type ---> " + sType);
			return 0;
		}
	}

	/**
	 * Damage maps types 0/1 to case 5, 2/3 to 6, 4 to 7 and 5 to 0. Hit rate maps 0/1 to case 1,
	 * 2/3 to 2, 4/5 to 3, and type 6 to a sure 100.
	 */
	private int calcStatByAtkType(int mainAttr, byte atkType, Player3 base, Player3 target, Skill skill)
	{
		switch (mainAttr)
		{
		case 30:
			switch (atkType)
			{
			case 0:
			case 1:
				return calcStat(5, base, target, skill);
			case 2:
			case 3:
				return calcStat(6, base, target, skill);
			case 4:
				return calcStat(7, base, target, skill);
			case 5:
				return 0;
			default:
				Logger.error("Player.calcWithType(): DAMAGE: unknown atkType=" + atkType + " a.id=" + base.getId() + " a.name=" + base.getName());

				return 0;
			}

		case 31:
			switch (atkType)
			{
			case 0:
			case 1:
				return calcStat(1, base, target, skill);

			case 2:
			case 3:
				return calcStat(2, base, target, skill);

			case 4:
			case 5:
				return calcStat(3, base, target, skill);

			case 6:
				return 100;
			default:
				Logger.error("Battle.calcWithType(): HITRATE: unknown atkType=" + atkType + " a.id=" + base.getId() + " a.name=" + base.getName());

				return 0;
			}
		}

		Logger.error("Battle.calcWithType(): unknown type-" + mainAttr);

		return 0;
	}

	/**
	 * Returns 0..limit-1 from the seeded Random, or 0 when no Random is set.
	 */
	public final int nextRandom(int limit)
	{
		if (random == null) {
			return 0;
		}
		return Math.abs(random.nextInt()) % limit;
	}

	/**
	 * Both ends are inclusive; for example, 95..105 is 95 + nextRandom(11).
	 */
	public final int randomInRange(int low, int high)
	{
		if (low == high) {
			return low;
		}

		return low + nextRandom(high - low + 1);
	}

	public static boolean isSameSide(int pos1, int pos2)
	{
		if (sideOf(pos1) == sideOf(pos2)) {
			return true;
		}
		return false;
	}

	/**
	 * A left-side source may only reach its active rows, 0 up to 2×leftSize, while a right-side
	 * source may reach all of 20..33.
	 */
	private boolean isPosInSideRange(int sourcePos, int targetPos)
	{
		int start = 0;
		int end = leftSize << 1;

		if (!isLeftSide(sourcePos)) {
			start = 20;
			end = 34;
		}

		if ((targetPos < start) || (targetPos >= end)) {
			return false;
		}
		return true;
	}

	public static boolean isValidPos(int pos)
	{
		if ((pos < 0) || (pos >= 34)) {
			return false;
		}
		return true;
	}

	public static boolean isActive(Player3 p)
	{
		if (p == null)
			return false;
		if ((p.isDead()) || (p.hasState(1))) {
			return false;
		}
		return true;
	}

	/**
	 * Used at construction to decide whether a side's result counts only kind-3 units.
	 */
	private boolean hasPetInRange(int start, int end)
	{
		for (int i = start; i < end; i++) {
			Player3 entity;
			if (((entity = getUnit(i)) != null) && (entity.getKind() == 3)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only active units count; with onlyPets set, only kind-3 units are considered.
	 */
	public final byte countTargets(int start, int end, boolean onlyPets)
	{
		byte count = 0;
		for (int i = start; i < end; i++) { Player3 front;
			if (((front = getUnit(i)) != null) && ((!onlyPets) || (front.getKind() == 3)))
			{
				if (isActive(front)) {
					count = (byte)(count + 1);
				}
			}
		}
		return count;
	}

	/**
	 * slots of the active player units (kind 3), whose orders come from the client; null when none
	 * is left, so the round can run without waiting for input
	 */
	public final byte[] getOrderSlots()
	{
		Vector slots = new Vector();
		for (int i = 0; i < 34; i++) { Player3 p;
			if (((p = getUnit(i)) != null) && (p.getKind() == 3) && isActive(p)) {
				slots.addElement(new Integer(i));
			}
		}
		return toByteArray(slots);
	}

	/**
	 * The area kind first checks the cursor: kind 1 must aim at the other side, kind 2 at the same
	 * side, kind 3 only at the caster's own slot, and kind 4 returns the cursor alone. The area
	 * code then picks the shape. Returns null when the shape rule fails or the area covers no
	 * slot.
	 */
	public final byte[] getTargetArea(int sourcePos, int targetPos, byte area)
	{
		int target = ItemUtil.getAreaKind(area);

		switch (target)
		{
		case 1:
			if (isSameSide(sourcePos, targetPos))
				return null; break;
		case 2:
			if (!isSameSide(sourcePos, targetPos)) {
				return null;
			}
			break;
		case 3:
			if (sourcePos != targetPos) {
				return null;
			}
			return new byte[] { (byte)targetPos };
		case 4:
			return new byte[] { (byte)targetPos };
		default:
			break;
		}

		byte[] list = null;
		Vector element = new Vector();

		switch (area)
		{
		case 0:
		case 10:
		case 20:
			// collectTargets steps by two slots around the cursor; for example, limit 3 at slot 24
			// gives 24, 26, 22.
			element = collectTargets(targetPos, 1, false);
			break;
		case 1:
		case 11:
		case 21:
		case 38:
			// collectAdjacent adds each stepped slot with its row partner, so limit 1 at slot 24
			// gives 24 and 25.
			element = collectAdjacent(targetPos, 1);
			break;
		case 2:
		case 12:
		case 22:
			element = collectTargets(targetPos, 2, false);
			break;
		case 3:
		case 13:
		case 23:
			element = collectTargets(targetPos, 3, false);
			break;
		case 4:
		case 14:
		case 24:
			element = collectTargets(targetPos, 4, false);
			break;
		case 5:
		case 15:
		case 25:
			element = collectTargets(targetPos, 5, false);
			break;
		case 6:
		case 16:
		case 26:
			element = collectTargets(targetPos, 3, true);
			break;
		case 7:
		case 17:
		case 27:
			element = collectAdjacent(targetPos, 2);
			break;
		case 8:
		case 18:
		case 28:
			element = collectAdjacent(targetPos, 3);
			break;
		case 9:
		case 19:
		case 29:
		case 36:
		case 37: {
			int side = sideOf(targetPos);
			// Areas 9 and 37 cover the whole board, while 19, 29 and 36 cover only the cursor's
			// side; 36 and 37 leave out the caster.
			if ((area == 9) || (area == 37)) {
				side = -1;
			}
			list = getAllTypeTargets(side, sourcePos, area);
			break;
		}
		case 31:
		case 32:
		case 33:
		case 34:
			return new byte[] { (byte)targetPos };
		default:
			Logger.log("TargetSelectPanel.getTargetSelectArea() unkonw area ---> " + area);
			break;
		}

		if (element.size() > 0) {
			list = toByteArray(element);

			// Area 38 is valid only when the cursor's pair includes the caster itself.
			if (area == 38) {
				boolean foundSelf = false;
				if ((list != null) && (list.length > 0)) {
					for (int i = 0; i < list.length; i++) {
						if (list[i] == sourcePos) {
							foundSelf = true;
						}
					}
				}
				if (!foundSelf) {
					return null;
				}
			}
		}

		// Duplicate slots are logged but still returned, so a duplicated target would be processed
		// twice.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				byte targetSlot = list[i];
				for (int j = i + 1; j < list.length; j++) {
					if (list[j] == targetSlot) {
						Logger.error("getSelectArea() Error: 重复位置加入== " + targetSlot + ", area=" + area);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Even steps go back 2×(i/2) slots and odd steps forward 2×(i/2+1), filtered by the center's
	 * side range; in mirror mode the first step adds the center and its partner without that
	 * filter.
	 */
	private Vector collectTargets(int center, int limit, boolean mirror)
	{
		Vector list = new Vector();
		for (int i = 0; i < limit; i++) {
			int pos;

			if (i % 2 == 0) {
				if ((mirror) && (i == 0)) {
					addPosPair(list, center);
					continue;
				}

				pos = center - (i / 2 << 1);
			} else {
				pos = center + (i / 2 + 1 << 1);
			}

			if (isPosInSideRange(center, pos)) {
				list.addElement(new Integer(pos));
			}
		}
		return list;
	}

	private Vector collectAdjacent(int center, int limit)
	{
		Vector list = new Vector();

		for (int i = 0; i < limit; i++) {
			int pos;

			if (i % 2 == 0) {
				pos = center - (i / 2 << 1);
			} else {
				pos = center + (i / 2 + 1 << 1);
			}

			if (isPosInSideRange(center, pos)) {
				addPosPair(list, pos);
			}
		}
		return list;
	}

	/**
	 * The partner of an even slot is the next slot and of an odd slot the previous one; for
	 * example, 22 pairs with 23 and 23 with 22.
	 */
	private static void addPosPair(Vector dest, int pos)
	{
		dest.addElement(new Integer(pos));
		dest.addElement(new Integer(pos % 2 == 0 ? pos + 1 : pos - 1));
	}


	/**
	 * Side 1 covers the active left rows, side 2 covers 20 up to 20+2×rightSize, and any other
	 * side covers 0..33; areas 36 and 37 drop the actor's own slot.
	 */
	private byte[] getAllTypeTargets(int side, int actorPos, int area)
	{
		int start = 0;
		int end = 34;

		if (side == 1) {
			start = 0;
			end = start + getLeftSlotCount();
		} else if (side == 2) {
			start = 20;
			end = start + (rightSize << 1);
		}

		int count = end - start;
		if (count <= 0) {
			return null;
		}
		byte[] tmp = new byte[count];

		boolean includeSelf = true;
		if ((actorPos >= 0) && ((area == 36) || (area == 37)))
		{
			includeSelf = false;
		}
		int posNum = 0;

		for (int i = start; i < end; i++) {
			if ((includeSelf) || (i != actorPos))
				tmp[(posNum++)] = ((byte)i);
		}
		if (posNum > count) {
			Logger.error("getAllTypeTarget() ERROR: count out of size, count = " + posNum + ",posNum=" + count);

			return null;
		}

		byte[] ret = new byte[posNum];
		System.arraycopy(tmp, 0, ret, 0, posNum);
		return ret;
	}

	/**
	 * Returns null for a null or empty vector; a null element stays 0 in the result.
	 */
	private static byte[] toByteArray(Vector input)
	{
		if (input == null)
			return null;
		if (input.size() <= 0)
			return null;
		byte[] ret = new byte[input.size()];
		for (int i = 0; i < input.size(); i++) { Integer io;
			if ((io = (Integer)input.elementAt(i)) != null)
				ret[i] = io.byteValue();
		}
		return ret;
	}

	private int countAlive(byte[] posArray)
	{
		if ((posArray == null) || (posArray.length <= 0))
			return 0;
		int n = 0;
		for (int i = 0; i < posArray.length; i++) { Player3 p;
			if (isActive(p = getUnit(posArray[i])))
				n++;
		}
		return n;
	}

	/**
	 * A pet reports its owner's slot, falling back to its own slot when it has no owner.
	 */
	public static int getPetOwnerPos(Player3 p)
	{
		if (p == null) {
			Logger.error("Battle.getPetOwnerPos() player is null!!!!!!!!!!!!!!");

			return -1;
		}
		if ((p instanceof Pet)) {
			Pet pet;
			if ((pet = (Pet)p).owner != null) {
				return pet.owner.pos;
			}
			Logger.error("Battle.getPetOwnerPos(): pet.owner is null!!!!!!!!!!!!!!!!!!!!!!");
		}

		return p.pos;
	}

	/**
	 * Picks a cursor slot for AI use. Areas 31–34 defer to MonsterAI and 38 aims at the caster.
	 * Otherwise it scans the side chosen by the area kind: single-target areas take the first
	 * active slot, and other areas score each slot by how many active units getTargetArea covers
	 * from it. When nothing scores, the result is the start of the scan range.
	 */
	public final int searchAICursor(Player3 atkPlayer, byte area, boolean crowded)
	{
		if (atkPlayer == null) {
			Logger.error("Battle.searchAICursor() error: player is null!!!!!!!!!");
			return 0;
		}

		switch (area)
		{
		case 31:
			return MonsterAI.selectTargetByStat(this, atkPlayer, 3, true);

		case 32:
			return MonsterAI.selectTargetByStat(this, atkPlayer, 4, true);

		case 33:
			return MonsterAI.selectTargetByStat(this, atkPlayer, 7, false);

		case 34:
			return MonsterAI.selectTargetByStat(this, atkPlayer, 8, false);

		case 38:
			return atkPlayer.pos;
		}

		int searchFrom = 0;
		int searchTo = 34;

		switch (ItemUtil.getAreaKind(area))
		{
		case 0:
			// Kind 0 narrows the search to enemies only for area 0; other kind-0 areas scan the
			// whole board.
			if (area == 0) {
				if (isLeftSide(atkPlayer.pos)) {
					searchFrom = 20;
					searchTo = 34;
				} else {
					searchFrom = 0;
					searchTo = 20;
				}
			}
			break;
		case 1:
			if (isLeftSide(atkPlayer.pos)) {
				searchFrom = 20;
				searchTo = 34;
			} else {
				searchFrom = 0;
				searchTo = 20;
			}
			break;
		case 2:
			if (isLeftSide(atkPlayer.pos)) {
				searchFrom = 0;
				searchTo = 20;
			} else {
				searchFrom = 20;
				searchTo = 34;
			}
			break;
		case 3:
			return atkPlayer.pos;
		case 4:
			return getPetOwnerPos(atkPlayer);
		default:
			break;
		}

		int ret = searchFrom;
		int maxTmp = 0;
		int result = 0;

		int type = ItemUtil.getSkillType(area);

		// crowded mode groups cursors by the number of live targets they cover
		Hashtable t = new Hashtable();
		for (int i = searchFrom; i < searchTo; i++) {
			Player3 p;
			if (type == -1) {
				if (((area != 36) && (area != 37)) || (i != atkPlayer.pos))
				{
					p = getUnit(i);

					if (isActive(p))
					{
						return i;
					}
				}
			} else {
				result = countAlive(getTargetArea(atkPlayer.pos, i, area));

				if (crowded) {
					Vector tt;
					if (result > 0) {
						if ((tt = (Vector)t.get(new Integer(result))) == null) {
							tt = new Vector();

							t.put(new Integer(result), tt);
						}
						tt.addElement(new Integer(i));

						if (result > maxTmp)
							maxTmp = result;
					}
				} else {
					// Non-crowded mode returns the first slot whose cover equals
					// getSkillType(area), else the first slot with the best count.
					if (result == ItemUtil.getSkillType(area)) {
						return i;
					}
					if (result > maxTmp) {
						maxTmp = result;
						ret = i;
					}
				}
			}

		}

		Vector tt;
		Integer o;
		// Crowded mode picks randomly among the slots with the highest count, using Logger.random
		// rather than the seeded nextRandom.
		if ((crowded) && (t.size() > 0) && ((tt = (Vector)t.get(new Integer(maxTmp))) != null) && (tt.size() > 0) && ((o = (Integer)tt.elementAt(Logger.random(tt.size())))
			!= null))
		{
			return o.intValue();
		}

		return ret;
	}

	/**
	 * Sum of stats 106 and 118; calcStat uses it as a divisor and clamps it to at least 1 where
	 * needed.
	 */
	private static int getSkillLevel(Player3 play)
	{
		int skillLevel = 0;
		skillLevel = play.getStat(106);
		skillLevel += play.getStat(118);

		return skillLevel;
	}
}
