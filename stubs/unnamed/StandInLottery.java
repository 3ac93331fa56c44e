package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in game server (see StandInServer): the lottery (LotteryDraw 11063-11065),
 * the login lottery (LoginLotteryDraw 11106, 11107, PUSH_LOGIN_LOTTERY), the online reward
 * (OnLineReward 11109, PUSH_ONLINE_REWARD), the login-days rewards (RewardGroup 11071, 11073),
 * the invite code (16018) and gift codes (CMD_SPECIAL_CODE). The server chooses every draw and
 * puts what it gives into the character's bag. Also the reward items of this area and of the
 * achievements (templates 9001-9099) and how a reward reaches the client.
 */
final class StandInLottery {

    static {
        StandInItems.Template t = StandInItems.add(new StandInItems.Template(9001, 26, "Hồng bao", "Túi quà nhỏ, mở ra được vàng."));
        t.price = 20;
        t.maxStack = 99;
        t = StandInItems.add(new StandInItems.Template(9002, 25, "Bùa may mắn", "Mang theo để gặp may."));
        t.price = 5;
        t.maxStack = 99;
        t = StandInItems.add(new StandInItems.Template(9003, 25, "Đá dịch chuyển", "Dùng để đi nhanh tới bản đồ khác."));
        t.price = 10;
        t.maxStack = 99;
        t = StandInItems.add(new StandInItems.Template(9004, 26, "Thẻ kinh nghiệm", "Dùng để nhận thêm kinh nghiệm."));
        t.price = 30;
        t.maxStack = 99;
    }

    /** What this area keeps for one character. */
    private static final class State {
        /** Lottery: tries today and the number of the last one. */
        int tries;
        int number;
        /** Login lottery: draws left today, of how many. */
        int loginLeft = 3;
        int loginAll = 3;
        /** Online reward: the next tier, and since when the character counts as online. */
        int onlineTier;
        long onlineSince;
        /** Days the character entered the world on, and the login-days tiers it took. */
        final Set<Long> days = new LinkedHashSet<>();
        final Set<Integer> tiersTaken = new LinkedHashSet<>();
        /** Gift codes it used. */
        final Set<String> codesUsed = new LinkedHashSet<>();
    }

    /** Lottery: free tries a day, then tries that cost leaves, and the cost of one. */
    private static final int FREE_TRIES = 1;
    private static final int MAX_TRIES = 3;
    private static final int TRY_LEAVES = 10;
    /** The day's lucky number. */
    private static final int LUCKY = 77;

    /** Login lottery: the 16 cells, an item template or (negative) an amount of gold. */
    private static final int[] CELLS = {9001, -100, 9002, -200, 1001, -50, 9003, -300,
        9004, -100, 1002, -500, 9002, -150, 9001, -1000};

    /** Online reward: seconds online for each tier, and its item. */
    private static final int[] ONLINE_SECONDS = {10, 300};
    private static final int[] ONLINE_ITEMS = {9001, 9004};

    /** Login-days rewards: level, days, then an item template (or 0 and two amounts). */
    private static final int[][] TIERS = {{1, 1, 9001, 0, 0}, {1, 2, 0, 20, 50}, {10, 7, 9004, 0, 0}};

    /** Gift codes: the code and the item it gives. */
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("QUATANTHU", 9001);
        CODES.put("MAYMAN", 9002);
    }

    private final Map<Integer, State> states = new HashMap<>();
    private final Random random = new Random();
    private static final Map<StandInWorld, StandInLottery> BY_WORLD = new HashMap<>();

    private StandInLottery() {
    }

    private State state(StandInWorld.Character ch) {
        return states.computeIfAbsent(ch.id, id -> new State());
    }

    static void register(StandInServer s) {
        StandInLottery st = new StandInLottery();
        synchronized (BY_WORLD) {
            BY_WORLD.put(s.world, st);
        }
        StandInWorld w = s.world;
        s.inGame(11064, (c, p, ch) -> {
            int pageSize = p.readByte();
            int page = p.readShort();
            State me = st.state(ch);
            List<StandInWorld.Character> players = st.players(w);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) players.size());
            r.writeInt(1);
            r.writeInt(me.number);
            r.writeByte((byte) me.tries);
            r.writeInt(me.tries >= FREE_TRIES ? TRY_LEAVES : 0);
            r.writeInt(0);
            r.writeByte((byte) FREE_TRIES);
            r.writeByte((byte) MAX_TRIES);
            r.writeInt(players.size());
            r.writeInt(st.highest(w));
            r.writeInt(ch.gold);
            r.writeInt(ch.leaf);
            r.writeInt(ch.silver);
            r.writeByte((byte) 0);
            // Today's prize, for the highest number and the lucky number.
            r.writeBoolean(true);
            writeDetail(r, 9004);
            r.writeBoolean(false);
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(players.size(), from + Math.max(0, pageSize));
            r.writeInt(Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                StandInWorld.Character other = players.get(i);
                r.writeInt(other.id);
                r.writeString(other.name);
                r.writeByte((byte) 0);
                r.writeByte((byte) 0);
                r.writeInt(st.state(other).number);
            }
            r.writeByte((byte) 0);
            r.writeString("Số may mắn hôm nay: " + LUCKY);
            c.send(r);
        });
        s.inGame(11063, (c, p, ch) -> {
            int choice = p.readByte();
            State me = st.state(ch);
            String refused = null;
            if (me.tries >= MAX_TRIES) {
                refused = "Số lần thử của mi hôm nay đã hết.";
            } else if (me.tries < FREE_TRIES ? choice != 1 : choice != 2) {
                refused = "Lựa chọn không hợp lệ!";
            } else if (choice == 2 && ch.leaf < TRY_LEAVES) {
                refused = "Lá không đủ!";
            }
            if (refused != null) {
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeShort((short) -1);
                r.writeString(refused);
                c.send(r);
                return;
            }
            if (choice == 2) {
                ch.leaf -= TRY_LEAVES;
                pushGold(c);
            }
            int before = me.number;
            me.number = 1 + st.random.nextInt(100);
            me.tries++;
            // Every try brings a small gift that the server picks.
            int gift = st.random.nextBoolean() ? 9001 : 9002;
            StandInItems.Stack added = grant(ch, gift, 1);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) 0);
            r.writeInt(1);
            r.writeInt(before);
            r.writeInt(me.number);
            r.writeByte((byte) me.tries);
            r.writeByte((byte) 0);
            r.writeBoolean(added != null);
            if (added != null) {
                writeReward(r, 0, 0, added);
            }
            c.send(r);
            StandInServer.log(ch.name + " draws " + me.number + " and gets " + (added != null ? added.template.name : "nothing"));
        });
        s.on(11065, (c, p) -> {
            // The day's winners so far: the highest number and the lucky number.
            PacketBuffer r = StandInConnection.frame(p.getId());
            List<StandInWorld.Character> players = st.players(w);
            List<String[]> winners = new ArrayList<>();
            if (!players.isEmpty()) {
                winners.add(new String[] {"Số lớn nhất", players.get(0).name});
            }
            for (StandInWorld.Character ch : players) {
                if (st.state(ch).number == LUCKY) {
                    winners.add(new String[] {"Số may mắn", ch.name});
                }
            }
            r.writeShort((short) 0);
            r.writeInt(winners.size());
            StandInItems.Template prize = StandInItems.CATALOG.get(9004);
            for (String[] win : winners) {
                r.writeString(win[0]);
                r.writeString("Hôm nay");
                r.writeString(win[1]);
                r.writeInt(0);
                r.writeInt(0);
                r.writeString(prize.name);
                r.writeByte((byte) prize.icon);
                r.writeByte(prize.grade);
            }
            c.send(r);
        });
        s.inGame(11106, (c, p, ch) -> {
            State me = st.state(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeString("Mỗi ngày đăng nhập được quay " + me.loginAll + " lần; ô quay trúng là quà của mi.");
            r.writeString("VIP 3 trở lên được quay thêm.");
            r.writeByte((byte) 0);
            r.writeInt(me.loginAll);
            r.writeInt(me.loginLeft);
            r.writeString("Mỗi ngày");
            r.writeString(me.loginAll + " lần");
            r.writeString("Ô quay");
            r.writeString(CELLS.length + " ô");
            r.writeString("Quà");
            r.writeString("Vào túi đồ");
            r.writeByte((byte) CELLS.length);
            for (int cell : CELLS) {
                r.writeBoolean(cell > 0);
                if (cell > 0) {
                    r.writeBoolean(true);
                    writeDetail(r, cell);
                    r.writeShort((short) 1);
                } else {
                    r.writeInt(1);
                    r.writeInt(-cell);
                    r.writeString(-cell + " vàng");
                }
            }
            r.writeByte((byte) 0);
            c.send(r);
        });
        s.inGame(11107, (c, p, ch) -> {
            State me = st.state(ch);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (me.loginLeft <= 0) {
                r.writeByte((byte) -1);
                r.writeString("Hôm nay mi đã quay hết lượt!");
                c.send(r);
                return;
            }
            int index = st.random.nextInt(CELLS.length);
            int cell = CELLS[index];
            StandInItems.Stack added = cell > 0 ? grant(ch, cell, 1) : null;
            if (cell > 0 && added == null) {
                r.writeByte((byte) -1);
                r.writeString("Túi đồ đã đầy!");
                c.send(r);
                return;
            }
            me.loginLeft--;
            r.writeByte((byte) 0);
            r.writeInt(index);
            r.writeBoolean(cell > 0);
            if (cell > 0) {
                StandInItems.writeItems(r, List.of(added));
                r.writeInt(me.loginLeft);
                r.writeInt(me.loginAll);
            } else {
                ch.gold += -cell;
                r.writeInt(0);
                r.writeInt(-cell);
                r.writeInt(0);
                r.writeInt(0);
                r.writeInt(me.loginLeft);
                r.writeInt(me.loginAll);
                r.writeString("Chúc mừng, mi quay được " + -cell + " vàng!");
            }
            c.send(r);
            if (cell <= 0) {
                pushGold(c);
            }
            pushLoginLottery(c, me);
            StandInServer.log(ch.name + " spins cell " + index + " of the login lottery");
        });
        s.inGame(11109, (c, p, ch) -> {
            State me = st.state(ch);
            if (me.onlineTier >= ONLINE_SECONDS.length) {
                c.error(p.getId(), "Mi đã nhận hết quà online!");
                return;
            }
            long left = onlineLeft(me);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (left > 0) {
                r.writeByte((byte) -1);
                r.writeString("Chưa đủ thời gian online!");
                c.send(r);
                return;
            }
            StandInItems.Stack added = grant(ch, ONLINE_ITEMS[me.onlineTier], 1);
            if (added == null) {
                r.writeByte((byte) -1);
                r.writeString("Túi đồ đã đầy!");
                c.send(r);
                return;
            }
            me.onlineTier++;
            r.writeByte((byte) 0);
            StandInItems.writeItems(r, List.of(added));
            boolean more = me.onlineTier < ONLINE_SECONDS.length;
            r.writeInt(more ? (int) ((System.currentTimeMillis() - me.onlineSince) / 1000) + 1 : 0);
            if (more) {
                r.writeLong(onlineLeft(me));
                r.writeBoolean(true);
                r.writeInt(1);
                writeDetail(r, ONLINE_ITEMS[me.onlineTier]);
            }
            c.send(r);
        });
        s.inGame(11071, (c, p, ch) -> {
            State me = st.state(ch);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) TIERS.length);
            r.writeInt(TIERS.length);
            r.writeInt(me.days.size());
            r.writeByte((byte) TIERS.length);
            for (int[] tier : TIERS) {
                boolean taken = me.tiersTaken.contains(tier[1]);
                r.writeByte((byte) tier[0]);
                r.writeInt(tier[1]);
                r.writeBoolean(!taken && ch.level >= tier[0] && me.days.size() >= tier[1]);
                r.writeBoolean(taken);
                if (tier[2] > 0) {
                    r.writeByte((byte) 1);
                    r.writeBoolean(true);
                    writeDetail(r, tier[2]);
                    r.writeShort((short) 1);
                } else {
                    r.writeByte((byte) 0);
                    r.writeInt(tier[3]);
                    r.writeInt(tier[4]);
                }
            }
            c.send(r);
        });
        s.on(11073, (c, p) -> {
            int days = p.readInt();
            StandInWorld.Character ch = c.character;
            int[] tier = null;
            for (int[] t : TIERS) {
                if (t[1] == days) {
                    tier = t;
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refused = null;
            State me = ch == null ? null : st.state(ch);
            if (tier == null || me == null) {
                refused = "Không có phần thưởng này!";
            } else if (me.tiersTaken.contains(days)) {
                refused = "Phần thưởng này đã nhận rồi!";
            } else if (me.days.size() < days || ch.level < tier[0]) {
                refused = "Chưa đủ điều kiện nhận thưởng!";
            }
            StandInItems.Stack added = null;
            if (refused == null && tier[2] > 0 && (added = grant(ch, tier[2], 1)) == null) {
                refused = "Túi đồ đã đầy!";
            }
            if (refused != null) {
                r.writeShort((short) -1);
                r.writeString(refused);
                c.send(r);
                return;
            }
            me.tiersTaken.add(days);
            r.writeShort((short) 0);
            r.writeInt(1);
            if (added != null) {
                r.writeByte((byte) 1);
                StandInItems.writeItems(r, List.of(added));
            } else {
                ch.leaf += tier[3];
                ch.silver += tier[4];
                r.writeByte((byte) 0);
                r.writeInt(ch.leaf);
                r.writeInt(ch.silver);
            }
            c.send(r);
        });
        s.inGame(16018, (c, p, ch) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString("Mã mời của mi: " + inviteCode(c.character) + "\nBạn bè nhập mã này khi vào game, cả hai cùng được quà.");
            c.send(r);
        });
        s.inGame(MsgHandler.CMD_SPECIAL_CODE, (c, p, ch) -> {
            String code = p.readString().trim().toUpperCase();
            Object[] activation = StandInNpc.activationCode(code);
            if (activation != null) {
                StandInNpc.exchangeCode(c, p.getId(), code, activation);
                return;
            }
            State me = st.state(ch);
            Integer item = CODES.get(code);
            StandInWorld.Character inviter = null;
            for (StandInWorld.Character other : w.characters.values()) {
                if (other != ch && inviteCode(other).equals(code)) {
                    inviter = other;
                }
            }
            if (item == null && inviter == null) {
                c.error(p.getId(), "Mã " + code + " không đúng!");
                return;
            }
            if (!me.codesUsed.add(inviter != null ? "MOI" : code)) {
                c.error(p.getId(), "Mi đã dùng mã này rồi!");
                return;
            }
            StandInItems.Stack added = grant(ch, item != null ? item : 9002, 1);
            if (added == null) {
                me.codesUsed.remove(code);
                c.error(p.getId(), "Túi đồ đã đầy!");
                return;
            }
            StandInItems.pushAdded(c, 2, List.of(added));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(true);
            c.send(r);
            StandInServer.log(ch.name + " uses code " + code);
        });
    }

    /** The characters that tried the lottery today, highest number first. */
    private List<StandInWorld.Character> players(StandInWorld w) {
        List<StandInWorld.Character> list = new ArrayList<>();
        for (StandInWorld.Character ch : w.characters.values()) {
            State s = states.get(ch.id);
            if (s != null && s.tries > 0) {
                list.add(ch);
            }
        }
        list.sort((a, b) -> state(b).number - state(a).number);
        return list;
    }

    private int highest(StandInWorld w) {
        List<StandInWorld.Character> players = players(w);
        return players.isEmpty() ? 0 : state(players.get(0)).number;
    }

    private static String inviteCode(StandInWorld.Character ch) {
        return "MOI" + ch.id;
    }

    private static long onlineLeft(State me) {
        long due = me.onlineSince + ONLINE_SECONDS[me.onlineTier] * 1000L;
        return Math.max(0, due - System.currentTimeMillis());
    }

    /**
     * After the world entry (StandInLogin): the day counts as a login day, and the pushes of this
     * area tell the client the balances, the login lottery and the online reward.
     */
    static void afterWorld(StandInConnection c) throws IOException {
        StandInLottery st;
        synchronized (BY_WORLD) {
            st = BY_WORLD.get(c.server.world);
        }
        if (st == null || c.character == null) {
            return;
        }
        State me = st.state(c.character);
        me.days.add(System.currentTimeMillis() / 86400000L);
        if (me.onlineSince == 0) {
            me.onlineSince = System.currentTimeMillis();
        }
        pushGold(c);
        pushLoginLottery(c, me);
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_ONLINE_REWARD);
        boolean active = me.onlineTier < ONLINE_SECONDS.length;
        p.writeBoolean(active);
        if (active) {
            p.writeLong(onlineLeft(me));
            p.writeBoolean(true);
            p.writeInt(1);
            writeDetail(p, ONLINE_ITEMS[me.onlineTier]);
        }
        c.send(p);
    }

    private static void pushLoginLottery(StandInConnection c, State me) throws IOException {
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_LOGIN_LOTTERY);
        p.writeInt(me.loginLeft);
        p.writeBoolean(true);
        c.send(p);
    }

    /** PUSH_GOLD: the character's three balances. */
    static void pushGold(StandInConnection c) throws IOException {
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_GOLD);
        p.writeInt(c.character.gold);
        p.writeInt(c.character.leaf);
        p.writeInt(c.character.silver);
        c.send(p);
    }

    /**
     * Puts count items of a template into the character's bag. Returns what the client adds (the
     * count given, at the place it went), or null when the bag is full.
     */
    static StandInItems.Stack grant(StandInWorld.Character ch, int templateId, int count) {
        StandInItems.Stack held = StandInItems.give(ch.items, templateId, count);
        if (held == null) {
            return null;
        }
        return new StandInItems.Stack(held.template, count, held.position);
    }

    /** REWARD: exp, the three currencies, then the items (MsgHandler.readRewards). */
    static void writeReward(PacketBuffer r, int exp, int leaves, StandInItems.Stack... items) {
        r.writeInt(exp);
        r.writeInt(0);
        r.writeInt(leaves);
        r.writeInt(0);
        List<StandInItems.Stack> list = new ArrayList<>();
        for (StandInItems.Stack s : items) {
            if (s != null) {
                list.add(s);
            }
        }
        StandInItems.writeItems(r, list);
    }

    /**
     * A template alone, as GameItem.decodeDetail reads it: what StandInItems.write writes after the
     * 11 bytes of the held item's own fields (count, durability, gems, place, flags 0).
     */
    static void writeDetail(PacketBuffer r, int templateId) {
        PacketBuffer whole = StandInConnection.frame(0);
        StandInItems.write(whole, new StandInItems.Stack(StandInItems.CATALOG.get(templateId), 1, 0));
        byte[] bytes = whole.toBytes();
        for (int i = 4 + 11; i < bytes.length; i++) {
            r.writeByte(bytes[i]);
        }
    }
}
