package unnamed;

/**
 * Stat totals of a set of items: the equipment bonus table of a player (indexed by attribute id,
 * as GameItem power1..power3 name them) and the named figures a raider card shows.
 */
public class ItemStats {

    /** Highest attribute id kept in the bonus table. */
    private static final int MAX_ATTRIBUTE = 256;

    public String name;
    public String iconCode;
    public String weaponType;
    public int level;
    public int hp;
    public int physAttack;
    public int physDefense;
    public int magicAttack;
    public int magicDefense;
    public int speed;

    private final int[] bonus = new int[MAX_ATTRIBUTE];

    /** An empty bonus table. */
    public ItemStats() {
    }

    /** The figures of one item for a comparison card: hp, speed, then attack and defense. */
    public ItemStats(String name, String iconCode, String weaponType, int level, int hp, int speed,
            int physAttack, int physDefense, int magicAttack, int magicDefense) {
        this.name = name;
        this.iconCode = iconCode;
        this.weaponType = weaponType;
        this.level = level;
        this.hp = hp;
        this.speed = speed;
        this.physAttack = physAttack;
        this.physDefense = physDefense;
        this.magicAttack = magicAttack;
        this.magicDefense = magicDefense;
    }

    /** Total bonus of this attribute id; 0 for ids outside the table. */
    public final int getBonus(int attribute) {
        if (attribute < 0 || attribute >= MAX_ATTRIBUTE) {
            return 0;
        }
        return this.bonus[attribute];
    }

    private void addBonus(int attribute, int value) {
        if (attribute > 0 && attribute < MAX_ATTRIBUTE) {
            this.bonus[attribute] += value;
        }
    }

    /** Adds the powers (and the bound powers) of a worn item; null is skipped. */
    public final void addItem(GameItem item) {
        if (item == null) {
            return;
        }
        addBonus(item.power1, item.powerValue1 + item.powerValue1Add);
        addBonus(item.power2, item.powerValue2 + item.powerValue2Add);
        addBonus(item.power3, item.powerValue3 + item.powerValue3Add);
        addBonus(item.bindPower1, item.bindPowerValue1 + item.bindPowerValue1Add);
        addBonus(item.bindPower2, item.bindPowerValue2 + item.bindPowerValue2Add);
    }
}
