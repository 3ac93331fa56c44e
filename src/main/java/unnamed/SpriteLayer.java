package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One layer (frame picture) of a sprite: a list of parts, each a frame of one of the sprite's
 * fragments, drawn centred at (xs, ys) from the sprite origin.
 */
public class SpriteLayer {

    /** Fragment of every part, an index into the owner's fragments. */
    public byte[] fragmentIndices;
    /** Frame of the fragment each part shows (SpriteFragment frame position). */
    public byte[] flips;
    /** Transform of each part (5 and 6 turn it by a quarter, swapping width and height). */
    public byte[] rotations;
    public short[] xs;
    public short[] ys;
    /** Draw order class of each part, from the per-fragment byte of the sprite file. */
    public byte[] orders;

    /**
     * Reads an unsigned part count, then per part: fragment index, frame id, transform, x and y
     * as shorts. The frame id is turned into the fragment's frame position, and the order byte is
     * taken from layerFragments for that fragment.
     */
    public final void read(DataInputStream in, byte[] layerFragments, GameSprite owner) throws IOException {
        int count = Logger.toUnsigned(in.readByte());
        this.fragmentIndices = new byte[count];
        this.flips = new byte[count];
        this.rotations = new byte[count];
        this.xs = new short[count];
        this.ys = new short[count];
        this.orders = new byte[count];
        for (int i = 0; i < count; ++i) {
            byte fragmentIndex = in.readByte();
            byte frameId = in.readByte();
            this.fragmentIndices[i] = fragmentIndex;
            this.rotations[i] = in.readByte();
            this.xs[i] = in.readShort();
            this.ys[i] = in.readShort();
            int index = Logger.toUnsigned(fragmentIndex);
            SpriteFragment fragment = null;
            if (owner != null && owner.fragments != null && index < owner.fragments.length) {
                fragment = owner.fragments[index];
            }
            this.flips[i] = fragment != null ? fragment.findFrameIndex(frameId) : frameId;
            if (layerFragments != null && index < layerFragments.length) {
                this.orders[i] = layerFragments[index];
            }
        }
    }
}
