package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {
    private static int[][] componentIds = new int[][] { new int[] { 10051, 10033, 10052 }, { 10034, 10050 },
            { 10036, 10064 }, new int[] { 10060, 0 }, new int[] { 10065, 0 }, { 10035, 10063 },
            new int[] { 10053, 0 }, new int[] { 10054, 0 }, new int[] { 10055, 0 }, new int[] { 10056, 0 },
            new int[] { 10057, 0 }, new int[] { 10066, 0 } };
    private static int[][] groupIds = new int[][] { { 10030, 10070, 10071 }, { 10031, 10068, 10069 },
            { 10032, 10073, 10074 }, { 10037, 10075, 10076 }, new int[] { 10038, 10077 },
            new int[] { 10039, 10078 }, { 10040, 10079, 10080 } };
    static String[] labels = UiHandler.labelTable;
    private int typeId;
    short mode = -1;
    private static Vector pending = new Vector();
    private int state = 0;

    private Menu container;
    private Hashtable properties;
    private UiHandler parent;
    private Vector children = new Vector();
    private GWidget focusedWidget2;
    private EventHandler layout;
    private Object data;
    private static final Hashtable cache = new Hashtable();
    public boolean enabled = false;

    /**
     * Builds a window from template 15, lays it out, centers it and pushes it. Any exception is
     * printed and the method returns null, so callers must handle a null result.
     */
    public static UiHandler createWindow(String message, String[] options, Object windowData, int[] optionValues,
            EventHandler handler, byte windowMode, UiHandler parentHandler) {
        try {
            UiHandler windowHandler = create(15);
            windowHandler.layout = handler;
            windowHandler.mode = windowMode;
            windowHandler.parent = parentHandler;
            layoutWindow(windowHandler, message, options, windowData, optionValues, true);
            windowHandler.centerRootPanel();
            push(windowHandler);
            return windowHandler;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void refreshWindow(UiHandler handler, String message, String[] options, Object windowData) {
        // Child 2 is the option grid, 3 is the row label template and 1 is the text area. A child
        // that is missing is skipped, not treated as an error.
        GridWindow grid = (GridWindow) handler.getChildById(2);
        Label label = (Label) handler.getChildById(3);
        int focusVal = 0;
        int offset = 0;
        if (grid != null) {
            grid.setData(windowData);
            // Focus and scroll are read before reset() because reset() and setScrollOffset(0) lose
            // them. They are restored only after the window has been centered again.
            focusVal = grid.focusIndex;
            if (grid.getScrollView() != null) {
                offset = grid.getScrollView().getScrollY();
            }

            grid.reset();
            grid.setScrollOffset(0);
            grid.addChoiceMenu(label, options, -1);
        }

        setTitle(handler, message);
        GWidget container = handler.container;
        if (container != null) {
            container.setScrollOffset(0);
        }

        handler.centerRootPanel();
        if (grid != null) {
            // When the new option list is shorter than the old focus index, focus falls back to
            // row 0 instead of pointing past the end.
            if (focusVal >= grid.getItemCount()) {
                grid.setFocusIndex(0);
                grid.ensureVisible(grid.selectedItem);
            } else {
                grid.setFocusIndex(focusVal);
                // Scrolls by the negated saved scroll value to bring back the position the user
                // had before the refresh.
                grid.scrollBy(0, -offset);
            }
        }

    }

    public static void setTitle(UiHandler handler, String message) {
        // A null handler or an empty message leaves the current text unchanged.
        if (handler == null) {
            return;
        }
        ScrollableTextArea textArea = (ScrollableTextArea) handler.getChildById(1);
        if (textArea != null && !Logger.isEmpty(message)) {
            textArea.setText(message);
        }

    }

    private static void layoutWindow(UiHandler handler, String message, String[] options, Object windowData,
            int[] optionValues, boolean initial) {
        try {
            // Only the layout with container id 504 has the grid, label and text-area children.
            // Any other template is returned from untouched.
            if (handler.container.getId() != 504) {
                return;
            }

            GridWindow grid = (GridWindow) handler.getChildById(2);
            Label label = (Label) handler.getChildById(3);
            if (grid != null) {
                if (options != null) {
                    grid.addChoiceMenu(label, options, null, optionValues, -1);
                }

                grid.setData(windowData);
            }

            ScrollableTextArea textArea;
            if ((textArea = (ScrollableTextArea) handler.getChildById(1)) != null) {
                // The text area grows only for one or two options. For example, a grid max height
                // of 200 with 2 rows of height 40 leaves 120 to add to the text area.
                if (options != null && options.length <= 2 && label != null && grid != null) {
                    int gapY;
                    // Let the text take the height the short option list leaves free
                    if ((gapY = grid.getMaxHeight() - options.length * label.getRowHeight()) > 0) {
                        textArea.setMaxHeight(textArea.getMaxHeight() + gapY);
                        textArea.setViewHeight(textArea.getMaxHeight());
                    }

                    System.out.println("===textArea=getMaxH()==" + textArea.getMaxHeight()
                            + "======textArea=getH()==" + textArea.getHeight());
                }
                setTitle(handler, message);
            }

            handler.centerRootPanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void showGemDialog(UiHandler handler, Player3 player, String extraText, boolean choosingGem) {
        if (player == null) {
            return;
        }

        try {
            // handler.data must be a GameItem. Anything else throws, and the exception is printed
            // by the catch below, so the window is not refreshed.
            GameItem item = (GameItem) handler.data;
            PlayerBag bag;
            if ((bag = player.bag) == null) {
                return;
            }

            Vector items = bag.getMatchingItems(item);

            if (items == null) {
                items = new Vector();
            }

            // A null placeholder is inserted at index 0, and a second one at index 1 when
            // gemEffect2 >= 20 on an odd slot. The labels are built from this same vector, so
            // label positions line up with the grid data.
            items.insertElementAt(null, 0);
            if (item.gemEffect2 >= 20 && GameItem.isOddSlot(item.gemEffect1)) {
                items.insertElementAt(null, 1);
            }

            String[] itemLabels = GameWorld.buildItemLabels(items, false);
            String title = "\n" + item.getDisplayName(true) + "\n";
            String text = TextFormat.format("Trang b\u1ecb kh\u1ea3m n\u1ea1m c\u1ee7a mi: %U",
                    title + RichText.wrapWithColor(item.getEnhanceText(true), 65280));
            if (choosingGem) {
                if (item.isBroken()) {
                    text = text + "\n" + RichText.wrapWithColor("Trang b\u1ecb n\u00e0y l\u1ea7n tr\u01b0\u1edbc kh\u1ea3m th\u1ea5t b\u1ea1i, n\u1ebfu ti\u1ebfp t\u1ee5c kh\u1ea3m s\u1ebd x\u00f3a thu\u1ed9c t\u00ednh kh\u1ea3m l\u00fac tr\u01b0\u1edbc, t\u00ednh to\u00e1n l\u1ea1i",
                            16711680);
                }

                text = text + TextFormat.format("\nH\u00e3y ch\u1ecdn b\u1ea3o th\u1ea1ch mu\u1ed1n kh\u1ea3m %U",
                        item.getSuccessRate(choosingGem));
            }

            if (extraText != null) {
                text = text + "\n" + extraText;
            }

            // The success-rate text goes in different places. When choosing a gem it is formatted
            // into the prompt above; otherwise it is appended directly here.
            if (!choosingGem) {
                text = text + item.getSuccessRate(choosingGem);
            }

            refreshWindow(handler, text
                    + "\n\n/cffff00Khi thu\u1ed9c t\u00ednh c\u01a1 b\u1ea3n c\u1ee7a b\u1ea3o th\u1ea1ch trang b\u1ecb v\u01b0\u1ee3t qu\u00e1 /c00ff0020/p, c\u00f3 th\u1ec3 d\u00f9ng b\u1ea3o th\u1ea1ch kh\u00e1c thay th\u1ebf./p",
                    itemLabels, items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static final short selectOption(String dialogTitle, String dialogText) {
        return selectOption(dialogTitle, dialogText, 3);
    }

    public static final short selectOption(String dialogTitle, String dialogText, int textAlignment) {
        return selectOption(dialogTitle, dialogText, Strings.get(23), Strings.get(4), textAlignment);
    }

    /**
     * Blocks the caller until the dialog closes. The result is 20 if the dialog could not be
     * built, or if it closed while mode was still the sentinel 1. Otherwise the result is whatever
     * mode the dialog set.
     */
    public static final short selectOption(String dialogTitle, String dialogText, String yesButtonText,
            String noButtonText, int textAlignment) {
        UiHandler dialogHandler;
        if ((dialogHandler = openDialog(dialogTitle, dialogText, yesButtonText, noButtonText, textAlignment)) == null) {
            return 20;
        } else {
            // Mode 1 is set before the loop so that "closed without a choice" can be told apart
            // from a real answer.
            dialogHandler.mode = 1;
            // Keys and pointers are cleared so input pressed before the dialog opened cannot
            // answer it.
            GameCanvas.resetKeys();
            GameCanvas.resetPointers();

            // Run the game loop until the dialog is closed
            for (;;) {
                GameCanvas.instance.update();
                if (dialogHandler.hasFlag(2)) {
                    if (dialogHandler.mode == 1) {
                        return 20;
                    }

                    return dialogHandler.mode;
                }

                GameCanvas.instance.repaintNow();
                // Each pass is one update, a repaint and a 50 ms sleep, so the loop runs at about
                // 20 passes per second.
                Logger.sleep(50L);
            }
        }
    }

    public static final UiHandler openDialog(String title, String text, int alignment) {
        return buildDialog(title, text, 6, null, null, null);
    }

    public static final UiHandler openDialog(String title, String text, String positiveText, String negativeText,
            int alignment) {
        return buildDialog(title, text, alignment, positiveText, negativeText, null);
    }

    public static final UiHandler openDialog(String title, String text, String positiveText, String negativeText,
            long time, Object dialogData) {
        return buildDialog(title, text, 3, positiveText, negativeText, dialogData);
    }

    /**
     * Template 14 children are 1 body, 2 positive button, 3 negative button and 4 title. A null or
     * empty text keeps the template's own label. On failure the method returns null.
     */
    private static UiHandler buildDialog(String titleText, String bodyText, int textAlignment, String positiveText,
            String negativeText, Object dialogData) {
        try {
            UiHandler dialogHandler = create(14);
            Label label;
            dialogHandler.layout = UIAction.getInstance();
            dialogHandler.container.setData(dialogData);
            ScrollableTextArea bodyTextArea;
            if ((bodyTextArea = (ScrollableTextArea) dialogHandler.getChildById(1)) != null) {
                bodyTextArea.setText(bodyText);
                bodyTextArea.setAlignment(textAlignment);
            }

            if ((label = (Label) dialogHandler.getChildById(2)) != null && !Logger.isEmpty(positiveText)) {
                label.setText(positiveText);
            }

            if ((label = (Label) dialogHandler.getChildById(3)) != null && !Logger.isEmpty(negativeText)) {
                label.setText(negativeText);
            }

            if ((label = (Label) dialogHandler.getChildById(4)) != null && !Logger.isEmpty(titleText)) {
                label.setText(titleText);
            }

            dialogHandler.centerRootPanel();
            push(dialogHandler);
            return dialogHandler;
        } catch (Exception dialogException) {
            dialogException.printStackTrace();
            return null;
        }
    }

    /**
     * The error text plus the code in brackets is stored in GameCanvas.urlToOpen before switching
     * to stage 127. For example, code 5 appends "(5)".
     */
    public static void setErrorCode(int errorCode) {
        String errorText = Strings.get(24);
        GameCanvas.urlToOpen = errorText + "(" + errorCode + ")";
        GameWorld.changeStage(127);
    }

    public static UiHandler openInfoDialog(String message) {
        return openDialog(Strings.get(14), message, true);
    }

    public static UiHandler openConfirmDialog(String message) {
        return openDialog(Strings.get(57), message, true);
    }

    public static UiHandler openWarningDialog(String message) {
        return openDialog(Strings.get(15), message, true);
    }

    public static UiHandler openDialog(String title, String text) {
        return openDialog(title, text, true);
    }

    public static UiHandler openDialog(String title, String text, boolean modal) {
        return openDialog(title, text, 3, (byte) 0, modal);
    }

    public static UiHandler openDialog(String title, String text, int alignment, boolean modal) {
        return openDialog(title, text, alignment, (byte) 0, true);
    }

    public static UiHandler openDialog(String title, String text, byte dialogMode, boolean modal) {
        return openDialog(title, text, 3, (byte) 5, true);
    }

    /**
     * Empty text returns null before any widget is created. Callers get null both here and when
     * building throws.
     */
    public static UiHandler openDialog(String title, String text, int alignment, byte dialogMode, boolean modal) {
        if (Logger.isEmpty(text)) {
            return null;
        }
        try {
            UiHandler handler = create(7);
            handler.layout = UIAction.getInstance();
            handler.mode = dialogMode;
            handler.setModal(modal);
            Menu menu = handler.container;
            Label label;
            if ((title != null && title.length() != 0) && (label = (Label) handler.getChildById(1)) != null) {
                label.setText(title);
            }
            // Children 2 and 3 are used without null checks. If either is missing, the exception
            // is caught and the method returns null.
            LinePanel linePanel = (LinePanel) handler.getChildById(2);
            ScrollableTextArea textArea;
            (textArea = (ScrollableTextArea) handler.getChildById(3)).setAlignment(alignment);
            textArea.setText(text);
            linePanel.addChild(textArea);
            // Child 4 is added to the line panel only when the text does not fit in its area.
            if (textArea.overflows) {
                linePanel.addChild(handler.getChildById(4));
            }
            menu.addChild(linePanel);
            focusChild(handler, 0, false);
            handler.centerRootPanel();
            push(handler);
            return handler;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void openBagPanel(int ownerId, Vector skills, Hashtable skillData) {
        UiHandler handler = create(36);
        PagedList pagedList = new PagedList(handler);
        handler.layout = UIAction.getInstance();
        Player3 player;
        // Owner type 1 shows the current player's companion. Any other owner type shows the
        // current player.
        player = ItemUtil.getOwnerType(ownerId) == 1
                ? (Player3) GameWorld.currentPlayer.getCompanion()
                : GameWorld.currentPlayer;

        // A null skill list becomes an empty vector, so the paged list always holds a list.
        if (skills == null) {
            skills = new Vector();
        }

        pagedList.setPageObjList(skills);
        pagedList.pageData = skillData;
        pagedList.setPageListener(player);
        // The transition width is two thirds of the screen minus 20. For example, a 240-pixel
        // screen gives (80 << 1) - 20 = 140.
        handler.container.setTransition(new Tooltip((GameCanvas.screenWidth / 3 << 1) - 20, 2, true));
        refreshEquipmentPanel(handler, true);
        push(handler);
    }

    /**
     * Returns early when there is no paged list, no page listener player or no grid 3601. All
     * three are required before any row is rebuilt.
     */
    public static void refreshEquipmentPanel(UiHandler handler, boolean resetFocus) {
        if (handler == null) {
            return;
        }

        try {
            PagedList pagedList;
            if ((pagedList = handler.getPagedList()) == null) {
                return;
            }

            Player3 player;
            if ((player = pagedList.getPageListener()) == null) {
                return;
            }

            GridWindow grid;
            if ((grid = (GridWindow) handler.getChildById(3601)) == null) {
                return;
            }

            Label label;
            if ((label = (Label) handler.getChildById(3602)) != null) {
                label.setText(player.getStat(5) + "\u0110i\u1ec3m");
            }

            Player3 currentPlayer = GameWorld.currentPlayer;
            refreshEquipmentPanel(handler, currentPlayer, false);
            // Focus and scroll are saved before clearItems() so they can be restored after the
            // rows are rebuilt, unless resetFocus is set.
            int focusIndex = grid.focusIndex;
            int scrollY = 0;
            if (grid.getScrollView() != null) {
                scrollY = grid.getScrollView().getScrollY();
            }

            grid.clearItems();
            LinePanel headerTemplate = (LinePanel) handler.getChildById(3603);
            LinePanel lockedTemplate = (LinePanel) handler.getChildById(3605);
            LinePanel learnedTemplate = (LinePanel) handler.getChildById(3615);
            // Sections always appear in the order type 3, 1, 2, 4. If any of the three row
            // templates is missing, the grid is left cleared.
            if (headerTemplate != null && lockedTemplate != null && learnedTemplate != null) {
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 3,
                        "Ch\u1ee7 \u0111\u1ed9ng");
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 1,
                        "B\u1ecb \u0111\u1ed9ng");
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 2,
                        "T\u1ef1 \u0111\u1ed9ng");
                fillSlotRow(pagedList, grid, headerTemplate, lockedTemplate, learnedTemplate, player, (byte) 4,
                        "L\u00e3ng qu\u00ean");
                handler.centerRootPanel();
                if (resetFocus) {
                    grid.setFocusIndex(0);
                } else {
                    grid.selectIndex(focusIndex);
                    grid.scrollBy(0, -scrollY);
                }

                if ((label = (Label) handler.getChildById(3614)) != null) {
                    // Skills that are null, bonus-only or excluded by ItemUtil are not counted.
                    // The label shows counted/GameCanvas.logoIndex.
                    int counted = 0;
                    if (player.skills != null && player.skills.size() > 0) {
                        for (int i = 0; i < player.skills.size(); ++i) {
                            Skill skill;
                            if ((skill = (Skill) player.skills.elementAt(i)) != null
                                    && !skill.isBonusOnly() && !ItemUtil.isExcludedSkill((short) skill.skillId)) {
                                ++counted;
                            }
                        }
                    }

                    label.setText(counted + "/" + GameCanvas.logoIndex);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds a header row only when the filtered list has at least one skill. Each non-null skill is
     * then followed by a row copied from the learned template or the locked template.
     */
    private static void fillSlotRow(PagedList pagedList, GridWindow grid, LinePanel headerTemplate,
            LinePanel lockedTemplate, LinePanel learnedTemplate, Player3 player, byte skillType, String header) {
        Vector slotSkills;
        if ((slotSkills = Player3.filterSkills(pagedList.getPageObjList(), skillType)) != null) {
            if (slotSkills.size() > 0) {
                LinePanel row = (LinePanel) headerTemplate.copy();
                Label label;
                if ((label = (Label) row.findById(3604)) != null) {
                    label.setText(header);
                }

                grid.addChild(row);
                int firstReq = player.getStat(71);
                int secondReq = player.getStat(72);

                for (int i = 0; i < slotSkills.size(); ++i) {
                    Skill skill;
                    if ((skill = (Skill) slotSkills.elementAt(i)) != null) {
                        int skillLevel;
                        // A skill counts as learned when the player's level in that skill id is at
                        // least skill.level.
                        boolean learned = (skillLevel = player.getSkillLevel(skill.skillId)) >= skill.level;
                        if (learned) {
                            row = (LinePanel) learnedTemplate.copy();
                        } else {
                            row = (LinePanel) lockedTemplate.copy();
                        }

                        row.setData(skill);
                        if ((label = (Label) row.findById(3606)) != null) {
                            // The extra suffix is added when the skill's required job differs from
                            // the player's job.
                            label.setText(skill.skillName
                                    + (player.getJob() != skill.reqJob ? "(V\u01b0\u1ee3t ch\u1ee9c)" : ""));
                            if (!Skill.matchesWeaponReq(firstReq, secondReq, skill)) {
                                label.textColor = 16711680;
                            }
                        }

                        if ((label = (Label) row.findById(3612)) != null) {
                            label.setText(TextFormat.format(Strings.get(177), skill.level + ""));
                        }

                        if ((label = (Label) row.findById(3607)) != null) {
                            label.setText(skill.spCost + "");
                            if (player.sp < skill.spCost) {
                                label.textColor = 16711680;
                            }
                        }

                        if ((label = (Label) row.findById(3608)) != null) {
                            label.setText(skill.getMoneyCost() + "");
                            if (GameWorld.currentPlayer.getStat(skill.getMoneyType()) < skill.getMoneyCost()) {
                                label.textColor = 16711680;
                            }
                        }

                        GIcon icon;
                        if ((icon = (GIcon) row.findById(3609)) != null) {
                            icon.setIndex(skill.getMoneyIndex());
                        }

                        if ((label = (Label) row.findById(3610)) != null) {
                            int skillId = skill.skillId;
                            Object value;
                            // Shows "playerLevel/value", where value comes from an Integer stored
                            // in pageData under the skill id. For example, level 3 with 5 stored
                            // gives "3/5". A missing or non-Integer value shows the fixed fallback
                            // text.
                            label.setText(skillLevel + "/"
                                    + (!(pagedList.pageData instanceof Hashtable) ? "Kh\u00f4ng"
                                            : (value = ((Hashtable) pagedList.pageData).get(new Integer(skillId))) == null
                                                    ? "Kh\u00f4ng"
                                                    : !(value instanceof Integer) ? "Kh\u00f4ng" : value.toString()));
                        }

                        grid.addChild(row);
                    }
                }
            }
        }
    }

    /**
     * The default tab is 12. Only a positive tabId changes both the selected tab and the tab bar
     * highlight.
     */
    public static UiHandler createTabPanel(byte tabMode, int tabId) {
        UiHandler handler = create(37);
        PagedList pagedList;
        (pagedList = PagedList.create(handler)).pageData = null;
        handler.layout = UIAction.getInstance();
        handler.mode = tabMode;
        if (tabMode == 0) {
            handler.container.setTransition(new Tooltip(Tooltip.defaultWidth, 2, true));
        }

        int selectedTab = 12;
        if (tabId > 0) {
            selectedTab = tabId;
            GridWindow tabs;
            if ((tabs = handler.getMenuAt(11)) != null) {
                tabs.setSelected(tabs.findById(tabId));
            }
        }

        UIAction.openTab(handler, selectedTab, null);
        handler.centerRootPanel();
        push(handler);
        // The guide flag is cleared before guide 4 starts, so that guide runs at most once.
        if (GameWorld.enabled && GameWorld.hasGuideFlag(2048)) {
            GameWorld.setGuideFlag(false, 2048);
            GameWorld.beginGuide(4);
        }
        return handler;
    }

    public static void refreshPanel(UiHandler handler, boolean resetFocus) {
        if (handler == null) {
            return;
        }

        try {
            // All four tab panels are detached first so that only the selected one is attached
            // afterward.
            Menu menu;
            (menu = handler.container).removeChild(handler.getChildById(14), false);
            menu.removeChild(handler.getChildById(8109), false);
            menu.removeChild(handler.getChildById(11301), false);
            menu.removeChild(handler.getChildById(11913), false);
            int tabId = 12;
            Object panel;
            GridWindow tabs;
            if ((tabs = handler.getMenuAt(11)) != null && tabs.selectedItem != null) {
                tabId = tabs.selectedItem.getId();
            }

            if (tabs != null) {
                tabs.setSelected(tabs.findById(tabId));
            }

            // Panels other than the first are built on first use
            switch (tabId) {
                case 12:
                    panel = handler.getChildById(14);
                    menu.addChild((GWidget) panel);
                    break;
                case 13:
                    panel = handler.getChildById(8109);
                    if (panel == null) {
                        // copyChildren merges the built template's children into this handler so
                        // getChildById can find the new panel, and the next switch reuses it
                        // instead of creating it again.
                        handler.copyChildren(create(81));
                        panel = handler.getChildById(8109);
                    }

                    menu.addChild((GWidget) panel);
                    break;
                // Tabs 14, 15 and unknown ids attach no panel and get no content update.
                case 14:
                case 15:
                default:
                    break;
                case 16:
                    panel = handler.getChildById(11301);
                    if (panel == null) {
                        handler.copyChildren(create(113));
                        panel = handler.getChildById(11301);
                    }

                    menu.addChild((GWidget) panel);
                    break;
                case 17:
                case 18:
                    panel = handler.getChildById(11913);
                    if (panel == null) {
                        handler.copyChildren(create(119));
                        panel = handler.getChildById(11913);
                    }

                    menu.addChild((GWidget) panel);
            }

            // Content is filled only after relayout, so that the selected panel is already
            // attached.
            menu.relayout();
            switch (tabId) {
                case 12:
                    updateQuestList(handler);
                    break;
                case 13:
                    UiHandler activityHandler;
                    if ((activityHandler = handler) == null) {
                        break;
                    }

                    try {
                        PagedList pagedList;
                        if ((pagedList = activityHandler.getPagedList()) == null) {
                            break;
                        }

                        GridWindow activityGrid;
                        if ((activityGrid = activityHandler.getMenuAt(8102)) == null) {
                            break;
                        }

                        // The grid is cleared before any check that can break out, so a missing
                        // template or missing data leaves the list empty.
                        activityGrid.clearItems();
                        LinePanel rowTemplate;
                        if ((rowTemplate = (LinePanel) activityHandler.getChildById(8103)) == null) {
                            break;
                        }

                        if (pagedList.pageData != null && pagedList.pageData instanceof Vector) {
                            Vector activities = (Vector) pagedList.pageData;
                            Logger.log((Object) ("activity size = " + activities.size()));

                            for (int i = 0; i < activities.size(); ++i) {
                                Object element;
                                if ((element = activities.elementAt(i)) != null && element instanceof Activity) {
                                    Activity activity = (Activity) element;
                                    LinePanel row;
                                    (row = (LinePanel) rowTemplate.copy()).setData(activity);
                                    Label label;
                                    if ((label = (Label) row.findById(8104)) != null) {
                                        label.setCaption(activity != null ? activity.title : "");
                                    }

                                    if ((label = (Label) row.findById(8105)) != null) {
                                        // The date label is shown only for activities with neither
                                        // a map nor a shop. Label 8110 below follows the opposite
                                        // rule.
                                        if (activity == null
                                                || !activity.hasMap() && !activity.hasShop()) {
                                            label.setVisible(true);
                                            label.setCaption(activity != null ? activity.dateInfo : "");
                                        } else {
                                            label.setVisible(false);
                                        }
                                    }

                                    if ((label = (Label) row.findById(8108)) != null) {
                                        label.setVisible(false);
                                    }

                                    if ((label = (Label) row.findById(8110)) != null && activity != null) {
                                        if (!activity.hasMap() && !activity.hasShop()) {
                                            label.setVisible(false);
                                        } else {
                                            label.setVisible(true);
                                        }
                                    }

                                    activityGrid.addChild(row);
                                }
                            }

                            activityGrid.relayout();
                            // Focus moves to the first row only when nothing is selected, so an
                            // existing selection survives a refresh.
                            if (activityGrid.selectedItem == null) {
                                activityGrid.setFocusIndex(0);
                            }
                        }
                    } catch (Exception activityException) {
                        activityException.printStackTrace();
                    }
                    break;
                case 14:
                case 15:
                default:
                    break;
                case 16:
                    updateRankingList(handler);
                    break;
                case 17:
                case 18:
                    updateUpgradeList(handler);
            }

            handler.centerRootPanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
