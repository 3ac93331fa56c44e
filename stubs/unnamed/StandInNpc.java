package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in game server (see StandInServer): the NPCs' data and services (Npc.interact,
 * GameWorld.browseShop): the menus of the NPCs that ask for their data, repair, the item shop,
 * the activation codes and the NPC awards (the skill shop: StandInPets; creating a country:
 * StandInCountry); the matchmaker's marriage and divorce (answered in StandInSocial).
 */
final class StandInNpc {

    /** An NPC whose data the client asks for (npc numbers 1 to 13): its menus. */
    static final class Info {
        final int mapId;
        final int number;
        final String name;
        final String tag;
        final List<String> shopLabels = new ArrayList<>();
        final List<Integer> shopIds = new ArrayList<>();
        final List<String> teacherLabels = new ArrayList<>();
        final List<Integer> teacherIds = new ArrayList<>();

        Info(int mapId, int number, String name, String tag) {
            this.mapId = mapId;
            this.number = number;
            this.name = name;
            this.tag = tag;
        }

        Info shop(String label, int shopId) {
            shopLabels.add(label);
            shopIds.add(shopId);
            return this;
        }

        Info teacher(String label, int teacherId) {
            teacherLabels.add(label);
            teacherIds.add(teacherId);
            return this;
        }
    }

    /** The activation codes: code, template id, count. */
    static final Object[][] CODES = {{"TANTHU", 1002, 5}, {"QUATANG", 1001, 10}};
    /** What an NPC award may give: template id, count; and how many awards a character gets. */
    static final int[][] AWARDS = {{1001, 2}, {1002, 2}, {3001, 1}};
    static final int AWARDS_PER_CHARACTER = 3;

    static final List<Info> NPCS = new ArrayList<>();

    static {
        NPCS.add(new Info(1, 2, "Thương Nhân", "Mua bán, sửa đồ, đổi mã, học kỹ năng.")
                .shop("Sửa trang bị", 10001)
                .shop("Mua bán", 1) // the merchant's shop: StandInTrade.SHOPS
                .shop("Lập quốc gia", 10002)
                .shop("Đổi mã kích hoạt", 10007)
                .shop("Nhiệm vụ offline", 10006)
                .shop("Xem quà", 11334)
                .shop("Nhận quà", 11335)
                .teacher("Học kỹ năng", 1));
        NPCS.add(new Info(1, 3, "Nguyệt Lão", "Se duyên, kết tóc phu thê.")
                .shop("Kết hôn", 10017)
                .shop("Ly hôn", 10018));
        // The quiz master: Player2.startQuiz (the questions: StandInBilling).
        NPCS.add(new Info(1, 4, "Quan Khảo Thí", "Trả lời đúng câu hỏi, nhận kinh nghiệm.")
                .shop("Trả lời câu hỏi", 10035)
                .shop("Câu hỏi VIP", 10036)
                .shop("Dùng vé miễn phí", 10038));
    }

    /** Per character: the codes used, the awards taken. */
    static final Map<Integer, Set<String>> codesUsed = new HashMap<>();
    static final Map<Integer, Integer> awardsTaken = new HashMap<>();
    private static final Random random = new Random();

    private StandInNpc() {
    }

    static Info find(int mapId, int number) {
        for (Info n : NPCS) {
            if (n.mapId == mapId && n.number == number) {
                return n;
            }
        }
        return null;
    }

    static void register(StandInServer s) {
        s.on(MsgHandler.CMD_GET_NPC_DATA, (c, p) -> {
            byte[] numbers = p.readBytes();
            List<Info> found = new ArrayList<>();
            for (byte b : numbers) {
                Info n = c.character == null ? null : find(c.character.mapId, b);
                if (n != null) {
                    found.add(n);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBytes(npcList(found));
            c.send(r);
        });
        s.on(12019, (c, p) -> repair(c, p));
        s.inGame(12029, (c, p, ch) -> {
            int taken = awardsTaken.getOrDefault(c.character.id, 0);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString("Quà của thương nhân: đã nhận %U lần, còn %U lần.");
            r.writeByte((byte) 2);
            r.writeString(String.valueOf(taken));
            r.writeString(String.valueOf(AWARDS_PER_CHARACTER - taken));
            c.send(r);
        });
        s.on(12030, (c, p) -> award(c, p));
    }

    /** The NPC list (Npc.readNpcs, online form) of the NPCs found: kind 5 with their menus. */
    private static byte[] npcList(List<Info> npcs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(npcs.size());
        for (Info n : npcs) {
            o.writeByte(2);
            o.writeByte(n.number);
            o.writeByte(0);
            o.writeByte(5);
            o.writeShort(0);
            o.writeShort(0);
            o.writeUTF(n.name);
            o.writeUTF("");
            o.writeUTF(n.tag);
            o.writeByte(3);
            o.writeByte(2);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(0);
            o.writeByte(n.shopIds.size());
            for (int i = 0; i < n.shopIds.size(); i++) {
                o.writeUTF(n.shopLabels.get(i));
                o.writeShort(n.shopIds.get(i));
                o.writeShort(0);
                o.writeByte(0);
            }
            o.writeByte(n.teacherIds.size());
            for (int i = 0; i < n.teacherIds.size(); i++) {
                o.writeUTF(n.teacherLabels.get(i));
                o.writeShort(n.teacherIds.get(i));
                o.writeShort(0);
                o.writeByte(0);
            }
        }
        return bytes.toByteArray();
    }

    /** 12019 (i16 -1: everything worn): mends the worn items and takes the cost in silver
     *  (PlayerBag.getRepairCost: missing durability x (grade + 1) x (level / 10 + 1)). */
    private static void repair(StandInConnection c, PacketBuffer p) throws IOException {
        StandInWorld.Character ch = c.character;
        if (ch == null) {
            c.error(p.getId(), "Chưa vào game!");
            return;
        }
        int cost = 0;
        for (StandInItems.Stack st : ch.items) {
            StandInItems.Template t = st.template;
            if (st.position < StandInItems.BAG_FIRST && t.durMax > 0 && st.durability < t.durMax) {
                cost += (t.durMax - st.durability) * (t.grade + 1) * (t.reqLv / 10 + 1);
            }
        }
        if (cost == 0) {
            c.error(p.getId(), "Không có trang bị cần sửa!");
        } else if (ch.silver < cost) {
            c.error(p.getId(), "Bạc không đủ để sửa (cần " + cost + ")!");
        } else {
            for (StandInItems.Stack st : ch.items) {
                if (st.position < StandInItems.BAG_FIRST) {
                    st.durability = st.template.durMax;
                }
            }
            ch.silver -= cost;
            StandInServer.log(ch.name + " repairs for " + cost);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(ch.silver);
            c.send(r);
        }
    }

    /** The activation code, if it is one of the NPC's (browseShop 10007), or null. */
    static Object[] activationCode(String code) {
        for (Object[] entry : CODES) {
            if (entry[0].equals(code)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * CMD_SPECIAL_CODE (str code) with an activation code (the NPC's service 10007; StandInLottery
     * takes the other codes): it gives its items once a character; the answer is a server text
     * (PUSH_SERVER_TEXT), the items (PUSH_ITEMS_ADDED) and the reply (bool done).
     */
    static void exchangeCode(StandInConnection c, int requestId, String code, Object[] found)
            throws IOException {
        StandInWorld.Character ch = c.character;
        Set<String> used = ch == null ? null : codesUsed.computeIfAbsent(ch.id, k -> new HashSet<>());
        if (used == null) {
            c.error(requestId, "Mã " + code + " không đúng!");
        } else if (used.contains(code)) {
            c.error(requestId, "Mã " + code + " đã dùng rồi!");
        } else {
            int templateId = (Integer) found[1];
            int count = (Integer) found[2];
            if (StandInItems.give(ch.items, templateId, count) == null) {
                c.error(requestId, "Túi đã đầy!");
                return;
            }
            used.add(code);
            List<StandInItems.Stack> given = List.of(StandInItems.given(templateId, count));
            StandInItems.pushAdded(c, 2, given);
            serverText(c, "Đổi mã " + code + " thành công: " + StandInItems.CATALOG.get(templateId).name
                    + " x" + count + ".");
            PacketBuffer r = StandInConnection.frame(requestId);
            r.writeBoolean(true);
            c.send(r);
        }
    }

    /** PUSH_SERVER_TEXT: a text the client shows in a window (GameWorld.handleModifyResult). */
    static void serverText(StandInConnection c, String text) throws IOException {
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_SERVER_TEXT);
        p.writeInt(0);
        p.writeString(text);
        c.send(p);
    }

    /** 12030 (i32 npc number): an NPC that gives awards gives a random one, a few a character. */
    private static void award(StandInConnection c, PacketBuffer p) throws IOException {
        int number = p.readInt();
        StandInWorld.Character ch = c.character;
        Info npc = ch == null ? null : find(ch.mapId, number);
        if (npc == null || !npc.shopIds.contains(11335)) {
            c.error(p.getId(), "NPC này không có quà!");
            return;
        }
        int taken = awardsTaken.getOrDefault(ch.id, 0);
        if (taken >= AWARDS_PER_CHARACTER) {
            c.error(p.getId(), "Mi đã nhận hết quà rồi!");
            return;
        }
        int[] award = AWARDS[random.nextInt(AWARDS.length)];
        if (StandInItems.give(ch.items, award[0], award[1]) == null) {
            c.error(p.getId(), "Túi đã đầy!");
            return;
        }
        awardsTaken.put(ch.id, taken + 1);
        StandInItems.pushAdded(c, 2, List.of(StandInItems.given(award[0], award[1])));
        PacketBuffer r = StandInConnection.frame(p.getId());
        r.writeString("%U tặng mi %U.");
        r.writeByte((byte) 2);
        r.writeString(npc.name);
        r.writeString(StandInItems.CATALOG.get(award[0]).name + " x" + award[1]);
        c.send(r);
    }
}
