package unnamed;

import static org.junit.Assert.fail;

import com.hz.GameMIDlet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Test helper: the stand-in game server on a free port of this machine, and the client started
 * as the README starts it (MicroEmulator, game.jad, com.hz.GameMIDlet), with its loginServer
 * setting pointed at that port. The test plays it as a player does: keys and form input. Each
 * test class runs in a JVM of its own (see the surefire settings in pom.xml).
 */
final class Client {
    static final int UP = 50;
    static final int DOWN = 56;
    static final int LEFT = 52;
    static final int RIGHT = 54;
    static final int FIRE = 53;
    static final int BACK = -7;

    static StandInServer server;
    static int port;
    /** The frames the screen has shown: a paint that throws shows none. */
    private static volatile int frames;

    private Client() {
    }

    /** Starts the server and the client, and waits for the title's account menu. */
    static void start() throws Exception {
        launch();
        waitFor("the title", () -> GameCanvas.stage == 5 && top() == 213);
    }

    /** Starts the server and the client, with JAD settings ("key: value") put into game.jad. */
    static void launch(String... settings) throws Exception {
        server = new StandInServer();
        port = server.start(0);
        File home = Files.createTempDirectory("client-home").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        List<String> jad = new ArrayList<>();
        for (String line : Files.readAllLines(new File("game.jad").toPath(), StandardCharsets.UTF_8)) {
            jad.add(line.startsWith("loginServer:") ? "loginServer: 127.0.0.1:" + port : line);
        }
        for (String setting : settings) {
            String key = setting.substring(0, setting.indexOf(':') + 1);
            jad.removeIf(line -> line.startsWith(key));
            jad.add(setting);
        }
        File jadFile = new File(home, "game.jad");
        Files.write(jadFile.toPath(), jad, StandardCharsets.UTF_8);
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "480", "--propertiesjad",
                jadFile.getPath(), "com.hz.GameMIDlet"});
        java.lang.reflect.Field context = org.microemu.device.j2se.J2SEDeviceDisplay.class.getDeclaredField("context");
        context.setAccessible(true);
        ((org.microemu.EmulatorContext) context.get(org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay()))
                .getDisplayComponent().addDisplayRepaintListener(image -> frames++);
    }

    /** The window on top lies within the screen, and the screen shows new frames of it (is not stuck). */
    static void onScreen(String what) {
        Menu root = UiHandler.peek().getRootWindow();
        if (root.getAbsX() < 0 || root.getAbsY() < 0 || root.getAbsX() + root.getViewWidth() > GameCanvas.screenWidth
                || root.getAbsY() + root.getViewHeight() > GameCanvas.screenHeight) {
            fail(what + " lies outside the screen: " + root.getAbsX() + "," + root.getAbsY() + " "
                    + root.getViewWidth() + "x" + root.getViewHeight());
        }
        int from = frames;
        waitFor(what + " shown", () -> frames > from + 2);
    }

    /** From the title's account menu: registers a new account, which lists the servers. */
    static void register(String user, String password) {
        press(DOWN, FIRE);
        fill(user, password);
        waitFor("the server list", () -> GameCanvas.stage == 8 && top() == 214);
    }

    /**
     * From the server list: the first line, then a new character in the first slot (the guest
     * window that an empty account shows is closed), which enters the world.
     */
    static void newCharacter(String name) {
        press(DOWN, FIRE);
        waitFor("the guest looks", () -> top() == 107);
        press(BACK);
        waitFor("the character select", () -> top() == 216);
        createCharacter(RIGHT, name);
    }

    /** On the character select: an empty slot (reached with the key given) opens the creation. */
    static void createCharacter(int toSlot, String name) {
        press(toSlot, FIRE);
        waitFor("the creation window", () -> top() == 18);
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        for (int i = 0; i < 3 && !(GameMIDlet.display.getCurrent() instanceof InputBox); i++) {
            // A key the window took before it was ready leaves the focus short of the button.
            sleep(1000);
            press(DOWN, FIRE);
        }
        fill(name);
        waitFor("the world", () -> GameCanvas.stage == 20 && GameWorld.currentMap != null && top() == 211);
    }

    /** A new player from the title: registers user, then a character called name; the world. */
    static void newCharacter(String user, String name) {
        newCharacter(user, "secret", name);
    }

    /** The system menu (a soft key in the world). */
    static void systemMenu() {
        // A key pressed while a request is waited for (the HUD asks for its ad) is lost: again.
        again(3, 2000, () -> press(-6), () -> top() == 212);
        waitFor("the system menu", () -> top() == 212);
    }

    /**
     * From the world: the system menu's entry for an action code (212.ui.txt), reached with the
     * arrow keys (right to its list, down to it) and chosen with the fire key.
     */
    static void systemAction(int action) {
        systemMenu();
        UiHandler menu = UiHandler.peek();
        Menu list = menu.getChildById(action).getParent();
        if (menu.getCurrentWindow() == null) {
            press(DOWN, UP);
        }
        for (int i = 0; i < 9 && menu.getCurrentWindow().getParent() != list; i++) {
            press(menu.getCurrentWindow().getParent().getEvent() < list.getEvent() ? RIGHT : LEFT);
        }
        int target = list.indexOfEvent(action);
        for (int i = 0; i < 16 && menu.getCurrentWindow().getEvent() != action; i++) {
            press(list.indexOfChild(menu.getCurrentWindow()) < target ? DOWN : UP);
        }
        if (menu.getCurrentWindow().getEvent() != action) {
            fail("no way to system menu entry " + action);
        }
        // The fire key again while the menu stays on top: a key taken while a request was waited for is lost.
        again(3, 3000, () -> press(FIRE), () -> UiHandler.peek() != menu);
    }

    /**
     * Goes by the world map (from the system menu) to the first map of the area that is rights
     * steps to the right of the first one; waits for the world on it.
     */
    static void goByWorldMap(int rights, int mapId) {
        systemMenu();
        press(DOWN, FIRE);
        waitFor("the world map", () -> GameCanvas.stage == 60);
        for (int i = 0; i < rights; i++) {
            press(RIGHT);
        }
        press(FIRE, FIRE);
        waitFor("the maps of the area", () -> top() == 109);
        press(DOWN, FIRE, DOWN, FIRE);
        waitFor("map " + mapId, () -> GameCanvas.stage == 20 && GameWorld.currentMap != null
                && GameWorld.currentMap.getMapId() == mapId);
    }

    /**
     * From the title: registers an account, then a character with that name; returns it once it
     * is in the world.
     */
    static StandInWorld.Character newCharacter(String user, String password, String name) {
        register(user, password);
        newCharacter(name);
        return server.world.findByName(name);
    }

    /** Opens the system menu (212) with the soft key and touches the entry of an action code. */
    static void systemMenu(int action) {
        systemMenu();
        // A touch taken while a request was waited for is lost: once more.
        again(3, 2000, () -> touch(UiHandler.peek().getChildById(action)), () -> top() != 212);
    }

    /**
     * A touch in the middle of a widget of the window on top. A widget scrolled out of its list's
     * view is first dragged into it, as a finger does. Each step waits until the game has taken
     * it.
     */
    static void touch(GWidget widget) {
        settle();
        Menu list = widget.getParent();
        while (list != null && !(list instanceof GridWindow && outside(widget, list))) {
            list = list.getParent();
        }
        if (list != null) {
            int x = list.getOffsetX() + list.getViewWidth() / 2;
            int y = list.getOffsetY() + list.getViewHeight() / 2;
            GameCanvas.instance.pointerPressed(x, y);
            waitFor("the press taken", () -> GameCanvas.pointerPressPos == Integer.MIN_VALUE);
            // Down and back first: a finger that moved this far lifts without a tap.
            for (int d : new int[] {20, -20}) {
                GameCanvas.instance.pointerDragged(x, y + d);
                waitFor("the drag taken", () -> GameCanvas.pointerDragPos == Integer.MIN_VALUE);
            }
            for (int i = 0; i < 200 && outside(widget, list); i++) {
                int away = widget.getOffsetY() + widget.getViewHeight() / 2 - y;
                int step = Math.max(2, Math.min(30, Math.abs(away) / 4));
                y += away < 0 ? step : -step;
                GameCanvas.instance.pointerDragged(x, y);
                waitFor("the drag taken", () -> GameCanvas.pointerDragPos == Integer.MIN_VALUE);
                sleep(40);
            }
            GameCanvas.instance.pointerReleased(x, y);
            waitFor("the release taken", () -> GameCanvas.pointerReleasePos == Integer.MIN_VALUE);
            sleep(150);
        }
        int x = widget.getOffsetX() + widget.getViewWidth() / 2;
        int y = widget.getOffsetY() + widget.getViewHeight() / 2;
        GameCanvas.instance.pointerPressed(x, y);
        // Windows take the press at once; a battle's bar reads it until the release.
        for (int i = 0; i < 20 && GameCanvas.pointerPressPos != Integer.MIN_VALUE; i++) {
            sleep(50);
        }
        sleep(100);
        GameCanvas.instance.pointerReleased(x, y);
        sleep(300);
    }

    /** Touches the widget again (up to 3 times) until done: a window refilled meanwhile loses the touch. */
    static void touchUntil(String what, java.util.function.Supplier<GWidget> widget, BooleanSupplier done) {
        again(3, 3000, () -> touch(widget.get()), done);
        waitFor(what, done);
    }

    /** Does the act up to that many times, each given the time to be done, until it is. */
    static void again(int tries, long ms, Runnable act, BooleanSupplier done) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            act.run();
            long end = System.currentTimeMillis() + ms;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                sleep(100);
            }
        }
    }

    /**
     * A second player on a link of its own (no client): it registers, creates a character with
     * the name and enters the world with it. The test sends that character's requests itself.
     */
    static Link secondCharacter(String user, String password, String name) throws Exception {
        return secondCharacter(user, password, name, (byte) 1);
    }

    /** A second player as secondCharacter makes it, of the given sex (0 or 1). */
    static Link secondCharacter(String user, String password, String name, byte sex) throws Exception {
        Link link = new Link();
        PacketBuffer p = new PacketBuffer(MsgHandler.CMD_USER_REGISTER);
        p.writeString(user);
        p.writeString(password);
        p.writeString("");
        link.call(p);
        p = new PacketBuffer(MsgHandler.CMD_USER_LOGIN);
        p.writeString(user);
        p.writeString(password);
        link.call(p);
        p = new PacketBuffer(MsgHandler.CMD_LOGIN);
        p.writeInt(link.call(pAdd(name, sex)).readInt());
        link.call(p);
        link.call(new PacketBuffer(MsgHandler.CMD_ENTER_WORLD));
        link.character = server.world.findByName(name);
        return link;
    }

    private static PacketBuffer pAdd(String name, byte sex) {
        PacketBuffer p = new PacketBuffer(MsgHandler.CMD_ADD_PLAYER);
        p.writeString(name);
        p.writeByte(sex);
        p.writeByte((byte) 0);
        p.writeByte((byte) 1);
        p.writeByte((byte) 1);
        return p;
    }

    /** A link to the stand-in server that speaks its frames; pushes that arrive are kept. */
    static final class Link {
        final java.net.Socket socket;
        final java.io.DataInputStream in;
        final List<PacketBuffer> pushes = new ArrayList<>();
        StandInWorld.Character character;

        Link() throws Exception {
            socket = new java.net.Socket("127.0.0.1", port);
            socket.setSoTimeout(10000);
            in = new java.io.DataInputStream(socket.getInputStream());
        }

        /** Sends a request and returns its reply; a PUSH_ERROR fails the test with its text. */
        PacketBuffer call(PacketBuffer request) throws Exception {
            socket.getOutputStream().write(request.toBytes());
            while (true) {
                PacketBuffer frame = read();
                if (frame.getId() == request.getId()) {
                    return frame;
                }
                if (frame.getId() == MsgHandler.PUSH_ERROR) {
                    frame.readShort();
                    throw new AssertionError("request " + request.getId() + ": " + frame.readString());
                }
                pushes.add(frame);
            }
        }

        /** The next push with the id: one kept earlier, or the next that arrives. */
        PacketBuffer await(int id) throws Exception {
            for (PacketBuffer p : pushes) {
                if (p.getId() == id) {
                    pushes.remove(p);
                    return p;
                }
            }
            while (true) {
                PacketBuffer p = read();
                if (p.getId() == id) {
                    return p;
                }
                pushes.add(p);
            }
        }

        /** Answers a question the server pushed (PUSH_EVENT): 1 yes, 2 no. */
        void answer(int answer) throws Exception {
            PacketBuffer event = await(MsgHandler.PUSH_EVENT);
            PacketBuffer p = new PacketBuffer(MsgHandler.CMD_NOTICE_ANSWER);
            p.writeInt(event.readInt());
            p.writeByte((byte) answer);
            call(p);
        }

        /** The next frame the server sends. */
        PacketBuffer read() throws Exception {
            int length = in.readUnsignedShort();
            int id = in.readUnsignedShort();
            byte[] body = new byte[length - 4];
            in.readFully(body);
            return new PacketBuffer(id, body);
        }
    }

    /** True when a widget is not wholly in the view of a list that holds it. */
    private static boolean outside(GWidget widget, Menu list) {
        return widget.getOffsetY() < list.getOffsetY()
                || widget.getOffsetY() + widget.getViewHeight() > list.getOffsetY() + list.getViewHeight();
    }

    /** The id of the window on top, or -1. */
    static int top() {
        UiHandler ui = UiHandler.peek();
        return ui == null ? -1 : ui.getMode();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (stage " + GameCanvas.stage + ", window " + top()
                        + (top() == 7 ? ": " + message() : "") + ")");
            }
            sleep(50);
        }
    }

    /** Waits (up to 10 s) while the game waits for a reply: a key or a touch taken then is lost. */
    private static void settle() {
        for (int i = 0; i < 200 && MsgHandler.isSocketOpen() && !MsgHandler.isReady(); i++) {
            sleep(50);
        }
    }

    /** A key pressed and let go, as a player does: long enough for the game loop to see it. */
    static void press(int... keys) {
        for (int key : keys) {
            settle();
            GameCanvas.instance.keyPressed(key);
            sleep(180);
            GameCanvas.instance.keyReleased(key);
            sleep(220);
        }
    }

    /** The input form on the display, once it is there. */
    static InputBox form() {
        waitFor("an input form", () -> GameMIDlet.display.getCurrent() instanceof InputBox);
        return (InputBox) GameMIDlet.display.getCurrent();
    }

    /** Picks entry n of the form's first choice, then fills its text fields as fill does. */
    static void fillWithChoice(int n, String... values) {
        InputBox box = form();
        for (int i = 0; i < box.size(); i++) {
            if (box.get(i) instanceof javax.microedition.lcdui.ChoiceGroup) {
                ((javax.microedition.lcdui.ChoiceGroup) box.get(i)).setSelectedIndex(n, true);
                break;
            }
        }
        fill(values);
    }

    /** Types the values into the form's text fields, in order, and presses its OK. */
    static void fill(String... values) {
        InputBox box = form();
        int field = 0;
        for (int i = 0; i < box.size() && field < values.length; i++) {
            if (box.get(i) instanceof TextField) {
                ((TextField) box.get(i)).setString(values[field++]);
            }
        }
        box.commandAction(okOf(box), box);
        waitFor("the form to close", () -> {
            Displayable d = GameMIDlet.display.getCurrent();
            return !(d instanceof InputBox);
        });
    }

    /** The form's OK command: one of its own class (DebugForm's), else InputBox's okCommand. */
    private static Command okOf(InputBox box) {
        try {
            for (java.lang.reflect.Field f : box.getClass().getDeclaredFields()) {
                if (f.getType() == Command.class) {
                    f.setAccessible(true);
                    Command c = (Command) f.get(box);
                    if (c != null && c.getCommandType() == Command.OK) {
                        return c;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return box.okCommand;
    }

    /** Presses the back key until the windows are closed and the world (211) or its menu shows. */
    static void backToWorld() {
        for (int i = 0; i < 8 && top() != 211 && top() != 212; i++) {
            press(BACK);
            sleep(300);
        }
        waitFor("the world", () -> top() == 211 || top() == 212);
    }

    /** Closes the windows down to the world's HUD (211), for the keys to walk the player. */
    static void toMap() {
        for (int i = 0; i < 8 && top() != 211; i++) {
            back();
        }
        waitFor("the map", () -> top() == 211);
    }

    /** Presses the back key and gives the window on top up to 3 s to change. */
    static void back() {
        int before = top();
        press(BACK);
        for (int i = 0; i < 60 && top() == before; i++) {
            sleep(50);
        }
    }

    /** The back key, pressed again while the window on top stays (a key taken too early is lost), then that window. */
    static void back(int window) {
        int before = top();
        again(3, 0, Client::back, () -> top() != before);
        waitFor("window " + window, () -> top() == window);
    }

    /** In the world: opens the system menu (a soft key) and touches its entry of the action. */
    static void menu(int action) {
        waitFor("the world", () -> GameCanvas.stage == 20 && (top() == 211 || top() == 212));
        if (top() == 211) {
            systemMenu();
        }
        tap(action);
    }

    /** Touches the widget of the window on top whose event id is given, as a finger does. */
    static void tap(int event) {
        waitFor("widget " + event, () -> UiHandler.peek() != null && UiHandler.peek().getChildById(event) != null
                && UiHandler.peek().getChildById(event).isVisible());
        touch(UiHandler.peek().getChildById(event));
    }

    /** Touches the widget with the given event id in row `row` of the list `list` on top. */
    static void tapRow(int list, int row, int event) {
        waitFor("row " + row + " of list " + list, () -> UiHandler.peek() != null
                && UiHandler.peek().getChildById(list) instanceof Menu
                && ((Menu) UiHandler.peek().getChildById(list)).getChildCount() > row);
        Menu line = (Menu) ((Menu) UiHandler.peek().getChildById(list)).getChild(row);
        touch(line.findChild(event));
    }

    /** Presses the down key until the arrows move in the list `list` of the window on top. */
    static void focusList(int list) {
        for (int i = 0; i < 8; i++) {
            GWidget current = UiHandler.peek().getCurrentWindow();
            if (current != null && current.getPanel() != null && current.getPanel().getEvent() == list) {
                return;
            }
            press(DOWN);
        }
        fail("the keys did not reach list " + list);
    }

    /** In a menu window (list 2 whose data is the entries' values), chooses the entry of value. */
    static void choose(Object value) {
        waitFor("a menu with " + value, () -> UiHandler.peek() != null && UiHandler.peek().getChildById(2) instanceof GridWindow
                && ((GridWindow) UiHandler.peek().getChildById(2)).getUserData() instanceof java.util.Vector
                && ((java.util.Vector) ((GridWindow) UiHandler.peek().getChildById(2)).getUserData()).contains(value));
        GridWindow list = (GridWindow) UiHandler.peek().getChildById(2);
        int index = ((java.util.Vector) list.getUserData()).indexOf(value);
        press(DOWN, UP);
        for (int i = 0; i < 30 && list.focusIndex != index; i++) {
            press(list.focusIndex < index ? DOWN : UP);
        }
        press(FIRE);
    }

    /** The text of the message window on top (7), or null. */
    static String message() {
        UiHandler ui = UiHandler.peek();
        if (ui == null || ui.getMode() != 7) {
            return null;
        }
        return text(ui.getChildById(3));
    }

    /** The text of the tooltip of the window on top, its lines joined, or "" while it shows none. */
    static String tooltip() {
        try {
            java.lang.reflect.Field lines = Tooltip.class.getDeclaredField("lines");
            java.lang.reflect.Field parts = RichText.class.getDeclaredField("es");
            lines.setAccessible(true);
            parts.setAccessible(true);
            RichText[] shown = (RichText[]) lines.get(UiHandler.peek().getRootWindow().getLayer(0));
            StringBuilder text = new StringBuilder();
            for (int i = 0; shown != null && i < shown.length; i++) {
                for (UiElement part : (UiElement[]) parts.get(shown[i])) {
                    text.append(part == null ? "" : part.getText());
                }
                text.append('\n');
            }
            return text.toString();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return "";
        }
    }

    /** The text a text area shows, or null. */
    static String text(GWidget area) {
        try {
            java.lang.reflect.Field text = ScrollableTextArea.class.getDeclaredField("text");
            text.setAccessible(true);
            return area == null ? null : (String) text.get(area);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Walks with an arrow key, a cell a press, waiting for each step to end. */
    static void walk(int key, int cells) {
        for (int i = 0; i < cells; i++) {
            Player3 player = GameWorld.currentPlayer;
            int from = player.getTileX() * 1000 + player.getTileY();
            // A key pressed while a request is waited for (the HUD asks for its ad) is lost: again.
            for (int tries = 0; tries < 3 && player.getTileX() * 1000 + player.getTileY() == from; tries++) {
                press(key);
                for (int t = 0; t < 20 && player.getTileX() * 1000 + player.getTileY() == from; t++) {
                    sleep(100);
                }
            }
            waitFor("a step", () -> !player.isAutoWalking()
                    && player.getTileX() * 1000 + player.getTileY() != from);
        }
    }

    /** Walks to a cell, first across, then up or down. */
    static void walkTo(int x, int y) {
        Player3 player = GameWorld.currentPlayer;
        int dx = x - player.getTileX();
        walk(dx < 0 ? LEFT : RIGHT, Math.abs(dx));
        int dy = y - player.getTileY();
        walk(dy < 0 ? UP : DOWN, Math.abs(dy));
    }

    /** Turns towards the NPC next to the player (its cell is blocked) and talks to it. */
    static void talk(int key) {
        press(key, FIRE);
        waitFor("the NPC's window", () -> top() == 46);
    }

    /** Closes the message windows over the world, each with a tap on its cross. */
    static void closeMessage() {
        sleep(500);
        while (top() == 7) {
            UiHandler message = UiHandler.peek();
            tap(widget(998));
            waitFor("the message to close", () -> UiHandler.peek() != message);
            sleep(300);
        }
        waitFor("the world", () -> top() == 211);
    }

    /** A tap on a widget of the screen, as a finger does. */
    static void tap(GWidget widget) {
        settle();
        int x = widget.getAbsX() + widget.getViewWidth() / 2;
        int y = widget.getAbsY() + widget.getViewHeight() / 2;
        GameCanvas.instance.pointerPressed(x, y);
        sleep(180);
        GameCanvas.instance.pointerReleased(x, y);
        sleep(220);
    }

    /** The widget of the top window with that event id, or null. */
    static GWidget widget(int event) {
        UiHandler ui = UiHandler.peek();
        return ui == null ? null : ui.getRootWindow().findChild(event);
    }

    /** The players around (the system menu's 11220), then the first one's player menu. */
    static void firstPlayerMenu() {
        systemMenu(11220);
        waitFor("the players around", () -> top() == 73);
        touch(UiHandler.peek().getMenuAt(7302).getChild(0));
        waitFor("the player's menu", () -> top() == 13);
    }

    /**
     * The question on top answered yes (an arrow, then the fire key on its first button); pressed
     * again while that window stays on top (keys taken before the window was ready are lost).
     */
    static void yes() {
        UiHandler question = UiHandler.peek();
        again(5, 2000, () -> press(RIGHT, LEFT, FIRE), () -> UiHandler.peek() != question);
    }

    /** The item of that id in the client's bag (its cells 30 to 89), or null. */
    static GameItem bagItem(int id) {
        for (int i = 30; i < 90; i++) {
            GameItem item = GameWorld.currentPlayer.bag.getItem(i);
            if (item != null && item.itemId == id) {
                return item;
            }
        }
        return null;
    }

    /** Walks from the village's start through its east gate into the wood (map 2). */
    static void walkToWood() {
        for (int i = 0; i < 16; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor("the gate's window", () -> top() == 46);
        press(FIRE);
        waitFor("the wood", () -> GameCanvas.stage == 20 && GameWorld.currentMap != null
                && GameWorld.currentMap.getMapId() == 2);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
