package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One animation of a GameSprite: a list of frames, each naming a layer of the owner sprite, how
 * many updates it lasts and how far it moves the sprite. GameSprite.updateAnimation advances it;
 * loopCount -1 loops forever, a positive count plays that many more times, 0 holds the last frame.
 */
public class Animation {

    public GameSprite owner;
    public int id;
    public byte kind;
    /** Layer index of every frame, into owner.layers. */
    public byte[] frameLayers;
    /** Updates each frame is shown for. */
    public byte[] frameDurations;
    /** Movement applied by each frame (body version 16 only). */
    public byte[] frameDx;
    public byte[] frameDy;

    public short frameIndex;
    public int frameTick;
    public byte loopCount = -1;
    public int offsetX;
    public int offsetY;

    /** Back to the first frame with no movement done. */
    public final void reset() {
        this.frameIndex = 0;
        this.frameTick = 0;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * The frame a played-once animation ends on (its last one), or -1 for a looping animation,
     * which has no end frame.
     */
    public final int getTargetIndex() {
        if (this.loopCount == -1 || this.frameLayers == null) {
            return -1;
        }
        return this.frameLayers.length - 1;
    }

    /**
     * Draws the current frame with its origin at (x, y) plus the movement done so far. Parts are
     * centred on their offsets; a mirrored frame mirrors the offsets. With behindOnly set, only the
     * parts marked as lying behind (a negative order byte) are drawn, so a companion can be drawn
     * over them before the whole body follows.
     */
    public final void draw(Graphics g, int x, int y, boolean mirrored, boolean behindOnly) {
        if (this.owner == null || this.owner.layers == null || this.owner.fragments == null || this.frameLayers == null) {
            return;
        }
        if (this.frameIndex < 0 || this.frameIndex >= this.frameLayers.length) {
            return;
        }
        int layerIndex = Logger.toUnsigned(this.frameLayers[this.frameIndex]);
        if (layerIndex >= this.owner.layers.length) {
            return;
        }
        SpriteLayer layer = this.owner.layers[layerIndex];
        if (layer == null || layer.fragmentIndices == null) {
            return;
        }
        int baseX = x + (mirrored ? -this.offsetX : this.offsetX);
        int baseY = y + this.offsetY;
        for (int part = 0; part < layer.fragmentIndices.length; ++part) {
            if (behindOnly && (layer.orders == null || layer.orders[part] >= 0)) {
                continue;
            }
            int fragmentIndex = Logger.toUnsigned(layer.fragmentIndices[part]);
            if (fragmentIndex >= this.owner.fragments.length) {
                continue;
            }
            SpriteFragment fragment = this.owner.fragments[fragmentIndex];
            if (fragment == null) {
                continue;
            }
            int partX = mirrored ? baseX - layer.xs[part] : baseX + layer.xs[part];
            int partY = baseY + layer.ys[part];
            fragment.paint(g, layer.flips[part], partX, partY, mirrored, layer.rotations[part],
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
