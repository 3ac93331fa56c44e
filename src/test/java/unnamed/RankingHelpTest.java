package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 22, rankings, help, activities and the cross-server sign-up, from the world's system menu
 * (212) against the stand-in server: a ranking lists the characters the server holds and an
 * entry opens its menu, a help page opens another, an activity's poll takes a vote, the sign-up
 * is taken once.
 */
public class RankingHelpTest {

    /** The system menu (left soft key), then an entry: a list to the right, then rows down. */
    static void systemMenu(int rights, int downs) {
        Client.systemMenu();
        for (int i = 0; i < rights; i++) {
            Client.press(Client.RIGHT);
        }
        for (int i = 0; i < downs; i++) {
            Client.press(Client.DOWN);
        }
        Client.press(Client.FIRE);
    }

    @Test
    public void rankingHelpActivityAndSignUp() throws Exception {
        Client.start();
        StandInWorld.Character me = Client.newCharacter("ranker", "secret", "Xephang");

        // The ranking lists the server's characters; its row opens the character's menu.
        systemMenu(1, 3);
        Client.waitFor("the ranking", () -> Client.top() == 202);
        InfoData ranking = UiHandler.peek().getPagedList().getPageInfo();
        assertEquals(me.id, ranking.getListItem(0).actorId);
        assertEquals("1. Xephang", ranking.getListItem(0).getRankStr(0));
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the character's menu", () -> Client.top() == 13);
        Client.back(202);
        Client.back(211);

        // The help pages: a page with pages under it opens in place of the first.
        systemMenu(3, 6);
        Client.waitFor("the help", () -> Client.top() == 81);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the page under it", () -> "Nhập môn".equals(
                ((Label) UiHandler.peek().getChildById(8101)).getText()));
        assertEquals(3, UiHandler.peek().getMenuAt(8102).getChildCount());
        Client.back(211);

        // The activities: the poll takes the vote, the server counts it.
        systemMenu(3, 1);
        Client.waitFor("the activities", () -> Client.top() == 37);
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the poll", () -> Client.top() == 15);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the vote's answer", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().startsWith("Đã bình chọn Đấu trường. Kết quả: Săn quái 0 Đấu trường 1"));
        Client.back(37);
        Client.back(211);

        // The cross-server sign-up, taken once.
        for (String answer : new String[] {"Báo danh sự kiện liên server thành công! Đã có 1 người báo danh.",
                "Mi đã báo danh sự kiện liên server rồi!"}) {
            systemMenu(6, 3);
            Client.waitFor("the question", () -> Client.top() == 14);
            Client.yes();
            Client.waitFor("the answer", () -> Client.top() == 7);
            assertEquals(answer, Client.message());
            Client.back(211);
        }
    }
}
