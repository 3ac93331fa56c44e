/*
 * Fetches the player's charge-reward list from the server and claims single rewards from it.
 * requestActivityList sends request 11120, waits for the reply and reads a header of chargeTotal,
 * maxChargeTotal and an entry count. It then builds one child ChargeActivity per entry holding
 * demand, item and status, and hands the container to the UI. requestActivityItem is then called
 * on that container: it sends 11121 with an item id and position, and on success marks that entry
 * as claimed and pushes the container back into the open page. The same class serves as container
 * (activities, totals, resultMessage) and as entry (demand, item, status).
 */
package unnamed;

import java.util.Vector;

/**
 * 充值活动
 */
public final class ChargeActivity {
    /**
     * Filled only on the container built by requestActivityList; entry objects leave it null, so
     * getActivityAt on an entry returns null.
     */
    private Vector activities;
    public int chargeTotal;
    public int maxChargeTotal;
    public int demand;
    public GameItem item;
    /**
     * Values 0, 1 and 2 map to the texts in getStatusText; requestActivityItem writes 2 after a
     * successful claim.
     */
    public byte status;

    public String resultMessage;

    public static boolean loading = false;

    public static void requestActivityList() {
        byte rs = 0;
        PacketBuffer packet = new PacketBuffer(11120);
        // A failed send or wait ends the call silently, with no dialog and no UI.
        if (false == MsgHandler.sendAndWait(packet)) {
            return;
        }
        PacketBuffer resultPb = MsgHandler.getPending();
        if (null == resultPb) {
            return;
        }
        // A negative result code means the server sent an error text instead of the list, shown as
        // a warning.
        rs = resultPb.readByte();
        Logger.log("ChargeActivity.doGetChargeActivityLists() rs = " + rs);
        if (rs < 0) {
            String msg = resultPb.readString();
            UiHandler.openWarningDialog(msg);
            return;
        }
        ChargeActivity chargeActivity = new ChargeActivity();
        // The reads below must follow the server's layout exactly: two ints, a count byte, the
        // entries, then a trailing string.
        chargeActivity.chargeTotal = resultPb.readInt();
        chargeActivity.maxChargeTotal = resultPb.readInt();
        chargeActivity.activities = new Vector();
        byte size = resultPb.readByte();
        Logger.log("ChargeActivity.doGetChargeActivityLists() chargeActivity.chargeTotal = " + chargeActivity.chargeTotal +
                " , chargeActivity.maxChargeTotal = " + chargeActivity.maxChargeTotal + " , size = " + size);
        for (int i = 0; i < size; i++) {
            ChargeActivity chargeActivitydata = new ChargeActivity();
            chargeActivitydata.demand = resultPb.readInt();
            chargeActivitydata.item = new GameItem();
            // A failure while decoding the item is only printed; the entry is still read to its
            // status byte and added.
            try {
                GameItem.decodeDetail(chargeActivitydata.item, resultPb);

                // The int read here is narrowed to short and stored in slot, which the log below
                // prints as the quantity; durability is set to durMax so the reward item shows
                // full.
                chargeActivitydata.item.slot = (short) resultPb.readInt();
                chargeActivitydata.item.durability = chargeActivitydata.item.durMax;
            } catch (Exception e) {
                e.printStackTrace();
            }
            chargeActivitydata.status = resultPb.readByte();

            Logger.log("ChargeActivity.doGetChargeActivityLists()  , chargeActivitydata.demand = " + chargeActivitydata.demand +" , chargeActivitydata.item.name = " + chargeActivitydata.item.itemName +
                    " , chargeActivitydata.item.quantity = " + chargeActivitydata.item.slot + " , chargeActivitydata.status = " + chargeActivitydata.status);

            chargeActivity.activities.addElement(chargeActivitydata);
        }
        chargeActivity.resultMessage = resultPb.readString();
        UiHandler.createChargeActivityUI(chargeActivity);
    }


    /**
     * Meant to be called on the container; index is the entry's position in activities and is also
     * sent to the server.
     */
    public final void requestActivityItem(UiHandler uiHandler, int itemid, byte index) {
        byte rs = 0;

        if (null == uiHandler) {
            Logger.log("ChargeActivity.doGetChargeActivityItem()null == chargeActivity || null == uiHandler");
            return;
        }
        PacketBuffer packet = new PacketBuffer(11121);
        packet.writeInt(itemid);
        packet.writeByte(index);
        Logger.log("ChargeActivity.doGetChargeActivityItem() itemid = " + itemid +" ,index= "+ index);
        if (false == MsgHandler.sendAndWait(packet)) {
            return;
        }
        PacketBuffer resultPb = MsgHandler.getPending();
        if (null == resultPb) {
            return;
        }
        rs = resultPb.readByte();
        Logger.log("ChargeActivity.doGetChargeActivityItem() rs = " + rs);
        if (rs < 0) {
            String msg = resultPb.readString();
            UiHandler.openWarningDialog(msg);
            return;
        }

        // processAddItemMsg reads the rest of the success reply and returns the prompt text shown
        // to the player.
        String prompts = MsgHandler.processAddItemMsg(resultPb, 2);
        UiHandler.openWarningDialog(prompts);

        // If index is out of range no status is changed, but the open page is still refreshed
        // below.
        ChargeActivity  chargeActivitydata= getActivityAt(index);
        if(null != chargeActivitydata){
            chargeActivitydata.status = 2;
            activities.setElementAt(chargeActivitydata,index);
        }
        PagedList orgml = uiHandler.getPagedList();
        if( orgml != null ){
            // Pointing the page data at this container makes the UI redraw from the updated
            // statuses.
            orgml.pageData = this;
            UiHandler.updateDatatoChargeActivityUI(uiHandler);
        }


    }


    /**
     * 根据位置存取各项充值信息
     */
    public final ChargeActivity getActivityAt(int index) {
        // A null or empty list, or an index that Logger.isOutOfRange rejects, yields null instead
        // of an exception.
        if( (null == activities) || (activities.size()<1) ){
            return null;
        }
        if(Logger.isOutOfRange(index, activities)){
            return null;
        }
        return (ChargeActivity)activities.elementAt(index);
    }

    /**
     * 获取状态的描写
     */
    public final String getStatusText() {
        // Any status other than 0, 1 or 2 yields the empty string.
        String result = "";
        switch(status) {
            case 0:
                result = "Chưa nhận được";
                break;
            case 1:
                result = "Có thể nhận";
                break;
            case 2:
                result = "Đã nhận";
                break;
        }
        return result;
    }
}
