/*
 * Password reset screen: the user enters a phone number, requests a verification code, types the
 * code and a new password, and submits them to AccountApi.resetPassword. Each request shows a
 * progress dialog that is dismissed in both the success and the error callback, and a successful
 * reset closes the screen. A phone passed to start() prefills the number field, and the
 * clear-password icon shows only while the password field is focused and non-empty.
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
import com.cyvaza.wawaji.core.http.HttpRequestException;

import unnamed.ResultCallback;
import unnamed.AccountApi;
import unnamed.DialogHelper;
import unnamed.HideKeyboardHelper;
import unnamed.LoginPrefs;
import unnamed.InputValidator;

public class ForgetPasswordActivity extends BaseAccountActivity {
  /**
   * Assigned in onCreate, and dispatchTouchEvent relies on it being set before the first touch
   * arrives.
   */
  HideKeyboardHelper touchHelper;
  @BindView(R.id.mobile) EditText mMobileView;
  @BindView(R.id.mobile_code) EditText mMobileCodeView;
  @BindView(R.id.password) EditText mPasswordView;

  @BindView(R.id.btn_get_mobile_code) MobileCodeTextView mMobileCodeGetView;


  @BindView(R.id.clear_pwd) ImageView mClearPwd;

  public static void start(Context context, String phone) {
    Intent intent = new Intent(context, ForgetPasswordActivity.class);
    intent.putExtra("phone", phone);
    context.startActivity(intent);
  }

  private void setupPasswordWatcher() {
    mPasswordView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        updateClearPwdVisibility();
      }
    });
    mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        updateClearPwdVisibility();
      }
    });
  }

  /**
   * Called on both text change and focus change, since either can flip the result. For example,
   * focusing with text "abc" shows the icon, and losing focus hides it even though the text
   * remains.
   */
  private void updateClearPwdVisibility() {
    if (!mPasswordView.isFocused() || TextUtils.isEmpty(mPasswordView.getText().toString())) {
      mClearPwd.setVisibility(View.GONE);
    } else {
      mClearPwd.setVisibility(View.VISIBLE);
    }
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    touchHelper.handleTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_forget_password;
  }

  @OnClick(R.id.clear_pwd) public void onClickClearPwd() {
    mPasswordView.setText("");
  }

  @OnClick(R.id.btn_complete) public void onClickComplete() {
    String mobile = mMobileView.getText().toString();
    String code = mMobileCodeView.getText().toString();
    String pwd = mPasswordView.getText().toString();
    // The checks run in the order mobile, code, password and stop at the first that fails, so no
    // request is sent unless all three pass.
    if (InputValidator.validateMobile(this, mobile) && InputValidator.validateMobileCode(this, code)
        && InputValidator.validatePassword(this, pwd)) {
      DialogHelper.showProgressDialog(this, "修改中...");
      AccountApi.resetPassword(mobile, pwd, code, new ResultCallback<UserInfoEntity>() {
        @Override public void onSuccess(int code, String message, UserInfoEntity result) {
          showToast("修改成功");
          DialogHelper.dismissProgressDialog();
          finish();
        }

        @Override public void onError(Throwable e) {
          HttpRequestException exception = (HttpRequestException) e;
          showToast(exception.getMessage());
          DialogHelper.dismissProgressDialog();
        }
      });
    }
  }

  @OnClick(R.id.btn_get_mobile_code) public void onClickGetMobileCode() {
    String mobile = mMobileView.getText().toString();
    if (InputValidator.validateMobile(this, mobile)) {
      DialogHelper.showProgressDialog(this, R.string.getting_mobile_code);
      // This screen fetches its code through requestBindCode; on success focus moves to the code
      // field and the button starts its countdown.
      AccountApi.requestBindCode(mobile, new ResultCallback<String>() {
        @Override public void onSuccess(int code, String message, String result) {
          showToastResId(R.string.get_mobile_code_success);
          DialogHelper.dismissProgressDialog();
          mMobileCodeView.requestFocus();
          mMobileCodeGetView.startCountdown();
        }

        @Override public void onError(Throwable e) {
          HttpRequestException exception = (HttpRequestException) e;
          showToast(exception.getMessage());
          DialogHelper.dismissProgressDialog();
        }
      });
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the stored login flag is false, AccountApi.logout is called before the form is set up.
    if (!LoginPrefs.getInstance().isLogin()) {
      AccountApi.logout(this);
    }

    String phone = getIntent().getStringExtra("phone");
    if (!TextUtils.isEmpty(phone)) {
      mMobileView.setText(phone);
      // The cursor is placed after the prefilled number, for example at index 5 for "12345".
      mMobileView.setSelection(phone.length());
    }

    touchHelper = new HideKeyboardHelper(this, new int[] { R.id.btn_complete, R.id.btn_get_mobile_code });

    setupPasswordWatcher();
  }

}
