package com.cyvaza.wawaji.ui.activitys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.user.SetInviteCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginPrefs;
import wawaji.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void smsCodeSignsUpAnUnknownPhone() {
        LoginPrefs.getInstance().setLogin(false); // signed out: another test's session may still be stored
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StubServer server = Backend.point();
        ((EditText) login.findViewById(R.id.mobile)).setText("13912340001");
        login.findViewById(R.id.btn_get_mobile_code).performClick();
        Backend.await(() -> server.store.sentCode("signinup", 13912340001L) != null);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks in a post after each click
        ((EditText) login.findViewById(R.id.mobile_code)).setText(server.store.sentCode("signinup", 13912340001L));
        login.findViewById(R.id.btn_login).performClick();
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetInviteCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginPrefs.getInstance().getToken().length() > 0);
    }
}
