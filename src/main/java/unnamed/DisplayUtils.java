package unnamed;

import android.content.Context;

/**
 * Converts dp values to pixels for the screen density.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
