/*
 * The "mine" home tab. It shows the user's avatar, nickname, ID, coin balance, ticket and doll
 * counts, and an unread-message badge, all read from UserInfoPrefs, and routes taps to other
 * screens. Views are redrawn through a preference-change listener that is registered in
 * onViewCreated and unregistered in onDestroyView. Network refreshes run on view creation, on
 * every resume, and on several EventBus events. The punch-card entry shows history if today's
 * punch is already recorded, and otherwise calls the punch API and shows the result in a dialog.
 */
package com.cyvaza.wawaji.ui.activitys.home.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.AccountMoney;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.events.ExchangeBillSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressWawaSuccessEvent;
import com.cyvaza.wawaji.core.events.RechargeSuccessEvent;
import com.cyvaza.wawaji.core.events.SwitchHomeTabEvent;
import com.cyvaza.wawaji.ui.activitys.common.ContactServiceActivity;
import com.cyvaza.wawaji.ui.activitys.game.GameRecordListActivity;
import com.cyvaza.wawaji.ui.activitys.game.MyGameTickActivity;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.activitys.game.RecordHistoryActivity;
import com.cyvaza.wawaji.ui.activitys.home.ActivitySquareListActivity;
import com.cyvaza.wawaji.ui.activitys.home.SettingActivity;
import com.cyvaza.wawaji.ui.activitys.message.UserMessageActivity;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.user.UserFriendActivity;
import com.cyvaza.wawaji.ui.user.UserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EmptyCallback;
import unnamed.HttpApi2;
import unnamed.Logger;
import unnamed.PunchCardApi;
import unnamed.PunchCardDialog;
import unnamed.ResultCallback;
import unnamed.StatEventLogger;
import unnamed.UserInfoPrefs;

/**
 * Registered with UserInfoPrefs as a listener so that writes to stored user data redraw the
 * matching views while the view exists.
 */
public class HomeMineFragment extends BaseLayoutFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @BindView(R.id.avatar) CustomImageView mAvatarView;
    @BindView(R.id.nickname) TextView mNicknameView;
    @BindView(R.id.user_id) TextView mUserIdView;

    @BindView(R.id.invite_reward_text) TextView mInviteRewardText;
    @BindView(R.id.tick_num_text) TextView mTickNumText;
    @BindView(R.id.doll_num_text) TextView mDollNumText;
    @BindView(R.id.game_money_text) TextView mGameMoneyText;
    @BindView(R.id.mine_msg_unread_num) TextView mMsgUnreadNum;

    /**
     * Assigned in onViewCreated; every update method and onSharedPreferenceChanged read it, so
     * none may run before that.
     */
    private UserInfoPrefs userInfoManager;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_mine;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle("我的");

        // Must be set before the three update calls and registerListener below, all of which
        // dereference it.
        userInfoManager = UserInfoPrefs.getInstance();
        updateUserInfoViews();
        updateStatViews();
        updateUnreadMsgCount();

        getToolbar().setRightMenuIcon(R.drawable.ic_menu_setting_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.launch(getActivity());
            }
        });

        // 加载账号信息
        HttpApi2.loadSelfInfo(new EmptyCallback());
        HttpApi2.refreshGameCoin();

        // Registered only after the first draw, and paired with the unregister in onDestroyView so
        // no callback reaches views that have been unbound.
        userInfoManager.registerListener(this);
    }

    private void showPunchCardDialog(PunchCardAddEntity entity) {
        FragmentActivity activity = getActivity();
        // The punch-card request is asynchronous, and getActivity returns null once the fragment
        // is detached, so the dialog is skipped in that case.
        if (activity != null) {
            new PunchCardDialog(activity, entity).show();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        userInfoManager.unregisterListener(this);
    }

    private void updateUserInfoViews() {
        mAvatarView.setCircleAvatarUrl(userInfoManager.getAvatar());
        mNicknameView.setText(userInfoManager.getNickname());
        mUserIdView.setText("ID: " + userInfoManager.getIdNum());

        updateGameMoney();
    }

    private void updateGameMoney() {
        // Zero or negative balances show an empty field rather than "0".
        if (userInfoManager.getMoney() <= 0L) {
            mGameMoneyText.setText("");
        }
        else {
            // String concatenation avoids the setText(int) overload, which would treat the balance
            // as a resource id.
            mGameMoneyText.setText("" + userInfoManager.getMoney());
        }
    }

    private void updateStatViews() {
        UserInfoStatEntity entity = userInfoManager.getStat();
        // When no stat is stored, the previous texts are kept unchanged.
        if (entity != null) {
            mInviteRewardText.setText("");

            if (entity.getTicketNum() > 0) {
                mTickNumText.setText(entity.getTicketNum() + "张");
            }
            else {
                mTickNumText.setText("");
            }

            int crawlSuccessNum = entity.getCrawlSuccessNum();
            // Regular and PK catches are summed, e.g. 3 and 2 show "5个"; a total of zero leaves
            // the field empty.
            int dollNum = entity.getPkCrawlSuccessNum() + crawlSuccessNum;
            if (dollNum > 0) {
                mDollNumText.setText(dollNum + "个");
            }
            else {
                mDollNumText.setText("");
            }
        }
    }

    private void updateUnreadMsgCount() {
        int unreadNum = userInfoManager.getMsgUnreadNum();
        // A count of zero hides the badge entirely instead of showing "0".
        if (unreadNum > 0) {
            mMsgUnreadNum.setVisibility(View.VISIBLE);
            mMsgUnreadNum.setText("" + unreadNum);
        }
        else {
            mMsgUnreadNum.setVisibility(View.GONE);
        }
    }

    /*--------
     * Click
     --------*/
    @OnClick(R.id.user_info_layout)
    public void onClickUserInfo() {
        UserInfoActivity.launch(getActivity());
    }

    @OnClick(R.id.mine_punch_card_history)
    public void onClickPunchCard() {
        // If today's punch is already recorded, the history screen opens; otherwise a new punch
        // request is sent.
        if (userInfoManager.isPunchCardToday()) {
            RecordHistoryActivity.start(getActivity());
        }
        else {
            requestPunchCard();
        }
    }

    /**
     * 打卡
     */
    private void requestPunchCard() {
        PunchCardApi.punchCard(true, new EmptyCallback<PunchCardAddEntity>() {
            @Override
            public void onSuccess(int code, String msg, PunchCardAddEntity entity) {
                showPunchCardDialog(entity);
            }

            @Override
            public void onError(Throwable ex) {
                // On failure only a toast is shown, and no stored state changes.
                showToast("打卡失败");
            }
        });
    }

    @OnClick(R.id.mine_user_message)
    public void onClickUserMessage() {
        UserMessageActivity.start(getActivity());
    }

    /**
     * 抓取记录
     */
    @OnClick(R.id.mine_game_history_list)
    public void onClickGameHistoryList() {
        GameRecordListActivity.start(getActivity());
    }

    @OnClick(R.id.my_game_tick)
    public void onClickMyGameTick() {
        MyGameTickActivity.start(getActivity());
    }

    @OnClick(R.id.mine_activity_list)
    public void onClickActivityList() {
        ActivitySquareListActivity.start(getActivity());
    }

    /**
     * 联系客服
     */
    @OnClick(R.id.mine_contact_service)
    public void onClickContactService() {
        ContactServiceActivity.start(getActivity());
    }

    /**
     * 我的娃娃
     */
    @OnClick(R.id.mine_wawa_layout)
    public void mimeWawaPage(){
        UserWawaActivity.launch(getActivity());
    }

    /**
     * 充值界面
     */
    @OnClick(R.id.rechar_layout)
    public void recharWawa(){
        RechargeActivity.start(getActivity());
        StatEventLogger.logStatEvent(getActivity(), "recharge_mine");
    }

    /**
     * 邀请奖励
     */
    @OnClick(R.id.invite_reward_item_layout)
    public void inviteReward(){
        InviteRewardActivity.start(getActivity());
        StatEventLogger.logStatEvent(getActivity(), "invite_mine");


    }
    @OnClick(R.id.user_friend_item_layout)
    public void userFriend(){
        UserFriendActivity.start(getActivity());
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any of these three keys redraws the whole header, and that path also redraws the balance
        // through updateUserInfoViews.
        if (TextUtils.equals(key, "avatar")
                || TextUtils.equals(key, "nickname")
                || TextUtils.equals(key, "money")) {
            updateUserInfoViews();
        }
        else if (TextUtils.equals(key, "user_info_stat")) {
            updateStatViews();
        }
        else if (TextUtils.equals(key, "msg_unread_num")) {
            updateUnreadMsgCount();
        }
        else if (TextUtils.equals(key, "money")) {
            updateGameMoney();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The balance is refetched on every resume, so returning from recharge or other screens
        // shows a fresh value.
        fetchGameMoney();
    }

    private void fetchGameMoney() {
        // On success the balance is stored in prefs first and then drawn. Errors are ignored, so
        // the view keeps the last stored value.
        HttpApi2.loadAccountMoney(new ResultCallback<AccountMoney>() {
            @Override
            public void onSuccess(int code, String msg, AccountMoney entity) {
                Logger.info("游戏币余额为:" + String.valueOf(entity.getMoney()));
                userInfoManager.setMoney(entity.getMoney());
                updateGameMoney();
            }

            @Override
            public void onError(Throwable ex) {

            }
        });

        // 刷新用户信息
        HttpApi2.refreshSelfInfo();
    }

    /*==========
     * Events
     ==========*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabEvent event) {
        // Only a switch whose switchTo equals 2 triggers a fetch; other tab switches are ignored.
        if (event.switchTo == 2) {
            fetchGameMoney();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeSuccessEvent event) {
        // Redraws from the stored balance without a network request, so it shows whatever prefs
        // hold at that moment.
        updateGameMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpressWawaSuccessEvent event) {
        // This event and the one below both trigger a full balance refetch plus a self-info
        // refresh.
        fetchGameMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExchangeBillSuccessEvent event) {
        fetchGameMoney();
    }
}
