/*
 * Label that draws its text through a GlyphText renderer when a Font2 style is set, and through
 * the base Label drawing otherwise. refreshSize rebuilds the renderer from the current text, and
 * the width and height overrides report the renderer's size once one exists. When isVisible() is
 * true, drawing switches to focusColor, color2 and, if set, colorsAlt.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PixelLabel
		extends Label {
	private int[] colors, colorsAlt;
	private GlyphText renderer;
	private Font2 style;

	public PixelLabel(int[] pos, int dontCare) {
		this(pos);
	}

	public PixelLabel(int[] pos) {
		super(pos);
		setState(5);
	}

	@Override
	protected final void drawText(Graphics g, int x, int y, int anchor) {
		if (renderer == null) {
			// Without a renderer the text is moved down by a quarter of its width minus 2: width
			// 40 gives 8 pixels, width 8 gives 0 and no shift.
			int pad = (getTextWidth() / 4) - 2;
			if (pad > 0) {
				y += pad;
			}
			super.drawText(g, x, y, anchor);
			return;
		}

		int tc = normalColor;
		int sc = color1;
		int[] actualColors = colors;

		if (isVisible()) {
			tc = focusColor;
			sc = color2;
			if (colorsAlt != null) {
				actualColors = colorsAlt;
			}
		}

		// -1: no second color
		if (sc != -1) {
			// A second colour of -1 means a plain bitmap; any other value draws a shadow when flag
			// 128 is set and an outline otherwise.
			if (hasFlag(128)) {
				renderer.drawShadow(g, sc, tc, x, y, anchor, actualColors);
			} else {
				renderer.drawOutline(g, sc, tc, x, y,
						anchor, actualColors);
			}
		} else {
			renderer.drawBitmap(g, x, y, anchor, tc,
					actualColors);
		}
	}

	@Override
	public final int getTextWidth() {
		if (renderer == null) {
			return super.getTextWidth();
		}
		return renderer.getWidth();
	}

	@Override
	protected final int getTextHeight() {
		if (renderer == null) {
			return super.getTextHeight();
		}
		return renderer.getHeight();
	}

	@Override
	protected final void refreshSize() {
		if (style != null) {
			// Rebuilt before super.refreshSize so the overridden size getters already measure the
			// new text when it runs.
			renderer = new GlyphText(text, style);
		}
		super.refreshSize();
	}

	public final void setColors(int[] colors) {
		this.colors = colors;
	}

	public final void setColorsAlt(int[] colors_alt) {
		colorsAlt = colors_alt;
	}

	@Override
	public GWidget copy() {
		int[] tmp = copyState();
		PixelLabel copy = new PixelLabel(tmp);
		super.copyInto(copy);
		super.copyFields(copy);

		copyPixelFieldsTo(copy);
		return copy;
	}

	/**
	 * Style, arrays and renderer are shared by reference, so the copy draws with the same palettes
	 * and glyph text until it is refreshed or given new arrays.
	 */
	protected final void copyPixelFieldsTo(PixelLabel copy) {
		copy.style = style;
		copy.colors = colors;
		copy.colorsAlt = colorsAlt;

		copy.renderer = renderer;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("GPixelLabel(" +
				getId() + ")," +
				"");

		sb.append(" Text=" + text);
		sb.append(" Event=" + getEvent());
		return sb.toString();
	}
}
