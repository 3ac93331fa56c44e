package unnamed;

/**
 * Event handler of the detail screens of one character: a player's equipment and bag, a pet, or
 * a mercenary. It keeps the character the screen shows and fills the screen's widgets from it;
 * the events it does not handle itself go on to the shared UIAction handler.
 */
public final class DetailProvider implements EventHandler {
    /** Player3, Pet or Mercenary shown by the screen. */
    private final Object subject;

    public DetailProvider(Object subject) {
        this.subject = subject;
    }

    /** The right soft key closes the detail screen. */
    public final void onEvent(UiHandler ui) {
        UiHandler.pop(ui);
    }

    /**
     * Code 1 closes the screen; 50 and 116 (the character changed) fill it again from the
     * character; any other code goes to UIAction.
     */
    public final void onEvent(UiHandler ui, int code) {
        switch (code) {
            case 1:
                UiHandler.pop(ui);
                return;
            case 50:
            case 116:
                if (subject instanceof Pet) {
                    fillPetDetails(ui, (Pet) subject);
                    fillPetItems(ui, (Pet) subject, -1, false);
                } else if (subject instanceof Player3) {
                    fill(ui, (Player3) subject, -1, false);
                }
                return;
            default:
                UIAction.getInstance().onEvent(ui, code);
                return;
        }
    }

    /**
     * Equipment, bag and stats of a player. With a focus index of 0 or more the bag grid (34)
     * focuses that slot; with reset the panels are rebuilt from the bag.
     */
    public static void fillPlayerDetails(UiHandler ui, Player3 player, int focusIndex, boolean reset) {
        if (ui == null || player == null) {
            return;
        }
        UiHandler.updatePlayerEquipUI(ui, player, reset);
        UiHandler.updateEquipStats(ui, player, player != GameWorld.currentPlayer);
        if (focusIndex >= 0) {
            GWidget bag = ui.getChildById(34);
            if (bag instanceof GridWindow) {
                ((GridWindow) bag).setFocusIndex(focusIndex);
            }
        }
    }

    /** The same as fillPlayerDetails, for the panel of an actor. */
    public static void fill(UiHandler ui, Player3 actor, int focusIndex, boolean reset) {
        fillPlayerDetails(ui, actor, focusIndex, reset);
    }

    /** The equipment and bag of a mercenary. */
    public static void setupDetail(UiHandler ui, Mercenary mercenary, int focusIndex, boolean reset) {
        fillPlayerDetails(ui, mercenary, focusIndex, reset);
    }

    /** The stats of a mercenary, after a change. */
    public static void refreshDetail(UiHandler ui, Mercenary mercenary) {
        if (ui == null || mercenary == null) {
            return;
        }
        UiHandler.updateEquipStats(ui, mercenary, true);
    }

    /** The stats of a pet. */
    public static void fillPetDetails(UiHandler ui, Pet pet) {
        if (ui == null || pet == null) {
            return;
        }
        UiHandler.updateEquipStats(ui, pet, false);
    }

    /** The items a pet wears, in the bag grid of the pet screen. */
    public static void fillPetItems(UiHandler ui, Pet pet, int focusIndex, boolean reset) {
        if (ui == null || pet == null) {
            return;
        }
        UiHandler.updatePlayerEquipUI(ui, pet, reset);
        if (focusIndex >= 0) {
            GWidget bag = ui.getChildById(34);
            if (bag instanceof GridWindow) {
                ((GridWindow) bag).setFocusIndex(focusIndex);
            }
        }
    }

    /**
     * The detail of the slot (a widget identity) the screen's character has focused: the item
     * goes to the screen's detail area.
     */
    public static void showDetail(UiHandler ui, Object data, int slot, boolean resetScroll) {
        if (ui == null || !(data instanceof Player3)) {
            return;
        }
        Player3 owner = (Player3) data;
        if (owner.bag == null) {
            return;
        }
        GameItem item = owner.bag.getItem(slot);
        UiHandler.updateItemInfo(ui, owner, item, resetScroll);
    }

    /**
     * The detail of a slot next to what the current player wears there, to compare them.
     */
    public static void showCompareDetail(UiHandler ui, Object data, int slot, boolean resetScroll) {
        showDetail(ui, data, slot, resetScroll);
        Player3 self = GameWorld.currentPlayer;
        if (self != null && self != data && self.bag != null && ui != null) {
            UiHandler.updateEquipStats(ui, self, false);
        }
    }

    /** Fills the pet screen again after the pet changed. */
    public static void showDetail(UiHandler ui, Pet pet, boolean stats, boolean items, boolean reset) {
        if (ui == null || pet == null) {
            return;
        }
        if (stats) {
            fillPetDetails(ui, pet);
        }
        if (items) {
            fillPetItems(ui, pet, -1, reset);
        }
    }
}
