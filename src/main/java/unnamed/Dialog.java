package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler
{
	private static int[][] componentIds = {
		{ 10051, 10033, 10052 },
		{ 10034, 10050 },
		{ 10036, 10064 },
		{ 10060, 0 },
		{ 10065, 0 },
		{ 10035, 10063 },
		{ 10053, 0 }, 
		{ 10054, 0 },
		{ 10055, 0 },
		{ 10056, 0 },
		{ 10057, 0 },
		{ 10066, 0 }
	};
	
	private static int[][] groupIds = {
		{ 10030, 10070, 10071 },
		{ 10031, 10068, 10069 },
		{ 10032, 10073, 10074 },
		{ 10037, 10075, 10076 },
		{ 10038, 10077 },
		{ 10039, 10078 },
		{ 10040, 10079, 10080 },
	};
	
	static String[] textTable = UiHandler.texts;
	short mode = -1;
	private static Vector list = new Vector();
	private GWidget target;
	private int state;
	private static GWidget lastWidget = null;
	private static short activeMode = 0;
	public boolean enabled = false;
	private UiHandler parent;
	private int offsetY;
	private EventHandler layout;
	private int mode2 = 0;
	private Object data;
	private static final Hashtable cache = new Hashtable();
	
	/**
	 * Refreshes the boss dialog from the panel's CountryBoss; on initialize it also records
	 * on-screen rectangles for later drawing. Any exception is printed and the dialog is left
	 * partly updated.
	 */
	public static void updateCountryBossUi(UiHandler dialog, boolean initialize) {
		try {
			if (dialog == null) {
				Logger.log("UIHandler.updateCountryBossUI() uiHandler == null???");
				return;
			}
			PagedList panel = dialog.getActivityPanel();
			if (panel == null) {
				return;
			}
			
			CountryBoss boss = panel.getCountryBoss();
			if (boss == null) {
				return;
			}
			
			GameBar progressBar = null;
			// Each bar pairs a bonus target with a resource count, and the label beside it shows
			// the gap, e.g. bonusThird 100 and ironCount 40 show "60"; it goes negative when the
			// count passes the target.
			if ((progressBar = (GameBar)dialog.getChildById(12005)) != null) {
				progressBar.setRange(boss.bonusThird, boss.ironCount);
			}
			Label label = null;
			if ((label = (Label)dialog.getChildById(12006)) != null) {
				label.setText("" + (boss.bonusThird - boss.ironCount));
			}
			if ((progressBar = (GameBar)dialog.getChildById(12007)) != null) {
				progressBar.setRange(boss.bonusFifth, boss.rockCount);
			}
			if ((label = (Label)dialog.getChildById(12008)) != null) {
				label.setText("" + (boss.bonusFifth - boss.rockCount));
			}
			if ((progressBar = (GameBar)dialog.getChildById(12009)) != null) {
				progressBar.setRange(boss.bonusFourth, boss.woodCount);
			}
			if ((label = (Label)dialog.getChildById(12010)) != null) {
				label.setText("" + (boss.bonusFourth - boss.woodCount));
			}
			if ((progressBar = (GameBar)dialog.getChildById(12011)) != null) {
				progressBar.setRange(boss.bonusFirst, boss.knbCount);
			}
			if ((label = (Label)dialog.getChildById(12012)) != null) {
				label.setText("" + (boss.bonusFirst - boss.knbCount));
			}
			
			GridWindow menu = dialog.getMenuAt(12001);
			if (initialize && menu != null) {
				// Keeps an existing focus and only falls back to the first item.
				if (menu.focused == null) {
					menu.setFocusIndex(0);
				}
				menu.setWrap(true);
				
				// Rebuilt on every initialize to match the menu size; rows whose child is null
				// stay at 0.
				boss.positions = new int[menu.getCount()][4];
				GWidget widget = null;
				for (int i = 0; i < menu.getCount(); i++) {
					if ((widget = menu.getChild(i)) != null) {
						boss.positions[i][0] = widget.getAbsX();
						boss.positions[i][1] = widget.getAbsY();
						boss.positions[i][2] = widget.getViewWidth();
						boss.positions[i][3] = widget.getViewHeight();
					}
				}
				if ((label = (Label)dialog.getChildById(12004)) != null) {
					boss.textPos[0][0] = label.getAbsX();
					boss.textPos[0][1] = label.getAbsY();
					Logger.log("countryBoss.drawXY[0][0]=" + boss.textPos[0][0] + " countryBoss.drawXY[0][1]=" + boss.textPos[0][1]);
				} else {
					MessageManager.addMessage("记录时间的控件找不到");
				}
			}
			
			if (menu != null) {
				GIcon toggle = null;
				for (int i = 0; i < menu.getCount(); i++) {
					if ((toggle = (GIcon)menu.getChild(i)) != null) {
						BossInfo entry = boss.getBoss(i);
						if (entry != null) {
							toggle.setUserData(entry);
							toggle.setFocusable(true);
						} else {
							toggle.setFocusable(false);
						}
					}
				}
				for (int i = 0; i < menu.getCount(); i++) {
					
					toggle = (GIcon)menu.getChild(i);
					if (toggle != null) {
						BossInfo entry = (BossInfo)toggle.getUserData();
						// Entries with nothing remaining use frame 4; otherwise the entry picks
						// its own frame.
						if (entry.remaining <= 0) {
							toggle.setImageSet(boss.resources, 4, 0, 3);
						} else {
							toggle.setImageSet(boss.resources, entry.frameIndex, 0, 3);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when the dialog, panel or country data is missing, or when an exception is
	 * thrown midway.
	 */
	public static boolean updateCountryArmyUi(UiHandler dialog, boolean firstInit) {
		if (dialog == null) {
			return false;
		}
		try {
			PagedList panel = dialog.getActivityPanel();
			if (panel == null) {
				return false;
			}
			
			CountryWar war = panel.getCountryData();
			if (war == null) {
				return false;
			}
			
			Label label = null;
			GridWindow menu = dialog.getMenuAt(13001);
			if (firstInit) {
				if (menu != null) {
					if (menu.focused == null) {
						menu.setFocusIndex(0);
					}
					menu.setWrap(true);
				}
				GWidget widget = null;
				for (int i = 0; menu != null && i < menu.getCount(); i++) {
					if ((widget = menu.getChild(i)) != null) {
						int id = widget.getEvent();
						int index = id - 1;
						// The toggle's event id minus one is the build slot; only events 1 to 12
						// are recorded, so other ids leave war.build untouched.
						if (index >= 0 && index < 12) {
							war.build[index][0] = widget.getAbsX();
							war.build[index][1] = widget.getAbsY();
							war.build[index][2] = widget.getViewWidth();
							war.build[index][3] = widget.getViewHeight();
						}
					}
				}
				if ((label = (Label)dialog.getChildById(13005)) != null) {
					// Only the first HUD position is shifted by 2 pixels; the other two use the
					// label origin as is.
					war.hudPositions[0][0] = label.getAbsX() + 2;
					war.hudPositions[0][1] = label.getAbsY() + 2;
				}
				if ((label = (Label)dialog.getChildById(13006)) != null) {
					war.hudPositions[1][0] = label.getAbsX();
					war.hudPositions[1][1] = label.getAbsY();
				}
				if ((label = (Label)dialog.getChildById(13007)) != null) {
					war.hudPositions[2][0] = label.getAbsX();
					war.hudPositions[2][1] = label.getAbsY();
				}
			}
			if (menu != null && war.buildInfo != null) {
				GIcon toggle = null;
				int buildId = 0;
				CountryBuild build = null;
				for (int i = 0; i < menu.getCount(); i++) {
					if ((toggle = (GIcon)menu.getChild(i)) != null) {
						buildId = toggle.getEvent() - 1;
						
						// frame of the build icon, chosen from the build's state and side
						int index;
						// Frame rules: missing or broken build gives 4, build 0 gives 0, build 6
						// gives 11, a locked build gives 5, then side and id decide.
						if ((build = war.findBuild(buildId)) != null && !build.isBroken()) {
							if (buildId == 0) {
								index = 0;
							} else if (buildId == 6) {
								index = 11;
							} else if (!war.isBuildUnlocked(buildId)) {
								index = 5;
							} else {
								boolean attackerSide = war.hasFlag(2);
								boolean mismatch = CountryWar.isAttackSide(buildId);
								// Frame 3 is used whenever the side flag 2 and isAttackSide
								// disagree; only when they agree does the build id pick frame 1 or
								// 2.
								if (!attackerSide && mismatch) {
									index = 3;
								} else if (attackerSide && !mismatch) {
									index = 3;
								} else {
									switch (buildId) {
										case 1:
										case 2:
										case 7:
										case 8:
											index = 1;
											break;
										case 3:
										case 4:
										case 5:
										case 9:
										case 10:
										case 11:
											index = 2;
											break;
										default:
											index = 4;
											break;
									}
								}
							}
						} else {
							index = 4;
						}
						
						toggle.setImageSet(war.imageSet, index, 0, 3);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void openBattleWindow(CountryWar war, byte mode2, int pageLimit, int menuIndex) {
		if (war == null) {
			return;
		}
		UiHandler dialog = UiHandler.create(131);
		dialog.layout = UIAction.getInstance();
		dialog.centerRootPanel();
		
		dialog.mode = mode2;
		
		PagedList panel = PagedList.create(dialog);
		// Starts with no filter; pageLimit carries the build id that updateArmyUi passes to
		// findBuild.
		panel.totalItems = -1;
		panel.pageLimit = pageLimit;
		panel.setCountry(war);
		
		GridWindow menu = null;
		if ((menu = dialog.getMenuAt(13104)) != null) {
			panel.setPageDisplayNum(menu.getCount());
		}
		
		menu = dialog.getMenuAt(13110);
		if (menu == null) {
			return;
		}
		// When no child exists at menuIndex the first item is focused instead.
		GWidget focused = menu.getChildAt(menuIndex);
		if (focused != null) {
			menu.setFocusWidget(focused);
		} else {
			menu.setFocusIndex(0);
		}
		
		// Filled before the push so the window opens with its labels already set.
		updateArmyUi(dialog, true);
		
		UiHandler.push(dialog);
	}
	
	/**
	 * With firstInit it sets the header for the focused tab (13111 or 13112) and loads page data,
	 * then returns; otherwise it refills the army rows.
	 */
	public static boolean updateArmyUi(UiHandler dialog, boolean firstInit) {
		if (dialog == null) {
			return false;
		}
		try {
			short mode = dialog.mode;
			
			PagedList panel = dialog.getActivityPanel();
			if (panel == null) {
				return false;
			}
			
			CountryWar war = panel.getCountryData();
			if (war == null) {
				return false;
			}
			
			GridWindow menu = dialog.getMenuAt(13110);
			if (menu == null) {
				return false;
			}
			if (menu.focused == null) {
				menu.setFocusIndex(0);
			}
			// The focused tab's event decides both the header text and the options offered for
			// each army.
			GWidget focused = menu.focused;
			int eventId = focused.getEvent();
			if (firstInit) {
				Label label = null;
				label = (Label)dialog.getChildById(13102);
				Label label2 = (Label)dialog.getChildById(13103);
				if (eventId == 13111) {
					if (mode == 0) {
						CountryBuild build = war.findBuild(panel.pageLimit);
						if (label != null && build != null) {
							label.setText(TextFormat.format("%U  Độ bền: %U", new String[] { build.name, build.durability + "" }));
						}
						if (label2 != null) {
							label2.setFocusable(true);
							label2.setText("Vào quân đội");
							dialog.addChildWithId(label2, 30050);
						}
						
						// In mode 0 totalItems takes the build id passed in as pageLimit, so the
						// list is limited to that build.
						panel.totalItems = panel.pageLimit;
					} else if (mode == 1) {
						if (label != null) {
							label.setText("");
						}
						if (label2 != null) {
							label2.setFocusable(true);
							label2.setText("Lọc");
							// Registering label2 under 30058 is what lets the later refresh find
							// it and show the current filter.
							dialog.addChildWithId(label2, 30058);
						}
						panel.totalItems = -2;
					}
				} else if (eventId == 13112) {
					if (label != null) {
						label.setText("Quân dự bị sau khi vào quân xuất chiến mới có thể chiến đấu!");
					}
					if (label2 != null) {
						label2.setFocusable(false);
					}
					panel.totalItems = -1;
				}
				panel.loadPageData();
				return true;
			}
			if (mode == 1) {
				Label labelLC = (Label)dialog.getChildById(30058);
				if (labelLC != null) {
					// A negative totalItems means no build filter and shows the default text;
					// otherwise it is a build id, e.g. 3 shows the name of build 3.
					if (panel.totalItems < 0) {
						labelLC.setText("Lọc");
					} else {
						labelLC.setText(CountryWar.getBuildName(panel.totalItems, true));
					}
				}
			}
			menu = dialog.getMenuAt(13104);
			if (menu == null) {
				return false;
			}
			if (menu.focused == null) {
				menu.setFocusIndex(0);
			}
			
			Menu child = null;
			HolderList army = null;
			for (int i = 0; i < menu.getCount(); i++) {
				if ((child = (Menu)menu.getChild(i)) != null) {
					// Armies are matched to rows by position; rows past the end of war.armies, and
					// armies with flag bit 1 set, get a null army and an unfocusable name label.
					army = war.armies != null && !war.armies.isEmpty()
							? i >= 0 && i < war.armies.size() ? (HolderList)war.armies.elementAt(i) : null : null;
					if (army != null && Logger.isFlagSet(1, army.flag)) {
						army = null;
					}
					child.setArmy(army);
					Label labelLC = (Label)child.findChild(13106);
					if (labelLC != null) {
						labelLC.setFocusable(false);
						if (army != null) {
							String text = TextFormat.format("[%U người]%U", new String[] { army.countValid() + "", army.getFirstName() });
							if (army.level >= 0) {
								text = "【" + CountryWar.getBuildName(army.level, true) + "】" + text;
							}
							if (army.containsPlayer()) {
								// Rows containing the current player are drawn in RGB green.
								text = RichText.wrapWithColor(text, 65280);
							}
							labelLC.setFocusable(true);
							labelLC.setRichText(text);
						}
					}
					Vector s1 = new Vector();
					Vector empty = new Vector();
					HolderList.addMenuOptions(army, s1, empty, eventId, false);
					labelLC = (Label)child.findChild(13107);
					if (labelLC != null) {
						String text = null;
						if (!s1.isEmpty()) {
							text = (String)s1.elementAt(0);
						}
						labelLC.setText(text);
						labelLC.setFocusable(text != null);
					}
					labelLC = (Label)child.findChild(13108);
					if (labelLC != null) {
						String text = null;
						if (!s1.isEmpty()) {
							text = (String)s1.elementAt(1);
						}
						labelLC.setText(text);
						labelLC.setFocusable(text != null);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void showArmyMenu(UiHandler dialog, CountryWar war, int conmmand) {
		if (war == null) {
			return;
		}
		CountryBuild build = war.findBuild(conmmand);
		if (build == null) {
			return;
		}

		Vector s0 = new Vector();
		Vector types = new Vector();
		
		boolean warType = war.isSideMismatched(conmmand);
		// The verb depends on whether the build's side differs from the player's.
		Logger.addMenuEntry(s0, (warType ? "Tiến công" : "Thủ giữ") + CountryWar.getBuildName(conmmand, false), types, 30050);

		// Commanders get the manage entry; others only view, under the same event 30069.
		Logger.addMenuEntry(s0, CountryWar.isCommander(GameWorld.currentPlayer) ? "Quản lý quân đội" : "Xem quân đội", types, 30069);
		
		// The closing entry always carries event -1.
		Logger.addMenuEntry(s0, Strings.getString(4), types, -1);
		
		StringBuffer info = new StringBuffer();
		info.append(TextFormat.format("(Cấp %U)\nĐộ bền: %U\nQuân đội: %U\nLính: %U\n"
				, new String[] { build.rank + "", build.durability + "", build.armyCount + "", build.soldierCount + "" }));
		
		String bonusText = null;
		CountryWar war2 = GameCanvas.countryWar;
		if (war2 != null) {
			StringBuffer sb = new StringBuffer();
			// A bonus is listed only when both its kind and value are nonzero; positive values are
			// green and negative ones red.
			if (build.selfBonus1Kind != 0 && build.selfBonus1Value != 0) {
				sb.append(RichText.wrapWithColor(ItemUtil.formatAttr(build.selfBonus1Kind, build.selfBonus1Value), build.selfBonus1Value > 0 ? 65280 : 16711680) + "  ");
			}
			if (build.selfBonus2Kind != 0 && build.selfBonus2Value != 0) {
				sb.append(RichText.wrapWithColor(ItemUtil.formatAttr(build.selfBonus2Kind, build.selfBonus2Value), build.selfBonus2Value > 0 ? 65280 : 16711680) + "  ");
			}
			// With no bonus to list the text is empty, and no side or parent build is named.
			if (Logger.isEmpty(sb.toString())) {
				bonusText = "";
			} else {
				// The side is judged against the parent build, not the build itself.
				String side = war2.isSideMismatched(build.parentBuild) ? "Địch" : "Ta";
				bonusText = TextFormat.format("Dưới %U %U, %U của mi", new String[] { side, CountryWar.getBuildName(build.parentBuild, false), sb.toString() });
			}
		}
		else
			bonusText = "";
		info.append(bonusText);
		createNamedMenu(info.toString(), Logger.toArray(s0), types, UIAction.getInstance(), (byte)19, dialog);
	}

	public static void showBattleMenu(UiHandler dialog, HolderList ai) {
		if (dialog == null || ai == null) {
			return;
		}
		Vector s1 = new Vector();
		Vector types = new Vector();
		
		int event = 13111;
		GridWindow menu = dialog.getMenuAt(13110);
		// Without a focused tab the options fall back to event 13111.
		if (menu != null && menu.focused != null) {
			event = menu.focused.getEvent();
		}
		
		HolderList.addMenuOptions(ai, s1, types, event, true);
		Logger.addMenuEntry(s1, Strings.getString(4), types, -1);
		
		createMenuWithDefault(Logger.toArray(s1), types, -1, UIAction.getInstance(), (short)27, dialog);
	}

	public static void showWarMenu(UiHandler dialog) {
		Vector s1 = new Vector();
		Vector types = new Vector();
		
		Logger.addMenuEntry(s1, "Xem chiến đấu", types, 30059);
		Logger.addMenuEntry(s1, "Quân đội chiến trường", types, 30053);
		Logger.addMenuEntry(s1, "Mưu lược quân sự ", types, 30061);
		Logger.addMenuEntry(s1, "Bảng chiến trường", types, 30054);
		Logger.addMenuEntry(s1, "Thông tin quốc gia", types, 30070);
		Logger.addMenuEntry(s1, Strings.getString(4), types, -1);
		
		createMenuWithDefault(Logger.toArray(s1), types, -1, UIAction.getInstance(), (short)26, dialog);
	}

	public static void showCountryFilter(UiHandler dialog) {
		Vector s1 = new Vector();
		Vector types = new Vector();
		s1.addElement("Tất cả");
		types.addElement(new Integer(-2));
		
		// The -2 choice matches the value updateArmyUi gives totalItems for the unfiltered mode 1
		// list; builds 0 to 11 follow, and the last entry carries null.
		for (int i = 0; i < 12; i++) {
			s1.addElement(CountryWar.getBuildName(i, true));
			types.addElement(new Integer(i));
		}
		s1.addElement(Strings.getString(4));
		types.addElement(null);
		
		createMenuWithDefault(Logger.toArray(s1), types, -1, UIAction.getInstance(), (short)28, dialog);
	}

	public static void openSquadWindow(CountryWar war) {
		Player3 player = GameWorld.currentPlayer;
		// A player without a team gets a warning and no window.
		if (!player.hasTeam()) {
			UiHandler.openWarningDialog("Bạn chưa tổ đội, trong quân đội chỉ có mình bạn!");
			return;
		}
		UiHandler dialog = UiHandler.create(133);
		PagedList panel = PagedList.create(dialog);
		panel.setCountry(war);
		dialog.layout = UIAction.getInstance();
		dialog.centerRootPanel();
		
		if (dialog != null) {
			try {
				GridWindow list = dialog.getMenuAt(13301);
				if (list != null) {
					if (list.focused == null) {
						list.setFocusIndex(0);
					}
					Vector items = GameWorld.filterItems(7);
					Entity item = null;
					Menu panel2 = null;
					for (int i = 0; i < list.getCount(); i++) {
						item = null;
						// Rows past the end of the item list get a null avatar, which clears them.
						if (!Logger.isOutOfRange(i, items)) {
							item = (Entity)items.elementAt(i);
						}
						panel2 = (Menu)list.getChild(i);
						panel2.setAvatar(item);
						updateModelInfo(panel2, item, 5);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UiHandler.push(dialog);
	}

	public static void openDuelWindow(CountryWar war, HolderList army, UiHandler parent) {
		// Nothing opens unless the safe-lock check passes and an army is given.
		if (SafeLock.verifySafeLock()) {
			if (war != null) {
				if (army == null) {
					return;
				}
				
				UiHandler dialog = null;
				dialog = UiHandler.create(132);
				dialog.parent = parent;
				PagedList panel = PagedList.create(dialog);
				panel.setCountry(war);
				panel.setArmy(army);
				dialog.layout = UIAction.getInstance();
				dialog.centerRootPanel();
				
				GridWindow menu = dialog.getMenuAt(13201);
				if (menu != null) {
					menu.setFocusIndex(0);
					menu.setWrap(true);
				}
				UiHandler.push(dialog);
			}
		}
	}

	public static void openCommandList(CountryWar war) {
		if (war == null) {
			return;
		}
		// Stays false unless a reply arrives and is read in full; any failure shows the warning
		// and opens no window.
		boolean success = war == null ? false : false;
		if (war != null) {
			PacketBuffer output = MsgHandler.createCountryWarCommandList();
			if (MsgHandler.sendAndWait(output)) {
				PacketBuffer input = MsgHandler.getPending();
				if (input != null) {
					// The reply is read strictly in order: a byte and an int are skipped, then
					// strength, strengthMax, and two count-prefixed item lists.
					input.readByte();
					input.readInt();
					war.strength = input.readInt();
					war.strengthMax = input.readInt();
					short pendingCount = (short)input.readByte();
					war.pendingMessages = new Vector();
					for (int i = 0; i < pendingCount; ++i) {
						war.pendingMessages.addElement(ItemUse.readItem(input));
					}
					short historyCount = (short)input.readByte();
					war.history = new Vector();
					for (int j = 0; j < historyCount; ++j) {
						war.history.addElement(ItemUse.readItem(input));
					}
					Logger.log("CountryWar.doCommandList() size1=" + pendingCount + " size2=" + historyCount + " strength=" + war.strength + " strengthMax=" + war.strengthMax);
					success = true;
				}
			}
		}
		if (!success) {
			openWarningDialog("Nhận danh sách kế mưu chiến trường lỗi ");
			return;
		}
		
		UiHandler dialog = null;
		dialog = create(135);
		PagedList panel = PagedList.create(dialog);
		panel.setCountry(war);
		dialog.layout = UIAction.getInstance();
		dialog.centerRootPanel();
		
		if (dialog != null) {
			try {
				PagedList panel2 = dialog.getActivityPanel();
				if (panel2 != null) {
					CountryWar war2 = panel2.getCountryData();
					if (war2 != null) {
						GridWindow listMenu = dialog.getMenuAt(13501);
						if (listMenu != null) {
							// Both lists go into one menu, pending first, then history, each with
							// its own heading built from the label.
							listMenu.clearChildren();
							Menu template = (Menu)dialog.getChildById(13502);
							Label label = (Label)dialog.getChildById(13506);
							if (template != null && label != null) {
								fillList(war2.pendingMessages, listMenu, template, label, TextFormat.format("Chỉ lệnh %U", "1"));
								fillList(war2.history, listMenu, template, label, TextFormat.format("Chỉ lệnh %U", "2"));
								if (listMenu.focused == null) {
									listMenu.setFocusIndex(0);
								}
								listMenu.layoutChildren();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UiHandler.push(dialog);
	}
}
