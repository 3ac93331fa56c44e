package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {

	/**
	 * Each row is a list of widget ids. The first id of a row is always processed; in rows that
	 * isToggleGroup selects, the first id is the only one.
	 */
	private static int[][] componentIds = {
		{ 10051, 10033, 10052 }, { 10034, 10050 }, { 10036, 10064 },
		{ 10060, 0 }, { 10065, 0 }, { 10035, 10063 }, { 10053, 0 },
		{ 10054, 0 }, { 10055, 0 }, { 10056, 0 }, { 10057, 0 }, { 10066, 0 }
	};
	private static int[][] groupIds = {
		{ 10030, 10070, 10071 }, { 10031, 10068, 10069 }, { 10032, 10073, 10074 },
		{ 10037, 10075, 10076 }, { 10038, 10077 }, { 10039, 10078 }, { 10040, 10079, 10080 }
	};
	/**
	 * The id table the settings screen toggles. It starts as componentIds and is swapped by
	 * applySettingsToUi.
	 */
	static int[][] activeSlots = UiHandler.componentIds;
	static String[] labels = UiHandler.chatLabels;
	private int mode2;
	private static Vector pending = new Vector<>();
	private int state = 0;
	private Menu container;
	private Hashtable properties;
	private UiHandler parent;
	private Vector children = new Vector<>();
	private GWidget focusedWidget2;
	private EventHandler layout;
	private Object data;
	private static final Hashtable cache = new Hashtable<>();
	private int counter;
	private int flags;
	private int offsetY;
	private static GWidget lastWidget = null;
	private static short activeMode = 0;

	public static void fillMemberList(final UiHandler ui, final boolean b) {
		if (ui == null) {
			return;
		}
		// Any exception is printed and swallowed, leaving the screen partly updated.
		try {
			final PagedList list;
			if ((list = ui.getPagedList()) == null) {
				return;
			}
			final Vector vector;
			if ((vector = (Vector) list.pageData) == null || vector.size() <= 0) {
				return;
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(15401)) == null) {
				return;
			}
			// Focus defaults to the first item so that focused is set before it is read below.
			if (grid.focused == null) {
				grid.setFocusIndex(0);
			}
			if (b) {
				// the team leader is shown first
				for (int i = 0; i < vector.size(); ++i) {
					final Entity tempEntity;
					if ((tempEntity = (Entity) vector.elementAt(i)) != null && tempEntity.isTeamLeader()) {
						vector.removeElement(tempEntity);
						vector.insertElementAt(tempEntity, 0);
						break;
					}
				}
				// Rows past the end of the vector get a null entity, which clears whatever a
				// previous fill left in them.
				for (int j = 0; j < grid.getCount(); ++j) {
					Entity tempEntity2 = null;
					if (!Logger.isOutOfRange(j, vector)) {
						tempEntity2 = (Entity) vector.elementAt(j);
					}
					final Menu menu;
					(menu = (Menu) grid.getItemAt(j)).setEntity(tempEntity2);
					updateModelInfo(menu, tempEntity2, -1);
				}
			}
			final Menu detailMenu = (Menu) ui.getChildById(15403);
			// The detail panel always follows the entity of the focused grid item.
			final Entity focusedEntity = (Entity) grid.focused.getPageRenderer();
			updateModelInfo(detailMenu, focusedEntity, -1);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void showNearbyPlayers(final int n) {
		// With an empty item cache, a dialog is opened instead of the list screen.
		if (GameWorld.itemCache.size() <= 0) {
			openDialog("Ng\u01b0\u1eddi ch\u01a1i xung quanh", "Xung quanh kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i kh\u00e1c!", true);
			return;
		}
		final UiHandler create = create(73);
		final PagedList list = new PagedList(create);
		list.setFlag(true, 2);
		list.setFlag(true, 4);
		list.totalItems = 0;
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		final Menu menu;
		if ((menu = create.getMenuAt(7302)) == null) {
			return;
		}
		list.setPageDisplayNum(menu.getCount());
		final GridWindow grid;
		if ((grid = create.getMenuAt(240)) != null) {
			grid.setFocusIndex(n);
		}
		refreshMemberList(create, null, true);
		push(create);
	}

	public static void openMemberList(final UiHandler ui) {
		refreshMemberList(ui, null, true);
	}

	public static void populateMembers(final UiHandler ui, final Vector vector) {
		refreshMemberList(ui, vector, false);
	}

	private static void refreshMemberList(final UiHandler ui, final Vector source, final boolean b) {
		if (ui == null) {
			return;
		}
		try {
			final PagedList list;
			if ((list = (PagedList) ui.data) == null) {
				return;
			}
			final Entity currentPlayer;
			if ((currentPlayer = GameWorld.currentPlayer) == null) {
				return;
			}
			final GridWindow memberGrid;
			if ((memberGrid = ui.getMenuAt(7302)) == null) {
				return;
			}
			if (memberGrid.focused == null) {
				memberGrid.setFocusIndex(0);
			}
			String text = Strings.get(40);
			final GridWindow tabGrid;
			if ((tabGrid = ui.getMenuAt(240)) != null) {
				if (tabGrid.focused == null) {
					tabGrid.setFocusIndex(0);
				}
				text = ((Label) tabGrid.focused).getText();
			}
			if (b) {
				// Rows are removed from the last index down, so removing one never shifts the
				// indices still to be visited.
				for (int i = memberGrid.getCount() - 1; i >= 0; --i) {
					memberGrid.removeItem(memberGrid.getItemAt(i), false);
				}
				// On the rebuild path only the row widgets are created and the data reloaded, and
				// this call returns without filling them. Rows are filled by a call with b false.
				Vector filterItems = new Vector<>();
				// If tab grid 240 is missing, text keeps Strings.get(40), so this branch is taken.
				// If the tab matches neither string, the grid stays empty.
				if (text.equals(Strings.get(40))) {
					filterItems = GameWorld.filterItems(list.totalItems);
					final Menu template = (Menu) ui.getChildById(7306);
					for (int j = 0; j < list.getPageDisplayNum(); ++j) {
						memberGrid.addItem(template.copy());
					}
				}
				else if (text.equals(Strings.get(105))) {
					filterItems = GameWorld.filterItems(7);
					final Menu template = (Menu) ui.getChildById(7307);
					for (int k = 0; k < 4; ++k) {
						memberGrid.addItem(template.copy());
					}
				}
				ui.centerRootPanel();
				list.setPageObjList(filterItems);
				list.loadPageData();
				return;
			}
			final Label label3;
			if ((label3 = (Label) ui.getChildById(7301)) != null) {
				if (text.equals(Strings.get(40))) {
					label3.setEnabled(true);
					label3.setText(ItemUtil.describeTab(list.totalItems));
				}
				else if (text.equals(Strings.get(105))) {
					if (currentPlayer.isInTeam()) {
						label3.setEnabled(true);
						label3.setText(Strings.get(currentPlayer.isTeamLeader() ? 19 : 17));
					}
					else {
						label3.setEnabled(false);
					}
				}
			}
			for (int l = 0; l < memberGrid.getCount(); ++l) {
				Entity entity2 = null;
				if (!Logger.isOutOfRange(l, source)) {
					entity2 = (Entity) source.elementAt(l);
				}
				final Menu memberItem;
				(memberItem = (Menu) memberGrid.getItemAt(l)).setEntity(entity2);
				if (text.equals(Strings.get(40))) {
					final Label nameLabel;
					if ((nameLabel = (Label) memberItem.getChild(7303)) != null) {
						String s4 = "";
						// All three name flags are cleared first so a reused row never keeps the
						// styling of the entity it showed before.
						nameLabel.setFlag(8192, false);
						nameLabel.setFlag(16384, false);
						nameLabel.setFlag(32768, false);
						if (entity2 != null) {
							// Flag 262144 takes priority over 65536, and the entity type is used
							// only when neither is set.
							if (entity2.hasFlag(262144)) {
								nameLabel.setStateValue((byte) 1, 32768);
							}
							else if (entity2.hasFlag(65536)) {
								nameLabel.setStateValue((byte) 0, 32768);
							}
							else {
								nameLabel.setFlagValue(entity2.getType(), 16384);
							}
							if (entity2.hasFlag(32768)) {
								nameLabel.setAltValue((byte) 6, 8192);
							}
							if (entity2.hasCustomName()) {
								s4 = entity2.displayName;
							}
							else {
								String nickName = entity2.getName();
								// A non-blank alias replaces the name in the composed label.
								if (!Logger.isBlank(entity2.getAlias())) {
									nickName = entity2.getAlias();
								}
								s4 = nickName + "(" + TextFormat.format(Strings.get(177), entity2.getRank() + "") + ItemUtil.formatLevel(entity2.getLevel()) + ")";
							}
						}
						nameLabel.setText(s4);
					}
					final Label statusLabel = (Label) memberItem.getChild(7305);
					String status;
					if (entity2 != null) {
						final StringBuffer sb2 = new StringBuffer();
						if (entity2.isInTeam()) {
							if (entity2.isTeamLeader()) {
								sb2.append("(\u0110\u1ed9i tr\u01b0\u1edfng )");
							}
							else if (entity2.isTeamMember()) {
								sb2.append("(\u0110\u1ed9i vi\u00ean)");
							}
						}
						switch (entity2.getSubType()) {
							case 1: {
								if (1 == entity2.getPhase()) {
									sb2.append("Ph\u00f9 Ma");
									break;
								}
								if (0 == entity2.getPhase()) {
									sb2.append(Strings.get(117));
								}
								break;
							}
							case 50:
							case 51: {
								sb2.append("Chi\u1ebfn \u0111\u1ea5u");
								break;
							}
							case 52: {
								sb2.append(Strings.get(22));
								break;
							}
							case 53: {
								sb2.append(Strings.get(181));
								break;
							}
							default:
								break;
						}
						// When neither team role nor sub type added text, a fixed fallback status
						// is shown. Empty rows get an empty status instead.
						if (Logger.isBlank(sb2.toString())) {
							sb2.append("Ngh\u1ec9");
						}
						status = sb2.toString();
					}
					else {
						status = "";
					}
					statusLabel.setText(status);
					final GWidget actionButton;
					if ((actionButton = (Label) memberItem.getChild(7304)) != null) {
						actionButton.setEnabled(entity2 != null);
					}
				}
				else if (text.equals(Strings.get(105))) {
					updateModelInfo(memberItem, entity2, 1);
				}
			}
			// The badge is shown only on the Strings.get(40) tab and only for a non-null focused
			// entity.
			showRankBadge((Entity) memberGrid.focused.getPageRenderer(), ui);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showRankBadge(final Entity entity, final UiHandler ui) {
		if (ui == null) {
			return;
		}
		try {
			boolean controlState = false;
			final GridWindow grid;
			if ((grid = ui.getMenuAt(240)) != null && grid.focused != null
					&& ((Label) grid.focused).getText().equals(Strings.get(40))) {
				controlState = true;
			}
			final GameIcon rankIcon;
			if ((rankIcon = (GameIcon) ui.getChildById(7313)) == null) {
				return;
			}
			// A missing entity or the wrong tab hides the icon rather than leaving the previous
			// one showing.
			if (entity == null || !controlState) {
				rankIcon.setEnabled(false);
				return;
			}
			rankIcon.setIcon(entity.getIcon(false));
			rankIcon.setEnabled(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void openRoomScreen(final Player3 player3) {
		int n;
		// Without a player3 there is no slot count, so the current clock value is used instead and
		// tab 8806 is disabled below.
		if (player3 != null) {
			n = player3.getSlotCount();
		}
		else {
			n = SaveData.now();
		}
		final UiHandler create;
		final PagedList page;
		(page = PagedList.create(create = create(88))).setPageListener(player3);
		page.totalItems = n;
		// copy over the widgets of the template screen that this screen lacks
		final UiHandler template;
		// Only template widgets whose id key is absent from this screen are added, so widgets this
		// screen already has keep their own instance.
		final Enumeration enumeration = (template = create(108)).properties.keys();
		while (enumeration.hasMoreElements()) {
			final Integer key = (Integer) enumeration.nextElement();
			if (create.properties.get(key) == null) {
				create.addChild((GWidget) template.properties.get(key));
			}
		}
		final GWidget child;
		if (player3 == null && (child = create.getChildById(8806)) != null) {
			child.setEnabled(false);
		}
		// If the settings cannot be applied, a warning is shown and the screen is never pushed.
		if (!applySettingsToUi(create, true)) {
			openWarningDialog("T\u1ea1o UI c\u00e0i \u0111\u1eb7t th\u1ea5t b\u1ea1i!!");
			return;
		}
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		push(create);
	}

	public static boolean applySettingsToUi(final UiHandler ui, final boolean b) {
		if (ui == null) {
			return false;
		}
		try {
			final PagedList list;
			if ((list = ui.getPagedList()) == null) {
				return false;
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(240)) == null) {
				Logger.log("UIHandler.updateDataToSettingUI() tabWindow is null???");
				return false;
			}
			// The tab selection is applied before focused is read, so id reflects the tab at
			// wrapAround. Only 8806 and 8807 are handled; any other id ends in false.
			grid.setSelectedIndex(grid.wrapAround);
			final int id = grid.focused.getId();
			if (b) {
				UiHandler.activeSlots = null;
				if (id == 8806) {
					UiHandler.activeSlots = componentIds;
					UiHandler.labels = chatLabels;
				}
				else {
					if (id != 8807) {
						Logger.log("UIHandler.updateDataToSettingUI() tabEvent not find! tabEvent=" + id);
						return false;
					}
					UiHandler.activeSlots = groupIds;
					UiHandler.labels = settingDescriptions;
				}
				final Menu rootMenu;
				if ((rootMenu = ui.container) == null) {
					return false;
				}
				final Menu leftContainer;
				if ((leftContainer = (Menu) ui.getChildById(8808)) == null) {
					return false;
				}
				final Menu rightContainer;
				if ((rightContainer = (Menu) ui.getChildById(8809)) == null) {
					return false;
				}
				// Both containers are detached first and only the one matching the tab is
				// re-added, so exactly one of 8808 and 8809 hangs under the root menu after a
				// switch.
				rootMenu.removeItem(leftContainer, false);
				rootMenu.removeItem(rightContainer, false);
				Menu bigContainer = null;
				if (id == 8806) {
					bigContainer = leftContainer;
				}
				else if (id == 8807) {
					bigContainer = rightContainer;
				}
				if (bigContainer == null) {
					Logger.log("UIHandler.updateDataToSettingUI() bigContainer is null!!!");
					return false;
				}
				rootMenu.addItem(bigContainer);
				rootMenu.reset();
			}
			final int gid = list.totalItems;
			// When b is false, the table chosen by the most recent b=true call is reused; before
			// any such call it is componentIds.
			for (int i = 0; i < UiHandler.activeSlots.length; ++i) {
				for (int componentCount = 0; componentCount < UiHandler.activeSlots[i].length; ++componentCount) {
					final GWidget gWidget;
					if ((gWidget = ui.getChildById(UiHandler.activeSlots[i][componentCount])) != null) {
						// Each id's visibility comes from isOptionSet with gid, which is the
						// list's totalItems. openRoomScreen sets that to the slot count, or to
						// Clock.now() when there is no player.
						gWidget.setVisible(isOptionSet(gid, UiHandler.activeSlots[i][componentCount]));
					}
					// For rows where isToggleGroup(i) holds, the loop stops after the first id, so
					// only that id's visibility is set and the rest of the row is left untouched.
					if (isToggleGroup(i)) {
						break;
					}
				}
			}
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static void openSystemSettings() {
		final UiHandler create = create(87);
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		// The screen is pushed only if its menu could be built.
		if (!buildSystemSettingsMenu(create, true, true)) {
			return;
		}
		push(create);
	}

	public static boolean buildSystemSettingsMenu(final UiHandler ui, final boolean b, final boolean b2) {
		if (ui == null) {
			return false;
		}
		try {
			// With b false nothing is built and the call still reports success. With b2 false the
			// required widgets are checked but the grid is not filled.
			if (!b) {
				return true;
			}
			// These two vectors are parallel: label k goes with action id k. The id array is
			// stored as the grid's user data, so a row's index maps to its action id.
			final Vector vector = new Vector<>();
			final Vector vector2 = new Vector<>();
			// An entry whose id already exists as a child of this screen is left out of the list.
			if (ui.getChildById(11244) == null) {
				vector.addElement("N\u1ea1p th\u1ebb");
				vector2.addElement(new Integer(11244));
			}
			vector.addElement("C\u00e0i \u0111\u1eb7t");
			vector2.addElement(new Integer(11256));
			// The four entries below appear only when the player's value 106 is at least 10.
			if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.getValue(106) >= 10) {
				if (ui.getChildById(11227) == null) {
					vector.addElement("Th\u00f4ng b\u00e1o game");
					vector2.addElement(new Integer(11227));
				}
				if (ui.getChildById(11216) == null) {
					vector.addElement("S\u1ef1 ki\u1ec7n");
					vector2.addElement(new Integer(11216));
				}
				if (ui.getChildById(11217) == null) {
					vector.addElement("Chi\u1ebfn l\u01b0\u1ee3c");
					vector2.addElement(new Integer(11217));
				}
				if (ui.getChildById(11287) == null) {
					vector.addElement("X\u1ebfp h\u1ea1ng");
					vector2.addElement(new Integer(11287));
				}
			}
			vector.addElement("L\u00e0m m\u1edbi");
			vector2.addElement(new Integer(11232));
			vector.addElement("D. S\u00e1ch y\u00eau c\u1ea7u");
			vector2.addElement(new Integer(11249));
			vector.addElement("Nh\u00e2n v\u1eadt");
			vector2.addElement(new Integer(11228));
			vector.addElement("Tho\u00e1t lag");
			vector2.addElement(new Integer(11230));
			if (Logger.hasFlag(128, GameWorld.guideFlags)) {
				vector.addElement("m\u00e3 s\u1ed1 l\u1eddi m\u1eddi");
				vector2.addElement(new Integer(11340));
			}
			if (LoginLotteryDraw.isEnabled()) {
				vector.addElement("\u0110\u0103ng nh\u1eadp quay s\u1ed1");
				vector2.addElement(new Integer(11344));
			}
			if (GameWorld.isFgOpen()) {
				vector.addElement("S\u1ef1 ki\u1ec7n N\u1ea1p th\u1ebb");
				vector2.addElement(new Integer(11353));
			}
			vector.addElement("R\u1eddi game");
			vector2.addElement(new Integer(11231));
			final String[] array = Logger.toStringArray(vector);
			final int[] items = Logger.toIntArray(vector2);
			if (array == null || array.length <= 0) {
				Logger.log("UIHandler.updateDataToSystemSetUI() menuList is null???");
				return false;
			}
			final GWidget itemTemplate;
			if ((itemTemplate = ui.getChildById(8703)) == null) {
				Logger.log("UIHandler.updateDataToSystemSetUI() libLabel is null???");
				return false;
			}
			final Menu systemPanel;
			if ((systemPanel = (Menu) ui.getChildById(8701)) == null) {
				Logger.log("UIHandler.updateDataToSystemSetUI() systemPanel is null???");
				return false;
			}
			if (!b2) {
				return true;
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(8702)) != null) {
				for (int k = 0; k < array.length; ++k) {
					final Label itemLabel = (Label) itemTemplate.copy();
					final GWidget item = itemLabel;
					itemLabel.setText(array[k]);
					item.setUserData(array[k]);
					grid.addItem(item);
				}
				grid.setUserData((Object) items);
				grid.refresh();
				grid.setFocusIndex(0);
				return true;
			}
			Logger.log("UIHandler.updateDataToSystemSetUI() listWindow is null???");
			return false;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static void openRankingTab() {
		final UiHandler create;
		final PagedList page = PagedList.create(create = create(84));
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		final Menu menu;
		if ((menu = create.getMenuAt(8403)) == null) {
			return;
		}
		page.setPageDisplayNum(menu.getCount());
		page.totalItems = 0;
		// Paging is reset to an empty state before the first load.
		page.itemIndex = -1;
		page.pageData = "";
		refreshHotTabView(create, null, true);
		push(create);
	}

	public static void refreshHotTab(final UiHandler ui, final Vector vector) {
		refreshHotTabView(ui, vector, false);
	}

	private static void refreshHotTabView(final UiHandler ui, final Vector vector, final boolean b) {
		if (ui == null) {
			return;
		}
		try {
			final PagedList list;
			if ((list = (PagedList) ui.data) == null) {
				return;
			}
			if (b) {
				list.loadPageData();
				return;
			}
			final GridWindow menuAt;
			if ((menuAt = ui.getMenuAt(8410)) != null && menuAt.focused == null) {
				menuAt.setFocusIndex(0);
			}
			final Label label;
			if ((label = (Label) ui.getChildById(8411)) != null) {
				// The title depends on totalItems: 3 and 4 have their own text, and every other
				// value gets the default.
				switch (list.totalItems) {
					case 3: {
						label.setText("Hot trong ng\u00e0y");
						break;
					}
					case 4: {
						label.setText("T\u1ea3i l\u00ean m\u1edbi");
						break;
					}
					default: {
						label.setText("B\u1ea3ng Hot");
						break;
					}
				}
			}
			final GridWindow grid;
			if ((grid = ui.getMenuAt(8403)) == null) {
				return;
			}
			if (grid.focused == null) {
				grid.setFocusIndex(0);
			}
			for (int i = 0; i < grid.getCount(); ++i) {
				Entity entity = null;
				if (!Logger.isOutOfRange(i, vector)) {
					entity = (Entity) vector.elementAt(i);
				}
				final Menu item;
				(item = (Menu) grid.getItemAt(i)).setEntity(entity);
				final Label entityInfoLabel;
				(entityInfoLabel = (Label) item.getChild(8404)).setFlag(16384, false);
				if (entity != null) {
					entityInfoLabel.setFlagValue(entity.getType(), 16384);
				}
				if (entityInfoLabel != null) {
					// Row text is the list's item count for that index, the separator, and the
					// entity name. Empty rows show nothing.
					entityInfoLabel.setText(entity != null ? list.getItemCount(i) + "\u3001" + entity.getName() : "");
				}
				final GWidget entityIcon;
				if ((entityIcon = (Label) item.getChild(8405)) != null) {
					entityIcon.setEnabled(entity != null);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void openAlbumComments(final Entity entity, final UiHandler ui) {
		if (entity == null || ui == null) {
			return;
		}
		final UiHandler create;
		final PagedList page = PagedList.create(create = create(83));
		create.parent = ui;
		create.layout = UIAction.getInstance();
		create.centerRootPanel();
		create.setFlag(true, 2048);
		final Label label;
		if ((label = (Label) create.getChildById(8301)) != null) {
			String text = TextFormat.format("B\u00ecnh lu\u1eadn c\u1ee7a %U ", entity.getName());
			// When the entity's level value equals the player's level, a fixed title replaces the
			// name-based one.
			if (entity.getLevelValue() == GameWorld.getPlayerLevel()) {
				text = "B\u00ecnh lu\u1eadn c\u1ee7a t\u00f4i";
			}
			label.setText(text);
		}
		final Menu menu;
		if ((menu = create.getMenuAt(8303)) == null) {
			return;
		}
		page.setPageDisplayNum(menu.getCount());
		page.setFlag(true, 4);
		page.setPageRenderer(entity);
		page.setPageHandler(ui.getPagedList().getPageHandler());
		// If no comments load, a warning is shown and the screen is not pushed.
		if (!fillPhotoList(create, (Vector) null, true)) {
			openWarningDialog("T\u1ea1m ch\u01b0a c\u00f3 b\u00ecnh lu\u1eadn c\u1ee7a album n\u00e0y!");
			return;
		}
		push(create);
	}

}
