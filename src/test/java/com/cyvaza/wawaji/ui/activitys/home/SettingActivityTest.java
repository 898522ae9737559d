package com.cyvaza.wawaji.ui.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.activitys.account.LoginActivity;
import com.cyvaza.wawaji.ui.activitys.account.MobileChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Hands MainActivity the logout intent a screen started and checks it opens LoginActivity with no session. */
    private static void assertLoggedOut(ActivityController<MainActivity> home, Activity from) {
        Intent logout = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), logout.getComponent().getClassName());
        home.newIntent(logout);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        assertFalse(LoginPrefs.getInstance().isLogin());
        assertEquals("", LoginPrefs.getInstance().getToken());
    }

    @Test
    public void logoutAfterConfirmOpensSignIn() {
        Backend.signIn(13910000031L);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(setting.isFinishing());
        assertLoggedOut(home, setting);
    }

    @Test
    public void rejectedTokenForcesTheSameLogout() {
        User user = Backend.signIn(13910000032L);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        synchronized (Backend.server().store) {
            Backend.server().store.signIn(user); // signed in elsewhere: the stored token is rejected
        }
        MobileChangeActivity change = Robolectric.buildActivity(MobileChangeActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.mobile)).setText("13910000033");
        change.findViewById(R.id.btn_get_mobile_code).performClick();
        Backend.await(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        assertEquals("登录失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(home, home.get());
    }
}
