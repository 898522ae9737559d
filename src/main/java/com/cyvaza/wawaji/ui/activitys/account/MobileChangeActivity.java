/*
 * Lets the user replace the phone number on record in two steps: first request a code for the
 * typed number, then submit the number and code together. Only a successful reply writes the
 * number into UserInfoPrefs and closes the screen. Both requests go through AccountApi with a
 * ResultCallback. Each shows the DialogHelper progress dialog before the call and dismisses it in
 * both the success and the error branch.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.MobileCodeTextView;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import unnamed.AccountApi;
import unnamed.DialogHelper;
import unnamed.InputValidator;
import unnamed.ResultCallback;
import unnamed.UserInfoPrefs;

public class MobileChangeActivity extends BaseAccountActivity {
    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_change;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Validation short-circuits, so the code is checked only once the phone number passes. Both
     * validators get this activity as context.
     */
    @OnClick(R.id.btn_bind)
    public void onClickBind() {
        // phone is final because the callback reads it after the request returns, so it stores
        // exactly the number that was submitted, not whatever the field holds later.
        final String phone = mMobileView.getText().toString();
        String code = mMobileCodeView.getText().toString();

        if (InputValidator.validateMobile(this, phone) && InputValidator.validateMobileCode(this, code)) {
            DialogHelper.showProgressDialog(this, R.string.mobile_change_progress);
            AccountApi.verifyResetCode(phone, code, new ResultCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String msg, UserInfoEntity userInfoEntity) {
                    showToast(getString(R.string.mobile_change_success));
                    DialogHelper.dismissProgressDialog();

                    UserInfoPrefs.getInstance().setPhone(phone);
                    finish();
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
     * Sends the typed number to AccountApi.requestLoginCode once it passes validation. The code
     * field is not touched.
     */
    @OnClick(R.id.btn_get_mobile_code)
    public void onClickGetMobileCode() {
        String phone = mMobileView.getText().toString();
        if (InputValidator.validateMobile(this, phone)) {
            DialogHelper.showProgressDialog(this, getString(R.string.getting_mobile_code));
            AccountApi.requestLoginCode(phone, new ResultCallback<String>() {
                @Override
                public void onSuccess(int code, String msg, String s) {
                    showToastResId(R.string.get_mobile_code_success);
                    DialogHelper.dismissProgressDialog();

                    // The countdown starts only after the request succeeds, so a failed request
                    // never starts it.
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
}
