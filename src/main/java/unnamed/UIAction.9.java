package unnamed;
import java.util.Vector;

/**
 * Routes UI events from the city, nation, country-info, war and army screens to their actions. It
 * also passes itself as the handler for the menus it builds.
 */
public final class UIAction implements EventHandler {

    private static UIAction instance;

    private static void handleBasicEvent(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        if (eventCode == 1) {
            PagedList pages;
            // Page flag 16 blocks closing and shows a warning; otherwise the window is released.
            if ((pages = ui.getPageData()) != null && pages.hasFlag(16)) {
                UiHandler.openWarningDialog("H\u00e3y v\u00e0o th\u00e0nh tr\u01b0\u1edbc!");
                return;
            }
            ui.markReady();
            return;
        }
        City city;
        if ((city = ui.getPageData().getPageState()) == null)
            return;
        switch (eventCode) {
            // Event 50 refreshes the city view even while the city is active. Every other event is
            // ignored in that state.
            case 50:
                UiHandler.updateCityInfo(ui, city, false);
                return;
        }
        if (city.active)
            return;
        switch (eventCode) {
            case 0:
                GWidget frame = ui.getCurrentWindow();
                if (frame == null)
                    return;
                // Forwards the event id of the current window to the city action handler.
                City.handleAction(frame.getEvent(), city, ui);
                break;

        }
    }

    private void handleNationPanel(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        GridWindow menu = ui.getMenuAt(7442);
        if (menu == null)
            return;
        int menuCode = menu.focused.getEvent();
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country country;
        if ((country = pages.getPageLayout()) == null)
            return;
        switch (eventCode) {
            case 50:
                UiHandler.updateCountryStatus(ui, country, false);
                return;
            case 118:
                UiHandler.updateCountryStatus(ui, country, false);
                return;
            case 1:
                // Closing from tab 7449 goes through the city handler, so the flag-16 check
                // applies there too.
                if (menuCode == 7449) {
                    handleBasicEvent(ui, eventCode);
                    return;
                }
                ui.markReady();
                break;

            case 0:
                GWidget frame = ui.getCurrentWindow();
                if (frame == null)
                    return;
                int eventId = frame.getEvent();
                // While tab 7449 is focused, every click except on that tab itself goes to the
                // city handler.
                if (menuCode == 7449 && eventId != 7449) {
                    handleBasicEvent(ui, eventCode);
                    return;
                }
                // A true result means the paging control consumed the click.
                if (pages.navigateTo(eventId))
                    return;
                GridWindow layout = frame.getPanel();
                int layoutEvent = -1;
                if (layout != null) {
                    layoutEvent = layout.getEvent();
                }
                if (layoutEvent == 7442) {
                    // Leaving this tab is refused while a city state exists and page flag 16 is
                    // set. Focus goes back to tab 7449 before the warning is shown.
                    if (pages.getPageState() != null && pages.hasFlag(16)) {
                        GWidget menuEntry;
                        if ((menuEntry = ui.getChildById(7449)) != null) {
                            layout.setFocusWidget(menuEntry);
                        }
                        UiHandler.openWarningDialog("H\u00e3y v\u00e0o th\u00e0nh tr\u01b0\u1edbc!");
                        return;
                    }
                    // Dispatches menuCode, the tab that was focused in menu 7442 when this handler
                    // was entered, not the clicked widget's event.
                    dispatchNationEvent(menuCode, ui, null);
                    return;
                }
                switch (eventId) {
                    // These entries act on the country selected in the list
                    case 8006:
                    case 8007:
                    case 8010:
                        // An out-of-range focus index drops the click silently rather than reading
                        // past the list.
                        if (Logger.isOutOfRange(layout.focusIndex, country.countryList)) {
                            return;
                        }
                        Country targetCountry = (Country) country.countryList.elementAt(layout.focusIndex);
                        dispatchNationEvent(eventId, ui, targetCountry);
                        break;
                    default:
                        dispatchNationEvent(eventId, ui, null);

                }
                break;
        }
        // Only the item-dispatch path of event 0 gets here. Event 1 also breaks, but it fails this
        // test, and every other path returns first.
        if (eventCode == 0)
            SpriteGuide.hideGuideBubble(ui);
    }

    public static void dispatchNationEvent(int eventId, UiHandler ui, Country actionCountry) {
        if (ui == null)
            return;
        short nationType = ui.getType();
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country country;
        if ((country = pages.getPageLayout()) == null)
            return;
        // When the country has an owner set, every nation-panel event is dropped after a log line.
        if (country.owner != null) {
            Logger.log("doCountryStatusEvent() \u67e5\u770b\u51fa\u552e\u89d2\u8272\u7684\u56fd\u5bb6\uff01\uff01");
            return;
        }
        switch (eventId) {
            case 11214:
                UiHandler.createCountryStatus(country, ui, (byte) 0);
                return;
            case 11215:
                UiHandler.createCountryArmyUi();
                return;
            case 7441:
                // eventId is reused to hold the new country id. Only a non-negative result counts
                // as created; on a negative result nothing else happens.
                if ((eventId = Country.createCountry(country.countryName)) >= 0) {
                    country.countryId = eventId;
                    Country.saveCountry(country);
                    UiHandler.updateCountryStatus(ui, country, false);
                    return;
                }
                break;
            case 11016:
                Country.openCountryOptions(country, ui);
                return;
            case 7446:
                InputBox bag;
                PacketBuffer message;
                // No result from the input dialog ends the action. Otherwise the entered name is
                // stored and creation runs through the 7441 branch.
                if ((message = InputBox.awaitResult(bag = InputBox.openInput("T\u1ea1o qu\u1ed1c gia ", country.countryName))) == null)
                    return;
                country.countryName = message.readString();
                dispatchNationEvent(7441, ui, null);
                return;
            case 8002:
                Vector labels = new Vector();
                Vector defaultVal = new Vector();
                // Each value is the index into nationMenuLabels; the trailing extra entry carries
                // null. Selections come back to this class with menu id 18.
                for (int i = 0; i < ItemUtil.nationMenuLabels.length; ++i) {
                    labels.addElement(ItemUtil.nationMenuLabels[i]);
                    defaultVal.addElement(new Integer(i));
                }
                labels.addElement(Strings.get(4));
                defaultVal.addElement(null);
                UiHandler.createMenuWithDefault(Logger.toStringArray(labels), defaultVal, -1, getInstance(),
                        (short) 18, ui);
                return;
            case 7443:
                UiHandler.updateCountryStatus(ui, country, true);
                return;
            case 7444:
                // Only nationType 0 handles this event.
                if (nationType != 0)
                    return;
                UiHandler.updateCountryStatus(ui, country, true);
                pages.refreshPage();
                return;
            case 11018:
                Country.openCountryDetail(country);
                return;
            case 7432:
                Country.activateCountry(country.countryId, country);
                UiHandler.updateCountryStatus(ui, country, false);
                return;
            case 7429:
                if (country.applyNotice()) {
                    UiHandler.updateCountryStatus(ui, country, false);
                    return;
                }
                break;
            case 11140:
            case 11141:
            case 11142:
                City.handleAction(eventId, pages.getPageState(), ui);
                return;
            case 8011:
                if (!Logger.isEmpty(country.summary)) {
                    UiHandler.openWarningDialog(country.summary);
                    return;
                }
                return;
            case 8006:
                // With no selected country, the info request is skipped.
                if (actionCountry == null)
                    return;
                Country.requestCountryInfo(actionCountry.countryId);
                return;
            case 8007:
                Country.openCountryOptions(actionCountry, ui);
                return;
            case 8010:
                // nationType 3 chooses the country directly; other types open the campaign menu.
                if (nationType == 3) {
                    Country.chooseCountry(actionCountry);
                    return;
                }
                UiHandler.showCampaignMenu(ui, actionCountry);
                return;
            case 7449:
                // This tab needs a city state; without one only a warning is shown.
                if (pages.getPageState() == null) {
                    UiHandler.openWarningDialog("Ch\u01b0a tha\u0300nh thi\u0300 v\u00ea\u0300 \u0111\u00e2u?");
                    return;
                }
                UiHandler.updateCountryStatus(ui, country, true);
                return;
            case 30111:
                Country.setCountryMark(actionCountry, false);
                return;
            case 30112:
                Country.setCountryMark(actionCountry, true);
                return;
            default:
                // Unlisted ids go to the shared action handler with no actor.
                handleAction(ui, eventId, (Player3) null);
                break;
        }
    }

    private static void handleCountryInfo(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        PagedList pages;
        // This handler reads the page through getData with a cast, where the others use
        // getPageData.
        if ((pages = (PagedList) ui.getData()) == null)
            return;
        Country country;
        if ((country = pages.getPageLayout()) == null)
            return;
        if (eventCode == 1) {
            UiHandler parent;
            if ((parent = ui.getParent()) != null) {
                // Parent handlers treat event 50 as a refresh, so the parent redraws before this
                // window is released.
                parent.notifyHandler(50);
            }
            ui.markReady();
            return;
        }
        switch (eventCode) {
            case 50:
                pages.refreshPage();
                return;
            case 118:
                GridWindow menu;
                // Replays whichever tab of menu 7402 is currently focused.
                dispatchCountryEvent((menu = ui.getMenuAt(7402)).focused.getEvent(), ui, null);
                return;
        }
        if (eventCode == 0) {
            GWidget frame = ui.getCurrentWindow();
            if (frame == null)
                return;
            int eventId = frame.getEvent();
            if (pages.navigateTo(eventId))
                return;
            GridWindow panel = frame.getPanel();
            int panelEvent = -1;
            if (panel != null) {
                panelEvent = panel.getEvent();
            }
            if (panelEvent == 7402) {
                // A tap on the tab that is already open is logged and ignored.
                if (frame == ui.getPreviousWindow()) {
                    Logger.log("\u56fd\u5bb6\u4fe1\u606fUI\u89e6\u6478\u76f8\u540c\u7684Tab\u4e0d\u4e88\u7406\u776c");
                    return;
                }
                dispatchCountryEvent(eventId, ui, null);
                return;
            }
            if (panelEvent == 7702) {
                if (Logger.isOutOfRange(panel.focusIndex, country.memberList))
                    return;
                Player2 target = (Player2) country.memberList.elementAt(panel.focusIndex);
                switch (eventId) {
                    case 30035:
                    case 30036:
                    case 7703:
                    case 7704:
                        dispatchCountryEvent(eventId, ui, target);
                        break;
                }
            }
            // The 7702 block has no return, so control reaches the checks below, but none of them
            // list 30035, 30036, 7703 or 7704, so each click is dispatched at most once.
            if (panelEvent == 7907 && eventId == 7910) {
                dispatchCountryEvent(eventId, ui, null);
                return;
            }
            // Like the member list above, this falls through; 7507 to 7509 appear in no later
            // switch.
            if (panelEvent == 7504) {
                switch (eventId) {
                    case 7507:
                    case 7508:
                    case 7509:
                        dispatchCountryEvent(eventId, ui, null);
                        break;
                }
            }
            switch (eventId) {
                case 7429:
                case 7430:
                case 7431:
                case 7447:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
            switch (eventId) {
                case 7718:
                case 7719:
                case 7720:
                case 7721:
                case 7714:
                case 7715:
                case 7722:
                case 7723:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
            switch (eventId) {
                case 7903:
                case 7904:
                case 7905:
                case 7906:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
            switch (eventId) {
                case 10501:
                case 10502:
                case 10503:
                case 10508:
                    dispatchCountryEvent(eventId, ui, null);
                    return;
            }
        }
    }

    public static final void dispatchCountryEvent(int eventId, UiHandler ui, Object extra) {
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country country;
        if ((country = pages.getPageLayout()) == null)
            return;
        // Fetched up front because 7507, 7508 and 7509 act on the focus index of the building
        // menu.
        GridWindow buildMenu = ui.getMenuAt(7504);
        GridWindow menu = ui.getMenuAt(10504);
        switch (eventId) {
            case 7447:
                UiHandler.createCountryPanel(ui, country, (byte) 0);
                return;
            case 7403:
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7404:
                Country.requestOverview(country);
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7405:
                UiHandler.updateCountryInfo(ui, country, true);
                pages.refreshPage();
                return;
            case 7406:
                Country.requestMemberData(country);
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7407:
                Country.requestOverview(country);
                Country.requestPage(country, (byte) 2);
                UiHandler.updateCountryInfo(ui, country, true);
                return;
            case 7429:
                if (country.applyNotice()) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7430:
                Country.openCountryOptions(country, ui);
                return;
            case 7431:
                country.openManagement();
                return;
            case 7507:
                // Both building actions refresh the view only when the country reports success.
                if (country.demolishBuilding(buildMenu.focusIndex)) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7508:
                if (country.upgradeBuilding(buildMenu.focusIndex)) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7509:
                UiHandler.openDialog("Th\u00f4ng tin ki\u1ebfn tr\u00fac ", country.buildingInfo(buildMenu.focusIndex, false), 6, (byte) -1,
                        true);
                return;
            case 7703:
                if (extra != null && ((Player2) extra).getId() != GameWorld.getPlayerId()) {
                    // Members of the player's own country get a different menu
                    int menuType = GameWorld.player.getCountryId() == country.countryId ? 5 : 8;
                    Player2.showPlayerMenu(ui, (Player2) extra, menuType);
                    return;
                }
                return;
            case 7704:
                Player2.showPlayerMenu(ui, (Player2) extra, 6);
                return;
            case 7714:
                Vector labels = new Vector();
                Vector values = new Vector();
                // Values keep the original label index, so hiding entry 3 does not shift the rest.
                // With five labels and no manage right, the values are 0, 1, 2, 4, plus a trailing
                // null.
                for (int i = 0; i < ItemUtil.memberMenuLabels.length; ++i) {
                    if (i != 3 || country.canManageMembers((Player3) GameWorld.player)) {
                        labels.addElement(ItemUtil.memberMenuLabels[i]);
                        values.addElement(new Integer(i));
                    }
                }
                labels.addElement(Strings.get(4));
                values.addElement(null);
                UiHandler.createMenuWithDefault(Logger.toStringArray(labels), values, -1, getInstance(),
                        (short) 19, ui);
                return;
            case 7715:
                labels = new Vector();
                values = new Vector();
                labels.addElement("T\u1ea5t c\u1ea3");
                // Each value is the category id, not the row position. Categories are listed as 1
                // to 4, 10, 11, then 5 to 9, so row 5 carries value 10.
                values.addElement(new Integer(0));
                Logger.addOption(labels, ItemUtil.categoryName((byte) 1), values, 1);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 2), values, 2);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 3), values, 3);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 4), values, 4);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 10), values, 10);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 11), values, 11);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 5), values, 5);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 6), values, 6);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 7), values, 7);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 8), values, 8);
                Logger.addOption(labels, ItemUtil.categoryName((byte) 9), values, 9);
                // This menu ends with -1, where the other menus built here end with null.
                Logger.addOption(labels, Strings.get(4), values, -1);
                UiHandler.createMenuWithDefault(Logger.toStringArray(labels), values, -1, getInstance(), (short) 20, ui);
                return;
            case 7718:
                // Cases 7718 to 7721 set mode 0 to 3 and then reset paging so the list reloads
                // under the new mode.
                country.mode = (byte) 0;
                pages.reset();
                return;
            case 7719:
                country.mode = (byte) 1;
                pages.reset();
                return;
            case 7720:
                country.mode = (byte) 2;
                pages.reset();
                return;
            case 7721:
                country.mode = (byte) 3;
                pages.reset();
                return;
            case 7722:
                Country.changeMemberSort(ui, country, true);
                return;
            case 7723:
                Country.changeMemberSort(ui, country, false);
                return;
            case 7903:
                // Requests the opposite of the current recruiting state, and redraws only if the
                // request is accepted.
                if (!country.applyRecruit(!country.recruiting))
                    return;
                UiHandler.updateCountryInfo(ui, country, false);
                return;
            case 7904:
                // The safe-lock check comes before the leader-right check, so a failed lock shows
                // no rights warning.
                if (!SafeLock.verifySafeLock())
                    return;
                if (!country.hasLeaderRight((Player3) GameWorld.player)) {
                    UiHandler.openWarningDialog("Atsm ha\u0309 cu...");
                    return;
                }
                GridWindow panel;
                if ((panel = ui.getMenuAt(7402)) != null) {
                    // Moves the tab focus to 7405 before redrawing, so the view opens on that tab.
                    panel.setFocusWidget(ui.getChildById(7405));
                    UiHandler.updateCountryInfo(ui, country, true);
                    pages.refreshPage();
                    return;
                }
                break;
            case 7905:
                if (country.applyTaxRate()) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7906:
                if (country.applyEntryTax()) {
                    UiHandler.updateCountryInfo(ui, country, false);
                    return;
                }
                break;
            case 7910:
                panel = ui.getMenuAt(7907);
                boolean mask;
                // The selected command is still frozen
                if ((mask = ((Boolean) panel.getChildAt(panel.focusIndex).getValue()).booleanValue())) {
                    UiHandler.openWarningDialog("Chi\u0309 L\u00ea\u0323nh \u0111ang \u0111o\u0301ng b\u0103ng, ha\u0303y \u0111\u01a1\u0323i");
                    return;
                }
                byte mode;
                // Command types 1, 3, 9 and 10 each have their own path; any other type goes
                // through useOrder.
                if ((mode = country.getCommandType(panel.focusIndex)) == 1) {
                    if (country.applyName(mode)) {
                        UiHandler.updateCountryInfo(ui, country, true);
                        return;
                    }
                    return;
                }
                if (mode == 3) {
                    UiHandler.createCountryPanel(ui, country, (byte) 1);
                    return;
                }
                if (mode == 9) {
                    if (country.useHonorCommand(mode)) {
                        UiHandler.updateCountryInfo(ui, country, true);
                    }
                    return;
                }
                if (mode == 10) {
                    if (country.useWarCommand()) {
                        UiHandler.updateCountryInfo(ui, country, true);
                    }
                    return;
                }
                if (country.useOrder(mode)) {
                    UiHandler.updateCountryInfo(ui, country, true);
                    return;
                }
                break;
            case 10501:
                UiHandler.createCountryAction(country, (byte) 0);
                return;
            case 10502:
                UiHandler.createCountryAction(country, (byte) 1);
                return;
            case 10503:
                UiHandler.createCountryMission(country, ui, (byte) 1, -1);
                return;
            case 10508:
                if (menu == null || menu.focused == null) {
                    return;
                }
                // The focused row of menu 10504 holds an int array; its first element is passed as
                // the mission id.
                int[] entry = (int[]) menu.focused.getValue();
                UiHandler.createCountryMission(country, ui, (byte) 0, entry[0]);
                return;
            case 30035:
                Country.changeMemberStatus(ui, country, (Player2) extra, true);
                return;
            case 30036:
                Country.changeMemberStatus(ui, country, (Player2) extra, false);
                return;
            default:
                // Unlisted ids reach the shared handler only when extra is a Player2.
                if (extra instanceof Player2)
                    handleAction(ui, eventId, (Player3) extra);
                break;
        }
    }

    /**
     * Only event 0 is handled; it forwards the current window's event id.
     */
    private static void handleWarTop(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        switch (eventCode) {
            case 0:
                GWidget frame;
                if ((frame = ui.getCurrentWindow()) == null)
                    return;
                doWarTopEvent(ui, frame.getEvent());
                break;

        }
    }

    public static void doWarTopEvent(UiHandler ui, int eventId) {
        // The log line is written before the null checks, so even ignored calls are logged.
        Logger.log("UIAction.doWarTopEvent() eventID = " + eventId);
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country country;
        if ((country = pages.getPageLayout()) == null)
            return;
        switch (eventId) {
            case 14090:
                Country target;
                if ((target = (Country) readWarTopTarget(ui)) != null) {
                    Country.requestCountryInfo(target.countryId);
                    return;
                }
                break;
            case 903:
            case 902:
                handleAction(ui, eventId, (Player3) null);
                break;

            case 14002:
            case 14003:
            case 14004:
                UiHandler.refreshListEntries(ui, country, true);
                // War-top tabs load with false, while the union tabs below pass true.
                pages.loadPage(eventId, false);
                return;
            case 14008:
                GridWindow grid;
                if ((grid = ui.getMenuAt(14001)) == null || grid.focused == null)
                    return;
                // The row type depends on the tab focused in menu 14001: tabs 14002 and 14003 list
                // Player2 entries, tab 14004 lists Country entries.
                switch (grid.focused.getEvent()) {
                    case 14002:
                    case 14003:
                        Player2 player = (Player2) readWarTopTarget(ui);
                        Player2.showPlayerMenu(ui, player, 12);
                        break;

                    case 14004:
                        Country targetCountry = (Country) readWarTopTarget(ui);
                        UiHandler.showCountryMenu(ui, targetCountry);
                        break;

                }
                break;

        }
    }

    /**
     * Returns the value of the focused row of menu 14007, or null when the menu is missing or
     * nothing is focused.
     */
    private static Object readWarTopTarget(UiHandler ui) {
        GridWindow menu;
        if ((menu = ui.getMenuAt(14007)) == null || menu.focused == null)
            return null;
        return menu.focused.getValue();
    }

    /**
     * Event 134 redraws the war tab; event 0 forwards the current window's event id.
     */
    private static void handleWarUnion(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country targetNation = pages.getPageLayout();
        switch (eventCode) {
            case 134:
                UiHandler.updateCountryWarTab(ui, targetNation, false);
                return;

            case 0:
                GWidget frame;
                if ((frame = ui.getCurrentWindow()) == null)
                    return;
                doWarUnionEvent(ui, frame.getEvent());
                break;

        }
    }

    public static void doWarUnionEvent(UiHandler ui, int eventId) {
        Logger.log("UIAction.doWarUnionEvent() eventID = " + eventId);
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country country;
        if ((country = pages.getPageLayout()) == null)
            return;
        switch (eventId) {
            case 902:
            case 903:
                handleAction(ui, eventId, (Player3) null);
                break;
            case 30110:
                Country.removeUnion(readUnionNation(ui));
                return;
            case 30107:
                Country.sendUnionRequest(country, readUnionNation(ui), ui);
                return;
            case 30108:
                Country.sendUnionResponse(country, readUnionNation(ui), ui);
                return;
            case 14102:
                Country.requestWarList(country);
                UiHandler.updateCountryWarTab(ui, country, true);
                return;
            case 14103:
            case 14104:
            case 14105:
                UiHandler.updateCountryWarTab(ui, country, true);
                pages.loadPage(eventId, true);
                return;
            case 14204:
                Country.openUnionRequest(country, ui);
                return;
            case 14290:
                Country hostileNation;
                if ((hostileNation = readUnionNation(ui)) != null) {
                    // The same row is requested by unionId here and by countryId under 14220.
                    Country.requestCountryInfo(hostileNation.unionId);
                    return;
                }
                break;
            case 14209:
                Country.openUnionInvite(country, ui);
                return;
            case 14210:
                GridWindow grid;
                // Passes null when menu 14205 is missing or has no focused row.
                Country actionNation = (grid = ui.getMenuAt(14205)) == null || grid.focused == null
                        ? null
                        : (Country) grid.focused.getValue();
                UiHandler.showOfficerAppointment(actionNation, ui);
                return;
            case 14218:
                Country.answerUnion(country, readUnionNation(ui), true, ui);
                return;
            case 14219:
                Country.answerUnion(country, readUnionNation(ui), false, ui);
                return;
            case 14215:
                UiHandler.showCombatDialog(readUnionNation(ui), ui, country);
                return;
            case 14220:
                Country targetCountry;
                if ((targetCountry = readUnionNation(ui)) != null) {
                    Country.requestCountryInfo(targetCountry.countryId);
                    return;
                }
                break;
            case 14223:
                UiHandler.showSubordinateList(readSecondaryNation(ui));
                return;
            case 14224:
                Country militaryCountry;
                if ((militaryCountry = readSecondaryNation(ui)) != null) {
                    Country.handleSubordinate(militaryCountry, country);
                    return;
                }
        }
    }

    /**
     * Returns the focused Country of grid 14202, or null when the grid is missing or nothing is
     * focused.
     */
    private static Country readUnionNation(UiHandler ui) {
        GridWindow grid;
        if ((grid = ui.getMenuAt(14202)) == null || grid.focused == null)
            return null;
        return (Country) grid.focused.getValue();
    }

    /**
     * Same as readUnionNation, but reads grid 14206.
     */
    private static Country readSecondaryNation(UiHandler ui) {
        GridWindow grid;
        if ((grid = ui.getMenuAt(14206)) == null || grid.focused == null)
            return null;
        return (Country) grid.focused.getValue();
    }

    /**
     * Events 131 to 133 refresh lists or page data; event 0 forwards the current window's event id
     * to doArmyEvent.
     */
    private static void handleArmyEvent(UiHandler ui, int eventCode) {
        if (ui == null)
            return;
        PagedList pages;
        if ((pages = ui.getPageData()) == null)
            return;
        Country targetNation;
        if ((targetNation = pages.getPageLayout()) == null)
            return;
        switch (eventCode) {
            case 131:
                UiHandler.fillCountryList(ui, targetNation, false);
                return;
            case 132:
                UiHandler.fillArmyList(ui, targetNation);
                return;
            case 133:
                pages.loadPageData();
                return;

            case 0:
                GWidget frame;
                if ((frame = ui.getCurrentWindow()) == null)
                    return;
                doArmyEvent(ui, frame.getEvent());
                break;

        }
    }

}
