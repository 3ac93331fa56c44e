package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the wars between countries
 * (StandInCountry). A king declares a war on another country; the members of both enter its
 * battlefield: twelve buildings, 0 to 5 the attacker's and 6 to 11 the defender's (CountryWar),
 * and the armies that hold them. A round is a preparation phase, when armies move to buildings,
 * then a battle phase; at its end every army hits the building it stands at on the other side
 * and the round's report goes to everyone on the battlefield (PUSH_COUNTRY_WAR_ROUND). The war
 * ends when a palace falls or after the last round. Also the country's soldiers and its war
 * buildings (the army window 136).
 */
final class StandInCountryWar {

    static final int ROUNDS = 10;
    /** How long the two phases of a round last (ms). */
    static final long PREPARE_MS = 45000;
    static final long BATTLE_MS = 15000;
    static final int DURABILITY = 5;

    /** A war: who attacks whom, its battlefield and its armies. */
    static final class War {
        final int id;
        final int attacker;
        final int defender;
        final boolean exercise;
        final long declared = System.currentTimeMillis();
        int depositKnb;
        int depositSilver;
        /** The defender's answer on the deposit: 0 none yet, 1 pays as much, 2 refuses. */
        byte response;
        final int[] durability = new int[12];
        int round = 1;
        /** 1 preparation, 2 battle. */
        byte phase = 1;
        long phaseEnd = System.currentTimeMillis() + PREPARE_MS;
        /** The armies by the id of their first member: the building they stand at (-1 reserve). */
        final Map<Integer, Integer> armies = new LinkedHashMap<>();
        /** Characters on the battlefield (entered), with whether they fight. */
        final Map<Integer, Boolean> present = new LinkedHashMap<>();
        /** What each round's battle did, by round. */
        final Map<Integer, List<String>> reports = new LinkedHashMap<>();
        boolean over;

        War(int id, int attacker, int defender, boolean exercise) {
            this.id = id;
            this.attacker = attacker;
            this.defender = defender;
            this.exercise = exercise;
            for (int i = 0; i < 12; i++) {
                durability[i] = DURABILITY;
            }
        }

        int opponentOf(int country) {
            return country == attacker ? defender : attacker;
        }

        /** Attack points: what the attacker's buildings still stand for; likewise defense. */
        int points(boolean attackSide) {
            int sum = 0;
            for (int i = attackSide ? 0 : 6; i < (attackSide ? 6 : 12); i++) {
                sum += durability[i];
            }
            return sum;
        }
    }

    /** The wars (StandInWorld.realm.wars). */
    static final class Wars {
        final List<War> all = new ArrayList<>();
        int nextId = 1;

        War of(int country) {
            for (War war : all) {
                if (!war.over && (war.attacker == country || war.defender == country)) {
                    return war;
                }
            }
            return null;
        }
    }

    private StandInCountryWar() {
    }

    static void register(StandInServer s) {
        StandInWorld w = s.world;
        StandInCountry.Realm realm = w.realm;
        // ---- declaring a war (the country window 79 in its war modes)
        StandInServer.Handler declareList = (c, p) -> {
            boolean ex = p.getId() == MsgHandler.CMD_WAR_DECLARE_LIST_EX;
            byte mode = p.readByte();
            int size = p.readShort();
            int page = p.readInt();
            StandInCountry.Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
                return;
            }
            List<StandInCountry.Nation> others = new ArrayList<>();
            for (StandInCountry.Nation o : realm.nations.values()) {
                if (o != n && o.activated) {
                    others.add(o);
                }
            }
            List<StandInCountry.Nation> shown = StandInCountry.page(others, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(others.size());
            if (ex) {
                r.writeInt(n.armyPower / 10);
                r.writeByte((byte) 1);
                r.writeInt(100);
            }
            r.writeByte((byte) shown.size());
            if (!ex) {
                r.writeInt(n.armyPower / 10);
                r.writeByte((byte) 1);
            }
            for (StandInCountry.Nation o : shown) {
                r.writeInt(o.id);
                r.writeString(o.name);
                r.writeByte(mode <= 0 ? o.scale : (byte) (others.indexOf(o) + 1));
            }
            if (ex) {
                r.writeString("Chọn quốc gia để tuyên chiến: cần quân lực, vàng quốc khố và 1 Chỉ Lệnh Thư.");
            }
            c.send(r);
        };
        s.on(MsgHandler.CMD_WAR_DECLARE_LIST, declareList);
        s.on(MsgHandler.CMD_WAR_DECLARE_LIST_EX, declareList);
        s.on(MsgHandler.CMD_WAR_DECLARE, (c, p) -> {
            StandInCountry.Nation target = realm.nations.get(p.readInt());
            int money = p.readInt();
            int gold = p.readInt();
            boolean exercise = p.readBoolean();
            if (declare(c, p.getId(), realm, target, gold, money, exercise) != null) {
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_WAR_COMMAND_DECLARE, (c, p) -> {
            StandInCountry.Nation target = realm.nations.get(p.readInt());
            int gold = p.readInt();
            int money = p.readInt();
            boolean exercise = p.readBoolean();
            StandInCountry.Nation own = realm.nationOf(c.character);
            if (own != null && own.cooling(10) > 0) {
                c.error(p.getId(), "Lệnh tuyên chiến đang hồi!");
                return;
            }
            StandInCountry.Nation n = declare(c, p.getId(), realm, target, gold, money, exercise);
            if (n != null) {
                n.orderUsedAt[10] = System.currentTimeMillis();
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeBoolean(true);
                StandInCountry.writeCore(r, n);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_WAR_DECLARE_INFO, (c, p) -> {
            StandInCountry.Nation n = realm.nationOf(c.character);
            War war = n == null ? null : realm.wars.of(n.id);
            if (war == null || war.defender != n.id) {
                c.error(p.getId(), "Không có quốc gia nào tuyên chiến với mi!");
                return;
            }
            StandInCountry.Nation a = realm.nations.get(war.attacker);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(a.id);
            r.writeString(a.name);
            r.writeByte(a.scale);
            r.writeInt(war.depositKnb);
            r.writeInt(war.depositSilver);
            r.writeBoolean(war.exercise);
            c.send(r);
        });
        s.on(MsgHandler.CMD_WAR_FUNDING_ANSWER, (c, p) -> {
            int decision = p.readInt();
            StandInCountry.Nation n = StandInCountry.officerOf(realm, c, p.getId(), StandInCountry.KING);
            War war = n == null ? null : realm.wars.of(n.id);
            if (n == null) {
                return;
            }
            if (war == null || war.defender != n.id) {
                c.error(p.getId(), "Không có quốc gia nào tuyên chiến với mi!");
                return;
            }
            war.response = (byte) decision;
            c.ok(p.getId());
        });
        // ---- the lists of wars and the war ranking
        s.on(MsgHandler.CMD_WAR_LIST, (c, p) -> {
            int type = p.readInt();
            int size = p.readInt();
            int page = p.readInt();
            StandInCountry.Nation n = realm.nationOf(c.character);
            List<War> listed = new ArrayList<>();
            for (War war : realm.wars.all) {
                boolean own = n != null && (war.attacker == n.id || war.defender == n.id);
                if (!war.over && own == (type == 1)) {
                    listed.add(war);
                }
            }
            List<War> shown = StandInCountry.page(listed, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(listed.size());
            r.writeByte((byte) shown.size());
            for (War war : shown) {
                r.writeString(time(war));
                r.writeInt(war.attacker);
                r.writeString(realm.nations.get(war.attacker).name);
                r.writeInt(war.defender);
                r.writeString(realm.nations.get(war.defender).name);
                r.writeInt(n == null ? war.defender : war.opponentOf(n.id));
                r.writeInt(war.depositKnb);
                r.writeInt(war.depositSilver);
                r.writeByte(war.response);
                r.writeBoolean(war.exercise);
            }
            c.send(r);
        });
        // The war ranking: countries (by their wars won, prestige), and fighters.
        s.on(MsgHandler.CMD_WAR_TOP_COUNTRIES, (c, p) -> {
            int size = p.readInt();
            int page = p.readInt();
            List<StandInCountry.Nation> ranked = new ArrayList<>(realm.nations.values());
            ranked.sort((a, b) -> b.honor != a.honor ? b.honor - a.honor : b.prestige - a.prestige);
            List<StandInCountry.Nation> shown = StandInCountry.page(ranked, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(ranked.size());
            r.writeByte((byte) shown.size());
            for (StandInCountry.Nation o : shown) {
                r.writeInt(o.id);
                r.writeString(o.name);
                r.writeByte(o.scale);
                r.writeShort(o.honor);
                r.writeShort((short) o.prestige);
            }
            c.send(r);
        });
        StandInServer.Handler topPlayers = (c, p) -> {
            boolean own = p.getId() == MsgHandler.CMD_WAR_TOP_COUNTRY_PLAYERS;
            int size = p.readInt();
            int page = p.readInt();
            StandInCountry.Nation n = realm.nationOf(c.character);
            List<StandInWorld.Character> ranked = new ArrayList<>();
            for (StandInWorld.Character ch : w.characters.values()) {
                if (ch.countryId != 0 && (!own || (n != null && ch.countryId == n.id))) {
                    ranked.add(ch);
                }
            }
            ranked.sort((a, b) -> realm.contribution.getOrDefault(b.id, 0) - realm.contribution.getOrDefault(a.id, 0));
            List<StandInWorld.Character> shown = StandInCountry.page(ranked, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(ranked.size());
            r.writeByte((byte) shown.size());
            for (StandInWorld.Character ch : shown) {
                r.writeInt(ch.id);
                r.writeString(ch.name);
                r.writeByte(ch.level);
                r.writeByte(ch.job);
                if (own) {
                    r.writeInt(realm.contribution.getOrDefault(ch.id, 0));
                    r.writeInt(ch.level);
                } else {
                    r.writeShort((short) (int) realm.contribution.getOrDefault(ch.id, 0));
                    r.writeShort(ch.level);
                }
            }
            c.send(r);
        };
        s.on(MsgHandler.CMD_WAR_TOP_PLAYERS, topPlayers);
        s.on(MsgHandler.CMD_WAR_TOP_COUNTRY_PLAYERS, topPlayers);
        // ---- the battlefield
        s.on(MsgHandler.CMD_COUNTRY_WAR_ENTER, (c, p) -> {
            boolean fight = p.readBoolean();
            StandInCountry.Nation n = realm.nationOf(c.character);
            War war = n == null ? null : realm.wars.of(n.id);
            if (war == null) {
                c.error(p.getId(), "Quốc gia của mi không có quốc chiến!");
                return;
            }
            advance(w, war);
            war.present.put(c.character.id, fight);
            if (fight && !war.armies.containsKey(c.character.id)) {
                war.armies.put(c.character.id, -1);
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(war.exercise);
            r.writeBoolean(fight);
            r.writeByte((byte) ROUNDS);
            boolean attack = war.attacker == n.id;
            r.writeBoolean(attack);
            r.writeByte((byte) 12);
            for (int pos = 0; pos < 12; pos++) {
                r.writeByte((byte) pos);
                r.writeByte((byte) war.durability[pos]);
                r.writeByte((byte) DURABILITY);
                r.writeByte((byte) 1);
            }
            writeUpdate(r, war, c.character.id);
            r.writeByte((byte) 0);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_WAR_UPDATE, (c, p) -> {
            StandInCountry.Nation n = realm.nationOf(c.character);
            War war = null;
            for (War each : realm.wars.all) {
                if (each.present.containsKey(c.character.id)) {
                    war = each;
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (war != null) {
                advance(w, war);
            }
            if (war == null || war.over || n == null) {
                r.writeByte((byte) 2);
            } else {
                r.writeByte((byte) 0);
                writeUpdate(r, war, c.character.id);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_WAR_ARMY_LIST, (c, p) -> {
            int build = p.readInt();
            int size = p.readInt();
            int page = p.readInt();
            War war = warOf(realm, c);
            List<Integer> listed = new ArrayList<>();
            if (war != null) {
                boolean attack = war.attacker == c.character.countryId;
                for (Map.Entry<Integer, Integer> e : war.armies.entrySet()) {
                    StandInWorld.Character ch = w.characters.get(e.getKey());
                    boolean ours = ch != null && (ch.countryId == war.attacker) == attack;
                    int at = e.getValue();
                    if (ours && (build == -2 ? at >= 0 : at == build)) {
                        listed.add(e.getKey());
                    }
                }
            }
            List<Integer> shown = StandInCountry.page(listed, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) listed.size());
            r.writeByte((byte) shown.size());
            for (int id : shown) {
                writeArmy(r, w, id, war.armies.get(id));
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_WAR_OPER_ARMY, (c, p) -> {
            int target = p.readInt();
            int army = p.readInt();
            War war = warOf(realm, c);
            if (war == null) {
                c.error(p.getId(), "Mi không ở chiến trường!");
                return;
            }
            boolean attack = war.attacker == c.character.countryId;
            if (target == -2) {
                war.present.remove(c.character.id);
                war.armies.remove(c.character.id);
                c.ok(p.getId());
                return;
            }
            if (!war.armies.containsKey(army)) {
                c.error(p.getId(), "Không có quân đội này!");
                return;
            }
            if (target == -1 || target == -3) {
                war.armies.remove(army);
                if (target == -3) {
                    war.present.put(army, false);
                }
                c.ok(p.getId());
                return;
            }
            if (war.phase != 1) {
                c.error(p.getId(), "Chỉ có thể điều quân trong giai đoạn chuẩn bị!");
            } else if (target < 0 || target > 11 || war.durability[target] <= 0) {
                c.error(p.getId(), "Không thể đến kiến trúc này!");
            } else {
                war.armies.put(army, target);
                StandInServer.log(StandInCountry.nameOf(w, army) + "'s army goes to building " + target
                        + (CountryWar.isAttackSide(target) == attack ? " (holds it)" : " (attacks it)"));
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_WAR_BATTLE_LIST, (c, p) -> {
            War war = warOf(realm, c);
            List<Integer> armies = new ArrayList<>();
            if (war != null) {
                boolean attack = war.attacker == c.character.countryId;
                for (Map.Entry<Integer, Integer> e : war.armies.entrySet()) {
                    StandInWorld.Character ch = w.characters.get(e.getKey());
                    if (ch != null && (ch.countryId == war.attacker) == attack && e.getValue() > 0) {
                        armies.add(e.getKey());
                    }
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) armies.size());
            for (int id : armies) {
                r.writeByte((byte) (int) war.armies.get(id));
                r.writeByte((byte) 1);
                r.writeInt(id);
                r.writeString(StandInCountry.nameOf(w, id));
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_WAR_TEXT_INFO, (c, p) -> {
            p.readInt();
            War war = warOf(realm, c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) (war == null ? 0 : war.reports.size()));
            if (war != null) {
                for (Map.Entry<Integer, List<String>> e : war.reports.entrySet()) {
                    r.writeByte((byte) (int) e.getKey());
                    r.writeByte((byte) e.getValue().size());
                    for (String line : e.getValue()) {
                        r.writeString(line);
                    }
                }
            }
            c.send(r);
        });
        // The war's stratagems: none is known here.
        s.on(MsgHandler.CMD_COUNTRY_WAR_COMMAND_LIST, (c, p) -> {
            War war = warOf(realm, c);
            StandInCountry.Nation n = realm.nationOf(c.character);
            if (war == null || n == null) {
                c.error(p.getId(), "Mi không ở chiến trường!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeInt(0);
            r.writeInt(n.armyPower);
            r.writeInt(n.armyPowerCap);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            c.send(r);
        });
        // ---- the country's soldiers and war buildings (the army window 136)
        s.on(MsgHandler.CMD_COUNTRY_SOLDIER_APPLY, (c, p) -> {
            StandInCountry.Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
            } else if (n.soldiers.contains(c.character.id)) {
                c.error(p.getId(), "Mi đã là lính!");
            } else {
                if (!n.recruits.contains(c.character.id)) {
                    n.recruits.add(c.character.id);
                }
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_SOLDIER_LIST, (c, p) -> {
            byte type = p.readByte();
            p.readByte();
            int size = p.readInt();
            int page = p.readInt();
            StandInCountry.Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
                return;
            }
            List<Integer> listed = type == 2 ? n.recruits : n.soldiers;
            List<Integer> shown = StandInCountry.page(listed, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) listed.size());
            r.writeByte((byte) shown.size());
            for (int id : shown) {
                StandInWorld.Character ch = w.characters.get(id);
                r.writeInt(id);
                r.writeString(ch.name);
                r.writeByte(ch.level);
                r.writeByte(ch.job);
                r.writeByte((byte) 0);
                r.writeByte(n.rankOf(id));
                r.writeString(type == 2 ? "Xin làm lính" : "Lính");
                r.writeBoolean(ch.link != null);
                if (ch.link == null) {
                    r.writeInt(0);
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_SOLDIER_ANSWER, (c, p) -> {
            int id = p.readInt();
            boolean accept = p.readBoolean();
            p.readByte();
            StandInCountry.Nation n = StandInCountry.officerOf(realm, c, p.getId(), (byte) 4);
            if (n == null) {
                return;
            }
            List<Integer> answered = new ArrayList<>();
            for (int r : n.recruits) {
                if (id == -1 || r == id) {
                    answered.add(r);
                }
            }
            n.recruits.removeAll(answered);
            if (accept) {
                n.soldiers.addAll(answered);
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_SOLDIER_KICK, (c, p) -> {
            int id = p.readInt();
            StandInCountry.Nation n = StandInCountry.officerOf(realm, c, p.getId(), (byte) 4);
            if (n != null) {
                if (!n.soldiers.remove((Integer) id)) {
                    c.error(p.getId(), "Người này không phải lính!");
                    return;
                }
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_BUILD_LIST, (c, p) -> {
            StandInCountry.Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 6);
            for (int pos = 0; pos < 6; pos++) {
                writeBuild(r, pos, n.warBuildings[pos], false);
                r.writeBoolean(n.warBuildings[pos] < 5);
                if (n.warBuildings[pos] < 5) {
                    writeBuild(r, pos, n.warBuildings[pos] + 1, true);
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_BUILD_UPGRADE, (c, p) -> {
            int pos = p.readInt();
            StandInCountry.Nation n = StandInCountry.officerOf(realm, c, p.getId(), (byte) 2);
            if (n == null) {
                return;
            }
            if (pos < 0 || pos > 5 || n.warBuildings[pos] >= 5) {
                c.error(p.getId(), "Không thể thăng cấp kiến trúc này!");
                return;
            }
            int cost = 100 * n.warBuildings[pos];
            if (n.gold < cost) {
                c.error(p.getId(), "Vàng quốc khố không đủ!");
                return;
            }
            n.gold -= cost;
            n.warBuildings[pos]++;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(n.warBuildings[pos] < 5);
            if (n.warBuildings[pos] < 5) {
                writeBuild(r, pos, n.warBuildings[pos] + 1, true);
            }
            c.send(r);
        });
    }

    // ------------------------------------------------------------------ helpers

    /** A war declared by the asking king; null (and the refusal sent) when it cannot be. */
    static StandInCountry.Nation declare(StandInConnection c, int request, StandInCountry.Realm realm,
            StandInCountry.Nation target, int gold, int money, boolean exercise) throws IOException {
        StandInCountry.Nation n = StandInCountry.officerOf(realm, c, request, StandInCountry.KING);
        if (n == null) {
            return null;
        }
        if (target == null || target == n) {
            c.error(request, "Không thể tuyên chiến với quốc gia này!");
        } else if (realm.wars.of(n.id) != null || realm.wars.of(target.id) != null) {
            c.error(request, "Một trong hai quốc gia đang có quốc chiến!");
        } else if (n.commandBooks <= 0) {
            c.error(request, "Không đủ Chỉ Lệnh Thư!");
        } else if (gold < 0 || money < 0 || n.gold < gold || n.copper < money) {
            c.error(request, "Quốc khố không đủ tiền quốc chiến!");
        } else {
            n.commandBooks--;
            n.gold -= gold;
            n.copper -= money;
            War war = new War(realm.wars.nextId++, n.id, target.id, exercise);
            war.depositKnb = gold;
            war.depositSilver = money;
            realm.wars.all.add(war);
            StandInServer.log(n.name + " declares war on " + target.name);
            StandInCountry.notice(c.server.world, target.kingId, n.name + " tuyên chiến với quốc gia mi!");
            return n;
        }
        return null;
    }

    static War warOf(StandInCountry.Realm realm, StandInConnection c) {
        StandInCountry.Nation n = realm.nationOf(c.character);
        return n == null ? null : realm.wars.of(n.id);
    }

    /** Moves a war on to the phase the clock has reached; each battle's end is told by a push. */
    static void advance(StandInWorld w, War war) throws IOException {
        long now = System.currentTimeMillis();
        while (!war.over && now >= war.phaseEnd) {
            if (war.phase == 1) {
                war.phase = 2;
                war.phaseEnd += BATTLE_MS;
            } else {
                fight(w, war);
                war.phase = 1;
                war.round++;
                war.phaseEnd += PREPARE_MS;
                if (war.durability[0] <= 0 || war.durability[6] <= 0 || war.round > ROUNDS) {
                    end(w, war);
                } else {
                    pushRound(w, war);
                }
            }
        }
    }

    /** The battle of a round: every army at a building of the other side takes one of its
     *  durability, unless an army of that side holds it. */
    static void fight(StandInWorld w, War war) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : war.armies.entrySet()) {
            int at = e.getValue();
            StandInWorld.Character ch = w.characters.get(e.getKey());
            if (at < 0 || ch == null) {
                continue;
            }
            boolean attacker = ch.countryId == war.attacker;
            if (CountryWar.isAttackSide(at) == attacker) {
                continue;
            }
            boolean held = false;
            for (Map.Entry<Integer, Integer> other : war.armies.entrySet()) {
                StandInWorld.Character o = w.characters.get(other.getKey());
                if (o != null && other.getValue() == at && (o.countryId == war.attacker) != attacker) {
                    held = true;
                }
            }
            String building = CountryWar.getBuildName(at, true).trim();
            if (held) {
                lines.add(ch.name + " đánh " + building + " nhưng bị chặn lại.");
            } else if (war.durability[at] > 0) {
                war.durability[at]--;
                lines.add(ch.name + " đánh " + building + ", độ bền còn " + war.durability[at] + ".");
            }
        }
        if (lines.isEmpty()) {
            lines.add("Hai bên giữ thế, không có giao tranh.");
        }
        war.reports.put(war.round, lines);
    }

    /** PUSH_COUNTRY_WAR_ROUND: the buildings' durability after the battle, to everyone there. */
    static void pushRound(StandInWorld w, War war) throws IOException {
        for (int id : war.present.keySet()) {
            StandInWorld.Character ch = w.characters.get(id);
            if (ch == null || ch.link == null) {
                continue;
            }
            PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_COUNTRY_WAR_ROUND);
            p.writeByte((byte) 0);
            p.writeByte((byte) 12);
            for (int pos = 0; pos < 12; pos++) {
                p.writeByte((byte) pos);
                p.writeByte((byte) war.durability[pos]);
            }
            p.writeInt(war.points(true));
            p.writeInt(war.points(false));
            p.writeInt(-1);
            ch.link.send(p);
        }
    }

    /** The war is over: the winner gains honor, everyone there is told (result 1 won, 2 lost). */
    static void end(StandInWorld w, War war) throws IOException {
        war.over = true;
        boolean attackerWon = war.durability[6] <= 0
                || (war.durability[0] > 0 && war.points(true) > war.points(false));
        StandInCountry.Nation winner = w.realm.nations.get(attackerWon ? war.attacker : war.defender);
        if (winner != null && !war.exercise) {
            winner.honor += 10;
            winner.gold += war.depositKnb;
        }
        for (int id : war.present.keySet()) {
            StandInWorld.Character ch = w.characters.get(id);
            if (ch == null || ch.link == null) {
                continue;
            }
            PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_COUNTRY_WAR_ROUND);
            p.writeByte((byte) ((ch.countryId == war.attacker) == attackerWon ? 1 : 2));
            ch.link.send(p);
        }
        war.present.clear();
    }

    /** CountryWar.readUpdate: round, phase and its time left, points, where the asker's army is,
     *  and the armies at each building. */
    static void writeUpdate(PacketBuffer r, War war, int asker) {
        r.writeByte((byte) war.round);
        r.writeByte(war.phase);
        r.writeInt((int) Math.max(0, war.phaseEnd - System.currentTimeMillis()));
        r.writeShort((short) war.points(true));
        r.writeShort((short) war.points(false));
        Integer at = war.armies.get(asker);
        r.writeByte((byte) (at == null ? -1 : at));
        int[] counts = new int[12];
        for (int pos : war.armies.values()) {
            if (pos >= 0) {
                counts[pos]++;
            }
        }
        r.writeByte((byte) 12);
        for (int pos = 0; pos < 12; pos++) {
            r.writeByte((byte) pos);
            r.writeByte((byte) counts[pos]);
            r.writeByte((byte) counts[pos]);
        }
    }

    /** HolderList.read: an army of one character, and the building it stands at. */
    static void writeArmy(PacketBuffer r, StandInWorld w, int id, int at) {
        StandInWorld.Character ch = w.characters.get(id);
        r.writeByte((byte) 1);
        r.writeByte((byte) at);
        r.writeInt(id);
        r.writeString(ch == null ? "?" : ch.name);
        r.writeByte(ch == null ? 1 : ch.level);
        r.writeByte(ch == null ? 0 : ch.job);
        r.writeInt(ch == null ? 0 : ch.look());
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(ch == null ? 0 : ch.hp);
        r.writeInt(ch == null ? 0 : ch.hp);
    }

    /** EquipInfo.read: a war building of the country at a level (with what the next costs). */
    static void writeBuild(PacketBuffer r, int pos, int level, boolean full) {
        r.writeByte((byte) pos);
        r.writeByte((byte) (DURABILITY + level - 1));
        r.writeByte((byte) level);
        r.writeString(CountryWar.getBuildName(pos, false).trim() + ": độ bền " + (DURABILITY + level - 1) + ".");
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        if (full) {
            r.writeInt(100 * (level - 1));
            r.writeInt(0);
            r.writeInt(0);
            r.writeInt(0);
            r.writeInt(0);
            r.writeByte((byte) 0);
            r.writeInt(0);
            r.writeInt(0);
            r.writeByte((byte) 0);
            r.writeInt(0);
        }
    }

    /** The war part of Country.readCountryInfo: the opponent (-1: none) and its block. */
    static void writeOpponent(PacketBuffer r, StandInWorld w, StandInCountry.Nation n) {
        War war = w.realm.wars.of(n.id);
        StandInCountry.Nation other = war == null ? null : w.realm.nations.get(war.opponentOf(n.id));
        if (other == null) {
            r.writeInt(-1);
            return;
        }
        r.writeInt(other.id);
        r.writeString(other.name);
        r.writeLong(Math.max(0, war.phaseEnd - System.currentTimeMillis()));
        r.writeInt(war.depositKnb);
        r.writeInt(war.depositSilver);
    }

    /** The war part of a league member (Country.loadLeagueInfo): its state and the war block. */
    static void writeLeagueWar(PacketBuffer r, StandInWorld w, StandInCountry.Nation n) {
        War war = w.realm.wars.of(n.id);
        StandInCountry.Nation other = war == null ? null : w.realm.nations.get(war.opponentOf(n.id));
        if (other == null) {
            r.writeByte((byte) 0);
            return;
        }
        r.writeByte((byte) (war.exercise ? 3 : 2));
        r.writeString(other.name);
        r.writeInt(other.id);
        r.writeString(time(war));
        r.writeBoolean(war.attacker == n.id);
        r.writeInt(war.depositKnb);
        r.writeInt(war.depositSilver);
        r.writeByte(war.response);
    }

    static String time(War war) {
        return String.format("%tH:%<tM", war.declared);
    }
}
