/*
 * Wraps a text string into rows, lays them out in a box that can scroll line by line, page by
 * page, through a scroll bar, or by automatic scrolling, and draws them clipped to the box. Each
 * setter ends in layoutText, which calls layoutRows up to twice: once to measure and again to
 * leave room for a scroll bar or a child page indicator with id 997. layoutRows fills rows,
 * contentHeight, visibleHeight, maxScroll and pageBreaks, which the scroll methods, tick and
 * drawText then read. scrollOffset is the vertical shift of the text, zero or negative once
 * scrolled down, and any scroll bar's scrollValue is kept at its negation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollableTextArea extends LinePanel implements Updatable {
    private String text;
    private String tempText;

    /**
     * Wrapped rows of the current text; a null entry counts as zero height in layout and is
     * skipped when drawing.
     */
    private RichText rows[];
    public int pageCount;
    public int currentPage;
    /**
     * Height of each page before a break, not an absolute position; getPageOffset adds up the
     * first entries.
     */
    private Vector pageBreaks;
    private int visibleHeight;
    private int contentHeight;
    public int padding;
    private int viewHeight;
    private int maxScroll;
    private int scrollOffset;
    private boolean autoScroll;
    /**
     * When false, drawText skips rows that would be cut by the top or bottom edge; scrolling by
     * scroll bar and auto scroll set it.
     */
    private boolean dirty = false;
    /**
     * Ticks left before the temporary text expires; zero means it never expires by tick.
     */
    private int tempTextTimer;

    private int topMargin;
    int textColor;
    public int underlineColor = -1;
    private int alignment;

    private int scrollTick = 0;

    public ScrollableTextArea(int[] as) {
        super(as);
        setState(52);
        // Font height, the minimum height of a row before padding is added.
        viewHeight = font.getHeight();
        if (viewHeight > getPrefHeight()) {
            setPrefHeight(viewHeight);
        }
        autoScroll = false;
        setUserData(true);
    }

    /**
     * Resets paging and scroll state, then measures rows; rightMargin is used only when it exceeds
     * state[10].
     */
    private void layoutRows(int rightMargin) {
        currentPage = 0;
        pageCount = 1;
        scrollable = false;
        scrollOffset = 0;
        contentHeight = 0;
        maxScroll = 0;
        dirty = false;
        GWidget t = this;

        if (getViewWidth() < t.getPrefWidth()) {
            t.setViewWidth(t.getPrefWidth());
        } else if (t.getViewWidth() > t.getMaxWidth()) {
            t.setViewWidth(t.getMaxWidth());
        }

        if (t.getViewHeight() < t.getPrefHeight()) {
            t.setViewHeight(t.getPrefHeight());
        } else if (t.getViewHeight() > t.getMaxHeight()) {
            t.setViewHeight(t.getMaxHeight());
        }

        int i = state[10];
        if (i < rightMargin) {
            i = rightMargin;
        }

        ScrollableTextArea ta = this;
        // Temporary text, when non-empty, is shown in place of the main text.
        String textStr = !Logger.isEmpty(tempText) ? ta.tempText : ta.text;

        int availableWidth = state[4] - state[8] - i;
        rows = RichText.wrapLines(textStr, this.font, availableWidth);

        boolean hasText = !Logger.isEmpty(textStr);

        if (hasText) {
            // Each row takes at least the line height, so contentHeight is the sum of max(row
            // height, line height).
            int viewHgt = getLineHeight();
            ScrollableTextArea ta2 = this;
            int rowsHeight;
            if (rows == null) {
                rowsHeight = 0;
            } else {
                int totalHeight = 0;
                for (int i3 = 0; i3 < ta2.rows.length; i3++) {
                    int rh = ta2.getRowHeight(i3, viewHgt);
                    totalHeight += rh;
                }
                rowsHeight = totalHeight;
            }
            contentHeight = rowsHeight;
            int innerH = contentHeight + state[9] + state[11];

            // Shrinks the view to fit short text, but never below the preferred height.
            if (innerH < getViewHeight()) {
                setViewHeight(innerH);
            }

            if (getViewHeight() < getPrefHeight()) {
                setViewHeight(getPrefHeight());
            }
        }

        visibleHeight = state[5] - topMargin - state[9] - state[11];

        if (contentHeight > visibleHeight) {
            scrollable = true;

            int viewHgt = getLineHeight();
            int maxVisible = visibleHeight;
            ScrollableTextArea ta3 = this;

            // height of the whole rows that fit into the visible area
            int fullHeight = maxVisible;
            // If every row fits, the loop ends without a break and fullHeight stays at the whole
            // visible height.
            if (ta3.rows != null) {
                int acc = 0;
                for (int i4 = 0; i4 < ta3.rows.length; i4++) {
                    int rh2 = ta3.getRowHeight(i4, viewHgt);
                    if (acc + rh2 > maxVisible) {
                        fullHeight = acc;
                        break;
                    }
                    acc += rh2;
                }
            }

            // Trims the view to whole rows so the last visible row is not cut, then clamps to the
            // preferred and maximum heights.
            int h_ = fullHeight + topMargin + state[9] + state[11];
            if (h_ < getPrefHeight()) {
                h_ = getPrefHeight();
            } else if (h_ > getMaxHeight()) {
                h_ = getMaxHeight();
            }

            setViewHeight(h_);
            // Recomputed after the height change; maxScroll is how far the text can move up.
            visibleHeight = state[5] - topMargin - state[9] - state[11];
            maxScroll = contentHeight - visibleHeight;

            int viewHgt2 = getLineHeight();
            ScrollableTextArea ta4 = this;

            // split the rows into pages of at most visibleHeight each
            ta4.pageCount = 1;
            ta4.pageBreaks = new Vector();
            if (ta4.rows != null) {
                int verticalPos = 0;
                // With visibleHeight 40 and rows of 15: 15, 30, then 45 breaks and stores 30; the
                // next breaks store 30 again, giving pageBreaks [30, 30] and pageCount 3.
                for (int i6 = 0; i6 < ta4.rows.length; i6++) {
                    int rh3 = ta4.getRowHeight(i6, viewHgt2);
                    if (verticalPos + rh3 > ta4.visibleHeight) {
                        ta4.pageCount++;
                        ta4.pageBreaks.addElement(new Integer(verticalPos));
                        verticalPos = rh3;
                    } else {
                        verticalPos += rh3;
                    }
                }
            }
        }

        // Auto scroll starts the text 5 pixels below the top of the box and draws partly visible
        // rows.
        if (autoScroll && scrollable) {
            dirty = true;
            scrollOffset = 5;
        }
    }

    public final void syncScrollBar() {
        GWidget w;
        if ((w = findChild(997)) == null) {
            return;
        }
        w.state[3] = getViewHeight() - state[11] - w.getViewHeight();
    }

    /**
     * With a scroll bar, a second pass narrows the rows by the bar width only when scrolling is
     * needed; otherwise a child 997 becomes focusable and pushes the text down by its height only
     * in that case.
     */
    public final void layoutText() {
        topMargin = 0;
        layoutRows(0);
        if (scrollBar != null) {
            if (scrollable) {
                layoutRows(scrollBar.getPrefWidth() - scrollBar.state[17]);
            }
            scrollBar.reset();
            scrollBar.start = maxScroll;
            scrollBar.length = visibleHeight;
        } else {
            GWidget pageInfo = findChild(997);
            if (pageInfo != null) {
                pageInfo.setFocusable(false);
                if (scrollable) {
                    pageInfo.setFocusable(true);
                    topMargin = pageInfo.getViewHeight();
                    layoutRows(0);
                }
                updatePageIndicator();
            }
        }
    }

    private void updatePageIndicator() {
        GWidget pageInfo;
        if ((pageInfo = findChild(997)) == null) {
            return;
        }
        if (pageInfo instanceof Label) {
            Label lbl = (Label) pageInfo;
            // Shows a one-based page number, such as "1/3" for currentPage 0 of 3 pages.
            lbl.setText(new StringBuffer().append(currentPage + 1).append("/").append(pageCount).toString());
        }
    }

    private int getLineHeight() {
        return viewHeight + padding;
    }

    public final void scrollBackward() {
        adjustScroll(getLineHeight(), true);
        if (scrollBar != null) {
            // Kept as the negation so the bar's position counts up as the text moves up.
            scrollBar.scrollValue = -scrollOffset;
        }
    }

    public final void scrollForward() {
        adjustScroll(getLineHeight(), false);
        if (scrollBar != null) {
            scrollBar.scrollValue = -scrollOffset;
        }
    }

    public final void nextPage() {
        // Wraps from the last page back to the first; previousPage wraps the other way.
        currentPage++;
        if (currentPage >= pageCount) {
            currentPage = 0;
        }
        scrollOffset = -getPageOffset();
        if (scrollBar != null) {
            scrollBar.scrollValue = -scrollOffset;
        }
        updatePageIndicator();
    }

    public final void previousPage() {
        currentPage--;
        if (currentPage < 0) {
            currentPage = pageCount - 1;
        }
        scrollOffset = -getPageOffset();
        if (scrollBar != null) {
            scrollBar.scrollValue = -scrollOffset;
        }
        updatePageIndicator();
    }

    public final void scrollUp() {
        scrollBackward();
    }

    public final void scrollDown() {
        scrollForward();
    }

    public final void previousPageKey() {
        previousPage();
    }

    public final void nextPageKey() {
        nextPage();
    }

    /**
     * Moves the text by delta and keeps scrollValue within 0 and start (maxScroll); on clamping,
     * delta is cut to the distance left, e.g. scrollValue 10 and delta 30 give scrollValue 0 and
     * delta 10, so scrollOffset stays the negation.
     */
    public final void onScroll(int index, int delta) {
        if (!scrollable) {
            return;
        }
        if (scrollBar == null) {
            return;
        }
        int previous = scrollBar.scrollValue;
        dirty = true;
        if (scrollBar.scrollValue - delta > scrollBar.start) {
            delta = scrollBar.scrollValue - scrollBar.start;
            scrollBar.scrollValue = scrollBar.start;
        } else {
            scrollBar.scrollValue -= delta;
            if (scrollBar.scrollValue < 0) {
                scrollBar.scrollValue = 0;
                delta = previous;
            }
        }
        scrollOffset += delta;
    }

    /** The panel draws its frame, then the text. */
    public final void paintContent(Graphics g) {
        drawText(g);
    }

    public final void drawText(Graphics g) {
        if (rows == null) {
            return;
        }
        ScrollableTextArea ta = this;
        // Top and bottom of the text box follow; the clip is narrowed to that box and restored at
        // the end.
        int drawWidth = state[4] - state[8] - state[10];

        int drawHeight = state[18] + state[7] + state[9];
        int viewHgt = getLineHeight();

        int drawX = state[17] + state[6] + state[8];

        g.setFont(font);

        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        int oldScrollY = drawHeight;
        drawHeight += visibleHeight;
        g.clipRect(drawX, oldScrollY, drawWidth, visibleHeight);

        int i = 0;
        int yPos = oldScrollY + scrollOffset;
        for (; yPos < drawHeight && i < ta.rows.length; i++) {
            RichText ps = ta.rows[i];
            // A null row does not advance yPos, matching its zero height in layout.
            if (ps == null) {
                Logger.log("GTextArea.drawRowText() ps is null!!!!!!!!!!!!!!,index=" + i);
                continue;
            }
            int drawHgt = viewHgt;
            if (ps.getHeight() > drawHgt) {
                drawHgt = ps.getHeight();
            }

            if (yPos + drawHgt <= oldScrollY) {
                yPos += drawHgt;
                continue;
            }
            if (!ta.dirty && (yPos < oldScrollY || yPos + drawHgt > drawHeight)) {
                yPos += drawHgt;
                continue;
            }

            int textX = drawX;
            int textW = drawWidth;
            int textY = yPos;
            int textH = ps.getHeight();
            int renderAlign = ta.alignment;
            // Bits follow the MIDP Graphics anchors: 1 centres on x, 8 anchors at the right edge,
            // 2 and 32 are handled by moving y.
            if ((renderAlign & 1) != 0) {
                textX += textW / 2;
            } else if ((renderAlign & 8) != 0) {
                textX += textW;
            }
            if ((renderAlign & 2) != 0) {
                // Vertical centring is turned into a TOP anchor plus an offset; the default
                // alignment 6 becomes LEFT|TOP, and with row height 20 and text height 14 the text
                // moves down by 3.
                renderAlign &= ~2;
                textY += (drawHgt - textH) / 2;
                renderAlign |= 0x10;
            } else if ((renderAlign & 32) != 0) {
                textY += drawHgt - (drawHgt - textH) / 2;
            }

            g.setColor(ta.textColor);
            ps.draw(g, textX, textY, renderAlign);

            if (ta.underlineColor != -1) {
                g.setColor(ta.underlineColor);
                // Underline runs along the bottom of each drawn row across the full width.
                g.drawLine(drawX, yPos + drawHgt, drawX + drawWidth, yPos + drawHgt);
            }
            yPos += drawHgt;
        }

        g.setFont(TextFormat.font);
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void setup(int[] as, ImageSet bitmap, int parentWidth) {
        setBackground(as, bitmap, parentWidth);
    }

    public final void setBounds(int x, int y, int w, int h) {
        int heightBefore = getViewHeight();
        super.setBounds(x, y, w, h);
        // Relayout happens only when the height changed; a width change alone keeps the old rows.
        if (heightBefore != getViewHeight()) {
            layoutText();
        }
    }

    public final void setTextWithOptions(String text, int color, int alignment, boolean autoScroll) {
        this.autoScroll = autoScroll;
        this.textColor = color;
        this.alignment = alignment;
        setText(text);
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setTextColored(String text, int color) {
        // Alignment 6 is the MIDP LEFT|VCENTER anchor, without auto scroll.
        setTextWithOptions(text, color, 6, false);
    }

    public final void setText(String text) {
        this.text = text;
        // Drops any temporary text and its countdown.
        tempText = null;
        tempTextTimer = 0;
        layoutText();
    }

    public final void setTempText(String str) {
        tempText = str;
        // The temporary text lasts 20 ticks unless setTempDelay changes the count.
        tempTextTimer = 20;
        layoutText();
    }

    public final void setTempDelay(int n) {
        tempTextTimer = n;
    }

    /**
     * Wraps the text to the given width: what is left of the view right of the text is kept as
     * right margin (for example for a scroll bar). The next layoutText drops it again.
     */
    public final void setTextWidth(int width) {
        layoutRows(state[4] - state[8] - width);
    }

    /**
     * The copy shares the same rows array and pageBreaks vector as this one; tempText, topMargin,
     * dirty and the tick counters keep the constructor defaults.
     */
    public final GWidget copy() {
        int[] s = copyState();
        ScrollableTextArea ta = new ScrollableTextArea(s);
        super.copyInto(ta);
        super.copyMenuFields(ta);
        super.copyFields(ta);
        ScrollableTextArea copy = ta;
        ScrollableTextArea orig = this;
        copy.textColor = orig.textColor;
        copy.underlineColor = orig.underlineColor;
        copy.currentPage = orig.currentPage;
        copy.viewHeight = orig.viewHeight;
        copy.padding = orig.padding;
        copy.text = orig.text;
        copy.pageCount = orig.pageCount;
        copy.autoScroll = orig.autoScroll;
        copy.visibleHeight = orig.visibleHeight;
        copy.contentHeight = orig.contentHeight;
        copy.maxScroll = orig.maxScroll;
        copy.scrollOffset = orig.scrollOffset;
        copy.alignment = orig.alignment;
        copy.rows = orig.rows;
        copy.pageBreaks = orig.pageBreaks;
        return ta;
    }

    public final void tick() {
        if (tempTextTimer > 0) {
            // When the temporary text expires the layout is redone and that tick does no
            // scrolling.
            if (--tempTextTimer <= 0) {
                tempText = null;
                layoutText();
                return;
            }
        }
        if (!scrollable) {
            return;
        }
        if (!autoScroll) {
            return;
        }
        // scrollTick cycles through 0 to 99, so the text moves up one pixel every second tick.
        scrollTick++;
        if (scrollTick == 100) {
            scrollTick = 0;
        }
        if (scrollTick % 2 == 0) {
            scrollOffset--;
        }
        // Once all of the text has passed above the top, it restarts from the bottom of the
        // visible area.
        if (scrollOffset < -contentHeight) {
            scrollOffset = visibleHeight;
        }
    }

    private int getPageOffset() {
        if (pageBreaks == null) {
            return 0;
        }
        int y = 0;
        for (int i = 0; i < currentPage && i < pageBreaks.size(); i++) {
            y += ((Integer) pageBreaks.elementAt(i)).intValue();
        }
        return y;
    }

    /**
     * Returns the row height or defaultHeight, whichever is larger, and 0 for a missing or out of
     * range index, so index -1 is allowed.
     */
    private int getRowHeight(int index, int defaultHeight) {
        if (rows == null) {
            return 0;
        }
        if (index < 0 || index >= rows.length) {
            return 0;
        }
        RichText ps;
        if ((ps = rows[index]) == null) {
            return 0;
        }
        if (ps.getHeight() >= defaultHeight) {
            return ps.getHeight();
        }
        return defaultHeight;
    }

    /**
     * Finds the row at the top of the view and snaps to a row boundary, clamped to 0 and
     * maxScroll; the parameter hides the field of the same name. With rows of 15 and the text 20
     * pixels up, down gives 30 and up gives 15; at exactly 30, up gives 15 and down 45.
     */
    private final void adjustScroll(int viewHeight, boolean scrollUp) {
        if (rows == null) {
            return;
        }
        int cumulativeHeight = 0;
        int targetOffset = -scrollOffset;
        for (int i = 0; i < rows.length; i++) {
            int rowHeight = getRowHeight(i, viewHeight);
            cumulativeHeight += rowHeight;
            int overflow = cumulativeHeight - targetOffset;
            if (overflow <= 0) continue;
            if (scrollUp) {
                if (overflow == rowHeight) {
                    targetOffset -= getRowHeight(i - 1, viewHeight);
                } else {
                    targetOffset -= rowHeight - overflow;
                }
                if (targetOffset < 0) {
                    targetOffset = 0;
                }
                break;
            }
            if ((targetOffset += overflow) > maxScroll) {
                targetOffset = maxScroll;
            }
            break;
        }
        // If the view is already past every row, the loop finds nothing and the offset stays the
        // same.
        scrollOffset = -targetOffset;
    }

    /**
     * Text for logs: the widget id and its event.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer().append("GTextArea(").append(getId()).append("),").toString());
        sb.append(new StringBuffer().append(" Event=").append(getEvent()).toString());
        return sb.toString();
    }
}
