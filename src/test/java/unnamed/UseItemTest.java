package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Layout 35, the items to use: "Dùng thuốc" of the system menu lists what a new character can
 * use (the full recovery and its five potions); one potion is used, and the list shows four.
 */
public class UseItemTest {

    @Test
    public void useAPotionFromTheList() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.systemMenu(11201);
        Client.waitFor("the items to use", () -> Client.top() == 35);
        GridWindow list = UiHandler.peek().getMenuAt(5);
        assertEquals(2, list.getChildCount());
        assertEquals("Bình máu nhỏ x5", ((Label) ((Menu) list.getChild(1)).findChild(6)).getText());

        // A touch taken while the HUD fetches its ad is lost: again.
        Client.touchUntil("the potion chosen", () -> list.getChild(1), () -> list.focusIndex == 1);
        UiHandler use = UiHandler.peek();
        Client.touchUntil("a potion used", () -> use.getChildById(3), () -> StandInItems.at(anna.items, 30).count == 4);
        Client.waitFor("the list", () -> list.getChildCount() == 2
                && "Bình máu nhỏ x4".equals(((Label) ((Menu) list.getChild(1)).findChild(6)).getText()));
    }
}
