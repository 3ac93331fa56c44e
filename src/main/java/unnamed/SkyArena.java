/*
 * Holds the client state of a tiered challenge arena: the guardian for the current tier, an
 * opponent player built from the same packet, and the arena screen. enter fetches or receives the
 * first packet, publishes the instance in GameCanvas.skyArena and switches stage. tick shows
 * pending dialogs, routes pointer and key input to the screen, and asks the server for a refresh
 * every five seconds. handleRefresh parses each refresh reply into the shared instance, and exit
 * clears it. Both the entry and refresh packets are parsed by readData in one fixed field order.
 */
package unnamed;

public final class SkyArena {

	// 数据-挑战结果
	private static final int F_KILL = 1;
	/**
	 * These are bits in datatag changed through setFlag. F_KILL makes tick show the failure dialog
	 * once, and F_PASS makes handleRefresh show the advance dialog once.
	 */
	private static final int F_PASS = 2;

	public UiHandler screen = null;

	// 守护者信息
	public String name;
	public byte job;
	private byte level;
	public short thanqi; // 层
	private short itemNum; // 挑战次数
	public int age; // 击杀数
	private short topType;
	private short topNumber;
	public int icon1;
	public int icon2;
	public int icon3;
	private boolean isSex; // 是否已全部通过

	/**
	 * This is set true on entry. The first refresh reply reads it to force a full screen update
	 * and then clears it.
	 */
	private boolean testWornGear;
	public Player3 player;
	private int datatag;
	/**
	 * The earliest time in milliseconds for the next refresh request; starting at 0 makes the
	 * first tick send at once.
	 */
	private long lastRequestTime;

	/**
	 * Counts refresh replies with result 3, and is reset to 0 only when it passes 3.
	 */
	private int count_msg_fail = 0;

	// 当前信息
	private boolean hasFlag(int flags) {
		return Logger.hasFlag(flags, datatag);
	}

	// 更新中
	public final void setFlag(boolean add, int flags) {
		datatag = Logger.setFlag(add, flags, datatag);
	}

	private UiHandler createScreen() {

		UiHandler menu = UiHandler.create(117);

		PagedList list = PagedList.create(menu);
		list.setPageSkyArena(this);

		menu.initHandler();

		menu.centerRootPanel();

		return menu;
	}

	// ---------------------------------------------------------------//
	// --------------------------天上试剑台----------------------------//
	// ---------------------------------------------------------------//

	private static boolean welcomeShown = false;
	
	public static void enter(PacketBuffer msg, boolean request) {

		// 1: 资源检查
		Player3 player = GameWorld.currentPlayer;
		if (player == null) {
			return;
		}

		// 接受消息
		SkyArena data = new SkyArena();

		// 1: 检查信息
		if (request == true) { // true : 先申请，申请成功则创建界面
			// With request true, this sends packet 12511 and waits. A negative first byte in the
			// reply means an error text follows instead of data.
			if (!MsgHandler.sendAndWait(new PacketBuffer(12511))) {
				Logger.error("doEnterSkyArena() fail!!!");
				return;
			}
			PacketBuffer utils = MsgHandler.getPending();
			if (utils == null) {
				Logger.error("doEnterSkyArena() fail!!!");
				return;
			}
			// 1: 读取参数
			byte rs = utils.readByte();

			Logger.info("==SkyArena.doSkyArenaEntry()  rs = " + rs);

			// 2: 错误返回
			if (rs < 0) {
				UiHandler.openWarningDialog(utils.readString());
				Logger.error("doEnterSkyArena() fail!!!");
				return;
			}

			data.readData(utils);

		} else { // 否则表示返回结果，读取数据
			if (msg == null) {
				Logger.error("doEnterSkyArena() msg is null!!!!");
				return;
			}
			data.readData(msg);
		}

		// 2: 创建菜单
		{

			data.screen = data.createScreen();
			// The instance is published before changeStage, so later refresh replies and ticks
			// find it.
			GameCanvas.skyArena = data;
			
			// 转移
			GameWorld.changeStage(58);

			// 更新数据
			UiHandler.updateSkyArenaData(data.screen, true);
		}

		// Only an entry made by request queues the welcome dialog, which the next tick shows and
		// clears.
		if(request){
			SkyArena.welcomeShown = true;
		}

		// Marks the first refresh as pending, to be handled by handleRefresh.
		GameCanvas.skyArena.testWornGear = true;

	}

	private void readData(PacketBuffer msg) {

		// 1: 资源检查
		if (msg == null) {
			return;
		}
		Player3 player = GameWorld.currentPlayer;
		// Returning here reads nothing, so the packet position is unchanged.
		if (player == null) {
			return;
		}
		
		// The field order must match the packet exactly: challenge count; the opponent's name,
		// three icons, job, level and points; the current player's points; then the guardian's
		// three icons, name, job, level, tier, kill count, two top values and the all-passed flag.
		this.itemNum = msg.readShort();

		// 守护者角色
		this.player = new Player3();
		// 名字
		String name = msg.readString();
		// 头像
		int temicon1 = msg.readInt();
		int temicon2 = msg.readInt();
		int temicon3 = msg.readInt();
		// 职业
		byte temjob = msg.readByte();
		// 等级
		byte temlevel = msg.readByte();
		// 天上试剑台积分
		int temskyarenaPoint = msg.readInt();
		int playerskyarenaPoint = msg.readInt();

		// 设置
		this.player.setName(name);
		this.player.setIcon1(temicon1);
		this.player.setIcon2(temicon2);
		this.player.setIcon3(temicon3);
		this.player.setJob(temjob);
		this.player.setLevel(temlevel);
		this.player.skyArenaPoint = temskyarenaPoint;
		// The second points value belongs to the current player, not to the opponent.
		player.skyArenaPoint = playerskyarenaPoint;

		// 头像
		this.icon1 = msg.readInt();
		this.icon2 = msg.readInt();
		this.icon3 = msg.readInt();

		this.name = msg.readString();
		this.job = msg.readByte();
		this.level = msg.readByte();

		this.thanqi = msg.readShort();
		this.age = msg.readInt();

		this.topType = msg.readShort();
		this.topNumber = msg.readShort();

		this.isSex = msg.readBoolean();

		Logger
				.info("SkyArena.doGetSkyArenaDatafrombyte() challengeNumber = " + this.itemNum + " , strname = " + name
								+ "\n" + " , temicon1 = " + temicon1
								+ "\n" + " , temicon2 = " + temicon2
								+ "\n" + " , temicon3 = " + temicon3
								+ "\n" + " , strname = " + name
								+ "\n" + " , temjob = " + temjob
								+ "\n" + " , temlevel = " + temlevel
								+ "\n" + " , temskyarenaPoint = " + temskyarenaPoint
								+ "\n" + " , player.skyarenaPoint = " + playerskyarenaPoint
								+ "\n" + " , icon1 = " + icon1
								+ "\n" + " , icon2 = " + icon2
								+ "\n" + " , icon3 = " + icon3
								+ "\n" + " , job = " + job
								+ "\n" + " , level = " + level
								+ "\n" + " , tier = " + thanqi
								+ "\n" + " , killNumber = " + age
								+ "\n" + " , icon1 = " + icon1
								+ "\n" + " , topType = " + topType
								+ "\n" + " , topNumber = " + topNumber
								+ "\n" + " , isPass = " + isSex);

	}

	public final void tick(int key) {

		// 1: 检查event
		if (hasFlag(this.F_KILL)) { // 一次只有一个事件
			UiHandler.openWarningDialog("Khiêu chiến thất bại. Khiêu chiến Thủ Hộ Giả thất bại không có bất cứ tổn thất nào, mi có thể tiếp tục khiêu chiến.");

			// F_KILL is cleared right after the dialog, so each setting of it shows the dialog
			// once.
			setFlag(false, this.F_KILL);
		}

		if (welcomeShown) {
			String text = "";
			if (GameCanvas.skyArena != null) {
				text = TextFormat.format(
						"Chào mừng tới Đấu Trường Thiên Không, mi đang ở /cFFFF00tầng %U/p, đánh bại Thủ Hộ Giả của "
								+ "tầng này mới có tư cách khiêu chiến tầng tiếp theo.\n\n"
								+ "Đấu Trường Thiên Không mỗi lần giành chiến thắng 1 trận sẽ nhận được /cFFFF001 Điểm Khiêu Chiến/p, dùng Điểm Khiêu Chiến có thể đổi thưởng.",
						GameCanvas.skyArena.thanqi + "");
			}
			UiHandler.openWarningDialog(text);

			welcomeShown = false;
		}

		// 2: 触摸事件
		if (this.screen != null) {

			int p_x = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
			int p_y = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
			// A pointer position of -1 on either axis means there was no release this tick.
			if (p_x != -1 && p_y != -1) {
				Config.showTouchEffect(p_x, p_y, 1);

				Menu list = screen.getRootWindow();
				if (list != null) {

					GWidget node = list.getWidgetAt(p_x, p_y);
					if (node != null) {
						// The hit widget is pushed as the current window and its event is
						// dispatched before the handler receives event 0.
						screen.pushWindow(node);
						UiHandler.dispatchWidgetEvent(node);
						screen.notifyHandler(0);
					}
				}
			}
		}

		// 按键处理
		{
			if (this.screen != null) {
				screen.handleKey(key);
			}
		}

		// 3: 定时申请刷新
		{
			// 连接忙时不申请
			if (MsgHandler.httpConn != null) {
				// A busy connection skips the request without moving lastRequestTime, so it is
				// retried on the next tick.
				if (MsgHandler.httpConn.isBusy()) {
					return;
				}
			}

			if (System.currentTimeMillis() < lastRequestTime) {
				return;
			}

			PacketBuffer msg = MsgHandler.createSkyArenaRefresh();
			MsgHandler.sendPacket(msg);

			// 5s 循环
			this.lastRequestTime = System.currentTimeMillis() + 5000L;
		}
	}

	public static void handleRefresh(PacketBuffer msg) {

		if (msg == null) {
			Logger.info("SkyArena.doSkyArenaRefresh() msg == null ???");
			return;
		}
		// Replies that arrive after exit find null here and are dropped.
		SkyArena arena = GameCanvas.skyArena;
		if (arena == null) {
			Logger.info("SkyArena.doArenaRefresh() GameCanvas.skyarena == null ???");
			return;
		}

		// 战斗结果
		byte result = msg.readByte();

		Logger.info("==SkyArena.doSkyArenaRefresh()  rs = " + result);

		// 离开
		if (result == 1) {
			SkyArena.exit(false);
			return;
		} else if (result == 2) {
			SkyArena.exit(false);
			return;
		} else if (result == 3) { // 异常
			arena.count_msg_fail++;
			Logger.error("SkyArena.doSkyArenaRefresh() 【错误】战斗推送没到???");

			// Every fourth result 3 resets the counter and requests world data; for example,
			// counts 1, 2 and 3 only log, and 4 triggers the request.
			if (arena.count_msg_fail > 3) {
				arena.count_msg_fail = 0;

				PacketBuffer constructworlddata = MsgHandler.createWorldDataDefault();
				MsgHandler.sendAndWait(constructworlddata);
			}

			return;
		}

		if (result != 0) {
			return;
		}

		// 0: 继续
		short before_tier = arena.thanqi; // 之前的层
		boolean old_pass = arena.testWornGear;

		// 2: 更新信息
		arena.readData(msg);

		if (arena.hasFlag(F_PASS)) {
			String text = "";
			if (GameCanvas.skyArena != null) {
				// With the all-passed flag set the fixed closing message is used; otherwise the
				// new tier and guardian name are formatted into the message.
				if (GameCanvas.skyArena.isSex) {
					text = "Chúc mừng mi đánh bại mọi kẻ khiêu chiến ở Đấu Trường Thiên Không! Đấu Trường Thiên Không "
							+ "hôm nay đã kết thúc, mai hãy tới ";
				} else {
					text = TextFormat
							.format(
									"Chúc mừng mi đánh bại Thủ Hộ Giả, giờ mi vào /cFFFF00tầng %U /p Đấu Trường Thiên Không，/cFFFF00%U/p chặn trước mặt, đánh bại y mới có thể đi tiếp!",
									new String[] {
											GameCanvas.skyArena.thanqi + "",
											GameCanvas.skyArena.name });
				}
			}
			UiHandler.openWarningDialog(text);

			arena.setFlag(false, arena.F_PASS);
		}

		// 3: 更新数据
		{
			// The screen gets a full update when the tier changed or on the first refresh after
			// entry. For example, tier 5 staying at 5 on a later refresh passes false.
			boolean diff = before_tier != GameCanvas.skyArena.thanqi;
			diff = diff || old_pass;

			if (old_pass) {
				arena.testWornGear = false;
			}

			// 更新数据
			if (arena.screen == null) {
				arena.screen = arena.createScreen();
				UiHandler.updateSkyArenaData(arena.screen, true);
			} else {
				// 更新界面
				{
					PagedList list = arena.screen.getPagedList();
					if (list != null) {
						// This arena's page object is removed from the list before
						// updateSkyArenaData refreshes the screen.
						list.removePageObj(arena);

						UiHandler.updateSkyArenaData(arena.screen, diff);
					}
				}
			}

		}
	}

	public static void requestWatch(byte type) {

		if (GameCanvas.skyArena == null) {
			return;
		}
		// Packet 12513 carries the type byte and the current tier. A negative reply byte is
		// followed by an error text; otherwise an info text and the new kill count follow.
		PacketBuffer bufmsg = new PacketBuffer(12513);
		bufmsg.writeByte(type);
		bufmsg.writeShort(GameCanvas.skyArena.thanqi);

		Logger
				.info("==SkyArena.doSkyArenaWatchInfo() "
								+ " type = " + type
								+ " ,GameCanvas.skyarena.tier= "
								+ GameCanvas.skyArena.thanqi);

		if (!MsgHandler.sendAndWait(bufmsg)) {
			return;
		}

		PacketBuffer utils = MsgHandler.getPending();
		if (utils == null) { // 失败
			return;
		}

		byte subFlags = utils.readByte();
		Logger.info("==SkyArena.doSkyArenaWatchInfo()  rs = " + subFlags);

		if (subFlags < 0) {
			String errMsg = utils.readString();
			UiHandler.openWarningDialog(errMsg);
			return;
		}

		// 信息
		String strinfo = utils.readString();
		int temnum = utils.readInt();

		UiHandler.openWarningDialog(strinfo);
		GameCanvas.skyArena.age = temnum; // killnumber

		Logger.info("==SkyArena.doSkyArenaWatchInfo() "
						+ " strinfo = " + strinfo
						+ " , temnum= " + temnum);

		if (GameCanvas.skyArena.screen != null) {
			PagedList list = GameCanvas.skyArena.screen.getPagedList();
			if (list != null) {
				list.removePageObj(GameCanvas.skyArena);
				UiHandler.updateSkyArenaData(GameCanvas.skyArena.screen, true);
			}
		}
	}

	public static void exit(boolean breakJump) {
		// Clearing the shared instance makes handleRefresh and requestWatch do nothing until the
		// next enter.
		GameCanvas.skyArena = null;

		GameWorld.changeStage(13);
	}
}
