package unnamed;

/**
 * What the device running the game offers the UI.
 */
final class Platform {
    private Platform() {
    }

    /**
     * Popup menus are built from UI layout 16 (UiHandler.createMenu), so a device whose resources
     * lack that layout cannot show them.
     */
    static boolean isPopupMenuSupported() {
        return ResourceHandler.getUIData(16) != null;
    }
}
