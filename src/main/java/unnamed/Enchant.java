/*
 * Runs the client side of enchanting through request/reply exchanges with the server: absorbing
 * equipment into enchant points, and applying an enchant item's properties to equipment.
 * toggleAbsorbItem fills the shared GameWorld.combineList, which doAbsorb sends either as a
 * preview (type 1) or as a commit (type 2), and the commit then empties it. requestEnchantList
 * asks which bag items fit a given item, then shows them as a menu of Enchant pairings or opens a
 * shop UI; doEnchantShopBuy and doEnchantItemUse send a chosen pairing and decode the updated
 * target from the reply. showTypeChooser and changeShopType switch a stall between two types by
 * toggling handler flag 262144.
 */
package unnamed;

import java.util.Vector;

public final class Enchant {

	/**
	 * Item the exchange centres on: the queried bag item in the list object built by
	 * requestEnchantList, or the item to be enchanted in each menu entry. doEnchantShopBuy
	 * overwrites its data with what the server sends back.
	 */
	public GameItem target = null;
	/**
	 * Filled only on the list object, with the bag items matched by subType from the server's
	 * reply.
	 */
	public Vector absorbItems = null;
	/**
	 * Global switch that canEnchant requires, besides the level check.
	 */
	public static boolean enchantEnabled = false;
	/**
	 * Item offered in a menu entry; doEnchantShopBuy reads its currency costs, copies its power2
	 * and power3 pairs for the preview, and decrements its slot count.
	 */
	public GameItem sourceItem = null;
	/**
	 * Id taken from the paged list's page renderer when a menu entry is built; it is the first
	 * value written in the shop purchase request.
	 */
	private int playerId;
	/**
	 * Labels for the two entries of showTypeChooser: index 0 is offered with value 1 and index 1
	 * with value 2, matching the shopType values changeShopType accepts.
	 */
	private static String[] typeNames = {"B\u00ecnh Th\u01b0\u1eddng", "Ph\u00f9 Ma"};

	/**
	 * True only when a current player exists, that player is at least level 20 and enchantEnabled
	 * is set; a level 19 player gets false even with the switch on.
	 */
	public static boolean canEnchant() {
		Entity entity = null;
		entity = GameWorld.currentPlayer;
		if (null == entity) {
			return false;
		}
		if (entity.getLevel() < 20) {
			return false;
		}
		if (false == enchantEnabled) {
			return false;
		}
		return true;
	}

	/**
	 * The safe lock is checked before anything else, and the list is created on first use. The
	 * limit of 30 applies only to adding: with 30 entries already in the list, an add shows a
	 * warning and leaves the item's used flag unchanged. A removal always succeeds, even for an
	 * item that is not in the list.
	 */
	public static boolean toggleAbsorbItem(UiHandler uiHandler, GameItem bagItem, boolean isAdd) {
		if (false == SafeLock.verifySafeLock()) {
			return false;
		}
		if (bagItem == null) {
			return false;
		}
		if (null == GameWorld.combineList) {
			GameWorld.combineList = new Vector();
		}
		if (isAdd) {
			if (GameWorld.combineList.size() >= 30) {
				UiHandler.openWarningDialog("H\u1ea5p thu v\u1eadt ph\u1ea9m m\u1ee5c trang b\u1ecb kh\u00f4ng v\u01b0\u1ee3t qu\u00e1 30 c\u00e1i\uff01");
				return false;
			}
			GameWorld.combineList.addElement(bagItem);
		} else {
			GameWorld.combineList.removeElement(bagItem);
		}
		// Runs for both adding and removing, so the item's used flag follows its membership in the
		// list; event 150 then redraws the handler.
		bagItem.setUsed(isAdd);
		if (null != uiHandler) {
			uiHandler.notifyHandler(150);
		}
		return true;
	}

	/**
	 * enchantType 1 asks for a preview and 2 commits, and only a commit needs the safe lock. The
	 * request carries the type byte, the list size as a byte (toggleAbsorbItem keeps the size at
	 * 30 or less, so it fits), then a short subType and an int itemId for each item. A negative
	 * int result shows the server's message; otherwise an int of bonus points follows.
	 */
	public static boolean doAbsorb(UiHandler uiHandler, byte enchantType) {
		PacketBuffer packet = null;
		int resultCode = 0;
		Logger.debug((Object) new StringBuffer().append("Enchant.doItemEnChant() type = ").append((int) enchantType).toString());
		if (2 == enchantType) {
			if (false == SafeLock.verifySafeLock()) {
				return false;
			}
		}
		if (null == GameWorld.combineList) {
			UiHandler.openWarningDialog("H\u00e3y \u0111\u01b0a trang b\u1ecb c\u1ea7n h\u1ea5p thu v\u00e0o m\u1ee5c h\u1ea5p thu\uff01");
			return false;
		}
		if (GameWorld.combineList.isEmpty()) {
			UiHandler.openWarningDialog("H\u00e3y \u0111\u01b0a trang b\u1ecb c\u1ea7n h\u1ea5p thu v\u00e0o m\u1ee5c h\u1ea5p thu\uff01");
			return false;
		}
		Player3 player = GameWorld.currentPlayer;
		if (null == player) {
			return false;
		}
		PlayerBag bag = player.bag;
		if (null == bag) {
			return false;
		}
		String itemList = "";
		packet = new PacketBuffer(11519);
		packet.writeByte(enchantType);
		packet.writeByte((byte) GameWorld.combineList.size());
		for (int i = 0; i < GameWorld.combineList.size(); ++i) {
			GameItem item = (GameItem) GameWorld.combineList.elementAt(i);
			if (null != item) {
				packet.writeShort(item.subType);
				packet.writeInt(item.itemId);
				// Display names are collected only for the preview, where they are listed in the
				// menu text.
				if (1 == enchantType) {
					itemList = new StringBuffer().append(itemList).append("\n").append(item.getDisplayName(true)).toString();
				}
			}
		}
		if (false == MsgHandler.sendAndWait(packet)) {
			return false;
		}
		packet = MsgHandler.getPending();
		if (null == packet) {
			return false;
		}
		resultCode = packet.readInt();
		Logger.debug((Object) new StringBuffer().append("Enchant.doItemEnChant() rs = ").append(resultCode).toString());
		if (resultCode < 0) {
			UiHandler.openWarningDialog(packet.readString());
			return false;
		}
		int bonusPoints = packet.readInt();
		Logger.debug((Object) new StringBuffer().append("Enchant.doItemEnChant() tempenchant = ").append(bonusPoints).toString());
		// The preview leaves combineList intact and opens a menu, id 61, handled by UIAction: one
		// entry carries value 11198 and the cancel entry carries -1.
		if (1 == enchantType) {
			String message = TextFormat.format("/cFF0000Ch\u00fa \u00fd Trang b\u1ecb sau h\u1ea5p thu kh\u00f4ng th\u1ec3 ph\u1ee5c h\u1ed3i\uff01/p\nNh\u1eadn \u0111\u01b0\u1ee3c:\u0111i\u1ec3m Ph\u00f9 ma /cc45712%U/p\ndanh s\u00e1ch h\u1ea5p thu trang b\u1ecb :%U", new String[]{new StringBuffer().append(resultCode).append("").toString(), itemList});
			Vector choices = new Vector();
			Vector results = new Vector();
			Logger.addMenuItem(choices, "To\u00e0n b\u1ed9 h\u1ea5p thu", results, 11198);
			Logger.addMenuItem(choices, Strings.get(4), results, -1);
			String[] choiceString = Logger.toStringArray(choices);
			UiHandler.createNamedMenu(message, choiceString, results, UIAction.getInstance(), (byte) 61, uiHandler);
		}
		// A commit stores the returned points on the player and removes each listed item from the
		// bag by subType. It then clears and nulls the list, so the next toggleAbsorbItem starts
		// with a new, empty list.
		if (2 == enchantType) {
			UiHandler.openWarningDialog(TextFormat.format("H\u1ea5p thu th\u00e0nh c\u00f4ng\uff01Nh\u1eadn \u0111\u01b0\u1ee3c \u0111i\u1ec3m Ph\u00f9 Ma /cc45712%U/p", new StringBuffer().append(resultCode).append("").toString()));
			player.setEnchantPoints(bonusPoints);
			for (int i = 0; i < GameWorld.combineList.size(); ++i) {
				GameItem item = (GameItem) GameWorld.combineList.elementAt(i);
				if (null != item) {
					bag.removeItem(item.subType);
				}
			}
			GameWorld.combineList.removeAllElements();
			GameWorld.combineList = null;
			if (null != uiHandler) {
				uiHandler.notifyHandler(150);
			}
		}
		return true;
	}

	/**
	 * Needs the item, a player with a bag, and an open safe lock. The reply is a result byte, a
	 * count byte, and then count entries of a short subType and an int itemId. Only entries whose
	 * subType is found in the bag are kept. In menu mode, bagItem is cast to BonusItem to build
	 * the title, so it must be one on that path.
	 */
	public static void requestEnchantList(GameItem bagItem, boolean useMenu, UiHandler uiHandler) {
		PacketBuffer packet;
		PagedList pagedList;
		Entity entity;
		if (null == bagItem) {
			return;
		}
		Player3 player = GameWorld.currentPlayer;
		if (null == player) {
			return;
		}
		PlayerBag bag = player.bag;
		if (null == bag) {
			return;
		}
		if (false == SafeLock.verifySafeLock()) {
			return;
		}
		packet = new PacketBuffer(11521);
		packet.writeInt(bagItem.itemId);
		if (false == MsgHandler.sendAndWait(packet)) {
			return;
		}
		packet = MsgHandler.getPending();
		if (null == packet) {
			return;
		}
		byte resultCode = packet.readByte();
		Logger.debug((Object) new StringBuffer().append("Enchant.doEnchantGetLists() rs = ").append((int) resultCode).toString());
		if (resultCode < 0) {
			UiHandler.openWarningDialog(packet.readString());
			return;
		}
		Enchant enchant = new Enchant();
		enchant.target = bagItem;
		enchant.absorbItems = new Vector();
		byte itemCount = packet.readByte();
		Logger.debug((Object) new StringBuffer().append("Enchant.doEnchantGetLists() size = ").append((int) itemCount).toString());
		for (int i = 0; i < itemCount; ++i) {
			// Both fields are read even when the bag lookup fails, so the stream stays aligned for
			// the next entry.
			short subType = packet.readShort();
			int itemId = packet.readInt();
			int quantity = 0;
			GameItem absorbItem = bag.getItem(subType);
			if (null != absorbItem) {
				enchant.absorbItems.addElement(absorbItem);
			}
		}
		if (null == enchant.absorbItems) {
			return;
		}
		// Menu mode needs the handler's data to be a PagedList with a page renderer; that
		// renderer's id becomes each entry's playerId. The first entry is cancel (-1), and each
		// later entry is an Enchant pairing the absorb item as target with bagItem as source. Menu
		// id 63 routes the choice to UIAction.
		if (useMenu) {
			if ((pagedList = (PagedList) uiHandler.getData()) == null) {
				return;
			}
			entity = pagedList.getPageRenderer();
			if (null == entity) {
				return;
			}
			Vector choices = new Vector();
			Vector results = new Vector();
			Logger.addMenuItem(choices, Strings.get(4), results, -1);
			for (int i = 0; i < enchant.absorbItems.size(); ++i) {
				GameItem absorbItem = (GameItem) enchant.absorbItems.elementAt(i);
				if (null == absorbItem) continue;
				Enchant shopItem = new Enchant();
				shopItem.target = absorbItem;
				shopItem.playerId = entity.getId();
				shopItem.sourceItem = bagItem;
				choices.addElement(absorbItem.itemName);
				results.addElement(shopItem);
			}
			String[] menuString = Logger.toStringArray(choices);
			String menuTitle = TextFormat.format("Gi\u00e1 b\u00e1n\uff1a%U\nNh\u1ea5p l\u1ea7n 2 \u0111\u1ec3 x\u00e1c nh\u1eadn mua! Thao t\u00e1c n\u00e0y kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma", ((BonusItem) bagItem).isAutoBound());
			UiHandler.createNamedMenu(menuTitle, menuString, results, UIAction.getInstance(), (byte) 63, uiHandler);
		} else {
			UiHandler.createShopUI(enchant);
		}
	}

	/**
	 * A target counts as bare when neither demon pair is active, and a pair is active only if both
	 * its power and its value are nonzero. For example, demonPower1=5 with demonPowerValue1=0, and
	 * demonPower2=0, is bare. A bare target gets a plain confirm (style 3, where 20 aborts).
	 * Otherwise old and new properties are compared (style 6), and only 10 proceeds.
	 */
	public static void doEnchantItemUse(GameItem sourceItem, GameItem targetItem, UiHandler uiHandler) {
		short choice;
		GameItem newItem;
		if (null == sourceItem) return;
		if (null == targetItem) return;
		if (null == uiHandler) return;
		if ((targetItem.demonPower1 == 0 || targetItem.demonPowerValue1 == 0) && (targetItem.demonPower2 == 0 || targetItem.demonPowerValue2 == 0)) {
			choice = UiHandler.selectOption("Ph\u00f9 Ma", "X\u00e1c nh\u1eadn Ph\u00f9 ma trang b\u1ecb kh\u00f4ng\uff1f", 3);
			if (choice == 20) return;
		} else {
			// The preview is built on a copy, so sourceItem's own demon fields are left as they
			// were.
			newItem = sourceItem.copy();
			newItem.demonPower1 = sourceItem.power2;
			newItem.demonPowerValue1 = sourceItem.powerValue2;
			newItem.demonPower2 = sourceItem.power3;
			newItem.demonPowerValue2 = sourceItem.powerValue3;
			choice = UiHandler.selectOption(Strings.get(15), TextFormat.format("V\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 c\u00f3%U\nm\u1edbi%U\n mu\u1ed1n \u0111\u1ed5i th\u00e0nh thu\u1ed9c t\u00ednh Ph\u00f9 ma m\u1edbi kh\u00f4ng\uff1f", new String[]{targetItem.getDemonText(), newItem.getDemonText()}), 6);
			if (choice != 10) return;
		}
		uiHandler.markReady();
		Player3 player = GameWorld.currentPlayer;
		if (null == player) return;
		PlayerBag bag = player.bag;
		if (null == bag) return;
		// Request layout is target subType and id, then source subType and id. On success one unit
		// of the source is consumed, the target is re-decoded in place, and window 2 is refreshed.
		PacketBuffer packet = new PacketBuffer(11520);
		packet.writeShort(targetItem.subType);
		packet.writeInt(targetItem.itemId);
		packet.writeShort(sourceItem.subType);
		packet.writeInt(sourceItem.itemId);
		if (false == MsgHandler.sendAndWait(packet)) return;
		packet = MsgHandler.getPending();
		if (null == packet) return;
		byte resultCode = packet.readByte();
		Logger.debug((Object) new StringBuffer().append("Enchant.doEnchantItemUse() rs = ").append((int) resultCode).toString());
		if (resultCode < 0) {
			UiHandler.openWarningDialog(packet.readString());
			return;
		}
		bag.reduceItemCount(sourceItem.subType, 1);
		// A decode exception is only printed; the flow goes on to read the points and show the
		// success dialog.
		try {
			GameItem.decodeInto(targetItem, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int bonusPoints = packet.readInt();
		player.setEnchantPoints(bonusPoints);
		UiHandler statWindow = UiHandler.findById(2);
		if (null != statWindow) {
			statWindow.notifyHandler(150);
		}
		UiHandler.openWarningDialog("trang bi Ph\u00f9 ma th\u00e0nh c\u00f4ng\uff01");
	}

	/**
	 * Takes a menu entry built by requestEnchantList. It requires target, sourceItem, a handler
	 * with a parent, and an open safe lock. Any cost text from isAutoBound is put before both
	 * confirm prompts and added to the success message. The confirm rule matches doEnchantItemUse.
	 */
	public static void doEnchantShopBuy(Enchant enchant, UiHandler uiHandler) {
		short choice;
		PagedList pagedList;
		if (null == enchant) {
			Logger.debug((Object) "Enchant.doEnchantShopBuy() null == enchant");
			return;
		}
		if (null == enchant.target || null == enchant.sourceItem || null == uiHandler) {
			Logger.debug((Object) "Enchant.doEnchantShopBuy() null == enchant.item || null == enchant.enchantshopitem");
			return;
		}
		UiHandler parentUI = uiHandler.getParent();
		if (null == parentUI) {
			Logger.debug((Object) "Enchant.doEnchantShopBuy() null == parentUI");
			return;
		}
		if (false == SafeLock.verifySafeLock()) return;
		String boundNote = ((BonusItem) enchant.sourceItem).isAutoBound();
		String infoText = "";
		if (false == Logger.isEmpty(boundNote)) {
			infoText = TextFormat.format("Ti\u00eau hao %U\u3002", boundNote);
		}
		if ((enchant.target.demonPower1 == 0 || enchant.target.demonPowerValue1 == 0) && (enchant.target.demonPower2 == 0 || enchant.target.demonPowerValue2 == 0)) {
			choice = UiHandler.selectOption("Ph\u00f9 Ma", new StringBuffer().append(infoText).append("\n").append("X\u00e1c nh\u1eadn Ph\u00f9 ma trang b\u1ecb kh\u00f4ng\uff1f").toString(), 3);
			if (choice == 20) return;
		} else {
			GameItem preview = enchant.sourceItem.copy();
			preview.demonPower1 = enchant.sourceItem.power2;
			preview.demonPowerValue1 = enchant.sourceItem.powerValue2;
			preview.demonPower2 = enchant.sourceItem.power3;
			preview.demonPowerValue2 = enchant.sourceItem.powerValue3;
			choice = UiHandler.selectOption(Strings.get(15), new StringBuffer().append(infoText).append("\n").append(TextFormat.format("V\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 c\u00f3%U\nm\u1edbi%U\n mu\u1ed1n \u0111\u1ed5i th\u00e0nh thu\u1ed9c t\u00ednh Ph\u00f9 ma m\u1edbi kh\u00f4ng\uff1f", new String[]{enchant.target.getDemonText(), preview.getDemonText()})).toString(), 6);
			if (choice != 10) return;
		}
		uiHandler.markReady();
		int ruby = 0;
		int silver = 0;
		int gold = 0;
		// The three costs are passed to checkMoney in the order currencyGold, currencyLa,
		// currencyBac, and the purchase stops if that check fails.
		if (enchant.sourceItem instanceof BonusItem) {
			ruby = ((BonusItem) enchant.sourceItem).currencyGold;
			silver = ((BonusItem) enchant.sourceItem).currencyLa;
			gold = ((BonusItem) enchant.sourceItem).currencyBac;
			if (false == Entity.checkMoney(ruby, silver, gold, false)) return;
		}
		Player3 player = GameWorld.currentPlayer;
		if (null == player) return;
		PlayerBag bag = player.bag;
		if (null == bag) return;
		// Request layout is playerId int, source subType and id, then target subType and id. The
		// reply is a result byte, then two ints stored as money1 and money3, then the target's
		// item data.
		PacketBuffer packet = new PacketBuffer(11524);
		Logger.debug((Object) new StringBuffer().append("Enchant.doEnchantShopBuy() enchant.enchantplayerid=").append(enchant.playerId).append(" , enchant.enchantshopitem.slotPos= ").append(enchant.sourceItem.subType).append(" , enchant.enchantshopitem.name= ").append(enchant.sourceItem.name).append(" , enchant.enchantshopitem.id= ").append(enchant.sourceItem.itemId).append(" , enchant.item.id= ").append(enchant.target.itemId).append(" , enchant.item.name= ").append(enchant.target.name).toString());
		packet.writeInt(enchant.playerId);
		packet.writeShort(enchant.sourceItem.subType);
		packet.writeInt(enchant.sourceItem.itemId);
		packet.writeShort(enchant.target.subType);
		packet.writeInt(enchant.target.itemId);
		if (false == MsgHandler.sendAndWait(packet)) return;
		packet = MsgHandler.getPending();
		if (null == packet) return;
		byte resultCode = packet.readByte();
		Logger.debug((Object) new StringBuffer().append("Enchant.doEnchantShopBuy() rs=").append((int) resultCode).toString());
		if (resultCode < 0) {
			UiHandler.openWarningDialog(packet.readString());
			return;
		}
		player.money1 = packet.readInt();
		player.money3 = packet.readInt();
		try {
			GameItem.decodeInto(enchant.target, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The source's slot works as remaining stock in the parent's page list. A slot of 1 drops
		// to 0 and the item is removed from the page list; event 108 then refreshes the parent.
		if ((pagedList = (PagedList) parentUI.getData()) != null) {
			Vector pageItems = pagedList.getPageObjList();
			GameItem saleItem = enchant.sourceItem;
			saleItem.slot--;
			if (enchant.sourceItem.slot <= 0) pageItems.removeElement(enchant.sourceItem);
			parentUI.notifyHandler(108);
		}
		UiHandler.openWarningDialog(new StringBuffer().append("trang bi Ph\u00f9 ma th\u00e0nh c\u00f4ng\uff01").append(infoText).toString());
	}

	/**
	 * Builds a two-entry menu (values 1 and 2, id 56 for UIAction). Its width is the widest label
	 * plus 40. On touch screens, a label narrower than the widget is replaced by the widget's view
	 * width minus 80: labels 60 wide and a widget 200 wide give 120, so the menu is 160 wide. xPos
	 * stays -1 except on touch screens.
	 */
	public static void showTypeChooser(UiHandler uiHandler, GWidget selectedWidget) {
		int xPos;
		int maxWidth;
		Logger.debug((Object) "Enchant.doChangeShopType");
		Vector menuItems = new Vector();
		Vector menuValues = new Vector();
		Vector extra = new Vector();
		Logger.addMenuItem(menuItems, typeNames[0], menuValues, 1);
		Logger.addMenuItem(menuItems, typeNames[1], menuValues, 2);
		maxWidth = TextFormat.maxWidth(typeNames);
		xPos = -1;
		if (Config.touchScreen) {
			if (null != selectedWidget) {
				int menuWidth = maxWidth;
				if (menuWidth < selectedWidget.getViewWidth()) {
					maxWidth = selectedWidget.getViewWidth() - 80;
				}
			}
			xPos = GameCanvas.centerY;
		}
		int totalWidth = maxWidth + 40;
		String[] menuList = Logger.toStringArray(menuItems);
		UiHandler menuUI = UiHandler.createMenu(menuList, menuValues, totalWidth, UIAction.getInstance(), (short) 56, uiHandler, xPos);
		if (null != menuUI) {
			Menu menu = menuUI.getRootWindow();
			if (null != menu && null != selectedWidget) {
				// open the menu just below the selected widget
				menu.setPosition(selectedWidget.getOffsetX(), selectedWidget.getOffsetY() + selectedWidget.getViewHeight() - 5);
			}
		}
	}

	/**
	 * The root window's user data must be a Player3; it is passed to updateEquipStats at the end.
	 * The first switch rejects unknown types and no-op requests before any prompt is shown, so the
	 * shelf is only cleared for a real change. The second switch then toggles the flag.
	 */
	public static void changeShopType(UiHandler uiHandler, int shopType) {
		Player3 target;
		if (null == uiHandler) {
			Logger.debug((Object) "Enchant.doChangeShopType uiHandler====null???");
			return;
		}
		if ((target = (Player3) uiHandler.getRootWindow().getUserData()) == null) {
			return;
		}
		Player3 player = GameWorld.currentPlayer;
		if (null == player) {
			return;
		}
		// flag 262144 set means the enchant shop type, cleared means the normal one
		if (player.isVending()) {
			// While vending, asking for the type already in effect returns silently; asking for
			// the other type shows a warning.
			if (1 == shopType && false == uiHandler.hasFlag(262144) || 2 == shopType && uiHandler.hasFlag(262144)) {
				return;
			}
			UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 thay \u0111\u1ed5i lo\u1ea1i h\u00ecnh b\u00e0y b\u00e1n trong l\u00fac b\u00e0y b\u00e1n! K\u1ebft th\u00fac b\u00e0y b\u00e1n tr\u01b0\u1edbc\u3002");
			return;
		}
		switch (shopType) {
			case 1: {
				if (uiHandler.hasFlag(262144)) {
					break;
				}
				return;
			}
			case 2: {
				if (false == uiHandler.hasFlag(262144)) {
					break;
				}
				return;
			}
			default: {
				return;
			}
		}
		// Shelved items are dropped only after the user answers 10. Each bag item matching a shelf
		// entry by subType has its protected flag cleared before the shelf list is nulled.
		if (null != GameWorld.itemListA && GameWorld.itemListA.size() > 0) {
			short choice = UiHandler.selectOption(Strings.get(15), "Sau khi thay \u0111\u1ed5i lo\u1ea1i hinh b\u00e0y b\u00e1n,  nh\u1eefng v\u1eadt ph\u1ea9m l\u00ean k\u1ec7 hi\u1ec7n \u0111\u1ea1i s\u1ebd l\u1ea5y xu\u1ed1ng, ti\u1ebfp t\u1ee5c ph\u1ea3i kh\u00f4ng\uff1f", 6);
			if (choice != 10) {
				return;
			}
			for (int i = 0; i < GameWorld.itemListA.size(); ++i) {
				GameItem shelfItem;
				GameItem bagItem;
				if ((shelfItem = (GameItem) GameWorld.itemListA.elementAt(i)) == null || null == player || null == player.bag || (bagItem = player.bag.getItem(shelfItem.subType)) == null) continue;
				bagItem.setProtected(false);
			}
			GameWorld.itemListA = null;
		}
		switch (shopType) {
			case 1: {
				if (uiHandler.hasFlag(262144)) {
					uiHandler.setFlag(false, 262144);
					break;
				}
				return;
			}
			case 2: {
				if (false == uiHandler.hasFlag(262144)) {
					uiHandler.setFlag(true, 262144);
					break;
				}
				return;
			}
			default: {
				return;
			}
		}
		UiHandler.updateEquipStats(uiHandler, target, false);
		// The stall view again: the type's text and the emptied shelf.
		uiHandler.notifyHandler(150);
	}
}
