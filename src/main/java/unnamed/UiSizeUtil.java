package unnamed;

/**
 * UI size util
 */
public class UiSizeUtil {
    public static int scale(int size) {
        // Multiplies before dividing so integer truncation happens once: 100 gives 40, 3 gives 1.
        return size * 2 / 5;
    }
}
