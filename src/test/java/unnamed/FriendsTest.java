package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 23, friends and player cards: binh (a second link) stands on anna's map; anna finds him
 * among the players around, adds him as a friend, sees him in her friends list with a remark,
 * views his card and her own, and deletes him. Deleting someone who is not a friend is refused.
 * The friends window adds him by name and by id; a name that no one has is refused.
 */
public class FriendsTest {

    @Test
    public void addRemarkCardAndDeleteAFriend() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);

        // The players around: binh's menu adds him as a friend.
        Client.firstPlayerMenu();
        pick(11001);
        Client.waitFor("the friend added", () -> "Thêm bạn thành công!".equals(Client.message()));
        StandInSocial social = Client.server.world.social;
        assertEquals(1, social.relations.size());
        assertEquals(binh.character.id, social.relations.get(0)[1]);

        // The friends list shows him; a remark on him is kept.
        Client.back(73);
        Client.back(211);
        Client.systemMenu(11219);
        Client.waitFor("the friends", () -> Client.top() == 60);
        Client.waitFor("binh listed", () -> binh.character.equals(row(0)) || row(0) != null);
        assertEquals("binh", ((Entity) row(0)).getName());
        binhMenu();
        pick(11336);
        Client.fill("Bạn cùng làng");
        Client.waitFor("the remark kept", () -> "sửa ghi chú thành công".equals(Client.message()));
        assertEquals("Bạn cùng làng", social.remarks.values().iterator().next());
        Client.press(Client.BACK);

        // His card, from his menu.
        Client.waitFor("the friends", () -> Client.top() == 60);
        binhMenu();
        pick(11038);
        Client.waitFor("binh's card", () -> Client.top() == 94);
        assertEquals("binh", ((Label) UiHandler.peek().getChildById(9405)).getText());
        Client.press(Client.BACK);

        // Delete him.
        Client.waitFor("the friends", () -> Client.top() == 60);
        binhMenu();
        pick(11011);
        Client.waitFor("the friend deleted", () -> "Xóa bạn thành công!".equals(Client.message()));
        assertTrue(social.relations.isEmpty());

        // Refused: binh deletes anna, who is not his friend.
        PacketBuffer delete = new PacketBuffer(MsgHandler.CMD_RELATION_DELETE);
        delete.writeByte((byte) 0);
        delete.writeInt(anna.id);
        try {
            binh.call(delete);
            throw new IllegalStateException("deleted");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("không có trong danh sách"));
        }

        // "Thêm bạn" in the friends window: a name that no one has is refused with the server's
        // text; binh is added by name and listed, deleted, then added by his id.
        Client.back(60);
        addFriend(1, "khong ai");
        Client.waitFor("the refusal", () -> "Không tìm thấy người chơi này!".equals(Client.message()));
        Client.back(60);
        addFriend(1, "binh");
        Client.waitFor("added by name", () -> "Thêm bạn thành công".equals(Client.message()));
        Client.back(60);
        Client.waitFor("binh listed", () -> row(0) != null && "binh".equals(((Entity) row(0)).getName()));
        binhMenu();
        pick(11011);
        Client.waitFor("the friend deleted", () -> "Xóa bạn thành công!".equals(Client.message()));
        Client.back(60);
        addFriend(0, String.valueOf(binh.character.id));
        Client.waitFor("added by id", () -> "Thêm bạn thành công".equals(Client.message()));
        assertEquals(binh.character.id, social.relations.get(0)[1]);

        // binh's private line makes him a recent contact: the "Gần đây" tab lists him, his row's
        // menu opens.
        Client.back(60);
        PacketBuffer say = new PacketBuffer(MsgHandler.CMD_CHAT_SEND);
        say.writeByte((byte) 5);
        say.writeString("anna");
        say.writeString("Chào anna");
        binh.call(say);
        Client.touch(UiHandler.peek().getChildById(906));
        Client.touchUntil("binh recent", () -> UiHandler.peek().getMenuAt(240).getChild(0),
                () -> row(0) != null && "binh".equals(((Entity) row(0)).getName()));
        binhMenu();

        // Her own menu, from a touch on her own character on the map: "Thiệp của mình", then
        // "Tạo lại thiệp" with a typed signature shows the rebuilt card, which binh sees too; a
        // cancelled signature rebuilds nothing.
        for (boolean typed : new boolean[] {true, false}) {
            Client.backToWorld();
            Player2 me = GameWorld.currentPlayer;
            int x = GameMap.screenX + me.getTileX() * Entity.CELL + Entity.CELL / 2;
            int y = GameMap.screenY + me.getTileY() * Entity.CELL + Entity.CELL / 2;
            Client.again(3, 2000, () -> {
                GameCanvas.instance.pointerPressed(x, y);
                Client.sleep(180);
                GameCanvas.instance.pointerReleased(x, y);
            }, () -> Client.top() == 13);
            Client.waitFor("her menu", () -> Client.top() == 13);
            pick(11007);
            Client.waitFor("the card menu", () -> Client.top() == 15);
            Client.touch(UiHandler.peek().getMenuAt(2).getChild(1));
            if (typed) {
                Client.fill("Chữ ký của anna");
                Client.waitFor("the rebuilt card", () -> Client.top() == 94);
                assertEquals("Chữ ký của anna", Client.text(UiHandler.peek().getChildById(9411)));
                assertEquals("what binh's view shows", "Chữ ký của anna", social.cards.get(anna.id)[3]);
            } else {
                Object[] card = social.cards.get(anna.id);
                InputBox box = Client.form();
                box.commandAction(box.cancelCommand, box);
                Client.waitFor("the menu closed", () -> Client.top() != 15);
                assertSame(card, social.cards.get(anna.id));
            }
        }
    }

    /** The friends window's "Thêm bạn" (6005) and its form: by id (choice 0) or by name (1). */
    private static void addFriend(int by, String idOrName) {
        Client.waitFor("the friends", () -> Client.top() == 60);
        Client.touchUntil("the form", () -> UiHandler.peek().getChildById(6005),
                () -> com.hz.GameMIDlet.display.getCurrent() instanceof InputBox);
        Client.fillWithChoice(by, idOrName);
    }

    /** The player on row n of the friends list. */
    private static Object row(int n) {
        return UiHandler.peek().getMenuAt(6001).getChild(n).getUserData();
    }

    /** Binh's row touched until his menu opens (a list that was being refilled loses the touch). */
    static void binhMenu() {
        Client.touchUntil("binh's menu", () -> UiHandler.peek().getMenuAt(6001).getChild(0), () -> Client.top() == 13);
    }

    /** Chooses the entry of the player menu (13) that runs an action. */
    static void pick(int action) {
        GridWindow list = UiHandler.peek().getMenuAt(2);
        java.util.Vector actions = (java.util.Vector) list.getUserData();
        int index = actions.indexOf(action);
        assertTrue("no action " + action + " in " + actions, index >= 0);
        Client.touch(list.getChild(index));
    }
}
