/*
 * Splash screen that hides the system bars, starts a system-config fetch, waits two seconds and
 * then routes to the login screen or the home screen based on stored login state. The delayed task
 * is posted on the activity's Handler, and onDestroy clears that Handler so routing cannot run
 * after the screen is gone.
 */
package com.cyvaza.wawaji.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cyvaza.wawaji.common.base.BaseActivity;
import com.cyvaza.wawaji.ui.activitys.account.LoginActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import unnamed.AppNavigator;
import unnamed.LoginPrefs;
import unnamed.UserInfoPrefs;
import unnamed.Logger;

public class WelcomeActivity extends BaseActivity {
  private Handler handler = new Handler();

  @Override public void onBackPressed() {
    // do nothing
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 隐藏状态栏和导航栏
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    AppNavigator.fetchSystemConfig();

    // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so the splash
    // closes at once instead of routing again.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
    } else {
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          navigateNext();
        }
      }, 2000);
    }
  }

  private void navigateNext() {
    LoginPrefs loginPrefs = LoginPrefs.getInstance();
    Logger.log("hasToken=" + !TextUtils.isEmpty(loginPrefs.getToken()) + ", islogin=" + loginPrefs.isLogin());


    // Reaching home needs the login flag, a non-empty token and then a non-empty stored phone;
    // failing any of these leads to LoginActivity.
    if (!loginPrefs.isLogin() || TextUtils.isEmpty(loginPrefs.getToken())) {
      LoginActivity.start(this);
      finish();
      return;
    }
    if (TextUtils.isEmpty(UserInfoPrefs.getInstance().getPhone())) {
      LoginActivity.start(this);
      finish();
      return;
    }

    MainActivity.launchHome(this);

    finish();
  }

  @Override protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

}
