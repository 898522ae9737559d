/*
 * ButterKnife view binding for HomeMineFragment. The constructor finds the eight annotated views
 * by id and assigns them directly onto the fragment's fields. It then finds eleven clickable views
 * and gives each a debouncing click listener that forwards to the matching @OnClick method on the
 * fragment. Those eleven views are kept as fields only so unbind can detach their listeners.
 * unbind clears the target first, so a second call throws, and then nulls every reference it set.
 */
package com.cyvaza.wawaji.ui.activitys.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;

public class HomeMineFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private HomeMineFragment target;

    /**
     * Kept only so unbind can remove the listeners set on these views; the fragment never reads
     * them.
     */
    private View userInfoLayoutView;
    private View punchCardHistoryView;
    private View wawaLayoutView;
    private View rechargeLayoutView;
    private View inviteRewardLayoutView;
    private View userFriendLayoutView;
    private View contactServiceView;
    private View gameHistoryListView;
    private View userMessageView;
    private View gameTickView;
    private View activityListView;

    /**
     * Must run on the main thread after the fragment's view is inflated, since every lookup
     * searches source.
     */
    @UiThread
    public HomeMineFragment_ViewBinding(final HomeMineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has a different type;
        // the quoted description names the field in that error.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", CustomImageView.class);
        target.mNicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNicknameView'", TextView.class);
        target.mUserIdView = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserIdView'", TextView.class);
        target.mInviteRewardText = Utils.findRequiredViewAsType(source, R.id.invite_reward_text, "field 'mInviteRewardText'", TextView.class);
        target.mTickNumText = Utils.findRequiredViewAsType(source, R.id.tick_num_text, "field 'mTickNumText'", TextView.class);
        target.mDollNumText = Utils.findRequiredViewAsType(source, R.id.doll_num_text, "field 'mDollNumText'", TextView.class);
        target.mGameMoneyText = Utils.findRequiredViewAsType(source, R.id.game_money_text, "field 'mGameMoneyText'", TextView.class);
        target.mMsgUnreadNum = Utils.findRequiredViewAsType(source, R.id.mine_msg_unread_num, "field 'mMsgUnreadNum'", TextView.class);
        // The description names the target method, so a missing layout id fails with a message
        // pointing at onClickUserInfo.
        userInfoLayoutView = Utils.findRequiredView(source, R.id.user_info_layout, "method 'onClickUserInfo'");
        // DebouncingOnClickListener drops a second click that arrives before its reset is posted
        // back to the main thread, so a quick double tap runs doClick once.
        userInfoLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the final constructor parameter, not the field, so this call still
                // reaches the fragment after unbind has nulled the field.
                target.onClickUserInfo();
            }
        });
        punchCardHistoryView = Utils.findRequiredView(source, R.id.mine_punch_card_history, "method 'onClickPunchCard'");
        punchCardHistoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPunchCard();
            }
        });
        // The listener calls the method named in the description exactly as spelled on the
        // fragment, so renaming either side breaks the binding.
        wawaLayoutView = Utils.findRequiredView(source, R.id.mine_wawa_layout, "method 'mimeWawaPage'");
        wawaLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mimeWawaPage();
            }
        });
        rechargeLayoutView = Utils.findRequiredView(source, R.id.rechar_layout, "method 'recharWawa'");
        rechargeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recharWawa();
            }
        });
        inviteRewardLayoutView = Utils.findRequiredView(source, R.id.invite_reward_item_layout, "method 'inviteReward'");
        inviteRewardLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.inviteReward();
            }
        });
        userFriendLayoutView = Utils.findRequiredView(source, R.id.user_friend_item_layout, "method 'userFriend'");
        userFriendLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userFriend();
            }
        });
        contactServiceView = Utils.findRequiredView(source, R.id.mine_contact_service, "method 'onClickContactService'");
        contactServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickContactService();
            }
        });
        gameHistoryListView = Utils.findRequiredView(source, R.id.mine_game_history_list, "method 'onClickGameHistoryList'");
        gameHistoryListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGameHistoryList();
            }
        });
        userMessageView = Utils.findRequiredView(source, R.id.mine_user_message, "method 'onClickUserMessage'");
        userMessageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickUserMessage();
            }
        });
        gameTickView = Utils.findRequiredView(source, R.id.my_game_tick, "method 'onClickMyGameTick'");
        gameTickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMyGameTick();
            }
        });
        activityListView = Utils.findRequiredView(source, R.id.mine_activity_list, "method 'onClickActivityList'");
        activityListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickActivityList();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the remaining lines can still null the
        // fragment's view fields.
        HomeMineFragment target = this.target;
        // Detects a repeated unbind; the first call has already set the field to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the destroyed view hierarchy be collected while the
        // fragment instance lives on.
        target.mAvatarView = null;
        target.mNicknameView = null;
        target.mUserIdView = null;
        target.mInviteRewardText = null;
        target.mTickNumText = null;
        target.mDollNumText = null;
        target.mGameMoneyText = null;
        target.mMsgUnreadNum = null;

        // Each listener is removed before its reference is dropped, because the anonymous
        // listeners hold the fragment and would keep it reachable through the views.
        userInfoLayoutView.setOnClickListener(null);
        userInfoLayoutView = null;
        punchCardHistoryView.setOnClickListener(null);
        punchCardHistoryView = null;
        wawaLayoutView.setOnClickListener(null);
        wawaLayoutView = null;
        rechargeLayoutView.setOnClickListener(null);
        rechargeLayoutView = null;
        inviteRewardLayoutView.setOnClickListener(null);
        inviteRewardLayoutView = null;
        userFriendLayoutView.setOnClickListener(null);
        userFriendLayoutView = null;
        contactServiceView.setOnClickListener(null);
        contactServiceView = null;
        gameHistoryListView.setOnClickListener(null);
        gameHistoryListView = null;
        userMessageView.setOnClickListener(null);
        userMessageView = null;
        gameTickView.setOnClickListener(null);
        gameTickView = null;
        activityListView.setOnClickListener(null);
        activityListView = null;
    }
}
