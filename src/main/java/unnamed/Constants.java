package unnamed;

import java.util.Vector;

/**
 * UI ids that callers pass around by name, and the eight-way direction codes of map movement with
 * their step math.
 *
 * Direction codes, as Command2 moves a model by them: 0 +x (right), 1 -x (left), 2 +y (down),
 * 3 -y (up), 4 (-x, -y), 5 (-x, +y), 6 (+x, -y), 7 (+x, +y); 8 is no direction.
 * The path search (GameMap.findPath) stores in each node the code of the step from that node back
 * to the node it came from, so stepX/stepY lead back and toDirectionCode turns it into the forward
 * direction that the path lists.
 */
public final class Constants {

    /**
     * GameCanvas pendingEvent bit that refreshes the world HUD on the next logic frame.
     */
    public static final int NOTIFY_DEFAULT = 4;

    /**
     * UI id of the battle menu (BattlePanel builds it with UiHandler.create(100)).
     */
    public static final int BATTLE_MODE = 100;

    /**
     * UI id of the world HUD (GameCanvas builds it with UiHandler.create(211)): its buttons and
     * panel are what ChatUp and TextBanner refer to.
     */
    public static final int buttonState = 211;
    public static final int spacingId = 211;

    /** No direction. */
    public static final byte DIR_NONE = 8;

    /** Map cells are 24 pixels square. */
    private static final int CELL = 24;

    private static final byte[] DX = { 1, -1, 0, 0, -1, -1, 1, 1 };
    private static final byte[] DY = { 0, 0, 1, -1, -1, 1, -1, 1 };
    private static final byte[] OPPOSITE = { 1, 0, 3, 2, 7, 6, 5, 4 };

    private Constants() {
    }

    /**
     * x offset of a step of size in direction dir; 0 for 8 and unknown codes.
     */
    public static int stepX(byte dir, int size) {
        if (dir < 0 || dir >= DX.length) {
            return 0;
        }
        return DX[dir] * size;
    }

    /**
     * y offset of a step of size in direction dir; 0 for 8 and unknown codes.
     */
    public static int stepY(byte dir, int size) {
        if (dir < 0 || dir >= DY.length) {
            return 0;
        }
        return DY[dir] * size;
    }

    /**
     * The direction opposite to code: a node's step back to where it came from becomes the
     * direction walked to reach it. 8 and unknown codes give 8.
     */
    public static byte toDirectionCode(int code) {
        if (code < 0 || code >= OPPOSITE.length) {
            return DIR_NONE;
        }
        return OPPOSITE[code];
    }

    /**
     * Direction of a move by (dx, dy); 8 when both are 0. With diagonal false only the four axis
     * directions come back (the longer component wins, x on a tie).
     */
    public static byte getDirection(int dx, int dy, boolean diagonal) {
        if (dx == 0 && dy == 0) {
            return DIR_NONE;
        }
        if (diagonal && dx != 0 && dy != 0) {
            if (dx < 0) {
                return (byte) (dy < 0 ? 4 : 5);
            }
            return (byte) (dy < 0 ? 6 : 7);
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            return (byte) (dx > 0 ? 0 : 1);
        }
        return (byte) (dy > 0 ? 2 : 3);
    }

    /**
     * Cell next to (cx, cy) in direction dir, packed with Logger.pack (x high, y low).
     */
    public static int packCell(int cx, int cy, int dir) {
        return Logger.pack(cx + stepX((byte) dir, 1), cy + stepY((byte) dir, 1));
    }

    /**
     * Turns a path of cell directions (Byte entries, as GameMap.findPath returns them) into pixel
     * offsets of at most step pixels, each packed with Logger.pack (dx high, dy low): a 24-pixel
     * cell step with step 6 gives four offsets. The walker is the entity that starts at the path's
     * first cell; with no walker or no path the vector is empty.
     */
    public static Vector toStepOffsets(Entity walker, int step, Vector path) {
        Vector offsets = new Vector();
        if (walker == null || path == null) {
            return offsets;
        }
        if (step <= 0 || step > CELL) {
            step = CELL;
        }
        for (int i = 0; i < path.size(); i++) {
            Object o = path.elementAt(i);
            if (!(o instanceof Byte)) {
                continue;
            }
            byte dir = ((Byte) o).byteValue();
            if (dir < 0 || dir >= DX.length) {
                continue;
            }
            int done = 0;
            while (done < CELL) {
                int len = Math.min(step, CELL - done);
                offsets.addElement(new Integer(Logger.pack(stepX(dir, len), stepY(dir, len))));
                done += len;
            }
        }
        return offsets;
    }
}
