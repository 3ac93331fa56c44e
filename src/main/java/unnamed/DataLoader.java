/*
 * Reads tab-separated, UTF-16 text tables from resources and turns their rows into game objects,
 * sprite slots and lookup tables. loadTable does the reading: it decodes the whole stream, splits
 * it into lines and cells, and pads or cuts every row to the width of the first line. Every other
 * loader calls it, skips row 0 as the header, and reads cells by fixed column position with
 * Logger.parseInt. When loadTable returns null, their loop guards give an empty Vector or
 * Hashtable. loadSlots also changes GameWorld.currentPlayer.side.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class DataLoader {

    /**
     * Any exception in here, including one from empty content, is printed and gives null.
     */
    public static String[][] loadTable(String path) {
        try {
            InputStream stream = TextFormat.openStream(path);
            String content = readStream(stream);
            if (stream != null) {
                stream.close();
            }
            // split drops a final empty piece, so a trailing newline adds no row, but a blank line
            // in the middle becomes a row of empty cells after padding.
            String[] lines = split(content, "\n");
            String[][] table = new String[lines.length][];
            // The header is split before trimming, so a trailing tab or "\r" on it counts toward
            // columnCount. For example, "a\tb\r" gives two columns and "a\tb\t" gives three.
            table[0] = split(lines[0], "\t");
            int columnCount = table[0].length;

            for (int i = 0; i < lines.length; ++i) {
                // Trailing whitespace, such as a "\r" and any trailing tabs, is dropped. Empty cells
                // at the end of a row therefore vanish here and are restored as "" by the padding
                // below.
                int end = lines[i].length();
                while (end > 0 && lines[i].charAt(end - 1) <= ' ') {
                    --end;
                }
                lines[i] = lines[i].substring(0, end);
                table[i] = split(lines[i], "\t");
                if (table[i].length != columnCount) {
                    // pad or cut every row to the header's column count
                    String[] padded = new String[columnCount];
                    for (int j = 0; j < columnCount; ++j) {
                        padded[j] = "";
                        if (j < table[i].length) {
                            padded[j] = table[i][j];
                        }
                    }
                    table[i] = padded;
                }
            }
            return table;
        } catch (Exception ex) {
            System.err.println("BUG fileToItem: " + ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one GameItem per row from columns 0 to 2, with columns 0 and 2 narrowed to short.
     */
    public static Vector loadUnitRows(String path) {
        String[][] rows = loadTable(path);
        Vector items = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            GameItem item = new GameItem();
            item.subType = (short) Logger.parseInt(rows[i][0]);
            item.itemId = Logger.parseInt(rows[i][1]);
            item.slot = (short) Logger.parseInt(rows[i][2]);
            items.addElement(item);
        }
        return items;
    }

    /**
     * Looks up each skill by id in column 0 and level in column 1, and a row whose lookup gives
     * null is skipped, so the result can be shorter than the table.
     */
    public static Vector loadItemRows(String path) {
        String[][] rows = loadTable(path);
        Vector skills = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            Skill skill = GameWorld.getSkill(Logger.parseInt(rows[i][0]), (byte) Logger.parseInt(rows[i][1]));
            if (skill != null) {
                skills.addElement(skill.copy());
            }
        }
        return skills;
    }

    /**
     * Reads 47 columns, 0 to 46, into a GameItem, and columns 3 and 41 to 43 are parsed but thrown
     * away. Byte casts wrap: a cell of 200 stored in a byte field becomes -56.
     */
    public static Vector loadMonsterRows(String path) {
        String[][] rows = loadTable(path);
        Vector items = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            GameItem item = new GameItem();
            item.itemId = Logger.parseInt(rows[i][0], 0);
            item.itemName = rows[i][1];
            item.icon = (short) Logger.parseInt(rows[i][2], 0);
            Logger.parseInt(rows[i][3], 0);
            item.bagIcon = (short) Logger.parseInt(rows[i][4], 0);
            item.setInfo(rows[i][5]);
            item.type = (byte) Logger.parseInt(rows[i][6], 0);
            item.grade = (byte) Logger.parseInt(rows[i][7]);
            item.reqLv = (byte) Logger.parseInt(rows[i][8]);
            item.reqStr = (byte) Logger.parseInt(rows[i][9]);
            item.reqCon = (byte) Logger.parseInt(rows[i][10]);
            item.reqAgi = (byte) Logger.parseInt(rows[i][11]);
            item.reqInt = (byte) Logger.parseInt(rows[i][12]);
            item.reqWis = (byte) Logger.parseInt(rows[i][13]);
            item.atkType = (byte) Logger.parseInt(rows[i][14], 0);
            item.atkTime = (byte) Logger.parseInt(rows[i][15]);
            item.atkMin = (short) Logger.parseInt(rows[i][16]);
            item.atkMax = (short) Logger.parseInt(rows[i][17]);
            item.defStr = (short) Logger.parseInt(rows[i][18]);
            item.defAgi = (short) Logger.parseInt(rows[i][19]);
            item.defMag = (short) Logger.parseInt(rows[i][20]);
            item.hitRate = (byte) Logger.parseInt(rows[i][21]);
            item.round = (byte) Logger.parseInt(rows[i][22], 0);
            item.area = (byte) Logger.parseInt(rows[i][23], 0);
            item.power1 = (short) Logger.parseInt(rows[i][24]);
            item.powerValue1 = (short) Logger.parseInt(rows[i][25]);
            item.power2 = (short) Logger.parseInt(rows[i][26]);
            item.powerValue2 = (short) Logger.parseInt(rows[i][27]);
            item.bindPower1 = (short) Logger.parseInt(rows[i][28]);
            item.bindPowerValue1 = (short) Logger.parseInt(rows[i][29]);
            item.bindPower2 = (short) Logger.parseInt(rows[i][30]);
            item.bindPowerValue2 = (short) Logger.parseInt(rows[i][31]);
            item.ownTime = Logger.parseInt(rows[i][32], 0);
            item.durMax = (byte) Logger.parseInt(rows[i][33]);
            item.price = (short) Logger.parseInt(rows[i][34]);
            item.autoBinding = Logger.parseInt(rows[i][35], 0);
            item.maxAttach = Logger.parseInt(rows[i][36]);
            item.gemSlots = Logger.parseInt(rows[i][37], 0);
            item.itemSet = (byte) Logger.parseInt(rows[i][38]);
            item.itemSetPower = (short) Logger.parseInt(rows[i][39]);
            item.itemSetPowerValue = (short) Logger.parseInt(rows[i][40]);
            Logger.parseInt(rows[i][41], 0);
            Logger.parseInt(rows[i][42], 0);
            Logger.parseInt(rows[i][43], 0);
            item.extraA = Logger.parseInt(rows[i][44], 0);
            item.extraB = Logger.parseInt(rows[i][45], 0);
            item.extraC = Logger.parseInt(rows[i][46], 0);
            // Durability comes from calcDurMax, so it has to be set after all the other fields
            // have been filled in.
            item.durability = (short) item.calcDurMax(null);
            items.addElement(item);
        }
        return items;
    }

    /**
     * Builds one Skill per row from columns 0 to 30, in the same column order as the assignments
     * below.
     */
    public static Vector loadNpcRows(String path) {
        String[][] rows = loadTable(path);
        Vector skills = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            Skill skill = new Skill();
            skill.skillId = Logger.parseInt(rows[i][0]);
            skill.level = (byte) Logger.parseInt(rows[i][1]);
            skill.skillName = rows[i][2];
            skill.type = (byte) Logger.parseInt(rows[i][3]);
            skill.info = rows[i][4];
            skill.spCost = Logger.parseInt(rows[i][5]);
            skill.moneyCost1 = Logger.parseInt(rows[i][6]);
            skill.moneyCost2 = Logger.parseInt(rows[i][7]);
            skill.moneyCost3 = Logger.parseInt(rows[i][8]);
            skill.reqJob = Logger.parseInt(rows[i][9]);
            skill.reqLevel = (short) Logger.parseInt(rows[i][10]);
            skill.animation1 = (byte) Logger.parseInt(rows[i][11]);
            skill.animation2 = (short) Logger.parseInt(rows[i][12]);
            skill.animation3 = (short) Logger.parseInt(rows[i][13]);
            skill.weaponReq = (byte) Logger.parseInt(rows[i][14]);
            skill.skillAtkType = (byte) Logger.parseInt(rows[i][15]);
            skill.skillAtkHit = Logger.parseInt(rows[i][16]);
            skill.area = (byte) Logger.parseInt(rows[i][17]);
            skill.position = (byte) Logger.parseInt(rows[i][18]);
            skill.useMP = Logger.parseInt(rows[i][19]);
            skill.useHP = Logger.parseInt(rows[i][20]);
            skill.round = Logger.parseInt(rows[i][21]);
            skill.power1 = (short) Logger.parseInt(rows[i][22]);
            skill.powerValue1 = (short) Logger.parseInt(rows[i][23]);
            skill.statusBit1 = (byte) Logger.parseInt(rows[i][24]);
            skill.power2 = (short) Logger.parseInt(rows[i][25]);
            skill.powerValue2 = (short) Logger.parseInt(rows[i][26]);
            skill.statusBit2 = (byte) Logger.parseInt(rows[i][27]);
            skill.power3 = (short) Logger.parseInt(rows[i][28]);
            skill.powerValue3 = (short) Logger.parseInt(rows[i][29]);
            skill.statusBit3 = (byte) Logger.parseInt(rows[i][30]);
            skills.addElement(skill);
        }
        return skills;
    }

    /**
     * Expects 39 columns. Column 24 is parsed but its value is dropped.
     * Columns 5 and 6 are the full hp and mp, which Monster.copy carries into a battle.
     */
    public static Vector loadStageRows(String path) {
        String[][] rows = loadTable(path);
        Vector monsters = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            Monster monster = new Monster();
            // Id, name, level and kind go through setters, and every other stat is written
            // straight to its field.
            monster.setId(Logger.parseInt(rows[i][0]));
            monster.setName(rows[i][1]);
            monster.setLevel(Logger.parseInt(rows[i][2]));
            monster.setKind((byte) Logger.parseInt(rows[i][3]));
            monster.type = (byte) Logger.parseInt(rows[i][4]);
            monster.maxHp = Logger.parseInt(rows[i][5]);
            monster.maxMp = Logger.parseInt(rows[i][6]);
            monster.attack = Logger.parseInt(rows[i][7]);
            monster.camp = (byte) Logger.parseInt(rows[i][8]);
            monster.defense = Logger.parseInt(rows[i][9]);
            monster.speed = Logger.parseInt(rows[i][10]);
            monster.element = (byte) Logger.parseInt(rows[i][11]);
            monster.magicAttack = Logger.parseInt(rows[i][12]);
            monster.magicDefense = Logger.parseInt(rows[i][13]);
            monster.hitRate = Logger.parseInt(rows[i][14]);
            monster.dodgeRate = Logger.parseInt(rows[i][15]);
            monster.critRate = Logger.parseInt(rows[i][16]);
            monster.critDef = Logger.parseInt(rows[i][17]);
            monster.armor = Logger.parseInt(rows[i][18]);
            monster.moveRange = Logger.parseInt(rows[i][19]);
            monster.attackRange = Logger.parseInt(rows[i][20]);
            monster.sightRange = (short) Logger.parseInt(rows[i][21]);
            monster.exp = Logger.parseInt(rows[i][22]);
            monster.money1 = Logger.parseInt(rows[i][23]);
            Logger.parseInt(rows[i][24]);
            monster.dropRate = Logger.parseInt(rows[i][25]);
            monster.dropItem = Logger.parseInt(rows[i][26]);
            monster.dropCount = Logger.parseInt(rows[i][27]);
            monster.skill1 = Logger.parseInt(rows[i][28]);
            monster.skill2 = Logger.parseInt(rows[i][29]);
            monster.skill3 = Logger.parseInt(rows[i][30]);
            monster.skill4 = Logger.parseInt(rows[i][31]);
            monster.skill5 = Logger.parseInt(rows[i][32]);
            monster.skill6 = Logger.parseInt(rows[i][33]);
            monster.money2 = Logger.parseInt(rows[i][34]);
            monster.money3 = Logger.parseInt(rows[i][35]);
            monster.fame = Logger.parseInt(rows[i][36]);
            monster.scrollRate = Logger.parseInt(rows[i][37]);
            monster.extra = Logger.parseInt(rows[i][38]);
            monsters.addElement(monster);
        }
        return monsters;
    }

    /**
     * Returns the data rows unchanged as String arrays, each already padded or cut to the header
     * width.
     */
    public static Vector loadRawRows(String path) {
        String[][] rows = loadTable(path);
        Vector result = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            result.addElement(rows[i]);
        }
        return result;
    }

    /**
     * A moving column index walks each row: column 0 is the group id, columns 1 and 2 are skipped,
     * and then come monsterIds.length monster cells followed by npcIds.length npc cells. A header
     * narrower than that makes the cell access throw, and nothing here catches it.
     */
    public static Vector loadGroupRows(String path) {
        String[][] rows = loadTable(path);
        Vector groups = new Vector();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            int index = 0;
            MonsterGroup group = new MonsterGroup();
            group.groupId = Logger.parseInt(rows[i][index++]);
            Logger.parseInt(rows[i][index++]);
            Logger.parseInt(rows[i][index++]);
            for (int j = 0; j < group.monsterIds.length; ++j) {
                group.monsterIds[j] = (short) Logger.parseInt(rows[i][index++]);
            }
            for (int j = 0; j < group.npcIds.length; ++j) {
                group.npcIds[j] = (short) Logger.parseInt(rows[i][index++]);
            }
            groups.addElement(group);
        }
        return groups;
    }

    /**
     * Groups rows by the key in column 0, and each key maps to a Vector of int[5] arrays taken
     * from columns 1 to 5 in file order. For example, two rows keyed 3 give key 3 a Vector of two
     * arrays.
     */
    public static Hashtable loadIndexedTableA(String path) {
        String[][] rows = loadTable(path);
        Hashtable table = new Hashtable();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            int key = Logger.parseInt(rows[i][0]);
            int v1 = Logger.parseInt(rows[i][1]);
            int v2 = Logger.parseInt(rows[i][2]);
            int v3 = Logger.parseInt(rows[i][3]);
            int v4 = Logger.parseInt(rows[i][4]);
            int v5 = Logger.parseInt(rows[i][5]);
            Integer k = new Integer(key);
            Vector bucket = (Vector) table.get(k);
            if (bucket == null) {
                bucket = new Vector();
                table.put(k, bucket);
            }
            int[] entry = new int[]{v1, v2, v3, v4, v5};
            bucket.addElement(entry);
        }
        return table;
    }

    /**
     * Same grouping as loadIndexedTableA, but each entry is {column 1, column 2, 0}.
     */
    public static Hashtable loadIndexedTableB(String path) {
        String[][] rows = loadTable(path);
        Hashtable table = new Hashtable();
        for (int i = 1; rows != null && i < rows.length; ++i) {
            int key = Logger.parseInt(rows[i][0]);
            int v1 = Logger.parseInt(rows[i][1]);
            int v2 = Logger.parseInt(rows[i][2]);
            Integer k = new Integer(key);
            Vector bucket = (Vector) table.get(k);
            if (bucket == null) {
                bucket = new Vector();
                table.put(k, bucket);
            }
            int[] entry = new int[]{v1, v2, 0};
            bucket.addElement(entry);
        }
        return table;
    }

    /**
     * Fills 34 slots with players read from the table. In each row, a positive id in column c
     * below 10 goes to slot c, and one in column c of 10 or more goes to slot c + 10, so column 12
     * fills slot 22. A later row overwrites the same slot.
     */
    public static Player3[] loadSlots(String path) {
        Player3[] slots = new Player3[34];
        String[][] table = loadTable(path);
        int selectedSlot = -1;
        for (int row = 1; table != null && row < table.length; ++row) {
            for (int col = 0; col < table[row].length; ++col) {
                int id = Logger.parseInt(table[row][col]);
                // Cells of 0 or less are skipped, so a last column of 0 leaves selectedSlot as it
                // was.
                if (id <= 0) continue;
                // the last column holds the ordinal of the selected slot
                if (col == table[row].length - 1) {
                    selectedSlot = id;
                    break;
                }
                Player3 player = new Player3();
                byte side = (byte) col;
                // columns from 10 on map to slots from 20 on
                if (col >= 10) {
                    side = (byte) (col - 10 + 20);
                }
                player.side = side;
                player.setId(id);
                // Every player built here starts with 200 hp and a value of 10 for stat 2.
                player.hp = 200;
                player.setStat(2, 10);
                slots[side] = player;
            }
        }
        // Slots are counted in ascending order, and the filled slot whose 1-based count equals
        // selectedSlot gives the current player's side. For example, with slots 0, 2 and 21 filled
        // and selectedSlot 3, the side becomes 21. If no count matches, the side is left
        // unchanged.
        int filledSlot = 0;
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i] == null) continue;
            ++filledSlot;
            if (filledSlot != selectedSlot) continue;
            GameWorld.currentPlayer.side = slots[i].side;
            break;
        }
        return slots;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes all the bytes as
     * Java's "UTF-16" charset, which takes the byte order from a leading byte-order mark and
     * assumes big-endian without one. Any exception is caught, and its text comes back prefixed
     * with "BUG: ".
     */
    private static final String readStream(InputStream stream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] tmp = new byte[1024];
            int count;
            while ((count = stream.read(tmp)) >= 0) {
                baos.write(tmp, 0, count);
            }
            byte[] data = baos.toByteArray();
            return new String(data, "UTF-16");
        } catch (Exception ex) {
            return "BUG: " + ex;
        }
    }

    /**
     * Matches the delimiter as plain text, not as a pattern. Two delimiters in a row give an empty
     * string, and a trailing empty piece is dropped, so "a\t\tb\t" gives "a", "", "b" and an empty
     * source gives a zero-length array.
     */
    private static final String[] split(String source, String delimiter) {
        Vector parts = new Vector();
        int start = 0;
        int step = delimiter.length();
        int end;
        while ((end = source.indexOf(delimiter, start)) >= 0) {
            parts.addElement(source.substring(start, end));
            start = end + step;
        }
        if (start < source.length()) {
            parts.addElement(source.substring(start));
        }
        String[] result = new String[parts.size()];
        for (int i = 0; i < parts.size(); ++i) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }
}
