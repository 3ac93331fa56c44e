package unnamed;

import java.util.Vector;

public final class UpgradeInfo {

    public static UpgradeInfo loadUpgradeList(byte type) {
        Tools.log((Object)("GameUpGrade.doGameUpgradeGetData() type = " + type));
        Packet request;
        (request = new Packet(16008)).writeByte(type);
        if (!Network.send(request)) {
            return null;
        } else {
            Packet response;
            if ((response = Network.receive()) == null) {
                return null;
            } else {
                UpgradeInfo result;
                (result = new UpgradeInfo()).items = new Vector();
                byte count = response.readByte();

                for(int i = 0; i < count; ++i) {
                    UpgradeInfo info = new UpgradeInfo();
                    int id = response.readInt();
                    byte type2 = response.readByte();
                    int iconId = response.readInt();
                    byte level = response.readByte();
                    String title = response.readString();
                    String description = response.readString();
                    int typeValue = response.readInt();
                    byte stoneNum = response.readByte();
                    byte rsStatus = response.readByte();
                    int mapId = response.readInt();
                    Tools.log((Object)("id= " + id + " ,type2= " + type2 + " ,iconid= " + iconId + " ,level= " + level + " ,strtitle= " + title + " ,desc " + description + " ,typevalue=  " + typeValue + " ,stonenum=  " + stoneNum + " ,rsstatus= " + rsStatus + " ,mapid= " + mapId));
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

    public static void jumpToMap(int id, int stoneCost) {
        Player player = GameData.player;

        short choice;
        if (player != null) {
            boolean needsStone = true;
            if (GameData.isVip(player) || player.getVipLevel() > 0) {
                needsStone = false;
            }

            // 10 表示玩家确认
            if (stoneCost > 0 && needsStone && (choice = UiScreen.showConfirm(Texts.get(15), TextUtil.format("Tới bản đồ này cần tiêu hao /cFF0000%U/p đá dịch chuyển, đồng ý không?\n/c00ff00 (Chú ý: VIP không tiêu hao đá dịch chuyển.)/p", stoneCost + ""), 3)) != 10) {
                return;
            }

            Packet request = new Packet(10525);
            short slotPos;
            Tools.log((Object)("GameUpGrade.doGameUpgradeJumpMap() id = " + id));
            request.writeInt(id);
            request.writeInt(64);
            if (!Network.send(request)) {
                return;
            }

            Packet response;
            if ((response = Network.receive()) == null) {
                return;
            }

            byte result;
            result = response.readByte();
            Tools.log((Object)("GameUpGrade.doGameUpgradeJumpMap() rs = " + result));
            if (result != 0) {
                UiScreen.showMessage(response.readString());
                return;
            } else {
                byte itemNum = response.readByte();
                Tools.log((Object)("GameUpGrade.doGameUpgradeJumpMap() itemnum = " + itemNum));
                if (itemNum > 0) {
                    slotPos = response.readShort();
                    int itemId = response.readInt();
                    Tools.log((Object)("GameUpGrade.doGameUpgradeJumpMap() itemslotpos = " + slotPos + " ,itemid= " + itemId));
                    Player currentPlayer = GameData.player;
                    if (currentPlayer == null || currentPlayer.bag == null) {
                        return;
                    }

                    Item item;
                    if ((item = currentPlayer.bag.getItem(slotPos)) == null || item.itemId != itemId) {
                        ErrorLog.report("\u4f20\u9001\u77f3\u5220\u9664\u4e0d\u540c\u6b65,soltPos = " + slotPos);
                        Network.nextState = Network.resyncState;
                    }

                    int removeResult;
                    if ((removeResult = currentPlayer.bag.removeItems(slotPos, stoneCost)) != 1) {
                        ErrorLog.report("\u526f\u672c\u3001\u664b\u5347\u4f20\u9001\u77f3\u5220\u9664\u51fa\u9519=" + slotPos + " \u7ed3\u679c=" + removeResult);
                    }
                }
            }

            Network.release(response);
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
    public Vector items;
}
