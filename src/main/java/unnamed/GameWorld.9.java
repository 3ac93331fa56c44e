package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class GameWorld {

	public static int[] cachedIds = null;
	public static boolean enabled = true;
	public static boolean pending = false;
	public static String lastMessage = "";
	private static String cachedNameD = "";
	// Shop type used for point exchanges
	public static short autoRefresh = -1;
	public static Player3 currentPlayer = null;
	public static GameScene scene = null;
	public static Hashtable cache = new Hashtable();

	// --- Item operation ---

	private static void showFuseDialog(UiHandler father, GameItem mainItem, GameItem sample,
			UiHandler layer, byte fuseType) {
		if (mainItem == null) {
			return;
		}
		// When no layer is given, a new named menu of type 28 is created under father.
		if (layer == null) {
			layer = UiHandler.createNamedMenu(null, null, null, UIAction.getInstance(), (byte) 28, father);
		}
		Vector vector = new Vector();
		Vector vector2 = new Vector();

		String s = "";
		s += TextFormat.format("H\u1ee3p th\u00e0nh nh\u1eadn \u0111\u01b0\u1ee3c: \n %U",
				mainItem.getDisplayName(true) + "\n");
		// Labels and action ids go into parallel vectors, so "continue" is always first and the
		// cancel entry, with id -1, is always last.
		Logger.addMenuItem(vector, "Ti\u1ebfp t\u1ee5c h\u1ee3p th\u00e0nh ", vector2, 11185);

		if (fuseType == 1) {
			s += mainItem.describeBonuses();
			s += "(Ti\u1ebfp t\u1ee5c h\u1ee3p th\u00e0nh c\u00f3 th\u1ec3 t\u1ea1o ra thu\u1ed9c t\u00ednh v\u00e0 k\u0129 n\u0103ng ng\u1eabu nhi\u00ean m\u1edbi\uff09";
		} else if (fuseType == 2) {
			s += GameItem.compareItems(mainItem, sample, (byte) 2) + "\n";
			s += "\uff08D\u00f9ng thay thu\u1ed9c t\u00ednh c\u00f3 th\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c thu\u1ed9c t\u00ednh m\u1edbi, n\u1ebfu kh\u00f4ng gi\u1eef l\u1ea1i thu\u1ed9c t\u00ednh c\u0169)";
			Logger.addMenuItem(vector, "Thay thu\u1ed9c t\u00ednh v\u00e0 k\u0129 n\u0103ng", vector2, 11186);
			// Attribute-only washing is offered when at least one power has a type and a value
			boolean hasPower = false;
			if (mainItem.power1 != 0 && mainItem.powerValue1 != 0) {
				hasPower = true;
			}
			if (mainItem.power2 != 0 && mainItem.powerValue2 != 0) {
				hasPower = true;
			}
			if (mainItem.power3 != 0 && mainItem.powerValue3 != 0) {
				hasPower = true;
			}
			if (mainItem.bindPower1 != 0 && mainItem.bindPowerValue1 != 0) {
				hasPower = true;
			}
			if (mainItem.bindPower2 != 0 && mainItem.bindPowerValue2 != 0) {
				hasPower = true;
			}
			if (hasPower) {
				Logger.addMenuItem(vector, "Ch\u1ec9 thay thu\u1ed9c t\u00ednh", vector2, 11188);
			}
			if (!Logger.isEmpty(mainItem.effectText)) {
				Logger.addMenuItem(vector, "Ch\u1ec9 thay k\u0129 n\u0103ng", vector2, 11189);
			}
		}
		Logger.addMenuItem(vector, Strings.get(4), vector2, -1);
		UiHandler.refreshWindow(layer, s, Logger.toStringArray(vector), vector2);
	}

	/**
	 * Runs the combine exchange and then opens the type 1 fuse dialog for the decoded result.
	 * Returns quietly when the caller, its item holder, the send or the reply is missing.
	 */
	public static void doCombine(UiHandler father, UiHandler layer, byte combineKind) {
		if (father == null) {
			return;
		}
		PagedList holder;
		if ((holder = father.getItemHolder()) == null) {
			return;
		}
		PacketBuffer request;
		if (!MsgHandler.sendAndWait(request = MsgHandler.combineRequest(combineKind))) {
			return;
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return;
		}
		GameItem mainItem = GameItem.decode(reply);
		if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.bag != null) {
			GameWorld.currentPlayer.bag.setItem(mainItem);
		}
		// The result is stored as the holder's page item before it is read back, so the dialog's
		// sample is this same result.
		holder.setPageSorter(mainItem);
		GameWorld.showFuseDialog(father, mainItem, holder.getPageSorter(), layer, (byte) 1);
	}

	/**
	 * Returns null when the request or reply fails. A decode error is only printed, so the caller
	 * may get a shorter list with the items read before the error.
	 */
	public static Vector readExchangeList() {
		PacketBuffer request;
		if (!MsgHandler.sendAndWait(request = MsgHandler.exchangeListRequest(GameWorld.autoRefresh))) {
			return null;
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return null;
		}
		Vector list = new Vector();
		try {
			// The count is a signed byte, so a count of 0 or below gives an empty list.
			byte count = reply.readByte();
			for (int i = 0; i < count; i++) {
				BonusItem item;
				GameItem.decodeDetail(item = new BonusItem(), reply);
				item.durability = item.durMax;
				// Exactly one currency int is read per item, chosen by the current shop kind, and
				// only for these three kinds. The server must send the same layout, or every later
				// field is misread.
				if (ItemUtil.isHonorShop(GameWorld.autoRefresh)) {
					item.currencyCopper = reply.readInt();
				} else if (ItemUtil.isContestShop(GameWorld.autoRefresh)) {
					item.currencyJade = reply.readInt();
				} else if (ItemUtil.isChallengeShop(GameWorld.autoRefresh)) {
					item.currencyPearl = reply.readInt();
				}
				item.flags = (short) reply.readByte();
				item.buyLimit = reply.readShort();
				item.stockCount = reply.readShort();
				list.addElement(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return list;
	}

	/**
	 * Buys a shop item with shop points. Returns true both for the stock-only reply and for a
	 * delivered item; every failure or cancel returns false.
	 */
	public static boolean exchangeForPoints(UiHandler caller, BonusItem item) {
		if (!SafeLock.verifySafeLock()) {
			return false;
		}
		if (item == null) {
			return false;
		}
		Player3 player;
		if ((player = GameWorld.currentPlayer) == null) {
			return false;
		}
		PlayerBag bag;
		if ((bag = player.bag) == null) {
			return false;
		}
		InputBox dialog;
		PacketBuffer input;
		int quant;
		// Only multi-use items ask for a quantity; the others are always bought one at a time.
		if (!item.isMultiUse()) {
			quant = 1;
		} else {
			if ((input = InputBox.waitForInput(dialog = InputBox.create())) == null) {
				return false;
			}
			quant = input.readInt();
		}
		if (quant <= 0) {
			UiHandler.openWarningDialog("S\u1ed1 l\u01b0\u1ee3ng v\u1eadt ph\u1ea9m kh\u00f4ng th\u1ec3 nh\u1ecf h\u01a1n 1!");
			return false;
		}
		boolean needHonorPoint = ItemUtil.isHonorShop(GameWorld.autoRefresh);
		boolean needContestPoint = ItemUtil.isContestShop(GameWorld.autoRefresh);
		boolean needChallengePoint = ItemUtil.isChallengeShop(GameWorld.autoRefresh);
		String s = "";
		// The shown cost is unit price times quantity. For example, 50 points at a quantity of 3
		// shows 150.
		if (needHonorPoint) {
			s = RichText.wrapWithColor(TextFormat.format("\u0110i\u1ec3m Vinh D\u1ef1 %U",
					new StringBuffer().append(item.currencyCopper * quant).append("").toString()), 65280);
		} else if (needContestPoint) {
			s = RichText.wrapWithColor(TextFormat.format("\u0110i\u1ec3m thi \u0111\u1ea5u %U",
					new StringBuffer().append(item.currencyJade * quant).append("").toString()), 65280);
		} else if (needChallengePoint) {
			s = RichText
					.wrapWithColor(
							TextFormat.format("\u0110i\u1ec3m khi\u00eau chi\u1ebfn Thi\u00ean Kh\u00f4ng %U", new StringBuffer()
									.append(item.currencyPearl * quant).append("").toString()),
							65280);
		}
		short choice;
		// A choice of 20 aborts before anything is sent.
		if ((choice = UiHandler.selectOption("\u0110\u1ed5i t\u00edch \u0111i\u1ec3m", TextFormat.format(
				"C\u1ea7n ti\u00eau hao %U\n mi \u0111\u1ed3ng \u00fd c\u1ea7n \u0111\u1ed5i v\u1eadt ph\u1ea9m %U x %U kh\u00f4ng?",
				new String[] { s, item.getDisplayName(true), new StringBuffer().append(quant).append("").toString() }),
				3)) == 20) {
			return false;
		}
		PacketBuffer request;
		if (!MsgHandler
				.sendAndWait(request = MsgHandler.exchangeRequest(GameWorld.autoRefresh, item.itemId, quant))) {
			return false;
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return false;
		}
		byte result;
		// A negative result is followed by a message string, and nothing else changes.
		if ((result = reply.readByte()) < 0) {
			UiHandler.openInfoDialog(reply.readString());
			return false;
		}
		// Result 2 carries only the new score and the limits. No item is added to the bag.
		if (result == 2) {
			int newScore = reply.readInt();
			if (needHonorPoint) {
				player.honorPoints = newScore;
			} else if (needContestPoint) {
				player.contestPoints = newScore;
			} else if (needChallengePoint) {
				player.challengePoints = newScore;
			}
			item.buyLimit = reply.readShort();
			item.stockCount = reply.readShort();
			return true;
		}
		if (result != 0) {
			return false;
		}
		// Result 0 is read in this order: item id, slot, bag index, score, then the buy limit and
		// the stock count. The order must match the reply.
		int itemId = reply.readInt();
		short slot = reply.readShort();
		byte bagIndex = reply.readByte();
		int newScore = reply.readInt();
		if (needHonorPoint) {
			player.honorPoints = newScore;
		} else if (needContestPoint) {
			player.contestPoints = newScore;
		} else if (needChallengePoint) {
			player.challengePoints = newScore;
		}
		GameItem mainItem;
		(mainItem = item.copy()).flags = item.flags;
		mainItem.setExpireIn(mainItem.ownTime);
		item.buyLimit = reply.readShort();
		item.stockCount = reply.readShort();
		// A slot or id that differs from the reply is only logged, and the exchange still counts
		// as done.
		if (bag.addItemToBag(mainItem, (short) bagIndex) != slot) {
			MessageManager.logError("\u79ef\u5206\u5151\u6362\u7269\u54c1\u5151\u6362\u4e4b\u540e\u4f4d\u7f6e\u9519\u8bef");
		}
		if (itemId != item.itemId) {
			MessageManager.logError("\u79ef\u5206\u5151\u6362\u7269\u54c1\u5151\u6362\u4e4b\u540e\u7269\u54c1ID\u9519\u8bef");
		}
		if (caller != null) {
			caller.notifyHandler(151);
		}
		UiHandler.openWarningDialog("T\u00edch \u0111i\u1ec3m \u0111\u1ed5i v\u1eadt ph\u1ea9m th\u00e0nh c\u00f4ng!");
		return true;
	}

	// --- Multiplayer interaction ---

	public static void requestMarriage() {
		// Needs a two-person team. The partner is the first member whose role type is 3; with
		// none, the method returns silently. The reply is not read here.
		Logger.log("GameWorld.doPartnerAdd() !!!");
		if (!SafeLock.verifySafeLock()) {
			return;
		}
		if (GameWorld.currentPlayer == null) {
			return;
		}
		if (!GameWorld.currentPlayer.isPairTeam()) {
			UiHandler.openWarningDialog(
					"C\u1ea7n t\u1ed5 \u0111\u1ed9i 2 ng\u01b0\u1eddi v\u1edbi \u0111\u1ed1i t\u01b0\u1ee3ng k\u1ebft h\u00f4n m\u1edbi c\u00f3 th\u1ec3 y\u00eau c\u1ea7u k\u1ebft h\u00f4n!");
			return;
		}
		if (GameWorld.currentPlayer.getTeamMembers() == null
				|| GameWorld.currentPlayer.getTeamMembers().isEmpty()) {
			return;
		}
		Entity partner = null;
		for (int i = 0; i < GameWorld.currentPlayer.getTeamMembers().size(); i++) {
			Entity member;
			if ((member = (Entity) GameWorld.currentPlayer.getTeamMembers().elementAt(i)) != null
					&& member.getRoleType() == 3) {
				partner = member;
				break;
			}
		}
		if (partner == null) {
			return;
		}
		short choice;
		if ((choice = UiHandler.selectOption("K\u1ebft h\u00f4n", TextFormat.format(
				"Mi c\u00f3 \u0111\u1ed3ng \u00fd c\u00f9ng /c00FF00%U/p k\u1ebft th\u00e0nh phu th\u00ea?\n1.Phu th\u00ea \u0111\u1ed3ng th\u1eddi online, nh\u1eadn \u0111\u01b0\u1ee3c exp x /cFFFF001.1/p (Bao g\u1ed3m exp nhi\u1ec7m v\u1ee5).\n2.Gi\u1eefa phu th\u00ea /cFFFF00d\u1ecbch chuy\u1ec3n/p kh\u00f4ng c\u1ea7n \u0111\u00e1 d\u1ecbch chuy\u1ec3n.\n3.Hai b\u00ean k\u1ebft h\u00f4n c\u1ea7n giao: /cFFFF00%U/p.",
				new String[] { partner.getName(), describeGuideTarget() }), 6)) == 20) {
			return;
		}
		PacketBuffer request;
		if (!MsgHandler.sendAndWait(request = MsgHandler.marriageRequest())) {
			return;
		}
		UiHandler.openWarningDialog("Y\u00eau c\u1ea7u k\u1ebft h\u00f4n th\u00e0nh c\u00f4ng, h\u00e3y \u0111\u1ee3i \u0111\u1ed1i ph\u01b0\u01a1ng tr\u1ea3 l\u1eddi!");
	}

	/**
	 * False for a null player or a state below 1. For the current player it is true only while the
	 * item in bag slot 17 has an expiry still ahead, as checked by isCooldownOver.
	 */
	public static boolean canPlayerAct(Player3 player) {
		if (player == null) {
			return false;
		}
		if (player.getState() < 1) {
			return false;
		}
		if (player == GameWorld.currentPlayer && isCooldownOver(player)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when bag slot 17 holds an item whose expireTime is still in the future. A
	 * null player or bag counts as true.
	 */
	public static boolean isCooldownOver(Player3 player) {
		if (player == null) {
			return true;
		}
		if (player.bag == null) {
			return true;
		}
		GameItem mainItem;
		if ((mainItem = player.bag.getItem(17)) != null
				&& mainItem.expireTime - System.currentTimeMillis() > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * The modes used are 1 (show next-star info), 2 (perform the upgrade, safe lock required) and
	 * 3 (info with the new values written into the item). Every failure returns an empty string,
	 * and so does mode 2.
	 */
	public static String upgradeStarInfo(UiHandler father, GameItem mainItem, byte mode, boolean onlyConfirm) {
		if (mainItem == null) {
			return "";
		}
		Player3 player;
		if ((player = GameWorld.currentPlayer) == null) {
			return "";
		}
		PlayerBag bag;
		if ((bag = player.bag) == null) {
			return "";
		}
		String detail = "";
		if (mode == 2 && !SafeLock.verifySafeLock()) {
			return "";
		}
		PacketBuffer request;
		(request = new PacketBuffer(11506)).writeShort(mainItem.subType);
		request.writeInt(mainItem.itemId);
		request.writeByte(mode);
		if (!MsgHandler.sendAndWait(request)) {
			return "";
		}
		PacketBuffer reply;
		if ((reply = MsgHandler.receive()) == null) {
			return "";
		}
		byte result;
		Logger.log(new StringBuffer().append("GameWorld.doItemStarMenu() rs= ").append(result = reply.readByte())
				.toString());
		if (result < 0) {
			// Result -10 also sends a shop id. A choice of 10 clears the UI and opens that shop.
			if (result == -10) {
				String message = reply.readString();
				short shopId = reply.readShort();
				short choice;
				if ((choice = UiHandler.selectOption(Strings.get(15),
						TextFormat.format("%U\n v\u00e0o ti\u1ec7m mua kh\u00f4ng?", message), 3)) == 10) {
					UiHandler.clearAll();
					GameWorld.browseShop(shopId, (Npc) null);
				}
			} else if (result == -7) {
				UiHandler.removeByIdAndState(15, 49);
				UiHandler.openWarningDialog(reply.readString());
			} else {
				UiHandler.openWarningDialog(reply.readString());
			}
			return "";
		} else {
			if (mode == 2) {
				Logger.log(new StringBuffer().append("\u63d0\u5347\u661f\u7ea7: ").append(mode).toString());
				// The mode 2 reply is read as cost item id, cost count and an int that is skipped,
				// then the success flag. The item data follows only on success.
				short costItemId = reply.readShort();
				byte costCount = reply.readByte();
				reply.readInt();
				if (costCount > 0) {
					bag.reduceItemCount(costItemId, (int) costCount);
				}
				String message = "Trang b\u1ecb /c00ff00 th\u0103ng sao th\u00e0nh c\u00f4ng/p!\n";
				boolean success;
				if (success = reply.readBoolean()) {
					GameItem.decodeInto(mainItem, reply);
					if (mainItem != null) {
						player.bag.setItemAt(mainItem, mainItem.subType);
					}
				} else {
					message = "Trangb\u1ecb /cff0000 th\u0103ng sao th\u1ea5t b\u1ea1i! \n";
				}
				MessageManager.clear();
				MessageManager.add(message);
				UiHandler.openPanelFour();
				if (father == null) {
					return "";
				}
				UiHandler parent;
				if ((parent = father.getParent()) != null) {
					parent.notifyHandler(50);
				}
				UiHandler.attachTarget(UiHandler.findById(2), (Object) GameWorld.currentPlayer, false);
				// Reopens the info in mode 1 and refreshes the same window, so the dialog shows
				// the new star state.
				GameWorld.upgradeStarInfo(father, mainItem, (byte) 1, true);
			} else {
				Logger.log(new StringBuffer().append("\u67e5\u770b\u4fe1\u606f : ").append(mode).toString());
				boolean hasInfo;
				if (hasInfo = reply.readBoolean()) {
					int ticketCount = bag.countItemsById(40021);

					byte infoMode = mode;
					int tickets = ticketCount;
					PacketBuffer input = reply;
					GameItem item = mainItem;
					String info;
					if (mainItem != null && reply != null) {
						if ((player = GameWorld.currentPlayer) == null) {
							info = "";
						} else if ((bag = player.bag) == null) {
							info = "";
						} else {
							StringBuffer sb = new StringBuffer();
							if (infoMode == 3) {
								sb.append("Sau khi kh\u00f3a");
							}
							sb.append(item.describeLine()).append("\n");
							// All ten next-star values are read even when their lines are hidden,
							// to keep the reply position right for the attack block.
							byte nextStar = input.readByte();
							byte successRate = input.readByte();
							short nextDefStr = input.readShort();
							short nextDefAgi = input.readShort();
							short nextDefMag = input.readShort();
							short nextPower1 = input.readShort();
							short nextPower2 = input.readShort();
							short nextPower3 = input.readShort();
							short nextBindPower1 = input.readShort();
							short nextBindPower2 = input.readShort();
							Logger.log(new StringBuffer().append("GameWorld.doGetNextStarInfo() nextstar =")
									.append(nextStar).append(" ,next_def_str= ").append(nextDefStr)
									.append(" ,next_def_agi= ").append(nextDefAgi).append(" ,next_def_mag= ")
									.append(nextDefMag).append(" ,next_powerValue1= ").append(nextPower1).toString());
							if (infoMode == 1) {
								sb.append(TextFormat.format("Th\u0103ng sao: %U --> %U \n", new String[] {
										GameWorld.getStarText(item.curStar, item.maxStar),
										GameWorld.getStarText(nextStar, item.maxStar) }));
							} else if (infoMode == 3) {
								sb.append("T\u00ednh ch\u1ea5t thay \u0111\u1ed5i nh\u01b0 sau: \n");
								sb.append(Strings.get(212)).append(": ")
										.append(GameWorld.getStarText(nextStar, item.maxStar)).append("\n");
							}

							// A stat line is shown only when the next value is nonzero. The colour
							// compares the current value with the next one.
							if (nextDefStr != 0) {
								sb.append(TextFormat
										.format("H\u1ed9 gi\u00e1p ch\u00e9m:  %U -> %U \n",
												new String[] {
														new StringBuffer().append(item.defStr)
																.append("")
																.toString(),
														RichText.wrapWithColor(
																new StringBuffer().append(nextDefStr).append("").toString(),
																GameWorld.getCompareColor(item.defStr, nextDefStr)) }));
							}
							if (nextDefAgi != 0) {
								sb.append(TextFormat
										.format("H\u1ed9 gi\u00e1p \u0111\u00e2m:  %U -> %U \n",
												new String[] {
														new StringBuffer().append(item.defAgi)
																.append("")
																.toString(),
														RichText.wrapWithColor(
																new StringBuffer().append(nextDefAgi).append("").toString(),
																GameWorld.getCompareColor(item.defAgi, nextDefAgi)) }));
							}
							if (nextDefMag != 0) {
								sb.append(
										TextFormat.format("H\u1ed9 gi\u00e1p ma ph\u00e1p:  %U -> %U \n",
												new String[] {
														new StringBuffer().append(item.defMag)
																.append("")
																.toString(),
														RichText.wrapWithColor(
																new StringBuffer().append(nextDefMag).append("").toString(),
																GameWorld.getCompareColor(item.defMag, nextDefMag)) }));
							}
							// Power lines compare the rated current value with the server's next
							// value, and appear only when isNonPowerType accepts the power type.
							if (nextPower1 != 0 && item.power1 != 0
									&& GameItem.isNonPowerType(item.power1)) {
								short rated = GameItem.applyRate(item.powerValue1, item.maxStar,
										item.curStar, item.isBound(),
										GameItem.isNonPowerType(item.power1));
								sb.append(TextFormat
										.format("Hi\u1ec7u \u1ee9ng 1:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.power1, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.power1, nextPower1),
																GameWorld.getCompareColor(rated, nextPower1)) }));
							}
							if (nextPower2 != 0 && item.power2 != 0
									&& GameItem.isNonPowerType(item.power2)) {
								short rated = GameItem.applyRate(item.powerValue2, item.maxStar, item.curStar,
										item.isBound(), GameItem.isNonPowerType(item.power2));
								sb.append(TextFormat
										.format("Hi\u1ec7u \u1ee9ng 2:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.power2, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.power2, nextPower2),
																GameWorld.getCompareColor(rated, nextPower2)) }));

							}
							if (nextPower3 != 0 && item.power3 != 0
									&& GameItem.isNonPowerType(item.power3)) {
								short rated = GameItem.applyRate(item.powerValue3, item.maxStar, item.curStar,
										item.isBound(), GameItem.isNonPowerType(item.power3));
								sb.append(TextFormat
										.format("Hi\u1ec7u \u1ee9ng 3:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.power3, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.power3, nextPower3),
																GameWorld.getCompareColor(rated, nextPower3)) }));

							}
							if (nextBindPower1 != 0 && item.bindPower1 != 0
									&& GameItem.isNonPowerType(item.bindPower1)) {
								short rated = GameItem.applyRate(item.bindPowerValue1, item.maxStar,
										item.curStar, item.isBound(),
										GameItem.isNonPowerType(item.bindPower1));
								sb.append(TextFormat
										.format("Kh\u00f3a hi\u1ec7u \u1ee9ng1:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.bindPower1, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.bindPower1, nextBindPower1),
																GameWorld.getCompareColor(rated, nextBindPower1)) }));

							}
							if (nextBindPower2 != 0 && item.bindPower2 != 0
									&& GameItem.isNonPowerType(item.bindPower2)) {
								short rated = GameItem.applyRate(item.bindPowerValue2, item.maxStar,
										item.curStar, item.isBound(),
										GameItem.isNonPowerType(item.bindPower2));
								sb.append(TextFormat
										.format("Kh\u00f3a hi\u1ec7u \u1ee9ng2:  %U -> %U \n",
												new String[] {
														ItemUtil.formatPower(item.bindPower2, rated),
														RichText.wrapWithColor(ItemUtil.formatPower(item.bindPower2, nextBindPower2),
																GameWorld.getCompareColor(rated, nextBindPower2)) }));

							}
							// Mode 3 writes the next values into the item passed in, so the
							// caller's object changes.
							if (infoMode == 3) {
								item.curStar = nextStar;
								item.defStr = nextDefStr;
								item.defAgi = nextDefAgi;
								item.defMag = nextDefMag;
							}
							boolean hasAttack;
							// Both attack values are always read. The line is shown only when the
							// next maximum is nonzero, and its colour compares the maxima.
							if (hasAttack = input.readBoolean()) {
								short nextAtkMin = input.readShort();
								short nextAtkMax;
								if ((nextAtkMax = input.readShort()) != 0) {
									sb.append(TextFormat.format("T\u1ea5n c\u00f4ng:  %U -> %U \n", new String[] {
											new StringBuffer().append(item.atkMin).append("~")
													.append(item.atkMax).toString(),
											RichText.wrapWithColor(new StringBuffer().append(nextAtkMin).append("~")
													.append(nextAtkMax).toString(),
													GameWorld.getCompareColor(item.atkMax, nextAtkMax)) }));

								}
								if (infoMode == 3) {
									item.atkMin = nextAtkMin;
									item.atkMax = nextAtkMax;
									if (item != null) {
										bag.setItemAt(item, item.subType);
									}
									UiHandler.attachTarget(UiHandler.findById(2),
											(Object) GameWorld.currentPlayer, false);
								}
							}
							if (infoMode == 1) {
								sb.append(TextFormat.format(
										"\nV\u00e9 Th\u0103ng Sao c\u00f2n d\u01b0:  /cFFFF00%U/p  \n",
										new StringBuffer().append(tickets).append("").toString()));

								sb.append(TextFormat.format(
										"T\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng /cFFFF00%U%/p, th\u0103ng sao th\u1ea5t b\u1ea1i kh\u00f4ng \u1ea3nh h\u01b0\u1edfng t\u1edbi thu\u1ed9c t\u00ednh hi\u1ec7n t\u1ea1i.",
										new StringBuffer().append(successRate).append("").toString()));

							}
							info = sb.toString();
						}
					} else {
						info = "";
					}
					detail = info;
					if (mode == 1) {
						Vector vector = new Vector();
						vector.addElement(Strings.get(4));
						// onMenuSelect matches this exact label, so both strings must stay
						// identical.
						vector.addElement("Th\u0103ng sao");
						// With onlyConfirm the existing father window is refreshed; otherwise a
						// new menu of type 49 is created.
						if (onlyConfirm) {
							if (father != null) {
								UiHandler.refreshWindow(father, detail, Logger.toStringArray(vector),
										new Object[] { mainItem, player });
							}
						} else {
							UiHandler.createNamedMenu(detail, Logger.toStringArray(vector),
									new Object[] { mainItem, player }, UIAction.getInstance(),
									(byte) 49, father);
						}
					}
				}
			}
		}
		return detail;
	}

	public static void onMenuSelect(UiHandler layer, GameItem mainItem, String key, Player3 player) {
		if (layer == null) {
			return;
		}
		// The non-short-circuit | checks both values. key must not be null.
		if (mainItem == null | player == null) {
			return;
		}
		if (key.equals("Th\u0103ng sao")) {
			GameWorld.upgradeStarInfo(layer, mainItem, (byte) 2, true);
		}
	}
}
