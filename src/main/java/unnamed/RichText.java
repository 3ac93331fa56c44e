/*
 * Builds inline markup tags and parses marked-up text into a row of UiElement segments that can be
 * measured, drawn and wrapped. "/c" plus six hex digits opens colored text closed by "/p", "/f"
 * with two digits marks a face, "/i" with five digits marks an item, and a newline becomes a kind
 * 7 break segment. parse fills the segment array and then measures it; draw lays the segments out
 * left to right around one vertical center. wrapLines splits the parsed row into several RichText
 * lines no wider than a limit, cutting text segments with TextFormat.wrap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichText {
	
	
	/**
	 * The last digit is b + 1, so it starts at 1, while encodeIconTag writes 0; the parser reads
	 * that digit as one character, so b must stay below 9.
	 */
	public static String encodeImageTag(int sh, int b, int ib) {
		return buildTag('i', ib, sh, b + 1);
	}
	
	/**
	 * Example: encodeIconTag(5, 3) gives "/i05030", which the parser reads back as 05, 03 and 0.
	 */
	public static String encodeIconTag(int ib, int i) {
		return buildTag('i', ib, i, 0);
	}
	
	/**
	 * The parser reads exactly two digits after "/f", so fid must be between 0 and 99 to read
	 * back.
	 */
	public static String encodeFaceTag(int fid) {
		return buildTag('f', fid, -1, -1);
	}
	
	public static String encodeBitmapTag(int id) {
		return buildTag('b', id, -1, -1);
	}
	
	// Pads the number part of the tag with zeros after the "/m" prefix up to six characters.
	public static String encodeMoneyTag(int value) {
		String s = buildTag('m', value, -1, -1);
		int padding;
		// Example: value 5 gives "/m05", padded to "/m0005"; 123 gives "/m123", padded to
		// "/m0123".
		if ((padding = 6 - s.length()) > 0 && s.length() > 2) {
			String y = "";
			for (int i=0; i<padding; i++)
				y += "0";
			s = s.substring(0,2) + y + s.substring(2);
		}
		return s;
	}
	
	/**
	 * Wrapped text may itself hold color tags, because findCloseTag skips nested pairs when
	 * parsing.
	 */
	public static String wrapWithColor(String s, int rgb) {
		StringBuffer sb = new StringBuffer();
		sb.append('/');
		sb.append('c');
		sb.append(toPaddedHex(rgb));
		sb.append(s);
		sb.append('/');
		sb.append('p');
		return sb.toString();
	}
	
	/**
	 * nv is zero-padded to two digits, iv is padded and appended only when non-negative, and jv is
	 * appended unpadded only when non-negative.
	 */
	private static final String buildTag(char c, int nv, int iv, int jv) {
		StringBuffer sb = new StringBuffer();
		sb.append('/');
		sb.append(c);
		if (nv<10)
			sb.append("0");
		sb.append(nv);
		if (iv>=0) {
			if (iv<10)
				sb.append("0");
			sb.append(iv);
		}
		if (jv>=0)
			sb.append(jv);
		return sb.toString();
	}


	/**
	 * Example: 0xff00 gives "ff00", padded to "00ff00"; the parser reads exactly six hex digits,
	 * so colors must fit in 24 bits.
	 */
	private static final String toPaddedHex(int n) {
		String s = "";
		try { 
			s = Integer.toHexString(n);
			int len;
			if ((len = s.length()) > 0 && len < 6) {
				for (int i=0; i<6-len; i++)
					s = "0" + s;
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	

	/**
	 * Width is the sum of the segment widths and height the tallest segment; null entries are
	 * skipped.
	 */
	private void measure() {
		if (es == null)
			return;
		
		int w = 0;
		int h = 0;

		for (int n=0; n<es.length; n++) {
			UiElement e;
			if ((e = es[n]) == null)
				continue;
			w += e.getWidth();
			if (e.getHeight() > h)
				h = e.getHeight();
		}
		
		width = w;
		height = h;
	}
	
	
	/**
	 * The anchor flags first move x and y to the top-left corner; each segment is then drawn
	 * left-aligned on the vertical center line.
	 */
	public final void draw(Graphics g, int x, int y, int flag) {
		if (es == null)
			return;

		if ((flag & Graphics.HCENTER) != 0)
			x -= width>>1;
		else if ((flag & Graphics.RIGHT) != 0)
			x -= width;
		
		if ((flag & Graphics.VCENTER) != 0)
			y -= height>>1;
		else if ((flag & Graphics.BOTTOM) != 0)
			y -= height;
		
		int oldColor = g.getColor();
		g.setFont(font);
		
		int cy = y + (height>>1);
		for (int n=0; n<es.length; n++) {
			UiElement e;
			if ((e = es[n]) == null) {
				Logger.error((Object)"PowerString.draw() ERROR: entity is null!!!!!!!!!!!!!!");
				continue;
			}
			e.drawItem(g, x, cy, Graphics.VCENTER | Graphics.LEFT);
			// The color is restored after each segment so a colored segment does not tint the ones
			// after it.
			g.setColor(oldColor);
			x += e.getWidth();
		}
		g.setColor(oldColor);
		g.setFont(TextFormat.font);
	}
	
	private RichText(Font f) {
		this.font = f;
	}
	
	private UiElement[] es;
	private int width;
	private int height;
	private Font font;
	
	
	
	
	
	// Returns the index of the "/p" that closes the current color tag, skipping nested ones, or -1.
	private static int findCloseTag(String s, int from, int until) {
		// Example: in "a/c123456b/pc/p" from index 0, the "/c" at 1 raises nest to 1, the "/p" at
		// 10 lowers it to 0, and the "/p" at 13 is returned.
		int cIdx = -1;
		int nest = 0; 
		int lastIdx = until - 1;
		int i = from; 
		while (i < until) {
			char c;
			if ((c = s.charAt(i)) == '/' && i+1<=lastIdx) {
				char nextc;
				nextc = s.charAt(i+1);
				if (nextc == 'c') {
					nest ++;
					i += 2;
					continue;
				} else if (nextc == 'p') {
					if (nest <= 0) {
						cIdx = i;
						break;
					}
					nest --;
					i += 2;
					continue;
				}
			}
			i ++;
		}
		return cIdx;
	}
	

	
	/**
	 * Text between tags is collected from startIdx and flushed as one text segment just before
	 * each tag or break and at the end.
	 */
	private final void appendText(String s, int rgb, boolean frame) {
		if (s==null || s.equals(""))
			return;

		int textLen = s.length();

		UiElement e = null;
		int jdx, charAsInt;
		char nextChar;
		int iTemp, iTemp2;
		boolean matched, framed;
		
		int startIdx = 0;
		String subString;
		String tstr;
		for (int idx=0; idx<textLen; ) {
			matched = false;
			charAsInt	= s.charAt(idx);
			
			if (charAsInt == '\n') {
				if (startIdx < idx) {
					subString = s.substring(startIdx, idx); 
					createTextSegment(subString, rgb, frame, font);
				}
				// The break segment's extra value, set to 1, is used to step past the newline.
				e = new UiElement((byte) 7);
				e.setExtra(1);
				addSegment(e);
				
				idx += e.getExtra();
				startIdx = idx;
				continue;
			}
			
			if (charAsInt == '/' && idx+1 < textLen) {
			    nextChar = s.charAt(idx+1);
			    switch (nextChar) {
			    	case 'c':
						// A color tag needs its six hex digits plus at least one more character
						// and a matching "/p"; otherwise the "/c" stays plain text.
						if (idx+8 < textLen) {
							jdx = findCloseTag(s, idx+8, textLen);
							if (jdx != -1) {
								if (startIdx < idx) {
									subString = s.substring(startIdx, idx); 
									createTextSegment(subString, rgb, frame, font);
								} 
								
								iTemp = Logger.parseHex(s.substring(idx+2, idx+8), -1);
								iTemp2 = idx+8;
								tstr = s.substring(iTemp2, jdx);
								
								// A leading "{}" marks the colored text as framed.
								framed = false;
								if (tstr != null && tstr.length() >= "{}".length() && tstr.startsWith("{}")) {
									framed = true;
									tstr = tstr.substring("{}".length());
								}
								
								// The inner text is parsed recursively with the tag's color, so
								// tags inside it are handled too; parsing then resumes after the
								// "/p".
								appendText(tstr, iTemp, framed);
								
								matched = true;
								idx = jdx+2;
								startIdx = idx;
							}
						}
						break;
					case 'f':
						// Face tags take four characters: slash, letter and two id digits.
						if (idx + 4 <= textLen) {
							if (startIdx < idx) {
								subString = s.substring(startIdx, idx);
								createTextSegment(subString, rgb, frame, font);
							}
							e = new UiElement((byte) 4);
							e.setImage(Logger.parseInt(""+s.charAt(idx+2) + s.charAt(idx+3), -1));
							addSegment(e);
							
							matched = true;
							idx += e.getExtra();
							startIdx = idx;
						}
						break;
					case 'i':
						// Item tags take seven characters, read as two digits, two digits and one
						// digit.
						if (idx+7 <= textLen) {
							if (startIdx < idx) {
								subString = s.substring(startIdx, idx);
								createTextSegment(subString, rgb, frame, font);
							}
							e = new UiElement((byte) 3);
							e.setItem(
									Logger.parseInt(""+s.charAt(idx+2) + s.charAt(idx+3),-1),
									Logger.parseInt(""+s.charAt(idx+4) + s.charAt(idx+5),-1),
									Logger.parseInt(""+s.charAt(idx+6),-1)
								);
							addSegment(e);
							
							matched = true;
							idx += e.getExtra();
							startIdx = idx;
						}
						break;
					default:
						break;
			    }
			}
			// Unmatched characters, including a lone slash, advance by one and stay part of the
			// pending text.
			if (!matched)
				idx++;
		}
		if (startIdx < textLen) {
			subString = s.substring(startIdx, textLen); 
			createTextSegment(subString, rgb, frame, font);
		} 
	}
	
	
	/**
	 * The new segment is returned so wrapLines can read its width.
	 */
	private UiElement createTextSegment(String s, int rgb, boolean border, Font fn) {
		UiElement e1 = new UiElement((byte) 1);
		e1.setText(s, rgb, border, fn);
		addSegment(e1);
		return e1;
	}
	
	/**
	 * The array is copied into one that is one slot longer, so es always holds exactly the
	 * appended segments; null is ignored.
	 */
	private void addSegment(UiElement e) {
		if (e == null)
			return;
		if (es == null) {
			es = new UiElement[1];
			es[0] = e;
			return;
		}
		
		UiElement[] n2a = new UiElement[es.length + 1];
		
		System.arraycopy(es, 0, n2a, 0, es.length);
		n2a[n2a.length-1] = e;
		es = n2a;
	}
	
	public final String describe() {
		String s = ""; 
		if (es == null)
			return s; 
		UiElement e;
		for (int n=0; n<es.length; n++) {
			if ((e = es[n]) != null) {
				s = s + n + ":" + e.toString() + "\n";
			}
		}
		return s;
	}
	
	
	
	
	/**
	 * A parse failure is printed and swallowed, leaving the segments appended before it; the
	 * result is measured either way and starts with color -1.
	 */
	public static RichText parse(String s, Font fn) {
		RichText t = new RichText(fn);
		try {
			t.appendText(s, -1, false);
		} catch (Exception e ) {
			e.printStackTrace();
		}
		t.measure();
		return t;
	}
	
	
	public static RichText[] wrapLines(String s, Font fn, int maxw) {
		RichText orig = parse(s, fn);
		return wrapLines(orig,maxw);
	}
	
	
	/**
	 * An input with no segments comes back as a one-element array holding that same object.
	 */
	private static RichText[] wrapLines(RichText orig, int maxw) {
		if (orig==null)
			return new RichText[0];
		RichText v2 = orig;
		if (v2.es==null)
			return new RichText[]{v2};
		
		int linew = 0;
		final Vector v = new Vector();
		
		RichText rtemp = new RichText(v2.font);
		
		UiElement e;
		for (int n=0; n<v2.es.length; n++) {
			if ((e = v2.es[n]) == null)
				continue;

			// kind 7 is a line break
			if (e.getKind() == 7) {
				v.addElement(rtemp);
				rtemp = new RichText(v2.font);
				// After a break the new line starts at the break segment's own width, not at 0.
				linew = e.getWidth();
				continue;
			}
			
			if (linew + e.getWidth() <= maxw) {
				linew += e.getWidth();
				rtemp.addSegment(e);
			} else {
				
				// A non-text segment that does not fit starts a new line on its own, even if it is
				// wider than maxw.
				if (!e.isText()) {
					v.addElement(rtemp);
					rtemp = new RichText(v2.font);
					rtemp.addSegment(e);
					linew = e.getWidth();
					continue;
				}
				
				String s = e.getText();
				// The text is first wrapped to the space left on the current line; its first piece
				// stays there only if it really fits.
				String[] row = TextFormat.wrap(s, v2.font, maxw - linew);
				
				if (row.length>0) {
					String first = row[0];
					final int fw = v2.font.stringWidth(first);
					if (fw <= maxw - linew) {
						rtemp.createTextSegment(first, e.value, e.hasBorder(), v2.font);
						s = Logger.join(row, 1, row.length);
					}
					
					v.addElement(rtemp);
					rtemp = new RichText(v2.font);

					linew = 0;
					// The rest is rewrapped to the full width: every piece but the last becomes
					// its own line, and the last one starts the new current line.
					row = TextFormat.wrap(s, v2.font, maxw);
					if (row.length>0) {
						for (int j=0; j<row.length-1; j++) {
							RichText rt2 = new RichText(v2.font);
							rt2.createTextSegment(row[j], e.value, e.hasBorder(), v2.font);
							v.addElement(rt2);
						}
						rtemp = new RichText(v2.font);
						UiElement newe = rtemp.createTextSegment(row[row.length-1], e.value,e.hasBorder(),v2.font);
						linew = newe.getWidth();
					}
				}
			}
		} 
		// The last line is kept only when it has a non-zero width.
		if (linew != 0) {
			v.addElement(rtemp);
		}
		
		// null is returned when no line was produced at all.
		if (v.size() == 0)
			return null;
		RichText[] result = new RichText[v.size()];
		for (int j=0; j<result.length; j++) {
			rtemp = (RichText)v.elementAt(j); 
			result[j] = rtemp;
			if (rtemp != null)
				rtemp.measure();
		}
		return result;
	}
	
	

}
