/*
 * Fetches lottery draw data from the server in blocking request/response exchanges, keeps it in
 * instance fields, and turns it into a menu dialog. requestDrawData chooses an exchange from the
 * focused entry of one window: loadDrawData reads the player's own draw state and the
 * recent-player list, while the other branch reads the prize-winner list. Both send the same byte
 * and short parameters, wait for the reply, and read a signed short status first; a negative
 * status means an error text follows. sendResultMessage and the two index getters only read what
 * the last successful load stored, so they belong after it.
 */
package unnamed;

import java.util.Vector;

public final class LotteryDraw {

    /**
     * Shown in sendResultMessage as the player's own number.
     */
    public int playCount;
    /**
     * Compared with minTryState and maxTryState in sendResultMessage to choose which of the three
     * dialog forms is shown.
     */
    private byte tryState;
    /**
     * Cost of the next try in this currency; a value above zero offers the menu choice with value
     * 2.
     */
    public int money2;
    /**
     * Cost in the second currency; above zero offers choice value 3.
     */
    public int money3;
    private byte minTryState;
    private byte maxTryState;
    public int bonusCount;
    public int secondaryCount;
    public GameItem item;
    public byte grade;
    /**
     * When above zero, sendResultMessage adds an extra line showing this count.
     */
    private byte premiumsNum;
    public String luckyNumberText;
    public int historyMoney2;
    public int historyMoney3;
    public GameItem historyItem;
    private int historyLuckyNum;
    /**
     * Starts as an empty vector so getPlayer returns null before any load; loadDrawData replaces
     * it on each successful parse.
     */
    private Vector players = new Vector();
    private Vector prizeWinners = new Vector();

    /**
     * Returns a pair of the parsed list and the reply status boxed as an Integer, or null when the
     * handler, window or focused entry is missing, the event matches neither case, or the exchange
     * fails.
     */
    public static Object[] requestDrawData(UiHandler uiHandler, LotteryDraw lotteryDraw, int i, int i1) {
        if (uiHandler == null) {
            return null;
        }
        GridWindow listWindow;
        if ((listWindow = uiHandler.getMenuAt(20901)) == null) {
            return null;
        }
        if (listWindow.focused == null) {
            return null;
        }
        switch (listWindow.focused.getEvent()) {
            case 20902:
                return loadDrawData(lotteryDraw, i, i1);
            case 20903:
			{
                PacketBuffer request;
                (request = new PacketBuffer(11065)).writeByte((byte) i);
                request.writeShort((short) i1);
                if (!MsgHandler.sendAndWait(request)) {
                    return null;
                }
                PacketBuffer packetBuffer;
                if ((packetBuffer = MsgHandler.getPending()) == null) {
                    return null;
                }
                short result;
                // A non-negative status is kept and returned as the second array element.
                if ((result = packetBuffer.readShort()) < 0) {
                    UiHandler.openWarningDialog(packetBuffer.readString());
                    return null;
                }

                int prizeWinnerCount;
                // A count of zero or less returns before prizeWinners is touched, so the previous
                // list stays readable through getPrizeWinner.
                if ((prizeWinnerCount = packetBuffer.readInt()) <= 0) {
                    return null;
                }
                lotteryDraw.prizeWinners = new Vector();
                // prizeWinnerFromBuffer only returns null for a null buffer, and this buffer is
                // non-null, so each of the count entries is added.
                for (int i2 = 0; i2 < prizeWinnerCount; i2++) {
                    Player2 prizeWinner = prizeWinnerFromBuffer(packetBuffer);
                    if (prizeWinner != null) {
                        lotteryDraw.prizeWinners.addElement(prizeWinner);
                    }
                }

                return new Object[]{lotteryDraw.prizeWinners, new Integer(result)};
			}
        }
        return null;
    }

    /**
     * Reads one winner in a fixed order: three strings, two ints kept in index and reserved, then
     * the item name, a byte icon widened to short and a byte grade. The order must match the
     * reply, since any difference shifts every later read.
     */
    private static Player2 prizeWinnerFromBuffer(PacketBuffer packetBuffer1) {
        if (packetBuffer1 == null) {
            return null;
        }
        Player2 player2;
        (player2 = new Player2()).title = packetBuffer1.readString();
        player2.extraInfo = packetBuffer1.readString();
        player2.setName(packetBuffer1.readString());
        player2.index = packetBuffer1.readInt();
        player2.reserved = packetBuffer1.readInt();
        player2.equipmentSlot = new GameItem();
        player2.equipmentSlot.itemName = packetBuffer1.readString();
        player2.equipmentSlot.bagIcon = (short) packetBuffer1.readByte();
        player2.equipmentSlot.grade = packetBuffer1.readByte();
        Logger.log((Object) ("  中奖人列表：" + player2.title + "\n"
                + "  日期：" + player2.extraInfo + "\n"
                + "  money2：" + player2.index + "\n"
                + "  money3：" + player2.reserved + "\n"
                + "  物品名：" + player2.equipmentSlot.itemName + "\n"
                + "  物品BAGICON：" + player2.equipmentSlot.bagIcon + "\n"
                + "  物品grade：" + player2.equipmentSlot.grade + "\n"));
        return player2;
    }

    /**
     * Needs GameWorld.currentPlayer; without it nothing is sent. On success it fills this object's
     * state, overwrites the player's three money values, and returns the recent-player list with
     * the status.
     */
    private static Object[] loadDrawData(LotteryDraw lotteryDraw, int i, int i1) {
        Player3 player;
        if ((player = GameWorld.currentPlayer) == null) {
            return null;
        }
        PacketBuffer packetBuffer;
        (packetBuffer = new PacketBuffer(11064)).writeByte((byte) i);
        packetBuffer.writeShort((short) i1);
        if (!MsgHandler.sendAndWait(packetBuffer)) {
            return null;
        }
        PacketBuffer pending;
        if ((pending = MsgHandler.getPending()) == null) {
            return null;
        }
        short bagIcon;
        // The status is named bagIcon here but is used only as the reply status and returned as
        // the second element.
        if ((bagIcon = pending.readShort()) < 0) {
            UiHandler.openWarningDialog(pending.readString());
            return null;
        }
        Logger.log((Object) ("==allSize===" + bagIcon));

        int sizeRec = pending.readInt();
        new StringBuffer();
        // Returning here leaves every field of lotteryDraw unchanged.
        if (sizeRec <= 0) {
            return null;
        }

        lotteryDraw.playCount = pending.readInt();
        lotteryDraw.tryState = pending.readByte();
        lotteryDraw.money2 = pending.readInt();
        lotteryDraw.money3 = pending.readInt();
        lotteryDraw.minTryState = pending.readByte();
        lotteryDraw.maxTryState = pending.readByte();
        lotteryDraw.bonusCount = pending.readInt();
        lotteryDraw.secondaryCount = pending.readInt();
        // The three money values are read into locals first and applied only after grade, keeping
        // the read order fixed while the player is updated in one place.
        int playerMoney1 = pending.readInt();
        int playerMoney2 = pending.readInt();
        int playerMoney3 = pending.readInt();
        lotteryDraw.grade = pending.readByte();
        player.money1 = playerMoney1;
        player.money2 = playerMoney2;
        player.money3 = playerMoney3;

        boolean hasItem;

        // The item block is present only when this flag is true; otherwise item keeps whatever it
        // held before.
        if (hasItem = pending.readBoolean()) {
            try {
                lotteryDraw.item = new GameItem();
                GameItem.decodeDetail(lotteryDraw.item, pending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean hashistoryItem;
        // When the flag is false, the history fields keep their previous values rather than being
        // cleared.
        if (hashistoryItem = pending.readBoolean()) {
            lotteryDraw.historyMoney2 = pending.readInt();
            lotteryDraw.historyMoney3 = pending.readInt();
            lotteryDraw.historyItem = new GameItem();
            lotteryDraw.historyItem.itemName = pending.readString();
            lotteryDraw.historyItem.bagIcon = (short) pending.readByte();
            lotteryDraw.historyItem.grade = pending.readByte();
            lotteryDraw.historyLuckyNum = pending.readInt();
            Logger.log((Object) ("lotteryDraw.historyMoney2= " + lotteryDraw.historyMoney2 + "\n"
                    + "lotteryDraw.historyMoney3= " + lotteryDraw.historyMoney3 + "\n"
                    + "lotteryDraw.historyItem.name= " + lotteryDraw.historyItem.itemName + "\n"
                    + "lotteryDraw.historyItem.bagIcon= " + lotteryDraw.historyItem.bagIcon + "\n"
                    + "lotteryDraw.historyItem.grade= " + lotteryDraw.historyItem.grade + "\n"
                    + "lotteryDraw.historyluckyNum= " + lotteryDraw.historyLuckyNum));

        }
        // A count of zero gives an empty players vector, so getPlayer then returns null.
        int sizeUrs = pending.readInt();
        Logger.log((Object) ("==sizeUrs===" + sizeUrs));

        lotteryDraw.players = new Vector();
        for (int i2 = 0; i2 < sizeUrs; i2++) {
            Player2 recentPlayer = recentPlayerFromBuffer(pending);
            if (recentPlayer != null) {
                lotteryDraw.players.addElement(recentPlayer);
            }
        }
        // premiumsNum and luckyNumberText are the last values in the reply and are read only after
        // every recent-player entry.
        lotteryDraw.premiumsNum = pending.readByte();
        Logger.log((Object) ("==lotteryDraw.premiumsNum==额外奖励==" + lotteryDraw.premiumsNum));

        lotteryDraw.luckyNumberText = pending.readString();

        Logger.log((Object) ("==lotteryDraw.strluckyNumber==幸运号码信息==" + lotteryDraw.luckyNumberText));

        return new Object[]{lotteryDraw.players, new Integer(bagIcon)};
    }

    /**
     * Reads one recent player: int actor id, name, a status byte, a byte passed to getMaster, then
     * an int kept in lastSeen.
     */
    private static Player2 recentPlayerFromBuffer(PacketBuffer packetBuffer1) {
        if (packetBuffer1 == null) {
            return null;
        }
        Player2 player2;
        (player2 = new Player2()).setActorId(packetBuffer1.readInt());
        player2.setName(packetBuffer1.readString());
        player2.statusFlags = packetBuffer1.readByte();
        player2.getMaster(packetBuffer1.readByte());
        player2.lastSeen = packetBuffer1.readInt();
        Logger.log((Object) ("===actorid ==" + player2.getActorId() + "\n"
                + "===actorName ==" + player2.getName() + "\n"
                + "===actorVipLevel ==" + player2.getVipLevel()
                + "===player.luckNum ==" + player2.lastSeen));

        return player2;
    }

    /**
     * Returns null for an empty list or when Logger.isOutOfRange reports i outside it.
     */
    public final Player2 getPlayer(int i) {
        if (players == null || players.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(i, players)) {
            return null;
        }
        return (Player2) players.elementAt(i);
    }

    /**
     * Builds the dialog text and choice list from the last loaded state; when isCurMenu is true it
     * refreshes the open window, otherwise it opens a new menu.
     */
    public final void sendResultMessage(UiHandler uiHandler, boolean isCurMenu) {
        Player3 player;
        if (uiHandler == null || (player = GameWorld.currentPlayer) == null) {
            return;
        }
        Vector strings = new Vector();
        Vector choiceValueContainer = new Vector();
        String message = "";
        String premiumsMessage = "";

        // For example, premiumsNum = 3 puts the count 3 into the extra line, which ends with a
        // newline.
        if (premiumsNum > 0) {
            premiumsMessage = TextFormat.format(" Tiếp tục thử /c00ff00%U/p lần sẽ nhận được phần thưởng thần bí ", new StringBuffer().append(premiumsNum).append("").toString()) + "\n";
        }

        // With minTryState = 1 and maxTryState = 5, tryState 3 takes this paid branch, 0 takes the
        // next one, and 5 reaches the last. Any value that is not in the first two branches is at
        // least maxTryState, so one branch always applies.
        if (tryState >= minTryState && tryState < maxTryState) {
            StringBuffer params = new StringBuffer();
            String continueStr = "";
            // The separator goes between the two prices only when both are offered; if neither is
            // above zero, params stays empty and no paid choice is added.
            if (money2 > 0 && money3 > 0) {
                continueStr = " hoặc ";
            }
            if (money2 > 0) {
                params.append(new StringBuffer().append(RichText.wrapWithColor(new StringBuffer().append(money2).append("Lá").toString(), 10144511)).append(continueStr).toString());
                Logger.addMenuItem(strings, "Thử vận may(Dùng Kim Diệp)", choiceValueContainer, 2);

            }
            if (money3 > 0) {
                params.append(RichText.wrapWithColor(new StringBuffer().append(money3).append("Bạc").toString(), 12867346));
                Logger.addMenuItem(strings, "Thử vận may(Dùng Đồng)", choiceValueContainer, 3);

            }
            message = TextFormat.format(" Số của tôi: /c00ff00%U/p\n%U %U %U\n(Hệ thống tự lưu số trúng thưởng, thử nhiều lần, cơ hội trúng thưởng càng lớn)\n Trong ngày, người chơi số lớn nhất và số may mắn đều được nhận 1 phần thưởng trong ngày, tiền thưởng chia đều.\n\nHiện có:  /cFFFF00 Vàng%U/p  /c9acaffKim Diệp%U/p  /cc45712Đồng%U/p", new String[]{new StringBuffer().append(playCount).append("").toString(), new StringBuffer().append(luckyNumberText).append("\n").toString(), premiumsMessage, TextFormat.format(" Thử tiếp cần: %U", params.toString()), new StringBuffer().append(player.money1).append("").toString(), new StringBuffer().append(player.money2).append("").toString(), new StringBuffer().append(player.money3).append("").toString()});
        } else if (tryState < minTryState) {
            // Below the minimum the single try choice has value 1.
            Logger.addMenuItem(strings, "Thử vận may ", choiceValueContainer, 1);
            message = TextFormat.format(" Số của tôi: /c00ff00%U/p\n%U %U %U\n(Hệ thống tự lưu số trúng thưởng, thử nhiều lần, cơ hội trúng thưởng càng lớn)\n Trong ngày, người chơi số lớn nhất và số may mắn đều được nhận 1 phần thưởng trong ngày, tiền thưởng chia đều.\n\nHiện có:  /cFFFF00 Vàng%U/p  /c9acaffKim Diệp%U/p  /cc45712Đồng%U/p", new String[]{new StringBuffer().append(playCount).append("").toString(), new StringBuffer().append(luckyNumberText).append("\n").toString(), premiumsMessage, " Mi có thể thử lại ", new StringBuffer().append(player.money1).append("").toString(), new StringBuffer().append(player.money2).append("").toString(), new StringBuffer().append(player.money3).append("").toString()});
            // A tryState below 1 replaces the message built just above with the free-try text,
            // which omits the player's number.
            if (tryState < 1) {
                message = TextFormat.format("Mi có thể thử vận may miễn phí\n%U%U(Hệ thống tự lưu số trúng thưởng, thử nhiều lần, cơ hội trúng thưởng càng lớn)\n Trong ngày, người chơi số lớn nhất và số may mắn đều được nhận 1 phần thưởng trong ngày, tiền thưởng chia đều.\n\nHiện có:  /cFFFF00 Vàng%U/p  /c9acaffKim Diệp%U/p  /cc45712Đồng%U/p", new String[]{new StringBuffer().append(luckyNumberText).append("\n").toString(), premiumsMessage, new StringBuffer().append(player.money1).append("").toString(), new StringBuffer().append(player.money2).append("").toString(), new StringBuffer().append(player.money3).append("").toString()});
            }
        } else if (tryState >= maxTryState) {
            // Here no try choice is added; only the closing entry follows.
            message = " Số lần thử của bạn hôm nay đã hết.";
        }
        // Added in every branch, with choice value -1, so the menu always has at least this entry.
        Logger.addMenuItem(strings, Strings.get(4), choiceValueContainer, -1);
        if (isCurMenu) {
            UiHandler.refreshWindow(uiHandler, message, Logger.toStringArray(strings), choiceValueContainer);
            return;
        }
        UiHandler.createNamedMenu(message, Logger.toStringArray(strings), choiceValueContainer, UIAction.getInstance(), (byte) 36, uiHandler);
    }

    /**
     * Same bounds rule as getPlayer, over the list filled by the winner branch of requestDrawData.
     */
    public final Player2 getPrizeWinner(int i) {
        if (prizeWinners == null || prizeWinners.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(i, prizeWinners)) {
            return null;
        }
        return (Player2) prizeWinners.elementAt(i);
    }
}
