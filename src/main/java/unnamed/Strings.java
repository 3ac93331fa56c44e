package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The UI string table. Its texts ship as the resource /strings.txt (UTF-8, one entry per line,
 * line N holds the text of id N) and are read once when the class is first used.
 */
public final class Strings {

    /** Ids 0..215 are used by the code through get; id 216 is the message view's starting text. */
    public static final int COUNT = 217;

    private static final int DEFAULT_TEXT_ID = 216;

    private static final String RESOURCE = "/strings.txt";

    private static final String[] texts = load();

    /**
     * Labels of the filter tabs of the friends window (menu 240). The list code tells the lists
     * apart by these texts: string 126 (friends), 131 (blacklist), 145 (recent contacts, kept by
     * the client) and 150 (master and apprentices); Player2.getRelationList and
     * getPlayerMenuKind read them.
     */
    public static final String[] filterLabels = { get(126), get(131), get(145), get(150) };

    /**
     * Tab titles of the item shop screen (UI 42), one row per shop kind (the screen's mode):
     * 0 the shop opened from a shop id, with buy (62) and sell from the bag (99); 1 and 3 another
     * player's stall (100); 2 the tab that keeps the current list (101).
     */
    public static final String[][] table = {
            { get(62), get(99) },
            { get(100) },
            { get(101) },
            { get(100) }
    };

    /** Option bits of an int: the tabs of the option toggle layer and the rows of the slot UI. */
    private static final int SLOT_COUNT = 32;

    /**
     * Option id of each tab of the option toggle layer (UIAction.processToggleLayer): tab i
     * toggles option i.
     */
    public static final int[] tabIds = indexTable(SLOT_COUNT);

    /**
     * Slot checked for each row of the slot UI (66): row i shows slot i.
     */
    public static final int[] slotIds = indexTable(SLOT_COUNT);

    /**
     * Row labels of the slot UI (66), one per entry of slotIds. Their texts are not part of the
     * string table, so the rows carry no label.
     */
    public static final String[] slotNames = emptyTable(SLOT_COUNT);

    private Strings() {
    }

    /**
     * Text of id; "" for an id outside the table or an empty entry.
     */
    public static String get(int id) {
        if (id < 0 || id >= texts.length || texts[id] == null) {
            return "";
        }
        return texts[id];
    }

    /**
     * Starting text of the message view before any message is shown (entry 216).
     */
    public static String getDefaultText() {
        return get(DEFAULT_TEXT_ID);
    }

    /**
     * Reads the table from the resource. A missing or unreadable resource is logged and leaves
     * every entry empty; lines past COUNT are ignored.
     */
    private static String[] load() {
        String[] result = new String[COUNT];
        InputStream in = null;
        try {
            in = Strings.class.getResourceAsStream(RESOURCE);
            if (in == null) {
                Logger.error("Strings.load() resource missing: " + RESOURCE);
                return result;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String all = new String(out.toByteArray(), "UTF-8");
            // A byte order mark at the start is not part of entry 0.
            if (all.length() > 0 && all.charAt(0) == '\uFEFF') {
                all = all.substring(1);
            }
            Vector lines = new Vector();
            int start = 0;
            int end;
            while ((end = all.indexOf('\n', start)) >= 0) {
                lines.addElement(all.substring(start, end));
                start = end + 1;
            }
            if (start < all.length()) {
                lines.addElement(all.substring(start));
            }
            for (int i = 0; i < COUNT && i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                result[i] = line;
            }
            if (lines.size() < COUNT) {
                Logger.warn("Strings.load() " + RESOURCE + " has " + lines.size() + " of " + COUNT
                        + " entries");
            }
        } catch (Exception e) {
            Logger.error("Strings.load() cannot read " + RESOURCE + ": " + e);
        } finally {
            Logger.close(in);
        }
        return result;
    }

    private static int[] indexTable(int size) {
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = i;
        }
        return ids;
    }

    private static String[] emptyTable(int size) {
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = "";
        }
        return names;
    }
}
