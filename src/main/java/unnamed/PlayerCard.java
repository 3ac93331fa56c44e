/*
 * Holds a character's greeting card as read from the server, plus the menus and input used to
 * build a new one. viewPlayerCard fetches any actor's card into a new object. loadCard sends this
 * card's styleId, background, style and signature and overwrites this object with the reply. Both
 * decode through readCard, which turns any read error into a RuntimeException that they catch and
 * report as null or false. Scene and style names are fixed arrays whose indices serve as menu ids.
 */
package unnamed;

import java.util.Vector;

/** 角色或宠物名片. */
public final class PlayerCard
{
	/**
	 * Stays -1 until a card reply sets it; loadCard sends whatever value it holds.
	 */
	public short styleId = -1;
	
	public byte background;	
	public byte style;
	public String signature = "";// 个性签名
	public String memo = "";
	public String extraText = "";

	/**
	 * Menu entries whose array index is the id given to chooseScene's menu and looked up by
	 * getScene.
	 */
	private static String[] sceneNames = { TextFormat.format("Cảnh %U", "1"), TextFormat.format("Cảnh %U", "2"),
			TextFormat.format("Cảnh %U", "3") };
	private static String[] styleNames = { "style 1", "style 2", "style 3" };

	private int actorId;
	
	public String actorName = "";
	public String title  = "";
	private byte sex;
	public short level;
	public byte job;
	public String countryName = "";

	private int actorIcon1;	
	private int actorIcon2;	
	private int actorIcon3;
	private int petIcon1;

	/**
	 * One string per message from the reply; null until a card has been read.
	 */
	private String[] messages; // 祝福语.

	static public String getScene(int i)
	{
		// Any index outside the array, negatives included, gives an empty string.
		if(i >= 0 && i < sceneNames.length)
			return sceneNames[i];
		return "";
	}

	/** 返回角色形象. */
	public final GameSprite getActorIcons()
	{
		return GameSprite.createSpriteByIcon2(actorIcon1, actorIcon2, actorIcon3, false);
	}

	/** 返回宠物形象. */
	public final GameSprite getPetIcon()
	{
		// A pet icon of 0 means the card has no pet, so null is returned instead of a sprite.
		if(petIcon1 == 0)
			return null;
		final Entity animal = new Entity((byte) 4);
		animal.setTypeId(petIcon1);
		return animal.createSprite(false);
	}

	public final String getMessagesText()
	{
		if(messages == null)
			return "";
		// Each message is followed by a newline, so {"a","b"} gives "a\nb\n"; a card with no
		// messages array gives "".
		StringBuffer b = new StringBuffer();
		for(int i = 0; i < messages.length; i++)
		{
			b.append(messages[i]);
			b.append("\n");
		}
		return b.toString();
	}

	/**
	 * Reads the fields in the reply's fixed order, ending with a byte count of messages followed
	 * by that many strings.
	 */
	private static void readCard(PlayerCard card, PacketBuffer pkt)
	{
		// Any read failure is printed and rethrown, so callers can drop the partly read card.
		try
		{
			card.actorId = pkt.readInt();
			card.actorName = pkt.readString();
			card.styleId = pkt.readShort(); 
			card.title = pkt.readString();
			card.sex = pkt.readByte();
			card.level = pkt.readShort();
			card.job = pkt.readByte();
			card.countryName = pkt.readString();
			card.actorIcon1 = pkt.readInt();
			card.actorIcon2 = pkt.readInt();
			card.actorIcon3 = pkt.readInt();
			card.petIcon1 = pkt.readInt();
			card.background = pkt.readByte();
			card.style = pkt.readByte();
			card.signature = pkt.readString();
			card.memo = pkt.readString();
			card.extraText = pkt.readString();
			// A negative count makes the array creation throw, which the catch turns into a
			// RuntimeException like any other read error.
			card.messages = new String[pkt.readByte()];
			for(int i = 0; i < card.messages.length; i++)
				card.messages[i] = pkt.readString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
	}

	/** 显示贺卡操作菜单. */
	public static void showCardMenu(Entity model, PlayerCard card, UiHandler uiObj)
	{
		// Nothing is shown if any argument is null. The model and card go to UIAction as the
		// menu's payload under action 43.
		if(model == null || card == null || uiObj == null)
			return;
		Vector options = new Vector();
		String title = "/cff0000Xem ảnh của mình /pkhông thay đổi nội dung đã có, mi có thể xem hiệu ứng thiệp lưu lần trước.\n/cff0000Tạo lại thiệp /p có thể tạo lại nội dung thiệp, mỗi lần tạo lại, nội dung thiệp đều thay đổi.";
		options.addElement("Xem thiệp đã có");
		options.addElement("Tạo lại thiệp");
		options.addElement(Strings.get(4));
		UiHandler.createNamedMenu(title, Logger.toStringArray(options), new Object[]
				{ model, card }, UIAction.getInstance(), (byte) 43, uiObj);
	}

	/** 重新生成贺卡. */
	public final boolean loadCard()
	{
		// On success, readCard overwrites every read field of this object, actorId and styleId
		// included. A failed send, a missing reply or a read error returns false.
		final PacketBuffer pkt = MsgHandler.createPlayerCardGenerate(styleId, background, style, signature);
		if(!MsgHandler.sendAndWait(pkt))
			return false;
		final PacketBuffer rpc = MsgHandler.getPending();
		if(rpc == null)
			return false;
		try
		{
			readCard(this, rpc);
		}
		catch(RuntimeException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Only the current player's own card may be rebuilt; a card read for another actor, or with
	 * no current player, is view-only.
	 */
	public final boolean isEditable()
	{
		final Player3 self = GameWorld.currentPlayer;
		return self != null && actorId == self.getActorId();
	}

	/** 查看某个角色的贺卡. */
	public static PlayerCard viewPlayerCard(Entity model)
	{
		if(model == null)
		{
			Logger.error("PlayerCard.doPlayerCardView() model is null!!!!!!!");
			return null;
		}
		// Requests the card of the model's actor. A failed send, a missing reply or a read error
		// all give null.
		final PacketBuffer pkt = MsgHandler.createPlayerCardView(model.getActorId());
		if(!MsgHandler.sendAndWait(pkt))
			return null;
		final PacketBuffer rpc = MsgHandler.getPending();
		if(rpc == null)
			return null;
		final PlayerCard card = new PlayerCard();
		try
		{
			readCard(card, rpc);
		}
		catch(RuntimeException e)
		{
			return null;
		}
		Logger.log(card.toString());
		return card;
	}

	/** 选择贺卡风格. */
	public static void chooseStyle(UiHandler handler)
	{
		// Menu ids are the indices 0 to 2, with -1 passed as the default.
		Vector ids = new Vector();
		for(int i = 0; i < styleNames.length; i++)
			ids.addElement(new Integer(i));
		UiHandler.createMenuWithDefault(styleNames, ids, -1, UIAction.getInstance(), (short) 24,
				handler);
	}

	/** 浏览贺卡列表. */
	public static void showCardList(UiHandler handler)
	{
		// The card list reuses Achieve's title-list loading and display.
		Achieve.showTitleList(handler, Achieve.loadTitleList());
	}

	/** 选择贺卡场景. */
	public static void chooseScene(UiHandler handler)
	{
		Vector ids = new Vector();
		for(int i = 0; i < sceneNames.length; i++)
			ids.addElement(new Integer(i));
		UiHandler.createMenuWithDefault(sceneNames, ids, -1, UIAction.getInstance(), (short) 22,
				handler);
	}

	/** 编辑个性签名. */
	public final void editSignature(UiHandler handler)
	{
		// The input box opens with the current signature filled in.
		final InputBox input = InputBox.createInput(28, "Nhập", "Kí tên thiệp", signature,
				50, 0);
		PacketBuffer pkt;
		// A null result keeps the old signature; otherwise the first string of the returned packet
		// becomes the signature and the handler is notified with 50.
		if((pkt = InputBox.readInput(input)) == null)
			return;
		signature = pkt.readString();
		if(handler != null)
			handler.notifyHandler(50);
	}

	/**
	 * memo, extraText and styleId are left out of this text.
	 */
	public String toString()
	{
		final StringBuffer buf = new StringBuffer();
		buf.append("actorid=" + actorId + "\n");
		buf.append("actorname=" + actorName + "\n");
		buf.append("title=" + title + "\n");
		buf.append("sex=" + sex + "\n");
		buf.append("level=" + level + "\n");
		buf.append("job=" + job + "\n");
		buf.append("countryName=" + countryName + "\n");
		buf.append("actorIcon1=" + actorIcon1 + "\n");
		buf.append("actorIcon2=" + actorIcon2 + "\n");
		buf.append("actorIcon3=" + actorIcon3 + "\n");
		buf.append("petIcon1=" + petIcon1 + "\n");
		buf.append("background=" + background + "\n");
		buf.append("style=" + style + "\n");
		buf.append("signature=" + signature + "\n");
		if(messages != null)
			for(int i = 0; i < messages.length; i++)
				buf.append("Msg-" + i + ": " + messages[i] + "\n");
		return buf.toString();
	}
}
