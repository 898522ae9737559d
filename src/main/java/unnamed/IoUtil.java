package unnamed;

import java.io.Closeable;

public class IoUtil {

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
