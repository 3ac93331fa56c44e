/*
 * Builds an activity entry from a server packet and shows it, with any poll options as a selection
 * menu, on the screen's paged list. readFrom is the only code that fills the fields from the wire.
 * hasMap and hasShop test the parsed ids, and showPoll uses the option arrays and poll text that
 * readFrom left behind, so it expects an instance produced by readFrom.
 */
package unnamed;

import java.util.Vector;

public final class Activity {

    public int id;
    public String dateInfo = "";
    public String title = "";
    public String detailInfo = "";
    private int mapId;
    private byte gx;
    private byte gy;
    private byte reqLevel;
    public int shopId;
    /**
     * Parallel to optionTexts: entry i holds the byte read for option i, and showPoll passes it as
     * the menu value of that option.
     */
    public int[] optionVotes;
    private String[] optionTexts;
    private String pollResult;
    private boolean hasPoll;

    /**
     * Fields are read in the fixed order the packet carries them, and skipping or reordering a
     * read misaligns everything after it, down to shopId. The poll flag is read only when at least
     * one option exists, and pollResult only when that flag is true, so with zero options the
     * option count is followed directly by shopId.
     */
    public static Activity readFrom(PacketBuffer packet) {
        Activity activity = new Activity();
        activity.id = packet.readInt();
        activity.dateInfo = packet.readString();
        activity.title = packet.readString();
        activity.detailInfo = packet.readString();
        activity.mapId = packet.readShort();
        activity.gx = packet.readByte();
        activity.gy = packet.readByte();
        activity.reqLevel = packet.readByte();
        int pollNum = packet.readByte();
        activity.optionVotes = new int[pollNum];
        activity.optionTexts = new String[pollNum];

        for(int i = 0; i < pollNum; ++i) {
            activity.optionVotes[i] = packet.readByte();
            activity.optionTexts[i] = packet.readString();
            Logger.log((Object)("投票选项: " + activity.optionVotes[i] + "," + activity.optionTexts[i]));
        }

        if (pollNum > 0) {
            activity.hasPoll = packet.readBoolean();
            Logger.log((Object)("==pollNum== " + pollNum + "=====activity.isHaspoll=== " + activity.hasPoll));
            if (activity.hasPoll) {
                activity.pollResult = packet.readString();
                Logger.log((Object)("=====activity.pollResult=== " + activity.pollResult));
            }
        }

        activity.shopId = packet.readInt();
        return activity;
    }

    /**
     * mapId comes from a signed short, so zero or a negative value counts as no map.
     */
    public final boolean hasMap() {
        return this.mapId > 0;
    }

    public final boolean hasShop() {
        return this.shopId > 0;
    }

    /**
     * Returns without effect when either argument or the screen's paged list is null.
     */
    public static void showPoll(Activity activity, UiHandler screen) {
        if (screen != null && activity != null) {
            PagedList panel;
            if ((panel = screen.getPagedList()) == null) {
                return;
            }

            // The page is set before the option check, so an activity without options is still
            // shown but gets no menu.
            panel.setPageActivity(activity);
            if (activity.optionVotes.length < 1) {
                return;
            }

            String text = activity.detailInfo;
            if (activity.hasPoll) {
                text = text + "\n" + activity.pollResult;
            }

            Vector texts = new Vector();
            Vector values = new Vector();

            for(int i = 0; i < activity.optionVotes.length; ++i) {
                texts.addElement(activity.optionTexts[i]);
                values.addElement(new Integer(activity.optionVotes[i]));
            }

            // Both lists go through Logger.addMenuItem with Strings.get(4) and the value -1 before
            // becoming the menu, and texts and values stay index-aligned for createNamedMenu.
            Logger.addMenuItem(texts, Strings.get(4), values, -1);
            UiHandler.createNamedMenu(text, Logger.toStringArray(texts), values, UIAction.getInstance(), (byte)41, screen);
        }
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:" + this.id + " \n");
        buffer.append("dateInfo:" + this.dateInfo + " \n");
        buffer.append("title:" + this.title + " \n");
        buffer.append("detailInfo:" + this.detailInfo + " \n");
        buffer.append("mapID:" + this.mapId + " \n");
        buffer.append("gx:" + this.gx + " \n");
        buffer.append("gy:" + this.gy + " \n");
        buffer.append("reqLevel:" + this.reqLevel + " \n");
        buffer.append("shopID:" + this.shopId + " \n");
        return buffer.toString();
    }
}
