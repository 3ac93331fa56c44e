/*
 * Keeps a list of child widgets and moves one focus among them, either linearly with wrap-around
 * or, for layout kinds 4 and 8, within the focused child's row or column of a grid sized by
 * getColumns. Arrow-key handlers check the active state and a per-direction flag before choosing
 * the move, and each move that finds a target ends in setFocusWidget, which updates focused,
 * focusIndex and lastFocusIndex together. For paged lists, setLRContent fills the fixed label
 * slots from a text array starting at firstVisible, and pageUp/pageDown shift that window by one
 * page of slots, bounded by childCount. addChoiceMenu builds the slots from a template label, and
 * a prior reset() makes it replace the existing children instead of appending.
 */
package unnamed;

import java.util.Vector;

/**
 * 箱式UI布局
 */
public final class GridWindow extends LinePanel {
    /**
     * 重设初始第一个焦点, 默认为false.
     */
    private boolean resetPending = false;

    /**
     * Needs children to exist; otherwise nothing changes. Scrolls back to the first page and arms
     * resetPending, so the next addChoiceMenu call removes all current children before adding new
     * ones.
     */
    public final void reset() {
        if (this.children == null) {
            return;
        }
        this.resetScroll();
        this.resetPending = true;
    }

    /**
     * 获得焦点控件索引
     */
    public int focusIndex;
    /**
     * 当前焦点控件
     */
    public GWidget focused;
    /**
     * 改变焦点时，记录改变前的控件索引
     */
    public int lastFocusIndex;
    /**
     * Total number of data entries from the last setLRContent call, which can exceed the number of
     * label slots; the scroll limits compare lastVisible against it. It is stored as a byte, so it
     * equals the array length only up to 127.
     */
    private byte childCount;
    private boolean wrapAround;
    /**
     * One value per child position, matched by focusByValue; addChoiceMenu replaces it with its
     * value array, which may be null.
     */
    private int[] choiceValues;

    /**
     * Shows the page that starts at entry 0 and spans one entry per child slot; children must be
     * non-null. Example: 5 slots gives firstVisible 0 and lastVisible 4.
     */
    void resetScroll() {
        this.firstVisible = 0;
        this.lastVisible = children.size() - 1;
    }

    public final void setWrap(boolean wrap) {
        wrapAround = wrap;
    }

    /**
     * gParams goes to the superclass unchanged; the window is then registered as widget type 53
     * and made selectable, with wrap off and no edge reached.
     */
    public GridWindow(final int[] gParams) {
        super(gParams);
        edgeState = 0;
        wrapAround = false;
        setWidgetType(53);
        setSelectable(true);
    }

    /**
     * Result of the last grid move: 0 when focus stays inside the line or nothing is focused, 1
     * when it lands on the line's first child, 2 when it lands on its last.
     */
    private byte edgeState;

    /**
     * Collects the non-null children that share the focused child's column when horizontal is
     * true, or its row otherwise, then moves focus forward or backward within that list with
     * wrap-around. Example: 3 columns and focusIndex 4 give row 1, column 1; horizontal collects
     * indices 1, 4, 7 and targetIndex is 1, so a forward move tries index 7 first, then 1. A
     * negative focusIndex only logs.
     */
    private void doGridMove(final boolean horizontal, final boolean forward) {
        if (this.focusIndex < 0) {
            Logger.debug(new StringBuffer().append("doGridMove Wrong focusIndex = ").append(this.focusIndex).toString());
            return;
        }
        // Cleared first so that a move which does not land on an end of the line reports 0.
        this.edgeState = 0;
        final int columns = this.getColumns();
        final int row = this.focusIndex / columns;
        final int col = this.focusIndex % columns;
        int targetIndex = 0;
        int visibleCount = 0;
        final Vector visibleWidgets = new Vector();
        for (int i = 0; i < this.children.size(); ++i) {
            final GWidget widget;
            // Null children are skipped without being counted, so targetIndex is a position in the
            // filtered list, not a child index.
            if ((widget = (GWidget) this.children.elementAt(i)) != null) {
                if (horizontal) {
                    if (i % columns != col) {
                        continue;
                    }
                } else if (i / columns != row) {
                    continue;
                }
                visibleWidgets.addElement(widget);
                if (i == this.focusIndex) {
                    targetIndex = visibleCount;
                }
                ++visibleCount;
            }
        }
        if (forward) {
            this.focusNextIn(visibleWidgets, targetIndex);
        } else {
            this.focusPrevIn(visibleWidgets, targetIndex);
        }
        // The ends compared here are those of the filtered row or column, not of the whole grid.
        if (this.focused != null) {
            if (this.focused == visibleWidgets.elementAt(0)) {
                this.edgeState = 1;
                return;
            }
            if (this.focused == visibleWidgets.elementAt(visibleWidgets.size() - 1)) {
                this.edgeState = 2;
            }
        }
    }

    private boolean canScrollUp() {
        if (this.firstVisible > 0) {
            return true;
        }
        return false;
    }

    /**
     * Depends on childCount from setLRContent, the number of entries rather than of slots.
     */
    private boolean canScrollDown() {
        if (this.lastVisible < this.childCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * With b false and focus past the first slot, this only moves focus one step back. Otherwise,
     * if earlier entries exist, focus wraps to the last visible focusable slot and the window
     * moves back by the slot count, clamped to 0. Example: 5 slots, 12 entries, firstVisible 3
     * becomes 0 and lastVisible 4. Label texts are not touched here.
     */
    public final void pageUp(final boolean b) {
        if (!b && this.focusIndex > 0) {
            this.focusPrevious();
            return;
        }
        if (!this.canScrollUp()) {
            return;
        }
        this.focusPrevIn(this.children, 0);
        this.firstVisible -= this.children.size();
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        // lastVisible is recomputed from the clamped start, then capped at the last entry.
        this.lastVisible = this.firstVisible + this.children.size() - 1;
        if (this.lastVisible > this.childCount - 1) {
            this.lastVisible = this.childCount - 1;
        }
    }

    /**
     * Mirror of pageUp: with b false it steps focus forward while both a following slot and a
     * following entry exist; otherwise, when more entries follow, focus wraps to the first visible
     * focusable slot and the window advances one page. Example: 5 slots, 12 entries, lastVisible 9
     * becomes 14, is capped to 11, and firstVisible becomes 7, so the last page is full instead of
     * starting at 10.
     */
    public final void pageDown(final boolean b) {
        if (!b && this.focusIndex < this.children.size() - 1 && this.focusIndex < this.childCount - 1) {
            this.focusNext();
            return;
        }
        if (!this.canScrollDown()) {
            return;
        }
        this.focusNextIn(this.children, this.children.size() - 1);
        this.lastVisible += this.children.size();
        if (this.lastVisible > this.childCount - 1) {
            this.lastVisible = this.childCount - 1;
        }
        this.firstVisible = this.lastVisible - this.children.size() + 1;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }

    /**
     * Fills each label slot with the entry at slot + firstVisible, hides slots past the end of
     * tabList and attaches the matching gnList element as user data. When tabIdx is not -1 and
     * appears in gnList, the view restarts at the first page and pages down until a slot holding
     * tabIdx is shown and focused, or no further page exists. gnList elements must be Integer or
     * null, and gnList must be non-null when tabIdx is not -1. Example: 5 slots, 12 entries,
     * tabIdx at entry 8: the first pass shows entries 0–4, pageDown gives 5–9, and slot 3 is
     * focused.
     */
    public final void setLRContent(final String[] tabList, final Vector gnList, final int tabIdx) {
        if (tabList == null) {
            Logger.error("GWindow.setLRContent() tabList == null!!!");
            return;
        }
        this.childCount = (byte) tabList.length;
        if (this.children == null) {
            Logger.error("GWindow.setLRContent() children == null!!!");
            return;
        }
        boolean needReset = false;
        if (tabIdx != -1) {
            for (int idx = 0; idx < gnList.size(); ++idx) {
                final Object gnObj;
                if ((gnObj = gnList.elementAt(idx)) != null) {
                    final int gnVal;
                    if ((gnVal = ((Integer) gnObj).intValue()) == tabIdx) {
                        needReset = true;
                        this.resetScroll();
                        break;
                    }
                }
            }
        }
        boolean focusMatched = false;
        while (true) {
            for (int slot = 0; slot < this.children.size(); ++slot) {
                final Label lbl = (Label) this.getChild(slot);
                final int dataIdx = slot + this.firstVisible;
                String displayText = null;
                if (dataIdx >= 0 && dataIdx <= tabList.length - 1) {
                    displayText = tabList[dataIdx];
                }
                lbl.setText(displayText);
                if (!Logger.isOutOfRange(dataIdx, gnList)) {
                    final Object gnObj2 = gnList.elementAt(dataIdx);
                    lbl.setUserData(gnObj2);
                    final int gnVal2;
                    if (gnObj2 != null && (gnVal2 = ((Integer) gnObj2).intValue()) == tabIdx) {
                        focusMatched = true;
                        this.setFocusWidget(lbl);
                    }
                }
                lbl.setVisible(displayText != null);
            }
            // One pass is enough unless a reset was requested and tabIdx is still not shown; each
            // pageDown(true) advances lastVisible, so the loop stops at the last page at the
            // latest.
            if (!needReset || focusMatched || !this.canScrollDown()) {
                return;
            }
            this.pageDown(true);
        }
    }

    /**
     * Shows the handler's children with ids 905 and 906 only while scrolling up or down is
     * possible; either child may be absent.
     */
    public final void updateArrows(final UiHandler clientLandMenu) {
        GWidget lblUp;
        if ((lblUp = (Label) clientLandMenu.getChildById(905)) != null) {
            lblUp.setVisible(this.canScrollUp());
        }
        GWidget lblDown;
        if ((lblDown = (Label) clientLandMenu.getChildById(906)) != null) {
            lblDown.setVisible(this.canScrollDown());
        }
    }

    public final void setChoiceValues(final int[] values) {
        this.choiceValues = values;
    }

    /**
     * Converts target with TextFormat.mapKey and focuses the child at the first position whose
     * choice value equals the result. Nothing happens when no values are set or none match.
     * Position i of choiceValues is taken to be child i, as addChoiceMenu builds both in step.
     */
    public final void focusByValue(final int target) {
        if (this.choiceValues == null) {
            return;
        }
        final int keyValue = TextFormat.mapKey(target);
        for (int i = 0; i < this.choiceValues.length; ++i) {
            if (this.choiceValues[i] == keyValue) {
                this.setFocusWidget(this.getChild(i));
                return;
            }
        }
    }

    /**
     * Ignored unless the window is active and flag 256 is set. Layout kinds 4 and 8 move backward
     * within the focused column (doGridMove with horizontal true); all other layouts step to the
     * previous child with wrap-around.
     */
    public final void handleLeftKey() {
        if (!this.active) {
            return;
        }
        if (!this.hasFlag(256)) {
            return;
        }
        switch (this.layoutInfo[0]) {
            case 4:
            case 8: {
                this.doGridMove(true, false);
                return;
            }
            default: {
                this.focusPrevious();
                return;
            }
        }
    }

    /**
     * Same checks with flag 512; grid layouts move forward within the focused column, others go to
     * the next child.
     */
    public final void handleRightKey() {
        if (!this.active) {
            return;
        }
        if (!this.hasFlag(512)) {
            return;
        }
        switch (this.layoutInfo[0]) {
            case 4:
            case 8: {
                this.doGridMove(true, true);
                return;
            }
            default: {
                this.focusNext();
                return;
            }
        }
    }

    /**
     * Flag 1024; grid layouts move backward within the focused row, others go to the previous
     * child.
     */
    public final void handleUpKey() {
        if (!this.active) {
            return;
        }
        if (!this.hasFlag(1024)) {
            return;
        }
        switch (this.layoutInfo[0]) {
            case 4:
            case 8: {
                this.doGridMove(false, false);
                return;
            }
            default: {
                this.focusPrevious();
                return;
            }
        }
    }

    /**
     * Flag 2048; grid layouts move forward within the focused row, others go to the next child.
     */
    public final void handleDownKey() {
        if (!this.active) {
            return;
        }
        if (!this.hasFlag(2048)) {
            return;
        }
        switch (this.layoutInfo[0]) {
            case 4:
            case 8: {
                this.doGridMove(false, true);
                return;
            }
            default: {
                this.focusNext();
                return;
            }
        }
    }

    private void focusNext() {
        this.focusNextIn(this.children, this.focusIndex);
    }

    /**
     * Scans the size - 1 positions after focusIndex, wrapping past the end, and focuses the first
     * non-null, visible, focusable widget. The start position is never rechecked, so a one-element
     * vector changes nothing and no match leaves focus as it was. Example: size 5 and focusIndex 3
     * try 4, 0, 1, 2.
     */
    private void focusNextIn(final Vector vector, final int focusIndex) {
        if (vector == null) {
            return;
        }
        final int size = vector.size();
        for (int i = 1; i <= size - 1; ++i) {
            final int tempIndex;
            // The remainder can be negative for a negative focusIndex: focusIndex -3 with i 1
            // gives -2, which is skipped.
            if ((tempIndex = (focusIndex + i) % size) < 0 || tempIndex >= size) {
                continue;
            }
            final GWidget nextWdgt;
            if ((nextWdgt = (GWidget) vector.elementAt(tempIndex)) == null) {
                continue;
            }
            if (nextWdgt.isVisible() && nextWdgt.isFocusable()) {
                this.setFocusWidget(nextWdgt);
                return;
            }
        }
    }

    private void focusPrevious() {
        this.focusPrevIn(this.children, this.focusIndex);
    }

    /**
     * Backward counterpart of focusNextIn. Example: size 5 and focusIndex 0 try 4, 3, 2, 1.
     */
    private void focusPrevIn(final Vector vector, final int focusIndex) {
        if (vector == null) {
            return;
        }
        final int size;
        // Unlike the forward search, a single element is focused itself when it is visible and
        // focusable.
        if ((size = vector.size()) == 1) {
            final GWidget onlyWdgt;
            if ((onlyWdgt = (GWidget) vector.elementAt(0)) == null) {
                return;
            }
            if (onlyWdgt.isVisible() && onlyWdgt.isFocusable()) {
                this.setFocusWidget(onlyWdgt);
                return;
            }
        } else {
            for (int i = 1; i <= size - 1; ++i) {
                final int temp2;
                // Adding size keeps the remainder non-negative for any focusIndex from 0 up; the
                // range test drops the rest.
                if ((temp2 = (focusIndex - i + size) % size) >= 0 && temp2 < size) {
                    final GWidget prevWdgt;
                    if ((prevWdgt = (GWidget) vector.elementAt(temp2)) == null) {
                        continue;
                    }
                    if (prevWdgt.isVisible() && prevWdgt.isFocusable()) {
                        this.setFocusWidget(prevWdgt);
                        break;
                    }
                }
            }
        }
    }

    /**
     * idx counts only non-null, visible, focusable children: with children [hidden A, B, C], idx 0
     * focuses B. An out-of-range idx only logs, and with no candidates nothing happens.
     */
    public final void setFocusIndex(final int idx) {
        final Vector visibleWidgets = new Vector();
        for (int i = 0; i < this.children.size(); ++i) {
            final GWidget widget;
            if ((widget = (GWidget) this.children.elementAt(i)) != null) {
                if (!widget.isVisible()) {
                    continue;
                }
                if (!widget.isFocusable()) {
                    continue;
                }
                visibleWidgets.addElement(widget);
            }
        }
        if (visibleWidgets.size() <= 0) {
            return;
        }
        if (idx >= 0 && idx < visibleWidgets.size()) {
            this.setFocusWidget((GWidget) visibleWidgets.elementAt(idx));
            // Overwrites the value setFocusWidget just saved, so after this call lastFocusIndex
            // equals the new focusIndex.
            this.lastFocusIndex = this.focusIndex;
            return;
        }
        Logger.debug(new StringBuffer().append("GWindow.setFoucs(int) ERROR: index out of size, index = ").append(idx).toString());
    }

    /**
     * Focuses the child at index when it exists and is visible, without checking focusability;
     * otherwise it searches backward from index for the nearest visible, focusable child.
     */
    public final void focusChildAt(final int index) {
        GWidget widget;
        if ((widget = this.getChild(index)) != null && widget.isVisible()) {
            this.setFocusWidget(widget);
            return;
        }
        this.focusPrevIn(this.children, index);
    }

    /**
     * 设置焦点控件，让旧的失去焦点并把新控件设为当前焦点控件
     */
    public final void setFocusWidget(GWidget widget) {
        // lastFocusIndex is saved before focusIndex is recomputed. The parent is told before the
        // focus flags change, and only when both the old and new widgets exist and the owner's
        // mode is above 0.
        final GWidget old = this.focused;
        this.focused = widget;
        this.lastFocusIndex = this.focusIndex;
        // focusIndex becomes the widget's position among the children, which the next linear and
        // grid moves start from.
        this.focusIndex = this.indexOfChild(this.focused);
        if (old != null && this.focused != null && this.focused.parent != null
                && this.owner != null && this.owner.getMode() > 0) {
            this.focused.parent.onFocusChanged(old, widget);
        }
        // The old widget is cleared before the new one is marked, so focusing the widget that is
        // already focused leaves it marked.
        setWidgetFocus(old, false);
        setWidgetFocus(this.focused, true);
    }

    private static void setWidgetFocus(GWidget widget, final boolean b) {
        if (widget == null) {
            return;
        }
        widget.markFocusable(b);
    }

    /**
     * Builds the menu with default alignment and no icons; choiceValues becomes null, so
     * focusByValue does nothing afterwards.
     */
    public final void addChoiceMenu(final Label libLabel, final String[] menuTexts, int maxVisibles) {
        this.addChoiceMenu(libLabel, menuTexts, (int[]) null, (int[]) null, maxVisibles);
    }

    /**
     * Adds one copy of libLabel per text, using the text as both label text and user data. An
     * entry of centering or poxyValues that passes Logger.isOutOfRange and is >= 0 sets that
     * label's alignment or icon. Without a preceding reset() the labels are appended after the
     * existing children. Focus then goes to the first visible focusable child.
     */
    public final void addChoiceMenu(final Label libLabel, final String[] menuTexts, final int[] centering, final int[] poxyValues, int maxVisibles) {
        if (libLabel == null) {
            Logger.debug("GWindow.addChoiceMenu() libLabel is null???");
            return;
        }
        if (menuTexts == null) {
            Logger.debug("GWindow.addChoiceMenu() choice menu is null!!!!!!!!!!!!!!!!");
            return;
        }

        // After reset() the new choices replace the old ones (UiHandler.refreshWindow).
        if (this.resetPending) {
            this.removeAll();
            this.resetPending = false;
        }
        int ownerWidth = 0;
        if (this.owner != null) {
            ownerWidth = this.owner.getRootWidth();
        }
        // poxyValues also becomes the lookup table for focusByValue, indexed like the labels.
        this.choiceValues = poxyValues;
        int i = 0;
        Label label;
        while (i < menuTexts.length) {
            label = (Label) libLabel.copy();
            label.setText(menuTexts[i]);
            label.setUserData(menuTexts[i]);
            if (!Logger.isOutOfRange(i, centering) && centering[i] >= 0) {
                label.align = centering[i];
            }
            if (!Logger.isOutOfRange(i, poxyValues) && poxyValues[i] >= 0) {
                label.setIcon1((byte) poxyValues[i], 2048);
            }
            // Labels wider than maxVisibles are set to maxVisibles plus the owner's root width
            // before pack; when autoWidth is on and a parent exists, that root width is then taken
            // off every child. Example: width 120, maxVisibles 80, root width 10: set to 90, then
            // 80; a label 60 wide keeps 60 and ends at 50.
            if (maxVisibles > 0 && maxVisibles < label.getViewWidth()) {
                label.setViewWidth(maxVisibles + ownerWidth);
            }
            this.addChild(label);
            ++i;
        }
        this.pack();
        if (this.autoWidth && this.getParent() != null) {
            for (int k = 0; k < this.getChildCount(); ++k) {
                final GWidget child = this.getChild(k);
                child.setViewWidth(child.getViewWidth() - ownerWidth);
            }
        }
        this.setFocusIndex(0);
    }

    /**
     * Replaces every child with a new copy of widget and keeps the child count. The count is read
     * before removal, and removal runs from the highest index down. Returns false only for a null
     * template.
     */
    public final boolean updateChildren(GWidget widget) {
        if (widget == null) {
            Logger.error("[ERROR] GWindow.updateJavaChild() gwidget is null???");
            return false;
        }
        final int count;
        for (int k = (count = this.getChildCount()) - 1; k >= 0; --k) {
            this.removeChild(this.getChild(k), false);
        }
        for (int k = 0; k < count; ++k) {
            this.addChild(widget.copy());
        }
        this.pack();
        return true;
    }

    /**
     * The copy is built from copyState and filled by superclass copy methods. Those cannot reach
     * this class's private fields, so childCount, choiceValues, resetPending and the wrap setting
     * start at their defaults in the copy.
     */
    public final GWidget copy() {
        final int[] origParams = this.copyState();
        final GridWindow window = new GridWindow(origParams);
        super.copyInto(window);
        super.copyMenuFields(window);
        super.copyFields(window);
        return window;
    }

    public final String toString() {
        final StringBuffer sb;
        (sb = new StringBuffer()).append(new StringBuffer().append("GWindow(").append(this.getId()).append("),").toString());
        sb.append(new StringBuffer().append(" Event=").append(this.getEvent()).toString());
        return sb.toString();
    }

}
