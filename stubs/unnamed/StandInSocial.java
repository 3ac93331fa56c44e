package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in game server (see StandInServer): what characters send each other. Mail
 * (boxes, attachments and fees), and the mail to the game masters. The state lives in
 * StandInWorld.social; a character that is online on a link gets what reaches it at once.
 */
final class StandInSocial {

    /** Mail boxes of the client (UIAction.runMailTabAction): players', sent, returned. */
    static final int BOX_PLAYER = 32;
    static final int BOX_SENT = 1;
    static final int BOX_RETURNED = 192;

    /** One mail: who sent it to whom, its text, money and items. */
    static final class Mail {
        final long id;
        final int from;
        final int to;
        final String subject;
        final String body;
        final String date;
        /** Gift and fee: gold (KNB), silver (leaf), copper (the character's gold). */
        final int[] gift = new int[3];
        final int[] fee = new int[3];
        final List<StandInItems.Stack> items = new ArrayList<>();
        /** BOX_PLAYER at the receiver, BOX_RETURNED once sent back to its sender. */
        int box = BOX_PLAYER;
        boolean read;
        boolean deleted;

        Mail(long id, int from, int to, String subject, String body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.date = new java.text.SimpleDateFormat("dd/MM HH:mm").format(new java.util.Date());
        }

        /** The character whose box holds the mail. */
        int holder() {
            return box == BOX_RETURNED ? from : to;
        }

        boolean carries() {
            return !items.isEmpty() || gift[0] + gift[1] + gift[2] + fee[0] + fee[1] + fee[2] > 0;
        }
    }

    /** Requests that ChatUp builds itself: show affection to a character, list who showed it. */
    static final int CMD_CHAT_UP = 11111;
    static final int CMD_CHAT_UP_LIST = 11113;

    /** Chat lines sent, as the receivers got them: channel, sender, text. */
    final List<String> chatLog = new ArrayList<>();
    /** Affection shown: from id, to id, when, 1 while the receiver has not listed it. */
    final List<long[]> chatUps = new ArrayList<>();

    /** A team: its id (its first leader's id), its leader and its members, the leader first. */
    static final class Team {
        final int id;
        final List<Integer> members = new ArrayList<>();

        Team(int id) {
            this.id = id;
        }

        int leader() {
            return members.get(0);
        }
    }

    final List<Team> teams = new ArrayList<>();

    Team teamOf(StandInWorld.Character ch) {
        for (Team team : teams) {
            if (ch != null && team.members.contains(ch.id)) {
                return team;
            }
        }
        return null;
    }

    /** Every mail, and the texts sent to the game masters. */
    final List<Mail> mails = new ArrayList<>();
    final List<String> gmMails = new ArrayList<>();
    private long nextMail = 1;

    private StandInSocial() {
    }

    static StandInSocial create() {
        return new StandInSocial();
    }

    static void register(StandInServer s) {
        StandInWorld w = s.world;
        StandInSocial m = w.social;
        s.on(MsgHandler.CMD_CHAT_SEND, (c, p) -> {
            byte channel = p.readByte();
            String receiver = p.readString().trim();
            String text = p.readString();
            m.chat(c, p.getId(), channel, receiver, text);
        });
        s.on(MsgHandler.CMD_CHAT_SEE_ITEM, (c, p) -> {
            StandInWorld.Character sender = w.characters.get(p.readInt());
            List<StandInItems.Stack> shown = new ArrayList<>();
            int n = p.readShort() & 0xffff;
            for (int i = 0; i < n; i++) {
                short place = p.readShort();
                for (StandInItems.Stack held : sender != null ? sender.items : new ArrayList<StandInItems.Stack>()) {
                    if (held.position == place) {
                        shown.add(held);
                    }
                }
            }
            if (shown.isEmpty()) {
                c.error(p.getId(), "Vật phẩm này không còn!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) shown.size());
            for (StandInItems.Stack held : shown) {
                StandInItems.write(r, held);
            }
            // No set the items belong to (MsgHandler.handleCode11501).
            r.writeShort((short) 0);
            c.send(r);
        });
        s.on(CMD_CHAT_UP, (c, p) -> {
            StandInWorld.Character to = w.characters.get(p.readInt());
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.character == null || to == null || to == c.character) {
                r.writeByte((byte) -1);
                r.writeString("Không thể bày tỏ hảo cảm với người này!");
            } else {
                m.chatUps.removeIf(u -> u[0] == c.character.id && u[1] == to.id);
                m.chatUps.add(new long[] {c.character.id, to.id, System.currentTimeMillis(), 1});
                r.writeByte((byte) 0);
                r.writeString("Đã bày tỏ hảo cảm với " + to.name + "!");
                if (to.link != null) {
                    PacketBuffer push = StandInConnection.frame(MsgHandler.PUSH_CHAT_UP);
                    push.writeBoolean(true);
                    to.link.send(push);
                }
            }
            c.send(r);
        });
        s.on(CMD_CHAT_UP_LIST, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            List<long[]> mine = new ArrayList<>();
            for (long[] u : m.chatUps) {
                if (c.character != null && u[1] == c.character.id && w.characters.containsKey((int) u[0])) {
                    mine.add(u);
                }
            }
            r.writeByte((byte) 0);
            r.writeInt(mine.size());
            for (long[] u : mine) {
                StandInWorld.Character from = w.characters.get((int) u[0]);
                r.writeBoolean(true);
                r.writeInt(from.id);
                r.writeString(from.name);
                r.writeByte(from.sex);
                r.writeInt(from.look());
                r.writeInt(0);
                r.writeInt(0);
                r.writeLong(u[2]);
                r.writeBoolean(u[3] != 0);
                u[3] = 0;
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MAIL_COUNT, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            for (int box : new int[] {BOX_PLAYER, 8, 4, 18, BOX_RETURNED}) {
                int n = 0;
                for (Mail mail : m.box(c.character, box)) {
                    n += mail.read ? 0 : 1;
                }
                r.writeByte((byte) n);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MAIL_LIST, (c, p) -> {
            int box = p.readInt();
            int size = Math.max(1, p.readByte());
            int page = Math.max(1, p.readShort());
            List<Mail> list = m.box(c.character, box);
            pushGold(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) list.size());
            int from = (page - 1) * size;
            int n = Math.max(0, Math.min(size, list.size() - from));
            r.writeByte((byte) n);
            for (int i = from; i < from + n; i++) {
                Mail mail = list.get(i);
                StandInWorld.Character other = w.characters.get(box == BOX_SENT ? mail.to : mail.from);
                r.writeLong(mail.id);
                r.writeString(other != null ? other.name : "?");
                r.writeByte((byte) (mail.fee[0] + mail.fee[1] + mail.fee[2] > 0 ? (mail.read ? 6 : 3)
                        : (mail.read ? 4 : 1)));
                r.writeBoolean(!mail.subject.isEmpty());
                if (!mail.subject.isEmpty()) {
                    r.writeString(mail.subject);
                }
                r.writeBoolean(mail.read);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MAIL_DETAIL, (c, p) -> {
            Mail mail = m.find(c, p.readLong());
            if (mail == null) {
                c.error(p.getId(), "Thư không tồn tại!");
                return;
            }
            if (mail.holder() == c.character.id) {
                mail.read = true;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(0);
            r.writeInt(mail.from == c.character.id ? BOX_SENT : mail.box);
            r.writeBoolean(mail.deleted);
            r.writeString(mail.body);
            r.writeString(mail.date);
            for (int i = 0; i < 3; i++) {
                r.writeInt(mail.gift[i]);
            }
            for (int i = 0; i < 3; i++) {
                r.writeInt(mail.fee[i]);
            }
            r.writeByte((byte) mail.items.size());
            for (StandInItems.Stack item : mail.items) {
                // GameItem.fromPacket: template id, count, name, icon, grade, type, place.
                r.writeShort((short) item.template.id);
                r.writeByte((byte) item.count);
                r.writeString(item.template.name);
                r.writeByte((byte) item.template.icon);
                r.writeByte(item.template.grade);
                r.writeByte(item.template.type);
                r.writeShort((short) item.position);
            }
            r.writeByte((byte) 0);
            c.send(r);
        });
        s.on(MsgHandler.CMD_MAIL_ATTACH, (c, p) -> {
            Mail mail = m.find(c, p.readLong());
            if (mail == null || mail.holder() != c.character.id || !mail.carries()) {
                c.error(p.getId(), "Thư không có gì để nhận!");
                return;
            }
            StandInWorld.Character me = c.character;
            if (me.gold < mail.fee[2]) {
                c.error(p.getId(), "Bạc không đủ!");
                return;
            }
            StandInWorld.Character sender = w.characters.get(mail.from);
            me.gold += mail.gift[2] - mail.fee[2];
            if (sender != null && sender != me) {
                sender.gold += mail.fee[2];
            }
            List<StandInItems.Stack> got = new ArrayList<>();
            for (StandInItems.Stack item : mail.items) {
                StandInItems.Stack s2 = StandInItems.give(me.items, item.template.id, item.count);
                if (s2 != null) {
                    got.add(s2);
                }
            }
            mail.items.clear();
            java.util.Arrays.fill(mail.gift, 0);
            java.util.Arrays.fill(mail.fee, 0);
            if (!got.isEmpty()) {
                StandInItems.pushAdded(c, 2, got);
            }
            pushGold(c);
            if (sender != null && sender != me && sender.link != null) {
                pushGold(sender.link);
                sender.link.notice(me.name + " đã nhận thư của bạn.");
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_MAIL_BACK, (c, p) -> {
            Mail mail = m.find(c, p.readLong());
            if (mail == null || mail.box != BOX_PLAYER) {
                c.error(p.getId(), "Không thể trả thư này!");
                return;
            }
            // Sent back by its receiver or taken back by its sender: it goes to the sender's
            // returned box.
            mail.box = BOX_RETURNED;
            mail.read = false;
            StandInWorld.Character sender = w.characters.get(mail.from);
            if (sender != null && sender.link != null && sender.link != c) {
                sender.link.notice(c.character.name + " đã trả lại thư của bạn.");
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_MAIL_DELETE, (c, p) -> {
            Mail mail = m.find(c, p.readLong());
            if (mail == null) {
                c.error(p.getId(), "Thư không tồn tại!");
            } else if (mail.carries() && mail.holder() == c.character.id) {
                c.error(p.getId(), "Hãy nhận đính kèm trước khi xóa thư!");
            } else {
                m.mails.remove(mail);
                c.ok(p.getId());
            }
        });
        StandInServer.Handler send = (c, p) -> {
            String receiver = p.readString().trim();
            StandInWorld.Character to = null;
            if (p.getId() == MsgHandler.CMD_MAIL_SEND_BY_UID) {
                try {
                    to = w.characters.get(Integer.parseInt(receiver));
                } catch (NumberFormatException e) {
                    to = null;
                }
            } else {
                to = w.findByName(receiver);
            }
            m.send(c, p, to, receiver);
        };
        s.on(MsgHandler.CMD_MAIL_SEND_BY_NAME, send);
        s.on(MsgHandler.CMD_MAIL_SEND_BY_UID, send);
        s.on(MsgHandler.CMD_MAIL_SEND_GM, (c, p) -> {
            int kind = p.readInt();
            String text = p.readString().trim();
            if (text.isEmpty()) {
                c.error(p.getId(), "Nội dung không thể trống!");
                return;
            }
            m.gmMails.add((c.character != null ? c.character.name : "?") + " [" + kind + "]: " + text);
            StandInServer.log("mail to the GM: " + m.gmMails.get(m.gmMails.size() - 1));
            c.ok(p.getId());
        });
    }

    /**
     * A chat line: world (1) to every character online, area (2) to those on the sender's map,
     * team (4) to its team, private (5) to the receiver; each copy goes to the sender too. An
     * item of the sender's bag named in brackets ("[Kiếm gỗ]") travels with the line, so that
     * the others can look at it (CMD_CHAT_SEE_ITEM).
     */
    private void chat(StandInConnection c, int id, byte channel, String receiver, String text)
            throws IOException {
        StandInWorld.Character me = c.character;
        if (me == null) {
            c.error(id, "Chưa vào game!");
            return;
        }
        if (text.trim().isEmpty()) {
            c.error(id, "Nội dung không thể trống!");
            return;
        }
        List<StandInWorld.Character> to = new ArrayList<>();
        StandInWorld w = c.server.world;
        if (channel == 5) {
            StandInWorld.Character other = w.findByName(receiver);
            if (other == null || other.link == null) {
                c.error(id, "Người chơi " + receiver + " không trực tuyến!");
                return;
            }
            to.add(other);
            to.add(me);
        } else if (channel == 4) {
            Team team = teamOf(me);
            if (team == null) {
                c.error(id, "Bạn chưa có đội!");
                return;
            }
            for (int member : team.members) {
                to.add(w.characters.get(member));
            }
        } else if (channel == 1 || channel == 2) {
            for (StandInWorld.Character other : w.characters.values()) {
                if (other.link != null && (channel == 1 || other.mapId == me.mapId)) {
                    to.add(other);
                }
            }
        } else {
            c.error(id, "Không thể nói trên kênh này!");
            return;
        }
        List<Short> items = new ArrayList<>();
        for (StandInItems.Stack held : me.items) {
            if (text.contains("[" + held.template.name + "]") && held.position >= StandInItems.BAG_FIRST) {
                items.add((short) held.position);
            }
        }
        chatLog.add(channel + " " + me.name + ": " + text);
        c.ok(id);
        for (StandInWorld.Character other : to) {
            if (other == null || other.link == null) {
                continue;
            }
            PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_CHAT);
            r.writeByte(channel);
            r.writeInt(me.id);
            r.writeString(me.name);
            r.writeString(text);
            r.writeShort((short) 0);
            r.writeByte(me.level);
            r.writeShort((short) items.size());
            for (short place : items) {
                r.writeShort(place);
            }
            r.writeShort((short) 0);
            r.writeInt(0);
            other.link.send(r);
        }
    }

    /** A mail sent by the character on c to another (MsgHandler.writeMail after the receiver). */
    private void send(StandInConnection c, PacketBuffer p, StandInWorld.Character to, String receiver)
            throws IOException {
        StandInWorld.Character me = c.character;
        String subject = p.readString();
        String body = p.readString();
        int[] gift = {p.readInt(), p.readInt(), p.readInt()};
        int[] fee = {p.readInt(), p.readInt(), p.readInt()};
        int n = p.readByte();
        int[][] refs = new int[n][];
        for (int i = 0; i < n; i++) {
            refs[i] = new int[] {p.readShort(), p.readInt(), p.readShort()};
        }
        if (me == null) {
            c.error(p.getId(), "Chưa vào game!");
            return;
        }
        if (to == null) {
            c.error(p.getId(), "Người chơi " + receiver + " không tồn tại!");
            return;
        }
        if (to == me) {
            c.error(p.getId(), "Không thể gửi thư cho chính mình!");
            return;
        }
        if (me.gold < gift[2]) {
            c.error(p.getId(), "Bạc không đủ!");
            return;
        }
        // Each attachment names a place in the sender's bag and a count; the stack there moves.
        List<StandInItems.Stack> taken = new ArrayList<>();
        for (int[] ref : refs) {
            StandInItems.Stack held = null;
            for (StandInItems.Stack s : me.items) {
                if (s.position == ref[0] && s.position >= StandInItems.BAG_FIRST) {
                    held = s;
                }
            }
            int count = Math.max(1, ref[2]);
            if (held == null || held.count < count) {
                c.error(p.getId(), "Vật phẩm đính kèm không còn trong túi!");
                return;
            }
            taken.add(new StandInItems.Stack(held.template, count, held.position));
        }
        Mail mail = new Mail(nextMail++, me.id, to.id, subject == null ? "" : subject, body == null ? "" : body);
        System.arraycopy(gift, 0, mail.gift, 0, 3);
        System.arraycopy(fee, 0, mail.fee, 0, 3);
        for (StandInItems.Stack t : taken) {
            for (StandInItems.Stack s : new ArrayList<>(me.items)) {
                if (s.position == t.position) {
                    s.count -= t.count;
                    if (s.count <= 0) {
                        me.items.remove(s);
                    }
                }
            }
            mail.items.add(t);
        }
        me.gold -= gift[2];
        mails.add(mail);
        StandInServer.log(me.name + " mails " + to.name + " (" + taken.size() + " items)");
        if (to.link != null) {
            to.link.notice("Bạn có thư mới từ " + me.name + ".");
        }
        c.ok(p.getId());
        pushGold(c);
    }

    /** The mails of a box of the character, newest first. */
    private List<Mail> box(StandInWorld.Character ch, int box) {
        List<Mail> list = new ArrayList<>();
        if (ch == null) {
            return list;
        }
        for (int i = mails.size() - 1; i >= 0; i--) {
            Mail mail = mails.get(i);
            boolean in = box == BOX_SENT ? mail.from == ch.id
                    : box == BOX_RETURNED ? mail.box == BOX_RETURNED && mail.from == ch.id
                    : box == BOX_PLAYER && mail.box == BOX_PLAYER && mail.to == ch.id;
            if (in) {
                list.add(mail);
            }
        }
        return list;
    }

    /** A mail the character on c sent or received. */
    private Mail find(StandInConnection c, long id) {
        for (Mail mail : mails) {
            if (mail.id == id && c.character != null
                    && (mail.to == c.character.id || mail.from == c.character.id)) {
                return mail;
            }
        }
        return null;
    }

    /** PUSH_GOLD: the character's money (KNB, leaf, and its gold as silver). */
    static void pushGold(StandInConnection c) throws IOException {
        if (c == null || c.character == null) {
            return;
        }
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_GOLD);
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(c.character.gold);
        c.send(r);
    }
}
