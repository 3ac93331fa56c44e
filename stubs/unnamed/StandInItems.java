package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the items it knows (a small catalog of
 * templates), the items a character holds, and how an item travels to the client (the layout
 * that GameItem.decode reads).
 */
final class StandInItems {

    /** What every copy of an item shares (GameItem's template fields). */
    static final class Template {
        final int id;
        final byte type;
        final String name;
        final String info;
        byte grade;
        int icon = 1;
        int price;
        byte reqLv = 1;
        int durMax;
        int maxStack = 1;
        /** Stat bonuses (power code, value), up to three. */
        int power1;
        int value1;
        int power2;
        int value2;
        int power3;
        int value3;
        int atkMin;
        int atkMax;
        int defStr;
        int defAgi;
        int defMag;

        Template(int id, int type, String name, String info) {
            this.id = id;
            this.type = (byte) type;
            this.name = name;
            this.info = info;
        }

        /** GameItem.getCategory: which part of the layout follows the common fields. */
        int category() {
            if (type == 32) {
                return 3;
            }
            if (type == 30) {
                return 6;
            }
            if (type == 25 || type == 29 || type == 33) {
                return 5;
            }
            if ((type >= 13 && type <= 24) || type == 34) {
                return 1;
            }
            if ((type >= 26 && type <= 28) || type == 31) {
                return 4;
            }
            return 2;
        }
    }

    /** One item held: its template, how many (GameItem.slot), its place (GameItem.subType). */
    static final class Stack {
        final Template template;
        int count;
        /** 0-29 worn, 30-89 the bag, 90-149 storage, 150-209 VIP storage (PlayerBag). */
        int position;
        int durability;

        Stack(Template template, int count, int position) {
            this.template = template;
            this.count = count;
            this.position = position;
            this.durability = template.durMax;
        }
    }

    static final int BAG_FIRST = 30;
    static final int BAG_END = 90;

    /** The catalog, by template id. */
    static final Map<Integer, Template> CATALOG = new LinkedHashMap<>();

    static {
        Template t = add(new Template(1001, 26, "Bình máu nhỏ", "Hồi một ít máu."));
        t.price = 10;
        t.maxStack = 99;
        t.power1 = 2;
        t.value1 = 30;
        t = add(new Template(1002, 26, "Bình phép nhỏ", "Hồi một ít phép."));
        t.price = 10;
        t.maxStack = 99;
        t = add(new Template(2001, 13, "Kiếm gỗ", "Kiếm tập luyện."));
        t.price = 50;
        t.durMax = 50;
        t.atkMin = 3;
        t.atkMax = 6;
        t = add(new Template(2101, 1, "Áo vải", "Áo mặc thường ngày."));
        t.price = 40;
        t.durMax = 50;
        t.defStr = 3;
        t = add(new Template(3001, 25, "Gỗ", "Nguyên liệu."));
        t.price = 2;
        t.maxStack = 99;
        t = add(new Template(2002, 13, "Kiếm sắt", "Kiếm của thợ rèn làng."));
        t.price = 200;
        t.durMax = 60;
        t.atkMin = 8;
        t.atkMax = 12;
        t = add(new Template(2201, 5, "Nón rơm", "Che nắng che mưa."));
        t.price = 30;
        t.durMax = 40;
        t.defStr = 2;
    }

    private StandInItems() {
    }

    static Template add(Template t) {
        CATALOG.put(t.id, t);
        return t;
    }

    /** The first free place of the bag, or -1 when it is full. */
    static int freeBagPosition(List<Stack> items) {
        for (int pos = BAG_FIRST; pos < BAG_END; pos++) {
            boolean taken = false;
            for (Stack s : items) {
                if (s.position == pos) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Puts count items of a template into the bag: onto a stack of it that has room, else into a
     * free place. Returns the stack that took them, or null when the bag is full.
     */
    static Stack give(List<Stack> items, int templateId, int count) {
        Template t = CATALOG.get(templateId);
        if (t == null) {
            throw new IllegalArgumentException("no item " + templateId);
        }
        for (Stack s : items) {
            if (s.template == t && s.position >= BAG_FIRST && s.position < BAG_END
                    && s.count + count <= t.maxStack) {
                s.count += count;
                return s;
            }
        }
        int pos = freeBagPosition(items);
        if (pos < 0) {
            return null;
        }
        Stack s = new Stack(t, count, pos);
        items.add(s);
        return s;
    }

    /** ITEMS: u8 count, then the items (MsgHandler.readRewardText, readEquipList). */
    static void writeItems(PacketBuffer r, List<Stack> stacks) {
        r.writeByte((byte) stacks.size());
        for (Stack s : stacks) {
            write(r, s);
        }
    }

    /** PUSH_ITEMS_ADDED: items put into a zone of the character's bag (2 the bag). */
    static void pushAdded(StandInConnection c, int zone, List<Stack> stacks) throws IOException {
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_ITEMS_ADDED);
        p.writeInt(zone);
        writeItems(p, stacks);
        c.send(p);
    }

    /** How many items of a template the bag holds. */
    static int count(List<Stack> items, int templateId) {
        int n = 0;
        for (Stack s : items) {
            if (s.template.id == templateId && s.position >= BAG_FIRST && s.position < BAG_END) {
                n += s.count;
            }
        }
        return n;
    }

    /** Takes count items of a template out of the bag; false (and nothing taken) when short. */
    static boolean take(List<Stack> items, int templateId, int count) {
        if (count(items, templateId) < count) {
            return false;
        }
        for (java.util.Iterator<Stack> it = items.iterator(); it.hasNext() && count > 0; ) {
            Stack s = it.next();
            if (s.template.id == templateId && s.position >= BAG_FIRST && s.position < BAG_END) {
                int n = Math.min(count, s.count);
                s.count -= n;
                count -= n;
                if (s.count == 0) {
                    it.remove();
                }
            }
        }
        return true;
    }

    /** The items a character was just given, as ITEMS carries them: the count given, not the
     *  stack it went onto (the client stacks them itself). */
    static Stack given(int templateId, int count) {
        return new Stack(CATALOG.get(templateId), count, 0);
    }

    /** PUSH_GOLD: the character's three moneys (11 gold, 12 leaf, 13 silver). */
    static void pushGold(StandInConnection c, StandInWorld.Character ch) throws IOException {
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_GOLD);
        p.writeInt(ch.gold);
        p.writeInt(ch.leaf);
        p.writeInt(ch.silver);
        c.send(p);
    }

    /** One item, field by field as GameItem.decodeBase and decodeDetail read it. */
    static void write(PacketBuffer r, Stack s) {
        r.writeShort((short) s.count);
        r.writeShort((short) s.durability);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeShort((short) s.position);
        r.writeByte((byte) 0);
        writeTemplate(r, s.template);
    }

    /** The template part of an item, as GameItem.decodeDetail reads it (a shop lists these). */
    static void writeTemplate(PacketBuffer r, Template t) {
        r.writeByte(t.type);
        int category = t.category();
        if (category == 3) {
            r.writeString(t.name);
            r.writeByte((byte) t.icon);
            r.writeString(t.info);
            r.writeByte(t.grade);
            r.writeByte((byte) 0);
            r.writeShort((short) t.icon);
            r.writeByte(t.reqLv);
            r.writeByte((byte) 0);
            return;
        }
        r.writeShort((short) t.id);
        r.writeString(t.name);
        r.writeByte((byte) t.icon);
        r.writeString(t.info);
        r.writeByte(t.grade);
        r.writeByte((byte) 0);
        r.writeByte((byte) t.maxStack);
        if (category == 1 || category == 2) {
            r.writeShort((short) t.icon);
            r.writeShort((short) 0);
            r.writeByte((byte) t.durMax);
            r.writeInt(t.price);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            r.writeByte(t.reqLv);
            for (int i = 0; i < 5; i++) {
                r.writeShort((short) 0);
            }
            r.writeShort((short) t.defStr);
            r.writeShort((short) t.defAgi);
            r.writeShort((short) t.defMag);
            r.writeByte((byte) t.power1);
            r.writeShort((short) t.value1);
            r.writeByte((byte) t.power2);
            r.writeShort((short) t.value2);
            r.writeByte((byte) t.power3);
            r.writeShort((short) t.value3);
            r.writeString("");
            r.writeByte((byte) 0);
            r.writeShort((short) 0);
            r.writeByte((byte) 0);
            r.writeShort((short) 0);
            if (category == 1) {
                r.writeByte((byte) 0);
                r.writeByte((byte) 0);
                r.writeShort((short) t.atkMin);
                r.writeShort((short) t.atkMax);
            }
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            if (category == 1) {
                r.writeByte((byte) 0);
            } else if (t.type == 12) {
                r.writeInt(0);
                r.writeInt(0);
                r.writeInt(0);
            }
            r.writeByte((byte) 0);
            for (int i = 0; i < 4; i++) {
                r.writeShort((short) 0);
            }
        } else if (category == 4) {
            r.writeByte(t.reqLv);
            r.writeShort((short) 0);
            r.writeByte((byte) t.durMax);
            r.writeInt(t.price);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            r.writeByte((byte) t.power1);
            r.writeShort((short) t.value1);
            r.writeByte((byte) t.power2);
            r.writeShort((short) t.value2);
            r.writeByte((byte) 0);
            if (t.power1 == 181) {
                r.writeByte((byte) t.power3);
                r.writeShort((short) t.value3);
            }
        } else if (category == 6) {
            r.writeInt(t.price);
            r.writeByte((byte) t.power1);
            r.writeShort((short) t.value1);
        } else if (category == 5 || category == 7) {
            r.writeInt(t.price);
        }
    }
}
