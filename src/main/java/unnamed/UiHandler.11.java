package unnamed;
import java.util.Hashtable;
import java.util.Vector;

// Pet composite, key shop and shop item list screens of the UI handler.
public final class UiHandler {
	private static int[][] idPairs = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0},
			{10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
	static String[] texts = UiHandler.textTable;
	private int kind;
	short mode = -1;
	private static Vector pending = new Vector();
	private int state = 0;
	private Menu container;	
	private Hashtable properties;	
	private GWidget focusedWidget2;
	private EventHandler layout;	
	private Object data = null;
	private static final Hashtable cache = new Hashtable();
	private int counter;
	private int flags;
	private int offsetY;
	private static short serial = 0;

	/**
	 * Refreshes the composite and exchange shop screen. With {@code focus} set, the title,
	 * the action button and the visible panel are first set for the current mode.
	 */
	public static void updateCompositeLayer(UiHandler ui, boolean focus) {
		if (ui == null) {
			return;
		}
		try {
			short mode = ui.mode;
			PagedList data = ui.getPagedList();
			if (data == null ) {
				return;
			}
			
			if(focus) {
				GWidget placeHolder0 = ui.getChildById(20104);
				if (placeHolder0 != null) {
					placeHolder0.setVisible(false);
				}
				GWidget placeHolder1 = ui
						.getChildById(20103);
				if (placeHolder1 != null) {
					placeHolder1.setVisible(false);
				}
				GWidget placeHolder2 = ui
						.getChildById(20109);
				if (placeHolder2 != null) {
					placeHolder2.setVisible(false);
				}
				GWidget placeHolder3 = ui
						.getChildById(20110);
				if (placeHolder3 != null) {
					placeHolder3.setVisible(false);
				}
				
				/** update title and action button */
				Label placeHolderLabel0 = (Label) ui.getChildById(
						20101);
				Label placeHolderLabel1 = (Label) ui.getChildById(
						20105);

				switch (mode) {
					case 0:
					case 5:
						
						if (placeHolderLabel0 != null) {
							placeHolderLabel0
								.setText("Tiệm Hợp Thành");
							if(5 == mode)
								placeHolderLabel0
								.setText("Shop Đạo cụ Phù ma");
						}
						
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Hợp thành");
							ui.addChildWithId(placeHolderLabel1, 11183);
						}	
						
						placeHolder1.setVisible(true);
						break;
					case 1:
						if(placeHolderLabel0 != null) {
							
							placeHolderLabel0.setText("Tiệm Điểm");
							
						}	
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Đổi");
							ui.addChildWithId(placeHolderLabel1, 11187);
						}	
						placeHolder0.setVisible(true);
						break;
						
					case 2:
						
						if(placeHolderLabel0 != null) {
							placeHolderLabel0.setText("Tiệm Thi Đấu");
						}
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Đổi");
							ui.addChildWithId(placeHolderLabel1, 11187);
					
						}		
						placeHolder2.setVisible(true);
						 
						break;
					case 3:
						
						if(placeHolderLabel0 != null) {
							placeHolderLabel0.setText("Tiệm Thiên Không");
						}
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Đổi");
							ui.addChildWithId(placeHolderLabel1, 11187);
					
						}		
						placeHolder3.setVisible(true);
						 
						break;
					case 4:
						
						if(placeHolderLabel0 != null) {
							placeHolderLabel0.setText("Tiệm hợp thành trân thú");
						
						}		
						if(placeHolderLabel1 != null) {
							placeHolderLabel1.setText("Hợp thành");
							ui.addChildWithId(placeHolderLabel1, 11195);
					
						}		
						placeHolder1.setVisible(true);
						 
						break;
					default:
						break;
				}
			} 
			
			// Mode 4 fills the rows from PetComposite entries and returns here, because the code
			// below casts every page entry to ShopItem.
			if(mode == 4) {
				if (ui == null) {
					return;
				}
				
				PagedList data1 = ui.getPagedList();
				
				if(data1 == null ) {
					return;
				}
				Vector petcompositeList = (Vector) data1.pageData;
				Logger.log("UIHandler.updateDatatoPetComposite() petcompositeList= "+petcompositeList.size());
				
				if(petcompositeList == null || petcompositeList.size() <=0 ) {
					return;
				}
				GridWindow container = ui.getMenuAt(20102);
				if (container == null) {
					return;
				}
				ui.getChildById(15104);
	
				for (int i = 0; i < container.getChildCount(); i++) {
					Menu m = (Menu) container.getChildAt(i);
					if (m == null) {
						continue;
					}
					PetComposite item = null;
					// Rows past the end of the page list get a null item, which blanks the name
					// and sets the icon frame to -1, -1.
					if (!Logger.isOutOfRange(i, petcompositeList)) {
						item = (PetComposite) petcompositeList
								.elementAt(i);
					}
					m.setItem(item);
					updatePetCompositeInfo(m, item);
					
				}
				
				// With nothing focused, row 0 takes focus, so container.focused can be read below.
				if (container.focused == null) {
					container.setFocusIndex(0);
				}
				GameSprite sprite = null;
				if(container.focused.getUserData()!= null) {
					PetComposite item = (PetComposite) container.focused.getUserData();
					
					updatePetCompositeInfo((Menu) ui.getChildById(20107), item);	
					
					// tooltip for the focused pet composite
					if (ui.container != null) {
						Object obj = ui.container.getAt(0);
						if (obj != null && obj instanceof Tooltip) {
							Tooltip hint = (Tooltip) obj;
							PetComposite focusedItem = null;
							GWidget focusedWidget = container.focused;
							if (focusedWidget != null) {
								focusedItem = (PetComposite) container.focused.getUserData();
							}
							// The tooltip opens to the right for rows in the first half, e.g. with
							// 8 rows, indices 0 to 3.
							boolean isRight = container.focusIndex < container.getChildCount() / 2;
							String text = null;
							if (focusedItem != null) {
								text = focusedItem.pet.getDescription();
							}
							hint.attachTo(text, focusedWidget, isRight, 2);
							hint.setTimeout(Tooltip.estimateHeight(text));
						}
					}
					// The sprite stays null unless the focused entry has a pet, and the icon below
					// is then hidden.
					if(item != null && item.pet != null)
						sprite = GameSprite.createPetSprite(item.pet.getSpriteId(), false);
				}
				GameIcon icon = (GameIcon) ui.getChildById(20111);
				if(icon != null) {
					icon.setContent(sprite);
					icon.setVisible(sprite != null);
				}
				
				updateEquipStats(ui, GameWorld.currentPlayer, false);
				return;
			}
						
			Vector cjList = (Vector)data.pageData;

			GridWindow container = ui.getMenuAt(20102);
			if (container == null) {
				return;
			}

			for (int i = 0; i < container.getChildCount(); i++) {
				Menu m = (Menu) container.getChildAt(i);
				if (m == null) {
					continue;
				}
				BonusItem item = null;
				if (!Logger.isOutOfRange(i, cjList)) {
					item = (BonusItem) cjList
						.elementAt(i);
				}
				m.setItem(item);
				updateItemInfo(m, item);
				
			}

			if (container.focused == null) {
				container.setFocusIndex(0);
			}
			GameItem item = (BonusItem) container.focused.getUserData();

			updateItemInfo((Menu) ui.getChildById(
				20107), item);
			
			refreshSelectedHint(ui, container);
				
			// Only equipment gets a preview sprite. Any other item, or an empty row, hides the
			// icon.
			boolean isEquip = item != null && item.isEquip();
			GameIcon icon = (GameIcon) ui.getChildById(20111);
			if(icon != null) {
				if(isEquip) {
					icon.setContent(Player3
							.createItemSprite(GameWorld.currentPlayer,
								item));
				}
				icon.setVisible(isEquip);
			}
			updateEquipStats(ui, GameWorld.currentPlayer, false);
			
		} catch (Exception ex) {
			// Exceptions are printed and swallowed, so the screen can be left partly updated.
			ex.printStackTrace();
		}
	}
	private static void refreshSelectedHint(UiHandler ui, GridWindow shopList) {
		if (ui == null || shopList == null || ui.container == null) {
			return;
		}
		Object obj = ui.container.getAt(0);
		if ((obj == null) || !(obj instanceof Tooltip)) {
			return;
		}
		Tooltip hint = (Tooltip) obj;
		GameItem item = null;
		GWidget focus = shopList.focused;
		if (focus != null) {
			item = (GameItem) shopList.focused.getUserData();
		}
		// Same split as the pet tooltip: with 8 rows, indices 0 to 3 open it to the right.
		boolean isRight = shopList.focusIndex < (shopList.getChildCount() >> 1);
		String text = (item == null) ? null
			: item.getDescription(GameWorld.currentPlayer, hint
			.getWidthChecked(8));
		hint.attachTo(text, focus, isRight, 2);
		hint.setTimeout(Tooltip.estimateHeight(text));
	}
	
	 private static void updatePetCompositeInfo(Menu container, PetComposite item) {
		if (container == null) {
			Logger.log("UIHandler.updateDataToPetCompositeInfo() container == null !!!");
			return;
		}
		
		GWidget w ;
		Label lbName = null;
		if ((w = container.findChild(
			918)) != null) {
			lbName = (Label) w;
		}
		if (lbName != null) {
			lbName.setText((item != null) ? item.pet.getDisplayText()
				: "");
		}
		
		if ((w = container.findChild(
				917)) != null) {
			
			GIcon icon = (GIcon) w;
			icon.setVisible(true);
			if(item != null) {
				// The frame comes from slotCount and the pet level. The level is -1 when the entry
				// has no pet.
				icon.setFrame((int) item.slotCount, item.pet!= null ? (int) item.pet
						.level : -1);
			}else {
				icon.setFrame(-1, -1);

			}
		}
		
		// Fields 962 and 961 are hidden for every pet row, whether or not it holds an item.
		if((w = container.findChild(
				962)) != null) {
			GIcon icon = (GIcon) w;
			icon.setVisible(false);
		}
		
		if((w = container.findChild(
				961)) != null) {
			Label lbNum = (Label) w;
			lbNum.setVisible(false);
		}
		
	}

	public static void openPetCompositeDialog(Vector vec, Object attachEntity, int subType) {
		 boolean isShowMarked = false, 
		 isShowLocked = false;
		 
		 // The locked and marked states are only worked out for subType 0.
		 if (subType == 0) {
			 if (ItemUtil.isSlotLocked(GameWorld.noSlot)) {
				 Player3 me = GameWorld.currentPlayer;
				 if (me == null) {
					 return;
				 }
				 PlayerBag bag = me.bag;
				 if (bag == null) {
					 return;
				 }
				// Slot 17 counts as locked when no uses remain or its expireTime, in milliseconds,
				// is not after the current time.
				GameItem item = bag.getItem(17);
				// locked when nothing remains or the item has expired
				if (item != null && (me.getRemainCount() <= 0
						|| item.expireTime - System.currentTimeMillis() <= 0L)) {
					isShowLocked = true;
				}
			 }
			 
			 if (ItemUtil.isSlotMarked(GameWorld.noSlot)) {
			 	 isShowMarked = true;
			 }
		 }

		 UiHandler ui = UiHandler.create(42);
		 PagedList data = new PagedList(ui);
		 ui.setFlag(isShowLocked, 4096);
		 ui.setFlag(isShowMarked, 32768);
		 ui.layout = UIAction.getInstance(); 
		 // subType picks the row of Strings.table used for the tab labels, so it must be a valid
		 // row index.
		 ui.mode = (byte) subType;
		 ui.centerRootPanel();

		 data.setPageRenderer((Entity) attachEntity);
		 data.setFlag(true, 2);
		 data.setFlag(true, 4);
		 data.pageObjects = vec;

		 GridWindow container = (GridWindow) ui
			 .getChildById(4212);
		 if (container == null) {
			return;
		 }
		 // One page holds exactly as many entries as list 4212 has rows.
		 data.setPageDisplayNum(container.getChildCount());
		 GridWindow menu = ui
			 .getMenuAt(240);
		 if (menu == null) {
			 return;
		 }
		 String[][] table = Strings.table;
		 String[] names = table[ui.mode]; 
		 for (int i = 0; i < menu.getChildCount(); i++) {
			 Label label = (Label) menu.getChildAt(i);
			 if (label != null) {
				 String name = "";
				 // Tabs beyond the names in the table get an empty label.
				 if (!Logger.isOutOfRange(i, names)) {
				 	name = names[i];
				 }
				   
				 label.setText(name);
			 }
		 }
		// The tooltip is two thirds of the screen width, e.g. 240 / 3 = 80, shifted left once
		// gives 160. It is read back as entry 0 of the container.
		ui.container.add(new Tooltip(
			(GameCanvas.screenWidth / 3) << 1, 2, true));
		// The screen is filled with back set to true before it is pushed.
		UiHandler.updateShopItemPanels(ui, null, true);
		UiHandler.push(ui);
	 }
	 
	 public static void updateKeyShopList(UiHandler ui, Vector cjList) {
		 UiHandler.updateKeyShopUI(ui, cjList, false);
	 }
	 private static void updateKeyShopUI(UiHandler ui, Vector cjList,
		 boolean back) {
		 if (ui == null) {
			 return;
		 }
		 try {
			 PagedList data = (PagedList) ui.data;
			 if (data == null) {
				return;
			 }
			 short mode = ui.mode; 
			 GridWindow bagWindow = (GridWindow) ui
				 .getChildById(34);
			 if (bagWindow == null) {
				 Logger
					 .logError("UIHandler.updateDataToKeyShopUI() bagWindow is null???");
				 return;
			 }
			 GridWindow upWindow = ui
				 .getMenuAt(4102);
			 if (upWindow == null) {
				 Logger
					 .logError("UIHandler.updateDataToKeyShopUI() upWindow is null???");
				 return;
			 }
			 // A back refresh reloads the page from data. Modes other than 0 to 3 are logged but
			 // still reloaded.
			 if (back) {
				 if ((mode == 0) || (mode == 2)
					 || (mode == 1) || (mode == 3)) {
					data.setFlag(true, 2);
					data.setFlag(true, 4);
				 } else {
					 Logger
						 .logError("[ERROR] UIHandler.updateDataToKeyShopUI() subType = "+mode);
				 }
				 data.loadPageData();
				 upWindow.setFocusIndex(0);
				 upWindow.setActive(true);
				 upWindow.setEditable(true);
				 GWidget item = upWindow.focused;
				 updateStatLabels(ui, (item != null) ? (GameItem) upWindow.focused
					 .getUserData() : null);
				 UiHandler.updateItemInfo(ui, item);
				 return;
			 } 
			 // Slots past the end of cjList are cleared with a null item.
			 for (int i = 0; i < upWindow.getChildCount(); i++) {
				 GIcon icon = (GIcon) upWindow.getChildAt(i);
				 GameItem item = null;
				 if (!Logger.isOutOfRange(i, cjList)) {
					 item = (GameItem) cjList.elementAt(i);
				 }
				 UiHandler.updateSlot(item, icon, false);
			 }
			 UiHandler.updateMyBag(ui, GameWorld.currentPlayer);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }
	 }

	 public static void refreshKeyShopData(UiHandler ui) {
		 UiHandler.updateShopItemPanels(ui, null, true);
	 }
 
	 public static void updateShopItemList(UiHandler ui, Vector cjList) {
		 UiHandler.updateShopItemPanels(ui, cjList, false);
	 }
	 private static void updateShopItemPanels(UiHandler ui,
		 Vector cjList, boolean back) {
		 if (ui == null) {
			 return;
		 }
		 try {
			 boolean isShowLocked = ui
				 .hasFlag(1024);
			 PagedList data = ui.getPagedList();
			 if (data == null) {
				return;
			 }

			 GridWindow upWindow = ui
				 .getMenuAt(240);
			 if (upWindow == null) {
				 return;
			 }
			 if (upWindow.focused == null) {
				 upWindow.setFocusIndex(0);
			 }
			 String pageTitle = ((Label) upWindow.focused)
				 .getText();
			 // The back path only runs in state 42. The tab titled with string 101 changes
			 // nothing, strings 62 and 100 reuse the shop objects, and string 99 lists the bag.
			 if (back && ui.state == 42) {
				 if (pageTitle.equals(Strings
					 .getString(101))) {
					return;
				 }
				 Vector objectList = null;
				 if (pageTitle
					 .equals(Strings
						 .getString(62))
					 || pageTitle
						 .equals(Strings
							 .getString(100))) {
					objectList = data.pageObjects;
				 } else if (pageTitle.equals(Strings
					 .getString(99))) {
					Player3 me = GameWorld.currentPlayer;
					if (me == null) {
						objectList = null;
					} else {
						PlayerBag bag = me.bag;
						if (bag == null) {
							objectList = null;
						} else {
							objectList = new Vector();
							// Bag items are taken from slot 30 through lastSlot inclusive,
							// skipping empty slots.
							for (int i = 30; i <= bag.lastSlot; i++) {
								GameItem item = bag.getItem(i);
								if (item != null) {
									objectList
										.addElement(item);
								}
							}
						}
					}
					// The sell list is requested once per shop opening. Clearing the flag stops a
					// return to this tab from asking again.
					if(BonusItem.shopOpen) {
						ItemSale.requestSellList();
						BonusItem.shopOpen = false;
					}
				 }
				 data.setPageObjList(objectList);
				 data.loadPageData();
				 return;
			 } 
			 // List 20704 replaces 4212 only when flag 1024 is set and the tab is the one titled
			 // with string 62.
			 int itemList = 4212;
			 if (isShowLocked) {
				 if (pageTitle.equals(Strings
					 .getString(62))) {
					itemList = 20704;
				 }
			 }
			 GridWindow container = (GridWindow) ui
				 .getChildById(itemList);
			 if (container == null) {
				 return;
			 }
			 if (container.focused == null) {
				 container.setFocusIndex(0);
			 }
			 for (int i = 0; i < container.getChildCount(); i++) {
				 GameItem item = null;
				 if (!Logger.isOutOfRange(i, cjList)) {
					 item = (GameItem) cjList
						 .elementAt(i);
					 // Items carrying flag 512 are shown as empty rows.
					 if(item.hasFlag(512)){
						 item = null;
					 }
				 }
				 LinePanel m = (LinePanel) container
					 .getChildAt(i);
				 m.setItem(item);
				 Label lName = null;
				 if ((lName = (Label) m
					 .findChild(4218)) != null) {
					lName
						 .setText(item != null
							 ? item.itemName
							 : "");
				 }
				 GIcon icon = null;
				 if ((icon = (GIcon) m
					 .findChild(4219)) != null) {
					 icon.setFrame(
						 (item != null)
							 ? item.bagIcon
							 : -1,
						 (item != null)
							 ? item.grade
							 : -1);
					 // A stack count shows only when the value is above 1. Otherwise 0 is passed.
					 icon.setStackCount((item != null)
						 && (item.slot > 1)
							 ? item.slot
							 : 0);
					 // The badge marks shop items whose stockCount is exactly 0.
					 icon.setBadgeVisible((item instanceof BonusItem)
						 && ((BonusItem) item).stockCount == 0);
				 }
				 PixelLabel l = null;
				 // currency icon
				 if ((icon = (GIcon) m
					 .findChild(4224)) != null) {
					// States 68 and 207 price in currencyGold and currencyBac and cast each item
					// to ShopItem, so their lists must hold only ShopItem.
					if((ui.state == 68) || (ui.state == 207))
					{
						icon.setIndex(
							(item != null)&&(((BonusItem)item).currencyGold>0)
								? 0
								: -1);
					}
					else
					{
						// Other states show the slot type's currency icon, and only when the price
						// is positive.
						icon.setIndex(
						(item != null)&&(item.getPrice()>0)
							? item.getSlotType()
							: -1);
					}
				 }
				 if ((l = (PixelLabel) m
					 .findChild(4217)) != null) {
						
					if((ui.state == 68) || (ui.state == 207))
					{
						l.setText((item != null)&&(((BonusItem)item).currencyGold>0)
							? "" + ((BonusItem)item).currencyGold
							: "");
					}
					else
					{
						l.setText((item != null)&&(item.getPrice()>0)
							? "" + item.getPrice()
							: "");
					}
				 	
				 }
				 
				 // second currency
				 if((ui.state == 68) || (ui.state == 207))
				 {
					 if ((icon = (GIcon) m
						 .findChild(4227)) != null) {
							icon.setIndex(item != null&& (((BonusItem) item).currencyBac > 0)
								? 2
								: -1);
					}
		
					if ((l = (PixelLabel) m
						 .findChild(4226)) != null) {
						
						 	l.setText((item != null )&&(((BonusItem)item).currencyBac>0)
									? "" + ((BonusItem) item).currencyBac
									: "");
					}
				 }
			
				 // In these states field 4210 is shown only on rows holding an item.
				 if((ui.state == 68) || (ui.state == 207)) {
					 Label name = (Label) m
					 .findChild(4210);
					 if (name  != null) {
						if(item == null) name .setVisible(false);
						else name.setVisible(true);
						
					 }
				 }

			 }
			 // The detail view follows the focused row, which was set to 0 above if nothing had
			 // focus.
			 UiHandler.updateItemView(ui, pageTitle, (GameItem) container.focused
				 .getUserData());
			 UiHandler.updateEquipStats(ui, GameWorld.currentPlayer, false);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		}
	 }

}
