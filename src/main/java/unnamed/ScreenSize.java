/*
 * Returns the display width or height in pixels from the system Resources display metrics.
 */
package unnamed;

import android.content.res.Resources;

public class ScreenSize {

    public static int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
