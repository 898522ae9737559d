/*
 * Picks a status bar helper by API level: Lollipop and up receive the dark flag, KitKat ignores
 * it, and older versions are left unchanged.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;

public class StatusBarHelper {

    public static void setStatusBarLightMode(@NonNull Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBarHelper.setStatusBar(activity, dark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBarHelper.setStatusBar(activity);
        }
    }
}
