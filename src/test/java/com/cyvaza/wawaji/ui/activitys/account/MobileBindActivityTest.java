/*
 * Checks the phone-bind screen that a sign-in without a phone number leads to. A helper builds
 * that state by creating a phoneless account on the stub server and passing its info to the
 * login-result handler, which must start MobileBindActivity. The tests then bind a phone or skip;
 * both end at the home screen, signed in.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountApi;
import unnamed.LoginPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class MobileBindActivityTest {
    /**
     * The server-side record of the phoneless account, read at the end to check its mobile.
     */
    private User user;

    /** A signed-in account with no phone (as a third-party sign-in makes), signed in on LoginActivity. */
    private Intent bindScreenOfAPhonelessUser() {
        AccountApi.logout(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Mobile 0 makes an account with no phone.
        user = Backend.signIn(0);
        // Cleared so that the login flag seen at the end can only come from the bind or skip path.
        LoginPrefs.getInstance().setLogin(false);
        // Passes the server's user info through the handler a sign-in uses, without tapping any
        // sign-in button.
        AccountApi.handleLoginResult(login, new Gson().fromJson(user.info(), UserInfoEntity.class), null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MobileBindActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void bindsAPhoneThenGoesHome() {
        MobileBindActivity bind = Robolectric.buildActivity(MobileBindActivity.class, bindScreenOfAPhonelessUser())
                .setup().get();
        // Sends the bind code to 13910000011 and types it in.
        Backend.enterCode(bind, "bind", 13910000011L);
        bind.findViewById(R.id.btn_bind).performClick();
        Backend.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals(13910000011L, user.mobile);
        assertTrue(LoginPrefs.getInstance().isLogin());
    }

    @Test
    public void skipGoesHomeWithoutAPhone() {
        // start() always hides the skip: only an intent without the "jump" extra shows it
        Intent intent = bindScreenOfAPhonelessUser();
        intent.removeExtra("jump");
        MobileBindActivity bind = Robolectric.buildActivity(MobileBindActivity.class, intent).setup().get();
        // The skip sits in the toolbar's right menu as its text view.
        bind.getToolbar().getRightMenuContainer().findViewById(R.id.text).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Skipping opens home with the single-game tab extra set.
        assertTrue(next.getBooleanExtra("single_game_tab", false));
        assertTrue(LoginPrefs.getInstance().isLogin());
        // Skipping leaves the account without a phone.
        assertEquals(0, user.mobile);
    }
}
