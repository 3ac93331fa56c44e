/*
 * Draws a horizontal value bar widget. It paints a panel background, then a background frame, then
 * a fill frame clipped to the current value's width, then an arrow frame centred at the value's
 * position. setData supplies the ImageSet and frame numbers and sets max to the background frame's
 * width. copy duplicates the widget state plus these fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Spinner extends GWidget
        implements Drawable
{
    public Spinner(int[] state)
    {
        super(state);
        setState(8);
    }

    private ImageSet sheet;
    private int bgFrame, focusFrame, arrowFrame;
    private int value, max;

    public final void paint()
    {
        Graphics g = GameCanvas.graphics;

        // state[6] and state[7] give the absolute origin and state[4] and state[5] the size;
        // together they form the clip rectangle for everything drawn.
        int absX = state[6];
        int absY = state[7];
        int absW = state[4];
        int absH = state[5];
        //draw bg
        g.setClip(absX, absY, absW, absH);
        Config.drawPanel(g, absX, absY, absW, absH,
                keyMap, getValuesB(), getValuesD(), null, -1, -1);

        if (sheet != null)
        {
            int spriteX = absX + state[17];
            int spriteY = absY + state[18] + absH / 2;
            sheet.paint(g, bgFrame, spriteX, spriteY, 0, Graphics.LEFT | Graphics.VCENTER);
            // 按当前值裁剪绘制
            g.setClip(spriteX, absY, value, absH);
            sheet.paint(g, focusFrame, spriteX, spriteY, 0, Graphics.LEFT | Graphics.VCENTER);
            g.setClip(absX, absY, absW, absH);
            sheet.paint(g, arrowFrame, spriteX + value, spriteY, 0, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Resets the clip to the whole screen so that later drawing on the shared Graphics is not
        // cut to this widget.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public final void setData(ImageSet sheet, int bgFrame,
            int focusFrame, int arrowFrame)
    {
        this.sheet = sheet;
        this.bgFrame = bgFrame;
        this.focusFrame = focusFrame;
        this.arrowFrame = arrowFrame;
        // max is set only when a sheet is given; a null sheet keeps the previous max.
        if (sheet != null)
        {
            max = sheet.getWidth(bgFrame);
        }
    }

    public final GWidget copy()
    {
        int[] copiedState = copyState();

        Spinner copy = new Spinner(copiedState);
        super.copyInto(copy);

        copy.max = this.max;
        copy.value = this.value;
        // The ImageSet reference is shared with the original, not duplicated.
        copy.sheet = this.sheet;
        copy.bgFrame = this.bgFrame;
        copy.focusFrame = this.focusFrame;
        copy.arrowFrame = this.arrowFrame;

        return copy;
    }

    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("GSpinner(" + getId() + "),");
        buffer.append(" Value=" + value + "/" + max);
        buffer.append(" Event=" + getEvent());
        return buffer.toString();
    }
}
