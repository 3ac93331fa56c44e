/*
 * Drives a test screen (mode 901) for trying appearance images on twelve body slots, whose values
 * are static fields shared by every instance. On the first entry, enter builds a table that maps
 * each slot to its selectable image ids by probing for existing frame resources, then opens the
 * window with a tester as its handler. Keys on a row either step the slot's value left or right or
 * open a pick list, and the pick list's choice comes back through applySelectedImage. Each change
 * goes through styleSlot and then refreshReloadUi, which rebuilds the sex 0 and sex 1 previews,
 * with and without a mount, via buildPlayer.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// ==== 测试换装 ====
public final class OutfitTester implements EventHandler {

	// 各部位当前的图片ID
	private static short hair;
	private static short face;
	private static short hand;
	private static short foot;
	private static short shoulder;
	private static short back;
	private static short upperBody;
	private static short lowerBody;
	private static short leftWeapon;
	private static short rightWeapon;
	private static short helmet;
	private static short mount;

	// 部位ID -> 可选图片ID列表(如果为0则表示无)
	private static Hashtable frameTable = null;

	/**
	 * The order matches the slot numbers used by styleSlot and frameTable: index i labels slot i,
	 * so the window's list must have exactly this many rows.
	 */
	private static String[] slotNames = {"头发", "脸", "手", "脚", "肩部",
			"背部", "上身", "下身", "左手武器", "右手武器", "头盔", "坐骑"};

	
	
	// 构建某个部位可选的图片ID列表
	private static void buildFrameList(int start_frame_id, int num_frames, int animation_id, int stop_value_no_right, int stop_value) {
		Vector vector = new Vector();
		// Id 0 is always the first element and stands for no image.
		vector.addElement(new Integer(0));

		// The start id itself is skipped, so the loop covers start+1 through start+num_frames-1.
		for (int id = start_frame_id + 1; id < start_frame_id + num_frames; id++) {
			// Mode 1 keeps ids whose remainder mod 8 is 1 to 4, and mode 2 keeps only remainder 1;
			// any other mode keeps every id. For start 0 in mode 1 the probed ids are 1, 2, 3, 4,
			// 9, 10, 11, 12 and so on; for start 1000 in mode 2 they are 1001, 1009, 1017 and so
			// on.
			if (stop_value_no_right == 1) {
				if ((id % 8) > 4 || (id % 8) < 1) {
					continue;
				}
			} else if (stop_value_no_right == 2) {
				if ((id % 8) != 1) {
					continue;
				}
			}
			
			String filename = "/ani/" + id + ".fr";

			// 资源存在才添加
			if (TextFormat.loadBytes(filename) != null) {
				vector.addElement(new Integer(id));
			}
		}

		// A positive stop_value is appended after the probed ids without checking for its file,
		// while -1 adds nothing.
		if (stop_value > 0) {
			vector.addElement(new Integer(stop_value));
		}

		for (int i = 0; i < vector.size(); i++) {
			int id = ((Integer) vector.elementAt(i)).intValue();
			System.out.print(id + ",");
		}
		System.out.println();
		
		frameTable.put(new Integer(animation_id), vector);
	}

	// ---------------------------------------------------------------/
	// -------------------主流程---- mode = 901 ---------------------/
	// ---------------------------------------------------------------/

	public static void enter() {

		hair = 0;
		face = 0;
		hand = 0;
		foot = 0;
		shoulder = 0;
		back = 0;
		upperBody = 0;
		lowerBody = 0;
		leftWeapon = 0;
		rightWeapon = 0;
		helmet = 0;
		mount = 0;

		// These are the starting values for hair, face, hand and foot; the other eight slots start
		// at 0, which means no image.
		hair = 1;
		face = 1001;
		hand = 2001;
		foot = 3001;

		// The table is static, so probing happens only on the first entry, and later entries only
		// reset the slot values.
		if (frameTable == null) {
			frameTable = new Hashtable();
			buildFrameList(0000, 1000, 0, 1, 113);
			buildFrameList(1000, 1000, 1, 2, 1113);
			buildFrameList(2000, 1000, 2, 1, -1);
			buildFrameList(3000, 1000, 3, 1, -1);
			buildFrameList(4000, 1000, 4, 1, 4241);
			buildFrameList(5000, 1000, 5, 3, 5121);
			buildFrameList(6000, 1000, 6, 1, -1);
			buildFrameList(7000, 1000, 7, 1, -1);
			// Slots 8 and 9 get the same 8000-9999 range, so both weapon hands offer the same ids.
			buildFrameList(8000, 2000, 8, 3, -1);
			buildFrameList(8000, 2000, 9, 3, -1);
			buildFrameList(10000, 1000, 10, 3, 10121);
			buildFrameList(14000, 1000, 11, 3, -1);
		}

		UiHandler menu = UiHandler.create(901);
		menu.setData(new OutfitTester());
		// The window's keys go to the tester it holds.
		menu.setHandler((OutfitTester) menu.getData());

		menu.centerRootPanel();
		// Passing true writes the labels and stores each row's slot number as its user data, which
		// onEvent and the value loop read later.
		refreshReloadUi(menu, true);
		UiHandler.push(menu);
	}

	private static void refreshReloadUi(UiHandler menu, boolean update_label) {
		if (menu == null) {
			return;
		}

		try {
			GridWindow menuList = menu.getMenuAt(90103);
			if (menuList == null) {
				return;
			}
			if (menuList.focused == null) {
				menuList.setFocusIndex(0);
			}
			int count = menuList.getChildCount();
			// Row i is treated as slot i, so any row count other than the number of slot names
			// aborts the refresh.
			if (count != slotNames.length) {
				// 应当一样
				Logger.error("[ERROR] TestReloadImg.updateDataToReloadingUI() length no right???");
				return;
			}

			// 2: 部位名称,换装名称
			if (update_label) {
				for (int i = 0; i < count; i++) {
					LinePanel child = (LinePanel) menuList.getChild(i);
					if (child == null) {
						continue;
					}
					// 保存配置在这里
					child.setUserData(new Integer(i));

					// 显示的名字
					Label label = (Label) child.findChild(90105);
					if (label != null) {
						label.setText(slotNames[i]);
					}
				}
			}

			// 3: 人物
			GameIcon avatar1 = (GameIcon) menu.getChildById(90101);
			// 90101 and 90102 preview sex 0 without and with a mount, and 90109 and 90110 do the
			// same for sex 1.
			avatar1.setContent(buildAvatar((byte) 0, false));
			GameIcon avatar2 = (GameIcon) menu.getChildById(90102);
			avatar2.setContent(buildAvatar((byte) 0, true));

			GameIcon avatar3 = (GameIcon) menu.getChildById(90109);
			avatar3.setContent(buildAvatar((byte) 1, false));
			GameIcon avatar4 = (GameIcon) menu.getChildById(90110);
			avatar4.setContent(buildAvatar((byte) 1, true));

			// 设置当前值
			for (int i = 0; i < count; i++) {
				LinePanel child = (LinePanel) menuList.getChild(i);
				if (child == null) {
					continue;
				}
				// This depends on the row user data set by an earlier call with update_label true.
				Integer userdata = (Integer) child.getUserData();
				int slot = userdata.intValue();

				// 显示的值
				Label value_label = (Label) child.findChild(90107);
				// With assign false, styleSlot only reads. A value of 0 or less shows "无"; any
				// other value shows the id followed by ".png".
				if (value_label != null) {
					// 当前图片
					int current_image = styleSlot(slot, false, (short) -1);
					// 当前图片值
					String text_value = current_image > 0 ? current_image
							+ ".png" : "无";
					// 显示值
					value_label.setText(text_value);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 响应换装界面及图片选择菜单的事件
	public final void onEvent(UiHandler menu, int event) {

		// 图片选择菜单
		if (menu.getMode() != 901) {
			// Any window whose mode is not 901 is handled as the image pick list.
			applySelectedImage(menu, event);
			return;
		}

		GridWindow menuList = menu.getMenuAt(90103);
		if (menuList == null) {
			return;
		}

		// 当前部位类型
		GWidget currentNode = menuList.focused;
		if (currentNode == null) {
			return;
		}

		if (currentNode.getUserData() == null) {
			return;
		}

		Integer obj = (Integer) currentNode.getUserData();
		int slot = obj.intValue();

		// Only event 0 acts, and the focused window's event id chooses the action: 90107 opens the
		// pick list, while 90106 and 90108 step left and right.
		GWidget root = event == 0 ? menu.getCurrentWindow() : null;
		if (event == 0 && root != null) {
			int current_event = root.getEvent();

			if (current_event == 90107) {
				// 换装: 选择部位
				
				// 默认
				Vector option = (Vector) frameTable.get(new Integer(slot));
				Vector menuItems = new Vector();

				// The pick list shows "无" for id 0 and "id.png" for the rest, in option's order.
				// option itself is passed along, so a chosen index maps back to an id.
				for (int i = 0; i < option.size(); i++) {
					int id = ((Integer) option.elementAt(i)).intValue();
					
					if (id == 0){
						menuItems.addElement("无");
					} else{
						menuItems.addElement(id + ".png");
					}
				}

				UiHandler.createMenuWithDefault(Logger
						.toStringArray(menuItems), option, -1, this,
						(short) -1, menu);

			} else if (current_event == 90106 || current_event == 90108) {
				// 换装: 左右选择部位

				// 1: 部位ID,当前装备ID
				int part_id = slot;

				int current_item_id = styleSlot(part_id, false, (short) -1);

				// 2: 检查当前值的Index
				Vector option = (Vector) frameTable.get(new Integer(slot));

				int index = option.indexOf(new Integer(current_item_id));
				// When the current value is not in the list, the index stays -1; stepping left
				// then lands on the last element and stepping right on the first.
				if (index == -1) {
					Logger.info("测试换装：找不到图片ID???");
				}

				// 3: 选择新配置的ID
				if (current_event == 90106) { // left
					// Stepping wraps at both ends. For example, with option 0,1,2,3,4,9 and a
					// current value of 4 (index 4), right gives 9, right again wraps to 0, and
					// left from 0 wraps to 9.
					if (index <= 0) {
						index = option.size() - 1;
					} else {
						index--;
					}
				} else if (current_event == 90108) { // right
					if (index == option.size() - 1) {
						index = 0;
					} else {
						index++;
					}
				}
				short reload_id = (short) ((Integer) option.elementAt(index))
						.intValue();

				// 最新
				styleSlot(part_id, true, reload_id);
				refreshReloadUi(menu, false);
			}
		}
	}

	// 图片选择菜单: 把选中的图片ID设置到换装界面当前部位
	private static void applySelectedImage(UiHandler menu, int event) {
		// The id list is the user data of the list at 2. The chosen id goes to the slot focused in
		// the parent 901 window, and only event 0 writes it.
		GridWindow optionList = menu.getMenuAt(2);
		if (optionList == null) {
			return;
		}
		Vector option = (Vector) optionList.getUserData();
		if (option == null || option.size() == 0) {
			return;
		}
		int index = optionList.focusIndex;
		if (Logger.isOutOfRange(index, option)) {
			return;
		}
		int imageId = ((Integer) option.elementAt(index)).intValue();
		UiHandler parent = menu.getParent();
		if (parent == null) {
			return;
		}
		GridWindow menuList = parent.getMenuAt(90103);
		// This assumes the parent has a list 90103 with a focused row that holds a slot number.
		int slot = ((Integer) menuList.focused.getUserData()).intValue();
		Logger.info("imgID=" + imageId + " style=" + slot);
		if (event == 0) {
			// The pick list is marked ready before the slot is written and the parent is redrawn.
			menu.markReady();
			styleSlot(slot, true, (short) imageId);
			refreshReloadUi(parent, false);
		}
	}

	// 响应UI关闭
	public final void onEvent(UiHandler menu) {
		// 换装
		if (menu.getMode() == 901) {
			// On closing the 901 window, this builds both sexes and shows the three icon values
			// produced by the current slots.
			Player3 p0 = buildPlayer((byte) 0);
			Player3 p1 = buildPlayer((byte) 1);

			String msg = "";
			msg += "男: (" + p0.getIcon1() + "，" + p0.getIcon2() + "，"
					+ p0.getIcon3() + ")";
			msg += "\n";
			msg += "女: (" + p1.getIcon1() + "，" + p1.getIcon2() + "，"
					+ p1.getIcon3() + ")";
			int result = UiHandler.selectOption("信息", msg);

			// A choice of 20 returns without markReady; any other choice, and any mode other than
			// 901, reaches markReady.
			if (result == 20) {
				return;
			}
		}

		menu.markReady();
	}

	// 创建一个自定义配置的玩家
	private static Player3 buildPlayer(byte g) {
		// A negative g skips sex and icon setup. Hair, face, hand and foot are packed into the
		// icon values, and each other slot becomes an item with that icon placed in a fixed bag
		// position.
		Player3 player = new Player3();
		player.bag = new PlayerBag(player);
		
		if (g >= 0) {
			player.setSex(g);
			player.setIcon1(g & 1);
		}

		IconPager.packIconFlags(player, hair, face, hand, foot); 

		// 外形装备
		GameItem video_helmet = new GameItem();
		video_helmet.icon = helmet;
		player.bag.setItemAt(video_helmet, (short) 7);

		GameItem video_body_cloak = new GameItem();
		video_body_cloak.icon = shoulder;
		player.bag.setItemAt(video_body_cloak, (short) 13);

		GameItem video_body_back = new GameItem();
		video_body_back.icon = back;
		player.bag.setItemAt(video_body_back, (short) 4);

		GameItem video_upper_body = new GameItem();
		video_upper_body.icon = upperBody;
		player.bag.setItemAt(video_upper_body, (short) 5);

		GameItem video_lower_body = new GameItem();
		video_lower_body.icon = lowerBody;
		player.bag.setItemAt(video_lower_body, (short) 12);

		GameItem video_left_weapon = new GameItem();
		video_left_weapon.icon = leftWeapon;
		player.bag.setItemAt(video_left_weapon, (short) 8);

		GameItem video_right_weapon = new GameItem();
		video_right_weapon.icon = rightWeapon;
		player.bag.setItemAt(video_right_weapon, (short) 10);

		GameItem video_horse = new GameItem();
		video_horse.icon = mount;
		player.bag.setItemAt(video_horse, (short) 15);

		// refreshLook runs after every item is placed, so the look reflects all of them.
		player.refreshLook();

		return player;
	}

	// 创建头像
	private static GameSprite buildAvatar(byte g, boolean isMount) {
		Player3 player = buildPlayer(g);
		GameSprite avatar = player.createSprite(isMount);

		if (isMount) { // 坐骑
			// Mount previews use animation 7.
			avatar.setAnimationId(7);
		}

		return avatar;
	}

	// 部位的值
	private static int styleSlot(int part, boolean assign, short value) {
		// Parts 0 to 11 map to the slot fields in slotNames order. With assign true the value is
		// stored first, and then the field is returned widened to int. Any other part returns 0
		// and stores nothing.
		switch (part) {
		case 0:
			if (assign) {
				hair = value;
			}
			return hair;
		case 1:
			if (assign) {
				face = value;
			}
			return face;
		case 2:
			if (assign) {
				hand = value;
			}
			return hand;
		case 3:
			if (assign) {
				foot = value;
			}
			return foot;
		case 4:
			if (assign) {
				shoulder = value;
			}
			return shoulder;
		case 5:
			if (assign) {
				back = value;
			}
			return back;
		case 6:
			if (assign) {
				upperBody = value;
			}
			return upperBody;
		case 7:
			if (assign) {
				lowerBody = value;
			}
			return lowerBody;
		case 8:
			if (assign) {
				leftWeapon = value;
			}
			return leftWeapon;
		case 9:
			if (assign) {
				rightWeapon = value;
			}
			return rightWeapon;
		case 10:
			if (assign) {
				helmet = value;
			}
			return helmet;
		case 11:
			if (assign) {
				mount = value;
			}
			return mount;
		}
		return 0;
	}
}
