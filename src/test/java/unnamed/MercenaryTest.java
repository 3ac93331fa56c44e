package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 28, mercenaries: at the mercenary captain of the wood one is hired from the list (61); the
 * server takes the price and the mercenary fights beside the character. Hiring the same one
 * again is refused with the server's text, and nothing more is taken.
 */
public class MercenaryTest {

    @Test
    public void hireAMercenaryAndBeRefusedTheSameOneAgain() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("captain", "secret", "Captain");
        Client.walkToWood();
        // The captain stands at (3, 5): from (1, 7) to (3, 6), facing him.
        Client.press(Client.RIGHT, Client.RIGHT, Client.UP, Client.FIRE);
        Client.waitFor("the captain's window", () -> Client.top() == 46);
        Client.press(Client.FIRE);
        Client.waitFor("the mercenaries for hire", () -> Client.top() == 61);
        // Down from the tabs to the first row's buttons (details, hire), right to hire.
        Client.press(Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the price asked", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the hire done", () -> Client.top() == 7);
        assertEquals(1, StandInPets.state(ch).mercs.size());
        assertEquals("Kiếm Khách", StandInPets.state(ch).mercs.get(0).def.name);
        assertEquals(500 - 200, ch.silver);
        Entity merc = GameWorld.currentPlayer.findMercenary((short) 1);
        assertTrue("the mercenary fights beside the player", merc != null);

        // Again: the server refuses, and the money stays.
        Client.back(61);
        // (The copy hired shows no price any more, so nothing is asked first.)
        Client.press(Client.FIRE);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Đã thuê Kiếm Khách rồi!", Client.message());
        assertEquals(1, StandInPets.state(ch).mercs.size());
        assertEquals(500 - 200, ch.silver);
        assertEquals(500 - 200, GameWorld.currentPlayer.getStat(13));
    }
}
