/*
 * Drives the fans, follow and friend tabs of the friends screen, and the player card dialog,
 * against the server. page finds a tab's root view by its fragment class among the activity's
 * fragments, and rows are located by the nickname text they show, so every wait is on visible
 * text. Following back a fan makes the two users friends, which offers a free ticket on the friend
 * tab. The paging test first creates eleven follows through UserRelationService directly, so the
 * follow list needs a second page.
 */
package com.cyvaza.wawaji.ui.user;

import static com.cyvaza.wawaji.Views.row;
import static com.cyvaza.wawaji.Views.withText;
import static com.cyvaza.wawaji.ui.user.Screens.until;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.UserRelationEntity;
import com.cyvaza.wawaji.ui.dialogs.UserRelationDialog;
import com.cyvaza.wawaji.ui.user.fragments.UserFansFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserFollowFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserFriendFragment;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoadMoreAdapter;
import unnamed.ResultCallback;
import unnamed.UserRelationHelper;
import unnamed.UserRelationService;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class UserFriendActivityTest {

    /** Seeded: 小美 follows 阿娇 (13960099900). */
    @Test
    public void followBackAFanGiveTheFriendATicketThenUnfollow() {
        // The tab extra opens the fans page first, and the seeded fan 小美 appears there with a 关注
        // button.
        Backend.signIn(13960099900L);
        UserFriendActivity activity = Robolectric.buildActivity(UserFriendActivity.class,
                new Intent().putExtra("tab", "fansList")).setup().get();
        View fans = page(activity, UserFansFragment.class);
        until(() -> withText(fans, "小美") != null);
        TextView fanButton = row(fans, "小美").findViewById(R.id.btn_follow);
        assertEquals("关注", fanButton.getText().toString());
        // Following back turns the fan row's button to 互相关注, and the follow tab shows the same
        // label for 小美, so both tabs reflect the change.
        fanButton.performClick();
        until(() -> "互相关注".equals(fanButton.getText().toString()));
        assertEquals("互相关注", ((TextView) row(page(activity, UserFollowFragment.class), "小美")
                .findViewById(R.id.btn_follow)).getText().toString());

        // now friends: the friend tab reloads and offers the daily free ticket
        View friends = page(activity, UserFriendFragment.class);
        until(() -> withText(friends, "小美") != null);
        TextView give = row(friends, "小美").findViewById(R.id.btn_follow);
        assertEquals("免费赠券", give.getText().toString());
        // After the ticket is given, the button reads 已赠券 and the server's user 10004 holds
        // exactly one ticket.
        give.performClick();
        until(() -> "已赠券".equals(give.getText().toString()));
        assertEquals("已免费送出1张游戏券(10币)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.server().store.user(10004).tickets.size());

        // unfollowing from the fans tab: no longer friends
        fanButton.performClick();
        until(() -> "关注".equals(fanButton.getText().toString()));
        until(() -> withText(friends, "小美") == null);
    }

    @Test
    public void followListLoadsTheNextPageWhenScrolledToItsEnd() {
        Backend.signIn(13960000011L);
        AtomicInteger followed = new AtomicInteger();
        // Mobile numbers …12 through …22 inclusive give 11 new users, and the counter reaches 11
        // only once every follow callback has succeeded.
        for (long mobile = 13960000012L; mobile <= 13960000022L; mobile++) {
            User other;
            // The store is shared with the server, and every change to it in these tests is made
            // under its lock.
            synchronized (Backend.server().store) {
                other = Backend.server().store.newUser(mobile);
            }
            UserRelationService.fetchFollowRelation(other.uId, new ResultCallback<UserRelationEntity>() {
                @Override
                public void onSuccess(int code, String message, UserRelationEntity relation) {
                    followed.incrementAndGet();
                }

                @Override
                public void onError(Throwable e) {
                    throw new AssertionError(e);
                }
            });
        }
        Backend.await(() -> followed.get() == 11);
        UserFriendActivity activity = Robolectric.buildActivity(UserFriendActivity.class,
                new Intent().putExtra("tab", "followList")).setup().get();
        RecyclerView list = page(activity, UserFollowFragment.class).findViewById(R.id.recycler_view);
        // The first page holds 10 of the 11 follows; scrolling to the last row triggers the
        // load-more request that brings the count to 11.
        until(() -> list.getAdapter() != null && ((LoadMoreAdapter) list.getAdapter()).getItems().size() == 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> ((LoadMoreAdapter) list.getAdapter()).getItems().size() == 11);
    }

    @Test
    public void playerCardFollowsAndRefusesATicketBeforeTheyFollowBack() {
        Backend.signIn(13960000007L);
        User player;
        synchronized (Backend.server().store) {
            player = Backend.server().store.newUser(13960000008L);
        }
        // UserImageActivity only hosts the dialog, and showUserRelation opens the player card for
        // the new user.
        UserImageActivity host = Robolectric.buildActivity(UserImageActivity.class).setup().get();
        UserRelationHelper.showUserRelation(host, player.uId);
        until(() -> ShadowDialog.getLatestDialog() instanceof UserRelationDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("玩家" + player.uId, ((TextView) card.findViewById(R.id.dialog_user_nickname)).getText().toString());
        // Following shows the followed button, and a ticket is then refused because the player has
        // not followed back.
        card.findViewById(R.id.dialog_btn_follow).performClick();
        until(() -> card.findViewById(R.id.dialog_btn_followed).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.dialog_btn_tick).performClick();
        until(() -> "互相关注后才能赠送游戏券".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the view of the first fragment of the given class, and fails the test if the
     * activity holds none.
     */
    private static View page(UserFriendActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
