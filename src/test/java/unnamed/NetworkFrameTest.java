package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The wire rules every request and reply rests on: frames and the HTTP reply batch. */
public class NetworkFrameTest {

    @Test
    public void requestFrameCarriesLengthIdAndFieldsInOrder() {
        PacketBuffer p = new PacketBuffer(10102);
        p.writeInt(7);
        p.writeShort((short) -2);
        p.writeString("ab");
        byte[] frame = p.toBytes();
        // u16 total length (4 + body), u16 id; the string is a 3-byte length and UTF-16BE chars
        assertEquals(4 + 4 + 2 + 3 + 4, frame.length);
        assertEquals(frame.length, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
        assertEquals(10102, ((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        assertArrayEquals(new byte[] {0, 0, 2, 0, 'a', 0, 'b'}, java.util.Arrays.copyOfRange(frame, 10, 17));

        byte[] body = java.util.Arrays.copyOfRange(frame, 4, frame.length);
        PacketBuffer r = new PacketBuffer(10102, body);
        assertEquals(7, r.readInt());
        assertEquals(-2, r.readShort());
        assertEquals("ab", r.readString());
    }

    @Test
    public void httpReplyBatchSplitsFramesAndSkipsABadSize() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(42);          // serial
        out.writeShort(3);         // count
        out.writeShort(4 + 2);     // size of a frame with a 2-byte body
        out.writeShort(20003);
        out.writeShort(0x0102);
        out.writeShort(3);         // a size below the header: this entry is skipped
        out.writeShort(1);
        out.writeShort(4);         // an empty body
        out.writeShort(64);
        ServerResponse response = new ServerResponse("test");
        response.data = bytes.toByteArray();

        PacketBuffer[] frames = response.parseMessages();
        assertEquals(42, MsgHandler.sequenceNumber);
        assertEquals(3, frames.length);
        assertEquals(20003, frames[0].getId());
        assertEquals(0x0102, frames[0].readShort());
        assertNull(frames[1]);
        assertEquals(64, frames[2].getId());

        // a negative serial leaves the last one in place
        bytes.reset();
        out.writeInt(-1);
        out.writeShort(0);
        response.data = bytes.toByteArray();
        assertEquals(0, response.parseMessages().length);
        assertEquals(42, MsgHandler.sequenceNumber);
    }
}
