package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 25, achievements and titles, from the system menu's own achievements (11290, layout 91)
 * against the stand-in server: a title is chosen, a category's reached achievement gives its
 * reward into the bag, and the same reward taken again is refused by the server.
 */
public class AchieveTest {

    @Test
    public void titleAndRewardTakenOnce() throws Exception {
        Client.start();
        StandInWorld.Character me = Client.newCharacter("achiever", "secret", "Thanhtuu");
        RankingHelpTest.systemMenu(1, 4);
        Client.waitFor("the achievements", () -> Client.top() == 91);

        // The titles of the reached achievements; the first is chosen and confirmed.
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.waitFor("the titles", () -> Client.top() == 16);
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the title taken", () -> "Tân thủ".equals(me.title));
        Client.waitFor("the title shown", () -> Client.top() == 91
                && "Tân thủ".equals(((Label) UiHandler.peek().getChildById(9101)).getText()));
        assertEquals("Tân thủ", GameWorld.currentPlayer.getTitle());

        // The first category's reached achievement: its reward goes into the bag.
        int bag = me.items.size();
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the category", () -> Client.top() == 92);
        Client.press(Client.UP, Client.FIRE);
        Client.waitFor("the reward", () -> me.items.size() == bag + 1);
        assertEquals(9001, me.items.get(bag).template.id);
        assertEquals(100, me.exp);

        // Taken again: the server refuses.
        Client.press(Client.FIRE);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Thành tựu này đã nhận thưởng rồi!", Client.message());
        assertEquals(bag + 1, me.items.size());
        assertTrue(GameWorld.currentPlayer.bag.getItem(me.items.get(bag).position) != null);
    }
}
