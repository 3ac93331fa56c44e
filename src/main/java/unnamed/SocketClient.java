/*
 * Manages one socket connection and the PacketWriter and PacketReader built on its streams. open
 * connects on the caller's thread and throws on failure, while startAsync returns at once and
 * connects inside run on a new thread. send encodes a PacketBuffer and queues the bytes on the
 * writer. closeConnection stops the reader, then the writer, then closes the socket, nulling each.
 * A small bit set records progress: bit 1 once run or shutdown finishes, and bit 2 once shutdown
 * is requested, which run checks after connecting.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

/**
* 主要用于管理网络连接
*/

public final class SocketClient implements  Runnable
{
    public String address="";
    public Thread thread;
    private PacketWriter writer=null;
    private PacketReader reader=null;
    private SocketConnection connection=null;
    
    /**
     * Bit 1 is set after run's connect attempt or by shutdown; bit 2 is set by shutdown.
     */
    private byte flags;

    /**
     判断某个状态标记是否已启用
     @param flag 要查询的标记值
     @return 当且仅当此标记已启用时，返回真
     */
    public final boolean test(byte flag)
    {
        // True when any bit of flag is also set in flags.
        boolean minus=((flags&flag)&0xff)!=0;
        if(minus)
            return true;
        else
            return false;
    }
    /**
     * 启用一些状态标记
     * @param flag 待启用的标记值
     * @param mode 未使用，标记总是被启用
     */
    public final void setFlag(boolean mode, byte flag)
    {
        flags=(byte)Logger.setFlag(true,flag,flags);
    }
    
    private SocketClient(String address)
    {
        this.address=address;
       
    }
    
    public final boolean isConnected()
    {
        boolean connected;
        // False before connect completes and after closeConnection, because both fields are then
        // null.
        connected=((writer!=null)&&writer.isRunning()&&(reader!=null)&&reader.isRunning());
        return connected;
    }
    private void connect(String address) throws IOException {
        this.address=address;
        connection = (SocketConnection) Connector.open(address);
        writer = new PacketWriter(((OutputConnection)connection).openDataOutputStream(), this);
        reader = new PacketReader(((InputConnection)connection).openDataInputStream(), this);
        Logger.log("Socket 已启动.连接地址: "+address);
    }

    /**
    * 建立Socket连接
    * 同步方式，当连接成功返回后，表示Socket已经连接成功
    * @param url 连接地址
    * @return SocketClient的实例；连接失败时抛出异常
     **/
    
    public static SocketClient open(String url) throws IOException
    {
         SocketClient socket;
         socket=new SocketClient(url);
        try
        {
            socket.connect(url);
        }catch(IOException e)
        {
            // Releases whatever connect managed to open, then rethrows, so the caller never
            // receives a half-open instance.
            socket.closeConnection();
            throw e;
        }
        return socket;
    }
    
    /**
    * 建立Socket及启动相关线程
    * 异步方式，当此方法返回时，仅表示Socket的相关线程已启动
    * @param url 连接地址
    * @return SocketClient的实例
    **/
    
    public static SocketClient startAsync(String url)
    {
    	 SocketClient socket;
         socket=new  SocketClient(url);
        // The caller gets the instance before the connect finishes, so isConnected reads false
        // until run has opened both streams.
        socket.thread=new Thread( socket );
       socket.thread.start();
        return  socket;
    }
    /**
    * 关闭Socket连接和与之相关的线程
    **/
    public final void shutdown()
    {
        try
        {
          // Bit 2 is set before closing, so a run thread still inside connect sees it afterwards
          // and closes the link it just opened.
          setFlag( true, (byte) 2 );
          closeConnection();
        }catch(Exception e){e.printStackTrace();}
        setFlag( true, (byte) 1 );
    }
    /** Socket线程 */
    public final void run()
    {
        try
        {
        	connect( address );
        }catch(Exception e)
        {
            e.printStackTrace();
            // A failed connect is cleaned up here; bit 1 is set below either way.
            this.closeConnection();
        }
        setFlag( true, (byte) 1 );

        if( test( (byte) 2 ) )
        {
        	//请求线程关闭
        	Logger.log("Thread is Close !!!!!!!!!!!!!!!!!!!!!!!!");
        	try
            {
                closeConnection();
              
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
    }//run


    /**
     * 向服务器端发送一个请求数据包
     * @param body 数据包的主体
     * @return 写线程不存在时返回false，否则返回true
     */
    
    public final boolean send( PacketBuffer body)
    {
        // A local copy keeps the null check and the enqueue on the same writer even if
        // closeConnection clears the field in between.
        PacketWriter out=writer;
        if(out==null)
        {
            Logger.log("SocketServer.sendMessage() out is null!!!!!!!!!!!!!");
            return false;
        }
        //组包
        byte[] data=body.toBytes(); 
        if(data==null)
        {
            Logger.log("SocketServer.sendMessage() send data is null!!!!!!!!!");
            // Null bytes are logged and not queued; the result stays true because a writer exists.
            return true;
        }
        out.enqueue(data);
        return true;		
    }//sendMessage
    
    /**
     * 重置连接状态, 断开网络连接，中断读写线程
     */
    public final void closeConnection()
    {
    	
		Logger.log("SocketServer.stopNetwork() !!!!!!!!!!!!!!!!!!!!!!!!!");
        // The reader stops first: the writer closes the socket as it ends, which a reader still
        // running would take for a dropped link (the network error of a plain log-out).
        //关闭读线程
        if (reader != null)
        {
            reader.stop();
            reader=null;
        }
        //关闭写线程
		if(writer!=null)
        {
            writer.stop();
            writer=null;
        }
        //关闭网络连接
        if (connection != null)
        {
            try
            {
                // A failure while closing is ignored, and the field is cleared regardless so a
                // later call does not close it again.
                connection.close();
            } catch (IOException ignore){
            }
            connection = null;
        }
    }//closeConnection

}
