package unnamed;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Each cycle handles input for the handler returned by peek(). Flag bits used here: 1 lets input
 * through, 2 closes the handler at the end of cycle(), 4 marks a press that began on a scroll bar,
 * 8 is set on release, 16 lets a release outside the container send key -7, and 32 means the hold
 * target is already resolved.
 */
public final class UiHandler {

	private int mode2;
	short mode = -1;
	private static Vector pending = new Vector();
	
	private static int[][] componentIds = new int[][]{{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0}, {10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
	private static int[][] groupIds = new int[][]{{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074}, {10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
	static String[] labels = UiHandler.chatLabels;
	/**
	 * Drag distance since the last press, counted only while a scroll target exists; taps on
	 * release are judged against it.
	 */
	private int offsetY;
	private Menu container;
	private Hashtable properties;
	private UiHandler parent;
	private UiHandler overlay;
	private Vector children = new Vector();
	private int state = 0;
	/**
	 * Last pointer X seen, used as the base for the next drag delta.
	 */
	private int counter;
	/**
	 * Last pointer Y seen, used as the base for the next drag delta.
	 */
	private int flags;
	private GWidget highlightedWidget;
	private EventHandler layout;
	private Object userData;
	private Menu contentRoot;
	/**
	 * Hold target for the current press, looked up once per press while flag 32 is clear.
	 */
	private static GWidget lastWidget = null;
	/**
	 * Total drag distance since the last press, whether or not there is a scroll target; shared by
	 * all handlers.
	 */
	private static short activeMode = 0;
	private static final Hashtable cache = new Hashtable();

	public static void cycle() {

		UiHandler current = peek();

		if (current == null) {
			return;
		}

		// A handler without a container cannot take input, so it is flagged to close and is popped
		// at the end of this call.
		if (current.container == null) {
			Logger.log((Object) "UIHandler.cycle(): uiFrame is null,close this UI!!!");
			current.setFlag(true, 2);
		} else {
			if (current.container.isDirty()) {
				current.container.refresh();
			}
		}
		if (!current.hasFlag(2) && current.hasFlag(1)) {
			if (current.container != null) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerPressPos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerPressPos);
				if (pointerX != -1 && pointerY != -1) {
					// A new press resets the scroll target, drag totals and hold state so nothing
					// carries over from the previous gesture.
					current.contentRoot = null;
					current.setFlag(false, 4);
					GWidget widgetAt = current.container.getScrollTargetAt(pointerX, pointerY);
					if (widgetAt != null) {
						if (widgetAt instanceof Menu) {
							current.contentRoot = (Menu) widgetAt;
						} else if (widgetAt instanceof ScrollBar) {
							current.contentRoot = ((ScrollBar) widgetAt).getTarget();
							current.setFlag(true, 4);
						}
					}
					current.counter = pointerX;
					current.flags = pointerY;
					current.offsetY = 0;
					activeMode = 0;
					current.setFlag(false, 32);
					lastWidget = null;
					// Positions are reset to Integer.MIN_VALUE once read, so each press, drag or
					// release is handled only once.
					GameCanvas.pointerPressPos = Integer.MIN_VALUE;
				}
			}
			if (current.container != null) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerDragPos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerDragPos);
				if (pointerX != -1 && pointerY != -1) {
					int pointerYDiff;
					// The step is the Manhattan distance: moving from (100,50) to (103,46) adds 3
					// + 4 = 7.
					int abs = Math.abs(pointerYDiff = pointerY - current.flags) + Math.abs(pointerX - current.counter);
					if (current.contentRoot != null) {
						current.offsetY += abs;
					}
					// Once the drag reaches 30 pixels the press no longer counts as held, so the
					// hold handling below stops.
					if ((activeMode += abs) >= 30) {
						GameCanvas.clearPointerDown();
					}
					current.counter = pointerX;
					current.flags = pointerY;
					if (current.contentRoot != null) {
						ScrollBar scrollBar = current.contentRoot.getScrollBar();
						if (scrollBar != null) {
							// Maps finger movement onto the scroll range. With a bar 130 high and
							// a range of 300, a 10 pixel drag scrolls 10 * 300 / 100 = 30. The n5
							// > 0 check keeps a bar 30 or less in height from dividing by zero,
							// leaving the raw delta.
							int n5 = scrollBar.getHeight() - 30;
							if (n5 > 0) {
								pointerYDiff = pointerYDiff * scrollBar.getScrollRange() / n5;
							}
						}
						// A drag that began on the scroll bar moves the content the other way from
						// a drag on the content.
						if (current.hasFlag(4)) {
							pointerYDiff = -pointerYDiff;
						}
						current.contentRoot.scrollBy(0, pointerYDiff);
					}
					GameCanvas.pointerDragPos = Integer.MIN_VALUE;
				}
			}
			if (current.container != null) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
				if (pointerX != -1 && pointerY != -1) {
					Config.touchEffect(pointerX, pointerY, 1);
					current.setFlag(true, 8);
					GWidget widgetAtPoint = current.container.getWidgetAt(pointerX, pointerY);
					// In states 64, 3 (only with extendedHitTest) and 37, a hit on one widget id
					// gives way to a given child when the point also falls inside that child.
					if (current.state == 64) {
						if (widgetAtPoint != null && widgetAtPoint.getId() == 8) {
							GWidget childById = current.getChildById(4);
							if (childById != null && Logger.contains(childById.getX(),
									childById.getY(), childById.getWidth(), childById.getHeight(),
									pointerX, pointerY)) {
								widgetAtPoint = childById;
							}
						}
					}
					if (Config.extendedHitTest) {
						if (current.state == 3) {
							if (widgetAtPoint != null
									&& widgetAtPoint.getId() == 3303) {
								GWidget childById = current.getChildById(11037);
								if (childById != null) {
									if (Logger.contains(childById.getX(),
											childById.getY(), childById.getWidth(),
											childById.getHeight(), pointerX, pointerY)) {
										widgetAtPoint = childById;
									}
								}
							}
						}
					}
					if (current.state == 37) {
						if (widgetAtPoint != null
								&& widgetAtPoint.getId() == 11902) {
							GWidget childById = current.getChildById(11912);
							if (childById != null) {
								if (Logger.contains(childById.getX(),
										childById.getY(), childById.getWidth(),
										childById.getHeight(), pointerX, pointerY)) {
									widgetAtPoint = childById;
								}
							}
						}
					}
					// Called with null too when nothing was hit.
					current.pushWindow(widgetAtPoint);
					if (widgetAtPoint == null) {
						// Nothing hit here: let the overlay UI try the same point
						GWidget overlayWidget = null;
						if (current.overlay != null) {
							Menu overlayContainer = current.overlay.container;
							if (overlayContainer != null) {
								GWidget widget = overlayContainer.getWidgetAt(pointerX, pointerY);
								if (widget != null) {
									current.overlay.pushWindow(widget);
									current.overlay.notifyHandler(0);
									overlayWidget = widget;
								}
							}
						}
						if (overlayWidget == null) {
							// Only a short release counts as a tap outside. Root height 1 is left
							// open.
							if (current.offsetY < 30 && current.hasFlag(16)) {
								boolean pointInRect = Logger.contains(
										current.container.getX(),
										current.container.getY(),
										current.container.getWidth(),
										current.container.getHeight(), pointerX,
										pointerY);
								if (!pointInRect && current.getRootHeight() != 1)
									current.handleKey(-7);
							}
						}
					} else {
						if (!(widgetAtPoint instanceof ScrollBar)) {
							// A release after 30 or more pixels of scroll drag is a scroll, not a
							// tap. Widget 998 sends key -7 and any other widget sends key 53.
							if (current.offsetY < 30) {
								dispatchWidgetEvent(widgetAtPoint);
								if (widgetAtPoint.getId() == 998) {
									current.handleKey(-7);
								} else {
									current.handleKey(53);
								}
							}
						} else if (current.offsetY <= 10) {
							ScrollBar scrollBar2 = (ScrollBar) widgetAtPoint;
							Menu contentRoot = scrollBar2.getTarget();
							if (contentRoot != null) {
								if (scrollBar2.isInUpperPart(pointerX, pointerY)) {
									contentRoot.scrollUp();
								} else {
									contentRoot.scrollDown();
								}
							}
						}
					}
				}
			}
			if (GameCanvas.isPointerHeld()) {
				int pointerX = GameCanvas.getPointerX(GameCanvas.pointerDownPos);
				int pointerY = GameCanvas.getPointerY(GameCanvas.pointerDownPos);
				if (pointerX != -1 && pointerY != -1) {
					// Hit-testing for a hold happens once per press. The event is then sent again
					// on every cycle while the pointer stays down.
					if (!current.hasFlag(32)) {
						lastWidget = current.container.getHoldWidgetAt(pointerX, pointerY);
						current.setFlag(true, 32);
					}
					if (lastWidget != null) {
						current.pushWindow(lastWidget);
						dispatchWidgetEvent(lastWidget);
						current.notifyHandler(0);
					}
				}
			}
			current.handleKey(GameCanvas.lastKeyCode);
			// Cleared so the same key is not handled again on the next cycle.
			GameCanvas.lastKeyCode = 0;
			// Pointer state is reset as a whole only after a release has been seen.
			if (GameCanvas.pointerReleasePos != Integer.MIN_VALUE) {
				GameCanvas.resetPointers();
			}
		}
		if (current.hasFlag(2)) {
			pop(current);
		}
	}	

	public static void paintAll(Graphics graphics) {
		int size = pending.size();
		for (int i = 0; i < size; ++i) {
			UiHandler element;
			if ((element = (UiHandler) pending.elementAt(i)) != null) {
				int j = i + 1;
				boolean b = true;
				// A later full-screen or modal UI hides this one
				while (j < size) {
					final UiHandler uiHandler = (UiHandler) pending.elementAt(j);
					final int rootHeight = uiHandler.getRootHeight();
					if (rootHeight == 1 || rootHeight == 3) {
						b = false;
						break;
					}
					++j;
				}
				if (b) {
					// The background is drawn only under the bottom handler, and only when its
					// root height is 1.
					if (i == 0 && element.getRootHeight() == 1) {
						Config.drawBackground(graphics);
					}
					element.paint(graphics);
				}
			}
		}
	}

	public static void updatePlayerInfo(final UiHandler uiHandler) {
		if (uiHandler == null) {
			return;
		}
		try {
			Label label2 = null;
			if ((label2 = (Label) uiHandler.getChildById(1)) != null) {
				label2.setText(GameWorld.loginUser);
			}
			if ((label2 = (Label) uiHandler.getChildById(3)) != null) {
				String loginPassword = null;
				// Only a non-empty password is masked. An empty or absent one is passed through as
				// is.
				if (!Logger.isEmpty(loginPassword = GameWorld.loginPassword)) {
					loginPassword = "******";
				}
				label2.setText(loginPassword);
			}
			if ((label2 = (Label) uiHandler.getChildById(2)) != null) {
				// Labels with a check icon show the setting as a check state. Others show a tick
				// character or nothing.
				if (label2.getCheckIcon() != null) {
					label2.setChecked(GameWorld.autoRefresh);
				} else {
					label2.setText(GameWorld.autoRefresh ? "\u221a" : "");
				}
			}
			if ((label2 = (Label) uiHandler.getChildById(6)) != null) {
				label2.setText(ServerInfo.getName());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public static void updatePlayerListUI(final UiHandler uiHandler) {
		if (uiHandler == null) {
			return;
		}
		try {
			GWidget childById = null;
			if ((childById = uiHandler.getChildById(2)) != null) {
				// Widget 2 can take focus only when there are at least two players.
				if (GameCanvas.countPagePlayers() < 2) {
					childById.setFocusable(false);
				} else {
					childById.setFocusable(true);
				}
			}
			final GridWindow gridWindow;
			if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
				return;
			}
			if (gridWindow.selectedItem == null) {
				gridWindow.setFocusIndex(0);
			}
			// Holds anchor points for four slots. A grid with more items throws here and lands in
			// the catch below.
			final int[][] array = new int[4][2];
			for (int i = 0; i < gridWindow.getItemCount(); ++i) {
				final GameIcon gameIcon;
				if ((gameIcon = (GameIcon) gridWindow.getItem(i)) != null) {
					array[i][0] = gameIcon.getAnchorX();
					array[i][1] = gameIcon.getAnchorY();
					Entity pagePlayer = null;
					if ((pagePlayer = GameCanvas.getPagePlayer(i)) == null) {
						// Empty slots show the placeholder image from /common/300.png.
						gameIcon.setContent((GameSprite) null);					
						gameIcon.setContent(GameSprite.createFromImage(TextFormat.loadImage("/common/300.png")));
					} else {
						gameIcon.setContent(pagePlayer.getAvatar(false));
						gameIcon.setVisible2(true);
					}
				}
			}
			gridWindow.setChoiceValues(array);
			updateCharacterPanel(uiHandler,
					GameCanvas.getPagePlayer(gridWindow.selectedIndex));
		} catch (Exception ex) {
			Logger.log((Object) "UIHandler.updateDataToPlayerListUI() ERROR:");
			ex.printStackTrace();
		}
	}

	public static final void updateCharacterPanel(final UiHandler uiHandler,
			final Player2 player) {
		try {
			ScrollableTextArea scrollableTextArea;
			if ((scrollableTextArea = (ScrollableTextArea) uiHandler
					.getChildById(5)) == null) {
				return;
			}
			// With no player the text is cleared and label 4 keeps its current text.
			if (player == null) {
				scrollableTextArea.setText("");
				return;
			}
			scrollableTextArea.setText(Player2.describePlayer(player));
			Label label2;
			if ((label2 = (Label) uiHandler.getChildById(4)) == null) {
				return;
			}
			// Flag 4 on the player switches label 4 between its two action texts.
			if (player.hasFlag(4)) {
				label2.setText("Khôi phục");
				return;
			}
			label2.setText("Xóa nhân vật");			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void bindCharacter(final UiHandler uiHandler,
			final Player2 player) {
		if (uiHandler == null) {
			return;
		}
		if (player == null) {
			return;
		}
		try {
			uiHandler.container.setPlayer(player);
			GridWindow gridWindow;
			if ((gridWindow = (GridWindow) uiHandler.getChildById(2)) != null) {				
				gridWindow.setFocusIndex(player.getGender());				
			}
			if ((gridWindow = (GridWindow) uiHandler.getChildById(3)) != null) {				
				gridWindow.setFocusIndex(player.getCategory());
			}
			final Entity entity = player;
			if ((gridWindow = (GridWindow) uiHandler.getChildById(4)) != null) {
				final byte category = entity.getCategory();
				for (int q = 0; q < gridWindow.getItemCount(); ++q) {
					final Label label = (Label) gridWindow.getItem(q);
					// Each row is named from the entity's category and row index. The row matching
					// the current profession is selected.
					final byte q2 = ItemUtil.professionAt(category, q);
					label.setText(ItemUtil.professionName(q2));
					if (q2 == entity.getProfession()) {
						gridWindow.setSelected(label);
					}
				}
			}
			if ((gridWindow = (GridWindow) uiHandler.getChildById(5)) != null) {				
				gridWindow.setFocusIndex(player.getStyle());				
			}
			ScrollableTextArea scrollableTextArea;
			if ((scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(7)) != null) {
				scrollableTextArea.setText(ItemUtil.professionInfo(player.getProfession()));
			}
			// Runs before the portrait is copied below.
			player.updateAppearance();
			player.updateSprite();
			GameIcon gameIcon;
			if ((gameIcon = (GameIcon) uiHandler.getChildById(1)) != null) {
				gameIcon.setContent(GameSprite.copyOf(player.getPortrait(), true));
			}
			if ((gridWindow = (GridWindow) uiHandler.getChildById(8)) != null
					&& gridWindow.selectedItem == null) {
				gridWindow.setFocusIndex(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static final void updateMessageUI(final UiHandler uiHandler,
			final String label, final boolean b) {
		if (uiHandler == null) {
			return;
		}
		try {
			if (b) {
				ScrollableTextArea scrollableTextArea;
				if ((scrollableTextArea = (ScrollableTextArea) uiHandler
						.getChildById(1)) != null) {
					scrollableTextArea.setText(Strings.getDefaultText());
				}
				GameIcon gameIcon;
				if ((gameIcon = (GameIcon) uiHandler.getChildById(2)) != null) {
					gameIcon.setContent(GameSprite.createDefault());
				}
			}
			Label label2;
			if ((label2 = (Label) uiHandler.getChildById(3)) != null) {
				label2.setText(label);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void updateItemInfo(final UiHandler uiHandler, final Object o,
			final Object value, final boolean b) {
		if (uiHandler == null || o == null || value == null) {
			return;
		}
		try {
			final Menu menu;
			(menu = (Menu) uiHandler.getChildById(501)).setScrollOffset(0);
			GridWindow gridWindow;
			if ((gridWindow = (GridWindow) uiHandler.getChildById(4)) != null) {
				gridWindow.setData(value);
			}
			final GWidget childById = uiHandler.getChildById(7);
			int i = 0;
			if (childById != null) {
				i = childById.getPreferredHeight();
			}
			// Child 7 is taken out and put back at the top only when b is set.
			menu.removeChild(childById, false);
			if (b) {
				menu.insertChild(childById, 0);
			} else {
				menu.removeChild(childById, false);
			}
			final GWidget childById2 = uiHandler.getChildById(998);
			// Child 998 is taken out here and added again last, after centering, so it ends up at
			// the top edge of the menu.
			menu.removeChild(childById2, false);
			GameItem gameItem = null;
			if (value instanceof GameItem) {
				gameItem = (GameItem) value;
			}
			Player3 player = null;
			if (o instanceof Player3) {
				player = (Player3) o;
			}
			
			ScrollableTextArea scrollableTextArea;
			if ((scrollableTextArea = (ScrollableTextArea) uiHandler.getChildById(2)) != null) {
				if (gridWindow != null && gridWindow.options[0] == 2) {
					if (b) {
						scrollableTextArea.setHeight(scrollableTextArea.getPreferredHeight());
					} else {
						// Without child 7 the text area takes over its height: a preferred height
						// of 80 plus a child height of 24 gives 104.
						scrollableTextArea.setHeight(scrollableTextArea.getPreferredHeight() + i);						
					}
				}
				scrollableTextArea.setTextWidth(scrollableTextArea.getInnerWidth());				
				String s = null;
				if (!b) {
					String s2 = gameItem.getDisplayName(true);
					// Category 17 items show only their name, without level and value.
					if (gameItem.category != 17) {
						s2 = new StringBuffer().append(s2).append(Strings.get(64))
								.append(gameItem.level).append("  ")
								.append(RichText.symbol(2, 2))
								.append(gameItem.value).toString();
					}
					s = new StringBuffer().append(s2).append("\n")
							.append(gameItem.getDescription(player,
									scrollableTextArea.getWidth() - 14))
							.toString();
				} else if (player.bag != null) {
					// s stays null when the player has no bag.
					s = GameItem.describe(gameItem, PlayerBag.find(player.bag, gameItem.itemId), (byte) 0);
					GameIcon gameIcon;
					if ((gameIcon = 
							(GameIcon) uiHandler.getChildById(9)) != null) {
						gameIcon.setContent(Player3.getItemIcon(player, gameItem));
					}
				}
				
				scrollableTextArea.setText(s);
				scrollableTextArea.layoutText();
			}
			uiHandler.centerRootPanel();
			if (childById2 != null) {
				menu.addChild(childById2);
				// Right-aligned in the menu. When a scroll bar is shown it is moved left by the
				// bar's width.
				int g = menu.getWidth() - childById2.getWidth();
				if (!b && scrollableTextArea != null && scrollableTextArea.scrollable
						&& scrollableTextArea.getScrollBar() != null) {
					g -= scrollableTextArea.getScrollBar().getWidth();
				}
				childById2.moveTo(g, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	public static void openSettingsUI(final byte b) {
		final UiHandler createUIMenu = create(43);
		final MailMessage mailMessage = new MailMessage();
		PacketBuffer packet;
		// The five counters are read only when the session is valid and a packet is waiting.
		// Otherwise they keep the values MailMessage starts with.
		if (MsgHandler.isValid(MsgHandler.getCurrent()) && (packet = MsgHandler.next()) != null) {
			mailMessage.counters[0] = Logger.toInt(packet.read());
			mailMessage.counters[1] = Logger.toInt(packet.read());
			mailMessage.counters[2] = Logger.toInt(packet.read());
			mailMessage.counters[3] = Logger.toInt(packet.read());
			mailMessage.counters[4] = Logger.toInt(packet.read());
		}
		PagedList.create(createUIMenu).setMessage(mailMessage);
		// Must be set before fillSystemMenu, which adds rows only for mode 0.
		createUIMenu.mode = 0;
		fillSystemMenu(createUIMenu);
		createUIMenu.layout = UIAction.create();
		createUIMenu.centerRootPanel();
		push(createUIMenu);
		GameWorld.setFlag(GameWorld.currentPlayer, 8192, false);
	}

	public static void fillSystemMenu(final UiHandler uiHandler) {
		try {
			final MailMessage message = uiHandler.getPagedList().getMessage();
			final short mode = uiHandler.mode;
			final Label title;
			if ((title = (Label) uiHandler.getChildById(6)) != null && mode == 0) {
				title.setText("Hệ thống thư");
			}
			final GridWindow gridWindow;
			if ((gridWindow = uiHandler.getMenuAt(1)) == null) {
				return;
			}
			// The grid is cleared first. If a template child is missing, the method returns with
			// the grid left empty and without layout.
			gridWindow.clear();
			final Label label;
			if ((label = (Label) uiHandler.getChildById(2)) == null) {
				return;
			}
			final LinePanel linePanel;
			if ((linePanel = (LinePanel) uiHandler.getChildById(3)) == null) {
				return;
			}
			if (mode == 0) {
				addMenuItem(gridWindow, label, 55);
				addMenuEntry(gridWindow, linePanel, -1, 68, "Viết thư", 11271);
				addMenuEntry(gridWindow, linePanel, -1, 56, "Viết thư", 11272);
				addMenuItem(gridWindow, label, 43);
				addMenuEntry(gridWindow, linePanel, message.counters[0], 48, "Xem", 11273);
				addMenuEntry(gridWindow, linePanel, message.counters[1], 46, "Xem", 11274);
				addMenuEntry(gridWindow, linePanel, message.counters[2], 45, "Xem", 11275);
				addMenuEntry(gridWindow, linePanel, message.counters[3], 47, "Xem", 11276);
				addMenuItem(gridWindow, label, 70);
				addMenuEntry(gridWindow, linePanel, -1, 53, "Xem", 11277);
				addMenuEntry(gridWindow, linePanel, message.counters[4], 49, "Xem", 11278);
			}
			gridWindow.layoutItems();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a section header copied from the label template, with text from Strings.
	 */
	private static void addMenuItem(final GridWindow gridWindow, final Label label, final int n) {
		Label label2;
		(label2 = (Label) label.copy()).setText(Strings
				.get(n));
		gridWindow.addItem(label2);
	}

	/**
	 * Adds a row copied from the line panel template. A count i of 0 or less shows no count, so -1
	 * marks rows without one. With s "Xem" and i 3 the text becomes "Xem (3)" with the count
	 * colored. The id n2 marks which row was chosen.
	 */
	private static void addMenuEntry(final GridWindow gridWindow, final LinePanel linePanel, final int i, final int n, String s, final int n2) {
		final LinePanel linePanel2 = (LinePanel) linePanel.copy();
		((Label) linePanel2.getChild(4)).setText(Strings
				.get(n));
		final Label label = (Label) linePanel2.getChild(5);
		if (i > 0) {
			final StringBuffer sb = new StringBuffer();
			s = sb.append(s).append(" ")
					.append(RichText.color(
							new StringBuffer().append("(").append(i).append(")")
									.toString(), 16776960))
					.toString();
		}
		label.setRichText(s);
		linePanel2.setId(n2);
		gridWindow.addItem(linePanel2);
	}

	public static void openMailList(final byte b, final int n, final String s,
			final UiHandler uiHandler) {
		final UiHandler createUIMenu = create(44);
		createUIMenu.mode = 0;
		createUIMenu.parent = uiHandler;
		final PagedList pagedList;
		(pagedList = new PagedList(createUIMenu)).setMessage(uiHandler.getPagedList().getMessage());
		pagedList.mailType = n;
		createUIMenu.layout = UIAction.create();
		createUIMenu.centerRootPanel();
		final Label label;
		if ((label = (Label) createUIMenu.getChildById(1)) != null) {
			label.setText(s);
		}
		final Label sendername = (Label) createUIMenu.getChildById(8);
		final LinePanel linePanel = (LinePanel) createUIMenu.getChildById(10);
		if (sendername != null) {
			sendername.setText("Tiêu đề");
		}
		final GWidget widget = createUIMenu.getChildById(9);
		final GWidget widget2 = createUIMenu.getChildById(15);
		final GWidget sendEmailBtn = createUIMenu.getChildById(16);
		// System boxes disable widgets 9 and 16. Other boxes disable widget 15, plus widget 9 for
		// types 16 and 18, or widget 16 for every other type.
		if (MailMessage.isSystemBox(n)) {
			if (widget != null) {
				widget.setFocusable(false);
			}
			if (sendEmailBtn != null) {
				sendEmailBtn.setFocusable(false);
			}
		} else {
			if (widget2 != null) {
				widget2.setFocusable(false);
			}
			if (n == 16 || n == 18) {
				if (widget != null) {
					widget.setFocusable(false);
				}
			} else if (sendEmailBtn != null) {
				sendEmailBtn.setFocusable(false);
			}
		}
		if (linePanel == null) {
			Logger.error((Object) "[ERROR] UIHandler.createMailListUI() libPanel is null???");
			return;
		}
		final GridWindow gridWindow;
		if ((gridWindow = createUIMenu.getMenuAt(2)) == null) {
			Logger.error(
					(Object) "[ERROR] UIHandler.createMailListUI() listWindow is null???");
			return;
		}
		gridWindow.setTemplate(linePanel);
		// One page holds as many mails as the grid has rows.
		pagedList.setPageSize(gridWindow.getItemCount());
		// An empty box shows a message instead of the list.
		if (pagedList.hasMail()) {
			push(createUIMenu);
		} else {
			showMessage(s, "Hòm thư không có thư!", true);
		}
	}

	public static void updateMailList(final UiHandler uiHandler,
			final Vector vector) {
		final GridWindow gridWindow;
		if ((gridWindow = uiHandler.getMenuAt(2)) == null) {
			return;
		}
		if (gridWindow.selectedItem == null) {
			gridWindow.setFocusIndex(0);
		}
		MailMessage mailMessage = null;
		LinePanel linePanel = null;
		for (int i = 0; i < gridWindow.getItemCount(); ++i) {
			mailMessage = null;
			// Rows past the end of the vector get null data and empty texts.
			if (!Logger.isOutOfRange(i, vector)) {
				mailMessage = (MailMessage) vector.elementAt(i);
			}
			if ((linePanel = (LinePanel) gridWindow.getItem(i)) != null) {
				linePanel.setData(mailMessage);
				final Label label;
				if ((label = (Label) linePanel.getChild(6)) != null) {
					label.setText(
							(mailMessage != null) ? mailMessage.title : "");
				}
				final Label label2;
				if ((label2 = (Label) linePanel.getChild(7)) != null) {
					label2.setText(
							(mailMessage != null) ? mailMessage.getSummary() : "");
				}
			}
		}
	}

	public static void openMailUI(final String b, final byte c) {
		UiHandler uiHandler = create(54);
		uiHandler.layout = UIAction.create();
		uiHandler.centerRootPanel();
		MailMessage mailMessage;
		(mailMessage = new MailMessage()).mailType = c;
		mailMessage.setSenderName(b);
		PagedList.create(uiHandler).setMessage(mailMessage);
		fillInfoWidgets(uiHandler);
		push(uiHandler);
	}
}
