package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in game server (see StandInServer): what characters send each other and the
 * ties between them. Chat, mail (boxes, attachments and fees) and the mail to the game masters,
 * affection (chat-up) and the sprite assistant that lists it, friends and the black list, teams,
 * masters and apprentices, player cards and marriages, and who else is on a character's map. The state lives in StandInWorld.social; a
 * character that is online on a link gets what reaches it at once (pushes). A question for a
 * character (an invitation) is a notice (PUSH_EVENT) that it answers with CMD_NOTICE_ANSWER.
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
    /** The sprite assistant (SpriteGuide.runGuide): i8 guide type (2 its menu, 3 its strategies),
     *  i8 the step it showed last. Its menu leads to the chat-up list. */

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

    /** Relations: owner id, other id, kind (0 friend, 1 black list). */
    final List<int[]> relations = new ArrayList<>();
    /** Remarks on friends, by owner and friend id. */
    final java.util.Map<Long, String> remarks = new java.util.HashMap<>();
    /** Master of each apprentice (apprentice id to master id). */
    final java.util.Map<Integer, Integer> masters = new java.util.LinkedHashMap<>();
    /** Characters that offer to take apprentices, with their words. */
    final java.util.Map<Integer, String> manifestos = new java.util.LinkedHashMap<>();
    /** Spouse of each married character (both ways). */
    final java.util.Map<Integer, Integer> spouses = new java.util.HashMap<>();
    /** Player cards: style, background, style, signature, by character id. */
    final java.util.Map<Integer, Object[]> cards = new java.util.HashMap<>();
    /** Open questions: notice id to {kind, from, to}; kinds NOTICE_*. */
    final java.util.Map<Integer, int[]> notices = new java.util.HashMap<>();
    private int nextNotice = 1;
    private int nextTeam = 1;

    static final int NOTICE_TEAM_INVITE = 1;
    static final int NOTICE_TEAM_JOIN = 2;
    static final int NOTICE_MASTER = 3;
    static final int NOTICE_MARRIAGE = 4;

    /** Every mail, and the texts sent to the game masters. */
    final List<Mail> mails = new ArrayList<>();
    final List<String> gmMails = new ArrayList<>();
    private long nextMail = 1;

    private StandInSocial() {
    }

    /** How many showed the character affection since it last listed them. */
    int newChatUps(StandInWorld.Character ch) {
        int news = 0;
        for (long[] u : chatUps) {
            if (ch != null && u[1] == ch.id && u[3] != 0) {
                news++;
            }
        }
        return news;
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
        registerTies(s);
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
            StandInItems.pushGold(c);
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
            if (me.silver < mail.fee[2]) {
                c.error(p.getId(), "Bạc không đủ!");
                return;
            }
            StandInWorld.Character sender = w.characters.get(mail.from);
            me.silver += mail.gift[2] - mail.fee[2];
            if (sender != null && sender != me) {
                sender.silver += mail.fee[2];
            }
            List<StandInItems.Stack> got = new ArrayList<>();
            for (StandInItems.Stack item : mail.items) {
                StandInItems.Stack s2 = StandInItems.give(me.items, item.template.id, item.count);
                if (s2 != null) {
                    // The client adds what came to its bag: the count taken, where it went.
                    got.add(new StandInItems.Stack(s2.template, item.count, s2.position));
                }
            }
            mail.items.clear();
            java.util.Arrays.fill(mail.gift, 0);
            java.util.Arrays.fill(mail.fee, 0);
            if (!got.isEmpty()) {
                StandInItems.pushAdded(c, 2, got);
            }
            StandInItems.pushGold(c);
            if (sender != null && sender != me && sender.link != null) {
                StandInItems.pushGold(sender.link);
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
                // The id as typed; a friend picked from the list (UIAction) comes by its name.
                try {
                    to = w.characters.get(Integer.parseInt(receiver));
                } catch (NumberFormatException e) {
                    to = w.findByName(receiver);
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


    /** The other becomes the character's friend (kind 0) or another relation of that kind. */
    private void addRelation(StandInConnection c, int request, byte kind, StandInWorld.Character other)
            throws IOException {
        if (c.character == null || other == null || other == c.character) {
            c.error(request, "Không tìm thấy người chơi này!");
            return;
        }
        relations.removeIf(r -> r[0] == c.character.id && r[1] == other.id);
        relations.add(new int[] {c.character.id, other.id, kind});
        if (kind == 0 && other.link != null) {
            other.link.notice(c.character.name + " đã thêm bạn vào danh sách bạn bè.");
        }
        c.ok(request);
    }

    /** The answers about relations, teams, masters, cards and marriage. */
    private static void registerTies(StandInServer s) {
        StandInWorld w = s.world;
        StandInSocial m = w.social;
        // Who else is on the map: sent again whenever someone enters, moves, jumps or leaves.
        for (int id : new int[] {MsgHandler.CMD_ENTER_WORLD, MsgHandler.CMD_RETURN, MsgHandler.CMD_JUMP,
                MsgHandler.CMD_JUMP_MAP, MsgHandler.CMD_LOGIN_OPTION, MsgHandler.CMD_MOVE}) {
            StandInServer.Handler before = s.handler(id);
            if (before == null) {
                continue;
            }
            s.on(id, (c, p) -> {
                int map = c.character != null ? c.character.mapId : -1;
                before.handle(c, p);
                m.pushMap(w, map);
                if (c.character != null && c.character.mapId != map) {
                    m.pushMap(w, c.character.mapId);
                }
                if (id == MsgHandler.CMD_ENTER_WORLD || id == MsgHandler.CMD_RETURN) {
                    pushTeam(c.character, m.teamOf(c.character));
                    m.pushSpouse(w, c.character);
                }
            });
        }
        s.on(MsgHandler.CMD_RELATION_ADD, (c, p) -> m.addRelation(c, p.getId(), p.readByte(), w.characters.get(p.readInt())));
        // The friends window's form: by the id typed or by the name.
        s.on(MsgHandler.CMD_RELATION_ADD_BY_ID, (c, p) -> m.addRelation(c, p.getId(), p.readByte(),
                w.characters.get(StandInAds.parse(p.readString()))));
        s.on(MsgHandler.CMD_RELATION_ADD_BY_NAME, (c, p) -> m.addRelation(c, p.getId(), p.readByte(),
                w.findByName(p.readString())));
        s.on(MsgHandler.CMD_RELATION_DELETE, (c, p) -> {
            byte kind = p.readByte();
            int other = p.readInt();
            if (c.character == null || !m.relations.removeIf(r -> r[0] == c.character.id && r[1] == other && r[2] == kind)) {
                c.error(p.getId(), "Người này không có trong danh sách!");
                return;
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_RELATION_LIST, (c, p) -> {
            byte kind = p.readByte();
            int size = Math.max(1, p.readByte());
            int page = Math.max(1, p.readShort());
            List<StandInWorld.Character> list = new ArrayList<>();
            for (int[] r : m.relations) {
                if (c.character != null && r[0] == c.character.id && r[2] == kind && w.characters.containsKey(r[1])) {
                    list.add(w.characters.get(r[1]));
                }
            }
            // Kind 3, "Sư đồ": the character's master (role 3), or else its apprentices (role 4).
            Integer master = c.character != null ? m.masters.get(c.character.id) : null;
            if (kind == 3 && master != null) {
                list.add(w.characters.get(master));
            } else if (kind == 3 && c.character != null) {
                m.masters.forEach((apprentice, of) -> {
                    if (of == c.character.id) {
                        list.add(w.characters.get(apprentice));
                    }
                });
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) list.size());
            if (!list.isEmpty()) {
                int from = (page - 1) * size;
                int n = Math.max(0, Math.min(size, list.size() - from));
                r.writeByte((byte) n);
                if (kind == 3 || kind == 4) {
                    r.writeByte((byte) (kind != 3 ? 0 : master != null ? 3 : 4));
                }
                for (int i = from; i < from + n; i++) {
                    StandInWorld.Character other = list.get(i);
                    r.writeInt(other.id);
                    r.writeString(other.name);
                    r.writeByte(other.level);
                    r.writeBoolean(other.link != null);
                    if (other.link != null) {
                        StandInWorld.MapInfo map = w.map(other.mapId);
                        r.writeString(map != null ? map.name : "");
                    }
                    r.writeByte((byte) 0);
                    String remark = m.remarks.get(key(c.character.id, other.id));
                    r.writeString(remark != null ? remark : "");
                }
            }
            c.send(r);
        });
        s.on(CMD_REMARK, (c, p) -> {
            String remark = p.readString().trim();
            int other = p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.character == null || !w.characters.containsKey(other)) {
                r.writeByte((byte) -1);
                r.writeString("Không tìm thấy người chơi này!");
            } else {
                m.remarks.put(key(c.character.id, other), remark);
                r.writeByte((byte) 0);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_TEAM_REQUEST, (c, p) -> {
            byte kind = p.readByte();
            StandInWorld.Character other = w.characters.get(p.readInt());
            StandInWorld.Character me = c.character;
            String refusal = null;
            if (me == null || other == null || other == me || other.link == null) {
                refusal = "Đối phương không trực tuyến!";
            } else if (kind == 1 && m.teamOf(other) != null) {
                refusal = "Đối phương đã có đội!";
            } else if (kind == 2 && m.teamOf(me) != null) {
                refusal = "Bạn đã trong đội ngũ!";
            } else if (kind == 2 && m.teamOf(other) == null) {
                refusal = "Đối phương chưa có đội!";
            }
            if (refusal != null) {
                if (me != null) {
                    c.notice(refusal);
                }
                c.ok(p.getId());
                return;
            }
            if (kind == 1) {
                m.ask(other, NOTICE_TEAM_INVITE, me, "Mời vào đội", me.name + " mời bạn vào đội.");
            } else {
                StandInWorld.Character leader = w.characters.get(m.teamOf(other).leader());
                m.ask(leader, NOTICE_TEAM_JOIN, me, "Xin vào đội", me.name + " xin vào đội của bạn.");
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_NOTICE_ANSWER, (c, p) -> {
            int[] notice = m.notices.remove(p.readInt());
            byte answer = p.readByte();
            c.ok(p.getId());
            if (notice == null || c.character == null || notice[2] != c.character.id) {
                return;
            }
            StandInWorld.Character from = w.characters.get(notice[1]);
            if (from == null) {
                return;
            }
            if (answer != 1) {
                if (from.link != null) {
                    from.link.notice(c.character.name + " đã từ chối.");
                }
                return;
            }
            m.accepted(w, notice[0], from, c.character);
        });
        s.on(MsgHandler.CMD_TEAM_COMMAND, (c, p) -> {
            byte command = p.readByte();
            StandInWorld.Character other = w.characters.get(p.readInt());
            Team team = m.teamOf(c.character);
            if (team == null || team.leader() != c.character.id) {
                c.error(p.getId(), "Bạn không phải đội trưởng!");
                return;
            }
            if (command == 3) {
                m.teams.remove(team);
                m.teamChanged(w, team, team.members);
            } else if (other == null || !team.members.contains(other.id) || other == c.character) {
                c.error(p.getId(), "Người này không ở trong đội!");
                return;
            } else if (command == 4) {
                team.members.remove((Integer) other.id);
                m.teamChanged(w, team, java.util.Collections.singletonList(other.id));
            } else if (command == 2) {
                team.members.remove((Integer) other.id);
                team.members.add(0, other.id);
                m.teamChanged(w, team, new ArrayList<Integer>());
            }
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_TEAM_LEAVE, (c, p) -> {
            Team team = m.teamOf(c.character);
            if (team == null) {
                c.error(p.getId(), "Bạn không ở trong đội!");
                return;
            }
            team.members.remove((Integer) c.character.id);
            m.teamChanged(w, team, java.util.Collections.singletonList(c.character.id));
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_VIEW_PLAYER, (c, p) -> {
            StandInWorld.Character other = w.characters.get(p.readInt());
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(other != null && other.link != null);
            if (other != null && other.link != null) {
                StandInWorld.MapInfo map = w.map(other.mapId);
                r.writeInt(other.id);
                r.writeString(other.name);
                r.writeByte(other.level);
                r.writeByte(other.race);
                r.writeByte(other.job);
                r.writeInt(other.look());
                r.writeInt(0);
                r.writeInt(0);
                r.writeString(map != null ? map.name : "");
                String remark = c.character != null ? m.remarks.get(key(c.character.id, other.id)) : null;
                r.writeString(remark != null ? remark : "");
                r.writeInt(other.hp);
                r.writeInt(other.mp);
                r.writeInt(other.exp);
                Object[] card = m.cards.get(other.id);
                r.writeString(card != null ? (String) card[3] : "");
                r.writeString("");
                r.writeByte((byte) 0);
                // The worn items (Player3.readEquipments), then no bag.
                List<StandInItems.Stack> worn = new ArrayList<>();
                for (StandInItems.Stack item : other.items) {
                    if (item.position < StandInItems.BAG_FIRST) {
                        worn.add(item);
                    }
                }
                StandInItems.writeItems(r, worn);
                r.writeByte((byte) 0);
                r.writeInt(0);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_PLAYER_CARD_VIEW, (c, p) -> {
            StandInWorld.Character other = w.characters.get(p.readInt());
            if (other == null) {
                c.error(p.getId(), "Không có thiệp của người chơi này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            m.writeCard(w, r, other);
            c.send(r);
        });
        s.inGame(MsgHandler.CMD_PLAYER_CARD_GENERATE, (c, p, ch) -> {
            Object[] card = {p.readShort(), p.readByte(), p.readByte(), p.readString()};
            m.cards.put(c.character.id, card);
            PacketBuffer r = StandInConnection.frame(p.getId());
            m.writeCard(w, r, c.character);
            c.send(r);
        });
        s.inGame(CMD_MASTER_REGISTER, (c, p, ch) -> {
            String words = p.readString().trim();
            m.manifestos.put(c.character.id, words);
            c.ok(p.getId());
        });
        s.on(CMD_MASTER_LIST, (c, p) -> {
            byte online = p.readByte();
            byte job = p.readByte();
            int size = Math.max(1, p.readByte());
            int page = Math.max(1, p.readShort());
            List<StandInWorld.Character> list = new ArrayList<>();
            for (int id : m.manifestos.keySet()) {
                StandInWorld.Character master = w.characters.get(id);
                if (master != null && (online != 1 || master.link != null) && (job < 0 || job == master.job)) {
                    list.add(master);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) list.size());
            int from = (page - 1) * size;
            int n = Math.max(0, Math.min(size, list.size() - from));
            r.writeByte((byte) n);
            for (int i = from; i < from + n; i++) {
                StandInWorld.Character master = list.get(i);
                r.writeInt(master.id);
                r.writeString(master.name);
                r.writeByte((byte) 0);
                r.writeByte(master.job);
                r.writeString(m.manifestos.get(master.id));
                r.writeByte(master.level);
                r.writeByte((byte) 0);
                r.writeBoolean(master.link != null);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_APPRENTICE, (c, p) -> {
            StandInWorld.Character master = w.characters.get(p.readInt());
            if (c.character == null || master == null || master == c.character || master.link == null) {
                c.error(p.getId(), "Sư phụ không trực tuyến!");
            } else if (m.masters.containsKey(c.character.id)) {
                c.error(p.getId(), "Bạn đã có sư phụ!");
            } else {
                m.ask(master, NOTICE_MASTER, c.character, "Bái sư", c.character.name + " muốn bái bạn làm sư phụ.");
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_DISMISS_MASTER, (c, p) -> {
            int other = p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            Integer master = c.character != null ? m.masters.get(c.character.id) : null;
            Integer apprenticeOf = m.masters.get(other);
            if (master != null && master == other) {
                m.masters.remove(c.character.id);
                r.writeByte((byte) 0);
            } else if (c.character != null && apprenticeOf != null && apprenticeOf == c.character.id) {
                m.masters.remove(other);
                r.writeByte((byte) 0);
            } else {
                r.writeByte((byte) -1);
                r.writeString("Không có quan hệ sư đồ!");
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MARRIAGE, (c, p) -> {
            Team team = m.teamOf(c.character);
            StandInWorld.Character partner = null;
            if (team != null && team.members.size() == 2) {
                partner = w.characters.get(team.members.get(team.members.get(0) == c.character.id ? 1 : 0));
            }
            if (partner == null || partner.link == null) {
                c.error(p.getId(), "Cần tổ đội 2 người với đối tượng kết hôn!");
            } else if (m.spouses.containsKey(c.character.id) || m.spouses.containsKey(partner.id)) {
                c.error(p.getId(), "Một bên đã kết hôn!");
            } else if (partner.sex == c.character.sex) {
                c.error(p.getId(), "Hai bên kết hôn cần khác giới!");
            } else {
                m.ask(partner, NOTICE_MARRIAGE, c.character, "Kết hôn", c.character.name + " muốn cùng bạn kết thành phu thê.");
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_DIVORCE, (c, p) -> {
            Integer spouse = c.character != null ? m.spouses.remove(c.character.id) : null;
            if (spouse == null) {
                c.error(p.getId(), "Mi chưa kết hôn!");
                return;
            }
            m.spouses.remove(spouse);
            StandInWorld.Character other = w.characters.get(spouse);
            m.pushSpouse(w, c.character);
            m.pushSpouse(w, other);
            if (other != null && other.link != null) {
                other.link.notice(c.character.name + " đã ly hôn với bạn.");
            }
            c.ok(p.getId());
        });
        StandInServer.Handler card = (c, p) -> {
            byte type = p.readByte();
            PacketBuffer r = StandInConnection.frame(p.getId());
            Integer spouse = c.character != null ? m.spouses.get(c.character.id) : null;
            if (spouse == null) {
                r.writeByte((byte) -1);
                r.writeString("Mi chưa kết hôn!");
            } else if (p.getId() == CMD_MARRIAGE_CARD_COST) {
                r.writeByte((byte) 0);
                r.writeInt(13);
                r.writeInt(100 * Math.max(1, type));
                r.writeString("Gửi thiệp cưới tốn " + 100 * Math.max(1, type) + " bạc, đồng ý không?");
            } else if (c.character.silver < 100 * Math.max(1, type)) {
                r.writeByte((byte) -1);
                r.writeString("Bạc không đủ!");
            } else {
                c.character.silver -= 100 * Math.max(1, type);
                StandInItems.pushGold(c);
                r.writeByte((byte) 0);
                r.writeString("Đã gửi thiệp cưới!");
                r.writeInt(type);
                r.writeInt(24);
                r.writeInt(100 * Math.max(1, type));
            }
            c.send(r);
        };
        s.on(CMD_MARRIAGE_CARD_COST, card);
        s.on(CMD_MARRIAGE_CARD, card);
    }

    /** Request ids that Player2, PlayerCard and MarriageInvitation build themselves. */
    static final int CMD_REMARK = 13548;
    static final int CMD_MASTER_REGISTER = 11060;
    static final int CMD_MASTER_LIST = 11062;
    static final int CMD_MARRIAGE_CARD_COST = 13551;
    static final int CMD_MARRIAGE_CARD = 13552;

    private static long key(int owner, int other) {
        return ((long) owner << 32) | (other & 0xffffffffL);
    }

    /** A question for a character, kept until it answers (PUSH_EVENT). */
    private void ask(StandInWorld.Character to, int kind, StandInWorld.Character from, String title, String text)
            throws IOException {
        int id = nextNotice++;
        notices.put(id, new int[] {kind, from.id, to.id});
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_EVENT);
        r.writeInt(id);
        r.writeInt(from.id);
        r.writeByte((byte) (10 + kind));
        r.writeInt(300);
        r.writeString(title);
        r.writeString(text);
        r.writeString("Đồng ý");
        r.writeString("Từ chối");
        to.link.send(r);
    }

    /** A question answered yes: who asked (from) and who answered (to). */
    private void accepted(StandInWorld w, int kind, StandInWorld.Character from, StandInWorld.Character to)
            throws IOException {
        if (kind == NOTICE_TEAM_INVITE || kind == NOTICE_TEAM_JOIN) {
            StandInWorld.Character leader = kind == NOTICE_TEAM_INVITE ? from : to;
            StandInWorld.Character joiner = kind == NOTICE_TEAM_INVITE ? to : from;
            if (teamOf(joiner) != null) {
                return;
            }
            Team team = teamOf(leader);
            if (team == null) {
                team = new Team(nextTeam++);
                team.members.add(leader.id);
                teams.add(team);
            }
            team.members.add(joiner.id);
            teamChanged(w, team, new ArrayList<Integer>());
        } else if (kind == NOTICE_MASTER) {
            masters.put(from.id, to.id);
            tell(from, to.name + " đã nhận bạn làm đệ tử.");
            tell(to, from.name + " đã thành đệ tử của bạn.");
        } else if (kind == NOTICE_MARRIAGE) {
            spouses.put(from.id, to.id);
            spouses.put(to.id, from.id);
            pushSpouse(w, from);
            pushSpouse(w, to);
            tell(from, "Bạn và " + to.name + " đã kết thành phu thê.");
            tell(to, "Bạn và " + from.name + " đã kết thành phu thê.");
        }
    }

    private static void tell(StandInWorld.Character ch, String text) throws IOException {
        if (ch != null && ch.link != null) {
            ch.link.notice(text);
        }
    }

    /** A team changed: its members (and those who left it) learn their place; the maps too. */
    private void teamChanged(StandInWorld w, Team team, List<Integer> left) throws IOException {
        if (team.members.size() < 2) {
            teams.remove(team);
        }
        List<Integer> all = new ArrayList<>(team.members);
        all.addAll(left);
        for (int id : all) {
            StandInWorld.Character ch = w.characters.get(id);
            pushTeam(ch, teamOf(ch));
            if (ch != null) {
                pushMap(w, ch.mapId);
            }
        }
    }

    /** PUSH_TEAM to a character: its team's id and its place (0 none, 1 member, 2 leader). */
    private static void pushTeam(StandInWorld.Character ch, Team team) throws IOException {
        if (ch == null || ch.link == null) {
            return;
        }
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_TEAM);
        r.writeInt(team != null ? team.id : 0);
        r.writeByte((byte) (team == null ? 0 : team.leader() == ch.id ? 2 : 1));
        ch.link.send(r);
    }

    /** PUSH_SPOUSE to a character: its spouse's name, empty when it is not married. */
    private void pushSpouse(StandInWorld w, StandInWorld.Character ch) throws IOException {
        if (ch == null || ch.link == null) {
            return;
        }
        Integer spouse = spouses.get(ch.id);
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_SPOUSE);
        r.writeString(spouse != null && w.characters.containsKey(spouse) ? w.characters.get(spouse).name : "");
        ch.link.send(r);
    }

    /**
     * PUSH_MAP_PLAYERS to everyone online on a map: the others there, where, in what team and
     * whether they sell (state 16) and what (the stall's type).
     */
    void pushMap(StandInWorld w, int mapId) throws IOException {
        List<StandInWorld.Character> there = new ArrayList<>();
        for (StandInWorld.Character ch : w.characters.values()) {
            if (ch.link != null && ch.link.character == ch && ch.mapId == mapId) {
                there.add(ch);
            }
        }
        for (StandInWorld.Character me : there) {
            PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_MAP_PLAYERS);
            r.writeByte((byte) (there.size() - 1));
            for (StandInWorld.Character other : there) {
                if (other == me) {
                    continue;
                }
                Team team = teamOf(other);
                r.writeInt(other.id);
                r.writeByte((byte) 3);
                r.writeInt(other.look() | 128 | 8192 | 131072 | 2097152);
                r.writeInt(0);
                r.writeInt(0);
                r.writeString(other.name);
                r.writeByte(other.level);
                r.writeByte(other.job);
                r.writeInt(other.hp);
                r.writeInt(other.hp);
                r.writeByte((byte) other.tileX);
                r.writeByte((byte) other.tileY);
                r.writeInt(team != null ? team.id : 0);
                r.writeByte((byte) (team == null ? 0 : team.leader() == other.id ? 2 : 1));
                StandInTrade.Stall stall = StandInTrade.STALLS.get(other.id);
                r.writeByte((byte) (stall != null ? 16 : 0));
                r.writeByte(stall != null ? stall.saleType : 0);
            }
            me.link.send(r);
        }
    }

    /** A character went offline: it leaves its team, and its map no longer shows it. */
    void left(StandInWorld w, StandInWorld.Character ch) {
        try {
            Team team = teamOf(ch);
            if (team != null) {
                team.members.remove((Integer) ch.id);
                teamChanged(w, team, new ArrayList<Integer>());
            }
            pushMap(w, ch.mapId);
        } catch (IOException | RuntimeException e) {
            StandInServer.log("leaving " + ch.name + ": " + e);
        }
    }

    /** A player card (PlayerCard.readCard): the character's look and what it wrote on it. */
    private void writeCard(StandInWorld w, PacketBuffer r, StandInWorld.Character ch) {
        Object[] card = cards.get(ch.id);
        Integer spouse = spouses.get(ch.id);
        r.writeInt(ch.id);
        r.writeString(ch.name);
        r.writeShort(card != null ? (Short) card[0] : 0);
        r.writeString(spouse != null && w.characters.containsKey(spouse) ? "Phu thê của " + w.characters.get(spouse).name : "");
        r.writeByte(ch.sex);
        r.writeShort(ch.level);
        r.writeByte(ch.job);
        r.writeString("");
        r.writeInt(ch.look());
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(0);
        r.writeByte(card != null ? (Byte) card[1] : 0);
        r.writeByte(card != null ? (Byte) card[2] : 0);
        r.writeString(card != null ? (String) card[3] : "");
        r.writeString("");
        r.writeString("");
        r.writeByte((byte) 0);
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
        if (me.silver < gift[2]) {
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
        me.silver -= gift[2];
        mails.add(mail);
        StandInServer.log(me.name + " mails " + to.name + " (" + taken.size() + " items)");
        if (to.link != null) {
            to.link.notice("Bạn có thư mới từ " + me.name + ".");
        }
        c.ok(p.getId());
        StandInItems.pushGold(c);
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
}
