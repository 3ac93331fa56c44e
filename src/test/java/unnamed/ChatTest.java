package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 9, chat, against the stand-in server with two characters: anna (the client) says a line on
 * the world channel and one to binh (a second link) alone; both lines come back into anna's chat
 * window and reach binh. binh shows his sword in a line; anna looks at it from the line's menu. A
 * private line to someone who is not online is refused.
 */
public class ChatTest {

    @Test
    public void worldAndPrivateLinesAndAnItemShown() throws Exception {
        Client.start();
        Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");

        Client.systemMenu(11243);
        Client.waitFor("the chat window", () -> Client.top() == 64);
        Client.touch(UiHandler.peek().getChildById(10));
        Client.fillWithChoice(0, "", "Chào cả thế giới");
        Client.waitFor("the world line", () -> line(0).contains("Chào cả thế giới"));
        assertTrue(line(0), line(0).contains("【Thế】"));
        assertEquals("Chào cả thế giới", chat(binh).getText());

        Client.touch(UiHandler.peek().getChildById(10));
        Client.fillWithChoice(3, "binh", "Chỉ mình bạn");
        Client.waitFor("the private line", () -> line(0).contains("Chỉ mình bạn"));
        assertTrue(line(0), line(0).contains("【Riêng】"));
        Message got = chat(binh);
        assertEquals(5, got.kind);
        assertEquals("Chỉ mình bạn", got.getText());

        // binh shows his sword; the line's menu lets anna look at it.
        PacketBuffer say = new PacketBuffer(MsgHandler.CMD_CHAT_SEND);
        say.writeByte((byte) 1);
        say.writeString("");
        say.writeString("Xem [Kiếm gỗ] của tôi");
        binh.call(say);
        Client.waitFor("binh's line", () -> line(0).contains("Xem [Kiếm gỗ]"));
        // The tab of all channels lays the lines out anew; then a touch on binh's line.
        Client.touch(UiHandler.peek().getMenuAt(5).getChild(0));
        Client.touch(UiHandler.peek().getMenuAt(1).getChild(0));
        Client.waitFor("the line's menu", () -> Client.top() == 13);
        Client.press(Client.DOWN, Client.UP);
        pick(11250);
        Client.waitFor("the item shown", () -> Client.top() == 15);
        String shown = Client.text(UiHandler.peek().getChildById(1));
        assertTrue(shown, shown.contains("Kiếm gỗ"));

        // Refused: a private line to a name that is not online.
        Client.back(64);
        Client.touch(UiHandler.peek().getChildById(10));
        Client.fillWithChoice(3, "nobody", "Có ai không?");
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Người chơi nobody không trực tuyến!", Client.message());
    }

    /** The text of line n of the chat window (0 is the newest). */
    private static String line(int n) {
        UiHandler ui = UiHandler.findById(64);
        GWidget row = ui == null ? null : ui.getMenuAt(1).getChild(n);
        return row == null ? "" : String.valueOf(Client.text(row));
    }

    /** The next chat line that reaches the second link. */
    private static Message chat(Client.Link link) throws Exception {
        return read(link.await(MsgHandler.PUSH_CHAT));
    }

    private static Message read(PacketBuffer p) {
        Message m = new Message(p.readByte(), p.readInt(), p.readString(), p.readString(), (byte) 0);
        return m;
    }

    /** Chooses the entry of the player menu (13) that runs an action, with the keys. */
    private static void pick(int action) {
        GridWindow list = UiHandler.peek().getMenuAt(2);
        java.util.Vector actions = (java.util.Vector) list.getUserData();
        int index = actions.indexOf(action);
        assertTrue("no action " + action + " in " + actions, index >= 0);
        Client.touch(list.getChild(index));
    }
}
