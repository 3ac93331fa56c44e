package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the HTTP mode of MsgHandler, on the same
 * port as the socket mode (a link whose first bytes are "GET " is HTTP). Each request is
 * {@code GET <path>?P=<uKey>&S=<session>&N=<serial>[&D=<hex frames>]}; the frames in D go to the
 * same handlers as socket frames, on a connection kept by session (S 0, before the login, gets a
 * new one; the login reply gives the client its session). The answer carries what was sent to
 * the connection since its last request, replies and pushes: i32 serial, i16 count, the frames
 * (ServerResponse.parseMessages). HttpConnector sometimes sends a request twice: the same query
 * again gets the same answer again.
 */
final class StandInHttp {

    private final StandInServer server;
    private final Map<Integer, StandInConnection> sessions = new HashMap<>();
    /** The last answers, by query, for the requests sent twice. */
    private final Map<String, byte[]> answered = new LinkedHashMap<>() {
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > 64;
        }
    };
    private int nextSession = 1;
    private int serial;

    StandInHttp(StandInServer server) {
        this.server = server;
    }

    /** True when the link starts with "GET " (the bytes stay to be read). */
    static boolean isHttp(InputStream in) throws IOException {
        in.mark(4);
        byte[] start = new byte[4];
        int n = 0;
        while (n < 4) {
            int r = in.read(start, n, 4 - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        in.reset();
        return n == 4 && new String(start, StandardCharsets.ISO_8859_1).equals("GET ");
    }

    /** Reads one request from the link, answers it and closes the link. */
    void serve(Socket socket, InputStream in) throws IOException {
        String request = readLine(in);
        while (true) {
            String header = readLine(in);
            if (header == null || header.isEmpty()) {
                break;
            }
        }
        String[] parts = request == null ? new String[0] : request.split(" ");
        int q = parts.length > 1 ? parts[1].indexOf('?') : -1;
        byte[] body = null;
        if (q >= 0) {
            body = answer(socket, parts[1].substring(q + 1));
        }
        OutputStream out = socket.getOutputStream();
        String head = (body != null ? "HTTP/1.1 200 OK\r\nContent-Type: audio/midi\r\n" : "HTTP/1.1 400 Bad Request\r\n")
                + "Content-Length: " + (body != null ? body.length : 0) + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) {
            out.write(body);
        }
        out.flush();
        socket.close();
    }

    private byte[] answer(Socket socket, String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        StandInConnection c;
        synchronized (this) {
            byte[] again = answered.get(query);
            if (again != null) {
                return again;
            }
            c = sessions.get(number(params.get("S")));
            if (c == null) {
                c = new StandInConnection(server, nextSession++);
                sessions.put(c.session, c);
            }
        }
        c.host = socket.getInetAddress().getHostAddress();
        c.local = socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
        String data = params.get("D");
        if (data != null) {
            byte[] frames = hex(data);
            int at = 0;
            while (at + 4 <= frames.length) {
                int length = ((frames[at] & 0xff) << 8) | (frames[at + 1] & 0xff);
                int id = ((frames[at + 2] & 0xff) << 8) | (frames[at + 3] & 0xff);
                if (length < 4 || at + length > frames.length) {
                    break;
                }
                byte[] frameBody = new byte[length - 4];
                System.arraycopy(frames, at + 4, frameBody, 0, frameBody.length);
                server.dispatch(c, id, frameBody);
                at += length;
            }
        }
        List<byte[]> out;
        synchronized (c.queued) {
            out = new ArrayList<>(c.queued);
            c.queued.clear();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        synchronized (this) {
            body.writeInt(++serial);
        }
        body.writeShort(out.size());
        for (byte[] frame : out) {
            body.write(frame);
        }
        byte[] answer = bytes.toByteArray();
        synchronized (this) {
            answered.put(query, answer);
        }
        return answer;
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] hex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') {
            if (ch != '\r') {
                line.append((char) ch);
            }
        }
        return ch < 0 && line.length() == 0 ? null : line.toString();
    }
}
