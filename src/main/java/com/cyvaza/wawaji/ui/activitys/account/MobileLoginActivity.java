/*
 * Signs the user in with phone number and password, then uses the invite info to decide where to
 * go next. On creation it prefills the last login phone from AppPrefs and calls AccountApi.logout
 * when LoginPrefs reports no login. It also wires the password field so a clear icon shows only
 * while that field is focused and non-empty. A successful login is handed to handleLoginResult,
 * which fetches invite info and either opens SetInviteCodeActivity or completes login through
 * AccountApi.onLoginSuccessHome. Every touch passes through HideKeyboardHelper before normal
 * dispatch.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.user.SetInviteCodeActivity;

import unnamed.AccountApi;
import unnamed.AppPrefs;
import unnamed.DialogHelper;
import unnamed.HideKeyboardHelper;
import unnamed.HttpApi2;
import unnamed.InputValidator;
import unnamed.LoginPrefs;
import unnamed.ResultCallback;

public class MobileLoginActivity extends BaseAccountActivity {
    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.clear_pwd)
    ImageView mClearPwd;
    /**
     * Created in onCreate; dispatchTouchEvent calls it on every touch, so it has to be set before
     * touches arrive.
     */
    HideKeyboardHelper keyboardHelper;

    /**
     * Login has already succeeded when this runs; the invite lookup only chooses the destination.
     * Only a non-null result whose invite status is null opens SetInviteCodeActivity. A null
     * result or a set status shows the same toast and goes home.
     */
    private void handleLoginResult(final UserInfoEntity user) {
        HttpApi2.loadInviteInfo(new ResultCallback<UserInviteInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInviteInfoEntity result) {
                if (result == null) {
                    showToast("登录成功");
                    AccountApi.onLoginSuccessHome(MobileLoginActivity.this, user);
                } else if (result.getInviteStatus() == null) {
                    SetInviteCodeActivity.startWithJump(MobileLoginActivity.this, user, result);
                } else {
                    showToast("登录成功");
                    AccountApi.onLoginSuccessHome(MobileLoginActivity.this, user);
                }
            }

            // A failed invite lookup does not block login; the user is still sent home with the
            // same toast.
            @Override
            public void onError(Throwable error) {
                showToast("登录成功");
                AccountApi.onLoginSuccessHome(MobileLoginActivity.this, user);
            }
        });
    }

    /**
     * The text watcher and the focus listener call the same check, so the icon follows typing and
     * also hides when focus leaves the field. Only afterTextChanged does any work.
     */
    private void bindPasswordListeners() {
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearPwdVisibility();
            }
        });

        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearPwdVisibility();
            }
        });
    }

    /**
     * For example, focused with "abc" shows the icon. Focused but empty, or unfocused with "abc",
     * sets it to GONE so it takes no space.
     */
    private void updateClearPwdVisibility() {
        if (mPasswordView.isFocused() && !TextUtils.isEmpty(mPasswordView.getText().toString())) {
            mClearPwd.setVisibility(View.VISIBLE);
        } else {
            mClearPwd.setVisibility(View.GONE);
        }
    }

    /**
     * The helper sees every touch first. Its result is ignored, and the event is then dispatched
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        keyboardHelper.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TextUtils.isEmpty covers both null and "", and either case leaves the field untouched.
        // Otherwise the cursor goes to the end of the prefilled number so typing continues after
        // it.
        String userPhone = AppPrefs.getInstance().getLoginPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            mMobileView.setText(userPhone);
            mMobileView.setSelection(userPhone.length());
        }
        if (!LoginPrefs.getInstance().isLogin()) {
            AccountApi.logout(this);
        }
        keyboardHelper = new HideKeyboardHelper(this, new int[]{R.id.btn_login});
        bindPasswordListeners();
    }

    @OnClick(R.id.btn_login)
    public void onClickLogin() {
        String phone = mMobileView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Phone is checked before password, and the check short-circuits.
        if (InputValidator.validateMobile(this, phone) && InputValidator.validatePassword(this, password)) {
            DialogHelper.showProgressDialog(this, R.string.logining);
            AccountApi.loginByPassword(phone, password, new ResultCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String msg, UserInfoEntity userInfoEntity) {
                    // The dialog is dismissed before the invite lookup starts, so that second
                    // request runs with no progress dialog.
                    DialogHelper.dismissProgressDialog();
                    handleLoginResult(userInfoEntity);
                }

                @Override
                public void onError(Throwable error) {
                    HttpRequestException exception = (HttpRequestException) error;
                    showToast(exception.getMessage());
                    DialogHelper.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Passes the phone exactly as typed, unvalidated and possibly empty, to
     * ForgetPasswordActivity.
     */
    @OnClick(R.id.forget_password)
    public void onClickForgetPassword() {
        ForgetPasswordActivity.start(this, mMobileView.getText().toString());
    }

    /**
     * Clearing the text fires afterTextChanged, which hides this icon again.
     */
    @OnClick(R.id.clear_pwd)
    public void onClickClearPwd() {
        mPasswordView.setText("");
    }

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        MobileRegisterActivity.start(this);
    }
}
