/*
 * Holds chat messages, stores them and turns each into coloured display text. Server lines enter
 * through receive and local system text through postSystemMessage; both reach addMessage.
 * addMessage inserts each message newest-first into a combined list capped at 20 and, for channels
 * 1, 3, 5 and 7, into a per-channel list capped at 10. It also sets the channel's bit in
 * filterMask so addChannelTabs will offer that tab, and updates chat UI 64 when it is open.
 * Private lines from others feed recentItems, a newest-first list of up to four contacts. Each
 * message builds its own prefix, icons and name colour, caches its wrapped lines, and fetches item
 * or mission details from the server on first request.
 */
package unnamed;

import java.util.Vector;

public final class Message {
    /* message channel */
    public byte  kind;                     // 0 - 7
    private int  sourceId;
    /* sender name, text */
    private String title;                    // 发送者姓名
    private String text;                     // 聊天内容
    /**
     * Bits tested in buildDisplayText: 0x800, 0x400 and 0x100 or 0x1000 pick an icon, 1 adds
     * another icon, 0x10 switches the name colour and 2 marks a spoken line.
     */
    public short flags;                   // 图标标志位
    /**
     * Used as the icon frame when flag 0x100 or 0x1000 is set.
     */
    private byte level;
    public short[] pointData;
    public short[] extraData;
    
    public int count;

    /* replaces the sender name when shown */
    private String overrideText;

    public final boolean hasPointData() {
        return pointData != null && pointData.length > 0;
    }

    public final boolean hasExtraData() {
        return extraData != null && extraData.length > 0;
    }

    public final boolean hasCount() {
        return count > 0;
    }

// message lists
    public static Vector allMessages = new Vector();
    private static Vector group3Messages = new Vector();
    private static Vector group5Messages = new Vector();
    private static Vector group1Messages = new Vector();
    private static Vector group7Messages = new Vector();

// one bit per channel that has received a message
    private static int filterMask;

    private static boolean hasFilterBit(int bit) {
        return (filterMask & (1 << bit)) != 0;
    }


    //添加聊天频道
    public static void addChannelTabs(Vector out, Vector ids) {
        // Tabs with ids 10, 1 and 6 always appear, with 10 first and 6 last; ids 2, 3, 4, 5 and 7
        // appear only after a message on that channel.
        Logger.addMenuItem(out, "Chung", ids, 10);
        Logger.addMenuItem(out, "T.Giới", ids, 1);  // 世界
        if (hasFilterBit(2)) Logger.addMenuItem(out, "K.Vực", ids, 2);
        if (hasFilterBit(3)) Logger.addMenuItem(out, "Quốc gia", ids, 3);
        if (hasFilterBit(4)) Logger.addMenuItem(out, "Đội", ids, 4); //'队'
        if (hasFilterBit(5)) Logger.addMenuItem(out, "PM", ids, 5);
        if (hasFilterBit(7)) Logger.addMenuItem(out, "Liên bang", ids, 7);
        Logger.addMenuItem(out, "System", ids, 6); //系统
    }

    /* recent targets: up to 4 entities */
    private static int recentLimit = 4;      // max 4 players
    public static Vector recentItems = new Vector();

    /* get list for channel */
    public static Vector getMessageList(int kind) {
        // Channels without their own list (2, 4, 6 and any other) share the combined list.
        if (kind == 3) return group3Messages;
        if (kind == 5) return group5Messages;
        if (kind == 1) return group1Messages;
        if (kind == 7) return group7Messages;
        return allMessages;
    }

    public static void postSystemMessage(String text) {
        postSystemMessageWithLog(text, false);
    }

    //发送系统消息到聊天窗口
    public static void postSystemMessageWithLog(String text, boolean suppressLog) {
        // With suppressLog set, the text goes to MessageManager.addMessage and the event log is
        // skipped; otherwise addMessage logs it through MessageManager.addEvent.
        if (suppressLog) {
            MessageManager.addMessage(text);
            Message sysMsg = new Message(6, -1, "", text, (byte) 0);
            addMessage(sysMsg, false);
        } else {
            Message sysMsg = new Message(6, -1, "", text, (byte) 0);
            addMessage(sysMsg, true);
        }
    }

    public static void postMessage(Message msg) {
        addMessage(msg, true);
    }

    /** A chat line the server sent (MsgHandler.PUSH_CHAT): kept and shown like every message. */
    public static void receive(PacketBuffer p) {
        // Java evaluates arguments left to right, so the reads follow the wire order: kind, sender
        // id, nick, text, then flags, level, two short arrays and count.
        Message msg = new Message(p.readByte(), p.readInt(), p.readString(), p.readString(), (byte) 0);
        msg.flags = p.readShort();
        msg.level = p.readByte();
        msg.pointData = readShorts(p);
        msg.extraData = readShorts(p);
        msg.count = p.readInt();
        postMessage(msg);
        // The sender of a private line from another player becomes a recent contact.
        Entity sender = GameWorld.getModel(msg.sourceId);
        if (msg.kind == 5 && sender != GameWorld.myPlayer) {
            if (sender == null) {
                Player2 player = new Player2();
                player.id = msg.sourceId;
                player.name = msg.title;
                sender = player;
            }
            addRecent(sender);
        }
    }

    private static short[] readShorts(PacketBuffer p) {
        // The length prefix is read as unsigned 16-bit, so 0xFFFF gives 65535 rather than -1.
        short[] values = new short[p.readShort() & 0xFFFF];
        for (int i = 0; i < values.length; i++) {
            values[i] = p.readShort();
        }
        return values;
    }

    /**
     * Asks for a line and its channel (world, area, team, or private to a name) and sends it; the
     * line comes back from the server like any other.
     */
    public static void send() {
        InputBox box = InputBox.createChatInput();
        PacketBuffer values = InputBox.readInput(box);
        if (values == null) {
            return;
        }
        // The input box packs its values as channel int, receiver string and text string, in that
        // order.
        byte channel = (byte) values.readInt();
        String receiver = values.readString().trim();
        String text = values.readString().trim();
        if (text.length() == 0) {
            return;
        }
        // Channel 5 is the private channel and needs a receiver; empty text is already dropped
        // above.
        if (channel == 5 && receiver.length() == 0) {
            UiHandler.openWarningDialog("Người nhận không thể trống!");
            return;
        }
        // Nothing is stored locally; the line appears only when the server echoes it back through
        // receive.
        MsgHandler.sendAndWait(MsgHandler.createChatSend(channel, receiver, text));
    }

    // 把消息储存起来
    public static void addMessage(Message msg, boolean logEvent) {
        if (msg == null) return;
        if (logEvent) MessageManager.addEvent(msg);
        insertCapped(allMessages, 20, msg);
        // kind is used as the shift count, so channels 0 to 7 each map to their own bit.
        filterMask |= 1 << msg.kind;
        UiHandler ui = UiHandler.findById(64);
        if (ui != null) UiHandler.updateChatMsgData(ui, msg, -1);
        // Each message is in the combined list and also in at most one channel list.
        if (msg.kind == 3) insertCapped(group3Messages, 10, msg);
        else if (msg.kind == 5) insertCapped(group5Messages, 10, msg);
        else if (msg.kind == 1) insertCapped(group1Messages, 10, msg);
        else if (msg.kind == 7) insertCapped(group7Messages, 10, msg);
    }

    private static void insertCapped(Vector list, int max, Message msg) {
        if (list == null) list = new Vector();
        while (list.size() >= max) list.removeElementAt(max - 1);
        list.insertElementAt(msg, 0);
    }

    /**
     * Keeps contacts unique by getId, most recent first, up to recentLimit entries.
     */
    public static void addRecent(Entity entity) {
        if (entity == null) return;
        if (recentItems == null) recentItems = new Vector();

        // check if already in list — if so, move to front
        //检查是否已经在列表中-如果是,移到前面
        for (int i = 0; i < recentItems.size(); i++) {
            Entity existing = (Entity) recentItems.elementAt(i);
            // A contact already present is moved to the front and the passed entity is ignored, so
            // the stored object is kept.
            if (existing != null && existing.getId() == entity.getId()) { //id相等 移动位置即可 
                recentItems.removeElementAt(i);
                recentItems.insertElementAt(existing, 0);
                return;
            }
        }

        // trim to limit and insert at front
        //修剪到限制和插入在前面
        while (recentItems.size() >= recentLimit) recentItems.removeElementAt(recentLimit - 1);
        recentItems.insertElementAt(entity, 0); //加到集合中
    }

    /**
     * If current is not among the recents the result is current followed by the recents; if it is,
     * the stored copy is replaced in place by current and the result is the recents alone.
     */
    public static Vector buildRecentList(Entity current) {
        if (current == null) return null;
        Vector result = new Vector();
        boolean found = false;

        // 如果当前人物已在最近列表里 就在原位置替换 否则放在第一个
        for (int i = 0; recentItems != null && i < recentItems.size(); i++) {
            Entity existing = (Entity) recentItems.elementAt(i);
            // No break here, so every stored entry with the same id is replaced.
            if (existing != null && existing.getId() == current.getId()) {
                recentItems.removeElementAt(i);
                recentItems.insertElementAt(current, i);
                found = true;
            }
        }
        if (!found) result.addElement(current);


        // 然后加上最近列表里的人物
        for (int i = 0; recentItems != null && i < recentItems.size(); i++) {
            Entity entity = (Entity) recentItems.elementAt(i);
            if (entity != null) result.addElement(entity);
        }
        return result;
    }

    /**
     * Returns the first position with current's id, or 0 when it is absent, which looks the same
     * as a match at position 0.
     */
    public static int indexOfRecent(Entity current, Vector list) {
        if (current == null || list == null) return 0;
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            Entity entity = (Entity) list.elementAt(i);
            if (entity != null && entity.getId() == current.getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 返回名字等于填充名字的人物
     */
    public static Entity findRecentByName(Entity self, String name) {
        // A name with a non-empty alias is matched as alias(name); for example, alias "A" and name
        // "B" give "A(B)". self is checked first, then the recents in order, and the first match
        // wins.
        String expectedName = self.getName();
        boolean hasVipName = !Logger.isEmpty(self.getAlias());
        if (hasVipName) expectedName = self.getAlias() + "(" + self.getName() + ")";
        if (self != null && expectedName.equals(name)) return self;
        for (int i = 0; recentItems != null && i < recentItems.size(); i++) {
            Entity entity = (Entity) recentItems.elementAt(i);
            if (entity != null) {
                expectedName = entity.getName();
                hasVipName = !Logger.isEmpty(entity.getAlias());
                if (hasVipName)
                    expectedName = entity.getAlias() + "(" + entity.getName() + ")";
                if (expectedName.equals(name)) return entity;
            }
        }
        return null;
    }

    /* display text */
    private int usedHeight;
    private RichText[] wrappedLines;

    /**
     * @param kind     频道
     * @param sourceId 来源id
     * @param nick     发送者名字
     * @param text     内容
     * @param flags    保存为 level
     */
    public Message(int kind, int sourceId, String nick, String text, byte flags) {
        this.kind = (byte) kind;
        this.sourceId = sourceId;
        // A null or blank nick leaves title null, so system messages built with "" show no name
        // part.
        if (nick != null && nick.trim().length() > 0) this.title = nick;
        this.text = text;
        // The constructor's flags argument is stored in level; the flags field is set separately
        // in receive.
        this.level = flags;
    }

    public final String getText() {
        return text;
    }

    public final int getSourceId() {
        return sourceId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getOverrideText() {
        return overrideText;
    }

    public final void setOverrideText(String text) {
        this.overrideText = text;
    }

    //生成聊天窗口中显示的文本
    public final String buildDisplayText() {
        String prefix;
        // Any other kind, such as 0, gets the world prefix but stays black, because the colour
        // switch below has no default.
        switch (this.kind) {
            case 1: //世界聊天
                prefix = "【Thế】";
                break;
            case 2: //区域频道
                prefix = "【Khu】";
                break;
            case 3: //国家频道
                prefix = "【Quốc】";
                break;
            case 4: //队伍
                prefix = "【Đội】";
                break;
            case 5: //私聊频道
                prefix = "【Riêng】";
                break;
            case 6: //系统
                prefix = "【System】";
                break;
            case 7: //联盟
                prefix = "【Liên bang】";
                break;
            default:
                prefix = "【Thế】";
                break;
        }
        //计算显示信息的颜色
        int prefixColor = 0x000000;
        switch (this.kind) {
            case 1: //世界聊天
                prefixColor = 0xFF9900;
                break;
            case 2: //区域频道
                prefixColor = 0xF6F6F6;
                break;
            case 3: //国家频道
                prefixColor = 0xFFDE26;
                break;
            case 4: //队伍
                prefixColor = 0x00FF00;
                break;
            case 5: //私聊频道
                prefixColor = 0xFF99FF;
                break;
            case 6: //系统
                prefixColor = 0xFF0000;
                break;
            case 7: //联盟
                prefixColor = 0xFA0690;
                break;
        }
        prefix = RichText.wrapWithColor(prefix, prefixColor);
        // 根据标志位添加图标
        if (Logger.hasFlag(0x800, flags)) {
            prefix += RichText.encodeIconTag(26, 1);
        } else if (Logger.hasFlag(0x400, flags)) {
            prefix += RichText.encodeIconTag(26, 0);
        } else if (Logger.hasFlag(0x100, flags) ||
                Logger.hasFlag(0x1000, flags)) {
            prefix += RichText.encodeIconTag(25, level);
        }
        if (Logger.hasFlag(1, flags))
        {
            prefix += RichText.encodeIconTag(8, 6);
        }
        // The 0 or 1 chosen here selects the name colour through getBorderColor.
        int keyColor = 0;
        if (Logger.hasFlag(0x10, flags))
        {
            keyColor = 1;
        }
        // nickname parts
        String name = title;
        // A non-empty overrideText replaces the sender name in the display.
        if (!Logger.isEmpty(overrideText)) {
            name = overrideText;
        }
        if (Logger.hasFlag(2, flags)) {
            // The yellow name and the appended word are then wrapped again in the name colour
            // below.
            name = RichText.wrapWithColor(name, 0xFFFF00) + " nói";
        }

        if (!Logger.isEmpty(name)) {
            prefix += RichText.wrapWithColor(name + ": ", getBorderColor(keyColor));
        }

        // The message body is appended after the prefix without its own colour tag.
        String content = prefix + text;
        return content;
    }

    public final String getDisplayText() {
        return buildDisplayText();
    }

    public final int getUsedHeight() {
        return usedHeight;
    }

    //把显示文本拆成多行并缓存
    public final RichText[] wrapText(int maxWidth, int maxHeight) {
        // Built once and cached, so later maxWidth/maxHeight values have no effect until
        // clearWrapCache is called. usedHeight sums line heights, and the first line is always
        // kept. Example: three lines of height 14 with maxHeight 40 give 14 + 14 = 28; the third
        // line would make 42, so it is nulled.
        if (wrappedLines == null) {
            String text = buildDisplayText();
            wrappedLines = RichText.wrapLines(text, TextFormat.font, maxWidth);
            usedHeight = 0;
            if (wrappedLines != null) {
                for (int i = 0; i < wrappedLines.length; i++) {
                    RichText line = wrappedLines[i];
                    if (line != null) {
                        int h = line.getHeight();
                        // Lines after the first are dropped once the running height would exceed
                        // maxHeight; the dropped lines stay null in the cached array.
                        if (i > 0 && usedHeight + h > maxHeight) {
                            wrappedLines[i] = null;
                        } else {
                            usedHeight += h;
                        }
                    }
                }
            }
        }
        return wrappedLines;
    }

    public final void clearWrapCache() {
        wrappedLines = null;
    }

    /**
     * Index 1 gives 0xFE5F5F; any other index gives 0xE0FB.
     */
    public static final int getBorderColor(int index) {
        if (index == 1) return 0xFE5F5F;
        return 0xE0FB;
    }


    //查看道具详情
    public final void showItemTooltip(Entity entity) {
        // Details are fetched from the server once per message and reused on later calls.
        if (detailEntries == null) {
            PacketBuffer packet = MsgHandler.createChatSeeItem(entity.getId(), pointData);
            if (!MsgHandler.sendAndWait(packet)) return;
            PacketBuffer reply = MsgHandler.getPending();
            if (reply == null) return;
            // The reply is read from its start: a count byte, that many items, then whatever
            // handleCode11501 consumes.
            reply.rewind();
            byte count = reply.readByte();
            detailEntries = new Vector();
            for (int i = 0; i < count; i++) detailEntries.addElement(GameItem.decode(reply));
            MsgHandler.handleCode11501(reply);
        }
        Vector names = new Vector();
        for (int i = 0; i < detailEntries.size(); i++) {
            GameItem item = (GameItem) detailEntries.elementAt(i);
            if (item != null) names.addElement(item.itemName);
        }
        // Strings.get(4) is added as the last option, after the item names.
        names.addElement(Strings.get(4));
        String[] options = Logger.toStringArray(names);
        String title = "";
        if (detailEntries.size() > 0) {
            GameItem item = (GameItem) detailEntries.elementAt(0);
            // The dialog title describes only the first item, with a hint added for special
            // mounts.
            title = item.getDisplayName(true) + "\n";
            title = title + item.buildDescription(null, -1, false);
            if (item.isSpecialMount())
                title = title + "\n" + RichText.wrapWithColor("(Nhấn lựa chọn xem chi tiết)", 0xFFFF00);
        }
        UiHandler ui = UiHandler.createNamedMenu(title, options, detailEntries, UIAction.getInstance(), (byte) 13, null);
        PagedList menu = PagedList.create(ui);
        menu.totalItems = sourceId;
    }


    //查看任务详情
    private Vector detailEntries;
    private Vector detailCards;

    public final void showCardDialog(Entity entity) {
        if (detailCards == null) {
            PacketBuffer packet = MsgHandler.createChatSeeMission(entity.getId(), extraData);
            if (!MsgHandler.sendAndWait(packet)) return;
            PacketBuffer reply = MsgHandler.getPending();
            if (reply == null) return;
            reply.rewind();
            byte count = reply.readByte();
            detailCards = new Vector();
            for (int i = 0; i < count; i++) {
                byte[] data = reply.readBytes();
                // Empty entries are skipped, so detailCards can hold fewer than count missions.
                if (data.length > 0) detailCards.addElement(Mission.fromBytes(data));
            }
        }
        Vector names = new Vector();
        for (int i = 0; i < detailCards.size(); i++) {
            Mission card = (Mission) detailCards.elementAt(i);
            if (card != null) names.addElement(card.title);
        }
        names.addElement(Strings.get(4));
        String[] options = Logger.toStringArray(names);
        String title = "";
        if (detailCards.size() > 0) {
            Mission card = (Mission) detailCards.elementAt(0);
            title = card.getDetailText(false);
        }
        // Uses action type 14, where the item view uses 13.
        UiHandler.createNamedMenu(title, options, detailCards, UIAction.getInstance(), (byte) 14, null);
    }

    public static void showItemMenu(GameItem item, int slot) {
        if (item == null) return;
        // Only special mounts open a dialog; other items do nothing.
        if (item.isSpecialMount()) {
            Pet pet = new Pet(null);
            pet.data = item;
            // The dialog opens only when loading with type 5, the slot and the item's subType
            // succeeds.
            if (Pet.tryLoadById(pet, 5, new Object[]{new Integer(slot), new Short(item.subType)})) {
                UiHandler.openDialogUIByType(pet, null, (byte) 2);
            }
        }
    }
}
