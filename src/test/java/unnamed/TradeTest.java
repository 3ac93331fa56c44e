package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 8, the NPC shop: a new character walks to the general store of the village and buys a
 * potion. While the server knows it has spent its silver, the purchase is refused with the
 * server's text and nothing changes; with the silver back it gets the potion and pays for it.
 * Then the broker lists its account's other character (203), which it puts on the character
 * market for a typed price, where another player finds it (a price out of the range is refused
 * and changes nothing), and takes off again. The other player's character is found on the
 * character market, looked at and bought.
 */
public class TradeTest {

    @Test
    public void buyAPotionRefusedWithoutMoneyThenBought() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("shop", "secret", "Khach");
        // The store stands at (3,3): walk to (3,4), face it and talk.
        Client.walk(Client.UP, 3);
        Client.walk(Client.LEFT, 2);
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the shop", () -> Client.top() == 42);

        // The potion (first good): shown, then "buy one" (the last button; up from the list goes
        // round to the buttons).
        ch.silver = 5;
        Client.press(Client.DOWN, Client.FIRE, Client.UP, Client.UP, Client.RIGHT, Client.RIGHT, Client.FIRE);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Không đủ Bạc để mua!", Client.message());
        assertEquals(5, ch.silver);
        assertEquals(5, StandInItems.at(ch.items, 30).count);
        assertEquals(5, GameWorld.currentPlayer.bag.getItem(30).slot);

        ch.silver = 1000;
        Client.back(42);
        Client.press(Client.FIRE);
        Client.waitFor("the purchase", () -> Client.top() == 7 && GameWorld.currentPlayer.bag.getItem(30).slot == 6);
        assertEquals(990, ch.silver);
        assertEquals(6, StandInItems.at(ch.items, 30).count);
        assertEquals(990, GameWorld.currentPlayer.money3);

        // The broker (16,11) lists the account's second character: put on sale for a typed price,
        // seen on the character market by another player, taken off.
        StandInWorld.Character alt;
        synchronized (Client.server.world) {
            alt = Client.server.world.createCharacter(ch.account, "Phu", (byte) 0, (byte) 0, (byte) 1, (byte) 0);
        }
        Client.closeMessage();
        Client.walkTo(3, 12);
        Client.walkTo(16, 12);
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the broker's list", () -> Client.top() == 203);
        assertEquals("Phu", ((Label) Client.widget(30001)).getText());
        Client.tap(11190);
        Client.fill("50");
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("on sale", () -> Integer.valueOf(50).equals(StandInTrade.CHARACTERS_FOR_SALE.get(alt.id)));
        // Its row says so, with the price.
        Client.waitFor("the row on sale", () -> Client.top() == 203 && "Đang treo bán".equals(((Label) Client.widget(11192)).getText()));
        assertEquals("50", ((Label) Client.widget(11193)).getText());
        // A price out of the range is refused with the server's text: the row keeps its state and price.
        Client.tap(11190);
        Client.fill("5");
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Giá bán phải từ 10 đến 10000 KNB!", Client.message());
        Client.back(203);
        assertEquals("Đang treo bán", ((Label) Client.widget(11192)).getText());
        assertEquals("50", ((Label) Client.widget(11193)).getText());
        assertEquals(Integer.valueOf(50), StandInTrade.CHARACTERS_FOR_SALE.get(alt.id));
        PacketBuffer find = new PacketBuffer(11042);
        find.writeByte((byte) 2);
        find.writeString("");
        find.writeByte((byte) 4);
        find.writeShort((short) 1);
        Client.Link seller = Client.secondCharacter("mua", "secret", "Mua");
        PacketBuffer market = seller.call(find);
        market.readShort();
        market.readByte();
        assertEquals(alt.id, market.readInt());
        assertEquals("Phu", market.readString());
        Client.tap(11191);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("taken off", () -> StandInTrade.CHARACTERS_FOR_SALE.isEmpty());
        Client.waitFor("the row off sale", () -> Client.top() == 203 && "Chưa bán".equals(((Label) Client.widget(11192)).getText()));

        // The other player's second character, on sale for 40: the character market (14,11)
        // lists it with its level; a second touch on its row opens its menu, whose "Xem trang
        // bị" shows what it holds and knows (11049); it is bought, and the seller's purse is told.
        StandInWorld.Character other;
        synchronized (Client.server.world) {
            other = Client.server.world.createCharacter(seller.character.account, "Tam", (byte) 0, (byte) 0, (byte) 1, (byte) 0);
        }
        PacketBuffer sell = new PacketBuffer(11040);
        sell.writeInt(other.id);
        sell.writeInt(40);
        seller.socket.getOutputStream().write(sell.toBytes());
        Client.waitFor("Tam on sale", () -> StandInTrade.CHARACTERS_FOR_SALE.containsKey(other.id));
        Client.toMap();
        Client.walkTo(14, 12);
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the character market", () -> Client.top() == 204);
        Menu row = (Menu) UiHandler.peek().getMenuAt(20408).getChild(0);
        Client.waitFor("Tam listed", () -> ((Label) row.findChild(20410)).getText().startsWith("Tam(Cấp 1"));
        Client.touchUntil("Tam's menu", () -> row, () -> Client.top() == 13);
        FriendsTest.pick(11292);
        Client.waitFor("what Tam holds", () -> Client.top() == 3);
        Player2 tam = (Player2) UiHandler.peek().getPagedList().getPageListener();
        assertEquals(StandInItems.at(other.items, 30).count, tam.bag.getItem(30).slot);
        assertEquals(StandInBattle.FIRST_SKILL, ((Skill) tam.skills.elementAt(0)).skillId);
        Client.back(204);
        Client.touchUntil("Tam's menu", () -> row, () -> Client.top() == 13);
        FriendsTest.pick(11289);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("bought", () -> other.account == ch.account);
        assertEquals(1040, seller.character.gold);
        // The purse pushed on entering the world may come first.
        for (int told = 0; told != 1040;) {
            told = seller.await(MsgHandler.PUSH_GOLD).readInt();
        }
    }
}
