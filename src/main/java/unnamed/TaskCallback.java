package unnamed;

/**
 * Update-check outcome, delivered on the main thread: onStart first, onComplete last.
 */
public interface TaskCallback {

    void onStart();

    void onSuccess(VersionInfo versionInfo);

    void onLatest();

    void onNeedUpdate(VersionInfo versionInfo);

    void onError(Throwable t);

    void onComplete();
}
