package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 8, the old consignment market (layout 68, the market's second entry): a new character puts
 * two of its potions on sale from the bag of the "Treo bán" tab, for silver, and takes them back
 * (taking back with no good chosen is refused with the client's text); then it orders two wooden
 * swords on the "Thu mua" tab, paying the silver, and cancels the order, which pays it back.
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
        Client.tap(list(240).getChild(1));
        Client.waitFor("the bag pane", () -> Client.widget(34) != null && Client.widget(34).isVisible());
        Client.tap(list(34).getChild(0));
        Client.tap(38);
        Client.fill("0", "7", "2");
        // The client tells of the sale without waiting for the server: wait for both.
        Client.waitFor("the sale", () -> Client.top() == 7 && !StandInTrade.GOODS.isEmpty());
        assertEquals(1, StandInTrade.GOODS.size());
        StandInTrade.Goods g = StandInTrade.GOODS.get(0);
        assertEquals(2, g.item.count);
        assertEquals(7, g.silver);
        assertEquals(3, StandInItems.at(ch.items, 30).count);
        assertEquals(3, GameWorld.currentPlayer.bag.getItem(30).slot);

        // Nothing chosen in the list of one's goods: refused.
        Client.tap(998);
        Client.waitFor("the market", () -> Client.top() == 68);
        Client.tap(list(41).getChild(1));
        Client.tap(43);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Chưa chọn vật phẩm hủy treo bán!", Client.message());

        // The good (first cell of the list), "Hủy treo": back in the bag.
        Client.tap(998);
        Client.waitFor("the market", () -> Client.top() == 68);
        Client.tap(list(41).getChild(0));
        Client.tap(43);
        Client.waitFor("taken back", () -> StandInTrade.GOODS.isEmpty()
                && GameWorld.currentPlayer.bag.getItem(30).slot == 5);
        assertEquals(5, StandInItems.at(ch.items, 30).count);
        Client.waitFor("the message", () -> Client.top() == 7);
        Client.tap(998);
        Client.waitFor("the market", () -> Client.top() == 68);

        // The tab "Thu mua": the kind "1 sao" lists the items that may be ordered; the first
        // (the wooden sword), "Đặt mua", 2 at 20 silver a piece: the silver is paid.
        Client.tap(list(240).getChild(3));
        Client.waitFor("the kinds", () -> UiHandler.peek().getChildById(6818) != null && UiHandler.peek().getChildById(6818).isVisible());
        Client.tap(list(6818).getChild(0));
        Client.waitFor("the items to order", () -> UiHandler.peek().getChildById(6827) != null && UiHandler.peek().getChildById(6827).isVisible());
        Client.tap(list(4212).getChild(0));
        Client.tap(4208);
        Client.fill("0", "20", "2");
        Client.waitFor("the order", () -> Client.top() == 7 && !StandInTrade.PURCHASES.isEmpty());
        assertEquals(1, StandInTrade.PURCHASES.size());
        StandInTrade.Purchase o = StandInTrade.PURCHASES.get(0);
        assertEquals(2001, o.template.id);
        assertEquals(2, o.left);
        assertEquals(460, ch.silver);
        assertEquals(460, GameWorld.currentPlayer.money3);

        // One's orders (the tab again): the order, "Hủy thu mua": the silver comes back.
        Client.tap(998);
        Client.waitFor("the market", () -> Client.top() == 68);
        Client.tap(list(240).getChild(3));
        Client.waitFor("one's orders", () -> UiHandler.peek().getChildById(6825) != null && UiHandler.peek().getChildById(6825).isVisible()
                && list(6825).getChild(0).getUserData() != null);
        Client.tap(list(6825).getChild(0));
        Client.tap(list(6826).getChild(1));
        Client.waitFor("the order cancelled", () -> StandInTrade.PURCHASES.isEmpty()
                && GameWorld.currentPlayer.money3 == 500);
        assertEquals(500, ch.silver);
    }

    /** The list (or grid) of that event id in the window on top. */
    private static Menu list(int event) {
        return (Menu) UiHandler.peek().getChildById(event);
    }
}
