package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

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

    static final Map<Integer, MonsterT> MONSTERS = new LinkedHashMap<>();
    /** Monster groups (MonsterGroup): their monsters in slots 0.. of the left side. */
    static final Map<Integer, int[]> GROUPS = new LinkedHashMap<>();
    /** The skill every character knows from the start. */
    static final int FIRST_SKILL = 101;
    /** The skill the monsters' AI uses. */
    static final int BITE = 501;
    /** What a won group leaves: an item of the catalog (StandInItems). */
    static final int DROP = 3001;

    static {
        // Monster ids lie past a pet's (a byte, Pet.readDetail): a battle tells its units by id.
        MONSTERS.put(301, new MonsterT(301, "Sói rừng", 1, 50, 7, 2, 8, 70, 20, 15));
        MONSTERS.put(302, new MonsterT(302, "Gấu tre", 2, 90, 12, 4, 6, 70, 35, 25));
        GROUPS.put(1, new int[] {301, 301});
        GROUPS.put(2, new int[] {302, 301, 301});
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

    /**
     * A fighter of a battle that the server runs: a character (then with its own figures), a
     * monster, or a fighter of the server's own (an arena guard); and the slot it stands in.
     */
    static final class Fighter {
        final int slot;
        final StandInWorld.Character ch;
        final MonsterT monster;
        final int id;
        final String name;
        final int level;
        final int job;
        final int attack;
        final int defense;
        final int maxHp;
        final int maxMp;
        int hp;
        int mp;

        Fighter(int slot, StandInWorld.Character ch) {
            this(slot, ch, null, ch.id, ch.name, ch.level, ch.job, 28 + 4 * ch.level, 4 + 2 * ch.level,
                    maxHp(ch), maxMp(ch));
            hp = ch.hp;
            mp = ch.mp;
        }

        Fighter(int slot, MonsterT m) {
            this(slot, null, m, m.id, m.name, m.level, 0, m.attack, m.defense, m.hp, 20);
        }

        Fighter(int slot, StandInWorld.Character ch, MonsterT monster, int id, String name, int level, int job,
                int attack, int defense, int maxHp, int maxMp) {
            this.slot = slot;
            this.ch = ch;
            this.monster = monster;
            this.id = id;
            this.name = name;
            this.level = level;
            this.job = job;
            this.attack = attack;
            this.defense = defense;
            this.maxHp = maxHp;
            this.maxMp = maxMp;
            this.hp = maxHp;
            this.mp = maxMp;
        }

        boolean alive() {
            return hp > 0;
        }

        boolean left() {
            return slot < 20;
        }
    }

    /**
     * A battle that the server runs, shown on one link: the character of that link fights as
     * own (it orders it with its plans), or only watches when own is null. next is the wave that
     * follows a win (CMD_BATTLE_REMOTE_ENTER).
     */
    static final class Fight {
        final int mode;
        final List<Fighter> fighters = new ArrayList<>();
        final Fighter own;
        int turn;
        int result;
        byte[] plan;
        Fight next;
        Consumer<Fight> onEnd = f -> { };

        Fight(int mode, Fighter own, Fighter... others) {
            this.mode = mode;
            this.own = own;
            if (own != null) {
                fighters.add(own);
            }
            for (Fighter f : others) {
                fighters.add(f);
            }
            fighters.sort((a, b) -> a.slot - b.slot);
        }

        /** True when the own fighter's side is the one left standing. */
        boolean won() {
            return own != null && result == (own.left() ? 1 : 2);
        }
    }

    /** The monsters each character has beaten (the monster book). */
    private final Map<StandInWorld.Character, java.util.Set<Integer>> beaten = new HashMap<>();
    private final Map<StandInWorld.Character, Encounter> encounters = new HashMap<>();
    private final Map<StandInWorld.Character, Fight> fights = new HashMap<>();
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
        s.on(MsgHandler.CMD_MONSTER_BOOK_LIST, (c, p) -> b.monsterBook(c, p.readInt(), p.readInt(), p.readInt()));
        s.on(MsgHandler.CMD_PLAYER_INFO, (c, p) -> {
            MonsterT m = MONSTERS.get((int) p.readShort());
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (m == null) {
                c.error(p.getId(), "Không có quái này!");
                return;
            }
            r.writeString(m.name + ", cấp " + m.level + ", máu " + m.hp);
            r.writeString(StandInPets.SKILLS.get(BITE).name);
            r.writeBytes(new byte[0]);
            c.send(r);
        });
        s.on(MsgHandler.CMD_BATTLE_PLAN, (c, p) -> {
            Fight f = b.fights.get(c.character);
            int wave = p.readByte();
            byte[] plan = p.readBytes();
            if (f != null && f.turn == wave) {
                f.plan = plan;
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_BATTLE_UPDATE, (c, p) -> b.update(c, p.readByte()));
        s.on(MsgHandler.CMD_BATTLE_WATCH_QUIT, (c, p) -> {
            Fight f = b.fights.get(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (f == null || f.own != null) {
                r.writeByte((byte) -1);
                r.writeString("Mi không xem trận nào!");
            } else {
                b.fights.remove(c.character);
                r.writeByte((byte) 3);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_BATTLE_REMOTE_ENTER, (c, p) -> {
            Fight f = b.done.remove(c.character);
            if (f == null || f.next == null || !f.won()) {
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeByte((byte) -1);
                r.writeString("Không còn đợt nào!");
                c.send(r);
                return;
            }
            b.start(c, f.next, p.getId());
        });
        s.on(MsgHandler.CMD_DUEL, (c, p) -> {
            StandInWorld.Character target = s.world.characters.get(p.readInt());
            StandInWorld.Character ch = c.character;
            if (ch == null || target == null || target == ch) {
                c.error(p.getId(), "Không thể quyết đấu với người này!");
            } else if (b.fights.containsKey(ch)) {
                c.error(p.getId(), "Mi đang chiến đấu!");
            } else {
                b.start(c, new Fight(1, new Fighter(25, ch), new Fighter(5, target)), MsgHandler.PUSH_BATTLE_START);
                StandInServer.log(ch.name + " duels " + target.name);
            }
        });
        StandInArena.register(s, b);
        // A battle won at a country siege's stronghold counts there too (StandInCountryBoss).
        BiConsumer<StandInWorld.Character, Integer> arena = b.onWin;
        b.onWin = (ch, group) -> {
            arena.accept(ch, group);
            try {
                StandInCountryBoss.won(s.world, ch);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        };
    }

    /**
     * The monster book (Player2.fetchMonsterBookList): list 1 every monster (those not beaten
     * only by number), list 2 those beaten: the counts, then a page of {number, id, name, map}.
     */
    private void monsterBook(StandInConnection c, int list, int perPage, int page) throws IOException {
        java.util.Set<Integer> met = beaten.getOrDefault(c.character, new java.util.TreeSet<>());
        List<MonsterT> shown = new ArrayList<>();
        for (MonsterT m : MONSTERS.values()) {
            if (list == 1 || met.contains(m.id)) {
                shown.add(m);
            }
        }
        int from = Math.max(0, (page - 1) * perPage);
        int to = Math.min(shown.size(), from + perPage);
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_MONSTER_BOOK_LIST);
        r.writeShort((short) MONSTERS.size());
        r.writeShort((short) met.size());
        r.writeShort((short) Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            MonsterT m = shown.get(i);
            boolean known = met.contains(m.id);
            if (list == 1) {
                r.writeBoolean(known);
            }
            r.writeShort((short) (i + 1));
            if (known || list != 1) {
                r.writeShort((short) m.id);
                r.writeString(m.name);
                r.writeString("Rừng Trúc");
            }
        }
        c.send(r);
    }

    /** Fights that ended with a win whose next wave the client may ask for. */
    private final Map<StandInWorld.Character, Fight> done = new HashMap<>();

    /**
     * Shows a battle the server runs on the link: PUSH_BATTLE_START (or, as frame id, the reply
     * to CMD_BATTLE_REMOTE_ENTER: i8 0 first).
     */
    void start(StandInConnection c, Fight f, int frameId) throws IOException {
        fights.put(c.character, f);
        PacketBuffer r = StandInConnection.frame(frameId);
        if (frameId != MsgHandler.PUSH_BATTLE_START) {
            r.writeByte((byte) 0);
        }
        r.writeByte((byte) f.mode);
        r.writeInt(random.nextInt(0x7fff));
        r.writeByte((byte) (f.next != null ? 1 : 0));
        r.writeByte((byte) f.fighters.size());
        for (Fighter x : f.fighters) {
            writeFighter(r, x);
        }
        c.send(r);
    }

    /** FIGHTER: slot, whether a monster, Monster.readFrom or Player2.readActor, FIGURES. */
    private static void writeFighter(PacketBuffer r, Fighter x) {
        r.writeByte((byte) x.slot);
        r.writeBoolean(x.monster != null);
        if (x.monster != null) {
            writeMonster(r, x.monster);
        } else {
            r.writeInt(x.id);
            r.writeByte((byte) 3);
            r.writeInt((x.job & 15) << 3 | 128 | 8192 | 131072 | 2097152);
            r.writeInt(0);
            r.writeInt(0);
            r.writeString(x.name);
            r.writeByte((byte) x.level);
            r.writeByte((byte) x.job);
            r.writeInt(x.hp);
            r.writeInt(x.maxHp);
        }
        int[][] figures = {
            {29, x.maxHp}, {30, x.maxMp}, {2, x.hp}, {3, x.mp}, {36, x.attack}, {37, x.defense}, {31, 10},
            {43, 90}, {44, 5},
        };
        r.writeByte((byte) figures.length);
        for (int[] f : figures) {
            r.writeByte((byte) f[0]);
            r.writeInt(f[1]);
        }
    }

    /**
     * ROUND: when the client asks for the round it stands at and its orders are in (or it only
     * watches), the round is fought; either way the fighters' HP and MP go back.
     */
    private void update(StandInConnection c, int wave) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_BATTLE_UPDATE);
        Fight f = fights.get(c.character);
        if (f == null) {
            r.writeByte((byte) (wave + 1));
            r.writeByte((byte) 3);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            c.send(r);
            return;
        }
        List<byte[]> events = new ArrayList<>();
        if (f.result == 0 && wave == f.turn && (f.own == null || f.plan != null || !f.own.alive())) {
            events = playRound(f);
        }
        r.writeByte((byte) f.turn);
        r.writeByte((byte) f.result);
        r.writeByte((byte) f.fighters.size());
        for (Fighter x : f.fighters) {
            r.writeByte((byte) x.slot);
            r.writeInt(x.hp);
            r.writeInt(x.mp);
        }
        r.writeByte((byte) events.size());
        for (byte[] e : events) {
            r.writeBytes(e);
        }
        c.send(r);
        if (f.result != 0) {
            fights.remove(c.character);
            if (f.own != null && f.own.ch != null) {
                f.own.ch.hp = Math.max(1, f.own.hp);
                f.own.ch.mp = f.own.mp;
            }
            if (f.won() && f.next != null) {
                done.put(c.character, f);
            }
            f.onEnd.accept(f);
        }
    }

    /**
     * One round: every fighter still standing acts in slot order. The own fighter does what its
     * plan says (BattlePanel.buildPlanData: 1 attack, 2 skill, 3 item, 4 run, 0 nothing); the
     * others strike an enemy.
     */
    private List<byte[]> playRound(Fight f) throws IOException {
        List<byte[]> events = new ArrayList<>();
        for (Fighter a : f.fighters) {
            if (!a.alive() || f.result != 0) {
                continue;
            }
            byte[] plan = a == f.own ? f.plan : null;
            int type = plan != null && plan.length > 0 ? plan[0] : 1;
            Fighter target = plan != null && plan.length > 1 ? at(f, plan[1]) : null;
            if (type == 0) {
                continue;
            }
            if (type == 4) {
                f.result = a.left() ? 2 : 1;
                break;
            }
            if (type == 3) {
                Fighter healed = target != null && target.alive() ? target : a;
                if (a.ch != null && plan.length > 2) {
                    useItem(a.ch, plan[2]);
                }
                healed.hp = Math.min(healed.maxHp, healed.hp + 30);
                events.add(command(a.slot, healed.slot, 30, false));
                continue;
            }
            if (target == null || !target.alive() || target.left() == a.left()) {
                target = null;
                for (Fighter x : f.fighters) {
                    if (x.alive() && x.left() != a.left() && (target == null || random.nextBoolean())) {
                        target = x;
                    }
                }
            }
            if (target == null) {
                continue;
            }
            int damage = Math.max(1, a.attack - target.defense / 2 + random.nextInt(4));
            if (type == 2 && plan.length > 3) {
                StandInPets.SkillDef skill = StandInPets.SKILLS.get(((plan[2] & 0xff) << 8) | (plan[3] & 0xff));
                if (skill != null && a.mp >= skill.mp) {
                    a.mp -= skill.mp;
                    damage += skill.damage;
                }
            }
            target.hp = Math.max(0, target.hp - damage);
            events.add(command(a.slot, target.slot, -damage, !target.alive()));
            boolean leftUp = false;
            boolean rightUp = false;
            for (Fighter x : f.fighters) {
                leftUp |= x.alive() && x.left();
                rightUp |= x.alive() && !x.left();
            }
            if (!leftUp || !rightUp) {
                f.result = !leftUp && !rightUp ? 4 : (!leftUp ? 2 : 1);
            }
        }
        f.turn++;
        if (f.result == 0 && f.turn >= 30) {
            f.result = 3;
        }
        f.plan = null;
        return events;
    }

    private static Fighter at(Fight f, int slot) {
        for (Fighter x : f.fighters) {
            if (x.slot == slot) {
                return x;
            }
        }
        return null;
    }

    /**
     * What a round shows, as Command2.deserialize reads it: the actor runs at its target
     * (SERIALIZED, its data made by Command2.serialize) and the target's HP changes (an
     * EFFECT_STATE child: flag 2 HP, 8 the blow kills, 8192 an i32 value follows).
     */
    static byte[] command(int actor, int target, int value, boolean kill) throws IOException {
        byte[] data = Command2.serialize(actor, target, (byte) -1, (byte) 0, 0, 0, 0, null).data;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(Command2.SERIALIZED);
        out.writeByte(actor);
        out.writeShort(data.length);
        out.write(data);
        out.writeByte(1);
        out.writeByte(Command2.EFFECT_STATE);
        out.writeByte(target);
        out.writeShort(2 | (kill ? 8 : 0) | 8192);
        out.writeInt(value);
        return bytes.toByteArray();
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
        StandInPets.writeSkill(r, StandInPets.SKILLS.get(BITE), 1, true, (byte) 0);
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
            ch.silver += money;
            for (int id : GROUPS.get(groupId)) {
                beaten.computeIfAbsent(ch, k -> new java.util.TreeSet<>()).add(id);
            }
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
