package unnamed;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each create method builds a window from a layout id, attaches a PagedList and pushes the window;
 * each update method rewrites every row widget from the current page and blanks rows without data.
 */
public final class UiHandler {

    private static int[][] componentIds = {{10051, 10033, 10052},
    {10034, 10050},
    {10036, 10064},
    {10060, 0},
    {10065, 0},
    {10035, 10063},
    {10053, 0},
    {10054, 0},
    {10055, 0},
    {10056, 0},
    {10057, 0},
    {10066, 0}
    };
    private static int[][] groupIds = {{10030, 10070, 10071},
    {10031, 10068, 10069},
    {10032, 10073, 10074},
    {10037, 10075, 10076},
    {10038, 10077},
    {10039, 10078},
    {10040, 10079, 10080}
    };
    private static short activeMode = 0;
    private static GWidget lastWidget = null;
    public boolean enabled = false;
    private Hashtable properties; 
    private static Vector pending = new Vector();
    private EventHandler layout;
    private int mode2;
    private int state = 0;
    private GWidget focusedWidget2;
    private int offsetY;
    private int counter;
    private static final Hashtable cache = new Hashtable();
    /**
     * This is the same array object as baseLabels, not a copy, so writes through either name are
     * seen by both.
     */
    static String[] labels = UiHandler.baseLabels;

    public static void updateAchieveData(UiHandler uiObj) {
        try {
            if (uiObj == null) {
                Logger.log("UIHandler.updateDataToPayAchieveUI() uiHandler == null???");
                return;
            }
            
            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                return;
            }

            Achieve payAchieve = listObj.getPageIndex();
            if (payAchieve == null) {
                return;
            }

            GridWindow listWindow = uiObj.getMenuAt(11501);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToPayAchieveUI() listWindow == null???");
                return;
            }

            // This gives the list a focus before rows are filled, so a window with no focus starts
            // on the first row.
            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            // achieve is reassigned for each row; a null result clears that row's data and hides
            // or blanks its widgets.
            Achieve achieve = null;
            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChildAt(i);
                if (container == null) {
                    Logger.log(new StringBuffer().append("UIHandler.updateDataToPayAchieveUI() container == null??? i= ").append(i).toString());
                    continue;
                }

                achieve = payAchieve.getPayAchieve(i);
                // This is set even when null, so a row left empty on this page drops the data it
                // held earlier.
                container.setData(achieve);

                Label name = (Label) container.getWidget(11503);
                if (name != null) {
                    if (achieve != null) {
                        // yellow by default, orange when no recharge is needed
                        int displayColor = 16776960;
                        if (!achieve.needRecharge) {
                            displayColor = 16765054;
                        }
                        // extra is appended directly after the display name with no separator.
                        String displayName = achieve.getDisplayName() + achieve.extra;
                        name.setRichText(RichText.wrapWithColor(new StringBuffer().append(displayName).toString(), displayColor));
                        name.setVisible(true);
                    } else {
                        name.setText("");
                        name.setVisible(false);
                    }
                }

                Label points = (Label) container.getWidget(11504);
                if (points != null) {
                    points.setText(achieve != null ? TextFormat.format("Điểm thành tựu: %U", new StringBuffer().append(achieve.getPoints()).append("").toString()) : "");
                }

                Label desc = (Label) container.getWidget(11505);
                if (desc != null) {
                    desc.setVisible(false);
                    if (achieve != null) {
                        // When power1Value is 109 and a paid pet is present, the pet name is shown
                        // in its grade colour; otherwise the item detail name is shown in its
                        // quality colour.
                        if (achieve.power1Value == 109 && achieve.hasPaypet && achieve.pet != null) {
                            desc.setRichText(RichText.wrapWithColor(achieve.pet.getName(), ItemUtil.toHexColor((int) achieve.pet.grade)));
                            desc.setVisible(true);
                        } else if (achieve.getDetail() != null) {
                            desc.setRichText(RichText.wrapWithColor(achieve.getDetail().name, ItemUtil.toHexColor((int) achieve.getDetail().quality)));
                            desc.setVisible(true);
                        }
                    }
                }

                Label exp = (Label) container.getWidget(11508);
                if (exp != null) {
                    exp.setText(achieve != null ? TextFormat.format("EXP: %U", achieve.getExp() + "") : "");
                }

                GIcon icon1 = (GIcon) container.getWidget(11509);
                if (icon1 != null) {
                    icon1.setVisible(false);
                    if (achieve != null && achieve.getPower1() > 0) {
                        icon1.setVisible(true);
                    }
                }

                Label val1 = (Label) container.getWidget(11510);
                if (val1 != null) {
                    val1.setText(achieve != null && achieve.getPower1() > 0 ? achieve.getPower1() + "" : "");
                }

                GIcon icon2 = (GIcon) container.getWidget(11511);
                if (icon2 != null) {
                    icon2.setVisible(false);
                    if (achieve != null && achieve.getPower2() > 0) {
                        icon2.setVisible(true);
                    }
                }

                Label val2 = (Label) container.getWidget(11512);
                if (val2 != null) {
                    val2.setText(achieve != null && achieve.getPower2() > 0 ? achieve.getPower2() + "" : "");
                }

                Label btn1 = (Label) container.getWidget(11514);
                if (btn1 != null) {
                    btn1.setVisible(achieve != null);
                }

                Label btn2 = (Label) container.getWidget(11513);
                if (btn2 != null) {
                    // This is reset before the item icon is decided, so the second button becomes
                    // visible only alongside a shown item icon in the block below.
                    btn2.setVisible(false);
                }

                GIcon actionIcon = (GIcon) container.getWidget(11507);
                if (actionIcon != null) {
                    actionIcon.setVisible(false);
                    if (achieve != null) {
                        // With power1Value 109, the icon shows an item only when there is no paid
                        // pet; the pet itself goes to the sprite widget below.
                        if (achieve.power1Value == 109) {
                            if (!achieve.hasPaypet && achieve.getDetail() != null && achieve.hasItem) {
                                actionIcon.setFrame(achieve.getDetail().iconId, achieve.getDetail().quality);
                                // A count of 1 or less passes 0, so no stack number is drawn; a
                                // count of 5 shows 5.
                                actionIcon.setStackCount(achieve.getDetail().count > 1 ? (int) achieve.getDetail().count : 0);
                                actionIcon.setVisible(true);
                                if (btn2 != null) {
                                    btn2.setVisible(true);
                                }
                            }
                        } else if (achieve.getDetail() != null && achieve.hasItem && achieve.getDetail().type != 11 && achieve.getDetail().type != 12) {
                            actionIcon.setFrame(achieve.getDetail().iconId, achieve.getDetail().quality);
                            actionIcon.setStackCount(achieve.getDetail().count > 1 ? (int) achieve.getDetail().count : 0);
                            actionIcon.setVisible(true);
                            if (btn2 != null) {
                                btn2.setVisible(true);
                            }
                        }
                    }
                }

                GameIcon container2 = (GameIcon) container.getWidget(11506);
                if (container2 != null) {
                    container2.setContent((GameSprite) null);
                    container2.setVisible(false);
                    if (achieve != null) {
                        if (achieve.power1Value == 109) {
                            if (achieve.hasPaypet && achieve.pet != null) {
                                container2.setContent(GameSprite.createIcon(achieve.pet.getAvatar(), false));
                                container2.setVisible(true);
                            }
                        } else if (achieve.getDetail() != null && achieve.hasItem && (achieve.getDetail().type == 11 || achieve.getDetail().type == 12)) {
                            container2.setContent(Player3.fromItem(GameWorld.currentPlayer, achieve.getDetail()));
                            container2.setVisible(true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateSkyArenaData(UiHandler uiObj, boolean z) {
        try {
            if (uiObj == null) {
                Logger.log("UIHandler.updateDataToSkyArenaUI() uiHandler == null???");
                return;
            }
            
            PagedList list = uiObj.getPagedList();
            if (list == null) {
                return;
            }

            SkyArena skyArena = list.getSkyArena();
            if (skyArena == null) {
                return;
            }

            Entity currentPlayer = GameWorld.currentPlayer;
            if (currentPlayer == null) {
                return;
            }

            Label name = null;
            if ((name = (Label) uiObj.getChildById(11701)) != null) {
                name.setText(skyArena.player != null ? skyArena.player.getName() : "");
            }

            if ((name = (Label) uiObj.getChildById(11702)) != null) {
                name.setText(skyArena.player != null ? ItemUtil.formatNumber(skyArena.player.getJob()) : "");
            }

            if ((name = (Label) uiObj.getChildById(11703)) != null) {
                name.setText(skyArena.player != null ? skyArena.player.level + "" : "");
            }

            GameIcon iconWidget = null;
            if ((iconWidget = (GameIcon) uiObj.getChildById(11704)) != null) {
                // z decides whether the sprites are rebuilt; the text labels refresh on every
                // call, and visibility still follows skyArena.player.
                if (z) {
                    // While the current player is mounted, the icon is built from skyArena.player;
                    // otherwise it shows a copy of the current player's own sprite.
                    if (currentPlayer.isMounted()) {
                        iconWidget.setContent(skyArena.player != null ? GameSprite.copySpriteWithCloak(skyArena.player.buildSprite(false), true) : null);
                    } else {
                        iconWidget.setContent(GameSprite.copySpriteWithCloak(currentPlayer.getSprite(), true));
                    }
                }
                iconWidget.setVisible(skyArena.player != null);
            }

            if ((name = (Label) uiObj.getChildById(11705)) != null) {
                name.setText(skyArena.opponentName);
            }

            if ((name = (Label) uiObj.getChildById(11706)) != null) {
                name.setText(ItemUtil.formatNumber(skyArena.job));
            }

            if ((name = (Label) uiObj.getChildById(11707)) != null) {
                name.setText(skyArena.killNumber + "");
            }

            GameIcon temp = null;
            // The sprite is rebuilt only when z is set; otherwise the widget keeps its previous
            // content.
            if ((temp = (GameIcon) uiObj.getChildById(11708)) != null && z) {
                // This Player3 carries the three icon ids only so that buildSprite can draw them;
                // it is not kept after the call.
                Entity pl = new Player3();
                pl.setIcon1(skyArena.icon1);
                pl.setIcon2(skyArena.icon2);
                pl.setIcon3(skyArena.icon3);
                temp.setContent(GameSprite.copySpriteWithCloak(pl.buildSprite(false), true));
            }

            if ((name = (Label) uiObj.getChildById(11712)) != null) {
                name.setText(TextFormat.format("Thụ hộ tầng %U", skyArena.tier + ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showVipWindow(StringList openVIPData) {
        UiHandler uiObj = create(118);
        UiHandler uiHandler = uiObj;
        uiHandler.layout = UIAction.getInstance();
        uiObj.centerRootPanel();
        try {
            if (uiHandler == null) {
                Logger.log("UIHandler.updateDataToPayAchieveUI() uiHandler == null???");
            } else {
                ScrollableTextArea descArea = null;
                if ((descArea = (ScrollableTextArea) uiHandler.getChildById(11806)) != null) {
                    descArea.setText(openVIPData != null ? openVIPData.title : "");
                }

                Label titleLabel = null;
                if ((titleLabel = (Label) uiHandler.getChildById(11807)) != null) {
                    titleLabel.setText("Mở VIP");
                }

                if ((titleLabel = (Label) uiHandler.getChildById(11805)) != null) {
                    titleLabel.setText("Mở VIP");
                }

                GridWindow listWindow = uiHandler.getMenuAt(11801);
                if (listWindow == null) {
                    Logger.log("UIHandler.updateDataToOpenVIPUI() listWindow == null???");
                } else {
                    if (listWindow.focused == null) {
                        listWindow.setFocusIndex(0);
                    }

                    for (int i = 0; i < listWindow.getChildCount(); i++) {
                        Menu container = (Menu) listWindow.getChildAt(i);
                        if (container == null) {
                            Logger.log(new StringBuffer().append("UIHandler.updateDataToPayAchieveUI() container == null??? i= ").append(i).toString());
                            continue;
                        }

                        // Items are read by row index with no bounds check; if there are more rows
                        // than items this throws, the exception is printed and the remaining rows
                        // keep their template state.
                        GameItem item = (GameItem) openVIPData.items.elementAt(i);
                        if (item != null) {
                            // Data is set only for a non-null item, so a row without an item keeps
                            // whatever data it held before.
                            container.setData(item);
                        }

                        GIcon icon = (GIcon) container.getWidget(11803);
                        if (icon != null) {
                            // Frame and quality are -1 when the row has no item.
                            icon.setFrame(item != null ? (int) item.iconId : -1, item != null ? (int) item.quality : -1);
                        }

                        Label label = (Label) container.getWidget(11804);
                        if (label != null) {
                            label.setText(item != null ? item.name : "");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The push is outside the try block, so the VIP window is shown even when filling it
        // throws, for example when openVIPData is null or has fewer items than the list has rows.
        push(uiObj);
    }

    public static void createPetCompositeUI(Pet pet) {
        if (pet == null) {
            Logger.log("UIHandler.createPetCompositeDataUI() pet == null???");
            return;
        }

        UiHandler uiObj = create(121);

        // Page data starts empty, and the page size is set to the number of row widgets, so one
        // page fills the visible list exactly.
        PagedList listObj = PagedList.create(uiObj);
        listObj.pageData = new Vector();

        Menu listWindow = uiObj.getMenuAt(12101);
        // Returning here or below leaves the created window unpushed, so nothing is shown.
        if (listWindow == null) {
            Logger.log("UIHandler.createPetCompositeDataUI listWindow == null???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        PetComposite petComposite = null;
        petComposite = PetComposite.fromPet(pet);
        if (petComposite == null) {
            return;
        }

        Vector compositeVector = petComposite.materials;
        if (compositeVector == null) {
            return;
        }

        listObj.setPageObjList(compositeVector);
        listObj.setFlag(true, 2);
        listObj.setPageItem(petComposite);
        // totalItems is the required material count, not the size of the material list.
        listObj.totalItems = petComposite.needCount;

        listObj.loadPageData();

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        push(uiObj);
    }

    public static void updatePetCompositeData(UiHandler uiObj) {
        try {
            if (uiObj == null) {
                Logger.log("UIHandler.updateDataToPetCompositeDataUI() uiHandler == null !!!");
                return;
            }

            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                Logger.log("UIHandler.updateDataToPetCompositeDataUI() uiObj == null !!!");
                return;
            }

            PetComposite petComposite = listObj.getPetComposite();
            Vector itemVector = (Vector) listObj.pageData;

            GridWindow listWindow = uiObj.getMenuAt(12101);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToPetCompositeDataUI() listWindow == null !!!");
                return;
            }

            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            String compositeText = "";

            Label infoLabel = null;
            if ((infoLabel = (Label) uiObj.getChildById(12107)) != null) {
                if (petComposite != null) {
                    // With needCount 3 this yields " × 3"; the bracketed ready count is appended
                    // below only when at least one material is ready.
                    String quantityText = new StringBuffer().append("").append(" \u00d7 ").append(petComposite.needCount).toString();
                    if (petComposite.materials != null && petComposite.materials.size() > 0) {
                        // count the materials already chosen
                        int readyCount = 0;
                        for (int j = 0; j < petComposite.materials.size(); j++) {
                            PetComposite material = (PetComposite) petComposite.materials.elementAt(j);
                            if (material != null && material.ready) {
                                readyCount++;
                            }
                        }
                        // For example, 2 of 3 ready gives " × 3 (2)" with the 2 in red, while 3 of
                        // 3 shows the 3 in green.
                        if (readyCount > 0) {
                            // green when the count is complete, red otherwise
                            int countColor = 65280;
                            if (readyCount != petComposite.needCount) {
                                countColor = 16711680;
                            }
                            quantityText = new StringBuffer().append(quantityText).append(" (")
                                    .append(RichText.wrapWithColor(new StringBuffer().append(readyCount).append("").toString(), countColor)).append(")")
                                    .toString();
                        }
                    }
                    compositeText = TextFormat.format("Chọn tài liệu hợp thành %U", quantityText);
                } else {
                    compositeText = "";
                }
                infoLabel.setRichText(compositeText);
            }

            GWidget actionButton = null;
            if ((actionButton = (Label) uiObj.getChildById(12106)) != null) {
                // Widget 12106 is shown only when the composite reports itself complete, and is
                // hidden when there is no composite.
                actionButton.setVisible(petComposite != null ? petComposite.isComplete() : false);
            }

            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChildAt(i);
                if (container != null) {
                    PetComposite itemData = null;
                    // Rows past the end of the page data get null, which clears their data and
                    // hides their icon and label 12105.
                    if (!Logger.isOutOfRange(i, itemVector)) {
                        itemData = (PetComposite) itemVector.elementAt(i);
                    }
                    container.setData(itemData);

                    GIcon icon = (GIcon) container.getWidget(12103);
                    if (icon != null) {
                        icon.setSelected(itemData != null ? itemData.ready : false);
                        icon.setVisible(itemData != null);
                    }

                    Label label = (Label) container.getWidget(12104);
                    if (label != null) {
                        // compositeText is reused for each row and reset here, so a row without
                        // data does not inherit the previous row's text.
                        compositeText = "";
                        if (itemData != null) {
                            String gradeText = itemData.quality + "";
                            compositeText = TextFormat.format(Strings.get(177), gradeText);
                            compositeText = compositeText + "  " + RichText.wrapWithColor(itemData.petName, ItemUtil.toHexColor((int) itemData.petGrade));
                        }
                        label.setRichText(compositeText);
                    }

                    Label Label_12105 = null;
                    if ((Label_12105 = (Label) container.getWidget(12105)) != null) {
                        Label_12105.setVisible(itemData != null);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createPetRaidersUI() {
        UiHandler uiObj = create(123);

        PagedList listObj = PagedList.create(uiObj);
        Menu listWindow = uiObj.getMenuAt(12301);
        if (listWindow == null) {
            Logger.log("UIHandler.createPetRaidersUI() listWindow == null ???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        PetRaiders petRaiders = new PetRaiders();
        listObj.setPageItem(petRaiders);

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        // Layout and centering happen before the load; when the load reports failure the window is
        // never pushed.
        boolean ok = listObj.loadPageData();
        if (!ok) {
            return;
        }

        push(uiObj);
    }

    public static void updatePetRaidersData(UiHandler uiObj) {
        if (uiObj == null) {
            return;
        }

        try {
            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                return;
            }

            PetRaiders petRaiders = listObj.getPetRaiders();
            if (petRaiders == null) {
                return;
            }

            Label nameLabel = null;

            GridWindow listWindow = uiObj.getMenuAt(12301);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToPetRaidersUI listWindow == null !!!");
                return;
            }

            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChildAt(i);
                if (container == null) {
                    continue;
                }

                PetRaiders data = null;
                // Rows past the end of the entries get null data and blank labels, and so does
                // every row when entries is null or empty.
                if (petRaiders.entries != null && !petRaiders.entries.isEmpty() && !Logger.isOutOfRange(i, petRaiders.entries)) {
                    data = (PetRaiders) petRaiders.entries.elementAt(i);
                }
                container.setData(data);

                if ((nameLabel = (Label) container.getWidget(12303)) != null) {
                    String nameText = "";
                    if (data != null && data.detail != null) {
                        nameText = data.detail.getName();
                    }
                    nameLabel.setText(nameText);
                }

                if ((nameLabel = (Label) container.getWidget(12304)) != null) {
                    String jobText = "";
                    if (data != null && data.detail != null) {
                        jobText = ItemUtil.formatNumber(data.detail.getJob());
                    }
                    nameLabel.setText(jobText);
                }
            }

            GameIcon iconWidget = null;
            if ((iconWidget = (GameIcon) uiObj.getChildById(12305)) != null) {
                PetRaiders selectedData = null;
                if (listWindow.focused != null) {
                    Logger.log("UIHandler.updateDataToPetRaidersUI listWindow.focusWidget != null !!!");
                    selectedData = (PetRaiders) listWindow.focused.getId();
                    if (selectedData != null && selectedData.detail != null) {
                        Logger.log("UIHandler.updateDataToPetRaidersUI listWindow petraidersdata != null !!!");
                        iconWidget.setContent(GameSprite.createIcon(selectedData.detail.getAvatar(), false));
                    }
                }
                // Visibility follows the selection alone, while the content is replaced only when
                // the selection has detail; a selected entry without detail shows whatever sprite
                // was set earlier.
                iconWidget.setVisible(selectedData != null);
            }

            if ((nameLabel = (Label) uiObj.getChildById(12308)) != null) {
                String tierText = "";
                if (petRaiders != null) {
                    int tier = petRaiders.jobIndex;
                    Vector tierList = petRaiders.getJobNames();
                    // A jobIndex outside the name list shows an empty label instead of throwing.
                    tierText = Logger.isOutOfRange(tier, tierList) ? "" : (String) tierList.elementAt(tier);
                }
                nameLabel.setText(tierText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createMountRaidersUI2() {
        Logger.log("createMountRaidersUI()\u521b\u5efaUI====");

        UiHandler uiObj = create(124);

        PagedList listObj = PagedList.create(uiObj);
        Menu listWindow = uiObj.getMenuAt(12401);
        if (listWindow == null) {
            Logger.log("UIHandler.createMountRaidersUI() listWindow == null ???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        MountRaiders mountRaiders = new MountRaiders();
        listObj.setPageItem(mountRaiders);

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        // As with the pet raiders window, the window is pushed only when the load succeeds.
        boolean loaded = listObj.loadPageData();
        if (!loaded) {
            return;
        }

        push(uiObj);
    }

    public static void updateMountRaidersData(UiHandler uiObj) {
        if (uiObj == null) {
            return;
        }

        try {
            PagedList listObj = uiObj.getPagedList();
            if (listObj == null) {
                return;
            }

            MountRaiders mountRaiders = listObj.getMountRaiders();
            if (mountRaiders == null) {
                return;
            }

            String displayText = "";
            Label nameLabel = null;

            GridWindow listWindow = uiObj.getMenuAt(12401);
            if (listWindow == null) {
                Logger.log("UIHandler.updateDataToMountRaidersUI listWindow == null !!!");
                return;
            }

            if (listWindow.focused == null) {
                listWindow.setFocusIndex(0);
            }

            for (int i = 0; i < listWindow.getChildCount(); i++) {
                Menu container = (Menu) listWindow.getChildAt(i);
                if (container == null) {
                    continue;
                }

                MountRaiders data = mountRaiders.getRaider(i);
                container.setData(data);

                if ((nameLabel = (Label) container.getWidget(12403)) != null) {
                    displayText = "";
                    if (data != null && data.raiderData != null) {
                        displayText = data.raiderData.name;
                    }
                    nameLabel.setText(displayText);
                }

                if ((nameLabel = (Label) container.getWidget(12404)) != null) {
                    displayText = "";
                    if (data != null && data.raiderData != null) {
                        displayText = data.raiderData.level + "";
                        // The level uses the same format string 177 as the material quality in the
                        // pet composite list.
                        displayText = TextFormat.format(Strings.get(177), displayText);
                    }
                    nameLabel.setText(displayText);
                }
            }

            GameIcon iconWidget = null;
            if ((iconWidget = (GameIcon) uiObj.getChildById(12405)) != null) {
                iconWidget.setVisible(false);
                MountRaiders selectedData = null;
                // The icon was hidden just above and is shown again only when the focused row
                // carries raiderData.
                if (listWindow.focused != null && (selectedData = (MountRaiders) listWindow.focused.getId()) != null && selectedData.raiderData != null) {
                    iconWidget.setContent(Player3.fromItem(GameWorld.currentPlayer, selectedData.raiderData));
                    iconWidget.setVisible(true);
                }
            }

            if ((nameLabel = (Label) uiObj.getChildById(12408)) != null) {
                String levelText = "";
                if (mountRaiders != null) {
                    levelText = mountRaiders.getLevelName();
                }
                nameLabel.setText(levelText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createPlayerRaidersUI() {
        Entity player = GameWorld.currentPlayer;
        if (player == null) {
            return;
        }

        Logger.log("UIHandler.createPlayerRaidersUI()====");

        UiHandler uiObj = create(125);
        PagedList listObj = PagedList.create(uiObj);
        listObj.pageData = new Vector();

        Menu listWindow = uiObj.getMenuAt(12501);
        if (listWindow == null) {
            Logger.log("UIHandler.createMountRaidersUI() listWindow == null ???");
            return;
        }

        listObj.setPageDisplayNum(listWindow.getChildCount());

        // The page item is a new Raider whose type is the current player's job.
        Raider playerRaider = new Raider();
        playerRaider.type = player.getJob();
        listObj.setPageItem(playerRaider);

        uiObj.layout = UIAction.getInstance();
        uiObj.centerRootPanel();

        boolean loaded = listObj.loadPageData();
        // The window is still shown when loading fails, as long as the raider already carries a
        // pet, so a failed load alone does not cancel it.
        if (!loaded && playerRaider.pet == null) {
            return;
        }

        push(uiObj);
    }
}
