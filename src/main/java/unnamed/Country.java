/*
 * Keeps a client-side model of one country and its league, and offers the country actions the
 * player can take. Most actions follow the same steps: pass SafeLock.verifySafeLock, check the
 * player's office rank, confirm with a dialog or read an InputBox, send a request through
 * MsgHandler.sendAndWait, read MsgHandler.getResponse and then patch local fields. Country replies
 * are parsed by readCountryFrom, which dispatches on a leading grade byte, and several action
 * replies share the field order of readCountryCore. Buildings are int[] records in attrs, with
 * kind at 0, level at 1 and next-step costs at 2 to 9. A private bit-flag int records what has
 * been loaded, so loaders such as markLoaded, loadBuildList and initCategories run once per
 * object. Paged fetchers return Object[]{Vector rows, Integer total} and also keep the rows in a
 * field.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances serve both as a fully loaded country and as light row objects: list fetchers create
 * Country(-1) or Country(id) and fill only the fields their rows carry, so the other fields of
 * such rows keep constructor defaults.
 */
public final class Country {

    /**
     * Activation price used by activateCountry: element 1 is the amount shown and element 0 is
     * passed to Entity.getMoneyName for the currency label; the whole array also goes to
     * GameWorld.mapStats, which yields the gold, copper and exp values that are checked.
     */
    public static int[] defaultLevels = new int[]{11, 200};
    // Bit flags: 1 loaded, 32 storage mode, 1024 mission board loaded, 4096 categories ready,
    // 1048576 build list loaded, 4194304 league request pending, 8388608 league leader
    private int flags;
    public Player3 player;
    /**
     * Chooses the list layout: in fetchCountryList and both war-declaration lists, a value of 0 or
     * less makes each row carry a scale byte and a positive value a countryRank byte; the value is
     * also sent in those requests.
     */
    public byte listMode = 0;
    /**
     * A value of 3 makes fetchMembers request the army member list and read the shorter member
     * record; any other value is sent to MsgHandler.memberList together with subMode.
     */
    public byte mode = 0;
    public byte subMode = 0;
    /**
     * Filled by a grade-2 reply: one row per levelTable entry (ten), each holding a Boolean and an
     * Integer count, indexed by the one-based type minus one. useOrder, useProsperityCommand and
     * confirmWarDeclare set a row to true and lower its count by one after a successful call; rows
     * the reply never sent stay null and those methods skip them.
     */
    public Object[][] itemCounts = null;
    /**
     * Building records read by a grade-1 reply: int[13] with kind at 0, level at 1 and the
     * next-step costs at 2 to 9 as read by readBuildingAttr. In the country built by
     * openPunishDialog it holds byte[]{kind, level} pairs instead.
     */
    public Vector attrs = new Vector();
    public short rank = 0;
    /**
     * A negative id marks the object as not loadable (isInvalid); row objects from country and war
     * lists start at -1 and get their id from the reply when the row carries one.
     */
    public int countryId;
    public String countryName = null;
    public String kingName = "";
    /**
     * Set from a long in a grade-0 reply; openPunishDialog reads it from an int and shows it
     * through TextFormat.formatDuration.
     */
    long remainTime;
    private byte reservedState = 0;
    /**
     * War status read by getWarStatusText: 0 none, 1 protected after defeat, 2 formal war, 3
     * rehearsal, 4 pending league request. Starts at 2; activateCountry sets 1, and fetchWarList
     * and loadLeagueInfo set it per row.
     */
    private byte warState = 2;
    /**
     * Zero-based country level: displays add one, so scale 0 shows as level 1.
     */
    public byte scale = 0;
    public int prestige = 0;
    public int citizenCap = 0;
    public int armyPower = 0;
    public int populace = 500;
    /**
     * Read from the core block; useOrder shows it in the populace order prompt.
     */
    private int citizens = 0;
    public int memberCap = 0;
    public int memberCount = 1;
    public int troopCount = 0;
    public int freeLand = 0;
    /**
     * Arrives as a byte inside the core block but as a short in the upgrade and demolish replies.
     */
    public short freeBuildPoints = 0;
    public short commandBooks = 0;
    public boolean recruiting;
    public byte kingRank;
    /**
     * Per-row cost read by fetchWarDeclareListEx and shown by confirmWarDeclare.
     */
    private int warCost;
    /**
     * Text read after the rows by fetchWarDeclareListEx; openDeclareWarView shows it from the
     * country held by the open declaration panel.
     */
    private String declareNotice;
    public int gold;
    public int silver;
    public int copper;
    public int wood;
    public int stone;
    public int iron;
    public int taxRate;
    public int entryTaxGold;
    public int entryTaxCopper;
    public boolean requestable;
    public String summary;
    public String announcement;
    public Vector memberList;
    public Vector countryList;
    public Vector missions;
    public Vector otherMissions;
    /**
     * Maps Integer ids to entities from the secondary list of loadMissionBoard; containsMember and
     * entrustMember read it, and resetMissionBoard sets it to null.
     */
    public Hashtable memberMap;
    public Vector mainMenu;
    /**
     * GameItem entries: items from loadMissionList carry a published flag in bit 1 and a Mission
     * owner, which collectMissionIds relies on; loadPublicMissions replaces the list with items
     * from GameItem.readShortList.
     */
    public Vector missionList;
    /**
     * Mission ids taken at the last loadMissionList or successful assignMission, against which
     * missionsChanged compares the current list.
     */
    private Vector missionSnapshot;
    /**
     * 0 after construction and -1 after leaveLeague; readCountryInfo reads the league name and
     * rank only when it is above 0.
     */
    public long leagueId;
    public String unionName;
    public int unionRank;
    /**
     * Rank byte carried by list rows when listMode is above 0; getRank returns it for a positive
     * index.
     */
    private byte countryRank;
    public int dailyMissions;
    public int dailyLimit;
    public boolean isMyMission;
    /**
     * Slot count from loadStorage; -1 lets canStore accept any index.
     */
    public int storageSize;
    private Vector storage;
    /**
     * stringTables and intTables receive five fixed tables from initCategories and are indexed by
     * code minus 10301; stringTables2 and intTables2 receive the groups read by loadResourceData
     * and are indexed by code minus 10303.
     */
    private Vector stringTables;
    private Vector intTables;
    private Vector stringTables2;
    private Vector intTables2;
    public short honor;
    public byte tier;
    /**
     * Two numbers joined as "a / b" for the ranking rows built by the war-top fetchers.
     */
    public String scoreText;
    /**
     * Scene id read by readCountryInfo and turned into a map label by getCapitalText.
     */
    public int sceneType;
    public int armyPowerCap;
    public int statA;
    public int statB;
    public int statC;
    public int statD;
    public int opponentId;
    public String opponentName;
    /**
     * Absolute time in milliseconds: readCountryInfo adds the current clock to the remaining time
     * the server sends, and getRemainingTime subtracts the clock again.
     */
    private long warEndTime;
    /**
     * Decides the name order in getWarStatusText: true puts this country on the attacking side.
     */
    private boolean isAttacker;
    private int depositKnb;
    private int depositBac;
    /**
     * Defender reply code shown through responseText: 0 undecided, 1 agreed to pay, 2 refused.
     */
    private byte responseType;
    /**
     * Entries from loadBuildList; each may hold a counterpart EquipInfo, which upgradeBuild copies
     * into the entry after a successful upgrade.
     */
    private EquipInfo[] buildList;
    private Vector soldierList;
    /**
     * Sent by fetchSoldierList, respondMemberRequest and respondAllRequests; the constructor sets
     * listType to 1 and listSubType to -1.
     */
    public byte listType;
    public byte listSubType;
    /**
     * League member rows: the leader carries flag bit 8388608 and pending requesters carry bit
     * 4194304, which getDisplayNameWithStatus and the league actions read and change.
     */
    public Vector unionMembers;
    public Vector warListOne;
    public int attackerId;
    public String attackerName;
    public int defenderId;
    public String defenderName;
    public String warTime;
    public Vector warListTwo;
    public Vector unionList;
    public Vector punishments;
    public Vector topPlayers;
    public Vector topCountryPlayers;
    public Vector topCountries;

    /**
     * Stores the result of Logger.setFlag, which takes the state, one mask and the current int;
     * callers pass the single-bit masks listed above, and assignMission also sets 2048.
     */
    public final void setFlag(boolean on, int flag) {
        flags = Logger.setFlag(on, flag, flags);
    }

    public final boolean hasFlag(int flag) {
        return Logger.hasFlag(flag, flags);
    }

    /**
     * Clearing bit 1024 makes the next loadMissionBoard send reload=true; with memberMap null,
     * containsMember answers false and entrustMember returns false until a board reply brings a
     * secondary list.
     */
    public final void resetMissionBoard() {
        setFlag(false, 1024);
        memberMap = null;
    }

    /**
     * Returns a new ten-entry array holding 1 to 10 on each call; its length sizes itemCounts in
     * the grade-2 branch.
     */
    public static byte[] levelTable() {
        return new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }

    /**
     * Maps a zero-based index to levels[level], which is the index plus one, so 3 gives 4. When
     * Logger.isOutOfRange reports the index outside the table, the result is 0.
     */
    public final byte getLevelValue(int level) {
        byte[] levels;
        if (Logger.isOutOfRange(level, (levels = levelTable()))) {
            return (byte) 0;
        }
        return levels[level];
    }

    /**
     * Heading for an upgrade prompt: Strings.get(142) replaces Strings.get(140) when the level is
     * 0 or less. The next level, level plus one, then goes through format string 177, followed by
     * the building name, so level 2 yields text holding 3.
     */
    private static final String buildUpgradeText(int attr4, int level) {
        String levelup = Strings.get(140);
        if (level <= 0) {
            levelup = Strings.get(142);
        }

        level++;
        String buildName = ItemUtil.buildingName(attr4);

        return levelup + TextFormat.format(Strings.get(177), level + "") + buildName;
    }

    /**
     * Unlike buildUpgradeText, shows the current level rather than the next one, and shows a
     * colored marker instead of a level when the level is 0 or less.
     */
    public static String buildingText(int attr4, int level) {
        String text = ItemUtil.buildingName(attr4);
        if (level <= 0) {
            text += RichText.wrapWithColor("(Chưa tạo)", 16711680);
        } else {
            text += "(" + TextFormat.format(Strings.get(177), level + "") + ")";
        }
        return text;
    }

    /**
     * Builds the multi-line cost text that upgradeBuilding uses as its confirmation body. It
     * writes a heading from buildUpgradeText or buildingText, then a create or upgrade header,
     * then one resourceLine per cost field set against the matching treasury value. An index
     * outside attrs gives an empty string.
     */
    public final String buildingInfo(int index, boolean isUpgrade) {
        StringBuffer sb = new StringBuffer();
        int[] attr;
        if ((attr = getAttr(index)) != null) {
            int attr0 = attr[0];
            int level = attr[1];

            // Only this local copy moves to the target level, for the upgrade header; attr[1]
            // still holds the current level for the calls below.
            level++;

            if (isUpgrade) {
                sb.append(TextFormat.format("Mi cần %U không?",
                        RichText.wrapWithColor(buildUpgradeText(attr0, attr[1]), 65280)));
                sb.append("\n");
            } else {
                sb.append(buildingText(attr0, attr[1]) + "\n");
            }

            // A building at level 0 or less gets the create header instead of the upgrade-to-level
            // header.
            if (attr[1] <= 0) {
                sb.append(RichText.wrapWithColor("Tạo cần: ", 16776960) + "\n");
            } else {
                sb.append(RichText.wrapWithColor(
                        TextFormat.format("Thăng tới cấp %U cần: ", level + ""), 16776960) + "\n");
            }

            // Fields 2 to 7 are compared with gold, copper, wood, stone, iron and free land;
            // readBuildingAttr stores them in that order.
            sb.append(resourceLine("Vàng quốc khố: ", attr[2], this.gold, false));
            sb.append(resourceLine("Đồng quốc khố: ", attr[3], this.copper, false));
            sb.append(resourceLine("Gỗ: ", attr[4], this.wood, false));
            sb.append(resourceLine("Đá: ", attr[5], this.stone, false));
            sb.append(resourceLine("Sắt: ", attr[6], this.iron, false));
            sb.append(resourceLine("Đất trống: ", attr[7], this.freeLand, false));

            // Field 8 is a required country level, compared one-based on both sides: attr[8]=4
            // against scale 3 prints 5 with current level 4, colored because 4 is below 5.
            if (attr[8] > 0) {
                sb.append(resourceLine("Cấp quốc gia: ", attr[8] + 1, this.scale + 1, true));
            }

            // Field 9 is compared with prestige, the same value upgradeBuilding later subtracts.
            sb.append(resourceLine("Phồn vinh quốc gia: ", attr[9], this.prestige, false));
        }
        return sb.toString();
    }

    /**
     * A required amount of 0 yields an empty string, so costs a building does not need are not
     * listed. Otherwise the line shows the requirement and the current value, and the current part
     * is colored when it is below the requirement: required 100 with current 80 prints 100
     * followed by a colored current-value part showing 80.
     */
    private static final String resourceLine(String label, int required, int current,
                                             boolean isScale) {
        if (required == 0) {
            return "";
        }

        String curStr = TextFormat.format("(Hiện có %U)", current + "");
        if (isScale) {
            curStr = TextFormat.format("(Hiện tại cấp %U)", current + "");
        }
        if (current < required) {
            curStr = RichText.wrapWithColor(curStr, 16711680);
        }
        return label + required + " " + curStr + "\n";
    }

    /**
     * Decides whether demolishBuilding may go ahead: kinds 1 and 2 are never removable, and any
     * other kind only once its level is above 0.
     */
    public static boolean isCapitalTier(int buildingKind, int level) {
        if (buildingKind == 1 || buildingKind == 2) {
            return false;
        }

        if (level > 0) {
            return true;
        }

        return false;
    }

    public final int getAttrCount() {
        return this.attrs.size();
    }

    /**
     * Counts the records whose level, field 1, is above 0; a record that cannot be read counts as
     * level 0 through getAttrValue.
     */
    public final int countBuiltAttrs() {
        int built = 0;
        for (int i = 0; i < this.attrs.size(); i++) {
            int level;
            if ((level = getAttrValue(i, 1)) > 0) {
                built++;
            }
        }
        return built;
    }

    /**
     * Reads one field of a building record. An index outside attrs, or a field index that
     * Logger.isOutOfRange rejects, gives 0, so callers see kind 0 and level 0 for a missing
     * building.
     */
    public final int getAttrValue(int index, int value) {
        int[] attr = getAttr(index);
        if (!Logger.isOutOfRange(value, attr)) {
            return attr[value];
        }
        return 0;
    }

    /**
     * Returns the record at the index cast to int[], or null outside 0 to size minus one.
     */
    private final int[] getAttr(int index) {
        int[] attr;
        if (index >= 0 && index < this.attrs.size()) {
            return (int[]) (int[]) this.attrs.elementAt(index);
        }
        return null;
    }

    // Looks up the level of the building of kind 3; the parameters are not used
    private int findTypeValue(int type, int index) {
        // The first record with kind 3 decides the result; with attrs null or no such record the
        // result is 0.
        int[] attr;
        int attr0;
        if (this.attrs == null) {
            return 0;
        }

        for (int i = 0; i < this.attrs.size(); i++) {
            if ((attr = getAttr(i)) != null && (attr0 = attr[0]) == 3) {
                return attr[1];
            }
        }
        return 0;
    }

    /**
     * True for any negative id, such as the -1 row objects.
     */
    public final boolean isInvalid() {
        if (this.countryId < 0) {
            return true;
        }
        return false;
    }

    public final byte getWarState() {
        return warState;
    }

    /**
     * Replaces the snapshot with a fresh list of the published mission ids.
     */
    private void snapshotMissions() {
        missionSnapshot = collectMissionIds();
    }

    /**
     * Walks missionList in order and keeps the owner id of each non-null item that has bit 1 set.
     * missionList must not be null; the constructor and the mission loaders always leave it set.
     */
    private Vector collectMissionIds() {
        Vector missionIds = new Vector();
        for (int i = 0; i < missionList.size(); i++) {
            GameItem item;
            if ((item = (GameItem) missionList.elementAt(i)) != null) {
                if (item.hasFlag(1)) {
                    missionIds.addElement(new Integer(item.getOwner().getId()));
                }
            }
        }
        return missionIds;
    }

    /**
     * Returns true when there is no snapshot, or when the current id list has the snapshot's size
     * and every non-null snapshot id is found in it. Returns false on a size difference or a
     * missing id. Snapshot [5, 7] against current [7, 5] gives true; against [5, 9] it gives false
     * at id 7.
     */
    public final boolean missionsChanged() {
        Vector currentIds = collectMissionIds();
        if (missionSnapshot == null) {
            return true;
        }

        if (currentIds.size() != missionSnapshot.size()) {
            return false;
        }

        for (int i = 0; i < missionSnapshot.size(); i++) {
            if (missionSnapshot.elementAt(i) != null) {
                int snapId = ((Integer) missionSnapshot.elementAt(i)).intValue();
                for (int j = 0; j < currentIds.size(); j++) {
                    if (currentIds.elementAt(j) != null) {
                        int curId = ((Integer) currentIds.elementAt(j)).intValue();
                        if (curId == snapId) {
                            break;
                        }
                        // Reaching the last current id without a match ends the check with false.
                        if (j == currentIds.size() - 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Only the id comes from the caller. Every list is created empty here, so loaders can replace
     * or append without null checks, and the money, tax and daily fields start at 0.
     */
    public Country(int countryId) {
        System.currentTimeMillis();
        this.recruiting = false;

        this.gold = 0;
        this.silver = 0;
        this.copper = 0;
        this.wood = 0;
        this.stone = 0;
        this.iron = 0;

        this.taxRate = 0;

        this.entryTaxGold = 0;
        this.entryTaxCopper = 0;
        this.requestable = false;
        this.summary = "";
        this.announcement = "";
        this.memberList = new Vector();
        this.countryList = new Vector();
        this.missions = new Vector();
        this.otherMissions = new Vector();
        this.memberMap = new Hashtable();
        this.mainMenu = new Vector();
        this.missionList = new Vector();
        this.missionSnapshot = new Vector();
        this.leagueId = 0L;
        this.unionName = "";
        this.unionRank = 0;
        this.dailyMissions = 0;
        this.dailyLimit = 0;
        this.isMyMission = true;

        this.stringTables = new Vector();
        this.intTables = new Vector();
        this.stringTables2 = new Vector();
        this.intTables2 = new Vector();
        this.listType = 1;
        this.listSubType = -1;

        this.countryId = countryId;
    }

    /**
     * Dispatches on a leading grade byte so that one reply format serves several requests. Grade 0
     * reads the full header, the core block, kingRank and a contribution value; 4 reads only the
     * core block; 1 rebuilds the buildings; 5 reads the entry taxes; 3 reads both mission lists; 2
     * fills itemCounts. Any other grade reads nothing more, and fields outside the chosen branch
     * keep their previous values.
     */
    public static void readCountryFrom(Country country, PacketBuffer reader) {
        byte countryGrade;
        if ((countryGrade = reader.readByte()) == 0) {
            country.rank = reader.readShort();
            country.countryId = reader.readInt();
            country.countryName = reader.readString();
            country.remainTime = reader.readLong();
            country.warState = reader.readByte();
            country.taxRate = reader.readInt();
            country.entryTaxGold = reader.readInt();
            country.entryTaxCopper = reader.readInt();
            country.kingName = reader.readString();
            country.announcement = reader.readString();
            country.unionName = reader.readString();
            country.honor = reader.readShort();
            country.tier = reader.readByte();
            country.troopCount = reader.readInt();
            readCountryCore(country, reader);
            country.kingRank = reader.readByte();

            int extra;
            // A negative value leaves the current player's contribution unchanged;
            // GameWorld.currentPlayer must be set when a grade-0 reply arrives.
            if ((extra = reader.readInt()) >= 0) {
                GameWorld.currentPlayer.contribution = extra;
            }
        } else if (countryGrade == 4) {
            readCountryCore(country, reader);
        } else if (countryGrade == 1) {
            // The list is cleared first so that it mirrors the reply. Each record is appended
            // before readBuildingAttr runs, because that method finds its target by searching
            // attrs for the kind; if two records had the same kind, both cost blocks would go into
            // the first record.
            byte attrCount = reader.readByte();
            country.attrs.removeAllElements();
            for (int i = 0; i < attrCount; i++) {
                int[] attr;
                (attr = new int[13])[0] = reader.readByte();
                attr[1] = reader.readByte();

                country.attrs.addElement(attr);
                readBuildingAttr(country, attr[0], attr[1], reader);
            }
        } else if (countryGrade == 5) {
            country.entryTaxGold = reader.readInt();
            country.entryTaxCopper = reader.readInt();
        } else if (countryGrade == 3) {
            int i;
            byte count = reader.readByte();
            country.missions = new Vector();
            for (i = 0; i < count; i++) {
                country.missions.addElement(GameItem.readFull(reader));
            }
            byte count2 = reader.readByte();
            country.otherMissions = new Vector();
            for (i = 0; i < count2; i++) {
                country.otherMissions.addElement(GameItem.readFull(reader));
            }
            Logger.debug(new StringBuffer().append(
                            "Country.fromBytes() mission size=").append((int) count).append(" size2=")
                    .append((int) count2).toString());
        } else if (countryGrade == 2) {
            // A fresh ten-row table replaces the old one, so types missing from the reply stay
            // null. Each entry's type byte is one-based, so type 3 lands in row 2; for types
            // outside 1 to 10 the values are still read and then dropped.
            country.itemCounts = new Object[levelTable().length][2];

            byte size = reader.readByte();
            for (int l = 0; l < size; l++) {
                int type = reader.readByte() - 1;
                boolean flag = reader.readBoolean();
                int count = reader.readInt();
                if (type >= 0 && type < country.itemCounts.length) {
                    country.itemCounts[type][0] = new Boolean(flag);
                    country.itemCounts[type][1] = new Integer(count);
                }
            }
        }
    }

    /**
     * Reads the core block in a fixed order. The same order serves grades 0 and 4 and the replies
     * of useOrder, exchangeResource, confirmWarDeclare and useProsperityCommand, so any change
     * here must match the server on every one of those paths.
     */
    private static void readCountryCore(Country country, PacketBuffer reader) {
        country.scale = reader.readByte();
        country.prestige = reader.readInt();
        country.armyPower = reader.readInt();
        country.populace = reader.readInt();
        country.memberCap = reader.readInt();
        country.memberCount = reader.readInt();
        country.freeLand = reader.readInt();
        country.leagueId = reader.readLong();
        country.commandBooks = reader.readShort();
        country.recruiting = reader.readBoolean();
        country.gold = reader.readInt();
        country.silver = reader.readInt();
        country.copper = reader.readInt();
        country.wood = reader.readInt();
        country.stone = reader.readInt();
        country.iron = reader.readInt();
        // Build points and the daily limit arrive here as bytes and are widened on assignment.
        country.freeBuildPoints = (short) reader.readByte();
        country.dailyLimit = reader.readByte();
        country.citizenCap = reader.readInt();
        country.citizens = reader.readInt();
    }

    /**
     * Fills cost fields 2 to 9 of the first record whose kind matches, then sets that record's
     * level to the given value. When no record matches, nothing is read from the reply.
     */
    private static void readBuildingAttr(Country country, int attr0, int level,
                                         PacketBuffer reader) {
        int[] attr;
        if (country == null) {
            return;
        }
        for (int i = 0; i < country.attrs.size(); i++) {
            if ((attr = (int[]) (int[]) country.attrs.elementAt(i)) == null) {
                Logger.error("fromBytesBuildingAttr() attr is null!!!!!!");
            } else if (attr[0] == attr0) {
                attr[2] = reader.readInt();
                attr[3] = reader.readInt();
                attr[4] = reader.readInt();
                attr[5] = reader.readInt();
                attr[6] = reader.readInt();
                attr[7] = reader.readInt();
                attr[8] = reader.readByte();
                attr[9] = reader.readInt();
                attr[1] = level;
                return;
            }
        }
    }

    /**
     * Reads a short count and then that many members in one of two layouts. The full layout has
     * office rank, contribution, honor and freeze state. When isDifferent is true, as for the army
     * list, a shorter layout always carries freezeUntil. Both end with a flag byte, and bit 1 or 2
     * of that byte means a VIP level byte follows.
     */
    private static Vector readMemberList(PacketBuffer reader, boolean isDifferent) {
        Vector vect = new Vector();
        short size = reader.readShort();

        Logger.debug(" -fromBytesMemberList() memNum =" + size);
        for (int i = 0; i < size; i++) {
            Player2 player2 = new Player2();
            if (!isDifferent) {
                player2.setId(reader.readInt());
                player2.setName(reader.readString());
                player2.setLevel(reader.readByte());
                player2.setJob(reader.readByte());
                player2.setGrade(reader.readByte());
                player2.setOfficeRank(reader.readByte());
                player2.contribution = reader.readInt();
                player2.honor = reader.readShort();

                boolean condition;
                // A true value sets flag bit 1 on the member and no freeze time follows; false is
                // followed by an int stored in freezeUntil.
                if (condition = reader.readBoolean()) {
                    player2.setFlagBit(1);
                } else {
                    player2.freezeUntil = reader.readInt();
                }
                byte num = reader.readByte();
                if (Logger.hasFlag(1, num) || Logger.hasFlag(2, num)) {
                    player2.setVipLevel(reader.readByte());
                }
            } else {
                player2.setId(reader.readInt());
                player2.setName(reader.readString());
                player2.setLevel(reader.readByte());
                player2.setJob(reader.readByte());
                player2.setGrade(reader.readByte());
                player2.freezeUntil = reader.readInt();

                byte num = reader.readByte();
                if (Logger.hasFlag(1, num) || Logger.hasFlag(2, num)) {
                    player2.setVipLevel(reader.readByte());
                }
            }
            vect.addElement(player2);
        }
        return vect;
    }

    /**
     * Refuses a player who already belongs to this country, matching by id; on success only a
     * waiting message is shown, because the join still needs approval.
     */
    public final boolean applyJoinCountry() {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (this.countryId == GameWorld.currentPlayer.getCountryId()) {
            UiHandler.openWarningDialog("Mi đã là thành viên của quốc gia này!");
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.requestJoinCountry(this.countryId))) {
            return false;
        }
        UiHandler.openWarningDialog("Yêu cầu vào quốc gia thành công, đợi xác nhận!");

        return true;
    }

    /**
     * Only the king of this country may change the rate. The dialog starts from the current rate.
     * The input goes through Logger.parseInt together with the current rate and is narrowed to a
     * short. The local field changes only after the server accepts.
     */
    public final boolean applyTaxRate() {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }

        InputBox dialog;
        PacketBuffer reader;
        if ((reader = InputBox.readInput(dialog = InputBox.taxRateDialog(this.taxRate))) == null) {
            return false;
        }
        short taxRate = (short) Logger.parseInt(reader.readString(), this.taxRate);

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.setTaxRate(this.countryId, taxRate))) {
            return false;
        }
        this.taxRate = taxRate;

        return true;
    }

    /**
     * Same flow as applyTaxRate, with two values read in gold-then-copper order; both local fields
     * change only after the server accepts.
     */
    public final boolean applyEntryTax() {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }

        InputBox dialog;
        PacketBuffer reader;
        if ((reader = InputBox.readInput(dialog = InputBox.entryTaxDialog(this.entryTaxGold, this.entryTaxCopper))) == null) {
            return false;
        }
        int gold = Logger.parseInt(reader.readString(), this.entryTaxGold);
        int copper = Logger.parseInt(reader.readString(), this.entryTaxCopper);

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.setEntryTax(this.countryId, gold, copper))) {
            return false;
        }
        this.entryTaxGold = gold;
        this.entryTaxCopper = copper;

        return true;
    }

    /**
     * kind only picks the dialog title through ItemUtil.renameTitle; the request carries the new
     * name alone, and countryName is updated after the server accepts.
     */
    public final boolean applyName(byte kind) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }

        String summary = ItemUtil.renameTitle(kind);

        PacketBuffer reader;
        if ((reader = InputBox.readInput(InputBox.renameDialog(summary, this.countryName))) == null) {
            return false;
        }
        String name = reader.readString();

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.renameCountry(name))) {
            return false;
        }
        this.countryName = name;
        return true;
    }

    /**
     * Sends the desired recruiting state and copies it into the local field once accepted.
     */
    public final boolean applyRecruit(boolean recruiting) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.setRecruiting(this.countryId, recruiting))) {
            return false;
        }
        this.recruiting = recruiting;

        return true;
    }

    /**
     * Asks for confirmation with the price from defaultLevels, checks the player's funds through
     * GameWorld.mapStats and Entity.checkMoney, then sends the activation. The reply carries a
     * money type byte and the new amount, which are applied to the current player; the passed
     * country, when given, moves to warState 1.
     */
    public static boolean activateCountry(int cityId, Country country) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        short choice;
        if ((choice = UiHandler.selectOption("Kích hoạt quốc gia ",
                TextFormat.format("Sau khi kích hoạt, quốc gia mới có thể chiêu mộ nhiều đồng đội, và xuất hiện trong danh sách quốc gia.\nKích hoạt cần: %U",
                        defaultLevels[1] + Entity.getMoneyName(defaultLevels[0])), 6)) == 20) {
            return false;
        }

        int[] stats;
        int gold = (stats = GameWorld.mapStats(Country.defaultLevels))[0];
        int copper = stats[1];
        int exp = stats[2];

        if (!Entity.checkMoney(gold, copper, exp, false)) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.activateCountry(cityId))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }
        if (country != null) {
            country.warState = 1;
        }

        byte moneyType = reader.readByte();
        int amount = reader.readInt();

        Player3 player;
        if ((player = GameWorld.currentPlayer) != null) {
            player.setMoney(moneyType, amount, null);
        }

        return true;
    }

    /**
     * Returns the new country id. Returns -1 when the lock check or the request fails, or when the
     * reply or the current player is missing. On success the player gets the id, the name and
     * office rank 1; here the money type arrives as a short.
     */
    public static int createCountry(String countryName) {
        if (!SafeLock.verifySafeLock()) {
            return -1;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.createCountry(countryName))) {
            return -1;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return -1;
        }
        Player3 player;
        if ((player = GameWorld.currentPlayer) == null) {
            return -1;
        }

        int id = reader.readInt();
        short moneyType = reader.readShort();
        int amount = reader.readInt();

        player.setCountryId(id);
        player.setCountryName(countryName);
        player.setOfficeRank((byte) 1);

        player.setMoney(moneyType, amount, null);
        return id;
    }

    /**
     * Office ranks 1, 2 and 3 may edit the notice. The input box starts from the current
     * announcement, and the announcement changes locally only after the server accepts.
     */
    public final boolean applyNotice() {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        Entity player;
        byte rank;
        if (!((player = GameWorld.currentPlayer) != null
                && ((rank = player.getOfficeRank()) == 1 || rank == 2 || rank == 3))) {
            UiHandler.openWarningDialog("Chỉ có quốc vương, tể tướng, nguyên soái mới có thể sửa thông báo!");
            return false;
        }

        String title = "Sửa thông báo quốc gia ";
        String content = "Nội dung thông báo";

        PacketBuffer reader;
        if ((reader = InputBox.readInput(InputBox.createInput(23, title, content, this.announcement, 100, 0))) == null) {
            return false;
        }

        String notice = reader.readString();

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.setNotice(notice))) {
            return false;
        }

        this.announcement = notice;
        return true;
    }

    /**
     * Loads data only for a non-negative id, but it creates the mission panel in mode 0 and
     * returns the object whether or not the load ran or succeeded.
     */
    public static Country loadCountry(int cityId) {
        Country country;
        if (!(country = new Country(cityId)).isInvalid()) {
            loadCountryData(country, (byte) 0);
        }
        UiHandler.createMissionPanel(country, (byte) 0);
        return country;
    }

    /**
     * Returns null when loading fails; otherwise it opens the status panel in mode 0.
     * loadCountryQuiet below differs only in using mode 1.
     */
    public static Country loadCountryView(int cityId) {
        Country country = new Country(cityId);

        if (!loadCountryData(country, (byte) 0)) {
            Logger.debug("Country.doViewCountryInfo() flag == false");
            return null;
        }

        UiHandler.createCountryStatus(country, null, (byte) 0);
        return country;
    }

    public static Country loadCountryQuiet(int cityId) {
        Country country = new Country(cityId);

        if (!loadCountryData(country, (byte) 0)) {
            return null;
        }

        UiHandler.createCountryStatus(country, null, (byte) 1);
        return country;
    }

    public static boolean loadCountryInfo(Country country) {
        return loadCountryData(country, (byte) 0);
    }

    /**
     * Once bit 1 is set, later calls return at once. The bit is set after the request with flags
     * 1, whether or not loadCountryData succeeded.
     */
    public static void markLoaded(Country country) {
        if (country.hasFlag(1)) {
            return;
        }

        loadCountryData(country, (byte) 1);
        country.setFlag(true, 1);
    }

    /**
     * The reply starts with two bytes, stored as dailyMissions and dailyLimit, then a count of
     * key/value byte pairs kept as int[2] entries. mainMenu is replaced only when a reply arrives.
     */
    public static void loadMainMenu(Country country) {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.countryMainMenu())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }
        byte value = reader.readByte();
        byte flag = reader.readByte();
        country.dailyMissions = value;
        country.dailyLimit = flag;

        byte size = reader.readByte();
        Logger.debug("Country.getCountryMainMenu() size = " + size);

        country.mainMenu = new Vector();

        for (int i = 0; i < size; i++) {
            byte key = reader.readByte();
            byte val = reader.readByte();
            Logger.debug("Country.getCountryMainMenu() key=" + key + " value=" + val);
            country.mainMenu.addElement(new int[]{key, val});
        }
    }

    /**
     * Reads two mission lists with byte counts through GameItem.readLogged. loadMissions differs
     * by using short counts, GameItem.readFull and a trailing isMyMission flag.
     */
    public static void loadMissionInfo(Country country) {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.countryMissionInfo())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        int i;
        byte size = reader.readByte();
        Logger.debug("Country.getCountryMissionInfo() mission size1=" + size);

        country.missions = new Vector();
        for (i = 0; i < size; i++) {
            country.missions.addElement(GameItem.readLogged(reader));
        }

        byte size2 = reader.readByte();
        Logger.debug("Country.getCountryMissionInfo() mission size2=" + size2);
        country.otherMissions = new Vector();

        for (i = 0; i < size2; i++) {
            country.otherMissions.addElement(GameItem.readLogged(reader));
        }
    }

    /**
     * Sends the country id and the flags byte, then lets readCountryFrom parse whatever grade the
     * server answers with. Returns true once a reply has been parsed, even when its grade matched
     * no branch.
     */
    public static boolean loadCountryData(Country country, byte flags) {
        if (country == null) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.countryInfo(country.countryId, flags))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        readCountryFrom(country, reader);
        return true;
    }

    /**
     * Returns false for a null country or a failed request; on success both mission lists are
     * replaced, and isMyMission is set from the trailing boolean.
     */
    public static boolean loadMissions(Country country) {
        if (country == null) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.countryMissions())) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }
        short size;
        int i;
        size = reader.readShort();
        country.missions = new Vector();
        for (i = 0; i < size; i++) {
            country.missions.addElement(GameItem.readFull(reader));
        }

        short size2 = reader.readShort();
        country.otherMissions = new Vector();
        for (i = 0; i < size2; i++) {
            country.otherMissions.addElement(GameItem.readFull(reader));
        }

        boolean flag = reader.readBoolean();
        country.isMyMission = flag;

        Logger.debug("Country.fromBytes() mission size=" + size + " size2=" + size2 +
                " isMyMission=" + flag);
        return true;
    }

    /**
     * Ranks 1 and 2 of this country may build or upgrade. After confirmation and acceptance, the
     * cost of the current step is taken from the local treasury. The reply then brings the free
     * build points, the cost block for the next level and the daily limit.
     */
    public final boolean upgradeBuilding(int index) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isGeneral(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không có quyển tạo hoặc thăng cấp kiến trúc ");
            return false;
        }

        int kind = getAttrValue(index, 0);
        int level = getAttrValue(index, 1);

        String content = buildingInfo(index, true);
        String title = buildUpgradeText(kind, level);
        short choice;
        if ((choice = UiHandler.selectOption(title, content, 6)) == 20) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.upgradeBuilding(kind))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        // Subtracting must come before readBuildingAttr below, which overwrites fields 2 to 9 with
        // the next step's costs. Gold 1000 with attr[2] of 300 leaves 700. Field 8 is a level
        // requirement, not a cost, so it is not subtracted.
        int[] attr;
        if ((attr = getAttr(index)) == null) {
            Logger.error("Country.updateBuildingUpgadeCost() attr is null!!!!!!!!!!!");
        } else {
            this.gold -= attr[2];

            this.copper -= attr[3];
            this.wood -= attr[4];
            this.stone -= attr[5];
            this.iron -= attr[6];
            this.freeLand -= attr[7];
            this.prestige -= attr[9];
        }

        this.freeBuildPoints = reader.readShort();

        // The record's level becomes the level read before the request plus one.
        readBuildingAttr(this, kind, level + 1, reader);

        this.dailyLimit = reader.readByte();

        Entity build;
        if ((build = GameWorld.findGuide(kind, false)) != null) {
            build.setFlag(false, 4096);
        }

        return true;
    }

    /**
     * Only the king may remove a building, and only when isCapitalTier allows it. The reply sets
     * free land and build points, then a cost block stored with level 0, so the record shows as
     * unbuilt afterwards.
     */
    public final boolean demolishBuilding(int index) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKing(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không có quyền gỡ bỏ kiến trúc ");
            return false;
        }

        int kind = getAttrValue(index, 0);
        int level = getAttrValue(index, 1);

        if (!isCapitalTier(kind, level)) {
            UiHandler.openWarningDialog("Kiến trúc này không thể gỡ bỏ!");
            return false;
        }

        String title = "Gỡ kiến trúc";
        String buildingText = buildingText(kind, level);
        String content = TextFormat
                .format("Mi đồng ý gỡ %U không?", RichText.wrapWithColor(buildingText, 16711680));
        short choice;
        if ((choice = UiHandler.selectOption(title, content, 6)) == 20) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.demolishBuilding(kind))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        this.freeLand = reader.readInt();
        this.freeBuildPoints = reader.readShort();

        readBuildingAttr(this, kind, 0, reader);

        Entity build;
        if ((build = GameWorld.findGuide(kind, false)) != null) {
            build.setFlag(false, 4096);
        }

        return true;
    }

    /**
     * The byte argument selects the order: 2 prestige, 4 populace, 5 free land, 6 army by 5%, 7
     * army paid with land; other values keep the generic prompt. After acceptance, the reply
     * either carries a full core block or, when its flag is false, only one command book is
     * subtracted locally.
     */
    public final boolean useOrder(byte contribution) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }

        String title = "Dùng Chỉ Lệnh Thư";
        String content = "Dùng tính năng này cần tiêu hao 1 Chỉ Lệnh Thư, có đồng ý không? ";

        if (contribution == 2) {
            title = "Tăng độ phồn vinh";
            // The bonus percent is 90 minus ten per scale step, never below 10: scale 3 gives 60,
            // so a citizenCap of 1000 shows 600; scale 8 and above give 10.
            content = TextFormat.format(
                    "Hiện quốc gia là cấp (%U) cần %U độ phồn vinh để thăng cấp.Dùng chỉ lệnh đặc biệt này có thể nhận thêm %U độ phồn vinh. Lượt lấy chỉ lệnh này sẽ giảm dần khi cấp quốc gia tăng. Hãy chú ý: Quốc gia thăng cấp sẽ trừ độ phồn vinh về 0. Vì thế nhận độ phồn vinh vượt quá đẳng cấp yêu cầu sẽ lãng phí. Dùng chức năng này tiêu hao 1 Chỉ Lệnh Thư, có đồng ý không?",
                    new String[]{"" + (this.scale + 1), "" + this.citizenCap,
                            "" + (
                            this.citizenCap * ((90 - (this.scale * 10) <= 10) ? 10
                                    : (90 - (this.scale * 10))) / 100)});
        } else if (contribution == 4) {
            // cityLevel comes from the first kind-3 building; the bonus grows by 50 per level
            // above 1, so level 3 shows 400.
            int cityLevel = findTypeValue(3, 1);
            title = "Tăng số dân chúng";
            content = TextFormat.format(
                    "Hiện tại cấp nhà dân là %U, dân chúng tối đa là %U.Hiện tại dùng chỉ lệnh này sẽ nhận được %U số dân chúng. Lượng nhân được của chỉ lệnh này sẽ tăng hiệu ứng theo cấp quốc gia. Chú ý: Tổng số dân chúng không thể vượt quá giới hạn. Số dân chúng vượt mức tối đa sẽ bị lãng phí. Dùng chức năng này sẽ tiêu hao 1 Chỉ Lệnh Thư. Đồng ý không?",
                    new String[]{"" + cityLevel, "" + this.citizens, "" + (300 + (cityLevel - 1) * 50)});
        } else if (contribution == 5) {
            title = "Tăng đất trống";
            // The level shown is scale plus one, and the free land bonus is 300 plus 50 per scale
            // step, so scale 2 shows 400.
            content = TextFormat.format(
                    "Hiện quốc gia đạt cấp %U, hiện dùng chỉ lệnh này có thể nhận %U đất trống.Lượng nhận được của chỉ lệnh này sẽ tăng theo cấp quốc gia. Dùng chức năng này sẽ tiêu hao 1 Chỉ Lệnh Thư. Đồng ý không?",
                    new String[]{"" + (this.scale + 1), "" + (300 + this.scale * 50)});
        } else if (contribution == 6) {
            title = "Tăng quân lực";
            content = "Dùng Chỉ Lệnh Thư, tăng quân lực 5% mức tối đa. Đồng ý không?";
        } else if (contribution == 7) {
            title = "Tăng quân lực (Tiêu hao đất)";
            content = "Tiêu hao 50% đất, tăng quân lực. Vượt quá giới hạn sẽ lãng phí.";
        }
        short choice;
        if ((choice = UiHandler.selectOption(title, content, 3)) == 20) {
            return false;
        }

        // The land-consuming order needs the player to type ok, compared after trim and lowercase,
        // so " OK " passes; a closed dialog or any other text cancels.
        if (contribution == 7) {
            InputBox dialog;
            InputBox.setHint(dialog = InputBox.createInput(62, Strings.get(15), "Hãy nhập ok xác nhận: ", "", 6, 0),
                    "Sau khi nhập chính xác, tiêu hao 50% đất, tăng điểm quân lực. Vượt định mức tối đa sẽ lãng phí.");
            PacketBuffer reader;
            String text;
            if ((reader = InputBox.readInput(dialog)) == null
                    || !(text = reader.readString()).trim().toLowerCase().equals("ok")) {
                return false;
            }
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.useOrder(contribution))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        boolean flag;
        if (flag = reader.readBoolean()) {
            readCountryCore(this, reader);
        } else {
            this.commandBooks--;
        }

        // The order number is reused as a zero-based itemCounts row, so order 4 updates row 3;
        // rows the reply never filled are left alone.
        contribution = (byte) (contribution - 1);
        if (this.itemCounts != null && this.itemCounts[contribution][1] != null) {
            this.itemCounts[contribution][0] = new Boolean(true);
            this.itemCounts[contribution][1] = new Integer(
                    ((Integer) this.itemCounts[contribution][1]).intValue() - 1);
        }

        UiHandler.openWarningDialog("Dùng Chỉ Lệnh Thư thành công!");
        return true;
    }

    /**
     * Counts who must pay, asks for confirmation of the total fee when there is one, then sends
     * the entry request. The reply byte decides the outcome: a negative value shows server text; 1
     * means the tax changed, so the new rates are stored and shown; any other value is followed by
     * the player's new money before MsgHandler.applyEnterCountry handles the rest.
     */
    public static boolean joinCountryWithFee(Country country, UiHandler handler) {
        if (country == null) {
            return false;
        }

        // Counts the current player and team members who are not yet members of this country
        int partySize = 0;
        Entity currentPlayer;
        if ((currentPlayer = GameWorld.currentPlayer) != null) {
            if (!country.isMember(currentPlayer)) {
                partySize++;
            }

            Vector party;
            if ((party = currentPlayer.getTeamMembers()) != null && party.size() > 0) {
                for (int i = party.size() - 1; i >= 0; i--) {
                    Entity member;
                    // Team members in state 5 are not counted.
                    if ((member = (Entity) party.elementAt(i)) != null && member.getState() != 5
                            && !country.isMember(member)) {
                        partySize++;
                    }
                }
            }
        }

        // With nobody to pay, or with both taxes at 0, the request goes out without a prompt.
        if (partySize > 0 && (country.entryTaxGold > 0 || country.entryTaxCopper > 0)) {
            if (!SafeLock.verifySafeLock()) {
                return false;
            }

            String partyMsg;
            // The single-player wording is used only when the count is 1 and the player has no
            // team; otherwise the fee covers every counted member.
            if (partySize == 1 && !GameWorld.currentPlayer.isInTeam()) {
                partyMsg = "Vào quốc gia này cần nộp phí\n";
            } else {
                partyMsg = "Đội ngũ vào quốc gia, đội trưởng cần giúp /c00ff00mọi đội viên/p nộp phí nhập cảnh\n";
            }

            short choice;

            // Each total is the per-head rate times the count, so 2 people at a gold rate of 50
            // show 100; a tax of 0 drops its line.
            if ((choice = UiHandler.selectOption("Phí vào",
                    TextFormat.format("%U có đồng ý không?\n" +
                            "/cFFFF00(Viện quân vào nước đồng minh không cần nộp phí nhập cảnh)/p",
                            partyMsg + RichText.wrapWithColor(
                                    (country.entryTaxGold > 0) ? ("KNB" + (country.entryTaxGold * partySize) + "\n") : "",
                                    16776960) +
                                    RichText.wrapWithColor(
                                            (country.entryTaxCopper > 0) ? ("Bạc" + (country.entryTaxCopper * partySize) + "\n") : "",
                                            12867346))
                    , 3)) == 20) {
                return false;
            }

        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.enterCountry(country.countryId, 64, country.entryTaxGold, country.entryTaxCopper), 90, 180)) {
            return false;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        byte b1;
        if ((b1 = reader.readByte()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return false;
        }

        // The join fails here: the changed rates are stored and shown, and the handler, when
        // given, is notified with 118.
        if (b1 == 1) {
            country.entryTaxGold = reader.readInt();
            country.entryTaxCopper = reader.readInt();

            UiHandler.openWarningDialog(TextFormat.format("Thế suất của quốc gia này đã sửa thành <%U> hãy xác nhận lại!",
                    Entity.getMoneyName(11) + country.entryTaxGold + "," + Entity
                            .getMoneyName(13) + country.entryTaxCopper));

            if (handler != null) {
                handler.notifyHandler(118);
            }
            return false;
        }

        Player3 player;
        (player = GameWorld.currentPlayer).money1 = reader.readInt();
        player.money3 = reader.readInt();
        MsgHandler.applyEnterCountry(reader);

        return true;
    }

    /**
     * Confirms using the country's name, sends the leave request, then clears the player's country
     * state and closes the country windows before reporting.
     */
    public static boolean abandonCountry(Country country) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        Entity player;
        if ((player = GameWorld.currentPlayer) == null) {
            return false;
        }

        String countryName = country.countryName;

        short choice;
        if ((choice = UiHandler.selectOption("Rời quốc gia",
                TextFormat.format("Mi đồng ý rời quốc gia %U không?\n", countryName), 3)) ==
                20) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.leaveCountry())) {
            return false;
        }
        player.leaveCountry();

        UiHandler.closeCountryWindows();
        UiHandler.openWarningDialog(
                TextFormat.format("Mi đã rời quốc gia <%U> thành công", RichText.wrapWithColor(countryName, 16776960)));

        return true;
    }

    /**
     * Picks the army member request when mode is 3, and otherwise the ordinary member list with
     * subMode and mode. A negative count shows server text and returns an empty list with total 0;
     * otherwise the count is the total for paging, and the rows come from readMemberList.
     */
    public static Object[] fetchMembers(Country country, int index, int limit) {
        if (country == null) {
            Logger.error("Country.doCountryMemberList() country == null????");
            return null;
        }

        PacketBuffer request;

        boolean warMode;
        if (!(warMode = (country.mode == 3))) {
            request = MsgHandler.memberList(country.countryId, country.subMode, (short) index, limit, country.mode);
        } else {
            request = MsgHandler.armyMemberList((short) index, limit);
        }

        if (!MsgHandler.sendAndWait(request)) {
            return null;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }

        int count = reader.readInt();
        Logger.debug(new StringBuffer().append("Country.doCountryMemberList() result=").append(count).toString());
        if (count < 0) {
            UiHandler.openInfoDialog(reader.readString());

            country.memberList = new Vector();
            return new Object[]{country.memberList, new Integer(0)};
        }

        int size = count;

        Logger.debug("doCountryMemberList() allsize =" + size);
        country.memberList = readMemberList(reader, warMode);
        // The no-match warning is skipped in army mode.
        if ((country.memberList == null || country.memberList.size() <= 0) && !warMode) {
            UiHandler.openWarningDialog("Không có thành viên phù hợp điều kiện!");
        }

        return new Object[]{country.memberList, new Integer(size)};
    }

    /**
     * A member already marked with flag 64 is ignored and false is returned. Ranks 1 to 4 may
     * answer; after acceptance the member is marked with 64 so it cannot be handled twice, and the
     * handler, which must not be null, is notified with 50.
     */
    public static boolean handleMemberRequest(UiHandler handler, Country country, Player2 member,
                                              boolean join) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }
        if (member != null && !member.hasFlag(64)) {
            if (!isOfficerRank(GameWorld.currentPlayer)) {
                UiHandler.openWarningDialog("Chỉ có Tướng quân hoặc trên tướng quân mới có thể xử lý tính năng yêu cầu ");
                return false;
            }

            PacketBuffer request;
            if (!MsgHandler.sendAndWait(request = MsgHandler.handleJoinRequest(member.getId(), join))) {
                return false;
            }
            PacketBuffer reader;
            if ((reader = MsgHandler.getResponse()) == null) {
                return false;
            }

            String action = Strings.get(66);

            if (join) {
                action = "Đồng ý";
            }

            UiHandler.openDialog("Xử lý yêu cầu",
                    TextFormat.format("Mi đã thành công %U yêu cầu của người chơi %U!", new String[]{action, member.getName()}));
            member.setFlag(true, 64);
            handler.notifyHandler(50);
            return true;
        }

        return false;
    }

    /**
     * Id -1 answers every pending request at once. No reply body is read, and the page is reloaded
     * instead of single entries being marked; handler must not be null.
     */
    public static boolean handleAllRequests(UiHandler handler, Country country, boolean join) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isOfficerRank(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Chỉ có Tướng quân hoặc trên tướng quân mới có thể xử lý tính năng yêu cầu ");
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.handleJoinRequest(-1, join))) {
            return false;
        }
        String action = Strings.get(66);

        if (join) {
            action = "Đồng ý";
        }

        UiHandler.openDialog("Xử lý mọi yêu cầu",
                TextFormat.format("Mi đã thành công %U mọi yêu cầu của người chơi!", action));
        handler.getPagedList().reloadPage();
        return true;
    }

    /**
     * Flag 64 marks a kicked entity, and one already marked is ignored; no office rank is checked
     * here. After acceptance the paged list's item count drops by one, so its total matches the
     * shortened list.
     */
    public static boolean kickFromCountry(UiHandler handler, Entity player) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (player != null && !player.hasFlag(64)) {
            short choice;
            if ((choice = UiHandler.selectOption("Đá thành viên",
                    TextFormat.format("Mi đồng ý đá thành viên %U không?\n", player.getName()),
                    3)) == 20) {
                return false;
            }

            PacketBuffer request;
            if (!MsgHandler.sendAndWait(request = MsgHandler.kickMember(player.getId()))) {
                return false;
            }
            PacketBuffer reader;
            if ((reader = MsgHandler.getResponse()) == null) {
                return false;
            }
            UiHandler.openDialog("Đá thành viên",
                    TextFormat.format("Mi đã thành công kích người chơi %U khỏi quốc gia!",
                            player.getName()));
            player.setFlag(true, 64);

            if (handler != null) {
                handler.notifyHandler(50);
                PagedList pagedList;
                if ((pagedList = handler.getPagedList()) != null) {
                    pagedList.setItemCount(pagedList.getItemCount() - 1);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Reads an int total for paging and a short row count. Each row holds the id, the name, the
     * gold and copper entry taxes, a scale or countryRank byte depending on listMode, and a
     * requestable flag. A summary string follows the rows, and both summary and countryList are
     * replaced.
     */
    public static Object[] fetchCountryList(Country country, int index, int limit) {
        if (country == null) {
            return null;
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.countryList(country.listMode, (short) index, limit))) {
            return null;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }
        reader.rewind();

        int size = reader.readInt();
        Logger.debug("doCountryList() allsize =" + size);

        short size2 = reader.readShort();
        Logger.debug("doCountryList() countryNum =" + size2);

        Vector list = new Vector();
        for (int i = 0; i < size2; i++) {
            Country c;
            (c = new Country(-1)).countryId = reader.readInt();
            c.countryName = reader.readString();

            c.entryTaxGold = reader.readInt();

            c.entryTaxCopper = reader.readInt();

            if (country.listMode <= 0) {
                c.scale = reader.readByte();
            } else {
                c.countryRank = reader.readByte();
            }
            c.requestable = reader.readBoolean();
            list.addElement(c);
        }
        country.summary = reader.readString();
        country.countryList = list;

        return new Object[]{list, new Integer(size)};
    }

    /**
     * An index of 0 or less returns the one-based level, so scale 2 gives 3; a positive index
     * returns countryRank.
     */
    public final byte getRank(int index) {
        if (index <= 0) {
            return (byte) (this.scale + 1);
        }
        return this.countryRank;
    }

    /**
     * With storageSize 5, indexes 0 to 4 pass and 5 fails; -1 accepts every index, negative ones
     * included.
     */
    public final boolean canStore(int index) {
        if (this.storageSize == -1) {
            return true;
        }
        if (index >= 0 && index <= this.storageSize - 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for an index outside storage.
     */
    public final GameItem getStorageItem(int index) {
        GameItem item;
        if (Logger.isOutOfRange(index, this.storage)) {
            item = null;
        } else {
            item = (GameItem) this.storage.elementAt(index);
        }
        return item;
    }

    /**
     * Drops the first element equal to item; returns true whenever storage exists, even if the
     * item was not in it.
     */
    private boolean removeStorageItem(GameItem item) {
        if (this.storage != null) {
            this.storage.removeElement(item);
            return true;
        }
        return false;
    }

    /**
     * Bit 32 records which list was loaded before the reply is parsed; exchangeItem reads it to
     * pick the request variant and to decide on local removal. storage is replaced by the items
     * the reply lists.
     */
    public final boolean loadStorage(boolean extract) {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.storageList(extract))) {
            return false;
        }
        int len;
        int i;
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }
        setFlag(extract, 32);

        this.storageSize = reader.readByte();
        this.storage = new Vector();

        len = reader.readShort();
        for (i = 0; i < len; i++) {
            this.storage.addElement(BonusItem.readCountryItem(reader));
        }
        Logger.debug("Country.doCountryStorageList() numStore=" + this.storageSize + " size=" + len);
        return true;
    }

    /**
     * The amount dialog returns a count and a contribution price, and a count above the item's
     * slot value is refused. After acceptance the bag loses that many. A BonusItem copy carrying
     * the server serial, the count and the price is added to storage, with the price appended to
     * its info.
     */
    public static boolean storeItemToCountry(Country country, Player3 player, GameItem localItem) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (country != null && player != null && player.bag != null && localItem != null) {
            InputBox dialog;
            PacketBuffer reader;
            if ((reader = InputBox.readInput(dialog = InputBox.amountDialog(localItem.slot))) == null) {
                return false;
            }

            int sellCount = reader.readInt();
            int gold = reader.readInt();

            if (sellCount > localItem.slot) {
                UiHandler.openWarningDialog("Số lượng nhập lớn hơn số lương vật phẩm!");
                return false;
            }

            PacketBuffer request;
            if (!MsgHandler.sendAndWait(request = MsgHandler.storeItem(localItem.subType, sellCount, localItem.itemId, gold))) {
                return false;
            }

            PacketBuffer reader2;
            if ((reader2 = MsgHandler.getResponse()) == null) {
                return false;
            }
            long id = reader2.readLong();
            String description = reader2.readString();

            player.bag.reduceItemCount(localItem.subType, sellCount);

            BonusItem newShopItem = new BonusItem();
            localItem.copyTo(newShopItem);

            // grade is set again after copyTo, so the new item carries the source item's grade.
            newShopItem.grade = localItem.grade;

            newShopItem.slot = (short) sellCount;
            newShopItem.serial = id;
            newShopItem.contribution = gold;

            if (!Logger.isEmpty(description)) {
                newShopItem.setInfo(description);
            }

            newShopItem.setInfo(newShopItem.getInfo() + TextFormat
                    .format("(Độ Cống Hiến %U)", "" + gold));

            country.storage.addElement(newShopItem);
            return true;
        }

        return false;
    }

    /**
     * Only BonusItem entries can be exchanged. The confirmation shows the needed and held
     * contribution before the shortfall check, so the player may confirm and still be refused.
     * With bit 32 set, the item stays in local storage.
     */
    public static boolean exchangeItem(Country country, GameItem slotItem) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (country != null && slotItem != null) {
            if (!(slotItem instanceof BonusItem)) {
                return false;
            }

            Player3 player;
            if ((player = GameWorld.currentPlayer) == null) {
                return false;
            }

            int need = ((BonusItem) slotItem).contribution;
            int have = player.contribution;

            short choice;
            String content = TextFormat.format(
                    "Độ cống hiến vật phẩm này cần là %U\nĐộ cống hiến hiện ta mi có là %U\n, có tiếp tục đổi không? ",
                    new String[]{"" + need, "" + have});

            if ((choice = UiHandler.selectOption("Vật phẩm đổi", content, 3)) == 20) {
                return false;
            }

            if (have < need) {
                UiHandler.openWarningDialog(TextFormat.format("Độ Cống Hiến không đủ, cần %U độ Cống Hiến!", "" + need));
                return false;
            }

            PacketBuffer request;
            boolean cond = country.hasFlag(32);

            if (!MsgHandler.sendAndWait(request = MsgHandler.exchangeStorageItem(cond, ((BonusItem) slotItem).serial))) {
                return false;
            }
            PacketBuffer reader;
            if ((reader = MsgHandler.getResponse()) == null) {
                return false;
            }

            if (!cond) {
                country.removeStorageItem(slotItem);
            }
            return true;
        }

        return false;
    }

    /**
     * Sends the item's serial and removes the item from local storage after acceptance; no reply
     * body is read.
     */
    public static boolean withdrawItem(Country country, GameItem localItem) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (country != null && localItem != null) {
            if (!(localItem instanceof BonusItem)) {
                return false;
            }

            PacketBuffer request;
            if (!MsgHandler.sendAndWait(
                    request = MsgHandler.withdrawStorageItem(((BonusItem) localItem).serial))) {
                return false;
            }

            country.removeStorageItem(localItem);
            return true;
        }

        return false;
    }

    /**
     * Offers every rank from one below the current player's rank down to 4, so a player at rank 2
     * sees 3 and 4; a player at rank 4 or a higher number gets no offers and a warning. Dismissal,
     * value 100, is added unless the target holds rank 5, 7, 10 or 11, and a cancel entry carries
     * -1. The menu uses action 23 with the target attached.
     */
    public static void showAppointMenu(UiHandler handler, Entity player) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (player == null) {
            return;
        }

        Vector values = new Vector();
        Vector labels = new Vector();

        for (int j = GameWorld.currentPlayer.getOfficeRank() + 1; j <= 4; j++) {
            Logger.addMenuItem(labels, ItemUtil.getOfficialRankName((byte) j), values, j);
        }

        if (labels.isEmpty()) {
            UiHandler.openWarningDialog("Không có chức vị nào có thể bổ nhiệm và bãi miễn");
            return;
        }

        if (player.getOfficeRank() != 5 && player.getOfficeRank() != 10 && player.getOfficeRank() != 11
                && player.getOfficeRank() != 7) {
            Logger.addMenuItem(labels, "Bãi miễn", values, 100);
        }
        Logger.addMenuItem(labels, Strings.get(4), values, -1);

        UiHandler menu;
        PagedList.create(menu = UiHandler.createMenuWithDefault(Logger.toStringArray(labels), values, -1, UIAction.getInstance(),
                (short) 23, handler)).setPageRenderer(player);
    }

    /**
     * Value 100 means dismissal and is sent as -1. The reply carries the target's new rank, and
     * the handler, when given, is notified with 50.
     */
    public static void appointMember(UiHandler handler, Entity player,
                                     int num) {
        if (player == null) {
            return;
        }

        String content = TextFormat.format("Mi đồng ý bổ nhiệm %U làm %U không?",
                new String[]{player.getName(), ItemUtil.getOfficialRankName((byte) num)});

        if (num == 100) {
            num = -1;
            content = TextFormat.format("Mi đồng ý bãi miễn %U không?", player.getName());
        }

        short choice;
        if ((choice = UiHandler.selectOption(Strings.get(198), content, 3)) == 20) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.appointOffice(player.getId(), num))) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }
        player.setOfficeRank(reader.readByte());
        if (handler != null) {
            handler.notifyHandler(50);
        }
    }

    /**
     * Requires a confirmation and then typing ok before the abdication request goes out. The
     * target becomes rank 1, and the local player takes the rank the reply sends. The country held
     * by the handler's paged list then records the target as king, with the reply's kingRank.
     */
    public static void yieldThrone(UiHandler handler, Entity player) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (player == null) {
            return;
        }

        String title = "Quốc vương nhường ngôi";
        String content;

        short choice;
        if ((choice = UiHandler.selectOption(title, content =
                TextFormat.format("Mi đồng ý nhường vị trí cho %U không?", player.getName()), 6)) == 20) {
            return;
        }

        InputBox dialog;
        InputBox.setHint(dialog = InputBox.createInput(61, Strings.get(15), "Hãy nhập ok xác nhận: ", "", 6, 0),
                "Sau khi nhập đúng, sẽ nhường chức quốc vương.");

        PacketBuffer reader;
        String text;
        if ((reader = InputBox.readInput(dialog)) == null
                || !(text = reader.readString()).trim().toLowerCase().equals("ok")) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.abdicate(player.getId()))) {
            return;
        }
        PacketBuffer reader2;
        if ((reader2 = MsgHandler.getResponse()) == null) {
            return;
        }
        player.setOfficeRank((byte) 1);

        Entity localPlayer = GameWorld.currentPlayer;
        byte rank = reader2.readByte();
        if (localPlayer != null) {
            Logger.debug("UIHandler.doCountryBecomeKing() rank = " + rank);
            localPlayer.setOfficeRank(rank);
        }

        byte kingRank = reader2.readByte();
        if (handler != null) {
            PagedList pagedList;
            if ((pagedList = handler.getPagedList()) != null) {
                Country country;
                if ((country = pagedList.getPageSorter()) != null) {
                    country.kingRank = kingRank;

                    country.kingName = player.getName();
                }

                pagedList.setFlag(false, 1);
            }

            handler.notifyHandler(50);
        }
    }

    /**
     * missionList is replaced before the request, so a failed request leaves it empty. Each record
     * holds a published flag stored as bit 1, two bytes for right and kind, and a Mission built
     * from raw bytes. The snapshot taken at the end is what missionsChanged compares against.
     */
    public final void loadMissionList(int cityId) {
        this.missionList = new Vector();

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.countryMissionList(cityId))) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        byte count = reader.readByte();

        Logger.debug("Country.doCountryMissionList() mission public size = " + count);
        for (int i = 0; i < count; i++) {
            Vector vector = this.missionList;
            GameItem item2;
            (item2 = new GameItem()).setFlag(reader.readBoolean(), 1);

            item2.right = reader.readByte();
            item2.kind = reader.readByte();
            item2.setOwner(Mission.fromBytes(reader.readBytes()));
            vector.addElement(item2);
        }

        this.dailyMissions = reader.readByte();
        this.dailyLimit = reader.readByte();
        snapshotMissions();
    }

    /**
     * missionList is replaced only when a reply arrives.
     */
    public final void loadPublicMissions() {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.publicMissions())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        Vector list = new Vector();

        byte count = reader.readByte();
        for (int i = 0; i < count; i++) {
            list.addElement(GameItem.readShortList(reader));
        }

        this.missionList = list;
    }

    /**
     * Ranks 1 and 2 may publish. The published ids are gathered before the request and bit 2048 is
     * set; after acceptance the snapshot is refreshed, so missionsChanged compares against the
     * state that was sent.
     */
    public static boolean assignMission(int missionId, Country country) {
        if (!country.isTopGeneral(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không có quyền thông báo nhiệm vụ");
            return false;
        }

        Vector targetIds = country.collectMissionIds();
        country.setFlag(true, 2048);

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.publishMissions(missionId, targetIds))) {
            return false;
        }

        country.snapshotMissions();
        UiHandler.openWarningDialog("Thao tác nhiệm vụ thành công");

        return true;
    }

    /**
     * Bit 1024 is set before the request, so only the first call after resetMissionBoard asks for
     * a reload, even if that call fails. A negative total shows server text. When its flag is
     * true, the secondary list replaces memberMap keyed by entity id; otherwise the old map stays.
     */
    public static Object[] loadMissionBoard(int page, int category, int pageSize, Country country) {
        if (country == null) {
            return null;
        }

        boolean reload = false;
        if (!country.hasFlag(1024)) {
            reload = true;
            country.setFlag(true, 1024);
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.missionBoard(page, category, pageSize, reload))) {
            return null;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }

        int total;
        if ((total = reader.readInt()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return null;
        }

        Logger.debug("");

        short entryCount = reader.readShort();
        Vector entryList = new Vector();
        for (int row = 0; row < entryCount; row++) {
            entryList.addElement(Player2.readPlayer(reader));
        }

        boolean hasSecondary;
        if ((hasSecondary = reader.readBoolean())) {
            byte secondaryCount = reader.readByte();
            country.memberMap = new Hashtable();
            for (int row = 0; row < secondaryCount; row++) {
                Entity entity;
                if ((entity = Player2.readPlayer(reader)) != null) {
                    country.memberMap.put(new Integer(entity.getId()), entity);
                }
            }
        }

        return new Object[]{entryList, new Integer(total)};
    }

    /**
     * Compares the ids of the stored entities rather than looking up a key, so the answer depends
     * only on entity ids.
     */
    public final boolean containsMember(Entity member) {
        if (member == null) {
            return false;
        }

        if (this.memberMap == null) {
            return false;
        }

        Enumeration keys = this.memberMap.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            Entity entry;
            if ((entry = (Entity) this.memberMap.get(key)) != null &&
                    entry.getId() == member.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ranks 1 to 4 may entrust. The ids of every entity in memberMap are sent, so an empty map
     * sends an empty list; a null map returns false without a request.
     */
    public static boolean entrustMember(int missionId, Country country) {
        if (country == null) {
            return false;
        }

        if (!country.isHighOfficer(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không có quyền ủy thác thành viên ");
            return false;
        }

        if (country.memberMap == null) {
            return false;
        }

        Vector memberIds = new Vector();
        Enumeration keys = country.memberMap.keys();

        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            Entity entry;
            if ((entry = (Entity) country.memberMap.get(key)) != null) {
                memberIds.addElement(new Integer(entry.getId()));
            }
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.entrustMission(missionId, memberIds))) {
            return false;
        }

        UiHandler.openWarningDialog("Nhiệm vụ ủy thác thành công!");
        return true;
    }

    /**
     * Debug text with Chinese labels; the race line always uses index 0.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("国家名:" + this.countryName + "(" + this.countryId + ")" + "\n");
        sb.append("创建种族:" + ItemUtil.getRaceName(0) + "\n");
        sb.append("状态:" + this.warState + "\n");
        sb.append("规模:" + this.scale + "\n");
        sb.append("繁荣度:" + this.prestige + "\n");
        sb.append("军力值:" + this.armyPower + "\n");
        sb.append("民众数量:" + this.populace + "\n");
        sb.append("国家成员上限:" + this.memberCap + "\n");
        sb.append("国家成员数量:" + this.memberCount + "\n");
        sb.append("空余土地:" + this.freeLand + "\n");
        sb.append("空余建筑点:" + this.freeBuildPoints + "\n");
        sb.append("指令书:" + this.commandBooks + "\n");
        sb.append("招募:" + ((this.recruiting) ? "是" : "否") + "\n");
        sb.append("国库黄金:" + this.gold + "\n");
        sb.append("国库铜币:" + this.copper + "\n");
        sb.append("木材:" + this.wood + "\n");
        sb.append("石矿:" + this.stone + "\n");
        sb.append("铁矿:" + this.iron + "\n");
        sb.append("税率:" + this.taxRate + "\n");
        sb.append("入境税:" + this.entryTaxGold + "金  " + this.entryTaxCopper + "铜" + "\n");
        return sb.toString();
    }

    /**
     * Matches on country id alone, with no rank check; null gives false.
     */
    public final boolean isMember(Entity player) {
        if (player == null) {
            return false;
        }

        if (this.countryId == player.getCountryId()) {
            return true;
        }
        return false;
    }

    /**
     * Ranks 1 to 4 pass without any country check, unlike isHighOfficer, which also requires
     * membership.
     */
    private static boolean isOfficerRank(Player3 player) {
        if (player == null) {
            return false;
        }

        byte rank;
        if ((rank = player.getOfficeRank()) != 1 && rank != 2 && rank != 3 && rank != 4) {
            return false;
        }

        return true;
    }

    /**
     * True only for a rank-1 player of this country; isKingOf repeats the same test for any
     * Entity.
     */
    public final boolean isKing(Player3 player) {
        if (player == null) {
            return false;
        }

        if (player.getCountryId() != this.countryId) {
            return false;
        }

        byte rank;
        if ((rank = player.getOfficeRank()) == 1) {
            return true;
        }
        return false;
    }

    /**
     * isGeneral and isTopGeneral both accept ranks 1 and 2 of this country.
     */
    public final boolean isGeneral(Player3 player) {
        if (player == null) {
            return false;
        }

        if (player.getCountryId() != this.countryId) {
            return false;
        }

        byte rank;
        if ((rank = player.getOfficeRank()) != 1 && rank != 2) {
            return false;
        }

        return true;
    }

    public final boolean isTopGeneral(Player3 player) {
        if (player == null) {
            return false;
        }

        if (player.getCountryId() != this.countryId) {
            return false;
        }

        byte rank;
        if ((rank = player.getOfficeRank()) != 1 && rank != 2) {
            return false;
        }

        return true;
    }

    /**
     * Ranks 1 to 4 of this country pass.
     */
    public final boolean isHighOfficer(Player3 player) {
        if (player == null) {
            return false;
        }

        if (player.getCountryId() != this.countryId) {
            return false;
        }

        byte rank;
        if ((rank = player.getOfficeRank()) != 1 && rank != 2 && rank != 3 && rank != 4) {
            return false;
        }

        return true;
    }

    public final boolean isKingOf(Entity player) {
        if (player == null) {
            return false;
        }

        if (player.getCountryId() != this.countryId) {
            return false;
        }

        if (player.getOfficeRank() != 1) {
            return false;
        }

        return true;
    }

    /**
     * Returns -1 without a player or mission. Returns 0 when the player holds a mission that can
     * be submitted (dialog mode 10), and 1 when it is held but not ready (mode 8). Returns 2 when
     * it can be accepted (mode 5 for the main story, 7 otherwise), and 3 after a warning showing
     * the mission's acceptText or a default text.
     */
    public static int handleMissionAction(Mission mission, UiHandler handler) {
        Player3 player;
        if ((player = GameWorld.currentPlayer) == null || mission == null) {
            return -1;
        }

        if (player.findMission(mission.getId()) != null) {
            if (mission.isSubmittable(player)) {
                Npc.showMissionDialog(player, mission, new Npc(), (byte) 10,
                        handler);
                return 0;
            }
            Npc.showMissionDialog(player, mission, new Npc(), (byte) 8,
                    handler);
            return 1;
        }

        if (mission.isAcceptable(player)) {
            int subcommand = 7;
            if (mission.isMainStory()) {
                subcommand = 5;
            }
            Npc.showMissionDialog(player, mission, new Npc(), (byte) subcommand,
                    handler);
            return 2;
        }

        String message;
        UiHandler.openWarningDialog(message = Logger.isEmpty(mission.acceptText) ? "Không đủ điều kiện!" : mission.acceptText);
        return 3;
    }

    /**
     * donationInfo is {type, amount}. Types 1 and 2 check player stats 13 and 11, types 3 to 5
     * count bag items 1000 to 1002, and any other type is refused. A negative value of held minus
     * amount shows the shortfall: 30 held against 50 shows 20.
     */
    public static boolean donateToCountry(Country country, int[] donationInfo) {
        Player3 player;
        if ((player = GameWorld.currentPlayer) == null) {
            return false;
        }

        PlayerBag inventory;
        if ((inventory = player.bag) == null) {
            return false;
        }

        if (donationInfo == null || donationInfo.length != 2) {
            return false;
        }

        int type = donationInfo[0];
        int amount = donationInfo[1];
        int notEnough;

        switch (type) {
            case 1:
                if ((notEnough = player.getStat(13) - amount) < 0) {
                    UiHandler.openWarningDialog(TextFormat.format("Số lượng quyên góp không đủ, thiếu %U",
                            RichText.wrapWithColor((-notEnough) + "Bạc", 16711680)));
                    return false;
                }
                break;
            case 2:
                if ((notEnough = player.getStat(11) - amount) < 0) {
                    UiHandler.openWarningDialog(TextFormat.format("Số lượng quyên góp không đủ, thiếu %U",
                            RichText.wrapWithColor((-notEnough) + "KNB", 16711680)));
                    return false;
                }
                break;
            case 3:
                if ((notEnough = inventory.countItemsById(1000) - amount) < 0) {
                    UiHandler.openWarningDialog(TextFormat.format("Số lượng quyên góp không đủ, thiếu %U",
                            RichText.wrapWithColor((-notEnough) + "Gỗ", 16711680)));
                    return false;
                }
                break;
            case 4:
                if ((notEnough = inventory.countItemsById(1001) - amount) < 0) {
                    UiHandler.openWarningDialog(TextFormat.format("Số lượng quyên góp không đủ, thiếu %U",
                            RichText.wrapWithColor((-notEnough) + "Đá", 16711680)));
                    return false;
                }
                break;
            case 5:
                if ((notEnough = inventory.countItemsById(1002) - amount) < 0) {
                    UiHandler.openWarningDialog(TextFormat.format("Số lượng quyên góp không đủ, thiếu %U",
                            RichText.wrapWithColor((-notEnough) + "Sắt", 16711680)));
                    return false;
                }
                break;
            default:
                UiHandler.openWarningDialog("Dữ liệu quyên góp lỗi");
                return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.donate(type, amount))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        // The reply lists bag slots to shrink; a missing item, an id mismatch or a failed
        // reduction is only logged to MessageManager, and the loop goes on.
        byte count = reader.readByte();
        for (int i = 0; i < count; i++) {
            short slotPos = reader.readShort();
            byte num = reader.readByte();
            int id = reader.readInt();

            Logger.debug("Country.doCountryPeopleDonateAction() slotPos=" + slotPos + " num=" +
                    num + " id=" + id);

            GameItem item;
            if ((item = player.bag.getItem((int) slotPos)) == null) {
                MessageManager.addMessage("Country.doCountryPeopleDonateAction() 删除物品不存在");
            }

            if (item != null && item.itemId != id) {
                MessageManager.addMessage(
                        "Country.doCountryPeopleDonateAction() 删除物品ID不匹配, item.id=" + item.itemId + " id=" +
                                id);
            }
            int resultCode;
            if ((resultCode = player.bag.reduceItemCount(slotPos, (int) num)) != 1) {
                MessageManager.addMessage(
                        "Country.doCountryPeopleDonateAction() 删除物品失败 = " + resultCode);
            }
        }

        // The contribution arrives as a short read as unsigned, so a raw -1 becomes 65535.
        int honor = reader.readShort() & 0xFFFF;
        Logger.debug("Country.Country.doCountryPeopleDonateAction() countryHonor = " + honor);

        // The player's contribution and KNB and silver balances come from the reply; afterwards
        // the country's treasury is raised locally by the donated amount.
        player.contribution = honor;
        int knb = reader.readInt();
        player.setMoney(11, knb, null);
        int silver = reader.readInt();
        player.setMoney(13, silver, null);

        if (country != null) {
            switch (type) {
                case 1:
                    // Type 1 adds to copper. When both sides are positive but the sum wraps below
                    // zero, copper is held at Integer.MAX_VALUE; a result that is still below zero
                    // becomes 0.
                    if (country.copper > 0 && amount > 0 && country.copper + amount < 0) {
                        country.copper = Integer.MAX_VALUE;
                        break;
                    }
                    country.copper += amount;
                    if (country.copper < 0) {
                        country.copper = 0;
                    }
                    break;
                case 2:
                    country.gold += amount;
                    break;

                case 3:
                    country.wood += amount;
                    break;

                case 4:
                    country.stone += amount;
                    break;

                case 5:
                    country.iron += amount;
                    break;

                default:
                    break;
            }
        }
        UiHandler.openWarningDialog(
                TextFormat.format("Chúc mừng mi quyên góp thành công! Độ cống hiến hiện tại là %U",
                        honor + ""));

        return true;
    }

    /**
     * Requires exactly five counts; the request carries kind 3 and resourceCounts[0]. When the
     * reply flag is true, the core block is read into country, which must then not be null.
     */
    public static boolean exchangeResource(Country country, int[] resourceCounts) {
        if (resourceCounts == null || resourceCounts.length != 5) {
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.exchangeResource((byte) 3, resourceCounts[0]))) {
            return false;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return false;
        }

        boolean updated;
        if (updated = reader.readBoolean()) {
            readCountryCore(country, reader);
        }

        UiHandler.openWarningDialog("Chúc mừng mi đổi tư nguyên thành công!");
        return true;
    }

    /**
     * Bit 4096 limits this to one run per object. The five label tables and five value tables are
     * appended in code order, so getStringTable(10301) returns the first and getStringTable(10305)
     * the fifth.
     */
    public final void initCategories() {
        if (hasFlag(4096)) {
            return;
        }
        setFlag(true, 4096);

        this.stringTables.addElement(ItemUtil.labels10301);
        this.stringTables.addElement(ItemUtil.labels10302);
        this.stringTables.addElement(ItemUtil.labels10303);
        this.stringTables.addElement(ItemUtil.labels10304);
        this.stringTables.addElement(ItemUtil.labels10305);

        this.intTables.addElement(ItemUtil.values10301);
        this.intTables.addElement(ItemUtil.values10302);
        this.intTables.addElement(ItemUtil.values10303);
        this.intTables.addElement(ItemUtil.values10304);
        this.intTables.addElement(ItemUtil.values10305);
    }

    /**
     * Reads three groups, each a row count followed by rows of five shorts; columns 1 and 2, and
     * columns 3 and 4, go as pairs to ItemUtil.resourceName for the two names. Each call appends
     * three more groups, while the getters reach only the first three, through codes 10303 to
     * 10305.
     */
    public final void loadResourceData() {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.resourceData())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            byte rows = reader.readByte();
            System.out.print("Country.getLoadResourseData() size=" + (int) rows + ",");

            String[][] destinationData = new String[rows][2];
            int[][] sourceData = new int[rows][5];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < 5; col++) {
                    sourceData[row][col] = reader.readShort();
                    System.out.print(sourceData[row][col] + " ");
                }
                destinationData[row][0] = ItemUtil.resourceName(sourceData[row][1], sourceData[row][2]);
                destinationData[row][1] = ItemUtil.resourceName(sourceData[row][3], sourceData[row][4]);
            }
            System.out.println();

            this.stringTables2.addElement(destinationData);
            this.intTables2.addElement(sourceData);
        }
    }

    /**
     * Code 10301 maps to index 0 and 10305 to index 4; other codes give null.
     */
    public final String[][] getStringTable(int versionCode) {
        int index;
        if (Logger.isOutOfRange(index = versionCode - 10301, this.stringTables)) {
            return null;
        }
        return (String[][]) (String[][]) this.stringTables.elementAt(index);
    }

    public final int[][] getIntTable(int versionCode) {
        int index;
        if (Logger.isOutOfRange(index = versionCode - 10301, this.intTables)) {
            return null;
        }
        return (int[][]) (int[][]) this.intTables.elementAt(index);
    }

    /**
     * Code 10303 maps to index 0 of the second tables and 10305 to index 2.
     */
    public final String[][] getStringTable2(int versionCode) {
        int index;
        if (Logger.isOutOfRange(index = versionCode - 10303, this.stringTables2)) {
            return null;
        }
        return (String[][]) (String[][]) this.stringTables2.elementAt(index);
    }

    public final int[][] getIntTable2(int versionCode) {
        int index;
        if (Logger.isOutOfRange(index = versionCode - 10303, this.intTables2)) {
            return null;
        }
        return (int[][]) (int[][]) this.intTables2.elementAt(index);
    }

    /**
     * Turns the defender's reply code into text; unknown codes use Strings.get(70).
     */
    private static String responseText(int response) {
        String text;
        switch (response) {
            case 0:
                text = "Chưa quyết định chi";
                break;
            case 1:
                text = "Đồng ý chi trả";
                break;
            case 2:
                text = "Từ chối chi trả";
                break;
            default:
                text = Strings.get(70);
                break;
        }
        return text;
    }

    /**
     * Names modes 0 to 3; other values use Strings.get(70).
     */
    public static final String modeText(int mode) {
        String text;

        switch (mode) {
            case 0:
                text = "Bình thường";
                break;
            case 1:
                text = "Bảo vệ";
                break;
            case 2:
                text = "Quốc chiến";
                break;

            case 3:
                text = "Diễn tập";
                break;
            default:
                text = Strings.get(70);
                break;
        }
        return text;
    }

    /**
     * The row list is replaced before the total is checked, so an error leaves it empty. Scores
     * arrive as two ints and show the second over the first, so reading 5 then 12 gives "12 / 5".
     */
    private static Object[] fetchWarTopCountryPlayer(Country country, int size, int page) {
        if (country == null) {
            return null;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.warTopCountryPlayers(size, page))) {
            return null;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }
        country.topCountryPlayers = new Vector();

        int total;
        if ((total = reader.readInt()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return null;
        }

        Player2 player2;
        byte row = reader.readByte();
        Logger.debug("Country.doGetWarTopCountryPlayer() allSize=" + total + " size=" + row);

        for (int i = 0; i < row; i++) {
            (player2 = new Player2()).setId(reader.readInt());
            player2.setName(reader.readString());
            player2.setLevel(reader.readByte());
            player2.setJob(reader.readByte());
            int val3 = reader.readInt();
            int val = reader.readInt();
            player2.scoreText = val + " / " + val3;

            country.topCountryPlayers.addElement(player2);
        }

        return new Object[]{country.topCountryPlayers, new Integer(total)};
    }

    /**
     * Same shape as fetchWarTopCountryPlayer, with a scale byte and two shorts shown in read
     * order, so 3 then 8 give "3 / 8".
     */
    private static Object[] fetchWarTopCountry(Country country, int param1, int param2) {
        if (country == null) {
            return null;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.warTopCountries(param1, param2))) {
            return null;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }
        country.topCountries = new Vector();

        int total;
        if ((total = reader.readInt()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return null;
        }

        Country country1;
        byte row = reader.readByte();
        Logger.debug("Country.doGetWarTopCountry() allSize=" + total + " size=" + row);
        for (int i = 0; i < row; i++) {
            int id = reader.readInt();
            (country1 = new Country(id)).countryName = reader.readString();
            country1.scale = reader.readByte();
            short first = reader.readShort();
            short second = reader.readShort();
            country1.scoreText = first + " / " + second;

            country.topCountries.addElement(country1);
        }

        return new Object[]{country.topCountries, new Integer(total)};
    }

    /**
     * Picks the ranking by the event of the focused widget in window 14001. 14002 reads player
     * rows inline, with short scores shown second over first; 14003 and 14004 go to the
     * country-player and country rankings. No window, no focus or any other event gives null.
     */
    public static Object[] fetchWarTop(UiHandler handler, Country country, int index, int limit) {
        if (handler == null) {
            return null;
        }

        GridWindow window;
        if ((window = handler.getMenuAt(14001)) == null) {
            return null;
        }

        GWidget tabBar;
        if ((tabBar = window.focused) == null) {
            return null;
        }
        switch (tabBar.getEvent()) {
            case 14002: {
                if (country == null) {
                    return null;
                }

                PacketBuffer request;
                if (!MsgHandler.sendAndWait(request = MsgHandler.warTopPlayers(index, limit))) {
                    return null;
                }
                PacketBuffer reader;
                if ((reader = MsgHandler.getResponse()) == null) {
                    return null;
                }

                country.topPlayers = new Vector();

                int total;
                if ((total = reader.readInt()) < 0) {
                    UiHandler.openInfoDialog(reader.readString());
                    return null;
                }

                Player2 player2;
                byte row = reader.readByte();
                Logger.debug("Country.doGetWarTopPlayer() allSize=" + total + " size=" + row);
                for (int i = 0; i < row; i++) {
                    (player2 = new Player2()).setId(reader.readInt());
                    player2.setName(reader.readString());
                    player2.setLevel(reader.readByte());
                    player2.setJob(reader.readByte());
                    short val3 = reader.readShort();
                    short val = reader.readShort();
                    player2.scoreText = val + " / " + val3;

                    country.topPlayers.addElement(player2);
                }

                return new Object[]{country.topPlayers, new Integer(total)};
            }

            case 14003:
                return fetchWarTopCountryPlayer(country, index, limit);

            case 14004:
                return fetchWarTopCountry(country, index, limit);

            default:
                return null;
        }
    }

    /**
     * Prefixes the name with the league member count in brackets, using 0 when unionMembers is
     * null.
     */
    public final String getLabel() {
        int count = 0;
        if (this.unionMembers != null) {
            count = this.unionMembers.size();
        }
        return "【" + count + "】" + this.countryName;
    }

    /**
     * Shows the one-based level through format string 177.
     */
    public final String getDisplayName() {
        return this.countryName + "(" + TextFormat.format(Strings.get(177),
                new StringBuffer().append(this.scale + 1).append("").toString()) + ")";
    }

    /**
     * The pending bit wins over the leader bit, and a country with neither is shown as an ally.
     */
    public final String getDisplayNameWithStatus() {
        String head = this.countryName + "(" +
                TextFormat.format(Strings.get(177),
                        new StringBuffer().append(this.scale + 1).append("").toString());
        String label = hasFlag(4194304) ? "Đang yêu cầu" : (hasFlag(8388608)
                ? "Minh chủ" : "Đồng minh");
        return head + label + ")";
    }

    public final boolean isRequesting() {
        return hasFlag(4194304);
    }

    /**
     * Skipped for ids of 0 or less; success only shows a waiting message.
     */
    public static void requestReinforcement(Country country) {
        if (country == null) {
            return;
        }

        int countryId;
        if ((countryId = country.countryId) <= 0) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.requestReinforcement(countryId))) {
            return;
        }

        UiHandler.openWarningDialog("Yêu cầu viện quân thành công, hãy đợi đối phương xử lý kết quả!");
    }

    /**
     * After acceptance, the first member in sourceCountry's league carrying the leader bit loses
     * it, targetCountry gains it, and the handler is notified with 134.
     */
    public static void transferLeague(Country sourceCountry, Country targetCountry,
                                      UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (targetCountry == null) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.transferLeagueLeader(targetCountry.countryId))) {
            return;
        }

        if (sourceCountry != null) {
            // Finds the current league leader among the members
            Country leader = null;
            if (sourceCountry.unionMembers != null && !sourceCountry.unionMembers.isEmpty()) {
                for (int i = 0; i < sourceCountry.unionMembers.size(); i++) {
                    Country c;
                    if ((c = (Country) sourceCountry.unionMembers.elementAt(i)) != null) {
                        if (c.hasFlag(8388608)) {
                            leader = c;
                            break;
                        }
                    }
                }
            }

            if (leader != null) {
                leader.setFlag(false, 8388608);
            }
        }
        targetCountry.setFlag(true, 8388608);

        if (handler != null) {
            handler.notifyHandler(134);
        }
        UiHandler.openWarningDialog("Thành công chuyển thế lực!");
    }

    /**
     * After confirmation and acceptance, the target row is removed from sourceCountry's members.
     * Country has no equals of its own, so removal matches only the same object.
     */
    public static void expelFromLeague(Country sourceCountry, Country targetCountry,
                                       UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (targetCountry == null) {
            return;
        }

        short choice;
        if ((choice = UiHandler.selectOption(Strings.get(57),
                TextFormat
                        .format("Mi đồng ý kích [%U] ra khỏi thế lực không?", targetCountry.countryName),
                3)) == 20) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.expelFromLeague(targetCountry.countryId))) {
            return;
        }

        if (sourceCountry != null && sourceCountry.unionMembers != null) {
            sourceCountry.unionMembers.removeElement(targetCountry);
        }

        if (handler != null) {
            handler.notifyHandler(134);
        }
        UiHandler.openWarningDialog("Kích khỏi thế lực thành công!");
    }

    /**
     * Accepting clears the target's pending bit and keeps its row, while refusing removes the row;
     * the handler is notified with 134 either way.
     */
    public static void respondLeagueRequest(Country sourceCountry, Country targetCountry,
                                            boolean accept, UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (targetCountry == null) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.answerLeagueRequest(targetCountry.countryId, accept))) {
            return;
        }

        if (accept) {
            targetCountry.setFlag(false, 4194304);
        } else if (sourceCountry != null && sourceCountry.unionMembers != null) {
            sourceCountry.unionMembers.removeElement(targetCountry);
        }

        if (handler != null) {
            handler.notifyHandler(134);
        }

        String action = Strings.get(66);
        if (accept) {
            action = "Đồng ý";
        }
        UiHandler.openWarningDialog(TextFormat.format("Thành công yêu cầu %U!", action));
    }

    /**
     * The prompt lists fixed costs; the request carries country's leagueId narrowed to int, and
     * targetCountry is only checked for null.
     */
    public static void requestJoinLeague(Country country, Country targetCountry) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null || targetCountry == null) {
            return;
        }

        short choice;
        if ((choice = UiHandler.selectOption(Strings.get(57),
                TextFormat
                        .format("Yêu cầu quốc gia cấp /cFFFF005 trở lên/p\n tiêu hao /cFFFF00Chỉ Lệnh Thư/p\nTiêu hao /cFFFF00%U/p\nTiêu hao /cFFFF00%U/p\n mi đồng ý yêu cầu vào thế lực không?",
                        new String[]{"KNB" + 100, "Bạc" + 500000}), 3)) == 20) {
            return;
        }

        int leagueId;
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.joinLeague(leagueId = (int) country.leagueId))) {
            return;
        }

        UiHandler.openWarningDialog("Xin vào thế lực thành công, hãy đợi đối phương xử lý!");
    }

    /**
     * After acceptance, leagueId becomes -1 and the league name becomes empty.
     */
    public static void leaveLeague(Country country, UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null) {
            return;
        }

        short choice;
        if ((choice = UiHandler.selectOption(Strings.get(57),
                "Mi đồng ý ra khỏi thế lực đồng minh không？", 3)) ==
                20) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.leaveLeague())) {
            return;
        }

        country.leagueId = -1L;
        country.unionName = "";

        if (handler != null) {
            handler.notifyHandler(134);
        }
        UiHandler.openWarningDialog("Ra khỏi thế lực thành công");
    }

    /**
     * An empty name ends the action without a message. The reply's int league id is stored, and
     * the member list starts with a single row for the player's own country, flagged as leader and
     * given the caller's scale.
     */
    public static void createLeague(Country country, UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null) {
            return;
        }

        InputBox dialog;
        PacketBuffer reader;
        if ((reader = InputBox.readInput(dialog = InputBox.leagueNameDialog())) == null) {
            return;
        }

        String title;
        if (Logger.isEmpty(title = reader.readString())) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.createLeague(title))) {
            return;
        }

        PacketBuffer reader2;
        if ((reader2 = MsgHandler.getResponse()) == null) {
            return;
        }

        country.leagueId = reader2.readInt();
        country.unionName = title;
        country.unionMembers = new Vector();

        Entity currentPlayer;
        if ((currentPlayer = GameWorld.currentPlayer) != null) {
            Country joinCountry;
            (joinCountry = new Country(currentPlayer.getCountryId())).countryName = currentPlayer.getCountryName();
            joinCountry.scale = country.scale;
            joinCountry.setFlag(true, 8388608);
            country.unionMembers.addElement(joinCountry);
        }
        Logger.debug(new StringBuffer().append("Country.doCreateUnion() leagueid=").append(country.leagueId).toString());
        if (handler != null) {
            handler.notifyHandler(134);
        }
        UiHandler.openWarningDialog("Tạo thế lực thành công!");
    }

    /**
     * The first byte is stored as the caller's scale, and -1 there means an error text follows. A
     * false flag means no league, and the league fields stay unchanged. In the first member list
     * row 0 is the leader, and rows in war state 2 or 3 carry war details. The second list holds
     * pending requesters, given warState 4 and bit 4194304.
     */
    public static void loadLeagueInfo(Country country) {
        if (country == null) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.myLeague())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        country.scale = reader.readByte();
        if (country.scale == -1) {
            UiHandler.openInfoDialog(reader.readString());
            return;
        }

        boolean joinCheck;
        if (!(joinCheck = reader.readBoolean())) {
            return;
        }

        country.leagueId = reader.readInt();
        country.unionName = reader.readString();
        country.unionMembers = new Vector();

        byte memberCount1 = reader.readByte();

        for (int row = 0; row < memberCount1; row++) {
            Country member;
            (member = new Country(reader.readInt())).countryName = reader.readString();
            member.scale = reader.readByte();

            if (row == 0) {
                member.setFlag(true, 8388608);
            }

            member.warState = reader.readByte();
            if (member.warState == 2 || member.warState == 3) {
                member.opponentName = reader.readString();
                member.opponentId = reader.readInt();
                member.warTime = reader.readString();
                member.isAttacker = reader.readBoolean();
                member.depositKnb = reader.readInt();
                member.depositBac = reader.readInt();
                member.responseType = reader.readByte();
            }
            country.unionMembers.addElement(member);
        }

        byte memberCount2 = reader.readByte();
        for (int row = 0; row < memberCount2; row++) {
            Country member;
            (member = new Country(reader.readInt())).countryName = reader.readString();
            member.scale = reader.readByte();
            member.warState = 4;

            member.setFlag(true, 4194304);
            country.unionMembers.addElement(member);
        }

        Logger.debug(new StringBuffer().append("Country.doGetMyUnion() size1=").append(memberCount1).append(" size2=").append(memberCount2)
                .toString());
    }

    /**
     * The focused tab of window 14101 decides what loads: 14103 and 14104 load war lists of type 1
     * and 2, and 14105 loads the league list, where each league row carries its members; anything
     * else gives null.
     */
    public static Object[] fetchUnionInfo(UiHandler handler, Country country, int index,
                                          int limit) {
        if (handler == null) {
            return null;
        }

        GridWindow window;
        if ((window = handler.getMenuAt(14101)) == null) {
            return null;
        }
        if (window.focused == null) {
            return null;
        }

        switch (window.focused.getEvent()) {
            case 14103:
                return fetchWarList(country, 1, index, limit);

            case 14104:
                return fetchWarList(country, 2, index, limit);

            case 14105: {
                if (country == null) {
                    return null;
                }

                PacketBuffer request;
                if (!MsgHandler.sendAndWait(request = MsgHandler.leagueList(index, limit))) {
                    return null;
                }

                PacketBuffer reader;
                if ((reader = MsgHandler.getResponse()) == null) {
                    return null;
                }
                int total;
                if ((total = reader.readInt()) < 0) {
                    UiHandler.openInfoDialog(reader.readString());
                    return null;
                }

                // The caller's scale is refreshed from this reply as well.
                country.scale = reader.readByte();

                Country union;
                byte row = reader.readByte();
                Logger.debug(new StringBuffer().append("Country.doGetUnionList() allSize=").append(total).append(" size=").append((int) row).toString());

                country.unionList = new Vector();
                for (int i = 0; i < row; i++) {
                    (union = new Country(-1)).leagueId = reader.readInt();
                    union.countryName = reader.readString();
                    union.unionMembers = new Vector();

                    Country c2;
                    byte member = reader.readByte();
                    for (int j = 0; j < member; j++) {
                        (c2 = new Country(reader.readInt())).countryName = reader.readString();
                        c2.scale = reader.readByte();
                        union.unionMembers.addElement(c2);
                    }

                    country.unionList.addElement(union);
                }

                return new Object[]{country.unionList, new Integer(total)};
            }

            default:
                return null;
        }
    }

    /**
     * Each row is a Country(-1) carrying only war fields. The rehearsal flag maps to warState 3
     * and its absence to 2, which getWarInfoText uses to pick its lines. Type 1 stores the list in
     * warListOne and type 2 in warListTwo; other types only return it.
     */
    private static Object[] fetchWarList(Country country, int type, int index, int limit) {
        if (country == null) {
            return null;
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.warList(type, index, limit))) {
            return null;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }
        int total;
        if ((total = reader.readInt()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return null;
        }

        Country country1;
        byte count = reader.readByte();
        Logger.debug(new StringBuffer().append("Country.doGetWarList() allSize=").append(total).append(" size=").append((int) count).toString());

        Vector list = new Vector();
        for (int i = 0; i < count; i++) {
            (country1 = new Country(-1)).warTime = reader.readString();
            country1.attackerId = reader.readInt();
            country1.attackerName = reader.readString();
            country1.defenderId = reader.readInt();
            country1.defenderName = reader.readString();
            country1.opponentId = reader.readInt();
            country1.depositKnb = reader.readInt();
            country1.depositBac = reader.readInt();
            country1.responseType = reader.readByte();
            boolean isRehearsal = reader.readBoolean();

            if (isRehearsal) {
                country1.warState = 3;
            } else {
                country1.warState = 2;
            }
            Logger.debug(new StringBuffer().append(country1.attackerName).append("vs").append(country1.defenderName).append(" 时间:")
                    .append(country1.warTime).toString());
            list.addElement(country1);
        }

        if (type == 1) {
            country.warListOne = list;
        } else if (type == 2) {
            country.warListTwo = list;
        }
        return new Object[]{list, new Integer(total)};
    }

    /**
     * Null for a missing or empty list or for an index outside it.
     */
    public final Entity getSoldier(int index) {
        if (this.soldierList == null || this.soldierList.isEmpty()) {
            return null;
        }

        Entity entity;
        if (Logger.isOutOfRange(index, this.soldierList)) {
            entity = null;
        } else {
            entity = (Entity) this.soldierList.elementAt(index);
        }

        return entity;
    }

    public final EquipInfo getBuild(int index) {
        if (this.buildList == null) {
            return null;
        }

        if (index >= 0 && index < this.buildList.length) {
            return this.buildList[index];
        }
        return null;
    }

    public final String getUnionNameOrNone() {
        String text;
        if (Logger.isEmpty(this.unionName)) {
            text = "Không";
        } else {
            text = this.unionName;
        }
        return text;
    }

    /**
     * Returns the opponent name, or the none text when it is empty.
     */
    public final String getAllianceName() {
        String text;
        if (Logger.isEmpty(this.opponentName)) {
            text = "Không";
        } else {
            text = this.opponentName;
        }
        return text;
    }

    /**
     * Once the end time has passed, the text depends on whether an opponent name was read: at war
     * when it was, none otherwise.
     */
    public final String getRemainingTime() {
        long diff;
        if ((diff = this.warEndTime - System.currentTimeMillis()) <= 0L) {
            String text;
            if (this.opponentName != null) {
                text = "Đang khai chiến";
            } else {
                text = "Không";
            }
            return text;
        }

        // Rounds the remaining time up to whole minutes
        int result = (int) (diff / 60000L);
        // 125000 ms is 2 whole minutes with 5000 ms left over, so 3 minutes are shown.
        if (diff % 60000L > 0L) {
            result++;
        }
        return TextFormat.format("Dư %U", TextFormat.formatDuration(result, true));
    }

    /**
     * Reads the player's own country in a fixed order, skipping the int after the name. The league
     * name and rank are present only for a positive league id; the opponent name, remaining time
     * and deposits only when the opponent id is not -1.
     */
    public static Country readCountryInfo() {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.myCountryInfo())) {
            return null;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }

        int id = reader.readInt();
        Country country;
        (country = new Country(id)).countryName = reader.readString();
        reader.readInt();
        country.kingName = reader.readString();
        country.sceneType = reader.readByte();
        country.leagueId = reader.readLong();

        if (country.leagueId > 0L) {
            country.unionName = reader.readString();
            country.unionRank = reader.readByte();
        }

        country.armyPower = reader.readInt();
        country.armyPowerCap = reader.readInt();
        country.statA = reader.readShort();
        country.statB = reader.readShort();
        country.statC = reader.readShort();
        country.statD = reader.readShort();
        country.honor = reader.readShort();
        country.tier = reader.readByte();
        country.opponentId = reader.readInt();

        if (country.opponentId != -1) {
            country.opponentName = reader.readString();
            // The remaining time becomes an absolute end: 60000 read at clock t stores t plus
            // 60000.
            country.warEndTime = reader.readLong() + System.currentTimeMillis();
            country.depositKnb = reader.readInt();
            country.depositBac = reader.readInt();
        }

        country.gold = reader.readInt();
        country.silver = reader.readInt();
        country.copper = reader.readInt();
        country.wood = reader.readInt();
        country.stone = reader.readInt();
        country.iron = reader.readInt();
        country.commandBooks = reader.readShort();

        return country;
    }

    /**
     * Reads a short total and a byte row count. Each row has the member fields, a remark, and the
     * same freeze layout as readMemberList.
     */
    public static Object[] fetchSoldierList(Country country, int index, int limit) {
        if (country == null) {
            return null;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.soldierList(country.listType, country.listSubType, index, limit))) {
            return null;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }
        short total = reader.readShort();

        byte row = reader.readByte();
        Logger.debug("Country.doGetSoldierList() allSize = " + total + " size=" + row);

        country.soldierList = new Vector();
        for (int i = 0; i < row; i++) {
            Player2 player2;
            (player2 = new Player2()).setId(reader.readInt());
            player2.setName(reader.readString());
            player2.setLevel(reader.readByte());
            player2.setJob(reader.readByte());
            player2.setGrade(reader.readByte());
            player2.setOfficeRank(reader.readByte());
            player2.setRemark(reader.readString());
            boolean freezed;
            if (freezed = reader.readBoolean()) {
                player2.setFlagBit(1);
            } else {
                player2.freezeUntil = reader.readInt();
            }

            country.soldierList.addElement(player2);
        }

        return new Object[]{country.soldierList, new Integer(total)};
    }

    /**
     * country must not be null, because its listType is sent without a check. After acceptance the
     * player is marked with flag 64, and the handler is notified with 132.
     */
    public static void respondMemberRequest(Country country, Entity player,
                                            boolean accept, UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (player == null) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.answerSoldierRequest(player.getId(), accept, country.listType))) {
            return;
        }

        player.setFlag(true, 64);
        if (handler != null) {
            handler.notifyHandler(132);
        }
        String action = Strings.get(66);

        if (accept) {
            action = "Đồng ý";
        }

        UiHandler.openWarningDialog(TextFormat.format("Thành công yêu cầu %U!", action + player.getName()));
    }

    /**
     * Id -1 answers all pending soldier requests at once; the handler is notified with 133.
     */
    public static void respondAllRequests(Country country, boolean accept, UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.answerSoldierRequest(-1, accept, country.listType))) {
            return;
        }

        if (handler != null) {
            handler.notifyHandler(133);
        }

        String action = Strings.get(66);

        if (accept) {
            action = "Đồng ý";
        }

        UiHandler.openWarningDialog(TextFormat.format("Tất cả thành công %U yêu cầu!", action));
    }

    /**
     * Marks the kicked player with flag 64 and notifies the handler with 132.
     */
    public static void kickFromArmy(Entity player, UiHandler handler) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (player == null) {
            return;
        }

        short choice;
        if ((choice = UiHandler.selectOption("Kích khỏi quân đội",
                TextFormat.format("Mi đồng ý kích người chơi %U khỏi quân đội không？",
                        RichText.wrapWithColor(new StringBuffer().append("【").append(player.getName()).append("】").toString(),
                                65280)), 3))
                == 20) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.kickSoldier(player.getId()))) {
            return;
        }

        player.setFlag(true, 64);
        if (handler != null) {
            handler.notifyHandler(132);
        }

        UiHandler.openWarningDialog("Thành công kích người chơi khỏi quân đội!");
    }

    public static void applySoldier() {
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.applySoldier())) {
            return;
        }

        UiHandler.openWarningDialog("Thành công xin làm lính, hãy đợi xử lí kết quả!");
    }

    /**
     * Runs once per object: bit 1048576 is set before the request, so a failed load is not retried
     * on later calls. Each entry may be followed by a flag and a counterpart read with true.
     */
    public static void loadBuildList(Country country) {
        if (country == null) {
            return;
        }

        if (country.hasFlag(1048576)) {
            return;
        }

        country.setFlag(true, 1048576);

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.buildList())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        byte count = reader.readByte();
        Logger.debug("Country.doGetBuildList() size = " + count);

        country.buildList = new EquipInfo[count];
        int i;
        for (i = 0; i < count; i++) {
            country.buildList[i] = EquipInfo.read(reader, false);

            if (reader.readBoolean()) {
                country.buildList[i].counterpart = EquipInfo.read(reader, true);
            }
        }
    }

    /**
     * After acceptance, the counterpart's fields are copied onto the entry and the counterpart is
     * dropped. A new counterpart is then read if the reply flag is true; the entry's name is not
     * among the copied fields.
     */
    public static void upgradeBuild(Country country, EquipInfo build, UiHandler handler) {
        if (country == null || build == null) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.upgradeCountryBuild(build.type))) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        // The next level becomes the current one
        EquipInfo e;
        if ((e = build).counterpart != null) {
            e.type = e.counterpart.type;
            e.durability = e.counterpart.durability;
            e.rank = e.counterpart.rank;
            e.description = e.counterpart.description;
            e.requiredKnb = e.counterpart.requiredKnb;
            e.requiredSilver = e.counterpart.requiredSilver;
            e.selfBonus2Kind = e.counterpart.selfBonus2Kind;
            e.selfBonus2Value = e.counterpart.selfBonus2Value;
            e.targetBonusKind = e.counterpart.targetBonusKind;
            e.targetBonusValue = e.counterpart.targetBonusValue;
            e.targetBonus2Kind = e.counterpart.targetBonus2Kind;
            e.targetBonus2Value = e.counterpart.targetBonus2Value;

            e.counterpart = null;
        }

        if (reader.readBoolean()) {
            build.counterpart = EquipInfo.read(reader, true);
        }

        if (handler != null) {
            handler.notifyHandler(131);
        }

        UiHandler.openWarningDialog(
                TextFormat.format("%U thăng cấp thành công!", build.name));
    }

    /**
     * The army strength and book count appear once in the reply and are copied into every row, and
     * enterWar shows them as the cost. Each row carries a scale or rank byte depending on
     * listMode.
     */
    public static Object[] fetchWarDeclareList(Country country, int type, int index) {
        if (country == null) {
            return null;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.warDeclareList(country.listMode, (short) type, index))) {
            return null;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }
        int total;
        if ((total = reader.readInt()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return null;
        }

        byte countryNum = reader.readByte();
        Logger.debug("Country.doWarDeclareList() allsize = " + total + " countryNum = " +
                countryNum);

        int armyStrength = reader.readInt();
        byte bookNum = reader.readByte();

        Country country1;

        Vector list = new Vector();
        for (int i = 0; i < countryNum; i++) {
            (country1 = new Country(-1)).countryId = reader.readInt();
            country1.countryName = reader.readString();

            if (country.listMode <= 0) {
                country1.scale = reader.readByte();
            } else {
                country1.countryRank = reader.readByte();
            }
            country1.armyPower = armyStrength;
            country1.commandBooks = (short) bookNum;

            list.addElement(country1);
        }
        country.countryList = list;

        return new Object[]{list, new Integer(total)};
    }

    /**
     * Extends fetchWarDeclareList with a money cost copied into each row's warCost and a notice
     * string after the rows. The header order also differs: here the row count comes after the
     * costs.
     */
    public static Object[] fetchWarDeclareListEx(Country country, int type, int index) {
        if (country == null) {
            return null;
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.warDeclareListEx(country.listMode, (short) type, index))) {
            return null;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return null;
        }

        int total;
        if ((total = reader.readInt()) < 0) {
            UiHandler.openInfoDialog(reader.readString());
            return null;
        }

        int armyStrength = reader.readInt();
        byte bookNum = reader.readByte();
        int money = reader.readInt();
        byte countryNum = reader.readByte();

        Logger.debug("Country.doWarDeclareList() allsize = " + total + " countryNum = " +
                countryNum + " ," + "armyStrength= " + armyStrength + " ," + "bookNum = " +
                bookNum + " ," + "money= " + money);

        Country country1;
        Vector list = new Vector();
        for (int i = 0; i < countryNum; i++) {
            (country1 = new Country(-1)).countryId = reader.readInt();
            country1.countryName = reader.readString();
            if (country.listMode <= 0) {
                country1.scale = reader.readByte();
            } else {
                country1.countryRank = reader.readByte();
            }
            country1.armyPower = armyStrength;
            country1.commandBooks = (short) bookNum;
            country1.warCost = money;

            list.addElement(country1);
        }
        country.countryList = list;
        country.declareNotice = reader.readString();

        return new Object[]{list, new Integer(total)};
    }

    /**
     * Shows the target's armyPower and commandBooks, which the declaration lists fill with the
     * costs. A formal declaration asks for two amounts and refuses negative ones; a rehearsal
     * sends 0 for both.
     */
    public static boolean enterWar(Country targetCountry, boolean isExercise) {
        if (targetCountry == null) {
            return false;
        }

        String cmd = "Chính thức tuyên chiến";
        if (isExercise) {
            cmd = "Diễn tập quốc chiến";
        }

        short choice;
        if ((choice = UiHandler.selectOption("Quốc gia tuyên chiến",
                TextFormat
                        .format("Cần tiêu hao /cFFFF00điểm quân lực %U/p\n Cần tiêu hao/cFFFF00Chỉ Lệnh Thư %U/p\nMi đồng ý gửi quốc gia/cFFFF00[%U]/p %U không？",
                        new String[]{"" + targetCountry.armyPower, "" + targetCountry.commandBooks,
                                targetCountry.countryName, cmd}), 3)) == 20) {
            return false;
        }

        int money = 0;
        int gold = 0;

        if (!isExercise) {
            InputBox dialog;
            PacketBuffer reader;
            if ((reader = InputBox.readInput(dialog = InputBox.warMoneyDialog())) == null) {
                return false;
            }
            money = reader.readInt();
            gold = reader.readInt();

            if (money < 0 || gold < 0) {
                UiHandler.openWarningDialog("Tiền quốc chiến không nhỏ hơn 0");
                return false;
            }
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.declareWar(targetCountry.countryId, money, gold, isExercise))) {
            return false;
        }

        UiHandler.openWarningDialog(isExercise ? "Tuyên chiến diễn tập thành công"
                : "Tuyên chiến chính thức thành công");

        return true;
    }

    /**
     * After acceptance, the reply flag says whether a core block follows. That block is read into
     * the country held by the open panel 79 in state 0, whose itemCounts row 9 is then marked and
     * lowered. If that panel or its country is missing, false is returned even though the request
     * went through.
     */
    public static boolean confirmWarDeclare(Country country) {
        if (country == null) {
            return false;
        }

        short choice;

        if ((choice = UiHandler.selectOption("Quốc gia tuyên chiến",
                TextFormat.format("Cần tiêu hao:/cFFFF00 Điểm quân lực%U/p\n Cần tiêu hao:/cFFFF00Vàng quốc khố%U/p\n Cần tiêu hao:/cFFFF00 Thư chỉ lệnh%U/p\n Bạn sẽ chọn/cFFFF00【%U】/p？",
                        new String[]{"" + country.armyPower, "" + country.warCost,
                                "" + country.commandBooks, country.countryName}), 3)) ==
                20) {
            return false;
        }

        InputBox dialog;
        PacketBuffer reader;
        if ((reader = InputBox.readInput(dialog = InputBox.warMoneyDialog())) == null) {
            return false;
        }
        int gold = reader.readInt();
        int money = reader.readInt();

        if (gold >= 0 && money >= 0) {
            PacketBuffer request;
            if (!MsgHandler.sendAndWait(
                    request = MsgHandler.commandDeclareWar(country.countryId, gold, money, false))) {
                return false;
            }

            PacketBuffer reader2;
            if ((reader2 = MsgHandler.getResponse()) == null) {
                return false;
            }
            boolean update = reader2.readBoolean();
            Logger.debug("Country.doCommandCreateWarDeclare()是否有国家更新 isUpdate= " + update);

            UiHandler caller;
            if ((caller = UiHandler.findByIdAndState(79, 0)) == null) {
                return false;
            }
            PagedList pagedList;
            if ((pagedList = caller.getPagedList()) == null) {
                return false;
            }
            Country country2;
            if ((country2 = pagedList.getPageSorter()) == null) {
                return false;
            }

            if (update) {
                readCountryCore(country2, reader2);
            }

            pagedList.setPageSorter(country2);
            if (country2.itemCounts != null && country2.itemCounts[9][1] != null) {
                country2.itemCounts[9][0] = new Boolean(true);
                country2.itemCounts[9][1] = new Integer(
                        ((Integer) country2.itemCounts[9][1]).intValue() - 1);
            }
            UiHandler.updateCountryStatus(caller, country2, true);
            UiHandler.openWarningDialog("Tuyên chiến chính thức thành công");
            return true;
        }

        UiHandler.openWarningDialog("Tiền quốc chiến không nhỏ hơn 0");
        return false;
    }

    /**
     * Shows an incoming declaration: the sender's id and name, its level shown one-based, and the
     * deposit amounts. A menu follows with cancel -1 and actions 30100 to 30102, whose wording
     * depends on the rehearsal flag. The sender's id is kept in the paged list's totalItems.
     */
    public static void openWarDeclareDialog() {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.warDeclareInfo())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        int cid = reader.readInt();
        String cname = reader.readString();

        int crank = reader.readByte() + 1;
        int knb = reader.readInt();
        int bac = reader.readInt();

        boolean isRehearsal = reader.readBoolean();
        String title = "";
        String content;
        if (isRehearsal) {
            content = title + TextFormat
                    .format("%U (Cấp %U) mời quốc gia mi vào diễn tập quốc chiến.\nDiễn tập quốc chiến chỉ dùng để diễn luyện, không tốn tài nguyên và kiến trúc.",
                            new String[]{cname, "" + crank});
        } else {
            content = title + TextFormat
                    .format("%U (Cấp %U) tuyên chiến với mi: \nTiền quốc chiến: /cFFFF00%U/p  /cc45712%U/p\nMi có thể chọn chi tiền quốc chiến bằng địch, quốc chiến thắng có thể nhận về toàn bộ tiền quốc chiến.\n Nếu mi từ chối chi, sau khi quốc chiến thắng lợi có thể nhận được tiền quốc chiến của đối phương, tiền chiến tranh trừ vào quốc khố.\n Nhưng nếu quốc chiến thất bại, quốc gia mi sẽ bị trừng phạt: \n 1. Kiến trúc bất kì bị giáng 1 cấp \n 2. Nhận cảnh cáo của đối thủ , kéo dài 8 tiếng \n 3. Quân lực giảm 50%, độ phồn vinh giảm 30% mức tối đa của cấp hiện tại\n 4. Mất 15% tiền và vật liệu quốc khố",
                            new String[]{cname, "" + crank, "KNB" + knb,
                                    "Bạc" + bac});
        }
        Vector labels = new Vector();
        Vector values = new Vector();

        Logger.addMenuItem(labels, Strings.get(4), values, -1);

        Logger.addMenuItem(labels, Strings.get(10), values, 30100);
        Logger.addMenuItem(labels, isRehearsal ? "Đồng ý lời mời" : "Đồng ý chi tiền", values,
                30101);
        Logger.addMenuItem(labels, isRehearsal ? "Từ chối lời mời" : "Từ chối chi tiền", values,
                30102);

        UiHandler caller;
        PagedList.create(caller = UiHandler.createNamedMenu(content, Logger.toStringArray(labels), values,
                UIAction.getInstance(), (byte) 20, null)).totalItems = cid;
    }

    /**
     * Decisions 1 and 2 each show their own message; other values show none.
     */
    public static void handleWarFunding(int decision) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.answerWarFunding(decision))) {
            return;
        }

        if (decision == 1) {
            UiHandler.openWarningDialog("Thành công đồng ý chi tiền quốc chiến");
            return;
        }

        if (decision == 2) {
            UiHandler.openWarningDialog("Thành công từ chối chi tiền quốc chiến");
        }
    }

    /**
     * Builds a temporary country whose attrs hold byte[]{kind, level} and whose punishments hold
     * {Byte kind, name} pairs. It then opens a menu with action 30106 and attaches the country as
     * page sorter for executePunishment.
     */
    public static void openPunishDialog() {
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.punishInfo())) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }
        int cid = reader.readInt();
        Country country;
        (country = new Country(cid)).countryName = reader.readString();

        // remainTime arrives as an int here and is shown through TextFormat.formatDuration.
        country.remainTime = reader.readInt();

        byte intsize = reader.readByte();

        int i;
        for (i = 0; i < intsize; i++) {
            byte kind = reader.readByte();
            byte level = reader.readByte();
            country.attrs.addElement(new byte[]{kind, level});
        }

        country.punishments = new Vector();

        byte size3 = reader.readByte();
        for (int j = 0; j < size3; j++) {
            byte kind = reader.readByte();
            String name = reader.readString();
            country.punishments.addElement(new Object[]{new Byte(kind), name});
        }

        Vector labels = new Vector();
        Vector values = new Vector();

        Logger.addMenuItem(labels, Strings.get(4), values, -1);

        Logger.addMenuItem(labels, "Thực hiện trừng phạt", values, 30106);

        String text;
        UiHandler caller;
        PagedList.create(caller = UiHandler.createNamedMenu(text = TextFormat
                .format("Mi có thể trừng phạt [%U] : \n1.Giảm 1 cấp kiến trúc của đối phương\n2.Gửi cảnh cáo tới mọi người dân của đối phương, thông tin bảo lưu 48 tiếng \n3.Giảm 50% quân lực của địch, giảm 30% độ phồn vinh tối đa của đối phương \n4.Đoạt 15% tiền và vật liệu quốc khố\nTrong 2h sau khi quốc chiến kết thúc hãy chọn lựa trừng phạt, nếu không sẽ coi là hủy bỏ.\n(Thời gian có hiệu lực còn lại %U)",
                        new String[]{country.countryName, TextFormat
                                .formatDuration((int) country.remainTime, true)}), Logger.toStringArray(labels), values,
                UIAction.getInstance(), (byte) 22, null))
                .setPageSorter(country);
    }

    /**
     * An index out of range leaves the kind or punishment id at 0, and the request is still sent.
     */
    public static void executePunishment(Country country) {
        if (country == null) {
            return;
        }
        byte kind = 0;
        byte punishmentId = 0;

        InputBox dialog;
        PacketBuffer reader;
        if ((reader = InputBox.readInput(dialog = InputBox.punishDialog(country))) == null) {
            return;
        }

        int buildingIndex = reader.readInt();
        int punishIndex = reader.readInt();

        byte[] data;
        if (!Logger.isOutOfRange(buildingIndex, country.attrs)) {
            kind = (data = (byte[]) (byte[]) country.attrs.elementAt(buildingIndex))[0];
        }
        Object[] punishment;
        if (!Logger.isOutOfRange(punishIndex, country.punishments)) {
            punishmentId = ((Byte) (punishment = (Object[]) (Object[]) country.punishments.elementAt(punishIndex))[0])
                    .byteValue();
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(
                request = MsgHandler.punish(country.countryId, kind, punishmentId))) {
            return;
        }
        UiHandler.openWarningDialog("Thực hiện trừng phạt thành công!");
    }

    /**
     * States 2 and 3 build a multi-line description with the attacker named first, and isAttacker
     * decides whether that is this country or the opponent. Deposits and the defender's response
     * appear only for a formal war.
     */
    public final String getWarStatusText() {
        String status = "";

        switch (this.warState) {
            case 0:
                status = "Và không tham gia quốc chiến nào ";
                break;

            case 1:
                status = "Trong quốc chiến bị đánh bại, ở vào trạng thái hệ thống bảo vệ, tạm không bị tấn công.";
                break;

            case 2:
            case 3:
                if (this.warState == 2) {
                    status = status + "Hình thức quốc chiến: Chính thức\n";
                } else if (this.warState == 3) {
                    status += " Hình thức quốc chiến: Diễn tập\n";
                }

                if (this.isAttacker) {
                    status += TextFormat.format("%U(Công)\nvs\n%U(Thủ)\n",
                            new String[]{this.countryName, this.opponentName});
                } else {
                    status += TextFormat.format("%U(Công)\nvs\n%U(Thủ)\n",
                            new String[]{this.opponentName, this.countryName});
                }

                status += TextFormat.format("Thời gian: %U\n", this.warTime);

                if (this.warState == 2) {
                    status += TextFormat
                            .format("Tiền đặt cọc: /cFFFF00%U/p  /cc45712%U/p\nBên thủ ứng đáp: %U",
                                    new String[]{"KNB" + this.depositKnb, "Bạc" + this.depositBac,
                                            responseText(this.responseType)});
                }
                break;
            case 4:
                status = "Quốc gia này trong trạng thái đang yêu cầu ";
                break;
            default:
                break;
        }

        return status;
    }

    /**
     * Only the king may use this. The book count must be 10 to 100, so the byte cast keeps its
     * value. When the reply flag is true, the core block and a bonus percent follow; otherwise the
     * percent shown is 0. itemCounts row instruction minus one is then marked and lowered.
     */
    public final boolean useProsperityCommand(byte instruction) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }
        PacketBuffer reader;

        InputBox dialog;
        if ((reader = InputBox.readInput(dialog = InputBox.bookCountDialog())) == null) {
            return false;
        }
        int count = reader.readInt();
        Logger.debug("Country.doCountryKingCommand()===数量booknum = " + count);

        if (count < 10 || count > 100) {
            UiHandler.openWarningDialog("Nhập số lượng Chỉ Lệnh Thư trong khoảng 10-100.");
            return false;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.kingCommand((byte) count))) {
            return false;
        }
        PacketBuffer reader2;
        if ((reader2 = MsgHandler.getResponse()) == null) {
            return false;
        }
        boolean update = reader2.readBoolean();
        short efficience = 0;

        if (update) {
            readCountryCore(this, reader2);
            efficience = reader2.readShort();
        }

        int k = instruction - 1;

        if (this.itemCounts != null && this.itemCounts[k][1] != null) {
            this.itemCounts[k][0] = new Boolean(true);
            this.itemCounts[k][1] = new Integer(
                    ((Integer) this.itemCounts[k][1]).intValue() - 1);
        }

        UiHandler.openWarningDialog(TextFormat.format("Mi đã dùng lệnh “Tăng Phồn Vinh“ thành công. Quốc gia thông qua nhiệm vụ có thể tăng độ Phồn Vinh nhận được /c00FF00%U%/p. Hiệu ứng tăng duy trì 24 giờ.",
                "" + efficience));

        return true;
    }

    /**
     * Loads a fresh copy of this country, opens the mission panel in mode 3, and then shows the
     * declareNotice of the country held by panel 79 in state 3 when one is found.
     */
    public final boolean openDeclareWarView() {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (!isKingOf(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Mi không phải quốc vương, không có quyền thao tác!");
            return false;
        }

        Country country;
        if (!(country = new Country(this.countryId)).isInvalid()) {
            loadCountryData(country, (byte) 0);
        }

        UiHandler.createMissionPanel(country, (byte) 3);

        UiHandler caller;
        PagedList pagedList;
        Country country1;

        if ((caller = UiHandler.findByIdAndState(79, 3)) != null &&
                (pagedList = caller.getPagedList()) != null &&
                (country1 = pagedList.getPageSorter()) != null) {
            UiHandler.openWarningDialog(country1.declareNotice);
        }

        return true;
    }

    public final String getWarInfoText() {
        String text = "";

        if (this.warState == 2) {
            text += "Hình thức quốc chiến: Chính thức\n";
        } else if (this.warState == 3) {
            text += " Hình thức quốc chiến: Diễn tập\n";
        }

        text += TextFormat.format("%U(Công)\nvs\n%U(Thủ)\n",
                new String[]{this.attackerName, this.defenderName});

        text += TextFormat.format("Thời gian: %U\n", this.warTime);

        if (this.warState == 2) {
            text += TextFormat.format("Tiền quốc chiến: /cFFFF00%U/p  /cc45712%U/p\nBên thủ ứng đáp: %U",
                    new String[]{"KNB" + this.depositKnb, "Bạc" + this.depositBac,
                            responseText(this.responseType)});
        }

        return text;
    }

    /**
     * These resource and deposit text getters each pass their value to Logger.formatNumber with
     * mode 1.
     */
    public final String getGoldText() {
        return Logger.formatNumber(this.gold, 1);
    }

    public final String getSilverText() {
        return Logger.formatNumber(this.silver, 1);
    }

    public final String getCopperText() {
        return Logger.formatNumber(this.copper, 1);
    }

    public final String getWoodText() {
        return Logger.formatNumber(this.wood, 1);
    }

    public final String getStoneText() {
        return Logger.formatNumber(this.stone, 1);
    }

    public final String getIronText() {
        return Logger.formatNumber(this.iron, 1);
    }

    public final String getDepositKnbText() {
        return Logger.formatNumber(this.depositKnb, 1);
    }

    public final String getDepositSilverText() {
        return Logger.formatNumber(this.depositBac, 1);
    }

    public final int getDisplayLevel() {
        return this.scale + 1;
    }

    /**
     * The office title the current player holds in this country, or "Không" for a player outside
     * it or without an office.
     */
    public final String getTitleText() {
        Player3 player = GameWorld.currentPlayer;
        // isMember returns false for null, so getOfficeRank is never reached without a player.
        if (!isMember(player) || player.getOfficeRank() <= 0) {
            return "Không";
        }
        return ItemUtil.getOfficialRankName(player.getOfficeRank());
    }

    /**
     * The scene of the capital, sceneType from readCountryInfo, by its map label.
     */
    public final String getCapitalText() {
        return ItemUtil.getMapLabel(this.sceneType);
    }

    /**
     * Sends request 15074, and a negative result byte shows server text. Each positive amount is
     * added to the matching balance and named with money codes 11, 12 and 13, then
     * MsgHandler.readRewardText appends the rest.
     */
    public static void collectVipItem() {
        String text;
        Player3 player;
        if ((player = GameWorld.currentPlayer) == null) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = new PacketBuffer(15074))) {
            return;
        }

        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }

        byte rs = reader.readByte();
        Logger.debug("Country.doCountryGetVipItem() rs = " + rs);

        if (rs < 0) {
            UiHandler.openWarningDialog(reader.readString());
            return;
        }

        StringBuffer buffer = new StringBuffer();

        int money1 = reader.readInt();
        int money2 = reader.readInt();
        int money3 = reader.readInt();

        Logger.debug(
                "Country.doCountryGetVipItem() money1 = " + money1 + " " + ",money2= " + money2 +
                        " " + ",money3= " + money3);

        if (money1 > 0) {
            player.money1 += money1;
            buffer.append(money1 + Entity.getMoneyName(11));
        }

        if (money2 > 0) {
            player.money2 += money2;
            buffer.append(money2 + Entity.getMoneyName(12));
        }

        if (money3 > 0) {
            player.money3 += money3;
            buffer.append(money3 + Entity.getMoneyName(13));
        }
        buffer.append(MsgHandler.readRewardText(reader, -1));
        text = buffer.toString();

        UiHandler.openWarningDialog(text);
    }

    /**
     * item must be a BonusItem, because its serial is written into request 15075. A negative
     * result shows server text; otherwise the pet is read, its stats are recalculated, and a
     * dialog of type 6 opens.
     */
    public static void viewStoragePet(GameItem item) {
        if (item == null) {
            return;
        }

        PacketBuffer request;
        (request = new PacketBuffer(15075)).writeLong(
                ((BonusItem) item).serial);

        if (!MsgHandler.sendAndWait(request)) {
            return;
        }
        PacketBuffer reader;
        if ((reader = MsgHandler.getResponse()) == null) {
            return;
        }
        byte rs = reader.readByte();
        Logger.debug("Country.doSeeCountryStoragePet() rs = " + rs);

        if (rs < 0) {
            UiHandler.openWarningDialog(reader.readString());
            return;
        }

        Pet pet = new Pet(null);
        Pet.readDetail(reader, pet);
        pet.recalcStats();

        UiHandler.openDialogUIByType(pet, null, (byte) 6);
    }
}
