package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class UiHandler {
	// ===== 数据 =====
	private static int[][] headerTextIds = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0},
			{10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
	private static int[][] entryTextIds = {{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074},
			{10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
	static String[] labels = UiHandler.chatLabels;

	// ===== 状态 =====
	private int flags;
	short mode = -1;

	// ===== UI栈（静态） =====
	private static Vector pending = new Vector();// UI stack

	private int state = 0;

	private Menu container;

	// 弹窗层级
	private UiHandler parent;
	private UiHandler overlay;

	private Vector children = new Vector();

	private GWidget focusedWidget;
	private GWidget activeWidget;

	private EventHandler layout;

	private Object data;

	// XML缓存
	private static final Hashtable cache;

	public boolean enabled = false;

	static {
		cache = new Hashtable();
	}

	private static final void updateMissionUI(UiHandler dialog, String title, String text, Vector options, Vector optionData, GameItem[] rewards) {
		try {
			Menu framePanel;
			if ((framePanel = (Menu) dialog.getChildById(3)) == null) {
				Logger.log((Object) "UIHandler.updateDataToMissionUI() framePanel is null!!!!!!!!!!!!!!!");
				return;
			}
			boolean isActivity = dialog.mode == 15;
			GridWindow menuWindow = (GridWindow) dialog.getChildById(6);
			Label optionTemplate = (Label) dialog.getChildById(8);
			Label titleLabel;
			if ((titleLabel = (Label) dialog.getChildById(1)) != null) {
				titleLabel.setText(title);
			}
			/** 更新头像 */
			GameIcon icon;
			if ((icon = (GameIcon) dialog.getChildById(2)) != null) {
				Entity entity = null;
				PagedList list;
				if ((list = (PagedList) dialog.data) != null) {
					entity = list.getEntity();
				}
				if (entity != null) {
					GameSprite sprite = entity.getSprite();
					icon.setContent(GameSprite.copySpriteWithCloak(sprite, true));
				}
				if (isActivity) {// 活动界面：显示引导图片
					int offsetX = 0;
					// Centres the guide image over the icon, shifted left by 10 and clamped at 0.
					// For example, an image width of 200 and a view width of 120 give (80)/2-10 =
					// 30. With no image the offset stays 0.
					if (SpriteGuide.guideImage != null && (offsetX = (SpriteGuide.guideImage.getWidth() - icon.getViewWidth()) / 2 - 10) < 0) {
						offsetX = 0;
					}

					icon.setSprite(GameSprite.createFromImage(SpriteGuide.guideImage), true);
					icon.setContentOffset(offsetX, 0);
					icon.setFocused(false);
				}
			}
			/** 更新标题 */
			GWidget titlePanel = (Menu) dialog.getChildById(4);
			ScrollableTextArea area;
			if ((area = (ScrollableTextArea) dialog.getChildById(5)) != null) {
				int extraHeight;
				// With no rewards and at most two options, the text area takes the menu space the
				// options leave unused. For example, a menu max height of 60 with two options of
				// line height 20 adds 20.
				if ((rewards == null || rewards.length <= 0) && options.size() <= 2 && optionTemplate != null && menuWindow != null
						&& (extraHeight = menuWindow.getMaxHeight() - options.size() * optionTemplate.getLineHeight()) > 0) {
					area.setMaxHeight(area.getMaxHeight() + extraHeight);
					area.setViewHeight(area.getMaxHeight());
				}
				area.setText(text);
			}
			// 没有描述文字时隐藏信息区
			if (Logger.isEmpty(text)) {
				area.setMaxHeight(0);
				area.setViewHeight(0);
				framePanel.setChildVisible(area, false);
			}
			// 更新物品信息（任务奖励） 如果有奖励则显示奖励否则删除任务奖励窗口
			GridWindow rewardWindow = (GridWindow) dialog.getChildById(7);
			if (rewards != null && rewards.length > 0) {
				for (int index = 0; index < rewardWindow.getItemCount(); ++index) {
					Label slot;
					if ((slot = (Label) rewardWindow.getItem(index)) != null
							&& slot.getIdentity() == 9) {
						// Only slots with identity 9 are touched; slots past the end of rewards
						// are blanked.
						if (index >= rewards.length) {
							slot.setCount(0);
							slot.setText("");
						} else {
							GameItem item;
							if ((item = rewards[index]) != null) {
								slot.setDetail(item.describeLine());
								slot.setData(item);
							}
						}
					}
				}

				rewardWindow.setFocusIndex(0);
			} else {
				// Collapsing to zero height keeps this window out of the height sum below.
				rewardWindow.setMaxHeight(0);
				rewardWindow.setViewHeight(0);
				framePanel.setChildVisible(rewardWindow, false);
			}
			/** 计算选项窗口的可用高度 */
			int usedHeight = 0;
			if (titlePanel != null) {
				Logger.log((Object) ("===减去标题高==titlePanel.getMaxH()===" + titlePanel.getMaxHeight()));
				usedHeight += titlePanel.getMaxHeight();
			}

			if (area != null) {
				Logger.log((Object) ("===减去信息高(可变)==area.getH()===" + area.getViewHeight()));
				usedHeight += area.getViewHeight();
			}

			if (rewardWindow != null) {
				Logger.log((Object) ("===减去奖励高==choiceItemWindow.getH()===" + rewardWindow.getMaxHeight()));
				usedHeight += rewardWindow.getMaxHeight();
			}

			// With more than two options, the menu gets the screen height left after the title,
			// text and rewards, minus 30. For example, 320 - 200 - 30 = 90.
			if (options.size() > 2 && optionTemplate != null && menuWindow != null) {
				menuWindow.setMaxHeight(GameCanvas.screenHeight - usedHeight - 30);
				Logger.log((Object) ("===此时选项windows的最大高==menuWindow.getMaxH()===" + menuWindow
						.getMaxHeight()));
			}
			for (int index = 0; index < options.size(); ++index) {
				Object[] option;
				if ((option = (Object[]) options.elementAt(index)) != null) {
					Label optionLabel = (Label) optionTemplate.copy();
					String optionText = (String) option[0];
					int count;
					// In activity mode a positive option[1] is shown as a count in brackets;
					// otherwise it is applied as an attribute byte with 1024.
					if (isActivity && option.length > 1 && (count = (Integer) option[1]) > 0) {
						optionText = optionText + "(" + count + ")";
					}
					optionLabel.setText(optionText);
					if (option.length > 1 && !isActivity) {
						optionLabel.setAttribute(((Integer) option[1]).byteValue(), 1024);
					}

					Object value = null;
					// A non-empty optionData is read by the same index as options, so it must have
					// at least as many elements.
					if (optionData != null && optionData.size() > 0) {
						value = optionData.elementAt(index);
					}

					optionLabel.setData(value);
					menuWindow.addItem(optionLabel);
				}
			}

			menuWindow.setFocusIndex(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 装满UI数据 */
	public static UiHandler create(int id) {
		UiHandler dialog = new UiHandler(true);
		dialog.state = id;
		// The container is null when loading fails.
		dialog.container = loadUiFromXml(dialog, id);
		return dialog;
	}

	private static final Menu loadUiFromXml(UiHandler dialog, int id) {
		try {
			// The cache holds at most ten layouts and is emptied all at once when it reaches ten,
			// so the next load always reads from the source again.
			if (cache.size() >= 10) {
				cache.clear();
			}
			Integer key = new Integer(id);
			byte[] uiData;
			if ((uiData = (byte[]) cache.get(key)) == null) {//判断此UI在不在缓存区
				uiData = ResourceHandler.getUIData(id);//通过id号获取该id号对应的ui数据
				byte[] fileData = null;
				InputStream input;
				// A file under /ui/<id>.ui, if present, replaces the data from ResourceHandler,
				// and whichever one wins is what gets cached.
				if ((input = TextFormat.openStream("/ui/" + id + ".ui")) != null) {
					fileData = TextFormat.readBytes(input);
				}
				if (fileData != null) {
					uiData = fileData;
				}

				cache.put(key, uiData);
			}
			// 用UI数据创建数据输入流
			ByteArrayInputStream byteInput = new ByteArrayInputStream(uiData);
			DataInputStream dataInput = new DataInputStream(byteInput);
			dialog.children = WidgetParser.parseWidgets(dialog, dataInput);//这里进行ui控件创建
			GWidget root;

			// A root that is not a Menu is only logged here; the cast below then throws, and the
			// catch returns null, so the caller ends up with a null container.
			if (!((root = WidgetParser.parseRoot(dialog, dataInput)) instanceof Menu)) {
				Logger.error((Object) "loadUIFromXML() gwidget is not the Container!!!!!!!!!!!!!!!");
			}
			return (Menu) root;
		} catch (Exception e) {
			Logger.error((Object) ("loadUIFromXML() ERROR: " + e));
			e.printStackTrace();
			return null;
		}
	}

	/** 将UI居中*/
	public final void centerRootPanel() {
		if (this.container == null) {
			return;
		} else {
			// Layout and pack run first so that the view size read below is current.
			this.container.doLayout();
			this.container.pack();
			GWidget root = this.container;
			int width = root.getViewWidth();
			int height = root.getViewHeight();
			int x = 0;
			int y = 0;
			// An axis stays at 0 when the UI is as large as the screen or larger. For example, a
			// screen width of 240 and a UI width of 200 give x = 20.
			if (GameCanvas.screenWidth > width) {
				x = (GameCanvas.screenWidth - width) / 2;
			}

			if (GameCanvas.screenHeight > height) {
				y = (GameCanvas.screenHeight - height) / 2;
			}

			root.setPosition(x, y);
		}
	}

	private static void refreshPauseFlag() {
		Config.logicEnabled = true;

		// Game logic stays enabled unless some stacked dialog reports getRootHeight() == 1; the
		// first such dialog is enough to disable it.
		for (int index = 0; index < pending.size(); ++index) {
			UiHandler dialog;
			if ((dialog = (UiHandler) pending.elementAt(index)) != null && dialog.getRootHeight() == 1) {
				Config.logicEnabled = false;
				return;
			}
		}

	}

	/** 推送UI，压栈 并更新游戏状态 */
	public static void push(UiHandler dialog) {
		if (dialog == null) {
			return;
		}
		pending.addElement(dialog);
		refreshPauseFlag();
	}

	/** 从栈中移除UI，栈空时清理缓存 */
	public static void pop(UiHandler dialog){
		if (dialog == null) {
			return;
		}
		// Removes only the first occurrence. An empty stack also clears the UI cache and
		// re-enables logic before the flag is recomputed.
		pending.removeElement(dialog);
		if (pending.isEmpty()) {
			Logger.log((Object) "clear UI HashMap!!!!!!!!");
			Config.clearUiCache();
			Config.logicEnabled = true;
		}
		refreshPauseFlag();
	}

	/** 通过窗口栈返回最外层的窗口 */
	public static UiHandler peek() {
		// The last element is the top of the stack.
		return pending.isEmpty() ? null : (UiHandler)pending.lastElement();
	}
	/** 通过id查看某个窗口是否在窗口栈中*/
	public static UiHandler findById(int id) {
		// A mode of -1 matches any mode.
		return findByIdAndState(id, -1);
	}
	/** 通过id和模式查找窗口，模式为-1时不比较 */
	public static UiHandler findByIdAndState(int id, int expectedMode) {
		if (pending.isEmpty()) {
			return null;
		} else {
			// Searches from the bottom up, so the oldest matching dialog is returned, not the top
			// one.
			for (int index = 0; index < pending.size(); ++index) {
				UiHandler dialog;
				if ((dialog = (UiHandler) pending.elementAt(index)) != null) {
					if (dialog.state == id) {
						if (expectedMode != -1) {
							if (expectedMode != dialog.mode) {
								continue;
							}
						}

						return dialog;
					}
				}
			}

			return null;
		}
	}

	public static void onMessageDialog(int code, int value) {
		UiHandler dialog;
		if ((dialog = findByIdAndState(44, -1)) != null) {
			dialog.notifyHandler(111);
		}
	}

	/** 检查游戏中是否还有继续打开的窗口 */
	public static boolean hasOpenScreen() {
		if (peek() != null) {
			return true;
		}
		return false;
	}

	public static void removeById(int id) {
		removeByIdAndState(id, -1);
	}

	/**通过id和状态移除对应的界面(弹出栈) */
	public static void removeByIdAndState(int id, int expectedMode) {
		if (pending.isEmpty()) {
			return;
		}
		/** 从栈顶开始看有无满足条件的状态 */
		for (int index = pending.size() - 1; index >= 0; --index) {
			UiHandler dialog;
			if ((dialog = (UiHandler) pending.elementAt(index)) != null) {
				if (dialog.state == id) {
					if (expectedMode != -1) {
						if (expectedMode != dialog.mode) {
							continue;
						}
					}

					pop(dialog);
				}
			}
		}

	}

	public static void popTop() {
		if (pending.isEmpty()) {
			return;
		}
		pop((UiHandler) pending.lastElement());
	}

	public static void clearAll() {
		// Always takes the top element, so dialogs close in reverse order of opening.
		while(!pending.isEmpty()) {
			UiHandler dialog = (UiHandler)pending.lastElement();
			if (dialog != null) {
				switch (dialog.state) {
				case 2:
				case 3:
				case 54:
				case 67:
					dialog.notifyHandler(14);//关闭对话框
					break;

				case 14:
				case 15:
				case 21:
					dialog.setFlag(true, 2);//关闭主菜单
					break;
				default:
					break;
				}
			}
			pop(dialog);
		}
	}
	public final void paint(Graphics graphics) {
		if (this.container == null) {
			return;
		} else if (!this.container.isVisible()) {
			return;
		} else {
			this.container.render();
			// The overlay is drawn after the container, and only when flag 64 is set.
			if (this.hasFlag(64) && this.overlay != null) {
				this.overlay.paint(graphics);//ui界面存在时绘制
			}

		}
	}
	/**
	 * Walks up the parent chain and stops at the first widget that is not dirty. Each GridWindow
	 * ancestor focuses the child it was reached from.
	 */
	public static final void dispatchWidgetEvent(GWidget wig) {
		if (wig == null) {
			return;
		} else if (!wig.isDirty()) {
			return;
		} else {
			Menu parentMenu;
			if ((parentMenu = wig.getParent()) == null) {
				return;
			}

			if (parentMenu instanceof GridWindow) {
				((GridWindow) parentMenu).setFocusWidget(wig);
			}

			dispatchWidgetEvent(parentMenu);
		}
	}

	// 处理按键
	public final void handleKey(int keyCode) {
		if (this.container == null) {
			return;
		}
		// Code 0 means no new press. Only state 3 repeats a held key; every other state ignores
		// the call.
		if (keyCode == 0) {
			int heldKey;
			if (GameCanvas.isKeyHeld()) {
				switch (this.state) {
				case 3:
					heldKey = GameCanvas.keyState;
					break;
				default:
					heldKey = 0;
					break;
				}
			} else {
				heldKey = 0;
			}
			keyCode = heldKey;
			if (heldKey == 0) {
				return;
			}
		}

		boolean consumed;
		// In the listed states, while the dialog is not enabled, key -7 goes to handler code 1 and
		// does not reach the container.
		if (!this.enabled) {
			switch (this.state) {
			case 2:
			case 3:
			case 7:
			case 14:
			case 21:
			case 37:
			case 44:
			case 52:
			case 54:
			case 62:
			case 63:
			case 66:
			case 67:
			case 74:
			case 79:
			case 88:
			case 92:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 101:
			case 103:
			case 104:
			case 106:
			case 117:
			case 130:
			case 151:
			case 205:
			case 213:
			case 214:
			case 215:
			case 216:
			case 217:
				if (keyCode == -7) {
					this.notifyHandler(1);
					consumed = true;
					break;
				}
				consumed = false;
				break;
			default:
				consumed = false;
				break;
			}
		} else {
			consumed = false;
		}
		if (consumed) {
			return;
		}

		Menu target = null;
		switch (keyCode) {
		case -7:
			if (this.layout != null) {
				try {
					this.layout.onEvent(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case -6:
		case 53:
			this.notifyHandler(0);
			break;
		case 35:
		case 42:
		case 48:
		case 49:
		case 51:
		case 55:
		case 57:
			if ((target = this.container.findChild(true, 0)) != null) {
				target.onKey(keyCode);
				this.notifyHandler(0);
			}
			break;
		case 50:
			if ((target = this.container.findChild(false, 256)) != null) {
				target.moveUp();
			}
			break;
		case 52:
			if ((target = this.container.findChild(false, 1024)) != null) {
				target.moveLeft();
			}
			break;
		case 54:
			if ((target = this.container.findChild(false, 2048)) != null) {
				target.moveRight();
			}
			break;
		case 56:
			if ((target = this.container.findChild(false, 512)) != null) {
				target.moveDown();
			}
			break;
		default:
			break;
		}

		// Moving inside a grid pushes the newly focused widget.
		if (target != null && target instanceof GridWindow) {
			this.pushWindow(((GridWindow) target).focused);
		}

		try {
			// The container identity picks the follow-up after the key; unlisted identities return
			// without one.
			switch (this.container.getIdentity()) {
			case 500:
			case 509:
			case 512:
			case 513:
			case 514:
			case 515:
				GWidget active;
				if ((active = this.activeWidget) != null) {
					GWidget panel;
					// Acts only when the active widget differs from the focused one and belongs to
					// a panel.
					if (this.focusedWidget != active && (panel = active.getPanel()) != null) {
						switch (panel.getIdentity()) {
						case 30:
							this.switchTab(true);
							return;
						case 32:
							// Refreshes the bag first, then resets its focus to the first slot
							// before switching tabs.
							updateMyBag(this, (Player3) this.container.getBoundData());
							GridWindow bagWindow = (GridWindow) this.getChildById(34);
							bagWindow.setFocusIndex(0);
							this.switchTab(false);
							return;
						case 34:
							this.switchTab(false);
							return;
						case 240:
							if (this.container.getIdentity() == 500 && this.getMenuAt(32) != null) {
								updateEquipStats(this, this.container.getBoundData(), false);
							}
							break;
						default:
							break;
						}
					}
				}
				break;
			case 502:
				this.handleAction(keyCode, target, false);
				break;
			case 504:
			case 508:
				// Only keys 50 and 56 produce a notification here; any other key returns.
				if (keyCode == 50) {
					this.notifyHandler(4);
					break;
				}
				if (keyCode == 56) {
					this.notifyHandler(5);
				}
				return;
			case 505:
				if (this.activeWidget != null) {
					switch (this.activeWidget.getIdentity()) {
					case 3:
						updatePageIndicator(this, 1, true);
						return;
					case 5:
						updatePageIndicator(this, -1, false);
						return;
					case 6:
						updatePageIndicator(this, 1, false);
						return;
					case 8:
						this.notifyHandler(1);
						break;
					default:
						break;
					}
				}
				break;
			case 507:
				this.handleAction(keyCode, target, true);
				break;
			case 511:
				if (keyCode == 52) {
					this.notifyHandler(2);
					break;
				}
				if (keyCode == 54) {
					this.notifyHandler(3);
					break;
				}
				return;
			case 516:
				break;
			case 12709:
				break;
			case 12817:
				break;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the focus in the other tab, then shows info for the widget focused in the chosen tab.
	 */
	private void switchTab(boolean toFirstTab) {
		GridWindow secondTab = (GridWindow) this.getChildById(34);
		GridWindow firstTab = (GridWindow) this.getChildById(30);
		GWidget selected;
		if (toFirstTab) {
			if (secondTab != null) {
				secondTab.setFocusWidget((GWidget) null);
			}

			selected = firstTab.focused;
		} else {
			if (firstTab != null) {
				firstTab.setFocusWidget((GWidget) null);
			}

			selected = secondTab.focused;
		}

		updateItemInfo(this, selected);
	}

	private void handleAction(int keyCode, Menu target, boolean alternate) {
		GWidget active;
		if ((active = this.activeWidget) == null) {
			return;
		} else {
			if (this.focusedWidget == active) {
				return;
			} else {
				GWidget panel;
				if ((panel = active.getPanel()) == null) {
					return;
				} else {
					switch (panel.getIdentity()) {
					// Panel 2 opens the detail view; with alternate set it opens the comparison
					// view instead.
					case 2:
						if (alternate) {
							DetailProvider.showCompareDetail(this, this.container.getBoundData(),
									active.getIdentity(), true);
							return;
						}
						DetailProvider.showDetail(this, this.container.getBoundData(), active
								.getIdentity(), true);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
