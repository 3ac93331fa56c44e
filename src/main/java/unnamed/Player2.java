/*
 * Decodes player records from server responses and turns them into local Player2 or Player3
 * objects. It also builds the context menus of action ids shown for a player, and sends the
 * requests behind those menus: relations, teams, character sale and purchase, VIP purchase, the
 * daily quiz and the master board. Most network methods follow the same order: build a
 * PacketBuffer, MsgHandler.sendRequest, MsgHandler.getResponse, then read fields in the exact
 * order the server wrote them. Shared state lives in static fields (the previous map player ids,
 * the current quiz) and in per-instance filter indices plus cached shopList and masterList. The
 * fetch methods fill those caches, and getShopPlayer, getMaster and the methods built on them read
 * from them.
 */
package unnamed;

import java.util.Vector;

/**
 * 玩家数据
 */
public final class Player2 extends Player3 {
    /**
     * Map name of a listed player. fetchRelationList sets it only for online entries and
     * fetchMonsterBookList for beaten entries; describePlayer prints it.
     */
    public String mapName;
    /**
     * Two readers use this value differently. getRemainingText subtracts the current millisecond
     * clock from it, while getNameWithLevel passes it, cast to int, straight to
     * TextFormat.formatDuration. readPlayer fills it from an int only for offline players.
     */
    public long freezeUntil;
    /**
     * Role byte. packFlags maps 0, 1 and 2 to icon bits. getStatusLabel appends a suffix for 3 and
     * 4, and fetchRelationList copies it from the list header for relations 3 and 4.
     */
    private byte role;
    public String remark;
    /**
     * Sale price of a character. readRole sets it when the character is on sale, fetchShopList
     * sets it for every shop entry, and handleSellAction sets it after the server accepts a
     * listing.
     */
    public int price;
    /**
     * Set by fetchShopList to the same sprite object as sprite, so both fields refer to one
     * GameSprite.
     */
    public GameSprite avatar;
    /**
     * Id of the account selling a shop entry; only fetchShopList writes it.
     */
    private int sellerId;
    /**
     * Bit set tested by hasFlag. fetchRelationList reads a VIP byte only when bit 1 or bit 8 is
     * set here.
     */
    public byte statusFlags;
    /**
     * Text a master posted on the master board; showMasterInfo uses it as the menu title.
     */
    private String manifesto;
    public String info;
    public String description;
    /**
     * Entry number in the monster book list. Entries that are not yet beaten carry only this
     * value.
     */
    public int index;
    public int lastSeen;
    public GameItem equipment;
    public int reserved;
    private byte rangeMin;
    private byte rangeMax;
    public Object extra;
    public short score;
    public String extraInfo;
    /**
     * Shop query mode, sent first in fetchShopList's request. 2 sends sortText, 3 sends
     * sortNumber, and any other value sends the job, sex and sort filters. loadSortPreference
     * switches it to 2 or 3.
     */
    public byte mode = 1;
    private String sortText;
    private int sortNumber;
    /**
     * Selected positions in jobCodes, sexCodes and the sort list. They are filter indices, not the
     * codes sent to the server.
     */
    public byte jobIndex;
    public byte sexIndex;
    public byte sortIndex;
    /**
     * Replaced with a new Vector on each fetchShopList call. getShopPlayer indexes into whatever
     * the last call stored.
     */
    private Vector shopList = new Vector();
    /**
     * Job filter codes; position 0 holds -1, which getJobLabels shows as the "all" label and which
     * fetchShopList sends as no job filter.
     */
    private byte[] jobCodes = {-1, 1, 2, 3, 4, 5, 6};
    /**
     * Sex filter codes; -1 at position 0 means no limit, and getSexLabels gives it its own label.
     */
    private byte[] sexCodes = {-1, 0, 1};
    /**
     * Five sort labels, listed in the same order as sortCodes; showSortFilter pairs them by
     * position.
     */
    private static String[] sortLabels = {
        "Kh\u00f4ng gi\u1edbi h\u1ea1n",
        "C\u1ea5p t\u1eeb th\u1ea5p t\u1edbi cao",
        "C\u1ea5p t\u1eeb cao t\u1edbi th\u1ea5p",
        "Gi\u00e1 th\u1ea5p t\u1edbi cao",
        "Gi\u00e1 cao t\u1edbi th\u1ea5p"
    };
    /**
     * Menu ids paired with sortLabels in showSortFilter. fetchShopList computes the same values
     * from sortIndex with its own switch rather than reading this array.
     */
    private byte[] sortCodes = {-1, 1, 2, 3, 4};

    /**
     * Id of the question most recently shown by startQuiz; answerQuiz sends it back with the
     * chosen answer.
     */
    private static short quizId = 0;
    /**
     * Mode flags of the running quiz. startQuiz stores them before any check, so answerQuiz can
     * echo them to the server and pass them to the next startQuiz call.
     */
    private static boolean vipAssist = false;
    private static boolean freeAssist = false;

    /**
     * Selected filter positions for the master board: a position in jobCodes and one in
     * masterStatusCodes.
     */
    public byte masterJobIndex;
    public byte masterStatusIndex;

    /**
     * Replaced on each fetchMasterList call and read by getMaster through showMasterInfo.
     */
    private Vector masterList = new Vector();
    /**
     * Online-status codes sent by fetchMasterList, chosen by masterStatusIndex; an index out of
     * range sends -1 instead.
     */
    private byte[] masterStatusCodes = {1, 2, 3};

    /**
     * Labels for the three master status filters, matched to masterStatusCodes by position.
     */
    private static String[] masterStatusLabels = {
            Strings.get(174),
            "Offline",
            "T\u1ea5t c\u1ea3"
    };

    public final int getSellerId() {
        return sellerId;
    }

    /**
     * True when any bit of status is set in statusFlags. For example, statusFlags 9 gives true for
     * 8 and for 1, and false for 2.
     */
    public final boolean hasFlag(int status) {
        if ((statusFlags & status) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Both values are narrowed to byte, so inputs outside -128..127 wrap; for example, 200 is
     * stored as -56.
     */
    public final void setRange(int min, int max) {
        rangeMin = (byte) min;
        rangeMax = (byte) max;
    }

    public final byte getRangeMin() {
        return rangeMin;
    }

    public final byte getRangeMax() {
        return rangeMax;
    }

    /**
     * Reads one player record in wire order. The trailing optional fields depend on earlier bytes,
     * so the reads cannot be reordered. Returns null only for a null buffer.
     */
    public static Player2 readPlayer(PacketBuffer in) {
        if (in == null) {
            return null;
        }
        Player2 player = new Player2();
        player.id = in.readInt();
        player.name = in.readString();
        player.level = in.readByte();
        // setJob and setSex are the overrides below, so these reads also write the job and sex
        // bits into icon1.
        player.setJob(in.readByte());
        player.setSex(in.readByte());
        player.countryRank = in.readByte();
        player.countryHonor = in.readInt();
        player.score = in.readShort();
        boolean online = in.readBoolean();
        // An offline player carries an extra int (stored in freezeUntil). An online one carries no
        // int and instead gets flag bit 1, which getNameWithLevel and getStatusLabel test.
        if (!online) {
            player.freezeUntil = in.readInt();
        } else {
            player.setFlagBit(1);
        }
        byte typeId = in.readByte();
        // A VIP level byte follows only when Logger.hasFlag reports 1 or 2 for the type byte;
        // otherwise the record ends here.
        if (Logger.hasFlag(1, typeId) || Logger.hasFlag(2, typeId)) {
            player.vipLevel = in.readByte();
        }
        return player;
    }

    /**
     * Reads one actor record: the id and type byte come first, then a type 5 actor (Mercenary) has
     * an extra short before the fields all actors share. The sprite is created only after icons,
     * job and level are filled in.
     */
    public static Player3 readActor(PacketBuffer in) {
        if (in == null) {
            return null;
        }
        int actorId = in.readInt();
        byte type = in.readByte();
        Player3 player = null;
        if (type == 3) {
            player = new Player3();
        } else if (type == 5) {
            player = new Mercenary();
            ((Mercenary) player).typeId = in.readShort();
        }
        player.id = actorId;
        player.icon1 = in.readInt();
        player.icon2 = in.readInt();
        player.icon3 = in.readInt();
        player.name = in.readString();
        player.level = in.readByte();
        player.job = in.readByte();
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        GameSprite sprite = player.createSprite(false);
        player.sprite = sprite;
        Logger.log("id = " + actorId + " name=" + player.name + " level" + player.level + " hp=" + player.hp + " hpMax=" + player.maxHp + " icon1=" + player.icon1 + " icon2=" + player.icon2 + " icon3=" + player.icon3);
        return player;
    }

    /** The team of the player (MsgHandler.PUSH_TEAM): its id and the player's place in it. */
    public static void readTeam(PacketBuffer in) {
        // Both values are read even when there is no current player, so the buffer is consumed the
        // same way in either case.
        int teamId = in.readInt();
        byte state = in.readByte();
        Player3 player = GameWorld.currentPlayer;
        if (player != null) {
            player.teamId = teamId;
            player.teamState = state;
        }
    }

    /** Ids of the players the last PUSH_MAP_PLAYERS put on the map. */
    private static Vector mapPlayerIds = new Vector();

    /**
     * The other players on the player's map (MsgHandler.PUSH_MAP_PLAYERS): they replace those of
     * the last list, among the models of the map and the players around (GameWorld.itemCache).
     */
    public static void readMapPlayers(PacketBuffer in) {
        // The previous list's players are removed from the models and from itemCache before the
        // new ones are added. Players missing from the new list therefore disappear.
        for (int i = 0; i < mapPlayerIds.size(); i++) {
            GameWorld.removeModel(((Integer) mapPlayerIds.elementAt(i)).intValue());
            // The Integer key stored in mapPlayerIds is the same object that was put into
            // itemCache, so removal matches by Integer.equals on the id.
            GameWorld.itemCache.remove(mapPlayerIds.elementAt(i));
        }
        mapPlayerIds.removeAllElements();
        // The count is read as unsigned (0..255), so a byte of 0xC8 means 200 players, not -56.
        int count = in.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            Player3 other = readActor(in);
            // Positions arrive as unsigned byte cells and are scaled by 24; cell (3, 5) becomes
            // (72, 120).
            other.setPosition((in.readByte() & 0xFF) * 24, (in.readByte() & 0xFF) * 24);
            other.teamId = in.readInt();
            other.teamState = in.readByte();
            other.stateFlags = in.readByte() & 0xFF;
            other.saleType = in.readByte();
            Integer key = new Integer(other.id);
            GameWorld.addModel(other);
            GameWorld.itemCache.put(key, other);
            mapPlayerIds.addElement(key);
        }
    }

    /**
     * Returns an online/offline text, not a name. Online players (flag bit 1) get string 174.
     * Others get freezeUntil formatted as a duration followed by string 176, or string 175 when
     * the formatted text is empty.
     */
    public final String getNameWithLevel() {
        if (hasFlagBit(1)) {
            return Strings.get(174);
        }
        String freezeInfo = TextFormat.formatDuration((int) freezeUntil, false);
        if (Logger.isEmpty(freezeInfo)) {
            return Strings.get(175);
        } else {
            return freezeInfo + Strings.get(176);
        }
    }

    /**
     * Builds "name (level text + job name)", with the level inserted into the template of string
     * 177.
     */
    public final String describe() {
        StringBuffer result = new StringBuffer();
        String level = TextFormat.format(Strings.get(177),
                new StringBuffer().append(this.level).append("").toString());
        result.append(name)
                .append(" (")
                .append(level)
                .append(ItemUtil.getJobName(getJob()))
                .append(")");
        return result.toString();
    }

    public final void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public final int getFreezeMinutes() {
        return TextFormat.minutesUntil(freezeUntil);
    }

    /**
     * Rounds the time left up to whole minutes. For example, 90,000 ms left gives 1 minute with a
     * 30,000 ms remainder, so 2; exactly 120,000 ms gives 2. Returns an empty string once the time
     * has passed.
     */
    private String getRemainingText() {
        long leftTime = freezeUntil - System.currentTimeMillis();
        if (leftTime <= 0) {
            return "";
        }
        int min = (int) (leftTime / 60000L);
        if ((leftTime % 60000L) > 0L) {
            min++;
        }
        return TextFormat.formatDuration(min, true);
    }

    public final void setFreezeUntil(long time) {
        this.freezeUntil = time;
    }

    public final byte getRole() {
        return role;
    }

    public final void setRole(byte profession) {
        this.role = profession;
    }

    /**
     * icon1 bit 0 mirrors the sex; only the low bit of sex is kept.
     */
    public final void setSex(byte sex) {
        super.setSex(sex);
        icon1 &= ~1;
        icon1 |= (sex & 1);
    }

    /**
     * icon1 bits 1..2 hold the race. The mask 3 << 1 = 6 clears them before the new value is ORed
     * in.
     */
    public final void setRace(byte race) {
        super.setRace(race);
        icon1 &= ~(3 << 1);
        icon1 |= ((race & 3) << 1);
    }

    /**
     * icon1 bits 3..6 hold the job; job 5 becomes 5 << 3 = 40, after the mask 15 << 3 = 120 has
     * cleared the old job.
     */
    public final void setJob(byte job) {
        super.setJob(job);
        icon1 &= ~(15 << 3);
        icon1 |= ((job & 15) << 3);
    }

    /**
     * Race must be set before setJobByIndex because ItemUtil.jobFor picks the job from the current
     * race.
     */
    public static Player2 createPlayer() {
        Player2 player = new Player2();
        player.setSex((byte) Logger.random(0, 1));
        player.setRace((byte) Logger.random(0, 1));
        player.setJobByIndex(0);
        player.role = (byte) Logger.random(3);
        return player;
    }

    /**
     * Index 0 with the current race gives the race's first job, as ItemUtil.jobFor maps it.
     */
    public final void setJobByIndex(int index) {
        setJob(ItemUtil.jobFor(race, index));
    }

    /**
     * Rebuilds icon1 from scratch, so any bits set earlier that Entity.normalizeLook does not
     * return are dropped.
     */
    public final void packFlags() {
        // bits 0..6: sex, race and job; bits 7.. and 13..: values derived from the role
        int look = 0 | getSex() & 1 | (getRace() & 3) << 1 | (getJob() & 15) << 3;
        int packed = Entity.normalizeLook(look);
        int roleId = 1;
        int levelGap = 1;
        // Role 0 gives (1, 1), role 1 gives (2, 1), role 2 gives (3, 2), and any other role keeps
        // the defaults (1, 1). For role 2 the packed value gains 3 << 7 = 384 and 2 << 13 = 16384.
        switch (role) {
        case 0:
            roleId = 1;
            levelGap = 1;
            break;
        case 1:
            roleId = 2;
            levelGap = 1;
            break;
        case 2:
            roleId = 3;
            levelGap = 2;
            break;
        default:
            break;
        }
        packed |= ((roleId & 15) << 7);
        packed |= ((levelGap & 15) << 13);
        icon1 = packed;
    }

    /**
     * Dry-run variant: computes the action ids the menu would have, without a handler and without
     * opening anything.
     */
    public static Vector showPlayerMenu(Entity model, int type) {
        return buildPlayerMenu(null, model, type, true, null);
    }

    public static void showPlayerMenu(UiHandler handler, Entity model, int type) {
        buildPlayerMenu(handler, model, type, false, null);
    }

    public static void showPlayerMenuTitled(
            UiHandler handler, Entity model, int type, String title) {
        buildPlayerMenu(handler, model, type, false, title);
    }

    /**
     * Builds two parallel vectors, labels and action ids, which addMenuItem keeps in the same
     * order. Guard failures (no model, model with status 64, or no current player) return null.
     * The action vector is returned whether or not a menu was shown.
     */
    private static Vector buildPlayerMenu(UiHandler handler,
            Entity model, int type, boolean dry, String title) {
        if (model == null) {
            Logger.log("[ERROR] ListPlayer.doShowPlayerMenu() model is null???");
            return null;
        }
        if (model.hasStatus(64)) {
            Logger.log("[ERROR] ListPlayer.doShowPlayerMenu() model is DEL_STATUS???");
            return null;
        }
        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return null;
        }
        PagedList af = null;
        Message ms = null;
        // The message on the handler's current page decides the extra entries of menu type 1;
        // without a handler or page it stays null.
        if (handler != null) {
            af = handler.getPagedList();
        }
        if (af != null) {
            ms = af.getPageMessage();
        }
        boolean show = model.isSelf();
        boolean accId = model.actorType == 51
                            || model.actorType == 52;
        Vector labels = new Vector();
        Vector actions = new Vector();
        boolean isPlayer = false;
        // A model counts as another player only when its id differs from the player's own and is
        // at least 10.
        if (model.id != GameWorld.getPlayerId()) {
            if (model.id >= 10) {
                isPlayer = true;
            }
        }
        // Every menu kind except 15 starts with actions 11000 and 11010 when the target is another
        // player. Kinds 6 and 11, which the switch does not list, get only these two.
        if (isPlayer && type != 15) {
            addMenuItem(labels, Strings.get(106), actions, 11000);
            addMenuItem(labels, Strings.get(180), actions, 11010);
        }
        switch (type) {
        case 0: {
            if (accId) {
                addMenuItem(labels, Strings.get(181), actions, 11280);
            }
            if (show) {
                addMenuItem(labels, Strings.get(137), actions, 11007);
            }
            if (!show) {
                // The invite entry needs three things: the current player is not a team member,
                // the target has no team, and the target is not already in the player's team.
                if (!player.isTeamMember() && !model.hasTeam() && !player.hasTeamMember(model.id)) {
                    addMenuItem(labels, Strings.get(184), actions, 11008);
                }
                if (!player.hasTeam()) {
                    addMenuItem(labels, Strings.get(16), actions, 11009);
                }
                if (!Entity.areFriends(player, model) && !model.isTeamMember()) {
                    addMenuItem(labels, Strings.get(22), actions, 11003);
                }
            }
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItemsByType(labels, actions, 4, model);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItemsByType(labels, actions, 3, model);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItemsByType(labels, actions, 0, model);
            // Bit 256 of GameWorld.guideFlags gates these two entries.
            if (Logger.hasFlag(256, GameWorld.guideFlags)) {
                addMenuItem(labels, Strings.get(182), actions, 11290);
                addMenuItem(labels, "Th\u1ec3 hi\u1ec7n h\u1ea3o c\u1ea3m", actions, 11346);
            }
            break;
        }
        case 1: {
            // Each message capability adds its own action; the flag bits 32, 1 and 512 are read
            // from ms.flags.
            if (ms != null) {
                if (ms.hasPointData()) {
                    addMenuItem(labels, Strings.get(185), actions, 11250);
                }
                if (ms.hasExtraData()) {
                    addMenuItem(labels, Strings.get(186), actions, 11251);
                }
                if (ms.hasCount()) {
                    addMenuItem(labels, Strings.get(187), actions, 11286);
                }
                if (Logger.hasFlag(32, ms.flags)) {
                    addMenuItem(labels, Strings.get(188), actions, 11258);
                    addMenuItem(labels, Strings.get(189), actions, 11301);
                }
                if (Logger.hasFlag(1, ms.flags)) {
                    addMenuItem(labels, Strings.get(190), actions, 11038);
                }
                if (Logger.hasFlag(512, ms.flags)) {
                    addMenuItem(labels, Strings.get(191), actions, 11302);
                }
            }
            if (isPlayer) {
                addMenuItem(labels, Strings.get(183), actions, 11001);
                addMenuItem(labels, Strings.get(131), actions, 11002);
                addMenuItem(labels, Strings.get(42), actions, 11246);
                // The team entries appear only when the message's channel is 2 or 5.
                if (ms != null && (ms.kind == 2 || ms.kind == 5)) {
                    addMenuItem(labels, Strings.get(184), actions, 11008);
                    addMenuItem(labels, Strings.get(16), actions, 11009);
                }
                addMenuItem(labels, Strings.get(135), actions, 11005);
                addMenuItemsByType(labels, actions, 1, model);
            }
            // Channel 6 (system) hides action 11241, and a null message hides it too.
            if (ms != null && ms.kind != 6) {
                addMenuItem(labels, Strings.get(192), actions, 11241);
            }
            addMenuItem(labels, Strings.get(193), actions, 11242);
            break;
        }
        case 2: {
            addMenuItem(labels, "s\u1eeda ghi ch\u00fa", actions, 11336);
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItem(labels, Strings.get(194), actions, 11011);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItem(labels, Strings.get(195), actions, 11248);
            addMenuItemsByType(labels, actions, 4, model);
            addMenuItem(labels, Strings.get(184), actions, 11008);
            addMenuItem(labels, Strings.get(16), actions, 11009);
            addMenuItemsByType(labels, actions, 3, model);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            break;
        }
        case 3: {
            addMenuItem(labels, "s\u1eeda ghi ch\u00fa", actions, 11336);
            addMenuItem(labels, Strings.get(138), actions, 11011);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            break;
        }
        case 4:
        case 14:
        case 16:
        case 17:
        case 18: {
            addMenuItemsByType(labels, actions, 4, model);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItemsByType(labels, actions, 3, model);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            addMenuItem(labels, Strings.get(182), actions, 11290);
            break;
        }
        case 5: {
            byte rank = player.countryRank;
            // Only applies when the player has a country rank and that rank number is below the
            // target's. Rank 2 against a target of rank 5 gets 11018 and 11161 but not 11162,
            // which needs rank 1.
            if (rank > 0 && rank < model.countryRank) {
                if (rank >= 1 && rank <= 4) {
                    addMenuItem(labels, Strings.get(197), actions, 11018);
                }
                if (rank >= 1 && rank < 4) {
                    addMenuItem(labels, Strings.get(198), actions, 11161);
                }
                if (rank == 1) {
                    addMenuItem(labels, Strings.get(199), actions, 11162);
                }
            }
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            break;
        }
        case 7: {
            addMenuItem(labels, Strings.get(42), actions, 11246);
            break;
        }
        case 8: {
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            break;
        }
        case 9: {
            addMenuItem(labels, "s\u1eeda ghi ch\u00fa", actions, 11336);
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItem(labels, Strings.get(195), actions, 11248);
            addMenuItem(labels, Strings.get(196), actions, 11253);
            addMenuItemsByType(labels, actions, 3, model);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            break;
        }
        case 10: {
            addMenuItem(labels, Strings.get(200), actions, 30104);
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            addMenuItemsByType(labels, actions, 1, model);
            addMenuItem(labels, Strings.get(190), actions, 11038);
            break;
        }
        case 12: {
            addMenuItem(labels, Strings.get(42), actions, 11246);
            break;
        }
        case 13: {
            addMenuItem(labels, Strings.get(190), actions, 11038);
            addMenuItem(labels, Strings.get(183), actions, 11001);
            addMenuItem(labels, Strings.get(42), actions, 11246);
            addMenuItem(labels, Strings.get(131), actions, 11002);
            addMenuItem(labels, Strings.get(135), actions, 11005);
            break;
        }
        case 15: {
            addMenuItem(labels, Strings.get(201), actions, 11289);
            addMenuItem(labels, Strings.get(202), actions, 11292);
            addMenuItem(labels, Strings.get(203), actions, 11293);
            addMenuItem(labels, Strings.get(187), actions, 11297);
            addMenuItem(labels, Strings.get(135), actions, 11296);
            addMenuItem(labels, Strings.get(204), actions, 11294);
            addMenuItem(labels, Strings.get(205), actions, 11295);
            addMenuItem(labels, TextFormat.format("Xem kho %U", "VIP"), actions, 11315);
            addMenuItem(labels, Strings.get(182), actions, 11291);
            addMenuItem(labels, Strings.get(206), actions, 11299);
            break;
        }
        default:
            break;
        }

        // The menu is shown only on the non-dry path and only with a handler; both vectors are
        // built in every case.
        if (!dry && handler != null) {
            UiHandler.createChatMenu(Logger.toStringArray(labels), actions, handler, model, title);
        }
        return actions;
    }

    /**
     * Adds conditional entries shared by several menu kinds. Group 0 tests model bit 32768, 1 bit
     * 2048 and 2 bit 131072. Groups 3 and 4 test the current player: a country with rank 1..4, or
     * masterState other than 1 at level 40 or below.
     */
    private static void addMenuItemsByType(
            Vector menuItem, Vector menuItemActions, int type, Entity model) {
        if (model == null) {
            return;
        }
        Player3 player = GameWorld.currentPlayer;
        switch (type) {
        case 0: {
            if (model.hasFlagBit(32768)) {
                addMenuItem(menuItem, Strings.get(190), menuItemActions, 11038);
            }
            break;
        }
        case 1: {
            if (model.hasFlagBit(2048)) {
                addMenuItem(menuItem, Strings.get(208), menuItemActions, 11036);
            }
            break;
        }
        case 2: {
            if (model.hasFlagBit(131072)) {
                addMenuItem(menuItem, Strings.get(135), menuItemActions, 11005);
            }
            break;
        }
        case 3: {
            if (player != null) {
                if (player.countryId > 0) {
                    if (player.countryRank >= 1 && player.countryRank <= 4) {
                        addMenuItem(menuItem, Strings.get(134), menuItemActions, 11004);
                    }
                }
            }
            break;
        }
        case 4: {
            if (player != null) {
                if (!(player.masterState == 1)) {
                    if (player.level <= 40) {
                        addMenuItem(menuItem, Strings.get(207), menuItemActions, 11252);
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Appends a label and its boxed action id together, so position i in both vectors describes
     * the same entry.
     */
    private static void addMenuItem(
            Vector menuItem, String title, Vector menuItemActions, int action) {
        menuItem.addElement(title);
        menuItemActions.addElement(new Integer(action));
    }

    /**
     * Maps the handler's mode to a menu kind for buildPlayerMenu. Mode 60 looks at the focused tab
     * label of menu 240: strings 126, 131, 145 and 150 give kinds 2, 3, 4 and 9. Unknown modes and
     * labels give 0, and only a null handler gives -1.
     */
    public static int getPlayerMenuKind(UiHandler handler) {
        if (handler == null) {
            return -1;
        }
        int type = 0;
        int sid = handler.getMode();
        switch (sid) {
        case 60: {
            GridWindow grid = handler.getMenuAt(240);
            Label titleObj = grid != null ? (Label) grid.focused : null;
            String title = titleObj != null ? titleObj.getText() : null;
            if (title != null) {
                if (title.equals(Strings.get(126))) {
                    type = 2;
                } else if (title.equals(Strings.get(131))) {
                    type = 3;
                } else if (title.equals(Strings.get(145))) {
                    type = 4;
                } else if (title.equals(Strings.get(150))) {
                    type = 9;
                }
            }
            break;
        }
        case 64:
            type = 1;
            break;
        case 73:
            type = 0;
            break;
        case 93:
            type = 7;
            break;
        default:
            break;
        }
        return type;
    }

    /**
     * obj must be an Integer holding the target id, because it is cast directly. Relations 0 and 1
     * get their own toasts and others get a generic one. The reply carries nothing; success means
     * that the server took the request.
     */
    public static boolean handleFriendAction(
            byte relation, byte type, Object obj) {
        if (!MsgHandler.isReady()) {
            return false;
        }
        // No response is read; a true return means only that the request was sent.
        int playerId = ((Integer) obj).intValue();
        PacketBuffer packet = MsgHandler.createAddRelation(relation, playerId);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        } else {
            String msg = "Thao t\u00e1c th\u00e0nh c\u00f4ng!";
            if (relation == 0) {
                msg = "Th\u00eam b\u1ea1n th\u00e0nh c\u00f4ng!";
            } else if (relation == 1) {
                msg = "\u0110a\u0303 n\u0103\u0300m trong ds \u0111en";
            }
            UiHandler.openWarningDialog(msg);
            return true;
        }
    }

    /**
     * Sends the delete and shows a toast for lists 0 and 1 only; other list types still return
     * true without a toast.
     */
    public static boolean handleDelete(byte listType, int targetId) {
        if (!MsgHandler.isReady()) {
            return false;
        }
        PacketBuffer packet = MsgHandler.createDeleteRelation(listType, targetId);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        } else {
            if (listType == 0) {
                UiHandler.openWarningDialog("X\u00f3a b\u1ea1n th\u00e0nh c\u00f4ng!");
            } else if (listType == 1) {
                UiHandler.openWarningDialog("H\u1ee7y \u1ea9n th\u00e0nh c\u00f4ng!");
            }
            return true;
        }
    }

    /**
     * The request is sent without reading a reply, so success only means it left the client.
     */
    public static boolean sendApprenticeRequest(Entity master) {
        if (!MsgHandler.isReady()) {
            return false;
        }
        if (master == null) {
            return false;
        }
        PacketBuffer packet = MsgHandler.createApprenticeRequest(master.id);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        } else {
            UiHandler.openWarningDialog("Th\u00e0nh c\u00f4ng g\u1eedi y\u00eau c\u1ea7u b\u00e1i s\u01b0, h\u00e3y ch\u1edd \u0111\u1ee3i!");
            return true;
        }
    }

    /**
     * Asks for confirmation (a selectOption result of 20 is the decline answer everywhere in this
     * file), sends the dismissal and reads a result byte. A negative byte is followed by an error
     * text. Otherwise the byte becomes the current player's relation count under key 65.
     */
    public static boolean changeFriendRemark2(Entity _player) {
        if (!MsgHandler.isReady()) {
            return false;
        }
        if (_player == null) {
            return false;
        }
        // The cast requires the argument to be a Player2, because its getStatusLabel supplies the
        // colored name in the prompt.
        Player2 messPlayer = ((Player2) _player);
        String str = TextFormat.format("B\u1ea1n \u0111\u1ed3ng \u00fd h\u1ee7y quan h\u1ec7 s\u01b0 \u0111\u1ed3 v\u1edbi %U sao?",
                RichText.wrapWithColor(messPlayer.getStatusLabel(false), 65280));
        short result = UiHandler.selectOption(
                Strings.get(196), str, 3);
        if (result == 20) {
            return false;
        }
        PacketBuffer packet = MsgHandler.createDismissMaster(_player.id);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        }
        packet = MsgHandler.getResponse();
        if (packet == null) {
            return false;
        }
        byte rs = packet.readByte();
        if (rs < 0) {
            String msg = packet.readString();
            UiHandler.openInfoDialog(msg);
            return false;
        } else {
            Player3 player = GameWorld.currentPlayer;
            if (player != null) {
                player.setRelationCount(65, rs);
            }
            str = "H\u1ee7y s\u01b0 \u0111\u1ed3 th\u00e0nh c\u00f4ng";
            UiHandler.openWarningDialog(str);
            return true;
        }
    }

    /**
     * Picks the relation list from the focused tab label of menu 240: string 126 gives relation 0,
     * 131 gives 1 and 150 gives 3. Any other label, or a missing menu, tab or text, returns null.
     */
    public static Object[] getRelationList(UiHandler handler, int type, int page) {
        if (handler == null) {
            return null;
        }
        GridWindow gridWindow = handler.getMenuAt(240);
        if (gridWindow == null) {
            return null;
        }
        Label titleObj = (Label) gridWindow.focused;
        if (titleObj == null) {
            return null;
        }
        String title = titleObj.getText();
        if (title == null) {
            return null;
        }
        if (title.equals(Strings.get(126))) {
            return fetchRelationList(0, type, page);
        } else if (title.equals(Strings.get(131))) {
            return fetchRelationList(1, type, page);
        } else if (title.equals(Strings.get(150))) {
            return fetchRelationList(3, type, page);
        }
        return null;
    }

    /**
     * Response layout: a total short, then, only when it is positive, a count byte, a shared role
     * byte for relations 3 and 4, and the entries. Returns {Vector of Player2, Integer total}; a
     * total of 0 or less gives an empty vector.
     */
    private static Object[] fetchRelationList(int relation, int position, int pageSize) {
        PacketBuffer packet = MsgHandler.createRelationList((byte) relation, (byte) position, (short) pageSize);
        if (!MsgHandler.sendRequest(packet)) {
            return null;
        }
        PacketBuffer packet0 = MsgHandler.getResponse();
        if (packet0 == null) {
            return null;
        }
        Vector playerList = new Vector();
        short allSize = packet0.readShort();
        Logger.log(new StringBuffer().append("ListPlayer.doRelationListMsg() allSize=").append(allSize).toString());
        if (allSize > 0) {
            byte count = packet0.readByte();
            byte role = 0;
            if (relation == 3
                    || relation == 4) {
                role = packet0.readByte();
            }
            for (int i = 0; i < count; i++) {
                Player2 player = new Player2();
                player.id = packet0.readInt();
                player.name = packet0.readString();
                player.level = packet0.readByte();
                boolean online = packet0.readBoolean();
                // Only online entries carry a map name. Offline ones have flag bit 1 cleared
                // explicitly, since the object is new and the read order depends on this flag.
                if (online) {
                    player.setFlagBit(1);
                    player.mapName = packet0.readString();
                } else {
                    player.clearFlagBit(1);
                }

                player.statusFlags = packet0.readByte();

                // The VIP byte is present only when status bit 1 or 8 is set, so statusFlags must
                // be read before it.
                if (player.hasFlag(1)
                        || player.hasFlag(8)) {
                    player.vipLevel = packet0.readByte();
                }

                player.nickname = packet0.readString();
                // Every entry gets the single role byte from the list header, which is 0 for
                // relations other than 3 and 4.
                player.role = role;
                playerList.addElement(player);
            }
        }
        return new Object[]{playerList, new Integer(allSize)};
    }

    /**
     * Asks the server for the player whose id is master.id and fills target from the reply. An
     * offline reply clears flag bit 1, warns and returns false. The guild name falls back to
     * master's when the reply's is empty, and actor type and team data are copied from master, not
     * read.
     */
    public static boolean loadPlayerDetail(Entity master, Player2 target) {
        if (master == null) {
            return false;
        }
        PacketBuffer packet = MsgHandler.createViewPlayer(master.id);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        }
        PacketBuffer packet0 = MsgHandler.getResponse();
        if (packet0 == null) {
            return false;
        }
        boolean online = packet0.readBoolean();
        if (online) {
            target.setFlagBit(1);
            target.id = packet0.readInt();
            target.name = packet0.readString();
            target.level = packet0.readByte();

            target.subType = packet0.readByte();
            target.setJob(packet0.readByte());
            target.icon1 = packet0.readInt();
            target.icon2 = packet0.readInt();
            target.icon3 = packet0.readInt();
            target.sceneName = packet0.readString();
            target.remark = packet0.readString();
            target.statA = packet0.readInt();
            target.statB = packet0.readInt();
            target.statC = packet0.readInt();

            target.motto = packet0.readString();
            String guildName = packet0.readString();

            target.vipLevel = packet0.readByte();
            // Equipment is read before the bag count, so the bag items start right after the
            // equipment block.
            target.readEquipments(packet0);
            byte size = packet0.readByte();
            Logger.log("ListPlayer.doSeePlayerMsg() item size = " + size);
            // A bag is created only when at least one item follows; with size 0 target.bag keeps
            // its earlier value.
            if (size > 0) {
                PlayerBag bag = new PlayerBag(target);
                target.bag = bag;
            }
            for (int i = 0; i < size; i++) {
                GameItem item = GameItem.decode(packet0);
                target.bag.addItem(item);
            }
            // The guild position int follows the item list, so every item must be decoded
            // completely first.
            target.guildPosition = packet0.readInt();
            if (Logger.isEmpty(guildName)) {
                target.guildName = master.guildName;
            } else {
                target.guildName = guildName;
            }
            target.actorType = master.actorType;
            target.teamId = master.teamId;
            target.teamState = master.teamState;
            GameSprite sprite = target.createSprite(false);
            target.sprite = sprite;
            // A player without a signature gets no notice (an empty one hid the details).
            if (!Logger.isEmpty(target.getSignature())) {
                GameWorld.showNotice(target.getSignature());
            }
            return true;
        } else {
            target.clearFlagBit(1);
            UiHandler.openWarningDialog("\u0110\u1ed1i ph\u01b0\u01a1ng offline kh\u00f4ng th\u1ec3 xe th\u00f4ng tin!");
            return false;
        }
    }

    /**
     * Refuses when the target already has a team or when the current player is a team member. The
     * invite is sent with send rather than sendRequest and no reply is awaited.
     */
    public static boolean invitePlayerToTeam(Player3 player, Entity target) {
        if (player == null
                || target == null) {
            return false;
        }
        if (target.hasTeam()) {
            UiHandler.openWarningDialog("\u0110\u1ed1i ph\u01b0\u01a1ng \u0111\u00e3 c\u00f3 \u0111\u1ed9i!");
            return false;
        }
        if (player.isTeamMember()) {
            UiHandler.openWarningDialog("B\u1ea1n kh\u00f4ng ph\u1ea3i \u0111\u1ed9i tr\u01b0\u1edfng kh\u00f4ng th\u1ec3 m\u1eddi v\u00e0o \u0111\u1ed9i!");
            return false;
        }
        MsgHandler.send(MsgHandler.createTeamRequest(
                (byte) 1, target.id));
        MessageManager.addNotice(TextFormat.format("B\u1ea1n \u0111\u00e3 m\u1eddi %U t\u1ed5 \u0111\u1ed9i", target.name));
        return true;
    }

    /**
     * Refuses only when the player already has a team; the join request uses team request type 2
     * and is not awaited.
     */
    public static boolean requestJoinTeam(Player3 player, Entity manager) {
        if (player == null
                || manager == null) {
            return false;
        }
        if (player.hasTeam()) {
            UiHandler.openWarningDialog("B\u1ea1n \u0111\u00e3 trong \u0111\u1ed9i ng\u0169!");
            return false;
        }
        MsgHandler.send(MsgHandler.createTeamRequest((byte) 2, manager.id));
        MessageManager.addNotice(TextFormat.format("B\u1ea1n \u0111\u00e3 xin %U cho nh\u1eadp \u0111\u1ed9i", manager.name));
        return true;
    }

    /**
     * Only the team leader may disband. Command 3 carries 0 as its target id, and the team's
     * members are refreshed only after the request goes out.
     */
    public static boolean disbandTeam(Player3 player) {
        if (player == null) {
            return false;
        }
        if (!player.isTeamLeader()) {
            UiHandler.openWarningDialog("B\u1ea1n kh\u00f4ng ph\u1ea3i \u0111\u1ed9i tr\u01b0\u1edfng, kh\u00f4ng th\u1ec3 gi\u1ea3i t\u00e1n!");
            return false;
        }

        PacketBuffer packet = MsgHandler.createTeamCommand((byte) 3, 0);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        }
        GameWorld.refreshTeamMembers(player.teamId);
        UiHandler.openWarningDialog("Gi\u1ea3i t\u00e1n th\u00e0nh c\u00f4ng!");
        return true;
    }

    /**
     * After the request goes out, the player is removed from the model registered under the team
     * id, if such a model exists.
     */
    public static boolean leaveTeam(Player3 player) {
        if (player == null) {
            return false;
        }
        if (!player.hasTeam()) {
            UiHandler.openWarningDialog(" B\u1ea1n kh\u00f4ng \u1edf trong \u0111\u1ed9i, kh\u00f4ng c\u1ea7n r\u1eddi \u0111i!");
            return false;
        }

        PacketBuffer packet = MsgHandler.createLeaveTeam();
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        }
        Entity entity = GameWorld.getModel(player.teamId);
        if (entity != null) {
            entity.removeTeamMember(player.id);
        }
        UiHandler.openWarningDialog("R\u1eddi \u0111\u1ed9i th\u00e0nh c\u00f4ng!");
        return true;
    }

    /**
     * Leader-only: command 4 kicks entity.id and, on a successful send, removes it from the local
     * team list.
     */
    public static boolean kickMember(Player3 player, Entity entity) {
        if (player == null
                || entity == null) {
            return false;
        }
        if (!player.isTeamLeader()) {
            UiHandler.openWarningDialog("B\u1ea1n kh\u00f4ng ph\u1ea3i \u0111\u1ed9i tr\u01b0\u1edfng, kh\u00f4ng th\u1ec3 k\u00edch!");
            return false;
        }
        PacketBuffer packet = MsgHandler.createTeamCommand((byte) 4, entity.id);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        } else {
            player.removeTeamMember(entity.id);
            UiHandler.openWarningDialog("K\u00edch \u0111\u1ed9i vi\u00ean th\u00e0nh c\u00f4ng");
            return true;
        }
    }

    /**
     * Command 2 hands leadership to entity.id. No local state changes here, so the team data stays
     * as it was until the server sends an update.
     */
    public static boolean promoteLeader(Player3 player, Entity entity) {
        if (player == null
                || entity == null) {
            return false;
        }
        if (!player.isTeamLeader()) {
            UiHandler.openWarningDialog("B\u1ea1n kh\u00f4ng ph\u1ea3i \u0111\u1ed9i tr\u01b0\u1edfng kh\u00f4ng th\u1ec3 th\u0103ng ng\u01b0\u1eddi kh\u00e1c l\u00e0m \u0111\u1ed9i tr\u01b0\u1edfng!");
            return false;
        }
        PacketBuffer packet = MsgHandler.createTeamCommand((byte) 2, entity.id);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The header depends on listType. Type 1 reads the total and a beaten count. Type 2 reads a
     * limit short and then one short used as both total and beaten count; for example, 30 then 12
     * gives pageLimit 30 and total 12. Other types read no header shorts and keep all four at 0.
     */
    public static Object[] fetchMonsterBookList(
            PagedList pagedList, int listType, int page, int pageSize) {
        PacketBuffer packet = MsgHandler.createMonsterBookList(listType, page, pageSize);
        if (!MsgHandler.sendRequest(packet)) {
            return null;
        }
        PacketBuffer packet0 = MsgHandler.getResponse();
        if (packet0 == null) {
            return null;
        }
        short allSize = 0;
        short count = 0;
        short allOkSize = 0;
        short okSize = 0;
        if (listType == 1) {
            allSize = packet0.readShort();
            allOkSize = allSize;
            okSize = packet0.readShort();
        } else if (listType == 2) {
            allOkSize = packet0.readShort();
            allSize = okSize = packet0.readShort();
        }
        count = packet0.readShort();
        Logger.log(new StringBuffer().append("ListPlayer.doMonsterBookListMsg() allSize = ")
                .append(allSize).append(" count = ").append(count)
                .append(" allOkSize=").append(allOkSize)
                .append(" okSize=").append(okSize).toString());
        // The paged list keeps the limit and the beaten count for its own paging display.
        pagedList.pageLimit = allOkSize;
        pagedList.pageParam = okSize;
        Vector playerList = new Vector();
        // Only type 1 carries a per-entry online flag; other types treat every entry as online.
        // Entries not beaten hold only their number in index. Ids are read as short.
        for (int i = 0; i < count; i++) {
            Player2 player = new Player2();
            boolean online = true;
            if (listType == 1) {
                online = packet0.readBoolean();
            }
            if (online) {
                player.index = packet0.readShort();
                player.id = packet0.readShort();
                player.name = packet0.readString();
                player.mapName = packet0.readString();
            } else {
                player.index = packet0.readShort();
            }
            playerList.addElement(player);
        }
        return new Object[]{playerList, new Integer(allSize)};
    }

    /**
     * Loads title, bio and image once: status bit 128 marks a player already loaded, so later
     * calls return true without a request. Ids not above 0 are rejected.
     */
    public static boolean loadPlayerInfo(Player2 player) {
        if (player == null) {
            return false;
        }
        if (!player.isValid()) {
            return false;
        }
        if (player.hasStatus(128)) {
            return true;
        }
        // The request carries the id cast to short, so only ids up to 32767 keep their value.
        PacketBuffer packet = MsgHandler.createPlayerInfo((short) player.id);
        if (!MsgHandler.sendRequest(packet)) {
            return false;
        }
        PacketBuffer packet0 = MsgHandler.getResponse();
        if (packet0 == null) {
            return false;
        }
        player.title = packet0.readString();
        player.bio = packet0.readString();
        player.extra = TextFormat.createImage(packet0.readBytes(), null);
        player.setStatus(true, 128);
        return true;
    }

    /**
     * Position of this character in the account's character list (GameCanvas.allPlayers), 0 when
     * the list is not loaded or does not hold it.
     */
    public final int getActorIndex() {
        Vector players = GameCanvas.allPlayers;
        if (players == null) {
            return 0;
        }
        int index = players.indexOf(this);
        return index < 0 ? 0 : index;
    }

    /**
     * Valid means a positive id; objects created empty by the list readers keep id 0 until a read
     * fills it in.
     */
    public final boolean isValid() {
        if (id > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a multi-line text: name, sex and level, then race and job, then the map, then a
     * status line only when at least one status below applies. Returns an empty string for null.
     */
    public static String describePlayer(Player2 player) {
        if (player == null) {
            return "";
        }
        StringBuffer contentSb = new StringBuffer();
        String name = player.name;
        contentSb.append(new StringBuffer()
                .append(name)
                .append("(")
                .append(ItemUtil.sexName(player.getSex()))
                .append(")")
                .append(" ")
                .append(TextFormat.format(Strings.get(177),
                        new StringBuffer().append(player.level).append("").toString()))
                .append("\n")
                .toString());
        contentSb.append(new StringBuffer()
                .append(ItemUtil.getRaceName((int) player.getRace()))
                .append(" ")
                .append(ItemUtil.getJobName(player.getJob()))
                .append("\n")
                .toString());

        contentSb.append(TextFormat.format("B\u1ea3n \u0111\u1ed3:  %U\n", player.mapName));
        String statusSb = "";
        // Each status bit adds one fragment. Bits 4 and 512 add a fragment only when time remains,
        // using getRemainingText's rounded-up minutes.
        if (player.hasFlagBit(4)) {
            String leftTime = player.getRemainingText();
            if (!Logger.isEmpty(leftTime)) {
                statusSb += TextFormat.format("T\u1ea1m x\u00f3a c\u00f2n d\u01b0 %U ", leftTime);
            }
        }
        if (player.hasFlagBit(8)) {
            statusSb += "\u0110ang \u0111\u00f3ng b\u0103ng t\u00e0i s\u1ea3n";
        }
        if (player.hasFlagBit(16)) {
            statusSb += "\u0110ang b\u00e1n  ";
        }
        if (player.hasFlagBit(32)) {
            statusSb += "\u0110ang thu\u00ea ";
        }
        if (player.hasFlagBit(64)) {
            statusSb += "Pha\u0301t hi\u00ea\u0323n nghi v\u00e2\u0301n hack ";
        }
        if (player.hasFlagBit(128)) {
            statusSb += "\u0110ang C\u1ea5m Ng\u00f4n ";
        }
        if (player.hasStatus(512)) {
            String leftTime = player.getRemainingText();
            if (!Logger.isEmpty(leftTime)) {
                statusSb += TextFormat.format("Th\u1ef1c hi\u1ec7n nhi\u1ec7m v\u1ee5 offline %U", player.title);
                statusSb += TextFormat.format(", d\u01b0 %U ", leftTime);
            }
        }
        if (player.hasFlagBit(256)) {
            statusSb += "\u0110ang c\u1ea5m b\u00ecnh lu\u1eadn (Album) ";
        }
        if (!Logger.isEmpty(statusSb)) {
            contentSb.append(TextFormat.format("Tr\u1ea1ng th\u00e1i:  %U", statusSb));
        }
        return contentSb.toString();
    }

    /**
     * Uses the nickname only when preferNickname is true and the nickname is non-empty. The
     * suffixes depend on the online flag, on the player being the current player's spouse and on
     * role 3 or 4. For example, an online role-3 player appends string 174 and the master suffix
     * before the closing bracket.
     */
    public final String getStatusLabel(boolean preferNickname) {
        StringBuffer buffer = new StringBuffer();
        String playerName = name;
        if (!Logger.isEmpty(nickname) && preferNickname) {
            playerName = nickname;
        }
        buffer.append(playerName);
        buffer.append(new StringBuffer()
                .append("(")
                .append(TextFormat.format(Strings.get(177),
                        new StringBuffer().append(level).append("").toString()))
                .toString());
        if (hasFlagBit(1)) {
            buffer.append(new StringBuffer()
                    .append(" ")
                    .append(Strings.get(174))
                    .toString());
        } else {
            buffer.append(" Offline");
        }

        Player3 self = GameWorld.currentPlayer;
        if (self != null) {
            if (self.spouseId == id) {
                buffer.append(" B\u1ea1n \u0111\u1eddi");
            }
        }

        if (role == 3) {
            buffer.append(" S\u01b0 ph\u1ee5");
        } else if (role == 4) {
            buffer.append(" \u0110\u1ec7 t\u1eed");
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Reuses the player's current companion as a Pet when there is one (the cast expects a Pet),
     * otherwise creates one. The pet becomes active only after loading by the player's id
     * succeeds.
     */
    public static void showPet(
            Player3 player, GameItem petData, UiHandler handler) {
        Pet pet = (Pet) player.getCompanion();
        if (pet == null) {
            pet = new Pet(player);
        }
        pet.data = petData;
        Object[] data = new Object[] { new Integer(player.id) };
        if (!Pet.tryLoadById(pet, 4, data)) {
            return;
        }
        player.setActivePet(pet);
        UiHandler.openDialogUIByType(pet, handler, (byte) 1);
    }

    /**
     * Response layout: a result byte (negative means an error string follows and is shown as a
     * toast), a count, the role entries, then two ints for openActivityList. Those trailing ints are
     * read after the loop, so readRole must consume each entry completely.
     */
    public static void loadRoleList() {
        PacketBuffer request = new PacketBuffer(11039);
        if (!MsgHandler.sendRequest(request)) {
            return;
        }
        PacketBuffer packet = MsgHandler.getResponse();
        if (packet == null) {
            return;
        }
        byte result = packet.readByte();
        if (result < 0) {
            UiHandler.openWarningDialog(packet.readString());
            return;
        }
        // The count is a signed byte, so the loop adds at most 127 roles; readRole returns null
        // only for a null buffer.
        byte count = packet.readByte();
        System.out.println("===\u89d2\u8272\u6570\u91cf====" + count);
        Vector players = new Vector();
        Entity entity = null;
        for (int i = 0; i < count; i++) {
            entity = readRole(packet);
            if (entity != null) {
                GameSprite sprite = entity.createSprite(false);
                entity.sprite = sprite;
                players.addElement(entity);
            }
        }
        // Java evaluates arguments left to right, so the first trailing int goes to the second
        // parameter and the second int to the third.
        UiHandler.openActivityList(players, packet.readInt(), packet.readInt());
    }

    /**
     * Sex, race and job are stored directly instead of through the setters, so icon1 is not
     * re-encoded; it comes from the packet a few reads later anyway. A true sale flag sets bit 16
     * and is followed by the price.
     */
    private static Player2 readRole(PacketBuffer packet) {
        if (packet == null) {
            return null;
        }
        Player2 player = new Player2();
        player.id = packet.readInt();
        player.name = packet.readString();
        player.sex = packet.readByte();
        player.race = packet.readByte();
        player.job = packet.readByte();
        player.level = packet.readByte();
        player.icon1 = packet.readInt();
        player.icon2 = packet.readInt();
        player.icon3 = packet.readInt();

        if (packet.readBoolean()) {
            player.setFlagBit(16);
            player.price = packet.readInt();
        }
        System.out.println("角色ID： " + player.id + " 角色名:" + player.name
                + " 性别：" + player.sex + " 种族:" + player.race + " 职业:\t"
                + player.job + " 等级：" + player.level + " 换装数据: "
                + player.icon1 + " 换装数据2:" + player.icon2 + " 换装数据3:"
                + player.icon3);
        return player;
    }

    /**
     * Action 11190 puts the character up for sale and 11191 withdraws it. The price range in the
     * prompt comes from the panel's minValue and maxValue, or 0~0 without a panel. For 11190 the
     * model must be a Player2. Local price and flag bit 16 change only after the server takes it,
     * and the handler is refreshed only after such a change.
     */
    public static void handleSellAction(UiHandler handler, Player3 model, int action) {
        boolean r = false;
        switch (action) {
            case 11190: {
                if (!MsgHandler.isReady())
                    return;
                if (model == null) {
                    Logger.log("doActorSell() player is null!!!!!!1");
                    return;
                }
                Player2 _pl = (Player2) model;
                // The prompt shows the range from the paged list's totalItems and pageLimit;
                // without a paged list both stay 0.
                int dayusd = 0;
                int zyusd = 0;
                PagedList as = handler.getPagedList();
                if (as != null) {
                    dayusd = as.totalItems;
                    zyusd = as.pageLimit;
                }
                InputBox tui = InputBox.create(
                        51, "B\u00e1n nh\u00e2n v\u1eadt ", TextFormat.format("Nh\u1eadp gi\u00e1 (V\u00e0ng%U): ",
                        new StringBuffer().append(dayusd).append("~").append(zyusd).toString()), "", 6, 2);
                PacketBuffer ppb = InputBox.readInput(tui);
                if (ppb == null) {
                    return;
                }
                // The input box returns its value as an int in a buffer, which becomes the asking
                // price sent with the character id.
                int cost = ppb.readInt();
                String _str2 = TextFormat.format("\u0110\u1ed3ng \u00fd b\u00e1n nh\u00e2n v\u1eadt n\u00e0y sao? Gi\u00e1 b\u00e1n:  %U",
                        new StringBuffer().append(cost).append("KNB").toString());
                short _commonWindowResult = UiHandler.selectOption("B\u00e1n nh\u00e2n v\u1eadt ", _str2, 3);
                if (_commonWindowResult == 20) {
                    return;
                }
                PacketBuffer pb = new PacketBuffer(11040);
                pb.writeInt(_pl.id);
                pb.writeInt(cost);
                if (!MsgHandler.sendRequest(pb)) {
                    return;
                }
                _pl.price = cost;
                _pl.setFlagBit(16);
                r = true;
            }
                break;
            case 11191: {
                // Withdrawal works on any Player3, unlike the sale branch, because it only needs
                // the id and flag bit 16.
                Entity _pl = model;
                if (!MsgHandler.isReady())
                    return;
                if (_pl == null) {
                    Logger.log("doCancelActorSell() player is null!!!!!!1");
                    return;
                }
                String _str = "B\u1ea1n \u0111\u1ed3ng \u00fd h\u1ea1 nh\u00e2n v\u1eadt \u0111ang b\u00e1n n\u00e0y xu\u1ed1ng ch\u1ee9? ";
                short _commonWindowResult = UiHandler.selectOption("H\u1ea1 nh\u00e2n v\u1eadt ", _str, 3);
                if (_commonWindowResult == 20) {
                    return;
                }
                PacketBuffer pb = new PacketBuffer(11041);
                pb.writeInt(_pl.id);
                if (!MsgHandler.sendRequest(pb)) {
                    return;
                }
                _pl.clearFlagBit(16);
                r = true;
            }
            break;
            default:
                break;
        }

        if (r && handler != null) {
            UiHandler.refreshActivityList(handler);
        }
    }

    /**
     * One label per jobCodes entry, in the same order: the no-filter code -1 gets the "all" label
     * and each real code its job name.
     */
    private Vector getJobLabels() {
        Vector names = new Vector();
        for (int i = 0; i < jobCodes.length; i++) {
            byte job = getJobCode(i);
            if (job < 0) {
                names.addElement("T\u1ea5t c\u1ea3");
            } else {
                names.addElement(ItemUtil.getJobName(job));
            }
        }
        return names;
    }

    /**
     * Returns an empty string when jobIndex falls outside the label list, so a stale index shows
     * nothing.
     */
    public final String getJobLabel() {
        Vector names = getJobLabels();
        if (Logger.isOutOfRange(jobIndex, names)) {
            return "";
        }
        return (String) names.elementAt(jobIndex);
    }

    /**
     * Out-of-range indices map to -1, the same value as the no-filter entry.
     */
    private byte getJobCode(int index) {
        if (Logger.isOutOfRange(index, jobCodes)) {
            return -1;
        }
        return jobCodes[index];
    }

    private Vector getSexLabels() {
        Vector names = new Vector();
        for (int i = 0; i < sexCodes.length; i++) {
            byte sex = getSexCode(i);
            if (sex < 0) {
                names.addElement("Kh\u00f4ng gi\u1edbi h\u1ea1n");
            } else {
                names.addElement(ItemUtil.sexName(sex));
            }
        }
        return names;
    }

    public final String getSexLabel() {
        Vector labels = getSexLabels();
        if (Logger.isOutOfRange(sexIndex, labels)) {
            return "";
        }
        return (String) labels.elementAt(sexIndex);
    }

    /**
     * Same rule as getJobCode: an index outside sexCodes gives -1, which means no sex filter.
     */
    private byte getSexCode(int setCount) {
        if (Logger.isOutOfRange(setCount, sexCodes)) {
            return -1;
        }
        return sexCodes[setCount];
    }

    /**
     * Indices outside the five labels give "sort_" plus the number, for example "sort_7".
     */
    public static String getSortLabel(int i) {
        if (i >= 0 && i < sortLabels.length) {
            return sortLabels[i];
        }
        return new StringBuffer().append("sort_").append(i).toString();
    }

    /**
     * Request layout: mode byte, then the mode's payload (text, number or three filter bytes),
     * then page size as a byte and page number as a short. A negative total in the reply returns
     * null. Otherwise shopList is replaced and {shopList, Integer total} is returned.
     */
    public static Object[] fetchShopList(Player2 player,
            int pageSize, int pageNum) {
        if (player == null) {
            Logger.log("ListPlayer.doActorBuy() player =====null !!!!");
        }
        PacketBuffer pb = new PacketBuffer(11042);
        byte jobId = player.getJobCode(player.jobIndex);
        byte setCount = player.getSexCode(player.sexIndex);
        int sortId;
        // sortIndex 0 and any value outside 1..4 send -1 (no sorting); 1..4 send themselves.
        switch (player.sortIndex) {
        case 0:
            sortId = -1;
            break;
        case 1:
            sortId = 1;
            break;
        case 2:
            sortId = 2;
            break;
        case 3:
            sortId = 3;
            break;
        case 4:
            sortId = 4;
            break;
        default:
            sortId = -1;
            break;
        }

        pb.writeByte(player.mode);
        switch (player.mode) {
        case 2:
            pb.writeString(player.sortText);
            break;
        case 3:
            pb.writeInt(player.sortNumber);
            break;
        default:
            pb.writeByte(jobId);
            pb.writeByte(setCount);
            pb.writeByte((byte) sortId);
            break;
        }
        // The page size is sent as a byte, so values above 127 wrap to negative.
        pb.writeByte((byte) pageSize);
        pb.writeShort((short) pageNum);
        Logger.log(new StringBuffer().append("ListPlayer.doActorBuy() jobID=").append(jobId).append(",sexID=").append(setCount).append(",sortID=").append(sortId).append(",pageSize=").append(pageSize).append(",pageNum=").append(pageNum).toString());
        if (!MsgHandler.sendRequest(pb)) {
            return null;
        }
        PacketBuffer pb2 = MsgHandler.getResponse();
        if (pb2 == null) {
            return null;
        }
        short allSize = pb2.readShort();
        if (allSize < 0) {
            return null;
        }
        byte count = pb2.readByte();
        player.shopList = new Vector();
        // Each shop entry is read in a fixed order ending with price and seller id. Its sprite is
        // built afterwards from the decoded icons and also stored as avatar.
        for (int i = 0; i < count; i++) {
            Player2 curPlayer = new Player2();
            curPlayer.id = pb2.readInt();
            curPlayer.name = pb2.readString();
            curPlayer.sex = pb2.readByte();
            curPlayer.race = pb2.readByte();
            curPlayer.job = pb2.readByte();
            curPlayer.level = pb2.readByte();
            curPlayer.icon1 = pb2.readInt();
            curPlayer.icon2 = pb2.readInt();
            curPlayer.icon3 = pb2.readInt();
            curPlayer.price = pb2.readInt();
            curPlayer.sellerId = pb2.readInt();
            GameSprite sprite = curPlayer.createSprite(false);
            curPlayer.sprite = sprite;
            curPlayer.avatar = curPlayer.sprite;
            System.out.println(" (\u5546\u5e97\u8d2d\u4e70\u89d2\u8272) \u89d2\u8272ID\uff1a " + curPlayer.id
                    + " \u89d2\u8272\u540d:" + curPlayer.name + "  \u6027\u522b:" + curPlayer.sex
                    + "  \u79cd\u65cf:" + curPlayer.race + "  \u804c\u4e1a:" + curPlayer.job
                    + "  \u7b49\u7ea7:" + curPlayer.level + "  \u6362\u88c5\u6570\u636e:" + curPlayer.icon1
                    + "  \u6362\u88c5\u6570\u636e2:" + curPlayer.icon2 + "  \u6362\u88c5\u6570\u636e3:"
                    + curPlayer.icon3 + "  \u89d2\u8272\u552e\u4ef7:" + curPlayer.price + "  \u5356\u5bb6ID:"
                    + curPlayer.sellerId);
            player.shopList.addElement(curPlayer);
        }
        return new Object[]{player.shopList, new Integer(allSize)};
    }

    /**
     * index is a position in the last fetched shopList; an empty list or a bad position gives
     * null.
     */
    public final Player2 getShopPlayer(int index) {
        if (shopList == null
                || shopList.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(index, shopList)) {
            return null;
        }
        return (Player2) shopList.elementAt(index);
    }

    /**
     * Returns false only when the search dialog is cancelled. Type 2 keeps the text and type 3
     * stores ItemUtil.parseId of it (given the player's own id). Other types leave mode unchanged,
     * and an exception is printed and still returns true.
     */
    public final boolean loadSortPreference() {
        try {
            InputBox dialog = InputBox.createSearchDialog();
            PacketBuffer packet = InputBox.readInput(dialog);
            if (packet == null) {
                return false;
            }
            byte sortType = packet.readByte();
            String value = packet.readString();
            switch (sortType) {
            case 2: {
                mode = 2;
                sortText = value;
                break;
            }
            case 3: {
                mode = 3;
                sortNumber = ItemUtil.parseId(value, GameWorld.getPlayerId());
                break;
            }
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens the job filter menu (kind 38) right under the grid. It is 20 pixels wider than the
     * widest label, or as wide as the grid on touch screens. The menu top is grid offset Y plus
     * view height minus 5, so it overlaps the grid's bottom edge by 5 pixels.
     */
    public static void showJobFilter(
            UiHandler owner, Player2 player, GWidget grid) {
        if (player == null) {
            Logger.log("ListPlayer.doActorSelectType() listplayer ==null !!!!");
        }
        Vector jobs = player.getJobLabels();
        Vector menuIds = new Vector();
        Vector tags = new Vector();
        String[] optionLabels = Logger.toStringArray(jobs);
        for (int i = 0; i < player.jobCodes.length; i++) {
            menuIds.addElement(new Integer(player.jobCodes[i]));
            tags.addElement(new Integer(-1));
        }
        int w = TextFormat.maxWidth(optionLabels);
        int sw = -1;
        if (Config.touchScreen) {
            if (grid != null && w < grid.getViewWidth()) {
                w = grid.getViewWidth();
            }
            sw = GameCanvas.screenWidth;
        }
        UiHandler ui = UiHandler.createMenu(optionLabels, jobs,
                w + 20, UIAction.getInstance(),
                (short) 38, owner, sw);

        if (ui != null) {
            Menu form = ui.getRootWindow();
            if (form != null && grid != null) {
                form.setPosition(grid.getOffsetX(),
                        grid.getOffsetY() + grid.getViewHeight() - 5);
            }
        }
    }

    /**
     * Same layout rules as showJobFilter, for the sex filter: menu kind 39 with the labels from
     * getSexLabels.
     */
    public static void showSexFilter(
            UiHandler owner, Player2 player, GWidget grid) {
        if (player == null) {
            Logger.log("ListPlayer.doActorSelectSex() listplayer ==null !!!!");
        }
        Vector sexes = player.getSexLabels();
        Vector menuItemIds = new Vector();
        Vector tags = new Vector();
        String[] optionLabels = Logger.toStringArray(sexes);
        for (int i = 0; i < player.sexCodes.length; i++) {
            menuItemIds.addElement(new Integer(player.sexCodes[i]));
            tags.addElement(new Integer(-1));
        }
        int w = TextFormat.maxWidth(optionLabels);
        int sw = -1;
        if (Config.touchScreen) {
            if (grid != null && w < grid.getViewWidth()) {
                w = grid.getViewWidth();
            }
            sw = GameCanvas.screenWidth;
        }
        UiHandler ui = UiHandler.createMenu(optionLabels, sexes,
                w + 20, UIAction.getInstance(),
                (short) 39, owner, sw);
        if (ui != null) {
            Menu form = ui.getRootWindow();
            if (form != null && grid != null) {
                form.setPosition(grid.getOffsetX(),
                        grid.getOffsetY() + grid.getViewHeight() - 5);
            }
        }
    }

    /**
     * Sort menu (kind 40) built from the five fixed labels. Unlike the job and sex menus, its
     * width gets no 20-pixel padding.
     */
    public static void showSortFilter(
            UiHandler owner, Player2 player, GWidget grid) {
        if (player == null) {
            Logger.log("ListPlayer.doActorSelectSort() listplayer ==null !!!!");
        }
        Vector sorts = new Vector();
        Vector menuItemIds = new Vector();
        Vector tags = new Vector();
        for (int i = 0; i < Player2.sortLabels.length; i++) {
            sorts.addElement(Player2.getSortLabel(i));
            menuItemIds.addElement(new Integer(player.sortCodes[i]));
            tags.addElement(new Integer(-1));
        }
        String[] optList = Logger.toStringArray(sorts);
        int w = TextFormat.maxWidth(optList);
        int sw = -1;
        if (Config.touchScreen) {
            if (grid != null && w < grid.getViewWidth()) {
                w = grid.getViewWidth();
            }
            sw = GameCanvas.screenWidth;
        }
        UiHandler ui = UiHandler.createMenu(optList, sorts,
                w, UIAction.getInstance(),
                (short) 40, owner, sw);
        if (ui != null) {
            Menu form = ui.getRootWindow();
            if (form != null && grid != null) {
                form.setPosition(grid.getOffsetX(),
                        grid.getOffsetY() + grid.getViewHeight() - 5);
            }
        }
    }

    /**
     * The argument is used as a position in shopList, not as an id. Buys that character after
     * confirmation and a local money check against its price. The reply's int becomes the new
     * balance of money type 11.
     */
    public final boolean answerQuizStub(int playerId) {
        if (!MsgHandler.isReady()) {
            return false;
        }
        Player2 curPlayer = getShopPlayer(playerId);
        if (curPlayer == null) {
            Logger.log("doActorSellBuy() curPlayer is null!");
            return false;
        }
        String str = TextFormat.format("B\u1ea1n \u0111\u1ed3ng \u00fd mua nh\u00e2n v\u1eadt n\u00e0y ch\u1ee9? Gi\u00e1:  %U",
                new StringBuffer().append(curPlayer.price).append(Entity.getMoneyName(11)).toString());
        short _commonWindowResult = UiHandler.selectOption("Mua nh\u00e2n v\u1eadt", str, 3);
        if (_commonWindowResult == 20) {
            return false;
        }
        int coin = curPlayer.price;
        if (!Entity.checkMoney(coin, 0, 0, false)) {
            return false;
        }
        PacketBuffer pb = new PacketBuffer(11048);
        pb.writeInt(curPlayer.id);
        if (!MsgHandler.sendRequest(pb)) {
            return false;
        }
        PacketBuffer pb2 = MsgHandler.getResponse();
        if (pb2 == null) {
            return false;
        }
        int money = pb2.readInt();
        Player3 self = GameWorld.currentPlayer;
        if (self == null) {
            return false;
        }
        self.setMoney(11, money, null);
        return true;
    }

    /**
     * Types 1..4, 6 and 9 request data once and then mark the player with status bit 0x20000,
     * 0x40000 or 0x200000. Later calls skip the request and open the view from cached data. Types
     * 5, 7 and 8 request every time and open their own window while reading the reply.
     */
    public static void showSellActorInfo(Entity _player, byte _type, Pet pet) {
        if (_player == null) {
            return;
        }
        if (!(_player instanceof Player2)) {
            return;
        }

        Player2 player = (Player2) _player;
        Logger.log("doSeeSellActorInfo() playerID == " + player.id + ", type = " + _type);

        boolean isUploadView = true;
        if (_type == 1 || _type == 2 || _type == 3 || _type == 4) {
            if (player.hasStatus(0x20000)) {
                isUploadView = false;
            }
        } else if (_type == 6) {
            if (player.hasStatus(0x40000)) {
                isUploadView = false;
            }
        } else if (_type == 9) {
            if (player.hasStatus(0x200000)) {
                isUploadView = false;
            }
        }

        if (isUploadView) {
            PacketBuffer _pb = new PacketBuffer(11049);
            _pb.writeInt(player.id);
            _pb.writeByte(_type);
            // Only type 5 adds a pet sprite id to the request; -1 is sent when there is no pet or
            // pet data.
            if (_type == 5) {
                short petSpriteId = -1;
                if (pet != null && pet.data != null) {
                    petSpriteId = pet.data.icon;
                }
                _pb.writeShort(petSpriteId);
            }
            if (!MsgHandler.sendRequest(_pb)) {
                return;
            }
            _pb = MsgHandler.getResponse();
            if (_pb == null) {
                return;
            }
            switch (_type) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // Reply order for types 1..4: player detail, bag items, equipment list, skills. A
                // bag is created and filled only when the player has none yet.
                MsgHandler.processPlayerDetailMsg(_pb, player);
                Vector items = MsgHandler.readItems(_pb);
                if (player.bag == null) {
                    player.bag = new PlayerBag(player);
                    player.bag.initItems(items);
                }
                player.equipList = MsgHandler.readEquipList(_pb, true);
                player.skills = MsgHandler.processPlayerSkillMsg(_pb, true);
                player.setStatus(true, 0x20000);
                break;
            }
            case 5:
                if (pet == null) {
                    break;
                }
                // Pet status bit 32 marks details already read. A negative result from
                // Pet.readDetail leaves the bit clear and skips the dialog.
                if (!pet.hasStatus(32)) {
                    if (Pet.readDetail(_pb, pet) < 0) {
                        break;
                    }
                    pet.setStatus(true, 32);
                    if (pet != null) {
                        pet.refresh();
                    }
                }
                UiHandler.openDialogUIByType(pet, null, (byte) 3);
                break;
            case 6: {
                player.saleType = _pb.readByte();
                Vector items = MsgHandler.readItems(_pb);
                if (player.bag == null) {
                    player.bag = new PlayerBag(player);
                }
                player.bag.initItems(items);
                player.setStatus(true, 0x40000);
                break;
            }
            case 7: {
                City city = City.fromBytes(_pb);
                city.active = true;
                UiHandler.showCity(city);
                break;
            }
            case 8: {
                player.countryHonor = _pb.readInt();
                player.countryRank = _pb.readByte();
                player.countryMerit = _pb.readInt();
                Country country = new Country(-1);
                Country.readCountryFrom(country, _pb);
                country.player = player;
                UiHandler.createMissionPanel(country, (byte) 2);
                break;
            }
            case 9: {
                // Type 9 starts with a byte that is read and dropped, so the item list that
                // follows is aligned.
                _pb.readByte();
                Vector items = MsgHandler.readItems(_pb);
                if (player.bag == null) {
                    player.bag = new PlayerBag(player);
                }
                player.bag.initItems(items);
                player.setStatus(true, 0x200000);
                break;
            }
            default:
                break;
            }
        }
        // Second step: opens the view for the data types. Types 1 and 3 hide child 34 of the
        // inventory, and types 6 and 9 open storage modes 3 and 5 and hide children 38 and 11356.
        UiHandler mui;
        switch (_type) {
        case 1:
        case 3:
            mui = UiHandler.createInventoryUI(player, -1);
            if (mui != null) {
                GWidget wd = mui.getChildById(34);
                if (wd != null) {
                    wd.setVisible(false);
                }
            }
            break;
        case 2:
            // The listed character's pets, read from the bag loaded above (list mode 4).
            UiHandler.createMercenaryListUI(player, (byte) 4);
            return;
        case 4:
            UiHandler.openDetailWindow(player, (byte) 4);
            return;
        case 6:
            mui = UiHandler.createStorageUI((byte) 3, player);
            if (mui != null) {
                GWidget wd = mui.getChildById(38);
                if (wd != null) {
                    wd.setVisible(false);
                }
                wd = mui.getChildById(11356);
                if (wd != null) {
                    wd.setVisible(false);
                }
            }
            break;
        case 9:
            mui = UiHandler.createStorageUI((byte) 5, player);
            if (mui != null) {
                GWidget wd = mui.getChildById(38);
                if (wd != null) {
                    wd.setVisible(false);
                }
                wd = mui.getChildById(11356);
                if (wd != null) {
                    wd.setVisible(false);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * type is a position in sellShop's cached shopList; the chosen entry gets the shop menu, kind
     * 15.
     */
    public static void showSellShopItem(
            UiHandler handler, Player2 sellShop, int type) {
        if (sellShop == null) {
            return;
        }
        Player2 model = sellShop.getShopPlayer(type);
        if (model == null) {
            Logger.log("doSeeActorSell() curPlayer is null!");
            return;
        }
        showPlayerMenu(handler, (Entity) model, 15);
    }

    /**
     * Result byte: negative shows the error text, 1 opens the returned address, and other values
     * are followed by the purchase list. Each entry becomes a label plus {id, price, money type},
     * which confirmVipPurchase reads as opts[0], opts[1] and opts[2]. A cancel entry with id -1 is
     * appended last.
     */
    public static void openVipDialog(GameItem card, UiHandler handler) {
        Player3 dp = GameWorld.currentPlayer;
        if (dp == null) {
            return;
        }
        PacketBuffer packet = new PacketBuffer(11053);
        if (!MsgHandler.sendRequest(packet)) {
            return;
        }
        PacketBuffer packet2 = MsgHandler.getResponse();
        if (packet2 == null) {
            return;
        }
        byte breturnzt = packet2.readByte();
        Logger.log("ListPlayer.doOpenVIP() rs = " + breturnzt + "\n");
        Vector op = new Vector();
        Vector op2 = new Vector();

        String vip = "VIP";
        String vipTipsMsg = TextFormat.format("\u0110\u1eb7c quy\u1ec1n %U \u0111\u00e3 h\u1ebft h\u1ea1n, duy tr\u00ec \u0111\u1eb7c quy\u1ec1n %U, c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c h\u01b0\u1edfng \u0111\u1eb7c quy\u1ec1n %U! \u0110\u1eb7c quy\u1ec1n %U c\u00f3 t\u00e1c d\u1ee5ng v\u1edbi /c00ff00m\u1ecdi nh\u00e2n v\u1eadt trong t\u00e0i kho\u1ea3n/p.",
                        new String[] {vip, vip, vip, vip});

        String tmp = "";
        if (breturnzt < 0) {
            UiHandler.openWarningDialog(packet2.readString());
            return;
        } else if (breturnzt == 1) {
            // the server answered with a payment page instead of the purchase list
            String url = packet2.readString();
            Logger.log("==\u5728\u7ebf\u8d2d\u4e70url= " + url);
            Logger.openUrl(url);
            return;
        }

        short size = packet2.readShort();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                short id = packet2.readShort();
                String str2 = packet2.readString();
                byte type = packet2.readByte();
                int ms = packet2.readInt();
                Logger.log("==vip\u8d2d\u4e70\u5217\u8868===id= " + id + " ,str= " + str2 + " , moneytype= " + type + " ,money= " + ms + "\n");
                int vals[] = new int[] {id, ms, type};
                op.addElement(str2);
                op2.addElement(vals);
            }
        }
        Logger.addMenuItem(op, Strings.get(4), op2, -1);

        // The tip starts as the expired text. A VIP player with a card (the given one or bag slot
        // 17) that has time left gets the remaining-time text. A player with VIP level 0 gets the
        // join text.
        if (dp.vipLevel > 0) {
            GameItem havedCard = card;
            if (havedCard == null && dp.bag != null) {
                havedCard = dp.bag.getItem(17);
            }
            if (havedCard != null) {
                long expireTime = havedCard.expireTime;
                Logger.log("================time" + expireTime);
                long time = expireTime - System.currentTimeMillis();

                if (time > 0L) {
                    vipTipsMsg = TextFormat.format("\u0110\u1eb7c quy\u1ec1n %U c\u00f2n l\u1ea1i:  %U, ch\u1ecdn duy tr\u00ec c\u00f3 th\u1ec3 k\u00e9o d\u00e0i %U ng\u00e0y d\u00f9ng.",
                            new String[]{vip, formatMinutes(time), vip});
                }
            }
        } else {
            vipTipsMsg = TextFormat.format("Tr\u1edf th\u00e0nh %U c\u00f3 th\u1ec3 k\u00edch ho\u1ea1t %U tinh linh v\u00e0 h\u01b0\u1edfng \u0111\u1eb7c quy\u1ec1n ri\u00eang. \u0110\u1eb7c quy\u1ec1n %U c\u00f3 t\u00e1c d\u1ee5ng v\u1edbi /c00ff00m\u1ecdi nh\u00e2n v\u1eadt trong t\u00e0i kho\u1ea3n/p.",
                    new String[] {vip, vip, vip});
        }

        vipTipsMsg = vipTipsMsg + tmp;
        UiHandler.createNamedMenu(vipTipsMsg,
                Logger.toStringArray(op),
                op2, UIAction.getInstance(),
                (byte) 33, handler);
    }

    /**
     * Confirms the price, checks local funds in the slot matching the money type (11, 12 or 13;
     * other types skip the check), then buys option opts[0]. The reply is applied to money, VIP
     * level, the card in bag slot 17, equipment and attributes before the UI refresh.
     */
    public static void confirmVipPurchase(UiHandler handler, int[] opts) {
        Player3 self = GameWorld.currentPlayer;
        if (self == null
                || handler == null) {
            return;
        }
        if (!MsgHandler.isReady()) {
            return;
        }

        String tMsg = TextFormat.format("Ti\u1ebfp t\u1ee5c thao t\u00e1c b\u1ea1n c\u1ea7n chi %U, \u0111\u1ed3ng \u00fd kh\u00f4ng?",
                RichText.wrapWithColor(
                        new StringBuffer().append(Entity.getMoneyName(opts[2])).append(opts[1]).toString(),
                        16711680));
        short _commonWindowResult = UiHandler.selectOption(Strings.get(15), tMsg, 3);
        if (_commonWindowResult == 20) {
            return;
        }
        switch (opts[2]) {
        case 11:
            if (!Entity.checkMoney(opts[1], 0, 0, false)) {
                return;
            }
            break;
        case 12:
            if (!Entity.checkMoney(0, opts[1], 0, false)) {
                return;
            }
            break;
        case 13:
            if (!Entity.checkMoney(0, 0, opts[1], false)) {
                return;
            }
            break;
        default:
            break;
        }

        // The VIP level before the purchase decides which success text is shown: renewal when it
        // was above 0, activation otherwise.
        byte oldQ = self.vipLevel;

        PacketBuffer packet = new PacketBuffer(11054);
        packet.writeShort((short) opts[0]);
        if (!MsgHandler.sendRequest(packet)) {
            return;
        }
        PacketBuffer packet2 = MsgHandler.getResponse();
        if (packet2 == null) {
            return;
        }

        // Reply order: money type, new amount, VIP level, time as a long, the card item,
        // equipment, then attributes; reading any field out of order misaligns the rest.
        byte moneyType = packet2.readByte();
        int money = packet2.readInt();
        byte vipLevel = packet2.readByte();
        long time = packet2.readLong();
        String timeStr = "";
        if (time > 0) {
            timeStr = formatMinutes(time);
        }
        GameItem card = GameItem.decode(packet2);
        self.readEquipments(packet2);
        self.readAttributes(packet2);
        if (self.bag != null) {
            self.bag.setItemAt(card, (short) 17);
        }
        Logger.log("\u91d1\u94b1\u7c7b\u578b=====moneytype= " + moneyType + "\n");
        self.setMoney(moneyType, money, null);
        self.vipLevel = vipLevel;
        // Flag bit 1024 is set only when the reply's time is positive; a zero time leaves the bit
        // as it was.
        if (time > 0) {
            self.setFlagBit(1024);
        }
        self.refresh();
        // With a parent handler, the parent is marked ready and its own parent gets the stat
        // update when the player has a bag. Without one, the window with id 2 is updated if it
        // exists.
        UiHandler alt = handler.getParent();
        if (alt != null) {
            alt.markReady();
            if (self.bag != null) {
                UiHandler.updateEquipStats(
                        alt.getParent(), self, false);
            }
        } else {
            alt = UiHandler.findById(2);
            if (alt != null) {
                UiHandler.updateEquipStats(alt,
                        GameWorld.currentPlayer, false);
            }
        }
        Logger.log("\u5f53\u524d\u94b1===== " + money + "  , VIP\u7b49\u7ea7==== " + vipLevel + "  ,vip\u65f6\u95f4===== " + timeStr);
        if (oldQ > 0) {
            UiHandler.openWarningDialog("Duy tr\u00ec th\u00e0nh c\u00f4ng:  B\u1ea1n \u0111\u00e3 th\u00e0nh c\u00f4ng duy tr\u00ec \u0111\u1eb7c quy\u1ec1n VIP! C\u00f3 t\u00e1c d\u1ee5ng v\u1edbi /c00ff00m\u1ecdi nh\u00e2n v\u1eadt/p trong t\u00e0i kho\u1ea3n \u0111\u1eb7c quy\u1ec1n VIP.");
        } else {
            UiHandler.openWarningDialog("K\u00edch ho\u1ea1t th\u00e0nh c\u00f4ng:  B\u1ea1n \u0111\u00e3 k\u00edch ho\u1ea1t th\u00e0nh c\u00f4ng VIP, nh\u1eadn \u0111\u01b0\u1ee3c \u0111\u1eb7c quy\u1ec1n VIP!");
        }
    }

    /**
     * Rounds milliseconds up to whole minutes before formatting: 61,000 ms gives 2 minutes and
     * 60,000 ms gives 1. Zero or negative input gives an empty string.
     */
    public static String formatMinutes(long ms) {
        String s = "";
        if (ms > 0) {
            int min = (int) (ms / 60000L);
            if ((ms % 60000L) != 0L) {
                min++;
            }
            s = TextFormat.formatDuration(min, true);
        }
        return s;
    }

    /**
     * Response layout: a description string, a count byte, then the items. An item that fails to
     * parse is printed and skipped, and the loop continues with the next one. Every item added is
     * shown at full durability (durability set to durMax).
     */
    public static void loadVipInfo() {
        PacketBuffer packet = new PacketBuffer(11055);
        if (!MsgHandler.sendRequest(packet)) {
            return;
        }
        PacketBuffer packet2 = MsgHandler.getResponse();
        if (packet2 == null) {
            return;
        }

        String amword = packet2.readString();

        byte size = packet2.readByte();
        Logger.log("ListPlayer.getVipInfo() size = " + size);
        StringList vip = new StringList();
        vip.title = amword;
        vip.items = new Vector();
        GameItem item = null;
        for (int i = 0; i < size; i++) {
            item = new GameItem();
            try {
                GameItem.decodeInto(item, packet2);
                vip.items.addElement(item);
                // Setting durability after addElement still shows in the list, because the vector
                // holds this same object.
                item.durability = item.durMax;
                Logger.log("ListPlayer.getVipInfo() item = " + item.itemId + " ,i= " + i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UiHandler.showVipWindow(vip);
    }

    /**
     * Stores both flags before any check, so a later answerQuiz sends the mode chosen here. In VIP
     * mode a missing bag or missing slot 17 card ends the call silently. With no free tickets
     * left, the server's tip is shown instead of a question.
     */
    public static void startQuiz(
            boolean vip, boolean freeTicket) {
        vipAssist = vip;
        freeAssist = freeTicket;

        Player3 self = GameWorld.currentPlayer;
        if (self == null) {
            return;
        }
        if (vip) {
            if (self.bag == null) {
                return;
            }
            GameItem card = self.bag.getItem(17);
            if (card == null) {
                return;
            }
            String vip2 = "VIP";
            String str = TextFormat.format("B\u1ea1n v\u1eabn ch\u01b0a l\u00e0 %U, kh\u00f4ng th\u1ec3 tham gia tr\u1ea3 l\u1eddi %U. C\u00f3 m\u1edf \u0111\u1eb7c quy\u1ec1n VIP kh\u00f4ng?",
                    new String[]{vip2, vip2, vip2});

            long time = card.expireTime - System.currentTimeMillis();
            // A VIP player whose card has run out gets the renewal text; anyone else without time
            // left keeps the "not VIP yet" text.
            if (self.vipLevel > 0 && time <= 0) {
                str = TextFormat.format("\u0110\u1eb7c quy\u1ec1n %U \u0111\u00e3 h\u1ebft h\u1ea1n, sau khi duy tr\u00ec c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c h\u01b0\u1edfng \u0111\u1eb7c quy\u1ec1n %U! C\u00f3 duy tr\u00ec %U kh\u00f4ng?",
                        new String[]{vip2, vip2, vip2});
            }
            // declining the VIP offer still goes on to the quiz below
            if (time <= 0
                    && !freeTicket
                    && UiHandler.selectOption(Strings.get(15), str, 3) != 20) {
                openVipDialog(card, null);
                return;
            }
        }
        if (freeTicket) {
            if (self.freeTickets <= 0) {
                showFreeTicketTip();
                return;
            }
        }
        PacketBuffer packet = new PacketBuffer(11056);
        packet.writeBoolean(vip);
        packet.writeBoolean(freeTicket);
        if (!MsgHandler.sendRequest(packet)) {
            return;
        }
        PacketBuffer in = MsgHandler.getResponse();
        if (in == null) {
            return;
        }
        // A limit of 0 or less means no answers remain today, and only the dialog is shown.
        byte limit = in.readByte();
        if (limit <= 0) {
            UiHandler.openDialog(Strings.get(15),
                    "B\u1ea1n \u0111\u00e3 tr\u1ea3 l\u1eddi h\u1ebft m\u1ecdi c\u00e2u h\u1ecfi ng\u00e0y h\u00f4m n\u00e0y, mai h\u00e3y t\u1edbi.");
            return;
        }
        StringBuffer sb = new StringBuffer("H\u00e3y ch\u1ecdn \u0111\u00e1p \u00e1n \u0111\u00fang: \n");
        byte idx = 0;
        // The question id must be stored before the menu opens, because answerQuiz reads it when
        // an answer is picked.
        quizId = in.readShort();
        String question = in.readString();
        sb.append(question).append("\n");
        byte size = in.readByte();
        String answer = "";
        Vector opts = new Vector();
        Vector values = new Vector();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Each option is stored under the index the server sent, not its loop position;
                // the cancel entry uses -1.
                idx = in.readByte();
                answer = in.readString();
                sb.append(idx);
                sb.append("\u3001");
                sb.append(answer);
                sb.append("\n");
                Logger.addMenuItem(opts, answer, values, idx);
            }
        }
        Logger.addMenuItem(opts, Strings.get(4), values, -1);

        sb.append(TextFormat.format("H\u00f4m nay b\u1ea1n c\u00f2n %U l\u1ea7n tr\u1ea3 l\u1eddi", "" + limit));
        UiHandler.createNamedMenu(sb.toString(),
                Logger.toStringArray(opts), values, UIAction.getInstance(),
                (byte) 34, null);
    }

    /**
     * Sends the stored question id, the chosen answer and both stored mode flags. Reply order:
     * remaining count, success flag, correct-answer count, then on success a bonus flag and the
     * rewards. It ends by calling startQuiz again, which asks for the next question or reports
     * that none remain.
     */
    public static void answerQuiz(int answerId) {
        Player3 self = GameWorld.currentPlayer;
        if (self == null) {
            return;
        }
        PacketBuffer packet = new PacketBuffer(11057);
        packet.writeShort(quizId);
        packet.writeByte((byte) answerId);
        packet.writeBoolean(vipAssist);
        packet.writeBoolean(freeAssist);
        if (!MsgHandler.sendRequest(packet)) {
            return;
        }
        PacketBuffer in = MsgHandler.getResponse();
        if (in == null) {
            return;
        }
        byte limit = in.readByte();
        boolean success = in.readBoolean();
        short count = in.readShort();
        boolean bonus = false;
        StringBuffer sb = new StringBuffer();
        if (success) {
            // The bonus flag is read only on success, before the rewards; a wrong answer has
            // neither in the reply.
            bonus = in.readBoolean();
            sb.append(TextFormat.format("\u0110\u00fang r\u1ed3i! \nNh\u1eadn \u0111\u01b0\u1ee3c %U\n",
                    MsgHandler.readRewards(
                            self, 0, in, false)));
        } else {
            sb.append("Sai r\u1ed3i! \n");
        }
        if (count > 0) {
            sb.append(TextFormat.format("\u0110\u00e3 tr\u1ea3 l\u1eddi \u0111\u00fang /c00ff00%U/p c\u00e2u", "" + count)).append("\n");
        }
        if (limit > 0) {
            sb.append(TextFormat.format("H\u00f4m nay b\u1ea1n c\u00f2n %U l\u1ea7n tr\u1ea3 l\u1eddi", "" + limit));
        } else {
            sb.append("B\u1ea1n \u0111\u00e3 tr\u1ea3 l\u1eddi h\u1ebft m\u1ecdi c\u00e2u h\u1ecfi ng\u00e0y h\u00f4m n\u00e0y, mai h\u00e3y t\u1edbi.");
        }
        UiHandler.openDialog(Strings.get(15), sb.toString());

        if (bonus) {
            UiHandler.openDialog(Strings.get(15),
                    "Ch\u00fac m\u1eebng b\u1ea1n tr\u1ea3 l\u1eddi \u0111\u00fang m\u1ecdi c\u00e2u h\u1ecfi, ph\u1ea7n th\u01b0\u1edfng th\u00eam s\u1ebd \u0111\u01b0\u1ee3c ph\u00e1t qua th\u01b0.");
        }
        startQuiz(vipAssist, freeAssist);
    }

    public static void showFreeTicketTip() {
        PacketBuffer packet = new PacketBuffer(11080);
        if (!MsgHandler.sendRequest(packet)) {
            return;
        }
        PacketBuffer in = MsgHandler.getResponse();
        if (in == null) {
            return;
        }
        String str1 = in.readString();
        UiHandler.openWarningDialog(str1);
    }

    /**
     * Uses the same job labels and codes as the shop filter, indexed by masterJobIndex.
     */
    public final String getMasterJobLabel() {
        Vector names = getJobLabels();
        if (Logger.isOutOfRange(masterJobIndex, names)) {
            return "";
        }
        return (String) names.elementAt(masterJobIndex);
    }

    /**
     * Labels are taken by position i from masterStatusLabels, one per code. A position beyond the
     * labels falls back to string 174.
     */
    private Vector getMasterStatusLabels() {
        Vector names = new Vector();
        for (int i = 0; i < masterStatusCodes.length; i++) {
            byte tag = (byte) i;
            String name = null;
            if (tag >= 0 && tag < masterStatusLabels.length) {
                name = masterStatusLabels[tag];
            } else {
                name = Strings.get(174);
            }
            names.addElement(name);
        }
        return names;
    }

    public final String getMasterStatusLabel() {
        Vector labels = getMasterStatusLabels();
        if (Logger.isOutOfRange(masterStatusIndex, labels)) {
            return "";
        }
        return (String) labels.elementAt(masterStatusIndex);
    }

    /**
     * Request: online code (or -1 for a bad index), job code, page size byte and page number
     * short. A negative total shows the error text and returns null. Otherwise masterList is
     * replaced and {masterList, Integer total} is returned.
     */
    public static Object[] fetchMasterList(Player2 player, int pageSize, int pageNum) {
        if (player == null) {
            Logger.log("ListPlayer.doMasterList() player =====null !!!!");
        }
        PacketBuffer pb = new PacketBuffer(11062);
        byte online;
        if (Logger.isOutOfRange(player.masterStatusIndex, player.masterStatusCodes)) {
            online = -1;
        } else {
            online = player.masterStatusCodes[player.masterStatusIndex];
        }
        byte jobId = player.getJobCode(player.masterJobIndex);
        pb.writeByte(online);
        pb.writeByte(jobId);
        pb.writeByte((byte) pageSize);
        pb.writeShort((short) pageNum);
        if (!MsgHandler.sendRequest(pb)) {
            return null;
        }
        PacketBuffer pb2 = MsgHandler.getResponse();
        if (pb2 == null) {
            return null;
        }
        short allSize = pb2.readShort();
        if (allSize < 0) {
            String errorMsg = pb2.readString();
            UiHandler.openWarningDialog(errorMsg);
            return null;
        }
        byte count = pb2.readByte();
        player.masterList = new Vector();
        for (int i = 0; i < count; i++) {
            Player2 curPlayer = new Player2();
            curPlayer.id = pb2.readInt();
            curPlayer.name = pb2.readString();
            // Entry order: id, name, status flags, job, board text, level, VIP level and the
            // online flag, which sets flag bit 1.
            curPlayer.statusFlags = pb2.readByte();
            curPlayer.job = pb2.readByte();
            curPlayer.manifesto = pb2.readString();
            curPlayer.level = pb2.readByte();
            curPlayer.vipLevel = pb2.readByte();
            boolean isOnline = pb2.readBoolean();
            if (isOnline) {
                curPlayer.setFlagBit(1);
            }
            Logger.log("player.id = " + curPlayer.id + "\n, "
                    + "player.name = " + curPlayer.name + "\n, "
                    + "player.flag = " + curPlayer.statusFlags + "\n, "
                    + "player.job = " + curPlayer.job + ", "
                    + "player.manifesto = " + curPlayer.manifesto + "\n, "
                    + "player.level = " + curPlayer.level + "\n, "
                    + "player.vipLevel = " + curPlayer.vipLevel + " \n,"
                    + "player.online = " + isOnline);
            player.masterList.addElement(curPlayer);
        }
        return new Object[]{player.masterList, new Integer(allSize)};
    }

    /**
     * index is a position in the last fetched masterList; null when the list is empty or the
     * position is out of range.
     */
    public final Player2 getMaster(int index) {
        if (masterList == null
                || masterList.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(index, masterList)) {
            return null;
        }
        return (Player2) masterList.elementAt(index);
    }

    public static void showMasterJobFilter(UiHandler owner, Player2 player, GWidget grid) {
        if (player == null) {
            Logger.log("ListPlayer.doMasterSelectJob() listplayer ==null !!!!");
        }
        Vector jobs = player.getJobLabels();
        Vector menuItemIds = new Vector();
        Vector tags = new Vector();
        String[] optionLabels = Logger.toStringArray(jobs);
        for (int i = 0; i < player.jobCodes.length; i++) {
            menuItemIds.addElement(new Integer(player.jobCodes[i]));
            tags.addElement(new Integer(-1));
        }
        int w = TextFormat.maxWidth(optionLabels);
        int sw = -1;
        if (Config.touchScreen) {
            if (grid != null && w < grid.getViewWidth()) {
                w = grid.getViewWidth();
            }
            sw = GameCanvas.screenWidth;
        }
        UiHandler ui = UiHandler.createMenu(optionLabels, jobs,
                w + 20, UIAction.getInstance(),
                (short) 44, owner, sw);
        if (ui != null) {
            Menu form = ui.getRootWindow();
            if (form != null && grid != null) {
                form.setPosition(grid.getOffsetX(),
                        grid.getOffsetY() + grid.getViewHeight() - 5);
            }
        }
    }

    public static void showMasterStatusFilter(UiHandler owner, Player2 player, GWidget grid) {
        if (player == null) {
            Logger.log("ListPlayer.doMasterSelectStatus() listplayer ==null !!!!");
        }
        Vector menuLabels = player.getMasterStatusLabels();
        Vector menuItemIds = new Vector();
        Vector tags = new Vector();
        String[] menuNames = Logger.toStringArray(menuLabels);
        for (int i = 0; i < player.masterStatusCodes.length; i++) {
            menuItemIds.addElement(new Integer(player.masterStatusCodes[i]));
            tags.addElement(new Integer(-1));
        }
        int w = TextFormat.maxWidth(menuNames);
        int sw = -1;
        if (Config.touchScreen) {
            if (grid != null && w < grid.getViewWidth()) {
                w = grid.getViewWidth();
            }
            sw = GameCanvas.screenWidth;
        }
        UiHandler ui = UiHandler.createMenu(menuNames, menuLabels,
                w + 20, UIAction.getInstance(),
                (short) 45, owner, sw);
        if (ui != null) {
            Menu form = ui.getRootWindow();
            if (form != null && grid != null) {
                form.setPosition(grid.getOffsetX(),
                        grid.getOffsetY() + grid.getViewHeight() - 5);
            }
        }
    }

    /**
     * Players at level 40 or above get the long board text and a registration entry (11304). Lower
     * levels get the shorter text and only the cancel entry.
     */
    public static void showMasterGuide(UiHandler handler) {
        Entity self = GameWorld.currentPlayer;
        if (self == null) {
            return;
        }
        Vector op = new Vector();
        Vector op2 = new Vector();
        String whatis = "B\u1ea1n c\u00f3 th\u1ec3 nh\u1eadn ng\u01b0\u1eddi ch\u01a1i d\u01b0\u1edbi Lv 40 l\u00e0m \u0111\u1ec7 t\u1eed, t\u1ed1i \u0111a c\u00f9ng l\u00fac c\u00f3 th\u1ec3 nh\u1eadn 5 \u0111\u1ec7 t\u1eed:  \n1, sau khi nh\u1eadp th\u00f4ng b\u00e1o thu \u0111\u1ed3 c\u00f3 th\u1ec3 t\u1edbi B\u1ea3ng S\u01b0 \u0110\u1ed3 treo t\u00ean thu \u0111\u1ed3, h\u1ec7 th\u1ed1ng s\u1ebd b\u1ea3o l\u01b0u gi\u00fap trong 48 gi\u1edd. Nh\u1eefng ng\u01b0\u1eddi ch\u01a1i kh\u00e1c c\u00f3 th\u1ec3 v\u00e0o B\u1ea3ng S\u01b0 \u0110\u1ed3 \u0111\u1ec3 b\u00e1i b\u1ea1n l\u00e0m s\u01b0.\n2, Th\u00f4ng b\u00e1o thu \u0111\u1ed3 c\u00f3 th\u1ec3 ch\u1ee7 \u0111\u1ed9ng h\u1ee7y.\n3, Ch\u1ec9 c\u1ea7n \u0111\u1ec7 t\u1eed nh\u1eadp m\u00f4n \u0111\u1ee7 3 ng\u00e0y ho\u1eb7c \u0111\u1ee7 Lv 40 t\u1ef1 \u0111\u1ed9ng xu\u1ea5t s\u01b0, mi s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea7n th\u01b0\u1eddng 5% Kim Di\u1ec7p m\u00e0 \u0111\u1ec7 t\u1eed n\u1ea1p.\n4, D\u1ecbch chuy\u1ec3n gi\u1eefa s\u01b0 \u0111\u1ed3 kh\u00f4ng c\u1ea7n \u0111\u00e1 d\u1ecbch chuy\u1ec3n.\n5, C\u00f3 th\u1ec3 tham gia c\u00e1c ph\u00f3 b\u1ea3n thi\u1ebft k\u1ebf cho s\u01b0 \u0111\u1ed3.";
        if (self.level >= 40) {
            Logger.addMenuItem(op, "\u0110\u0103ng t\u00ean thu \u0111\u1ed3", op2, 11304);
        } else {
            whatis = "1, C\u00f9ng s\u01b0 ph\u1ee5 \u0111\u1ed3ng th\u1eddi online, b\u1ea1n c\u00f3 th\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c 1.1 l\u1ea7n exp.\n2, D\u1ecbch chuy\u1ec3n gi\u1eefa s\u01b0 \u0111\u1ed3 kh\u00f4ng c\u1ea7n \u0111\u00e1 d\u1ecbch chuy\u1ec3n.\n3, C\u00f3 th\u1ec3 tham gia c\u00e1c ph\u00f3 b\u1ea3n thi\u1ebft k\u1ebf cho s\u01b0 \u0111\u1ed3.\n4, Tr\u1edf th\u00e0nh \u0111\u1ec7 t\u1eed nh\u1eadp m\u00f4n c\u1ee7a s\u01b0 ph\u1ee5, ch\u1ec9 c\u1ea7n mi n\u1ea1p th\u1ebb, s\u01b0 ph\u1ee5 s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c 5% Kim Di\u1ec7p n\u1ea1p th\u1ebb. (C\u1ea7n nh\u1eadp s\u01b0 \u0111\u1ee7 3 ng\u00e0y ho\u1eb7c \u0111\u1ea1t c\u1ea5p 40 xu\u1ea5t s\u01b0)";
        }
        Logger.addMenuItem(op, Strings.get(4), op2, -1);
        UiHandler.createNamedMenu(whatis,
                Logger.toStringArray(op), op2, UIAction.getInstance(),
                (byte) 35, handler);
    }

    /**
     * Only action 11304 is handled: reads the board text from an input box, sends it, then reloads
     * the handler's page and refreshes the master list UI.
     */
    public static void handleMasterMenu(UiHandler handler, int menuId) {
        if (handler != null && menuId == 11304) {
            if (!MsgHandler.isReady()) {
                return;
            }
            InputBox tui = InputBox.create(
                    59, "Ta mu\u1ed1n thu \u0111\u1ed3",
                    "H\u00e3y nh\u1eadp tuy\u00ean ng\u00f4n thu \u0111\u1ed3: ", "", 100, 0);
            PacketBuffer ppb = InputBox.readInput(tui);
            if (ppb == null) {
                return;
            }
            String mesage = ppb.readString();
            PacketBuffer pb = new PacketBuffer(11060);
            pb.writeString(mesage);
            if (!MsgHandler.sendRequest(pb)) {
                return;
            }
            UiHandler.openWarningDialog("\u0110\u0103ng t\u00ean th\u00e0nh c\u00f4ng");

            PagedList as = handler.getPagedList();
            if (as == null) {
                return;
            }
            as.reloadPage();
            UiHandler.updateMasterListUI(handler, false);
        }
    }

    /**
     * masterId is a position in player's cached masterList; the chosen master gets menu kind 16
     * titled with that master's board text.
     */
    public static void showMasterInfo(
            UiHandler handler, Player2 player, int masterId) {
        if (player == null) {
            return;
        }
        Player2 pl = player.getMaster(masterId);
        if (pl == null) {
            Logger.log("doSeeMasterInfo() curListPlayer is null!!!!!!!!!");
            return;
        }
        showPlayerMenuTitled(handler, pl,
                16, pl.manifesto);
    }

    /**
     * Sends the new remark text followed by the target id. A negative result byte is followed by
     * an error text. On success the paged list of window 60, the relation list window, reloads its
     * page.
     */
    public static void changeFriendRemark(Entity player) {
        if (player == null) {
            return;
        }
        InputBox tui = InputBox.createRemarkDialog();
        PacketBuffer packet = InputBox.readInput(tui);
        if (packet == null) {
            return;
        }
        String strRemard = packet.readString();

        PacketBuffer pb = new PacketBuffer(13548);
        pb.writeString(strRemard);
        pb.writeInt(player.id);
        Logger.log("ListPlayer.doChangeFriendRemards() strRemard = " + strRemard.trim() + " ,player.id= " + player.id);
        if (!MsgHandler.sendRequest(pb)) {
            return;
        }
        PacketBuffer packet2 = MsgHandler.getResponse();
        if (packet2 == null) {
            return;
        }
        byte breturnzt = packet2.readByte();
        Logger.log("ListPlayer.doChangeFriendRemards() rs = " + breturnzt);
        if (breturnzt < 0) {
            String msg = packet2.readString();
            UiHandler.openWarningDialog(msg);
            return;
        }

        UiHandler alt = UiHandler.findById(60);
        PagedList wd = null;
        if (alt != null) {
            wd = alt.getPagedList();
            if (wd != null) {
                wd.reloadPage();
            }
        }

        String str = "s\u1eeda ghi ch\u00fa th\u00e0nh c\u00f4ng";
        UiHandler.openWarningDialog(str);
    }
}
