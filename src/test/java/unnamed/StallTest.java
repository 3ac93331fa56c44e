package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Job 8, another player's stall: binh (a second link) sells his five potions for 10 silver each;
 * anna chooses him among the players around and his stall opens. Without the silver the purchase
 * is refused with the server's text; with it the potions go from binh's bag to hers and the
 * silver the other way.
 */
public class StallTest {

    @Test
    public void browseAStallRefusedWithoutMoneyThenBought() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);

        PacketBuffer stall = new PacketBuffer(MsgHandler.CMD_STALL_OPEN);
        stall.writeString("Thuốc rẻ");
        stall.writeByte((byte) 1);
        stall.writeShort((short) 30);
        stall.writeInt(1001);
        stall.writeShort((short) 5);
        stall.writeInt(0);
        stall.writeInt(10);
        binh.socket.getOutputStream().write(stall.toBytes());
        // The players on the map are read again (removed, then put back) as his stall opens.
        Client.waitFor("binh selling", () -> GameWorld.itemCache.get(binh.character.id) instanceof Player3
                && ((Player3) GameWorld.itemCache.get(binh.character.id)).isVending());

        // The players around: binh's row opens his stall, its potions listed.
        Client.systemMenu(11220);
        Client.waitFor("the players around", () -> Client.top() == 73);
        Client.touch(UiHandler.peek().getMenuAt(7302).getChild(0));
        Client.waitFor("binh's stall", () -> Client.top() == 42);
        GWidget row = UiHandler.peek().getMenuAt(4212).getChild(0);
        assertEquals("Bình máu nhỏ", ((GameItem) row.getUserData()).itemName);

        // Refused: 5 potions cost 50 silver.
        anna.silver = 40;
        Client.touch(row);
        Client.touch(UiHandler.peek().getChildById(4211));
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Không đủ Bạc để mua!", Client.message());
        assertEquals(40, anna.silver);
        assertEquals(5, StandInItems.at(binh.character.items, 30).count);

        // The stall closed with the purchase sent; it opens again from binh's row.
        anna.silver = 1000;
        Client.back(73);
        Client.touch(UiHandler.peek().getMenuAt(7302).getChild(0));
        Client.waitFor("binh's stall", () -> Client.top() == 42);
        Client.touch(UiHandler.peek().getMenuAt(4212).getChild(0));
        Client.touch(UiHandler.peek().getChildById(4211));
        Client.waitFor("the purchase", () -> StandInItems.at(anna.items, 30).count == 10);
        assertEquals(950, anna.silver);
        assertNull(StandInItems.at(binh.character.items, 30));
        assertEquals(550, binh.character.silver);
        Client.waitFor("the bag", () -> GameWorld.currentPlayer.bag.getItem(30).slot == 10
                && GameWorld.currentPlayer.money3 == 950);
    }
}
