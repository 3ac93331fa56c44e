package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the country siege (CountryBoss). A king
 * activates it for the country (14550 asks, 14549 confirms, paid from the treasury); for half an
 * hour its members enter it (14541) and attack six enemy strongholds, each held by a few groups.
 * A fight is a battle on the client (12650 answers its monster group); a battle won there takes a
 * group off the stronghold, and the stronghold's loot and the fighter's score go to the country
 * (won, told by PUSH_COUNTRY_BOSS_SCORE). The siege's state comes back with each keep-alive.
 */
final class StandInCountryBoss {

    static final int COST = 100;
    static final long LENGTH_MS = 30 * 60000L;
    /** The monster group the strongholds' garrisons fight as (the battle's monsters). */
    static final short GROUP = 1;

    /** The siege of a country: its end, what is left of each stronghold, what was taken. */
    static final class Siege {
        final long end = System.currentTimeMillis() + LENGTH_MS;
        final int[] garrison = {3, 3, 4, 4, 5, 5};
        int knb;
        int silver;
        int iron;
        int wood;
        int rock;
        /** Each fighter's score (by character id), and the stronghold it attacks. */
        final Map<Integer, Integer> score = new LinkedHashMap<>();
        final Map<Integer, Integer> attacking = new LinkedHashMap<>();
    }

    private StandInCountryBoss() {
    }

    /** The sieges, by country id (kept with the countries, StandInCountry.Realm). */
    static Map<Integer, Siege> sieges(StandInWorld w) {
        return w.realm.sieges;
    }

    static void register(StandInServer s) {
        StandInWorld w = s.world;
        s.on(14550, (c, p) -> {
            StandInCountry.Nation n = w.realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = refusal(w, c, n);
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
            } else {
                r.writeByte((byte) 0);
                r.writeString("Kích hoạt Quốc Gia Công Thành cần " + COST + " KNB quốc khố (hiện có " + n.gold
                        + "). Thành viên có nửa giờ công thành. Đồng ý không?");
            }
            c.send(r);
        });
        s.on(14549, (c, p) -> {
            StandInCountry.Nation n = w.realm.nationOf(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = refusal(w, c, n);
            if (refusal == null && n.gold < COST) {
                refusal = "Quốc khố không đủ " + COST + " KNB!";
            }
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
            } else {
                n.gold -= COST;
                sieges(w).put(n.id, new Siege());
                StandInServer.log(n.name + " opens the country siege");
                r.writeByte((byte) 0);
            }
            c.send(r);
        });
        s.on(14541, (c, p) -> {
            Siege siege = siegeOf(w, c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (siege == null) {
                r.writeByte((byte) -1);
                r.writeString("Quốc gia của mi chưa kích hoạt Quốc Gia Công Thành!");
            } else {
                siege.score.putIfAbsent(c.character.id, 0);
                writeSiege(r, siege, c.character.id);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_BOSS_FIGHT, (c, p) -> {
            int boss = p.readInt();
            Siege siege = siegeOf(w, c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (siege == null) {
                r.writeByte((byte) -1);
                r.writeString("Quốc Gia Công Thành đã kết thúc!");
            } else if (boss < 1 || boss > siege.garrison.length || siege.garrison[boss - 1] <= 0) {
                r.writeByte((byte) -1);
                r.writeString("Cứ điểm này đã bị công hạ!");
            } else {
                siege.attacking.put(c.character.id, boss);
                r.writeByte((byte) 0);
                r.writeShort(GROUP);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_COUNTRY_BOSS_NOT_FIGHT, (c, p) -> c.ok(p.getId()));
        s.on(MsgHandler.CMD_COUNTRY_BOSS_QUIT, (c, p) -> {
            Siege siege = siegeOf(w, c.character);
            if (siege != null) {
                siege.attacking.remove(c.character.id);
            }
            c.ok(p.getId());
        });
        // The keep-alive of the siege's screen: the score not yet told and the siege's state.
        s.on(MsgHandler.CMD_KEEP_ALIVE, (c, p) -> {
            Siege siege = siegeOf(w, c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (siege != null) {
                r.writeInt(0);
                writeSiege(r, siege, c.character.id);
            }
            c.send(r);
        });
    }

    /** Why the asking character cannot open its country's siege, or null. */
    static String refusal(StandInWorld w, StandInConnection c, StandInCountry.Nation n) {
        if (n == null) {
            return "Mi chưa có quốc gia!";
        }
        if (n.rankOf(c.character.id) != StandInCountry.KING) {
            return "Chỉ quốc vương mới có thể kích hoạt Quốc Gia Công Thành!";
        }
        if (siegeOf(w, c.character) != null) {
            return "Quốc Gia Công Thành đang diễn ra!";
        }
        return null;
    }

    static Siege siegeOf(StandInWorld w, StandInWorld.Character ch) {
        Siege siege = ch == null ? null : sieges(w).get(ch.countryId);
        if (siege != null && System.currentTimeMillis() > siege.end) {
            sieges(w).remove(ch.countryId);
            return null;
        }
        return siege;
    }

    /**
     * A battle against a stronghold's garrison was won (the battle's end, 12502): the stronghold
     * loses a group, its loot goes to the country and the fighter scores; the fighter is told
     * (PUSH_COUNTRY_BOSS_SCORE). False when the character was not attacking a stronghold.
     */
    static boolean won(StandInWorld w, StandInWorld.Character ch) throws IOException {
        Siege siege = siegeOf(w, ch);
        Integer boss = siege == null ? null : siege.attacking.remove(ch.id);
        if (boss == null) {
            return false;
        }
        int i = boss - 1;
        if (siege.garrison[i] > 0) {
            siege.garrison[i]--;
        }
        int[] loot = loot(i);
        int points = 10 * (i + 1);
        siege.knb += loot[0];
        siege.silver += loot[1];
        siege.iron += loot[2];
        siege.wood += loot[3];
        siege.rock += loot[4];
        siege.score.merge(ch.id, points, Integer::sum);
        StandInCountry.Nation n = w.realm.nationOf(ch);
        if (n != null) {
            n.gold += loot[0];
            n.copper += loot[1];
            n.iron += loot[2];
            n.wood += loot[3];
            n.stone += loot[4];
            w.realm.contribution.merge(ch.id, points, Integer::sum);
        }
        StandInServer.log(ch.name + " takes a group off stronghold " + boss + " (" + siege.garrison[i] + " left)");
        if (ch.link != null) {
            PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_COUNTRY_BOSS_SCORE);
            p.writeInt(points);
            writeSiege(p, siege, ch.id);
            ch.link.send(p);
        }
        return true;
    }

    /** What a stronghold gives for each group beaten: KNB, silver, iron, wood, stone. */
    static int[] loot(int i) {
        return new int[] {5 * (i + 1), 50 * (i + 1), i % 3 == 0 ? 20 : 0, i % 3 == 1 ? 20 : 0, i % 3 == 2 ? 20 : 0};
    }

    /** CountryBoss.readCountryBossData: the siege's time, what was taken and the strongholds. */
    static void writeSiege(PacketBuffer r, Siege siege, int charId) {
        r.writeByte((byte) 0);
        r.writeBoolean(true);
        r.writeInt((int) Math.max(0, siege.end - System.currentTimeMillis()));
        r.writeInt(siege.score.getOrDefault(charId, 0));
        r.writeInt(siege.knb);
        r.writeInt(siege.silver);
        r.writeInt(siege.iron);
        r.writeInt(siege.wood);
        r.writeInt(siege.rock);
        int[] total = new int[5];
        for (int i = 0; i < siege.garrison.length; i++) {
            int[] loot = loot(i);
            for (int k = 0; k < 5; k++) {
                total[k] += loot[k] * (i < 2 ? 3 : i < 4 ? 4 : 5);
            }
        }
        r.writeInt(total[0]);
        r.writeInt(total[1]);
        r.writeInt(total[2]);
        r.writeInt(total[3]);
        r.writeInt(total[4]);
        Integer at = siege.attacking.get(charId);
        r.writeByte((byte) (at == null ? 1 : at));
        r.writeByte((byte) siege.garrison.length);
        for (int i = 0; i < siege.garrison.length; i++) {
            int[] loot = loot(i);
            r.writeByte((byte) (i + 1));
            r.writeByte((byte) (i + 1));
            r.writeShort((short) siege.garrison[i]);
            r.writeByte((byte) (i % 3 + 1));
            r.writeInt(loot[0]);
            r.writeInt(loot[1]);
            r.writeInt(loot[2]);
            r.writeInt(loot[3]);
            r.writeInt(loot[4]);
        }
    }
}
