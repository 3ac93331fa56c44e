/*
 * A scroll bar widget that keeps a visible range (start and length), a scroll value and a bar
 * style. It paints a slider through Config, taking its position and size from the shared widget
 * state array. create() sets the preferred width to a style-dependent bar width plus the given
 * length. copy() duplicates every local field on top of the base widget copy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends GWidget implements Updatable, Drawable {
    private int tickCount;
    private boolean pressed;
    /**
     * start and length are handed straight to the slider painters, and getEnd() reports start +
     * length.
     */
    int start;
    int length;
    private byte barStyle;
    int position;
    int scrollValue;

    public ScrollBar(int[] state2) {
        super(state2);
        setState(6);
        this.barStyle = 2;
    }

    public final void tick() {
        // tickCount only grows here; reset() clears it and copy() carries it over.
        this.tickCount++;
    }

    public final int getEnd() {
        return this.start + this.length;
    }

    public final int getScrollValue() {
        return this.scrollValue;
    }

    public final void reset() {
        this.scrollValue = 0;
        this.tickCount = 0;
        this.start = 0;
        this.length = 0;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /** Bar style: 1 small slider, 2 full slider; other styles draw nothing. */
    public final void setMode(int mode) {
        this.barStyle = (byte) mode;
    }

    public final void clearScrollValue(int position) {
        this.scrollValue = 0;
    }

    public final GWidget copy() {
        ScrollBar scrollBar = new ScrollBar(copyState());
        super.copyInto(scrollBar);
        scrollBar.position = this.position;
        scrollBar.start = this.start;
        scrollBar.length = this.length;
        scrollBar.pressed = this.pressed;
        scrollBar.scrollValue = this.scrollValue;
        scrollBar.tickCount = this.tickCount;
        scrollBar.barStyle = this.barStyle;
        return scrollBar;
    }

    public final boolean hitTest(int x, int y) {
        // The hit area takes state[6] and state[7] as its top-left and state[4] as its width, as
        // paint() does, but it covers only half of the state[5] height.
        return Logger.inRect(
                state[6],
                state[7],
                state[4],
                state[5] / 2,
                x, y);
    }

    public static ScrollBar create(byte barType, int length, int position, int startX, int startY) {
        ScrollBar scrollBar = new ScrollBar(new int[21]);
        scrollBar.setFlag(32, true);
        scrollBar.setFlag(64, true);
        scrollBar.barStyle = barType;

        // Style 1 adds 4 pixels and style 2 adds Config.scrollBarWidth; any other style adds 0.
        // For example, style 1 with length 10 gets a preferred width of 14.
        int width = 0;
        switch (barType) {
            case 1:
                width = 4;
                break;
            case 2:
                width = Config.scrollBarWidth;
                break;
        }

        scrollBar.setPrefWidth(width + length);
        scrollBar.setOffset(startX, startY);
        scrollBar.position = position;
        return scrollBar;
    }

    public static ScrollBar createDefault(int startX, int length, int startY, int endY) {
        return create((byte) 2, 0, 2, startY, endY);
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer().append("GScrollBar(").append(getId()).append("),").toString());
        buffer.append(new StringBuffer().append(" Event=").append(getEvent()).toString());
        return buffer.toString();
    }

    public final void paint() {
        Graphics g = GameCanvas.graphics;
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // cache state values
        int x = this.state[6] + this.state[17];
        int y = this.state[7] + this.state[18];
        int width = this.state[4];
        int height = this.state[5] - (this.state[18] << 1);

        if (this.barStyle == 2) {
            Config.drawSlider(
                    g, x, y, width, height,
                    this.scrollValue, this.start, this.length);
        } else if (this.barStyle == 1) {
            Config.drawSliderSmall(
                    g, x, y, width, height,
                    this.scrollValue, this.start, this.length);
        }

        // Resetting the full-screen clip after drawing means later painters start unclipped,
        // whatever the slider painter changed.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
