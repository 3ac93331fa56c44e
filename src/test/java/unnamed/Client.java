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

    /**
     * Registers an account and makes a character as a new player does (the title's register
     * entry, the first line, the first empty slot, the creation window), and waits for the world.
     */
    static StandInWorld.Character newCharacter(String user, String password, String name) {
        press(DOWN, FIRE);
        fill(user, password);
        waitFor("the server list", () -> GameCanvas.stage == 8 && top() == 214);
        press(DOWN, FIRE);
        waitFor("the guest looks", () -> top() == 107);
        press(BACK);
        waitFor("the character slots", () -> top() == 216);
        press(RIGHT, LEFT, FIRE);
        waitFor("the creation window", () -> top() == 18);
        sleep(500);
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        for (int i = 0; i < 3 && !(GameMIDlet.display.getCurrent() instanceof InputBox); i++) {
            // A key the window took before it was ready leaves the focus short of the button.
            sleep(1000);
            press(DOWN, FIRE);
        }
        fill(name);
        waitFor("the world", () -> GameCanvas.stage == 20 && top() == 211);
        return server.world.findByName(name);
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

    /** In the world: opens the system menu (a soft key) and touches its entry of the action. */
    static void menu(int action) {
        waitFor("the world", () -> GameCanvas.stage == 20 && (top() == 211 || top() == 212));
        for (int i = 0; i < 5 && top() == 211; i++) {
            back();
        }
        waitFor("the system menu", () -> top() == 212);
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

    static void touch(GWidget widget) {
        int[] bounds = widget.getBounds();
        int x = bounds[0] + bounds[2] / 2;
        int y = bounds[1] + bounds[3] / 2;
        GameCanvas.instance.pointerPressed(x, y);
        sleep(150);
        GameCanvas.instance.pointerReleased(x, y);
        sleep(400);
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
