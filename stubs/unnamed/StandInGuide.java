package unnamed;

import java.io.IOException;

/**
 * Part of the stand-in game server (see StandInServer): the sprite guide ("精灵助手",
 * SpriteGuide) and its auto-move. The guide points the character at the target of its next
 * mission (the first one held, else the first one not delivered yet): a map and a place, the cell
 * x * 1000 + y. The auto-move asked for it walks the character there when that map is the one it
 * stands on. Its words tell of the affection newly shown to the character (StandInSocial).
 */
final class StandInGuide {

    private StandInGuide() {
    }

    static void register(StandInServer s) {
        s.on(MsgHandler.CMD_SPRITE_GUIDE, StandInGuide::guide);
        s.on(MsgHandler.CMD_AUTO_MOVE, StandInGuide::autoMove);
    }

    /**
     * 11077 (i8 guide type, i8 step): type 3, no strategies; type 2, the step to the next mission's
     * target (8), or, with no mission left, nothing to point at (0); its words tell of the
     * affection newly shown (the chat-up list).
     */
    private static void guide(StandInConnection c, PacketBuffer p) throws IOException {
        byte type = p.readByte();
        StandInWorld.Character ch = c.character;
        PacketBuffer r = StandInConnection.frame(p.getId());
        StandInMission.Quest q = ch == null ? null : next(ch);
        int news = c.server.world.social.newChatUps(ch);
        String words = news > 0 ? news + " người mới bày tỏ hảo cảm với mi." : "Mi cần giúp gì?";
        r.writeByte((byte) 0);
        if (type == 3) {
            r.writeInt(0);
        } else if (q == null) {
            r.writeByte((byte) 0);
            r.writeString(words);
            r.writeString("Tinh linh trợ thủ");
            r.writeBoolean(false);
            r.writeBoolean(false);
            r.writeInt(0);
            r.writeInt(0);
            r.writeByte((byte) 0);
        } else {
            r.writeByte((byte) 8);
            r.writeInt(q.targetMap);
            r.writeInt(q.targetX * 1000 + q.targetY);
            StandInWorld.MapInfo map = c.server.world.map(q.targetMap);
            r.writeString((news > 0 ? words + "\n" : "") + "Nhiệm vụ " + q.title + ": "
                    + (map == null ? "" : map.name + " ") + "(" + q.targetX + "," + q.targetY + ").");
            r.writeString("Đi tới: " + q.title);
            r.writeBoolean(true);
            r.writeBoolean(false);
            r.writeInt(0);
            r.writeInt(0);
            r.writeByte((byte) 0);
        }
        c.send(r);
    }

    /** The first mission held, else the first one not delivered; null when none is left. */
    private static StandInMission.Quest next(StandInWorld.Character ch) {
        for (int id : StandInMission.held(ch)) {
            StandInMission.Quest q = StandInMission.quest(id);
            if (q != null) {
                return q;
            }
        }
        for (StandInMission.Quest q : StandInMission.QUESTS) {
            if (!StandInMission.delivered(ch).contains(q.id)) {
                return q;
            }
        }
        return null;
    }

    /**
     * CMD_AUTO_MOVE (i32 map, i32 place x * 1000 + y): on the character's map it stands at the
     * place from now on, and the client walks there (a way of one point: the client finds the
     * steps); another map or a place off the map is refused with a text.
     */
    private static void autoMove(StandInConnection c, PacketBuffer p) throws IOException {
        int mapId = p.readInt();
        int place = p.readInt();
        int x = place / 1000;
        int y = place % 1000;
        StandInWorld.Character ch = c.character;
        StandInWorld.MapInfo map = c.server.world.map(mapId);
        PacketBuffer r = StandInConnection.frame(p.getId());
        if (ch == null) {
            r.writeByte((byte) -1);
            r.writeString("Chưa vào game!");
        } else if (map == null || place < 0) {
            r.writeByte((byte) -1);
            r.writeString("Không có nơi này!");
        } else if (mapId != ch.mapId) {
            r.writeByte((byte) -1);
            r.writeString("Nơi này ở " + map.name + ", hãy tới đó trước.");
        } else {
            ch.tileX = x;
            ch.tileY = y;
            r.writeByte((byte) 0);
            r.writeByte((byte) 1);
            r.writeShort((short) x);
            r.writeShort((short) y);
        }
        c.send(r);
    }
}
