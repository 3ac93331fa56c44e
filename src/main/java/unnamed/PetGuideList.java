/*
 * Asks the server for the pet guide list of one item and hands the parsed result to the UI. The
 * request carries the item's subType and itemId. The reply starts with a result byte. A negative
 * result is followed by a warning string; otherwise a count follows, then that many pet records,
 * which fill a fresh PetGuideList.
 */
package unnamed;

import java.util.Vector;

/** 快速宠物列表 */
public final class PetGuideList {
	public short petId;
	public int petSlot;
	public Vector pets;

	public static void requestPetGuideList(GameItem item) {
		/* 重置的东西 */
		UiHandler.clearAll();
		if (null == item) {
			Logger.log("PetGuide.doPetGuideList() item ==null ");
			return;
		}
		PacketBuffer inst;
		(inst = new PacketBuffer(12034)).writeShort(item.subType);
		inst.writeInt(item.itemId);
		if (false == MsgHandler.sendAndWait(inst))
			return;
		if (null == (inst = MsgHandler.getPending()))
			return;
		/* 结果 */
		byte rs = inst.readByte();
		Logger.log("PetGuide.doPetGuideList() rs= " + rs);
		// Only negative results stop here; zero and positive results both go on to read the list.
		if (rs < 0) {
			UiHandler.openWarningDialog(inst.readString());
			return;
		}
		/* 大小 */
		byte size = inst.readByte();
		Logger.log("PetGuide.doPetGuideList() size= " + size);
		PetGuideList petGuide = new PetGuideList();
		petGuide.petId = item.subType;
		petGuide.petSlot = item.itemId;
		petGuide.pets = new Vector();
		// Per pet the reply must hold, in order: id int, name string, four ints for level, job,
		// talent and growth, an icon int and a grade byte. A negative size byte runs no
		// iterations.
		for (int i = 0; i < size; i++) {
			Pet pet = new Pet(null);
			pet.setId(inst.readInt());
			pet.setName(inst.readString());
			pet.setLevel((byte) inst.readInt());
			pet.setJob((byte) inst.readInt());
			pet.talent = (byte) inst.readInt();
			pet.growth = (byte) inst.readInt();
			pet.setIcon1(inst.readInt());
			pet.grade = inst.readByte();
			Logger.log("PetGuide.doPetGuideList() pet.getId()= " + pet.getId() + ", name= " + pet.getName() + ", level= " + pet.getLevel()
					+ ", Job= " + pet.getJob() + ", compre= " + pet.talent + ", grow= " + pet.growth + ", icon1= " + pet.getIcon1()
					+ ", pet.grade= " + pet.grade);
			petGuide.pets.addElement(pet);
		}
		UiHandler.createPetGuideUI(petGuide);
	}

}
