/*
 * Starts each account screen directly and runs it against the stub server: password sign-up then
 * sign-in, password reset, phone change and unbind. The helpers share one pattern. They open a
 * screen pointed at the stub, fill its fields, tap submit, and wait until the screen closes or
 * starts another. Each test then reads the result from the server's user record and the app's
 * prefs.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.user.SetInviteCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountApi;
import unnamed.LoginPrefs;
import unnamed.Md5Util;
import unnamed.UserInfoPrefs;
import wawaji.server.User;

/** The account screens that nothing opens: each works when started. */
@RunWith(RobolectricTestRunner.class)
public class MobileAccountActivitiesTest {

    private static <T extends Activity> T open(Class<T> type) {
        T screen = Robolectric.buildActivity(type).setup().get();
        // Directs requests at the stub server once the screen is built, before anything is
        // submitted.
        Backend.point();
        return screen;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the submit button and waits for the screen to close or open the next one. */
    private static void submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Both outcomes count as done, since some screens finish on success and others open the
        // next screen.
        Backend.await(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void registerThenSignInWithThePassword() {
        // Registration needs a signed-out state, so any session from earlier tests is dropped.
        AccountApi.logout(null);
        MobileRegisterActivity register = open(MobileRegisterActivity.class);
        Backend.enterCode(register, "signup", 13910000021L);
        type(register, R.id.password, "abcd1234");
        submit(register, R.id.btn_register);
        Intent next = shadowOf(register).getNextStartedActivity();
        // A new account is first sent to enter an inviter's code.
        assertEquals(SetInviteCodeActivity.class.getName(), next.getComponent().getClassName());

        // The same phone and password sign in on a separate screen, proving the password was
        // stored.
        MobileLoginActivity login = open(MobileLoginActivity.class);
        type(login, R.id.mobile, "13910000021");
        type(login, R.id.password, "abcd1234");
        submit(login, R.id.btn_login);
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginPrefs.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordIsReset() {
        // Reset works on an existing account; the returned record is the server's copy, which is
        // read again after submit.
        User user = Backend.signIn(13910000022L);
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        Backend.enterCode(reset, "password", 13910000022L);
        type(reset, R.id.password, "newpass123");
        submit(reset, R.id.btn_complete);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the scrambled form of the password, so the new one is compared after
        // the same scrambling.
        assertEquals(Md5Util.scrambleString("newpass123"), user.password);
    }

    @Test
    public void phoneIsChangedThenUnbound() {
        User user = Backend.signIn(13910000023L);
        MobileChangeActivity change = open(MobileChangeActivity.class);
        // The code goes to the new number, 13910000024, not to the current one.
        Backend.enterCode(change, "change", 13910000024L);
        submit(change, R.id.btn_bind);
        assertEquals(13910000024L, user.mobile);
        assertEquals("13910000024", UserInfoPrefs.getInstance().getPhone());

        MobileUnbindActivity unbind = open(MobileUnbindActivity.class);
        Backend.enterCode(unbind, "unbind", 13910000024L);
        submit(unbind, R.id.btn_bind);
        // After unbinding, the server stores 0 as the phone and the prefs store an empty string.
        assertEquals(0, user.mobile);
        assertEquals("", UserInfoPrefs.getInstance().getPhone());
    }
}
