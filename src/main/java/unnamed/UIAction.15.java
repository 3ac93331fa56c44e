package unnamed;

public final class UIAction implements EventHandler{
    private static UIAction instance;

    /**
     * Only eventID 0 does anything here: it re-dispatches using the current window's event, and
     * every other id returns without effect.
     */
    private static void processGetPetDraw(UiHandler uiHandler, int eventID) {
        if (uiHandler == null)
            return;
        PagedList data = uiHandler.getDataAsCj();
        if (data == null)
            return;

        GridWindow listWindow = uiHandler.getMenuAt(20102);

        // Both methods bail out unless menu 20102 is present, so nothing is dispatched without the
        // list window.
        if (null == listWindow) {
            Logger.log("UIHandler.processGetPetDraw()null == listWindow !!!");
            return;
        }

        if (eventID == 0) {
            GWidget gw = uiHandler.getCurrentWindow();
            if (gw == null)
                return;
            UIAction.processChangeActivityLayer2(uiHandler, gw.getEvent());
        }
    }
    
    public static void processChangeActivityLayer2(UiHandler uiHandler, int eventID) {
        Logger.log("UIAction.processChangeActivityLayer()eventID= " + eventID);
        PagedList data;
        GridWindow listWindow;
        if (uiHandler == null)
            return;
        if ((data = uiHandler.getDataAsCj()) == null)
            return;

        if (null == GameWorld.currentPlayer)
            return;

        final Enchant enchant = data.getEnchant();

        if (null == enchant)
            return;
        if (null == (listWindow = uiHandler.getMenuAt(20102)))
            return;

        GameItem item;
        // Only ids other than 20105 and 20108 reach handleAction, with a null entity; 20105 ends
        // here whether or not an item is focused.
        switch (eventID) {
        case 20105:
            // apply the enchant target to the item focused in the list window
            if (null != listWindow.focused && null != listWindow.focused.getItem()) {
                item = (GameItem)listWindow.focused.getItem();

                if (null != item && null != (enchant.target)) {
                    Enchant.applyEnchantTarget(enchant.target, item, uiHandler);
                }
                return;
            }
            break;
        case 20108:
            UiHandler.updateDatatoShopUI(uiHandler);
            return;
        default:
            handleAction(uiHandler, eventID, (Entity)null);
            break;
        }
    }
}
