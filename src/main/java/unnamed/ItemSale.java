/*
 * Fetches the server's list of bag items proposed for sale, shows it in an auto-sell UI, and on
 * confirmation sends that list and applies the sale to the bag and the player's money.
 * requestSellList builds the ItemSale from bag items, writing each entry's count into the item's
 * slot field and its price into price. confirmSell is then called on that same instance, which
 * sends the items back.
 */
package unnamed;

import java.util.Vector;

public final class ItemSale {

	/**
	 * Sum of the prices of entries matched in the bag; two matched entries priced 100 and 250 give
	 * 350.
	 */
	public int totalPrice;
	public Vector items;

	/**
	 * The reply is a count byte, then for each entry a name string, a short count, a grade byte, a
	 * short slotPos, an int id and an int price. All fields are read before the bag lookup, so
	 * unmatched entries don't misalign the stream. The UI opens only if at least one entry
	 * matched.
	 */
	public static void requestSellList() {
		Player3 player = GameWorld.currentPlayer;
		if (null == player) {
			return;
		}
		PlayerBag bag = player.bag;
		if (null == bag) {
			return;
		}
		PacketBuffer packet = new PacketBuffer(12036);
		if (false == MsgHandler.sendAndWait(packet)) {
			return;
		}
		packet = MsgHandler.getPending();
		if (null == packet) {
			return;
		}
		int itemCount = packet.readByte();
		Logger.debug((Object) new StringBuffer().append("size= ").append(itemCount).toString());
		if (itemCount < 1) {
			return;
		}
		ItemSale sale = new ItemSale();
		sale.items = new Vector();
		for (int i = 0; i < itemCount; ++i) {
			String name = packet.readString();
			short count = packet.readShort();
			byte grade = packet.readByte();
			short slotPos = packet.readShort();
			int itemId = packet.readInt();
			int price = packet.readInt();
			Logger.debug((Object) new StringBuffer().append("tempItem.name = ").append(name).append("tempItem.quantity = ").append(count).append("tempItem.grade = ").append(grade).append("tempItem.slotPos = ").append(slotPos).append("tempItem.id = ").append(itemId).append("tempItem.price = ").append(price).toString());
			GameItem item = bag.getItem(slotPos);
			if (null == item) continue;
			item.slot = count;
			item.price = price;
			sale.totalPrice += price;
			sale.items.addElement(item);
		}
		if (sale.items.size() > 0) {
			UiHandler.createAutoSellUI(sale);
		}
	}

	/**
	 * Sends the item count byte, then an int id, a short subType and a short slot for each item.
	 * The result byte, when not negative, is the number of sold entries. Each entry is an int id,
	 * a short quantity and a short slotPos, followed by three money ints and an earned amount.
	 */
	public final void confirmSell() {
		PacketBuffer packet;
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
		packet = new PacketBuffer(12037);
		packet.writeByte((byte) items.size());
		for (int i = 0; i < items.size(); ++i) {
			GameItem saleItem = (GameItem) items.elementAt(i);
			if (null == saleItem) continue;
			packet.writeInt(saleItem.itemId);
			packet.writeShort(saleItem.subType);
			packet.writeShort(saleItem.slot);
		}
		if (false == MsgHandler.sendAndWait(packet)) {
			return;
		}
		packet = MsgHandler.getPending();
		if (null == packet) {
			return;
		}
		byte resultCode = packet.readByte();
		Logger.debug((Object) new StringBuffer().append("tempsize=").append(resultCode).toString());
		if (resultCode < 0) {
			UiHandler.openWarningDialog(packet.readString());
			return;
		}
		String itemList = "";
		for (int i = 0; i < resultCode; ++i) {
			int itemId = packet.readInt();
			short quantity = packet.readShort();
			short slotPos = packet.readShort();
			Logger.debug((Object) new StringBuffer().append("itemid=").append(itemId).append("itemcount=").append(quantity).append("itempos=").append(slotPos).toString());
			GameItem soldItem = bag.getItemBySlot(slotPos);
			if (null != soldItem) {
				itemList = new StringBuffer().append(itemList).append("\n").append(soldItem.getDisplayName(true)).append("X").append(quantity).toString();
			}
			// The bag count is reduced even when the slot lookup found nothing; such an item is
			// simply left out of the summary text.
			bag.reduceItemCount(slotPos, quantity);
		}
		int money1 = packet.readInt();
		int money2 = packet.readInt();
		int money3 = packet.readInt();
		int earnedMoney = packet.readInt();
		Logger.debug((Object) new StringBuffer().append("money1=").append(money1).append("money2=").append(money2).append("money3=").append(money3).append("getmoney=").append(earnedMoney).toString());
		player.money1 = money1;
		player.money2 = money2;
		player.money3 = money3;
		UiHandler.openWarningDialog(TextFormat.format("B\u00e1n th\u00e0nh c\u00f4ng v\u1eadt ph\u1ea9m sau\uff1a%U\nnh\u1eadn\uff1a%U\u0110\u1ed3ng", new String[]{itemList, new StringBuffer().append(earnedMoney).append("").toString()}));
		Object uiHandler = null;
		// After the summary dialog, window 42 in state 0 is closed if open.
		if ((uiHandler = UiHandler.findByIdAndState(42, 0)) != null) {
			UiHandler.pop((UiHandler) uiHandler);
		}
		UiHandler.queueEventFour();
	}
}
