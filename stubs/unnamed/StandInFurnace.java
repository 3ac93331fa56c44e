package unnamed;

import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in game server (see StandInServer): the furnace (FurnaceObject), opened
 * with a shop id of ItemUtil.isFurnaceShop, 10900-10999 (the blacksmith of the village,
 * 1.n.txt), or the GM menu's 11001. Each character has one furnace: the refines it has done
 * toward the next level, today's refines and their limit (raised with KNB), its quality and
 * level, which rise with the refines, and its craftsmen, opened with KNB, each adding quality
 * to a refine. A refine takes the money of the chosen kind and puts the item the furnace shows
 * into the bag.
 */
final class StandInFurnace {

    /** What a refine costs: KNB, leaves, silver (FurnaceObject.costMoney1-3, moneyType 0-2). */
    static final int[] COSTS = {20, 10, 100};
    /** KNB for more refines today, and how many more. */
    static final int MORE_COST = 50;
    static final int MORE_REFINES = 2;
    static final int REFINES_A_DAY = 3;
    /** Refines from one level to the next: level x this. */
    static final int REFINES_A_LEVEL = 3;
    /** The items a refine gives at each level (template ids, in turn). */
    static final int[][] LEVEL_ITEMS = {{3002, 1001, 3001}, {4001, 2104, 4002}, {2002, 2101}};
    /** The craftsmen: name, what they do; and the KNB that opens one at random. */
    static final String[][] CRAFTSMEN = {
        {"Đại sư Hỏa", "Lửa mạnh: mỗi lần luyện thêm 5 phẩm chất."},
        {"Đại sư Thủy", "Tôi thép: mỗi lần luyện thêm 5 phẩm chất."},
        {"Đại sư Kim", "Rèn kim: mỗi lần luyện thêm 5 phẩm chất."},
    };
    static final int CRAFTSMAN_COST = 100;

    /** A character's furnace. */
    static final class Furnace {
        int refines;
        int today;
        int todayMax = REFINES_A_DAY;
        LocalDate day = LocalDate.now();
        int quality;
        int level = 1;
        /** Refines done in all (which item of the level comes next). */
        int made;
        final boolean[] craftsmen = new boolean[CRAFTSMEN.length];

        int refinesToNext() {
            return level * REFINES_A_LEVEL;
        }

        int craftsmenOpen() {
            int n = 0;
            for (boolean b : craftsmen) {
                n += b ? 1 : 0;
            }
            return n;
        }

        /** The quality a refine adds. */
        int gain() {
            return 10 + 5 * craftsmenOpen();
        }

        /** The item the next refine gives. */
        int nextItem() {
            int[] items = LEVEL_ITEMS[level - 1];
            return items[made % items.length];
        }

        String desc() {
            return "Mỗi lần luyện +" + gain() + " phẩm chất; " + (level < LEVEL_ITEMS.length
                    ? "lên cấp " + (level + 1) + " sau " + (refinesToNext() - refines) + " lần."
                    : "đã đạt cấp cao nhất.");
        }

        /** A new day starts today's refines afresh. */
        void newDay() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                today = 0;
                todayMax = REFINES_A_DAY;
            }
        }
    }

    static final Map<Integer, Furnace> furnaces = new HashMap<>();
    private static final Random random = new Random();

    private StandInFurnace() {
    }

    static void register(StandInServer s) {
        // 11514 (i16 shop): the furnace, its costs, craftsmen and item.
        s.on(11514, (c, p) -> {
            Furnace f = furnace(c, p);
            if (f == null) {
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            writeState(r, f);
            for (int cost : COSTS) {
                r.writeInt(cost);
            }
            r.writeInt(MORE_COST);
            r.writeString(f.desc());
            writeCraftsmen(r, f);
            writeItem(r, f);
            r.writeByte((byte) MORE_REFINES);
            r.writeString("Mỗi ngày luyện được " + REFINES_A_DAY + " lần.");
            c.send(r);
        });
        // 11515 (i16 shop, i8 money type, i32 cost): a refine paid in that money.
        s.on(11515, (c, p) -> {
            Furnace f = furnace(c, p);
            if (f == null) {
                return;
            }
            StandInWorld.Character ch = c.character;
            int type = p.readByte();
            int cost = p.readInt();
            if (type < 0 || type >= COSTS.length || cost != COSTS[type]) {
                c.error(p.getId(), "Giá luyện chế không đúng!");
                return;
            }
            if (f.today >= f.todayMax) {
                c.error(p.getId(), "Hôm nay đã hết lượt luyện chế!");
                return;
            }
            String[] names = {"KNB", "Lá", "Bạc"};
            int[] held = {ch.gold, ch.leaf, ch.silver};
            if (held[type] < cost) {
                c.error(p.getId(), names[type] + " không đủ để luyện chế!");
                return;
            }
            int templateId = f.nextItem();
            if (StandInItems.give(ch.items, templateId, 1) == null) {
                c.error(p.getId(), "Túi đồ đã đầy!");
                return;
            }
            if (type == 0) {
                ch.gold -= cost;
            } else if (type == 1) {
                ch.leaf -= cost;
            } else {
                ch.silver -= cost;
            }
            f.today++;
            f.made++;
            f.quality += f.gain();
            String levelUp = null;
            if (f.level < LEVEL_ITEMS.length && ++f.refines >= f.refinesToNext()) {
                f.level++;
                f.refines = 0;
                levelUp = "Lò luyện lên cấp " + f.level + "!";
            }
            StandInServer.log(ch.name + " refines for " + cost + " " + names[type]);
            StandInItems.pushGold(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(true);
            r.writeString("Luyện chế thành công, nhận được:");
            r.writeBoolean(true);
            StandInItems.writeItems(r, List.of(StandInItems.given(templateId, 1)));
            writeState(r, f);
            r.writeString(f.desc());
            writeCraftsmen(r, f);
            writeItem(r, f);
            r.writeInt(ch.gold);
            r.writeInt(ch.leaf);
            r.writeInt(ch.silver);
            r.writeBoolean(levelUp != null);
            if (levelUp != null) {
                r.writeString(levelUp);
            }
            c.send(r);
        });
        // 11516 (i16 shop, i32 cost): more refines today for KNB.
        s.on(11516, (c, p) -> {
            Furnace f = furnace(c, p);
            if (f == null) {
                return;
            }
            StandInWorld.Character ch = c.character;
            int cost = p.readInt();
            if (cost != MORE_COST) {
                c.error(p.getId(), "Giá không đúng!");
                return;
            }
            if (ch.gold < cost) {
                c.error(p.getId(), "KNB không đủ!");
                return;
            }
            ch.gold -= cost;
            f.todayMax += MORE_REFINES;
            StandInItems.pushGold(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(f.todayMax);
            r.writeString(f.desc());
            r.writeInt(ch.gold);
            r.writeString("Hôm nay luyện được thêm " + MORE_REFINES + " lần.");
            c.send(r);
        });
        // 11517 (i16 shop, i32 price): a craftsman not yet working, at random, for KNB.
        s.on(11517, (c, p) -> {
            Furnace f = furnace(c, p);
            if (f == null) {
                return;
            }
            StandInWorld.Character ch = c.character;
            int price = p.readInt();
            int closed = CRAFTSMEN.length - f.craftsmenOpen();
            if (closed == 0) {
                c.error(p.getId(), "Các đại sư đều đã mở!");
                return;
            }
            if (price != CRAFTSMAN_COST) {
                c.error(p.getId(), "Giá không đúng!");
                return;
            }
            if (ch.gold < price) {
                c.error(p.getId(), "KNB không đủ!");
                return;
            }
            int pick = random.nextInt(closed);
            int opened = -1;
            for (int i = 0; i < CRAFTSMEN.length && opened < 0; i++) {
                if (!f.craftsmen[i] && pick-- == 0) {
                    opened = i;
                }
            }
            f.craftsmen[opened] = true;
            ch.gold -= price;
            StandInItems.pushGold(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            writeCraftsmen(r, f);
            r.writeInt(ch.gold);
            r.writeString(CRAFTSMEN[opened][0] + " đã đến lò luyện.");
            c.send(r);
        });
        // 11518 (i16 shop): the items of each level.
        s.on(11518, (c, p) -> {
            if (furnace(c, p) == null) {
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) LEVEL_ITEMS.length);
            for (int level = 1; level <= LEVEL_ITEMS.length; level++) {
                r.writeByte((byte) level);
                r.writeByte((byte) LEVEL_ITEMS[level - 1].length);
                for (int id : LEVEL_ITEMS[level - 1]) {
                    StandInItems.writeTemplate(r, StandInItems.CATALOG.get(id));
                }
            }
            c.send(r);
        });
    }

    /** The furnace of the character on the link, when the shop is a furnace; else an error. */
    private static Furnace furnace(StandInConnection c, PacketBuffer p) throws IOException {
        short shop = p.readShort();
        if (c.character == null) {
            c.error(p.getId(), "Chưa vào game!");
            return null;
        }
        if ((shop < 10900 || shop >= 11000) && shop != 11001) {
            c.error(p.getId(), "Ở đây không có lò luyện!");
            return null;
        }
        Furnace f = furnaces.computeIfAbsent(c.character.id, k -> new Furnace());
        f.newDay();
        return f;
    }

    /** The refines, today's, quality and level (the start of the open and refine replies). */
    private static void writeState(PacketBuffer r, Furnace f) {
        r.writeByte((byte) f.refines);
        r.writeByte((byte) f.refinesToNext());
        r.writeInt(f.today);
        r.writeInt(f.todayMax);
        r.writeInt(f.quality);
        r.writeByte((byte) f.level);
    }

    /** u8 n, n craftsmen: i8 kind (1-based), bool working, i32 price, str name, str text. */
    private static void writeCraftsmen(PacketBuffer r, Furnace f) {
        r.writeByte((byte) CRAFTSMEN.length);
        for (int i = 0; i < CRAFTSMEN.length; i++) {
            r.writeByte((byte) (i + 1));
            r.writeBoolean(f.craftsmen[i]);
            r.writeInt(CRAFTSMAN_COST);
            r.writeString(CRAFTSMEN[i][0]);
            r.writeString(CRAFTSMEN[i][1]);
        }
    }

    /** bool true, the template of the item the next refine gives. */
    private static void writeItem(PacketBuffer r, Furnace f) {
        r.writeBoolean(true);
        StandInItems.writeTemplate(r, StandInItems.CATALOG.get(f.nextItem()));
    }
}
