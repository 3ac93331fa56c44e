package unnamed;

/**
 * Something that draws itself on GameCanvas.graphics at the position it keeps: the widgets a
 * Menu draws in its render pass, and the layers (Tooltip, CursorHighlight) drawn over them.
 */
public interface Drawable {
    /** Draws at the current position; the clip is left as the whole screen. */
    void paint();
}
