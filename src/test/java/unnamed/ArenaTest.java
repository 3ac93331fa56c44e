package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 15, the arena, from the system menu: the team arena is refused (the server's text shows),
 * the single arena is entered (14536) with its list of fighters (14537), paged to another player,
 * and refreshes (12620), a fighter chosen at random is challenged (14538) and beaten in a battle
 * the server runs, the score shows (and, to the other player, the winner's win rate), and the
 * arena is left (12621).
 */
public class ArenaTest {

    @Test
    public void enterFightAndLeaveTheArena() throws Exception {
        Client.start();
        Client.newCharacter("gladiator", "Dau Si");
        StandInWorld.Character ch = Client.server.world.findByName("Dau Si");
        Client.Link rival = Client.secondCharacter("rival", "secret", "Doi Thu");

        // The team arena wants a team.
        Client.systemMenu();
        Client.press(Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Đấu trường đội cần có đội ngũ!", Client.message());
        assertNull(GameCanvas.arena);
        Client.press(Client.BACK);

        // The single arena (the back key leaves the system menu open).
        Client.waitFor("the world", () -> Client.top() == 211 || Client.top() == 212);
        if (Client.top() == 211) {
            Client.systemMenu();
        }
        Client.press(Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT, Client.RIGHT);
        Client.press(Client.FIRE);
        Client.waitFor("the arena", () -> GameCanvas.stage == 55 && GameCanvas.arena != null);
        Client.waitFor("its greeting", () -> Client.top() == 7);
        Client.press(Client.BACK);
        assertTrue("the fighters are listed", GameCanvas.arena.getEntry(0) != null);
        // Each row shows its fighter as the server sent it: name, job, score, win rate, level.
        Menu row = (Menu) GameCanvas.arena.player.getMenuAt(20501).getChild(1);
        Client.waitFor("the second row", () -> "Đấu sĩ Hồng - Đạo Sĩ".equals(((Label) row.findChild(20510)).getText()));
        assertEquals("200 0% Cấp 2", ((Label) row.findChild(20511)).getText() + " "
                + ((Label) row.findChild(20512)).getText() + " " + ((Label) row.findChild(20514)).getText());

        // The next page (903, below the rows) holds the other character, after the four guards;
        // the rows it leaves empty show nothing. The previous page (902) again.
        Menu first = (Menu) GameCanvas.arena.player.getMenuAt(20501).getChild(0);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.RIGHT, Client.RIGHT, Client.FIRE);
        Client.waitFor("page 2", () -> ("Doi Thu - " + ItemUtil.getJobName(rival.character.job))
                .equals(((Label) first.findChild(20510)).getText()));
        assertEquals("", ((Label) row.findChild(20510)).getText() + ((Label) row.findChild(20512)).getText());
        Client.press(Client.LEFT, Client.LEFT, Client.FIRE);
        Client.waitFor("page 1", () -> "Đấu sĩ Hồng - Đạo Sĩ".equals(((Label) row.findChild(20510)).getText()));

        // Challenge one at random: a battle the server runs (mode 2).
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the battle", () -> GameCanvas.stage == 31 && Client.top() == 101);
        Battle battle = GameCanvas.battle;
        assertEquals(2, battle.getMode());
        long end = System.currentTimeMillis() + 90000;
        while (GameCanvas.stage != 55 && System.currentTimeMillis() < end) {
            if (Client.top() == 101) {
                Client.press(Client.FIRE, Client.FIRE);
            }
            Client.sleep(200);
        }
        assertEquals("the arena again", 55, GameCanvas.stage);
        assertEquals("won", 2, battle.result);
        Client.waitFor("the win", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().startsWith("Chúc mừng mi chiến thắng"));
        Client.press(Client.BACK);
        StandInArena.ArenaDay day = Client.server.world.arenas.get(ch);
        assertEquals(10, day.score);
        assertEquals(2, day.fights);
        // The other player's list shows the winner's score and its own win rate.
        PacketBuffer list = new PacketBuffer(14537);
        list.writeByte((byte) 0);
        list.writeByte((byte) 8);
        list.writeShort((short) 1);
        PacketBuffer fighters = rival.call(list);
        fighters.readByte();
        fighters.readInt();
        String seen = "";
        for (int i = fighters.readByte(); i > 0; i--) {
            int id = fighters.readInt();
            String name = fighters.readString();
            fighters.readInt();
            fighters.readShort();
            int score = fighters.readInt();
            int rate = fighters.readInt();
            fighters.readByte();
            seen += id == ch.id ? name + " " + score + " " + rate + "%" : "";
        }
        assertEquals("Dau Si 10 100%", seen);

        // The score (it comes with the refresh), then leave.
        Client.waitFor("the refreshed score", () -> score(GameCanvas.arena) == 10);
        Client.press(Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the score", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().contains("10 điểm"));
        Client.press(Client.BACK, Client.RIGHT, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() != -1 && Client.top() != 7);
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.waitFor("the world", () -> GameCanvas.stage == 20);
        assertNull(GameCanvas.arena);
        assertNull("the server let it go", Client.server.world.arenas.get(ch));
        assertEquals(10, GameWorld.currentPlayer.arenaScore);
    }

    private static int score(Arena arena) {
        try {
            java.lang.reflect.Field f = Arena.class.getDeclaredField("scoreSum");
            f.setAccessible(true);
            return arena == null ? -1 : f.getShort(arena);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
