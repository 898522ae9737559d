/*
 * Phone-binding step of login. It receives the logged-in user and invite info as Serializable
 * intent extras, lets the user request a code and bind a phone number, then hands the updated user
 * to AccountApi.handleLoginResult and closes. A toolbar skip button, shown only when the "jump"
 * extra is missing or true, goes to AccountApi.onLoginSuccessHome instead. A LoginSuccessEvent
 * also closes the screen.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.MobileCodeTextView;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoExtEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.events.LoginSuccessEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultCallback;
import unnamed.AccountApi;
import unnamed.DialogHelper;
import unnamed.HideKeyboardHelper;
import unnamed.UserInfoPrefs;
import unnamed.StatEventLogger;
import unnamed.InputValidator;

public class MobileBindActivity extends BaseAccountActivity {
  HideKeyboardHelper touchHelper;
  @BindView(R.id.top_image) ImageView mTopImageView;

  @BindView(R.id.mobile) EditText mMobileView;
  @BindView(R.id.mobile_code) EditText mMobileCodeView;

  @BindView(R.id.btn_get_mobile_code) MobileCodeTextView mMobileCodeGetView;

  /**
   * Read from the intent in onCreate; after a successful bind its ext mobile is filled in before
   * it is passed on.
   */
  private UserInfoEntity userInfo;

  /**
   * Forwarded unchanged to handleLoginResult after a bind; no null check is made on it here.
   */
  private UserInviteInfoEntity userInviteInfo;

  public static void start(Context context, UserInfoEntity userInfo, UserInviteInfoEntity userInviteInfo) {
    Intent intent = new Intent(context, MobileBindActivity.class);
    // start() always sets this to false, so screens opened through it never get the skip button;
    // onCreate defaults to true only when the extra is missing.
    intent.putExtra("jump", false);
    intent.putExtra("user_info", userInfo);
    intent.putExtra("user_invite_info", userInviteInfo);
    context.startActivity(intent);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    touchHelper.handleTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_mobile_bind;
  }

  @Override protected boolean isSwipeBackEnabled() {
    return false;
  }

  @OnClick(R.id.btn_back) public void onClickBack() {
    onBackPressed();
  }

  @OnClick(R.id.btn_bind) public void onClickBind() {
    final String mobile = mMobileView.getText().toString();
    String mobileCode = mMobileCodeView.getText().toString();
    // Both fields must pass validation, mobile first, before any request is sent.
    if (InputValidator.validateMobile(this, mobile) && InputValidator.validateMobileCode(this, mobileCode)) {
      DialogHelper.showProgressDialog(this, R.string.mobile_binding);
      AccountApi.bindMobileByCode(mobile, mobileCode, new ResultCallback<UserInfoEntity>() {
        @Override public void onSuccess(int code, String message, UserInfoEntity result) {
          showToast(getString(R.string.mobile_binding_success));
          DialogHelper.dismissProgressDialog();
          // The user may have no ext yet, so a new one is created and set back on userInfo.
          UserInfoExtEntity ext = userInfo.getExt();
          if (ext == null) {
            ext = new UserInfoExtEntity();
          }
          // Long.parseLong needs the number to be all digits; for example, "12345" becomes 12345L.
          ext.setMobile(Long.parseLong(mobile));
          userInfo.setExt(ext);
          // Storing the phone matters for WelcomeActivity, which sends users with an empty stored
          // phone back to login.
          UserInfoPrefs.getInstance().setPhone(mobile);
          AccountApi.handleLoginResult(MobileBindActivity.this, userInfo, userInviteInfo);
          finish();
        }

        @Override public void onError(Throwable e) {
          HttpRequestException exception = (HttpRequestException) e;
          showToast(exception.getMessage());
          DialogHelper.dismissProgressDialog();
        }
      });
      // Logged after validation, when the request is sent, whatever its outcome.
      StatEventLogger.logStatEvent(this, "bind_mobile");
    }
  }

  @OnClick(R.id.btn_get_mobile_code) public void onClickGetMobileCode() {
    final String mobile = mMobileView.getText().toString();
    if (InputValidator.validateMobile(this, mobile)) {
      DialogHelper.showProgressDialog(this, getString(R.string.getting_mobile_code));
      // This screen asks for codes with requestRegisterCode and, unlike the login screen, leaves
      // focus where it is on success.
      AccountApi.requestRegisterCode(mobile, new ResultCallback<String>() {
        @Override public void onSuccess(int code, String message, String result) {
          showToastResId(R.string.get_mobile_code_success);
          DialogHelper.dismissProgressDialog();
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

    userInfo = (UserInfoEntity) getIntent().getSerializableExtra("user_info");
    userInviteInfo = (UserInviteInfoEntity) getIntent().getSerializableExtra("user_invite_info");

    if (getIntent().getBooleanExtra("jump", true)) {
      getToolbar().setRightButton(R.string.jump, new View.OnClickListener() {
        @Override public void onClick(View view) {
          AccountApi.onLoginSuccessHome(MobileBindActivity.this, userInfo);
          finish();
        }
      });
    }

    // Created in onCreate, before any touch can arrive, since dispatchTouchEvent forwards every
    // touch to it.
    touchHelper = new HideKeyboardHelper(this, new int[] { R.id.btn_bind, R.id.btn_get_mobile_code });

    mMobileCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          mTopImageView.setImageResource(R.drawable.ic_login_pic_cipher);
        } else {
          mTopImageView.setImageResource(R.drawable.ic_login_pic_juan);
        }
      }
    });
  }

  /**
   * Overrides the base handler to only close this screen when a LoginSuccessEvent is delivered on
   * the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) @Override public void onEventMainThread(LoginSuccessEvent event) {
    finish();
  }
}
