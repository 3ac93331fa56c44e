/*
 * Decodes a raw reply held in data into PacketBuffer messages. parseMessages expects a 4-byte
 * sequence number, a 2-byte count and then, per message, a 2-byte unsigned total size, a 2-byte id
 * and size - 4 payload bytes; parsePhoto reads one such message with no header. A read error makes
 * either method return null, and a non-negative sequence number is copied into
 * MsgHandler.sequenceNumber as a side effect. flags is a separate bit set handled by setFlag and
 * hasFlag.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 服务器HTTP消息解析
 */

public final class ServerResponse {
    private int flags;
    public String name = null;
    public int cmdId = 103;
    public byte[] data = null;
    public byte[] sendBuffer = null;

    /**
     * Example: flags 1 with setFlag(true, 4) becomes 5; setFlag(false, 1) then leaves 4.
     */
    public final void setFlag(boolean on, int bitmask) {
        if (on) {
            flags |= bitmask;
        } else {
            flags &= ~bitmask;
        }
    }

    public final boolean hasFlag(int bitmask) {
        if ((flags & bitmask) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public ServerResponse(String nm) {
        this.name = nm;
    }

    /**
     * 通用解析方法
     */
    public final PacketBuffer[] parseMessages() {
        if (data == null) {
            return null;
        }

        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream inStream = new DataInputStream(bais);

        try {
            //服务器消息序列（4字节）
            int nextTimeStamp = inStream.readInt();
            // A negative sequence number is only logged and leaves the stored one unchanged.
            if (nextTimeStamp >= 0) {
                MsgHandler.sequenceNumber = nextTimeStamp;
            } else {
                Logger.debug(new StringBuffer().append("HttpRequest.parse() nextTimeStamp == ").append(nextTimeStamp).toString());
            }
            //消息条数（2字节）
            short msgNum = inStream.readShort();
            // The count is a signed short, so a negative count throws when the array is created
            // and the method returns null.
            final PacketBuffer[] messages = new PacketBuffer[msgNum];

            //解析每条消息----------------------------------
            PacketBuffer msg = null;
            for (int i = 0; i < msgNum; i++) {
                //消息总长度（2字节，无符号）
                int msgSize = inStream.readShort() & 0xffff;
                //消息ID（2字节）
                short msgId = inStream.readShort();

                // Example: msgSize 10 leaves 6 payload bytes.
                int msgDataSize = msgSize - 4;//因为msgSize已经包括了msgId和msgDataSize
                //解析消息内容------------------------------------
                if (msgDataSize < 0) {
                    Logger.debug(new StringBuffer().append("HttpRequest.parse() ERROR: msgDataSize < 0, ==").append(msgDataSize).toString());
                    // A size below 4 leaves that slot null without reading any payload, so callers
                    // must skip null entries.
                    continue;
                } else {
                    final byte[] msgData = new byte[msgDataSize];
                    if (msgDataSize > 0) {
                        inStream.readFully(msgData);
                    }
                    msg = new PacketBuffer(msgId, msgData);
                    messages[i] = msg;
                }
            }

            if (msgNum >= 10) {
                Logger.error(new StringBuffer().append("HttpRequest.parse() 超过10条信息下发了.. msgNum=").append(msgNum).toString());
            }

            for (int j = 0; j < msgNum; j++) {
                if (j < messages.length) {
                    msg = messages[j];
                    if (msg != null) {
                        Logger.debug(new StringBuffer().append(" -[Parse]").append(msg.getId()).toString());
                    }
                }
            }
            return messages;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path.
            Logger.close(inStream);
        }
    }

    /**
     * 解析照片
     */
    public final PacketBuffer parsePhoto() {
        if (data == null) {
            return null;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream inStream = new DataInputStream(bais);
        try {
            // A single message with no sequence or count header; the size is read unsigned, as
            // for other messages.
            int msgSize = inStream.readShort() & 0xffff;
            short msgId = inStream.readShort();
            int msgDataSize = msgSize - 4;
            if (msgDataSize < 0) {
                Logger.debug(new StringBuffer().append("HttpRequest.parsePhoto() ERROR: msgDataSize < 0, ==").append(msgDataSize).toString());
                return null;
            }

            final byte[] msgData = new byte[msgDataSize];
            if (msgDataSize > 0) {
                inStream.readFully(msgData);
            }
            final PacketBuffer msg = new PacketBuffer(msgId, msgData);
            return msg;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            Logger.close(inStream);
        }
    }
}
