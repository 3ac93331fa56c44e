/*
 * Keeps a widget's type, state, event, geometry, size limits and flag bits in one int array
 * supplied by the caller, at fixed indexes such as 2 and 3 for relative position, 4 and 5 for view
 * size and 20 for flags. The constructor keeps that array by reference and writes a counter id
 * into slot 16 and 0 into slot 1. Absolute position and clipped bounds are found by walking the
 * chain of Menu parents and adding or intersecting their values. copy builds a second widget from
 * Logger.copyArray(state) and then shares the other fields with it through copyInto.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class GWidget
{
    private UiHandler layout;

    int index;

    public Font font;

    int[] keyMap;

    private int[] valuesA;

    private int[] valuesB;

    private int[] valuesC;

    private int[] valuesD;

    private int[] valuesE;

    Menu parent;

    private Object userData;

    int tagX;

    int tagY;

    int[] state;

    private static int nextId = 0;
    /**
     * Shared default for keyMap and valuesA: every new widget points at this same one-element
     * array until a setter replaces it.
     */
    public static final int EMPTY_IDS[] = {
        -1
    };

    /**
     * x is a mask, so all of its bits change together; setFlag(0x20, true) on flags 0x0C gives
     * 0x2C, and setFlag(0x04, false) then gives 0x28.
     */
    public final void setFlag(int x, boolean endl)
    {
        if(endl)
        {
            state[20] |= x;
        } else
        {
            state[20] &= ~x;
        }
    }

    /**
     * True when any bit of the mask is set, so hasFlag(0x30) is already true when only 0x10 is
     * set.
     */
    public final boolean hasFlag(int x)
    {
        return (state[20] & x) != 0;
    }

    public GWidget(int abackfase[])
    {
        // The array must be in place before the setFlag calls below, since they write into
        // state[20].
        state = abackfase;
        setFlag(8, true);
        font = TextFormat.font;
        index = -1;
        setFlag(4, true);
        keyMap = EMPTY_IDS;
        valuesA = EMPTY_IDS;
        // A zero max width or height is read as unset and becomes 0x7fffffff, so a widget is
        // unbounded by default.
        if(state[12] == 0)
        {
            setMaxWidth(0x7fffffff);
        }
        if(state[14] == 0)
        {
            setMaxHeight(0x7fffffff);
        }
        // The counter is static and shared by all widgets; it goes back to 0 before reaching
        // 0x7fffffff, so ids stay within 0..0x7ffffffe and can repeat after that many widgets.
        int id = nextId++;
        if(nextId >= 0x7fffffff)
        {
            nextId = 0;
        }
        abackfase[16] = id;
        abackfase[1] = 0;
    }

    public final void resetFlags()
    {
        setFlag(0x20, false);
        setFlag(0x80, false);
    }

    /**
     * Stores the inverse in bit 0x10, which isFixedSize reads, so setSelectable(false) makes
     * isFixedSize return true.
     */
    public final void setSelectable(boolean flag)
    {
        setFlag(0x10, !flag);
    }

    /**
     * Adds each ancestor's state[2] to this widget's own; with own x 3 and parents at 10 and 5 the
     * result is 18, and with no parent it is just state[2].
     */
    public final int getAbsX()
    {
        int pos = state[2];
        for(Menu parent = this.parent; parent != null; parent = parent.parent)
        {
            pos += parent.state[2];
        }

        return pos;
    }

    /**
     * Same walk as getAbsX, over the y slot state[3].
     */
    public final int getAbsY()
    {
        int pos = state[3];
        for(Menu parent = this.parent; parent != null; parent = parent.parent)
        {
            pos += parent.state[3];
        }

        return pos;
    }

    /**
     * Returns x, y, width, height, with the origin taken from slots 6 and 7 plus the extra offset
     * in 17 and 18. Under a parent whose state is not 52, the rectangle is passed to
     * Logger.intersect with the parent's bounds shrunk by its margins (left 8, top 9, right 10,
     * bottom 11), which recurses up the chain; parent bounds (0, 0, 100, 80) with margins 4, 2, 6,
     * 3 give an inner area of (4, 2, 90, 75).
     */
    public final int[] getBounds()
    {
        int[] bounds = new int[4];
        if(parent != null && parent.state[1] != 52)
        {
            // clip to the parent's bounds minus its margins
            int[] parentBounds = parent.getBounds();
            bounds = Logger.intersect(
                    state[6] + state[17],
                    state[7] + state[18],
                    state[4], state[5],
                    parentBounds[0] + parent.state[8],
                    parentBounds[1] + parent.state[9],
                    parentBounds[2] - parent.state[8] - parent.state[10],
                    parentBounds[3] - parent.state[9] - parent.state[11]);
        } else
        {
            bounds[0] = state[6] + state[17];
            bounds[1] = state[7] + state[18];
            bounds[2] = state[4];
            bounds[3] = state[5];
        }

        return bounds;
    }

    public final int getType()
    {
        return state[0];
    }

    public final void setType(int type)
    {
        state[0] = type;
    }

    public final int getState()
    {
        return state[1];
    }

    public final int getMaxWidth()
    {
        return state[12];
    }

    public final int getPrefWidth()
    {
        return state[13];
    }

    public final int getMaxHeight()
    {
        return state[14];
    }

    public final int getPrefHeight()
    {
        return state[15];
    }

    /**
     * Climbs the parent chain and returns the nearest ancestor that is a GridWindow, or null when
     * the top is reached without one.
     */
    public final GridWindow getPanel()
    {
        GridWindow obj;
        if(parent != null && parent instanceof GridWindow)
        {
            obj = (GridWindow)parent;
        } else
        if(parent != null)
        {
            obj = parent.getPanel();
        } else
        {
            obj = null;
        }
        return obj;
    }

    public final int[] getValuesA()
    {
        return valuesA;
    }

    public final int[] getValuesB()
    {
        return valuesB;
    }

    public final int[] getValuesC()
    {
        return valuesC;
    }

    public final int[] getValuesD()
    {
        return valuesD;
    }

    public final int[] getValuesE()
    {
        return valuesE;
    }

    public final boolean isFixedSize()
    {
        return hasFlag(0x10);
    }

    public final boolean isFocusable()
    {
        return hasFlag(8);
    }

    public final void setUserData(Object userData)
    {
        this.userData = userData;
    }

    public final Object getUserData()
    {
        return userData;
    }

    final int[] copyState(){
        return Logger.copyArray(state);
    }

    /**
     * Reads slot 19, the same slot getEvent and setEvent use; the counter id from the constructor
     * sits in slot 16.
     */
    public final int getId()
    {
        return state[19];
    }

    public final int getEvent()
    {
        return state[19];
    }

    public final void setEvent(int event)
    {
        state[19] = event;
    }

    public final int getViewWidth()
    {
        return state[4];
    }

    public final int getViewHeight()
    {
        return state[5];
    }

    public final int getRelX()
    {
        return state[2];
    }

    public final int getRelY()
    {
        return state[3];
    }

    public final int getOffsetX()
    {
        return state[6];
    }

    public final int getOffsetY()
    {
        return state[7];
    }

    public final Menu getParent()
    {
        return parent;
    }

    public final boolean isVisible()
    {
        return hasFlag(1);
    }

    public final void setState(int state)
    {
        this.state[1] = state;
    }

    public void setVisible(boolean flag)
    {
        setFlag(1, flag);
    }

    public final void setKeyMap(int keyMap[])
    {
        this.keyMap = keyMap;
    }

    public final void setValuesA(int valuesA[])
    {
        this.valuesA = valuesA;
    }

    /**
     * Keeps the caller's array and rescales elements 1, 2 and 5 in place through
     * WidgetParser.scaleValue, so the passed array itself changes and passing it again scales them
     * a second time. Indexes past the end are skipped, and null is stored without scaling.
     */
    public final void setValuesB(int valuesB[])
    {
        this.valuesB = valuesB;
        if(this.valuesB != null)
        {
            for(int i = 0; i < this.valuesB.length; i++)
            {
                if(i == 1 || i == 2 || i == 5)
                {
                    this.valuesB[i] = WidgetParser.scaleValue(this.valuesB[i]);
                }
            }

        }
    }

    /**
     * Follows the same in-place scaling of elements 1, 2 and 5 as setValuesB.
     */
    public final void setValuesC(int valuesC[])
    {
        this.valuesC = valuesC;
        if(this.valuesC != null)
        {
            for(int i = 0; i < this.valuesC.length; i++)
            {
                if(i == 1 || i == 2 || i == 5)
                {
                    this.valuesC[i] = WidgetParser.scaleValue(this.valuesC[i]);
                }
            }

        }
    }

    public final void setValuesD(int valuesD[])
    {
        this.valuesD = valuesD;
    }

    public final void setValuesE(int valuesE[])
    {
        this.valuesE = valuesE;
    }

    public final boolean isEnabled()
    {
        return hasFlag(2);
    }

    /**
     * Checks every ancestor, not only the direct parent, and returns true at the first one with
     * active set.
     */
    public final boolean hasActiveParent()
    {
        for(Menu parent = this.parent; parent != null; parent = parent.parent)
        {
            if(parent.active)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Negative arguments leave that margin as it was; note that the parameter order top, bottom,
     * left, right differs from the slot order left 8, top 9, right 10, bottom 11.
     */
    public final void setMargins(int top, int bottom, int left, int right)
    {
        if(top >= 0){
            state[9] = top;
        }
        if(left >= 0){
            state[8] = left;
        }
        if(right >= 0){
            state[10] = right;
        }
        if(bottom >= 0){
            state[11] = bottom;
        }
    }

    /**
     * The relative position is stored first because getAbsX and getAbsY read state[2] and
     * state[3]; the results are then cached in slots 6 and 7, which getBounds uses as the origin.
     */
    public void setPosition(int x, int y)
    {
        state[2] = x;
        state[3] = y;
        state[6] = getAbsX();
        state[7] = getAbsY();
    }

    /**
     * Width is capped at Config.screenWidth, and height is stored as given; unlike setViewWidth
     * and setViewHeight, negative values are not filtered out here.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        setPosition(x, y);
        if(w > Config.screenWidth)
        {
            w = Config.screenWidth;
        }
        state[4] = w;
        state[5] = h;
    }

    public final boolean isDirty()
    {
        return hasFlag(0x80);
    }

    public final boolean isFocused()
    {
        return hasFlag(4);
    }

    /**
     * Clears bit 0x80, the bit isDirty reports.
     */
    public final void resetDirty(int pos){
        setFlag(128, false);
    }

    /**
     * Both values go to the preferred slots 13 and 15 through setPrefWidth and setPrefHeight, so
     * negative values leave them unchanged.
     */
    public final void setMinSize(int minWidth, int minHeight)
    {
        setPrefWidth(minWidth);
        setPrefHeight(minHeight);
    }

    public final void setMaxSize(int maxWidth, int maxHeight)
    {
        setMaxWidth(maxWidth);
        setMaxHeight(maxHeight);
    }

    public final void setPrefWidth(int prefWidth)
    {
        if(prefWidth >= 0)
        {
            state[13] = prefWidth;
        }
    }

    public final void setPrefHeight(int prefHeight)
    {
        if(prefHeight >= 0)
        {
            state[15] = prefHeight;
        }
    }

    public final void setMaxWidth(int maxWidth)
    {
        if(maxWidth >= 0)
        {
            state[12] = maxWidth;
        }
    }

    public final void setMaxHeight(int maxHeight)
    {
        if(maxHeight >= 0)
        {
            state[14] = maxHeight;
        }
    }

    public final void setEnabledFlag(boolean flag)
    {
        setFlag(2, flag);
    }

    public final void setOffset(int offsetX, int offsetY)
    {
        state[17] = offsetX;
        state[18] = offsetY;
    }

    public final void markFocusable(boolean flag)
    {
        setFlag(4, flag);
    }

    public final void setFocusable(boolean flag)
    {
        setFlag(8, flag);
    }

    /**
     * Writes view size slots 4 and 5, the same slots setBounds fills and getBounds returns as
     * width and height.
     */
    public final void setPrefSize(int viewWidth, int viewHeight)
    {
        setViewWidth(viewWidth);
        setViewHeight(viewHeight);
    }

    public final void setViewWidth(int viewWidth)
    {
        if(viewWidth >= 0)
        {
            state[4] = viewWidth;
        }
    }

    public final void setViewHeight(int viewHeight)
    {
        if(viewHeight >= 0)
        {
            state[5] = viewHeight;
        }
    }

    /**
     * The constructor gives the copy its own id in slot 16, resets slot 1 to 0 and sets flags 4
     * and 8, so those do not follow this widget; parent, font and all value arrays are shared, and
     * userData is not carried over.
     */
    public GWidget copy()
    {
        int newState[] = Logger.copyArray(state);
        GWidget widget = new GWidget(newState);
        copyInto(widget);
        return widget;
    }

    final void copyInto(GWidget widget)
    {
        widget.layout = layout;
        widget.index = index;
        widget.font = font;
        widget.valuesA = valuesA;
        widget.keyMap = keyMap;
        widget.valuesD = valuesD;
        widget.valuesE = valuesE;
        widget.valuesB = valuesB;
        widget.valuesC = valuesC;
        widget.parent = parent;
        widget.tagX = tagX;
        widget.tagY = tagY;
    }

    public final int[] getStateArray()
    {
        return state;
    }

    /**
     * Sets or clears bits 0x100, 0x200, 0x400 and 0x800 together, the same as setFlag(0xF00,
     * flag).
     */
    public final void setKeyFlags(boolean flag)
    {
        setFlag(0x100, flag);
        setFlag(0x200, flag);
        setFlag(0x400, flag);
        setFlag(0x800, flag);
    }

    /**
     * Prints the counter id from slot 16 and the event from slot 19, for example GWidget(5),
     * Event=3.
     */
    public String toString(){
        StringBuffer result = new StringBuffer();
        result.append((new StringBuffer()).append("GWidget(").append(state[16]).append("),").toString());
        result.append(" Event=" + state[19]);
        return result.toString();
    }

}
