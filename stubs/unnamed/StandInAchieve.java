package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the stand-in game server (see StandInServer): achievements and titles (Achieve: the
 * summary 13100, the list 13101, taking a reward 13102, the titles 13103 and choosing one 13104,
 * another character's achievements 11050) and the recharge achievements (11083), which the
 * billing stand-in leaves unpaid. Whether a character has an achievement follows from what the
 * server holds of it; a reward is taken once.
 */
final class StandInAchieve {

    /** One achievement: its category (1-3; 4 "Chung" lists them all), what it asks, its reward. */
    private static final class Entry {
        final int id;
        final int category;
        final String name;
        final String text;
        final int points;
        final String title;
        final int exp;
        final int leaves;
        final int item;
        final Predicate<StandInWorld.Character> reached;

        Entry(int id, int category, String name, String text, int points, String title, int exp,
                int leaves, int item, Predicate<StandInWorld.Character> reached) {
            this.id = id;
            this.category = category;
            this.name = name;
            this.text = text;
            this.points = points;
            this.title = title;
            this.exp = exp;
            this.leaves = leaves;
            this.item = item;
            this.reached = reached;
        }
    }

    private static final Entry[] ENTRIES = {
        new Entry(1, 1, "Bước đầu", "Vào thế giới lần đầu.", 10, "Tân thủ", 100, 0, 9001, ch -> true),
        new Entry(2, 1, "Cao thủ", "Đạt cấp 10.", 20, "Cao thủ", 500, 0, 0, ch -> ch.level >= 10),
        new Entry(3, 2, "Nhà sưu tầm", "Giữ 3 món đồ trở lên.", 10, "Nhà sưu tầm", 0, 20, 0, ch -> ch.items.size() >= 3),
        new Entry(4, 3, "Phú hộ", "Có 1000 vàng trở lên.", 15, "Phú hộ", 0, 50, 9002, ch -> ch.gold >= 1000),
        new Entry(5, 3, "Đại phú hộ", "Có 100000 vàng trở lên.", 30, "Đại phú", 0, 100, 0, ch -> ch.gold >= 100000),
    };

    /** The recharge achievements: the amount paid that each asks, and what it would give. */
    private static final int[][] PAID = {{101, 10, 9004}, {102, 50, 9003}};

    /** Character id -> the achievements whose reward it took. */
    private final Map<Integer, Set<Integer>> taken = new HashMap<>();

    private StandInAchieve() {
    }

    private Set<Integer> taken(StandInWorld.Character ch) {
        return taken.computeIfAbsent(ch.id, id -> new LinkedHashSet<>());
    }

    static void register(StandInServer s) {
        StandInAchieve st = new StandInAchieve();
        StandInWorld w = s.world;
        s.inGame(MsgHandler.CMD_ACHIEVE_INFO, (c, p, ch) -> {
            int count = 0;
            int[][] scores = new int[4][3];
            for (Entry e : ENTRIES) {
                boolean reached = e.reached.test(ch);
                for (int row : new int[] {e.category - 1, 3}) {
                    scores[row][2]++;
                    if (reached) {
                        scores[row][0] += e.points;
                        scores[row][1]++;
                    }
                }
                if (reached) {
                    count++;
                }
            }
            List<StandInWorld.Character> ranked = new ArrayList<>(w.characters.values());
            ranked.sort((a, b) -> points(b) - points(a));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString(ch.title);
            r.writeInt(count);
            // The place among the characters (-1 past 200, Achieve.getLevelText), then the points.
            r.writeShort((short) (ranked.indexOf(ch) < 200 ? ranked.indexOf(ch) + 1 : -1));
            r.writeShort((short) points(ch));
            for (int[] row : scores) {
                for (int v : row) {
                    r.writeShort((short) v);
                }
            }
            c.send(r);
        });
        s.inGame(MsgHandler.CMD_ACHIEVE_LIST, (c, p, ch) -> {
            int category = p.readInt();
            int status = p.readInt();
            int page = p.readInt();
            int pageSize = p.readInt();
            // Status 1: reached, 2: not yet, 3: all (the tabs 9207-9209 of layout 92).
            List<Entry> list = new ArrayList<>();
            for (Entry e : ENTRIES) {
                boolean reached = e.reached.test(ch);
                if ((category == 4 || e.category == category)
                        && (status == 3 || (status == 1) == reached)) {
                    list.add(e);
                }
            }
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(list.size());
            r.writeShort((short) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                Entry e = list.get(i);
                r.writeShort((short) e.id);
                r.writeString(e.name);
                String state = !e.reached.test(ch) ? null
                        : st.taken(ch).contains(e.id) ? "Đã đạt, đã nhận thưởng." : "Đã đạt, chưa nhận thưởng.";
                r.writeBoolean(state != null);
                if (state != null) {
                    r.writeString(e.text + " " + state);
                }
                r.writeInt(e.points);
                r.writeString(e.title);
                r.writeString(e.text);
                r.writeInt(e.exp);
                r.writeInt(0);
                r.writeInt(e.leaves);
                r.writeInt(0);
                if (e.item > 0) {
                    StandInItems.Template t = StandInItems.CATALOG.get(e.item);
                    r.writeByte((byte) 1);
                    r.writeString(t.name);
                    r.writeShort((short) t.icon);
                    r.writeByte(t.grade);
                } else {
                    r.writeByte((byte) -1);
                }
            }
            c.send(r);
        });
        s.inGame(MsgHandler.CMD_ACHIEVE_GAIN_REWARD, (c, p, ch) -> {
            int id = p.readInt();
            for (int[] paid : PAID) {
                if (paid[0] == id) {
                    c.error(p.getId(), "Chưa nạp đủ " + paid[1] + " KNB, chưa thể nhận!");
                    return;
                }
            }
            // Id -1 takes every reward that is waiting.
            List<Entry> rewards = new ArrayList<>();
            for (Entry e : ENTRIES) {
                if (id == -1 ? e.reached.test(ch) && !st.taken(ch).contains(e.id) : e.id == id) {
                    rewards.add(e);
                }
            }
            if (rewards.isEmpty()) {
                c.error(p.getId(), id == -1 ? "Không có phần thưởng nào để nhận!" : "Không có thành tựu này!");
                return;
            }
            if (id != -1 && !rewards.get(0).reached.test(ch)) {
                c.error(p.getId(), "Chưa đạt thành tựu này!");
                return;
            }
            if (id != -1 && st.taken(ch).contains(id)) {
                c.error(p.getId(), "Thành tựu này đã nhận thưởng rồi!");
                return;
            }
            List<StandInItems.Stack> added = new ArrayList<>();
            for (Entry e : rewards) {
                StandInItems.Stack item = e.item > 0 ? StandInLottery.grant(ch, e.item, 1) : null;
                if (e.item > 0 && item == null) {
                    c.error(p.getId(), "Túi đồ đã đầy!");
                    return;
                }
                if (item != null) {
                    added.add(item);
                }
                ch.exp += e.exp;
                ch.leaf += e.leaves;
                st.taken(ch).add(e.id);
                StandInServer.log(ch.name + " takes the reward of achievement " + e.id);
            }
            if (!added.isEmpty()) {
                StandInItems.pushAdded(c, 2, added);
            }
            StandInLottery.pushGold(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            c.send(r);
        });
        s.inGame(MsgHandler.CMD_ACHIEVE_TITLE_LIST, (c, p, ch) -> {
            List<Entry> titles = titles(ch);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) titles.size());
            for (Entry e : titles) {
                r.writeShort((short) e.id);
                r.writeString(e.title);
                r.writeByte((byte) 0);
                r.writeShort((short) 0);
                r.writeByte((byte) 0);
                r.writeShort((short) 0);
            }
            c.send(r);
        });
        s.inGame(MsgHandler.CMD_ACHIEVE_TITLE_SELECT, (c, p, ch) -> {
            int id = p.readInt();
            String title = null;
            if (id == -1) {
                title = "";
            } else {
                for (Entry e : titles(ch)) {
                    if (e.id == id) {
                        title = e.title;
                    }
                }
            }
            if (title == null) {
                c.error(p.getId(), "Mi chưa có danh hiệu này!");
                return;
            }
            ch.title = title;
            StandInServer.log(ch.name + " takes the title \"" + title + "\"");
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString(title);
            for (int i = 0; i < 4; i++) {
                r.writeShort((short) 0);
            }
            c.send(r);
        });
        s.on(11050, (c, p) -> {
            StandInWorld.Character other = w.characters.get(p.readInt());
            p.readByte();
            int check = p.readByte();
            int page = p.readInt();
            int pageSize = p.readShort();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (other == null || c.character == null) {
                r.writeInt(-1);
                r.writeString("Không có nhân vật này!");
                c.send(r);
                return;
            }
            // Check 1: what the character reached; 2: what it reached and the asker did not.
            List<Entry> list = new ArrayList<>();
            for (Entry e : ENTRIES) {
                if (e.reached.test(other) && (check != 2 || !e.reached.test(c.character))) {
                    list.add(e);
                }
            }
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            r.writeInt(list.size());
            r.writeShort((short) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                Entry e = list.get(i);
                r.writeString(e.name);
                r.writeInt(e.points);
                r.writeString(e.text);
            }
            c.send(r);
        });
        s.inGame(11083, (c, p, ch) -> {
            int page = p.readInt();
            int pageSize = p.readShort();
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(PAID.length, from + Math.max(0, pageSize));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(PAID.length);
            r.writeShort((short) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                int[] paid = PAID[i];
                r.writeBoolean(true);
                r.writeShort((short) 0);
                StandInLottery.writeDetail(r, paid[2]);
                r.writeShort((short) 1);
                r.writeString(" (chưa nạp)");
                r.writeShort((short) paid[0]);
                r.writeByte((byte) 4);
                r.writeString("Nạp " + paid[1] + " KNB");
                r.writeInt(10);
                r.writeString("");
                r.writeString("Nạp thẻ đủ " + paid[1] + " KNB để nhận quà.");
                r.writeInt(0);
                r.writeInt(0);
                r.writeInt(0);
                r.writeInt(0);
                // The billing stand-in answers unpaid: the entry offers to recharge, not to take.
                r.writeBoolean(false);
            }
            c.send(r);
        });
    }

    /** The titles a character has: those of the achievements it reached. */
    private static List<Entry> titles(StandInWorld.Character ch) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : ENTRIES) {
            if (e.reached.test(ch)) {
                list.add(e);
            }
        }
        return list;
    }

    private static int points(StandInWorld.Character ch) {
        int sum = 0;
        for (Entry e : ENTRIES) {
            if (e.reached.test(ch)) {
                sum += e.points;
            }
        }
        return sum;
    }
}
