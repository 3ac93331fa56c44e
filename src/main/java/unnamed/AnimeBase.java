package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One battle animation run by BattleAniEngine, built from a battle command:
 * <ul>
 * <li>type 1 (SERIALIZED command, createMoveAnime): the actor runs to its target, plays its
 * attack, the hit effects of the command's children start, and it runs back;</li>
 * <li>type 2 (SIMPLE_PARAM, createPlayerAnime): the actor plays one action in place;</li>
 * <li>type 3 (EFFECT_STATE, createScreenAnimes): an effect sprite plays once over a slot.</li>
 * </ul>
 * A unit's animations queue in Player3.effectQueue and run one at a time; screen effects run in
 * the engine's own list. delay holds the start back by that many updates.
 */
public class AnimeBase {

    public static final int STAGE_WAIT = 0;
    public static final int STAGE_GO = 1;
    public static final int STAGE_ACT = 2;
    public static final int STAGE_BACK = 3;
    public static final int STAGE_PLAY = 4;
    /** A screen effect is showing; the engine starts no new group meanwhile. */
    public static final int STAGE_SCREEN = 5;
    public static final int STAGE_DONE = 6;

    /** Idle animation of a battle sprite. */
    private static final int ANIM_IDLE = 4;
    /** Pixels a running unit covers per update. */
    private static final int RUN_STEP = 12;
    /** Distance kept from the target when striking it. */
    private static final int STRIKE_GAP = 30;

    protected BattleAniEngine engine;
    public byte type;
    /** The acting unit (or the unit the effect is shown on). */
    public Player3 player;
    public int frameCount;
    public int stage = STAGE_WAIT;
    public int delay;
    /** The battle area that free effects spread over. */
    public Anchor anchor;

    private int targetPos = -1;
    private int action;
    private int effectId;
    private Command2[] hitCommands;
    /** The effect sprite of a screen animation. */
    private GameSprite effect;
    private int effectX;
    private int effectY;

    public AnimeBase(BattleAniEngine engine, byte type) {
        this.engine = engine;
        this.type = type;
        this.anchor = new Anchor(GameCanvas.screenWidth, GameCanvas.screenHeight, GameCanvas.screenHeight / 4);
    }

    /** The battle area: width x, height y, and the top row that effects may start from. */
    public static final class Anchor {
        public int x;
        public int y;
        public int top;

        public Anchor(int x, int y, int top) {
            this.x = x;
            this.y = y;
            this.top = top;
        }

        /** A row near the top of the area: top + from plus a random part of spread. */
        public final int randomOffset(int from, int spread) {
            return this.top + from + (spread > 0 ? Logger.random(0, spread) : 0);
        }
    }

    // ------------------------------------------------------------------ factories

    /**
     * From a SERIALIZED command: param1 is the actor's slot; the data holds the target slot, the
     * optional parts mask, the attack animation (dstUv), the delay and the hit effect sprite.
     */
    public static AnimeBase createMoveAnime(BattleAniEngine engine, Command2 command) {
        if (engine == null || command == null) {
            return null;
        }
        AnimeBase anime = new AnimeBase(engine, (byte) 1);
        anime.player = engine.getPlayer(command.param1);
        anime.hitCommands = command.children;
        if (command.data != null) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(command.data));
            try {
                anime.targetPos = in.readByte();
                int parts = in.readByte();
                if (Logger.hasFlag(1, parts)) {
                    in.readByte();
                }
                anime.action = in.readByte();
                anime.delay = in.readByte();
                anime.effectId = in.readShort();
            } catch (IOException e) {
                Logger.error("AnimeBase.createMoveAnime() bad command data: " + e);
            } finally {
                Logger.close(in);
            }
        }
        return anime;
    }

    /** From a SIMPLE_PARAM command: the unit in slot param1 plays action param2 once. */
    public static AnimeBase createPlayerAnime(BattleAniEngine engine, Command2 command) {
        if (engine == null || command == null) {
            return null;
        }
        AnimeBase anime = new AnimeBase(engine, (byte) 2);
        anime.player = engine.getPlayer(command.param1);
        anime.targetPos = command.param1;
        anime.action = command.param2;
        return anime;
    }

    /**
     * From an EFFECT_STATE command (and its children): one screen animation per effect, sprite
     * targetId over slot param1. steps counts the effects already queued on each slot of the group,
     * so effects on one slot follow each other 8 updates apart.
     */
    public static void createScreenAnimes(BattleAniEngine engine, Command2 command, byte[] steps, Vector out) {
        if (engine == null || command == null || out == null) {
            return;
        }
        AnimeBase anime = createScreenAnime(engine, command, steps);
        if (anime != null) {
            out.addElement(anime);
        }
        if (command.children != null) {
            for (int i = 0; i < command.children.length; ++i) {
                createScreenAnimes(engine, command.children[i], steps, out);
            }
        }
    }

    private static AnimeBase createScreenAnime(BattleAniEngine engine, Command2 command, byte[] steps) {
        int pos = command.param1;
        if (command.targetId <= 0 || pos < 0 || pos >= 34) {
            return null;
        }
        GameSprite sprite = GameSprite.createSprite(command.targetId, true);
        if (sprite == null) {
            return null;
        }
        AnimeBase anime = new AnimeBase(engine, (byte) 3);
        anime.player = engine.getPlayer(pos);
        anime.targetPos = pos;
        anime.effect = sprite;
        anime.effectX = engine.getSlotCoord(pos, 0);
        anime.effectY = engine.getSlotCoord(pos, 1);
        if (command.step > 0) {
            sprite.setAnimationId(command.step);
        }
        sprite.setLoopCount(1);
        if (steps != null && pos < steps.length) {
            anime.delay = steps[pos] * 8;
            steps[pos]++;
        }
        return anime;
    }

    /** The battle sprite of a unit on the field whose sprite has this id, or null. */
    public static GameSprite findSprite(BattleAniEngine engine, int spriteId) {
        if (engine == null) {
            return null;
        }
        for (int i = 0; i < 34; ++i) {
            Player3 unit = engine.getPlayer(i);
            if (unit != null && unit.battleSprite != null && unit.battleSprite.getNameId() == spriteId) {
                return unit.battleSprite;
            }
        }
        return null;
    }

    /** Shows sprite on the unit, playing loops times, among the unit's extra sprites. */
    public static void attach(GameSprite sprite, int loops, Player3 target) {
        if (sprite == null || target == null) {
            return;
        }
        if (target.battleSprite != null) {
            sprite.setOffset(target.battleSprite.offsetX, target.battleSprite.offsetY);
        }
        sprite.setLoopCount(loops);
        sprite.setAnimating(true);
        if (target.extraSprites == null) {
            target.extraSprites = new Vector();
        }
        target.extraSprites.addElement(sprite);
    }

    // ------------------------------------------------------------------ running

    /** One update: waits out the delay, then moves through the stages of its type. */
    public void update() {
        if (this.stage == STAGE_DONE) {
            return;
        }
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        ++this.frameCount;
        switch (this.type) {
        case 1:
            updateMove();
            break;
        case 2:
            updatePlay();
            break;
        case 3:
            updateScreen();
            break;
        default:
            finish();
            break;
        }
    }

    private void updateMove() {
        GameSprite sprite = this.player == null ? null : this.player.battleSprite;
        if (sprite == null || this.targetPos < 0) {
            startHits();
            finish();
            return;
        }
        int homeX = this.engine.getSlotCoord(this.player.pos, 0);
        int homeY = this.engine.getSlotCoord(this.player.pos, 1);
        switch (this.stage) {
        case STAGE_WAIT:
            this.stage = STAGE_GO;
            sprite.setAnimationAndFrame(ANIM_IDLE, -1);
            break;
        case STAGE_GO: {
            int toX = this.engine.getSlotCoord(this.targetPos, 0);
            int toY = this.engine.getSlotCoord(this.targetPos, 1);
            toX += toX > homeX ? -STRIKE_GAP : STRIKE_GAP;
            if (stepTo(sprite, toX, toY)) {
                this.stage = STAGE_ACT;
                sprite.setAnimationAndFrame(this.action, 1);
            }
            break;
        }
        case STAGE_ACT:
            if (BattleMarch.isDone(sprite) || !sprite.isAnimating()) {
                startHits();
                sprite.setAnimating(true);
                sprite.setAnimationAndFrame(ANIM_IDLE, -1);
                this.stage = STAGE_BACK;
            }
            break;
        case STAGE_BACK:
            if (stepTo(sprite, homeX, homeY)) {
                finish();
            }
            break;
        default:
            finish();
            break;
        }
    }

    /** Moves the sprite one step toward (x, y); true once it stands there. */
    private static boolean stepTo(GameSprite sprite, int x, int y) {
        int dx = x - sprite.offsetX;
        int dy = y - sprite.offsetY;
        if (Math.abs(dx) <= RUN_STEP && Math.abs(dy) <= RUN_STEP) {
            sprite.setOffset(x, y);
            return true;
        }
        int stepX = dx == 0 ? 0 : (dx > 0 ? Math.min(RUN_STEP, dx) : Math.max(-RUN_STEP, dx));
        int stepY = dy == 0 ? 0 : (dy > 0 ? Math.min(RUN_STEP, dy) : Math.max(-RUN_STEP, dy));
        sprite.setOffset(sprite.offsetX + stepX, sprite.offsetY + stepY);
        return false;
    }

    /** The strike lands: the hit effect and the children's effects start on the engine. */
    private void startHits() {
        if (this.effectId > 0 && this.targetPos >= 0) {
            GameSprite hit = GameSprite.createSprite(this.effectId, true);
            Player3 target = this.engine.getPlayer(this.targetPos);
            if (hit != null && target != null) {
                attach(hit, 1, target);
            }
        }
        if (this.hitCommands != null) {
            byte[] steps = new byte[34];
            Vector out = new Vector();
            for (int i = 0; i < this.hitCommands.length; ++i) {
                createScreenAnimes(this.engine, this.hitCommands[i], steps, out);
            }
            for (int i = 0; i < out.size(); ++i) {
                this.engine.addEffect((AnimeBase) out.elementAt(i));
            }
            this.hitCommands = null;
        }
    }

    private void updatePlay() {
        GameSprite sprite = this.player == null ? null : this.player.battleSprite;
        if (sprite == null) {
            finish();
            return;
        }
        if (this.stage == STAGE_WAIT) {
            this.stage = STAGE_PLAY;
            sprite.setAnimating(true);
            sprite.setAnimationAndFrame(this.action, 1);
            return;
        }
        if (BattleMarch.isDone(sprite) || !sprite.isAnimating()) {
            sprite.setAnimating(true);
            sprite.setAnimationAndFrame(ANIM_IDLE, -1);
            finish();
        }
    }

    private void updateScreen() {
        if (this.effect == null) {
            finish();
            return;
        }
        this.stage = STAGE_SCREEN;
        this.effect.updateAnimation();
        if (!this.effect.isAnimating()) {
            this.effect = null;
            finish();
        }
    }

    /** Ends the animation; the engine drops it on its next update. */
    public void finish() {
        this.stage = STAGE_DONE;
    }

    public boolean isFinished() {
        return this.stage == STAGE_DONE;
    }

    /** Draws a screen effect over its slot; unit animations draw through the unit's sprites. */
    public void paint(Graphics g) {
        if (this.effect != null && this.delay <= 0) {
            this.effect.draw(g, this.effectX, this.effectY);
        }
    }
}
