/*
 * Runs a background worker that sends queued requests as HTTP GETs one at a time and hands
 * successful ones back to callers. enqueue appends to the pending queue and wakes the worker. run
 * takes the head, fetches it with getRequest, and stores it in the response list on status 200.
 * Only then does it remove the head, so a failed request stays at the front and is retried after a
 * growing pause. takeResponses drains the response list into one array of parsed messages. The
 * static counters errorCount, retryCount and postRetries are shared by every instance and by the
 * recursive retries in getRequest and postRequest.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;

public final class HttpConnector implements Runnable {
    private static boolean sending = false;
    /**
     * Once set by disable, toggleProxy no longer changes proxyEnabled.
     */
    public static boolean disabled = false;
    /**
     * When true, getRequest routes GETs through a fixed proxy host and names the real host in an
     * X-Online-Host header.
     */
    public static boolean proxyEnabled = false;

    /**
     * Allows getRequest one re-fetch of the original name after an unexpected content type before
     * it gives up with cmdId 99.
     */
    private static byte retryCount = 0;
    /**
     * Consecutive GET failures: getRequest raises it on a bad status, a redirect or an exception,
     * and clears it once a response passes the type check. run gives up on the queue at 5 and
     * scales its pause by it.
     */
    private static byte errorCount = 0;
    /**
     * Text of the last failure with its ePos stage, written to the log.
     */
    private static String lastStatus = "OK";
    /**
     * True only while the worker is parked in wait(), so wake notifies only when the worker is
     * parked.
     */
    private boolean waiting = false;

    /**
     * Shared 256-byte read buffer for getRequest; its read loop wraps the offset back to 0 when
     * full.
     */
    private static byte[] buffer = new byte[0x100];
    public boolean running = true;

    /**
     * Requests that came back with status 200, guarded by their own lock and emptied by
     * takeResponses.
     */
    private Vector res = new Vector();
    /**
     * FIFO of requests still to send; the head is removed only after a successful fetch.
     */
    private Vector pending = new Vector();

    private Random random = new Random();
    /**
     * Failed attempts in the current postRequest chain; at most three attempts run before it is
     * reset.
     */
    private static byte postRetries = 0;

    public static void disable() {
        disabled = true;
    }

    public static void toggleProxy() {

        if (disabled)
            return;

        proxyEnabled = !proxyEnabled;
        Logger.log("changeProxy(), new = " + proxyEnabled);
    }

    /**
     * The worker thread starts at once. errorCount is static, so building any instance resets the
     * shared failure count.
     */
    public HttpConnector() {

        errorCount = 0;

        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Requests with no name are dropped, since getRequest uses the name as the URL.
     */
    public final void enqueue(ServerResponse request) {
        if (request == null || request.name == null)
            return;

        pending.addElement(request);
        wake();
    }

    public final synchronized void wake() {
        if (waiting)
            this.notify();
    }

    /**
     * Returns every message parsed from the stored responses in arrival order, or null when none
     * yield a message. A non-empty response list is emptied afterwards even if nothing parsed.
     */
    public final PacketBuffer[] takeResponses() {
        PacketBuffer[] list = null;
        ServerResponse response;

        PacketBuffer[] msgs;
        int j;
        int resSize;

        synchronized (res) {

            if (!res.isEmpty()) {

                resSize = 0;

                for (int i = 0; i < res.size(); i++) {

                    response = (ServerResponse) res.elementAt(i);

                    msgs = response.parseMessages();

                    if (msgs != null && msgs.length > 0) {

                        // 扩容并保留已收集的消息
                        PacketBuffer[] grown = new PacketBuffer[resSize + msgs.length];
                        if (list != null)
                            System.arraycopy(list, 0, grown, 0, resSize);
                        list = grown;

                        for (j = 0; j < msgs.length; j++) {

                            if (resSize >= list.length) {
                                Logger.log(
                                        "HttpConnector.getResponses() ERROR: offsetIndex out of size,offsetIndex="
                                                + resSize);
                                break;
                            }

                            list[resSize] = msgs[j];
                            resSize++;
                        }
                    }
                }

                res.removeAllElements();
            }
        }

        return list;
    }

    public final boolean isBusy() {
        return hasPending();
    }

    public final boolean hasPending() {
        if (!pending.isEmpty())
            return true;

        return false;
    }

    /**
     * Vector.contains compares with equals, so this is true only between the worker storing a
     * successful request and takeResponses draining it.
     */
    public final boolean hasResponse(ServerResponse request) {
        if (request == null)
            return false;

        return this.res.contains(request);
    }

    /**
     * A parked worker wakes only on notify, so stopping it needs running set false and then wake
     * called.
     */
    public final void run() {
        while (running) {
            ServerResponse src = null;
            synchronized (this) {
                if (pending.size() == 0) {
                    try {
                        this.waiting = true;
                        this.wait();
                        this.waiting = false;
                    } catch (Exception ex) {
                    }
                    if (!running)
                        return;
                }
            }

            // The queue is checked again after the lock, so a wait that ended by an exception just
            // loops back when nothing was queued.
            if (pending.size() != 0) {

                src = (ServerResponse) pending.elementAt(0);
                Logger.log("Http.run() send: " + src.name);
                getRequest(src, false);
                Logger.log("Http.run() recive: http://" + src.name);

                // 随机重发一次请求,并比较两次返回的数据
                if (Math.abs(random.nextInt() % 100) < 50) {

                    // Keeps the first body aside, because the second getRequest replaces
                    // request.data.
                    byte[] srcBytes = src != null ? src.data : (byte[]) null;

                    Logger.log("[重发]Http.run() send: " + src.name);

                    getRequest(src, false);

                    Logger.log("[重发]Http.run() recive: http://" + src.name);

                    sending = false;

                    byte[] dstBytes = src != null ? src.data : (byte[]) null;

                    if (!sameBytes(srcBytes, dstBytes)) {
                        Logger.error("  -重发消息不一致！！！！！！！！！！");
                    }
                }

                // Only status 200 counts as success; after a followed redirect cmdId holds the
                // final response's code.
                if (src != null && src.cmdId == 200) {

                    if (src != null) {
                        synchronized (this.res) {
                            this.res.addElement(src);
                        }

                        MsgHandler.dataFlag = MsgHandler.flagOne;

                    }
                } else {
                    // After five consecutive failures the whole queue is discarded and an error
                    // code raised, instead of retrying forever.
                    if (errorCount >= 5) {

                        pending.removeAllElements();

                        errorCount = 0;

                        UiHandler.setErrorCode(1);

                        continue;
                    } else {
                        // The failed request stays at the head, so the next pass resends it after
                        // a pause of 200<<errorCount; errorCount 3 gives 1600.
                        MessageManager.addEventText(
                                TextFormat.format(
                                        "Mạng không ổn định, gửi lại [%U]",
                                        errorCount + ""));
                        Logger.sleep(200 << errorCount);
                        continue;
                    }
                }

                try {
                    // The head is removed only here, after success. getRequest normally cleared
                    // errorCount on success, so the pause is normally 200 ms.
                    pending.removeElementAt(0);
                    Thread.sleep(200 << errorCount);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Two nulls are equal; otherwise lengths and then each byte are compared.
     */
    private static boolean sameBytes(byte[] a, byte[] b) {
        if (a == null) {
            if (b != null)
                return false;
        } else {
            if (b == null)
                return false;

            if (a.length != b.length)
                return false;

            for (int i = 0; i < a.length; i++)
                if (a[i] != b[i])
                    return false;
        }

        return true;
    }

    /**
     * Sends postData as an octet-stream POST to request.name, storing the status in cmdId and the
     * reply body in data, or cmdId 99 on an I/O error. A non-200 status retries by recursion: the
     * first two failures bump postRetries and call again, and the third logs and resets it, so at
     * most three attempts run.
     */
    public static void postRequest(ServerResponse request, byte[] postData) {
        // A null body is logged and the request left untouched.
        if (postData == null) {
            Logger.log("[ERROR] HttpConnector.postHttpRequest() postData is null!!!!!!!!!!!");
            return;
        }

        if (request == null)
            return;

        javax.microedition.io.HttpConnection connection = null;
        OutputStream out = null;
        InputStream in = null;

        String url = request.name;

        try {
            connection = (javax.microedition.io.HttpConnection) Connector.open(url,
                    Connector.READ_WRITE, true);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("User-Agent",
                    "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Length", String.valueOf(postData.length));

            out = connection.openOutputStream();
            out.write(postData);
            out.flush();

            request.cmdId = connection.getResponseCode();

            if (request.cmdId != 200) {
                if (postRetries > 1) {
                    Logger.log(
                            "[ERROR] HttpConnector.postHttpRequest responseCode != HttpConnection.HTTP_OK "
                                    + request.cmdId);
                    postRetries = 0;
                    connection.close();
                    return;
                } else {
                    postRetries++;
                    postRequest(request, postData);
                }
                return;
            }

            postRetries = 0;

            in = connection.openInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int chunkSize = 1024;
            byte[] chunk = new byte[chunkSize];
            int n = 0;
            int i = 0;
            // Each read fills chunk from offset i and the bytes are copied to bos at once, so
            // wrapping i to 0 at 1024 loses nothing. The loop ends when read returns -1.
            while ((n = in.read(chunk, i, chunkSize - i)) >= 0) {
                bos.write(chunk, i, n);
                i += n;
                if (i >= chunkSize)
                    i = 0;
            }

            request.data = bos.toByteArray();

            Logger.close(in);
            Logger.close(out);
        } catch (IOException e) {
            e.printStackTrace();
            request.cmdId = 99;
            postRetries = 0;
        } finally {
            Logger.close(out);
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches request.name by GET, leaving the status in cmdId and the body in data. Failures
     * leave cmdId as the bad status or 99 and raise errorCount. ignoreMIMEType is passed as true
     * when following a redirect, so that response's content type is not checked.
     */
    public static void getRequest(ServerResponse request, boolean ignoreMIMEType) {
        if (request == null)
            return;

        // Kept so a content-type retry can refetch the address the caller gave.
        String rollback = request.name;

        javax.microedition.io.HttpConnection connection = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;

        String url = null;
        int i = 0;
        int ePos = 0;

        try {
            // http:// , trim
            if (request.name.startsWith("http://"))
                request.name = request.name.substring(7);

            if (proxyEnabled) {
                // Proxy mode needs a '/' in the name. For "host.com/a/b", i is 8, "/a/b" goes into
                // the URL and "host.com" into X-Online-Host. With no '/', substring(-1) throws and
                // the catch sets cmdId 99.
                i = request.name.indexOf('/');

                String path = request.name.substring(i);
                url = "http://10.0.0.172:80" + path;
            } else {
                url = "http://" + request.name;
            }

            // ePos marks how far the request got; the catch block puts it in lastStatus to show
            // which step failed.
            ePos = 1;

            connection = (javax.microedition.io.HttpConnection) Connector.open(url,
                    Connector.READ,
                    true);

            ePos = 2;
            connection.setRequestMethod("GET");

            ePos = 3;
            if (proxyEnabled) {
                connection.setRequestProperty("X-Online-Host",
                        request.name.substring(0, i));
            }

            connection.setRequestProperty("Connection", "close");

            ePos = 4;
            int responseCode = connection.getResponseCode();

            request.cmdId = responseCode;

            Thread.yield();

            ePos = 5;
            // Any status other than 200 or 302 is a failure for the caller, and no body is read.
            if (responseCode != 200
                    && responseCode != 302) {

                lastStatus = "ePos=" + ePos + " responseCode!=HTTP_OK : " + responseCode;

                Logger.log(lastStatus);

                errorCount++;
                request.cmdId = responseCode;
                connection.close();
                return;
            }

            // 302 重定向
            if (responseCode == 302) {

                String location = connection.getHeaderField("Location");

                lastStatus = "302:" + location;

                errorCount++;

                // Redirects raise errorCount, which may already hold earlier failures. Once it
                // passes 2 the chain stops with cmdId still 302, which run treats as a failure.
                if (errorCount > 2)
                    return;

                // 重新定义请求名
                request.name = location;

                getRequest(request, true);
                return;
            }

            String type = null;

            type = ((ContentConnection) connection).getType();
            // A content type other than audio/midi triggers one re-fetch of the original name; a
            // second mismatch gives cmdId 99. A missing type passes.
            if ((type != null) && (!type.startsWith("audio/midi")) && (!ignoreMIMEType)) {

                if (retryCount < 1) {
                    retryCount++;

                    // 重新定义请求名
                    request.name = rollback;
                    getRequest(request, false);
                } else {
                    retryCount = 0;
                    errorCount++;
                    request.cmdId = 99;
                }

                return;
            }

            // 重新计数
            errorCount = 0;

            in = connection.openInputStream();

            ePos = 6;

            bos = new ByteArrayOutputStream();

            int n = 0, offset = 0;

            // Each chunk is copied into bos before the wrap to 0 lets the next read overwrite it.
            while ((n = in.read(buffer, offset, buffer.length - offset)) >= 0) {
                bos.write(buffer, offset, n);
                offset += n;
                if (offset >= buffer.length)
                    offset = 0;

                Thread.yield();
            }

            ePos = 7;

            request.data = bos.toByteArray();

            bos.close();

            retryCount = 0;
        } catch (Exception e) {
            errorCount++;

            lastStatus = "errorPos=" + ePos + e.toString();

            Logger.log("HttpConn ex: " + lastStatus);
            Logger.log("request: " + url);
            request.cmdId = 99;

            retryCount = 0;
        } finally {
            // 关闭打开的流和连接
            Logger.close(in);

            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
