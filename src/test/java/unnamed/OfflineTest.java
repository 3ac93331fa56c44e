package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 36, the offline local test (the debug menu's last entry, state 3): the world starts from
 * the shipped data tables on map 3 with the bag of /bag.txt, the player walks, and coming up to
 * the wolf starts a local battle of its group.
 */
public class OfflineTest {

    @Test
    public void localTestWalksAndMeetsTheWolf() throws Exception {
        Client.launch("debugMenu: true");
        Client.waitFor("the debug menu", () -> GameCanvas.stage == 36 && Client.top() == 16);
        Client.press(Client.UP, Client.FIRE);
        Client.waitFor("the offline world", () -> GameCanvas.stage == 20 && GameWorld.currentMap != null);
        Player3 player = GameWorld.currentPlayer;
        assertEquals(3, GameWorld.currentMap.getMapId());
        assertEquals(5, player.getTileX());
        assertEquals(5, player.bag.getItem(30).slot);
        assertEquals(2001, player.bag.getItem(8).itemId);

        Client.walk(Client.RIGHT, 2);
        assertEquals(7, player.getTileX());
        // East along the row to the wolf's column, then down towards it (14,10).
        Client.walk(Client.RIGHT, 7);
        assertEquals(14, player.getTileX());
        for (int i = 0; i < 3 && GameCanvas.stage == 20; i++) {
            Client.press(Client.DOWN);
        }
        Client.waitFor("the battle", () -> GameCanvas.stage == 30 || GameCanvas.stage == 31);
        assertNotNull(GameCanvas.battle);
    }
}
