package com.cyvaza.wawaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import unnamed.AppPrefs;
import unnamed.LoginPrefs;
import unnamed.UserInfoPrefs;
import wawaji.server.StubServer;
import wawaji.server.User;

/** Test support: the stand-in server of this JVM, the app pointed at it, a stored session, waiting for answers. */
public final class Backend {

    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app's host_url setting at the server; RetrofitClient reads it at its first request. */
    public static StubServer point() {
        AppPrefs.getInstance().setHostUrl(server().url());
        return server();
    }

    /** A user with this phone (created if new) whose session is stored as a login stores it. */
    public static User signIn(long mobile) {
        StubServer server = point();
        User user;
        synchronized (server.store) {
            user = server.store.byMobile(mobile);
            if (user == null) {
                user = server.store.newUser(mobile);
            }
            LoginPrefs.getInstance().setToken(server.store.signIn(user));
        }
        LoginPrefs.getInstance().setLogin(true);
        UserInfoPrefs.getInstance().saveUserInfo(new Gson().fromJson(user.info(), UserInfoEntity.class));
        return user;
    }

    /** Runs the main looper until the condition holds: answers arrive on the app's worker threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** On an account screen: types the phone, taps "get code", types the code the server sent for this purpose. */
    public static void enterCode(Activity screen, String purpose, long mobile) {
        StubServer server = server();
        ((EditText) screen.findViewById(R.id.mobile)).setText(String.valueOf(mobile));
        screen.findViewById(R.id.btn_get_mobile_code).performClick();
        await(() -> server.store.sentCode(purpose, mobile) != null);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this frame
        ((EditText) screen.findViewById(R.id.mobile_code)).setText(server.store.sentCode(purpose, mobile));
    }
}
