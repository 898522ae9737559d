package com.cyvaza.wawaji.ui.activitys.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.webviewbridge.XcjsiBridge;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppNavigator;
import unnamed.LoginPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest {

    /** The web game opened from an app link as a banner opens it; the page's script is played by the test. */
    private static ActivityController<WebGameActivity> openGame(String game) {
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.navigateToUrl(banner, "wawaji://webGame?_json_=" + Uri.encode("{\"url\":\"" + game + "\"}"));
        return Robolectric.buildActivity(WebGameActivity.class, shadowOf(banner).getNextStartedActivity()).setup();
    }

    private static String called(ShadowWebView web) {
        // Without idling, the last loaded URL would still be the previous one, because the
        // bridge's answer has not run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastLoadedUrl();
    }

    @Test
    public void loadsTheGameWithTheTokenAndAnswersThePagesCalls() {
        // Signing in gives LoginPrefs the token that the loaded game URL must carry as its token
        // query parameter.
        Backend.signIn(13980000001L);
        String game = Backend.server().url() + "page/game";
        ActivityController<WebGameActivity> controller = openGame(game);
        ShadowWebView web = shadowOf(controller.get().getWebView());
        assertEquals(game + "?token=" + LoginPrefs.getInstance().getToken(), web.getLastLoadedUrl());
        // a game link naming another host gets neither the token nor the screen
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.navigateToUrl(banner, "wawaji://webGame?_json_=" + Uri.encode("{\"url\":\"https://outside.example/game\"}"));
        // A null intent means the navigator started nothing for a game on a foreign host.
        assertNull(shadowOf(banner).getNextStartedActivity());
        XcjsiBridge xcjsi = (XcjsiBridge) web.getJavascriptInterface("xcjsi");

        xcjsi.postMessage("{\"function\":\"getSign\",\"callback\":\"onSign\",\"params\":{\"data\":\"score=3\"}}");
        // The callback gets one JSON argument: the original data plus a sign of exactly 40
        // lowercase hex characters.
        assertTrue(called(web).matches("javascript:onSign\\(\\{\"data\":\"score=3\",\"sign\":\"[0-9a-f]{40}\"\\}\\)"));

        // These two messages only register callbacks; nothing is called until the activity pauses
        // and then resumes.
        xcjsi.postMessage("{\"function\":\"enterBackground\",\"callback\":\"onHide\"}");
        xcjsi.postMessage("{\"function\":\"backgroundRecover\",\"callback\":\"onShow\"}");
        controller.pause();
        assertEquals("javascript:onHide()", called(web));
        controller.resume();
        assertEquals("javascript:onShow()", called(web));

        xcjsi.postMessage("{\"function\":\"netDead\",\"callback\":\"onOffline\"}");
        xcjsi.postMessage("{\"function\":\"netRecover\",\"callback\":\"onOnline\"}");
        ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network plus a CONNECTIVITY_ACTION broadcast is the offline case the
        // registered netDead callback answers.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:onOffline()", called(web));
        // A connected Wi-Fi network in the next broadcast is the recovery that triggers the
        // netRecover callback.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        App.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:onOnline()", called(web));
    }

    @Test
    public void pageAsksForRechargeTheMenuAndTheSharePoster() {
        User user = Backend.signIn(13980000002L);
        WebGameActivity activity = openGame(Backend.server().url() + "page/game").get();
        XcjsiBridge xcjsi = (XcjsiBridge) shadowOf(activity.getWebView()).getJavascriptInterface("xcjsi");

        // getRecharge has no callback; the activity answers by showing a dialog, which appears
        // only after the looper idles.
        xcjsi.postMessage("{\"function\":\"getRecharge\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog coins = ShadowDialog.getLatestDialog();
        // The test expects a click on the dialog's view with id cancel to open RechargeActivity.
        coins.findViewById(R.id.cancel).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        xcjsi.postMessage("{\"function\":\"getMore\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBottomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the poster card gets the user's invite code from self/share/info
        xcjsi.postMessage("{\"function\":\"getShare\",\"callback\":\"onShared\"}");
        TextView code = activity.findViewById(R.id.share_invite_code);
        // Share info arrives asynchronously, so await polls until the poster shows "W" followed by
        // the uId; for uId 42 that is "W42".
        Backend.await(() -> ("W" + user.uId).equals(code.getText().toString()));
        // the share then ends with a toast (shared, failed or cancelled)
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
