/*
 * Registers a new account with phone, SMS code and password, then routes the user the same way a
 * fresh login does. First, onClickGetMobileCode requests a code for the typed number; on success
 * it moves focus to the code field and starts the button countdown. Then onClickRegister validates
 * all three inputs and calls AccountApi.registerByMobile. A successful registration goes to
 * handleRegisterResult, which uses the invite info to choose between SetInviteCodeActivity and the
 * home screen via onLoginSuccessHome. onCreate sets up the password clear icon and keyboard hiding
 * on touch.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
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
import com.cyvaza.wawaji.common.widget.MobileCodeTextView;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.user.SetInviteCodeActivity;

import unnamed.AccountApi;
import unnamed.DialogHelper;
import unnamed.HideKeyboardHelper;
import unnamed.HttpApi2;
import unnamed.InputValidator;
import unnamed.LoginPrefs;
import unnamed.ResultCallback;

public class MobileRegisterActivity extends BaseAccountActivity {
    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.clear_pwd)
    ImageView mClearPwd;
    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;
    HideKeyboardHelper keyboardHelper;

    /**
     * Static entry point, called by the register button on MobileLoginActivity. It needs only a
     * Context and puts no extras on the Intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MobileRegisterActivity.class));
    }

    /**
     * Registration has already succeeded when this runs; the invite lookup only picks the next
     * screen. A non-null result with a null invite status opens SetInviteCodeActivity. A null
     * result or a set status shows a toast and goes home.
     */
    private void handleRegisterResult(final UserInfoEntity user) {
        HttpApi2.loadInviteInfo(new ResultCallback<UserInviteInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInviteInfoEntity result) {
                if (result == null) {
                    showToast("登录成功");
                    AccountApi.onLoginSuccessHome(MobileRegisterActivity.this, user);
                } else if (result.getInviteStatus() == null) {
                    SetInviteCodeActivity.startWithJump(MobileRegisterActivity.this, user, result);
                } else {
                    showToast("登录成功");
                    AccountApi.onLoginSuccessHome(MobileRegisterActivity.this, user);
                }
            }

            // The lookup error itself is not shown. The new account proceeds home regardless.
            @Override
            public void onError(Throwable error) {
                showToast("登录成功");
                AccountApi.onLoginSuccessHome(MobileRegisterActivity.this, user);
            }
        });
    }

    /**
     * Both listeners call the same visibility check, so the clear icon follows typing as well as
     * focus changes.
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
     * For example, focused with "abc" shows the icon. Focused but empty, or unfocused with any
     * text, sets it to GONE.
     */
    private void updateClearPwdVisibility() {
        if (mPasswordView.isFocused() && !TextUtils.isEmpty(mPasswordView.getText().toString())) {
            mClearPwd.setVisibility(View.VISIBLE);
        } else {
            mClearPwd.setVisibility(View.GONE);
        }
    }

    /**
     * Every touch goes to the keyboard helper first and is then dispatched normally, whatever the
     * helper does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        keyboardHelper.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls AccountApi.logout whenever LoginPrefs reports no active login, matching the login
        // screen.
        if (!LoginPrefs.getInstance().isLogin()) {
            AccountApi.logout(this);
        }
        // Both the register button id and the get-code button id are handed to the helper, whereas
        // the login screen passes only its login button.
        keyboardHelper = new HideKeyboardHelper(this, new int[]{R.id.btn_register, R.id.btn_get_mobile_code});
        bindPasswordListeners();
    }

    @OnClick(R.id.btn_get_mobile_code)
    public void onClickGetMobileCode() {
        String phone = mMobileView.getText().toString();
        if (InputValidator.validateMobile(this, phone)) {
            DialogHelper.showProgressDialog(this, getString(R.string.getting_mobile_code));
            // Uses requestSmsCode, unlike the unbind screen, which uses requestResetCode for the
            // same button.
            AccountApi.requestSmsCode(phone, new ResultCallback<String>() {
                @Override
                public void onSuccess(int code, String msg, String s) {
                    showToastResId(R.string.get_mobile_code_success);
                    DialogHelper.dismissProgressDialog();
                    // Focus moves to the code field so the SMS code can be typed right away. The
                    // countdown starts only on success.
                    mMobileCodeView.requestFocus();
                    mMobileCodeGetView.startCountdown();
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

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        String phone = mMobileView.getText().toString();
        String code = mMobileCodeView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Validation runs phone, then code, then password, and each later check runs only if the
        // earlier ones pass.
        if (InputValidator.validateMobile(this, phone) && InputValidator.validateMobileCode(this, code)
                && InputValidator.validatePassword(this, password)) {
            DialogHelper.showProgressDialog(this, R.string.registering);
            // Argument order here is phone, password, code, which differs from the order the
            // fields are read.
            AccountApi.registerByMobile(phone, password, code, new ResultCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String msg, UserInfoEntity userInfoEntity) {
                    // This toast shows at once, and handleRegisterResult may show a second one
                    // after the invite lookup returns.
                    showToast(getString(R.string.register_success));
                    DialogHelper.dismissProgressDialog();
                    handleRegisterResult(userInfoEntity);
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
     * Clearing the text fires afterTextChanged, which hides the clear icon.
     */
    @OnClick(R.id.clear_pwd)
    public void onClickClearPwd() {
        mPasswordView.setText("");
    }
}
