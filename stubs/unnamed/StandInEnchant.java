package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in game server (see StandInServer): enchanting ("Phù Ma", Enchant). The
 * switch that turns it on (PUSH_OPEN_STATUS type 5, on entering the world); absorbing equipment
 * from the bag into the character's enchant points (11519); the equipment an enchant item goes
 * on (11521); enchanting one with an enchant item of the bag, which spends the item and points
 * (11520); and buying an enchant at another character's stall (11524). An enchant item's powers
 * 2 and 3 become the equipment's two enchant powers, as the client's preview shows.
 */
final class StandInEnchant {

    /** GameWorld.handleOpenStatus: the type that sets Enchant.enchantEnabled. */
    static final short OPEN_ENCHANT = 5;
    /** The level from which a character may enchant (Enchant.canEnchant). */
    static final int LEVEL = 20;
    /** The enchant points one enchant with an own enchant item spends. */
    static final int COST = 5;

    private StandInEnchant() {
    }

    static void register(StandInServer s) {
        // Enchant.doAbsorb: i8 type (1 what it would give, 2 do it), u8 n, n x {i16 place, i32
        // template id}. Reply i32 points the items give (<0: str text), i32 the character's
        // points (after it, for type 2).
        s.on(11519, (c, p) -> {
            byte type = p.readByte();
            int n = p.readByte() & 0xff;
            List<StandInItems.Stack> chosen = new ArrayList<>();
            String refusal = c.character == null ? "Chưa vào game!"
                    : c.character.level < LEVEL ? "Cấp " + LEVEL + " mới có thể Phù ma!" : null;
            for (int i = 0; i < n; i++) {
                StandInItems.Stack item = StandInItems.held(c, p.readShort(), p.readInt());
                if (refusal != null) {
                    continue;
                }
                if (item == null || item.position < StandInItems.BAG_FIRST || item.position >= StandInItems.BAG_END
                        || chosen.contains(item)) {
                    refusal = "Không có vật phẩm này trong túi!";
                } else if (!isEquipment(item.template)) {
                    refusal = item.template.name + " không phải trang bị, không thể hấp thu!";
                } else if ((item.flags & 2) != 0) {
                    refusal = item.template.name + " đã khóa, không thể hấp thu!";
                } else {
                    chosen.add(item);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (refusal == null && chosen.isEmpty()) {
                refusal = "Hãy đưa trang bị cần hấp thu vào mục hấp thu!";
            }
            if (refusal != null) {
                r.writeInt(-1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            int gained = 0;
            for (StandInItems.Stack item : chosen) {
                gained += points(item);
            }
            StandInWorld.Character ch = c.character;
            if (type == 2) {
                ch.items.removeAll(chosen);
                ch.enchantPoints += gained;
                StandInServer.log(ch.name + " absorbs " + chosen.size() + " items: " + ch.enchantPoints + " enchant points");
            }
            r.writeInt(gained);
            r.writeInt(ch.enchantPoints);
            c.send(r);
        });
        // Enchant.requestEnchantList: i32 template id of the enchant item. Reply i8 0 (<0: str
        // text), u8 n, n x {i16 place, i32 template id}: the equipment the character holds.
        s.on(11521, (c, p) -> {
            StandInItems.Template t = StandInItems.CATALOG.get(p.readInt());
            StandInWorld.Character ch = c.character;
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = null;
            if (ch == null) {
                refusal = "Chưa vào game!";
            } else if (t == null || t.power1 != 181) {
                refusal = "Vật phẩm này không thể Phù ma!";
            } else if (ch.level < LEVEL) {
                refusal = "Cấp " + LEVEL + " mới có thể Phù ma!";
            }
            List<StandInItems.Stack> equipment = new ArrayList<>();
            for (StandInItems.Stack item : ch == null ? List.<StandInItems.Stack>of() : ch.items) {
                if (item.position < StandInItems.BAG_END && isEquipment(item.template) && equipment.size() < 127) {
                    equipment.add(item);
                }
            }
            if (refusal == null && equipment.isEmpty()) {
                refusal = "Không có trang bị nào để Phù ma!";
            }
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            r.writeByte((byte) 0);
            r.writeByte((byte) equipment.size());
            for (StandInItems.Stack item : equipment) {
                r.writeShort((short) item.position);
                r.writeInt(item.template.id);
            }
            c.send(r);
        });
        // Enchant.doEnchantItemUse: i16 place and i32 template id of the equipment, then of the
        // enchant item. Reply i8 0 (<0: str text), the equipment (GameItem.decodeInto), i32 the
        // points left.
        s.on(11520, (c, p) -> {
            StandInItems.Stack target = StandInItems.held(c, p.readShort(), p.readInt());
            StandInItems.Stack source = StandInItems.held(c, p.readShort(), p.readInt());
            StandInWorld.Character ch = c.character;
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = null;
            if (ch == null) {
                refusal = "Chưa vào game!";
            } else if (ch.level < LEVEL) {
                refusal = "Cấp " + LEVEL + " mới có thể Phù ma!";
            } else if (source == null || source.template.power1 != 181 || source.position < StandInItems.BAG_FIRST
                    || source.position >= StandInItems.BAG_END) {
                refusal = "Không có vật phẩm Phù ma này trong túi!";
            } else if (target == null || !isEquipment(target.template) || target.position >= StandInItems.BAG_END) {
                refusal = "Chỉ Phù ma được trang bị!";
            } else if (ch.enchantPoints < COST) {
                refusal = "Không đủ điểm Phù ma! Cần " + COST + ", còn " + ch.enchantPoints + ".";
            }
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            enchant(target, source.template);
            StandInItems.take(ch.items, source, 1);
            ch.enchantPoints -= COST;
            StandInServer.log(ch.name + " enchants " + target.template.name + ": " + ch.enchantPoints + " enchant points");
            r.writeByte((byte) 0);
            StandInItems.write(r, target);
            r.writeInt(ch.enchantPoints);
            c.send(r);
        });
        // Enchant.doEnchantShopBuy: i32 the stall's owner, i16 place and i32 template id of the
        // enchant item on its stall, then of the buyer's equipment. The stall's price is paid to
        // its owner, no points are spent. Reply i8 0 (<0: str text), i32 KNB, i32 silver, the
        // equipment.
        s.on(11524, (c, p) -> {
            StandInWorld.Character owner = c.server.world.characters.get(p.readInt());
            int place = p.readShort();
            int id = p.readInt();
            StandInItems.Stack target = StandInItems.held(c, p.readShort(), p.readInt());
            StandInWorld.Character buyer = c.character;
            StandInTrade.Stall stall = owner == null ? null : StandInTrade.STALLS.get(owner.id);
            int[] good = null;
            for (int[] g : stall == null ? List.<int[]>of() : stall.goods) {
                if (g[0] == place && g[1] > 0) {
                    good = g;
                }
            }
            StandInItems.Stack source = good == null ? null : StandInItems.at(owner.items, place);
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = null;
            if (buyer == null) {
                refusal = "Chưa vào game!";
            } else if (source == null || source.template.id != id || source.template.power1 != 181) {
                refusal = "Phù ma này không còn bán!";
            } else if (buyer.level < LEVEL) {
                refusal = "Cấp " + LEVEL + " mới có thể Phù ma!";
            } else if (target == null || !isEquipment(target.template) || target.position >= StandInItems.BAG_END) {
                refusal = "Chỉ Phù ma được trang bị!";
            } else if (!StandInTrade.canPay(buyer, good[2], 0, good[3])) {
                refusal = StandInTrade.moneyShort(buyer, good[2], 0);
            }
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            StandInTrade.pay(buyer, good[2], 0, good[3]);
            owner.gold += good[2];
            owner.silver += good[3];
            enchant(target, source.template);
            StandInItems.take(owner.items, source, 1);
            good[1]--;
            if (good[1] == 0) {
                stall.goods.remove(good);
            }
            stall.sold.add(source.template.name + "\t1\t" + (good[2] + good[3]));
            StandInServer.log(buyer.name + " buys an enchant at " + owner.name + "'s stall for " + target.template.name);
            r.writeByte((byte) 0);
            r.writeInt(buyer.gold);
            r.writeInt(buyer.silver);
            StandInItems.write(r, target);
            c.send(r);
            if (owner.link != null) {
                StandInItems.pushState(owner.link);
            }
        });
    }

    /** After the world entry: PUSH_OPEN_STATUS {i16 type, bool open} turns enchanting on. */
    static void afterWorld(StandInConnection c) throws IOException {
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_OPEN_STATUS);
        p.writeShort(OPEN_ENCHANT);
        p.writeBoolean(true);
        c.send(p);
    }

    /** Equipment (GameItem.getCategory 1 or 2): what is absorbed and what takes an enchant. */
    static boolean isEquipment(StandInItems.Template t) {
        return t.category() == 1 || t.category() == 2;
    }

    /** The enchant points an item gives when absorbed: a tenth of its price, at least 1 each. */
    static int points(StandInItems.Stack item) {
        return Math.max(1, item.template.price / 10) * item.count;
    }

    /** The enchant item's powers 2 and 3 become the equipment's enchant powers. */
    static void enchant(StandInItems.Stack target, StandInItems.Template source) {
        target.demonPower1 = source.power2;
        target.demonValue1 = source.value2;
        target.demonPower2 = source.power3;
        target.demonValue2 = source.value3;
    }
}
