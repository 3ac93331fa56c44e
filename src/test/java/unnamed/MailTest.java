package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 10, mail, against the stand-in server with two characters: binh (a second link) mails anna a
 * sword and 30 silver; anna, in the client, lists it, reads it, takes both, answers by name with two
 * potions from her bag and a fee that binh pays to her when he takes them, deletes the mail,
 * and writes to the GM. A mail
 * to an id that no character has is refused.
 */
public class MailTest {

    @Test
    public void readTakeAnswerDeleteAndRefused() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        binh.call(mail("anna", "Tặng bạn thanh kiếm", position(binh.character, 2001)));

        // The players' box lists the mail; the fire key on it reads it.
        Client.systemMenu(936);
        Client.waitFor("the mail home", () -> Client.top() == 43);
        Client.touch(UiHandler.peek().getMenuAt(1).findChild(11273));
        Client.waitFor("the players' box", () -> Client.top() == 44);
        Client.touchUntil("the mail", () -> UiHandler.peek().getMenuAt(2).getChild(0), () -> Client.top() == 55);
        assertEquals("binh", ((Label) UiHandler.peek().getChildById(5503)).getText());
        assertEquals("30", ((Label) ((Menu) UiHandler.peek().getChildById(5512)).findChild(30017)).getText());

        // Take what it carries: the sword goes into anna's bag, the silver to her silver.
        int silver = anna.silver;
        Client.touch(UiHandler.peek().getChildById(5502));
        Client.waitFor("the items taken", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().contains("Kiếm gỗ"));
        assertEquals(2, count(anna, 2001));
        assertEquals(2, GameWorld.currentPlayer.bag.countItemsById(2001));
        assertEquals(silver + 30, anna.silver);
        assertEquals(anna.silver, GameWorld.currentPlayer.money3);
        Client.press(Client.BACK);

        // Answer it: the mail window is written to its sender by name; binh pays a fee to read
        // what it carries.
        Client.waitFor("the mail", () -> Client.top() == 55);
        Client.touch(option(11080));
        Client.waitFor("the new mail", () -> Client.top() == 54);
        Client.touch(UiHandler.peek().getChildById(9));
        Client.fill("Cảm ơn bạn!");
        Client.touch(UiHandler.peek().getChildById(2));
        Client.fill("0", "50");
        // Two of her five potions go with it, picked from her bag.
        Client.touch(UiHandler.peek().getMenuAt(1).getChild(0));
        Client.waitFor("the bag", () -> Client.top() == 96);
        Client.touch(cell(UiHandler.peek().getMenuAt(34), 1001));
        Client.touch(UiHandler.peek().getChildById(38));
        Client.fill("2");
        Client.waitFor("the item attached", () -> Client.top() == 54);
        Client.touch(UiHandler.peek().getChildById(10));
        Client.waitFor("the mail sent", () -> Client.message() != null && Client.message().startsWith("Gửi thư thành công!"));
        PacketBuffer list = binh.call(box(32));
        assertEquals(1, list.readShort());
        list.readByte();
        long answer = list.readLong();
        assertEquals("anna", list.readString());
        int annaSilver = anna.silver;
        int binhSilver = binh.character.silver;
        assertEquals(3, count(anna, 1001));
        assertEquals(3, GameWorld.currentPlayer.bag.countItemsById(1001));
        PacketBuffer take = new PacketBuffer(MsgHandler.CMD_MAIL_ATTACH);
        take.writeLong(answer);
        take.writeInt(0);
        binh.call(take);
        assertEquals(annaSilver + 50, anna.silver);
        assertEquals(binhSilver - 50, binh.character.silver);
        assertEquals(7, count(binh.character, 1001));

        // Open the box again and read it: with nothing left to take, it can be deleted.
        Client.press(Client.BACK, Client.BACK, Client.BACK, Client.BACK);
        Client.waitFor("the mail home", () -> Client.top() == 43);
        Client.touch(UiHandler.peek().getMenuAt(1).findChild(11273));
        Client.waitFor("the players' box", () -> Client.top() == 44);
        Client.touchUntil("the mail", () -> UiHandler.peek().getMenuAt(2).getChild(0), () -> Client.top() == 55);
        Client.touchUntil("the mail deleted", () -> option(11084), () -> "Xóa thư thành công!".equals(Client.message()));
        assertEquals(1, Client.server.world.social.mails.size());

        // A mail to the GM.
        Client.press(Client.BACK, Client.BACK, Client.BACK);
        Client.waitFor("the mail home", () -> Client.top() == 43);
        Client.touch(UiHandler.peek().getMenuAt(1).findChild(11272));
        Client.fill("Xin chào GM");
        Client.waitFor("the GM mail sent", () -> "Thư CS gửi thành công!".equals(Client.message()));
        assertEquals("anna [1]: Xin chào GM", Client.server.world.social.gmMails.get(0));

        // Refused: a mail to an id no character has.
        Client.press(Client.BACK);
        Client.touch(UiHandler.peek().getMenuAt(1).findChild(11271));
        Client.waitFor("the new mail", () -> Client.top() == 54);
        Client.touch(UiHandler.peek().getChildById(5));
        Client.fillWithChoice(2, "9999");
        Client.touch(UiHandler.peek().getChildById(10));
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Người chơi 9999 không tồn tại!", Client.message());
        assertEquals(1, Client.server.world.social.mails.size());
    }

    /** The choice of the mail window (55) that runs an action. */
    private static GWidget option(int action) {
        GridWindow options = UiHandler.peek().getMenuAt(5511);
        for (int i = 0; i < options.getChildCount(); i++) {
            Object data = options.getChild(i).getUserData();
            if (data instanceof Integer && (Integer) data == action) {
                return options.getChild(i);
            }
        }
        throw new AssertionError("no choice " + action);
    }

    /** The cell of the bag window (96) that holds an item of a template. */
    private static GWidget cell(GridWindow bag, int template) {
        for (int i = 0; i < bag.getChildCount(); i++) {
            Object item = bag.getChild(i).getUserData();
            if (item instanceof GameItem && ((GameItem) item).itemId == template) {
                return bag.getChild(i);
            }
        }
        throw new AssertionError("no item " + template + " in the bag");
    }

    /** CMD_MAIL_SEND_BY_NAME as MsgHandler.createMailSendByName builds it, one item and 30 silver attached. */
    private static PacketBuffer mail(String to, String body, int position) {
        PacketBuffer p = new PacketBuffer(MsgHandler.CMD_MAIL_SEND_BY_NAME);
        p.writeString(to);
        p.writeString("");
        p.writeString(body);
        for (int i = 0; i < 6; i++) {
            p.writeInt(i == 2 ? 30 : 0);
        }
        p.writeByte((byte) 1);
        p.writeShort((short) position);
        p.writeInt(2001);
        p.writeShort((short) 1);
        return p;
    }

    private static PacketBuffer box(int box) {
        PacketBuffer p = new PacketBuffer(MsgHandler.CMD_MAIL_LIST);
        p.writeInt(box);
        p.writeByte((byte) 5);
        p.writeShort((short) 1);
        return p;
    }

    private static int position(StandInWorld.Character ch, int template) {
        for (StandInItems.Stack s : ch.items) {
            if (s.template.id == template) {
                return s.position;
            }
        }
        throw new AssertionError("no item " + template);
    }

    private static int count(StandInWorld.Character ch, int template) {
        assertNotNull(ch);
        int n = 0;
        for (StandInItems.Stack s : ch.items) {
            n += s.template.id == template ? s.count : 0;
        }
        return n;
    }
}
