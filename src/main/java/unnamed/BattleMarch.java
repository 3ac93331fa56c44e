/*
 * Runs one attack sequence as a small state machine that the caller advances by calling update()
 * once per tick until it returns true. The constructor resolves the home and reserve general
 * sprites by id, reusing a sprite the engine already holds before creating one. It also stores the
 * queued follow-up effects. update() starts the commander's action animation and waits for it to
 * finish. It then either launches an AnimeTrace or attaches sprite copies to every target, waits
 * for that effect, and finally waits for the commander's animation to clear. dispatchPending()
 * hands the queued effects to the engine and drops the vector, so only its first call takes
 * effect.
 */
package unnamed;

import java.util.Vector;

public final class BattleMarch
{
    /**
     * An id of zero or below leaves that general null; a later null home general rules out the
     * trace path, and a null sprite counts as finished in isDone.
     */
    public BattleMarch(BattleAniEngine engine, Player3 leader, Player3 targetList[], byte moveMode, int formationId, int homeId, int reserveId, Vector moves)
    {
        state = 0;
        owner = engine;
        formation = formationId;
        mode = moveMode;
        if(homeId > 0)
        {
            homeGeneral = AnimeBase.findSprite(owner, homeId);
            if(homeGeneral == null)
                homeGeneral = GameSprite.createSprite(homeId, true);
        }
        if(reserveId > 0)
        {
            reserveGeneral = AnimeBase.findSprite(owner, reserveId);
            if(reserveGeneral == null)
                reserveGeneral = GameSprite.createSprite(reserveId, true);
        }
        pendingMoves = moves;
        commander = leader;
        targets = targetList;
    }

    /**
     * Only the first non-null sprite passed is kept, so the locked sprite comes from the first
     * non-null target and later calls are ignored.
     */
    private final void lockTarget(GameSprite sprite)
    {
        if(lockedGeneral != null)
            return;
        lockedGeneral = sprite;
    }

    /**
     * Returns true when the sequence is over or cannot run because the engine, commander or
     * commander sprite is missing; false means call again on the next tick.
     */
    public final boolean update()
    {
        BattleMarch self = this;
        if(owner == null || commander == null || commander.sprite == null)
            return true;
        // In mode 0, an idle commander (animation 0) is switched to animation 4 on every tick
        // until state 4.
        if(mode == 0 && state != 4 && commander.sprite.getAnimationId() == 0)
            commander.sprite.setAnimationAndFrame(4, -1);
        switch(state)
        {
        case 0:
            self = this;
            // Action types 0, 1 and 2 select animations 7, 13 and 9; any other type leaves the
            // animation as it is, but the state still moves to 1.
            switch(ItemUtil.getActionType(formation))
            {
            case 0:
                self.commander.sprite.setAnimationAndFrame(7, 1);
                break;

            case 1:
                self.commander.sprite.setAnimationAndFrame(13, 1);
                break;

            case 2:
                self.commander.sprite.setAnimationAndFrame(9, 1);
                break;
            }
            state = 1;
            break;

        case 1:
            if(isDone(commander.sprite))
            {
                byte traceType;
                // The trace path needs a nonzero trace type, a target array and a home general;
                // state 3 then waits on the trace effect instead of on a locked sprite.
                if((traceType = (ItemUtil.getTraceType(formation))) != 0 && targets != null && homeGeneral != null)
                {
                    battle = new AnimeTrace(owner, traceType, commander, targets, homeGeneral);
                    owner.addEffect(battle);
                    state = 3;
                    break;
                }
                self = this;
                if(targets != null)
                {
                    // Each non-null target gets its own fresh copies of both general sprites,
                    // attached with mode 1; null entries are skipped.
                    for(int i = 0; i < self.targets.length; i++)
                    {
                        Player3 target;
                        if((target = self.targets[i]) != null)
                        {
                            GameSprite source = self.homeGeneral;
                            GameSprite home = GameSprite.copySprite(source, true);
                            source = self.reserveGeneral;
                            GameSprite reserve = GameSprite.copySprite(source, true);
                            self.lockTarget(home);
                            self.lockTarget(reserve);
                            AnimeBase.attach(home, 1, target);
                            AnimeBase.attach(reserve, 1, target);
                        }
                    }

                }
                // Queued effects go out at once when no sprite was locked or when the action type
                // is 2; otherwise state 2 holds them until the locked sprite finishes.
                if(lockedGeneral == null || ItemUtil.getActionType(formation) == 2)
                    dispatchPending();
                state = 2;
            }
            break;

        case 2:
            // isDone(null) is true, so with no locked sprite this state ends on the next tick.
            if(isDone(lockedGeneral))
            {
                dispatchPending();
                state = 4;
            }
            break;

        case 3:
            if(battle == null)
            {
                dispatchPending();
                state = 4;
            }
            if(battle.isFinished())
                dispatchPending();
            if(battle.isFinished())
            {
                dispatchPending();
                state = 4;
            }
            break;

        case 4:
            // The sequence only ends once the commander's animation id drops to zero or below.
            if(commander.sprite.getAnimationId() <= 0)
                return true;
            break;
        }
        return false;
    }

    private final void dispatchPending()
    {
        if(owner == null || pendingMoves == null)
            return;
        for(int i = 0; i < pendingMoves.size(); i++)
        {
            AnimeBase anm = (AnimeBase)pendingMoves.elementAt(i);
            owner.addEffect(anm);
        }

        // Clearing the vector lets states 1, 2 and 3 all call this without adding any effect
        // twice.
        pendingMoves = null;
    }

    /**
     * A sprite counts as done when it is null or has no current animation. It also counts as done
     * when its animation has a target index of zero or more and has reached that frame, or when
     * loopCount is zero or below. Example: with target 5, frame 5 is done, while frame 3 with
     * loopCount 2 is not done.
     */
    protected static boolean isDone(GameSprite sprite)
    {
        if(sprite == null)
            return true;
        boolean flag = false;
        Animation anim;
        if((anim = sprite.getCurrentAnimation()) == null)
        {
            flag = true;
        } else
        {
            int j;
            if((j = anim.getTargetIndex()) >= 0)
            {
                if(anim.frameIndex == j)
                    flag = true;
                else
                if(anim.loopCount <= 0)
                    flag = true;
            } else
            if(anim.loopCount <= 0)
                flag = true;
        }
        return flag;
    }

    private BattleAniEngine owner;
    private Player3 commander;
    private Player3 targets[];
    private GameSprite lockedGeneral;
    private byte mode;
    private int formation;
    private GameSprite homeGeneral;
    private GameSprite reserveGeneral;
    private Vector pendingMoves;
    /**
     * Takes values 0 to 4 in update(); 4 is the final wait on the commander's animation.
     */
    private byte state;
    private AnimeTrace battle;
}
