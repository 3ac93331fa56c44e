package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Job 24, marriage: anna and binh (a second link) form a team of two; anna proposes from the
 * marriage service (browseShop 10017, here through the GM menu), binh accepts; anna divorces
 * (10018). Divorcing once more is refused: she is no longer married.
 */
public class MarriageTest {

    @Test
    public void proposeAcceptDivorce() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh", (byte) (1 - anna.sex));
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);
        StandInSocial social = Client.server.world.social;

        // A team of two.
        Client.systemMenu(11220);
        Client.waitFor("the players around", () -> Client.top() == 73);
        Client.touch(UiHandler.peek().getMenuAt(7302).getChild(0));
        Client.waitFor("binh's menu", () -> Client.top() == 13);
        FriendsTest.pick(11008);
        binh.answer(1);
        Client.waitFor("the team", () -> GameWorld.currentPlayer.isPairTeam());
        Client.press(Client.BACK);

        // Propose; binh says yes.
        gmCommand("结婚");
        Client.waitFor("the marriage service", () -> Client.top() == 15);
        Client.touch(UiHandler.peek().getMenuAt(2).getChild(0));
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.touch(UiHandler.peek().getChildById(2));
        binh.answer(1);
        Client.waitFor("married", () -> social.spouses.containsKey(anna.id));
        assertEquals(binh.character.id, (int) social.spouses.get(anna.id));

        // Divorce.
        Client.press(Client.BACK);
        gmCommand("离婚");
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.touch(UiHandler.peek().getChildById(2));
        Client.waitFor("divorced", () -> "Ly hôn thành công!".equals(Client.message()));
        assertFalse(social.spouses.containsKey(anna.id));
        assertFalse(social.spouses.containsKey(binh.character.id));

        // Refused: no marriage left to end.
        Client.press(Client.BACK);
        gmCommand("离婚");
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.touch(UiHandler.peek().getChildById(2));
        Client.waitFor("the refusal", () -> "Mi chưa kết hôn!".equals(Client.message()));
    }

    /** Runs a command of the GM menu (system menu, "Menu GM") by its name. */
    private static void gmCommand(String name) {
        Client.systemMenu(11233);
        Client.waitFor("the GM menu", () -> Client.top() == 16);
        GridWindow list = UiHandler.peek().getMenuAt(2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((Label) list.getChild(i)).getText())) {
                Client.touch(list.getChild(i));
                return;
            }
        }
        throw new AssertionError("no GM command " + name);
    }
}
