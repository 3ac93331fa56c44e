package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): escorts. An escort runs on an escort map
 * (ids 13000 to 13999, ItemUtil.isEscortState): the escort agency on map 2 sends a character
 * there, and when it enters that map the server starts its escort (PUSH_ESCORT_START). Map 13001
 * holds the route escort (Escort: a road of points, window 111), map 13002 the board escort
 * (Escort2: a 4 x 4 board from the top left to the bottom right, window 90). The character waits,
 * then may move one step (a point next on the road, a cell beside it) before its move time runs
 * out, or the escort goes on by itself; some cells hold an event. At the goal the escort ends
 * with its reward and the character goes back to the agency. Others can rob a route escort on
 * the road (the rob list, window 112): the robber comes onto the road and chases it.
 */
final class StandInEscort {

    static final int ROUTE_MAP = 13001;
    static final int BOARD_MAP = 13002;
    /** Where the agency is, where escorts come back to. */
    static final int HOME_MAP = 2;
    static final int HOME_X = 14;
    static final int HOME_Y = 7;
    static final int WAIT_MS = 4000;
    static final int MOVE_MS = 20000;
    /** The road of a route escort: x, y (on a 320 x 480 screen) of points 0 to 5, in order. */
    static final int[][] ROAD = {{60, 400}, {100, 320}, {180, 290}, {240, 210}, {170, 140}, {250, 70}};
    /** The board: what each cell holds (1 a chest, 2 bandits); 7 and 8 the start and the goal. */
    static final byte[] BOARD = {7, 0, 1, 0, 0, 2, 0, 0, 1, 0, 0, 0, 0, 0, 1, 8};
    static final int ESCORTS_A_DAY = 3;

    /** An escort on its way (or a robber's chase of one). */
    static final class Run {
        final int id;
        final StandInWorld.Character ch;
        /** 1 the route, 0 the board. */
        final int type;
        /** 1 escorting, 2 robbing (the escort robbed is target). */
        final byte kind;
        final Run target;
        /** The route point, or the board cell (row * 4 + col). */
        int pos;
        long waitEnd = System.currentTimeMillis() + WAIT_MS;
        long moveEnd = waitEnd + MOVE_MS;
        int walked = 1;
        /** A robber chasing this escort, and the event menu a cell just offered. */
        Run robber;
        int pendingEvent;
        final List<String> news = new ArrayList<>();

        Run(int id, StandInWorld.Character ch, int type, byte kind, Run target) {
            this.id = id;
            this.ch = ch;
            this.type = type;
            this.kind = kind;
            this.target = target;
        }

        void restart() {
            waitEnd = System.currentTimeMillis() + WAIT_MS;
            moveEnd = waitEnd + MOVE_MS;
        }
    }

    /** The escorts of each server's world. */
    private static final Map<StandInWorld, StandInEscort> ALL = new java.util.WeakHashMap<>();

    private final StandInWorld world;
    private final Map<Integer, Run> runs = new LinkedHashMap<>();
    private final Map<Integer, Integer> doneToday = new LinkedHashMap<>();
    /** Robbers on their way to the road (character id to the escort they rob). */
    private final Map<Integer, Run> robbing = new LinkedHashMap<>();
    private int nextId = 1;

    private StandInEscort(StandInWorld world) {
        this.world = world;
    }

    static void register(StandInServer s) {
        StandInEscort e = new StandInEscort(s.world);
        ALL.put(s.world, e);
        StandInWorld w = s.world;
        w.maps.put(ROUTE_MAP, new StandInWorld.MapInfo(ROUTE_MAP, "Đường áp tiêu", "Áp tiêu", 1, 1, 20, 20));
        w.maps.put(BOARD_MAP, new StandInWorld.MapInfo(BOARD_MAP, "Bàn áp tiêu", "Áp tiêu", 1, 1, 80, 20));
        // Entering an escort map starts the character's escort (or its chase of one) after the
        // world entry's answer.
        StandInServer.Handler enter = s.handler(MsgHandler.CMD_ENTER_WORLD);
        s.on(MsgHandler.CMD_ENTER_WORLD, (c, p) -> {
            enter.handle(c, p);
            if (c.character != null && c.character.mapId >= 13000 && c.character.mapId < 14000) {
                e.start(c);
            }
        });
        s.on(MsgHandler.CMD_ESCORT_SELECT, (c, p) -> e.refresh(c, p.readInt()));
        s.on(MsgHandler.CMD_ESCORT_MOVE, (c, p) -> e.move(c, p.readInt(), p.readInt()));
        s.on(MsgHandler.CMD_ESCORT_EVENT, (c, p) -> e.event(c, p.readInt()));
        s.on(MsgHandler.CMD_ESCORT_INFO, (c, p) -> e.quit(c));
        s.on(MsgHandler.CMD_ESCORT_NEW_ROB_LIST, (c, p) -> e.robList(c, p.readInt(), p.readInt(), 1));
        s.on(MsgHandler.CMD_ESCORT_ROB_LIST, (c, p) -> e.robList(c, p.readInt(), p.readInt(), 0));
        s.on(MsgHandler.CMD_ESCORT_ROB, (c, p) -> e.rob(c, p.readInt()));
        s.on(MsgHandler.CMD_ESCORT_LIST_PLAYER, (c, p) -> e.players(c));
    }

    /** Where a character's escort stands (a road point, a board cell), or -1 without one. */
    static int cellOf(StandInWorld w, StandInWorld.Character ch) {
        StandInEscort e = ALL.get(w);
        Run run = e == null ? null : e.runs.get(ch.id);
        return run == null ? -1 : run.pos;
    }

    // ------------------------------------------------------------------ starting

    private void start(StandInConnection c) throws IOException {
        StandInWorld.Character ch = c.character;
        Run run = runs.get(ch.id);
        Run target = robbing.remove(ch.id);
        if (run == null && target != null && runs.containsValue(target)) {
            run = new Run(nextId++, ch, 1, (byte) 2, target);
            run.pos = 0;
            target.robber = run;
            target.news.add(ch.name + " đang đuổi theo đoàn áp tiêu của mi!");
            runs.put(ch.id, run);
        } else if (run == null) {
            int done = doneToday.getOrDefault(ch.id, 0);
            if (done >= ESCORTS_A_DAY) {
                c.notice("Hôm nay mi đã áp tiêu đủ " + ESCORTS_A_DAY + " lần!");
                StandInCountry.moveTo(c, HOME_MAP, HOME_X, HOME_Y);
                return;
            }
            run = new Run(nextId++, ch, ch.mapId == ROUTE_MAP ? 1 : 0, (byte) 1, null);
            runs.put(ch.id, run);
            StandInServer.log(ch.name + " starts a " + (run.type == 1 ? "route" : "board") + " escort");
        }
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_ESCORT_START);
        r.writeByte((byte) run.type);
        if (run.type == 1) {
            writeRouteStart(r, run);
        } else {
            writeBoardStart(r, run);
        }
        c.send(r);
    }

    /** Escort.createFromMsg: the road, the times, where the escort (and its robber) are. */
    private void writeRouteStart(PacketBuffer r, Run run) {
        Run escort = run.kind == 2 ? run.target : run;
        r.writeByte((byte) ROAD.length);
        r.writeInt(remaining(run.waitEnd));
        r.writeInt(remaining(run.moveEnd));
        r.writeShort((short) run.id);
        r.writeByte((byte) escort.pos);
        for (int i = 0; i < ROAD.length; i++) {
            r.writeInt(i);
            r.writeByte((byte) (i == 0 || i == ROAD.length - 1 ? 0 : 1 + i % 3));
            r.writeShort((short) ROAD[i][0]);
            r.writeShort((short) ROAD[i][1]);
            r.writeBoolean(i <= escort.pos);
            int[] next = neighbours(i);
            r.writeByte((byte) next.length);
            for (int n : next) {
                r.writeByte((byte) n);
            }
        }
        r.writeByte(run.kind);
        if (run.kind == 2) {
            r.writeInt(escort.ch.look());
            r.writeInt(0);
            r.writeInt(0);
            r.writeByte((byte) 2);
            r.writeByte((byte) run.pos);
        } else {
            r.writeByte((byte) 0);
        }
    }

    /** Escort2.createFromMsg: the board, what the character has walked, where it stands. */
    private void writeBoardStart(PacketBuffer r, Run run) {
        r.writeByte((byte) 4);
        r.writeByte((byte) 4);
        r.writeInt(remaining(run.waitEnd));
        r.writeInt(remaining(run.moveEnd));
        r.writeInt(run.walked);
        r.writeShort((short) run.id);
        r.writeByte((byte) (run.pos / 4));
        r.writeByte((byte) (run.pos % 4));
        for (byte cell : BOARD) {
            r.writeByte(cell);
        }
        r.writeByte((byte) 1);
        r.writeByte((byte) 0);
    }

    // ------------------------------------------------------------------ on the way

    /** The escort's poll (every 5 s): its news and where it stands, or its end. */
    private void refresh(StandInConnection c, int id) throws IOException {
        Run run = c.character == null ? null : runs.get(c.character.id);
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ESCORT_SELECT);
        if (run == null) {
            r.writeByte((byte) -1);
            r.writeString("Mi không có nhiệm vụ áp tiêu!");
            c.send(r);
            return;
        }
        long now = System.currentTimeMillis();
        if (run.kind == 1 && now > run.moveEnd) {
            // The move time ran out: the escort goes on by itself.
            int next = run.type == 1 ? run.pos + 1 : autoStep(run.pos);
            run.news.add("Hết giờ, đoàn áp tiêu tự đi tiếp.");
            step(run, next);
        }
        if (run.kind == 1 && atGoal(run)) {
            end(c, run, true, (byte) 0, "");
            return;
        }
        if (run.kind == 2 && !runs.containsValue(run.target)) {
            end(c, run, false, (byte) 7, "");
            return;
        }
        r.writeByte((byte) 0);
        r.writeByte((byte) run.news.size());
        for (String line : run.news) {
            r.writeString(line);
        }
        run.news.clear();
        if (run.type == 1) {
            r.writeByte((byte) 1);
            Run escort = run.kind == 2 ? run.target : run;
            Run chaser = run.kind == 2 ? run : run.robber;
            r.writeByte((byte) escort.pos);
            r.writeInt(remaining(run.waitEnd));
            r.writeInt(remaining(run.moveEnd));
            r.writeShort((short) run.id);
            r.writeBoolean(chaser != null);
            if (chaser != null) {
                r.writeByte((byte) (run.kind == 2 ? 2 : 0));
                r.writeByte((byte) chaser.pos);
                r.writeByte((byte) 0);
            }
        } else {
            r.writeByte((byte) 0);
            r.writeByte((byte) (run.pos / 4));
            r.writeByte((byte) (run.pos % 4));
            r.writeInt(remaining(run.waitEnd));
            r.writeInt(remaining(run.moveEnd));
            r.writeShort((short) run.id);
            r.writeBoolean(false);
        }
        c.send(r);
    }

    /** A move: to a road point (route; target -1) or to a board cell (row, col). */
    private void move(StandInConnection c, int a, int b) throws IOException {
        Run run = c.character == null ? null : runs.get(c.character.id);
        if (run == null) {
            c.error(MsgHandler.CMD_ESCORT_MOVE, "Mi không có nhiệm vụ áp tiêu!");
            return;
        }
        int to = run.type == 1 ? a : a * 4 + b;
        boolean near = run.type == 1 ? isNeighbour(run.pos, to) : isBeside(run.pos, to, a, b);
        if (System.currentTimeMillis() < run.waitEnd) {
            c.error(MsgHandler.CMD_ESCORT_MOVE, "CD di động đang chờ, hãy đợi!");
            return;
        }
        if (!near) {
            c.error(MsgHandler.CMD_ESCORT_MOVE, "Không thể đi tới đó, hãy chọn chỗ bên cạnh!");
            return;
        }
        step(run, to);
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ESCORT_MOVE);
        byte cell = run.type == 0 ? BOARD[to] : (byte) (to % 3 == 2 ? 1 : 0);
        if (run.kind == 1 && (cell == 1 || cell == 2)) {
            run.pendingEvent = cell;
            r.writeByte((byte) 2);
            r.writeString(cell == 1 ? "Ven đường có một rương đồ." : "Có bọn cướp chặn đường!");
            r.writeShort((short) (cell == 1 ? 1 : 3));
            r.writeString(cell == 1 ? "Mở rương" : "Đánh cướp");
            r.writeShort((short) 2);
            r.writeString("Đi tiếp");
            r.writeInt(remaining(run.waitEnd));
            r.writeInt(remaining(run.moveEnd));
        } else {
            r.writeByte((byte) 0);
        }
        if (run.type == 1) {
            r.writeByte((byte) 1);
            r.writeByte((byte) (run.kind == 2 ? run.target.pos : run.pos));
        }
        c.send(r);
    }

    /** The choice of a cell's event: 1 open the chest (a potion), 2 go on, 3 fight the bandits
     *  (a battle on the client: monster group 1). */
    private void event(StandInConnection c, int op) throws IOException {
        Run run = c.character == null ? null : runs.get(c.character.id);
        if (run == null || run.pendingEvent == 0) {
            c.error(MsgHandler.CMD_ESCORT_EVENT, "Không có sự kiện nào!");
            return;
        }
        run.pendingEvent = 0;
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ESCORT_EVENT);
        if (op == 3) {
            r.writeShort((short) 1);
        } else {
            if (op == 1) {
                List<StandInItems.Stack> got = new ArrayList<>();
                StandInItems.Stack potion = StandInItems.give(run.ch.items, 1001, 1);
                if (potion != null) {
                    got.add(new StandInItems.Stack(potion.template, 1, potion.position));
                    StandInItems.pushAdded(c, 2, got);
                }
                run.news.add("Mở rương được 1 bình máu.");
            }
            r.writeShort((short) 0);
        }
        c.send(r);
    }

    /** Quitting (CMD_ESCORT_INFO): back to the agency (the JUMP block), the deposit is lost. */
    private void quit(StandInConnection c) throws IOException {
        Run run = c.character == null ? null : runs.remove(c.character.id);
        if (run == null) {
            c.error(MsgHandler.CMD_ESCORT_INFO, "Mi không có nhiệm vụ áp tiêu!");
            return;
        }
        forget(run);
        home(c.character);
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ESCORT_INFO);
        writeJump(r);
        c.send(r);
    }

    // ------------------------------------------------------------------ robbing

    /** The escorts on the road that can be robbed (route escorts, type 1; board ones, type 0). */
    private void robList(StandInConnection c, int size, int page, int type) throws IOException {
        List<Run> open = new ArrayList<>();
        for (Run run : runs.values()) {
            if (run.kind == 1 && run.type == type && run.robber == null && run.ch != c.character) {
                open.add(run);
            }
        }
        List<Run> shown = StandInCountry.page(open, size, page);
        PacketBuffer r = StandInConnection.frame(type == 1 ? MsgHandler.CMD_ESCORT_NEW_ROB_LIST : MsgHandler.CMD_ESCORT_ROB_LIST);
        r.writeShort((short) open.size());
        r.writeByte((byte) shown.size());
        for (Run run : shown) {
            r.writeInt(run.id);
            r.writeInt(10);
            r.writeInt(0);
            r.writeInt(100);
            r.writeByte((byte) 1);
            r.writeString(run.ch.name);
            r.writeByte(run.ch.level);
            r.writeByte(run.ch.job);
            r.writeByte(run.ch.sex);
        }
        c.send(r);
    }

    /** Robbing an escort: the robber goes onto its road and starts to chase it. */
    private void rob(StandInConnection c, int id) throws IOException {
        Run target = null;
        for (Run run : runs.values()) {
            if (run.id == id && run.kind == 1) {
                target = run;
            }
        }
        if (c.character == null || runs.containsKey(c.character.id)) {
            c.error(MsgHandler.CMD_ESCORT_ROB, "Mi đang làm nhiệm vụ khác!");
        } else if (target == null || target.robber != null || target.ch == c.character) {
            c.error(MsgHandler.CMD_ESCORT_ROB, "Đoàn áp tiêu này không thể cướp!");
        } else {
            robbing.put(c.character.id, target);
            c.ok(MsgHandler.CMD_ESCORT_ROB);
            StandInServer.log(c.character.name + " robs the escort of " + target.ch.name);
            StandInCountry.moveTo(c, ROUTE_MAP, 1, 1);
        }
    }

    /** CMD_ESCORT_LIST_PLAYER: the escort a robber chases (Player2.readActor). */
    private void players(StandInConnection c) throws IOException {
        Run run = c.character == null ? null : runs.get(c.character.id);
        if (run == null || run.kind != 2) {
            c.error(MsgHandler.CMD_ESCORT_LIST_PLAYER, "Không có đội ngũ nhiệm vụ!");
            return;
        }
        StandInWorld.Character ch = run.target.ch;
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ESCORT_LIST_PLAYER);
        r.writeByte((byte) 1);
        r.writeInt(ch.id);
        r.writeByte((byte) 3);
        r.writeInt(ch.look());
        r.writeInt(0);
        r.writeInt(0);
        r.writeString(ch.name);
        r.writeByte(ch.level);
        r.writeByte(ch.job);
        r.writeInt(ch.hp);
        r.writeInt(ch.hp);
        c.send(r);
    }

    // ------------------------------------------------------------------ helpers

    private void step(Run run, int to) {
        run.pos = to;
        run.walked |= 1 << to;
        run.restart();
        if (run.kind == 2 && run.pos == run.target.pos) {
            run.news.add("Đuổi kịp đoàn áp tiêu của " + run.target.ch.name + "!");
            run.target.news.add(run.ch.name + " đã đuổi kịp đoàn áp tiêu!");
        }
    }

    private boolean atGoal(Run run) {
        return run.type == 1 ? run.pos == ROAD.length - 1 : run.pos == 15;
    }

    /** The escort ends: its reward (or its failure), the count left today, the way home. */
    private void end(StandInConnection c, Run run, boolean success, byte reason, String text) throws IOException {
        runs.remove(run.ch.id);
        forget(run);
        int done = doneToday.getOrDefault(run.ch.id, 0) + (run.kind == 1 ? 1 : 0);
        doneToday.put(run.ch.id, done);
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ESCORT_SELECT);
        r.writeByte((byte) 1);
        r.writeByte((byte) 0);
        r.writeBoolean(success);
        if (success) {
            run.ch.exp += 100;
            run.ch.gold += 10;
            r.writeInt(100);
            r.writeInt(10);
            r.writeInt(0);
            r.writeInt(0);
            r.writeByte((byte) 0);
        } else {
            r.writeByte(reason);
            if (run.kind == 1) {
                r.writeString(text);
            }
        }
        r.writeByte((byte) Math.max(0, ESCORTS_A_DAY - done));
        home(run.ch);
        writeJump(r);
        c.send(r);
        StandInServer.log(run.ch.name + "'s escort ends" + (success ? " at the goal" : ""));
    }

    private void forget(Run run) {
        if (run.robber != null) {
            run.robber.news.add("Đoàn áp tiêu đã rời đi.");
        }
        if (run.kind == 2 && run.target != null) {
            run.target.robber = null;
        }
    }

    private static void home(StandInWorld.Character ch) {
        ch.mapId = HOME_MAP;
        ch.tileX = HOME_X;
        ch.tileY = HOME_Y;
    }

    private static void writeJump(PacketBuffer r) {
        r.writeInt(HOME_MAP);
        r.writeByte((byte) HOME_X);
        r.writeByte((byte) HOME_Y);
    }

    private static int remaining(long end) {
        return (int) Math.max(0, end - System.currentTimeMillis());
    }

    /** The road's neighbours of a point: the points before and after it. */
    private static int[] neighbours(int i) {
        if (i == 0) {
            return new int[] {1};
        }
        if (i == ROAD.length - 1) {
            return new int[] {i - 1};
        }
        return new int[] {i - 1, i + 1};
    }

    private static boolean isNeighbour(int from, int to) {
        return Math.abs(from - to) == 1 && to >= 0 && to < ROAD.length;
    }

    private static boolean isBeside(int from, int to, int row, int col) {
        if (row < 0 || row > 3 || col < 0 || col > 3) {
            return false;
        }
        return Math.abs(from / 4 - row) + Math.abs(from % 4 - col) == 1;
    }

    /** A board escort left alone goes right along its row, then down. */
    private static int autoStep(int pos) {
        return pos % 4 < 3 ? pos + 1 : pos + 4;
    }
}
