package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 36, in the offline local test: the GM menu's data test ("数据测试") shows TestDispatcher's
 * list of test screens, whose entries open them; the GM menu's table test battle (state 33)
 * fights the sides of /battleTest.txt.
 */
public class DebugScreensTest {

    @Test
    public void dataTestListsTheScreensAndTheTableBattleStarts() throws Exception {
        Client.launch("debugMenu: true");
        Client.waitFor("the debug menu", () -> GameCanvas.stage == 36 && Client.top() == 16);
        Client.press(Client.UP, Client.FIRE);
        Client.waitFor("the offline world", () -> GameCanvas.stage == 20 && GameWorld.currentMap != null);

        gm("数据测试");
        Client.waitFor("the test list", () -> Client.top() == 900);
        GridWindow list = UiHandler.peek().getMenuAt(9998);
        assertEquals(TestDispatcher.testNames.length, list.getChildCount());
        GWidget row = list.getChild(10);
        assertTrue("the rows are shown", row.isVisible() && row.getViewHeight() > 0 && row.getOffsetY() > list.getOffsetY());
        // The tenth entry (testGLabel2) opens its list of sample labels.
        Client.touch(row);
        Client.press(Client.FIRE);
        Client.waitFor("the test screen", () -> Client.top() != 900 && UiHandler.peek().getRootWindow().isVisible()
                && UiHandler.peek().getRootWindow().getChildCount() == 15);
        UiHandler.clearAll();

        gm("测试战斗(battleTest)");
        Client.waitFor("the test battle", () -> GameCanvas.stage == 33 && GameCanvas.battleScreen != null);
        assertEquals(1, GameCanvas.battle.getUnit(0).getId());
        assertEquals(2, GameCanvas.battle.getUnit(1).getId());
        assertEquals(3, GameCanvas.battle.getUnit(20).getId());
        assertEquals(4, GameCanvas.battle.getUnit(21).getId());
    }

    /** System menu, Menu GM, the entry of that name (touched). */
    private static void gm(String entry) {
        Client.systemMenu();
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the GM menu", () -> Client.top() == 16);
        Menu list = UiHandler.peek().getMenuAt(2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChild(i) instanceof Label && entry.equals(((Label) list.getChild(i)).getText())) {
                Client.touch(list.getChild(i));
                return;
            }
        }
        throw new AssertionError("no GM entry " + entry);
    }
}
