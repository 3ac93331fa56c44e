package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the items it knows (a small catalog of
 * templates), the items a character holds, and how an item travels to the client (the layout
 * that GameItem.decode reads); the answers about the bag, the equipment, the storage and money
 * (register).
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
        /** Gem sockets (GameItem.gemSlots: "Khảm" is offered) and the stars it can take. */
        int gemSlots;
        int maxStar;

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
        /** Stars reached, gems set (GameItem.curStar, gemsSet) and the flag bits (2 bound). */
        int stars;
        int gems;
        int flags;
        /** The stat the gems set add (the gem's power1) and what they add together. */
        int gemPower;
        int gemValue;
        /** The enchant's two powers (GameItem.demonPower1/2: code, value), 0 when none. */
        int demonPower1;
        int demonValue1;
        int demonPower2;
        int demonValue2;

        Stack(Template template, int count, int position) {
            this.template = template;
            this.count = count;
            this.position = position;
            this.durability = template.durMax;
        }
    }

    /**
     * The combine shop's recipes: the finished item, the item it is made from, the silver it
     * costs, then pairs of material and count.
     */
    static final int[][] RECIPES = {
        {2002, 2001, 50, 3002, 5},
    };

    static final int BAG_FIRST = 30;
    static final int BAG_END = 90;
    static final int STORAGE_FIRST = 90;
    static final int STORAGE_END = 150;
    static final int VIP_FIRST = 150;
    static final int VIP_END = 210;

    /** The catalog, by template id. */
    static final Map<Integer, Template> CATALOG = new LinkedHashMap<>();

    static {
        // Potions of type 27: used in the world and in battle (GameItem.isUsableBy).
        Template t = add(new Template(1001, 27, "Bình máu nhỏ", "Hồi một ít máu."));
        t.price = 10;
        t.maxStack = 99;
        t.power1 = 2;
        t.value1 = 30;
        t = add(new Template(1002, 27, "Bình phép nhỏ", "Hồi một ít phép."));
        t.price = 10;
        t.maxStack = 99;
        t.power1 = 3;
        t.value1 = 30;
        // Equipment: the type is where it is worn (PlayerBag.getTypeSlots: 13 a weapon, 1 the
        // body, 8 the head, 7 the feet, 9 a ring); gem sockets ("Khảm") and stars ("Cường hoá").
        t = add(new Template(2001, 13, "Kiếm gỗ", "Kiếm tập luyện."));
        t.price = 50;
        t.durMax = 50;
        t.atkMin = 3;
        t.atkMax = 6;
        t.gemSlots = 2;
        t.maxStar = 5;
        t = add(new Template(2002, 13, "Kiếm sắt", "Kiếm rèn bằng sắt."));
        t.price = 300;
        t.durMax = 80;
        t.atkMin = 8;
        t.atkMax = 14;
        t.gemSlots = 3;
        t.maxStar = 5;
        t = add(new Template(2101, 1, "Áo vải", "Áo mặc thường ngày."));
        t.price = 40;
        t.durMax = 50;
        t.defStr = 3;
        t.gemSlots = 1;
        t.maxStar = 3;
        t = add(new Template(2102, 8, "Mũ vải", "Mũ che nắng."));
        t.price = 30;
        t.durMax = 40;
        t.defStr = 2;
        t = add(new Template(2103, 7, "Giày vải", "Giày đi đường."));
        t.price = 30;
        t.durMax = 40;
        t.defAgi = 2;
        t = add(new Template(2104, 9, "Nhẫn đồng", "Nhẫn tăng sức mạnh."));
        t.price = 60;
        t.durMax = 60;
        t.power1 = 6;
        t.value1 = 2;
        // Materials (type 25), gems (type 30: what a socket takes, PlayerBag.getMatchingItems;
        // power1 is the stat it adds) and the star ticket 40021 that "Thăng sao" spends.
        t = add(new Template(3001, 25, "Gỗ", "Nguyên liệu."));
        t.price = 2;
        t.maxStack = 99;
        t = add(new Template(2201, 5, "Nón rơm", "Che nắng che mưa."));
        t.price = 30;
        t.durMax = 40;
        t.defStr = 2;
        t = add(new Template(3002, 25, "Quặng sắt", "Nguyên liệu rèn đồ."));
        t.price = 5;
        t.maxStack = 99;
        t = add(new Template(4001, 30, "Lam ngọc", "Khảm vào trang bị: thêm sức mạnh."));
        t.price = 100;
        t.maxStack = 20;
        t.power1 = 6;
        t.value1 = 3;
        t = add(new Template(4002, 30, "Hồng ngọc", "Khảm vào trang bị: thêm thể lực."));
        t.price = 100;
        t.maxStack = 20;
        t.power1 = 7;
        t.value1 = 3;
        t = add(new Template(40021, 25, "Vé Thăng Sao", "Dùng khi thăng sao trang bị."));
        t.price = 5;
        t.maxStack = 99;
        // The enchant item (template 181, GameItem.power1 181: power3 follows in its layout); "Dùng"
        // lists the equipment it goes on (Enchant), and its powers 2 and 3 become that
        // equipment's enchant powers (StandInEnchant).
        t = add(new Template(181, 28, "Bùa Phù Ma", "Phù ma lên trang bị: thêm sức mạnh và thể lực."));
        t.price = 200;
        t.reqLv = 20;
        t.maxStack = 20;
        t.power1 = 181;
        t.power2 = 6;
        t.value2 = 5;
        t.power3 = 7;
        t.value3 = 5;
    }

    private StandInItems() {
    }

    static void register(StandInServer s) {
        // The bag (GameWorld.equipItem, worldUseItem2, doWorldAttachItemAction, bindItem):
        // i8 action, i8 op, i16 position, i32 template id, i16 target; op 1 equips, 3 uses, 6 sets
        // the gem at the target position, 7 locks. A waited action (not 0) reads a result byte.
        s.on(MsgHandler.CMD_PLAYER_BAG, (c, p) -> {
            byte action = p.readByte();
            byte op = p.readByte();
            Stack item = held(c, p.readShort(), p.readInt());
            short target = p.readShort();
            if (item == null) {
                c.error(p.getId(), "Không có vật phẩm này!");
                return;
            }
            List<Stack> items = c.character.items;
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (op == 1) {
                int[] slots = equipSlots(item.template.type);
                if (slots == null) {
                    c.error(p.getId(), "Không thể trang bị vật phẩm này!");
                    return;
                }
                int to = target >= 0 ? target : slots[0];
                for (int i = slots.length - 1; target < 0 && i >= 0; i--) {
                    if (at(items, slots[i]) == null) {
                        to = slots[i];
                    }
                }
                swap(items, item.position, to);
                r.writeByte((byte) 0);
            } else if (op == 3) {
                take(items, item, 1);
                // Powers 2 and 3 heal (Player3.addStat: hp, mp).
                if (item.template.power1 == 2) {
                    c.character.hp += item.template.value1;
                } else if (item.template.power1 == 3) {
                    c.character.mp += item.template.value1;
                }
                r.writeByte((byte) 0);
            } else if (op == 6) {
                // A gem into a socket: i8 6, bool set, i8 gems set, u8 stat, i16 value, i8 gems
                // spent, i16 place and i32 id of the gem.
                Stack gem = at(items, target);
                if (gem == null || gem.template.type != 30 || item.gems >= item.template.gemSlots
                        || (item.gems > 0 && item.gemPower != gem.template.power1)) {
                    c.error(p.getId(), "Không thể khảm viên ngọc này!");
                    return;
                }
                item.gems++;
                item.gemPower = gem.template.power1;
                item.gemValue += gem.template.value1;
                take(items, gem, 1);
                r.writeByte((byte) 6);
                r.writeBoolean(true);
                r.writeByte((byte) item.gems);
                r.writeByte((byte) item.gemPower);
                r.writeShort((short) item.gemValue);
                r.writeByte((byte) 1);
                r.writeShort(target);
                r.writeInt(gem.template.id);
            } else if (op == 7) {
                // Locked (flag 4: the item menu offers "Cường hoá" for it in place of "Khóa"; a
                // bound item, flag 2, gets no owner menu), sent back at once.
                item.flags |= 4;
                pushState(c);
            } else {
                c.error(p.getId(), "Máy chủ thử chưa làm thao tác túi " + op + "!");
                return;
            }
            if (action != 0) {
                c.send(r);
            }
        });
        // GameWorld.unequipItem (op 2: the first free place of the bag, as PlayerBag does) and
        // dropItem (op 4); same body as CMD_PLAYER_BAG.
        s.on(MsgHandler.CMD_BAG_ACTION, (c, p) -> {
            byte action = p.readByte();
            byte op = p.readByte();
            Stack item = held(c, p.readShort(), p.readInt());
            if (item == null) {
                c.error(p.getId(), "Không có vật phẩm này!");
                return;
            }
            List<Stack> items = c.character.items;
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (op == 2) {
                int to = freeBagPosition(items);
                if (to < 0) {
                    c.error(p.getId(), "Túi đồ đã đầy!");
                    return;
                }
                swap(items, item.position, to);
                r.writeByte((byte) 0);
            } else if (op == 4) {
                items.remove(item);
            } else {
                c.error(p.getId(), "Máy chủ thử chưa làm thao tác túi " + op + "!");
                return;
            }
            if (action != 0) {
                c.send(r);
            }
        });
        // GameWorld.sellItem: i16 shop, i32 template id, i16 position, i8 count; the item is gone,
        // its price is paid (PUSH_GOLD before the empty reply).
        s.on(MsgHandler.CMD_ITEM_SHOP_SELL, (c, p) -> {
            p.readShort();
            int id = p.readInt();
            Stack item = held(c, p.readShort(), id);
            int count = p.readByte();
            if (item == null || count <= 0 || count > item.count) {
                c.error(p.getId(), "Không có vật phẩm này!");
                return;
            }
            take(c.character.items, item, count);
            c.character.silver += item.template.price * count;
            pushGold(c);
            c.ok(p.getId());
        });
        // GameItem.openDetail: the template (decodeDetail), then the suit block: none.
        s.on(MsgHandler.CMD_ITEM_INFO, (c, p) -> {
            Template t = CATALOG.get(p.readInt());
            if (t == null) {
                c.error(p.getId(), "Không có vật phẩm này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            writeDetail(r, t, 0);
            r.writeShort((short) 0);
            c.send(r);
        });
        // GameWorld.sortBag: the server sorts the bag as PlayerBag.sortBag does and sends it back
        // (PUSH_AUTO_EQUIP) before the empty reply.
        s.inGame(MsgHandler.CMD_BAG_REFRESH, (c, p, ch) -> {
            sortBag(c.character.items);
            pushState(c);
            c.ok(p.getId());
        });
        // Stars (GameWorld.upgradeStarInfo, 11506): i16 place, i32 id, i8 mode. Modes 1 and 3 tell
        // what the next star gives (i8 0, bool true, i8 next star, i8 chance, 3 x i16 defence,
        // 3 x i16 powers, 2 x i16 lock powers, bool attack [2 x i16]); mode 2 spends a star ticket
        // (40021) and adds the star (i8 0, i16 ticket place, i8 1, i32, bool true, the item); no
        // ticket: i8 -10, the text and the shop that sells it.
        s.on(11506, (c, p) -> {
            Stack item = held(c, p.readShort(), p.readInt());
            byte mode = p.readByte();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (item == null || item.template.maxStar <= 0) {
                r.writeByte((byte) -1);
                r.writeString("Vật phẩm này không thể thăng sao!");
                c.send(r);
                return;
            }
            Template t = item.template;
            if (item.stars >= t.maxStar) {
                r.writeByte((byte) -1);
                r.writeString("Đã đạt số sao cao nhất!");
                c.send(r);
                return;
            }
            if (mode == 2) {
                Stack ticket = null;
                for (int pos = BAG_END - 1; pos >= BAG_FIRST; pos--) {
                    Stack s2 = at(c.character.items, pos);
                    if (s2 != null && s2.template.id == 40021) {
                        ticket = s2;
                    }
                }
                if (ticket == null) {
                    r.writeByte((byte) -10);
                    r.writeString("Không có Vé Thăng Sao!");
                    r.writeShort((short) 20);
                    c.send(r);
                    return;
                }
                int ticketPlace = ticket.position;
                take(c.character.items, ticket, 1);
                item.stars++;
                r.writeByte((byte) 0);
                r.writeShort((short) ticketPlace);
                r.writeByte((byte) 1);
                r.writeInt(0);
                r.writeBoolean(true);
                write(r, item);
                c.send(r);
                return;
            }
            int next = item.stars + 1;
            r.writeByte((byte) 0);
            r.writeBoolean(true);
            r.writeByte((byte) next);
            r.writeByte((byte) 100);
            r.writeShort((short) starred(t.defStr, next));
            r.writeShort((short) starred(t.defAgi, next));
            r.writeShort((short) starred(t.defMag, next));
            for (int i = 0; i < 5; i++) {
                r.writeShort((short) 0);
            }
            r.writeBoolean(t.atkMax > 0);
            if (t.atkMax > 0) {
                r.writeShort((short) starred(t.atkMin, next));
                r.writeShort((short) starred(t.atkMax, 2 * next));
            }
            c.send(r);
        });
        // The combine shop (GameWorld.fetchCombineShop): i8 n recipes, each the finished item
        // (decodeDetail), i8 money (13 silver) and i32 price, u8 n materials {str name, i8 grade,
        // i32 count, i32 id}, i32 the item it is made from.
        s.on(MsgHandler.CMD_COMBINE_SHOP, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) RECIPES.length);
            for (int[] recipe : RECIPES) {
                writeDetail(r, CATALOG.get(recipe[0]), 0);
                r.writeByte((byte) 13);
                r.writeInt(recipe[2]);
                r.writeByte((byte) ((recipe.length - 3) / 2));
                for (int i = 3; i < recipe.length; i += 2) {
                    Template m = CATALOG.get(recipe[i]);
                    r.writeString(m.name);
                    r.writeByte(m.grade);
                    r.writeInt(recipe[i + 1]);
                    r.writeInt(m.id);
                }
                r.writeInt(recipe[1]);
            }
            c.send(r);
        });
        // GameWorld.doCombine: i16 shop, i32 finished item, i16 place and i32 id of the item it is
        // made from. Reply i8 0, the three moneys, i8 n spent {i32 id, i16 place, i8 count}, i8 0
        // and the finished item, which takes the place of the item it was made from.
        s.on(MsgHandler.CMD_COMBINE_ITEM, (c, p) -> {
            p.readShort();
            int targetId = p.readInt();
            Stack base = held(c, p.readShort(), p.readInt());
            int[] recipe = null;
            for (int[] r0 : RECIPES) {
                if (r0[0] == targetId) {
                    recipe = r0;
                }
            }
            StandInWorld.Character ch = c.character;
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = null;
            if (recipe == null || ch == null) {
                refusal = "Không có công thức này!";
            } else if (base == null || base.template.id != recipe[1]) {
                refusal = "Cần " + CATALOG.get(recipe[1]).name + " để hợp thành!";
            } else if (ch.silver < recipe[2]) {
                refusal = "Không đủ Bạc để hợp thành!";
            } else {
                for (int i = 3; i < recipe.length; i += 2) {
                    if (count(ch.items, recipe[i]) < recipe[i + 1]) {
                        refusal = "Thiếu " + CATALOG.get(recipe[i]).name + "!";
                    }
                }
            }
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            ch.silver -= recipe[2];
            List<int[]> spent = new ArrayList<>();
            spent.add(new int[] {base.template.id, base.position, 1});
            int place = base.position;
            ch.items.remove(base);
            for (int i = 3; i < recipe.length; i += 2) {
                int left = recipe[i + 1];
                for (int pos = BAG_FIRST; pos < BAG_END && left > 0; pos++) {
                    Stack m = at(ch.items, pos);
                    if (m != null && m.template.id == recipe[i]) {
                        int n = Math.min(left, m.count);
                        spent.add(new int[] {m.template.id, pos, n});
                        take(ch.items, m, n);
                        left -= n;
                    }
                }
            }
            Stack made = new Stack(CATALOG.get(recipe[0]), 1, place);
            ch.items.add(made);
            r.writeByte((byte) 0);
            r.writeInt(ch.gold);
            r.writeInt(ch.leaf);
            r.writeInt(ch.silver);
            r.writeByte((byte) spent.size());
            for (int[] sp : spent) {
                r.writeInt(sp[0]);
                r.writeShort((short) sp[1]);
                r.writeByte((byte) sp[2]);
            }
            r.writeByte((byte) 0);
            write(r, made);
            c.send(r);
        });
        // The storage (GameWorld.loadStorage, openVipStorage): i8 n, n items.
        s.on(MsgHandler.CMD_STORAGE_LIST, (c, p) -> sendZone(c, p.getId(), STORAGE_FIRST, STORAGE_END));
        s.on(MsgHandler.CMD_VIP_STORAGE_LIST, (c, p) -> sendZone(c, p.getId(), VIP_FIRST, VIP_END));
        // GameWorld.putItemInStorage: i32 op (1 bag to storage, 0 storage to bag), i16 position.
        s.on(MsgHandler.CMD_STORAGE_OPERATE, (c, p) -> {
            int op = p.readInt();
            moveZone(c, p.getId(), p.readShort(), op == 1 ? STORAGE_FIRST : BAG_FIRST,
                    op == 1 ? STORAGE_END : BAG_END);
        });
        // GameWorld.takeItemFromStorage, the VIP storage (item menu: 1 puts in, 0 takes out). The
        // client then moves it in its own bag by other rules, so the whole bag goes back to it.
        s.on(MsgHandler.CMD_VIP_STORAGE_OPERATE, (c, p) -> {
            int op = p.readInt();
            if (moveZone(c, p.getId(), p.readShort(), op == 1 ? VIP_FIRST : BAG_FIRST,
                    op == 1 ? VIP_END : BAG_END)) {
                pushState(c);
            }
        });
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

    /** The item at a position of the character on the link, when it is of that template. */
    static Stack held(StandInConnection c, int position, int templateId) {
        if (c.character == null) {
            return null;
        }
        Stack s = at(c.character.items, position);
        return s != null && s.template.id == templateId ? s : null;
    }

    static Stack at(List<Stack> items, int position) {
        for (Stack s : items) {
            if (s.position == position) {
                return s;
            }
        }
        return null;
    }

    /** Exchanges what two positions hold (either may be empty), as PlayerBag.swapItems. */
    static void swap(List<Stack> items, int a, int b) {
        Stack first = at(items, a);
        Stack second = at(items, b);
        if (first != null) {
            first.position = b;
        }
        if (second != null) {
            second.position = a;
        }
    }

    /** Takes count off a stack; an emptied stack is gone. */
    static void take(List<Stack> items, Stack s, int count) {
        s.count -= count;
        if (s.count <= 0) {
            items.remove(s);
        }
    }

    /** Where an item of a type is worn (PlayerBag.getTypeSlots); null when it is not worn. */
    static int[] equipSlots(int type) {
        int[] single = {7, 5, 12, 13, 11, 4, 9, 6, 0, -1, 14, 15, 3};
        if (type == 9) {
            return new int[] {2, 16};
        }
        if (type >= 0 && type < single.length) {
            return new int[] {single[type]};
        }
        if ((type >= 13 && type <= 24) || type == 34) {
            return new int[] {8, 10};
        }
        return type == 32 ? new int[] {1} : null;
    }

    /** PlayerBag.sortBag: stacks folded together, then the bag by type, grade and level. */
    static void sortBag(List<Stack> items) {
        List<Stack> bag = new ArrayList<>();
        for (Stack s : items) {
            if (s.position >= BAG_FIRST && s.position < BAG_END) {
                Stack same = null;
                for (Stack b : bag) {
                    if (b.template == s.template && b.count + s.count <= s.template.maxStack) {
                        same = b;
                    }
                }
                if (same != null && s.template.maxStack > 1) {
                    same.count += s.count;
                    s.count = 0;
                } else {
                    bag.add(s);
                }
            }
        }
        items.removeIf(s -> s.count <= 0);
        bag.sort(Comparator.comparingInt((Stack s) -> s.template.type)
                .thenComparingInt(s -> s.template.grade).thenComparingInt(s -> s.template.reqLv));
        for (int i = 0; i < bag.size(); i++) {
            bag.get(i).position = BAG_FIRST + i;
        }
    }

    /** The items kept between two positions: i8 n, n items. */
    private static void sendZone(StandInConnection c, int id, int first, int end) throws IOException {
        if (c.character == null) {
            c.error(id, "Chưa vào game!");
            return;
        }
        List<Stack> zone = new ArrayList<>();
        for (Stack s : c.character.items) {
            if (s.position >= first && s.position < end) {
                zone.add(s);
            }
        }
        PacketBuffer r = StandInConnection.frame(id);
        writeItems(r, zone);
        c.send(r);
    }

    /** Moves the item at a position into the first free place of a zone; an empty reply. */
    private static boolean moveZone(StandInConnection c, int id, int position, int first, int end)
            throws IOException {
        Stack item = c.character == null ? null : at(c.character.items, position);
        if (item == null) {
            c.error(id, "Không có vật phẩm này!");
            return false;
        }
        for (int to = first; to < end; to++) {
            if (at(c.character.items, to) == null) {
                item.position = to;
                c.ok(id);
                return true;
            }
        }
        c.error(id, first == BAG_FIRST ? "Túi đồ đã đầy!" : "Kho đã đầy!");
        return false;
    }

    /** PUSH_GOLD: the character's gold, leaves and silver (GameWorld.updatePlayerGold). */
    static void pushGold(StandInConnection c) throws IOException {
        if (c.character == null) {
            return;
        }
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_GOLD);
        p.writeInt(c.character.gold);
        p.writeInt(c.character.leaf);
        p.writeInt(c.character.silver);
        c.send(p);
    }

    /**
     * PUSH_AUTO_EQUIP: everything the character holds, what it wears, its base and extra info and
     * no bonus (GameWorld.handleAutoEquipUpdate); the client takes it as its bag.
     */
    static void pushState(StandInConnection c) throws IOException {
        StandInWorld.Character ch = c.character;
        if (ch == null) {
            return;
        }
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_AUTO_EQUIP);
        writeList(p, ch.items);
        List<Stack> worn = new ArrayList<>();
        for (Stack s : ch.items) {
            if (s.position < BAG_FIRST) {
                worn.add(s);
            }
        }
        writeItems(p, worn);
        p.writeInt(ch.id);
        p.writeString(ch.name);
        p.writeByte(ch.level);
        p.writeByte(ch.job);
        p.writeByte(ch.sex);
        p.writeByte(ch.race);
        // The look words as the world entry sends them (StandInLogin.writeWorld).
        p.writeInt(ch.look() | 128 | 8192 | 131072 | 2097152);
        p.writeInt(0);
        p.writeInt(0);
        p.writeInt(ch.hp);
        p.writeInt(ch.hp);
        p.writeInt(ch.mp);
        p.writeInt(ch.mp);
        p.writeInt(ch.exp);
        p.writeInt(0);
        p.writeInt(ch.gold);
        p.writeInt(ch.leaf);
        p.writeInt(ch.silver);
        p.writeInt(0);
        p.writeInt(0);
        p.writeInt(0);
        c.send(p);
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
        // The first stack in the order of the bag's places, as the client's bag stacks it.
        for (int pos = BAG_FIRST; pos < BAG_END; pos++) {
            Stack s = at(items, pos);
            if (s != null && s.template == t && t.maxStack > 1 && s.count + count <= t.maxStack) {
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

    /** LIST (MsgHandler.readItems): u16 count, then the items. */
    static void writeList(PacketBuffer r, List<Stack> stacks) {
        r.writeShort((short) stacks.size());
        for (Stack s : stacks) {
            write(r, s);
        }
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

    /** One item, field by field as GameItem.decodeBase and decodeDetail read it. */
    static void write(PacketBuffer r, Stack s) {
        r.writeShort((short) s.count);
        r.writeShort((short) s.durability);
        r.writeByte((byte) s.gems);
        r.writeByte((byte) s.gemPower);
        r.writeShort((short) s.gemValue);
        r.writeShort((short) s.position);
        r.writeByte((byte) s.flags);
        writeDetail(r, s.template, s.stars, s);
    }

    /** The template part of an item without stars (a shop lists these). */
    static void writeTemplate(PacketBuffer r, Template t) {
        writeDetail(r, t, 0);
    }

    /** A stat of an item with stars: each star adds to the stats the item has. */
    static int starred(int value, int stars) {
        return value > 0 ? value + stars : value;
    }

    /** The template part of an item (GameItem.decodeDetail), with the stars an item reached. */
    static void writeDetail(PacketBuffer r, Template t, int stars) {
        writeDetail(r, t, stars, null);
    }

    /** The template part of an item; a held item (s, else null) adds its enchant powers. */
    static void writeDetail(PacketBuffer r, Template t, int stars, Stack s) {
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
        r.writeByte((byte) Math.min(t.maxStack, 127));
        if (category == 1 || category == 2) {
            r.writeShort((short) t.icon);
            r.writeShort((short) 0);
            r.writeByte((byte) t.durMax);
            r.writeInt(t.price);
            r.writeByte((byte) t.gemSlots);
            r.writeByte((byte) 0);
            r.writeByte(t.reqLv);
            for (int i = 0; i < 5; i++) {
                r.writeShort((short) 0);
            }
            r.writeShort((short) starred(t.defStr, stars));
            r.writeShort((short) starred(t.defAgi, stars));
            r.writeShort((short) starred(t.defMag, stars));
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
                r.writeShort((short) starred(t.atkMin, stars));
                r.writeShort((short) starred(t.atkMax, 2 * stars));
            }
            r.writeByte((byte) t.maxStar);
            r.writeByte((byte) stars);
            if (category == 1) {
                r.writeByte((byte) 0);
            } else if (t.type == 12) {
                r.writeInt(0);
                r.writeInt(0);
                r.writeInt(0);
            }
            r.writeByte((byte) 0);
            r.writeShort((short) (s == null ? 0 : s.demonPower1));
            r.writeShort((short) (s == null ? 0 : s.demonValue1));
            r.writeShort((short) (s == null ? 0 : s.demonPower2));
            r.writeShort((short) (s == null ? 0 : s.demonValue2));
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
