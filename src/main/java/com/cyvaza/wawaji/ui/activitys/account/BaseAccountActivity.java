package com.cyvaza.wawaji.ui.activitys.account;

import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.events.LoginSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the account screens (login, register, bind, ...). Each gives its whole layout through
 * getLayoutId(). A completed login closes every account screen still open.
 */
public abstract class BaseAccountActivity extends BaseLayoutActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        finish();
    }
}
