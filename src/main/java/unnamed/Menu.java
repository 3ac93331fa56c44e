package unnamed;

import java.util.Vector;

/**
 * Container widget: holds child widgets in order, lays them out, scrolls them inside its view,
 * hands key and pointer input to the right child and draws the tree. Overlay layers (Tooltip,
 * CursorHighlight) are kept apart from the children in items and are drawn over them.
 * <p>
 * Child positions are kept in the usual GWidget slots: 2-3 relative to this menu's content
 * origin, 6-7 absolute on screen (relative plus this menu's absolute position, less the scroll
 * offset). layoutInfo holds the six values of a layout record: mode, columns (or rows for mode
 * 8), horizontal gap, vertical gap, child alignment (Graphics anchor bits) and the key flags the
 * menu answers to. Modes: 0 keeps the children where they are, 1 stacks them in a column, 2 puts
 * them in a row, 3 fills rows and wraps, 4 is a grid of the given number of columns, 8 a grid of
 * the given number of rows.
 */
public class Menu extends GWidget {
    public static final int LAYOUT_FREE = 0;
    public static final int LAYOUT_COLUMN = 1;
    public static final int LAYOUT_ROW = 2;
    public static final int LAYOUT_FLOW = 3;
    public static final int LAYOUT_GRID = 4;
    public static final int LAYOUT_GRID_ROWS = 8;

    /** Flags 0x100, 0x200, 0x400 and 0x800: the arrow keys a menu answers to. */
    public static final int KEY_FLAGS = 0xf00;

    /** Child widgets, in drawing and focus order. Never null. */
    Vector children;

    /** Overlay layers drawn over the children (Tooltip, CursorHighlight). Never null. */
    Vector items;

    /**
     * Widgets queued to take part in the screen's focus cycle; a screen swaps a label and a grid
     * in and out of it.
     */
    Vector pendingWindows;

    /** Takes arrow keys and clips its children to its bounds. */
    boolean active;

    int[] layoutInfo;

    /** First and last index of the visible range; GridWindow pages its data with them. */
    int firstVisible;
    int lastVisible;

    ScrollBar scrollBar;

    /** The content is larger than the view, so scrolling can move it. */
    boolean scrollable;

    /** Handler whose screen holds this menu; set for choice menus built from a layout. */
    UiHandler owner;

    /** A choice menu built for an owner widget narrows its entries back to the owner's width. */
    boolean autoWidth;

    /** Panel among the children that takes keys, set by focusPanel. */
    private Menu activePanel;

    private int[] choiceValues;
    private int scrollX;
    private int scrollY;
    private int contentWidth;
    private int contentHeight;
    private boolean autoFocus;

    public Menu(int[] state) {
        super(state);
        children = new Vector();
        items = new Vector();
        pendingWindows = new Vector();
        layoutInfo = new int[6];
        firstVisible = 0;
        lastVisible = -1;
        setWidgetType(50);
    }

    /**
     * Stores the widget type code in the state slot, as LinePanel (51) and ScrollableTextArea
     * (52) do: 50 for a Menu, 53 for a GridWindow.
     */
    public final void setWidgetType(int type) {
        setState(type);
        // A grid window navigates its entries from the start.
        if (type == 53) {
            active = true;
        }
    }

    public final int[] getParams() {
        return copyState();
    }


    // ------------------------------------------------------------------ children

    /**
     * Appends a widget as the last child. A widget that already has another parent is moved
     * here. A null widget is ignored.
     */
    public void addChild(GWidget widget) {
        insertChild(widget, children.size());
    }

    /**
     * Inserts a widget at index, clamped to the child range; the layout is redone at the next
     * doLayout or pack.
     */
    public void insertChild(GWidget widget, int index) {
        if (widget == null) {
            return;
        }
        if (widget.parent != null && widget.parent != this) {
            widget.parent.removeChild(widget, false);
        } else if (widget.parent == this) {
            children.removeElement(widget);
        }
        if (index < 0) {
            index = 0;
        }
        if (index > children.size()) {
            index = children.size();
        }
        widget.parent = this;
        children.insertElementAt(widget, index);
        locate(widget);
        // The window is laid out again on its next cycle (UiHandler.cycle refreshes a dirty root).
        for (Menu menu = this; menu != null; menu = menu.parent) {
            menu.setFlag(0x80, true);
        }
        // A list already laid out places a new entry at once: the code fills some lists on screen
        // (a shop's choices) without laying them out again.
        if (this instanceof GridWindow && state[4] > 0) {
            doLayout();
        }
        // A grid focuses its first focusable entry, so that a key acts on something at once.
        if ((autoFocus || this instanceof GridWindow) && getFocused() == null && widget.isFocusable()
                && widget.isVisible()) {
            setFocusWidget(widget);
        }
    }

    /** Tooltips and other overlays are layers, not children. */
    public final void addChild(Tooltip layer) {
        addLayer(layer);
    }

    public final void add(GWidget widget) {
        addChild(widget);
    }

    public final void add(Tooltip layer) {
        addLayer(layer);
    }



    public final void addWidget(GWidget widget) {
        addChild(widget);
    }

    public final void addWidget(Tooltip layer) {
        addLayer(layer);
    }


    /**
     * Removes a child; with relayout set the remaining children are laid out again at once. A
     * removed GridWindow focus is cleared.
     */
    public void removeChild(GWidget widget, boolean relayout) {
        if (widget == null || !children.contains(widget)) {
            return;
        }
        children.removeElement(widget);
        pendingWindows.removeElement(widget);
        if (activePanel == widget) {
            activePanel = null;
        }
        if (this instanceof GridWindow && ((GridWindow) this).focused == widget) {
            ((GridWindow) this).focused = null;
        }
        if (widget.parent == this) {
            widget.parent = null;
        }
        if (relayout) {
            pack();
        }
    }

    public final void removeChild(GWidget widget) {
        removeChild(widget, true);
    }



    /** Removes every child (a list's focus with them) and puts the scroll back at the top. */
    public void removeAll() {
        if (this instanceof GridWindow) {
            ((GridWindow) this).focused = null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null && child.parent == this) {
                child.parent = null;
            }
        }
        children.removeAllElements();
        pendingWindows.removeAllElements();
        activePanel = null;
        firstVisible = 0;
        lastVisible = -1;
        scrollX = 0;
        scrollY = 0;
        updateScroll();
    }






    /** Removes the entries and the choice values of a choice menu. */
    public final void clearChoices() {
        removeAll();
        setChoiceValues(null);
    }

    /** Clears the bound data of every child row and empties the list. */
    public final void resetItems() {
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null) {
                child.setUserData(null);
            }
        }
        removeAll();
    }

    /** Drops the trailing children that are hidden, so the list ends with its last shown row. */
    public final void trimAll() {
        for (int i = children.size() - 1; i >= 0; i--) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null && child.isVisible()) {
                break;
            }
            removeChild(child, false);
        }
        pack();
    }

    public final int getChildCount() {
        return children.size();
    }




    /** Number of rows the layout makes of the children. */
    public final int getRowCount() {
        int count = children.size();
        switch (layoutInfo[0]) {
            case LAYOUT_ROW:
                return count > 0 ? 1 : 0;
            case LAYOUT_GRID:
            case LAYOUT_GRID_ROWS: {
                int columns = getColumns();
                return (count + columns - 1) / columns;
            }
            default:
                return count;
        }
    }

    /**
     * Columns of the layout: the given count for a grid of columns, the count that fits the
     * children into the given rows for a grid of rows, every child for a row, otherwise 1.
     */
    public final int getColumns() {
        int count = children.size();
        switch (layoutInfo[0]) {
            case LAYOUT_GRID:
                return layoutInfo[1] > 0 ? layoutInfo[1] : 1;
            case LAYOUT_GRID_ROWS: {
                int rows = layoutInfo[1] > 0 ? layoutInfo[1] : 1;
                int columns = (count + rows - 1) / rows;
                return columns > 0 ? columns : 1;
            }
            case LAYOUT_ROW:
                return count > 0 ? count : 1;
            default:
                return 1;
        }
    }

    /**
     * The child at an index; a number past the indexes names a child by its event id instead
     * (callers pass either: a row's index, or the event of a tab or of a row's field).
     */
    public final GWidget getChild(int index) {
        if (index >= 0 && index < children.size()) {
            return (GWidget) children.elementAt(index);
        }
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null && child.getEvent() == index) {
                return child;
            }
        }
        return null;
    }





    public final GWidget getLastChild() {
        if (children.isEmpty()) {
            return null;
        }
        return (GWidget) children.lastElement();
    }

    /** Position of a direct child, or -1. */
    public final int indexOfChild(GWidget widget) {
        if (widget == null) {
            return -1;
        }
        return children.indexOf(widget);
    }

    /** Position of the first direct child with the given event id, or -1. */
    public final int indexOfEvent(int event) {
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null && child.getEvent() == event) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds a widget by its event id (slot 19) in this menu and below, depth first in child
     * order; this menu itself matches too. Returns null when nothing matches.
     */
    public final GWidget findChild(int event) {
        if (getEvent() == event) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof Menu) {
                GWidget found = ((Menu) child).findChild(event);
                if (found != null) {
                    return found;
                }
            } else if (child.getEvent() == event) {
                return child;
            }
        }
        return null;
    }






    /**
     * Finds the menu that takes a key: the first shown, active menu in this tree (this one
     * included) that, for a choice key, is any active menu, and otherwise answers to the key
     * flag. A focused panel (focusPanel) is searched before its siblings.
     */
    public final Menu findChild(boolean choice, int keyFlag) {
        if (!isVisible()) {
            return null;
        }
        // A window with several lists: the arrow keys go to one of them, and an arrow that would
        // leave that list at its edge moves on to the next list (or back to the one before).
        if (parent == null && !choice) {
            Vector grids = new Vector();
            collectKeyGrids(grids);
            if (grids.size() > 1) {
                if (!grids.contains(keyGrid)) {
                    keyGrid = (Menu) grids.elementAt(0);
                }
                int step = ((GridWindow) keyGrid).edgeStep(keyFlag);
                if (step != 0) {
                    int next = (grids.indexOf(keyGrid) + step + grids.size()) % grids.size();
                    keyGrid = (Menu) grids.elementAt(next);
                    keyGrid.hopped = true;
                    // A list whose chosen entry was hidden since starts at its first shown one.
                    if (keyGrid.getFocused() == null || !keyGrid.getFocused().isVisible()) {
                        keyGrid.setFocusIndex(0);
                    }
                    focusEntryOf(keyGrid);
                }
                // A list whose rows are lists themselves focuses the row that takes the keys.
                for (GWidget row = keyGrid; row.parent != null; row = row.parent) {
                    if (row.parent instanceof GridWindow && ((GridWindow) row.parent).focused != row) {
                        ((GridWindow) row.parent).setFocusWidget(row);
                    }
                }
                return keyGrid.hasFlag(keyFlag) ? keyGrid : null;
            }
        }
        if (activePanel != null && children.contains(activePanel)) {
            Menu found = activePanel.findChild(choice, keyFlag);
            if (found != null) {
                return found;
            }
        }
        if (active && (choice || hasFlag(keyFlag))) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof Menu && child != activePanel) {
                Menu found = ((Menu) child).findChild(choice, keyFlag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * A list inside an entry of an outer list (a row's own buttons): the outer list focuses that
     * entry, so that the entry the arrows went to is the one chosen.
     */
    private static void focusEntryOf(Menu list) {
        GWidget entry = list;
        for (Menu outer = list.parent; outer != null; entry = outer, outer = outer.parent) {
            if (outer instanceof GridWindow && ((GridWindow) outer).getFocused() != entry) {
                ((GridWindow) outer).setFocusWidget(entry);
            }
        }
    }

    /** The list of a window that takes the arrow keys (see findChild); kept by the root. */
    private Menu keyGrid;

    /** Set on a list that the arrow keys just moved to: that key does not move inside it. */
    private boolean hopped;

    /** The lists of this tree that take arrow keys: shown, active, with a shown focusable entry. */
    private void collectKeyGrids(Vector grids) {
        if (!isVisible()) {
            return;
        }
        if (this instanceof GridWindow && active && hasFlag(KEY_FLAGS) && firstFocusable() != null) {
            grids.addElement(this);
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof Menu) {
                ((Menu) child).collectKeyGrids(grids);
            }
        }
    }

    private GWidget firstFocusable() {
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null && child.isVisible() && child.isFocusable()) {
                return child;
            }
        }
        return null;
    }

    /** True when this list is the one of its window that the arrow keys move in. */
    final boolean isKeyGrid() {
        Menu root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        Vector grids = new Vector();
        root.collectKeyGrids(grids);
        if (grids.size() <= 1) {
            return grids.contains(this);
        }
        return root.keyGrid == this || (!grids.contains(root.keyGrid) && grids.elementAt(0) == this);
    }

    /**
     * For a key flag of UiHandler.handleKey (256 up, 512 down, 1024 left, 2048 right): 1 when
     * that arrow leaves this list for the next one, -1 for the one before, 0 when it moves inside.
     * An arrow across a one-line list leaves it; along it, it leaves only at the end.
     */
    final int edgeStep(int keyFlag) {
        boolean forward = keyFlag == 512 || keyFlag == 2048;
        boolean vertical = keyFlag == 256 || keyFlag == 512;
        Vector shown = new Vector();
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null && child.isVisible() && child.isFocusable()) {
                shown.addElement(child);
            }
        }
        int index = shown.indexOf(getFocused());
        if (shown.size() <= 1 || index < 0) {
            return forward ? 1 : -1;
        }
        int columns;
        switch (layoutInfo[0]) {
            case LAYOUT_ROW:
                columns = shown.size();
                break;
            case LAYOUT_GRID:
            case LAYOUT_GRID_ROWS:
                columns = getColumns();
                break;
            default:
                columns = 1;
                break;
        }
        int rows = (shown.size() + columns - 1) / columns;
        int row = index / columns;
        int column = index % columns;
        boolean edge;
        if (vertical) {
            edge = forward ? row == rows - 1 || index + columns >= shown.size() : row == 0;
        } else {
            edge = forward ? column == columns - 1 || index == shown.size() - 1 : column == 0;
        }
        if (!edge) {
            return 0;
        }
        return forward ? 1 : -1;
    }

    // ------------------------------------------------------------------ layers

    /** Adds an overlay layer that is drawn over the children. */
    public final void addLayer(Drawable layer) {
        if (layer != null && !items.contains(layer)) {
            items.addElement(layer);
        }
    }




    /** Makes the tooltip the first layer, replacing the one there. */
    public final void setTooltip(Tooltip layer) {
        if (layer == null) {
            return;
        }
        items.removeElement(layer);
        if (items.isEmpty()) {
            items.addElement(layer);
        } else {
            items.setElementAt(layer, 0);
        }
    }


    /** Layer at a position, or null. */
    public final Object getLayer(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.elementAt(index);
    }



    // ------------------------------------------------------------------ focus and selection

    /** Puts a widget at the end of the focus queue once. */
    public final void addGrid(GWidget widget) {
        if (widget != null && !pendingWindows.contains(widget)) {
            pendingWindows.addElement(widget);
        }
    }

    /** Queues the widget for focus, or takes it out of the queue. */
    public final void setLabelFocus(GWidget widget, boolean focus) {
        if (widget == null) {
            return;
        }
        if (focus) {
            addGrid(widget);
        } else {
            pendingWindows.removeElement(widget);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** An editable list keeps taking keys even when it has no focused entry yet. */
    public final void setEditable(boolean editable) {
        setActive(editable);
        setKeyFlags(editable);
    }

    /** With auto focus the first focusable child added takes the focus. */
    public final void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (autoFocus && getFocused() == null) {
            setFocusIndex(0);
        }
    }

    /**
     * Makes a child panel the one that takes keys: it is shown and activated, and the other child
     * menus are deactivated.
     */
    public final void focusPanel(GWidget panel) {
        if (panel == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof Menu && child != panel) {
                ((Menu) child).setActive(false);
            }
        }
        panel.setVisible(true);
        if (panel instanceof Menu) {
            Menu menu = (Menu) panel;
            menu.setActive(true);
            activePanel = menu;
        }
        pack();
    }

    /** Shows or hides a panel; a hidden panel stops taking keys. */
    public final void setPanelVisible(GWidget panel, boolean visible) {
        if (panel == null) {
            return;
        }
        panel.setVisible(visible);
        if (panel instanceof Menu && !visible) {
            ((Menu) panel).setActive(false);
            if (activePanel == panel) {
                activePanel = null;
            }
        }
        pack();
    }

    /**
     * Hides a child by taking it out of this menu, or shows it, putting it back (at the end) when
     * it was taken out; then lays the menu out again. The pages of a window are swapped this way:
     * every page is taken out and the one to show is added again (UiHandler.updateCountryInfo).
     * A widget deeper in the tree is only hidden; one already taken out stays as it is.
     */
    public final void setChildVisible(GWidget child, boolean visible) {
        if (child == null) {
            return;
        }
        if (visible) {
            if (!children.contains(child) && child.parent == null) {
                addChild(child);
            }
            child.setVisible(true);
        } else if (children.contains(child)) {
            removeChild(child, false);
        } else if (child.parent != null) {
            child.setVisible(false);
        }
        pack();
    }


    /**
     * A row of icons (the player's buff panel) in single mode shows only its first entry; out of
     * it, every entry is shown.
     */
    public final void setSingleMode(boolean single) {
        for (int i = 1; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null) {
                child.setVisible(!single);
            }
        }
        pack();
    }


    /** Shows an entry and focuses it. */
    public final void selectEntry(GWidget entry) {
        if (entry == null) {
            return;
        }
        if (!children.contains(entry)) {
            addChild(entry);
        }
        entry.setVisible(true);
        entry.setFocusable(true);
        // The entries shown are queued: the goods window's keys go by the panes it shows.
        addGrid(entry);
        pack();
        setFocusWidget(entry);
    }

    /**
     * Focus change hook of a GridWindow: makes sure the newly focused widget can be seen and
     * tells the handler of the screen.
     */
    public void onFocusChanged(GWidget oldWidget, GWidget newWidget) {
        ensureVisible(newWidget);
    }

    /**
     * Focuses a child. A plain menu focuses child panels (see focusPanel); GridWindow replaces
     * this with its own focus cycle.
     */
    public void setFocusWidget(GWidget widget) {
        if (widget instanceof Menu && children.contains(widget)) {
            focusPanel(widget);
        }
    }

    /** Focuses the shown, focusable child of that rank; GridWindow replaces this. */
    public void setFocusIndex(int index) {
        int rank = 0;
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null || !child.isVisible() || !child.isFocusable()) {
                continue;
            }
            if (rank == index) {
                setFocusWidget(child);
                return;
            }
            rank++;
        }
    }

    /** The focused entry: a GridWindow's focused widget, otherwise the focused panel. */
    public final GWidget getFocused() {
        if (this instanceof GridWindow) {
            return ((GridWindow) this).focused;
        }
        return activePanel;
    }


    /**
     * What the choices are about: the data a choice list was filled for (UiHandler.createWindow
     * keeps it on the list), which every entry shares.
     */
    public final Object getSelectedData() {
        return getUserData();
    }

    /** Focuses the child at a position. */
    public final void select(int index) {
        GWidget child = getChild(index);
        if (child != null) {
            setFocusWidget(child);
            ensureVisible(child);
        }
    }



    public final void setFocused(int index) {
        select(index);
    }

    /** Focuses the child at the position, clamped to the children. */
    public final void selectClamped(int index) {
        if (index >= children.size()) {
            index = children.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        select(index);
    }

    public final void setScrollIndex(int index) {
        GWidget child = getChild(index);
        if (child == null) {
            setScrollOffset(0);
            return;
        }
        scrollTo(0, -(child.state[3] - state[9]));
    }

    public final void focusWidget(GWidget widget) {
        setFocusWidget(widget);
        ensureVisible(widget);
    }



    /**
     * Selects or leaves a child: a left child that is focused gives the focus to the next shown
     * focusable child.
     */
    public final void setWidgetSelected(GWidget widget, boolean selected) {
        if (widget == null) {
            return;
        }
        if (selected) {
            focusWidget(widget);
            return;
        }
        widget.setFocusable(false);
        if (getFocused() == widget) {
            setFocusIndex(0);
        }
    }

    /** A menu is open while it is shown and has entries. */
    public final boolean isOpen() {
        return isVisible() && !children.isEmpty();
    }

    // ------------------------------------------------------------------ keys

    /** Keeps the key values of the entries; entry i answers to value i (see focusByValue). */
    public void setChoiceValues(int[] values) {
        choiceValues = values;
    }

    /** Focuses the entry whose value is the key mapped by TextFormat.mapKey. */
    public void focusByValue(int keyCode) {
        if (choiceValues == null) {
            return;
        }
        int value = TextFormat.mapKey(keyCode);
        for (int i = 0; i < choiceValues.length; i++) {
            if (choiceValues[i] == value) {
                select(i);
                return;
            }
        }
    }

    /** A digit or star/hash key: picks the entry answering to it. */
    public final void onKey(int keyCode) {
        focusByValue(keyCode);
    }

    /** Arrow keys of a plain menu scroll it; GridWindow moves its focus instead. */
    public void handleUpKey() {
        scrollUp();
    }

    public void handleDownKey() {
        scrollDown();
    }

    public void handleLeftKey() {
        scrollBy(getScrollStep(), 0);
    }

    public void handleRightKey() {
        scrollBy(-getScrollStep(), 0);
    }

    /*
     * The arrow keys, as UiHandler.handleKey sends them: the up key to the menu with key flag 256,
     * down 512, left 1024, right 2048. A GridWindow names its handlers by those flags the other
     * way round (its handleLeftKey answers flag 256 and moves along a column, handleUpKey answers
     * 1024 and moves along a row), so a list is moved by the handler of the flag it was found by.
     */
    public final void moveUp() {
        if (hopped) {
            hopped = false;
            ensureVisible(getFocused());
            return;
        }
        if (this instanceof GridWindow) {
            handleLeftKey();
        } else {
            handleUpKey();
        }
        ensureVisible(getFocused());
    }

    public final void moveDown() {
        if (hopped) {
            hopped = false;
            ensureVisible(getFocused());
            return;
        }
        if (this instanceof GridWindow) {
            handleRightKey();
        } else {
            handleDownKey();
        }
        ensureVisible(getFocused());
    }

    public final void moveLeft() {
        if (hopped) {
            hopped = false;
            ensureVisible(getFocused());
            return;
        }
        if (this instanceof GridWindow) {
            handleUpKey();
        } else {
            handleLeftKey();
        }
        ensureVisible(getFocused());
    }

    public final void moveRight() {
        if (hopped) {
            hopped = false;
            ensureVisible(getFocused());
            return;
        }
        if (this instanceof GridWindow) {
            handleDownKey();
        } else {
            handleRightKey();
        }
        ensureVisible(getFocused());
    }

    /**
     * Resets the scroll to the top and the visible range to all children; GridWindow replaces
     * this to restart its paging.
     */
    public void reset() {
        firstVisible = 0;
        lastVisible = children.size() - 1;
        setScrollOffset(0);
    }

    // ------------------------------------------------------------------ layout

    /**
     * Layout record of a layout file: mode, columns (rows for mode 8), horizontal gap, vertical
     * gap, child alignment and key flags. Key flags 0 let a menu that lays out entries take all
     * four arrow keys.
     */
    public final void setLayout(int mode, int columns, int hGap, int vGap, int align, int keyFlags) {
        layoutInfo[0] = mode;
        layoutInfo[1] = columns;
        layoutInfo[2] = hGap;
        layoutInfo[3] = vGap;
        layoutInfo[4] = align;
        layoutInfo[5] = keyFlags;
        setFlag(KEY_FLAGS, false);
        if (keyFlags != 0) {
            setFlag(keyFlags & KEY_FLAGS, true);
        } else if (mode != LAYOUT_FREE) {
            setKeyFlags(true);
        }
    }

    public final void setLayoutMode(int mode) {
        setLayout(mode, layoutInfo[1], layoutInfo[2], layoutInfo[3], layoutInfo[4], layoutInfo[5]);
    }

    /** Layout mode plus the key flags of the menu. */
    public final void setLayoutMode(int mode, int keyFlags) {
        setLayout(mode, layoutInfo[1], layoutInfo[2], layoutInfo[3], layoutInfo[4], keyFlags);
    }




    public final void setAlignment(int mode, int keyFlags) {
        setLayoutMode(mode, keyFlags);
    }

    /** Same gap between entries on both axes, plus the key flags. */
    public final void setSpacing(int gap, int keyFlags) {
        setLayout(layoutInfo[0], layoutInfo[1], gap, gap, layoutInfo[4], keyFlags);
    }

    /** A grid of the given columns; rows follow from the number of children. */
    public final void setGridSize(int rows, int columns) {
        setLayout(LAYOUT_GRID, columns, layoutInfo[2], layoutInfo[3], layoutInfo[4], layoutInfo[5]);
    }

    /**
     * A grid of equal cells with the given gaps between them: as many columns as cells of that
     * width fit the inner width (at least one); the rows follow from the number of children.
     */
    public final void setGrid(int hGap, int vGap, int cellWidth, int cellHeight) {
        int columns = 1;
        if (cellWidth + hGap > 0) {
            columns = (getInnerWidth() + hGap) / (cellWidth + hGap);
        }
        if (columns < 1) {
            columns = 1;
        }
        setLayout(LAYOUT_GRID, columns, hGap, vGap, layoutInfo[4], layoutInfo[5]);
        setMinSize(state[13], cellHeight + state[9] + state[11]);
    }



    /** Fixes the width of a panel, so pack keeps it. */
    public final void setPanelWidth(int width) {
        setViewWidth(width);
        setPrefWidth(width);
        setMaxWidth(width);
    }

    /** A compact menu is as small as its content: no minimum size. */
    public final void setCompact(boolean compact) {
        if (compact) {
            state[13] = 0;
            state[15] = 0;
        }
        setFlag(0x10, false);
        pack();
    }

    /** A clipping menu draws its children only inside its bounds. */
    public final void setClipping(boolean clip) {
        active = clip;
    }


    public final void setFlags(int flags, boolean on) {
        setFlag(flags, on);
    }

    /**
     * Positions the children by the layout mode; nested menus are laid out first so their sizes
     * are known. Hidden children are left out of the flow.
     */
    public void doLayout() {
        int mode = layoutInfo[0];
        int hGap = layoutInfo[2];
        int vGap = layoutInfo[3];
        int align = layoutInfo[4];
        int left = state[8];
        int top = state[9];
        int innerWidth = getInnerWidth();
        int columns = getColumns();
        int cellWidth = 0;
        int cellHeight = 0;
        int lineHeight = 0;
        int x = left;
        int y = top;
        int shown = 0;
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof Menu) {
                ((Menu) child).pack();
            }
            if (child.isVisible()) {
                if (child.state[4] > cellWidth) {
                    cellWidth = child.state[4];
                }
                if (child.state[5] > cellHeight) {
                    cellHeight = child.state[5];
                }
            }
        }
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null || !child.isVisible()) {
                continue;
            }
            int w = child.state[4];
            int h = child.state[5];
            switch (mode) {
                case LAYOUT_COLUMN:
                    child.state[2] = alignX(left, innerWidth, w, align);
                    child.state[3] = y;
                    y += h + vGap;
                    break;
                case LAYOUT_ROW:
                    child.state[2] = x;
                    child.state[3] = alignY(top, cellHeight, h, align);
                    x += w + hGap;
                    break;
                case LAYOUT_FLOW:
                    if (x > left && x + w > left + innerWidth) {
                        x = left;
                        y += lineHeight + vGap;
                        lineHeight = 0;
                    }
                    child.state[2] = x;
                    child.state[3] = y;
                    x += w + hGap;
                    if (h > lineHeight) {
                        lineHeight = h;
                    }
                    break;
                case LAYOUT_GRID:
                case LAYOUT_GRID_ROWS: {
                    int column = shown % columns;
                    int row = shown / columns;
                    child.state[2] = alignX(left + column * (cellWidth + hGap), cellWidth, w, align);
                    child.state[3] = alignY(top + row * (cellHeight + vGap), cellHeight, h, align);
                    break;
                }
                default:
                    break;
            }
            shown++;
        }
        measureContent();
        updateScroll();
        locateChildren();
    }

    private static int alignX(int x, int space, int width, int align) {
        if ((align & 1) != 0) {
            return x + (space - width) / 2;
        }
        if ((align & 8) != 0) {
            return x + space - width;
        }
        return x;
    }

    private static int alignY(int y, int space, int height, int align) {
        if ((align & 2) != 0) {
            return y + (space - height) / 2;
        }
        if ((align & 32) != 0) {
            return y + space - height;
        }
        return y;
    }

    /** Extent of the shown children from the content origin, plus the bottom and right margins. */
    private void measureContent() {
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null || !child.isVisible()) {
                continue;
            }
            // A child aligned off the left or top edge (laid out before this menu had its size)
            // still needs its whole width and height.
            int x = Math.max(child.state[2], state[8]);
            int y = Math.max(child.state[3], state[9]);
            if (x + child.state[4] > right) {
                right = x + child.state[4];
            }
            if (y + child.state[5] > bottom) {
                bottom = y + child.state[5];
            }
        }
        contentWidth = right + state[10];
        contentHeight = bottom + state[11];
    }

    /**
     * Lays the children out and sizes the menu to them: a menu of fixed size (flag 0x10) keeps
     * its size, any other takes its content size within its preferred (minimum) and maximum
     * sizes; a text area (state 52) sizes itself to its text. Content larger than the view makes
     * it scrollable.
     */
    public void pack() {
        doLayout();
        if (!isFixedSize() && state[1] != 52) {
            int width = contentWidth;
            int height = contentHeight;
            if (scrollBar != null && height > state[14]) {
                width += scrollBar.getPrefWidth();
            }
            if (width < state[13]) {
                width = state[13];
            }
            if (width > state[12]) {
                width = state[12];
            }
            if (height < state[15]) {
                height = state[15];
            }
            if (height > state[14]) {
                height = state[14];
            }
            boolean resized = (width > 0 && width != state[4]) || (height > 0 && height != state[5]);
            if (width > 0) {
                state[4] = width;
            }
            if (height > 0) {
                state[5] = height;
            }
            // Centred and right-aligned children are placed again in the new size.
            if (resized && layoutInfo[4] != 0) {
                doLayout();
            }
        }
        updateScroll();
        locateChildren();
    }






    public final void finishUpdate() {
        pack();
        if (getFocused() == null) {
            setFocusIndex(0);
        }
    }






    /** Lays the entries out; with focusFirst the first entry takes the focus if none has it. */
    public final void layoutItems(boolean focusFirst) {
        pack();
        if (focusFirst && getFocused() == null) {
            setFocusIndex(0);
        }
    }

    public final void sizeToContent() {
        setFlag(0x10, false);
        pack();
    }

    /** Makes the menu shown and lays it out. */
    public final void show() {
        setVisible(true);
        pack();
    }

    /**
     * Clears the touch marks (flags 0x20 and 0x80) of the tree and lays it out again; the screen
     * calls it when the menu is marked dirty.
     */
    public void refresh() {
        clearMarks();
        pack();
    }

    private void clearMarks() {
        resetFlags();
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child instanceof Menu) {
                ((Menu) child).clearMarks();
            } else if (child != null) {
                child.resetFlags();
            }
        }
    }

    public final int getInnerWidth() {
        int width = state[4] - state[8] - state[10];
        if (scrollable && scrollBar != null) {
            width -= scrollBar.getPrefWidth();
        }
        return width;
    }

    public final int getInnerHeight() {
        return state[5] - state[9] - state[11];
    }

    // ------------------------------------------------------------------ position and scrolling

    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        locateChildren();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        updateScroll();
        locateChildren();
    }

    /** Absolute position of one child from its relative position and the scroll offset. */
    private void locate(GWidget child) {
        child.state[6] = state[6] + child.state[2] - scrollX;
        child.state[7] = state[7] + child.state[3] - scrollY;
        if (child instanceof Menu) {
            ((Menu) child).locateChildren();
        }
    }

    /** Recomputes the absolute positions of the whole subtree and of the scroll bar. */
    private void locateChildren() {
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null) {
                locate(child);
            }
        }
        if (scrollBar != null) {
            int width = scrollBar.getPrefWidth();
            scrollBar.state[2] = state[4] - width;
            scrollBar.state[3] = 0;
            scrollBar.state[4] = width;
            scrollBar.state[5] = state[5];
            scrollBar.state[6] = state[6] + scrollBar.state[2];
            scrollBar.state[7] = state[7];
        }
    }

    /**
     * Recomputes the scroll range after a size change and keeps the offset inside it. A text
     * area (state 52) scrolls its text itself, so its range is left to it.
     */
    private void updateScroll() {
        if (state[1] == 52) {
            return;
        }
        int maxY = contentHeight - state[5];
        int maxX = contentWidth - state[4];
        if (maxY < 0) {
            maxY = 0;
        }
        if (maxX < 0) {
            maxX = 0;
        }
        scrollable = maxY > 0 || maxX > 0;
        if (scrollable) {
            active = true;
        }
        if (scrollY > maxY) {
            scrollY = maxY;
        }
        if (scrollX > maxX) {
            scrollX = maxX;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollBar != null) {
            scrollBar.start = maxY;
            scrollBar.length = getInnerHeight();
            scrollBar.scrollValue = scrollY;
        }
    }

    /**
     * Moves the content by dx, dy pixels (a positive dy moves it down, so the view goes up),
     * within the scroll range.
     */
    public final void scrollBy(int dx, int dy) {
        scrollX -= dx;
        scrollY -= dy;
        updateScroll();
        locateChildren();
    }

    /** Puts the content at x, y: scrollTo(0, -100) shows it from 100 pixels down. */
    public final void scrollTo(int x, int y) {
        scrollX = -x;
        scrollY = -y;
        updateScroll();
        locateChildren();
    }

    public final void offsetChildren(int dx, int dy) {
        scrollBy(dx, dy);
    }

    /** Vertical offset of the view in pixels from the top of the content. */
    public final void setScrollOffset(int offset) {
        scrollTo(-scrollX, -offset);
    }

    private int getScrollStep() {
        int step = font != null ? font.getHeight() : 0;
        return step > 0 ? step : 10;
    }

    public void scrollUp() {
        scrollBy(0, getScrollStep());
    }

    public void scrollDown() {
        scrollBy(0, -getScrollStep());
    }

    /** Scrolls just enough to bring a widget of this tree wholly into the view. */
    public final void ensureVisible(GWidget widget) {
        if (widget == null || !scrollable) {
            return;
        }
        int top = state[7] + state[9];
        int bottom = state[7] + state[5] - state[11];
        int widgetTop = widget.state[7];
        int widgetBottom = widget.state[7] + widget.state[5];
        if (widgetTop < top) {
            scrollBy(0, top - widgetTop);
        } else if (widgetBottom > bottom) {
            scrollBy(0, bottom - widgetBottom);
        }
    }

    /** The scroll bar is owned by this menu: it is drawn over its right edge. */
    public void setScrollBar(ScrollBar bar) {
        if (scrollBar != null && scrollBar.parent == this) {
            scrollBar.parent = null;
        }
        scrollBar = bar;
        if (bar != null) {
            bar.parent = this;
        }
        updateScroll();
        locateChildren();
    }

    public final ScrollBar getScrollBar() {
        return scrollBar;
    }

    public final ScrollBar getScroll() {
        return scrollBar;
    }

    public final ScrollBar getScroller() {
        return scrollBar;
    }

    public final ScrollBar getScrollView() {
        return scrollBar;
    }

    public final ScrollBar getCurrent() {
        return scrollBar;
    }

    public final ScrollBar current() {
        return scrollBar;
    }

    public final ScrollBar getCurrentWidget() {
        return scrollBar;
    }

    // ------------------------------------------------------------------ pointer

    private static boolean contains(GWidget widget, int x, int y) {
        int[] bounds = widget.getBounds();
        return x >= bounds[0] && y >= bounds[1] && x < bounds[0] + bounds[2] && y < bounds[1] + bounds[3];
    }

    /**
     * The topmost shown widget under the point, searching the children from the last drawn;
     * the menu itself is never returned. The widget found and its parents up to this menu are
     * marked (flag 0x80) so the screen can pass the event up to them.
     */
    public final GWidget getWidgetAt(int x, int y) {
        if (scrollBar != null && scrollable && contains(scrollBar, x, y)) {
            return scrollBar;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null || !child.isVisible() || !contains(child, x, y)) {
                continue;
            }
            GWidget hit = child;
            if (child instanceof Menu) {
                GWidget inner = ((Menu) child).getWidgetAt(x, y);
                if (inner != null && takesTouch(inner, child)) {
                    hit = inner;
                }
            }
            child.setFlag(0x80, true);
            hit.setFlag(0x80, true);
            setFlag(0x80, true);
            return hit;
        }
        return null;
    }



    /**
     * Whether a widget inside a child takes a touch on it. Inside an entry of a list, the entry
     * is touched as the arrow keys choose it, as a whole: its texts and pictures do not take the
     * touch, nor anything in an entry that has an event of its own, except a button (a widget
     * with an event and a frame) and the buttons of a list that the entry holds. Elsewhere the
     * widget under the point takes it.
     */
    private boolean takesTouch(GWidget inner, GWidget entry) {
        if (!(this instanceof GridWindow)) {
            return true;
        }
        if (inner.getEvent() <= 0) {
            return false;
        }
        if (entry.getEvent() <= 0 || inner.getValuesA() != EMPTY_IDS) {
            return true;
        }
        for (Menu m = inner.getParent(); m != null && m != entry; m = m.getParent()) {
            if (m instanceof GridWindow) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where a drag under the point scrolls: a scroll bar that is hit, or the innermost scrollable
     * menu holding the point, or null.
     */
    public final GWidget getScrollTargetAt(int x, int y) {
        if (!isVisible() || !contains(this, x, y)) {
            return null;
        }
        if (scrollBar != null && scrollable && contains(scrollBar, x, y)) {
            return scrollBar;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Object child = children.elementAt(i);
            if (child instanceof Menu) {
                GWidget target = ((Menu) child).getScrollTargetAt(x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        return scrollable ? this : null;
    }

    /**
     * The widget under the point that repeats its event while held (flag 0x40, as on scroll bars
     * and arrow buttons), or null.
     */
    public final GWidget getHoldWidgetAt(int x, int y) {
        GWidget widget = getWidgetAt(x, y);
        if (widget != null && widget.hasFlag(0x40)) {
            return widget;
        }
        return null;
    }

    // ------------------------------------------------------------------ bound data













    /** An empty slot shows nothing: its data is dropped and its children are hidden. */
    public final void setEmpty(boolean empty) {
        if (empty) {
            setUserData(null);
        }
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null) {
                child.setVisible(!empty);
            }
        }
    }

    /**
     * Replaces every child with a copy of the template and keeps the number of entries; a list
     * without entries gets one.
     */
    public final void setTemplate(GWidget template) {
        if (template == null) {
            return;
        }
        int count = children.size();
        if (count == 0) {
            count = 1;
        }
        removeAll();
        for (int i = 0; i < count; i++) {
            addChild(template.copy());
        }
        pack();
    }


    // ------------------------------------------------------------------ choice menu

    /**
     * Builds a choice menu from a layout record: one copy of the source widget per text, the
     * given event on each, the rectangles (x, y, width, height per entry; fewer leaves the rest
     * to the layout) and the key value of each entry. The menu belongs to the handler's screen.
     */
    public final void setChoices(UiHandler handler, GWidget source, int event, int[] rects,
            String[] texts, int[] keyValues) {
        owner = handler;
        removeAll();
        if (source == null || texts == null) {
            return;
        }
        for (int i = 0; i < texts.length; i++) {
            GWidget entry = source.copy();
            entry.setEvent(event);
            entry.setUserData(texts[i]);
            if (entry instanceof Label) {
                ((Label) entry).setText(texts[i]);
            }
            if (entry instanceof ScrollableTextArea) {
                ((ScrollableTextArea) entry).setText(texts[i]);
            }
            entry.setVisible(true);
            if (rects != null && rects.length >= (i + 1) * 4) {
                entry.setBounds(rects[i * 4], rects[i * 4 + 1], rects[i * 4 + 2], rects[i * 4 + 3]);
            }
            addChild(entry);
        }
        setChoiceValues(keyValues);
        active = true;
        setKeyFlags(true);
        pack();
        setFocusIndex(0);
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Draws the menu: its own frame when it has one, the shown children (nested menus
     * recursively), the scroll bar while the content can scroll, then the layers.
     */
    public void render() {
        if (!isVisible()) {
            return;
        }
        if (this instanceof Drawable) {
            ((Drawable) this).paint();
        }
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child == null || !child.isVisible()) {
                continue;
            }
            if (active) {
                int[] bounds = child.getBounds();
                if (bounds[2] <= 0 || bounds[3] <= 0) {
                    continue;
                }
            }
            if (child instanceof Menu) {
                ((Menu) child).render();
            } else if (child instanceof Drawable) {
                ((Drawable) child).paint();
            }
        }
        // The focused entry of a grid is outlined, so the player sees what a key acts on.
        GWidget focused = getFocused();
        if (this instanceof GridWindow && focused != null && focused.isVisible() && isKeyGrid()) {
            int[] box = focused.getBounds();
            GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.graphics.setColor(0xFFD700);
            GameCanvas.graphics.drawRect(box[0], box[1], box[2] - 1, box[3] - 1);
        }
        if (scrollBar != null && scrollable) {
            scrollBar.paint();
        }
        for (int i = 0; i < items.size(); i++) {
            Object layer = items.elementAt(i);
            if (layer instanceof Drawable) {
                ((Drawable) layer).paint();
            }
        }
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // ------------------------------------------------------------------ copy

    /** Copies the tree: the children are copied too, the layers are not. */
    public GWidget copy() {
        Menu menu = new Menu(copyState());
        copyInto(menu);
        copyMenuFields(menu);
        return menu;
    }

    /** The Menu part of a copy, for subclasses. */
    final void copyMenuFields(Menu menu) {
        menu.layoutInfo = new int[layoutInfo.length];
        System.arraycopy(layoutInfo, 0, menu.layoutInfo, 0, layoutInfo.length);
        menu.active = active;
        menu.autoWidth = autoWidth;
        menu.autoFocus = false;
        menu.owner = owner;
        menu.choiceValues = choiceValues;
        menu.firstVisible = firstVisible;
        menu.lastVisible = lastVisible;
        menu.scrollX = scrollX;
        menu.scrollY = scrollY;
        menu.contentWidth = contentWidth;
        menu.contentHeight = contentHeight;
        menu.scrollable = scrollable;
        if (scrollBar != null) {
            menu.setScrollBar((ScrollBar) scrollBar.copy());
        }
        for (int i = 0; i < children.size(); i++) {
            GWidget child = (GWidget) children.elementAt(i);
            if (child != null) {
                menu.addChild(child.copy());
            }
        }
        menu.autoFocus = autoFocus;
    }


    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("GMenu(").append(getId()).append("),");
        buffer.append(" Event=").append(getEvent());
        return buffer.toString();
    }
}
