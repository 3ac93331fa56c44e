/*
 * Models help pages and rankings with one class whose instances play different roles: a help
 * entry, a rank type with its sub-types, a ranked actor, or the root object that holds the rank
 * types and the current choice. Each fetch method sends a request through MsgHandler.sendAndWait,
 * reads the pending response and parses it with the private readers; a send failure or missing
 * response makes it return null. For rankings, fetchRankList builds the root, the two show methods
 * open menus to pick a type and sub-type, setType records the choice, and fetchRankInfo uses that
 * choice to load one page of actors into the root.
 */
package unnamed;

import java.util.Vector;

public final class InfoData {

    /**
     * For help entries, 1 marks an entry whose text arrives inline; for rank types it is the type
     * id sent in rank requests.
     */
    private byte type;
    int id;
    public String menu = "";
    /**
     * Help text of type 1 entries, or the display name of a rank type.
     */
    private String content = "";
    /**
     * Index into rankTypes of the chosen type, and index into that type's subIds of the chosen
     * sub-type.
     */
    public byte selectedIndex;
    public byte subIndex;
    /**
     * Overwritten by each fetchRankInfo call with the strings of the latest page response.
     */
    private String[] names;
    private Vector listItems = new Vector();
    /**
     * Rank types held by the root object; replaced by fetchRankList.
     */
    private Vector rankTypes = new Vector();
    /**
     * Parallel to subNames: subIds[k] is the id sent for the sub-type named subNames[k].
     */
    private byte[] subIds;
    public String[] subNames;
    public int actorId;
    public String actorName;
    /**
     * Bit mask tested by hasFlag; bits 2 and 4 also decide whether extraValue is present on the
     * wire.
     */
    private byte flags;
    private String[] rankStrs;
    public byte extraValue;

    public InfoData() {
    }

    /**
     * content is read only for type 1, so the stream layout of each entry depends on its type
     * byte.
     */
    public static InfoData readHelpInfo(PacketBuffer packetbuffer) {
        InfoData gamehelpinfo = new InfoData();
        gamehelpinfo.id = packetbuffer.readInt();
        gamehelpinfo.type = packetbuffer.readByte();
        gamehelpinfo.menu = packetbuffer.readString();
        if (gamehelpinfo.type == 1) {
            gamehelpinfo.content = packetbuffer.readString();
        }
        return gamehelpinfo;
    }

    /**
     * Type 1 entries show their inline text in a warning dialog and return null; other types load
     * their child list from the server by id.
     */
    public final Object[] loadHelpList() {
        if (type == 1) {
            UiHandler.openWarningDialog(content);
            return null;
        } else {
            return fetchHelpList(id);
        }
    }

    /**
     * Sends request 16005 with the id and returns {Vector of entries, Integer of the first int
     * read, String}, or null when sending fails or no response is pending. The first int is logged
     * as the previous page id.
     */
    public static Object[] fetchHelpList(int id) {
        PacketBuffer packetbuffer = new PacketBuffer(16005);
        packetbuffer.writeInt(id);
        if (!MsgHandler.sendAndWait(packetbuffer)) {
            return null;
        }
        packetbuffer = MsgHandler.getPending();
        if (packetbuffer == null) {
            return null;
        }
        int i = packetbuffer.readInt();
        String s = packetbuffer.readString();
        byte count = packetbuffer.readByte();
        Logger.log((new StringBuffer()).append("InfoData.doBrowseGameHelpList() num = ").append(count).append(",id=").append(id).append(",prepageID=").append(i).toString());
        Vector vector = new Vector();
        for (int j = 0; j < count; j++) {
            InfoData gamehelpinfo = readHelpInfo(packetbuffer);
            vector.addElement(gamehelpinfo);
            Logger.log((new StringBuffer()).append("================").append(j).append(": =================").toString());
            Logger.log((new StringBuffer()).append("").append(gamehelpinfo.toString()).toString());
        }

        Object result[] = {vector, new Integer(i), s};
        return result;
    }

    /**
     * Returns an empty string instead of failing when no page is loaded or i is outside names;
     * getRankStr follows the same rule for rankStrs.
     */
    public final String getName(int i) {
        if (names == null) {
            return "";
        }
        if (Logger.isOutOfRange(i, names)) {
            return "";
        } else {
            return names[i];
        }
    }

    public final String getRankStr(int i) {
        if (rankStrs == null) {
            return "";
        }
        if (Logger.isOutOfRange(i, rankStrs)) {
            return "";
        } else {
            return rankStrs[i];
        }
    }

    /**
     * True when any bit of i is set in flags, e.g. flags 6 gives true for 2 and 4 but false for 1.
     */
    public final boolean hasFlag(int i) {
        if ((flags & i) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * subIndex is reset so that a sub-type chosen under the previous type is not sent with the new
     * one.
     */
    public final void setType(byte index) {
        selectedIndex = index;
        subIndex = 0;
    }

    /**
     * Sends request 13541 and builds a new root from the listed rank types, with the first type
     * selected. A count of zero or less shows a warning and returns null.
     */
    public static InfoData fetchRankList() {
        Logger.log("InfoData.doGetRankList() !!!");
        PacketBuffer packetbuffer = new PacketBuffer(13541);
        if (!MsgHandler.sendAndWait(packetbuffer)) {
            return null;
        }
        packetbuffer = MsgHandler.getPending();
        if (packetbuffer == null) {
            return null;
        }
        byte count = packetbuffer.readByte();
        if (count <= 0) {
            UiHandler.openWarningDialog("B\u1EA3ng x\u1EBFp h\u1EA1ng t\u1EA1m \u0111\u00F3ng!");
            return null;
        }
        InfoData gameranktype = new InfoData();
        gameranktype.rankTypes = new Vector();
        for (int i = 0; i < count; i++) {
            InfoData gameranktype1 = readRankType(packetbuffer);
            gameranktype.rankTypes.addElement(gameranktype1);
        }

        gameranktype.setType((byte) 0);
        return gameranktype;
    }

    /**
     * Loads page j, with i entries per page, of the selected type and sub-type; i is narrowed to a
     * byte and j to a short before sending. The response's names and actors replace those stored
     * on infodata, and the result is {listItems, Integer total}.
     */
    public static Object[] fetchRankInfo(InfoData infodata, int i, int j) {
        if (infodata == null) {
            Logger.log("InfoData.doViewRankInfo() infoData == null???");
            return null;
        }
        byte typeId = infodata.getRankTypeId(infodata.selectedIndex);
        byte subIndex = infodata.subIndex;
        InfoData gameranktype = infodata.getRankType(infodata.selectedIndex);
        byte subTypeId;
        // -1 is sent as the sub-type when the type has none or subIndex is out of range.
        if (gameranktype.subIds == null || gameranktype.subIds.length <= 0) {
            subTypeId = -1;
        } else if (Logger.isOutOfRange(subIndex, gameranktype.subIds)) {
            subTypeId = -1;
        } else {
            subTypeId = gameranktype.subIds[subIndex];
        }
        PacketBuffer packetbuffer = new PacketBuffer(13542);
        packetbuffer.writeByte(typeId);
        packetbuffer.writeByte(subTypeId);
        packetbuffer.writeByte((byte) i);
        packetbuffer.writeShort((short) j);
        Logger.log((new StringBuffer()).append("InfoData.doViewRankInfo() typeID=").append(typeId).append(" subTypeID=").append(subTypeId).append(" pageSize=").append(i).append(" pageNum=").append(j).toString());
        if (!MsgHandler.sendAndWait(packetbuffer)) {
            return null;
        }
        packetbuffer = MsgHandler.getPending();
        if (packetbuffer == null) {
            return null;
        }
        int allSize = packetbuffer.readShort();
        // A negative total ends the call with null and leaves the stored names and page unchanged.
        if (allSize < 0) {
            return null;
        }
        byte nameCount = packetbuffer.readByte();
        infodata.names = new String[nameCount];
        for (int l = 0; l < nameCount; l++) {
            infodata.names[l] = packetbuffer.readString();
        }

        byte size = packetbuffer.readByte();
        Logger.log((new StringBuffer()).append("InfoData.doViewRankInfo() allSize=").append(allSize).append(" size=").append(size).toString());
        infodata.listItems = new Vector();
        for (int i1 = 0; i1 < size; i1++) {
            InfoData gameranktype1 = readActor(packetbuffer);
            infodata.listItems.addElement(gameranktype1);
        }

        Object result[] = {infodata.listItems, new Integer(allSize)};
        return result;
    }

    /**
     * Rank type layout: type byte, name string, byte count, then that many id/name pairs.
     */
    private static InfoData readRankType(PacketBuffer packetbuffer) {
        InfoData gameranktype = new InfoData();
        gameranktype.type = packetbuffer.readByte();
        gameranktype.content = packetbuffer.readString();
        System.out.print((new StringBuffer()).append("rankType: type=").append(gameranktype.type).append(" content=").append(gameranktype.content).toString());
        byte count = packetbuffer.readByte();
        gameranktype.subIds = new byte[count];
        gameranktype.subNames = new String[count];
        for (int i = 0; i < count; i++) {
            gameranktype.subIds[i] = packetbuffer.readByte();
            gameranktype.subNames[i] = packetbuffer.readString();
            System.out.print((new StringBuffer()).append(" subID=").append(gameranktype.subIds[i]).append(" subName=").append(gameranktype.subNames[i]).toString());
        }

        System.out.println();
        return gameranktype;
    }

    /**
     * Actor layout: int id, name, flag byte, a short that is read and discarded, a byte count of
     * rank strings, those strings, and then one extra byte only when flag bit 2 or 4 is set.
     */
    private static InfoData readActor(PacketBuffer packetbuffer) {
        InfoData gameranktype = new InfoData();
        gameranktype.actorId = packetbuffer.readInt();
        gameranktype.actorName = packetbuffer.readString();
        gameranktype.flags = packetbuffer.readByte();
        packetbuffer.readShort();
        System.out.print((new StringBuffer()).append("InfoData.fromRandDataBytes() actorName=").append(gameranktype.actorName).toString());
        byte count = packetbuffer.readByte();
        gameranktype.rankStrs = new String[count];
        for (int i = 0; i < count; i++) {
            gameranktype.rankStrs[i] = packetbuffer.readString();
            System.out.print((new StringBuffer()).append(" rankStr=").append(gameranktype.rankStrs[i]).toString());
        }

        if (gameranktype.hasFlag(2) || gameranktype.hasFlag(4)) {
            gameranktype.extraValue = packetbuffer.readByte();
        }
        System.out.println();
        return gameranktype;
    }

    /**
     * Opens a menu listing every rank type by name, with the type ids as item values and action
     * code 35. On touch screens the menu is at least as wide as the widget and its y is
     * GameCanvas.centerY; otherwise y stays -1. With a widget, the menu is moved under it,
     * starting 5 pixels above the widget's bottom edge.
     */
    public static void showRankSelect(UiHandler uiHandler, InfoData infodata, GWidget gwidget) {
        if (infodata == null) {
            Logger.log("InfoData.doRankSelectType() infoData == null???");
            return;
        }
        Vector vector = new Vector();
        Vector vector1 = new Vector();
        Vector vector2 = new Vector();
        for (int i = 0; i < infodata.rankTypes.size(); i++) {
            vector.addElement(infodata.getRankContent(i));
            vector1.addElement(new Integer(infodata.getRankTypeId(i)));
            vector2.addElement(new Integer(-1));
        }

        String items[] = Logger.toStringArray(vector);
        int j = TextFormat.maxWidth(items);
        int posY = -1;
        if (Config.touchScreen) {
            if (gwidget != null && j < gwidget.getViewWidth()) {
                j = gwidget.getViewWidth();
            }
            posY = GameCanvas.centerY;
        }
        UiHandler uihandler = UiHandler.createMenu(items, vector1, j, UIAction.getInstance(), (short) 35, uiHandler, posY);
        if (uihandler == null) {
            return;
        }
        Menu menu = uihandler.getRootWindow();
        if (menu == null) {
            return;
        }
        if (gwidget != null) {
            menu.setPosition(gwidget.getOffsetX(), gwidget.getOffsetY() + gwidget.getViewHeight() - 5);
        }
    }

    /**
     * Works like showRankSelect but for the selected type's sub-types: item values are subIds, the
     * action code is 36, the width is the longest name plus 20 pixels, and a warning is shown
     * instead when the type has no sub-types.
     */
    public static void showRankSubSelect(UiHandler uiHandler, InfoData infodata, GWidget gwidget) {
        if (infodata == null) {
            return;
        }
        InfoData gameranktype = infodata.getRankType(infodata.selectedIndex);
        if (gameranktype.subIds == null || gameranktype.subIds.length <= 0) {
            UiHandler.openWarningDialog("B\u1EA3ng x\u1EBFp h\u1EA1ng n\u00E0y kh\u00F4ng c\u00F3 lo\u1EA1i h\u00ECnh \u0111\u1EC3 ch\u1ECDn!");
            return;
        }
        Vector vector = new Vector();
        Vector vector1 = new Vector();
        Vector vector2 = new Vector();
        for (int i = 0; i < gameranktype.subIds.length; i++) {
            vector.addElement(gameranktype.subNames[i]);
            vector1.addElement(new Integer(gameranktype.subIds[i]));
            vector2.addElement(new Integer(-1));
        }

        String items[] = Logger.toStringArray(vector);
        int j = TextFormat.maxWidth(items) + 20;
        int posY = -1;
        if (Config.touchScreen) {
            if (gwidget != null && j < gwidget.getViewWidth()) {
                j = gwidget.getViewWidth();
            }
            posY = GameCanvas.centerY;
        }
        UiHandler uihandler = UiHandler.createMenu(items, vector1, j, UIAction.getInstance(), (short) 36, uiHandler, posY);
        if (uihandler == null) {
            return;
        }
        Menu menu = uihandler.getRootWindow();
        if (menu == null) {
            return;
        }
        if (gwidget != null) {
            menu.setPosition(gwidget.getOffsetX(), gwidget.getOffsetY() + gwidget.getViewHeight() - 5);
        }
    }

    /**
     * Null when there are no rank types or i is out of range; getRankContent and getRankTypeId
     * turn that into a fallback text and -1.
     */
    public final InfoData getRankType(int i) {
        if (rankTypes == null || rankTypes.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(i, rankTypes)) {
            return null;
        } else {
            return (InfoData) rankTypes.elementAt(i);
        }
    }

    public final String getRankContent(int i) {
        InfoData gameranktype = getRankType(i);
        if (gameranktype != null) {
            return gameranktype.content;
        } else {
            return "Kh\u00F4ng";
        }
    }

    public final byte getRankTypeId(int i) {
        InfoData gameranktype = getRankType(i);
        if (gameranktype != null) {
            return gameranktype.type;
        } else {
            return -1;
        }
    }

    /**
     * Null when no page is loaded or i is outside the current page.
     */
    public final InfoData getListItem(int i) {
        if (listItems == null || listItems.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(i, listItems)) {
            return null;
        } else {
            return (InfoData) listItems.elementAt(i);
        }
    }

    /**
     * Only the help entry fields are printed; fetchHelpList logs each entry with this.
     */
    public final String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append((new StringBuffer()).append("id:").append(id).append(" \n").toString());
        stringbuffer.append((new StringBuffer()).append("type:").append(type).append(" \n").toString());
        stringbuffer.append((new StringBuffer()).append("menu:").append(menu).append(" \n").toString());
        stringbuffer.append((new StringBuffer()).append("content:").append(content).append(" \n").toString());
        return stringbuffer.toString();
    }
}
