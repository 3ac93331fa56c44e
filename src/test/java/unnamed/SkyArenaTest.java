package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 16, the sky arena, from the system menu: entered (12511), the tier's guardian challenged
 * (12510) in two waves the server runs (its beast, then, asked for with CMD_BATTLE_REMOTE_ENTER,
 * the guardian), the climb to the next tier shows with the refresh (12622) and in the record
 * (12513), and the arena is left (12514).
 */
public class SkyArenaTest {

    @Test
    public void climbATierAndLeave() throws Exception {
        Client.start();
        Client.newCharacter("climber", "Leo Thap");
        StandInWorld.Character ch = Client.server.world.findByName("Leo Thap");

        Client.systemMenu();
        Client.press(Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT);
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the sky arena", () -> GameCanvas.stage == 59 && GameCanvas.skyArena != null);
        assertEquals(1, GameCanvas.skyArena.thanqi);
        Client.waitFor("its greeting", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // Challenge: the beast first.
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the first wave", () -> GameCanvas.stage == 31 && Client.top() == 101);
        Battle beast = GameCanvas.battle;
        assertEquals("a wave follows", 1, beast.wave);
        fight(() -> GameCanvas.battle != beast && GameCanvas.stage == 31);
        assertEquals(2, beast.result);
        // Then the guardian.
        Battle keeper = GameCanvas.battle;
        assertNotSame(beast, keeper);
        assertEquals(0, keeper.wave);
        fight(() -> GameCanvas.stage == 59);
        assertEquals("the guardian is beaten", 2, keeper.result);

        StandInArena.Sky sky = Client.server.world.skies.get(ch);
        assertEquals(2, sky.tier);
        assertEquals(4, sky.left);
        Client.waitFor("the next tier", () -> GameCanvas.skyArena.thanqi == 2);
        Client.waitFor("the news", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().contains("tầng 2"));
        Client.press(Client.BACK);

        // The record so far.
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the record", () -> Client.top() == 7);
        assertEquals("Mi đã hạ 1 Thủ Hộ Giả, còn 4 lượt.", Client.message());
        Client.press(Client.BACK);

        // Leave.
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() != -1 && Client.top() != 7);
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20);
        assertNull(GameCanvas.skyArena);
        assertNull(Client.server.world.skies.get(ch));
    }

    /** Attacks every round until done holds (90 s at most). */
    private static void fight(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 90000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (Client.top() == 101) {
                Client.press(Client.FIRE, Client.FIRE);
            }
            Client.sleep(200);
        }
        Client.waitFor("the fight's end", done);
    }
}
