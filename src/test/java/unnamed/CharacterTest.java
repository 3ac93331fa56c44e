package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hz.GameMIDlet;

import org.junit.Test;

/**
 * Job 3, characters: two are created (the second after changing character in the world, of race 2
 * and a job of it), the list is paged, one is deleted, still marked after a new login and refused
 * entry, restored, and the world is entered with it.
 */
public class CharacterTest {

    @Test
    public void createTwoPageDeleteRestoreAndEnterWithTheOther() throws Exception {
        Client.start();
        Client.register("owner", "secret");
        Client.newCharacter("alpha");
        StandInWorld.Account account = Client.server.world.accounts.get("owner");
        StandInWorld.Character alpha = account.characters.get(0);
        assertEquals(alpha.id, GameWorld.currentPlayer.getId());

        // Change character (system menu, third entry): the list comes back; a second one.
        Client.systemMenu();
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> GameCanvas.stage == 6 && Client.top() == 216);
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("the creation window", () -> Client.top() == 18);
        UiHandler creation = UiHandler.peek();
        Player2 preview = (Player2) creation.getRootWindow().getUserData();
        // It opens on a random race: races 2, 1, 2 are chosen (each way at least once), and the
        // job buttons name the jobs of the race chosen.
        for (int race : new int[] {1, 0, 1}) {
            Client.touchUntil("race " + (race + 1), () -> creation.getMenuAt(3).getChild(race),
                    () -> preview.getRace() == race && jobNames(creation).equals(jobNames(race)));
        }
        // The third job of race 2; the text below tells of it.
        byte job = ItemUtil.jobFor(1, 2);
        Client.touchUntil("the third job", () -> creation.getMenuAt(4).getChild(2), () -> preview.getJob() == job
                && ItemUtil.professionInfo(job).equals(Client.text(creation.getChildById(7))));
        Client.touchUntil("the name form", () -> creation.getChildById(6), () -> GameMIDlet.display.getCurrent() instanceof InputBox);
        Client.fill("beta");
        Client.waitFor("the world", () -> GameCanvas.stage == 20 && GameWorld.currentMap != null && Client.top() == 211);
        assertEquals(2, account.characters.size());
        StandInWorld.Character beta = account.characters.get(1);
        assertEquals("beta", beta.name);
        assertEquals(beta.id, GameWorld.currentPlayer.getId());
        assertEquals(1, beta.race);
        assertEquals(job, beta.job);
        assertEquals(job, GameWorld.currentPlayer.getJob());

        // Back to the list: beta, played last, stands first. The page turn warns on page one.
        Client.systemMenu();
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> Client.top() == 216);
        assertEquals(beta.id, GameCanvas.getPagePlayer(0).getId());
        // Its text names its own race with the job, and its map.
        ScrollableTextArea about = (ScrollableTextArea) UiHandler.peek().getChildById(5);
        Client.waitFor("beta's job", () -> Client.text(about).contains(ItemUtil.getJobName(job)));
        assertTrue(Client.text(about), Client.text(about).contains(ItemUtil.getRaceName(1) + " " + ItemUtil.getJobName(job)
                + "\nBản đồ:  " + Client.server.world.map(beta.mapId).name));
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the page warning", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // alpha, in the second slot, is deleted: its text tells the time left (no line hidden),
        // its button restores.
        Client.press(Client.UP, Client.RIGHT, Client.FIRE, Client.DOWN, Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the deletion", () -> alpha.deleteAt != 0);
        assertDeleting(about);

        // A new login: the list still marks it, and the client refuses to enter it.
        Client.press(Client.BACK);
        Client.waitFor("the login window", () -> GameCanvas.stage == 5 && Client.top() == 215);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the server list", () -> GameCanvas.stage == 8);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the character select", () -> Client.top() == 216);
        assertEquals(alpha.id, GameCanvas.getPagePlayer(1).getId());
        ScrollableTextArea again = (ScrollableTextArea) UiHandler.peek().getChildById(5);
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("alpha's text", () -> Client.text(again).startsWith("alpha"));
        assertDeleting(again);
        Client.tap(3);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Nhân vật tạm xóa, cần khôi phục xóa trước!", Client.message());
        Client.press(Client.BACK);

        // Restored, it enters the world.
        Client.tap(4);
        Client.waitFor("the restore", () -> alpha.deleteAt == 0);
        Client.tap(3);
        Client.waitFor("the world", () -> GameCanvas.stage == 20);
        assertEquals(alpha.id, GameWorld.currentPlayer.getId());
        assertTrue(alpha.link != null && beta.link == null);
    }

    /** The slot's text tells the minutes left to the deletion, all lines shown; the button restores. */
    private static void assertDeleting(ScrollableTextArea about) {
        Client.waitFor("the deletion's line", () -> Client.text(about).contains("Tạm xóa còn dư 30 phút"));
        assertTrue("a line is hidden", !about.scrollable);
        assertEquals("Khôi phục", ((Label) UiHandler.peek().getChildById(4)).getText());
    }

    /** The names on the job buttons of the creation window. */
    private static String jobNames(UiHandler creation) {
        GridWindow jobs = creation.getMenuAt(4);
        String names = "";
        for (int i = 0; i < jobs.getChildCount(); i++) {
            names += ((Label) jobs.getChild(i)).getText() + "/";
        }
        return names;
    }

    /** The names of the three jobs of a race. */
    private static String jobNames(int race) {
        return ItemUtil.getJobName(ItemUtil.jobFor(race, 0)) + "/" + ItemUtil.getJobName(ItemUtil.jobFor(race, 1)) + "/"
                + ItemUtil.getJobName(ItemUtil.jobFor(race, 2)) + "/";
    }
}
