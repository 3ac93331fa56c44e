/*
 * Handles debug and GM requests for characters held by the server's world. A GM text command is
 * split on whitespace: it adds an item, changes hp, mp or level within bounds, or sets sex. Any
 * bad argument or unknown command answers with an error and leaves the character as it was. Two
 * request ids share one handler that writes the world data. A system mail is parsed by trying zero
 * to three money values before the item count until the byte count fits, then stored in MAILS
 * under the receiving character. Attribute points are added only while their sum fits the free
 * pool, which attributes() recomputes as five per level minus the points already given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the GM and debug requests of DebugForm and
 * the GM menu: a GM text command (102, then the world data is asked for again; the GM menu's
 * "refresh the world data" asks for it too), a system mail (112) and attribute points (115,
 * answered with the attributes as Player3.readAttributes reads them).
 */
final class StandInGm {

    /** A system mail as DebugForm.sendSystemMail sends it. */
    static final class Mail {
        final boolean recharge;
        final String title;
        final String content;
        final int[] money;
        final int[][] items;

        Mail(boolean recharge, String title, String content, int[] money, int[][] items) {
            this.recharge = recharge;
            this.title = title;
            this.content = content;
            this.money = money;
            this.items = items;
        }
    }

    /** Attribute points: strength, constitution, agility, intellect, wisdom (ids 6 to 10), then
     *  the points not yet given. */
    static final class Attributes {
        final int[] values = {5, 5, 5, 5, 5};
        int free;
    }

    /** A request id that DebugForm builds itself. */
    static final int SYSTEM_MAIL = 16003;

    /** The system mails each character was sent. */
    static final Map<StandInWorld.Character, List<Mail>> MAILS = new HashMap<>();
    static final Map<StandInWorld.Character, Attributes> ATTRIBUTES = new HashMap<>();

    private StandInGm() {
    }

    /** A character's attributes; five free points a level. */
    static Attributes attributes(StandInWorld.Character ch) {
        Attributes a = ATTRIBUTES.computeIfAbsent(ch, k -> new Attributes());
        int given = 0;
        for (int v : a.values) {
            given += v - 5;
        }
        a.free = 5 * ch.level - given;
        return a;
    }

    static void register(StandInServer s) {
        StandInWorld w = s.world;
        s.inGame(MsgHandler.CMD_GM_TEXT, (c, p, ch) -> {
            String text = p.readString().trim();
            String[] args = text.split("\\s+");
            try {
                switch (args[0]) {
                    case "additem" -> {
                        int id = Integer.parseInt(args[1]);
                        int count = args.length > 2 ? Integer.parseInt(args[2]) : 1;
                        if (!StandInItems.CATALOG.containsKey(id) || count <= 0) {
                            c.error(p.getId(), "Không có vật phẩm " + id + "!");
                            return;
                        }
                        StandInItems.Stack stack = StandInItems.give(ch.items, id, count);
                        if (stack == null) {
                            c.error(p.getId(), "Túi đồ đã đầy!");
                            return;
                        }
                    }
                    case "addhp" -> ch.hp = Math.max(1, ch.hp + Integer.parseInt(args[1]));
                    case "addmp" -> ch.mp = Math.max(0, ch.mp + Integer.parseInt(args[1]));
                    case "addlevel" -> ch.level = (byte) Math.max(1, Math.min(120, ch.level + Integer.parseInt(args[1])));
                    case "changesex" -> ch.sex = (byte) (Integer.parseInt(args[1]) == 0 ? 0 : 1);
                    default -> {
                        c.error(p.getId(), "Máy chủ thử chưa có lệnh GM này: " + args[0]);
                        return;
                    }
                }
            } catch (RuntimeException e) {
                c.error(p.getId(), "Lệnh GM sai: " + text);
                return;
            }
            StandInServer.log("GM " + ch.name + ": " + text);
            c.notice("GM: " + text);
        });
        // The world data again (after a GM command, and "refresh the world data": CMD_RESET).
        StandInServer.Handler world = (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.character == null) {
                r.writeByte((byte) -1);
                r.writeString("Chưa chọn nhân vật!");
            } else {
                StandInLogin.writeWorld(r, c.character, c.server.world);
            }
            c.send(r);
        };
        s.on(MsgHandler.CMD_WORLD_DATA, world);
        s.on(MsgHandler.CMD_RESET, world);
        s.on(SYSTEM_MAIL, (c, p) -> {
            String receiver = p.readString().trim();
            boolean recharge = p.readByte() == 2;
            String title = p.readString();
            String content = p.readString();
            // Zero to three money values come before the item count; what is left tells how many.
            byte[] rest = rest(p);
            int[] money = null;
            int[][] items = null;
            for (int m = 0; m <= 3 && items == null; m++) {
                int at = 4 * m;
                if (at < rest.length && rest.length == at + 1 + 5 * (rest[at] & 0xff) + 1) {
                    money = new int[m];
                    for (int i = 0; i < m; i++) {
                        money[i] = readInt(rest, 4 * i);
                    }
                    items = new int[rest[at] & 0xff][2];
                    for (int i = 0; i < items.length; i++) {
                        items[i][0] = readInt(rest, at + 1 + 5 * i);
                        items[i][1] = rest[at + 5 + 5 * i] & 0xff;
                    }
                }
            }
            StandInWorld.Character to = w.findByName(receiver);
            if (to == null && receiver.matches("\\d+")) {
                to = w.characters.get(Integer.parseInt(receiver));
            }
            if (to == null) {
                c.error(p.getId(), "Không có nhân vật " + receiver + "!");
                return;
            }
            if (items == null) {
                c.error(p.getId(), "Thư hệ thống sai!");
                return;
            }
            for (int[] item : items) {
                if (!StandInItems.CATALOG.containsKey(item[0])) {
                    c.error(p.getId(), "Không có vật phẩm " + item[0] + "!");
                    return;
                }
            }
            MAILS.computeIfAbsent(to, k -> new ArrayList<>()).add(new Mail(recharge, title, content, money, items));
            StandInServer.log("system mail to " + to.name + ": " + content);
            if (to.link != null) {
                to.link.notice("Có thư hệ thống mới: " + title);
            }
            c.notice("Đã gửi thư hệ thống cho " + to.name + ".");
            c.ok(p.getId());
        });
        s.inGame(MsgHandler.CMD_ATTRIBUTE_POINTS, (c, p, ch) -> {
            Attributes a = attributes(ch);
            int n = p.readByte() & 0xff;
            int[] add = new int[5];
            int sum = 0;
            for (int i = 0; i < n; i++) {
                int id = p.readShort();
                int points = p.readInt();
                if (id < 6 || id > 10 || points <= 0) {
                    c.error(p.getId(), "Điểm thuộc tính sai!");
                    return;
                }
                add[id - 6] += points;
                sum += points;
            }
            if (sum > a.free) {
                c.error(p.getId(), "Không đủ điểm thuộc tính! Còn " + a.free + " điểm.");
                return;
            }
            for (int i = 0; i < 5; i++) {
                a.values[i] += add[i];
            }
            a.free -= sum;
            StandInServer.log(ch.name + " attributes " + java.util.Arrays.toString(a.values) + ", " + a.free + " free");
            c.notice("Đã cộng " + sum + " điểm thuộc tính, còn " + a.free + " điểm.");
            PacketBuffer r = StandInConnection.frame(p.getId());
            for (int v : a.values) {
                r.writeShort((short) v);
            }
            r.writeShort((short) a.free);
            c.send(r);
        });
    }

    /** The bytes of the request not read yet. */
    private static byte[] rest(PacketBuffer p) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            while (true) {
                bytes.write(p.readByte());
            }
        } catch (ArrayIndexOutOfBoundsException end) {
            return bytes.toByteArray();
        }
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }
}
