/*
 * Fetches raider listings and player or pet details from the server, with each request sent
 * through MsgHandler.sendAndWait and its reply taken from MsgHandler.getPending. A negative
 * leading int in a reply is treated as an error and its message is shown in a warning dialog. The
 * instance holds a job filter table that feeds both the request's job byte and the labels of the
 * job selection menu.
 */
package unnamed;

import java.util.Vector;

public final class Raider {
	public int id;
	public String name;
	public int icon;
	public byte level;
	public byte level2;
	public int comCount;
	public String con;
	public byte job;
	public byte type;

	/**
	 * Filled by fetchRaiders: pet gets the first record of the reply, list gets the records after
	 * it.
	 */
	public Raider pet;
	public Vector list;
	// job filter entries, -1 stands for all jobs
	private byte[] jobs = { -1, 1, 2, 3, 4, 5, 6 };

	public static Object[] fetchRaiders(Raider d, int pageNum, int pageCount) {
		if (d == null) {
			return null;
		}
		PacketBuffer b = new PacketBuffer(16011);
		// type indexes into jobs, so type 0 sends -1 (all jobs) and type 3 sends job 3.
		b.writeByte(d.jobAt(d.type));
		b.writeShort((short) pageNum);
		b.writeInt(pageCount);

		Logger.log("Raiders.doGetPlayerRaidersData() pageSize =  " + 
				pageNum + " ,pageNum= " +
				pageCount);

		if (!MsgHandler.sendAndWait(b)) {
			return null;
		}

		PacketBuffer msg;
		if ((msg = MsgHandler.getPending()) == null) {
			return null;
		}

		// Total count for paging; a negative value means an error message string follows instead
		// of data.
		int total = msg.readInt();
		Logger.log("Raiders.doGetPlayerRaidersData allsize =  " + total);
		if (total < 0) {
			UiHandler.openWarningDialog(msg.readString());
			return null;
		}

		// Reads in reply order: one leading record, a byte count, then that many records; a count
		// above 127 reads as negative and adds none.
		d.pet = readRaider(msg);
		d.list = new Vector();
		byte size = msg.readByte();
		Logger.log("Raiders.doPetRaidersGetData size =  " + size);
		for (int i = 0; i < size; i++) {
			Raider dp2 = readRaider(msg);
			if (dp2 != null)
				d.list.addElement(dp2);
		}

		// Returns the list and the total; null means the request, the reply or the server result
		// failed.
		Object[] datas = { d.list, new Integer(total) };
		return datas;
	}

	private static Raider readRaider(PacketBuffer msg) {
		if (msg == null)
			return null;

		// Field order must match the server reply, since each read consumes the next bytes.
		Raider d2 = new Raider();
		d2.level = msg.readByte();
		d2.comCount = msg.readInt();
		d2.con = msg.readString();
		d2.job = msg.readByte();
		d2.icon = msg.readInt();
		d2.level2 = msg.readByte();
		d2.id = msg.readInt();
		d2.name = msg.readString();

		Logger.log("Raiders.doPetRaidersGetData level =  " + 
				d2.level + " ,comcount= " +
				d2.comCount + " ,con= " +
				d2.con + " ,job= " +
				d2.job + " , icon= " + 
				d2.icon + " ,level2= " +
				d2.level2 + " ,id= " +
				d2.id + " , name= " +
				d2.name
		);
		return d2;
	}

	public final Vector jobNames() {
		Vector dat = new Vector();
		byte job = 0;
		for (int i = 0; i < jobs.length; i++) {
			// A negative entry gets the all-jobs label, every other one its ItemUtil name; one
			// label per jobs entry, in the same order.
			if ((job = jobAt(i)) < 0) {
				dat.addElement("Tất cả");
			} else {
				dat.addElement(ItemUtil.getJobName(job));
			}
		}
		return dat;
	}

	private byte jobAt(int i) {
		// Indexes outside the table fall back to -1, the all-jobs filter.
		return Logger.isOutOfRange(i, jobs) ? -1 : jobs[i];
	}

	public static void selectJob(UiHandler duiMain, Raider r, GWidget b) {
		if (r == null) {
			Logger.log("PlayerRaiders.doPlayerraidersSelectJob() playerraiders ==null !!!!");
			return;
		}

		Vector datas = r.jobNames();
		Vector items = new Vector();
		Vector v2s = new Vector();
		String[] texts = Logger.toStringArray(datas);
		for (int i = 0; i < r.jobs.length; i++) {
			items.addElement(new Integer(r.jobs[i]));
			v2s.addElement(new Integer(-1));
		}

		int width = TextFormat.maxWidth(texts);
		
		int x = -1;
		// On touch screens a menu narrower than the button is widened to the button width minus
		// 80.
		if (Config.touchScreen) {
			if (b != null && width < b.getViewWidth()) {
				width = b.getViewWidth() - 80;
			}
			x = (GameCanvas.centerY);
		}

		UiHandler duiSub;
		if ((duiSub = UiHandler.createMenu(texts, datas, width + 40,
				UIAction.getInstance(), (short) 52, duiMain, x)) != null) {
			Menu p;
			if ((p = duiSub.getRootWindow()) != null) {
				if (b != null) {
                    // Places the menu at the button's left edge, overlapping its bottom by 5
                    // pixels.
                    p.setPosition(b.getOffsetX(), b.getOffsetY()+b.getViewHeight()-5);
				}
			}
		}
	}

	public static void seePlayerInfo(byte jobID, int playerID) {
		PacketBuffer m = new PacketBuffer(16015);
		m.writeByte(jobID);
		m.writeInt(playerID);

		if (!MsgHandler.sendAndWait(m)) {
			return;
		}

		if ((m = MsgHandler.getPending()) == null) {
			return;
		}

		int rs = m.readInt();
		Logger.log("PlayerRaiders.doSeePlayerInfo() rs = " + rs);

		if (rs < 0) {
			UiHandler.openWarningDialog(m.readString());
			return;
		}

		// The reply is read in a fixed order: player details, bag items, then skills.
		Player3 player = new Player3();
		MsgHandler.processPlayerDetailMsg(m, player);
		Vector bagItems = MsgHandler.readItems(m);
		if (player.bag == null) {
			player.bag = new PlayerBag(player);
			player.bag.initItems(bagItems);
		} else {
			player.bag.initItems(bagItems);
		}

		GameWorld.selectedId = player.getId();
		player.skills = MsgHandler.processPlayerSkillMsg(m, true);
		UiHandler dui = UiHandler.createPanelUI(player, -1);

		if (dui != null) {
			// Child 34 of the panel is made unfocusable.
			GWidget og1 = dui.getChildById(34);
			if (og1 != null) {
				og1.setFocusable(false);
			}
		}
	}

	public static void showRaiderInfo(Player3 eu1, UiHandler uih) {
		if (eu1 == null || uih == null) {
			return;
		}

		// The request carries the player id and pet id; the reply holds the pet details, whose
		// stats are recalculated before the dialog of type 6 opens.
		PacketBuffer msg = new PacketBuffer(16016);
		msg.writeInt(eu1.getId());
		msg.writeInt(eu1.getPetId());

		if (!MsgHandler.sendAndWait(msg)) {
			return;
		}

		if ((msg = MsgHandler.getPending()) == null) {
			return;
		}

		int rs = msg.readInt();
		Logger.log("PlayerRaiders.doSeePlayerInfo() rs = " + rs);

		if (rs < 0) {
			UiHandler.openWarningDialog(msg.readString());
			return;
		}
		Pet dp2 = new Pet(eu1);
		Pet.readDetail(msg, dp2);
		dp2.recalcStats();

		UiHandler.openDialogUIByType(dp2, uih, (byte) 6);
	}

}
