package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class UiHandler {
	
	private static int[][] componentIds = {
		{10051,10033,10052},{10034,10050},{10036,10064},{10060,0},{10065,0},{10035,10063},
		{10053,0},{10054,0},{10055,0},{10056,0},{10057,0},{10066,0}
	};	
	private static int[][] groupIds = {
		{10030,10070,10071},{10031,10068,10069},{10032,10073,10074},{10037,10075,10076},
		{10038,10077},{10039,10078},{10040,10079,10080}
	};
	static String[] texts = UiHandler.textTable;
	private int uiId;
	
	short mode = -1;

	private int state = 0;

	/** container */
	private Menu container;
	private Hashtable properties;

	private UiHandler parent;

	private Vector petArray = new Vector();
	private GWidget focusedWidget2; 	
	private EventHandler layout;
	private Object data;
	private static final Hashtable cache = new Hashtable();
    private int counter;
    private int flags; 
    private int resId;
    private static short activeMode = 0;
	public boolean enabled = false;

	public static void applyButtonState(UiHandler host, String text) {
		Menu menu = host.container;
		if (menu == null)
			return;
		Menu role = (Menu)host.getChildById(6811);		
		menu.setEntryVisible(role, false);		
		Menu loginRole = (Menu)host.getChildById(6812);	
		menu.setEntryVisible(loginRole,false);
		Menu commit = (Menu)host.getChildById(39);
		// 从模板界面补齐缺少的控件
		if(commit==null){  
			
			UiHandler tempMenu = onUi(67);
			Enumeration enu = tempMenu.properties.keys();
			while(enu.hasMoreElements()){				
				Integer key = (Integer)enu.nextElement();
				// Only ids the host lacks are copied from the template, so widgets the host
				// already has are never replaced.
				if(host.properties.get(key)==null){
					host.addChild((GWidget)tempMenu.properties.get(key));
				}
			}	
		}
		menu.setEntryVisible(commit,false);
		
		Menu enter = (Menu)host.getChildById(44);
		Menu sure = (Menu)host.getChildById(42);
		if(enter==null){
			
			// Same fill as above, from template 2, for when id 44 is absent.
			UiHandler tempMenu = onUi(2);
			Enumeration enu = tempMenu.properties.keys();
			while(enu.hasMoreElements()){				
				Integer key = (Integer)enu.nextElement();
				if(host.properties.get(key)==null){
					host.addChild((GWidget)tempMenu.properties.get(key));
				}
			}	
		}							
		menu.setEntryVisible(enter,false);
		menu.setEntryVisible(sure,false);

		Menu equip = (Menu)host.getChildById(6817);				
		Menu sale = (Menu)host.getChildById(6820);
		if(equip==null||sale==null){
			// Runs when either 6817 or 6820 is absent, filling from template 70.
			UiHandler tempMenu = onUi(70);
			Enumeration enu = tempMenu.properties.keys();
			while(enu.hasMoreElements()){			
				Integer key = (Integer)enu.nextElement();
				if(host.properties.get(key)==null){
					host.addChild((GWidget)tempMenu.properties.get(key));
				}
			}	
		}							
		menu.setEntryVisible(equip,false); 
		menu.setEntryVisible(sale,false);  
		
		Menu ensure = (Menu)host.getChildById(6827);		
		menu.setEntryVisible(ensure,false);
		// Every entry is hidden above, then only the ones matching the caption are selected.
		// Captions 113, 114 and 115 each select two entries; any other caption leaves all of them
		// hidden.
		if (text.equals(Strings.get(62))) {
			menu.selectEntry(role);			
		} else if (text.equals(Strings.get(119))) {
			menu.selectEntry(loginRole);		

		}else if (text.equals(Strings.get(113))) {
			menu.selectEntry(commit);	
			menu.selectEntry(enter);						

		}else if (text.equals(Strings.get(114))) {
			menu.selectEntry(equip);
			menu.selectEntry(enter);
			
		}else if (text.equals(Strings.get(115))) {
			menu.selectEntry(equip);
			menu.selectEntry(sale);

		} else if (text.equals(Strings.get(120))) {
			menu.selectEntry(ensure);
		}
		host.centerRootPanel();										
	}

	public static void updateGoodsBuyData(UiHandler host, boolean selectGoods, boolean isNew) {
		Logger.log("=======是否是新交易所========:  "+isNew);
		if (host == null) {
			return;
		}		
		try {
			initChild(host, 6802, true);
			byte PType = 0;
			Label label = (Label) host.getChildById(6804);

			if (label != null) {
				
				// An unset 6804 defaults to Byte 3. The value is then read back as a Byte, so it
				// must always hold a Byte.
				if( label.getValue()==null){
					label.setValue(new Byte((byte)3));
				}
				PType = ((Byte)label.getValue()).byteValue();
				label.colorIndex = ItemUtil.colorIndexOf((int)PType);
				label.setText(ItemUtil.nameOf(PType,false));
				
			}
			Label label2 = (Label) host.getChildById(6806);
			if (label2 != null) {
				// An unset 6806 defaults to grade 0.
				if( label2.getValue()==null){
					int pro = 0;
					label2.setValue(new Byte((byte)pro));			
				}
				label2.setText(ItemUtil.gradeText(((Byte)label2.getValue()).byteValue()));			
			}
			// The new-exchange branch always returns here, so the grid fill below runs only when
			// isNew is false and selectGoods is true.
			if(isNew){
				Label label3 = (Label) host.getChildById(20701);
				
				if (label3 != null) {
					Byte breed = new Byte((byte)0);				
					if( label3.getValue()==null){					
						label3.setValue(breed);			
					}
					label3.setText(ItemUtil.breedText(((Byte)label3.getValue()).byteValue()));		
				}
				
				PagedList data = (PagedList) host.data;
				if (data == null) {
					return;
				}
				Menu actives = host.getMenuAt(20704);
				if (actives == null) {
					Logger.log("[ERROR] UIHandler.updateDataToGoodsBuy listWindow is null???");
					return;
				}
				data.setPageDisplayNum(actives.getChildCount());
				data.pageData = BonusItem.buildGoodsArgs(host,isNew);
				String bannerText = Strings.get(166);
				// A non-empty hint on 6802 overrides the default banner text. It is then cleared,
				// so the hint shows only once.
				Label hintLabel = (Label) host.getChildById(6802);
				if (hintLabel != null) {
					if (!Logger.isEmpty(hintLabel.getText())) {
						bannerText = hintLabel.getText();
					}
					hintLabel.setText("");
				}

				Label b = (Label) host.getChildById(20706);
				if (b != null) {
					b.setText(bannerText);
				}
				// Flags 2 and 4 are cleared before reset so the panel pages through the pageData
				// just built.
				data.setFlag(false, 2);
				data.setFlag(false, 4);
				data.reset();				
				return;
			}
			
			if (!selectGoods) {
				return;
			}
			GridWindow content = host.getMenuAt(6801);
			if (content != null) {				
				content.setFocusIndex(content.focusIndex);
				int children = content.getChildCount();
				for (int i = 0; i < children; i++) {
					GIcon toggle = (GIcon) content.getItemAt(i);
					if (toggle != null) {
						// Toggle values and sprites are 1-based, while breedFrame takes the
						// 0-based index. Cell 0 stores value 1.
						toggle.setValue(new Byte((byte)(i+1)));				
						toggle.setSpriteId(ItemUtil.breedText(i+1));
						// PType came from 6804; a negative type falls back to 0.
						toggle.setFrame(ItemUtil.breedFrame(i),
								PType < 0 ? 0 : PType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示商品信息  **/
	public static void updateGoodsDetail(UiHandler host, boolean hasChild) {
		if (host == null) {
			return;
		}
		try {

			GridWindow window = host.getMenuAt(6825);
			if (window == null) {
				return;
			}
			if (hasChild) {
				int count = window.getChildCount();
				for (int i = 0; i < count; i++) {
					GameItem item = null;
					if (!Logger.inRange(i, GameWorld.itemListA)) {
						item = (BonusItem) GameWorld.itemListA.elementAt(i);
					}
					Menu ctr = (Menu) window.getItemAt(i);
					if (ctr != null) {
						ctr.setItem(item);
						Label labelA = (Label) ctr.getEntry(6809);
						if (labelA != null) {
							// Empty cells show the placeholder text, and their toggle gets frame
							// -1 and grade -1.
							labelA.setText(item != null ? item.itemName : "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m");
						}
						GIcon toggle = (GIcon) ctr.getEntry(6810);
						if (toggle != null) {
							toggle.setFrame(item != null ? item.bagIcon : -1, item != null ? item.grade : -1);
						}
					}
				}
				// Focus is set only when nothing is focused, so an existing selection survives the
				// refresh.
				if (window.focused == null) {
					window.setFocusIndex(window.focusIndex);
				}
				Menu wrapper = host.getMenuAt(6826);
				if (wrapper != null) {					
					((Label) wrapper.getItemAt(0)).setText(Strings.get(123));
					((Label) wrapper.getItemAt(1)).setText(Strings.get(124));
				}

			}
			BonusItem gds = (BonusItem) window.focused.getValue();
			Label label2 = (Label) host.getChildById(6821);
			if (label2 != null) {										
				// Shown as discount over stock, e.g. 3 and 10 give "3/10". All four detail labels
				// are blanked when the focused cell has no goods.
				label2.setText(gds!= null ? gds.discount + "/" + gds.stock : "");
			}
			label2 = (Label) host.getChildById(6822);
			if (label2 != null) {
				label2.setText((gds!= null) ? TextFormat.format((int) gds.priceValue, true) : "");
			}

			label2 = (Label) host.getChildById(6823);
			if (label2 != null) {
				label2.setText(gds!= null ? (gds.currencyGold + "") : "");
			}
			label2 = (Label) host.getChildById(6824);
			if (label2 != null) {
				label2.setText(gds!= null ? (gds.currencyBac + "") : "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	public static void updateGoodsInfo(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = (PagedList) host.data;
			if (wrapper == null) {
				return;
			}
			Label label = (Label) host.getChildById(20702);

			// The Byte on 20702 picks the group; element 0 of the returned array is the item
			// Vector for the page.
			if (label != null&& label.getValue()!=null) {							
				label.setText(ItemUtil.optionText(((Byte)label.getValue()).byteValue()));						
				byte line = ((Byte)label.getValue()).byteValue();
				Object[] group = BonusItem.getGroupsByType(line);
				Vector items = (Vector) group[0];				
				wrapper.setPageObjList(items);				
				wrapper.setFlag(true, 2);
				wrapper.setFlag(false, 4);
			}
			
			// reset runs even when 20702 has no value, redrawing with the previous page list.
			wrapper.reset();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public static void updateBuyInfo(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = (PagedList) host.data;
			if (wrapper == null) {
				return;
			}			
			// The selection is cleared before the option changes, so an item from the old list
			// cannot stay selected.
			wrapper.setSelectedItem(null);
			Label label = (Label) host.getChildById(20703);

			if (label != null&& label.getValue()!=null) {			
				label.setText(ItemUtil.optionText(((Byte)label.getValue()).byteValue()));				
				wrapper.totalItems = ((Byte)label.getValue()).byteValue();
				wrapper.pageLimit = 114;
				wrapper.reset();				
			}
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	private static void updateGoodsList(UiHandler host, String text) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = (PagedList) host.data;
			if (wrapper == null) {
				return;
			}			
			wrapper.setSelectedItem(null);
			GridWindow window = host.getMenuAt(6818);
			if (window == null) {
				return;
			}
			window.setFocusIndex(window.focusIndex);
			int count = window.getChildCount();
					
			for (int i = 0; i < count; i++) {				
				Menu ctr = (Menu) window.getItemAt(i);
				if (ctr != null) {
					// Cell i gets option i+1 for its value and text, but frame i.
					ctr.setValue(new Byte(ItemUtil.optionValue(i+1)));					
					Label labelA = (Label) ctr.getEntry(6809);
					if (labelA != null) {
						labelA.setText(ItemUtil.optionText(i+1));
					}
					GIcon toggle = (GIcon) ctr.getEntry(6810);
					if (toggle != null) {
						toggle.setFrame(ItemUtil.optionFrame(i), 0);
					}					
				}
			}			
				Label tradeName = (Label) host.getChildById(6819);
				if(tradeName == null) return;
				// The title changes only for captions 114 and 115; any other caption keeps the
				// current text.
				if (text.equals(Strings.get(114))) {
					tradeName.setText("Xem \u0111\u01a1n h\u00e0ng");
				}else if (text.equals(Strings.get(115))) {
					tradeName.setText("Thu mua");
				}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	
	 public static void openSimpleWindow() {
	        UiHandler host = onUi(212);
	        host.layout = UIAction.getInstance();		        
			host.centerRootPanel();        
			push(host);
	    }
	
	 
	 public static void openWindowWithTab() {
	        UiHandler host = onUi(215);
	        host.layout = UIAction.getInstance();		        
			host.centerRootPanel();
			
			push(host);
			host.setFlag(false,16);
			updatePlayerInfo(host);
	    }
	
	public static void openWindowWithGrid() {
		UiHandler host = onUi(213);
		host.layout = UIAction.getInstance();
		GridWindow window;
		if ((window = (GridWindow) host.getMenuAt(21301)) != null) {
			window.setFocusIndex(0);
		}
		host.getChildById(11240).setFocusable(false);
		host.centerRootPanel();
		push(host);
	}
	
	
	public static void openAnonymousPartners() {
		Player2 player0 = new Player2();
		// Two placeholder partners fill bits 0 and 1, each with a random role.
		player0.setAtBit((byte) 0);  
		player0.setRole((byte)Logger.random(0,2));
		player0.setNickname("Hi\u1ec7p Kh\u00e1ch V\u00f4 Danh");
		
		Player2 player1 = new Player2();
		player1.setAtBit((byte) 1);
		player1.setRole((byte)Logger.random(0,2));
		player1.setNickname("Ph\u00e1p S\u01b0 V\u00f4 Danh");
			
		Vector trades = new Vector();
		trades.addElement(player0);
		trades.addElement(player1);		
		
		UiHandler host = onUi(107);
		PagedList p = PagedList.create(host);
		// pageData must be set before refreshTradeRecords, which reads it back through the host's
		// panel.
		p.pageData = trades;	
		refreshTradeRecords(host);	
		host.layout = UIAction.getInstance();		
        host.centerRootPanel();
        push(host);
	}

	private static void refreshTradeRecords(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			PagedList wrapper = host.getActivityPanel();
			if (wrapper == null) {
				return;
			}
			Vector trades = (Vector) wrapper.pageData;
			if (trades == null) {
				return;
			}
			GridWindow content = host.getMenuAt(10701);
			if (content == null) {
				return;
			}
			if (content.focused == null) {
				content.setFocusIndex(0);
			}
			for (int i = 0; i < content.getChildCount(); i++){		
				Menu container = (Menu) content.getItemAt(i);
				if (container != null) {					
					// Grid cell i takes trades element i. A cell past the vector's size makes
					// elementAt throw, the catch below swallows it, and the remaining cells stay
					// unfilled.
					Player2 trade = (Player2) trades.elementAt(i);
					if (trade != null) {
						container.setItemData(trade);						
						trade.packFlags();
						trade.refreshState();
						
						GameIcon spacer = (GameIcon) container.getEntry(10703);
						if (spacer != null) {
							spacer.setContent(GameSprite.copySpriteWithCloak(trade.getEquip(),true));
						}
						
						Label label = (Label) container.getEntry(10704);
						if (label != null) {
							label.setText(trade.getTitleText());							
						}
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/** 玩家事件 */
	public static void openPlayerEventWindow() {
		// Notices are refreshed first so the list built below reads the current Game.eventQueue.
		GameWorld.refreshNotices();

		UiHandler host = onUi(104);
		host.layout = UIAction.getInstance();		        
		host.centerRootPanel();    			
		updatePlayerEventList(host);

		push(host);
	}

	public static void updatePlayerEventList(UiHandler host) {
		if (host == null) {
			return;
		}
		try {
			
			GridWindow playerEventList = host.getMenuAt(10401);
			if (playerEventList == null) {
				return;
			}
			int offsetPercent = 0;
			if (playerEventList.getCurrent() != null) {
				offsetPercent = playerEventList.getCurrent().getOffset();     //记录当前滚动位置
			}
			// The offset is read before clear, then restored with scrollTo once the rows are
			// rebuilt.
			playerEventList.clear();

			Menu eventItem = (Menu) host.getChildById(10402);
			if (eventItem == null) {
				return;
			}
			
			Vector notcies = GameWorld.eventQueue;
			Logger.log("UIHandler.updateDataToPlayerEventUI() playerEventList size = " + notcies.size());

			for (int i = 0; i < notcies.size(); i++) {
				Notification e = (Notification) notcies.elementAt(i);
				if (e != null) {
					// Each event row is a copy of the template row 10402; null queue entries are
					// skipped.
					Menu clone = (Menu) eventItem.copy();
					clone.setItemData(e);
					Label label = (Label) clone.getEntry(10403);
					if (label != null) {
						label.setText("[" + e.name + "]" + e.title);
					}
					playerEventList.addEntry(clone);
				}
			}
			playerEventList.trimAll();
			// The previous focus index is reapplied. If that leaves nothing focused, focus falls
			// back to the first row.
			playerEventList.setFocusIndex(playerEventList.focusIndex);
			if (playerEventList.focused == null) {
				playerEventList.setFocusIndex(0);
			}
			playerEventList.scrollTo(0, -offsetPercent);
								
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/** 充值卡列表 */
	public static void openCardWindowOrError() {
		// Tourist accounts return silently; only a missing PayInfo shows an error.
		if (GameWorld.checkTourist()){
			return ;
		}
		PayInfo info = PayInfo.getOnlyInstance();
		if(null == info){
			showMessage("T\u00ednh n\u0103ng n\u1ea1p th\u1ebb l\u1ed7i!");
			return;
		}
		UiHandler host = onUi(102);
		PagedList container = PagedList.create(host);
		// The PayInfo must be on the panel before updateCardList, which reads it from there.
		container.setPayInfo(info);
		updateCardList(host,true);
		host.layout = UIAction.getInstance();		        
		host.centerRootPanel();
		push(host);	
		
	}

	/** 打开到所需充值卡界面 */
	public static void openCardWindow(PayInfo info) {
		if (GameWorld.checkTourist()){
			return ;
		}
		UiHandler host = onUi(102);
		PagedList container = PagedList.create(host);
		container.setPayInfo(info); //充值类型
		updateCardList(host,true);
		host.layout = UIAction.getInstance();		        
		host.centerRootPanel();
		push(host);
	}
	
	
	private static void updateCardList(UiHandler host,boolean time) {
		if (host == null) {
			return;
		}
		try {
			Player2 player = GameWorld.currentPlayer;

			updateItemStates(host, player, false);
			PagedList container = host.getActivityPanel();
			PayInfo info = container.getPayInfo();
			if (info == null) {
				return;
			}

			GridWindow content = host.getMenuAt(10201);
			if (content == null) {
				return;
			}
			content.clear();

			//充值行:图标/标题/充值项
			Menu menu = (Menu) host.getChildById(10202);
			if (menu == null) {
				return;
			}
			Vector cardTypes = info.getItems();  //全部充值类型
			// A null or empty type list leaves the grid cleared and empty.
			if (cardTypes == null || cardTypes.size() <= 0) {
				return;
			}

			for (int i = 0; i < cardTypes.size(); i++) {
				PayInfo card = (PayInfo) cardTypes.elementAt(i);    //充值类型
				if (card != null) {
					Menu clone = (Menu) menu.copy();
					clone.setItemData(card);
					Label label = (Label) clone.getEntry(10203);
					if (label != null) {
						label.setText(card.getTitle());							
					}
					GWidget widget = clone.getEntry(10204);
					if (widget != null) {
						String c = card.getInfo();
						// Slot 10204 may be a Label or a Banner; any other widget type is left
						// untouched.
						if (widget instanceof Label) {
							((Label) widget).setText(c);
						} else if (widget instanceof Label) {
							((Label) widget).setText(c);
						}						
					}
					content.addEntry(clone);
				}
			}
			if (content.focused == null) {
				content.setFocusIndex(0);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/** 打开物品附加界面 */
	public static UiHandler openAttachWindow(byte mode, UiHandler return_window, Object items) {		
		// Returns null without opening anything when the safe lock check fails.
		if (!SafeLock.verifySafeLock()) {
			return null;
		}
		UiHandler host = onUi(96);
		host.mode = mode;
		host.parent = return_window;		
		host.container.setPlayer(GameWorld.currentPlayer);
		Menu wrapper = (Menu) host.getChildById(44);
		if (wrapper == null) {
			// The bag container 44 is borrowed from template 2 when missing, then looked up again.
			UiHandler alert = onUi(2);
			Enumeration enu = alert.properties.keys();
			while(enu.hasMoreElements()){				
				Integer key = (Integer)enu.nextElement();
				if(host.properties.get(key)==null){
					host.addChild((GWidget)alert.properties.get(key));
				}
			}	
			
			wrapper = (Menu) host.getChildById(44);
			if (wrapper == null) {
				showMessage("Container thao t\u00e1c t\u00fai kh\u00f4ng t\u1ed3n t\u1ea1i!");
				// The window is returned here without being pushed or laid out.
				return host;
			}
			host.container.addEntry(wrapper);
		}
		Label banner = (Label) host.getChildById(9601);
		Label checkLabel = (Label) host.getChildById(38);
		 
		// Mode 0 attaches to mail, mode 1 only sets the banner, and mode 2 adds items. Any other
		// mode keeps the template's texts.
		if (mode == 0) {
			if (banner != null) {
				banner.setText("Ch\u1ecdn \u0111\u00ednh k\u00e8m th\u01b0 ");
			}
			if (checkLabel != null) {
				checkLabel.setText("Th\u00eam");
				checkLabel.setEvent(11150);
			}
			PlayerBag.applyToEquips(GameWorld.currentPlayer, 1);
			if (items != null) {  				/** 已附加的物品置为无效 */
				GameItem[] attachs = (GameItem[]) items;
				// Items already attached are sealed in the bag by bagIndex, so they cannot be
				// picked a second time.
				for (int i = 0; attachs != null && i < attachs.length; i++) {
					GameItem item = attachs[i];
					if (item != null) {
						GameWorld.currentPlayer.bag.getItem(item.bagIndex).setSealed(true);
					}
				}
			}
			
		} else if (mode == 1) {
			if (banner != null) {
				banner.setText("Ta mu\u1ed1n cung \u1ee9ng v\u1eadt ph\u1ea9m");
			}
		
		} else if (mode == 2) {
			if (banner != null) {
				banner.setText("Th\u00eam v\u1eadt ph\u1ea9m");
			}
			if (checkLabel != null) {
				checkLabel.setText("Th\u00eam");
				checkLabel.setEvent(11150);
			}			
		}
	
		host.layout = UIAction.getInstance();
        host.centerRootPanel();
		// The window is filled before push so it is shown with its data.
		updateAttachWindow(host, true);
		push(host);
		return host;
	}

	public static void updateAttachWindow(UiHandler host, boolean refreshData) {
		if (host == null) {
			return;
		}
		try {		
		
			GridWindow actives = (GridWindow) host.getChildById(34);
			if (actives == null) {
				return;
			}
			// Focus defaults to the first cell before focused is read below.
			if (actives.focused == null) {
				actives.setFocusIndex(0);
			}
			if (refreshData) {
				updateMyBag(host, GameWorld.currentPlayer);
			}
			GameItem item = (GameItem) actives.focused.getValue();
			Label bannerA = (Label) host.getChildById(9602);
			if (bannerA == null) {
				return;
			}
			// The description is wrapped to the banner width less 14, e.g. 200 gives 186.
			bannerA.setText(item != null ? item.describe(GameWorld.currentPlayer, bannerA.getWidth() - 14, true) : "");
			GWidget ctr = (Menu) host.getChildById(11356);
			if (ctr != null) {
				ctr.setFocusable(false);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
}
