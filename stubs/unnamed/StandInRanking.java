/*
 * Registers the ranking, help, activity and sign-up requests on the server. The rankings sort the
 * world's characters with each Rank's comparator, filtered by sex and with ties broken by id, and
 * page the result from page 1. The help pages form a tree in HELP keyed by parent id, and only
 * pages with null text can be listed. Each activity keeps one vote per character id. Sign-ups are
 * two sets of character ids that refuse duplicates, and all of this is kept in memory only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server (see StandInServer): rankings of the characters it holds
 * (InfoData 13541-13543), the help pages (16005), the activities and their polls (16004, 16007)
 * and the cross-server sign-ups (13544-13547).
 */
final class StandInRanking {

    /** A ranking: its id, name, column names, and what it measures. */
    private static final class Rank {
        final byte id;
        final String name;
        final String column;
        final Comparator<StandInWorld.Character> order;

        Rank(int id, String name, String column, Comparator<StandInWorld.Character> order) {
            this.id = (byte) id;
            this.name = name;
            this.column = column;
            this.order = order;
        }

        String measure(StandInWorld.Character ch) {
            return id == 1 ? Integer.toString(ch.level) : id == 2 ? Integer.toString(ch.gold)
                    : Integer.toString(ch.items.size());
        }
    }

    private static final Rank[] RANKS = {
        new Rank(1, "Cấp độ", "Cấp", Comparator.<StandInWorld.Character>comparingInt(ch -> -ch.level)
                .thenComparingInt(ch -> -ch.exp)),
        new Rank(2, "Tài phú", "Vàng", Comparator.comparingInt(ch -> -ch.gold)),
        new Rank(3, "Vật phẩm", "Số món", Comparator.comparingInt(ch -> -ch.items.size())),
    };

    /** The sub-types of a ranking: all characters, or one sex (Character.sex + 1). */
    private static final String[] SUBS = {"Tất cả", "Nam", "Nữ"};

    /** A help page: its parent (-1 for the root), title, and text (null for a list of pages). */
    private static final class Help {
        final int parent;
        final String title;
        final String text;

        Help(int parent, String title, String text) {
            this.parent = parent;
            this.title = title;
            this.text = text;
        }
    }

    private static final Map<Integer, Help> HELP = new LinkedHashMap<>();

    static {
        HELP.put(0, new Help(-1, "Trợ giúp", null));
        HELP.put(1, new Help(0, "Nhập môn", null));
        HELP.put(11, new Help(1, "Di chuyển", "Dùng phím mũi tên để đi; chạm cổng để sang bản đồ khác."));
        HELP.put(12, new Help(1, "Nói chuyện với NPC", "Đứng trước NPC và nhấn phím giữa để nói chuyện."));
        HELP.put(2, new Help(0, "Bảng xếp hạng", "Bảng xếp hạng liệt kê nhân vật của máy chủ theo cấp, vàng và số món đồ."));
        HELP.put(3, new Help(0, "Sự kiện", "Mở Menu hệ thống > Sự kiện để xem các sự kiện và bình chọn."));
    }

    /** An activity (Activity.readFrom) and, when it holds a poll, its choices. */
    private static final class Event {
        final int id;
        final String date;
        final String title;
        final String detail;
        final String[] choices;
        /** Character id -> the choice it voted for. */
        final Map<Integer, Integer> votes = new LinkedHashMap<>();

        Event(int id, String date, String title, String detail, String... choices) {
            this.id = id;
            this.date = date;
            this.title = title;
            this.detail = detail;
            this.choices = choices;
        }

        String result() {
            StringBuilder sb = new StringBuilder("Kết quả:");
            for (int i = 0; i < choices.length; i++) {
                int n = 0;
                for (int v : votes.values()) {
                    if (v == i + 1) {
                        n++;
                    }
                }
                sb.append(' ').append(choices[i]).append(' ').append(n);
            }
            return sb.toString();
        }
    }

    private final Map<Integer, Event> events = new LinkedHashMap<>();
    /** Characters signed up for the cross-server event, and for its country event. */
    private final Set<Integer> signed = new LinkedHashSet<>();
    private final Set<Integer> countrySigned = new LinkedHashSet<>();

    private StandInRanking() {
        events.put(1, new Event(1, "Cả ngày", "Săn quái nhận thưởng", "Đánh quái ở Rừng Trúc, mỗi trận thắng được thêm kinh nghiệm."));
        events.put(2, new Event(2, "Đến hết tuần", "Bình chọn sự kiện", "Mi thích sự kiện nào nhất?", "Săn quái", "Đấu trường", "Quay số"));
    }

    static void register(StandInServer s) {
        StandInRanking st = new StandInRanking();
        StandInWorld w = s.world;
        s.on(13541, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) RANKS.length);
            for (Rank rank : RANKS) {
                r.writeByte(rank.id);
                r.writeString(rank.name);
                r.writeByte((byte) SUBS.length);
                for (int i = 0; i < SUBS.length; i++) {
                    r.writeByte((byte) i);
                    r.writeString(SUBS[i]);
                }
            }
            c.send(r);
        });
        s.on(13542, (c, p) -> {
            Rank rank = rank(p.readByte());
            byte sub = p.readByte();
            int pageSize = p.readByte();
            int page = p.readShort();
            if (rank == null) {
                c.error(p.getId(), "Không có bảng xếp hạng này!");
                return;
            }
            List<StandInWorld.Character> list = ranked(w, rank, sub);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) list.size());
            r.writeByte((byte) 2);
            r.writeString("Nhân vật");
            r.writeString(rank.column);
            // Pages count from 1 (PagedList).
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            r.writeByte((byte) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                StandInWorld.Character ch = list.get(i);
                r.writeInt(ch.id);
                r.writeString(ch.name);
                // Flag 1 marks the asking character's own row.
                r.writeByte((byte) (ch == c.character ? 1 : 0));
                r.writeShort((short) 0);
                r.writeByte((byte) 2);
                r.writeString((i + 1) + ". " + ch.name);
                r.writeString(rank.measure(ch));
            }
            c.send(r);
        });
        s.on(13543, (c, p) -> {
            Rank rank = rank((byte) p.readInt());
            if (rank == null || c.character == null) {
                c.error(p.getId(), "Không có bảng xếp hạng này!");
                return;
            }
            List<StandInWorld.Character> list = ranked(w, rank, (byte) 0);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString("Hạng " + rank.name + " của " + c.character.name + ": "
                    + (list.indexOf(c.character) + 1) + "/" + list.size() + " (" + rank.column + " "
                    + rank.measure(c.character) + ")");
            c.send(r);
        });
        s.on(16005, (c, p) -> {
            int id = p.readInt();
            Help page = HELP.get(id);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (id == -1) {
                // The row that leaves the root: nothing above it.
                r.writeInt(-1);
                r.writeString("");
                r.writeByte((byte) 0);
                c.send(r);
                return;
            }
            if (page == null || page.text != null) {
                c.error(p.getId(), "Không có trang trợ giúp " + id + "!");
                return;
            }
            List<Integer> children = new ArrayList<>();
            for (Map.Entry<Integer, Help> e : HELP.entrySet()) {
                if (e.getValue().parent == id) {
                    children.add(e.getKey());
                }
            }
            r.writeInt(page.parent);
            r.writeString(page.title);
            r.writeByte((byte) children.size());
            for (int child : children) {
                Help h = HELP.get(child);
                r.writeInt(child);
                r.writeByte((byte) (h.text != null ? 1 : 0));
                r.writeString(h.title);
                if (h.text != null) {
                    r.writeString(h.text);
                }
            }
            c.send(r);
        });
        s.on(16004, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) st.events.size());
            for (Event e : st.events.values()) {
                r.writeInt(e.id);
                r.writeString(e.date);
                r.writeString(e.title);
                r.writeString(e.detail);
                r.writeShort((short) 0);
                r.writeByte((byte) 0);
                r.writeByte((byte) 0);
                r.writeByte((byte) 1);
                r.writeByte((byte) e.choices.length);
                for (int i = 0; i < e.choices.length; i++) {
                    r.writeByte((byte) (i + 1));
                    r.writeString(e.choices[i]);
                }
                if (e.choices.length > 0) {
                    boolean voted = c.character != null && e.votes.containsKey(c.character.id);
                    r.writeBoolean(voted);
                    if (voted) {
                        r.writeString(e.result());
                    }
                }
                r.writeInt(0);
            }
            c.send(r);
        });
        s.on(16007, (c, p) -> {
            Event e = st.events.get(p.readInt());
            int choice = p.readByte();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (e == null || c.character == null || choice < 1 || choice > e.choices.length) {
                r.writeString("Không có lựa chọn này!");
            } else if (e.votes.containsKey(c.character.id)) {
                r.writeString("Mi đã bình chọn rồi! " + e.result());
            } else {
                e.votes.put(c.character.id, choice);
                r.writeString("Đã bình chọn " + e.choices[choice - 1] + ". " + e.result());
            }
            c.send(r);
        });
        s.on(13544, (c, p) -> signUp(c, p.getId(), st.signed, "sự kiện liên server"));
        s.on(13546, (c, p) -> signUp(c, p.getId(), st.countrySigned, "sự kiện quốc gia liên server"));
        s.on(13545, (c, p) -> cancel(c, p.getId(), st.signed));
        s.on(13547, (c, p) -> cancel(c, p.getId(), st.countrySigned));
    }

    private static Rank rank(byte id) {
        for (Rank rank : RANKS) {
            if (rank.id == id) {
                return rank;
            }
        }
        return null;
    }

    /** The characters the server holds, of the sub-type's sex, ordered by the ranking. */
    private static List<StandInWorld.Character> ranked(StandInWorld w, Rank rank, byte sub) {
        List<StandInWorld.Character> list = new ArrayList<>();
        for (StandInWorld.Character ch : w.characters.values()) {
            if (sub <= 0 || ch.sex == sub - 1) {
                list.add(ch);
            }
        }
        list.sort(rank.order.thenComparingInt(ch -> ch.id));
        return list;
    }

    private static void signUp(StandInConnection c, int id, Set<Integer> set, String what)
            throws java.io.IOException {
        if (c.character == null) {
            c.error(id, "Chưa vào game!");
        } else if (!set.add(c.character.id)) {
            c.error(id, "Mi đã báo danh " + what + " rồi!");
        } else {
            PacketBuffer r = StandInConnection.frame(id);
            r.writeString("Báo danh " + what + " thành công! Đã có " + set.size() + " người báo danh.");
            c.send(r);
        }
    }

    private static void cancel(StandInConnection c, int id, Set<Integer> set) throws java.io.IOException {
        if (c.character == null || !set.remove(c.character.id)) {
            c.error(id, "Mi chưa báo danh!");
        } else {
            c.ok(id);
        }
    }
}
