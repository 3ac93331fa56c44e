package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 36, the debug title menu (state 36, started by the debugMenu setting): its Socket entry
 * sets a fixed host, which the debugHost setting points at this machine; the title reached from
 * it registers against the stand-in server here.
 */
public class DebugMenuTest {

    @Test
    public void socketEntryLogsInOnThisMachine() throws Exception {
        Client.launch("debugMenu: true");
        Client.waitFor("the debug menu", () -> GameCanvas.stage == 36 && Client.top() == 16);
        // The third entry: the title over a socket.
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the splash", () -> GameCanvas.stage == 4);
        Client.press(Client.FIRE);
        Client.waitFor("the title", () -> GameCanvas.stage == 5 && Client.top() == 213);
        Client.register("debugger", "secret");
        assertNotNull("the account is on the server of this machine", Client.server.world.accounts.get("debugger"));
        assertEquals(1, MsgHandler.connMode);
        assertEquals("203.0.113.2", MsgHandler.serverHost);
    }
}
