/*
 * Requests a page of pet entries from the server for a chosen job filter, and lets the user pick
 * that filter from a menu. fetchPetRaiders sends the query type, page number and the job code for
 * jobIndex, then blocks until the reply arrives. On success it replaces pet.entries with one
 * wrapper per record, each holding a decoded Pet. jobSlots maps menu positions to job codes;
 * getJobNames and selectJob build their lists from it in the same order, so each menu position
 * lines up with its code.
 */
package unnamed;

import java.util.Vector;

public final class PetRaiders {
    public Vector entries;
    public Pet detail;
    public byte jobIndex;
    /**
     * Index 0 holds -1, which getJobNames shows as the catch-all label; indices 1 to 3 hold job
     * codes.
     */
    private byte[] jobSlots = new byte[]{-1, 7, 8, 9};

    public static Object[] fetchPetRaiders(PetRaiders pet, int queryType, int pageNum) {
        PacketBuffer out = new PacketBuffer(16009);
        out.writeShort((short) queryType);
        out.writeInt(pageNum);
        out.writeByte(pet.jobCodeAt(pet.jobIndex));
        Logger.log((new StringBuffer()).append("Raiders.doPetRaidersGetData pageNum =  ").append(pageNum).append(" ,petraiders.petJobIndex= ").append(pet.jobCodeAt(pet.jobIndex)).toString());
        // Returns null when the send-and-wait fails, when no reply is pending, or when the server
        // reports an error.
        if (!MsgHandler.sendAndWait(out)) {
            return null;
        }
        PacketBuffer inp = MsgHandler.getPending();
        if (inp == null) {
            return null;
        }
        int total = inp.readInt();
        Logger.log((new StringBuffer()).append("Raiders.doPetRaidersGetData allsize =  ").append(total).toString());
        // A negative total signals an error. The reply then carries a message, which is shown in a
        // warning dialog instead of reading entries.
        if (total < 0) {
            UiHandler.openWarningDialog(inp.readString());
            return null;
        }
        int size = inp.readByte();
        Logger.log((new StringBuffer()).append("Raiders.doPetRaidersGetData size =  ").append(size).toString());
        pet.entries = new Vector();
        for (int i = 0; i < size; i++) {
            PetRaiders r = new PetRaiders();
            // Each record is a pet followed by a string. The string is always read so the buffer
            // stays aligned, but it is stored as the pet's message only when the pet decoded as
            // non-null.
            r.detail = Pet.readNewPet(inp, (Player3) null);
            String name = inp.readString();
            if (r.detail != null) {
                r.detail.message = name;
            }
            pet.entries.addElement(r);
        }
        // Returns {entries Vector, total as an Integer}. total is the overall count, while size
        // covers only this page.
        return new Object[]{
            pet.entries, new Integer(total)
        };
    }

    public final Vector getJobNames() {
        Vector v = new Vector();
        for (int i = 0; i < jobSlots.length; i++) {
            byte cls = jobCodeAt(i);
            if (cls < 0) {
                v.addElement("Tất cả");
            } else {
                v.addElement(ItemUtil.getJobName(cls));
            }
        }
        return v;
    }

    private byte jobCodeAt(int i) {
        // When Logger.isOutOfRange reports that i is outside jobSlots, -1 is returned, the same
        // code as the catch-all slot.
        return Logger.isOutOfRange(i, jobSlots) ? -1 : jobSlots[i];
    }

    public static void selectJob(UiHandler handler, PetRaiders pet, GWidget anchor) {
        if (pet == null) {
            Logger.log("Raiders.doPetRaidersSelectJob() raiders ==null !!!!");
            return;
        }
        Vector labels = pet.getJobNames();
        Vector ids = new Vector();
        Vector checked = new Vector();
        String[] items = Logger.toStringArray(labels);
        for (int i = 0; i < pet.jobSlots.length; i++) {
            ids.addElement(new Integer(pet.jobSlots[i]));
            checked.addElement(new Integer(-1));
        }
        int width = TextFormat.maxWidth(items);
        int y = -1;
        if (Config.touchScreen) {
            // On touch screens, a wider anchor stretches the menu. For example, with an anchor 300
            // wide and text 120 wide, width becomes 220, and 260 after the 40-pixel padding added
            // below.
            if (anchor != null && width < anchor.getViewWidth()) {
                width = anchor.getViewWidth() - 80;
            }
            y = GameCanvas.centerY;
        }
        UiHandler dialog = UiHandler.createMenu(items, labels, width + 40, UIAction.getInstance(), (short) 50, handler, y);
        if (dialog != null) {
            Menu menu = dialog.getRootWindow();
            if (menu != null && anchor != null) {
                // Places the menu just below the anchor, overlapping it by 5 pixels.
                menu.setPosition(anchor.getOffsetX(), anchor.getOffsetY() + anchor.getViewHeight() - 5);
            }
        }
    }
}
