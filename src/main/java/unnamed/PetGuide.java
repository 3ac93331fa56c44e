/*
 * Fetches the items tied to a pet-guide item from the server and opens the guide item-list UI with
 * them, after clearing all UI objects.
 */
package unnamed;

import java.util.Vector;

/** 宠物指南
 * */
public final class PetGuide{
	public int itemId;
	public short guideId;
	public Vector items;

	 /** 宠物指南相关道具
		* @param guide
	 **/	
	public static void loadPetGuide(GameItem guide){
		// The UI is cleared before the null check, so even a null guide clears it.
		UiHandler.clearAll();// 清空UI对象
		if(null == guide){
			Logger.log("MountGuide.doGetMountGuideItemList() item ==null ");
			return;
		}
		PacketBuffer pkt = new PacketBuffer(12035);
		pkt.writeShort(guide.subType);
		pkt.writeInt(guide.itemId);
		if(false == MsgHandler.sendAndWait(pkt))
			return;
		pkt = MsgHandler.getPending();
		if(null == pkt)
			return;
		byte rs = pkt.readByte();
		Logger.log("PetGuide.doPetGuideList() rs= "+rs);
		// A negative result byte means the reply holds only a message to show; zero or positive
		// goes on to the item list.
		if(rs < 0){
			UiHandler.openWarningDialog(pkt.readString());
			return;
		}
		/* 读取物品列表 */
		byte size = pkt.readByte();
		Logger.log("PetGuide.doPetGuideList() size= "+size);
		PetGuide petGuide = new PetGuide();
		petGuide.itemId = guide.itemId;
		petGuide.guideId = guide.subType;
		petGuide.items = new Vector();
		for (int i = 0; i < size; i++) {
			// An item that fails to decode is printed and skipped, and the rest are still read.
			try {
				GameItem item = new GameItem();
				GameItem.decodeDetail(item, pkt);
				item.durability = item.durMax;
				petGuide.items.addElement(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		UiHandler.createMountGuideUI(petGuide);
	}
	
}
