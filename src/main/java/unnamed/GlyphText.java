/*
 * Renders a string as 1-bit glyph bitmaps, drawn as horizontal line runs. The outline and shadow
 * variants first draw the same glyphs in a second colour, then the main pass draws them in the
 * text colour. drawBitmap applies the horizontal anchor and walks the glyphs, advancing x by the
 * width that drawGlyphBits returns for each one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GlyphText {

	private Font2 font;
	private int width;
	private byte[][] glyphs;

	static {
		int[] colors = {
			0xffffebb5, 0xffffebb5, 0xffffebb5,
			0xffe7be84, 0xffe7be84, 0xffe7be84,
			0xffd68e31, 0xffd68e31, 0xffd68e31,
			0xffd68e31, 0xffd68e31, 0xffd68e31,
		};
	}
	
	public GlyphText(String str, Font2 font) {
		this.font = font;
		// A null string leaves glyphs null, and every draw method then returns without drawing.
		if (str != null) {
			glyphs = new byte[str.length()][];
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				glyphs[i] = null;
				int w = 0;
				// printable ASCII takes half the width
				if (c >= 32 && c <= 126) {
					w /= 2;
				}
				width += w;
			}
		}
	}

	public final void drawOutline(Graphics g, int outlineColor,	int textColor, int x, int y, int anchor, int[] gradients) {
		if (glyphs == null) {
			return;
		}
		// Copies one pixel left, right, below and above are drawn first, so the text colour then
		// covers their centre.
		x += 1;
		y += 1;
		drawGlyph(g, x - 1, y, anchor, outlineColor);
		drawGlyph(g, x + 1, y, anchor, outlineColor);
		drawGlyph(g, x, y + 1, anchor, outlineColor);
		drawGlyph(g, x, y - 1, anchor, outlineColor);
		drawBitmap(g, x, y, anchor, textColor, gradients);
	}

	public final void drawShadow(Graphics g, int shadowColor, int textColor, int x, int y, int anchor, int[] gradients) {
		if (glyphs == null) {
			return;
		}
		x += 1;
		y += 1;
		// The shadow lands one pixel right of and one pixel below the text, which is itself
		// shifted by one from the given point.
		drawGlyph(g, x + 1, y + 1, anchor, shadowColor);
		drawBitmap(g, x, y, anchor, textColor, gradients);
	}

	private void drawGlyph(Graphics g, int x, int y, int anchor, int color) {
		drawBitmap(g, x, y, anchor, color, null);
	}
	
	public final void drawBitmap(Graphics g, int x, int y, int anchor, int color, int[] gradients) {
		if (glyphs == null) {
			return;
		}
		// Only the horizontal anchors move the text: RIGHT subtracts the full width and HCENTER
		// subtracts half of it. For example, width 30 at x 100 starts at 85.
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= width >> 1;
		}

		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= 0;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= 0;
		}

		g.setColor(color);
		
		int row = x;
		for (int i = 0; i < glyphs.length; i++) {
			byte[] glyph = glyphs[i];
			// Null entries take up no space and do not advance x.
			if (glyph == null) {
				continue;
			}
			boolean halfWidth = false;
			if (glyph.length < 0) {
				halfWidth = true;
			}
			row += drawGlyphBits(g, glyph, row, y, halfWidth, gradients);
		}
		
	}

	/**
	 * Draws one 1-bit glyph row by row as horizontal runs and returns its width.
	 */
	private int drawGlyphBits(Graphics g, byte[] bits, int x, int y, boolean halfWidth, int[] colors) {
		if (bits == null) {
			return 0;
		}
		int columns = 0;
		int rows = 0;
		if (halfWidth) {
			columns >>= 1;
		}
		int bytesPerRow = 0;
		int run = 0;
		rowLoop:
		for (int r = 0; r < rows; r++) {
			// When gradients are given, row r uses colors[r]. Rows past the end of the array keep
			// the last colour that was set.
			if (colors != null && r < colors.length) {
				g.setColor(colors[r]);
			}
			int lineY = y + r;
			int rowStart = r * bytesPerRow;
			for (int col = 0; col < columns; col++) {
				// Bits are packed most significant first, with bytesPerRow bytes per row. A byte
				// index past the end of the array stops the whole glyph.
				int index = rowStart + (col >> 3);
				if (index >= bits.length) {
					break rowLoop;
				}
				if ((bits[index] & 1 << 7 - (col & 7)) != 0) {
					run++;
				} else if (run > 0) {
					g.drawLine(x + col - 1 - (run - 1), lineY, x + col - 1, lineY);
					run = 0;
				}
			}
			// A run that reaches the end of the row is flushed here, so it does not carry into the
			// next row.
			if (run > 0) {
				g.drawLine(x + columns - 1 - (run - 1), lineY, x + columns - 1, lineY);
				run = 0;
			}
		}
		return columns;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return 0;
	}
}
