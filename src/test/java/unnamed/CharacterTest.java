package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 3, characters: two are created (the second after changing character in the world), the
 * list is paged, one is deleted and restored, and the world is entered with the other.
 */
public class CharacterTest {

    @Test
    public void createTwoPageDeleteRestoreAndEnterWithTheOther() throws Exception {
        Client.start();
        Client.register("owner", "secret");
        Client.newCharacter("alpha");
        StandInWorld.Account account = Client.server.world.accounts.get("owner");
        StandInWorld.Character alpha = account.characters.get(0);
        assertEquals(alpha.id, GameWorld.currentPlayer.getId());

        // Change character (system menu, third entry): the list comes back; a second one.
        Client.systemMenu();
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> GameCanvas.stage == 6 && Client.top() == 216);
        Client.createCharacter(Client.RIGHT, "beta");
        assertEquals(2, account.characters.size());
        StandInWorld.Character beta = account.characters.get(1);
        assertEquals("beta", beta.name);
        assertEquals(beta.id, GameWorld.currentPlayer.getId());

        // Back to the list: beta, played last, stands first. The page turn warns on page one.
        Client.systemMenu();
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> Client.top() == 216);
        assertEquals(beta.id, GameCanvas.getPagePlayer(0).getId());
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the page warning", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // alpha, in the second slot, is deleted, then restored.
        Client.press(Client.UP, Client.RIGHT, Client.FIRE, Client.DOWN, Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the deletion", () -> alpha.deleteAt != 0);
        assertTrue(GameCanvas.getPagePlayer(1).hasState(4));
        Client.press(Client.FIRE);
        Client.waitFor("the restore", () -> alpha.deleteAt == 0);

        // beta, in the first slot, enters the world.
        Client.press(Client.UP, Client.UP, Client.LEFT, Client.FIRE, Client.DOWN, Client.DOWN, Client.LEFT, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20);
        assertEquals(beta.id, GameWorld.currentPlayer.getId());
        assertTrue(beta.link != null && alpha.link == null);
    }
}
