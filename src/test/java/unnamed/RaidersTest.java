package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 27, strategy guides, from the system menu against the stand-in server: the character
 * applies as a job guide, finds itself in the job guides, opens the comments on its guide and
 * writes one, which the server keeps and lists, and shows the guide's character with its skill
 * and figure; the mount guides list the server's mounts; a pet guide's note shows and its pet
 * opens.
 */
public class RaidersTest {

    @Test
    public void applyListOpenAndComment() throws Exception {
        Client.start();
        StandInWorld.Character me = Client.newCharacter("guide", "secret", "Conglue");

        RankingHelpTest.systemMenu(6, 9);
        Client.fill("danh nhanh");
        Client.waitFor("the answer", () -> Client.top() == 7);
        assertEquals("Đăng ký công lược thành công: danh nhanh", Client.message());
        Client.back(211);

        // The job guides: the one on top is the character.
        RankingHelpTest.systemMenu(6, 8);
        Client.waitFor("the job guides", () -> Client.top() == 125);
        Raider guides = UiHandler.peek().getPagedList().getPageRaider();
        assertEquals(me.id, guides.pet.id);
        assertEquals("danh nhanh", guides.pet.con);

        // Its comments (12523), and a comment written there.
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the comments", () -> Client.top() == 126);
        Client.press(Client.UP, Client.FIRE);
        Client.fill("hay lam");
        Client.waitFor("the answer", () -> Client.top() == 7);
        assertEquals("Bình luận thành công!", Client.message());
        // Both lists come back from the server (a key pressed meanwhile is dropped) before the
        // answer is closed.
        PlayerRaidersComment comments = UiHandler.findById(126).getPagedList().getPageComment();
        Client.waitFor("the comments again", () -> comments.getRaider(0) != null);
        Client.waitFor("the guides again", () -> !MsgHandler.connected);
        Client.sleep(500);
        Client.back(126);
        assertEquals("hay lam", comments.getRaider(0).content);
        assertEquals("Conglue", comments.getRaider(0).publishName);
        Client.back(125);
        // The character of the guide shown (12524): its details as the server sent them (127),
        // its skill and its figure.
        Client.again(3, 3000, () -> Client.tap(12524), () -> Client.top() == 127);
        Client.waitFor("the character's details", () -> Client.top() == 127);
        UiHandler details = UiHandler.peek();
        assertEquals("Nón rơm", ((GameItem) details.getChildById(4).getUserData()).itemName);
        assertEquals(StandInBattle.FIRST_SKILL, ((Skill) details.getMenuAt(5203).getChild(0).getUserData()).skillId);
        assertNotNull("its figure", details.getPagedList().getPageListener().getSprite());
        Client.back(125);
        Client.back(211);

        // The mount guides.
        RankingHelpTest.systemMenu(6, 7);
        Client.waitFor("the mount guides", () -> Client.top() == 124);
        assertEquals("Ngựa nâu", ((Label) UiHandler.peek().getMenuAt(12401).getChild(0).getParent()
                .findChild(12403)).getText());
        Client.back(211);

        // The pet guides: a row's note, and its pet opened with the server's record of it.
        RankingHelpTest.systemMenu(6, 6);
        Client.waitFor("the pet guides", () -> Client.top() == 123);
        Client.touchUntil("the note", () -> UiHandler.peek().getMenuAt(12301).getChild(0), () -> Client.top() == 7);
        assertEquals("Thú đánh gần, mạnh và bền.", Client.message());
        Client.back(123);
        Client.touchUntil("the pet", () -> UiHandler.peek().getChildById(12306), () -> Client.top() == 52);
        Pet pet = (Pet) UiHandler.peek().getData();
        assertEquals("Hổ con 10 30", pet.getName() + " " + pet.getLevel() + " " + pet.strength);
    }
}
