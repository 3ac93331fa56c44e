package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN GAME SERVER, not the real one: a small program that lets the client be played on this
 * machine. It is the login server and every game-server line at once, on one port, and speaks the
 * frames and command ids that MsgHandler documents (u16 length, u16 id, body; PacketBuffer fields),
 * over a socket or in the HTTP mode (StandInHttp).
 * It keeps its state in memory only (StandInWorld: accounts, characters, where each stands) and
 * answers every request from what the request carried and that state. Each area of the game adds
 * its answers in a class of its own (StandInLogin …), which registers them here.
 * <p>
 * Start: {@code mvn -q compile exec:java@server} (port 8600, where game.jad's loginServer points),
 * or {@code java unnamed.StandInServer [port]} on the runtime classpath.
 */
public final class StandInServer {

    /** Answers one request frame on a connection. */
    public interface Handler {
        void handle(StandInConnection conn, PacketBuffer request) throws IOException;
    }

    /** The answer to a request that only a character in the world sends: it gets the character. */
    public interface InGameHandler {
        void handle(StandInConnection conn, PacketBuffer request, StandInWorld.Character ch) throws IOException;
    }

    public final StandInWorld world = new StandInWorld();

    /**
     * The host of the photo server that the login reply names (Photo asks its port 28080): by
     * default a loopback address of this server's own (127.<port high>.<port low>.1), so that
     * stand-in servers on other ports of the machine keep their photos apart.
     */
    String photoHost;

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final StandInHttp http = new StandInHttp(this);
    private ServerSocket serverSocket;
    private com.sun.net.httpserver.HttpServer photoServer;
    private volatile boolean running;

    public StandInServer() {
        StandInLogin.register(this);
        StandInBattle.register(this);
        StandInGm.register(this);
        StandInNpc.register(this);
        StandInMission.register(this);
        StandInRanking.register(this);
        StandInLottery.register(this);
        StandInAchieve.register(this);
        StandInRaiders.register(this);
        StandInItems.register(this);
        StandInTrade.register(this);
        StandInSocial.register(this);
        StandInPhotos.register(this);
        StandInPets.register(this);
        StandInCountry.register(this);
        StandInCountryWar.register(this);
        StandInCountryBoss.register(this);
        StandInEscort.register(this);
        StandInAccount.register(this);
        StandInBilling.register(this);
        StandInAds.register(this);
        StandInFurnace.register(this);
        StandInEnchant.register(this);
        StandInGuide.register(this);
    }

    public void on(int commandId, Handler handler) {
        handlers.put(commandId, handler);
    }

    /** A request that needs a character in the world: without one it is refused. */
    public void inGame(int commandId, InGameHandler handler) {
        on(commandId, (c, p) -> {
            if (c.character == null) {
                c.error(p.getId(), "Chưa vào game!");
                return;
            }
            handler.handle(c, p, c.character);
        });
    }

    /** The answer registered so far for a request id, or null: an area may pass requests on to it. */
    Handler handler(int commandId) {
        return handlers.get(commandId);
    }

    /** Opens the port (0 picks a free one) and serves connections on a thread of their own. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        running = true;
        int bound = serverSocket.getLocalPort();
        if (photoHost == null) {
            photoHost = "127." + ((bound >> 8) & 255) + "." + (bound & 255) + ".1";
        }
        photoServer = StandInPhotos.serve(this, photoHost);
        Thread acceptor = new Thread(this::acceptLoop, "stand-in accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        if (photoServer != null) {
            photoServer.stop(0);
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                StandInConnection conn = new StandInConnection(this, socket);
                Thread t = new Thread(() -> serve(conn), "stand-in " + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    /**
     * Reads frames until the client closes; the server never closes a link first. A link that
     * starts with an HTTP GET is an HTTP request (StandInHttp) instead.
     */
    private void serve(StandInConnection conn) {
        try {
            BufferedInputStream raw = new BufferedInputStream(conn.socket.getInputStream());
            if (StandInHttp.isHttp(raw)) {
                http.serve(conn.socket, raw);
                return;
            }
            DataInputStream in = new DataInputStream(raw);
            while (true) {
                int length = in.readUnsignedShort();
                int id = in.readUnsignedShort();
                byte[] body = new byte[length - 4];
                in.readFully(body);
                dispatch(conn, id, body);
            }
        } catch (EOFException e) {
            log("client left " + conn);
        } catch (IOException e) {
            log("link " + conn + " ended: " + e);
        } finally {
            world.leave(conn);
        }
    }

    void dispatch(StandInConnection conn, int id, byte[] body) throws IOException {
        if (id == MsgHandler.NET_HEARTBEAT) {
            return;
        }
        Handler handler = handlers.get(id);
        if (handler == null) {
            log("no answer for request " + id + " (" + body.length + " bytes)");
            conn.error(id, "Máy chủ thử chưa làm chức năng này (" + id + ")");
            return;
        }
        try {
            synchronized (world) {
                handler.handle(conn, new PacketBuffer(id, body));
            }
        } catch (RuntimeException e) {
            log("request " + id + " failed: " + e);
            e.printStackTrace();
            conn.error(id, "Lỗi máy chủ thử: " + e);
        }
    }

    static void log(String text) {
        System.out.println("[stand-in] " + text);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8600;
        StandInServer server = new StandInServer();
        server.start(port);
        log("listening on 127.0.0.1:" + port);
        synchronized (server) {
            while (true) {
                try {
                    server.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Writes whole frames on a socket. */
    static void write(OutputStream out, PacketBuffer frame) throws IOException {
        byte[] bytes = frame.toBytes();
        if (bytes == null) {
            throw new IOException("frame " + frame.getId() + " too long");
        }
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }
}
