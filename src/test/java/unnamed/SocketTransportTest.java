/*
 * Checks the socket round trip with a peer thread on a loopback ServerSocket: it reads the request
 * frame's length, command id and one payload byte, then answers with a frame carrying the same id
 * and an int. The test connects MsgHandler, sends the check-edition message, waits for the answer,
 * then checks what the peer saw and reads the int back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A request over the socket link as the login sequence sends it: the frame reaches a server on
 * this machine through SocketClient and PacketWriter, and the reply comes back through
 * PacketReader to the waiting call.
 */
public class SocketTransportTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void requestIsAnsweredByTheFrameWithItsId() throws Exception {
        // Port 0 lets the system pick a free port, read back through getLocalPort.
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Filled by the peer thread before it replies: length, command id, payload byte.
        final int[] seen = new int[3];
        Thread peer = new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    seen[0] = in.readUnsignedShort();
                    seen[1] = in.readUnsignedShort();
                    seen[2] = in.readByte();
                    // The length counts the 4-byte header: 4 + a 4-byte int = 8, as the request's
                    // was 4 + 1 byte.
                    out.writeShort(4 + 4);
                    // Echoing the request's id is what matches this frame to the waiting call.
                    out.writeShort(seen[1]);
                    out.writeInt(99);
                    out.flush();
                    // Keeps the socket open while the client reads the reply.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        peer.start();
        try {
            assertTrue(MsgHandler.connect("127.0.0.1", server.getLocalPort()));
            assertTrue(MsgHandler.sendAndWait(MsgHandler.createCheckEditionMsg((byte) 1)));
            assertEquals(4 + 1, seen[0]);
            assertEquals(MsgHandler.CMD_CHECK_EDITION, seen[1]);
            assertEquals(1, seen[2]);
            assertEquals(99, MsgHandler.getPending().readInt());
        } finally {
            MsgHandler.closeAll();
            server.close();
        }
    }
}
