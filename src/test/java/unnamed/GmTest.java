package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 36, the GM menu (system menu, "Menu GM"): a cheat command typed into DebugForm 102 is
 * carried out by the stand-in server, and the world data asked for after it brings the item into
 * the client's bag; an item the server does not know is refused with its text.
 */
public class GmTest {

    @Test
    public void gmCommandAddsAnItemAndAnUnknownOneIsRefused() throws Exception {
        Client.start();
        Client.register("gamemaster", "secret");
        Client.newCharacter("gamemaster");
        StandInWorld.Character ch = Client.server.world.findByName("gamemaster");

        cheat("additem 1002 3");
        Client.waitFor("the item on the server", () -> ch.items.stream().anyMatch(s -> s.template.id == 1002 && s.count == 3));
        Client.waitFor("the item in the bag", () -> Client.bagItem(1002) != null);

        cheat("additem 9999 1");
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Không có vật phẩm 9999!", Client.message());
        assertTrue(ch.items.stream().noneMatch(s -> s.template.id == 9999));
    }

    /** System menu, Menu GM, its second entry (the cheat command form). */
    static void cheat(String command) {
        Client.systemAction(11233);
        Client.waitFor("the GM menu", () -> Client.top() == 16);
        Client.press(Client.DOWN, Client.FIRE);
        Client.fill(command);
    }
}
