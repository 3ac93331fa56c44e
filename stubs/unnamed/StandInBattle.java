package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

/**
 * Part of the stand-in game server (see StandInServer): battles. A monster group met on the map
 * (ENCOUNTER) is fought on the client, which reports the end (12502); the server pays the reward
 * from what it sent. Battles that the server runs itself (a duel, a watched fight, the arenas,
 * StandInArena) are fought here round by round (Fight): the client sends its orders (the plan)
 * and asks for the next round (ROUND); the other side acts by itself.
 */
final class StandInBattle {

    /** A monster (Monster.readFrom). */
    static final class MonsterT {
        final int id;
        final String name;
        final int level;
        final int hp;
        final int attack;
        final int defense;
        final int speed;
        final int hit;
        final int exp;
        final int money;

        MonsterT(int id, String name, int level, int hp, int attack, int defense, int speed, int hit,
                int exp, int money) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.hp = hp;
            this.attack = attack;
            this.defense = defense;
            this.speed = speed;
            this.hit = hit;
            this.exp = exp;
            this.money = money;
        }
    }

    /** A skill (Skill.readSkill): type 3 is used in battle on a chosen target (area). */
    static final class SkillT {
        final int id;
        final String name;
        final String info;
        final int area;
        final int mp;
        /** Extra damage (power 81). */
        final int damage;

        SkillT(int id, String name, String info, int area, int mp, int damage) {
            this.id = id;
            this.name = name;
            this.info = info;
            this.area = area;
            this.mp = mp;
            this.damage = damage;
        }
    }

    static final Map<Integer, MonsterT> MONSTERS = new LinkedHashMap<>();
    /** Monster groups (MonsterGroup): their monsters in slots 0.. of the left side. */
    static final Map<Integer, int[]> GROUPS = new LinkedHashMap<>();
    static final Map<Integer, SkillT> SKILLS = new LinkedHashMap<>();
    /** The skill every character knows from the start. */
    static final int FIRST_SKILL = 101;
    /** The skill the monsters' AI uses. */
    static final int BITE = 501;
    /** What a won group leaves: an item of the catalog (StandInItems). */
    static final int DROP = 3001;

    static {
        MONSTERS.put(1, new MonsterT(1, "Sói rừng", 1, 50, 7, 2, 8, 70, 20, 15));
        MONSTERS.put(2, new MonsterT(2, "Gấu tre", 2, 90, 12, 4, 6, 70, 35, 25));
        GROUPS.put(1, new int[] {1, 1});
        GROUPS.put(2, new int[] {2, 1, 1});
        SKILLS.put(FIRST_SKILL, new SkillT(FIRST_SKILL, "Chém mạnh", "Một nhát chém mạnh vào một kẻ địch.", 10, 10, 30));
        SKILLS.put(BITE, new SkillT(BITE, "Cắn xé", "Cắn một kẻ địch.", 10, 0, 6));
    }

    /** A battle met on the map, waiting for its end (12502). */
    static final class Encounter {
        final int groupId;
        final int seed;

        Encounter(int groupId, int seed) {
            this.groupId = groupId;
            this.seed = seed;
        }
    }

    private final Map<StandInWorld.Character, Encounter> encounters = new HashMap<>();
    private final Random random = new Random();
    /** Told of every group a character beats (StandInArena: the team dungeon counts them). */
    BiConsumer<StandInWorld.Character, Integer> onWin = (ch, group) -> { };

    private StandInBattle() {
    }

    static void register(StandInServer s) {
        StandInBattle b = new StandInBattle();
        s.on(MsgHandler.CMD_BATTLE_ENCOUNTER, (c, p) -> b.encounter(c, p.readInt()));
        // The client tells that it fights a known group itself: nothing to answer.
        s.on(MsgHandler.CMD_BATTLE_LOCAL, (c, p) -> { });
        s.on(MsgHandler.CMD_BATTLE_RESULT, b::result);
        StandInArena.register(s, b);
    }

    /** ENCOUNTER: the group's monsters, their skills and AI, and the character's figures. */
    private void encounter(StandInConnection c, int groupId) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_BATTLE_ENCOUNTER);
        StandInWorld.Character ch = c.character;
        int[] group = GROUPS.get(groupId);
        if (ch == null || group == null) {
            r.writeByte((byte) -1);
            r.writeString("Không có nhóm quái " + groupId + "!");
            c.send(r);
            return;
        }
        int seed = random.nextInt(0x7fff);
        encounters.put(ch, new Encounter(groupId, seed));
        r.writeByte((byte) 0);
        r.writeShort((short) groupId);
        r.writeInt(seed);
        r.writeByte((byte) 1);
        writeGroup(r, groupId, group);
        List<MonsterT> kinds = new ArrayList<>();
        for (int id : group) {
            if (!kinds.contains(MONSTERS.get(id))) {
                kinds.add(MONSTERS.get(id));
            }
        }
        r.writeByte((byte) kinds.size());
        for (MonsterT m : kinds) {
            writeMonster(r, m);
        }
        r.writeByte((byte) 1);
        writeSkill(r, SKILLS.get(BITE));
        r.writeByte((byte) kinds.size());
        for (MonsterT m : kinds) {
            r.writeInt(m.id);
            writeAi(r, m.id);
        }
        writeFigures(r, ch);
        c.send(r);
        StandInServer.log(ch.name + " meets monster group " + groupId);
    }

    /**
     * 12502: the end of a battle fought on the client. A win (the character still stands and did
     * not run) pays the group's experience and money and its drop; the items used are gone.
     */
    private void result(StandInConnection c, PacketBuffer p) throws IOException {
        StandInWorld.Character ch = c.character;
        p.readInt();
        p.readInt();
        int hp = p.readInt();
        int mp = p.readInt();
        short seed = p.readShort();
        int groupId = p.readShort() & 0xffff;
        boolean pet = p.readBoolean();
        int rounds = p.readByte() & 0xff;
        List<byte[]> plans = new ArrayList<>();
        for (int i = 0; i < rounds; i++) {
            plans.add(p.readBytes());
            if (pet) {
                p.readBytes();
            }
        }
        Encounter e = ch == null ? null : encounters.get(ch);
        if (e == null || e.groupId != groupId || (short) e.seed != seed) {
            c.error(MsgHandler.CMD_BATTLE_RESULT, "Không có trận đấu này!");
            return;
        }
        encounters.remove(ch);
        boolean ran = false;
        for (byte[] plan : plans) {
            if (plan != null && plan.length > 0 && plan[0] == 4) {
                ran = true;
            }
            if (plan != null && plan.length > 2 && plan[0] == 3) {
                useItem(ch, plan[2]);
            }
        }
        ch.hp = Math.max(1, Math.min(hp, maxHp(ch)));
        ch.mp = Math.max(0, Math.min(mp, maxMp(ch)));
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_BATTLE_RESULT);
        List<StandInItems.Stack> drops = new ArrayList<>();
        int exp = 0;
        int money = 0;
        if (hp > 0 && !ran) {
            for (int id : GROUPS.get(groupId)) {
                exp += MONSTERS.get(id).exp;
                money += MONSTERS.get(id).money;
            }
            ch.exp += exp;
            ch.gold += money;
            onWin.accept(ch, groupId);
            StandInItems.Stack drop = StandInItems.give(ch.items, DROP, 1);
            if (drop != null) {
                drops.add(new StandInItems.Stack(drop.template, 1, drop.position));
            }
        }
        r.writeInt(exp);
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(money);
        StandInItems.writeItems(r, drops);
        c.send(r);
        StandInServer.log(ch.name + (exp > 0 ? " wins" : " does not win") + " against group " + groupId
                + ": " + exp + " exp, " + money + " money");
    }

    /** One item of the stack in that bag place is used up. */
    static void useItem(StandInWorld.Character ch, int position) {
        for (StandInItems.Stack s : ch.items) {
            if (s.position == position) {
                if (--s.count <= 0) {
                    ch.items.remove(s);
                }
                return;
            }
        }
    }

    static int maxHp(StandInWorld.Character ch) {
        return 100 + 20 * (ch.level - 1);
    }

    static int maxMp(StandInWorld.Character ch) {
        return 50 + 10 * (ch.level - 1);
    }

    /** FIGURES of a character: its maxima, HP and MP, attack, defence, speed and hit rates. */
    static void writeFigures(PacketBuffer r, StandInWorld.Character ch) {
        int[][] figures = {
            {29, maxHp(ch)}, {30, maxMp(ch)}, {2, ch.hp}, {3, ch.mp}, {36, 28 + 4 * ch.level},
            {37, 4 + 2 * ch.level}, {31, 10}, {43, 90}, {44, 5},
        };
        r.writeByte((byte) figures.length);
        for (int[] f : figures) {
            r.writeByte((byte) f[0]);
            r.writeInt(f[1]);
        }
    }

    /** SKILLS (full) of the world entry: every character knows the first skill. */
    static void writeSkills(PacketBuffer r, StandInWorld.Character ch) {
        r.writeByte((byte) 1);
        writeSkill(r, SKILLS.get(FIRST_SKILL));
    }

    /** One skill, as Skill.readSkill reads it (level 1, a battle skill of type 3). */
    static void writeSkill(PacketBuffer r, SkillT s) {
        r.writeShort((short) s.id);
        r.writeByte((byte) 1);
        r.writeString(s.name);
        r.writeByte((byte) 3);
        r.writeString(s.info);
        r.writeByte((byte) 0);
        r.writeByte((byte) 81);
        r.writeShort((short) s.damage);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) s.area);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) s.mp);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeInt(0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 1);
    }

    /** MonsterGroup.fromBytes: id, two unused fields, flags 0, ten monster slots. */
    static void writeGroup(PacketBuffer r, int id, int[] monsters) {
        r.writeShort((short) id);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        for (int i = 0; i < 10; i++) {
            r.writeShort((short) (i < monsters.length ? monsters[i] : 0));
        }
    }

    /** Monster.readFrom, field by field. */
    static void writeMonster(PacketBuffer r, MonsterT m) {
        r.writeInt(m.id);
        r.writeString(m.name);
        r.writeInt(0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeInt(m.hp);
        r.writeInt(20);
        r.writeShort((short) m.speed);
        r.writeByte((byte) 0);
        r.writeShort((short) m.exp);
        r.writeShort((short) m.money);
        r.writeByte((byte) (m.level - 1));
        r.writeShort((short) 5);
        r.writeShort((short) m.attack);
        r.writeShort((short) m.defense);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeShort((short) m.hit);
        r.writeShort((short) 5);
        for (int i = 0; i < 14; i++) {
            r.writeShort((short) 0);
        }
        r.writeInt(0);
    }

    /**
     * MonsterAI.readFrom: a third of the time the monster bites a random enemy (condition 3,
     * target 11), otherwise it strikes one (condition 0, no skill).
     */
    static void writeAi(PacketBuffer r, int monsterId) {
        r.writeShort((short) monsterId);
        r.writeByte((byte) 2);
        r.writeByte((byte) 3);
        r.writeInt(33);
        r.writeString("");
        r.writeShort((short) BITE);
        r.writeByte((byte) 1);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 11);
        r.writeByte((byte) 0);
        r.writeInt(0);
        r.writeString("");
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 11);
    }
}
