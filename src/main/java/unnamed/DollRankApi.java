/*
 * Static wrappers around the ranking client obtained from RetrofitClient. getDollRank returns an
 * Observable for the caller to subscribe to. The fetch methods apply the computeToMain transformer
 * and subscribe with a CallbackSubscriber that hands the outcome to the given ResultCallback.
 * Request bodies are built with HttpParam.Builder, or HttpParam.EMPTY for the share request.
 */
package unnamed;

import android.app.Activity;

import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.core.bo.DollRankList;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.http.HttpParam;
import rx.Observable;

public class DollRankApi {

    private static RankingApi getDollService(){
        return RetrofitClient.getInstance().getRankApi();
    }

    /**
     * Builds the same type/next parameters as fetchDollRankPage but applies no transformer and
     * leaves subscribing to the caller; the argument named count is sent as type.
     */
    public static Observable<HttpResult<DollRankList>> getDollRank(String count, String next) {
        HttpParam httpParam = new HttpParam.Builder().put("type", count).put("next", next).build();
        return getDollService().getRankingList(httpParam);
    }

    public static void fetchRecentCaught(int roomId, ResultCallback<ListEntity<RecentCaughtDollEntity>> callback) {
        // The room id is sent under the key dollId.
        HttpParam param = new HttpParam.Builder().put("dollId", roomId).build();

        getDollService().getRecentCaughtDolls(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void fetchShareUsers(Activity activity, ResultCallback<ShareUserEntity> callback) {
        // With an activity, the subscriber also receives a page navigator built from it; with a
        // null activity it receives null.
        final ActivityPageNavigator pageNavigator = activity != null ? new ActivityPageNavigator(activity) : null;
        getDollService().shareRanking(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(pageNavigator, callback));
    }

    public static void fetchDollRankPage(String type, String next, ResultCallback<DollRankList> callback) {
        HttpParam param = new HttpParam.Builder().put("type", type).put("next", next).build();
        getDollService().getRankingList(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }

    public static void fetchDollRanks(int dollId, ResultCallback<ListEntity<DollRankEntity>> callback) {
        HttpParam param = new HttpParam.Builder().put("dollId", dollId).build();
        getDollService().getDollRanking(param)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackSubscriber<>(callback));
    }
}
