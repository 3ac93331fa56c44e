package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {
	private static int[][] componentIds = {
			{ 10051, 10033, 10052 },
			{ 10034, 10050 },
			{ 10036, 10064 },
			{ 10060, 0 }, { 10065, 0 },
			{ 10035, 10063 },
			{ 10053, 0 }, { 10054, 0 }, { 10055, 0 }, { 10056, 0 }, { 10057, 0 },
			{ 10066, 0 } };

	private static int[][] groupIds = { { 10030, 10070, 10071 },
			{ 10031, 10068, 10069 }, { 10032, 10073, 10074 },
			{ 10037, 10075, 10076 }, { 10038, 10077 }, { 10039, 10078 },
			{ 10040, 10079, 10080 } };

	static String[] labels = UiHandler.baseLabels;

	private int mode2;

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
	private int counter;
	private int flags;
	private int offsetY;
	private static GWidget activeWidget = null;
	private static short activeMode = 0;
	public boolean enabled = false;

	/**
	 * With flag set, all five pages are hidden and only the focused tab's page is re-added and
	 * laid out. Labels for the focused tab are filled in either way. Any exception is logged and
	 * swallowed, so the screen may be left partly updated.
	 */
	public static void updateCountryInfo( UiHandler ui, Country country, boolean flag)
	{
		if( ui == null) {
			return;
		}

		try {
			Menu container = ui.container;
			if( flag) {
				container.setChildVisible( ui.getChildById( 7401), false);
				container.setChildVisible( ui.getChildById( 7901), false);
				container.setChildVisible( ui.getChildById( 7501), false);
				container.setChildVisible( ui.getChildById( 7701), false);
				container.setChildVisible( ui.getChildById( 10509), false);
			}

			// the focused tab decides which page is shown
			GridWindow tabs = ui.getMenuAt( 7402);
			// With no tab bar or no focused tab, the first page, 7403, is shown.
			int event = 7403;
			if( tabs != null && tabs.focused != null) {
				event = tabs.focused.getEvent();
			}
			if( flag) {
				switch( event) {
					case 7403:
						container.addChild( ui.getChildById( 7401));
						break;
					case 7404:
						if( ui.getChildById( 7501) == null) {
							// A page is built only when its root id is not found yet. Later visits
							// reuse the same widgets, and the id is looked up again after the
							// copy.
							ui.copyChildren( create( 75));
						}
						container.addChild( ui.getChildById( 7501));
						break;
					case 7405:
						if( ui.getChildById( 7701) == null) {
							ui.copyChildren( create( 77));
						}
						container.addChild( ui.getChildById( 7701));
						break;
					case 7406: {
						GWidget panel;
						if( (panel = ui.getChildById( 10509)) == null) {
							ui.copyChildren( create( 105));
							panel = ui.getChildById( 10509);
						}
						container.addChild( panel);
						break;
					}
					case 7407:
						if( ui.getChildById( 7901) == null) {
							ui.copyChildren( create( 78));
						}
						container.addChild( ui.getChildById( 7901));
						break;
					default:
						break;
				}
				container.finishLayout();
			}
			switch( event) {
				case 7403: {
					Label label;
					if( (label = (Label) ui.getChildById( 7408)) != null) {
						label.setText( country.countryName);
					}
					if( (label = (Label) ui.getChildById( 7409)) != null) {
						label.setText( TextFormat.format( Strings.get( 177), (country.scale + 1) + ""));
					}
					if( (label = (Label) ui.getChildById( 7410)) != null) {
						label.setText( country.kingName);
					}
					if( (label = (Label) ui.getChildById( 7411)) != null) {
						label.setText( country.getUnionName());
					}
					if( (label = (Label) ui.getChildById( 7412)) != null) {
						label.setText( "" + country.warScore);
					}
					if( (label = (Label) ui.getChildById( 7413)) != null) {
						label.setText( country.progress + " / " + country.progressMax);
					}
					if( (label = (Label) ui.getChildById( 7435)) != null) {
						label.setText( country.commandBooks + "");
					}
					if( (label = (Label) ui.getChildById( 7414)) != null) {
						label.setText( "" + country.prestige);
					}
					if( (label = (Label) ui.getChildById( 7415)) != null) {
						label.setText( country.bonusPercent + "%");
					}
					if( (label = (Label) ui.getChildById( 7451)) != null) {
						// bonusPercent percent of prestige, rounded half up; small non-zero values show as 1
						int bonus;
						// The (short) cast applies to bonusPercent alone; the product with
						// prestige is an int. For example, 15 percent of 230 gives 3450, whose
						// remainder 50 rounds up to 35. A product of 40 shows as 1, and any
						// non-zero product under 100, negatives included, also shows as 1.
						if( (bonus = (short) country.bonusPercent * country.prestige) >= 100) {
							if( bonus % 100 >= 50 && bonus % 100 != 0) {
								bonus = bonus / 100 + 1;
							}
							else {
								bonus /= 100;
							}
						}
						else if( bonus != 0) {
							bonus = 1;
						}
						label.setText( String.valueOf( bonus));
					}
					if( (label = (Label) ui.getChildById( 7416)) != null) {
						label.setText( "" + country.cityCount);
					}
					if( (label = (Label) ui.getChildById( 7417)) != null) {
						label.setText( country.memberCount + "/" + country.memberLimit);
					}
					if( (label = (Label) ui.getChildById( 7450)) != null) {
						label.setText( country.unionLevel + "");
					}
					if( (label = (Label) ui.getChildById( 7418)) != null) {
						label.setText( "" + country.freeLand);
					}
					if( (label = (Label) ui.getChildById( 7420)) != null) {
						label.setText( country.taxRate + "%");
					}
					if( (label = (Label) ui.getChildById( 7421)) != null) {
						label.setText( Logger.formatAmount( country.entryTaxGold, 1));
					}
					if( (label = (Label) ui.getChildById( 7422)) != null) {
						label.setText( Logger.formatAmount( country.entryTaxCopper, 1));
					}
					if( (label = (Label) ui.getChildById( 7423)) != null) {
						label.setText( Logger.formatAmount( country.gold, 1));
					}
					if( (label = (Label) ui.getChildById( 7448)) != null) {
						label.setText( Logger.formatAmount( country.silver, 1));
					}
					if( (label = (Label) ui.getChildById( 7424)) != null) {
						label.setText( Logger.formatAmount( country.copper, 1));
					}
					if( (label = (Label) ui.getChildById( 7425)) != null) {
						label.setText( Logger.formatAmount( country.reserve, 1));
					}
					if( (label = (Label) ui.getChildById( 7426)) != null) {
						label.setText( Logger.formatAmount( country.stock, 1));
					}
					if( (label = (Label) ui.getChildById( 7427)) != null) {
						label.setText( Logger.formatAmount( country.supply, 1));
					}
					ScrollableTextArea announcementArea;
					if( (announcementArea = (ScrollableTextArea) ui.getChildById( 7428)) != null) {
						announcementArea.setText( country.announcement);
					}
					GWidget widget;
					if( (widget = (Label) ui.getChildById( 7429)) != null) {
						widget.setFocusable( country.canOperate( (Entity) GameWorld.currentPlayer));
					}
					// Only the leader's label gets its own text and event 7447. This branch never
					// sets it back for other players.
					if( (label = (Label) ui.getChildById( 7431)) != null && country.leaderId == GameWorld.currentPlayer.getId()) {
						label.setText( "G.Nh\u1eadp");
						label.setEvent( 7447);
					}
					break;
				}
				case 7404:
					updateCountryRows( ui, country);
					break;
				case 7405:
					updateMemberPanel( ui, country, flag);
					break;
				case 7406:
					updateCountryMembers( ui, country);
					break;
				case 7407:
					updateCountryHistory( ui, country, flag);
					break;
				default:
					break;
			}
			// Focus is set again on the shown tab's widget so the tab bar matches the page after a
			// rebuild.
			if( tabs != null) {
				tabs.setFocusWidget( tabs.getWidgetAt( event));
			}
		}

		catch( Exception ex) {
			Logger.log( (Object) ("UIHandler.updateCountryInfoUI() " + ex));
			ex.printStackTrace();
		}
	}

	/**
	 * Rows come from country.mainMenu, copied from template 10505, and null entries are skipped.
	 * item[0] is passed to ItemUtil.getName and item[1] is shown in parentheses.
	 */
	private static void updateCountryMembers( UiHandler ui, Country country)
	{
		if( ui == null || country == null) {
			return;
		}

		Player3 player = GameWorld.currentPlayer;
		GWidget itemAdminInfo;
		if( (itemAdminInfo = (Label) ui.getChildById( 10503)) != null) {
			itemAdminInfo.setFocusable( country.getPlayerRole( player));
		}
		GridWindow grid;
		if( (grid = ui.getMenuAt( 10504)) == null) {
			return;
		}
		grid.clearItems();
		Menu template;
		if( (template = (Menu) ui.getChildById( 10505)) == null) {
			return;
		}

		for( int i = 0; i < country.mainMenu.size(); i++) {
			int[] item;
			if( (item = (int[]) country.mainMenu.elementAt( i)) != null)
			{
				Menu menu;
				(menu = (Menu) template.copy()).setRowData( item);
				Label lbl;
				if( (lbl = (Label) menu.findChild( 10507)) != null) {
					lbl.setText( ItemUtil.getName( item[0]) + "(" + item[1] + ")");
				}
				GWidget flagWidget;
				if( (flagWidget = (Label) menu.findChild( 10508)) != null) {
					flagWidget.setFocusable( country.canOperate( player));
				}
				grid.addWidget( menu);
			}
		}

		grid.finishLayout();

		// The first row is focused only when nothing holds focus, so an existing selection is
		// kept.
		if( grid.focused == null) {
			grid.setFocusIndex( 0);
		}
		Label lbl;
		if( (lbl = (Label) ui.getChildById( 10506)) != null) {
			lbl.setText( TextFormat.format( "\u0110i\u1ec3m n.v\u1ee5: %U", country.dailyMissions + "/" + country.dailyLimit));
		}
	}

	/**
	 * The total is the free build points plus the built ones. With 3 built and 2 free, label 7503
	 * reads "3/5".
	 */
	private static void updateCountryRows( UiHandler ui, Country country)
	{
		int builtCount = country.countBuiltAttrs();
		int attrCount = country.freeBuildPoints + builtCount;
		Player3 player = GameWorld.currentPlayer;
		GridWindow gridWindow = (GridWindow) ui.getChildById( 7504);
		LinePanel linePanel = (LinePanel) ui.getChildById( 7505);

		if( gridWindow != null && linePanel != null) {
			// The scroll offset is read before the rows are cleared and is applied back with
			// scrollBy after the new layout, so a rebuild keeps the list where the user left it.
			int xPos = 0;
			if( gridWindow.getScrollBar() != null) {
				xPos = gridWindow.getScrollBar().getOffset();
			}
			gridWindow.clearEntries();
			for( int index = 0; index < country.getAttrCount(); index++) {
				int attrId = country.getAttrValue( index, 0);
				int tier = country.getAttrValue( index, 1);
				boolean isCapital = Country.isCapitalTier( attrId, tier);
				Menu row;
				Label label;
				if( (label = (Label) (row = (LinePanel) linePanel.copy()).findChild( 7506)) != null) {
					label.setSubText( Country.buildingText( attrId, tier));
				}
				GWidget lbl;
				if( (lbl = (Label) row.findChild( 7507)) != null) {
					lbl.setFocusable( isCapital && country.canView( player));
				}
				if( (label = (Label) row.findChild( 7508)) != null) {
					// Tiers of zero or below use string 142, and built tiers use 140.
					if( tier <= 0) {
						label.setText( Strings.get( 142));
					}
					else {
						label.setText( Strings.get( 140));
					}
					label.setFocusable( country.canManage( player));
				}
				gridWindow.addWidget( row);
			}
			gridWindow.finishLayout();
			if( gridWindow.focused == null) {
				gridWindow.setFocusIndex( 0);
			}
			gridWindow.scrollBy( 0, -xPos);
		}

		Label freeLandLabel;
		if( (freeLandLabel = (Label) ui.getChildById( 7502)) != null)
		{
			freeLandLabel.setText( country.freeLand + "");
		}
		if( (freeLandLabel = (Label) ui.getChildById( 7503)) != null)
		{
			freeLandLabel.setText( builtCount + "/" + attrCount);
		}
	}

	/**
	 * Any missing widget among 7602 to 7605 leaves the list untouched.
	 */
	public static void updateCountryLists( UiHandler ui, Country country)
	{
		if( country == null) {
			return;
		}

		try {
			GridWindow window;
			Menu listMenu;
			Menu subMenu;
			Menu itemMenu;

			if( (window = ui.getMenuAt( 7602)) == null) {
				return;
			}
			if( (listMenu = (Menu) ui.getChildById( 7603)) == null) {
				return;
			}
			if( (subMenu = (Menu) ui.getChildById( 7604)) == null) {
				return;
			}
			if( (itemMenu = (Menu) ui.getChildById( 7605)) == null) {
				return;
			}

			int scrollY = 0;
			if( window.getScrollBar() != null) {
				scrollY = window.getScrollBar().getOffset();
			}

			// The order gives the sections: header 7603, then missions, then header 7604, then
			// otherMissions. Every row is a copy of itemMenu.
			window.clearItems();
			window.addWidget( listMenu);
			addCountryItems( ui, window, itemMenu, country.missions, country);
			window.addWidget( subMenu);
			addCountryItems( ui, window, itemMenu, country.otherMissions, country);
			window.finishLayout();

			if( window.focused == null) {
				window.setFocusIndex( 0);
			}

			window.scrollBy( 0, -scrollY);
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The items vector may be null, and then no rows are added. Entries that are null or have no
	 * owning mission are skipped.
	 */
	private static void addCountryItems( UiHandler ui, GridWindow window, Menu menu, Vector items, Country country)
	{
		Player3 player = GameWorld.currentPlayer;
		short mode = ui.mode;

		for( int i = 0; items != null && i < items.size(); i++) {
			GameItem gameItem;
			Mission mission;
			// in mode 2 the own country's finished missions are left out
			if( (gameItem = (GameItem) items.elementAt( i)) != null && (mission = gameItem.getOwner()) != null
					&& (mode != 2 || !country.isMyMission || !Mission.isFinished( player, mission.getId()))) {
				Menu row;
				(row = (Menu) menu.copy()).setItem( gameItem);
				Label lbl;
				if( (lbl = (Label) row.findChild( 7606)) != null) {
					lbl.setText( mission.title + "(" + gameItem.kind + ")");
				}
				if( ui.state == 76) {
					lbl.setTextColored( mission.getStatus( player), 1024);
				}
				Label limitLabel;
				if( (limitLabel = (Label) row.findChild( 7607)) != null) {
					limitLabel.setText( gameItem.describeLimit());
				}
				Label actionLabel;
				if( (actionLabel = (Label) row.findChild( 7608)) != null) {
					actionLabel.setText( gameItem);
					if( mode == 2 && country.isMyMission) {
						actionLabel.setText( "Thao t\u00e1c");
					}
					else {
						actionLabel.setText( "Xem");
					}
				}
				window.addWidget( row);
			}
		}
	}

	/**
	 * Only with Mode_wholeUI is a row template chosen, 7704 for mode 3 and 7703 otherwise. If not,
	 * null is passed to updateChildren.
	 */
	public static void updateMemberPanel(UiHandler ui, Country country, boolean Mode_wholeUI)
	{
		if( country == null) {
			return;
		}

		boolean weAreCountry = country.mode == 3;
		LinePanel linePanel = null;

		if( Mode_wholeUI) {
			GWidget gWidget;
			if( (gWidget = (LinePanel) ui.getChildById( 7716)) != null) {
				gWidget.setFocusable( !weAreCountry);
			}
			if( (gWidget = (LinePanel) ui.getChildById( 7717)) != null) {
				gWidget.setFocusable( weAreCountry);
			}

			if( weAreCountry)
			{
				linePanel = (LinePanel) ui.getChildById( 7704);
			}
			else {
				linePanel = (LinePanel) ui.getChildById( 7703);
			}
		}

		GridWindow gridWindow;
		if( (gridWindow = (GridWindow) ui.getChildById( 7702)) == null) {
			return;
		}

		gridWindow.updateChildren( linePanel);
		PagedList listLink;
		if( (listLink = ui.getPagedList()) == null) {
			return;
		}
		// The page size follows the number of grid rows, so one page fills the grid.
		listLink.setPageDisplayNum( gridWindow.getChildCount());
		listLink.setFlag( false, 4);

		Vector playerList;
		if( (playerList = country.memberList) == null) {
			return;
		}

		for( int arrayIdx = 0; arrayIdx < gridWindow.getChildCount(); arrayIdx++) {
			Player2 countryMember = null;
			// Every grid child is visited, not every member. Rows past the end of memberList, and
			// members whose bit 64 is set, get a null member.
			if( !Logger.isMissingAt( arrayIdx, playerList) && (countryMember = (Player2) playerList.elementAt( arrayIdx)).hasBit( 64)) {
				countryMember = null;
			}
			Menu memberWidget;
			if( (memberWidget = (Menu) gridWindow.getChildAt( arrayIdx)) == null) {
				Logger.log( (Object) ("updateCountryInfoMemberUI() container == null?? i=" + arrayIdx));
			}
			else {
				memberWidget.setPlayer( countryMember);
				updateModelInfo( memberWidget, countryMember, -1);
			}
		}

		if( gridWindow.focused == null) {
			gridWindow.setFocusIndex( 0);
		}

		Label memberCellWidget;
		if( (memberCellWidget = (Label) ui.getChildById( 7713)) != null) {
			memberCellWidget.setText( TextFormat.format( "%U ng\u01b0\u1eddi", listLink.getItemCount() + ""));
		}
		if( (memberCellWidget = (Label) ui.getChildById( 7715)) != null) {
			String subRoleMode = "L\u1ecdc";
			// A subMode of zero or less keeps the default text. A positive value indexes
			// ItemUtil.subModeNames directly.
			if( country.subMode > 0) {
				subRoleMode = ItemUtil.subModeNames[country.subMode];
			}
			memberCellWidget.setText( subRoleMode);
		}
		GridWindow modeTabs;
		if( (modeTabs = ui.getMenuAt( 7724)) != null) {
			// The tab index equals country.mode.
			modeTabs.setFocusIndex( country.mode);
		}
		GWidget manageTab;
		// The manage tab is only ever disabled here, never enabled again.
		if( !country.canManage( (Entity) GameWorld.currentPlayer) && modeTabs != null && (manageTab = modeTabs.getWidgetAt( 7721)) != null) {
			manageTab.setFocusable( false);
		}
	}

	/**
	 * Rows are rebuilt only with Mode_wholeUI, and the list scrolls back to the top. There is one
	 * row per levelTable entry. The labels below are refreshed every time.
	 */
	private static void updateCountryHistory( UiHandler ui, Country country, boolean Mode_wholeUI)
	{
		if( Mode_wholeUI) {
			GridWindow gridWindow = (GridWindow) ui.getChildById( 7907);
			LinePanel linePanel = (LinePanel) ui.getChildById( 7908);
			if( gridWindow != null && linePanel != null) {
				gridWindow.clearEntries();
				if( gridWindow.getScrollBar() != null) {
					gridWindow.getScrollBar().setOffset( 0);
				}
				byte[] levelTable = Country.levelTable();
				for( int index = 0; index < levelTable.length; index++) {
					LinePanel row;
					Label g;
					if( (g = (Label) (row = (LinePanel) linePanel.copy()).findChild( 7909)) != null) {
						g.setText( ItemUtil.formatByte( levelTable[index]));
					}
					// entry 0 tells whether the action is cooling down, entry 1 the remaining or full time
					Object[] cooldownData = null;
					boolean isCooldown = false;
					// itemCounts runs parallel to levelTable. A level without an entry has no
					// cooldown data, so its timer label is unfocusable and its action reads as
					// ready.
					if( country.itemCounts != null && index >= 0 && index < country.itemCounts.length) {
						isCooldown = ((Boolean) (cooldownData = country.itemCounts[index])[0]).booleanValue();
					}
					if( (g = (Label) row.findChild( 7910)) != null) {
						g.setText( isCooldown ? "\u0110ang h\u1ed3i" : "L\u00e0m");
					}
					if( (g = (Label) row.findChild( 7911)) != null) {
						g.setFocusable( cooldownData != null);
						if( cooldownData != null) {
							String cooldownDays = TextFormat.format( ((Integer) cooldownData[1]).intValue(), true);
							g.setText( isCooldown ? TextFormat.format( "C\u00f2n l\u1ea1i %U", cooldownDays) : TextFormat.format( "%U h\u1ed3i", cooldownDays));
						}
					}
					// Each row carries its cooldown flag as user data.
					row.setUserData( new Boolean( isCooldown));
					gridWindow.addWidget( row);
				}

				gridWindow.finishLayout();
				if( gridWindow.focused == null) {
					gridWindow.setFocusIndex( 0);
				}
			}
		}
		Label label;
		if( (label = (Label) ui.getChildById( 7912)) != null) {
			label.setText( country.taxRate + "%");
		}
		if( (label = (Label) ui.getChildById( 7435)) != null) {
			label.setText( country.commandBooks + "");
		}
		if( (label = (Label) ui.getChildById( 7913)) != null) {
			label.setText( "" + country.entryTaxGold);
		}
		if( (label = (Label) ui.getChildById( 7914)) != null) {
			label.setText( "" + country.entryTaxCopper);
		}

		Label recrutes;
		if( (recrutes = (Label) ui.getChildById( 7903)) != null) {
			// A label with values follows the recruiting flag through its visibility. Without
			// values, its text follows GameWorld.autoRefresh.
			if( recrutes.getValuesE() != null) {
				recrutes.setVisible( country.recruiting);
			}
			else {
				recrutes.setText( GameWorld.autoRefresh ? "X" : "");
			}
		}

		if( (label = (Label) ui.getChildById( 7902)) != null) {
			// A cooldownDays value of zero or less counts as available.
			label.setText( country.cooldownDays <= 0 ? "C\u00f3 th\u1ec3 th\u1ef1c hi\u1ec7n"
					: TextFormat.format( "%U ng\u00e0y h\u1ed3i", country.cooldownDays + ""));
		}
	}

	/**
	 * The city comes from the paged list. Without a paged list nothing is updated.
	 */
	public static void updateCountryStatus( UiHandler ui, Country country, boolean Mode_wholeUI)
	{
		if( ui == null) {
			return;
		}

		try {
			PagedList pagedList;
			if( (pagedList = ui.getPagedList()) == null)
			{
				return;
			}
			City city = pagedList.getPageState();
			Menu container = ui.container;
			if( Mode_wholeUI) {
				container.setChildVisible( ui.getChildById( 19), false);
				container.setChildVisible( ui.getChildById( 7445), false);
				container.setChildVisible( ui.getChildById( 8001), false);
			}

			GridWindow grid = ui.getMenuAt( 7442);
			int defaultMenu = 7443;
			if( grid != null && grid.focused != null) {
				defaultMenu = grid.focused.getEvent();
			}

			if( Mode_wholeUI) {
				switch( defaultMenu) {
					case 7443:
						container.addChild( ui.getChildById( 7445));
						break;
					case 7444:
						if( ui.getChildById( 8001) == null) {
							ui.copyChildren( create( 80));
						}
						container.addChild( ui.getChildById( 8001));
						break;
					case 7449: {
						GWidget cityItem;
						if( (cityItem = ui.getChildById( 19)) == null) {
							ui.copyChildren( create( 63));
							cityItem = ui.getChildById( 19);
						}
						// The city page is created even when city is null, but it is added only
						// for a real city. updateCityInfo is still called with a null city.
						if( city != null) {
							container.addChild( cityItem);
						}
						break;
					}
					default:
						break;
				}
				container.finishLayout();
			}

			switch( defaultMenu) {
				case 7443: {
					if( country == null) {
						Logger.warn( (Object) "updateCountryStatusBaseUI() country is null!!!!!!!!!!!!!!!");
						break;
					}
					GWidget g2;
					if( (g2 = ui.getChildById( 7438)) != null) {
						Menu lp;
						// Widget 7438 is moved into panel 7445 only when that panel does not hold
						// it yet, so repeated refreshes never add it twice.
						if( (lp = (Menu) ui.getChildById( 7445)) != null && lp.findChild( 7438) == null) {
							lp.addChild( g2);
							lp.finishLayout();
						}
						g2.setFocusable( country.isInvalid());
					}
					GWidget widget;
					if( (widget = ui.getChildById( 7436)) != null) {
						widget.setFocusable( !country.isInvalid());
					}
					if( (widget = ui.getChildById( 7437)) != null) {
						widget.setFocusable( !country.isInvalid());
					}

					// An invalid country shows only its name, and the remaining fields keep their
					// old values.
					if( country.isInvalid()) {
						Label nameLabel;
						if( (nameLabel = (Label) ui.getChildById( 7446)) != null && country.countryName != null) {
							nameLabel.setText( country.countryName);
						}
						break;
					}
					if( (widget = ui.getChildById( 7432)) != null) {
						widget.setFocusable( country.getWarState() == 2);
					}

					Label linePanel2;
					if( (linePanel2 = (Label) ui.getChildById( 7408)) != null) {
						linePanel2.setText( country.countryName + "(" + TextFormat.format( Strings.get( 177), (country.scale + 1) + "") + ")");
					}

					// Owner details fall back to the current player when the country has no owner.
					Player3 player = GameWorld.currentPlayer;
					if( country.owner != null) {
						player = country.owner;
					}
					if( (linePanel2 = (Label) ui.getChildById( 7434)) != null) {
						linePanel2.setText( player.getDisplayName());
					}
					if( (linePanel2 = (Label) ui.getChildById( 7433)) != null) {
						linePanel2.setText( "" + player.score);
					}
					if( (linePanel2 = (Label) ui.getChildById( 7435)) != null) {
						linePanel2.setText( "" + country.rank);
					}
					if( (linePanel2 = (Label) ui.getChildById( 7420)) != null) {
						linePanel2.setText( country.taxRate + "%");
					}
					ScrollableTextArea linePanel4;
					if( (linePanel4 = (ScrollableTextArea) ui.getChildById( 7428)) != null) {
						linePanel4.setText( country.announcement);
					}
					break;
				}
				case 7444:
					updateCountryList( ui, country);
					break;
				case 7449:
					updateCityInfo( ui, city, Mode_wholeUI);
					break;
				default:
					break;
			}

			if( grid != null) {
				grid.setFocusWidget( grid.getWidgetAt( defaultMenu));
			}
		}
		catch( Exception ex) {
			ex.printStackTrace();
		}
	}
}
