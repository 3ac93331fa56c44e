/*
 * Runs a full-screen MIDP canvas as the game's main loop. A thread repeatedly updates and repaints
 * a state machine of numbered stages until the stage becomes 99, then saves, stops the network
 * workers, optionally opens a URL and destroys the MIDlet. Each stage handler takes event 1
 * (enter), 2 (update, with the frame's key as param), 3 (leave) or 4 (paint), and returns a
 * nonzero stage to request a switch, which update() carries out as leave, assign, enter. Input
 * callbacks write key codes and packed pointer positions into static fields that handlers read and
 * update() clears. Static fields also hold the paged player list, the active escort screen, battle
 * and mode objects, and pending events, tips, dialogs and commands that later updates consume.
 */
package unnamed;

import com.hz.GameMIDlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main game loop and rendering.
 * Manages game states, input handling, and screen updates.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Shared canvas reference. This class never assigns it, but updateScreenSize dereferences it,
     * so it must be set before stage 4 or 5 is entered.
     */
    public static GameCanvas instance;
    /**
     * Graphics from the paint call in progress. Handlers draw through it only during event 4;
     * outside paint it still refers to the last frame's context.
     */
    public static Graphics graphics = null;
    /**
     * Current stage number. The run loop stops once this becomes 99.
     */
    public static int stage = 1; // splash
    /**
     * Per-stage counter that the wait stages reset on entry. It makes their first update send a
     * request and later updates skip sending.
     */
    private static int waitCounter;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * One-shot key for the next update. update() reads it into param and zeroes it, so each press
     * reaches exactly one frame.
     */
    public static int lastKeyCode = 0;
    /**
     * Key currently held down. keyReleased clears it; isKeyHeld tests it.
     */
    public static int keyState = 0;
    /**
     * Holds '*' (42) shifted left by 8 while waiting for a second key that forms a combined code.
     */
    private static int keyPrefix = 0;
    /**
     * Time the '*' prefix was recorded, for the 500 ms window in keyPressed.
     */
    private static long keyPrefixTime = 0;
    // pointer positions are packed as x | y << 15, 0x80000000 meaning none
    public static int pointerDragPos = 0x80000000;
    public static int pointerPressPos = 0x80000000;
    public static int pointerReleasePos = 0x80000000;
    /**
     * Set on press and cleared on release. It stays set while the pointer is down, which is what
     * isPointerHeld tests.
     */
    public static int pointerDownPos = 0x80000000;
    /**
     * Time of the last key or pointer press. The hold checks measure 500 ms from here.
     */
    private static long lastInputTime;
    /**
     * Time after which initSplash moves to the next logo.
     */
    private static long logoTime;
    /**
     * Index N of the /logo/N.png image on show. It is -1 before the first load, and other stages
     * reset it.
     */
    public static int logoIndex;
    /**
     * Zero-based page in allPlayers. Each page holds three players.
     */
    private static byte pageIndex;
    /**
     * Number of three-player pages, set in doPlayerSelect as the player count divided by 3,
     * rounded up.
     */
    public static byte pageCount;
    public static String urlToOpen;
    /**
     * Full list of selectable players, as Player2 elements. refreshPlayerPage slices it into
     * curPagePlayers.
     */
    public static Vector allPlayers;
    /**
     * The three players of the current page. Slots past the end of the list stay null.
     */
    public static Player2[] curPagePlayers = null;
    /**
     * Active escort screen. While it is non-null, the world stage ticks and draws it in place of
     * MsgHandler.process and the HUD.
     */
    private static Escort2 currentScreen = null;
    /**
     * Frames since start. It wraps to 0 once it passes 9999.
     */
    public static int frameCounter = 0;
    /**
     * Flips between 0 and 1 every eight frames. The boot stage uses it to blink its prompt.
     */
    public static int blinkToggle = 0;
    /**
     * True until the first stage's enter event has run. While true, paint only fills black and
     * pointer events are ignored.
     */
    private static boolean loading = true;
    /**
     * URL opened after the main loop ends, once shutdown has finished.
     */
    private static String requestUrl;
    /**
     * Loading dialog of mode 218, created lazily by showLoadingUI. Setting it to null forces a new
     * one with a new message; while it is non-null, paint skips the connect progress.
     */
    private static UiHandler loadingUI = null;
    private Image logoImage = null;
    /**
     * Bit flags that queueEvent adds. The world and mode loops test bits 1, 2 and 4, then zero the
     * whole value.
     */
    private static int pendingEvent;
    public static String lastUrl = null;
    /**
     * Text handed to MessageManager.addTip by the next update of the world stage or a mode loop,
     * then cleared.
     */
    public static String pendingUrl = null;
    /**
     * Pending dialog title and text (the next field), set by setPendingDialog. The world stage
     * opens the dialog on its next update.
     */
    private static String pendingDialogTitle = null;
    private static String pendingDialogText = null;
    /**
     * Command string that the world stage runs through CommandDispatcher on its next update, then
     * clears.
     */
    private static String pendingCommand = null;
    /**
     * Battle model for the battle stages. cleanBattleData nulls it when the world stage is
     * entered.
     */
    public static Battle battle;
    /**
     * Animation engine drawing the battle. The battle and test stages create it; cleanBattleData
     * strips its players and drops it.
     */
    public static BattleAniEngine battleScreen;
    public static Arena arena;
    public static SkyArena skyArena;
    public static TeamBoss teamBoss;
    public static Advertisement mapRenderer;
    public static boolean dirty = false;
    public static LoginLotteryDraw dungeon;
    public static CountryBoss countryBoss;
    public static CountryWar countryWar;
    public static String screenSizeText = null;

    /**
     * A single page, or none, never has a next page. For example, 7 players give pageCount 3, and
     * pages 0 and 1 have a next page.
     */
    public static boolean hasNextPage() {
        if (pageCount <= 1) {
            return false;
        }
        return pageIndex < pageCount - 1;
    }

    /**
     * False at page 0 or when there are fewer than two pages.
     */
    public static boolean hasPrevPage() {
        if (pageCount <= 1) {
            return false;
        }
        return pageIndex > 0;
    }

    /**
     * At the last page this shows a warning dialog and changes nothing; otherwise it advances one
     * page and rebuilds curPagePlayers.
     */
    public static boolean nextPage() {
        if (!hasNextPage()) {
            UiHandler.openWarningDialog("\u0110ang \u01a1\u0309 trang cu\u1ed1i! ");
            return false;
        }
        pageIndex = (byte) (pageIndex + 1);
        refreshPlayerPage();
        return true;
    }

    /**
     * Mirror of nextPage: it warns at page 0, otherwise moves back one page and rebuilds the page.
     */
    public static boolean prevPage() {
        if (!hasPrevPage()) {
            UiHandler.openWarningDialog("\u0110ang \u01a1\u0309 trang \u0111\u00e2\u0300u!");
            return false;
        }
        pageIndex = (byte) (pageIndex - 1);
        refreshPlayerPage();
        return true;
    }

    /**
     * Copies list indices pageIndex*3 to pageIndex*3+2 into a new three-slot array. For example,
     * with pageIndex 1 and 5 players, slots 0 and 1 get indices 3 and 4 and slot 2 stays null. It
     * then moves the player whose id equals GameWorld.frameCounter to slot 0. doLoginWait stores
     * the logged-in player's id there when it is left. When allPlayers is null, the old
     * curPagePlayers is left as it was.
     */
    private static void refreshPlayerPage() {
        int offset;
        if (allPlayers == null) {
            Logger.error((Object) "getCurPagePlayerList() allPlayerList is null!!!!!!!!!!!!");
            return;
        }
        int start = pageIndex * 3;
        int end = start + 3;
        offset = 0;
        curPagePlayers = new Player2[3];
        for (int i = 0; i < allPlayers.size(); i++) {
            if (i >= start && i < end) {
                // The window is exactly three wide, so offset stays below the array length. This
                // check stops the copy if that ever fails.
                if (offset >= curPagePlayers.length) {
                    Logger.error((Object) new StringBuffer().append("getCurPagePlayerList() offset out of size, offset = ").append(offset).toString());
                    break;
                }
                Player2 player = (Player2) allPlayers.elementAt(i);
                curPagePlayers[offset++] = player;
            }
        }
        selectPlayerFirst(GameWorld.frameCounter);
    }

    /**
     * Counts non-null slots on the page. doPlayerSelect opens the anonymous-partner UI when this
     * is 0, including when no page was built.
     */
    static int countPagePlayers() {
        if (curPagePlayers == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < curPagePlayers.length; i++) {
            if (curPagePlayers[i] != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null when there is no page or the index is outside 0 to 2, so callers can probe any
     * slot.
     */
    public static Player2 getPagePlayer(int index) {
        if (curPagePlayers == null) {
            return null;
        }
        if (index < 0 || index >= curPagePlayers.length) {
            return null;
        }
        return curPagePlayers[index];
    }

    /**
     * Swaps the first player with a matching id into slot 0 and leaves the rest of the order
     * unchanged. With no match, or a match already in slot 0, the page stays as it is.
     */
    private static void selectPlayerFirst(int id) {
        if (curPagePlayers == null) {
            return;
        }
        int i = 0;
        while (i < curPagePlayers.length) {
            Entity tempPlayer;
            tempPlayer = curPagePlayers[i];
            if (tempPlayer != null && tempPlayer.getId() == id) {
                if (i != 0) {
                    Player2 firstPlayer = curPagePlayers[0];
                    curPagePlayers[0] = curPagePlayers[i];
                    curPagePlayers[i] = firstPlayer;
                    return;
                }
                return;
            }
            i++;
        }
    }

    public static boolean hasCurrentScreen() {
        if (currentScreen != null) {
            return true;
        }
        return false;
    }

    /**
     * Runs in a fixed order: it removes the map's escort UI, drops the screen, has the current
     * player leave the escort, then refreshes all UIs. Each map or player step is skipped when
     * that object is null.
     */
    public static void closeScreen() {
        if (GameWorld.currentMap != null) {
            GameWorld.currentMap.clearEscortUI();
        }
        currentScreen = null;
        if (GameWorld.currentPlayer != null) {
            GameWorld.currentPlayer.leaveEscort();
        }
        UiHandler.refreshAll();
    }

    /**
     * Type 0 accepts any Escort2 and builds the map's escort UI. Type 1 casts to Escort, so a
     * different subtype throws, and it builds the new-style UI. Both need GameWorld.currentMap to
     * be non-null. Any other type leaves the screen unchanged but still refreshes the UIs.
     */
    public static void setScreen(Escort2 screen, byte type) {
        switch (type) {
            case 0:
                currentScreen = screen;
                GameWorld.currentMap.createEscortUI(screen);
                break;
            case 1:
                currentScreen = (Escort) screen;
                GameWorld.currentMap.createNewEscortUI(screen);
                break;
        }
        UiHandler.refreshAll();
    }

    public static Escort2 getCurrentScreen() {
        return currentScreen;
    }

    public GameCanvas() {
        // Full-screen mode comes first because it changes the canvas size; the width and height
        // are read after it.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        Config.screenWidth = screenWidth;
        Config.screenHeight = screenHeight;
        MessageManager.getInstance();
        String clientParam;
        // The "cp" application property, if present, becomes GameWorld.clientVersion. It is parsed
        // through Logger.parseInt with 0 as the fallback argument.
        clientParam = ((MIDlet) GameMIDlet.instance).getAppProperty("cp");
        if (!Logger.isEmpty(clientParam)) {
            GameWorld.clientVersion = Logger.parseInt(clientParam.trim(), 0);
        }
    }

    public final void run() {
        // While loading is still true, this first paint only fills black.
        repaintNow();
        // Enters the first stage before the loop and before loading is cleared, so paint and
        // pointer input stay inert while it runs.
        handleState(stage, 1, 0);
        loading = false;
        try {
            while (stage != 99) {
                long startTime = System.currentTimeMillis();
                // Each pass runs one logic step (update) and then one synchronous paint. The sleep
                // is computed from the time the pass took, via Logger.clamp, so that frames are
                // paced.
                frameCounter++;
                // Masking with 7 is true on frames 8, 16, 24 and so on, so the toggle changes
                // every eight frames.
                if ((frameCounter & 7) == 0) {
                    blinkToggle = 1 - blinkToggle;
                }
                if (frameCounter > 9999) {
                    frameCounter = 0;
                }
                update();
                repaintNow();
                long frameTime = System.currentTimeMillis();
                Logger.sleep(Logger.clamp(65, (int) -(frameTime - startTime), 5, 65));
            }
        } catch (Exception e) {
            // On any exception the loop ends and shows an error form holding the exception text.
            // This path returns without saving, stopping workers or destroying the MIDlet.
            Throwable ex = e;
            e.printStackTrace();
            Form form = new Form("V\u1eadn h\u00e0nh l\u1ed7i");
            form.append(ex.toString());
            GameMIDlet.display.setCurrent(form);
            return;
        }
        // Normal shutdown, reached only when the stage is 99. It saves data, then closes messaging
        // and stops both workers before any URL is opened.
        SaveData.save();
        MsgHandler.closeAll();
        Worker.stop();
        ConnectionWorker.stop();
        // The URL is opened only after a 200 ms pause that follows the shutdown steps, and just
        // before the MIDlet is destroyed.
        if (!Logger.isEmpty(requestUrl)) {
            Logger.sleep(200L);
            Logger.openUrl(requestUrl);
        }
        ((MIDlet) GameMIDlet.instance).notifyDestroyed();
    }

    /**
     * Stores the URL and asks GameWorld for stage 99. The run loop leaves once that stage is
     * taken, and run() then opens the URL.
     */
    public static void setUrlRequest(String url) {
        Logger.log((Object) new StringBuffer().append("GameCanvas.setUrlRequest() url = ").append(url).toString());
        requestUrl = url;
        GameWorld.changeStage(99);
    }

    /**
     * Per-frame logic on the run thread. It ticks the shared systems (messages, guide, effects, ad
     * timer, notices, UI cycle), then runs the stage's update with the key captured this frame.
     */
    public final void update() {
        MsgHandler.tick();
        if (GameWorld.enabled) {
            GameWorld.updateGuide();
        }
        if (Config.effect != null) {
            Config.effect.update();
        }
        Advertisement.tickAdTimer();
        MessageManager.update();
        UiHandler.cycle();
        int key = lastKeyCode;
        lastKeyCode = 0;
        int newState = handleState(stage, 2, key);
        // Zero or the current stage means no change. Otherwise the old stage gets its leave event
        // before the stage field changes, and the new stage gets its enter event in the same
        // frame.
        if (newState != 0 && newState != stage) {
            handleState(stage, 3, 0);
            stage = newState;
            handleState(stage, 1, 0);
        }
        // A release is visible to exactly one update. After it, every pointer field returns to the
        // empty value.
        if (pointerReleasePos != 0x80000000) {
            resetPointers();
        }
    }

    /**
     * Routes an event to the handler of the given stage. A stage number with no case returns 0 and
     * does nothing.
     */
    private int handleState(int state, int event, int param) {
        int newState = 0;
        // Before any update, queued messages are dispatched and GameWorld.pollStage is checked. A
        // pending stage change from elsewhere wins, and the current handler's update is skipped
        // for that frame.
        if (event == 2) {
            MsgHandler.dispatchMessages();
            int eventState = GameWorld.pollStage();
            if (eventState != 0 && eventState != state) {
                return eventState;
            }
            // An active input box takes the frame's input. The statics are cleared, but param was
            // captured before, so the handler below still receives this frame's key.
            if (InputBox.active != null) {
                InputBox.active.update();
                resetKeys();
                resetPointers();
            }
        }
        switch (state) {
            case 1:
                newState = initSplash(event, param);
                break;
            case 2:
                newState = initGameState(event);
                break;
            case 3:
                newState = initWorld(event);
                break;
            case 4:
                newState = doBootLogic(event, param);
                break;
            case 5:
                newState = doKeySelectLogic(event);
                break;
            case 6:
                newState = doPlayerSelect(event);
                break;
            case 8:
                newState = doServerSelect(event);
                break;
            case 11:
                newState = doLoginWait(event);
                break;
            case 12:
                newState = doJumpMapWait(event);
                break;
            case 13:
            case 14:
                newState = doConnWorld(event, state);
                break;
            case 15:
            case 16:
                newState = doMapImage(event, state);
                break;
            case 20:
                newState = doWorldState(event, param);
                break;
            case 30:
                newState = doBattleStart(event);
                break;
            case 31:
                newState = doBattleRender(event, param);
                break;
            case 32:
                newState = handleTestBattle(event, param);
                break;
            case 33:
                newState = handleBattleInit(event, param);
                break;
            case 34:
                newState = handleActionBattle(event, param);
                break;
            case 35:
                newState = handleIconPager(event, param);
                break;
            case 36:
                newState = doClosePageLogic(event, param);
                break;
            case 50:
                newState = doCountryWarStart(event);
                break;
            case 51:
                newState = doCountryWarLoop(event, param);
                break;
            case 52:
                newState = doTeamBossStart(event);
                break;
            case 53:
                newState = doTeamBossLoop(event, param);
                break;
            case 54:
                newState = doArenaStart(event);
                break;
            case 55:
                newState = doArenaResultWait(event, param);
                break;
            case 58:
                newState = doSkyArenaStart(event);
                break;
            case 59:
                newState = doSkyArenaLoop(event, param);
                break;
            case 60:
                newState = doWorldMapSelectLoop(event, param);
                break;
            case 61:
                newState = doCountryBossStart(event);
                break;
            case 62:
                newState = doCountryBossLoop(event, param);
                break;
            case 63:
                newState = doFailState(event);
                break;
            case 64:
                newState = doBlankState(event);
                break;
            case 66:
                newState = doDungeonStart(event);
                break;
            case 67:
                newState = doDungeonLoop(event, param);
                break;
            case 127:
                newState = doOpenUrlLogic(event);
                break;
        }
        return newState;
    }

    /**
     * Team-boss entry stage. The first update goes to the loop stage 53 if teamBoss is set;
     * otherwise it posts a notice and falls back to stage 14, which reconnects to the world as a
     * return.
     */
    private int doTeamBossStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                if (teamBoss == null) {
                    Logger.log((Object) "\u56e2\u961f\u526f\u672c\u521d\u59cb\u5316\u5931\u8d25, teamBoss is null!!!!");
                    MessageManager.addNotice("Kh\u1edfi t\u1ea1o ph\u00f3 b\u1ea3n \u0111o\u00e0n \u0111\u1ed9i th\u1ea5t b\u1ea1i!");
                    nextState = 14;
                    break;
                } else {
                    nextState = 53;
                    break;
                }
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Team-boss loop. Bit 4 of pendingEvent refreshes player stats on the boss scene. Any nonzero
     * value is then zeroed, so the other bits are dropped here.
     */
    private int doTeamBossLoop(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.refreshAll();
                break;
            case 2:
                if (teamBoss != null) {
                    teamBoss.update(param);
                    if (pendingEvent > 0) {
                        if (Logger.hasFlag(4, pendingEvent)) {
                            UiHandler.updatePlayerStats(teamBoss.scene, (byte) 0, true);
                        }
                        pendingEvent = 0;
                    }
                    if (pendingUrl != null) {
                        MessageManager.addTip(pendingUrl, 0);
                        pendingUrl = null;
                    }
                }
                break;
            case 3:
                break;
            case 4:
                Config.fillBackground(graphics);
                if (teamBoss != null) {
                    teamBoss.render(graphics);
                    Weather.render(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * Posts a notice on the first update and then goes straight to stage 14.
     */
    private int doFailState(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                MessageManager.addNotice("Ta\u0323ch...");
                nextState = 14;
                break;
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Reopens the dialog with urlToOpen whenever no screen is open, so closing it brings it back.
     * It never returns a new stage; leaving depends on a change polled from GameWorld.
     */
    private int doOpenUrlLogic(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                MsgHandler.closeAll();
                UiHandler.clearAll();
                break;
            case 2:
                if (!UiHandler.hasOpenScreen()) {
                    UiHandler.openDialog(Strings.get(14), urlToOpen, (byte) 5, true);
                }
                break;
            case 3:
                urlToOpen = null;
                UiHandler.clearAll();
                break;
        }
        return nextState;
    }

    /**
     * Sky-arena loop. It shows pending tips but does not read or clear pendingEvent, so flags
     * queued during this stage remain for a later stage.
     */
    private int doSkyArenaLoop(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                break;
            case 2:
                if (skyArena != null) {
                    skyArena.tick(param);
                    if (pendingUrl != null) {
                        MessageManager.addTip(pendingUrl, 0);
                        pendingUrl = null;
                    }
                }
                break;
            case 3:
                break;
            case 4:
                Config.fillBackground(graphics);
                if (skyArena != null) {
                    // Paints only through the arena's screen, and skips painting while that screen
                    // is null.
                    if (skyArena.screen != null) {
                        skyArena.screen.paint(graphics);
                    }
                }
                break;
        }
        return nextState;
    }

    /**
     * Like the other start stages, it goes to the loop stage 59 when the object exists and to
     * stage 14 when it is null.
     */
    private int doSkyArenaStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                if (skyArena == null) {
                    Logger.log((Object) "\u5929\u7a7a\u7ade\u6280\u573a\u521d\u59cb\u5316\u5931\u8d25, arena is null!!!!");
                    MessageManager.addNotice("Kh\u1edfi t\u1ea1o \u0110\u1ea5u Tr\u01b0\u1eddng Thi\u00ean Kh\u00f4ng th\u1ea5t b\u1ea1i!");
                    nextState = 14;
                    break;
                } else {
                    nextState = 59;
                    break;
                }
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Arena loop (stage 55). Entry dereferences arena without a check, so the arena must still be
     * set when the stage is entered. Stage 54 sends control here only after its null check.
     */
    private int doArenaResultWait(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.updatePlayerStats(arena.player, (byte) 0, true);
                break;
            case 2:
                if (arena != null) {
                    arena.update(param);
                    if (pendingEvent > 0) {
                        if (Logger.hasFlag(4, pendingEvent)) {
                            UiHandler.updatePlayerStats(arena.player, (byte) 0, true);
                        }
                        pendingEvent = 0;
                    }
                    if (pendingUrl != null) {
                        MessageManager.addTip(pendingUrl, 0);
                        pendingUrl = null;
                    }
                }
                break;
            case 3:
                break;
            case 4:
                Config.fillBackground(graphics);
                if (arena != null) {
                    arena.paint(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * The arena must exist for the move to stage 55; a null arena sends control to stage 14 with a
     * notice.
     */
    private int doArenaStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                if (arena == null) {
                    Logger.log((Object) "\u7ade\u6280\u573a\u521d\u59cb\u5316\u5931\u8d25, arena is null!!!!");
                    MessageManager.addNotice("Kh\u1edfi t\u1ea1o tr\u01b0\u1eddng \u0111\u1ea5u th\u1ea5t b\u1ea1i!");
                    nextState = 14;
                    break;
                } else {
                    nextState = 55;
                    break;
                }
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * World-map selection. The frame's key goes to WorldMap.update, and leaving the stage releases
     * WorldMap.
     */
    private int doWorldMapSelectLoop(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                break;
            case 2:
                WorldMap.update(param);
                break;
            case 3:
                WorldMap.release();
                break;
            case 4:
                WorldMap.render(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Country-boss loop. Bit 4 of pendingEvent refreshes stats on the boss's screen, and the whole
     * value is then cleared.
     */
    private int doCountryBossLoop(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.refreshAll();
                break;
            case 2:
                if (countryBoss != null) {
                    countryBoss.update(param);
                    if (pendingEvent > 0) {
                        if (Logger.hasFlag(4, pendingEvent)) {
                            UiHandler.updatePlayerStats(countryBoss.screen, (byte) 0, true);
                        }
                        pendingEvent = 0;
                    }
                    if (pendingUrl != null) {
                        MessageManager.addTip(pendingUrl, 0);
                        pendingUrl = null;
                    }
                }
                break;
            case 3:
                break;
            case 4:
                Config.fillBackground(graphics);
                if (countryBoss != null) {
                    countryBoss.draw(graphics);
                    Weather.render(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * Same pattern as the other start stages: 62 when countryBoss exists, and 14 with a notice
     * when it does not.
     */
    private int doCountryBossStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                if (countryBoss == null) {
                    Logger.log((Object) "\u56fd\u5bb6\u653b\u57ce\u521d\u59cb\u5316\u5931\u8d25, countryBoss is null!!!!");
                    MessageManager.addNotice("Kh\u1edfi t\u1ea1o ph\u00f3 b\u1ea3n \u0111o\u00e0n \u0111\u1ed9i th\u1ea5t b\u1ea1i!");
                    nextState = 14;
                    break;
                } else {
                    nextState = 62;
                    break;
                }
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Draws only the background, on leave as well as on paint, and never asks for a new stage.
     */
    private int doBlankState(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                Config.fillBackground(graphics);
                break;
            case 4:
                Config.fillBackground(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Dungeon loop. It updates and paints the dungeon object only while that object is non-null,
     * and fills the background when it is left.
     */
    private int doDungeonLoop(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                break;
            case 2:
                if (dungeon != null) {
                    dungeon.update(param);
                }
                break;
            case 3:
                Config.fillBackground(graphics);
                break;
            case 4:
                Config.fillBackground(graphics);
                if (dungeon != null) {
                    dungeon.paint(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * The dungeon is initialised on entry, and the first update moves to stage 67 without a null
     * check; the loop stage tolerates a null object.
     */
    private int doDungeonStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                if (dungeon != null) {
                    dungeon.init();
                }
                break;
            case 2:
                nextState = 67;
                break;
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Country-war loop. Bit 4 of pendingEvent refreshes stats on the war's UI handler, and the
     * value is zeroed. This loop shows no pending tips.
     */
    private int doCountryWarLoop(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.refreshAll();
                break;
            case 2:
                if (countryWar != null) {
                    countryWar.update(param);
                    if (pendingEvent > 0) {
                        if (Logger.hasFlag(4, pendingEvent)) {
                            UiHandler.updatePlayerStats(countryWar.uiHandler, (byte) 0, true);
                        }
                        pendingEvent = 0;
                    }
                }
                break;
            case 3:
                break;
            case 4:
                Config.fillBackground(graphics);
                if (countryWar != null) {
                    countryWar.draw(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * Starts the war's battle view before switching, so the loop stage 51 begins with it already
     * running.
     */
    private int doCountryWarStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                if (countryWar == null) {
                    Logger.log((Object) "doCountryWarStart()\u521d\u59cb\u5316\u5931\u8d25, countryWar is null!!!!");
                    MessageManager.addNotice("Kh\u1edfi t\u1ea1o War th\u1ea5t b\u1ea1i ");
                    nextState = 14;
                    break;
                } else {
                    countryWar.startBattleView();
                    nextState = 51;
                    break;
                }
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Debug title menu (stage 36). On any update with no screen open, it builds a menu from
     * CommandDispatcher.titleLabels. It passes the widest label measurement plus 10 as a size
     * argument and a new dispatcher to handle choices.
     */
    private int doClosePageLogic(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                break;
            case 2:
                if (!UiHandler.hasOpenScreen()) {
                    String[] titles = CommandDispatcher.titleLabels;
                    int height = TextFormat.maxWidth(titles) + 10;
                    UiHandler.createMenuWithDefault(titles, null, height, new CommandDispatcher(), (short) 0, null);
                }
                break;
            case 3:
                break;
            case 4:
                Config.fillBackground(graphics);
                graphics.setColor(16777215);
                // Shows the current TextFormat.lineHeight as a label at the top left.
                String text = TextFormat.format("Ch\u1eef cao: %U", new StringBuffer().append(TextFormat.lineHeight).append("").toString());
                Config.drawText(graphics, 0, 16777215, text, 0, 0, 20);
                break;
        }
        return nextState;
    }

    /**
     * Stage 35 hands the key and painting to IconPager and never switches stage by itself.
     */
    private int handleIconPager(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                IconPager.init();
                break;
            case 2:
                IconPager.onKey(param);
                break;
            case 3:
                break;
            case 4:
                IconPager.paint(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Stage 34 builds an engine in test mode from whatever battle is already stored. Leaving the
     * stage resets BattlePanel.forcedPlayerPos to -1.
     */
    private int handleActionBattle(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                battleScreen = new BattleAniEngine(battle, GameWorld.currentMap);
                battleScreen.actionPlanner.testMode = true;
                break;
            case 2:
                if (battleScreen != null) {
                    battleScreen.updateAnimation(param);
                }
                break;
            case 3:
                BattlePanel.forcedPlayerPos = -1;
                break;
            case 4:
                if (battleScreen != null) {
                    battleScreen.draw(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * Stage 33 builds a test battle from the slots in /battleTest.txt, seeded with the current
     * time, with no opposing argument (null).
     */
    private int handleBattleInit(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                Player3[] players = DataLoader.loadSlots("/battleTest.txt");
                battle = Battle.newBattle(System.currentTimeMillis(), players, null);
                battleScreen = new BattleAniEngine(battle, GameWorld.currentMap);
                battleScreen.actionPlanner.testMode = true;
                break;
            case 2:
                if (battleScreen != null) {
                    battleScreen.updateAnimation(param);
                }
                break;
            case 3:
                break;
            case 4:
                if (battleScreen != null) {
                    battleScreen.draw(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * Creates the mode-218 loading dialog once, with the given message. Later calls reuse it and
     * ignore their message until loadingUI is set to null. It is pushed only when it is not
     * already on top, so repeated calls do not stack copies. The dialog's view size is passed to
     * Advertisement each time.
     */
    private static final void showLoadingUI(String message) {
        if (loadingUI == null) {
            Logger.log((Object) "create loadingUI!!!!!!!!!!!!!!!!!!!!!!!");
            loadingUI = UiHandler.create(218);
            UiHandler.updateMessageUI(loadingUI, message, true);
            loadingUI.centerRootPanel();
        }
        UiHandler top;
        top = UiHandler.peek();
        if (top == null || top.getMode() != 218) {
            Logger.log((Object) "add loadingUI to Top!!!!!!!!!!");
            UiHandler.push(loadingUI);
        }
        if (loadingUI != null) {
            Advertisement.setScreenSize(loadingUI.getRootWindow().getViewWidth(), loadingUI.getRootWindow().getViewHeight());
        }
    }

    /**
     * Login wait (stage 11). The first update sends the login request with the player id and
     * GameWorld.keySeedA. Later updates only log, because the exit comes from a stage change
     * polled from GameWorld.
     */
    private int doLoginWait(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Logger.log((Object) "doLoginWait() init!!!!!!!!!!!!!!!!!");
                showLoadingUI(Strings.get(25));
                waitCounter = 0;
                break;
            case 2:
                if (waitCounter == 0) {
                    MsgHandler.send(MsgHandler.createLoginRequest(GameWorld.getPlayerId(), GameWorld.keySeedA), 90, 180);
                    waitCounter++;
                    break;
                } else {
                    Logger.error((Object) new StringBuffer().append("doLoginWait() counter = ").append(waitCounter).toString());
                    break;
                }
            case 3:
                // On leaving, the player id is stored in GameWorld.frameCounter, which
                // refreshPlayerPage uses to put that player first on the page, and the settings
                // are saved.
                GameWorld.frameCounter = GameWorld.getPlayerId();
                SaveData.save();
                UiHandler.clearAll();
                break;
            case 4:
                Config.fillBackground(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Map image stage. Stage 16 sends the request flagged as returning and stage 15 does not.
     * Entry loads the map pack data and sends request 15360 before any update runs.
     */
    private int doMapImage(int event, int state) {
        boolean isReturning = state == 16;
        int nextState = 0;
        switch (event) {
            case 1:
                logoIndex = 0;
                waitCounter = 0;
                UiHandler.clearAll();
                Logger.log((Object) "doMapImage() init!!!!!!!!!!!!!!!!!");
                showLoadingUI(Strings.get(26));
                SpriteCache.checkCache();
                ResourceHandler.packImages = ResourceHandler.loadPackData("/map/", 1);
                MsgHandler.send(MsgHandler.createRequest(15360, isReturning), 90, 180);
                Logger.log((Object) "doMapImage() Init[End]!!!!!!!!!!!!!!!!!!!!");
                break;
            case 2:
                // The first update only changes the loading text. From the second update on, it
                // proceeds to the world (stage 20) once a map exists; otherwise it opens an error
                // dialog and stays.
                if (waitCounter == 0) {
                    UiHandler.updateMessageUI(loadingUI, "Mod Lol by Hoang Bao", false);
                    waitCounter++;
                    break;
                } else {
                    Logger.log((Object) "doMapImageLogic()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    if (GameWorld.currentMap == null) {
                        UiHandler.openDialog(Strings.get(14), "gameMap tr\u1ed1ng!", (byte) 5, true);
                    } else {
                        // An active escort screen keeps its own map setup, so the map images load
                        // only when there is none.
                        if (!hasCurrentScreen()) {
                            GameWorld.currentMap.loadImages();
                        }
                        nextState = 20;
                    }
                    break;
                }
            case 3:
                // Leaving clears MsgHandler.flagByte so that the world stage does not send a
                // reconnect right away, frees the pack data, checks the map cache and requests
                // garbage collection.
                MsgHandler.flagByte = 0;
                logoIndex = 0;
                UiHandler.clearAll();
                ResourceHandler.clearPackData();
                ResourceHandler.checkMapCache();
                System.gc();
                break;
            case 4:
                Config.fillBackground(graphics);
                break;
        }
        return nextState;
    }

    /**
     * World stage (20). It always returns 0, so it is left only through a stage change polled from
     * GameWorld. The leave event is not handled here.
     */
    private int doWorldState(int event, int param) {
        switch (event) {
            case 1:
                // Entering the world drops battle data and every mode object, and forgets the
                // loading dialog so the next wait stage builds a fresh one.
                cleanBattleData();
                countryWar = null;
                teamBoss = null;
                countryBoss = null;
                loadingUI = null;
                UiHandler.clearAll();
                // The HUD dialog is created and pushed only once; later entries reuse
                // WorldHud.mainDialog.
                if (WorldHud.mainDialog == null) {
                    WorldHud.mainDialog = UiHandler.create(211);
                    WorldHud.mainDialog.initHandler();
                    WorldHud.mainDialog.centerRootPanel();
                    UiHandler.push(WorldHud.mainDialog);
                    MessageManager.loadLayout(WorldHud.mainDialog, true);
                    // The HUD shows an ad banner (51, 52): the worker asks the server for one.
                    Worker.addTask(0x100, null);
                }
                UiHandler.refreshAll();
                UiHandler.closeMenus();
                GameMap.initSmallMap(WorldHud.mainDialog);
                if (hasCurrentScreen()) {
                    MessageManager.loadLayout(GameWorld.getCurrentScene(), false);
                } else {
                    MessageManager.loadLayout(WorldHud.mainDialog, false);
                }
                MsgHandler.resume();
                UiHandler.bringToFront(WorldHud.mainDialog);
                break;
            case 2:
                // A nonzero flagByte means a frame of reconnect work. If it matches reconnectFlag,
                // the request is 64 flagged as returning; otherwise it is a return request. The
                // flag is cleared before sending, and the rest of the update is skipped for that
                // frame.
                if (MsgHandler.flagByte != 0) {
                    PacketBuffer request;
                    if (MsgHandler.flagByte == MsgHandler.reconnectFlag) {
                        request = MsgHandler.createRequest(64, true);
                    } else {
                        request = MsgHandler.createReturnRequest();
                    }
                    MsgHandler.flagByte = 0;
                    MsgHandler.sendPacket(request);
                    UiHandler.closeMenus();
                    break;
                }
                if (pendingUrl != null) {
                    MessageManager.addTip(pendingUrl, 0);
                    pendingUrl = null;
                    GameWorld.setHasTip(false);
                }
                if (pendingCommand != null) {
                    CommandDispatcher.runCommand(pendingCommand);
                    pendingCommand = null;
                }
                // A pending dialog takes priority: the login lottery is entered only on frames
                // with no pending dialog and only when LoginLotteryDraw.canPlay() allows it.
                if (pendingDialogText != null) {
                    UiHandler.openDialog(pendingDialogTitle, pendingDialogText, 3, (byte) 104, true);
                    LoginLotteryDraw.hasPushed = false;
                    pendingDialogTitle = null;
                    pendingDialogText = null;
                } else if (LoginLotteryDraw.canPlay()) {
                    LoginLotteryDraw.hasPushed = false;
                    LoginLotteryDraw.pushDone = true;
                    LoginLotteryDraw.doEnter();
                }
                // Bit 1 refreshes the view, bit 4 updates stats on the HUD (or on the escort UI
                // when an escort screen and a map exist), and bit 2 restores the HUD and its
                // notice icons. All bits are then cleared together.
                if (pendingEvent > 0) {
                    if (Logger.hasFlag(1, pendingEvent)) {
                        GameWorld.refreshView(true, true);
                    }
                    if (Logger.hasFlag(4, pendingEvent)) {
                        UiHandler dialog = WorldHud.mainDialog;
                        if (hasCurrentScreen() && GameWorld.currentMap != null) {
                            dialog = GameWorld.currentMap.getEscortUi();
                        }
                        UiHandler.updatePlayerStats(dialog, (byte) 0, true);
                    }
                    if (Logger.hasFlag(2, pendingEvent)) {
                        // The HUD comes back under the windows open over it (on top it would
                        // take their keys); its notice icons follow the flags.
                        if (UiHandler.findById(Constants.buttonState) == null) {
                            UiHandler.pushUnder(WorldHud.mainDialog);
                        }
                        UiHandler.updateNoticeIcons(WorldHud.mainDialog);
                    }
                    pendingEvent = 0;
                }
                if (GameWorld.currentMap != null && !UiHandler.hasOpenScreen()
                        && GameMIDlet.display.getCurrent() == this && hasCurrentScreen()) {
                    // checked without any further action
                }
                GameWorld.updateModels();
                // The world stage needs GameWorld.currentPlayer to be set, since it is used here
                // without a check.
                GameWorld.currentPlayer.tick();
                // While a guide trigger starts a battle, queued HUD events are dropped, and no
                // input, camera follow, escort update or guide queue step runs.
                if (GameWorld.checkGuideTriggers()) {
                    WorldHud.events.removeAllElements();
                    break;
                }
                // Keys reach the HUD only on frames without a guide-triggered battle, and keyState
                // lets held keys act as well.
                WorldHud.handleKeys(param, keyState);
                if (GameWorld.currentMap != null) {
                    GameWorld.currentMap.centerOn(GameWorld.currentPlayer);
                }
                // With an escort screen active, that screen ticks instead of MsgHandler.process.
                if (hasCurrentScreen()) {
                    currentScreen.tick();
                } else {
                    MsgHandler.process();
                }
                // A debug form on screen runs the command picked on it since the last frame.
                if (InputBox.currentForm instanceof DebugForm) {
                    ((DebugForm) InputBox.currentForm).dispatchPendingCommand();
                }
                GuideManager.advanceQueue();
                break;
            case 4:
                // Nothing is drawn until Config.mapReady is set.
                if (Config.mapReady) {
                    Config.fillBackground(graphics);
                    if (GameWorld.currentMap != null) {
                        GameWorld.currentMap.paint(graphics, true);
                    }
                    Weather.render(graphics);
                    drawHighlight(graphics);
                    // With an escort screen, its drawing replaces the player info, the HUD and the
                    // auto-walk label for this frame.
                    if (hasCurrentScreen()) {
                        currentScreen.draw(graphics);
                        break;
                    }
                    Config.drawPlayerInfo(graphics, GameWorld.currentPlayer);
                    if (WorldHud.mainDialog != null) {
                        WorldHud.mainDialog.paint(graphics);
                    }
                    if (GameWorld.currentPlayer.isAutoWalking()) {
                        // 16776960 is 0xFFFF00 (yellow). Anchor 17 is HCENTER|TOP, so the text is
                        // centred horizontally with its top at mid-screen.
                        graphics.setColor(16776960);
                        graphics.drawString("T\u1ef1 ti\u0300m \u0111\u01b0\u01a1\u0300ng...", screenWidth / 2, screenHeight / 2, 17);
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Title stage (5). It releases the world and opens either the tab window or the grid window,
     * depending on GameWorld.isPendingTextEmpty(). It has no update case, so it is left only
     * through a polled stage change. The title image is freed when the stage is left.
     */
    private int doKeySelectLogic(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                loadingUI = null;
                GameWorld.release();
                UiHandler.clearAll();
                updateScreenSize();
                if (GameWorld.isPendingTextEmpty()) {
                    UiHandler.openWindowWithTab();
                } else {
                    UiHandler.openWindowWithGrid();
                }
                break;
            case 3:
                Config.titleImage = null;
                System.gc();
                break;
            case 4:
                drawSplash(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Stage 4 waits for any key or a pointer release before moving to the title stage 5.
     */
    private int doBootLogic(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                updateScreenSize();
                break;
            case 2:
                // param 0 with no release means no input this frame. Soft keys (-6, -7) are
                // nonzero and also continue.
                if (param == 0 && pointerReleasePos == 0x80000000) {
                    break;
                }
                nextState = 5;
                break;
            case 3:
                break;
            case 4:
                drawSplash(graphics);
                // Because of blinkToggle, the prompt is drawn for eight frames and hidden for the
                // next eight.
                if (blinkToggle != 0) {
                    Config.drawText(graphics, 0, 16777215, "Nh\u1ea5n ti\u1ebfp t\u1ee5c", centerX, screenHeight - 50, 33);
                }
                break;
        }
        return nextState;
    }

    /**
     * Player selection (stage 6). It sets guide flag 4, releases the world and builds the first
     * page of players. For example, 7 players give 7 / 3 = 2 plus 1 for the remainder, so
     * pageCount is 3. The byte pageCount holds at most 127, which is 381 players.
     */
    private int doPlayerSelect(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                GameWorld.setGuideFlag(true, 4);
                loadingUI = null;
                GameWorld.release();
                logoIndex = -1;
                UiHandler.clearAll();
                if (allPlayers != null) {
                    pageCount = (byte) (allPlayers.size() / 3);
                    if (allPlayers.size() % 3 > 0) {
                        pageCount++;
                    }
                    pageIndex = 0;
                }
                refreshPlayerPage();
                UiHandler selectDialog = UiHandler.create(216);
                selectDialog.initHandler();
                selectDialog.centerRootPanel();
                UiHandler.push(selectDialog);
                UiHandler.updatePlayerListUI(selectDialog);
                // An empty page, including the case where allPlayers was null so no page was
                // built, opens the anonymous-partner UI instead.
                if (countPagePlayers() <= 0) {
                    UiHandler.openAnonymousPartners();
                }
                break;
            case 3:
                // Leaving drops both player lists and resets logoIndex, which this stage set to -1
                // on entry.
                curPagePlayers = null;
                allPlayers = null;
                System.gc();
                logoIndex = 0;
                break;
            case 4:
                Config.fillBackground(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Server selection (stage 8). It shows the server list and connects to the default server; it
     * has no update case, so it waits for a polled stage change.
     */
    private int doServerSelect(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                UiHandler.createServerListUI();
                GameWorld.connectDefault();
                break;
            case 3:
                ServerInfo.servers = null;
                // The chosen server is kept in the saved settings (SaveData writes the selection).
                SaveData.save();
                break;
        }
        return nextState;
    }

    /**
     * Map-jump wait (stage 12). The first update sends MsgHandler.currentMessage once.
     */
    private int doJumpMapWait(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Logger.log((Object) "doJumpMapWait() init!!!!!!!!!!!!!!!!!");
                showLoadingUI(Strings.get(25));
                waitCounter = 0;
                nextState = 0;
                break;
            case 2:
                if (waitCounter == 0) {
                    boolean connected = MsgHandler.send(MsgHandler.currentMessage, 90, 180);
                    // A false result from send goes straight back to the world stage without
                    // waiting; true waits for a polled stage change.
                    if (!connected) {
                        nextState = 20;
                        break;
                    } else {
                        waitCounter++;
                        break;
                    }
                } else {
                    Logger.error((Object) new StringBuffer().append("doJumpMapWait() counter = ").append(waitCounter).toString());
                    break;
                }
            case 3:
                UiHandler.clearAll();
                // The jump message is dropped when the stage is left, so it is never sent twice.
                MsgHandler.currentMessage = null;
                break;
            case 4:
                Config.fillBackground(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Battle playback (stage 31). Entry forgets the loading dialog; updates animate the engine
     * with the frame's key.
     */
    private int doBattleRender(int event, int param) {
        int nextState = 0;
        switch (event) {
            case 1:
                loadingUI = null;
                break;
            case 2:
                if (battleScreen != null) {
                    battleScreen.updateAnimation(param);
                }
                break;
            case 3:
                // Frames held back while a local battle ran (MsgHandler.pause) go on.
                MsgHandler.resume();
                // Ends the battle for the player and the partner. In GameWorld.busy mode (set by
                // initWorld), a dead player gets stat 2 set to 1.
                if (GameWorld.currentPlayer != null) {
                    GameWorld.currentPlayer.endBattle();
                    Player2 teamMember = (Player2) GameWorld.currentPlayer.getPartner();
                    if (teamMember != null) {
                        teamMember.endBattle();
                    }
                    if (GameWorld.busy && GameWorld.currentPlayer.isDead()) {
                        GameWorld.currentPlayer.setStat(2, 1);
                    }
                }
                break;
            case 4:
                if (battleScreen != null) {
                    battleScreen.draw(graphics);
                }
                break;
        }
        return nextState;
    }

    /**
     * Battle entry (stage 30). A null battle goes to stage 14 with a notice. Otherwise map sprites
     * are requested before the engine is built, and control moves to 31.
     */
    private int doBattleStart(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Config.reset();
                break;
            case 2:
                if (battle == null) {
                    Logger.log((Object) "doBattleStart()\u521d\u59cb\u5316\u5931\u8d25, battle is null!!!!");
                    MessageManager.addNotice("Kh\u1edfi t\u1ea1o battle th\u1ea5t b\u1ea1i ");
                    nextState = 14;
                    break;
                } else {
                    SpriteCache.requestSpritesForMap();
                    battleScreen = new BattleAniEngine(battle, GameWorld.currentMap);
                    // Guide flag 16384 is consumed once: it is cleared and turns on engine flag
                    // 512 for this battle only.
                    if (GameWorld.enabled && battleScreen != null && GameWorld.hasGuideFlag(16384)) {
                        GameWorld.setGuideFlag(false, 16384);
                        battleScreen.setFlag(512, true);
                    }
                    nextState = 31;
                    break;
                }
            case 3:
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * World connection. Stage 14 sends request 64 flagged as returning and stage 13 does not. Each
     * update sends the request again, but the branches below leave on the first update unless a
     * stage change is already pending.
     */
    private int doConnWorld(int event, int state) {
        boolean isReturning = state == 14;
        int nextState = 0;
        switch (event) {
            case 1:
                UiHandler.clearAll();
                Logger.log((Object) "doConnWorld() init!!!!!!!!!!!!!!!!!");
                showLoadingUI(Strings.get(25));
                break;
            case 2:
                int flag = GameWorld.getSceneState();
                Logger.log((Object) new StringBuffer().append("doConnWorld() logic!!!!!!!!!!!!!!!!!!!!: ").append(flag).toString());
                // An escort scene state with no escort screen open forces the returning flag, so
                // the escort is re-entered.
                if (ItemUtil.isEscortState(flag) && !hasCurrentScreen()) {
                    Logger.log((Object) " - \u62bc\u9556\u91cd\u65b0\u8fdb\u5165!!!");
                    isReturning = true;
                }
                MsgHandler.send(MsgHandler.createRequest(64, isReturning), 90, 180);
                // If GameWorld already reports a stage change for argument 81, this stage stays
                // and the polled change takes over. A map without flag 8 next loads its images
                // (stage 15); otherwise control goes straight to the world (stage 20).
                if (GameWorld.isStageChanging(81)) {
                    Logger.log((Object) "doConnWorld() Logic: -> have new stage change!!!!!!!!!!!!!!!!!!!!!!!!!");
                    break;
                } else if (GameWorld.currentMap != null && !GameWorld.currentMap.hasFlag((byte) 8)) {
                    Logger.log((Object) "doConnWorld() Logic: -> STAGE_MAP_IMAGE");
                    nextState = 15;
                    break;
                } else {
                    Logger.log((Object) "doConnWorld() Logic: -> STAGE_WORLD");
                    nextState = 20;
                    break;
                }
            case 3:
                UiHandler.clearAll();
                break;
            case 4:
                Config.fillBackground(graphics);
                break;
        }
        return nextState;
    }

    /** The debugMenu setting: the game starts on the debug title menu (state 36). */
    private static boolean debugMenu = false;

    /**
     * Game setup stage (2). It loads pack indexes, the config, view bounds and saved data, then
     * reads application properties into GameWorld fields. Each property is trimmed and stored only
     * when non-empty.
     */
    private int initGameState(int event) {
        int nextState = 0;
        switch (event) {
            case 1:
                repaintNow();
                ResourceHandler.loadPackIndexes();
                Config.init();
                GameMap.updateViewBounds();
                SaveData.load();
                String extra;
                extra = ((MIDlet) GameMIDlet.instance).getAppProperty("MIDlet-Version");
                if (!Logger.isEmpty(extra)) {
                    // The MIDlet-Version value is the text drawSplash shows after "v".
                    GameWorld.infoText = extra.trim();
                }
                extra = ((MIDlet) GameMIDlet.instance).getAppProperty("handset");
                if (!Logger.isEmpty(extra)) {
                    GameWorld.accountHint = extra.trim();
                }
                extra = ((MIDlet) GameMIDlet.instance).getAppProperty("quitUrl");
                if (!Logger.isEmpty(extra)) {
                    GameWorld.accountName = extra.trim();
                }
                extra = ((MIDlet) GameMIDlet.instance).getAppProperty("debugMenu");
                // debugMenu is on only when the trimmed property equals "true" exactly; a missing
                // or other value turns it off.
                debugMenu = !Logger.isEmpty(extra) && extra.trim().equals("true");
                break;
            case 2:
                nextState = 5;
                // The debug title menu (36) comes instead of the title when the setting asks.
                if (debugMenu) {
                    nextState = 36;
                }
                break;
            case 4:
                Config.drawLoading(graphics);
                break;
        }
        return nextState;
    }

    /**
     * Logo splash (stage 1). Any positive key skips to stage 2. Soft keys are negative, so they do
     * not skip.
     */
    private int initSplash(int event, int param) {
        int nextState;
        nextState = 0;
        switch (event) {
            case 1:
                logoIndex = -1;
                break;
            case 2:
                // For example, starting at -1 with logoTime 0, the first update loads logo 0. Each
                // later load comes 2000 ms after the previous one. Once index 3 is reached, the
                // next update leaves, so logo 3 shows for about one frame.
                if (param > 0 || logoIndex >= 3) {
                    nextState = 2;
                } else if (System.currentTimeMillis() > logoTime) {
                    // skip logos that fail to load
                    do {
                        if (logoIndex >= 3) {
                            break;
                        }
                        logoIndex++;
                        logoImage = null;
                        logoImage = TextFormat.loadImage(new StringBuffer().append("/logo/").append(logoIndex).append(".png").toString());
                        logoTime = System.currentTimeMillis() + 2000L;
                    } while (logoImage == null);
                }
                break;
            case 3:
                logoImage = null;
                logoIndex = 0;
                System.gc();
                break;
            case 4:
                if (logoImage != null) {
                    graphics.setColor(0);
                    // Logo 1 gets a white background and every other logo a black one. The image
                    // is centred with anchor 3 (HCENTER|VCENTER).
                    if (logoIndex == 1) {
                        graphics.setColor(16777215);
                    }
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, centerX, centerY, 3);
                }
                break;
        }
        return nextState;
    }

    /**
     * Offline world setup (stage 3). It builds players, items, shops, skills, monsters, AI and
     * groups from bundled tables, then jumps to the world stage on the first update.
     */
    private int initWorld(int event) {
        switch (event) {
            case 1:
                Config.reset();
                repaintNow();
                GameWorld.busy = true;
                // Storage, skill shops and the battle's end are answered locally, from the tables.
                GameWorld.offlineMode = true;
                String[][] tableData = DataLoader.loadTable("/player.txt");
                Vector players = new Vector();
                // Row 0 of player.txt is skipped, so the table starts with a header row. Each
                // later row's columns map to fields in order 0 to 22.
                for (int i = 1; i < tableData.length; i++) {
                    Player2 player = new Player2();
                    player.setId(Logger.parseInt(tableData[i][0]));
                    player.setName(tableData[i][1]);
                    player.setSex((byte) Logger.parseInt(tableData[i][2]));
                    player.setRace((byte) Logger.parseInt(tableData[i][3]));
                    player.mapId = Logger.parseInt(tableData[i][4]);
                    player.setPosition(Logger.parseInt(tableData[i][5]), Logger.parseInt(tableData[i][6]));
                    player.setIcon1(Logger.parseInt(tableData[i][7]));
                    player.hp = Logger.parseInt(tableData[i][8]);
                    player.mp = Logger.parseInt(tableData[i][9]);
                    // Columns 8 and 9 are also the full hp and mp (stats 29 and 30).
                    player.maxHp = player.hp;
                    player.maxMp = player.mp;
                    player.strength = (short) Logger.parseInt(tableData[i][10]);
                    player.constitution = (short) Logger.parseInt(tableData[i][11]);
                    player.agility = (short) Logger.parseInt(tableData[i][12]);
                    player.intellect = (short) Logger.parseInt(tableData[i][13]);
                    player.wisdom = (short) Logger.parseInt(tableData[i][14]);
                    player.setExp(Logger.parseInt(tableData[i][15]));
                    player.setJob((byte) Logger.parseInt(tableData[i][16]));
                    player.setTitle(tableData[i][17]);
                    player.setRank((byte) Logger.parseInt(tableData[i][18]));
                    player.setCountryId((byte) Logger.parseInt(tableData[i][19]));
                    player.faceId = (short) Logger.parseInt(tableData[i][20]);
                    player.hairId = (short) Logger.parseInt(tableData[i][21]);
                    player.money1 = Logger.parseInt(tableData[i][22]);
                    // The gold limit is the starting money plus 10000. For example, money1 500
                    // gives 10500.
                    player.goldLimit = player.money1 + 10000;
                    // Packs the look: sex in bit 0, race in bits 1 and 2, job in bits 3 to 6, plus
                    // fixed bits. For example, sex 1, race 2, job 3 give 1 | 4 | 24 = 29 before
                    // the fixed bits. This value replaces the column 7 icon set above.
                    int look = (player.getSex() & 1 | ((player.getRace() & 3) << 1) | ((player.getJob() & 15) << 3)) | 131072 | 2097152 | 128;
                    look |= 8192;
                    player.setIcon1(look);
                    players.addElement(player);
                }
                Vector items = DataLoader.loadMonsterRows("/item.txt");
                GameWorld.addItems(items);
                Hashtable shopTable = DataLoader.loadIndexedTableA("/shop.txt");
                GameWorld.setShopItems(shopTable);
                Vector skills = DataLoader.loadNpcRows("/skill.txt");
                GameWorld.addSkills(skills);
                Hashtable skillTable = DataLoader.loadIndexedTableB("/skill_shop.txt");
                GameWorld.setSkillShopTable(skillTable);
                Vector stages = DataLoader.loadStageRows("/monster.txt");
                GameWorld.addMonsters(stages);
                Vector rows = DataLoader.loadRawRows("/monsterAI.txt");
                Hashtable aiTable = GameWorld.groupByKey(rows);
                Enumeration keys = aiTable.keys();
                // AI rows are grouped by monster id. Ids with no loaded monster are skipped.
                while (keys.hasMoreElements()) {
                    Integer thisKey = (Integer) keys.nextElement();
                    short monsterId = thisKey.shortValue();
                    MonsterAI ai = MonsterAI.fromTable(monsterId, (Vector) aiTable.get(thisKey), skills);
                    Monster monster = GameWorld.getMonster(monsterId);
                    if (monster != null) {
                        monster.setAI(ai);
                    }
                }
                Vector data = DataLoader.loadGroupRows("/monsterGroup.txt");
                GameWorld.addMonsterGroups(data);
                // The first row becomes the controlled player, and later rows are added as other
                // models. An empty table leaves GameWorld.currentPlayer as it was.
                if (players.size() > 0) {
                    Player2 player = (Player2) players.elementAt(0);
                    GameWorld.currentPlayer = player;
                    GameWorld.myPlayer = player;
                    player.controlMode = 4;
                    PlayerBag bag = new PlayerBag(GameWorld.currentPlayer);
                    GameWorld.currentPlayer.bag = bag;
                    Vector bagItems = DataLoader.loadUnitRows("/bag.txt");
                    Enumeration bagEnum = bagItems.elements();
                    while (bagEnum.hasMoreElements()) {
                        GameItem bagItem = (GameItem) bagEnum.nextElement();
                        // Bag rows whose item id is not in the item table are skipped. Each kept
                        // row becomes a copy of the table item with the row's slot and sub-type.
                        // Sub-types below 30 are equipped automatically.
                        if (bagItem != null && GameWorld.getItem(bagItem.itemId) != null) {
                            GameItem bagCopy = GameWorld.getItem(bagItem.itemId).copy();
                            bagCopy.slot = bagItem.slot;
                            bagCopy.subType = bagItem.subType;
                            bag.addItem(bagCopy);
                            if (bagItem.subType < 30) {
                                bag.autoEquipItem(bagCopy.subType);
                            }
                        }
                    }
                    player.recalcStats();
                    GameWorld.currentPlayer.skills = DataLoader.loadItemRows("/player_skill.txt");
                    int mapId = GameWorld.currentPlayer.mapId;
                    player.enterMap();
                    GameWorld.currentMap = GameMap.loadMap(mapId, false);
                    if (GameWorld.currentMap != null) {
                        GameWorld.currentMap.loadImages();
                    }
                    GameWorld.setGuides(Npc.loadNpcs(mapId));
                    GameWorld.currentMap.centerOn(GameWorld.currentPlayer);
                    // hp and mp are reset to their full values after recalcStats, because
                    // equipping can change stats 29 and 30.
                    player.hp = player.getStat(29);
                    player.mp = player.getStat(30);
                    player.finishedFlags = new byte[1000];
                    player.slots = new GameItem[10];
                    player.shortcuts = new short[4];
                    // Rows after the first are added to the world as other models.
                    for (int i = 1; i < players.size(); i++) {
                        Player2 otherPlayer = (Player2) players.elementAt(i);
                        if (otherPlayer != null) {
                            GameWorld.addModel(otherPlayer);
                        }
                    }
                }
                break;
            case 2:
                return 20;
            case 4:
                graphics.setFont(TextFormat.font);
                Config.drawLoading(graphics);
                break;
        }
        return 0;
    }

    /**
     * serviceRepaints blocks until paint returns, so logic and painting never overlap on the run
     * thread.
     */
    public final void repaintNow() {
        repaint();
        serviceRepaints();
    }

    /**
     * Draws in layers: the stage's own paint, effects, messages, the UI stack, events, the loading
     * overlay, the connect progress (only with no loading dialog), a final overlay, and the
     * database paint when GameWorld is enabled.
     */
    public final void paint(Graphics g) {
        if (loading) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            return;
        }
        graphics = g;
        if (g.getFont() != TextFormat.font) {
            graphics.setFont(TextFormat.font);
        }
        handleState(stage, 4, 0);
        Config.paintEffects(graphics);
        MessageManager.drawMessages(graphics);
        UiHandler.paintAll(graphics);
        MessageManager.drawEvents(graphics);
        if (Config.showLoading) {
            Config.drawLoading(graphics);
        }
        if (MsgHandler.connected && loadingUI == null) {
            MsgHandler.drawConnectProgress(graphics);
        }
        Config.paintOverlay(graphics);
        if (GameWorld.enabled) {
            if (GameWorld.database != null) {
                GameWorld.database.paint();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        int input;
        // Soft keys -6 and -7 are stored unmapped and bypass the '*' prefix logic.
        if (keyCode == -6 || keyCode == -7) {
            lastKeyCode = keyCode;
            keyState = keyCode;
            return;
        }
        int action;
        action = getGameAction(keyCode);
        input = keyCode;
        // MIDP game actions are turned into digit codes: UP (1) to '2' (50), LEFT (2) to '4' (52),
        // RIGHT (5) to '6' (54), DOWN (6) to '8' (56), FIRE (8) to '5' (53). Any other key keeps
        // its raw code.
        switch (action) {
            case 1:
                input = 50;
                break;
            case 2:
                input = 52;
                break;
            case 5:
                input = 54;
                break;
            case 6:
                input = 56;
                break;
            case 8:
                input = 53;
                break;
        }
        lastKeyCode = input;
        keyState = input;
        lastInputTime = System.currentTimeMillis();
        // '*' followed by another key within 500 ms forms a combined key code
        if (keyPrefix == 0) {
            // For example, '*' gives keyPrefix 42 << 8 = 10752. A '1' (49) within 500 ms then
            // becomes 10752 | 49 = 10801, with keyState 0 so it does not count as held. A key
            // after 500 ms only clears the prefix and passes through unchanged.
            if (lastKeyCode == 42) {
                keyPrefix = lastKeyCode << 8;
                keyPrefixTime = System.currentTimeMillis();
            }
        } else {
            if (System.currentTimeMillis() - keyPrefixTime < 500) {
                lastKeyCode = keyPrefix | lastKeyCode;
                keyPrefixTime = 0;
                keyState = 0;
            }
            keyPrefix = 0;
        }
    }

    /**
     * Any release clears the held key, whichever key it was.
     */
    protected final void keyReleased(int keyCode) {
        keyState = 0;
    }

    /**
     * True once a key has been down 500 ms since the last press. A pointer press also updates that
     * time.
     */
    public static boolean isKeyHeld() {
        if (keyState == 0) {
            return false;
        }
        return System.currentTimeMillis() - lastInputTime >= 500;
    }

    /**
     * For example, x 100 and y 200 pack to 100 | 200 << 15 = 6553700. Each coordinate is read back
     * from 15 bits, so only 0 to 32767 survives.
     */
    protected final void pointerPressed(int x, int y) {
        if (loading) {
            return;
        }
        lastInputTime = System.currentTimeMillis();
        pointerDownPos = x | (y << 15);
        pointerPressPos = x | (y << 15);
    }

    protected final void pointerDragged(int x, int y) {
        if (loading) {
            return;
        }
        pointerDragPos = x | (y << 15);
    }

    /**
     * The release clears the down position and records where it happened. update() then clears all
     * pointer fields after one frame.
     */
    protected final void pointerReleased(int x, int y) {
        if (loading) {
            return;
        }
        pointerDownPos = 0x80000000;
        pointerReleasePos = x | (y << 15);
    }

    /**
     * True while the pointer has stayed down at least 500 ms since the last press.
     */
    public static boolean isPointerHeld() {
        if (pointerDownPos == 0x80000000) {
            return false;
        }
        return System.currentTimeMillis() - lastInputTime >= 500;
    }

    /**
     * Lets a handler drop the down state so that a hold is not reported again.
     */
    public static void clearPointerDown() {
        pointerDownPos = 0x80000000;
    }

    /**
     * The empty value gives -1. For example, 6553700 & 0x7fff is 100.
     */
    public static int getPointerX(int pos) {
        if (pos == 0x80000000) {
            return -1;
        }
        return pos & 0x7fff;
    }

    /**
     * The empty value gives -1. For example, (6553700 >> 15) & 0x7fff is 200.
     */
    public static int getPointerY(int pos) {
        if (pos == 0x80000000) {
            return -1;
        }
        return (pos >> 15) & 0x7fff;
    }

    /**
     * Clears both the one-shot and the held key.
     */
    public static void resetKeys() {
        lastKeyCode = 0;
        keyState = 0;
    }

    /**
     * Returns every pointer field to the empty value 0x80000000.
     */
    public static void resetPointers() {
        pointerPressPos = 0x80000000;
        pointerDragPos = 0x80000000;
        pointerReleasePos = 0x80000000;
        pointerDownPos = 0x80000000;
    }

    /**
     * Adds eventState's flag to pendingEvent through Logger.setFlag. Flags pile up until a world
     * or mode loop reads bits 1, 2 and 4 and clears them all.
     */
    public static void queueEvent(int eventState, boolean enable) {
        pendingEvent = Logger.setFlag(true, eventState, pendingEvent);
    }

    /** Mode byte of the last skill-shop reply; it comes before the skill list (GameWorld.fetchSkillShop). */
    public static byte skillShopMode;

    /** Map-pixel box of the object last picked on the map, and the world frames it stays outlined. */
    private static int highlightX;
    private static int highlightY;
    private static int highlightWidth;
    private static int highlightHeight;
    private static int highlightFrames;

    /**
     * Outlines the box (map pixels) of an object picked on the map for the next 10 world frames.
     * A later pick replaces the box.
     */
    public static void setHighlight(int x, int y, int width, int height) {
        highlightX = x;
        highlightY = y;
        highlightWidth = width;
        highlightHeight = height;
        highlightFrames = 10;
    }

    /** Draws the picked box at the map's screen position and counts its frames down. */
    private static void drawHighlight(Graphics g) {
        if (highlightFrames <= 0 || highlightWidth <= 0 || highlightHeight <= 0) {
            return;
        }
        // Counted per painted world frame, and the box is offset by GameMap.screenX and screenY,
        // so it follows map scrolling. Drawing with width minus 1 keeps a 16-pixel box 16 pixels
        // wide.
        highlightFrames--;
        g.setColor(16776960);
        g.drawRect(GameMap.screenX + highlightX, GameMap.screenY + highlightY, highlightWidth - 1, highlightHeight - 1);
    }

    /**
     * Empty text is ignored, and an empty title falls back to Strings.get(15). A second call
     * before the world stage runs replaces the first.
     */
    public static void setPendingDialog(String title, String text) {
        if (Logger.isEmpty(text)) {
            return;
        }
        if (Logger.isEmpty(title)) {
            title = Strings.get(15);
        }
        pendingDialogTitle = title;
        pendingDialogText = text;
    }

    /**
     * Empty commands are ignored, and a later command replaces one still pending.
     */
    public static void setPendingCommand(String cmd) {
        if (Logger.isEmpty(cmd)) {
            return;
        }
        pendingCommand = cmd;
    }

    /**
     * Drops the battle and strips sprite, effect, buff and label references from each of the
     * engine's 34 player slots before dropping the engine. Garbage collection is requested only
     * when an engine existed.
     */
    public static void cleanBattleData() {
        Logger.log((Object) "GameCanvas.cleanBattleData()!!!!!!!!!!!!!!!!!");
        battle = null;
        if (battleScreen != null) {
            BattleAniEngine anim = battleScreen;
            for (int i = 0; i < 34; i++) {
                Player3 player = anim.getPlayer(i);
                if (player != null) {
                    player.battleSprite = null;
                    player.shadowSprite = null;
                    player.effectQueue = null;
                    player.extraSprites = null;
                    player.buffs = null;
                    player.skillLabel = null;
                }
            }
            battleScreen = null;
            System.gc();
        }
    }

    /**
     * Records the canvas size as text such as "240x320" and loads the title image once. After
     * stage 5 frees the image, the next call loads it again.
     */
    private final void updateScreenSize() {
        int height;
        int width;
        height = instance.getHeight();
        width = instance.getWidth();
        screenSizeText = new StringBuffer().append(width).append("x").append(height).toString();
        if (Config.titleImage == null) {
            Config.titleImage = TextFormat.loadImage("/common/ti.png");
        }
    }

    /**
     * Clips to the full screen and draws the background, the centred title image, the version
     * text, the connection mode name with the screen size and client version, and a footer line.
     */
    private static void drawSplash(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        Config.fillBackground(g);
        if (Config.titleImage != null) {
            g.drawImage(Config.titleImage, centerX, centerY, 3);
        }
        g.setColor(16777215);
        String verText = new StringBuffer().append("v").append(GameWorld.infoText).toString();
        Config.drawText(g, 0, 16777215, verText, screenWidth, 0, 24);
        String version = MsgHandler.connectionModeName();
        Config.drawText(g, 0, 16777215, new StringBuffer().append(version).append("(").append(screenWidth).append("X").append(screenHeight).append(")").append(GameWorld.clientVersion).toString(), 0, 0, 20);
        Config.drawText(g, 0, 16777215, "\u00a92017 Hoang Bao", centerX, screenHeight, 33);
    }

    /**
     * Reports only whether a sky arena is set; the plain arena field is not checked.
     */
    public static boolean hasArena() {
        if (skyArena != null) {
            return true;
        }
        return false;
    }

    /**
     * Test battle stage (32). It fills 8 left slots and 5 right slots of a 34-slot array with
     * players holding random weapon icons, each at level 200 with stat 2 set to 10. It places the
     * current player at position 25, which is not in the array, and builds a test-mode engine.
     */
    private static int handleTestBattle(int event, int param) {
        switch (event) {
            case 1:
                int slot;
                int idx;
                int[] weaponIds = {213, 214, 222, 263, 271, 413, 422, 463, 471};
                Player2[] players = new Player2[34];
                int[] leftSlots = {0, 1, 4, 5, 6, 7, 8, 9};
                int k;
                for (int i = 0; i < leftSlots.length; i++) {
                    slot = leftSlots[i];
                    Player2 p = new Player2();
                    p.pos = (byte) slot;
                    // The index comes from Logger.random over 0 to 8, one position per id in the
                    // nine-entry weapon list.
                    idx = Logger.random(0, weaponIds.length - 1);
                    p.setIcon1(weaponIds[idx]);
                    p.level = (byte) 200;
                    p.setStat(2, 10);
                    players[slot] = p;
                }
                int[] rightSlots = {22, 23, 25, 26, 27};
                for (int i = 0; i < rightSlots.length; i++) {
                    k = rightSlots[i];
                    Player2 p = new Player2();
                    p.pos = (byte) k;
                    idx = Logger.random(0, weaponIds.length - 1);
                    p.setIcon1(weaponIds[idx]);
                    p.level = (byte) 200;
                    p.setStat(2, 10);
                    players[k] = p;
                }
                GameWorld.currentPlayer.pos = 25;
                battle = Battle.newBattle(System.currentTimeMillis(), players, null);
                battleScreen = new BattleAniEngine(battle, GameWorld.currentMap);
                battleScreen.actionPlanner.testMode = true;
                break;
            case 2:
                if (battleScreen != null) {
                    battleScreen.updateAnimation(param);
                }
                break;
            case 3:
                break;
            case 4:
                if (battleScreen != null) {
                    battleScreen.draw(graphics);
                }
                break;
        }
        return 0;
    }

}
