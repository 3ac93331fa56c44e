package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 6, the guide: the sprite guide (GM menu "精灵助手", open from level 3) points at
 * the next mission's target, and its entry asks for the auto-move there (CMD_AUTO_MOVE): the
 * stand-in answers the way to the place asked for and the player walks there; from another map
 * the place is refused with its text.
 */
public class GuideAutoMoveTest {

    @Test
    public void guideWalksToTheMissionTargetAndRefusesItFromTheWood() throws Exception {
        Client.start();
        Client.register("guided", "secret");
        Client.newCharacter("guided");
        StandInWorld.Character ch = Client.server.world.findByName("guided");
        Player3 player = GameWorld.currentPlayer;

        gm(1);
        Client.fill("addlevel 2");
        Client.waitFor("level 3", () -> GameWorld.currentPlayer.level == 3);
        player = GameWorld.currentPlayer;

        gm(26);
        Client.waitFor("the guide", () -> Client.top() == 46 && UiHandler.peek().getType() == 15);
        Client.press(Client.FIRE);
        Player3 walker = player;
        // The first mission's target: the village (map 1), cell (4,4).
        Client.waitFor("the walk to the target", () -> walker.getTileX() == 4 && walker.getTileY() == 4 && !walker.isAutoWalking());
        assertEquals(1, ch.mapId);
        assertEquals(4, ch.tileX);
        assertEquals(4, ch.tileY);

        Client.walkTo(5, 7);
        Client.walkToWood();
        gm(26);
        Client.waitFor("the guide", () -> Client.top() == 46 && UiHandler.peek().getType() == 15);
        Client.press(Client.FIRE);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Nơi này ở Làng Tân Thủ, hãy tới đó trước.", Client.message());
        assertEquals(2, ch.mapId);
    }

    /** System menu, Menu GM, the entry at that index. */
    private static void gm(int entry) {
        Client.systemAction(11233);
        Client.waitFor("the GM menu", () -> Client.top() == 16);
        for (int i = 0; i < entry; i++) {
            Client.press(Client.DOWN);
        }
        Client.press(Client.FIRE);
    }
}
