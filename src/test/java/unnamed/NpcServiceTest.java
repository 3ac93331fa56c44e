package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 5, NPCs and their services, played in the village against the stand-in server: the
 * merchant's menus come from the server (NPC data), the repair mends the worn hat for silver, an
 * activation code gives its items once (a second try is refused with the server's text), and the
 * shop sells wood.
 */
public class NpcServiceTest {

    @Test
    public void merchantRepairsExchangesACodeAndSells() throws Exception {
        Client.start();
        Client.newCharacter("khach1", "secret", "Khach");
        StandInWorld.Character ch = Client.server.world.findByName("Khach");

        // The merchant stands at (4,3); he is talked to from the cell below. His menu is the
        // server's: seven services, the skill teacher and the close entry.
        Client.walkTo(4, 4);
        Client.talk(Client.UP);
        assertEquals(9, UiHandler.peek().getMenuAt(6).getChildCount());

        // Repair: the worn hat (10 of 40) costs 30 silver.
        Client.press(Client.FIRE);
        Client.waitFor("the repair question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the repair", () -> GameWorld.currentPlayer.money3 == 470);
        assertEquals(470, ch.silver);
        assertEquals(40, ch.items.stream().filter(s -> s.position == 4).findFirst().get().durability);

        // The activation code: five mana potions, once.
        Client.closeMessage();
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.fill("tanthu");
        Client.waitFor("the server's answer", () -> Client.top() == 7);
        assertEquals(5, StandInItems.count(ch.items, 1002));
        assertEquals(5, GameWorld.currentPlayer.getItemCount(1002));
        Client.closeMessage();
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.fill("tanthu");
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Mã TANTHU đã dùng rồi!", Client.message());
        assertEquals(5, StandInItems.count(ch.items, 1002));

        // The shop: the third of the goods is wood (right from the list goes to the page turns,
        // down from them to the choices); its second choice buys 30 of it.
        Client.closeMessage();
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the shop", () -> Client.top() == 42);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE, Client.RIGHT, Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the purchase", () -> GameWorld.currentPlayer.getItemCount(3001) == 30);
        assertEquals(30, StandInItems.count(ch.items, 3001));
        assertEquals(320, ch.silver);
    }
}
