/*
 * Checks where the agreement text comes from. The login screen's protocol link opens the browser
 * on the agreement page under the server address. The agreement and privacy screens render HTML
 * fetched from the stub server into their WebView.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;
import com.cyvaza.wawaji.ui.activitys.common.PrivateProtocolActivity;
import com.cyvaza.wawaji.ui.activitys.h5.BrowserActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.SystemConfigPrefs;
import wawaji.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAgreementActivityTest {

    @Test
    public void loginLinkOpensTheConfiguredAgreementPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The returned server supplies both the seed config and the base URL checked below.
        StubServer server = Backend.point();
        // the config the start screen fetched (comm/system/conf)
        SystemConfigPrefs.getInstance().saveConfig(
                new Gson().fromJson(server.store.seed.get("config"), SystemConfigEntity.class));
        login.findViewById(R.id.protocol).performClick();
        // ButterKnife's click debounce is re-enabled by a post to the main looper: let it run for the next tests
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // The expected URL is the stub's base URL followed by page/agreement.
        assertEquals(server.url() + "page/agreement", next.getStringExtra("url"));
    }

    @Test
    public void agreementAndPrivacyScreensShowTheServersHtml() {
        // Both screens fetch their page, so the app is pointed at the stub first.
        Backend.point();
        assertTrue(shownHtml(RegisterAgreementActivity.class).contains("<h1>用户协议</h1>"));
        assertTrue(shownHtml(PrivateProtocolActivity.class).contains("<h1>隐私政策</h1>"));
    }

    /**
     * Opens the screen, waits until its WebView is given HTML through loadDataWithBaseURL, and
     * returns that HTML.
     */
    private static String shownHtml(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // The page arrives through a request, so the test polls instead of reading at once.
        Backend.await(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }
}
