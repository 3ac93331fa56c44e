/*
 * Draws a widget cell that layers, over the PixelLabel base, an optional slot image, a frame from
 * an ImageSet, a highlight rectangle, a stack-count number, up to two counter badges and a
 * full-cell colour fill, in that order. The setters only store state. paint reads all of that
 * state on each call and restores a full-screen clip at the end. copy builds the duplicate through
 * the superclass copy helpers before copying the icon's own fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GIcon extends PixelLabel {
  private boolean badgeVisible;
  
  private int badgeColor;
  
  private int iconIndex = -1;
  
  private int frameIndex;
  
  private ImageSet imageSet;
  
  private int stackCount;
  
  private int fontIndex;
  
  private ImageSet font2;
  
  private int align;
  
  private int offsetX;
  
  private int offsetY;
  
  private int alignment;
  
  private int frameOffset;
  
  private int leftCount = 0;
  
  private int rightCount = 0;
  
  public boolean clipEnabled = false;
  
  private int highlightIndex= -1;
  
  
  /**
   * These RGB values are chosen by setHighlight. An index outside 0..6, including the default -1,
   * draws no highlight rectangle.
   */
  private final static int[] highlightColors = new int[] { 0x74E3FF, 0xFFBA00, 0x7DFF2C, 0xC35EFF, 0xFF4D4D, 0xFFEE30, 0x2D7BA0 };
  
  public final void setHighlight(int index) {
	  this.highlightIndex = index;
  }

  public GIcon(int[] vmData) {
    super(vmData);
    setState(1);
    // The default 3 combines the MIDP Graphics HCENTER (1) and VCENTER (2) bits. paint tests the
    // 0x2 bit when placing the frame.
    alignment = 3;
    frameOffset = 0;
  }
  
  public final void setImageSet(ImageSet imgs, int frameIndex, int frameOffset, int alignment) {
    // A null set is ignored entirely, leaving the frame, offset and alignment unchanged. imageSet
    // is assigned before setFrame runs, so the preferred size grows from the new set's frame size.
    // setFrame gets -1, which clears any slot image.
    if (imgs != null) {
      this.imageSet = imgs;
      setFrame(frameIndex, -1);
      this.frameOffset = frameOffset;
      this.alignment = alignment;
    } 
  }
  
  public final void setCounter(int value, int badge) {
    // Badge 0 stores the count that is pushed further left when both counters show. Badge 1 stores
    // the count drawn at the corner spot. Any other badge value is ignored.
    switch (badge) {
      case 0:
        rightCount = value;
        return;
      case 1:
        leftCount = value;
        return;
    } 
  }
  
  public final void clearCounters() {
    rightCount = 0;
    leftCount = 0;
  }
  
  public final void setIndex(int index) {
    setFrame(index, -1);
  }
  
  /**
   * With no imageSet (missing art) the icon stays blank. The preferred size only grows to fit the
   * frame, and a negative index suppresses frame drawing in paint.
   */
  public final void setFrame(int frameIdx, int iconIdx) {
    frameIndex = frameIdx;
    if (frameIndex >= 0 && imageSet != null) {
      int width = imageSet.getWidth(frameIndex);
      int height = imageSet.getHeight(frameIndex);
      if (width > getPrefWidth())
        setPrefWidth(width); 
      if (height > getPrefHeight())
        setPrefHeight(height); 
      if (getViewWidth() == 0)
        setPrefSize(getPrefWidth(), getPrefHeight()); 
    } 
    // Every call replaces iconIndex. Because setIndex and setImageSet pass -1, they also stop
    // paint from drawing a slot image.
    iconIndex = iconIdx;
  }
  
  public final void setBadge(boolean enabled, int badgeColor) {
    badgeVisible = enabled;
    this.badgeColor = badgeColor;
  }
  
  public final void setBadgeVisible(boolean visible) {
    badgeVisible = visible;
    // When it is enabled with no colour set yet, a fixed default colour is used. A nonzero colour
    // set by setBadge is kept.
    if (badgeColor == 0)
      badgeColor = -1895825408; 
  }
  
  public final void setStackCount(int count) {
    stackCount = count;
  }
  
  public final void setFont(ImageSet font, int fontIndex, int align, int offsetX, int offsetY) {
    font2 = font;
    this.fontIndex = fontIndex;
    this.align = align;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }
  
  public final void paint() {
    // While flag 256 is set, the whole widget, including its base, is skipped on calls where
    // GameCanvas.blinkToggle is 1.
    if (hasFlag(256) && GameCanvas.blinkToggle == 1)
      return; 
    Graphics g = GameCanvas.graphics;
    super.paint();
    if (clipEnabled) {
      // With an active parent the clip comes from getBounds. Otherwise the clip uses state[6],
      // state[7] as its origin and state[4], state[5] as its size.
      if (hasActiveParent()) {
        int[] bounds = getBounds();
        g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
      } else {
        int[] bounds = new int[] { 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight };
        g.setClip(state[6], state[7], state[4], state[5]);
      } 
    } 
    if (imageSet != null && frameIndex >= 0) {
      // Positions add state[17], state[18] to state[6], state[7]. The frame is always centred
      // horizontally, and it is also centred vertically when alignment has the 0x2 bit.
      int x = state[17] + state[6];
      int centerX = x + state[4] / 2;
      int y = state[18] + state[7];
      if ((alignment & 0x2) != 0)
        y += state[5] / 2; 
      int anchor = alignment;
      if (iconIndex >= 0) {
        Image image = Config.getSlotImage(iconIndex);
        TextFormat.drawImage(g, image, centerX, y, alignment);
        // With the 0x10 bit, the frame is re-anchored on the slot image's middle: y moves down by
        // half the image height, and bit 0x10 is swapped for 0x2. For example, alignment 0x11, y
        // 50 and image height 20 give y 60 and anchor 0x03.
        if ((alignment & 0x10) != 0 && image != null) {
          y += image.getHeight() / 2;
          anchor = (anchor & 0xFFFFFFEF) | 0x2;
        } 
      } 
      imageSet.paint(g, frameIndex, centerX, y, frameOffset, anchor);
      // y goes back to the top edge, because the slot-image step may have moved it.
      y = state[18] + state[7];
      int w = state[4];
      int h = state[5];
      if (this.highlightIndex >= 0 && this.highlightIndex < highlightColors.length) {
		  g.setColor(highlightColors[this.highlightIndex]);
		  // The rectangle is inset by 3 pixels. drawRect spans its width plus one pixel, so a
		  // 40-pixel cell gets a rectangle from x+3 to x+36.
		  g.drawRect(x + 3, y + 3, w - 7, h - 7);
	  }
    } 
    // This is drawn only for a positive count. The text is placed offsetX and offsetY in from the
    // bottom-right corner, using align.
    if (font2 != null && fontIndex >= 0 && stackCount > 0) {
      String str = String.valueOf(stackCount);
      int x = state[17] + state[6];
      x = x + state[4] - offsetX;
      int y = state[18] + state[7];
      y = y + state[5] - offsetY;
      Config.drawText(g, font2, fontIndex, str, x, y, align, 40);
    } 
    if (leftCount > 0 || rightCount > 0) {
      int x = state[17] + state[6];
      // The badges sit 11 pixels left of and 10 pixels above the bottom-right corner. The left
      // count takes that spot, and the right count moves 16 pixels further left when both are
      // shown. Both texts reuse fontIndex from setFont.
      x = x + state[4] - 11;
      int y = state[18] + state[7];
      y = y + state[5] - 10;
      int off = 0;
      if (leftCount > 0) {
        Config.badgeImages.paint(g, 1, x, y, 0, 3);
        String str = (new StringBuffer()).append(leftCount).append("").toString();
        Config.drawText(g, Config.numberFont, fontIndex, str, x + 8, y + 7, 0, 40);
        off = 16;
      } 
      if (rightCount > 0) {
        x -= off;
        Config.badgeImages.paint(g, 0, x, y, 0, 3);
        String str = (new StringBuffer()).append(rightCount).append("").toString();
        Config.drawText(g, Config.numberFont, fontIndex, str, x + 8, y + 7, 0, 40);
      } 
    } 
    if (badgeVisible) {
      int x = state[17] + state[6];
      int y = state[18] + state[7];
      int w = state[4];
      int h = state[5];
      // The fill is drawn last, so it covers everything painted before it inside the cell.
      Config.fillRect(g, badgeColor, x, y, w, h);
    } 
    // This runs on every paint, so a clip set earlier never carries into later drawing.
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }
  
  public final GWidget copy() {
    // Counters, the highlight index and clipEnabled are not copied, so they start at their
    // defaults in the copy.
    GIcon gw = new GIcon(copyState());
    super.copyInto(gw);
    super.copyFields(gw);
    super.copyPixelFieldsTo(gw);
    gw.badgeVisible = badgeVisible;
    gw.badgeColor = badgeColor;
    gw.frameIndex = frameIndex;
    gw.iconIndex = iconIndex;
    gw.imageSet = imageSet;
    gw.stackCount = stackCount;
    gw.fontIndex = fontIndex;
    gw.font2 = font2;
    gw.align = align;
    gw.offsetX = offsetX;
    gw.offsetY = offsetY;
    gw.alignment = alignment;
    gw.frameOffset = frameOffset;
    return gw;
  }
  
  public final String toString() {
    StringBuffer str = new StringBuffer();
    str.append((new StringBuffer()).append("GIcon(").append(getId()).append("),").toString());
    str.append((new StringBuffer()).append(" Text=").append(this.getValuesE()).toString());
    str.append((new StringBuffer()).append(" Event=").append(getEvent()).toString());
    return str.toString();
  }
}
