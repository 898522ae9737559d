/*
 * Exercises LoginActivity's SMS sign-in against the stub server. Each test begins signed out,
 * opens the screen pointed at the stub, then types a phone and the code the server recorded for
 * it. The tests cover a first sign-in that creates the account, a second that goes home, and a
 * malformed phone or wrong code that leave no session or account. They also cover the third-party
 * buttons, which only report that the app is missing.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.user.SetInviteCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountApi;
import unnamed.LoginPrefs;
import wawaji.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void signedOut() {
        // Drops any session a previous test left, so each test starts signed out.
        AccountApi.logout(null);
    }

    private static LoginActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Directs the app's requests at the stub server before any button is tapped.
        Backend.point();
        return login;
    }

    /** Types the phone and the code the server sent for it, taps login and returns the screen it opens. */
    private static String signIn(long mobile) {
        LoginActivity login = open();
        // Fills in the phone and the code the server sent for "signinup", so the login needs no
        // real SMS.
        Backend.enterCode(login, "signinup", mobile);
        login.findViewById(R.id.btn_login).performClick();
        // Peeks rather than takes, so the intent is still there for the next line to read.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void smsCodeSignsUpAnUnknownPhoneThenSignsItIn() {
        // a new account is asked for its inviter's code first, the next sign-in goes home
        assertEquals(SetInviteCodeActivity.class.getName(), signIn(13910000001L));
        // A non-empty token shows that the sign-up also stored a session.
        assertTrue(LoginPrefs.getInstance().getToken().length() > 0);
        AccountApi.logout(null);
        // Same phone again: the account now exists, so there is no invite-code step.
        assertEquals(MainActivity.class.getName(), signIn(13910000001L));
        assertTrue(LoginPrefs.getInstance().isLogin());
    }

    @Test
    public void wrongCodeOrMalformedPhoneStaysSignedOut() {
        StubServer server = Backend.server();
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.mobile)).setText("1391000");
        login.findViewById(R.id.btn_get_mobile_code).performClick();
        assertEquals(login.getString(R.string.please_check_mobile), ShadowToast.getTextOfLatestToast());
        // No code was recorded on the server for the short number, showing that the request never
        // left the app.
        assertNull(server.store.sentCode("signinup", 1391000L));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame

        Backend.enterCode(login, "signinup", 13910000002L);
        ((EditText) login.findViewById(R.id.mobile_code)).setText("x");
        login.findViewById(R.id.btn_login).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginPrefs.getInstance().isLogin());
        // The failed check created no account for the new phone.
        assertNull(server.store.byMobile(13910000002L));
    }

    @Test
    public void platformButtonsReportTheAppIsNotInstalled() {
        LoginActivity login = open();
        for (int button : new int[] {R.id.login_qq, R.id.login_weixin, R.id.login_weibo}) {
            // Reset for each button, so a toast left by the previous button cannot satisfy the
            // check.
            ShadowToast.reset();
            login.findViewById(button).performClick();
            // Lets the toast show and the click debounce clear before the next button.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("未安装"));
        }
        // None of the buttons started another screen or signed in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginPrefs.getInstance().isLogin());
    }
}
