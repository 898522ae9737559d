/*
 * Debug screen that shows the stored API host and toggles it between two fixed host constants,
 * saving the choice in AppPrefs. The toast says the change takes effect only after the app process
 * is restarted.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;

import unnamed.AppPrefs;

public class DebugActivity extends BaseLayoutActivity {
  @BindView(R.id.host_url) TextView mHostUrlView;

  public static void start(Context context) {
    context.startActivity(new Intent(context, DebugActivity.class));
  }

  private void showHostUrl(String hostUrl) {
    String prefix = "";
    // Only an exact match with the dev constant gets the first label; any other value, null
    // included, gets the second.
    if (TextUtils.equals("https://dev-api.example/", hostUrl)) {
      prefix = "内网：";
    } else {
      prefix = "外网：";
    }
    mHostUrlView.setText(prefix + hostUrl);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_debug;
  }

  @OnClick(R.id.btn_refresh_host_url) public void onClickChangeHostUrl() {
    String hostUrl = "https://dev-api.example/";
    // A stored dev host switches to the other constant; anything else, including an unset value,
    // switches to dev.
    if (TextUtils.equals(AppPrefs.getInstance().getHostUrl(), "https://dev-api.example/")) {
      hostUrl = "https://api.example/";
    }
    showHostUrl(hostUrl);
    AppPrefs.getInstance().setHostUrl(hostUrl);
    showToast("切换成功，杀掉应用进程后重启生效");
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String hostUrl = AppPrefs.getInstance().getHostUrl();
    showHostUrl(hostUrl);
  }
}
