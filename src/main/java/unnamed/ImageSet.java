/*
 * Loads a frame set from the stream named path + securityId + ".fr" together with its fragment
 * image, then answers per-frame size queries and draws frames through SpriteFragment. load returns
 * null when the stream is missing or any step throws, and passes the data stream, possibly null,
 * to Logger.close on every path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class ImageSet extends SpriteFragment
{
    public final boolean isValid()
    {
        return checkFramesInBounds();
    }

    /**
     * Returns 0 when the width table is absent or i lies outside it, so callers may probe any
     * index without a bounds check.
     */
    public final int getWidth(int i)
    {
        if (widths == null)
            return 0;
        if (i < 0 || i >= widths.length)
            return 0;
        else
            return Logger.toUnsigned(widths[i]);
    }

    public final int getHeight(int i)
    {
        if (heights == null)
            return 0;
        if (i < 0 || i >= heights.length)
            return 0;
        else
            return Logger.toUnsigned(heights[i]);
    }

    /**
     * Draws frame index with its anchor point at x, y: the frame comes first, as in
     * SpriteFragment.paint.
     */
    public final void paint(Graphics g, int index, int x, int y, int flipMode, int anchor)
    {
        // flipMode is narrowed to a byte before conversion, so values outside -128..127 wrap
        // before TextFormat.toTransform sees them.
        super.paint(g, index, x, y, false, TextFormat.toTransform((byte)flipMode), anchor);
    }

    public final void paint(Graphics g, int index, int x, int y)
    {
        // Draws with flip mode 0 and anchor 20, which is Graphics.TOP | Graphics.LEFT in MIDP.
        paint(g, index, x, y, 0, 20);
    }

    private ImageSet(short securityId)
    {
        super(securityId);
    }

    public static ImageSet load(String path, short securityId)
    {
        ImageSet imageSet = null;
        DataInputStream dis = null;
        try
        {
            String fileName = path + securityId + ".fr";
            InputStream is = TextFormat.openStream(fileName);
            if (is == null)
                return null;
            dis = new DataInputStream(is);
            imageSet = new ImageSet(securityId);
            // An exception while loading the image or reading frames discards the partly built
            // object, and the catch returns null.
            imageSet.loadFragmentImage(path, securityId);
            imageSet.readFrames(dis);
        }
        catch (Exception ex)
        {
            Logger.error(new StringBuffer().append("createImageSet() error: ").append(ex).toString());
            return null;
        }
        finally
        {
            Logger.close(dis);
        }
        return imageSet;
    }
}
