/*
 * Wraps the PK endpoints of getPkService in two styles. The methods returning Observable only
 * build the request and map it through TokenCheckFunc; they add no scheduler and do not subscribe,
 * so the caller must subscribe and choose threads. The void methods subscribe at once through
 * CallbackSubscriber, composed with computeToMain except in releaseVideo, and joinPk,
 * requestPkShare and loadPkInfo also hand it an ActivityPageNavigator for the activity.
 * loadPkRarInfos alone edits the response before delivery.
 */
package unnamed;

import android.app.Activity;

import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.PostageEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.MultiPKGameVideoReleaseEntity;
import com.cyvaza.wawaji.core.bo.pk.PkBabyListEntify;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoList;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoList;
import com.cyvaza.wawaji.core.bo.pk.PkRecentCatchList;
import com.cyvaza.wawaji.core.bo.pk.PkRecordList;
import com.cyvaza.wawaji.core.bo.pk.SimplePkInfoList;
import com.cyvaza.wawaji.core.http.HttpParam;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class PkApi {
    /**
     * The PK service is the object RetrofitClient exposes through getConfigApi.
     */
    public static PkApi2 getPkService() {
        return RetrofitClient.getInstance().getConfigApi();
    }

    /**
     * Sends the caller's next value to getPkBabyList and returns the observable unsubscribed and
     * on no particular scheduler.
     */
    public static Observable<HttpResult<PkBabyListEntify>> loadPkBabyPage(String next) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("next", next)
                .build();
        return getPkService().getPkBabyList(httpParam)
                .map(new TokenCheckFunc<PkBabyListEntify>());
    }

    /**
     * Shortcut for the first page: calls loadPkListPage with an empty next value.
     */
    public static Observable<HttpResult<PkInfoList>> loadPkList() {
        return loadPkListPage("");
    }

    /**
     * rasId is sent to exchangePkBaby, and the reply is typed as EXchangeTimeEntity.
     */
    public static Observable<HttpResult<EXchangeTimeEntity>> getExchangeTimes(int rasId) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("rasId", rasId)
                .build();
        return getPkService().exchangePkBaby(httpParam)
                .map(new TokenCheckFunc<EXchangeTimeEntity>());
    }

    public static Observable<HttpResult<PkInfoList>> loadPkListPage(String next) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("next", next)
                .build();
        return getPkService().getPkList(httpParam)
                .map(new TokenCheckFunc<PkInfoList>());
    }

    /**
     * The id list goes out under rasIdList and the address id as uadsId; how a list is encoded is
     * up to HttpParam. requestWawaDelivery sends the same two values plus price under the key
     * postage.
     */
    public static Observable<HttpResult<PostageEntity>> getPostage(ArrayList<Integer> rasList, int uadsId) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("rasIdList", rasList)
                .put("uadsId", uadsId)
                .build();
        return getPkService().getPkExpressPostage(httpParam)
                .map(new TokenCheckFunc<PostageEntity>());
    }

    public static Observable<HttpResult<WawaEntity>> requestWawaDelivery(ArrayList<Integer> rasList, int uadsId, int price) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("rasIdList", rasList)
                .put("uadsId", uadsId)
                .put("postage", price)
                .build();
        return getPkService().expressPkBaby(httpParam)
                .map(new TokenCheckFunc<WawaEntity>());
    }

    /**
     * The arguments go out under other keys: userId as rasId, pkId as uatId and comment as text,
     * to appealPkCrawl.
     */
    public static void sendPkComment(int userId, int pkId, String comment, final ResultCallback<String> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("rasId", userId)
                .put("uatId", pkId)
                .put("text", comment)
                .build();
        getPkService().appealPkCrawl(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<String>(callback));
    }

    /**
     * offset is sent under next, the same paging key the other PK list loaders use.
     */
    public static void loadPkRecords(String offset, final ResultCallback<PkRecordList> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("next", offset)
                .build();
        getPkService().getPkRecordList(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PkRecordList>(callback));
    }

    /**
     * The whole id list is sent under racIdList to getPkListStatus in one request.
     */
    public static void loadSimplePkInfo(List<Integer> pkIdList, final ResultCallback<SimplePkInfoList> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("racIdList", pkIdList)
                .build();
        getPkService().getPkListStatus(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<SimplePkInfoList>(callback));
    }

    /**
     * Sends the user id as uId together with the paging offset as next to getPkNewBabyList.
     */
    public static void loadPkBabies(int userId, String offset, final ResultCallback<PkBabyListEntify> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("uId", userId)
                .put("next", offset)
                .build();
        getPkService().getPkNewBabyList(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PkBabyListEntify>(callback));
    }

    /**
     * userId goes out as rasId to sharePkCrawl; loadPkShareUsers uses a different endpoint and
     * key.
     */
    public static void loadShareUsers(int userId, final ResultCallback<ShareUserEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("rasId", userId)
                .build();
        getPkService().sharePkCrawl(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<ShareUserEntity>(callback));
    }

    /**
     * The ActivityPageNavigator built on the activity gives CallbackSubscriber a navigator for
     * this call; the other loaders here use the constructor without one.
     */
    public static void joinPk(Activity activity, int pkId, final ResultCallback<PkParticipateEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("racId", pkId)
                .build();
        getPkService().signUpPk(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(new ActivityPageNavigator(activity), callback));
    }

    /**
     * Sends pkId as racId to getPkResultList and relays the recent-catch list.
     */
    public static void loadRecentCatches(int pkId, final ResultCallback<PkRecentCatchList> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("racId", pkId)
                .build();
        getPkService().getPkResultList(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PkRecentCatchList>(callback));
    }

    /**
     * Copies seven fields of the release body into the request. This is the only method here
     * composed with computeTransformer instead of computeToMain, so the thread that runs the
     * callback is set by that transformer.
     */
    public static void releaseVideo(MultiPKGameVideoReleaseEntity videoReleaseBody, final ResultCallback<Object> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("rarId", videoReleaseBody.getRarId())
                .put("rasId", videoReleaseBody.getRasId())
                .put("imageKey", videoReleaseBody.getImageKey())
                .put("videoKey", videoReleaseBody.getVideoKey())
                .put("videoMd5", videoReleaseBody.getVideoMd5())
                .put("videoTime", videoReleaseBody.getVideoTime())
                .put("videoSize", videoReleaseBody.getVideoSize())
                .build();
        getPkService().releasePkVideoLogWriter(param)
                .compose(SchedulerTransformers.computeTransformer())
                .subscribe(new CallbackSubscriber<Object>(callback));
    }

    /**
     * Takes no arguments, so HttpParam.EMPTY is sent to getPkStatus.
     */
    public static void loadMyPk(final ResultCallback<PkParticipateEntity> callback) {
        getPkService().getPkStatus(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber(callback));
    }

    /**
     * Sends pkId as rasId to cancelPkSignUp, with a navigator for the activity like joinPk.
     */
    public static void requestPkShare(Activity activity, int pkId, final ResultCallback<String> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("rasId", pkId)
                .build();
        getPkService().cancelPkSignUp(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<String>(new ActivityPageNavigator(activity), callback));
    }

    /**
     * Sends racId to getPkInfo; the activity is wrapped in an ActivityPageNavigator for
     * CallbackSubscriber.
     */
    public static void loadPkInfo(Activity activity, int racId, final ResultCallback<PkInfoEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("racId", racId)
                .build();
        getPkService().getPkInfo(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PkInfoEntity>(new ActivityPageNavigator(activity), callback));
    }

    /**
     * Sends racId to sharePkInfo, whereas loadShareUsers sends rasId to sharePkCrawl.
     */
    public static void loadPkShareUsers(int racId, final ResultCallback<ShareUserEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("racId", racId)
                .build();
        getPkService().sharePkInfo(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<ShareUserEntity>(callback));
    }

    /**
     * imageUrl is final because the anonymous Func1 below captures it.
     */
    public static void loadPkRarInfos(int racId, final String imageUrl, final ResultCallback<PkRarInfoList> callback) {
        HttpParam param = new HttpParam.Builder()
                .put("racId", racId)
                .build();
        getPkService().getPkProcessList(param)
                .map(new Func1<HttpResult<PkRarInfoList>, HttpResult<PkRarInfoList>>() {
                    @Override
                    public HttpResult<PkRarInfoList> call(HttpResult<PkRarInfoList> pkRarInfoListHttpResult) {
                        PkRarInfoList rarInfoList = pkRarInfoListHttpResult.getData();
                        if (rarInfoList != null && !CollectionHelper.isEmpty(rarInfoList.getList())) {
                            for (PkRarInfoEntity rarInfo : rarInfoList.getList()) {
                                rarInfo.setImageUrl(imageUrl);
                            }
                        }
                        return pkRarInfoListHttpResult;
                    }
                })
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<PkRarInfoList>(callback));
    }
}
