package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Job 7, the bag: a new character opens its bag from the system menu, puts on the wooden sword
 * it carries and drinks a potion; the bag, the equipment and the server's state show it.
 */
public class BagTest {

    @Test
    public void equipTheSwordAndDrinkAPotion() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("bag", "secret", "Tui");
        // The system menu (a soft key), its third list "Túi đồ", the bag.
        Client.systemMenu();
        Client.press(Client.RIGHT, Client.RIGHT, Client.FIRE);
        Client.waitFor("the bag", () -> Client.top() == 2);
        PlayerBag bag = GameWorld.currentPlayer.bag;

        // Down past the tabs, the equipment and the bag pages to the bag's cells: the sword is the
        // second one. Its menu's first entry equips it.
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the sword's menu", () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the sword worn", () -> bag.getItem(8) != null && Client.top() == 2);
        assertEquals(2001, bag.getItem(8).itemId);
        assertNull(bag.getItem(31));
        assertEquals(8, StandInItems.at(ch.items, 8) == null ? -1 : StandInItems.at(ch.items, 8).position);
        assertEquals(2001, StandInItems.at(ch.items, 8).template.id);

        // The potion (first cell): "Dùng".
        Client.press(Client.LEFT, Client.FIRE);
        Client.waitFor("the potion's menu", () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("a potion drunk", () -> bag.getItem(30) != null && bag.getItem(30).slot == 4);
        Client.waitFor("the server's count", () -> StandInItems.at(ch.items, 30).count == 4);
    }
}
