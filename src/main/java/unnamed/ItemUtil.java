package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Game-rule lookups: the names of codes (jobs, races, qualities, statuses, powers ...), quality
 * colours, stat text, shop and scene classes, and the battle effect helpers.
 * <p>
 * Names are data, read once from the UTF-16 tab-separated table /name.txt (row 0 a header, as
 * every table of DataLoader): column 0 the group, column 1 the code, column 2 the text. The
 * groups are the GROUP_* constants below. A code that the table does not name is shown as its
 * number, and the menu lists built from a group are as long as the group.
 * <p>
 * Statuses 1..30 are bit flags: status n is bit n - 1 (statusBit). Each status has a class:
 * 25 for a status that helps its holder, 26 for one that harms it; 25 and 26 are also the codes
 * that stand for "every helpful" and "every harmful" status, and status 30 is a class of its
 * own.
 * <p>
 * Codes that the client decides by range (see the class comments of the functions):
 * shop ids 10100..11199 in blocks of one hundred (storage, normal, reclaim, stall, buy for a
 * player, honour, contest, challenge, furnace, flower, cost shops); scene states 1..9999 are
 * map scenes, 10000.. blocked, 11000.. restricted, 12000.. combined, 13000.. escort scenes;
 * skill areas are tens of target kind plus a shape digit.
 */
public final class ItemUtil {

    private static final String NAME_TABLE = "/name.txt";

    private static final String GROUP_STATUS = "status";
    private static final String GROUP_STATUS_VALUE = "statusValue";
    private static final String GROUP_UNIT = "unit";
    private static final String GROUP_QUALITY = "quality";
    private static final String GROUP_GRADE = "grade";
    private static final String GROUP_LEVEL = "level";
    private static final String GROUP_GRADE_BAND = "gradeBand";
    private static final String GROUP_ITEM_TYPE = "itemType";
    private static final String GROUP_BREED = "breed";
    private static final String GROUP_OPTION = "option";
    private static final String GROUP_JOB = "job";
    private static final String GROUP_JOB_INFO = "jobInfo";
    private static final String GROUP_RACE = "race";
    private static final String GROUP_SEX = "sex";
    private static final String GROUP_OFFICE = "office";
    private static final String GROUP_BUILDING = "building";
    private static final String GROUP_RENAME = "rename";
    private static final String GROUP_RESOURCE = "resource";
    private static final String GROUP_COUNTRY_KIND = "countryKind";
    private static final String GROUP_SKILL_TYPE = "skillType";
    private static final String GROUP_AREA = "area";
    private static final String GROUP_ATTACK_TYPE = "attackType";
    private static final String GROUP_WEAPON = "weaponReq";
    private static final String GROUP_POWER = "power";
    private static final String GROUP_AI_CONDITION = "aiCondition";
    private static final String GROUP_AI_TARGET = "aiTarget";
    private static final String GROUP_MAP = "map";
    private static final String GROUP_NATION_MENU = "nationMenu";
    private static final String GROUP_MEMBER_MENU = "memberMenu";

    /** "group:code" to text. */
    private static Hashtable names;
    /** group to Vector of int[]{code} and text pairs, in table order. */
    private static Hashtable groups;

    /** Unit type names, indexed by unit type code (the member filters of a country). */
    public static final String[] subModeNames;
    /** Map names, indexed by map code; entry 0 stands for all maps. */
    public static final String[] mapNames;
    public static final String[] nationMenuLabels;
    public static final String[] memberMenuLabels;
    /**
     * The five donation tables of a country (Country.initCategories, 10301..10305: silver, KNB,
     * wood, stone, iron, the donation types 1..5). A row's labels are {text, ""} and its values
     * {type, amount}, the pair that Country.donateToCountry sends.
     */
    public static final String[][] labels10301;
    public static final String[][] labels10302;
    public static final String[][] labels10303;
    public static final String[][] labels10304;
    public static final String[][] labels10305;
    public static final int[][] values10301;
    public static final int[][] values10302;
    public static final int[][] values10303;
    public static final int[][] values10304;
    public static final int[][] values10305;
    /** What each donation type gives: silver, KNB, wood, stone, iron (set before the tables). */
    private static final String[] DONATION_UNITS = {"B\u1ea1c", "KNB", "G\u1ed7", "\u0110\u00e1", "S\u1eaft"};
    /** Codes of the goods filter menus, in table order: qualities, grade bands, breeds, options. */
    public static final int[] qualityCodes;
    public static final int[] gradeBandCodes;
    public static final int[] breedCodes;
    public static final int[] optionCodes;

    /** Colours of the qualities (grades) 0.., from common to rare; higher ones use the last. */
    private static final int[] QUALITY_COLORS = {
        0xFFFFFF, 0x00FF00, 0x00A0FF, 0xC35EFF, 0xFFBA00, 0xFF4D4D
    };

    /** Class of each status 1..30 (index 0 unused): 25 helps the holder, 26 harms it. */
    private static final byte[] STATUS_TYPES = {
        0,
        26, 26, 26, 26, 26, 26, 26, 26, 26, 26, // 1..10: seals, stun, confusion, weakness
        26, 26, 26, 25, 25, 25, 25, 25, 25, 25, // 11..13 harmful; 14..16 immunities, 17..20
        25, 25, 25, 25, 25, 26, 25, 25, 26, 30  // 21 invincible; 25, 26 the classes; 27, 28 revive; 30
    };

    /** Powers whose value is a percentage, and per-mille powers (shown in tenths of a percent). */
    private static final int[] PERCENT_POWERS = {146, 148};
    private static final int[] PER_MILLE_POWERS = {149, 150, 155, 156};

    /** Number of jobs each race offers; job codes are race * JOBS_PER_RACE + 1 + index. */
    private static final int JOBS_PER_RACE = 3;

    /** Faction change items: 40009 .. 40014 change to job 1 .. 6. */
    private static final int FACTION_ITEM_FIRST = 40009;
    private static final int FACTION_ITEM_LAST = 40014;

    static {
        loadNames();
        subModeNames = codeArray(GROUP_UNIT);
        mapNames = codeArray(GROUP_MAP);
        nationMenuLabels = groupTexts(GROUP_NATION_MENU);
        memberMenuLabels = groupTexts(GROUP_MEMBER_MENU);
        values10301 = donationValues(1);
        values10302 = donationValues(2);
        values10303 = donationValues(3);
        values10304 = donationValues(4);
        values10305 = donationValues(5);
        labels10301 = donationLabels(1, values10301);
        labels10302 = donationLabels(2, values10302);
        labels10303 = donationLabels(3, values10303);
        labels10304 = donationLabels(4, values10304);
        labels10305 = donationLabels(5, values10305);
        qualityCodes = groupCodes(GROUP_QUALITY);
        gradeBandCodes = groupCodes(GROUP_GRADE_BAND);
        breedCodes = groupCodes(GROUP_BREED);
        optionCodes = groupCodes(GROUP_OPTION);
    }

    private ItemUtil() {
    }

    // ------------------------------------------------------------------ the name table

    private static void loadNames() {
        names = new Hashtable();
        groups = new Hashtable();
        InputStream probe = TextFormat.openStream(NAME_TABLE);
        if (probe == null) {
            Logger.log("ItemUtil: no " + NAME_TABLE + ", codes are shown as numbers");
            return;
        }
        try {
            probe.close();
        } catch (Exception e) {
            // only probed for presence
        }
        String[][] rows = DataLoader.loadTable(NAME_TABLE);
        if (rows == null) {
            return;
        }
        for (int i = 1; i < rows.length; i++) {
            String[] row = rows[i];
            if (row == null || row.length < 3 || row[0].length() == 0) {
                continue;
            }
            int code;
            try {
                code = Integer.parseInt(row[1].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            String group = row[0].trim();
            names.put(group + ":" + code, row[2]);
            Vector list = (Vector) groups.get(group);
            if (list == null) {
                list = new Vector();
                groups.put(group, list);
            }
            list.addElement(new Object[]{new Integer(code), row[2]});
        }
    }

    /** The text of a code in a group, or the code as a number when the table has none. */
    private static String name(String group, int code) {
        String s = names == null ? null : (String) names.get(group + ":" + code);
        return s != null ? s : String.valueOf(code);
    }

    private static Vector groupRows(String group) {
        Vector list = groups == null ? null : (Vector) groups.get(group);
        return list != null ? list : new Vector();
    }

    private static String[] groupTexts(String group) {
        Vector list = groupRows(group);
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) ((Object[]) list.elementAt(i))[1];
        }
        return result;
    }

    private static int[] groupCodes(String group) {
        Vector list = groupRows(group);
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) ((Object[]) list.elementAt(i))[0]).intValue();
        }
        return result;
    }

    /**
     * The rows of donation table 1030<type>: the amounts are the codes of that name table group;
     * a table the name table lacks offers three amounts.
     */
    private static int[][] donationValues(int type) {
        int[] amounts = groupCodes("1030" + type);
        if (amounts.length == 0) {
            amounts = type == 1 ? new int[] {100, 1000, 10000} : new int[] {10, 100, 1000};
        }
        int[][] rows = new int[amounts.length][];
        for (int i = 0; i < amounts.length; i++) {
            rows[i] = new int[] {type, amounts[i]};
        }
        return rows;
    }

    /** The labels of those rows: the name table's text, or the amount and its unit. */
    private static String[][] donationLabels(int type, int[][] rows) {
        String[][] labels = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            String text = names == null ? null : (String) names.get("1030" + type + ":" + rows[i][1]);
            labels[i] = new String[] {text != null ? text : rows[i][1] + " " + DONATION_UNITS[type - 1], ""};
        }
        return labels;
    }

    /** The texts of a group indexed by code, from 0 to the highest code named. */
    private static String[] codeArray(String group) {
        int[] codes = groupCodes(group);
        int max = -1;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] > max) {
                max = codes[i];
            }
        }
        String[] result = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            result[i] = name(group, i);
        }
        return result;
    }

    // ------------------------------------------------------------------ statuses

    /** The bit flag of status n (1..31); 0 for other numbers. */
    public static int statusBit(int status) {
        if (status < 1 || status > 31) {
            return 0;
        }
        return 1 << (status - 1);
    }

    /** Class of a status: 25 helpful, 26 harmful, 30 for status 30; 0 for an unknown status. */
    public static int getStatusType(int status) {
        if (status < 1 || status >= STATUS_TYPES.length) {
            return 0;
        }
        return STATUS_TYPES[status];
    }

    /**
     * Class of a status given as its number, or as its bit flag when isFlag is true (the lowest
     * set bit counts).
     */
    public static int getStatusType(int status, boolean isFlag) {
        if (!isFlag) {
            return getStatusType(status);
        }
        if (status == 0) {
            return 0;
        }
        int n = 1;
        while ((status & 1) == 0) {
            status >>>= 1;
            n++;
        }
        return getStatusType(n);
    }

    public static String getStatusName(int status) {
        return name(GROUP_STATUS, status);
    }

    /** The name of a status (the innate statuses of pets). */
    public static String getName(int status) {
        return getStatusName(status);
    }

    /** The strength of an innate status, as the table states it. */
    public static String getEffectValue(int status) {
        return name(GROUP_STATUS_VALUE, status);
    }

    // ------------------------------------------------------------------ names of codes

    /** The name of a unit type (hero and member filters, pet kinds). */
    public static String getName(byte unitType) {
        return name(GROUP_UNIT, unitType);
    }

    /** The name of a quality; alternative names (gems, pets) when alt is true. */
    public static String getQualityName(int quality, boolean alt) {
        return name(alt ? GROUP_GRADE : GROUP_QUALITY, quality);
    }

    public static String getLevelName(byte level) {
        return name(GROUP_LEVEL, level);
    }

    /** The name of a grade band of the goods filter. */
    public static String gradeText(byte band) {
        return name(GROUP_GRADE_BAND, band);
    }

    public static String getTypeName(byte type) {
        return name(GROUP_ITEM_TYPE, type);
    }

    /** The name of a goods breed (1..). */
    public static String breedText(int breed) {
        return name(GROUP_BREED, breed);
    }

    /** The icon frame of the goods breed at a 0-based position: two frames per breed. */
    public static int breedFrame(int index) {
        return index < 0 ? 0 : index << 1;
    }

    /** The name of a goods option (1..). */
    public static String optionText(int option) {
        return name(GROUP_OPTION, option);
    }

    /** The value an option is stored with: its code as a byte. */
    public static byte optionValue(int option) {
        return (byte) option;
    }

    /** The icon frame of the option at a 0-based position: two frames per option. */
    public static int optionFrame(int index) {
        return index < 0 ? 0 : index << 1;
    }

    public static String getJobName(int job) {
        return name(GROUP_JOB, job);
    }

    /** The description of a job. */
    public static String professionInfo(int job) {
        return name(GROUP_JOB_INFO, job);
    }

    /** The job code at a 0-based position of a race's jobs. */
    public static byte jobFor(int race, int index) {
        if (race < 0) {
            race = 0;
        }
        if (index < 0) {
            index = 0;
        }
        return (byte) (race * JOBS_PER_RACE + 1 + index % JOBS_PER_RACE);
    }

    public static String getRaceName(int race) {
        return name(GROUP_RACE, race);
    }

    public static String sexName(int sex) {
        return name(GROUP_SEX, sex);
    }

    /** The name of an official rank (country office). */
    public static String getOfficialRankName(int rank) {
        return name(GROUP_OFFICE, rank);
    }

    public static String buildingName(int building) {
        return name(GROUP_BUILDING, building);
    }

    /** The prompt of a country rename of the given kind. */
    public static String renameTitle(int kind) {
        return name(GROUP_RENAME, kind);
    }

    /** A resource and its amount, e.g. "name 20". */
    public static String resourceName(int resource, int amount) {
        return name(GROUP_RESOURCE, resource) + " " + amount;
    }

    /** The name of a country kind. */
    public static String getKindName(int kind) {
        return name(GROUP_COUNTRY_KIND, kind);
    }

    public static String getSkillTypeName(int type) {
        return name(GROUP_SKILL_TYPE, type);
    }

    public static String getAreaName(int area) {
        return name(GROUP_AREA, area);
    }

    public static String getAttackTypeName(int type) {
        return name(GROUP_ATTACK_TYPE, type);
    }

    public static String getWeaponReqName(int req) {
        return name(GROUP_WEAPON, req);
    }

    /** The name of a monster AI condition (for the log). */
    public static String getConditionName(int condition) {
        return name(GROUP_AI_CONDITION, condition);
    }

    /** The name of a monster AI target type (for the log). */
    public static String getTargetName(int target) {
        return name(GROUP_AI_TARGET, target);
    }

    /** The name of a map code (entry n of mapNames). */
    public static String getMapLabel(int index) {
        if (index >= 0 && index < mapNames.length) {
            return mapNames[index];
        }
        return name(GROUP_MAP, index);
    }

    /** A star level as that many filled stars; 0 or less is one empty star. */
    public static String getStarLabel(int stars) {
        if (stars <= 0) {
            return "\u2606";
        }
        StringBuffer sb = new StringBuffer(stars);
        for (int i = 0; i < stars; i++) {
            sb.append('\u2605');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ colours

    /** Position of a quality in the colour table (cut to the table). */
    public static int colorIndexOf(int quality) {
        if (quality < 0) {
            return 0;
        }
        if (quality >= QUALITY_COLORS.length) {
            return QUALITY_COLORS.length - 1;
        }
        return quality;
    }

    /** The level as it follows a name. */
    public static String formatLevel(int level) {
        return String.valueOf(level);
    }

    /** The RGB colour of a quality (grade). */
    public static int getQualityColor(int quality) {
        return QUALITY_COLORS[colorIndexOf(quality)];
    }

    // ------------------------------------------------------------------ numbers and stat text

    /** An amount as text; from 10 000 on in thousands ("12K"), from 10 000 000 in millions. */
    public static String formatAmount(int amount) {
        int abs = Math.abs(amount);
        if (abs >= 10000000) {
            return amount / 1000000 + "M";
        }
        if (abs >= 10000) {
            return amount / 1000 + "K";
        }
        return String.valueOf(amount);
    }

    /** A level in the game's level text (string 177). */
    public static String formatByte(byte level) {
        return TextFormat.format(Strings.get(177), String.valueOf(level));
    }

    /** A group name in brackets, or "" for none. */
    public static String formatSuffix(String group) {
        if (group == null || group.trim().length() == 0) {
            return "";
        }
        return "(" + group.trim() + ")";
    }

    /**
     * Text of a power (an attribute bonus) and its value: "name +value"; percentage powers end in
     * "%", per-mille powers are shown as a percentage with one decimal.
     */
    public static String formatPower(int power, int value) {
        StringBuffer sb = new StringBuffer(name(GROUP_POWER, power));
        sb.append(' ');
        if (value > 0) {
            sb.append('+');
        }
        if (contains(PER_MILLE_POWERS, power)) {
            if (value < 0) {
                sb.append('-');
            }
            int abs = Math.abs(value);
            sb.append(abs / 10).append('.').append(abs % 10).append('%');
        } else {
            sb.append(value);
            if (contains(PERCENT_POWERS, power)) {
                sb.append('%');
            }
        }
        return sb.toString();
    }

    /**
     * formatPower for a power of a bound item that carries a star bonus: the bonus follows in
     * brackets; an unbound item shows the base value only.
     */
    public static String formatPowerEx(short power, short value, short extra, boolean bound) {
        String text = formatPower(power, value);
        if (bound && extra != 0) {
            text += "(" + (extra > 0 ? "+" : "") + extra + ")";
        }
        return text;
    }

    /**
     * Text of a skill power. HP and MP powers (2 and 3) of a skill that is not a support skill
     * (type 2) take from the target, so their value is shown as a loss.
     */
    public static String getPowerText(short power, short value, Skill skill) {
        int v = value;
        if (skill != null && skill.type != 2 && (power == 2 || power == 3) && v > 0) {
            v = -v;
        }
        return formatPower(power, v);
    }

    private static boolean contains(int[] list, int value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == value) {
                return true;
            }
        }
        return false;
    }

    /** The name of an item (a listed character's item), or "" when there is none. */
    public static String getItemDesc(GameItem item) {
        return item != null && item.itemName != null ? item.itemName : "";
    }

    // ------------------------------------------------------------------ items

    /** True for an item bought to be equipped at once (an equipment of the item table). */
    public static boolean isEquipOnBuy(int itemId) {
        GameItem item = GameWorld.getItem(itemId);
        return item != null && item.isEquip();
    }

    /** True for an item bought to be used at once (a consumable of the item table). */
    public static boolean isUseOnBuy(int itemId) {
        GameItem item = GameWorld.getItem(itemId);
        return item != null && !item.isEquip() && item.isConsumable();
    }

    /** True for the items that change the faction (job) of their user. */
    public static boolean isFactionChangeItem(int itemId) {
        return itemId >= FACTION_ITEM_FIRST && itemId <= FACTION_ITEM_LAST;
    }

    /** True for the item kinds whose dialogs carry the mark flag (kinds 6 and 7). */
    public static boolean isMarkedKind(int kind) {
        return kind == 6 || kind == 7;
    }

    /** The server's goods category of a filter value: filter 0 (all) is -1, others are kept. */
    public static byte toGoodsCategory(byte filter) {
        return filter <= 0 ? (byte) -1 : filter;
    }

    /** True for the basic battle commands (skill ids below 10), which no skill slot holds. */
    public static boolean isExcludedSkill(short skillId) {
        return skillId >= 0 && skillId < 10;
    }

    /** A number typed by the player, or fallback when the text holds none. */
    public static int parseId(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The id part of a relation request: the number typed, or fallback when there is none. */
    public static String toRelationId(String text, int fallback) {
        return String.valueOf(parseId(text, fallback));
    }

    // ------------------------------------------------------------------ weapons

    /*
     * A weapon requirement N fits when the main hand (w1) holds weapon type N; an "Extra" check
     * also accepts the type in the off hand (w2).
     */

    public static boolean weaponFitsReq8(int w1, int w2) {
        return w1 == 8;
    }

    public static boolean weaponFitsReq9(int w1, int w2) {
        return w1 == 9;
    }

    public static boolean weaponFitsReq11(int w1, int w2) {
        return w1 == 11;
    }

    public static boolean weaponFitsReq12(int w1, int w2) {
        return w1 == 12;
    }

    public static boolean weaponFitsReq13(int w1, int w2) {
        return w1 == 13;
    }

    public static boolean weaponFitsReq14(int w1, int w2) {
        return w1 == 14;
    }

    public static boolean weaponFitsReq16(int w1, int w2) {
        return w1 == 16;
    }

    public static boolean weaponFitsReq17(int w1, int w2) {
        return w1 == 17;
    }

    public static boolean weaponFitsReq18(int w1, int w2) {
        return w1 == 18;
    }

    public static boolean weaponFitsReq19(int w1, int w2) {
        return w1 == 19;
    }

    public static boolean weaponFitsReq20(int w1, int w2) {
        return w1 == 20;
    }

    public static boolean weaponFitsReq22(int w1, int w2) {
        return w1 == 22;
    }

    public static boolean weaponFitsReq1Extra(int w1, int w2) {
        return w1 == 1 || w2 == 1;
    }

    public static boolean weaponFitsReq5Extra(int w1, int w2) {
        return w1 == 5 || w2 == 5;
    }

    public static boolean weaponFitsReq6Extra(int w1, int w2) {
        return w1 == 6 || w2 == 6;
    }

    public static boolean weaponFitsReq21Extra(int w1, int w2) {
        return w1 == 21 || w2 == 21;
    }

    // ------------------------------------------------------------------ shops

    private static boolean inBlock(int id, int first) {
        return id >= first && id < first + 100;
    }

    public static boolean isStorageShop(short shopId) {
        return inBlock(shopId, 10100);
    }

    public static boolean isNormalShop(short shopId) {
        return inBlock(shopId, 10200);
    }

    public static boolean isReclaimShop(short shopId) {
        return inBlock(shopId, 10300);
    }

    public static boolean isStallShop(short shopId) {
        return inBlock(shopId, 10400);
    }

    public static boolean isBuyForPlayerShop(short shopId) {
        return inBlock(shopId, 10500);
    }

    /** Shops paid in honour points. */
    public static boolean isHonorShop(short shopId) {
        return inBlock(shopId, 10600);
    }

    /** Shops paid in contest points. */
    public static boolean isContestShop(short shopId) {
        return inBlock(shopId, 10700);
    }

    /** Shops paid in challenge points. */
    public static boolean isChallengeShop(short shopId) {
        return inBlock(shopId, 10800);
    }

    public static boolean isFurnaceShop(short shopId) {
        return inBlock(shopId, 10900);
    }

    public static boolean isFlowerShop(short shopId) {
        return shopId >= 11000 && shopId < 11050;
    }

    public static boolean isFlowerExchangeShop(short shopId) {
        return shopId >= 11050 && shopId < 11100;
    }

    /** Shops whose goods carry a category and sort order and cost extra (limited) uses. */
    public static boolean isExtraCostShop(short shopId) {
        return shopId >= 11100 && shopId < 11150;
    }

    /** Shops whose goods carry a category and sort order and cost bonus points. */
    public static boolean isBonusCostShop(short shopId) {
        return shopId >= 11150 && shopId < 11200;
    }

    /** A shop whose offers are locked once its uses are spent (the extra cost shops). */
    public static boolean isSlotLocked(short shopId) {
        return isExtraCostShop(shopId);
    }

    /** A shop whose offers are marked (the bonus cost shops). */
    public static boolean isSlotMarked(short shopId) {
        return isBonusCostShop(shopId);
    }

    /** Kind of a skill teacher: 1 for the pet skill teachers (ids 900..999), 0 otherwise. */
    public static byte getPetKind(int teacherId) {
        return (byte) (teacherId >= 900 && teacherId < 1000 ? 1 : 0);
    }

    // ------------------------------------------------------------------ scenes

    /** A scene bound to one map: the state is the map's id. */
    public static boolean isMapScene(int scene) {
        return scene >= 1 && scene < 10000;
    }

    /** Scenes in which no mission can be taken. */
    public static boolean isBlockedScene(int scene) {
        return scene >= 10000 && scene < 11000;
    }

    /** Scenes in which only fixed-NPC missions can be taken. */
    public static boolean isRestrictedScene(int scene) {
        return scene >= 11000 && scene < 12000;
    }

    /** Scenes that stand for GameWorld.combineType. */
    public static boolean isCombinedScene(int scene) {
        return scene >= 12000 && scene < 13000;
    }

    /** Escort scenes. */
    public static boolean isEscortState(int scene) {
        return scene >= 13000 && scene < 14000;
    }

    /** True where NPC data may be fetched: neither a blocked nor a restricted scene. */
    public static boolean isSceneAllowed(int scene) {
        return !isBlockedScene(scene) && !isRestrictedScene(scene);
    }

    // ------------------------------------------------------------------ battle rules

    /** Attack types 0..3 are physical; 4 and 5 are magic, 6 a special hit. */
    public static boolean isPhysical(byte attackType) {
        return attackType >= 0 && attackType <= 3;
    }

    /**
     * Target kind of a skill area (its tens): 0 either side, 1 an enemy, 2 an ally, 3 the caster,
     * 4 the owner of a pet.
     */
    public static int getAreaKind(byte area) {
        int kind = area / 10;
        return kind >= 0 && kind <= 4 ? kind : 0;
    }

    /**
     * Targets of a skill area (its shape digit): -1 for the first live target found, 1 for one
     * chosen target (a plain hit, not a skill), n for n targets around the chosen one.
     */
    public static int getSkillType(byte area) {
        int shape = area % 10;
        if (shape < 0) {
            shape = -shape;
        }
        return shape == 0 ? -1 : shape;
    }

    /**
     * Commander action of a battle formation (its last digit): 0 attack, 1 cast, 2 command; other
     * digits attack.
     */
    public static int getActionType(int formation) {
        int action = formation % 10;
        return action >= 0 && action <= 2 ? action : 0;
    }

    /** Trace of a battle formation (its tens): 0 none, 1 falling, 2 flying from the caster. */
    public static byte getTraceType(int formation) {
        int trace = formation / 10 % 10;
        return (byte) (trace >= 0 && trace <= 2 ? trace : 0);
    }

    // ------------------------------------------------------------------ effects on units

    /**
     * Changes stat 2 (HP) or 3 (MP) of a unit and records the number effect: flag 2 marks HP,
     * 66 MP.
     */
    public static void addHealEffect(Player3 unit, int stat, int value, int animation, Vector out) {
        if (unit == null) {
            return;
        }
        unit.addStat(stat, value);
        if (out != null) {
            out.addElement(Command2.createEffect(unit.pos, value, stat == 3 ? 66 : 2, animation));
        }
    }

    /**
     * As addHealEffect for a loss; with markKill a unit that the loss kills gets flag 8 on its
     * effect.
     */
    public static void addDamageEffect(Player3 unit, int stat, int value, int animation, Vector out, boolean markKill) {
        if (unit == null) {
            return;
        }
        unit.addStat(stat, value);
        int flags = stat == 3 ? 66 : 2;
        if (markKill && unit.isDead()) {
            flags |= 8;
        }
        if (out != null) {
            out.addElement(Command2.createEffect(unit.pos, value, flags, animation));
        }
    }

    /**
     * Brings a defeated unit back with value HP; flags are added to the HP flag of the effect.
     */
    public static void addEffect(Player3 unit, int value, int flags, int animation, Vector out) {
        if (unit == null) {
            return;
        }
        unit.addStat(2, value);
        if (out != null) {
            out.addElement(Command2.createEffect(unit.pos, value, flags | 2, animation));
        }
    }

    /**
     * One turn of a lasting HP (type 2) or MP (type 3) effect: amount is added to the stat and
     * shown with the effect's animation.
     */
    public static void applyStatus(Player3 unit, short type, int amount, short animation, Vector out) {
        if (amount >= 0) {
            addHealEffect(unit, type, amount, animation, out);
        } else {
            addDamageEffect(unit, type, amount, animation, out, true);
        }
    }

    /**
     * Applies one power of a skill or item to a target. HP and MP powers (2, 3) change the stat at
     * once; other powers change the stat for the rounds of the skill. With rounds, a lasting
     * effect is kept on the target (its stat change is undone when it ends, HP and MP repeat each
     * turn), and a status that the target does not resist is set on it.
     */
    public static void applySkillEffect(Battle battle, Player3 target, Player3 source, Skill skill, short power,
            short value, int status, int rounds, int animation, Vector out) {
        if (target == null || power <= 0) {
            return;
        }
        if (power == 2 || power == 3) {
            if (value >= 0) {
                addHealEffect(target, power, value, animation, out);
            } else {
                addDamageEffect(target, power, value, animation, out, true);
            }
        } else {
            target.addStat(power, value);
        }
        if (rounds <= 0) {
            return;
        }
        if (target.statusEffects == null) {
            target.statusEffects = new Vector();
        }
        target.statusEffects.addElement(new StatusEffect(battle, power, value, (byte) status, (byte) rounds,
                (short) animation, value));
        int bit = statusBit(status);
        if (bit != 0 && !target.hasState(bit) && target.canBeAffected(bit) && !target.isResistant(bit)) {
            target.setState(bit);
        }
        if (source != null && skill != null && battle != null) {
            Logger.log("applySkillEffect(" + source.pos + "->" + target.pos + ") skill " + skill.skillId
                    + " power " + power + "=" + value + " status " + status + " rounds " + rounds);
        }
    }

    /** Adds an item power to the unit's stat (using an item outside battle). */
    public static void applyBonus(Player3 unit, short power, short value) {
        if (unit == null || power <= 0 || value == 0) {
            return;
        }
        unit.addStat(power, value);
    }

    /**
     * While the unit holds refill items (count above 0), tops stat up to the value of maxStat; with
     * aliveOnly a unit at 0 HP is left as it is.
     */
    public static void showBadge(Player3 unit, int stat, int count, boolean aliveOnly, int maxStat) {
        if (unit == null || count <= 0) {
            return;
        }
        if (aliveOnly && unit.getStat(2) <= 0) {
            return;
        }
        int missing = unit.getStat(maxStat) - unit.getStat(stat);
        if (missing > 0) {
            unit.addStat(stat, missing);
        }
    }
}
