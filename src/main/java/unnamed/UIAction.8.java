package unnamed;
import java.util.Vector;

/**
 * Turns dialog and widget event codes into game actions; handlers return quietly when the dialog,
 * its data or the focused entry is missing.
 */
public final class UIAction implements EventHandler {

	private static UIAction instance;

	public static void refreshSlotState(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		boolean updatePlayerList = false;
		switch (eventCode) {
			case 902:
				if (GameCanvas.prevPage()) {
					updatePlayerList = true;
				}
				break;
			case 903:
				if (GameCanvas.nextPage()) {
					updatePlayerList = true;
				}
				break;
		}
		// The list is redrawn only when the page actually changed.
		if (updatePlayerList) {
			UiHandler.updatePlayerListUI(dialog);
		}
	}

	public static void handleMenuAction(UiHandler dialog, int eventCode, InputBox inputBox) {
		if (dialog == null) {
			return;
		}
		// Only mode 37 dialogs with panel data are handled here.
		if (dialog.getMode() != 37) {
			return;
		}
		PagedList panelData = dialog.getDataAsCj();
		if (panelData == null) {
			return;
		}
		short dialogType = dialog.getType();
		switch (eventCode) {
			case 1:
				UiHandler.updateMainQuest(dialog, false);
				return;
			case 6:
				// For type 1 with no input box the switch is left without any update.
				if (dialogType == 1) {
					if (inputBox == null) {
						break;
					}
					// set handling flag
					dialog.markReady();
					inputBox.submit(getSelectedNpc(dialog));
					return;
				}
				UiHandler.updateMainQuest(dialog, true);
				return;
			case 9:
				Npc.fireEvent(GameWorld.currentPlayer, getSelectedNpc(dialog), null, (byte) 9, dialog);
				UiHandler.updateMainQuest(dialog, false);
				return;
			case 12:
			case 13:
			case 16:
			case 17:
			case 18:
				Vector deductDataList;
				// The list is fetched at most once per panel: flag 1 is set even when the send or
				// the reply fails, which leaves pageData null and stops the request from being
				// repeated.
				if (eventCode == 13 && !panelData.hasFlag(1)) {
					PacketBuffer outPkt = new PacketBuffer(16004);
					if (!MsgHandler.sendAndWait(outPkt)) {
						deductDataList = null;
					} else {
						PacketBuffer inPkt;
						if ((inPkt = MsgHandler.getPending()) == null) {
							deductDataList = null;
						} else {
							// The count is a signed byte, so a value of zero or below yields an
							// empty list.
							byte dataLength = inPkt.readByte();
							deductDataList = new Vector();
							for (int dataIdx = 0; dataIdx < dataLength; dataIdx++) {
								Activity deductData = Activity.readFrom(inPkt);
								deductDataList.addElement(deductData);
								Logger.log(new StringBuffer()
										.append("================").append(dataIdx).append(": =================").toString());
								Logger.log(new StringBuffer()
										.append("").append(deductData.toString()).toString());
							}
						}
					}
					panelData.pageData = deductDataList;
					panelData.setFlag(true, 1);
				}
				if (eventCode == 17) {
					panelData.setPageObjList(UpgradeInfo.loadUpgradeList((byte) 1));

				}
				if (eventCode == 18) {
					panelData.setPageObjList(UpgradeInfo.loadUpgradeList((byte) 2));
				}
				if (eventCode == 16) {
					panelData.setPageObjList(Shop.create());
				}

				UiHandler.refreshPanel(dialog, true);
				// Only event 12 passes true.
				UiHandler.updateMainQuest(dialog, eventCode == 12);
				return;
			case 8103:
				Activity selected;
				GridWindow itemMenu = dialog.getMenuAt(8102);
				if ((selected = (itemMenu == null || itemMenu.focused == null)
						? null : (Activity) itemMenu.focused.getUserData()) != null) {
					// A selection with votes opens the poll and gets no option menu.
					if (selected.optionVotes.length > 0) {
						Activity.showPoll(selected, dialog);
						return;
					}
					Vector options = new Vector();
					// A map option takes the place of a shop option; the option from entry 4 is
					// always last.
					if (selected.hasMap()) {
						options.addElement(Strings.get(146));
					} else if (selected.hasShop()) {
						options.addElement(Strings.get(157));
					}
					options.addElement(Strings.get(4));
					UiHandler.createNamedMenu(selected.detailInfo, Logger.toArray(options), selected, getInstance(), (byte) 7, dialog);
					return;
				}
				break;
			case 11023:
			case 11026:
				if (Mission.handleMessage(dialog, null, null, eventCode, getSelectedNpc(dialog))) {
					dialog.notifyHandler(110);
					// Only 11023 fires the follow-up event; 11026 stops after the notice.
					if (eventCode == 11023) {
						Npc.fireEvent(GameWorld.currentPlayer, getSelectedNpc(dialog), null, (byte) 9, dialog);
						UiHandler.updateMainQuest(dialog, false);
						return;
					}
				}
				break;
			case 11029:
				Npc.fireEvent(GameWorld.currentPlayer, getSelectedNpc(dialog), null, (byte) 14, dialog);
				UiHandler.updateMainQuest(dialog, false);
				return;

			case 11304:
				Shop si;
				if (!((dialog == null) || ((si = getMarketInfo(dialog)) == null))) {

					Vector itemLabels = new Vector(), itemData = new Vector();
					// The first entry carries data -1; entry 67 is added with action 11313 only
					// when the shop has extras.
					Logger.addMenuItem(itemLabels, Strings.get(4), itemData, -1);
					if (si.hasExtra) {
						Logger.addMenuItem(itemLabels, Strings.get(67), itemData, 11313);
					}
					UiHandler.createNamedMenu(si.getTitle(), Logger.toArray(itemLabels), itemData,
							getInstance(), (byte) 47, dialog);
					return;
				}
				break;

			case 11305: {
				GameItem firstItem = null;
				GridWindow shopMenu;
				GWidget focusedWidget;
				Shop shop;
				if ((shopMenu = dialog.getMenuAt(11303)) != null && (focusedWidget = shopMenu.focused) != null
						&& (shop = (Shop) focusedWidget.getUserData()) != null && shop.rewardCount > 0) {
					if (shop.rewardItems.size() > 0) {
						firstItem = (GameItem) shop.rewardItems.elementAt(0);
					}
					// show the tip above the item when it sits in the upper half of the list
					boolean upperHalf = shopMenu.focusIndex < shopMenu.getItemCount() / 2;
					if (firstItem != null && dialog.getRootWindow() != null) {
						Object child;
						if ((child = dialog.getRootWindow().getChild(0)) == null || !(child instanceof Tooltip)) {
							break;
						}
						Tooltip tipBox = (Tooltip) child;
						String tipText = firstItem.getTipText(GameWorld.currentPlayer, tipBox.getParam(8));
						tipBox.show(tipText, focusedWidget, upperHalf, 2);
						tipBox.setContentHeight(Tooltip.measureHeight(tipText));
					}
				}
				return;
			}

			case 11313:

				if ((dialog == null) || ((si = getMarketInfo(dialog)) == null)) {
					return;
				}
				Player2 player;
				if ((player = GameWorld.currentPlayer) == null) {
					return;
				}
				PacketBuffer marketPkt = new PacketBuffer(11073);
				marketPkt.writeInt(si.id);
				// The reply is read back into the same variable, so from here on marketPkt is the
				// incoming packet, not the request.
				if (!MsgHandler.sendAndWait(marketPkt) || (marketPkt = MsgHandler.getPending()) == null) {
					return;
				}
				StringBuffer msgBuf = new StringBuffer();
				short allSize = marketPkt.readShort();
				Logger.log(new StringBuffer().append("allsize: ").append(allSize).toString());
				// A negative size means the server sent an error text instead of results; it must
				// be read before anything else.
				if (allSize < 0) {
					UiHandler.openWarningDialog(marketPkt.readString());
					return;
				}
				int money2Lv = 0, money3Lv = 0;
				int marketNum = marketPkt.readInt();
				Logger.log(new StringBuffer().append("size: ").append(marketNum).toString());
				// The reply layout depends on this byte: a positive count is followed by item
				// messages, otherwise by two money ints in this order.
				if (marketNum > 0) {
					byte num = marketPkt.readByte();
					if (num > 0) {
						Logger.log("==有额外的奖励物品奖励==");
						msgBuf.append(MsgHandler.processAddItemMsg(marketPkt, 2));
					} else {
						money2Lv = marketPkt.readInt();
						money3Lv = marketPkt.readInt();
						player.setMoney(12, money2Lv);
						player.setMoney(13, money3Lv);
						Logger.log(new StringBuffer().append("money2: ").append(money2Lv).append(" money3 ").append(money3Lv).append(" num ").append(num).append(" ,player.money2= ").append(player.money2).append(" , player.money3 = ").append(player.money3).toString());
						if (money2Lv > 0) {
							msgBuf.append(new StringBuffer().append(money2Lv).append("Lá").append("\n").toString());
						}
						if (money3Lv > 0) {
							msgBuf.append(new StringBuffer().append(money3Lv).append("Bạc").append("\n").toString());
						}
					}
				}
				// Panel data is fetched again after the blocking network call, and the list is
				// rebuilt from a fresh shop list.
				if ((panelData = dialog.getDataAsCj()) != null) {
					panelData.setPageObjList(Shop.create());
					UiHandler.updateActivityList(dialog);
					UiHandler.openWarningDialog(msgBuf.toString());
				}
				return;

			case 11902:
				UiHandler.updateCopyInfo(dialog, getSellInfo(dialog));

				return;
			case 11903:
				UpgradeInfo ai;
				if ((ai = getSellInfo(dialog)) != null) {
					Vector itemLabels = new Vector();
					if (ai.mapId > 0) {
						itemLabels.addElement(Strings.get(157));
					}
					itemLabels.addElement(Strings.get(4));
					UiHandler.createNamedMenu(ai.description, Logger.toArray(itemLabels), ai,
							getInstance(), (byte) 52, dialog);
				}
				break;
			case 11912:
				// The jump needs a map and a status of 0.
				if (((ai = getSellInfo(dialog)) != null) && ai.mapId > 0 && ai.rsStatus == 0) {
					UpgradeInfo.jumpToMap(ai.id, ai.stoneNum);
					return;
				}
				break;
		}
	}

	/**
	 * Returns null when menu 1 is missing or has no focus; the user data is cast without a type
	 * check.
	 */
	private static Mission getSelectedNpc(UiHandler dialog) {
		GridWindow menu;
		if ((menu = dialog.getMenuAt(1)) != null && menu.focused != null) {
			return (Mission) menu.focused.getUserData();
		}
		return null;
	}

	private static Shop getMarketInfo(UiHandler dialog) {
		GridWindow menu;
		if ((menu = dialog.getMenuAt(11303)) != null && menu.focused != null) {
			return (Shop) menu.focused.getUserData();
		}
		return null;
	}

	private static UpgradeInfo getSellInfo(UiHandler dialog) {
		GridWindow menu;
		if ((menu = dialog.getMenuAt(11901)) != null && menu.focused != null) {
			return (UpgradeInfo) menu.focused.getUserData();
		}
		return null;
	}

	private void handleInventoryAction(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		PagedList panelData;
		if ((panelData = (PagedList) dialog.getData()) == null) {
			return;
		}
		boolean shopFlag = dialog.hasFlag(1024);
		// Code 108 closes the dialog before any window or menu is checked.
		if (eventCode == 108) {
			UiHandler.closeWindow(dialog);
			return;
		}
		GWidget currentWindow;
		if ((currentWindow = dialog.getCurrentWindow()) == null) {
			return;
		}
		int windowEvent = currentWindow.getEvent();
		GridWindow categoryMenu;
		if ((categoryMenu = dialog.getMenuAt(240)) == null) {
			return;
		}
		String categoryLabel = ((Label) categoryMenu.focused).getText();
		GridWindow itemMenu = dialog.getMenuAt(4212);
		// In a shop dialog, category 62 reads its items from menu 20704 instead of 4212.
		if (shopFlag && categoryLabel.equals(Strings.get(62))) {
			itemMenu = dialog.getMenuAt(20704);
		}
		if (itemMenu == null) {
			return;
		}
		Object itemData = itemMenu.focused.getUserData();
		switch (eventCode) {
			case 0:
				switch (windowEvent) {
					case 902:
					case 903:
						panelData.navigateTo(windowEvent);
						return;
					case 4208:
					case 4210:
					case 4211:
					case 6813:
					case 6814:
					case 6816:
					case 6828:
					case 20707:
					case 20708:
						handleOptionSelect(dialog, itemData,
								((Menu) currentWindow).getValue());
						break;
					case 4220:
					case 4221:
						UiHandler.closeWindow(dialog);

						break;
					case 4222:
						UiHandler.updateItemView(dialog, categoryLabel, (GameItem) itemData);
						break;
					case 6815:
						UiHandler.updateQuestUI(dialog, false);
						break;
					case 11090:
						ActionDispatcher.dispatch(dialog, (byte) 42, currentWindow);
						return;
					case 11121:
						ActionDispatcher.dispatch(dialog, (byte) 43, currentWindow);
						return;
				}
				break;
			case 19:
				BonusItem.sendShopOrder(itemData, dialog);
				break;
			default:
				return;
		}

	}

	private static void handleOptionSelect(UiHandler dialog, Object itemData, String optionValue) {
		if ((dialog == null) || (optionValue == null)) {
			return;
		}
		PagedList panelData;
		if ((panelData = (PagedList) dialog.getData()) == null) {
			return;
		}
		int mode = dialog.getMode();
		short dialogType = dialog.getType();
		BonusItem bonusItem;
		GameItem equipItem;
		// These two options are handled before the player or item checks.
		if (optionValue.equals(Strings.get(122)) || optionValue.equals(Strings.get(167))) {
			if ((GameWorld.itemListA = BonusItem.getMyGoodsList()) != null) {
				UiHandler.updateQuestUI(dialog, false);
			}
			return;
		}
		Player2 player;
		if ((player = GameWorld.currentPlayer) == null) {
			return;
		}
		if (itemData == null) {
			UiHandler.openConfirmDialog("Không có vật phẩm lựa chọn");
			return;
		}
		// Only one of bonusItem and equipItem is set, depending on the item's type; the other
		// stays null.
		if (itemData instanceof BonusItem) {
			bonusItem = (BonusItem) itemData;
		} else {
			bonusItem = null;
		}
		if (itemData instanceof GameItem) {
			equipItem = (GameItem) itemData;
		} else {
			equipItem = null;
		}
		if (optionValue.equals(Strings.get(59))) {
			if (BonusItem.buyShopItem(player, bonusItem, 99, dialog)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(60))) {
			if (BonusItem.buyShopItem(player, bonusItem, 30, dialog)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(61)) || optionValue.equals(Strings.get(62)) || optionValue.equals("Lựa chọn trang bị")) {
			// Modes 42 and 41 act by dialog type; modes 68 and 207 buy from the exchange and mark
			// the item with flag 512.
			if (mode == 42 || mode == 41) {
				if (dialogType == 0) {
					if (BonusItem.buyShopItem(player, bonusItem, 1, dialog)) {
						dialog.notifyHandler(108);
						return;
					}
				} else if (dialogType == 1) {
					GameWorld.applyShopItem(bonusItem, dialog);
					return;
				} else if (dialogType == 3) {
					EquipHandler.processEquip(bonusItem, true, dialog);
					return;
				}
			} else if (mode == 68 || mode == 207) {
				if (BonusItem.buyFromExchange(bonusItem)) {
					bonusItem.setFlag(true, 512);
					dialog.notifyHandler(113);
					return;
				}
			}

		} else if (optionValue.equals("Tự động bán")) {
			AutoSeller.run();
			return;
		} else if (optionValue.equals(Strings.get(38))) {
			if (BonusItem.sellItem(player, equipItem, equipItem.slot)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(36)) || optionValue.equals(Strings.get(63))) {
			if (BonusItem.sellItem(player, equipItem, 1)) {
				dialog.notifyHandler(108);
				return;
			}
		} else if (optionValue.equals(Strings.get(114))) {
			BonusItem.consumeGoods(dialog, bonusItem, 0);
			return;
		} else if (optionValue.equals(Strings.get(121))) {
			InputBox.getBag().show(dialog);
			return;
		} else if (optionValue.equals(Strings.get(79))) {
			// Option 79 goes to code 11119 in exchange modes and to 11118 in mode 42.
			if (dialog.getMode() == 68 || dialog.getMode() == 207) {
				dispatchEventCode(dialog, 11119, equipItem);
				return;
			} else if (dialog.getMode() == 42) {
				handleAction(dialog, 11118, bonusItem);
				return;
			}
		}
	}

	private void handleItemUse(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		short dialogType = dialog.getType();
		PagedList panelData;
		if ((panelData = dialog.getDataAsCj()) == null) {
			return;
		}
		GridWindow itemMenu;
		if ((itemMenu = dialog.getMenuAt(5)) == null) {
			return;
		}
		Menu itemWidget;
		if ((itemWidget = (Menu) itemMenu.focused) == null) {
			return;
		}
		GameItem item;
		if ((item = (GameItem) itemWidget.getUserData()) == null) {
			return;
		}
		int actionType = -1;
		if (eventCode == 0) {
			GWidget currentWindow;
			if ((currentWindow = dialog.getCurrentWindow()) == null) {
				return;
			}
			// Picking the already focused entry a second time counts as "use", as does event 3;
			// event 4 only shows info, and every other event does nothing.
			if (itemMenu.lastFocusIndex == itemMenu.focusIndex || currentWindow.getEvent() == 3) {
				actionType = 3;
			} else if (currentWindow.getEvent() == 4) {
				actionType = 4;
			}
		}
		switch (actionType) {
			case 3:
				// itemDeleted starts true when only one unit is left, so the remaining-count
				// message below is shown only while units remain.
				boolean itemDeleted = item.slot == 1;
				boolean reserve = itemDeleted;
				if (item.isPowerSet()) {
					reserve = true;
				}
				boolean flagOperator = false;
				if (dialogType == 0) {
					if (item.itemId == -10000) {
						GameWorld.useHpPotion(GameWorld.currentPlayer);
						flagOperator = true;
						itemDeleted = true;
					} else if (item.itemId == -10001) {
						handleAction(null, 11318, null);
						flagOperator = false;
						itemDeleted = false;
						dialog.markReady();
					} else if (item.itemId == -10002) {
						handleAction(null, 11321, null);
						flagOperator = false;
						itemDeleted = false;
						dialog.markReady();
					} else if (item.isScroll()) {
						dialog.markReady();
						appraiseFromBag(GameWorld.currentPlayer, null);
						return;
					} else if (item.type == 31) {
						flagOperator = Skill.doUseLearnSkillItem(dialog, item, false, null, null);
					} else {
						flagOperator = GameWorld.equipItemFlagged(GameWorld.currentPlayer, item, reserve);
					}
				} else if (dialogType == 1) {
					if (item.isSpecialMount()) {
						flagOperator = Skill.doUseLearnSkillItem(dialog, item, true, panelData.getItemList(), panelData.getPageSorter());
					} else {
						flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageSorter(), panelData.getItemList());
					}
				} else if (dialogType == 3) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageSorter(), panelData.getItemList());
				} else if (dialogType == 2) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageSorter(), panelData.getItemList());
				} else if (dialogType == 4) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageSorter(), panelData.getItemList());
				} else if (dialogType == 5) {
					flagOperator = GameWorld.worldUseItem2(GameWorld.currentPlayer, item, reserve, panelData.getPageSorter(), panelData.getItemList());
				}
				if (!flagOperator) {
					break;
				}
				if (dialog.getParent() != null) {
					dialog.getParent().notifyHandler(50);
				}
				UiHandler.buildWorldItemList(dialog, GameWorld.currentPlayer);
				if (!itemDeleted) {
					UiHandler.setItemInfo(dialog, item, TextFormat.format("/cFF0000Đã dùng (Dư %U)/p", item.slot + ""));
				}
				break;
			case 4:
				UiHandler.setItemInfo(dialog, item, null);
				break;
		}

	}

	private static void handleSettingsMenu(UiHandler dialog, int eventCode) {
		// Codes 1 and 31 are handled before the current window is looked up.
		if (eventCode == 1) {
			handleAction(null, 11247, null);
			return;
		} else if (eventCode == 31) {
			UiHandler.updatePlayerInfo(dialog);
			return;
		}
		GWidget currentWindow;
		if ((currentWindow = dialog.getCurrentWindow()) == null) {
			return;
		}
		if (eventCode == 0) {
			int windowEvent;
			switch (windowEvent = currentWindow.getEvent()) {
				case 1:
				case 3:
					InputBox.createBag(GameWorld.loginUser,
							GameWorld.loginPassword).show(dialog);
					break;
				case 2:
					GameWorld.autoRefresh = !GameWorld.autoRefresh;
					UiHandler.updatePlayerInfo(dialog);
					break;
				case 5:
					GameWorld.loadServerList((byte) 2);
					break;
				case 7:
					GameWorld.loadServerList((byte) 0);
					break;
				// Any other window event is passed on unchanged as an action code.
				default:
					handleAction(dialog, windowEvent, null);
					break;
			}
		}
	}

	public static final void enterCharacter(Player2 actor) {
		if (actor == null) {
			UiHandler.openDialog(Strings.get(14),
					"Vị trí này không có nhân vật có thể đăng nhập!", true);
			return;
		} else if (actor.hasState(4)) {
			UiHandler.openDialog(Strings.get(14),
					"Nhân vật tạm xóa, cần khôi phục xóa trước!", true);
			return;
		}
		short sel;
		// 取消离线任务
		if (actor.checkFlag(512) && actor.getFreezeMinutes() > 0) {
			// A result of 20 aborts the login; any other choice goes on to create the player.
			if ((sel = UiHandler.selectOption("Đang làm nhiệm vụ offline ",
					"Đang tiếp tục nhiệm vụ offline, đăng nhập sẽ hủy nhiệm vụ offline, tiếp tục không?", 6)) == 20) {
				return;
			}
		}
		GameWorld.createPlayer(actor.getPlayerId());
		GameWorld.changeStage(11);
	}

	public static final void restoreOrDeletePlayer(UiHandler dialog, Player2 actor) {
		if (actor == null) {
			UiHandler.openDialog(Strings.get(14),
					"Vị trí này không có nhân vật để thao tác!", true);
			return;
		}
		// 取消删除
		if (actor.hasState(4)) {
			Logger.log("doCancelDelPlayerMsg()!!!!!!!!!!!!!!!!!!!!!!!!!!");
			PacketBuffer outPkt = MsgHandler.createPlayerStatusMsg(actor.getPlayerId());
			if (MsgHandler.sendAndWait(outPkt)) {
				actor.clearStatus(4);
				UiHandler.updateCharacterPanel(dialog, actor);
			}
			// 删除
		} else {
			Logger.log("doDelPlayerMsg()!!!!!!!!!!!!!!!!!!!!!!!!!!");
			// Starting a deletion needs the safe lock; cancelling one does not.
			if (SafeLock.verifySafeLock()) {
				PacketBuffer outPkt = MsgHandler.createPlayerActionMsg(actor.getPlayerId());
				PacketBuffer inPkt;
				if (MsgHandler.sendAndWait(outPkt) && (inPkt = MsgHandler.getPending()) != null) {
					actor.setStatus(4);
					// The reply short is a count of minutes, turned into milliseconds; 30 gives 30
					// * 60000 = 1,800,000 ms. Even 32767 * 60000 = 1,966,020,000 stays inside int
					// range, so the product cannot overflow.
					actor.setFreezeUntil(System.currentTimeMillis() + inPkt.readShort() * 60000);
					UiHandler.updateCharacterPanel(dialog, actor);
				}
			}
		}
	}

	public static final void showSceneWindow(int logoIndex) {
		if (GameWorld.checkTourist()) {
			return;
		}
		// Set before the window is built; the add-player path later reads it to pick the new
		// character's slot.
		GameCanvas.logoIndex = logoIndex;
		UiHandler dialog = UiHandler.create(18);
		dialog.initHandler();
		dialog.centerRootPanel();
		UiHandler.push(dialog);
		UiHandler.bindCharacter(dialog, Player2.createPlayer());
	}

	private static void handleCharacterSelect(UiHandler dialog, int eventCode) {
		if (dialog == null) {
			return;
		}
		GridWindow characterMenu;
		if ((characterMenu = dialog.getMenuAt(1)) == null) {
			return;
		}
		Player2 loginActor = GameCanvas.getPagePlayer(characterMenu.focusIndex);
		// fire click event -> type1
		if (eventCode == 1) {
			// There is no return here; eventCode 1 is never 0, so the block below is skipped.
			GameWorld.changeStage(5);
		}
		if (eventCode == 0) {
			GWidget currentWindow;
			if ((currentWindow = dialog.getCurrentWindow()) == null) {
				return;
			}
			int windowEvent = currentWindow.getEvent();
			if (windowEvent == 3) {
				enterCharacter(loginActor);
				return;
			} else if (windowEvent == 4) {
				restoreOrDeletePlayer(dialog, loginActor);
				return;
			}
			GridWindow leftLabelList;
			if ((leftLabelList = currentWindow.getPanel()) == null) {
				return;
			}
			switch (leftLabelList.getEvent()) {
				case 1:
					if (loginActor != null) {
						UiHandler.updateCharacterPanel(dialog, loginActor);
					} else {
						// An empty slot opens the creation window for that slot index.
						showSceneWindow(characterMenu.focusIndex);
					}
					break;
				case 2:
					// Focus 0 of this list turns to the previous page and focus 1 to the next.
					if (leftLabelList.focusIndex == 0) {
						refreshSlotState(dialog, 902);
					} else if (leftLabelList.focusIndex == 1) {
						refreshSlotState(dialog, 903);
					}
					break;
			}
		}
	}

	private static void handleCharacterAttribute(UiHandler dialog, int eventCode) {
		if (eventCode == 1) {
			UiHandler.popTop();
			return;
		}

		// Code 1 returns before this, so the pop does not need the bound character.
		Player2 loginActor = (Player2) dialog.getRootWindow().getUserData();
		if (loginActor == null) {
			return;
		}
		if (eventCode == 51) {
			InputBox.createBagFor(loginActor.getActorIndex()).show(dialog);
			return;
		}
		PacketBuffer outPkt;
		// Both codes read the remark; only 30 also checks the safe lock, sends the new character
		// and logs it in.
		if (eventCode == 30 || eventCode == 29) {
			if ((outPkt = InputBox.requestInput(3)) == null) {
				return;
			}
			loginActor.setRemark(outPkt.readString());
			if (eventCode == 30) {
				if (!SafeLock.verifySafeLock()) {
					return;
				}

				if (!MsgHandler.sendAndWait(MsgHandler.createAddPlayerMsg(loginActor))) {
					return;
				}
				// GameCanvas.logoIndex was stored when the creation window opened, so login goes to
				// the slot that was just filled.
				enterCharacter(GameCanvas.getPagePlayer(GameCanvas.logoIndex));
			}
		} else if (eventCode == 0) {
			GWidget currentWindow;
			if ((currentWindow = dialog.getCurrentWindow()) == null) {
				return;
			}
			int windowEvent = currentWindow.getEvent();
			if (windowEvent == 6) {
				if (!SafeLock.verifySafeLock()) {
					return;
				}
				InputBox.createBagFor(loginActor.getActorIndex()).show(dialog);
				return;
			}
			GridWindow optionMenu;
			if ((optionMenu = currentWindow.getPanel()) == null) {
				return;
			}
			// Nothing changes when the focused option is the one already chosen.
			if (optionMenu.lastFocusIndex == optionMenu.focusIndex) {
				return;
			}
			switch (optionMenu.getEvent()) {
				case 2:
					loginActor.setAtBit((byte) optionMenu.focusIndex);
					break;
				case 3:
					loginActor.setLBits((byte) optionMenu.focusIndex);
					// A new L setting resets the R index to its first entry.
					loginActor.setRFromIndex(0);
					break;
				case 4:
					loginActor.setRFromIndex(optionMenu.focusIndex);
					break;
				case 5:
					loginActor.setRole((byte) optionMenu.focusIndex);
					break;
			}
			// The preview is rebound after every accepted change, including unknown option events.
			UiHandler.bindCharacter(dialog, loginActor);
		}
	}

}
