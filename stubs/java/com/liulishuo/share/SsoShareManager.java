// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): sharing to WeChat, QQ and
// Weibo. None of those apps is on this device, so every share ends in onError with "not installed".
// (No anonymous class here: the class file name SsoShareManager$1 belongs to the given SsoShareManager$1.java.)
package com.liulishuo.share;

import android.app.Activity;

import com.liulishuo.share.content.ShareContent;
import com.liulishuo.share.content.ShareContentPic;

public class SsoShareManager {

    /**
     * A picture is prepared on a worker thread first (SsoShareManager$1), which then shares on the UI
     * thread; anything else is shared at once.
     */
    public static void share(Activity activity, String shareType, ShareContent shareContent,
                             ShareStateListener listener) {
        if (shareContent instanceof ShareContentPic) {
            new SsoShareManager$1((ShareContentPic) shareContent, activity, shareType, shareContent, listener).start();
        } else {
            doShareSync(activity, shareType, shareContent, listener);
        }
    }

    /** Tells the listener on the main thread, from whichever thread shares (the app's listeners show toasts). */
    public static void doShareSync(Activity activity, String shareType, ShareContent shareContent,
                            ShareStateListener listener) {
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onError(SlUtils.notInstalledMessage(shareType)));
        }
    }

    public static class ShareStateListener {

        public void onSuccess() {
        }

        public void onError(String msg) {
        }

        public void onCancel() {
        }
    }
}
