package unnamed;

/**
 * Callbacks of a DownloadTask, called on the task's download thread in the order pending,
 * connected, progress..., blockComplete, completed; or error.
 */
public abstract class DownloadListener {

    protected abstract void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    /**
     * The file is complete at the task's path.
     */
    protected void onBlockComplete(DownloadTask task) {
    }

    protected void onRetry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    protected abstract void onCompleted(DownloadTask task);

    protected abstract void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onError(DownloadTask task, Throwable e);

    protected abstract void onWarn(DownloadTask task);
}
