/*
 * Wraps one share request as a Runnable so it can be handed to whatever runs Runnables. create
 * captures the activity, text, share content and listener, and run passes them unchanged to
 * SsoShareManager.doShareSync.
 */
package unnamed;

import android.app.Activity;

import com.liulishuo.share.SsoShareManager;
import com.liulishuo.share.content.ShareContent;

final class ShareRunnable implements Runnable {
    private final Activity activity;
    private final String text;
    private final ShareContent shareContent;
    private final SsoShareManager.ShareStateListener callback;

    /**
     * Private, so create is the only way to build one.
     */
    private ShareRunnable(Activity activity, String text, ShareContent shareContent, SsoShareManager.ShareStateListener callback) {
        this.activity = activity;
        this.text = text;
        this.shareContent = shareContent;
        this.callback = callback;
    }

    public static Runnable create(Activity activity, String text, ShareContent shareContent, SsoShareManager.ShareStateListener callback) {
        return new ShareRunnable(activity, text, shareContent, callback);
    }

    @Override
    public void run() {
        SsoShareManager.doShareSync(activity, text, shareContent, callback);
    }
}
