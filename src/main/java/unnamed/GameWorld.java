package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameWorld {

    public static int[] cachedIds = null;
    public static boolean magicModel = false;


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
    public static Player3 myPlayer = null;
    public static GameMap currentMap = null;
    public static Hashtable otherModels = new Hashtable();
    private static Vector stages = new Vector();
    private static Hashtable imageCache = new Hashtable();
    private static Hashtable sceneCache = new Hashtable();
    public static Hashtable monsterGroups = new Hashtable();
    public static Hashtable monsterData = new Hashtable();
    private static Npc[] activeGuides;
    private static int battleCounter;
    public static long nextBattleTime;

    private static int queueTail;
    private static int queueHead;
    public static Vector pendingModels = new Vector();

    /**
     * Only the stage at the head of the queue is updated. It is removed once isDone(2) holds, and
     * then its pendingTarget is returned. The result is 0 while it runs or when the queue is
     * empty.
     */
    public static int pollStage() {
        if (stages != null && stages.size() > 0) {
            Command2 stage;
            (stage = (Command2) stages.elementAt(0))
                    .update();
            if (stage.isDone(2)) {
                stages.removeElement(stage);
                return stage.pendingTarget;
            }
            return 0;
        }
        return 0;
    }

    /**
     * True whenever any queued stage has id 81, whatever targetStage is.
     */
    public static boolean isStageChanging(int targetStage) {
        if (stages == null) {
            return false;
        }
        for (int i = 0; i < stages.size(); i++) {
            Command2 stage;
            if (
                    (stage = (Command2) stages.elementAt(i)) != null &&
                            stage.stageId == 81) {
                return true;
            }
        }
        return false;
    }

    public static void changeStage(int newStage) {
        // Queued stages with id 81 are dropped first. The new stage then goes to the tail, so it
        // runs after any stages still ahead of it. A null from Stage.create queues nothing.
        Command2.removeAll(stages, 81);
        Logger.log(new StringBuffer().append("GameWorld.changeStage() -> newStage = ").append(newStage).toString());
        Command2 stage;
        if ((stage = Command2.create(newStage)) != null) {
            stages.addElement(stage);
        }
    }

    /**
     * Drops all session state, including the player, map, messages, network, screens and effects,
     * and ends with allClear. gc runs last, once every reference has been let go.
     */
    public static void release() {
        Entity.selected = null;
        myPlayer = null;
        currentMap = null;
        pendingModels = new Vector();
        loadedObjects = null;
        sceneCache.clear();
        MessageManager.messages = new Vector();
        MessageManager.notices = new Vector();
        MsgHandler.reset();
        GameScreen.closeAll();
        GameScreen.cachedDialog = null;
        GameScreen.cachedMenu = null;
        GameScreen.cachedList = null;
        GameScreen.cachedPanel = null;
        GameScreen.cachedForm = null;
        GameScreen.cachedView = null;
        Effects.clear();
        GameScreen.clearCache();
        allClear();
        MiniMap.mapImage = null;
        System.gc();
    }

    public static void allClear() {
        Logger.log("GameWorld.allClear()!!!!!!!!!!!!!!!");
        Npc.resetCache();
        activeGuides = null;
        otherModels.clear();
        MiniMap.markers.removeAllElements();
        // The tables are recreated when null, so clear and later lookups never see null.
        if (monsterGroups == null) {
            monsterGroups = new Hashtable();
        }
        if (monsterData == null) {
            monsterData = new Hashtable();
        }
        monsterGroups.clear();
        monsterData.clear();
    }

    public static void addModel(Entity model) {
        if (otherModels == null || model == null) {
            return;
        }
        // The local player is never stored in otherModels. getModel answers its id from myPlayer
        // instead. Re-adding an id replaces the earlier model.
        if (myPlayer != null && model.getId() == myPlayer.getId()) {
            Logger.log(new StringBuffer().append("GameWorld.addModel() ERROR: add myPlayer into otherModels, id = ").append(model.getId()).toString());
        } else {
            otherModels.put(new Integer(model.getId()), model);
        }
    }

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

    public static void refreshGuides(boolean fullRefresh) {
        resetGuides(false, fullRefresh);
    }

    /**
     * resetState also resets each guide, re-arms battle triggers near the player and drops the
     * map's pending path. refreshGuides skips all of that.
     */
    public static void resetGuides(boolean resetState, final boolean fullRefresh) {
        Npc.resetCache();
        if (activeGuides == null) {
            return;
        }
        for (int length = activeGuides.length, i = 0; i < length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null) {
                if (resetState) {
                    guide.reset();
                }
                guide.update();
                guide.refresh();
            }
        }
        if (resetState) {
            clearNearbyTriggers();
            if (currentMap != null) {
                currentMap.pendingPath = null;
            }
        }
        HudMarkers.refresh(fullRefresh, false);
    }

    public static boolean checkGuideTriggers() {
        if (activeGuides == null) {
            return false;
        }
        if (myPlayer == null) {
            return false;
        }
        if (MessageManager.isDialogOpen()) {
            return false;
        }
        if (GameScreen.isBusy()) {
            return false;
        }
        final boolean busy = myPlayer.isBusy();
        final boolean vending = myPlayer.isVending();
        int i = 0;
        int length = activeGuides.length;
        while (i < length) {
            Npc guide;
            if ((guide = activeGuides[i]) != null) {
                guide.updateState();
                if (
                        guide.isVisible() && guide.isActive()) {
                    if (guide.type == 1) {
                        final short groupId;
                        if ((groupId = guide.params[0]) > 0 && !busy && !vending) {
                            if (
                                    Math.abs(myPlayer.getX() - guide.getX()) + Math.abs(myPlayer.getY() - guide.getY()) <= 24
                                            &&
                                            tryStartBattle(groupId, true)) {
                                if (guideEnabled && guide.hasTask()) {
                                    guide.clearTask();
                                    if (!SaveData.hasFlag(2)) {
                                        setGameFlag(true, 16384);
                                    }
                                }
                                guide.setTriggered(true);
                                return true;
                            }
                        }
                    } else if (guide.indicator != null) {
                        final int distance;
                        // The indicator shows within two tiles (48 pixels). Flag 8 marks that the
                        // player was out of range, so the value 40 is set only once, on entering
                        // the range.
                        if ((distance = Math.abs(myPlayer.getX() - guide.getX()) + Math.abs(myPlayer.getY() - guide.getY())) <= 48) {
                            if (guide.hasFlag(8)) {
                                guide.setFlag(false, 8);
                                guide.indicator.setValue(40);
                            }
                        } else {
                            guide.indicator.setValue(-1);
                            guide.setFlag(true, 8);
                        }
                    }
                }
            }
            ++i;
        }
        return false;
    }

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
            if ((guide = activeGuides[i]) != null && guide.type == 1) {
                if (
                        Math.abs(tileX - guide.gridX) + Math.abs(tileY - guide.gridY)
                                <=
                                2) {
                    guide.setTriggered(false);
                }
            }
        }
    }

    public static final void jumpToDefault() {
        doJumpMap(-1, 0, 0, false);
    }

    public static final void jumpMap(final int mapId, final int x, final int y) {
        doJumpMap(mapId, x, y, false);
    }

    /**
     * mapId -1 comes from jumpToDefault. A player who is vending cannot jump. Within the same map
     * the player is only repositioned, and only when not busy.
     */
    public static final void doJumpMap(final int mapId, int x, int y, final boolean reload) {
        if (myPlayer == null) {
            return;
        }
        if (myPlayer.isVending()) {
            MessageManager.showTip("Đang bày bán không thể nhảy hình ");
            return;
        }
        if (getCurrentMapId() == mapId) {
            if (!myPlayer.isBusy()) {
                myPlayer.setTilePosition(x, y);
            }
            return;
        }
        // Flag 2 is set and saved only once, on the first jump to another map.
        if (!SaveData.hasFlag(2)) {
            SaveData.setFlag(true, 2);
            SaveData.save();
        }
        // Without magicModel the jump is only requested from the server and stage 12 is entered.
        // The local map load below does not run.
        if (!magicModel) {
            MsgHandler.pendingRequest = MsgHandler.createJumpRequest(mapId, (byte) x, (byte) y, 64);
            changeStage(12);
            return;
        }
        // switching stays true for the whole map swap. The new map inherits from the old one
        // before it replaces currentMap.
        GameCanvas.switching = true;
        GameScreen.instance.repaintNow();
        MiniMap.markers.removeAllElements();
        if (myPlayer != null) {
            myPlayer.setTilePosition(x, y);
        }
        GameMap aScene;
        if ((aScene = GameMap.load(mapId, reload)) == null) {
            Logger.logError(new StringBuffer().append("doGoMap() ERROR: map is null, id= ").append(mapId).toString());
            return;
        }
        aScene.inheritFrom(currentMap);
        currentMap = aScene;
        aScene.init();
        GameMap.setMapImage(MiniMap.mapImage);
        activeGuides = null;
        setGuides(Npc.loadForMap(mapId));
        // Out-of-range coordinates fall back to 0 in the logged position.
        if (x < 0 || x >= aScene.width) {
            x = 0;
        }
        if (y < 0 || y >= aScene.height) {
            y = 0;
        }
        Logger.log(new StringBuffer().append("GameWorld.doJumpMap() id=").append(mapId).append(",(").append(x).append(",").append(y).append(")").toString());
        GameCanvas.switching = false;
    }

    /**
     * A null array becomes an empty one, so later loops see zero guides. Guide markers are cleared
     * only while guideEnabled is set.
     */
    public static void setGuides(final Npc[] activeGuides) {
        Npc.resetCache();
        if (guideEnabled) {
            clearGuideMarkers();
        }
        if (activeGuides == null) {
            GameWorld.activeGuides = new Npc[0];
            return;
        }
        GameWorld.activeGuides = activeGuides;
        Npc.register(activeGuides);
    }

    public static Npc[] getGuides() {
        return activeGuides;
    }

    /**
     * Returns the first guide with this id. The strict flag does not change the result.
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

    public static Npc findGuideAtTile(final int tileX, final int tileY) {
        if (activeGuides == null) {
            return null;
        }
        for (int i = 0; i < activeGuides.length; ++i) {
            Npc guide;
            if ((guide = activeGuides[i]) != null && guide.isVisible()) {
                // Type 8 guides cover an area tested by contains. All other types occupy a single
                // tile.
                if (guide.type == 8) {
                    if (guide.contains(tileX, tileY)) {
                        return guide;
                    }
                } else if (tileX == guide.getTileX() && tileY == guide.getTileY()) {
                    return guide;
                }
            }
        }
        return null;
    }

    public static Npc findGuideAtPoint(final int px, final int py) {
        if (activeGuides == null) {
            return null;
        }
        for (int i = 0; i < activeGuides.length; ++i) {
            Npc guide;
            // Types 1 and 4 are never picked by a point. The hit box defaults to 24x24, takes the
            // sprite size when there is one, and is capped at 48x100.
            if ((guide = activeGuides[i]) != null && guide.isVisible() && guide.type != 1 && guide.type != 4) {
                int width = 24;
                int height = 24;
                GameSprite chatBubble;
                if ((chatBubble = guide.getSprite()) != null) {
                    width = chatBubble.getWidth();
                    height = chatBubble.getHeight();
                } else if (guide.hasFlag(65536)) {
                    final Image image;
                    if ((image = GameCanvas.image) != null) {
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
                // The box is centred on the tile's middle and sits on its bottom edge. For
                // example, a 40x60 sprite at (100,200) spans left 92, top 164.
                final int centerX = guide.getX() + 12;
                final int bottomY = guide.getY() + 24;
                final int left = centerX - width / 2;
                final int top = bottomY - height;
                if (guide.type == 8) {
                    // Type 8 is tested in tiles, so the pixel point is divided by 24.
                    if (guide.contains(px / 24, py / 24)) {
                        return guide;
                    }
                } else if (Logger.inRect(left, top, width, height, px, py)) {
                    if (chatBubble != null || guide.hasFlag(65536)) {
                        GameCanvas.setHighlight(left, top, width, height);
                    }
                    return guide;
                }
            }
        }
        return null;
    }

    private static void walkToActiveGuide() {
        if (activeGuides == null) {
            return;
        }
        Npc target = null;
        for (int length = activeGuides.length, i = 0; i < length; ++i) {
            Npc guide;
            // Walks toward the first guide that has a task, skipping type 1 guides. It does
            // nothing without a map or player.
            if ((guide = activeGuides[i]) != null && guide.hasTask() && guide.type != 1) {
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
        currentMap.walkTo(myPlayer, myPlayer.getTileX(), myPlayer.getTileY(), target.getTileX(), target.getTileY(), 4);
    }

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

    public static void startBattle(final int groupId) {
        tryStartBattle(groupId, false);
    }

    private static boolean tryStartBattle(final int groupId, final boolean throttled) {
        // Only throttled calls honour the cooldown. Every successful call restarts it below, so a
        // direct startBattle also delays the next guide-triggered battle by 5000 ms.
        if (throttled && System.currentTimeMillis() < nextBattleTime) {
            return false;
        }
        boolean sendToServer = false;
        // myPlayer must already be set. A battle goes to the server when the player follows in a
        // team, when Conditions blocks it, when a screen is busy, or when no local group could be
        // built.
        if (myPlayer.isInTeam() && myPlayer.isFollowing()) {
            sendToServer = true;
        }
        if (Conditions.blocksBattle(groupId)) {
            sendToServer = true;
        }
        if (GameScreen.isBusy()) {
            sendToServer = true;
        }
        Battle battle = null;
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
                MessageManager.show(TextFormat.format("Không tìm thấy nhóm quái vật bản địa %U", new StringBuffer().append(requestedId).append("").toString()));
                Logger.logError(new StringBuffer().append("找不到本地怪物组").append(requestedId).toString());
                battle = null;
            } else {
                // battleCounter advances only when a local battle is actually built.
                final Player3[] monsterModels = MonsterGroup.createMonsters(myPlayer, group);
                battle = Battle.create(
                        battleCounter = Logger.nextId(battleCounter), monsterModels, group);
                final Battle created = battle;
            }
            if (battle == null) {
                sendToServer = true;
            }
        }
        // Any queued network traffic is dropped before either kind of battle request is sent.
        MsgHandler.clearQueue();
        if (sendToServer) {
            MsgHandler.send(MsgHandler.createEncounter(groupId));
        } else {
            MsgHandler.sendLocal(MsgHandler.createLocalBattle());
            MsgHandler.lastSendTime = 0L;
            MsgHandler.pause();
            GameScreen.currentBattle = battle;
            changeStage(30);
        }
        nextBattleTime = System.currentTimeMillis() + 5000L;
        return true;
    }

    public static void sendCommand(final int id) {
        MsgHandler.send(MsgHandler.createCommand(id));
    }

    // Walks back from the target along decreasing distances and prepends each step's direction.
    private static void tracePath(int mAm, int mAn, byte steps, final Vector vector) {
        int x = mAm;
        int y = mAn;
        int remaining = steps;
        while (remaining > 0) {
            --remaining;
            final int left = x - 1;
            final int right = x + 1;
            final int up = y - 1;
            final int down = y + 1;
            // Neighbours are tried left, right, up, down. Byte 0..3 records which of them the walk
            // moved to, and the first match wins when several share the distance.
            if (left >= 0 && currentMap.distances[y][left] == remaining) {
                x = left;
                vector.insertElementAt(new Byte((byte) 0), 0);
            } else if (right < currentMap.width && currentMap.distances[y][right] == remaining) {
                x = right;
                vector.insertElementAt(new Byte((byte) 1), 0);
            } else if (up >= 0 && currentMap.distances[up][x] == remaining) {
                y = up;
                vector.insertElementAt(new Byte((byte) 2), 0);
            } else if (down < currentMap.height && currentMap.distances[down][x] == remaining) {
                y = down;
                vector.insertElementAt(new Byte((byte) 3), 0);
            }
        }
    }

    private static boolean canWalk(int x, int y, boolean flag) {
        return currentMap.isWalkable(x, y);
    }

    // Breadth-first search over the walkable tiles of the current map.
    public static Vector findPath(int startX, int startY, int endX, int endY, final boolean flag) {
        final Vector<Byte> vector = new Vector();
        if (currentMap == null) {
            return vector;
        }
        if (startX < 0 || startY < 0 || startX >= currentMap.width || startY >= currentMap.height) {
            return vector;
        }
        // The distance grid and queues belong to the current map and are reused by every search,
        // so they must be reset first. A cell still at -1 has not been visited.
        currentMap.resetDistances();
        queueHead = 0;
        queueTail = 0;
        currentMap.distances[startY][startX] = 0;
        // Queue entries and distances are stored as bytes, so tile coordinates and path lengths
        // are expected to stay within 0..127.
        currentMap.queueX[queueTail] = (byte) startX;
        currentMap.queueY[queueTail++] = (byte) startY;
        while (queueTail > queueHead) {
            final byte x = currentMap.queueX[queueHead];
            final byte y = currentMap.queueY[queueHead++];
            // Every tile reached from this one lies one step further out. For example, neighbours
            // of a tile at distance 3 get 4.
            final byte next = (byte) (currentMap.distances[y][x] + 1);
            final int left = x - 1;
            final int right = x + 1;
            final int up = y - 1;
            final int down = y + 1;
            if (left >= 0 && canWalk(left, y, false) && currentMap.distances[y][left] == -1) {
                currentMap.queueX[queueTail] = (byte) left;
                currentMap.queueY[queueTail++] = (byte) y;
                currentMap.distances[y][left] = next;
                // The search stops as soon as the end tile gets a distance. Breadth-first order
                // guarantees that distance is already the shortest.
                if (left == endX && y == endY) {
                    tracePath(endX, endY, currentMap.distances[endY][endX], vector);
                    break;
                }
            }
            if (down < currentMap.height && canWalk(x, down, false) && currentMap.distances[down][x] == -1) {
                currentMap.queueX[queueTail] = (byte) x;
                currentMap.queueY[queueTail++] = (byte) down;
                currentMap.distances[down][x] = next;
                if (x == endX && down == endY) {
                    tracePath(endX, endY, currentMap.distances[endY][endX], vector);
                    break;
                }
            }
            if (right < currentMap.width && canWalk(right, y, false) && currentMap.distances[y][right] == -1) {
                currentMap.queueX[queueTail] = (byte) right;
                currentMap.queueY[queueTail++] = (byte) y;
                currentMap.distances[y][right] = next;
                if (right == endX && y == endY) {
                    tracePath(endX, endY, currentMap.distances[endY][endX], vector);
                    break;
                }
            }
            if (up < 0 || !canWalk(x, up, false) || currentMap.distances[up][x] != -1) {
                continue;
            }
            currentMap.queueX[queueTail] = (byte) x;
            currentMap.queueY[queueTail++] = (byte) up;
            currentMap.distances[up][x] = next;
            if (x != endX || up != endY) {
                continue;
            }
            tracePath(endX, endY, currentMap.distances[endY][endX], vector);
            break;
        }
        return vector;
    }

    public static String[] getItemLabels(final Vector vector, final boolean showLevel) {
        final String[] array = new String[vector.size()];
        for (int i = 0; i < array.length; ++i) {
            final GameItem item;
            if ((
                    item = (GameItem) vector.elementAt(i))
                            ==
                            null) {
                // An empty entry at index 1 gets its own label. Empty entries elsewhere use
                // Strings.get(4).
                if (i == 1) {
                    array[i] = "Thay bảo thạch";
                } else {
                    array[i] = Strings.get(4);
                }
            } else if (showLevel) {
                array[i] = new StringBuffer().append(item.name).append("(").append(TextFormat.format(Strings.get(177), new StringBuffer().append(item.level).append("").toString())).append(")").toString();
            } else {
                array[i] = new StringBuffer().append(item.name).append(Strings.get(64)).append(item.count).toString();
            }
        }
        return array;
    }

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
        // Maps an equipment slot to the item kinds it accepts. Slots 8 and 10 accept kinds 13 to
        // 24 and 34. Slot 17 accepts none, so like an unknown slot it ends with null.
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
            // For such slots only the kinds the bag actually holds are kept.
            if (PlayerBag.needsKindCheck((short) slot)) {
                for (int i = 0; i < vector.size(); i++) {
                    Byte kind;
                    if ((kind = (Byte) vector.elementAt(i)) != null && bag.findKind(kind.byteValue()) >= 0) {
                        kinds.addElement(kind);
                    }
                }
            } else {
                kinds = vector;
            }
            Vector items = new Vector();
            // Bag entries are scanned from index 30 through capacity inclusive. Locked items, and
            // items the player cannot use, are left out.
            for (int i = 30; i <= bag.capacity; i++) {
                GameItem item;
                if ((item = bag.items[i]) != null && !item.isLocked()) {
                    for (int j = 0; j < kinds.size(); j++) {
                        Byte kind = (Byte) kinds.elementAt(j);
                        if (item.kind == kind.byteValue() && GameItem.canUse(player, item, null)) {
                            items.addElement(item);
                        }
                    }
                }
            }
            return items;
        }
        return null;
    }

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
                model.refreshState();
                // Other team members dismount only when their sprite id is 790. The local player
                // below dismounts whenever it is mounted.
                if (model.isMounted() && model.getSprite() != null && model.getSprite().getId() == 790) {
                    model.dismount();
                }
            }
        }
        if (teamId == myPlayer.getTeamId()) {
            myPlayer.refreshState();
            if (myPlayer.isMounted()) {
                myPlayer.dismount();
            }
            MessageManager.refreshTeam();
        }
    }

    public static boolean useItem(final Player3 player, final GameItem item) {
        return useItemWithTarget(player, item, -1, null, null);
    }

    public static boolean useItemAt(final Player3 player, final GameItem item, final int target) {
        return useItemWithTarget(player, item, target, null, null);
    }
}
