/*
 * Registers request handlers that keep countries, leagues and each character's city in the world's
 * realm, as in-memory maps keyed by id. Handlers that need an office check it through officerOf,
 * kingOf or leaderOf; these send the refusal themselves and return null, so the handler just
 * returns. Changes are made directly on the Nation, League and City objects, and several replies
 * share writeCore and writeCountry to write a country's fields. A country is removed from the
 * realm when its last member leaves. A city is created the first time cityOf looks it up.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): countries, their members and offices,
 * buildings, missions and leagues, and the city every character owns (its id is the
 * character's id). A country's capital is the wood (map 2). Offices: 1 king, 2 to 4 the officers,
 * 5 a citizen (Country.isKing, isHighOfficer; Player2's member menu).
 */
final class StandInCountry {

    static final byte KING = 1;
    static final byte CITIZEN = 5;
    /** The map and place of every capital. */
    static final int CAPITAL_MAP = 2;
    static final int CAPITAL_X = 9;
    static final int CAPITAL_Y = 7;
    /** What a country, its activation and a league cost (KNB), and a member's VIP reward. */
    static final int CREATE_COST = 100;
    static final int ACTIVATE_COST = 200;
    static final int LEAGUE_COST = 100;
    /** The offices by rank, as a city names its owner's. */
    static final String[] OFFICES = {"", "Quốc vương", "Tể tướng", "Nguyên soái", "Tướng quân", "Dân"};
    /** Building kinds 1 to 6 (ItemUtil.buildingName); 1 and 2 stand from the start. */
    static final int BUILDINGS = 6;
    /** Order kinds 1 to 10 (Country.levelTable); each cools a day after its use (minutes). */
    static final int ORDERS = 10;
    static final int ORDER_COOLING = 24 * 60;

    /** A country. */
    static final class Nation {
        final int id;
        String name;
        int kingId;
        String notice = "";
        int taxRate = 5;
        int entryGold;
        int entryCopper;
        boolean recruiting = true;
        boolean activated;
        byte scale;
        int prestige = 100;
        int citizenCap = 1000;
        int citizens = 500;
        int armyPower = 100;
        int armyPowerCap = 1000;
        int populace = 500;
        int memberCap = 50;
        int freeLand = 500;
        short commandBooks = 5;
        int gold = 500;
        int silver;
        int copper = 5000;
        int wood = 200;
        int stone = 200;
        int iron = 200;
        byte freeBuildPoints = 3;
        short honor;
        byte tier = 5;
        int leagueId;
        final int[] buildings = new int[BUILDINGS + 1];
        /** When each order kind was last used (ms), 0 for never. */
        final long[] orderUsedAt = new long[ORDERS + 1];
        /** Members by character id: their office. */
        final Map<Integer, Byte> members = new LinkedHashMap<>();
        /** Characters asking to join. */
        final List<Integer> applicants = new ArrayList<>();
        /** Missions published for today (ids), and points spent on them. */
        final List<Integer> published = new ArrayList<>();
        /** Its soldiers and those asking to be (StandInCountryWar), and the levels of its six war
         *  buildings (the battlefield's positions 0 to 5). */
        final List<Integer> soldiers = new ArrayList<>();
        final List<Integer> recruits = new ArrayList<>();
        final int[] warBuildings = {1, 1, 1, 1, 1, 1};

        Nation(int id, String name, int kingId) {
            this.id = id;
            this.name = name;
            this.kingId = kingId;
            buildings[1] = 1;
            buildings[2] = 1;
            members.put(kingId, KING);
        }

        /** The minutes an order kind still cools, 0 when it can be used. */
        int cooling(int kind) {
            long left = orderUsedAt[kind] + ORDER_COOLING * 60000L - System.currentTimeMillis();
            return orderUsedAt[kind] == 0 || left <= 0 ? 0 : (int) ((left + 59999) / 60000);
        }

        byte rankOf(int charId) {
            Byte rank = members.get(charId);
            return rank == null ? 0 : rank;
        }
    }

    /** A league of countries; the first member is its leader. */
    static final class League {
        final int id;
        final String name;
        final List<Integer> members = new ArrayList<>();
        final List<Integer> applicants = new ArrayList<>();

        League(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** The city a character owns. */
    static final class City {
        final int id;
        String name;
        String sign = "";
        int gold = 50;
        int silver = 200;
        int copper = 1000;

        City(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** What the stand-in keeps of countries (StandInWorld.realm). */
    static final class Realm {
        final Map<Integer, Nation> nations = new LinkedHashMap<>();
        final Map<Integer, League> leagues = new LinkedHashMap<>();
        final Map<Integer, City> cities = new LinkedHashMap<>();
        final StandInCountryWar.Wars wars = new StandInCountryWar.Wars();
        final Map<Integer, StandInCountryBoss.Siege> sieges = new LinkedHashMap<>();
        /** What a character gave to its country (Country's contribution). */
        final Map<Integer, Integer> contribution = new LinkedHashMap<>();
        /** Characters who took today's VIP reward. */
        final List<Integer> rewarded = new ArrayList<>();
        int nextNation = 101;
        int nextLeague = 1;

        Nation nationOf(StandInWorld.Character ch) {
            return ch == null ? null : nations.get(ch.countryId);
        }

        City cityOf(StandInWorld.Character ch) {
            City city = cities.get(ch.id);
            if (city == null) {
                city = new City(ch.id, "Thành " + ch.name);
                cities.put(ch.id, city);
            }
            return city;
        }
    }

    private StandInCountry() {
    }

    static void register(StandInServer s) {
        Realm realm = s.world.realm;
        // ---- creating, activating, joining and leaving
        s.on(MsgHandler.CMD_COUNTRY_CREATE, (c, p) -> {
            String name = p.readString().trim();
            StandInWorld.Character ch = c.character;
            if (ch == null) {
                c.error(p.getId(), "Chưa vào thế giới!");
            } else if (realm.nationOf(ch) != null) {
                c.error(p.getId(), "Mi đã có quốc gia!");
            } else if (name.length() < 2) {
                c.error(p.getId(), "Tên quốc gia quá ngắn!");
            } else if (byName(realm, name) != null) {
                c.error(p.getId(), "Quốc gia " + name + " đã có!");
            } else if (ch.gold < CREATE_COST) {
                c.error(p.getId(), "Tạo quốc gia cần " + CREATE_COST + " KNB!");
            } else {
                ch.gold -= CREATE_COST;
                Nation n = new Nation(realm.nextNation++, name, ch.id);
                realm.nations.put(n.id, n);
                ch.countryId = n.id;
                StandInServer.log(ch.name + " creates the country " + name + " (" + n.id + ")");
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeInt(n.id);
                r.writeShort((short) 11);
                r.writeInt(ch.gold);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_ACTIVATE, (c, p) -> {
            Nation n = realm.nations.get(p.readInt());
            StandInWorld.Character ch = c.character;
            if (n == null || n.kingId != ch.id) {
                c.error(p.getId(), "Chỉ quốc vương mới có thể kích hoạt!");
            } else if (n.activated) {
                c.error(p.getId(), "Quốc gia đã kích hoạt!");
            } else if (ch.gold < ACTIVATE_COST) {
                c.error(p.getId(), "KNB không đủ!");
            } else {
                ch.gold -= ACTIVATE_COST;
                n.activated = true;
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeByte((byte) 11);
                r.writeInt(ch.gold);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_JOIN_REQUEST, (c, p) -> {
            Nation n = realm.nations.get(p.readInt());
            if (n == null) {
                c.error(p.getId(), "Quốc gia không tồn tại!");
            } else if (realm.nationOf(c.character) != null) {
                c.error(p.getId(), "Mi đã có quốc gia!");
            } else {
                if (!n.applicants.contains(c.character.id)) {
                    n.applicants.add(c.character.id);
                }
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_ENTER, (c, p) -> {
            Nation n = realm.nations.get(p.readInt());
            p.readInt();
            int gold = p.readInt();
            int copper = p.readInt();
            StandInWorld.Character ch = c.character;
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                r.writeByte((byte) -1);
                r.writeString("Quốc gia không tồn tại!");
            } else if (gold != n.entryGold || copper != n.entryCopper) {
                r.writeByte((byte) 1);
                r.writeInt(n.entryGold);
                r.writeInt(n.entryCopper);
            } else if (realm.nationOf(ch) != null) {
                r.writeByte((byte) -1);
                r.writeString("Mi đã có quốc gia!");
            } else if (!n.recruiting) {
                r.writeByte((byte) -1);
                r.writeString(n.name + " không chiêu mộ, hãy gửi yêu cầu!");
            } else if (ch.gold < n.entryGold || ch.silver < n.entryCopper) {
                r.writeByte((byte) -1);
                r.writeString("Không đủ phí vào quốc gia!");
            } else {
                ch.gold -= n.entryGold;
                ch.silver -= n.entryCopper;
                n.gold += n.entryGold;
                n.copper += n.entryCopper;
                join(s.world, n, ch.id);
                r.writeByte((byte) 0);
                r.writeInt(ch.gold);
                r.writeInt(ch.silver);
                r.writeInt(n.id);
                r.writeString(n.name);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_LEAVE, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
            } else if (n.kingId == c.character.id && n.members.size() > 1) {
                c.error(p.getId(), "Quốc vương hãy nhường ngôi trước khi rời!");
            } else {
                leave(s.world, n, c.character.id);
                c.ok(p.getId());
            }
        });
        // ---- the country and its lists
        s.on(MsgHandler.CMD_COUNTRY_INFO, (c, p) -> {
            int id = p.readInt();
            byte part = p.readByte();
            Nation n = id > 0 ? realm.nations.get(id) : realm.nationOf(c.character);
            if (n == null && id > 0) {
                c.error(p.getId(), "Quốc gia không tồn tại!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                // No country: an invalid one (id -1), whose window offers to create one.
                r.writeByte((byte) 0);
                r.writeShort((short) 0);
                r.writeInt(-1);
                r.writeString("");
                r.writeLong(0);
                r.writeByte((byte) 2);
                for (int i = 0; i < 3; i++) {
                    r.writeInt(0);
                }
                r.writeString("");
                r.writeString("");
                r.writeString("");
                r.writeShort((short) 0);
                r.writeByte((byte) 0);
                r.writeInt(0);
                writeCore(r, new Nation(-1, "", -1));
                r.writeByte((byte) 0);
                r.writeInt(-1);
            } else {
                writeCountry(r, s.world, n, part, c.character);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_MY_INFO, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(n.id);
            r.writeString(n.name);
            r.writeInt(n.members.size());
            r.writeString(nameOf(s.world, n.kingId));
            r.writeByte((byte) CAPITAL_MAP);
            r.writeLong(n.leagueId);
            if (n.leagueId > 0) {
                r.writeString(realm.leagues.get(n.leagueId).name);
                r.writeByte((byte) (realm.leagues.get(n.leagueId).members.indexOf(n.id) + 1));
            }
            r.writeInt(n.armyPower);
            r.writeInt(n.armyPowerCap);
            r.writeShort((short) n.buildings[2]);
            r.writeShort((short) 10);
            r.writeShort((short) n.freeLand);
            r.writeShort((short) online(s.world, n));
            r.writeShort(n.honor);
            r.writeByte(n.tier);
            StandInCountryWar.writeOpponent(r, s.world, n);
            r.writeInt(n.gold);
            r.writeInt(n.silver);
            r.writeInt(n.copper);
            r.writeInt(n.wood);
            r.writeInt(n.stone);
            r.writeInt(n.iron);
            r.writeShort(n.commandBooks);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_LIST, (c, p) -> {
            byte mode = p.readByte();
            int size = p.readShort();
            int page = p.readInt();
            List<Nation> listed = new ArrayList<>();
            for (Nation n : realm.nations.values()) {
                if (n.activated) {
                    listed.add(n);
                }
            }
            if (mode > 0) {
                listed.sort((a, b) -> b.prestige - a.prestige);
            }
            List<Nation> shown = page(listed, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(listed.size());
            r.writeShort((short) shown.size());
            for (Nation n : shown) {
                r.writeInt(n.id);
                r.writeString(n.name);
                r.writeInt(n.entryGold);
                r.writeInt(n.entryCopper);
                r.writeByte(mode <= 0 ? n.scale : (byte) (listed.indexOf(n) + 1));
                r.writeBoolean(n.recruiting);
            }
            r.writeString(listed.isEmpty() ? "Chưa có quốc gia nào kích hoạt."
                    : "Quốc gia đang chiêu mộ có thể vào ngay, nộp phí vào.");
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_MEMBER_LIST, (c, p) -> {
            Nation n = realm.nations.get(p.readInt());
            p.readByte();
            int size = p.readShort();
            int page = p.readInt();
            byte mode = p.readByte();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                r.writeInt(-1);
                r.writeString("Quốc gia không tồn tại!");
                c.send(r);
                return;
            }
            List<Integer> listed = new ArrayList<>();
            for (Map.Entry<Integer, Byte> e : n.members.entrySet()) {
                StandInWorld.Character m = s.world.characters.get(e.getKey());
                if (m != null && (mode == 0 || (mode == 1 && m.link != null) || (mode == 2 && e.getValue() < CITIZEN))) {
                    listed.add(e.getKey());
                }
            }
            List<Integer> shown = page(listed, size, page);
            r.writeInt(listed.size());
            r.writeShort((short) shown.size());
            for (int id : shown) {
                StandInWorld.Character m = s.world.characters.get(id);
                r.writeInt(m.id);
                r.writeString(m.name);
                r.writeByte(m.level);
                r.writeByte(m.job);
                r.writeByte((byte) 0);
                r.writeByte(n.rankOf(id));
                r.writeInt(realm.contribution.getOrDefault(id, 0));
                r.writeShort((short) 0);
                r.writeBoolean(m.link != null);
                if (m.link == null) {
                    r.writeInt(0);
                }
                r.writeByte((byte) 0);
            }
            c.send(r);
        });
        // The applicants (the member window's fourth tab, the short records).
        s.on(MsgHandler.CMD_COUNTRY_ARMY_MEMBER_LIST, (c, p) -> {
            int size = p.readShort();
            int page = p.readInt();
            Nation n = realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                r.writeInt(-1);
                r.writeString("Mi chưa có quốc gia!");
                c.send(r);
                return;
            }
            List<Integer> shown = page(n.applicants, size, page);
            r.writeInt(n.applicants.size());
            r.writeShort((short) shown.size());
            for (int id : shown) {
                StandInWorld.Character m = s.world.characters.get(id);
                r.writeInt(id);
                r.writeString(m == null ? "?" : m.name);
                r.writeByte(m == null ? 1 : m.level);
                r.writeByte(m == null ? 0 : m.job);
                r.writeByte((byte) 0);
                r.writeInt(0);
                r.writeByte((byte) 0);
            }
            c.send(r);
        });
        // ---- governing
        s.on(MsgHandler.CMD_COUNTRY_JOIN_ANSWER, (c, p) -> {
            int id = p.readInt();
            boolean join = p.readBoolean();
            Nation n = officerOf(realm, c, p.getId(), (byte) 4);
            if (n == null) {
                return;
            }
            List<Integer> answered = new ArrayList<>();
            for (int a : n.applicants) {
                if (id == -1 || a == id) {
                    answered.add(a);
                }
            }
            if (answered.isEmpty()) {
                c.error(p.getId(), "Không có yêu cầu này!");
                return;
            }
            n.applicants.removeAll(answered);
            for (int a : answered) {
                StandInWorld.Character joining = s.world.characters.get(a);
                if (join && joining != null && joining.countryId == 0) {
                    join(s.world, n, a);
                    notice(s.world, a, "Mi đã được nhận vào quốc gia " + n.name + "!");
                }
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_KICK_MEMBER, (c, p) -> {
            int id = p.readInt();
            Nation n = officerOf(realm, c, p.getId(), (byte) 4);
            if (n == null) {
                return;
            }
            if (!n.members.containsKey(id) || n.rankOf(id) <= n.rankOf(c.character.id)) {
                c.error(p.getId(), "Không thể đá người chơi này!");
                return;
            }
            leave(s.world, n, id);
            notice(s.world, id, "Mi đã bị đá khỏi quốc gia " + n.name + "!");
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_APPOINT, (c, p) -> {
            int id = p.readInt();
            int office = p.readInt();
            Nation n = officerOf(realm, c, p.getId(), (byte) 3);
            if (n == null) {
                return;
            }
            byte mine = n.rankOf(c.character.id);
            if (!n.members.containsKey(id) || n.rankOf(id) <= mine
                    || (office != -1 && (office <= mine || office > 4))) {
                c.error(p.getId(), "Không thể bổ nhiệm chức vị này!");
                return;
            }
            byte rank = office == -1 ? CITIZEN : (byte) office;
            n.members.put(id, rank);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte(rank);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_ABDICATE, (c, p) -> {
            int id = p.readInt();
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (!n.members.containsKey(id) || id == c.character.id) {
                c.error(p.getId(), "Chỉ có thể nhường ngôi cho thành viên quốc gia!");
                return;
            }
            n.members.put(id, KING);
            n.members.put(c.character.id, CITIZEN);
            n.kingId = id;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte(CITIZEN);
            r.writeByte(KING);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_TAX_RATE, (c, p) -> {
            Nation n = kingOf(realm, c, p.getId(), p.readInt());
            short rate = p.readShort();
            if (n == null) {
                return;
            }
            if (rate < 0 || rate > 50) {
                c.error(p.getId(), "Thuế suất trong khoảng 0-50!");
                return;
            }
            n.taxRate = rate;
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_ENTRY_TAX, (c, p) -> {
            Nation n = kingOf(realm, c, p.getId(), p.readInt());
            int gold = p.readInt();
            int copper = p.readInt();
            if (n == null) {
                return;
            }
            if (gold < 0 || copper < 0) {
                c.error(p.getId(), "Phí vào không nhỏ hơn 0!");
                return;
            }
            n.entryGold = gold;
            n.entryCopper = copper;
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_RECRUITING, (c, p) -> {
            Nation n = kingOf(realm, c, p.getId(), p.readInt());
            boolean recruiting = p.readBoolean();
            if (n != null) {
                n.recruiting = recruiting;
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_COUNTRY_RENAME, (c, p) -> {
            String name = p.readString().trim();
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (name.length() < 2 || (byName(realm, name) != null && byName(realm, name) != n)) {
                c.error(p.getId(), "Tên quốc gia không hợp lệ hoặc đã có!");
                return;
            }
            n.name = name;
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_NOTICE, (c, p) -> {
            String notice = p.readString();
            Nation n = officerOf(realm, c, p.getId(), (byte) 3);
            if (n != null) {
                n.notice = notice;
                c.ok(p.getId());
            }
        });
        // ---- buildings, orders and resources
        s.on(MsgHandler.CMD_COUNTRY_BUILDING_UPGRADE, (c, p) -> {
            int kind = p.readInt();
            Nation n = officerOf(realm, c, p.getId(), (byte) 2);
            if (n == null) {
                return;
            }
            if (kind < 1 || kind > BUILDINGS) {
                c.error(p.getId(), "Không có kiến trúc này!");
                return;
            }
            int[] cost = cost(kind, n.buildings[kind]);
            if (n.buildings[kind] == 0 && n.freeBuildPoints <= 0) {
                c.error(p.getId(), "Không còn điểm xây dựng!");
                return;
            }
            if (n.gold < cost[0] || n.copper < cost[1] || n.wood < cost[2] || n.stone < cost[3]
                    || n.iron < cost[4] || n.freeLand < cost[5] || n.prestige < cost[7]) {
                c.error(p.getId(), "Quốc khố không đủ tài nguyên!");
                return;
            }
            n.gold -= cost[0];
            n.copper -= cost[1];
            n.wood -= cost[2];
            n.stone -= cost[3];
            n.iron -= cost[4];
            n.freeLand -= cost[5];
            n.prestige -= cost[7];
            if (n.buildings[kind] == 0) {
                n.freeBuildPoints--;
            }
            n.buildings[kind]++;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort(n.freeBuildPoints);
            writeCost(r, cost(kind, n.buildings[kind]));
            r.writeByte((byte) 10);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_BUILDING_DEMOLISH, (c, p) -> {
            int kind = p.readInt();
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (kind <= 2 || kind > BUILDINGS || n.buildings[kind] == 0) {
                c.error(p.getId(), "Kiến trúc này không thể gỡ bỏ!");
                return;
            }
            n.freeLand += cost(kind, 0)[5] * n.buildings[kind];
            n.freeBuildPoints++;
            n.buildings[kind] = 0;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(n.freeLand);
            r.writeShort(n.freeBuildPoints);
            writeCost(r, cost(kind, 0));
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_USE_ORDER, (c, p) -> {
            byte kind = p.readByte();
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (kind < 1 || kind > ORDERS || n.cooling(kind) > 0 || n.commandBooks <= 0) {
                c.error(p.getId(), "Không thể dùng chỉ lệnh này!");
                return;
            }
            n.orderUsedAt[kind] = System.currentTimeMillis();
            n.commandBooks--;
            if (kind == 2) {
                n.prestige = Math.min(n.citizenCap, n.prestige + n.citizenCap / 10);
            } else if (kind == 4) {
                n.citizens += 300 + (n.buildings[3] - 1) * 50;
            } else if (kind == 5) {
                n.freeLand += 300 + n.scale * 50;
            } else if (kind == 6) {
                n.armyPower = Math.min(n.armyPowerCap, n.armyPower + n.armyPowerCap / 20);
            } else if (kind == 7) {
                n.armyPower = Math.min(n.armyPowerCap, n.armyPower + n.freeLand / 2);
                n.freeLand -= n.freeLand / 2;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(true);
            writeCore(r, n);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_KING_COMMAND, (c, p) -> {
            int books = p.readByte();
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (n.cooling(9) > 0 || n.commandBooks < books) {
                c.error(p.getId(), "Không đủ Chỉ Lệnh Thư!");
                return;
            }
            n.orderUsedAt[9] = System.currentTimeMillis();
            n.commandBooks -= books;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(true);
            writeCore(r, n);
            r.writeShort((short) books);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_RESOURCE_DATA, (c, p) -> {
            // Three tables of exchanges, wood, stone and iron for silver (the window's tabs 10303
            // to 10305); a row: its number (table * 10 + row, all the exchange request carries),
            // the resource given and its amount, the resource got and its amount (resources:
            // 1 silver, 3 wood, 4 stone, 5 iron).
            PacketBuffer r = StandInConnection.frame(p.getId());
            for (int table = 0; table < 3; table++) {
                r.writeByte((byte) 2);
                for (int row = 0; row < 2; row++) {
                    int[] offer = exchange(table * 10 + row);
                    r.writeShort((short) (table * 10 + row));
                    for (int i = 0; i < 4; i++) {
                        r.writeShort((short) offer[i]);
                    }
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_EXCHANGE_RESOURCE, (c, p) -> {
            p.readByte();
            int number = p.readInt();
            Nation n = officerOf(realm, c, p.getId(), (byte) 2);
            if (n == null) {
                return;
            }
            int[] offer = exchange(number);
            if (offer == null || n.copper < offer[1]) {
                c.error(p.getId(), "Quốc khố không đủ bạc!");
                return;
            }
            n.copper -= offer[1];
            if (offer[2] == 3) {
                n.wood += offer[3];
            } else if (offer[2] == 4) {
                n.stone += offer[3];
            } else {
                n.iron += offer[3];
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(true);
            writeCore(r, n);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_DONATE, (c, p) -> {
            int type = p.readInt();
            int amount = p.readInt();
            StandInWorld.Character ch = c.character;
            Nation n = realm.nationOf(ch);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
                return;
            }
            if (amount <= 0 || (type == 1 && ch.silver < amount) || (type == 2 && ch.gold < amount)
                    || type < 1 || type > 2) {
                c.error(p.getId(), "Số lượng quyên góp không đủ!");
                return;
            }
            if (type == 1) {
                ch.silver -= amount;
                n.copper += amount;
            } else {
                ch.gold -= amount;
                n.gold += amount;
            }
            int honor = realm.contribution.getOrDefault(ch.id, 0) + (type == 2 ? amount * 10 : amount / 10);
            realm.contribution.put(ch.id, honor);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeShort((short) honor);
            r.writeInt(ch.gold);
            r.writeInt(ch.silver);
            c.send(r);
        });
        // ---- missions: the country's missions are its own (Mission records, mission ids 9001 on)
        s.on(MsgHandler.CMD_COUNTRY_MAIN_MENU, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            if (n == null) {
                c.error(p.getId(), "Mi chưa có quốc gia!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) points(n));
            r.writeByte((byte) 10);
            r.writeByte((byte) MISSIONS.length);
            for (int i = 0; i < MISSIONS.length; i++) {
                r.writeByte((byte) (i + 1));
                r.writeByte((byte) (n.published.contains(9001 + i) ? 1 : 0));
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_MISSION_INFO, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            for (int list = 0; list < 2; list++) {
                List<Integer> ids = missionIds(n, list == 0);
                r.writeByte((byte) ids.size());
                for (int id : ids) {
                    r.writeByte((byte) 0);
                    r.writeByte(MISSIONS[id - 9001].kind);
                    r.writeShort((short) 3);
                    r.writeBytes(missionBytes(id));
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_MISSIONS, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            for (int list = 0; list < 2; list++) {
                List<Integer> ids = missionIds(n, list == 0);
                r.writeShort((short) ids.size());
                for (int id : ids) {
                    writeMissionEntry(r, id);
                }
            }
            r.writeBoolean(n != null);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_MISSION_LIST, (c, p) -> {
            p.readInt();
            Nation n = officerOf(realm, c, p.getId(), (byte) 4);
            if (n == null) {
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) MISSIONS.length);
            for (int i = 0; i < MISSIONS.length; i++) {
                r.writeBoolean(n.published.contains(9001 + i));
                r.writeByte((byte) 3);
                r.writeByte(MISSIONS[i].kind);
                r.writeBytes(missionBytes(9001 + i));
            }
            r.writeByte((byte) points(n));
            r.writeByte((byte) 10);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_PUBLIC_MISSIONS, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            List<Integer> ids = missionIds(n, true);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) ids.size());
            for (int id : ids) {
                r.writeShort((short) 0);
                r.writeByte(MISSIONS[id - 9001].kind);
                r.writeShort((short) -1);
                r.writeBytes(missionBytes(id));
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_PUBLISH_MISSIONS, (c, p) -> {
            p.readInt();
            int count = p.readShort();
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ids.add(p.readInt());
            }
            Nation n = officerOf(realm, c, p.getId(), (byte) 3);
            if (n == null) {
                return;
            }
            int points = 0;
            for (int id : ids) {
                if (id < 9001 || id >= 9001 + MISSIONS.length) {
                    c.error(p.getId(), "Không có nhiệm vụ " + id + "!");
                    return;
                }
                points += MISSIONS[id - 9001].kind;
            }
            if (points > 10) {
                c.error(p.getId(), "Điểm nhiệm vụ vượt quá 10!");
                return;
            }
            n.published.clear();
            n.published.addAll(ids);
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_COUNTRY_MISSION_BOARD, (c, p) -> {
            p.readInt();
            int size = p.readInt();
            int page = p.readInt();
            p.readBoolean();
            Nation n = realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                r.writeInt(-1);
                r.writeString("Mi chưa có quốc gia!");
                c.send(r);
                return;
            }
            List<Integer> ids = new ArrayList<>(n.members.keySet());
            List<Integer> shown = page(ids, size, page);
            r.writeInt(ids.size());
            r.writeShort((short) shown.size());
            for (int id : shown) {
                StandInLogin.writeListEntry(r, s.world.characters.get(id));
            }
            r.writeBoolean(false);
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_ENTRUST_MISSION, (c, p) -> {
            int mission = p.readInt();
            int count = p.readShort();
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ids.add(p.readInt());
            }
            Nation n = officerOf(realm, c, p.getId(), (byte) 4);
            if (n == null) {
                return;
            }
            if (ids.isEmpty()) {
                c.error(p.getId(), "Hãy chọn thành viên ủy thác!");
                return;
            }
            for (int id : ids) {
                notice(s.world, id, "Mi được ủy thác nhiệm vụ quốc gia " + mission + "!");
            }
            c.ok(p.getId());
        });
        // The VIP reward of a country's member, once a day: KNB, silver and a potion.
        s.on(15074, (c, p) -> {
            StandInWorld.Character ch = c.character;
            Nation n = realm.nationOf(ch);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                r.writeByte((byte) -1);
                r.writeString("Mi chưa có quốc gia!");
            } else if (realm.rewarded.contains(ch.id)) {
                r.writeByte((byte) -1);
                r.writeString("Hôm nay mi đã nhận thưởng!");
            } else {
                realm.rewarded.add(ch.id);
                int knb = 10 * (n.scale + 1);
                int silver = 100 * (n.scale + 1);
                ch.gold += knb;
                ch.silver += silver;
                List<StandInItems.Stack> got = new ArrayList<>();
                got.add(StandInItems.give(ch.items, 1001, 1));
                r.writeByte((byte) 0);
                r.writeInt(knb);
                r.writeInt(0);
                r.writeInt(silver);
                StandInItems.writeItems(r, got);
            }
            c.send(r);
        });
        // ---- leagues
        s.on(MsgHandler.CMD_LEAGUE_CREATE, (c, p) -> {
            String name = p.readString().trim();
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (n.leagueId > 0) {
                c.error(p.getId(), "Quốc gia đã ở trong thế lực!");
            } else if (name.length() < 2) {
                c.error(p.getId(), "Tên thế lực quá ngắn!");
            } else if (c.character.gold < LEAGUE_COST) {
                c.error(p.getId(), "Tạo thế lực cần " + LEAGUE_COST + " KNB!");
            } else {
                c.character.gold -= LEAGUE_COST;
                League l = new League(realm.nextLeague++, name);
                l.members.add(n.id);
                realm.leagues.put(l.id, l);
                n.leagueId = l.id;
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeInt(l.id);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_LEAGUE_MINE, (c, p) -> {
            Nation n = realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (n == null) {
                r.writeByte((byte) -1);
                r.writeString("Mi chưa có quốc gia!");
                c.send(r);
                return;
            }
            r.writeByte(n.scale);
            League l = realm.leagues.get(n.leagueId);
            r.writeBoolean(l != null);
            if (l != null) {
                r.writeInt(l.id);
                r.writeString(l.name);
                r.writeByte((byte) l.members.size());
                for (int id : l.members) {
                    Nation m = realm.nations.get(id);
                    r.writeInt(m.id);
                    r.writeString(m.name);
                    r.writeByte(m.scale);
                    StandInCountryWar.writeLeagueWar(r, s.world, m);
                }
                r.writeByte((byte) l.applicants.size());
                for (int id : l.applicants) {
                    Nation m = realm.nations.get(id);
                    r.writeInt(m.id);
                    r.writeString(m.name);
                    r.writeByte(m.scale);
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_LEAGUE_LIST, (c, p) -> {
            int size = p.readInt();
            int page = p.readInt();
            Nation n = realm.nationOf(c.character);
            List<League> all = new ArrayList<>(realm.leagues.values());
            List<League> shown = page(all, size, page);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(all.size());
            r.writeByte(n == null ? 0 : n.scale);
            r.writeByte((byte) shown.size());
            for (League l : shown) {
                r.writeInt(l.id);
                r.writeString(l.name);
                r.writeByte((byte) l.members.size());
                for (int id : l.members) {
                    Nation m = realm.nations.get(id);
                    r.writeInt(m.id);
                    r.writeString(m.name);
                    r.writeByte(m.scale);
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_LEAGUE_JOIN, (c, p) -> {
            League l = realm.leagues.get(p.readInt());
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            if (l == null) {
                c.error(p.getId(), "Thế lực không tồn tại!");
            } else if (n.leagueId > 0) {
                c.error(p.getId(), "Quốc gia đã ở trong thế lực!");
            } else {
                if (!l.applicants.contains(n.id)) {
                    l.applicants.add(n.id);
                }
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_LEAGUE_ANSWER, (c, p) -> {
            int id = p.readInt();
            boolean accept = p.readBoolean();
            League l = leaderOf(realm, c, p.getId());
            if (l == null) {
                return;
            }
            if (!l.applicants.remove((Integer) id)) {
                c.error(p.getId(), "Không có yêu cầu này!");
                return;
            }
            Nation m = realm.nations.get(id);
            if (accept && m != null && m.leagueId == 0) {
                l.members.add(id);
                m.leagueId = l.id;
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_LEAGUE_LEAVE, (c, p) -> {
            Nation n = officerOf(realm, c, p.getId(), KING);
            if (n == null) {
                return;
            }
            League l = realm.leagues.get(n.leagueId);
            if (l == null) {
                c.error(p.getId(), "Quốc gia không ở trong thế lực!");
                return;
            }
            l.members.remove((Integer) n.id);
            n.leagueId = 0;
            if (l.members.isEmpty()) {
                realm.leagues.remove(l.id);
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_LEAGUE_TRANSFER_LEADER, (c, p) -> {
            int id = p.readInt();
            League l = leaderOf(realm, c, p.getId());
            if (l != null) {
                if (!l.members.remove((Integer) id)) {
                    c.error(p.getId(), "Quốc gia này không ở trong thế lực!");
                    return;
                }
                l.members.add(0, id);
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_LEAGUE_EXPEL, (c, p) -> {
            int id = p.readInt();
            League l = leaderOf(realm, c, p.getId());
            if (l != null) {
                if (l.members.indexOf(id) <= 0) {
                    c.error(p.getId(), "Không thể kích quốc gia này!");
                    return;
                }
                l.members.remove((Integer) id);
                realm.nations.get(id).leagueId = 0;
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_LEAGUE_REINFORCEMENT, (c, p) -> {
            Nation m = realm.nations.get(p.readInt());
            Nation n = realm.nationOf(c.character);
            if (m == null || n == null || n.leagueId == 0 || m.leagueId != n.leagueId) {
                c.error(p.getId(), "Chỉ có thể viện trợ quốc gia đồng minh!");
                return;
            }
            notice(s.world, m.kingId, n.name + " yêu cầu viện quân!");
            c.ok(p.getId());
        });
        // ---- cities (every character owns one; its id is the character's id)
        s.on(MsgHandler.CMD_CITY_INFO, (c, p) -> {
            int id = p.readInt();
            StandInWorld.Character owner = s.world.characters.get(id);
            if (owner == null) {
                c.error(p.getId(), "Không có thành này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            writeCity(r, s.world, owner);
            c.send(r);
        });
        s.on(MsgHandler.CMD_CITY_RENAME, (c, p) -> {
            City city = ownCity(realm, c, p.getId(), p.readInt());
            String name = p.readString().trim();
            if (city == null) {
                return;
            }
            if (name.length() < 2) {
                c.error(p.getId(), "Tên thành quá ngắn!");
                return;
            }
            city.name = name;
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_CITY_SIGN, (c, p) -> {
            City city = ownCity(realm, c, p.getId(), p.readInt());
            String sign = p.readString();
            if (city != null) {
                city.sign = sign;
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_CITY_MONEY, (c, p) -> {
            City city = ownCity(realm, c, p.getId(), p.readInt());
            if (city == null) {
                return;
            }
            StandInWorld.Character ch = c.character;
            ch.gold += city.gold;
            ch.silver += city.copper;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(city.gold);
            r.writeInt(city.silver);
            r.writeInt(city.copper);
            city.gold = 0;
            city.silver = 0;
            city.copper = 0;
            c.send(r);
        });
        // Into a city: the answer, then a jump (CMD_JUMP) that makes the client enter the world
        // again, at the capital, where the city stands.
        s.on(MsgHandler.CMD_CITY_JUMP, (c, p) -> {
            StandInWorld.Character owner = s.world.characters.get(p.readInt());
            if (owner == null || c.character == null) {
                c.error(p.getId(), "Không có thành này!");
                return;
            }
            c.ok(p.getId());
            moveTo(c, CAPITAL_MAP, CAPITAL_X, CAPITAL_Y);
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Puts the character on a map and tells the client to enter the world again (stage 13). */
    static void moveTo(StandInConnection c, int mapId, int x, int y) throws IOException {
        c.character.mapId = mapId;
        c.character.tileX = x;
        c.character.tileY = y;
        PacketBuffer jump = StandInConnection.frame(MsgHandler.CMD_JUMP);
        jump.writeByte((byte) 0);
        c.send(jump);
    }

    static Nation byName(Realm realm, String name) {
        for (Nation n : realm.nations.values()) {
            if (n.name.equalsIgnoreCase(name)) {
                return n;
            }
        }
        return null;
    }

    static String nameOf(StandInWorld w, int charId) {
        StandInWorld.Character ch = w.characters.get(charId);
        return ch == null ? "" : ch.name;
    }

    static int online(StandInWorld w, Nation n) {
        int count = 0;
        for (int id : n.members.keySet()) {
            StandInWorld.Character ch = w.characters.get(id);
            if (ch != null && ch.link != null) {
                count++;
            }
        }
        return count;
    }

    static void join(StandInWorld w, Nation n, int charId) {
        n.members.put(charId, CITIZEN);
        n.applicants.remove((Integer) charId);
        w.characters.get(charId).countryId = n.id;
    }

    static void leave(StandInWorld w, Nation n, int charId) {
        Realm realm = w.realm;
        n.members.remove(charId);
        w.characters.get(charId).countryId = 0;
        if (n.members.isEmpty()) {
            realm.nations.remove(n.id);
            League l = realm.leagues.get(n.leagueId);
            if (l != null) {
                l.members.remove((Integer) n.id);
            }
        }
    }

    /** A line in the event log of a character, when it is online. */
    static void notice(StandInWorld w, int charId, String text) throws IOException {
        StandInWorld.Character ch = w.characters.get(charId);
        if (ch != null && ch.link != null) {
            ch.link.notice(text);
        }
    }

    /** The country of the asking character when it holds an office of at least the given rank
     *  (1 king … 4); otherwise the refusal is sent and null returned. */
    static Nation officerOf(Realm realm, StandInConnection c, int request, byte rank) throws IOException {
        Nation n = realm.nationOf(c.character);
        if (n == null) {
            c.error(request, "Mi chưa có quốc gia!");
            return null;
        }
        byte mine = n.rankOf(c.character.id);
        if (mine < 1 || mine > rank) {
            c.error(request, rank == KING ? "Mi không phải quốc vương, không có quyền thao tác!"
                    : "Chức vị của mi không đủ quyền thao tác!");
            return null;
        }
        return n;
    }

    /** The country named by the request when the asking character is its king. */
    static Nation kingOf(Realm realm, StandInConnection c, int request, int id) throws IOException {
        Nation n = officerOf(realm, c, request, KING);
        if (n != null && n.id != id) {
            c.error(request, "Mi không phải quốc vương của quốc gia này!");
            return null;
        }
        return n;
    }

    /** The league that the asking king's country leads. */
    static League leaderOf(Realm realm, StandInConnection c, int request) throws IOException {
        Nation n = officerOf(realm, c, request, KING);
        if (n == null) {
            return null;
        }
        League l = realm.leagues.get(n.leagueId);
        if (l == null || l.members.get(0) != n.id) {
            c.error(request, "Chỉ minh chủ mới có quyền thao tác!");
            return null;
        }
        return l;
    }

    static City ownCity(Realm realm, StandInConnection c, int request, int id) throws IOException {
        if (c.character == null || id != c.character.id) {
            c.error(request, "Đây không phải thành của mi!");
            return null;
        }
        return realm.cityOf(c.character);
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int size, int page) {
        List<T> shown = new ArrayList<>();
        int from = Math.max(0, (page - 1) * Math.max(size, 1));
        for (int i = from; i < all.size() && i < from + size; i++) {
            shown.add(all.get(i));
        }
        return shown;
    }

    /** What the next level of a building costs: gold, copper, wood, stone, iron, land, country
     *  level, prestige. */
    static int[] cost(int kind, int level) {
        int next = level + 1;
        return new int[] {50 * next, 500 * next, 50 * next, 50 * next, 50 * next, 100 * next, 0, 0};
    }

    /** An exchange of the treasury by its number: silver given (resource 1, amount), resource got
     *  (3 wood, 4 stone, 5 iron) and its amount; null for none. */
    static int[] exchange(int number) {
        int table = number / 10;
        int row = number % 10;
        if (number < 0 || table > 2 || row > 1) {
            return null;
        }
        return new int[] {1, 1000 * (row + 1), 3 + table, 100 * (row + 1)};
    }

    static void writeCost(PacketBuffer r, int[] cost) {
        for (int i = 0; i < 6; i++) {
            r.writeInt(cost[i]);
        }
        r.writeByte((byte) cost[6]);
        r.writeInt(cost[7]);
    }

    /** The part of a country (Country.readCountryFrom) that the request asked for. */
    static void writeCountry(PacketBuffer r, StandInWorld w, Nation n, byte part, StandInWorld.Character asker) {
        Realm realm = w.realm;
        r.writeByte(part);
        if (part == 0) {
            List<Nation> ranked = new ArrayList<>(realm.nations.values());
            ranked.sort((a, b) -> b.prestige - a.prestige);
            r.writeShort((short) (ranked.indexOf(n) + 1));
            r.writeInt(n.id);
            r.writeString(n.name);
            r.writeLong(0);
            r.writeByte((byte) (n.activated ? 1 : 2));
            r.writeInt(n.taxRate);
            r.writeInt(n.entryGold);
            r.writeInt(n.entryCopper);
            r.writeString(nameOf(w, n.kingId));
            r.writeString(n.notice);
            League l = realm.leagues.get(n.leagueId);
            r.writeString(l == null ? "" : l.name);
            r.writeShort(n.honor);
            r.writeByte(n.tier);
            r.writeInt(n.members.size());
            writeCore(r, n);
            r.writeByte(KING);
            r.writeInt(n.members.containsKey(asker.id) ? realm.contribution.getOrDefault(asker.id, 0) : -1);
        } else if (part == 1) {
            r.writeByte((byte) BUILDINGS);
            for (int kind = 1; kind <= BUILDINGS; kind++) {
                r.writeByte((byte) kind);
                r.writeByte((byte) n.buildings[kind]);
                writeCost(r, cost(kind, n.buildings[kind]));
            }
        } else if (part == 2) {
            r.writeByte((byte) ORDERS);
            for (int kind = 1; kind <= ORDERS; kind++) {
                r.writeByte((byte) kind);
                // Cooling, and then the minutes left; otherwise the minutes a use cools.
                r.writeBoolean(n.cooling(kind) > 0);
                r.writeInt(n.cooling(kind) > 0 ? n.cooling(kind) : ORDER_COOLING);
            }
        } else if (part == 3) {
            for (int list = 0; list < 2; list++) {
                List<Integer> ids = missionIds(n, list == 0);
                r.writeByte((byte) ids.size());
                for (int id : ids) {
                    writeMissionEntry(r, id);
                }
            }
        } else if (part == 5) {
            r.writeInt(n.entryGold);
            r.writeInt(n.entryCopper);
        }
    }

    /** City.fromBytes: the city that a character owns. */
    static void writeCity(PacketBuffer r, StandInWorld w, StandInWorld.Character owner) {
        City city = w.realm.cityOf(owner);
        Nation n = w.realm.nationOf(owner);
        r.writeString(city.name);
        r.writeString(n == null ? "Không" : n.name);
        r.writeString(w.map(CAPITAL_MAP).name);
        r.writeString(city.sign);
        r.writeInt(city.id);
        r.writeString("Chủ thành cấp " + owner.level);
        r.writeByte((byte) (n == null ? 1 : n.scale + 1));
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(n == null ? 0 : n.members.size());
        r.writeInt(n == null ? 0 : n.buildings[3]);
        r.writeString(owner.name);
        r.writeString(n == null ? "" : OFFICES[n.rankOf(owner.id)]);
        r.writeInt(city.gold);
        r.writeInt(city.silver);
        r.writeInt(city.copper);
    }

    /** The block that Country.readCountryCore reads. */
    static void writeCore(PacketBuffer r, Nation n) {
        r.writeByte(n.scale);
        r.writeInt(n.prestige);
        r.writeInt(n.armyPower);
        r.writeInt(n.populace);
        r.writeInt(n.memberCap);
        r.writeInt(n.members.size());
        r.writeInt(n.freeLand);
        r.writeLong(n.leagueId);
        r.writeShort(n.commandBooks);
        r.writeBoolean(n.recruiting);
        r.writeInt(n.gold);
        r.writeInt(n.silver);
        r.writeInt(n.copper);
        r.writeInt(n.wood);
        r.writeInt(n.stone);
        r.writeInt(n.iron);
        r.writeByte(n.freeBuildPoints);
        r.writeByte((byte) 10);
        r.writeInt(n.citizenCap);
        r.writeInt(n.citizens);
    }

    // ------------------------------------------------------------------ country missions

    /** A country mission: its title, points (kind) and what it gives the country. */
    static final class CountryMission {
        final String title;
        final byte kind;
        final int prestige;

        CountryMission(String title, int kind, int prestige) {
            this.title = title;
            this.kind = (byte) kind;
            this.prestige = prestige;
        }
    }

    static final CountryMission[] MISSIONS = {
        new CountryMission("Tuần tra biên giới", 2, 20),
        new CountryMission("Vận chuyển gỗ", 3, 30),
        new CountryMission("Dẹp cướp rừng trúc", 5, 50),
    };

    static int points(Nation n) {
        int points = 0;
        for (int id : n.published) {
            points += MISSIONS[id - 9001].kind;
        }
        return points;
    }

    /** Today's missions (published) or the others. */
    static List<Integer> missionIds(Nation n, boolean published) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < MISSIONS.length; i++) {
            if (n != null && n.published.contains(9001 + i) == published) {
                ids.add(9001 + i);
            }
        }
        return ids;
    }

    /** GameItem.readFull: kind, done, limit, the mission, the members who took it. */
    static void writeMissionEntry(PacketBuffer r, int id) {
        r.writeByte(MISSIONS[id - 9001].kind);
        r.writeShort((short) 0);
        r.writeShort((short) 3);
        r.writeBytes(missionBytes(id));
        r.writeByte((byte) 0);
    }

    /** A mission record as Mission.readFrom reads it (flag 0x200: what the country gains). */
    static byte[] missionBytes(int id) {
        CountryMission m = MISSIONS[id - 9001];
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(id);
            out.writeUTF(m.title);
            out.writeByte(1);
            out.writeUTF("Nhiệm vụ quốc gia.");
            out.writeUTF(m.title + ": việc quốc gia giao cho thành viên.");
            out.writeShort(0x200);
            out.writeShort(CAPITAL_MAP);
            out.writeByte(0);
            out.writeShort(0);
            out.writeUTF("Vì quốc gia!");
            out.writeUTF("Hãy hoàn thành nhiệm vụ.");
            out.writeUTF("Quốc gia ghi nhận công lao của mi.");
            out.writeInt(50 * m.kind);
            out.writeShort(0);
            out.writeShort(10 * m.kind);
            out.writeShort(10 * m.kind);
            out.writeShort(0);
            out.writeShort(m.prestige);
            for (int i = 0; i < 7; i++) {
                out.writeShort(0);
            }
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(0);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
