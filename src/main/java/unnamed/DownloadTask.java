package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download from a URL to a local path, reported to its listener.
 */
public class DownloadTask {

    private final String url;
    private String path;
    private Object tag;
    private DownloadListener listener;
    private volatile byte status = DownloadStatus.INVALID;

    DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Object getTag() {
        return tag;
    }

    public DownloadListener getListener() {
        return listener;
    }

    byte getStatus() {
        return status;
    }

    /**
     * Starts the download on a background thread.
     */
    public void start() {
        Downloader.getInstance().execute(this, null);
    }

    void markPending() {
        status = DownloadStatus.PENDING;
        if (listener != null) {
            listener.onPending(this, 0, 0);
        }
    }

    /**
     * Downloads synchronously on the calling thread.
     */
    void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = connection.getContentLength();
            status = DownloadStatus.CONNECTED;
            if (listener != null) {
                listener.onConnected(this, connection.getHeaderField("ETag"), false, 0, total);
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int soFar = 0;
            int read;
            status = DownloadStatus.PROGRESS;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                soFar += read;
                if (listener != null) {
                    listener.onProgress(this, soFar, total);
                }
            }
            out.close();
            out = null;
            if (listener != null) {
                listener.onBlockComplete(this);
            }
            status = DownloadStatus.COMPLETED;
            if (listener != null) {
                listener.onCompleted(this);
            }
        } catch (Exception e) {
            status = DownloadStatus.ERROR;
            if (listener != null) {
                listener.onError(this, e);
            }
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            Downloader.getInstance().finished(this);
        }
    }

    public static class Builder {
        private final DownloadTask task;

        Builder(String url) {
            task = new DownloadTask(url);
        }

        public Builder setPath(String path) {
            task.setPath(path);
            return this;
        }

        public Builder setTag(Object tag) {
            task.setTag(tag);
            return this;
        }

        public DownloadTask build() {
            return task;
        }
    }
}
