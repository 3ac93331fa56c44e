package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 7, crafting: the furnace. A new character walks to the blacksmith of the village, opens
 * his furnace and refines once, paying in silver (the first currency offered): the silver is
 * taken, the furnace counts the refine and the item it gave is in the bag. While the server
 * knows the silver is spent, the next refine is refused with the server's text and nothing
 * changes.
 */
public class FurnaceTest {

    @Test
    public void refineOnceThenRefusedWithoutMoney() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("ren", "secret", "ThoRen");
        // The blacksmith stands at (8,3): walk to (8,4), face him and talk.
        Client.walkTo(8, 4);
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the furnace", () -> Client.top() == 128);
        int ore = GameWorld.currentPlayer.bag.countItemsById(3002);

        Client.tap(12807);
        Client.waitFor("the first refine's question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the refine", () -> Client.top() == 7);
        assertEquals("Luyện chế thành công, nhận được:\nQuặng sắt", Client.message());
        StandInFurnace.Furnace f = StandInFurnace.furnaces.get(ch.id);
        assertEquals(1, f.today);
        assertEquals(1, f.refines);
        assertEquals(10, f.quality);
        assertEquals(400, ch.silver);
        assertEquals(400, GameWorld.currentPlayer.money3);
        assertEquals(1, StandInItems.count(ch.items, 3002));
        assertEquals(ore + 1, GameWorld.currentPlayer.bag.countItemsById(3002));

        Client.back();
        Client.waitFor("the furnace", () -> Client.top() == 128);
        ch.silver = 50;
        Client.tap(12807);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Bạc không đủ để luyện chế!", Client.message());
        assertEquals(1, f.today);
        assertEquals(50, ch.silver);
        assertEquals(1, StandInItems.count(ch.items, 3002));
    }
}
