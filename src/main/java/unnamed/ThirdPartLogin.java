/*
 * Signs in through WeChat, QQ or Weibo single sign-on and reports a PlatformEntity to the callback
 * given at construction. requestPlatformLogin runs two steps in order. First the SSO login fills
 * the entity from its token, openid and raw data. Then a user-info request made with that token
 * and openid attaches the profile as ThirdPartUserInfo. The callback gets onSuccess only after
 * both steps succeed, and gets onError with the platform's message if either step fails.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.cyvaza.wawaji.core.bo.PlatformEntity;
import com.cyvaza.wawaji.core.bo.ThirdPartUserInfo;
import com.liulishuo.share.OAuthUserInfo;
import com.liulishuo.share.SsoLoginManager;
import com.liulishuo.share.SsoUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartLogin {

    private Activity                       activity;
    private ResultCallback<PlatformEntity> callback;

    public ThirdPartLogin(Activity activity, ResultCallback<PlatformEntity> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * type is the numeric code stored on the entity (1, 2 or 3 from the public methods), and
     * namePlatform is the SSO platform name.
     */
    private void requestPlatformLogin(final int type, final String namePlatform) {
        SsoLoginManager.login(activity, namePlatform, new SsoLoginManager.LoginListener() {
            @Override
            public void onError(String error) {
                super.onError(error);
                Logger.info(Thread.currentThread().getName() + " error: " + error);
                callback.onError(new Exception(error));
            }

            @Override
            public void onSuccess(String token, String openid, long expires, @Nullable String rawData) {
                super.onSuccess(token, openid, expires, rawData);
                Logger.info("token: %s ; openid: %s", token, openid);
                Logger.info(Thread.currentThread().getName() + " data: " + rawData);

                // pf and unionid default to empty strings. If rawData is not valid JSON, the
                // exception is printed and the defaults are kept, so the login still continues to
                // the user-info step.
                String unionid = "";
                String pf = "";
                try {
                    JSONObject data = new JSONObject(rawData);
                    pf = data.has("pf") ? data.getString("pf") : "";
                    if (data.has("unionid")) unionid = data.getString("unionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final PlatformEntity entity = new PlatformEntity(token, openid);
                entity.setType(type);
                entity.setPf(pf);
                entity.setUnionid(unionid);

                SsoUserInfoManager.getUserInfo(activity, namePlatform, token, openid, new SsoUserInfoManager.UserInfoListener() {
                    @Override
                    public void onSuccess(@NonNull OAuthUserInfo userInfo) {
                        ThirdPartUserInfo thirdPartUserInfo = new ThirdPartUserInfo();
                        thirdPartUserInfo.setHeadImgUrl(userInfo.headImgUrl);
                        thirdPartUserInfo.setNickName(userInfo.nickName);
                        thirdPartUserInfo.setSex(userInfo.sex);
                        thirdPartUserInfo.setUserId(userInfo.userId);
                        // Gson serializes the profile only for the log line; the object itself is
                        // set on the entity.
                        Gson gson = new Gson();
                        String json = gson.toJson(thirdPartUserInfo);
                        Logger.info(Thread.currentThread().getName() + " user info: " + json);
                        entity.setInfo(thirdPartUserInfo);

                        // This runs inside the user-info listener, so the caller hears nothing
                        // until the second request returns.
                        callback.onSuccess(0, "", entity);
                    }

                    @Override
                    public void onError(String error) {
                        Logger.info(Thread.currentThread().getName() + " user info error: " + error);
                        callback.onError(new Exception(error));
                    }
                });
            }
        });
    }

    public void loginWeixin() {
        requestPlatformLogin(1, "WEIXIN");
    }

    public void loginQQ() {
        requestPlatformLogin(2, "QQ");
    }

    public void loginWeibo() {
        requestPlatformLogin(3, "WEIBO");
    }
}
