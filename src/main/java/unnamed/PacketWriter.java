/*
 * Sends queued byte arrays over a DataOutputStream, in the order they were enqueued, on a thread
 * that the constructor starts. enqueue and stop wake that thread through this object's monitor; it
 * writes and flushes one array at a time and waits while the queue is empty. A write error closes
 * the owner's connection, and every exit from the loop closes the stream.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 该类专用于输出流的发送
 */
public final class PacketWriter implements Runnable {

    /**
     * 输出流
     */
    private DataOutputStream out = null;
    /**
     * 等待发送的消息队列
     */
    private Vector queue = new Vector();
    /**
     * 发送线程是否继续工作的标志，为false时下面的循环会退出
     */
    private boolean running = true;
    /**
     * 该类的连接
     */
    private SocketClient owner = null;
    /**
     * Total bytes written, shared by all writers.
     */
    private static int bytesSent = 0;

    public PacketWriter(DataOutputStream out, SocketClient owner) {
        this.out = out;
        this.owner = owner;
        // The thread starts at once, so out and owner must already be set, as they are just above.
        new Thread(this).start();
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * 告诉自己应该停止工作了.running=false
     */
    public final void stop() {
        // Arrays still queued when running turns false are not written, because the loop checks
        // running before each send.
        running = false;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * 把要发送消息放入发送队列
     */
    public final void enqueue(byte[] data) {
        queue.addElement(data);
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * 线程开始运行方法
     */
    public final void run() {
        byte[] data;
        data = null;
        while (this.running) {
            if (this.queue.size() > 0) {
                data = (byte[]) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
                try {
                    this.out.write(data);
                    this.out.flush();
                    PacketWriter.bytesSent += data.length;
                } catch (Exception ex) {
                    Logger.debug("---发送消息出现错误---");
                    ex.printStackTrace();
                    // After a failed write the loop ends and the stream is closed below.
                    this.owner.closeConnection();
                    break;
                }
            } else {
                // The queue size is checked again under the lock: enqueue adds outside the lock
                // but notifies inside it, so an array added before this block is seen here and one
                // added later is followed by a notify.
                synchronized (this) {
                    if (running) {
                        try {
                            if (this.queue.size() == 0) {
                                wait();
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        try {
            Logger.debug("OutPut.run() out.close()!!!!!!!!!!!!!!!!!!");
            this.out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
