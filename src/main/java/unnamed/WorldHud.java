package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The world HUD: the UI 211 handler drawn over the map while walking the world, the HUD events
 * waiting for it, and the keys of the world screen. The HUD handler itself takes the soft keys and
 * touches on its widgets (UiHandler.cycle), and hands a touch on the map, on none of them, to
 * touchMap; what is left here moves the player and talks to the NPC in front of it. While an
 * escort screen covers the world, its window takes the keys and touches instead
 * (GameMap.getEscortUi, handleClick).
 */
public final class WorldHud {
    /** The HUD handler (UI 211), created once when the world is first entered. */
    public static UiHandler mainDialog;

    /**
     * HUD events (Integer handler codes) waiting to be sent to the HUD handler, one per frame. The
     * world drops them while it is blocked.
     */
    public static Vector events = new Vector();

    private WorldHud() {
    }

    /** The key held in the previous frame: a press is a key that was not held then. */
    private static int lastKey;

    /** Whether the HUD was the top window in the previous frame. */
    private static boolean onTop;

    /**
     * One frame of world input: sends the oldest waiting HUD event to the HUD handler, then, while
     * no other UI is over the HUD, an arrow key (pressed now or held) walks the player one cell,
     * the fire key talks to the NPC on the cell the player faces and a soft key opens the system
     * menu. The HUD itself takes touches on its buttons (UiHandler.cycle); a window that closed
     * every window (UiHandler.clearAll) or the back key takes it off the screen, and it comes back
     * here.
     */
    public static void handleKeys(int key, int heldKey) {
        if (mainDialog == null) {
            return;
        }
        int pressed = heldKey != lastKey ? heldKey : 0;
        lastKey = heldKey;
        if (key != 0) {
            pressed = key;
        }
        // An escort screen (GameCanvas.setScreen) covers the world and takes its input instead of
        // the HUD, which leaves the window stack meanwhile.
        GameMap escortMap = GameWorld.currentMap;
        UiHandler escortUi = escortMap == null ? null : escortMap.getEscortUi();
        boolean escort = GameCanvas.hasCurrentScreen() && escortUi != null;
        if (escort && UiHandler.peek() == mainDialog) {
            UiHandler.pop(mainDialog);
        } else if (!escort && UiHandler.peek() == null) {
            // The back key marked it closed (UIAction.onEvent): it comes back open, or the
            // window stack would drop it again each frame before it takes a touch.
            mainDialog.setFlag(false, 2);
            UiHandler.push(mainDialog);
        }
        if (!events.isEmpty()) {
            Object event = events.elementAt(0);
            events.removeElementAt(0);
            if (event instanceof Integer) {
                mainDialog.notifyHandler(((Integer) event).intValue());
            }
        }
        UiHandler top = UiHandler.peek();
        if (top != null && top != mainDialog) {
            onTop = false;
            return;
        }
        // The back or fire key that closed the window over the HUD is not a key for the world.
        if (!onTop) {
            onTop = true;
            if (pressed == -7 || pressed == 53) {
                pressed = 0;
            }
        }
        if (escort) {
            if (pressed == -6 || pressed == -7) {
                UIAction.handleAction(null, 11226, null);
                return;
            }
            int x = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
            int y = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
            if (x != -1 && y != -1) {
                escortMap.handleClick(x, y);
            }
            if (pressed != 0) {
                escortUi.handleKey(pressed);
            }
            return;
        }
        // A HUD button acts once, when it is touched; the fire key then talks instead.
        mainDialog.pushWindow(null);
        if (pressed == -6 || pressed == -7) {
            UIAction.handleAction(null, 11226, null);
            return;
        }
        Player2 player = GameWorld.currentPlayer;
        GameMap map = GameWorld.currentMap;
        if (player == null || map == null) {
            return;
        }
        int code = key != 0 ? key : heldKey;
        int dx = 0;
        int dy = 0;
        switch (code) {
            case 50:
                dy = -1;
                break;
            case 56:
                dy = 1;
                break;
            case 52:
                dx = -1;
                break;
            case 54:
                dx = 1;
                break;
            case 53:
                if (pressed == 53) {
                    talkToFacedNpc(player);
                }
                return;
            default:
                return;
        }
        // A walk already under way finishes first, so a held key gives one cell per step.
        if (!player.commands.isEmpty()) {
            return;
        }
        byte direction = Constants.getDirection(dx, dy, false);
        if (player.getDirection() != direction) {
            player.setDirection(direction);
        }
        int x = player.getTileX() + dx;
        int y = player.getTileY() + dy;
        if (!map.canPass(x, y)) {
            return;
        }
        player.commands.addElement(Command2.createWalk(player.getId(), x, y));
        MsgHandler.sendLocal(MsgHandler.createMoveReport(map.getMapId(), x, y));
    }

    /**
     * A touch released on the map, on no HUD button (UiHandler.cycle): the NPC touched
     * (GameWorld.findGuideAtPoint, in map pixels) is talked to as the fire key does; else the
     * player standing on the touched cell, oneself or one of the map's players, is selected and its
     * menu opens (action 946).
     */
    public static void touchMap(int x, int y) {
        Player2 player = GameWorld.currentPlayer;
        if (player == null || GameWorld.currentMap == null) {
            return;
        }
        Npc npc = GameWorld.findGuideAtPoint(x - GameMap.screenX, y - GameMap.screenY);
        if (npc != null) {
            Npc.interact(npc);
            return;
        }
        int tileX = (x - GameMap.screenX) / Entity.CELL;
        int tileY = (y - GameMap.screenY) / Entity.CELL;
        Entity touched = player.getTileX() == tileX && player.getTileY() == tileY ? player : null;
        for (Enumeration e = GameWorld.itemCache.elements(); touched == null && e.hasMoreElements();) {
            Entity other = (Entity) e.nextElement();
            if (other instanceof Player3 && other.getTileX() == tileX && other.getTileY() == tileY) {
                touched = other;
            }
        }
        if (touched != null) {
            touched.setSelected(true);
            UIAction.handleAction(null, 946, null);
        }
    }

    /** Talks to the NPC standing on the cell next to the player in the direction it faces. */
    private static void talkToFacedNpc(Player2 player) {
        byte direction = player.getDirection();
        int x = player.getTileX() + Constants.stepX(direction, 1);
        int y = player.getTileY() + Constants.stepY(direction, 1);
        Npc npc = GameWorld.findGuideAtTile(x, y);
        if (npc != null) {
            Npc.interact(npc);
        }
    }
}
