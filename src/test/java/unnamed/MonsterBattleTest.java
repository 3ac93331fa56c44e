package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 13, a battle against monsters: walking in the wood (map 2) meets the wolves, whose data the
 * server sends (ENCOUNTER); the client fights them itself with an attack, a skill and a potion,
 * wins, and the result (12502) makes the server pay the reward, which the client shows.
 */
public class MonsterBattleTest {

    @Test
    public void wolvesAreFoughtOnTheClientAndTheServerPays() throws Exception {
        Client.start();
        Client.newCharacter("hunter", "Tho San");
        StandInWorld.Character ch = Client.server.world.findByName("Tho San");
        int potions = count(ch, 1001);

        // To the wood through the world map.
        Client.goByWorldMap(1, 2);

        // Six cells east and one south the wolves come at the player.
        Client.press(Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.DOWN);
        Client.waitFor("the battle's orders", () -> GameCanvas.stage == 31 && Client.top() == 101);
        Battle battle = GameCanvas.battle;
        assertEquals("the client fights it itself", 0, battle.getMode());

        // An attack on the first wolf.
        Client.press(Client.FIRE, Client.FIRE);
        petAttacks(battle, 1);
        waitForRound(battle, 1);
        // The skill on it.
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the skills", () -> Client.top() == 15);
        choose();
        Client.press(Client.FIRE);
        petAttacks(battle, 2);
        waitForRound(battle, 2);
        assertTrue("the skill cost MP", GameWorld.currentPlayer.mp < 50);
        // A potion on oneself (the cursor goes over to the own side).
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the items", () -> Client.top() == 15);
        choose();
        BattlePanel panel = GameCanvas.battleScreen.actionPlanner;
        for (int i = 0; i < 3 && panel.getOrderPos() < 20; i++) {
            Client.press(Client.LEFT);
        }
        for (int i = 0; i < 5 && panel.getOrderPos() != 25; i++) {
            Client.press(Client.DOWN);
        }
        assertEquals("the cursor on oneself", 25, panel.getOrderPos());
        Client.press(Client.FIRE);
        petAttacks(battle, 3);
        waitForRound(battle, 3);

        // Attacks until the wolves are down.
        long end = System.currentTimeMillis() + 90000;
        while (GameCanvas.stage != 20 && System.currentTimeMillis() < end) {
            if (Client.top() == 101) {
                Client.press(Client.FIRE, Client.FIRE);
            }
            Client.sleep(200);
        }
        assertEquals("the wolves are beaten", 2, battle.result);
        Client.waitFor("the reward", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().startsWith("40 EXP, 30 "));
        assertEquals(40, ch.exp);
        assertEquals(500 + 30, ch.silver);
        assertEquals("the purse the client shows", ch.silver, GameWorld.currentPlayer.getStat(13));
        assertEquals("the potion is used up", potions - 1, count(ch, 1001));
        assertEquals("the wolves left wood", 1, count(ch, 3001));
        assertEquals(40, GameWorld.currentPlayer.exp);
        assertEquals(1, GameWorld.currentPlayer.getItemCount(3001));

        // The monster book names the beaten wolf with its map; the bear, not met, by number alone.
        Client.backToWorld();
        Client.systemMenu(11218);
        Client.waitFor("the wolf in the book", () -> Client.top() == 82 && "1.   Sói rừng".equals(book(0, 8203)));
        assertEquals("Rừng Trúc", book(0, 8204));
        assertEquals("2.   \uff1f\uff1f\uff1f", book(1, 8203));

        // A touch on the wolf's row shows what the server tells of it, its skill too.
        Client.touch(UiHandler.peek().getMenuAt(8201).getChild(0));
        Client.waitFor("the wolf's tooltip", () -> Client.tooltip().contains("Sói rừng, cấp 1, máu 50"));
        assertTrue(Client.tooltip(), Client.tooltip().contains("Miêu tả kĩ năng: Cắn xé"));
    }

    /** The text of a label of row n of the monster book. */
    private static String book(int n, int label) {
        return ((Label) ((LinePanel) UiHandler.peek().getMenuAt(8201).getChild(n)).findChild(label)).getText();
    }

    /** The fire key on the list's first entry until the list closes (it takes a press to focus). */
    private static void choose() {
        for (int i = 0; i < 3 && Client.top() == 15; i++) {
            Client.press(Client.FIRE);
        }
    }

    /** The pet's order, asked after the player's: an attack on the first enemy. */
    private static void petAttacks(Battle battle, int turn) {
        Client.sleep(800);
        if (battle.turn < turn && Client.top() == 101) {
            Client.press(Client.FIRE, Client.FIRE);
        }
    }

    private static void waitForRound(Battle battle, int turn) {
        Client.waitFor("round " + turn, () -> battle.turn >= turn && Client.top() == 101 || battle.isFinished());
    }

    private static int count(StandInWorld.Character ch, int itemId) {
        int n = 0;
        for (StandInItems.Stack s : ch.items) {
            if (s.template.id == itemId) {
                n += s.count;
            }
        }
        return n;
    }
}
