/*
 * Requests the reward list from the server and decodes it into a tree. receiveList returns a root
 * whose children each describe one tier: its level and day requirements, two claim flags, and
 * either items or currency amounts. readEntry and readRewItem must consume fields in exact wire
 * order, since PacketBuffer reads are sequential. getText turns one tier into a display sentence.
 */
package unnamed;

import java.util.Vector;

public final class RewardGroup {

    public int reqLevel;
    public int reqNum;
    public boolean isGet;

    public boolean isAcquire;

    public int rewardLeaves;
    public int rewardSilver;

    /**
     * Number of slots sent, including slots flagged empty, so it can exceed rewItems.size().
     */
    public int rewItemCount;

    public Vector rewItems;

    /**
     * Filled only on the root from receiveList, and left null when size is 0 or below.
     */
    public Vector children;

    /**
     * Read only on the root, and only when size is positive.
     */
    public int total;

    // 读取
    public static RewardGroup receiveList() {
        // Returns null when the send fails or no reply is pending. It also returns null when
        // allsize is negative, after showing the warning text that follows it. Otherwise it
        // returns a root holding the tiers.
        RewardGroup data;
        // 请求奖励列表,等待server响应
        PacketBuffer reqMsg = new PacketBuffer(11071);
        if (!MsgHandler.sendAndWait(reqMsg))
            return null;

        PacketBuffer resMsg = MsgHandler.getPending();

        if (resMsg == null)
            return null;

        data = new RewardGroup();
        short allsize = resMsg.readShort();

        Logger.log("===allsize==" + allsize);

        if (allsize < 0) {
            UiHandler.openWarningDialog(resMsg.readString());
            return null;
        }

        // size only decides whether the tier block follows; the loop count is the separate byte
        // nowSize.
        int size = resMsg.readInt();

        Logger.log("===size==" + size);

        if (size > 0) {
            data.total = resMsg.readInt();

            int nowSize = resMsg.readByte();

            Logger.log("===nowsie==" + nowSize);

            data.children = new Vector();

            for (int i = 0; i < nowSize; i++) {

                RewardGroup leaf = readEntry(resMsg);
                if (leaf != null) {

                    data.children.addElement(leaf);

                }
            }
        }
        return data;
    }

    /**
     * Reads byte level, int day count, two flags, then a byte slot count. With slots, each is a
     * presence boolean optionally followed by an item; with a zero or negative count, two currency
     * ints follow instead.
     */
    private static RewardGroup readEntry(PacketBuffer resMsg) {
        if (resMsg == null)
            return null;

        RewardGroup reward = new RewardGroup();

        byte reqLevel = resMsg.readByte();
        int reqNum = resMsg.readInt();
        boolean isGet = resMsg.readBoolean();
        boolean isAcquire = resMsg.readBoolean();

        reward.reqLevel = reqLevel;
        reward.reqNum = reqNum;
        reward.isGet = isGet;
        reward.isAcquire = isAcquire;

        Logger.log("===reqlevel==" + reqLevel + " ,reqnum= " + reqNum + " ,isGet= "
                + isGet + " ,isAcquire= " + isAcquire);

        byte rewardSize = resMsg.readByte();

        reward.rewItems = new Vector();

        Logger.log("  ===rewItemSize= " + rewardSize);

        reward.rewItemCount = rewardSize;

        if (rewardSize > 0) {
            for (int i = 0; i < rewardSize; i++) {
                boolean ishasRewItem = resMsg.readBoolean();
                Logger.log("  ===ishasRewItem= " + ishasRewItem);
                if (ishasRewItem) {
                    GameItem item = readRewItem(resMsg);
                    if (item != null)
                        reward.rewItems.addElement(item);
                }
            }
        } else {// 货币
            int rewardLeaves = resMsg.readInt();
            int rewardSilver = resMsg.readInt();

            reward.rewardLeaves = rewardLeaves;
            reward.rewardSilver = rewardSilver;

            Logger.log("  ===rewmoney2= " + rewardLeaves + " ,rewmoney3= " + rewardSilver);
        }

        return reward;
    }

    private static GameItem readRewItem(PacketBuffer is) {
        if (is == null)
            return null;

        GameItem it = new GameItem();
        try {
            // 基本
            GameItem.decodeDetail(it, is);

            // Reward items are shown at full durability.
            it.durability = it.durMax;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read even when decoding failed, and stored in slot.
        short count = is.readShort();
        it.slot = count;

        Logger.log(" ,count= " + count);

        return it;
    }

    /**
     * Items are listed when present; currency is added only when there are none, skipping zero
     * amounts. With no items, leaves 50 and silver 0, the third value is "50Lá". When isAcquire is
     * set, a line built from string 211 and reqNum is appended.
     */
    public final String getText() {

        String text = "";

        for (int i = 0; i < this.rewItems.size(); i++) {
            GameItem item = (GameItem) rewItems.elementAt(i);

            text += item.describeLine();
        }

        if (rewItems.size() <= 0) {
            if (rewardLeaves > 0)
                text += rewardLeaves + "Lá";
            if (rewardSilver > 0)
                text += rewardSilver + "Bạc";
        }

        text = TextFormat.format(
                "Tới cấp %U, liên tục đăng nhập %U ngày,\n có thể nhận được %U",
                new String[] {
                        reqLevel + "",
                        reqNum + "",
                        text
                });

        if (isAcquire)
            text += "\n" + TextFormat.format(Strings.get(211),
                    reqNum + "") + "(/cff0000" + "Đã nhận /p)";

        return text;
    }
}
