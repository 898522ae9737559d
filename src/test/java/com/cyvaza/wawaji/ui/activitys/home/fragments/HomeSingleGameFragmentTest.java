/*
 * Drives the single-game tab of MainActivity on a 360 by 2000 dp screen. It covers the machine
 * list under the banner and announcement, a machine status event, the status poll after a resume,
 * taps on a machine in maintenance and a free one, pull-to-refresh showing the ad once per code,
 * and the toolbar's rank and invite buttons. Tiles are found by machine name through
 * HomeScreens.tile, and announcement reads the current title from the list's announcement
 * switcher. Prefs are set before setup so that no punch reward or mute hint covers the list.
 */
package com.cyvaza.wawaji.ui.activitys.home.fragments;

import static com.cyvaza.wawaji.ui.activitys.home.HomeScreens.pollDimsAMachineInMaintenance;
import static com.cyvaza.wawaji.ui.activitys.home.HomeScreens.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.events.UpdateMachineStatusEvent;
import com.cyvaza.wawaji.ui.activitys.game.SingleGameActivity;
import com.cyvaza.wawaji.ui.activitys.game.SingleRankActivity;
import com.cyvaza.wawaji.ui.activitys.h5.BrowserActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.dialogs.AdInfoDialog;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.widget.AnnouncementTextSwitcher;
import com.cyvaza.wawaji.ui.widget.BannerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppPrefs;
import unnamed.EventBusHelper;
import unnamed.GameSettingsPrefs;
import unnamed.UserInfoPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeSingleGameFragmentTest {

    @Test
    public void listsMachinesUnderBannerAndAnnouncementThenPollsRefreshesAndOpens() {
        Backend.signIn(13920000010L);
        UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
        // An empty stored ad code differs from the server's "ad-1", so the first refresh shows the
        // ad.
        AppPrefs.getInstance().setAdCode("");
        GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeSingleGameFragment home = (HomeSingleGameFragment) main.getSupportFragmentManager()
                .findFragmentByTag("single_game");
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        // The wait covers both the machine rows and the announcement, which arrive from separate
        // answers.
        Backend.await(() -> tile(list, "维护中的熊") != null && "新用户注册送 100 金币".equals(announcement(list)));
        // the banner and the announcement head the list (in either order: the announcements may be cached)
        assertTrue(list.getChildAt(0) instanceof BannerFrameLayout || list.getChildAt(1) instanceof BannerFrameLayout);

        // a machine's status event after the announcement came: the announcement is a header, not a machine (gaps/S3)
        WawaEntity bear = new WawaEntity();
        // Only dmId is set. The tile that dims must be the one named 粉红兔, found by name and not by
        // its row position.
        bear.setDmId(2);
        EventBusHelper.post(new UpdateMachineStatusEvent(bear));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, tile(list, "粉红兔").getAlpha(), 0f);

        // back on the screen, the 10 s poll asks the status of the listed machines
        controller.pause().resume();
        // Pausing and resuming restarts the poll, and the helper checks that a machine in
        // maintenance is dimmed.
        pollDimsAMachineInMaintenance(list);

        // A machine in maintenance only shows a toast and starts nothing.
        tile(list, "维护中的熊").performClick();
        assertEquals("该娃娃机正在维护中", ShadowToast.getTextOfLatestToast());
        // The rabbit returns to full alpha once a status answer arrives. Only then does its tap
        // start SingleGameActivity.
        Backend.await(() -> tile(list, "粉红兔").getAlpha() == 1f);
        tile(list, "粉红兔").performClick();
        assertEquals(SingleGameActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // pull to refresh: the ad shows once per code
        home.onRefresh();
        // The ad dialog comes after the refresh's answer. Tapping its image opens BrowserActivity
        // and stores "ad-1" as the seen code.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AdInfoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_image_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ad-1", AppPrefs.getInstance().getAdCode());
        // reset clears the recorded dialogs, so a null latest dialog after a second of idle means
        // the second refresh showed none for the same code.
        ShadowDialog.reset();
        home.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());

        ViewGroup bar = home.getToolbar();
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(SingleRankActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.getToolbar().getRightMenuContainer().getChildAt(0).performClick();
        assertEquals(InviteRewardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The title the list's announcement row stands at (what a tap opens), else null. */
    private static String announcement(RecyclerView list) {
        // Only laid-out children are searched. A row counts if it holds the switcher and that
        // switcher has a current announcement.
        for (int i = 0; i < list.getChildCount(); i++) {
            View switcher = list.getChildAt(i).findViewById(R.id.announcement_text_switcher);
            if (switcher != null && ((AnnouncementTextSwitcher) switcher).getCurrentAnnouncement() != null) {
                return ((AnnouncementTextSwitcher) switcher).getCurrentAnnouncement().getTitle();
            }
        }
        return null;
    }
}
