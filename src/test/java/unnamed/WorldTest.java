package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 4, the world: the character walks a few cells (the server hears each step), goes to the
 * other map through the world map, and comes back through the wood's gate. The back key on the
 * world opens the system menu, and the HUD's buttons still take touches after it.
 */
public class WorldTest {

    @Test
    public void walkWorldMapJumpAndBackThroughTheGate() throws Exception {
        Client.start();
        Client.register("walker", "secret");
        Client.newCharacter("walker");
        StandInWorld.Character ch = Client.server.world.findByName("walker");
        assertEquals(1, GameWorld.currentMap.getMapId());
        int startX = ch.tileX;

        Client.again(3, 2000, () -> Client.press(Client.BACK), () -> Client.top() == 212);
        Client.back(211);
        Client.touchUntil("the bag", () -> WorldHud.mainDialog.getChildById(11208), () -> Client.top() == 2);
        Client.back(211);

        Client.walk(Client.RIGHT, 2);
        Client.waitFor("two steps on the server", () -> ch.tileX == startX + 2);
        assertEquals(startX + 2, GameWorld.currentPlayer.getTileX());

        // The world map (system menu, second entry): the wood, its map, "go there".
        Client.systemMenu();
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the world map", () -> GameCanvas.stage == 60);
        Client.press(Client.RIGHT, Client.FIRE);
        Client.waitFor("the wood's maps", () -> Client.top() == 109);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the choice", () -> Client.top() == 15);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the wood", () -> GameCanvas.stage == 20 && GameWorld.currentMap.getMapId() == 2);
        assertEquals(2, ch.mapId);

        // West to the gate, facing it, and through it: back in the village, by its east gate.
        int x = ch.tileX;
        Client.walk(Client.LEFT, x - 1);
        assertEquals(1, GameWorld.currentPlayer.getTileX());
        Client.press(Client.LEFT, Client.FIRE);
        Client.waitFor("the gate's talk", () -> Client.top() == 46);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the village", () -> GameCanvas.stage == 20 && GameWorld.currentMap.getMapId() == 1);
        assertEquals(1, ch.mapId);
        assertEquals(18, GameWorld.currentPlayer.getTileX());
        assertEquals(7, GameWorld.currentPlayer.getTileY());
    }
}
