package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): trade. The NPC shops (their goods and
 * prices), buying and selling there; every purchase is paid from the character's money and
 * refused with a text when the money or the bag does not suffice.
 */
final class StandInTrade {

    /** A good of a shop: the template and its price in KNB, leaves and silver. */
    static final class Offer {
        final StandInItems.Template template;
        final int knb;
        final int leaf;
        final int silver;

        Offer(int templateId, int knb, int leaf, int silver) {
            this.template = StandInItems.CATALOG.get(templateId);
            this.knb = knb;
            this.leaf = leaf;
            this.silver = silver;
        }
    }

    /** The shops by id (the shop id of the NPC that opens it: map/1.n.txt). */
    static final Map<Integer, List<Offer>> SHOPS = new LinkedHashMap<>();

    static {
        // The general store of the village (Tiệm Tạp Hóa).
        SHOPS.put(20, List.of(new Offer(1001, 0, 0, 10), new Offer(1002, 0, 0, 10),
                new Offer(2002, 0, 0, 300), new Offer(2102, 0, 0, 30), new Offer(2103, 0, 0, 30),
                new Offer(2104, 0, 0, 60), new Offer(3002, 0, 0, 5), new Offer(4001, 0, 0, 100),
                new Offer(4002, 0, 0, 100), new Offer(40021, 5, 0, 0)));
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
                r.writeInt(o.knb);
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
            } else if (!canPay(ch, offer.knb * count, offer.leaf * count, offer.silver * count)) {
                refusal = moneyShort(ch, offer.knb * count, offer.leaf * count);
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
            pay(ch, offer.knb * count, offer.leaf * count, offer.silver * count);
            StandInItems.Stack got = StandInItems.give(ch.items, id, count);
            r.writeByte((byte) 0);
            r.writeInt(id);
            r.writeShort((short) got.position);
            r.writeByte((byte) count);
            r.writeInt(ch.knb);
            r.writeInt(ch.leaf);
            r.writeInt(ch.gold);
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
            c.character.gold += item.template.price * count;
            StandInItems.pushGold(c);
        });
    }

    static boolean canPay(StandInWorld.Character ch, int knb, int leaf, int silver) {
        return ch.knb >= knb && ch.leaf >= leaf && ch.gold >= silver;
    }

    static void pay(StandInWorld.Character ch, int knb, int leaf, int silver) {
        ch.knb -= knb;
        ch.leaf -= leaf;
        ch.gold -= silver;
    }

    /** The refusal text of a price the character cannot pay. */
    static String moneyShort(StandInWorld.Character ch, int knb, int leaf) {
        String money = ch.knb < knb ? "KNB" : ch.leaf < leaf ? "Lá" : "Bạc";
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
