package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server (see StandInServer): the missions the NPCs give (Mission,
 * Npc.interact), the random missions (RandomMission), the offline missions and the guide push
 * (GuideManager). A mission accepted stays in the character's list until it is delivered or
 * abandoned; a delivered one pays its reward once. The level follows the experience: a level
 * each 100.
 */
final class StandInMission {

    /** A mission of the catalog, as Mission.fromBytes reads it (the online form). */
    static final class Quest {
        final int id;
        final int mapId;
        /** The npc number of the giver on that map (CMD_MISSION_DATA asks by it). */
        final int giver;
        final String title;
        String tip = "";
        String description = "";
        String acceptText = "";
        String progressText = "";
        String endText = "";
        int flags;
        int level = 1;
        int targetMap;
        int targetX;
        int targetY;
        int exp;
        /** Moneys 12 (leaf) and 13 (silver): the record's "silver" and "copper". */
        int leaf;
        int silver;
        /** Items given on delivery: template id, count. */
        int[][] rewards = new int[0][];
        /** What delivery needs: items (template id, count), or kills (monster id, name, count). */
        int itemId;
        int itemCount;
        int monsterId;
        String monsterName;
        int killCount;

        Quest(int id, int mapId, int giver, String title) {
            this.id = id;
            this.mapId = mapId;
            this.giver = giver;
            this.title = title;
        }
    }

    /** A character's random mission (RandomMission): find some items. */
    static final class RandomQuest {
        /** 0 held, 1 done, 2 resting until restAt, 3 to be taken, 4 none left this round. */
        int status = 3;
        int need;
        long restAt;
        int done;
    }

    static final List<Quest> QUESTS = new ArrayList<>();
    /** Offline missions: id, title, text, minutes. */
    static final Object[][] OFFLINE = {
        {901, "Chặt củi", "Chặt củi cho làng trong lúc mi nghỉ.", 60},
        {902, "Canh cổng", "Canh cổng làng trong lúc mi nghỉ.", 120},
    };
    static final int RANDOM_ITEM = 3001;
    static final int RANDOM_MAX = 5;
    static final int RANDOM_REFRESH_LEAF = 10;
    static final long RANDOM_REST_MS = 15 * 60000L;

    static {
        Quest q = new Quest(1, 1, 22, "Gỗ cho Lão Tiều");
        q.tip = "Mua 3 Gỗ ở Thương Nhân, mang về cho Lão Tiều.";
        q.description = "Lão Tiều cần gỗ sửa nhà nhưng rừng nhiều sói. Thương Nhân có bán gỗ.";
        q.acceptText = "Mi giúp ta mang 3 Gỗ về nhé!";
        q.progressText = "Thương Nhân ở góc tây bắc làng có bán gỗ.";
        q.endText = "Tốt lắm! Cầm lấy thanh kiếm này.";
        q.flags = 0x100;
        q.targetMap = 1;
        q.targetX = 4;
        q.targetY = 4;
        q.exp = 3000;
        q.leaf = 20;
        q.silver = 100;
        q.rewards = new int[][] {{2002, 1}};
        q.itemId = 3001;
        q.itemCount = 3;
        QUESTS.add(q);
        q = new Quest(2, 1, 22, "Diệt sói");
        q.tip = "Diệt 5 con sói ở Rừng Trúc.";
        q.description = "Sói ở Rừng Trúc hay vào làng bắt gà.";
        q.acceptText = "Diệt giúp ta 5 con sói!";
        q.progressText = "Sói ở Rừng Trúc, ra cổng đông là tới.";
        q.endText = "Làng yên rồi, cảm ơn mi!";
        q.targetMap = 2;
        q.targetX = 10;
        q.targetY = 7;
        q.exp = 500;
        q.silver = 50;
        q.monsterId = 1;
        q.monsterName = "Sói";
        q.killCount = 5;
        QUESTS.add(q);
    }

    /** Per character: the missions held and those delivered, the random mission, the offline
     *  mission running. */
    static final Map<Integer, Set<Integer>> held = new HashMap<>();
    static final Map<Integer, Set<Integer>> delivered = new HashMap<>();
    static final Map<Integer, RandomQuest> randoms = new HashMap<>();
    static final Map<Integer, Integer> offline = new HashMap<>();

    private StandInMission() {
    }

    static Quest quest(int id) {
        for (Quest q : QUESTS) {
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    static Set<Integer> held(StandInWorld.Character ch) {
        return held.computeIfAbsent(ch.id, k -> new LinkedHashSet<>());
    }

    static Set<Integer> delivered(StandInWorld.Character ch) {
        return delivered.computeIfAbsent(ch.id, k -> new HashSet<>());
    }

    static void register(StandInServer s) {
        s.on(MsgHandler.CMD_MISSION_DATA, (c, p) -> {
            int number = p.readShort();
            PacketBuffer r = StandInConnection.frame(p.getId());
            List<byte[]> records = new ArrayList<>();
            if (c.character != null) {
                for (Quest q : QUESTS) {
                    if (q.mapId == c.character.mapId && q.giver == number
                            && !delivered(c.character).contains(q.id)) {
                        records.add(record(q));
                    }
                }
            }
            r.writeByte((byte) records.size());
            for (byte[] record : records) {
                r.writeBytes(record);
            }
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            c.send(r);
        });
        s.on(MsgHandler.CMD_TASK_ACCEPT, (c, p) -> accept(c, p));
        s.on(MsgHandler.CMD_TASK_DELIVER, (c, p) -> deliver(c, p));
        s.on(MsgHandler.CMD_TASK_ABANDON, (c, p) -> {
            int id = p.readShort();
            if (c.character == null || !held(c.character).remove(id)) {
                c.error(p.getId(), "Mi không có nhiệm vụ này!");
                return;
            }
            StandInServer.log(c.character.name + " abandons mission " + id);
            c.ok(p.getId());
        });
        s.on(11097, (c, p) -> {
            // Before a guest delivers a mission that gives experience: ask whether to register.
            PacketBuffer r = StandInConnection.frame(p.getId());
            boolean guest = c.account != null && c.account.guest;
            r.writeBoolean(guest);
            if (guest) {
                r.writeString("Mi đang chơi thử: kinh nghiệm chỉ giữ khi có tài khoản. Đăng ký ngay?");
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_AUTO_MOVE_MISSION, (c, p) -> autoPath(c, p));
        s.on(MsgHandler.CMD_TASK_OFFLINE_LIST, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            boolean running = c.character != null && offline.containsKey(c.character.id);
            r.writeByte((byte) (running ? 0 : OFFLINE.length));
            if (!running) {
                for (Object[] o : OFFLINE) {
                    r.writeShort((short) (int) (Integer) o[0]);
                    r.writeString((String) o[1]);
                    r.writeString((String) o[2]);
                    r.writeShort((short) (int) (Integer) o[3]);
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_TASK_OFFLINE_ACTIVATE, (c, p) -> {
            int id = p.readShort();
            String title = null;
            for (Object[] o : OFFLINE) {
                if ((Integer) o[0] == id) {
                    title = (String) o[1];
                }
            }
            if (c.character == null || title == null) {
                c.error(p.getId(), "Không có nhiệm vụ offline này!");
                return;
            }
            offline.put(c.character.id, id);
            StandInServer.log(c.character.name + " takes the offline mission " + id);
            StandInNpc.serverText(c, "Đã nhận nhiệm vụ offline " + title + ".");
            c.ok(p.getId());
        });
        s.inGame(14534, (c, p, ch) -> {
            RandomQuest m = random(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            writeRandom(r, c.character, m);
            r.writeInt(12);
            r.writeInt(RANDOM_REFRESH_LEAF);
            r.writeByte((byte) m.done);
            r.writeByte((byte) RANDOM_MAX);
            c.send(r);
        });
        s.on(14531, (c, p) -> takeRandom(c, p));
        s.on(14532, (c, p) -> {
            StandInWorld.Character ch = c.character;
            RandomQuest m = ch == null ? null : random(ch);
            if (m == null || m.status != 1) {
                c.error(p.getId(), "Nhiệm vụ khiêu chiến chưa xong!");
                return;
            }
            StandInItems.take(ch.items, RANDOM_ITEM, m.need);
            m.done++;
            m.status = m.done >= RANDOM_MAX ? 4 : 3;
            PacketBuffer r = StandInConnection.frame(p.getId());
            pay(r, ch, 200 * m.need, 0, 20 * m.need, new int[0][]);
            c.send(r);
        });
        s.on(14533, (c, p) -> {
            StandInWorld.Character ch = c.character;
            RandomQuest m = ch == null ? null : random(ch);
            if (m == null || (m.status != 0 && m.status != 1)) {
                c.error(p.getId(), "Mi không có nhiệm vụ khiêu chiến!");
                return;
            }
            m.status = 2;
            m.restAt = System.currentTimeMillis() + RANDOM_REST_MS;
            c.ok(p.getId());
        });
    }

    /** One mission record (Mission.readFrom, online form: rewards as GameItem.readFrom, the
     *  conditions carrying their names). */
    static byte[] record(Quest q) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeShort(q.id);
        o.writeUTF(q.title);
        o.writeByte(q.level);
        o.writeUTF(q.tip);
        o.writeUTF(q.description);
        o.writeShort(q.flags);
        o.writeShort(q.mapId);
        o.writeByte(0);
        o.writeShort(q.targetMap);
        if (q.targetMap > 0) {
            o.writeByte(q.targetX);
            o.writeByte(q.targetY);
        }
        o.writeUTF(q.acceptText);
        o.writeUTF(q.progressText);
        o.writeUTF(q.endText);
        o.writeInt(q.exp);
        o.writeShort(q.leaf);
        o.writeShort(q.silver);
        o.writeByte(q.rewards.length);
        for (int[] reward : q.rewards) {
            StandInItems.Template t = StandInItems.CATALOG.get(reward[0]);
            o.writeShort(t.id);
            o.writeByte(reward[1]);
            o.writeUTF(t.name);
            o.writeByte(t.icon);
            o.writeByte(t.grade);
        }
        o.writeByte(0);
        o.writeByte(0);
        o.writeByte(1);
        ByteArrayOutputStream condition = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(condition);
        if (q.itemId > 0) {
            d.writeInt(q.itemId);
            d.writeUTF(StandInItems.CATALOG.get(q.itemId).name);
            d.writeByte(q.itemCount);
            o.writeByte(7);
        } else {
            d.writeShort(q.monsterId);
            d.writeUTF(q.monsterName);
            d.writeByte(q.killCount);
            d.writeByte(0);
            o.writeByte(2);
        }
        o.writeByte(0);
        o.writeByte(condition.size());
        o.write(condition.toByteArray());
        return bytes.toByteArray();
    }

    /** CMD_TASK_ACCEPT (i16 npc, i16 mission): bool false, a plain accept. */
    private static void accept(StandInConnection c, PacketBuffer p) throws IOException {
        p.readShort();
        Quest q = quest(p.readShort());
        StandInWorld.Character ch = c.character;
        if (ch == null || q == null || q.mapId != ch.mapId) {
            c.error(p.getId(), "Không nhận được nhiệm vụ này ở đây!");
        } else if (delivered(ch).contains(q.id)) {
            c.error(p.getId(), "Mi đã làm xong nhiệm vụ này rồi!");
        } else if (ch.level < q.level) {
            c.error(p.getId(), "Cấp của mi chưa đủ!");
        } else {
            held(ch).add(q.id);
            StandInServer.log(ch.name + " accepts mission " + q.id);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(false);
            c.send(r);
        }
    }

    /**
     * CMD_TASK_DELIVER (i16 npc, i16 mission, i32 chosen reward): a held mission whose goal is
     * met is handed in (the items it asks for are taken) and pays: i16 mission id, REWARD, u8 the
     * level. A reward that can be worn is pointed at by a guide push (PUSH_GUIDE 8).
     */
    private static void deliver(StandInConnection c, PacketBuffer p) throws IOException {
        p.readShort();
        Quest q = quest(p.readShort());
        StandInWorld.Character ch = c.character;
        if (ch == null || q == null || !held(ch).contains(q.id)) {
            c.error(p.getId(), "Mi không có nhiệm vụ này!");
            return;
        }
        if (q.itemId <= 0 || !StandInItems.take(ch.items, q.itemId, q.itemCount)) {
            c.error(p.getId(), "Nhiệm vụ " + q.title + " chưa hoàn thành!");
            return;
        }
        held(ch).remove(q.id);
        delivered(ch).add(q.id);
        StandInServer.log(ch.name + " delivers mission " + q.id);
        PacketBuffer r = StandInConnection.frame(p.getId());
        r.writeShort((short) q.id);
        List<StandInItems.Stack> placed = pay(r, ch, q.exp, q.leaf, q.silver, q.rewards);
        r.writeByte(ch.level);
        c.send(r);
        for (StandInItems.Stack st : placed) {
            if (st.template.category() <= 2 && st.template.durMax > 0) {
                PacketBuffer guide = StandInConnection.frame(MsgHandler.PUSH_GUIDE);
                guide.writeByte((byte) 8);
                guide.writeShort((short) st.position);
                guide.writeShort((short) 179);
                c.send(guide);
                break;
            }
        }
    }

    /** Pays a reward and writes its REWARD block; returns the stacks the items went onto. */
    static List<StandInItems.Stack> pay(PacketBuffer r, StandInWorld.Character ch, int exp, int leaf,
            int silver, int[][] items) {
        ch.exp += exp;
        ch.level = (byte) Math.max(ch.level, Math.min(99, 1 + ch.exp / 100));
        ch.leaf += leaf;
        ch.silver += silver;
        List<StandInItems.Stack> given = new ArrayList<>();
        List<StandInItems.Stack> placed = new ArrayList<>();
        for (int[] item : items) {
            StandInItems.Stack st = StandInItems.give(ch.items, item[0], item[1]);
            if (st != null) {
                placed.add(st);
                given.add(StandInItems.given(item[0], item[1]));
            }
        }
        r.writeInt(exp);
        r.writeInt(0);
        r.writeInt(leaf);
        r.writeInt(silver);
        StandInItems.writeItems(r, given);
        return placed;
    }

    /** CMD_AUTO_MOVE_MISSION (i16 mission): i8 0 and the way to the target (one point: the
     *  client finds the steps), or i8 -1 and a text when the target is on another map. */
    private static void autoPath(StandInConnection c, PacketBuffer p) throws IOException {
        Quest q = quest(p.readShort());
        StandInWorld.Character ch = c.character;
        PacketBuffer r = StandInConnection.frame(p.getId());
        if (ch == null || q == null || !held(ch).contains(q.id)) {
            r.writeByte((byte) -1);
            r.writeString("Mi không có nhiệm vụ này!");
        } else if (q.targetMap != ch.mapId) {
            StandInWorld.MapInfo map = c.server.world.map(q.targetMap);
            r.writeByte((byte) -1);
            r.writeString("Mục tiêu ở " + (map == null ? "bản đồ khác" : map.name) + ".");
        } else {
            r.writeByte((byte) 0);
            r.writeByte((byte) 1);
            r.writeShort((short) q.targetX);
            r.writeShort((short) q.targetY);
        }
        c.send(r);
    }

    static RandomQuest random(StandInWorld.Character ch) {
        RandomQuest m = randoms.computeIfAbsent(ch.id, k -> new RandomQuest());
        if (m.status == 2 && System.currentTimeMillis() >= m.restAt) {
            m.status = 3;
        }
        if (m.status == 0 || m.status == 1) {
            m.status = StandInItems.count(ch.items, RANDOM_ITEM) >= m.need ? 1 : 0;
        }
        return m;
    }

    /** RandomMission.readFrom: the status, then the mission when one is held. */
    static void writeRandom(PacketBuffer r, StandInWorld.Character ch, RandomQuest m) {
        r.writeByte((byte) m.status);
        if (m.status == 2) {
            r.writeLong(Math.max(0, m.restAt - System.currentTimeMillis()));
        }
        if (m.status >= 2) {
            return;
        }
        r.writeString("Thương Nhân cần gỗ, tìm giúp hắn.");
        r.writeByte((byte) 1);
        r.writeString(StandInItems.CATALOG.get(RANDOM_ITEM).name);
        r.writeShort((short) m.need);
        r.writeShort((short) Math.min(m.need, StandInItems.count(ch.items, RANDOM_ITEM)));
        r.writeInt(200 * m.need);
        r.writeInt(0);
        r.writeInt(20 * m.need);
        r.writeByte((byte) 0);
    }

    /** 14531 (bool refresh): takes a random mission, or buys a new one for leaf; answers the
     *  moneys 11 and 12, then the mission. */
    private static void takeRandom(StandInConnection c, PacketBuffer p) throws IOException {
        boolean refresh = p.readBoolean();
        StandInWorld.Character ch = c.character;
        RandomQuest m = ch == null ? null : random(ch);
        if (m == null) {
            c.error(p.getId(), "Chưa vào game!");
            return;
        }
        if (refresh) {
            if (ch.leaf < RANDOM_REFRESH_LEAF) {
                c.error(p.getId(), "Lá không đủ!");
                return;
            }
            ch.leaf -= RANDOM_REFRESH_LEAF;
        } else if (m.status != 3) {
            c.error(p.getId(), m.status == 4 ? "Hết nhiệm vụ khiêu chiến rồi!" : "Chưa nhận được nhiệm vụ mới!");
            return;
        }
        m.need = 2 + (int) (System.nanoTime() % 3);
        m.status = 0;
        m = random(ch);
        PacketBuffer r = StandInConnection.frame(p.getId());
        r.writeInt(ch.gold);
        r.writeInt(ch.leaf);
        writeRandom(r, ch, m);
        c.send(r);
    }
}
