/*
 * Models the server list as a two-level tree: area entries (type 0) that hold line entries (type
 * 1), each line pointing back to its area. Entries are built from reply packets by readArea and
 * readLine and joined by addLine. The chosen area and line are kept in static fields. setSelected
 * writes them, writeSelection and readSelection store and restore them, and findSelectedServer
 * looks the line up again in the static servers list. setAddress splits a line's socket URL into
 * host and port for connecting.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ServerInfo {
    public short id;
    public String name;
    public byte actorCount;
    public byte state;
    public String stateName;
    public boolean hot;
    public String alias;
    public long extra;
    /**
     * Child lines of an area; it stays an empty vector for a line.
     */
    Vector lines;
    public String sockUrl;
    public String wapSocketUrl;
    public String httpUrl;
    // host and port of sockUrl, split by setAddress; MsgHandler.connect takes them apart
    public String host = "";
    public int port;
    // set on an area whose lines may be entered only after a verification code is given
    public boolean requiresCode;
    public byte status;
    // 0 = area, 1 = line
    private byte type;
    /**
     * Owning area of a line, assigned only by addLine.
     */
    private ServerInfo parent;
    /**
     * The selection statics start at -1 and empty names, meaning nothing is selected.
     */
    private static short selectedAreaId = -1;
    private static String selectedAreaName = "";
    public static short selectedServerId = -1;
    private static String selectedServerName = "";
    public static Vector servers;

    public static String getSelectedAreaTitle() {
        if (Logger.isEmpty(ServerInfo.selectedAreaName)) {
            return "--";
        }
        return new StringBuffer().append("【").append(ServerInfo.selectedAreaName).append("】").toString();
    }

    /**
     * Finds the area whose id matches the stored area id, then the line inside it with the stored
     * line id; returns null when either id has no match.
     */
    public static ServerInfo findSelectedServer() {
        if (ServerInfo.servers == null) {
            return null;
        }
        for (int s = 0; s < ServerInfo.servers.size(); ++s) {
            final ServerInfo sr = (ServerInfo) ServerInfo.servers.elementAt(s);
            if (sr != null && sr.id == ServerInfo.selectedAreaId && sr.lines != null) {
                for (int ss = 0; ss < sr.lines.size(); ++ss) {
                    final ServerInfo sr2 = (ServerInfo) sr.lines.elementAt(ss);
                    if (sr2 != null && sr2.id == ServerInfo.selectedServerId) {
                        return sr2;
                    }
                }
            }
        }
        return null;
    }

    public final Vector getLines() {
        return this.lines;
    }

    /**
     * True for an area with zero or one line, so a single-line area is treated as having no choice
     * to offer.
     */
    public final boolean isLeaf() {
        return this.lines == null || this.lines.size() <= 1;
    }

    /**
     * An area returns itself; a line returns its parent, which is null until addLine has run.
     */
    public final ServerInfo getArea() {
        if (this.type == 0) {
            return this;
        }
        return this.parent;
    }

    /**
     * Only line entries are accepted, and the line needs a parent from addLine because the area id
     * and name are taken from it.
     */
    public static void setSelected(final ServerInfo serverInfo) {
        if (serverInfo == null || serverInfo.type != 1) {
            return;
        }
        ServerInfo.selectedAreaId = serverInfo.parent.id;
        ServerInfo.selectedAreaName = serverInfo.parent.name;
        ServerInfo.selectedServerId = serverInfo.id;
        ServerInfo.selectedServerName = serverInfo.name;
    }

    /**
     * The field order here must match readSelection exactly, or a restored selection mixes up ids
     * and names.
     */
    public static void writeSelection(final DataOutputStream dos) throws IOException {
        dos.writeShort(ServerInfo.selectedAreaId);
        dos.writeUTF(ServerInfo.selectedAreaName);
        dos.writeShort(ServerInfo.selectedServerId);
        dos.writeUTF(ServerInfo.selectedServerName);
    }

    public static void readSelection(final DataInputStream dis) throws IOException {
        ServerInfo.selectedAreaId = dis.readShort();
        ServerInfo.selectedAreaName = dis.readUTF();
        ServerInfo.selectedServerId = dis.readShort();
        ServerInfo.selectedServerName = dis.readUTF();
    }

    private ServerInfo() {
        this.status = 0;
        this.type = 0;
        this.id = -1;
        this.name = "";
        this.state = 0;
        this.stateName = "";
        this.hot = false;
        this.alias = "";
        this.lines = new Vector();
        this.sockUrl = "";
        this.wapSocketUrl = "";
        this.httpUrl = "";
    }

    /**
     * The type is set to 0 with the other defaults, then overwritten with the argument.
     */
    private ServerInfo(final byte type) {
        this.status = 0;
        this.type = 0;
        this.id = -1;
        this.name = "";
        this.state = 0;
        this.stateName = "";
        this.hot = false;
        this.alias = "";
        this.lines = new Vector();
        this.sockUrl = "";
        this.wapSocketUrl = "";
        this.httpUrl = "";
        this.type = type;
    }

    public static ServerInfo newArea() {
        return new ServerInfo((byte) 0);
    }

    public static ServerInfo newLine() {
        return new ServerInfo((byte) 1);
    }

    /**
     * Builds an area-type entry with no lines, used only to carry a direct HTTP and socket
     * address.
     */
    public static ServerInfo fromUrls(final String httpUrl, final String sockUrl) {
        final ServerInfo si = new ServerInfo((byte) 0);
        si.httpUrl = httpUrl;
        si.sockUrl = sockUrl;
        si.setAddress(sockUrl);
        return si;
    }

    /**
     * The packet must hold an area record followed by one line record; the line is attached to the
     * area, which is returned.
     */
    public static ServerInfo readAreaLine(final PacketBuffer pb) {
        final ServerInfo area = readArea(pb);
        final ServerInfo line = readLine(pb);
        area.addLine(line);
        return area;
    }

    /**
     * Reads area fields in the fixed packet order; the area's lines are not part of this record.
     */
    public static ServerInfo readArea(final PacketBuffer pb) {
        final ServerInfo si = newArea();
        si.id = pb.readShort();
        si.name = pb.readString();
        si.actorCount = pb.readByte();
        si.state = pb.readByte();
        si.stateName = pb.readString();
        si.alias = pb.readString();
        si.hot = pb.readBoolean();
        return si;
    }

    /**
     * Reads line fields in the fixed packet order and derives host and port from the socket URL
     * right after reading it.
     */
    public static ServerInfo readLine(final PacketBuffer pb) {
        final ServerInfo si = newLine();
        si.id = pb.readShort();
        si.name = pb.readString();
        si.sockUrl = pb.readString();
        si.setAddress(si.sockUrl);
        si.wapSocketUrl = pb.readString();
        si.httpUrl = pb.readString();
        si.state = pb.readByte();
        si.stateName = pb.readString();
        Logger.log("ServerInfo.fromLineBytes() httpUrl=" + si.httpUrl + " sockUrl=" + si.sockUrl);
        return si;
    }

    /**
     * Null lines and calls on a line entry are logged and ignored; otherwise the line's parent is
     * set before it is stored.
     */
    public final void addLine(final ServerInfo lineInfo) {
        if (lineInfo == null) {
            Logger.log("ServerInfo.addLine() lineInfo is null!!!!!");
            return;
        }
        if (this.type != 0) {
            Logger.error("ServerInfo.addLine() serverInfo is not type_area,can add lineInfo!!!!!!,type = " + this.type);
            return;
        }
        lineInfo.parent = this;
        this.lines.addElement(lineInfo);
    }

    /**
     * Splits a socket address, "socket://host:port" or "host:port", into host and port. An
     * address without a port leaves port 0, which MsgHandler.connect refuses.
     */
    private void setAddress(final String url) {
        this.host = "";
        this.port = 0;
        if (Logger.isEmpty(url)) {
            return;
        }
        String address = url;
        final int scheme = address.indexOf("://");
        if (scheme >= 0) {
            address = address.substring(scheme + 3);
        }
        final int slash = address.indexOf('/');
        if (slash >= 0) {
            address = address.substring(0, slash);
        }
        final int colon = address.lastIndexOf(':');
        if (colon < 0) {
            this.host = address;
            return;
        }
        this.host = address.substring(0, colon);
        this.port = Logger.parseInt(address.substring(colon + 1), 0);
    }

    /**
     * The selected area and line as one text, e.g. "【area】line"; "--" when nothing is selected.
     */
    public static String getName() {
        if (Logger.isEmpty(ServerInfo.selectedServerName)) {
            return getSelectedAreaTitle();
        }
        return getSelectedAreaTitle() + ServerInfo.selectedServerName;
    }

    /**
     * Never returns null; a missing state name gives an empty string.
     */
    public final String getStateName() {
        if (!Logger.isEmpty(this.stateName)) {
            return this.stateName;
        }
        return "";
    }

    /**
     * The alias in 【】 brackets, or an empty string when there is no alias.
     */
    public final String getTitle() {
        if (!Logger.isEmpty(this.alias)) {
            return new StringBuffer().append("【").append(this.alias).append("】").toString();
        }
        return "";
    }

    /**
     * Compares ids only, so an area and a line that share an id also match.
     */
    public final boolean isSameIdAs(final Object other) {
        return other != null && other instanceof ServerInfo && this.id == ((ServerInfo) other).id;
    }

    /**
     * Builds a menu whose first item is Strings.get(4) (linked with -1), followed by each non-null
     * line shown as "name (state)". The menu is sized to the widest text plus 20.
     */
    public final void showLines() {
        final Vector names = new Vector();
        final Vector linesV = new Vector();
        Logger.addMenuItem(names, Strings.get(4), linesV, -1);
        for (int v = 0; v < this.lines.size(); ++v) {
            final ServerInfo line = (ServerInfo) this.lines.elementAt(v);
            if (line != null) {
                names.addElement(new StringBuffer().append(line.name).append(" (").append(line.getStateName()).append(")").toString());
                linesV.addElement(line);
            }
        }
        final String[] menuNames = Logger.toStringArray(names);
        final int menuWidth = TextFormat.maxWidth(menuNames) + 20;
        UiHandler.createMenuWithDefault(menuNames, linesV, menuWidth, UIAction.getInstance(), (short) 49, null);
    }

    /**
     * An area prints its own fields and then each child whose type is not area; a line prints its
     * URLs; any other type prints the id with "_BUG".
     */
    @Override
    public final String toString() {
        final StringBuffer buf = new StringBuffer();
        if (this.type == 0) {
            buf.append("id=" + this.id);
            buf.append(",name=" + this.name + "(" + this.alias + ")");
            buf.append(",state=" + this.stateName + "(" + this.state + ")");
            buf.append(",actorCount=" + this.actorCount);
            buf.append("\n -->\n");
            for (int i = 0; i < this.lines.size(); ++i) {
                final ServerInfo line = (ServerInfo) this.lines.elementAt(i);
                if (line != null && line.type != 0) {
                    buf.append(line.toString());
                    buf.append("\n");
                }
            }
        } else if (this.type == 1) {
            buf.append("id=" + this.id);
            buf.append(",name=" + this.name + "(" + this.alias + ")");
            buf.append(",state=" + this.stateName + "(" + this.state + ")");
            buf.append(",sockUrl=" + this.sockUrl);
            buf.append(",wapSocketUrl=" + this.wapSocketUrl);
            buf.append(",httpUrl=" + this.httpUrl);
        } else {
            buf.append(new StringBuffer().append(this.id).append("_BUG").toString());
        }
        return buf.toString();
    }
}
