package unnamed;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds client-wide static state for buffs, friend adding, item decomposition and the combine
 * shop. The other UI code reads and writes these fields directly.
 */
public final class GameWorld {

    public static int[] cachedIds;
    public static boolean busy;
    public static boolean enabled = true;
    public static boolean busy2;
    public static Tooltip database;
    public static String infoText;
    public static String accountHint;
    public static String accountName;

    static {
        // The assignments below are legal before the fields are declared, because Java allows
        // writes (not reads) to later static fields. Those fields have no initializer of their
        // own, so these values remain. Adding an initializer at a later declaration would
        // overwrite them, since static initialization runs in text order.
        cachedIds = null;
        busy = false;
        infoText = "";
        accountHint = "";
        accountName = "";
        accountName2 = "";
        emailAddress = "";
        autoRefresh = true;
        defaultKey = "abc";
        loginUser = "";
        loginPassword = "";
        cachedNameE = "";
    }

    public static int clientVersion;

    static {
        clientVersion = 111;
    }

    public static int combineLevel;
    public static int frameCounter;
    public static String accountName2;
    private static String emailAddress;
    public static boolean autoRefresh;
    public static String defaultKey;
    public static String loginUser;
    public static String loginPassword;
    public static String cachedNameE;
    public static Vector pendingCommands;
    public static short combineType;
    public static short noSlot = -1;
    public static int counter;
    public static Vector decomposeList;
    public static Vector combineList;
    public static Player3 currentPlayer;
	private static Hashtable pendingRecipes = new Hashtable();
    private static Hashtable cache2 = new Hashtable();
    private static Hashtable pendingEntries;

    static {
        currentPlayer = null;
        pendingEntries = new Hashtable();
    }

    /**
     * Lists the blessing line first, then the buff description. The whole text, blessing included,
     * is tinted green (0x00FF00) when buffValue is positive and red (0xFF0000) otherwise.
     */
    public static void showBuffInfo() {
        if (currentPlayer == null) {
            return;
        }
        if (!currentPlayer.hasBuff() && !currentPlayer.hasBlessing()) {
            UiHandler.openWarningDialog("Không có hiệu ứng BUFF!");
            return;
        }
        String s = "";
        if (currentPlayer.hasBlessing()) {
            s = s + "/c00FF00Quốc gia chúc phúc (+5% mọi thuộc tính cơ bản)/p\n";
        }
        if (currentPlayer.hasBuff()) {
            short s1 = currentPlayer.buffId;
            short s2 = currentPlayer.buffValue;
            // The text can only be blank here when there is no blessing and describeBuff returned
            // nothing. In that case no dialog is shown.
            if (Logger.isBlank(s = s + ItemUtil.describeBuff(s1, s2))) {
                return;
            }
            s = RichText.wrapWithColor(s, s2 > 0 ? 65280 : 16711680);
        }
        UiHandler.openWarningDialog(s);
    }

	
	/**
	 * Reads a mode byte and a name from the current bag input. Mode 1 converts the name to a
	 * relation id using the player level; mode 2 adds by name. Any exception while reading or
	 * sending is shown as an input format error.
	 */
	public static void addFriend(UiHandler uihandler) {
		if(!SafeLock.verifySafeLock()) {
			return;
		}
        try {
			InputBox bag = InputBox.current();
			PacketBuffer msg = InputBox.readInput(bag);
			if(msg == null) {
				return;
			}
			byte b = msg.readByte();
			String name = msg.readString();
            msg = null;
			switch(b) {
			case 1:
				name = ItemUtil.toRelationId(name, getPlayerLevel());
				msg = MsgHandler.createRelationAddById((byte)0, name);
				break;
			case 2:
                msg = MsgHandler.createRelationAddByName((byte)0, name);
				break;
			}
			if(!MsgHandler.sendAndWait(msg)) {
				return;
			}
			UiHandler.openWarningDialog("Thêm bạn thành công");
			if(uihandler != null) {
				uihandler.notifyHandler(141);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			UiHandler.openWarningDialog("Nhập lỗi, quy cách không phù hợp");
		}
		return;
	}
	

    /**
     * Adds the item to, or removes it from, the decomposition list, capped at 30 entries. The
     * item's used flag is set even when removing an item that was not listed.
     */
    public static boolean setDecomposeItem(UiHandler uihandler, GameItem gameitem, boolean flag) {
        if(!SafeLock.verifySafeLock()) {
            return false;
        }
        if(gameitem == null) {
            return false;
        }
        if(decomposeList == null) {
            decomposeList = new Vector();
        }
        if(flag) {
            if(decomposeList.size() >= 30) {
                UiHandler.openWarningDialog("Vật phẩm ô phân giải không quá 30 cái!");
                return false;
            }
            decomposeList.addElement(gameitem);
        } else {
            decomposeList.removeElement(gameitem);
        }
        gameitem.setUsed(flag);
        if(uihandler != null) {
            uihandler.notifyHandler(150);
        }
        return true;
    }

    /**
     * The fee shown is half the summed price of the listed items, using integer division. For
     * example, prices 101 and 50 give 151 / 2 = 75. Null entries are skipped, so a list holding
     * only nulls counts as empty.
     */
    public static boolean decomposeItems(UiHandler uihandler) {
        if(!SafeLock.verifySafeLock()) {
            return false;
        }
        Vector vector = decomposeList;
        if(vector == null || vector.isEmpty()) {
            UiHandler.openWarningDialog("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        String s = "";
        int i = 0;
        for(int j = 0; j < vector.size(); j++) {
            GameItem gameitem;
            if((gameitem = (GameItem)vector.elementAt(j)) != null) {
                s = s + gameitem.getDisplayName(true) + "\n";
                i += gameitem.price;
            }
        }

        if(Logger.isBlank(s)) {
            UiHandler.openWarningDialog("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        i /= 2;
        String s1 = TextFormat.formatArgs("/cFF0000Chú ý sau khi phân giải không thể hoàn nguyên!/p\nCần thu phí: /cc45712%U/p Danh sách trang bị phân giải như sau: %U", new String[] {
            "Bạc" + i + "\n", "\n" + s
        });
        Vector vector1 = new Vector();
        Vector vector2 = new Vector();
        Logger.addOption(vector1, "Phân giải tất cả", vector2, 11182);
        Logger.addOption(vector1, Strings.get(4), vector2, -1);
        UiHandler.createNamedMenu(s1, Logger.toArray(vector1), vector2, UIAction.getInstance(), (byte)25, uihandler);
        return true;
    }

    /**
     * Request 11502 is one count byte, then an int itemId and a short subType per item. The count
     * fits a byte only because setDecomposeItem caps the list at 30. A null or non-equipment entry
     * (category other than 1 or 2) aborts before anything is sent.
     */
    public static boolean confirmDecompose(UiHandler uihandler) {
        if(currentPlayer == null) {
            return false;
        }
        PlayerBag playerbag;
        if((playerbag = currentPlayer.inventory) == null) {
            return false;
        }
        Vector vector = decomposeList;
        if(vector == null || vector.isEmpty()) {
            UiHandler.openWarningDialog("Hãy đặt trang bị cần phân giải vào ô phân giải!");
            return false;
        }
        byte byte0;
        PacketBuffer packetbuffer = new PacketBuffer(11502);
        System.out.println("GameWorld.doItemIntegral_2() size=" + (byte0 = (byte)vector.size()));
        packetbuffer.writeByte(byte0);
        for(int i = 0; i < byte0; i++) {
            GameItem gameitem;
            if((gameitem = (GameItem)vector.elementAt(i)) == null) {
                UiHandler.openWarningDialog("Dữ liệu vật phẩm ô phân giải lỗi!");
                return false;
            }
            byte byte1;
            if((byte1 = gameitem.getCategory()) != 1 && byte1 != 2) {
                UiHandler.openWarningDialog("Trong ô phân giải không thể có vật phẩm không phải trang bị!");
                return false;
            }
            packetbuffer.writeInt(gameitem.itemId);
            packetbuffer.writeShort(gameitem.subType);
            System.out.print("itemID=" + gameitem.itemId + " slotPos=" + gameitem.subType + " ");
        }

        System.out.println("\u5206\u89E3\u53D1\u9001\u6210\u529F");
        if(!MsgHandler.sendAndWait(packetbuffer)) {
            return false;
        }
        PacketBuffer packetbuffer1;
        if((packetbuffer1 = MsgHandler.getPending()) == null) {
            return false;
        }
        int i = 0;
        // Bag removal and the fee deduction happen only after the server replied. The fee is
        // recomputed as half the summed price to match the amount quoted in decomposeItems.
        for(int j = 0; j < byte0; j++) {
            GameItem gameitem1;
            if((gameitem1 = (GameItem)vector.elementAt(j)) != null) {
                playerbag.removeItem(gameitem1.subType);
                i += gameitem1.price;
            }
        }

        // Clears the list so the next decomposition starts empty.
        decomposeList = null;
        if(i > 0) {
            i /= 2;
            currentPlayer.addStat(13, -i);
        }
        MsgHandler.handleCountryStorageGet(packetbuffer1);
        UiHandler.openDialog(Strings.get(15), TextFormat.format("Phân giải thành công, đã cho vào túi.\nNhận được các vật liệu: \n%U", packetbuffer1.getLog()), 6, true);
        if(uihandler != null) {
            uihandler.notifyHandler(150);
        }
        return true;
    }
	
	/**
	 * Reply layout: a count byte, then per item a detail block, currency (byte, int), a material
	 * count, and per material a name, grade, slot and id. After that comes itemRef. Two extra
	 * fields follow only for the shop kinds tested on noSlot. This parse must follow the server's
	 * layout exactly.
	 */
	public static Vector fetchCombineShop() {
        short slot = noSlot;
        PacketBuffer send = MsgHandler.createCombinShop(slot);
		if(!MsgHandler.sendAndWait(send)) {
			return null;
		}
        PacketBuffer reply;
        if((reply = MsgHandler.getPending()) == null) {
			return null;
		}
        byte byte0 = reply.readByte();
        Logger.log((Object)("GameWorld.doEnterCombinShop() size = " + byte0));
		// A count of zero is treated as corrupt shop data and yields null, not an empty list.
		if(byte0 == 0) {
			UiHandler.openWarningDialog("Dữ liệu tiệm hợp thành lỗi!");
			return null;
		}
		Vector vector = new Vector();
		try {
			for(int i = 0; i < byte0; i++) {
                BonusItem shopitem;
                GameItem.decodeDetail(shopitem = new BonusItem(), reply);
                shopitem.durability = shopitem.durMax;
                shopitem.setCurrency((byte)reply.readByte(), reply.readInt());
                shopitem.materials = new Vector();
                byte byte1 = reply.readByte();
                for(int j = 0; j < byte1; j++) {
                    GameItem gameitem2;
                    (gameitem2 = new GameItem()).itemName = reply.readString();
                    gameitem2.grade = reply.readByte();
                    gameitem2.slot = (short)reply.readInt();
                    gameitem2.itemId = reply.readInt();
                    shopitem.materials.addElement(gameitem2);
                }
                shopitem.itemRef = reply.readInt();
                if(ItemUtil.isExtraCostShop(noSlot) || ItemUtil.isBonusCostShop(noSlot)) {
                    shopitem.category = reply.readByte();
                    shopitem.sortOrder = reply.readInt();
                }
                vector.addElement(shopitem);
            }
        } catch(Exception exception1) {
			exception1.printStackTrace();
        }
        return vector;
    }
	
	public static boolean confirmCombine(UiHandler uIHandler, BonusItem shopitem) {
		if(!SafeLock.verifySafeLock()) {
			return false;
		}
		if(shopitem == null) {
			return false;
		}
		String s = "";
		Vector vector = new Vector();
		Vector vector1 = new Vector();
		Logger.addOption(vector, "\u0110\u1ed3ng \u00fd h\u1ee3p th\u00e0nh", vector1, 11184);
		Logger.addOption(vector, Strings.get(4), vector1, -1);
		// This first menu exists only so its root height can size describeBase (height minus 14).
		// It is popped below and rebuilt with the full text.
		UiHandler uIHandler1 = UiHandler.createNamedMenu(null, Logger.toArray(vector), vector1, UIAction.getInstance(), (byte)26, uIHandler);
		if(shopitem.getHitRate()) {
			s = shopitem.describeMaterials(currentPlayer, true);
        } else {
            String s1 = shopitem.describeMaterials(currentPlayer, false);
            if('y' == shopitem.category) s1 += TextFormat.format("/cFFFF00\u0110i\u1ec3m Ph\u00f9 Ma\uff1a%U\u3010H\u1ee3p Th\u00e0nh kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma\u3011/p", shopitem.sortOrder + "");
            s1 += TextFormat.format("\nH\u1ee3p th\u00e0nh c\u00f3 th\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c: %U", "\n" + shopitem.getDisplayName(true) + "\n");
            s = (s1 += shopitem.describeBase(currentPlayer, uIHandler1.getRootWindow().getRootHeight() - 14));
		} 
		if('y' == shopitem.category) s += TextFormat.format("/cFFFF00\u0110i\u1ec3m Ph\u00f9 Ma\uff1a%U\u3010H\u1ee3p Th\u00e0nh kh\u00f4ng ti\u00eau hao \u0111i\u1ec3m Ph\u00f9 ma\u3011/p", shopitem.sortOrder + "");
        else s += "\n/cff0000C\u01b0\u1eddng h\u00f3a trang b\u1ecb b\u1ea3o l\u01b0u b\u1ea3o th\u1ea1ch v\u00e0 th\u0103ng sao./p";
		UiHandler.pop(uIHandler1);
        UiHandler.createNamedMenu(s, Logger.toArray(vector), vector1, UIAction.getInstance(), (byte)26, uIHandler);
		
		return true;
	}
	
	/**
	 * Looks for bag items in slots 30 through maxSlot inclusive whose itemId equals the recipe's
	 * itemRef. No match combines without a chosen material, one match is used directly, and
	 * several matches open a picker.
	 */
	public static void selectCombineItem(UiHandler uihandler, BonusItem shopitem) {
		if(uihandler == null || shopitem == null) {
			return;
		}
        Player3 player3 = currentPlayer;
        int k = shopitem.itemRef;

        // bag items from slot 30 on that match the recipe's required item
        Vector vector;
        if(player3 == null) {
            vector = null;
        } else {
            PlayerBag playerbag;
            if((playerbag = player3.inventory) == null) {
                vector = null;
            } else {
                Vector found = new Vector();
                for(int i = 30; i <= playerbag.maxSlot; i++) {
                    GameItem gameitem;
                    if((gameitem = playerbag.getItem(i)) != null && gameitem.itemId == k) {
                        found.addElement(gameitem);
                    }
                }
                vector = found;
            }
        }
		Vector vector1 = vector;
		if(vector == null || vector1.isEmpty()) {
			openCombineWith(uihandler, shopitem, null);
			return;
		}
		if(vector1.size() == 1) {
			openCombineWith(uihandler, shopitem, (GameItem)vector1.elementAt(0));
			return;
		}
		Vector vector4 = new Vector();
		Vector vector5 = new Vector();
		for(int i = 0; i < vector1.size(); i++) {
			GameItem gameitem1;
			if((gameitem1 = (GameItem)vector1.elementAt(i)) == null) {
				continue;
			}
			vector4.addElement(gameitem1.itemName + "(" + findSpriteAtTile(gameitem1.curStar, gameitem1.maxStar) + ")");
			vector5.addElement(gameitem1);
		}

		Logger.addOption(vector4, Strings.get(4), vector5, -1);
		UiHandler uIHandler2 = UiHandler.createNamedMenu(null, Logger.toArray(vector4), vector5, UIAction.getInstance(), (byte)27, uihandler);
		PagedList data = PagedList.create(uIHandler2);
		data.setPageAdapter(shopitem);
		// The picker title warns using the first candidate.
		UiHandler.setTitle(uIHandler2, getCombineWarning((GameItem)vector5.elementAt(0)));
	}
	
	public static String getCombineWarning(GameItem gameitem) {
		if(gameitem == null) {
			return "";
		}
		String s = TextFormat.format("Hãy chọn vật liệu hợp thành, hợp thành xong không thể khôi phục!\n%U (Nhận lại xác nhận chọn) ", gameitem.getDisplayName(true) + "\n" + gameitem.describeBonuses());
		return s;
	}
	
	public static void openCombineWith(UiHandler uihandler, BonusItem shopitem, GameItem gameitem) {
		if(uihandler == null || shopitem == null) {
			return;
		}
		PagedList data = uihandler.getPagedList();
		if(data == null) {
			return;
		}
		data.setPageAdapter(shopitem);
		data.setPageSorter(gameitem);
		doCombine(uihandler, null);
	}
	

	/**
	 * Asks for confirmation (a result of 20 means declined), checks funds, then sends the combine
	 * request with the chosen material's slot and id. Both default to -1 when no material is
	 * chosen.
	 */
	public static boolean doCombine(UiHandler uihandler, UiHandler parent) {
		if(currentPlayer == null) {
			return false;
		}
		PlayerBag playerbag;
		if((playerbag = currentPlayer.inventory) == null) {
			return false;
		}
		if(uihandler == null) {
			return false;
		}
		PagedList pagedlist;
		if((pagedlist = uihandler.getPagedList()) == null) {
			return false;
		}
		BonusItem shopitem;
		if((shopitem = pagedlist.getPageAdapter()) == null) {
			return false;
		}
		String s = "";
		s = s + TextFormat.formatArgs("Sắp hợp thành %U !\n%U\n có đồng ý hợp thành không？", new String[] { shopitem.getDisplayName(true), shopitem.describeMaterials(currentPlayer, false) });
		if(UiHandler.selectOption("Hợp thành trang bị", s, 6) == 20) {
			return false;
		}
		int[] ai;
		int i = (ai = scaleStats(new int[] { shopitem.hasEffectText(), shopitem.getPrice() }, 0x7fffffff))[0];
		int j = ai[1];
		int k = ai[2];
		if(!Entity.canAfford(i, j, k, false)) {
			return false;
		}
		short slot = -1;
		int l = -1;
		GameItem gameitem;
		if((gameitem = pagedlist.getPageSorter()) != null) {
			slot = gameitem.subType;
			l = gameitem.itemId;
		}
		PacketBuffer packetbuffer;
		if(!MsgHandler.sendAndWait(packetbuffer = MsgHandler.createCombinItem(noSlot, shopitem, slot, l))) {
			return false;
		}
        PacketBuffer reply;
        if((reply = MsgHandler.getPending()) == null) {
			return false;
		}
        byte cat;
        // A negative status carries an error string. Status 1 means the price changed: the shop
        // list is reloaded and the combine is aborted.
        if((cat = reply.readByte()) < 0) {
            UiHandler.openInfoDialog(reply.readString());
			return false;
		}
		if(cat == 1) {
			pagedlist.setPageObjList(fetchCombineShop());
			uihandler.notifyHandler(151);
			
			UiHandler.openWarningDialog("Người quản lý đã điều chỉnh thuế suất khiến giá tiền thay đổi, mời bạn xem!");
			return false;
		}
		// After funds come the consumed entries: an int id, a short slot and a byte amount each.
		// An id mismatch or a missing item is only logged, and the reduction is still attempted.
		Entity.setFunds(reply.readInt(), reply.readInt(), reply.readInt(), null);
        cat = reply.readByte();
		for(int i1 = 0; i1 < cat; i1++) {
			int j1 = reply.readInt();
			short slot1 = reply.readShort();
			byte pos = reply.readByte();
			GameItem item;
			if((item = playerbag.getItem((int) slot1)) == null) {
				MessageManager.addMessage("GameWorld.doItemCombin_2() \u5220\u9664\u7684\u7269\u54c1\u4E0D\u5B58\u5728");
			} else if(item.itemId != j1) {
				MessageManager.addMessage("GameWorld.doItemCombin_2() \u5220\u9664\u7684\u7269\u54c1ID\u9519\u8BEF. id1=" + item.itemId + " id2=" + j1);
			}
			
			int rs;
			if((rs = playerbag.reduceItemCount(slot1, (int) pos)) < 0) {
				MessageManager.addMessage("GameWorld.doItemCombin_2() \u80CC\u5305\u79FB\u51FA\u7269\u54C1\u9519\u8BEF. rs=" + rs);
			}
		}
		byte pos = reply.readByte();
        GameItem target = GameItem.decode(reply);
		switch (pos) {
			case 0:
				playerbag.setItem(target);
				UiHandler.openDialog(Strings.get(15), TextFormat.format("Nhận được vật phẩm mới %U", target.getDisplayName(true) + "\n" + target.buildDescription(currentPlayer, -1, false)), 6, true);
				break;
			case 1:
				playerbag.setItem(target);
				pagedlist.setPageSorter(target);
				showFuseDialog(uihandler, target, pagedlist.getPageSorter(), parent, (byte)1);
				break;
			case 2:
				// The flag decides whether each Add value follows, except powerValue2Add, which
				// depends on target.maxStar. Reads must stay in this order.
				boolean flag = reply.readBoolean();
				target.power1 = Logger.toPower(reply.readByte());
				target.powerValue1 = reply.readShort();
				if(flag) {
					target.powerValue1Add = reply.readShort();
				}
				target.power2 = Logger.toPower(reply.readByte());
				target.powerValue2 = reply.readShort();
				if(target.maxStar > 0) {
					target.powerValue2Add = reply.readShort();
				}
				target.power3 = Logger.toPower(reply.readByte());
				target.powerValue3 = reply.readShort();
				if(flag) {
					target.powerValue3Add = reply.readShort();
				}
				target.bindPower1 = Logger.toPower(reply.readByte());
				target.bindPowerValue1 = reply.readShort();
				if(flag) {
					target.bindPowerValue1Add = reply.readShort();
				}
				target.bindPower2 = Logger.toPower(reply.readByte());
				target.bindPowerValue2 = reply.readShort();
				if(flag) {
					target.bindPowerValue2Add = reply.readShort();
				}
				
				Logger.log((Object)("Item.setCombinAttribute() power1=" + target.power1 + " powerValue1=" + target.powerValue1 + " powerValue1add= " + target.powerValue1Add + " power2=" + target.power2 + " powerValue2=" + target.powerValue2 + " ,powerValue2add" + target.powerValue2Add + " power3=" + target.power3 + " powerValue3=" + target.powerValue3 + " ,powerValue3add" + target.powerValue3Add + " bindPower1=" + target.bindPower1 + " bindPowerValue1=" + target.bindPowerValue1 + " ,bindPowerValue1add=" + target.bindPowerValue1Add + " bindPower2=" + target.bindPower2 + " bindPowerValue2=" + target.bindPowerValue2 + " ,bindPowerValue2add=" + target.bindPowerValue2Add));
				GameItem gameitem3;
                // The material's values are read only when a material is selected and the flag is
                // set. The reply must carry them under the same condition, or effectText below is
                // read from the wrong offset.
                if((gameitem3 = pagedlist.getPageSorter()) != null && flag) {
                    gameitem3.powerValue1 = reply.readShort();
					if(flag) {
						gameitem3.powerValue1Add = reply.readShort();
                    }
                    gameitem3.powerValue2 = reply.readShort();
					if(flag) {
						gameitem3.powerValue2Add = reply.readShort();
                    }
                    gameitem3.powerValue3 = reply.readShort();
					if(flag) {
						gameitem3.powerValue3Add = reply.readShort();
                    }
                    gameitem3.bindPowerValue1 = reply.readShort();
					if(flag) {
						gameitem3.bindPowerValue1Add = reply.readShort();
                    }
                    gameitem3.bindPowerValue2 = reply.readShort();
					if(flag) {
						gameitem3.bindPowerValue2Add = reply.readShort();
                    }
					
					Logger.log((Object)("Item.setCombinAttribute2()  powerValue1=" + gameitem3.powerValue1 + " ,powerValue1add= " + gameitem3.powerValue1Add + " powerValue2=" + gameitem3.powerValue2 + " ,powerValue2add=" + gameitem3.powerValue2Add + " powerValue3=" + gameitem3.powerValue3 + " ,powerValue3add=" + gameitem3.powerValue3Add + " bindPower1=" + gameitem3.bindPower1 + " bindPowerValue1=" + gameitem3.bindPowerValue1 + " bindPower2=" + gameitem3.bindPower2 + " bindPowerValue2=" + gameitem3.bindPowerValue2));
				}
				target.effectText = reply.readString();
				showFuseDialog(uihandler, target, gameitem3, parent, (byte)2);
				break;
		}
		if(uihandler != null) {
			uihandler.notifyHandler(151);
		}
		return true;
	}

}
