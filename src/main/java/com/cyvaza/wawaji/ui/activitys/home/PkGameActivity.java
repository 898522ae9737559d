package com.cyvaza.wawaji.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyvaza.wawaji.ui.activitys.common.BaseFragmentContainerActivity;
import com.cyvaza.wawaji.ui.activitys.home.fragments.HomeMultiGameFragment;

/**
 * PK screen: hosts the PK list, which has its own title bar with a back icon.
 */
public class PkGameActivity extends BaseFragmentContainerActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PkGameActivity.class));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected Fragment createFragment() {
        return new HomeMultiGameFragment();
    }
}
