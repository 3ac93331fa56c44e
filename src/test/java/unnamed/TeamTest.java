package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 23, team and master: anna invites binh (a second link) from the players around; binh
 * accepts and the team tab shows him; anna kicks him. binh offers to take apprentices, anna asks
 * him from the masters' list and he accepts. Asking for a second master is refused. The friends
 * window's master tab lists him; the tie is dismissed there, and dismissing it again is refused.
 */
public class TeamTest {

    @Test
    public void inviteKickAndBecomeAnApprentice() throws Exception {
        Client.start();
        StandInWorld.Character anna = Client.newCharacter("anna", "secret", "anna");
        Client.Link binh = Client.secondCharacter("binh", "secret", "binh");
        Client.waitFor("binh on the map", () -> GameWorld.itemCache.size() == 1);
        StandInSocial social = Client.server.world.social;

        // Invite binh; he says yes: anna leads a team of two.
        Client.firstPlayerMenu();
        FriendsTest.pick(11008);
        binh.answer(1);
        Client.waitFor("the team", () -> GameWorld.currentPlayer.isTeamLeader());
        assertEquals(2, social.teamOf(anna).members.size());

        // The team tab lists binh; kick him.
        Client.waitFor("the players around", () -> Client.top() == 73);
        Client.touchUntil("binh in the team tab", () -> UiHandler.peek().getMenuAt(240).getChild(1),
                () -> UiHandler.peek().getChildById(7307) != null
                && ((Menu) UiHandler.peek().getMenuAt(7302).getChild(0)).findChild(30008) != null
                && binh.character.id == id(UiHandler.peek().getMenuAt(7302).getChild(0)));
        Menu row = (Menu) UiHandler.peek().getMenuAt(7302).getChild(0);
        Client.touch(((Menu) row.findChild(30008)).getChild(1));
        Client.waitFor("binh kicked", () -> "Kích đội viên thành công".equals(Client.message()));
        assertNull(social.teamOf(binh.character));
        Client.waitFor("anna alone", () -> !GameWorld.currentPlayer.hasTeam());

        // binh takes apprentices; anna asks him from the masters' list and he accepts.
        PacketBuffer offer = new PacketBuffer(StandInSocial.CMD_MASTER_REGISTER);
        offer.writeString("Nhận đệ tử chăm chỉ");
        binh.call(offer);
        Client.back(73);
        Client.back(211);
        Client.systemMenu(11305);
        Client.waitFor("the masters", () -> Client.top() == 208);
        assertEquals("binh", ((Entity) UiHandler.peek().getMenuAt(20809).getChild(0).getUserData()).getName());
        Client.touch(UiHandler.peek().getMenuAt(20809).getChild(0));
        Client.touch(UiHandler.peek().getChildById(20805));
        Client.waitFor("binh's menu", () -> Client.top() == 13);
        FriendsTest.pick(11252);
        binh.answer(1);
        Client.waitFor("the master kept", () -> social.masters.containsKey(anna.id));
        assertEquals(binh.character.id, (int) social.masters.get(anna.id));

        // Refused: a second request to become his apprentice.
        Client.back(208);
        Client.touch(UiHandler.peek().getChildById(20805));
        Client.waitFor("binh's menu", () -> Client.top() == 13);
        FriendsTest.pick(11252);
        Client.waitFor("the refusal", () -> Client.top() == 7 && "Bạn đã có sư phụ!".equals(Client.message()));

        // The friends window's "Sư đồ" tab lists binh as her master; "Hủy sư đồ" on his row ends
        // the tie, and once it is gone the server's refusal is shown.
        Client.back(208);
        Client.back(211);
        Client.systemMenu(11219);
        Client.waitFor("the friends", () -> Client.top() == 60);
        Client.touch(UiHandler.peek().getChildById(906));
        Client.touchUntil("the master listed", () -> UiHandler.peek().getMenuAt(240).getChild(1),
                () -> id(UiHandler.peek().getMenuAt(6001).getChild(0)) == binh.character.id);
        for (String told : new String[] {"Hủy sư đồ thành công", "Không có quan hệ sư đồ!"}) {
            FriendsTest.binhMenu();
            FriendsTest.pick(11253);
            Client.waitFor("the question", () -> Client.top() == 14);
            Client.yes();
            Client.waitFor(told, () -> Client.top() == 7 && told.equals(Client.message()));
            assertNull(social.masters.get(anna.id));
            Client.back(60);
        }
    }

    private static int id(GWidget row) {
        Object data = row == null ? null : row.getUserData();
        return data instanceof Entity ? ((Entity) data).getId() : -1;
    }
}
