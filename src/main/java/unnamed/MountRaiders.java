/*
 * Fetches one page of mount entries from the server, filtered by a selectable level bracket, and
 * offers a menu for choosing that bracket. The instance passed to getMountRaidersData holds the
 * chosen levelIndex and receives the decoded list, which getRaider then indexes. Each list element
 * is itself a MountRaiders holding a decoded GameItem and a text. levelIndex maps through
 * levelCodes to the byte sent in the request, and through buildLevelNames to the label shown.
 */
package unnamed;

import java.util.Vector;

public final class MountRaiders {
    public GameItem raiderData;
    public String raiderInfo;
    private Vector raiders;
    public byte levelIndex;
    /**
     * Index 0 maps to code -1 and indexes 1 to 5 map to codes 1 to 5; those positive codes also
     * index levelNames.
     */
    private byte[] levelCodes = new byte[]{-1, 1, 2, 3, 4, 5};
    private static String[] levelNames = new String[]{"T\u1ea5t c\u1ea3",
            "Level1-40",
            "Level41-50",
            "Level51-60",
            "Level61-70",
            "Level71-80"};

    /**
     * Returns the entry Vector and the total count as an Integer, or null on a failed send, a
     * missing response or a negative total. A null argument is replaced by a fresh instance, whose
     * levelIndex 0 sends code -1.
     */
    public static Object[] getMountRaidersData(MountRaiders mountraiders, int page, int Ascending) {
        MountRaiders moutraidersdata;
        int allsize;
        int i;
        int size;
        Object[] result;
        if (mountraiders == null) {
            mountraiders = new MountRaiders();
        }
        PacketBuffer request = new PacketBuffer(0x3E8A);
        request.writeShort((short) page);
        request.writeInt(Ascending);
        request.writeByte(mountraiders.getLevelCode(mountraiders.levelIndex));
        if (!MsgHandler.sendAndWait(request)) {
            return null;
        }
        PacketBuffer response = MsgHandler.getPending();
        if (null == response) {
            return null;
        }
        allsize = response.readInt();
        Logger.debug((Object) ("MountRaiders.doGetMountRaidersData() allsize =  " + allsize));
        // A negative total signals an error; the response then carries a message, which is shown
        // before returning.
        if (allsize < 0) {
            UiHandler.openWarningDialog(response.readString());
            return null;
        }
        mountraiders.raiders = new Vector();
        size = response.readByte();
        Logger.debug((Object) ("MountRaiders.doGetMountRaidersData() size =  " + size));
        i = 0;
        while (i < size) {
            moutraidersdata = new MountRaiders();
            // A decode failure is printed, and the entry is still appended with whatever fields
            // were set, so the list holds one element per announced entry.
            try {
                moutraidersdata.raiderData = new GameItem();
                GameItem.decodeDetail(moutraidersdata.raiderData, response);
                // Durability is set to its maximum, so each listed item is presented at full
                // durability.
                moutraidersdata.raiderData.durability = moutraidersdata.raiderData.durMax;
                moutraidersdata.raiderInfo = response.readString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mountraiders.raiders.addElement(moutraidersdata);
            if (moutraidersdata.raiderData != null) {
                Logger.debug((Object) ("MountRaiders.doGetMountRaidersData() moutraidersdata.item =  " + moutraidersdata.raiderData.itemId + " ,name= " + moutraidersdata.raiderData.itemName + " ,strinfo = " + moutraidersdata.raiderInfo));
            }
            ++i;
        }
        result = new Object[]{mountraiders.raiders, new Integer(allsize)};
        return result;
    }

    /**
     * Returns null instead of throwing when there is no list or the index falls outside it.
     */
    public final MountRaiders getRaider(int srvNum) {
        MountRaiders tmpId = null;
        if (this.raiders == null || this.raiders.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(srvNum, this.raiders)) {
            return null;
        }
        tmpId = (MountRaiders) this.raiders.elementAt(srvNum);
        return tmpId;
    }

    /**
     * Builds one label per levelCodes entry. A negative code gets the same string as
     * levelNames[0], and other codes index levelNames directly. For example, index 3 gives code 3,
     * which gives "Level51-60".
     */
    private Vector buildLevelNames() {
        Vector result = new Vector();
        int i = 0;
        while (i < this.levelCodes.length) {
            byte code = this.getLevelCode(i);
            if (code < 0) {
                result.addElement("T\u1ea5t c\u1ea3");
            } else {
                result.addElement(levelNames[code]);
            }
            ++i;
        }
        return result;
    }

    public final String getLevelName() {
        Vector names = this.buildLevelNames();
        // An index outside the label list yields an empty string.
        if (Logger.isOutOfRange(this.levelIndex, names)) {
            return "";
        }
        return (String) names.elementAt(this.levelIndex);
    }

    private byte getLevelCode(int index) {
        // An out-of-range index returns -1, the same code as index 0, so it is sent as that
        // bracket.
        if (Logger.isOutOfRange(index, this.levelCodes)) {
            return -1;
        }
        return this.levelCodes[index];
    }

    public static void showLevelSelect(UiHandler dialog, MountRaiders mountRaiders, GWidget anchorWidget) {
        if (mountRaiders == null) {
            Logger.debug((Object) "MountRaiders.doMountRaidersSelectLevel() mountraiders ==null !!!!");
            return;
        }
        Vector names = mountRaiders.buildLevelNames();

        Vector anim = new Vector();
        Vector rid = new Vector();
        String[] nameArr = Logger.toStringArray(names);
        for (int i = 0; i < mountRaiders.levelCodes.length; ++i) {
            anim.addElement(new Integer(mountRaiders.levelCodes[i]));
            rid.addElement(new Integer(-1));
        }

        int width = TextFormat.maxWidth(nameArr);
        int l = -1;

        int x = -1;
        // On touch screens, a text width narrower than the anchor is replaced by the anchor width
        // minus 80. For example, anchor width 300 and text width 120 give 220, and the menu gets
        // 260 after the +40 below. The vertical value passed is then the screen centre.
        if (Config.touchScreen) {
            if (anchorWidget != null && width < anchorWidget.getViewWidth()) {
                width = anchorWidget.getViewWidth() - 80;
            }
            l = GameCanvas.centerY;
        }
        UiHandler title = UiHandler.createMenu(nameArr, names, width + 40, UIAction.getInstance(), (short) 0x33, dialog, l);
        if (title != null) {
            Menu menu = title.getRootWindow();

            // With an anchor, the menu is moved to the anchor's x and to 5 pixels above its bottom
            // edge.
            if (menu != null && anchorWidget != null) {
                x = anchorWidget.getOffsetX();
                l = anchorWidget.getOffsetY() + anchorWidget.getViewHeight() - 5;
                menu.setPosition(x, l);
            }
        }
    }
}
