/*
 * Models one inventory item on the client. readFrom and fromPacket read short summaries, and the
 * decodeBase → decodeDetail → decodeTail chain fills the full public fields from a PacketBuffer,
 * using getCategory() of the type byte just read to choose which fields follow. The bits in flags
 * drive most of the is* tests, and applyRate scales power values by star level once an item is
 * bound. buildDescription, describeBonuses and compareItems turn the fields into colour-tagged
 * rich text through RichText and TextFormat, and they read the local player through
 * GameWorld.currentPlayer. openDetail and openDetailFrom fetch the full details from the server
 * once and mark that with flag 1024. The trailing left/right/name/owner fields serve a separate
 * record kind, filled by fromRange, fromEntry, fromFull, readFull, readLogged and readShortList.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One mutable instance is filled in place by the static decoders, so each decoder's field order
 * must match the byte order of the incoming message exactly.
 */
public class GameItem {

    /**
     * Signed type byte. getCategory() maps it to a decoding category, and isEquip(), isGem(),
     * isUsableBy() and getAttr() also test it directly.
     */
    public byte type;           //物品类
    public int itemId;           //物品id
    public String itemName = "";
    public byte reqLv;
    public byte grade;          //物品等级
    /**
     * Starts at -1, so isEquippable() and isEquipped() return false until a decoder sets it. The
     * value 17 selects the int-minutes expiry read in decodeBase and the VIP wording in
     * buildDescription.
     */
    public short subType = -1; //子类型
    public short icon;
    /**
     * Read as one byte and widened through Logger.toUnsigned. It is passed with grade to
     * RichText.encodeImageTag to build the item's icon tag.
     */
    public short bagIcon;
    /**
     * readFrom and fromPacket read this from one signed byte and decodeBase reads it from a short.
     * describeLine also uses it as the line count of the icon tag.
     */
    public short slot;          //物品放置的位置
    /**
     * getAttr returns zero for every attribute except 9 once this reaches zero or below, and
     * buildDescription shows it against calcDurMax().
     */
    public short durability; // 耐久度
    /**
     * Compared against thresholds in getGemTier(), against 3 in getSuccessRate(), and shown over
     * gemSlots by getEnhanceText(true).
     */
    public byte gemsSet;    //镶嵌次数
    /**
     * gemEffect1 is the effect code and gemEffect2 is the value passed to formatPower. An
     * enhancement counts only when both are non-zero (see hasGem and getEnhanceText).
     */
    public short gemEffect1;
    public short gemEffect2;///打钻成功 效果
    /**
     * Bit set tested by the is* methods: 0x1 timed, 0x2 bound, 0x4 locked, 0x8 destroyable, 0x10
     * appraisable, 0x20 broken, 0x40 bind-on-use, 0x100 protected, 0x400 details fetched, 0x800
     * and 0x1000 listing blocks, 0x2000 isUsed. decodeBase masks the wire value to one byte, so
     * the bits from 0x100 up are only ever set locally.
     */
    public short flags = 0; //标记位
    /**
     * getInfo() maps null, "" and "0" to an empty string. describeBindings() appends the raw field
     * instead.
     */
    private String info = "";    //物品描述,
    public short reqStr;
    public short reqCon;
    public short reqAgi;
    public short reqInt;
    public short reqWis;  ///当前的需求
    public byte atkType;
    public byte atkTime;  ///显示时要加1
    public short atkMin;
    public short atkMax;    ///攻击属性

    /**
     * Stored signed, but getHitRate() reads it as 0..255, so a stored -56 is reported as 200.
     */
    public byte hitRate;
    public short defStr;
    public short defAgi;
    public short defMag; ///防御属性
    /**
     * Only category 4 decodes round and area. buildDescription shows the area when it is 0 or
     * above and the rounds when above 1.
     */
    public byte round;
    public byte area;   ////范围
    /**
     * Power codes are read as single bytes through Logger.toUnsigned, and 0 means the slot is
     * empty. Codes 121 and 131 get special colouring, and describePower hides 131 entirely.
     */
    public short power1;
    public short power2;
    public short power3;    ///效果属性
    public short powerValue1;

    /**
     * Filled only for type 12 in the category-2 branch of decodeDetail. Every other item keeps
     * them at 0 unless copyTo carries them over.
     */
    public int extraA;
    public int extraB;
    public int extraC;
    public short powerValue2;
    public short powerValue3;
    public short bindPower1;
    public short bindPowerValue1;
    public short bindPower2;
    public short bindPowerValue2;

    /**
     * The *Add values are filled only by decodePower. compareItems passes them to formatPowerEx
     * through describeChangeEx when both items have stars.
     */
    public short powerValue1Add;
    public short powerValue2Add;
    public short powerValue3Add;
    public short bindPowerValue1Add;
    public short bindPowerValue2Add;
    public String effectText = "";
    public int ownTime; //拥有期限
    /**
     * Read as one widened byte. calcDurMax() may scale it by a player bonus before display.
     */
    public short durMax; ///最大的耐久度属性
    public int price; ///价格
    /**
     * Stored signed. getItemSet() reads it as 0..255 for the GameWorld.getSuit lookup.
     */
    public byte itemSet; //套装编号
    public short itemSetPower;
    public short itemSetPowerValue;
    /**
     * isAutoBound() treats any non-zero value as bound, not just 1.
     */
    public int autoBinding;//自动绑定 1自动绑定 0不自动绑定
    /**
     * isMultiUse() needs a value above 1, and only when the item is neither timed nor locked.
     */
    public int maxAttach;
    public int gemSlots; ////可以摆放的数量
    public byte vipRequired;
    public byte maxStar;
    public byte curStar;
    /**
     * An absolute System.currentTimeMillis() deadline set by setExpireIn. The default -1, or any
     * value at or below 0, means the item never expires in isExpired().
     */
    public long expireTime = -1L;
    public short demonPower1;
    public short demonPowerValue1;
    public short demonPower2;
    public short demonPowerValue2;

    /**
     * Masking with 0xFF turns a stored byte of -1 into 255, so every non-zero byte is treated as a
     * positive set number.
     */
    public final int getItemSet() {
        return itemSet & 0xFF;
    }

    private int getHitRate() {
        return hitRate & 0xFF;
    }

    /**
     * True when this item has effect text, or when the local player's bag holds an item with
     * effect text in any slot that PlayerBag.getTypeSlots returns for this type. Without a current
     * player or bag, only the item's own text counts.
     */
    public final boolean hasActiveSet() {
        // 自身有合成技能
        if (hasEffectText()) {
            return true;
        }
        // 检查本地玩家同类型槽位上的物品
        byte[] setSlots = PlayerBag.getTypeSlots(type);
        Player3 player;
        // A null or empty slot list, a missing current player or a missing bag skips the bag scan
        // and falls through to false.
        if (setSlots != null && setSlots.length > 0
                && (player = GameWorld.currentPlayer) != null
                && player.bag != null) {
            for (int i = 0; i < setSlots.length; i++) {
                final GameItem item = player.bag.getItem(setSlots[i]);
                if (item != null && item.hasEffectText()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasEffectText() {
        if (!Logger.isEmpty(this.effectText)) {
            return true;
        }
        return false;
    }

    /**
     * Maps type to category: 32 → 3, 30 → 6, 25/29/33 → 5, 13–24 and 34 → 1, 26–28 and 31 → 4, and
     * everything else → 2. Types 0–12, negative types and types above 34 land in category 2. For
     * example, type 12 gives 2, which is the branch where decodeDetail reads extraA–extraC.
     */
    public final byte getCategory() {
        if (this.type == 32) {
            return 3;
        }
        if (this.type == 30) {
            return 6;
        }
        if (this.type == 25 || this.type == 29 || this.type == 33) {
            return 5;
        }
        if ((this.type >= 13 && this.type <= 24) || this.type == 34) {
            return 1;
        }
        if ((this.type >= 26 && this.type <= 28) || this.type == 31) {
            return 4;
        }

        return 2;
    }

    public int getPrice() {
        return this.price;
    }

    /**
     * Returns the constant 2 whatever the fields hold. The method is not final, so a subclass may
     * return a different value.
     */
    public int getSlotType() {
        return 2;
    }

    /**
     * The result starts from durMax. It is unchanged with no player or when subType is outside
     * 0–29. Subtypes 8 and 10 are delegated to player.adjustByType. Otherwise it adds a percentage
     * bonus with integer division: durMax 100 with bonus 15 gives 100 + 1500/100 = 115, while
     * durMax 7 with bonus 10 gives 7 + 70/100 = 7.
     */
    public final int calcDurMax(final Player3 player) {
        int maxDur = this.durMax;
        if (player == null) {
            return maxDur;
        }
        if (!isEquippable()) {
            return maxDur;
        }
        if (this.subType == 8 || this.subType == 10) {
            return player.adjustByType(maxDur, this.subType);
        }
        final int bonus = player.getStatBonus(1, 142) + player.getPassiveBonus(142, false);
        // A zero or negative combined bonus leaves the maximum untouched, so the value is only
        // ever scaled upward here.
        if (bonus > 0) {
            maxDur += maxDur * bonus / 100;
        }
        return maxDur;
    }

    /**
     * Reads a short summary in fixed order: id as an unsigned short (0..65535), slot from one
     * signed byte, name by readUTF, icon, and grade. Type and subType stay at their defaults, so
     * getCategory() gives 2 and isEquippable() gives false for these items.
     */
    public static GameItem readFrom(final DataInputStream input) throws IOException {
        final GameItem item = new GameItem();
        item.itemId = input.readShort() & 0xFFFF;
        item.slot = (short) input.readByte();
        item.itemName = input.readUTF();
        item.bagIcon = Logger.toUnsigned(input.readByte());
        item.grade = input.readByte();
        return item;
    }

    // 只读取基本字段和类型
    public static GameItem fromPacket(final PacketBuffer packet) {
        final GameItem item = new GameItem();
        item.itemId = packet.readShort() & 0xFFFF;
        item.slot = (short) packet.readByte();
        item.itemName = packet.readString();
        item.bagIcon = Logger.toUnsigned(packet.readByte());
        item.grade = packet.readByte();
        // Unlike readFrom, this summary also carries type and subType, so getCategory(), isEquip()
        // and isEquippable() give real answers for it.
        item.type = packet.readByte();
        item.subType = packet.readShort();
        return item;
    }

    /**
     * Never returns null. If decoding throws part-way, decodeInto logs the error and the caller
     * gets an item filled only up to the failing read.
     */
    public static GameItem decode(final PacketBuffer packet) {
        final GameItem item = new GameItem();
        decodeInto(item, packet);
        return item;
    }

    /**
     * decodeBase must run before decodeDetail because the message places the per-instance header
     * first. Any exception is caught here, so fields already read keep their values and later ones
     * stay at their defaults.
     */
    public static void decodeInto(final GameItem item, final PacketBuffer packet) {
        try {
            decodeBase(item, packet);
            decodeDetail(item, packet);
        } catch (Exception e) {
            Logger.error("Item.fromBytes() is ERROR!!!!!!!!!!");
            e.printStackTrace();
        }
    }

    /**
     * A null item returns before anything is read, which leaves the packet position unchanged. A
     * caller that goes on to read the detail would then start at the header bytes.
     */
    protected static void decodeBase(final GameItem item, final PacketBuffer packet) {
        if (item == null) {
            return;
        }
        item.slot = packet.readShort();
        item.durability = packet.readShort();
        item.gemsSet = packet.readByte();
        item.gemEffect1 = Logger.toUnsigned(packet.readByte());
        item.gemEffect2 = packet.readShort();
        // subType and flags must be read before the expiry check, because isTimed() tests the
        // flags just read and subType 17 picks the width of the time field.
        item.subType = packet.readShort();
        item.flags = (short) (packet.readByte() & 0xFF);
        if (item.isTimed()) {
            // subType 17 carries its remaining minutes as a signed int. Other timed items carry an
            // unsigned short of minutes, so at most 65535.
            if (item.subType == 17) {
                final int remainingTime = packet.readInt();
                Logger.log("Item.fromBytesAtts1() vip time min= " + remainingTime);
                item.setExpireIn(remainingTime);
            } else {
                item.setExpireIn(packet.readShort() & 0xFFFF);
            }
        }
    }

    public final void setExpireIn(final int remainingTimeInMins) {
        // Multiplying by 1L first keeps the arithmetic in long: 100000 minutes gives 6,000,000,000
        // ms, which would overflow an int. A negative or zero input yields a deadline at or before
        // now, which isExpired() reports as expired.
        this.expireTime = System.currentTimeMillis() + 1L * remainingTimeInMins * 60000L;
    }

    /**
     * Reads the type byte first, then a layout chosen by its category. Category 3 uses a short
     * layout without maxAttach or a wire id. All other categories share id, name, icon, info,
     * grade, autoBinding and maxAttach, followed by a category-specific tail. A null item returns
     * before reading anything.
     */
    public static void decodeDetail(final GameItem item, final PacketBuffer packet) {
        if (item == null) {
            return;
        }
        item.type = packet.readByte();
        // getCategory() reads item.type, so this must follow the type read above.
        final byte category = item.getCategory();
        if (category == 3) {
            // Category-3 items (type 32) get the fixed id 24 instead of reading one from the
            // packet, and the stream carries no id field for them.
            item.itemId = 24;
            item.itemName = packet.readString();
            item.bagIcon = Logger.toUnsigned(packet.readByte());
            item.info = packet.readString();
            item.grade = packet.readByte();
            item.autoBinding = packet.readByte();
            item.icon = packet.readShort();
            item.reqLv = packet.readByte();
            item.vipRequired = packet.readByte();
            return;
        }
        item.itemId = (packet.readShort() & 0xFFFF);
        item.itemName = packet.readString();
        item.bagIcon = Logger.toUnsigned(packet.readByte());
        item.info = packet.readString();
        item.grade = packet.readByte();
        item.autoBinding = packet.readByte();
        item.maxAttach = packet.readByte();
        // Categories 1 and 2 share the fields up to decodeTail. After it, category 1 reads
        // hitRate, while category 2 reads no hit rate and reads three extra ints only for type 12.
        if (category == 1) {
            item.icon = packet.readShort();
            item.ownTime = (packet.readShort() & 0xFFFF);
            item.durMax = Logger.toUnsigned(packet.readByte());
            item.price = packet.readInt();
            item.gemSlots = packet.readByte();
            item.itemSet = packet.readByte();
            item.reqLv = packet.readByte();
            item.reqStr = packet.readShort();
            item.reqCon = packet.readShort();
            item.reqAgi = packet.readShort();
            item.reqInt = packet.readShort();
            item.reqWis = packet.readShort();
            // decodeTail calls getCategory() again to decide whether attack fields follow, which
            // relies on type having been set above.
            decodeTail(item, packet);
            item.hitRate = packet.readByte();
            item.vipRequired = packet.readByte();
            item.demonPower1 = packet.readShort();
            item.demonPowerValue1 = packet.readShort();
            item.demonPower2 = packet.readShort();
            item.demonPowerValue2 = packet.readShort();
        } else if (category == 2) {
            item.icon = packet.readShort();
            item.ownTime = (packet.readShort() & 0xFFFF);
            item.durMax = Logger.toUnsigned(packet.readByte());
            item.price = packet.readInt();
            item.gemSlots = packet.readByte();
            item.itemSet = packet.readByte();
            item.reqLv = packet.readByte();
            item.reqStr = packet.readShort();
            item.reqCon = packet.readShort();
            item.reqAgi = packet.readShort();
            item.reqInt = packet.readShort();
            item.reqWis = packet.readShort();
            decodeTail(item, packet);
            if (item.type == 12) {
                item.extraA = packet.readInt();
                item.extraB = packet.readInt();
                item.extraC = packet.readInt();
            }
            item.vipRequired = packet.readByte();
            item.demonPower1 = packet.readShort();
            item.demonPowerValue1 = packet.readShort();
            item.demonPower2 = packet.readShort();
            item.demonPowerValue2 = packet.readShort();
        } else if (category == 4) {
            item.reqLv = packet.readByte();
            item.ownTime = (packet.readShort() & 0xFFFF);
            item.durMax = Logger.toUnsigned(packet.readByte());
            item.price = packet.readInt();
            item.round = packet.readByte();
            item.area = packet.readByte();
            item.power1 = Logger.toUnsigned(packet.readByte());
            item.powerValue1 = packet.readShort();
            item.power2 = Logger.toUnsigned(packet.readByte());
            item.powerValue2 = packet.readShort();
            item.vipRequired = packet.readByte();
            // A third power pair follows in the stream only when power1 decodes to 181. Otherwise
            // power3 and powerValue3 keep whatever values they already held.
            if (181 == item.power1) {
                item.power3 = Logger.toUnsigned(packet.readByte());
                item.powerValue3 = packet.readShort();
            }
        } else if (category == 6) {
            // Category 6 carries only a price and one power pair. Categories 5 and 7 carry only a
            // price. Any other category stops after the shared prefix.
            item.price = packet.readInt();
            item.power1 = Logger.toUnsigned(packet.readByte());
            item.powerValue1 = packet.readShort();
        } else if (category == 5 || category == 7) {
            item.price = packet.readInt();
        }
    }

    /**
     * The shared tail of categories 1 and 2: defences, three power pairs, effect text, two
     * bind-power pairs, attack fields for category 1 only, and finally the two star bytes.
     */
    private static void decodeTail(final GameItem item, final PacketBuffer packet) {
        final byte category = item.getCategory();
        item.defStr = packet.readShort();
        item.defAgi = packet.readShort();
        item.defMag = packet.readShort();
        item.power1 = Logger.toUnsigned(packet.readByte());
        item.powerValue1 = packet.readShort();
        item.power2 = Logger.toUnsigned(packet.readByte());
        item.powerValue2 = packet.readShort();
        item.power3 = Logger.toUnsigned(packet.readByte());
        item.powerValue3 = packet.readShort();
        item.effectText = packet.readString();
        item.bindPower1 = Logger.toUnsigned(packet.readByte());
        item.bindPowerValue1 = packet.readShort();
        item.bindPower2 = Logger.toUnsigned(packet.readByte());
        item.bindPowerValue2 = packet.readShort();
        if (category == 1) {
            item.atkType = packet.readByte();
            item.atkTime = packet.readByte();
            item.atkMin = packet.readShort();
            item.atkMax = packet.readShort();
        }
        item.maxStar = packet.readByte();
        item.curStar = packet.readByte();
    }

    /**
     * Reads value/Add pairs for the three powers and two bind powers, but not the power codes, so
     * those must already be set (for example by decodeDetail). The log line prints the codes
     * alongside the new values.
     */
    public static void decodePower(final GameItem item, final PacketBuffer packet) {
        item.powerValue1 = packet.readShort();
        item.powerValue1Add = packet.readShort();
        item.powerValue2 = packet.readShort();
        item.powerValue2Add = packet.readShort();
        item.powerValue3 = packet.readShort();
        item.powerValue3Add = packet.readShort();
        item.bindPowerValue1 = packet.readShort();
        item.bindPowerValue1Add = packet.readShort();
        item.bindPowerValue2 = packet.readShort();
        item.bindPowerValue2Add = packet.readShort();
        Logger.log("fromIdentify1PowerBytes() item.power1= " + item.power1 + " ,item.powerValue1= " + item.powerValue1 + " ,item.powerValue1add = " + item.powerValue1Add
                + "\n" + " item.power2= " + item.power2 + " ,item.powerValue2= " + item.powerValue2 + " ,item.powerValue2add = " + item.powerValue2Add
                + "\n" + " item.power3= " + item.power3 + " ,item.powerValue3= " + item.powerValue3 + " ,item.powerValue3add = " + item.powerValue3Add + "\n");
    }

    /**
     * Copies the template fields into another item. The copy's durability is taken from this
     * item's durMax, so it starts full. slot, subType, flags and expireTime are left as the target
     * had them. copyBaseTo copies those, and calling it after this method also restores the real
     * durability.
     */
    public final void copyTo(final GameItem item) {
        item.durability = this.durMax;
        item.gemsSet = this.gemsSet;
        item.gemEffect1 = this.gemEffect1;
        item.gemEffect2 = this.gemEffect2;
        item.itemId = this.itemId;
        item.itemName = this.itemName;
        item.icon = this.icon;
        item.bagIcon = this.bagIcon;
        item.info = this.info;
        item.type = this.type;
        item.grade = this.grade;
        item.reqLv = this.reqLv;
        item.reqStr = this.reqStr;
        item.reqCon = this.reqCon;
        item.reqAgi = this.reqAgi;
        item.reqInt = this.reqInt;
        item.reqWis = this.reqWis;
        item.atkType = this.atkType;
        item.atkTime = this.atkTime;
        item.atkMin = this.atkMin;
        item.atkMax = this.atkMax;
        item.defStr = this.defStr;
        item.defAgi = this.defAgi;
        item.defMag = this.defMag;
        item.hitRate = this.hitRate;
        item.round = this.round;
        item.area = this.area;
        // Power codes, values and Add values are copied in one place so that copyTo and any direct
        // caller of copyPowersTo stay in step.
        copyPowersTo(item);
        item.effectText = this.effectText;
        item.ownTime = this.ownTime;
        item.durMax = this.durMax;
        item.price = this.price;
        item.autoBinding = this.autoBinding;
        item.maxAttach = this.maxAttach;
        item.gemSlots = this.gemSlots;
        item.itemSet = this.itemSet;
        item.itemSetPower = this.itemSetPower;
        item.itemSetPowerValue = this.itemSetPowerValue;
        item.extraA = this.extraA;
        item.extraB = this.extraB;
        item.extraC = this.extraC;
        item.vipRequired = this.vipRequired;
        item.maxStar = this.maxStar;
        item.curStar = this.curStar;
        item.demonPower1 = this.demonPower1;
        item.demonPowerValue1 = this.demonPowerValue1;
        item.demonPower2 = this.demonPower2;
        item.demonPowerValue2 = this.demonPowerValue2;
    }

    /**
     * Copies every power-related field: the three power codes with their values and Add values,
     * and the two bind powers with theirs.
     */
    public final void copyPowersTo(final GameItem item) {
        item.power1 = this.power1;
        item.powerValue1 = this.powerValue1;
        item.powerValue1Add = this.powerValue1Add;
        item.power2 = this.power2;
        item.powerValue2 = this.powerValue2;
        item.powerValue2Add = this.powerValue2Add;
        item.power3 = this.power3;
        item.powerValue3 = this.powerValue3;
        item.powerValue3Add = this.powerValue3Add;
        item.bindPower1 = this.bindPower1;
        item.bindPowerValue1 = this.bindPowerValue1;
        item.bindPowerValue1Add = this.bindPowerValue1Add;
        item.bindPower2 = this.bindPower2;
        item.bindPowerValue2 = this.bindPowerValue2;
        item.bindPowerValue2Add = this.bindPowerValue2Add;
    }

    /**
     * The new item keeps the constructor defaults for the fields copyTo skips: subType -1, flags
     * 0, slot 0 and expireTime -1. It is therefore not equippable, not timed and never expires
     * until copyBaseTo or a decoder fills those.
     */
    public final GameItem copy() {
        final GameItem item = new GameItem();
        copyTo(item);
        return item;
    }

    /**
     * Copies exactly the per-instance fields that decodeBase reads, including the real durability,
     * so it pairs with copyTo. A null target is ignored.
     */
    public final void copyBaseTo(final GameItem item) {
        if (item == null) {
            return;
        }
        item.slot = this.slot;
        item.durability = this.durability;
        item.gemsSet = this.gemsSet;
        item.gemEffect1 = this.gemEffect1;
        item.gemEffect2 = this.gemEffect2;
        item.subType = this.subType;
        item.flags = this.flags;
        item.expireTime = this.expireTime;
    }

    /**
     * Attribute 9 is answered first: the type while durability is above 0, and -400 otherwise.
     * Every other attribute returns 0 when durability is at or below zero, when the item is both
     * timed and destroyable, or when it is both VIP-only and bind-on-use. After that, codes 1–8
     * and 10 select a field, and unknown codes are logged and give 0.
     */
    public final int getAttr(final int attr) {
        if (attr == 9) {
            if (this.durability > 0) {
                return this.type;
            }
            return -400;
        }
        if (this.durability <= 0) {
            return 0;
        }
        if (isTimed() && isDestroyable()) {
            return 0;
        }
        if (isVipOnly() && isBindOnUse()) {
            return 0;
        }
        switch (attr) {
            case 1:
                return this.defStr;
            case 2:
                return this.defAgi;
            case 3:
                return this.defMag;
            case 4:
                return getHitRate();
            case 5:
                return this.atkMin;
            case 6:
                return this.atkMax;
            // Type 24 returns -1 for attack count and attack type. buildDescription likewise omits
            // the attack-type row for type 24.
            case 7:
                if (this.type == 24) {
                    return -1;
                }
                return this.atkTime;
            case 8:
                if (this.type == 24) {
                    return -1;
                }
                return this.atkType;
            case 10:
                return getItemSet();
            default:
                Logger.error("Unkonw Item Attribute ---> " + attr);
                return 0;
        }
    }

    /**
     * One line per power whose code is above 0, using the raw stored values without star scaling.
     * Each line ends in a newline, and the result is "" when no power is set.
     */
    public final String describePowers() {
        final StringBuffer buffer = new StringBuffer();
        if (this.power1 > 0) {
            buffer.append(ItemUtil.formatPower(this.power1, this.powerValue1) + "\n");
        }
        if (this.power2 > 0) {
            buffer.append(ItemUtil.formatPower(this.power2, this.powerValue2) + "\n");
        }
        if (this.power3 > 0) {
            buffer.append(ItemUtil.formatPower(this.power3, this.powerValue3) + "\n");
        }
        return buffer.toString();
    }

    /**
     * Sums the star-scaled values of every regular power slot whose code equals attr. Two slots
     * with the same code add together. Bind powers are not included.
     */
    public final int getBonusFor(final int attr) {
        int bonus = 0;
        if (this.power1 == attr) {
            bonus += applyRate(this.powerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power1));
        }
        if (this.power2 == attr) {
            bonus += applyRate(this.powerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power2));
        }
        if (this.power3 == attr) {
            bonus += applyRate(this.powerValue3, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power3));
        }
        return bonus;
    }

    // 按星级放大数值, 结果不超过 short 上限
    public static short applyRate(final short value, final byte maxStar, final byte curStar, final boolean bound, final boolean selfUse) {
        // Scaling applies only to a bound item whose code is not in isNonPowerType's list (selfUse
        // is that method's result), and only when both maxStar and curStar are positive. Any other
        // case returns the value unchanged.
        if (!bound || !selfUse) {
            return value;
        }
        if (maxStar <= 0) {
            return value;
        }
        if (curStar <= 0) {
            return value;
        }
        short absValue = value;
        if (value < 0) {
            absValue = (short) (-absValue);
        }
        // The increment is a rounded percentage of the magnitude: value 40, maxStar 5, curStar 3
        // gives (40*5*3 + 50)/100 = 6, so the result is 46. For -40 the increment is still 6,
        // giving -34, so negative values move toward zero. A result above 32767 is clamped.
        final short increment = (short) ((absValue * maxStar * curStar + 50) / 100);
        final int result = value + increment;
        if (result > 32767) {
            return Short.MAX_VALUE;
        }
        return (short) result;
    }

    /**
     * Tiers by inlay count: 0–6 → 0, 7–9 → 1, 10–14 → 2, 15–18 → 3, and 19 or more → 4. The checks
     * run from the highest threshold down, so the first match wins.
     */
    public final int getGemTier() {
        if (this.gemsSet >= 19) {
            return 4;
        }
        if (this.gemsSet >= 15) {
            return 3;
        }
        if (this.gemsSet >= 10) {
            return 2;
        }
        if (this.gemsSet >= 7) {
            return 1;
        }
        return 0;
    }

    /**
     * Bound either through a non-zero autoBinding or through flag bit 0x2. Star scaling in
     * applyRate and the binding labels in buildDescription depend on this.
     */
    public final boolean isBound() {
        if (isAutoBound()) {
            return true;
        }
        if ((this.flags & 0x2) > 0) {
            return true;
        }
        return false;
    }

    private boolean isAutoBound() {
        if (this.autoBinding != 0) {
            return true;
        }
        return false;
    }

    public final boolean isLocked() {
        if ((this.flags & 0x4) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 256 is bit 0x100, which isRestricted() tests.
     */
    public final void setProtected(final boolean set) {
        setFlag(set, 256);
    }

    /**
     * 2048 is bit 0x800, which isListingBlocked() tests directly.
     */
    public final void setSealed(final boolean set) {
        setFlag(set, 2048);
    }

    /**
     * Tests bit 0x1000, the bit that setUsed() sets, not the 0x800 that setSealed() sets.
     */
    public final boolean isSealed() {
        if ((this.flags & 0x1000) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets bit 0x1000, while isUsed() tests bit 0x2000.
     */
    public final void setUsed(final boolean set) {
        setFlag(set, 4096);
    }

    public final boolean isUsed() {
        if ((this.flags & 0x2000) > 0) {
            return true;
        }
        return false;
    }

    /**
     * The mask is cast to short, so only its low 16 bits matter. Clearing uses AND with the
     * inverted mask, leaving other bits alone: flags 0x0006 with setFlag(false, 4) becomes 0x0002.
     */
    public final void setFlag(final boolean enable, final int flag) {
        if (enable) {
            this.flags |= (short) flag;
            return;
        }
        this.flags &= (short) ~flag;
    }

    /**
     * True when any bit of the mask is set, so hasFlag(0x3) is already true with only 0x1 set.
     */
    public final boolean hasFlag(final int flag) {
        if ((this.flags & flag) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Restricted when locked (0x4) or protected (0x100, set by setProtected).
     */
    public final boolean isRestricted() {
        if (isLocked()) {
            return true;
        }
        if ((this.flags & 0x100) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sealed for an attachment (0x800, setSealed()) or marked by a combine or decompose list
     * (0x1000, setUsed(), which isSealed() tests): such an item cannot be put up again.
     */
    public final boolean isListingBlocked() {
        if ((this.flags & 0x800) > 0) {
            return true;
        }
        return isSealed();
    }

    /**
     * Equipment means types 0–24, plus 32 (also isGem) and 34. Types 25–31 and 33 are not
     * equipment, and neither are negative types.
     */
    public final boolean isEquip() {
        if ((this.type >= 0 && this.type <= 24) || this.type == 32 || this.type == 34) {
            return true;
        }
        return false;
    }

    /**
     * Categories 1 and 2 together cover types 0–24 and 34, plus any type that getCategory() does
     * not otherwise map, such as negative values or types above 34.
     */
    public final boolean isConsumable() {
        if (getCategory() == 2 || getCategory() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Only subType 0–29 counts. The default -1 and values of 30 or more do not, which also stops
     * calcDurMax from applying bonuses.
     */
    public final boolean isEquippable() {
        if (this.subType < 0 || this.subType >= 30) {
            return false;
        }
        return true;
    }

    /**
     * Worn: the bag keeps an item's position in subType, and positions 0-29 are the equipment
     * slots.
     */
    public final boolean isEquipped() {
        return PlayerBag.isValidEquipPos(this.subType);
    }

    /**
     * gemSlots is the number of inlay places. buildDescription and getEnhanceText show it as the
     * denominator of the inlay count.
     */
    public final boolean hasAttachSlot() {
        if (this.gemSlots > 0) {
            return true;
        }
        return false;
    }

    /**
     * Timed or locked items are never multi-use whatever maxAttach says. Otherwise maxAttach must
     * exceed 1.
     */
    public final boolean isMultiUse() {
        if (isTimed()) {
            return false;
        }
        if (isLocked()) {
            return false;
        }
        if (this.maxAttach > 1) {
            return true;
        }
        return false;
    }

    /**
     * Type 32 is also the only type in category 3, and buildDescription stops early for it after
     * the level and VIP text.
     */
    public final boolean isGem() {
        if (this.type == 32) {
            return true;
        }
        return false;
    }

    public final boolean isVipOnly() {
        if (this.vipRequired > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only the first power slot is examined here, as in isPowerRelic, isPowerOrb and isPowerSet.
     */
    public final boolean isSpecialPower() {
        if (this.power1 == 109) {
            return true;
        }
        return false;
    }

    /**
     * Decided by itemId alone; the type and flags play no part.
     */
    public final boolean isTicket() {
        if (this.itemId == 40002) {
            return true;
        }
        return false;
    }

    public final boolean isCoupon() {
        if (this.itemId == 40008) {
            return true;
        }
        return false;
    }

    /**
     * True if any of the six narrower checks holds. Each one tests a single itemId or power1 code.
     */
    public final boolean isSpecialItem() {
        if (isPetFood() || isPetTreat() || isPowerRelic()
                || isMedal() || isSpecialMount() || isSpecialB()) {
            return true;
        }
        return false;
    }

    /**
     * Needs both type 31 (a category-4 item) and power1 code 177.
     */
    public final boolean isSpecialMount() {
        if (this.type == 31 && this.power1 == 177) {
            return true;
        }
        return false;
    }

    public final boolean isMedal() {
        if (this.itemId == 40020) {
            return true;
        }
        return false;
    }

    public final boolean isPetFood() {
        if (this.itemId == 40005) {
            return true;
        }
        return false;
    }

    public final boolean isPetTreat() {
        if (this.itemId == 40004 || this.itemId == 40015) {
            return true;
        }
        return false;
    }

    public final boolean isScroll() {
        if (this.itemId == 40000 || this.itemId == 40001) {
            return true;
        }
        return false;
    }

    public final boolean isPowerRelic() {
        if (this.power1 == 118) {
            return true;
        }
        return false;
    }

    public final boolean isPowerOrb() {
        if (this.power1 == 112) {
            return true;
        }
        return false;
    }

    /**
     * True only for power1 codes 100, 101 or 102.
     */
    public final boolean isPowerSet() {
        if (this.power1 != 100 && this.power1 != 101 && this.power1 != 102) {
            return false;
        }
        return true;
    }

    public final boolean canAppraise() {
        if ((this.flags & 0x10) > 0) {
            return true;
        }
        return false;
    }

    /**
     * When this bit arrives from the server, decodeBase reads an extra remaining-time field and
     * sets expireTime from it.
     */
    public final boolean isTimed() {
        if ((this.flags & 0x1) > 0) {
            return true;
        }
        return false;
    }

    public final boolean isDestroyable() {
        if ((this.flags & 0x8) > 0) {
            return true;
        }
        return false;
    }

    public final boolean isBindOnUse() {
        if ((this.flags & 0x40) > 0) {
            return true;
        }
        return false;
    }

    /**
     * A non-positive expireTime, including the default -1, never expires. A deadline exactly equal
     * to the current time already counts as expired.
     */
    public final boolean isExpired() {
        if (this.expireTime <= 0L) {
            return false;
        }
        if (this.expireTime - System.currentTimeMillis() > 0L) {
            return false;
        }
        return true;
    }

    public final boolean isNewbieItem() {
        if (this.itemId == 42000) {
            return true;
        }
        return false;
    }

    public final boolean isHorseItem() {
        if (this.itemId == 42001) {
            return true;
        }
        return false;
    }

    public final boolean isSpecialA() {
        if (this.itemId == 42004 || 42006 == this.itemId) {
            return true;
        }
        return false;
    }

    public final boolean isSpecialB() {
        if (this.itemId == 42005 || 42007 == this.itemId) {
            return true;
        }
        return false;
    }

    public final boolean isSpecialC() {
        if (this.itemId == 42002) {
            return true;
        }
        return false;
    }

    public final boolean isSpecialD() {
        if (this.itemId == 42003) {
            return true;
        }
        return false;
    }

    /**
     * Case 1 accepts types 27, 28 and 31, case 2 accepts 26 and 27, and case 3 accepts any type.
     * Any other argument, or an unmatched type, falls through to false.
     */
    public final boolean isUsableBy(final int oldProfession) {
        switch (oldProfession) {
            case 1:
                if (this.type == 27 || this.type == 28 || this.type == 31) {
                    return true;
                }
                break;
            case 2:
                if (this.type == 27 || this.type == 26) {
                    return true;
                }
                break;
            case 3:
                return true;
        }
        return false;
    }

    /**
     * Checks only power1 and power2 for codes 80 or 97; power3 is not examined.
     */
    public final boolean hasRaisePower() {
        if (this.power1 == 80 || this.power1 == 97) {
            return true;
        }
        if (this.power2 == 80 || this.power2 == 97) {
            return true;
        }
        return false;
    }

    public final String getInfo() {
        if (this.info == null || this.info.equals("") || this.info.equals("0")) {
            return "";
        }
        return this.info;
    }

    public final void setInfo(final String info) {
        this.info = info;
    }

    /**
     * A null item or owner returns false at once, with no message. Otherwise every requirement is
     * checked, not just the first failing one, and each shortfall is appended to result when
     * result is non-null. Passing null just tests the requirements. Category-4 items are checked
     * for level only.
     */
    public static boolean checkRequirements(final Player3 owner, final GameItem item, final StringBuffer result) {
        boolean flag = true;
        if (item == null) {
            flag = false;
        }
        if (owner == null) {
            flag = false;
        }
        if (!flag) {
            return false;
        }
        final int lv = owner.getStat(106);
        final int value2 = item.reqLv;
        String text = "";
        if (lv < value2) {
            if (result != null) {
                // The shortfall is the difference passed as text: reqLv 30 against level 25
                // appends a line showing 5, and checking then continues.
                text = TextFormat.format("Cấp không đủ, còn thiếu %U cấp\n", (item.reqLv - lv) + "");
                result.append(text);
            }
            flag = false;
        }
        if (item.getCategory() == 4) {
            return flag;
        }
        final int str = owner.getStat(6);
        if (str < item.reqStr) {
            if (result != null) {
                text = TextFormat.format("Sức Mạnh không đủ: Còn thiếu %U điểm\n", (item.reqStr - str) + "");
                result.append(text);
            }
            flag = false;
        }
        final int con = owner.getStat(7);
        if (con < item.reqCon) {
            if (result != null) {
                text = TextFormat.format("Thể Lực không đủ: Còn thiếu %U điểm\n", (item.reqCon - con) + "");
                result.append(text);
            }
            flag = false;
        }
        final int agi = owner.getStat(8);
        if (agi < item.reqAgi) {
            if (result != null) {
                text = TextFormat.format("Nhanh Nhẹn không đủ: Còn thiếu %U điểm\n", (item.reqAgi - agi) + "");
                result.append(text);
            }
            flag = false;
        }
        final int intellect = owner.getStat(9);
        if (intellect < item.reqInt) {
            if (result != null) {
                text = TextFormat.format("Trí Lực không đủ: Còn thiếu %U điểm\n", (item.reqInt - intellect) + "");
                result.append(text);
            }
            flag = false;
        }
        final int wis = owner.getStat(10);
        if (wis < item.reqWis) {
            if (result != null) {
                text = TextFormat.format("Cảm Trí không đủ: Còn thiếu %U điểm\n", (item.reqWis - wis) + "");
                result.append(text);
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Returns "" when both codes are at or below 0. A missing or unformattable side is replaced by
     * the no-effect text. Colours are added only when the two texts differ. The before side stays
     * plain when both codes match, code 121 gets its own colour on either side, and the after side
     * gets the highlight colour when the code is unchanged but the value dropped.
     */
    private static final String describeChange(final short before, final short beforeValue, final short after, final short afterValue) {
        if (before <= 0 && after <= 0) {
            return "";
        }
        String beforeText = ItemUtil.formatPower(before, beforeValue);
        if (before <= 0 || Logger.isEmpty(beforeText)) {
            beforeText = "Không có tác dụng";
        }
        String afterText = ItemUtil.formatPower(after, afterValue);
        if (after <= 0 || Logger.isEmpty(afterText)) {
            afterText = "Không có tác dụng";
        }
        if (!beforeText.equals(afterText)) {
            int beforeColor = 65280;
            if (before == 121) {
                beforeColor = 11576954;
            } else if (before == after) {
                beforeColor = -1;
            }
            int afterColor = 65280;
            if (after == 121) {
                afterColor = 11576954;
            } else if (after == before && afterValue < beforeValue) {
                afterColor = 16711680;
            }
            if (beforeColor >= 0) {
                beforeText = RichText.wrapWithColor(beforeText, beforeColor);
            }
            if (afterColor >= 0) {
                afterText = RichText.wrapWithColor(afterText, afterColor);
            }
        }
        return beforeText + "->" + afterText;
    }

    /**
     * Follows the same rules as describeChange, but formats through formatPowerEx with the Add
     * value and bound state. Colour choices compare only the base values, so a change only in the
     * Add part still gets the default colour.
     */
    private static final String describeChangeEx(final short before, final short beforeValue, final short beforeExtra, final boolean beforeBound,
                                                 final short after, final short afterValue, final short afterExtra, final boolean afterBound) {
        if (before <= 0 && after <= 0) {
            return "";
        }
        String beforeText = ItemUtil.formatPowerEx(before, beforeValue, beforeExtra, beforeBound);
        if (before <= 0 || Logger.isEmpty(beforeText)) {
            beforeText = "Không có tác dụng";
        }
        String afterText = ItemUtil.formatPowerEx(after, afterValue, afterExtra, afterBound);
        if (after <= 0 || Logger.isEmpty(afterText)) {
            afterText = "Không có tác dụng";
        }
        if (!beforeText.equals(afterText)) {
            int beforeColor = 65280;
            if (before == 121) {
                beforeColor = 11576954;
            } else if (before == after) {
                beforeColor = -1;
            }
            int afterColor = 65280;
            if (after == 121) {
                afterColor = 11576954;
            } else if (after == before && afterValue < beforeValue) {
                afterColor = 16711680;
            }
            if (beforeColor >= 0) {
                beforeText = RichText.wrapWithColor(beforeText, beforeColor);
            }
            if (afterColor >= 0) {
                afterText = RichText.wrapWithColor(afterText, afterColor);
            }
        }
        return beforeText + "->" + afterText;
    }

    /**
     * Five lines at most, one per power and bind-power slot, using star-scaled values. A slot is
     * skipped when its code is 0, its scaled value is 0 or its text is empty; code 131 always
     * formats empty through describePower. Effect text, if present, comes last in its own colour.
     */
    public final String describeBonuses() {
        final StringBuffer buffer = new StringBuffer();
        String text = null;
        final short rate1 = applyRate(this.powerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power1));
        String text2 = describePower(this.power1, rate1);
        if (this.power1 != 0 && rate1 != 0 && !Logger.isEmpty(text2)) {
            text2 = RichText.wrapWithColor(text2, 65280);
            buffer.append(text2);
            buffer.append("\n");
        }
        final short rate2 = applyRate(this.powerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power2));
        String text3 = describePower(this.power2, rate2);
        if (this.power2 != 0 && rate2 != 0 && !Logger.isEmpty(text3)) {
            text3 = RichText.wrapWithColor(text3, 65280);
            buffer.append(text3);
            buffer.append("\n");
        }
        final short rate3 = applyRate(this.powerValue3, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power3));
        String text4 = describePower(this.power3, rate3);
        if (this.power3 != 0 && rate3 != 0 && !Logger.isEmpty(text4)) {
            text4 = RichText.wrapWithColor(text4, 65280);
            buffer.append(text4);
            buffer.append("\n");
        }
        final short rate4 = applyRate(this.bindPowerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.bindPower1));
        String text5 = describePower(this.bindPower1, rate4);
        if (this.bindPower1 != 0 && rate4 != 0 && !Logger.isEmpty(text5)) {
            text5 = RichText.wrapWithColor(text5, 65280);
            buffer.append(text5);
            buffer.append("\n");
        }
        final short rate5 = applyRate(this.bindPowerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.bindPower2));
        String text6 = describePower(this.bindPower2, rate5);
        if (this.bindPower2 != 0 && rate5 != 0 && !Logger.isEmpty(text6)) {
            text6 = RichText.wrapWithColor(text6, 65280);
            buffer.append(text6);
            buffer.append("\n");
        }
        if (!Logger.isEmpty(this.effectText)) {
            text = RichText.wrapWithColor(this.effectText, 16776960);
            buffer.append(text);
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Returns null when either item is null, or in mode 0 when either is not equipment. Modes 1
     * and 2 list only effect changes, and mode 2 adds star and effect-text lines. Every other
     * mode, including 0, produces the full comparison headed by both names, and mode 0 adds a star
     * line to it.
     */
    public static String compareItems(final GameItem newItem, final GameItem oldItem, final byte mode) {
        if (oldItem == null || newItem == null) {
            return null;
        }
        if (mode == 0 && (!oldItem.isEquip() || !newItem.isEquip())) {
            return null;
        }
        final String head = " -> ";
        final String line = "\n";
        String changeText = null;
        // isBound() also counts flag 0x2, so these hold full bound state despite the variable
        // names.
        final boolean oldAutoBound = oldItem.isBound();
        final boolean newAutoBound = newItem.isBound();
        final StringBuffer result = new StringBuffer();
        String text = null;
        if (mode == 1 || mode == 2) {
            if (mode == 2) {
                    text = TextFormat.format("Thăng sao: %U --> %U \n", new String[] {
                            GameWorld.getStarInfo(oldItem.curStar, oldItem.maxStar),
                            GameWorld.getStarInfo(newItem.curStar, newItem.maxStar)});
                result.append(text);
            }
            // The Add-aware formatting is used only when both items have stars. If either has
            // none, the plain before→after text is used.
            if (oldItem.maxStar > 0 && newItem.maxStar > 0) {
                changeText = describeChangeEx(oldItem.power1, oldItem.powerValue1, oldItem.powerValue1Add, oldAutoBound, newItem.power1, newItem.powerValue1, newItem.powerValue1Add, newAutoBound);
            } else {
                changeText = describeChange(oldItem.power1, oldItem.powerValue1, newItem.power1, newItem.powerValue1);
            }
            // A slot is skipped when both items hold code 131, or when there is no change text. It
            // is still listed when only one side is 131.
            if (!Logger.isEmpty(changeText) && (oldItem.power1 != 131 || newItem.power1 != 131)) {
                    text = TextFormat.format("Hiệu ứng %U: %U", new String[]{"1", changeText});
                result.append(text);
                result.append("\n");
            }
            if (oldItem.maxStar > 0 && newItem.maxStar > 0) {
                changeText = describeChangeEx(oldItem.power2, oldItem.powerValue2, oldItem.powerValue2Add, oldAutoBound, newItem.power2, newItem.powerValue2, newItem.powerValue2Add, newAutoBound);
            } else {
                changeText = describeChange(oldItem.power2, oldItem.powerValue2, newItem.power2, newItem.powerValue2);
            }
            if (!Logger.isEmpty(changeText) && (oldItem.power2 != 131 || newItem.power2 != 131)) {
                    text = TextFormat.format("Hiệu ứng %U: %U", new String[]{"2", changeText});
                result.append(text);
                result.append("\n");
            }
            if (oldItem.maxStar > 0 && newItem.maxStar > 0) {
                changeText = describeChangeEx(oldItem.power3, oldItem.powerValue3, oldItem.powerValue3Add, oldAutoBound, newItem.power3, newItem.powerValue3, newItem.powerValue3Add, newAutoBound);
            } else {
                changeText = describeChange(oldItem.power3, oldItem.powerValue3, newItem.power3, newItem.powerValue3);
            }
            if (!Logger.isEmpty(changeText) && (oldItem.power3 != 131 || newItem.power3 != 131)) {
                    text = TextFormat.format("Hiệu ứng %U: %U", new String[]{"3", changeText});
                result.append(text);
                result.append("\n");
            }
            if (oldItem.maxStar > 0 && newItem.maxStar > 0) {
                changeText = describeChangeEx(oldItem.bindPower1, oldItem.bindPowerValue1, oldItem.bindPowerValue1Add, oldAutoBound, newItem.bindPower1, newItem.bindPowerValue1, newItem.bindPowerValue1Add, newAutoBound);
            } else {
                changeText = describeChange(oldItem.bindPower1, oldItem.bindPowerValue1, newItem.bindPower1, newItem.bindPowerValue1);
            }
            if (!Logger.isEmpty(changeText) && (oldItem.bindPower1 != 131 || newItem.bindPower1 != 131)) {
                    text = TextFormat.format("Khóa hiệu ứng%U: %U", new String[]{"1", changeText});
                result.append(text);
                result.append("\n");
            }
            if (oldItem.maxStar > 0 && newItem.maxStar > 0) {
                changeText = describeChangeEx(oldItem.bindPower2, oldItem.bindPowerValue2, oldItem.bindPowerValue2Add, oldAutoBound, newItem.bindPower2, newItem.bindPowerValue2, newItem.bindPowerValue2Add, newAutoBound);
            } else {
                changeText = describeChange(oldItem.bindPower2, oldItem.bindPowerValue2, newItem.bindPower2, newItem.bindPowerValue2);
            }
            if (!Logger.isEmpty(changeText) && (oldItem.bindPower2 != 131 || newItem.bindPower2 != 131)) {
                    text = TextFormat.format("Khóa hiệu ứng%U: %U", new String[]{"2", changeText});
                result.append(text);
                result.append("\n");
            }
            if (mode == 2 && (!Logger.isEmpty(oldItem.effectText) || !Logger.isEmpty(newItem.effectText))) {
                        text = "Kĩ năng hợp thành:" +
                            (Logger.isEmpty(oldItem.effectText) ? "Không có tác dụng" : RichText.wrapWithColor(oldItem.effectText, 16776960))
                                        + "->"
                                        + (Logger.isEmpty(newItem.effectText) ? "Không có tác dụng" : RichText.wrapWithColor(newItem.effectText, 16776960));
                result.append(text);
                result.append("\n");
            }
            return result.toString();
        } else {
            // In the full comparison the level line and damage range are always added. Durability,
            // defences, hit rate, rounds and area appear only when they differ and the new value
            // is positive. Attack count appears when it differs and the new count is non-zero.
            String text2 = null;
            result.append(oldItem.getDisplayName(true) + head + newItem.getDisplayName(true) + line);
            if (mode == 0) {
                        text2 = TextFormat.format("Thăng sao: %U --> %U \n", new String[]{
                                GameWorld.getStarInfo(oldItem.curStar, oldItem.maxStar),
                                GameWorld.getStarInfo(newItem.curStar, newItem.maxStar)});
                result.append(text2);
            }
                    result.append(TextFormat.format("Lv: %U", TextFormat.formatChange(oldItem.reqLv, newItem.reqLv) + line));
            if (oldItem.durability != newItem.durability && newItem.durability > 0) {
                        result.append(TextFormat.format("Độ bền: %U", TextFormat.formatChange(oldItem.durability, newItem.durability) + line));
            }
            if (oldItem.atkTime != newItem.atkTime && newItem.atkTime != 0) {
                        // The attack count is shown plus one on both sides, matching
                        // buildDescription: stored values 0 and 2 would display as 1 and 3.
                        result.append(TextFormat.format("Lần Tấn Công: %U", TextFormat.formatChange(oldItem.atkTime + 1, newItem.atkTime + 1) + line));
            }
                    result.append(TextFormat.format("Sát thương: %U", TextFormat.formatRange(oldItem.atkMin, oldItem.atkMax, newItem.atkMin, newItem.atkMax, "~") + line));
            if (oldItem.defStr != newItem.defStr && newItem.defStr > 0) {
                        result.append(TextFormat.format("Hộ giáp chém: %U", TextFormat.formatChange(oldItem.defStr, newItem.defStr) + line));
            }
            if (oldItem.defAgi != newItem.defAgi && newItem.defAgi > 0) {
                        result.append(TextFormat.format("Hộ giáp đâm: %U", TextFormat.formatChange(oldItem.defAgi, newItem.defAgi) + line));
            }
            if (oldItem.defMag != newItem.defMag && newItem.defMag > 0) {
                        result.append(TextFormat.format("Hộ giáp ma pháp: %U", TextFormat.formatChange(oldItem.defMag, newItem.defMag) + line));
            }
            if (oldItem.getHitRate() != newItem.getHitRate() && newItem.getHitRate() > 0) {
                        result.append(TextFormat.format("Chuẩn Xác vũ khí: %U", TextFormat.formatChange(oldItem.getHitRate(), newItem.getHitRate()) + line));
            }
            if (oldItem.round != newItem.round && newItem.round > 0) {
                        result.append(TextFormat.format("Hiệp duy trì: %U", TextFormat.formatChange(oldItem.round, newItem.round) + line));
            }
            if (oldItem.area != newItem.area && newItem.area > 0) {
                        result.append(TextFormat.format("Phạm vi: %U", ItemUtil.getAreaName(oldItem.area) + head + ItemUtil.getAreaName(newItem.area) + line));
            }
            if (oldItem.gemEffect1 != newItem.gemEffect1 || oldItem.gemEffect2 != newItem.gemEffect2) {
                        result.append(TextFormat.format("Hiệu ứng khảm nạm: %U", TextFormat.formatPair(oldItem.gemEffect1, oldItem.gemEffect2, newItem.gemEffect1, newItem.gemEffect2) + line));
            }
            // Values are compared after star scaling, so a star change alone, with the same code
            // and raw value, still produces an effect line.
            final short rate1 = applyRate(oldItem.powerValue1, oldItem.maxStar, oldItem.curStar, oldItem.isBound(), isNonPowerType(oldItem.power1));
            final short rate2 = applyRate(newItem.powerValue1, newItem.maxStar, newItem.curStar, newItem.isBound(), isNonPowerType(newItem.power1));
            if (oldItem.power1 != newItem.power1 || rate1 != rate2) {
                        result.append(TextFormat.format("Hiệu ứng %U: %U", new String[]{"1",
                                TextFormat.formatPair(oldItem.power1, rate1, newItem.power1, rate2) + line}));
            }
            final short rate3 = applyRate(oldItem.powerValue2, oldItem.maxStar, oldItem.curStar, oldItem.isBound(), isNonPowerType(oldItem.power2));
            final short rate4 = applyRate(newItem.powerValue2, newItem.maxStar, newItem.curStar, newItem.isBound(), isNonPowerType(newItem.power2));
            if (oldItem.power2 != newItem.power2 || rate3 != rate4) {
                        result.append(TextFormat.format("Hiệu ứng %U: %U", new String[]{"2",
                                TextFormat.formatPair(oldItem.power2, rate3, newItem.power2, rate4) + line}));
            }
            final short rate5 = applyRate(oldItem.powerValue3, oldItem.maxStar, oldItem.curStar, oldItem.isBound(), isNonPowerType(oldItem.power3));
            final short rate6 = applyRate(newItem.powerValue3, newItem.maxStar, newItem.curStar, newItem.isBound(), isNonPowerType(newItem.power3));
            if (oldItem.power3 != newItem.power3 || rate5 != rate6) {
                        result.append(TextFormat.format("Hiệu ứng %U: %U", new String[]{"3",
                                TextFormat.formatPair(oldItem.power3, rate5, newItem.power3, rate6) + line}));
            }
            final short rate7 = applyRate(oldItem.bindPowerValue1, oldItem.maxStar, oldItem.curStar, oldItem.isBound(), isNonPowerType(oldItem.bindPower1));
            final short rate8 = applyRate(newItem.bindPowerValue1, newItem.maxStar, newItem.curStar, newItem.isBound(), isNonPowerType(newItem.bindPower1));
            if (oldItem.bindPower1 != newItem.bindPower1 || rate7 != rate8) {
                        result.append(TextFormat.format("Khóa hiệu ứng%U: %U", new String[]{"1",
                                TextFormat.formatPair(oldItem.bindPower1, rate7, newItem.bindPower1, rate8) + line}));
            }
            final short rate9 = applyRate(oldItem.bindPowerValue2, oldItem.maxStar, oldItem.curStar, oldItem.isBound(), isNonPowerType(oldItem.bindPower2));
            final short rate10 = applyRate(newItem.bindPowerValue2, newItem.maxStar, newItem.curStar, newItem.isBound(), isNonPowerType(newItem.bindPower2));
            if (oldItem.bindPower2 != newItem.bindPower2 || rate9 != rate10) {
                        result.append(TextFormat.format("Khóa hiệu ứng%U: %U", new String[]{"2",
                                TextFormat.formatPair(oldItem.bindPower2, rate9, newItem.bindPower2, rate10) + line}));
            }
            if (oldItem.hasEffectText() || newItem.hasEffectText()) {
                    // Each side is coloured by whether it has effect text. The no-effect
                    // placeholder gets a different colour from real text.
                    result.append("Kĩ năng hợp thành" + RichText.wrapWithColor(oldItem.getEffectTextOrNone(), oldItem.hasEffectText() ? 65280 : 16439945) + head + RichText.wrapWithColor(newItem.getEffectTextOrNone(), newItem.hasEffectText() ? 65280 : 16439945) + line);
            }
            return result.toString();
        }
    }

    private String getEffectTextOrNone() {
        if (Logger.isEmpty(this.effectText)) {
            return "Không có tác dụng";
        }
        return this.effectText;
    }

    /**
     * Broken items give "". Fewer than 3 inlays show the 100% text and 3 or more show 50%. obtain
     * picks which prefix is used. The result starts with a newline and is bracketed and coloured.
     */
    public final String getSuccessRate(final boolean obtain) {
        if (isBroken()) {
            return "";
        }
        String text = null;
        final String format = obtain ? "Tỉ lệ thành công" : "Tỉ lệ lần sau khảm thành công";
        if (this.gemsSet < 3) {
            text = format + "100%";
        } else {
            text = format + "50%";
        }
        return "\n" + RichText.wrapWithColor("(" + text + ")", 16776960);
    }

    /**
     * Bit 0x20 also replaces the inlay count with the ruined-inlay note in getEnhanceText, and
     * empties getSuccessRate.
     */
    public final boolean isBroken() {
        if ((this.flags & 0x20) > 0) {
            return true;
        }
        return false;
    }

    /**
     * An inlaid gem attribute: both gem effect fields set, the same test getEnhanceText() makes.
     */
    public final boolean hasGem() {
        return this.gemEffect1 != 0 && this.gemEffect2 != 0;
    }

    /**
     * Empty unless both gem fields are non-zero. Broken status takes priority over the count. With
     * detail the count shows as inlays/slots (for example 3/5), and without it only the inlay
     * count is shown.
     */
    public final String getEnhanceText(final boolean detail) {
        String text = "";
        if (this.gemEffect1 == 0 || this.gemEffect2 == 0) {
            return text;
        }
        text = ItemUtil.formatPower(this.gemEffect1, this.gemEffect2);
        if (isBroken()) {
            text = text + "(Khảm nạm hủy hoại)";
        } else if (detail) {
                text = text + TextFormat.format("(Khảm %U)", this.gemsSet + "/" + this.gemSlots);
        } else {
                text = text + TextFormat.format("(Khảm %U)", this.gemsSet + "");
        }
        return text;
    }

    /**
     * The label is written once. If only the second pair is valid, the label is followed directly
     * by a space and the second text. If both are valid, they are joined by a single space after
     * one label.
     */
    public final String getDemonText() {
        String s = "";
        if (this.demonPower1 != 0 && this.demonPowerValue1 != 0) {
            s = s + "Thuộc tính Phù ma: " + ItemUtil.formatPower(this.demonPower1, this.demonPowerValue1);
        }
        if (this.demonPower2 != 0 && this.demonPowerValue2 != 0) {
            if (this.demonPower1 == 0 || this.demonPowerValue1 == 0) {
                s = s + "Thuộc tính Phù ma: ";
            }
            s = s + " " + ItemUtil.formatPower(this.demonPower2, this.demonPowerValue2);
        }
        return s;
    }

    /**
     * Returns "" when the item has no set number or getSuit gives no data. Set pieces are counted
     * only when this item is equippable and the player has a bag. Each group line is coloured by
     * whether the group is active, and VIP-only groups get an extra note.
     */
    private String getSetBonusText(final Player3 player) {
        final StringBuffer buffer = new StringBuffer();
        final int itemSet = this.getItemSet();
        if (itemSet <= 0) {
            return "";
        }
        final short[] setData = GameWorld.getSuit(itemSet);
        if (setData == null || setData.length <= 0) {
            return "";
        }
        int equippedCount = 0;
        if (isEquippable() && player != null && player.bag != null) {
            equippedCount = player.bag.countItemsByAttr(itemSet);
        }
        buffer.append(RichText.wrapWithColor("Hiệu ứng đồ bộ : ", 16776960));
        // 每组四个值: 所需件数, 效果, 数值, 是否仅VIP有效
        int index = 0;
        while (index < setData.length) {
            final short count = setData[index++];
            final short power = setData[index++];
            final short value = setData[index++];
            // The flag short is narrowed to a byte before testing, so 1 means VIP-only while 0 and
            // 256 do not.
            final boolean vipOnly = (byte) setData[index++] > 0;
            boolean active = false;
            int effectColor = 11576954;
            if (player != null && !vipOnly && equippedCount >= count) {
                active = true;
            }
            int vipColor = 11576954;
            // VIP-only groups need the piece count and VIP status. For the local player that means
            // isVipActive or remaining VIP time; for anyone else it means a VIP level above 0. A
            // null player never activates a group.
            if (player != null && vipOnly) {
                if (player.getId() == GameWorld.currentPlayer.getId()) {
                    if ((GameWorld.isVipActive(player) || player.getVipRemaining() > 0) && equippedCount >= count) {
                        active = true;
                    }
                } else if (player.getVipLevel() > 0 && equippedCount >= count) {
                    active = true;
                }
            }
            if (active) {
                vipColor = 16777215;
                effectColor = 65280;
            }
            String vipNote = "";
            if (vipOnly) {
                vipNote = " (Chỉ có tác dụng với VIP)";
            }
            buffer.append("\n");
            buffer.append(RichText.wrapWithColor(TextFormat.format("%U chiếc: %U",
                    new String[]{count + "", ItemUtil.formatPower(power, value)}), effectColor));
            buffer.append(RichText.wrapWithColor(vipNote, vipColor));
        }
        return buffer.toString();
    }

    /**
     * vipRequired 1 uses a fixed remark, and any other value formats Strings.get(177) with the
     * required level. The text is highlighted when the player's VIP level is below the
     * requirement, or when GameWorld.isCooldownOver holds for the player. A null player is never
     * highlighted.
     */
    private String getVipText(final Player3 player) {
            final String s = TextFormat.format(Strings.get(177), this.vipRequired + "");
            String vipRemark = "Chuyên dùng";
        if (this.vipRequired != 1) {
            vipRemark = s;
        }
        boolean flag = false;
        if (player != null) {
            flag = (player.getVipLevel() < this.vipRequired);
        }
        if (!flag) {
            flag = (player != null && GameWorld.isCooldownOver(player));
        }
            String text = "VIP" + vipRemark;
        if (flag) {
            text = RichText.wrapWithColor(text, 16711680);
        }
        return text;
    }

    /**
     * No line limit (-1) and no name header.
     */
    public final String getDescription(final Player3 player) {
        return this.buildDescription(player, -1, false);
    }

    public String getDescriptionAt(final Player3 player, final int lineCount) {
        return this.buildDescription(player, lineCount, false);
    }

    /**
     * Builds the header lines directly into result, then collects body rows as {text,
     * colour-or-null} pairs in textRows. TextFormat.buildLines lays these out using lineCount. The
     * info text and set-bonus text are appended after the rendered rows. auc prefixes the plain
     * coloured name.
     */
    public String buildDescription(final Player3 owner, final int lineCount, final boolean auc) {
        final StringBuffer result = new StringBuffer();
        final Vector textRows = new Vector();
        String text = null;
        final byte category = this.getCategory();
        if (auc) {
            result.append(this.getDisplayName(false));
            result.append("\n");
        }
        // A bound item shows its stars plainly. An unbound item shows a locked-star note, using
        // zero current stars when none are lit yet, in the muted colour.
        if (this.maxStar > 0) {
            if (isBound()) {
                result.append(GameWorld.getStarInfo(this.curStar, this.maxStar) + "\n");
            } else if (this.curStar <= 0) {
                        result.append(RichText.wrapWithColor(GameWorld.getStarInfo((byte) 0, this.maxStar) + " (Thăng sao khóa)\n", 11576954));
            } else {
                        result.append(RichText.wrapWithColor(GameWorld.getStarInfo(this.curStar, this.maxStar) + " (Kích hoạt khóa)\n", 11576954));
            }
        }
        // subType 17 skips the whole binding, appraisal, type and quality line.
        if (this.subType != 17) {
                    text = "Không khóa";
            if (isAutoBound()) {
                        text = "Tự động khóa";
            } else if (isBound()) {
                        text = "Đã khóa";
            }
            result.append(text);
            if (this.canAppraise()) {
                result.append(" Có thể giám định");
            }
                    result.append("    " + ItemUtil.getTypeName(this.type));
            if (this.isEquip()) {
                        result.append("    " + RichText.wrapWithColor(ItemUtil.getQualityName(this.grade, this.isGem()), ItemUtil.getQualityColor(this.grade)));
            }
            result.append("\n");
        }
        // Gems stop here with only the level and VIP text, so no power, durability, info or set
        // rows are added.
        if (this.isGem()) {
                    result.append(TextFormat.format("Lv %U", this.reqLv + ""));
            if (this.vipRequired != 0) {
                result.append(this.getVipText(owner));
            }
            return result.toString();
        }
        if (category == 1) {
            if (this.atkMin != 0 && this.atkMax != 0) {
                        textRows.addElement(new Object[]{TextFormat.format("Tấn công: %U", this.atkMin + "~" + this.atkMax), null});
            }
            if (this.getHitRate() != 0) {
                        textRows.addElement(new Object[]{TextFormat.format("Chuẩn Xác: %U", this.getHitRate() + ""), null});
            }
            if (this.atkTime != 0) {
                        // atkTime is stored one below the displayed count, so a stored 2 reads as
                        // 3 attacks.
                        textRows.addElement(new Object[]{TextFormat.format("Lần Tấn Công: %U lần", (this.atkTime + 1) + ""), null});
            }
            if (this.type != 24) {
                textRows.addElement(new Object[]{ItemUtil.getAttackTypeName(this.atkType), null});
            }
        }
        int textColor = 65280;
        if (this.power1 != 0 && this.powerValue1 != 0) {
            final int powerColor = 65280;
            final short power1Rate = applyRate(this.powerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power1));
            final String text2 = describePower(this.power1, power1Rate);
            textColor = powerColor;
            // Codes 121 and 131 use the muted colour. describePower gives empty text for 131, but
            // its row is still added.
            if (isSpecialPowerType(this.power1)) {
                textColor = 11576954;
            }
            textRows.addElement(new Object[]{text2, new Integer(textColor)});
        }
        if (this.power2 != 0 && this.powerValue2 != 0) {
            textColor = 65280;
            final short power2Rate = applyRate(this.powerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power2));
            final String text2 = describePower(this.power2, power2Rate);
            if (isSpecialPowerType(this.power2)) {
                textColor = 11576954;
            }
            textRows.addElement(new Object[]{text2, new Integer(textColor)});
        }
        if (this.power3 != 0 && this.powerValue3 != 0) {
            textColor = 65280;
            final short power3Rate = applyRate(this.powerValue3, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power3));
            final String text2 = describePower(this.power3, power3Rate);
            if (isSpecialPowerType(this.power3)) {
                textColor = 11576954;
            }
            textRows.addElement(new Object[]{text2, new Integer(textColor)});
        }
        textColor = 65280;
        String suffix = "";
        // Bind-power rows get a suffix and colour by binding state: an unbound item gets the
        // needs-binding note in the muted colour, a bound item gets Strings.get(132) in brackets,
        // and subType 17 gets no suffix.
        if (this.subType != 17) {
            if (!isBound()) {
                textColor = 11576954;
                        suffix = "(Cần khóa)";
            } else {
                        suffix = "(" + Strings.get(132) + ")";
            }
        }
        if (this.bindPower1 != 0 && this.bindPowerValue1 != 0) {
            final short bindRate = applyRate(this.bindPowerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.bindPower1));
            String bindText = describePower(this.bindPower1, bindRate);
            int bindColor = textColor;
            if (isSpecialPowerType(this.bindPower1)) {
                bindColor = 11576954;
            } else {
                bindText += suffix;
            }
            if (!Logger.isEmpty(bindText)) {
                textRows.addElement(new Object[]{bindText, new Integer(bindColor)});
            }
        }
        if (this.bindPower2 != 0 && this.bindPowerValue2 != 0) {
            final short bindRate2 = applyRate(this.bindPowerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.bindPower2));
            String bindText2 = describePower(this.bindPower2, bindRate2);
            int bindColor2 = textColor;
            if (isSpecialPowerType(this.bindPower2)) {
                bindColor2 = 11576954;
            } else {
                bindText2 += suffix;
            }
            if (!Logger.isEmpty(bindText2)) {
                textRows.addElement(new Object[]{bindText2, new Integer(bindColor2)});
            }
        }
        // Enhance and demon rows are always added, even when their text is empty, with the layout
        // left to TextFormat.buildLines.
        final String enhanceText = getEnhanceText(false);
        textRows.addElement(new Object[]{enhanceText, new Integer(65280)});
        final String demonText = getDemonText();
        textRows.addElement(new Object[]{demonText, new Integer(65280)});
        if (!Logger.isEmpty(this.effectText)) {
            textRows.addElement(new Object[]{this.effectText, new Integer(16776960)});
        }
        // All non-zero defences are joined into a single armour row, each part preceded by two
        // spaces.
        String text3 = "";
        if (this.defStr != 0) {
                text3 = text3 + "  " + TextFormat.format("Chém %U", this.defStr + "");
        }
        if (this.defAgi != 0) {
                text3 = text3 + "  " + TextFormat.format("Đâm %U", this.defAgi + "");
        }
        if (this.defMag != 0) {
                text3 = text3 + "  " + TextFormat.format("MP %U", this.defMag + "");
        }
        if (!Logger.isEmpty(text3)) {
                textRows.addElement(new Object[]{TextFormat.format("Hộ giáp: %U", text3), null});
        }
        String text2 = "";
        // Each requirement is highlighted on its own when the owner's matching stat falls short.
        // With a null owner nothing is highlighted. Level and VIP text come first, followed by the
        // five stat requirements in a fixed order.
        if (this.reqLv != 0) {
            boolean lowLevel = false;
            if (owner != null && owner.getStat(106) < this.reqLv) {
                lowLevel = true;
            }
                String text4 = TextFormat.format(Strings.get(177), this.reqLv + "");
            if (lowLevel) {
                text4 = RichText.wrapWithColor(text4, 16711680);
            }
                text2 += text4;
        }
        if (this.vipRequired != 0 && this.subType != 17) {
            text2 += this.getVipText(owner);
        }
        if (this.reqStr != 0) {
            boolean lowLevel2 = false;
            if (owner != null && owner.getStat(6) < this.reqStr) {
                lowLevel2 = true;
            }
                String text4 = TextFormat.format("%U Sức Mạnh", "  " + this.reqStr);
            if (lowLevel2) {
                text4 = RichText.wrapWithColor(text4, 16711680);
            }
                text2 += text4;
        }
        if (this.reqCon != 0) {
            boolean lowLevel2 = false;
            if (owner != null && owner.getStat(7) < this.reqCon) {
                lowLevel2 = true;
            }
                String text4 = TextFormat.format("%U Thể Lực", "  " + this.reqCon);
            if (lowLevel2) {
                text4 = RichText.wrapWithColor(text4, 16711680);
            }
                text2 += text4;
        }
        if (this.reqAgi != 0) {
            boolean lowLevel2 = false;
            if (owner != null && owner.getStat(8) < this.reqAgi) {
                lowLevel2 = true;
            }
                String text4 = TextFormat.format("%U Nhanh Nhẹn", "  " + this.reqAgi);
            if (lowLevel2) {
                text4 = RichText.wrapWithColor(text4, 16711680);
            }
                text2 += text4;
        }
        if (this.reqInt != 0) {
            boolean lowLevel2 = false;
            if (owner != null && owner.getStat(9) < this.reqInt) {
                lowLevel2 = true;
            }
                String text4 = TextFormat.format("%U Trí Lực", "  " + this.reqInt);
            if (lowLevel2) {
                text4 = RichText.wrapWithColor(text4, 16711680);
            }
                text2 += text4;
        }
        if (this.reqWis != 0) {
            boolean lowLevel2 = false;
            if (owner != null && owner.getStat(10) < this.reqWis) {
                lowLevel2 = true;
            }
                String text4 = TextFormat.format("%U Cảm Trí", "  " + this.reqWis);
            if (lowLevel2) {
                text4 = RichText.wrapWithColor(text4, 16711680);
            }
                text2 += text4;
        }
        if (!Logger.isEmpty(text2)) {
                textRows.addElement(new Object[]{TextFormat.format("Yêu cầu %U", text2), null});
        }
        if (category == 4) {
            // area is a signed byte, so only 0..127 show a range row. Rounds show only when above
            // 1.
            if (this.area >= 0) {
                    textRows.addElement(new Object[]{TextFormat.format("Phạm vi: %U", ItemUtil.getAreaName(this.area)), null});
            }
            if (this.round > 1) {
                    textRows.addElement(new Object[]{TextFormat.format("Kéo dài %U hiệp", this.round + ""), null});
            }
        }
        if (this.subType != 17) {
            // Uses the bonus-adjusted maximum. A maximum of 0 hides the row, and zero or negative
            // durability colours it with the highlight.
            final int durMax = calcDurMax(owner);
            if (durMax != 0) {
                String durText =
                        TextFormat.format("Độ bền: %U", (this.durability + "/" + durMax));
                if (this.durability <= 0) {
                    textRows.addElement(new Object[]{durText, new Integer(16711680)});
                } else {
                    textRows.addElement(new Object[]{durText, null});
                }
            }
        }
        if (isTimed()) {
            final int colorInt = 65280;
                String prefix = "Thời gian tác dụng: ";
            if (this.subType == 17) {
                    prefix = "Kì hạn VIP: ";
            }
            int color = colorInt;
            final boolean isExpired = isExpired();
            String linetext = null;
            // An expired VIP-time item (subType 17) whose owner has VIP level below 1 reads as not
            // activated; any other expired item reads as expired.
            if (isExpired) {
                color = 16711680;
                if (this.subType == 17 && owner.getVipLevel() < 1) {
                    linetext = prefix + "Chưa kích hoạt";
                } else {
                    linetext = prefix + "Đã hết hạn";
                }
            } else {
                linetext = prefix + this.getRemainingTime();
            }
            textRows.addElement(new Object[]{linetext, new Integer(color)});
        }
        result.append(TextFormat.buildLines(textRows, lineCount));
        final Vector vector = new Vector();
        final String infoText = this.getInfo();
        if (!Logger.isEmpty(infoText)) {
            result.append(infoText);
            result.append("\n");
        }
        final String setText = this.getSetBonusText(owner);
        result.append(setText);
        return result.toString();
    }

    /**
     * The two codes that get the muted colour instead of the normal effect colour in every
     * description.
     */
    private static boolean isSpecialPowerType(final int power) {
        if (power == 121 || power == 131) {
            return true;
        }
        return false;
    }

    /**
     * Rounds a partial minute up: 90,000 ms left gives 1 full minute plus a remainder, so 2
     * minutes. Returns "" once the deadline has passed.
     */
    protected String getRemainingTime() {
        final long total = this.expireTime - System.currentTimeMillis();
        if (total <= 0L) {
            return "";
        }
        int min = (int) (total / 60000L);
        if (total % 60000L > 0L) {
            min += 1;
        }
        return TextFormat.formatDuration(min, true);
    }

    /**
     * Code 131 yields "", which makes callers that check for empty text drop the line. All other
     * codes are formatted by ItemUtil. The method is not private, so subclasses can override it.
     */
    protected String describePower(final int power, final short value) {
        if (power == 131) {
            return "";
        }
        return ItemUtil.formatPower(power, value);
    }

    private String getColoredName(final int lineCount) {
        return RichText.encodeImageTag(this.bagIcon, this.grade, lineCount);
    }

    /**
     * The name is coloured by grade quality. With detail, the icon tag from getColoredName(0) is
     * placed in front of it.
     */
    public final String getDisplayName(final boolean detail) {
        final int color = ItemUtil.getQualityColor(this.grade);
        String text = this.itemName;
        text = RichText.wrapWithColor(text, color);
        if (!detail) {
            return text;
        }
        return this.getColoredName(0) + text;
    }

    public final String getDisplayNameShort() {
        return this.getDisplayName(true);
    }

    /**
     * The line count passed on is index minus 14, so index 20 gives a six-line limit and index 14
     * gives 0.
     */
    public final String describeFor(final int index) {
        final StringBuffer buffer = new StringBuffer();
        return buffer.append(this.getDisplayName(true)).append("\n").append(this.getDescriptionAt(GameWorld.currentPlayer, index - 14)).toString();
    }

    /**
     * Lays items out two per row, but the separator depends on the array index, not on how many
     * items were printed. For {a, null, c} both a and c are followed by spaces and no newline.
     * Null entries are skipped and a null array gives "".
     */
    public static String describeAll(final GameItem[] items) {
        if (items == null) {
            return "";
        }
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < items.length; ++i) {
            final GameItem item = items[i];
            if (item != null) {
                buffer.append(item.describeLine());
                if ((i & 0x1) == 0x0) {
                    buffer.append("    ");
                } else {
                    buffer.append("\n");
                }
            }
        }
        return buffer.toString();
    }

    public final String describeLine() {
        short slotValue = this.slot;
        // Slots of 1 or less, including negatives, are passed as line count 0 to the icon tag.
        if (slotValue <= 1) {
            slotValue = 0;
        }
        return this.getColoredName(slotValue) + this.getDisplayName(false);
    }

    /**
     * While GameWorld.busy, the dialog shows the fields already held without any request.
     * Otherwise, the first call sends an info request and decodes the reply into this item, and
     * flag 1024 then skips the request on later calls. A failed send, a missing reply or a decode
     * error returns false and shows no dialog.
     */
    public final boolean openDetail() {
        if (GameWorld.busy) {
            UiHandler.openDialog(this.itemName, buildDescription(GameWorld.currentPlayer, -1, false), 6, true);
            return true;
        }
        if (!hasFlag(1024)) {
            final PacketBuffer request = MsgHandler.createItemInfo(this.itemId);
            if (!MsgHandler.sendAndWait(request)) {
                return false;
            }
            final PacketBuffer response = MsgHandler.getPending();
            if (response == null) {
                return false;
            }
            try {
                decodeDetail(this, response);
                // The reply carries only the detail layout, without the per-instance header, so
                // durability is set to the maximum just decoded.
                this.durability = this.durMax;
                MsgHandler.handleCode11501(response);
                // Setting the flag last means a failure in decoding or in handleCode11501 leaves
                // it clear, so the next call requests the details again.
                setFlag(true, 1024);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        UiHandler.openDialog(this.itemName, buildDescription(GameWorld.currentPlayer, -1, false), 6, true);
        return true;
    }

    /**
     * Like openDetail, but the request names the mail and this item's subType narrowed to a byte.
     * The reply carries the base header and the detail, and there is no busy shortcut. A null mail
     * returns false.
     */
    public final boolean openDetailFrom(final MailMessage mail) {
        if (mail == null) {
            return false;
        }
        if (!hasFlag(1024)) {
            final PacketBuffer request = MsgHandler.createItemUseMsg(mail.mailId, (byte) this.subType);
            if (!MsgHandler.sendAndWait(request)) {
                return false;
            }
            final PacketBuffer response = MsgHandler.getPending();
            if (response == null) {
                return false;
            }
            // Any decode or handleCode11501() failure reaches this catch, so the details are not
            // marked as fetched.
            try {
                decodeBase(this, response);
                decodeDetail(this, response);
                MsgHandler.handleCode11501(response);
                setFlag(true, 1024);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        UiHandler.openDialog(this.itemName, buildDescription(GameWorld.currentPlayer, -1, false), 6, true);
        return true;
    }

    /**
     * Only 1, 3, 5, 7 and 9; other odd numbers such as 11 return false.
     */
    public static boolean isOddSlot(final short slot) {
        switch (slot) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns false for the listed codes (80–82, 84–97, 99–119, 121, 131, 145–166, 176–177) and
     * true for every other code. applyRate receives the result as selfUse, so only codes outside
     * this list are star-scaled: 120 scales, 121 does not.
     */
    public static boolean isNonPowerType(final short power) {
        switch (power) {
            case 80:
            case 81:
            case 82:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 131:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 176:
            case 177:
            case 119:
            case 121:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds the same power and bind-power lines as buildDescription, with the same colours and
     * suffixes, as one newline-joined string. It then appends the raw info field instead of
     * getInfo().
     */
    public final String describeBindings() {
        String text = "";
        if (this.power1 != 0 && this.powerValue1 != 0) {
            int textColor = 65280;
            final short power1Rate = applyRate(this.powerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power1));
            final String text2 = describePower(this.power1, power1Rate);
            if (isSpecialPowerType(this.power1)) {
                textColor = 11576954;
            }
            if (!Logger.isEmpty(text2)) {
                text = text + RichText.wrapWithColor(text2, textColor) + "\n";
            }
        }
        if (this.power2 != 0 && this.powerValue2 != 0) {
            int textColor = 65280;
            final short power2Rate = applyRate(this.powerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power2));
            final String text2 = describePower(this.power2, power2Rate);
            if (isSpecialPowerType(this.power2)) {
                textColor = 11576954;
            }
            if (!Logger.isEmpty(text2)) {
                text = text + RichText.wrapWithColor(text2, textColor) + "\n";
            }
        }
        if (this.power3 != 0 && this.powerValue3 != 0) {
            int textColor = 65280;
            final short power3Rate = applyRate(this.powerValue3, this.maxStar, this.curStar, isBound(), isNonPowerType(this.power3));
            final String text2 = describePower(this.power3, power3Rate);
            if (isSpecialPowerType(this.power3)) {
                textColor = 11576954;
            }
            if (!Logger.isEmpty(text2)) {
                text = text + RichText.wrapWithColor(text2, textColor) + "\n";
            }
        }
        int textColor = 65280;
        String text2 = "";
        if (this.subType != 17) {
            if (!isBound()) {
                textColor = 11576954;
                        text2 = "(Cần khóa)";
            } else {
                        text2 = "(" + Strings.get(132) + ")";
            }
        }
        if (this.bindPower1 != 0 && this.bindPowerValue1 != 0) {
            final short bindPower1Value = applyRate(this.bindPowerValue1, this.maxStar, this.curStar, isBound(), isNonPowerType(this.bindPower1));
            String bindPower1Text = describePower(this.bindPower1, bindPower1Value);
            int bindColor = textColor;
            if (isSpecialPowerType(this.bindPower1)) {
                bindColor = 11576954;
            } else {
                bindPower1Text += text2;
            }
            if (!Logger.isEmpty(bindPower1Text)) {
                text = text + RichText.wrapWithColor(bindPower1Text, bindColor) + "\n";
            }
        }
        if (this.bindPower2 != 0 && this.bindPowerValue2 != 0) {
            final short bindPower2Value = applyRate(this.bindPowerValue2, this.maxStar, this.curStar, isBound(), isNonPowerType(this.bindPower2));
            String bindPower2Text = describePower(this.bindPower2, bindPower2Value);
            int bindColor2 = textColor;
            if (isSpecialPowerType(this.bindPower2)) {
                bindColor2 = 11576954;
            } else {
                bindPower2Text += text2;
            }
            if (!Logger.isEmpty(bindPower2Text)) {
                text = text + RichText.wrapWithColor(bindPower2Text, bindColor2) + "\n";
            }
        }
        return text + this.info;
    }

    /**
     * A debug dump of the template fields. Set number and hit rate go through their unsigned
     * getters, while slot, flags, stars and per-instance fields are not included.
     */
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("id:" + this.itemId + " \n");
        buffer.append("name:" + this.itemName + " \n");
        buffer.append("icon:" + this.icon + " \n");
        buffer.append("bagIcon:" + this.bagIcon + " \n");
        buffer.append("info:" + this.info + " \n");
        buffer.append("type:" + this.type + " \n");
        buffer.append("grade:" + this.grade + " \n");
        buffer.append("reqLv:" + this.reqLv + " \n");
        buffer.append("reqStr:" + this.reqStr + " \n");
        buffer.append("reqCon:" + this.reqCon + " \n");
        buffer.append("reqAgi:" + this.reqAgi + " \n");
        buffer.append("reqInt:" + this.reqInt + " \n");
        buffer.append("reqWis:" + this.reqWis + " \n");
        buffer.append("atkType:" + this.atkType + " \n");
        buffer.append("atk_time:" + this.atkTime + "\n");
        buffer.append("atkMin:" + this.atkMin + " \n");
        buffer.append("atkMax:" + this.atkMax + " \n");
        buffer.append("def_str:" + this.defStr + " \n");
        buffer.append("def_agi:" + this.defAgi + " \n");
        buffer.append("def_mag:" + this.defMag + " \n");
        buffer.append("hitrate:" + getHitRate() + " \n");
        buffer.append("round:" + this.round + " \n");
        buffer.append("area:" + this.area + " \n");
        buffer.append("power1:" + this.power1 + " \n");
        buffer.append("powerValue1:" + this.powerValue1 + " \n");
        buffer.append("power2:" + this.power2 + " \n");
        buffer.append("powerValue2:" + this.powerValue2 + " \n");
        buffer.append("power3:" + this.power3 + " \n");
        buffer.append("powerValue3:" + this.powerValue3 + " \n");
        buffer.append("bindPower1:" + this.bindPower1 + " \n");
        buffer.append("bindPowerValue1:" + this.bindPowerValue1 + " \n");
        buffer.append("bindPower2:" + this.bindPower2 + " \n");
        buffer.append("bindPowerValue2:" + this.bindPowerValue2 + " \n");
        buffer.append("ownTime:" + this.ownTime + " \n");
        buffer.append("durMax:" + this.durMax + " \n");
        buffer.append("price :" + this.price + " \n");
        buffer.append("autoBinding:" + this.autoBinding + " \n");
        buffer.append("attachCount:" + this.gemSlots + " \n");
        buffer.append("itemSet:" + this.getItemSet() + " \n");
        buffer.append("itemSetPower:" + this.itemSetPower + " \n");
        buffer.append("itemSetPowerValue:" + this.itemSetPowerValue + " \n");
        return buffer.toString();
    }

    /**
     * Fields of the second record kind built by fromRange, fromEntry, fromFull and the three read*
     * methods. None of the item decoders or copy methods touch them, though flags is shared by
     * both kinds.
     */
    public int left;
    public int right;
    public int level;
    public String name;
    public String title;
    public String note;
    public String extra;
    public byte kind;
    public long stamp;
    /**
     * Typed as Object, but getOwner() hands it out only when it is a Mission.
     */
    private Object owner;
    /**
     * Integer ids read by readFull, one per name in the joined name string.
     */
    private Vector items;

    /**
     * The short is sign-extended to int, so a value with bit 0x8000 set comes back negative.
     */
    public final int getFlags() {
        return flags;
    }

    public static GameItem fromRange(int left, int right, int level, String name, int flags) {
        GameItem item = new GameItem();
        item.left = left;
        item.right = right;
        item.level = level;
        // flags is narrowed to a short here, so bits above 0xFFFF are dropped.
        item.flags = (short) flags;
        item.name = name;
        return item;
    }

    public static GameItem fromEntry(int left, String name, String title, int flags, byte kind) {
        GameItem item = new GameItem();
        item.left = left;
        item.name = name;
        item.title = title;
        item.flags = (short) flags;
        item.kind = kind;
        return item;
    }

    public static GameItem fromFull(int left, int right, byte kind, long stamp, String name, String title, String note, String extra) {
        GameItem item = new GameItem();
        item.left = left;
        item.right = right;
        item.kind = kind;
        item.stamp = stamp;
        item.name = name;
        item.title = title;
        item.note = note;
        item.extra = extra;
        return item;
    }

    /**
     * Order on the wire: kind, left, right, owner bytes, a signed count byte, then count pairs of
     * int id and name. Names are joined with ";" and the trailing separator is cut on the last
     * pass, so A and B give "A;B". A count of 0 or below leaves name empty and items empty.
     */
    public static GameItem readFull(PacketBuffer packet) {
        GameItem item = new GameItem();
        item.kind = packet.readByte();
        item.left = packet.readShort();
        item.right = packet.readShort();
        item.owner = Mission.fromBytes(packet.readBytes());
        item.items = new Vector();
        int count = packet.readByte();
        String name = "";
        for (int i = 0; i < count; i++) {
            item.items.addElement(new Integer(packet.readInt()));
            name = name + packet.readString() + ";";
            if (i == count - 1) {
                name = name.substring(0, name.length() - 1);
            }
        }
        item.name = name;
        return item;
    }

    /**
     * Here the count comes first, is kept in left, and is followed by its strings. Kind, right and
     * owner bytes come after the strings, unlike in readFull and readShortList.
     */
    public static GameItem readLogged(PacketBuffer packet) {
        GameItem item = new GameItem();
		int count = packet.readByte(); 
        item.left = count;
        String lines = "";
        for (int i = 0; i < count; i++) {
			lines += packet.readString();
			lines += ";";
			if(i==count-1) lines = lines.substring(0,lines.length()-1);
        }
        item.name = lines;
        item.kind = packet.readByte();
        item.right = packet.readShort();
        item.owner = Mission.fromBytes(packet.readBytes());
        Logger.log("ObjectData.fromCountryAllMissionBytes() left=" + item.left + " right=" + item.right + " name=" + item.getOwner().title);
        return item;
    }
	
	/**
	 * The count is a short instead of a byte, and the strings come after the owner bytes rather
	 * than before them.
	 */
	public static GameItem readShortList(PacketBuffer packet) {
        GameItem item = new GameItem();
		int count = packet.readShort();
        item.left = count;
        item.kind = packet.readByte();
        item.right = packet.readShort();
        item.owner = Mission.fromBytes(packet.readBytes());
        String lines = "";
        for (int i = 0; i < count; i++) {
			lines += packet.readString();
			lines += ";";
			if(i==count-1) lines = lines.substring(0,lines.length()-1);
        }
        item.name = lines;
        return item;
    }

    public final void setOwner(Mission owner) {
        this.owner = owner;
    }

    public final Mission getOwner() {
        // instanceof already rejects null, so any non-Mission owner also yields null.
        return this.owner != null && this.owner instanceof Mission ? (Mission) this.owner : null;
    }

    /**
     * right of 0 or less reads as unlimited. Otherwise the text is "left/right", for example 3/10.
     */
    public final String describeLimit() {
        return this.right <= 0 ? "Không giới hạn" : (new StringBuffer()).append(this.left).append("/").append(this.right).toString();
    }

    /**
     * getOwner() must be non-null here, since its detail text is read without a check. An empty
     * name list falls back to the everyone text.
     */
    public final String describeTrustee() {
        StringBuffer buf = new StringBuffer();
        buf.append((new StringBuffer()).append(this.getOwner().getDetailText(false)).append("\n").toString());
        String trustee = Logger.isEmpty(this.name) ? "Mọi người" : this.name;
        buf.append(TextFormat.format("Thành viên ủy thác: %U", trustee));
        return buf.toString();
    }
}
