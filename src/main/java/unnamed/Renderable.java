/*
 * Base for map-attached objects that are decoded from a data stream by readData and drawn into a
 * given rectangle by paint; the constructor only stores the owning GameMap.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {
    public GameMap parent;

    public Renderable(int sceneId, GameMap scene) {
        this.parent = null;
        this.parent = scene;
    }

    public abstract void readData(DataInputStream in) throws IOException;

    public abstract void paint(Graphics g, int x, int y, int width, int height, boolean focused);
}
