/*
 * Drives an in-game helper through server requests. runGuide sends request 11077 with the guide
 * type and the SpriteGuide's current nowType. For type 2 it reads a payload that depends on the
 * new nowType into the instance fields and builds a menu; for type 3 it reads a list of help
 * entries. executeGuideAction switches on an action id; its cases 1–11 read the fields that
 * runGuide filled, and cases 1000–1004 match the extra menu values. showGuideBubble and
 * hideGuideBubble share flag bit 1 << 14 (16384) on the UI that holds the bubble.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteGuide {
	/**
	 * Last guide type from the server; it is sent back with the next request and selects the
	 * payload read.
	 */
	public byte nowType;
	/**
	 * Bag item id used by action 1.
	 */
	private int targetId;
	private short npcId;
	private int moveX;
	private int moveY;
	/**
	 * Bag slot position used by action 2; values of 60 and above mean the second bag page.
	 */
	private int equipSlotPos;
	/**
	 * moveX/moveY (action 7) and autoX/autoY (action 8): negative does nothing, zero opens the
	 * country view, positive starts path-finding.
	 */
	private int autoX;
	private int autoY;
	private boolean hasQuestView;
	private boolean hasAdvice;
	private int strategyCount;
	private Vector strategies;
	private int csId;
	/**
	 * A positive value makes action 1002 open the mail list instead of fetching the first message.
	 */
	private int csPending;
	private byte faceType;
	private PetEvolve dialogData;
	/**
	 * Loaded once on the first type 2 response and then kept for all guides.
	 */
	public static Image guideImage;
	
	/** 执行精灵助手请求 */
	public static void runGuide(byte guideType, UiHandler targetUI, SpriteGuide spriteGuide) {
		Player3 player = GameWorld.currentPlayer;
		if (player == null) {
			return;
		}

		// Below guide level 3 the target UI is released and only a notify event is queued, with no
		// request.
		if (!isGuideUnlocked()) {
			if (targetUI != null) {
				targetUI.markReady();
			}
			GameCanvas.queueEvent(Constants.NOTIFY_DEFAULT, true);
			return;
		}

		if (spriteGuide == null) {
			spriteGuide = new SpriteGuide();
		}

		byte nowType = 0;
		if (spriteGuide != null) {
			nowType = spriteGuide.nowType;
		}
		
		// Request body is the guide type byte followed by the current nowType byte.
		PacketBuffer out = new PacketBuffer(11077);
		out.writeByte(guideType);
		out.writeByte(nowType);
		Logger.log("===guideType=== " + nowType + "\n");
		if (!MsgHandler.sendAndWait(out)) {
			return;
		}

		PacketBuffer in = MsgHandler.getPending();
		if (in == null) {
			return;
		}

		// On failure the target UI is marked ready so it does not stay waiting.
		byte rs = in.readByte();
		if (rs < 0) {
			UiHandler.openWarningDialog(in.readString());

			if (targetUI != null) {
				targetUI.markReady();
			}
			return;
		}

		if (guideType == 2) {

			nowType = in.readByte();
			spriteGuide.nowType = nowType;

			Logger.log("==========当前的nowtype== " + spriteGuide.nowType);
			// Types 3 and 5 carry an int that is read only to keep the stream aligned; type 7
			// likewise skips a leading short. Types with no case here carry no extra data.
			switch (nowType) {
			case 5:
				// 读取后不使用
				in.readInt();
				break;
			case 1:
				spriteGuide.targetId = in.readInt();
				break;
			case 2:
				spriteGuide.equipSlotPos = in.readInt();
				Logger.log("===spriteGuide.equipslotpos=== " + spriteGuide.equipSlotPos + "\n");
				break;
			case 3:
				// 读取后不使用
				in.readInt();
				break;
			case 6:
				spriteGuide.npcId = in.readShort();
				break;
			case 7: {

				in.readShort();
				int x = in.readInt();
				int y = in.readInt();
				spriteGuide.moveX = x;
				spriteGuide.moveY = y;
				break;
			}

			case 8: {

				int x = in.readInt();
				int y = in.readInt();
				spriteGuide.autoX = x;
				spriteGuide.autoY = y;
				break;
			}

			case 11:

				spriteGuide.dialogData = PetEvolve.readEvolveData(in, false);

				break;
			}

			// This fixed trailer follows every type 2 payload.
			String desc = in.readString();
			String title = in.readString();
			spriteGuide.hasQuestView = in.readBoolean();
			spriteGuide.hasAdvice = in.readBoolean();
			spriteGuide.csId = in.readInt();
			spriteGuide.csPending = in.readInt();
			spriteGuide.faceType = in.readByte();

			Logger.log("表情类型spriteGuide.facetype= " + spriteGuide.faceType);

			// 整理出选项（每一个选项对应一个相关的值）
			Vector labels = new Vector();
			// labels and values grow in step: the nowType and 1000–1003 values line up with
			// executeGuideAction's cases. The contact entry at 1002 is always added, and its label
			// array also carries csId.
			Vector values = new Vector();
			if (spriteGuide.hasQuestView) {
				labels.addElement(new Object[] { title });
				values.addElement(new Integer(spriteGuide.nowType));

				labels.addElement(new Object[] { "Xem có việc gì" });
				values.addElement(new Integer(1000));
			}

			if (spriteGuide.hasAdvice) {
				labels.addElement(new Object[] { "Mi có kiến nghị gì không?" });
				values.addElement(new Integer(1001));
			}

			labels.addElement(new Object[] { "Liên hệ CS", new Integer(spriteGuide.csId) });
			values.addElement(new Integer(1002));

			// The chat entry appears only when bit 256 is set in the guide flags.
			if (Logger.hasFlag(256, GameWorld.guideFlags)) {
				String label = "Trò chuyện";
				if (GameWorld.isFeatureReady()) {
					label += " (Tin mới)";
				}
				labels.addElement(new Object[] { label });
				values.addElement(new Integer(1003));
			}

			PagedList data = new PagedList(null);
			data.setPageGuide(spriteGuide);
			if (SpriteGuide.guideImage == null) {
				SpriteGuide.guideImage = TextFormat.loadImage("/common/209.png");
			}

			// An existing helper window is refreshed in place; otherwise a new item UI of type 15
			// is created with the guide attached.
			if (targetUI != null) {
				UiHandler.refreshItemList(targetUI, "Trợ Giúp", desc, labels, values);
				targetUI.centerRootPanel();
			} else {
				UiHandler.createItemUI("Trợ Giúp", desc, labels, values, null, (byte) 15, data);
			}
		} else if (guideType == 3) {

			spriteGuide.strategyCount = in.readInt();
			Logger.log("========精灵助手攻略==spriteGuide.strategysize == " + spriteGuide.strategyCount);
			// The list is replaced on every type 3 reply, so a count of zero leaves it empty.
			spriteGuide.strategies = new Vector();
			if (spriteGuide.strategyCount > 0) {
				for (int i = 0; i < spriteGuide.strategyCount; i++) {

					InfoData infoData = InfoData.readHelpInfo(in);
					spriteGuide.strategies.addElement(infoData);

					Logger.log("======精灵助手==========" + i + ": =================");
					Logger.log("" + infoData.toString());
				}
			}
		}
	}

	/**
	 * 处理精灵助手事件.
	 * 
	 * @return 是否处理了.
	 */
	public static boolean executeGuideAction(UiHandler guideUI, SpriteGuide spriteGuide, int actionId) {
		// Returns false for missing inputs and, in action 2, when the slot widget holds no
		// GameItem. Every other path returns true, unknown ids included.
		if (guideUI == null || spriteGuide == null) {
			return false;
		}

		Player3 player = GameWorld.currentPlayer;
		if (player == null) {
			return false;
		}

		PlayerBag inventory = player.bag;
		if (inventory == null) {
			return false;
		}

		switch (actionId) {

		case 1: {
			GameItem equip = inventory.getItem(spriteGuide.targetId);
			if (equip != null) {

				int selected = UiHandler.selectOption(Strings.get(15), "Sửa mọi trang bị cần 1/cff0000 Vé Sửa Dã Ngoại /p, sửa không?",
						3);

				// Option 10 confirms the repair. Any other choice, or a missing item, falls
				// through to the hint about repairing in town.
				if (selected == 10) {
					if (GameWorld.equipItemFlagged(player, equip, true)) {
						GameCanvas.queueEvent(Constants.NOTIFY_DEFAULT, true);
					}

					guideUI.markReady();
					break;
				}
			}

			UiHandler.openWarningDialog("Mi có thể vào thành, tìm /cff0000 Thủ Vệ Thành /p sửa trang bị ");

			guideUI.markReady();
		}
			break;

		case 2: {
			UiHandler.openBagUI(GameWorld.currentPlayer, 0);

			UiHandler subBag = UiHandler.findById(2);

			// Slots 60 and up switch the bag to page 1 and drop by 30, so slot 65 becomes child 5
			// and slot 40 stays on the current page as child 10. The subtraction is written back
			// to the field, so it persists for later calls on this guide.
			if (spriteGuide.equipSlotPos >= 60) {
				GridWindow pagar = (GridWindow) subBag.getChildById(32);
				if (pagar != null) {
					pagar.setFocusIndex(1);
					UiHandler.updateMyBag(subBag, player);

					spriteGuide.equipSlotPos -= 30;
				}
			}

			if (subBag != null) {
				GridWindow inventoryButtons = (GridWindow) subBag.getChildById(34);
				if (inventoryButtons != null) {
					GWidget btnWidget = inventoryButtons.getChild(spriteGuide.equipSlotPos - 30);

					Object data = null;
					if (btnWidget != null) {
						data = btnWidget.getUserData();
						if (data == null) {
							return false;
						}

						if (!(data instanceof GameItem)) {
							return false;
						}

						String desc = "Nhấn vào đây" + "Chọn vật phẩm trang bị ";

						if (btnWidget != null) {
							showGuideBubble(0, 0, desc, subBag, btnWidget, false);
						}

						inventoryButtons.setFocusWidget(btnWidget);
						UiHandler.updateItemInfo(guideUI, btnWidget);
					}
				}
			}

			guideUI.markReady();
		}
			break;

		case 3: {
			UiHandler.createInventoryUI(GameWorld.currentPlayer, 31);

			UiHandler skillDialog = UiHandler.findById(3);
			GridWindow innate = (GridWindow) skillDialog.getChildById(38);
			if (innate != null) {
				int visibleIndex = 0;

				Skill skill = null;
				GWidget childWidget = null;
				GIcon view = null;
				// visibleIndex counts children that are null, not dirty or not focusable, so i −
				// visibleIndex is the position among eligible children. Example: [null, skipped,
				// type 1 skill, type 2 skill] gives i = 3, visibleIndex = 2, focus index 1. Only
				// the first type 2 skill found is used.
				for (int i = 0; i < innate.children.size(); i++) {
					childWidget = (GWidget) innate.children.elementAt(i);
					if (childWidget == null) {
						visibleIndex++;
					} else if (!childWidget.isDirty()) {
						visibleIndex++;
					} else if (!childWidget.isFocusable()) {
						visibleIndex++;
					} else {
						skill = (Skill) childWidget.getUserData();
						if (skill.type == 2) {
							if (i >= visibleIndex) {
								int childIndex = i - visibleIndex;
								innate.setFocusIndex(childIndex);

								int x = 0;
								int y = 0;
								x = childWidget.getAbsX() + childWidget.getViewWidth() / 2;
								y = childWidget.getAbsY();

								// Prefers the centre-top of icon 11022 inside the row and
								// otherwise the row itself; these are absolute coordinates, hence
								// the relative-position mode.
								view = (GIcon) ((Menu) childWidget).findChild(11022);
								if (view != null) {
									x = view.getAbsX() + view.getViewWidth() / 2;
									y = view.getAbsY();
								}

								String desc = "Nhấn vào đây" + "Thiết lập kĩ năng auto";
								showGuideBubble(x, y, desc, skillDialog, null, true);

								break;
							}
						}
					}
				}
			}

			guideUI.markReady();
		}
			break;

		case 4: {
			UiHandler.createInventoryUI(GameWorld.currentPlayer, -1);

			UiHandler player_info = null;
			player_info = UiHandler.findById(3);
			if (player_info != null) {
				GridWindow wndTab = (GridWindow) player_info.getChildById(4);
				if (wndTab != null) {
					GWidget xuxin = wndTab;
					GWidget xuxin2 = wndTab.getChild(0);
					if (xuxin2 != null) {
						if (xuxin2 instanceof Menu) {
							// Points at child 18 of the first tab's menu when there is one, and
							// otherwise at the tab window itself.
							xuxin = ((Menu) xuxin2).findChild(18);
						}
					}

					String button = "Nhấn /c0000ff“+”/p / /c0000ff“-”/p để thêm điểm ";
					if (xuxin != null) {
						showGuideBubble(0, 0, button, player_info, xuxin, false);
					}
				}
			}

			guideUI.markReady();
		}
			break;

		case 5: {
			// Any exception is only printed, so the helper window is still marked ready.
			try {

				Pet playerInfo = GameWorld.getPlayerInfo();

				if (playerInfo != null) {
					UiHandler.openDialogUI(playerInfo, (UiHandler) null);

					GridWindow orderWnd = null;
					GameIcon statusBtn = null;

					UiHandler petMenuPanel = UiHandler.findByIdAndState(52, 0);
					if (petMenuPanel != null) {
						orderWnd = (GridWindow) petMenuPanel.getChildById(59);
						if (orderWnd != null) {
							statusBtn = (GameIcon) orderWnd.findChild(11135);

							if (statusBtn != null) {
								orderWnd.setFocusWidget(statusBtn);
							}
						}

						UiHandler.openItemDialog(player, (byte) 5, playerInfo.data, playerInfo, petMenuPanel);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			guideUI.markReady();
		}
			break;
		case 6: {

			Mission quest = player.findMission(spriteGuide.npcId);
			if (quest != null) {
				Npc.showMissionDialog(GameWorld.currentPlayer, quest, null, (byte) 9, guideUI);
			}

			guideUI.markReady();
		}
			break;
		case 7: {

			// The two values go to autoMoveTo as its map and position arguments.
			if (spriteGuide.moveX >= 0) {
				if (spriteGuide.moveX == 0) {
					Country.loadCountry(player.getCountryId());
					UiHandler cv = UiHandler.findByIdAndState(79, 0);

					if (cv != null) {
						GWidget info = cv.getChildById(11143);

						String desc = "Nhấn vào đây" + "Có thể trực tiếp vào thành ";

						if (info != null) {
							showGuideBubble(0, 0, desc, cv, info, false);
						}
					}

				} else {
					autoMoveTo(spriteGuide.moveX, spriteGuide.moveY, player);
				}
			}
		}

			guideUI.markReady();
			break;
		case 8: {

			if (spriteGuide.autoX >= 0) {
				if (spriteGuide.autoX == 0) {
					Country.loadCountry(player.getCountryId());
					UiHandler cv = UiHandler.findByIdAndState(79, 0);

					if (cv != null) {
						GWidget info = cv.getChildById(11143);

						String desc = "Nhấn vào đây" + "Có thể trực tiếp vào thành ";

						if (info != null) {
							showGuideBubble(0, 0, desc, cv, info, false);
						}
					}

				} else {
					autoMoveTo(spriteGuide.autoX, spriteGuide.autoY, player);
				}
			}
		}

			guideUI.markReady();
			break;

		case 9: {

			UIAction.handleAction((UiHandler) null, 11204, null);
		}
			guideUI.markReady();
			break;

		case 10:
			Country.loadCountry(GameWorld.currentPlayer.getCountryId());
			UiHandler wsui = UiHandler.findByIdAndState(79, 0);
			if (wsui != null) {
				GridWindow wndAct2 = wsui.getMenuAt(7442);
				if (wndAct2 != null) {
					GWidget ws = wndAct2.findChild(7444);

					if (ws != null) {
						wndAct2.setFocusWidget(ws);
						UIAction.dispatchCountryEvent(7444, wsui, null);
					}
				}
			}

			guideUI.markReady();
			break;
		case 11:
			UiHandler.createPetEvolveUI(spriteGuide.dialogData);
			guideUI.markReady();
			break;
		case 1000:

			// Requests type 2 again and refreshes guideUI in place; runGuide releases the UI
			// itself on error.
			runGuide((byte) 2, guideUI, spriteGuide);
			break;
		case 1001:

			// runGuide waits for the reply, so the count and list checked next are the ones that
			// call filled in.
			runGuide((byte) 3, guideUI, spriteGuide);
			UiHandler cv = null;
			if (spriteGuide.strategyCount > 0) {
				UIAction.handleAction((UiHandler) null, 11217, null);
				cv = UiHandler.findById(81);
			}

			if (spriteGuide.strategyCount > 0) {
				if (cv != null) {
					UiHandler.updateChatTab(cv, spriteGuide.strategies);

					GridWindow chatWnd = null;
					GWidget gw = null;
					// With a single entry, the focused entry's help list is shown directly instead
					// of the one-item list.
					if (spriteGuide.strategyCount == 1) {
						chatWnd = cv.getMenuAt(8102);
						if (chatWnd != null) {
							gw = chatWnd.focused;

							if (gw != null) {
								Object data_ = gw.getUserData();
								if (data_ != null && data_ instanceof InfoData) {
									InfoData infoData = null;
									infoData = (InfoData) data_;
									Object[] ret = infoData.loadHelpList();
									Vector list = null;
									if (ret != null) {
										list = (Vector) ret[0];

										if (list != null) {
											UiHandler.updateChatTab(cv, list);
										}
									}
								}
							}
						}
					}

					cv.centerRootPanel();
				}
			}
			guideUI.markReady();
			break;

		case 1002:

			// Only the mail-list branch marks the helper ready here.
			if (spriteGuide.csPending > 0) {
				UiHandler.openMailList((byte) 0, 16, "CSThư", guideUI);
				guideUI.markReady();
			} else {
				MailMessage.fetchFirst();
			}
			break;

		case 1003:
			ChatUp.doChatUpPush();
			guideUI.markReady();
			break;

		case 1004:
			Player2.loadVipInfo();
			guideUI.markReady();
			break;
		}

		return true;
	}

	/**
	 * 自动寻路.
	 */
	private static void autoMoveTo(int mapId, int posId, Player3 player) {
		if (player == null) {
			return;
		}

		// A negative rs is followed by a message string that is always read; it is shown unless rs
		// is −26 or −27. On success the rest of the reply is handed to the player as a path.
		PacketBuffer reqMsg = MsgHandler.createAutoMove(mapId, posId);
		if (!MsgHandler.sendAndWait(reqMsg)) {
			return;
		}

		PacketBuffer resMsg = MsgHandler.getPending();
		if (resMsg == null) {
			return;
		}

		byte rs = resMsg.readByte();
		Logger.log("MsgHandler.doSpriteGuideAutoMove() rs=" + rs);
		if (rs < 0) {
			String msg = resMsg.readString();

			if (rs != -26 && rs != -27) {
				UiHandler.openWarningDialog(msg);
			}

			return;
		}

		player.applyAutoPath(resMsg);
	}

	private static void showGuideBubble(int x, int y, String desc, UiHandler core, GWidget todo, boolean isRelativePos) {
		if (core == null) {
			return;
		}

		// 小气泡指向的目标
		int mx = 0;
		int my = 0;
		// Without relative positioning the given x and y are ignored and the bubble points at the
		// centre of the widget's top edge, so a missing widget means no bubble.
		if (isRelativePos == false) {
			if (todo == null) {
				return;
			}

			mx = todo.getAbsX() + todo.getViewWidth() / 2;
			my = todo.getAbsY();
		} else {
			mx = x;
			my = y;
		}

		// 生成小气泡
		Tooltip tooltip = new Tooltip(1);
		tooltip.showWithIcon(desc, mx, my, 4);
		// The tooltip lives in the root window, so hideGuideBubble can clear it from there.
		core.getRootWindow().addChild(tooltip);

		// 标记一下
		core.setFlag(true, 16384);
	}

	public static void hideGuideBubble(UiHandler cv) {
		if (cv != null) {
			// Removes bubbles only when showGuideBubble has set the flag, then clears the flag.
			if (cv.hasFlag(1 << 14)) {
				Tooltip.hideAll(cv.getRootWindow());
				cv.setFlag(false, 1 << 14);
			}
		}
	}

	public static boolean isGuideUnlocked() {
		Player3 player = GameWorld.currentPlayer;
		if (player == null) {
			return false;
		}

		// Guide level 3 is the lowest that unlocks the helper.
		if (player.getGuideLevel() < 3) {
			return false;
		}

		return true;
	}
}
