package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in game server (see StandInServer): one client link, and who is on it (the
 * account logged in, the character played). A socket client has its socket; an HTTP client
 * (StandInHttp) has a session instead, and the frames sent to it wait for its next request.
 */
public final class StandInConnection {
    final StandInServer server;
    /** The client's socket, or null for an HTTP client. */
    final Socket socket;
    private final OutputStream out;
    /** HTTP: the session (the S parameter), the frames kept for the next answer, where the last
     *  request came from and to which address of this server. */
    final int session;
    final List<byte[]> queued = new ArrayList<>();
    String host;
    String local;

    /** Account logged in on this link, or null. */
    StandInWorld.Account account;
    /** Character entered on this link, or null. */
    StandInWorld.Character character;

    StandInConnection(StandInServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
        this.session = socket.getPort();
    }

    StandInConnection(StandInServer server, int session) {
        this.server = server;
        this.socket = null;
        this.out = null;
        this.session = session;
    }

    /** A frame to fill and send: the reply to a request has the request's id. */
    public static PacketBuffer frame(int id) {
        return new PacketBuffer(id, new byte[32000]);
    }

    public void send(PacketBuffer frame) throws IOException {
        if (socket != null) {
            StandInServer.write(out, frame);
            return;
        }
        byte[] bytes = frame.toBytes();
        if (bytes == null) {
            throw new IOException("frame " + frame.getId() + " too long");
        }
        synchronized (queued) {
            queued.add(bytes);
        }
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

    /** The client's host address. */
    String host() {
        return socket != null ? socket.getInetAddress().getHostAddress() : host;
    }

    /** The address of this server the client reached, host:port. */
    String localAddress() {
        return socket != null ? socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort() : local;
    }

    public String toString() {
        return (socket != null ? "" : "http ") + session + (account != null ? " " + account.name : "")
                + (character != null ? "/" + character.name : "");
    }
}
