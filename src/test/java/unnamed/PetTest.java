package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 11, pets: a new character's pet comes with the world entry and walks beside it; at the pet
 * keeper of the wood its window (52) opens with the server's record of it, and it is renamed
 * there (the price, the 50 leaves a new character has, is taken).
 */
public class PetTest {

    @Test
    public void thePetWalksBesideAndIsRenamed() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("petowner", "secret", "Petowner");
        Entity pet = GameWorld.currentPlayer.getCompanion();
        assertTrue("the pet beside the player", pet instanceof Pet);
        assertEquals("Sóc Nhỏ", pet.getName());

        Client.walkToWood();
        // The pet keeper stands at (6, 5): from (1, 7) to (6, 6), facing him.
        for (int i = 0; i < 5; i++) {
            Client.press(Client.RIGHT);
        }
        Client.press(Client.UP, Client.FIRE);
        Client.waitFor("the keeper's window", () -> Client.top() == 46);
        Client.press(Client.FIRE);
        // The only pet, and no mercenary: its own window opens.
        Client.waitFor("the pet's window", () -> Client.top() == 52);
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.waitFor("the price asked", () -> Client.top() == 14);
        Client.yes();
        Client.fill("Miu");
        Client.waitFor("the new name", () -> "Miu".equals(GameWorld.currentPlayer.getCompanion().getName()));
        assertEquals("Miu", StandInPets.petAt(ch, 1).name);
        assertEquals(0, ch.leaf);
        assertEquals(0, GameWorld.currentPlayer.getStat(12));
    }
}
