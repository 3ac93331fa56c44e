package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 32, the rename by item: a new character buys the rename card (40016) in the general store,
 * uses it from the bag (GameWorld.worldUseItem2, 10115) and is called by the new name; a name the
 * server finds too short is refused and the card stays.
 */
public class RenameCardTest {

    @Test
    public void renameCardBoughtAndUsedFromTheBag() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("doiten", "secret", "Doiten");
        // The store stands at (3,3): walk to (3,4), face it and talk; its shop, the second page,
        // the card (its fifth good), "Mua 1" and yes.
        Client.press(Client.UP, Client.UP, Client.UP, Client.LEFT, Client.LEFT, Client.UP, Client.FIRE);
        Client.waitFor("the store's menu", () -> Client.top() == 46);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the shop", () -> Client.top() == 42);
        Client.tap(Client.widget(903));
        Client.waitFor("the second page", () -> "Thẻ đổi tên".equals(row(4).getText()));
        Client.tap(row(4));
        Client.tap(Client.widget(4211));
        Client.waitFor("the price asked", () -> Client.top() == 14);
        Client.tap(Client.widget(2));
        Client.waitFor("the card bought", () -> Client.top() == 7 && card() != null);
        assertEquals(950, ch.gold);

        useCard("A");
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Tên nhân vật quá ngắn!", Client.message());
        assertEquals("Doiten", ch.name);
        assertNotNull(card());
        Client.backToWorld();

        useCard("Tenmoi");
        Client.waitFor("the rename", () -> Client.top() == 7);
        assertEquals("Sửa thông tin nhân vật thành công!", Client.message());
        assertEquals("Tenmoi", ch.name);
        assertEquals("Tenmoi", GameWorld.currentPlayer.getName());
        assertNull(card());
        assertTrue(ch.items.stream().noneMatch(s -> s.template.id == StandInAccount.RENAME_CARD));
    }

    /** From the world: the bag, the card's cell (the bag's cells start at place 30), "Dùng". */
    private static void useCard(String name) {
        Client.backToWorld();
        Client.systemAction(11205);
        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN);
        for (int i = 30; i < card().subType; i++) {
            Client.press(Client.RIGHT);
        }
        Client.press(Client.FIRE);
        Client.waitFor("the card's menu", () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.fill(name);
    }

    private static Label row(int n) {
        return (Label) ((Menu) ((Menu) UiHandler.peek().getChildById(4212)).getChild(n)).findChild(4218);
    }

    private static GameItem card() {
        return Client.bagItem(StandInAccount.RENAME_CARD);
    }
}
