/*
 * Draws a single-line text or rich-text label over a panel background, with optional icons, an
 * underline and horizontal marquee scrolling. The setters store text, colours, icons and
 * backgrounds, then recompute the preferred size through refreshSize and the scroll state through
 * updateScroll. paint draws, in order, the background and overlay, the icon, the clipped text, the
 * underline and the small inline icons. Bits in flags select these variants, and tick moves
 * scrollX when the text is wider than its area. isVisible picks between the focus and normal
 * colours, icon frames and panel arrays throughout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Label extends GWidget implements Updatable, Drawable {
    /**
     * Style bits: 0x1 means the scroll is returning right. 0x2 and 0x4 together enable scrolling,
     * and updateScroll sets 0x4 when the text overflows. 0x8 is wrap-around scrolling and 0x10
     * resets the scroll while hidden. 0x20 widens the panel by the border array. 0x40 is a filled
     * overlay, 128 shadowed text and 512 an underline. 1024, 4096 and 16384 are the icon1 kinds,
     * 8192 is icon2 and 32768 is icon3.
     */
    private int flags;
    /**
     * A value of -1 means no icon; paint reserves space for an icon and draws it only when its
     * index is zero or more.
     */
    private byte icon1 = -1;
    private byte icon2 = -1;
    private byte icon3 = -1;
    public int align;
    public int focusColor;
    public int normalColor;
    int color1;
    int color2;
    private ImageSet bgImage;
    private int bgOffsetX;
    private int bgOffsetY;
    private ImageSet icon;
    private int normalIconIndex;
    private int selectedIconIndex;
    private int iconAlign;
    String text;
    private RichText richText;
    private int textWidth;
    private int scrollX;
    private int scrollStep;
    private int scrollDelay;
    private int scrollCounter;
    private int[] overlayColors;

    public final void setStyle(final int style, final boolean enabled) {
        if (enabled) {
            this.flags |= style;
            return;
        }
        this.flags &= ~style;
    }

    protected final boolean hasStyle(final int style) {
        return (this.flags & style) != 0x0;
    }

    /**
     * For the 16384 kind the index is capped at 1, and when no pet is equipped an index below 1 is
     * dropped, leaving both icon1 and the style bit unchanged.
     */
    public final void setIcon1(byte icon1, final int style) {
        if (style == 16384 && icon1 > 1) {
            icon1 = 1;
        }
        if (style == 16384 && !GameWorld.hasPetEquipped() && icon1 < 1) {
            return;
        }
        this.icon1 = icon1;
        this.setStyle(style, true);
    }

    public final void setIcon2(final byte icon2, final int style) {
        this.icon2 = icon2;
        this.setStyle(style, true);
    }

    public final void setIcon3(final byte icon3, final int style) {
        this.icon3 = icon3;
        this.setStyle(style, true);
    }

    /**
     * The marquee moves 6 pixels every fourth tick (scrollDelay 3), and colour values of -1 mean
     * plain single-colour text.
     */
    public Label(final int[] bounds) {
        super(bounds);
        this.scrollStep = 6;
        this.scrollDelay = 3;
        this.setStyle(0x8, false);
        this.color1 = -1;
        this.color2 = -1;
        this.setState(0x4);
    }

    /**
     * The preferred size only grows to fit the text and is then capped by the maximum: text 120
     * wide with a preferred width of 80 and a maximum of 100 ends at 100. A shorter text never
     * shrinks it.
     */
    protected void refreshSize() {
        final int textHeight = this.getTextHeight();
        this.textWidth = this.getTextWidth();
        if (textHeight > this.getPrefHeight()) {
            this.setPrefHeight(textHeight);
        }
        if (this.textWidth > this.getPrefWidth()) {
            this.setPrefWidth(this.textWidth);
        }
        if (this.getPrefWidth() > this.getMaxWidth()) {
            this.setPrefWidth(this.getMaxWidth());
        }
        if (this.getPrefHeight() > this.getMaxHeight()) {
            this.setPrefHeight(this.getMaxHeight());
        }
    }

    /**
     * Without rich text this is the font's line height, even when text is null.
     */
    protected int getTextHeight() {
        if (this.richText != null) {
            return this.richText.getHeight();
        }
        return this.font.getHeight();
    }

    protected int getTextWidth() {
        if (this.richText != null) {
            return this.richText.getWidth();
        }
        if (this.text == null) {
            return 0;
        }
        return this.font.stringWidth(this.text);
    }

    /**
     * Scrolling is allowed only when the text is wider than the inner width (state[4] minus
     * state[8] and state[10]), and both the position and the direction restart from the left.
     */
    private void updateScroll() {
        final int innerWidth = this.state[4] - this.state[8] - this.state[10];
        if (innerWidth < this.textWidth) {
            this.setStyle(4, true);
        } else {
            this.setStyle(4, false);
        }
        this.scrollX = 0;
        this.setStyle(1, false);
    }

    public void paint() {
        final Graphics graphics = GameCanvas.graphics;
        int[] clip;
        // Inside an active parent the clip comes from getBounds(); otherwise it is the widget's
        // own rectangle from state[6], state[7], state[4] and state[5]. clip is kept so the text
        // area can be intersected with it later.
        if (this.hasActiveParent()) {
            clip = this.getBounds();
            graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            clip = new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight};
            graphics.setClip(this.state[6], this.state[7],
                    this.state[4], this.state[5]);
        }
        if (this.isVisible()) {
            int x = this.state[6];
            int y = this.state[7];
            int width = this.state[4];
            int height = this.state[5];
            final int[] valuesA = this.getValuesA();
            // Style 0x20 widens the panel by the array length on both sides instead of insetting
            // it vertically.
            if (this.hasStyle(0x20) && valuesA != null) {
                x -= valuesA.length;
                width += valuesA.length << 1;
            }
            Config.drawPanel(graphics, x, y, width, height, valuesA,
                    this.getValuesC(), this.getValuesE(), this.bgImage,
                    this.bgOffsetX, this.bgOffsetY);
            // borderInset is keyMap.length - 1 even in this branch: with a length of 3 the overlay
            // starts 2 pixels in and is 4 pixels shorter and 5 pixels narrower.
            int borderInset = 0;
            if (this.keyMap != null) {
                borderInset = this.keyMap.length - 1;
            }
            if (!this.hasStyle(0x20)) {
                y += borderInset;
                height -= borderInset << 1;
            }
            Config.drawOverlay(graphics, this.overlayColors, x + borderInset, y, width
                    - (borderInset << 1) - 1, height, this.hasStyle(0x40), true);
        } else if (this.keyMap != null) {
            int x = this.state[6];
            int y = this.state[7];
            int width = this.state[4];
            int height = this.state[5];
            if (this.hasStyle(0x20)) {
                x -= this.keyMap.length;
                width += this.keyMap.length << 1;
            }
            Config.drawPanel(graphics, x, y, width, height, this.keyMap,
                    this.getValuesB(), this.getValuesD(), this.bgImage,
                    this.bgOffsetX, this.bgOffsetY);
            int borderInset = this.keyMap.length - 1;
            if (!this.hasStyle(0x20)) {
                y += borderInset;
                height -= borderInset << 1;
            }
            Config.drawOverlay(graphics, this.overlayColors, x + borderInset, y, width
                    - (borderInset << 1) - 1, height, this.hasStyle(0x40), false);
        }
        if (this.icon != null) {
            int iconX = this.state[6];
            int iconY = this.state[7];
            // The icon is positioned by iconAlign bits against the view size, and the same bits
            // are passed to the icon's paint as its anchor.
            if ((this.iconAlign & 0x1) != 0x0) {
                iconX += this.getViewWidth() >> 1;
            } else if ((this.iconAlign & 0x8) != 0x0) {
                iconX += this.getViewWidth();
            }
            if ((this.iconAlign & 0x2) != 0x0) {
                iconY += this.getViewHeight() >> 1;
            } else if ((this.iconAlign & 0x20) != 0x0) {
                iconY += this.getViewHeight();
            }
            final int iconIndex = this.isVisible() ? this.selectedIconIndex
                    : this.normalIconIndex;
            this.icon.paint(graphics, iconIndex, iconX, iconY, 0, this.iconAlign);
        }
        if (this.text != null || this.richText != null) {
            int areaX = this.state[17] + this.state[6] + this.state[8];
            int areaY = this.state[18] + this.state[7] + this.state[9];
            int areaWidth = this.state[4] - this.state[8] - this.state[10];
            final int areaHeight = this.state[5] - this.state[9] - this.state[11];
            // scrollX shifts only the text; the area and its clip stay fixed, so the text slides
            // underneath the clip.
            int textX = areaX + this.scrollX;
            int iconOffset = 0;
            // Room for leading icons: icon1 shifts the text by 16, 24 or 20 pixels depending on
            // its kind, while the area shrinks by 16, 12 or 10. iconOffset keeps the icon1 shift
            // so the later icons are placed after it.
            if (this.icon1 >= 0) {
                if (this.hasStyle(1024)) {
                    textX += 16;
                    iconOffset += 16;
                    areaWidth -= 16;
                } else if (this.hasStyle(4096)) {
                    textX += 24;
                    iconOffset += 24;
                    areaWidth -= 12;
                } else if (this.hasStyle(16384)) {
                    textX += 20;
                    iconOffset += 20;
                    areaWidth -= 10;
                }
            }
            if (this.icon3 >= 0 && this.hasStyle(32768)) {
                textX += 30;
                areaWidth -= 30;
            }
            if (this.icon2 >= 0 && this.hasStyle(8192)) {
                textX += 16;
                areaWidth -= 16;
            }
            int textY = areaY;
            int align;
            // Anchors are handled as for Graphics text: VCENTER becomes TOP after adding half the
            // spare height, since drawString rejects VCENTER.
            if (((align = this.align) & 0x1) != 0x0) {
                textX += areaWidth / 2;
            } else if ((align & 0x8) != 0x0) {
                textX += areaWidth;
            }
            if ((align & 0x2) != 0x0) {
                align &= -3;
                textY += (areaHeight - this.getTextHeight()) / 2;
                align |= 0x10;
            } else if ((align & 0x20) != 0x0) {
                textY += areaHeight - (areaHeight - this.getTextHeight()) / 2;
            }
            // The text and the inline icons drawn below are clipped to the shrunken area
            // intersected with the outer clip.
            final int[] clipArea = Logger.intersect(clip[0], clip[1], clip[2], clip[3],
                    areaX, areaY, areaWidth, areaHeight);
            graphics.setClip(clipArea[0], clipArea[1], clipArea[2], clipArea[3]);
            this.drawText(graphics, textX, textY, align);
            // Style 512 draws an underline on the bottom row of the area, one pixel in from each
            // side.
            if (this.hasStyle(512)) {
                final int lineColor = this.isVisible() ? this.focusColor : this.normalColor;
                final int lineY = areaY + areaHeight - 1;
                final int lineStart = areaX + 1;
                final int lineEnd = lineStart + areaWidth - 2;
                graphics.setColor(lineColor);
                graphics.drawLine(lineStart, lineY, lineEnd, lineY);
            }
            if (this.icon1 >= 0) {
                if (this.hasStyle(1024)) {
                    if (Config.smallIcons != null) {
                        Config.smallIcons.paint(graphics, this.icon1, areaX + 8, areaY
                                + areaHeight / 2, 0, 3);
                    }
                } else if (this.hasStyle(4096)) {
                    if (Config.wideIcons != null) {
                        Config.wideIcons.paint(graphics, this.icon1, areaX + 12, areaY
                                + areaHeight / 2, 0, 3);
                    }
                } else if (this.hasStyle(16384)) {
                    // Indices of 50 and above select petBonusIcons at the index minus 50, so 52
                    // draws frame 2.
                    if (this.icon1 >= 50) {
                        if (Config.petBonusIcons != null) {
                            Config.petBonusIcons.paint(graphics, this.icon1 - 50, areaX + 10,
                                    areaY + areaHeight / 2, 0, 3);
                        }
                    } else if (Config.petIcons != null) {
                        Config.petIcons.paint(graphics, this.icon1, areaX + 10, areaY
                                + areaHeight / 2, 0, 3);
                    }
                }
            }
            if (this.icon3 >= 0 && this.hasStyle(32768) && Config.badgeIcons != null) {
                Config.badgeIcons.paint(graphics, this.icon3, areaX + iconOffset + 15, areaY
                        + areaHeight / 2, 0, 3);
                // Advancing iconOffset by 30 places the icon2 mark after the badge.
                iconOffset += 30;
            }
            if (this.icon2 >= 0 && this.hasStyle(8192) && Config.markIcons != null) {
                Config.markIcons.paint(graphics, this.icon2, areaX + iconOffset + 8, areaY + areaHeight
                        / 2, 0, 3);
            }
        }
        // drawText may change the font, so the shared default font is restored together with the
        // full-screen clip.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setFont(TextFormat.font);
    }

    /**
     * Rich text is drawn in a single colour. Plain text uses drawShadowedText under style 128 or
     * the two-colour Config.drawText when outlineColor is not -1, and a plain drawString
     * otherwise.
     */
    protected void drawText(final Graphics graphics, final int x, final int y,
            final int anchor) {
        final int color = this.isVisible() ? this.focusColor : this.normalColor;
        if (this.richText != null) {
            graphics.setColor(color);
            this.richText.draw(graphics, x, y, anchor);
            return;
        }
        final int outlineColor = this.isVisible() ? this.color2 : this.color1;
        graphics.setFont(this.font);
        if (outlineColor != -1) {
            if (this.hasStyle(128)) {
                Config.drawShadowedText(graphics, outlineColor, color, this.text, x, y, anchor);
            } else {
                Config.drawText(graphics, outlineColor, color, this.text, x, y, anchor);
            }
        } else {
            graphics.setColor(color);
            graphics.drawString(this.text, x, y, anchor);
        }
    }

    @Override
    public final void tick() {
        boolean scrolling;
        if (this.hasStyle(0x2) && this.hasStyle(0x4)) {
            scrolling = true;
        } else {
            scrolling = false;
        }
        if (!scrolling) {
            return;
        }
        // Under style 0x10, a label whose own and parent's isVisible are both false is held at the
        // start position.
        GWidget parent;
        if (this.hasStyle(0x10) && !this.isVisible()
                && ((parent = this.getParent()) == null || !parent.isVisible())) {
            this.scrollX = 0;
            return;
        }
        // scrollCounter gates movement so that a step happens once every scrollDelay + 1 ticks,
        // which is 4 with the default delay.
        if (this.scrollCounter < this.scrollDelay) {
            this.scrollCounter++;
            return;
        }
        this.scrollCounter = 0;
        // While flag 0x1 is set, the text moves right by scrollStep until scrollX passes 2; then
        // the flag clears and the following steps move left again.
        if (this.hasStyle(0x1)) {
            if (this.scrollX <= 2) {
                this.scrollX += this.scrollStep;
                return;
            }
            this.setStyle(0x1, false);
        } else {
            if (!this.hasStyle(0x8)) {
                // Without wrap mode the text bounces: an inner width of 50 and a text width of 80
                // give a limit of -30. Once scrollX drops below -32 (at -36 with step 6), the
                // direction flips.
                final int scrollLimit = this.state[4] - this.textWidth - this.state[8]
                        - this.state[10];
                if (this.scrollX < scrollLimit - 2) {
                    this.setStyle(0x1, true);
                    return;
                }
            }
            this.scrollX -= this.scrollStep;
            // In wrap mode (0x8), once the text has fully left the left edge it restarts at the
            // inner width, so it re-enters from the right.
            if (this.scrollX + this.textWidth < 0 && this.hasStyle(0x8)) {
                this.scrollX = this.state[4] - this.state[8] - this.state[10];
            }
        }
    }

    public final String getText() {
        return this.text;
    }

    /**
     * keyMap is always replaced, even by null, while a null image keeps the previous image and
     * offsets.
     */
    public final void setBackground(final int[] keyMap, final ImageSet bgImage,
            final int offsetX, final int offsetY) {
        this.keyMap = keyMap;
        if (bgImage != null) {
            this.bgImage = bgImage;
            this.bgOffsetX = offsetX;
            this.bgOffsetY = offsetY;
        }
    }

    public final void setBackground(final int[] keyMap, final ImageSet imageSet,
            final int offset) {
        this.setBackground(keyMap, imageSet, offset, offset);
    }

    public final void setIcon(final ImageSet icon, final int normalIconIndex,
            final int selectedIconIndex, final int iconAlign) {
        this.icon = icon;
        this.selectedIconIndex = selectedIconIndex;
        this.normalIconIndex = normalIconIndex;
        this.iconAlign = iconAlign;
    }

    /**
     * updateScroll runs after the base call so that it measures the new width.
     */
    public final void setBounds(final int x, final int y, final int width,
            final int height) {
        super.setBounds(x, y, width, height);
        this.updateScroll();
    }

    /**
     * The colour becomes both the normal and the focus colour unless a focusColor other than -1 is
     * given. This overload does not call updateScroll, so the overflow flag keeps its previous
     * value.
     */
    public final void setText(final String text, final int color, final int focusColor,
            final int align) {
        this.text = text;
        this.focusColor = (this.normalColor = color);
        if (focusColor != -1) {
            this.focusColor = focusColor;
        }
        this.align = align;
        this.refreshSize();
    }

    public final void setOverlayColors(final int[] colors, final boolean fill) {
        this.overlayColors = colors;
        this.setStyle(0x40, fill);
    }

    /**
     * While color2 is still -1 it follows color1, so both states share the colour unless setColor2
     * is called afterwards.
     */
    public final void setColor1(final int color) {
        this.color1 = color;
        if (this.color2 == -1) {
            this.color2 = color;
        }
    }

    public final void setColor2(final int color) {
        this.color2 = color;
    }

    /**
     * Hiding the label resets the marquee to the start position.
     */
    public final void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            this.scrollX = 0;
        }
    }

    public final void setText(final String text) {
        this.text = text;
        this.refreshSize();
        this.updateScroll();
    }

    /**
     * Parsing uses the font that is current at the call; once set, rich text takes over sizing and
     * drawing from the plain text.
     */
    public final void setRichText(final String markup) {
        this.richText = RichText.parse(markup, this.font);
        this.refreshSize();
        this.updateScroll();
    }

    /**
     * The icon image set (see setIcon); a label that has one shows a check state by its two
     * frames instead of a tick character.
     */
    public final ImageSet getCheckIcon() {
        return this.icon;
    }

    public GWidget copy() {
        final int[] copyState = this.copyState();
        Label label = new Label(copyState);
        super.copyInto(label);
        this.copyFields(label);
        return label;
    }

    /**
     * References such as the image sets, text, rich text and overlay colours are shared with the
     * original, not duplicated.
     */
    protected final void copyFields(final Label label) {
        label.align = this.align;
        label.focusColor = this.focusColor;
        label.normalColor = this.normalColor;
        label.color1 = this.color1;
        label.color2 = this.color2;
        label.bgImage = this.bgImage;
        label.bgOffsetX = this.bgOffsetX;
        label.bgOffsetY = this.bgOffsetY;
        label.icon = this.icon;
        label.normalIconIndex = this.normalIconIndex;
        label.selectedIconIndex = this.selectedIconIndex;
        label.iconAlign = this.iconAlign;
        label.text = this.text;
        label.richText = this.richText;
        label.icon1 = this.icon1;
        label.icon2 = this.icon2;
        label.icon3 = this.icon3;
        label.textWidth = this.textWidth;
        label.scrollX = this.scrollX;
        label.scrollStep = this.scrollStep;
        label.scrollDelay = this.scrollDelay;
        label.scrollCounter = this.scrollCounter;
        label.overlayColors = this.overlayColors;
        label.flags = this.flags;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        final String s = "GLabel(" + this.getId() + "),";
        sb.append(s);
        final String s2 = " Text=";
        final StringBuffer sb2 = sb;
        sb2.append(s2);
        sb2.append(this.text);
        sb2.append(" Event=" + this.getEvent());
        return sb2.toString();
    }
}
