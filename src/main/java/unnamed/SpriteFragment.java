/*
 * Holds the frame rectangles of one sprite sheet as parallel arrays of frame id, source x, source
 * y, width and height, plus a MapTile holding the sheet image. create reads the rectangles from
 * fragment bytes taken from the caller, from the animation pack or, while GameWorld.busy, from a
 * file, and can load the image at the same time; paint then draws one rectangle, optionally
 * mirrored. Packed ids in a group of four reuse the group's first id for fragment and PNG data,
 * combined with the id's own data from getAniPlData.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteFragment {
    /**
     * 和fragment文件相同的id，也是对应的图片文件的id
     */
    private short id;
    /**
     * frame frameId列表, 和下面长,宽,x,y对应
     */
    private byte[] frameIndexes;
    /**
     * 它的每个帧队应的x坐标
     */
    private byte[] srcX;
    /**
     * 它的每个帧队应的y坐标
     */
    private byte[] srcY;
    /**
     * 它的每个帧队应的长度
     */
    protected byte[] widths;
    /**
     * 它的每个帧队应的宽度
     */
    protected byte[] heights;
    /**
     * 它的所有的帧合在一起的图片
     */
    protected MapTile image;

    /**
     * Starts with a MapTile for aniId that holds no image yet; loadImage fills it.
     */
    protected SpriteFragment(short aniId) {
        super();
        this.id = -1;
        this.id = aniId;
        this.image = new MapTile(aniId, -1);
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Drops only this object's reference; a copy made with copyFragment keeps the shared holder.
     */
    public final void releaseImage() {
        this.image = null;
    }

    protected final boolean isImageMissing() {
        if (this.image == null) {
            return true;
        }
        if (this.image.getImage() == null) {
            return true;
        }
        return false;
    }

    protected final void loadFragmentImage(final String path, final short id) {
        this.loadImage(path, id, null);
    }

    /**
     * The image comes from aniPngBuf when given, from a file for the "/common/" path, or from the
     * animation pack otherwise. The result, which may be null, is put into the holder.
     */
    protected final void loadImage(final String path, final short aniId, final byte[] aniPngBuf) {
        Image image = null;
        int imageId = 0;
        if (aniPngBuf != null) {
            image = TextFormat.createImage(aniPngBuf, null);
        } else if (path == "/common/") {
            image = TextFormat.loadImage(new StringBuffer().append(path).append(aniId).append(".png").toString());
        } else {
            // Example: aniId 7 gives (7 - 1) & 3 = 2, so a packed id 7 uses the PNG of id 5 with
            // the data of id 7; aniId 5 gives 0 and uses its own PNG.
            if ((imageId = aniId - 1 & 3) > 0 && ResourceHandler.isPackedId((int) aniId)) {
                final byte[] aniPlData = ResourceHandler.getAniPlData(aniId);
                image = TextFormat.createImage(ResourceHandler.getAniPngData(aniId - imageId), aniPlData);
            } else {
                image = TextFormat.createImage(ResourceHandler.getAniPngData(aniId), null);
            }
            // While GameWorld.busy, a missing image, or any image when
            // CommandDispatcher.sliceTestRunning is set, is loaded from path + id + ".png"
            // instead.
            if (GameWorld.busy && (image == null || CommandDispatcher.sliceTestRunning)) {
                image = TextFormat.loadImage(new StringBuffer().append(path).append(aniId).append(".png").toString());
            }
        }
        // Recreates the holder when releaseImage has cleared it.
        if (this.image == null) {
            this.image = new MapTile(this.id, -1);
        }
        this.image.setImage(image);
    }

    /**
     * Fragment bytes come from fragData, else from the animation pack under the group's first id,
     * else, only while GameWorld.busy, from filePath + id + ".fr". Any failure, including finding
     * no bytes, which makes the ByteArrayInputStream constructor throw, is logged and returns
     * null. The image is loaded before the frames are read, so a read error discards it as well.
     */
    public static SpriteFragment create(final String filePath, final short id, final boolean loadImage, final byte[] fragData, final byte[] aniPngData) {
        DataInputStream data = null;
        try {
            byte[] buffer;
            if ((buffer = fragData) == null) {
                int aniId = id;
                int plId;
                // Same grouping as loadImage: packed ids 5 to 8 all read the fragment of id 5.
                if ((plId = id - 1 & 3) > 0 && ResourceHandler.isPackedId((int) id)) {
                    aniId -= plId;
                }
                buffer = ResourceHandler.getPackImageData2(ResourceHandler.aniPackData, ResourceHandler.aniPackIds, aniId);
            }
            if (GameWorld.busy && buffer == null) {
                buffer = TextFormat.loadBytes(new StringBuffer().append(filePath).append(id).append(".fr").toString());
            }
            final ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            data = new DataInputStream(bais);
            final SpriteFragment aniData = new SpriteFragment(id);
            if (loadImage) {
                aniData.loadImage(filePath, id, aniPngData);
            }
            aniData.readFrames(data);
            return aniData;
        } catch (Exception ex) {
            Logger.error(new StringBuffer().append("createFragmentFile() error: ").append(ex).toString());
            return null;
        } finally {
            Logger.close(data);
        }
    }

    /**
     * Reads a count byte through Logger.toUnsigned, then five bytes per frame in the order id, x,
     * y, width, height. A count of 0 or less leaves the arrays as they were, null for a new
     * object, which paint and the lookups treat as no frames.
     */
    protected final void readFrames(final DataInputStream dis) throws IOException {
        short len;
        if ((len = Logger.toUnsigned(dis.readByte())) <= 0) {
            return;
        }
        this.frameIndexes = new byte[len];
        this.srcX = new byte[len];
        this.srcY = new byte[len];
        this.widths = new byte[len];
        this.heights = new byte[len];
        for (int i = 0; i < len; ++i) {
            this.frameIndexes[i] = dis.readByte();
            this.srcX[i] = dis.readByte();
            this.srcY[i] = dis.readByte();
            this.widths[i] = dis.readByte();
            this.heights[i] = dis.readByte();
        }
    }

    /**
     * True only when an image is loaded, at least one frame exists and every frame's rectangle
     * fits inside the image; it stops at the first frame that fails. Example: for an image 64
     * wide, a frame at x 48 with width 16 ends at 64 and passes, while width 17 fails.
     */
    protected final boolean checkFramesInBounds() {
        if (this.image == null || this.image.getImage() == null) {
            return false;
        }
        final short imgWidth = (short) this.image.getImage().getWidth();
        final short imgHeight = (short) this.image.getImage().getHeight();
        if (this.srcX == null || this.srcX.length <= 0) {
            return false;
        }
        final int frameCount = this.srcX.length;
        for (int fi = 0; fi < frameCount; ++fi) {
            boolean valid;
            if (imgWidth <= 0 || imgHeight <= 0) {
                valid = false;
            } else {
                final short fSX = Logger.toUnsigned(this.srcX[fi]);
                final short fSY = Logger.toUnsigned(this.srcY[fi]);
                final short fW = Logger.toUnsigned(this.widths[fi]);
                final short fH = Logger.toUnsigned(this.heights[fi]);
                if (fSX < 0) {
                    valid = false;
                } else if (fSX > imgWidth) {
                    valid = false;
                } else if (fSY < 0) {
                    valid = false;
                } else if (fSY > imgHeight) {
                    valid = false;
                } else if (fSX + fW > imgWidth) {
                    valid = false;
                } else if (fSY + fH > imgHeight) {
                    valid = false;
                } else {
                    valid = true;
                }
            }
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    /**
     * The copy shares the image holder and all frame arrays with the source instead of duplicating
     * them, so loading an image into either one changes both, while releaseImage affects only one.
     */
    public static SpriteFragment copyFragment(final SpriteFragment srcFrag) {
        if (srcFrag == null) {
            return null;
        }
        final SpriteFragment copy = new SpriteFragment(srcFrag.id);
        copy.image = srcFrag.image;
        copy.frameIndexes = srcFrag.frameIndexes;
        copy.srcX = srcFrag.srcX;
        copy.srcY = srcFrag.srcY;
        copy.widths = srcFrag.widths;
        copy.heights = srcFrag.heights;
        return copy;
    }

    /**
     * Returns the slot whose frame id equals frameId, for use as headIndex. A single-frame
     * fragment returns 0 for any id; -1 means no frames or no match. Example: ids {3, 7, 9} and
     * frameId 7 give 1.
     */
    public final byte findFrameIndex(final byte frameId) {
        if (this.frameIndexes == null) {
            return -1;
        }
        final int length;
        if ((length = this.frameIndexes.length) == 1) {
            return 0;
        }
        int i = 0;
        while (i < length) {
            if (this.frameIndexes[i] == frameId) {
                return (byte) i;
            }
            ++i;
        }
        return -1;
    }

    /**
     * Types 5 and 6 make getWidthAt and getHeightAt swap the stored width and height.
     */
    private static boolean isFrameType(final int aniType2) {
        switch (aniType2) {
            case 5:
            case 6: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Returns 0 when there are no frames or the slot is out of range.
     */
    public final int getWidthAt(final int headIndex, final int aniType2) {
        if (this.widths == null || headIndex < 0 || headIndex >= this.widths.length) {
            return 0;
        }
        if (isFrameType(aniType2)) {
            return Logger.toUnsigned(this.heights[headIndex]);
        }
        return Logger.toUnsigned(this.widths[headIndex]);
    }

    /**
     * Ids 8000 to 10000 and 15000 to 15999 always report height 0, before any slot check.
     */
    public final int getHeightAt(final int headIndex, final int aniType2) {
        if (this.id >= 8000 && this.id <= 10000) {
            return 0;
        }
        if (this.id >= 15000 && this.id < 16000) {
            return 0;
        }
        if (this.heights == null || headIndex < 0 || headIndex >= this.heights.length) {
            return 0;
        }
        if (isFrameType(aniType2)) {
            return Logger.toUnsigned(this.widths[headIndex]);
        }
        return Logger.toUnsigned(this.heights[headIndex]);
    }

    /**
     * Draws the slot's rectangle at x, y with the given transform and anchor flags; nothing is
     * drawn without a holder, frames or a valid slot.
     */
    public final void paint(final Graphics g, final int headIndex, final int x, final int y, final boolean bFlip, final int transform, final int flags) {
        if (this.image == null) {
            return;
        }
        if (this.srcX == null) {
            return;
        }
        if (headIndex < 0 || headIndex >= this.srcX.length) {
            return;
        }
        final short srcX = Logger.toUnsigned(this.srcX[headIndex]);
        final short srcY = Logger.toUnsigned(this.srcY[headIndex]);
        final short width = Logger.toUnsigned(this.widths[headIndex]);
        final short height = Logger.toUnsigned(this.heights[headIndex]);
        int drawX = x;
        final int drawY = y;
        int drawTransform = transform;
        // A mirrored draw also converts the transform through TextFormat.flipTransform and moves x
        // left by one pixel for odd widths: width 15 draws at x - 1, width 16 at x.
        if (bFlip) {
            drawX -= (width & 1);
            drawTransform = TextFormat.flipTransform(transform);
        }
        TextFormat.drawRegion(g, this.image.getImage(), srcX, srcY, width, height, drawTransform, drawX, drawY, flags);
    }
}
