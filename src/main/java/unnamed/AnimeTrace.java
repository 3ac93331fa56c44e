/*
 * Plays a battle effect of several copies of one source sprite, for at most 20 frames. For types 2
 * and 3 the constructor makes one copy for each slot holding a player with an avatar, and every
 * update then moves each copy toward that player's avatar. Type 1 builds nothing up front; instead
 * update scatters three new copies at random spots on each of its first four frames. update drops
 * each copy when its one-shot animation ends and finishes the effect when none are left or frame
 * 20 is reached. isFinished watches a single chosen copy, targetSprite.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimeTrace
        extends AnimeBase {

    /**
     * Runs in parallel with traceSprites, so entry i is the player that sprite i flies toward, and
     * this stays null for type 1.
     */
    private Vector tracePlayerList;
    private Vector traceSprites = new Vector();
    private Player3[] slots;
    private GameSprite sourceSprite;
    /**
     * The first copy created, which isFinished watches for completion.
     */
    private GameSprite targetSprite;

    public AnimeTrace(BattleAniEngine engine, byte type, Player3 player, Player3[] slots, GameSprite sourceSprite) {
        super(engine, type);
        this.player = player;
        this.slots = slots;
        this.sourceSprite = sourceSprite;
        this.initTraces();
    }

    private final void initTraces() {
        GameSprite sprite;
        // Type 1 creates its sprites in update instead, so tracePlayerList stays null for it.
        if (this.type == (byte) 1) {
            return;
        }
        this.tracePlayerList = new Vector();
        if (this.slots == null) {
            return;
        }
        if (this.player != null && this.player.avatar != null) {
            boolean reverseX = Battle.isLeftSide(this.player.side);
            int i = 0;
            while (i < this.slots.length) {
                Player3 target;
                // A slot without a player, without an avatar, or whose copy fails is skipped, and
                // the sprite and player lists grow only together, which keeps their indexes
                // matched.
                if ((target = this.slots[i]) != null && target.avatar != null && (sprite = GameSprite.copySprite(this.sourceSprite, true)) != null) {
                    int y;
                    // The copy plays once, so it stops animating and update can remove it.
                    sprite.setLoopCount(1);
                    sprite.setFlag2(true);
                    if (this.targetSprite == null) {
                        this.targetSprite = sprite;
                    }
                    sprite.setMirrored(reverseX);
                    int x = 0;
                    // Type 2 starts every copy at the caster's avatar. Type 3 starts it at x 0
                    // when the sprites are mirrored and at the screen width otherwise, at the
                    // height of that slot's avatar.
                    if (this.type == (byte) 2) {
                        x = this.player.avatar.offsetX;
                        y = this.player.avatar.offsetY;
                    } else {
                        if (!reverseX) {
                            x = GameCanvas.screenWidth;
                        }
                        y = this.slots[i].avatar.offsetY;
                    }
                    sprite.setOffset(x, y);
                    this.traceSprites.addElement(sprite);
                    this.tracePlayerList.addElement(this.slots[i]);
                }
                ++i;
            }
            return;
        }
    }

    public final void update() {
        GameSprite sprite;
        int x;
        int y;
        int i;
        this.frameCount++;
        // frameCount is raised before this check, so the 20th call finishes the effect whatever
        // the sprites are doing.
        if (this.frameCount >= 20) {
            this.finish();
            return;
        }
        switch (this.type) {
            case 2: 
            case 3: {
                if (this.tracePlayerList == null) {
                    Logger.error("AnimeTrace.actionAnimeTarget() tracePlayerList is null!!!!!!!!!!!!!!!!!!");
                }
                // The two lists are expected to match by index, and a mismatch is only logged.
                if (this.tracePlayerList.size() != this.traceSprites.size()) {
                    Logger.error("AnimeTrace.actionAnimeTarget() size not equal !!!!!!!!!!!!!!!!!!!!");
                }
                i = this.traceSprites.size() - 1;
                while (i >= 0) {
                    GameSprite sprite2;
                    Player3 target = null;
                    // If the player list is shorter, the sprite at that index is left where it is.
                    if (i < this.tracePlayerList.size()) {
                        target = (Player3) this.tracePlayerList.elementAt(i);
                    }
                    if ((sprite2 = (GameSprite) this.traceSprites.elementAt(i)) != null && target != null && target.avatar != null) {
                        int x2 = target.avatar.offsetX;
                        int y2 = target.avatar.offsetY;
                        // Both offsets are moved toward the target avatar by Logger.approach each
                        // frame and cast back to short.
                        sprite2.offsetX = (short) Logger.approach(sprite2.offsetX, x2, true);
                        sprite2.offsetY = (short) Logger.approach(sprite2.offsetY, y2, true);
                    }
                    --i;
                }
                break;
            }
            case 1: {
                if (this.player == null) break;
                // frameCount is already raised, so copies spawn on frames 1 to 4 only, which makes
                // up to twelve sprites in all.
                if (this.frameCount >= 5) break;
                i = 0;
                while (i < 3) {
                    if ((sprite = GameSprite.copySprite(this.sourceSprite, true)) != null) {
                        sprite.setLoopCount(1);
                        sprite.setFlag2(true);
                        if (Battle.isLeftSide(this.player.side)) {
                            sprite.setMirrored(true);
                        }
                        // The random position uses bounds taken from the anchor: x from 30 and
                        // anchor.x minus 60, y from anchor.randomOffset(0, 1) and anchor.y minus
                        // 40.
                        x = Logger.random(30, this.anchor.x - 60);
                        y = Logger.random(this.anchor.randomOffset(0, 1), this.anchor.y - 40);
                        sprite.setOffset(x, y);
                        this.traceSprites.addElement(sprite);
                        // For type 1 the watched sprite is the first copy made on frame 4, so
                        // isFinished waits on one of the latest sprites.
                        if (this.frameCount == 4 && this.targetSprite == null) {
                            this.targetSprite = sprite;
                        }
                    }
                    ++i;
                }
                break;
            }
            default: {
                break;
            }
        }
        int size = this.traceSprites.size();
        // Walking backward lets an element be removed without skipping the next one, and removing
        // the same index from the player list keeps the two lists matched.
        for (i = size - 1; i >= 0; --i) {
            if ((sprite = (GameSprite) this.traceSprites.elementAt(i)) == null) continue;
            sprite.updateAnimation();
            if (sprite.isAnimating()) continue;
            this.traceSprites.removeElement(sprite);
            if (this.tracePlayerList == null || i >= this.tracePlayerList.size()) continue;
            this.tracePlayerList.removeElementAt(i);
        }
        // Once every copy has played out, the effect finishes before the 20-frame limit.
        if (this.traceSprites.size() <= 0) {
            this.finish();
        }
    }

    @Override
    public final boolean isFinished() {
        // With no watched sprite this reports false, and because the sprite is cleared after the
        // first true, later calls return false again.
        if (this.targetSprite == null) {
            return false;
        }
        if (BattleMarch.isDone(this.targetSprite)) {
            this.targetSprite = null;
            return true;
        }
        return false;
    }

    @Override
    public final void paint(Graphics g) {
        // Sprites are drawn from last to first, so sprites created earlier end up on top.
        int i = this.traceSprites.size() - 1;
        while (i >= 0) {
            GameSprite sprite;
            if ((sprite = (GameSprite) this.traceSprites.elementAt(i)) != null) {
                sprite.draw(g, 0, 0);
            }
            --i;
        }
    }
}
