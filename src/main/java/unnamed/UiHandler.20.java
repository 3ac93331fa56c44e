package unnamed;
import java.util.Hashtable;
import java.util.Vector;

// 游戏内各种UI面板和页面的创建
public final class UiHandler {
    private static int[][] componentIds = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0},
            {10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
    private static int[][] groupIds = {{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074},
            {10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};

    static String[] labels = UiHandler.chatLabels;
    private int uiId;
    short mode = -1; // 当前界面模式
    private int status = 0;
    private Menu container;
    private Hashtable properties;
    private UiHandler parent;
    private GWidget focusWidget;
    private EventHandler layout;
    private Object data;
    private static final Hashtable cache = new Hashtable<>();
    private int offsetX;
    private int offsetY;
    private int offsetMax;
    private static GWidget lastFocused = null;
    private static short lastMode = 0;

    private static void setCommandSlots(final UiHandler ui, final Vector candidates) {
        if (ui == null) {
            return;
        }
        try {
            final GWidget commandPanel = (Menu) ui.getChildById(14106);
            if (commandPanel != null) {
                commandPanel.setEnabled(true);
            }
            final GridWindow slotList = ui.getMenuAt(14205);
            if (slotList == null) {
                return;
            }
            // Focus resets to row 0 only when nothing is focused, so a refresh keeps the current
            // selection.
            if (slotList.focused == null) {
                slotList.setFocusIndex(0);
            }
            for (int slotIndex = 0; slotIndex < slotList.getChildCount(); ++slotIndex) {
                final Menu slotRow = (Menu) slotList.getChildAt(slotIndex);
                if (slotRow != null) {
                    Country candidate = null;
                    // Rows past the end of candidates get null data, and all their children are
                    // disabled.
                    if (!Logger.isIndexMissing(slotIndex, candidates)) {
                        candidate = (Country) candidates.elementAt(slotIndex);
                    }
                    slotRow.setData(candidate);
                    // 没有数据的行不可操作
                    for (int childIdx = 0; childIdx < slotRow.getChildCount(); ++childIdx) {
                        slotRow.getChildAt(childIdx).setEnabled(candidate != null);
                    }
                    // Label text is written only for filled rows. Empty rows are made inert by
                    // disabling their children instead of clearing text.
                    if (candidate != null) {
                        final Label attackLabel = (Label) slotRow.findChildById(14211);
                        if (attackLabel != null) {
                            attackLabel.setText(candidate.attackGeneral);
                        }
                        final Label defendLabel = (Label) slotRow.findChildById(14213);
                        if (defendLabel != null) {
                            defendLabel.setText(candidate.defendGeneral);
                        }
                        final Label guardLabel = (Label) slotRow.findChildById(14214);
                        if (guardLabel != null) {
                            guardLabel.setText(candidate.guardGeneral);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private static void setSheetText(final UiHandler ui, final Country parent) {
        if (ui == null) {
            return;
        }
        try {
            final GWidget commandPanel = (Menu) ui.getChildById(14106);
            if (commandPanel != null) {
                commandPanel.setEnabled(true);
            }
            final GridWindow slotList = ui.getMenuAt(14206);
            if (slotList == null) {
                return;
            }
            if (slotList.focused == null) {
                slotList.setFocusIndex(0);
            }
            for (int slotIndex = 0; slotIndex < slotList.getChildCount(); ++slotIndex) {
                final Menu slotRow = (Menu) slotList.getChildAt(slotIndex);
                if (slotRow != null) {
                    Country candidate = null;
                    // The slot list is filled from parent.mercenaries by index, one row per entry.
                    if (!Logger.isIndexMissing(slotIndex, parent.mercenaries)) {
                        candidate = (Country) parent.mercenaries.elementAt(slotIndex);
                    }
                    slotRow.setData(candidate);
                    final Label nameLabel = (Label) slotRow.findChildById(14222);
                    if (nameLabel != null) {
                        // Unlike setCommandSlots, empty rows get their name cleared to "" and
                        // their two markers disabled.
                        nameLabel.setText((candidate != null) ? candidate.getShortName() : "");
                    }
                    final GWidget widget1 = (Label) slotRow.findChildById(14223);
                    if (widget1 != null) {
                        widget1.setEnabled(candidate != null);
                    }
                    final GWidget widget2 = (Label) slotRow.findChildById(14224);
                    if (widget2 != null) {
                        widget2.setEnabled(candidate != null);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void showCombatDialog(final Country target, final UiHandler parent, final Country extra) {
        String title = "";
        // labels and values stay index-aligned, and the value at index i is the result for label
        // i. Line 194 appends to both directly to keep that alignment.
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        if (target != null) {
            final byte state = target.getWarState();
            title = target.getWarStatusText();

            Logger.addEntry(labels, target.name, values, 14220);

            // State 2 or 3 adds the enemy general entry. Only state 2 also adds the 30110 entry.
            if (state == 2 || state == 3) {
                Logger.addEntry(labels, TextFormat.format("%U (\u0110\u1ecbch)", target.enemyGeneral), values, 14290);
                if (state == 2) {
                    Logger.addEntry(labels, "Xin vi\u1ec7n qu\u00e2n", values, 30110);
                }
            }

            // When flag 0x400000 is set, the 14218/14219 pair replaces the 30107/30108 pair. That
            // second pair also needs isGameOpen((byte) 1).
            if (!target.hasFlag(0x400000)) {
                if (GameWorld.isGameOpen((byte) 1)) {
                    Logger.addEntry(labels, "K\u00edch kh\u1ecfi th\u1ebf l\u1ef1c", values, 30107);
                    Logger.addEntry(labels, "Nh\u01b0\u1eddng ch\u1ee9c min ch\u1ee7", values, 30108);
                }
            } else {
                Logger.addEntry(labels, "\u0110\u1ed3ng \u00fd y\u00eau c\u1ea7u", values, 14218);
                Logger.addEntry(labels, "T\u1eeb ch\u1ed1i y\u00eau c\u1ea7u", values, 14219);
            }
        }

        // The closing entry with value -1 is always appended, so even a null target opens a list
        // with an empty title and this single entry.
        Logger.addEntry(labels, Strings.get(4), values, -1);
        openChoiceList(title, Logger.joinEntries(labels), values, UIAction.getInstance(), (byte) 0x17, parent);
    }

    /**
     * Nothing opens for a null target or an empty or missing alliance list. The list opens without
     * a parent window.
     */
    public static void showSubordinateList(final Country target) {
        if (target == null) {
            return;
        }
        if (target.allianceList == null || target.allianceList.isEmpty()) {
            return;
        }

        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        // Null members are skipped, so the list can be shorter than allianceList. Values hold
        // countryId for the shown entries only.
        for (int i = 0; i < target.allianceList.size(); ++i) {
            final Country item = (Country) target.allianceList.elementAt(i);
            if (item != null) {
                Logger.addEntry(labels, item.getDisplayName(), values, item.countryId);
            }
        }

        openChoiceList(Logger.joinEntries(labels), values, -1, UIAction.getInstance(), (short) 0x1f, null);
    }

    /**
     * Nothing opens unless the parent window owns a PagedList.
     */
    public static void showOfficerAppointment(final Country target, final UiHandler parent) {
        if (target == null || parent == null) {
            return;
        }

        final PagedList manager = parent.getPagedList();
        if (manager == null) {
            return;
        }

        final String title = target.getUnionNameOrNone();
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        Logger.addEntry(labels, TextFormat.format("%U (C\u00f4ng)", target.attackGeneral), values, target.attackMarker);
        Logger.addEntry(labels, TextFormat.format("%U (Th\u1ee7)", target.defendGeneral), values, target.defendMarker);

        if (target.reinforceRequests > 0) {
            labels.addElement("Xin vi\u1ec7n qu\u00e2n");
            // -10 is an id outside the event range used by the other entries. It is added only
            // while reinforceRequests is above 0.
            values.addElement(new Integer(-10));
        }

        Logger.addEntry(labels, Strings.get(4), values, -1);
        openChoiceList(title, Logger.joinEntries(labels), values, UIAction.getInstance(), (byte) 0x18, parent);
    }

    public static void showWarDeclareMenu(final UiHandler parent, final Country target) {
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();

        Logger.addEntry(labels, "Ch\u00ednh th\u1ee9c tuy\u00ean chi\u1ebfn", values, 30111);
        Logger.addEntry(labels, "Di\u1ec5n t\u1eadp qu\u1ed1c chi\u1ebfn", values, 30112);
        Logger.addEntry(labels, Strings.get(4), values, -1);

        final UiHandler child = openChoiceList(Logger.joinEntries(labels), values, -1, UIAction.getInstance(), (short) 0x21, parent);
        // The target is attached to the child's PagedList after opening, so the handler for
        // 30111/30112 finds it on the child.
        PagedList.create(child).setPageData(target);
    }

    // 打开带标签页的列表界面（模式1时只保留第一个标签）
    public static void openTabbedListWindow(final byte mode) {
        final UiHandler ui = createAndCache(0x8c);
        final PagedList manager = PagedList.create(ui);

        ui.mode = (short) mode;
        // The page data starts as a Country built with -1 until real data arrives through
        // refreshTabbedList.
        manager.setPageData(new Country(-1));

        final Menu detailPanel = ui.getMenuAt(14007);
        // An early return here leaves the window created and cached but never pushed.
        if (detailPanel == null) {
            return;
        }

        final GridWindow tabs = ui.getMenuAt(14001);
        if (tabs == null) {
            return;
        }

        // Mode 1 keeps only the first tab usable: 14003 and 14004 are disabled and focus moves to
        // 14002.
        if (mode == 1) {
            final GWidget chores = tabs.findChildById(14003);
            if (chores != null) {
                chores.setEnabled(false);
            }
            final GWidget missions = tabs.findChildById(14004);
            if (missions != null) {
                missions.setEnabled(false);
            }
            tabs.setFocusWidget(tabs.findChildById(14002));
        }

        final int childCount = detailPanel.getChildCount();
        for (int i = 0; i < tabs.getChildCount(); ++i) {
            // Each tab gets its own cache keyed by its event. Page size equals the number of
            // detail rows.
            manager.initCache(tabs.getChildAt(i).getEvent(), childCount, 0, null);
        }

        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();
        push(ui);

        // Focus must be non-null before getEvent is read below. A focus set earlier, such as by
        // mode 1, is kept.
        if (tabs.focused == null) {
            tabs.setFocusIndex(0);
        }
        // This runs after push, so the first load finds the window already on the stack.
        UIAction.doWarTopEvent(ui, tabs.focused.getEvent());
    }

    // 按当前选中的标签刷新列表数据
    public static void refreshTabbedList(final UiHandler ui, final Country data, final boolean forceRefresh) {
        if (ui == null) {
            return;
        }
        try {
            final Menu detailPanel = ui.container;

            if (forceRefresh) {
                // Both detail panels are hidden first, and then only the one matching the tab is
                // shown again. This stops a panel from an earlier tab staying visible.
                detailPanel.onVisibilityChanged(ui.getChildById(14005), false);
                detailPanel.onVisibilityChanged(ui.getChildById(14006), false);
            }

            // 14002 is the fallback tab when the tab list is missing or has no focus.
            int eventId = 14002;
            final GridWindow tabs = ui.getMenuAt(14001);
            if (tabs != null && tabs.focused != null) {
                eventId = tabs.focused.getEvent();
            }

            if (tabs != null) {
                tabs.setFocusWidget(tabs.findChildById(eventId));
            }

            if (forceRefresh) {
                // Tabs 14002 and 14003 share panel 14005, while 14004 uses 14006.
                switch (eventId) {
                    case 14002:
                    case 14003:
                        detailPanel.setVisible(ui.getChildById(14005));
                        break;
                    case 14004:
                        detailPanel.setVisible(ui.getChildById(14006));
                        break;
                    default:
                        break;
                }
                detailPanel.refresh();
            }

            switch (eventId) {
                case 14002:
                case 14003: {
                    // A null data leaves the rows as they were rather than clearing them.
                    if (data != null) {
                        try {
                            final GridWindow currentPanel = ui.getMenuAt(14007);
                            if (currentPanel == null) {
                                // This break leaves the switch, skipping the row fill for this
                                // tab.
                                break;
                            }

                            Vector slots = null;
                            if (eventId == 14002) {
                                // 14002 lists parties and 14003 lists dungeons. Both fill the same
                                // row layout.
                                slots = data.parties;
                            } else if (eventId == 14003) {
                                slots = data.dungeons;
                            }

                            for (int slotIndex = 0; slotIndex < currentPanel.getChildCount(); ++slotIndex) {
                                Record partySlot = null;
                                if (!Logger.isIndexMissing(slotIndex, slots)) {
                                    partySlot = (Record) slots.elementAt(slotIndex);
                                }

                                final Menu slotPanel = (Menu) currentPanel.getChildAt(slotIndex);
                                if (slotPanel != null) {
                                    slotPanel.setData(partySlot);

                                    final Label nameLabel = (Label) slotPanel.findChildById(14009);
                                    if (nameLabel != null) {
                                        nameLabel.setText((partySlot != null) ? partySlot.getTitle() : "");
                                    }

                                    final Label bioLabel = (Label) slotPanel.findChildById(14010);
                                    if (bioLabel != null) {
                                        bioLabel.setText((partySlot != null) ? partySlot.detail : "");
                                    }
                                }
                            }

                            if (currentPanel.focused == null) {
                                currentPanel.setFocusIndex(0);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 14004: {
                    if (data != null) {
                        try {
                            final GridWindow currentPanel = ui.getMenuAt(14007);
                            if (currentPanel == null) {
                                break;
                            }

                            final Vector subordinates = data.subordinates;
                            for (int slotIndex = 0; slotIndex < currentPanel.getChildCount(); ++slotIndex) {
                                Country member = null;
                                if (!Logger.isIndexMissing(slotIndex, subordinates)) {
                                    member = (Country) subordinates.elementAt(slotIndex);
                                }

                                final Menu slotPanel = (Menu) currentPanel.getChildAt(slotIndex);
                                if (slotPanel != null) {
                                    slotPanel.setData(member);

                                    final Label nameLabel = (Label) slotPanel.findChildById(14009);
                                    if (nameLabel != null) {
                                        // For example, level 12 gives name + "( " + string 177
                                        // formatted with "12" + " )". An empty row gets "".
                                        nameLabel.setText((member != null)
                                                ? new StringBuffer().append(member.name).append("( ")
                                                .append(TextFormat.format(Strings.get(177),
                                                new StringBuffer().append(member.getLevel()).append("").toString()))
                                                .append(" )").toString() : "");
                                    }

                                    final Label noteLabel = (Label) slotPanel.findChildById(14010);
                                    if (noteLabel != null) {
                                        noteLabel.setText((member != null) ? member.note : "");
                                    }
                                }
                            }

                            if (currentPanel.focused == null) {
                                currentPanel.setFocusIndex(0);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Panel visibility may have changed above, so the root is re-centered only in that
            // case.
            if (forceRefresh) {
                ui.centerRootPanel();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // 显示“查看国家”选项菜单
    public static void showViewCountryMenu(final UiHandler parent, final Country target) {
        if (parent == null || target == null) {
            return;
        }
        // Nothing opens unless the parent window owns a PagedList.
        final PagedList manager = parent.getPagedList();
        if (manager == null) {
            return;
        }
        final Vector labels = new Vector<>();
        final Vector values = new Vector<>();
        Logger.addEntry(labels, "Xem qu\u1ed1c gia", values, 14090);
        Logger.addEntry(labels, Strings.get(4), values, -1);
        openChoiceList(Logger.joinEntries(labels), values, -1,
                UIAction.getInstance(), (short) 34, parent);
    }

    public static void openPaymentWindow(final PurchaseOffer packItem) {
        final UiHandler ui = createAndCache(116);
        // A null offer or a window without a container falls back to openCardWindowOrError and
        // pushes nothing.
        if (packItem == null || ui.container == null) {
            openCardWindowOrError();
        } else {
            final PagedList manager = PagedList.create(ui);
            manager.setPageData(packItem);
            // Width is (screenWidth / 3) << 1, because division binds tighter than shift, so a 240
            // px screen gives 160. The overlay must be added before any call with updateTips true,
            // since that path reads overlay 0.
            ui.container.addOverlay(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
            // The first fill uses event 0 with tips off, so no description dialog opens when the
            // window appears.
            updatePaymentDetails(ui, 0, false);
            ui.layout = UIAction.getInstance();
            ui.centerRootPanel();
            push(ui);
        }
    }

    // 更新付费项目详情信息
    public static void updatePaymentDetails(final UiHandler parent, final int selectedEvent, final boolean updateTips) {
        if (parent == null) {
            return;
        }
        try {
            final PagedList manager = parent.getPagedList();
            if (manager == null) {
                return;
            }
            final Player3 currentPlayer = GameWorld.currentPlayer;
            if (currentPlayer == null) {
                return;
            }
            final PurchaseOffer pack = manager.getCurrentOffer();
            final Vector groups = pack.tiers;
            PurchaseOffer discountPack = null;
            if (!groups.isEmpty()) {
                discountPack = (PurchaseOffer) groups.elementAt(0);
            }
            final GameItem itemFirst = pack.mount;
            final GameItem itemThird = pack.fashion;
            final Pet cat = pack.pet;
            Label nameLabel = null;
            nameLabel = (Label) parent.getChildById(11601);
            if (nameLabel != null) {
                nameLabel.setText((pack != null) ? pack.name : "");
            }
            Label labelFullDescribe = null;
            labelFullDescribe = (Label) parent.getChildById(11609);
            if (labelFullDescribe != null) {
                labelFullDescribe.setText((pack != null) ? pack.description : "");
            }
            ScrollableTextArea textarea = null;
            textarea = (ScrollableTextArea) parent.getChildById(11614);
            if (textarea != null) {
                textarea.setText((pack != null) ? pack.name : "");
            }
            textarea = (ScrollableTextArea) parent.getChildById(11615);
            if (textarea != null) {
                textarea.setText((pack != null) ? pack.description : "");
            }
            Label labelPayFirst = null;
            labelPayFirst = (Label) parent.getChildById(11606);
            if (labelPayFirst != null) {
                labelPayFirst.setText(new StringBuffer().append(pack.amount).append(" VND").toString());
            }
            Label tooltip = null;
            tooltip = (Label) parent.getChildById(11607);
            if (tooltip != null) {
                if (pack.goal == 0) {
                    // With goal 0, the progress reads "amount / first tier target", or "amount /
                    // --" when there are no tiers. A negative goal leaves this label's text
                    // unchanged.
                    tooltip.setText((discountPack != null) ? new StringBuffer().append(pack.amount).append(" / ").append(discountPack.target).toString() : new StringBuffer().append(pack.amount).append(" /").append(" --").toString());
                } else if (pack.goal > 0) {
                    // With a positive goal and no tiers, the goal is the divisor: amount 50 and
                    // goal 200 show "50 / 200".
                    tooltip.setText((discountPack != null) ? new StringBuffer().append(pack.amount).append(" / ").append(discountPack.target).toString() : new StringBuffer().append(pack.amount).append(" / ").append(pack.goal).toString());
                }
            }
            tooltip = (Label) parent.getChildById(11608);
            if (tooltip != null) {
                // The reward text is used only when a first tier exists, its target is above 0 and
                // amount has reached it. Amount 100 with target 100 qualifies, but target 0 never
                // does.
                if (discountPack != null && pack.amount >= discountPack.target && discountPack.target > 0) {
                    tooltip.setText("L\u0129nh th\u01b0\u1edfng");
                } else {
                    tooltip.setText("Nh\u1eadn");
                }
            }
            GWidget buyButton = null;
            buyButton = (Label) parent.getChildById(11610);
            if (buyButton != null) {
                buyButton.setEnabled(true);
            }
            Label cursor = null;
            cursor = (Label) parent.getChildById(11622);
            if (cursor != null) {
                cursor.setText((pack != null) ? new StringBuffer().append(pack.quantity).append("").toString() : "");
            }
            cursor = (Label) parent.getChildById(11624);
            if (cursor != null) {
                String limitText = " --";
                if (pack.maximum > 0) {
                    limitText = new StringBuffer().append(pack.maximum).append("").toString();
                }
                // No space follows the slash here, so amount 3 and maximum 5 read "3 /5". A
                // maximum of 0 or less reads "3 / --".
                cursor.setText((pack != null) ? new StringBuffer().append(pack.amount).append(" /").append(limitText).toString() : "");
            }
            GameBar gameBar = null;
            gameBar = (GameBar) parent.getChildById(11623);
            if (gameBar != null) {
                final int maxquantity = pack.maximum;
                final int curquantity = pack.amount;
                Logger.log("UIHandler.updateDataToPayDescribe()==========最大值" + maxquantity + " 当前值: " + curquantity);
                gameBar.setRange(maxquantity, curquantity);
            }
            Menu panel1 = null;
            panel1 = parent.getMenuAt(11602);
            if (panel1 == null) {
                return;
            }
            Menu panel2 = null;
            // The three reward panels reuse ids 11604, 11613 and 11605, so each lookup is scoped
            // to one child. Child 1 holds the mount, child 0 the pet and child 2 the fashion item.
            panel2 = (Menu) panel1.getChildAt(1);
            if (panel2 != null) {
                final Player3 t = currentPlayer;
                GameIcon icon = null;
                icon = (GameIcon) panel2.findChildById(11604);
                if (icon != null && itemFirst != null) {
                    icon.setContent(Player3.buildItemFace(t, itemFirst));
                }
                Label mountsTarget = null;
                mountsTarget = (Label) panel2.findChildById(11613);
                if (mountsTarget != null && itemFirst != null) {
                    mountsTarget.setText("Th\u00fa c\u01b0\u1ee1i");
                }
                Label b = null;
                b = (Label) panel2.findChildById(11605);
                if (b != null && itemFirst != null) {
                    b.setText(itemFirst.name);
                }
            }
            Menu panel3 = null;
            panel3 = (Menu) panel1.getChildAt(0);
            if (panel3 != null) {
                GameIcon icon = null;
                GameSprite faceIcon = null;
                icon = (GameIcon) panel3.findChildById(11604);
                // The pet icon changes only when the grade is above 0 and a sprite is actually
                // created. Otherwise the icon keeps whatever it showed before.
                if (icon != null && cat != null && cat.getPetGrade() > 0
                        && (faceIcon = GameSprite.createPetSprite(cat.getPetGrade(), false)) != null) {
                    icon.setContent(faceIcon);
                }
                Label mountsTarget = null;
                mountsTarget = (Label) panel3.findChildById(11613);
                if (mountsTarget != null && cat != null) {
                    mountsTarget.setText("Tr\u00e2n th\u00fa");
                }
                Label nameLabel3 = null;
                nameLabel3 = (Label) panel3.findChildById(11605);
                if (nameLabel3 != null && cat != null) {
                    nameLabel3.setText(cat.getPetName());
                }
            }
            Menu panel4 = null;
            panel4 = (Menu) panel1.getChildAt(2);
            if (panel4 != null) {
                GameIcon icon = null;
                icon = (GameIcon) panel4.findChildById(11604);
                if (icon != null && itemThird != null) {
                    icon.setContent(Player3.buildItemFace(currentPlayer, itemThird));
                }
                Label mountsTarget = null;
                mountsTarget = (Label) panel4.findChildById(11613);
                if (mountsTarget != null && itemThird != null) {
                    mountsTarget.setText("Th\u1eddi trang");
                }
                Label b = null;
                b = (Label) panel4.findChildById(11605);
                if (b != null && itemThird != null) {
                    b.setText(itemThird.name);
                }
            }
            GridWindow manyList = null;
            manyList = parent.getMenuAt(11616);
            if (manyList != null) {
                Logger.log("UIHandler.updateDataToPayDescribe() itemListWindow != null ");
                // Iteration follows the reward count, not the row count. Rows past the last reward
                // keep their old content, and rewards past the last row are skipped because
                // getChildAt gives no row.
                for (int i = 0; i < pack.rewards.size(); ++i) {
                    Menu itemLabel = null;
                    itemLabel = (Menu) manyList.getChildAt(i);
                    final PurchaseOffer discount = (PurchaseOffer) pack.rewards.elementAt(i);
                    if (itemLabel != null) {
                        itemLabel.setData(discount);
                        GIcon imageIcon = null;
                        imageIcon = (GIcon) itemLabel.findChildById(11618);
                        if (imageIcon != null) {
                            GameItem item = null;
                            if (discount != null) {
                                item = discount.item;
                            }
                            // -1 is passed for frame, grade and stack count when the slot has no
                            // item.
                            imageIcon.setFrame((item != null) ? (int) item.bagIcon : -1, (item != null) ? (int) item.grade : -1);
                            imageIcon.setStackCount((item != null) ? (int) item.amount : -1);
                            imageIcon.setBadgeVisible(discount.isFree());
                        }
                        GWidget ownedMark = null;
                        ownedMark = (GIcon) itemLabel.findChildById(11620);
                        if (ownedMark != null) {
                            boolean enable = false;
                            if (discount != null) {
                                enable = discount.isOwned();
                            }
                            ownedMark.setEnabled(enable);
                        }
                        GWidget freeMark = null;
                        freeMark = (GIcon) itemLabel.findChildById(11621);
                        if (freeMark != null) {
                            boolean enable = false;
                            if (discount != null) {
                                enable = discount.isFree();
                            }
                            freeMark.setEnabled(enable);
                        }
                        Label noticeLabel = null;
                        noticeLabel = (Label) itemLabel.findChildById(11619);
                        if (noticeLabel != null) {
                            Logger.log(new StringBuffer().append("UIHandler.updateDataToPayDescribe() itemListWindow container label!= null ").append(i).toString());
                            noticeLabel.setText("");
                        }
                    }
                }
                if (manyList.focused == null) {
                    manyList.setFocusIndex(0);
                }
            }
            if (updateTips) {
                Tooltip db = null;
                db = (Tooltip) parent.container.getOverlay(0);
                if (db == null) {
                    return;
                }
                GridWindow detailWindow = null;
                detailWindow = parent.getMenuAt(11602);
                if (detailWindow == null) {
                    return;
                }
                // The focused panel only decides whether a description is shown. The text itself
                // is chosen by selectedEvent: 11611 mount, 11603 pet, 11612 fashion. Any other
                // event passes null to the dialog.
                final ListItem title = (ListItem) detailWindow.getChildAt(detailWindow.focusIndex);
                if (title != null) {
                    // 根据选中的奖励类型显示说明
                    String string = null;
                    if (selectedEvent == 11611) {
                        // The description is wrapped to the width the overlay reports for argument
                        // 8.
                        string = (itemFirst != null) ? itemFirst.getDescriptionAt(GameWorld.currentPlayer, db.getWidthChecked(8)) : null;
                    }
                    if (selectedEvent == 11603) {
                        string = (cat != null) ? cat.describeDetail() : null;
                    }
                    if (selectedEvent == 11612) {
                        string = (itemThird != null) ? itemThird.getDescriptionAt(GameWorld.currentPlayer, db.getWidthChecked(8)) : null;
                    }
                    openWarningDialog(string);
                    return;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // 打开充值成就界面
    public static void openAchievementWindow() {
        final UiHandler ui = createAndCache(115);
        final PagedList manager = PagedList.create(ui);
        manager.setPageData(new Achieve());
        final Menu listWindow = ui.getMenuAt(11501);
        // When the list is missing, the window stays cached but is never pushed.
        if (listWindow == null) {
            Logger.log("UIHandler.createPayAchieveUI() listWindow == null???");
            return;
        }
        // The page size comes from the number of list rows, so the layout decides how many entries
        // one page holds.
        manager.setPageDisplayNum(listWindow.getChildCount());
        manager.loadPageData();
        ui.layout = UIAction.getInstance();
        ui.centerRootPanel();
        push(ui);
    }

}
