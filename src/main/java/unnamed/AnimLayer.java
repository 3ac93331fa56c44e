package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map layer type 3: decorations below the object layer. They are painted into the map's scroll
 * buffer a row or a column at a time (drawBufferRow, drawBufferColumn) rather than every frame.
 * The stream holds the same records as the object layer (MapLayer): the animation type ids, then
 * the entries, each a bottom-centre position, an image and a flag. A negative flag names an
 * animation of objects (-1 mirrored); any other flag is the transform of a map image.
 */
public final class AnimLayer extends Renderable {

    private GameSprite[] objects;
    private short[] typeIds;
    private short[] xs;
    private short[] ys;
    private short[] images;
    private byte[] flags;

    public AnimLayer(GameMap owner) {
        super(3, owner);
    }

    public final void readData(DataInputStream in) throws IOException {
        byte objectCount = in.readByte();
        this.objects = new GameSprite[objectCount];
        this.typeIds = new short[objectCount];
        for (int i = 0; i < objectCount; ++i) {
            this.typeIds[i] = in.readShort();
            if (GameWorld.busy) {
                this.objects[i] = GameSprite.createSprite(this.typeIds[i], false);
            }
        }
        short count = in.readShort();
        this.xs = new short[count];
        this.ys = new short[count];
        this.images = new short[count];
        this.flags = new byte[count];
        for (int i = 0; i < count; ++i) {
            this.xs[i] = in.readShort();
            this.ys[i] = in.readShort();
            this.images[i] = Logger.toUnsigned(in.readByte());
            this.flags[i] = in.readByte();
        }
    }

    /** The buffer holds this layer, so a frame only moves the animations on. */
    public final void paint(Graphics g, int x, int y, int width, int height, boolean focused) {
        if (this.objects == null) {
            return;
        }
        for (int i = 0; i < this.objects.length; ++i) {
            if (this.objects[i] != null) {
                this.objects[i].updateAnimation();
            }
        }
    }

    /**
     * Paints the entries that reach into the 24-pixel map row starting at mapY, across width
     * pixels from map x mapX, into the buffer at (bufX, bufY).
     */
    public final void drawBufferRow(Graphics g, int bufX, int bufY, int width, int mapX, int mapY) {
        drawArea(g, bufX, bufY, mapX, mapY, width, 24);
    }

    /** Same for the 24-pixel map column starting at mapX, down height pixels from mapY. */
    public final void drawBufferColumn(Graphics g, int bufX, int bufY, int height, int mapX, int mapY) {
        drawArea(g, bufX, bufY, mapX, mapY, 24, height);
    }

    private void drawArea(Graphics g, int bufX, int bufY, int mapX, int mapY, int width, int height) {
        if (this.xs == null) {
            return;
        }
        for (int i = 0; i < this.xs.length; ++i) {
            int x = this.xs[i];
            int y = this.ys[i];
            int w;
            int h;
            Image image = null;
            GameSprite sprite = null;
            if (this.flags[i] < 0) {
                if (this.objects == null || this.images[i] >= this.objects.length || (sprite = this.objects[this.images[i]]) == null) {
                    continue;
                }
                w = sprite.getWidth();
                h = sprite.getHeight();
            } else {
                if (this.parent == null || this.parent.images == null || this.images[i] >= this.parent.images.length
                        || this.parent.images[this.images[i]] == null
                        || (image = this.parent.images[this.images[i]].getImage()) == null) {
                    continue;
                }
                w = image.getWidth();
                h = image.getHeight();
            }
            // Entries are anchored bottom-centre: they cover x - w/2 .. x + w/2 and y - h .. y.
            if (x + w / 2 <= mapX || x - w / 2 >= mapX + width || y <= mapY || y - h >= mapY + height) {
                continue;
            }
            int drawX = bufX + (x - mapX);
            int drawY = bufY + (y - mapY);
            if (sprite != null) {
                sprite.setMirrored(this.flags[i] == -1);
                sprite.draw(g, drawX, drawY);
            } else {
                TextFormat.drawRegion(g, image, 0, 0, w, h, this.flags[i], drawX, drawY, 33);
            }
        }
    }
}
