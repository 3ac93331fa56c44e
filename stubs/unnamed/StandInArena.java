package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the team dungeon (TeamBoss), the arena
 * (Arena) and the sky arena (SkyArena), each kept per character from the requests it gets.
 */
final class StandInArena {

    /** A team dungeon: its boss groups (id, level, groups left, battle group), time and score. */
    static final class Dungeon {
        final long end = System.currentTimeMillis() + 30 * 60000L;
        final int[][] bosses = {{1, 1, 3, 1}, {2, 2, 2, 2}};
        int score;
        int fighting;

        int[] boss(int id) {
            for (int[] b : bosses) {
                if (b[0] == id) {
                    return b;
                }
            }
            return null;
        }

        boolean over() {
            if (System.currentTimeMillis() > end) {
                return true;
            }
            for (int[] b : bosses) {
                if (b[2] > 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A character's day in the arena: time left, score of the day, fights left, type. */
    static final class ArenaDay {
        final int type;
        final long end = System.currentTimeMillis() + 20 * 60000L;
        int score;
        int fights = 3;

        ArenaDay(int type) {
            this.type = type;
        }
    }

    /** A character's climb of the sky arena: tier, challenges left, points, guardians beaten. */
    static final class Sky {
        int tier = 1;
        int left = 5;
        int points;
        int kills;
    }

    /** The arena's own fighters (they are challenged, and fight each other to be watched). */
    static final String[] GUARDS = {"Đấu sĩ Lam", "Đấu sĩ Hồng", "Đấu sĩ Lục", "Đấu sĩ Vàng"};

    /** Arena score of each character, over its days in the arena. */
    private final Map<StandInWorld.Character, Integer> arenaScores = new HashMap<>();
    /** Fights won and fought in the arena by each fighter's id (characters and guards). */
    private final Map<Integer, int[]> arenaRecords = new HashMap<>();
    private final Map<StandInWorld.Character, Dungeon> dungeons;
    private final Map<StandInWorld.Character, ArenaDay> arenas;
    private final Map<StandInWorld.Character, Sky> skies;
    private final StandInBattle battle;
    private final StandInWorld world;
    private final java.util.Random random = new java.util.Random();

    private StandInArena(StandInWorld world, StandInBattle battle) {
        this.world = world;
        this.battle = battle;
        dungeons = world.dungeons;
        arenas = world.arenas;
        skies = world.skies;
    }

    static void register(StandInServer s, StandInBattle battle) {
        StandInArena a = new StandInArena(s.world, battle);
        battle.onWin = a::won;
        s.on(14536, (c, p) -> a.enterArena(c, p.readByte()));
        s.on(14537, (c, p) -> a.listArena(c, p.readByte(), p.readByte(), p.readShort()));
        s.on(14538, (c, p) -> a.challenge(c, p.readInt()));
        s.on(14539, (c, p) -> a.watchArena(c));
        s.on(MsgHandler.CMD_ARENA_REFRESH, (c, p) -> a.refreshArena(c));
        s.on(MsgHandler.CMD_ARENA_EXIT, (c, p) -> {
            a.arenas.remove(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(a.arenaScores.getOrDefault(c.character, 0));
            c.send(r);
        });
        // Back in the world with its arena day still open (a link that dropped): into the arena.
        StandInServer.Handler enter = s.handler(MsgHandler.CMD_ENTER_WORLD);
        s.on(MsgHandler.CMD_ENTER_WORLD, (c, p) -> {
            enter.handle(c, p);
            ArenaDay day = a.arenas.get(c.character);
            if (day != null && day.end > System.currentTimeMillis() && day.fights > 0) {
                PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_ARENA_ENTER);
                r.writeByte((byte) day.type);
                writeArenaStatus(r, day);
                r.writeInt(0);
                c.send(r);
            }
        });
        s.on(12511, (c, p) -> a.enterSky(c));
        s.on(12510, (c, p) -> a.challengeSky(c));
        s.on(12513, (c, p) -> a.skyRecord(c, p.readByte(), p.readShort()));
        s.on(12514, (c, p) -> {
            a.skies.remove(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            c.send(r);
        });
        s.on(MsgHandler.CMD_SKY_ARENA_REFRESH, (c, p) -> {
            Sky sky = a.skies.get(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) (sky == null ? 1 : 0));
            if (sky != null) {
                a.writeSky(r, c.character, sky);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_TEAM_BOSS_START, (c, p) -> a.enterDungeon(c));
        s.on(MsgHandler.CMD_TEAM_BOSS_FIGHT, (c, p) -> a.fightBoss(c, p.readInt()));
        s.on(MsgHandler.CMD_TEAM_BOSS_REFRESH, (c, p) -> a.refreshDungeon(c));
        s.on(MsgHandler.CMD_TEAM_BOSS_NOT_FIGHT, (c, p) -> {
            Dungeon d = a.dungeons.get(c.character);
            if (d != null) {
                d.fighting = 0;
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_TEAM_BOSS_QUIT, (c, p) -> {
            a.dungeons.remove(c.character);
            c.ok(p.getId());
        });
    }

    /** TeamBoss.enter: i8 result, i32 ms left, i32 score, i8, u8 n, n x {i8 id, i8 level, i16 left}. */
    private void enterDungeon(StandInConnection c) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_TEAM_BOSS_START);
        if (c.character == null) {
            r.writeByte((byte) -1);
            r.writeString("Chưa chọn nhân vật!");
            c.send(r);
            return;
        }
        Dungeon d = new Dungeon();
        dungeons.put(c.character, d);
        r.writeByte((byte) 0);
        r.writeInt((int) (d.end - System.currentTimeMillis()));
        r.writeInt(d.score);
        r.writeByte((byte) 0);
        r.writeByte((byte) d.bosses.length);
        for (int[] b : d.bosses) {
            r.writeByte((byte) b[0]);
            r.writeByte((byte) b[1]);
            r.writeShort((short) b[2]);
        }
        c.send(r);
        StandInServer.log(c.character.name + " enters the team dungeon");
    }

    /** MsgHandler.handleCode12504: i8 result (<0: str text), i16 the battle group to fight. */
    private void fightBoss(StandInConnection c, int bossId) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_TEAM_BOSS_FIGHT);
        Dungeon d = dungeons.get(c.character);
        int[] boss = d == null ? null : d.boss(bossId);
        if (boss == null || boss[2] <= 0 || d.over()) {
            r.writeByte((byte) -1);
            r.writeString(boss == null ? "Không ở trong phó bản!" : "Quân đoàn này đã bị tiêu diệt!");
        } else {
            d.fighting = bossId;
            r.writeByte((byte) 0);
            r.writeShort((short) boss[3]);
        }
        c.send(r);
    }

    /** TeamBoss.handleRefresh: i8 0, i32 ms left, i32 score, i8 boss, u8 n, n x {i8 id, i16 left}. */
    private void refreshDungeon(StandInConnection c) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_TEAM_BOSS_REFRESH);
        Dungeon d = dungeons.get(c.character);
        if (d == null || d.over()) {
            dungeons.remove(c.character);
            r.writeByte((byte) 1);
            c.send(r);
            return;
        }
        r.writeByte((byte) 0);
        r.writeInt((int) (d.end - System.currentTimeMillis()));
        r.writeInt(d.score);
        r.writeByte((byte) d.fighting);
        r.writeByte((byte) d.bosses.length);
        for (int[] b : d.bosses) {
            r.writeByte((byte) b[0]);
            r.writeShort((short) b[2]);
        }
        c.send(r);
    }

    /** A beaten group: in the team dungeon the boss it was fought for has one group less. */
    private void won(StandInWorld.Character ch, int group) {
        Dungeon d = dungeons.get(ch);
        int[] boss = d == null ? null : d.boss(d.fighting);
        if (boss != null && boss[3] == group && boss[2] > 0) {
            boss[2]--;
            d.score += 10 * boss[1];
        }
    }

    // ------------------------------------------------------------------ arena

    /** The status block of Arena.applyArenaStatus: i32 ms left, i16 score, i8 fights left. */
    static void writeArenaStatus(PacketBuffer r, ArenaDay day) {
        r.writeInt((int) Math.max(0, day.end - System.currentTimeMillis()));
        r.writeShort((short) day.score);
        r.writeByte((byte) day.fights);
    }

    /** 14536 (Arena.enterArena): i8 result (<0: str text), the status block. */
    private void enterArena(StandInConnection c, int type) throws IOException {
        PacketBuffer r = StandInConnection.frame(14536);
        if (c.character == null || type != 1) {
            r.writeByte((byte) -1);
            r.writeString(type == 2 ? "Đấu trường đội cần có đội ngũ!" : "Chưa chọn nhân vật!");
            c.send(r);
            return;
        }
        ArenaDay day = arenas.computeIfAbsent(c.character, ch -> new ArenaDay(type));
        r.writeByte((byte) 0);
        writeArenaStatus(r, day);
        c.send(r);
        StandInServer.log(c.character.name + " enters the arena");
    }

    /**
     * 14537 (Arena.fetchNearActorList): the arena's fighters and the other characters; list 0
     * to challenge (state 0), list 1 those fighting (state 1); each with its score and win rate.
     */
    private void listArena(StandInConnection c, int list, int pageSize, int page) throws IOException {
        java.util.List<Object[]> all = new java.util.ArrayList<>();
        for (int i = 0; i < GUARDS.length; i++) {
            all.add(new Object[] {900001 + i, GUARDS[i], (i % 4) + 1, 1 + i, 100 * (i + 1)});
        }
        for (StandInWorld.Character ch : world.characters.values()) {
            if (ch != c.character) {
                all.add(new Object[] {ch.id, ch.name, (int) ch.job, (int) ch.level,
                        arenaScores.getOrDefault(ch, 0)});
            }
        }
        int from = Math.max(0, (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        PacketBuffer r = StandInConnection.frame(14537);
        r.writeByte((byte) 0);
        r.writeInt(all.size());
        r.writeByte((byte) Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            Object[] e = all.get(i);
            r.writeInt((Integer) e[0]);
            r.writeString((String) e[1]);
            r.writeInt((((Integer) e[2]) & 15) << 3 | 128 | 8192 | 131072 | 2097152);
            r.writeByte((byte) (int) (Integer) e[2]);
            r.writeByte((byte) (int) (Integer) e[3]);
            r.writeInt((Integer) e[4]);
            int[] record = arenaRecords.getOrDefault((Integer) e[0], new int[2]);
            r.writeInt(record[1] == 0 ? 0 : 100 * record[0] / record[1]);
            r.writeByte((byte) list);
        }
        c.send(r);
    }

    /** An arena guard as a fighter: the i-th of GUARDS. */
    private static StandInBattle.Fighter guard(int slot, int i) {
        return new StandInBattle.Fighter(slot, null, null, 900001 + i, GUARDS[i], 1 + i, (i % 4) + 1,
                14 + 2 * i, 3 + i, 60 + 10 * i, 30);
    }

    /**
     * 14538 (Arena.challengeActor): i8 result (<0: str text, and for a chosen fighter its state);
     * then the fight (mode 2) against the chosen fighter, or a random guard for -1. A won fight
     * scores 10; both fighters' records (their win rates) count it; the last fight of the day
     * ends it (PUSH_ARENA_DAY_INFO).
     */
    private void challenge(StandInConnection c, int actorId) throws IOException {
        StandInWorld.Character ch = c.character;
        ArenaDay day = ch == null ? null : arenas.get(ch);
        PacketBuffer r = StandInConnection.frame(14538);
        StandInBattle.Fighter foe = null;
        if (actorId >= 900001 && actorId < 900001 + GUARDS.length) {
            foe = guard(5, actorId - 900001);
        } else if (actorId < 0) {
            foe = guard(5, random.nextInt(GUARDS.length));
        } else if (world.characters.containsKey(actorId) && world.characters.get(actorId) != ch) {
            foe = new StandInBattle.Fighter(5, world.characters.get(actorId));
        }
        String refusal = day == null ? "Mi chưa vào đấu trường!"
                : day.fights <= 0 ? "Hôm nay mi đã hết lượt khiêu chiến!"
                : foe == null ? "Không có đối thủ này!" : null;
        if (refusal != null) {
            r.writeByte((byte) -1);
            r.writeString(refusal);
            if (actorId > 0) {
                r.writeByte((byte) 0);
            }
            c.send(r);
            return;
        }
        r.writeByte((byte) 0);
        c.send(r);
        StandInBattle.Fight fight = new StandInBattle.Fight(2, new StandInBattle.Fighter(25, ch), foe);
        StandInBattle.Fighter against = foe;
        fight.onEnd = f -> {
            day.fights--;
            for (int id : new int[] {ch.id, against.id}) {
                int[] record = arenaRecords.computeIfAbsent(id, k -> new int[2]);
                record[0] += f.won() == (id == ch.id) ? 1 : 0;
                record[1]++;
            }
            if (f.won()) {
                day.score += 10;
                arenaScores.merge(ch, 10, Integer::sum);
            }
            if (day.fights <= 0) {
                try {
                    PacketBuffer info = StandInConnection.frame(MsgHandler.PUSH_ARENA_DAY_INFO);
                    info.writeInt(day.score);
                    info.writeInt(arenaScores.getOrDefault(ch, 0));
                    info.writeBoolean(true);
                    c.send(info);
                } catch (IOException e) {
                    StandInServer.log("day info not sent: " + e);
                }
            }
        };
        battle.start(c, fight, MsgHandler.PUSH_BATTLE_START);
        StandInServer.log(ch.name + " challenges " + foe.name + " in the arena");
    }

    /** 14539 (Arena.watchArena): i8 result; then two guards fight and the character watches. */
    private void watchArena(StandInConnection c) throws IOException {
        PacketBuffer r = StandInConnection.frame(14539);
        if (c.character == null || !arenas.containsKey(c.character)) {
            r.writeByte((byte) -1);
            r.writeString("Mi chưa vào đấu trường!");
            c.send(r);
            return;
        }
        r.writeByte((byte) 0);
        c.send(r);
        int a = random.nextInt(GUARDS.length);
        int b = (a + 1 + random.nextInt(GUARDS.length - 1)) % GUARDS.length;
        battle.start(c, new StandInBattle.Fight(2, null, guard(5, a), guard(25, b)), MsgHandler.PUSH_BATTLE_START);
        StandInServer.log(c.character.name + " watches " + GUARDS[a] + " and " + GUARDS[b]);
    }

    /** CMD_ARENA_REFRESH (Arena.onArenaRefresh): i8 0 and the status block; 2 when it is over. */
    private void refreshArena(StandInConnection c) throws IOException {
        ArenaDay day = arenas.get(c.character);
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_ARENA_REFRESH);
        if (day == null || day.end < System.currentTimeMillis()) {
            arenas.remove(c.character);
            r.writeByte((byte) 2);
        } else {
            r.writeByte((byte) 0);
            writeArenaStatus(r, day);
        }
        c.send(r);
    }

    // ------------------------------------------------------------------ sky arena

    private static String guardianName(int tier) {
        return "Thủ Hộ Giả tầng " + tier;
    }

    /** The guardian of a tier, and the beast that guards it first (the first wave). */
    private static StandInBattle.Fighter guardian(int tier) {
        return new StandInBattle.Fighter(5, null, null, 910000 + tier, guardianName(tier), 1 + tier, tier % 4 + 1,
                16 + 4 * tier, 3 + tier, 50 + 20 * tier, 30);
    }

    /**
     * SkyArena.readData: challenges left; the guardian (name, look, job, level, its points and
     * the character's points); the best climber (look, name, job, level), the tier, guardians
     * beaten, two numbers of the top list, whether every tier is passed.
     */
    void writeSky(PacketBuffer r, StandInWorld.Character ch, Sky sky) {
        r.writeShort((short) sky.left);
        StandInBattle.Fighter g = guardian(sky.tier);
        r.writeString(g.name);
        r.writeInt((g.job & 15) << 3 | 128 | 8192 | 131072 | 2097152);
        r.writeInt(0);
        r.writeInt(0);
        r.writeByte((byte) g.job);
        r.writeByte((byte) g.level);
        r.writeInt(10 * sky.tier);
        r.writeInt(sky.points);
        StandInWorld.Character top = ch;
        for (Map.Entry<StandInWorld.Character, Sky> e : skies.entrySet()) {
            if (e.getValue().tier > skies.getOrDefault(top, sky).tier) {
                top = e.getKey();
            }
        }
        r.writeInt(top.look() | 128 | 8192 | 131072 | 2097152);
        r.writeInt(0);
        r.writeInt(0);
        r.writeString(top.name);
        r.writeByte(top.job);
        r.writeByte(top.level);
        r.writeShort((short) sky.tier);
        r.writeInt(sky.kills);
        r.writeShort((short) 1);
        r.writeShort((short) skies.size());
        r.writeBoolean(false);
    }

    /** 12511 (SkyArena.enter): i8 result (<0: str text), the sky arena block. */
    private void enterSky(StandInConnection c) throws IOException {
        PacketBuffer r = StandInConnection.frame(12511);
        if (c.character == null) {
            r.writeByte((byte) -1);
            r.writeString("Chưa chọn nhân vật!");
            c.send(r);
            return;
        }
        Sky sky = skies.computeIfAbsent(c.character, ch -> new Sky());
        r.writeByte((byte) 0);
        writeSky(r, c.character, sky);
        c.send(r);
        StandInServer.log(c.character.name + " enters the sky arena at tier " + sky.tier);
    }

    /**
     * 12510 (challenge the guardian): i8 result (<0: str text); then two waves: the guardian's
     * beast, and after a win (CMD_BATTLE_REMOTE_ENTER) the guardian. Beating it climbs a tier.
     */
    private void challengeSky(StandInConnection c) throws IOException {
        StandInWorld.Character ch = c.character;
        Sky sky = ch == null ? null : skies.get(ch);
        PacketBuffer r = StandInConnection.frame(12510);
        if (sky == null || sky.left <= 0) {
            r.writeByte((byte) -1);
            r.writeString(sky == null ? "Mi chưa vào Đấu Trường Thiên Không!" : "Mi đã hết lượt khiêu chiến!");
            c.send(r);
            return;
        }
        r.writeByte((byte) 0);
        c.send(r);
        StandInBattle.Fight beast = new StandInBattle.Fight(1, new StandInBattle.Fighter(25, ch),
                new StandInBattle.Fighter(5, StandInBattle.MONSTERS.get(301)));
        StandInBattle.Fight keeper = new StandInBattle.Fight(1, new StandInBattle.Fighter(25, ch), guardian(sky.tier));
        beast.next = keeper;
        beast.onEnd = f -> {
            if (!f.won()) {
                sky.left--;
            }
        };
        keeper.onEnd = f -> {
            sky.left--;
            if (f.won()) {
                sky.tier++;
                sky.points++;
                sky.kills++;
            }
        };
        battle.start(c, beast, MsgHandler.PUSH_BATTLE_START);
        StandInServer.log(ch.name + " challenges " + guardianName(sky.tier));
    }

    /** 12513 (SkyArena.requestWatch): i8 result, str what is known of the tier, i32 beaten. */
    private void skyRecord(StandInConnection c, int type, int tier) throws IOException {
        Sky sky = skies.get(c.character);
        PacketBuffer r = StandInConnection.frame(12513);
        if (sky == null) {
            r.writeByte((byte) -1);
            r.writeString("Mi chưa vào Đấu Trường Thiên Không!");
        } else {
            r.writeByte((byte) 0);
            r.writeString(type == 1
                    ? guardianName(tier) + ": cấp " + (1 + tier) + ", máu " + (50 + 20 * tier) + "."
                    : "Mi đã hạ " + sky.kills + " Thủ Hộ Giả, còn " + sky.left + " lượt.");
            r.writeInt(sky.kills);
        }
        c.send(r);
    }
}
