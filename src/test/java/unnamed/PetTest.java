package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Job 11, pets: a new character's pet comes with the world entry and walks beside it; at the pet
 * keeper of the wood its window (52) opens with the server's record of it, and it is renamed
 * there (the price, the 50 leaves a new character has, is taken). With two more pets in the bag
 * (as the pet guide's choice puts them there), "Hợp ngay" makes one of them of the next grade,
 * whose evolve guide opens window 165; the pet evolves there, and the reply's leaves and silver
 * are the player's.
 */
public class PetTest {

    @Test
    public void thePetWalksBesideIsRenamedAndEvolves() throws Exception {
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

        // Two pets join the bag (pushed as the pet guide's choice pushes one); "Hợp ngay" in the
        // pet's window composites them, for 300 of the 500 silver.
        StandInItems.pushAdded(ch.link, 2, List.of(StandInPets.givePet(ch, "Sói Con", 1, -1).stack,
                StandInPets.givePet(ch, "Hổ Con", 1, -1).stack));
        Client.waitFor("the pets in the bag", () -> GameWorld.currentPlayer.bag.getItem(34) != null);
        Client.touchUntil("the composite's question", () -> Client.widget(11327), () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the evolve guide", () -> Client.top() == 165);
        assertEquals(200, GameWorld.currentPlayer.money3);

        // The leaves changed on the server meanwhile: the evolve reply (200 silver) brings them.
        ch.leaf = 30;
        Client.touchUntil("the evolve's question", () -> Client.widget(16502), () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the evolved pet", () -> Client.top() == 7);
        assertEquals(1, StandInPets.petAt(ch, 35).stage);
        assertEquals(0, ch.silver);
        assertEquals(30, GameWorld.currentPlayer.money2);
        assertEquals(0, GameWorld.currentPlayer.money3);
    }
}
