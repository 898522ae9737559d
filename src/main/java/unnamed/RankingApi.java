/*
 * Declares Retrofit endpoints for recent catches, doll rankings, ranking lists and ranking
 * sharing. Each is a POST of an HttpParam returning an Observable of HttpResult.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.core.bo.DollRankList;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface RankingApi {

    @POST("doll/recent")
    Observable<HttpResult<ListEntity<RecentCaughtDollEntity>>> getRecentCaughtDolls(@Body HttpParam httpParam);

    /**
     * getDollRanking returns a generic ListEntity of DollRankEntity, while getRankingList on
     * ranking/list decodes into the separate DollRankList type.
     */
    @POST("doll/ranking")
    Observable<HttpResult<ListEntity<DollRankEntity>>> getDollRanking(@Body HttpParam httpParam);

    @POST("ranking/list")
    Observable<HttpResult<DollRankList>> getRankingList(@Body HttpParam httpParam);

    @POST("ranking/share")
    Observable<HttpResult<ShareUserEntity>> shareRanking(@Body HttpParam httpParam);

}
