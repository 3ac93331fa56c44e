/*
 * Draws a Menu's panel background, optional corner images and an optional bottom line, then calls
 * paintContent so subclasses can draw inside the same clip. The background arrays and image come
 * from setBackground, while setLineColor, setBorderOutside and setShowCorners turn the extras on
 * or off. isVisible chooses between the getValuesA/C/E arrays and keyMap with getValuesB/D. The
 * clip is reset to the full screen after painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LinePanel extends Menu implements Drawable {
    private ImageSet image;
    private int bgOffsetX;
    private int bgOffsetY;
    private int lineColor;
    private boolean borderOutside;
    private boolean showCorners;

    public LinePanel(int[] bounds) {
        super(bounds);
        lineColor = -1;
        setState(51);
    }

    public final void paint() {
        Graphics graphics = GameCanvas.graphics;
        int x, y, width, height;
        if (hasActiveParent()) {
            int[] bounds = getBounds();
            x = bounds[0];
            y = bounds[1];
            width = bounds[2];
            height = bounds[3];
            graphics.setClip(x, y, width, height);
        } else {
            graphics.setClip(state[6], state[7], state[4], state[5]);
        }

        if (isVisible()) {
            // Unlike the clip, the panel position adds the state[17] and state[18] offsets to
            // state[6] and state[7].
            x = state[17] + state[6];
            y = state[18] + state[7];
            width = state[4];
            height = state[5];
            int[] extra = getValuesA();
            // With borderOutside set, the panel grows by the array length on each side; a length
            // of 3 moves x left by 3 and adds 6 to the width.
            if (borderOutside && extra != null) {
                x -= extra.length;
                width += extra.length << 1;
            }
            Config.drawPanel(graphics, x, y, width, height, extra,
                    getValuesC(), getValuesE(),
                    image, bgOffsetX, bgOffsetY);
        } else if (keyMap != null) {
            x = state[17] + state[6];
            y = state[18] + state[7];
            width = state[4];
            height = state[5];
            if (borderOutside) {
                x -= keyMap.length;
                width += keyMap.length << 1;
            }
            Config.drawPanel(graphics, x, y, width, height, keyMap,
                    getValuesB(), getValuesD(),
                    image, bgOffsetX, bgOffsetY);
        }

        // cornerStart goes at the top-left. cornerEnd goes at the top-right in landscape (anchor
        // 24, TOP|RIGHT) and at the bottom-left otherwise (anchor 36, BOTTOM|LEFT).
        if (showCorners) {
            TextFormat.drawImage(graphics, Config.cornerStart, state[6], state[7], 0);
            if (Config.landscape) {
                TextFormat.drawImage(graphics, Config.cornerEnd, state[6] + state[4], state[7], 24);
            } else {
                TextFormat.drawImage(graphics, Config.cornerEnd, state[6], state[7] + state[5], 36);
            }
        }

        // A value of -1 disables the line; otherwise the line runs along the last row of the view,
        // from x to x + getViewWidth() - 2.
        if (lineColor != -1) {
            graphics.setColor(lineColor);
            x = state[17] + state[6];
            int h = getViewHeight();
            int lineY = state[18] + state[7] + h - 1;
            graphics.drawLine(x, lineY, x + getViewWidth() - 2, lineY);
        }

        paintContent(graphics);

        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Empty hook for subclasses, called after the background, corners and line have been drawn
     * while the panel clip is still set.
     */
    public void paintContent(Graphics graphics) {
    }

    public final void setBackground(int[] keyMap, ImageSet image, int x, int y) {
        this.keyMap = keyMap;
        if (image != null) {
            this.image = image;
            this.bgOffsetX = x;
            this.bgOffsetY = y;
        }
    }

    public final void setBackground(int[] keyMap, ImageSet image, int offset) {
        setBackground(keyMap, image, offset, offset);
    }

    public final void setLineColor(int color) {
        this.lineColor = color;
    }

    public final void setBorderOutside(boolean flag) {
        this.borderOutside = flag;
    }

    public final void setShowCorners(boolean flag) {
        this.showCorners = flag;
    }

    /**
     * Copies the base widget fields, then the Menu fields, then this class's own fields; the image
     * reference is shared.
     */
    public GWidget copy() {
        int[] bounds = copyState();
        LinePanel panel = new LinePanel(bounds);
        super.copyInto(panel);
        super.copyMenuFields(panel);
        copyFields(panel);
        return panel;
    }

    protected final void copyFields(LinePanel panel) {
        panel.image = image;
        panel.bgOffsetX = bgOffsetX;
        panel.bgOffsetY = bgOffsetY;
        panel.lineColor = lineColor;
        panel.borderOutside = borderOutside;
        panel.showCorners = showCorners;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(("GLinePanel(" + this.getId() + "),"));
        buffer.append(" Event=" + this.getEvent());
        return buffer.toString();
    }
}
