package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameWorld {
	public static int[] intTable = null;
	public static boolean busy = false;
	public static boolean enabled = true;
	public static boolean busy2 = false;
	public static DataStore dataStore;
	public static String statusText = "";
	public static String titleText = "";
	public static String hintText = "";
	public static int combineLevel;
	public static long gameTime;
	public static String accountName2 = "";
	public static String accountPassword = "";
	private static String emailAddress = "";
	public static String defaultText = "abc";
	public static String loginUser = "";
	public static String loginPassword = "";
	private static String cachedNameA = "";
	public static String extraText = "";
	public static Vector itemListA;
	public static Player3 currentPlayer = null;
	private static Hashtable lookupTable = new Hashtable();
	public static Vector eventQueue = new Vector();

	/**
	 * Stable insertion sort, highest getSortKey first. Each entity goes before the first entry
	 * with a strictly smaller key, so equal keys keep their input order. For keys 3a, 5, 3b the
	 * result is 5, 3a, 3b. Elements must be non-null Entities.
	 */
	private static final Vector sortDescending(Vector entities) {
		Vector sorted = new Vector(entities.size());

		for (int index = 0; index < entities.size(); ++index) {
			Entity entity = (Entity) entities.elementAt(index);

			int pos;
			for (pos = 0; pos < sorted.size(); ++pos) {
				Entity other = (Entity) sorted.elementAt(pos);
				if (entity.getSortKey() > other.getSortKey()) {
					sorted.insertElementAt(entity, pos);
					break;
				}
			}

			// pos reaches the end only when no smaller key was found, including when sorted is
			// still empty.
			if (pos == sorted.size()) {
				sorted.addElement(entity);
			}
		}

		return sorted;
	}

	/** Entities without flag 2097152 come first, flagged ones after them. */
	private static final Vector splitByFlag(Vector entities) {
		// A null or empty input is returned as the same reference; otherwise a new Vector is
		// built. Null elements are dropped, and each group keeps its input order.
		if (entities == null) {
			return entities;
		} else if (entities.size() <= 0) {
			return entities;
		} else {
			Vector result = new Vector();
			Vector plain = new Vector();
			Vector flagged = new Vector();

			int index;
			for (index = 0; index < entities.size(); ++index) {
				Entity entity;
				if ((entity = (Entity) entities.elementAt(index)) != null) {
					Entity entityCopy = entity;
					if (!entity.hasFlag(2097152)) {
						plain.addElement(entity);
					} else {
						flagged.addElement(entity);
					}
				}
			}

			for (index = 0; index < plain.size(); ++index) {
				Entity entity;
				if ((entity = (Entity) plain.elementAt(index)) != null) {
					result.addElement(entity);
				}
			}

			for (index = 0; index < flagged.size(); ++index) {
				Entity entity;
				if ((entity = (Entity) flagged.elementAt(index)) != null) {
					result.addElement(entity);
				}
			}

			return result;
		}
	}

	/**
	 * Asks the server only for distinct set ids above zero that getSuit does not know yet. The
	 * Hashtable drops duplicates, so bytes are sent in its enumeration order, not input order.
	 * Nothing is sent when no id qualifies.
	 */
	public static void requestItemInfo(Vector items) {
		if (items != null && items.size() > 0) {
			Hashtable seen = new Hashtable();

			int i;
			GameItem item;
			int setId;
			for (i = 0; i < items.size(); ++i) {
				if ((item = (GameItem) items.elementAt(i)) != null
						&& (setId = item.getItemSet()) > 0 && getSuit(setId) == null) {
					Integer setKey = new Integer(setId);
					seen.put(setKey, setKey);
				}
			}

			if (seen.size() <= 0) {
				return;
			}

			byte[] buf = new byte[seen.size()];
			int idx = 0;

			PacketBuffer pkt;
			for (Enumeration en = seen.elements(); en.hasMoreElements();) {
				buf[idx++] = ((Integer) en.nextElement()).byteValue();
			}

			MsgHandler.send(pkt = MsgHandler.createGetSuitInfo(buf));
			MsgHandler.lastTime = 0L;
		}
	}

	/**
	 * Returns true whenever a reply arrived, even if its boolean is false; the success dialog
	 * shows only when it is true.
	 */
	public static boolean confirmItemAction(String code) {
		PacketBuffer queryMessage;
		PacketBuffer responseMessage;
		if (!MsgHandler.sendAndWait(queryMessage = MsgHandler.createSpecialCodeMsg(code))) {
			return false;
		} else {
			if ((responseMessage = MsgHandler.getPending()) == null) {
				return false;
			}

			boolean responseSuccess;
			if (responseSuccess = responseMessage.readBoolean()) {
				UiHandler.openWarningDialog("Thao tác thành công, hãy vào hòm thư nhận thưởng!");
			}

			return true;
		}
	}

	/**
	 * Returns false only when there is no player. While busy, the bag is refreshed locally without
	 * a server request.
	 */
	public static boolean sortBag(UiHandler vMain) {
		if (currentPlayer == null) {
			return false;
		} else if (busy) {
			currentPlayer.bag.refresh();
			UiHandler.updateMyBag(vMain, currentPlayer);
			return true;
		} else if (currentPlayer.isStalling()) {
			UiHandler.openWarningDialog("Đang bày bán không thể sắp xếp túi ");
			return true;
		} else {
			PacketBuffer queryMessage;
			if (!MsgHandler.sendAndWait(queryMessage = MsgHandler.createBagRefresh())) {
				return true;
			} else {
				UiHandler.updateMyBag(vMain, currentPlayer);
				return true;
			}
		}
	}

	/**
	 * Adds the item only to the local sale list; nothing is sent here. confirmSale opens the stall
	 * from this list, which is capped at 30 entries.
	 */
	public static boolean putOnSale(GameItem item, UiHandler handler) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		} else if (item != null && null != handler) {
			Entity player = currentPlayer;
			if (null == player) {
				return false;
			} else if (GameCanvas.hasCurrentScreen()) {
				UiHandler.openWarningDialog("Vật phẩm đang áp tiêu không thể bày bán!");
				return false;
			} else if (item.isBound()) {
				UiHandler.openWarningDialog("Vật phẩm khóa không thể bày bán!");
				return false;
			} else if (itemListA != null && itemListA.size() >= 30) {
				UiHandler.openWarningDialog("Vật phẩm đăng bày bán đã đầy!");
				return false;
			} else {
				boolean enchantShop = handler.hasFlag(262144);
				InputBox priceDialog;
				PacketBuffer reply;
				// A price of zero or below is offered to the dialog as 1.
				if ((reply = InputBox.confirm(priceDialog = InputBox.create(item.price > 0 ? item.price : 1, item.slot, enchantShop,
						item.powerValue1))) == null) {
					return false;
				} else {
					int currencyType = reply.readInt();
					int priceValue = reply.readInt();
					int count;
					// The chosen count never exceeds the stack size in item.slot.
					if ((count = reply.readInt()) > item.slot) {
						count = item.slot;
					}

					if (enchantShop) {
						// Cost is max(count, 1) * powerValue1; for example count 3 with
						// powerValue1 50 needs 150 points.
						int needed = 1;
						if (count > 1) {
							needed = count;
						}

						if (player.getDemonPoints() < needed * item.powerValue1) {
							UiHandler.openWarningDialog("Lên kệ thất bại! Điểm Phù ma trên người không đủ。");
							return false;
						}
					}

					if (itemListA == null) {
						itemListA = new Vector();
					}

					BonusItem saleItem = new BonusItem();
					item.copyTo(saleItem);
					item.copyBaseTo(saleItem);
					saleItem.slot = (short) count;
					// Only currency types 11 and 13 set a price; any other type leaves both fields
					// at their defaults.
					if (currencyType == 11) {
						saleItem.currencyGold = priceValue;
					} else if (currencyType == 13) {
						saleItem.currencyBac = priceValue;
					}

					itemListA.addElement(saleItem);
					// Protects the bag item while it is listed; cancelSale clears this again.
					item.setProtected(true);
					return true;
				}
			}
		} else {
			return false;
		}
	}

	public static boolean cancelSale(GameItem item) {
		if (item == null) {
			return false;
		} else {
			if (itemListA != null) {
				itemListA.removeElement(item);
			}

			GameItem bagItem;
			// The bag copy is looked up by subType, which links the listed entry back to its bag
			// item.
			if (currentPlayer != null && currentPlayer.bag != null
					&& (bagItem = currentPlayer.bag.getItemById((int) item.subType)) != null) {
				bagItem.setProtected(false);
			}

			return true;
		}
	}

	public static boolean loadSaleState(GameItem item) {
		if (item == null) {
			return false;
		} else if (!(item instanceof BonusItem)) {
			return false;
		} else {
			InputBox priceDialog;
			PacketBuffer reply;
			if ((reply = InputBox.confirm(priceDialog = InputBox.create(((BonusItem) item).getSlotType(), ((BonusItem) item).getPrice())))
					== null) {
				return false;
			} else {
				int currencyType = reply.readInt();
				int priceValue = reply.readInt();
				((BonusItem) item).currencyGold = 0;
				((BonusItem) item).currencyLa = 0;
				((BonusItem) item).currencyBac = 0;
				switch (currencyType) {
				case 11:
					((BonusItem) item).currencyGold = priceValue;
					break;
				case 12:
					((BonusItem) item).currencyLa = priceValue;
					break;
				case 13:
					((BonusItem) item).currencyBac = priceValue;
				}

				return true;
			}
		}
	}

	public static boolean confirmSale(UiHandler handler) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		} else if (currentPlayer.isStalling()) {
			return false;
		} else if (GameCanvas.hasCurrentScreen()) {
			UiHandler.openWarningDialog("Vật phẩm đang áp tiêu không thể bày bán!");
			return false;
		} else if (itemListA != null && !itemListA.isEmpty()) {
			InputBox nameDialog;
			PacketBuffer reply;
			if ((reply = InputBox.confirm(
					nameDialog = InputBox.fromText(TextFormat.format("%U", currentPlayer.getName())))) == null) {
				return false;
			} else {
				String stallName = reply.readString();
				boolean enchantShop = handler.hasFlag(262144);
				boolean started;
				if ((started = BonusItem.startStall(stallName, currentPlayer, enchantShop)) && handler != null) {
					handler.notifyHandler(50);
				}

				return started;
			}
		} else {
			UiHandler.openDialog(Strings.get(83), "Hãy chọn vật phẩm treo bán rồi mở bày bán!");
			return false;
		}
	}

	public static boolean collectReward(UiHandler handler) {
		Entity player;
		if (null == (player = currentPlayer)) {
			return false;
		} else {
			PacketBuffer msg = null;
			// Only sale types 0 and 1 have an end message; other types return false without
			// sending.
			if (0 == player.getSaleType()) {
				msg = MsgHandler.createPlayerShopEndMsg();
			} else if (1 == player.getSaleType()) {
				msg = MsgHandler.createPlayerEnchantShopEndMsg();
			}

			if (null == msg) {
				return false;
			} else if (!MsgHandler.sendAndWait(msg)) {
				return false;
			} else {
				if (handler != null) {
					handler.notifyHandler(50);
				}

				return true;
			}
		}
	}

	public static boolean showSaleStatus() {
		if (null == currentPlayer) {
			return false;
		} else if (!currentPlayer.isStalling()) {
			UiHandler.openWarningDialog("Mi không trong trạng thái bày bán ");
			return false;
		} else {
			PacketBuffer request = null;
			if (0 == currentPlayer.getSaleType()) {
				request = MsgHandler.createPlayerShopRecordMsg();
			} else if (1 == currentPlayer.getSaleType()) {
				request = MsgHandler.createPlayerEnchantShopRecordMsg();
			}

			if (null == request) {
				return false;
			} else if (!MsgHandler.sendAndWait(request)) {
				return false;
			} else {
				PacketBuffer reply;
				if ((reply = MsgHandler.getPending()) == null) {
					return false;
				} else {
					// The record must be read first because reads are sequential. Only type 1
					// replies carry the extra point count after it.
					String record = MsgHandler.readShopRecord(reply);
					int spentPoints;
					if (1 == currentPlayer.getSaleType() && (spentPoints = reply.readInt()) > 0) {
						record = record + TextFormat.format("Tiêu hao điểm Phù Ma: %U", spentPoints + "");
					}

					if (Logger.isBlank(record)) {
						record = "Vật phẩm tiệm của mi vẫn chưa bán!";
					}

					UiHandler.openDialog(Strings.get(98), record, 20, true);
					return true;
				}
			}
		}
	}

	public static boolean buyItem(GameItem item, UiHandler handler) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		} else if (item != null && handler != null) {
			int count = 1;
			// The quantity prompt appears only when more than one unit is listed; otherwise one
			// unit is bought.
			if (item.slot > 1) {
				InputBox countDialog;
				PacketBuffer countReply;
				if ((countReply = InputBox.confirm(
						countDialog = InputBox.create(item.itemName, item.slot)))
						== null) {
					return false;
				}

				count = countReply.readInt();
			}

			if (item instanceof BonusItem) {
				int goldCost = count * ((BonusItem) item).currencyGold;
				int laCost = count * ((BonusItem) item).currencyLa;
				int bacCost = count * ((BonusItem) item).currencyBac;
				int bacCopy = bacCost;
				int laCopy = laCost;
				int goldCopy = goldCost;
				if (!Entity.canPay(goldCost, laCopy, bacCopy, false)) {
					return false;
				}

				// An extra confirmation is asked only when the gold cost is 40 or more. Choice 20
				// cancels the purchase.
				if (goldCost >= 40) {
					StringBuffer costText = new StringBuffer();
					if (goldCost > 0) {
						costText.append("KNB" + goldCost);
					}

					if (laCost > 0) {
						costText.append(" Lá" + laCost);
					}

					if (bacCost > 0) {
						costText.append(" Bạc" + bacCost);
					}

					if (UiHandler.selectOption(Strings.get(15),
							TextFormat.format(
									"Mua/cFFFF00%U/p cái, cần tiêu hao /cff0000%U/p , đồng ý không?",
									new String[] { item.itemName + count, costText.toString() }),
							3) == 20) {
						return false;
					}
				}
			}

			PagedList page;
			if ((page = (PagedList) handler.getData()) == null) {
				return false;
			} else {
				Vector pageItems = page.getPageObjList();
				Entity seller;
				boolean sold;
				if (!(sold = BonusItem.sellItem(seller = page.getPageRender(), item, count))) {
					return false;
				} else {
					// Stock is lowered locally after the server confirms the sale, and the entry
					// leaves the page once none remain.
					item.slot = (short) (item.slot - count);
					if (item.slot <= 0) {
						pageItems.removeElement(item);
					}

					StringBuffer message = new StringBuffer();
					GameItem boughtItem = item;
					UiHandler.openWarningDialog(TextFormat.format(
							"Mua được vật phẩm bày bán %U",
							message.append(item.getDisplayName(true)).append(Strings.get(64)).append(count)
									.toString()));
					handler.notifyHandler(108);
					return true;
				}
			}
		} else {
			return false;
		}
	}

	public static boolean sendItemInfo(GameItem item, UiHandler handler) {
		if (item != null && handler != null) {
			PagedList page;
			if ((page = handler.getDataAsCj()) == null) {
				return false;
			} else {
				Entity owner;
				if ((owner = page.getPageRender()) == null) {
					return false;
				} else {
					Pet info;
					(info = new Pet((GameWorld) null)).data = item;
					// Details are looked up by the seller's player id and the item's subType.
					if (!Pet.tryLoadById(info, 1,
							new Object[] { new Integer(owner.getPlayerId()), new Short(item.subType) })) {
						return false;
					} else {
						UiHandler.openDialogUI(info, handler);
						return true;
					}
				}
			}
		} else {
			return false;
		}
	}

	public static boolean sendBonusInfo(GameItem item, UiHandler handler) {
		if (item == null) {
			return false;
		} else if (!(item instanceof BonusItem)) {
			return false;
		} else {
			Pet info;
			(info = new Pet((GameWorld) null)).data = item;
			// Bonus details exist only for ShopItem and are looked up by goodsId.
			if (!Pet.tryLoadById(info, 2, new Object[] { new Long(((BonusItem) item).goodsId) })) {
				return false;
			} else {
				UiHandler.openDialogUI(info, handler);
				return true;
			}
		}
	}

	public static void connectDefault() {
		// Reuses an open socket. Otherwise it tries the login server and stops with a warning if
		// that fails. The edition check result is ignored.
		if (!MsgHandler.isSocketOpen() && !MsgHandler.openLoginServer()) {
			UiHandler.openWarningDialog("Kết nối thất bại, hãy thử lại!");
			return;
		}

		PacketBuffer versionPacket;
		MsgHandler.sendAndWait(versionPacket = MsgHandler.createCheckEditionMsg((byte) 1));
	}

	/**
	 * Guest path: edition check, auto-created account, server check, then auto-created actor. Each
	 * step stops silently when its send or reply fails.
	 */
	public static void loginServer(int genderCode, int classCode) {
		if (!MsgHandler.openLoginServer()) {
			UiHandler.openWarningDialog("Kết nối thất bại, hãy thử lại!");
			return;
		}

		PacketBuffer versionPacket;
		if (!MsgHandler.sendAndWait(versionPacket = MsgHandler.createCheckEditionMsg((byte) 0))) {
			return;
		}

		PacketBuffer guestPacket;
		if (!MsgHandler.sendAndWait(guestPacket = MsgHandler.createAutoCreatePlayer())) {
			return;
		}

		PacketBuffer guestReply;
		if ((guestReply = MsgHandler.getPending()) == null) {
			return;
		}

		byte replyCode;
		// A negative code is followed by an error text. Code -13 also carries bytes for the image
		// check, so they must be read before returning.
		if ((replyCode = guestReply.readByte()) < 0) {
			String errorMsg = guestReply.readString();
			if (replyCode == -13) {
				handleImgCheckLogin(guestReply.readBytes(), (byte) 3);
				return;
			}

			UiHandler.openWarningDialog(errorMsg);
			return;
		}
		// The reads must follow the reply's field order: name, password, time, level, text, then
		// area lines.
		GameWorld.accountName2 = guestReply.readString();
		GameWorld.accountPassword = guestReply.readString();
		GameWorld.loginUser = accountName2;
		GameWorld.loginPassword = accountPassword;
		GameWorld.gameTime = guestReply.readLong();
		GameWorld.combineLevel = guestReply.readInt();
		MsgHandler.pendingText = guestReply.readString();
		Logger.log(" - [Tourist]username = " + GameWorld.accountName2);
		Logger.log(" - [Tourist]password = ***");
		Logger.log(" - [Tourist]uKey = ***");
		Logger.log(" - [Tourist]sessionID = ***");
		Logger.log(" - [Tourist]PHOTO_IP = " + MsgHandler.pendingText);
		ServerInfo areaInfo = ServerInfo.readAreaLine(guestReply);
		SaveData.save();

		// The guest always enters the first line of the returned area.
		if (!UIAction.checkServerReady(null, (ServerInfo) areaInfo.lines.elementAt(0), false)) {
			return;
		}

		PacketBuffer actorPacket;
		if (!MsgHandler.sendAndWait(actorPacket = MsgHandler.createAutoCreateActor(genderCode, classCode))) {
			return;
		}

		PacketBuffer actorReply;
		if ((actorReply = MsgHandler.getPending()) == null) {
			return;
		}

		int roleId = actorReply.readInt();
		Player2 loginPlayer;
		(loginPlayer = new Player2()).setRoleId(roleId);
		UIAction.enterCharacter(loginPlayer);
	}

	public static void loadServerList(byte mode) {
		if (!MsgHandler.openLoginServer()) {
			UiHandler.openWarningDialog("Kết nối thất bại, hãy thử lại!");
			return;
		}

		MsgHandler.waitMessage = "Kết nối server...";
		PacketBuffer versionPacket;
		if (!MsgHandler.sendAndWait(versionPacket = MsgHandler.createCheckEditionMsg((byte) 0))) {
			return;
		}

		String userName = loginUser;
		String lPswd = loginPassword;
		String email = cachedNameA;
		PacketBuffer loginPacket;
		// Mode 1 registers before logging in and stores the credentials right after registration,
		// before the login result is known.
		if (mode == 1) {
			PacketBuffer registerPacket;
			if (!MsgHandler
					.sendAndWait(
							registerPacket = MsgHandler.createUserRegisterMsg2(userName, lPswd, email))) {
				return;
			}

			accountName2 = userName;
			accountPassword = lPswd;
			emailAddress = email;
			SaveData.save();
		}

		MsgHandler.waitMessage = "Đang đăng nhập...";
		if (!MsgHandler.sendAndWait(loginPacket = MsgHandler
				.createUserLoginMsg2(loginUser, loginPassword))) {
			return;
		}

		accountName2 = userName;
		accountPassword = lPswd;
		emailAddress = email;
		SaveData.save();
		MsgHandler.waitMessage = "Tải danh sách server...";
		PacketBuffer serverListPacket;
		if (!MsgHandler.sendAndWait(serverListPacket = MsgHandler.createPingMsg())) {
			return;
		}

		boolean entered;
		// Mode 2 enters the selected server directly and skips the server-list stage when that
		// works; every other case ends in stage 8.
		if (mode == 2
				&& (entered = UIAction.checkServerReady(null, ServerInfo.findSelectedServer(), true))) {
			return;
		}

		changeStage(8);
	}

	public static void handleOption(byte option, boolean notifyServer) {
		// Only options 1 and 3 notify the server. With notification, option 1 returns right after
		// sending, so loadCharacterInfo runs for option 1 only when notifyServer is false. Option
		// 3 goes on to clear the UI and close the socket.
		if (notifyServer) {
			PacketBuffer flagPacket = MsgHandler.createFlagMsg(option);
			switch (option) {
			case 1:
				MsgHandler.sendAndWait(flagPacket);
				return;
			case 3:
				MsgHandler.sendAndWait(flagPacket);
			}
		}

		switch (option) {
		case 1:
		case 4:
			UIAction.loadCharacterInfo();
			return;
		case 3:
		case 5:
			UiHandler.clearAll();
			MsgHandler.closeSocketConnection();
			changeStage(5);
		default:
		}
	}

	public static void applyFlag(Entity entity, int flag, boolean value) {
		if (entity == null) {
			return;
		}

		entity.setFlag(value, flag);

		// These three flags also refresh panel two.
		switch (flag) {
		case 8192:
		case 16384:
		case 32768:
			UiHandler.openPanelTwo();
		}

	}

	/**
	 * Opens at most one auto-submit mission per call. Bit 1048576 marks a mission as already shown
	 * so it is not offered again. With keepState, trading blocks the check and refreshState is
	 * skipped.
	 */
	public static void applySkillEffect(boolean keepState) {
		if (currentPlayer == null) {
			return;
		} else if (currentPlayer.isInCombat()) {
			return;
		} else if (keepState && currentPlayer.isTrading()) {
			return;
		} else if (GameCanvas.hasCurrentScreen()) {
			return;
		} else {
			Mission[] missions;
			if ((missions = currentPlayer.missions) == null) {
				return;
			} else {
				for (int index = 0; index < missions.length; ++index) {
					Mission mission;
					if ((mission = missions[index]) != null && (mission.isAutoSubmit())) {
						Mission missionCopy = mission;
						if (((mission.flags & 1048576) != 0 ? 1 : 0) != 1 && mission.isSubmittable(currentPlayer)) {
							Mission submitted = mission;
							mission.flags |= 1048576;
							UiHandler.clearAll();
							if (!keepState) {
								currentPlayer.refreshState();
							}

							Npc.showMissionDialog(currentPlayer, mission, (Npc) null, (byte) 13);
							break;
						}
					}
				}

			}
		}
	}

	public static int[] mapStats(int[] stats) {
		// Same as scaleStats with Integer.MAX_VALUE as the limit.
		return scaleStats(stats, 2147483647);
	}

	/**
	 * stats[0] picks the slot: 11, 12 and 13 map to result 0, 1 and 2. Any other code gives an
	 * all-zero array. Fewer than two values gives null.
	 */
	public static int[] scaleStats(int[] stats, int limit) {
		if (stats != null && stats.length >= 2) {
			int[] result = new int[3];
			switch (stats[0]) {
			case 11:
				result[0] = Logger.clampAdd(result[0], stats[1], 0, limit);
				break;
			case 12:
				result[1] = Logger.clampAdd(result[1], stats[1], 0, limit);
				break;
			case 13:
				result[2] = Logger.clampAdd(result[2], stats[1], 0, limit);
			}

			return result;
		} else {
			return null;
		}
	}

	public static boolean hasNotices() {
		if (eventQueue != null && !eventQueue.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasUnreadNotice() {
		if (promptAccountSetup(false, true)) {
			return true;
		} else if (!hasNotices()) {
			return false;
		} else {
			for (int index = 0; index < eventQueue.size(); ++index) {
				GameItem notice;
				// Notices of kind 100 do not count as unread.
				if ((notice = (GameItem) eventQueue.elementAt(index)) != null && notice.kind != 100) {
					return true;
				}
			}

			return false;
		}
	}

	public static void addNotice(GameItem notice) {
		if (notice == null) {
			return;
		} else {
			if (eventQueue == null) {
				eventQueue = new Vector();
			}

			// Trims entries from index 19 until fewer than 20 remain. The list then holds at most
			// 20 notices, newest first, and the oldest are dropped.
			for (; eventQueue.size() >= 20; eventQueue.removeElementAt(19)) {
			}

			eventQueue.insertElementAt(notice, 0);
			UiHandler.openPanelTwo();
		}
	}

	public static void refreshNotices() {
		// The -1 notice is removed first so the account prompt is never listed twice. The re-added
		// prompt expires 86400000 ms (24 hours) later.
		removeNotice(-1);
		if (promptAccountSetup(false, true)) {
			GameItem iad;
			addNotice(iad = GameItem.fromFull(-1, 0, (byte) 101,
					System.currentTimeMillis() + 86400000L, "Khách (Đề cử) ",
					"Sửa thông tin tài khoản ", "", ""));
		}

		// Walks backwards so removals do not shift entries that are still unchecked. Expired
		// notices and kinds 1 to 3 whose model is unknown are dropped.
		for (int index = eventQueue.size() - 1; index >= 0; --index) {
			GameItem notice;
			if ((notice = (GameItem) eventQueue.elementAt(index)) == null) {
				eventQueue.removeElementAt(index);
			} else if (System.currentTimeMillis() > notice.stamp) {
				eventQueue.removeElement(notice);
			} else {
				byte kind;
				if (((kind = notice.kind) == 1 || kind == 2 || kind == 3)
						&& getModel(notice.right) == null) {
					eventQueue.removeElement(notice);
				}
			}
		}

	}

	public static void removeNotice(int id) {
		// Removes only the first notice with this id.
		for (int index = 0; eventQueue != null && index < eventQueue.size(); ++index) {
			GameItem notice;
			if ((notice = (GameItem) eventQueue.elementAt(index)) != null && notice.left == id) {
				eventQueue.removeElement(notice);
				return;
			}
		}

	}

}
