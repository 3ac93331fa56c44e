/*
 * Runs the world-map screen. enterWorldMap() fetches the map list from the server into a
 * singleton, then switches stage; after that, update() and render() drive the screen each frame.
 * Maps are points on a 320x480 background, and keys or taps pick the nearest point. Picking the
 * point that is already selected requests its sub-map list, which is shown in a mode 109 dialog.
 * Choosing an entry there opens an option menu, and a mode 15 dialog's jump option sends a jump
 * request; when the reply says so, one item is removed from the bag slot it names. Scrolling keeps
 * a drawn offset and a target offset, and update() eases the first toward the second.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WorldMap implements EventHandler {

    // ---- Singleton ----
    private static WorldMap instance = null;

    // ---- Fields ----
    private UiHandler dialog;       // dialog
    private Image background;       // background
    private Vector maps = new Vector(); // map data
    private GameItem selectedMap;    // selected map
    /**
     * Passed as the frame argument to the map icon sprite and to the list label icons.
     */
    private byte style;      // UI style

    // ---- Screen size ----
    private int screenWidth = 320;    // map width
    /**
     * Size of the map area in map coordinates; selection ignores probe points outside it.
     */
    private int screenHeight = 480;  // map height
    private int centerX = screenWidth / 2;  // center X
    private int centerY = screenHeight / 2;  // center Y

    // ---- Scroll ----
    private int offsetX;    // render X offset
    /**
     * The background and every map point are drawn shifted by these offsets, so a map point plus
     * the offset gives its screen position.
     */
    private int offsetY;    // render Y offset
    private int targetX;    // target scroll X
    private int targetY;    // target scroll Y
    /**
     * Canvas size minus map size; negative only when the map is larger than the canvas on that
     * axis.
     */
    private int maxScrollX; // max scroll X
    private int maxScrollY; // max scroll Y

    // ---- Input ----
    private int lastTouchX;    // last touch X
    private int lastTouchY;    // last touch Y
    /**
     * Sum of absolute pointer movement since the last press, used to tell taps from drags.
     */
    private int dragDistance;  // drag distance


    // ---- Entry ----

    public static void enterWorldMap() {
        Logger.log("WorldMap.doEnterWorldMap()!!!!!!!!!!!!!!!!!!!");

        PacketBuffer m;
        // The send and the response must both succeed; otherwise it returns before creating an
        // instance, and instance stays as it was.
        if (!MsgHandler.sendRequest(m = MsgHandler.createWorldMapRequest())) {
            return;
        }
        if ((m = MsgHandler.getResponse()) == null) {
            return;
        }
        // The new instance is built before parsing, so its constructor's dialog and initial scroll
        // already exist when the maps are added.
        instance = new WorldMap();

        PacketBuffer worldMapMsg = m;
        WorldMap worldMapMgr = instance;

        String mapName = null;
        short mapXx = 0, mapYy = 0;
        byte mapState = 0;
        short mapid = 0;
        GameItem mapData = null;
        worldMapMgr.maps.removeAllElements();
        // Each entry is read as an unsigned byte id, a name string, x and y shorts, and a state
        // byte. The count is a signed byte.
        byte mapSize = worldMapMsg.readByte();
        for (int i = 0; i < mapSize; i++) {
            mapid = Logger.toUnsigned(worldMapMsg.readByte());
            mapName = worldMapMsg.readString();
            mapXx = worldMapMsg.readShort();
            mapYy = worldMapMsg.readShort();
            mapState = worldMapMsg.readByte();
            mapData = GameItem.fromRange(mapid, mapXx, mapYy, mapName, mapState); // create map data
            Logger.log(new StringBuffer().append("add Map: ").append(mapid).append(",").append(mapName).append(",(").append(mapXx).
                    append(",").append(mapYy).append(")").append(",state=").append(mapState).toString());
            worldMapMgr.maps.addElement(mapData);
        }

        // The stage changes only after the whole list has been parsed.
        GameWorld.changeStage(60);
    }

    // ---- Constructor ----

    protected WorldMap() {
        background = TextFormat.loadImage("/common/wm.png");

        style = 2;
        dialog = UiHandler.create(110);
        if (dialog != null) {
            dialog.setHandler(this);
            dialog.centerRootPanel();
            MessageManager.loadLayout(dialog, false);
        }

        // Centres the view on the map middle at once. For example, a canvas 240 wide gives
        // maxScrollX = 240 - 320 = -80, and dragging is allowed only on axes with a negative
        // limit.
        setScrollTarget(centerX, centerY, true);
        maxScrollX = GameCanvas.screenWidth - screenWidth;
        maxScrollY = GameCanvas.screenHeight - screenHeight;
    }

    // ---- Parse map list ----

    private static Vector readMapList(PacketBuffer buf) {
        Vector list = new Vector();

        byte count = buf.readByte();
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the fields come off the buffer in this
            // order: short, string, string, byte, byte.
            GameItem entry = GameItem.fromEntry(
                    buf.readShort(),
                    buf.readString(),
                    buf.readString(),
                    buf.readByte(),
                    buf.readByte());
            list.addElement(entry);
        }
        return list;
    }

    // ---- Key handling ----

    private void handleKey(int key) {
        // Key -7 switches to stage 20 before any selection work.
        if (key == -7) {
            GameWorld.changeStage(20);
            return;
        }

        // Direction keys probe 50 pixels from the selected map, or from the map centre when
        // nothing is selected.
        int baseX = centerX;
        int baseY = centerY;

        if (selectedMap != null) {
            baseX = selectedMap.right;
            baseY = selectedMap.level;
        }

        switch (key) {
            // These keys search every map without exclusion, so when the nearest one is already
            // selected its list is requested.
            case -6: // SoftKey 1
            case 53: // 5 / center
                selectNearest(baseX, baseY, null);
                break;

            default:
                break;
            case 50: // 2 - up
                selectNearest(baseX, baseY - 50, selectedMap);
                break;

            case 52: // 4 - left
                selectNearest(baseX - 50, baseY, selectedMap);
                break;

            // For example, with the selection at (100,200), key 6 probes (150,200). A map at
            // (160,210) scores 10+10=20 and becomes the selection, because the current map is
            // excluded.
            case 54: // 6 - right
                selectNearest(baseX + 50, baseY, selectedMap);
                break;

            case 56: // 8 - down
                selectNearest(baseX, baseY + 50, selectedMap);
                break;

        }
    }

    // ---- Selection handling ----

    private void selectNearest(int targetX, int targetY, GameItem current) {
        // Keyboard path: no distance limit and no immediate scroll, so the view eases toward the
        // new selection over later updates.
        selectMapAt(targetX, targetY, current, false);
    }

    private void selectMapAt(int x, int y, GameItem exclude, boolean applyScroll) {
        // Out of screen - ignore
        if (!Logger.inRect(0, 0, screenWidth, screenHeight, x, y)) {
            return;
        }

        GameItem nearest = null;
        int minDistance = 9999;
        // Distance is Manhattan (|dx|+|dy|), and 9999 serves as the starting minimum.
        int maxSnapDistance = 80;

        for (int i = 0; i < maps.size(); i++) {
            GameItem data = (GameItem) maps.elementAt(i);
            if (data == null) continue;
            if (exclude != null && data == exclude) continue;

            int dx = data.right;
            int dy = data.level;
            int distance = Math.abs(dx - x) + Math.abs(dy - y);

            // Taps only snap to maps closer than 80.
            if (applyScroll && distance >= maxSnapDistance) continue;

            if (distance < minDistance) {
                minDistance = distance;
                nearest = data;
            }
        }

        if (nearest == null) return;

        // For taps the nearest map is selected first, so the check below always matches: one tap
        // on a map both selects it and requests its list.
        if (applyScroll) {
            selectedMap = nearest;
        }

        // selecting the already selected map opens its map list
        if (selectedMap == nearest) {
            doGetMapList();
        } else {
            selectedMap = nearest;
        }

        if (selectedMap != null) {
            // Taps jump the view at once; keys only set the target.
            setScrollTarget(selectedMap.right, selectedMap.level, applyScroll);
        }
    }

    private void setScrollTarget(int mapX, int mapY, boolean immediate) {
        // Target offsets for the map point are derived by Logger.clampOffset from the map size,
        // the canvas size and the canvas centre.
        targetX = Logger.clampOffset(mapX, screenWidth, GameCanvas.screenWidth, GameCanvas.centerX);
        targetY = Logger.clampOffset(mapY, screenHeight, GameCanvas.screenHeight, GameCanvas.centerY);

        if (immediate) {
            offsetX = targetX;
            offsetY = targetY;
        }
    }

    // ---- Cleanup ----
    public static void release() {
        instance = null;
    }

    // ---- Update loop ----

    public static void update(int input) {
        if (instance == null) {
            return;
        }

        WorldMap mgr = instance;
        // The frame's key input is handled before any pointer events.
        mgr.handleKey(input);

        // Touch - start
        WorldMap worldMgr = mgr;

        int pressX = GameCanvas.getPointerX(GameCanvas.pointerPressPos);
        int pressY = GameCanvas.getPointerY(GameCanvas.pointerPressPos);
        // A press records the start point and restarts the drag total; the stored press is then
        // overwritten with 0x80000000 to mark it consumed.
        if (pressX != -1 && pressY != -1) {
            worldMgr.lastTouchX = pressX;
            worldMgr.lastTouchY = pressY;
            worldMgr.dragDistance = 0;
            GameCanvas.pointerPressPos = 0x80000000;
        }

        // Touch - drag
        WorldMap scrollMgr = mgr;

        int dragX = GameCanvas.getPointerX(GameCanvas.pointerDragPos);
        int dragY = GameCanvas.getPointerY(GameCanvas.pointerDragPos);

        if (dragX != -1 && dragY != -1) {
            int deltaX = dragX - scrollMgr.lastTouchX;
            int deltaY = dragY - scrollMgr.lastTouchY;

            // For example, moves of (5,-7) then (10,10) add 12 and 20, so the total reaches 32.
            scrollMgr.dragDistance += Math.abs(deltaX) + Math.abs(deltaY);

            // Each overflowing axis is moved by the drag delta between maxScroll and 0. The target
            // follows the offset, so the easing at the end of update() does not pull the view
            // back.
            if (scrollMgr.maxScrollX < 0) {
                scrollMgr.offsetX = Logger.clamp(
                        scrollMgr.offsetX, deltaX,
                        scrollMgr.maxScrollX, 0);
                scrollMgr.targetX = scrollMgr.offsetX;
            }

            if (scrollMgr.maxScrollY < 0) {
                scrollMgr.offsetY = Logger.clamp(
                        scrollMgr.offsetY, deltaY,
                        scrollMgr.maxScrollY, 0);
                scrollMgr.targetY = scrollMgr.offsetY;
            }

            scrollMgr.lastTouchX = dragX;
            scrollMgr.lastTouchY = dragY;
            GameCanvas.pointerDragPos = 0x80000000;
        }

        // Touch - release
        WorldMap touchMgr = mgr;

        int releaseX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
        int releaseY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
        // A release counts as a tap only if the drag total stayed under 30.
        if (releaseX != -1 && releaseY != -1
                && touchMgr.dragDistance < 30) {

            boolean handled = false;

            // Dialog widgets take the tap before the map does. Event 998 is routed as key -7; any
            // other widget notifies the handler with index 0.
            if (touchMgr.dialog != null) {
                Menu panel = touchMgr.dialog.getRootWindow();
                if (panel != null) {
                    GWidget widget = panel.getWidgetAt(releaseX, releaseY);
                    if (widget != null) {
                        touchMgr.dialog.pushWindow(widget);

                        if (widget.getEvent() == 998) {
                            touchMgr.handleKey(-7);
                        } else {
                            touchMgr.dialog.notifyHandler(0);
                        }

                        handled = true;
                    }
                }
            }

            if (!handled) {
                // Converts the screen point to a map point. A tap at (120,200) with offset
                // (-80,-40) tests map point (200,240).
                touchMgr.selectMapAt(
                        releaseX - touchMgr.offsetX,
                        releaseY - touchMgr.offsetY,
                        null,
                        true);
            }
        }

        MsgHandler.process();

        // Runs only while an offset differs from its target; each call of Logger.approach moves
        // the offset toward the target.
        if (mgr.targetX != mgr.offsetX || mgr.targetY != mgr.offsetY) {
            mgr.offsetX = Logger.approach(mgr.offsetX, mgr.targetX, false);
            mgr.offsetY = Logger.approach(mgr.offsetY, mgr.targetY, false);
        }
    }

    // ---- Rendering ----

    public static void render(Graphics g) {
        if (instance == null) {
            return;
        }

        WorldMap mgr = instance;
        Graphics graphics = g;

        // Anchor 20 is TOP|LEFT, so the background's top-left corner sits at the offsets.
        Config.fillBackground(graphics);

        TextFormat.drawImage(graphics, mgr.background, mgr.offsetX, mgr.offsetY, 20);

        Graphics renderG = graphics;
        WorldMap renderMgr = mgr;

        int renderX = 0, renderY = 0;
        String renderName = null;
        GameItem renderData = null;

        for (int i = 0; i < renderMgr.maps.size(); i++) {
            renderData = (GameItem) renderMgr.maps.elementAt(i);
            if (renderData == null) continue;

            renderX = renderData.right + renderMgr.offsetX;
            renderY = renderData.level + renderMgr.offsetY;
            renderName = renderData.name;

            // Top-left of an 8x8 dot centred on the map point. These locals shadow the fields of
            // the same name.
            int centerX = renderX - 4;
            int centerY = renderY - 4;
            renderG.setColor(0xffc600);
            renderG.fillArc(centerX, centerY, 8, 8, 0, 360);

            if (renderData == renderMgr.selectedMap) {
                // The selected map gets a 10x10 highlight on frames where blinkToggle is 1, and
                // its name is drawn centred 8 pixels below (anchor 17 = TOP|HCENTER).
                if (GameCanvas.blinkToggle == 1) {
                    renderG.setColor(0xFFD0);
                    renderG.fillArc(centerX - 1, centerY - 1, 10, 10, 0, 360);
                }
                Config.drawText(renderG, 0, 0xffffff, renderName, renderX, renderY + 8, 17);
            }

            switch (renderData.getFlags()) {
                case 1: {
                    SpriteFragment icon = Config.mapIcons;
                    if (icon != null) {
                        // Anchor 33 is BOTTOM|HCENTER. The icon sits just above the dot and shifts
                        // by blinkToggle, so it bobs in step with the highlight.
                        icon.paint(
                                renderG,
                                renderMgr.style,
                                renderX,
                                centerY - 2 - GameCanvas.blinkToggle,
                                false, 0, 33);
                    }
                    break;
                }
                case 2: {
                    renderG.setColor(0xa0fff3);
                    renderG.drawString("(Xong)", renderX, centerY, 33);
                    break;
                }
            }
        }

        // draw UI dialog
        if (mgr.dialog != null) {
            // The dialog is painted last so it overlays the map.
            mgr.dialog.paint(graphics);
        }
    }


    // ---- UI ----

    private void fillMapList(UiHandler dialog, String title, Vector list) {
        if (dialog == null) {
            return;
        }

        try {
            Label titleLabel = (Label) dialog.getChildById(10906);
            if (titleLabel != null) {
                titleLabel.setText(title);
            }

            GridWindow grid = (GridWindow) dialog.getChildById(10902);
            if (grid == null) {
                return;
            }

            Menu template = (Menu) dialog.getChildById(10903);
            if (template == null) {
                return;
            }

            // Each entry copies the row template, sets its label text (with an icon when the flags
            // are 1) and keeps the GameItem as user data, which onEvent later reads back.
            for (int i = 0; i < list.size(); i++) {
                GameItem data = (GameItem) list.elementAt(i);
                if (data == null) continue;

                String name = data.name;

                GWidget widget = template.copy();

                Label label = (Label) ((Menu) widget).findChild(10905);
                if (label != null) {
                    label.setText(name);

                    if (data.getFlags() == 1) {
                        label.setIcon1(style, 0x0400);
                    }
                }

                widget.setUserData(data);
                grid.addChild(widget);
            }

            // Select first item
            if (grid.focused == null) {
                grid.setFocusIndex(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Networking ----

    private void doGetMapList() {
        if (this.selectedMap == null) {
            Logger.log("WorldMap.doGetMapList() curSelectMap is null!!!!!!!!!!!!!!!!!!");
            return;
        }

        WorldMap mgr = this;
        // The selected map's left field is sent as the request id, and its name becomes the list
        // title.
        int id = mgr.selectedMap.left;

        String title = mgr.selectedMap.name;

        Logger.log(new StringBuffer().append("WorldMap.doGetMapList() id = ").append(id).toString());

        PacketBuffer m;
        if (MsgHandler.sendRequest(m = MsgHandler.createMapListRequest(id)) &&
                (m = MsgHandler.getResponse()) != null) {

            // The list is parsed before the dialog is built. If the send or the response fails,
            // nothing is shown.
            Vector list = readMapList(m);

            UiHandler dialog = UiHandler.create(109);
            dialog.setHandler(mgr);
            mgr.fillMapList(dialog, title, list);

            dialog.centerRootPanel();
            UiHandler.push(dialog);
        }
    }

    // ---- EventHandler ----

    public final void onEvent(UiHandler dialog, int extra) {
        if (dialog == null) {
            return;
        }

        UiHandler ui = dialog;
        int selectIndex = extra;

        // Mode 110 is the map screen's own dialog and needs no handling.
        switch (dialog.getMode()) {
            case 110:
                break;

            case 109:
                // Only index 0 is handled. The focused row's user data supplies the map, and the
                // current window's event must be 10903 or 10904.
                if (selectIndex == 0) {
                    GridWindow grid = (GridWindow) ui.getChildById(10902);
                    if (grid == null) return;

                    GWidget selected = grid.focused;
                    if (selected == null) return;

                    GameItem mapData = (GameItem) selected.getUserData();
                    if (mapData == null) return;

                    GWidget header = ui.getCurrentWindow();
                    if (header == null) return;

                    switch (header.getEvent()) {
                        case 10903:
                        case 10904:
                            GameItem data = mapData;
                            {
                                if (data == null) {
                                    Logger.log("WorldMap.doViewMapData() mapData is null!!!!!!!!!11");
                                    return;
                                }

                                Vector options = new Vector();
                                // Strings 4 and 157 become the menu options; mode 15 later
                                // compares the chosen text against string 157.
                                options.addElement(Strings.get(4));
                                options.addElement(Strings.get(157));

                                String title = data.title;
                                // When kind is 1, a coloured extra line is appended to the title.
                                if (data.kind == 1) {
                                    title += "\n/cFFFF00(Cần đá dịch chuyển)/p";
                                }

                                UiHandler.createNamedMenu(
                                        title,
                                        Logger.toStringArray(options),
                                        data,
                                        this,
                                        (byte) -1,
                                        ui);
                            }
                            break;
                    }
                }
                break;

            case 15: {
                // Only index 0 with a focused Label is handled, and the map comes from the grid's
                // selected data.
                if (selectIndex != 0) {
                    break;
                }
                GridWindow grid = (GridWindow) ui.getChildById(2);
                if (grid == null) {
                    break;
                }

                GWidget selected = grid.focused;
                if (selected == null) {
                    break;
                }

                String label = ((Label) selected).getText();
                if (label == null) {
                    break;
                }

                GameItem mapData = (GameItem) grid.getSelectedData();
                if (mapData == null) {
                    Logger.log("WorldMap.processInfoList() mapData is null!!!!!!!!!!!!!!!");
                    return;
                }

                ui.markReady();

                GameItem targetMap = mapData;
                // The jump goes ahead only when the chosen text equals string 157 and
                // SafeLock.verifySafeLock() passes.
                if (label.equals(Strings.get(157)) &&
                        SafeLock.verifySafeLock()) {
                    GameItem data = targetMap;
                    {
                        if (data == null) {
                            Logger.log("WorldMap.doJumpMap() mapData is null!!!!!!!!!11");
                            return;
                        }

                        int childMapID = data.left;
                        Logger.log(new StringBuffer().append("WorldMap.doJumpMap() childMapID = ").append(childMapID).toString());

                        PacketBuffer m;
                        if (MsgHandler.sendRequest(m = MsgHandler.createJumpMapRequest(childMapID)) &&
                                (m = MsgHandler.getResponse()) != null) {

                            // A first byte of 1 means the reply carries a bag slot (short) and an
                            // item id (int). These must be read before handleJumpResponse, which
                            // takes the same buffer from where this code stops.
                            boolean hasStone = (m.readByte() == 1);

                            if (hasStone) {
                                short slot = m.readShort();
                                int itemId = m.readInt();

                                Player3 player = GameWorld.currentPlayer;
                                if (player == null || player.bag == null) return;

                                GameItem invItem = player.bag.getItem((int) slot);
                                // A missing item or an id mismatch posts a message and sets
                                // MsgHandler.flagByte, but the count reduction below still runs.
                                if (invItem == null || invItem.itemId != itemId) {
                                    Message.postSystemMessage("传送石删除不同步,soltPos = " + slot);
                                    MsgHandler.flagByte = MsgHandler.loginState;
                                }

                                // Takes one unit from the slot; any result other than 1 posts a
                                // message.
                                int result = player.bag.reduceItemCount(slot, 1);
                                if (result != 1) {
                                    Message.postSystemMessage("世界地图传送石删除出错=" + slot + " 结果=" + result);
                                }
                            }

                            MsgHandler.handleJumpResponse(m);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Single-argument events only mark the dialog ready.
     */
    public final void onEvent(UiHandler dialog) {
        dialog.markReady();
    }
}
