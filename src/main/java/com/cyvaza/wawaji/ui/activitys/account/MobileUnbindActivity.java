/*
 * Confirms the current phone number before it is unbound. The screen opens with the number from
 * UserInfoPrefs filled in, and the user requests a code with requestResetCode. The number and code
 * are then submitted to AccountApi.verifyMobileCode. On success the stored phone is set to an
 * empty string and the screen closes; on error the exception's message is toasted and the screen
 * stays open.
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

/**
 * Describe: 解绑旧手机
 */
public class MobileUnbindActivity extends BaseAccountActivity {

    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_unbind;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored number prefills the field with the cursor at its end. The field stays
        // editable, so the submitted number can differ from the stored one.
        String phone = UserInfoPrefs.getInstance().getPhone();
        mMobileView.setText(phone);
        mMobileView.setSelection(phone.length());
    }

    /**
     * Despite its name, this handler performs the unbind step. The phone check short-circuits
     * before the code check, and the progress dialog shows the unbind label.
     */
    @OnClick(R.id.btn_bind)
    public void onClickBind() {
        String phone = mMobileView.getText().toString();
        String code = mMobileCodeView.getText().toString();

        if (InputValidator.validateMobile(this, phone) && InputValidator.validateMobileCode(this, code)) {
            DialogHelper.showProgressDialog(this, R.string.mobile_unbind);
            AccountApi.verifyMobileCode(phone, code, new ResultCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String msg, UserInfoEntity userInfoEntity) {
                    showToast(getString(R.string.mobile_unbind_success));
                    DialogHelper.dismissProgressDialog();

                    // Runs only after the server accepts the code, and writes an empty string
                    // rather than removing the value.
                    UserInfoPrefs.getInstance().setPhone("");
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

    @OnClick(R.id.btn_get_mobile_code)
    public void onClickGetMobileCode() {
        String phone = mMobileView.getText().toString();
        if (InputValidator.validateMobile(this, phone)) {
            DialogHelper.showProgressDialog(this, getString(R.string.getting_mobile_code));
            // Requests the code with requestResetCode. The countdown below starts only after this
            // succeeds.
            AccountApi.requestResetCode(phone, new ResultCallback<String>() {
                @Override
                public void onSuccess(int code, String msg, String s) {
                    showToastResId(R.string.get_mobile_code_success);
                    DialogHelper.dismissProgressDialog();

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
