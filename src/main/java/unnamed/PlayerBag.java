/*
 * Keeps one player's items in a single 210-entry array split into position ranges: equipment at
 * 0–29, the bag at 30 through lastSlot, storage from 90 for the owner's storageSize entries, and
 * VIP storage at 150–209. Each stored item keeps its own array index in subType and its stack
 * count in slot, and the methods that place or move an item (setItemAt, swapItems, addItemToZone,
 * sortBag) rewrite subType so the two stay in step. Adding goes through addItemToZone, which uses
 * findStackOrFreeSlot to top up a matching stack or take the first empty position of a zone. Moves
 * between zones add to the target first and clear the source only when that succeeds. Equipping
 * maps an item type to its allowed equipment positions through getTypeSlots and swaps bag and
 * equipment entries, with extra rules for the weapon positions 8 and 10.
 */
package unnamed;

import java.util.Vector;

public final class PlayerBag {

    /**
     * Last index of the bag zone, so with the default of 89 the bag spans 30–89; countFreeSlots,
     * the bag scans and isValidBagPos2 all stop here.
     */
    public int lastSlot = 89;
    /**
     * Indexed by position: 0–29 equipment, 30..lastSlot bag, 90..storageEnd() storage, 150–209 VIP
     * storage; an empty position holds null.
     */
    public GameItem[] items = new GameItem[210];
    /**
     * Supplies storageSize for the storage zone and the VIP level used by the usable-item filter
     * and refreshItemStates; stays null when the constructor gets a null player.
     */
    private Player3 owner;
    private int ownerId;

    /**
     * Fixed range of 60 positions, independent of lastSlot and of the owner.
     */
    public final boolean isVipSlot(int i) {
        return (i >= 150 && i <= 209);
    }

    /**
     * Inclusive last storage index, derived from the owner on every call: with storageSize 40 the
     * zone is 90..129, and with storageSize 0 the end is 89, so no index passes isStorageSlot.
     */
    private int storageEnd() {
        return 90 + owner.storageSize - 1;
    }

    public final boolean isStorageSlot(int i) {
        return (i >= 90 && i <= storageEnd());
    }

    /**
     * The item's subType must be a bag position; a true result means the item was stacked or
     * placed in storage and its bag position was emptied.
     */
    public final boolean putItemToStorage(GameItem item) {
        if (item == null) {
            return false;
        }
        // The position is saved before the add, because addItemToZone rewrites item.subType when
        // it places the item in a new slot, and the bag entry to clear is the old one.
        short slotPos = item.subType;
        if (!isValidBagPos2(slotPos)) {
            Logger.error("PlayerBag.putItemByStorage() isValidBagPos(item.slotPos) == false???");
            return false;
        }
        // addItemToStorage returns the target index or a negative code; a negative code fails
        // isStorageSlot, so the bag entry is left in place.
        if (!isStorageSlot((short) addItemToStorage(item))) {
            return false;
        }
        // When the whole count was merged into an existing storage stack, clearing this entry is
        // what removes the moved units from the bag.
        items[slotPos] = null;
        return true;
    }

    public final boolean putItemToVipStorage(GameItem item) {
        if (item == null) {
            return false;
        }
        // Same flow as putItemToStorage, but into the 150–209 range through zone 4.
        short slotPos = item.subType;
        if (!isValidBagPos2(slotPos)) {
            Logger.error("PlayerBag.putItemByVIPStorage() isValidBagPos(item.slotPos) == false???");
            return false;
        }
        if (!isVipSlot((short) addItemToVipStorage(item))) {
            return false;
        }
        items[slotPos] = null;
        return true;
    }

    /**
     * Reverse move: the item must sit in storage and is added to the bag with its full count,
     * merging into a bag stack when one has room.
     */
    public final boolean getItemFromStorage(GameItem item) {
        if (item == null) {
            return false;
        }
        short slotPos = item.subType;
        if (!isStorageSlot((int) slotPos)) {
            Logger.error("PlayerBag.getItemByStorage() isValidStoragePos(item.slotPos) == false???");
            return false;
        }
        // addItem returns a bag index on success; any negative code fails isValidBagPos2 and
        // leaves the storage entry untouched.
        if (!isValidBagPos2((short) addItem(item))) {
            return false;
        }
        items[slotPos] = null;
        return true;
    }

    /**
     * Reverse move out of VIP storage; same order of add first, clear second.
     */
    public final boolean getItemFromVipStorage(GameItem item) {
        if (item == null) {
            return false;
        }
        short slotPos = item.subType;
        if (!isVipSlot((int) slotPos)) {
            Logger.error("PlayerBag.getItemByVIPStorage() getItemByVIPStorage(item.slotPos) == false???");
            return false;
        }
        if (!isValidBagPos2((short) addItem(item))) {
            return false;
        }
        items[slotPos] = null;
        return true;
    }

    /**
     * Nulls every storage position up to the owner's current storageSize; it does not touch the
     * VIP range.
     */
    public final void clearStorage() {
        clearRange(90, storageEnd());
    }

    public final void clearVipStorage() {
        clearRange(150, 209);
    }

    /**
     * Nulls equipment and bag positions 0..lastSlot but leaves both storage ranges.
     */
    public final void clearAllSlots() {
        clearRange(0, lastSlot);
    }

    /**
     * Inclusive on both ends; the caller must keep j below 210 or the array write throws.
     */
    private void clearRange(int i, int j) {
        for (int k = i; k <= j; k++) {
            items[k] = null;
        }
    }

    /**
     * Builds a bag for another player with the same lastSlot and copies only equipment positions
     * 0–29; each copy is placed at its own subType through setItem.
     */
    public final PlayerBag copyBag(Player3 player) {
        PlayerBag copy = new PlayerBag(player);
        copy.lastSlot = lastSlot;
        if (items != null) {
            for (short s = 0; s < 30; s++) {
                GameItem item = getItem(s);
                if (item != null) {
                    // The copy is produced by GameItem.copy and then has the base data applied by
                    // copyBaseTo before it is stored.
                    GameItem itemCopy = item.copy();
                    item.copyBaseTo(itemCopy);
                    copy.setItem(itemCopy);
                }
            }

        }
        return copy;
    }

    /**
     * A null player is logged and leaves owner null and ownerId 0.
     */
    public PlayerBag(Player3 player) {
        if (player == null) {
            Logger.error("PlayerBag.PlayerBag() player is null???");
        } else {
            owner = player;
            ownerId = owner.getActorId();
        }
    }

    /**
     * Places each element at the position in its own subType, so the vector's order does not
     * matter and a later element with the same subType overwrites an earlier one.
     */
    public final int initItems(Vector vector) {
        if (items == null) {
            Logger.error("PlayerBag.initBagItem() 背包为空. PID ---> " + ownerId);
            return -1;
        }
        if (vector == null) {
            Logger.error("PlayerBag.initBagItem() 物品列表为空. PID ---> " + ownerId);
            return -2;
        }
        for (int i = 0; i < vector.size(); i++) {
            // Elements must be GameItem; a null element is logged and skipped inside setItem.
            setItem((GameItem) vector.elementAt(i));
        }

        // Returns 1 even when some elements were rejected by setItem.
        return 1;
    }

    /**
     * Attributes 1–3 are summed over all 30 equipment positions, 4–7 over the weapon positions 8
     * and 10, and 8 is read from position 8, falling back to 10, then 0.
     */
    public final int getAttribute(int i) {
        switch (i) {
            case 1:
            case 2:
            case 3:
                return sumAttribute(i, (short) 0, (short) 30);

            case 4:
            case 5:
            case 6:
            case 7:
                return sumAttribute(i, new int[]{8, 10});

            case 8:
                int value;
                // getAttributeAtPos returns -1 for an empty position, so an empty position 8 moves
                // the lookup on to position 10.
                if ((value = getAttributeAtPos(i, (short) 8)) != -1) {
                    return value;
                }
                if ((value = getAttributeAtPos(i, (short) 10)) != -1) {
                    return value;
                } else {
                    return 0;
                }
        }
        Logger.error("PlayerBag get() Unkonw Attribute ---> " + i);
        return 0;
    }

    /**
     * Returns -1 both for an index outside the array and for an empty position; otherwise the
     * item's attribute value.
     */
    public final int getAttributeAtPos(int i, short s) {
        if (!isValidPos(s)) {
            Logger.warn("PlayerBag.get(int,int) ERROR: pos out of size, pos = " + s);
            return -1;
        }
        if (items[s] == null) {
            return -1;
        } else {
            return items[s].getAttr(i);
        }
    }

    /**
     * The loop always covers positions 0–29.
     */
    private int sumAttribute(int i, short s, short s1) {
        int j = 0;
        for (int k = 0; k < 30; k++) {
            if (!isValidPos(k)) {
                Logger.warn("PlayerBag.get(int,int,int) ERROR: pos out of size, pos = " + k);
            } else if (items[k] != null) {
                j += items[k].getAttr(i);
            }
        }

        return j;
    }

    /**
     * Adds the attribute of each listed position that holds an item; an empty list gives 0.
     */
    private int sumAttribute(int i, int[] positions) {
        if (positions.length <= 0) {
            return 0;
        }
        int j = 0;
        for (short index = 0; index < positions.length; index++) {
            int k = positions[index];
            if (!isValidPos(index)) {
                Logger.warn("PlayerBag.get(int,int[]) ERROR: pos out of size, pos = " + k);
            } else if (items[k] != null) {
                j += items[k].getAttr(i);
            }
        }

        return j;
    }

    /**
     * Counts equipped items whose attribute 10 equals the argument; zero or negative arguments
     * give 0 without scanning.
     */
    public final int countItemsByAttr(int i) {
        if (i <= 0) {
            return 0;
        }
        int j = 0;
        for (short s = 0; s < 30; s++) {
            GameItem item;
            if ((item = items[s]) != null) {
                if (item.getAttr(10) == i) {
                    j++;
                }
            }
        }

        return j;
    }

    /**
     * Puts the item into VIP storage with its whole current stack count.
     */
    private synchronized int addItemToVipStorage(GameItem item) {
        if (item == null) {
            return -1;
        } else {
            return addItemToZone(4, item, item.slot);
        }
    }

    private synchronized int addItemToStorage(GameItem item) {
        if (item == null) {
            return -1;
        } else {
            return addItemToZone(3, item, item.slot);
        }
    }

    /**
     * Adds the item to the bag with its current stack count; returns the bag index used or a
     * negative code from addItemToZone.
     */
    public final synchronized int addItem(GameItem item) {
        if (item == null) {
            return -1;
        } else {
            return addItemToBag(item, item.slot);
        }
    }

    public final synchronized int addItemToBag(GameItem item, short s) {
        return addItemToZone(2, item, s);
    }

    /**
     * Return codes: -1 null item, -2 count of 0 or less, -3 stackable count above maxAttach, -4 no
     * stack or empty position in the zone, -5 target occupied by a non-stackable, -6 target stack
     * would overflow; otherwise the index used.
     */
    private synchronized int addItemToZone(int zone, GameItem item, short count) {
        if (item == null) {
            return -1;
        }
        if (count <= 0) {
            return -2;
        }
        if (item.isMultiUse() && count > item.maxAttach) {
            return -3;
        }
        // Passing true lets the search fall back to the first empty position when no existing
        // stack can take the count.
        short pos = (short) findStackOrFreeSlot(zone, item, count, true);
        if (!isValidPos(pos)) {
            return -4;
        }
        if (items[pos] != null) {
            if (!item.isMultiUse()) {
                Logger.error("PlayerBag: addItem BUG, stackable or nextFreePos has bug. freeSlot=" + pos + " stackable=" + false);
                return -5;
            }
            // Example: a stack at 40 holding 3 with maxAttach 10 takes a count of 5 and becomes 8,
            // and 40 is returned; the added item object itself is not stored.
            if (items[pos].slot + count > items[pos].maxAttach) {
                Logger.error("PlayerBag: addItem ERROR, stackNum is too big. freeSlot = " + pos);
                return -6;
            }
            items[pos].slot += count;
            return pos;
        }
        // A non-stackable always enters with count 1, whatever count was passed.
        if (!item.isMultiUse()) {
            item.slot = 1;
        } else {
            item.slot = count;
        }
        item.subType = pos;
        items[pos] = item;
        return pos;
    }

    /**
     * Returns the inclusive bounds of a zone: 1 equipment, 2 bag, 3 storage, 4 VIP storage; any
     * other zone gives {0, 0}.
     */
    private int[] getZoneRange(int i) {
        int j = 0;
        int k = 0;
        switch (i) {

            case 1:
                j = 0;
                k = 29;
                break;
            case 2:
                j = 30;
                k = lastSlot;
                break;
            case 3:
                j = 90;
                k = storageEnd();
                break;
            case 4:
                j = 150;
                k = 209;
                break;
        }
        return (new int[]{j, k});
    }

    /**
     * For stackable items, returns the first zone position holding an unlocked item with the same
     * itemId and room for count more; otherwise the first empty position when allowEmpty is true,
     * or -1.
     */
    private int findStackOrFreeSlot(int zone, GameItem item, int count, boolean allowEmpty) {
        if (item == null) {
            Logger.error("PlayerBag.nextFreePos: item == null");
            return -1;
        }
        short found = -1;
        int[] range = getZoneRange(zone);
        short start = (short) range[0];
        int end = range[1];
        if (item.isMultiUse()) {
            for (short s = start; s <= end; s++) {
                // The room test uses the stack's own maxAttach, so a stack of 8 with maxAttach 10
                // accepts a count of 2 but not 3.
                if (isValidPos(s) && items[s] != null && !items[s].isLocked() && items[s].itemId == item.itemId && items[s].slot + count <= items[s].maxAttach) {
                    found = s;
                    break;
                }
            }

        }
        if (isValidPos(found)) {
            return found;
        }
        // With allowEmpty false the result is either a stack position or -1, which sortBag and
        // lacksRoomForArrays use to ask only whether merging is possible.
        if (!allowEmpty) {
            return found;
        } else {
            return findFreeSlot(zone);
        }
    }

    /**
     * Scans the zone from its low end and returns the first empty position, or -1 when the zone is
     * full.
     */
    private int findFreeSlot(int i) {
        int[] range = getZoneRange(i);
        int j = range[0];
        int k = range[1];
        for (int pos = j; pos <= k; pos++) {
            if (isValidPos(pos) && items[pos] == null) {
                return pos;
            }
        }

        return -1;
    }

    /**
     * Counts empty positions in the bag zone only; equipment and storage are not included.
     */
    public final short countFreeSlots() {
        short count = 0;
        for (short s = 30; s <= lastSlot; s++) {
            if (items[s] == null) {
                count++;
            }
        }

        return count;
    }

    /**
     * slots lists the equipment positions to try; each must be allowed for the item's type by
     * getTypeSlots, or -4 is returned. The result is 1 from swapItems on success or a negative
     * code.
     */
    public final synchronized int equipItem(short s, byte[] slots) {
        if (items == null) {
            Logger.error("PlayerBag.equipItem() 背包为空. PID ---> " + ownerId);
            return -1;
        }
        GameItem item = getItem(s);
        if (item == null) {
            Logger.error("PlayerBag.equipItem() 物品为空. PID ---> " + ownerId);
            return -2;
        }
        if (slots == null || slots.length <= 0) {
            Logger.error("PlayerBag.equipItem() 该东东不是可装备物品. PID ---> " + ownerId);
            return -3;
        }
        for (int index = 0; index < slots.length; index++) {
            if (!containsType(slots[index], item.type)) {
                return -4;
            }
        }

        // replaceSecondary is set when a type-24 item is worn at 8 or 10 and the new item is of
        // type 13, 15 or 21; such an item then only replaces another of those types.
        boolean replaceSecondary = false;
        int specialSlot;
        if ((specialSlot = findSpecialWeaponSlot()) > 0 && isSecondaryWeapon(item.type)) {
            replaceSecondary = true;
        }
        // Weapon requests go through equipWeapon2 when the new type conflicts with the worn
        // weapons (checkEquipSlot below 0) or is one of the listed types; a type-24 item reaching
        // this branch is refused with -5.
        if (!replaceSecondary && isWeaponPos(slots[0]) && (checkEquipSlot(item.type) < 0 || item.type == 14 || item.type == 16 || item.type == 18 || item.type == 19 || item.type == 20 || item.type == 22 || item.type == 34 || item.type == 23)) {
            if (item.type == 24) {
                return -5;
            }
            return equipWeapon2(item.subType);
        }
        for (int index = 0; index < slots.length; index++) {
            if (!isValidEquipPos(slots[index])) {
                Logger.error("PlayerBag.equipItem() 错误的装备位置. PID ---> " + ownerId);
                return -5;
            }
            GameItem current;
            // An empty target is filled by swapping, which moves the new item in and leaves its
            // old bag position empty.
            if ((current = items[slots[index]]) == null) {
                return swapItems((short) slots[index], item.subType);
            }
            // A type-24 item only replaces another type-24 item; other occupied positions are
            // skipped.
            if (item.type == 24) {
                if (current.type == 24) {
                    return swapItems((short) slots[index], item.subType);
                }
                continue;
            }
            if (replaceSecondary && isSecondaryWeapon(current.type)) {
                return swapItems((short) slots[index], item.subType);
            }
        }

        // Reached only when every listed position was occupied and none matched the rules above.
        if (item.type == 24) {
            return -6;
        }
        if (replaceSecondary) {
            return -7;
        } else {
            // Default case: the item at slots[0] is swapped back into the bag position the new
            // item came from.
            return swapItems((short) slots[0], item.subType);
        }
    }

    /**
     * Uses every equipment position allowed for the item's type; an unknown type gives a null list
     * and equipItem then returns -3.
     */
    public final synchronized int autoEquipItem(short s) {
        GameItem item = getItem(s);
        if (item == null) {
            Logger.error("PlayerBag.equipItem() 物品为空. itemPos ---> " + s);
            return -23;
        } else {
            return equipItem(s, getTypeSlots(item.type));
        }
    }

    /**
     * Equips the item at s into position 8 and moves the displaced weapons back to the bag;
     * returns 1 or a code from -11 to -16.
     */
    private synchronized int equipWeapon2(short s) {
        short[] weaponSlots = {8, 10};
        short equipped = 0;

        for (int index = 0; index < weaponSlots.length; index++) {
            short pos = weaponSlots[index];
            if (isValidPos(pos) && items[pos] != null) {
                equipped++;
            }

        }

        // Both weapon positions are filled, so one extra bag slot is needed: the new item takes 8,
        // the old 8 item takes the new item's bag position, and the old 10 item goes to the first
        // free bag slot.
        if (equipped == 2) {
            if (countFreeSlots() < equipped - 1) {
                return -11;
            }
            short s2 = (short) findFreeSlot(2);
            if (!isValidBagPos2(s2)) {
                // Only logged; a negative s2 then makes swapItems return -502, which takes the
                // revert branch below.
                Logger.error("equipWeapon() ERROR: have two weapon, but freePos is not Valid!!!");
            }
            int i;
            if ((i = swapItems((short) 8, s)) != 1) {
                return -12;
            }
            if ((i = swapItems((short) 10, s2)) != 1) {
                // Restores the first swap so the worn weapon returns to 8 and the new item to s.
                swapItems(s, (short) 8);
                return -13;
            }
        } else if (equipped == 1) {
            int j;
            // With one weapon worn, a weapon at 10 is first moved to 8 so the following swap sends
            // it to the bag; one at 8 is swapped directly.
            if (items[10] != null && (j = swapItems((short) 8, (short) 10)) != 1) {
                return -14;
            }
            if ((j = swapItems((short) 8, s)) != 1) {
                return -15;
            }
        } else {
            int k;
            if (equipped == 0 && (k = swapItems((short) 8, s)) != 1) {
                return -16;
            }
        }

        return 1;
    }

    /**
     * Types 13, 15 and 21 are the ones that may be paired with a type-24 item.
     */
    private static boolean isSecondaryWeapon(int i) {
        return i == 13 || i == 15 || i == 21;
    }

    /**
     * Returns 8 or 10 for the first weapon position holding a type-24 item, or -1; callers test
     * the result with > 0.
     */
    private int findSpecialWeaponSlot() {
        if (items[8] != null && items[8].type == 24) {
            return 8;
        }
        if (items[10] != null && items[10].type == 24) {
            return 10;
        } else {
            return -1;
        }
    }

    /**
     * For type 24, returns 3 when one weapon position holds a type 13, 15 or 21 item and the other
     * is empty or type 24, else -5. Other types return -3 or -4 on a mismatch with position 8 or
     * 10, 2 when both are empty, 1 when the worn weapons match.
     */
    public final byte checkEquipSlot(byte type) {
        if (items == null) {
            return -2;
        }
        if (type == 24) {
            byte firstType = -1;
            if (items[8] != null) {
                firstType = items[8].type;
            }
            byte secondType = -1;
            if (items[10] != null) {
                secondType = items[10].type;
            }
            if (isSecondaryWeapon(firstType) && (secondType == -1 || secondType == 24)) {
                return 3;
            }
            if (isSecondaryWeapon(secondType) && (firstType == -1 || firstType == 24)) {
                return 3;
            } else {
                return -5;
            }
        }
        if (items[8] != null && type != items[8].type) {
            return -3;
        }
        if (items[10] != null && type != items[10].type) {
            return -4;
        }
        if (items[8] == null && items[10] == null) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Moves an equipped item into the first empty bag position; when it is a type 13, 15 or 21
     * item and a type-24 item is worn, that one is moved out too, which needs two free slots.
     */
    public final synchronized int equipSecondaryItem(GameItem item) {
        if (item == null) {
            return -1;
        }
        short s = item.subType;
        if (!isValidEquipPos(s)) {
            return -2;
        }
        short s1 = (short) findFreeSlot(2);
        if (s1 < 0) {
            return -3;
        }
        boolean moveSpecial = false;
        int specialSlot = findSpecialWeaponSlot();
        if (isSecondaryWeapon(item.type) && specialSlot > 0) {
            moveSpecial = true;
        }
        if (moveSpecial && countFreeSlots() < 2) {
            return -4;
        }
        // Swapping with an empty position moves the item out and leaves its equipment position
        // empty.
        swapItems(s, s1);
        if (moveSpecial && isValidBagPos2(s1 = (short) findFreeSlot(2))) {
            swapItems((byte) specialSlot, s1);
        }
        // s1 is the last value assigned to it: the type-24 item's new position when it was moved,
        // otherwise the equipped item's new position.
        return s1;
    }

    /**
     * Accepts any index of the whole array, not only the bag; a wrong index is logged and null
     * returned.
     */
    public final GameItem getItem(int i) {
        if (items == null) {
            Logger.error("PlayerBag.getItem() store is null, pid=" + ownerId);
            return null;
        }
        if (!isValidPos((short) i)) {
            Logger.error("PlayerBag.getItem() wrong pos=" + i);
            return null;
        } else {
            return items[i];
        }
    }

    /**
     * Same as getItem but limited to the bag zone 30..lastSlot.
     */
    public final GameItem getItemBySlot(short s) {
        if (!isValidBagPos2(s)) {
            Logger.error("getBagItemBySlotPos: invalid slot=" + s);
            return null;
        } else {
            return getItem(s);
        }
    }

    public final int setItem(GameItem item) {
        if (item == null) {
            Logger.error("PlayerBag.setItem() item is null!!!,playerID = " + ownerId);
            return -1;
        } else {
            return setItemAt(item, item.subType);
        }
    }

    /**
     * Writes the item at s and sets its subType to s; whatever was at s is overwritten without
     * being checked.
     */
    public final int setItemAt(GameItem item, short s) {
        if (items == null) {
            Logger.error("PlayerBag.setItem(int,int) 背包为空. PID ---> " + ownerId);
            return -1;
        }
        if (item == null) {
            Logger.error("PlayerBag.setItem(int,int) 物品为空. PID ---> " + ownerId);
            return -2;
        }
        if (!isValidPos(s)) {
            Logger.error("PlayerBag.setItem(int, int) 错误的背包位置. PID ---> " + ownerId + ",slotPos = " + s);
            return -3;
        } else {
            item.subType = s;
            items[s] = item;
            return 1;
        }
    }

    /**
     * Returns -1 for an index outside the array, -2 for an empty position, 1 after emptying it.
     */
    public final synchronized int removeItem(short s) {
        if (!isValidPos(s)) {
            return -1;
        }
        GameItem item = getItem(s);
        if (item == null) {
            return -2;
        } else {
            items[s] = null;
            return 1;
        }
    }

    /**
     * Takes j units from the stack at pos; j must be between 0 and the current count, and reaching
     * 0 empties the position.
     */
    public final synchronized int reduceItemCount(short pos, int j) {
        GameItem item;
        if ((item = getItem(pos)) == null) {
            return -3;
        }
        if (j > item.slot) {
            return -4;
        }
        if (j < 0) {
            return -5;
        }
        item.slot -= j;
        if (item.slot <= 0) {
            items[pos] = null;
        }
        return 1;
    }

    /**
     * Removes j units of itemId i from bag stacks, starting from lastSlot and working down; the
     * total is checked first so nothing is removed when the bag holds fewer.
     */
    public final synchronized int consumeItemsById(int i, int j) {
        int k;
        if ((k = countItemsById(i)) < j) {
            return -1;
        }
        for (int l = lastSlot; l >= 30; l--) {
            GameItem item;
            if ((item = getItem(l)) != null && item.itemId == i) {
                // Example: needing 7 with stacks of 3 at 89 and 5 at 60, position 89 is emptied
                // leaving 4 to take, then 60 drops to 1 and 1 is returned.
                if (item.slot > j) {
                    item.slot -= j;
                    return 1;
                }
                if (item.slot == j) {
                    items[l] = null;
                    return 1;
                }
                j -= item.slot;
                items[l] = null;
            }
        }

        if (j > 0) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Collects unrestricted bag items that pass any of the four kind tests; the list holds the
     * stored objects themselves.
     */
    public final Vector getSpecialItems() {
        if (items == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 30; i <= lastSlot; i++) {
            GameItem item;
            if ((item = items[i]) != null && !item.isRestricted()) {
                if (item.isPetFood() || item.isPowerRelic() || item.isSpecialMount() || item.isSpecialB()) {
                    vector.addElement(item);
                }
            }
        }

        return vector;
    }

    /**
     * Bag-zone items with itemId 40004, restricted ones excluded.
     */
    public final Vector getCode40004Items() {
        if (items == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 30; i <= lastSlot; i++) {
            GameItem item;
            if ((item = items[i]) != null && !item.isRestricted()) {
                if (item.itemId == 40004) {
                    vector.addElement(item);
                }
            }
        }

        return vector;
    }

    /**
     * Bag-zone items with itemId 40015, restricted ones excluded.
     */
    public final Vector getCode40015Items() {
        if (items == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 30; i <= lastSlot; i++) {
            GameItem item;
            if ((item = items[i]) != null && !item.isRestricted()) {
                if (item.itemId == 40015) {
                    vector.addElement(item);
                }
            }
        }

        return vector;
    }

    /**
     * Despite the name, collects unrestricted bag items whose isPetFood test is true.
     */
    public final Vector getUsableItems() {
        if (items == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 30; i <= lastSlot; i++) {
            GameItem item;
            if ((item = items[i]) != null && !item.isRestricted()) {
                if (item.isPetFood()) {
                    vector.addElement(item);
                }
            }
        }

        return vector;
    }

    /**
     * Collects unrestricted bag items whose isMedal test is true.
     */
    public final Vector getTradableItems() {
        if (items == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 30; i <= lastSlot; i++) {
            GameItem item;
            if ((item = items[i]) != null && !item.isRestricted()) {
                if (item.isMedal()) {
                    vector.addElement(item);
                }
            }
        }

        return vector;
    }

    /**
     * An item is kept only if it is unrestricted, not special, within the owner's VIP level, its
     * power1 is not 179–182, VIP-only items pass when the owner has no VIP level or is not
     * VIP-restricted, and isUsableBy(i) accepts it.
     */
    public final Vector getItemsUsableAt(int i) {
        if (items == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int j = 30; j <= lastSlot; j++) {
            GameItem item;
            if ((item = items[j]) != null && !item.isRestricted() && !item.isSpecialItem() && item.vipRequired <= owner.getVipLevel() && 179 != item.power1 && 180 != item.power1 && 181 != item.power1 && 182 != item.power1 && (!item.isVipOnly() || owner.getVipLevel() <= 0 || !GameWorld.isVipRestricted(owner)) && item.isUsableBy(i)) {
                vector.addElement(item);
            }
        }

        return vector;
    }

    /**
     * Returns unrestricted bag items of type 30; when the target is not broken and has gems set,
     * only those whose power1 equals the target's gemEffect1 are kept.
     */
    public final Vector getMatchingItems(GameItem target) {
        if (items == null) {
            return null;
        }
        if (target == null) {
            return null;
        }
        Vector vector = new Vector();
        for (int i = 30; i <= lastSlot; i++) {
            GameItem item;
            if ((item = items[i]) != null && !item.isRestricted() && item.type == 30 && (target.isBroken() || target.gemsSet <= 0 || target.gemEffect1 == item.power1)) {
                vector.addElement(item);
            }
        }

        return vector;
    }

    /**
     * Returns the first item worn in the positions allowed for the type; for type 24 it skips
     * weapons of other types, so a type-24 item at 10 is found even when 8 holds another weapon.
     */
    public static GameItem findItemByType(PlayerBag bag, byte type) {
        if (bag == null) {
            return null;
        }
        byte[] slots = getTypeSlots(type);
        if (slots == null) {
            return null;
        }
        for (short index = 0; index < slots.length; index++) {
            byte slot = slots[index];
            if (isValidEquipPos(slot)) {
                GameItem item = bag.getItem(slot);
                if (item != null) {
                    if (type == 24 && item.type != type) {
                        continue;
                    }
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * A fresh array on each call; type 9 maps to two positions, the weapon types to 8 and 10, and
     * unlisted types to null.
     */
    public static byte[] getTypeSlots(byte type) {
        byte[] slots;
        switch (type) {

            case 0:
                slots = new byte[]{7};
                break;
            case 1:
                slots = new byte[]{5};
                break;
            case 2:
                slots = new byte[]{12};
                break;
            case 3:
                slots = new byte[]{13};
                break;
            case 4:
                slots = new byte[]{11};
                break;
            case 5:
                slots = new byte[]{4};
                break;
            case 6:
                slots = new byte[]{9};
                break;
            case 7:
                slots = new byte[]{6};
                break;
            case 8:
                slots = new byte[]{0};
                break;
            case 9:
                slots = new byte[]{2, 16};
                break;
            case 10:
                slots = new byte[]{14};
                break;
            case 11:
                slots = new byte[]{15};
                break;
            case 12:
                slots = new byte[]{3};
                break;

            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 34:
                slots = new byte[]{8, 10};
                break;
            case 32:
                slots = new byte[]{1};
                break;

            default:
                return null;
        }
        return slots;
    }

    /**
     * Exchanges the entries at s and s1 and updates both subType values; either side may be empty.
     * Returns 1, or -501/-502 for a bad index.
     */
    private synchronized int swapItems(short s, short s1) {
        if (!isValidPos(s)) {
            Logger.warn("replaceItem() wrong oldPos, oldPos = " + s);
            return -501;
        }
        if (!isValidPos(s1)) {
            Logger.warn("replaceItem() wrong newPos, newPos = " + s1);
            return -502;
        }
        GameItem oldItem = items[s];
        GameItem newItem = items[s1];
        if (oldItem != null) {
            oldItem.subType = s1;
            // An item leaving the equipment range has its durability cut back to durMax, so values
            // above durMax can only remain while equipped.
            if (!isValidEquipPos(s1) && oldItem.durability > oldItem.durMax) {
                oldItem.durability = oldItem.durMax;
            }
        }
        items[s1] = oldItem;
        if (newItem != null) {
            newItem.subType = s;
            if (!isValidEquipPos(s) && newItem.durability > newItem.durMax) {
                newItem.durability = newItem.durMax;
            }
        }
        items[s] = newItem;
        return 1;
    }

    /**
     * Three passes over the bag: merge stackables, sort by type, grade and reqLv, then rewrite the
     * bag from 30 with no gaps.
     */
    public final synchronized int sortBag() {
        GameItem item;
        for (int i = lastSlot; i >= 30; i--) {
            // Goes from the high end so items near the end are folded into earlier stacks.
            if ((item = getItem(i)) != null && item.isMultiUse()) {
                short s2;
                // With allowEmpty false the search returns only an existing stack; the check
                // against subType stops an item from merging into itself.
                if (isValidBagPos2(s2 = (short) findStackOrFreeSlot(2, item, item.slot, false)) && getItem(s2) != null && s2 != item.subType && items[s2].slot + item.slot <= items[s2].maxAttach) {
                    items[s2].slot += item.slot;
                    items[i] = null;
                }
            }
        }

        Vector vector = new Vector();
        for (int j = 30; j <= lastSlot; j++) {
            if ((item = getItem(j)) != null) {
                int k = 0;
                // Insertion sort: the item goes before the first entry that compares greater, so
                // items with equal keys keep their scan order.
                do {
                    if (k >= vector.size()) {
                        vector.addElement(item);
                        break;
                    }
                    GameItem other;
                    if ((other = (GameItem) vector.elementAt(k)) == null) {
                        Logger.warn("PlayerBag.refreshBag() ERROR: why itemList has null item!!!");
                        return -1;
                    }
                    if (canInsertByOrder(new byte[]{item.type, item.grade, item.reqLv}, new byte[]{other.type, other.grade, other.reqLv})) {
                        vector.insertElementAt(item, k);
                        break;
                    }
                    k++;
                } while (true);
            }
        }

        item = null;
        for (int l = 30; l <= lastSlot; l++) {
            // Positions for which Logger.isOutOfRange reports no list entry are set to null, which
            // clears the tail left by merged items.
            if (!Logger.isOutOfRange(l - 30, vector)) {
                item = (GameItem) vector.elementAt(l - 30);
            } else {
                item = null;
            }
            if (item != null) {
                item.subType = (short) l;
            }
            items[l] = item;
        }

        return 1;
    }

    /**
     * Compares element by element and returns true only when first is smaller at the first
     * differing index: {3,1,20} against {3,2,10} is true at index 1, and equal arrays give false.
     */
    private static boolean canInsertByOrder(byte[] first, byte[] second) {
        if (first.length != second.length) {
            Logger.error("PlayerBag.canInsertByOrder() ERROR : param is not same lenght!!!");
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (first[i] != second[i]) {
                if (first[i] < second[i]) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Covers the whole 210-entry array, across all zones.
     */
    private boolean isValidPos(int i) {
        return i >= 0 && i < items.length;
    }

    public final boolean isValidBagPos2(short pos) {
        return pos >= 30 && pos <= lastSlot;
    }

    /**
     * Equipment range; static, so it does not depend on any bag's lastSlot.
     */
    public static boolean isValidEquipPos(short pos) {
        return pos >= 0 && pos < 30;
    }

    public static boolean isWeaponPos(short pos) {
        return pos == 8 || pos == 10;
    }

    /**
     * True when slot is one of the positions getTypeSlots gives for the type; unknown types always
     * give false.
     */
    private static boolean containsType(byte slot, byte type) {
        byte[] slots;
        if ((slots = getTypeSlots(type)) == null || slots.length <= 0) {
            return false;
        }
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] == slot) {
                return true;
            }
        }

        return false;
    }

    /**
     * Recomputes flags on equipped items: bit 8 follows isExpired, and bit 64 is cleared and set
     * again only for VIP-only items when the owner has a VIP level and is VIP-restricted.
     */
    public final void refreshItemStates() {
        boolean vipRestricted = false;
        if (owner != null) {
            if (owner.getVipLevel() > 0 && GameWorld.isVipRestricted(owner)) {
                vipRestricted = true;
            } else {
                vipRestricted = false;
            }
        } else {
            vipRestricted = false;
        }
        for (byte pos = 0; pos < 30; pos++) {
            GameItem item;
            if ((item = getItem(pos)) != null) {
                if (item.isExpired()) {
                    item.flags |= 8;
                } else {
                    item.flags &= ~8;
                }
                item.setFlag(false, 64);
                if (item.isVipOnly() && vipRestricted) {
                    item.setFlag(true, 64);
                }
            }
        }

    }

    /**
     * Only negative values change anything: changeType 1 adds val, changeType 2 scales by (100 +
     * val) percent, e.g. val -20 turns 150 into 120; results stop at 0.
     */
    public final void changeDurability(int val, byte changeType) {
        for (byte pos = 0; pos < 30; pos++) {
            GameItem item;
            // Position 17 and items with durability 0 are left alone.
            if ((item = getItem(pos)) != null && pos != 17 && item.durability != 0) {
                int curDur = item.durability;
                if (val < 0) {

                    if (changeType == 1) {
                        curDur += val;
                    } else if (changeType == 2) {
                        curDur = (curDur * (val + 100)) / 100;
                    }
                    if (curDur < 0) {
                        curDur = 0;
                    }
                } else if (val > 0) {
                    // A positive value is only logged; the unchanged durability is written back.
                    Logger.error("PlayerBag.changeDurability(): point > 0??, point = " + val);
                }
                item.durability = (short) curDur;
            }
        }
    }

    /**
     * Sums stack counts of matching bag items; equipment and storage are not counted.
     */
    public final int countItemsById(int i) {
        int k = 0;
        for (int j = 30; j <= lastSlot; j++) {
            GameItem item;
            if ((item = getItem(j)) != null && item.itemId == i) {
                k += item.slot;
            }
        }

        return k;
    }

    /**
     * Looks only at equipment positions 0–29.
     */
    public final boolean hasItemId(int i) {
        for (int j = 0; j < 30; j++) {
            GameItem item = getItem(j);
            if (item != null) {
                if (item.itemId == i) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The result is true when the bag lacks room, as stated for lacksRoomForArrays.
     */
    public final synchronized boolean lacksRoomFor(GameItem item) {
        return lacksRoomForArrays(new GameItem[]{item}, new GameItem[0]);
    }

    /**
     * The extra item adds at most one to the slots needed.
     */
    public final synchronized boolean lacksRoomForAll(GameItem[] itemList, GameItem item) {
        return lacksRoomForArrays(itemList, new GameItem[]{item});
    }

    // Returns true when the bag has fewer free slots than the given items need.
    private synchronized boolean lacksRoomForArrays(GameItem[] itemList, GameItem[] extraItems) {
        short freeSlots = countFreeSlots();
        short needed = 0;
        if (itemList != null && itemList.length > 0) {
            for (int index = 0; index < itemList.length; index++) {
                GameItem item;
                if ((item = itemList[index]) != null) {
                    // A non-stackable always needs one new slot; a stackable needs one only when
                    // no existing bag stack has room for its whole count.
                    if (!item.isMultiUse()) {
                        needed++;
                        continue;
                    }
                    if (!isValidBagPos2((short) findStackOrFreeSlot(2, item, item.slot, false))) {
                        needed++;
                    }
                }
            }

        }
        // The loop stops at the first extra item that needs a slot, so extras add at most one;
        // stackable extras that fit a stack add nothing.
        if (extraItems.length > 0) {
            for (int index = 0; index < extraItems.length; index++) {
                GameItem item;
                if ((item = extraItems[index]) != null) {
                    if (item.isMultiUse()) {
                        if (!isValidBagPos2((short) findStackOrFreeSlot(2, item, item.slot, false))) {
                            needed++;
                            break;
                        }
                        continue;
                    }
                    needed++;
                    break;
                }
            }

        }
        // Example: 2 free slots, a sword and 5 potions that fit an existing stack give needed 1,
        // so the result is false.
        if (freeSlots < needed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks equipment positions except 1 and 17: durability 0 or below always counts, and with
     * brokenOnly false durability under 10 also counts; each match appends a line with name,
     * durability and calcDurMax.
     */
    public final boolean appendBrokenItems(boolean brokenOnly, StringBuffer buffer) {
        boolean found = false;
        for (int i = 0; i < 30; i++) {
            GameItem item;
            if (i != 1 && i != 17 && (item = getItem(i)) != null) {
                if (item.durability <= 0) {
                    if (buffer != null) {
                        buffer.append("\n" + item.getDisplayName(true) + "(" + item.durability + "/" + item.calcDurMax(owner) + ")");
                    }
                    found = true;
                    continue;
                }
                if (!brokenOnly) {
                    if (item.durability < 10) {
                        if (buffer != null) {
                            buffer.append("\n" + item.getDisplayName(true) + "(" + item.durability + "/" + item.calcDurMax(owner) + ")");
                        }
                        found = true;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Sums stack counts of bag items whose isScroll test is true.
     */
    public final int countCurrency() {
        int i = 0;
        for (int j = 30; j <= lastSlot; j++) {
            GameItem item;
            if ((item = getItem(j)) != null && item.isScroll()) {
                i += item.slot;
            }
        }

        return i;
    }

    /**
     * The mode picks one flag to clear on every bag-zone item: 0 protected, 1 sealed, 2 flag bit
     * 4, 3 used; other modes change nothing but still return true.
     */
    public static boolean applyToEquips(Player3 player, int i) {
        if (player == null) {
            return false;
        }
        PlayerBag bag;
        if ((bag = player.bag) == null) {
            return false;
        }
        for (int j = 30; j <= bag.lastSlot; j++) {
            GameItem item;
            if ((item = bag.getItem(j)) != null) {
                switch (i) {
                    case 0:
                        item.setProtected(false);
                        break;
                    case 1:
                        item.setSealed(false);
                        break;
                    case 2:
                        item.setFlag(false, 4);
                        break;
                    case 3:
                        item.setUsed(false);
                        break;
                }
            }
        }

        return true;
    }

    /**
     * With flag true, returns the summed repair price of equipped items below their max
     * durability; with flag false, restores those items to full durability and returns 0.
     */
    public static int getRepairCost(Player3 player, short s, boolean flag) {
        if (player == null) {
            Logger.error("repairEquip() player is null!!!!!!!!11");
            return -1;
        }
        PlayerBag bag;
        if ((bag = player.bag) == null) {
            Logger.error("repairEquip() bag is null!!!!!!!!11");
            return -1;
        }
        int start = 0;
        int end = 29;
        // -1 is outside 0–29, so the range stays 0 to 29.
        if (isValidEquipPos((short) -1)) {
            start = -1;
            end = -1;
        }
        int total = 0;
        for (short pos = (short) start; pos <= end; pos++) {
            GameItem item;
            if ((item = bag.getItem(pos)) != null) {
                int durMax;
                // Type 32 items, non-equips and items with a max durability of 0 or below are
                // skipped.
                if (item.isEquip() && item.type != 32 && (durMax = item.calcDurMax(player)) > 0 && item.durability < durMax) {
                    if (flag) {
                        int missing;
                        if ((missing = item.calcDurMax(player) - item.durability) < 0) {
                            missing = 0;
                        }
                        // Example: 40 points missing, grade 2, reqLv 25 gives a level factor of 3
                        // and a cost of 40 × 3 × 3 = 360.
                        int levelFactor = item.reqLv / 10 + 1;
                        int cost;
                        if ((cost = missing * (item.grade + 1) * levelFactor) < 0) {
                            Logger.error("PlayerBag.getRepairCost(), cost < 0,cost = " + cost);
                            cost = 0;
                        }
                        total += cost;
                    } else {
                        item.durability = (short) item.calcDurMax(player);
                    }
                }
            }
        }

        return total;
    }
}
