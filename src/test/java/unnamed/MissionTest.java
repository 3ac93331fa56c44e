package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 6, missions, played in the village against the stand-in server: two missions taken from the
 * woodcutter, one abandoned; the other is not done, so it cannot be delivered (the refused case)
 * and its target is auto-pathed to; with the wood bought it is delivered for its reward, the guide
 * points at the new sword in the bag, and at the new level the challenge mission is taken and
 * handed in from the mission board.
 */
public class MissionTest {

    @Test
    public void acceptAbandonDeliverAndChallenge() throws Exception {
        Client.start();
        Client.newCharacter("tieu1", "secret", "Tieu");
        StandInWorld.Character ch = Client.server.world.findByName("Tieu");

        // The woodcutter (14,10) gives two missions: both are taken.
        Client.walkTo(14, 9);
        Client.talk(Client.DOWN);
        Client.press(Client.FIRE);
        Client.waitFor("the first mission", () -> UiHandler.peek().getType() == 7);
        Client.press(Client.FIRE);
        Client.waitFor("its accept", () -> GameWorld.currentPlayer.findMission((short) 1) != null);
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.talk(Client.DOWN);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the second mission", () -> UiHandler.peek().getType() == 7);
        Client.press(Client.FIRE);
        Client.waitFor("its accept", () -> GameWorld.currentPlayer.findMission((short) 2) != null);
        assertTrue(StandInMission.held(ch).contains(1) && StandInMission.held(ch).contains(2));

        // The second is abandoned.
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.talk(Client.DOWN);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("its progress", () -> UiHandler.peek().getType() == 8);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the abandon", () -> GameWorld.currentPlayer.findMission((short) 2) == null);
        assertFalse(StandInMission.held(ch).contains(2));

        // The first needs three wood: the woodcutter shows its progress, with no delivery; its
        // auto-path walks the player to the merchant.
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.talk(Client.DOWN);
        Client.press(Client.FIRE);
        Client.waitFor("the progress", () -> Client.top() == 46 && UiHandler.peek().getType() == 8);
        Client.press(Client.FIRE);
        Client.waitFor("the walk to the merchant", () -> GameWorld.currentPlayer.getTileX() == 4
                && GameWorld.currentPlayer.getTileY() == 4 && !GameWorld.currentPlayer.isAutoWalking());
        assertTrue(StandInMission.held(ch).contains(1));

        // Thirty wood from the merchant, then back to the woodcutter: delivered for its reward.
        Client.talk(Client.UP);
        Client.press(Client.DOWN, Client.DOWN, Client.FIRE);
        Client.waitFor("the shop", () -> Client.top() == 42);
        Client.press(Client.DOWN, Client.DOWN, Client.DOWN, Client.FIRE, Client.RIGHT, Client.DOWN, Client.RIGHT, Client.FIRE);
        Client.waitFor("the wood", () -> GameWorld.currentPlayer.getItemCount(3001) == 30);
        Client.closeMessage();
        Client.walk(Client.DOWN, 1);
        Client.walkTo(14, 9);
        Client.talk(Client.DOWN);
        Client.waitFor("the delivery", () -> UiHandler.peek().getType() == 10);
        Client.press(Client.FIRE);
        Client.waitFor("the reward", () -> GameWorld.currentPlayer.getItemCount(2002) == 1);
        assertTrue(StandInMission.delivered(ch).contains(1));
        assertNull(GameWorld.currentPlayer.findMission((short) 1));
        assertEquals(27, GameWorld.currentPlayer.getItemCount(3001));
        assertEquals(27, StandInItems.count(ch.items, 3001));
        assertEquals(3000, GameWorld.currentPlayer.exp);
        assertEquals(31, GameWorld.currentPlayer.getLevel());

        // The guide push opens the bag with a tooltip on the sword's slot.
        Client.waitFor("the guide", () -> Client.top() == 2);
        boolean tooltip = false;
        for (int i = 0; UiHandler.peek().getRootWindow().getLayer(i) != null; i++) {
            tooltip |= UiHandler.peek().getRootWindow().getLayer(i) instanceof Tooltip;
        }
        assertTrue("the guide's tooltip", tooltip);

        // At level 31 the mission board lists the challenge mission: taken, then handed in.
        Client.back(211);
        Client.tap(Client.widget(11207));
        Client.waitFor("the mission board", () -> Client.top() == 37);
        Client.tap(challengeButton());
        Client.waitFor("the challenge", () -> StandInMission.random(ch).status == 1);
        Client.waitFor("its window", () -> Client.top() == 46 && UiHandler.peek().getType() == 9);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the hand-in", () -> StandInMission.random(ch).done == 1);
    }

    /** The button of the challenge mission's row on the mission board (its event follows the
     *  mission's status). */
    private static GWidget challengeButton() {
        Menu list = UiHandler.peek().getMenuAt(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            GWidget row = list.getChild(i);
            if (row.getUserData() instanceof RandomMission) {
                return ((Menu) row).getChild(1);
            }
        }
        assertNotNull("the challenge row", null);
        return null;
    }
}
