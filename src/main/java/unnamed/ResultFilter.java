package unnamed;

/**
 * Decides which update-check outcomes reach the TaskCallback.
 */
public interface ResultFilter {

    /**
     * False drops a parsed result: no result callback is made for it.
     */
    boolean accept(VersionInfo result);

    /**
     * True reports an empty result (null or no text) as onLatest.
     */
    boolean isEmptyAllowed();

    /**
     * True reports a failed request or parse through onError.
     */
    boolean isErrorAllowed();
}
