// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): sign-in with WeChat, QQ or
// Weibo. None of those apps is on this device, so every sign-in ends in onError with "not installed".
package com.liulishuo.share;

import android.app.Activity;
import android.support.annotation.Nullable;

public class SsoLoginManager {

    public static void login(Activity activity, String type, LoginListener listener) {
        if (listener != null) {
            listener.onError(SlUtils.notInstalledMessage(type));
        }
    }

    public static class LoginListener {

        public void onSuccess(String accessToken, String uId, long expiresIn, @Nullable String wholeData) {
        }

        public void onError(String errorMsg) {
        }

        public void onCancel() {
        }
    }
}
