package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Layout 166, the auto-sell: the sell tab of the village store proposes the sword and the shirt
 * a new character carries; the shirt is taken off the list and the sword sold for its price.
 */
public class AutoSellTest {

    @Test
    public void sellTheProposedSword() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("seller", "secret", "Ban");
        Client.press(Client.UP, Client.UP, Client.UP, Client.LEFT, Client.LEFT, Client.UP, Client.FIRE);
        Client.waitFor("the store's menu", () -> Client.top() == 46);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the shop", () -> Client.top() == 42);
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("the auto-sell", () -> Client.top() == 166);
        GridWindow list = UiHandler.peek().getMenuAt(16601);
        assertEquals(2, list.getChildCount());
        assertEquals("Tổng giá：90Đồng", ((Label) UiHandler.peek().getChildById(16605)).getText());

        Client.touch(((Menu) list.getChild(1)).findChild(16604));
        Client.waitFor("the shirt off the list", () -> list.getChildCount() == 1);
        Client.touch(UiHandler.peek().getChildById(16606));
        Client.waitFor("the sword sold", () -> ch.silver == 550);
        assertNull(StandInItems.at(ch.items, 31));
        assertNotNull(StandInItems.at(ch.items, 32));
        Client.waitFor("the money", () -> GameWorld.currentPlayer.money3 == 550);
    }
}
