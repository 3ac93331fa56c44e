package unnamed;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class UiHandler {
	private static int[][] buttonIdRows = new int[][] { { 10051, 10033, 10052 }, { 10034, 10050 }, { 10036, 10064 }, { 10060, 0 }, { 10065, 0 }, { 10035, 10063 }, { 10053, 0 }, { 10054, 0 }, { 10055, 0 }, { 10056, 0 }, { 10057, 0 }, { 10066, 0 } };
	private static int[][] panelIdRows = new int[][] { { 10030, 10070, 10071 }, { 10031, 10068, 10069 }, { 10032, 10073, 10074 }, { 10037, 10075, 10076 }, { 10038, 10077 }, { 10039, 10078 }, { 10040, 10079, 10080 } };
	static String[] labels = UiHandler.defaultLabels;
	private int mode2;
	short mode = -1;
	private static Vector pending = new Vector();
	private int state = 0;
	private Vector children = new Vector();
	private GWidget focusedWidget2;
	private Object data;
	private static final Hashtable cache = new Hashtable();
	private int flags;
	private int offsetY;
	private static GWidget lastWidget = null;
	private static short activeMode = 0;

	/**
	 * Fills the country grid (8009) from country.countryList, one row per grid item. Returns
	 * early, with no change, on a null country, a missing grid or a null list. The rank text uses
	 * Strings.get(177) with the rank for country.kind.
	 */
	private static void updateCountryList(UiHandler handler, Country country) {
		UiHandler self = handler;
		short handlerMode = handler.mode;
		if (country == null) {
			return;
		} else {
			GridWindow window = (GridWindow)handler.getChildById(8009);
			LinePanel linePanel = (LinePanel)handler.getChildById(8008);
			if (window == null) {
				return;
			} else {
				// The window is rebuilt from the line panel before its item count is read. Both
				// the page display count and the row loop depend on the rebuilt count.
				window.updateChildren(linePanel);
				PagedList pagedList;
				if ((pagedList = handler.getPagedList()) != null) {
					pagedList.setPageDisplayNum(window.getItemCount());
				}

				Vector countries;
				if ((countries = country.countryList) == null) {
					return;
				} else {
					Label kindLabel;
					if ((kindLabel = (Label)handler.getChildById(8003)) != null) {
						kindLabel.setText(ItemUtil.getKindName((int)country.kind));
					}

					for(int i = 0; i < window.getItemCount(); ++i) {
						Menu row;
						if ((row = (Menu)window.getItem(i)) == null) {
							Logger.debug((Object)("updateCountryStatusListUI() container == null?? i=" + i));
						} else {
							Country entry = null;
							// A row past the end of the country list gets a null entry. Such a row
							// only loses focusability; its name and rank text are written only
							// when an entry exists.
							if (!Logger.isOutOfRange(i, countries)) {
								entry = (Country)countries.elementAt(i);
							}

							Label infoLabel;
							if ((infoLabel = (Label)row.findChild(8006)) != null) {
								infoLabel.setFocusable(entry != null);
							}

							Label actionLabel;
							if ((actionLabel = (Label)row.findChild(8007)) != null) {
								actionLabel.setFocusable(entry != null);
								// The mode is read once at entry. The action text and event 8010
								// are only set for modes 1 and 3; other modes keep whatever the
								// label already holds.
								if (handlerMode == 1 || handlerMode == 3) {
									actionLabel.setText("Tuyên chiến");
									actionLabel.setEvent(8010);
								}
							}

							GWidget warIcon;
							if ((warIcon = (GIcon)row.findChild(8011)) != null) {
								// Focus is cleared first, so rows without an entry always end
								// unfocusable. Rows with an entry follow atWar.
								warIcon.setFocusable(false);
								if (entry != null) {
									warIcon.setFocusable(entry.atWar);
								}
							}

							if (entry != null) {
								Label nameLabel;
								if ((nameLabel = (Label)row.findChild(8004)) != null) {
									nameLabel.setText(entry.countryName);
								}

								Label rankLabel;
								if ((rankLabel = (Label)row.findChild(8005)) != null) {
									rankLabel.setText(TextFormat.format(Strings.get(177), new StringBuffer().append(entry.getRank(country.kind)).append("").toString()));
								}
							}
						}
					}

					if (window.focused == null) {
						// Focus is only set when nothing is focused yet, so an existing selection
						// survives a refresh.
						window.setFocusIndex(0);
					}

				}
			}
		}
	}

	public static UiHandler createFaceUi() {
		UiHandler handler = create(106);

		try {
			GridWindow window;
			// When grid 10601 is missing, null is returned and the handler is neither centered nor
			// pushed. An exception after this point is only printed, and the handler is still
			// centered and pushed.
			if ((window = (GridWindow)handler.getChildById(10601)) == null) {
				Logger.error((Object)"UIHandler.createFaceUI() error: window is null!!!!!!!!!!!");
				return null;
			}

			window.setWrap(true);

			for(int i = 0; i < window.getItemCount(); ++i) {
				GIcon icon;
				if ((icon = (GIcon)window.getItem(i)) != null) {
					// Each icon's index is its position in the grid, starting at 0.
					icon.setIndex(i);
				}
			}

			if (window.focused == null) {
				window.setFocusIndex(0);
			}
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}

		handler.centerRootPanel();
		push(handler);
		return handler;
	}

	public static void queueEventFour() {
		GameCanvas.queueEvent(4, true);
	}

	/**
	 * Refreshes the player's and partner's level, stat number, status icon and bars. Returns with
	 * no change for a null handler or no current player. An exception is printed and stops the
	 * remaining updates.
	 */
	public static void updatePlayerStats(UiHandler handler, byte layout, boolean showPartner) {
		if (handler == null) {
			return;
		} else {
			Player3 player;
			if ((player = GameWorld.currentPlayer) == null) {
				return;
			} else {
				Entity partner = player.getPartner();

				try {
					Object unusedIcon = null;
					Object unusedText = null;
					// Layout 2 skips the portrait and level number. The partner level is skipped
					// the same way further down.
					if (layout != 2) {
						GameIcon portraitIcon;
						if ((portraitIcon = (GameIcon)handler.getChildById(922)) != null) {
							portraitIcon.setIcon(Entity.defaultPortrait);
						}

						ImageNumber levelNumber;
						if ((levelNumber = (ImageNumber)handler.getChildById(923)) != null) {
							levelNumber.setNumberString(String.valueOf(player.getStat(106)));
						}
					}

					ImageNumber statNumber;
					if ((statNumber = (ImageNumber)handler.getChildById(966)) != null) {
						statNumber.setNumberString(String.valueOf(player.getStat(118)));
					}

					GIcon stateIcon;
					if ((stateIcon = (GIcon)handler.getChildById(11323)) != null) {
						stateIcon.setImageSet(Config.statusIcons, GameWorld.getIconFrame(false, (byte)0), 0, 3);
					}

					int firstLimit;
					int secondLimit;
					// Layout 0 fills the top bar from stats 1 and 0 and caps the two bars with
					// stats 2 and 3. Other layouts take the caps from stats 91 and 92 and leave
					// the top bar alone.
					if (layout == 0) {
						GameBar topBar;
						if ((topBar = (GameBar)handler.getChildById(957)) != null) {
							topBar.setRange(player.getStat(1), player.getStat(0));
						}

						firstLimit = player.getStat(2);
						secondLimit = player.getStat(3);
					} else {
						firstLimit = player.getStat(91);
						secondLimit = player.getStat(92);
					}

					GameBar firstBar;
					if ((firstBar = (GameBar)handler.getChildById(924)) != null) {
						firstBar.setRange(player.getStat(29), firstLimit);
					}

					GameBar secondBar;
					if ((secondBar = (GameBar)handler.getChildById(925)) != null) {
						secondBar.setRange(player.getStat(30), secondLimit);
					}

					GWidget partnerPanel;
					// Without panel 931 the method returns before any partner stat is read, even
					// when a partner exists.
					if ((partnerPanel = handler.getChildById(931)) == null) {
						return;
					}

					// A missing partner or showPartner false makes the panel unfocusable and skips
					// every partner widget.
					if (partner == null || !showPartner) {
						partnerPanel.setFocusable(false);
						return;
					}

					partnerPanel.setFocusable(showPartner);
					ImageNumber partnerLevel;
					if (layout != 2 && (partnerLevel = (ImageNumber)handler.getChildById(927)) != null) {
						partnerLevel.setNumberString(String.valueOf(partner.getStat(106)));
					}

					int partnerFirstLimit;
					int partnerSecondLimit;
					if (layout == 0) {
						GameBar partnerTopBar;
						if ((partnerTopBar = (GameBar)handler.getChildById(958)) != null) {
							partnerTopBar.setRange(partner.getStat(1), partner.getStat(0));
						}

						partnerFirstLimit = partner.getStat(2);
						partnerSecondLimit = partner.getStat(3);
					} else {
						partnerFirstLimit = partner.getStat(91);
						partnerSecondLimit = partner.getStat(92);
					}

					GameBar partnerFirstBar;
					if ((partnerFirstBar = (GameBar)handler.getChildById(928)) != null) {
						partnerFirstBar.setRange(partner.getStat(29), partnerFirstLimit);
					}

					GameBar partnerSecondBar;
					if ((partnerSecondBar = (GameBar)handler.getChildById(929)) != null) {
						partnerSecondBar.setRange(partner.getStat(30), partnerSecondLimit);
					}

				} catch (Exception ex) {
					Exception error = ex;
					ex.printStackTrace();
				}
			}
		}
	}

	public static void queueEventTwo() {
		GameCanvas.queueEvent(2, true);
	}

	/**
	 * Sets each notice widget's focusability from one player or world flag. Does nothing for a
	 * null handler or no current player.
	 */
	public static void updateNoticeIcons(UiHandler handler) {
		if (handler == null) {
			return;
		} else {
			try {
				Player3 player;
				if ((player = GameWorld.currentPlayer) == null) {
					return;
				}

				// All flags are read before any widget changes. An exception in any of these reads
				// skips every widget update below.
				boolean unreadMail = player.hasUnreadMail();
				PlayerBag bag = player.bag;
				boolean brokenItems = bag.appendBrokenItems(false, null);
				boolean flag8192 = player.hasFlag(8192);
				boolean flag16384 = player.hasFlag(16384);
				boolean flag32768 = player.hasFlag(32768);
				boolean pendingRequest = player.hasTeamRequest() || player.hasFriendRequest();
				boolean newTask = GameWorld.hasNewTask();
				boolean skillPoints = player.hasSkillPoints();
				boolean giftNotice = GameWorld.hasGiftNotice();
				boolean eventNotice = GameWorld.hasEventNotice();
				boolean rankNotice = GameWorld.hasRankNotice();
				boolean loginNotice = GameWorld.hasLoginNotice();
				boolean activityNotice = GameWorld.hasActivityNotice();
				boolean shopNotice = GameWorld.hasShopNotice();
				boolean guildNotice = GameWorld.hasGuildNotice();
				boolean rechargeNotice = GameWorld.hasRechargeNotice();
				Object unusedRef = null;
				GWidget widget;
				if ((widget = handler.getChildById(11284)) != null) {
					widget.setFocusable(pendingRequest);
				}

				if ((widget = handler.getChildById(938)) != null) {
					widget.setFocusable(unreadMail);
				}

				if ((widget = handler.getChildById(937)) != null) {
					widget.setFocusable(brokenItems);
				}

				if ((widget = handler.getChildById(936)) != null) {
					widget.setFocusable(flag8192);
				}

				if ((widget = handler.getChildById(935)) != null) {
					widget.setFocusable(flag16384);
				}

				if ((widget = handler.getChildById(941)) != null) {
					widget.setFocusable(newTask);
				}

				if ((widget = handler.getChildById(942)) != null) {
					widget.setFocusable(flag32768);
				}

				// Three widgets share the skill point flag.
				if ((widget = handler.getChildById(11224)) != null) {
					widget.setFocusable(skillPoints);
				}

				if ((widget = handler.getChildById(11236)) != null) {
					widget.setFocusable(skillPoints);
				}

				if ((widget = handler.getChildById(11235)) != null) {
					widget.setFocusable(skillPoints);
				}

				if ((widget = handler.getChildById(11319)) != null) {
					widget.setFocusable(GameWorld.busy2);
				}

				if ((widget = handler.getChildById(11318)) != null) {
					widget.setFocusable(giftNotice);
				}

				if ((widget = handler.getChildById(11347)) != null) {
					widget.setFocusable(eventNotice);
				}

				if ((widget = handler.getChildById(11344)) != null) {
					widget.setFocusable(activityNotice);
				}

				if ((widget = handler.getChildById(11348)) != null) {
					widget.setFocusable(rankNotice);
				}

				if ((widget = handler.getChildById(11349)) != null) {
					widget.setFocusable(loginNotice);
				}

				if ((widget = handler.getChildById(11321)) != null) {
					widget.setFocusable(rechargeNotice);
				}

				GIcon stateIcon;
				if ((stateIcon = (GIcon)handler.getChildById(11323)) != null) {
					stateIcon.setImageSet(Config.statusIcons, GameWorld.getIconFrame(false, (byte)0), 0, 3);
				}

				// Widget 11325 always ends unfocusable, whatever the player state.
				if ((widget = handler.getChildById(11325)) != null) {
					widget.setFocusable(false);
				}

				if ((widget = handler.getChildById(51)) != null) {
					widget.setFocusable(GameCanvas.dirty);
				}

				if ((widget = handler.getChildById(11353)) != null) {
					widget.setFocusable(shopNotice);
				}

				if ((widget = handler.getChildById(11355)) != null) {
					widget.setFocusable(guildNotice);
				}

			} catch (Exception ex) {
				Exception error = ex;
				ex.printStackTrace();
			}
		}
	}

	public static int getPanelHeight(UiHandler handler) {
		if (handler == null) {
			return 0;
		} else {
			GWidget panel;
			// Returns 0 for a null handler or when panel 921 is absent, so callers cannot tell
			// those cases from an empty panel.
			return (panel = handler.getChildById(921)) != null ? panel.getViewHeight() : 0;
		}
	}

	public static void updateMapPreview(UiHandler handler) {
		try {
			if (handler == null) {
				return;
			}

			// The preview is only rebuilt while GameCanvas.dirty is set. Otherwise the icon keeps
			// its last image.
			if (!GameCanvas.dirty) {
				return;
			}

			Object unusedRef = null;
			handler.getChildById(51);
			GameIcon previewIcon;
			if ((previewIcon = (GameIcon)handler.getChildById(52)) != null) {
				Image mapImage = null;
				if (GameCanvas.mapRenderer != null) {
					mapImage = TextFormat.loadImage(GameCanvas.mapRenderer.mapData, null);
				}

				// The map image is scaled to the icon's current view size, so the icon must
				// already be laid out.
				Image scaled = TextFormat.scaleImage(mapImage, previewIcon.getViewWidth(), previewIcon.getViewHeight(), true);
				previewIcon.setIcon(scaled);
			}

		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}
	}

	public static void openPlayerListMenu(UiHandler parent, GameItem item, Player3 player, UiHandler menu, GameItem sorter, int listMode, String title) {
		if (menu == null) {
			// With no menu given, a new one is created under parent. The paged list is then
			// attached to whichever menu is used.
			menu = createNamedMenu(null, null, null, UIAction.getInstance(), (byte)17, parent);
		}

		PagedList pagedList = PagedList.create(menu);
		pagedList.setPageSorter(sorter);
		pagedList.setPageListener(player);
		pagedList.totalItems = listMode;
		Vector options;
		(options = new Vector()).addElement(Strings.get(4));
		options.addElement(Strings.get(152));
		// Strings 4 and 152 are always offered. String 153 is added for every listMode except 2.
		if (listMode != 2) {
			options.addElement(Strings.get(153));
		}

		refreshWindow(menu, title, Logger.toStringArray(options), item);
	}

	/**
	 * Fills the arena grid (20501) from the paged list's model. It needs a non-null handler, paged
	 * list and model, and returns early otherwise. Every row with an entry gets avatar, rank,
	 * profession, wins and win rate.
	 */
	public static void updateArenaUi(UiHandler handler, boolean recordPositions) {
		try {
			Logger.debug((Object)("=========更新竞技场UI???  istrue = " + recordPositions));
			if (handler == null) {
				Logger.debug((Object)"UIHandler.updateArenaUI() uiHandler == null???");
				return;
			} else {
				PagedList pagedList;
				if ((pagedList = handler.getPagedList()) == null) {
					return;
				} else {
					Arena arena;
					if ((arena = pagedList.getPageModel()) == null) {
						return;
					} else {
						// The absolute positions of labels 20504 and 20505 are stored into
						// arena.positions rows 0 and 1. A missing label leaves its row unchanged
						// and shows a message instead.
						if (recordPositions) {
							GWidget anchor;
							if ((anchor = (Label)handler.getChildById(20504)) != null) {
								arena.positions[0][0] = anchor.getAbsX();
								arena.positions[0][1] = anchor.getAbsY();
								Logger.debug((Object)("arena.drawXY[0][0]=" + arena.positions[0][0] + " arena.drawXY[0][1]=" + arena.positions[0][1]));
							} else {
								MessageManager.show("记录时间的控件找不到");
							}

							if ((anchor = (Label)handler.getChildById(20505)) != null) {
								arena.positions[1][0] = anchor.getAbsX();
								arena.positions[1][1] = anchor.getAbsY();
								Logger.debug((Object)("arena.drawXY[2][0]=" + arena.positions[1][0] + " arena.drawXY[2][1]=" + arena.positions[1][1]));
							} else {
								MessageManager.show("记录积分的控件找不到");
							}
						}

						GridWindow window;
						if ((window = handler.getMenuAt(20501)) == null) {
							return;
						} else {
							if (window.focused == null) {
								window.setFocusIndex(0);
							}

							Object unusedRef = null;
							Label switchLabel;
							if ((switchLabel = (Label)handler.getChildById(20518)) != null) {
								// The label text depends only on whether totalItems is 0.
								// openPlayerListMenu stores its listMode in the same field.
								if (pagedList.totalItems == 0) {
									switchLabel.setText("Đổi xem chiến");
								} else {
									switchLabel.setText("Đổi khiêu chiến");
								}
							}

							for(int i = 0; i < window.getItemCount(); ++i) {
								Menu row;
								if ((row = (Menu)window.getItem(i)) == null) {
									Logger.debug((Object)("updateArenaUI() container == null?? i=" + i));
								} else {
									Menu detail;
									if ((detail = (Menu)row.findChild(20507)) != null) {
										Player3 entry = arena.getEntry(i);
										// User data is set even when the entry is null, so a row
										// with no arena entry holds null instead of an earlier
										// player.
										row.setUserData(entry);
										Label stateLabel;
										if ((stateLabel = (Label)row.findChild(20513)) != null) {
											if (entry != null) {
												stateLabel.setFocusable(true);
												// State 0 and Arena.STATE_ACTIVE each map to a fixed
												// string. Any other state shows an empty label.
												if (entry.arenaState == 0) {
													stateLabel.setText(Strings.get(215));
												} else if (entry.arenaState == Arena.STATE_ACTIVE) {
													stateLabel.setText(Strings.get(181));
												} else {
													stateLabel.setText("");
												}
											} else {
												stateLabel.setFocusable(false);
											}
										}

										if (entry == null) {
											detail.setFocusable(false);
										} else {
											detail.setFocusable(true);
											GameIcon avatarIcon;
											if ((avatarIcon = (GameIcon)detail.findChild(20508)) != null) {
												Object unusedSprite = null;
												GameSprite sprite;
												(sprite = GameSprite.create(entry.getAvatarId())).setMirrored(true);
												avatarIcon.setContent(sprite);
											}

											ImageNumber rankNumber;
											if ((rankNumber = (ImageNumber)detail.findChild(20509)) != null) {
												rankNumber.setNumberString(String.valueOf(entry.getArenaRank()));
											}

											Label textLabel;
											if ((textLabel = (Label)detail.findChild(20510)) != null) {
												textLabel.setText(ItemUtil.getProfessionName(entry.getProfession()));
											}

											if ((textLabel = (Label)detail.findChild(20511)) != null) {
												textLabel.setText(new StringBuffer().append(entry.winCount).append("").toString());
											}

											if ((textLabel = (Label)detail.findChild(20512)) != null) {
												textLabel.setText(new StringBuffer().append(entry.winRate).append("%").toString());
											}

											if ((textLabel = (Label)detail.findChild(20514)) != null) {
												textLabel.setText(TextFormat.format(Strings.get(177), new StringBuffer().append(entry.getArenaRank()).append("").toString()));
											}
										}
									}
								}
							}

						}
					}
				}
			}
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Refreshes the team boss grid (20001). Returns early for a null handler, a missing paged list
	 * or a null view; exceptions are printed and swallowed.
	 */
	public static void updateTeamBossUi(UiHandler handler, boolean recordPositions) {
		try {
			if (handler == null) {
				Logger.debug((Object)"UIHandler.updateTeamBossUI() uiHandler == null???");
				return;
			} else {
				PagedList pagedList;
				if ((pagedList = handler.getPagedList()) == null) {
					return;
				} else {
					TeamBoss teamBoss;
					if ((teamBoss = pagedList.getPageView()) == null) {
						return;
					} else {
						GridWindow window = handler.getMenuAt(20001);
						// Positions and boss bindings are only captured when recordPositions is
						// set and the window exists. Without it, existing bossRects, textPositions
						// and icon user data stay as they were.
						if (recordPositions && window != null) {
							if (window.focused == null) {
								window.setFocusIndex(0);
							}

							window.setWrap(true);
							// The array is rebuilt at the window's current item count, one {absX,
							// absY, viewWidth, viewHeight} row per item. A null item leaves its
							// row as zeros.
							teamBoss.bossRects = new int[window.getItemCount()][4];

							int i;
							GWidget widget;
							for(i = 0; i < window.getItemCount(); ++i) {
								if ((widget = window.getItem(i)) != null) {
									teamBoss.bossRects[i][0] = widget.getAbsX();
									teamBoss.bossRects[i][1] = widget.getAbsY();
									teamBoss.bossRects[i][2] = widget.getViewWidth();
									teamBoss.bossRects[i][3] = widget.getViewHeight();
								}
							}

							// Rows 0, 1 and 2 of textPositions take the absolute position of
							// labels 20004, 20005 and 20006. A missing label leaves its row
							// untouched.
							if ((widget = (Label)handler.getChildById(20004)) != null) {
								teamBoss.textPositions[0][0] = widget.getAbsX();
								teamBoss.textPositions[0][1] = widget.getAbsY();
								Logger.debug((Object)("teamBoss.drawXY[0][0]=" + teamBoss.textPositions[0][0] + " teamBoss.drawXY[0][1]=" + teamBoss.textPositions[0][1]));
							} else {
								MessageManager.show("记录时间的控件找不到");
							}

							if ((widget = (Label)handler.getChildById(20005)) != null) {
								teamBoss.textPositions[1][0] = widget.getAbsX();
								teamBoss.textPositions[1][1] = widget.getAbsY();
								Logger.debug((Object)("teamBoss.drawXY[1][0]=" + teamBoss.textPositions[1][0] + " teamBoss.drawXY[1][1]=" + teamBoss.textPositions[1][1]));
							} else {
								MessageManager.show("记录怪物数量的控件找不到");
							}

							if ((widget = (Label)handler.getChildById(20006)) != null) {
								teamBoss.textPositions[2][0] = widget.getAbsX();
								teamBoss.textPositions[2][1] = widget.getAbsY();
								Logger.debug((Object)("teamBoss.drawXY[2][0]=" + teamBoss.textPositions[2][0] + " teamBoss.drawXY[2][1]=" + teamBoss.textPositions[2][1]));
							} else {
								MessageManager.show("记录积分的控件找不到");
							}

							for(i = 0; i < window.getItemCount(); ++i) {
								if ((widget = (GIcon)window.getItem(i)) != null) {
									BossInfo boss;
									if ((boss = teamBoss.getBoss(i)) != null) {
										// The slot records the grid index the boss was bound to,
										// so BossInfo and icon can be matched later.
										boss.slot = (byte)i;
										widget.setUserData(boss);
										widget.setFocusable(true);
									} else {
										widget.setFocusable(false);
									}
								}
							}
						}

						// This pass runs whether or not recordPositions is set. Each icon's frame
						// comes from the BossInfo stored as user data by the recording pass, so it
						// only reflects bosses bound in an earlier recording call. An icon with no
						// user data gets frame 4.
						if (window != null) {
							for(int i = 0; i < window.getItemCount(); ++i) {
								GIcon icon;
								if ((icon = (GIcon)window.getItem(i)) != null) {
									BossInfo boss = (BossInfo)icon.getUserData();
									ImageSet sheet = teamBoss.sprites;
									// frame 4 marks a missing or defeated boss, 3..0 follow the remaining health
									int frame;
									if (boss == null) {
										frame = 4;
									} else if (boss.hp <= 0) {
										frame = 4;
									} else {
										byte hpPercent;
										// Worked example: hpPercent 45 is above 40 and at most 50,
										// so frame 1. 30 gives frame 3 and 51 gives frame 0. A
										// boss with hp at or below 0 takes frame 4 whatever its
										// percentage.
										if ((hpPercent = boss.hpPercent) <= 30) {
											frame = 3;
										} else if (hpPercent <= 40) {
											frame = 2;
										} else if (hpPercent <= 50) {
											frame = 1;
										} else {
											frame = 0;
										}
									}

									icon.setImageSet(sheet, frame, 0, 3);
								}
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
		}
	}
}
