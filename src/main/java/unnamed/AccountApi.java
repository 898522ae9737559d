/*
 * Wraps the account endpoints of the service returned by getAccountService. Each network method
 * packs its arguments into an HttpParam, subscribes to the matching service call and relays the
 * result code, message and entity, or the HttpRequestException, to a ResultCallback. Three of them
 * send the password only after Md5Util.scrambleString, so registration, login and reset must keep
 * using the same transform. The remaining methods act on the device after a login or logout: they
 * write LoginPrefs and UserInfoPrefs, pick the next screen in handleLoginResult and post
 * LoginSuccessEvent so other components can refresh.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.PlatformEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoExtEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.events.LoginSuccessEvent;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.account.MobileBindActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.user.SetInviteCodeActivity;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Static entry points for account requests. Each one builds form parameters, composes the call
 * with SchedulerTransformers.computeToMain and forwards the outcome to the caller's callback. The returned
 * Subscription lets the caller unsubscribe; after that, neither callback method fires.
 */
public class AccountApi {
    /**
     * Every request method calls this again instead of holding a reference, so each request uses
     * whatever user API the RetrofitClient singleton returns at that moment.
     */
    public static AccountApi2 getAccountService() {
        return RetrofitClient.getInstance().getUserApi();
    }

    /**
     * Third-party sign-in: the six PlatformEntity values (type, openid, token, info and pf, plus
     * unionid) go to signInOther. onResult passes the code and message through unchanged, so the
     * callback sees them next to the decoded UserInfoEntity and must read the code itself if it
     * needs to.
     */
    public static Subscription loginByPlatform(final PlatformEntity e, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("type", e.getType())
                .put("openid", e.getOpenId())
                .put("token", e.getToken())
                .put("info", e.getInfo())
                .put("pf", e.getPf())
                .put("unionid", e.getUnionid())
                .build();
        return getAccountService().signInOther(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity result) {
                        callback.onSuccess(code, message, result);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Asks sendSignupCode to send a code to the given mobile. The String entity of the reply
     * reaches the callback untouched; only the mobile is sent.
     */
    public static Subscription requestSmsCode(String mobile, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .build();
        return getAccountService().sendSignupCode(param)
                .compose(SchedulerTransformers.<HttpResult<String>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<String>() {
                    @Override
                    protected void onResult(int code, String message, String entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Wires the callback through CallbackSubscriber instead of an inline CallbackHttpSubscriber. The
     * callback is not captured by an anonymous class here, so it does not need to be final.
     */
    public static Subscription loginByMobileCode(String mobile, String verifyCode, ResultCallback<UserInfoEntity> callback) {
        // The code goes out under the key verify, the same key bindMobileByCode, verifyMobileCode
        // and verifyResetCode use. signInUp receives no password, so this login depends only on
        // the mobile and the code.
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("verify", verifyCode)
                .build();
        return getAccountService().signInUp(param)
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<UserInfoEntity>(callback));
    }

    /**
     * Registration posts the scrambled password together with the code to signUp. loginByPassword
     * and resetPassword make the same Md5Util.scrambleString call, so changing the transform here
     * alone would stop a password set at registration from matching at login.
     */
    public static Subscription registerByMobile(String mobile, String password, String verifyCode, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("password", Md5Util.scrambleString(password))
                .put("verify", verifyCode)
                .build();
        return getAccountService().signUp(param)
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Resets local session state only: the login flag goes false, the stored token is blanked and
     * UserInfoPrefs is cleared. No request reaches the server, so a server-side session is not
     * ended here.
     */
    public static void logout(AppCompatActivity activity) {
        LoginPrefs.getInstance().setLogin(false);
        LoginPrefs.getInstance().setToken("");
        UserInfoPrefs.getInstance().clear();
    }

    /**
     * The user info is saved and the login flag is set before the home screen opens and
     * LoginSuccessEvent is posted, so handlers that read the prefs in response find the new user.
     * Differs from onLoginSuccessHome only in calling launchHome instead of launchSingleGameTab.
     */
    public static void onLoginSuccessRefresh(AppCompatActivity activity, UserInfoEntity entity) {
        UserInfoPrefs.getInstance().saveUserInfo(entity);
        LoginPrefs.getInstance().setLogin(true);
        MainActivity.launchHome(activity);
        EventBusHelper.post(new LoginSuccessEvent());
    }

    /**
     * Chooses where a fresh login goes. A missing ext or a mobile value of zero or less sends the
     * user to MobileBindActivity whatever the invite info holds. Otherwise a null inviteInfo, or
     * one whose inviteStatus is set, finishes the login with a toast and onLoginSuccessRefresh.
     * Only a non-null inviteInfo with a null status opens SetInviteCodeActivity. Example: ext
     * mobile 0 with a null status goes to binding, not invite-code entry. On the bind and
     * invite-code paths nothing is written to prefs here; those screens receive the result object
     * instead.
     */
    public static void handleLoginResult(AppCompatActivity activity, UserInfoEntity result, UserInviteInfoEntity inviteInfo) {
        UserInfoExtEntity extEntity = result.getExt();
        // The null test must come first: || short-circuits, so getMobile is never called on a null
        // ext.
        if (extEntity == null || extEntity.getMobile() <= 0) {
            //强行绑定手机号码
            MobileBindActivity.start(activity, result, inviteInfo);
        } else {
            // 无任何邀请信息
            if (inviteInfo == null) {
                ToastUtil.showToast(activity, "登录成功");
                onLoginSuccessRefresh(activity, result);
            } else {
                if (inviteInfo.getInviteStatus() == null) {
                    SetInviteCodeActivity.startWithJump(activity, result, inviteInfo);
                } else {
                    ToastUtil.showToast(activity, "登录成功");
                    onLoginSuccessRefresh(activity, result);
                }
            }
        }
    }

    /**
     * Posts the mobile to sendSignInUpCode. Delivery goes through CallbackSubscriber, as in
     * loginByMobileCode, instead of an inline subscriber, so its success and error handling is
     * whatever that class does with the callback.
     */
    public static Subscription requestPasswordCode(String mobile, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .build();
        return getAccountService().sendSignInUpCode(param)
                .compose(SchedulerTransformers.<HttpResult<String>>computeToMain())
                .subscribe(new CallbackSubscriber<String>(callback));
    }

    /**
     * Sends the mobile and the scrambled password to signIn. The password must be scrambled
     * exactly as in registerByMobile and resetPassword for the server to match it.
     */
    public static Subscription loginByPassword(String mobile, String password, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("password", Md5Util.scrambleString(password))
                .build();
        return getAccountService().signIn(param)
                // passes the result through unchanged
                .map(new Func1<HttpResult<UserInfoEntity>, HttpResult<UserInfoEntity>>() {
                    @Override
                    public HttpResult<UserInfoEntity> call(HttpResult<UserInfoEntity> userInfoEntityHttpResult) {
                        return userInfoEntityHttpResult;
                    }
                })
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Sends the new password, scrambled as at registration, with the code to resetPassword. The
     * reply is decoded as a UserInfoEntity and goes to the callback without being stored here.
     */
    public static Subscription resetPassword(String mobile, String password, String verifyCode, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("password", Md5Util.scrambleString(password))
                .put("verify", verifyCode)
                .build();
        return getAccountService().resetPassword(param)
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Same save, flag and event sequence as onLoginSuccessRefresh, ending on the single-game tab
     * instead of home; keep the two in step when changing what a login stores.
     */
    public static void onLoginSuccessHome(AppCompatActivity activity, UserInfoEntity entity) {
        UserInfoPrefs.getInstance().saveUserInfo(entity);
        LoginPrefs.getInstance().setLogin(true);
        MainActivity.launchSingleGameTab(activity);
        EventBusHelper.post(new LoginSuccessEvent());
    }

    /**
     * Reaches the sendPasswordCode endpoint with only the mobile, and hands the String entity of
     * the reply to the callback.
     */
    public static Subscription requestBindCode(String mobile, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .build();
        return getAccountService().sendPasswordCode(param)
                .compose(SchedulerTransformers.<HttpResult<String>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<String>() {
                    @Override
                    protected void onResult(int code, String message, String entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Sends mobile and verify to bindAccount; the reply is decoded as a UserInfoEntity and is not
     * saved to prefs here.
     */
    public static Subscription bindMobileByCode(String mobile, String verifyCode, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("verify", verifyCode)
                .build();
        return getAccountService().bindAccount(param)
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Reaches the sendBindCode endpoint with only the mobile.
     */
    public static Subscription requestRegisterCode(String mobile, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .build();
        return getAccountService().sendBindCode(param)
                .compose(SchedulerTransformers.<HttpResult<String>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<String>() {
                    @Override
                    protected void onResult(int code, String message, String entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Sends mobile and verify to the unbindAccount endpoint; the UserInfoEntity reply goes
     * straight to the callback.
     */
    public static Subscription verifyMobileCode(String mobile, String verifyCode, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("verify", verifyCode)
                .build();
        return getAccountService().unbindAccount(param)
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Reaches the sendUnbindCode endpoint with only the mobile.
     */
    public static Subscription requestResetCode(String mobile, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .build();
        return getAccountService().sendUnbindCode(param)
                .compose(SchedulerTransformers.<HttpResult<String>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<String>() {
                    @Override
                    protected void onResult(int code, String message, String entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Sends mobile and verify to the changeAccount endpoint, relaying its UserInfoEntity reply.
     */
    public static Subscription verifyResetCode(String mobile, String verifyCode, final ResultCallback<UserInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .put("verify", verifyCode)
                .build();
        return getAccountService().changeAccount(param)
                .compose(SchedulerTransformers.<HttpResult<UserInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Reaches the sendChangeCode endpoint with only the mobile; like the other code requests, the
     * String entity is passed on as is.
     */
    public static Subscription requestLoginCode(String mobile, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("mobile", mobile)
                .build();
        return getAccountService().sendChangeCode(param)
                .compose(SchedulerTransformers.<HttpResult<String>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<String>() {
                    @Override
                    protected void onResult(int code, String message, String entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }
}
