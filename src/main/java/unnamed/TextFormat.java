package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static text, font, resource and image helpers.
 * <p>
 * Templates mark each parameter with "%U"; parameters are filled in from left to right, so
 * format("%U/%U", {"3", "10"}) gives "3/10". A template with fewer marks than parameters drops
 * the extra ones, and marks without a parameter stay as they are.
 * <p>
 * Resources are read with Class.getResourceAsStream. A resource that is absent is not an error:
 * streams and bytes come back null, and loadImage gives a small blank placeholder image.
 */
public final class TextFormat {

    /** The parameter mark that format replaces. */
    private static final String MARK = "%U";

    /** Size of the blank image that stands in for a missing picture. */
    private static final int PLACEHOLDER_SIZE = 8;

    /** The game's one text font. */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Height of one text line in pixels. */
    public static final int lineHeight = font.getHeight();

    /**
     * Half a line: the distance from a line's vertical middle to its top, used to centre text
     * drawn with a TOP anchor inside a box.
     */
    public static final int baseline = lineHeight >> 1;

    /** Width of one wide character of the font; layouts use it as a small text margin. */
    public static final int textWidth = font.charWidth('W');

    /**
     * Unit of the "lines of text" part of scaled layout values (WidgetParser.scaleValue): one
     * unit is one text line.
     */
    public static final int highScale = lineHeight;

    private TextFormat() {
    }

    // ------------------------------------------------------------------ templates

    /**
     * Replaces the first "%U" of the template by the value. A null value is written as "".
     */
    public static String format(String template, String value) {
        return format(template, new String[]{value});
    }

    /**
     * Replaces the "%U" marks of the template by the values, in order.
     */
    public static String format(String template, String[] values) {
        if (template == null) {
            return "";
        }
        if (values == null || values.length == 0) {
            return template;
        }
        StringBuffer sb = new StringBuffer(template.length() + 16);
        int pos = 0;
        int index = 0;
        while (index < values.length) {
            int mark = template.indexOf(MARK, pos);
            if (mark < 0) {
                break;
            }
            sb.append(template.substring(pos, mark));
            String value = values[index++];
            if (value != null) {
                sb.append(value);
            }
            pos = mark + MARK.length();
        }
        sb.append(template.substring(pos));
        return sb.toString();
    }

    /**
     * A duration in minutes as text (the callers' short form of formatDuration).
     */
    public static String format(int minutes, boolean full) {
        return formatDuration(minutes, full);
    }

    /**
     * Replaces key by value in text: every occurrence when all is true, otherwise the first one.
     * A null value is written as "".
     */
    public static String replace(String text, String key, String value, boolean all) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        if (value == null) {
            value = "";
        }
        int found = text.indexOf(key);
        if (found < 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length() + value.length());
        int pos = 0;
        while (found >= 0) {
            sb.append(text.substring(pos, found));
            sb.append(value);
            pos = found + key.length();
            if (!all) {
                break;
            }
            found = text.indexOf(key, pos);
        }
        sb.append(text.substring(pos));
        return sb.toString();
    }

    // ------------------------------------------------------------------ measuring and wrapping

    /**
     * Width in pixels of the widest of the texts in the game font; null entries count as 0.
     */
    public static int maxWidth(String[] texts) {
        int max = 0;
        if (texts == null) {
            return 0;
        }
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                int w = font.stringWidth(texts[i]);
                if (w > max) {
                    max = w;
                }
            }
        }
        return max;
    }

    /**
     * Splits text into lines no wider than width in the given font. Each line break of the text
     * ends a line (the break itself is dropped); a line breaks after the last space that fits
     * (the space stays at its end), or inside a word that is wider than the whole width. A width
     * of 0 or less keeps only the explicit line breaks.
     */
    public static String[] wrap(String text, Font f, int width) {
        Vector lines = new Vector();
        if (text == null) {
            return new String[0];
        }
        if (f == null) {
            f = font;
        }
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int nl = text.indexOf('\n', start);
            int end = nl < 0 ? length : nl;
            wrapParagraph(text.substring(start, end), f, width, lines);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapParagraph(String s, Font f, int width, Vector lines) {
        if (width <= 0 || f.stringWidth(s) <= width) {
            lines.addElement(s);
            return;
        }
        int lineStart = 0;
        int n = s.length();
        while (lineStart < n) {
            int lineWidth = 0;
            int lastSpace = -1;
            int i = lineStart;
            while (i < n) {
                char c = s.charAt(i);
                int cw = f.charWidth(c);
                if (lineWidth + cw > width && i > lineStart) {
                    break;
                }
                if (c == ' ') {
                    lastSpace = i;
                }
                lineWidth += cw;
                i++;
            }
            if (i >= n) {
                lines.addElement(s.substring(lineStart));
                return;
            }
            // a soft break keeps its space at the end of the line, so the pieces put together
            // give the paragraph again
            int cut = (lastSpace > lineStart) ? lastSpace + 1 : i;
            lines.addElement(s.substring(lineStart, cut));
            lineStart = cut;
        }
    }

    /**
     * Lays out description rows. Each row is an Object[] {String text, Integer colour or null};
     * coloured rows are wrapped in colour tags. With perLine 0 or less every row gets its own
     * line, otherwise perLine rows share a line, separated by two spaces. Rows with a null or
     * empty text are skipped. Each line ends with "\n".
     */
    public static String buildLines(Vector rows, int perLine) {
        StringBuffer sb = new StringBuffer();
        if (rows == null) {
            return "";
        }
        int onLine = 0;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.elementAt(i);
            if (row == null || row.length == 0 || row[0] == null) {
                continue;
            }
            String text = row[0].toString();
            if (text.length() == 0) {
                continue;
            }
            if (row.length > 1 && row[1] instanceof Integer) {
                text = RichText.wrapWithColor(text, ((Integer) row[1]).intValue());
            }
            if (onLine > 0) {
                sb.append("  ");
            }
            sb.append(text);
            onLine++;
            if (perLine <= 0 || onLine >= perLine) {
                sb.append('\n');
                onLine = 0;
            }
        }
        if (onLine > 0) {
            sb.append('\n');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ numbers and stat changes

    /**
     * Text of a value change, "old -> new"; an unchanged value is shown once.
     */
    public static String formatChange(int oldValue, int newValue) {
        if (oldValue == newValue) {
            return String.valueOf(newValue);
        }
        return oldValue + " -> " + newValue;
    }

    /**
     * Text of a value whose percentage bonus changes: value (+rate%) before and after, e.g.
     * "10(+5%) -> 12(+8%)". A zero rate is left out.
     */
    public static String formatPair(short oldValue, short oldRate, short newValue, short newRate) {
        String before = withRate(oldValue, oldRate);
        String after = withRate(newValue, newRate);
        if (before.equals(after)) {
            return after;
        }
        return before + " -> " + after;
    }

    private static String withRate(int value, int rate) {
        if (rate == 0) {
            return String.valueOf(value);
        }
        return value + "(" + (rate > 0 ? "+" : "") + rate + "%)";
    }

    /**
     * Text of a range change, e.g. "10~20 -> 12~25" with separator "~". An unchanged range is
     * shown once.
     */
    public static String formatRange(short oldMin, short oldMax, short newMin, short newMax, String separator) {
        if (separator == null) {
            separator = "";
        }
        String after = newMin + separator + newMax;
        if (oldMin == newMin && oldMax == newMax) {
            return after;
        }
        return oldMin + separator + oldMax + " -> " + after;
    }

    /**
     * A value cut to a signed byte, the form in which choice values are stored (for example 300
     * gives 44).
     */
    public static int mapKey(int value) {
        return (byte) value;
    }

    /**
     * The transform byte of a sprite part entry: its flip code turned into a Sprite transform, as
     * toTransform, kept as a byte.
     */
    public static byte decodeByte(byte value) {
        return (byte) toTransform(value);
    }

    /** Length of a data block; null counts as empty. */
    public static int length(byte[] data) {
        return data == null ? 0 : data.length;
    }

    // ------------------------------------------------------------------ time

    /**
     * Milliseconds left until the end time (a System.currentTimeMillis value); 0 once it has
     * passed.
     */
    public static long remainingTime(long endTime) {
        long left = endTime - System.currentTimeMillis();
        return left > 0L ? left : 0L;
    }

    /**
     * Whole minutes left until the end time, rounded up: 90 001 ms give 2. 0 once it has passed.
     */
    public static int minutesUntil(long endTime) {
        long left = remainingTime(endTime);
        int minutes = (int) (left / 60000L);
        if (left % 60000L > 0L) {
            minutes++;
        }
        return minutes;
    }

    /**
     * Text of a duration given in minutes, split into days, hours and minutes, e.g. 1505 gives
     * "1 ngày 1 giờ 5 phút". With full false only the largest unit is shown ("1 ngày"). Zero
     * units are left out; a duration of 0 or less gives "0 phút" when full, "" otherwise.
     */
    public static String formatDuration(int minutes, boolean full) {
        if (minutes <= 0) {
            return full ? format("%U phút", "0") : "";
        }
        int days = minutes / 1440;
        int hours = minutes % 1440 / 60;
        int mins = minutes % 60;
        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append(format("%U ngày", String.valueOf(days)));
            if (!full) {
                return sb.toString();
            }
        }
        if (hours > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(format("%U giờ", String.valueOf(hours)));
            if (!full) {
                return sb.toString();
            }
        }
        if (mins > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(format("%U phút", String.valueOf(mins)));
        }
        return sb.toString();
    }

    /**
     * Draws the time left until endTime as "mm:ss" in outlined white text, or "hh:mm:ss" when
     * withHours is true. A time that has passed shows zeros.
     */
    public static void drawCountdown(Graphics g, long endTime, int x, int y, int anchor, boolean withHours) {
        if (g == null) {
            return;
        }
        long seconds = remainingTime(endTime) / 1000L;
        StringBuffer sb = new StringBuffer();
        long minutes = seconds / 60L;
        if (withHours) {
            appendTwoDigits(sb, minutes / 60L);
            sb.append(':');
            minutes %= 60L;
        }
        appendTwoDigits(sb, minutes);
        sb.append(':');
        appendTwoDigits(sb, seconds % 60L);
        Config.drawText(g, 0, 0xFFFFFF, sb.toString(), x, y, anchor);
    }

    /** drawCountdown in "mm:ss" form. */
    public static void drawCountdown(Graphics g, long endTime, int x, int y, int anchor) {
        drawCountdown(g, endTime, x, y, anchor, false);
    }

    private static void appendTwoDigits(StringBuffer sb, long value) {
        if (value < 10L) {
            sb.append('0');
        }
        sb.append(value);
    }

    // ------------------------------------------------------------------ resources

    /**
     * Opens a resource of the application; null when it is absent. A name without a leading "/"
     * is taken from the root as well.
     */
    public static InputStream openStream(String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        try {
            return TextFormat.class.getResourceAsStream(path);
        } catch (Exception e) {
            Logger.log("TextFormat.openStream() " + path + ": " + e);
            return null;
        }
    }

    /**
     * Reads a stream to its end and closes it; null when the stream is null or cannot be read.
     */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.log("TextFormat.readBytes() " + e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more can be done with the stream
            }
        }
    }

    /** The bytes of a resource; null when it is absent. */
    public static byte[] loadBytes(String path) {
        return readBytes(openStream(path));
    }

    /**
     * A PNG resource as an Image. A missing or unreadable picture gives a small blank (fully
     * transparent) placeholder, so drawing code always has an image.
     */
    public static Image loadImage(String path) {
        Image image = createImage(loadBytes(path), null);
        if (image == null) {
            Logger.log("TextFormat.loadImage() missing " + path);
            // fully transparent, so the stand-in draws nothing where the picture would be
            image = Image.createRGBImage(new int[PLACEHOLDER_SIZE * PLACEHOLDER_SIZE], PLACEHOLDER_SIZE,
                    PLACEHOLDER_SIZE, true);
        }
        return image;
    }

    /** An image from PNG bytes with an optional palette, as createImage; null when it fails. */
    public static Image loadImage(byte[] png, byte[] palette) {
        return createImage(png, palette);
    }

    /**
     * An image from PNG bytes. With a palette, the palette bytes (RGB triples, as in a PNG PLTE
     * chunk body) replace the body of the PNG's PLTE chunk and its CRC is recomputed, so one
     * indexed picture can be drawn in several colour sets. Null when there are no bytes or they
     * do not decode.
     */
    public static Image createImage(byte[] png, byte[] palette) {
        if (png == null || png.length == 0) {
            return null;
        }
        byte[] data = png;
        if (palette != null && palette.length > 0) {
            byte[] swapped = replacePalette(png, palette);
            if (swapped != null) {
                data = swapped;
            }
        }
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            Logger.log("TextFormat.createImage() " + e);
            return null;
        }
    }

    /**
     * A copy of the PNG with the body of its PLTE chunk replaced by palette (cut to whole RGB
     * triples, at most 256) and the chunk CRC recomputed; null when the bytes hold no PLTE chunk.
     */
    private static byte[] replacePalette(byte[] png, byte[] palette) {
        int plteLength = palette.length - palette.length % 3;
        if (plteLength > 768) {
            plteLength = 768;
        }
        if (plteLength <= 0) {
            return null;
        }
        // 8 signature bytes, then chunks of length(4), type(4), data, crc(4)
        int pos = 8;
        while (pos + 8 <= png.length) {
            int length = readInt(png, pos);
            if (length < 0 || pos + 12 + length > png.length) {
                return null;
            }
            if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
                byte[] out = new byte[png.length - length + plteLength];
                System.arraycopy(png, 0, out, 0, pos);
                writeInt(out, pos, plteLength);
                System.arraycopy(png, pos + 4, out, pos + 4, 4);
                System.arraycopy(palette, 0, out, pos + 8, plteLength);
                int crc = crc32(out, pos + 4, 4 + plteLength);
                writeInt(out, pos + 8 + plteLength, crc);
                int rest = pos + 12 + length;
                System.arraycopy(png, rest, out, pos + 12 + plteLength, png.length - rest);
                return out;
            }
            pos += 12 + length;
        }
        return null;
    }

    private static int readInt(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int pos, int v) {
        b[pos] = (byte) (v >>> 24);
        b[pos + 1] = (byte) (v >>> 16);
        b[pos + 2] = (byte) (v >>> 8);
        b[pos + 3] = (byte) v;
    }

    private static int[] crcTable;

    /** The CRC-32 (polynomial 0xEDB88320) that PNG chunks carry. */
    private static int crc32(byte[] b, int off, int len) {
        if (crcTable == null) {
            int[] table = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                table[n] = c;
            }
            crcTable = table;
        }
        int c = 0xFFFFFFFF;
        for (int i = off; i < off + len; i++) {
            c = crcTable[(c ^ b[i]) & 0xFF] ^ (c >>> 8);
        }
        return c ^ 0xFFFFFFFF;
    }

    /** An opaque image from ARGB pixels, row by row; null when the sizes do not fit. */
    public static Image createRgbImage(int[] pixels, int width, int height) {
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height) {
            return null;
        }
        try {
            return Image.createRGBImage(pixels, width, height, false);
        } catch (Exception e) {
            Logger.log("TextFormat.createRgbImage() " + e);
            return null;
        }
    }

    /**
     * The image scaled to width x height by nearest pixels. With keepRatio the picture keeps its
     * proportions and fits inside width x height. Null for a null image or a size below 1.
     */
    public static Image scaleImage(Image src, int width, int height, boolean keepRatio) {
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        if (keepRatio) {
            // width / sw against height / sh, in integers
            if (width * sh > height * sw) {
                width = Math.max(1, sw * height / sh);
            } else {
                height = Math.max(1, sh * width / sw);
            }
        }
        if (width == sw && height == sh) {
            return src;
        }
        int[] line = new int[sw];
        int[] out = new int[width * height];
        int lastRow = -1;
        for (int y = 0; y < height; y++) {
            int sy = y * sh / height;
            if (sy != lastRow) {
                src.getRGB(line, 0, sw, 0, sy, sw, 1);
                lastRow = sy;
            }
            for (int x = 0; x < width; x++) {
                out[y * width + x] = line[x * sw / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    // ------------------------------------------------------------------ packed image ids

    /**
     * Key of a palette variant of a map picture: picture id times 10 plus the palette level
     * (0..9). Callers add 10000 to keep these keys apart from plain picture ids.
     */
    public static int packImageId(int imageId, int paletteLevel) {
        return imageId * 10 + paletteLevel % 10;
    }

    /** True for a cache key made by 10000 + packImageId. */
    public static boolean isPlId(int key) {
        return key >= 10000;
    }

    /** The picture id of a packed key (without the 10000). */
    public static int getPlStart(int packed) {
        return packed / 10;
    }

    /** The palette level of a packed key (without the 10000). */
    public static int getPlEnd(int packed) {
        return packed % 10;
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Flip code of the sprite data to a Sprite transform: 1 mirrors left-right, 2 flips
     * upside down, 3 turns by 180 degrees; 4..7 are the Sprite transforms of the same number
     * (the quarter turns). Other codes draw untransformed.
     */
    public static int toTransform(byte code) {
        switch (code) {
            case 1:
                return Sprite.TRANS_MIRROR;
            case 2:
                return Sprite.TRANS_MIRROR_ROT180;
            case 3:
                return Sprite.TRANS_ROT180;
            case 4:
            case 5:
            case 6:
            case 7:
                return code;
            default:
                return Sprite.TRANS_NONE;
        }
    }

    /** The Sprite transform followed by a left-right mirror. */
    public static int flipTransform(int transform) {
        switch (transform) {
            case Sprite.TRANS_NONE:
                return Sprite.TRANS_MIRROR;
            case Sprite.TRANS_MIRROR:
                return Sprite.TRANS_NONE;
            case Sprite.TRANS_MIRROR_ROT180:
                return Sprite.TRANS_ROT180;
            case Sprite.TRANS_ROT180:
                return Sprite.TRANS_MIRROR_ROT180;
            case Sprite.TRANS_MIRROR_ROT270:
                return Sprite.TRANS_ROT90;
            case Sprite.TRANS_ROT90:
                return Sprite.TRANS_MIRROR_ROT270;
            case Sprite.TRANS_ROT270:
                return Sprite.TRANS_MIRROR_ROT90;
            case Sprite.TRANS_MIRROR_ROT90:
                return Sprite.TRANS_ROT270;
            default:
                return Sprite.TRANS_MIRROR;
        }
    }

    /** Draws the image at the anchor point; a null image draws nothing. */
    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (g == null || image == null) {
            return;
        }
        g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Draws the image at the anchor point with a flip code (see toTransform): 1 mirrors it
     * left-right, 2 upside down.
     */
    public static void drawImage(Graphics g, Image image, int x, int y, int anchor, int flip) {
        if (image == null) {
            return;
        }
        int transform = toTransform((byte) flip);
        if (transform == Sprite.TRANS_NONE) {
            drawImage(g, image, x, y, anchor);
            return;
        }
        drawRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /**
     * Draws part of an image with a Sprite transform. The part is cut to the image, so a short
     * placeholder image never makes the call fail; an empty part draws nothing.
     */
    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height,
            int transform, int x, int y, int anchor) {
        if (g == null || image == null) {
            return;
        }
        int iw = image.getWidth();
        int ih = image.getHeight();
        if (srcX < 0) {
            width += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            height += srcY;
            srcY = 0;
        }
        if (srcX + width > iw) {
            width = iw - srcX;
        }
        if (srcY + height > ih) {
            height = ih - srcY;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        if (transform < 0 || transform > 7) {
            transform = Sprite.TRANS_NONE;
        }
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        try {
            g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        } catch (IllegalArgumentException e) {
            Logger.log("TextFormat.drawRegion() " + e);
        }
    }

    /** Draws a line in the given colour. */
    public static void drawLine(int x1, int y1, int x2, int y2, int color, Graphics g) {
        if (g == null) {
            return;
        }
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    // ------------------------------------------------------------------ forms

    /**
     * The values of the input items of a form, in form order: a text field gives its text, a
     * choice group the index of its selected entry. Plain strings and other items are left out.
     */
    public static String[] parseFields(DebugForm form) {
        Vector values = new Vector();
        if (form != null) {
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                if (item instanceof TextField) {
                    values.addElement(((TextField) item).getString());
                } else if (item instanceof ChoiceGroup) {
                    values.addElement(String.valueOf(((ChoiceGroup) item).getSelectedIndex()));
                }
            }
        }
        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }
}
