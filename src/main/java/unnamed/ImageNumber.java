/*
 * Draws a string of characters as image frames from an ImageSet, placed inside the widget's inner
 * area by Graphics-style anchor bits. setImage supplies the image set, spacing and alignment, and
 * setNumberString supplies the text. paint clips to getBounds() (or the full screen) intersected
 * with the inner area, then hands everything to Config.drawText, and getWidth reports the drawn
 * width of the same string. paint always ends by restoring a full-screen clip so later widgets
 * start unclipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageNumber extends GWidget implements Drawable {
    private int align;
    private int state2;
    private String numberString;
    private boolean enabled;
    private ImageSet image;
    private int spacing;
    private int valueIndex;
    private int lastIndex;

    public ImageNumber(int[] s) {
        super(s);
        this.setState(3);
    }

    public final void paint() {
        Graphics graphics = GameCanvas.graphics;
        int[] clip;
        if (this.hasActiveParent()) {
            clip = this.getBounds();
            graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            clip = new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight};
            // The graphics clip is left unchanged here.
        }
        if (this.image != null && this.numberString != null) {
            // The frame index comes from valueIndex while state2 is non-negative, else from
            // lastIndex; getWidth makes the same choice, so the measured width and the drawing
            // agree.
            int index = this.state2 >= 0 ? this.valueIndex : this.lastIndex;
            int textX = this.state[17] + this.state[6] + this.state[8];
            int textY = this.state[18] + this.state[7] + this.state[9];
            int innerWidth = (this.state[4] - this.state[8] - this.state[10]);
            int innerHeight = (this.state[5] - this.state[9] - this.state[11]);
            int anchor;
            // Align bits follow the Graphics anchors: 1 centres by half the inner width (state[4]
            // minus state[8] and state[10]), and 8 moves to the right edge.
            if (((anchor = this.align) & 1) != 0) {
                textX += innerWidth / 2;
            } else if ((anchor & 8) != 0) {
                textX += innerWidth;
            }
            // Graphics text drawing does not accept VCENTER (2), so the bit is cleared and
            // replaced by TOP (0x10) after shifting down by half the spare height; with inner
            // height 20 and a value of 12 from getImageWidth, textY moves down 4.
            if ((anchor & 2) != 0) {
                anchor &= -3;
                textY += (innerHeight - this.getImageWidth(index)) / 2;
                anchor |= 0x10;
            } else if ((anchor & 32) != 0) {
                textY += innerHeight - (innerHeight - this.getImageWidth(index)) / 2;
            }
            int clipX = this.state[17] + this.state[6] + this.state[8];
            int clipY = this.state[18] + this.state[7] + this.state[9];
            int clipWidth = this.state[4] - this.state[8] - this.state[10];
            int clipHeight = this.state[5] - this.state[9] - this.state[11];
            // Drawing is limited to the overlap of the outer clip and the inner text area, so
            // characters that run past the area are cut off.
            int[] area = Logger.intersect(clip[0], clip[1], clip[2], clip[3], clipX, clipY, clipWidth, clipHeight);
            graphics.setClip(area[0], area[1], area[2], area[3]);
            Config.drawText(graphics, this.image, index, this.numberString, textX, textY,
                    this.spacing, anchor);
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth,
                GameCanvas.screenHeight);
    }

    /**
     * A null image ignores the whole call, leaving spacing and align unchanged as well; otherwise
     * both frame indices reset to 0.
     */
    public final void setImage(ImageSet image, boolean enabled, int unusedFirst,
            int unusedSecond, int spacing, int align) {
        if (image != null) {
            this.image = image;
            this.valueIndex = 0;
            this.lastIndex = 0;
            this.spacing = spacing;
            this.align = align;
            this.enabled = enabled;
        }
    }

    public final void setNumberString(final String numberString) {
        this.numberString = numberString;
    }

    /**
     * Returns image.getHeight for the given index, or 0 before setImage has stored an image.
     */
    private int getImageWidth(final int id) {
        if (this.image == null) {
            return 0;
        }
        return this.image.getHeight(id);
    }

    public final int getWidth() {
        if (this.image == null) {
            return 0;
        }
        if (this.numberString == null) {
            return 0;
        }
        int index;
        if (this.state2 >= 0) {
            index = this.valueIndex;
        } else {
            index = this.lastIndex;
        }
        // Each character takes one frame width plus spacing, minus the trailing gap: frame width
        // 8, spacing 2 and "123" give (8+2)*3-2 = 28. An empty string yields -spacing.
        return (this.image.getWidth(index) + this.spacing) * this.numberString.length()
                - this.spacing;
    }

    /**
     * The ImageSet and string references are shared with the original rather than duplicated.
     */
    public final GWidget copy() {
        final int[] copyState = copyState();
        ImageNumber imageNumber = new ImageNumber(copyState);
        super.copyInto(imageNumber);
        imageNumber.align = this.align;
        imageNumber.state2 = this.state2;
        imageNumber.numberString = this.numberString;
        imageNumber.enabled = this.enabled;
        imageNumber.image = this.image;
        imageNumber.spacing = this.spacing;
        imageNumber.valueIndex = this.valueIndex;
        imageNumber.lastIndex = this.lastIndex;
        return imageNumber;
    }

    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        String s = "GImageNumber(" + this.getId() + "),";
        sb.append(s);
        s = " numberString=" + this.numberString;
        sb.append(s);
        sb.append(" Event=" + this.getEvent());
        return sb.toString();
    }
}
