package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import com.hz.GameMIDlet;

/**
 * Static helpers shared by the whole client: console logging, text and number parsing, the
 * parallel label/value vectors that menus are built from, index and bit tests, stream closing,
 * clamping, rectangles, random numbers and two 16-bit halves packed into one int.
 */
public final class Logger {

    /**
     * Number of probes the last binarySearch made; ResourceHandler logs searches that took more
     * than 10.
     */
    public static int searchSteps;

    private static final Random random = new Random();

    private Logger() {
    }

    // ---- Logging (console) ----

    /**
     * Every message goes to System.out on one line, prefixed by its level tag; plain log() has no
     * tag.
     */
    private static void write(String level, Object message) {
        StringBuffer sb = new StringBuffer();
        if (level != null) {
            sb.append('[').append(level).append("] ");
        }
        sb.append(String.valueOf(message));
        System.out.println(sb.toString());
    }

    public static void log(Object message) {
        write(null, message);
    }

    public static void debug(Object message) {
        write("DEBUG", message);
    }

    public static void info(Object message) {
        write("INFO", message);
    }

    public static void warn(Object message) {
        write("WARN", message);
    }

    public static void error(Object message) {
        write("ERROR", message);
    }

    // ---- Text ----

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, "" or text made of spaces only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * True when s has at least one character and every character is a decimal digit.
     */
    public static boolean isDigits(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decimal value of s; 0 when s is null, blank or not a number (table cells may be empty).
     */
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * Decimal value of s (surrounding blanks ignored); defaultValue when s is null, blank or not a
     * number.
     */
    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        s = s.trim();
        if (s.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Hexadecimal value of s, e.g. "ff0000" gives 0xFF0000; defaultValue when s is not hex.
     */
    public static int parseHex(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        s = s.trim();
        if (s.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s, 16);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The number written in s in plain decimal form ("02" gives "2"); text that is not a number
     * comes back unchanged, null as "".
     */
    public static String parseNumber(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim();
        boolean negative = t.startsWith("-");
        if (!isDigits(negative ? t.substring(1) : t)) {
            return s;
        }
        return String.valueOf(parseInt(t));
    }

    /**
     * Decimal text of value with at least minDigits digits, padded with leading zeros: (7, 3)
     * gives "007", (1234, 1) gives "1234".
     */
    public static String formatNumber(int value, int minDigits) {
        StringBuffer sb = new StringBuffer();
        long v = value;
        if (v < 0) {
            sb.append('-');
            v = -v;
        }
        String digits = String.valueOf(v);
        for (int i = digits.length(); i < minDigits; i++) {
            sb.append('0');
        }
        sb.append(digits);
        return sb.toString();
    }

    /**
     * The name as it is sent: surrounding blanks removed, starting at character from (0 keeps the
     * whole name). Null stays null.
     */
    public static String formatName(String name, int from) {
        if (name == null) {
            return null;
        }
        String t = name.trim();
        if (from <= 0) {
            return t;
        }
        if (from >= t.length()) {
            return "";
        }
        return t.substring(from).trim();
    }

    /**
     * Splits s at every occurrence of separator; null for a null s. Empty pieces are kept, so
     * "a,,b" gives three entries.
     */
    public static String[] splitString(String s, String separator) {
        if (s == null) {
            return null;
        }
        Vector parts = new Vector();
        if (isEmpty(separator)) {
            parts.addElement(s);
        } else {
            int start = 0;
            int idx;
            while ((idx = s.indexOf(separator, start)) >= 0) {
                parts.addElement(s.substring(start, idx));
                start = idx + separator.length();
            }
            parts.addElement(s.substring(start));
        }
        return toStringArray(parts);
    }

    /**
     * The values written in decimal with separator between them; "" for null.
     */
    public static String join(short[] values, String separator) {
        if (values == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * parts[from] up to parts[end - 1] put back together (they are pieces of one wrapped text);
     * null entries are skipped and the range is cut to the array.
     */
    public static String join(String[] parts, int from, int end) {
        if (parts == null) {
            return "";
        }
        if (from < 0) {
            from = 0;
        }
        if (end > parts.length) {
            end = parts.length;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = from; i < end; i++) {
            if (parts[i] != null) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    // ---- Menu vectors: labels and values are parallel lists ----

    /**
     * Appends label to labels and value (as an Integer) to values, so both stay the same length.
     * A null label is kept as a placeholder slot.
     */
    public static void addMenuItem(Vector labels, String label, Vector values, int value) {
        labels.addElement(label);
        values.addElement(new Integer(value));
    }

    /**
     * Like addMenuItem, and appends tag (as an Integer) to a third parallel vector.
     */
    public static void addMenuItemWithTag(Vector labels, String label, Vector values, int value,
            Vector tags, int tag) {
        addMenuItem(labels, label, values, value);
        tags.addElement(new Integer(tag));
    }

    /**
     * The vector's entries as an array in the same order; null for a null vector. Entries that are
     * not strings are given by their toString(), null entries stay null.
     */
    public static String[] toStringArray(Vector v) {
        if (v == null) {
            return null;
        }
        String[] result = new String[v.size()];
        for (int i = 0; i < result.length; i++) {
            Object o = v.elementAt(i);
            if (o == null || o instanceof String) {
                result[i] = (String) o;
            } else {
                result[i] = o.toString();
            }
        }
        return result;
    }

    /**
     * The vector's Integer (or Short, Byte) entries as an int array; other entries give 0, a null
     * vector gives null.
     */
    public static int[] toIntArray(Vector v) {
        if (v == null) {
            return null;
        }
        int[] result = new int[v.size()];
        for (int i = 0; i < result.length; i++) {
            Object o = v.elementAt(i);
            if (o instanceof Integer) {
                result[i] = ((Integer) o).intValue();
            } else if (o instanceof Short) {
                result[i] = ((Short) o).shortValue();
            } else if (o instanceof Byte) {
                result[i] = ((Byte) o).byteValue();
            }
        }
        return result;
    }

    // ---- Index checks: true when index is not a valid position (or the list is null) ----

    public static boolean isOutOfRange(int index, Vector v) {
        return v == null || index < 0 || index >= v.size();
    }

    public static boolean isOutOfRange(int index, Object[] a) {
        return a == null || index < 0 || index >= a.length;
    }

    public static boolean isOutOfRange(int index, byte[] a) {
        return a == null || index < 0 || index >= a.length;
    }

    public static boolean isOutOfRange(int index, short[] a) {
        return a == null || index < 0 || index >= a.length;
    }

    public static boolean isOutOfRange(int index, int[] a) {
        return a == null || index < 0 || index >= a.length;
    }

    // ---- Bit flags ----

    /**
     * True when value has any bit of mask set.
     */
    public static boolean hasFlag(int mask, int value) {
        return (value & mask) != 0;
    }

    /**
     * value with the bits of mask set (on) or cleared (off).
     */
    public static int setFlag(boolean on, int mask, int value) {
        if (on) {
            return value | mask;
        }
        return value & ~mask;
    }

    /**
     * Number of bits needed to hold mask: 15 gives 4, 0 gives 0. Used as the shift that places
     * an extension above a field of that mask.
     */
    public static int bitWidth(int mask) {
        int n = 0;
        while (mask != 0) {
            mask >>>= 1;
            n++;
        }
        return n;
    }

    // ---- Unsigned bytes ----

    /**
     * The byte read as unsigned, 0..255 (ids and counts sent as one byte).
     */
    public static short toUnsigned(byte b) {
        return (short) (b & 0xFF);
    }

    // ---- Streams ----

    /**
     * Closes in, ignoring null and any error, so it can sit in cleanup code.
     */
    public static void close(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
    }

    /**
     * Closes out, ignoring null and any error.
     */
    public static void close(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (Exception e) {
        }
    }

    // ---- Clamping and stepping ----

    /**
     * value + delta, kept within min..max.
     */
    public static int clamp(int value, int delta, int min, int max) {
        long v = (long) value + delta;
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return (int) v;
    }

    /**
     * Scroll offset (screen = content + offset) that puts pos at center of a view of viewSize,
     * kept so the content of contentSize covers the view: between viewSize - contentSize and 0.
     * Content smaller than the view is centred.
     */
    public static int clampOffset(int pos, int contentSize, int viewSize, int center) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2;
        }
        int offset = center - pos;
        if (offset > 0) {
            offset = 0;
        }
        if (offset < viewSize - contentSize) {
            offset = viewSize - contentSize;
        }
        return offset;
    }

    /**
     * One glide step of current toward target: half the remaining distance when fast, a quarter
     * otherwise, and at least 1, so the target is always reached.
     */
    public static int approach(int current, int target, boolean fast) {
        int diff = target - current;
        if (diff == 0) {
            return current;
        }
        int step = fast ? diff / 2 : diff / 4;
        if (step == 0) {
            step = diff > 0 ? 1 : -1;
        }
        return current + step;
    }

    /**
     * Grid distance (|dx| + |dy|) between two points; the path search uses it as its cost.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    /**
     * The id after id, starting over at 1 once the int range is used up.
     */
    public static int nextId(int id) {
        if (id < 0 || id == Integer.MAX_VALUE) {
            return 1;
        }
        return id + 1;
    }

    // ---- Rectangles ----

    /**
     * True when (px, py) lies in the rectangle at (x, y) of size w by h.
     */
    public static boolean inRect(int x, int y, int w, int h, int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * True when the two rectangles overlap.
     */
    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
            int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /**
     * The overlap of the two rectangles as {x, y, width, height}; width and height are 0 when
     * they do not overlap.
     */
    public static int[] intersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int left = Math.max(x1, x2);
        int top = Math.max(y1, y2);
        int right = Math.min(x1 + w1, x2 + w2);
        int bottom = Math.min(y1 + h1, y2 + h2);
        int[] r = new int[4];
        r[0] = left;
        r[1] = top;
        r[2] = right > left ? right - left : 0;
        r[3] = bottom > top ? bottom - top : 0;
        return r;
    }

    // ---- Random numbers ----

    /**
     * A random int from 0 to n - 1; 0 when n is 0 or less.
     */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return random.nextInt(n);
    }

    /**
     * A random int from min to max, both included (the bounds may come in either order).
     */
    public static int random(int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + random.nextInt(max - min + 1);
    }

    // ---- Two 16-bit halves in one int ----

    /**
     * high in the upper 16 bits, low in the lower 16 bits; highPart and lowPart give them back,
     * signs included.
     */
    public static int pack(int high, int low) {
        return (high << 16) | (low & 0xFFFF);
    }

    public static int highPart(int packed) {
        return packed >> 16;
    }

    public static int lowPart(int packed) {
        return (short) packed;
    }

    /**
     * Key with first in the lower and second in the upper half: lowPart gives first back,
     * highPart second.
     */
    public static int encodeKey(int first, int second) {
        return pack(second, first);
    }

    /**
     * Hashtable key of a skill id and level.
     */
    public static Object skillKey(int skillId, int level) {
        return new Integer(pack(skillId, level));
    }

    // ---- Arrays and caches ----

    public static int[] copyArray(int[] a) {
        if (a == null) {
            return null;
        }
        int[] copy = new int[a.length];
        System.arraycopy(a, 0, copy, 0, a.length);
        return copy;
    }

    public static byte[] copyArray(byte[] a) {
        if (a == null) {
            return null;
        }
        byte[] copy = new byte[a.length];
        System.arraycopy(a, 0, copy, 0, a.length);
        return copy;
    }

    /**
     * Index of key in the ascending array sorted, or a negative number when it is absent (or the
     * array is null). The number of probes is left in searchSteps.
     */
    public static int binarySearch(short[] sorted, int key) {
        searchSteps = 0;
        if (sorted == null) {
            return -1;
        }
        int low = 0;
        int high = sorted.length - 1;
        while (low <= high) {
            searchSteps++;
            int mid = (low + high) >>> 1;
            int value = sorted[mid];
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    /**
     * Bytes held by a cache: the length of each byte[] entry, and of the image and alpha arrays
     * of each SpriteCache entry. 0 for a null cache.
     */
    public static int getCacheSize(Hashtable cache) {
        if (cache == null) {
            return 0;
        }
        int size = 0;
        for (Enumeration e = cache.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof byte[]) {
                size += ((byte[]) o).length;
            } else if (o instanceof SpriteCache) {
                SpriteCache c = (SpriteCache) o;
                if (c.image != null) {
                    size += c.image.length;
                }
                if (c.alpha != null) {
                    size += c.alpha.length;
                }
            }
        }
        return size;
    }

    // ---- Platform ----

    /**
     * Sleeps for ms milliseconds; nothing for 0 or less, and an interruption just ends the pause.
     */
    public static void sleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Hands url to the phone (browser, dialer) through MIDlet.platformRequest; an empty url or a
     * refused request is only logged.
     */
    public static void openUrl(String url) {
        if (isEmpty(url)) {
            return;
        }
        if (GameMIDlet.instance == null) {
            error("Logger.openUrl() no MIDlet, url = " + url);
            return;
        }
        try {
            GameMIDlet.instance.platformRequest(url);
        } catch (Exception e) {
            error("Logger.openUrl() failed, url = " + url + ", " + e);
        }
    }

    /**
     * True when the phone says it can capture video (MMAPI system property).
     */
    public static boolean isCameraSupported() {
        return "true".equals(System.getProperty("supports.video.capture"));
    }

    /**
     * True when the default player-count cap should not be applied to loaded settings: phones
     * with a heap of 2 MB or more keep every player on the map.
     */
    public static boolean skipDefaultFlags() {
        return Runtime.getRuntime().totalMemory() >= 2 * 1024 * 1024;
    }
}
