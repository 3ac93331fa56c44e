/*
 * Handles two server requests for upgrades. loadUpgradeList fetches the entry list for a type and
 * wraps it. jumpToMap asks to move the player to a map, first confirming the stone cost with
 * non-VIP players, and then removes the stones the server reports from the bag. Both send a
 * request and wait on MsgHandler.receive, so they stop early when sending or receiving fails. An
 * instance is either one list entry or, through items, the container of entries.
 */
package unnamed;

import java.util.Vector;

public final class UpgradeInfo {

    /**
     * Returns null when the request cannot be sent or no reply arrives. Otherwise it returns a
     * container whose own fields stay at their defaults and whose items hold one entry per record,
     * in reply order; a negative count byte leaves the list empty.
     */
    public static UpgradeInfo loadUpgradeList(byte type) {
        Logger.log((Object)("GameUpGrade.doGameUpgradeGetData() type = " + type));
        PacketBuffer request;
        (request = new PacketBuffer(16008)).writeByte(type);
        if (!MsgHandler.send(request)) {
            return null;
        } else {
            PacketBuffer response;
            if ((response = MsgHandler.receive()) == null) {
                return null;
            } else {
                UpgradeInfo result;
                (result = new UpgradeInfo()).items = new Vector();
                byte count = response.readByte();

                for(int i = 0; i < count; ++i) {
                    UpgradeInfo info = new UpgradeInfo();
                    int id = response.readInt();
                    // type2 and typeValue are read to keep the stream aligned and appear only in
                    // the log; they are not stored.
                    byte type2 = response.readByte();
                    int iconId = response.readInt();
                    byte level = response.readByte();
                    String title = response.readString();
                    String description = response.readString();
                    int typeValue = response.readInt();
                    byte stoneNum = response.readByte();
                    byte rsStatus = response.readByte();
                    int mapId = response.readInt();
                    Logger.log((Object)("id= " + id + " ,type2= " + type2 + " ,iconid= " + iconId + " ,level= " + level + " ,strtitle= " + title + " ,desc " + description + " ,typevalue=  " + typeValue + " ,stonenum=  " + stoneNum + " ,rsstatus= " + rsStatus + " ,mapid= " + mapId));
                    info.id = id;
                    info.iconId = iconId;
                    info.level = level;
                    info.title = title;
                    info.description = description;
                    info.stoneNum = stoneNum;
                    info.rsStatus = rsStatus;
                    info.mapId = mapId;
                    result.items.addElement(info);
                }

                return result;
            }
        }
    }

    /**
     * A player counts as VIP when GameData.isVip is true or the VIP level is above zero. VIPs, and
     * jumps whose stoneCost is zero or negative, skip the confirmation.
     */
    public static void jumpToMap(int id, int stoneCost) {
        Player3 player = GameData.player;

        short choice;
        if (player != null) {
            boolean needsStone = true;
            if (GameData.isVip(player) || player.getVipLevel() > 0) {
                needsStone = false;
            }

            // 10 表示玩家确认
            if (stoneCost > 0 && needsStone && (choice = UiHandler.selectOption(Strings.get(15), TextFormat.format("Tới bản đồ này cần tiêu hao /cFF0000%U/p đá dịch chuyển, đồng ý không?\n/c00ff00 (Chú ý: VIP không tiêu hao đá dịch chuyển.)/p", stoneCost + ""), 3)) != 10) {
                return;
            }

            PacketBuffer request = new PacketBuffer(10525);
            short slotPos;
            Logger.log((Object)("GameUpGrade.doGameUpgradeJumpMap() id = " + id));
            request.writeInt(id);
            // The second int is always sent as the fixed value 64.
            request.writeInt(64);
            if (!MsgHandler.send(request)) {
                return;
            }

            PacketBuffer response;
            if ((response = MsgHandler.receive()) == null) {
                return;
            }

            byte result;
            result = response.readByte();
            Logger.log((Object)("GameUpGrade.doGameUpgradeJumpMap() rs = " + result));
            // A non-zero result carries a message string, which is shown, and the jump reply is
            // then not processed.
            if (result != 0) {
                UiHandler.openWarningDialog(response.readString());
                return;
            } else {
                byte itemNum = response.readByte();
                Logger.log((Object)("GameUpGrade.doGameUpgradeJumpMap() itemnum = " + itemNum));
                if (itemNum > 0) {
                    slotPos = response.readShort();
                    int itemId = response.readInt();
                    Logger.log((Object)("GameUpGrade.doGameUpgradeJumpMap() itemslotpos = " + slotPos + " ,itemid= " + itemId));
                    Player3 currentPlayer = GameData.player;
                    if (currentPlayer == null || currentPlayer.bag == null) {
                        return;
                    }

                    GameItem item;
                    // A missing or different item in the named slot requests a resync through
                    // MsgHandler.nextState, but the removal below still runs.
                    if ((item = currentPlayer.bag.getItem(slotPos)) == null || item.itemId != itemId) {
                        Logger.error("\u4f20\u9001\u77f3\u5220\u9664\u4e0d\u540c\u6b65,soltPos = " + slotPos);
                        MsgHandler.nextState = MsgHandler.resyncState;
                    }

                    int removeResult;
                    // stoneCost items are removed from the slot the server named, and any result
                    // other than 1 is only logged.
                    if ((removeResult = currentPlayer.bag.reduceItemCount(slotPos, stoneCost)) != 1) {
                        Logger.error("\u526f\u672c\u3001\u664b\u5347\u4f20\u9001\u77f3\u5220\u9664\u51fa\u9519=" + slotPos + " \u7ed3\u679c=" + removeResult);
                    }
                }
            }

            // Reached on success, with or without a reported item, and receives the response
            // positioned after the fields read above.
            MsgHandler.handleJumpResponse(response);
        }
    }

    public int id;
    public int iconId;
    public byte level;
    public String title = "";
    public String description = "";
    public byte stoneNum;
    public byte rsStatus;
    public int mapId;
    /**
     * Filled only on the container returned by loadUpgradeList; entries leave it null.
     */
    public Vector items;
}
