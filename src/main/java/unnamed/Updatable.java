/*
 * Declares tick, a step hook that Label implements for scrolling.
 */
package unnamed;

public interface Updatable {
    public abstract void tick();
}
