package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A batch of tasks sharing one listener, run at most parallelCount at a time in queue order.
 */
public class DownloadQueueSet {

    private final DownloadListener listener;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private int parallelCount = 1;

    public DownloadQueueSet(DownloadListener listener) {
        this.listener = listener;
    }

    public void reset() {
        tasks.clear();
    }

    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public void enqueueFirst(List<DownloadTask> list) {
        tasks.addAll(0, list);
    }

    public void enqueue(List<DownloadTask> list) {
        tasks.addAll(list);
    }

    public void start() {
        ExecutorService queue = Executors.newFixedThreadPool(Math.max(parallelCount, 1));
        for (DownloadTask task : tasks) {
            task.setListener(listener);
            Downloader.getInstance().execute(task, queue);
        }
        queue.shutdown();
    }
}
