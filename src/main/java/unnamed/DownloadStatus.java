package unnamed;

/**
 * States of a DownloadTask. Positive values are a task still running.
 */
public class DownloadStatus {
    public static final byte INVALID = 0;
    public static final byte PENDING = 1;
    public static final byte CONNECTED = 2;
    public static final byte PROGRESS = 3;
    public static final byte COMPLETED = -3;
    public static final byte ERROR = -1;

    public static boolean isActiveStatus(byte status) {
        return status > 0;
    }
}
