package unnamed;

import static org.junit.Assert.fail;

import com.hz.GameMIDlet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private Client() {
    }

    /** Starts the server and the client, and waits for the title's account menu. */
    static void start() throws Exception {
        server = new StandInServer();
        int port = server.start(0);
        File home = Files.createTempDirectory("client-home").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        List<String> jad = new ArrayList<>();
        for (String line : Files.readAllLines(new File("game.jad").toPath(), StandardCharsets.UTF_8)) {
            jad.add(line.startsWith("loginServer:") ? "loginServer: 127.0.0.1:" + port : line);
        }
        File jadFile = new File(home, "game.jad");
        Files.write(jadFile.toPath(), jad, StandardCharsets.UTF_8);
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad",
                jadFile.getPath(), "com.hz.GameMIDlet"});
        waitFor("the title", () -> GameCanvas.stage == 5 && top() == 213);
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
        fill(name);
        waitFor("the world", () -> GameCanvas.stage == 20 && GameWorld.currentMap != null);
    }

    /** A new player from the title: registers user, then a character called name; the world. */
    static void newCharacter(String user, String name) {
        register(user, "secret");
        newCharacter(name);
    }

    /** The system menu (a soft key in the world). */
    static void systemMenu() {
        press(-6);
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
        press(FIRE);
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

    /** The id of the window on top, or -1. */
    static int top() {
        UiHandler ui = UiHandler.peek();
        return ui == null ? -1 : ui.getMode();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (stage " + GameCanvas.stage + ", window " + top() + ")");
            }
            sleep(50);
        }
    }

    /** A key pressed and let go, as a player does: long enough for the game loop to see it. */
    static void press(int... keys) {
        for (int key : keys) {
            GameCanvas.instance.keyPressed(key);
            sleep(180);
            GameCanvas.instance.keyReleased(key);
            sleep(220);
        }
    }

    /** A touch on a widget, as a player's finger: pressed on its middle (on screen), let go. */
    static void touch(GWidget widget) {
        int x = widget.getAbsX() + Math.min(widget.getViewWidth(), GameCanvas.screenWidth - widget.getAbsX()) / 2;
        int y = widget.getAbsY() + Math.min(widget.getViewHeight(), GameCanvas.screenHeight - widget.getAbsY()) / 2;
        GameCanvas.instance.pointerPressed(x, y);
        sleep(300);
        GameCanvas.instance.pointerReleased(x, y);
        sleep(300);
    }

    /** The input form on the display, once it is there. */
    static InputBox form() {
        waitFor("an input form", () -> GameMIDlet.display.getCurrent() instanceof InputBox);
        return (InputBox) GameMIDlet.display.getCurrent();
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
        box.commandAction(box.okCommand, box);
        waitFor("the form to close", () -> {
            Displayable d = GameMIDlet.display.getCurrent();
            return !(d instanceof InputBox);
        });
    }

    /** The text of the message window on top (7), or null. */
    static String message() {
        UiHandler ui = UiHandler.peek();
        if (ui == null || ui.getMode() != 7) {
            return null;
        }
        GWidget area = ui.getChildById(3);
        try {
            java.lang.reflect.Field text = ScrollableTextArea.class.getDeclaredField("text");
            text.setAccessible(true);
            return area == null ? null : (String) text.get(area);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
