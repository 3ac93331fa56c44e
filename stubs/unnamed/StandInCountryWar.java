package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in game server (see StandInServer): the wars between countries
 * (StandInCountry), declared by a king and fought on a battlefield of buildings and armies.
 */
final class StandInCountryWar {

    /** A war: who attacks whom, when it was declared and what was put down for it. */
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

        War(int id, int attacker, int defender, boolean exercise) {
            this.id = id;
            this.attacker = attacker;
            this.defender = defender;
            this.exercise = exercise;
        }

        int opponentOf(int country) {
            return country == attacker ? defender : attacker;
        }
    }

    /** The wars (StandInWorld.realm.wars). */
    static final class Wars {
        final List<War> all = new ArrayList<>();
        int nextId = 1;

        War of(int country) {
            for (War war : all) {
                if (war.attacker == country || war.defender == country) {
                    return war;
                }
            }
            return null;
        }
    }

    private StandInCountryWar() {
    }

    static void register(StandInServer s) {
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
        r.writeLong(Math.max(0, war.declared + 3600000L - System.currentTimeMillis()));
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
        return String.format("%tH:%<tM", war.declared + 3600000L);
    }
}
