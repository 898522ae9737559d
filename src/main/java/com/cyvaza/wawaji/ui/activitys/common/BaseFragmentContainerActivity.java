package com.cyvaza.wawaji.ui.activitys.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;

/**
 * Screen that shows the one fragment createFragment() returns in its content area. The fragment is
 * created during onCreate; after a restore the fragment manager brings back the old one.
 */
public abstract class BaseFragmentContainerActivity extends BaseLayoutActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, createFragment()).commit();
        }
    }
}
