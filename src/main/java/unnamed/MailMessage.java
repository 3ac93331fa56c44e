/*
 * Models one in-game mail on the client and runs the mail requests that act on it. loadMailList
 * builds summary instances from a list reply. sendMail then fetches the detail reply into that
 * same instance through readFrom, moves its status from a new code to a read code, and opens a
 * panel. The collect, delete and return paths send mailId and then set bit 1 of stateFlags, which
 * later calls read through isDeleted. addMenuOptions produces parallel label and action-id
 * vectors, and performActionWithItem dispatches on those ids; collectAll repeats fetch-and-collect
 * over a whole list. Each reply buffer is obtained from MsgHandler.getPending after
 * MsgHandler.sendAndWait reports success.
 */
package unnamed;

import java.util.Vector;

public final class MailMessage
{
    /**
     * Server id of the mail; it is sent in the detail, attach, delete, return and report requests,
     * and passed to Pet.tryLoadById for gem details.
     */
    public long mailId;
    /**
     * Name of the other party: list replies fill it as the sender. Action 11080 opens the mail UI
     * addressed to it, and action 11085 sends to it as a name or as a uid, depending on sendType.
     */
    private String senderName;
    /**
     * Filled from the detail reply; describe runs it through Mission.replacePlaceholders, and
     * getBodyOrDefault substitutes a placeholder when it is empty.
     */
    private String body;
    /**
     * Comes from the list reply when that reply flags one as present, otherwise from buildHeader;
     * readFrom overwrites it only for mailFlags 8 or 2.
     */
    public String subject;
    private String date;
    /**
     * List status code: getStatusLabel treats 1–3 as new and 4–6 as read, and sendMail moves 1→4,
     * 2→5 and 3→6 after a detail fetch.
     */
    private byte status;
    /**
     * Gift amounts in three currencies, read from the detail reply in gold, silver, copper order.
     * When this client sends a mail, chargeAttachmentFees subtracts the positive ones from stats
     * 11, 12 and 13.
     */
    public int giftGold;
    public int giftSilver;
    public int giftCopper;
    /**
     * Amounts the receiver must pay, in the same currency order as the gifts; any positive one
     * makes payFeesThenSend ask for confirmation and check the player's money.
     */
    public int feeGold;
    public int feeSilver;
    public int feeCopper;
    /**
     * setAttachment creates three empty slots on first use; readFrom instead installs an array
     * sized by the reply's count byte, so the length is not fixed at three.
     */
    public GameItem[] attachments;
    /**
     * Selectable items from the detail reply. If the caller passes no item, payFeesThenSend sends
     * the itemId of the first non-null entry.
     */
    public GameItem[] optionalItems;
    /**
     * List-reply flag; when true, sendMail and collectAll both require SafeLock.verifySafeLock to
     * pass before they fetch details.
     */
    private boolean read;
    /**
     * Bit set tested by hasFlag. loadMailList sets it to the list kind, and readFrom later
     * replaces it with the reply's value unless bit 1 was already set.
     */
    private int mailFlags;
    /**
     * Only the value 1 is set or tested here, and it marks the mail as deleted.
     */
    private int stateFlags;
    /**
     * Read from the detail reply only when mailFlags equals exactly 16.
     */
    public String extraText;
    /**
     * Picks the send request for action 11085: 1 sends the name through Logger.formatName, 2 sends
     * the raw name, 3 sends it as a uid, and any other value aborts the send.
     */
    public byte sendType;
    /**
     * Five per-kind counters; decrementCounter maps kind codes onto indices 0–4.
     */
    public int[] counters;
    
    /**
     * The counters array needs length 5 because decrementCounter indexes up to 4; the item arrays
     * stay null until setAttachment or readFrom creates them.
     */
    public MailMessage() {
        this.counters = new int[5];
    }
    
    /**
     * True when any bit of flag is set in mailFlags. For example, mailFlags 48 gives true for flag
     * 32 and false for flag 1; flag 0 is never true.
     */
    public final boolean hasFlag(final int flag) {
        return (this.mailFlags & flag) != 0x0;
    }
    
    /**
     * Stores Logger.setFlag's result for the given value, bit and current stateFlags. Every caller
     * passes true and 1, so the deleted mark is set and is not cleared here.
     */
    private void markDeleted(final boolean flag, final int bit) {
        this.stateFlags = Logger.setFlag(flag, bit, this.stateFlags);
    }
    
    /**
     * Tests stateFlags for the value 1 through Logger.hasFlag; every caller also passes 1.
     */
    public final boolean isDeleted(final int bit) {
        return Logger.hasFlag(1, this.stateFlags);
    }
    
    /**
     * A null item clears the slot. An out-of-range index returns false and changes nothing: on
     * fresh slots index 3 fails, but after readFrom the bound is that array's actual length.
     */
    public final boolean setAttachment(final GameItem item, final int index) {
        if (this.attachments == null) {
            this.attachments = new GameItem[3];
        }
        if (index < 0 || index >= this.attachments.length) {
            return false;
        }
        this.attachments[index] = item;
        return true;
    }
    
    /**
     * Matching uses subType and itemId, not identity, and returns the first matching slot. It
     * returns -1 for a null item, for missing slots, or when nothing matches.
     */
    public final int indexOfAttachment(final GameItem item) {
        if (item == null) {
            return -1;
        }
        if (this.attachments == null) {
            return -1;
        }
        for (int i = 0; i < this.attachments.length; ++i) {
            if (this.attachments[i] != null && this.attachments[i].subType == item.subType && this.attachments[i].itemId == item.itemId) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * True if any attachment slot is filled; otherwise true only if some gift or fee is positive.
     * addMenuOptions uses this to choose between the collect/return entries and the delete entry.
     */
    private boolean hasAttachmentsOrFees() {
        if (this.attachments != null && this.attachments.length >= 0) {
            for (int i = 0; i < this.attachments.length; ++i) {
                if (this.attachments[i] != null) {
                    return true;
                }
            }
        }
        return this.giftGold > 0 || this.giftSilver > 0 || this.giftCopper > 0 || this.feeGold > 0 || this.feeSilver > 0 || this.feeCopper > 0;
    }
    
    /**
     * A non-null array whose slots are all null still counts as having no optional items.
     */
    public final boolean hasOptionalItems() {
        if (this.optionalItems != null && this.optionalItems.length >= 0) {
            for (int i = 0; i < this.optionalItems.length; ++i) {
                if (this.optionalItems[i] != null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Builds the substituted body, a newline, then reward text. The reward text comes from a
     * throwaway Mission whose silver, copper and rewards are set to the gift silver, gift copper
     * and attachments; gift gold goes in as getRewardText's second argument instead.
     */
    public final String describe() {
        final StringBuffer sb = new StringBuffer();
        sb.append(Mission.replacePlaceholders(this.body));
        sb.append("\n");
        // The Mission with id -1 is used only to format the reward text; nothing else is read from
        // it.
        final Mission mission = new Mission((short)(-1));
        mission.silver = this.giftSilver;
        mission.copper = this.giftCopper;
        mission.rewards = this.attachments;
        sb.append(mission.getRewardText(false, this.giftGold));
        return sb.toString();
    }
    
    /**
     * Two-part header: a sender phrase chosen by flag 1, then flag 64, then a default, followed by
     * a label chosen by status. Any status outside 1–6, including 0, gets the unknown-mail text.
     */
    private String buildHeader() {
        final StringBuffer sb = new StringBuffer();
        // Flag 1 is tested first, so a mail carrying both 1 and 64 gets the first phrase.
        if (this.hasFlag(1)) {
            sb.append(TextFormat.format("cho [%U]", this.senderName));
        }
        else if (this.hasFlag(64)) {
            sb.append(TextFormat.format("[%U] trả về", this.senderName));
        }
        else {
            sb.append(TextFormat.format("[%U] gửi cho", this.senderName));
        }
        // Each new code shares its branch with its read counterpart (1/4, 2/5, 3/6), so the label
        // is the same before and after sendMail advances the status.
        switch (this.status) {
            case 4:
            case 1: {
                sb.append(Strings.get(86));
                break;
            }
            case 5:
            case 2: {
                sb.append(Strings.get(86));
                break;
            }
            case 3:
            case 6: {
                sb.append("Thư giao dịch");
                break;
            }
            default: {
                sb.append("Thư chưa rõ!");
                break;
            }
        }
        return sb.toString();
    }
    
    /**
     * A deleted mark takes precedence over status. Codes 1–3 give the new label, 4–6 the read
     * label, and anything else an empty string.
     */
    public final String getStatusLabel() {
        if (this.isDeleted(1)) {
            return "[Đã xóa ]";
        }
        switch (this.status) {
            case 1:
            case 2:
            case 3: {
                return "(Mới)";
            }
            case 4:
            case 5:
            case 6: {
                return "[Đã đọc]";
            }
            default: {
                return "";
            }
        }
    }
    
    /**
     * Each step appends a label to vector and its Integer action id to vector2 at the same
     * position, so the two stay parallel for performActionWithItem. A null mail adds nothing.
     */
    public static void addMenuOptions(final MailMessage mailMessage, final Vector vector, final Vector vector2) {
        if (mailMessage == null) {
            return;
        }
        if (mailMessage.hasFlag(32)) {
            vector.addElement(Strings.get(58));
            vector2.addElement(new Integer(11080));
        }
        // Example: a flag-32 mail with an attachment and no flag 1 yields ids 11080, 11081 and
        // 11083. A flag-32 mail with nothing to collect yields 11080 and 11084.
        if (mailMessage.hasAttachmentsOrFees()) {
            // Flag-1 mails offer only 11082; performActionWithItem handles 11081 and 11082 with
            // the same return request.
            if (mailMessage.hasFlag(1)) {
                vector.addElement(Strings.get(54));
                vector2.addElement(new Integer(11082));
            }
            else {
                if (mailMessage.hasFlag(32)) {
                    vector.addElement(Strings.get(76));
                    vector2.addElement(new Integer(11081));
                }
                vector.addElement(Strings.get(51));
                vector2.addElement(new Integer(11083));
            }
        }
        else {
            vector.addElement(Strings.get(52));
            vector2.addElement(new Integer(11084));
        }
    }
    
    /**
     * Parses a detail reply into mailMessage in a fixed order. It reads an int that is discarded,
     * the flags int, the deleted boolean, body, date, three gift ints, three fee ints, then a
     * count byte and that many attachments, then a count byte and that many optional items. A
     * subject follows for flags 8 or 2, and extra text for 16. Reading out of order shifts every
     * later field. Returns the same instance.
     */
    private static MailMessage readFrom(final PacketBuffer packetBuffer, final MailMessage mailMessage) {
        packetBuffer.readInt();
        // If bit 1 is set before parsing, the reply's flags int is consumed but discarded and
        // mailFlags becomes exactly 1. This keeps the flag-1 header and menu behaviour for that
        // mail.
        if (mailMessage.hasFlag(1)) {
            packetBuffer.readInt();
            mailMessage.mailFlags = 1;
        }
        else {
            mailMessage.mailFlags = packetBuffer.readInt();
        }
        // A true value sets the deleted mark; a false value leaves any earlier mark in place.
        final boolean b = packetBuffer.readBoolean();
        if (b) {
            mailMessage.markDeleted(true, 1);
        }
        mailMessage.body = packetBuffer.readString();
        mailMessage.date = packetBuffer.readString();
        mailMessage.giftGold = packetBuffer.readInt();
        mailMessage.giftSilver = packetBuffer.readInt();
        mailMessage.giftCopper = packetBuffer.readInt();
        mailMessage.feeGold = packetBuffer.readInt();
        mailMessage.feeSilver = packetBuffer.readInt();
        mailMessage.feeCopper = packetBuffer.readInt();
        final int n;
        // A count of zero or less leaves the previous attachments array untouched instead of
        // clearing it; the optional items below are handled the same way.
        if ((n = packetBuffer.readByte()) > 0) {
            mailMessage.attachments = new GameItem[n];
            for (int n2 = 0; n2 < n; ++n2) {
                mailMessage.attachments[n2] = GameItem.fromPacket(packetBuffer);
            }
        }
        final int n3;
        if ((n3 = packetBuffer.readByte()) > 0) {
            mailMessage.optionalItems = new GameItem[n3];
            for (int n4 = 0; n4 < n3; ++n4) {
                mailMessage.optionalItems[n4] = GameItem.fromPacket(packetBuffer);
            }
        }
        // These are exact comparisons, not bit tests: mailFlags 10 reads no subject. In that case
        // the existing subject is kept, and a header is built only when it is empty.
        if (mailMessage.mailFlags == 8 || mailMessage.mailFlags == 2) {
            mailMessage.subject = packetBuffer.readString();
        }
        else if (Logger.isEmpty(mailMessage.subject)) {
            mailMessage.subject = mailMessage.buildHeader();
        }
        if (mailMessage.mailFlags == 16) {
            mailMessage.extraText = packetBuffer.readString();
        }
        return mailMessage;
    }
    
    /**
     * Applied locally after a send succeeds. It subtracts each positive gift from stats 11, 12 and
     * 13, then consumes every attachment from the bag by itemId and slot. Any result other than 1
     * posts an event text. If the bag is null, the money is still deducted but no items are
     * consumed.
     */
    private static void chargeAttachmentFees(final Player3 player3, final MailMessage mailMessage) {
        if (player3 == null) {
            return;
        }
        if (mailMessage == null) {
            return;
        }
        if (mailMessage.giftGold > 0) {
            player3.addStat(11, -mailMessage.giftGold);
        }
        if (mailMessage.giftSilver > 0) {
            player3.addStat(12, -mailMessage.giftSilver);
        }
        if (mailMessage.giftCopper > 0) {
            player3.addStat(13, -mailMessage.giftCopper);
        }
        PlayerBag bag;
        if ((bag = player3.bag) == null) {
            return;
        }
        final GameItem[] attachments;
        if ((attachments = mailMessage.attachments) != null && attachments.length > 0) {
            for (int i = 0; i < attachments.length; ++i) {
                final GameItem gameItem;
                if ((gameItem = attachments[i]) != null && bag.consumeItemsById(gameItem.itemId, (int)gameItem.slot) != 1) {
                    MessageManager.addEventText("\u90ae\u4ef6\u6263\u9664\u9644\u4ef6\u7269\u54c1\u5931\u8d25!");
                }
            }
        }
    }
    
    /**
     * Requests list kind n, passing n2 as a byte and n3 as a short. Returns {Vector of
     * MailMessage, Integer total}, or null when the send fails or no reply is pending.
     */
    public static final Object[] loadMailList(final int n, final int n2, final int n3) {
        final PacketBuffer bytes;
        if (!MsgHandler.sendAndWait(bytes = MsgHandler.createMailList(n, (byte)n2, (short)n3))) {
            return null;
        }
        final PacketBuffer pending;
        if ((pending = MsgHandler.getPending()) == null) {
            return null;
        }
        final short allSize;
        final byte size;
        // The reply begins with a total short and a count byte; only count entries follow, while
        // the total is just logged and returned.
        Logger.log((Object)new StringBuffer().append("Mail.doMailListMsg() allSize = ").append(allSize = pending.readShort()).append(" size = ").append(size = pending.readByte()).toString());
        final Vector obj = new Vector();
        for (int i = 0; i < size; ++i) {
            final MailMessage mail = new MailMessage();
            // Each summary's mailFlags starts as the list kind, so hasFlag reflects that kind
            // until readFrom replaces it.
            mail.mailFlags = n;
            mail.mailId = pending.readLong();
            mail.senderName = pending.readString();
            mail.status = pending.readByte();
            if (pending.readBoolean()) {
                mail.subject = pending.readString();
            }
            else {
                // buildHeader runs here because senderName and status, which it reads, have
                // already been set.
                mail.subject = mail.buildHeader();
            }
            mail.read = pending.readBoolean();
            obj.addElement(mail);
        }
        return new Object[] { obj, new Integer(allSize) };
    }
    
    /**
     * Fetches and opens the mail's detail rather than sending anything. A deleted mail only gets a
     * warning, and a mail with read set needs SafeLock to pass. Returns true once a panel has been
     * opened.
     */
    public static final boolean sendMail(final MailMessage mailMessage) {
        if (mailMessage == null) {
            return false;
        }
        if (mailMessage.isDeleted(1)) {
            UiHandler.openWarningDialog("Thư không tồn tại!");
            return false;
        }
        if (mailMessage.read && !SafeLock.verifySafeLock()) {
            return false;
        }
        final PacketBuffer bytes;
        if (!MsgHandler.sendAndWait(bytes = MsgHandler.createMailDetail(mailMessage.mailId))) {
            return false;
        }
        final PacketBuffer pending;
        if ((pending = MsgHandler.getPending()) == null) {
            return false;
        }
        // Both flag tests are taken before readFrom, because readFrom may replace mailFlags; the
        // panel choice therefore follows the flags from the list.
        final boolean b = mailMessage.hasFlag(8);
        final boolean b2 = mailMessage.hasFlag(16) && !mailMessage.hasFlag(2);
        readFrom(pending, mailMessage);
        // Moves a new code to its read counterpart; codes that are already 4–6, or unknown, stay
        // as they are.
        switch (mailMessage.status) {
            case 1: {
                mailMessage.status = 4;
                break;
            }
            case 2: {
                mailMessage.status = 5;
                break;
            }
            case 3: {
                mailMessage.status = 6;
                break;
            }
            default: {
                break;
            }
        }
        // Flag 8 opens an Npc notice, flag 16 without flag 2 opens the service panel, and anything
        // else opens the normal mail panel.
        if (b) {
            Npc.openNotice(mailMessage);
        }
        else if (b2) {
            UiHandler.createServiceMailPanel(mailMessage);
        }
        else {
            UiHandler.createMailPanel(mailMessage);
        }
        UiHandler.onMessageDialog(44, 111);
        return true;
    }
    
    /**
     * Collects a received mail's contents. It checks SafeLock unless flag 8 is set. Unless flag 64
     * or 128 is set, it confirms any fees and checks money. It then chooses an item id, sends the
     * attach request, shows the reply, and marks the mail deleted.
     */
    private static boolean payFeesThenSend(final MailMessage mailMessage, GameItem gameItem) {
        if (!mailMessage.hasFlag(8) && !SafeLock.verifySafeLock()) {
            return false;
        }
        if (mailMessage == null) {
            return false;
        }
        if (!mailMessage.hasFlag(64) && !mailMessage.hasFlag(128)) {
            final StringBuffer sb = new StringBuffer();
            boolean b;
            // b is true only when some fee is positive; mails with no fee skip the dialog and the
            // money check.
            if (mailMessage.feeGold <= 0 && mailMessage.feeSilver <= 0 && mailMessage.feeCopper <= 0) {
                b = false;
            }
            else {
                String s = "";
                if (mailMessage.feeGold > 0) {
                    s = new StringBuffer().append(s).append(RichText.wrapWithColor(new StringBuffer().append("KNB -").append(mailMessage.feeGold).toString(), 16711680)).append(" ").toString();
                }
                if (mailMessage.feeSilver > 0) {
                    s = new StringBuffer().append(s).append(RichText.wrapWithColor(new StringBuffer().append("Lá -").append(mailMessage.feeSilver).toString(), 16711680)).append(" ").toString();
                }
                if (mailMessage.feeCopper > 0) {
                    s = new StringBuffer().append(s).append(RichText.wrapWithColor(new StringBuffer().append("Bạc -").append(mailMessage.feeCopper).toString(), 16711680)).append(" ").toString();
                }
                if (!Logger.isEmpty(s)) {
                    sb.append(TextFormat.format("Trả phí: %U\n", s));
                }
                String s2 = "";
                if (mailMessage.giftGold > 0) {
                    s2 = new StringBuffer().append(s2).append("KNB +").append(mailMessage.giftGold).append(" ").toString();
                }
                if (mailMessage.giftSilver > 0) {
                    s2 = new StringBuffer().append(s2).append("Lá +").append(mailMessage.giftSilver).append(" ").toString();
                }
                if (mailMessage.giftCopper > 0) {
                    s2 = new StringBuffer().append(s2).append("Bạc +").append(mailMessage.giftCopper).append(" ").toString();
                }
                if (!Logger.isEmpty(s2)) {
                    sb.append(TextFormat.format("Tặng: %U\n", s2));
                }
                String s3 = "";
                // Net per currency is gift minus fee, and zero nets are left out. Example: gift 10
                // and fee 4 gold gives "KNB +6"; gift 0 and fee 5 gives "KNB -5", because the
                // negative number supplies its own sign and takes the fee colour.
                if (mailMessage.giftGold - mailMessage.feeGold != 0) {
                    final boolean b2 = mailMessage.giftGold - mailMessage.feeGold < 0;
                    s3 = new StringBuffer().append(s3).append(RichText.wrapWithColor(new StringBuffer().append("KNB").append(b2 ? new StringBuffer().append(" ").append(mailMessage.giftGold - mailMessage.feeGold).toString() : new StringBuffer().append(" +").append(mailMessage.giftGold - mailMessage.feeGold).toString()).append(" ").toString(), b2 ? 16711680 : 16439945)).toString();
                }
                if (mailMessage.giftSilver - mailMessage.feeSilver != 0) {
                    final boolean b2 = mailMessage.giftSilver - mailMessage.feeSilver < 0;
                    s3 = new StringBuffer().append(s3).append(RichText.wrapWithColor(new StringBuffer().append("Lá").append(b2 ? new StringBuffer().append(" ").append(mailMessage.giftSilver - mailMessage.feeSilver).toString() : new StringBuffer().append(" +").append(mailMessage.giftSilver - mailMessage.feeSilver).toString()).append(" ").toString(), b2 ? 16711680 : 16439945)).toString();
                }
                if (mailMessage.giftCopper - mailMessage.feeCopper != 0) {
                    final boolean b2 = mailMessage.giftCopper - mailMessage.feeCopper < 0;
                    s3 = new StringBuffer().append(s3).append(RichText.wrapWithColor(new StringBuffer().append("Bạc").append(b2 ? new StringBuffer().append(" ").append(mailMessage.giftCopper - mailMessage.feeCopper).toString() : new StringBuffer().append(" +").append(mailMessage.giftCopper - mailMessage.feeCopper).toString()).append(" ").toString(), b2 ? 16711680 : 16439945)).toString();
                }
                if (!Logger.isEmpty(s3)) {
                    sb.append(TextFormat.format("Tổng: %U\n", s3));
                }
                b = true;
            }
            if (b) {
                final short option;
                // A selectOption result of 20 cancels without sending anything.
                if ((option = UiHandler.selectOption(Strings.get(51), TextFormat.format("Nhận thư này phải trả phí \n%U, tiếp tục không? ", sb.toString()), 6)) == 20) {
                    return false;
                }
                if (!Entity.checkMoney(mailMessage.feeGold, mailMessage.feeSilver, mailMessage.feeCopper, false)) {
                    return false;
                }
            }
        }
        // A caller-chosen item is kept when optional items exist; otherwise the first non-null one
        // is used. A mail without optional items always sends item id 0.
        if (mailMessage.hasOptionalItems()) {
            if (gameItem == null) {
                for (int i = 0; i < mailMessage.optionalItems.length; ++i) {
                    if (mailMessage.optionalItems[i] != null) {
                        gameItem = mailMessage.optionalItems[i];
                        break;
                    }
                }
            }
        }
        else {
            gameItem = null;
        }
        final int n = (gameItem == null) ? 0 : gameItem.itemId;
        // A flag-8 mail that is already marked deleted returns true without sending a request.
        if (mailMessage.hasFlag(8) && mailMessage.isDeleted(1)) {
            return true;
        }
        final PacketBuffer bytes;
        if (!MsgHandler.sendAndWait(bytes = MsgHandler.createMailAttach(mailMessage, n))) {
            return false;
        }
        final PacketBuffer pending;
        if ((pending = MsgHandler.getPending()) == null) {
            return false;
        }
        // The dialog shows the reply's info followed by its log, after which the mail is marked
        // deleted and the list is refreshed.
        UiHandler.openDialog(Strings.get(51), new StringBuffer().append(pending.getInfo()).append(pending.getLog()).toString());
        mailMessage.markDeleted(true, 1);
        UiHandler.onMessageDialog(44, 111);
        return true;
    }
    
    /**
     * SafeLock is checked before anything else. On success the mail is marked deleted and the list
     * refreshed; no reply buffer is read.
     */
    private static boolean deleteMail(final MailMessage mailMessage) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }
        if (mailMessage == null) {
            return false;
        }
        if (!MsgHandler.sendAndWait(MsgHandler.createMailDelete(mailMessage.mailId))) {
            return false;
        }
        mailMessage.markDeleted(true, 1);
        UiHandler.onMessageDialog(44, 111);
        UiHandler.openWarningDialog("Xóa thư thành công!");
        return true;
    }
    
    /**
     * n and s are sent unchanged; only success gives feedback, and a failed send returns silently.
     */
    public static final void sendCsMail(final int n, final String s) {
        if (!MsgHandler.sendAndWait(MsgHandler.createMailSendGM(n, s))) {
            return;
        }
        UiHandler.openWarningDialog("Thư CS gửi thành công!");
    }
    
    /**
     * Same dispatch with no chosen item, so action 11083 falls back to the mail's first optional
     * item.
     */
    public static boolean performAction(final UiHandler uiHandler, final MailMessage mailMessage, final int n) {
        return performActionWithItem(uiHandler, mailMessage, null, n);
    }
    
    /**
     * Runs the menu action with id n; a true result also tells the mail list (44) to reload.
     */
    public static boolean performActionWithItem(final UiHandler uiHandler, final MailMessage mailMessage, final GameItem gameItem, final int n) {
        // A null handler or mail returns false before any action runs and before the list refresh.
        if (uiHandler == null || mailMessage == null) {
            return false;
        }
        boolean b = false;
        switch (n) {
            // Opens the mail UI addressed to senderName in mode 2 and counts as success, so the
            // list is refreshed too.
            case 11080: {
                UiHandler.openMailUI(mailMessage.senderName, (byte)2);
                b = true;
                break;
            }
            // Both ids send the same return request by mailId after SafeLock. On success the mail
            // is marked deleted, a confirmation is shown, and the list is refreshed both here and
            // again at the end.
            case 11081:
            case 11082: {
                b = SafeLock.verifySafeLock() && mailMessage != null && MsgHandler.sendAndWait(MsgHandler.createMailBack(mailMessage.mailId));
                if (b) {
                    mailMessage.markDeleted(true, 1);
                    UiHandler.onMessageDialog(44, 111);
                    UiHandler.openWarningDialog("Về thư thành công!");
                    break;
                }
                break;
            }
            case 11083: {
                b = payFeesThenSend(mailMessage, gameItem);
                break;
            }
            // Sends a composed mail. The recipient is required, and a summary of attachments and
            // gifts is built. The request is chosen by sendType. After the server accepts it,
            // attachments and gifts are charged locally and PlayerBag.applyToEquips is run.
            case 11085: {
                final byte b2 = mailMessage.sendType;
                boolean b4 = false;
                send: {
                    if (!SafeLock.verifySafeLock() || mailMessage == null) {
                        break send;
                    }
                    if (Logger.isEmpty(mailMessage.senderName)) {
                        UiHandler.openWarningDialog("Người nhận không thể trống!");
                        break send;
                    }
                    final StringBuffer sb = new StringBuffer();
                    if (mailMessage.attachments != null && mailMessage.attachments.length >= 0) {
                        for (int i = 0; i < mailMessage.attachments.length; ++i) {
                            final GameItem gameItem2;
                            if ((gameItem2 = mailMessage.attachments[i]) != null) {
                                sb.append(TextFormat.format("Đính kèm:  %U\n", gameItem2.describeLine()));
                            }
                        }
                    }
                    if (mailMessage.giftGold > 0) {
                        sb.append(RichText.wrapWithColor(TextFormat.format("Tặng: %U\n", new StringBuffer().append("KNB").append(mailMessage.giftGold).toString()), 16776960));
                    }
                    if (mailMessage.giftSilver > 0) {
                        sb.append(new StringBuffer().append(RichText.wrapWithColor(TextFormat.format("Tặng: %U\n", new StringBuffer().append("Lá").append(mailMessage.giftSilver).toString()), 16776960)).append("\n").toString());
                    }
                    if (mailMessage.giftCopper > 0) {
                        sb.append(new StringBuffer().append(RichText.wrapWithColor(TextFormat.format("Tặng: %U\n", new StringBuffer().append("Bạc").append(mailMessage.giftCopper).toString()), 16776960)).append("\n").toString());
                    }
                    boolean b5 = false;
                    // Confirmation is asked only when something is attached or gifted and every
                    // fee is zero or less. A result of 20 cancels, while a mail with no gifts and
                    // no attachments goes out without asking.
                    if (!Logger.isEmpty(sb.toString()) && mailMessage.feeGold <= 0 && mailMessage.feeSilver <= 0 && mailMessage.feeCopper <= 0) {
                        b5 = UiHandler.selectOption(Strings.get(57), new StringBuffer().append(sb.toString()).append("/cFF0000Nhưng không điền phí nhận /p, có tiếp tục gửi không? ").toString(), 3) == 20;
                    }
                    if (b5) {
                        break send;
                    }
                    final PacketBuffer request;
                    if (b2 == 1) {
                        request = MsgHandler.createMailSendByName(mailMessage, Logger.formatName(mailMessage.senderName, 0));
                    }
                    else if (b2 == 2) {
                        request = MsgHandler.createMailSendByName(mailMessage, mailMessage.senderName);
                    }
                    else if (b2 == 3) {
                        request = MsgHandler.createMailSendByUid(mailMessage, mailMessage.senderName);
                    }
                    else {
                        break send;
                    }
                    if (request == null) {
                        break send;
                    }
                    // The local deduction happens only after sendAndWait succeeds, so a failed
                    // send leaves money and bag unchanged.
                    if (MsgHandler.sendAndWait(request)) {
                        chargeAttachmentFees(GameWorld.currentPlayer, mailMessage);
                        String s2 = "Gửi thư thành công!";
                        // The success text gains extra guidance when any fee was set.
                        if (mailMessage.feeGold > 0 || mailMessage.feeSilver > 0 || mailMessage.feeCopper > 0) {
                            s2 = new StringBuffer().append(s2).append("\n1) Sau khi giao dịch thành công, hãy vào/cffff00Biên nhận/Thư trả về/p để kiểm tra\n2)Nếu đối phương kẹt thư, lâu không trả lời, mi có thể vào /cffff00Thư giao dịch đã gửi/p chủ động nhận thư ").toString();
                        }
                        UiHandler.openWarningDialog(s2);
                        b4 = true;
                    }
                }
                b = b4;
                if (b4) {
                    PlayerBag.applyToEquips(GameWorld.currentPlayer, 1);
                    break;
                }
                break;
            }
            // Ids 11084 and 11404 both run the same deleteMail path.
            case 11084: {
                b = deleteMail(mailMessage);
                break;
            }
            case 11404: {
                b = deleteMail(mailMessage);
                break;
            }
            // Reporting is allowed only for flag-32 mails. After confirmation, a raw request of
            // type 11051 carrying mailId is sent, and a thank-you is shown on success.
            case 11298: {
                if (mailMessage == null || !mailMessage.hasFlag(32)) {
                    b = false;
                    break;
                }
                if (UiHandler.selectOption(Strings.get(15), "Sau khi báo thư sẽ được gửi tới GM kiểm tra có vấn đề hay không, có đồng ý báo không?") == 20) {
                    b = false;
                    break;
                }
                final PacketBuffer packetBuffer;
                (packetBuffer = new PacketBuffer(11051)).writeLong(mailMessage.mailId);
                if (!MsgHandler.sendAndWait(packetBuffer)) {
                    b = false;
                    break;
                }
                UiHandler.openWarningDialog("Cám ơn đã báo!");
                b = true;
                break;
            }
            // Shows item details: a gem is wrapped in a Pet loaded with mailId and subType, and
            // its dialog opens only if loading succeeds; other items call openDetailFrom. b stays
            // false, so no refresh follows.
            case 910: {
                if (gameItem == null) {
                    break;
                }
                if (gameItem.isGem()) {
                    final Pet pet;
                    (pet = new Pet((Player3)null)).data = gameItem;
                    if (Pet.tryLoadById(pet, 3, new Object[] { new Long(mailMessage.mailId), new Short(gameItem.subType) })) {
                        UiHandler.openDialogUI(pet, uiHandler);
                        break;
                    }
                    break;
                }
                else {
                    gameItem.openDetailFrom(mailMessage);
                    break;
                }
            }
            // Shows only a not-supported warning and reports false.
            case 11403: {
                UiHandler.openWarningDialog("Chức năng này tạm không hỗ trợ");
                break;
            }
            default: {
                break;
            }
        }
        // Any successful action also refreshes dialog 44.
        if (b) {
            UiHandler.onMessageDialog(44, 111);
        }
        return b;
    }
    
    /**
     * Maps a kind code to a counter, decrements it and returns the new value: 32→0, 8→1, 4→2,
     * 18→3, 192→4. For example, counters[1] = 3 gives 2 for kind 8. Other codes return 0 without a
     * change. There is no lower bound, so values can go negative.
     */
    public final int decrementCounter(final int n) {
        switch (n) {
            case 32: {
                final int[] counters = this.counters;
                final int n2 = 0;
                return --counters[n2];
            }
            case 4: {
                final int[] counters2 = this.counters;
                final int n3 = 2;
                return --counters2[n3];
            }
            case 8: {
                final int[] counters3 = this.counters;
                final int n4 = 1;
                return --counters3[n4];
            }
            case 18: {
                final int[] counters4 = this.counters;
                final int n5 = 3;
                return --counters4[n5];
            }
            case 192: {
                final int[] counters5 = this.counters;
                final int n6 = 4;
                return --counters5[n6];
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Exact matches only: 8 and 192 pass, while combinations such as 200 do not.
     */
    public static boolean isCollectable(final int n) {
        return n == 8 || n == 192;
    }
    
    // True when the mail has no fees and no optional items but carries gifts or attachments.
    private boolean isFreeToCollect() {
        if (this.feeGold <= 0 && this.feeSilver <= 0 && this.feeCopper <= 0) {
            if (this.hasOptionalItems()) {
                return false;
            }
            if (this.giftGold <= 0 && this.giftSilver <= 0 && this.giftCopper <= 0) {
                if (this.attachments != null && this.attachments.length >= 0) {
                    for (int i = 0; i < this.attachments.length; ++i) {
                        if (this.attachments[i] != null) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Only list kinds 8 and 192 can be collected in bulk. Each mail not yet marked deleted is
     * fetched, and only those that pass isFreeToCollect are collected, always with item id 0.
     */
    public static void collectAll(final Vector vector, final int n) {
        // Four early exits come first: a failed SafeLock, a non-collectable kind, an empty list,
        // or no current player.
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        if (!isCollectable(n)) {
            return;
        }
        if (vector == null || vector.size() == 0) {
            return;
        }
        final Player3 currentPlayer;
        if ((currentPlayer = GameWorld.currentPlayer) == null) {
            return;
        }
        // Stats 11–13 are snapshotted here so the summary can report the money gained as
        // after-minus-before.
        final int currency = currentPlayer.getStat(11);
        final int currency2 = currentPlayer.getStat(12);
        final int currency3 = currentPlayer.getStat(13);
        final StringBuffer sb = new StringBuffer();
        // Holds the number collected plus one. It makes the progress texts 1-based, and a value of
        // 1 after the loop means nothing was collected.
        int append = 1;
        try {
            for (int i = 0; i < vector.size(); ++i) {
                final MailMessage mailMessage;
                if ((mailMessage = (MailMessage)vector.elementAt(i)) != null && !mailMessage.isDeleted(1)) {
                    MsgHandler.waitMessage = TextFormat.format("Đọc bức %U...", new StringBuffer().append(append).append("").toString());
                    // A read mail needs SafeLock again, and a failure there ends the whole run
                    // without a summary.
                    if (mailMessage.read && !SafeLock.verifySafeLock()) {
                        return;
                    }
                    final PacketBuffer bytes;
                    final PacketBuffer pending;
                    // A failed detail fetch skips just that mail; collection happens only when
                    // isFreeToCollect accepts the freshly read data.
                    if (MsgHandler.sendAndWait(bytes = MsgHandler.createMailDetail(mailMessage.mailId)) && (pending = MsgHandler.getPending()) != null) {
                        readFrom(pending, mailMessage);
                        if (mailMessage.isFreeToCollect()) {
                            MsgHandler.waitMessage = TextFormat.format("Lấy bức thứ %U...", new StringBuffer().append(append).append("").toString());
                            final PacketBuffer bytes2;
                            final PacketBuffer pending2;
                            if (MsgHandler.sendAndWait(bytes2 = MsgHandler.createMailAttach(mailMessage, 0)) && (pending2 = MsgHandler.getPending()) != null) {
                                sb.append(pending2.getLog());
                                mailMessage.markDeleted(true, 1);
                                ++append;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any exception stops the loop, shows a warning, sets MsgHandler.loginState to
            // MsgHandler.flagByte, and gives no summary of what was already collected.
            ex.printStackTrace();
            UiHandler.openWarningDialog("Lấy thư dị thường ");
            MsgHandler.loginState = MsgHandler.flagByte;
            return;
        }
        if (append == 1) {
            UiHandler.openWarningDialog("Hiện tại mi không có thư để lấy");
            return;
        }
        String s = "";
        final int currency4;
        // Only positive gains are listed, each currency in its own colour. For example, copper
        // going from 100 to 250 adds "Bạc150".
        if ((currency4 = currentPlayer.getStat(11) - currency) > 0) {
            s = new StringBuffer().append(s).append(RichText.wrapWithColor(new StringBuffer().append("KNB").append(currency4).toString(), 16776960)).append(" ").toString();
        }
        final int currency5;
        if ((currency5 = currentPlayer.getStat(12) - currency2) > 0) {
            s = new StringBuffer().append(s).append(RichText.wrapWithColor(new StringBuffer().append("Lá").append(currency5).toString(), 10144511)).append(" ").toString();
        }
        final int currency6;
        if ((currency6 = currentPlayer.getStat(13) - currency3) > 0) {
            s = new StringBuffer().append(s).append(RichText.wrapWithColor(new StringBuffer().append("Bạc").append(currency6).toString(), 12867346)).append(" ").toString();
        }
        if (!Logger.isEmpty(s)) {
            s = TextFormat.format("Tổng cộng lấy tiền %U\n", s);
        }
        final String s2;
        // The dialog combines the money summary with every collected reply's log, in list order.
        UiHandler.openDialog(Strings.get(15), TextFormat.format("Thành công lấy thư trang hiện tại \n%U", s2 = new StringBuffer().append(s).append(sb.toString()).toString()), 6, true);
        UiHandler.onMessageDialog(44, 111);
    }
    
    /**
     * Does nothing when the form is cancelled; otherwise its kind and text are passed to
     * sendCsMail in that order.
     */
    public static void fetchFirst() {
        final InputBox create;
        final PacketBuffer read;
        if ((read = InputBox.readInput(create = InputBox.createGmMail())) == null) {
            return;
        }
        // The form's buffer is read as an int and then a string, and these must match how
        // InputBox.createGmMail writes them.
        sendCsMail(read.readInt(), read.readString());
    }
    
    /**
     * Builds a multi-line dump: subject, body and date, any positive gift and fee amounts, then
     * each non-null attachment and optional item. Item lines show the display name, the
     * Strings.get(64) text and the slot.
     */
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer().append("\u6807\u9898:").append(this.subject).append("\n").toString());
        sb.append(new StringBuffer().append("\u5185\u5bb9:").append(this.body).append("\n").toString());
        sb.append(new StringBuffer().append("\u65e5\u671f:").append(this.date).append("\n").toString());
        if (this.giftGold > 0) {
            sb.append(new StringBuffer().append("\u8d60\u9001\u91d1:").append(this.giftGold).append("\n").toString());
        }
        if (this.giftSilver > 0) {
            sb.append(new StringBuffer().append("\u8d60\u9001\u94f6:").append(this.giftSilver).append("\n").toString());
        }
        if (this.giftCopper > 0) {
            sb.append(new StringBuffer().append("\u8d60\u9001\u94dc:").append(this.giftCopper).append("\n").toString());
        }
        if (this.feeGold > 0) {
            sb.append(new StringBuffer().append("\u4ed8\u8d39\u91d1:").append(this.feeGold).append("\n").toString());
        }
        if (this.feeSilver > 0) {
            sb.append(new StringBuffer().append("\u4ed8\u8d39\u94f6:").append(this.feeSilver).append("\n").toString());
        }
        if (this.feeCopper > 0) {
            sb.append(new StringBuffer().append("\u4ed8\u8d39\u94dc:").append(this.feeCopper).append("\n").toString());
        }
        if (this.attachments != null && this.attachments.length > 0) {
            sb.append("\u9644\u4ef6\u7269\u54c1:\n");
            for (int i = 0; i < this.attachments.length; ++i) {
                final GameItem gameItem;
                if ((gameItem = this.attachments[i]) != null) {
                    sb.append(new StringBuffer().append(gameItem.getDisplayName(true)).append(Strings.get(64)).append(gameItem.slot).append("\n").toString());
                }
            }
        }
        if (this.optionalItems != null && this.optionalItems.length > 0) {
            sb.append("\u53ef\u9009\u7269\u54c1:\n");
            for (int j = 0; j < this.optionalItems.length; ++j) {
                final GameItem gameItem;
                if ((gameItem = this.optionalItems[j]) != null) {
                    sb.append(new StringBuffer().append(gameItem.getDisplayName(true)).append(Strings.get(64)).append(gameItem.slot).append("\n").toString());
                }
            }
        }
        return sb.toString();
    }

	/**
	 * @return the body
	 */
	public final String getBody() {
		return body;
	}

	/**
	 * @return the body, or a placeholder when it is empty
	 */
	public final String getBodyOrDefault(boolean choice) {
		if (Logger.isEmpty(body)) {
			return "<Nội dung>";
		}
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public final void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the senderName
	 */
	public final String getSenderName() {
		return senderName;
	}

	/**
	 * @return the senderName, or a placeholder when it is empty
	 */
	public final String getSenderNameOrDefault(boolean choice) {
		if (Logger.isEmpty(senderName)) {
			return "<Chọn người chơi>";
		}
		return senderName;
	}

	/**
	 * @param senderName the senderName to set
	 */
	public final void setSenderName(String senderName) {
		this.senderName = senderName;
	}
}
