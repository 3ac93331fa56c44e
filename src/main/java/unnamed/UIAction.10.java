package unnamed;

/**
 * Routes UI events to game actions. Each process method reads an event id from the dialog's
 * current window when called with n == 0, and each do method switches on that id. Unknown ids
 * usually fall to handleAction.
 */
public final class UIAction implements EventHandler
{
    private static UIAction instance;

    /**
     * Acts only on a dialog in mode 136 that has paged data with a page layout; otherwise the
     * event is dropped without any message. The selected entity or equipment passed on below may
     * be null when nothing is focused.
     */
    public static void processCountryLayer(final UiHandler dialog, final int eventId) {
        if (dialog == null) {
            return;
        }
        final int mode = dialog.getMode();
        if (mode != 136) {
            return;
        }
        final PagedList dt;
        if ((dt = dialog.getDataAsCj()) == null) {
            return;
        }
        final Country country;
        if ((country = dt.getPageLayout()) == null) {
            return;
        }
        switch (eventId) {
            case 13628: {
                Country.refreshAll();
                break;
            }
            case 13629: {
                UiHandler.createMissionPanel(country, (byte)1);
                break;
            }
            case 13805: {
                Country.applyBuildToggle(country, true, dialog);
                break;
            }
            case 13806: {
                Country.applyBuildToggle(country, false, dialog);
                break;
            }
            case 30036: {
                Country.applyBuildMember(country, getSelectedEntity(dialog), false, dialog);
                break;
            }
            case 30035: {
                Country.applyBuildMember(country, getSelectedEntity(dialog), true, dialog);
                break;
            }
            case 30104: {
                Country.applyBuildCall(getSelectedEntity(dialog), dialog);
                break;
            }
            case 13803: {
                UiHandler.showRankMenu(dialog);
                break;
            }
            case 13807: {
                Player2.showPlayerMenu(dialog, getSelectedEntity(dialog), 10);
                break;
            }
            case 13808: {
                Player2.showPlayerMenu(dialog, getSelectedEntity(dialog), 11);
                break;
            }
            // The three filter cases only set filterMode and reset the paged data, so the list
            // rebuilds under the new filter. They do not redraw the army tab.
            case 13810: {
                country.filterMode = 1;
                dt.reset();
                break;
            }
            case 13811: {
                country.filterMode = 2;
                dt.reset();
                break;
            }
            case 13812: {
                country.filterMode = 3;
                dt.reset();
                break;
            }
            case 30103: {
                Country.applyBuildEquip(country, getSelectedEquip(dialog), dialog);
                break;
            }
            case 13623: {
                UiHandler.updateCountryArmyTab(dialog, country, true);
                break;
            }
            case 13625: {
                Country.applyCountryState(country);
                UiHandler.updateCountryArmyTab(dialog, country, true);
                break;
            }
            // Unlike the other cases, this one also refreshes the current page and returns at
            // once.
            case 13624: {
                UiHandler.updateCountryArmyTab(dialog, country, true);
                dt.refreshPage();
                return;
            }
            case 13904: {
                final EquipInfo info;
                if ((info = getSelectedEquip(dialog)) != null) {
                    UiHandler.openDialog(Strings.getString(15), info.describe(false), 6, true);
                    break;
                }
                break;
            }
            case 13905: {
                UiHandler.showProvinceMenu(dialog, getSelectedEquip(dialog));
                break;
            }
            // Rebuilding the fight list moves focus, so focus on menu 13630 is put back to its
            // last index when that menu exists.
            case 13626: {
                UiHandler.createCountryWarFightList();
                final GridWindow menu = dialog.getMenuAt(13630);
                if (menu != null) {
                    menu.setFocusIndex(menu.lastFocusIndex);
                    return;
                }
                break;
            }
            default: {
                handleAction(dialog, eventId, getSelectedEntity(dialog));
                break;
            }
        }
    }
    
    /**
     * Returns the user data of the focused row in menu 13901, or null when the menu or its focus
     * is absent. The row's data must be an EquipInfo, or the cast fails.
     */
    private static EquipInfo getSelectedEquip(final UiHandler dialog) {
        final GridWindow menu = dialog.getMenuAt(13901);
        if (menu != null && menu.focused != null) {
            return (EquipInfo)menu.focused.getUserData();
        }
        return null;
    }
    
    /**
     * Same as getSelectedEquip, but for menu 13801; the row's data must be an Entity.
     */
    private static Entity getSelectedEntity(final UiHandler dialog) {
        final GridWindow menu = dialog.getMenuAt(13801);
        if (menu != null && menu.focused != null) {
            return (Entity)menu.focused.getUserData();
        }
        return null;
    }
    
    /**
     * Only n == 0 is handled. Every case needs both paged data and a CountryWar; without them the
     * event is ignored.
     */
    private static void processCountryWarLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            final int n2 = currentWindow.getEvent();
            final PagedList dt;
            final CountryWar countryWar;
            if ((dt = dialog.getDataAsCj()) != null && (countryWar = dt.getCountryWar()) != null) {
                switch (n2) {
                    case 14307: {
                        CountryWar.loadJoinableTeams(countryWar);
                        UiHandler.fillTabContent(dialog);
                        return;
                    }
                    case 14316: {
                        CountryWar.loadReportList(countryWar);
                        UiHandler.fillTabContent(dialog);
                        return;
                    }
                    case 14306: {
                        UiHandler.fillTabContent(dialog);
                        return;
                    }
                    case 14315: {
                        HolderList userData = null;
                        final GridWindow menu = dialog.getMenuAt(14304);
                        if (menu != null && menu.focused != null) {
                            userData = (HolderList)menu.focused.getUserData();
                        }
                        if (userData != null) {
                            // A focused list with no holder still opens the window, passing -1 as
                            // the id.
                            GameWorld.openWindow((userData.holder == null) ? -1 : userData.holder.getHolderId());
                        }
                        break;
                    }
                }
            }
        }
    }
    
    private static void processCountryWarCommand(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            doWarUseCommand(dialog, currentWindow.getEvent());
        }
    }
    
    /**
     * Acts only in mode 135. The general comes from the focused row of menu 13501 and is null when
     * nothing is focused.
     */
    public static void doWarUseCommand(final UiHandler n, final int n2) {
        if (n == null) {
            return;
        }
        if (n.getMode() != 135) {
            return;
        }
        final GridWindow menu;
        GeneralInfo generalInfo;
        if ((menu = n.getMenuAt(13501)) != null && menu.focused != null) {
            generalInfo = (GeneralInfo)menu.focused.getUserData();
        } else {
            generalInfo = null;
        }
        switch (n2) {
            case 30066: {
                // The safe lock is checked before the selection, so the lock prompt appears even
                // when no general is chosen.
                if (!SafeLock.verifySafeLock()) {
                    return;
                }
                if (generalInfo == null) {
                    return;
                }
                final PacketBuffer pending;
                if (MsgHandler.sendAndWait(MsgHandler.createCountryWarUseCommand(generalInfo.id)) && (pending = MsgHandler.getPending()) != null) {
                    // The reply starts with a result byte. A negative value means failure, and
                    // only then is a message string read after it; zero or above counts as
                    // success.
                    final byte byte1 = pending.readByte();
                    Logger.log((Object)("CountryWar.doUseCommand() result = " + byte1));
                    if (byte1 < 0) {
                        UiHandler.openInfoDialog(pending.readString());
                    }
                    else {
                        UiHandler.openWarningDialog(TextFormat.format("Dùng kế mưu %U thành công ", generalInfo.getTitle()));
                    }
                }
                return;
            }
            case 30067: {
                UiHandler.openDialog(Strings.getString(15), generalInfo.getInfo(), 20, true);
                break;
            }
        }
    }
    
    /**
     * Unlike its siblings, this method does not return when n is nonzero; only n == 0 with no
     * current window stops it.
     */
    private static void processCountryWarBuild(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        final PagedList dt;
        if ((dt = dialog.getDataAsCj()) == null) {
            return;
        }
        final UiHandler parent;
        // A missing parent is only logged. The enlist call below still runs and receives the null
        // parent.
        if ((parent = dialog.getParent()) == null) {
            Logger.warn((Object)"UIAction.processCountryWarBuild() 选择建筑UI父UI为空");
        }
        if (n == 0 && dialog.getCurrentWindow() == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = dialog.getMenuAt(13201)) != null && menu.focused != null) {
            CountryWar.enlistTeam(parent, menu.focusIndex, dt.getArmyInfo());
            // The dialog is marked ready only after a focused row has been enlisted.
            dialog.markReady();
        }
    }
    
    private static void processWarArmyLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            final int event = currentWindow.getEvent();
            final PagedList dt;
            if ((dt = dialog.getDataAsCj()) == null) {
                return;
            }
            switch (event) {
                case 30057: {
                    if (!SafeLock.verifySafeLock()) {
                        break;
                    }
                    // Leaving the war needs the safe lock to pass; otherwise nothing happens.
                    CountryWar.leaveWar(dt.getCountryWar());
                    break;
                }
                default: {
                    final GridWindow menu;
                    if ((menu = dialog.getMenuAt(13301)) != null) {
                        handleAction(dialog, event, (Entity)menu.focused.getUserData());
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    private static void processWarArmyList(final UiHandler dialog, int n) {
        if (dialog == null) {
            return;
        }
        final PagedList dt;
        if ((dt = dialog.getDataAsCj()) == null) {
            return;
        }
        // 122 is the refresh code that doWarArmyListEvent sends after a delete or kick. 121
        // reloads the page data. 0 handles the activated window.
        switch (n) {
            case 122: {
                UiHandler.updateArmyUi(dialog, false);
                return;
            }
            case 121: {
                dt.loadPageData();
                return;
            }
            case 0: {
                final GWidget currentWindow;
                if ((currentWindow = dialog.getCurrentWindow()) == null) {
                    return;
                }
                n = currentWindow.getEvent();
                // Paging events are handled by the list itself and stop here.
                if (dt.navigateTo(n)) {
                    return;
                }
                // Labels carry their meaning in their text, so the text is mapped to the matching
                // army command id. A label whose text matches none of them keeps its own event id.
                if (currentWindow instanceof Label) {
                    final String textOrNull = ((Label)currentWindow).getText();
                    if (textOrNull.equals(Strings.getString(79))) {
                        n = 30051;
                    }
                    else if (textOrNull.equals(Strings.getString(155))) {
                        n = 30063;
                    }
                    else if (textOrNull.equals(Strings.getString(156))) {
                        n = 30064;
                    }
                    else if (textOrNull.equals(Strings.getString(154))) {
                        n = 30062;
                    }
                }
                // 13105 is remapped to 30068, which opens the battle menu.
                if (n == 13105) {
                    n = 30068;
                }
                doWarArmyListEvent(dialog, n);
                break;
            }
        }
    }
    
    /**
     * Acts only in mode 131. The dialog type picks the 30063 action: 0 enlists and 1 opens a duel,
     * while any other type does nothing. The selected army comes from the focused row of menu
     * 13104 and may be null.
     */
    public static void doWarArmyListEvent(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        Logger.log((Object)("UIAction.doCountryWarArmyListEvent() eventID = " + n));
        if (dialog.getMode() != 131) {
            Logger.warn((Object)("UIAction.doCountryWarArmyListEvent() 操作战场军队Action错误,type=" + dialog.getMode()));
            return;
        }
        final short type = dialog.getType();
        final PagedList dt;
        if ((dt = dialog.getDataAsCj()) == null) {
            return;
        }
        final CountryWar countryWar = dt.getCountryWar();
        final GridWindow menu;
        HolderList holderList;
        if ((menu = dialog.getMenuAt(13104)) != null && menu.focused != null) {
            holderList = (HolderList)menu.focused.getUserData();
        }
        else {
            holderList = null;
        }
        switch (n) {
            case 30050: {
                CountryWar.joinTeam(dialog, countryWar, dt.totalItems);
                return;
            }
            case 30051: {
                if (holderList != null) {
                    holderList.ensureHolders();
                    UiHandler.openHolderList(holderList.getHolders(), (byte)1);
                    return;
                }
                return;
            }
            // Deleting requires, in this order, the safe lock, a selected army, a sufficient war
            // level and a confirmation. A selectOption result of 20 cancels.
            case 30062: {
                if (!SafeLock.verifySafeLock()) {
                    return;
                }
                if (holderList == null) {
                    return;
                }
                if (!CountryWar.isValidWarLevel(GameWorld.currentPlayer)) {
                    UiHandler.openWarningDialog("Chỉ có Tướng Quân hoặc trên Tướng Quân mới có thể thao tác quân đội ");
                    return;
                }
                if (UiHandler.selectOption("Xóa quân đội", TextFormat.format("Ba\u0323n đồng ý xóa quân đội [/c00FF00%U/p] không？", holderList.getFirstName()), 3) == 20) {
                    return;
                }
                // -1 is the delete operation sent with the army's first id. Only on a successful
                // reply is the local entry flagged, its level set to -1, and the dialog told to
                // refresh with 122.
                if (MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(-1, holderList.getFirstId()))) {
                    holderList.toggleFlag(1, true);
                    holderList.level = -1;
                    if (dialog != null) {
                        dialog.notifyHandler(122);
                    }
                    UiHandler.openWarningDialog("Xóa quân đội thành công");
                }
                return;
            }
            case 30063: {
                if (type == 0) {
                    CountryWar.enlistTeam(dialog, dt.pageLimit, holderList);
                    return;
                }
                if (type == 1) {
                    UiHandler.openDuelWindow(countryWar, holderList, dialog);
                    return;
                }
                return;
            }
            case 30064: {
                if (!SafeLock.verifySafeLock()) {
                    return;
                }
                if (holderList == null) {
                    return;
                }
                if (!CountryWar.isValidWarLevel(GameWorld.currentPlayer)) {
                    UiHandler.openWarningDialog("Chỉ có Tướng Quân hoặc trên Tướng Quân mới có thể thao tác quân đội ");
                    return;
                }
                if (UiHandler.selectOption("Kích khỏi quân đội", TextFormat.format("Ba\u0323n đồng ý kích [/c00FF00%U/p] khỏi quân đội không？", holderList.getFirstName()), 3) == 20) {
                    return;
                }
                // The kick uses operation -3. It flags the entry and refreshes like delete, but
                // leaves the level unchanged.
                if (MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(-3, holderList.getFirstId()))) {
                    holderList.toggleFlag(1, true);
                    if (dialog != null) {
                        dialog.notifyHandler(122);
                    }
                    UiHandler.openWarningDialog("Thành côngkích khỏi quân đội");
                }
                return;
            }
            case 30058: {
                UiHandler.showCountryFilter(dialog);
                return;
            }
            case 30068: {
                UiHandler.showBattleMenu(dialog, holderList);
                return;
            }
            case 13111:
            case 13112: {
                UiHandler.updateArmyUi(dialog, true);
                return;
            }
            default: {
                handleAction(dialog, n, (Entity)null);
                return;
            }
        }
    }
    
    private static void processWarLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            doWarEvent(dialog, currentWindow.getEvent());
        }
    }
    
    public static void doWarEvent(final UiHandler uiHandler, int n) {
        if (uiHandler == null) {
            return;
        }
        final PagedList list;
        if ((list = uiHandler.getDataAsCj()) == null) {
            return;
        }
        final CountryWar countryWar;
        if ((countryWar = list.getCountryWar()) == null) {
            return;
        }
        // The country id is read from menu 13001 before the switch, and every case uses it.
        final int countryId = CountryWar.getCountryId(uiHandler.getMenuAt(13001));
        switch (n) {
            // Ids 1 to 12, 13009 and 13010 share one path. A locked build only gets a warning. An
            // unlocked one opens the army menu while the war is preparing, and the country detail
            // otherwise.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13009:
            case 13010: {
                if (!countryWar.isBuildUnlocked(countryId)) {
                    UiHandler.openWarningDialog(TextFormat.format("Hiện mi chưa có cách %U", countryWar.getSideName(countryId) + CountryWar.getBuildName(countryId, false)));
                    break;
                }
                if (countryWar.isPreparing()) {
                    UiHandler.showArmyMenu(uiHandler, countryWar, countryId);
                    break;
                }
                UiHandler.openCountryDetail(countryWar);
                break;
            }
            case 30055: {
                UiHandler.openSquadWindow(countryWar);
                break;
            }
            case 30056: {
                UiHandler.showWarMenu(uiHandler);
                break;
            }
            case 30050: {
                CountryWar.joinTeam(uiHandler, countryWar, countryId);
                break;
            }
            case 30057: {
                CountryWar.leaveWar(countryWar);
                break;
            }
            case 30069: {
                // With no break here, handleAction also runs for 30069 after the war tab opens.
                UiHandler.openWarTab(countryWar, (byte)0, countryId, -1);
                // falls through to the generic handler
            }
            default: {
                handleAction(uiHandler, n, (Entity)null);
            }
        }
    }
    
    private static void processActorSellList(final UiHandler uiHandler, final int n) {
        if (uiHandler == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = uiHandler.getMenuAt(20301)) == null) {
            return;
        }
        final GWidget focused;
        // Without a focused row there is no Player3 to act on, so the event is logged and dropped.
        // Only 11190 and 11191 are forwarded.
        if ((focused = menu.focused) == null) {
            Logger.log((Object)"processActorSellList() foucsLib is null!!!!!!!!!!!!!!!!!!");
            return;
        }
        final Player3 player3 = (Player3)focused.getUserData();
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = uiHandler.getCurrentWindow()) == null) {
                return;
            }
            final int event = currentWindow.getEvent();
            switch (event) {
                case 11190:
                case 11191: {
                    Player2.handleSellCommand(uiHandler, player3, event);
                    break;
                }
            }
        }
    }
    
    private static void processActorBuyList(final UiHandler uiHandler, final int n) {
        if (uiHandler == null) {
            return;
        }
        final GridWindow menu;
        if ((menu = uiHandler.getMenuAt(20408)) == null) {
            return;
        }
        final PagedList list;
        if ((list = (PagedList)uiHandler.getData()) == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = uiHandler.getCurrentWindow()) == null) {
                return;
            }
            int next = currentWindow.getEvent();
            // Activating 20414 again on the row that already had focus (last index equals current)
            // is turned into 20409, which shows the item. A first press on a new row only updates
            // the list.
            if (menu.lastFocusIndex == menu.focusIndex && currentWindow.getEvent() == 20414) {
                next = 20409;
            }
            doActorBuyEvent(uiHandler, next);
        }
    }
    
    public static void doActorBuyEvent(final UiHandler dialog, final int n) {
        Logger.log((Object)("UIACtion.doActorBuyEvent() eventID = " + n));
        if (dialog == null) {
            return;
        }
        final PagedList list;
        if ((list = dialog.getDataAsCj()) == null) {
            return;
        }
        final Player2 player2 = list.getPageMenu();
        // This flag also means "reload needed". It is set by 20413's result or by a successful
        // purchase in 11289, and the page is reloaded and redrawn after the switch.
        boolean loadSortPreference = false;
        switch (n) {
            case 20413: {
                loadSortPreference = player2.loadSortPreference();
                break;
            }
            case 20414: {
                UiHandler.updateActorBuyList(dialog, false);
                break;
            }
            case 20409: {
                // 20409 shows the item and then refreshes the list; 20401 only shows it.
                Player2.showSellShopItem(dialog, player2, getActorBuyIndex(dialog));
                UiHandler.updateActorBuyList(dialog, false);
                break;
            }
            case 20401: {
                Player2.showSellShopItem(dialog, player2, getActorBuyIndex(dialog));
                break;
            }
            case 20406: {
                Player2.showSortFilter(dialog, player2, dialog.getChildById(20406));
                break;
            }
            case 20404: {
                Player2.showSexFilter(dialog, player2, dialog.getChildById(20404));
                break;
            }
            case 20402: {
                Player2.showJobFilter(dialog, player2, dialog.getChildById(20402));
                break;
            }
            case 11289: {
                loadSortPreference = player2.buyShopActor(getActorBuyIndex(dialog));
                if (loadSortPreference) {
                    UiHandler.openWarningDialog("Đã thành công mua nhân vật, /c00ff00sau khi về danh sách nhân vật có thể dùng nhân vật mới./p");
                    break;
                }
                break;
            }
            default: {
                handleAction(dialog, n, (Entity)null);
                break;
            }
        }
        if (loadSortPreference && dialog != null) {
            list.loadPageData();
            UiHandler.updateActorBuyList(dialog, false);
        }
    }
    
    /**
     * Falls back to index 0, the first row, when menu 20408 is missing.
     */
    private static int getActorBuyIndex(final UiHandler dialog) {
        final GridWindow menu;
        if ((menu = dialog.getMenuAt(20408)) == null) {
            return 0;
        }
        return menu.focusIndex;
    }
    
    /**
     * Needs the dialog's data, but only to bail out when it is null.
     */
    private static void processSeeAchieve(final UiHandler uiHandler, final int n) {
        if (uiHandler == null) {
            return;
        }
        final PagedList list;
        if ((list = (PagedList)uiHandler.getData()) == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = uiHandler.getCurrentWindow()) == null) {
                return;
            }
            doSeeAchieveEvent(uiHandler, currentWindow.getEvent());
        }
    }
    
    public static void doSeeAchieveEvent(final UiHandler dialog, final int n) {
        Logger.log((Object)("UIAction.doSeeAchieveEvent() eventID = " + n));
        if (dialog == null) {
            return;
        }
        final PagedList list;
        if ((list = dialog.getDataAsCj()) == null) {
            return;
        }
        final Achieve achieve = list.getPageIndex();
        switch (n) {
            case 20602: {
                // Both checks set a check type and reset the list before redrawing, so the page is
                // rebuilt for that type.
                achieve.setCheckType((byte)1);
                list.reset();
                UiHandler.updateAchievementUI(dialog);
                break;
            }
            case 20603: {
                // The comparison notice appears only on the first switch to type 2 while enabled
                // is set. Clearing it stops repeats, whereas 20605 shows the notice every time.
                if (achieve.enabled) {
                    UiHandler.openWarningDialog("So sánh thành tựu:  So sánh với người chơi này, bạn vẫn chưa đạt được các thành tựu sau.");
                    achieve.enabled = false;
                }
                achieve.setCheckType((byte)2);
                list.reset();
                UiHandler.updateAchievementUI(dialog);
                break;
            }
            case 20605: {
                UiHandler.openWarningDialog("So sánh thành tựu:  So sánh với người chơi này, bạn vẫn chưa đạt được các thành tựu sau.");
                break;
            }
            case 20607: {
                final GridWindow menu;
                final GWidget focused;
                Achieve achieve2;
                // A missing menu, focus or achievement ends the event without any dialog.
                if ((menu = dialog.getMenuAt(20606)) == null || (focused = menu.focused) == null || (achieve2 = (Achieve)focused.getUserData()) == null) {
                    return;
                }
                UiHandler.openDialog(achieve2.getDisplayName(), achieve2.getDesc(), 20, true);
                break;
            }
            default: {
                handleAction(dialog, n, (Entity)null);
                break;
            }
        }
    }
    
    /**
     * Only n == 0 is handled, forwarding the current window's event.
     */
    private static void processLotteryLayer(final UiHandler dialog, final int n) {
        if (dialog == null) {
            return;
        }
        if (n == 0) {
            final GWidget currentWindow;
            if ((currentWindow = dialog.getCurrentWindow()) == null) {
                return;
            }
            doLotteryEvent(dialog, currentWindow.getEvent());
        }
    }
    
}
