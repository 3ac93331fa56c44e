/*
 * Registers the guide requests on the server. The mount, pet and levelling/training guides come
 * from fixed tables, and the static block adds the three mount templates to StandInItems. The job
 * guides are per-server maps filled by requests 16012 (a character's training text) and 16013
 * (comments). Requests 16011 and 16014 read those maps back, ordering guides by comment count and
 * paging results from page 1. All of it lives in memory only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the strategy guides. The job guides are
 * the characters that applied with their way of training (16012), listed by job (16011) with the
 * comments others leave on them (16013, 16014) and their look, bag and skills (16015); the pet
 * guides (PetRaiders 16009, a pet's details 15514), the mount guides (MountRaiders 16010) and the
 * levelling guides (UpgradeInfo 16008) are the server's own pages.
 */
final class StandInRaiders {

    static {
        // Mounts of the mount guides (GameItem types 11 and 12 are mounts).
        StandInItems.Template t = StandInItems.add(new StandInItems.Template(9010, 11, "Ngựa nâu", "Thú cưỡi đầu tiên, chạy nhanh hơn đi bộ."));
        t.reqLv = 10;
        t.price = 500;
        t = StandInItems.add(new StandInItems.Template(9011, 11, "Hạc trắng", "Bay qua sông núi."));
        t.reqLv = 45;
        t.price = 5000;
        t = StandInItems.add(new StandInItems.Template(9012, 11, "Kỳ lân", "Thú cưỡi quý hiếm."));
        t.reqLv = 65;
        t.price = 20000;
    }

    /** Mount guides: the mount template, the level code it belongs to, the guide's text. */
    private static final Object[][] MOUNTS = {
        {9010, 1, "Mua ở tiệm thú cưỡi khi đạt cấp 10."},
        {9011, 2, "Đổi bằng 10 lông hạc ở Rừng Trúc."},
        {9012, 4, "Phần thưởng của sự kiện cuối tuần."},
    };

    /** Pet guides: name, type (the filter 7-9), level, the five stats, the text after the pet. */
    private static final Object[][] PETS = {
        {"Hổ con", 7, 10, new int[] {30, 25, 20, 10, 10}, "Thú đánh gần, mạnh và bền."},
        {"Cáo lửa", 8, 15, new int[] {12, 15, 25, 35, 18}, "Thú phép, đánh xa."},
        {"Rùa đá", 9, 20, new int[] {15, 40, 8, 10, 25}, "Thú đỡ đòn cho chủ."},
    };

    /** Levelling guides (type 1) and training guides (type 2): level, title, text, map. */
    private static final Object[][] UPGRADES = {
        {1, 1, "Cấp 1-5: Làng Tân Thủ", "Nhận nhiệm vụ của Trưởng Làng ở Làng Tân Thủ.", 1},
        {1, 5, "Cấp 5-15: Rừng Trúc", "Đánh sói ở Rừng Trúc, ra khỏi làng qua cổng phía đông.", 2},
        {2, 1, "Trang bị đầu tiên", "Mặc áo vải và cầm kiếm gỗ có sẵn trong túi đồ.", 0},
        {2, 10, "Thú cưỡi", "Cấp 10 mua Ngựa nâu, xem thêm ở Công lược thú cưỡi.", 0},
    };

    /** One comment on a job guide. */
    private static final class Comment {
        final int authorId;
        final String author;
        final String text;

        Comment(int authorId, String author, String text) {
            this.authorId = authorId;
            this.author = author;
            this.text = text;
        }
    }

    /** Character id -> its way of training (the job guides), and the comments on each. */
    private final Map<Integer, String> guides = new LinkedHashMap<>();
    private final Map<Integer, List<Comment>> comments = new LinkedHashMap<>();

    private StandInRaiders() {
    }

    private List<Comment> comments(int id) {
        return comments.computeIfAbsent(id, k -> new ArrayList<>());
    }

    static void register(StandInServer s) {
        StandInRaiders st = new StandInRaiders();
        StandInWorld w = s.world;
        s.on(16008, (c, p) -> {
            int type = p.readByte();
            int level = c.character != null ? c.character.level : 1;
            List<Object[]> list = new ArrayList<>();
            for (Object[] g : UPGRADES) {
                if ((Integer) g[0] == type) {
                    list.add(g);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) list.size());
            for (int i = 0; i < list.size(); i++) {
                Object[] g = list.get(i);
                int next = i + 1 < list.size() ? (Integer) list.get(i + 1)[1] : Integer.MAX_VALUE;
                r.writeInt(type * 100 + i + 1);
                r.writeByte((byte) type);
                r.writeInt(i + 1);
                r.writeByte((byte) (int) (Integer) g[1]);
                r.writeString((String) g[2]);
                r.writeString((String) g[3]);
                r.writeInt(0);
                r.writeByte((byte) 0);
                // 2: done (the character is past it), 0: still ahead.
                r.writeByte((byte) (level >= next ? 2 : 0));
                r.writeInt((Integer) g[4]);
            }
            c.send(r);
        });
        s.on(10525, (c, p) -> {
            // Going to a levelling guide's map (UpgradeInfo.jumpToMap): the client changes maps
            // only by its own jumps, so the answer names the map to go to by the world map.
            int id = p.readInt();
            int type = id / 100;
            int index = id % 100 - 1;
            List<Object[]> list = new ArrayList<>();
            for (Object[] g : UPGRADES) {
                if ((Integer) g[0] == type) {
                    list.add(g);
                }
            }
            StandInWorld.MapInfo map = index >= 0 && index < list.size() ? w.map((Integer) list.get(index)[4]) : null;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) -1);
            r.writeString(map == null ? "Hướng dẫn này không có bản đồ!"
                    : "Hãy mở Bản đồ thế giới để tới " + map.name + ".");
            c.send(r);
        });
        s.on(16009, (c, p) -> {
            int pageSize = p.readShort();
            int page = p.readInt();
            int type = p.readByte();
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < PETS.length; i++) {
                if (type < 0 || (Integer) PETS[i][1] == type) {
                    list.add(i);
                }
            }
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(list.size());
            r.writeByte((byte) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                writePet(r, list.get(i));
                r.writeString((String) PETS[list.get(i)][4]);
            }
            c.send(r);
        });
        s.on(15514, (c, p) -> {
            int id = p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (id < 0 || id >= PETS.length) {
                r.writeByte((byte) -1);
                r.writeString("Không có thú này!");
            } else {
                r.writeByte((byte) 0);
                writePet(r, id);
            }
            c.send(r);
        });
        s.on(16010, (c, p) -> {
            int pageSize = p.readShort();
            int page = p.readInt();
            int level = p.readByte();
            List<Object[]> list = new ArrayList<>();
            for (Object[] m : MOUNTS) {
                if (level < 0 || (Integer) m[1] == level) {
                    list.add(m);
                }
            }
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(list.size());
            r.writeByte((byte) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                StandInLottery.writeDetail(r, (Integer) list.get(i)[0]);
                r.writeString((String) list.get(i)[2]);
            }
            c.send(r);
        });
        s.on(16011, (c, p) -> {
            int job = p.readByte();
            int pageSize = p.readShort();
            int page = p.readInt();
            List<StandInWorld.Character> list = new ArrayList<>();
            for (int id : st.guides.keySet()) {
                StandInWorld.Character ch = w.characters.get(id);
                if (ch != null && (job < 0 || ch.job == job)) {
                    list.add(ch);
                }
            }
            // The most commented guide first; it is also the one shown on top.
            list.sort((a, b) -> st.comments(b.id).size() - st.comments(a.id).size());
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(list.size());
            st.writeGuide(r, list.isEmpty() ? null : list.get(0));
            r.writeByte((byte) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                st.writeGuide(r, list.get(i));
            }
            c.send(r);
        });
        s.on(16012, (c, p) -> {
            String text = p.readString().trim();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.character == null) {
                r.writeByte((byte) -1);
                r.writeString("Chưa vào game!");
            } else if (text.isEmpty()) {
                r.writeByte((byte) -1);
                r.writeString("Hãy nhập hướng tu luyện!");
            } else {
                boolean again = st.guides.containsKey(c.character.id);
                st.guides.put(c.character.id, text);
                r.writeByte((byte) 0);
                r.writeString(again ? "Đã sửa hướng tu luyện: " + text : "Đăng ký công lược thành công: " + text);
                StandInServer.log(c.character.name + " applies as a job guide: " + text);
            }
            c.send(r);
        });
        s.on(16013, (c, p) -> {
            String text = p.readString().trim();
            p.readByte();
            int id = p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.character == null || !st.guides.containsKey(id)) {
                r.writeByte((byte) -1);
                r.writeString("Nhân vật này chưa đăng ký công lược!");
            } else if (text.isEmpty()) {
                r.writeByte((byte) -1);
                r.writeString("Hãy nhập nội dung!");
            } else {
                st.comments(id).add(new Comment(c.character.id, c.character.name, text));
                r.writeByte((byte) 0);
                r.writeString("Bình luận thành công!");
                StandInServer.log(c.character.name + " comments on guide " + id + ": " + text);
            }
            c.send(r);
        });
        s.on(16014, (c, p) -> {
            int pageSize = p.readShort();
            int page = p.readInt();
            p.readByte();
            int id = p.readInt();
            String guide = st.guides.get(id);
            if (guide == null) {
                c.error(p.getId(), "Nhân vật này chưa đăng ký công lược!");
                return;
            }
            List<Comment> list = st.comments(id);
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(list.size(), from + Math.max(0, pageSize));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(list.size());
            r.writeString("Hướng tu luyện: " + guide);
            r.writeByte((byte) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                Comment cm = list.get(i);
                r.writeString(cm.author);
                r.writeString(cm.text);
                r.writeString(Integer.toString(i + 1));
                r.writeInt(cm.authorId);
            }
            c.send(r);
        });
        s.on(16015, (c, p) -> {
            p.readByte();
            StandInWorld.Character ch = w.characters.get(p.readInt());
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (ch == null) {
                r.writeInt(-1);
                r.writeString("Không có nhân vật này!");
                c.send(r);
                return;
            }
            r.writeInt(0);
            // PLAYER, LIST and SKILLS, as the world entry sends them (StandInLogin.writeWorld).
            StandInLogin.writePlayer(r, ch, w);
            StandInPets.writeSkills(r, ch);
            c.send(r);
        });
    }

    /** One job guide (Raider.readRaider); an empty one when there is none. */
    private void writeGuide(PacketBuffer r, StandInWorld.Character ch) {
        r.writeByte(ch != null ? ch.level : 0);
        r.writeInt(ch != null ? comments(ch.id).size() : 0);
        r.writeString(ch != null ? guides.get(ch.id) : "");
        r.writeByte(ch != null ? ch.job : 0);
        // The figure (GameSprite.createSprite): the man's or the woman's on the map.
        r.writeInt(ch != null ? 100 + 200 * (ch.sex & 1) : 100);
        r.writeByte((byte) 0);
        r.writeInt(ch != null ? ch.id : 0);
        r.writeString(ch != null ? ch.name : "");
    }

    /** A pet of the pet guides, as Pet.readDetail reads it; its index is its id. */
    private static void writePet(PacketBuffer r, int index) {
        Object[] pet = PETS[index];
        int level = (Integer) pet[2];
        int[] stats = (int[]) pet[3];
        r.writeByte((byte) index);
        r.writeString((String) pet[0]);
        r.writeByte((byte) level);
        r.writeInt(0);
        r.writeInt(level * 30);
        r.writeInt(level * 30);
        r.writeInt(level * 10);
        r.writeInt(level * 10);
        r.writeInt(0);
        for (int v : stats) {
            r.writeShort((short) v);
        }
        r.writeByte((byte) 5);
        r.writeByte((byte) 3);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeLong(0L);
        r.writeShort((short) 90);
        r.writeByte((byte) 0);
        r.writeShort((short) (level * 2));
        r.writeShort((short) (level * 3));
        r.writeByte((byte) 0);
        r.writeByte((byte) (int) (Integer) pet[1]);
        r.writeByte((byte) 1);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeInt(0);
    }
}
