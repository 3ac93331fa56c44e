/*
 * Draws a timed text banner in one of several modes: lines scrolling upward, a single line sliding
 * left, pages of three lines, or one line at a time in a framed box. The first paint records the
 * start time, lays out the text and sets an end time from the text's length. Later paints draw
 * what the elapsed time calls for. isFinished compares the end time with the clock and marks the
 * banner done, after which paint draws nothing. The static factories choose the mode and position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBanner {
    private final int mode;

    private String text;
    private RichText singleLine;
    private RichText[] lines;

    /**
     * Bit flags: 1 once the text is laid out and timed, 2 once the banner has finished.
     */
    private int state;

    private long startTime;

    /**
     * Zero until the first paint; mode 0 leaves it at zero, so such a banner never reports
     * finished.
     */
    private long endTime;

    private int offsetX;

    private int offsetY;
    private static final int panelY = GameCanvas.screenHeight / 6 + TextFormat.baseline;
    private static int wrapWidth = GameCanvas.screenWidth * 3 / 4;

    private boolean hasState(int state) {
        return Logger.hasFlag(state, this.state);
    }

    private void setState(boolean enabled, int flag) {
        this.state = Logger.setFlag(true, flag, this.state);
    }

    private TextBanner(String message, int mode) {
        this.text = message;
        this.mode = mode;
    }

    private TextBanner(String message, int mode, int offsetX, int offsetY) {
        this(message, mode);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final boolean isFinished() {
        boolean isFinished;
        if (isFinished = this.endTime > 0L && this.endTime <= System.currentTimeMillis()) {
            this.setState(true, 2);
        }

        return isFinished;
    }

    public final void paint(Graphics g) {
        if (this.hasState(2)) {
            return;
        }

        if (!this.hasState(1)) {
            this.setState(true, 1);
            this.startTime = System.currentTimeMillis();
            switch (this.mode) {
                case 1:
                    this.lines = RichText.wrapLines(this.text, TextFormat.font, GameCanvas.screenWidth - 10);
                    // Mode 1 allows 3 s per wrapped line.
                    this.endTime = this.startTime + (long)(this.lines.length * 3000);
                    break;
                case 2:
                    this.singleLine = RichText.parse(this.text, TextFormat.font);
                    // The text moves 2 pixels every 65 ms; for example, width 200 and centerX 120
                    // give (320 / 2 + 1) * 65 = 10465 ms, enough to shift it left by its width
                    // plus centerX.
                    this.endTime = this.startTime + (long)(((this.singleLine.getWidth() + GameCanvas.centerX) / 2 + 1) * 65);
                    break;
                case 3:
                    this.lines = RichText.wrapLines(this.text, TextFormat.font, wrapWidth);
                    // Mode 3 allows 3 s per page of up to three lines, rounded up; for example, 7
                    // lines give 3 pages and 9000 ms.
                    this.endTime = this.startTime + (long)((this.lines.length / 3 + (this.lines.length % 3 > 0 ? 1 : 0)) * 3 * 1000);
                    break;
                case 4:
                    this.lines = RichText.wrapLines(this.text, TextFormat.font, GameCanvas.screenWidth - 10 - 6);
                    this.endTime = this.startTime + (long)(this.lines.length * 2000);
            }
        }

        switch (this.mode) {
            case 0:
                return;
            case 1:
                if (this.lines != null) {
                    int y = panelY;

                    int w = GameCanvas.screenWidth;
                    // The box shows at most two lines; the clip hides the lines scrolled outside
                    // it.
                    int h = TextFormat.lineHeight * (this.lines.length > 2 ? 2 : this.lines.length);
                    Config.fillRect(g, -1610612736, 0, y, w, h);

                    g.setClip(0, y, w, h);
                    g.setColor(16776960);

                    long elapsed = System.currentTimeMillis() - this.startTime;
                    // Example: at 5500 ms the offset is one line, and phase is (3000 - 2500) / 100
                    // = 5, under 6, so a sixth of a line is added as the text slides toward the
                    // next line.
                    int offset = (int)(0L + elapsed / 3000L * (long)TextFormat.lineHeight);
                    long phase;
                    // scroll up by one line during the last 600 ms of each 3 s period
                    if ((phase = (3000L - elapsed % 3000L) / 100L) < 6L) {
                        offset = (int)(offset + (long)(TextFormat.lineHeight / 6) * (6L - phase));
                    }

                    for(int i = 0; i < this.lines.length; ++i) {
                        this.lines[i].draw(g, w / 2, y - offset, 17);
                        y += TextFormat.lineHeight;
                    }

                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    return;
                }

                return;
            case 2:
                if (this.singleLine != null) {
                    int w = GameCanvas.screenWidth;
                    int h = TextFormat.lineHeight;
                    Config.fillRect(g, -1610612736, 0, 10, w, h);

                    g.setClip(0, 10, w, h);
                    g.setColor(65280);

                    int offset = (int)(System.currentTimeMillis() - this.startTime) / 65 << 1;
                    this.singleLine.draw(g, w / 2 - offset, 10, 20);

                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    return;
                }

                return;
            case 3:
                if (this.lines != null) {
                    int x = this.offsetX;
                    int y = this.offsetY;
                    int timeSection = (int)((System.currentTimeMillis() - this.startTime) / 3000L);
                    int lastLine = 0;

                    // three lines are shown per 3 s period
                    for(int i = 0; i < 3; ++i) {
                        if ((lastLine = timeSection * 3 + i) >= 0 && lastLine < this.lines.length) {
                            RichText line;
                            Config.fillRect(g, -1610612736, x, y, (line = this.lines[lastLine]).getWidth() + 2, line.getHeight());

                            g.setColor(16439945);
                            line.draw(g, x, y, 20);
                            y += line.getHeight() + 1;
                        }
                    }
                }
                break;
            case 4:
                if (this.lines != null) {
                    int w = GameCanvas.screenWidth - 6;
                    int h = TextFormat.lineHeight + 2;

                    // Mode 4 always draws at x 3, replacing the x given to createAt.
                    this.offsetX = 3;

                    g.setColor(16777215);
                    Config.fillRect(g, this.offsetX, this.offsetY, w, h);

                    g.setColor(1776408);
                    Config.fillRect(g, this.offsetX + 1, this.offsetY + 1, w - 2, h - 2);

                    g.setColor(16439945);
                    int index;
                    // Shows line elapsed / 2000, so each line stays for 2 s, matching the end
                    // time.
                    if ((index = (int)((System.currentTimeMillis() - this.startTime) / 2000L)) >= 0 && index < this.lines.length) {
                        this.lines[index].draw(g, w / 2, this.offsetY + h / 2 - TextFormat.baseline, 17);
                    }

                    return;
                }
        }

    }

    public static TextBanner createAt(String text, int x, int y) {
        // Coordinates outside the screen fall back to x 0 and a y four line heights above the
        // bottom.
        if (x < 0 || x > GameCanvas.screenWidth || y < 0 || y > GameCanvas.screenHeight) {
            x = 0;
            y = GameCanvas.screenHeight - (TextFormat.lineHeight << 2);
        }

        return new TextBanner(text, 4, x, y);
    }

    public static TextBanner createStatic(String text) {
        return new TextBanner(text, 2);
    }

    public static TextBanner createScroll(String text, int anchorX, int anchorY) {
        return new TextBanner(text, 3, anchorX, anchorY);
    }

    /**
     * Anchor 0 places the banner 4 pixels below the height of the panel found by
     * Constants.spacingId; any other anchor uses y 0.
     */
    public static TextBanner create(String text, int anchor) {
        int offsetY = 0;
        switch (anchor) {
            case 0:
                offsetY = UiHandler.getPanelHeight(UiHandler.findById(Constants.spacingId)) + 4;
                break;
            default:
                break;
        }

        return new TextBanner(text, 3, 0, offsetY);
    }

}
