package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Layout 72, another player's details: anna opens binh's from the players around ("Xem"); his
 * name and level, level and job, and the straw hat he wears show.
 */
public class PlayerDetailTest {

    @Test
    public void detailsOfAPlayerAround() throws Exception {
        Client.start();
        Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);

        Client.systemMenu(11220);
        Client.waitFor("the players around", () -> Client.top() == 73);
        Client.touch(((Menu) UiHandler.peek().getMenuAt(7302).getChild(0)).findChild(7304));
        Client.waitFor("binh's details", () -> Client.top() == 72);
        UiHandler details = UiHandler.peek();
        assertEquals("binh (Lv.1)", ((Label) details.getChildById(7202)).getText());
        assertEquals("Cấp 1" + ItemUtil.getJobName(binh.character.job), ((Label) details.getChildById(7212)).getText());
        GameItem hat = (GameItem) details.getChildById(4).getUserData();
        assertEquals("Nón rơm", hat.itemName);
        assertNull(UiHandler.findById(14));
    }
}
