/*
 * Checks the profile screens of another user and of the signed-in user. caught appends one won
 * single-game round to the server store and returns how many won rounds that user now has, which
 * is the number the catch counter must show. The other user's profile opens a prize detail and
 * then switches to the PK segment, where the counter shows PK wins instead. The own profile opens
 * the rank screen and the share sheet from its menu.
 */
package com.cyvaza.wawaji.ui.user;

import static com.cyvaza.wawaji.Views.row;
import static com.cyvaza.wawaji.Views.withText;
import static com.cyvaza.wawaji.ui.user.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.UserBabyDetailBo;
import com.cyvaza.wawaji.ui.activitys.game.SingleRankActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wawaji.server.StubServer;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /** Adds a caught round of the single game, as the game area records it; answers the user's catches now. */
    private static String caught(User user, int dcrId) {
        StubServer server = Backend.server();
        JsonObject round = new JsonObject();
        round.addProperty("dcrId", dcrId);
        round.addProperty("uId", user.uId);
        round.addProperty("dmId", 1);
        round.addProperty("dollId", 101);
        round.addProperty("result", 1);
        round.addProperty("time", System.currentTimeMillis() / 1000);
        // Adding the round and counting under one lock keeps the count consistent with the round
        // just added, and the count includes every won round of this user, seeded ones too.
        synchronized (server.store) {
            server.store.rounds.add(round);
            return String.valueOf(server.store.rounds.stream()
                    .filter(r -> r.get("uId").getAsInt() == user.uId && r.get("result").getAsInt() == 1).count());
        }
    }

    /** Seeded: 阿娇 (10003) won one PK contest. */
    @Test
    public void anotherUsersProfileShowsTheirCatchesAndPkWins() {
        Backend.signIn(13960000001L);
        // 960001 is only the new round's dcrId; the other test uses 960002 for its own round.
        String catches = caught(Backend.server().store.user(10003), 960001);
        OtherUserInfoActivity activity = Robolectric.buildActivity(OtherUserInfoActivity.class,
                new Intent().putExtra("uid", 10003)).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView catchNum = activity.findViewById(R.id.user_catch_num_text);
        until(() -> "阿娇".equals(((TextView) activity.findViewById(R.id.nickname)).getText().toString()));
        // The counter is read only after the nickname appears, by which time the profile answer
        // has been applied.
        assertEquals(catches, catchNum.getText().toString());

        until(() -> withText(root, "小黄鸭") != null);
        row(root, "小黄鸭").performClick();
        // Tapping the prize starts UserBabyDetailActivity with a UserBabyDetailBo extra whose dmId
        // is 1, the dmId that caught gives every round.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserBabyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((UserBabyDetailBo) detail.getSerializableExtra("detail")).getDmId());
        UserBabyDetailActivity shown = Robolectric.buildActivity(UserBabyDetailActivity.class, detail).setup().get();
        assertEquals(View.GONE, shown.findViewById(R.id.video_play_icon_layout).getVisibility());

        // After switching to the PK segment, the counter shows 1, the seeded PK win, in place of
        // the catch count.
        activity.findViewById(R.id.segmented_item_pk).performClick();
        until(() -> withText(root, "PK 冠军熊") != null);
        assertEquals("胜出", ((TextView) activity.findViewById(R.id.user_catch_tip_text)).getText().toString());
        assertEquals("1", catchNum.getText().toString());
    }

    @Test
    public void ownProfileSharedFromTheMenuReachesTheShareService() {
        User me = Backend.signIn(13960000002L);
        String catches = caught(me, 960002);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        until(() -> catches.equals(((TextView) activity.findViewById(R.id.user_catch_num_text)).getText().toString()));
        // The new user's nickname is shown as 玩家 followed by their id.
        assertEquals("玩家" + me.uId, ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        activity.findViewById(R.id.rank_setting).performClick();
        assertEquals(SingleRankActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The share menu item opens ShareBottomDialog at once, so it is cast without waiting, but
        // its rows are awaited before a tap.
        shadowOf(activity).clickMenuItem(R.id.share);
        ShareBottomDialog dialog = (ShareBottomDialog) ShadowDialog.getLatestDialog();
        until(() -> withText(dialog.getWindow().getDecorView(), "微信好友") != null);
        row(dialog.getWindow().getDecorView(), "微信好友").performClick();
        until(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
