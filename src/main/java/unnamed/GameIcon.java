/*
 * Draws a widget made of a background panel, a centred image, an optional badge from an image set
 * and an optional animated sprite that stands on its bottom edge. paint sets the clip, draws the
 * panel and the icon, and calls paintBadge either before or after the panel, depending on the id
 * set. paintBadge draws the badge, may widen the clip to the whole screen, then draws the sprite.
 * setFocused, setContent and setContentAndVisible keep the sprite's mirroring in step with the
 * focus flag. copy builds a new widget with its own copy of the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameIcon extends GWidget implements Drawable {
    /**
     * Mirrors the content sprite when true; applied again whenever the sprite is replaced.
     */
    private boolean focused;
    /**
     * When true, paintBadge widens the clip to the whole screen before drawing the sprite, so the
     * sprite can reach outside the widget.
     */
    public boolean clipToScreen;
    /**
     * Only decides whether the sprite's animation advances on each paint; the sprite is still
     * drawn when this is false.
     */
    private boolean visible;
    private GameSprite content;
    private ImageSet badge;
    /**
     * Bit 1 or 8 shifts the badge right by half or all of the view width, and bit 2 or 32 shifts
     * it down by half or all of the view height; the same flags are passed on to the image set's
     * paint.
     */
    private int badgeFlags;
    private int badgeIndex;

    private Image icon;

    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    public GameIcon(int[] values) {
        super(values);
        this.focused = false;
        this.clipToScreen = true;
        this.visible = true;
        this.setState(2);
    }

    public final void paint() {
        Graphics graphics = GameCanvas.graphics;
        // A widget inside an active parent is clipped to getBounds; otherwise it is clipped to its
        // own rectangle, with state[6] and state[7] as x and y and state[4] and state[5] as width
        // and height.
        if (this.hasActiveParent()) {
            int[] bounds = this.getBounds();
            graphics.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
        } else {
            graphics.setClip(this.state[6], this.state[7], this.state[4], this.state[5]);
        }

        boolean badgeDrawn = false;
        int[] values;
        // isVisible picks the A, C and E value sets; otherwise the key map is drawn with the B and
        // D sets, and no panel is drawn if there is no key map.
        if (this.isVisible()) {
            values = this.getValuesA();
            // with the empty id set the badge is drawn below the widget
            if (GWidget.EMPTY_IDS == values) {
                // paintBadge may widen the clip to the screen here, so in this branch the panel
                // and icon that follow are drawn under that wider clip.
                this.paintBadge(graphics);
                badgeDrawn = true;
            }

            Config.drawPanel(graphics, this.state[6], this.state[7], this.state[4], this.state[5], values, this.getValuesC(), this.getValuesE(), (Image) null, -1, -1);
        } else if (this.keyMap != null) {
            Config.drawPanel(graphics, this.state[6], this.state[7], this.state[4], this.state[5], this.keyMap, this.getValuesB(), this.getValuesD(), (Image) null, -1, -1);
        }

        // The icon goes at the centre point of the rectangle; for example, origin (10, 20) and
        // size 40 x 30 give (30, 35).
        TextFormat.drawImage(graphics, this.icon, this.state[6] + this.state[4] / 2, this.state[7] + this.state[5] / 2, 3);

        // Makes sure the badge and sprite are painted once, on top of the panel and icon unless
        // they were already painted underneath.
        if (!badgeDrawn) {
            this.paintBadge(graphics);
        }

    }

    private void paintBadge(Graphics graphics) {
        int x;
        int y;
        if (this.badge != null) {
            x = this.state[6];
            y = this.state[7];
            // Example: origin x 10, view width 40 and flag 1 give x 30, while flag 8 gives 50; bit
            // 1 takes precedence when both are set.
            if ((this.badgeFlags & 1) != 0) {
                x += this.getViewWidth() >> 1;
            } else if ((this.badgeFlags & 8) != 0) {
                x += this.getViewWidth();
            }

            if ((this.badgeFlags & 2) != 0) {
                y += this.getViewHeight() >> 1;
            } else if ((this.badgeFlags & 32) != 0) {
                y += this.getViewHeight();
            }

            this.badge.paint(graphics, this.badgeIndex, x, y, 0, this.badgeFlags);
        }

        if (this.clipToScreen) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        if (this.content == null) {
            return;
        }

        if (this.visible) {
            this.content.updateAnimation();
        }

        // This is the same point as getAnchorX and getAnchorY, except that double-sided sprites
        // are drawn 20 pixels lower.
        x = this.state[17] + this.state[6];
        int bottom = this.state[18] + this.state[7];
        int centerX = x + this.state[4] / 2;
        bottom += this.state[5];
        if (this.content.isDoubleSided()) {
            bottom += 20;
        }

        this.content.draw(graphics, centerX, bottom);
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
        if (this.content != null) {
            this.content.setMirrored(this.focused);
        }

    }

    /**
     * Calls setFocused so that the new sprite takes on the current mirroring; a null sprite is
     * accepted and simply skips that step.
     */
    public final void setContent(GameSprite content) {
        this.content = content;
        this.setFocused(this.focused);
    }

    public final void setVisible2(boolean visible) {
        this.visible = visible;
    }

    public final void setContentAndVisible(GameSprite content, boolean visible) {
        this.setContent(content);
        this.visible = visible;
    }

    /** X of the point the sprite stands on (see paint): the horizontal centre of the icon. */
    public final int getAnchorX() {
        return this.state[17] + this.state[6] + this.state[4] / 2;
    }

    /** Y of the point the sprite stands on (see paint): the bottom edge of the icon. */
    public final int getAnchorY() {
        return this.state[18] + this.state[7] + this.state[5];
    }

    public final void setBadge(ImageSet badge, int badgeIndex, int badgeFlags) {
        this.badge = badge;
        this.badgeIndex = badgeIndex;
        this.badgeFlags = badgeFlags;
    }

    /**
     * The copy starts from a copy of the state array and the base fields, and gets its own sprite
     * through copySprite; the badge set and the icon image are the same objects as in the
     * original.
     */
    public final GWidget copy() {
        int[] values = this.copyState();
        GameIcon copy = new GameIcon(values);
        super.copyInto(copy);
        copy.content = GameSprite.copySprite(this.content, true);
        copy.focused = this.focused;
        copy.visible = this.visible;
        copy.badgeIndex = this.badgeIndex;
        copy.badge = this.badge;
        copy.badgeFlags = this.badgeFlags;
        copy.icon = this.icon;
        copy.clipToScreen = this.clipToScreen;
        return copy;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer().append("GGameIcon(").append(this.getId()).append("),").toString());
        buffer.append(" Event=" + this.getEvent());
        return buffer.toString();
    }
}
