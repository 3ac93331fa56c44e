/*
 * Draws a popup box of wrapped rich text, clamped inside clip bounds, with an optional arrow or
 * bobbing icon and an optional attached image or sprite. All geometry lives in the params slots.
 * setText sizes the box from the maximum width and the line count, and the show methods set the
 * anchor, direction and arrow positions that paint reads on each frame. showWidget shows a sprite
 * with no text. A countdown timer can hide the box: paint decrements it when autoHide is on,
 * isExpired decrements it on request, and hide zeroes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tooltip implements Drawable {

    /**
     * Two thirds of the screen width, fixed when the class loads: a 240-pixel screen gives 80 << 1
     * = 160.
     */
    public static final int maxWidth = ((Config.screenWidth / 3) << 1);

    // 0/1 anchor position, 2/3 box size, 4-7 clip bounds (top, bottom, left, right),
    // 8 max width, 9 arrow direction, 10 style, 11/12 arrow positions, 13 content alignment
    private int[] params = new int[14];
    /**
     * Null means there is no text, and paint then draws nothing while text is visible.
     */
    private RichText[] lines;
    private Image icon;
    private Object content;
    private boolean iconVisible = true;
    private boolean textVisible = true;
    private boolean autoHide = false;
    private int timer = 0;
    private int lastIndex = -1;

    /**
     * Counts newline characters and allows 30 pixels for each pair of them, capped at 150. For
     * example, three newlines give 60, and blank text or fewer than three newlines give 30.
     */
    public static int estimateHeight(String text) {
        int cnt = 0;
        if (Logger.isBlank(text)) {
            return 30;
        }
        int idx = text.indexOf("\n");
        while (idx != -1) {
            cnt++;
            idx = text.indexOf("\n", idx + 1);
        }
        if (cnt < 3) {
            return 30;
        }
        if (cnt < 5) {
            return 60;
        }
        if (cnt < 7) {
            return 90;
        }
        if (cnt < 9) {
            return 120;
        }
        return 150;
    }

    public final void setContent(Object paramBaseImpl, int position) {
        content = paramBaseImpl;
        params[13] = position;
    }

    /**
     * The index argument is not consulted; slot 8 is always checked and returned, or -1 when it is
     * out of range.
     */
    public final int getWidthChecked(int index) {
        if (Logger.isOutOfRange(8, params)) {
            return -1;
        }
        return params[8];
    }

    public final int getMaxWidth() {
        return getWidthChecked(8);
    }

    /**
     * Starts the box width at the maximum width and wraps to it. A single wrapped line shrinks the
     * box to that line's width (max 160 and a 90-wide line give 90). Height is lineHeight times
     * the line count. Blank or null text clears lines but leaves the previous box size in place.
     */
    private void setText(String text) {
        textVisible = true;
        iconVisible = true;
        if (text != null && text.trim().length() > 0) {
            params[2] = params[8];
            RichText[] richC = RichText.wrapLines(text, TextFormat.font, params[2]);
            if (richC.length == 1) {
                params[2] = Math.min(params[8], richC[0].getWidth());
            }
            params[3] = TextFormat.lineHeight * richC.length;
            lines = richC;
        } else {
            lines = null;
        }
    }

    public final void setTimeout(int timeout) {
        timer = timeout;
    }

    /**
     * Decrements the timer on each call; starting from 2, it returns false, false, then true.
     */
    public final boolean isExpired() {
        timer--;
        if (timer < 0) {
            return true;
        }
        return false;
    }

    /**
     * Creates an empty, auto-hiding style-2 box clipped to the full screen.
     */
    public Tooltip(int maxWidth, int param, boolean allowFormat) {
        init(null, maxWidth, -1, 2, true, 0, Config.screenHeight, 0, Config.screenWidth);
    }

    /**
     * Creates a style-1 box that starts in direction 1, where paint places it above the anchor.
     */
    public Tooltip(String text, int maxWidth, int position, int style, boolean autoHide) {
        init(text, maxWidth, 1, 1, autoHide, 0, Config.screenHeight, 0, Config.screenWidth);
    }

    /**
     * Loads the guide icon that showWithIcon requires; the empty text leaves lines null until new
     * text is set.
     */
    public Tooltip(int param) {
        icon = TextFormat.loadImage("/common/guide.png");
        init("", Config.screenWidth - 4, -1, 1, false, 0, Config.screenHeight, 0, Config.screenWidth);
    }

    /**
     * The top and left clip bounds are set to 0, while bottom and right come from the arguments;
     * setText then sizes the box.
     */
    private void init(String text, int maxWidth, int alignment, int style, boolean autoHide, int clipTop, int clipBottom, int clipLeft, int clipRight) {
        this.autoHide = autoHide;
        params[8] = maxWidth;
        params[9] = alignment;
        params[10] = style;
        params[4] = 0;
        params[5] = clipBottom;
        params[6] = 0;
        params[7] = clipRight;
        setText(text);
    }

    /**
     * Draws nothing when text is visible but absent, or when an auto-hiding box's timer runs below
     * zero, so with autoHide the timer counts painted frames. The box adds 4 pixels of padding on
     * each side and is centered on the anchor. In direction 1 it sits above the anchor. It is then
     * pushed 5 pixels inside any clip edge it crosses: anchor x 10 with width 100 gives x = -40,
     * which becomes 5.
     */
    public final void paint() {
        Graphics g = GameCanvas.graphics;
        int posX = params[0];
        int posY = params[1];
        int arrowLeft = params[11];
        int arrowRight = params[12];
        if (textVisible && lines == null) {
            return;
        }
        if (autoHide && --timer < 0) {
            return;
        }
        int width = params[2] + 8;
        int height = params[3] + 8;
        int x = posX - (width / 2);
        int y = posY - (((params[9] == 1) ? height : 0));
        if (x < params[6]) {
            x = params[6] + 5;
        }
        if (x + width > params[7]) {
            x = params[7] - width - 5;
        }
        if (y < params[4]) {
            y = params[4] + 5;
        }
        if (y + height > params[5]) {
            y = params[5] - height - 5;
        }
        // Keeps the arrow's second coordinate within the box's horizontal span after clamping.
        if (arrowRight < x) {
            arrowRight = x + 1;
        }
        if (arrowRight > x + width) {
            arrowRight = x + width - 1;
        }
        int textColor = 0;
        int bgColor = 0;
        // Style 2 is a single fill. Style 1 draws a one-pixel border and then an inner fill, whose
        // color is also used for the arrow.
        switch (params[10]) {
            case 2: {
                Config.fillRect(g, -1409286144, x, y, width, height);
                textColor = 16765054;
                break;
            }
            case 1: {
                g.setColor(4352372);
                Config.fillRect(g, x, y, width, height);
                g.setColor(14414311);
                Config.fillRect(g, x + 1, y + 1, width - 2, height - 2);
                textColor = 0;
                bgColor = 14414311;
                break;
            }
        }
        if (iconVisible) {
            // Directions 1 and 2 draw an arrow below or above the box. Directions 3 and 4 draw the
            // icon above or below the box, bobbing 2 pixels with blinkToggle.
            switch (params[9]) {
                case 1: {
                    Config.drawArrow(g, bgColor, arrowLeft, y + height + 8 - 1, 8, 8, arrowRight, (byte) 2);
                    break;
                }
                case 2: {
                    Config.drawArrow(g, bgColor, arrowLeft, y - 8 + 1, 8, 8, arrowRight, (byte) 3);
                    break;
                }
                case 3: {
                    if (icon != null) {
                        if (GameCanvas.blinkToggle == 1) {
                            TextFormat.drawImage(g, icon, posX, y + 2, 33, 2);
                        } else {
                            TextFormat.drawImage(g, icon, posX, y + 4, 33, 2);
                        }
                    }
                    break;
                }
                case 4: {
                    if (icon != null) {
                        if (GameCanvas.blinkToggle == 1) {
                            g.drawImage(icon, posX, y + height - 2, 17);
                        } else {
                            g.drawImage(icon, posX, y + height - 4, 17);
                        }
                    }
                    break;
                }
            }
        }
        if (content != null) {
            int cX = x;
            int cY = 0;
            int cA = 0;
            // Uses MIDP anchors: 0 puts the content's bottom-left at the box's top-left, 1 puts
            // its top-left at the box's bottom-left, and 2 centers it below the box.
            switch (params[13]) {
                case 0: {
                    cX = x;
                    cY = y;
                    cA = 36;
                    break;
                }
                case 1: {
                    cX = x;
                    cY = y + height;
                    cA = 20;
                    break;
                }
                case 2: {
                    cX = x + (width / 2);
                    cY = y + height;
                    cA = 17;
                    break;
                }
            }
            if (content instanceof Image) {
                g.drawImage((Image) content, cX, cY, cA);
            }
            if (content instanceof GameSprite) {
                ((GameSprite) content).draw(g, cX, cY);
            }
        }
        // Lines are stacked from the padded corner, each advanced by its own height.
        if (textVisible) {
            g.setColor(textColor);
            int lX = x + 4;
            int lY = y + 4;
            for (int i = 0; i < lines.length; i++) {
                RichText rt;
                if ((rt = lines[i]) != null) {
                    rt.draw(g, lX, lY, 0);
                    lY += rt.getHeight();
                }
            }
        }
    }

    /**
     * Anchors at the widget's horizontal center. With isTop, the anchor is the widget's bottom
     * edge and direction 2 is chosen; direction value 2 keeps the arrow at the center.
     */
    public final void attachTo(String text, GWidget anchorWidget, boolean isTop, int unused) {
        int viewWidth = anchorWidget.getViewWidth();
        int viewHeight = anchorWidget.getViewHeight();
        showAt(text, anchorWidget.getAbsX() + viewWidth / 2, anchorWidget.getAbsY() + (isTop ? viewHeight : 0), isTop, 2);
    }

    /**
     * Direction 1 shifts the two arrow coordinates 2 and 7 pixels to the left and direction 3
     * shifts them to the right; other values keep both at posX. isAbove selects direction 2, where
     * the box starts at posY with the arrow on its top edge.
     */
    public final void showAt(String text, int posX, int posY, boolean isAbove, int direction) {
        int clY = posX;
        int crX = posX;
        switch (direction) {
            case 1: {
                clY -= 2;
                crX -= 7;
                break;
            }
            case 3: {
                clY += 2;
                crX += 7;
                break;
            }
        }
        params[0] = posX;
        params[1] = posY;
        params[11] = clY;
        params[12] = crX;
        params[9] = isAbove ? 2 : 1;
        setText(text);
    }

    /**
     * Computes the anchor and arrow the same way as showAt, but keeps the current text and
     * direction and paints at once.
     */
    public final void showAtPosition(int posX, int posY, int direction) {
        int clY = posX;
        int crX = posX;
        switch (direction) {
            case 1: {
                clY -= 2;
                crX -= 7;
                break;
            }
            case 3: {
                clY += 2;
                crX += 7;
                break;
            }
        }
        params[0] = posX;
        params[1] = posY;
        params[11] = clY;
        params[12] = crX;
        paint();
    }

    /**
     * Sizes the box to the sprite, with its width capped at a third of the screen, and centers the
     * sprite below the box. The timer is set to 90 and the arrow is turned off.
     */
    public final void showWidget(int posX, int posY, GameSprite widget) {
        if (widget == null) {
            hide();
            return;
        }
        int wW = widget.getWidth();
        int wH = widget.getHeight();
        int maxW = Config.screenWidth / 3;
        if (wW > maxW) {
            wW = maxW;
        }
        // textVisible and iconVisible are cleared here, and setText sets them back
        // to true.
        textVisible = false;
        params[2] = wW;
        params[3] = wH;
        params[0] = posX;
        params[1] = posY;
        setContent(widget, 2);
        timer = 90;
        params[9] = 2;
        iconVisible = false;
    }

    /**
     * Does nothing without the icon, which only the single-int constructor loads. Direction 4
     * raises the anchor by the icon height plus the text height, direction 3 lowers it by the icon
     * height, and the stored direction picks the icon drawing in paint.
     */
    public final void showWithIcon(String text, int posX, int posY, int direction) {
        if (icon == null) {
            return;
        }
        setText(text);
        int yX;
        int anchor = icon.getHeight();
        switch (direction) {
            case 4: {
                yX = posY - (anchor + params[3]);
                break;
            }
            case 3: {
                yX = posY + anchor;
                break;
            }
            default: {
                yX = posY;
                break;
            }
        }
        params[0] = posX;
        params[1] = yX;
        params[9] = direction;
    }

    /**
     * Measures offset from the box's left edge and caps it at half the width minus 10. Example:
     * anchor 100, width 80 and offset 50 give a cap of 30, a point at 90, and arrow coordinates 92
     * and 97. A zero-width box is left unchanged.
     */
    public final void setArrowOffset(int direction, int offset) {
        if (params[2] == 0) {
            return;
        }
        int rel = 0;
        int abs = 0;
        if (offset >= params[2] / 2) {
            offset = params[2] / 2 - 10;
        }
        abs = params[0] - params[2] / 2;
        rel = abs + offset;
        abs = rel + 2;
        rel = rel + 7;
        params[11] = abs;
        params[12] = rel;
    }

    /**
     * Hides every Tooltip among the menu's items; the menu itself must not be null.
     */
    public static void hideAll(Menu menu) {
        if (menu.items != null) {
            for (int i = 0; i < menu.items.size(); i++) {
                Object c;
                if ((c = menu.items.elementAt(i)) != null && c instanceof Tooltip) {
                    (((Tooltip) c)).hide();
                }
            }
        }
    }

    /**
     * A zeroed timer makes an auto-hiding box stop drawing; text and content are cleared as well.
     */
    public final void hide() {
        timer = 0;
        setText(null);
        setContent(null, 0);
    }
}
