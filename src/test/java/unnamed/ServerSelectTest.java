package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 2, server select: the list the login server sent shows its area with the area's lines
 * under it, and the chosen line is the one the client connects to and remembers.
 */
public class ServerSelectTest {

    @Test
    public void theChosenLineOfTheListIsEntered() throws Exception {
        Client.start();
        Client.register("chooser", "secret");
        ServerInfo area = (ServerInfo) ServerInfo.servers.elementAt(0);
        assertEquals("Máy chủ thử", area.name);
        assertEquals(2, area.getLines().size());
        GridWindow list = UiHandler.peek().getMenuAt(21402);
        assertEquals("the area and its two lines", 3, list.getChildCount());

        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> GameCanvas.stage == 6);
        assertTrue(ServerInfo.getName(), ServerInfo.getName().endsWith("Tuyến 2"));
        StandInWorld.Account account = Client.server.world.accounts.get("chooser");
        assertEquals(account, Client.server.world.handover.get("127.0.0.1"));
    }
}
