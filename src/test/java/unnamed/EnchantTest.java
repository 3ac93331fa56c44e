package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7, crafting: enchant and absorb ("Phù Ma"). A character brought to level 20 and given an
 * enchant item through the GM menu puts its wooden sword into the bag's "Phù Ma" list, sees what
 * absorbing it gives and absorbs it: the sword is gone and the points are the server's. Then it
 * uses the enchant item on its shirt, which takes the item's powers. A potion (no equipment) is
 * refused with the server's text.
 */
public class EnchantTest {

    @Test
    public void absorbTheSwordThenEnchantTheShirt() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("enchant", "secret", "PhuMa");
        GmTest.cheat("addlevel 19");
        Client.waitFor("the world", () -> Client.top() == 211 || Client.top() == 212);
        Client.waitFor("level 20", () -> GameWorld.currentPlayer.getLevel() == 20);
        GmTest.cheat("additem 181 1");
        Client.waitFor("the world", () -> Client.top() == 211 || Client.top() == 212);
        Client.waitFor("the enchant item in the bag", () -> Client.bagItem(181) != null);
        assertTrue(Enchant.canEnchant());
        GameItem charm = Client.bagItem(181);

        // The bag (system menu, "Túi đồ"), its tab "Phù Ma": the bag's items go into the list
        // to absorb with their menu's "Đưa Lên".
        Client.systemMenu();
        Client.press(Client.RIGHT, Client.RIGHT, Client.FIRE);
        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.touch(((Menu) UiHandler.peek().getChildById(240)).getChild(3));
        Client.waitFor("the absorb button", () -> "Hấp Thu".equals(((Label) Client.widget(43)).getText()));
        Menu bagCells = (Menu) UiHandler.peek().getChildById(34);

        // A potion is no equipment: the server refuses to absorb it, and it is taken off the list.
        // A touch taken while the HUD fetches its ad is lost: again.
        Client.touchUntil("the potion's menu", () -> bagCells.getChild(0), () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the potion in the list", () -> GameWorld.combineList != null && GameWorld.combineList.size() == 1);
        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.tap(43);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Bình máu nhỏ không phải trang bị, không thể hấp thu!", Client.message());
        assertEquals(5, StandInItems.at(ch.items, 30).count);
        Client.back();
        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.touch(((Menu) UiHandler.peek().getChildById(41)).getChild(0));
        Client.waitFor("the potion's menu", () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the list empty", () -> GameWorld.combineList.isEmpty());

        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.touch(bagCells.getChild(1));
        Client.waitFor("the sword's menu", () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the sword in the list", () -> GameWorld.combineList != null && GameWorld.combineList.size() == 1);

        // "Hấp Thu": what it gives (type 1, nothing taken yet), then "Toàn bộ hấp thu".
        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.tap(43);
        Client.waitFor("what absorbing gives", () -> Client.top() == 15);
        assertTrue(Client.text(Client.widget(1)), Client.text(Client.widget(1)).contains("Kiếm gỗ"));
        assertEquals(0, ch.enchantPoints);
        assertTrue(ch.items.stream().anyMatch(s -> s.template.id == 2001));
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the absorb done", () -> Client.top() == 7 && Client.message().contains("Hấp thu thành công"));
        assertTrue(Client.message(), Client.message().contains("5"));
        assertTrue(ch.items.stream().noneMatch(s -> s.template.id == 2001));
        assertEquals(5, ch.enchantPoints);
        assertNull(GameWorld.currentPlayer.bag.getItem(31));
        assertEquals(5, GameWorld.currentPlayer.enchantPoints);

        // Back to the equipment tab: the enchant item's "Dùng" lists the equipment it goes on.
        Client.back();
        Client.waitFor("the bag", () -> Client.top() == 2);
        Client.touch(((Menu) UiHandler.peek().getChildById(240)).getChild(0));
        Client.sleep(500);
        Client.touch(((Menu) UiHandler.peek().getChildById(34)).getChild(charm.subType - 30));
        Client.waitFor("the enchant item's menu", () -> Client.top() == 4);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the equipment to enchant", () -> Client.top() == 168);

        // The shirt's row, shown (fire), then "Phù Ma" and yes.
        Client.focusList(20102);
        GridWindow list = (GridWindow) UiHandler.peek().getChildById(20102);
        int row = 0;
        while (((GameItem) list.getChild(row).getUserData()).itemId != 2101) {
            row++;
        }
        for (int i = 0; i < 5 && list.focusIndex != row; i++) {
            Client.press(list.focusIndex < row ? Client.DOWN : Client.UP);
        }
        GameItem shirt = (GameItem) list.focused.getUserData();
        assertEquals(2101, shirt.itemId);
        Client.press(Client.FIRE);
        Client.tap(20105);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the enchant done", () -> Client.top() == 7 && Client.message().contains("thành công"));
        StandInItems.Stack onServer = StandInItems.at(ch.items, shirt.subType);
        assertEquals(6, onServer.demonPower1);
        assertEquals(5, onServer.demonValue1);
        assertEquals(7, onServer.demonPower2);
        assertEquals(5, onServer.demonValue2);
        assertEquals(6, shirt.demonPower1);
        assertEquals(5, shirt.demonPowerValue1);
        assertEquals(7, shirt.demonPower2);
        assertEquals(0, ch.enchantPoints);
        assertTrue(ch.items.stream().noneMatch(s -> s.template.id == 181));
        assertNull(Client.bagItem(181));
    }
}
