/*
 * Turns a selected debug or test menu entry into a game action. When a menu event arrives, onEvent
 * finds the focused Label in the UiHandler's menu at slot 2, marks the handler ready and passes
 * the label text to runCommand. runCommand compares that text with fixed command strings. A match
 * opens a UI, calls UIAction.handleAction with a numeric id, opens a shop, changes stage, toggles
 * a map flag or runs an inline test. menuLabels and titleLabels hold command strings, most of
 * which match a branch in runCommand.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 按钮分发处理.
 */
public final class CommandDispatcher implements EventHandler {

	/**
	 * Returns silently when ui is null, when it has no menu at slot 2, when that menu has no
	 * focused widget, or when the focused widget is not a Label; only index 0 acts on the
	 * selection, so any other index does nothing.
	 */
	public final void onEvent(UiHandler ui, int index) {
		if (ui == null)
			return;

		GridWindow control;
		if ((control = ui.getMenuAt(2)) == null)
			return;
		GWidget label;
		if ((label = control.focused) == null)
			return;
		if (!(label instanceof Label))
			return;

		if (index == 0) {
			Label btn = (Label) label;
			if (btn.getText() == null)
				return;
			// The label's text is cast to String here; a null text was already rejected, so
			// runCommand always gets a non-null name from this path.
			String cmd = (String) btn.getText();

			// The handler is marked ready only when a command is about to run, and before
			// runCommand, so anything the command opens starts after the ready mark.
			ui.markReady();
			runCommand(cmd);
		}

	}

	/**
	 * Marks a non-null handler ready without running any command.
	 */
	public final void onEvent(UiHandler ui) {
		if (ui == null)
			return;
		ui.markReady();
	}

	/**
	 * Each comparison calls equals on the literal, so a null or unknown cmdName matches no branch
	 * and the method does nothing; several branches call UiHandler.clearAll first so the new
	 * screen replaces any open UI.
	 */
	public static void runCommand(String cmdName) {
		if ("测试排行榜".equals(cmdName)) {
			UiHandler.clearAll();
			UIAction.handleAction(null, 11287, null);

		} else if ("邀请码".equals(cmdName)) {
			UIAction.handleAction(null, 11340, null);

		} else if ("激活码兑换".equals(cmdName)) {
			GameWorld.browseShop((short) 10007, null);

		} else if ("测试链接".equals(cmdName)) {
			UIAction.handleAction(null, 11339, null);

		} else if ("熔炉系统".equals(cmdName)) {
			FurnaceObject.doOpenFurnaceShop((short) 11001);

		} else if ("广告".equals(cmdName)) {
			Advertisement.sendAdRequest((byte) 0);

		} else if ("职业攻略申请".equals(cmdName)) {
			UIAction.handleAction(null, 11333, null);

		} else if ("职业攻略列表".equals(cmdName)) {
			UiHandler.clearAll();
			UIAction.handleAction(null, 11332, null);

		} else if ("奖品兑换".equals(cmdName)) {
			UIAction.handleAction(null, 11334, null);

		} else if ("宠物攻略".equals(cmdName)) {
			UiHandler.clearAll();
			UIAction.handleAction(null, 11330, null);

		} else if ("坐骑攻略".equals(cmdName)) {
			UiHandler.clearAll();
			UIAction.handleAction(null, 11331, null);

		} else if ("宠物合成商店".equals(cmdName)) {
			UiHandler.createShopUI((byte) 4);

		} else if ("国家攻城激活".equals(cmdName)) {
			UIAction.handleAction(null, 11326, null);

		} else if ("国家攻城".equals(cmdName)) {
			UIAction.handleAction(null, 11324, null);

		} else if ("VIP领国家奖励".equals(cmdName)) {
			GameWorld.browseShop((short) 10039, null);

		} else if ("天空竞技场".equals(cmdName)) {
			UiHandler.clearAll();

			UIAction.handleAction(null, 11322, null);

		} else if ("充值成就".equals(cmdName)) {
			UiHandler.openAchievementWindow();

		} else if ("精灵助手".equals(cmdName)) {
			UiHandler.clearAll();
			SpriteGuide.runGuide((byte) 2, null, null);

		} else if ("新劫镖".equals(cmdName)) {
			UIAction.handleAction(null, 11314, null);

		} else if ("跨服报名(角色)".equals(cmdName)) {
			UIAction.handleAction(null, 11309, null);

		} else if ("跨服取消报名(角色)".equals(cmdName)) {
			UIAction.handleAction(null, 11310, null);

		} else if ("跨服报名(国家)".equals(cmdName)) {
			UIAction.handleAction(null, 11311, null);

		} else if ("跨服取消报名(国家)".equals(cmdName)) {
			UIAction.handleAction(null, 11312, null);

		} else if ("抽奖".equals(cmdName)) {
			UIAction.handleAction(null, 11306, null);

		} else if ("拜师收徒".equals(cmdName)) {
			UIAction.handleAction(null, 11305, null);

		} else if ("测试vip答题".equals(cmdName)) {
			Player2.startQuiz(true, false);

		} else if ("我的挂售角色列表".equals(cmdName)) {
			UiHandler.clearAll();
			GameWorld.browseShop((short) 10031, null);
		}

		// A second independent if chain begins here, so every name that went through the first
		// chain is also compared here; the strings in the two chains differ, so at most one branch
		// runs for a given name.
		if ("商店购买角色列表".equals(cmdName)) {
			UiHandler.clearAll();
			GameWorld.browseShop((short) 10032, null);
		} else if ("团队副本".equals(cmdName)) {
			GameWorld.browseShop((short) 10019, null);
		} else if ("个人竞技场".equals(cmdName)) {
			Arena.enterArena((byte) 1, true);
		} else if ("团队竞技场".equals(cmdName)) {
			Arena.enterArena((byte) 2, true);
		} else if ("结婚".equals(cmdName)) {
			GameWorld.browseShop((short) 10017, null);
		} else if ("离婚".equals(cmdName)) {
			GameWorld.browseShop((short) 10018, null);
		} else if ("属性点测试".equals(cmdName)) {
			new DebugForm(115);
		} else if ("临时商店(合成)".equals(cmdName)) {
			// GameWorld.noSlot is set before createShopUI so the shop being built already sees the
			// flag.
			GameWorld.noSlot = 1;
			UiHandler.createShopUI((byte) 0);
		} else if ("国战排行".equals(cmdName)) {
			GameWorld.browseShop((short) 11282, null);
		} else if ("宣战列表".equals(cmdName)) {
			UIAction.handleAction(null, 11283, null);
		} else if ("联盟操作".equals(cmdName)) {
			UiHandler.createCountryWarFightList();
		} else if ("惩罚战败国".equals(cmdName)) {
			Country.openPunishDialog();
		} else if ("世界地图".equals(cmdName)) {
			UIAction.handleAction(null, 11281, null);
		} else if ("观看国战".equals(cmdName)) {
			CountryWar.requestWarData(false);
		} else if ("宣战应答".equals(cmdName)) {
			Country.openWarDeclareDialog();
		} else if ("国战军队".equals(cmdName)) {
			UiHandler.createCountryArmyUI();
		} else if ("进入国战".equals(cmdName)) {
			CountryWar.requestWarData(true);
		} else if ("脱离卡死".equals(cmdName)) {
			UIAction.handleAction(null, 11230, null);
		} else if ("绑定手机".equals(cmdName)) {
			UIAction.handleAction(null, 11258, null);
		} else if ("绑定邮箱".equals(cmdName)) {
			UIAction.handleAction(null, 11301, null);
		} else if ("系统设置".equals(cmdName)) {
			UIAction.handleAction(null, 11256, null);
		} else if ("游客改名改账号".equals(cmdName)) {
			GameWorld.modifyPlayerInfo();
		} else if ("请求队列".equals(cmdName)) {
			UIAction.handleAction(null, 11249, null);
		} else if ("通行性信息显示/不显示".equals(cmdName)) {
			// Each selection flips the flag, so choosing the entry twice restores the original map
			// display.
			GameMap.showBlocked = GameMap.showBlocked ? false : true;
		} else if ("无视地形(穿墙)开关".equals(cmdName)) {
			GameMap.noVision = GameMap.noVision ? false : true;
		} else if ("打开技能商店".equals(cmdName)) {
			new DebugForm(104);
		} else if ("打开商店".equals(cmdName)) {
			new DebugForm(105);
		} else if ("发送系统邮件".equals(cmdName)) {
			new DebugForm(112);
		} else if ("脚本UI测试".equals(cmdName)) {
			new DebugForm(101);
		} else if ("【外网】标题画面(Socket)".equals(cmdName)) {
			// The four title-screen branches differ only in connMode (1 for the Socket entries, 2
			// for the Http ones) and serverHost; they are set before changeStage(4) so the title
			// stage starts with the chosen connection settings.
			MsgHandler.connMode = 1;
			MsgHandler.busy = true;
			MsgHandler.serverHost = "203.0.113.1";
			GameWorld.changeStage(4);
		} else if ("【外网】标题画面(Http)".equals(cmdName)) {
			MsgHandler.connMode = 2;
			MsgHandler.busy = true;
			MsgHandler.serverHost = "203.0.113.1";
			GameWorld.changeStage(4);
		} else if ("标题画面(Socket)".equals(cmdName)) {
			MsgHandler.connMode = 1;
			MsgHandler.busy = true;
			MsgHandler.serverHost = "203.0.113.2";
			GameWorld.changeStage(4);
		} else if ("标题画面(Http)".equals(cmdName)) {
			MsgHandler.connMode = 2;
			MsgHandler.busy = true;
			MsgHandler.serverHost = "203.0.113.2";
			GameWorld.changeStage(4);
		} else if ("进入本地测试".equals(cmdName)) {
			GameWorld.changeStage(3);
		} else if ("数据测试".equals(cmdName)) {
			// Runs only when GameWorld.busy is true, which the else dialog ties to local testing;
			// a menu built from TestDispatcher.testNames is opened in mode 900, and TestDispatcher
			// becomes its handler, so later selections go there instead of back to this class.
			if (GameWorld.busy) {
				UiHandler.clearAll();
				Menu entry = TestDispatcher.buildMenu(cmdName, TestDispatcher.testNames);
				UiHandler ui;
				(ui = UiHandler.createFromRoot(entry)).setMode(900);
				ui.setHandler(new TestDispatcher());
			} else {
				UiHandler.openDialog(Strings.get(15), "只能在本地测试中使用该功能！", true);
			}

		} else if ("地图跳转测试".equals(cmdName)) {
			new DebugForm(100);
		} else if ("输入作弊指令".equals(cmdName)) {
			new DebugForm(102);
		} else if ("背部精灵调试".equals(cmdName)) {
			new DebugForm(109);
		} else if ("坐骑调试".equals(cmdName)) {
			UiHandler.clearAll();
			new DebugForm(110);
		} else if ("宠物调试".equals(cmdName)) {
			new DebugForm(111);
		} else if ("动画调试(美术)".equals(cmdName)) {
			new DebugForm(106);
		} else if ("切片调试(美术)".equals(cmdName)) {
			// Sets the connected flag and start time, then repaints and calls serviceRepaints,
			// which waits for the paint to finish, so the screen is updated before the long
			// blocking scan below.
			UiHandler.clearAll();
			MsgHandler.connected = true;
			MsgHandler.connectStartTime = System.currentTimeMillis();
			final Canvas cvs = (Canvas) GameCanvas.instance;
			cvs.repaint();
			cvs.serviceRepaints();
			sliceTestRunning = true;
			// 收集所有越界的切片路径
			StringBuffer sb = new StringBuffer();
			ImageSet img = null;
			// Checks ids 1 through 30000 under /ani/; 30000 is below the short maximum of 32767,
			// so the cast keeps each id unchanged.
			for (int i = 1; i <= 30000; i++) {
				img = ImageSet.load("/ani/", (short) i);
				// Only sets that come back non-null but with frames out of bounds are listed. Null
				// results are skipped.
				if (img != null && !img.isValid()) {
					sb.append("/ani/" + i + ".fr" + "\n");
				}
			}

			// The /common/ scan uses a strict bound, so ids 1 through 2999 are checked.
			for (int i = 1; i < 3000; i++) {
				img = ImageSet.load("/common/", (short) i);
				if (img != null && !img.isValid()) {
					sb.append("/common/" + i + ".fr" + "\n");
				}
			}

			// An empty buffer means no loaded set failed isValid, so the success warning is shown
			// instead of the list dialog.
			if (!(sb.toString().equals(""))) {
				UiHandler.openDialog("错误的切片列表", sb.toString(), 6, true);
			} else {
				UiHandler.openWarningDialog("恭喜你,所有切片都没有越界!");
			}
			// Both flags are cleared only after both scans and the dialog call finish.
			sliceTestRunning = false;
			MsgHandler.connected = false;
		} else if ("刷新世界数据".equals(cmdName)) {
			UIAction.handleAction(null, 11232, null);

		} else if ("登出人物列表".equals(cmdName)) {
			UIAction.handleAction(null, 11228, null);

		} else if ("登出主界面".equals(cmdName)) {
			UIAction.handleAction(null, 11231, null);

		} else if ("城市信息".equals(cmdName)) {
			UIAction.handleAction(null, 11212, null);

		} else if ("活动列表".equals(cmdName)) {
			UIAction.handleAction(null, 11216, null);
		} else if ("攻略列表".equals(cmdName)) {
			UIAction.handleAction(null, 11217, null);
		} else if ("怪物图鉴".equals(cmdName)) {
			UIAction.handleAction(null, 11218, null);
		} else if ("角色形象测试(策划)".equals(cmdName)) {
			GameWorld.changeStage(35);
		} else if ("测试战斗(随机)".equals(cmdName)) {
			UiHandler.clearAll();
			GameWorld.changeStage(32);
		} else if ("测试战斗(battleTest)".equals(cmdName)) {
			UiHandler.clearAll();
			GameWorld.changeStage(33);
		} else if ("物品Icon测试(策划)".equals(cmdName)) {
			// Builds a throwaway player whose bag is filled at indexes 30 to 89 with 60 items;
			// bagIcon counts 0 to 59, slot copies it, and grade cycles 0 to 4 (icon 7 gives grade
			// 2), so the bag UI shows each icon in every grade.
			Player3 p = new Player3();
			PlayerBag bag = new PlayerBag(p);
			int i = 0;
			for (int j = 30; j < 90; j++) {
				GameItem item = new GameItem();
				item.bagIcon = (short) (i++);
				item.slot = (byte) item.bagIcon;
				item.grade = (byte) (item.bagIcon % 5);
				bag.setItemAt(item, (short) j);
			}
			p.bag = bag;
			UiHandler.openBagUI(p, 0);
		} else if ("换装测试".equals(cmdName)) {
			OutfitTester.enter();
		} else if ("上传测试照片".equals(cmdName)) {
			Photo photo = new Photo();
			// The id from Logger.random(1, 4) picks which /common/<id>.png file is loaded and
			// uploaded as the photo data.
			int id = Logger.random(1, 4);
			photo.setData((byte) 2, TextFormat.loadBytes("/common/" + id + ".png"), false);
			photo.upload();
		} else if ("从下往上滚消息".equals(cmdName)) {
			new DebugForm(113);
		} else if ("从右往左滚消息".equals(cmdName)) {
			new DebugForm(114);
		} else if ("测试提示信息".equals(cmdName)) {
			// The lines are joined with newlines into a single tip, so MessageManager.addTip
			// receives them as one message.
			StringBuffer sb = new StringBuffer();
			sb.append("恭喜/cff0000你升/p了3级！\n");
			sb.append("+330经验\n");
			sb.append("+金999\n");
			sb.append("+铜500\n");
			// This uses the item at bag index 8 of the current player. Without one, the item line
			// is skipped.
			GameItem item = GameWorld.currentPlayer.bag.getItem(8);
			if (item != null)
				sb.append("获得：" + item.getDisplayName(true) + "x1" + "\n");
			MessageManager.addTip(sb.toString(), 0);
		} else if ("测试任务信息框".equals(cmdName)) {
			String title = "士兵围城";
			String desc = "大家都发控件的了的法力开始的刻录机的数据库";
			// The four desire entries use different shapes: a name with 0, with 1, with no number,
			// and with -1, so the item UI is shown with each form.
			Vector desires = new Vector();
			desires.addElement(new Object[] { "任务1", new Integer(0) });
			desires.addElement(new Object[] { "任务2", new Integer(1) });
			desires.addElement(new Object[] { "任务3" });
			desires.addElement(new Object[] { "任务4", new Integer(-1) });
			// An empty grids vector is passed, so the item UI gets no grid entries.
			Vector grids = new Vector();
			UiHandler.createItemUI(title, desc, desires, grids, null, (byte) 0, null);
		} else if ("测试自动寻路".equals(cmdName)) {
			// Starts auto-pathing on the current player with a null argument.
			GameWorld.currentPlayer.applyAutoPath(null);
		} else if ("充值列表".equals(cmdName)) {
			UIAction.handleAction(null, 11244, null);
		} else if ("关闭游戏".equals(cmdName)) {
			UIAction.handleAction(null, 11247, null);
		} else if ("充值描述".equals(cmdName)) {
			PurchaseOffer.showDescription(null);
		}
	}

	/**
	 * Set to true only while the slice scan above is running, and reset to false after it.
	 */
	public static boolean sliceTestRunning = false;
	/**
	 * Assigned in the static block below; these strings are compared against the names runCommand
	 * matches.
	 */
	public final static String[] menuLabels;
	/**
	 * Each of the five entries matches a runCommand branch: the first four set the connection mode
	 * and server before stage 4, and the last changes to stage 3.
	 */
	public final static String[] titleLabels = { "【外网】标题画面(Socket)", "【外网】标题画面(Http)", "标题画面(Socket)", "标题画面(Http)",
			"进入本地测试" };

	static {
		menuLabels = new String[] {
				"地图跳转测试",
				"输入作弊指令",
				"刷新世界数据",
				"登出人物列表",
				"登出主界面",
				"系统设置",
				"脚本UI测试",
				"激活码兑换",
				"邀请码",
				"测试链接",
				"熔炉系统",
				"绑定身份证",
				"广告",
				"宠物攻略",
				"坐骑攻略",
				"职业攻略申请",
				"职业攻略列表",
				"奖品兑换",
				"宠物合成商店",
				"国家攻城激活",
				"国家攻城",
				"VIP领国家奖励",
				"天空竞技场",
				"充值成就",
				"个人竞技场",
				"团队竞技场",
				"精灵助手",
				"脱离卡死",
				"新劫镖",
				"抽奖",
				"登录奖励列表",
				"领取登录奖励",
				"跨服报名(角色)",
				"跨服取消报名(角色)",
				"跨服报名(国家)",
				"跨服取消报名(国家)",
				"拜师收徒",
				"测试vip答题",
				"充值列表",
				"测试排行榜",
				"我的挂售角色列表",
				"商店购买角色列表",
				"团队副本",
				"国战排行",
				"宣战列表",
				"进入国战",
				"国战军队",
				"宣战应答",
				"观看国战",
				"惩罚战败国",
				"联盟操作",
				"背部精灵调试",
				"宠物调试",
				"坐骑调试",
				"动画调试(美术)",
				"切片调试(美术)",
				"数据测试",
				"通行性信息显示/不显示",
				"无视地形(穿墙)开关",
				"打开技能商店",
				"打开商店",
				"发送系统邮件",
				"城市信息",
				"角色形象测试(策划)",
				"测试战斗(随机)",
				"测试战斗(battleTest)",
				"物品Icon测试(策划)",
				"活动列表",
				"攻略列表",
				"换装测试",
				"从下往上滚消息",
				"从右往左滚消息",
				"测试提示信息",
				"测试任务信息框",
				"测试自动寻路",
				"怪物图鉴",
				"上传测试照片",
				"关闭游戏",
				"请求队列",
				"游客改名改账号",
				"世界地图",
				"临时商店(合成)",
				"结婚",
				"离婚",
				"属性点测试",
				"充值描述"

		};
	}
}
