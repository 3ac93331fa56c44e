/*
 * Keeps the client's shared world state in static fields and runs most world-side actions from it.
 * That state covers the player, the current map, the other entities, the map's NPC guides, and the
 * monster, item and skill tables. Stage changes are queued as Command2 objects that pollStage runs
 * one at a time. Map jumps, guide triggers, path finding and local or server battles work on
 * currentMap, activeGuides and myPlayer. Item, storage, shop, gem, star, combine, account and
 * login actions follow one pattern: check preconditions, build a PacketBuffer through MsgHandler,
 * block in sendAndWait, read the pending reply field by field in a fixed order, then update the
 * bag and the UI. A tutorial state machine (guideStep, guideRect, guideCounter, guideFlags) is
 * driven by applyGuide and updateGuide, and myPlayer and currentPlayer are separate fields read by
 * different groups of methods.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public final class GameWorld {

    /**
     * Read only by describeGuideTarget. Element 0 is passed to Strings.get and element 1 is
     * appended as a number after that text. While the array is null the description is an empty
     * string, which then appears in the marriage texts.
     */
    public static int[] cachedIds = null;
    /**
     * When false, doJumpMap does not load the map itself. It sends a jump request to the server
     * through MsgHandler.pendingRequest and switches to stage 12. When true, the map is loaded and
     * swapped locally inside doJumpMap.
     */
    public static boolean magicModel = false;


    /**
     * Gates two guide effects. setGuides clears the minimap markers only while this is set, and
     * checkGuideTriggers unhides a hidden guide after its battle only while this is set.
     */
    public static boolean guideEnabled = true;
    public static String infoText = "";
    public static String hintText = "";
    public static String titleText = "";
    public static int statusCode = 111;

    public static int stateValue;
    public static int modeValue;

    public static String noticeText = "";

    public static boolean displayEnabled = true;
    public static Vector loadedObjects;
    /**
     * The player the map, guide, battle and model-table methods work with. getModel answers its id
     * directly and addModel refuses to store it. It is a different field from currentPlayer, which
     * the item, shop and account actions read, so code that sets one does not set the other.
     */
    public static Player3 myPlayer = null;
    /**
     * Map being shown; getSceneState reports -1 while it is null. doJumpMap replaces it only after
     * the new map has been loaded and has taken over the old map's images.
     */
    public static GameMap currentMap = null;
    /**
     * Entities other than myPlayer, keyed by Integer id, so a second entity with the same id
     * replaces the first. updateModels ticks them and refreshNotices uses getModel to drop notices
     * about entities that have left. allClear empties it.
     */
    public static Hashtable otherModels = new Hashtable();
    /**
     * Queue of pending stage commands. pollStage runs only the head on each call and removes it
     * once it reports flag 2, so commands complete strictly in the order they were queued.
     */
    private static Vector stages = new Vector();
    private static Hashtable imageCache = new Hashtable();
    private static Hashtable sceneCache = new Hashtable();
    /**
     * Integer group id to MonsterGroup, filled by addMonsterGroup2 and cleared by allClear.
     * tryStartBattle looks groups up here to build a battle without asking the server.
     */
    public static Hashtable monsterGroups = new Hashtable();
    public static Hashtable monsterData = new Hashtable();
    /**
     * NPC guides of the current map. The value stays null until the first setGuides call and is an
     * empty array when a map has no guides. Every guide method returns early on null.
     */
    private static Npc[] activeGuides;
    /**
     * Last battle id handed out. Logger.nextId derives the next id from it each time a local
     * battle is created.
     */
    private static int battleCounter;
    /**
     * System time in ms before which a throttled battle start is refused. tryStartBattle sets it
     * 5000 ms ahead after every start, local or remote.
     */
    public static long nextBattleTime;

    /**
     * Next free write index of the breadth-first queue in findPath. The queue is stored in
     * currentMap.cellData and currentMap.cellExtra, and both indexes are reset at the start of
     * each search.
     */
    private static int queueTail;
    /**
     * Next read index of the same queue; the search ends when it catches up with queueTail,
     * meaning every reachable tile has been expanded.
     */
    private static int queueHead;
    public static Vector pendingModels = new Vector();

    /**
     * Runs the head stage command once per call. The command is removed and its pendingTarget
     * returned only once it reports flag 2. Otherwise, and when the queue is empty, the result is
     * 0 and the same command runs again on the next call.
     */
    public static int pollStage() {
        if (stages != null && stages.size() > 0) {
            Command2 stage;
            (stage = (Command2) stages.elementAt(0))
                    .execute();
            if (stage.hasFlag(2)) {
                stages.removeElement(stage);
                return stage.pendingTarget;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Tells whether a stage change is queued at all: any command of type 81, the type changeStage
     * creates, makes this true. The result depends only on the queue's contents.
     */
    public static boolean isStageChanging(int targetStage) {
        if (stages == null) {
            return false;
        }
        for (int i = 0; i < stages.size(); i++) {
            Command2 stage;
            if (
                    (stage = (Command2) stages.elementAt(i)) != null &&
                            stage.type == 81) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any queued type-81 command is removed before the new one is added. So two calls before the
     * next poll keep only the second target: changeStage(12) then changeStage(30) leaves only 30.
     * A null command from createSelectTarget leaves no stage change queued.
     */
    public static void changeStage(int newStage) {
        Command2.removeByType(stages, 81);
        Logger.log(new StringBuffer().append("GameWorld.changeStage() -> newStage = ").append(newStage).toString());
        Command2 stage;
        if ((stage = Command2.createSelectTarget(newStage)) != null) {
            stages.addElement(stage);
        }
    }

    public static void release() {
        // Clearing the selection first means no later step can still reach an entity of the old
        // session through Entity.selected.
        Entity.selected = null;
        myPlayer = null;
        currentMap = null;
        // A fresh Vector rather than null, so code that appends pending models right after a
        // release still finds a list.
        pendingModels = new Vector();
        loadedObjects = null;
        sceneCache.clear();
        MessageManager.clearMessages();
        MessageManager.clearNotices();
        MsgHandler.reset();
        // Closes any open screen before the activity references are dropped, then every GameCanvas
        // activity (arenas, bosses, country war, dungeon) is set to null and the battle data
        // cleaned.
        GameCanvas.closeScreen();
        GameCanvas.arena = null;
        GameCanvas.skyArena = null;
        GameCanvas.teamBoss = null;
        GameCanvas.countryBoss = null;
        GameCanvas.countryWar = null;
        GameCanvas.dungeon = null;
        Config.effect = null;
        GameCanvas.cleanBattleData();
        // allClear resets guides, models and monster tables. The minimap image and a garbage
        // collection hint come last, once nothing refers to the old scene any more.
        allClear();
        MiniMap.mapImage = null;
        System.gc();
    }

    /**
     * Clears what belongs to one map or session without touching the player or map fields
     * themselves. release calls it as part of a full reset.
     */
    public static void allClear() {
        Logger.log("GameWorld.allClear()!!!!!!!!!!!!!!!");
        Npc.resetStatics();
        activeGuides = null;
        otherModels.clear();
        MiniMap.markers.removeAllElements();
        // The two monster tables are recreated if null before clearing, so later put and get calls
        // never meet a null table.
        if (monsterGroups == null) {
            monsterGroups = new Hashtable();
        }
        if (monsterData == null) {
            monsterData = new Hashtable();
        }
        monsterGroups.clear();
        monsterData.clear();
    }

    /**
     * Registers an entity under its id, replacing any entity stored with that id. An entity
     * carrying myPlayer's id is only logged, never stored, because getModel answers that id with
     * myPlayer itself.
     */
    public static void addModel(Entity model) {
        if (otherModels == null || model == null) {
            return;
        }
        if (myPlayer != null && model.getId() == myPlayer.getId()) {
            Logger.log(new StringBuffer().append("GameWorld.addModel() ERROR: add myPlayer into otherModels, id = ").append(model.getId()).toString());
        } else {
            otherModels.put(new Integer(model.getId()), model);
        }
    }

    /**
     * myPlayer is checked first, so a lookup with the own id never reaches otherModels even if a
     * stale entry existed there.
     */
    public static Entity getModel(int id) {
        if (myPlayer != null && id == myPlayer.getId()) {
            return myPlayer;
        }
        if (otherModels == null) {
            return null;
        }
        return (Entity) otherModels.get(new Integer(id));
    }

    public static void removeModel(int id) {
        if (otherModels == null) {
            return;
        }
        otherModels.remove(new Integer(id));
    }

    /**
     * Ticks every other model once per call. Hashtable enumeration gives no defined order, so no
     * model may depend on another one having ticked first.
     */
    public static void updateModels() {
        if (otherModels == null) {
            return;
        }
        final Enumeration<Entity> elements = otherModels.elements();
        while (elements.hasMoreElements()) {
            Entity model;
            if ((model = elements.nextElement()) != null) {
                model.tick();
            }
        }
    }

    /**
     * Refreshes the guides while keeping their condition state, then requests the map sprites with
     * fullRefresh.
     */
    public static void refreshGuides(boolean fullRefresh) {
        resetGuides(false, fullRefresh);
    }

    /**
     * Re-evaluates every guide's conditions and refreshes it. With resetState each guide first
     * drops its condition state; afterwards the triggered marks near the player and the map's path
     * sprites are also cleared. Map sprites are requested only when guides exist, because a null
     * list returns right after Npc.resetStatics.
     */
    public static void resetGuides(boolean resetState, final boolean fullRefresh) {
        Npc.resetStatics();
        if (activeGuides == null) {
            return;
        }
        for (int length = activeGuides.length, i = 0; i < length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null) {
                if (resetState) {
                    guide.resetConditionState();
                }
                guide.checkConditions();
                guide.refresh();
            }
        }
        // Triggered marks are cleared only after all guides have rechecked their conditions, so a
        // guide that is still active near the player can trigger again.
        if (resetState) {
            clearNearbyTriggers();
            if (currentMap != null) {
                currentMap.pathSprites = null;
            }
        }
        SpriteCache.requestMapSprites(fullRefresh, false);
    }

    /**
     * Runs once per world tick and returns true only when a kind-1 guide has just started a
     * battle. Guides of other kinds with a tooltip only show or hide it by distance. Nothing is
     * checked while there is no player, a message is pending or a screen is open.
     */
    public static boolean checkGuideTriggers() {
        if (activeGuides == null) {
            return false;
        }
        if (myPlayer == null) {
            return false;
        }
        if (!MessageManager.isIdle()) {
            return false;
        }
        if (GameCanvas.hasCurrentScreen()) {
            return false;
        }
        // Busy and vending are read once before the loop; they block only battle starts, not the
        // tooltip handling of other guides.
        final boolean busy = myPlayer.isBusy();
        final boolean vending = myPlayer.isVending();
        int i = 0;
        int length = activeGuides.length;
        while (i < length) {
            Npc guide;
            if ((guide = activeGuides[i]) != null) {
                // Conditions are rechecked before isEnabled and isActive are read, so both answers
                // reflect the current game state.
                guide.checkConditions();
                if (
                        guide.isEnabled() && guide.isActive()) {
                    if (guide.kind == 1) {
                        final short groupId;
                        // Kind-1 guides hold a monster group id in battleIds[0]; an id of 0 or
                        // less, or a busy or vending player, skips the battle entirely.
                        if ((groupId = guide.battleIds[0]) > 0 && !busy && !vending) {
                            if (
                                    Math.abs(myPlayer.getX() - guide.getX()) + Math.abs(myPlayer.getY() - guide.getY()) <= 24
                                            &&
                                            tryStartBattle(groupId, true)) {
                                // A hidden guide becomes visible when it first starts a battle.
                                // While main flag 2 is still unset the guide flag 16384 is
                                // recorded as well.
                                if (guideEnabled && guide.isHidden()) {
                                    guide.unhide();
                                    if (!SaveData.hasMainFlag(2)) {
                                        setGuideFlag(true, 16384);
                                    }
                                }
                                // The triggered mark stays until clearNearbyTriggers finds the
                                // player within two tiles of this guide.
                                guide.setTriggered(true);
                                return true;
                            }
                        }
                    } else if (guide.tooltip != null) {
                        final int distance;
                        // Within 48 pixels the tooltip gets timeout 40 once, guarded by flag 8;
                        // beyond that the tooltip is hidden with -1 and flag 8 is set again. Each
                        // approach after leaving therefore shows the tooltip once: at distance 30
                        // it shows, at 60 it hides and re-arms.
                        if ((distance = Math.abs(myPlayer.getX() - guide.getX()) + Math.abs(myPlayer.getY() - guide.getY())) <= 48) {
                            if (guide.hasFlag(8)) {
                                guide.setFlag(false, 8);
                                guide.tooltip.setTimeout(40);
                            }
                        } else {
                            guide.tooltip.setTimeout(-1);
                            guide.setFlag(true, 8);
                        }
                    }
                }
            }
            ++i;
        }
        return false;
    }

    /**
     * Clears the triggered mark of kind-1 guides whose grid cell lies within Manhattan distance 2
     * of the player's tile. A guide at (5,5) with the player at (6,6) is cleared; one at (5,8) is
     * not.
     */
    public static void clearNearbyTriggers() {
        if (activeGuides == null) {
            return;
        }
        if (myPlayer == null) {
            return;
        }
        final int tileX = myPlayer.getTileX();
        final int tileY = myPlayer.getTileY();
        for (int i = 0; i < activeGuides.length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null && guide.kind == 1) {
                if (
                        Math.abs(tileX - guide.gridX) + Math.abs(tileY - guide.gridY)
                                <=
                                2) {
                    guide.setTriggered(false);
                }
            }
        }
    }

    /**
     * Jumps to map id -1 at tile (0, 0). With no map loaded getSceneState also reports -1, so that
     * case only sets the player's tile.
     */
    public static final void jumpToDefault() {
        doJumpMap(-1, 0, 0, false);
    }

    public static final void jumpMap(final int mapId, final int x, final int y) {
        doJumpMap(mapId, x, y, false);
    }

    /**
     * Moves myPlayer to tile (x, y) of map mapId. A jump within the current map only sets the
     * tile, and not while the player is busy. Otherwise the first jump ever sets and saves main
     * flag 2. Then either the server is asked (magicModel false) or the map is loaded and swapped
     * here.
     */
    public static final void doJumpMap(final int mapId, int x, int y, final boolean reload) {
        if (myPlayer == null) {
            return;
        }
        // A vending player cannot change map; a tip is queued and nothing else changes.
        if (myPlayer.isVending()) {
            MessageManager.addTip("Đang bày bán không thể nhảy hình ", 0);
            return;
        }
        // The same-map test comes before the main flag is set, so moving within the current map
        // never ends the tutorial.
        if (getSceneState() == mapId) {
            if (!myPlayer.isBusy()) {
                myPlayer.setTile(x, y);
            }
            return;
        }
        // Main flag 2 is also what applyGuide checks, so the first real map change stops any
        // further guide steps.
        if (!SaveData.hasMainFlag(2)) {
            SaveData.setMainFlag(true, 2);
            SaveData.save();
        }
        if (!magicModel) {
            // Coordinates are narrowed to bytes for the request, and the stage change to 12 is
            // queued right after it.
            MsgHandler.pendingRequest = MsgHandler.createJumpRequest(mapId, (byte) x, (byte) y, 64);
            changeStage(12);
            return;
        }
        // The loading overlay stays on for the whole map swap. The new map inherits from the old
        // one before it replaces currentMap.
        Config.showLoading = true;
        GameCanvas.instance.repaintNow();
        // Markers of the old map are dropped and the player is placed before the map loads, so
        // setTile receives the caller's coordinates unchanged.
        MiniMap.markers.removeAllElements();
        if (myPlayer != null) {
            myPlayer.setTile(x, y);
        }
        GameMap aScene;
        // A null map is logged and the method returns with currentMap still the old map and the
        // player already placed.
        if ((aScene = GameMap.loadMap(mapId, reload)) == null) {
            Logger.error(new StringBuffer().append("doGoMap() ERROR: map is null, id= ").append(mapId).toString());
            return;
        }
        // Images already decoded in the old map are handed over before currentMap is replaced;
        // loadImages then fills in the rest for the new map.
        aScene.copyOldImages(currentMap);
        currentMap = aScene;
        aScene.loadImages();
        GameMap.setMapImage(MiniMap.mapImage);
        // Guides are dropped first and then rebuilt from the new map's NPC list through setGuides.
        activeGuides = null;
        setGuides(Npc.loadNpcs(mapId));
        // Out-of-range coordinates become 0: x = 40 on a map with 30 columns becomes 0, and so
        // does a negative y.
        if (x < 0 || x >= aScene.cols) {
            x = 0;
        }
        if (y < 0 || y >= aScene.rows) {
            y = 0;
        }
        Logger.log(new StringBuffer().append("GameWorld.doJumpMap() id=").append(mapId).append(",(").append(x).append(",").append(y).append(")").toString());
        Config.showLoading = false;
    }

    /**
     * Installs the guide list of the current map. A null list is stored as an empty array, so
     * later loops see an empty map rather than the not-yet-loaded null; only a non-null list is
     * passed to Npc.initNpcs.
     */
    public static void setGuides(final Npc[] activeGuides) {
        Npc.resetStatics();
        if (guideEnabled) {
            MiniMap.markers.removeAllElements();
        }
        if (activeGuides == null) {
            GameWorld.activeGuides = new Npc[0];
            return;
        }
        GameWorld.activeGuides = activeGuides;
        Npc.initNpcs(activeGuides);
    }

    public static Npc[] getGuides() {
        return activeGuides;
    }

    /**
     * Linear search by id; the first guide with a matching id is returned, or null when there are
     * no guides.
     */
    public static Npc findGuide(final int id, final boolean strict) {
        if (activeGuides == null) {
            return null;
        }
        int i = 0;
        int length = activeGuides.length;
        while (i < length) {
            Npc guide;
            if ((guide = activeGuides[i]) != null && guide.getId() == id) {
                return guide;
            }
            ++i;
        }
        return null;
    }

    public static Npc getGuide(final int id) {
        return findGuide(id, false);
    }

    /**
     * Kind-8 guides cover an area tested with isNear; every other guide matches only its exact
     * tile. Disabled guides never match, and the first match in array order wins.
     */
    public static Npc findGuideAtTile(final int tileX, final int tileY) {
        if (activeGuides == null) {
            return null;
        }
        for (int i = 0; i < activeGuides.length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null && guide.isEnabled()) {
                if (guide.kind == 8) {
                    if (guide.isNear(tileX, tileY)) {
                        return guide;
                    }
                } else if (tileX == guide.getTileX() && tileY == guide.getTileY()) {
                    return guide;
                }
            }
        }
        return null;
    }

    /**
     * Hit-tests a map pixel point against enabled guides other than kinds 1 and 4. The box size is
     * the guide sprite's, or the placeholder image's for flag 65536, or 24 by 24 otherwise. It is
     * then capped at 48 wide and 100 high.
     */
    public static Npc findGuideAtPoint(final int px, final int py) {
        if (activeGuides == null) {
            return null;
        }
        for (int i = 0; i < activeGuides.length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null && guide.isEnabled() && guide.kind != 1 && guide.kind != 4) {
                int width = 24;
                int height = 24;
                GameSprite chatBubble;
                if ((chatBubble = guide.getSprite()) != null) {
                    width = chatBubble.getWidth();
                    height = chatBubble.getHeight();
                } else if (guide.hasFlag(65536)) {
                    final Image image;
                    if ((image = Config.npcPlaceholder) != null) {
                        width = image.getWidth();
                        height = image.getHeight();
                    }
                }
                if (width > 48) {
                    width = 48;
                }
                if (height > 100) {
                    height = 100;
                }
                // The box is centred on the guide's 24-pixel tile and stands on its bottom edge. A
                // guide at (48, 96) with a 30 by 40 sprite gives centerX 60, bottomY 120, left 45
                // and top 80.
                final int centerX = guide.getX() + 12;
                final int bottomY = guide.getY() + 24;
                final int left = centerX - width / 2;
                final int top = bottomY - height;
                // Kind-8 guides ignore the box and test the tile under the point instead, e.g.
                // pixel (50, 73) is tile (2, 3).
                if (guide.kind == 8) {
                    if (guide.isNear(px / 24, py / 24)) {
                        return guide;
                    }
                } else if (Logger.inRect(left, top, width, height, px, py)) {
                    // The highlight rectangle is drawn only for guides that have an image; a guide
                    // hit through the default 24 by 24 box is returned without one.
                    if (chatBubble != null || guide.hasFlag(65536)) {
                        GameCanvas.setHighlight(left, top, width, height);
                    }
                    return guide;
                }
            }
        }
        return null;
    }

    /**
     * Builds path sprites from the player's tile to the first hidden guide that is not kind 1,
     * using buildPathSprites with the value 4. Nothing happens without such a guide, a map or a
     * player; the tutorial's first step calls this.
     */
    private static void walkToActiveGuide() {
        if (activeGuides == null) {
            return;
        }
        Npc target = null;
        for (int length = activeGuides.length, i = 0; i < length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null && guide.isHidden() && guide.kind != 1) {
                target = guide;
                break;
            }
        }
        if (target == null) {
            return;
        }
        if (currentMap == null || myPlayer == null) {
            return;
        }
        currentMap.buildPathSprites(myPlayer, myPlayer.getTileX(), myPlayer.getTileY(), target.getTileX(), target.getTileY(), 4);
    }

    /**
     * Returns the first MapCell whose col and row match, or null for a null list or no match; null
     * entries are skipped.
     */
    public static MapCell findCell(final Vector vector, final int col, final int row) {
        if (vector == null) {
            return null;
        }
        for (int i = 0; i < vector.size(); ++i) {
            MapCell cell;
            if (
                    (cell = (MapCell) vector.elementAt(i)) != null &&
                            cell.col == col &&
                            cell.row == row) {
                return cell;
            }
        }
        return null;
    }

    // Groups the rows by the number parsed from their second column.
    public static Hashtable groupByKey(final Vector vector) {
        final Hashtable<Integer, Vector> hashtable = new Hashtable<>();
        if (vector == null) {
            return hashtable;
        }
        for (int i = 0; i < vector.size(); ++i) {
            final String[] array;
            if ((array = (String[]) vector.elementAt(i)) != null && array.length > 0) {
                // Rows sharing a key stay in input order inside their group: rows {a, "3"} and {b,
                // "3"} both land in the Vector under key 3, a first.
                final Integer key = new Integer(Logger.parseInt(array[1]));
                Vector<String[]> group;
                if ((group = hashtable.get(key)) == null) {
                    group = new Vector();
                    hashtable.put(key, group);
                }
                group.addElement(array);
            }
        }
        return hashtable;
    }

    /**
     * Starts a battle with the given group without the 5000 ms throttle, ignoring whether the
     * start happened.
     */
    public static void startBattle(final int groupId) {
        tryStartBattle(groupId, false);
    }

    /**
     * Chooses between a local battle built from monsterGroups and an encounter request to the
     * server. It returns false only for a throttled call before nextBattleTime; every other call
     * starts one of the two and pushes nextBattleTime 5000 ms ahead.
     */
    private static boolean tryStartBattle(final int groupId, final boolean throttled) {
        if (throttled && System.currentTimeMillis() < nextBattleTime) {
            return false;
        }
        boolean sendToServer = false;
        // myPlayer must already be set. A battle goes to the server when the player follows in a
        // team, outside the local mode (busy), when a screen is busy, or when no local group could
        // be built.
        if (myPlayer.isInTeam() && myPlayer.isFollowing()) {
            sendToServer = true;
        }
        // busy here is the class field, not the player's busy state; while it is false every
        // battle goes to the server.
        if (!busy) {
            sendToServer = true;
        }
        if (GameCanvas.hasCurrentScreen()) {
            sendToServer = true;
        }
        Battle battle = null;
        // Local path: a group id of 0 or less or an unknown id shows a notice and logs. With no
        // battle built, the request falls back to the server below.
        if (!sendToServer) {
            final int requestedId = groupId;
            final int lookupId = groupId;
            MonsterGroup found;
            if (groupId <= 0) {
                found = null;
            } else {
                final Object entry;
                if ((entry = monsterGroups.get(new Integer(lookupId))) == null) {
                    Logger.log(new StringBuffer().append("GameWorld.getMonsterGroup() ground is null,id==").append(lookupId).toString());
                    found = null;
                } else {
                    found = (MonsterGroup) entry;
                }
            }
            final MonsterGroup group;
            if ((group = found) == null) {
                MessageManager.addNotice(TextFormat.format("Không tìm thấy nhóm quái vật bản địa %U", new StringBuffer().append(requestedId).append("").toString()));
                Logger.error(new StringBuffer().append("找不到本地怪物组").append(requestedId).toString());
                battle = null;
            } else {
                // The monster side is built from the group against myPlayer, and the battle takes
                // the next id derived from battleCounter.
                final Player3[] monsterModels = MonsterGroup.getLocalBattlePlayers(myPlayer, group);
                battle = Battle.newBattle(
                        battleCounter = Logger.nextId(battleCounter), monsterModels, group);
                final Battle created = battle;
            }
            if (battle == null) {
                sendToServer = true;
            }
        }
        // Queued outgoing messages are dropped before either start. The local start sends a local
        // battle message and resets lastSendTime. Message handling is then paused, the battle is
        // handed to GameCanvas and stage 30 is queued.
        MsgHandler.clearQueue();
        if (sendToServer) {
            MsgHandler.send(MsgHandler.createEncounter(groupId));
        } else {
            MsgHandler.sendLocal(MsgHandler.createLocalBattle());
            MsgHandler.lastSendTime = 0L;
            MsgHandler.pause();
            GameCanvas.battle = battle;
            changeStage(30);
        }
        nextBattleTime = System.currentTimeMillis() + 5000L;
        return true;
    }

    /**
     * Sends a command message with this id without waiting for a reply.
     */
    public static void sendCommand(final int id) {
        MsgHandler.send(MsgHandler.createCommand(id));
    }

    // Walks back from the target along decreasing distances and prepends each step's direction.
    private static void tracePath(int mAm, int mAn, byte steps, final Vector vector) {
        int x = mAm;
        int y = mAn;
        int remaining = steps;
        // Each pass moves to a neighbour whose grid value is one less, testing left, right, up,
        // down in that order, and prepends its byte 0, 1, 2 or 3. In a one-row corridor from (0,0)
        // to (2,0) the grid holds 0, 1, 2, both passes step left and the result is [0, 0].
        while (remaining > 0) {
            --remaining;
            final int left = x - 1;
            final int right = x + 1;
            final int up = y - 1;
            final int down = y + 1;
            if (left >= 0 && currentMap.grid[y][left] == remaining) {
                x = left;
                vector.insertElementAt(new Byte((byte) 0), 0);
            } else if (right < currentMap.cols && currentMap.grid[y][right] == remaining) {
                x = right;
                vector.insertElementAt(new Byte((byte) 1), 0);
            } else if (up >= 0 && currentMap.grid[up][x] == remaining) {
                y = up;
                vector.insertElementAt(new Byte((byte) 2), 0);
            } else if (down < currentMap.rows && currentMap.grid[down][x] == remaining) {
                y = down;
                vector.insertElementAt(new Byte((byte) 3), 0);
            }
        }
    }

    /**
     * Passability comes only from currentMap.canPass; the flag argument does not change the
     * answer.
     */
    private static boolean canWalk(int x, int y, boolean flag) {
        return currentMap.canPass(x, y);
    }

    // Breadth-first search over the walkable tiles of the current map.
    public static Vector findPath(int startX, int startY, int endX, int endY, final boolean flag) {
        // The result is empty when there is no map, the start is outside the map or the target
        // cannot be reached; otherwise it holds the bytes tracePath builds.
        final Vector<Byte> vector = new Vector();
        if (currentMap == null) {
            return vector;
        }
        if (startX < 0 || startY < 0 || startX >= currentMap.cols || startY >= currentMap.rows) {
            return vector;
        }
        // Expansions treat grid value -1 as not yet reached and store the step count otherwise,
        // starting from 0 at the start tile.
        currentMap.clearPathGrid();
        queueHead = 0;
        queueTail = 0;
        currentMap.grid[startY][startX] = 0;
        // The queue is two parallel byte arrays of the map: cellData holds x and cellExtra holds y
        // for each queued tile.
        currentMap.cellData[queueTail] = (byte) startX;
        currentMap.cellExtra[queueTail++] = (byte) startY;
        while (queueTail > queueHead) {
            final byte x = currentMap.cellData[queueHead];
            final byte y = currentMap.cellExtra[queueHead++];
            // Every neighbour reached from this tile gets its distance plus one, stored as a byte
            // in the grid.
            final byte next = (byte) (currentMap.grid[y][x] + 1);
            final int left = x - 1;
            final int right = x + 1;
            final int up = y - 1;
            final int down = y + 1;
            // Neighbours are expanded left, down, right, up. The search stops the moment the
            // target is labelled, and a breadth-first order labels each tile with its shortest
            // step count, so the traced path is a shortest one.
            if (left >= 0 && canWalk(left, y, false) && currentMap.grid[y][left] == -1) {
                currentMap.cellData[queueTail] = (byte) left;
                currentMap.cellExtra[queueTail++] = (byte) y;
                currentMap.grid[y][left] = next;
                if (left == endX && y == endY) {
                    tracePath(endX, endY, currentMap.grid[endY][endX], vector);
                    break;
                }
            }
            if (down < currentMap.rows && canWalk(x, down, false) && currentMap.grid[down][x] == -1) {
                currentMap.cellData[queueTail] = (byte) x;
                currentMap.cellExtra[queueTail++] = (byte) down;
                currentMap.grid[down][x] = next;
                if (x == endX && down == endY) {
                    tracePath(endX, endY, currentMap.grid[endY][endX], vector);
                    break;
                }
            }
            if (right < currentMap.cols && canWalk(right, y, false) && currentMap.grid[y][right] == -1) {
                currentMap.cellData[queueTail] = (byte) right;
                currentMap.cellExtra[queueTail++] = (byte) y;
                currentMap.grid[y][right] = next;
                if (right == endX && y == endY) {
                    tracePath(endX, endY, currentMap.grid[endY][endX], vector);
                    break;
                }
            }
            // The up neighbour follows the same three steps as the others (queue, label, target
            // test), written with continue guards instead of a nested block.
            if (up < 0 || !canWalk(x, up, false) || currentMap.grid[up][x] != -1) {
                continue;
            }
            currentMap.cellData[queueTail] = (byte) x;
            currentMap.cellExtra[queueTail++] = (byte) up;
            currentMap.grid[up][x] = next;
            if (x != endX || up != endY) {
                continue;
            }
            tracePath(endX, endY, currentMap.grid[endY][endX], vector);
            break;
        }
        return vector;
    }

    /**
     * Makes one menu label per entry. A null entry at index 1 gets a fixed text and other nulls
     * get Strings.get(4). Items show their name followed either by the required level in
     * parentheses (showLevel) or by Strings.get(64) and item.slot.
     */
    public static String[] getItemLabels(final Vector vector, final boolean showLevel) {
        final String[] array = new String[vector.size()];
        for (int i = 0; i < array.length; ++i) {
            final GameItem item;
            if ((
                    item = (GameItem) vector.elementAt(i))
                            ==
                            null) {
                if (i == 1) {
                    array[i] = "Thay bảo thạch";
                } else {
                    array[i] = Strings.get(4);
                }
            } else if (showLevel) {
                array[i] = new StringBuffer().append(item.itemName).append("(").append(TextFormat.format(Strings.get(177), new StringBuffer().append(item.reqLv).append("").toString())).append(")").toString();
            } else {
                array[i] = new StringBuffer().append(item.itemName).append(Strings.get(64)).append(item.slot).toString();
            }
        }
        return array;
    }

    /**
     * Maps an equipment slot to the item type codes that fit it and returns the unlocked bag items
     * of those types that meet the player's requirements. The result is null with no player or
     * bag, for an unknown slot, and for slot 17, which lists no types.
     */
    public static Vector getItemsForSlot(final byte slot) {
        final Player3 player;
        if ((player = myPlayer) == null) {
            return null;
        }
        final PlayerBag bag;
        if ((bag = player.bag) == null) {
            return null;
        }
        final Vector<Byte> vector;
        // Each case lists type codes as Byte objects. Slots 2 and 16 share type 9, slots 8 and 10
        // share thirteen types (13 to 24 and 34), and every other known slot has exactly one.
        switch (slot) {
            case 0: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 8));
                break;
            }
            case 1: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 32));
                break;
            }
            case 2:
            case 16: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 9));
                break;
            }
            case 3: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 12));
                break;
            }
            case 4: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 5));
                break;
            }
            case 5: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 1));
                break;
            }
            case 6: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 7));
                break;
            }
            case 7: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 0));
                break;
            }
            case 8:
            case 10: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 13));
                vector.addElement(new Byte((byte) 14));
                vector.addElement(new Byte((byte) 15));
                vector.addElement(new Byte((byte) 16));
                vector.addElement(new Byte((byte) 17));
                vector.addElement(new Byte((byte) 18));
                vector.addElement(new Byte((byte) 19));
                vector.addElement(new Byte((byte) 20));
                vector.addElement(new Byte((byte) 21));
                vector.addElement(new Byte((byte) 22));
                vector.addElement(new Byte((byte) 23));
                vector.addElement(new Byte((byte) 24));
                vector.addElement(new Byte((byte) 34));
                break;
            }
            case 9: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 6));
                break;
            }
            case 11: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 4));
                break;
            }
            case 12: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 2));
                break;
            }
            case 13: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 3));
                break;
            }
            case 14: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 10));
                break;
            }
            case 15: {
                vector = new Vector();
                vector.addElement(new Byte((byte) 11));
                break;
            }
            case 17: {
                vector = new Vector();
                break;
            }
            default: {
                vector = null;
                break;
            }
        }
        if (vector != null && vector.size() > 0) {
            Vector kinds = new Vector();
            // For the weapon slots only the kinds that fit the weapons already worn are kept.
            if (PlayerBag.isWeaponPos((short) slot)) {
                for (int i = 0; i < vector.size(); i++) {
                    Byte kind;
                    if ((kind = (Byte) vector.elementAt(i)) != null && bag.checkEquipSlot(kind.byteValue()) >= 0) {
                        kinds.addElement(kind);
                    }
                }
            } else {
                kinds = vector;
            }
            Vector items = new Vector();
            // Bag entries are scanned from index 30 through lastSlot inclusive. Locked items, and
            // items the player cannot use, are left out.
            for (int i = 30; i <= bag.lastSlot; i++) {
                GameItem item;
                if ((item = bag.items[i]) != null && !item.isLocked()) {
                    // An item is added once per matching kind; the kind lists hold distinct codes,
                    // so each item appears at most once.
                    for (int j = 0; j < kinds.size(); j++) {
                        Byte kind = (Byte) kinds.elementAt(j);
                        if (item.type == kind.byteValue() && GameItem.checkRequirements(player, item, null)) {
                            items.addElement(item);
                        }
                    }
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Refreshes every other model in team teamId and dismounts those whose mount sprite has name
     * id 790. If it is the own team, myPlayer is refreshed and dismounted from any mount, and all
     * UI is refreshed.
     */
    public static final void refreshTeamMembers(final int teamId) {
        if (otherModels == null) {
            return;
        }
        if (myPlayer == null) {
            return;
        }
        final Enumeration<Entity> elements = otherModels.elements();
        while (elements.hasMoreElements()) {
            final Entity model;
            if (
                    (model = elements.nextElement()) != null &&
                            model.getTeamId() == teamId) {
                model.refresh();
                if (model.isMounted() && model.getSprite() != null && model.getSprite().getNameId() == 790) {
                    model.dismount();
                }
            }
        }
        if (teamId == myPlayer.getTeamId()) {
            myPlayer.refresh();
            if (myPlayer.isMounted()) {
                myPlayer.dismount();
            }
            UiHandler.refreshAll();
        }
    }

    /**
     * Equips into the slot the bag picks (target -1), with no source pet and no caller window.
     */
    public static boolean useItem(final Player3 player, final GameItem item) {
        return equipItem(player, item, -1, null, null);
    }

    /**
     * Equips into the given target slot, with no source pet and no caller window.
     */
    public static boolean useItemAt(final Player3 player, final GameItem item, final int target) {
        return equipItem(player, item, target, null, null);
    }


    /**
     * Read by tryStartBattle, where only a true value allows a local battle, and by sortBag, where
     * a true value sorts locally without asking the server.
     */
    public static boolean busy = false;

	public static boolean enabled = true;
	public static boolean busy2 = false;
    public static int clientVersion = 111;
    /**
     * Shop id remembered by browseShop and openSkillTeacher; fetchCombineShop, doCombine and the
     * extra-cost tests read it afterwards.
     */
    public static short noSlot = -1;
    /**
     * Items picked for decomposition, at most 30. setDecomposeItem fills it and confirmDecompose
     * sets it to null after the server answers.
     */
    public static Vector decomposeList;

    /**
     * Equips item on player. The request kind is 2 for gems, 9 for set items, 20 for timed or VIP
     * items, else 0, which is sent without waiting. For the other kinds the reply's first byte
     * selects how pet data (2) or stats and look (9) are read. The local bag is updated
     * afterwards, and a refusal there returns false.
     */
    public static boolean equipItem(Player3 player, GameItem item, int targetSlot, Pet sourcePet, UiHandler caller)
    {
        if (player == null) return false;
        PlayerBag bag = player.bag;
        if (bag == null) return false;
        if (item == null)
        {
            return false;
        }
        int a = 0;
        StringBuffer buffer = new StringBuffer();
        // Requirement failures are written into buffer by checkRequirements and shown as one
        // warning.
        if (!GameItem.checkRequirements(player, item, buffer))
        {
            UiHandler.openWarningDialog(buffer.toString());
            return false;
        }
        byte b = 0;
        if (item.isGem() == true)
        {
            b = 2;
        }
        else
            if (item.getItemSet() != 0 || item.hasActiveSet())
            {
                b = 9;
            }
            else if (item.isTimed() || item.isVipOnly())
            {
                b = 20;
            }
        PacketBuffer message = MsgHandler.createPlayerBagMessage(b, (byte) 1, item, (byte) targetSlot);
        if (b == 0)
        {
            MsgHandler.send(message);
        }
        else
        {
            if (!MsgHandler.sendAndWait(message))
            {
                return false;
            }
            PacketBuffer received = MsgHandler.getPending();
            if (received == null)
            {
                return false;
            }
            // The reply's leading byte replaces the request kind in b, so the later test against 2
            // follows the server's answer.
            b = received.readByte();
            switch (b)
            {
                case 2:
                    // Gem reply: bag item 1 takes the currently selected pet's level as its
                    // required level. Then the sent or newly read pet is refreshed and made
                    // active, and a = 1 marks that the caller's data must follow.
                    Player3 newPet = (Pet) player.loadSelectedPet();
                    GameItem breadma = player.bag.getItem(1);
                    if (newPet != null && breadma != null)
                    {
                        breadma.reqLv = newPet.getLevel();
                    }
                    Player3 newPet1 = null;
                    if (sourcePet != null)
                    {
                        Pet.readDetail(received, sourcePet);
                        newPet1 = sourcePet;
                    }
                    else
                    {
                        newPet1 = Pet.readNewPet(received, player);
                    }
                    if (newPet1 != null)
                    {
                        newPet1.refresh();
                    }
                    player.setActivePet(newPet1);
                    a = 1;
                    break;
                case 9:
                    player.decodeStats(received);
                    player.decodeLook(received);
                    break;
            }
        }
        int result = -1;
        if( targetSlot != -1)
        {
            // The target slot goes to the bag as a one-element byte array; with -1, autoEquipItem
            // chooses the slot itself.
            result = player.bag.equipItem(item.subType, new byte[]{ (byte)targetSlot });
        }
        else
        {
            result = player.bag.autoEquipItem(item.subType);
        }
        // A negative bag result opens a failure dialog, with an extra line for items of type 24,
        // and returns false although the server has already been told.
        if (result < 0)
        {
            String s = "Kh\u00f4ng th\u1ec3 trang b\u1ecb v\u1eadt ph\u1ea9m n\u00e0y!";
            if (item.type == 24)
            {
                s = s + "\n(H\u00e3y trang b\u1ecb 1 v\u0169 kh\u00ed \u0111\u01a1n th\u1ee7, r\u1ed3i trang b\u1ecb tay ph\u1ee5)";
            }
            UiHandler.openDialog(Strings.get(15), s, true);
            return false;
        }
        // Only non-pet replies refresh the equipment view; for a pet reply, the pet was updated
        // above.
        if (b != 2)
        {
            player.refreshEquipment();
        }
        // When a pet was equipped and the caller window holds a Pet, sourcePet becomes the
        // window's data with its item's subType set to 1.
        if (caller != null && a != 0)
        {
            Object data = caller.getData();
            if (data != null && data instanceof Pet&& sourcePet.data != null)
            {
                sourcePet.data.subType = 1;
                caller.setData(sourcePet);
            }
        }
        // Every successful path refreshes the bag, queues UI events four and two and recomputes
        // the level limit from bag item 15.
        player.refreshBag();
        UiHandler.queueEventFour();
        UiHandler.queueEventTwo();
        refreshLevelLimit();
        return true;
    }

    /**
     * Drops a bag item after the safe-lock check and a confirmation. Restricted items and anything
     * in an equip position are refused with a dialog. A confirmed drop waits for the server and
     * then removes the item locally, returning true even when the local removal reports a failure.
     */
    public static final boolean dropItem(Player3 player, GameItem item)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        if (item == null)
        {
            return false;
        }
        if (item.isRestricted())
        {
            UiHandler.openWarningDialog("V\u1eadt ph\u1ea9m ti\u1ec7m b\u00e1n kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf ");
            return false;
        }
        short pos = item.subType;
        if (PlayerBag.isValidEquipPos(pos))
        {
            if (item.isGem() == true)
            {
                UiHandler.openDialog("Ph\u00f3ng sinh tr\u00e2n th\u00fa", "Tr\u00e2n th\u00fa xu\u1ea5t chi\u1ebfn kh\u00f4ng th\u1ec3 ph\u00f3ng sinh!");
            }
            else
            {
                UiHandler.openDialog("V\u1ee9t trang b\u1ecb", "V\u1eadt ph\u1ea9m \u0111\u00e3 trang b\u1ecb kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf, h\u00e3y g\u1ee1 trang b\u1ecb xu\u1ed1ng!");
            }
            return false;
        }
        boolean isOK = false;
        short result = -1;
        // Gems and ordinary items get different confirmation texts but the same request below.
        if (item.isGem())
        {
            result = UiHandler.selectOption(Strings.get(15), TextFormat.format("Mi \u0111\u1ed3ng \u00fd ph\u00f3ng sinh %U kh\u00f4ng?", item.getDisplayName(true)), 3);
        }
        else
        {
            result = UiHandler.selectOption(Strings.get(15), TextFormat.format("Mi \u0111\u1ed3ng \u00fd v\u1ee9t b\u1ecf %U kh\u00f4ng?", item.getDisplayName(true)), 3);
        }
        // Option 20 is the cancel answer in every selectOption call of this class; any other
        // answer goes ahead.
        if (result == 20)
        {
            return false;
        }
        PacketBuffer message = MsgHandler.createBagActionMessage((byte) 20, (byte) 4, item, (short) -1);
        if (!MsgHandler.sendAndWait(message))
        {
            return false;
        }
        int res = player.bag.removeItem(pos);
        if (res != 1)
        {
            UiHandler.openDialog(Strings.get(14), "\u4e22\u5f03\u5931\u8d25", true);
        }
        player.refreshBag();
        return true;
    }

    /**
     * Sells a bag item to the shop with the same refusals as dropItem. After the server
     * acknowledges, the item is removed and the amount shown is price times slot count, e.g. price
     * 15 and slot 4 shows 60.
     */
    public static final boolean sellItem(Player3 player, GameItem item)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        if (item == null)
        {
            return false;
        }
        if (item.isRestricted())
        {
            UiHandler.openWarningDialog("V\u1eadt ph\u1ea9m ti\u1ec7m b\u00e1n kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf ");
            return false;
        }
        short pos = item.subType;
        if (PlayerBag.isValidEquipPos(pos))
        {
            UiHandler.openDialog("B\u00e1n trang b\u1ecb", "V\u1eadt ph\u1ea9m \u0111\u00e3 trang b\u1ecb kh\u00f4ng th\u1ec3 b\u00e1n, h\u00e3y g\u1ee1 xu\u1ed1ng!");
            return false;
        }

        boolean isOK = false;
        short result = 0;
        result = UiHandler.selectOption(Strings.get(15), TextFormat.format("B\u1ea1n \u0111\u1ed3ng \u00fd b\u00e1n %U kh\u00f4ng?", item.getDisplayName(true)), 3);
        if (result == 20)
        {
            return false;
        }
        // The sell request carries the item id, its bag position and the count as a byte.
        PacketBuffer message = MsgHandler.createItemShopSell((short) 3, item.itemId, item.subType, (byte) item.slot);
        if (!MsgHandler.sendAndWait(message))
        {
            return false;
        }
        int res = player.bag.removeItem(pos);
        if (res != 1)
        {
            UiHandler.openDialog(Strings.get(14), "B\u00e1n th\u1ea5t b\u1ea1i ", true);
        }
        UiHandler.openWarningDialog("B\u00e1n th\u00e0nh c\u00f4ng" + item.getDisplayName(true) + Strings.get(64) + item.slot + TextFormat.format("\nNh\u1eadn %U \u0110\u1ed3ng", new StringBuffer().append(item.price * item.slot).append("").toString()));
        player.refreshBag();
        return true;
    }

    /**
     * Unequips with no source pet and no caller window.
     */
    public static boolean unequip(Player3 player, GameItem item)
    {
        return unequipItem(player, item, null, null);
    }

    /**
     * Moves an equipped item back into the bag. Gems use request kind 3, whose reply also names
     * the pet's new slot, and active sets use kind 17, whose reply carries the look. Other items
     * are sent without waiting, and equipSecondaryItem then does the local move.
     */
    public static boolean unequipItem(Player3 player, GameItem item, Pet sourcePet, UiHandler caller)
    {
        if (player == null) return false;
        PlayerBag bag = player.bag;
        if (bag == null) return false;
        if (item == null)
        {
            return false;
        }
        if (item.isRestricted())
        {
            return false;
        }
        int a = 0;
        short slot = 0;
        byte b = 0;
        if (item.isGem())
        {
            b = 3;
        }
        else
            if (item.hasActiveSet())
            {
                b = 17;
            }
        PacketBuffer message = MsgHandler.createBagActionMessage(b, (byte) 2, item, (short) -1);
        if (b == 0)
        {
            MsgHandler.send(message);
        }
        else
        {
            if (!MsgHandler.sendAndWait(message))
            {
                return false;
            }
            PacketBuffer received = MsgHandler.getPending();
            if (received == null)
            {
                return false;
            }
            b = 0;
            b = received.readByte();
            switch (b)
            {
                case 3:
                    a = 1;
                    // Kind 3 reply: the server's slot for the pet is kept in slot and later
                    // compared with the slot the bag chose; a mismatch opens an error dialog.
                    slot = received.readShort();
                    player.setActivePet((Player3) null);
                    if (sourcePet != null)
                    {
                        // The unequipped pet's item keeps the pet's current level as its required
                        // level.
                        item.reqLv = sourcePet.getLevel();
                    }
                    break;
                case 17:
                    player.decodeLook(received);
                    break;

            }
        }
        int slotPos;
        slotPos = player.bag.equipSecondaryItem(item);
        // A negative position means the bag has no free place, so a dialog explains that and false
        // is returned.
        if (slotPos < 0)
        {
            UiHandler.openDialog(Strings.get(14), "Kh\u00f4ng th\u1ec3 g\u1ee1 trang b\u1ecb n\u00e0y, h\u00e3y ki\u1ec3m tra t\u00fai \u0111\u1ed3 c\u00f3 ch\u1ed7 tr\u1ed1ng kh\u00f4ng!", true);
            return false;
        }
        if (b != 3)
        {
            player.refreshEquipment();
        }
        if (slotPos != slot && b == 3)
        {
            UiHandler.openDialog(Strings.get(14), new StringBuffer().append("\u5378\u8f7d\u5ba0\u7269\u4f4d\u7f6e\u51fa\u9519 slotPos = ").append(slotPos).append(" unEquipPos = ").append(slot).toString(), true);
        }
        // When a pet was unequipped and the caller window holds a Pet, sourcePet is put back as
        // its data with the slot the server named.
        if (caller != null && a != 0)
        {
            Object data = caller.getData();
            if (data != null && data instanceof Pet)
            {
                sourcePet.data.subType = slot;
                caller.setData(sourcePet);
            }
        }
        player.refreshBag();
        UiHandler.queueEventFour();
        UiHandler.queueEventTwo();
        refreshLevelLimit();
        return true;
    }

    /**
     * Appraises an item through the server. The reply's check result chkRs picks the layout: 1
     * carries a whole new item and asks whether to replace, and 2 applies new powers at once and
     * shows a comparison. Any other value reads new powers into a copy for the player to accept
     * later.
     */
    public static boolean identifyItem(UiHandler uifather, Player3 player, GameItem oldItem, UiHandler addTo)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        if (player == null) return false;
        PlayerBag bag = player.bag;
        if (bag == null) return false;
        if (oldItem == null)
        {
            return false;
        }
        if (!oldItem.canAppraise())
        {
            return false;
        }
        // Equipped items must be taken off before they can be appraised.
        if (oldItem.isEquippable())
        {
            UiHandler.openWarningDialog("Gi\u1ea3i tr\u1eeb trang b\u1ecb m\u1edbi c\u00f3 th\u1ec3 gi\u00e1m \u0111\u1ecbnh!");
            return false;
        }
        if (oldItem.isRestricted())
        {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }
        short soltPos = oldItem.subType;
        PacketBuffer message = MsgHandler.createBagActionMessage((byte) 5, (byte) 5, oldItem, (short) -1);
        if (!MsgHandler.sendAndWait(message))
        {
            return false;
        }
        PacketBuffer received = MsgHandler.getPending();
        if (received == null)
        {
            return false;
        }
        byte b = received.readByte();
        String notice = "";
        String prev = "";
        GameItem newItem = null;
        byte chkRs = 0;
        switch (b)
        {
            case 5:
                chkRs = received.readByte();
                byte deleteNum = received.readByte();
                Logger.debug(new StringBuffer().append("doWorldIdentifyItemAction() checkRs = ").append(chkRs).append(",deleteNum=").append(deleteNum).toString());
                // When tickets were used, the reply names their bag slot and item id. A different
                // id is only logged, and the count at that slot is reduced anyway.
                if (deleteNum != 0)
                {
                    short pos = received.readShort();
                    int id = received.readInt();
                    GameItem item = bag.getItem(pos);
                    if (item == null || item.itemId != id)
                    {
                        Logger.error(new StringBuffer().append("checkItem.id != itemID, checkItem.id=").append(item == null ? "null" : String.valueOf(item.itemId)).append(", -> itemID = ").append(id).toString());
                    }


                    int res = bag.reduceItemCount(pos, deleteNum);
                    if (res != 1)
                    {
                        Logger.error(new StringBuffer().append("doWorldIdentifyItemAction() removeBagItemByPos error, result = ").append(res).toString());

                    }
                }
                // The remaining ticket count is placed before every notice text.
                int remain = bag.countCurrency();
                prev = TextFormat.format("V\u00e9 c\u00f2n l\u1ea1i/cFFFF00%U c\u00e1i/p\n", new StringBuffer().append(remain).append("").toString());
                if (chkRs == 1)
                {
                    newItem = GameItem.decode(received);
                    notice = TextFormat.format("%U/cFF0000 \u0111\u1ed3ng \u00fd thay \u0111\u1ed5i thu\u1ed9c t\u00ednh kh\u00f4ng?/p(Ti\u1ebfp t\u1ee5c gi\u00e1m \u0111\u1ecbnh kh\u00f4ng thay th\u1ebf thu\u1ed9c t\u00ednh ban \u0111\u1ea7u)", new StringBuffer().append(newItem.getDisplayName(false)).append("\n").append(newItem.buildDescription(player, -1, false)).toString());
                    // alterReset tells whether the power blocks of both items follow the new
                    // item's data.
                    boolean alterReset = received.readBoolean();
                    if (alterReset)
                    {
                        GameItem.decodePower(newItem, received);
                        GameItem.decodePower(oldItem, received);

                    }
                }
                else if (chkRs == 2)
                {
                    // Case 2 must name oldItem's own slot and id; otherwise false is returned
                    // before any menu opens.
                    short soltpos = received.readShort();
                    int itemid = received.readInt();
                    if (oldItem.subType != soltpos)
                    {
                        Logger.error(new StringBuffer().append("鉴定错误，item.slotPos!=soltPos,").append(soltpos).append(", -> ").append(oldItem.subType).toString());
                        return false;
                    }
                    if (oldItem.itemId != itemid)
                    {
                        Logger.error(new StringBuffer().append("鉴定错误，item.id!=itemID,").append(itemid).append(", -> ").append(oldItem.itemId).toString());
                        return false;
                    }
                    newItem = oldItem.copy();
                    // Each power arrives as a type byte read unsigned and a value short, followed
                    // by an add short only when alterReset is set; the order is power 1, 2, bind
                    // 1, bind 2.
                    boolean alterReset = received.readBoolean();
                    newItem.power1 = Logger.toUnsigned(received.readByte());
                    newItem.powerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue1Add = received.readShort();
                    }
                    newItem.power2 = Logger.toUnsigned(received.readByte());
                    newItem.powerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue2Add = received.readShort();
                    }
                    newItem.bindPower1 = Logger.toUnsigned(received.readByte());
                    newItem.bindPowerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue1Add = received.readShort();

                    }
                    newItem.bindPower2 = Logger.toUnsigned(received.readByte());
                    newItem.bindPowerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue2Add = received.readShort();

                    }
                    Logger.debug(new StringBuffer().append("fromIdentify2PowerBytes1() item.power1= ").append(newItem.power1).append(" ,item.powerValue1= ").append(newItem.powerValue1).append(" ,item.powerValue1add = ").append(newItem.powerValue1Add).append("\n").append(" item.power2= ").append(newItem.power2).append(" ,item.powerValue2= ").append(newItem.powerValue2).append(" ,item.powerValue2add = ").append(newItem.powerValue2Add).append("\n").toString());
                    // Base fields are copied from oldItem into the copy only after its powers have
                    // been set.
                    oldItem.copyBaseTo(newItem);
                    // With oldItemAdd the old item's value and add pairs follow for power 1, 2, 3,
                    // bind 1 and bind 2. Power 3 is mirrored into the new item, since the new
                    // powers read above have no third power.
                    boolean oldItemAdd = received.readBoolean();
                    if (oldItemAdd)
                    {
                        oldItem.powerValue1 = received.readShort();
                        oldItem.powerValue1Add = received.readShort();
                        oldItem.powerValue2 = received.readShort();
                        oldItem.powerValue2Add = received.readShort();
                        oldItem.powerValue3 = received.readShort();
                        oldItem.powerValue3Add = received.readShort();
                        oldItem.bindPowerValue1 = received.readShort();
                        oldItem.bindPowerValue1Add = received.readShort();
                        oldItem.bindPowerValue2 = received.readShort();
                        oldItem.bindPowerValue2Add = received.readShort();
                        Logger.debug(new StringBuffer().append("fromIdentify2PowerBytes2() ,item.powerValue1= ").append(oldItem.powerValue1).append(" ,item.powerValue1add = ").append(oldItem.powerValue1Add).append("\n").append(" ,item.powerValue2= ").append(oldItem.powerValue2).append(" ,item.powerValue2add = ").append(oldItem.powerValue2Add).append("\n").append(" ,item.powerValue3= ").append(oldItem.powerValue3).append(" ,item.powerValue3add = ").append(oldItem.powerValue3Add).append("\n").toString());
                        newItem.powerValue3 = oldItem.powerValue3;
                        newItem.powerValue3Add = oldItem.powerValue3Add;
                    }
                    notice = new StringBuffer().append(RichText.wrapWithColor("K\u1ebft qu\u1ea3 gi\u00e1m \u0111\u1ecbnh", 0x00FF00)).append("\n").append(GameItem.compareItems(newItem, oldItem, (byte) 1)).toString();
                    // Case 2 commits at once: the new powers are copied into oldItem after the
                    // comparison text has been built.
                    newItem.copyPowersTo(oldItem);
                }
                else
                {
                    // Other results read the slot and id first but check them only after every
                    // field has been read; a mismatch breaks out with an empty notice and still
                    // opens the menu below.
                    short soltpos = received.readShort();
                    int itemid = received.readInt();
                    newItem = oldItem.copy();
                    boolean alterReset = received.readBoolean();
                    newItem.power1 = Logger.toUnsigned(received.readByte());
                    newItem.powerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue1Add = received.readShort();
                    }
                    newItem.power2 = Logger.toUnsigned(received.readByte());
                    newItem.powerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue2Add = received.readShort();
                    }
                    newItem.bindPower1 = Logger.toUnsigned(received.readByte());
                    newItem.bindPowerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue1Add = received.readShort();
                    }
                    newItem.bindPower2 = Logger.toUnsigned(received.readByte());
                    newItem.bindPowerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue2Add = received.readShort();
                    }
                    Logger.debug(new StringBuffer().append("fromIdentify3PowerBytes1() item.power1= ").append(newItem.power1).append(" ,item.powerValue1= ").append(newItem.powerValue1).append(" ,item.powerValue1add = ").append(newItem.powerValue1Add).append("\n").append(" item.power2= ").append(newItem.power2).append(" ,item.powerValue2= ").append(newItem.powerValue2).append(" ,item.powerValue2add = ").append(newItem.powerValue2Add).append("\n").append(" item.bindPower1= ").append(newItem.bindPower1).append(" ,item.bindPowerValue1= ").append(newItem.bindPowerValue1).append(" ,item.bindPowerValue1add = ").append(newItem.bindPowerValue1Add).append(" item.bindPower2= ").append(newItem.bindPower2).append(" ,item.bindPowerValue2= ").append(newItem.bindPowerValue2).append(" ,item.bindPowerValue2add = ").append(newItem.bindPowerValue2Add).toString());
                    Logger.debug(new StringBuffer().append("doWorldIdentifyItemAction鉴定物品新物品属性  newaddPV1= ").append(newItem.powerValue1Add).append(" ,newaddPV2= ").append(newItem.powerValue2Add).append(" , newaddbindPV1= ").append(newItem.bindPowerValue1Add).append(" ,newaddbindPV2= ").append(newItem.bindPowerValue2Add).append("\n").toString());
                    // The same alterReset flag that announced the add values also announces the
                    // old item's ten values here.
                    oldItem.copyBaseTo(newItem);
                    // the same flag that announced the add values also announces the old item's values
                    if (alterReset)
                    {
                        oldItem.powerValue1 = received.readShort();
                        oldItem.powerValue1Add = received.readShort();
                        oldItem.powerValue2 = received.readShort();
                        oldItem.powerValue2Add = received.readShort();
                        oldItem.powerValue3 = received.readShort();
                        oldItem.powerValue3Add = received.readShort();
                        oldItem.bindPowerValue1 = received.readShort();
                        oldItem.bindPowerValue1Add = received.readShort();
                        oldItem.bindPowerValue2 = received.readShort();
                        oldItem.bindPowerValue2Add = received.readShort();
                        Logger.debug(new StringBuffer().append("fromIdentify3PowerBytes2() ,item.powerValue1= ").append(oldItem.powerValue1).append(" ,item.powerValue1add = ").append(oldItem.powerValue1Add).append("\n").append(" ,item.powerValue2= ").append(oldItem.powerValue2).append(" ,item.powerValue2add = ").append(oldItem.powerValue2Add).append("\n").append(" ,item.powerValue3= ").append(oldItem.powerValue3).append(" ,item.powerValue3add = ").append(oldItem.powerValue3Add).append("\n").append(" ,item.bindPowerValue1= ").append(oldItem.bindPowerValue1).append(" ,item.bindPowerValue1add = ").append(oldItem.bindPowerValue1Add).append("\n").append(" ,item.bindPowerValue2= ").append(oldItem.bindPowerValue2).append(" ,item.bindPowerValue2add = ").append(oldItem.bindPowerValue2Add).append("\n").toString());
                        newItem.powerValue3 = oldItem.powerValue3;
                        newItem.powerValue3Add = oldItem.powerValue3Add;
                        Logger.debug(new StringBuffer().append("doWorldIdentifyItemAction鉴定物品旧物品属性  item.powerValue1= ").append(oldItem.powerValue1).append(" ,item.powerValue1add= ").append(oldItem.powerValue1Add).append(" , item.powerValue2= ").append(oldItem.powerValue2).append(" , item.powerValue2add= ").append(oldItem.powerValue2Add).append(" ,item.powerValue3= ").append(oldItem.powerValue3).append(" , item.powerValue3add= ").append(oldItem.powerValue3Add).append(" ,item.bindPowerValue1= ").append(oldItem.bindPowerValue1).append(" ,item.bindPowerValue1add= ").append(oldItem.bindPowerValue1Add).append(" ,item.bindPowerValue2= ").append(oldItem.bindPowerValue2).append(" ,item.bindPowerValue2add= ").append(oldItem.bindPowerValue2Add).append("\n").toString());

                    }
                    if (newItem.subType != soltpos)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，newItem.slotPos!=soltPos,").append(soltpos).append(", -> ").append(newItem.subType).toString());
                        break;
                    }
                    if (newItem.itemId != itemid)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，newItem.id!=itemID,").append(newItem.itemId).append(", -> itemID=").append(itemid).toString());
                        break;
                    }
                    if (soltPos != soltpos)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，itemPos!=soltPos,").append(soltpos).append(", -> itemPos=").append(soltPos).toString());
                        break;
                    }
                    if (oldItem.itemId != itemid)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，item.id!=itemID,").append(oldItem.itemId).append(", -> itemID=").append(itemid).toString());
                        break;
                    }
                    notice = TextFormat.format("%U/cFF0000 \u0111\u1ed3ng \u00fd thay \u0111\u1ed5i thu\u1ed9c t\u00ednh kh\u00f4ng?/p(Ti\u1ebfp t\u1ee5c gi\u00e1m \u0111\u1ecbnh kh\u00f4ng thay th\u1ebf thu\u1ed9c t\u00ednh ban \u0111\u1ea7u)", GameItem.compareItems(newItem, oldItem, (byte) 1));

                }
                break;
        }

        // Every result reaches this point. The parent window is notified with 50, then the menu
        // opens with both items, chkRs and the prefixed notice.
        UiHandler.queueEventFour();
        if (uifather != null)
        {
            uifather.notifyHandler(50);
        }
        UiHandler.openPlayerListMenu(uifather, oldItem, player, addTo, newItem, chkRs, new StringBuffer().append(prev).append(notice).toString());
        return true;
    }

    /**
     * Uses the item in the world; flag decides whether the success dialog appears.
     */
    public static boolean equipItemFlagged(Player3 player, GameItem item, boolean flag)
    {
        return worldUseItem2(player, item, flag, null, null);
    }


   public static int[] valueTable = null;
   public static boolean pending = false;
   /**
    * The player the item, shop, storage and account actions read; methods assign it to Player3
    * variables throughout.
    */
   public static Player2 currentPlayer = null;
   /**
    * itemId to GameItem template, filled by addItems and read by getItem and getShopItems.
    */
   private static Hashtable cache = new Hashtable();

   /**
    * Uses a bag item outside battle. The bag copy must exist, meet the requirements and be usable
    * in the world. Item 40016 and faction-change items divert to their own dialogs first. An
    * actionType then picks the request; 0 is sent without waiting, and the rest wait for a reply
    * whose first byte selects how it is read.
    */
   public static boolean worldUseItem2(Player3 targetPlayer, GameItem useItem, boolean showSuccessDialog, GameItem useItemTo, Pet targetPet) {
      if(targetPlayer == null) {
         return false;
      } else {
         // items carrying any of these attributes skip the safe-lock check
         int i;
         if(useItem == null) {
            i = 0;
         } else {
            // Items with a positive bonus 49, 50, 51 or 52 skip the safe-lock check; useHpPotion
            // picks its items by bonus 50.
            int attr50 = useItem.getBonusFor(50);
            int attr49 = useItem.getBonusFor(49);
            int attr52 = useItem.getBonusFor(52);
            int attr51 = useItem.getBonusFor(51);
            i = attr50 <= 0 && attr49 <= 0 && attr52 <= 0 && attr51 <= 0?0:1;
         }
         if(i == 0 && !SafeLock.verifySafeLock()) {
            return false;
         } else {
            PlayerBag playerBag = targetPlayer.bag;
            if(playerBag == null) {
               return false;
            } else if(useItem == null) {
               return false;
            } else if(useItem.isRestricted()) {
               UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
               return false;
            } else {
               short itemPos = useItem.subType;
               // The bag copy at the item's slot is what is checked and whose powers are applied
               // later; useItem supplies the id, type tests and flags.
               GameItem itemInBag = playerBag.getItemBySlot(itemPos);
               if(itemInBag == null) {
                  Logger.warn(new StringBuffer().append("worldUseItem(): useItem is null, itemPos = ").append(itemPos).toString());
                  return false;
               } else {
                  StringBuffer reqstrbuf = new StringBuffer();
                  if(!GameItem.checkRequirements(targetPlayer, itemInBag, reqstrbuf)) {
                     UiHandler.openDialog(Strings.get(14), reqstrbuf.toString(), false);
                     return false;
                  } else {
                     StringBuffer dialogBuf = new StringBuffer();
                     if(!itemInBag.isUsableBy(1)) {
                        UiHandler.openDialog(Strings.get(14), "Kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng trong th\u1ebf gi\u1edbi!", false);
                        return false;
                     } else {
                        // Item 40016 renames the character through doModifyPlayerInfo with the
                        // item's slot, which consumes the item after success.
                        if(useItem.itemId == 40016) {
                           return doModifyPlayerInfo(false, itemPos);
                        } else {
                           if(ItemUtil.isFactionChangeItem(useItem.itemId)) {
                              // Option 10 is the accept answer and anything else aborts. The safe
                              // lock is then checked again and ok must be typed, ignoring case and
                              // surrounding spaces, so " OK " passes.
                              if(UiHandler.selectOption(Strings.get(15), TextFormat.format(new StringBuffer().append("Mi s\u1eafp chuy\u1ec3n ph\u00e1i th\u00e0nh: %U\nC\u1ea3nh b\u00e1o: \n1.Sau khi chuy\u1ec3n ph\u00e1i nh\u00e2n v\u1eadt s\u1ebd t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m, t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m kh\u00f4ng m\u1ea5t ti\u1ec1n.\n2. Sau khi chuy\u1ec3n ph\u00e1i s\u1ebd h\u1ee7y m\u1ecdi k\u0129 n\u0103ng nh\u00e2n v\u1eadt, m\u1ecdi \u0111i\u1ec3m sp k\u0129 n\u0103ng s\u1ebd \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i, nh\u01b0ng ti\u1ec1n ti\u00eau hao \u0111\u1ec3 h\u1ecdc k\u0129 n\u0103ng bao g\u1ed3m V\u00e0ng, Kim Di\u1ec7p, \u0110\u1ed3ng s\u1ebd kh\u00f4ng \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i.\n 3. T\u00fai, kho v\u00e0 c\u00e1c v\u1eadt ph\u1ea9m trang b\u1ecb s\u1ebd kh\u00f4ng c\u00f3 thay \u0111\u1ed5i.").toString(), RichText.wrapWithColor(useItem.itemName, 16711680)), 3) != 10) {
                                 return false;
                              }

                              // the faction change must be confirmed by typing "ok"
                              boolean b;
                              if(!SafeLock.verifySafeLock()) {
                                 b = false;
                              } else {
                                 InputBox form;
                                 ((Form)(form = InputBox.createInput(60, Strings.get(15), "H\u00e3y nh\u1eadp ok x\u00e1c nh\u1eadn: ", "", 6, 0))).append(new StringBuffer().append(" C\u1ea3nh b\u00e1o: \n1.Sau khi chuy\u1ec3n ph\u00e1i nh\u00e2n v\u1eadt s\u1ebd t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m, t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m kh\u00f4ng m\u1ea5t ti\u1ec1n.\n2.Sau khi chuy\u1ec3n ph\u00e1i s\u1ebd h\u1ee7y m\u1ecdi k\u0129 n\u0103ng nh\u00e2n v\u1eadt, m\u1ecdi \u0111i\u1ec3m sp k\u0129 n\u0103ng s\u1ebd \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i, nh\u01b0ng ti\u1ec1n ti\u00eau hao \u0111\u1ec3 h\u1ecdc k\u0129 n\u0103ng bao g\u1ed3m V\u00e0ng, Kim Di\u1ec7p, \u0110\u1ed3ng s\u1ebd kh\u00f4ng \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i.\n 3.T\u00fai, kho v\u00e0 c\u00e1c v\u1eadt ph\u1ea9m trang b\u1ecb s\u1ebd kh\u00f4ng c\u00f3 thay \u0111\u1ed5i.").toString());
                                 PacketBuffer input;
                                 if((input = InputBox.readInput(form)) == null) {
                                    b = false;
                                 } else {
                                    String typed = input.readString();
                                    b = typed.trim().toLowerCase().equals("ok");
                                 }
                              }

                              if(!b) {
                                 UiHandler.openWarningDialog("Nh\u1eadp kh\u00f4ng \u0111\u00fang.");
                                 return false;
                              }
                           }

                           // action code sent to the server for this kind of item
                           int actionType = 0;
                           // The first matching test wins. Stages 51, 53, 62, an open screen,
                           // timed or VIP items and an arena force code 20 only when no type test
                           // matched before.
                           if(ItemUtil.isFactionChangeItem(useItem.itemId)) {
                              actionType = 18;
                           } else if(useItem.isSpecialPower()) {
                              actionType = 1;
                           } else if(useItem.isPowerSet()) {
                              actionType = 4;
                           } else if(useItem.isTicket()) {
                              actionType = 8;
                           } else if(useItem.power1 == 99) {
                              actionType = 10;
                           } else if(useItem.isMedal()) {
                              actionType = 19;
                           } else if(useItem.isPetFood()) {
                              actionType = 14;
                           } else if(useItem.isPetTreat()) {
                              actionType = 13;
                           } else if(useItem.isPowerRelic()) {
                              actionType = 12;
                           } else if(useItem.power1 == 119) {
                              actionType = 11;
                           } else if(useItem.isCoupon()) {
                              actionType = 15;
                           } else if(useItem.isPowerOrb()) {
                              actionType = 16;
                           } else if(useItem.isNewbieItem()) {
                              actionType = 21;
                           } else if(useItem.isHorseItem()) {
                              actionType = 22;
                           } else if(useItem.isSpecialC()) {
                              actionType = 23;
                           } else if(useItem.isSpecialD()) {
                              actionType = 24;
                           } else if(useItem.isSpecialA()) {
                              actionType = 25;
                           } else if(useItem.isSpecialB()) {
                              actionType = 26;
                           } else if(GameCanvas.stage == 53 || GameCanvas.stage == 51 || GameCanvas.stage == 62 || GameCanvas.hasCurrentScreen() || useItem.isTimed() || useItem.isVipOnly() || GameCanvas.hasArena()) {
                              actionType = 20;
                           }

                           short targetSlot = -1;
                           if(useItemTo != null) {
                              targetSlot = useItemTo.slot;
                           }

                           // Special items without a target aim at the active pet: bag item 1 and
                           // the companion must both exist, and the item's slot becomes the
                           // target.
                           if(useItem.isSpecialItem() && targetSlot == -1) {
                              useItemTo = targetPlayer.bag.getItem(1);
                              targetPet = (Pet)targetPlayer.getCompanion();
                              if(useItemTo == null || targetPet == null) {
                                 UiHandler.openWarningDialog("Mi ch\u01b0a ch\u1ecdn tr\u00e2n th\u00fa xu\u1ea5t chi\u1ebfn!");
                                 return false;
                              }

                              targetSlot = useItemTo.slot;
                           }

                           // A pet treat used on a pet above level 1 needs confirmation because
                           // the dialog warns about the level; cancel returns false.
                           if(targetPet != null && targetPet.getLevel() > 1 && useItem.isPetTreat() && UiHandler.selectOption("Th\u00f4ng b\u00e1o \u0111\u1ea1o c\u1ee5 ", TextFormat.format("C\u1ea5p tr\u00e2n th\u00fa l\u00e0 %U, \u0111\u1ea1o c\u1ee5 n\u00e0y s\u1ebd khi\u1ebfn /cff0000tr\u00e2n th\u00fa bi\u1ebfn th\u00e0nh c\u1ea5p 1 /p, mi \u0111\u1ed3ng \u00fd d\u00f9ng \u0111\u1ea1o c\u1ee5 n\u00e0y kh\u00f4ng?", new StringBuffer().append(targetPet.getLevel()).append("").toString()), 3) == 20) {
                              return false;
                           }

                           if(useItem.isNewbieItem() && UiHandler.selectOption("Th\u00f4ng b\u00e1o \u0111\u1ea1o c\u1ee5 ", "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn b\u1ea1n mu\u1ed1n thay \u0111\u1ed5i gi\u1edbi t\u00ednh?", 3) == 20) {
                              return false;
                           }

                           if((useItem.isNewbieItem() || useItem.isHorseItem() || useItem.isSpecialC() || useItem.isSpecialD() || useItem.isSpecialA() || useItem.isSpecialB()) && UiHandler.selectOption("Th\u00f4ng b\u00e1o \u0111\u1ea1o c\u1ee5 ", TextFormat.format("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn b\u1ea1n mu\u1ed1n s\u1eed d\u1ee5ng %U l\u00e0m g\u00ec?", RichText.wrapWithColor(useItem.itemName, 16777215)), 3) == 20) {
                              return false;
                           } else {
                              int repairSaved = 0;
                              String title = "";
                              PacketBuffer request = MsgHandler.createPlayerBagMessage((byte)actionType, (byte)3, useItem, targetSlot);
                              // Code 0 is sent without waiting and the count is reduced at once.
                              // The other codes reduce the item only after a reply has arrived, so
                              // a missing reply leaves the bag as it was.
                              if(actionType == 0) {
                                 MsgHandler.send(request);
                                 if(playerBag.reduceItemCount(itemPos, 1) != 1) {
                                    return false;
                                 }
                              } else {
                                 if(!MsgHandler.sendAndWait(request)) {
                                    return false;
                                 }

                                 PacketBuffer recvPacket;
                                 if((recvPacket = MsgHandler.getPending()) == null) {
                                    return false;
                                 }

                                 if(playerBag.reduceItemCount(itemPos, 1) != 1) {
                                    return false;
                                 }

                                 byte resultType;
                                 // Each result type reads its own reply layout; unknown types read
                                 // nothing more.
                                 switch(resultType = recvPacket.readByte()) {
                                 case 1:
                                 case 4:
                                    byte removeCount;
                                    // Types 1 and 4 may first consume another bag item named by
                                    // slot and id. The items added by the reply are processed and
                                    // their log becomes the dialog text, and type 1 then
                                    // auto-equips a lone pet item through useSingleItem.
                                    if((removeCount = recvPacket.readByte()) != 0) {
                                       short checkSlot = recvPacket.readShort();
                                       int checkItemId = recvPacket.readInt();
                                       GameItem checkItem;
                                       if((checkItem = playerBag.getItem((int)checkSlot)) == null || checkItem.itemId != checkItemId) {
                                          MessageManager.addEventText(new StringBuffer().append("checkItem.id != itemID, checkItem.id=").append(checkItem == null ? "null" : String.valueOf(checkItem.itemId)).append(", -> itemID = ").append(checkItemId).toString());
                                       }

                                       int removeResult;
                                       if((removeResult = playerBag.reduceItemCount(checkSlot, (int)removeCount)) != 1) {
                                          Logger.warn(new StringBuffer().append("doWorldUseItemAction() removeBagItemByPos error, result = ").append(removeResult).toString());
                                       }
                                    }

                                    MsgHandler.processAddItemMsg(recvPacket, 2);
                                    dialogBuf.append(recvPacket.getLog());
                                    if(resultType == 1) {
                                       useSingleItem(targetPlayer);
                                    }
                                    break;
                                 case 10:
                                    targetPlayer.actionCode = recvPacket.readByte();
                                    break;
                                 case 11:
                                    MsgHandler.appendLevelUpText(recvPacket, targetPlayer, dialogBuf);
                                    break;
                                 case 12:
                                    MsgHandler.parsePetReward2(recvPacket, targetPet, dialogBuf);
                                    GameItem.decodeInto(useItemTo, recvPacket);
                                    break;
                                 case 13:
                                    // Type 13 rerolls the pet. Star ratings of growth and talent
                                    // are taken before and after reading the pet, and for stone
                                    // 40004 a menu offers another use while stones remain, reusing
                                    // window 15/48 when it is open.
                                    String oldGrowth = getStarRating(targetPet.growth);
                                    String oldTalent = getStarRating(targetPet.talent);
                                    GameItem.decodeInto(useItemTo, recvPacket);
                                    Pet.readDetail(recvPacket, targetPet);
                                    String newGrowth = getStarRating(targetPet.growth);
                                    String newTalent = getStarRating(targetPet.talent);
                                    int stoneCount = playerBag.countItemsById(40004);
                                    String info = new StringBuffer().append(TextFormat.format("\u0110\u00e1 T\u1ea9y T\u1ee7y c\u00f2n l\u1ea1i %U", new StringBuffer().append(stoneCount).append("").toString())).append("\n").toString();
                                    info = new StringBuffer().append(info).append(TextFormat.format("Tr\u01b0\u1edfng th\u00e0nh:  %U", new StringBuffer().append(oldGrowth).append(" --> ").append(newGrowth).toString())).append("\n").toString();
                                    info = new StringBuffer().append(info).append(TextFormat.format("L\u0129nh ng\u1ed9:  %U", new StringBuffer().append(oldTalent).append(" --> ").append(newTalent).toString())).append("\n").toString();
                                    if(useItem.itemId == 40004) {
                                       PlayerBag bag;
                                       if(targetPlayer != null && targetPet != null && useItemTo != null && (bag = targetPlayer.bag) != null) {
                                          bag.getTradableItems();
                                          int remaining = bag.countItemsById(40004);
                                          Vector options;
                                          (options = new Vector()).addElement(Strings.get(4));
                                          if(remaining > 0) {
                                             options.addElement("Ti\u1ebfp t\u1ee5c d\u00f9ng \u0110\u00e1 T\u1ea9y T\u1ee7y ");
                                          }

                                          UiHandler.removeByIdAndState(35, 3);
                                          UiHandler window;
                                          if((window = UiHandler.findByIdAndState(15, 48)) != null) {
                                             UiHandler.refreshWindow(window, info, Logger.toStringArray(options), new Object[]{targetPet, useItemTo});
                                          } else {
                                             UiHandler.createNamedMenu(info, Logger.toStringArray(options), new Object[]{targetPet, useItemTo}, UIAction.getInstance(), (byte)48, null);
                                          }
                                       }
                                    }
                                    break;
                                 case 14:
                                    if(targetPet != null) {
                                       // The reply carries the remaining lifetime in ms, stored as
                                       // an absolute time by adding the current time.
                                       targetPet.expireTime = recvPacket.readLong() + System.currentTimeMillis();
                                       UiHandler.openWarningDialog("Tu\u1ed5i th\u1ecd tr\u00e2n th\u00fa \u0111\u00e3 h\u1ed3i ph\u1ee5c!");
                                    }
                                    break;
                                 case 15:
                                    // Repair coupons record the repair cost of the current
                                    // equipment, which the success dialog shows as the amount
                                    // saved.
                                    repairSaved = PlayerBag.getRepairCost(currentPlayer, (short)-1, false);
                                    break;
                                 case 16:
                                    title = recvPacket.readString();
                                    break;
                                 case 18:
                                    MsgHandler.processPlayerDetailMsg(recvPacket, targetPlayer);
                                    targetPlayer.skills = MsgHandler.processPlayerSkillMsg(recvPacket, true);
                                    // Flag 16384 is set through applyFlag, which also queues UI
                                    // event two for the new faction.
                                    applyFlag(targetPlayer, 16384, true);
                                    UiHandler.openWarningDialog(TextFormat.format(new StringBuffer().append("Ph\u00e1i m\u1edbi: /cff0000%U/p\n").append("Nh\u00e2n v\u1eadt t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m v\u00e0 x\u00f3a k\u0129 n\u0103ng \n").append("H\u00e3y ch\u00fa \u00fd /c00ff00ph\u00e2n ph\u1ed1i l\u1ea1i \u0111i\u1ec3m thu\u1ed9c t\u00ednh v\u00e0 h\u1ecdc l\u1ea1i k\u0129 n\u0103ng m\u1edbi /p!").toString(), ItemUtil.getJobName(targetPlayer.getJob())));
                                    break;
                                 case 19:
                                    applyGemSkillUpdate(targetPlayer, targetPet, recvPacket, playerBag, itemInBag, useItem, useItemTo);
                                    break;
                                 case 21:
                                    int icon1 = recvPacket.readInt();
                                    int icon2 = recvPacket.readInt();
                                    int icon3 = recvPacket.readInt();
                                    byte sex = recvPacket.readByte();
                                    String sexInfo = recvPacket.readString();
                                    Logger.info(new StringBuffer().append("====\u53d8\u6027\u9053\u5177\u4f7f\u7528:temicon1= ").append(icon1).append(" ,temicon2= ").append(icon2).append(" ,temicon3= ").append(icon3).append(" ,temsex= ").append(sex).append(" ,strinfocontent= ").append(sexInfo).toString());
                                    targetPlayer.setIcon1(icon1);
                                    targetPlayer.setIcon2(icon2);
                                    targetPlayer.setIcon3(icon3);
                                    targetPlayer.setSex(sex);
                                    targetPlayer.refreshLook();
                                    UiHandler.openWarningDialog(sexInfo);
                                    break;
                                 case 22:
                                    short attrPoints = recvPacket.readShort();
                                    String attrInfo = recvPacket.readString();
                                    Logger.info(new StringBuffer().append("===\u5c5e\u6027\u70b9\u4e4b\u77f3:tempcp= ").append(attrPoints).toString());
                                    targetPlayer.attrStone = attrPoints;
                                    UiHandler.openWarningDialog(attrInfo);
                                    break;
                                 case 23:
                                    int skillPoints = recvPacket.readInt();
                                    String skillInfo = recvPacket.readString();
                                    Logger.info(new StringBuffer().append("===\u6280\u80fd\u52a0\u70b9\u4e66:tempsp= ").append(skillPoints).toString());
                                    targetPlayer.skillPointBook = skillPoints;
                                    UiHandler.openWarningDialog(skillInfo);
                                    break;
                                 case 24:
                                    int prosperity = recvPacket.readInt();
                                    String prosperityInfo = recvPacket.readString();
                                    Logger.info(new StringBuffer().append("===\u57ce\u5e02\u7e41\u8363\u5ea6:prosperityDegree= ").append(prosperity).toString());
                                    UiHandler.openWarningDialog(prosperityInfo);
                                    break;
                                 case 25:
                                    String playerSkillInfo = recvPacket.readString();
                                    Logger.info(new StringBuffer().append("===\u4eba\u7269\u6280\u80fd\u69fd:tempSkillPlayer= ").append(playerSkillInfo).toString());
                                    UiHandler.openWarningDialog(playerSkillInfo);
                                    break;
                                 case 26:
                                    String petSkillInfo = recvPacket.readString();
                                    Logger.info(new StringBuffer().append("===\u5ba0\u7269\u6280\u80fd\u69fd:tempSkillPet= ").append(petSkillInfo).toString());
                                    UiHandler.openWarningDialog(petSkillInfo);
                                    break;
                                 default:
                                    break;
                                 }
                              }

                              // Items with power2 106 and a positive value set the player's equip
                              // power from power1, except when power1 is 120 or 167. Every other
                              // item adds both of its powers as bonuses instead.
                              if(itemInBag.power2 == 106 && itemInBag.powerValue2 > 0) {
                                 if(itemInBag.power1 != 120 && itemInBag.power1 != 167) {
                                    targetPlayer.equipPower = itemInBag.power1;
                                    targetPlayer.equipPowerValue = itemInBag.powerValue1;
                                 }

                                 UiHandler.queueEventTwo();
                              } else {
                                 ItemUtil.applyBonus(targetPlayer, itemInBag.power1, itemInBag.powerValue1);
                                 ItemUtil.applyBonus(targetPlayer, itemInBag.power2, itemInBag.powerValue2);
                              }

                              // Success dialogs differ by item kind; repair coupons also queue UI
                              // event two, and every path ends by queueing event four.
                              if(showSuccessDialog) {
                                 if(useItem.isSpecialPower()) {
                                    UiHandler.openDialog("Tr\u1ee9ng tr\u00e2n th\u00fa", dialogBuf.toString());
                                 } else if(useItem.isPowerSet()) {
                                    String s = dialogBuf.toString();
                                    if(Logger.isBlank(s)) {
                                       s = "X\u00fai qu\u1ea9y, trong r\u01b0\u01a1ng kh\u00f4ng c\u00f3 g\u00ec!/f01";
                                    }

                                    UiHandler.openDialog("M\u1edf r\u01b0\u01a1ng nh\u1eadn \u0111\u01b0\u1ee3c ", s);
                                 } else if(useItem.isCoupon()) {
                                    UiHandler.openDialog("S\u1eeda trang b\u1ecb", TextFormat.format("M\u1ecdi trang b\u1ecb tr\u00ean ng\u01b0\u1eddi s\u1eeda th\u00e0nh c\u00f4ng %U", repairSaved > 0?TextFormat.format(", ti\u1ebft ki\u1ec7m %U", new StringBuffer().append(repairSaved).append(Entity.getMoneyName(13)).toString()):"\u3002"));
                                    UiHandler.queueEventTwo();
                                 } else if(useItem.isTicket()) {
                                    UiHandler.openDialog("D\u00f9ng th\u00e0nh c\u00f4ng", "Qu\u1ed1c gia c\u1ee7a mi, Ch\u1ec9 L\u1ec7nh Th\u01b0 +1. \u0110\u1ed9 C\u1ed1ng Hi\u1ebfn c\u00e1 nh\u00e2n +100");
                                 } else if(useItem.isPowerOrb()) {
                                    UiHandler.openDialog("D\u00f9ng th\u00e0nh c\u00f4ng", TextFormat.format("Nh\u1eadn danh hi\u1ec7u /c00FF00%U/p", title));
                                 } else {
                                    UiHandler.openDialog("D\u00f9ng th\u00e0nh c\u00f4ng", itemInBag.describePowers(), true);
                                 }
                              }

                              UiHandler.queueEventFour();
                              return true;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
   
   /**
    * Halves the value, then maps it to stars in steps of 5, from one empty star below 10 up to
    * five full stars at 50. Example: 47 halves to 23, which lies in [20, 25) and gives two full
    * stars.
    */
   public static String getStarRating(int value) {
      String stars = "";
      int diem = value / 2;
      if (diem < 10)
         stars = "☆";
      else if (diem >= 10 && diem < 15)
         stars = "★";
      else if (diem >= 15 && diem < 20)
         stars = "★☆";
      else if (diem >= 20 && diem < 25)
         stars = "★★";
      else if (diem >= 25 && diem < 30)
         stars = "★★☆";
      else if (diem >= 30 && diem < 35)
         stars = "★★★";
      else if (diem >= 35 && diem < 40)
         stars = "★★★☆ ";
      else if (diem >= 40 && diem < 45)
         stars = "★★★★ ";
      else if (diem >= 45 && diem < 50)
         stars = "★★★★☆";
      else if (diem >= 50) stars = "★★★★★";
      return stars;
   }
   
   /**
    * Called from the stone menu. With the continue option chosen and stones left, the first stone
    * from getCode40004Items is used on pet with gstone as target, and window 52 is refreshed when
    * the use succeeds.
    */
   public static void continueStoneUse(Pet pet, GameItem gstone, String s) {
      if (pet == null || gstone == null) {
         return;
      }
      Player3 _player = currentPlayer;
      PlayerBag bag2 = _player.bag;
      if (bag2 == null) {
         return;
      }
      
      // Đếm số đá hiện có
      int countGstone = bag2.countItemsById(40004);
      
      if (s.equals("Tiếp tục dùng Đá Tẩy Tủy ") && countGstone > 0) {
         Vector vgstone = bag2.getCode40004Items();
         // Lấy đá đầu tiên từ túi
         GameItem realGstone = (GameItem) vgstone.elementAt(0);
         if (worldUseItem2(currentPlayer, realGstone, true, gstone, pet)) {
            UiHandler _dialog = UiHandler.findById(52);
            if (_dialog != null) {
               DetailProvider.showDetail(_dialog, pet, true, true, false);
            }
         }
      }
   }

    // Game-world actions: changing pet skills with potential stones, and attaching
    // and changing gems on items.

    private static Hashtable cache2 = new Hashtable();

    /**
     * Handles result type 19. The reply holds a count b and b old skill ids, -1 for an empty
     * place, then a count b2 and b2 new skills. When every old id is -1 the new skills are simply
     * added; otherwise a diff is built and a menu asks whether to replace them.
     */
    private static void applyGemSkillUpdate(Player3 logicObj, Pet petObject, PacketBuffer msg, PlayerBag bag, GameItem genItem, GameItem attachItem, GameItem sealItem) {
        if (logicObj == null || msg == null || petObject == null || bag == null || genItem == null || attachItem == null) {
            return;
        }
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(new StringBuffer().append(TextFormat.format("Đá Tiềm Năng trân thú còn lại %U \n", new StringBuffer().append(bag.countItemsById(genItem.itemId)).append("").toString())).append("\n").toString());
        boolean bisempty = true;
        byte b = msg.readByte();
        for (int i = 0; i < b; i++) {
            short s = msg.readShort();
            if (s != -1) {
                bisempty = false;
            }
            // Only ids the pet actually has go into vector, so -1 or an unknown id adds nothing
            // there.
            if (petObject.getSkill(s) != null) {
                vector.addElement(petObject.getSkill(s));
                Logger.log((Object) new StringBuffer().append("===身上原来有的(服) : id = ").append(s).append("  , name = ").append(petObject.getSkill(s).skillName).append("\n").toString());
            }
        }
        byte b2 = msg.readByte();
        for (int i2 = 0; i2 < b2; i2++) {
            Skill skillnew = Skill.readSkillBasic(msg);
            vector2.addElement(skillnew);
            Logger.log((Object) new StringBuffer().append("===使用潜能石可得到的(服) : id = ").append(skillnew.skillId).append("  , name = ").append(skillnew.skillName).append("\n").toString());
        }
        // A pet with no old skills in these places takes the new ones at once and goes straight to
        // the result menu.
        if (bisempty) {
            Logger.log((Object) "第一次使用潜能石增加技能");
            StringBuffer stringBuffer2 = new StringBuffer();
            for (int i3 = 0; i3 < vector2.size(); i3++) {
                Skill skilltemp = (Skill) vector2.elementAt(i3);
                if (skilltemp != null) {
                    stringBuffer2.append(new StringBuffer().append(skilltemp.getNameWithLevel()).append("\n").toString());
                    petObject.skills.addElement(skilltemp);
                }
            }
            showSkillReplaceDialog(stringBuffer2.toString(), petObject, sealItem);
            return;
        }
        Logger.log((Object) new StringBuffer().append(" 旧技能个数:").append(b).append(" ， 新技能skillsize：").append(b2).toString());
        String diffText = buildSkillDiff(vector, vector2, bisempty);
        stringBuffer.append(diffText);
        String delete = stringBuffer.toString();
        if (logicObj != null && petObject != null && sealItem != null) {
            PlayerBag playerbag = logicObj.bag;
            if (playerbag != null) {
                playerbag.getTradableItems();
                int sumAtt = playerbag.countItemsById(40020);
                Vector vector3 = new Vector();
                vector3.addElement(Strings.get(4));
                if (sumAtt > 0) {
                    vector3.addElement("Tiếp tục dùng đá tiềm năng ");
                }
                vector3.addElement("Đồng ý đổi ");
                // Windows 35/1 and 35/4 are closed first; window 15/45 is then reused or created
                // with the payload the menu handler expects: attach item, pet, old list, new list,
                // seal item.
                UiHandler.removeByIdAndState(35, 1);
                UiHandler.removeByIdAndState(35, 4);
                UiHandler dialog_createPetMenu = UiHandler.findByIdAndState(15, 45);
                String petText = new StringBuffer().append(delete).append("\n/cff0000").append("Đồng ý thay đổi kĩ năng không?").append("/p").append("\n").append("(").append("Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.").append(")").toString();
                if (dialog_createPetMenu != null) {
                    UiHandler.refreshWindow(dialog_createPetMenu, petText, Logger.toStringArray(vector3), new Object[]{attachItem, petObject, vector, vector2, sealItem});
                } else {
                    UiHandler.createNamedMenu(petText, Logger.toStringArray(vector3), new Object[]{attachItem, petObject, vector, vector2, sealItem}, UIAction.getInstance(), (byte) 45, null);
                }
            }
        }
    }

    /**
     * Rows pair old and new skills by index for vector2.size() rows. A row with no old skill shows
     * " - " on the left. When z is true, only the new names are
     * listed, each with a " -  -->" prefix.
     */
    private static String buildSkillDiff(Vector vector, Vector vector2, boolean z) {
        Skill[] skillArr = new Skill[vector2.size()];
        Skill[] skillArr2 = new Skill[vector2.size()];
        int[] iArr = new int[vector2.size()];
        StringBuffer stringBuffer = new StringBuffer();
        if (z) {
            for (int i2 = 0; i2 < vector2.size(); i2++) {
                Skill skillnew = (Skill) vector2.elementAt(i2);
                if (skillnew != null) {
                    stringBuffer.append(new StringBuffer().append(" -  -->").append(skillnew.skillName).append("\n").toString());
                }
            }
            return stringBuffer.toString();
        }
        // One row per new skill: old skills past that count are left out, and every row starts in
        // the colour 16776960.
        for (int i3 = 0; i3 < vector2.size(); i3++) {
            skillArr[i3] = i3 < vector.size() ? (Skill) vector.elementAt(i3) : null;
            skillArr2[i3] = (Skill) vector2.elementAt(i3);
            iArr[i3] = 16776960;
        }
        // When an old and a new skill share an id, the row is coloured 16711680 if the level drops
        // and 65280 if it rises, and the new skill is swapped into the same row. Example: old [A1,
        // B2], new [B3, A1] end as A1 to A1 and B2 to B3, the second in 65280.
        for (int i4 = 0; i4 < vector2.size(); i4++) {
            for (int i5 = 0; i5 < vector2.size(); i5++) {
                if (skillArr[i4] != null && skillArr2[i5] != null && skillArr[i4].skillId == skillArr2[i5].skillId) {
                    if (skillArr[i4].level > skillArr2[i5].level) {
                        iArr[i4] = 16711680;
                    } else if (skillArr[i4].level < skillArr2[i5].level) {
                        iArr[i4] = 65280;
                    }
                    Skill skillTemp = skillArr2[i4];
                    skillArr2[i4] = skillArr2[i5];
                    skillArr2[i5] = skillTemp;
                }
            }
        }
        for (int i6 = 0; i6 < vector2.size(); i6++) {
            String str = skillArr[i6] != null ? new StringBuffer().append(skillArr[i6].skillName).append("(").append(TextFormat.format(Strings.get(177), new StringBuffer().append(skillArr[i6].level).append("").toString())).append(")").toString() : " - ";
            String str2 = skillArr2[i6] != null ? new StringBuffer().append(skillArr2[i6].skillName).append("(").append(TextFormat.format(Strings.get(177), new StringBuffer().append(skillArr2[i6].level).append("").toString())).append(")").toString() : "-";
            stringBuffer.append(new StringBuffer().append(str).append(" --> ").append(RichText.wrapWithColor(str2, iArr[i6])).append("\n").toString());
        }
        return stringBuffer.toString();
    }

    /**
     * Handles the replace menu. Accepting sends message 12022 with the pet id and true, then swaps
     * the skills and opens the result menu. The continue option uses the next stone, and any other
     * choice marks the window ready.
     */
    public static void onSkillChangeMenuChoice(String str, UiHandler container, Pet petobj, Vector vector, Vector vector2, GameItem genItem) {
        Player3 logicObj = currentPlayer;
        if (petobj == null || logicObj == null) {
            return;
        }
        PlayerBag playerbag = logicObj.bag;
        if (playerbag == null) {
            return;
        }
        int attachItemAdapt = playerbag.countItemsById(40020);
        PacketBuffer msg = new PacketBuffer(12022);
        if (str.endsWith("Đồng ý đổi ")) {
            msg.writeByte((byte) petobj.getPetId());
            msg.writeBoolean(true);
            if (!MsgHandler.sendAndWait(msg)) {
                return;
            }
            // Without stones left the window is marked ready right after the server accepts; it is
            // marked ready again after the swap in every case.
            if (attachItemAdapt <= 0) {
                container.markReady();
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < vector.size(); i++) {
                Skill skilltemp = (Skill) vector.elementAt(i);
                if (skilltemp != null) {
                    petobj.removeSkill(skilltemp);
                }
            }
            for (int j = 0; j < vector2.size(); j++) {
                Skill skilltemp = (Skill) vector2.elementAt(j);
                if (skilltemp != null) {
                    stringBuffer.append(new StringBuffer().append(skilltemp.getNameWithLevel()).append("\n").toString());
                    petobj.skills.addElement(skilltemp);
                }
            }
            container.markReady();
            showSkillReplaceDialog(stringBuffer.toString(), petobj, genItem);
            return;
        } else if (str.equals("Tiếp tục dùng đá tiềm năng ")) {
            if (attachItemAdapt > 0) {
                Vector vector3 = playerbag.getTradableItems();
                GameItem attachItemAdapt2 = (GameItem) vector3.elementAt(0);
                worldUseItem2(currentPlayer, attachItemAdapt2, true, genItem, petobj);
            }
            return;
        } else {
            container.markReady();
            return;
        }
    }

    /**
     * Opens menu 46 with the new skills, prefixed by the remaining count of stone 40020; another
     * stone is offered while any remain.
     */
    private static void showSkillReplaceDialog(String petText, Pet pet, GameItem genItem) {
        String str = "";
        int i = 0;
        Player3 player = currentPlayer;
        if (player == null) {
            i = 0;
        } else {
            PlayerBag bag = player.bag;
            if (bag == null) {
                i = 0;
            } else {
                i = bag.countItemsById(40020);
            }
        }
        Vector vector = new Vector();
        vector.addElement(Strings.get(4));
        // The menu opens whenever the stone count is not negative; the option list always starts
        // with Strings.get(4).
        if (i >= 0) {
            if (i > 0) {
                vector.addElement("Tiếp tục dùng đá tiềm năng ");
            }
            str = TextFormat.format("Đá Tiềm Năng trân thú còn lại %U \n", new StringBuffer().append(i).append("").toString());
            petText = new StringBuffer().append(str).append(petText).toString();
            String petText1 = petText;
            String hint = new StringBuffer().append(petText1).append("\n").append("(").append("Tiếp tục dùng Đá Tiềm Năng trân thú thay đổi kĩ năng cũ.").append(")").toString();

            UiHandler.createNamedMenu(hint, Logger.toStringArray(vector), new Object[]{pet, genItem}, UIAction.getInstance(), (byte) 46, null);
        }
    }

    /**
     * Only the continue option with stones left does anything; it uses the first tradable item as
     * the next stone on pet.
     */
    public static void onSkillResultMenuChoice(String s, Pet pet, GameItem genItem) {
        if (pet == null) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return;
        }
        int sumEnahnce = bag.countItemsById(40020);
        if (s.equals("Tiếp tục dùng đá tiềm năng ")) {
            if (sumEnahnce > 0) {
                Vector vector = bag.getTradableItems();
                GameItem attachItem = (GameItem) vector.elementAt(0);
                worldUseItem2(currentPlayer, attachItem, true, genItem, pet);
            }
        }
    }

    /**
     * Nothing opens unless the safe lock check passes. logicObj must be non-null. showGemDialog
     * runs even when no menu was created.
     */
    public static void showAttachItemMenu(Player3 logicObj, GameItem genItem, UiHandler prevWindow) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        PlayerBag playerbag = logicObj.bag;
        if (playerbag == null) {
            return;
        }
        // The market panel receives the bag's items matching genItem and keeps genItem as its data
        // for the selection handler.
        UiHandler dialog_createMarketPanel = UiHandler.createNamedMenu(null, null, playerbag.getMatchingItems(genItem), UIAction.getInstance(), (byte) 1, prevWindow);
        if (dialog_createMarketPanel != null) {
            dialog_createMarketPanel.setData(genItem);
        }
        // The menu lists the bag's gems that fit the item (its data, set above).
        UiHandler.showGemDialog(dialog_createMarketPanel, logicObj, null, true);
    }

    /**
     * Sets a gem into genItem. The type-6 reply carries whether a gem is set, the set count and
     * the gem effect, and optionally the consumed gem's slot, id and count, which is removed from
     * the bag. The text appended to descPet is coloured by how many gems are set.
     */
    public static boolean doWorldAttachItemAction(Player3 logicObj, GameItem genItem, GameItem attachItem, StringBuffer descPet) {
        if (logicObj == null) {
            return false;
        }
        PlayerBag playerbag = logicObj.bag;
        if (playerbag == null) {
            return false;
        }
        if (genItem == null || attachItem == null) {
            return false;
        }
        if (!genItem.hasAttachSlot()) {
            return false;
        }
        if (genItem.isRestricted()) {
            UiHandler.openWarningDialog("Không thể dùng vật phẩm trong bày bán!");
            return false;
        }
        PacketBuffer msg = MsgHandler.createPlayerBagMessage((byte) 6, (byte) 6, genItem, attachItem.subType);
        if (!MsgHandler.sendAndWait(msg)) {
            return false;
        }
        msg = MsgHandler.getPending();
        if (msg == null) {
            return false;
        }
        byte attachReplyType = msg.readByte();
        boolean haveGem = false;
        switch (attachReplyType) {
            case 6:
                haveGem = msg.readBoolean();
                // bit 0x20 is set when the attach failed
                boolean attachFailed = !haveGem;
                // -33 clears bit 0x20 first, so the bit always matches the latest result.
                genItem.flags &= -33;
                if (attachFailed) {
                    genItem.flags |= 32;
                }
                genItem.gemsSet = msg.readByte();
                genItem.gemEffect1 = Logger.toUnsigned(msg.readByte());
                genItem.gemEffect2 = msg.readShort();
                byte gemCount = msg.readByte();
                if (gemCount != 0) {
                    short itemSubType = msg.readShort();
                    int itemId = msg.readInt();
                    GameItem checkItem = playerbag.getItem(itemSubType);
                    if (checkItem == null || checkItem.itemId != itemId) {
                        Logger.warn("doWorldAttachItemAction() checkItem.id != itemID, checkItem.id=" + (checkItem == null ? "null" : String.valueOf(checkItem.itemId)) + ", -> itemID = " + itemId);
                    }
                    int removeResult = playerbag.reduceItemCount(itemSubType, gemCount);
                    if (removeResult != 1) {
                        Logger.warn((Object) new StringBuffer().append("doWorldAttachItemAction() removeBagItemByPos error, result = ").append(removeResult).toString());
                    }
                }
                break;
        }
        if (haveGem) {
            // Colour tiers: quality 2 up to three gems, 4 from four to six, 3 above six. Example:
            // gemsSet 5 is above 3 but not above 6, so quality 4.
            int activeSlot = ItemUtil.getQualityColor(2);
            if (genItem.gemsSet > 6) {
                activeSlot = ItemUtil.getQualityColor(3);
            } else if (genItem.gemsSet > 3) {
                activeSlot = ItemUtil.getQualityColor(4);
            }
            descPet.append(new StringBuffer().append("Mi đã khảm nạm thành công").append(RichText.wrapWithColor(TextFormat.format("viên bảo thạch thứ %U ", new StringBuffer().append(genItem.gemsSet).append("").toString()), activeSlot)).append("!").toString());
        } else {
            descPet.append(RichText.wrapWithColor("Khảm thất bại, thuộc tính khảm nạmbảo lưu, lần áu khảm nạp sẽ bắt đầu lại!", 16711680));
        }
        // Appearance is refreshed only when a look value (getIcon1, getIcon2 or getIcon3) differs
        // after recalcStats.
        int lastX = logicObj.getIcon1();
        int lastY = logicObj.getIcon2();
        int lastZ = logicObj.getIcon3();
        // Look values are captured before recalcStats so that a gem changing the appearance
        // triggers refreshLook.
        logicObj.recalcStats();
        if (logicObj.getIcon1() != lastX || logicObj.getIcon2() != lastY || logicObj.getIcon3() != lastZ) {
            Logger.log((Object) "镶嵌： 形象改变！！！！！！！！！！！！！！");
            logicObj.refreshLook();
        }
        logicObj.refreshSkillState();
        UiHandler.queueEventFour();
        return true;
    }

    /**
     * Lists bag items from slot 30 onward that are type 30, have a non-power power1 and a
     * powerValue1 other than 1, skipping restricted ones. Found items go to menu 50 with genItem
     * as data.
     */
    public static void doWorldAttachChangeGemMenu(GameItem genItem, UiHandler prevWindow) {
        if (genItem == null) {
            return;
        }
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag playerbag = player.bag;
        if (playerbag == null) {
            return;
        }
        GameItem item = genItem;
        PlayerBag bag = playerbag;
        Vector<GameItem> vector;
        if (bag.items == null) {
            vector = null;
        } else if (item == null) {
            vector = null;
        } else {
            vector = new Vector<GameItem>();
            for (int ifor = 30; ifor <= bag.lastSlot; ifor++) {
                GameItem eqtemp = bag.items[ifor];
                if (eqtemp != null) {
                    if (eqtemp.isRestricted()) {
                        continue;
                    }
                    if (eqtemp.type == 30) {
                        if (GameItem.isNonPowerType(eqtemp.power1) && eqtemp.powerValue1 != 1) {
                            vector.addElement(eqtemp);
                        }
                    }
                }
            }
        }
        Vector vector2 = vector;
        if (vector != null && vector2.size() > 0) {
            // A null head entry is inserted before labelling, so index 0 shows Strings.get(4). The
            // cost shown is twice gemsSet, e.g. 3 set gems cost 6.
            vector2.insertElementAt(null, 0);
            Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemMenu itemList= ").append(vector2.size()).append("\n").toString());
            String[] itemLabels = getItemLabels(vector2, false);
            String desc = new StringBuffer().append(genItem.describeLine()).append("\n").toString();
            desc = new StringBuffer().append(desc).append(TextFormat.format("Khảm bảo thạch: %U\n", new StringBuffer().append(genItem.gemsSet).append("").toString())).toString();
            desc = new StringBuffer().append(desc).append(RichText.wrapWithColor(TextFormat.format("Thuộc tính bảo thạch: %U\n",
              ItemUtil.formatPower(genItem.gemEffect1, genItem.gemEffect2)), 65280)).toString();
            String question = new StringBuffer().append(desc).append(TextFormat.format("Hãy chọn bảo thạch mới để thay, thay cần tiêu hao /cffff00%U/p bảo thạch.\n", new StringBuffer().append(genItem.gemsSet << 1).append("").toString())).toString();
            UiHandler menu = UiHandler.createNamedMenu(question, itemLabels, vector2, UIAction.getInstance(), (byte) 50, prevWindow);
            if (menu != null) {
                menu.setData(genItem);
            }
        } else {
            UiHandler.openWarningDialog("Trong túi không có bảo thạch có thể thay!");
        }
    }

    /**
     * Two-step gem change. Message 11507 asks what the change costs, and the reply lists b bag
     * slots with counts. After option 10, message 11508 repeats those slots and counts followed by
     * true. A negative first byte in its reply shows the server's message, otherwise the gems are
     * removed and attachItem is reread.
     */
    public static void doWorldAttachChangeGemSelect(GameItem genItem, GameItem attachItem, UiHandler prevWindow) {
        if (genItem == null || prevWindow == null) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null) {
            return;
        }
        PlayerBag playerbag = player.bag;
        if (playerbag == null) {
            return;
        }
        PacketBuffer msg = new PacketBuffer(11507);
        msg.writeByte((byte) attachItem.subType);
        msg.writeShort((short) attachItem.itemId);
        msg.writeByte((byte) genItem.subType);
        Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() attachItem.slotPos = ").append(attachItem.subType).append(" ,attachItem.id = ").append(attachItem.itemId).append(" ,genItem.slotPos = ").append(genItem.subType).append("\n").toString());
        if (!MsgHandler.sendAndWait(msg)) {
            return;
        }
        msg = MsgHandler.getPending();
        if (msg == null) {
            return;
        }
        byte b = msg.readByte();
        Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() size = ").append(b).append("\n").toString());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(new StringBuffer().append(attachItem.describeLine()).append("\n").toString());
        Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() attachItem.attachDone = ").append(attachItem.gemsSet).append(" ,genItem.attachValue= ").append(genItem.gemEffect2).append("\n").toString());
        // The preview multiplies the selected gem's powerValue1 by attachItem's set count, e.g. 4
        // gems and a value of 12 preview 48.
        stringBuffer.append(new StringBuffer().append(ItemUtil.formatPower(attachItem.gemEffect1, attachItem.gemEffect2)).append(" -> ").append(RichText.wrapWithColor(ItemUtil.formatPower(genItem.power1, (short) (attachItem.gemsSet * genItem.powerValue1)), 65280)).append("\n").toString());
        stringBuffer.append(new StringBuffer().append(Strings.get(213)).append(": ").toString());
        short[] attachGemIndex = new short[b];
        byte[] attachGemCount = new byte[b];
        int attachGemID = 0;
        String attachGemName = "";
        int attachGemCount2 = 0;
        String attachGemName2 = "";
        int attachGemCount3 = 0;
        for (int i = 0; i < b; i++) {
            short slotPos = msg.readShort();
            byte count = msg.readByte();
            GameItem checkItem = playerbag.getItem(slotPos);
            attachGemIndex[i] = slotPos;
            attachGemCount[i] = count;
            Logger.log((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() 消耗的宝石 itemslotPos = ").append(slotPos).append(" ,itemcount = ").append(count).append("\n").toString());
            if (checkItem != null) {
                // The first slot's item id is the reference: matching items add to the first
                // total, any other id to the second total under the last such name.
                if (i == 0) {
                    attachGemID = checkItem.itemId;
                    attachGemName = checkItem.itemName;
                    attachGemCount2 += count;
                } else if (attachGemID == checkItem.itemId) {
                    attachGemCount2 += count;
                } else {
                    attachGemName2 = checkItem.itemName;
                    attachGemCount3 += count;
                }
            }
        }
        if (!Logger.isBlank(attachGemName) && attachGemCount2 > 0) {
            stringBuffer.append(new StringBuffer().append(attachGemName).append("x").append(attachGemCount2).append("\n").toString());
        }
        if (!Logger.isBlank(attachGemName2) && attachGemCount3 > 0) {
            stringBuffer.append(new StringBuffer().append(attachGemName2).append("x").append(attachGemCount3).append("\n").toString());
        }
        stringBuffer.append("Đồng ý thay bảo thạch mới?");
        String dialogText = stringBuffer.toString();
        short dialogChoice = UiHandler.selectOption(Strings.get(15), dialogText, 6);
        if (dialogChoice == 10) {
            PacketBuffer msg2 = new PacketBuffer(11508);
            msg2.writeByte((byte) attachItem.subType);
            msg2.writeShort((short) attachItem.itemId);
            msg2.writeByte(b);
            for (int i2 = 0; i2 < b; i2++) {
                msg2.writeShort(attachGemIndex[i2]);
                msg2.writeByte(attachGemCount[i2]);
            }
            msg2.writeBoolean(true);
            if (!MsgHandler.sendAndWait(msg2)) {
                return;
            }
            msg2 = MsgHandler.getPending();
            if (msg2 == null) {
                return;
            }
            byte b2 = msg2.readByte();
            if (b2 < 0) {
                UiHandler.openWarningDialog(msg2.readString());
                return;
            }
            for (int i3 = 0; i3 < b; i3++) {
                int removeResult = playerbag.reduceItemCount(attachGemIndex[i3], attachGemCount[i3]);
                if (removeResult != 1) {
                    Logger.warn((Object) new StringBuffer().append("GameWorld.doWorldAttachChangeGemSelect() removeBagItemByPos error, result = ").append(removeResult).toString());
                }
            }
            // The reply's item data replaces attachItem in the bag, then stats, look, skill state
            // and panels 4 and 2 are refreshed before the success dialog.
            GameItem.decodeInto(attachItem, msg2);
            player.bag.setItem(attachItem);
            player.recalcStats();
            player.refreshLook();
            player.refreshSkillState();
            UiHandler.queueEventFour();
            UiHandler dppanelfour = UiHandler.findById(4);
            UiHandler.updateItemInfo(dppanelfour, currentPlayer, attachItem, false);
            UiHandler dialog_createInfoPanel_0 = UiHandler.findById(2);
            UiHandler.updatePlayerEquipUI(dialog_createInfoPanel_0, (Object) currentPlayer, false);
            StringBuffer successMsg = new StringBuffer();
            successMsg.append(attachItem.getDisplayName(true)).append("\n");
            successMsg.append(RichText.wrapWithColor(attachItem.getEnhanceText(true), 65280));
            String successText = TextFormat.format("Thay bảo thạch thành công\n%U", successMsg.toString());
            UiHandler.openWarningDialog(successText);
            prevWindow.markReady();
        }
    }

    /*
     * The game world / runtime controller.
     *
     * <p>Holds the local player and shared client state, and runs the actions
     * started from NPC menus, storage and skill shops.
     */

    public static Vector pendingCommands;

    // === Client identity / runtime flags ===
    public static String cachedNameE = "";
    private static String guideTargetText = "";

    public static int frameCounter;
    public static int stateCode;

    // === Caches ===
    public static Hashtable itemCache = new Hashtable();

    // === Timing ===
    public static long lastTime;
    private static int lastAction;

    /**
     * Tooltip of the current guide step; each step creates a new one and resetGuide sets it to
     * null.
     */
    public static Tooltip database;

    public static short combineType;
    public static String accountHint = "";
    public static String accountName = "";

    public static boolean autoRefresh = true;

    /** When set, storage and skill shop actions are answered locally without the server. */
    public static boolean offlineMode = false;

    public static int selectedId = -1;
    public static int selectedType = -1;

    /**
     * Confirms binding an item. Opens a confirmation dialog; on confirm, sends
     * a bind request (op 7) and shows a result dialog listing the new "bound"
     * attributes. On cancel, reverts the item state. Returns false if the
     * item is rejected or the bind is not done.
     */
    public static boolean bindItem(Player3 player, GameItem item) {
        // Binds an item after the safe-lock check and a confirmation. The server's acceptance sets
        // bit 2 and lists the bound powers; cancelling restores the item from a full copy.
        if (!SafeLock.verifySafeLock()) {
            return false;
        }

        if (player == null) {
            return false;
        }
        PlayerBag bag = player.bag;
        if (bag == null) {
            return false;
        }
        GameItem item2;
        if ((item2 = item) == null) {
            return false;
        }
        if (item2.isRestricted()) {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }

        // Build the confirmation message and keep a copy to revert to.
        String msg = TextFormat.format("C\u00f3 kh\u00f3a v\u1eadt ph\u1ea9m %U kh\u00f4ng\uff1f",
                item.getDisplayName(true));
        GameItem item3 = item2.copy();
        item2.copyTo(item3);
        item2.copyPowersTo(item3);
        // Star items replace the question with the star info of mode 3, which writes the next
        // star, defence and attack values into item2 and the bag. The copy undoes that when the
        // player cancels.
        if ((item2.maxStar > 0) && (item2.curStar > 0)) {
            msg = upgradeStarInfo(null, item2, (byte) 3, false);
        }
        short v = UiHandler.selectOption(Strings.get(15),
                msg, 3);
        if (v == 20) {
            // Cancel: revert the item.
            item3.copyTo(item2);
            item3.copyPowersTo(item2);
            if (item != null) {
                bag.setItemAt(item2, item2.subType);
            }
            return false;
        }

        short targetItem = -1;
        PacketBuffer p;
        if (MsgHandler.sendAndWait(p = MsgHandler.createPlayerBagMessage((byte) 7, (byte) 7,
                item, targetItem))) {
            // Bit 2 marks the item bound locally once the server accepts; the dialog then lists
            // only bound powers with a type above 0.
            item2.flags |= 2;
            StringBuffer sb = new StringBuffer();
            sb.append(TextFormat.format("%U \u0111\u00e3 kh\u00f3a th\u00e0nh c\u00f4ng!\nNh\u1eadn \u0111\u01b0\u1ee3c thu\u1ed9c t\u00ednh kh\u00f3a: \n",
                    item2.getDisplayName(true)));
            if (item2.bindPower1 > 0) {
                sb.append(RichText.wrapWithColor(ItemUtil.formatPower(item2
                        .bindPower1, item2.bindPowerValue1),
                        65280)
                        + "\n");
            }
            if (item2.bindPower2 > 0) {
                sb.append(RichText
                        .wrapWithColor(ItemUtil.formatPower(item2.bindPower2,
                                item2.bindPowerValue2), 65280));
            }
            UiHandler
                    .openDialog(Strings.get(15), sb
                            .toString(), 6, (byte) -1, true);
            return true;
        }
        return false;
    }

    /** Loads the storage item list for the given player. */
    public static boolean loadStorage(Player3 player) {
        // Offline mode reports success without touching the storage.
        if (offlineMode) {
            return true;
        }
        if (player == null || player.bag == null) {
            return false;
        }
        // Storage is cleared before the request, so a failed request leaves it empty. The reply is
        // a count byte followed by that many items.
        player.bag.clearStorage();
        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createStorageList())) {
            return false;
        }

        // Read the storage item list.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        byte num = r.readByte();
        Vector items = new Vector();
        for (int i = 0; i < num; i++) {
            items.addElement(GameItem.decode(r));
        }
        player.bag.initItems(items);
        return true;
    }

    /** Loads the VIP storage item list for the given player. */
    public static boolean openVipStorage(Player3 player) {
        // Offline mode reports success without a request.
        if (offlineMode) {
            return true;
        }
        if (player == null || player.bag == null) {
            return false;
        }
        String vipStorageName = "VIP";

        player.bag.clearVipStorage();

        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createVipStorageList())) {
            return false;
        }

        // Read the VIP storage item list.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        byte num = r.readByte();
        Logger.log("GameWorld.doVIPStorageListAction() size ======" + num + "\n");

        // Empty list without VIP access: offer to open it.
        if (num == 0 && !canPlayerAct(player)) {
            String info = TextFormat.format("B\u1ea1n kh\u00f4ng ph\u1ea3i %U, kh\u00f4ng th\u1ec3 m\u1edf kho %U. C\u00f3 m\u1edf \u0111\u1eb7c quy\u1ec1n %U kh\u00f4ng?",
                    new String[]{vipStorageName, vipStorageName, vipStorageName});
            if (player.getVipDays() > 0) {
                if (isCooldownOver(player)) {
                    info = TextFormat.format("\u0110\u1eb7c quy\u1ec1n %U c\u1ee7a b\u1ea1n \u0111\u00e3 qu\u00e1 h\u1ea1n, duy tr\u00ec xong c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c h\u01b0\u1edfng quy\u1ec1n %U! C\u00f3 duy tr\u00ec %U kh\u00f4ng?",
                            new String[]{vipStorageName, vipStorageName, vipStorageName});
                }
            }
            short v = UiHandler.selectOption(Strings.get(15),
                    info, 3);
            if (v == 20) {
                return false;
            }
            UiHandler.clearAll();
            GameItem item;
            if ((item = player.bag.getItem(17)) == null) {
                return false;
            }
            Player2.openVipDialog(item, null);
            return false;
        }

        // Read the VIP item list.
        Vector vipItems = new Vector();
        for (int i = 0; i < num; i++) {
            vipItems.addElement(GameItem.decode(r));
        }

        player.bag.initItems(vipItems);
        return true;
    }

    /** Storage operation on an item; op must be 0 or 1. */
    public static boolean putItemInStorage(Player3 player, GameItem item, int op) {
        // Stores or takes out an item; op 0 takes from storage into the bag and op 1 puts into
        // storage.
        if (player == null || player.bag == null || item == null) {
            return false;
        }
        if (item.isRestricted()) {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }
        if (op != 0 && op != 1) {
            return false;
        }
        // Offline, the local bag result is returned directly. Op 0 takes the item out of storage
        // into the bag and op 1 puts it into storage.
        if (offlineMode) {
            switch (op) {
                case 0:
                    return player.bag.getItemFromStorage(item);
                case 1:
                    return player.bag.putItemToStorage(item);
            }
        }

        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createStorageOperate(op, item.subType))) {
            return false;
        }

        // Read storage operation result.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        // The reply's content is not read; the local bag move is applied after any reply, a local
        // failure is only logged, and true is returned.
        boolean ok = false;
        switch (op) {
            case 0:
                ok = player.bag.getItemFromStorage(item);
                break;
            case 1:
                ok = player.bag.putItemToStorage(item);
                break;
        }
        if (!ok) {
            Logger.warn("\u4ed3\u5e93\u5b58\u53d6\u64cd\u4f5c\u51fa\u9519!\u670d\u52a1\u5668\u8fd4\u56de\u6210\u529f?");
        }
        return true;
    }

    /** Storage retrieval of an item; op must be 0 or 1. */
    public static boolean takeItemFromStorage(Player3 player, GameItem item, int op) {
        // Same flow as putItemInStorage but with the VIP storage request; op 0 takes from normal
        // storage and op 1 from VIP storage.
        if (player == null || player.bag == null || item == null) {
            return false;
        }
        if (item.isRestricted()) {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }
        if (op != 0 && op != 1) {
            return false;
        }
        if (offlineMode) {
            switch (op) {
                case 0:
                    return player.bag.getItemFromStorage(item);
                case 1:
                    return player.bag.getItemFromVipStorage(item);
            }
        }

        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createVipStorageOperate(op, item.subType))) {
            return false;
        }

        // Read storage retrieval result.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return false;
        }
        boolean ok = false;
        switch (op) {
            case 0:
                ok = player.bag.getItemFromStorage(item);
                break;
            case 1:
                ok = player.bag.getItemFromVipStorage(item);
                break;
        }
        if (!ok) {
            Logger.warn("\u4ed3\u5e93\u5b58\u53d6\u64cd\u4f5c\u51fa\u9519!\u670d\u52a1\u5668\u8fd4\u56de\u6210\u529f?");
        }
        return true;
    }

    /**
     * Attribute 106 below 10 lets maxBuffIcons follow attribute 29, otherwise only one icon is
     * allowed. While the main HUD is visible the buff panel shows a single buff unless status 1 or
     * a pending refresh is set.
     */
    private static void refreshPlayerState(Player3 player) {
        if (player == null) return;

        if (player.getAttribute(106) < 10) {
            player.maxBuffIcons = player.getAttribute(29);
        } else {
            player.maxBuffIcons = 1;
        }

        if ((WorldHud.mainDialog != null) &&
                !WorldHud.mainDialog.isHidden() && (player.buffPanel != null)) {
            boolean showOneBuff = true;
            if (player.hasStatus(1) || player.needsRefresh()) {
                showOneBuff = false;
            }
            player.buffPanel.setSingleMode(showOneBuff);
        }
    }

    /**
     * Refreshes the state of the player, its pet and its team members, then
     * the bag item states and durability.
     */
    public static void refreshView(boolean changeHp, boolean skipBadgeUpdate) {
        Player3 player2 = currentPlayer;
        if (player2 == null) {
            return;
        }

        Player3 player = player2;

        if (player == null) {
            return;
        }

        if (!skipBadgeUpdate) {
            // Items of type 98 drive badges 2 and 3 with their count; no badge changes when the
            // count is 0.
            int type = 98;
            int count;
            if ((count = player.getItemCount(type, false)) > 0) {
                ItemUtil.showBadge(player, 2, count, true,
                        29);
                ItemUtil.showBadge(player, 3, count, true,
                        30);
            }
        }

        if (player.needsRefresh()) {
            refreshPlayerState(player);
        }

        Player3 pet = (Player3) player.getCompanion();
        if (pet != null) {
            if (pet.needsRefresh()) {
                refreshPlayerState(pet);
            }
        }

        // Mercenaries and their pets are refreshed only when they report needsRefresh; null
        // entries are skipped.
        Entity[] s = player2.getMercenaries();
        if (s != null) {
            for (int i = 0; i < s.length; i++) {
                Mercenary merc;
                if ((merc = (Mercenary) s[i]) != null) {
                    if (merc.needsRefresh()) {
                        refreshPlayerState(merc);
                    }
                    Player3 mercPet;
                    if ((mercPet = (Mercenary) merc.getCompanion()) != null) {
                        if (mercPet.needsRefresh()) {
                            refreshPlayerState(mercPet);
                        }
                    }
                }
            }
        }

        PlayerBag pb;
        if ((pb = player.bag) == null) {
            return;
        }
        // Item states are refreshed before durability changes, and the bag view is redrawn last.
        pb.refreshItemStates();

        boolean ok = false;
        if (ok) {
            pb.changeDurability(-10, (byte) 2);
        } else {
            pb.changeDurability(-1, (byte) 1);
        }
        player.refreshBag();
        return;
    }

    /** Dispatches a shop action (repair, storage, etc.) from the NPC shop menu. */
    public static void browseShop(short shopID, Npc npc) {
        Logger.log("GameWorld.doBrowseShop() shopID=" + shopID);
        // Fixed ids are handled first and handled stays true for them. A cancelled country name
        // input or an id not listed falls through to the shop category tests below.
        boolean handled = true;

        if (shopID == 10033) {
            Arena.enterArena((byte) 1, true);
        } else if (shopID == 10034) {
            Arena.enterArena((byte) 2, true);
        } else if (shopID == 10002) {
            // Create a country.
            InputBox iBox = InputBox
                    .createInput("T\u1ea1o qu\u1ed1c gia ", "");
            PacketBuffer r;
            if ((r = InputBox.readInput(iBox)) != null) {
                String content = r.readString();
                Country.createCountry(content);
            } else {
                handled = false;
            }
        } else if (shopID == 10001) {
            // Repair equipment.
            Logger.log("GameWorld.doRepairEquip()!!!!!!!!!!!!!!!!");

            if (currentPlayer != null) {
                // The dialog shows the full repair cost computed with true; after success the cost
                // is computed again with false and UI event two is queued.
                short v = UiHandler.selectOption("S\u1eeda trang b\u1ecb",
                        TextFormat.format("S\u1eeda m\u1ecdi trang b\u1ecb tr\u00ean ng\u01b0\u1eddi c\u1ea7n %U, s\u1eeda kh\u00f4ng?",
                                RichText.wrapWithColor(PlayerBag.getRepairCost(currentPlayer, (short) -1, true) +
                                        Entity.getMoneyName(13), 16711680)));
                if (v != 20) {
                    // Repair all: send short -1.
                    PacketBuffer p;
                    (p = new PacketBuffer(
                            12019)).writeShort((short) -1);
                    PacketBuffer r;
                    if (MsgHandler.sendAndWait(p)) {
                        if ((r = MsgHandler.getPending()) != null) {
                            // The reply's int becomes the player's currency 13, replacing the old
                            // amount.
                            int newRepair = r.readInt();
                            currentPlayer.setMoney(13,
                                    newRepair, null);
                            PlayerBag.getRepairCost(currentPlayer, (short) -1, false);
                            UiHandler.queueEventTwo();

                            UiHandler.openWarningDialog("S\u1eeda m\u1ecdi trang"
                                    + "b\u1ecb th\u00e0nh c\u00f4ng!");
                        }
                    }
                }
            }
        } else if (shopID == 10007) {
            // Like divorce (10018), the code exchange stops silently if the safe lock check
            // fails.
            if (!SafeLock.verifySafeLock()) {
                return;
            }
            InputBox.showPasswordInput("L\u1ea5y m\u1eadt m\u00e3 ");
        } else if (shopID == 10004) {
            PacketBuffer p;
            MsgHandler.sendAndWait(p = MsgHandler
                    .createPlayerStatusMsg(getSceneState()));
        } else if (shopID == 10005) {
            UiHandler.createTabPanel((byte) 0, -1);
        } else if (shopID == 10006) {
            Mission.showOfflineList(npc);
        } else if (shopID == 10037) {
            UiHandler.createMercenaryListUI(currentPlayer, (byte) 4);
        } else if (shopID == 10008) {
            UiHandler.createMercenaryListUI(currentPlayer, (byte) 0);
        } else if (shopID == 10009) {
            UiHandler.createMercenaryListUI(currentPlayer, (byte) 1);
        } else if (shopID == 10010) {
            UiHandler.createMercenaryListUI(currentPlayer, (byte) 2);
        } else if (shopID == 10011) {
            CountryWar.requestWarData(true);
        } else if (shopID == 10012) {
            Country.loadCountry(currentPlayer.getCountryId());
        } else if (shopID == 10013) {
            CountryWar.requestWarData(false);
        } else if (shopID == 10014) {
            UiHandler.createCountryArmyUI();
        } else if (shopID == 10015) {
            UiHandler.createCountryWarFightList();
        } else if (shopID == 10016) {
            Country.collectVipItem();
        } else if (shopID == 10003) {
            UiHandler.createCountryAction((new Country(-1)), (byte) 2);
        } else if (shopID == 10017) {
            // Propose marriage.
            UiHandler.clearAll();
            Vector cOption = new Vector();
            Vector cvction = new Vector();
            Logger.addMenuItem(cOption, "Y\u00eau c\u1ea7u k\u1ebft h\u00f4n ", cvction, 1);
            Logger.addMenuItem(cOption, "G\u1eedi thi\u1ec7p c\u01b0\u1edbi", cvction, 2);
            Logger.addMenuItem(cOption, Strings.get(4), cvction, -1);
            String info = "/c00FF00Y\u00eau c\u1ea7u k\u1ebft h\u00f4n /p\n"
                    + "1.T\u1ed5 \u0111\u1ed9i 2 ng\u01b0\u1eddi v\u1edbi \u0111\u1ed1i t\u01b0\u1ee3ng k\u1ebft h\u00f4n c\u00f3 th\u1ec3 y\u00eau c\u1ea7u k\u1ebft h\u00f4n.\n"
                    + "2. Hai b\u00ean k\u1ebft h\u00f4n c\u1ea7n tr\u00ean 35, v\u00e0 \u0111\u1ec1u ch\u01b0a k\u1ebft h\u00f4n.\n"
                    + "3.Hai b\u00ean k\u00eat h\u00f4n c\u1ea7n n\u1ed9p: %U";
            info = TextFormat.format(info, describeGuideTarget());

            UiHandler.createNamedMenu(info, Logger.toStringArray(cOption), cvction,
                    UIAction.getInstance(), (byte) 29, null);
        } else if (shopID == 10018) {
            // Divorce.
            if (!SafeLock.verifySafeLock()) {
                return;
            }
            if (currentPlayer == null){
                return;
            }
            if (currentPlayer.spouseId >= 0) {
                UiHandler.clearAll();
                PacketBuffer p;
                String content = "Mi \u0111\u1ed3ng \u00fd h\u1ee7y quan h\u1ec7 phu th\u00ea v\u1edbi /c00FF00%U/p?\nSau khi h\u1ee7y h\u00f4n nh\u00e2n s\u1ebd m\u1ea5t \u0111i hi\u1ec7u \u1ee9ng : \n"
                        + "1.Phu th\u00ea \u0111\u1ed3ng th\u1eddi online s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c exp x /cFFFF001.1/p (G\u1ed3m exp nhi\u1ec7m v\u1ee5).\n"
                        + "2.Gi\u1eef phu th\u00ea /cFFFF00d\u1ecbch chuy\u1ec3n/p kh\u00f4ng c\u1ea7n d\u00f9ng \u0111\u00e1 d\u1ecbch chuy\u1ec3n.";
                content = TextFormat.format(content, currentPlayer.spouseName);
                short choice = UiHandler.selectOption("Ly h\u00f4n", content, 0x4 | 0x2);
                if (choice != 20) {
                    if (MsgHandler.sendAndWait(p = MsgHandler
                            .createDivorce())) {
                        UiHandler.openWarningDialog("Ly h\u00f4n th\u00e0nh c\u00f4ng!");
                    }
                }
            } else {
                UiHandler.openWarningDialog("Mi ch\u01b0a k\u1ebft h\u00f4n!");
            }
        } else if (shopID == 10019) {
            PacketBuffer p;
            MsgHandler.sendAndWait(p = MsgHandler
                    .createTeamBossStart());
        } else if (shopID == 10031) {
            Player2.loadRoleList();
        } else if (shopID == 10032) {
            UiHandler.openActorBuyList();
        } else if (shopID == 10035) {
            Player2.startQuiz(false, false);
        } else if (shopID == 10036) {
            Player2.startQuiz(true, false);
        } else if (shopID == 10038) {
            Player2.startQuiz(false, true);
        } else if (shopID == 10039) {
            UiHandler.openTabbedListWindow((byte) 0);
        } else if ((shopID > 10039) && (shopID < 10040)) {
            UiHandler
                    .openWarningDialog("Phi\u00ean b\u1ea3n hi\u1ec7n t\u1ea1i c"
                            + "\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 ch\u1ee9c n\u0103ng n\u00e0y, h\u00e3y"
                            + " v\u00e0o giao di\u1ec7n ti\u00eau \u0111\u1ec1 ch\u1ecdn /c00ff00'Update'/p \u0111\u1ec3"
                            + " update phi\u00ean b\u1ea3n!");
        } else if ((shopID >= 11201) && (shopID <= 11500)) {
            // Ids 11201 to 11500 run as UI actions; guide flag 131072 is set only while the action
            // runs.
            setGuideFlag(true, 131072);
            UIAction.handleAction((UiHandler) null, (int) shopID, (Entity) null);
            setGuideFlag(false, 131072);
        } else {
            handled = false;
        }

        if (handled) {
            return;
        }
        // Category shops remember their id in noSlot before their UI opens; ids matching no
        // category go to BonusItem.openShop.
        if (ItemUtil.isStorageShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createStorageUI((byte) 0,
                    currentPlayer);
        } else if (ItemUtil.isNormalShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 0);
        } else if (ItemUtil.isReclaimShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 1);
        } else if (ItemUtil.isStallShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 2);
        } else if (ItemUtil.isBuyForPlayerShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 3);
        } else if (ItemUtil.isHonorShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 4);
        } else if (ItemUtil.isFurnaceShop(shopID)) {
            GameWorld.noSlot = shopID;
            FurnaceObject.doOpenFurnaceShop(shopID);
        } else if (ItemUtil.isFlowerShop(shopID) || ItemUtil.isFlowerExchangeShop(shopID)) {
            GameWorld.noSlot = shopID;
            UiHandler.createShopUI(
                    (byte) 5);
        } else {
            BonusItem.openShop(shopID);
        }
    }

    /**
     * 学技能
     */
    public static final void openSkillTeacher(short shopID) {
        // Pet skill shops (kind 1) need a companion. The shop id is stored in noSlot before the
        // panel opens, and for player skill shops with at most 8 slots a hint is shown once,
        // guarded by guideReady.
        byte n = ItemUtil.getPetKind((int) shopID);
        if(n == 1 && currentPlayer.getCompanion() == null){
            UiHandler.openWarningDialog("H\u00e3y trang b\u1ecb tr\u00e2n th\u00fa r\u1ed3i t\u1edbi ti\u1ec7m k\u0129 n\u0103ng tr\u00e2n th\u00fa!");
            return;
        }
        
        Object[] o = fetchSkillShop(shopID);
        if (o == null) {
            return;
        }

        Vector v = (Vector) o[0];
        Hashtable learned = (Hashtable) o[1];

        GameWorld.noSlot = shopID;
        UiHandler.openBagPanel(shopID, v, learned);

        // Show the hint only once.
        if (n == 0 && (currentPlayer == null ? false : currentPlayer.getSlotCount() <= 8)) {
            if (guideReady) {
                UiHandler.openWarningDialog("B\u1ea1n c\u00f3 th\u1ec3 h\u1ecdc skill \u0111\u1ec3 n\u00e2ng cao s\u1ee9c chi\u1ebfn \u0111\u1ea5u c\u1ee7a nh\u00e2n v\u1eadt!");
                guideReady = false;
            }
        }
    }

    /**
     * Cleared after the skill hint has been shown once, so it does not appear again in this
     * session.
     */
    private static boolean guideReady = true;

    /** Browse a skill shop; returns {Vector skills, Hashtable levels} or null. */
    public static Object[] fetchSkillShop(int shopID) {
        // Offline, the local table is returned without learned levels. Online, the reply holds the
        // echoed shop id (a mismatch aborts) and a count: negative carries a message, 0 means
        // nothing to learn. Then come a shop mode byte and, per skill, its data and learned level.
        if (offlineMode) {
            return new Object[]{getSkillShopItems(shopID),
                    null};
        }

        // Build the request packet: short shopID.
        PacketBuffer p;
        if (!MsgHandler.sendAndWait(p = MsgHandler
                .createBrowseSkillShop((short) shopID))) {
            return null;
        }

        // Process skill shop response.
        PacketBuffer r;
        if ((r = MsgHandler.getPending()) == null) {
            return null;
        }
        short shopID2 = r.readShort();
        if (shopID2 != shopID) {
            Logger.warn("GameWorld.doSkillTeacherMsg() shopID != "
                    + "skillShopID, shopID=" + shopID2 + " skillShopID="
                    + shopID);
            UiHandler
                    .openWarningDialog("ID ti\u1ec7m k\u0129 n\u0103ng "
                            + "kh\u00f4ng ph\u00f9 h\u1ee3p ");
            return null;
        }
        byte num = r.readByte();
        Logger.log("MsgHandler.processBrowseSkillShop() shopID = " + shopID2
                + ", num =" + num);
        if (num < 0){
            UiHandler.openInfoDialog(r.readString());
            return null;
        } else if (num == 0) {
            UiHandler.openWarningDialog("S\u1edf k\u0129 n\u0103ng "
                    + "kh\u00f4ng c\u00f3 k\u0129 n\u0103ng c\u00f3 th\u1ec3 h\u1ecdc ");
            return null;
        }

        GameCanvas.skillShopMode = r.readByte();
        // Build the skill list and learned map.
        Vector vSkills = new Vector();
        Hashtable learned = new Hashtable();
        for (int i = 0; i < num; i++) {
            Skill sk = Skill.readSkill(r);
            vSkills.addElement(sk);
            byte skillLevel = r.readByte();
            learned.put(new Integer(sk.skillId), new Integer(skillLevel));
        }
        return new Object[]{vSkills, learned};
    }

    /** Filters cached entities by kind. 1/2 = NPCs of side 0/1, 3 = in a team,
     *  4 = hostile, 5 = flag 0x8000, 6 = none of these, 7 = same faction as
     *  the player in a team; any other kind keeps all. Entries of kinds other
     *  than 7 are shuffled and sorted.
     */
    public static Vector filterItems(int kind) {
        Vector tmpV = new Vector();
        for (Enumeration e = itemCache.elements(); e.hasMoreElements();) {
            Entity p = (Entity) e.nextElement();
            if (p == null) {
                continue;
            }
            switch (kind) {
                case 1:
                    if (p.isNpc() && (!p.isNpc() ||
                            0 == p.getSide())) {
                        tmpV.addElement(p);
                    }
                    break;

                case 2:
                    if (p.isNpc() && (!p.isNpc() ||
                            1 == p.getSide())) {
                        tmpV.addElement(p);
                    }
                    break;

                case 3:
                    if (p.isInTeam()) {
                        tmpV.addElement(p);
                    }
                    break;

                case 4:
                    if (p.isHostile()) {
                        tmpV.addElement(p);
                    }
                    break;

                case 5:
                    if (p.hasFlag(32768)) {
                        tmpV.addElement(p);
                    }
                    break;

                case 6:
                    if (!p.isInTeam() && !p.isNpc() && !p.isHostile()) {
                        tmpV.addElement(p);
                    }
                    break;

                case 7:
                    Player3 ph = currentPlayer;
                    if (ph.isInTeam() && (ph.getFaction() ==
                            p.getFaction())) {
                        tmpV.addElement(p);
                    }
                    break;

                default:
                    tmpV.addElement(p);
                    break;
            }
        }

        // Kind 7 keeps cache order. Other kinds draw a random entry each pass, then sortDescending
        // orders by sort key and splitByFlag moves flag 2097152 to the end. The sort keeps input
        // order for equal keys, so the shuffle only decides ties.
        if (kind != 7) {
            // 洗牌---
            Vector tmpV2 = new Vector();
            for (int i = tmpV.size() - 1; i >= 0; i--) {
                int n = tmpV.size() - 1;
                if (n >= 0) {
                    int i2 = Logger.random(0, n);
                    if (!Logger.isOutOfRange(i2, tmpV)) {
                        tmpV2.addElement(tmpV.elementAt(i2));
                        tmpV.removeElementAt(i2);
                    }
                }
            }
            tmpV = splitByFlag(sortDescending(tmpV2));
        }

        return tmpV;
    }

	public static int[] intTable = null;
	public static String statusText = "";
	public static int combineLevel;
	public static long gameTime;
	public static String accountName2 = "";
	public static String accountPassword = "";
	private static String emailAddress = "";
	public static String defaultText = "abc";
	public static String loginUser = "";
	public static String loginPassword = "";
	private static String cachedNameA = "";
	public static String extraText = "";
	public static Vector itemListA;
	private static Hashtable lookupTable = new Hashtable();
	public static Vector eventQueue = new Vector();

	/**
	 * Insertion sort into a new Vector by getSortKey, largest first. An entity goes before the
	 * first element with a strictly smaller key: keys 3, 7, 3, 9 give 9, 7, 3, 3, with the two 3s
	 * in input order.
	 */
	private static final Vector sortDescending(Vector entities) {
		Vector sorted = new Vector(entities.size());

		for (int index = 0; index < entities.size(); ++index) {
			Entity entity = (Entity) entities.elementAt(index);

			int pos;
			for (pos = 0; pos < sorted.size(); ++pos) {
				Entity other = (Entity) sorted.elementAt(pos);
				if (entity.getSortKey() > other.getSortKey()) {
					sorted.insertElementAt(entity, pos);
					break;
				}
			}

			if (pos == sorted.size()) {
				sorted.addElement(entity);
			}
		}

		return sorted;
	}

	/** Entities without flag 2097152 come first, flagged ones after them. */
	private static final Vector splitByFlag(Vector entities) {
		if (entities == null) {
			return entities;
		} else if (entities.size() <= 0) {
			return entities;
		} else {
			// Null entries are dropped; order inside each part is kept from the input.
			Vector result = new Vector();
			Vector plain = new Vector();
			Vector flagged = new Vector();

			int index;
			for (index = 0; index < entities.size(); ++index) {
				Entity entity;
				if ((entity = (Entity) entities.elementAt(index)) != null) {
					Entity entityCopy = entity;
					if (!entity.hasFlag(2097152)) {
						plain.addElement(entity);
					} else {
						flagged.addElement(entity);
					}
				}
			}

			for (index = 0; index < plain.size(); ++index) {
				Entity entity;
				if ((entity = (Entity) plain.elementAt(index)) != null) {
					result.addElement(entity);
				}
			}

			for (index = 0; index < flagged.size(); ++index) {
				Entity entity;
				if ((entity = (Entity) flagged.elementAt(index)) != null) {
					result.addElement(entity);
				}
			}

			return result;
		}
	}

	/**
	 * Collects the distinct positive set ids whose suit data is not cached and requests them in
	 * one message. Hashtable keys keep ids unique, so three items of set 4 request it once, and
	 * lastTime is reset right after sending.
	 */
	public static void requestItemInfo(Vector items) {
		if (items != null && items.size() > 0) {
			Hashtable seen = new Hashtable();

			int i;
			GameItem item;
			int setId;
			for (i = 0; i < items.size(); ++i) {
				if ((item = (GameItem) items.elementAt(i)) != null
						&& (setId = item.getItemSet()) > 0 && getSuit(setId) == null) {
					Integer setKey = new Integer(setId);
					seen.put(setKey, setKey);
				}
			}

			if (seen.size() <= 0) {
				return;
			}

			byte[] buf = new byte[seen.size()];
			int idx = 0;

			PacketBuffer pkt;
			for (Enumeration en = seen.elements(); en.hasMoreElements();) {
				buf[idx++] = ((Integer) en.nextElement()).byteValue();
			}

			MsgHandler.send(pkt = MsgHandler.createGetSuitInfo(buf));
			MsgHandler.lastTime = 0L;
		}
	}

	/**
	 * Sends a special code and returns true whenever a reply arrives; the success dialog appears
	 * only when the reply's boolean is true.
	 */
	public static boolean confirmItemAction(String code) {
		PacketBuffer queryMessage;
		PacketBuffer responseMessage;
		if (!MsgHandler.sendAndWait(queryMessage = MsgHandler.createSpecialCodeMsg(code))) {
			return false;
		} else {
			if ((responseMessage = MsgHandler.getPending()) == null) {
				return false;
			}

			boolean responseSuccess;
			if (responseSuccess = responseMessage.readBoolean()) {
				UiHandler.openWarningDialog("Thao tác thành công, hãy vào hòm thư nhận thưởng!");
			}

			return true;
		}
	}

	/**
	 * With busy set the bag is sorted locally; a vending player gets a warning. Otherwise the
	 * server re-sends the bag and the view is updated. Only a missing player returns false.
	 */
	public static boolean sortBag(UiHandler vMain) {
		if (currentPlayer == null) {
			return false;
		} else if (busy) {
			currentPlayer.bag.sortBag();
			UiHandler.updateMyBag(vMain, currentPlayer);
			return true;
		} else if (currentPlayer.isVending()) {
			UiHandler.openWarningDialog("Đang bày bán không thể sắp xếp túi ");
			return true;
		} else {
			PacketBuffer queryMessage;
			if (!MsgHandler.sendAndWait(queryMessage = MsgHandler.createBagRefresh())) {
				return true;
			} else {
				UiHandler.updateMyBag(vMain, currentPlayer);
				return true;
			}
		}
	}

	/**
	 * Adds a copy of item to the stall list itemListA, which holds at most 30 entries. The price
	 * dialog returns currency type, price and count, and the count is capped at item.slot. Enchant
	 * stalls need demon points for count times powerValue1, e.g. 3 items at 20 need 60. The
	 * original is then marked protected.
	 */
	public static boolean putOnSale(GameItem item, UiHandler handler) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		} else if (item != null && null != handler) {
			Entity player = currentPlayer;
			if (null == player) {
				return false;
			} else if (GameCanvas.hasCurrentScreen()) {
				UiHandler.openWarningDialog("Vật phẩm đang áp tiêu không thể bày bán!");
				return false;
			} else if (item.isBound()) {
				UiHandler.openWarningDialog("Vật phẩm khóa không thể bày bán!");
				return false;
			} else if (itemListA != null && itemListA.size() >= 30) {
				UiHandler.openWarningDialog("Vật phẩm đăng bày bán đã đầy!");
				return false;
			} else {
				boolean enchantShop = handler.hasFlag(262144);
				InputBox priceDialog;
				PacketBuffer reply;
				if ((reply = InputBox.readInput(priceDialog = InputBox.create(item.price > 0 ? item.price : 1, item.slot, enchantShop,
						item.powerValue1))) == null) {
					return false;
				} else {
					int currencyType = reply.readInt();
					int priceValue = reply.readInt();
					int count;
					if ((count = reply.readInt()) > item.slot) {
						count = item.slot;
					}

					if (enchantShop) {
						int needed = 1;
						if (count > 1) {
							needed = count;
						}

						if (player.getDemonPoints() < needed * item.powerValue1) {
							UiHandler.openWarningDialog("Lên kệ thất bại! Điểm Phù ma trên người không đủ。");
							return false;
						}
					}

					if (itemListA == null) {
						itemListA = new Vector();
					}

					BonusItem saleItem = new BonusItem();
					item.copyTo(saleItem);
					item.copyBaseTo(saleItem);
					saleItem.slot = (short) count;
					// Only currencies 11 and 13 are set here; loadSaleState also knows 12.
					if (currencyType == 11) {
						saleItem.currencyGold = priceValue;
					} else if (currencyType == 13) {
						saleItem.currencyBac = priceValue;
					}

					itemListA.addElement(saleItem);
					item.setProtected(true);
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Removes item from the stall list and unprotects the bag item at the same subType; true for
	 * any non-null item.
	 */
	public static boolean cancelSale(GameItem item) {
		if (item == null) {
			return false;
		} else {
			if (itemListA != null) {
				itemListA.removeElement(item);
			}

			GameItem bagItem;
			if (currentPlayer != null && currentPlayer.bag != null
					&& (bagItem = currentPlayer.bag.getItem((int) item.subType)) != null) {
				bagItem.setProtected(false);
			}

			return true;
		}
	}

	/**
	 * Edits a stall item's price: all three currency fields are cleared, then the one for type 11,
	 * 12 or 13 is set, so any other type leaves all three at 0.
	 */
	public static boolean loadSaleState(GameItem item) {
		if (item == null) {
			return false;
		} else if (!(item instanceof BonusItem)) {
			return false;
		} else {
			InputBox priceDialog;
			PacketBuffer reply;
			if ((reply = InputBox.readInput(priceDialog = InputBox.create(((BonusItem) item).getSlotType(), ((BonusItem) item).getPrice())))
					== null) {
				return false;
			} else {
				int currencyType = reply.readInt();
				int priceValue = reply.readInt();
				((BonusItem) item).currencyGold = 0;
				((BonusItem) item).currencyLa = 0;
				((BonusItem) item).currencyBac = 0;
				switch (currencyType) {
				case 11:
					((BonusItem) item).currencyGold = priceValue;
					break;
				case 12:
					((BonusItem) item).currencyLa = priceValue;
					break;
				case 13:
					((BonusItem) item).currencyBac = priceValue;
				}

				return true;
			}
		}
	}

	/**
	 * Opens the stall after the safe lock, vending and screen checks. The name dialog starts with
	 * the player's name, startStall does the work, and the handler is notified with 50 on success.
	 */
	public static boolean confirmSale(UiHandler handler) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		} else if (currentPlayer.isVending()) {
			return false;
		} else if (GameCanvas.hasCurrentScreen()) {
			UiHandler.openWarningDialog("Vật phẩm đang áp tiêu không thể bày bán!");
			return false;
		} else if (itemListA != null && !itemListA.isEmpty()) {
			InputBox nameDialog;
			PacketBuffer reply;
			if ((reply = InputBox.readInput(
					nameDialog = InputBox.fromText(TextFormat.format("%U", currentPlayer.getName())))) == null) {
				return false;
			} else {
				String stallName = reply.readString();
				boolean enchantShop = handler.hasFlag(262144);
				boolean started;
				if ((started = BonusItem.startStall(stallName, currentPlayer, enchantShop)) && handler != null) {
					handler.notifyHandler(50);
				}

				return started;
			}
		} else {
			UiHandler.openDialog(Strings.get(83), "Hãy chọn vật phẩm treo bán rồi mở bày bán!");
			return false;
		}
	}

	/**
	 * Ends the stall with the shop-end message for sale type 0 or the enchant variant for 1; any
	 * other type returns false before sending.
	 */
	public static boolean collectReward(UiHandler handler) {
		Entity player;
		if (null == (player = currentPlayer)) {
			return false;
		} else {
			PacketBuffer msg = null;
			if (0 == player.getSaleType()) {
				msg = MsgHandler.createPlayerShopEndMsg();
			} else if (1 == player.getSaleType()) {
				msg = MsgHandler.createPlayerEnchantShopEndMsg();
			}

			if (null == msg) {
				return false;
			} else if (!MsgHandler.sendAndWait(msg)) {
				return false;
			} else {
				// The stall is closed: the player no longer sells (its items came back with the
				// bag the server sent).
				currentPlayer.setVending(false);
				itemListA = null;
				if (handler != null) {
					handler.notifyHandler(50);
				}

				return true;
			}
		}
	}

	/**
	 * Shows the stall record; enchant stalls append the points spent when positive, and an empty
	 * record shows a fixed text.
	 */
	public static boolean showSaleStatus() {
		if (null == currentPlayer) {
			return false;
		} else if (!currentPlayer.isVending()) {
			UiHandler.openWarningDialog("Mi không trong trạng thái bày bán ");
			return false;
		} else {
			PacketBuffer request = null;
			if (0 == currentPlayer.getSaleType()) {
				request = MsgHandler.createPlayerShopRecordMsg();
			} else if (1 == currentPlayer.getSaleType()) {
				request = MsgHandler.createPlayerEnchantShopRecordMsg();
			}

			if (null == request) {
				return false;
			} else if (!MsgHandler.sendAndWait(request)) {
				return false;
			} else {
				PacketBuffer reply;
				if ((reply = MsgHandler.getPending()) == null) {
					return false;
				} else {
					String record = MsgHandler.readShopRecord(reply);
					int spentPoints;
					if (1 == currentPlayer.getSaleType() && (spentPoints = reply.readInt()) > 0) {
						record = record + TextFormat.format("Tiêu hao điểm Phù Ma: %U", spentPoints + "");
					}

					if (Logger.isBlank(record)) {
						record = "Vật phẩm tiệm của mi vẫn chưa bán!";
					}

					UiHandler.openDialog(Strings.get(98), record, 20, true);
					return true;
				}
			}
		}
	}

	/**
	 * Buys count items from another player's stall. Items with more than one in stock ask for a
	 * count. Each currency cost is count times its price, and 40 gold or more needs confirmation,
	 * e.g. 3 at 15 gold is 45. The entry's count then drops and it leaves the page at 0.
	 */
	public static boolean buyItem(GameItem item, UiHandler handler) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		} else if (item != null && handler != null) {
			int count = 1;
			if (item.slot > 1) {
				InputBox countDialog;
				PacketBuffer countReply;
				if ((countReply = InputBox.readInput(
						countDialog = InputBox.create(item.itemName, item.slot)))
						== null) {
					return false;
				}

				count = countReply.readInt();
			}

			if (item instanceof BonusItem) {
				int goldCost = count * ((BonusItem) item).currencyGold;
				int laCost = count * ((BonusItem) item).currencyLa;
				int bacCost = count * ((BonusItem) item).currencyBac;
				int bacCopy = bacCost;
				int laCopy = laCost;
				int goldCopy = goldCost;
				if (!Entity.checkMoney(goldCost, laCopy, bacCopy, false)) {
					return false;
				}

				if (goldCost >= 40) {
					StringBuffer costText = new StringBuffer();
					if (goldCost > 0) {
						costText.append("KNB" + goldCost);
					}

					if (laCost > 0) {
						costText.append(" Lá" + laCost);
					}

					if (bacCost > 0) {
						costText.append(" Bạc" + bacCost);
					}

					if (UiHandler.selectOption(Strings.get(15),
							TextFormat.format(
									"Mua/cFFFF00%U/p cái, cần tiêu hao /cff0000%U/p , đồng ý không?",
									new String[] { item.itemName + count, costText.toString() }),
							3) == 20) {
						return false;
					}
				}
			}

			PagedList page;
			if ((page = (PagedList) handler.getData()) == null) {
				return false;
			} else {
				Vector pageItems = page.getPageObjList();
				Entity seller;
				boolean sold;
				// The stall owner is the page renderer; a failed sale returns false with the entry
				// unchanged.
				if (!(sold = BonusItem.sellItem((Player2) (seller = page.getPageRenderer()), item, count))) {
					return false;
				} else {
					item.slot = (short) (item.slot - count);
					if (item.slot <= 0) {
						pageItems.removeElement(item);
					}

					StringBuffer message = new StringBuffer();
					GameItem boughtItem = item;
					UiHandler.openWarningDialog(TextFormat.format(
							"Mua được vật phẩm bày bán %U",
							message.append(item.getDisplayName(true)).append(Strings.get(64)).append(count)
									.toString()));
					handler.notifyHandler(108);
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Loads the detail of a stall item through Pet.tryLoadById mode 1, keyed by the owner's actor
	 * id and the item's subType, then opens it.
	 */
	public static boolean sendItemInfo(GameItem item, UiHandler handler) {
		if (item != null && handler != null) {
			PagedList page;
			if ((page = handler.getPagedList()) == null) {
				return false;
			} else {
				Entity owner;
				if ((owner = page.getPageRenderer()) == null) {
					return false;
				} else {
					Pet info;
					(info = new Pet((Player3) null)).data = item;
					if (!Pet.tryLoadById(info, 1,
							new Object[] { new Integer(owner.getActorId()), new Short(item.subType) })) {
						return false;
					} else {
						UiHandler.openDialogUI(info, handler);
						return true;
					}
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Loads a bonus item's detail through mode 2 keyed by its goodsId.
	 */
	public static boolean sendBonusInfo(GameItem item, UiHandler handler) {
		if (item == null) {
			return false;
		} else if (!(item instanceof BonusItem)) {
			return false;
		} else {
			Pet info;
			(info = new Pet((Player3) null)).data = item;
			if (!Pet.tryLoadById(info, 2, new Object[] { new Long(((BonusItem) item).goodsId) })) {
				return false;
			} else {
				UiHandler.openDialogUI(info, handler);
				return true;
			}
		}
	}

	/**
	 * Opens the login socket if needed and sends the edition check with 1 without reading any
	 * reply.
	 */
	public static void connectDefault() {
		if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
			UiHandler.openWarningDialog("Kết nối thất bại, hãy thử lại!");
			return;
		}

		PacketBuffer versionPacket;
		MsgHandler.sendAndWait(versionPacket = MsgHandler.createCheckEditionMsg((byte) 1));
	}

	/**
	 * Guest login. The edition check comes first, then automatic account creation, then a
	 * connection to the first line of the returned area and actor creation with the given codes.
	 * Error -13 opens an image check as step 3, which calls this method again.
	 */
	public static void loginServer(int genderCode, int classCode) {
		if (!MsgHandler.openLoginServer()) {
			UiHandler.openWarningDialog("Kết nối thất bại, hãy thử lại!");
			return;
		}

		PacketBuffer versionPacket;
		if (!MsgHandler.sendAndWait(versionPacket = MsgHandler.createCheckEditionMsg((byte) 0))) {
			return;
		}

		PacketBuffer guestPacket;
		if (!MsgHandler.sendAndWait(guestPacket = MsgHandler.createAutoCreatePlayer())) {
			return;
		}

		PacketBuffer guestReply;
		if ((guestReply = MsgHandler.getPending()) == null) {
			return;
		}

		byte replyCode;
		if ((replyCode = guestReply.readByte()) < 0) {
			String errorMsg = guestReply.readString();
			if (replyCode == -13) {
				handleImgCheckLogin(guestReply.readBytes(), (byte) 3);
				return;
			}

			UiHandler.openWarningDialog(errorMsg);
			return;
		}
		// Reply order: account, password, game time, combine level, server text, then the area
		// lines; the credentials are saved before connecting.
		GameWorld.accountName2 = guestReply.readString();
		GameWorld.accountPassword = guestReply.readString();
		GameWorld.loginUser = accountName2;
		GameWorld.loginPassword = accountPassword;
		GameWorld.gameTime = guestReply.readLong();
		GameWorld.combineLevel = guestReply.readInt();
		MsgHandler.pendingText = guestReply.readString();
		Logger.log(" - [Tourist]username = " + GameWorld.accountName2);
		Logger.log(" - [Tourist]password = ***");
		Logger.log(" - [Tourist]uKey = ***");
		Logger.log(" - [Tourist]sessionID = ***");
		Logger.log(" - [Tourist]PHOTO_IP = " + MsgHandler.pendingText);
		ServerInfo areaInfo = ServerInfo.readAreaLine(guestReply);
		SaveData.save();

		if (!UIAction.connectToServer(null, (ServerInfo) areaInfo.lines.elementAt(0), false)) {
			return;
		}

		PacketBuffer actorPacket;
		if (!MsgHandler.sendAndWait(actorPacket = MsgHandler.createAutoCreateActor(genderCode, classCode))) {
			return;
		}

		PacketBuffer actorReply;
		if ((actorReply = MsgHandler.getPending()) == null) {
			return;
		}

		int roleId = actorReply.readInt();
		Player2 loginPlayer;
		(loginPlayer = new Player2()).setId(roleId);
		UIAction.enterCharacter(loginPlayer);
	}

	/**
	 * Logs in with the stored credentials. Mode 1 registers first, and mode 2 then tries to enter
	 * the selected server directly. Otherwise, or when that fails, stage 8 is queued. Credentials
	 * are saved again after login succeeds.
	 */
	public static void loadServerList(byte mode) {
		if (!MsgHandler.openLoginServer()) {
			UiHandler.openWarningDialog("Kết nối thất bại, hãy thử lại!");
			return;
		}

		MsgHandler.waitMessage = "Kết nối server...";
		PacketBuffer versionPacket;
		if (!MsgHandler.sendAndWait(versionPacket = MsgHandler.createCheckEditionMsg((byte) 0))) {
			return;
		}

		String userName = loginUser;
		String lPswd = loginPassword;
		String email = cachedNameA;
		PacketBuffer loginPacket;
		if (mode == 1) {
			PacketBuffer registerPacket;
			if (!MsgHandler
					.sendAndWait(
							registerPacket = MsgHandler.createUserRegisterMsg2(userName, lPswd, email))) {
				return;
			}

			accountName2 = userName;
			accountPassword = lPswd;
			emailAddress = email;
			SaveData.save();
		}

		MsgHandler.waitMessage = "Đang đăng nhập...";
		if (!MsgHandler.sendAndWait(loginPacket = MsgHandler
				.createUserLoginMsg2(loginUser, loginPassword))) {
			return;
		}

		accountName2 = userName;
		accountPassword = lPswd;
		emailAddress = email;
		SaveData.save();
		MsgHandler.waitMessage = "Tải danh sách server...";
		PacketBuffer serverListPacket;
		if (!MsgHandler.sendAndWait(serverListPacket = MsgHandler.createPingMsg())) {
			return;
		}

		boolean entered;
		if (mode == 2
				&& (entered = UIAction.connectToServer(null, ServerInfo.findSelectedServer(), true))) {
			return;
		}

		changeStage(8);
	}

	public static void handleOption(byte option, boolean notifyServer) {
		// Only options 1 and 3 notify the server. With notification, option 1 returns right after
		// sending, so requestCharacterInfo runs for option 1 only when notifyServer is false. Option
		// 3 goes on to clear the UI and close the socket.
		if (notifyServer) {
			PacketBuffer flagPacket = MsgHandler.createFlagMsg(option);
			switch (option) {
			case 1:
				MsgHandler.sendAndWait(flagPacket);
				return;
			case 3:
				MsgHandler.sendAndWait(flagPacket);
			}
		}

		// Options 4 and 5 take the same local paths as 1 and 3 but never send a message; 3 and 5
		// end at stage 5 after closing the socket.
		switch (option) {
		case 1:
		case 4:
			UIAction.requestCharacterInfo();
			return;
		case 3:
		case 5:
			UiHandler.clearAll();
			MsgHandler.closeSocketConnection();
			changeStage(5);
		default:
		}
	}

	/**
	 * Sets or clears the flag on the entity; flags 8192, 16384 and 32768 also queue UI event two.
	 */
	public static void applyFlag(Entity entity, int flag, boolean value) {
		if (entity == null) {
			return;
		}

		entity.setFlag(value, flag);

		switch (flag) {
		case 8192:
		case 16384:
		case 32768:
			UiHandler.queueEventTwo();
		}

	}

	/**
	 * Opens the submit dialog for the first auto-submit mission that is submittable and lacks bit
	 * 1048576, setting the bit so it is offered once. Nothing runs in combat, with a screen open,
	 * or when keepState is set and the player is trading.
	 */
	public static void applySkillEffect(boolean keepState) {
		if (currentPlayer == null) {
			return;
		} else if (currentPlayer.isInCombat()) {
			return;
		} else if (keepState && currentPlayer.isTrading()) {
			return;
		} else if (GameCanvas.hasCurrentScreen()) {
			return;
		} else {
			Mission[] missions;
			if ((missions = currentPlayer.missions) == null) {
				return;
			} else {
				for (int index = 0; index < missions.length; ++index) {
					Mission mission;
					if ((mission = missions[index]) != null && (mission.isAutoSubmit())) {
						Mission missionCopy = mission;
						if (((mission.flags & 1048576) != 0 ? 1 : 0) != 1 && mission.isSubmittable(currentPlayer)) {
							Mission submitted = mission;
							mission.flags |= 1048576;
							UiHandler.clearAll();
							if (!keepState) {
								currentPlayer.refresh();
							}

							Npc.showMissionDialog(currentPlayer, mission, (Npc) null, (byte) 13);
							break;
						}
					}
				}

			}
		}
	}

	/**
	 * scaleStats with no upper limit.
	 */
	public static int[] mapStats(int[] stats) {
		return scaleStats(stats, 2147483647);
	}

	/**
	 * Turns {currency type, amount} into a three-slot array for types 11, 12 and 13, using
	 * Logger.clamp on the zero slot and the amount within 0 to limit. {12, 500} fills only slot 1.
	 * Other types give zeros, and shorter input gives null.
	 */
	public static int[] scaleStats(int[] stats, int limit) {
		if (stats != null && stats.length >= 2) {
			int[] result = new int[3];
			switch (stats[0]) {
			case 11:
				result[0] = Logger.clamp(result[0], stats[1], 0, limit);
				break;
			case 12:
				result[1] = Logger.clamp(result[1], stats[1], 0, limit);
				break;
			case 13:
				result[2] = Logger.clamp(result[2], stats[1], 0, limit);
			}

			return result;
		} else {
			return null;
		}
	}

	/**
	 * True when the event queue holds at least one notice.
	 */
	public static boolean hasNotices() {
		if (eventQueue != null && !eventQueue.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pending account setup counts as unread; otherwise any notice whose kind is not 100.
	 */
	public static boolean hasUnreadNotice() {
		if (promptAccountSetup(false, true)) {
			return true;
		} else if (!hasNotices()) {
			return false;
		} else {
			for (int index = 0; index < eventQueue.size(); ++index) {
				GameItem notice;
				if ((notice = (GameItem) eventQueue.elementAt(index)) != null && notice.kind != 100) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Newest first: entries beyond 19 are removed before inserting at 0, so the queue holds at
	 * most 20. With 20 entries the last is dropped once and the new notice becomes index 0.
	 */
	public static void addNotice(GameItem notice) {
		if (notice == null) {
			return;
		} else {
			if (eventQueue == null) {
				eventQueue = new Vector();
			}

			for (; eventQueue.size() >= 20; eventQueue.removeElementAt(19)) {
			}

			eventQueue.insertElementAt(notice, 0);
			UiHandler.queueEventTwo();
		}
	}

	/**
	 * Removes the setup notice (left id -1) and re-adds it for one day while setup is pending. It
	 * then drops null, expired and kind 1 to 3 notices whose entity (right) is no longer known.
	 * The backward loop keeps removals from skipping entries.
	 */
	public static void refreshNotices() {
		removeNotice(-1);
		if (promptAccountSetup(false, true)) {
			GameItem iad;
			addNotice(iad = GameItem.fromFull(-1, 0, (byte) 101,
					System.currentTimeMillis() + 86400000L, "Khách (Đề cử) ",
					"Sửa thông tin tài khoản ", "", ""));
		}

		for (int index = eventQueue.size() - 1; index >= 0; --index) {
			GameItem notice;
			if ((notice = (GameItem) eventQueue.elementAt(index)) == null) {
				eventQueue.removeElementAt(index);
			} else if (System.currentTimeMillis() > notice.stamp) {
				eventQueue.removeElement(notice);
			} else {
				byte kind;
				if (((kind = notice.kind) == 1 || kind == 2 || kind == 3)
						&& getModel(notice.right) == null) {
					eventQueue.removeElement(notice);
				}
			}
		}

	}

	/**
	 * Removes only the first notice whose left field equals id.
	 */
	public static void removeNotice(int id) {
		for (int index = 0; eventQueue != null && index < eventQueue.size(); ++index) {
			GameItem notice;
			if ((notice = (GameItem) eventQueue.elementAt(index)) != null && notice.left == id) {
				eventQueue.removeElement(notice);
				return;
			}
		}

	}

    private static String cachedNameD = "";

    public static int lastItemId = -1;
    public static int bindCount;
    public static int counter;
    public static byte resetType;
    public static byte findType;

    private static byte guideMaxCounter = 6;

    /**
     * Teleports to a relation. The own id flies to the partner; otherwise the safe lock is checked
     * and a request sent with a custom timeout. The reply gives the slot of the stone used,
     * negative for an error text, then type 1 with map and grid or type 2 with a jump response.
     */
    public static void doRelationFly(Entity entity) {
        if (entity == null) {
            return;
        }
        Player3 player = currentPlayer;
        if (player == null || player.bag == null) {
            return;
        }
        int relationId = entity.getId();
        if (player.id == relationId) {
            PacketBuffer packet = MsgHandler.createPartnerFly();
            if (MsgHandler.sendAndWait(packet)) {
                PacketBuffer response = MsgHandler.getPending();
                if (response != null) {
                    MsgHandler.handleJumpResponse(response);
                    GameCanvas.setPendingDialog(Strings.get(15), "D\u1ecbch chuy\u1ec3n t\u1edbi b\u00ean b\u1ea1n \u0111\u1eddi th\u00e0nh c\u00f4ng!");
                }
            }
            return;
        }
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        PacketBuffer packet = MsgHandler.createRelationFly(relationId);
        if (!MsgHandler.sendWithTimeout(packet, 0x5a, 0xb4)) {
            return;
        }
        PacketBuffer response = MsgHandler.getPending();
        if (response != null) {
            short p = response.readShort();
            if (p < 0) {
                String result = response.readString();
                UiHandler.openWarningDialog(result);
                return;
            }
            Logger.debug(new StringBuffer().append("GameWorld.doRelationFlyAction() slotPos=").append(p).toString());
            int removeResult = player.bag.reduceItemCount(p, 1);
            if (removeResult != 1) {
                Logger.warn(new StringBuffer().append("\u4f20\u9001\u77f3\u5220\u9664\u4f4d\u7f6e\u51fa\u9519=").append(p).append(" \u4ee3\u53f7=").append(removeResult).toString());
            }
            UiHandler.clearAll(); //close interface
            byte type = response.readByte();
            if (type == 1) {
                byte mapId = response.readByte();
                byte gridId = response.readByte();
                player.teleportTo(mapId, gridId);
            } else if (type == 2) {
                MsgHandler.handleJumpResponse(response);
            }
            GameCanvas.setPendingDialog(Strings.get(15), "D\u1ecbch chuy\u1ec3n th\u00e0nh c\u00f4ng");
        }
    }

    //=========================================================================
    /**
     *drop out of game
     */
    public static void exitGame() {
        short cmd = UiHandler.selectOption("R\u1eddi game", "\u0110\u1ed3ng \u00fd tho\u00e1t game kh\u00f4ng?", 3);
        // Option 20 cancels. Any other answer hands accountName to GameCanvas.setUrlRequest.
        if (cmd == 20) {
            return;
        }
        GameCanvas.setUrlRequest(accountName);
    }

    /**
     * True for names starting with the guest prefix; blank names are not guests.
     */
    public static boolean isTourist(String name) {
        if (Logger.isBlank(name)) {
            return false;
        }
        return name.startsWith("Kh\u00e1ch");
    }

    /**
     * True for an account of gd followed by digits, case-insensitive, e.g. GD123; any exception
     * counts as false.
     */
    public static boolean isGdAccount(String account) {
        try {
            if (Logger.isBlank(account)) {
                return false;
            }

            String tmpAccount = account.toLowerCase();
            if (!tmpAccount.startsWith("gd")) {
                return false;
            }
            tmpAccount = tmpAccount.substring("gd".length());

            if (Logger.isDigits(tmpAccount)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * check whether current player is tourist
	 * @return boolean, whether this is tourist account
     */
    public static boolean checkTourist() {
        // Returns true when the account still needs setup, after asking whether to set it up now;
        // false tells the caller to go on.
        Logger.debug("GameWorld.checkTourist() !!!");
        boolean checkRes = promptAccountSetup(false, false);
        if (!checkRes) {
            return false;
        }
        short optionValue = UiHandler.selectOption("Kh\u00e1ch \u0111\u0103ng k\u00ed "
                , "T\u00e0i kho\u1ea3n kh\u00e1ch kh\u00f4ng th\u1ec3 thao t\u00e1c ch\u1ee9c n\u0103ng n\u00e0y, h\u00e3y \u0111\u0103ng k\u00ed xong r\u1ed3i th\u1ef1c hi\u1ec7n, \u0111\u0103ng k\u00ed kh\u00f4ng?", 3);
        if (optionValue == 20) {
            return true;
        }
        promptAccountSetup(true, false);
        return true;
    }

    /**
     *check whether this account needs initial account setup guidance
     */
    public static boolean promptAccountSetup(boolean showUi, boolean checkLevel) {
        // Guest names are checked first and get menu 15 with action 11254; gd accounts get menu 16
        // with 11255 unless it is already open. With checkLevel, players below level 1 return
        // false, and with showUi false nothing is shown.
        String playerName = "";
        Entity player = currentPlayer;
        if (player != null) {
            playerName = player.getName();
            if (checkLevel && player.getLevel() < 1) {
                return false;
            }
        }

        boolean isTourist = isTourist(playerName);
        if (isTourist) {
            if (showUi) {
                UiHandler.clearAll();
                String content = TextFormat.format(new StringBuffer().append("Ch\u00e0o %U, h\u00e3y s\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea7n th\u01b0\u1edfng phong ph\u00fa!").toString(), player.getName());
                Vector optionItems = new Vector();
                Vector optionValues = new Vector();
                Logger.addMenuItem(optionItems, new StringBuffer().append("S\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt").toString(), optionValues, 11254);
                Logger.addMenuItem(optionItems, Strings.get(4), optionValues, -1);
                UiHandler.createNamedMenu(content, Logger.toStringArray(optionItems), optionValues, UIAction.getInstance(), (byte) 15, null);
            }
            return true;
        }

        String accountName = accountName2;
        if (isGdAccount(accountName)) {
            if (UiHandler.findByIdAndState(15, 16) != null) {
                Logger.warn("已经存在修改账号UI，不需要继续创建");
                return true;
            }
            if (showUi) {
                if (GameCanvas.stage == 0x14) {
                    UiHandler.clearAll();
                }
                String content = TextFormat.format(new StringBuffer().append("T\u00e0i kho\u1ea3n %U, h\u00e3y s\u1eeda th\u00f4ng tin t\u00e0i kho\u1ea3n!").toString(), accountName);
                Vector optionItems = new Vector();
                Vector optionValues = new Vector();
                Logger.addMenuItem(optionItems, new StringBuffer().append("S\u1eeda th\u00f4ng tin t\u00e0i kho\u1ea3n ").toString(), optionValues, 11255);
                Logger.addMenuItem(optionItems, Strings.get(4), optionValues, -1);
                UiHandler.createNamedMenu(content, Logger.toStringArray(optionItems), optionValues, UIAction.getInstance(), (byte) 16, null);
            }
            return true;
        }
        return false;
    }

    public static boolean modifyPlayerInfo() {
        return doModifyPlayerInfo(true, -1);
    }

    //=========================================================================
    /**
     *modify character info
     */
    private static boolean doModifyPlayerInfo(boolean useParameter, int slot) {
        // Renames the character. useParameter is the guest route (guests only, request without
        // slot); otherwise the rename item at slot is consumed after success. A negative first
        // byte shows the error, and on the guest route a 1 also carries level-up text.
        String actorName;
        String oldName;
        PacketBuffer packet;
        Player3 player;
        if ((player = currentPlayer) == null) {
            UiHandler.openWarningDialog("H\u00e3y \u0111\u0103ng nh\u1eadp v\u00e0o game!");
            return false;
        }
        oldName = player.getName();
        if (useParameter && !isTourist(oldName)) {
            return false;
        }
        if ((packet = InputBox.readInput(InputBox.create(""))) == null) {
            return false;
        }
        actorName = packet.readString();
        if (Logger.isBlank(actorName)) {
            return false;
        }
        if (useParameter) {
            packet = MsgHandler.createModifyActorName(actorName);
        } else {
            packet = MsgHandler.createModifyActorNameByItem(actorName, slot);
        }
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        PacketBuffer response;
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte levelUp;
        if ((levelUp = response.readByte()) < 0) {
            String result = response.readString();
            UiHandler dialog = UiHandler.openInfoDialog(result);
            if (useParameter) {
                dialog.setType((short) 101);
            }
            return false;
        }
        player.setName(actorName);
        if (useParameter) {
            StringBuffer text = new StringBuffer();
            if (levelUp == 1) {
                MsgHandler.appendLevelUpText(response, player, text);
            }
            String result = new StringBuffer().append("S\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt th\u00e0nh c\u00f4ng!\n").append(text.toString()).toString();
            promptAccountSetup(true, false);
            UiHandler.openWarningDialog(result);
        } else {
            if (player.bag != null) {
                player.bag.reduceItemCount((short) slot, 1);
            }
            UiHandler.openWarningDialog("S\u1eeda th\u00f4ng tin nh\u00e2n v\u1eadt th\u00e0nh c\u00f4ng!");
        }
        return true;
    }

    /**
     *modify account
     */
    public static void modifyAccount() {
        // Only gd accounts change anything. Old and new credentials are sent, and error -4 also
        // carries a text kept in cachedNameD. On success the new credentials replace both pairs
        // and are saved.
        String oldLoginName = GameWorld.accountName2;
        String oldLoginPassword = GameWorld.accountPassword;
        boolean isGdAccount = isGdAccount(oldLoginName);
        if (isGdAccount) {
            PacketBuffer packet;
            if ((packet = InputBox.readInput(InputBox.create("", ""))) == null) {
                return;
            }
            String loginName = packet.readString();
            String loginPassword = packet.readString();
            if (Logger.isBlank(loginName) || Logger.isBlank(loginPassword)) {
                return;
            }
            packet = MsgHandler.createModifyPlayerName(oldLoginName, oldLoginPassword, loginName, loginPassword);
            if (!MsgHandler.sendAndWait(packet)) {
                return;
            }
            PacketBuffer response;
            if ((response = MsgHandler.getPending()) == null) {
                return;
            }
            byte result;
            if ((result = response.readByte()) < 0) {
                String infoMsg = response.readString();
                UiHandler.openInfoDialog(infoMsg).setType((short) 102);
                if (result == -4) {
                    cachedNameD = response.readString();
                    Logger.debug(new StringBuffer().append("GameWorld.doModifyPlayerName() GameWorld.tempChangeNameInfo = ").append(cachedNameD).toString());
                }
                return;
            }
            GameWorld.accountName2 = loginName;
            GameWorld.accountPassword = loginPassword;
            loginUser = GameWorld.accountName2;
            GameWorld.loginPassword = GameWorld.accountPassword;
            SaveData.save();
            UiHandler.openWarningDialog("S\u1eeda th\u00f4ng tin t\u00e0i kho\u1ea3n th\u00e0nh c\u00f4ng!");
        }
    }

    //=========================================================================
    /**
     *send binding email password
     */
    public static boolean sendEmailPassword(boolean useParam) {
        // The input starts with the saved email; after the server accepts, the new address is kept
        // in two fields and saved.
        String oldLoginName = GameWorld.accountName2;
        String oldLoginPassword = GameWorld.accountPassword;
        String email = emailAddress;
        PacketBuffer packet;
        if ((packet = InputBox.readInput(InputBox.createMasked(email, false))) == null) {
            return false;
        }
        email = packet.readString();
        packet = MsgHandler.createBindPhone(oldLoginName, oldLoginPassword, email, false);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        cachedNameA = emailAddress = email;
        SaveData.save();
        String optional = null;
        UiHandler.openWarningDialog(TextFormat.format("%U h\u00e3y nh\u1edb k\u0129!", new StringBuffer().append("\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u, trong 30 ph\u00fat h\u00e3y v\u00e0o h\u00f2m th\u01b0 \u0111\u1ec3 ti\u1ebfn h\u00e0nh b\u01b0\u1edbc ti\u1ebfp theo.").append("\n").append(RichText.wrapWithColor(new StringBuffer().append("Email \u0111\u0103ng k\u00ed c\u1ee7a b\u1ea1n l\u00e0 ").append(emailAddress).append("!").toString(), 65280)).append("\n").toString()));
        return true;
    }

    //----------------------------------------------------------
    /**
     *account main page
     */
    public static void openAccountMenu() {
        // Account menu with actions 11258 and 11270 and a close entry.
        Vector items = new Vector();
        Vector values = new Vector();
        Logger.addMenuItem(items, new StringBuffer().append("Trang ch\u1ee7").toString(), values, 11258);
        Logger.addMenuItem(items, new StringBuffer().append("S\u1eeda m\u1eadt m\u00e3").toString(), values, 11270);
        Logger.addMenuItem(items, Strings.get(4), values, -1);
        UiHandler.createMenuWithDefault(Logger.toStringArray(items), values, -1, UIAction.getInstance(), (short) 25, null);
    }

    /**
     * Reset password UI and state
     */
    public static boolean resetPassword() {
        // Three steps: message 10011 with 1 asks for the binding type (type 2 adds a hint), an
        // input dialog collects two strings, then the reset is sent. Reply 1 or 2 picks the
        // message shown.
        PacketBuffer packet;
        PacketBuffer response;
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = new PacketBuffer(10011);
        packet.writeByte((byte) 1);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte type = response.readByte();
        Logger.debug(new StringBuffer().append("GameWorld.doResetPassword() 重置密码  gettype = ").append(type).append("\n").toString());
        String bindPromIfNo = "";
        if (type == 2) {
            bindPromIfNo = response.readString();
        }
        if ((response = InputBox.readInput(InputBox.createForReset(type, bindPromIfNo))) == null) {
            return false;
        }
        packet = MsgHandler.createResetPassword(response.readString(), response.readString());
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte getType = response.readByte();
        Logger.debug(new StringBuffer().append("重置密码: ").append(getType).toString());
        if (getType == 1) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        } else if (getType == 2) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
        }
        return true;
    }

    /**
     * Find password UI and state
     */
    public static boolean findPassword() {
        // Same three steps as resetPassword with selector 2 and a single input string.
        PacketBuffer packet;
        PacketBuffer response;
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = new PacketBuffer(10011);
        packet.writeByte((byte) 2);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte type = response.readByte();
        Logger.debug(new StringBuffer().append("GameWorld.doFindPassword() 寻回账号 gettype = ").append(type).append("\n").toString());
        String bindPromIfNo = "";
        if (type == 2) {
            bindPromIfNo = response.readString();
        }
        if ((response = InputBox.readInput(InputBox.createForFind(type, bindPromIfNo))) == null) {
            return false;
        }
        packet = MsgHandler.createFindPassword(response.readString());
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte getType = response.readByte();
        Logger.debug(new StringBuffer().append("寻回账号: ").append(getType).toString());
        if (getType == 1) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        } else if (getType == 2) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy vào hòm thư để xem thông tin.");
        }
        return true;
    }

    /**
     * Change Password UI and state
     */
    public static boolean changePassword() {
        // Reads account, old and new password before connecting. Local credentials change only
        // when the changed account is the stored one.
        PacketBuffer packet;
        if ((packet = InputBox.readInput(InputBox.createChangePassword())) == null) {
            return false;
        }
        String loginName = packet.readString();
        String loginPassword = packet.readString();
        String newLoginPassword = packet.readString();
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = MsgHandler.createModifyPlayerName(loginName, loginPassword, "", newLoginPassword);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        PacketBuffer response;
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte resultId;
        if ((resultId = response.readByte()) < 0) {
            String error = response.readString();
            UiHandler.openInfoDialog(error);
            return false;
        } else {
            // The boolean sets or clears flag 1048576 (bit 20) on the player. With no current
            // player, the flag is skipped.
            boolean blockFlag = response.readBoolean();
            Entity player;
            if ((player = currentPlayer) != null) {
                if (blockFlag) {
                    player.setFlag(1048576);
                } else {
                    player.clearFlag(1048576);
                }
            }
            if (accountName2 != null && accountName2.equals(loginName)) {
                accountPassword = newLoginPassword;
                GameWorld.loginPassword = newLoginPassword;
                SaveData.save();
            }
            UiHandler.openWarningDialog("Thay đổi mật khẩu thành công!");
        }
        return true;
    }

    /**
     * Unbind UI and state
     */
    public static boolean cancelBind() {
        // Same three steps as resetPassword with selector 3 and two input strings.
        PacketBuffer packet;
        PacketBuffer response;
        if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
            UiHandler.openWarningDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i, h\u00e3y th\u1eed l\u1ea1i!");
            return false;
        }
        packet = new PacketBuffer(10011);
        packet.writeByte((byte) 3);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte type = response.readByte();
        Logger.debug(new StringBuffer().append("GameWorld.doCancelBind() 取消绑定 gettype = ").append(type).append("\n").toString());
        String bindPromIfNo = "";
        if (type == 2) {
            bindPromIfNo = response.readString();
        }
        if ((response = InputBox.readInput(InputBox.createForCancel(type, bindPromIfNo))) == null) {
            return false;
        }
        packet = MsgHandler.createCancelBind(response.readString(), response.readString());
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        if ((response = MsgHandler.getPending()) == null) {
            return false;
        }
        byte getType = response.readByte();
        Logger.debug(new StringBuffer().append("取消绑定: ").append(getType).toString());
        if (getType == 1) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, hãy đợi thông báo của hệ thống.");
        } else if (getType == 2) {
            UiHandler.openWarningDialog("Đã gửi yêu cầu, trong 30 phút hãy vào hòm thư để tiến hành bước tiếp theo.");
        }
        return true;
    }

    //=========================================================================

    public static void useHpPotion(Player3 player) {
        // Uses bonus-50 items from bag slots 30 onward, smallest heal first, until attribute 2
        // reaches attribute 29. It stops at the first failed use or full HP, then shows one tip
        // listing each item's use count.
        if (player == null) {
            return;
        }
        try {
            int currentHP = player.getAttribute(2);
            int maxHP = player.getAttribute(29);

            //HP already full
            if (currentHP >= maxHP) {
                MessageManager.addEventText("Điểm HP đầy, không cần dùng vật phẩm hồi phục ");
                return;
            }

            //get all HP recovery items, sorted by recovery amount
            PlayerBag bagItemVector = null;
            Player3 currentPlayer = GameWorld.currentPlayer;
            if ((currentPlayer == null) ||
                    ((bagItemVector = currentPlayer.bag) == null)) {
                bagItemVector = null;
            }

            int hp = 0;
            GameItem item = null;
            Vector hpList = null;
            if (bagItemVector != null) {
                hpList = new Vector();
                for (int i = 0; i <= bagItemVector.lastSlot; i++) {
                    // 0x1d is 29, so slots 0 to 29 are skipped.
                    if ((i <= 0x1d) ||
                            ((item = bagItemVector.getItem(i)) == null) ||
                            ((hp = item.getBonusFor(50)) <= 0)) {
                        continue;
                    }

                    if (!item.isUsableBy(1) && !item.isUsableBy(3)) {
                        continue;
                    }
                    // Insertion keeps hpList ascending by heal, with equal amounts placed before
                    // existing ones: heals 50, 20, 80 build [50], [20, 50], [20, 50, 80].
                    if (hpList.isEmpty()) {
                        hpList.insertElementAt(item, 0);
                    } else {
                        int j = 0;

                        while (true) {
                            if (j >= hpList.size()) {
                                break;
                            }

                            GameItem itemTempA = (GameItem) hpList.elementAt(j);
                            int hpTempA = itemTempA.getBonusFor(50);

                            if (hp <= hpTempA) {
                                hpList.insertElementAt(item, j);
                                break;
                            }
                            if (j == hpList.size() - 1) {
                                hpList.addElement(item);
                                break;
                            }
                            j++;
                        }
                    }
                }
            }

            //hpList not null, start priority use
            if ((hpList != null) && (hpList.size() > 0)) {
                boolean useEmpty = false;
                StringBuffer tipInfo = new StringBuffer();
                for (int i = 0; i < hpList.size(); i++) {
                    GameItem tempItem = (GameItem) hpList.elementAt(i);
                    if (tempItem == null) {
                        continue;
                    }
                    int useCount = 0;

                    int count = tempItem.slot;
                    // The count is read before the loop, so each stack is used at most as often as
                    // it started with.
                    for (int j = 0; j < count; j++) {
                        boolean result = GameWorld.equipItemFlagged(GameWorld.currentPlayer, tempItem, false);
                        if (!result) {
                            useEmpty = true;
                            break;
                        }
                        currentHP = player.getAttribute(2);

                        useCount++;
                        if (currentHP >= maxHP) {
                            useEmpty = true;
                            break;
                        }
                    }

                    tipInfo.append(TextFormat.format(new StringBuffer().append("Dùng %U").toString(), new StringBuffer().append(tempItem.getDisplayName(true)).append(Strings.get(64)).append(useCount).append("\n").toString()));
                    if (useEmpty == true) {
                        break;
                    }
                }

                MessageManager.addTip(tipInfo.toString(), 0);
            } else {
                MessageManager.addEventText("Không có vật phẩm hồi HP ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no pet equipped (bag item 1 empty) and exactly one type-32 item in slots 30 and above,
     * that item is equipped; returns whether that happened.
     */
    private static boolean useSingleItem(Player3 player) {
        boolean ret = false;

        // the player's bag
        PlayerBag bagItemVector = null;
        if ((player == null) ||
                ((bagItemVector = player.bag) == null)) {
            return false;
        }

        GameItem item = bagItemVector.getItem(1);
        if (item != null) {
            return false;
        }

        int useCount = 0;
        GameItem tempItem = null;
        GameItem targetItem = null;

        for (int i = 0; i <= bagItemVector.lastSlot; i++) {
            if ((i <= 0x1d) ||
                    ((tempItem = bagItemVector.getItem(i)) == null) ||
                    ((tempItem.type != 32))) {
                continue;
            }

            targetItem = tempItem;
            useCount++;
        }

        // exactly one such item found: use it
        if (useCount == 1) {
            GameWorld.useItem(player, targetItem);
            ret = true;
        }

        return ret;
    }

    //=========================================================================
    /**
     *get role level limit
     */
    public static byte getLevelLimit(Entity entity) {
        // Other entities always get 6; currentPlayer gets the value refreshLevelLimit computed.
        if (entity == GameWorld.currentPlayer) {
            return guideMaxCounter;
        }
        return 6;
    }

    /**
     *refresh role level limit
     */
    public static void refreshLevelLimit() {
        // Bonus 111 of bag item 15, capped at 24, replaces the default 6 when positive: 30 gives
        // 24 and 0 keeps 6.
        if (GameWorld.currentPlayer == null || GameWorld.currentPlayer.bag == null) {
            return;
        }
        guideMaxCounter = 6;
        GameItem item = GameWorld.currentPlayer.bag.getItem(15);
        if (item == null) {
            return;
        }
        int v = item.getBonusFor(111);
        if (v >= 24) {
            v = 24;
        }
        if (v > 0) {
            guideMaxCounter = (byte) v;
        }
    }

    //=========================================================================
    /**
     *modify information
     */
    public static void handleModifyResult(PacketBuffer result, int id) {
        // Id -100 reads a shop index after the text and offers to open that shop; any other id
        // only shows the text.
        if (result == null) {
            return;
        }
        String context = result.readString();
        if (id == -100) {
            short index = result.readShort();
            short info = UiHandler.selectOption("System", TextFormat.format("%U có vào tiệm mua không?", new StringBuffer().append(context).append("\n").toString()), 3);
            if (info == 10) {
                UiHandler.clearAll();
                browseShop(index, (Npc) null);
            }
        } else {
            UiHandler.openDialog(Strings.get(14), context, true);
        }
    }

    //=========================================================================
    /**
     *determine whether game can be opened
     */
    /**
     * Readies the world before a full-screen window opens over it: in the normal state (0) the
     * player's automatic walk stops.
     */
    public static void prepare(byte state) {
        // Only state 0 stops an automatic walk; other states change nothing.
        if (state == 0 && currentPlayer != null && currentPlayer.isAutoWalking()) {
            currentPlayer.leaveEscort();
        }
    }

    public static boolean isGameOpen(byte type) {
        // True only while the player's state is 1.
        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return false;
        }

        byte state = player.getState();

        if (state == 1) {
            return true;
        }

        return false;

    }


    public static String defaultKey = "abc";
    public static Vector combineList;
	private static Hashtable pendingRecipes = new Hashtable();
    private static Hashtable pendingEntries = new Hashtable();

    public static void showBuffInfo() {
        // Blessing and buff lines are joined. With a buff the whole text is coloured by the buff
        // value's sign, and blank text returns without a dialog.
        if (currentPlayer == null) {
            return;
        }
        if (!currentPlayer.hasBuff() && !currentPlayer.hasBlessing()) {
            UiHandler.openWarningDialog("Không có hiệu ứng BUFF!");
            return;
        }
        String s = "";
        if (currentPlayer.hasBlessing()) {
            s = s + "/c00FF00Quốc gia chúc phúc (+5% mọi thuộc tính cơ bản)/p\n";
        }
        if (currentPlayer.hasBuff()) {
            short s1 = currentPlayer.buffId;
            short s2 = currentPlayer.buffValue;
            if (Logger.isBlank(s = s + ItemUtil.formatPower(s1, s2))) {
                return;
            }
            s = RichText.wrapWithColor(s, s2 > 0 ? 65280 : 16711680);
        }
        UiHandler.openWarningDialog(s);
    }

	
	public static void addFriend(UiHandler uihandler) {
		// Reads the current input box: type 1 turns the text into a relation id with
		// getPlayerLevel and adds by id, type 2 adds by name. Input errors are caught and shown as
		// a warning.
		if(!SafeLock.verifySafeLock()) {
			return;
		}
        try {
			InputBox bag = InputBox.current();
			PacketBuffer msg = InputBox.readInput(bag);
			if(msg == null) {
				return;
			}
			byte b = msg.readByte();
			String name = msg.readString();
            msg = null;
			switch(b) {
			case 1:
				name = ItemUtil.toRelationId(name, getPlayerLevel());
				msg = MsgHandler.createRelationAddById((byte)0, name);
				break;
			case 2:
                msg = MsgHandler.createRelationAddByName((byte)0, name);
				break;
			}
			if(!MsgHandler.sendAndWait(msg)) {
				return;
			}
			UiHandler.openWarningDialog("Thêm bạn thành công");
			if(uihandler != null) {
				uihandler.notifyHandler(141);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			UiHandler.openWarningDialog("Nhập lỗi, quy cách không phù hợp");
		}
		return;
	}
	

    public static boolean setDecomposeItem(UiHandler uihandler, GameItem gameitem, boolean flag) {
        // Adds or removes the item in the decompose list, at most 30 entries, and marks it used
        // accordingly before notifying the handler with 150.
        if(!SafeLock.verifySafeLock()) {
            return false;
        }
        if(gameitem == null) {
            return false;
        }
        if(decomposeList == null) {
            decomposeList = new Vector();
        }
        if(flag) {
            if(decomposeList.size() >= 30) {
                UiHandler.openWarningDialog("Vật phẩm ô phân giải không quá 30 cái!");
                return false;
            }
            decomposeList.addElement(gameitem);
        } else {
            decomposeList.removeElement(gameitem);
        }
        gameitem.setUsed(flag);
        if(uihandler != null) {
            uihandler.notifyHandler(150);
        }
        return true;
    }

    public static boolean decomposeItems(UiHandler uihandler) {
        // Builds the confirmation with the listed names and a fee of half their summed prices:
        // prices 100 and 51 give 75 under integer division.
        if(!SafeLock.verifySafeLock()) {
            return false;
        }
        Vector vector = decomposeList;
        if(vector == null || vector.isEmpty()) {
            UiHandler.openWarningDialog("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        String s = "";
        int i = 0;
        for(int j = 0; j < vector.size(); j++) {
            GameItem gameitem;
            if((gameitem = (GameItem)vector.elementAt(j)) != null) {
                s = s + gameitem.getDisplayName(true) + "\n";
                i += gameitem.price;
            }
        }

        if(Logger.isBlank(s)) {
            UiHandler.openWarningDialog("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        i /= 2;
        String s1 = TextFormat.format("/cFF0000Chú ý sau khi phân giải không thể hoàn nguyên!/p\nCần thu phí: /cc45712%U/p Danh sách trang bị phân giải như sau: %U", new String[] {
            "Bạc" + i + "\n", "\n" + s
        });
        Vector vector1 = new Vector();
        Vector vector2 = new Vector();
        Logger.addMenuItem(vector1, "Phân giải tất cả", vector2, 11182);
        Logger.addMenuItem(vector1, Strings.get(4), vector2, -1);
        UiHandler.createNamedMenu(s1, Logger.toStringArray(vector1), vector2, UIAction.getInstance(), (byte)25, uihandler);
        return true;
    }

    public static boolean confirmDecompose(UiHandler uihandler) {
        // Message 11502 carries a count byte and id and subType per item; only categories 1 and 2
        // may be sent. After the reply the items are removed, half their price is taken from stat
        // 13 and the reply's materials are added.
        if(currentPlayer == null) {
            return false;
        }
        PlayerBag playerbag;
        if((playerbag = currentPlayer.bag) == null) {
            return false;
        }
        Vector vector = decomposeList;
        if(vector == null || vector.isEmpty()) {
            UiHandler.openWarningDialog("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        byte byte0;
        PacketBuffer packetbuffer = new PacketBuffer(11502);
        System.out.println("GameWorld.doItemIntegral_2() size=" + (byte0 = (byte)vector.size()));
        packetbuffer.writeByte(byte0);
        for(int i = 0; i < byte0; i++) {
            GameItem gameitem;
            if((gameitem = (GameItem)vector.elementAt(i)) == null) {
                UiHandler.openWarningDialog("Dữ liệu vật phẩm ô phân giải lỗi!");
                return false;
            }
            byte byte1;
            if((byte1 = gameitem.getCategory()) != 1 && byte1 != 2) {
                UiHandler.openWarningDialog("Trong ô phân giải không thể có vật phẩm không phải trang bị!");
                return false;
            }
            packetbuffer.writeInt(gameitem.itemId);
            packetbuffer.writeShort(gameitem.subType);
            System.out.print("itemID=" + gameitem.itemId + " slotPos=" + gameitem.subType + " ");
        }

        System.out.println("\u5206\u89E3\u53D1\u9001\u6210\u529F");
        if(!MsgHandler.sendAndWait(packetbuffer)) {
            return false;
        }
        PacketBuffer packetbuffer1;
        if((packetbuffer1 = MsgHandler.getPending()) == null) {
            return false;
        }
        int i = 0;
        for(int j = 0; j < byte0; j++) {
            GameItem gameitem1;
            if((gameitem1 = (GameItem)vector.elementAt(j)) != null) {
                playerbag.removeItem(gameitem1.subType);
                i += gameitem1.price;
            }
        }

        decomposeList = null;
        if(i > 0) {
            i /= 2;
            currentPlayer.addStat(13, -i);
        }
        MsgHandler.handleCountryStorageGet(packetbuffer1);
        UiHandler.openDialog(Strings.get(15), TextFormat.format("Phân giải thành công, đã cho vào túi.\nNhận được các vật liệu: \n%U", packetbuffer1.getLog()), 6, true);
        if(uihandler != null) {
            uihandler.notifyHandler(150);
        }
        return true;
    }
	
	public static Vector fetchCombineShop() {
        // Reply: a count, then per recipe its item detail, a currency type and amount, and its
        // materials (name, grade, count, id). The required item ref follows, and for extra or
        // bonus cost shops a category byte and sortOrder. A parse error keeps the recipes read so
        // far.
        short slot = noSlot;
        PacketBuffer send = MsgHandler.createCombinShop(slot);
		if(!MsgHandler.sendAndWait(send)) {
			return null;
		}
        PacketBuffer reply;
        if((reply = MsgHandler.getPending()) == null) {
			return null;
		}
        byte byte0 = reply.readByte();
        Logger.log((Object)("GameWorld.doEnterCombinShop() size = " + byte0));
		if(byte0 == 0) {
			UiHandler.openWarningDialog("Dữ liệu tiệm hợp thành lỗi!");
			return null;
		}
		Vector vector = new Vector();
		try {
			for(int i = 0; i < byte0; i++) {
                BonusItem shopitem;
                GameItem.decodeDetail(shopitem = new BonusItem(), reply);
                shopitem.durability = shopitem.durMax;
                shopitem.setCurrency((byte)reply.readByte(), reply.readInt());
                shopitem.materials = new Vector();
                byte byte1 = reply.readByte();
                for(int j = 0; j < byte1; j++) {
                    GameItem gameitem2;
                    (gameitem2 = new GameItem()).itemName = reply.readString();
                    gameitem2.grade = reply.readByte();
                    gameitem2.slot = (short)reply.readInt();
                    gameitem2.itemId = reply.readInt();
                    shopitem.materials.addElement(gameitem2);
                }
                shopitem.itemRef = reply.readInt();
                if(ItemUtil.isExtraCostShop(noSlot) || ItemUtil.isBonusCostShop(noSlot)) {
                    shopitem.category = reply.readByte();
                    shopitem.sortOrder = reply.readInt();
                }
                vector.addElement(shopitem);
            }
        } catch(Exception exception1) {
			exception1.printStackTrace();
        }
        return vector;
    }
	
	public static boolean confirmCombine(UiHandler uIHandler, BonusItem shopitem) {
		// Builds the menu twice: the first one only supplies the window width for describeBase and
		// is then popped. Category 'y' (121) adds demon point text, and other categories add a
		// note instead.
		if(!SafeLock.verifySafeLock()) {
			return false;
		}
		if(shopitem == null) {
			return false;
		}
		String s = "";
		Vector vector = new Vector();
		Vector vector1 = new Vector();
		Logger.addMenuItem(vector, "\u0110\u1ed3ng \u00fd h\u1ee3p th\u00e0nh", vector1, 11184);
		Logger.addMenuItem(vector, Strings.get(4), vector1, -1);
		UiHandler uIHandler1 = UiHandler.createNamedMenu(null, Logger.toStringArray(vector), vector1, UIAction.getInstance(), (byte)26, uIHandler);
		if(shopitem.getHitRate()) {
			s = shopitem.describeMaterials(currentPlayer, true);
        } else {
            String s1 = shopitem.describeMaterials(currentPlayer, false);
            if('y' == shopitem.category) s1 += TextFormat.format("/cFFFF00\u0110i\u1ec3m Ph\u00f9 Ma\uff1a%U\u3010H\u1ee3p Th\u00e0nh kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma\u3011/p", shopitem.sortOrder + "");
            s1 += TextFormat.format("\nH\u1ee3p th\u00e0nh c\u00f3 th\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c: %U", "\n" + shopitem.getDisplayName(true) + "\n");
            s = (s1 += shopitem.describeBase(currentPlayer, uIHandler1.getRootWindow().getViewWidth() - 14));
		} 
		if('y' == shopitem.category) {
			if(shopitem.getHitRate()) s += TextFormat.format("/cFFFF00\u0110i\u1ec3m Ph\u00f9 Ma\uff1a%U\u3010H\u1ee3p Th\u00e0nh kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma\u3011/p", shopitem.sortOrder + "");
		}
        else s += "\n/cff0000C\u01b0\u1eddng h\u00f3a trang b\u1ecb b\u1ea3o l\u01b0u b\u1ea3o th\u1ea1ch v\u00e0 th\u0103ng sao./p";
		UiHandler.pop(uIHandler1);
        UiHandler.createNamedMenu(s, Logger.toStringArray(vector), vector1, UIAction.getInstance(), (byte)26, uIHandler);
		
		return true;
	}
	
	public static void selectCombineItem(UiHandler uihandler, BonusItem shopitem) {
		// Matches bag items from slot 30 onward against the recipe's itemRef. None or one goes
		// straight to combining; several open menu 27 with star info, titled with the first
		// candidate's warning.
		if(uihandler == null || shopitem == null) {
			return;
		}
        Player3 player3 = currentPlayer;
        int k = shopitem.itemRef;

        // bag items from slot 30 on that match the recipe's required item
        Vector vector;
        if(player3 == null) {
            vector = null;
        } else {
            PlayerBag playerbag;
            if((playerbag = player3.bag) == null) {
                vector = null;
            } else {
                Vector found = new Vector();
                for(int i = 30; i <= playerbag.lastSlot; i++) {
                    GameItem gameitem;
                    if((gameitem = playerbag.getItem(i)) != null && gameitem.itemId == k) {
                        found.addElement(gameitem);
                    }
                }
                vector = found;
            }
        }
		Vector vector1 = vector;
		if(vector == null || vector1.isEmpty()) {
			openCombineWith(uihandler, shopitem, null);
			return;
		}
		if(vector1.size() == 1) {
			openCombineWith(uihandler, shopitem, (GameItem)vector1.elementAt(0));
			return;
		}
		Vector vector4 = new Vector();
		Vector vector5 = new Vector();
		for(int i = 0; i < vector1.size(); i++) {
			GameItem gameitem1;
			if((gameitem1 = (GameItem)vector1.elementAt(i)) == null) {
				continue;
			}
			vector4.addElement(gameitem1.itemName + "(" + getStarInfo(gameitem1.curStar, gameitem1.maxStar) + ")");
			vector5.addElement(gameitem1);
		}

		Logger.addMenuItem(vector4, Strings.get(4), vector5, -1);
		UiHandler uIHandler2 = UiHandler.createNamedMenu(null, Logger.toStringArray(vector4), vector5, UIAction.getInstance(), (byte)27, uihandler);
		PagedList data = PagedList.create(uIHandler2);
		data.setPageAdapter(shopitem);
		UiHandler.setTitle(uIHandler2, getCombineWarning((GameItem)vector5.elementAt(0)));
	}
	
	/**
	 * Warning text naming the chosen item and its bonuses; an empty string for null.
	 */
	public static String getCombineWarning(GameItem gameitem) {
		if(gameitem == null) {
			return "";
		}
		String s = TextFormat.format("Hãy chọn vật liệu hợp thành, hợp thành xong không thể khôi phục!\n%U (Nhận lại xác nhận chọn) ", gameitem.getDisplayName(true) + "\n" + gameitem.describeBonuses());
		return s;
	}
	
	public static void openCombineWith(UiHandler uihandler, BonusItem shopitem, GameItem gameitem) {
		// Puts the recipe and chosen item into the caller's paged list, then starts the combine
		// with no parent window.
		if(uihandler == null || shopitem == null) {
			return;
		}
		PagedList data = uihandler.getPagedList();
		if(data == null) {
			return;
		}
		data.setPageAdapter(shopitem);
		data.setPageItem(gameitem);
		doCombine(uihandler, null);
	}
	

	public static boolean doCombine(UiHandler uihandler, UiHandler parent) {
		// Confirms, checks money from the recipe's currency pair and sends the combine. A negative
		// reply code is an error and 1 means prices changed, so the list is reloaded. Otherwise
		// come new money, consumed items and a result position: 0 new item, 1 replaced item, 2
		// rerolled powers.
		if(currentPlayer == null) {
			return false;
		}
		PlayerBag playerbag;
		if((playerbag = currentPlayer.bag) == null) {
			return false;
		}
		if(uihandler == null) {
			return false;
		}
		PagedList pagedlist;
		if((pagedlist = uihandler.getPagedList()) == null) {
			return false;
		}
		BonusItem shopitem;
		if((shopitem = pagedlist.getPageAdapter()) == null) {
			return false;
		}
		String s = "";
		s = s + TextFormat.format("Sắp hợp thành %U !\n%U\n có đồng ý hợp thành không？", new String[] { shopitem.getDisplayName(true), shopitem.describeMaterials(currentPlayer, false) });
		if(UiHandler.selectOption("Hợp thành trang bị", s, 6) == 20) {
			return false;
		}
		int[] ai;
		// Example: currency 13 with price 300 gives i 0, j 0 and k 300 for the money check.
		int i = (ai = scaleStats(new int[] { shopitem.hasEffectText(), shopitem.getPrice() }, 0x7fffffff))[0];
		int j = ai[1];
		int k = ai[2];
		if(!Entity.checkMoney(i, j, k, false)) {
			return false;
		}
		short slot = -1;
		int l = -1;
		GameItem gameitem;
		if((gameitem = pagedlist.getPageItem()) != null) {
			slot = gameitem.subType;
			l = gameitem.itemId;
		}
		PacketBuffer packetbuffer;
		if(!MsgHandler.sendAndWait(packetbuffer = MsgHandler.createCombinItem(noSlot, shopitem, slot, l))) {
			return false;
		}
        PacketBuffer reply;
        if((reply = MsgHandler.getPending()) == null) {
			return false;
		}
        byte cat;
        if((cat = reply.readByte()) < 0) {
            UiHandler.openInfoDialog(reply.readString());
			return false;
		}
		if(cat == 1) {
			pagedlist.setPageObjList(fetchCombineShop());
			uihandler.notifyHandler(151);
			
			UiHandler.openWarningDialog("Người quản lý đã điều chỉnh thuế suất khiến giá tiền thay đổi, mời bạn xem!");
			return false;
		}
		Entity.setMoney(reply.readInt(), reply.readInt(), reply.readInt(), null);
        cat = reply.readByte();
		for(int i1 = 0; i1 < cat; i1++) {
			int j1 = reply.readInt();
			short slot1 = reply.readShort();
			byte pos = reply.readByte();
			GameItem item;
			if((item = playerbag.getItem((int) slot1)) == null) {
				MessageManager.addMessage("GameWorld.doItemCombin_2() \u5220\u9664\u7684\u7269\u54c1\u4E0D\u5B58\u5728");
			} else if(item.itemId != j1) {
				MessageManager.addMessage("GameWorld.doItemCombin_2() \u5220\u9664\u7684\u7269\u54c1ID\u9519\u8BEF. id1=" + item.itemId + " id2=" + j1);
			}
			
			int rs;
			if((rs = playerbag.reduceItemCount(slot1, (int) pos)) < 0) {
				MessageManager.addMessage("GameWorld.doItemCombin_2() \u80CC\u5305\u79FB\u51FA\u7269\u54C1\u9519\u8BEF. rs=" + rs);
			}
		}
		byte pos = reply.readByte();
        GameItem target = GameItem.decode(reply);
		switch (pos) {
			case 0:
				playerbag.setItem(target);
				UiHandler.openDialog(Strings.get(15), TextFormat.format("Nhận được vật phẩm mới %U", target.getDisplayName(true) + "\n" + target.buildDescription(currentPlayer, -1, false)), 6, true);
				break;
			case 1:
				playerbag.setItem(target);
				pagedlist.setPageItem(target);
				showFuseDialog(uihandler, target, pagedlist.getPageItem(), parent, (byte)1);
				break;
			case 2:
				// In case 2, power2's add value depends on maxStar instead of flag. The sample's
				// five value pairs follow only when a sample exists and flag is set.
				boolean flag = reply.readBoolean();
				target.power1 = Logger.toUnsigned(reply.readByte());
				target.powerValue1 = reply.readShort();
				if(flag) {
					target.powerValue1Add = reply.readShort();
				}
				target.power2 = Logger.toUnsigned(reply.readByte());
				target.powerValue2 = reply.readShort();
				if(target.maxStar > 0) {
					target.powerValue2Add = reply.readShort();
				}
				target.power3 = Logger.toUnsigned(reply.readByte());
				target.powerValue3 = reply.readShort();
				if(flag) {
					target.powerValue3Add = reply.readShort();
				}
				target.bindPower1 = Logger.toUnsigned(reply.readByte());
				target.bindPowerValue1 = reply.readShort();
				if(flag) {
					target.bindPowerValue1Add = reply.readShort();
				}
				target.bindPower2 = Logger.toUnsigned(reply.readByte());
				target.bindPowerValue2 = reply.readShort();
				if(flag) {
					target.bindPowerValue2Add = reply.readShort();
				}
				
				Logger.log((Object)("Item.setCombinAttribute() power1=" + target.power1 + " powerValue1=" + target.powerValue1 + " powerValue1add= " + target.powerValue1Add + " power2=" + target.power2 + " powerValue2=" + target.powerValue2 + " ,powerValue2add" + target.powerValue2Add + " power3=" + target.power3 + " powerValue3=" + target.powerValue3 + " ,powerValue3add" + target.powerValue3Add + " bindPower1=" + target.bindPower1 + " bindPowerValue1=" + target.bindPowerValue1 + " ,bindPowerValue1add=" + target.bindPowerValue1Add + " bindPower2=" + target.bindPower2 + " bindPowerValue2=" + target.bindPowerValue2 + " ,bindPowerValue2add=" + target.bindPowerValue2Add));
				GameItem gameitem3;
                if((gameitem3 = pagedlist.getPageItem()) != null && flag) {
                    gameitem3.powerValue1 = reply.readShort();
					if(flag) {
						gameitem3.powerValue1Add = reply.readShort();
                    }
                    gameitem3.powerValue2 = reply.readShort();
					if(flag) {
						gameitem3.powerValue2Add = reply.readShort();
                    }
                    gameitem3.powerValue3 = reply.readShort();
					if(flag) {
						gameitem3.powerValue3Add = reply.readShort();
                    }
                    gameitem3.bindPowerValue1 = reply.readShort();
					if(flag) {
						gameitem3.bindPowerValue1Add = reply.readShort();
                    }
                    gameitem3.bindPowerValue2 = reply.readShort();
					if(flag) {
						gameitem3.bindPowerValue2Add = reply.readShort();
                    }
					
					Logger.log((Object)("Item.setCombinAttribute2()  powerValue1=" + gameitem3.powerValue1 + " ,powerValue1add= " + gameitem3.powerValue1Add + " powerValue2=" + gameitem3.powerValue2 + " ,powerValue2add=" + gameitem3.powerValue2Add + " powerValue3=" + gameitem3.powerValue3 + " ,powerValue3add=" + gameitem3.powerValue3Add + " bindPower1=" + gameitem3.bindPower1 + " bindPowerValue1=" + gameitem3.bindPowerValue1 + " bindPower2=" + gameitem3.bindPower2 + " bindPowerValue2=" + gameitem3.bindPowerValue2));
				}
				target.effectText = reply.readString();
				showFuseDialog(uihandler, target, gameitem3, parent, (byte)2);
				break;
		}
		if(uihandler != null) {
			uihandler.notifyHandler(151);
		}
		return true;
	}

	public static String lastMessage = "";
	// Shop type used for point exchanges
	public static short shopId = -1;

	// --- Item operation ---

	private static void showFuseDialog(UiHandler father, GameItem mainItem, GameItem sample,
			UiHandler layer, byte fuseType) {
		// Fills layer, creating menu 28 when null, with the fuse result. Type 1 lists bonuses;
		// type 2 compares with sample and offers full, power-only and skill-only rerolls where
		// each applies.
		if (mainItem == null) {
			return;
		}
		if (layer == null) {
			layer = UiHandler.createNamedMenu(null, null, null, UIAction.getInstance(), (byte) 28, father);
		}
		Vector vector = new Vector();
		Vector vector2 = new Vector();

		String s = "";
		s += TextFormat.format("H\u1ee3p th\u00e0nh nh\u1eadn \u0111\u01b0\u1ee3c: \n %U",
				mainItem.getDisplayName(true) + "\n");
		Logger.addMenuItem(vector, "Ti\u1ebfp t\u1ee5c h\u1ee3p th\u00e0nh ", vector2, 11185);

		if (fuseType == 1) {
			s += mainItem.describeBonuses();
			s += "(Ti\u1ebfp t\u1ee5c h\u1ee3p th\u00e0nh c\u00f3 th\u1ec3 t\u1ea1o ra thu\u1ed9c t\u00ednh v\u00e0 k\u0129 n\u0103ng ng\u1eabu nhi\u00ean m\u1edbi\uff09";
		} else if (fuseType == 2) {
			s += GameItem.compareItems(mainItem, sample, (byte) 2) + "\n";
			s += "\uff08D\u00f9ng thay thu\u1ed9c t\u00ednh c\u00f3 th\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c thu\u1ed9c t\u00ednh m\u1edbi, n\u1ebfu kh\u00f4ng gi\u1eef l\u1ea1i thu\u1ed9c t\u00ednh c\u0169)";
			Logger.addMenuItem(vector, "Thay thu\u1ed9c t\u00ednh v\u00e0 k\u0129 n\u0103ng", vector2, 11186);
			// Attribute-only washing is offered when at least one power has a type and a value
			boolean hasPower = false;
			if (mainItem.power1 != 0 && mainItem.powerValue1 != 0) {
				hasPower = true;
			}
			if (mainItem.power2 != 0 && mainItem.powerValue2 != 0) {
				hasPower = true;
			}
			if (mainItem.power3 != 0 && mainItem.powerValue3 != 0) {
				hasPower = true;
			}
			if (mainItem.bindPower1 != 0 && mainItem.bindPowerValue1 != 0) {
				hasPower = true;
			}
			if (mainItem.bindPower2 != 0 && mainItem.bindPowerValue2 != 0) {
				hasPower = true;
			}
			if (hasPower) {
				Logger.addMenuItem(vector, "Ch\u1ec9 thay thu\u1ed9c t\u00ednh", vector2, 11188);
			}
			if (!Logger.isEmpty(mainItem.effectText)) {
				Logger.addMenuItem(vector, "Ch\u1ec9 thay k\u0129 n\u0103ng", vector2, 11189);
			}
		}
		Logger.addMenuItem(vector, Strings.get(4), vector2, -1);
		UiHandler.refreshWindow(layer, s, Logger.toStringArray(vector), vector2);
	}

	public static void doCombine(UiHandler father, UiHandler layer, byte combineKind) {
		// Continue fusing: sends the chosen kind, puts the returned item in the bag and the page,
		// and redraws with type 1.
		if (father == null) {
			return;
		}
		PagedList holder;
		if ((holder = father.getPagedList()) == null) {
			return;
		}
		PacketBuffer request;
		if (!MsgHandler.sendAndWait(request = MsgHandler.combineRequest(combineKind))) {
			return;
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return;
		}
		GameItem mainItem = GameItem.decode(reply);
		if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.bag != null) {
			GameWorld.currentPlayer.bag.setItem(mainItem);
		}
		holder.setPageItem(mainItem);
		GameWorld.showFuseDialog(father, mainItem, holder.getPageItem(), layer, (byte) 1);
	}

	public static Vector readExchangeList() {
		// Points shop list for shopId. Per item: detail, one point price chosen by shop kind
		// (honor, contest, challenge), flags, buy limit and stock.
		PacketBuffer request;
		if (!MsgHandler.sendAndWait(request = MsgHandler.exchangeListRequest(GameWorld.shopId))) {
			return null;
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return null;
		}
		Vector list = new Vector();
		try {
			byte count = reply.readByte();
			for (int i = 0; i < count; i++) {
				BonusItem item;
				GameItem.decodeDetail(item = new BonusItem(), reply);
				item.durability = item.durMax;
				if (ItemUtil.isHonorShop(GameWorld.shopId)) {
					item.currencyCopper = reply.readInt();
				} else if (ItemUtil.isContestShop(GameWorld.shopId)) {
					item.currencyJade = reply.readInt();
				} else if (ItemUtil.isChallengeShop(GameWorld.shopId)) {
					item.currencyPearl = reply.readInt();
				}
				item.flags = (short) (reply.readByte() & 0xFF);
				item.buyLimit = reply.readShort();
				item.stockCount = reply.readShort();
				list.addElement(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return list;
	}

	public static boolean exchangeForPoints(UiHandler caller, BonusItem item) {
		// Result 2 updates only points and limits. Result 0 also adds a copy of the item at the
		// bag index and checks the returned slot and id, and a negative result shows the error.
		if (!SafeLock.verifySafeLock()) {
			return false;
		}
		if (item == null) {
			return false;
		}
		Player3 player;
		if ((player = GameWorld.currentPlayer) == null) {
			return false;
		}
		PlayerBag bag;
		if ((bag = player.bag) == null) {
			return false;
		}
		InputBox dialog;
		PacketBuffer input;
		int quant;
		if (!item.isMultiUse()) {
			quant = 1;
		} else {
			if ((input = InputBox.readInput(dialog = InputBox.create())) == null) {
				return false;
			}
			quant = input.readInt();
		}
		// Quantities from the dialog below 1 are refused before anything is sent.
		if (quant <= 0) {
			UiHandler.openWarningDialog("S\u1ed1 l\u01b0\u1ee3ng v\u1eadt ph\u1ea9m kh\u00f4ng th\u1ec3 nh\u1ecf h\u01a1n 1!");
			return false;
		}
		boolean needHonorPoint = ItemUtil.isHonorShop(GameWorld.shopId);
		boolean needContestPoint = ItemUtil.isContestShop(GameWorld.shopId);
		boolean needChallengePoint = ItemUtil.isChallengeShop(GameWorld.shopId);
		String s = "";
		if (needHonorPoint) {
			s = RichText.wrapWithColor(TextFormat.format("\u0110i\u1ec3m Vinh D\u1ef1 %U",
					new StringBuffer().append(item.currencyCopper * quant).append("").toString()), 65280);
		} else if (needContestPoint) {
			s = RichText.wrapWithColor(TextFormat.format("\u0110i\u1ec3m thi \u0111\u1ea5u %U",
					new StringBuffer().append(item.currencyJade * quant).append("").toString()), 65280);
		} else if (needChallengePoint) {
			s = RichText
					.wrapWithColor(
							TextFormat.format("\u0110i\u1ec3m khi\u00eau chi\u1ebfn Thi\u00ean Kh\u00f4ng %U", new StringBuffer()
									.append(item.currencyPearl * quant).append("").toString()),
							65280);
		}
		short choice;
		if ((choice = UiHandler.selectOption("\u0110\u1ed5i t\u00edch \u0111i\u1ec3m", TextFormat.format(
				"C\u1ea7n ti\u00eau hao %U\n mi \u0111\u1ed3ng \u00fd c\u1ea7n \u0111\u1ed5i v\u1eadt ph\u1ea9m %U x %U kh\u00f4ng?",
				new String[] { s, item.getDisplayName(true), new StringBuffer().append(quant).append("").toString() }),
				3)) == 20) {
			return false;
		}
		PacketBuffer request;
		if (!MsgHandler
				.sendAndWait(request = MsgHandler.exchangeRequest(GameWorld.shopId, item.itemId, quant))) {
			return false;
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return false;
		}
		byte result;
		if ((result = reply.readByte()) < 0) {
			UiHandler.openInfoDialog(reply.readString());
			return false;
		}
		if (result == 2) {
			int newScore = reply.readInt();
			if (needHonorPoint) {
				player.honorPoints = newScore;
			} else if (needContestPoint) {
				player.contestPoints = newScore;
			} else if (needChallengePoint) {
				player.challengePoints = newScore;
			}
			item.buyLimit = reply.readShort();
			item.stockCount = reply.readShort();
			return true;
		}
		if (result != 0) {
			return false;
		}
		int itemId = reply.readInt();
		short slot = reply.readShort();
		byte bagIndex = reply.readByte();
		int newScore = reply.readInt();
		if (needHonorPoint) {
			player.honorPoints = newScore;
		} else if (needContestPoint) {
			player.contestPoints = newScore;
		} else if (needChallengePoint) {
			player.challengePoints = newScore;
		}
		GameItem mainItem;
		(mainItem = item.copy()).flags = item.flags;
		mainItem.setExpireIn(mainItem.ownTime);
		item.buyLimit = reply.readShort();
		item.stockCount = reply.readShort();
		if (bag.addItemToBag(mainItem, (short) bagIndex) != slot) {
			MessageManager.addMessage("\u79ef\u5206\u5151\u6362\u7269\u54c1\u5151\u6362\u4e4b\u540e\u4f4d\u7f6e\u9519\u8bef");
		}
		if (itemId != item.itemId) {
			MessageManager.addMessage("\u79ef\u5206\u5151\u6362\u7269\u54c1\u5151\u6362\u4e4b\u540e\u7269\u54c1ID\u9519\u8bef");
		}
		if (caller != null) {
			caller.notifyHandler(151);
		}
		UiHandler.openWarningDialog("T\u00edch \u0111i\u1ec3m \u0111\u1ed5i v\u1eadt ph\u1ea9m th\u00e0nh c\u00f4ng!");
		return true;
	}

	// --- Multiplayer interaction ---

	public static void requestMarriage() {
		// Needs a two-person team; the first member of kind 3 becomes the partner named in the
		// confirmation.
		Logger.log("GameWorld.doPartnerAdd() !!!");
		if (!SafeLock.verifySafeLock()) {
			return;
		}
		if (GameWorld.currentPlayer == null) {
			return;
		}
		if (!GameWorld.currentPlayer.isPairTeam()) {
			UiHandler.openWarningDialog(
					"C\u1ea7n t\u1ed5 \u0111\u1ed9i 2 ng\u01b0\u1eddi v\u1edbi \u0111\u1ed1i t\u01b0\u1ee3ng k\u1ebft h\u00f4n m\u1edbi c\u00f3 th\u1ec3 y\u00eau c\u1ea7u k\u1ebft h\u00f4n!");
			return;
		}
		if (GameWorld.currentPlayer.getTeamMembers() == null
				|| GameWorld.currentPlayer.getTeamMembers().isEmpty()) {
			return;
		}
		Entity partner = null;
		for (int i = 0; i < GameWorld.currentPlayer.getTeamMembers().size(); i++) {
			Entity member;
			if ((member = (Entity) GameWorld.currentPlayer.getTeamMembers().elementAt(i)) != null
					&& member.getKind() == 3) {
				partner = member;
				break;
			}
		}
		if (partner == null) {
			return;
		}
		short choice;
		if ((choice = UiHandler.selectOption("K\u1ebft h\u00f4n", TextFormat.format(
				"Mi c\u00f3 \u0111\u1ed3ng \u00fd c\u00f9ng /c00FF00%U/p k\u1ebft th\u00e0nh phu th\u00ea?\n1.Phu th\u00ea \u0111\u1ed3ng th\u1eddi online, nh\u1eadn \u0111\u01b0\u1ee3c exp x /cFFFF001.1/p (Bao g\u1ed3m exp nhi\u1ec7m v\u1ee5).\n2.Gi\u1eefa phu th\u00ea /cFFFF00d\u1ecbch chuy\u1ec3n/p kh\u00f4ng c\u1ea7n \u0111\u00e1 d\u1ecbch chuy\u1ec3n.\n3.Hai b\u00ean k\u1ebft h\u00f4n c\u1ea7n giao: /cFFFF00%U/p.",
				new String[] { partner.getName(), describeGuideTarget() }), 6)) == 20) {
			return;
		}
		PacketBuffer request;
		if (!MsgHandler.sendAndWait(request = MsgHandler.marriageRequest())) {
			return;
		}
		UiHandler.openWarningDialog("Y\u00eau c\u1ea7u k\u1ebft h\u00f4n th\u00e0nh c\u00f4ng, h\u00e3y \u0111\u1ee3i \u0111\u1ed1i ph\u01b0\u01a1ng tr\u1ea3 l\u1eddi!");
	}

	public static boolean canPlayerAct(Player3 player) {
		// False for null, for a state below 1, or for currentPlayer when isCooldownOver holds.
		if (player == null) {
			return false;
		}
		if (player.getState() < 1) {
			return false;
		}
		if (player == GameWorld.currentPlayer && isCooldownOver(player)) {
			return false;
		}
		return true;
	}

	public static boolean isCooldownOver(Player3 player) {
		// False only while bag item 17 has an expireTime in the future; no player or bag counts as
		// over.
		if (player == null) {
			return true;
		}
		if (player.bag == null) {
			return true;
		}
		GameItem mainItem;
		if ((mainItem = player.bag.getItem(17)) != null
				&& mainItem.expireTime - System.currentTimeMillis() > 0L) {
			return false;
		}
		return true;
	}

	public static String upgradeStarInfo(UiHandler father, GameItem mainItem, byte mode, boolean onlyConfirm) {
		// Message 11506 carries subType, id and mode. Mode 2 upgrades: the cost is removed and
		// success read, then mode 1 is re-requested to refresh the window. Other modes read the
		// preview and build old to new lines. Error -10 offers a shop and -7 closes menu 49.
		if (mainItem == null) {
			return "";
		}
		Player3 player;
		if ((player = GameWorld.currentPlayer) == null) {
			return "";
		}
		PlayerBag bag;
		if ((bag = player.bag) == null) {
			return "";
		}
		String detail = "";
		if (mode == 2 && !SafeLock.verifySafeLock()) {
			return "";
		}
		PacketBuffer request;
		(request = new PacketBuffer(11506)).writeShort(mainItem.subType);
		request.writeInt(mainItem.itemId);
		request.writeByte(mode);
		if (!MsgHandler.sendAndWait(request)) {
			return "";
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return "";
		}
		byte result;
		Logger.log(new StringBuffer().append("GameWorld.doItemStarMenu() rs= ").append(result = reply.readByte())
				.toString());
		if (result < 0) {
			if (result == -10) {
				String message = reply.readString();
				short shopId = reply.readShort();
				short choice;
				if ((choice = UiHandler.selectOption(Strings.get(15),
						TextFormat.format("%U\n v\u00e0o ti\u1ec7m mua kh\u00f4ng?", message), 3)) == 10) {
					UiHandler.clearAll();
					GameWorld.browseShop(shopId, (Npc) null);
				}
			} else if (result == -7) {
				UiHandler.removeByIdAndState(15, 49);
				UiHandler.openWarningDialog(reply.readString());
			} else {
				UiHandler.openWarningDialog(reply.readString());
			}
			return "";
		} else {
			if (mode == 2) {
				Logger.log(new StringBuffer().append("\u63d0\u5347\u661f\u7ea7: ").append(mode).toString());
				short costItemId = reply.readShort();
				byte costCount = reply.readByte();
				reply.readInt();
				if (costCount > 0) {
					bag.reduceItemCount(costItemId, (int) costCount);
				}
				String message = "Trang b\u1ecb /c00ff00 th\u0103ng sao th\u00e0nh c\u00f4ng/p!\n";
				boolean success;
				if (success = reply.readBoolean()) {
					GameItem.decodeInto(mainItem, reply);
					if (mainItem != null) {
						player.bag.setItemAt(mainItem, mainItem.subType);
					}
				} else {
					message = "Trangb\u1ecb /cff0000 th\u0103ng sao th\u1ea5t b\u1ea1i! \n";
				}
				MessageManager.clearMessages();
				MessageManager.addMessage(message);
				UiHandler.queueEventFour();
				if (father == null) {
					return "";
				}
				UiHandler parent;
				if ((parent = father.getParent()) != null) {
					parent.notifyHandler(50);
				}
				UiHandler.updatePlayerEquipUI(UiHandler.findById(2), (Object) GameWorld.currentPlayer, false);
				GameWorld.upgradeStarInfo(father, mainItem, (byte) 1, true);
			} else {
				Logger.log(new StringBuffer().append("\u67e5\u770b\u4fe1\u606f : ").append(mode).toString());
				boolean hasInfo;
				if (hasInfo = reply.readBoolean()) {
					int ticketCount = bag.countItemsById(40021);

					byte infoMode = mode;
					int tickets = ticketCount;
					PacketBuffer input = reply;
					GameItem item = mainItem;
					String info;
					if (mainItem != null && reply != null) {
						if ((player = GameWorld.currentPlayer) == null) {
							info = "";
						} else if ((bag = player.bag) == null) {
							info = "";
						} else {
							StringBuffer sb = new StringBuffer();
							if (infoMode == 3) {
								sb.append("Sau khi kh\u00f3a");
							}
							sb.append(item.describeLine()).append("\n");
							byte nextStar = input.readByte();
							byte successRate = input.readByte();
							short nextDefStr = input.readShort();
							short nextDefAgi = input.readShort();
							short nextDefMag = input.readShort();
							short nextPower1 = input.readShort();
							short nextPower2 = input.readShort();
							short nextPower3 = input.readShort();
							short nextBindPower1 = input.readShort();
							short nextBindPower2 = input.readShort();
							Logger.log(new StringBuffer().append("GameWorld.doGetNextStarInfo() nextstar =")
									.append(nextStar).append(" ,next_def_str= ").append(nextDefStr)
									.append(" ,next_def_agi= ").append(nextDefAgi).append(" ,next_def_mag= ")
									.append(nextDefMag).append(" ,next_powerValue1= ").append(nextPower1).toString());
							if (infoMode == 1) {
								sb.append(TextFormat.format("Th\u0103ng sao: %U --> %U \n", new String[] {
										GameWorld.getStarInfo(item.curStar, item.maxStar),
										GameWorld.getStarInfo(nextStar, item.maxStar) }));
							} else if (infoMode == 3) {
								sb.append("T\u00ednh ch\u1ea5t thay \u0111\u1ed5i nh\u01b0 sau: \n");
								sb.append(Strings.get(212)).append(": ")
										.append(GameWorld.getStarInfo(nextStar, item.maxStar)).append("\n");
							}

							if (nextDefStr != 0) {
								sb.append(TextFormat
										.format("H\u1ed9 gi\u00e1p ch\u00e9m:  %U -> %U \n",
												new String[] {
														new StringBuffer().append(item.defStr)
																.append("")
																.toString(),
														RichText.wrapWithColor(
																new StringBuffer().append(nextDefStr).append("").toString(),
																GameWorld.getCompareColor(item.defStr, nextDefStr)) }));
							}
							if (nextDefAgi != 0) {
								sb.append(TextFormat
										.format("H\u1ed9 gi\u00e1p \u0111\u00e2m:  %U -> %U \n",
												new String[] {
														new StringBuffer().append(item.defAgi)
																.append("")
																.toString(),
														RichText.wrapWithColor(
																new StringBuffer().append(nextDefAgi).append("").toString(),
																GameWorld.getCompareColor(item.defAgi, nextDefAgi)) }));
							}
							if (nextDefMag != 0) {
								sb.append(
										TextFormat.format("H\u1ed9 gi\u00e1p ma ph\u00e1p:  %U -> %U \n",
												new String[] {
														new StringBuffer().append(item.defMag)
																.append("")
																.toString(),
														RichText.wrapWithColor(
																new StringBuffer().append(nextDefMag).append("").toString(),
																GameWorld.getCompareColor(item.defMag, nextDefMag)) }));
							}
							if (nextPower1 != 0 && item.power1 != 0
									&& GameItem.isNonPowerType(item.power1)) {
								short rated = GameItem.applyRate(item.powerValue1, item.maxStar,
										item.curStar, item.isBound(),
										GameItem.isNonPowerType(item.power1));
								sb.append(TextFormat
										.format("Hi\u1ec7u \u1ee9ng 1:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.power1, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.power1, nextPower1),
																GameWorld.getCompareColor(rated, nextPower1)) }));
							}
							if (nextPower2 != 0 && item.power2 != 0
									&& GameItem.isNonPowerType(item.power2)) {
								short rated = GameItem.applyRate(item.powerValue2, item.maxStar, item.curStar,
										item.isBound(), GameItem.isNonPowerType(item.power2));
								sb.append(TextFormat
										.format("Hi\u1ec7u \u1ee9ng 2:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.power2, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.power2, nextPower2),
																GameWorld.getCompareColor(rated, nextPower2)) }));

							}
							if (nextPower3 != 0 && item.power3 != 0
									&& GameItem.isNonPowerType(item.power3)) {
								short rated = GameItem.applyRate(item.powerValue3, item.maxStar, item.curStar,
										item.isBound(), GameItem.isNonPowerType(item.power3));
								sb.append(TextFormat
										.format("Hi\u1ec7u \u1ee9ng 3:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.power3, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.power3, nextPower3),
																GameWorld.getCompareColor(rated, nextPower3)) }));

							}
							if (nextBindPower1 != 0 && item.bindPower1 != 0
									&& GameItem.isNonPowerType(item.bindPower1)) {
								short rated = GameItem.applyRate(item.bindPowerValue1, item.maxStar,
										item.curStar, item.isBound(),
										GameItem.isNonPowerType(item.bindPower1));
								sb.append(TextFormat
										.format("Kh\u00f3a hi\u1ec7u \u1ee9ng1:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.bindPower1, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.bindPower1, nextBindPower1),
																GameWorld.getCompareColor(rated, nextBindPower1)) }));

							}
							if (nextBindPower2 != 0 && item.bindPower2 != 0
									&& GameItem.isNonPowerType(item.bindPower2)) {
								short rated = GameItem.applyRate(item.bindPowerValue2, item.maxStar,
										item.curStar, item.isBound(),
										GameItem.isNonPowerType(item.bindPower2));
								sb.append(TextFormat
										.format("Kh\u00f3a hi\u1ec7u \u1ee9ng2:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.bindPower2, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.bindPower2, nextBindPower2),
																GameWorld.getCompareColor(rated, nextBindPower2)) }));

							}
							// Mode 3 writes star and defences into the item now; attack is written
							// below and the item stored in the bag.
							if (infoMode == 3) {
								item.curStar = nextStar;
								item.defStr = nextDefStr;
								item.defAgi = nextDefAgi;
								item.defMag = nextDefMag;
							}
							boolean hasAttack;
							if (hasAttack = input.readBoolean()) {
								short nextAtkMin = input.readShort();
								short nextAtkMax;
								if ((nextAtkMax = input.readShort()) != 0) {
									sb.append(TextFormat.format("T\u1ea5n c\u00f4ng:  %U -> %U \n", new String[] {
											new StringBuffer().append(item.atkMin).append("~")
													.append(item.atkMax).toString(),
											RichText.wrapWithColor(new StringBuffer().append(nextAtkMin).append("~")
													.append(nextAtkMax).toString(),
													GameWorld.getCompareColor(item.atkMax, nextAtkMax)) }));

								}
								if (infoMode == 3) {
									item.atkMin = nextAtkMin;
									item.atkMax = nextAtkMax;
									if (item != null) {
										bag.setItemAt(item, item.subType);
									}
									UiHandler.updatePlayerEquipUI(UiHandler.findById(2),
											(Object) GameWorld.currentPlayer, false);
								}
							}
							if (infoMode == 1) {
								sb.append(TextFormat.format(
										"\nV\u00e9 Th\u0103ng Sao c\u00f2n d\u01b0:  /cFFFF00%U/p  \n",
										new StringBuffer().append(tickets).append("").toString()));

								sb.append(TextFormat.format(
										"T\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng /cFFFF00%U%/p, th\u0103ng sao th\u1ea5t b\u1ea1i kh\u00f4ng \u1ea3nh h\u01b0\u1edfng t\u1edbi thu\u1ed9c t\u00ednh hi\u1ec7n t\u1ea1i.",
										new StringBuffer().append(successRate).append("").toString()));

							}
							info = sb.toString();
						}
					} else {
						info = "";
					}
					detail = info;
					if (mode == 1) {
						Vector vector = new Vector();
						vector.addElement(Strings.get(4));
						vector.addElement("Th\u0103ng sao");
						if (onlyConfirm) {
							if (father != null) {
								UiHandler.refreshWindow(father, detail, Logger.toStringArray(vector),
										new Object[] { mainItem, player });
							}
						} else {
							UiHandler.createNamedMenu(detail, Logger.toStringArray(vector),
									new Object[] { mainItem, player }, UIAction.getInstance(),
									(byte) 49, father);
						}
					}
				}
			}
		}
		return detail;
	}

	public static void onMenuSelect(UiHandler layer, GameItem mainItem, String key, Player3 player) {
		// Only the upgrade option runs mode 2 on the same window.
		if (layer == null) {
			return;
		}
		if (mainItem == null | player == null) {
			return;
		}
		if (key.equals("Th\u0103ng sao")) {
			GameWorld.upgradeStarInfo(layer, mainItem, (byte) 2, true);
		}
	}

    public static boolean stateFlag = false;
    public static boolean enabledFlag = true;
    public static boolean activeFlag = false;
    private static int[] cachedValues;
    private static byte cachedType;
    public static String inputText = "";
    private static String savedText = "";
    public static String addrUrl = "abc";
    public static String devicetoken = "abc";
    private static String nameText = "";
    private static String noteText = "";
    private static String tipText = "";
    public static Hashtable entityTable = new Hashtable<>();
    public static Hashtable itemTable = new Hashtable<>();
    public static int selectedIndex = -1;
    public static int selectedIndex2 = -1;
    public static Vector pendingList = new Vector<>();
    public static int npcId;

    public static String getStarInfo(byte starNum, byte ascensionStar) {
        // A fixed text when ascensionStar is 0 or less, empty for negative stars, one to five
        // filled stars, and a count form above 5.
        Logger.info((Object) new StringBuffer().append("GameWorld.getStarInfo(), \u661f\u6570 starNum = ").append(starNum)
                .append(" ,\u662f\u5426\u53ef\u5347\u661fascensionStar= ").append(ascensionStar).toString());
        if (ascensionStar <= 0) return "Kh\u00f4ng";
        if (starNum < 0) return "";
        String stars;
        switch (starNum) {
            case 0:
                stars = "\u2606";
                break;
            case 1:
                stars = "\u2605";
                break;
            case 2:
                stars = "\u2605\u2605";
                break;
            case 3:
                stars = "\u2605\u2605\u2605";
                break;
            case 4:
                stars = "\u2605\u2605\u2605\u2605";
                break;
            case 5:
                stars = "\u2605\u2605\u2605\u2605\u2605";
                break;
            default:
                stars = new StringBuffer().append("\u2605\u00d7").append(starNum).toString();
                break;
        }
        return stars;
    }

    // Red when value is higher, green when lower, otherwise a neutral tone.
    private static int getCompareColor(int value, int other) {
        if (value > other) return 16711680;
        if (value < other) return 65280;
        return 16439945;
    }

    public static void showNotice(String text) {
        // Two-button dialog of type 7 with flag 512 cleared.
        UiHandler dialog = UiHandler.openDialog(Strings.get(15), text, Strings.get(23), Strings.get(4), 6);
        dialog.setType((short) 7);
        dialog.setFlag(false, 512);
    }

    public static boolean isGameReady() {
        // Needs a player without flag 32768 and an unlocked guide.
        if (currentPlayer == null) return false;
        if (currentPlayer.hasFlagBit(32768)) return false;
        return SpriteGuide.isGuideUnlocked();
    }

    public static boolean isFeatureReady() {
        if (!isGameReady()) return false;
        return ChatUp.guideGlintShow;
    }

    public static boolean isOnlineRewardOpen() {
        return OnLineReward.active;
    }

    public static boolean isOnlineRewardActive() {
        return OnLineReward.instance != null && OnLineReward.instance.isReadyToClaim();
    }

    public static boolean isLotteryAvailable() {
        return LoginLotteryDraw.canPlayUnpushed();
    }

    public static boolean isChargeActivityOpen() {
        return ChargeActivity.loading;
    }

    public static boolean hasMinRank() {
        // True for rank 5 or more.
        if (currentPlayer == null) return false;
        return currentPlayer.getRank() >= 5;
    }

    public static boolean isSkillFeatureReady() {
        // Needs a player, the skill feature switch, a valid player and skill info.
        if (currentPlayer == null) return false;
        if (!Skill.debugMode) return false;
        if (!currentPlayer.isValid()) return false;
        return currentPlayer.skillInfo != null;
    }

    // Tier 0 for no grade, 1 for grades 1..5, 2 above; uses the player's own grade unless useGiven is set.
    public static int getGradeTier(boolean useGiven, byte grade) {
        byte level;
        if (!useGiven) {
            Entity player = currentPlayer;
            if (player == null) return 1;
            level = player.getGrade();
        } else {
            level = grade;
        }
        if (level <= 0) return 0;
        if (level <= 5) return 1;
        return 2;
    }

    public static void handleAutoEquipUpdate(PacketBuffer buf) {
        // Rebuilds the bag from a push, reading items, equip list, base and extra info and three
        // bonuses in this order. A missing bag is created first.
        Logger.info((Object) "PlayerBag.doAutoEquipUpdatedata(), \u81ea\u52a8\u88c5\u5907\u7269\u54c1\u63a8\u9001\u5237\u65b0\u4e86\uff01\uff01\uff01 ");
        if (buf == null) return;
        final Player3 player3;
        if ((player3 = currentPlayer) == null) {
            return;
        }
        PlayerBag playerBag;
        if ((playerBag = player3.bag) == null) {
            playerBag = new PlayerBag(player3);
            player3.bag = playerBag;
        } else {
            playerBag.clearAllSlots();
        }
        playerBag.initItems(MsgHandler.readItems(buf));

        player3.equipList = MsgHandler.readEquipList(buf, true);
        player3.readBaseInfo(buf);
        player3.readExtraInfo(buf);
        player3.setFirstBonus(buf.readInt());
        player3.setSecondBonus(buf.readInt());
        player3.setThirdBonus(buf.readInt());

        player3.recalcStats();
        UiHandler.updatePlayerEquipUI(UiHandler.findById(2), player3, true);
    }

    public static boolean hasPetEquipped() {
        if (currentPlayer == null) return false;
        if (currentPlayer.bag == null) return false;
        return currentPlayer.bag.getItem(17) != null;
    }

    // Handles the image-check login reply; step selects the follow-up action.
    public static void handleImgCheckLogin(byte[] data, byte step) {
        // With input the text is stored and the step proceeds. Without input, status 2 and status
        // 4 each select another follow-up per step.
        InputBox bag = InputBox.createImageCheck(data);
        PacketBuffer packetBuffer = InputBox.readInput(bag);
        if (packetBuffer != null) {
            String imgStr = packetBuffer.readString();
            Logger.info((Object) new StringBuffer().append("========GameForm.doImgCheckLogin() imgstr = ").append(imgStr).toString());
            switch (step) {
                case 1:
                    addrUrl = imgStr;
                    changeStage(11);
                    break;
                case 2:
                    loadServerList((byte) 1);
                    break;
                case 3:
                    devicetoken = imgStr;
                    loginServer(selectedIndex, selectedIndex2);
                    break;
            }
            return;
        }

        if (bag.hasStatus(2)) {
            switch (step) {
                case 1:
                    loadServerList((byte) 2);
                    break;
                case 2:
                    changeStage(5);
                    break;
                case 3:
                    UiHandler.openWindowWithGrid();
                    break;
            }
            return;
        }

        if (bag.hasStatus(4)) {
            switch (step) {
                case 1:
                    changeStage(11);
                    break;
                case 2:
                    loadServerList((byte) 1);
                    break;
                case 3:
                    loginServer(selectedIndex, selectedIndex2);
                    break;
            }
        }
    }

    public static void requestShopData() {
        // Shows the reply's message read with mode 2.
        PacketBuffer packetBuffer;
        if (!MsgHandler.sendRequest(packetBuffer = new PacketBuffer(12029))) return;
        PacketBuffer packetBuffer2;
        if ((packetBuffer2 = MsgHandler.receive()) == null) return;
        UiHandler.openWarningDialog(MsgHandler.readMessage(packetBuffer2, 2));
    }

    public static void refreshOrExit() {
        // In stage 20 a player with state 1048576 and rank 5 is sent to account setup instead of
        // the panel.
        Entity entity = null;
        if (GameCanvas.stage == 20
                && (entity = currentPlayer) != null) {
            if (entity.hasState(1048576)
                    && entity.getRank() == 5) {
                promptAccountSetup(true, false);
                return;
            }
        }
        UiHandler.createPanelUI(currentPlayer, -1);
    }

    public static void requestNpcAward() {
        // Requests the award of npcId and shows the reply's message.
        final PacketBuffer packetBuffer = new PacketBuffer(12030);
        packetBuffer.writeInt(npcId);
        Logger.info((Object) new StringBuffer().append("GameWorld.doGetRandomNpcAward() npcid = ").append(npcId).toString());
        if (!MsgHandler.sendRequest(packetBuffer)) return;
        PacketBuffer packetBuffer2;
        if ((packetBuffer2 = MsgHandler.receive()) == null) return;
        UiHandler.openWarningDialog(MsgHandler.readMessage(packetBuffer2, 2));
    }

    public static void doTaskGetPet(final short n) {
        // Uses the type-109 item at slot n without a dialog, then runs UI action 11232.
        Logger.info((Object) "GameWorld.doTaskGetPet()");
        final Player3 player3;
        if ((player3 = currentPlayer) == null) return;
        final PlayerBag playerBag;
        if ((playerBag = player3.bag) == null) return;
        final GameItem item;
        if ((item = playerBag.getItem(n)) == null) return;
        if (item.type != 109) return;
        worldUseItem2(player3, item, false, null, null);
        UiHandler.clearAll();
        UIAction.handleAction((UiHandler) null, 11232, (Entity) null);
    }

    public static void requestInviteCode() {
        // Shows the invite code string from the reply.
        PacketBuffer packetBuffer;
        if (!MsgHandler.sendRequest(packetBuffer = new PacketBuffer(16018))) return;
        PacketBuffer packetBuffer2;
        if ((packetBuffer2 = MsgHandler.receive()) == null) return;
        String strInviteCode;
        Logger.info((Object) new StringBuffer().append("GameWorld.doGetInvite() strInviteCode = ").append(strInviteCode = packetBuffer2.readString()).toString());
        UiHandler.openWarningDialog(strInviteCode);
    }

    public static void updatePlayerGold(PacketBuffer packetBuffer) {
        // Three ints are read before the player check, so the buffer is consumed either way.
        Logger.info(
                "Skill.updatePlayerSkill() === \u901a\u77e5\u5ba2\u6237\u7aef\u5237\u65b0\u91d1\u5e01(\u4ea4\u6613\u5e73\u53f0\u51fa\u552e\u9ec4\u91d1\uff0c\u5bfc\u81f4\u9ec4\u91d1\u53d8\u66f4) !!! ");
        int h = packetBuffer.readInt();
        int h2 = packetBuffer.readInt();
        int h3 = packetBuffer.readInt();

        final Player3 player3;
        if ((player3 = currentPlayer) == null) {
            return;
        }
        player3.money1 = h;
        player3.money2 = h2;
        player3.money3 = h3;
    }

    public static void handleAutoMove(PacketBuffer packetBuffer) {
        // A negative result shows the server's text; otherwise the player takes the path from the
        // buffer and windows close.
        Logger.info((Object)"MsgHandler.doAutoMove() \u63a8\u9001\u81ea\u52a8\u5bfb\u8def");
        final Player3 player3 = currentPlayer;
        if (player3 == null) {
            Logger.warn((Object) "MsgHandler.doAutoMove() myPlayer is null???");
            return;
        }
        MsgHandler.readHeader(packetBuffer);
        byte rs;
        Logger.info((Object) new StringBuffer().append("MsgHandler.doAutoMove() rs = ").append(rs = packetBuffer.readByte()).toString());
        if (rs < 0) {
            UiHandler.openWarningDialog(packetBuffer.readString());
            return;
        }
        player3.applyAutoPath(packetBuffer);
        UiHandler.clearAll();
    }

    public static void handleOpenStatus(PacketBuffer packetBuffer) {
        // Type 1 online reward, 2 lottery (closing also drops the dungeon and goes to stage 20), 4
        // charge, 5 enchant, 6 skill feature (closing clears the skill data).
        final short type = packetBuffer.readShort();
        final boolean isOpen = packetBuffer.readBoolean();
        Logger.info((Object) new StringBuffer().append("GameWorld.doGetIsOpen() type = ").append(type).append(" ,isOpen= ").append(isOpen).toString());
        final Player3 player3 = currentPlayer;
        if (null == player3) {
            return;
        }
        switch (type) {
            case 1: {
                OnLineReward.active = isOpen;
                if (false == OnLineReward.active) {
                    final UiHandler dialog = UiHandler.findById(162);
                    if (null != dialog) {
                        dialog.markReady();
                    }
                }
                UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                return;
            }
            case 2: {
                LoginLotteryDraw.isOpen = isOpen;
                if (false == LoginLotteryDraw.isOpen) {
                    final UiHandler dialog = UiHandler.findById(160);
                    if (null != dialog) {
                        dialog.markReady();
                    }
                    GameCanvas.dungeon = null;
                    changeStage(20);
                }
                UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                return;
            }
            case 4: {
                ChargeActivity.loading = isOpen;
                UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                return;
            }
            case 5: {
                // This is the only handled type that does not refresh the HUD notice icons.
                Enchant.enchantEnabled = isOpen;
                return;
            }
            case 6: {
                Skill.debugMode = isOpen;
                if (false == isOpen) {
                    player3.skillData = null;
                    player3.skillInfo = null;
                }
                UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * 游戏中的新手引导步骤，0表示没有引导
     */
    public static int guideStep=0;
    
    private static int[] guideRect=null;//{x,y,w,h}
    /**
     * advanceGuideTimer resets the guide when this reaches 5; applyGuide sets it to 0 for each new
     * step.
     */
    private static byte guideCounter=0;//当前未通过的计数
    /**
     * 引导步骤11/25结束后要交互的目标ID，-1表示没有
     */
    public static int pendingGuideId=-1;
    /**
     * 需引导状态标志位
     */
    public static int guideFlags=0x0;

    public static String keySeedA = "abc";
    private static String cachedNameB = "";
    private static String cachedNameC = "";
    private static Vector guideQueue = new Vector();
    private static Hashtable skillsByKey = new Hashtable();
    public static Hashtable monsters = new Hashtable();
    private static int pendingAction;
    public static int guideSeq;

    /**
     * 得到正在引导目标的描述：名称加上第二个ID
     */
    private static String describeGuideTarget(){
        if(cachedIds==null)return "";
        int npcId=cachedIds[0];
        return ""+Strings.get(npcId)+cachedIds[1];
    }
    
    /**
     * 增加当前未通过次数
     * @return 未通过次数达到5次并已取消引导时返回true
     */
    private static final boolean advanceGuideTimer(){
        guideCounter++;
        if(guideCounter>=5){
            resetGuide();
            return true;
        }else{
            return false;
        }
    }
    
    public static void beginGuide(int step) {
        applyGuide(step, true);
    }

    /**
     * 当前正在引导
     */
    public static boolean isGuideActive() {
        return guideStep != 0;
    }


    /**
     * 设置新手引导步骤。处理引导逻辑并记录当前步骤。
     */
    private static void applyGuide(int step, boolean updatePointer) {
        Logger.debug((Object)("GameWorld.setGuide(): " + step));
        guideCounter=0;
        // Once main flag 2 is set no step starts, and the guide is reset.
        if(SaveData.hasMainFlag(2)){
            resetGuide();
            return;
        }

        switch (step) {
        case 2: {
            UiHandler dialogFrame;
            PagedList data;
            Mission node;
            Menu acceptList;
            GWidget acceptButton;
            // Step 2 needs window 46 with an auto-accept mission and its accept list; otherwise
            // guideStep stays unchanged.
            if ((dialogFrame = UiHandler.findById(46)) != null
                    && (data = dialogFrame.getPagedList()) != null
                    && (node = data.getPageFilter()) != null
                    && node.isAutoAccept()
                    && (acceptList = (GridWindow)dialogFrame.getChildById(6)) != null
                    && (acceptButton = acceptList.getChild(0)) != null) {
                String message="Nh\u1ea5n v\u00e0o \u0111\u00e2y"
                		+"Ch\u1ecdn";
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() +  acceptButton.getViewWidth() / 2, acceptButton.getOffsetY() + 5, 4);
                setGuideRect(acceptButton.getOffsetX(), acceptButton.getOffsetY(),  acceptButton.getViewWidth(),  acceptButton.getViewHeight());
                guideStep = step;
            }
            break;
        }
        case 3:
            showOpenGuide(step, 7, 11207, "B\u1ea3ng nhi\u1ec7m v\u1ee5");
            break;
        case 4:
            showDetailGuide(step);
            break;
        case 7:
            showOpenGuide(step, 3, 11208, Strings.get(168));
            break;
        case 8:
            showEquipGuide(step);
            break;
        case 9:
            showSkillGuide(step);
            break;
        // Steps 11 and 25 cover the whole screen, then fall into default, which sets the step.
        case 11:
        case 25:
            setGuideRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        default:
            guideStep = step;
            break;
        case 20:
            showOpenGuide(step, 1, 944, "Giao di\u1ec7n thu\u1ed9c t\u00ednh ");
            break;
        case 21: {
            UiHandler loadingDialog;
            GridWindow listWindow;
            if ((loadingDialog = UiHandler.findById(3)) != null
                    &&  (listWindow = (GridWindow)loadingDialog.getChildById(4)) != null) {
                GWidget acceptButton = listWindow;
                String message = "Nh\u1ea5n /c0000ff\u201c+\u201d/p / /c0000ff\u201c-\u201d/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
                GWidget firstChild;
                if ((firstChild = listWindow.getChild(0)) != null  &&  (firstChild instanceof Menu))
                    acceptButton = ((Menu)firstChild).findChild(18);
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() + acceptButton.getViewWidth() / 2, acceptButton.getOffsetY(), 4);
                setGuideRect(listWindow.getOffsetX(), listWindow.getOffsetY(), listWindow.getViewWidth(), listWindow.getViewHeight());
                guideStep = step;
            }
            break;
        }
        case 22: {
            UiHandler loadingDialog;
            GridWindow listWindow;
            if ((loadingDialog = UiHandler.findById(3)) != null
                    &&  (listWindow = (GridWindow)loadingDialog.getChildById(4)) != null) {
                String message = "Nh\u1ea5n /c0000ff\u0111\u00e2y/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
                GWidget acceptButton = loadingDialog.getChildById(44);
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() + acceptButton.getViewWidth() / 2, acceptButton.getOffsetY(), 4);
                setGuideRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                guideStep = step;
            }
            break;
        }
        case 23: {
            UiHandler loadingDialog;
            GWidget acceptButton;
            if ((loadingDialog = UiHandler.peek()) != null  && loadingDialog.hasFlag(256)
                    &&  (acceptButton = loadingDialog.getChildById(2)) != null) {
                String message = "Nh\u1ea5n /c0000ff\u0111\u00e2y/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() + acceptButton.getViewWidth() / 2, acceptButton.getOffsetY() + acceptButton.getViewHeight(), 3);
                setGuideRect(acceptButton.getOffsetX(), acceptButton.getOffsetY(), acceptButton.getViewWidth(), acceptButton.getViewHeight());
                guideStep = step;
            }
            break;
        }
        }
        // Key and pointer state is cleared so the input that opened the step does not count for
        // it.
        if (guideStep != 0 && updatePointer){
            GameCanvas.resetKeys();
            GameCanvas.resetPointers();
        }
    }

    
    private static final void showDetailGuide(int currentState){
        // Points at the detail widget (child 9) of the first Menu inside window 37.
        UiHandler shopDialog = UiHandler.findById(37);
        if (shopDialog == null) return;
        Menu shopRoot = shopDialog.getMenuAt(1);
        if (shopRoot == null) return;
        GWidget shopBody = null;
        for (int i = 0; i < shopRoot.getChildCount(); i++) {
        	GWidget widget=shopRoot.getChild(i);
            if (widget == null || !(widget instanceof Menu)) continue;
            shopBody = widget;
            break;
        }
        if (shopBody != null)
            shopBody = ((Menu)shopBody).findChild(9);
        if (shopBody == null) return;
        String message=new StringBuffer().append("Nh\u1ea5n v\u00e0o \u0111\u00e2y").append("Xem chi ti\u1ebft").toString();
        database = new Tooltip(1);
        database.showWithIcon(message, shopBody.getOffsetX() + shopBody.getViewWidth() / 2, shopBody.getOffsetY() + shopBody.getViewHeight() - 10, 3);
        setGuideRect(shopBody.getOffsetX(), shopBody.getOffsetY(), shopBody.getViewWidth(), shopBody.getViewHeight());
        guideStep = currentState;
    }


    private static final void showOpenGuide(int guideStep, int menuIndex, int widgetId, String label) {
        // menuIndex 1 places the tooltip at the bottom of the widget, other values near its top.
        UiHandler mainDialog;
        if ((mainDialog = WorldHud.mainDialog) == null) return;
        GWidget widget;
        if ((widget = mainDialog.getChildById(widgetId)) == null) return;

        String hint = TextFormat.format("Nh\u1ea5n v\u00e0o \u0111\u00e2y m\u1edf %U", label);
        database = new Tooltip(1);
        // 1: 提示显示在控件下方，其他: 显示在控件上方
        if (menuIndex == 1)
            database.showWithIcon(hint, widget.getOffsetX() + widget.getViewWidth() / 2,
                widget.getOffsetY() + widget.getViewHeight() - 5, 3);
        else
            database.showWithIcon(hint, widget.getOffsetX() + widget.getViewWidth() / 2,
                widget.getOffsetY() + 5, 4);

        setGuideRect(widget.getOffsetX(), widget.getOffsetY(), widget.getViewWidth(), widget.getViewHeight());
        GameWorld.guideStep = guideStep;
    }



    private static final void showEquipGuide(int currentState) {
        // Focuses the first equippable item in bag window 34 and shows its info.
        UiHandler dialog;
        if ((dialog = UiHandler.findById(2)) == null) return;

        GridWindow bagList;
        if ((bagList = (GridWindow)dialog.getChildById(34)) == null)
            return;
        GWidget equipMenu = null;
        for(int i=0;i<bagList.getChildCount();i++){
            equipMenu=bagList.getChild(i);
            if (equipMenu != null) {
                GWidget equipSlot = equipMenu;
                Object item;
                GameItem equipItem;
                if( (item = equipSlot.getUserData())!=null
                    &&item instanceof GameItem
                    &&(equipItem = (GameItem)item ).isEquip()){
                    String text = "Nh\u1ea5n v\u00e0o \u0111\u00e2y" + "Ch\u1ecdn v\u1eadt ph\u1ea9m trang b\u1ecb ";
                    database = new Tooltip(1);
                    database.showWithIcon(text, equipSlot.getOffsetX() + equipSlot.getViewWidth() / 2, equipSlot.getOffsetY() + 5, 4);
                    setGuideRect(equipSlot.getOffsetX(), equipSlot.getOffsetY(), equipSlot.getViewWidth(), equipSlot.getViewHeight());
                    guideStep = currentState;
                    bagList.setFocusWidget(equipSlot);
                    UiHandler.updateItemInfo(dialog, equipSlot);
                    break;
                }
            }
        }
    }


    private static final void showSkillGuide(int guideStep) {
    	// Every child with event 11096 gets the tooltip; the last one found stays shown.
    	UiHandler dialog;
        if ((dialog = UiHandler.findById(4)) == null) return;
        GridWindow skillList;
        if ((skillList = (GridWindow)dialog.getChildById(4)) == null) return;
        for (int i = 0; i < skillList.getChildCount(); i++) {
        	GWidget widget;
            if ((widget = skillList.getChild(i)) == null) continue;
            if (widget.getEvent() == 11096) {
                String hint=new StringBuffer().append("Nh\u1ea5n v\u00e0o \u0111\u00e2y").append(Strings.get(0)).toString();
                database = new Tooltip(1);
                database.showWithIcon(hint, widget.getOffsetX() + widget.getViewWidth() / 2, widget.getOffsetY() + 5, 4);
                setGuideRect(widget.getOffsetX(), widget.getOffsetY(), widget.getViewWidth(), widget.getViewHeight());
                GameWorld.guideStep = guideStep;
            }
        }
    }
    
    
    /**
     * 当前引导步骤处理完成后取消蒙版
     */
    private static void resetGuide() {
        guideStep=0;
        database=null;
        guideRect=null;
        guideCounter=0;
    }
    
    /**
     * 设置新手指引需要操作的矩形范围
     */
    public static void setGuideRect(int x, int y, int w, int h) {
        guideRect = new int[]{x,y,w,h};
    }
    
    /*
     * 游戏中的新手指引处理
     */
    public static void updateGuide() {
        // Per-frame guide handling. A release outside guideRect is swallowed and counted, and
        // inside sets onGuide. Each step then waits, moves to the next step, or finishes through
        // resetGuide at the end.
        if (guideStep == 0) return;
        boolean onGuide = false; // 点击落在引导区域内
        if (guideRect != null && guideRect.length >= 4) {
            int primaryPointerX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
            int primaryPointerY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
            if (primaryPointerX != -1 && primaryPointerY != -1) {
                UiHandler dialog;
                GWidget widget;
                GWidget widgetParent;
                // In step 22, tapping a widget whose panel has event 2 in a mode-3 top window is
                // refused and counted even inside the rect.
                if (guideStep == 22 && (dialog = UiHandler.peek()) != null && dialog.getRootWindow() != null
                        && dialog.getMode() == 3
                        && (widget = dialog.getRootWindow().getWidgetAt(primaryPointerX, primaryPointerY)) != null
                        && (widgetParent = widget.getPanel()) != null && widgetParent.getEvent() == 2) {
                    GameCanvas.resetPointers();
                    if (MessageManager.isIdle()) MessageManager.addMessage("H\u00e3y thao t\u00e1c /c00ff00 c\u1ed9ng \u0111i\u1ec3m/p!");
                    advanceGuideTimer();
                    return;
                }
                // 点击在引导区域之外：提示并计数
                if (!Logger.inRect(guideRect[0], guideRect[1], guideRect[2], guideRect[3], primaryPointerX, primaryPointerY)){
                    GameCanvas.resetPointers();
                    if (MessageManager.isIdle()) MessageManager.addMessage("Nh\u1ea5n ch\u1ec9 d\u1eabn thao t\u00e1c!");
                    advanceGuideTimer();
                    return;
                } else {
                    onGuide = true;
                }
            }
        }
        String clickToContinue = "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p";
        switch (guideStep) {
        // Step 1 runs only while GameCanvas.stage is 20, and otherwise waits unchanged. After the
        // dialogs open, the break leads to resetGuide, so this happens once.
        case 1:
            if (GameCanvas.stage == 20) {
                Logger.debug((Object)"GameWorld.doGuide() : \u5f00\u59cb\u5f15\u5bfcNPC!!!!!!!");
                String clickNpcGuide = "Th\u1eed ch\u1ea1m /c00ff00npc/p b\u00ean c\u1ea1nh, /i03020 tr\u00ean \u0111\u1ea7u hi\u1ec3n th\u1ecb c\u00f3 nhi\u1ec7m v\u1ee5 c\u1ea7n b\u1ea1n t\u1edbi ho\u00e0n th\u00e0nh."
                        + clickToContinue;
                UiHandler.openDialog(Strings.get(107), clickNpcGuide, 3, (byte)0, false);
                String welcome = "Ch\u00e0o m\u1eebng \u0111\u1ebfn Phong V\u00e2n Truy\u1ec1n K\u1ef3" + clickToContinue;
                UiHandler.openDialog(Strings.get(107), welcome, 3, (byte)0, false);
                walkToActiveGuide();
                break;
            }
            return;

        case 2:
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
        case 11:
        case 23:
        case 25: {
            // Key codes 53 or -6 also accept these steps when the tap missed.
            if (!onGuide && !checkGuideStep(53, -6)) {
                return;
            }
            int gchangeStep = guideStep;
            resetGuide();

            // Step 8 ends with guide flag 8192 and step 9 goes on to 10. Steps 11 and 25 close
            // windows and interact with pendingGuideId, and 25 also saves main flag 2, ending the
            // tutorial.
            if (gchangeStep == 8) {
                setGuideFlag(true, 8192);
                return;
            }
            if (gchangeStep == 9) {
                applyGuide(10, false);
                return;
            }
            if (gchangeStep == 11||gchangeStep == 25) {
            	if(gchangeStep == 25){
            		pendingGuideId = 8;
					SaveData.setMainFlag(true, 2);
					SaveData.save();
            	}
                UiHandler.clearAll();
                GameCanvas.resetKeys();
                GameCanvas.resetPointers();
                if (pendingGuideId > 0) {
                    int npcId;
                    Npc event;
                    if ((event = findGuide(npcId = pendingGuideId, false)) != null)
                        Npc.interact(event);
                    pendingGuideId = -1;
                }
            }
            return;
        }

        case 3:
            if (!onGuide && !checkGuideStep(55, 0)) return;
            UiHandler.clearAll();
            resetGuide();
            setGuideFlag(true, 2048);
            return;

        case 7:
            if (!onGuide && !checkGuideStep(51, 0)) return;
            UiHandler.clearAll();
            resetGuide();
            setGuideFlag(true, 4096);
            return;

        case 10: {
        	String attr = "Ch\u00fac m\u1eebng trang b\u1ecb th\u00e0nh c\u00f4ng " + clickToContinue;
            UiHandler.openWarningDialog(attr);
            int gchangeStep = 11;
            applyGuide(gchangeStep, true);
            return;
        }

        case 20:
            if (!onGuide && !checkGuideStep(49, 0)) return;
            UiHandler.clearAll();
            resetGuide();
            setGuideFlag(true, 32768);
            return;

        case 21:
            if (onGuide) {
                break;
            } else {
                return;
            }

        case 22:
            if (!UiHandler.hasOpenScreen()) {
                break;
            }
            return;

        case 24: {
            String addAttr = "Ch\u00fac m\u1eebng /c00ff00c\u1ed9ng \u0111i\u1ec3m/p th\u00e0nh c\u00f4ng" + clickToContinue;
            UiHandler.openWarningDialog(addAttr);
            int gchangeStep = 25;
            applyGuide(gchangeStep, true);
            return;
        }

        default:
            break;
        }
        resetGuide();
    }

    private static final boolean checkGuideStep(int requiredStep, int skillLevel) {
    	// True when the last key equals requiredStep or skillLevel (0 disables each), or for 9999
    	// any of keys 50, 52, 54, 56. Other keys are cleared, hinted and counted.
    	int keyCode;
        if ((keyCode = GameCanvas.lastKeyCode) == 0) return false;
        
        if (requiredStep == 9999 && (keyCode == 50 || keyCode == 56 || keyCode == 52 || keyCode == 54)) {
            return true;
        }
        
        if (requiredStep != 0 && requiredStep == keyCode) return true;
        if (skillLevel != 0 && skillLevel == keyCode) return true;
        GameCanvas.resetKeys();
        if (MessageManager.isIdle()) MessageManager.addMessage("Nh\u1ea5n ch\u1ec9 d\u1eabn thao t\u00e1c!");
        advanceGuideTimer();
        return false;
    }
    
    public static boolean hasGuideFlag(int flag) {
        // True when any bit of flag is set.
        return (guideFlags & flag) != 0;
    }

    /**
     * 修改引导状态标志位
     */
    public static void setGuideFlag(boolean set, int flag){
        // Sets or clears the bits in guideFlags through Logger.setFlag.
        guideFlags=Logger.setFlag(set, flag, guideFlags);
    }
    
    /**
     * The player's id, which its callers compare with owners' ids (its own city's id is the same);
     * -1 when there is no player.
     */
    public static int getPlayerLevel(){
        return currentPlayer != null ? currentPlayer.getId() : -1;
    }


    /**
     * 玩家转生等级是否达到20
     */
    public static boolean hasEnoughLevel(){
        // Rank 20 or more; no player gives -1.
        int level = currentPlayer != null ? currentPlayer.getRank() : -1;
        return level >= 20 ? true : false;
    }
    
    public static Pet getPlayerInfo() {
        // Null without a player or companion.
        if (currentPlayer == null) return null;
        Pet o;
        if ((o = (Pet)currentPlayer.getCompanion()) == null) return null;
        // The pet's bag item (the item in the pet slots) is filled in on the first call and stays
        // stored in the pet after that.
        if (o.data == null && currentPlayer.bag != null)
            o.data = PlayerBag.findItemByType(currentPlayer.bag, (byte) 32);
        return o;
    }

    public static void createPlayer(int actionIndex) {
        // Replaces the current player with a fresh one carrying only an id.
        currentPlayer = new Player2();
        currentPlayer.setId(actionIndex);
    }
    
    public static void runPendingCommand() {
        // Shows but does not remove the head entry.
        if (pendingCommands == null || pendingCommands.size() <= 0) return;
        String[] data;
        if ((data = (String[])(String[])pendingCommands.elementAt(0)) == null || data.length < 3) return;
        UiHandler.openDialog(data[0], data[1]);
        return;
    }

    public static void clearPendingCommands() {
        pendingCommands = null;
    }

    public static boolean isPendingTextEmpty() {
        // True when accountName2 is not empty.
        if (!Logger.isEmpty(accountName2)) {
            return true;
        }
        return false;
    }

    public static UiHandler getCurrentScene() {
        // Escort window of the current map, or null without a map.
        if (currentMap != null) {
            return currentMap.getEscortUi();
        }
        return null;
    }

    public static int getSceneState() {
        int state = -1;
        if (currentMap != null) {
            state = currentMap.getMapId();
        }
        return state;
    }

    public static boolean consumeItem(Vector items, int subTypeId, int qty) {
        // Takes qty from the first entry with this subType: false when too few, and an entry
        // reaching 0 is removed. Slot 5 with qty 5 is removed; qty 6 fails.
        if (items == null) return false;
        for (int i=0;i<items.size();i++) {
            GameItem item;
            if ((item = (BonusItem)items.elementAt(i)) == null || item.subType != subTypeId)
                continue;
            if (item.slot < qty)
                return false;
            item.slot -= qty;
            if (item.slot <= 0)
                items.removeElement(item);
            return true;
        }
        return false;
    }
    
    public static GameItem getItem(int itemId) {
        // Template lookup in cache; null is logged.
        Object o;
        if ((o = cache.get(new Integer(itemId))) == null) {
            Logger.debug((Object)("GameWorld.getItem() item is null,id==" + itemId));
            return null;
        }
        return (GameItem)o;
    }

    public static void addItems(Vector inventory) {
        // Later items with the same id replace earlier ones.
        if (inventory == null) return;
        GameItem item;
        for (int i=0; i<inventory.size(); i++)
            if ((item = (GameItem)inventory.elementAt(i)) != null)
                cache.put(new Integer(item.itemId), item);
    }

    public static Skill getSkill(int skillID, byte level) {
        // Skills are keyed by Logger.skillKey of id and level; null is logged.
        Object o;
        if ((o = skillsByKey.get(Logger.skillKey(skillID, level))) == null) {
            Logger.debug((Object)("GameWorld.getSkill() skill is null,id==" + skillID + ",level=" + level));
            return null;
        }
        return (Skill)o;
    }

    public static void addSkills(Vector inventory) {
        if (inventory == null) return;
        Skill skill;
        for (int i=0; i<inventory.size(); i++)
            if ((skill = (Skill)inventory.elementAt(i)) != null)
                skillsByKey.put(Logger.skillKey(skill.skillId, skill.level), skill);
    }
    
    public static void addMonsterGroups(Vector inventory) {
        if (inventory == null) return;
        MonsterGroup group;
        for (int i=0; i<inventory.size(); i++)
            if ((group = (MonsterGroup)inventory.elementAt(i)) != null)
                addMonsterGroup2(group);
    }

    public static void addMonsters(Vector p) {
        if (p == null) return;
        Monster monster;
        for (int i=0; i<p.size(); i++)
            if ((monster = (Monster)p.elementAt(i)) != null)
                addMonster2(monster);
    }

    public static void setShopItems(Hashtable p) {
        if (p == null) return;
        pendingRecipes=p;
    }

    public static Vector getShopItems(int category) {
        // Rows are {itemId, gold, la, bac}; items missing from the cache are skipped.
        if (pendingRecipes == null) return null;
        Vector p;
        if ((p = (Vector)pendingRecipes.get(new Integer(category))) == null) return null;
        Vector itemList=new Vector();
        for(int i=0; i<p.size(); i++){
            int itemRecord[];
            int itemId;
            GameItem item;
            if ((itemRecord = (int[])(int[])p.elementAt(i)) == null
                    ||  (item = GameWorld.getItem(itemId = itemRecord[0])) == null)
                continue;
            BonusItem after = new BonusItem();
            item.copyTo(after);
            item.copyBaseTo(after);
            after.durability = item.durMax;
            after.currencyGold = itemRecord[1];
            after.currencyLa = itemRecord[2];
            after.currencyBac = itemRecord[3];
            itemList.addElement(after);
        }
        return itemList;
    }

    public static void setSkillShopTable(Hashtable skills) {
        if (skills == null) return;
        cache2 = skills;
    }

    public static Vector getSkillShopItems(int categoryId) {
        // Offers the next level of each skill clamped to 1 to maxLevel: learned 3 with max 3
        // offers 3, and learned 0 offers 1.
        Vector skills = new Vector();
        if (cache2 == null)
            return skills;
        Vector shopData;
        if ((shopData = (Vector)cache2.get(new Integer(categoryId))) == null) {
            Logger.warn((Object)("GameWorld.getLocalSkillShop() shopDataList == null; shopID=" + categoryId));
            return new Vector();
        }
        Enumeration skillImages = shopData.elements();
        while (skillImages.hasMoreElements()) {
            int shopDataArr[];
            if ((shopDataArr = (int[])(int[])skillImages.nextElement()) == null || shopDataArr.length < 2) {
                Logger.warn((Object)"GameWorld.getLocalSkillShop() shopData == null || shopData.length < 2!!!!!!!!!!!");
                continue;
            }
            int skillId = shopDataArr[0];
            int maxLevel = shopDataArr[1];
            int learnedLevel;
            int nextLevel;
            // 下一级，限制在1到最大等级之间
            if ((nextLevel=(learnedLevel=currentPlayer.getSkillLevel(skillId))+1)<=0) nextLevel=1;
            else if(nextLevel>maxLevel) nextLevel=maxLevel;
            Skill skill;
            if ((skill = getSkill(skillId, (byte)nextLevel)) != null) {
                Skill clone = skill.copy();
                clone.skillId=skillId;
                skills.addElement(clone);
            }
        }
        return skills;
    }
    
    public static short[] getSuit(int serverId) {
        // Suit data by set id, or null when not cached.
        return (short[])(short[])pendingEntries.get(new Integer(serverId));
    }

    public static void addSuit(int ekipId, short[] entry) {
        // Replaces any entry with the same id.
        Logger.debug((Object)("GameWorld.addSuit() (" + ekipId + ": " + Logger.join(entry, ",")));
        pendingEntries.put(new Integer(ekipId), entry);
    }

    public static void addMonsterGroup2(MonsterGroup group) {
        // A duplicate id is logged and then replaced.
        if (group == null) return;
        Integer encodedId = new Integer(group.groupId);
        if (monsterGroups.get(encodedId) != null) {
        	Logger.warn((Object)("addMonsterGroup() group aleary exist, id = " + group.groupId));
        }
        monsterGroups.put(encodedId, group);
    }

    public static Monster getMonster(int id) {
        // Null is logged.
        Object o;
        if ((o = monsters.get(new Integer(id))) == null) {
            Logger.debug((Object)("GameWorld.getMonster() monster is null,id==" + id));
            return null;
        }
        return (Monster)o;
    }

    public static void addMonster2(Monster monster) {
        // A duplicate id is logged and then replaced.
        if (monster == null) return;
        Integer encodedId = new Integer(monster.getId());
        if (monsters.get(encodedId) != null)
            Logger.warn((Object)("addMonster() monster aleary exist, id = " + monster.getId()));
        monsters.put(encodedId, monster);
    }

    /**
     * Figures of the player's own country that mission conditions test (Condition types 26 to
     * 31): member count, level, prosperity, military strength and owner.
     */
    public static int cityScale;
    public static int cityLevel;
    public static int cityProsperity;
    public static int cityMilitary;
    public static int cityOwnerId;

    /** Set while a server tip waits to be shown on the world screen; the world loop clears it. */
    public static boolean hasTip;

    public static void setHasTip(boolean value) {
        // Sets the tip flag the world loop reads.
        hasTip = value;
    }

    /** Id of the controlled player (currentPlayer), or -1 when there is none. */
    public static int getPlayerId() {
        return currentPlayer != null ? currentPlayer.getId() : -1;
    }

    /** The player selected on the map (Entity.selected), or null when none or not a player. */
    public static Player3 getSelectedPlayer() {
        if (Entity.selected instanceof Player3) {
            return (Player3) Entity.selected;
        }
        return null;
    }

    /**
     * The skill in table with this id and level, or null. Monster AI rows name their skills by
     * id and level.
     */
    public static Skill findEntryAt(Vector table, int skillId, int level) {
        if (table == null) {
            return null;
        }
        for (int i = 0; i < table.size(); i++) {
            Object o = table.elementAt(i);
            if (o instanceof Skill) {
                Skill skill = (Skill) o;
                if (skill.skillId == skillId && skill.level == level) {
                    return skill;
                }
            }
        }
        return null;
    }

    /** VIP counts as active while the player has VIP days left. */
    public static boolean isVipActive(Player3 player) {
        return player != null && player.getVipDays() > 0;
    }

    /** A player whose VIP has run out: no VIP days and no VIP time left. */
    public static boolean isVipRestricted(Player3 player) {
        return player != null && !isVipActive(player) && player.getVipRemaining() <= 0;
    }

    /**
     * Loads the player with this id from the server (view-player request) and shows his detail
     * panel. A known model supplies the team and guild data the reply does not carry.
     */
    public static void openEntityById(int playerId) {
        // A known model supplies data the reply lacks; otherwise a blank player with that id is
        // used.
        Entity master = getModel(playerId);
        if (master == null) {
            master = new Player2();
            master.setId(playerId);
        }
        Player2 target = new Player2();
        if (Player2.loadPlayerDetail(master, target)) {
            UiHandler.openDetailWindow(target, 0);
        }
    }
}
