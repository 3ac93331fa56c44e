/*
 * Runs a background thread that reads length-prefixed packets from a DataInputStream, wraps each
 * body in a PacketBuffer tagged with its type, and queues it with MsgHandler. The loop ends when
 * stop() clears running, when a length of -1 arrives, or when a read throws. The stream is then
 * closed and running set false.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 接收网络数据包的线程
 */
public final class PacketReader
    implements Runnable
{

    // IO通道
    private DataInputStream input;

    // 包类型
    private short packetType = 0;

    // 包长
    private int packetLength = 0;

    // 是否在运行
    private boolean running = true;

    // 持有此线程的连接
    private SocketClient listener = null;

    // 累计接收字节数
    private static int totalBytes = 0;
    // 包头后带有一个附加字节的包类型
    private final short[] typesWithFlag = new short[0];

    /**
     * 读取包体时,读去成功的字节数
     */
    private int readCount = 0 ;

    /**
     * 建立PacketReader
     *
     * @param in DataInputStream
     * @param nl 持有此线程的SocketClient
     */
    public PacketReader(DataInputStream in, SocketClient nl)
    {
        this.input= in;
        this.listener= nl;
        // The thread starts only after both fields are assigned, so run() sees the stream and its
        // owner.
        new Thread(this).start();
    }

    /**
     * 返回线程运行状态
     *
     * @return boolean
     */
    public final boolean isRunning()
    {
        return running;
    }

    /**
     * 通知线程终止运行
     */
    public final void stop()
    {
        running = false;
    }

    /**
     * 运行线程
     */
    public final void run()
    {
        try
        {
            while (running)
            {
                //
                //读取包长
                //
                packetLength = input.readShort();
                // readShort is signed: 0xFFFF reads as -1 and ends the loop. Any other value is
                // masked to unsigned, so 0x8000 becomes 32768 rather than -32768.
                if (packetLength == -1)
                {
                    break;
                }
                packetLength = (int)(packetLength & 0xFFFF);
                //
                //读取包类型
                //
                packetType = input.readShort();
                //
                //包体初始化
                //
                byte[] body = null;
                for (int index = 0; index < typesWithFlag.length; ++index)
                {
                    if (packetType== typesWithFlag[index])
                    {
                        byte flags = input.readByte();
                        body = new byte[packetLength - 5];
                        break;
                    }
                }
                if (body == null)
                {
                    // The length counts its own two bytes and the two-byte type, so a length of 10
                    // leaves a 6-byte body.
                    body = new byte[packetLength - 4];
                }

                /**
                 * 先读取可用数据,不足部分逐字节补齐
                 */
                readCount = input.read(body);
                // read() may return fewer bytes than asked; the rest come one at a time from
                // readByte, which waits for data or throws at end of stream.
                if ( readCount != body.length )
                {
                	for ( ; readCount < body.length ; ++readCount )
                	{
                		body[readCount] = input.readByte();
                	}
                }

                PacketBuffer pkt = new PacketBuffer(packetType, body);

                MsgHandler.addPendingRequest(pkt);

                //
                //累计接收字节数
                totalBytes += packetLength;

            }
        }
        catch (Exception ex)
        {
            Logger.log("~~~~网络故障,收消息时出现错误~~~~");

            ex.printStackTrace();
            //
            //检查服务器断开时是否由被踢引起,若非被踢引起则进行网络异常处理
            //
            if (running)
            {
                // A failure is reported only while running; after stop() it is just logged. Error
                // code 2 is set unless the owner's test(4) returns true.
                listener.closeConnection();
                if ( !listener.test((byte) 4))
                {
                    UiHandler.setErrorCode(2);
                }
            }

        }
        try
        {
            Logger.log("Input.run() in.close()!!!!!!!!!!!!!!!!!!");
            input.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        running = false;
    }
}
