package unnamed;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static builders and refreshers for the comment, detail, furnace, furnace item and login lottery
 * pages. A builder creates a handler, attaches a PagedList, centres the root panel, fills it, then
 * pushes it. A refresher skips any widget id it cannot find, and any exception is caught and
 * printed, so a page can be left partly updated.
 */
public final class UiHandler
{

	/**
	 * 面板组件 id 表，按面板类型分行。
	 */
	private static int[][] componentIds =
	{
			{ 10051, 10033, 10052 },
			{ 10034, 10050 },
			{ 10036, 10064 },
			{ 10060, 0 },
			{ 10065, 0 },
			{ 10035, 10063 },
			{ 10053, 0 },
			{ 10054, 0 },
			{ 10055, 0 },
			{ 10056, 0 },
			{ 10057, 0 },
			{ 10066, 0 }
	};

	/**
	 * 组件分组 id 表。
	 */
	private static int[][] groupIds =
	{
			{ 10030, 10070, 10071 },
			{ 10031, 10068, 10069 },
			{ 10032, 10073, 10074 },
			{ 10037, 10075, 10076 },
			{ 10038, 10077 },
			{ 10039, 10078 },
			{ 10040, 10079, 10080 },
	};

	//
	public static final int PI_COMMENT = 127;
	public static final int PI_FURNACE = 128;// 熔炉
	public static final int PI_FURNACE_ITEMLIST = 129;

	//
	private static short activeMode = 0;

	static String[] chatLabels = UiHandler.defaultChatLabels;

	private static Vector pending = new Vector();

	// 对象数据
	private Object data;

	private EventHandler layout;

	private Hashtable properties;

	// 界面状态
	private int state = 0;
	private int offsetY;

	private Menu container;
	private UiHandler parent;
	private GWidget widget;
	private static final Hashtable handlers = new Hashtable();
	private int depth;
	public boolean locked = false;

	/**
	 * 创建角色点评界面
	 * 
	 * @param player 角色对象
	 * @param uie 父界面
	 */
	public static void createCommentUI(Raider player, UiHandler uie)
	{
		// A null player or parent page opens nothing and logs nothing.
		if (player == null || uie == null)
		{
			return;

		}
		String logStr = "UIHandler.createPlayerRaidersCommentUI====" + player.id
				+ " ," + player.job;
		Logger.log(logStr);

		//创建缓存界面
		UiHandler uiHandler = create(PLAYER_COMMENT_PAGE);
		// pageData starts as an empty Vector and is filled by loadPageData, which runs after
		// parent and layout are set and before the page is pushed.
		PagedList uiItem = PagedList.create(uiHandler);
		Vector vList = new Vector();
		uiItem.pageData = vList;

		// Without list 12601 the method returns before push, so the page is never shown.
		Menu v = uiHandler.getMenuAt(12601);

		if (v == null)
		{
			Logger.log("UIHandler.createMountRaidersUI() listWindow == null ???");
			return;
		}
		// 每页显示数量
		int listWindowNum = v.getItemCount();
		uiItem.setPageDisplayNum(listWindowNum);

		PlayerRaidersComment raidersComment = new PlayerRaidersComment();
		raidersComment.actorId = player.id;
		raidersComment.actorJob = player.job;
		raidersComment.label = player.name;
		uiItem.setRaidersComment(raidersComment);

		//
		uiHandler.parent = uie;
		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();

		uiItem.loadPageData();
		push(uiHandler);
	}

	/**
	 * 刷新角色界面数据
	 * 
	 * @param uiHandler 界面
	 */
	public static void updateCommentUI(UiHandler uiHandler)
	{
		if (uiHandler == null)
			return;
		try
		{
			PagedList uiItem = uiHandler.getPagedList();
			if (uiItem == null)
				return;

			Raider currentPlayerRaidersComment = uiItem
					.getRaider();
			if (currentPlayerRaidersComment == null)
				return;

			// 更新姓名
			Label label = (Label) uiHandler.getChildById(12514);
			if (label != null)
			{
				String playerName = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					playerName = raiders.name;
				}
				label.setText(playerName);
			}

			GIcon jobIcon = (GIcon) uiHandler.getChildById(12521);
			if (jobIcon != null && currentPlayerRaidersComment != null
					&& currentPlayerRaidersComment.pet != null)
			{
				Raider raiders = currentPlayerRaidersComment.pet;
				jobIcon.setImage(Config.furnaceImages, GameWorld.setGuideFlag(true, raiders.level2), 0, 3);
			}

			// 更新头像
			GameIcon icon = (GameIcon) uiHandler.getChildById(12515);
			if (icon != null)
			{
				GameSprite sprite = null;
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					sprite = GameSprite.create(raiders.icon);
					sprite.setMirrored(true);
					icon.setSprite(sprite);
				}
				// The icon stays hidden when there is no pet, because no sprite is created.
				icon.setVisible(sprite != null);
			}

			// 更新职业
			label = (Label) uiHandler.getChildById(12517);
			if (label != null)
			{
				String playerJob = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					playerJob = ItemUtil.jobName(raiders.job);
				}
				label.setText(playerJob);
			}
			label = (Label) uiHandler.getChildById(12518);
			if (label != null)
			{
				String playerTransNum = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					playerTransNum = raiders.con;
				}
				label.setText(playerTransNum);
			}

			label = (Label) uiHandler.getChildById(12519);
			if (label != null)
			{
				String countLabel = "";
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					countLabel = raiders.comCount + "";
				}
				label.setText(countLabel);
			}

			// 更新level
			ImageNumber level = (ImageNumber) uiHandler
					.getChildById(12516);
			
			if (level != null)
			{
				// The widget is hidden first and shown again only with a pet, so an old level
				// never stays visible.
				level.setVisible(false);
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					level.setNumberString(String.valueOf(raiders.level));
					level.setVisible(true);
				}
			}

			// preJobLvl
			level = (ImageNumber) uiHandler.getChildById(12520);
			if (level != null)
			{
				level.setVisible(false);
				if (currentPlayerRaidersComment != null
						&& currentPlayerRaidersComment.pet != null)
				{
					Raider raiders = currentPlayerRaidersComment.pet;
					level.setNumberString(String.valueOf(raiders.level2));
					level.setVisible(true);
				}
			}

			GIcon imageBean = (GIcon) uiHandler
					.getChildById(12523);
			if (imageBean != null)
			{
				imageBean.setVisible(currentPlayerRaidersComment != null && currentPlayerRaidersComment.pet != null);
				if (currentPlayerRaidersComment != null && currentPlayerRaidersComment.pet != null)
				{
					imageBean.setNumber(currentPlayerRaidersComment.pet.comCount);
				}
			}

			GWidget wColorLabel = (Label) uiHandler
					.getChildById(12524);
			if (wColorLabel != null)
			{
				wColorLabel.setVisible(currentPlayerRaidersComment != null && currentPlayerRaidersComment.pet != null);
				
			}


			GWidget clubMenu = (Menu) uiHandler
					.getChildById(12522);
			if (clubMenu != null)
			{
				clubMenu.setVisible(currentPlayerRaidersComment != null);
			}

			label = (Label) uiHandler.getChildById(12526);
			if (label != null)
			{
				String typeName = "";
				if (currentPlayerRaidersComment != null)
				{
					Raider red = currentPlayerRaidersComment;
					Vector names = currentPlayerRaidersComment
							.jobNames();
					// An out-of-range type index gives empty text instead of a lookup into
					// jobNames.
					if (Logger.isOutOfRange(red.type, names)) 
					{
						typeName = "";
					}
					else
					{
						typeName = (String)names.elementAt(red.type);
					}
				}
				label.setText(typeName);
			}
			// 分类翻页滚动窗口
			GridWindow listWindow = uiHandler
					.getMenuAt(12501);
			if (listWindow == null)
			{
				Logger.log("UIHandler.updateDataToMountRaidersUI listWindow == null !!!");
				return;
			}
			//
			if (listWindow.focused == null)
			{
				listWindow.setFocusIndex(0);
			}

			// 遍历滚动窗口元素进行数据填充
			for (int i = 0; i < listWindow.getItemCount(); i++)
			{
				int listIndex = i;

				Menu cellMenu = (Menu) listWindow.getItemAt(listIndex);
				// 数据填充
				if (cellMenu != null)
				{
					int index = listIndex;
					Raider uiObj = currentPlayerRaidersComment;
					Raider raiders = null;
					if (uiObj.list != null && !uiObj.list.isEmpty())
					{
						if (!Logger.isOutOfRange(index, uiObj.list))
						{
							raiders = (Raider) uiObj.list
									.elementAt(index);
						}
					}
					// 记录数据到控件
					cellMenu.setData(raiders);
					GIcon icon2 = (GIcon) cellMenu
							.getChild(12509);
					if (icon2 != null)
					{
						icon2.setVisible(raiders != null);
						if (raiders != null)
						{
							icon2.setNumber(raiders.comCount);
						}
					}
					Label rankingLabel = (Label) cellMenu
							.getChild(12510);
					if (rankingLabel != null)
					{
						rankingLabel.setVisible(raiders != null);
					}
					//
					Menu newMenu = (Menu) cellMenu
							.getChild(12513);
					if (newMenu != null)
					{
						newMenu.setVisible(raiders != null);
						Label nickname = (Label) newMenu
								.getChild(PLAYER_NAME);
						if (nickname != null)
						{
							String nicknameStr = "";
							if (raiders != null)
							{
								nicknameStr = raiders.name;
							}
							nickname.setText(nicknameStr);
						}

						Label nicknameJob = (Label) newMenu
								.getChild(PLAYER_JOB);
						if (nicknameJob != null)
						{
							String nicknameJobStr = "";
							if (raiders != null)
							{
								nicknameJobStr = ItemUtil.jobName(raiders.job);
							}
							nicknameJob.setText(nicknameJobStr);
						}

						Label nickNameTrans = (Label) newMenu
								.getChild(PLAYER_TRANSNUM);
						if (nickNameTrans != null)
						{
							String nickNameTransStr = "";
							if (raiders != null)
							{
								nickNameTransStr = raiders.con;
							}
							nickNameTrans.setText(nickNameTransStr);
						}
						
						// 更新level
						level = (ImageNumber) newMenu
								.getChild(PLAYER_LEVEL);
						if (level != null)
						{
							// An empty cell gets "0" and is then hidden.
							level.setNumberString(String.valueOf(raiders != null ? raiders.level : 0));
							level.setVisible(raiders != null);
						}

						// preJobLvl
						level = (ImageNumber) newMenu
								.getChild(PLAYER_PRELVL);
						if (level != null)
						{
							level.setNumberString(String.valueOf(raiders != null ? raiders.level2 : 0));
							level.setVisible(raiders != null);
						}
						
						// 头像
						icon = (GameIcon) newMenu
								.getChild(PLAYER_HEAD);
						if (icon != null)
						{
							GameSprite iconSprite = null;
							if (raiders != null)
							{
								iconSprite = GameSprite.create(raiders.icon);
								iconSprite.setMirrored(true);
								icon.setSprite(iconSprite);
							}
							icon.setVisible(iconSprite != null);
						}
						
						GIcon imageIcon = (GIcon) newMenu
								.getChild(PLAYER_JOBICON);
						if (imageIcon != null && raiders != null)
						{
							imageIcon.setImage(Config.furnaceImages, GameWorld.setGuideFlag(true,raiders.level2),0, 3);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 刷新点评界面数据
	 * 
	 * @param uiHandler 点评界面
	 */
	public static void updateRaidersCommentUI(UiHandler uiHandler)
	{
		if (uiHandler == null)
			return;
		try
		{
			PagedList uiItem = uiHandler.getPagedList();
			if (uiItem == null)
				return;

			PlayerRaidersComment raidersComment = uiItem.getRaidersComment();
			if (raidersComment == null)
				return;

			Label label = (Label) uiHandler.getChildById(12603);
			if (label != null)
			{
				String labelText = "";
				if (raidersComment != null)
				{
					labelText = raidersComment.label;
				}
				label.setText(labelText);
			}

			ScrollableTextArea commentText = (ScrollableTextArea) uiHandler.getChildById(12604);
			if (commentText != null)
			{
				String comment = "";
				if (raidersComment != null)
				{
					comment = raidersComment.comment;
				}
				commentText.setText(comment);
			}

			GridWindow listWindow = uiHandler.getMenuAt(12601);
			if (listWindow == null)
			{
				Logger.warn("UIHandler.updateDataToMountRaidersUI listWindow == null !!!");
				return;
			}
			if (listWindow.focused == null)
			{
				listWindow.setFocusIndex(0);
			}

			for (int i = 0; i < listWindow.getItemCount(); i++)
			{
				GWidget cellMenu = (Menu) listWindow.getItemAt(i);
				if (cellMenu != null)
				{
					// A cell with no entry gets null data and empty text. The cell is cast to
					// ScrollableTextArea, so every item of 12601 must be one, or the loop stops in
					// the catch.
					PlayerRaidersComment entry = raidersComment.getEntry(i);
					cellMenu.setData(entry);
					if (entry != null)
					{
						((ScrollableTextArea) cellMenu).setText(TextFormat.format("Thread %U, %U: %U",
								new String[] { uiItem.getEntryNumber(i) + "", entry.author, entry.content }));
					}
					else
					{
						((ScrollableTextArea) cellMenu).setText("");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final int PLAYER_COMMENT_PAGE = 126;//
	private static final int PLAYER_NAME = 12503;// 人物昵称
	private static final int PLAYER_JOB = 12506;// 人物职业
	private static final int PLAYER_TRANSNUM = 12507;// 转生级别
	private static final int PLAYER_HEAD = 12504;// 人物头像
	private static final int PLAYER_LEVEL = 12505;// 等级
	private static final int PLAYER_PRELVL = 12511;
	private static final int PLAYER_JOBICON = 12512;

	/**
	 * 根据角色创建详情面板
	 * 
	 * @param actor 角色对象
	 * @param panelId 未使用
	 * @return 创建的界面
	 */
	public static UiHandler createPanelUI(Player3 actor, int panelId)
	{
		// Only the actor is used to build this page.
		UiHandler uiHandler = create(PI_COMMENT);
		PagedList.create(uiHandler).setActor(actor);
		uiHandler.layout = new DetailProvider(actor);
		uiHandler.centerRootPanel();

		// 提示信息面板
		Tooltip tt = new Tooltip(GameCanvas.screenWidth / 3 << 1, 2,
				true);
		uiHandler.container.attach(tt);

		// 填充数据
		DetailProvider.fill(uiHandler, actor, -1, true);
		push(uiHandler);
		GameWorld.requestProperties(actor, 16384, false);
		return uiHandler;
	}
	private static final int PI_FURNACE_FLAGMENT = 12801;
	private static final int PI_FURNACE_FLAGMENTTOTAL = 12802;
	private static final int PI_FURNACE_NUM = 12803;
	private static final int PI_FURNACE_STATUS = 12804;
	private static final int PI_FURNACE_BESTVALUE = 12805;
	private static final int PI_FURNACE_BESTLEVEL = 12806;
	private static final int PI_FURNACE_INPUT = 12809;
	private static final int PI_FURNACE_NEEDTOMONEY = 12813;
	private static final int PI_FURNACE_MONEYTYPE = 12811;
	private static final int PI_FURNACE_CRAFTSMAN = 12812;
	private static final int PI_FURNACE_DESC = 12810;
	private static final int PI_FURNACE_PLUS = 12814;
	private static final int PI_FURNACE_ITEMSTANDPOINT = 12815;
	/**
	 * 熔炉
	 * 
	 * @param furnace 熔炉数据
	 */
	public static void createFurnaceUI(FurnaceObject furnace)
	{
		if (null == furnace)
		{
			Logger.log("UIHandler.createFurNaceUI() furnace == null !!!");

			return;
		}
		//创建缓存界面
		UiHandler uiHandler = create(PI_FURNACE);
		// The furnace is stored on the paged list before the refresh, because updateFurnaceUI
		// reads it back from there.
		PagedList uiItem = PagedList.create(uiHandler);
		//界面元素数据 熔炉
		uiItem.setFurnace(furnace);
		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();

		//更新打开后界面数据
		updateFurnaceUI(uiHandler, true);
		
		push(uiHandler);
	}



	/**
	 * 更新熔炉信息
	 * 
	 * @param uiHandler 熔炉UI handler
	 * @param isFirstOpen 是否第一次打开
	 */
	public static void updateFurnaceUI(UiHandler uiHandler, boolean isFirstOpen)
	{
		try
		{
			if (null == uiHandler)
			{
				Logger.log("UIHandler.updateDatatoFurNaceUI() uiHandler == null !!!");
				return;
			}
			PagedList uiItem = uiHandler.getPagedList();
			if (null == uiItem)
			{
				Logger.log("UIHandler.updateDatatoFurNaceUI() uiObj == null !!!");
				return;
			}
			FurnaceObject currentFurnace = uiItem.getFurnace();
			if (null == currentFurnace)
			{
				Logger.log("UIHandler.updateDatatoFurNaceUI() furnace == null !!!");
				return;
			}

			Label label = null;

			label = (Label) uiHandler.getChildById(PI_FURNACE_FLAGMENTTOTAL);
			if (null != label)
			{

				// This label shows the same refineNum/maxRefineNum text as PI_FURNACE_NUM, for
				// example "3/10".
				label.setText(currentFurnace.refineNum + "/"
						+ currentFurnace.maxRefineNum);
			}

			label = (Label) uiHandler
					.getChildById(PI_FURNACE_NUM);
			if (null != label)
			{

				label.setText(currentFurnace.refineNum + "/"
						+ currentFurnace.maxRefineNum);
			}

			label = (Label) uiHandler.getChildById(PI_FURNACE_FLAGMENT);
			if (null != label)
			{
				//
				label.setText(currentFurnace.todayRefineNum + "/"
						+ currentFurnace.maxTodayRefineNum);
			}

			// setRange takes the maximum first, then the current value. For example, refineNum 3
			// of maxRefineNum 10 fills three tenths.
			GameBar gameBar = (GameBar) uiHandler
					.getChildById(PI_FURNACE_STATUS);
			if (gameBar != null)
			{
				// 
				gameBar.setRange(currentFurnace.maxRefineNum,
						currentFurnace.refineNum);
			}

			// 更新最佳熔炉值
			label = (Label) uiHandler.getChildById(PI_FURNACE_BESTVALUE);
			if (null != label)
			{
				{
					label.setText(currentFurnace.furnaceQuality + "");
				}
			}

			// 更新最佳熔炉等级
			label = (Label) uiHandler.getChildById(PI_FURNACE_BESTLEVEL);
			if (null != label)
			{
				label.setText(currentFurnace.furnaceLevel + "");
			}

			label = (Label) uiHandler.getChildById(PI_FURNACE_DESC);
			if (null != label)
			{
				label.setText(currentFurnace.description);
			}

			//更新缓存道具
			GIcon icon = (GIcon)uiHandler.getChildById(PI_FURNACE_INPUT);
			if(icon != null)
			{
				icon.setVisible(currentFurnace.item != null);
				// -1 is passed for both icon and grade when the furnace holds no item.
				icon.setIcon(currentFurnace.item != null ? currentFurnace.item.bagIcon : -1, currentFurnace.item != null ? currentFurnace.item.grade : -1);
			}
			
			//初次打开时刷新消耗货币类型列表
			if(isFirstOpen)
			{
				Label itemTypeModel = (Label)uiHandler.getChildById(PI_FURNACE_NEEDTOMONEY);
				GridWindow moneyTypeList = uiHandler.getMenuAt(PI_FURNACE_MONEYTYPE);
				if(moneyTypeList != null && itemTypeModel != null)
				{
					moneyTypeList.removeAllItems();
					moneyTypeList.resetScroll();
					
					//添加可以显示的类型
					if(currentFurnace.costMoney3 > 0)
					{
						// Each currency row is a copy of the template label, so the template
						// itself is never added to the list.
						Label moneyType = (Label)itemTypeModel.copy();
						moneyType.setText(currentFurnace.costMoney3 + "B\u1ea1c");
						// This Furnace is a holder for moneyType and moneyValue only. It is stored
						// as the row's data so the selected row can give back the cost.
						FurnaceObject needMoney = new FurnaceObject();
						needMoney.moneyType = 2;
						needMoney.moneyValue = currentFurnace.costMoney3;
						moneyType.setData(needMoney);
						moneyTypeList.addItem(moneyType);
					}
					if(currentFurnace.costMoney2 > 0)
					{
						Label moneyType = (Label)itemTypeModel.copy();
						moneyType.setText(currentFurnace.costMoney2 + "L\u00e1");
						FurnaceObject needMoney = new FurnaceObject();
						needMoney.moneyType = 1;
						needMoney.moneyValue = currentFurnace.costMoney2;
						moneyType.setData(needMoney);
						moneyTypeList.addItem(moneyType);
					}
					if(currentFurnace.costMoney1 > 0)
					{
						Label moneyType = (Label)itemTypeModel.copy();
						moneyType.setText(currentFurnace.costMoney1 + "KNB");
						FurnaceObject needMoney = new FurnaceObject();
						needMoney.moneyType = 0;
						needMoney.moneyValue = currentFurnace.costMoney1;
						moneyType.setData(needMoney);
						moneyTypeList.addItem(moneyType);
					}
					
					// The first currency row is focused only when none is focused, then the layout
					// is refreshed.
					if(moneyTypeList.focused == null)
					{
						moneyTypeList.setFocusIndex(0);
					}
					//整理列表
					moneyTypeList.refreshLayout();
				}
			}
				
			//刷新大师列表
			LinePanel craftsmanModel = (LinePanel)uiHandler.getChildById(PI_FURNACE_PLUS);
			GridWindow craftsmanList = uiHandler.getMenuAt(PI_FURNACE_CRAFTSMAN);
			if(craftsmanList != null && craftsmanModel != null)
			{
				// The craftsman list is rebuilt on every call, unlike the currency list. Null
				// entries are skipped, so a row index can differ from the index in craftsmen.
				craftsmanList.removeAllItems();
				craftsmanList.resetScroll();
				
				if(currentFurnace.craftsmen != null && currentFurnace.craftsmen.size() > 0)
				{
					for(int i = 0;i < currentFurnace.craftsmen.size();i++)
					{
						Label currentCraftsMan = null;
						LinePanel newLinePanel = (LinePanel)craftsmanModel.copy();
						PlayerInfo playerEntry = (PlayerInfo)currentFurnace.craftsmen.elementAt(i);
						if(playerEntry != null)
						{
							// 确定头像
							GIcon headEx = null;
							// When the row has a head icon, gray shows whether the entry is
							// unavailable and the text mark is suppressed. Only rows without the
							// icon get the suffix on an enabled entry.
							boolean disableIcon = false;
							headEx = (GIcon) newLinePanel
									.getChild(PI_FURNACE_ITEMSTANDPOINT);
							if (headEx != null)
							{
								disableIcon = true;
								// kind is 1-based here: kind 1 picks frame 0 of kindImages.
								headEx.setImage(Config.kindImages,
										playerEntry.kind - 1, 0, 3);
								headEx.clipEnabled = true;
								headEx.setGray(!playerEntry.enabled);

							}
							
							// 没有头像时用文字标记可用状态
							currentCraftsMan = (Label) newLinePanel
									.getChild(12816);
							if (null != currentCraftsMan)
							{
								String stringCache = "";
								if (disableIcon)
								{
								}
								else
								{
									if (playerEntry.enabled)
									{
										stringCache = " \u221a";
									}
								}
								currentCraftsMan
										.setText(playerEntry.label
												+ stringCache);
							}
							newLinePanel.setData(playerEntry);
							craftsmanList.addItem(newLinePanel);
						}
					}
				}
				
				//整理列表
				craftsmanList.refreshLayout();
				if(craftsmanList.focused == null)
				{
                    // A recorded focusIndex other than -1 is restored after the rebuild, so the
                    // same row stays selected across refreshes. If none was recorded, focus goes
                    // to the first row.
                    if (craftsmanList.focusIndex != -1) {
                        craftsmanList.setFocusIndex(craftsmanList.focusIndex);
                    } else {
                        craftsmanList.setFocusIndex(0);
                    }
                }
				
				// Equipment stats are refreshed only when both the craftsman list and its template
				// row exist.
				updateEquipStats(uiHandler, GameWorld.currentPlayer,false);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 创建熔炉道具界面
	 */
	public static void createFurnaceItemListUI(Vector vList)
	{
		// Only a null list stops the page from opening.
		if (null == vList || vList.size() < 0)
		{
			Logger.log("UIHandler.createFurNaceItemListUI()null == vList || vList.size() < 0 !!!");
			return;
		}
		//创建缓存界面
		UiHandler uiHandler = create(PI_FURNACE_ITEMLIST);
		PagedList uiItem = PagedList.create(uiHandler);
		//界面元素数据 熔炉道具列表
		uiItem.pageData = vList;

		uiHandler.layout = UIAction.getInstance();
		uiHandler.centerRootPanel();
		//根据数据刷新熔炉道具列表，出错时界面仍然打开
		try
		{
			if (null == uiHandler)
			{
				Logger.log("UIHandler.updateDatatoFurnaceItemList()null == uiHandler !!!");
			}
			else
			{
				PagedList pagedItem = uiHandler.getPagedList();
				if (null == pagedItem)
				{
					Logger.log("UIHandler.updateDatatoFurnaceItemList()null == uiObj !!!");
				}
				else
				{
					GridWindow listWindow = uiHandler
							.getMenuAt(12901);
					if (null == listWindow)
					{
						Logger.log("UIHandler.updateDatatoFurnaceItemList()null == listWindow !!!");
					}
					else
					{
						LinePanel linepanel = (LinePanel) uiHandler
								.getChildById(12902);
						if (null == linepanel)
						{
							Logger.log("UIHandler.updateDatatoFurnaceItemList()null == linepanel !!!");
						}
						else
						{
							Vector itemList = (Vector) pagedItem.pageData;
							// An empty list leaves the window as created and skips the focus step.
							if (null != itemList && itemList.size() > 0)
							{

								FurnaceObject entry = null;
								//
								listWindow.removeAllItems();
								//
								listWindow.resetScroll();
								//逐个加载道具信息
								for (int i = 0; i < itemList.size(); i++)
								{
									entry = (FurnaceObject) itemList.elementAt(i);
									if (null != entry)
									{
										LinePanel newLinePanel = (LinePanel) linepanel
												.copy();

										// A failed copy ends the loop, so the remaining entries
										// are not shown.
										if (null == newLinePanel)
											break;
										
										Label label = (Label) newLinePanel
												.getChild(12903);
										//更新等级描述
										if (null != label)
										{

											label.setText(TextFormat.format("%U c\u1ea5p",entry.furnaceLevel + ""));
										}
										//更新道具缓存
										GIcon iconCache = (GIcon) newLinePanel
												.getChild(12904);
										// Slots 12904 to 12907 show getItem(0) to getItem(3). When
										// itemLevels is null, all four are hidden with -1 icon and
										// grade.
										if (null != iconCache)
										{

											GameItem item2 = null;
											if (entry.itemLevels != null)
											{

												item2 = entry.getItem(0);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setData(item2);
											iconCache.setIcon(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}
										
										//更新道具缓存
										iconCache = (GIcon) newLinePanel
												.getChild(12905);
										if (null != iconCache)
										{
											GameItem item2 = null;
											if (entry.itemLevels != null)
											{
												item2 = entry.getItem(1);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setData(item2);
											iconCache.setIcon(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}
										//更新道具缓存
										iconCache = (GIcon) newLinePanel
												.getChild(12906);
										if (null != iconCache)
										{
											GameItem item2 = null;
											if (entry.itemLevels != null)
											{
												item2 = entry.getItem(2);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setData(item2);
											iconCache.setIcon(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}

										//更新道具缓存
										iconCache = (GIcon) newLinePanel
												.getChild(12907);
										if (null != iconCache)
										{
											GameItem item2 = null;
											if (entry.itemLevels != null)
											{
												item2 = entry.getItem(3);
											}
											iconCache.setVisible(item2 != null);
											iconCache.setData(item2);
											iconCache.setIcon(item2 != null ? item2.bagIcon
													: -1, item2 != null ? item2.grade
													: -1);
											iconCache.clipEnabled = true;
										}

										listWindow.addItem(newLinePanel);
									}
								}//逐个加载结束
								//加载完毕刷新列表
								listWindow.refreshLayout();
								//判断是否有焦点，默认加载第一个
								if (listWindow.focused == null)
								{
									listWindow.setFocusIndex(0);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The item list page is pushed even when filling failed or the list was empty. In the
		// empty case no item gets focus.
		push(uiHandler);

	}

	//签到抽奖界面-基础信息
	private final static int PAGE_SIGN_LOTTERY_DES = 16018; // 签到抽奖描述
	private final static int PAGE_SIGN_LOTTERY_VIP = 16019; // 签到抽奖VIP描述
	private final static int PAGE_SIGN_LOTTERY_LIST = 16001; // 签到抽奖物品列表
	private final static int PAGE_SIGN_LOTTERY_TIMES = 16021; // 签到抽奖次数
	
	//签到抽奖界面-抽中道具信息
	private final static int PANEL_SIGN_LOTTERY_ITEM_NAME = 16022;
	private final static int PANEL_SIGN_LOTTERY_ITEM_DESC = 16023;
	private final static int PANEL_SIGN_LOTTERY_ITEM_COUNT = 16024;
	private final static int PANEL_SIGN_LOTTERY_ITEM_TAG = 16025;
	private final static int PANEL_SIGN_LOTTERY_ITEM_RATE = 16026;
	private final static int PANEL_SIGN_LOTTERY_ITEM_NOTE = 16027;

	
	/**
	 * 更新签到抽奖界面
	 * @param uiHandler
	 * @param focusIndex 需要获得焦点的列表项
	 */
	public static void updateLoginLotteryUI(UiHandler uiHandler, int focusIndex)
	{
		try
		{
			if (null == uiHandler)
			{
				Logger.log("UIHandler.updateDatatoLoginLotteryDraw()null == uiHandler !!!");
				return;
			}
			
			PagedList uiItem = uiHandler.getPagedList();
			if (null == uiItem)
			{
				Logger.log("UIHandler.updateDatatoLoginLotteryDraw()null == uiObj !!!");
				return;
			}
			
			LoginLotteryDraw loginLotteryDraw = uiItem.getLoginLotteryDraw();
			if (null == loginLotteryDraw)
			{
				Logger.log("UIHandler.updateDatatoLoginLotteryDraw()null == loginLotteryDraw !!!");
				return;
			}
			
			ScrollableTextArea scrollText = null;
			Label tempLabel = null;
			
			//抽奖描述
			scrollText = (ScrollableTextArea)uiHandler.getChildById(PAGE_SIGN_LOTTERY_DES);
			if(scrollText != null)
			{
				scrollText.setText(loginLotteryDraw.desc);
			}
			
			//VIP描述
			tempLabel = (Label)uiHandler.getChildById(PAGE_SIGN_LOTTERY_VIP);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.vipDesc);
			}
			
			//次数
			tempLabel = (Label)uiHandler.getChildById(PAGE_SIGN_LOTTERY_TIMES);
			if(tempLabel != null)
			{
				// %U is replaced by count/allCount, for example "2/5".
				tempLabel.setText(TextFormat.format("S\u1ed1 l\u1ea7n quay s\u1ed1\uff1a%U","" + loginLotteryDraw.count + "/" + loginLotteryDraw.allCount));
			}
			
			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_NAME);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.prizeName);
			}
			
			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_DESC);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.prizeDesc);
			}
			
			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_COUNT);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.prizeCount);
			}
			
			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_TAG);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.prizeTag);
			}
			
			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_RATE);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.prizeRate);
			}
			
			tempLabel = (Label)uiHandler.getChildById(PANEL_SIGN_LOTTERY_ITEM_NOTE);
			if(tempLabel != null)
			{
				tempLabel.setText(loginLotteryDraw.prizeNote);
			}
			
			GridWindow listWindow = uiHandler.getMenuAt(PAGE_SIGN_LOTTERY_LIST);
			// The labels above are still refreshed when the list window is missing.
			if(listWindow == null)
				return;
			
			for(int i = 0;i < listWindow.getItemCount();i++)
			{
				GIcon listItem = (GIcon)listWindow.getItemAt(i);
				if(listItem != null)
				{
					LoginLotteryDraw current = loginLotteryDraw.getEntry(i);
					// A cell with no entry keeps its previous icon and data.
					if(current != null)
					{
						// Item entries show the item's bag icon with its slot number. Other
						// entries show frame remainCount - 1 of countImages, so remainCount 1
						// picks frame 0.
						if(current.isItem)
						{
							if(current.item != null)
							{
								listItem.setIcon(current.item.bagIcon, current.item.grade);
								listItem.setNumber(current.item.slot);
							}
						}
						else
						{
							listItem.setImage(Config.countImages,current.remainCount - 1,0,3);
						}
						listItem.setData(current);
					}
					// Focus follows focusIndex only when that cell exists. Otherwise the first
					// cell gets focus if nothing else has it.
					if(i == focusIndex)
					{
						listWindow.setFocusIndex(i);
					}
				}
			}
			
			if(listWindow.focused == null)
			{
				listWindow.setFocusIndex(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
