package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The small map of the current scene: its picture and the markers placed on it. Both are dropped
 * when the map changes.
 */
public final class MiniMap {

    public static Image mapImage;
    public static Vector markers = new Vector();

    private MiniMap() {
    }
}
