package unnamed;

import java.io.IOException;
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

    private final Map<StandInWorld.Character, Dungeon> dungeons;

    private StandInArena(StandInWorld world) {
        dungeons = world.dungeons;
    }

    static void register(StandInServer s, StandInBattle battle) {
        StandInArena a = new StandInArena(s.world);
        battle.onWin = a::won;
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
}
