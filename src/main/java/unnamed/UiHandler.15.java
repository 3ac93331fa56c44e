package unnamed;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds and refreshes game panels. Each create/show method builds a UiHandler from a numbered
 * layout, attaches a PagedList holding the model, sets UIAction as its event handler, centres it
 * and shows it. Refresh methods reread the model into child widgets found by numeric id.
 */
public final class UiHandler {
    private static int[][] ids = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0},
            {10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
    private static int[][] gids = {{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074},
            {10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
    /**
     * Refers to the same array as bercChat rather than a copy, so a change made through either
     * name is seen by both.
     */
    static String[] chatTexts = UiHandler.bercChat;
    private int id;
    short mode = -1;
    private static Vector openUis = new Vector<>();
    private int state = 0;
    private Hashtable properties;
    private UiHandler parent;
    private GWidget activeChild;
    private EventHandler layout;
    private Object data;
    private static final Hashtable cache = new Hashtable<>();
    private int y;
    private int height;
    private static GWidget sharedWidget = null;
    private static short globalMode = 0;
    public boolean enabled = false;

    /**
     * Copies the mail being edited into the edit panel. Each widget is written only if it is
     * found, so a layout without one of them is tolerated. Any exception is printed and swallowed,
     * which can leave the panel partly updated.
     */
    public static void refreshMailEditView(UiHandler ui) {
        if (ui == null) {
            return;
        }
        try {
            PagedList data;
            if ((data = ui.getPagedList()) == null) {
                return;
            }

            MailMessage mailMessage;
            if ((mailMessage = data.getPageController()) == null) {
                return;
            }

            Label senderLabel;
            if ((senderLabel = (Label) ui.getChildById(5)) != null) {
                senderLabel.setText(mailMessage.getSenderNameOrDefault(true));
            }
            Label giftGoldLabel;
            if ((giftGoldLabel = (Label) ui.getChildById(7)) != null) {
                giftGoldLabel.setText("" + mailMessage.giftGold);
            }
            Label giftSilverLabel;
            if ((giftSilverLabel = (Label) ui.getChildById(8)) != null) {
                giftSilverLabel.setText("" + mailMessage.giftCopper);
            }
            Label feeGoldLabel;
            if ((feeGoldLabel = (Label) ui.getChildById(2)) != null) {
                feeGoldLabel.setText("" + mailMessage.feeGold);
            }
            Label feeSilverLabel;
            if ((feeSilverLabel = (Label) ui.getChildById(3)) != null) {
                feeSilverLabel.setText("" + mailMessage.feeCopper);
            }
            ScrollableTextArea bodyTextArea;
            if ((bodyTextArea = (ScrollableTextArea) ui.getChildById(9)) != null) {
                bodyTextArea.setText(mailMessage.getBodyOrDefault(true));
            }

            // attachment slots
            GridWindow focusList;
            // Only children of list 1 whose event is 11, 16, 17 or 18 count as attachment slots.
            // All other children are skipped without using up an attachment.
            if ((focusList = ui.getMenuAt(1)) != null) {
                // ensure there is a focused widget
                if (focusList.focused == null) {
                    focusList.setFocusIndex(0);
                }

                // Moves forward only when a slot receives an attachment. With 2 attachments and 4
                // slots, the first two slots get items and the last two get null.
                int idx = 0;
                for (int i = 0; i < focusList.getChildCount(); i++) {
                    GWidget widget;
                    if ((widget = focusList.getChildAt(i)) != null && widget instanceof Menu
                            && (widget.getEvent() == 11 || widget.getEvent() == 16
                            || widget.getEvent() == 17 || widget.getEvent() == 18)) {
                        GameItem item = null;

                        // take the next attached item of the mail
                        if (mailMessage.attachments != null &&
                                idx >= 0 &&
                                idx < mailMessage.attachments.length) {
                            item = mailMessage.attachments[idx];
                            idx++;
                        }
                        // Slots left without an item get null user data, a -1 frame and the
                        // placeholder text, and their send flag is hidden. This clears whatever
                        // the slot showed before.
                        widget.setUserData(item);
                        Menu menu = (Menu) widget;
                        GIcon iconWindow;
                        if ((iconWindow = (GIcon) menu.getChildById(12)) != null) {
                            iconWindow.setFrame(item != null ? (int) item.bagIcon : -1, item != null ? (int) item.grade : -1);
                            // A stack count appears only for stacks above 1. A single item passes
                            // 0, the same as an empty slot.
                            iconWindow.setStackCount(item != null && item.slot > 1 ? (int) item.slot : 0);
                        }

                        Label labelWindow;
                        if ((labelWindow = (Label) menu.getChildById(13)) != null) {
                            labelWindow.setText(item != null ? item.itemName : "<Th\u00eam \u0111\u1ea1o c\u1ee5>");
                        }

                        GWidget sendFlagLabel;
                        if ((sendFlagLabel = (Label) menu.getChildById(14)) != null) {
                            sendFlagLabel.setVisible(item != null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCity(City city) {
        if (city == null) {
            return;
        }
        UiHandler ui;
        // The City is stored as page state before the refresh, which reads its data from this
        // panel.
        PagedList.create(ui = create(63)).setPageState(city);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();
        show(ui);
        updateCityView(ui, city, true);
    }

    /**
     * Nothing is built unless the safe lock check passes. The type is kept in mode and chooses
     * which country data is loaded.
     */
    public static void createCountryPanel(UiHandler parentUi, Country country, byte type) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null) {
            return;
        }

        UiHandler ui;
        PagedList.create(ui = create(103)).setPageLayout(country);
        ui.mode = (short) type;
        ui.parent = parentUi;
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        // Loads the data for this type before the first refresh, so the refresh builds its rows
        // from that data.
        if (type == 0) {
            country.initCategories();
        } else if (type == 1) {
            country.loadResourceData();
        }
        refreshCountryStats(ui, true);
        show(ui);
    }

    /**
     * When z is true, the row list is rebuilt from the focused target's tables and the resource
     * labels are then refreshed. When z is false, only the five resource labels are refreshed.
     */
    public static void refreshCountryStats(UiHandler ui, boolean z) {
        if (ui == null) {
            return;
        }

        try {
            short mode = ui.mode;
            Country country;
            if ((country = ui.getPagedList().getPageLayout()) == null) {
                return;
            }
            if (z) {
                GridWindow targetInfoWindow;
                if ((targetInfoWindow = ui.getMenuAt(240)) == null) {
                    return;
                }
                if (mode == 1) {
                    targetInfoWindow.getChildById(10301).setVisible(false);
                    targetInfoWindow.getChildById(10302).setVisible(false);
                }
                // ensure focus widget exists
                if (targetInfoWindow.focused == null) {
                    targetInfoWindow.setFocusIndex(0);
                }
                Label exchangeLabel = (Label) ui.getChildById(10306);
                // The event of the focused target selects which tables are read. Mode 0 and mode 1
                // read different table pairs.
                int targetId = targetInfoWindow.focused.getEvent();
                String[][] stringTab = null;
                int[][] intTab = null;
                if (mode == 0) {
                    stringTab = country.getStringTable(targetId);
                    intTab = country.getIntTable(targetId);
                } else if (mode == 1) {
                    stringTab = country.getStringTable2(targetId);
                    intTab = country.getIntTable2(targetId);
                    if (exchangeLabel != null) {
                        exchangeLabel.setText("\u0110\u1ed5i");
                    }
                }
                if (stringTab == null) {
                    return;
                }
                if (intTab == null) {
                    return;
                }
                GridWindow dataWindow;
                if ((dataWindow = ui.getMenuAt(10307)) == null) {
                    return;
                }
                dataWindow.clearChildren();
                Menu junMenu;
                if ((junMenu = (Menu) ui.getChildById(10308)) == null) {
                    return;
                }

                // Each row copies the template at 10308 and takes its choice values from
                // intTab[i]. intTab needs at least as many rows as stringTab. If it has fewer, the
                // exception is caught below and the list stays partly built.
                for (int i = 0; i < stringTab.length; i++) {
                    Menu newMenu;
                    (newMenu = (Menu) junMenu.copy()).setChoiceValues(intTab[i]);
                    Label label1;
                    if ((label1 = (Label) newMenu.getChildById(10309)) != null) {
                        label1.setText(stringTab[i][0]);
                    }

                    Label label2;
                    if ((label2 = (Label) newMenu.getChildById(10310)) != null) {
                        label2.setText(stringTab[i][1]);
                    }

                    dataWindow.appendChild(newMenu);
                }
                if (dataWindow.focused == null) {
                    dataWindow.setFocusIndex(0);
                }
                // Focus is set before finishUpdate, so the rebuilt list opens with a selected row.
                dataWindow.finishUpdate();
            }

            Label goldLabel;
            if ((goldLabel = (Label) ui.getChildById(10311)) != null) {
                goldLabel.setText(Logger.formatNumber(country.gold, 1));
            }
            Label silverLabel;
            if ((silverLabel = (Label) ui.getChildById(10312)) != null) {
                silverLabel.setText(Logger.formatNumber(country.copper, 1));
            }
            Label woodLabel;
            if ((woodLabel = (Label) ui.getChildById(10313)) != null) {
                woodLabel.setText(Logger.formatNumber(country.wood, 1));
            }
            Label stoneLabel;
            if ((stoneLabel = (Label) ui.getChildById(10314)) != null) {
                stoneLabel.setText(Logger.formatNumber(country.stone, 1));
            }
            Label ironLabel;
            if ((ironLabel = (Label) ui.getChildById(10315)) != null) {
                ironLabel.setText(Logger.formatNumber(country.iron, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createCountryAction(Country country, byte type) {
        if (country == null) {
            // A missing country shows an alert instead of opening an empty panel.
            showAlert("\u0110\u1ed1i t\u01b0\u1ee3ng qu\u1ed1c gia kh\u00f4ng t\u1ed3n t\u1ea1i!");
            return;
        }

        UiHandler ui;
        PagedList.create(ui = create(76)).setPageLayout(country);
        ui.mode = (short) type;
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        Label titleLabel = (Label) ui.getChildById(7609);

        // Types 0 and 2 share one title, and type 1 uses another. Each type loads different
        // country data before the refresh.
        if (type == 0) {
            Country.loadCountryData(country, (byte) 3);
            if (titleLabel != null) {
                titleLabel.setText("H\u00f4m nay");
            }
        } else if (type == 2) {
            Country.loadMissions(country);
            if (titleLabel != null) {
                titleLabel.setText("H\u00f4m nay");
            }
        } else if (type == 1) {
            Country.loadMissionInfo(country);
            if (titleLabel != null) {
                titleLabel.setText("Mai");
            }
        }
        refreshCountryAction(ui, country);

        show(ui);
    }

    public static void assignServerMember(Country country, UiHandler parentUi, int totalNum, int numPerPage) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (country == null) {
            return;
        }

        // The member selection is cleared before the panel is built, so the "selected" count
        // starts at zero.
        country.clearMemberMap();

        UiHandler ui = create(98);
        ui.parent = parentUi;
        Menu dataWindow;
        if ((dataWindow = ui.getMenuAt(9805)) == null) {
            return;
        }

        PagedList data;
        (data = PagedList.create(ui)).setPageLayout(country);
        // pageLimit holds numPerPage. updateSelectedCards later shows it as the allowed number of
        // selections.
        data.totalItems = totalNum;
        data.pageLimit = numPerPage;
        data.setFlag(false, 4);
        // One page holds as many members as the window has slots.
        data.setPageDisplayNum(dataWindow.getChildCount());
        // If the page fails to load, an alert is shown and the panel is never shown.
        if (!data.loadPageData()) {
            showAlert("D\u1eef li\u1ec7u server \u1ee7y th\u00e1c th\u00e0nh vi\u00ean l\u1ed7i!");
            return;
        }

        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        show(ui);
    }

    public static void updateSelectedCards(UiHandler ui, Vector serverMemberVector) {
        if (ui == null) {
            return;
        }
        GridWindow memberWindow;
        Country country;
        PagedList data;
        Label selectedLabel;
        try {
            if ((data = ui.getPagedList()) == null) {
                return;
            }
            if ((country = data.getPageLayout()) == null) {
                return;
            }

            if ((memberWindow = ui.getMenuAt(9805)) == null) {
                return;
            }
            if (memberWindow.focused == null) {
                memberWindow.setFocusIndex(0);
            }

            Player3 player;
            Menu serverMemberWindow;
            Label handLabel;
            for (int i = 0; i < memberWindow.getChildCount(); i++) {
                player = null;
                // Slots beyond the end of the vector get a null player and their selection mark is
                // hidden. They are still written, so old members do not stay in them.
                if (!Logger.isOutOfRange(i, serverMemberVector)) {
                    player = (Player3) serverMemberVector.elementAt(i);
                }
                (serverMemberWindow = (Menu) memberWindow.getChildAt(i)).setUserData(player);
                updateMenuPlayer(serverMemberWindow, player, -1);
                // selection mark of the member
                if ((handLabel = (Label) serverMemberWindow.getChildById(9807)) != null) {
                    handLabel.setVisible(player != null);
                    // The mark is enabled only for players already in the country's member map.
                    handLabel.setEnabled(country.isMember((Player3) player));
                }
            }
            // selected / allowed
            if ((selectedLabel = (Label) ui.getChildById(9801)) != null) {
                // The count is the selected number over pageLimit. For example, 3 of 5 chosen
                // shows "3/5".
                selectedLabel.setText(TextFormat.format("\u0110\u00e3 ch\u1ecdn %U", country.memberMap.size() + "/" + data.pageLimit));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createCountryMission(Country country, UiHandler parentUi, byte type, int numPerPage) {
        if (country == null) {
            return;
        }

        // Type 0 needs the safe lock and calls useWarCommand, and type 1 loads public missions.
        // Any other type is logged and returns before a panel is created. This keeps mode at 0 or
        // 1 for updateExchangeLimits.
        if (type == 0) {
            if (!SafeLock.verifySafeLock()) {
                return;
            }
            country.useWarCommand(numPerPage);
        } else {
            if (type != 1) {
                Logger.logDebug((Object) ("UIHandler.createCountryMission() \u4f20\u8fdb\u6765\u7684subtype\u4e0d\u5339\u914d,subtype=" + type));
                return;
            }
            country.loadPublicMissions();
        }

        UiHandler ui = create(97);
        ui.parent = parentUi;
        ui.mode = (short) type;
        PagedList data;
        (data = PagedList.create(ui)).setPageLayout(country);
        // The total number of items is taken from country.dailyMissions.
        data.totalItems = country.dailyMissions;
        data.pageLimit = numPerPage;
        updateExchangeLimits(ui);

        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        show(ui);
    }

    /**
     * Rebuilds the mission list. Mode 0 uses template 9710 and shows the OK button, and mode 1
     * uses template 9711 and hides it.
     */
    public static void updateExchangeLimits(UiHandler ui) {
        if (ui == null) {
            return;
        }

        PagedList data;
        Country country;
        Menu missionWindow;
        Menu infoWindow;
        Menu infoTemplate = null;
        GridWindow dataWindow;
        try {
            short type = ui.mode;
            if ((data = ui.getPagedList()) == null) {
                return;
            }
            if ((country = data.getPageLayout()) == null) {
                return;
            }

            if ((missionWindow = (Menu) ui.getChildById(9710)) == null) {
                return;
            }

            if ((infoWindow = (Menu) ui.getChildById(9711)) == null) {
                return;
            }

            Label pointsLabel = (Label) ui.getChildById(9706);
            Label limitLabel = (Label) ui.getChildById(9718);
            GWidget okButton = (Label) ui.getChildById(9709);

            if (type == 0) {
                if (pointsLabel != null) {
                    // Shows dailyMissions over freeBuildPoints. For example, 2 and 10 show "2/10".
                    pointsLabel.setText(TextFormat.format("\u0110i\u1ec3m n.v\u1ee5: %U", country.dailyMissions + "/" + country.freeBuildPoints));
                }
                if (limitLabel != null) {
                    limitLabel.setText(ItemUtil.formatCount(data.pageLimit));
                }
                if (okButton != null) {
                    okButton.setVisible(true);
                }

                infoTemplate = missionWindow;
            } else if (type == 1) {
                if (pointsLabel != null) {
                    pointsLabel.setText("\u1ee6y th\u00e1c");
                }
                if (limitLabel != null) {
                    limitLabel.setText("\u1ee6y th\u00e1c");
                }
                if (okButton != null) {
                    okButton.setVisible(false);
                }

                infoTemplate = infoWindow;
            }

            if ((dataWindow = ui.getMenuAt(9701)) == null) {
                return;
            }

            // The focused entry's index is read before the list is cleared. After the rebuild it
            // becomes the offset -y0, so the list scrolls back near where it was.
            int y0 = 0;
            // remember the scroll position of the focused entry
            if (dataWindow.getFocusedWidget() != null) {
                y0 = dataWindow.getFocusedWidget().getIndex();
            }
            dataWindow.clearChildren();

            Vector o = country.missionList;
            // A null mission list leaves the window empty, and null entries are skipped without
            // producing a row.
            for (int i = 0; o != null && i < o.size(); i++) {
                GameItem item;
                if ((item = (GameItem) o.elementAt(i)) == null) {
                    continue;
                }

                Menu infoCopy;
                (infoCopy = (Menu) infoTemplate.copy()).setUserData(item);

                Label label1;
                if ((label1 = (Label) infoCopy.getChildById(9712)) != null) {
                    label1.setText(item.getOwner().title + "(" + item.kind + ")");
                }

                Label label2;
                if ((label2 = (Label) infoCopy.getChildById(9713)) != null) {
                    // A right of -1 shows the fixed text. Any other value is shown as a count.
                    label2.setText((item.right == -1 ? "Kh\u00f4ng gi\u1edbi h\u1ea1n"
                            : TextFormat.format("%U l\u1ea7n", item.right + "")));
                }

                Label label3;
                if ((label3 = (Label) infoCopy.getChildById(9717)) != null) {
                    label3.setText(item.describeLimit());
                }

                Label newIcon;
                if ((newIcon = (GIcon) infoCopy.getChildById(9715)) != null) {
                    newIcon.setEnabled(item.hasFlag(1));
                }

                dataWindow.appendChild(infoCopy);
            }

            dataWindow.finishUpdate();
            // Applies the old focus index to the new children. If that leaves nothing focused, the
            // first entry is focused instead.
            dataWindow.setFocusIndex(dataWindow.focusIndex);
            if (dataWindow.focused == null) {
                dataWindow.setFocusIndex(0);
            }
            dataWindow.setOffset(0, -y0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In mode 0, widgets 7406 and 7407 are hidden when the current player does not belong to the
     * country. Mode 1 also hides 7404 for every player.
     */
    public static void createCountryStatus(Country country, UiHandler parentUi, byte type) {
        if (country == null) {
            return;
        }

        UiHandler ui = create(74);
        ui.mode = (short) type;
        ui.parent = parentUi;
        PagedList.create(ui).setPageLayout(country);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        if (type == 0) {
            if (!country.containsPlayer((Player3) GameContext.player)) {
                GWidget widget;
                if ((widget = ui.getChildById(7406)) != null) {
                    widget.setVisible(false);
                }
                if ((widget = ui.getChildById(7407)) != null) {
                    widget.setVisible(false);
                }
            }
        } else if (type == 1) {
            GWidget widget;
            if ((widget = ui.getChildById(7404)) != null) {
                widget.setVisible(false);
            }
            if ((widget = ui.getChildById(7406)) != null) {
                widget.setVisible(false);
            }
            if ((widget = ui.getChildById(7407)) != null) {
                widget.setVisible(false);
            }
        }

        updateCountryInfo(ui, country, true);
        show(ui);
    }

    /**
     * Type 0 closes all open panels first. Types 1 and 3 need the safe lock, and if the check
     * fails the panel is not shown.
     */
    public static void createMissionPanel(Country country, byte type) {
        if (type == 0) {
            clearAll();
        }

        UiHandler ui = create(79);
        ui.mode = (short) type;
        PagedList data;
        (data = PagedList.create(ui)).setPageLayout(country);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        GridWindow dataWindow = null;
        if (type == 0) {
            City city;
            // The city is stored as page state even when City.load returns null.
            if ((city = City.load(GameContext.getPlayerLevel())) != null) {
                dataWindow = ui.getMenuAt(7442);
                GWidget widget = ui.getChildById(7449);
                if (dataWindow != null) {
                    dataWindow.setFocusWidget(widget);
                }
            }

            data.setPageState(city);
            updateCountryStatus(ui, country, true);
        } else if (type == 2) {
            // Types 2, 1 and 3 hide every child of 7442 and then show and focus only their own
            // page widget.
            dataWindow = ui.getMenuAt(7442);
            GWidget widget = ui.getChildById(7443);
            if (dataWindow != null) {
                for (int i = 0; i < dataWindow.getChildCount(); i++) {
                    dataWindow.getChildAt(i).setVisible(false);
                }
                widget.setVisible(true);
                dataWindow.setFocusWidget(widget);
            }

            updateCountryStatus(ui, country, true);
        } else if (type == 1 || type == 3) {
            if (!SafeLock.verifySafeLock()) {
                return;
            }

            dataWindow = ui.getMenuAt(7442);
            GWidget widget = ui.getChildById(7444);
            if (dataWindow != null) {
                for (int i = 0; i < dataWindow.getChildCount(); i++) {
                    dataWindow.getChildAt(i).setVisible(false);
                }
                widget.setVisible(true);
                dataWindow.setFocusWidget(widget);
            }

            updateCountryStatus(ui, country, true);
            // The panel is skipped only when the load fails and no page items are present. If
            // earlier items exist, the panel is still shown.
            if (!data.loadPageData() && data.getCurrentPageItems() == null) {
                return;
            }
        }

        show(ui);
    }

    /**
     * Shows a service mail with only its subject and body. Errors while filling the panel are
     * logged and printed, and the panel is shown anyway.
     */
    public static void createServiceMailPanel(MailMessage controller) {
        if (controller == null) {
            return;
        }

        UiHandler ui = create(114);
        PagedList data;
        (data = new PagedList(ui)).setPageController(controller);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        UiHandler ui2 = ui;
        MailMessage controller2 = controller;

        if (ui2 != null && controller2 != null) {
            try {
                ScrollableTextArea textArea;
                if ((textArea = (ScrollableTextArea) ui2.getChildById(11401)) != null) {
                    textArea.setText(controller2.subject);
                }

                ScrollableTextArea textArea2;
                if ((textArea2 = (ScrollableTextArea) ui2.getChildById(11402)) != null) {
                    textArea2.setText(controller2.getBody());
                }

            } catch (Exception exception) {
                Logger.logError((Object) "UIHandler.updateDataToServiceMailReceUI() ERROR??????");
                exception.printStackTrace();
            }
        }

        show(ui);
    }

    public static void createMailPanel(MailMessage controller) {
        if (controller == null) {
            return;
        }

        // Shows a received mail. Labels, attachments, gold/silver/copper gift and fee ranges, body
        // text and option buttons are all filled before show. An exception stops the filling but
        // the panel is still shown.
        UiHandler ui = create(55);
        PagedList data;
        (data = new PagedList(ui)).setPageController(controller);
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();

        UiHandler ui2 = ui;
        MailMessage controller2 = controller;

        if (ui2 != null) {
            try {
                Label senderLabel;
                if ((senderLabel = (Label) ui2.getChildById(5503)) != null) {
                    senderLabel.setText(controller2.getSenderName());
                }

                GWidget widget;
                // Widget 11298 stays visible only when the mail has flag 32.
                if ((widget = (Label) ui2.getChildById(11298)) != null && !controller2.hasFlag(32)) {
                    widget.setVisible(false);
                }

                Label statusLabel;
                if ((statusLabel = (Label) ui2.getChildById(5509)) != null) {
                    // The first matching flag sets the status text: 1 first, then 64, then 128. If
                    // none is set, the default text is used.
                    if (controller2.hasFlag(1)) {
                        statusLabel.setText("Th\u01b0 \u0111\u00e3 nh\u1eadn");
                    } else if (controller2.hasFlag(64)) {
                        statusLabel.setText("Th\u01b0 tr\u1ea3 l\u1ea1i");
                    } else if (controller2.hasFlag(128)) {
                        statusLabel.setText("Th\u01b0 x\u00e1c nh\u1eadn");
                    } else {
                        statusLabel.setText("Nh\u1eadn th\u01b0");
                    }
                }

                GWidget senderButton;
                // Flag 1 gives the sender button event 11082 instead of its layout event.
                if ((senderButton = (Label) ui2.getChildById(5502)) != null && controller2.hasFlag(1)) {
                    senderButton.setEvent(11082);
                }

                Label recipientLabel;
                if ((recipientLabel = (Label) ui2.getChildById(5510)) != null) {

                    // Flag 1 selects which caption the label for the other party receives.
                    if (controller2.hasFlag(1)) {
                        recipientLabel.setText("Ng\u01b0\u1eddi nh\u1eadn:");
                    } else {
                        recipientLabel.setText("Ng\u01b0\u1eddi g\u1eedi:");
                    }
                }

                // attached items
                GridWindow attachmentWindow;
                if ((attachmentWindow = ui2.getMenuAt(5501)) != null) {
                    // ensure there is a focused widget
                    if (attachmentWindow.focused == null) {
                        attachmentWindow.setFocusIndex(0);
                    }

                    int index = 0;
                    GameItem item;
                    LinePanel itemPanel;
                    GIcon itemIcon;
                    Label itemNameLabel;
                    for (int i = 0; controller2.attachments != null &&
                            i < controller2.attachments.length; i++) {

                        // Null attachments are skipped without using up a panel. The panel index
                        // still advances when getChildAt returns null.
                        if ((item = controller2.attachments[i]) == null) {
                            continue;
                        }
                        if ((itemPanel = (LinePanel) attachmentWindow.getChildAt(index++)) == null) {
                            continue;
                        }

                        itemPanel.setUserData(item);

                        if ((itemIcon = (GIcon) itemPanel.getChildById(5506)) != null) {
                            itemIcon.setFrame(item.bagIcon, item.grade);
                            // The stack count is set only for stacks above 1. Single items keep
                            // whatever count the layout panel already had.
                            if (item.slot > 1) {
                                itemIcon.setStackCount(item.slot);
                            }
                        }

                        if ((itemNameLabel = (Label) itemPanel.getChildById(5507)) != null) {
                            itemNameLabel.setText(item.itemName);
                        }
                    }

                    // update gift status
                    updateRangeInfo(new int[]{controller2.giftGold, controller2.giftSilver, controller2.giftCopper},
                            (Menu) ui2.getChildById(5512),
                            true);
                    // update fee status
                    updateRangeInfo(new int[]{controller2.feeGold, controller2.feeSilver, controller2.feeCopper},
                            (Menu) ui2.getChildById(5513),
                            true);

                    ScrollableTextArea textArea;
                    if ((textArea = (ScrollableTextArea) ui2.getChildById(5504)) != null) {
                        textArea.setText(controller2.getBody());
                    }

                    // option buttons, filled from the last one backwards
                    Menu optionsWindow;
                    if ((optionsWindow = ui2.getMenuAt(5511)) != null) {
                        Vector options = new Vector<>();
                        Vector optionValues = new Vector<>();
                        MailMessage.addMenuOptions(controller2, options, optionValues);

                        Label button;
                        String optionText;
                        Integer optionValue;

                        int menuIndex = 0;
                        // Buttons are walked from the last child backwards while options are taken
                        // from the first. With 4 buttons and 2 options, children 3 and 2 get
                        // options 0 and 1, and children 1 and 0 are hidden.
                        for (int i = optionsWindow.getChildCount() - 1; i >= 0; i--) {
                            if ((button = (Label) optionsWindow.getChildAt(i)) == null) {
                                continue;
                            }

                            // hide buttons without an option
                            if (Logger.isOutOfRange(menuIndex, options)) {
                                button.setVisible(false);
                                continue;
                            }

                            optionText = (String) options.elementAt(menuIndex);
                            optionValue = (Integer) optionValues.elementAt(menuIndex);
                            button.setText(optionText);
                            // The option value is stored as user data on the button, which matches
                            // the option at the same position.
                            button.setUserData(optionValue);
                            menuIndex++;
                        }
                    }
                }

            } catch (Exception exception) {
                Logger.logError((Object) "UIHandler.updateDataToMailReceUI() ERROR??????");
                exception.printStackTrace();
            }
        }

        show(ui);

    }
}
