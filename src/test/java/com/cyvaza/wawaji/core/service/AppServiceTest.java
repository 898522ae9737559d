/*
 * Drives AppService's sync loop under Robolectric against the stub backend. A signed-in user has
 * unread messages, the stored config has no version, an activity is in the foreground, and the
 * sync intent is started once. The test checks the stored unread count and config version, then
 * that another account's catch becomes a toast, and finally that backgrounding the activity halts
 * syncing until it resumes.
 */
package com.cyvaza.wawaji.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;
import com.cyvaza.wawaji.ui.activitys.home.AboutActivity;
import com.cyvaza.wawaji.ui.activitys.home.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.SystemConfigPrefs;
import unnamed.UserInfoPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    /** Each 5 s: the unread count, a newer config, and a toast for another player's catch; not in the background. */
    @Test
    public void syncStoresUnreadCountReloadsConfigAndToastsOthersCatches() {
        User user = Backend.signIn(13920000070L);
        // The first count the test expects (1) follows from this server-side field; setting it
        // back to 0 later changes what the server reports, which is read as 2.
        user.msgRead = 1;
        // Starts the stored count at 0, so a 1 can only come from a sync.
        UserInfoPrefs.getInstance().setMsgUnreadNum(0);
        // An empty config carries no version, so reading "1" below proves the service fetched a
        // newer config and saved it.
        SystemConfigPrefs.getInstance().saveConfig(new SystemConfigEntity());
        // Kept as a controller so the activity can be paused and resumed later, which moves the
        // app between foreground and background.
        ActivityController<AboutActivity> front = Robolectric.buildActivity(AboutActivity.class).setup();
        // startCommand is called only here; every later sync comes from what the service schedules
        // for itself.
        Robolectric.buildService(AppService.class, AppService.createSyncIntent(RuntimeEnvironment.getApplication()))
                .create().startCommand(0, 1);
        Backend.await(() -> UserInfoPrefs.getInstance().getMsgUnreadNum() == 1
                && "1".equals(SystemConfigPrefs.getInstance().getAppConfigVersion()));

        // Records a catch by another player on the server, which a later sync should report as a
        // toast.
        HomeScreens.addCatch(10001);
        // each answer sets the next sync, maybe after a jump of the clock: it runs on while waiting
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowToast.getLatestToast() != null;
        });
        assertEquals("小熊猫 抓中了 粉红兔",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // Sends the app to the background; from here syncing is expected to stop.
        front.pause().stop();
        user.msgRead = 0;
        // 65 s of looper time spans thirteen 5 s periods; the count staying 1 shows that no sync
        // stored the changed server value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals(1, UserInfoPrefs.getInstance().getMsgUnreadNum());
        // Back in the foreground, syncing resumes and picks up the changed count.
        front.start().resume();
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return UserInfoPrefs.getInstance().getMsgUnreadNum() == 2;
        });
    }
}
