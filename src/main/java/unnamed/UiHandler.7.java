package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {
	/**
	 * Rows hold two or three ids, so loops over this table must read each row's own length.
	 */
	private static int[][] componentIds = {
		{10051, 10033, 10052},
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
	private static int[][] groupIds = {
		{10030, 10070, 10071},
		{10031, 10068, 10069},
		{10032, 10073, 10074},
		{10037, 10075, 10076},
		{10038, 10077},
		{10039, 10078},
		{10040, 10079, 10080}
	};
	/**
	 * This shares the same array object as defaultLabels, so writing an element through either
	 * name changes both.
	 */
	static String[] labels = UiHandler.defaultLabels;
	private int mode2;
	short mode = -1;
	private static Vector pending = new Vector();
	private int state;
	private Menu container;
	private Hashtable properties;
	private UiHandler parent;
	private Vector children = new Vector();
	private GWidget focusedWidget2;
	private EventHandler layout;
	private Object data;
	private static final Hashtable cache = new Hashtable();
	private int counter;
	private static GWidget lastWidget = null;
	public boolean enabled = false;

	public static void openInfoWindow(Entity targetPlayer, PlayerCard cardData) {
		UiHandler context = create(94);
		UiHandler ui = context;
		context.layout = UIAction.getInstance();
		PagedList list;
		list = new PagedList(ui);
		list.setPageRenderer(targetPlayer);
		list.setPageTheme(cardData);
		ui.centerRootPanel();
		PlayerCard cardData2 = cardData;
		UiHandler ui2 = ui;
		// Every lookup is null-checked so a layout missing a widget still opens. Any exception is
		// printed and the window is still pushed.
		try {
			Label label;
			label = (Label)ui2.getChildById(9405);
			if (label != null) {
				label.setText(cardData2.actorName);
			}

			label = (Label)ui2.getChildById(9408);
			if (label != null) {
				label.setText(TextFormat.format(Strings.get(177), cardData2.level + ""));
			}

			label = (Label)ui2.getChildById(9409);
			if (label != null) {
				label.setText(ItemUtil.getJobName(cardData2.job));
			}

			label = (Label)ui2.getChildById(9412);
			if (label != null) {
				label.setText(cardData2.title);
			}

			label = (Label)ui2.getChildById(9407);
			if (label != null) {
				label.setText(cardData2.countryName);
			}

			GameIcon icon;
			icon = (GameIcon)ui2.getChildById(9403);
			if (icon != null) {
				icon.setContent(cardData2.getActorIcons());
			}

			icon = (GameIcon)ui2.getChildById(9404);
			if (icon != null) {
				icon.setContent(cardData2.getPetIcon());
			}

			ScrollableTextArea textArea;
			textArea = (ScrollableTextArea)ui2.getChildById(9411);
			if (textArea != null) {
				textArea.setText(cardData2.signature);
			}

			textArea = (ScrollableTextArea)ui2.getChildById(9413);
			if (textArea != null) {
				textArea.setText(cardData2.getMessagesText());
			}

			label = (Label)ui2.getChildById(9414);
			if (label != null) {
				label.setText(cardData2.memo);
			}

			label = (Label)ui2.getChildById(9415);
			if (label != null) {
				label.setText(cardData2.extraText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		push(ui);
	}

	public static void createLotteryDrawUI(byte selectedMode) {
		UiHandler ui;
		PagedList list = PagedList.create(ui = create(209));
		list.setPageStyle(new LotteryDraw());
		ui.layout = UIAction.getInstance();
		ui.mode = 0;
		ui.centerRootPanel();

		// The children of layout 210 are merged in so both tab panels exist. Each list cache is
		// sized from its menu's child count.
		ui.copyChildren(create(210));
		GridWindow tabMenu;
		tabMenu = ui.getMenuAt(20901);
		if (tabMenu == null) {
			Logger.logError((Object)"[ERROR] UIHandler.createLotteryDrawUI() tabWindow == null???");
		} else {
			tabMenu.setFocusIndex(0);
			Menu targetPlayerMenu = ui.getMenuAt(20911);
			GWidget widget;
			widget = ui.getChildById(20902);
			if (widget != null && targetPlayerMenu != null) {
				list.initCache(widget.getEvent(), targetPlayerMenu.getChildCount(), 0, null);
			}

			targetPlayerMenu = ui.getMenuAt(21005);
			widget = ui.getChildById(20903);
			if (widget != null && targetPlayerMenu != null) {
				list.initCache(widget.getEvent(), targetPlayerMenu.getChildCount(), 0, null);
			}

			// tabMenu.focused is read right after setFocusIndex(0), which this call relies on to
			// be non-null.
			UIAction.doLotteryEvent(ui, tabMenu.focused.getEvent());
			push(ui);
		}
	}

	public static void updateLotteryDrawHistoryUI(UiHandler uiHandler, boolean reloadList) {
		if (uiHandler == null) {
			return;
		}

		UiHandler ui;
		try {
			ui = uiHandler;
			Menu context = ui.container;
			if (reloadList) {
				// On reload both tab panels are detached, and only the one matching the focused
				// tab is added back below.
				context.removeChild(ui.getChildById(20912), false);
				context.removeChild(ui.getChildById(21001), false);
			}

			// With no focused tab, the current-draw tab 20902 is assumed.
			int focusEvent = 20902;
			GridWindow tabMenu;
			if ((tabMenu = ui.getMenuAt(20901)) != null && tabMenu.focused != null) {
				focusEvent = tabMenu.focused.getEvent();
			}

			if (tabMenu != null) {
				tabMenu.setFocusWidget(tabMenu.findChild(focusEvent));
			}

			if (reloadList) {
				GWidget target = null;
				switch (focusEvent) {
				case 20902:
					target = ui.getChildById(20912);
					context.addChild(target);
					break;
				case 20903:
					// If the history panel 21001 cannot be found after removal, layout 210 is
					// copied in again to rebuild it.
					if ((target = ui.getChildById(21001)) == null) {
						uiHandler.copyChildren(create(210));
						target = ui.getChildById(21001);
					}

					context.addChild(target);
				}

				context.relayout();
			}

			// mode follows the tab, 0 for 20902 and 1 for 20903. Any other event leaves mode
			// unchanged and refreshes nothing.
			switch (focusEvent) {
			case 20902:
				uiHandler.mode = 0;
				updateLotteryDrawNowUI(uiHandler);
				return;
			case 20903:
				uiHandler.mode = 1;
				ui = uiHandler;
				if (ui == null) {
					return;
				}

				try {
					tabMenu = (GridWindow)ui.getChildById(21005);
					if (tabMenu == null) {
						return;
					}

					if (tabMenu.focused == null) {
						tabMenu.setFocusIndex(0);
					}

					PagedList list;
					if ((list = ui.getPagedList()) == null) {
						return;
					}

					LotteryDraw page;
					if ((page = list.getPageStyle()) == null) {
						return;
					}

					for(int i = 0; i < tabMenu.getChildCount(); ++i) {
						Menu container;
						if ((container = (Menu)tabMenu.getChildAt(i)) == null) {
							Logger.log((Object)("updateDataToLotteryDrawHistoryUI() container == null?? i=" + i));
						} else {
							// Rows without a winner get empty name and count text, and their user
							// data is null.
							Player2 winner = page.getPrizeWinner(i);
							container.setUserData(winner);
							Label nameLabel;
							if ((nameLabel = (Label)container.findChild(21003)) != null) {
								nameLabel.setText(winner != null ? winner.getDisplayName() : "");
							}

							Label countLabel;
							if ((countLabel = (Label)container.findChild(21004)) != null) {
								countLabel.setText(winner != null ? winner.extraInfo : "");
							}
						}
					}

					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateLotteryDrawNowUI(UiHandler ui) {
		if (ui == null) {
			return;
		}

		try {
			GridWindow tabWindow;
			if ((tabWindow = (GridWindow)ui.getChildById(20911)) == null) {
				return;
			}

			if (tabWindow.focused == null) {
				tabWindow.setFocusIndex(0);
			}

			PagedList list;
			if ((list = ui.getPagedList()) == null) {
				return;
			}

			LotteryDraw page;
			if ((page = list.getPageStyle()) == null) {
				return;
			}

			Label startLabel;
			if ((startLabel = (Label)ui.getChildById(20913)) != null) {
				startLabel.setText(page.luckyNumberText);
			}

			startLabel = (Label)ui.getChildById(20904);
			if (startLabel != null) {
				startLabel.setText(page.playCount + "");
			}

			startLabel = (Label)ui.getChildById(20905);
			if (startLabel != null) {
				if (page.item != null) {
					startLabel.setRichText(page.item.describeLine());
				} else {
					startLabel.setText("");
				}
			}

			startLabel = (Label)ui.getChildById(20906);
			if (startLabel != null) {
				startLabel.setText(page.bonusCount + "");
			}

			startLabel = (Label)ui.getChildById(20907);
			if (startLabel != null) {
				startLabel.setText(page.secondaryCount + "");
			}

			// Each row is bound to page.getPlayer(i). Button 20910 can be focused only when that
			// row has a player.
			for(int i = 0; i < tabWindow.getChildCount(); ++i) {
				Menu container;
				if ((container = (Menu)tabWindow.getChildAt(i)) == null) {
					Logger.log((Object)("updateDataToLotteryDrawNowUI() container == null?? i=" + i));
				} else {
					Entity drawPlayer = page.getPlayer(i);
					container.setUserData(drawPlayer);
					Label nameLabel;
					if ((nameLabel = (Label)container.findChild(20909)) != null) {
						nameLabel.setText(drawPlayer != null ? drawPlayer.getDisplayName() : "");
					}

					GWidget statusLabel;
					if ((statusLabel = (Label)container.findChild(20910)) != null) {
						if (drawPlayer != null) {
							statusLabel.setFocusable(true);
						} else {
							statusLabel.setFocusable(false);
						}
					}
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createMasterListUI() {
		UiHandler ui;
		PagedList list = PagedList.create(ui = create(208));
		Menu listWindow;
		// Page size equals the number of row widgets, so each page fills the visible rows exactly.
		if ((listWindow = ui.getMenuAt(20809)) == null) {
			return;
		}

		list.setPageDisplayNum(listWindow.getChildCount());
		list.setPageMenu(new Player2());
		list.loadPageData();
		ui.centerRootPanel();
		ui.layout = UIAction.getInstance();
		updateMasterListUI(ui, true);
		push(ui);
	}

	public static void updateMasterListUI(UiHandler uiHandler, boolean isNewEntry) {
		PagedList list;
		try {
			Entity self = GameWorld.currentPlayer;
			if (uiHandler == null || self == null) {
				return;
			}

			UiHandler ui = uiHandler;
			if ((list = ui.getPagedList()) == null) {
				return;
			}

			Player2 targetPlayer;
			if ((targetPlayer = list.getPageMenu()) == null) {
				return;
			}

			Label titleLabel;
			// This title is replaced only for a current player below level 40. Otherwise the
			// layout's text stays.
			if ((titleLabel = (Label)ui.getChildById(11304)) != null && self.getLevel() < 40) {
				titleLabel.setText("Ta muốn bái sư");
			}

			titleLabel = (Label)ui.getChildById(20801);
			if (titleLabel != null) {
				titleLabel.setText(isNewEntry ? "Phái" : targetPlayer.getMasterJobLabel());
			}

			titleLabel = (Label)ui.getChildById(20803);
			if (titleLabel != null) {
				titleLabel.setText(targetPlayer.getMasterStatusLabel());
			}

			GridWindow listWindow;
			if ((listWindow = ui.getMenuAt(20809)) == null) {
				Logger.logError((Object)"UIHandler.updateDataToMasterListUI() listWindow == null !!!");
				return;
			}

			if (listWindow.focused == null) {
				listWindow.setFocusIndex(0);
			}

			// The first call after loading shows only headers and focus. Rows are filled on a
			// later call with isNewEntry false.
			if (isNewEntry) {
				return;
			}

			for(int i = 0; i < listWindow.getChildCount(); ++i) {
				Menu container;
				if ((container = (Menu)listWindow.getChildAt(i)) != null) {
					Player2 player;
					player = targetPlayer.getListEntry(i);
					container.setUserData(player);
					String fullLabel = "";
					if (player != null) {
						// Built as Strings.get(177) formatted with the level, with the job name
						// appended. Rows without a player show "".
						fullLabel = TextFormat.format(Strings.get(177), player.getLevel() + "") + ItemUtil.getJobName(player.getJob());
					}

					Label nameLabel = (Label)container.findChild(20806);
					Label subNameLabel = (Label)container.findChild(20808);
					if (nameLabel != null) {
						nameLabel.setFocusable(true);
						if (subNameLabel != null) {
							// The flags are cleared before styling because rows are reused between
							// pages.
							subNameLabel.setFlag(16384, false);
							subNameLabel.setFlag(8192, false);
							subNameLabel.setFocusable(false);
						}

						String displayName = "";
						nameLabel.setFlag(16384, false);
						nameLabel.setFlag(8192, false);
						if (player != null) {
							nameLabel.setTextColor(player.getNameColor(), 16384);
							if (Logger.hasBit(1, player.statusFlags)) {
								nameLabel.setIcon((byte)6, 8192);
							}

							displayName = player.getDisplayName();
							// A player without status 1 has focus moved from the name label to the
							// sub label.
							if (!player.hasStatus(1)) {
								nameLabel.setFocusable(false);
								if (subNameLabel != null) {
									subNameLabel.setFocusable(true);
									subNameLabel.setTextColor(player.getNameColor(), 16384);
									if (Logger.hasBit(1, player.statusFlags)) {
										subNameLabel.setIcon((byte)6, 8192);
									}
								}
							}
						}

						nameLabel.setText(displayName);
						if (subNameLabel != null) {
							subNameLabel.setText(displayName);
						}
					}

					nameLabel = (Label)container.findChild(20807);
					if (nameLabel != null) {
						nameLabel.setText(player != null ? fullLabel : "");
					}
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openListWindow(byte scene, UiHandler parent) {
		UiHandler ui = create(60);
		PagedList pagedList = new PagedList(ui);
		ui.layout = UIAction.getInstance();
		ui.mode = (short)scene;
		ui.parent = parent;
		ui.centerRootPanel();
		GridWindow tabMenu;
		// If either menu is missing, the handler is created but never pushed, so no window
		// appears.
		if ((tabMenu = ui.getMenuAt(240)) == null) {
			return;
		}

		tabMenu.reset();
		Menu listWindow;
		if ((listWindow = ui.getMenuAt(6001)) == null) {
			return;
		}

		pagedList.setPageDisplayNum(listWindow.getChildCount());
		updateSelectionList(ui, (Vector)null, true);
		push(ui);
	}

	public static void refreshList(UiHandler ui, Vector pendingList) {
		updateSelectionList(ui, pendingList, false);
	}

	public static void refreshListWithoutSelection(UiHandler ui) {
		updateSelectionList(ui, (Vector)null, true);
	}

	private static void updateSelectionList(UiHandler uiHandler, Vector pendingList, boolean doFullRefresh) {
		if (uiHandler == null) {
			return;
		}

		try {
			PagedList list;
			if ((list = (PagedList)uiHandler.data) == null) {
				return;
			}

			GridWindow tabMenu;
			if ((tabMenu = uiHandler.getMenuAt(240)) == null) {
				return;
			}

			if (tabMenu.focused == null) {
				tabMenu.setFocusIndex(0);
			}

			tabMenu.setLRContent(Strings.filterLabels, null, -1);
			tabMenu.updateArrows(uiHandler);
			String filterLabel;
			// The focused tab must be a Label. An empty filter text stops the refresh before
			// anything is loaded or drawn.
			if (Logger.isEmpty(filterLabel = ((Label)tabMenu.focused).getText())) {
				return;
			}

			// A full refresh only sets the source flags and reloads the page data, then returns
			// before any slot is drawn. Slots are filled later through refreshList. That is also
			// why openListWindow can pass a null list.
			if (doFullRefresh) {
				GWidget refreshButton;
				if ((refreshButton = uiHandler.getChildById(6005)) != null) {
					// The refresh button can be focused only while the filter is Strings.get(126).
					refreshButton.setFocusable(filterLabel.equals(Strings.get(126)));
				}

				if (filterLabel.equals(Strings.get(145))) {
					list.setFlag(true, 2);
					list.setPageSource(Message.recentItems);
				} else {
					list.setFlag(false, 2);
					list.setFlag(false, 4);
				}

				list.loadPageData();
				return;
			}

			GridWindow listWindow;
			if ((listWindow = uiHandler.getMenuAt(6001)) == null) {
				return;
			}

			if (listWindow.focused == null) {
				listWindow.setFocusIndex(0);
			}

			boolean showFollowed = filterLabel.equals(Strings.get(145));
			int recentCount = listWindow.getChildCount();

			for(int i = 0; i < recentCount; ++i) {
				Entity entity = null;
				// Rows past the end of pendingList stay empty. An entity with flag 64 is also
				// blanked unless the focused filter is Strings.get(145).
				if (!Logger.isOutOfRange(i, pendingList) && (entity = (Entity)pendingList.elementAt(i)) != null && entity.hasFlag(64) && !showFollowed) {
					entity = null;
				}

				LinePanel slot;
				if ((slot = (LinePanel)listWindow.getChildAt(i)) != null) {
					slot.setUserData(entity);
					Label mainLabel = (Label)slot.findChild(6002);
					Label subLabel = (Label)slot.findChild(6006);
					if (mainLabel != null) {
						// Slots are reused, so the 16384 and 32768 flags that setTextColor and
						// setBadge set below are cleared first. Otherwise a slot would keep the
						// previous entry's colour or badge.
						mainLabel.setFlag(16384, false);
						mainLabel.setFlag(32768, false);
						mainLabel.setFocusable(true);
						if (subLabel != null) {
							subLabel.setFlag(16384, false);
							subLabel.setFlag(32768, false);
							subLabel.setFocusable(false);
						}

						String baseName = "";
						if (showFollowed && entity != null) {
							baseName = entity.getDisplayName();
							mainLabel.setTextColor(entity.getNameColor(), 16384);
						} else if (entity != null) {
							if (entity instanceof Player2) {
								// Relation 4 wins over relation 2. Only a player with neither
								// relation gets the name colour instead of a badge.
								if (((Player2)entity).hasRelation(4)) {
									mainLabel.setBadge((byte)1, 32768);
								} else if (((Player2)entity).hasRelation(2)) {
									mainLabel.setBadge((byte)0, 32768);
								} else {
									mainLabel.setTextColor(entity.getNameColor(), 16384);
								}

								baseName = ((Player2)entity).getNameText(true);
								// When the player lacks status 1, focus moves from the main label
								// to the sub label. Both labels show the same name.
								if (!entity.hasStatus(1)) {
									mainLabel.setFocusable(false);
									if (subLabel != null) {
										subLabel.setFocusable(true);
										subLabel.setTextColor(entity.getNameColor(), 16384);
									}
								}
							} else {
								baseName = entity.getDisplayName();
							}
						}

						boolean highlight = false;
						if (entity instanceof Player2 && !Logger.isEmpty(entity.getTagText())) {
							highlight = true;
						}

						if (highlight) {
							// A player with non-empty tag text gets the name wrapped in colour
							// 16776960, which is 0xFFFF00.
							mainLabel.setRichText(RichText.wrapWithColor(baseName, 16776960));
						} else {
							mainLabel.setRichText(baseName);
						}

						if (subLabel != null) {
							subLabel.setText(baseName);
						}
					}

					GWidget firstButton;
					if ((firstButton = (Label)slot.findChild(6003)) != null) {
						firstButton.setFocusable(entity != null);
					}

					GWidget secondButton;
					if ((secondButton = (Label)slot.findChild(6004)) != null) {
						secondButton.setFocusable(entity != null);
					}
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openDetailWindow(Player3 data, int flags) {
		UiHandler ui = create(72);
		UiHandler uiContext = ui;
		Player3 cardData = data;
		ui.data = cardData;
		uiContext.layout = UIAction.getInstance();
		uiContext.centerRootPanel();
		// Shift binds looser than division, so the width is (screenWidth / 3) << 1, two thirds of
		// the screen: 240 gives 80 << 1 = 160.
		uiContext.container.addOverlay(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
		int surface = flags;
		updateDetailUI(uiContext, true, surface);
		push(uiContext);
	}

	public static void refreshDetailWindow(UiHandler handler) {
		updateDetailUI(handler, false, -1);
	}

	private static void updateDetailUI(UiHandler uiHandler, boolean fullUpdate, int selectedIndex) {
		if (uiHandler == null) {
			return;
		}

		try {
			Player2 target;
			if ((target = (Player2)uiHandler.data) == null) {
				return;
			}

			GridWindow tabMenu;
			if ((tabMenu = uiHandler.getMenuAt(30)) == null) {
				return;
			}

			if (fullUpdate) {
				Label label;
				if ((label = (Label)uiHandler.getChildById(7202)) != null) {
					label.setText(target.getDisplayName() + target.getNameSuffix(true));
				}

				Label label7203 = (Label)uiHandler.getChildById(7203);
				if (label7203 != null) {
					label7203.setText(target.getLevel() + "");
				}

				Label label7204 = (Label)uiHandler.getChildById(7204);
				if (label7204 != null) {
					label7204.setText(ItemUtil.getJobName(target.getJob()));
				}

				Label label7205 = (Label)uiHandler.getChildById(7205);
				// An empty partner, group or team name shows the fixed text "Không".
				if (label7205 != null) {
					label7205.setText(!Logger.isEmpty(target.partnerName) ? target.partnerName : "Không");
				}

				Label label7206 = (Label)uiHandler.getChildById(7206);
				if (label7206 != null) {
					label7206.setText(target.titleText);
				}

				Label label7207 = (Label)uiHandler.getChildById(7207);
				if (label7207 != null) {
					String groupName;
					if (Logger.isEmpty(groupName = target.getGroupName())) {
						groupName = "Không";
					}

					label7207.setText(groupName);
				}

				Label label7208 = (Label)uiHandler.getChildById(7208);
				if (label7208 != null) {
					label7208.setText(target.getRankName());
				}

				Label label7209 = (Label)uiHandler.getChildById(7209);
				if (label7209 != null) {
					label7209.setText(target.points + "");
				}

				Label label7211 = (Label)uiHandler.getChildById(7211);
				if (label7211 != null) {
					String teamName;
					if (Logger.isEmpty(teamName = target.getTeamName())) {
						teamName = "Không";
					}

					label7211.setText(teamName);
				}

				Label label7212 = (Label)uiHandler.getChildById(7212);
				if (label7212 != null) {
					label7212.setText(TextFormat.format(Strings.get(177), target.getLevel() + "") + ItemUtil.getJobName(target.getJob()));
				}

				Label label7213 = (Label)uiHandler.getChildById(7213);
				if (label7213 != null) {
					label7213.setText(TextFormat.format(Strings.get(177), target.getSubLevel() + ""));
				}

				GameIcon avatarIcon;
				if ((avatarIcon = (GameIcon)uiHandler.getChildById(33)) != null) {
					avatarIcon.setContent(GameSprite.copySpriteWithCloak(target.getSprite(), true));
				}

				refreshEquipmentPanel(uiHandler, target.equipment);
				if (tabMenu.focused == null) {
					tabMenu.setFocusIndex(0);
				}

				Menu itemMenu;
				if ((itemMenu = uiHandler.getMenuAt(7210)) != null) {
					Vector menuItems;
					menuItems = Player2.getPlayerMenuItems(target, selectedIndex);
					GWidget focusLabel = null;

					// Every menu child is disabled first, so buttons enabled by an earlier update
					// stay off unless menuItems lists them again. A child that is not a Label
					// throws, and the outer catch then drops the rest of the update.
					for(int index = 0; index < itemMenu.getChildCount(); ++index) {
						focusLabel = (Label)itemMenu.getChildAt(index);
						focusLabel.setFocusable(false);
					}

					for(int index = 0; index < menuItems.size(); ++index) {
						int idx;
						// Action 11011 has no button of its own. selectedIndex 2 places it on
						// button 11001 and 3 on 11002, each with its own caption. The action id is
						// kept as user data for the click handler.
						if ((idx = ((Integer)menuItems.elementAt(index)).intValue()) == 11011) {
							String buttonText = null;
							if (selectedIndex == 2) {
								focusLabel = itemMenu.findChild(11001);
								buttonText = "Xóa bạn";
							} else if (selectedIndex == 3) {
								focusLabel = itemMenu.findChild(11002);
								buttonText = "Hủy ẩn";
							}

							if (focusLabel != null) {
								focusLabel.setFocusable(true);
								((Label)focusLabel).setText(buttonText);
								focusLabel.setUserData(new Integer(idx));
							}
						} else if ((focusLabel = itemMenu.findChild(idx)) != null) {
							focusLabel.setFocusable(true);
							focusLabel.setUserData(new Integer(idx));
						}
					}
				}
			}

			// A partial refresh only moves the tooltip onto the focused slot. It does nothing
			// unless overlay 0 is a Tooltip, as openDetailWindow sets up.
			if (!fullUpdate) {
				Object overlay;
				if (!((overlay = uiHandler.container.getOverlay(0)) instanceof Tooltip)) {
					return;
				}

				Tooltip tooltip = (Tooltip)overlay;
				GWidget focusedItem;
				if ((focusedItem = tabMenu.focused) == null) {
					return;
				}

				GameItem item = (GameItem)focusedItem.getUserData();
				int focusIndex;
				// Comparison is turned off when the focused slot index is 3, 8, 9, 10 or 17; every
				// other slot index passes true to attachTo.
				boolean compareEnabled = (focusIndex = tabMenu.focusIndex) != 3 && focusIndex != 8 && focusIndex != 9 && focusIndex != 10 && focusIndex != 17;
				String description = item == null ? null : item.buildDescription(target, tooltip.getWidthChecked(8), true);
				tooltip.attachTo(description, focusedItem, compareEnabled, 2);
				tooltip.setTimeout(Tooltip.estimateHeight(description));
				return;
			}

			// full update: move the cursor highlight onto the focused slot
			Object overlay;
			// A full update continues here only when overlay 0 is a CursorHighlight. With the
			// Tooltip from openDetailWindow in that place it returns without moving anything.
			if ((overlay = uiHandler.container.getOverlay(0)) == null || !(overlay instanceof CursorHighlight)) {
				return;
			}

			GWidget currentItem = tabMenu.getChildAt(tabMenu.focusIndex);
			((CursorHighlight)overlay).updateBounds(currentItem);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateToggleButton(UiHandler handler) {
		if (handler == null) {
			return;
		}

		Player3 self;
		if ((self = (Player2)handler.data) == null) {
			return;
		}

		Label button;
		if ((button = (Label)handler.getChildById(11316)) != null) {
			// The caption follows flag 8192. The equipment panel is refreshed only when button
			// 11316 exists.
			if (handler.hasFlag(8192)) {
				button.setText("Đóng");
			} else {
				button.setText("Tra");
			}

			refreshEquipmentPanel(handler, self.equipment);
		}
	}

	public static void init() {
	}
}
