/*
 * Robolectric tests of SettingActivity and AboutActivity against the shared stub server. They
 * check that switches write GameSettingsPrefs and NoticePrefs and follow outside changes, that
 * rows start their pages, that the cache is cleared after a confirm, the update check over TLS,
 * the channel toast behind seven logo taps, and two ways to log out. The helper assertLoggedOut
 * holds the end both logout tests share: the screen starts MainActivity, and that intent,
 * delivered to a live MainActivity, starts LoginActivity, finishes it and clears the login flag
 * and token. Changes to the server seed or its TLS listener are undone in finally blocks.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.activitys.account.LoginActivity;
import com.cyvaza.wawaji.ui.activitys.account.MobileChangeActivity;
import com.cyvaza.wawaji.ui.activitys.h5.BrowserActivity;
import com.cyvaza.wawaji.ui.user.AddressManagerActivity;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppNavigator;
import unnamed.GameSettingsPrefs;
import unnamed.LoginPrefs;
import unnamed.NoticePrefs;
import unnamed.SystemConfigPrefs;
import unnamed.UserInfoPrefs;
import wawaji.server.HomeEndpoints;
import wawaji.server.StubServer;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesStoreTheirPrefsAndRowsOpenTheirPages() {
        Backend.signIn(13920000060L);
        // a config answer without data leaves the next load free to ask again
        AtomicInteger asked = new AtomicInteger();
        // The handler counts calls in asked: the first answer is null and every later one is the
        // seeded config.
        Backend.server().on("comm/system/conf", call -> asked.incrementAndGet() == 1 ? null : call.store.seed.get("config"));
        AppNavigator.reloadConfig();
        // fetchSystemConfig is called again on each poll until the server has been asked twice.
        // This proves the empty first answer did not stop a later load.
        Backend.await(() -> {
            AppNavigator.fetchSystemConfig();
            return asked.get() >= 2;
        });
        // The help URL is non-empty only after the full second config is stored, and the pages
        // table below reads these URLs.
        Backend.await(() -> SystemConfigPrefs.getInstance().getUrlHelp().length() > 0);
        GameSettingsPrefs settings = GameSettingsPrefs.getInstance();
        // Known starting values make the setChecked calls below real changes, each of which must
        // write through to the prefs.
        settings.setGameVibrate(true);
        settings.setLightMute(false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ((SwitchButton) setting.findViewById(R.id.setting_sb_vibrate_btn)).setChecked(false);
        ((SwitchButton) setting.findViewById(R.id.setting_sb_light_mute_btn)).setChecked(true);
        // Music and notice are toggled rather than set, so their old values are read first and the
        // assertions expect the inverse.
        boolean music = settings.isMusicGameBg();
        ((SwitchButton) setting.findViewById(R.id.setting_sb_bg_music)).toggle();
        boolean notice = NoticePrefs.getInstance(UserInfoPrefs.getInstance().getIdNum()).isNoticeBtn();
        ((SwitchButton) setting.findViewById(R.id.setting_sb_btn_notice)).toggle();
        assertFalse(settings.isGameVibrate());
        assertTrue(settings.isLightMute());
        // Turning light mute on by its switch also marks its popup as already shown.
        assertTrue(settings.hasPopupLightMuteDialog());
        assertEquals(!music, settings.isMusicGameBg());
        assertEquals(!notice, NoticePrefs.getInstance(UserInfoPrefs.getInstance().getIdNum()).isNoticeBtn());
        // a change made elsewhere shows on its switch
        settings.setLightMute(false);
        assertFalse(((SwitchButton) setting.findViewById(R.id.setting_sb_light_mute_btn)).isChecked());

        // Each row id is kept as text next to its URL and parsed back for the click. Both rows
        // must start BrowserActivity after an idle.
        String[][] pages = {{"" + R.id.rl_common_qa, SystemConfigPrefs.getInstance().getUrlHelp()},
                {"" + R.id.rl_private_protocol, SystemConfigPrefs.getInstance().getUrlPrivacy()}};
        for (String[] page : pages) {
            setting.findViewById(Integer.parseInt(page[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(BrowserActivity.class.getName(),
                    shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
        // The address row starts AddressManagerActivity only after the looper runs. The about row
        // is checked with no idle.
        setting.findViewById(R.id.rl_private_delivery_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddressManagerActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearsTheCacheAfterConfirming() throws Exception {
        Backend.signIn(13920000061L);
        // A 4096-byte file in the app's cache dir gives the cache a non-zero size and a file that
        // the clear must delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.bin");
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The cache size text is filled in asynchronously, so it is awaited before the clear row
        // is tapped.
        Backend.await(() -> ((TextView) setting.findViewById(R.id.cacheText)).length() > 0);
        setting.findViewById(R.id.rl_clear_diagnostic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The commit button confirms the dialog. The success toast and the missing file show the
        // clear ran.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    /** Over TLS to the fixed host: the same version is the latest, a newer one offers the update, no answer an error. */
    @Test
    public void updateCheckOffersANewerVersionOnly() {
        StubServer server = Backend.server();
        // a failed bind (443 needs root, or another run holds it) fails this test alone, and says why
        assertTrue("no TLS listener on the update check's port", server.tls != null);
        Backend.signIn(13920000062L);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_check_update).performClick();
        // With the seed unchanged, the server's version equals the app's, so the check shows the
        // latest-version toast.
        Backend.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject version = server.store.seed.getAsJsonObject("version");
        // Raised to 9 only inside try, and put back to 8 and "1.5.0" in finally for the other
        // tests that share the server.
        version.addProperty("versionNum", 9);
        version.addProperty("versionString", "1.6.0");
        try {
            setting.findViewById(R.id.rl_check_update).performClick();
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            version.addProperty("versionNum", 8);
            version.addProperty("versionString", "1.5.0");
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.6.0", shadowOf(offer).getTitle().toString());
        // The positive button starts an activity whose data is the server's page/download URL.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(server.url() + "page/download", download.getDataString());

        // stop(0) closes the TLS listener at once, so the next check fails with the network-error
        // toast. finally starts a new listener on the port named by the wawaji.server.tlsPort
        // system property, so later tests find one.
        server.tls.stop(0);
        try {
            setting.findViewById(R.id.rl_check_update).performClick();
            Backend.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HomeEndpoints.tls(server, Integer.getInteger("wawaji.server.tlsPort"));
        }
    }

    @Test
    public void sevenTapsOnTheAboutLogoShowTheChannel() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Six taps, each followed by an idle, must show no toast. The seventh shows the channel
        // name from ChannelHelper.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.logo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.logo).performClick();
        assertEquals(unnamed.ChannelHelper.getChannelName(about), ShadowToast.getTextOfLatestToast());
    }

    /** Hands MainActivity the logout intent a screen started and checks it opens LoginActivity with no session. */
    private static void assertLoggedOut(ActivityController<MainActivity> home, Activity from) {
        // The intent the screen started must target MainActivity. home.newIntent hands it to the
        // live MainActivity as a new intent.
        Intent logout = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), logout.getComponent().getClassName());
        home.newIntent(logout);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting LoginActivity, MainActivity finishes itself and leaves the login flag
        // off with an empty token.
        assertTrue(home.get().isFinishing());
        assertFalse(LoginPrefs.getInstance().isLogin());
        assertEquals("", LoginPrefs.getInstance().getToken());
    }

    @Test
    public void logoutAfterConfirmOpensSignIn() {
        Backend.signIn(13910000031L);
        // MainActivity is set up first so that a live instance exists to receive the logout
        // intent.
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
        // Changed under the store's lock, the same monitor the other tests hold when they change
        // the store.
        synchronized (Backend.server().store) {
            Backend.server().store.signIn(user); // signed in elsewhere: the stored token is rejected
        }
        MobileChangeActivity change = Robolectric.buildActivity(MobileChangeActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.mobile)).setText("13910000033");
        change.findViewById(R.id.btn_get_mobile_code).performClick();
        // The logout is driven by the server's answer, so the test waits until home has started an
        // activity.
        Backend.await(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        assertEquals("登录失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(home, home.get());
    }
}
