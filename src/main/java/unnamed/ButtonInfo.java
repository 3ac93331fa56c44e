/*
 * Holds one button's label, position and owner and, when the icon id is zero or more, the image
 * set that Config returns for that id together with the chosen icon slot.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ButtonInfo
{

    Player3 owner;

    int y;

    int iconId;

    int iconSlot;

    int minWidth;

    String label;

    ImageSet icon;

    byte state;

    Image image;

    int x;

    int offsetX;

    int offsetY;

    int minHeight;

    public ButtonInfo(Player3 owner, int iconId, int iconSlot, String label, int x, int y)
    {
        state = 0;
        image = null;
        this.owner = owner;
        this.iconId = iconId;
        if(this.iconId >= 0)
        {
            icon = Config.getImageSet(this.iconId);
            this.iconSlot = iconSlot;
        }
        this.label = label;
        this.x = x;
        this.y = y;
    }
}
