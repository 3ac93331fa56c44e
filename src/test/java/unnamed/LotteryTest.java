package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 26, lotteries and rewards, from the system menu against the stand-in server: a try of the
 * lottery, where the server picks the number and a gift that lands in the bag, then a paid try
 * refused by the client for want of leaves; a spin of the login lottery; a gift code.
 */
public class LotteryTest {

    @Test
    public void lotteryLoginLotteryAndGiftCode() throws Exception {
        Client.start();
        StandInWorld.Character me = Client.newCharacter("lucky", "secret", "Mayman");

        // The lottery: the free try.
        int bag = count(me);
        // Its entry found by the keys, pressed again when one is lost while the HUD fetches its ad.
        Client.systemAction(11306);
        Client.waitFor("the lottery", () -> Client.top() == 209);
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("its choices", () -> Client.top() == 15);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the gift", () -> count(me) == bag + 1);
        Client.waitFor("the number", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().startsWith("Số cũ: Không"));
        // The next try costs leaves: none left (a new character's went on its pet's name).
        me.leaf = 0;
        Client.back(15);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Lá không đủ!", Client.message());
        assertEquals(bag + 1, count(me));
        Client.back(15);
        Client.back(209);
        Client.back(211);

        // The login lottery: one spin, the server's cell lands in the bag or the purse.
        int gold = me.gold;
        RankingHelpTest.systemMenu(3, 4);
        Client.waitFor("the login lottery", () -> GameCanvas.stage == 67 && GameCanvas.dungeon != null);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the spin", () -> count(me) == bag + 2 || me.gold > gold);
        Client.waitFor("the spin's end", () -> !LoginLotteryDraw.playing && Client.top() == 7);
        assertEquals(2, GameCanvas.dungeon.count);
        Client.press(Client.BACK);
        Client.waitFor("the message closed", () -> Client.top() != 7);
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20 && Client.top() == 211);

        // A gift code, taken once.
        int before = count(me);
        RankingHelpTest.systemMenu(7, 7);
        Client.fill("mayman");
        Client.waitFor("the answer", () -> Client.top() == 7);
        assertEquals("Thao tác thành công, hãy vào hòm thư nhận thưởng!", Client.message());
        assertEquals(before + 1, count(me));
    }

    /** How many things the character holds (stacks count each piece). */
    static int count(StandInWorld.Character ch) {
        int n = 0;
        for (StandInItems.Stack s : ch.items) {
            n += s.count;
        }
        return n;
    }
}
