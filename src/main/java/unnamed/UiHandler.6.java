package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// Escort, team, item and model-info refresh routines that fill the UI widgets from game data.
public final class UiHandler {

	private static int[][] commandGroups = {{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0},
			{10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
	private static int[][] actionGroups = {{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074},
			{10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
	static String[] labels = UiHandler.chatLabels;
	private int windowId;
	short mode = -1;
	private int state = 0;
	private Menu container;
	private GWidget focusWidget;
	private EventHandler layout;
	private Object data;
	private static final Hashtable windowCache = new Hashtable<>();
	private int offsetX;
	private int offsetY;
	private static GWidget lastFocusWidget = null;

	/**
	 * Fills each child of grid 8901 from the list by position. Slots past the end of the list get
	 * null data, an empty name and a hidden select button. The children must be Menus and the
	 * entries Escort2. Any exception is printed and ends the refresh part-way.
	 */
	public static void refreshTeamSlots(UiHandler dialog, Vector list) {
		if (dialog == null)
			return;
		try {
			GridWindow listWindow = dialog.getMenuAt(8901);
			if (listWindow == null) return;
			// A grid with no focus gets its first cell focused before the slots are filled.
			if (listWindow.focusState == null)
				listWindow.setFocused(0);
			Menu modelMenu = null;
			Label nameLbl = null;
			GWidget selBtn = null;

			for (int i = 0; i < listWindow.getChildCount(); i++) {
				Escort2 item = null;
				if (!Logger.isIndexOutOfRange(i, list))
					item = (Escort2) list.elementAt(i);
				modelMenu = (Menu) listWindow.getChildAt(i);
				modelMenu.setData(item);
				nameLbl = (Label) modelMenu.getChildById(8903);
				if (nameLbl != null)
					nameLbl.setText(item != null ? item.getName() : "");
				selBtn = (Label) modelMenu.getChildById(8904);
				if (selBtn != null)
					selBtn.setShown(item != null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds window 93 for one side, 0 or 1, and fills its slots from playerList in order. Other
	 * side values leave the title unchanged.
	 */
	public static void updateEscortTeamUI(Entity[] playerList, byte sideIndex) {
		UiHandler equipDialog = UiHandler.create(93);
		// The side index is kept in mode for the window's later handling.
		equipDialog.mode = (short)sideIndex;

		Label title = (Label)equipDialog.getChildById(9303);
		if (sideIndex == 0)
		{
			if (title != null) title.setText("Đội áp tiêu");
		}
		else if (sideIndex == 1)
		{
			if (title != null) title.setText("Đội quân đội");
		}
		equipDialog.layout = UIAction.getInstance();
		equipDialog.centerRootPanel();
		if (equipDialog != null) {
			try {
				if (playerList != null && playerList.length > 0) {
					GridWindow listWindow = equipDialog.getMenuAt(9301);
					if (listWindow == null) {
						Logger.warn("UIHandler.updateDataToEscortTeamUI() listWindow is null???");
					} else {
						if (listWindow.focusState == null)
							listWindow.setFocused(0);
						Menu modelMenu = null;
						Entity player = null;
						for (int i = 0; i < listWindow.getChildCount(); i++) {
							player = null;
							if (i >= 0 && i <= playerList.length - 1)
								player = playerList[i];
							modelMenu = (Menu) listWindow.getChildAt(i);
							modelMenu.setData(player);
							// Mode 0 requires every entry to be a Player3.
							updateModelInfo(modelMenu, player, 0);
						}
					}
				} else {
					Logger.warn("UIHandler.updateDataToEscortTeamUI() playerList is null???");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The window is pushed even when the list is empty or filling failed, so it can open with
		// stale or blank slots.
		UiHandler.push(equipDialog);

	}

	/**
	 * As in the team list, slots past the end of items are cleared with null.
	 */
	private static void updateItemList(GridWindow listWindow, Vector items) {
		if (listWindow == null)
			return;
		if (listWindow.focusState == null)
			listWindow.setFocused(0);
		for (int i = 0; i < listWindow.getChildCount(); i++) {
			GameItem item = null;
			if (!Logger.isIndexOutOfRange(i, items))
				item = (GameItem) items.elementAt(i);
			Menu itemMenu = (Menu) listWindow.getChildAt(i);
			itemMenu.setData(item);
			updateItemInfo(itemMenu, item);
		}
	}

	private static void updateItemInfo(Menu itemInfo, GameItem info) {
		if (itemInfo == null) {
			Logger.error("UIHandler.updateDataToItemInfo() container == null !!!");
			return;
		}
		// An item carrying flag 512 is shown as an empty slot.
		if (info != null && info.hasFlag(512))
			info = null;
		Label l = null;
		GIcon icon = null;
		l = (Label)itemInfo.getChildById(918);
		if (l != null)
			l.setText(info != null ? info.itemName : "");
		
		GIcon itemIcon = (GIcon)itemInfo.getChildById(917);
		GIcon goldIcon = null;
		if (itemIcon != null) {
			itemIcon.setShown(true);
			// A null item passes -1 for frame, grade and stack count so the icon shows nothing.
			itemIcon.setFrame(info != null ? (int) info.bagIcon : -1, info != null ? (int) info.grade : -1);
			itemIcon.setStackCount(info != null ? (int) info.slot : -1);
			boolean flag = false;
			// The badge marks shop items whose stock has reached zero.
			if (info instanceof BonusItem && ((BonusItem)info).stockCount == 0)
				flag = true;
			itemIcon.setBadgeVisible(flag);
		}
		// Non-shop items stop here and keep whatever price fields they had. A null item goes on so
		// the shop fields are blanked.
		if (info != null && !(info instanceof BonusItem)) return;
		BonusItem g = (BonusItem)info;
		l = (Label)itemInfo.getChildById(911);
		if (l != null)
			l.setText(g != null ? "" + g.currencyGold : "");
		goldIcon = (GIcon)itemInfo.getChildById(914);
		if (goldIcon != null)
			goldIcon.setShown(true);
		l = (Label)itemInfo.getChildById(913);
		if (l != null)
			l.setText(g != null ? "" + g.currencyBac : "");
		goldIcon = (GIcon)itemInfo.getChildById(916);
		if (goldIcon != null)
			goldIcon.setShown(true);
		l = (Label)itemInfo.getChildById(961);
		if (l != null)
			l.setText(g != null ? "" + g.getPrice() : "");
		icon = (GIcon)itemInfo.getChildById(962);
		if (icon != null)
			icon.setIndex(g != null ? g.getSlotType() : -1);
	}

    /**
     * Fills one model slot from info, or clears it when info is null. mode picks the variant. 0
     * reads hp from Player3. 2 colours the name by pet grade. 3 hides the weight bar. 4 hides the
     * state label and changes the cooldown text. 6 shows the sale panel. Each mode also sets its
     * own command buttons.
     */
    private static void updateModelInfo(Menu modelInfo, Entity info, int mode) {
        if (modelInfo == null) {
            Logger.error("UIHandler.updateDataToModelInfo() container == null !!!");
            return;
        }
        GameIcon icon = null;
        Label l = null;
        GameBar healthBar = null;
        GameBar weightBar = null;

        icon = (GameIcon)modelInfo.getChildById(30000);
        if (icon != null) {
            if (info != null) {
                GameSprite sprite = info.getSprite();
                icon.setContent(GameSprite.copySpriteWithCloak(sprite, true));
            }
            icon.setShown(info != null);
        }


        l = (Label)modelInfo.getChildById(30001);
        if (l != null) {
            // Slots are reused for different entities, so the name colour flag is cleared first.
            // Otherwise a Player2 colour would carry over to the next entity shown.
            l.setFlag(16384, false);
            if (info != null && info instanceof Player2)
                l.setColor(info.getNameColor(), 16384);
            l.setText(info != null ? info.getDisplayName() : "");
            if (info instanceof Pet && mode == 2) {
            	int col;
                col = ItemUtil.formatLevel((int) ((Pet)info).grade);
            	l.colorIndex = col;
            }
        }
        String msg = "";
        String groupName = "";
        if (info != null) {
            msg = TextFormat.format(Strings.get(177), info.getLevel() + "");
            groupName = ItemUtil.formatSuffix(info.getGroupName());
        }
        l = (Label)modelInfo.getChildById(30002);
        if (l != null)
            l.setText(msg);
        l = (Label)modelInfo.getChildById(30003);
        if (l != null)
            l.setText(groupName);
        l = (Label)modelInfo.getChildById(30004);
        if (l != null)
            l.setText(msg + groupName);
        l = (Label)modelInfo.getChildById(30005);
        if (l != null) {
            String t = "";
            if (info != null) {
                if (info.getRole() == 5)
                    t = Strings.get(88);
                else if (info.getRole() == 3) {
                    if (info.isLeader())
                        t = "Đội trưởng ";
                    else if (info.isMember())
                        t = "Đội viên";
                }
            }
            l.setText(t);
        }

        healthBar = (GameBar)modelInfo.getChildById(30006);
        if (healthBar != null) {
            if (info != null) {
                // Mode 0 treats every non-null info as Player3. Callers in this mode must pass
                // Player3 instances.
                if (mode == 0)
                    healthBar.setRange(((Player3)info).maxHp, ((Player3)info).hp);
                else
                    healthBar.setRange(info.getStat(29), info.getStat(2));
            }
            healthBar.setShown(info != null);
        }
        l = (Label)modelInfo.getChildById(30007);
        if (l != null) {
            if (info != null) {
                if (mode == 0)
                    l.setText(((Player3)info).hp + "/" + ((Player3)info).maxHp);
                else
                    l.setText(info.getStat(2) + "/" + info.getStat(29));
            }
            l.setShown(info != null);
        }
        l = (Label)modelInfo.getChildById(30027);
        if (l != null) {
            String s = info != null ? (Logger.isEmpty(info.getRemark()) ? "--" : info.getRemark()) : "";
            l.setText(s);
        }
        l = (Label)modelInfo.getChildById(30028);
        if (l != null) l.setText(info != null ? info.getPower(false) + "" : "");
        l = (Label)modelInfo.getChildById(30029);
        if (l != null) l.setText(info != null ? ItemUtil.formatValue((int) info.getValue()) : "");
        l = (Label)modelInfo.getChildById(30030);
        if (l != null) l.setText(info != null ? (Logger.isEmpty(info.getSignature()) ? "--" : info.getSignature()) : "");
        l = (Label)modelInfo.getChildById(30031);
        if (l != null) l.setText(info != null ? ItemUtil.formatType(info.getRaceType()) : "");
        
        l = (Label)modelInfo.getChildById(30038);
        if (l != null) {
            String t = "";
            if (info != null) {
                switch (info.getRaceType()) {
                    case 8:
                        t = "Lính";
                        break;
                    case 9:
                        t = "Viện quân";
                        break;
                }
            }
            l.setText(t);
        }
        l = (Label)modelInfo.getChildById(11192);
        if (l != null) {
            String t = "";
            if (info != null) {
                if (info.hasState(16))
                    t = "Đang treo bán";
                else
                    t = "Chưa bán";
            }
            l.setText(t);
        }


        l = (Label)modelInfo.getChildById(30037);
        if (l != null) {
            if (info instanceof Player3 || info instanceof Player2)
                l.setText(((Player2)info).bio + "");
            else
                l.setText("");
        }
        l = (Label)modelInfo.getChildById(30032);
        if (l != null) {
            if (info instanceof Player3 || info instanceof Player2)
                l.setText(((Player3)info).rank + "");
            else
                l.setText("");
        }
        l = (Label)modelInfo.getChildById(30033);
        if (l != null) {
            if (info instanceof Player2)
            	l.setText(TextFormat.format("Chỉ Lệnh ThưX%U", ((Player2)info).score + ""));
            else
                l.setText("");
        }
        l = (Label)modelInfo.getChildById(30034);
        if (l != null) {
            if (info instanceof Player2)
                l.setText(((Player2)info).getLocationText());
            else
                l.setText("");
        }

        GWidget btn = (Label)modelInfo.getChildById(30035);
        if (btn != null)
            btn.setShown(info != null);
        GWidget btn2 = (Label)modelInfo.getChildById(30036);
        if (btn2 != null)
            btn2.setShown(info != null);
        // An active mercenary is one whose template the current player holds. An active pet is one
        // that is the player's active entity. This drives the wing icon, the state text and the
        // rest/fight command.
        boolean canWing = false;
        if (info instanceof Mercenary) {
            Mercenary merc = (Mercenary)info;
            canWing = GameWorld.currentPlayer.getMercenary(merc.templateId) != null;
        } else if (info instanceof Pet) {
        	Pet pet = (Pet)info;
        	canWing =  GameWorld.currentPlayer.getActiveEntity() == pet;	
        }

        GWidget wingIcon = (GIcon)modelInfo.getChildById(30014);
        if (wingIcon != null)
            wingIcon.setShown(canWing);
        l = (Label)modelInfo.getChildById(30025);
        if (l != null) {
            l.setText(canWing ? "Đang chiến" : "Đang nghỉ ");
            l.setShown(info != null);
            if (mode == 4) {
                l.setShown(false);
            }
        }

        l = (Label)modelInfo.getChildById(30023);
        if (l != null) {
            if (info instanceof Mercenary)
                l.setText(ItemUtil.formatStat(((Mercenary)info).stat));
            else
                l.setText("");
        }
        l = (Label)modelInfo.getChildById(30022);
        if (l != null) {
            if (info instanceof Mercenary)
                l.setText(((Mercenary)info).getCoolDownText(mode == 4));
            else
                l.setText("");
        }

        weightBar = (GameBar)modelInfo.getChildById(30024);
        if (weightBar != null) {
            weightBar.setShown(true);
            if (info instanceof Mercenary) {
                Mercenary merc = (Mercenary)info;
                // Quality is drawn against a fixed maximum of 100.
                weightBar.setRange(100, merc.quality);
            } else {
                weightBar.setShown(false);
            }
            if (mode == 3) {
                weightBar.setShown(false);
            }
        }

        Menu menu2 = (Menu)modelInfo.getChildById(30015);
        if (menu2 != null) {
            menu2.setShown(true);
            if (mode == 6) {
                // In mode 6 the sale panel appears only for entities with state 16, the same state
                // that makes the status read as on sale.
                if (info == null || (info != null && !info.hasState(16))) {
                    menu2.setShown(false);
                } else {
                    l = (Label)menu2.getChildById(11193);
                    if (l != null) {
                        if (info instanceof Player2)
                            l.setText(((Player2)info).price + "");
                        else
                            l.setText("");
                    }
                }
            } else {
                if (info instanceof Mercenary) {
                    Mercenary merc = (Mercenary)info;
                    updateRangeInfo(new int[] {
                                        merc.slotA, merc.slotB, merc.slotC
                                    }, menu2, false);
                } else
                    menu2.setShown(false);
            }
        }

        // Pets not owned by the current player lose the edit button and, in mode 2, the fight and
        // rebirth commands.
        boolean cannotWear = false;
        if (info != null && info instanceof Pet) {
            Pet pet = (Pet)info;
            if (pet.owner == null || pet.owner != GameWorld.currentPlayer)
                cannotWear = true;
        } 
        Menu menu3 = (Menu)modelInfo.getChildById(30026);
        if (menu3 != null) {
            menu3.setShown(info != null);
            l = (Label)menu3.getChildAt(0);
            if (l != null) {
                l.setShown(true);
                if (!cannotWear) {
                    l.setText("Sửa");
                    l.setCommandId(11130);
                } else {
                    l.setShown(false);
                }
            }
        }

        Menu menu1 = (Menu)modelInfo.getChildById(30008);
        if (menu1 == null)
            return;
        menu1.setShown(info != null);
        // With no entity the command menu is hidden and its labels keep their old text and command
        // ids.
        if (info == null)
            return;

        Label mainCmd = (Label)menu1.getChildAt(0);
        Label cmdLabel2 = (Label)menu1.getChildAt(1);
        Label cmdLabel3 = (Label)menu1.getChildAt(2);
        // Modes not listed here leave the command labels as they were.
        switch (mode) {
            case 0:
                if (mainCmd != null) {
                    mainCmd.setText(Strings.get(79));
                    mainCmd.setCommandId(11010);
                }
                break;
            case 1:
                boolean canCommand = GameWorld.currentPlayer.canCommand();
                if (mainCmd != null) {
                    mainCmd.setShown(canCommand);
                    mainCmd.setText(Strings.get(21));
                    mainCmd.setCommandId(11015);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setShown(canCommand);
                    cmdLabel2.setText(Strings.get(20));
                    cmdLabel2.setCommandId(11014);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setText(Strings.get(79));
                    cmdLabel3.setCommandId(11010);
                }
                break;
            case 2:
                if (mainCmd != null) {
                    mainCmd.setText(canWing ? "Nghỉ" : "Chiến");
                    mainCmd.setCommandId(canWing ? 11132 : 11131);
                    mainCmd.setShown(!cannotWear);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setText("C.Tiết");
                    cmdLabel2.setCommandId(11133);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setShown(!cannotWear);
                    cmdLabel3.setText("P.sinh");
                    cmdLabel3.setCommandId(11134);
                }
                break;
            case 3:
                if (mainCmd != null) {
                    mainCmd.setText(canWing ? "Nghỉ" : "Chiến");
                    mainCmd.setCommandId(canWing ? 11132 : 11131);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setText("C.Tiết");
                    cmdLabel2.setCommandId(11133);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setText("Không thuê");
                    cmdLabel3.setCommandId(11134);
                }
                break;
            case 4:
                if (mainCmd != null) {
                    mainCmd.setShown(false);
                }
                if (cmdLabel2 != null) {
                    cmdLabel2.setText("C.Tiết");
                    cmdLabel2.setCommandId(11133);
                }
                if (cmdLabel3 != null) {
                    cmdLabel3.setText("Thuê");
                    cmdLabel3.setCommandId(11136);
                }
                break;
			case 5:
				if (mainCmd != null) {
					mainCmd.setText(Strings.get(79));
					mainCmd.setCommandId(11010);
				}
				break;
            case 6:
                if (mainCmd != null) {
                    if (info.hasState(16)) {
                        mainCmd.setText("Hạ nhân vật ");
                        mainCmd.setCommandId(11191);
                    } else {
                        mainCmd.setText("Treo bán");
                        mainCmd.setCommandId(11190);
                    }
                }
                break;
        }
    }

	/**
	 * Shows the lowest and highest filled entries of slots. The first positive entry gives the
	 * minimum and the next positive entry after it gives the maximum. Each label shows its value
	 * and each icon's index is that entry's position. Slots must not be empty. Examples: {0,5,7}
	 * shows 5 at index 1 and 7 at index 2; {3,0,6} shows 3 at index 0 and 6 at index 2.
	 */
	private static void updateRangeInfo(int slots[], Menu menu, boolean isEnemy) {
		if (menu == null)
			return;
		int firstIdx = 0;
		int lastIdx = slots.length - 1;
		int minVal = 0;
		int maxVal = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] > 0) {
				firstIdx = i;
				break;
			}
		}
		// If only the last entry is positive, firstIdx is reset to 0. For {0,0,4} the minimum then
		// reads slots[0] = 0 and stays hidden unless isEnemy. With no positive entry, {0,0,0},
		// both values are 0.
		if (firstIdx != lastIdx) {
			for (int i = firstIdx + 1; i < slots.length; i++) {
				if (slots[i] > 0) {
					lastIdx = i;
					break;
				}
			}
		} else {
			firstIdx = 0;
		}
		minVal = slots[firstIdx];
		int minIconIdx = firstIdx;
		maxVal = slots[lastIdx];
		int maxIconIdx = lastIdx;
		Label title = null;
		GIcon icon = null;
		title = (Label)menu.getChildById(30016);
		icon = (GIcon)menu.getChildById(30019);
		if (title != null || icon != null) {
			// A zero value hides its label and icon unless isEnemy is set. For {3,0,0} the maximum
			// reads slots[2] = 0 and is hidden.
			boolean visible = minVal > 0 || isEnemy;
			title.setShown(visible);
			icon.setShown(visible);
			if (visible) {
				title.setText(minVal + "");
				icon.setIndex(minIconIdx);
			}
		}
		title = (Label)menu.getChildById(30017);
		icon = (GIcon)menu.getChildById(30020);
		if (title != null || icon != null) {
			boolean visible = maxVal > 0 || isEnemy;
			title.setShown(visible);
			icon.setShown(visible);
			if (visible) {
				title.setText(maxVal + "");
				icon.setIndex(maxIconIdx);
			}
		}
	}

	/**
	 * Redraws the board in the current window from its PagedList's page builder. Any missing piece
	 * along the way ends the call quietly.
	 */
	public static void updateEscortUI(boolean isFirst) {
		try {
			UiHandler dialog = GameWorld.currentDialog.getCurrentWindow();
			if (dialog == null) return;
			PagedList pList = (PagedList)dialog.data;
			if (pList == null) return;
			Escort2 escorts = pList.getPageBuilder();
			if (escorts == null) return;
			GridWindow gc = dialog.getMenuAt(9001);
			if (gc == null) return;
			if (gc.focusState == null)
				gc.setFocused(0);
			// The first call also resets blocked cells, places both pieces over their cells and
			// positions the builder. Later calls only refresh cell images.
			if (isFirst) {
				GWidget own = null;
				GWidget enemy = null;
				gc.setWrap(true);
				byte tileTypes[][] = escorts.getTileTypes();
				for (int i = 0; i < tileTypes.length; i++) {
					for (int j = 0; j < tileTypes[i].length; j++) {
						if (tileTypes[i][j] < 0) {
							// Grid cells are indexed four per row, so row i, column j maps to
							// child i*4 + j. Row 2, column 3 is child 11. A board row longer than
							// four would reach into the next row's cells.
							GWidget cell = gc.getChildAt((i << 2) + j);
							cell.resetFlags();
						}
					}
				}

				Player2 piece = escorts.getOwnPiece();
				if (piece != null) {
					// Each piece is placed over its cell's absolute bounds, so the grid must
					// already be laid out.
					own = gc.getChildAt(escorts.indexOf(piece));
					Escort2.placePiece(own.getAbsX(), own.getAbsY(), own.getViewWidth(), own.getViewHeight(), piece);
				}
				piece = escorts.getEnemyPiece();
				if (piece != null) {
					enemy = gc.getChildAt(escorts.indexOf(piece));
					Escort2.placePiece(enemy.getAbsX(), enemy.getAbsY(), enemy.getViewWidth(), enemy.getViewHeight(), piece);
				}

				GWidget movePrompt = dialog.getChildById(9004);
				// The builder's origin sits 2 pixels inside the move prompt widget on each axis.
				escorts.setPosition(movePrompt.getAbsX() + 2, movePrompt.getAbsY() + 2);
			}

			GIcon icon = null;
			for (int i = 0; i < gc.getChildCount(); i++) {
				icon = (GIcon)gc.getChildAt(i);
				if (icon != null) {
					if (!icon.isShown())
						Logger.warn("UIHandler.updateDataToEscortUI() icon is not show???");
					icon.setImageSet(escorts.getIcon(), escorts.getTileAt(i), 0, 3);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Records layout sizes into the builder's offsets. Row 1 holds the block size and row 2 holds
	 * the play area size.
	 */
	public static void updateEscortLayout(boolean isFirst) {
		try {
			UiHandler dialog = GameWorld.currentDialog.getCurrentWindow();
			if (dialog == null)
				return;
			PagedList pList = (PagedList)dialog.data;
			if (pList == null)
				return;
			Escort escorts = (Escort)pList.getPageBuilder();
			if (escorts == null)
				return;
			GridWindow gc = dialog.getMenuAt(9001);
			if (gc == null)
				return;
			if (gc.focusState == null)
				gc.setFocused(0);
			if (isFirst) {
				GWidget movePrompt = dialog.getChildById(9004);
				if (movePrompt != null)
					escorts.setPosition(movePrompt.getAbsX() + 2, movePrompt.getAbsY() + 2);
			}
			GWidget block = (GIcon)dialog.getChildById(9002);
			// Without the block widget the offsets keep their previous values.
			if (block == null) return;
			escorts.offsets[1][0] = block.getViewWidth();
			escorts.offsets[1][1] = block.getViewHeight();
			// When Config.enabled is false the whole container sets the play area. Otherwise grid
			// 9001 does.
			if (!Config.enabled) {
				escorts.offsets[2][0] = dialog.container.getViewWidth();
				escorts.offsets[2][1] = dialog.container.getViewHeight();
				return;
			}
			GWidget menu = dialog.getMenuAt(9001);
			if (menu != null) {
				escorts.offsets[2][0] = menu.getViewWidth();
				escorts.offsets[2][1] = menu.getViewHeight();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
