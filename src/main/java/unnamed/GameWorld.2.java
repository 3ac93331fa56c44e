package unnamed;
import java.util.Vector;

/**
 * Static helpers for bag and equipment actions. Each one sends a request, waits for the reply
 * where a reply is parsed, then mirrors the result into the local bag and refreshes the panels.
 * The local bag changes only after the request has gone out.
 */
public final class GameWorld
{
    public static int[] cachedIds = null;
    public static boolean busy = false;

	public static boolean enabled = true;
	public static boolean busy2 = false;
    public static int clientVersion = 111;
    /**
     * Same -1 sentinel that equipItem and the bag-action messages use for "no specific slot".
     */
    public static short noSlot = -1;
    public static Vector decomposeList;

    /**
     * Equips item into targetSlot, or into a slot chosen by the bag when targetSlot is -1. Returns
     * false on null input, failed requirements, failed send or a missing reply, or when the bag
     * cannot place the item.
     */
    public static boolean equipItem(Player3 player, GameItem item, int targetSlot, Pet sourcePet, UiHandler caller)
    {
        if (player == null) return false;
        PlayerBag bag = player.bag;
        if (bag == null) return false;
        if (item == null)
        {
            return false;
        }
        int a = 0;
        StringBuffer buffer = new StringBuffer();
        if (!GameItem.checkRequirements(player, item, buffer))
        {
            UiHandler.openWarningDialog(buffer.toString());
            return false;
        }
        // The request code is picked in a fixed order: gem, then set, then timed or VIP-only. An
        // item matching several conditions gets the first. Code 0 is sent without waiting, and no
        // reply is parsed.
        byte b = 0;
        if (item.isGem() == true)
        {
            b = 2;
        }
        else
            if (item.getItemSet() != 0 || item.hasActiveSet())
            {
                b = 9;
            }
            else if (item.isTimed() || item.isVipOnly())
            {
                b = 20;
            }
        PacketBuffer message = MsgHandler.createPlayerBagMessage(b, (byte) 1, item, (byte) targetSlot);
        if (b == 0)
        {
            MsgHandler.send(message);
        }
        else
        {
            if (!MsgHandler.sendAndWait(message))
            {
                return false;
            }
            PacketBuffer received = MsgHandler.getPending();
            if (received == null)
            {
                return false;
            }
            // b now holds the reply code, not the request code. The check before refreshEquipment
            // tests this reply value. A reply code other than 2 or 9 decodes nothing further.
            b = received.readByte();
            switch (b)
            {
                case 2:
                    // The currently selected pet is loaded before the reply is decoded. Bag item 1
                    // therefore takes that pet's level, not the level of the pet in the reply.
                    Player3 newPet = (Pet) player.loadSelectedPet();
                    GameItem breadma = player.bag.getItem(1);
                    if (newPet != null && breadma != null)
                    {
                        breadma.reqLv = newPet.getLevel();
                    }
                    Player3 newPet1 = null;
                    if (sourcePet != null)
                    {
                        // Decoding into sourcePet keeps the caller's Pet object, so references to
                        // it stay valid. Without it, a new Pet is built for the player.
                        Pet.decodeInto(received, sourcePet);
                        newPet1 = sourcePet;
                    }
                    else
                    {
                        newPet1 = Pet.decode(received, player);
                    }
                    if (newPet1 != null)
                    {
                        newPet1.refresh();
                    }
                    // Runs even when decoding produced null, which leaves no active pet.
                    player.setActivePet(newPet1);
                    a = 1;
                    break;
                case 9:
                    player.decodeStats(received);
                    player.decodeLook(received);
                    break;
            }
        }
        // The local equip happens only after the send. For waited codes, that means only after a
        // reply was read. When it fails here, the request has already been sent.
        int result = -1;
        if( targetSlot != -1)
        {
            result = player.bag.equipItem(item.subType, new byte[]{ (byte)targetSlot });
        }
        else
        {
            result = player.bag.autoEquipItem(item.subType);
        }
        if (result < 0)
        {
            String s = "Kh\u00f4ng th\u1ec3 trang b\u1ecb v\u1eadt ph\u1ea9m n\u00e0y!";
            // Type 24 items get a second line added to the message.
            if (item.type == 24)
            {
                s = s + "\n(H\u00e3y trang b\u1ecb 1 v\u0169 kh\u00ed \u0111\u01a1n th\u1ee7, r\u1ed3i trang b\u1ecb tay ph\u1ee5)";
            }
            UiHandler.openDialog(Strings.get(15), s, true);
            return false;
        }
        // The pet reply skips the equipment refresh. Every other path refreshes it.
        if (b != 2)
        {
            player.refreshEquipment();
        }
        // a is set only in the pet branch. The caller's data is replaced only when it already
        // holds a Pet.
        if (caller != null && a != 0)
        {
            Object data = caller.getData();
            if (data != null && data instanceof Pet&& sourcePet.data != null)
            {
                sourcePet.data.position = 1;
                caller.setData(sourcePet);
            }
        }
        player.refreshBag();
        UiHandler.openPanelFour();
        UiHandler.openPanelTwo();
        refreshLevelLimit();
        return true;
    }

    /**
     * Asks for confirmation, sends the drop request, then removes the item from the bag position
     * it occupies. Returns false when locked, null, restricted, equipped, cancelled, or when the
     * send fails.
     */
    public static final boolean dropItem(Player3 player, GameItem item)
    {
        // The lock is checked first, so no dialog appears while locked.
        if (!SafeLock.isUnlocked())
        {
            return false;
        }
        if (item == null)
        {
            return false;
        }
        if (item.isRestricted())
        {
            UiHandler.openWarningDialog("V\u1eadt ph\u1ea9m ti\u1ec7m b\u00e1n kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf ");
            return false;
        }
        short pos = item.subType;
        // Equipped positions cannot be dropped. Gems get their own message.
        if (PlayerBag.isValidEquipPos(pos))
        {
            if (item.isGem() == true)
            {
                UiHandler.showMessage("Ph\u00f3ng sinh tr\u00e2n th\u00fa", "Tr\u00e2n th\u00fa xu\u1ea5t chi\u1ebfn kh\u00f4ng th\u1ec3 ph\u00f3ng sinh!");
            }
            else
            {
                UiHandler.showMessage("V\u1ee9t trang b\u1ecb", "V\u1eadt ph\u1ea9m \u0111\u00e3 trang b\u1ecb kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf, h\u00e3y g\u1ee1 trang b\u1ecb xu\u1ed1ng!");
            }
            return false;
        }
        boolean isOK = false;
        short result = -1;
        if (item.isGem())
        {
            result = UiHandler.selectOption(Strings.get(15), TextFormat.format("Mi \u0111\u1ed3ng \u00fd ph\u00f3ng sinh %U kh\u00f4ng?", item.getDisplayName(true)), 3);
        }
        else
        {
            result = UiHandler.selectOption(Strings.get(15), TextFormat.format("Mi \u0111\u1ed3ng \u00fd v\u1ee9t b\u1ecf %U kh\u00f4ng?", item.getDisplayName(true)), 3);
        }
        // A selection of 20 aborts before anything is sent.
        if (result == 20)
        {
            return false;
        }
        // Only the send/wait result is used. No reply content is read.
        PacketBuffer message = MsgHandler.createBagActionMessage((byte) 20, (byte) 4, item, (short) -1);
        if (!MsgHandler.sendAndWait(message))
        {
            return false;
        }
        // A removal failure shows a dialog, but the method still refreshes and returns true.
        int res = player.bag.removeItem(pos);
        if (res != 1)
        {
            UiHandler.openDialog(Strings.get(14), "\u4e22\u5f03\u5931\u8d25", true);
        }
        player.refreshBag();
        return true;
    }

    /**
     * Same gate order as dropItem. The request carries the id, bag position and count. The count
     * is narrowed to a byte.
     */
    public static final boolean sellItem(Player3 player, GameItem item)
    {
        if (!SafeLock.isUnlocked())
        {
            return false;
        }
        if (item == null)
        {
            return false;
        }
        if (item.isRestricted())
        {
            UiHandler.openWarningDialog("V\u1eadt ph\u1ea9m ti\u1ec7m b\u00e1n kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf ");
            return false;
        }
        short pos = item.subType;
        if (PlayerBag.isValidEquipPos(pos))
        {
            UiHandler.showMessage("B\u00e1n trang b\u1ecb", "V\u1eadt ph\u1ea9m \u0111\u00e3 trang b\u1ecb kh\u00f4ng th\u1ec3 b\u00e1n, h\u00e3y g\u1ee1 xu\u1ed1ng!");
            return false;
        }

        boolean isOK = false;
        short result = 0;
        result = UiHandler.selectOption(Strings.get(15), TextFormat.format("B\u1ea1n \u0111\u1ed3ng \u00fd b\u00e1n %U kh\u00f4ng?", item.getDisplayName(true)), 3);
        if (result == 20)
        {
            return false;
        }
        PacketBuffer message = MsgHandler.createItemShopSell((short) 3, item.itemId, item.subType, (byte) item.slot);
        if (!MsgHandler.sendAndWait(message))
        {
            return false;
        }
        // The success notice below is shown whether or not removal returned 1.
        int res = player.bag.removeItem(pos);
        if (res != 1)
        {
            UiHandler.openDialog(Strings.get(14), "B\u00e1n th\u1ea5t b\u1ea1i ", true);
        }
        // The payout shown is price times count in int arithmetic. For example, price 50 and count
        // 3 gives 150.
        UiHandler.openWarningDialog("B\u00e1n th\u00e0nh c\u00f4ng" + item.getDisplayName(true) + Strings.get(64) + item.slot + TextFormat.format("\nNh\u1eadn %U \u0110\u1ed3ng", new StringBuffer().append(item.price * item.slot).append("").toString()));
        player.refreshBag();
        return true;
    }

    /**
     * No pet and no caller, so the caller-data update in unequipItem never runs.
     */
    public static boolean unequip(Player3 player, GameItem item)
    {
        return unequipItem(player, item, null, null);
    }

    /**
     * Moves an equipped item back into the bag. Gems use code 3 and active sets use 17. Anything
     * else is sent without waiting.
     */
    public static boolean unequipItem(Player3 player, GameItem item, Pet sourcePet, UiHandler caller)
    {
        if (player == null) return false;
        PlayerBag bag = player.bag;
        if (bag == null) return false;
        if (item == null)
        {
            return false;
        }
        if (item.isRestricted())
        {
            return false;
        }
        int a = 0;
        short slot = 0;
        byte b = 0;
        if (item.isGem())
        {
            b = 3;
        }
        else
            if (item.hasActiveSet())
            {
                b = 17;
            }
        PacketBuffer message = MsgHandler.createBagActionMessage(b, (byte) 2, item, (short) -1);
        if (b == 0)
        {
            MsgHandler.send(message);
        }
        else
        {
            if (!MsgHandler.sendAndWait(message))
            {
                return false;
            }
            PacketBuffer received = MsgHandler.getPending();
            if (received == null)
            {
                return false;
            }
            // b is replaced by the reply code. Later checks compare the reply, not the request.
            b = 0;
            b = received.readByte();
            switch (b)
            {
                case 3:
                    a = 1;
                    // The slot the reply names is checked against the bag's placement below and
                    // given to the pet as its position.
                    slot = received.readShort();
                    player.setActivePet((Player3) null);
                    if (sourcePet != null)
                    {
                        item.reqLv = sourcePet.getLevel();
                    }
                    break;
                case 17:
                    player.decodeLook(received);
                    break;

            }
        }
        int slotPos;
        // A negative result means the bag could not take the item. The request has already been
        // sent by this point.
        slotPos = player.bag.equipSecondaryItem(item);
        if (slotPos < 0)
        {
            UiHandler.openDialog(Strings.get(14), "Kh\u00f4ng th\u1ec3 g\u1ee1 trang b\u1ecb n\u00e0y, h\u00e3y ki\u1ec3m tra t\u00fai \u0111\u1ed3 c\u00f3 ch\u1ed7 tr\u1ed1ng kh\u00f4ng!", true);
            return false;
        }
        if (b != 3)
        {
            player.refreshEquipment();
        }
        // A slot mismatch only reports the difference. The method still returns true.
        if (slotPos != slot && b == 3)
        {
            UiHandler.openDialog(Strings.get(14), new StringBuffer().append("\u5378\u8f7d\u5ba0\u7269\u4f4d\u7f6e\u51fa\u9519 slotPos = ").append(slotPos).append(" unEquipPos = ").append(slot).toString(), true);
        }
        if (caller != null && a != 0)
        {
            Object data = caller.getData();
            if (data != null && data instanceof Pet)
            {
                sourcePet.data.position = slot;
                caller.setData(sourcePet);
            }
        }
        player.refreshBag();
        UiHandler.openPanelFour();
        UiHandler.openPanelTwo();
        refreshLevelLimit();
        return true;
    }

    /**
     * Sends an appraise request and shows the result in a dialog. Fields are read in exactly the
     * reply order. Skipping or reordering a read shifts every later field.
     */
    public static boolean identifyItem(UiHandler uifather, Player3 player, GameItem oldItem, UiHandler addTo)
    {
        if (!SafeLock.isUnlocked())
        {
            return false;
        }
        if (player == null) return false;
        PlayerBag bag = player.bag;
        if (bag == null) return false;
        if (oldItem == null)
        {
            return false;
        }
        if (!oldItem.canAppraise())
        {
            return false;
        }
        if (oldItem.isEquippable())
        {
            UiHandler.openWarningDialog("Gi\u1ea3i tr\u1eeb trang b\u1ecb m\u1edbi c\u00f3 th\u1ec3 gi\u00e1m \u0111\u1ecbnh!");
            return false;
        }
        if (oldItem.isRestricted())
        {
            UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
            return false;
        }
        // Captured before the request and compared with the slot in the reply.
        short soltPos = oldItem.subType;
        PacketBuffer message = MsgHandler.createBagActionMessage((byte) 5, (byte) 5, oldItem, (short) -1);
        if (!MsgHandler.sendAndWait(message))
        {
            return false;
        }
        PacketBuffer received = MsgHandler.getPending();
        if (received == null)
        {
            return false;
        }
        byte b = received.readByte();
        String notice = "";
        String prev = "";
        GameItem newItem = null;
        byte chkRs = 0;
        switch (b)
        {
            case 5:
                chkRs = received.readByte();
                byte deleteNum = received.readByte();
                Logger.debug(new StringBuffer().append("doWorldIdentifyItemAction() checkRs = ").append(chkRs).append(",deleteNum=").append(deleteNum).toString());
                // The consumed stack is reduced even when the id at that position does not match.
                // The mismatch is only logged.
                if (deleteNum != 0)
                {
                    short pos = received.readShort();
                    int id = received.readInt();
                    GameItem item = bag.getItem(pos);
                    if (item == null || item.itemId != id)
                    {
                        Logger.error(new StringBuffer().append("checkItem.id != itemID, checkItem.id=").append(item == null ? "null" : String.valueOf(item.itemId)).append(", -> itemID = ").append(id).toString());
                    }


                    int res = bag.reduceItemCount(pos, deleteNum);
                    if (res != 1)
                    {
                        Logger.error(new StringBuffer().append("doWorldIdentifyItemAction() removeBagItemByPos error, result = ").append(res).toString());

                    }
                }
                // Counted after the reduction, so the remaining amount already excludes what this
                // appraisal used.
                int remain = bag.countCurrency();
                prev = TextFormat.format("V\u00e9 c\u00f2n l\u1ea1i/cFFFF00%U c\u00e1i/p\n", new StringBuffer().append(remain).append("").toString());
                if (chkRs == 1)
                {
                    newItem = GameItem.decode(received);
                    notice = TextFormat.format("%U/cFF0000 \u0111\u1ed3ng \u00fd thay \u0111\u1ed5i thu\u1ed9c t\u00ednh kh\u00f4ng?/p(Ti\u1ebfp t\u1ee5c gi\u00e1m \u0111\u1ecbnh kh\u00f4ng thay th\u1ebf thu\u1ed9c t\u00ednh ban \u0111\u1ea7u)", new StringBuffer().append(newItem.getDisplayName(false)).append("\n").append(newItem.buildDescription(player, -1, false)).toString());
                    boolean alterReset = received.readBoolean();
                    // When set, two power blocks follow: first for the new item, then for the old
                    // one.
                    if (alterReset)
                    {
                        GameItem.decodePower(newItem, received);
                        GameItem.decodePower(oldItem, received);

                    }
                }
                else if (chkRs == 2)
                {
                    short soltpos = received.readShort();
                    int itemid = received.readInt();
                    // A slot or id mismatch returns false before any dialog. The bag reduction
                    // above has already been applied.
                    if (oldItem.subType != soltpos)
                    {
                        Logger.error(new StringBuffer().append("鉴定错误，item.slotPos!=soltPos,").append(soltpos).append(", -> ").append(oldItem.subType).toString());
                        return false;
                    }
                    if (oldItem.itemId != itemid)
                    {
                        Logger.error(new StringBuffer().append("鉴定错误，item.id!=itemID,").append(itemid).append(", -> ").append(oldItem.itemId).toString());
                        return false;
                    }
                    newItem = oldItem.copy();
                    boolean alterReset = received.readBoolean();
                    // Each entry is a power byte and a value short. An add short follows only when
                    // alterReset is true.
                    newItem.power1 = Logger.convertByte(received.readByte());
                    newItem.powerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue1Add = received.readShort();
                    }
                    newItem.power2 = Logger.convertByte(received.readByte());
                    newItem.powerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue2Add = received.readShort();
                    }
                    newItem.bindPower1 = Logger.convertByte(received.readByte());
                    newItem.bindPowerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue1Add = received.readShort();

                    }
                    newItem.bindPower2 = Logger.convertByte(received.readByte());
                    newItem.bindPowerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue2Add = received.readShort();

                    }
                    Logger.debug(new StringBuffer().append("fromIdentify2PowerBytes1() item.power1= ").append(newItem.power1).append(" ,item.powerValue1= ").append(newItem.powerValue1).append(" ,item.powerValue1add = ").append(newItem.powerValue1Add).append("\n").append(" item.power2= ").append(newItem.power2).append(" ,item.powerValue2= ").append(newItem.powerValue2).append(" ,item.powerValue2add = ").append(newItem.powerValue2Add).append("\n").toString());
                    oldItem.copyBaseTo(newItem);
                    boolean oldItemAdd = received.readBoolean();
                    // This branch uses a separate flag for the old item's values. The other branch
                    // reuses alterReset.
                    if (oldItemAdd)
                    {
                        oldItem.powerValue1 = received.readShort();
                        oldItem.powerValue1Add = received.readShort();
                        oldItem.powerValue2 = received.readShort();
                        oldItem.powerValue2Add = received.readShort();
                        oldItem.powerValue3 = received.readShort();
                        oldItem.powerValue3Add = received.readShort();
                        oldItem.bindPowerValue1 = received.readShort();
                        oldItem.bindPowerValue1Add = received.readShort();
                        oldItem.bindPowerValue2 = received.readShort();
                        oldItem.bindPowerValue2Add = received.readShort();
                        Logger.debug(new StringBuffer().append("fromIdentify2PowerBytes2() ,item.powerValue1= ").append(oldItem.powerValue1).append(" ,item.powerValue1add = ").append(oldItem.powerValue1Add).append("\n").append(" ,item.powerValue2= ").append(oldItem.powerValue2).append(" ,item.powerValue2add = ").append(oldItem.powerValue2Add).append("\n").append(" ,item.powerValue3= ").append(oldItem.powerValue3).append(" ,item.powerValue3add = ").append(oldItem.powerValue3Add).append("\n").toString());
                        // The third power is not in the per-field block, so the new item takes it
                        // from the old item.
                        newItem.powerValue3 = oldItem.powerValue3;
                        newItem.powerValue3Add = oldItem.powerValue3Add;
                    }
                    // The comparison text is built before copyPowersTo, so it still shows the old
                    // values.
                    notice = new StringBuffer().append(RichText.wrapWithColor("K\u1ebft qu\u1ea3 gi\u00e1m \u0111\u1ecbnh", 0x00FF00)).append("\n").append(GameItem.compareItems(newItem, oldItem, (byte) 1)).toString();
                    newItem.copyPowersTo(oldItem);
                }
                else
                {
                    // Slot and id are checked only after all fields are read. On mismatch, the
                    // break leaves the notice empty, but the dialog still opens with newItem set.
                    short soltpos = received.readShort();
                    int itemid = received.readInt();
                    newItem = oldItem.copy();
                    boolean alterReset = received.readBoolean();
                    newItem.power1 = Logger.convertByte(received.readByte());
                    newItem.powerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue1Add = received.readShort();
                    }
                    newItem.power2 = Logger.convertByte(received.readByte());
                    newItem.powerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.powerValue2Add = received.readShort();
                    }
                    newItem.bindPower1 = Logger.convertByte(received.readByte());
                    newItem.bindPowerValue1 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue1Add = received.readShort();
                    }
                    newItem.bindPower2 = Logger.convertByte(received.readByte());
                    newItem.bindPowerValue2 = received.readShort();
                    if (alterReset)
                    {
                        newItem.bindPowerValue2Add = received.readShort();
                    }
                    Logger.debug(new StringBuffer().append("fromIdentify3PowerBytes1() item.power1= ").append(newItem.power1).append(" ,item.powerValue1= ").append(newItem.powerValue1).append(" ,item.powerValue1add = ").append(newItem.powerValue1Add).append("\n").append(" item.power2= ").append(newItem.power2).append(" ,item.powerValue2= ").append(newItem.powerValue2).append(" ,item.powerValue2add = ").append(newItem.powerValue2Add).append("\n").append(" item.bindPower1= ").append(newItem.bindPower1).append(" ,item.bindPowerValue1= ").append(newItem.bindPowerValue1).append(" ,item.bindPowerValue1add = ").append(newItem.bindPowerValue1Add).append(" item.bindPower2= ").append(newItem.bindPower2).append(" ,item.bindPowerValue2= ").append(newItem.bindPowerValue2).append(" ,item.bindPowerValue2add = ").append(newItem.bindPowerValue2Add).toString());
                    Logger.debug(new StringBuffer().append("doWorldIdentifyItemAction鉴定物品新物品属性  newaddPV1= ").append(newItem.powerValue1Add).append(" ,newaddPV2= ").append(newItem.powerValue2Add).append(" , newaddbindPV1= ").append(newItem.bindPowerValue1Add).append(" ,newaddbindPV2= ").append(newItem.bindPowerValue2Add).append("\n").toString());
                    oldItem.copyBaseTo(newItem);
                    // the same flag that announced the add values also announces the old item's values
                    if (alterReset)
                    {
                        oldItem.powerValue1 = received.readShort();
                        oldItem.powerValue1Add = received.readShort();
                        oldItem.powerValue2 = received.readShort();
                        oldItem.powerValue2Add = received.readShort();
                        oldItem.powerValue3 = received.readShort();
                        oldItem.powerValue3Add = received.readShort();
                        oldItem.bindPowerValue1 = received.readShort();
                        oldItem.bindPowerValue1Add = received.readShort();
                        oldItem.bindPowerValue2 = received.readShort();
                        oldItem.bindPowerValue2Add = received.readShort();
                        Logger.debug(new StringBuffer().append("fromIdentify3PowerBytes2() ,item.powerValue1= ").append(oldItem.powerValue1).append(" ,item.powerValue1add = ").append(oldItem.powerValue1Add).append("\n").append(" ,item.powerValue2= ").append(oldItem.powerValue2).append(" ,item.powerValue2add = ").append(oldItem.powerValue2Add).append("\n").append(" ,item.powerValue3= ").append(oldItem.powerValue3).append(" ,item.powerValue3add = ").append(oldItem.powerValue3Add).append("\n").append(" ,item.bindPowerValue1= ").append(oldItem.bindPowerValue1).append(" ,item.bindPowerValue1add = ").append(oldItem.bindPowerValue1Add).append("\n").append(" ,item.bindPowerValue2= ").append(oldItem.bindPowerValue2).append(" ,item.bindPowerValue2add = ").append(oldItem.bindPowerValue2Add).append("\n").toString());
                        newItem.powerValue3 = oldItem.powerValue3;
                        newItem.powerValue3Add = oldItem.powerValue3Add;
                        Logger.debug(new StringBuffer().append("doWorldIdentifyItemAction鉴定物品旧物品属性  item.powerValue1= ").append(oldItem.powerValue1).append(" ,item.powerValue1add= ").append(oldItem.powerValue1Add).append(" , item.powerValue2= ").append(oldItem.powerValue2).append(" , item.powerValue2add= ").append(oldItem.powerValue2Add).append(" ,item.powerValue3= ").append(oldItem.powerValue3).append(" , item.powerValue3add= ").append(oldItem.powerValue3Add).append(" ,item.bindPowerValue1= ").append(oldItem.bindPowerValue1).append(" ,item.bindPowerValue1add= ").append(oldItem.bindPowerValue1Add).append(" ,item.bindPowerValue2= ").append(oldItem.bindPowerValue2).append(" ,item.bindPowerValue2add= ").append(oldItem.bindPowerValue2Add).append("\n").toString());

                    }
                    if (newItem.subType != soltpos)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，newItem.slotPos!=soltPos,").append(soltpos).append(", -> ").append(newItem.subType).toString());
                        break;
                    }
                    if (newItem.itemId != itemid)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，newItem.id!=itemID,").append(newItem.itemId).append(", -> itemID=").append(itemid).toString());
                        break;
                    }
                    if (soltPos != soltpos)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，itemPos!=soltPos,").append(soltpos).append(", -> itemPos=").append(soltPos).toString());
                        break;
                    }
                    if (oldItem.itemId != itemid)
                    {
                        Logger.error(new StringBuffer().append("鉴定2，item.id!=itemID,").append(oldItem.itemId).append(", -> itemID=").append(itemid).toString());
                        break;
                    }
                    notice = TextFormat.format("%U/cFF0000 \u0111\u1ed3ng \u00fd thay \u0111\u1ed5i thu\u1ed9c t\u00ednh kh\u00f4ng?/p(Ti\u1ebfp t\u1ee5c gi\u00e1m \u0111\u1ecbnh kh\u00f4ng thay th\u1ebf thu\u1ed9c t\u00ednh ban \u0111\u1ea7u)", GameItem.compareItems(newItem, oldItem, (byte) 1));

                }
                break;
        }

        // Runs for any reply code. For a code other than 5, chkRs stays 0, newItem stays null and
        // the text is empty.
        UiHandler.openPanelFour();
        if (uifather != null)
        {
            uifather.notifyHandler(50);
        }
        UiHandler.openBattleDialog(uifather, oldItem, player, addTo, newItem, chkRs, new StringBuffer().append(prev).append(notice).toString());
        return true;
    }

    public static boolean equipItemFlagged(Player3 player, GameItem item, boolean flag)
    {
        return worldUseItem2(player, item, flag, null, null);
    }
}
