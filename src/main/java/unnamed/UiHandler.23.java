package unnamed;
import java.util.Hashtable;
import java.util.Vector;

// Builds and refreshes the chat-up list, online reward, pet guide, mount guide, pet evolve,
// auto sell, charge activity and shop screens.
public final class UiHandler {
    private static int[][] componentIds = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0}, {10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
    private static int[][] groupIds = {{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074}, {10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
    static String[] labels = UiHandler.defaultLabels;
    private int mode2;
    private static Vector pending = new Vector();
    private int state = 0;
    private Menu container;
    private GWidget focusedWidget2;
    private EventHandler layout;
    private Object data;
    private final static Hashtable cache = new Hashtable();
    private int counter;
    private int flags;
    private int offsetY;
    private static short activeMode = 0;

    public static void createChatUpListUI(Vector vList) {
        if (null == vList || vList.size() < 0) {
            Logger.log("UIHandler.createChatUpListUI()null == vList || vList.size() < 0 !!!");
            return;
        }
        // Reuse an open chat-up screen; only a newly created one is pushed.
        int m = 0;
        UiHandler xmlUI = findByIdAndState(161, -1);
        if (xmlUI == null) {
            Logger.log("UIHandler.createChatUpListUI()xmlUI == null!!!");
            m = 1;
            xmlUI = create(161);
        }
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = vList;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        try {
            if (null == xmlUI) {
                Logger.log("UIHandler.updateDatatoChatUpListUI()null == uiHandler !!!");
            } else {
                PagedList uiObj = xmlUI.getPagedList();
                if (null == uiObj) {
                    Logger.log("UIHandler.updateDatatoChatUpListUI()null == uiObj !!!");
                } else {
                    GridWindow listWindow = xmlUI.getMenuAt(16101);
                    if (null == listWindow) {
                        Logger.log("UIHandler.updateDatatoChatUpListUI()null == listWindow !!!");
                    } else {
                        LinePanel linepanel = (LinePanel) xmlUI.getChildById(16102);
                        if (null == linepanel) {
                            Logger.log("UIHandler.updateDatatoChatUpListUI()null == linepanel !!!");
                        } else {
                            Vector chatUps = (Vector) uiObj.pageData;
                            // A null or empty list skips the whole refill, so the rows already in
                            // the window stay as they were, and clearItems is never reached.
                            if (null != chatUps && chatUps.size() > 0) {
                                Label label = null;
                                ChatUp chatUp = null;
                                LinePanel linePanel = null;
                                GIcon icon = null;
                                listWindow.clearItems();
                                listWindow.resetScroll();
                                for (int i = 0; i < chatUps.size(); ++i) {
                                    chatUp = (ChatUp) chatUps.elementAt(i);
                                    // Null entries are skipped without a row, so a row's position
                                    // can differ from the entry's index in the list; use the data
                                    // set on the row, not the index.
                                    if (null == chatUp) {
                                        continue;
                                    }
                                    // Each row is a copy of template panel 16102, which is never
                                    // added itself. If a copy comes back null the loop stops, and
                                    // later chat-ups get no row.
                                    linePanel = (LinePanel) linepanel.copy();
                                    if (null == linePanel) {
                                        break;
                                    }
                                    icon = (GIcon) linePanel.findById(16103);
                                    if (null != icon) {
                                        icon.setImageId(chatUp.iconId);
                                        icon.enabled = true;
                                    }
                                    icon = (GIcon) linePanel.findById(16105);
                                    if (null != icon) {
                                        icon.enabled = true;
                                    }
                                    label = (Label) linePanel.findById(16104);
                                    if (null != label) {
                                        String content = "";
                                        if (chatUp.sender != null) {
                                            content = RichText.wrapWithColor(chatUp.sender.getName(), Message.getColor(chatUp.sender.getColorIndex()));
                                        }
                                        label.setRichText(content);
                                    }
                                    linePanel.setData(chatUp);
                                    listWindow.addItem(linePanel);
                                }
                                listWindow.layoutItems();
                                if (null == listWindow.selectedItem) {
                                    listWindow.select(0);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pushed only when created above; a screen that was already open is refilled in place.
        if (m != 0) {
            Logger.log("UIHandler.createChatUpListUI()xmlUI ==222222222222222 null!!!");
            push(xmlUI);
        }
    }

    public static void createOnLineRewardUI() {
        if (null == OnLineReward.instance) {
            Logger.log("UIHandler.createOnLineRewardUI()null == OnLineReWard.onLineReWardInit !!!");
            return;
        }
        // The data object is kept as the PagedList's pageData, so the update method can rebuild
        // the screen from the handler alone on a later refresh.
        UiHandler xmlUI = create(162);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = OnLineReward.instance;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        updateDatatoOnLineRewardUI(xmlUI);
        push(xmlUI);
    }

    public static void updateDatatoOnLineRewardUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoOnLineRewardUI()null == uiHandler !!!");
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoOnLineRewardUI()null == uiObj !!!");
                return;
            }
            OnLineReward onLineReward = (OnLineReward) uiObj.pageData;
            if (null == onLineReward) {
                Logger.log("UIHandler.updateDatatoOnLineRewardUI()null == onLineReWard !!!");
                return;
            }
            Label label = null;
            GIcon gicon = null;
            gicon = (GIcon) uiHandler.getChildById(16201);
            if (null != gicon) {
                if (onLineReward.reward != null) {
                    // With no reward, -1 ids and a zero count clear the icon instead of leaving
                    // the previous reward.
                    gicon.setIcon(onLineReward.reward.iconId, onLineReward.reward.quality);
                    gicon.setCount(onLineReward.reward.count);
                } else {
                    gicon.setIcon(-1, -1);
                    gicon.setCount(0);
                }
            }
            label = (Label) uiHandler.getChildById(16202);
            if (null != label) {
                label.setRichText(onLineReward.reward != null ? RichText.wrapWithColor(onLineReward.reward.name, ItemUtil.getQualityColor((int) onLineReward.reward.quality)) : "");
            }
            label = (Label) uiHandler.getChildById(16203);
            if (null != label) {
                if (onLineReward.reward != null) {
                    label.setText(onLineReward.reward.name);
                } else {
                    label.setText("");
                }
            }
            label = (Label) uiHandler.getChildById(16204);
            if (null != label) {
                // Focusable only while endTime is still in the future; at the exact moment endTime
                // is reached it stops being focusable.
                label.setFocusable(onLineReward.endTime - System.currentTimeMillis() > 0L);
                label.setText(onLineReward.getRemainText());
            }
            final GWidget gWidget = (Label) uiHandler.getChildById(16205);
            if (null != gWidget) {
                // The claim button becomes focusable only once endTime has passed and a reward
                // exists. The remaining-time label above uses the opposite comparison, so while a
                // reward exists exactly one of the two is focusable, and at exactly endTime it is
                // the button.
                gWidget.setFocusable(onLineReward.endTime - System.currentTimeMillis() <= 0L && onLineReward.reward != null);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createPetGuideUI(PetGuideList petGuideList) {
        if (null == petGuideList) {
            return;
        }
        UiHandler xmlUI = create(163);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = petGuideList;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        updateDatatoPetGuideUI(xmlUI);
        push(xmlUI);
    }

    public static void updateDatatoPetGuideUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoPetGuideUI()null == uiHandler !!!");
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoPetGuideUI()null == uiObj !!!");
                return;
            }
            PetGuideList petGuideList = (PetGuideList) uiObj.pageData;
            if (null == petGuideList) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16301);
            if (null == listWindow) {
                return;
            }
            Pet pet = null;
            GameSprite gameSprite = null;
            GameIcon icon = null;
            for (int i = 0; i < listWindow.getItemCount(); ++i) {
                icon = (GameIcon) listWindow.getItem(i);
                if (null == icon) {
                    continue;
                }
                // The sprite is cleared first so a slot whose pet is missing, or has no icon, does
                // not keep the sprite from an earlier fill.
                icon.setSprite((GameSprite) null);
                pet = null;
                // Slots beyond the end of the pet list get null data, which blanks the details
                // when such a slot is selected.
                if (null != petGuideList.pets && !Logger.isIndexInvalid(i, petGuideList.pets)) {
                    pet = (Pet) petGuideList.pets.elementAt(i);
                }
                // A sprite is loaded only for a positive icon id; zero or negative leaves the slot
                // empty.
                if (null != pet && pet.getIconId() > 0) {
                    gameSprite = GameSprite.load(pet.getIconId(), false);
                    if (null != gameSprite) {
                        icon.setSprite(gameSprite);
                    }
                }
                icon.setData(pet);
            }
            // An existing selection is kept across refreshes; only when nothing is selected does
            // slot 0 become selected, and the detail labels follow the selected slot.
            if (null == listWindow.selectedItem) {
                listWindow.select(0);
            }
            pet = null;
            if (null != listWindow.selectedItem) {
                pet = (Pet) listWindow.selectedItem.getData();
            }
            Label label = (Label) uiHandler.getChildById(16304);
            if (null != label) {
                label.setRichText(pet != null ? RichText.wrapWithColor(pet.getName(), ItemUtil.getQualityColor((int) pet.quality)) : "");
            }
            label = (Label) uiHandler.getChildById(16305);
            if (null != label) {
                label.setText(pet != null ? ItemUtil.getTypeName(pet.getType()) : "");
            }
            label = (Label) uiHandler.getChildById(16306);
            if (null != label) {
                label.setRichText(pet != null ? RichText.wrapWithColor(ItemUtil.getQualityName(pet.quality, true), ItemUtil.getQualityColor((int) pet.quality)) : "");
            }
            GameBar gameBar = (GameBar) uiHandler.getChildById(16307);
            if (null != gameBar) {
                // Both bars use a fixed scale of 100; growth and aptitude are truncated to int
                // before display.
                gameBar.setProgress(100, pet != null ? (int) pet.growth : 0);
            }
            gameBar = (GameBar) uiHandler.getChildById(16308);
            if (null != gameBar) {
                gameBar.setProgress(100, pet != null ? (int) pet.aptitude : 0);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createMountGuideUI(PetGuide petGuide) {
        if (null == petGuide) {
            Logger.log("UIHandler.createMountGuideUI()null == mountguide !!!");
            return;
        }
        UiHandler xmlUI = create(164);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = petGuide;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        updateDatatoMountGuideUI(xmlUI);
        push(xmlUI);
    }

    public static void updateDatatoMountGuideUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoMountGuideUI()null == uiHandler !!!");
                return;
            }
            // Without a current player the screen is left unfilled, because item sprites are
            // resolved through the player.
            final Player3 currentPlayer = GameWorld.currentPlayer;
            if (null == currentPlayer) {
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoPetGuideUI()null == uiObj !!!");
                return;
            }
            PetGuide petGuide = (PetGuide) uiObj.pageData;
            if (null == petGuide) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16401);
            if (null == listWindow) {
                return;
            }
            GameItem gameItem = null;
            GameIcon icon = null;
            for (int i = 0; i < listWindow.getItemCount(); ++i) {
                icon = (GameIcon) listWindow.getItem(i);
                if (null == icon) {
                    continue;
                }
                // Cleared before each fill so empty slots do not keep a sprite from earlier data.
                icon.setSprite((GameSprite) null);
                gameItem = null;
                if (null != petGuide.items && !Logger.isIndexInvalid(i, petGuide.items)) {
                    gameItem = (GameItem) petGuide.items.elementAt(i);
                }
                if (null != gameItem) {
                    icon.setSprite(Player3.getItemSprite(currentPlayer, gameItem));
                }
                icon.setData(gameItem);
            }
            if (null == listWindow.selectedItem) {
                listWindow.select(0);
            }
            gameItem = null;
            if (null != listWindow.selectedItem) {
                gameItem = (GameItem) listWindow.selectedItem.getData();
            }
            Label label = (Label) uiHandler.getChildById(16404);
            if (null != label) {
                label.setRichText(gameItem != null ? RichText.wrapWithColor(gameItem.name, ItemUtil.getQualityColor((int) gameItem.quality)) : "");
            }
            final ScrollableTextArea scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(16405);
            if (null != scrollableTextArea) {
                String s = "";
                if (gameItem != null) {
                    s = gameItem.getDescription(null, -1, false);
                }
                scrollableTextArea.setText(s);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createPetEvolveUI(PetEvolve petEvolve) {
        if (null == petEvolve) {
            Logger.log("UIHandler.createPetEvolveUI()null == petEvolve !!!");
            return;
        }
        UiHandler xmlUI = create(165);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = petEvolve;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        try {
            if (null == xmlUI) {
                Logger.log("UIHandler.updateDatatoPetEvolveUI()null == uiHandler !!!");
            } else if (null != GameWorld.currentPlayer) {
                PagedList uiObj = xmlUI.getPagedList();
                if (null == uiObj) {
                    Logger.log("UIHandler.updateDatatoPetEvolveUI()null == uiObj !!!");
                } else {
                    PetEvolve evolve = (PetEvolve) uiObj.pageData;
                    if (null != evolve) {
                        Menu listWindow = xmlUI.getMenuAt(16501);
                        if (null != listWindow) {
                            GameSprite gameSprite = null;
                            GameIcon icon = null;
                            // Slot 0 shows the pet before evolving, slot 1 the pet after.
                            for (int i = 0; i < listWindow.getItemCount(); ++i) {
                                icon = (GameIcon) listWindow.getItem(i);
                                if (null == icon) {
                                    continue;
                                }
                                icon.setSprite((GameSprite) null);
                                if (0 == i) {
                                    gameSprite = GameSprite.load(evolve.fromIconId, false);
                                    if (null != gameSprite) {
                                        icon.setSprite(gameSprite);
                                    }
                                } else if (1 == i) {
                                    gameSprite = GameSprite.load(evolve.toIconId, false);
                                    if (null != gameSprite) {
                                        icon.setSprite(gameSprite);
                                    }
                                    break;
                                }
                            }
                            Label label = (Label) xmlUI.getChildById(16504);
                            if (null != label) {
                                // Cost is shown as the number followed directly by the currency
                                // word, with no separator.
                                label.setText(new StringBuffer().append(evolve.cost).append("B\u1EA1c").toString());
                            }
                            label = (Label) xmlUI.getChildById(16505);
                            if (null != label) {
                                label.setRichText(RichText.wrapWithColor(evolve.fromName, ItemUtil.getQualityColor((int) evolve.fromQuality)));
                            }
                            label = (Label) xmlUI.getChildById(16506);
                            if (null != label) {
                                label.setRichText(RichText.wrapWithColor(evolve.toName, ItemUtil.getQualityColor((int) evolve.toQuality)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen is pushed even when there is no current player or filling throws; it then
        // shows the template's unfilled widgets.
        push(xmlUI);
    }

    public static void createAutoSellUI(ItemSale autoSellItem) {
        if (null == autoSellItem) {
            Logger.log("UIHandler.createAutoSellUI()null == autoSellItem !!!");
            return;
        }
        UiHandler xmlUI = create(166);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = autoSellItem;
        xmlUI.layout = UIAction.getInstance();
        // This screen is filled before centerRootPanel, while the other screens center first.
        updateDatatoAutoSellUI(xmlUI);
        xmlUI.centerRootPanel();
        push(xmlUI);
    }

    public static void updateDatatoAutoSellUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoAutoSellUI()null == uiHandler !!!");
                return;
            }
            if (null == GameWorld.currentPlayer) {
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoAutoSellUI()null == uiObj !!!");
                return;
            }
            ItemSale autoSellItem = (ItemSale) uiObj.pageData;
            if (null == autoSellItem) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16601);
            if (null == listWindow) {
                Logger.log("UIHandler.updateDatatoAutoSellUI()null == listWindow !!!");
                return;
            }
            // Scroll and rows are reset before refilling, so a refresh does not stack rows on top
            // of the previous ones.
            listWindow.resetScroll();
            listWindow.clearItems();
            Label label = null;
            LinePanel linePanel = null;
            GameItem gameItem = null;
            label = (Label) uiHandler.getChildById(16605);
            if (null != label) {
                // The total price is written before the empty-items check, so it still shows when
                // the list has no items.
                label.setText(TextFormat.format("T\u1ed5ng gi\u00e1\uff1a%U\u0110\u1ed3ng", new StringBuffer().append(autoSellItem.totalPrice).append("").toString()));
            }
            // With no items, the method returns here without selecting any row.
            if (autoSellItem.items == null || autoSellItem.items.size() < 1) {
                return;
            }
            GIcon icon = null;
            final LinePanel linePanel2 = (LinePanel) uiHandler.getChildById(16602);
            if (null == linePanel2) {
                return;
            }
            for (int i = 0; i < autoSellItem.items.size(); ++i) {
                // A copy is made for every index, but only rows with a non-null item are added;
                // null items leave no row.
                linePanel = (LinePanel) linePanel2.copy();
                gameItem = (GameItem) autoSellItem.items.elementAt(i);
                if (null != gameItem) {
                    label = (Label) linePanel.findById(16603);
                    if (null != label) {
                        // Row text is the display name followed by "X" and the item count.
                        label.setRichText(new StringBuffer().append(gameItem.getDisplayName(true)).append("X").append(gameItem.count).toString());
                    }
                    icon = (GIcon) linePanel.findById(16604);
                    if (null != icon) {
                        icon.enabled = true;
                    }
                    linePanel.setData(gameItem);
                    listWindow.addItem(linePanel);
                }
            }
            listWindow.layoutItems();
            if (null == listWindow.selectedItem) {
                listWindow.select(0);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createChargeActivityUI(ChargeActivity chargeActivity) {
        if (null == chargeActivity) {
            Logger.log("UIHandler.createChargeActivityUI()null == chargeActivity !!!");
            return;
        }
        UiHandler xmlUI = create(167);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = chargeActivity;
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        // Unlike the other screens, this one is pushed before it is filled, so a failure while
        // filling still leaves it on the stack.
        push(xmlUI);
        // Rows are the fixed items already in list 16701; getEntry(i) supplies their data, and a
        // null entry clears the row and grays its icon.
        updateDatatoChargeActivityUI(xmlUI);
    }

    public static void updateDatatoChargeActivityUI(UiHandler uiHandler) {
        try {
            if (null == uiHandler) {
                Logger.log("UIHandler.updateDatatoChargeActivityUI()null == uiHandler !!!");
                return;
            }
            if (null == GameWorld.currentPlayer) {
                return;
            }
            PagedList uiObj = uiHandler.getPagedList();
            if (null == uiObj) {
                Logger.log("UIHandler.updateDatatoChargeActivityUI()null == uiObj !!!");
                return;
            }
            ChargeActivity chargeActivity = (ChargeActivity) uiObj.pageData;
            if (null == chargeActivity) {
                return;
            }
            GridWindow listWindow = uiHandler.getMenuAt(16701);
            if (null == listWindow) {
                Logger.log("UIHandler.updateDatatoChargeActivityUI()null == listWindow !!!");
                return;
            }
            LinePanel linePanel = null;
            GIcon icon = null;
            Label label = null;
            ChargeActivity chargeActivity2 = null;
            for (int i = 0; i < listWindow.getItemCount(); ++i) {
                linePanel = (LinePanel) listWindow.getItem(i);
                if (null == linePanel) {
                    continue;
                }
                chargeActivity2 = chargeActivity.getEntry(i);
                icon = (GIcon) linePanel.findById(16703);
                if (null != icon) {
                    if (null != chargeActivity2 && null != chargeActivity2.reward) {
                        icon.setIcon(chargeActivity2.reward.iconId, chargeActivity2.reward.quality);
                        icon.setCount(chargeActivity2.reward.count);
                        // The reward icon is shown in full only for status 1; every other status
                        // grays it.
                        icon.setGrayed(chargeActivity2.status != 1);
                    } else {
                        icon.setIcon(-1, -1);
                        icon.setCount(0);
                        icon.setGrayed(true);
                    }
                }
                label = (Label) linePanel.findById(16704);
                if (null != label) {
                    if (null != chargeActivity2) {
                        label.setText(chargeActivity2.getTitle());
                    } else {
                        label.setText("");
                    }
                }
                label = (Label) linePanel.findById(16705);
                if (null != label) {
                    if (null != chargeActivity2) {
                        // Price is shown as the number followed directly by "KNB".
                        label.setText(new StringBuffer().append(chargeActivity2.price).append("KNB").toString());
                    } else {
                        label.setText("");
                    }
                }
                linePanel.setData(chargeActivity2);
            }
            if (null == listWindow.selectedItem) {
                listWindow.select(0);
            }
            final GameBar gameBar = (GameBar) uiHandler.getChildById(16709);
            if (null != gameBar) {
                // The bar shows the accumulated total against the activity target.
                gameBar.setProgress(chargeActivity.target, chargeActivity.total);
            }
            final ScrollableTextArea scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(16707);
            if (null != scrollableTextArea) {
                // The accumulated total replaces %U in the format string.
                scrollableTextArea.setText(TextFormat.format("T\u00edch lu\u1ef9 N\u1ea1p th\u1ebb %UKNB", new StringBuffer().append(chargeActivity.total).append("").toString()));
            }
            final ScrollableTextArea scrollableTextArea2 = (ScrollableTextArea) uiHandler.getChildById(16710);
            if (null != scrollableTextArea2) {
                scrollableTextArea2.setText(chargeActivity.description);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void createShopUI(Enchant enchant) {
        // A shop needs its item list and title; if either is missing, nothing is created or
        // pushed.
        if (null == enchant || null == enchant.items || null == enchant.title) {
            return;
        }
        UiHandler xmlUI = create(168);
        PagedList pagedList = PagedList.create(xmlUI);
        pagedList.pageData = new Vector();
        pagedList.setSource(enchant);
        Menu listWindow = xmlUI.getMenuAt(20102);
        // Without list 20102 the created screen is dropped and never pushed.
        if (listWindow == null) {
            Logger.log("UIHandler.createShopUI() listWindow == null???");
            return;
        }
        // Page size equals the number of fixed slots in list 20102, so one page fills exactly
        // those slots.
        pagedList.setPageDisplayNum(listWindow.getItemCount());
        pagedList.setItems(enchant.items);
        pagedList.setPageMode(true, 2);
        // Width is two thirds of the screen, since "/" binds tighter than "<<": a 240-pixel screen
        // gives 240 / 3 = 80, shifted left once to 160.
        xmlUI.container.setTooltip(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
        updateDatatoShopUI(xmlUI);
        pagedList.loadPageData();
        xmlUI.layout = UIAction.getInstance();
        xmlUI.centerRootPanel();
        push(xmlUI);
    }

    public static void updateDatatoShopUI(UiHandler uiHandler) {
        if (uiHandler == null) {
            return;
        }
        // Each update method catches every exception and only prints it, so a failure partway
        // leaves the screen partly refilled.
        try {
            int m = 0;
            PagedList uiObj = null;
            if ((uiObj = uiHandler.getPagedList()) == null) {
                return;
            }
            Vector vList = (Vector) uiObj.pageData;
            GridWindow listWindow = null;
            if ((listWindow = uiHandler.getMenuAt(20102)) == null) {
                return;
            }
            for (int i = 0; i < listWindow.getItemCount(); ++i) {
                Menu pLabel = (Menu) listWindow.getItem(i);
                if (pLabel != null) {
                    GameItem g = null;
                    // Slots past the end of the current page get null data, and updateItemInfo
                    // receives null for them.
                    if (Logger.isIndexInvalid(i, vList) == false) {
                        g = (GameItem) vList.elementAt(i);
                    }
                    pLabel.setData(g);
                    updateItemInfo(pLabel, g);
                }
            }
            if (null == listWindow.selectedItem) {
                listWindow.select(0);
            }
            GameItem gItem = (GameItem) listWindow.selectedItem.getData();
            // Panel 20107 shows the details of the selected slot's item.
            updateItemInfo((Menu) uiHandler.getChildById(20107), gItem);
            updateListInfo(uiHandler, listWindow);
            // The equip preview is focusable only for equipment, and its sprite is replaced only
            // then, so other items leave the previous sprite in place.
            boolean canEquip = gItem != null && gItem.isEquip();
            GameIcon equipIcon = (GameIcon) uiHandler.getChildById(20111);
            if (equipIcon != null) {
                if (canEquip) {
                    equipIcon.setSprite(Player3.getItemSprite(GameWorld.currentPlayer, gItem));
                }
                equipIcon.setFocusable(canEquip);
            }
            Player3 player = GameWorld.currentPlayer;
            updateEquipStats(uiHandler, player, false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
