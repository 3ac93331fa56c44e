/*
 * Registers and creates a character, confirms the system menu's exit, then waits until the client
 * is at stage 99 and the server holds no link for that character, and checks that the client's
 * connection is cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 35, exit: the system menu's exit, confirmed, saves and ends the game; the link closes. */
public class ExitTest {

    @Test
    public void exitFromTheSystemMenuEndsTheGame() throws Exception {
        Client.start();
        Client.register("leaver", "secret");
        Client.newCharacter("leaver");
        StandInWorld.Character ch = Client.server.world.findByName("leaver");
        Client.systemMenu();
        // Four downs then fire choose the fifth entry, whose confirmation question is window 14.
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        // Both conditions are awaited together, so the server side has dropped the character's
        // link as well.
        Client.waitFor("the end", () -> GameCanvas.stage == 99 && ch.link == null);
        assertEquals(99, GameCanvas.stage);
        assertNull(MsgHandler.connection);
    }
}
