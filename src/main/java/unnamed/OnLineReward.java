/*
 * Tracks one timed online reward shared through the static instance and active flag. onPushInfo
 * fills it from a server push: the remaining milliseconds are added to the local clock to get
 * endTime, and an optional reward item is decoded. claimReward sends request 11109 and, from the
 * reply, either restarts the timer or shows the items granted and then loads the next timer and
 * reward or turns the feature off. Both methods, like refreshPanel, make panel 162's paged list
 * point at this object and redraw it. isReadyToClaim and getRemainingText compare endTime with the
 * current clock.
 */
package unnamed;

public final class OnLineReward {
	public static OnLineReward instance;
	public GameItem reward;
	public long endTime;
	public static boolean active = false;
	

	/** 刷新界面显示 */
	public final void refreshPanel() {
		UiHandler panel = UiHandler.findById(162);
		if (null != panel) {
			PagedList data = panel.getPagedList();
			if (data != null) {
				data.pageData = this;
				UiHandler.updateDatatoOnLineRewardUI(panel);
			}
		}
		
		// A non-positive remainder means the reward is claimable, so a notify event is queued for
		// the rest of the game to react.
		if (endTime - System.currentTimeMillis() <= 0) {
			GameCanvas.queueEvent(Constants.NOTIFY_DEFAULT, true);
		}
	}
	
	/** 获取剩余时间文本 */
	public final String getRemainingText() {
		String remainingTime = "";

		// Whole hours, minutes and seconds are appended in that order, and zero units are skipped.
		// For example, remain = 3,725,000 gives hour 1, minutes 125,000 / 60,000 = 2, seconds
		// 5,000 / 1000 = 5. Under one second the result stays empty.
		long remain = endTime - System.currentTimeMillis();
		if (remain > 0) {
			int hour = (int) (remain / (1000*60*60));
			if (hour > 0) {
				remainingTime += TextFormat.format("%U giờ", hour + "");
			}

			int minuts = (int) ((remain - hour*1000L*60*60) / (1000*60));
						if (minuts > 0) {
				remainingTime += TextFormat.format("%U phút", minuts	 + "");
			}

			int second = (int) ((remain - hour*1000L*60*60 - minuts * 60 * 1000) / 1000);
			if (second > 0) {
				remainingTime += TextFormat.format("%Ugiây",second + "");
			}
		}

		return remainingTime;
	}
	
	/** 处理 PUSHONLINEREWARDINFO 协议 */
	public static void onPushInfo(PacketBuffer in) {
		Logger.log("OnLineReWard.doPushOnLineReWardInfo() ");

		if (null == in) {
			return;
		}

		// Wire order is active, remaining ms, has-reward flag, then slot and item detail. When
		// inactive the method returns before reading more, so instance keeps its old timer and
		// reward.
		active = in.readBoolean();
		if (false == active) {
			GameCanvas.queueEvent(Constants.NOTIFY_DEFAULT, true);
			return;
		}
		
		if (null == instance) {
			instance = new OnLineReward();
		}

		// The server sends time left rather than a timestamp, so it is anchored to the local clock
		// here.
		instance.endTime = in.readLong() + System.currentTimeMillis();
		Logger.log("OnLineReWard.doPushOnLineReWardInfo()" + "OnLineReWard.onLineReWardInit.time= "
				+ instance.endTime);

		boolean hasReWard = in.readBoolean();
		if (hasReWard) {
			try {
				instance.reward = new GameItem();
				instance.reward.slot = (short) in.readInt();
				GameItem.decodeDetail(instance.reward, in);
				// The reward is shown at full durability by copying durMax into durability.
				instance.reward.durability = instance.reward.durMax;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		UiHandler uiWeb = UiHandler.findById(162);
		if (null != uiWeb) {
			PagedList pagedList = uiWeb.getPagedList();
			if (pagedList != null) {
				pagedList.pageData = instance;
				UiHandler.updateDatatoOnLineRewardUI(uiWeb);
			}
		}
		
		GameCanvas.queueEvent(Constants.NOTIFY_DEFAULT, true);
	}
	
	
	/** 申请网络,领取在线奖励 */
	public final void claimReward() {
		PacketBuffer out = new PacketBuffer(11109);
		if (!MsgHandler.sendAndWait(out)) {
			return;
		}

		PacketBuffer in = MsgHandler.getPending();
		if (null == in) {
			return;
		}

		// A negative rs is followed by an error string. rs 1 carries only a new remaining time.
		// Any other value carries the granted items, a time count and, when that count is
		// positive, the next timer and an optional reward.
		byte rs = in.readByte();
		Logger.log("OnLineReWard.doGetReward() rs= " + rs);
		if (rs < 0) {
			UiHandler.openWarningDialog(in.readString());
			return;
		}

		String remind = "";
		if (rs == 1) {

			endTime = in.readLong() + System.currentTimeMillis();

		} else {

			try {
				 remind = "Người nhận được："  + MsgHandler.processAddItemMsg(in, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int accuTime = in.readInt();

			if (accuTime > 0) {
				endTime = in.readLong() + System.currentTimeMillis();

				boolean hasReWard = in.readBoolean();
				if (hasReWard) {
					try {
						if (reward == null) {
							reward = new GameItem();
						}
						reward.slot = (short) in.readInt();
						GameItem.decodeDetail(reward, in);
						reward.durability = reward.durMax;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// No more time left ends the feature; active is static, so isReadyToClaim then
				// returns false.
				active = false;
				UiHandler panel = UiHandler.findById(162);
				if (null != panel) {
					panel.markReady();
				}
			}
		}
		GameCanvas.queueEvent(Constants.NOTIFY_DEFAULT, true);

		Logger.log("OnLineReWard.doGetReward() time= " + endTime);


		// remind stays empty on the rs 1 path, so the dialog gets an empty string there.
		UiHandler.openWarningDialog(remind);

		// 刷新界面
		UiHandler panel = UiHandler.findById(162);
		if (null != panel) {
			PagedList list = panel.getPagedList();
			if (null != list) {
				list.pageData = this;
				UiHandler.updateDatatoOnLineRewardUI(panel);
			}
		}
	}
	
	/** 是否可以领取奖励 */
	public final boolean isReadyToClaim() {
		return active && endTime - System.currentTimeMillis() <= 0;
	}
}
