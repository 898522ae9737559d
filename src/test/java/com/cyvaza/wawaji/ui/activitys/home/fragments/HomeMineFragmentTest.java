/*
 * Tests the "mine" tab of MainActivity for an account reduced to one catch. It checks the profile,
 * doll count and coins, that each row and the toolbar's right menu start their screens, and that
 * the punch-card row punches when the card is not punched today and opens the history once it is.
 * The helpers are text, which reads a TextView's text under a root, and next, which takes and
 * consumes the class name of MainActivity's next started activity. The punch time and punches are
 * reset midway, so the row's two behaviours are checked in sequence.
 */
package com.cyvaza.wawaji.ui.activitys.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.activitys.common.ContactServiceActivity;
import com.cyvaza.wawaji.ui.activitys.game.GameRecordListActivity;
import com.cyvaza.wawaji.ui.activitys.game.MyGameTickActivity;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.activitys.game.RecordHistoryActivity;
import com.cyvaza.wawaji.ui.activitys.home.ActivitySquareListActivity;
import com.cyvaza.wawaji.ui.activitys.home.HomeScreens;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.activitys.home.SettingActivity;
import com.cyvaza.wawaji.ui.activitys.message.UserMessageActivity;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.user.UserFriendActivity;
import com.cyvaza.wawaji.ui.user.UserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GameSettingsPrefs;
import unnamed.UserInfoPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class HomeMineFragmentTest {

    @Test
    public void showsProfileCoinsAndStatsAndEachRowOpensItsScreen() {
        User user = Backend.signIn(13920000020L);
        synchronized (Backend.server().store) { // one catch: not the prizes a new account starts with
            // Under the store's lock, the user's rounds and pkBabies are removed.
            // HomeScreens.addCatch then adds exactly one catch, so the doll count reads "1个".
            Backend.server().store.rounds.removeIf(r -> r.get("uId").getAsInt() == user.uId);
            user.pkBabies.clear();
        }
        HomeScreens.addCatch(user.uId);
        // Card punched now and mute hint shown, so neither a reward dialog nor the hint comes
        // first, and the punch row opens the history in the table below.
        UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
        GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        // Both stats load asynchronously: one doll, and the new account's 100 coins.
        Backend.await(() -> "1个".equals(text(mine, R.id.doll_num_text)) && "100".equals(text(mine, R.id.game_money_text)));
        assertEquals(user.nickName, text(mine, R.id.nickname));
        assertEquals("ID: " + user.uId, text(mine, R.id.user_id));

        Object[][] rows = {{R.id.user_info_layout, UserInfoActivity.class}, {R.id.rechar_layout, RechargeActivity.class},
                {R.id.mine_wawa_layout, UserWawaActivity.class}, {R.id.my_game_tick, MyGameTickActivity.class},
                {R.id.invite_reward_item_layout, InviteRewardActivity.class},
                {R.id.user_friend_item_layout, UserFriendActivity.class},
                {R.id.mine_user_message, UserMessageActivity.class},
                {R.id.mine_game_history_list, GameRecordListActivity.class},
                {R.id.mine_activity_list, ActivitySquareListActivity.class},
                {R.id.mine_contact_service, ContactServiceActivity.class},
                {R.id.mine_punch_card_history, RecordHistoryActivity.class}};
        // Each row is clicked, the looper idles, and exactly one started intent is consumed, so a
        // row that started two screens would throw the next check off.
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) row[1]).getName(), next(main));
        }
        ((HomeMineFragment) main.getSupportFragmentManager().findFragmentByTag("mine")).getToolbar()
                .getRightMenuContainer().getChildAt(0).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));

        // not punched today: the row punches the card and shows the reward
        UserInfoPrefs.getInstance().setPunchCardAddTime(0);
        user.punches.clear();
        mine.findViewById(R.id.mine_punch_card_history).performClick();
        Backend.await(() -> UserInfoPrefs.getInstance().isPunchCardToday());
        // The punch adds one punch and two tickets on the server, which the tab's ticket stat and
        // the reward dialog then show.
        assertEquals(1, user.punches.size());
        assertEquals(2, user.tickets.size());
        Backend.await(() -> "2张".equals(text(mine, R.id.tick_num_text))); // the answer's event refreshes the stat
        assertEquals("获得游戏券2张(共20币)，连续打卡，奖励更多",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // Now that the card is punched today, the same row opens the history.
        mine.findViewById(R.id.mine_punch_card_history).performClick();
        assertEquals(RecordHistoryActivity.class.getName(), next(main));
    }

    /**
     * Reads the TextView with this id under root. It throws if the view is missing or not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity, so calling it twice checks two different starts.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
