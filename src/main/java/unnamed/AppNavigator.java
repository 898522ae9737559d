/*
 * Routes in-app navigation to an http link, an app-scheme link, or a fixed page whose address
 * comes from the cached system config. navigateToUrl sorts a url by its prefix. Http links open in
 * BrowserActivity, and app-scheme links go to navigateToScheme, which dispatches on the uri
 * authority and reads its arguments from a JSON string in the "_json_" query parameter. The open*
 * helpers each read one url from SystemConfigPrefs. When that url is empty they call
 * fetchSystemConfig, which uses two static flags so that only one config request runs at a time
 * and none runs after a successful load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;
import com.cyvaza.wawaji.core.bo.game.ActivityInfo;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.events.SystemConfigUpdateEvent;
import com.cyvaza.wawaji.ui.activitys.common.ContactServiceActivity;
import com.cyvaza.wawaji.ui.activitys.game.MyGameTickActivity;
import com.cyvaza.wawaji.ui.activitys.game.RankListActivity;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.activitys.h5.BrowserActivity;
import com.cyvaza.wawaji.ui.activitys.h5.WebGameActivity;
import com.cyvaza.wawaji.ui.activitys.home.ActivityListActivity;
import com.cyvaza.wawaji.ui.activitys.home.ActivitySquareListActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.activitys.home.PkGameActivity;
import com.cyvaza.wawaji.ui.user.AddressManagerActivity;
import com.cyvaza.wawaji.ui.user.InviteRecordActivity;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserFriendActivity;
import com.cyvaza.wawaji.ui.user.UserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;

import org.json.JSONObject;

public class AppNavigator {
    /**
     * Set only when a request returns a non-null config; while it is true, fetchSystemConfig sends
     * nothing until reloadConfig clears it.
     */
    private static boolean configLoaded = false;
    /**
     * True from the moment a request is sent until its success or error callback runs, so
     * overlapping calls send nothing.
     */
    private static boolean configLoading = false;

    /**
     * Clearing the loaded flag first lets the fetch run again after an earlier success. If a
     * request is already in flight, the call still sends nothing, because the loading flag is left
     * untouched.
     */
    public static void reloadConfig() {
        configLoaded = false;
        fetchSystemConfig();
    }

    /**
     * With no home url cached, nothing opens now; the config request only fills the cache, so the
     * caller has to call again after it arrives.
     */
    public static void openHomeUrl(Activity activity) {
        final String url = SystemConfigPrefs.getInstance().getAppHomeUrl();
        Logger.info("app home url: " + url);
        if (!TextUtils.isEmpty(url)) navigateToUrl(activity, url);
        else fetchSystemConfig();
    }

    /**
     * Each authority maps to one screen, and an authority that matches no branch makes the call do
     * nothing. Arguments come from the "_json_" parameter: for example, authority userInfo with
     * _json_ {"uId":7} reads uId 7.
     */
    public static void navigateToScheme(final Activity activity, Uri uri) {
        Logger.info("appSchemeNavTo: " + uri.toString());
        String authority = uri.getAuthority();
        String json = uri.getQueryParameter("_json_");
        Logger.info("app scheme: authority=%s; json=%s", authority, json);
        // Malformed JSON or a missing key makes getString or getInt throw. The catch prints the
        // trace, and the link opens nothing.
        try {
            if (TextUtils.equals("url", authority)) {
                String url = new JSONObject(json).getString("url");
                BrowserActivity.start(activity, url);
            } else if (TextUtils.equals("selfInfo", authority)) {
                UserInfoActivity.launch(activity);
            } else if (TextUtils.equals("userInfo", authority)) {
                int uId = new JSONObject(json).getInt("uId");
                Logger.info("uId: " + uId);
                // When the requested uId equals the logged-in uid, the own-profile screen opens
                // instead of the other-user page.
                int selfUid = UserInfoPrefs.getInstance().getUid();
                if (selfUid == uId) UserInfoActivity.launch(activity);
                else OtherUserInfoActivity.open(activity, uId);
            } else if (TextUtils.equals("customerService", authority)) {
                ContactServiceActivity.start(activity);
            } else if (TextUtils.equals("selfDollList", authority)) {
                UserWawaActivity.launch(activity);
            } else if (TextUtils.equals("selfTicketList", authority)) {
                MyGameTickActivity.start(activity);
            } else if (TextUtils.equals("selfRecharge", authority)) {
                RechargeActivity.start(activity);
            } else if (TextUtils.equals("inviteRecordList", authority)) {
                InviteRecordActivity.start(activity);
            } else if (TextUtils.equals("selfAddressList", authority)) {
                AddressManagerActivity.start(activity);
            } else if (TextUtils.equals("home", authority)) {
                Logger.info("软件主页面");
                MainActivity.launchHome(activity);
            } else if (TextUtils.equals("gameMachineInfo", authority)) {
                int dmId = new JSONObject(json).getInt("dmId");
                Logger.info("娃娃机游戏页 dmId=%d", dmId);
                GameRepository.enterGameRoom(activity, dmId);
            } else if (TextUtils.equals("selfDollInfo", authority)) {
                int dollId = new JSONObject(json).getInt("dollId");
                Logger.info("我的娃娃详情页 dollId=%d", dollId);
            } else if (TextUtils.equals("pkRaceInfo", authority)) {
                // The race id is read from the "racId" key. The game screen opens only after PkApi
                // returns the race info; a failed load shows the error message as a toast instead.
                int dmId = new JSONObject(json).getInt("racId");
                final ResultCallback<PkInfoEntity> callback = new ResultCallback<PkInfoEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, PkInfoEntity pkInfoEntity) {
                        MainActivity.launchParticipateMultiGame(activity, pkInfoEntity);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.showToast(activity, throwable.getMessage());
                    }
                };
                PkApi.loadPkInfo(activity, dmId, callback);
            } else if (TextUtils.equals("rankingList", authority)) {
                RankListActivity.start(activity);
            } else if (TextUtils.equals("followList", authority)) {
                UserFriendActivity.startWithTab(activity, "followList");
            } else if (TextUtils.equals("fansList", authority)) {
                UserFriendActivity.startWithTab(activity, "fansList");
            } else if (TextUtils.equals("friendList", authority)) {
                UserFriendActivity.startWithTab(activity, "friendList");
            } else if (TextUtils.equals("activityList", authority)) {
                String name = new JSONObject(json).getString("name");
                // The progress dialog is dismissed on both callback paths. The fetched
                // ActivityInfo is not passed on: the list screen receives only the name, and only
                // once the request succeeds.
                DialogHelper.showProgressDialog(activity);
                GameRepository.fetchActivityInfo(name, new ResultCallback<ActivityInfo>() {
                    @Override
                    public void onSuccess(int code, String errorMessage, ActivityInfo info) {
                        DialogHelper.dismissProgressDialog();
                        ActivityListActivity.start(activity, name);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showToast(activity, throwable.getMessage());
                    }
                });
            } else if (TextUtils.equals("pk", authority)) {
                PkGameActivity.start(activity);
            } else if (TextUtils.equals("inviteShare", authority)) {
                InviteRewardActivity.start(activity);
            } else if (TextUtils.equals("webGame", authority)) {
                String url = new JSONObject(json).getString("url");
                // Goes through openWebGame, so the link opens only if its host matches the app's
                // server host, and it gets the login token appended.
                openWebGame(activity, url);
            } else if (TextUtils.equals("activity", authority)) {
                ActivitySquareListActivity.start(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty urls are ignored. The http check runs first, so a url beginning with http is
     * never tested against the app scheme; anything matching neither prefix is only logged.
     */
    public static void navigateToUrl(final Activity activity, final String url) {
        if (!TextUtils.isEmpty(url)) {
            Logger.info("urlNavTo: %s", url);
            if (isHttpUrl(url)) {
                BrowserActivity.start(activity, url);
            } else if (isAppScheme(activity, url)) {
                navigateToScheme(activity, Uri.parse(url));
            } else {
                Logger.info("unknow urlNavTo: %s", url);
            }
        }
    }

    /**
     * Like every open* helper in this class, an empty cached url triggers a config fetch and opens
     * nothing for now.
     */
    public static void openNewbieGuide(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlHelp();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    /**
     * The prefix is the string resource R.string.scheme. The url must be non-null, which
     * navigateToUrl checks before calling here.
     */
    public static boolean isAppScheme(Context context, String url) {
        return url.startsWith(context.getResources().getString(R.string.scheme));
    }

    public static boolean isHttpUrl(String url) {
        return url.toLowerCase().startsWith("http");
    }

    // Requests the system config once; skipped while a request is running or after a successful load
    public static void fetchSystemConfig() {
        // A call made while either flag is set returns at once without any callback, so a caller
        // cannot wait on this method for the config.
        if(!configLoaded && !configLoading) {
            configLoading = true;
            WawaRequests.getSystemConfig(new EmptyCallback<SystemConfigEntity>() {
                @Override
                public void onSuccess(int errorCode, String errorMessage, SystemConfigEntity configEntity) {
                    super.onSuccess(errorCode, errorMessage, configEntity);
                    // The loading flag is cleared before the null check, so a null config still
                    // lets the next call retry while configLoaded stays false.
                    configLoading = false;
                    if(configEntity != null) {
                        configLoaded = true;

                        // 缓存系统配置信息到本地
                        SystemConfigPrefs.getInstance().saveConfig(configEntity);
                        // Music settings go to the audio manager. Both saves are called before
                        // SystemConfigUpdateEvent is posted.
                        GameAudioEffectManager.getInstance().saveMusicConfig(configEntity.getMusicConfig());
                        // 发送系统配置加载通知事件
                        EventBusHelper.post(new SystemConfigUpdateEvent());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // On failure only the loading flag is reset, so the next open* call or
                    // reloadConfig sends a fresh request.
                    configLoading = false;
                }
            });
        }
    }

    public static void openPunchCard(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPunchCard();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    // Opens the web game with the login token appended as a query parameter; only a game on the app's own
    // server host gets the token, so a link naming another host opens nothing
    private static void openWebGame(Context context, String url) {
        // Both strings are parsed with Uri and only their hosts are compared, so the scheme, port
        // and path of the game link may differ from the server url.
        if (!TextUtils.isEmpty(url) && TextUtils.equals(Uri.parse(url).getHost(),
                Uri.parse(AppPrefs.getInstance().getHostUrl()).getHost())) {
            int index = url.indexOf("?");
            // The token is appended exactly as returned, with no URL-encoding.
            String token = LoginPrefs.getInstance().getToken();
            if (index > 0) url = url + "&token=" + token;
            else url = url + "?token=" + token;
            WebGameActivity.start(context, url);
        }
    }

    public static void openExpress(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlExpress();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    public static void openPkRule(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPkRule();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    public static void openPkJust(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPkJust();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    public static void openPkProtection(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPkProtection();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    public static void openPkGenuine(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPkGenuine();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    public static void openPkDelivery(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPkDelivery();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();    }

    public static void openPrivacy(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlPrivacy();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }

    public static void openRegAgreement(Context context) {
        String url = SystemConfigPrefs.getInstance().getUrlRegAgreement();
        if (!TextUtils.isEmpty(url)) BrowserActivity.start(context, url);
        else fetchSystemConfig();
    }
}
