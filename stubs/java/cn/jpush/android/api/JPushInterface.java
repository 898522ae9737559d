// Stand-in for the JPush client SDK (cn.jpush.android.api, not served by any registry): a push service this
// device never registered with, so the registration id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Starts the push service; there is no push server here, so nothing starts.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
