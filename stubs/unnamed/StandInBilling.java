package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the billing stand-in. It shows the pay
 * types and entries (PayInfo 16100, 16101), hands out the pay pages of this machine (16102, 16103)
 * and the VIP offers (11053), tells the VIP gifts (11055) and the top-up event (11120), and takes
 * no money: every top-up is answered unpaid, nothing is credited and no one becomes VIP by paying.
 * It also asks the quiz (Player2.startQuiz 11056, answerQuiz 11057, the free ticket's tip 11080)
 * that the quiz master of the village offers (StandInNpc).
 */
final class StandInBilling {

    /** The pay types (PayInfo "type"): how each is answered. */
    static final String CARD = "Thẻ điện thoại";
    static final String BANK = "Chuyển khoản";
    static final String WALLET = "Ví điện tử";

    static final String UNPAID = "Chưa thanh toán: máy chủ thử không thu tiền!";

    /** The top-up event's tiers: KNB topped up, the gift it brings. */
    private static final int[][] TIERS = {{100, 9100}, {500, 9101}, {1000, 9102}, {2000, 9103}};
    /** The VIP offers (11053): their names and prices in KNB; an offer's id is its place + 1. */
    private static final String[] VIP_OFFERS = {"VIP 7 ngày", "VIP 30 ngày"};
    private static final int[] VIP_PRICES = {100, 300};
    /** What VIP brings (11055). */
    private static final int[] VIP_GIFTS = {9110, 9111, 9112, 9113};

    /** The quiz: a question, its answers, the place of the right one. */
    private static final Object[][] QUESTIONS = {
        {"Làng Tân Thủ ở phía nào của Rừng Trúc?", new String[] {"Phía đông", "Phía tây", "Phía bắc"}, 1},
        {"Ai sửa trang bị trong làng?", new String[] {"Trưởng Làng", "Lão Tiều", "Thương Nhân"}, 2},
        {"Tiêu Đầu nhận áp tiêu ở đâu?", new String[] {"Rừng Trúc", "Làng Tân Thủ", "Chợ Ký Gửi"}, 0},
    };
    /** What a right answer brings (exp). */
    private static final int QUIZ_EXP = 50;
    /** Per character: the questions answered today and how many of them right. */
    private static final Map<Integer, int[]> quizDone = new HashMap<>();

    static {
        gift(9100, "Túi quà nạp 100", "Quà mốc nạp 100 KNB.");
        gift(9101, "Túi quà nạp 500", "Quà mốc nạp 500 KNB.");
        gift(9102, "Túi quà nạp 1000", "Quà mốc nạp 1000 KNB.");
        gift(9103, "Túi quà nạp 2000", "Quà mốc nạp 2000 KNB.");
        gift(9110, "Quà VIP mỗi ngày", "VIP nhận một túi mỗi ngày.");
        gift(9111, "Bình máu VIP", "Hồi đầy máu, chỉ VIP dùng.");
        gift(9112, "Thẻ kinh nghiệm VIP", "Gấp đôi kinh nghiệm một giờ.");
        gift(9113, "Kho VIP", "Thêm một kho đồ riêng.");
    }

    private static void gift(int id, String name, String info) {
        StandInItems.Template t = StandInItems.add(new StandInItems.Template(id, 25, name, info));
        t.grade = 2;
    }

    private StandInBilling() {
    }

    static void register(StandInServer s) {
        s.on(MsgHandler.CMD_PAY_TYPES, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(0);
            r.writeInt(3);
            // openType 56 lists that type's entries, 123 opens its pay page, 2 the wallet's page.
            // The card comes first: the entries take their kind from the last type listed.
            writeMap(r, "title", "Thẻ cào", "type", CARD, "processId", "card", "openType", "56");
            writeMap(r, "title", "Ngân hàng", "type", BANK, "processId", "bank", "openType", "123");
            writeMap(r, "title", "Ví điện tử", "type", WALLET, "processId", "wallet", "openType", "2");
            c.send(r);
        });
        s.on(MsgHandler.CMD_PAY_INFO, (c, p) -> {
            String processId = p.readString();
            if (!processId.equals("card")) {
                c.error(p.getId(), "Không có loại nạp " + processId + "!");
                return;
            }
            int[] amounts = {10000, 20000, 50000, 100000};
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(0);
            r.writeInt(amounts.length);
            for (int amount : amounts) {
                writeMap(r, "defineId", "card" + amount, "processId", processId,
                        "title", "Thẻ " + amount + "đ", "remark", "Nhập mệnh giá thẻ và tài khoản nạp.",
                        "money", Integer.toString(amount), "openType", "56", "info", amount / 100 + " KNB");
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_PAY_URL, (c, p) -> {
            String amount = p.readString();
            String account = p.readString();
            String defineId = p.readString();
            String type = p.readString();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (type.equals(BANK)) {
                String url = payPage(c, "bank");
                record(c, BANK + ": trang thanh toán " + url + ", chưa thanh toán");
                r.writeInt(0);
                r.writeString("");
                r.writeInt(0);
                r.writeInt(1);
                r.writeString("url");
                r.writeString(url);
            } else {
                record(c, type + " " + defineId + " " + amount + " cho " + account + ": chưa thanh toán");
                r.writeInt(1);
                r.writeString(UNPAID);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_PAY_ZHIFUBAO, (c, p) -> {
            p.readInt();
            String url = payPage(c, "wallet");
            record(c, WALLET + ": trang thanh toán " + url + ", chưa thanh toán");
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString(url);
            c.send(r);
        });

        // The top-up event: nothing is ever credited, so no tier is reached.
        s.on(11120, (c, p) -> {
            int total = 0;
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeInt(total);
            r.writeInt(TIERS[TIERS.length - 1][0]);
            r.writeByte((byte) TIERS.length);
            for (int[] tier : TIERS) {
                r.writeInt(tier[0]);
                writeDetail(r, new StandInItems.Stack(StandInItems.CATALOG.get(tier[1]), 1, 0));
                r.writeInt(1);
                r.writeByte((byte) (total >= tier[0] ? 1 : 0));
            }
            r.writeString("Máy chủ thử không thu tiền: chưa nạp KNB nào.");
            c.send(r);
        });
        s.on(11121, (c, p) -> {
            p.readInt();
            int index = p.readByte();
            int demand = index >= 0 && index < TIERS.length ? TIERS[index][0] : 0;
            c.error(p.getId(), "Chưa đạt mốc nạp " + demand + " KNB!");
        });

        // VIP: the offers cost KNB, which only a paid top-up brings.
        s.on(11053, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeShort((short) VIP_OFFERS.length);
            for (int i = 0; i < VIP_OFFERS.length; i++) {
                writeOffer(r, i + 1, VIP_OFFERS[i], VIP_PRICES[i]);
            }
            c.send(r);
        });
        s.on(11054, (c, p) -> {
            int offer = p.readShort() - 1;
            if (offer < 0 || offer >= VIP_OFFERS.length) {
                c.error(p.getId(), "Không có gói VIP này!");
                return;
            }
            c.error(p.getId(), VIP_OFFERS[offer] + " cần " + VIP_PRICES[offer] + " KNB, chưa nạp KNB nào. "
                    + UNPAID);
        });
        s.on(11055, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString("VIP được quà mỗi ngày, bình máu và kho riêng. Mở VIP bằng KNB có được khi nạp thẻ.");
            r.writeByte((byte) VIP_GIFTS.length);
            for (int id : VIP_GIFTS) {
                StandInItems.write(r, new StandInItems.Stack(StandInItems.CATALOG.get(id), 1, 0));
            }
            c.send(r);
        });

        // The quiz: one question after the other, each once a day. Only a VIP card (which no one
        // gets here) or a free ticket (none is handed out) asks the other kinds of quiz.
        s.on(11056, (c, p) -> {
            boolean vip = p.readBoolean();
            boolean free = p.readBoolean();
            int[] done = quiz(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (vip || free || done[0] >= QUESTIONS.length) {
                r.writeByte((byte) 0);
                c.send(r);
                return;
            }
            Object[] q = QUESTIONS[done[0]];
            String[] answers = (String[]) q[1];
            r.writeByte((byte) (QUESTIONS.length - done[0]));
            r.writeShort((short) (done[0] + 1));
            r.writeString((String) q[0]);
            r.writeByte((byte) answers.length);
            for (int i = 0; i < answers.length; i++) {
                r.writeByte((byte) (i + 1));
                r.writeString(answers[i]);
            }
            c.send(r);
        });
        s.on(11057, (c, p) -> {
            int index = p.readShort() - 1;
            int answer = p.readByte() - 1;
            int[] done = quiz(c);
            if (index != done[0] || index >= QUESTIONS.length) {
                c.error(p.getId(), "Câu hỏi này đã trả lời rồi!");
                return;
            }
            // The close entry sends -1: the question stays for later and the quiz ends.
            if (answer < 0 || answer >= ((String[]) QUESTIONS[index][1]).length) {
                c.error(p.getId(), "Đã đóng câu hỏi, lúc khác hãy trả lời.");
                return;
            }
            boolean right = answer == (Integer) QUESTIONS[index][2];
            done[0]++;
            if (right) {
                done[1]++;
            }
            StandInServer.log((c.character == null ? "?" : c.character.name) + " answers question " + (index + 1)
                    + (right ? " right" : " wrong"));
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) (QUESTIONS.length - done[0]));
            r.writeBoolean(right);
            r.writeShort((short) done[1]);
            if (right) {
                // No extra reward by mail for a day without a wrong answer: the reward is all.
                r.writeBoolean(false);
                if (c.character != null) {
                    c.character.exp += QUIZ_EXP;
                }
                StandInLottery.writeReward(r, QUIZ_EXP, 0);
            }
            c.send(r);
        });
        s.on(11080, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString("Mi chưa có vé trả lời miễn phí nào.");
            c.send(r);
        });
    }

    /** The quiz state of the character on the link: {questions answered, answered right}. */
    private static int[] quiz(StandInConnection c) {
        return quizDone.computeIfAbsent(c.character == null ? 0 : c.character.id, k -> new int[2]);
    }

    /** A pay page of this machine: the address the client reached this server on. */
    private static String payPage(StandInConnection c, String kind) {
        String account = c.account == null ? "" : c.account.name;
        return "http://" + c.localAddress()
                + "/pay/" + kind + "?account=" + account;
    }

    private static void record(StandInConnection c, String topUp) {
        if (c.account != null) {
            c.account.topUps.add(topUp);
        }
        StandInServer.log("billing: " + topUp);
    }

    /** PayInfo's entry: i32 n, n x {str key, str value}. */
    private static void writeMap(PacketBuffer r, String... pairs) {
        r.writeInt(pairs.length / 2);
        for (String s : pairs) {
            r.writeString(s);
        }
    }

    /** Player2.openVipDialog's offer: i16 id, str label, i8 money type (11 KNB), i32 price. */
    private static void writeOffer(PacketBuffer r, int id, String label, int price) {
        r.writeShort((short) id);
        r.writeString(label);
        r.writeByte((byte) 11);
        r.writeInt(price);
    }

    /** An item from its type on (GameItem.decodeDetail), without the held part before it. */
    private static void writeDetail(PacketBuffer r, StandInItems.Stack stack) {
        PacketBuffer whole = new PacketBuffer(0, new byte[4096]);
        StandInItems.write(whole, stack);
        byte[] bytes = whole.toBytes();
        // 4 header bytes, then count, durability, gems (4 bytes), position, flags: 11 bytes.
        for (int i = 4 + 11; i < bytes.length; i++) {
            r.writeByte(bytes[i]);
        }
    }
}
