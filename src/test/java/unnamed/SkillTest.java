package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 12, skills: a skill is learnt from the skill teacher of the wood (the shop 36), the skills
 * push brings it into the character's list, and on the character's screen (3) it is made the
 * skill of auto battle.
 */
public class SkillTest {

    @Test
    public void learnASkillAndSetItForAutoBattle() throws Exception {
        Client.start();
        StandInWorld.Character ch = Client.newCharacter("skiller", "secret", "Skiller");
        Client.walkToWood();
        // The teacher stands at (9, 5): from the gate's cell (1, 7) to (9, 6), facing him.
        for (int i = 0; i < 8; i++) {
            Client.press(Client.RIGHT);
        }
        Client.press(Client.UP, Client.FIRE);
        Client.waitFor("the teacher's window", () -> Client.top() == 46);
        Client.press(Client.FIRE);
        Client.waitFor("the skill shop", () -> UiHandler.findById(36) != null);
        if (Client.top() == 7) {
            Client.press(Client.BACK);
        }
        // The second row, Thiết Bì, not known yet: learn its first level, then its second. The
        // row offers the next level at its price, beside the points the stand-in holds.
        assertEquals("C\u1ea5p 1 80 10\u0110i\u1ec3m", shown(102));
        // A touch on its row shows what the level needs: the job and the level the server sent.
        Client.touch(row(102));
        Client.waitFor("the tooltip", () -> Client.tooltip().contains("Thiết Bì"));
        assertTrue(Client.tooltip(), Client.tooltip().contains("Yêu cầu:  Phái " + ItemUtil.getJobName(ch.job) + " Cấp 1"));
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("level 2 on offer", () -> "C\u1ea5p 2 160 9\u0110i\u1ec3m".equals(shown(102)));
        Client.press(Client.FIRE);
        Client.waitFor("level 3 on offer", () -> "C\u1ea5p 3 240 7\u0110i\u1ec3m".equals(shown(102)));
        assertEquals(2, (int) StandInPets.state(ch).skills.get(102));
        assertEquals(500 - 80 - 160, ch.silver);
        assertEquals(500 - 80 - 160, GameWorld.currentPlayer.getStat(13));

        // Its menu on the character's screen: auto battle.
        // The back key closes the shop, and in the world it opens the system menu.
        Client.press(Client.BACK, Client.BACK);
        Client.waitFor("the system menu", () -> Client.top() == 212);
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("the character's screen", () -> Client.top() == 3);
        // Down past the worn items to the skills, to Thiết Bì.
        for (int i = 0; i < 8 && !isChosen(102); i++) {
            Client.press(Client.DOWN);
        }
        Client.press(Client.FIRE);
        Client.waitFor("the skill's menu", () -> Client.top() == 15);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("auto battle set", () -> GameWorld.currentPlayer.autoSkillId == 102);
        assertEquals(102, StandInPets.state(ch).autoSkill);
    }

    /** The level on offer and the price in the shop's row of the skill, then the points left. */
    private static String shown(int skillId) {
        String points = ((Label) UiHandler.findById(36).getChildById(3602)).getText();
        Menu row = (Menu) row(skillId);
        return row == null ? points
                : ((Label) row.findChild(3612)).getText() + " " + ((Label) row.findChild(3608)).getText() + " " + points;
    }

    /** The shop's row of the skill. */
    private static GWidget row(int skillId) {
        Menu rows = (Menu) UiHandler.findById(36).getChildById(3601);
        for (int i = 0; i < rows.getChildCount(); i++) {
            GWidget row = rows.getChild(i);
            if (row != null && row.getUserData() instanceof Skill && ((Skill) row.getUserData()).skillId == skillId) {
                return row;
            }
        }
        return null;
    }

    /** Whether the arrows are on the skill with that id. */
    private static boolean isChosen(int skillId) {
        GWidget chosen = UiHandler.peek().getCurrentWindow();
        return chosen != null && chosen.getUserData() instanceof Skill
                && ((Skill) chosen.getUserData()).skillId == skillId;
    }
}
