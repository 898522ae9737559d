/*
 * Reads the status and navigation bar sizes, and whether a navigation bar exists or is showing,
 * from the framework's own "android" resources looked up by name and from the display's sizes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

public class NavigationBarUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Whether the device has a software navigation bar at all.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 for a missing resource, so a device without this flag counts as
        // having no bar.
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The bar shows when the window's usable height is less than the display's full height.
     */
    public static boolean isNavigationBarShown(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        // getSize leaves out system decorations and getRealSize includes them; with a real size of
        // 1080x1920 and a usable size of 1080x1794, the 126-pixel gap counts as a shown bar.
        display.getSize(usable);
        display.getRealSize(real);
        // Checking x as well covers landscape, where the bar can sit at the side and reduce the
        // width instead of the height.
        return real.y > usable.y || real.x > usable.x;
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // An unknown name gives 0 instead of throwing Resources.NotFoundException.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
