package unnamed;

/**
 * One enemy group of a boss instance (TeamBoss) or a country boss stronghold (CountryBoss): its
 * id and level, how many groups are left, the icon frame, and for strongholds the resources it
 * holds. slot is the grid position the entry is bound to on screen, -1 before binding.
 */
public class BossInfo {

    public byte id;
    public byte level;
    /** Groups still standing; the boss is beaten at 0. */
    public short count;
    public byte icon;
    public int money1;
    public int money3;
    public int iron;
    public int wood;
    public int rock;
    public byte slot = -1;

    public final boolean isDefeated() {
        return this.count <= 0;
    }
}
