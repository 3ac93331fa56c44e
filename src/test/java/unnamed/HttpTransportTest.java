package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 36, the HTTP mode: the debug menu's Http entry logs in, makes a character and walks
 * against the stand-in server, every frame carried by HTTP GETs.
 */
public class HttpTransportTest {

    @Test
    public void httpEntryLogsInAndWalks() throws Exception {
        Client.launch("debugMenu: true");
        Client.waitFor("the debug menu", () -> GameCanvas.stage == 36 && Client.top() == 16);
        // The second entry: the title over HTTP.
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the splash", () -> GameCanvas.stage == 4);
        Client.press(Client.FIRE);
        Client.waitFor("the title", () -> GameCanvas.stage == 5 && Client.top() == 213);
        Client.register("webber", "secret");
        Client.newCharacter("webber");
        assertEquals(2, MsgHandler.connMode);
        StandInWorld.Character ch = Client.server.world.findByName("webber");
        assertEquals(ch.id, GameWorld.currentPlayer.getId());
        int startX = ch.tileX;
        Client.walk(Client.RIGHT, 1);
        Client.waitFor("the step on the server", () -> ch.tileX == startX + 1);
    }
}
