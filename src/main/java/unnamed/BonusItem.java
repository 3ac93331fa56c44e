/*
 * Models a shop or exchange entry with prices in up to six currencies, a purchase limit and a
 * stock count, and holds the static routines that trade such entries: buying from and selling to a
 * shop, player stalls, and listing, searching, buying, ordering and withdrawing goods on the
 * exchange. Most routines follow one path: build a request with a MsgHandler.build* call, send it,
 * read the reply from MsgHandler.receive, turn each record into a BonusItem with one of the
 * private readers, then pass the list to GameWorld.requestItemInfo and a UiHandler dialog. When
 * GameWorld.busy is true, the shop routines skip messaging and work on local data.
 * GameWorld.noSlot carries the shop id that openShop stores and that buyShopItem and sellItem
 * later send, so a shop must be opened before it is traded with.
 */
package unnamed;

import java.util.Vector;

/**
 * Prices use the three currency codes 11, 12 and 13 (gold, La, Bac), the same codes that addStat
 * and Entity.getMoneyName take elsewhere in this class.
 */
public final class BonusItem extends GameItem
{
    /**
     * First long of a record read by readCountryItem; no other reader fills it.
     */
    public long serial;

    /**
     * Price in the currency with code 11; getPrice, getSlotType and hasEffectText check it first,
     * so a positive value here hides the other currencies from those three methods.
     */
    public int currencyGold;
    /**
     * Price in currency code 12; the shop-list reader fills it, but the basic and goods readers
     * skip it, so it stays 0 on stall and exchange entries.
     */
    public int currencyLa;
    /**
     * Price in currency code 13; sellItem's local path, autoProvideWithResult and sendShopOrder
     * credit or debit this same code.
     */
    public int currencyBac;

    /**
     * Copper, jade and pearl are checked only by getPrice and getSlotType, after the first three;
     * none of the readers in this class fill them.
     */
    public int currencyCopper;
    public int currencyJade;
    public int currencyPearl;

    /**
     * A value of -1 hides the purchase-limit line in buildDescription; a purchase reply overwrites
     * both this and stockCount.
     */
    public short buyLimit;
    public short stockCount;

    /**
     * Vector of GameItem entries; describeMaterials reads each one's slot as the required count
     * and skips null entries.
     */
    public Vector materials;

    /**
     * Compared with itemId by getHitRate.
     */
    public int itemRef;

    /**
     * Read by readCountryItem straight after serial.
     */
    public int contribution;

    /**
     * Extra count that readGoodsItemEx adds to slot; withdrawGoods subtracts it again and resets
     * it to 0.
     */
    public short discount;

    /**
     * Exchange listing id; retrieveGoodsSell and buyFromExchange refuse ids of 0 or less, and the
     * purchase calls send it as the key.
     */
    public long goodsId;
    /**
     * Set only by readShopItem, so only shop-list entries take the getRemainingTime override.
     */
    private boolean fromPacket;

    /**
     * Set to true by openShop's networked path; the static block starts it at false.
     */
    public static boolean shopOpen;

    public byte category;
    public int sortOrder;

    /**
     * The -1 defaults make buildDescription leave out the limit and stock lines until a reader or
     * purchase reply sets real values.
     */
    public BonusItem()
    {
        this.buyLimit = -1;
        this.stockCount = -1;
        this.fromPacket = false;
    }

    /**
     * Maps a currency code to its field: 11 to gold, 12 to La, 13 to Bac; any other code changes
     * nothing.
     */
    public final void setCurrency(byte var1, int var2)
    {
        switch (var1)
        {
            case 11:
                this.currencyGold = var2;
                break;

            case 12:
                this.currencyLa = var2;
                break;

            case 13:
                this.currencyBac = var2;
        }
    }

    /**
     * True when itemRef matches itemId; both are plain int compares, so two zeros also count as a
     * match.
     */
    public final boolean getHitRate()
    {
        return this.itemRef == this.itemId;
    }

    /**
     * Returns the first positive price in the order gold, La, Bac, copper, jade, pearl; e.g. gold
     * 0, La 0, Bac 25 gives 25, and an entry with no positive price gives 0.
     */
    public final int getPrice()
    {
        if (this.currencyGold > 0)
        {
            return this.currencyGold;
        }
        else if (this.currencyLa > 0)
        {
            return this.currencyLa;
        }
        else if (this.currencyBac > 0)
        {
            return this.currencyBac;
        }
        else if (this.currencyCopper > 0)
        {
            return this.currencyCopper;
        }
        else if (this.currencyJade > 0)
        {
            return this.currencyJade;
        }
        else
        {
            return this.currencyPearl > 0 ? this.currencyPearl : 0;
        }
    }

    /**
     * Index of the first positive currency in the same order as getPrice, 0 for gold up to 5 for
     * pearl; with no positive price it returns 2, the same index as Bac.
     */
    public final int getSlotType()
    {
        if (this.currencyGold > 0)
        {
            return 0;
        }
        else if (this.currencyLa > 0)
        {
            return 1;
        }
        else if (this.currencyBac > 0)
        {
            return 2;
        }
        else if (this.currencyCopper > 0)
        {
            return 3;
        }
        else if (this.currencyJade > 0)
        {
            return 4;
        }
        else
        {
            return this.currencyPearl > 0 ? 5 : 2;
        }
    }

    /**
     * Returns the currency code of the first positive price among gold (11), La (12) and Bac (13),
     * 68 when only copper is positive, and 2 otherwise; jade and pearl are not checked, so a
     * jade-only price gives 2.
     */
    public final int hasEffectText()
    {
        if (this.currencyGold > 0)
        {
            return 11;
        }
        else if (this.currencyLa > 0)
        {
            return 12;
        }
        else if (this.currencyBac > 0)
        {
            return 13;
        }
        else
        {
            return this.currencyCopper > 0 ? 68 : 2;
        }
    }

    /**
     * Joins a coloured label-plus-amount piece for each positive gold, La and Bac price with no
     * separator; the result is empty when all three are 0 or less, which describeMaterials uses to
     * skip the price line.
     */
    public final String isAutoBound()
    {
        StringBuffer var1 = new StringBuffer();

        if (this.currencyGold > 0)
        {
            var1.append(RichText.wrapWithColor((new StringBuffer()).append("KNB").append(this.currencyGold).toString(), 16776960));
        }

        if (this.currencyLa > 0)
        {
            var1.append(RichText.wrapWithColor((new StringBuffer()).append("L\u00e1").append(this.currencyLa).toString(), 10144511));
        }

        if (this.currencyBac > 0)
        {
            var1.append(RichText.wrapWithColor((new StringBuffer()).append("B\u1ea1c").append(this.currencyBac).toString(), 12867346));
        }

        return var1.toString();
    }

    /**
     * Wire order is serial (long), contribution (int), then the GameItem base and detail blocks;
     * any exception is logged and null is returned instead of a partly read item.
     */
    public static BonusItem readCountryItem(PacketBuffer var0)
    {
        BonusItem var1;

        try
        {
            var1 = new BonusItem();
            var1.serial = var0.readLong();
            var1.contribution = var0.readInt();
            decodeBase(var1, var0);
            decodeDetail(var1, var0);
            // Overrides whatever subType the decoders stored, so country-store entries always
            // carry -1 there.
            var1.subType = -1;
            Logger.log((Object)((new StringBuffer()).append("ShopItem.fromBytesCountryStoreItem() \u8d21\u732e\u5ea6=").append(var1.contribution).toString()));
            return var1;
        }
        catch (Exception var4)
        {
            Logger.error((Object)(var4.toString()));
            var4.printStackTrace();
            var1 = null;
        }

        return var1;
    }

    /**
     * Shop-list entries show ownTime formatted as a duration; every other entry uses GameItem's
     * own text.
     */
    protected final String getRemainingTime()
    {
        if (this.fromPacket)
        {
            String var1 = TextFormat.formatDuration(this.ownTime, true);
            return var1;
        }
        else
        {
            return super.getRemainingTime();
        }
    }

    /**
     * Power text comes from ItemUtil.formatPower with the same two arguments.
     */
    protected final String describePower(int var1, short var2)
    {
        return ItemUtil.formatPower(var1, var2);
    }

    /**
     * Reads one shop-list record: the GameItem detail block, three int prices (gold, La, Bac), a
     * flags byte, then buyLimit and stockCount as shorts. On an exception the stack trace is
     * printed and the partly filled item is still returned, so loadShopList never gets a null
     * element from here.
     */
    private static BonusItem readShopItem(PacketBuffer var0)
    {
        BonusItem var1;
        (var1 = new BonusItem()).fromPacket = true;

        try
        {
            GameItem.decodeDetail(var1, var0);
            var1.currencyGold = var0.readInt();
            var1.currencyLa = var0.readInt();
            var1.currencyBac = var0.readInt();
            // Masking with 0xFF keeps a byte such as 0x90 as 144 rather than sign-extending it to
            // a negative short.
            var1.flags = (short)(var0.readByte() & 0xFF);
            var1.buyLimit = var0.readShort();
            var1.stockCount = var0.readShort();
            // Shop entries are shown at full durability whatever the detail block carried.
            var1.durability = var1.durMax;
        }
        catch (Exception var2)
        {
            var2.printStackTrace();
            Logger.log((Object)"ShopItem.fromBytesShopItem() ERROR!!!");
        }

        return var1;
    }

    /**
     * Reads one stall record: base and detail blocks, a one-byte count into slot, then gold and
     * Bac prices; La is not on the wire. Errors are logged and the partial item is returned.
     */
    private static BonusItem readBasicItem(PacketBuffer var0)
    {
        BonusItem var1 = new BonusItem();

        try
        {
            GameItem.decodeBase(var1, var0);
            GameItem.decodeDetail(var1, var0);
            // The count comes from a signed byte, so it covers -128 to 127 once widened to short.
            var1.slot = (short)var0.readByte();
            var1.currencyGold = var0.readInt();
            var1.currencyBac = var0.readInt();
        }
        catch (Exception var2)
        {
            var2.printStackTrace();
            Logger.log((Object)"ShopItem.fromBytesShopItem() ERROR!!!");
        }

        return var1;
    }

    /**
     * Same layout as readBasicItem plus a long goodsId before the count and a long expireTime
     * after the prices; used by both exchange sell listings.
     */
    private static BonusItem readGoodsItem(PacketBuffer var0)
    {
        BonusItem var1 = new BonusItem();

        try
        {
            GameItem.decodeBase(var1, var0);
            GameItem.decodeDetail(var1, var0);
            var1.goodsId = var0.readLong();
            var1.slot = (short)var0.readByte();
            var1.currencyGold = var0.readInt();
            var1.currencyBac = var0.readInt();
            // expireTime is read as a full long here, unlike readGoodsItemEx, which reads only a
            // short.
            var1.expireTime = var0.readLong();
        }
        catch (Exception var2)
        {
            var2.printStackTrace();
            Logger.log((Object)"ShopItem.fromBytesShopItem() ERROR!!!");
        }

        return var1;
    }

    /**
     * Reads a purchase-order record: detail block only (no base block), goodsId, a short count, an
     * optional short discount when w is true, gold and Bac prices, and a short expireTime. With w
     * true, a count of 3 and a discount of 2 leave slot at 5.
     */
    private static BonusItem readGoodsItemEx(PacketBuffer packet, boolean w)
    {
        BonusItem b = new BonusItem();

        try
        {
            decodeDetail(b, packet);
            b.goodsId     = packet.readLong();
            b.slot       = packet.readShort();
            if(w)
            {
                // the extra count is added on top of the listed count
                b.discount = packet.readShort();
                b.slot += b.discount;
            }
            b.currencyGold      = packet.readInt();
            b.currencyBac = packet.readInt();
            b.expireTime   = packet.readShort();
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
            Logger.log((Object)"ShopItem.fromBytesShopItem() ERROR!!!");
        }
        return b;
    }

    /**
     * Same as buildDescription with its flag false.
     */
    public final String getDescriptionAt(Player2 var1, int var2)
    {
        return this.buildDescription(var1, var2, false);
    }

    /**
     * Puts the price line, the limit and stock lines in front of GameItem's own description. Each
     * currency piece starts with a space, the name Entity.getMoneyName gives for its code, and the
     * amount, coloured per currency.
     */
    public final String buildDescription(Player2 var1, int var2, boolean var3)
    {
        String var4 = "";

        if (this.currencyGold > 0)
        {
            var4 = (new StringBuffer()).append(var4).append(RichText.wrapWithColor((new StringBuffer()).append(" ").append(Entity.getMoneyName(11)).append(this.currencyGold).toString(), 16776960)).toString();
        }

        if (this.currencyLa > 0)
        {
            var4 = (new StringBuffer()).append(var4).append(RichText.wrapWithColor((new StringBuffer()).append(" ").append(Entity.getMoneyName(12)).append(this.currencyLa).toString(), 10144511)).toString();
        }

        if (this.currencyBac > 0)
        {
            var4 = (new StringBuffer()).append(var4).append(RichText.wrapWithColor((new StringBuffer()).append(" ").append(Entity.getMoneyName(13)).append(this.currencyBac).toString(), 12867346)).toString();
        }

        // The price pieces are wrapped in the label template only when at least one currency is
        // positive, so an item with no price gets no empty label.
        if (!Logger.isEmpty(var4))
        {
            var4 = TextFormat.format("\u00D4: %U", (new StringBuffer()).append(var4).append("\n").toString());
        }

        // A limit of 0 is coloured differently from a positive limit; two spaces keep it on the
        // same line as the stock count that follows.
        if (this.buyLimit >= 0)
        {
            var4 = (new StringBuffer()).append(var4).append(TextFormat.format("Gi\u1EDBi h\u1EA1n mua:  %U", RichText.wrapWithColor((new StringBuffer()).append(this.buyLimit).append("").toString(), this.buyLimit == 0 ? 16711680 : '\uff00'))).append("  ").toString();
        }

        // The stock line ends with a newline, so GameItem's description starts on a fresh line; if
        // stock is hidden and the limit is shown, the two run together.
        if (this.stockCount >= 0)
        {
            var4 = (new StringBuffer()).append(var4).append(TextFormat.format("Trong kho: %U c\u00e1i", RichText.wrapWithColor((new StringBuffer()).append(this.stockCount).append("").toString(), this.stockCount == 0 ? 16711680 : '\uff00'))).append("\n").toString();
        }

        // GameItem's description comes last and receives the same player, int and flag arguments.
        var4 = (new StringBuffer()).append(var4).append(super.buildDescription(var1, var2, var3)).toString();
        return var4;
    }

    /**
     * GameItem's description alone, with none of the price, limit or stock lines.
     */
    public final String describeBase(Player2 var1, int var2)
    {
        return super.buildDescription(var1, var2, false);
    }

    /**
     * Builds the crafting requirements text: a header, this item's price line from isAutoBound if
     * it has one, then one line per material giving its name, the required count (the material's
     * slot) and the count the player's bag holds. It returns an empty string when the player or
     * the bag is null.
     */
    public final String describeMaterials(Player2 var1, boolean var2)
    {
        if (var1 != null && var1.bag != null)
        {
            String var3 = "V\u1EADt li\u1EC7u y\u00EAu c\u1EA7u: \n";
            String var4;

            if (!Logger.isEmpty(var4 = this.isAutoBound()))
            {
                var3 = (new StringBuffer()).append(var3).append(var4).append("\n").toString();
            }

            if (this.materials != null && !this.materials.isEmpty())
            {
                GameItem var5;

                for (int var7 = 0; var7 < this.materials.size(); ++var7)
                {
                    if ((var5 = (GameItem)this.materials.elementAt(var7)) != null)
                    {
                        // countItemsById totals every stack of that itemId in the bag, not just
                        // one slot.
                        int var8 = var1.bag.countItemsById(var5.itemId);
                        String var6 = (new StringBuffer()).append(var3).append(RichText.wrapWithColor((new StringBuffer()).append(var5.itemName).append(" x ").append(var5.slot).toString(), ItemUtil.getQualityColor(var5.grade))).toString();
                        
                        // The owned count is coloured only when the bag holds fewer than needed;
                        // e.g. needing 3 and owning 1 highlights "1", while owning 3 or more
                        // prints it plain.
                        if (var5.slot > var8)
                        {
                            var6 = (new StringBuffer()).append(var6).append(RichText.wrapWithColor((new StringBuffer()).append(" ").append(TextFormat.format("(Hi\u1EC7n c\u00F3 %U)", (new StringBuffer()).append(var8).append("").toString())).toString(), 16711680)).toString();
                        }
                        else
                        {
                            var6 = (new StringBuffer()).append(var6).append(" ").append(TextFormat.format("(Hi\u1EC7n c\u00F3 %U)", (new StringBuffer()).append(var8).append("").toString())).toString();
                        }

                        var3 = (new StringBuffer()).append(var6).append("\n").toString();
                    }
                }
            }

            String var9 = var3;

            // With var2 true the text gains a label line followed by this item's display name on
            // its own line; var9 is only a step toward that result.
            if (var2)
            {
                var9 = (new StringBuffer()).append(var3).append("\nC\u01B0\u1EDDng h\u00F3a trang b\u1ECB sau khi h\u1EE3p th\u00E0nh: ").toString();
                StringBuffer var10 = (new StringBuffer()).append(var9).append("\n");
                BonusItem var10000 = this;
                var3 = var10.append(this.getDisplayName(true)).toString();
            }

            return var3;
        }
        else
        {
            return "";
        }
    }

    /**
     * Buys var2 units of var1 from the open shop. The totals for each currency are unit price
     * times var2; a big purchase asks first, then the funds check runs. When GameWorld.busy is
     * true the bag and player stats are changed locally. Otherwise a buy request goes to shop
     * GameWorld.noSlot and the reply's result byte picks the outcome: negative means an error, 1
     * means the price changed, 2 means the item was applied at once, and 0 means it went into the
     * bag. Only results 0 and 2, and the local path, return true.
     */
    public static final boolean buyShopItem(Player2 var0, BonusItem var1, int var2, UiHandler var3)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var0 != null && var1 != null)
        {
            if (!(var1 instanceof BonusItem))
            {
                return false;
            }
            else
            {
                // Shop id stored by openShop; it goes into the buy request and into the list
                // reload on result 1.
                short var5 = GameWorld.noSlot;
                int var4 = var2 * var1.currencyGold;
                int var6 = var2 * var1.currencyLa;
                int var7 = var2 * var1.currencyBac;
                (new StringBuffer()).toString();
                StringBuffer var10 = null;

                // large purchases ask for confirmation first
                if (var2 > 1 && var4 > 0 || var4 >= 40)
                {
                    // The prompt appears when more than one unit is bought for gold or when the
                    // gold total reaches 40: count 2 at gold 30 gives 60 and asks, count 1 at gold
                    // 39 does not, and count 1 at gold 40 does.
                    StringBuffer var13 = new StringBuffer();
                    if (var4 > 0)
                    {
                        var13.append((new StringBuffer()).append("KNB").append(var4).toString());
                    }

                    if (var6 > 0)
                    {
                        var13.append((new StringBuffer()).append(" L\u00E1").append(var6).toString());
                    }

                    if (var7 > 0)
                    {
                        var13.append((new StringBuffer()).append(" B\u1EA1c").append(var7).toString());
                    }

                    String var14 = var13.toString();
                    String var8 = var1.itemName;
                    short var15;

                    // A selectOption result of 20 cancels the purchase before any funds check or
                    // message.
                    if ((var15 = UiHandler.selectOption(Strings.get(15), TextFormat.format("Mua/cFFFF00%U/p c\u00e1i, c\u1ea7n ti\u00eau hao /cff0000%U/p , \u0111\u1ed3ng \u00fd kh\u00f4ng?", new String[]{(new StringBuffer()).append(var8).append(var2).toString(), var14}), 3)) == 20)
                    {
                        return false;
                    }
                }

                // The funds check uses the multiplied totals, so it fails if the player can afford
                // one unit but not var2.
                if (!Entity.checkMoney(var4, var6, var7, false))
                {
                    return false;
                }
                else
                {
                    boolean var11;

                    // Local path: no request is sent, and the bag and stats change right here.
                    if (var11 = GameWorld.busy)
                    {
                    	Player2 var12;

                        byte var16;
                        label237:
                        {
                            if (var0.bag == null)
                            {
                                return false;
                            }

                            // A full bag shows the dialog from string ids 15 and 33 and stops
                            // before any money moves.
                            if (var0.bag.lacksRoomFor(var1))
                            {
                                UiHandler.openDialog(Strings.get(15), Strings.get(33), true);
                                return false;
                            }

                            StringBuffer var17 = new StringBuffer();
                            int var9 = var7;
                            int var19 = var6;
                            int var18 = var4;

                            label246:
                            {
                                // Money is deducted with negative addStat amounts under codes 11,
                                // 12 and 13, from GameWorld.currentPlayer, while the item goes
                                // into var0's bag.
                                if (!Entity.checkMoney(var4, var6, var9, false))
                                {
                                    var16 = 0;
                                }
                                else
                                {
                                    if ((var12 = GameWorld.currentPlayer) == null)
                                    {
                                        var16 = 0;
                                        break label246;
                                    }

                                    var12.addStat(11, -var18);
                                    var12.addStat(12, -var19);
                                    var12.addStat(13, -var9);
                                    var16 = 1;
                                }
                            }

                            if (var16 != 0)
                            {
                                // A copy goes into the bag, so later changes to the bag stack do
                                // not touch the shop's listed entry.
                                var0.bag.addItemToBag(var1.copy(), (short)var2);
                                UiHandler.openWarningDialog(var17.toString());
                            }
                            break label237;
                        }

                        return true;
                    }
                    else
                    {
                        PlayerBag var22;
                        if ((var22 = var0.bag) == null)
                        {
                            return false;
                        }
                        else
                        {
                            PacketBuffer var23;
                            // Nothing changes locally until the reply arrives; a failed send or an
                            // empty reply returns false and leaves the bag and money as they were.
                            if (!MsgHandler.send(var23 = MsgHandler.buildShopBuy(var5, var1, var2)))
                            {
                                return false;
                            }
                            else
                            {
                                PacketBuffer var25;
                                if ((var25 = MsgHandler.receive()) == null)
                                {
                                    return false;
                                }
                                else
                                {
                                    // The first reply byte is the result code; every later read
                                    // depends on it, because each code has its own layout.
                                    byte var24 = var25.readByte();
                                    Logger.log((Object)(new StringBuffer()).append("ShopItem.ShopItem.doItemShopBuyMsg() result = ").append(var24).toString());
                                    if (var24 < 0)
                                    {
                                        // Every negative result carries a message string, and it
                                        // is read before any branching so that the codes with
                                        // their own handling still consume it.
                                        String var26 = var25.readString();
                                        // Result -14 leads to the VIP prompt. It needs the bag
                                        // item at position 17, and its expireTime minus the
                                        // current clock gives the time left.
                                        if (var24 == -14)
                                        {
                                            String var8 = "VIP";
                                            String var28 = TextFormat.format("B\u1EA1n kh\u00F4ng ph\u1EA3i %U, kh\u00F4ng th\u1EC3 mua v\u1EADt ph\u1EA9m %U. C\u00F3 m\u1EDF \u0111\u1EB7c quy\u1EC1n %U?", new String[]{var8, var8, var8});
                                            if (var0.bag == null)
                                            {
                                                return false;
                                            }

                                            GameItem var30;
                                            if ((var30 = var0.bag.getItem(17)) == null)
                                            {
                                                return false;
                                            }

                                            long var37 = var30.expireTime - System.currentTimeMillis();

                                            short var31;

                                            // A player with a VIP level above 0 whose time has run
                                            // out gets the renewal text in place of the default
                                            // prompt.
                                            if (var0.getVipLevel() > 0 && var37 <= 0L)
                                            {
                                                var28 = TextFormat.format("\u0110\u1EB7c quy\u1EC1n %U c\u1EE7a b\u1EA1n \u0111\u00E3 qu\u00E1 h\u1EA1n, duy tr\u00EC xong c\u00F3 th\u1EC3 ti\u1EBFp t\u1EE5c h\u01B0\u1EDFng quy\u1EC1n %U! C\u00F3 duy tr\u00EC %U kh\u00F4ng?", new String[]{var8, var8, var8});
                                            }

                                            // The dialog appears only when the time left is 0 or
                                            // less; otherwise the method just returns false. If
                                            // the player agrees, every UI layer is cleared and the
                                            // VIP dialog opens with the position 17 item.
                                            if (var37 <= 0L)
                                            {
                                                if ((var31 = UiHandler.selectOption(Strings.get(15), var28, 3)) == 20)
                                                {
                                                    return false;
                                                }

                                                UiHandler.clearAll();
                                                Player2.openVipDialog(var30, null);
                                            }
                                        }
                                        else if (var24 == -19)
                                        {
                                            // Result -19 shows the free-ticket tip in place of the
                                            // server's message string.
                                            Player2.showFreeTicketTip();
                                        }
                                        else
                                        {
                                            UiHandler.openWarningDialog(var26);
                                        }

                                        return false;
                                    }
                                    else
                                    {
                                        // Result 1 means nothing was bought: the open list is
                                        // reloaded from the same shop, so the new prices show,
                                        // handler code 108 is notified, and false is returned.
                                        if (var24 == 1)
                                        {
                                            if (var3 != null)
                                            {
                                                if (var3.getPagedList() != null)
                                                {
                                                    // Only the paged list's objects are replaced; if the
                                                    // handler has no paged list, only the notification
                                                    // goes out.
                                                    var3.getPagedList().pageObjects = loadShopList(GameWorld.noSlot);
                                                }

                                                var3.notifyHandler(108);
                                            }

                                            UiHandler.openWarningDialog("Ng\u01B0\u1EDDi qu\u1EA3n l\u00FD \u0111\u00E3 \u0111i\u1EC1u ch\u1EC9nh thu\u1EBF su\u1EA5t khi\u1EBFn gi\u00E1 ti\u1EC1n thay \u0111\u1ed5i, m\u1eddi b\u1ea1n xem!");
                                            return false;
                                        }
                                        else if (var24 == 2)
                                        {
                                            if (ItemUtil.isEquipOnBuy(var1.itemId))
                                            {
                                                var0.equipBought(var1);
                                                var0.recalcStats();
                                            }
                                            else if (ItemUtil.isUseOnBuy(var1.itemId))
                                            {
                                                var0.useBought(var1);
                                                var0.recalcStats();
                                            }

                                            StringBuffer var28 = new StringBuffer();
                                            // Three ints from the reply go to Entity.setMoney, and
                                            // the StringBuffer it receives is appended under the
                                            // success message.
                                            Entity.setMoney(var25.readInt(), var25.readInt(), var25.readInt(), var28);
                                            // The server's updated limit and stock replace the
                                            // local values, so the next description shows what is
                                            // left.
                                            var1.buyLimit = var25.readShort();
                                            var1.stockCount = var25.readShort();
                                            String var8 = "Mua th\u00E0nh c\u00F4ng";
                                            BonusItem var35 = var1;
                                            String var29 = (new StringBuffer()).append(var8).append(var1.getDisplayName(true)).append("\n").append(var28.toString()).toString();
                                            UiHandler.openWarningDialog(var29);
                                            return true;
                                        }
                                        else if (var24 != 0)
                                        {
                                            return false;
                                        }
                                        else
                                        {
                                            // Result 0 layout: item id (int), bag position
                                            // (short), count (byte), three money ints, then limit
                                            // and stock shorts.
                                            int var27 = var25.readInt();
                                            short var29 = var25.readShort();
                                            byte var33 = var25.readByte();
                                            int var32 = var25.readInt();
                                            int var34 = var25.readInt();
                                            int var21 = var25.readInt();
                                            var1.buyLimit = var25.readShort();
                                            var1.stockCount = var25.readShort();
                                            Logger.log((Object)((new StringBuffer()).append("ShopItem.doItemShopBuyMsg() itemID=").append(var27).append(" slotPos=").append(var29).append(" itemCount=").append(var33).append(" money1=").append(var32).append(" money2=").append(var34).append(" moeny3=").append(var21).toString()));
                                            // The item goes into the bag only when the server
                                            // echoes the same item id and count. For example,
                                            // buying 5 of item 1001 needs a reply of id 1001 and
                                            // count 5; a reply count of 4 logs an event and
                                            // returns false.
                                            if (var27 == var1.itemId && var33 == var2)
                                            {
                                                // The copy takes var1's flags explicitly, so the
                                                // timed check below sees the shop entry's flag bits.
                                                GameItem var20;
                                                (var20 = var1.copy()).flags = var1.flags;
                                                // Only a timed item (flag 0x1, as decodeBase reads
                                                // it) runs out; one with no time would be over at once.
                                                if (var20.isTimed()) {
                                                    var20.setExpireIn(var20.ownTime);
                                                }

                                                int var36;
                                                // addItemToBag returns the position it used. A
                                                // mismatch with the server's position is only
                                                // logged, and the purchase still counts as done.
                                                if ((var36 = var22.addItemToBag(var20, (short)var2)) != var29)
                                                {
                                                    MessageManager.addEventText("\u8d2d\u4e70\u8fd4\u56de\u7684\u670d\u52a1\u5668\u6570\u636e\u7269\u54c1\u4f4d\u7f6e\u9519\u8bef");
                                                    Logger.log((Object)"\u8d2d\u4e70\u8fd4\u56de\u7684\u670d\u52a1\u5668\u6570\u636e\u7269\u54c1\u4f4d\u7f6e\u9519\u8bef");
                                                }

                                                StringBuffer var28 = new StringBuffer();
                                                // Money is set from the reply's values, not from the
                                                // totals worked out earlier, so the server's figures
                                                // win.
                                                Entity.setMoney(var32, var34, var21, var28);
                                                String var8 = "Mua th\u00E0nh c\u00F4ng";
                                                BonusItem var35 = var1;
                                                String var38 = (new StringBuffer()).append(var8).append(var1.getDisplayName(true)).append(Strings.get(64)).append(var2).append("\n").append(var28.toString()).toString();
                                                UiHandler.openWarningDialog(var38);
                                                return true;
                                            }
                                            else
                                            {
                                                MessageManager.addEventText("\u8d2d\u4e70\u8fd4\u56de\u7684\u670d\u52a1\u5668\u6570\u636e\u7269\u54c1ID\u548c\u6570\u91cf\u9519\u8bef");
                                                Logger.log((Object)"\u8d2d\u4e70\u8fd4\u56de\u7684\u670d\u52a1\u5668\u6570\u636e\u7269\u54c1ID\u548c\u6570\u91cf\u9519\u8bef");
                                                return false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Sells var2 units of the bag item at position var1.subType. When GameWorld.busy is true, the
     * local path removes the units and adds var1.getPrice() once to stat code 13, not multiplied
     * by var2. Otherwise the sell request is sent, and the bag is reduced without waiting for a
     * reply.
     */
    public static final boolean sellItem(Player2 var0, GameItem var1, int var2)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var1 == null)
        {
            return false;
        }
        else
        {
            PlayerBag var4;
            if ((var4 = var0.bag) == null)
            {
                return false;
            }
            else
            {
                if (GameWorld.busy)
                {
                    var4.reduceItemCount(var1.subType, var2);
                    var0.addStat(13, var1.getPrice());
                    return true;
                }
                else
                {
                    short var6;
                    // Items of grade 3 and above ask for confirmation; a result of 20 cancels.
                    if (var1.grade >= 3)
                    {
                        String var5 = Strings.get(15);
                        var6 = UiHandler.selectOption(var5, TextFormat.format("\u0110\u1ed3ng \u00FD b\u00E1n %U kh\u00F4ng?", var1.getDisplayName(true)), 3);

                        if (var6 == 20)
                        {
                            return false;
                        }
                    }

                    PacketBuffer var11;
                    // The count is narrowed to a byte for the request, so counts above 127 go out
                    // as negative bytes.
                    if (!MsgHandler.send(var11 = MsgHandler.buildShopSell(GameWorld.noSlot, var1.itemId, var1.subType, (byte)var2)))
                    {
                        return false;
                    }
                    else
                    {
                        // The bag is changed right after a successful send; no server reply is
                        // read.
                        var4.reduceItemCount(var1.subType, var2);
                        String var12 = (new StringBuffer()).append("B\u00E1n th\u00E0nh c\u00F4ng").append(var1.getDisplayName(true)).append(Strings.get(64)).append(var2).toString();
                        UiHandler.openWarningDialog(var12);
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Returns the item list for shop var0. When GameWorld.busy is true it comes from
     * GameWorld.getShopItems. Otherwise the reply starts with an unsigned count byte (0 to 255),
     * followed by that many shop records; a count of 0, a failed send or an empty reply gives
     * null.
     */
    private static Vector loadShopList(short var0)
    {
        if (GameWorld.busy)
        {
            Vector var4 = GameWorld.getShopItems(var0);
            return var4;
        }
        else
        {
            PacketBuffer var5;

            if (!MsgHandler.send(var5 = MsgHandler.buildShopList(var0)))
            {
                return null;
            }
            else
            {
                PacketBuffer var1;

                if ((var1 = MsgHandler.receive()) == null)
                {
                    return null;
                }
                else
                {
                    int var2;

                    if ((var2 = var1.readByte() & 255) <= 0)
                    {
                        Logger.log((Object)"ShopItem.getShopItemList() item size = 0???");
                        return null;
                    }
                    else
                    {
                        Vector var6 = new Vector();

                        for (int var3 = 0; var3 < var2; ++var3)
                        {
                            // readShopItem does not return null, so the vector holds exactly the
                            // count read, even if some records were only partly decoded.
                            var6.addElement(readShopItem(var1));
                        }

                        return var6;
                    }
                }
            }
        }
    }

    /**
     * Loads shop var0 and opens it in dialog mode 0. GameWorld.noSlot is stored only when the load
     * succeeds, so a failed open leaves the previous shop id in place for buy and sell.
     */
    public static final void openShop(short var0)
    {
        Vector var1;
        if ((var1 = loadShopList(var0)) == null)
        {
            Logger.error((Object)((new StringBuffer()).append("ShopItem.openItemShop() shopID = ").append(var0).append(" is fail!!!").toString()));
        }
        else
        {
            GameWorld.noSlot = var0;
            if (GameWorld.busy)
            {
                UiHandler.openPetCompositeDialog(var1, null, 0);
            }
            else
            {
                // Item info is requested only on the networked path; the busy path opens the
                // dialog with the local list as it is.
                GameWorld.requestItemInfo(var1);
                UiHandler.openPetCompositeDialog(var1, null, 0);
                shopOpen = true;
            }
        }
    }

    /**
     * Opens a stall named var0 for the entries in GameWorld.itemListA, which must be non-empty.
     * var2 picks the magic-stall request over the normal one. After a successful send the player
     * is marked vending, flag bit 4 is set on each matching bag item, and the sale type is stored.
     */
    public static boolean startStall(String var0, Player2 var1, boolean var2)
    {
        Vector var3;

        if ((var3 = GameWorld.itemListA) != null && var3.size() > 0)
        {
            if (var1 == null)
            {
                return false;
            }
            else
            {
                PlayerBag var8;

                if ((var8 = var1.bag) == null)
                {
                    return false;
                }
                else
                {
                    PacketBuffer var4 = null;
                    PacketBuffer var7;

                    if (var2)
                    {
                        var7 = MsgHandler.buildMagicStall(var0, var3);
                    }
                    else
                    {
                        var7 = MsgHandler.buildStall(var0, var3);
                    }

                    if (var7 == null)
                    {
                        return false;
                    }
                    else if (!MsgHandler.send(var7))
                    {
                        return false;
                    }
                    else
                    {
                        var1.setVending(true);
                        var1.stallName = var0;

                        // Each stall entry is matched to the bag by its subType, and flag 4 is set
                        // on the bag's own item, not on the stall entry; entries with no bag match
                        // are skipped.
                        for (int var5 = 0; var5 < var3.size(); ++var5)
                        {
                            GameItem var6;

                            if ((var6 = (GameItem)var3.elementAt(var5)) != null)
                            {
                                if ((var6 = var8.getItem(var6.subType)) != null)
                                {
                                    var6.setFlag(true, 4);
                                }
                            }
                        }

                        // Sale type 1 (magic) and 0 (normal) are the two values
                        // handlePlayerShopList checks when it chooses a view request and a dialog
                        // mode.
                        if (var2)
                        {
                            var1.setSaleType((byte)1);
                            UiHandler.openWarningDialog("Ph\u00F9 ma b\u00E0y b\u00E1n th\u00E0nh c\u00F4ng! Ng\u01B0\u1EDDi kh\u00E1c c\u00F3 th\u1EC3 ti\u1EBFn hanh Ph\u00F9 ma th\u00f4ng qua gian h\u00E0ng c\u1EE7a Ng\u01B0\u01A1i\u3002");
                        }
                        else
                        {
                            var1.setSaleType((byte)0);
                            UiHandler.openDialog(Strings.get(83), "B\u00E0y b\u00E1n \u0111\u00E3 b\u1EAFt \u0111\u1EA7u, ng\u01B0\u1EDDi kh\u00E1c c\u00F3 th\u1EC3 mua v\u1EADt ph\u1EA9m c\u1EE7a mi!");
                        }

                        // Removes the top UI layer once the stall is open.
                        UiHandler.popTop();
                        return true;
                    }
                }
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Fetches and shows another player's stall. A sale type of 0 or 1 picks the request, and any
     * other type returns false before sending. The reply holds a stall name string, a signed count
     * byte and that many basic records, and the dialog mode is 1 for normal and 3 for magic
     * stalls.
     */
    public static boolean handlePlayerShopList(Entity var0)
    {
        if (var0 == null)
        {
            return false;
        }
        else
        {
            PacketBuffer var2 = null;

            if (0 == var0.getSaleType())
            {
                var2 = MsgHandler.buildStallView(var0.getActorId());
            }
            else if (1 == var0.getSaleType())
            {
                var2 = MsgHandler.buildMagicStallView(var0.getActorId());
            }

            if (null == var2)
            {
                return false;
            }
            else if (!MsgHandler.send(var2))
            {
                return false;
            }
            else
            {
                PacketBuffer var1;

                if ((var1 = MsgHandler.receive()) == null)
                {
                    return false;
                }
                else
                {
                    // The name string comes before the count and has to be read for the records to
                    // line up.
                    String var3 = var1.readString();
                    byte var4 = var1.readByte();
                    Logger.log((Object)((new StringBuffer()).append("MsgHandler.doPlayerShopListMsg() item size = ").append(var4).toString()));

                    // The count is a signed byte, so values above 127 arrive negative and are
                    // treated like 0.
                    if (var4 <= 0)
                    {
                        return false;
                    }
                    else
                    {
                        Vector var5 = new Vector();

                        for (int var6 = 0; var6 < var4; ++var6)
                        {
                            GameItem var8 = readBasicItem(var1);
                            BonusItem var10 = (BonusItem)var8;
                            boolean var11 = false;
                            BonusItem var9 = (BonusItem)var8;
                            // Clears the same flag bit 4 that startStall sets on a seller's own
                            // bag items.
                            var8.setFlag(var11, 4);
                            var5.addElement(var10);
                        }

                        if (var5.size() <= 0)
                        {
                            UiHandler.openWarningDialog("Kh\u00F4ng c\u00F3 v\u1EADt ph\u1EA9m b\u00E0y b\u00E1n ");
                            return false;
                        }
                        else
                        {
                            GameWorld.requestItemInfo(var5);

                            if (0 == var0.getSaleType())
                            {
                                UiHandler.openPetCompositeDialog(var5, var0, 1);
                            }
                            else
                            {
                                if (1 != var0.getSaleType())
                                {
                                    return false;
                                }

                                UiHandler.openPetCompositeDialog(var5, var0, 3);
                            }

                            return true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a copy of var1 with count var2 to stall var0. The copy has GameItem's base fields
     * copied over and flag 4 cleared. After a successful send it goes into the current player's
     * bag; var1 itself is left unchanged.
     */
    public static boolean listItemForSale(Entity var0, GameItem var1, int var2)
    {
        if (var0 != null && var1 != null)
        {
            Player2 var4;
            if ((var4 = GameWorld.currentPlayer) == null)
            {
                return false;
            }
            else
            {
                PlayerBag var5;
                if ((var5 = var4.bag) == null)
                {
                    return false;
                }
                else
                {
                    GameItem var3 = var1.copy();
                    var1.copyBaseTo(var3);
                    boolean var8 = false;
                    GameItem var7 = var3;
                    var3.setFlag(var8, 4);
                    // The stall count travels in slot, the same field that the readers fill with
                    // the count.
                    var3.slot = (short)var2;
                    PacketBuffer var6;
                    if (!MsgHandler.send(var6 = MsgHandler.buildStallAdd(var0.getActorId(), var3)))
                    {
                        return false;
                    }
                    else
                    {
                        // The bag gets the copy only after the send succeeds, so a failed send
                        // leaves the bag untouched.
                        var5.addItem(var3);
                        return true;
                    }
                }
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Collects the six search arguments from widget user data: a category, the values at children
     * 6804 and 6806, two fixed Byte 1s, and child 6802's value. handleGoodsSellFind casts elements
     * 0 to 4 to Byte and element 5 to String, so the widgets must hold those types. Any required
     * widget or value that is missing gives null.
     */
    public static Object[] buildGoodsArgs(UiHandler var0, boolean var1)
    {
        if (var0 == null)
        {
            return null;
        }
        else
        {
        	Object var2;
        	GWidget var4;

            // The category defaults to Byte 0; it stays 0 when var1 is false and the current
            // window's type is 6803.
            var2 = new Byte((byte)0);

            // With var1 set, child 15005 supplies the category if present, but child 20701 below
            // is required and overrides it.
            if (var1)
            {
                if ((var4 = var0.getChildById(15005)) != null)
                {
                    var2 = var4.getUserData();
                }
            }
            else if (var0.getCurrentWindow().getType() != 6803)
            {
            	GridWindow var6;

                // Outside window 6803 the category comes from the focused entry of menu 6801, and
                // a missing menu, focus or user data gives null.
                if ((var6 = var0.getMenuAt(6801)) == null)
                {
                    return null;
                }

                if ((var4 = var6.focused) == null || var4.getUserData() == null)
                {
                    return null;
                }

                var2 = var4.getUserData();
            }

            if (var1)
            {
                if ((var4 = var0.getChildById(20701)) == null || var4.getUserData() == null)
                {
                    return null;
                }

                var2 = var4.getUserData();
            }

            if ((var4 = var0.getChildById(6804)) != null && var4.getUserData() != null)
            {
                Object var3 = var4.getUserData();

                if ((var4 = var0.getChildById(6806)) != null && var4.getUserData() != null)
                {
                    Object var5 = var4.getUserData();

                    if ((var4 = var0.getChildById(6802)) == null)
                    {
                        return null;
                    }
                    else
                    {
                        Object var7 = var4.getUserData();
                        // Elements 3 and 4 are always Byte 1 here; handleGoodsSellFind passes them
                        // straight into the request.
                        return new Object[] {var2, var3, var5, new Byte((byte)1), new Byte((byte)1), var7};
                    }
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Runs an exchange search with the six arguments from buildGoodsArgs, var1 narrowed to short,
     * and var2. The reply holds a total (int) and a page count (short), followed by that many
     * goods records. The result is [Vector of items, Integer total]; e.g. a total of 45 with 10
     * records returns 10 items and 45.
     */
    public static Object[] handleGoodsSellFind(Object[] var0, int var1, int var2)
    {
        if (var0 == null)
        {
            Logger.error((Object)"ShopItem.doGoodsSellFindMsg() object == null???");
            return null;
        }
        else if (var0.length != 6)
        {
            Logger.error((Object)"ShopItem.doGoodsSellFindMsg() object.length != 6???");
            return null;
        }
        else
        {
            // Element 0 is converted with ItemUtil.toGoodsCategory before it is sent; the other
            // bytes go as they are.
            byte var11 = ((Byte)var0[0]).byteValue();
            byte var3   = ((Byte)var0[1]).byteValue();
            byte var4   = ((Byte)var0[2]).byteValue();
            byte var5  = ((Byte)var0[3]).byteValue();
            byte var6   = ((Byte)var0[4]).byteValue();
            String var7  = (String)var0[5];
            short var9  = (short)var1;

            PacketBuffer var12;

            if (!MsgHandler.send(var12 = MsgHandler.buildGoodsSellFind(ItemUtil.toGoodsCategory(var11), var3, var4, var5, var6, var7, var9, var2)))
            {
                return null;
            }
            else
            {
                PacketBuffer var13;

                if ((var13 = MsgHandler.receive()) == null)
                {
                    return null;
                }
                else
                {
                    int var14 = var13.readInt();
                    Vector var8 = new Vector();

                    int var16;
                    // The page count is read as a short and the loop runs on that short copy; a
                    // negative value gives an empty vector.
                    short var17 = (short)(var16 = var13.readShort());
                    Logger.log((Object)((new StringBuffer()).append("ShopItem.doGoodsSellFindMsg() allSize = ").append(var14).append("size = ").append(var16).toString()));

                    for (var16 = 0; var16 < var17; ++var16)
                    {
                        GameItem var15 = readGoodsItem(var13);
                        var8.addElement(var15);
                    }

                    GameWorld.requestItemInfo(var8);
                    return new Object[] {var8, new Integer(var14)};
                }
            }
        }
    }

    /**
     * Fetches the player's own sell listings. The reply is a signed count byte and that many goods
     * records; a count of 0 or less gives an empty vector, and a failed send or empty reply gives
     * null.
     */
    public static Vector getEffectTextOrNone()
    {
        PacketBuffer var2;

        if (!MsgHandler.send(var2 = MsgHandler.buildGoodsSellList()))
        {
            return null;
        }
        else
        {
            PacketBuffer var3;

            if ((var3 = MsgHandler.receive()) == null)
            {
                return null;
            }
            else
            {
                Vector var1 = new Vector();
                byte var4 = var3.readByte();
                Logger.log((Object)((new StringBuffer()).append("ShopItem.doGoodsSellListMsg() size = ").append(var4).toString()));

                for (int var5 = 0; var5 < var4; ++var5)
                {
                    GameItem var6 = readGoodsItem(var3);
                    var1.addElement(var6);
                }

                GameWorld.requestItemInfo(var1);
                return var1;
            }
        }
    }

    /**
     * Posts var2 units of bag item var1 (position var1.subType) for sale, with var3 and var4
     * passed into the request. The bag is reduced right after the send, and a reduceItemCount
     * result other than 1 is only logged.
     */
    public static boolean submitGoodsSell(Player3 var0, GameItem var1, byte var2, int var3, int var4)
    {
        if (var0 == null)
        {
            return false;
        }
        else
        {
            PlayerBag var5;

            if ((var5 = var0.bag) == null)
            {
                return false;
            }
            else if (var1 == null)
            {
                return false;
            }
            else
            {
                PacketBuffer var7;

                if (!MsgHandler.send(var7 = MsgHandler.buildGoodsSellSubmit(var1, var2, var3, var4)))
                {
                    return false;
                }
                else
                {
                    int var6;

                    if ((var6 = var5.reduceItemCount(var1.subType, var2)) != 1)
                    {
                        Logger.log((Object)"[ERROR] ShopItem.doGoodsSellSubmitMsg() removeBagItemByPos is fail???");
                    }

                    UiHandler.openWarningDialog("Treo b\u00E1n th\u00E0nh c\u00F4ng!");
                    return true;
                }
            }
        }
    }

    public static boolean retrieveGoodsSell(BonusItem var0)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var0 == null)
        {
            return false;
        }
        else
        {
            // The id is logged before the check below, so ids of 0 or less show up in the log too.
            long var1 = var0.goodsId;
            Logger.log((Object)((new StringBuffer()).append("[ERROR] ShopItem.doGoodsSellRetrieveMsg() goodsId = ").append(var1).toString()));

            if (var1 <= 0L)
            {
                return false;
            }
            else
            {
                PacketBuffer var3;

                if (!MsgHandler.send(var3 = MsgHandler.buildGoodsSellRetrieve(var1)))
                {
                    return false;
                }
                else
                {
                    // The entry is removed only from GameWorld.itemListA; callers such as
                    // handleShopOperation also drop it from their paged list.
                    if (GameWorld.itemListA != null)
                    {
                        GameWorld.itemListA.removeElement(var0);
                    }

                    UiHandler.openWarningDialog("H\u1EE7y treo b\u00E1n th\u00E0nh c\u00F4ng!");
                    return true;
                }
            }
        }
    }

    /**
     * Buys one exchange listing by goodsId at its unit gold, La and Bac prices, with no count
     * multiplier. After the funds check, a prompt listing each positive price is shown, and the
     * buy request is sent. True means only that the send succeeded; no reply is read here.
     */
    public static boolean buyFromExchange(BonusItem var0)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var0 == null)
        {
            return false;
        }
        else
        {
            long var1;

            if ((var1 = var0.goodsId) <= 0L)
            {
                return false;
            }
            else
            {
                int var4 = var0.currencyGold;
                int var5 = var0.currencyLa;
                int var3 = var0.currencyBac;

                if (!Entity.checkMoney(var4, var5, var3, false))
                {
                    return false;
                }
                else
                {
                    StringBuffer var8 = new StringBuffer();
                    byte var6 = 0;
                    String var9;
                    String var10 = var9 = "";

                    if (var4 > 0)
                    {
                        var10 = (new StringBuffer()).append(var9).append(RichText.wrapWithColor((new StringBuffer()).append("KNB").append(var4).toString(), 16776960)).append("\n").toString();
                    }

                    if (var5 > 0)
                    {
                        var10 = (new StringBuffer()).append(var10).append(RichText.wrapWithColor((new StringBuffer()).append("L\u00E1").append(var5).toString(), 10144511)).append("\n").toString();
                    }

                    if (var3 > 0)
                    {
                        var10 = (new StringBuffer()).append(var10).append(RichText.wrapWithColor((new StringBuffer()).append("B\u1EA1c").append(var3).toString(), 12867346)).append("\n").toString();
                    }

                    // var6 marks that at least one price line was built; with no positive price
                    // the purchase goes ahead without a prompt.
                    if (!Logger.isEmpty(var10))
                    {
                        var6 = 1;
                        var8.append(TextFormat.format("Mua v\u1EADt ph\u1EA9m n\u00E0y c\u1EA7n \n%U \u0111\u1ed3ng \u00FD mua kh\u00F4ng? ", var10));
                    }

                    PacketBuffer var7;

                    if (var6 == 1)
                    {
                        short var11;

                        if ((var11 = UiHandler.selectOption("Mua S\u1edf G.D\u1ecbch", var8.toString(), 3)) == 20)
                        {
                            return false;
                        }
                    }

                    if (!MsgHandler.send(var7 = MsgHandler.buildGoodsBuy(var1)))
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        }
    }

    public static Object[] getPurchaseList(int var0, GameItem var1, int var2, int var3)
    {
        PacketBuffer var7;

        // A null var1 sends item id 0; the two 1 bytes are fixed, and var2 is narrowed to short.
        if (!MsgHandler.send(var7 = MsgHandler.buildGoodsPurchaseList((byte) var0, var1 != null ? var1.itemId : 0, (byte) 1, (byte) 1, (short)var2, var3)))
        {
            return null;
        }
        else
        {
            PacketBuffer var8;

            if ((var8 = MsgHandler.receive()) == null)
            {
                return null;
            }
            else
            {
                Vector var4 = new Vector();
                int var5 = var8.readInt();
                // var2 is reused to hold the reply's record count and then as the loop index; the
                // loop bound is the short copy.
                short var9 = (short)(var2 = var8.readShort());
                Logger.log((Object)((new StringBuffer()).append("ShopItem.doGoodsPurchaseListMsg() allSize = ").append(var5).append(" size = ").append(var9).toString()));

                for (var2 = 0; var2 < var9; ++var2)
                {
                    // Purchase-list records are read without the discount field, and var1 is
                    // overwritten with each new item.
                    var1 = readGoodsItemEx(var8, false);
                    var4.addElement(var1);
                }

                GameWorld.requestItemInfo(var4);
                return new Object[] {var4, new Integer(var5)};
            }
        }
    }

    /**
     * Starts an automatic sale of var1 to the exchange. A stack larger than 1 first asks for the
     * count in a number input created from the stack size, and cancelling ends here. A single item
     * skips the prompt and uses its slot value as the count.
     */
    public static void autoProvide(UiHandler var0, GameItem var1)
    {
        if (!SafeLock.verifySafeLock())
        {
            return;
        }
        else
        {
            int var4;

            // more than one piece: ask how many to provide
            if ((var4 = var1.slot) > 1)
            {
                InputBox var3;
                PacketBuffer var2;

                if ((var2 = InputBox.readInput((var3 = InputBox.createNumberInput(var4, 19, 2)))) == null)
                {
                    return;
                }

                var4 = var2.readInt();
            }

            // A fresh three-slot array receives the server's offer if the price has moved.
            autoProvideWithResult(var0, var1, var4, new int[3]);
        }
    }

    /**
     * Sends the auto-provide request, but only from handler types 68, 207 and 96. The reply holds
     * a result byte, a count (short) and two amounts paid under codes 11 and 13. A result of 0
     * completes the sale; any positive result shows a menu that carries var1 and var3 into
     * UIAction for the player's choice.
     */
    public static void autoProvideWithResult(UiHandler var0, GameItem var1, int var2, int[] var3)
    {
        if (var1 != null && var3 != null)
        {
            if (var0.getType() != 68 && var0.getType() != 207 && var0.getType() != 96)
            {
                return;
            }
            else
            {
                PacketBuffer var4;
                byte var5;

                if (var1 == null)
                {
                    var5 = -1;
                }
                else if (!MsgHandler.send(var4 = MsgHandler.buildAutoProvide(var1, var2, var3)))
                {
                    var5 = -1;
                }
                else if ((var4 = MsgHandler.receive()) == null)
                {
                    var5 = -1;
                }
                else
                {
                    byte var13 = var4.readByte();
                    short var6 = var4.readShort();
                    int var7 = var4.readInt();
                    int var8 = var4.readInt();
                    Logger.log((Object)((new StringBuffer()).append("ShopItem.doGoodsAutoProvideMsg() result=").append(var13).append(" count=").append(var6).append(" money1=").append(var7).append(" money3=").append(var8).toString()));

                    // On success the sold count is removed from bag position var1.subType, and
                    // both amounts are credited, so the bag and money agree with the server
                    // without another request.
                    if (var13 == 0)
                    {
                        Player2 var9;
                        PlayerBag var10;

                        if ((var9 = GameWorld.currentPlayer) == null)
                        {
                            var5 = -1;
                        }
                        else if ((var10 = var9.bag) == null)
                        {
                            var5 = -1;
                        }
                        else
                        {
                            int var11;

                            // A failed removal is only logged; the credit and message still
                            // follow.
                            if ((var11 = var10.reduceItemCount(var1.subType, (int)var6)) != 1)
                            {
                                Logger.log((Object)"[ERROR] ShopItem.doGoodsAutoProvideMsg() remove item no success???");
                            }

                            var9.addStat(11, var7);
                            var9.addStat(13, var8);
                            String var14 = (new StringBuffer()).append(var7 > 0 ? (new StringBuffer()).append(Entity.getMoneyName(11)).append(var7).append(" ").toString() : "").append(var8 > 0 ? (new StringBuffer()).append(Entity.getMoneyName(13)).append(var8).append(" ").toString() : "").toString();
                            String var12 = TextFormat.format("T\u1EF1 \u0111\u1ed9ng cung \u1ee9ng v\u1EADt ph\u1EA9m %U c\u00E1i, nh\u1eadn \u0111\u01b0\u1EE3c %U", new String[]{(new StringBuffer()).append(var6).append("").toString(), var14});
                            UiHandler.openWarningDialog(var12);
                            var5 = var13;
                        }
                    }
                    else
                    {
                        // the price moved: keep the server's offer for the confirmation menu
                        if (var13 == 1 || var13 == 2)
                        {
                            // Offer layout: [0] amount for code 11, [1] amount for code 13, [2]
                            // count. For example, a reply of count 3 with amounts 120 and 0 fills
                            // {120, 0, 3}.
                            var3[0] = var7;
                            var3[1] = var8;
                            var3[2] = var6;
                        }

                        // Positive results other than 1 and 2 leave var3 as the caller passed it,
                        // but still reach the menu below.
                        var5 = var13;
                    }
                }

                byte var15 = var5;

                // Success and failure both refresh the UI: the equipment view for types 68 and
                // 207, the bag for type 96.
                if (var5 <= 0)
                {
                    if (var0.getType() != 68 && var0.getType() != 207)
                    {
                        if (var0.getType() == 96)
                        {
                            UiHandler.updateMyBag(var0, GameWorld.currentPlayer);
                        }

                        return;
                    }

                    UiHandler.updatePlayerEquipUI(var0, (Object)GameWorld.currentPlayer, false);
                    return;
                }

                // The menu text reads its count and prices from var3, so it shows the server's
                // offer after result 1 or 2.
                String var16 = TextFormat.format("B\u00E1n: %U  Gi\u00E1:  %U", new String[]{(new StringBuffer()).append(var1.itemName).append(Strings.get(64)).append(var3[2]).append("\n").toString(), (new StringBuffer()).append(var3[0]).append(Entity.getMoneyName(11)).append(",").append(var3[1]).append(Entity.getMoneyName(13)).append("\n").toString()});

                // Result 1 and result 2 each add their own note about the price change; other
                // positive results add none.
                if (var15 == 1)
                {
                    var16 = (new StringBuffer()).append(var16).append("Gi\u00E1 v\u1EADt ph\u1EA9m c\u00F3 th\u1EC3 c\u00F3 dao \u0111\u1ed9ng 10%, gi\u00E1 giao d\u1ecbch c\u00F3 th\u1EC3 cao h\u01A1n ho\u1EB7c th\u1EADp ho\u0103n gi\u00E1 b\u00EAn tr\u00EAn.").toString();
                }
                else if (var15 == 2)
                {
                    var16 = (new StringBuffer()).append(var16).append("Gi\u00E1 v\u1EADt ph\u1EA9m dao \u0111\u1ed9ng qu\u00E1 10%, h\u00E3y x\u00E1c nh\u1eadn l\u1EA1i gi\u00E1 giao d\u1ecbch.").toString();
                }

                // The menu gets three options, built from string ids 23, 125 and 4, and passes the
                // item and the offer array as its context.
                UiHandler.createNamedMenu(var16, new String[] {Strings.get(23), Strings.get(125), Strings.get(4)}, new Object[] {var1, var3}, UIAction.getInstance(), (byte)0, var0);
                return;
            }
        }
    }

    /**
     * Uses or collects var2 units of a bought exchange entry. A stack larger than 1 asks for the
     * count, and that input replaces var2; a count of 0 or less becomes 1. After the send, the
     * entry is flagged 512 when the count covers the whole stack, or its slot is reduced
     * otherwise.
     */
    public static boolean consumeGoods(UiHandler var0, BonusItem var1, int var2)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var1 == null)
        {
            return false;
        }
        else
        {
            if (var1.slot > 1)
            {
                PacketBuffer var4;

                if ((var4 = InputBox.readInput((InputBox.createNumberInput(0, 26, 4)))) == null)
                {
                    return false;
                }

                var2 = var4.readInt();
            }

            if (var2 <= 0)
            {
                var2 = 1;
            }

            PacketBuffer var3;

            if (!MsgHandler.send((var3 = MsgHandler.buildGoodsConsume(var1.goodsId, var2))))
            {
                return false;
            }
            else
            {
                // For example, slot 5 with a count of 2 leaves slot 3, while a count of 5 or more
                // sets flag 512 and keeps slot at 5.
                if (var1.slot <= var2)
                {
                    var1.setFlag(true, 512);
                }
                else
                {
                    var1.slot -= var2;
                }

                if (var0 != null)
                {
                    // Handler code 113 is the same notice handleShopOperation sends after an
                    // exchange buy.
                    var0.notifyHandler(113);
                }

                return true;
            }
        }
    }

    /**
     * Fetches the player's own purchase orders. The count is a signed byte, and each record is
     * read with the discount field, so slot already includes it; withdrawGoods depends on this.
     */
    public static Vector getMyGoodsList()
    {
        PacketBuffer var2;

        if (!MsgHandler.send(var2 = MsgHandler.buildMyPurchaseList()))
        {
            return null;
        }
        else
        {
            PacketBuffer var3;

            if ((var3 = MsgHandler.receive()) == null)
            {
                return null;
            }
            else
            {
                Vector var1 = new Vector();
                byte var4 = var3.readByte();
                Logger.log((Object)((new StringBuffer()).append("ShopItem.doGoodsPurchaseMyListMsg() size = ").append(var4).toString()));

                for (int var5 = 0; var5 < var4; ++var5)
                {
                    GameItem var6 = readGoodsItemEx(var3, true);
                    var1.addElement(var6);
                }

                GameWorld.requestItemInfo(var1);
                return var1;
            }
        }
    }

    /**
     * Requests the purchase-order types for var0. The reply is a short count and that many
     * detail-only records. Decoding stops at the first exception but still returns what it read,
     * paired with the header count; e.g. a header of 8 with a failure on the fifth record returns
     * 4 items and 8.
     */
    public static Object[] isSpecialPowerType(int var0)
    {
        PacketBuffer var3;

        if (!MsgHandler.send((var3 = MsgHandler.buildPurchaseTypeList(var0))))
        {
            return null;
        }
        else
        {
            PacketBuffer var1;

            if ((var1 = MsgHandler.receive()) == null)
            {
                return null;
            }
            else
            {
                Vector var4 = new Vector();
                short var2 = 0;

                try
                {
                    // var0 is reused as the loop bound, and var2 keeps the header count for the
                    // result.
                    var0 = var2 = var1.readShort();
                    Logger.log((Object)((new StringBuffer()).append("ShopItem.doGoodsPurchaseListMsg() size = ").append(var0).toString()));

                    int var5;

                    for (var5 = 0; var5 < var0; ++var5)
                    {
                        BonusItem var6 = new BonusItem();
                        decodeDetail(var6, var1);
                        var4.addElement(var6);
                    }
                }
                catch (Exception var11)
                {
                    var11.printStackTrace();
                }

                return new Object[] {var4, new Integer(var2)};
            }
        }
    }

    public static boolean cancelGoodsPurchase(BonusItem var0)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var0 == null)
        {
            return false;
        }
        else
        {
            PacketBuffer var1;

            // The entry is removed from GameWorld.itemListA only after the cancel request is sent.
            if (!MsgHandler.send((var1 = MsgHandler.buildPurchaseCancel(var0.goodsId))))
            {
                return false;
            }
            else
            {
                GameWorld.itemListA.removeElement(var0);
                return true;
            }
        }
    }

    /**
     * Withdraws the goods that a purchase order has collected. If discount covers the whole slot,
     * the entry is removed; otherwise slot drops by discount and discount is reset. For example,
     * slot 5 (3 listed plus 2 collected, as readGoodsItemEx adds them) becomes slot 3 with
     * discount 0.
     */
    public static boolean withdrawGoods(BonusItem var0)
    {
        if (!SafeLock.verifySafeLock())
        {
            return false;
        }
        else if (var0 == null)
        {
            return false;
        }
        else
        {
            PacketBuffer var1;

            if (!MsgHandler.send((var1 = MsgHandler.buildPurchaseWithdraw(var0.goodsId))))
            {
                return false;
            }
            else
            {
                if (var0.discount >= var0.slot)
                {
                    GameWorld.itemListA.removeElement(var0);
                }
                else
                {
                    var0.slot -= var0.discount;
                    var0.discount = 0;
                }

                return true;
            }
        }
    }

    /**
     * Dispatches a shop menu action by code to the routine for that action. Codes 902 and 903 go
     * to UIAction; the other codes cover selling, retrieving, viewing info, buying, ordering,
     * withdrawing, cancelling and consuming. Codes with no case do nothing, and the method returns
     * true whatever each step returns.
     */
    public static boolean handleShopOperation(UiHandler var0, GameItem var1, int var2)
    {
    	PagedList var3 = var0.getPagedList();

        switch (var2)
        {
            case 902:
            case 903:
                UIAction.handleAction(var0, var2, (Entity)null);
                break;

            // Opens a sell-count input sized from the item's stack and attached to this handler;
            // the sale itself happens once the input is confirmed.
            case 11092:
                if (var1 != null)
                {
                    InputBox.createSellInput(var1.slot).attachTo(var0).setItem(var1);
                }
                break;

            // Only a successful retrieve removes the entry from the paged list and notifies code
            // 108.
            case 11093:
                if (retrieveGoodsSell((BonusItem) var1))
                {
                	var3.removePageObj((Object)var1);
                    var0.notifyHandler(108);
                }

                break;

            case 11105:
                GameWorld.sendBonusInfo(var1, var0);
                break;

            case 11120:
                // A successful buy sets flag 512 on the listing, the same flag consumeGoods sets
                // on a fully used stack.
                if (buyFromExchange((BonusItem) var1))
                {
                    var1.setFlag(true, 512);
                    var0.notifyHandler(113);
                    UiHandler.openDialog("Ch\u00FAc m\u1EEBng mi", "Mua v\u1EADt ph\u1EA9m S\u1EDF G.D\u1ecbch th\u00E0nh c\u00F4ng");
                }

                break;

            // Opens the order input; sendShopOrder later reads the prices and count from it.
            case 11121:
                if (var1 != null)
                {
                    InputBox.createOrderInput().attachTo(var0);
                }

                break;

            case 11122:
                if (withdrawGoods((BonusItem) var1))
                {
                    UiHandler.updateGoodsDetail(var0, true);
                }

                break;

            case 11123:
                if (cancelGoodsPurchase((BonusItem) var1))
                {
                    UiHandler.updateGoodsDetail(var0, true);
                }

                break;

            // Passing 0 lets consumeGoods either ask for the count or fall back to 1.
            case 11124:
                consumeGoods(var0, (BonusItem) var1, 0);
        }

        return true;
    }

    /**
     * Places a purchase order for item var0. Input 20 returns three ints: the gold unit price, the
     * Bac unit price and the count. Both prices being 0 or less, or a count of 0 or less, rejects
     * the order. After the send, price times count is deducted locally for each currency.
     */
    public static boolean sendShopOrder(Object var0, UiHandler var1)
    {
        PacketBuffer var3;

        if ((var3 = InputBox.requestInput(20)) == null)
        {
            return false;
        }
        else
        {
            int var2 = var3.readInt();
            int var4 = var3.readInt();
            int var5 = var3.readInt();

            // This reads as (gold <= 0 and Bac <= 0) or count <= 0, so one positive price is
            // enough; e.g. gold 0, Bac 5, count 2 passes.
            if (var2 <= 0 && var4 <= 0 || var5 <= 0)
            {
                return false;
            }
            else if (var0 != null && var0 instanceof GameItem)
            {
                GameItem var6 = (GameItem)var0;
                int var7 = var5;
                boolean var8;

                if (var6 == null)
                {
                    var8 = false;
                }
                else if (var2 <= 0 && var4 <= 0 || var7 <= 0)
                {
                    var8 = false;
                }
                else
                {
                    Player2 var9;

                    if (null == (var9 = GameWorld.currentPlayer))
                    {
                        var8 = false;
                    }
                    else
                    {
                        PacketBuffer var10;

                        if (!MsgHandler.send((var10 = MsgHandler.buildPurchaseOrder(var6.itemId, (short)var7, var2, var4))))
                        {
                            var8 = false;
                        }
                        else
                        {
                            // For example, a gold price of 10 with a count of 3 takes 30 from code
                            // 11 and 0 from code 13.
                            var9.addStat(11, -(var2 * var7));
                            var9.addStat(13, -(var4 * var7));
                            var8 = true;
                        }
                    }
                }

                if (var8)
                {
                    // The equipment view is refreshed only after a successful send, so the lower
                    // balances show there.
                    UiHandler.updatePlayerEquipUI(var1, GameWorld.currentPlayer, true);
                    UiHandler.openWarningDialog("G\u1EEDi \u0111\u01A1n \u0111\u1EB7t h\u00E0ng th\u00E0nh c\u00F4ng!");
                }

                return var8;
            }
            else
            {
                return false;
            }
        }
    }

    static
    {
        // Class loading starts with no shop marked open; only openShop's networked path sets this
        // to true.
        shopOpen   = false;
    }
}
