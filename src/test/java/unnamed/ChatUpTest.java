package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 9, the chat-up list: anna shows binh (a second link) her affection from his menu among the
 * players around (11346, request 11111); binh shows his to her; anna opens the sprite assistant
 * from the system menu (11318), whose "Trò chuyện" entry lists who showed affection (11113,
 * window 161): binh, new.
 */
public class ChatUpTest {

    @Test
    public void affectionShownAndListed() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);
        StandInSocial social = Client.server.world.social;

        // anna to binh, from his menu.
        Client.firstPlayerMenu();
        FriendsTest.pick(11346);
        Client.waitFor("the affection shown", () -> "Đã bày tỏ hảo cảm với binh!".equals(Client.message()));
        assertArrayEquals(new long[] {anna.id, binh.character.id}, java.util.Arrays.copyOf(social.chatUps.get(0), 2));

        // binh to anna; her sprite assistant lists him.
        PacketBuffer chatUp = new PacketBuffer(StandInSocial.CMD_CHAT_UP);
        chatUp.writeInt(anna.id);
        binh.call(chatUp);
        Client.waitFor("the news", () -> ChatUp.guideGlintShow);
        Client.toMap();
        Client.systemMenu(11318);
        Client.waitFor("the sprite assistant", () -> Client.top() == 46);
        // Its entries: the way to the first mission's target, "Xem có việc gì", the CS, the talk.
        GWidget entry = UiHandler.peek().getMenuAt(6).getChild(3);
        assertEquals("Trò chuyện (Tin mới)", ((Label) entry).getText());
        Client.touch(entry);
        Client.waitFor("the chat-up list", () -> Client.top() == 161);
        ChatUp row = (ChatUp) UiHandler.peek().getMenuAt(16101).getChild(0).getUserData();
        assertEquals("binh", row.actor.getName());
        assertTrue(row.isNew);
    }
}
