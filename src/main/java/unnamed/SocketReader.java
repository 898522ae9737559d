package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Socket reader.
 */
public class SocketReader implements Runnable {
    private BufferedReader reader;
    private volatile boolean running;
    private SocketClient.SocketReadListener listener;
    private Thread thread;

    /**
     * New a socket reader.
     *
     */
    SocketReader(BufferedReader bufferedReader, SocketClient.SocketReadListener listener) {
        this.reader = bufferedReader;
        this.listener = listener;
        thread = new Thread(this);
    }

    /**
     * Start to read.
     */
    public void start() {
        running = true;
        thread.start();
    }

    /**
     * Stop to read.
     */
    public void stop() {
        // Only clears the flag; a readLine already blocked returns only on data, timeout or input
        // shutdown. A stopped reader reports no error: the close that stopped it is not a dropped
        // connection to reconnect.
        running = false;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onConnected();
        }

        while (running) {
            String data;

            try {
                if (reader != null) {
                    data = reader.readLine();
                    // End of stream while still running: the server closed the connection.
                    if (data == null && running) {
                        throw new EOFException();
                    }
                    // Null and empty lines are never delivered.
                    if (listener != null && !TextUtils.isEmpty(data)) {
                        listener.onDataReceived(data);
                    }
                }
            } catch (SocketTimeoutException e) {
                if (running && listener != null) {
                    listener.onReadError(e);
                }
            } catch (SocketException e) {
                if (running && listener != null) {
                    listener.onReadError(e);
                }
            } catch (IOException e) {
                if (running && listener != null) {
                    listener.onReadError(e);
                }
            }
        }
    }
}
