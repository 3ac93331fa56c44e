/*
 * Runs the client side of a team boss dungeon. enter() parses the server's start packet into a
 * TeamBoss, builds its scene and leader sprite, installs it as GameCanvas.teamBoss and switches
 * stage; update() and render() then drive it every frame. handleRefresh() applies server updates
 * of time, score, position and remaining counts, which update() requests at most every five
 * seconds. startBattle() sends a fight request for a chosen boss and sets a bit that update()
 * later consumes to show the post-battle dialog or menu. close() drops the global instance and
 * changes stage.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TeamBoss {
	private BossInfo[] bosses;
	private byte myPos;
	private int scoreSum;
	/**
	 * Absolute client time in milliseconds at which the dungeon ends, built from the server's
	 * remaining time.
	 */
	private long deadline;
	/**
	 * Holds the earliest time the next refresh request may be sent, not the time of the last one.
	 */
	private long lastBroadcastTime;
	public UiHandler scene;
	public ImageSet sprites;
	private ImageSet font;
	private Entity leader;
	/**
	 * Bit set: 1 marks the intro dialog as shown, 2 and 4 together trigger the post-battle step in
	 * update, and 8 selects the removal warning.
	 */
	private int stateFlags;
	/**
	 * Per-slot rectangles, read in render as {x, y, width, height} and indexed by myPos.
	 */
	public int[][] bossRects;
	/**
	 * Three {x, y} anchors used by render: countdown, total remaining count and team score.
	 */
	public int[][] textPositions;

	private boolean isFlagSet(int bit) {
		return Logger.hasFlag(bit, this.stateFlags);
	}

	public final void setFlag(boolean value, int bit) {
		this.stateFlags = Logger.setFlag(value, bit, this.stateFlags);
	}

	public TeamBoss() {
		this.bosses = null;
		this.scene = null;
		this.sprites = null;
		this.font = null;
		this.leader = null;
		this.bossRects = null;
		this.textPositions = new int[3][2];
	}

	public final BossInfo getBoss(int idx) {
		if (this.bosses == null)
			return null;
		// Out-of-range indexes return null instead of throwing.
		return (idx < 0 || idx >= this.bosses.length) ? null : this.bosses[idx];
	}

	/**
	 * Linear scan that skips null entries; the first boss with a matching id wins.
	 */
	private BossInfo findBossById(int id) {
		BossInfo boss;
		if (this.bosses == null)
			return null;
		for (int i = 0; i < this.bosses.length; i++) {
			if ((boss = this.bosses[i]) == null)
				continue;
			if (boss.id == id)
				return boss;
		}
		return null;
	}

	/**
	 * Sum of remaining counts over all bosses; 0 when no list is loaded.
	 */
	private int getTotalCount() {
		int sum = 0;
		BossInfo boss;
		if (this.bosses != null)
			for (int i = 0; i < this.bosses.length; i++) {
				if ((boss = this.bosses[i]) == null)
					continue;
				sum += boss.count;
			}
		return sum;
	}

	private boolean readFromBytes(PacketBuffer buf) {
		try {
			/* 服务器时间 — 转成客户端绝对时间 */
			this.deadline = buf.readInt() + System.currentTimeMillis();
			/* 当前队伍积分 */
			this.scoreSum = buf.readInt();
			/* 初始化默认位值，如果选择boss则是进入刷新一次设置默认值 */
			this.myPos = (byte) -1;
			/* 未使用的字节 */
			buf.readByte();
			/* BOSS数量 */
			byte num = buf.readByte();
			Logger.log("TeamBoss.fromBytes() size = " + num);
			// The array length comes straight from the count byte; a negative value throws, and
			// the catch turns that into a false return.
			this.bosses = new BossInfo[num];
			for (int i = 0; i < this.bosses.length; i++) {
				BossInfo boss = new BossInfo();
				boss.id = buf.readByte();
				boss.level = buf.readByte();
				boss.count = buf.readShort();
				// Every boss starts with slot -1, the same value myPos uses for no selection.
				boss.slot = -1;
				Logger.log("Boss.fromBytes() id=" + boss.id + " level=" + boss.level + " num=" + boss.count);
				this.bosses[i] = boss;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public final void update(int keyCode) {
		if (this.leader != null) {
			this.leader.refresh();
		}
		// The intro dialog appears once per instance because bit 1 is set right after it.
		if (!isFlagSet(1)) {
			Logger.log("第一次提示");
			String tips = "Hãy chọn quân đoàn quái vật tấn công!\nHạ quái trong phó bản nhận điểm vinh dự, điểm vinh dự có thể đổi trang bị đạo cụ. \nTrước khi kết thúc thời gian phó bản tiêu diệt mọi quái vật sẽ nhận đước x2 điểm Vinh Dự!";
			UiHandler.openDialog("Vào phó bản", tips);
			setFlag(true, 1);
		}
		// Post-battle step: finds the boss whose slot equals myPos and takes one group off its
		// count without going below zero. It then either warns that the group is cleared or offers
		// a menu with actions 30202 and 30203. Both bits are cleared afterwards, so this runs once
		// per battle.
		if (isFlagSet(2) && isFlagSet(4)) {
			if (isFlagSet(8)) {
				UiHandler.openWarningDialog("Thất bại. Bạn bị đưa ra khỏi phó bản quân đoàn, hãy vào lại!");
			} else {
				byte pos = this.myPos;
				BossInfo boss = null;
				if (this.bosses != null) {
					for (int i = 0; i < this.bosses.length; i++) {
						BossInfo curr = this.bosses[i];
						if (curr == null)
							continue;
						if (curr.slot == pos) {
							boss = curr;
							break;
						}
					}
				}
				if (boss != null) {
					if (boss.count > 0) {
						boss.count = (short) (boss.count - 1);
					}
					if (boss.isDefeated()) {
						UiHandler.openWarningDialog("Quân đoàn quái vật đã bị tiêu diệt, hãy chọn quân đoàn quái khác!");
					} else {
						String text = TextFormat
								.format("Tích điểm nhận được khi chiến thắng sẽ kết toán sau khi phó bản đoàn đội kiết thúc!\nQuái vật ở đây Lv %U\nCòn lại %U nhóm quái",
										new String[] { boss.level + "", boss.count + "" });
						Vector<String> cmds = new Vector<String>();
						Vector<Integer> nums = new Vector<Integer>();
						Logger.addMenuItem(cmds, "Tiếp tục chiến đấu", nums, 30202);
						Logger.addMenuItem(cmds, Strings.get(147), nums, 30203);
						UiHandler menu = UiHandler
								.createNamedMenu(text, Logger.toStringArray(cmds), nums, UIAction.getInstance(), (byte) 31, this.scene);
						if (menu != null) {
							menu.setFlag(false, 16);
						}
					}
				}
			}
			setFlag(false, 2);
			setFlag(false, 4);
		}
		if (this.scene != null) {
			int px = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
			int py = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
			// A value of -1 in either coordinate means no pointer release this frame.
			if (px != -1 && py != -1) {
				Config.showTouchEffect(px, py, 1);
				Menu window = this.scene.getRootWindow();
				if (window != null) {
					GWidget hit = window.getWidgetAt(px, py);
					if (hit != null) {
						// The hit widget is pushed, its event dispatched, and only then is the
						// handler notified with 0.
						this.scene.pushWindow(hit);
						UiHandler.dispatchWidgetEvent(hit);
						this.scene.notifyHandler(0);
					}
				}
			}
		}
		int code = keyCode;
		if (this.scene != null) {
			this.scene.handleKey(code);
		}
		// No refresh while the HTTP connection is busy. Otherwise sends are throttled: after one
		// at time t, the next waits until t + 5000 ms.
		if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) {
			return;
		}
		if (System.currentTimeMillis() < this.lastBroadcastTime) {
			return;
		}
		MsgHandler.sendPacket(MsgHandler.createTeamBossRefresh());
		this.lastBroadcastTime = System.currentTimeMillis() + 5000L;
	}

	public final void render(Graphics g) {
		if (this.scene != null)
			this.scene.paint(g);
		int x = 0;
		int y = 0;

		/* 队长标 */
		if (this.leader != null && this.leader.getSprite() != null && this.myPos >= 0 && this.bossRects != null
				&& this.myPos < this.bossRects.length) {
			// The leader marker sits at the horizontal center of the selected rect's bottom edge;
			// for {10, 20, 40, 30} it is drawn at (30, 50).
			x = this.bossRects[this.myPos][0] + this.bossRects[this.myPos][2] / 2;
			y = this.bossRects[this.myPos][1] + this.bossRects[this.myPos][3];
			this.leader.getSprite().draw(g, x, y);
		}

		/* 倒计时 */
		x = this.textPositions[0][0];
		y = this.textPositions[0][1];
		// Once the deadline has passed, a fixed text replaces the countdown.
		if (System.currentTimeMillis() > this.deadline) {
			Config.drawText(g, 0, 16777215, "Kết thúc", x, y, 20);
		} else {
			TextFormat.drawCountdown(g, this.deadline, x, y, 20, true);
		}

		/* 当前队伍总数量 */
		x = this.textPositions[1][0];
		y = this.textPositions[1][1];
		Config.drawText(g, this.font, 0, getTotalCount() + "", x, y, 0, 20);

		/* 当前队伍积分 */
		x = this.textPositions[2][0];
		y = this.textPositions[2][1];
		Config.drawText(g, this.font, 0, this.scoreSum + "", x, y, 0, 20);

		/* 提示选择boss */
		if (this.myPos < 0) {
			Config.drawText(g, 0, 16776960, "Hãy chọn quân đoàn quái vật tấn công ", GameCanvas.centerX, GameCanvas.centerY, 17);
		}
	}

	public final String getInfoText() {
		int extra = 0;
		Player3 player = GameWorld.currentPlayer;
		if (player != null) {
			// The third value adds player stat 68 to the team score: a score of 100 with stat 50
			// shows 150. Without a current player the stat counts as 0.
			extra = player.getStat(68);
		}
		return TextFormat
				.format("Trận phó bản đoàn đội này điểm Vinh Dự: /c00FF00%U/p\nSố quái quân đoàn quái vật còn lại: /c00FF00%U/p\nTổng điểm vinh dự cá nhân: /c00FF00%U/p\nĐiểm vinh dự sẽ kết toán sau khi phó bản kết thúc.\nTrước khi kết thúc thời gian phó bản tiêu diệt mọi quái vật sẽ nhận đước x2 tích điểm!",
						new String[] { this.scoreSum + "", getTotalCount() + "", (this.scoreSum + extra) + "" });
	}

	public static void startBattle(TeamBoss TeamBoss, BossInfo boss) {
		PacketBuffer inst;
		if (TeamBoss.isFlagSet(8)) {
			UiHandler.openWarningDialog("Thất bại. Bạn bị đưa ra khỏi phó bản quân đoàn, hãy vào lại!");
			return;
		}
		if (TeamBoss == null || boss == null)
			return;
		if (!MsgHandler.sendAndWait(inst = MsgHandler.createTeamBossFight(boss.id)))
			return;
		if ((inst = MsgHandler.getPending()) == null)
			return;
		// The server reply is handled before the position is recorded.
		MsgHandler.handleCode12504(inst);
		// Stores the chosen boss's slot as myPos and sets bit 2; the post-battle step in update
		// also needs bit 4.
		TeamBoss.myPos = boss.slot;
		TeamBoss.setFlag(true, 2);
	}

	public static void handleRefresh(PacketBuffer inst) {
		if (inst == null)
			return;
		/* 操作的结果 */
		byte rs = inst.readByte();
		Logger.log("TeamBoss.doRefresh() result = " + rs);
		// Results 1 and 2 both leave the dungeon. Only 0 carries data, and any other value does
		// nothing.
		if (rs == 1) {
			close(false);
		} else if (rs == 2) {
			close(false);
		} else if (rs == 0) {
			BossInfo boss;
			TeamBoss teamBoss = GameCanvas.teamBoss;
			if (teamBoss == null) {
				MessageManager.addMessage("TeamBoss.doRefresh() teamBoss is null???");
				return;
			}
			/* 服务器时间 */
			teamBoss.deadline = (long) inst.readInt() + System.currentTimeMillis();
			/* 当前队伍积分 */
			teamBoss.scoreSum = inst.readInt();
			/* 位置 */
			boss = teamBoss.findBossById(inst.readByte());
			// The position arrives as a boss id; an unknown id resets myPos to -1.
			teamBoss.myPos = boss != null ? boss.slot : (byte) -1;
			Logger.log("TeamBoss.doRefresh() scoreSum=" + teamBoss.scoreSum + " myPos=" + teamBoss.myPos);
			/* boss数量 */
			byte count = inst.readByte();
			// Each entry is an id byte plus a count short. Ids missing from the loaded list are
			// reported and skipped, and bosses not listed keep their old count.
			for (int j = 0; j < count; j++) {
				int id = inst.readByte();
				short num = inst.readShort();
				if ((boss = teamBoss.findBossById(id)) == null) {
					MessageManager.addMessage("TeamBoss.doRefresh() boss not find. id=" + id);
				} else
					boss.count = num;
			}
			UiHandler.updateTeamBossUi(teamBoss.scene, false);
		}
	}

	public static void close(boolean rs) {
		// Clearing the global reference stops per-frame use. Weather returns to 0 before Config is
		// reset and the stage changes to 13.
		GameCanvas.teamBoss = null;
		Weather.setWeather((byte) 0);
		Config.reset();
		GameWorld.changeStage(13);
	}

	public static void enter(PacketBuffer inst) {
		TeamBoss teamBoss;
		if (inst == null)
			return;
		byte errCode = inst.readByte();
		// A negative code shows the server's message and creates no instance.
		if (errCode < 0) {
			UiHandler.openInfoDialog(inst.readString());
		} else if (!(teamBoss = new TeamBoss()).readFromBytes(inst)) {
			UiHandler.openWarningDialog("Vào phó bản đoàn đội khởi tạo thất bại!");
		} else {
			Weather.setWeather((byte) Logger.random(1, 5));
			/* 加载UI */
			try {
				teamBoss.scene = UiHandler.create(200);
				PagedList.create(teamBoss.scene).setPageView(teamBoss);
				/* 加载UI的数据进来 */
				teamBoss.scene.initHandler();
				teamBoss.scene.centerRootPanel();
				/* 加载资料 */
				teamBoss.sprites = ImageSet.load("/common/", (short) 15);
				teamBoss.font = Config.getImageSet(2001);
				UiHandler.queueEventFour();
				MessageManager.loadLayout(teamBoss.scene, false);
				UiHandler.updateTeamBossUi(teamBoss.scene, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			/* [队长]形象 */
			try {
				GameSprite model = null;
				Entity leader;
				if ((leader = GameWorld.currentPlayer) != null) {
					Entity leaderModel;
					// The leader's look prefers the model registered for the player's id and falls
					// back to the player's own sprite; if neither exists, a system message is
					// posted.
					if ((leaderModel = GameWorld.getModel(leader.getId())) != null) {
						model = leaderModel.getSprite();
					}
					if (model == null) {
						model = leader.getSprite();
					}
					if (model == null) {
						String str = "\u961F\u957F\u5F62\u8C61\u4E3A\u7A7A\uFF0C\u5FEB\u544A\u8BC9\u5BA2\u6237\u7AEF\u3002leadID=" + leader.getId();
						Message.postSystemMessage(RichText.wrapWithColor(str, 0xFF0000));
					}
					teamBoss.leader = new Entity((byte) 3);
					teamBoss.leader.setLayer((byte) 1);
					teamBoss.leader.setSprite(GameSprite.copySprite(model, true));
					teamBoss.leader.setHidden(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The global assignment comes after all setup, just before the stage switch.
			GameCanvas.teamBoss = teamBoss;
			GameWorld.changeStage(52);
		}
	}

}
