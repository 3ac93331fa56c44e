/*
 * Big-endian binary message buffer with one cursor, pos, shared by reads and writes: writers
 * append at pos, readers consume from pos, and rewind resets it so the same bytes can be read back
 * from the start. Byte arrays and strings carry a 3-byte length prefix, and strings store each
 * char as two bytes. toBytes frames the written bytes behind a 4-byte header of total length and
 * message id. The log and info text buffers are created on first append and read as empty strings
 * until then.
 */
package unnamed;

public final class PacketBuffer
{
    private short id;
    private byte[] data;
    private int pos;
    private StringBuffer logBuffer;
    private StringBuffer infoBuffer;

    public final void appendLog(String s)
    {
        if(s == null)
            return;
        if(logBuffer == null)
            logBuffer = new StringBuffer();
        logBuffer.append(s);
    }

    public final String getLog()
    {
        if(logBuffer == null)
            return "";
        else
            return logBuffer.toString();
    }

    public final void appendInfo(String s)
    {
        if(s == null)
            return;
        if(infoBuffer == null)
            infoBuffer = new StringBuffer();
        infoBuffer.append(s);
    }

    public final String getInfo()
    {
        if(infoBuffer == null)
            return "";
        else
            return infoBuffer.toString();
    }

    /**
     * Outgoing buffer with a fixed 1024-byte array that never grows, so writing past it throws
     * ArrayIndexOutOfBoundsException.
     */
    public PacketBuffer(int id)
    {
        this.id = 0;
        data = null;
        pos = 0;
        this.id = (short)id;
        data = new byte[1024];
        pos = 0;
    }

    /**
     * Wraps received bytes for reading, using the given array with the cursor at its start.
     */
    public PacketBuffer(int securityId, byte[] data)
    {
        this.id = 0;
        this.data = null;
        this.pos = 0;
        id = (short) securityId;
        this.data = data;
        pos = 0;
    }

    public final void rewind()
    {
        pos = 0;
    }

    public final void writeBoolean(boolean b)
    {
        data[pos++] = b ? (byte) 1 : (byte) 0;
    }

    public final boolean readBoolean()
    {
        byte x = data[pos++];
        // Only the byte 1 reads as true; 0, 2 or any other value reads as false.
        return x == 1 ? true : false;
    }

    public final void writeByte(byte x)
    {
        data[pos++] = x;
    }

    public final byte readByte()
    {
        return data[pos++];
    }

    public final void writeBytes(byte x[])
    {
        // A null array is written as length 0, so readBytes returns an empty array for it, not
        // null.
        if(x == null)
        {
            writeLength(0);
            return;
        }
        writeLength(x.length);
        for(int i = 0; i < x.length; i++)
            writeByte(x[i]);

    }

    public final byte[] readBytes()
    {
        byte x[] = new byte[readLength()];
        for(int i = 0; i < x.length; i++)
            x[i] = readByte();

        return x;
    }

    public final void writeShort(short x)
    {
        data[pos++] = (byte)(x >>> 8);
        data[pos++] = (byte)x;
    }

    public final short readShort()
    {
        int h = (data[pos++] & 0xff) << 8;
        int l = data[pos++] & 0xff;
        // Each byte is masked to 0..255 before combining so sign extension cannot leak into the
        // high bits; bytes 0x01 and 0xFF give 256 + 255 = 511.
        return (short)(h + l);
    }

    public final void writeInt(int x)
    {
        data[pos++] = (byte)(x >>> 24);
        data[pos++] = (byte)(x >>> 16);
        data[pos++] = (byte)(x >>> 8);
        data[pos++] = (byte)x;
    }

    public final int readInt()
    {
        int b1 = (data[pos++] & 0xff) << 24;
        int b2 = (data[pos++] & 0xff) << 16;
        int b3 = (data[pos++] & 0xff) << 8;
        int b4 = data[pos++] & 0xff;
        // The shifted bytes do not overlap, so adding them equals OR-ing them; bytes 0x00 0x00
        // 0x01 0x00 give 256.
        return b1 + b2 + b3 + b4;
    }

    // 3-byte length prefix
    private void writeLength(int len)
    {
        // Only the low 24 bits of len are kept, so the prefix holds 0..16,777,215 and readLength
        // rebuilds it the same way.
        data[pos++] = (byte)(len >>> 16);
        data[pos++] = (byte)(len >>> 8);
        data[pos++] = (byte)len;
    }

    private int readLength()
    {
        int l1 = (data[pos++] & 0xff) << 16;
        int l2 = (data[pos++] & 0xff) << 8;
        int l3 = data[pos++] & 0xff;
        return l1 + l2 + l3;
    }

    public final void writeLong(long x)
    {
        data[pos++] = (byte)(int)((x & 0xff00000000000000L) >>> 56);
        data[pos++] = (byte)(int)((x & 0xff000000000000L) >>> 48);
        data[pos++] = (byte)(int)((x & 0xff0000000000L) >>> 40);
        data[pos++] = (byte)(int)((x & 0xff00000000L) >>> 32);
        data[pos++] = (byte)(int)((x & 0xff000000L) >>> 24);
        data[pos++] = (byte)(int)((x & 0xff0000L) >>> 16);
        data[pos++] = (byte)(int)((x & 0xff00L) >>> 8);
        data[pos++] = (byte)(int)((x & 0xffL) >>> 0);
    }

    public final long readLong()
    {
        long b1 = (long)(data[pos++] & 0xff) << 56;
        long b2 = (long)(data[pos++] & 0xff) << 48;
        long b3 = (long)(data[pos++] & 0xff) << 40;
        long b4 = (long)(data[pos++] & 0xff) << 32;
        long b5 = (long)(data[pos++] & 0xff) << 24;
        long b6 = (long)(data[pos++] & 0xff) << 16;
        long b7 = (long)(data[pos++] & 0xff) << 8;
        // Here the byte is widened before masking with 255L, which still yields the same 0..255
        // value as the other seven bytes.
        long b8 = (long)data[pos++] & 255L;
        return b1 + b2 + b3 + b4 + b5 + b6 + b7 + b8;
    }

    public final void writeString(String x)
    {
        // A null string is written as an empty one, so it reads back as "" rather than null.
        if(x == null)
            x = "";
        writeLength(x.length());
        for(int i = 0; i < x.length(); i++)
        {
            char c = x.charAt(i);
            // Each char goes out high byte then low byte, so the prefix counts chars while the
            // payload is twice that; "ab" takes 3 + 4 = 7 bytes.
            data[pos++] = (byte)(c >>> 8);
            data[pos++] = (byte)c;
        }

    }

    public final String readString()
    {
        int len = readLength();
        StringBuffer sb = new StringBuffer(len);
        for(int i = 0; i < len; i++)
        {
            int c1 = (data[pos++] & 0xff) << 8;
            int c2 = data[pos++] & 0xff;
            sb.append((char)(c1 + c2));
        }

        return sb.toString();
    }

    public final short getId()
    {
        return id;
    }

    public final void setId(short id)
    {
        this.id = id;
    }

    public final byte[] toBytes()
    {
        // The header length counts its own 4 bytes plus pos payload bytes; 10 written bytes give
        // 14, stored as 0x00 0x0E before the id's two bytes.
        byte data[] = new byte[pos + 4];
        if(data.length > 32767 || id > 32767)
        {
            Logger.error(new StringBuffer().append("出错了:简化版消息长度和消息类型用short表示,最大值为 32767,当前消息长度 = ").append(data.length).append(",消息类型 = ").append(id).toString());
            // Frames longer than 32767 bytes are refused: the error is logged and null returned
            // instead of a frame.
            return null;
        }
        data[0] = (byte)((data.length & 65535) >>> 8);
        data[1] = (byte)(data.length & 255);
        data[2] = (byte)((id & 65535) >>> 8);
        data[3] = (byte)(id & 255);
        // Only the first pos bytes are copied, so anything past the cursor, such as data left
        // after a rewind, is dropped.
        if(pos > 0)
            System.arraycopy(this.data, 0, data, 4, pos);
        return data;
    }

}
