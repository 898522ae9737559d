/*
 * Checks where the splash screen leads after its 2 s delay, depending on the stored session.
 * Signed out with no token leads to sign-in, and a login flag with a token and a phone leads home.
 * The same session without a phone leads back to sign-in.
 */
package com.cyvaza.wawaji.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvaza.wawaji.ui.activitys.account.LoginActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LoginPrefs;
import unnamed.UserInfoPrefs;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Starts the splash, checks that it waits 2 s, and returns the screen it opens then. */
    private String nextScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1.9 s of looper time is just short of the delay, so no screen may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Another 0.2 s crosses the delay (1.9 + 0.2 = 2.1 s), so the next screen must be started
        // and the splash finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void opensSignInWithoutStoredSession() {
        LoginPrefs.getInstance().setLogin(false);
        LoginPrefs.getInstance().setToken("");
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void opensHomeWithStoredSession() {
        LoginPrefs.getInstance().setLogin(true);
        LoginPrefs.getInstance().setToken("tok-1");
        UserInfoPrefs.getInstance().setPhone("13812345678");
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void sessionWithoutPhoneGoesToSignIn() {
        LoginPrefs.getInstance().setLogin(true);
        LoginPrefs.getInstance().setToken("tok-1");
        // The empty phone is the only difference from the home case, so it alone sends the user to
        // sign-in.
        UserInfoPrefs.getInstance().setPhone("");
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }
}
