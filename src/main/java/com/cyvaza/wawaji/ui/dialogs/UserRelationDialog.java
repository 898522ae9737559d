/*
 * Bottom dialog showing another user's avatar, nickname and ID, together with follow controls and
 * a ticket-gift button. The follow buttons go through UserRelationHelper with this dialog as the
 * listener. A successful change comes back in onUserRelationChange, which redraws the view from
 * the returned user. Ticket results arrive as SendTicketEvent over EventBus; the dialog registers
 * for them on construction and unregisters on dismiss.
 */
package com.cyvaza.wawaji.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.BaseBottomDialog;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserRelationEntity;
import com.cyvaza.wawaji.core.events.SendTicketEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EventBusHelper;
import unnamed.UserInfoPrefs;
import unnamed.UserRelationHelper;

public class UserRelationDialog extends BaseBottomDialog implements UserRelationHelper.UserRelationListener {

    private Activity mActivity;
    private UserInfoEntity mUserInfo;

    @BindView(R.id.dialog_user_avatar)
    CustomImageView mAvatarView;

    @BindView(R.id.dialog_user_nickname)
    TextView mNicknameView;

    @BindView(R.id.dialog_user_id)
    TextView mIdView;

    @BindView(R.id.dialog_content)
    TextView mContentView;

    @BindView(R.id.dialog_follow_each_layout)
    View mFollowEachLayout;

    @BindView(R.id.dialog_btn_follow)
    TextView mBtnFollow;

    @BindView(R.id.dialog_btn_followed)
    TextView mBtnFollowed;

    @BindView(R.id.dialog_btn_follow_each)
    TextView mBtnFollowEach;

    @BindView(R.id.dialog_btn_tick)
    TextView mBtnTick;

    private int mBorderColor;
    private int mBorderWidth;

    public UserRelationDialog(@NonNull final Activity context, UserInfoEntity userInfo) {
        super(context);

        // Binding right after super() depends on the base constructor having already set the
        // layout from getContentLayout().
        ButterKnife.bind(this);

        mActivity = context;
        mUserInfo = userInfo;

        // The registration lasts until the dismiss listener below removes it.
        EventBusHelper.register(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d("[app]", "关闭了");

                EventBusHelper.unregister(UserRelationDialog.this);
            }
        });

        mBorderColor = Color.WHITE;
        // These give the avatar a 2dp white ring through setImageUrlWithPadding in
        // bindUserInfoToView.
        mBorderWidth = DisplayUtils.dpToPx(context, 2);

        mBtnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRelationHelper.followUser(mActivity, mUserInfo.getUId(), UserRelationDialog.this);
            }
        });

        mBtnFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRelationHelper.unfollowUser(mActivity, mUserInfo.getUId(), UserRelationDialog.this);
            }
        });

        // The mutual-follow button also calls unfollowUser, so tapping it removes this user's side
        // of the follow.
        mBtnFollowEach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRelationHelper.unfollowUser(mActivity, mUserInfo.getUId(), UserRelationDialog.this);
            }
        });

        // The outcome comes back as a SendTicketEvent, handled in onEventMainThread, not through
        // the relation listener.
        mBtnTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRelationHelper.sendTicket(mActivity, mUserInfo.getUId());
            }
        });

        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAvatarDialog(mActivity, mUserInfo.getAvatar()).show();
            }
        });

        bindUserInfoToView();
    }

    /**
     * Hides all three follow controls before choosing one, so a repeat call after a relation
     * change leaves only the matching control visible.
     */
    private void bindUserInfoToView() {
        mAvatarView.setImageUrlWithPadding(mUserInfo.getAvatar(), mBorderColor, mBorderWidth);
        mNicknameView.setText(mUserInfo.getNickName());
        mIdView.setText(String.format("ID：%s", mUserInfo.getIdNum()));

        mFollowEachLayout.setVisibility(View.GONE);
        mBtnFollow.setVisibility(View.GONE);
        mBtnFollowed.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);

        // When viewing yourself, the hint text is hidden, and because of the reset above no follow
        // control is shown.
        if (mUserInfo.getUId() == UserInfoPrefs.getInstance().getUid()) {
            // 查看自己
            mContentView.setVisibility(View.GONE);
        } else {
            // isFollowEach is checked first and shows the mutual layout. Otherwise getIsFollow()
            // == 1 shows the followed button, and any other value shows the follow button.
            if (mUserInfo.isFollowEach()) {
                mFollowEachLayout.setVisibility(View.VISIBLE);
                mContentView.setText("你可以每天与TA免费互赠游戏券啦！");
            } else {
                if (mUserInfo.getIsFollow() == 1) {
                    mBtnFollowed.setVisibility(View.VISIBLE);
                    mContentView.setText("互相关注可每天免费互赠游戏券哦~ ");
                } else {
                    // 未关注
                    mBtnFollow.setVisibility(View.VISIBLE);
                    mContentView.setText("互相关注可每天免费互赠游戏券哦~");
                }
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_user_relation;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendTicketEvent event) {
        // Result 0 turns the button into a grey "已赠券" (ticket sent) state and removes its click
        // listener. Any other result leaves the button unchanged.
        if (event.getResult() == 0) {
            mBtnTick.setText("已赠券");
            mBtnTick.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_dialog_followed));
            mBtnTick.setTextColor(mActivity.getResources().getColor(R.color.gray_82));
            mBtnTick.setOnClickListener(null);
        }
    }

    @Override
    public void onUserRelationChange(UserInfoEntity user, UserRelationEntity relation) {
        mUserInfo = user;
        updateUserInfo(mUserInfo);
    }

    @Override
    public void onUserRelationChangeFail(Throwable t) {}

    public void updateUserInfo(UserInfoEntity userInfo) {
        mUserInfo = userInfo;

        bindUserInfoToView();
    }
}
