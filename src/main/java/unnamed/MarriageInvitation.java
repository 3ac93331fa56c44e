/*
 * Runs a two-step invitation exchange with the server for the current player. Each step is a
 * blocking send of a packet that carries type, followed by reading the pending reply. The first
 * reply holds either an error text or a money type, an amount and a prompt; after the user
 * confirms, the safe lock is verified and funds are checked before the second request goes out. A
 * successful second reply stores a badge id, hours and a service cost on the player.
 */
package unnamed;

/**
 * 邀请结婚
 */
public final class MarriageInvitation {

    /**
     * 发送结婚邀请
     */
    public static void sendInvitationCard(byte type) {
        // Without a current player nothing is sent.
        Player3 player=GameWorld.currentPlayer;
        if(null==player){
            return;
        }
        PacketBuffer packet = new PacketBuffer(13551);
        packet.writeByte(type);
        // A failed send or a missing reply ends the flow without any message.
        if(false==MsgHandler.sendAndWait(packet)){
            return;
        }
        packet=MsgHandler.getPending();
        if(null==packet){
            return;
        }
        // A negative result code means the rest of the reply is an error text.
        byte code=packet.readByte();
        Logger.debug(new StringBuffer().append("Marry.doMarryInvitationCard() rs = ").append(code).toString());
        if(code<0){
            // 错误信息
            UiHandler.openWarningDialog(packet.readString());
            return;
        }
        //状态信息
        int moneyType = packet.readInt();
        int money = packet.readInt();
        String strInfo = packet.readString();
        Logger.debug(new StringBuffer().append("Marry.doMarryInvitationCard() moneyType = ").append(moneyType).append(" , money= ").append(money).append(" , strinfo= ").append(strInfo).toString());
        String info=Strings.get(15);
        // A dialog result of 20 cancels; any other result continues.
        short ret=UiHandler.selectOption(info, strInfo, 3);
        if (ret == 20) {
            return;
        }
        if (!SafeLock.verifySafeLock()) {
            return;
        }
        // moneyType decides which of checkMoney's three amounts receives money: 11 the first, 12
        // the second, 13 the third. Any other type goes on to the second request without a check.
        switch (moneyType) {
            case 11: {
                int gamePoint = 0;
                int currency = 0;
                if (!Entity.checkMoney(money, currency, gamePoint,false)) {
                    return;
                }
                break;
            }
            case 12: {
                int gamePoint = 0;
                int currency = money;
                if (!Entity.checkMoney(0, currency, gamePoint,false)) {
                    return;
                }
                break;
            }
            case 13: {
                int gamePoint = money;
                int currency = 0;
                if (!Entity.checkMoney(0, currency, gamePoint,false)) {
                    return;
                }
                break;
            }
            default:
        }
        packet = new PacketBuffer(13552);
        packet.writeByte(type);
        if(false==MsgHandler.sendAndWait(packet)){
            return;
        }
        packet=MsgHandler.getPending();
        if(null==packet){
            return;
        }
        byte reqrs = packet.readByte();
        Logger.debug(new StringBuffer().append("Marry.doMarryInvitationCard() reqrs = ").append(reqrs).toString());
        // The reply text is shown for success and failure alike; only a non-negative code is
        // followed by the three ints.
        info=packet.readString();
        UiHandler.openWarningDialog(info);
        if(reqrs<0){
            return;
        }
        int badgeId = packet.readInt();
        int hours = packet.readInt();
        int serviceCost = packet.readInt();
        player.marryBadgeId=badgeId;
        player.marryHours=hours;
        player.marryServiceCost=serviceCost;

    }

}
