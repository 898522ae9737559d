/*
 * Collects the code of the user who invited the signed-in user and sends it to the server. Both
 * starters put the invite texts in the intent, and only startWithJump adds the user info. onCreate
 * reads both extras, fills the title and tips, and adds a skip button only when user info is
 * present. Submitting trims and checks the input, shows a progress dialog and calls
 * HttpApi2.setInviteCode. Success posts SetInviteCodeSuccessEvent and goes through
 * finishWithLogin, the same exit the skip button takes; an error only shows its message.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.invite.SetInviteSuccessEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.events.SetInviteCodeSuccessEvent;

import unnamed.AccountApi;
import unnamed.DialogHelper;
import unnamed.EventBusHelper;
import unnamed.HttpApi2;
import unnamed.ResultCallback;

/**
 * Lets the user enter the invite code of the one who invited them (user/invite/set). Opened from
 * the invite page (start), or during login (startWithJump): there the user may skip, and either
 * way the login is then finished with the carried user info.
 */
public class SetInviteCodeActivity extends BaseLayoutActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.invite_tips)
    TextView mInviteTips;
    @BindView(R.id.invite_code)
    EditText mInviteCodeView;

    /**
     * May be null; the texts from the layout then stay in place.
     */
    private UserInviteInfoEntity inviteInfo;
    /** Set only when opened during login; the login is finished with it when this screen is done. */
    private UserInfoEntity userInfo;

    public static void start(Context context, UserInviteInfoEntity inviteInfo) {
        Intent intent = new Intent(context, SetInviteCodeActivity.class);
        // The extra keys must match the ones onCreate reads.
        intent.putExtra("user_invite_info", inviteInfo);
        context.startActivity(intent);
    }

    /**
     * The user info extra is what switches on both the skip button and finishing the login.
     */
    public static void startWithJump(Context context, UserInfoEntity userInfo, UserInviteInfoEntity inviteInfo) {
        Intent intent = new Intent(context, SetInviteCodeActivity.class);
        intent.putExtra("user_info", userInfo);
        intent.putExtra("user_invite_info", inviteInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_set_invite_code;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_invite_code);
        inviteInfo = (UserInviteInfoEntity) getIntent().getSerializableExtra("user_invite_info");
        userInfo = (UserInfoEntity) getIntent().getSerializableExtra("user_info");
        if (inviteInfo != null) {
            mTitle.setText(inviteInfo.getInviteBeTitle());
            mInviteTips.setText(inviteInfo.getInviteBeTips());
        }
        if (userInfo != null) {
            // Skipping goes through the same exit as a successful submit, so the login still
            // completes with no code set.
            getToolbar().setRightButton(R.string.jump, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithLogin();
                }
            });
        }
    }

    @OnClick(R.id.btn_submit)
    public void onClickSubmit() {
        // Trimmed, so input of only spaces counts as empty and sends no request.
        String inviteCode = mInviteCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            showToast("请输入邀请码");
            return;
        }
        // Both callbacks dismiss this dialog, so it cannot outlive the request.
        DialogHelper.showProgressDialog(this);
        HttpApi2.setInviteCode(inviteCode, new ResultCallback<SetInviteSuccessEntity>() {
            @Override
            public void onSuccess(int code, String message, SetInviteSuccessEntity result) {
                DialogHelper.dismissProgressDialog();
                showToast("邀请码设置成功");
                // Posted before finishWithLogin, so it goes out whether or not a login step
                // follows.
                EventBusHelper.post(new SetInviteCodeSuccessEvent());
                finishWithLogin();
            }

            @Override
            public void onError(Throwable throwable) {
                DialogHelper.dismissProgressDialog();
                // The screen stays open with the typed code, so the user can retry.
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * During login the login is completed before closing; from the invite page it just closes.
     */
    private void finishWithLogin() {
        if (userInfo != null) {
            AccountApi.onLoginSuccessHome(this, userInfo);
        }
        finish();
    }
}
