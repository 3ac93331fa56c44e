package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Jobs 7 and 8, the enchant stall ("Phù Ma" stall): binh (a second link) puts two enchant items
 * on his enchant stall for 100 silver each; anna, level 20, chooses him among the players around,
 * his enchant stall opens, she picks one ("Lựa chọn trang bị") and her shirt, and confirms: the
 * shirt takes the enchant item's powers, the silver goes to binh and one item leaves his stall.
 */
public class EnchantStallTest {

    @Test
    public void buyAnEnchantAtAnotherPlayersEnchantStall() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        GmTest.cheat("addlevel 19");
        Client.waitFor("level 20", () -> GameWorld.currentPlayer.getLevel() == 20);
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);

        StandInItems.Stack charm = StandInItems.give(binh.character.items, 181, 2);
        PacketBuffer stall = new PacketBuffer(MsgHandler.CMD_MAGIC_STALL_OPEN);
        stall.writeString("Phù ma rẻ");
        stall.writeByte((byte) 1);
        stall.writeShort((short) charm.position);
        stall.writeInt(181);
        stall.writeShort((short) 2);
        stall.writeInt(0);
        stall.writeInt(100);
        binh.socket.getOutputStream().write(stall.toBytes());
        Client.waitFor("binh's enchant stall", () -> {
            // The players on the map are read again (removed, then put back) as his stall opens.
            Player3 seller = (Player3) GameWorld.itemCache.get(binh.character.id);
            return seller != null && seller.isVending() && seller.getSaleType() == 1;
        });

        // The players around: binh's row opens his enchant stall (mode 3).
        Client.systemMenu(11220);
        Client.waitFor("the players around", () -> Client.top() == 73);
        Client.touch(UiHandler.peek().getMenuAt(7302).getChild(0));
        Client.waitFor("binh's enchant stall", () -> Client.top() == 42 && UiHandler.peek().mode == 3);
        GWidget row = UiHandler.peek().getMenuAt(4212).getChild(0);
        assertEquals(181, ((GameItem) row.getUserData()).itemId);

        // "Lựa chọn trang bị": her equipment; the shirt chosen twice (shown, then bought); yes.
        anna.silver = 1000;
        Client.touch(row);
        Client.waitFor("the choose button", () -> "Lựa chọn trang bị".equals(((Label) UiHandler.peek().getChildById(4211)).getText()));
        Client.touch(UiHandler.peek().getChildById(4211));
        Client.waitFor("her equipment", () -> UiHandler.peek().getChildById(2) instanceof GridWindow
                && ((GridWindow) UiHandler.peek().getChildById(2)).getUserData() instanceof Vector);
        Enchant shirt = null;
        for (Object o : (Vector<?>) ((GridWindow) UiHandler.peek().getChildById(2)).getUserData()) {
            if (o instanceof Enchant && ((Enchant) o).target.itemId == 2101) {
                shirt = (Enchant) o;
            }
        }
        Client.choose(shirt);
        Client.press(Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the enchant bought", () -> Client.top() == 7 && Client.message().contains("thành công"));

        StandInItems.Stack onServer = StandInItems.at(anna.items, shirt.target.subType);
        assertEquals(6, onServer.demonPower1);
        assertEquals(5, onServer.demonValue1);
        assertEquals(7, onServer.demonPower2);
        assertEquals(6, shirt.target.demonPower1);
        assertEquals(7, shirt.target.demonPower2);
        assertEquals(900, anna.silver);
        assertEquals(900, GameWorld.currentPlayer.money3);
        assertEquals(600, binh.character.silver);
        assertEquals(1, charm.count);
        assertEquals(1, StandInTrade.STALLS.get(binh.character.id).goods.get(0)[1]);
    }
}
