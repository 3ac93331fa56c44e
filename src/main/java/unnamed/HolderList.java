/*
 * Holds a list of entries decoded from a packet, together with level, rank and flag bytes, and
 * answers queries over those entries. read fills the list with one Player3 per record. The query
 * methods cast the elements to Entity, and most of them skip null elements and return a default
 * (-1, 0, false or a fallback name) when the list is null or empty. addMenuOptions is a separate
 * static helper that fills parallel label and id vectors for two menu modes.
 */
package unnamed;

import java.util.Vector;

public final class HolderList {
    private Vector entries;
    public byte level;
    public Entity holder;
    public byte rank;
    public byte flag;

    public final void toggleFlag(int bit, boolean mode) {
        // Logger.setFlag sets or clears the given bit depending on mode. The result is cast back
        // to byte, so only the low 8 bits are kept.
        flag = (byte) Logger.setFlag(mode, bit, flag);
    }

    public static HolderList read(PacketBuffer in) {
        HolderList list = new HolderList();
        list.entries = new Vector();
        // The count is read before level, and each field is read in the exact order of the packet
        // layout. A zero or negative count leaves the list empty.
        int count = in.readByte();
        list.level = in.readByte();
        for (int i = 0; i < count; i++) {
            Player3 p = new Player3();
            p.setId(in.readInt());
            p.setName(in.readString());
            p.setLevel(in.readByte());
            p.setJob(in.readByte());
            p.setStat1(in.readInt());
            p.setStat2(in.readInt());
            p.setStat3(in.readInt());
            p.extraA = in.readInt();
            p.extraB = in.readInt();
            list.entries.addElement(p);
        }
        return list;
    }

    public final void ensureHolders() {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        
        for (int i = 0; i < entries.size(); i++) {
            Entity h = (Entity) entries.elementAt(i);
            if (h == null) {
                continue;
            }
            if (h.getSprite() == null) {
                // Only entries that have no sprite get a new one, so calling this again leaves
                // existing sprites in place.
                h.setSprite(h.createSprite(false));
            }
        }
    }

    public final Entity[] getHolders() {
        // There is no null check on entries here, so read must have filled the list first. Null
        // elements are copied into the array as null.
        Entity[] arr = new Entity[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            arr[i] = (Entity) entries.elementAt(i);
        }
        return arr;
    }

    public final boolean containsPlayer() {
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            Entity h = (Entity) entries.elementAt(i);

            if (h == null) {
                continue;
            }
            // Each entry's id is compared against GameWorld.getPlayerLevel(), and the method
            // returns true on the first match.
            if (h.getId() == GameWorld.getPlayerLevel()) {
                return true;
            }
        }
        return false;
    }

    public final int getFirstId() {
        if (entries == null || entries.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < entries.size(); i++) {
            Entity h = (Entity) entries.elementAt(i);

            if (h == null) {
                continue;
            }
            // Returns the id of the first non-null entry, skipping any leading nulls.
            // getFirstName, by contrast, looks only at index 0.
            return h.getId();
        }
        return -1;
    }

    public final String getFirstName() {
        Entity h;
         
        h = null;
        if (entries != null && !entries.isEmpty()) {
            h = (Entity) entries.elementAt(0);
        }
        // If element 0 is null, the fallback string is returned even when later entries are
        // non-null.
        return h != null ? h.getName() : "(Chưa biết)";
    }

    public final int countValid() {
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.elementAt(i) == null) {
                continue;
            }
            count++;
        }
        return count;
    }

    public static void addMenuOptions(HolderList list, Vector labels, Vector ids, int mode, boolean append) {
        if (list == null) {
            return;
        }
        boolean ok = CountryWar.isValidWarLevel(GameWorld.currentPlayer);

        // Only modes 13111 and 13112 add items; any other mode adds nothing. The war-level check
        // then chooses between the three-item set and the placeholder-plus-one set.
        if (mode == 13111) {
            if (ok) {
                Logger.addMenuItem(labels, Strings.get(154), ids, 30062);
                Logger.addMenuItem(labels, Strings.get(156), ids, 30064);
                Logger.addMenuItem(labels, Strings.get(79), ids, 30051);
            } else {
                // A null label paired with id -1 acts as a placeholder row; it stays in the
                // vectors unless append is true.
                Logger.addMenuItem(labels, null, ids, -1);
                Logger.addMenuItem(labels, Strings.get(79), ids, 30051);
            }
        } else if (mode == 13112) {
            if (ok) {
                Logger.addMenuItem(labels, Strings.get(155), ids, 30063);
                Logger.addMenuItem(labels, Strings.get(156), ids, 30064);
                Logger.addMenuItem(labels, Strings.get(79), ids, 30051);
            } else {
                Logger.addMenuItem(labels, null, ids, -1);
                Logger.addMenuItem(labels, Strings.get(79), ids, 30051);
            }
        }
        // When append is true, every null label is removed together with the id at the same index,
        // including nulls that were in the vectors before this call. Walking from the end keeps
        // the remaining indices valid during removal.
        if (append) {
            for (int i = labels.size() - 1; i >= 0; i--) {
                if (labels.elementAt(i) == null) {
                    labels.removeElementAt(i);
                    ids.removeElementAt(i);
                }
            }
        }
    }
}
