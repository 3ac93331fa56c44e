package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 24, marriage: anna and binh (a second link) form a team of two; anna proposes at the
 * matchmaker (his marriage service, browseShop 10017), binh accepts; anna sends the wedding card
 * from the same service (MarriageInvitation 13551/13552) and divorces at the matchmaker (10018).
 * Divorcing once more is refused: she is no longer married.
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
        Client.firstPlayerMenu();
        FriendsTest.pick(11008);
        binh.answer(1);
        Client.waitFor("the team", () -> GameWorld.currentPlayer.isPairTeam());
        Client.press(Client.BACK);

        // Propose at the matchmaker (5,9: talked to from the cell above him); binh says yes.
        Client.toMap();
        Client.walkTo(5, 8);
        matchmaker(0);
        Client.waitFor("the marriage service", () -> Client.top() == 15);
        Client.touch(UiHandler.peek().getMenuAt(2).getChild(0));
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        binh.answer(1);
        Client.waitFor("married", () -> social.spouses.containsKey(anna.id));
        assertEquals(binh.character.id, (int) social.spouses.get(anna.id));

        // The wedding card: its cost asked, agreed and paid in silver.
        Client.toMap();
        matchmaker(0);
        Client.waitFor("the marriage service", () -> Client.top() == 15);
        Client.touch(UiHandler.peek().getMenuAt(2).getChild(1));
        Client.waitFor("the cost", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the card sent", () -> "Đã gửi thiệp cưới!".equals(Client.message()));
        assertEquals(400, anna.silver);
        assertEquals(400, GameWorld.currentPlayer.getStat(13));
        assertEquals(1, GameWorld.currentPlayer.marryBadgeId);

        // Divorce: the question names the spouse.
        Client.toMap();
        matchmaker(1);
        Client.waitFor("the question", () -> Client.top() == 14);
        assertTrue(Client.text(UiHandler.peek().getChildById(1)).contains("phu thê với /c00FF00binh/p?"));
        Client.yes();
        Client.waitFor("divorced", () -> "Ly hôn thành công!".equals(Client.message()));
        assertFalse(social.spouses.containsKey(anna.id));
        assertFalse(social.spouses.containsKey(binh.character.id));

        // Refused: no marriage left to end.
        Client.toMap();
        matchmaker(1);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the refusal", () -> "Mi chưa kết hôn!".equals(Client.message()));
    }

    /** Talks to the matchmaker below the player and chooses his service on row n. */
    private static void matchmaker(int n) {
        Client.talk(Client.DOWN);
        for (int i = 0; i < n; i++) {
            Client.press(Client.DOWN);
        }
        Client.press(Client.FIRE);
    }
}
