package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The root map object: NPCs, monsters, players and pets all stand on the map as an Entity. kind
 * tells them apart: 1 npc, 2 monster, 3 player, 4 pet (5 marks a mercenary).
 *
 * Position is kept in pixels (spriteX, spriteY): the top-left corner of the 24-pixel cell the
 * entity stands on, so the cell is (spriteX / 24, spriteY / 24). Movement commands (Command2) queue
 * in commands and run one per tick.
 *
 * The look is packed into icon1..icon3. icon1 holds sex (bit 0), race (bits 1-2) and job (bits
 * 3-6); icon3 holds the mount type in bits 22-25.
 */
public class Entity {

    /** Cell size in pixels. */
    public static final int CELL = 24;

    /** Currency types as the money helpers and the server use them. */
    public static final int MONEY_KNB = 11;
    public static final int MONEY_LEAF = 12;
    public static final int MONEY_SILVER = 13;

    /** Bit of flags that keeps an entity active (it can be triggered or talked to, see Npc). */
    public static final int FLAG_ACTIVE = 0x2;
    /** Bit of flags set on the entity that stands as the female half of a couple sprite. */
    public static final int FLAG_COUPLE_FEMALE = 0x80000;

    /** Action bit set by a finished move: the next tick ends the walk animation. */
    public static final int ACTION_STOP = 1;

    /** The entity selected on the map, or null. */
    public static Entity selected;
    /** Portrait shown when a player has none. */
    public static Image defaultPortrait;
    /** Shared head sprite, reused by GameSprite.createHeadSprite while its id matches. */
    public static GameSprite headSprite;

    public int id;
    public String name;
    public byte kind;
    /** NPC number inside its map file; other entities keep 0. */
    public int npcId;
    public int spriteId;
    /** Account-side role id of a player (51 and 52 mark special accounts). */
    public byte actorType;
    public int typeId;

    public int flags;
    /** Server-side relation and presence bits, and a character's marks (4 waiting for deletion,
     *  16 on sale, ...; Player2.describePlayer) (hasFlagBit). */
    public int flagBits;
    /** Status bits (hasStatus); 1 marks a dead or absent entity, 64 a deleted one. */
    public int status;
    /** State bits (hasState); 16 marks a player whose stall is open. */
    public int stateFlags;

    public byte level;
    public byte sex;
    public byte job;
    public byte race;
    public int icon1;
    public int icon2;
    public int icon3;
    public String title;
    public String displayName;
    public String nickname;
    public String signature;
    public String remark;
    public String guildName;
    public int countryId;
    public String countryName;
    /** Office in the country: 1 king, 2 to 4 the officers, higher ranks none (Country). */
    public byte countryRank;
    public byte vipLevel;
    public byte side;
    public int teamId;
    /** 0 no team, 1 member, 2 leader. */
    public byte teamState;
    public int leaderId;
    public int actorId;
    public byte grade;
    public int settings;
    public byte category;
    public byte subCategory;
    public String content;
    public byte sign;
    public byte layer;
    /** Player state code: 1 open (online, may act), below 1 closed, 5 absent. */
    public byte state;
    /** Kind of stall the player runs: 0 item stall, 1 enchant stall. */
    public byte saleType;
    public int demonPoints;
    public int power;
    public long value;
    public byte phase;

    public int spriteX;
    public int spriteY;
    public byte direction;
    public boolean moving;
    public int actionFlags;
    public Vector commands = new Vector();
    /** Board cell of a piece (escort board): column and row. */
    private byte rangeCol;
    private byte rangeRow;

    public GameSprite sprite;
    public Tooltip tooltip;
    /** The companion that walks beside this entity (its pet). */
    public Entity companion;
    /** Mercenaries that fight beside the player. */
    public Entity[] fightList;

    public Entity() {
        this.kind = 3;
    }

    public Entity(byte kind) {
        this();
        this.kind = kind;
    }

    public Entity(int id, String name) {
        this();
        this.id = id;
        this.name = name;
    }

    // ------------------------------------------------------------------ identity

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    /**
     * The model type used to find this entity again (Command2.resolveModel): 1 npc, 3 player, 4
     * companion, 5 mercenary. It is the kind.
     */
    public byte getModelType() {
        return this.kind;
    }

    public boolean isNpc() {
        return this.kind == 1;
    }

    /** True for the local player's own entity. */
    public boolean isSelf() {
        Player3 me = GameWorld.currentPlayer;
        return me != null && (me == this || me.id == this.id);
    }

    public int getSpriteId() {
        return this.spriteId;
    }

    public void setSpriteId(int spriteId) {
        this.spriteId = spriteId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getActorId() {
        return this.actorId != 0 ? this.actorId : this.id;
    }

    public void setActorId(int actorId) {
        this.actorId = actorId;
    }


    public byte getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = (byte) level;
    }

    /** Level shown after a name: " Lv.n", in brackets when withBrackets is set. */
    public String getLevelText(boolean withBrackets) {
        String text = "Lv." + this.level;
        return withBrackets ? " (" + text + ")" : " " + text;
    }

    public byte getSex() {
        return this.sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public byte getGender() {
        return this.sex;
    }


    public byte getJob() {
        return this.job;
    }

    public void setJob(byte job) {
        this.job = job;
    }

    public byte getRace() {
        return this.race;
    }

    public void setRace(byte race) {
        this.race = race;
    }

    public byte getRole() {
        return this.kind;
    }

    public byte getRank() {
        return this.countryRank;
    }

    public byte getGrade() {
        return this.grade;
    }

    public void setGrade(byte grade) {
        this.grade = grade;
    }

    public void setRank(byte rank) {
        this.countryRank = rank;
    }

    public byte getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(byte vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean hasTitle() {
        return !Logger.isEmpty(this.title);
    }

    public boolean hasCustomName() {
        return !Logger.isEmpty(this.displayName);
    }

    /** The name to show: the custom display name when there is one, else the name. */
    public String getDisplayName() {
        return hasCustomName() ? this.displayName : this.name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAlias() {
        return this.nickname;
    }

    /** The name shown for an entity that has no title of its own (the guest looks, UI 107). */
    public void setNickName(String nickname) {
        this.nickname = nickname;
        this.title = nickname;
    }

    /** Stats an entity without battle data knows: its level and currencies are 0. */
    public int getStat(int id) {
        switch (id) {
        case 35:
        case 77:
        case 106:
            return this.level;
        default:
            return 0;
        }
    }

    public void addStat(int id, int delta) {
        switch (id) {
        case 35:
        case 77:
        case 106:
            this.level = (byte) (this.level + delta);
            break;
        default:
            break;
        }
    }

    /** Type as lists and battles tell entities apart: the kind. */
    public byte getType() {
        return this.kind;
    }

    public byte getState() {
        return this.state;
    }

    public byte getSaleType() {
        return this.saleType;
    }

    public void setSaleType(byte saleType) {
        this.saleType = saleType;
    }

    public int getDemonPoints() {
        return this.demonPoints;
    }

    /** Fighting power; with formatted set, the power rounded down to thousands. */
    public int getPower(boolean thousands) {
        return thousands ? this.power / 1000 : this.power;
    }

    /** The figure shown beside a member in escort lists: its fighting power. */
    public int getAmount() {
        return this.power;
    }

    public long getValue() {
        return this.value;
    }

    public byte getPhase() {
        return this.phase;
    }

    /** Mark drawn under a player on the map: its account type (1 foot mark, 50-52 head mark). */
    public int getIconType() {
        return this.actorType;
    }

    /** Lists put stronger entities first: VIP level, then level. */
    public int getSortKey() {
        return (this.vipLevel << 8) | (this.level & 0xff);
    }

    public String getGroupName() {
        return this.guildName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return this.content;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Name colour on lists: red for hostile players, yellow for VIPs, white otherwise. */
    public int getNameColor() {
        if (isHostile()) {
            return 0xff0000;
        }
        if (this.vipLevel > 0) {
            return 0xffff00;
        }
        return 0xffffff;
    }

    // ------------------------------------------------------------------ flags

    public boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public void setFlag(boolean on, int flag) {
        if (on) {
            this.flags |= flag;
        } else {
            this.flags &= ~flag;
        }
    }

    public void setFlag(int flag) {
        this.flags |= flag;
    }

    public void clearFlag(int flag) {
        this.flags &= ~flag;
    }

    public boolean hasFlagBit(int bit) {
        return (this.flagBits & bit) != 0;
    }

    public void setFlagBit(int bit) {
        this.flagBits |= bit;
    }

    public void clearFlagBit(int bit) {
        this.flagBits &= ~bit;
    }

    public boolean hasStatus(int bit) {
        return (this.status & bit) != 0;
    }

    public void setStatus(boolean on, int bit) {
        if (on) {
            this.status |= bit;
        } else {
            this.status &= ~bit;
        }
    }

    public boolean hasState(int bit) {
        return (this.stateFlags & bit) != 0;
    }

    public void setState(boolean on, int bit) {
        if (on) {
            this.stateFlags |= bit;
        } else {
            this.stateFlags &= ~bit;
        }
    }

    public int getSettings() {
        return this.settings;
    }

    public void setSettings(int settings) {
        this.settings = settings;
    }

    public boolean hasSetting(int bit) {
        return (this.settings & bit) != 0;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public byte getCategory() {
        return this.category;
    }

    public boolean isCategory(int category) {
        return this.category == category;
    }

    public void setSubCategory(byte subCategory) {
        this.subCategory = subCategory;
    }

    public byte getSubType() {
        return this.subCategory;
    }

    /**
     * A fired trigger leaves the entity inactive until it is re-armed with false, so one battle
     * trigger starts one battle.
     */
    public void setTriggered(boolean triggered) {
        setFlag(!triggered, FLAG_ACTIVE);
    }

    public void setLocked(boolean locked) {
        setFlag(!locked, FLAG_ACTIVE);
    }

    public void setHidden(boolean hidden) {
        if (this.sprite != null) {
            this.sprite.setVisible(!hidden);
        }
    }

    public boolean isShown() {
        return this.sprite != null && this.sprite.isVisible();
    }

    public void setSelected(boolean on) {
        selected = on ? this : (selected == this ? null : selected);
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    // ------------------------------------------------------------------ team and country

    public byte getSide() {
        return this.side;
    }

    public void setSide(byte side) {
        this.side = side;
    }

    /** True while the entity carries the PK (red name) status. */
    public boolean isHostile() {
        return hasStatus(0x10);
    }

    public byte getFaction() {
        return this.side;
    }

    public boolean isFlagged() {
        return hasFlagBit(0x100);
    }

    public int getTeamId() {
        return this.teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    /** The entities on the map (GameWorld.filterItems) that share this entity's team. */
    public Vector getTeamMembers() {
        if (this.teamState == 0) {
            return null;
        }
        Vector members = new Vector();
        Vector all = GameWorld.filterItems(3);
        for (int i = 0; all != null && i < all.size(); ++i) {
            Entity entity = (Entity) all.elementAt(i);
            if (entity != null && entity.teamId == this.teamId) {
                members.addElement(entity);
            }
        }
        return members;
    }

    /** The member leaves the team this entity stands for; the entity itself leaves it all. */
    public void removeTeamMember(int playerId) {
        if (playerId == this.id || playerId == this.leaderId) {
            this.teamState = 0;
            this.teamId = 0;
            this.leaderId = 0;
        }
    }

    public boolean hasTeam() {
        return this.teamState != 0;
    }

    public boolean isInTeam() {
        return this.teamState != 0;
    }

    public boolean isTeamLeader() {
        return this.teamState == 2;
    }

    public boolean isTeamMember() {
        return this.teamState == 1;
    }



    public int getLeaderId() {
        return isTeamLeader() ? this.id : this.leaderId;
    }

    /** Name of the team: its leader's name, or null outside a team. */
    public String getTeamName() {
        if (!isInTeam()) {
            return null;
        }
        if (isTeamLeader()) {
            return this.name;
        }
        Entity leader = GameWorld.getModel(this.leaderId);
        return leader != null ? leader.name : null;
    }

    public String getRankName() {
        return ItemUtil.getOfficialRankName(this.countryRank);
    }

    public int getCountryId() {
        return this.countryId;
    }

    public String getCountryName() {
        return this.countryName;
    }

    /** The office in the country; the same rank as getRank (member lists send it in either
     *  place). */
    public byte getOfficeRank() {
        return this.countryRank;
    }

    public void setOfficeRank(byte officeRank) {
        this.countryRank = officeRank;
    }

    /** Drops country, office and country rank. */
    public void leaveCountry() {
        this.countryId = 0;
        this.countryName = null;
        this.countryRank = 0;
    }

    /**
     * True when the entity belongs to the player: the player itself, its companion, its
     * mercenaries or a member of its team.
     */
    public static boolean isAssociated(Entity entity, Entity player) {
        if (entity == null || player == null) {
            return false;
        }
        if (entity == player || entity == player.companion) {
            return true;
        }
        if (player.fightList != null) {
            for (int i = 0; i < player.fightList.length; ++i) {
                if (player.fightList[i] == entity) {
                    return true;
                }
            }
        }
        return player.teamState != 0 && entity.teamState != 0 && entity.teamId == player.teamId;
    }

    /** True when the two are friends (relation bit 1 on the model as seen by the player). */
    public static boolean areFriends(Player3 player, Entity model) {
        if (player == null || model == null) {
            return false;
        }
        return model.hasFlagBit(0x2);
    }

    // ------------------------------------------------------------------ look

    public int getIcon1() {
        return this.icon1;
    }

    public int getIcon2() {
        return this.icon2;
    }

    public int getIcon3() {
        return this.icon3;
    }

    public void setIcon1(int icon1) {
        this.icon1 = icon1;
    }

    public void setIcon2(int icon2) {
        this.icon2 = icon2;
    }

    public void setIcon3(int icon3) {
        this.icon3 = icon3;
    }

    /** Keeps only the sex, race and job bits (0-6) of a look word; the part bits are cleared. */
    public static int normalizeLook(int look) {
        return look & 0x7f;
    }

    /** Mounted when icon3 carries a mount type (bits 22-25). */
    public boolean isMounted() {
        return (this.icon3 >> 22 & 15) != 0;
    }

    /** Clears the mount bits and rebuilds the sprite. */
    public void dismount() {
        if (!isMounted()) {
            return;
        }
        this.icon3 &= ~(15 << 22);
        refresh();
    }

    public GameSprite getSprite() {
        return this.sprite;
    }

    public void setSprite(GameSprite sprite) {
        this.sprite = sprite;
        if (sprite != null) {
            applyDirection();
        }
    }

    /**
     * Builds the sprite for this entity from its look: a pet from its type, an NPC or monster
     * from its sprite id, anyone else from icon1..icon3.
     */
    public GameSprite createSprite(boolean inBattle) {
        GameSprite built;
        switch (this.kind) {
        case 4:
            built = GameSprite.createPetSprite(this.typeId != 0 ? this.typeId : this.icon1, inBattle);
            break;
        case 1:
        case 2:
            built = this.spriteId > 0 ? GameSprite.createSprite(this.spriteId, inBattle) : null;
            break;
        default:
            built = GameSprite.createSpriteByIcon2(this.icon1, this.icon2, this.icon3, inBattle);
            break;
        }
        return built;
    }

    /** A fresh copy of the current look for a preview widget (the couple sprite when mounted). */
    public GameSprite buildSprite(boolean inBattle) {
        if (isMounted() && this.companion != null) {
            GameSprite couple = GameSprite.createCoupleSprite(this, this.companion);
            if (couple != null) {
                return couple;
            }
        }
        return createSprite(inBattle);
    }

    /** The sprite for a panel: a fresh one, facing the viewer. */
    public GameSprite getAvatar(boolean inBattle) {
        GameSprite avatar = createSprite(inBattle);
        if (avatar != null) {
            avatar.setAnimationId(2);
        }
        return avatar;
    }

    /** Entity panel content: a preview sprite for UiHandler.openEntityPanel. */
    public GameSprite buildView(boolean inBattle) {
        return getAvatar(inBattle);
    }

    /**
     * Icon of the entity's office rank, /common/(100 + rank).png, or (200 + rank) for the large
     * one; the default portrait when it holds no office.
     */
    public Image getIcon(boolean large) {
        if (this.countryRank <= 0) {
            return defaultPortrait;
        }
        return TextFormat.loadImage("/common/" + ((large ? 200 : 100) + this.countryRank) + ".png");
    }

    /** Rebuilds the sprite from the look (after a change of icons or mount). */
    public void refresh() {
        GameSprite rebuilt = createSprite(false);
        if (rebuilt != null) {
            setSprite(rebuilt);
        }
    }

    /** Called by the sprite loader once the sprite arrived: face the right way and show it. */
    public void onSpriteLoaded() {
        applyDirection();
        if (this.sprite != null) {
            this.sprite.setVisible(true);
        }
    }

    public void setData(int templateId) {
        this.typeId = templateId;
    }

    // ------------------------------------------------------------------ position and movement

    public int getX() {
        return this.spriteX;
    }

    public int getY() {
        return this.spriteY;
    }

    public void setPosition(int x, int y) {
        this.spriteX = x;
        this.spriteY = y;
    }

    public int getTileX() {
        return this.spriteX / CELL;
    }

    public int getTileY() {
        return this.spriteY / CELL;
    }

    /** Puts the entity on the cell (col, row). */
    public void setTile(int col, int row) {
        this.spriteX = col * CELL;
        this.spriteY = row * CELL;
    }

    /** The cell packed with Logger.pack (column high, row low). */
    public int getCellIndex() {
        return Logger.pack(getTileX(), getTileY());
    }

    public void moveBy(int dx, int dy) {
        this.spriteX += dx;
        this.spriteY += dy;
    }

    public byte getDirection() {
        return this.direction;
    }

    /** Direction as Constants steps use it (0-7); the sprite turns with it. */
    public void setDirection(byte direction) {
        this.direction = direction;
        applyDirection();
    }

    /**
     * Turns the sprite to the direction: 1 and 6 face left, 2 down, 3 up, 5 down-left; 0, 4 and 7
     * are the mirrored pictures of 1, 6 and 5.
     */
    private void applyDirection() {
        if (this.sprite == null) {
            return;
        }
        boolean mirrored = this.direction == 0 || this.direction == 4 || this.direction == 7;
        int animation;
        switch (this.direction) {
        case 0:
        case 1:
            animation = 3;
            break;
        case 2:
            animation = 2;
            break;
        case 3:
            animation = 4;
            break;
        case 4:
        case 6:
            animation = 1;
            break;
        default:
            animation = 0;
            break;
        }
        this.sprite.setMirrored(mirrored);
        this.sprite.setAnimationId(animation);
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    /** Sets or clears action bits; ACTION_STOP ends the walk on the next tick. */
    public void setAction(boolean on, int action) {
        if (on) {
            this.actionFlags |= action;
        } else {
            this.actionFlags &= ~action;
        }
    }

    /** Escort board cell: the column. */
    public byte getRangeMin() {
        return this.rangeCol;
    }

    /** Escort board cell: the row. */
    public byte getRangeMax() {
        return this.rangeRow;
    }

    public void setRange(int col, int row) {
        this.rangeCol = (byte) col;
        this.rangeRow = (byte) row;
    }

    /**
     * One frame: runs the first queued command (dropping it once it reports REMOVE), ends a
     * finished walk and advances the sprite animation.
     */
    public void tick() {
        if (this.commands != null && !this.commands.isEmpty()) {
            Command2 command = (Command2) this.commands.elementAt(0);
            if (command == null) {
                this.commands.removeElementAt(0);
            } else {
                command.execute();
                if (command.hasFlag(Command2.REMOVE)) {
                    this.commands.removeElement(command);
                }
            }
        }
        if ((this.actionFlags & ACTION_STOP) != 0) {
            this.actionFlags &= ~ACTION_STOP;
            setMoving(false);
        }
        if (this.sprite != null) {
            this.sprite.updateAnimation();
        }
        leadCompanion();
    }

    /**
     * The companion and the mercenaries that fight beside the entity walk behind it in a line:
     * each keeps to the cell behind the one before it (the way that one faces), walking there at
     * the walking speed (6 pixels a frame) whenever it is not on it.
     */
    private void leadCompanion() {
        Entity leader = this;
        if (this.companion != null) {
            follow(leader, this.companion);
            leader = this.companion;
        }
        if (this.fightList != null) {
            for (int i = 0; i < this.fightList.length; ++i) {
                if (this.fightList[i] != null) {
                    follow(leader, this.fightList[i]);
                    leader = this.fightList[i];
                }
            }
        }
    }

    private static void follow(Entity leader, Entity follower) {
        int dx = leader.spriteX - Constants.stepX(leader.getDirection(), CELL) - follower.spriteX;
        int dy = leader.spriteY - Constants.stepY(leader.getDirection(), CELL) - follower.spriteY;
        dx = Math.max(-6, Math.min(6, dx));
        dy = Math.max(-6, Math.min(6, dy));
        if (dx != 0 || dy != 0) {
            follower.setDirection(Constants.getDirection(dx, dy, false));
            follower.moveBy(dx, dy);
        }
        follower.setMoving(dx != 0 || dy != 0);
        if (follower.sprite != null) {
            follower.sprite.updateAnimation();
        }
    }

    // ------------------------------------------------------------------ companions

    public Entity getCompanion() {
        return this.companion;
    }

    /** Entities drawn before this one: its mercenaries. */
    public Entity[] getFollowers() {
        return this.fightList;
    }

    public Entity[] getMercenaries() {
        return this.fightList;
    }

    /** The mercenary with this index in the fight list, as model type 5 looks it up. */
    public Entity getSubModel(int index) {
        if (this.fightList == null || index < 0 || index >= this.fightList.length) {
            return null;
        }
        return this.fightList[index];
    }

    /** The member of the fight list with this entity id, or null. */
    public Entity findChild(int id) {
        if (this.fightList == null) {
            return null;
        }
        for (int i = 0; i < this.fightList.length; ++i) {
            Entity entity = this.fightList[i];
            if (entity != null && entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    public Mercenary findMercenary(short templateId) {
        if (this.fightList == null) {
            return null;
        }
        for (int i = 0; i < this.fightList.length; ++i) {
            Entity entity = this.fightList[i];
            if (entity instanceof Mercenary && ((Mercenary) entity).templateId == templateId) {
                return (Mercenary) entity;
            }
        }
        return null;
    }

    /** Adds the mercenary to the fight list, replacing one with the same template. */
    public void addMercenary(Mercenary mercenary) {
        if (mercenary == null) {
            return;
        }
        if (this.fightList != null) {
            for (int i = 0; i < this.fightList.length; ++i) {
                Entity entity = this.fightList[i];
                if (entity instanceof Mercenary && ((Mercenary) entity).templateId == mercenary.templateId) {
                    this.fightList[i] = mercenary;
                    return;
                }
            }
        }
        int size = this.fightList == null ? 0 : this.fightList.length;
        Entity[] list = new Entity[size + 1];
        if (size > 0) {
            System.arraycopy(this.fightList, 0, list, 0, size);
        }
        list[size] = mercenary;
        mercenary.setPosition(this.spriteX, this.spriteY);
        this.fightList = list;
    }

    public void removeMercenary(Mercenary mercenary) {
        if (mercenary == null || this.fightList == null) {
            return;
        }
        int found = -1;
        for (int i = 0; i < this.fightList.length; ++i) {
            Entity entity = this.fightList[i];
            if (entity == mercenary || (entity instanceof Mercenary && ((Mercenary) entity).templateId == mercenary.templateId)) {
                found = i;
                break;
            }
        }
        if (found < 0) {
            return;
        }
        if (this.fightList.length == 1) {
            this.fightList = null;
            return;
        }
        Entity[] list = new Entity[this.fightList.length - 1];
        System.arraycopy(this.fightList, 0, list, 0, found);
        System.arraycopy(this.fightList, found + 1, list, found, this.fightList.length - found - 1);
        this.fightList = list;
    }

    /**
     * Makes sure the player's companions can be listed: loads the details of the active pet and
     * builds the sprites of mercenaries that have none yet.
     */
    public static void loadCompanions(Player3 player) {
        if (player == null) {
            return;
        }
        Entity pet = player.getCompanion();
        if (pet instanceof Pet) {
            Pet.tryLoad((Pet) pet);
        }
        if (player.fightList == null) {
            return;
        }
        for (int i = 0; i < player.fightList.length; ++i) {
            Entity mercenary = player.fightList[i];
            if (mercenary != null && mercenary.sprite == null) {
                mercenary.sprite = mercenary.buildSprite(false);
            }
        }
    }

    // ------------------------------------------------------------------ money (of the local player)

    /** Name of a currency: 11 KNB, 12 leaves, 13 silver. */
    public static String getMoneyName(int type) {
        switch (type) {
        case MONEY_KNB:
            return "KNB";
        case MONEY_LEAF:
            return "L\u00e1";
        case MONEY_SILVER:
            return "B\u1ea1c";
        default:
            return "";
        }
    }

    /**
     * True when the local player holds at least these amounts of KNB, leaves and silver. A
     * shortfall shows a warning naming the first missing currency unless silent is set.
     */
    public static boolean checkMoney(int knb, int leaf, int silver, boolean silent) {
        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return false;
        }
        int missing = 0;
        if (knb > 0 && player.getStat(MONEY_KNB) < knb) {
            missing = MONEY_KNB;
        } else if (leaf > 0 && player.getStat(MONEY_LEAF) < leaf) {
            missing = MONEY_LEAF;
        } else if (silver > 0 && player.getStat(MONEY_SILVER) < silver) {
            missing = MONEY_SILVER;
        }
        if (missing == 0) {
            return true;
        }
        if (!silent) {
            UiHandler.openWarningDialog(getMoneyName(missing) + " kh\u00f4ng \u0111\u1ee7!");
        }
        return false;
    }

    /**
     * Sets the local player's balances to the values the server sent. When changes is given, the
     * difference of each currency is appended to it, one line each, e.g. "-20 KNB".
     */
    public static void setMoney(int knb, int leaf, int silver, StringBuffer changes) {
        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return;
        }
        int[] values = new int[] { knb, leaf, silver };
        for (int i = 0; i < values.length; ++i) {
            int type = MONEY_KNB + i;
            int delta = values[i] - player.getStat(type);
            if (changes != null && delta != 0) {
                changes.append(delta > 0 ? "+" : "").append(delta).append(' ').append(getMoneyName(type)).append('\n');
            }
            player.setMoney(type, values[i], null);
        }
    }
}
