package unnamed;

import java.util.Vector;

public final class GameItem {
	private int flags;
    public int left;
    public int right;
    public int level;
    public String name;
    public String title;
    public String note;
    public String extra;
    public byte kind;
    public long stamp;
    private Object owner;
    private Vector items;

    public final void setFlag(boolean on, int bit) {
        flags = Logger.setBits(on, 1, flags);
    }

    public final boolean hasFlag(int bit) {
        return Logger.testBits(1, flags);
    }
    
    public final int getFlags() {
        return flags;
    }

    public static GameItem fromRange(int left, int right, int level, String name, int flags) {
        GameItem item = new GameItem();
        item.left = left;
        item.right = right;
        item.level = level;
        item.flags = flags;
        item.name = name;
        return item;
    }

    public static GameItem fromEntry(int left, String name, String title, int flags, byte kind) {
        GameItem item = new GameItem();
        item.left = left;
        item.name = name;
        item.title = title;
        item.flags = flags;
        item.kind = kind;
        return item;
    }

    public static GameItem fromFull(int left, int right, byte kind, long stamp, String name, String title, String note, String extra) {
        GameItem item = new GameItem();
        item.left = left;
        item.right = right;
        item.kind = kind;
        item.stamp = stamp;
        item.name = name;
        item.title = title;
        item.note = note;
        item.extra = extra;
        return item;
    }

    /**
     * Reads fields in wire order: kind byte, two shorts, mission bytes, then a count byte and that
     * many int/string pairs. The strings are joined with ';', e.g. "a;b". With a count of 0, items
     * stays empty and name stays "".
     */
    public static GameItem readFull(PacketBuffer packet) {
        GameItem item = new GameItem();
        item.kind = packet.readByte();
        item.left = packet.readShort();
        item.right = packet.readShort();
        item.owner = Mission.fromBytes(packet.readBytes());
        item.items = new Vector();
        int count = packet.readByte();
        String name = "";
        for (int i = 0; i < count; i++) {
            item.items.addElement(new Integer(packet.readInt()));
            name = name + packet.readString() + ";";
            // Trimming on the last pass removes the trailing ';'. A string that itself holds ';'
            // cannot be split back out.
            if (i == count - 1) {
                name = name.substring(0, name.length() - 1);
            }
        }
        item.name = name;
        return item;
    }

    /**
     * Here the count byte comes first and is also kept in left, and the names come before kind,
     * right and the mission. Each reader therefore fits only its own message layout.
     */
    public static GameItem readLogged(PacketBuffer packet) {
        GameItem item = new GameItem();
		int count = packet.readByte(); 
        item.left = count;
        String lines = "";
        for (int i = 0; i < count; i++) {
			lines += packet.readString();
			lines += ";";
			if(i==count-1) lines = lines.substring(0,lines.length()-1);
        }
        item.name = lines;
        item.kind = packet.readByte();
        item.right = packet.readShort();
        item.owner = Mission.fromBytes(packet.readBytes());
        Logger.log("ObjectData.fromCountryAllMissionBytes() left=" + item.left + " right=" + item.right + " name=" + item.getOwner().title);
        return item;
    }
	
	/**
	 * The count is a short here, so up to 32767 names, and the names come after the mission bytes.
	 */
	public static GameItem readShortList(PacketBuffer packet) {
        GameItem item = new GameItem();
		int count = packet.readShort();
        item.left = count;
        item.kind = packet.readByte();
        item.right = packet.readShort();
        item.owner = Mission.fromBytes(packet.readBytes());
        String lines = "";
        for (int i = 0; i < count; i++) {
			lines += packet.readString();
			lines += ";";
			if(i==count-1) lines = lines.substring(0,lines.length()-1);
        }
        item.name = lines;
        return item;
    }

    public final void setOwner(Mission owner) {
        this.owner = owner;
    }

    /**
     * owner is held as Object, and anything that is not a Mission gives null, so callers must
     * check.
     */
    public final Mission getOwner() {
        return this.owner != null && this.owner instanceof Mission ? (Mission) this.owner : null;
    }

    /**
     * A right of zero or less means no cap. Otherwise the text is left/right, e.g. 3/10.
     */
    public final String describeLimit() {
        return this.right <= 0 ? "Không giới hạn" : (new StringBuffer()).append(this.left).append("/").append(this.right).toString();
    }

    /**
     * Requires a non-null owner. An empty name falls back to a fixed catch-all label.
     */
    public final String describeTrustee() {
        StringBuffer buf = new StringBuffer();
        buf.append((new StringBuffer()).append(this.getOwner().getDetailText(false)).append("\n").toString());
        String trustee = Logger.isEmpty(this.name) ? "Mọi người" : this.name;
        buf.append(TextFormat.format("Thành viên ủy thác: %U", trustee));
        return buf.toString();
    }
}
