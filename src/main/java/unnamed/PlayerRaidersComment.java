/*
 * Sends a paged request for one actor's comment list, identified by a raid id and the actor's job
 * and id, and waits for the reply. From that reply it fills the caller's object with the header
 * text and a list of entries, each entry an instance of this class with publisher name, content,
 * id and publisher id. requestRaiders must run before getRaider, which only reads back the list
 * that the last request stored.
 */
package unnamed;

import java.util.Vector;

public final class PlayerRaidersComment {
    public int actorId;
    public byte actorJob;
    public String label;
    public String gmComment;
    private Vector raiders;
    private String raiderId;
    private int publishId;
    public String publishName;
    public String content;

    /**
     * Returns {list of entries, Integer total} or null when the input is null, the send fails, no
     * reply is pending, or the total is negative.
     */
    public static Object[] requestRaiders(final PlayerRaidersComment playerraiderscom, final int page, final int raidId) {
        if (playerraiderscom == null) {
            return null;
        }
        final PacketBuffer cmd = new PacketBuffer(16014);
        cmd.writeShort((short) page);
        cmd.writeInt(raidId);
        cmd.writeByte(playerraiderscom.actorJob);
        cmd.writeInt(playerraiderscom.actorId);
        Logger.log("PlayerRaidersComment.PlayerRaidersComment() playerraiderscom.actorjob =  " + playerraiderscom.actorJob + " ,playerraiderscom.actorid= " + playerraiderscom.actorId);
        if (!MsgHandler.sendAndWait(cmd)) {
            return null;
        }
        final PacketBuffer pb = MsgHandler.getPending();
        if (pb == null) {
            return null;
        }
        // A negative total marks an error reply, whose body is a message string shown to the user
        // in place of the list.
        final int allsize = pb.readInt();
        Logger.log("PlayerRaidersComment.PlayerRaidersComment() allsize =  " + allsize);
        if (allsize < 0) {
            final String errMsg = pb.readString();
            UiHandler.openWarningDialog(errMsg);
            return null;
        }
        playerraiderscom.gmComment = pb.readString();
        // Each call replaces the earlier list, so getRaider only sees the latest page.
        playerraiderscom.raiders = new Vector();
        // The count is a signed byte, so a value above 127 reads negative and the loop adds
        // nothing.
        final byte size = pb.readByte();
        Logger.log("PlayerRaidersComment.PlayerRaidersComment() size =  " + size + " ,playerraiderscom.gmcomment= " + playerraiderscom.gmComment);
        for (int i = 0; i < size; ++i) {
            final PacketBuffer pb2 = pb;
            PlayerRaidersComment rp;
            if (pb == null) {
                rp = null;
            } else {
                rp = new PlayerRaidersComment();
                // These four reads must keep this order to match the reply layout.
                rp.publishName = pb2.readString();
                rp.content = pb2.readString();
                rp.raiderId = pb2.readString();
                rp.publishId = pb2.readInt();
                Logger.log("Raiders.doPetRaidersGetData publishname=  " + rp.publishName + " ,con= " + rp.content + " ,id= " + rp.raiderId + " ,publishid= " + rp.publishId);
            }
            final PlayerRaidersComment raider = rp;
            if (rp != null) {
                final Vector raiders = playerraiderscom.raiders;
                final PlayerRaidersComment raider2 = raider;
                raiders.addElement(raider2);
            }
        }
        return new Object[]{playerraiderscom.raiders, new Integer(allsize)};
    }

    /**
     * Returns null when no list has been loaded, the list is empty, or the index fails
     * Logger.isOutOfRange.
     */
    public final PlayerRaidersComment getRaider(final int index) {
        if (this.raiders == null || this.raiders.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(index, this.raiders)) {
            return null;
        }
        return (PlayerRaidersComment) this.raiders.elementAt(index);
    }
}
