/*
 * Holds one piece of a laid-out line, either a text run or an image frame, and draws it. The kind,
 * an extra count and an underline bit are packed into flags, and width and height are packed into
 * sizes at 15 bits each. setText, setItem and setImage fill content, value and the packed fields,
 * and drawItem reads them back to choose how to paint. For text, value is the colour; for images,
 * it is the frame number.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 文本,图片
 *
 * */
public final class UiElement
{
    protected int value;

    private Object content;

    private byte iconIndex;
    private byte badge;

    /**
     * Bits 0 to 14 hold the width and bits 15 to 29 the height; width 12 and height 20 pack to
     * 0xA000C.
     */
    private int sizes;
    /**
     * Bits 0 to 7 hold the kind, bits 8 to 23 the extra value and bit 24 the underline.
     */
    private int flags;

    /**
     * Only the low 8 bits of type become the kind, so a type of -1 becomes kind 255.
     */
    protected UiElement(byte type){
        badge = 0;
        iconIndex = -1;
        flags &= 0xffffff00;
        flags |= type &0xff;
    }

    /**
     * 设置 Text
     *
     * 对应 size,  15, 15
     */
    protected final void setText(String text, int color, boolean hasLine, Font font)
    {
        // The kind set by the constructor is not touched. Width comes from the font's string
        // width, height from the font height, and the extra field holds the character count.
        content = text;
        value = color;
        flags &= ~0x01000000;
        if(hasLine){
            flags |= 0x01000000;
        }
        setWidth(font.stringWidth(text));
        setHeight(font.getHeight());
        setExtra(text.length());
    }

    /**
     * 设置 ButtonImage
     *
     * 对应 size,   15, 15
     */
    protected final void setItem(int actual, int frame, int iconId)
    {
        // An iconId of zero or less leaves iconIndex negative and uses actual as the image set id.
        // A positive iconId stores iconId - 1 as the slot, keeps actual as the badge and switches
        // to image set 1, so setItem(5, 2, 3) gives slot 2, badge 5 and frame 2 of set 1.
        iconIndex = (byte) (iconId -1);
        if(iconIndex >= 0){
            badge = (byte) actual;
            actual = 1;
        }
        ImageSet set = Config.getImageSet(actual);
        content = set;
        value = frame;
        setExtra(7);
        if(set != null)
        {
            Image slot;
            // With a slot, the size comes from the first slot frame plus one pixel of width
            // instead of from the image frame.
            if(iconIndex >= 0 && Config.slotFrames != null && Config.slotFrames.length > 0 && (slot = Config.slotFrames[0]) != null)
            {
                setWidth(slot.getWidth() + 1);
                setHeight(slot.getHeight());
                return;
            }
            setWidth(set.getWidth(frame));
            setHeight(set.getHeight(frame));
        }
    }

    /**
     * Uses the shared Config.commonImages set; when that is null, content becomes null and the
     * stored size keeps its previous value.
     */
    protected final void setImage(int frame)
    {
        content = Config.commonImages;
        value = frame;
        if(Config.commonImages != null)
        {
            setWidth(Config.commonImages.getWidth(frame));
            setHeight(Config.commonImages.getHeight(frame));
        }
        setExtra(4);
    }

    /**
     * 根据 type 绘制 Text, ButtonImage
     *
     */
    protected final void drawItem(Graphics g, int x, int y, int h_baseline)
    {
        // The caller's y is read as the vertical centre, so it moves up by half the height before
        // drawing.
        y -= getHeight() >> 1;
        switch(getKind())
        {
            case 1:
                // A value of -1 keeps the current colour of the Graphics object.
                if(value != -1)
                {
                    g.setColor(value);
                }
                if(content != null)
                {
                    String text = (String)content;
                    g.drawString(text, x, y, 20);
                }
                // The underline lies on the row just above the bottom edge and stops one pixel in
                // from each side.
                if(hasBorder()){
                    y += getHeight() - 2;
                    g.drawLine(x + 1, y, (x + getWidth()) - 2, y);
                }
            break;

            case 7:
            default:
            return;

            case 4:
            case 3:
                ImageSet pic;
                if ((pic = (ImageSet) content) == null || value < 0) {
                    return;
                }
                // With a slot, the slot background is drawn at the top-left, the frame is centred
                // inside it, and the badge number is drawn at the bottom-right corner only when it
                // is above zero.
                if(iconIndex >= 0)
                {
                    TextFormat.drawImage(g, Config.getSlotImage(iconIndex), x, y, 20);
                    int id = value;
                    int centerX = x + (getWidth() >> 1);
                    int centerY = y + (getHeight() >> 1);
                    pic.paint(g, id, centerX, centerY, 0, 3);
                    if(badge > 0){
                        Config.drawText(g, Config.getImageSet(1002), 0, (new StringBuffer()).append("").append(badge).toString(), x + getWidth() - 1, y + getHeight() - 1, 0, 40);
                    }
                } else{
                    pic.paint(g, value, x, y);
                }
            return;
        }
    }

    /**
     * w must stay within 0 to 0x7fff, because it is OR-ed in unmasked next to the height bits.
     */
    private void setWidth(int w)
    {
        sizes &= 0xffff8000;
        sizes |= w;
    }

    private void setHeight(int h)
    {
        sizes &= 0xc0007fff;
        sizes |= h << 15;
    }

    protected final int getWidth()
    {
        return sizes & 0x7fff;
    }

    protected final int getHeight()
    {
        return sizes >> 15 & 0x7fff;
    }

    protected final int getKind()
    {
        return flags & 0xff;
    }
    /*
        通过 UiElement.setText() 设置的 text 长度
    */
    protected final int getExtra(){
        // setItem stores 7 here and setImage stores 4, instead of a text length.
        return flags >> 8 & 0xffff;
    }

    /**
     * Clears bits 8 to 23 and ORs in the shifted value, so values above 0xffff would reach the
     * underline bit.
     */
    protected final void setExtra(int h_baseline)
    {
        flags &= ~0xffff00;
        flags |= h_baseline << 8;
    }

    protected final boolean hasBorder()
    {
        return (flags >> 24 & 1) == 1;
    }

    protected final boolean isText()
    {
        if(content != null && content instanceof String){
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string for image elements, and the stored text otherwise.
     */
    protected final String getText()
    {
        String text = "";
        if(!isText())
        {
            return text;
        } else
        {
            return (String)content;
        }
    }

    public final String toString()
    {
        String desc = "Type = " + getKind();
        switch(getKind())
        {
            case 1:
                desc += " (" + value + ")" + getText();
            break;

            default:
            break;

            case 3:
            case 4:
                desc += " (" + value + ")";
            break;

            case 5:
                desc += " (" + value + ")";
            break;

            case 6:
                desc += " (" + value + ")";
            break;

            case 7:
                desc += " (Enter)";
            break;
        }
        return desc;
    }
}
