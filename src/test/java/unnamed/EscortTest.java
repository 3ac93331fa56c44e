package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 21, the escort, against the stand-in server: a player talks to the escort agency on map 2
 * and goes to the board escort's map; the server starts the escort there and its screen (window
 * 90) takes over the world. After the wait the player moves the escort one cell with the keys
 * (the board 9001, then 9002), and then quits it, back to the agency (CMD_ESCORT_INFO). Then it
 * robs a second player's escort on the road from the rob list (112) and goes onto that road.
 */
public class EscortTest {

    @Test
    public void startMoveAndQuitAnEscort() throws Exception {
        Client.start();
        StandInWorld w = Client.server.world;
        StandInWorld.Character me = Client.newCharacter("tieu", "pass1", "tieu");

        // The board escort's agent stands on map 2 at (16, 5): from (16, 7) one step up faces him.
        synchronized (w) {
            StandInCountry.moveTo(me.link, 2, 16, 7);
        }
        Client.waitFor("map 2", () -> GameCanvas.stage == 20 && GameWorld.currentMap.getMapId() == 2);
        Client.toMap();
        Client.press(Client.UP);
        Client.press(Client.FIRE);
        Client.waitFor("the agent's menu", () -> Client.top() == 46);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the escort's screen", () -> GameCanvas.hasCurrentScreen()
                && GameWorld.currentMap.getMapId() == StandInEscort.BOARD_MAP);
        assertEquals(StandInEscort.BOARD_MAP, me.mapId);

        // After the wait: the cell right of the start, then "move" (up from the board's first row
        // goes on to the buttons).
        Client.sleep(StandInEscort.WAIT_MS + 500);
        Client.press(Client.RIGHT, Client.UP, Client.FIRE);
        Client.waitFor("the move", () -> me.mapId == StandInEscort.BOARD_MAP && moved(w, me));

        // Quitting it (the third button): the question, then back to the agency on map 2.
        Client.press(Client.RIGHT, Client.RIGHT, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("map 2 again", () -> !GameCanvas.hasCurrentScreen() && GameCanvas.stage == 20
                && GameWorld.currentMap.getMapId() == 2);
        assertTrue(me.mapId == 2);

        // A second player's escort on the road: listed by its name and team (11202), robbed (11204).
        Client.Link other = Client.secondCharacter("tieu2", "pass1", "tieu2");
        synchronized (w) {
            other.character.mapId = StandInEscort.ROUTE_MAP;
        }
        other.call(new PacketBuffer(MsgHandler.CMD_ENTER_WORLD));
        Client.waitFor("the quit's message", () -> Client.top() == 7);
        Client.closeMessage();
        Client.menu(11314);
        Client.waitFor("the rob list", () -> Client.top() == 112);
        assertEquals("[1 người]tieu2", ((Label) Client.widget(11203)).getText());
        Client.again(3, 3000, () -> Client.tapRow(11201, 0, 11202), () -> Client.top() == 7);
        Client.waitFor("the team", () -> Client.top() == 7 && Client.message().startsWith("tieu2(Đội trưởng )"));
        Client.back(112);
        Client.again(3, 3000, () -> Client.tapRow(11201, 0, 11204), () -> Client.top() == 14);
        Client.waitFor("the rob question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the road", () -> me.mapId == StandInEscort.ROUTE_MAP && GameCanvas.hasCurrentScreen()
                && GameWorld.currentMap.getMapId() == StandInEscort.ROUTE_MAP);
    }

    /** The server has the escort one cell on, at (0, 1). */
    private static boolean moved(StandInWorld w, StandInWorld.Character me) {
        return Client.server != null && StandInEscort.cellOf(w, me) == 1;
    }
}
