/*
 * Static helpers for the account side of the server API: profile, wallet, invites, appeals,
 * messages and paged lists. Most helpers get the API interface through getApiService, build an
 * HttpParam with the request fields, apply a SchedulerTransformers transformer and subscribe. They
 * subscribe either with CallbackSubscriber wrapping the caller's ResultCallback, or with an
 * anonymous CallbackHttpSubscriber that forwards onResult and onHttpError and sometimes writes the
 * result to UserInfoPrefs first. Two static caches live across calls: the appeal type list, and
 * avatar bitmaps keyed by the md5 of the avatar url. fetchSelfInfo and fetchUserInfo return the
 * observable without subscribing, leaving scheduling and subscription to the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.bo.AccountMoney;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.TicketEntity;
import com.cyvaza.wawaji.core.bo.UploadInfoListEntity;
import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;
import com.cyvaza.wawaji.core.bo.game.AppealList;
import com.cyvaza.wawaji.core.bo.game.GameRecordList;
import com.cyvaza.wawaji.core.bo.game.GameTicketList;
import com.cyvaza.wawaji.core.bo.invite.InviteRecordEntity;
import com.cyvaza.wawaji.core.bo.invite.SetInviteSuccessEntity;
import com.cyvaza.wawaji.core.bo.invite.UserInviteInfoEntity;
import com.cyvaza.wawaji.core.bo.message.MessageList;
import com.cyvaza.wawaji.core.bo.message.MessageSyncData;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import java.util.HashMap;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class HttpApi2 {

    /**
     * Filled by a network response in loadAppealList and kept for the life of the process; it is
     * served from cache only while its list is non-empty.
     */
    private static AppealList appealList;
    /**
     * Keys are md5 strings of avatar urls; entries are only ever added, never removed.
     */
    private static final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Unlike loadSelfInfo, this neither subscribes nor stores the result in UserInfoPrefs.
     */
    public static Observable<HttpResult<UserInfoEntity>> fetchSelfInfo() {
        return getApiService().getSelfInfo(HttpParam.EMPTY);
    }

    public static Observable<HttpResult<UserInfoEntity>> fetchUserInfo(int uId) {
        HttpParam p = new HttpParam.Builder().put("uId", uId).build();
        return getApiService().getUserInfo(p);
    }

    /**
     * Sends the last known position of three message streams as nested maps: dcrIdLast holds dcrId
     * and time, rasIdLast holds rasId and time, and msgNum holds lastMsgId under the key "time".
     * For example, lastDcrNo 12 with dcrTime 300 gives dcrIdLast {dcrId:12, time:300}.
     */
    public static void fetchMessageSync(int lastDcrNo, int dcrTime,
                                        int lastRasNo, int rasTime,
                                        int lastMsgId, ResultCallback<MessageSyncData> callback) {
        HashMap dcr = new HashMap<>();
        dcr.put("dcrId", lastDcrNo);
        dcr.put("time", dcrTime);
        HashMap msgNum = new HashMap<>();
        msgNum.put("time", lastMsgId);
        HashMap ras = new HashMap<>();
        ras.put("rasId", lastRasNo);
        ras.put("time", rasTime);
        HttpParam p = new HttpParam.Builder()
                .put("dcrIdLast", dcr)
                .put("rasIdLast", ras)
                .put("msgNum", msgNum)
                .build();
        getApiService().syncMessageData(p)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Submits an appeal through applyAppeal, sending the type argument as "uatId" and the message
     * as "text".
     */
    public static void sendMessage(int dcrId, int dollId, int type, String msg, ResultCallback<String> callback) {
        HttpParam u = new HttpParam.Builder()
                .put("dcrId", dcrId)
                .put("dollId", dollId)
                .put("uatId", type)
                .put("text", msg)
                .build();
        getApiService().applyAppeal(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Calls the same endpoint as fetchUserInfo, but subscribes here and forwards both callback
     * paths unchanged.
     */
    public static void loadUserInfo(int uId, final ResultCallback<UserInfoEntity> callback) {
        HttpParam u = new HttpParam.Builder().put("uId", uId).build();
        getApiService().getUserInfo(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
            @Override
            protected void onResult(int errorCode, String errorMessage, UserInfoEntity userInfoEntity) {
                callback.onSuccess(errorCode, errorMessage, userInfoEntity);
            }

            @Override
            protected void onHttpError(HttpRequestException throwable) {
                callback.onError(throwable);
            }
        });
    }

    public static void loadUserWawaList(int uId, String next, final ResultCallback<WawaListEntity> callback) {
        HttpParam p = new HttpParam.Builder().put("uId", uId).put("next", next).build();
        getApiService().getUserNewDollList(p)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadShareUser(Activity activity, int uId, final ResultCallback<ShareUserEntity> callback) {
        // A null activity yields a null navigator, and CallbackSubscriber receives it as is.
        ActivityPageNavigator navigator = activity != null ? new ActivityPageNavigator(activity) : null;
        HttpParam u = new HttpParam.Builder().put("uId", uId).build();
        getApiService().getUserShare(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(navigator, callback));
    }

    public static void loadSelfInfo(final ResultCallback<UserInfoEntity> callback) {
        getApiService().getSelfInfo(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String message, UserInfoEntity entity) {
                        // 缓存用户信息到本地数据空间中
                        UserInfoPrefs.getInstance().saveUserInfo(entity);
                        // The entity is saved before the callback runs, so the caller sees
                        // UserInfoPrefs already updated; an error skips the save.
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    public static void loadUploadInfoList(HttpParam p, final ResultCallback<UploadInfoListEntity> callback) {
        // Uses ioTransformer rather than computeToMain, unlike the other requests here, so the
        // callback runs on whatever thread that transformer delivers to.
        getApiService().getStorageUrl(p)
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(new CallbackHttpSubscriber<UploadInfoListEntity>() {
                    @Override
                    protected void onResult(int errorCode, String errorMessage, UploadInfoListEntity infoEntity) {
                        callback.onSuccess(errorCode, errorMessage, infoEntity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException throwable) {
                        callback.onError(throwable);
                    }
                });
    }

    public static void loadWawaList(String next, ResultCallback<WawaListEntity> callback) {
        HttpParam u = new HttpParam.Builder().put("next", next).build();
        getApiService().getUserDollList(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Reports device identifiers, screen size and the JPush registration id. ispush is always 1
     * and pushType always empty. The outcome is only logged, and no caller is notified.
     */
    public static void reportDeviceInfo() {
        Context context = App.getContext();
        String imei = DeviceIdUtil.getDeviceIdOrMac(context);
        String wifiMac = DeviceIdUtil.getMacAddress(context);
        String sn = DeviceUuid.getInstance().getUuidString();
        int width = ScreenSize.getScreenWidth();
        int height = ScreenSize.getScreenHeight();
        int ispush = 1;
        String pushType = "";
        String pushRegId = JPushInterface.getRegistrationID(context);
        Logger.info("imei=%s, wifiMac=%s, sn=%s, width=%d, height=%d, pushRegId=%s", imei, wifiMac, sn, width, height, pushRegId);

        HttpParam p = new HttpParam.Builder()
                .put("imei", imei)
                .put("wifiMac", wifiMac)
                .put("sn", sn)
                .put("width", width)
                .put("height", height)
                .put("ispush", ispush)
                .put("pushType", pushType)
                .put("pushRegId", pushRegId)
                .build();
        getApiService().reportDevPush(p)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<Object>() {
                    @Override
                    protected void onResult(int errorCode, String errorMessage, Object data) {
                        Logger.info("reportDeviceInfo success");
                    }

                    @Override
                    protected void onHttpError(HttpRequestException throwable) {
                        Logger.info("reportDeviceInfo fail");
                    }
                });
    }

    /**
     * updateGender, updateNickName and updateBirthday each send a single field to the same
     * setSelfInfo endpoint; updateUserInfo sends a caller-built HttpParam with any set of fields.
     */
    public static void updateGender(int gender, final ResultCallback<UserInfoEntity> callback) {
        HttpParam u = new HttpParam.Builder()
                .put("gender", gender)
                .build();
        getApiService().setSelfInfo(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Called afresh on every request, so each request uses whatever API instance RetrofitClient
     * returns at that moment.
     */
    public static UserApi getApiService() {
        return RetrofitClient.getInstance().getWalletApi();
    }

    public static void loadInviteShareUsers(final ResultCallback<ShareUserEntity> callback) {
        getApiService().getSelfShareInfo(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void updateUserInfo(HttpParam p, final ResultCallback<UserInfoEntity> callback) {
        getApiService().setSelfInfo(p)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoEntity>() {
                    @Override
                    protected void onResult(int code, String errorMessage, UserInfoEntity userInfoEntity) {
                        callback.onSuccess(code, errorMessage, userInfoEntity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException throwable) {
                        callback.onError(throwable);
                    }
                });
    }

    public static void updateNickName(String nickName, final ResultCallback<UserInfoEntity> callback) {
        HttpParam u = new HttpParam.Builder()
                .put("nickName", nickName)
                .build();
        getApiService().setSelfInfo(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Errors go to EmptyCallback's default handling. On success, the balance is cast to long and
     * stored in UserInfoPrefs.
     */
    public static void refreshGameCoin() {
        loadAccountMoney(new EmptyCallback<AccountMoney>(){
            @Override
            public void onSuccess(int code, String msg, AccountMoney accountMoney) {
                super.onSuccess(code, msg, accountMoney);
                Logger.info("游戏币余额为:" + String.valueOf(accountMoney.getMoney()));
                UserInfoPrefs.getInstance().setMoney((long) accountMoney.getMoney());
            }
        });
    }

    /**
     * Calls the giveFriendTicket endpoint, with the friend's uid sent under "uIdFriend".
     */
    public static void loadFriendTickets(int friendUid, ResultCallback<TicketEntity> callback) {
        HttpParam u = new HttpParam.Builder().put("uIdFriend", friendUid).build();
        getApiService().giveFriendTicket(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadAccountMoney(final ResultCallback<AccountMoney> callback) {
        getApiService().getSelfAccount(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<AccountMoney>() {
                    @Override
                    protected void onResult(int errorCode, String errorMessage, AccountMoney money) {
                        callback.onSuccess(errorCode, errorMessage, money);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException throwable) {
                        callback.onError(throwable);
                    }
                });
    }

    public static void updateBirthday(String birthdayStr, ResultCallback<UserInfoEntity> callback) {
        HttpParam u = new HttpParam.Builder()
                .put("birthDayString", birthdayStr)
                .build();
        getApiService().setSelfInfo(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    // Downloads the avatar once and caches the bitmap under the md5 of its url
    public static void loadAvatarBitmap() {
        // The cache check only prevents a second download after one has finished; two calls made
        // before the first bitmap arrives both start a download.
        final String avatar = UserInfoPrefs.getInstance().getAvatar();
        if(!TextUtils.isEmpty(avatar)) {
            final String cacheKey = Md5Util.md5Utf8(avatar);
            if(bitmapCache.get(cacheKey) == null) {
                Observable.just(avatar)
                        .map(new Func1<String, Bitmap>(){
                            @Override
                            public Bitmap call(String avatar) {
                                // A failure here reaches onError, which ignores it, so nothing is
                                // cached and the next call tries again.
                                return BitmapFetcher.fetchBitmapSync(avatar);
                            }
                        })
                        .compose(SchedulerTransformers.<Bitmap>computeToMain())
                        .subscribe(new Subscriber<Bitmap>(){
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable throwable) {}

                            @Override
                            public void onNext(Bitmap bitmap) {
                                bitmapCache.put(cacheKey, bitmap);
                            }
                        });
            }
        }
    }

    public static void loadInviteInfo(final ResultCallback<UserInviteInfoEntity> callback) {
        getApiService().getInviteInfo(HttpParam.EMPTY)
                .compose(SchedulerTransformers.<HttpResult<UserInviteInfoEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInviteInfoEntity>() {
                    @Override
                    protected void onResult(int errorCode, String errorMessage, UserInviteInfoEntity infoEntity) {
                        // The invite code is stored only for a non-null entity, but the callback
                        // is called either way, possibly with null.
                        if(infoEntity != null) {
                            UserInfoPrefs.getInstance().setInviteCode(infoEntity.getInviteCode());
                        }
                        callback.onSuccess(errorCode, errorMessage, infoEntity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException throwable) {
                        callback.onError(throwable);
                    }
                });
    }

    public static void setInviteCode(String inviteCode, ResultCallback<SetInviteSuccessEntity> callback) {
        HttpParam u = new HttpParam.Builder().put("inviteCode", inviteCode).build();
        getApiService().setInviteSuccess(u)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    // Answers from the cached list when it is not empty, otherwise requests and caches it
    public static Subscription loadAppealList(ResultCallback<AppealList> callback) {
        Subscription subscription;
        if(appealList != null && !CollectionHelper.isEmpty(appealList.getList())) {
            // On a cache hit the callback runs synchronously before this method returns, with code
            // 0 and an empty message.
            callback.onSuccess(0, "", appealList);
            // Subscribing to an empty observable gives a Subscription that has already finished,
            // so callers can unsubscribe the same way on both paths.
            subscription = Observable.empty().subscribe();
        } else {
            subscription = getApiService().getAppealTypeList(HttpParam.EMPTY)
                    .compose(SchedulerTransformers.<HttpResult<AppealList>>computeToMain())
                    .subscribe(new CallbackSubscriber<AppealList>(callback) {
                        @Override
                        protected void onResult(int code, String message, AppealList json) {
                            // super.onResult delivers the result to the callback first, and only
                            // then is the response cached. A response with an empty list is cached
                            // too, but it fails the check above, so the next call requests again.
                            super.onResult(code, message, json);
                            appealList = json;
                        }
                    });
        }
        return subscription;
    }

    /**
     * Stores the user's stats in UserInfoPrefs; failures are ignored and the stored stats stay as
     * they were.
     */
    public static void refreshUserStat() {
        getApiService().getUserStat(HttpParam.EMPTY)
                .compose(SchedulerTransformers.<HttpResult<UserInfoStatEntity>>computeToMain())
                .subscribe(new CallbackHttpSubscriber<UserInfoStatEntity>() {
                    @Override
                    protected void onResult(int errorCode, String errorMessage, UserInfoStatEntity statEntity) {
                        UserInfoPrefs.getInstance().setStat(statEntity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException throwable) {

                    }
                });
    }

    public static void loadInviteRecords(String next, ResultCallback<ListEntity<InviteRecordEntity>> callback) {
        HttpParam p;
        // For the first page (null or empty next), no "next" field is sent at all. The other list
        // loaders in this class always put next, even when it is null.
        if(!TextUtils.isEmpty(next)) {
            p = new HttpParam.Builder().put("next", next).build();
        } else {
            p = HttpParam.EMPTY;
        }
        getApiService().getInviteRecords(p)
                .compose(SchedulerTransformers.<HttpResult<ListEntity<InviteRecordEntity>>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void refreshSelfInfo() {
        // Only success is acted on, and errors are dropped. loadSelfInfo has already saved the
        // entity before this callback stores it again.
        loadSelfInfo(new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String message, UserInfoEntity userInfoEntity) {
                UserInfoPrefs.getInstance().saveUserInfo(userInfoEntity);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Paged request: pass the next token from the previous page. The ticket, message, follow, fans
     * and friend loaders below work the same way on their own endpoints.
     */
    public static void loadGameRecords(String next, ResultCallback<GameRecordList> callback) {
        HttpParam p = new HttpParam.Builder().put("next", next).build();
        getApiService().getUserGameRecords(p)
                .compose(SchedulerTransformers.<HttpResult<GameRecordList>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadGameTickets(String next, ResultCallback<GameTicketList> callback) {
        HttpParam p = new HttpParam.Builder().put("next", next).build();
        getApiService().getUserTicketList(p)
                .compose(SchedulerTransformers.<HttpResult<GameTicketList>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadMessages(String next, ResultCallback<MessageList> callback) {
        HttpParam p = new HttpParam.Builder().put("next", next).build();
        getApiService().getMessageList(p)
                .compose(SchedulerTransformers.<HttpResult<MessageList>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadFollowList(String next, ResultCallback<UserFollowEntity> callback) {
        HttpParam p = new HttpParam.Builder().put("next", next).build();
        getApiService().getFollowList(p)
                .compose(SchedulerTransformers.<HttpResult<UserFollowEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadFansList(String next, ResultCallback<UserFollowEntity> callback) {
        HttpParam p = new HttpParam.Builder().put("next", next).build();
        getApiService().getFansList(p)
                .compose(SchedulerTransformers.<HttpResult<UserFollowEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void loadFriendList(String next, ResultCallback<UserFollowEntity> callback) {
        HttpParam p = new HttpParam.Builder()
                .put("next", next)
                .build();
        getApiService().getFriendList(p)
                .compose(SchedulerTransformers.<HttpResult<UserFollowEntity>>computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
