/*
 * Keeps one line-based JSON socket connection to a server, run on a dedicated handler thread plus
 * a reader thread and a heartbeat timer. Callers post work to the handler by message code: 1
 * connects, 2 sends a line, 3 disconnects, 4 closes. Each incoming line is parsed into a
 * SocketResult; a zero error code goes to the SocketStateListener, other codes trigger teardown,
 * re-auth or events. Every 2 s the heartbeat reconnects a dead socket or pings after 9 s idle, and
 * connect, close, disconnect and that check all hold the thread's lock.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.bo.socket.QuitGameEvent;
import com.cyvaza.wawaji.core.bo.socket.SocketCmd;
import com.cyvaza.wawaji.core.bo.socket.SocketCmdDataToken;
import com.cyvaza.wawaji.core.bo.socket.SocketResult;
import com.cyvaza.wawaji.core.events.OperationPermissionEvent;
import com.cyvaza.wawaji.core.events.SocketAuthErrorEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Socket Client.
 */
public class SocketClient {
    /**
     * Current connection thread, replaced on each connect call.
     */
    private SocketThread socketThread; // socket线程
    private SocketBinder callbackHub;
    private String host; // socket 链接IP
    private int port; // socket 链接端口号


    public SocketClient() {
        callbackHub = new SocketBinder(this);
    }

    /**
     * State codes used here: 1 once the reader starts, 2 when the thread is closed or
     * disconnected, 3 when a connection attempt fails.
     */
    public interface SocketStateListener {
        void onStateChanged(int stateCode);

        void onResult(SocketResult result);
    }

    /**
     * Implemented inside SocketThread and called by SocketReader from its own thread.
     */
    public interface SocketReadListener {
        void onConnected();

        void onReadError(Exception e);

        void onDataReceived(String data);
    }

    /**
     * Connect to socket server.
     *
     * @param host     Socket host
     * @param port     Socket port
     * @param listener Socket state listener
     */
    public void connect(String host, int port, SocketStateListener listener) {
        // 重连socket
        if (socketThread != null) {
            // Stops the previous thread first so its timer and reader don't keep reconnecting
            // beside the new one; the old thread's close runs here on the caller's thread, not on
            // its handler.
            onConnected();
            this.host = null;
            this.port = 0;
            socketThread = null;
        }

        this.host = host;
        this.port = port;
        socketThread = new SocketThread(host, port, listener);
        // Message 1 makes the new thread connect on its own looper, so this call returns without
        // waiting for the network.
        Message.obtain(socketThread.getHandler(), 1).sendToTarget();
    }

    /**
     * Stops the running socket thread.
     */
    public void onConnected() {
        // Drops queued connect, send and disconnect messages before closing, so none of them runs
        // after teardown; does nothing once the thread has ended.
        if (socketThread != null && socketThread.isAlive()) {
            socketThread.getHandler().removeCallbacksAndMessages(null);
            socketThread.close();
        }
    }

    /**
     * Sends data through the socket thread when connected.
     *
     * @param data
     */
    public void onDataReceived(String data) {
        // Data passed while not connected is dropped, not queued.
        if (isSocketConnected()) {
            Message.obtain(socketThread.getHandler(), 2, data).sendToTarget();
        }
    }

    public void disconnect(String hostIP, int port) {
        Logger.log("hostIP = " + hostIP + " port = " + port);
        Logger.log("mSocketHostStr = " + this.host + " mPort = " + this.port);

        if (!(socketThread == null || !socketThread.isAlive())) {
            // Only a request naming the current host (ignoring case) and port is honoured, so a
            // disconnect aimed at an earlier server leaves a newer connection up.
            if (hostIP.equalsIgnoreCase(host) && port == this.port) {
                Message.obtain(socketThread.getHandler(), 3).sendToTarget();
            }
        }
    }

    /**
     * Get callback hub.
     */
    public SocketBinder getCallbackHub() {
        return callbackHub;
    }

    public boolean isSocketConnected() {
        // Reads the field once so every test below looks at the same thread even if connect
        // replaces it meanwhile.
        SocketThread thread = socketThread;
        Socket sock = thread == null ? null : thread.socket;
        boolean result = !(thread == null
                || sock == null
                || !thread.connected
                || !sock.isConnected()
                || sock.isClosed());
        Logger.log("isSocketConnected " + result);
        return result;
    }


    /**
     * A HandlerThread whose looper runs connect, send, disconnect and close requests one at a
     * time; reading happens on the SocketReader thread and the heartbeat on a Timer thread.
     */
    static class SocketThread extends HandlerThread implements Handler.Callback {

        private Gson gson;

        private final String host;
        private final int port;
        public Socket socket;
        private InetAddress address;
        private BufferedReader reader;
        private PrintWriter writer;
        private SocketReader socketReader;
        private final Handler handler;

        /**
         * 记录上次收发数据的时间，空闲超过9秒时发送心跳
         */
        private long lastActivityTime = 0;

        /**
         * Consecutive heartbeat checks that found the socket dead; a successful connect resets it.
         */
        private int missedPingCount = 0;

        /**
         * True while openConnection runs, so the heartbeat skips its check mid-connect.
         */
        private boolean connecting;

        private boolean connected;
        private SocketStateListener stateListener;
        private ResourceManager resourceManager;
        private Timer heartbeatTimer;

        SocketThread(String host, int port, SocketStateListener listener) {
            super("SocketThread " + host + port);
            this.host = host;
            this.port = port;
            this.stateListener = listener;

            // The thread must be started before getLooper, which blocks until the looper exists
            // and returns null for an unstarted thread.
            start();

            handler = new Handler(getLooper(), this);
            connecting = false;
            connected = false;
            gson = new Gson();
            resourceManager = ResourceManager.getInstance();
            heartbeatTimer = new Timer();
            // 每2秒检测连接：断开时重连（连续5次后退出游戏），空闲时发送心跳
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Under the thread's lock: a reconnect by the reader or a close can't run
                    // beside this check.
                    synchronized (SocketThread.this) {
                        check();
                    }
                }

                private void check() {
                    if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
                        return;
                    }

                    if (connecting) {
                        return;
                    }

                    // Example: with the server gone and every reconnect failing, the checks at 2,
                    // 4, 6 and 8 s count 1 to 4 and retry; the fifth, at 10 s, posts QuitGameEvent
                    // and resets the count. A successful reconnect in between resets it to 0.
                    if (isSocketDead()) {
                        missedPingCount++;
                        if (missedPingCount >= 5) {
                            EventBusHelper.post(new QuitGameEvent());
                            missedPingCount = 0;
                        } else {
                            connect();
                        }
                    } else {
                        // Each send and each received line update lastActivityTime, so a ping goes
                        // out only after 9 s without traffic either way.
                        if (System.currentTimeMillis() - lastActivityTime >= 9000) {
                            SocketCmd cmd = new SocketCmd("ping");
                            sendCmd(gson.toJson(cmd));
                        }
                    }
                }
            }, 2000, 2000);
        }

        /**
         * Handles non-zero error codes: -1 and 800001 tear the thread down, 800002 and 810002 post
         * an auth error whose flag is true only for 810002, 800004 sends AUTH again and 800019
         * posts a permission event. Any other code is ignored.
         */
        private void handleResult(SocketResult result) {
            long errCode = result.getErrcode();
            if (errCode == -1L
                    || errCode == 800001L) {
                disconnect();
            } else if (errCode == 800002L
                    || errCode == 810002L) {
                EventBusHelper.post(new SocketAuthErrorEvent(errCode == 810002L));
            } else if (errCode == 800004L) {
                auth();
            } else if (errCode == 800019L) {
                EventBusHelper.post(new OperationPermissionEvent());
            }
        }

        private void startReader(BufferedReader reader) {
            socketReader = new SocketReader(reader, new SocketReadListener() {
                @Override
                public void onConnected() {
                    // Runs on the reader thread as soon as it starts, so AUTH is sent on every new
                    // connection before state 1 is reported.
                    auth();

                    if (stateListener != null) {
                        stateListener.onStateChanged(1);
                    }
                }


                @Override
                public void onReadError(Exception e) {
                    // With a network, a failed or timed-out read triggers a full reconnect.
                    // Without one only the socket is closed; the heartbeat skips its checks while
                    // offline, then reconnects once the network is back and the socket is found
                    // dead.
                    if (NetworkUtils.isNetworkAvailable(App.getContext())) {
                        connect();
                    } else {
                        closeSocket();
                    }
                }

                @Override
                public void onDataReceived(String s) {
                    // Stamped before parsing, so the heartbeat sees the traffic even if the line
                    // fails to parse.
                    lastActivityTime = System.currentTimeMillis();
                    synchronized (SocketThread.this) {
                        // Under the thread's lock, so a result that tears down or re-authenticates
                        // can't interleave with connect or close.
                        handleReceived(s);
                    }
                    Logger.log("onReceiveData data = " + s);
                }
            });

            socketReader.start();
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    connect();
                    break;
                case 2:
                    sendCmd((String) message.obj);
                    break;
                case 3:
                    disconnect();
                    break;
                case 4:
                    close();
                    break;
                default:
                    break;
            }
            return true;
        }

        public void auth() {
            // An empty token tears the thread down through disconnect; otherwise the token goes
            // out in an AUTH command.
            String token = LoginPrefs.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                disconnect();
            } else {
                SocketCmd cmd = new SocketCmd("AUTH");
                cmd.setDATA(new SocketCmdDataToken(token));
                sendCmd(gson.toJson(cmd));
            }
        }

        private void sendCmd(String str) {
            // writer is null before a connection opens and after closeSocket, so sends in those
            // windows are dropped. PrintWriter reports I/O failure through checkError rather than
            // throwing, so a broken socket shows up through the heartbeat's dead-socket check.
            if (writer != null) {
                try {
                    writer.println(str);
                    writer.flush();
                    lastActivityTime = System.currentTimeMillis();
                    Logger.log("sendCmd str = " + str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void handleReceived(String data) {
            SocketResult result;
            try {
                // Each line is one JSON object; a line that fails to parse is logged and dropped,
                // and a null result is ignored.
                result = gson.fromJson(data, SocketResult.class);
                if (result != null) {
                    if (result.getErrcode() != 0) {
                        handleResult(result);
                    } else if (stateListener != null) {
                        stateListener.onResult(result);
                    }
                }
            } catch (Exception e) {
                Logger.error(e.toString());
                e.printStackTrace();
            }
        }

        /**
         * Same teardown as disconnect. Clearing heartbeatTimer is what makes connect refuse to
         * reopen, nulling the listener keeps state 2 from being reported again, and quitSafely
         * ends the looper after the messages already due.
         */
        private synchronized void close() {
            closeSocket();
            connected = false;
            if (stateListener != null) {
                stateListener.onStateChanged(2);
                stateListener = null;
            }
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            quitSafely();
        }

        /**
         * Reached from message 3, from error codes -1 and 800001, and from auth with no token.
         * Each ends this thread for good; a new connection needs a new SocketThread from
         * SocketClient.connect.
         */
        private synchronized void disconnect() {
            Logger.log("disconnect");
            closeSocket();
            connected = false;
            if (stateListener != null) {
                stateListener.onStateChanged(2);
                stateListener = null;
            }
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            quitSafely();
        }

        private synchronized void connect() {
            // Closed (by close or disconnect): a timer check or read error that was already under
            // way must not open a new connection.
            if (heartbeatTimer == null) {
                return;
            }
            Logger.log("connect");
            // The previous socket and reader are closed first, so a reconnect never leaves two
            // readers running.
            closeSocket();

            if (!openConnection()) {
                connected = false;
                if (stateListener != null) {
                    stateListener.onStateChanged(3);
                    Logger.log("onSocketConnectState3");
                }
            } else {
                missedPingCount = 0;
                connected = true;
            }
        }

        private boolean connectSocket() {
            boolean succeed = true;

            try {
                // Waits at most 2000 ms for the TCP connect; on failure the socket is closed and
                // the field becomes null.
                socket.connect(new InetSocketAddress(address, port), 2000);
            } catch (IOException | IllegalArgumentException e) {
                succeed = false;
                closeSocket();
            }
            return succeed;
        }

        private boolean isSocketDead() {
            boolean result = false;
            try {
                // Sends one urgent byte as a liveness probe; any exception counts as dead,
                // including the NullPointerException when a close has left socket null.
                socket.sendUrgentData(0);
            } catch (Exception e) {
                result = true;
            }
            return result;
        }

        private boolean openConnection() {
            boolean result = false;

            connecting = true;
            // A fresh Socket for each attempt, because a closed socket can't be connected again.
            socket = new Socket();

            try {
                address = InetAddress.getByName(host);
            } catch (Exception e) {
                e.printStackTrace();
                closeSocket();
                connecting = false;
                return result;
            }

            if (socket != null) {
                try {
                    socket.setKeepAlive(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                try {
                    // Linger 0 makes close reset the connection at once and discard unsent data
                    // instead of waiting.
                    socket.setSoLinger(true, 0);
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                try {
                    // A read that gets nothing for 20 s throws SocketTimeoutException, which the
                    // reader reports; with a network that becomes a reconnect.
                    socket.setSoTimeout(20000);
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                if (connectSocket()) {
                    try {
                        reader = new BufferedReader(new InputStreamReader(socket.
                                getInputStream()));
                        writer = new PrintWriter(
                                new BufferedWriter(
                                        new OutputStreamWriter(socket.
                                                getOutputStream())), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeSocket();
                        connecting = false;
                        return result;
                    }

                    // Start to read.
                    startReader(reader);

                    connecting = false;
                    result = true;
                } else {
                    connecting = false;
                }
            }

            return result;
        }

        private void closeSocket() {
            // The reader is stopped first, so the exception its blocked readLine gets from the
            // shutdown below is not reported as a read error, which would start another reconnect.
            if (socketReader != null) {
                socketReader.stop();
                socketReader = null;
            }
            Socket sock;
            try {
                // The lock is the SocketClient class and is shared by every SocketThread, so
                // closes from different threads and instances run one at a time.
                synchronized (SocketClient.class) {
                    if (socket != null) {
                        sock = socket;
                        try {
                            if (socket.isConnected()) {
                                // Shutting input wakes a readLine blocked on the reader thread,
                                // letting it see that running is false and exit.
                                socket.shutdownInput();
                            }
                        } catch (IOException e) {
                        }
                        if (reader != null) {
                            reader.close();
                            reader = null;
                        }
                        if (writer != null) {
                            writer.close();
                            writer = null;
                        }
                        Logger.log("SOCKET CLOSE");
                        sock.close();
                        socket = null;
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString(), new Object[0]);
            }
        }
    }
}
