/*
 * Shows the registration agreement in a web view. start opens it through AppNavigator, and the
 * requestData override loads the text with HttpApi.fetchText(this).
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.content.Context;

import com.cyvaza.wawaji.ui.activitys.common.BaseRequestWebViewActivity;

import unnamed.AppNavigator;
import unnamed.HttpApi;

public class RegisterAgreementActivity extends BaseRequestWebViewActivity {
    public static void start(Context context) {
        AppNavigator.openRegAgreement(context);
    }

    @Override
    public void requestData() {
        HttpApi.fetchText(this);
    }
}
