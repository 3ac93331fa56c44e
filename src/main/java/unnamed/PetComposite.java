/*
 * Carries pet-composition data exchanged with the server and builds the menu text shown for it.
 * One class plays several roles: a shop entry from fetchShopData whose private detail holds the
 * recipe list, a recipe entry built by readMaterial, and a selection result from selectPet whose
 * materials carry ready flags. Each request method writes a PacketBuffer, calls
 * MsgHandler.sendAndWait, then reads the reply from MsgHandler.getPending, giving up with null or
 * false when either step fails. Every read must follow the server's field order exactly, since the
 * buffer is consumed in sequence.
 */
package unnamed;

import java.util.Vector;

public final class PetComposite {
	
	public String note;
	public byte needCount;
	public short materialId;
	public Vector materials;
	
	
	public int  needMoney2;
	public int  needMoney3;
	public int  needMoney1;

	public short petType;
	public byte quality;
	
	
	public boolean ready;
	public byte slotCount;
	public byte petGrade; 
	public int  petId;
	public String petName;
	
	public Pet pet;
	/**
	 * Set only on entries made by fetchShopData; its materials list holds that entry's recipes, so
	 * showCompositeResult and describeMaterials need an entry from there.
	 */
	private PetComposite detail;
	/**
	 * Quality level used only to pick the color of the material name in describeMaterials.
	 */
	private byte needGrade;

	
	
	
	
	public static Vector fetchShopData() {
		PacketBuffer msg = new PacketBuffer(11509);
		msg.writeInt(GameWorld.noSlot);
		if (!MsgHandler.sendAndWait(msg))
			return null;
		
		PacketBuffer dis; 
		if ((dis = MsgHandler.getPending()) == null)
			return null;
		
		Vector result = new Vector();
		PetComposite p;
		PetComposite temp;
		
		// A negative status means the rest of the reply is an error text, which is shown in a
		// warning dialog instead of being parsed.
		byte rs = dis.readByte();
		Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() rs = "+rs));
		if (rs < 0) {
			UiHandler.openWarningDialog(dis.readString());
			return null;
		}
		// The entry count is a single signed byte, so a negative value yields an empty list.
		byte size = dis.readByte();
		Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() size = "+size));
		for (int i=0; i<size; i++) {
			p = new PetComposite();
			p.detail = new PetComposite();
			
			// Per entry the reply holds the pet, a remark string, a slot-count byte, an int
			// material count and then that many material records.
			p.pet = Pet.readPet(dis, GameWorld.currentPlayer);
			p.pet.setRemark(dis.readString());
			
			Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() pet = "+p.pet.describeBrief()+" pet.name"+p.pet.getName()));
			p.slotCount = dis.readByte();
			
			int infosize = (int)dis.readInt();
			Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() infosize = "+infosize));
			p.detail.materials = new Vector();
			for (int j = 0; j < infosize; j++) {
				temp = PetComposite.readMaterial(dis);
				if (temp != null) {
					p.detail.materials.addElement(temp);  
				}
			}
			
			result.addElement(p);
		}
		return result; 
	}
	
	
	public static void showCompositeResult(UiHandler owner, PetComposite p) {
		if (owner == null ||p == null)
			return;
		
		// Nothing is shown for an entry with no recipes.
		if (p.detail.materials == null || p.detail.materials.size()<=0) {
			return;
		}
		
		// msgs holds the labels and ml the matching objects; each material adds its label and
		// itself together, so both lists stay aligned.
		Vector msgs = new Vector();
		Vector ml = new Vector();
		Logger.addMenuItem(msgs, Strings.get(4), ml, -1);
		PetComposite t;
		for (int i=0; i<p.detail.materials.size(); i++) {
			t = (PetComposite)p.detail.materials.elementAt(i);
			if (t==null)
				continue;
			msgs.addElement("H\u1ee3p th\u00e0nh" +ItemUtil.getQualityName(t.petGrade, true));
			ml.addElement(t);
		}
		
		// The menu title is the multi-line material description, and action code 55 is passed
		// along with the material list.
		UiHandler.createNamedMenu(p.describeMaterials(), Logger.toStringArray(msgs), ml, UIAction.getInstance(), (byte) 55, owner);
	}
	
	private String describeMaterials() {
		String gh = TextFormat.format(
				"H\u1ee3p th\u00e0nh %U ph\u1ea9m ch\u1ea5t kh\u00e1c nhau c\u1ea7n nh\u1eefng t\u00e0i li\u1ec7u\uff1a" , pet.getName()
			);
		PetComposite t;
		// Each non-null material becomes its own line after a newline.
		for (int k=0; k<detail.materials.size(); k++) {
			t = (PetComposite) detail.materials.elementAt(k);
			if (t==null)
				continue;
			gh += "\n";
			PetComposite t2 = t;
			
			String text = "";
			Player3 self = null;
			// Without a current player the line stays empty, so only the newline is added.
			if ((self = GameWorld.currentPlayer) != null) {
				
				// Example: needCount 2 and needMoney1 500, with the other amounts 0, gives the
				// quality name, the colored name, then "X2 KNB500"; zero amounts are left out.
				text += ItemUtil.getQualityName(t2.petGrade, true) + " : " + RichText.wrapWithColor(t2.petName, ItemUtil.getQualityColor((int) t2.needGrade)) 
					+ ((t2.needCount>0) ? ("X"+t2.needCount) : "");
				if (t2.needMoney1 > 0)
					text += " "+"KNB"+"" +t2.needMoney1;
				if (t2.needMoney2 > 0)
					text += " "+"L\u00E1"+"" +t2.needMoney2;
				if (t2.needMoney3 > 0)
					text += " "+"B\u1EA1c"+"" +t2.needMoney3;

			}

			gh += text;
		}
		return gh;
	}
	
	
	public static boolean doComposite(short pX, byte body, short[] items, String fname, int bx, int by, int eval, int needId) {
		
		Player3 me;
		if ((me = GameWorld.currentPlayer) == null)
			return false;
		PlayerBag gi;
		if ((gi = me.bag) == null)
			return false;

		// Checks run in order: current player, bag, safe lock, a confirmation dialog that must
		// return 10, then the money check.
		if (!SafeLock.verifySafeLock()) {
			return false;
		}
		
		short rs;
		if ((rs = UiHandler.selectOption(Strings.get(15), fname, 3)) != 10)
			return false;
		if (!Entity.checkMoney(bx, by, eval, false))
			return false;
		PacketBuffer fq = new PacketBuffer(11512);
		fq.writeShort(pX);
		fq.writeByte(body);
		fq.writeInt(GameWorld.noSlot);
		
		// The item count is written as one byte, so items must hold no more than 127 entries for
		// the count to read back correctly.
		fq.writeByte(((byte)items.length));
		Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() sloppos.length = "+items.length+" , petneedid= "+needId));
		for (int j = 0; j < items.length; j ++) {
			fq.writeShort(items[j]);		
			Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() temslopsize j= "+j+" = "+items[j]));
		}
		fq.writeInt(bx);
		fq.writeInt(by);
		fq.writeInt(eval);
		fq.writeInt(needId);

		
		if (!MsgHandler.sendAndWait(fq))
			return false;
		PacketBuffer ins; 
		if ((ins = MsgHandler.getPending()) == null) {
			return false;
		}
		
		// The item-change part of the reply is consumed first and yields the message shown once
		// the rest has been applied.
		String serr = MsgHandler.processAddItemMsg(ins, 2);
		
		// The three ints are stored by position: the first in money1, the second in money2, the
		// third in money3.
		int gold3 = ins.readInt();
		int gold1 = ins.readInt();
		int gold2 = ins.readInt();
		me.money1 = gold3;
		me.money2 = gold1;
		me.money3 = gold2;
		
		// The reply ends with the slot indexes of items to drop from the bag.
		int removeCount = ins.readInt();
		for (int i = 0; i < removeCount; i ++) {
			gi.removeItem(ins.readShort());
		}

		UiHandler.openWarningDialog(serr);
		UiHandler.queueEventFour();
		UiHandler t;

		// Equipment stats are refreshed only when window 201 is open in state 4.
		if ((t = UiHandler.findByIdAndState(201, 4)) != null) {
			UiHandler.refreshEquipStats(t, me);
		}
		
		return true;
	}
	
	public  static PetComposite selectPet(Pet p1) {
		if (p1==null)
			return null;
		PacketBuffer fp = new PacketBuffer(11510);
		fp.writeInt(p1.extraAttribute);
		fp.writeByte(p1.grade);
		fp.writeInt(GameWorld.noSlot);
		fp.writeInt(p1.needId);
		Logger.debug((Object)("PetComposite.doPetCompositeSelectPetData() GameWorld.shopID "+GameWorld.noSlot+" ,pet.petneedid = "+p1.needId));
		if (!MsgHandler.sendAndWait(fp))
			return null;
		PacketBuffer dis;
		if ((dis = MsgHandler.getPending()) == null)
			return null;
		PetComposite result = new PetComposite();
		// On false only an error text follows; it is shown, and the result is still non-null but
		// keeps needCount 0 and null materials.
		boolean isfullfit = dis.readBoolean();
		Logger.debug((Object)("PetComposite.doPetCompositeSelectPetData() isfullfit "+isfullfit));
		if (isfullfit) {
		    result.petId = p1.needId;
		    result.needCount = dis.readByte();
		    result.petType = dis.readShort();
		    result.petGrade = dis.readByte();
		    result.materials = new Vector();
		    PetComposite pc;
		    byte size = dis.readByte();
		    Logger.debug((Object)("PetComposite.doPetCompositeSelectPetData() size "+size));
		    // Each material record is ready flag, material id, name, quality and grade, in that
		    // order.
		    for (byte i= 0; i<size; i++) {
		    	pc = new PetComposite();
		    	pc.ready = dis.readBoolean();
		    	pc.materialId = dis.readShort();
		    	pc.petName = dis.readString();
		    	pc.quality = dis.readByte();
		    	pc.petGrade = dis.readByte();
		    	result.materials.addElement(pc);
		    }
		    result.needMoney1 = (int)dis.readInt();
		    result.needMoney2 = (int)dis.readInt();
		    result.needMoney3 = (int)dis.readInt();
		    
		    result.note = dis.readString();
		} else {
			String s = dis.readString();
			UiHandler.openWarningDialog(s);
		}

		return result;
	}

	
	/**
	 * Record layout: int id, string name, short type, byte grade, byte count, three int money
	 * amounts, byte needGrade; null is returned only for a null buffer.
	 */
	private static PetComposite readMaterial(PacketBuffer dis) {
		if (dis == null)
			return null;
		PetComposite p = new PetComposite();
		p.petId = dis.readInt();
		p.petName = dis.readString();
		p.petType = dis.readShort();
		p.petGrade = dis.readByte();
		p.needCount = dis.readByte();
		p.needMoney1 = (int)dis.readInt();
		p.needMoney2 = (int)dis.readInt();
		p.needMoney3 = (int)dis.readInt();
		p.needGrade = dis.readByte();
		
		Logger.debug((Object)("PetComposite.doGetPetCompositeShopData() petid = "+p.petId+" ,petname= "+p.petName+" ,pettype= "+p.petType+" ,petgrade= "+p.petGrade+" ,petneednum= "+p.needCount+" ,petneedmoney1= "+p.needMoney1+" ,petneedmoney2= "+p.needMoney2+" ,petneedmoney3= "+p.needMoney3+" ,petComposite.petneegrade= "+p.needGrade));
		return p;
	}
	

	
	/**
	 * Every entry with the same materialId is replaced, not just the first, and null slots are
	 * skipped.
	 */
	public final void replaceMaterial(PetComposite p) {
		if (materials==null || materials.size() <=0)
			return;
		PetComposite t;
		for (int i=0; i<materials.size(); i++) {
			t = (PetComposite)materials.elementAt(i);
			if (t==null)
				continue;
			if (t.materialId == p.materialId)
				materials.setElementAt(p, i);
		}
	}
	
	/**
	 * Complete means the number of ready materials equals needCount exactly: with needCount 2,
	 * three ready entries return false.
	 */
	public final boolean isComplete() {
		if (this.needCount <= 0)
			return true;
		if (materials==null || materials.size() <=0)
			return false;
		int got = 0;
		PetComposite t;
		for (int i=0; i<materials.size(); i++) {
			t = (PetComposite)materials.elementAt(i);
			if (t==null)
				continue;
			if (t.ready)
				got++;
		}
		if (got != needCount)
			return false;
		return true;
	}
	


	// Red while not enough is owned, otherwise colored by the quality.
	public static String formatNeedText(int owned, int need, int quality) {
		// Only need is printed. Example: owned 3, need 2, quality 12 gives "/c9acaff2/p"; any
		// quality other than 11, 12 or 13 stays red even when enough is owned.
		int color = 0xff0000;
		if (owned>= need) {
			switch (quality) {
				case 11:color=0xffff00;break; 
				case 12:color=0x9acaff;break; 
				case 13: color=0xc45712;break;
				default:break;
			}
		}
		return RichText.wrapWithColor((""+need)+"", color);
	}
	
}
