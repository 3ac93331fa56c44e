package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 8, the old consignment market (layout 68, the market's second entry): a new character puts
 * two of its potions on sale from the bag of the "Treo bán" tab, for silver, and takes them back;
 * taking back with no good chosen is refused with the client's text.
 */
public class OldMarketTest {

    @Test
    public void putOnSaleAndTakeBack() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("chocu", "secret", "ChoCu");
        // The market stands at (14,3): walk to (14,4), face it, its second entry.
        Client.walkTo(14, 4);
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the old market", () -> Client.top() == 68);

        // The tab "Treo bán": the bag's first cell (5 potions), "Treo bán", 2 for 7 silver.
        Client.tap(((Menu) Client.widget(240)).getChild(1));
        Client.waitFor("the bag pane", () -> Client.widget(34) != null && Client.widget(34).isVisible());
        Client.tap(((Menu) Client.widget(34)).getChild(0));
        Client.tap(38);
        Client.fill("0", "7", "2");
        Client.waitFor("the sale", () -> Client.top() == 7);
        assertEquals(1, StandInTrade.GOODS.size());
        StandInTrade.Goods g = StandInTrade.GOODS.get(0);
        assertEquals(2, g.item.count);
        assertEquals(7, g.silver);
        assertEquals(3, StandInItems.at(ch.items, 30).count);
        assertEquals(3, GameWorld.currentPlayer.bag.getItem(30).slot);

        // Nothing chosen in the list of one's goods: refused.
        Client.tap(998);
        Client.waitFor("the market", () -> Client.top() == 68);
        Client.tap(((Menu) Client.widget(41)).getChild(1));
        Client.tap(43);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Chưa chọn vật phẩm hủy treo bán!", Client.message());

        // The good (first cell of the list), "Hủy treo": back in the bag.
        Client.tap(998);
        Client.waitFor("the market", () -> Client.top() == 68);
        Client.tap(((Menu) Client.widget(41)).getChild(0));
        Client.tap(43);
        Client.waitFor("taken back", () -> StandInTrade.GOODS.isEmpty()
                && GameWorld.currentPlayer.bag.getItem(30).slot == 5);
        assertEquals(5, StandInItems.at(ch.items, 30).count);
    }
}
