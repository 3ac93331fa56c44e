package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 17, the team dungeon: entered at its gate in the wood (service 10019, TeamBoss.enter), a
 * boss group is fought and beaten (the server counts it), and the dungeon is left. On the way the
 * client refuses a skill that the character has no MP for (Skill.canUse).
 */
public class TeamBossTest {

    @Test
    public void enterFightAndLeaveTheDungeon() throws Exception {
        Client.start();
        Client.newCharacter("digger", "Tham Hiem");
        Client.goByWorldMap(1, 2);
        StandInWorld.Character ch = Client.server.world.findByName("Tham Hiem");

        // Up to the gate; talk; its one service opens the dungeon.
        Client.press(Client.UP, Client.UP, Client.FIRE);
        Client.waitFor("the gate's talk", () -> Client.top() == 46);
        Client.press(Client.FIRE);
        Client.waitFor("the dungeon", () -> GameCanvas.stage == 53 && GameCanvas.teamBoss != null);
        Client.waitFor("its greeting", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // The first boss group; fight it, with almost no MP left.
        ch.mp = 5;
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the boss's menu", () -> Client.top() == 15);
        Client.press(Client.FIRE);
        Client.waitFor("the battle's orders", () -> GameCanvas.stage == 31 && Client.top() == 101);
        Battle battle = GameCanvas.battle;

        // The skill is refused: 10 MP, and 5 left.
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the skills", () -> Client.top() == 15);
        Client.press(Client.FIRE);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("MP không đủ", Client.message());
        assertEquals("no order was given", 0, battle.turn);
        Client.press(Client.BACK, Client.BACK);

        // Attacks until the group is beaten; back in the dungeon with one group less.
        Client.waitFor("the orders again", () -> Client.top() == 101);
        Client.press(Client.UP);
        long end = System.currentTimeMillis() + 90000;
        while (GameCanvas.stage != 53 && System.currentTimeMillis() < end) {
            if (Client.top() == 101) {
                Client.press(Client.FIRE, Client.FIRE);
            }
            Client.sleep(200);
        }
        assertEquals("the group is beaten", 2, battle.result);
        Client.waitFor("the dungeon again", () -> GameCanvas.stage == 53);
        assertEquals("the server counts it", 10, dungeonScore(ch));
        Client.waitFor("the client's count", () -> GameCanvas.teamBoss.getBoss(0).count == 2);

        // The reward shows, and a menu offers the next group: not now.
        boolean rewarded = false;
        boolean declined = false;
        end = System.currentTimeMillis() + 20000;
        while (!(rewarded && declined) && System.currentTimeMillis() < end) {
            // The message is closed once the menu is there: a back key pressed as the menu came
            // over it would close the menu instead.
            if (Client.top() == 7 && (declined || UiHandler.findById(15) != null)) {
                assertTrue(Client.message(), Client.message().startsWith("40 EXP"));
                rewarded = true;
                Client.press(Client.BACK);
            } else if (Client.top() == 15) {
                Client.choose(30203);
                declined = true;
            }
            Client.sleep(200);
        }
        assertTrue(rewarded && declined);
        // The leave button, and yes.
        Client.press(Client.UP, Client.RIGHT, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() != -1 && Client.top() != 7 && Client.top() != 15);
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20);
        assertNull(GameCanvas.teamBoss);
        assertTrue("the server let it go", dungeonScore(ch) < 0);
    }

    /** The score of the character's dungeon on the server, or -1 when it is not in one. */
    private static int dungeonScore(StandInWorld.Character ch) {
        StandInArena.Dungeon d = Client.server.world.dungeons.get(ch);
        return d == null ? -1 : d.score;
    }
}
