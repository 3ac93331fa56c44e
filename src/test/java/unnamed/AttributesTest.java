package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The character's details (layout 127) from the system menu's "Thuộc tính" (944): the straw hat
 * it wears, its three moneys and its skill show.
 */
public class AttributesTest {

    @Test
    public void ownDetailsFromTheSystemMenu() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("owner", "secret", "Owner");

        Client.systemMenu(944);
        Client.waitFor("the details", () -> Client.top() == 127);
        UiHandler details = UiHandler.peek();
        assertEquals("Nón rơm", ((GameItem) details.getChildById(4).getUserData()).itemName);
        assertEquals("" + ch.gold, ((Label) details.getChildById(907)).getText());
        assertEquals("" + ch.leaf, ((Label) details.getChildById(908)).getText());
        assertEquals("" + ch.silver, ((Label) details.getChildById(909)).getText());
        Skill skill = (Skill) details.getMenuAt(5203).getChild(0).getUserData();
        assertEquals(StandInBattle.FIRST_SKILL, skill.skillId);
    }
}
