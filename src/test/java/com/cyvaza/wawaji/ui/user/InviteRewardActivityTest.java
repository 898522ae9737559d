/*
 * Checks the invite flow between two users: the invitee enters the inviter's code, the server
 * validates it and rewards both users, and the inviter's record screen then lists the invitee.
 * Invite codes are W followed by the user id, as the invite screen shows them. A second test waits
 * for the share sheet that the invite screen opens by itself, and checks that its 微信好友 row ends in
 * the 未安装微信 toast.
 */
package com.cyvaza.wawaji.ui.user;

import static com.cyvaza.wawaji.Views.row;
import static com.cyvaza.wawaji.Views.withText;
import static com.cyvaza.wawaji.ui.user.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class InviteRewardActivityTest {

    @Test
    public void inviteeSetsTheInvitersCodeOnceAndTheInviterSeesTheRecord() {
        User inviter = Backend.signIn(13960000005L);
        // The later sign-in decides the session, so the screens run as me; inviter is kept only
        // for its id and coin balance.
        User me = Backend.signIn(13960000004L);
        int coins = me.coins;
        int inviterCoins = inviter.coins;
        InviteRewardActivity invite = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        TextView setCode = invite.findViewById(R.id.action_bar_text);
        until(() -> ("W" + me.uId).equals(((TextView) invite.findViewById(R.id.invite_code)).getText().toString()));
        setCode.performClick();
        // SetInviteCodeActivity is built from the intent that tapping the action bar text started.
        SetInviteCodeActivity set = Robolectric.buildActivity(SetInviteCodeActivity.class,
                shadowOf(invite).getNextStartedActivity()).setup().get();
        EditText code = set.findViewById(R.id.invite_code);

        // W1 is refused with the 邀请码不存在 toast, and the screen stays open so the user can try
        // again.
        code.setText("W1");
        set.findViewById(R.id.btn_submit).performClick();
        until(() -> "邀请码不存在，请确认后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(set.isFinishing());

        // The inviter's real code succeeds: the screen finishes, inviteStatus becomes 1 and each
        // side gains 50 coins.
        code.setText("W" + inviter.uId);
        set.findViewById(R.id.btn_submit).performClick();
        until(set::isFinishing);
        assertEquals(Integer.valueOf(1), me.inviteStatus);
        assertEquals(coins + 50, me.coins);
        assertEquals(inviterCoins + 50, inviter.coins);

        // Signing in as the inviter switches the session before the record screen loads, so the
        // record screen lists the inviter's invitees.
        Backend.signIn(13960000005L);
        InviteRecordActivity records = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        until(() -> withText(records.getWindow().getDecorView(), "玩家" + me.uId) != null);
        assertEquals("已成功邀请1人", ((TextView) records.findViewById(R.id.footer_view)).getText().toString());
    }

    @Test
    public void invitePosterGoesToTheShareServiceFromTheSheetShownAfterASecond() {
        Backend.signIn(13960000006L);
        InviteRewardActivity invite = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        // The sheet appears only after a delay, which until covers by running the main looper on
        // in 50 ms steps while it polls.
        until(() -> ShadowDialog.getLatestDialog() instanceof ShareBottomDialog);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> withText(sheet, "微信好友") != null);
        row(sheet, "微信好友").performClick();
        until(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The expected code is built from the server store's user for that mobile number, not from
        // the session.
        assertEquals("W" + Backend.server().store.byMobile(13960000006L).uId,
                ((TextView) invite.findViewById(R.id.share_invite_code)).getText().toString());
    }
}
