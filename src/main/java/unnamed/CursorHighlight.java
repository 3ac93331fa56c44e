/*
 * Draws a pulsing highlight frame around a UI widget. updateBounds copies the widget's on-screen
 * rectangle into fields, and paint draws three nested outlines around that rectangle, their size
 * stepping with a frame counter. Nothing is drawn until the rectangle has positive size and
 * visible is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CursorHighlight implements Drawable {

    private byte animationState;
    private boolean visible;
    private int x;
    private int y;
    private int width;
    private int height;
    private int frameCounter;

    public final void updateBounds(GWidget widget) {
        if(widget == null)
            return;

        int[] bounds = widget.getStateArray();
        // For each axis, the screen position is the sum of two entries of the widget's state
        // array, and entries 4 and 5 hold the size.
        int left = bounds[17] + bounds[6];
        int top = bounds[18] + bounds[7];
        int width = bounds[4];
        int height = bounds[5];

        x = left;
        y = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void paint() {
        Graphics g = GameCanvas.graphics;

        if(width <= 0 || height <= 0 || !visible)
            return;

        switch(animationState) {
            case 0: {
                // pulsing frame: grows and shrinks over a 14-frame cycle
                ++frameCounter;
                // The offset is 0 for counter values 1 to 4, 1 for 5 to 9 and 2 for 10 to 14. At 1
                // the middle outline is inset one pixel on each side, at 7 it sits exactly on x,
                // y, width and height, and at 14 it extends one pixel outward.
                int offset = frameCounter / 5;
                int sizeDelta = (offset << 1) - 2;

                if(frameCounter == 14)
                    frameCounter = 0;

                int outerOffset = 1 - offset;
                int posX = x + outerOffset;
                int posY = y + outerOffset;
                int rectWidth = width + sizeDelta;
                int rectHeight = height + sizeDelta;

                int outerColor = 0xFF1200;
                int innerColor = 0xE1FDFF;

                g.setColor(outerColor);
                g.drawRect(posX, posY, rectWidth, rectHeight);
                g.drawRect(posX - 2, posY - 2, rectWidth + 4, rectHeight + 4);

                g.setColor(innerColor);
                g.drawRect(posX - 1, posY - 1, rectWidth + 2, rectHeight + 2);
                break;
            }
        }
    }
}
