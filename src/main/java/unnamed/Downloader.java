package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates download tasks and keeps the state of the running ones, keyed by URL and path.
 */
public class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    private final Map<String, DownloadTask> runningTasks = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask.Builder createTask(String url) {
        return new DownloadTask.Builder(url);
    }

    /**
     * The state of the running task for this URL and path, or DownloadStatus.INVALID.
     */
    public synchronized byte getTaskStatus(String url, String path) {
        DownloadTask task = runningTasks.get(key(url, path));
        return task == null ? DownloadStatus.INVALID : task.getStatus();
    }

    /**
     * Runs the task on the given executor, or on the shared pool when it is null.
     */
    void execute(final DownloadTask task, Executor runOn) {
        synchronized (this) {
            runningTasks.put(key(task.getUrl(), task.getPath()), task);
        }
        task.markPending();
        (runOn != null ? runOn : executor).execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    synchronized void finished(DownloadTask task) {
        String key = key(task.getUrl(), task.getPath());
        if (runningTasks.get(key) == task) {
            runningTasks.remove(key);
        }
    }

    private static String key(String url, String path) {
        return url + "|" + path;
    }
}
