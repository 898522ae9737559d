/*
 * Shows the app name with a fixed version string, and toasts the channel name from ChannelHelper
 * once the logo has been tapped seven times with less than a second between taps. Each tap cancels
 * and reposts a one-second reset runnable on the handler, so the tap count only survives while the
 * taps keep coming.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;

import unnamed.ChannelHelper;

public class AboutActivity extends BaseLayoutActivity {
    @BindView(R.id.app_version)
    TextView mAppVersionView;
    private int clickCount = 0;
    private Handler handler = new Handler();
    /**
     * Runs only after a full second with no tap, because each tap removes the pending copy before
     * posting a new one.
     */
    private Runnable resetClickCountRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, AboutActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick(R.id.logo)
    public void onClickLogo() {
        handler.removeCallbacks(resetClickCountRunnable);
        this.clickCount++;
        handler.postDelayed(resetClickCountRunnable, 1000);
        // The count is zeroed as soon as the toast shows, so seven more quick taps are needed to
        // show it again.
        if (this.clickCount >= 7) {
            this.clickCount = 0;
            showToast(ChannelHelper.getChannelName(this));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppVersionView.setText(getResources().getString(R.string.app_name) + "  1.5.0");
    }
}
