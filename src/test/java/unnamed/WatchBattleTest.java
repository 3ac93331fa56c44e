package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 14, a battle the server runs, watched: from the arena a fight between two of its fighters
 * is watched (14539, PUSH_BATTLE_START without the own character: BattleAniEngine flag 2048);
 * its rounds come with the replies to createBattleUpdate, and a touch on the bar's leave button
 * (959) leaves it (createFightSeeQuitMsg), back to the arena.
 */
public class WatchBattleTest {

    @Test
    public void watchAFightAndLeaveIt() throws Exception {
        Client.start();
        Client.newCharacter("watcher", "Nguoi Xem");
        Client.systemMenu();
        Client.press(Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT);
        Client.press(Client.FIRE);
        Client.waitFor("the arena", () -> GameCanvas.stage == 55 && GameCanvas.arena != null);
        Client.waitFor("its greeting", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // Watch: the second button under the list and its page buttons.
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the fight", () -> GameCanvas.stage == 31 && GameCanvas.battleScreen != null);
        BattleAniEngine screen = GameCanvas.battleScreen;
        Battle battle = GameCanvas.battle;
        assertTrue("only watched", screen.hasFlag(2048));
        for (int slot = 0; slot < 34; slot++) {
            assertTrue("the own character does not fight", battle.getUnit(slot) != GameWorld.currentPlayer);
        }
        Client.waitFor("a round", () -> battle.turn >= 1);

        // Leave it: the button of the battle bar, touched.
        GWidget leave = screen.actionPlanner.battleMenu.getChildById(959);
        assertTrue("it can be left", leave.isFocusable());
        Client.touch(leave);
        Client.waitFor("the arena again", () -> GameCanvas.stage == 55);
        assertEquals("left before its end", 3, battle.result);
        assertTrue(battle.turn < 30);
    }
}
