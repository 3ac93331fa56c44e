package unnamed;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {

	/**
	 * Each row holds two or three ids; 0 fills an unused second slot.
	 */
	private static int[][] componentIds = new int[][] {
		{
			10051, 10033, 10052
		},
		{
			10034, 10050
		},
		{
			10036, 10064
		},
		{
			10060, 0
		},
		{
			10065, 0
		},
		{
			10035, 10063
		},
		{
			10053, 0
		},
		{
			10054, 0
		},
		{
			10055, 0
		},
		{
			10056, 0
		},
		{
			10057, 0
		},
		{
			10066, 0
		}
	};
	
	private static int[][] groupIds = new int[][] {
		{
			10030, 10070, 10071
		},
		{
			10031, 10068, 10069
		},
		{
			10032, 10073, 10074
		},
		{
			10037, 10075, 10076
		},
		{
			10038, 10077
		},
		{
			10039, 10078
		},
		{
			10040, 10079, 10080
		}
	};
	
	static String[] labels = UiHandler.labelTable;
	
	private int flags;
	
	private UiHandler parent;

	short mode = -1;
	
	private GWidget focusedWidget2;
	
	private static Vector pending = new Vector();
	
	private EventHandler layout;
	
	private Menu container;
	
	private Object data;
	
	private Hashtable properties;
	
	private static final Hashtable cache = new Hashtable();
	private int mode2;
	
	private static GWidget sharedWidget = null;
	
	/**
	 * Does nothing for a null ui or null data. ui.data must be a PagedList; exceptions are printed
	 * and swallowed.
	 */
	public static void updateChatTab(final UiHandler ui, final Vector msgList) {
		if(ui == null) 
			return;

		try {
			final PagedList pagedList = (PagedList) ui.data;

			if(pagedList == null) 
				return;

			final short type = ui.mode;

			if(type == 1) {
				Label label = (Label) ui.findWidget(8101);
				if(label != null) {
					String str = "H\u01b0\u1edbng d\u1eabn chi\u1ebfn l\u01b0\u1ee3c";

					// A non-empty String in pageData replaces the default title.
					if(pagedList.pageData != null && 
						(pagedList.pageData instanceof String)) {
						String input = (String) pagedList.pageData;

						if(!Logger.isEmpty(input)) 
							str = input;
					}

					label.setText(str);
				}
			}

			final GridWindow gridWindow = ui.findWindow(8102);
			if(gridWindow == null) 
				return;

			final LinePanel lineItem = (LinePanel) ui.findWidget(8103);
			if(lineItem == null) 
				return;

			// Cleared first so that repeated calls do not stack up duplicate rows.
			gridWindow.reset();

			if(msgList != null && msgList.size() > 0) {
				for(int i = 0; i < msgList.size(); i++) {
					Object obj = null;

					Activity activity = null;
					InfoData info = null;

					if(!Logger.isOutOfRange(i, msgList)) {
						obj = msgList.elementAt(i);

						if(obj != null && 
							obj instanceof Activity) 
							activity = (Activity) obj;

						if(obj != null && 
							obj instanceof InfoData) 
							info = (InfoData) obj;
					}

					if(obj != null) {
						// Each row is a copy of template 8103; the template itself is never added.
						final LinePanel panel = (LinePanel) lineItem.copy();
						panel.addMessage(obj);

						Label label2 = (Label) panel.findById(8104);
						if(label2 != null) {
							if(activity != null) {
								label2.setContent(activity.title);
							} else if(info != null) {
								label2.setFocusable(false);
							}
						}

						label2 = (Label) panel.findById(8105);
						if(label2 != null) {
							if(activity != null) {
								if(activity.hasMap() || activity.hasShop()) {
									label2.setFocusable(false);
								} else {
									label2.setFocusable(true);
									label2.setContent(activity.detailInfo);
								}
							} else if(info != null) {
								label2.setFocusable(false);
							}
						}

						label2 = (Label) panel.findById(8108);
						if(label2 != null) {
							if(activity != null) {
								label2.setFocusable(false);
							} else if(info != null) {
								label2.setContent(info.id);
							}
						}

						label2 = (Label) panel.findById(8110);
						if(label2 != null) {
							// For an activity, 8110 is focusable exactly when 8105 is not (it has
							// a map or a shop). Any object that is not an Activity still gets a
							// row, with 8110 unfocusable.
							if(activity == null || (!activity.hasMap() && !activity.hasShop())) {
								label2.setFocusable(false);
							} else {
								label2.setFocusable(true);
							}
						}

						gridWindow.addChild(panel);
					}
				}

				// Handling page change
				if(type == 1) {
					final LinePanel panel = (LinePanel) lineItem.copy();
					panel.addMessage(new Integer(pagedList.totalItems));

					Label label2 = (Label) panel.findById(8104);
					label2.setFocusable(false);

					label2 = (Label) panel.findById(8105);
					label2.setFocusable(false);

					label2 = (Label) panel.findById(8108);
					if(label2 != null) {
						String str = "R\u1eddi \u0111i";
						if(pagedList.totalItems != -1) {
							str = "V\u1ec1 trang tr\u01b0\u1edbc";
						}

						label2.setContent(str);
					}

					label2 = (Label) panel.findById(8110);
					if(label2 != null) {
						label2.setFocusable(false);
					}

					gridWindow.addChild(panel);
				}
			}

			ui.applyLayout();
			if(gridWindow.focused == null) {
				gridWindow.setFocusIndex(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void createSlotUI() {
		final UiHandler ui = UiHandler.create(66);

		ui.layout = UIAction.getInstance();
		ui.applyLayout(); 

		push(ui);

		final Player3 myPlayer = GameWorld.currentPlayer;
		updateSlotLabels(ui, myPlayer);
	}
	
	public static void updateSlotLabels(UiHandler ui, Player3 myPlayer) {
		if(ui == null || myPlayer == null)
			return;

		try {
			final Menu menu = ui.findWindow(1);
			if(menu == null)
				return;

			final int count = menu.getChildCount();

			// Index i goes into Strings.slotNames and Strings.slotIds. Both must have at least as
			// many entries as the menu has children, because skipped children still use up an
			// index.
			for(int i = 0; i < count; i++) {
				// Context window
				final GridWindow contextWindow = (GridWindow) menu.getChild(i);
				if(contextWindow == null || contextWindow.getId() != 2)
					continue;

				Label label = (Label) contextWindow.findById(3);
				if(label != null) {
					label.setText(Strings.slotNames[i]);
				}

				label = (Label) contextWindow.findById(4);
				if(label != null) {
					final int slotIndex = Strings.slotIds[i];
					
					// Label 4 is shown only when the player does not have the slot.
					if(myPlayer.hasSlot(slotIndex)) 
						label.setVisible(false);
					else
						label.setVisible(true);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void createChatMsgUI(int tabContext) {
		Logger.log("UIHandler.createChatMsgUI() tabEvent = " + tabContext);

		GameWorld.setStatus(GameWorld.currentPlayer, 32768, false);
		
		final UiHandler ui = UiHandler.create(64);
		PagedList.create(ui);

		ui.layout = UIAction.getInstance();

		ui.applyLayout();
		
		// If window 5 is missing, the chat UI is never pushed.
		GridWindow gridWindow = ui.findWindow(5);
		if(gridWindow == null)
			return;

		gridWindow.clear();
		updateChatMsgData(ui, null, tabContext);

		push(ui);
	}

	public static void updateChatMsgUI(UiHandler ui, int tabEvent) {
		updateChatMsgData(ui, null, tabEvent);
	}
	
	public static void updateChatMsgData(UiHandler ui, Message newMsg, int channelTabEvent) {
		if(ui == null)
			return;

		try {
			Vector arrowLabels = new Vector();
			Vector arrowFuncs = new Vector();

			Message.addChannelTabs(arrowLabels, arrowFuncs);

			// The label and function lists must be non-empty and the same length; otherwise the
			// tabs are left unchanged.
			if(arrowLabels.size() <= 0 || arrowFuncs.size() <= 0 || 
				arrowLabels.size() != arrowFuncs.size()) {
				return;
			}

			final GridWindow highPanel = ui.findWindow(5);

			if(highPanel == null) 
				return;

			highPanel.setLRContent(Logger.toArray(arrowLabels), arrowFuncs, channelTabEvent);

			highPanel.updateArrows(ui);

			if(highPanel.focused == null) {
				highPanel.setFocusIndex(0);
			}

			// The active channel comes from the focused tab's value, which must be an Integer. Any
			// other value stops the update.
			int activeChannel = -1;
			Object tempObj = highPanel.focused.getValue();
			if(tempObj != null && 
				(tempObj instanceof Integer)) {
				activeChannel = ((Integer) tempObj).intValue();
			}

			if(activeChannel == -1) {
				Logger.log("[ERROR] UIHandler.updateDataToChatMsgUI() not find channel???");
				return;
			}

			highPanel.focusByValue(new Integer(activeChannel));
			
			GridWindow resultPanel = ui.findWindow(1);
			if(resultPanel == null) 
				return;

			GWidget template = ui.findWidget(8);
			if(template == null) 
				return;

			if(template instanceof Label) {
				final Label label = (Label) template;
				
				// Set on the template before either branch below copies it.
				label.setEventEnabled(2, true);
				label.setEventEnabled(16, true);
			}

			// A null message rebuilds the whole list. A non-null message is inserted on its own
			// and keeps the scroll position.
			if(newMsg == null) {
				resultPanel.reset();

				Vector msgList = Message.getMessageList(activeChannel);

				for(int i = 0; i < msgList.size(); i++) {
					Message msg = (Message) msgList.elementAt(i);

					// Channel 10 lists the messages of every channel
					if(msg != null && (activeChannel == 10 || msg.group == activeChannel)) {
						GWidget newEntry = template.copy();

						newEntry.addMessage(msg);

						if(newEntry instanceof Label) {
							Label label = (Label) newEntry;

							label.setContent(msg.getDisplayText());
						} else if(newEntry instanceof ScrollableTextArea) {
							ScrollableTextArea area = (ScrollableTextArea) newEntry;

							area.setText(msg.getDisplayText());
						}

						resultPanel.addChild(newEntry);
					}
				}

				resultPanel.refreshLayout();

				resultPanel.setFocusIndex(0);
				return;
			}

			// A message for another channel is dropped unless the view shows channel 10.
			if(activeChannel != 10 && 
				activeChannel != newMsg.group) {
				return;
			}

			// Saved before the insert so the old scroll position can be restored afterwards.
			int oldSelectedIndex = 0;

			if(resultPanel.current() != null) {
				oldSelectedIndex = resultPanel.current().getOffset();
			}

			GWidget newMess = template.copy();

			newMess.addMessage(newMsg);

			if(newMess instanceof Label) {
				Label label = (Label) newMess;

				label.setContent(newMsg.getDisplayText());
			} else if(newMess instanceof ScrollableTextArea) {
				ScrollableTextArea area = (ScrollableTextArea) newMess;

				area.setText(newMsg.getDisplayText());
			}

			// Newest message goes on top
			resultPanel.insertChild(newMess, 0);

			// Keep at most 20 entries
			int count = resultPanel.getChildCount();
			// count is read after the insert, so it can reach 21 at most. Removing only the last
			// (oldest) entry brings it back to 20, because each call adds exactly one.
			if(count > 20) {
				resultPanel.removeChild(resultPanel.getChild(count - 1), false);
			}

			resultPanel.current().setOffset(0);

			resultPanel.refreshLayout();

			// count still holds the value from before the trim, so a list that was just trimmed
			// still takes this branch.
			if(count > 1) {
				final int childCount = resultPanel.childCount;

				resultPanel.setFocusIndex(childCount < 19 ? childCount + 1 : 19);

				resultPanel.scrollBy(0, -oldSelectedIndex);
				return;
			}

			resultPanel.setFocusIndex(0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null mercenary opens nothing.
	 */
	public static void createMercenaryDetailUI(Mercenary merc, short mode2, UiHandler parent) {
		if(merc == null)
			return;
		
		UiHandler ui = create(62);
		
		ui.layout = new DetailProvider(merc);
		ui.mode = mode2;
		
		ui.parent = parent;
		
		ui.data = merc;
		
		DetailProvider.setupDetail(ui, merc, -1, true);
		
		DetailProvider.refreshDetail(ui, merc);
		
		ui.applyLayout();
	
		push(ui);
	}
	
	public static void createMercenaryListUI(Player3 player, byte mode) {
		UiHandler ui = create(61);
		
		final PagedList pagedList = PagedList.create(ui);
			
		pagedList.setPlayer(player);
		
		ui.mode = mode;
		
		ui.layout = UIAction.getInstance();

		final Label titleLabel = (Label) ui.findWidget(6104);
		if(titleLabel == null) {
			Logger.warn("[ERROR] UIHandler.createMercenaryListUI() titleLabel is null???");
			return;
		}
		final GWidget tabWindow = ui.findWindow(240);
		if(tabWindow == null) {
			Logger.warn("[ERROR] UIHandler.createMercenaryListUI() tabWindow is null???");
			return;
		}

		if(mode == 2 || mode == 4) {
			titleLabel.setText("Pet");

			titleLabel.setFocusable(false);

			pagedList.setFlag(true, 2);
			pagedList.setFlag(true, 4);
			
			Entity.loadCompanions(player);
		} else if(mode == 1) {
			titleLabel.setText("L\u00ednh \u0111\u00e1nh thu\u00ea");

			titleLabel.setFocusable(false);
			
			pagedList.setFlag(true, 2);
			pagedList.setFlag(true, 4);
			Entity.loadCompanions(player);
		} else if(mode == 0) {
			titleLabel.setText("Thu\u00ea L\u00ednh");
			
			if(tabWindow != null)
				tabWindow.setFocusable(false);
		}

		final Menu listWindow = ui.findWindow(6101);
		if(listWindow == null) {
			Logger.log("[ERROR] UIHandler.createMercenaryListUI() listWindow is null???");
			return;
		}

		// The page size equals the number of prebuilt rows in window 6101.
		pagedList.setPageDisplayNum(listWindow.getChildCount());
		
		if(mode == 1) {
			Vector dataList = Mercenary.getMyMercenaryList(player);
			// With no mercenaries, a dialog opens instead of the list.
			if(dataList == null) {
				String str = "B\u1ea1n ch\u01b0a c\u00f3 d\u1ee5ng binh!";
				String title = "L\u00ednh \u0111\u00e1nh thu\u00ea";
				
				UiHandler.openDialog(title, str, true);
				
				return;
			}
			
			pagedList.pageObjects = dataList;
		} else if(mode == 2) {
			Vector petList = Pet.getPetList(player);
			
			pagedList.pageObjects = Mercenary.getMyMercenaryList(player);
			
			if((petList == null || petList.size() <= 0) && 
				(pagedList.pageObjects == null || pagedList.pageObjects.size() <= 0)) {
				String str = "B\u1ea1n ch\u01b0a c\u00f3 tr\u00e2n th\u00fa ho\u1eb7c d\u1ee5ng binh!";
				String title = "D.s\u00e1ch tr\u00e2n th\u00fa v\u00e0 dung binh ";
				
				UiHandler.openDialog(title, str, true);
					
				return;
			}
			
			// A single pet and no mercenaries opens the pet directly
			if(petList != null && petList.size() == 1 && 
				(pagedList.pageObjects == null || pagedList.pageObjects.size() <= 0)) {
				Pet pet = (Pet) petList.elementAt(0);
				// An unusable single pet opens nothing at all.
				if(Pet.isUsable(pet)) {
					UiHandler.openDialogUIByType(pet, null, (byte) 0);
				}
				
				return;
			}
		} else if(mode == 4) {
			Pet.getPetList(player);
			
			GWidget widget = ui.findWidget(11213);
			if(widget != null) 
				widget.setFocusable(false);
		}
		
		// The UI is pushed only when the first fill succeeds.
		if(!updateDataToMercenaryListUI(ui, null, true)) 
			return;
				
		ui.applyLayout();
		
		push(ui);
	}
	
	public static boolean updateMercenaryListUI(UiHandler ui) {
		return updateDataToMercenaryListUI(ui, null, true);
	}
	
	public static boolean updateMercenaryListData(UiHandler ui, Vector dataList) {
		return updateDataToMercenaryListUI(ui, dataList, false);
	}
	
	/**
	 * Returns false only when a required piece is missing or the hire list (mode 0) loads no page.
	 * A caught exception still returns true.
	 */
	private static boolean updateDataToMercenaryListUI(UiHandler ui, Vector dataList, boolean inflateContainer) {
		if(ui == null)
			return false;
		
		try {
			short mode = ui.mode;
			
			final PagedList pagedList = ui.getPagedList();
			if(pagedList == null) 
				return false;
			
			final GridWindow listWindow = ui.findWindow(6101);
			if(listWindow == null) 
				return false;
	
			if(listWindow.focused == null) {
				listWindow.setFocusIndex(0);
			}
	
			// The selected tab decides the list mode
			GridWindow lmTab = ui.findWindow(240);
			// The tab overrides the mode only for this call; ui.mode keeps its value. Mode 0
			// ignores the tab. Tab 11203 switches to 2 but leaves 4 as it is.
			if(lmTab != null && mode != 0) {
				if(lmTab.focused == null) {
					lmTab.setFocusIndex(0);
				}
				
				int contextId = lmTab.focused.getId();
				if(contextId == 11203) {
					if(mode != 4) {
						mode = 2;
					}
				} else if(contextId == 11213) {
					mode = 1;
				}
			}
	
			if(inflateContainer) {
				GWidget input = null;
				
				if(mode == 2 || mode == 4) {
					input = ui.findWidget(6103);
				} else if(mode == 1 || mode == 0) {
					input = ui.findWidget(6102);
				}
				
				if(input == null) {
					Logger.log("[ERROR] UIHandler.updateDataToMercenaryListUI() libPanel is null???");
					
					return false;
				}
				
				listWindow.setTemplate(input);
				
				Vector populateData = null;
				
				if(mode == 1) {
					populateData = pagedList.pageObjects;
				} else if(mode == 2) {
					populateData = Pet.getPetList(GameWorld.currentPlayer);
				} else if(mode == 4) {
					populateData = Pet.getPetList(pagedList.getPlayer());
				}
				
				pagedList.setItems(populateData);
				
				Label label = (Label) ui.findWidget(6106);
				if(mode == 2 || mode == 1 || mode == 4) {
					if(label != null) {
						label.setText("Tr\u1ea1ng th\u00e1i ");
					}
				} else if(label != null) {
					label.setText("Th\u1ef1c l\u1ef1c");
				}
				
				// In mode 0 an empty page opens a warning and returns false, so the caller does
				// not push the UI.
				if(!pagedList.loadPage() && mode == 0) {
					String str = "Ti\u1ec7m Dung Binh t\u1ea1m ch\u01b0a c\u00f3 dung binh c\u00f3 th\u1ec3 thu\u00ea!";
					UiHandler.openWarningDialog(str);
					
					return false;
				}
				
				return true;
			}
			
			// Maps the list mode to the flag passed to updateModelInfo: 0 to 4, 1 to 3, 2 and 4 to
			// 2.
			int focusFlag = 0;
			
			switch(mode) {
			case 0:
				focusFlag = 4;
			break;
			case 1:
				focusFlag = 3;
			break;
			case 2:
			case 4:
				focusFlag = 2;
			break;
			default:
			break;
			}
			
			// Fills every prebuilt row in the list window. Rows past the end of dataList, and
			// entities with status 64, get a null entity, which blanks the row. The elements of
			// dataList must be Player3.
			for(int i = 0; i < listWindow.getChildCount(); i++) {
				Entity entity = null;
				
				if(!Logger.isOutOfRange(i, dataList)) {
					entity = (Player3) dataList.elementAt(i);
				}
				
				if(entity != null && entity.hasStatus(64)) {
					entity = null;
				}
				
				Menu container = (Menu) listWindow.getChild(i);
				container.addMessage(entity);
				
				updateModelInfo(container, entity, focusFlag);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Tab types 0 and 5 use the combine shop, 1 to 3 the exchange list and 4 the pet composite
	 * shop. Empty data logs a message and opens nothing. Other values load no items and get no
	 * tooltip.
	 */
	public static void createShopUI(byte tabType) {
		UiHandler ui = create(201);
		
		ui.mode = tabType;
		
		final PagedList pagedList = PagedList.create(ui);

		pagedList.pageData = new Vector();
		
		final Menu listWindow = ui.findWindow(20102);
		if(listWindow == null) {
			Logger.log("UIHandler.createShopUI() listWindow == null???");

			return;
		}

		pagedList.setPageDisplayNum(listWindow.getChildCount());

		boolean localizedShop = false;
		
		if(tabType == 0 || tabType == 5) {
			Vector populateData = GameWorld.fetchCombineShop();
			if(populateData == null || populateData.isEmpty()) {
				MessageManager.addMessage("UIHandler.createShopUI() \u5408\u6210\u5546\u5e97 \u6570\u636e\u4e3a\u7a7a");

				return;
			}

			GameWorld.requestItemInfo(populateData);

			pagedList.setItems(populateData);
			pagedList.setFlag(true, 2);
			// The casts pick which overload receives null.
			pagedList.setSelection((ShopSelection) null);
			pagedList.setHighlight((ShopHighlight) null);

			localizedShop = true;
		} else if(tabType == 1 || tabType == 2 || tabType == 3) {
			Vector populateData = GameWorld.readExchangeList();
			if(populateData == null || populateData.isEmpty()) {
				MessageManager.addMessage("UIHandler.createShopUI() \u79ef\u5206\u5546\u5e97 \u6570\u636e\u4e3a\u7a7a");
		
				return;
			}
			
			GameWorld.requestItemInfo(populateData);

			pagedList.setItems(populateData);
			pagedList.setFlag(true, 2);

			localizedShop = true;
		} else if(tabType == 4) {
			Vector populateData = PetComposite.fetchShopData();
			if(populateData == null || populateData.isEmpty()) {
				MessageManager.addMessage("UIHandler.createShopUI() \u5ba0\u7269\u5408\u6210\u5546\u5e97\u6570\u636e\u4e3a\u7a7a");

				return;
			}

			pagedList.setItems(populateData);
			pagedList.setFlag(true, 2);

			localizedShop = true;
		}

		// Tips for long-text
		if(localizedShop) {
			// Shift binds looser than division, so this is (GameCanvas.screenWidth / 3) << 1, two thirds of
			// the width. For example, a width of 240 gives 80 << 1 = 160.
			ui.container.setTooltip(new Tooltip(GameCanvas.screenWidth / 3 << 1, 2, true));
		}

		refreshWithFlag(ui, true);
		
		pagedList.loadPage();
		
		ui.layout = UIAction.getInstance();
		
		ui.applyLayout();

		push(ui);
	}
}
