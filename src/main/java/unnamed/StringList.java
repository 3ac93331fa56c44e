/*
 * Holds a title together with a Vector of list items.
 */
package unnamed;

import java.util.Vector;

public final class StringList {
    public String title;
    public Vector items;
}
