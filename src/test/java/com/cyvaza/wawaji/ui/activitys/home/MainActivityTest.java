/*
 * Robolectric tests that drive MainActivity against the stub backend reached through Backend. One
 * test covers a first start on a day the card is not yet punched, and the other covers scheme
 * links delivered at launch and through onNewIntent. Each test signs in its own mobile number so
 * accounts on the shared server stay apart. The seeded version is raised only inside try and put
 * back to 8 and "1.5.0" in finally, because the seed lives on the shared server and
 * SettingActivityTest expects that version to be the latest.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.service.AppService;
import com.cyvaza.wawaji.core.service.UploadFailVideoService;
import com.google.gson.JsonObject;
import com.cyvaza.wawaji.ui.activitys.common.ContactServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.GameSettingsPrefs;
import unnamed.UserInfoPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The first start of the day: register tip, automatic punch card, both services; the tabs and the badge. */
    @Test
    public void startsWithTipsPunchCardServicesTabsAndBadge() {
        User user = Backend.signIn(13920000001L);
        // A punch time of 0 means the card is not punched today, so the start punches it on its
        // own and shows the reward dialog checked below.
        UserInfoPrefs.getInstance().setPunchCardAddTime(0);
        // the start also checks for an update: a newer version on the server is offered
        JsonObject version = Backend.server().store.seed.getAsJsonObject("version");
        // Version 9 is above the seeded 8, so the start's update check shows an AlertDialog. That
        // dialog is one of the three the wait below counts.
        version.addProperty("versionNum", 9);
        version.addProperty("versionString", "1.6.0");
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The dialogs appear asynchronously, so the wait needs both conditions: one punch on
            // the server, and three shown dialogs (the register tip, the punch reward and the
            // update offer).
            Backend.await(() -> user.punches.size() == 1 && ShadowDialog.getShownDialogs().size() == 3);
        } finally {
            // Restored in finally so that a timed-out wait does not leave version 9 on the shared
            // server for later tests.
            version.addProperty("versionNum", 8);
            version.addProperty("versionString", "1.5.0");
        }
        assertTrue(UserInfoPrefs.getInstance().isPunchCardToday());
        Dialog tips = null;
        // Only the update offer is an AlertDialog. Each other dialog has a content TextView: the
        // one starting with the register text is kept as the tip, and any other must carry the
        // punch reward text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                assertEquals("发现新版本 1.6.0", shadowOf(dialog).getTitle().toString());
                continue;
            }
            String text = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
            if (text.startsWith("注册成功")) {
                tips = dialog;
            } else {
                assertEquals("获得游戏券2张(共20币)，连续打卡，奖励更多", text);
            }
        }
        // Tapping the tip's button reports it to the server. The report arrives off the main
        // thread, hence the wait for tip 1 in tipsReported.
        tips.findViewById(R.id.btn).performClick();
        Backend.await(() -> user.tipsReported.contains(1));

        // The sync service starts at once during setup. The upload service is started later, so
        // the main looper is advanced 2 s before it is looked for.
        assertEquals("com.cyvaza.wawaji.syncdata", shadowOf(main).getNextStartedService().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent upload;
        // AppService starts may come before it; they are skipped until the first other service,
        // which must be UploadFailVideoService.
        do {
            upload = shadowOf(main).getNextStartedService();
        } while (AppService.class.getName().equals(upload.getComponent().getClassName()));
        assertEquals(UploadFailVideoService.class.getName(), upload.getComponent().getClassName());

        // Each tab tap runs a fragment transaction that is applied on idle. The tapped fragment
        // becomes visible and the other is hidden.
        main.findViewById(R.id.home_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("single_game").isVisible());
        main.findViewById(R.id.home_single_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.home_single_game).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("single_game").isVisible());

        // The badge follows the prefs value with no looper idle in between: 3 shows it with text
        // "3", and 0 hides it as GONE.
        UserInfoPrefs.getInstance().setMsgUnreadNum(3);
        TextView badge = main.findViewById(R.id.mine_unread_num_text);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        UserInfoPrefs.getInstance().setMsgUnreadNum(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** A scheme link opens its screen; one that names an activity asks the server for it first. */
    @Test
    public void schemeLinksOpenTheirScreens() {
        // Marking the card as punched now and the light-mute hint as already shown keeps both out
        // of the way, so the link's screen is the next started activity.
        Backend.signIn(13920000002L);
        UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
        GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(true);
        // The customerService link starts ContactServiceActivity during setup, with no server
        // call.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wawaji://customerService"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(ContactServiceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The _json_ query carries the arguments. Its "name" value "weekend" must arrive as the
        // "name" extra of ActivityListActivity, but only after the server answers, so the wait
        // uses peek, which leaves the intent in place for getNextStartedActivity.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wawaji://activityList?_json_={\"name\":\"weekend\"}")));
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("weekend", next.getStringExtra("name"));
    }
}
