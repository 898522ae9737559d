/*
 * Static wrappers around the CommonApi client obtained from RetrofitClient. The fetch methods send
 * a request, pass it through a SchedulerTransformers transformer and deliver the outcome to a
 * ResultCallback through CallbackSubscriber. fetchText and fetchTextByType also return the
 * Subscription so callers can cancel it. getBanners, getDefaultBanners and getAdInfo instead
 * return an Observable that is not subscribed here.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.ActivitySquareList;
import com.cyvaza.wawaji.core.bo.AnnouncementList;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.TextEntity;
import com.cyvaza.wawaji.core.bo.TipsEntity;
import com.cyvaza.wawaji.core.bo.ad.AdInfoEntity;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.core.http.HttpParam;

import java.util.List;
import rx.Observable;
import rx.Subscription;

public class HttpApi {

    public static CommonApi getApi(){
        return RetrofitClient.getInstance().getGameApi();
    }

    public static void fetchAnnouncementList(ResultCallback<AnnouncementList> callback) {
        getApi().getAnnouncementList(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * isPk is sent as an integer: true becomes 1 and false becomes 0. The response is mapped
     * through TokenCheckFunc, but no scheduler transformer is applied here.
     */
    public static Observable<HttpResult<BannerList>> getBanners(boolean isPkRoom) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("isPk", isPkRoom ? 1 : 0)
                .build();
        return getApi().getBannerList(httpParam)
                .map(new TokenCheckFunc<>());
    }

    public static void fetchActivitySquare(ResultCallback<ActivitySquareList> cb) {
        getApi().getActivitySquareList(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(cb));
    }

    public static Subscription fetchText(ResultCallback<TextEntity> callback) {
        return getApi().getRegisterAgreement(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static Subscription fetchTextByType(ResultCallback<TextEntity> callback) {
        return getApi().getPrivacyPolicy(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    /**
     * Unlike the banner methods, the transformer is already applied, yet subscribing is still left
     * to the caller.
     */
    public static Observable<HttpResult<AdInfoEntity>> getAdInfo() {
        return getApi().getAdInfo(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain());
    }

    public static void fetchTips(ResultCallback<ListEntity<TipsEntity>> callback) {
        getApi().getTipsList(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber(callback));
    }

    public static void reportUtpIds(List<Integer> utpIds) {
        HttpParam param = new HttpParam.Builder()
                .put("utpIdList", utpIds)
                .build();
        // Uses computeTransformer instead of computeToMain and passes null in place of a callback,
        // so no result reaches the caller of reportUtpIds.
        getApi().reportTips(param)
                .compose(SchedulerTransformers.computeTransformer())
                .subscribe(new CallbackSubscriber(null));
    }

    /**
     * Same request as getBanners(false), so isPk is sent as 0.
     */
    public static Observable<HttpResult<BannerList>> getDefaultBanners(){
        return getBanners(false);
    }
}
