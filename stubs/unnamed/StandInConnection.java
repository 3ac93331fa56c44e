package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Part of the stand-in game server (see StandInServer): one client link, and who is on it (the
 * account logged in, the character played).
 */
public final class StandInConnection {
    final StandInServer server;
    final Socket socket;
    private final OutputStream out;

    /** Account logged in on this link, or null. */
    StandInWorld.Account account;
    /** Character entered on this link, or null. */
    StandInWorld.Character character;

    StandInConnection(StandInServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /** A frame to fill and send: the reply to a request has the request's id. */
    public static PacketBuffer frame(int id) {
        return new PacketBuffer(id, new byte[32000]);
    }

    public void send(PacketBuffer frame) throws IOException {
        StandInServer.write(out, frame);
    }

    /** An empty reply. */
    public void ok(int id) throws IOException {
        send(frame(id));
    }

    /** PUSH_ERROR: the client shows the text and the request it waits for fails. */
    public void error(int requestId, String text) throws IOException {
        PacketBuffer p = frame(MsgHandler.PUSH_ERROR);
        p.writeShort((short) requestId);
        p.writeString(text);
        send(p);
    }

    /** PUSH_NOTICE: a line in the client's event log. */
    public void notice(String text) throws IOException {
        PacketBuffer p = frame(MsgHandler.PUSH_NOTICE);
        p.writeString(text);
        send(p);
    }

    public String toString() {
        return socket.getPort() + (account != null ? " " + account.name : "")
                + (character != null ? "/" + character.name : "");
    }
}
