// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): reading the signed-in user's
// profile from WeChat, QQ or Weibo. None of those apps is on this device, so it ends in onError with
// "not installed".
package com.liulishuo.share;

import android.content.Context;
import android.support.annotation.NonNull;

public class SsoUserInfoManager {

    public static void getUserInfo(Context context, String type, String accessToken, String uid,
                                   UserInfoListener listener) {
        if (listener != null) {
            listener.onError(SlUtils.notInstalledMessage(type));
        }
    }

    public static class UserInfoListener {

        public void onSuccess(@NonNull OAuthUserInfo userInfo) {
        }

        public void onError(String msg) {
        }
    }
}
