package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): trade. The NPC shops (their goods and
 * prices), buying and selling there; the players' stalls; the consignment market (goods put on
 * sale, bought by another character, taken back); the character market (characters put on sale
 * for KNB and bought into another account). Every purchase is paid from the buyer's money, paid
 * to the seller, and refused with a text when the money or the bag does not suffice.
 */
final class StandInTrade {

    /** A good of a shop: the template and its price in KNB, leaves and silver. */
    static final class Offer {
        final StandInItems.Template template;
        final int gold;
        final int leaf;
        final int silver;

        Offer(int templateId, int knb, int leaf, int silver) {
            this.template = StandInItems.CATALOG.get(templateId);
            this.gold = knb;
            this.leaf = leaf;
            this.silver = silver;
        }
    }

    /**
     * A stall: its name, its type (Entity.saleType: 0 items, 1 enchants, CMD_MAGIC_STALL_OPEN)
     * and the items on sale (place in the bag, count, KNB and silver).
     */
    static final class Stall {
        final String name;
        byte saleType;
        final List<int[]> goods = new ArrayList<>();
        /** What was sold: the record that CMD_STALL_RECORD reads. */
        final List<String> sold = new ArrayList<>();

        Stall(String name) {
            this.name = name;
        }
    }

    /** Goods on the consignment market: the item taken from the seller's bag and its price. */
    static final class Goods {
        final long id;
        final StandInWorld.Character seller;
        final StandInItems.Stack item;
        final int gold;
        final int silver;
        final long until;

        Goods(long id, StandInWorld.Character seller, StandInItems.Stack item, int knb, int silver) {
            this.id = id;
            this.seller = seller;
            this.item = item;
            this.gold = knb;
            this.silver = silver;
            this.until = System.currentTimeMillis() + 24 * 3600000L;
        }
    }

    /**
     * A purchase order of the consignment market: the buyer paid count times the price when
     * posting it; suppliers fill it (supplied, waiting to be taken by the buyer) until none is left.
     */
    static final class Purchase {
        final long id;
        final StandInWorld.Character buyer;
        final StandInItems.Template template;
        final int gold;
        final int silver;
        final long until = System.currentTimeMillis() + 24 * 3600000L;
        int left;
        int supplied;

        Purchase(long id, StandInWorld.Character buyer, StandInItems.Template t, int count, int knb, int silver) {
            this.id = id;
            this.buyer = buyer;
            this.template = t;
            this.left = count;
            this.gold = knb;
            this.silver = silver;
        }
    }

    /** The purchase orders of the consignment market. */
    static final List<Purchase> PURCHASES = new ArrayList<>();
    private static long nextPurchaseId = 1;

    /** The open stalls, by character id. */
    static final Map<Integer, Stall> STALLS = new LinkedHashMap<>();
    /** The consignment market. */
    static final List<Goods> GOODS = new ArrayList<>();
    private static long nextGoodsId = 1;
    /** Characters on the character market: character id to its price in KNB. */
    static final Map<Integer, Integer> CHARACTERS_FOR_SALE = new LinkedHashMap<>();
    /** The price range a character may be put on sale for (KNB). */
    static final int CHARACTER_PRICE_MIN = 10;
    static final int CHARACTER_PRICE_MAX = 10000;

    /** The shops by id (the shop id of the NPC that opens it: map/1.n.txt). */
    static final Map<Integer, List<Offer>> SHOPS = new LinkedHashMap<>();

    static {
        // The general store of the village (Tiệm Tạp Hóa).
        // The merchant's shop (StandInNpc): potions and wood for silver.
        SHOPS.put(1, List.of(new Offer(1001, 0, 0, 10), new Offer(1002, 0, 0, 10), new Offer(3001, 0, 0, 5)));
        SHOPS.put(20, List.of(new Offer(1001, 0, 0, 10), new Offer(1002, 0, 0, 10),
                new Offer(2002, 0, 0, 300), new Offer(2102, 0, 0, 30), new Offer(2103, 0, 0, 30),
                new Offer(2104, 0, 0, 60), new Offer(3002, 0, 0, 5), new Offer(4001, 0, 0, 100),
                new Offer(4002, 0, 0, 100), new Offer(40021, 5, 0, 0),
                new Offer(StandInAccount.CARD.id, 50, 0, 0), new Offer(181, 0, 0, 200)));
    }

    private StandInTrade() {
    }

    static void register(StandInServer s) {
        // BonusItem.loadShopList: u8 n, n goods (decodeDetail, i32 KNB, i32 leaves, i32 silver,
        // i8 flags, i16 buy limit, i16 stock; -1 is no limit).
        s.on(MsgHandler.CMD_SHOP_LIST, (c, p) -> {
            List<Offer> shop = SHOPS.get((int) p.readShort());
            if (shop == null) {
                c.error(p.getId(), "Tiệm này không mở cửa!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) shop.size());
            for (Offer o : shop) {
                StandInItems.writeDetail(r, o.template, 0);
                r.writeInt(o.gold);
                r.writeInt(o.leaf);
                r.writeInt(o.silver);
                r.writeByte((byte) 0);
                r.writeShort((short) -1);
                r.writeShort((short) -1);
            }
            c.send(r);
        });
        // BonusItem.buyShopItem: i16 shop, i32 template id, i32 count. Reply i8 result: <0 and a
        // text; 0 then i32 template id, i16 place in the bag, i8 count, the three moneys, i16 buy
        // limit, i16 stock.
        s.on(MsgHandler.CMD_SHOP_BUY, (c, p) -> {
            List<Offer> shop = SHOPS.get((int) p.readShort());
            int id = p.readInt();
            int count = p.readInt();
            Offer offer = null;
            for (Offer o : shop == null ? List.<Offer>of() : shop) {
                if (o.template.id == id) {
                    offer = o;
                }
            }
            StandInWorld.Character ch = c.character;
            String refusal = null;
            if (ch == null || offer == null || count <= 0) {
                refusal = "Tiệm không bán vật phẩm này!";
            } else if (!canPay(ch, offer.gold * count, offer.leaf * count, offer.silver * count)) {
                refusal = moneyShort(ch, offer.gold * count, offer.leaf * count);
            } else if (!roomFor(ch.items, offer.template, count)) {
                refusal = "Túi đồ đã đầy!";
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            pay(ch, offer.gold * count, offer.leaf * count, offer.silver * count);
            StandInItems.Stack got = StandInItems.give(ch.items, id, count);
            r.writeByte((byte) 0);
            r.writeInt(id);
            r.writeShort((short) got.position);
            r.writeByte((byte) count);
            r.writeInt(ch.gold);
            r.writeInt(ch.leaf);
            r.writeInt(ch.silver);
            r.writeShort((short) -1);
            r.writeShort((short) -1);
            c.send(r);
        });
        // BonusItem.sellItem: i16 shop, i32 template id, i16 place, i8 count; the client does not
        // wait: the money follows (PUSH_GOLD).
        s.on(MsgHandler.CMD_SHOP_SELL, (c, p) -> {
            p.readShort();
            int id = p.readInt();
            StandInItems.Stack item = StandInItems.held(c, p.readShort(), id);
            int count = p.readByte();
            if (item == null || count <= 0 || count > item.count) {
                c.error(p.getId(), "Không có vật phẩm này!");
                return;
            }
            StandInItems.take(c.character.items, item, count);
            c.character.silver += item.template.price * count;
            StandInItems.pushGold(c);
        });

        registerStalls(s);
        registerAutoSell(s);
        registerGoods(s);
        registerPurchases(s);
        registerCharacters(s);
    }

    /** The player stalls (BonusItem.startStall, GameWorld.collectReward, showSaleStatus). */
    private static void registerStalls(StandInServer s) {
        // str name, u8 n, n x {i16 place, i32 template id, i16 count, i32 KNB, i32 silver}; the
        // client does not wait.
        StandInServer.Handler open = (c, p) -> {
            Stall stall = new Stall(p.readString());
            stall.saleType = (byte) (p.getId() == MsgHandler.CMD_MAGIC_STALL_OPEN ? 1 : 0);
            int n = p.readByte() & 0xff;
            for (int i = 0; i < n; i++) {
                int place = p.readShort();
                int id = p.readInt();
                int count = p.readShort();
                int knb = p.readInt();
                int silver = p.readInt();
                StandInItems.Stack item = StandInItems.held(c, place, id);
                if (item == null) {
                    c.error(p.getId(), "Không có vật phẩm này!");
                    return;
                }
                if (stall.saleType == 1 && item.template.power1 != 181) {
                    c.error(p.getId(), "Chỉ bày bán được vật phẩm Phù ma!");
                    return;
                }
                stall.goods.add(new int[] {place, count, knb, silver});
            }
            if (c.character != null) {
                STALLS.put(c.character.id, stall);
                StandInServer.log(c.character.name + " opens the " + (stall.saleType == 1 ? "enchant " : "") + "stall "
                        + stall.name + " (" + stall.goods.size() + " goods)");
                c.server.world.social.pushMap(c.server.world, c.character.mapId);
            }
        };
        s.on(MsgHandler.CMD_STALL_OPEN, open);
        s.on(MsgHandler.CMD_MAGIC_STALL_OPEN, open);
        // The stall closes: its items are free again (the bag goes back to the client).
        StandInServer.Handler end = (c, p) -> {
            if (c.character == null || STALLS.remove(c.character.id) == null) {
                c.error(p.getId(), "Mi không trong trạng thái bày bán");
                return;
            }
            StandInItems.pushState(c);
            c.ok(p.getId());
            c.server.world.social.pushMap(c.server.world, c.character.mapId);
        };
        s.on(MsgHandler.CMD_STALL_END, end);
        s.on(MsgHandler.CMD_MAGIC_STALL_END, end);
        // MsgHandler.readShopRecord: u8 n, n x {str name, i16 count, i32 price}; the magic stall
        // adds the points spent.
        StandInServer.Handler record = (c, p) -> {
            Stall stall = c.character == null ? null : STALLS.get(c.character.id);
            if (stall == null) {
                c.error(p.getId(), "Mi không trong trạng thái bày bán");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) stall.sold.size());
            for (String line : stall.sold) {
                String[] f = line.split("\t");
                r.writeString(f[0]);
                r.writeShort(Short.parseShort(f[1]));
                r.writeInt(Integer.parseInt(f[2]));
            }
            if (p.getId() == MsgHandler.CMD_MAGIC_STALL_RECORD) {
                r.writeInt(0);
            }
            c.send(r);
        };
        s.on(MsgHandler.CMD_STALL_RECORD, record);
        s.on(MsgHandler.CMD_MAGIC_STALL_RECORD, record);
        // BonusItem.handlePlayerShopList: str name, i8 n, n x {item, i8 count, i32 KNB, i32
        // silver} of the stall of a character.
        StandInServer.Handler view = (c, p) -> {
            StandInWorld.Character owner = c.server.world.characters.get(p.readInt());
            Stall stall = owner == null ? null : STALLS.get(owner.id);
            if (stall == null) {
                c.error(p.getId(), "Người này không bày bán!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString(stall.name);
            r.writeByte((byte) stall.goods.size());
            for (int[] g : stall.goods) {
                StandInItems.write(r, StandInItems.at(owner.items, g[0]));
                r.writeByte((byte) g[1]);
                r.writeInt(g[2]);
                r.writeInt(g[3]);
            }
            c.send(r);
        };
        s.on(MsgHandler.CMD_STALL_VIEW, view);
        s.on(MsgHandler.CMD_MAGIC_STALL_VIEW, view);
        // BonusItem.listItemForSale: i32 owner, i16 place, i32 template id, i16 count: a purchase
        // from that stall (the client does not wait; a refusal comes as a text and the bag is
        // sent back).
        s.on(MsgHandler.CMD_STALL_ADD, (c, p) -> {
            StandInWorld.Character owner = c.server.world.characters.get(p.readInt());
            int place = p.readShort();
            int id = p.readInt();
            int count = p.readShort();
            Stall stall = owner == null ? null : STALLS.get(owner.id);
            int[] good = null;
            for (int[] g : stall == null ? List.<int[]>of() : stall.goods) {
                if (g[0] == place) {
                    good = g;
                }
            }
            StandInItems.Stack item = good == null ? null : StandInItems.at(owner.items, place);
            StandInWorld.Character buyer = c.character;
            String refusal = null;
            if (item == null || item.template.id != id || count <= 0 || count > good[1]) {
                refusal = "Vật phẩm này không còn bán!";
            } else if (!canPay(buyer, good[2] * count, 0, good[3] * count)) {
                refusal = moneyShort(buyer, good[2] * count, 0);
            } else if (!roomFor(buyer.items, item.template, count)) {
                refusal = "Túi đồ đã đầy!";
            }
            if (refusal != null) {
                c.error(p.getId(), refusal);
                StandInItems.pushState(c);
                return;
            }
            pay(buyer, good[2] * count, 0, good[3] * count);
            owner.gold += good[2] * count;
            owner.silver += good[3] * count;
            StandInItems.take(owner.items, item, count);
            good[1] -= count;
            if (good[1] == 0) {
                stall.goods.remove(good);
            }
            stall.sold.add(item.template.name + "\t" + count + "\t" + (good[2] + good[3]) * count);
            StandInItems.give(buyer.items, id, count);
            StandInItems.pushState(c);
            if (owner.link != null) {
                StandInItems.pushState(owner.link);
            }
        });
    }

    /**
     * The auto-sell of the shop's sell tab (ItemSale): the server proposes the equipment lying in
     * the bag (not worn) at the price the shop pays for it; the player sells what is left of it.
     */
    private static void registerAutoSell(StandInServer s) {
        // i8 n, n x {str name, i16 count, i8 grade, i16 place, i32 template id, i32 price}.
        s.on(12036, (c, p) -> {
            List<StandInItems.Stack> offered = new ArrayList<>();
            for (StandInItems.Stack item : c.character.items) {
                int category = item.template.category();
                if (item.position >= StandInItems.BAG_FIRST && item.position < StandInItems.BAG_END
                        && (category == 1 || category == 2)) {
                    offered.add(item);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) offered.size());
            for (StandInItems.Stack item : offered) {
                r.writeString(item.template.name);
                r.writeShort((short) item.count);
                r.writeByte(item.template.grade);
                r.writeShort((short) item.position);
                r.writeInt(item.template.id);
                r.writeInt(item.template.price * item.count);
            }
            c.send(r);
        });
        // u8 n, n x {i32 template id, i16 place, i16 count}. Reply i8 n sold (<0 and a text),
        // n x {i32 template id, i16 count, i16 place}, the three moneys and the silver earned.
        s.on(12037, (c, p) -> {
            int n = p.readByte() & 0xff;
            List<StandInItems.Stack> items = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int id = p.readInt();
                StandInItems.Stack item = StandInItems.held(c, p.readShort(), id);
                int count = p.readShort();
                if (item == null || count <= 0 || count > item.count) {
                    c.error(p.getId(), "Không có vật phẩm này!");
                    return;
                }
                items.add(item);
                counts.add(count);
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) items.size());
            int earned = 0;
            for (int i = 0; i < items.size(); i++) {
                StandInItems.Stack item = items.get(i);
                int count = counts.get(i);
                r.writeInt(item.template.id);
                r.writeShort((short) count);
                r.writeShort((short) item.position);
                earned += item.template.price * count;
                StandInItems.take(c.character.items, item, count);
            }
            c.character.silver += earned;
            r.writeInt(c.character.gold);
            r.writeInt(c.character.leaf);
            r.writeInt(c.character.silver);
            r.writeInt(earned);
            c.send(r);
        });
    }

    /** The consignment market (BonusItem: submitGoodsSell, getEffectTextOrNone, ...). */
    private static void registerGoods(StandInServer s) {
        // i16 place, i32 template id, i8 count, i32 KNB, i32 silver: that many leave the bag and
        // go on sale (the client does not wait).
        s.on(MsgHandler.CMD_GOODS_SELL_SUBMIT, (c, p) -> {
            StandInItems.Stack item = StandInItems.held(c, p.readShort(), p.readInt());
            int count = p.readByte();
            int knb = p.readInt();
            int silver = p.readInt();
            if (item == null || count <= 0 || count > item.count || knb < 0 || silver < 0
                    || knb + silver <= 0) {
                c.error(p.getId(), "Không thể treo bán vật phẩm này!");
                StandInItems.pushState(c);
                return;
            }
            StandInItems.Stack sold = new StandInItems.Stack(item.template, count, -1);
            sold.durability = item.durability;
            sold.stars = item.stars;
            sold.gems = item.gems;
            sold.flags = item.flags;
            StandInItems.take(c.character.items, item, count);
            GOODS.add(new Goods(nextGoodsId++, c.character, sold, knb, silver));
        });
        // The seller's goods: i8 n, n x goods (BonusItem.readGoodsItem).
        s.on(MsgHandler.CMD_GOODS_SELL_LIST, (c, p) -> {
            List<Goods> mine = new ArrayList<>();
            for (Goods g : GOODS) {
                if (g.seller == c.character) {
                    mine.add(g);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) mine.size());
            for (Goods g : mine) {
                writeGoods(r, g);
            }
            c.send(r);
        });
        // i32 category, four filter bytes, str name, i16 page size, i32 page (from 1): i32 total,
        // i16 n, n goods of that page; a name filters by the item's name.
        s.on(MsgHandler.CMD_GOODS_SELL_FIND, (c, p) -> {
            p.readInt();
            p.readByte();
            p.readByte();
            p.readByte();
            p.readByte();
            String name = p.readString().trim();
            int size = Math.max(1, p.readShort());
            int page = p.readInt();
            List<Goods> found = new ArrayList<>();
            for (Goods g : GOODS) {
                if (name.isEmpty() || g.item.template.name.contains(name)) {
                    found.add(g);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(found.size());
            List<Goods> shown = page(found, page, size);
            r.writeShort((short) shown.size());
            for (Goods g : shown) {
                writeGoods(r, g);
            }
            c.send(r);
        });
        // i64 goods id: the seller takes it back into the bag (PUSH_ITEMS_ADDED).
        s.on(MsgHandler.CMD_GOODS_SELL_RETRIEVE, (c, p) -> {
            Goods g = goods(p.readLong());
            if (g == null || g.seller != c.character) {
                c.error(p.getId(), "Không có hàng này!");
                return;
            }
            if (!roomFor(c.character.items, g.item.template, g.item.count)) {
                c.error(p.getId(), "Túi đồ đã đầy!");
                return;
            }
            GOODS.remove(g);
            pushGiven(c, g.item);
        });
        // i64 goods id: the buyer pays the seller and gets the item (PUSH_ITEMS_ADDED, PUSH_GOLD;
        // the client does not wait). A refusal comes as a text.
        s.on(MsgHandler.CMD_GOODS_BUY, (c, p) -> {
            Goods g = goods(p.readLong());
            StandInWorld.Character buyer = c.character;
            String refusal = null;
            if (g == null || buyer == null) {
                refusal = "Hàng này đã được bán!";
            } else if (g.seller == buyer) {
                refusal = "Không thể mua hàng của chính mình!";
            } else if (!canPay(buyer, g.gold, 0, g.silver)) {
                refusal = moneyShort(buyer, g.gold, 0);
            } else if (!roomFor(buyer.items, g.item.template, g.item.count)) {
                refusal = "Túi đồ đã đầy!";
            }
            if (refusal != null) {
                c.error(p.getId(), refusal);
                return;
            }
            GOODS.remove(g);
            pay(buyer, g.gold, 0, g.silver);
            g.seller.gold += g.gold;
            g.seller.silver += g.silver;
            pushGiven(c, g.item);
            StandInItems.pushGold(c);
            if (g.seller.link != null) {
                StandInItems.pushGold(g.seller.link);
                g.seller.link.notice("Đã bán " + g.item.template.name + " ở chợ ký gửi.");
            }
        });
    }

    /**
     * Purchase orders of the consignment market (BonusItem: getPurchaseList, autoProvide,
     * consumeGoods, getMyGoodsList, isSpecialPowerType, cancelGoodsPurchase, withdrawGoods,
     * sendShopOrder). A kind of order is a star count: the items that take that many stars.
     */
    private static void registerPurchases(StandInServer s) {
        // i32 kind: i16 n, n x the item's template part (the items that may be ordered).
        s.on(MsgHandler.CMD_PURCHASE_TYPE_LIST, (c, p) -> {
            int kind = p.readInt();
            List<StandInItems.Template> kinds = new ArrayList<>();
            for (StandInItems.Template t : StandInItems.CATALOG.values()) {
                if (t.maxStar >= kind) {
                    kinds.add(t);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) kinds.size());
            for (StandInItems.Template t : kinds) {
                StandInItems.writeTemplate(r, t);
            }
            c.send(r);
        });
        // i32 template id, i16 count, i32 KNB and i32 silver a piece: the buyer pays the lot now
        // (the client has taken it off already; a refusal comes as a text with the money sent).
        s.on(MsgHandler.CMD_PURCHASE_ORDER, (c, p) -> {
            StandInItems.Template t = StandInItems.CATALOG.get(p.readInt());
            int count = p.readShort();
            int knb = p.readInt();
            int silver = p.readInt();
            StandInWorld.Character buyer = c.character;
            String refusal = null;
            if (t == null || count <= 0 || knb < 0 || silver < 0 || knb + silver <= 0) {
                refusal = "Không thể đặt mua vật phẩm này!";
            } else if (!canPay(buyer, knb * count, 0, silver * count)) {
                refusal = moneyShort(buyer, knb * count, 0);
            }
            if (refusal != null) {
                c.error(p.getId(), refusal);
                StandInItems.pushGold(c);
                return;
            }
            pay(buyer, knb * count, 0, silver * count);
            PURCHASES.add(new Purchase(nextPurchaseId++, buyer, t, count, knb, silver));
            StandInItems.pushGold(c);
        });
        // The buyer's orders: i8 n, n x order (readGoodsItemEx with the supplied count).
        s.on(MsgHandler.CMD_MY_PURCHASE_LIST, (c, p) -> {
            List<Purchase> mine = new ArrayList<>();
            for (Purchase o : PURCHASES) {
                if (o.buyer == c.character) {
                    mine.add(o);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) mine.size());
            for (Purchase o : mine) {
                writePurchase(r, o, true);
            }
            c.send(r);
        });
        // i8 kind, i32 template id (0 any), two filter bytes, i16 page size, i32 page (from 1):
        // i32 total, i16 n, n orders still open.
        s.on(MsgHandler.CMD_GOODS_PURCHASE_LIST, (c, p) -> {
            int kind = p.readByte();
            int templateId = p.readInt();
            p.readByte();
            p.readByte();
            int size = Math.max(1, p.readShort());
            int page = p.readInt();
            List<Purchase> found = new ArrayList<>();
            for (Purchase o : PURCHASES) {
                if (o.left > 0 && o.template.maxStar >= kind && (templateId == 0 || o.template.id == templateId)) {
                    found.add(o);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(found.size());
            List<Purchase> shown = page(found, page, size);
            r.writeShort((short) shown.size());
            for (Purchase o : shown) {
                writePurchase(r, o, false);
            }
            c.send(r);
        });
        // i64 order id, i32 count: that many of the bag's items fill the order (the client does
        // not wait); the supplier is paid and told its bag and money.
        s.on(MsgHandler.CMD_GOODS_CONSUME, (c, p) -> {
            Purchase o = purchase(p.readLong());
            int count = p.readInt();
            String refusal = supplyRefusal(c.character, o, count);
            if (refusal != null) {
                c.error(p.getId(), refusal);
                return;
            }
            supply(c.character, o, count);
            StandInItems.pushState(c);
        });
        // i16 place, i32 template id, i32 count, the offer (u8 n, n x i32): the bag's item fills
        // the open orders of its template, the best paid first: i8 0, i16 count, i32 KNB and
        // i32 silver earned (the client takes the items off and adds the money).
        s.on(MsgHandler.CMD_GOODS_AUTO_PROVIDE, (c, p) -> {
            StandInItems.Stack item = StandInItems.held(c, p.readShort(), p.readInt());
            int count = p.readInt();
            List<Purchase> open = new ArrayList<>();
            for (Purchase o : PURCHASES) {
                if (item != null && o.template == item.template && o.left > 0 && o.buyer != c.character) {
                    open.add(o);
                }
            }
            if (item == null || count <= 0 || count > item.count || open.isEmpty()) {
                c.error(p.getId(), "Không có đơn thu mua vật phẩm này!");
                return;
            }
            open.sort((a, b) -> Integer.compare(b.gold * 1000 + b.silver, a.gold * 1000 + a.silver));
            int done = 0;
            int knb = 0;
            int silver = 0;
            for (Purchase o : open) {
                int n = Math.min(count - done, o.left);
                knb += n * o.gold;
                silver += n * o.silver;
                done += n;
                supply(c.character, o, n);
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeShort((short) done);
            r.writeInt(knb);
            r.writeInt(silver);
            c.send(r);
        });
        // i64 order id: the supplied items go into the buyer's bag; a filled order is done.
        s.on(MsgHandler.CMD_PURCHASE_WITHDRAW, (c, p) -> {
            Purchase o = purchase(p.readLong());
            if (o == null || o.buyer != c.character || o.supplied <= 0) {
                c.error(p.getId(), "Chưa có hàng để lấy!");
                return;
            }
            if (!roomFor(c.character.items, o.template, o.supplied)) {
                c.error(p.getId(), "Túi đồ đã đầy!");
                return;
            }
            pushGiven(c, new StandInItems.Stack(o.template, o.supplied, -1));
            o.supplied = 0;
            if (o.left == 0) {
                PURCHASES.remove(o);
            }
        });
        // i64 order id: the order ends; what is left unsupplied is paid back, what was supplied
        // goes into the buyer's bag.
        s.on(MsgHandler.CMD_PURCHASE_CANCEL, (c, p) -> {
            Purchase o = purchase(p.readLong());
            if (o == null || o.buyer != c.character) {
                c.error(p.getId(), "Không có đơn thu mua này!");
                return;
            }
            if (o.supplied > 0 && !roomFor(c.character.items, o.template, o.supplied)) {
                c.error(p.getId(), "Túi đồ đã đầy!");
                return;
            }
            PURCHASES.remove(o);
            c.character.gold += o.left * o.gold;
            c.character.silver += o.left * o.silver;
            if (o.supplied > 0) {
                pushGiven(c, new StandInItems.Stack(o.template, o.supplied, -1));
            }
            StandInItems.pushGold(c);
        });
    }

    /** Why count items of the supplier's bag cannot fill the order, or null. */
    private static String supplyRefusal(StandInWorld.Character supplier, Purchase o, int count) {
        if (o == null || o.left <= 0) {
            return "Đơn thu mua đã đủ hàng!";
        }
        if (o.buyer == supplier) {
            return "Không thể cung ứng đơn của chính mình!";
        }
        if (count <= 0 || count > o.left || StandInItems.count(supplier.items, o.template.id) < count) {
            return "Không đủ vật phẩm để cung ứng!";
        }
        return null;
    }

    /** count items leave the supplier's bag for the order; the supplier gets the order's price. */
    private static void supply(StandInWorld.Character supplier, Purchase o, int count) throws IOException {
        StandInItems.take(supplier.items, o.template.id, count);
        o.left -= count;
        o.supplied += count;
        supplier.gold += count * o.gold;
        supplier.silver += count * o.silver;
        if (o.buyer.link != null) {
            o.buyer.link.notice("Đơn thu mua " + o.template.name + " đã có " + o.supplied + " món.");
        }
    }

    /**
     * BonusItem.readGoodsItemEx: the template part, i64 id, i16 count left, [i16 supplied, for
     * the buyer's list], i32 KNB, i32 silver, i16 minutes left.
     */
    private static void writePurchase(PacketBuffer r, Purchase o, boolean mine) {
        StandInItems.writeTemplate(r, o.template);
        r.writeLong(o.id);
        r.writeShort((short) o.left);
        if (mine) {
            r.writeShort((short) o.supplied);
        }
        r.writeInt(o.gold);
        r.writeInt(o.silver);
        r.writeShort((short) ((o.until - System.currentTimeMillis()) / 60000));
    }

    private static Purchase purchase(long id) {
        for (Purchase o : PURCHASES) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** BonusItem.readGoodsItem: the item, i64 goods id, i8 count, i32 KNB, i32 silver, i64 end. */
    private static void writeGoods(PacketBuffer r, Goods g) {
        StandInItems.write(r, g.item);
        r.writeLong(g.id);
        r.writeByte((byte) g.item.count);
        r.writeInt(g.gold);
        r.writeInt(g.silver);
        r.writeLong(g.until - System.currentTimeMillis());
    }

    private static Goods goods(long id) {
        for (Goods g : GOODS) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** Puts an item into the character's bag and tells the client (PUSH_ITEMS_ADDED, bag). */
    private static void pushGiven(StandInConnection c, StandInItems.Stack item) throws IOException {
        StandInItems.Stack got = StandInItems.give(c.character.items, item.template.id, item.count);
        got.stars = item.stars;
        got.gems = item.gems;
        StandInItems.Stack shown = new StandInItems.Stack(item.template, item.count, got.position);
        shown.stars = item.stars;
        shown.gems = item.gems;
        shown.durability = item.durability;
        StandInItems.pushAdded(c, 2, List.of(shown));
    }

    /** The character market (Player2: 11039-11042, 11048). */
    private static void registerCharacters(StandInServer s) {
        // The account's other characters, to put on sale: i8 result, i8 n, n x role (i32 id,
        // str name, i8 sex, i8 race, i8 job, i8 level, 3 x i32 look, bool on sale [i32 price]),
        // i32 lowest and i32 highest price.
        s.on(11039, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.account == null || c.character == null) {
                r.writeByte((byte) -1);
                r.writeString("Chưa vào game!");
                c.send(r);
                return;
            }
            List<StandInWorld.Character> own = new ArrayList<>(c.account.characters);
            own.remove(c.character);
            r.writeByte((byte) 0);
            r.writeByte((byte) own.size());
            for (StandInWorld.Character ch : own) {
                writeRole(r, ch);
                Integer price = CHARACTERS_FOR_SALE.get(ch.id);
                r.writeBoolean(price != null);
                if (price != null) {
                    r.writeInt(price);
                }
            }
            r.writeInt(CHARACTER_PRICE_MIN);
            r.writeInt(CHARACTER_PRICE_MAX);
            c.send(r);
        });
        // i32 character id, i32 price: an empty reply, or the refusal.
        s.on(11040, (c, p) -> {
            StandInWorld.Character ch = c.server.world.characters.get(p.readInt());
            int price = p.readInt();
            if (ch == null || ch.account != c.account || ch == c.character) {
                c.error(p.getId(), "Không thể bán nhân vật này!");
            } else if (price < CHARACTER_PRICE_MIN || price > CHARACTER_PRICE_MAX) {
                c.error(p.getId(), "Giá bán phải từ " + CHARACTER_PRICE_MIN + " đến "
                        + CHARACTER_PRICE_MAX + " KNB!");
            } else {
                CHARACTERS_FOR_SALE.put(ch.id, price);
                c.ok(p.getId());
            }
        });
        // i32 character id: taken off the market (an empty reply, or the refusal).
        s.on(11041, (c, p) -> {
            StandInWorld.Character ch = c.server.world.characters.get(p.readInt());
            if (ch == null || ch.account != c.account || CHARACTERS_FOR_SALE.remove(ch.id) == null) {
                c.error(p.getId(), "Nhân vật này không được treo bán!");
                return;
            }
            c.ok(p.getId());
        });
        // The market (Player2.fetchShopList): i8 mode and its filter, i8 page size, i16 page;
        // i16 total, i8 n, n x {role, i32 price, i32 seller id}: the other accounts' characters.
        s.on(11042, (c, p) -> {
            byte mode = p.readByte();
            if (mode == 2) {
                p.readString();
            } else if (mode == 3) {
                p.readInt();
            } else {
                p.readByte();
                p.readByte();
                p.readByte();
            }
            int size = Math.max(1, p.readByte());
            int page = p.readShort();
            List<StandInWorld.Character> onSale = new ArrayList<>();
            for (int id : CHARACTERS_FOR_SALE.keySet()) {
                StandInWorld.Character ch = c.server.world.characters.get(id);
                if (ch != null && ch.account != c.account) {
                    onSale.add(ch);
                }
            }
            List<StandInWorld.Character> shown = page(onSale, page, size);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) onSale.size());
            r.writeByte((byte) shown.size());
            for (StandInWorld.Character ch : shown) {
                writeRole(r, ch);
                r.writeInt(CHARACTERS_FOR_SALE.get(ch.id));
                r.writeInt(ch.account.name.hashCode());
            }
            c.send(r);
        });
        // A character on the market, seen by a buyer (Player2.showSellActorInfo): i32 id, i8 type
        // (for 5 also i16 the look of one of its pets). Types 1-4: PLAYER, LIST, EQUIP and SKILLS;
        // 5: that pet's record; 6 and 9: i8 sale type, then LIST (its storage, its VIP storage);
        // 7: its city; 8: i32 honour, i8 office, i32 merit (none is kept), then its country.
        s.on(11049, (c, p) -> {
            StandInWorld world = c.server.world;
            StandInWorld.Character ch = world.characters.get(p.readInt());
            byte type = p.readByte();
            StandInCountry.Nation nation = ch == null ? null : world.realm.nationOf(ch);
            StandInPets.Pet pet = null;
            if (ch != null && type == 5) {
                short look = p.readShort();
                for (StandInPets.Pet own : StandInPets.state(ch).pets) {
                    if (pet == null && own.style == look && ch.items.contains(own.stack)) {
                        pet = own;
                    }
                }
            }
            if (ch == null || !CHARACTERS_FOR_SALE.containsKey(ch.id)) {
                c.error(p.getId(), "Nhân vật này không còn bán!");
                return;
            }
            if ((type == 5 && pet == null) || (type == 8 && nation == null)) {
                c.error(p.getId(), type == 8 ? "Nhân vật này chưa có quốc gia!" : "Không có thông tin này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (type <= 4) {
                StandInLogin.writePlayer(r, ch, world);
                r.writeByte((byte) 0);
                StandInPets.writeSkills(r, ch);
            } else if (type == 5) {
                StandInPets.writePet(r, pet);
            } else if (type == 6 || type == 9) {
                r.writeByte((byte) 0);
                StandInItems.writeList(r, ch.items);
            } else if (type == 7) {
                StandInCountry.writeCity(r, world, ch);
            } else {
                r.writeInt(world.realm.contribution.getOrDefault(ch.id, 0));
                r.writeByte(nation.rankOf(ch.id));
                r.writeInt(0);
                StandInCountry.writeCountry(r, world, nation, (byte) 0, c.character);
            }
            c.send(r);
        });
        // i32 character id: the buyer pays the KNB to the seller's account and the character goes
        // to the buyer's account; reply i32 the buyer's KNB.
        s.on(11048, (c, p) -> {
            StandInWorld.Character ch = c.server.world.characters.get(p.readInt());
            Integer price = ch == null ? null : CHARACTERS_FOR_SALE.get(ch.id);
            StandInWorld.Character buyer = c.character;
            if (price == null || buyer == null || ch.account == c.account) {
                c.error(p.getId(), "Nhân vật này không còn bán!");
                return;
            }
            if (buyer.gold < price) {
                c.error(p.getId(), "Không đủ KNB để mua!");
                return;
            }
            if (c.account.characters.size() >= 6) {
                c.error(p.getId(), "Tài khoản đã đủ nhân vật!");
                return;
            }
            CHARACTERS_FOR_SALE.remove(ch.id);
            buyer.gold -= price;
            StandInWorld.Account seller = ch.account;
            seller.characters.remove(ch);
            // The seller's character that is played takes the KNB and is told its purse.
            StandInWorld.Character paid = null;
            for (StandInWorld.Character own : seller.characters) {
                if (paid == null || own.link != null) {
                    paid = own;
                }
            }
            if (paid != null) {
                paid.gold += price;
                if (paid.link != null) {
                    StandInItems.pushGold(paid.link);
                }
            }
            ch.account = c.account;
            c.account.characters.add(ch);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(buyer.gold);
            c.send(r);
        });
    }

    /** Page n (1-based, as PagedList numbers them) of a list, size entries a page. */
    static <T> List<T> page(List<T> all, int n, int size) {
        int first = Math.min(all.size(), Math.max(0, n - 1) * size);
        return all.subList(first, Math.min(all.size(), first + size));
    }

    /** Player2.readRole's first fields: i32 id, str name, i8 sex, race, job, level, 3 x i32 look. */
    private static void writeRole(PacketBuffer r, StandInWorld.Character ch) {
        r.writeInt(ch.id);
        r.writeString(ch.name);
        r.writeByte(ch.sex);
        r.writeByte(ch.race);
        r.writeByte(ch.job);
        r.writeByte(ch.level);
        r.writeInt(ch.look());
        r.writeInt(0);
        r.writeInt(0);
    }

    static boolean canPay(StandInWorld.Character ch, int knb, int leaf, int silver) {
        return ch.gold >= knb && ch.leaf >= leaf && ch.silver >= silver;
    }

    static void pay(StandInWorld.Character ch, int knb, int leaf, int silver) {
        ch.gold -= knb;
        ch.leaf -= leaf;
        ch.silver -= silver;
    }

    /** The refusal text of a price the character cannot pay. */
    static String moneyShort(StandInWorld.Character ch, int knb, int leaf) {
        String money = ch.gold < knb ? "KNB" : ch.leaf < leaf ? "Lá" : "Bạc";
        return "Không đủ " + money + " để mua!";
    }

    /** True when count items of a template fit into the bag (onto a stack or a free place). */
    static boolean roomFor(List<StandInItems.Stack> items, StandInItems.Template t, int count) {
        for (StandInItems.Stack s : items) {
            if (s.template == t && t.maxStack > 1 && s.position >= StandInItems.BAG_FIRST
                    && s.position < StandInItems.BAG_END && s.count + count <= t.maxStack) {
                return true;
            }
        }
        return StandInItems.freeBagPosition(items) >= 0;
    }
}
