/*
 * Login screen offering phone-plus-code login and third-party platform login. Both paths end in
 * checkInviteInfo, which loads invite info and passes the user and that info, or null, to
 * AccountApi.handleLoginResult. Platform login starts in ThirdPartLogin, whose success callback
 * feeds loginWithPlatform. The tip title and button text come from SystemConfigPrefs and are read
 * again when a SystemConfigUpdateEvent arrives. On every resume, a stored login flag with a
 * non-empty token sends the user straight to MainActivity and closes this screen.
 */
package com.cyvaza.wawaji.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.HighlightedDivider;
import com.cyvaza.wawaji.common.widget.MobileCodeTextView;
import com.cyvaza.wawaji.core.bo.PlatformEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.events.SystemConfigUpdateEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultCallback;
import unnamed.AccountApi;
import unnamed.ThirdPartLogin;
import unnamed.HttpApi2;
import unnamed.DialogHelper;
import unnamed.AppPrefs;
import unnamed.LoginPrefs;
import unnamed.SystemConfigPrefs;
import unnamed.StatEventLogger;
import unnamed.InputValidator;
import unnamed.HideKeyboardHelper;
import unnamed.Logger;

public class LoginActivity extends BaseAccountActivity {
  @BindView(R.id.top_image) ImageView mTopImageView;
  @BindView(R.id.mobile_divider) HighlightedDivider mMobileDivider;
  @BindView(R.id.mobile_code_divider) HighlightedDivider mMobileCodeDivider;
  @BindView(R.id.tip_title) TextView mTipTitleView;

  HideKeyboardHelper touchHelper;
  @BindView(R.id.btn_login) TextView mBtnLogin;
  @BindView(R.id.mobile) EditText mMobileView;
  @BindView(R.id.mobile_code) EditText mMobileCodeView;

  @BindView(R.id.btn_get_mobile_code) MobileCodeTextView mMobileCodeGetView;

  @BindView(R.id.debug) View mDebugView;

  /**
   * Created in onCreate after the brought-to-front check, so it is set only when the screen
   * continues past that point.
   */
  private ThirdPartLogin platformLoginHelper;

  public static void start(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the back stack and removes the
    // activities above it, instead of stacking a second login screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }

  private void loginWithPlatform(final PlatformEntity platform) {
    // The dialog stays up through the platform login and the invite lookup; it is dismissed in the
    // error path here or in checkInviteInfo.
    DialogHelper.showProgressDialog(this, "登录中...");

    AccountApi.loginByPlatform(platform, new ResultCallback<UserInfoEntity>() {
      @Override public void onSuccess(int code, String message, final UserInfoEntity userInfo) {
        checkInviteInfo(userInfo);
      }

      @Override public void onError(Throwable e) {
        DialogHelper.dismissProgressDialog();
        showToast(e.getMessage());
      }
    });
  }

  /**
   * Shared final step of both login paths; the dialog is dismissed on either outcome before
   * handleLoginResult runs.
   */
  private void checkInviteInfo(final UserInfoEntity userInfo) {
    HttpApi2.loadInviteInfo(new ResultCallback<UserInviteInfoEntity>() {
      @Override public void onSuccess(int code, String message, UserInviteInfoEntity result) {
        DialogHelper.dismissProgressDialog();

        AccountApi.handleLoginResult(LoginActivity.this, userInfo, result);
      }

      @Override public void onError(Throwable e) {
        // 获取邀请信息失败时按无邀请信息继续
        DialogHelper.dismissProgressDialog();

        AccountApi.handleLoginResult(LoginActivity.this, userInfo, null);
      }
    });
  }

  private void refreshLoginTexts() {
    mTipTitleView.setText(SystemConfigPrefs.getInstance().getSignInUpTitle());
    mBtnLogin.setText(SystemConfigPrefs.getInstance().getSignInUpBtn());
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    touchHelper.handleTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override protected boolean isSwipeBackEnabled() {
    return false;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_login;
  }

  /**
   * The exit event is logged before the default back handling closes the screen.
   */
  @Override public void onBackPressed() {
    StatEventLogger.logStatEvent(this, "login_page_exit");
    super.onBackPressed();
  }

  @OnClick(R.id.btn_get_mobile_code) public void onClickGetMobileCode() {
    String mobile = mMobileView.getText().toString();
    if (InputValidator.validateMobile(this, mobile)) {
      DialogHelper.showProgressDialog(this, getString(R.string.getting_mobile_code));
      // This screen requests codes with requestPasswordCode; on success focus moves to the code
      // field and the countdown starts.
      AccountApi.requestPasswordCode(mobile, new ResultCallback<String>() {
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

  @OnClick({ R.id.login_qq, R.id.login_weixin, R.id.login_weibo }) public void onClickLogin(View v) {
    switch (v.getId()) {
      case R.id.login_qq:
        platformLoginHelper.loginQQ();
        break;
      case R.id.login_weixin:
        platformLoginHelper.loginWeixin();
        break;
      case R.id.login_weibo:
        platformLoginHelper.loginWeibo();
        break;
    }
    // Logged for any of the three platform buttons, before the platform result comes back.
    StatEventLogger.logStatEvent(this, "login_third");
  }

  @OnClick(R.id.btn_login) public void onClickMobileLogin() {
    String mobile = mMobileView.getText().toString();
    String mobileCode = mMobileCodeView.getText().toString();
    if (InputValidator.validateMobile(this, mobile) && InputValidator.validateMobileCode(this, mobileCode)) {
      DialogHelper.showProgressDialog(this, R.string.logining);
      AccountApi.loginByMobileCode(mobile, mobileCode, new ResultCallback<UserInfoEntity>() {
        @Override public void onSuccess(int code, String message, UserInfoEntity result) {
          showToast(getString(R.string.login_success));
          // The mobile path dismisses its dialog here, so the invite lookup in checkInviteInfo
          // runs with no progress dialog on screen.
          DialogHelper.dismissProgressDialog();

          checkInviteInfo(result);
        }

        @Override public void onError(Throwable e) {
          HttpRequestException exception = (HttpRequestException) e;
          showToast(exception.getMessage());
          DialogHelper.dismissProgressDialog();
        }
      });
      // Logged once validation passes and the request is sent, not when login succeeds.
      StatEventLogger.logStatEvent(this, "login");
    }
  }

  @OnClick(R.id.protocol) public void onClickProtocol() {
    RegisterAgreementActivity.start(this);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String loginPhone = AppPrefs.getInstance().getLoginPhone();
    if (!TextUtils.isEmpty(loginPhone)) {
      mMobileView.setText(loginPhone);
      mMobileView.setSelection(loginPhone.length());
    }

    refreshLoginTexts();

    // Set before the early return below because dispatchTouchEvent forwards every touch to this
    // helper, even while the activity is finishing.
    touchHelper = new HideKeyboardHelper(this, new int[] { R.id.btn_login, R.id.btn_get_mobile_code });

    // Same brought-to-front handling as the splash screen: this copy closes without wiring the
    // listeners, the platform helper or the stats.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }

    // Focusing the code field swaps the top image to the cipher picture and highlights its
    // divider; losing focus restores the other picture.
    mMobileCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          mTopImageView.setImageResource(R.drawable.ic_login_pic_cipher);
        } else {
          mTopImageView.setImageResource(R.drawable.ic_login_pic_juan);
        }
        mMobileCodeDivider.setHighlighted(hasFocus);
      }
    });
    mMobileView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        mMobileDivider.setHighlighted(hasFocus);
      }
    });

    setMultiStateBackground(getResources().getColor(R.color.colorPrimary));

    platformLoginHelper = new ThirdPartLogin(this, new ResultCallback<PlatformEntity>() {
      @Override public void onSuccess(int code, String message, PlatformEntity result) {
        loginWithPlatform(result);
      }

      @Override public void onError(Throwable e) {
        showToast(e.getMessage());
      }
    });

    mDebugView.setVisibility(View.GONE);
    mDebugView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        DebugActivity.start(view.getContext());
      }
    });

    // Each time this screen is created, the stored host is set to the fixed API host, replacing
    // whatever DebugActivity saved.
    AppPrefs.getInstance().setHostUrl("https://api.example/");
    StatEventLogger.logStatEvent(this, "login_page_enter");
  }

  /**
   * Delivered on the main thread, so the text views can be updated directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(SystemConfigUpdateEvent event) {
    refreshLoginTexts();
  }

  @Override protected void onResume() {
    super.onResume();

    LoginPrefs loginPrefs = LoginPrefs.getInstance();
    Logger.log("hasToken=" + !TextUtils.isEmpty(loginPrefs.getToken()) + ", islogin=" + loginPrefs.isLogin());

    // The same flag-and-token test as WelcomeActivity, without its phone check.
    if (loginPrefs.isLogin() && !TextUtils.isEmpty(loginPrefs.getToken())) {
      MainActivity.launchHome(this);
      finish();
    }
  }
}
