/*
 * Client side of a furnace shop: each static method sends one request packet, waits for the single
 * pending reply, decodes it field by field in the reply's order and passes the result to
 * UiHandler. doOpenFurnaceShop builds a fresh FurnaceObject and stores the shop id in
 * GameWorld.noSlot. Every later request (craftsman, refine, extra count, item lists) writes that
 * same noSlot, so the shop has to be opened first. The craftsman, refine and extra-count calls
 * update the FurnaceObject held by the UiHandler's PagedList, store it back, and refresh the
 * player's furnace balances. Instances also serve as plain holders of one level's item list for
 * the item-list screen.
 */
package unnamed;

import java.util.Vector;

/**
 * 锻炉对象
 *
 */
public final class FurnaceObject
{

	/**精炼数量*/
	 public  byte refineNum;
	/**精炼最大数量*/
	 public  byte maxRefineNum;
	/**精炼今日使用数量*/
	 public  int todayRefineNum;
	/**精炼今日最大使用数量*/
	 public  int maxTodayRefineNum;
	/**锻炉品质*/
	 public  int furnaceQuality;
	/**锻炉等级*/
	 public  byte furnaceLevel;
	/**元宝1*/
	 public  int costMoney1;
	/**元宝2*/
	 public  int costMoney2;
	/**元宝3*/
	 public  int costMoney3;

	/**增加次数的花费*/
	 private  int incTotalRefineNumCost;
	/**熔炉物品*/
	 public  GameItem item;
	/**详细描述*/
	 public  String desc;
	 /**每次增加的精炼次数*/
	 private  byte canCreateNum;
	 /**首次精炼提示中的附加说明*/
	 private  String moneyName;
	 /**货币类型：0 KNB，1 Lá，2 Bạc*/
	 public  byte moneyType;
	 /**基于moneytype的值*/
	 public  int moneyValue;

	 /**工匠列表*/
	 public  Vector craftsmen;

	 /**该等级的物品列表*/
	 public  Vector itemLevels;


	 /**是否是第一次使用，如果是第一次使用，弹出说明框框*/
	 private  boolean firstUseFlag = true;


 	/**
 	 * 是否所有工匠都已开启
 	 * */
 	public final boolean allCraftsmenOpen()
 	{
 		// An empty or missing list counts as all open, and null entries are skipped, so only a
 		// non-null craftsman with enabled false makes this return false.
 		if(craftsmen == null || craftsmen.size() <= 0)
			return true;

 		for (int i = 0; i < craftsmen.size(); i++)
 		{
 			PlayerInfo craftsman = (PlayerInfo) craftsmen.elementAt(i);
 			if (craftsman != null && !craftsman.enabled)
 				return false;
 		}
 		return true;
 	}

	/**
	 * 打开熔炉
	 *
	 * @param shopId
	 */
	public static void doOpenFurnaceShop(short shopId)
	{
		PacketBuffer pkt = new PacketBuffer(11514);
		pkt.writeShort(shopId);
		// Stored before sending so that every later furnace request, which writes GameWorld.noSlot
		// as its shop id, targets this shop.
		GameWorld.noSlot = shopId;
		Logger.log("Furnace.doOpenFurnaceShop() shopId = " + shopId);
		// sendAndWait and getPending together yield the reply; a failed send or a missing reply
		// returns without opening any furnace UI.
		if (!MsgHandler.sendAndWait(pkt))
		{
			return;
		}
		pkt = MsgHandler.getPending();
		if (pkt == null)
			return;
		FurnaceObject furnace = new FurnaceObject();
		// These reads must follow the reply layout exactly: two bytes, three ints, a byte, four
		// ints, then the description string. Reading one field as the wrong type shifts every
		// field after it.
		furnace.refineNum = pkt.readByte();
		furnace.maxRefineNum = pkt.readByte();
		furnace.todayRefineNum = pkt.readInt();
		furnace.maxTodayRefineNum = pkt.readInt();
		furnace.furnaceQuality = pkt.readInt();
		furnace.furnaceLevel = pkt.readByte();
		furnace.costMoney1 = pkt.readInt();
		furnace.costMoney2 = pkt.readInt();
		furnace.costMoney3 = pkt.readInt();
		furnace.incTotalRefineNumCost = pkt.readInt();
		furnace.desc = pkt.readString();
		Logger.log("Furnace.doOpenFurnaceShop() furnace.refineNum= " + furnace.refineNum + " ,furnace.maxRefineNum= " + furnace.maxRefineNum + ", furnace.todayRefineNum= "
				+ furnace.todayRefineNum + " ,furnace.maxTodayRefineNum= " + furnace.maxTodayRefineNum + " ,furnace.furnaceQuality= " + furnace.furnaceQuality
				+ " ,furnace.furnaceLevel= " + furnace.furnaceLevel + " ,furnace.costMoney1= " + furnace.costMoney1 + " ,furnace.costMoney2= " + furnace.costMoney2
				+ " ,furnace.costMoney3= " + furnace.costMoney3 + " ,furnace.incTotalRefineNumCost= " + furnace.incTotalRefineNumCost + " ,furnace.desc= " + furnace.desc);	
		// 工匠
		furnace.craftsmen = new Vector();
		// The craftsman count is a signed byte, so the loop runs that many times and not at all
		// for zero or a negative value.
		byte size = pkt.readByte();
		Logger.log("Furnace.doOpenFurnaceShop() size= " + size);
		for (int i = 0; i < size; i++)
		{
			PlayerInfo craftsman = readCraftsman(pkt);
			furnace.craftsmen.addElement(craftsman);
		}
		// 物品，如果有物品，再读取物品
		boolean isHasItem = pkt.readBoolean();
		Logger.log("Furnace.doOpenFurnaceShop() isHasItem= " + isHasItem);
		// A decode error is printed and not rethrown, so the furnace UI still opens; item keeps
		// the GameItem created before decoding.
		if (isHasItem)
		{
			try
			{
				Vector vt = new Vector();
				furnace.item = new GameItem();
				GameItem.decodeDetail(furnace.item, pkt);
				// Current durability is set equal to durMax before the item is wrapped in a
				// one-element list for requestItemInfo.
				furnace.item.durability = furnace.item.durMax;
				vt.addElement(furnace.item);
				GameWorld.requestItemInfo(vt);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// 每次增加的精炼次数
		furnace.canCreateNum = pkt.readByte();
		Logger.log("Furnace.doOpenFurnaceShop() furnace.cancreatenum= " + furnace.canCreateNum);
		// 首次精炼提示的附加说明
		furnace.moneyName = pkt.readString();
		// canCreateNum, moneyName and incTotalRefineNumCost are read only in this reply and never
		// refreshed by later ones, so the extra-count dialog and the first-refine prompt show the
		// values from opening.
		UiHandler.createFurnaceUI(furnace);
	}

	/**
	 * 读取一个工匠
	 *
	 * @param pkt
	 * @return
	 */
	private static PlayerInfo readCraftsman(PacketBuffer pkt)
	{
		// Reads one craftsman record in fixed order: kind byte, enabled flag, count int, label
		// string, text string. All three furnace replies that carry craftsmen use it, so this
		// layout must stay in step with each of them.
		PlayerInfo craftsman = new PlayerInfo();
		craftsman.kind = pkt.readByte();
		craftsman.enabled = pkt.readBoolean();
		craftsman.count = pkt.readInt();
		craftsman.label = pkt.readString();
		craftsman.text = pkt.readString();
		Logger.log("Furnace.doOpenFurnaceShop() craftsman.id= " + craftsman.kind + " ,craftsman.isOpen= " + craftsman.enabled + " ,craftsman.price= " + craftsman.count
				+ " ,craftsman.desc= " + craftsman.text + " ,craftsman.name= " + craftsman.label);
		return craftsman;
	}

	/**
	 * 打开工匠
	 *
	 * @param uiHandler
	 * @param craftsman
	 */
	public static void doOpenCraftsman(UiHandler uiHandler, PlayerInfo craftsman)
	{
		if (uiHandler == null || craftsman == null)
		{
			Logger.log("Furnace.doOpenCraftsman() uiHandler == null || craftsman == null !!!");
			return;
		}

		PagedList uiObj = uiHandler.getPagedList();
		if (uiObj == null)
		{
			Logger.log("Furnace.doOpenCraftsman() uiObj == null !!!");
			return;
		}

		// Works on the furnace already held by the PagedList rather than a new object, so the
		// changes made below appear in the open furnace screen.
		FurnaceObject furnace = uiObj.getPageFurnace();
		if (furnace == null)
		{
			Logger.log("Furnace.doOpenCraftsman() furnace == null !!!");
			return;
		}

		Player2 chara = GameWorld.currentPlayer;
		if (chara == null)
		{
			return;
		}

		// The craftsman's count is shown as the price. Only key 10 from this dialog lets the
		// purchase go on.
		short key = UiHandler.selectOption(Strings.get(15), TextFormat.format("tiếp tục thao tác chi trả/cFF0000%Uvàng/p, có đồng ý không?",
				craftsman.count + ""), 3);

		if (key != 10)
		{
			return;
		}

		// Checks run in this order: confirmation, safe lock, then balance, with the price as
		// checkMoney's first amount. Any failure stops before a packet is sent.
		if (!SafeLock.verifySafeLock()){
			return;
		}

		if (!Entity.checkMoney(craftsman.count, 0, 0, false))
		{
			return;
		}

		// The request carries the shop id from noSlot and the same price the dialog showed.
		PacketBuffer pkt = new PacketBuffer(11517);
		pkt.writeShort(GameWorld.noSlot);
		pkt.writeInt(craftsman.count);
		Logger.log("Furnace.doOpenFurnaceShop() shopId = " + GameWorld.noSlot);
		if (!MsgHandler.sendAndWait(pkt))
		{
			return;
		}
		pkt = MsgHandler.getPending();
		if (pkt == null)
			return;

		// The craftsman list is cleared and rebuilt from the reply rather than patched, so it
		// mirrors the reply's list. A null list is created first.
		if (furnace.craftsmen == null)
			furnace.craftsmen = new Vector();
		furnace.craftsmen.removeAllElements();
		byte size = pkt.readByte();
		for (int i = 0; i < size; i++)
		{
			PlayerInfo tempcraftsman = readCraftsman(pkt);
			furnace.craftsmen.addElement(tempcraftsman);
		}

		// 输出友情提示
		chara.furnaceMoney1 = pkt.readInt();
		String msg = pkt.readString();
		// The reply message is shown first; then the updated furnace is stored back on the
		// PagedList and the furnace UI refreshed. Only the first furnace balance is read here,
		// while the refine reply reads all three.
		UiHandler.openWarningDialog(msg);
		uiObj.setPageFurnace(furnace);
		UiHandler.queueEventFour();
		UiHandler.updateFurnaceUI(uiHandler, false);

	}

	/**
	 * 今日精炼次数用完时，花费KNB增加次数
	 *
	 * @param uiHandler
	 * @param tempfurnace
	 */
	private static void doIncreateFurnaceNum(UiHandler uiHandler, FurnaceObject tempfurnace)
	{
		// Reached from doOperateFurnace once today's refine count equals its maximum. The caller
		// passes the page furnace it read, and the cost and added count shown come from that
		// object.
		if (uiHandler == null || tempfurnace == null)
		{
			Logger.log("Furnace.doIncreateFurnaceNum() uiHandler == null || temfurnace == null !!!");
			return;
		}

		PagedList uiObj = uiHandler.getPagedList();
		if (uiObj == null)
		{
			Logger.log("Furnace.doIncreateFurnaceNum() uiObj == null !!!");
			return;
		}

		FurnaceObject furnace = uiObj.getPageFurnace();
		if (furnace == null)
		{
			Logger.log("Furnace.doOperateFurnace() furnace == null !!!");
			return;
		}
		Player2 chara = GameWorld.currentPlayer;
		if (chara == null)
		{
			return;
		}

		// For example, canCreateNum 5 and a cost of 20 fill the dialog as 5 more refines for
		// 20KNB.
		short key = UiHandler.selectOption(Strings.get(15), TextFormat.format(
				"Số lần của bạn đã dùng hết, cần tăng số lần để tiếp tục luyện chế,  gia tăng/c00FF00%U/p số lần cần/cFF0000%U/p, có muốn gia tăng?",
				new String[] { tempfurnace.canCreateNum + "", tempfurnace.incTotalRefineNumCost + "KNB" }), 3);
		if (key != 10)
			return;

		// The extra-count cost goes into checkMoney's first amount. The safe lock is not asked
		// again here, because doOperateFurnace checks it before calling.
		if (!Entity.checkMoney(tempfurnace.incTotalRefineNumCost, 0, 0, false))
			return;

		PacketBuffer pkt = new PacketBuffer(11516);
		pkt.writeShort(GameWorld.noSlot);
		pkt.writeInt(tempfurnace.incTotalRefineNumCost);
		Logger.log("Furnace.doOpenFurnaceShop() shopId = " + GameWorld.noSlot);
		if (!MsgHandler.sendAndWait(pkt))
			return;
		pkt = MsgHandler.getPending();
		if (pkt == null)
			return;

		// The reply gives the new daily maximum and description but leaves todayRefineNum as it
		// was. Once the maximum rises, the next doOperateFurnace no longer finds the two equal and
		// refines normally.
		furnace.maxTodayRefineNum = pkt.readInt();
		furnace.desc = pkt.readString();
		chara.furnaceMoney1 = pkt.readInt();
		String msg = pkt.readString();
		UiHandler.queueEventFour();
		uiObj.setPageFurnace(furnace);
		UiHandler.updateFurnaceUI(uiHandler, false);
		UiHandler.openWarningDialog(msg);
	}

	/**
	 * 消耗货币进行精炼
	 *
	 * @param uiHandler
	 * @param tempfurnace
	 */
	public static void doOperateFurnace(UiHandler uiHandler, FurnaceObject tempfurnace)
	{
		// The currency type and amount are taken from tempfurnace, while the today/max check, the
		// first-use flag and the reply's updates all use the furnace held by the PagedList.
		if (uiHandler == null || tempfurnace == null)
		{
			Logger.log("Furnace.doOperateFurnace() uiHandler == null || tempfurnace == null !!!");
			return;
		}

		PagedList uiObj = uiHandler.getPagedList();
		if (uiObj == null)
		{
			Logger.log("Furnace.doOperateFurnace() uiObj == null !!!");
			return;
		}

		FurnaceObject furnace = uiObj.getPageFurnace();
		if (furnace == null)
		{
			Logger.log("Furnace.doOperateFurnace() furnace == null !!!");
			return;
		}
		Player2 chara = GameWorld.currentPlayer;
		if (chara == null)
		{
			return;
		}

		// The safe lock is checked before either branch, so the extra-count path is covered as
		// well.
		if (!SafeLock.verifySafeLock()){
			return;
		}

		// 资源是否足够
		boolean b = false;
		// 今日精炼次数已用完时，先增加次数
		if (furnace.todayRefineNum == furnace.maxTodayRefineNum)
		{
			doIncreateFurnaceNum(uiHandler, furnace);
			return;
		}
		else
		{
			String moneyName = "";
			// moneyType picks which checkMoney slot receives moneyValue and the currency name
			// shown in the first-use prompt. For example, moneyType 2 with moneyValue 500 calls
			// checkMoney(0, 0, 500, false) and names Bạc.
			switch (tempfurnace.moneyType)
			{
				case 0:
					moneyName = "KNB";
					b = Entity.checkMoney(tempfurnace.moneyValue, 0, 0, false);
					if (!b){
						return;
					}
				break;
				case 1:
					moneyName = "Lá";
					b = Entity.checkMoney(0, tempfurnace.moneyValue, 0, false);
					if (!b){
						return;
					}
				break;
				case 2:
					moneyName = "Bạc";
					b = Entity.checkMoney(0, 0, tempfurnace.moneyValue, false);
					if (!b){
						return;
					}
				break;
			}
			// The flag is cleared before the dialog, so even a cancelled prompt is not shown again
			// for this furnace object.
			if (furnace.firstUseFlag)
			{
				furnace.firstUseFlag = false;
				short key = UiHandler.selectOption(Strings.get(15), TextFormat.format(
						"Hiện tại bạn mặc định dùng/cFF0000%U/p để luyện chế, có muốn tiếp tục? \n%U", new String[] { moneyName, furnace.moneyName }),
						3);
				if (key != 10)
					return;
			}
		}

		// Request layout: shop id short, currency byte, amount int.
		PacketBuffer pkt = new PacketBuffer(11515);
		pkt.writeShort(GameWorld.noSlot);
		pkt.writeByte(tempfurnace.moneyType);
		pkt.writeInt(tempfurnace.moneyValue);
		Logger.log("Furnace.doOpenFurnaceShop() shopId = " + GameWorld.noSlot + " ,tempfurnace.moneytype= " + tempfurnace.moneyType + " ,tempfurnace.moneyvalue = " + tempfurnace.moneyValue);
		if (!MsgHandler.sendAndWait(pkt))
		{
			return;
		}
		pkt = MsgHandler.getPending();
		if (pkt == null)
			return;

		String message = null;
		// A leading flag says whether a result message follows. When a second flag is also set,
		// processAddItemMsg reads the added-item text from the same packet and appends it on a new
		// line. message stays null when the first flag is false.
		boolean showItem = pkt.readBoolean();
		if (showItem)
		{
			message = pkt.readString();
			boolean rs = pkt.readBoolean();
			if (rs){
				message += "\n" + MsgHandler.processAddItemMsg(pkt, 2);
			}
		}

		// Unlike the open reply, this state block has no cost fields: two bytes, three ints, a
		// byte, then the description.
		furnace.refineNum = pkt.readByte();
		furnace.maxRefineNum = pkt.readByte();
		furnace.todayRefineNum = pkt.readInt();
		furnace.maxTodayRefineNum = pkt.readInt();
		furnace.furnaceQuality = pkt.readInt();
		furnace.furnaceLevel = pkt.readByte();
		furnace.desc = pkt.readString();
		Logger.log("Furnace.doOperateFurnace() furnace.refineNum= " + furnace.refineNum + " ,furnace.maxRefineNum= " + furnace.maxRefineNum + ", furnace.todayRefineNum= "
				+ furnace.todayRefineNum + " ,furnace.maxTodayRefineNum= " + furnace.maxTodayRefineNum + " ,furnace.furnaceQuality= " + furnace.furnaceQuality
				+ " ,furnace.furnaceLevel= " + furnace.furnaceLevel + " ,furnace.incTotalRefineNumCost= " + furnace.incTotalRefineNumCost + " ,furnace.desc= " + furnace.desc);

		// 工匠
		if (furnace.craftsmen == null)
			furnace.craftsmen = new Vector();
		furnace.craftsmen.removeAllElements();
		byte size = pkt.readByte();
		for (int i = 0; i < size; i++)
		{
			PlayerInfo craftsman = readCraftsman(pkt);
			furnace.craftsmen.addElement(craftsman);
		}
		// 物品，如果有物品，再读取物品
		boolean isHasItem = pkt.readBoolean();
		// With no item in the reply, the furnace item is cleared, so the previous item is not
		// kept.
		if (isHasItem)
		{
			try
			{
				Vector vt = new Vector();
				furnace.item = new GameItem();
				GameItem.decodeDetail(furnace.item, pkt);
				furnace.item.durability = furnace.item.durMax;
				vt.addElement(furnace.item);
				// 加载物品信息
				GameWorld.requestItemInfo(vt);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			furnace.item = null;
		}
		// All three player furnace balances come next, then a flag and, when it is set, an extra
		// warning text.
		chara.furnaceMoney1 = pkt.readInt();
		chara.furnaceMoney2 = pkt.readInt();
		chara.furnaceMoney3 = pkt.readInt();
		boolean isSendMsg = pkt.readBoolean();
		if (isSendMsg)
			UiHandler.openWarningDialog(pkt.readString());
		uiObj.setPageFurnace(furnace);
		UiHandler.queueEventFour();
		UiHandler.updateFurnaceUI(uiHandler, false);
		// The result message is shown last, after the UI has been updated.
		UiHandler.openWarningDialog(message);
	}

	/**
	 * 查看熔炉各等级的物品列表
	 */
	public static void doSeeFurnaceItemLists()
	{
		// Lists the items of every furnace level. Each level entry becomes a FurnaceObject holding
		// only furnaceLevel and itemLevels, and the list of those goes to the item-list UI.
		PacketBuffer pkt = new PacketBuffer(11518);
		pkt.writeShort(GameWorld.noSlot);
		Logger.log("Furnace.doSeeFurnaceItemLists() shopId = " + GameWorld.noSlot);
		if (!MsgHandler.sendAndWait(pkt))
			return;

		pkt = MsgHandler.getPending();
		if (pkt == null)
			return;

		Vector vt = new Vector();
		byte size = pkt.readByte();
		Logger.log("Furnace.doSeeFurnaceItemLists() allsize = " + size);
		for (int i = 0; i < size; i++)
		{
			byte level = pkt.readByte();
			byte itemsize = pkt.readByte();
			FurnaceObject furnace = new FurnaceObject();
			furnace.furnaceLevel = level;
			furnace.itemLevels = new Vector();
			Logger.log("Furnace.doSeeFurnaceItemLists() level = " + level + " ,size= " + itemsize);
			for (int j = 0; j < itemsize; j++)
			{
				GameItem item = new GameItem();
				// An item that fails to decode is printed and left out of this level's list, and
				// the loop moves on to the next item.
				try
				{
					GameItem.decodeDetail(item, pkt);
					item.durability = item.durMax;
					Logger.log("Furnace.doSeeFurnaceItemLists() item = " + item.itemName);
					furnace.itemLevels.addElement(item);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// 加载物品信息
			GameWorld.requestItemInfo(furnace.itemLevels);
			vt.addElement(furnace);
		}
		// No UI is created when the reply lists no levels.
		if (vt.size() > 0)
			UiHandler.createFurnaceItemListUI(vt);
	}

	/**
	 * 获取当前选择的那一样物品
	 *
	 * @param index
	 * @return
	 */
	public final GameItem getItem(int index)
	{
		// Returns null for a missing or empty list or for an index that Logger.isOutOfRange
		// rejects. Otherwise index 0 gives the first item of this level, and so on.
		if (itemLevels == null || itemLevels.isEmpty())
			return null;
		if (Logger.isOutOfRange(index, itemLevels))
			return null;
		return (GameItem) itemLevels.elementAt(index);
	}
}
