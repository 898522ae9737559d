package com.cyvaza.wawaji.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import unnamed.EventBusHelper;
import unnamed.ToastUtil;

/**
 * Base of every screen. Sets the layout from getLayoutId() when there is one, binds the
 * ButterKnife fields and registers the screen on the event bus (a screen without @Subscribe
 * methods is skipped by EventBusHelper).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 0 means the screen sets no layout of its own.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean hasToolbar() {
        return true;
    }

    protected boolean isStatusBarTinted() {
        return true;
    }

    /**
     * Sets the content view; subclasses that wrap the layout override this.
     */
    protected void setupContentView() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        if (getLayoutId() != 0) {
            ButterKnife.bind(this);
        }
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    public void showToastResId(@StringRes int resId) {
        ToastUtil.showToast(this, resId);
    }
}
