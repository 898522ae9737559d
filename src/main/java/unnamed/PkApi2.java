/*
 * Declares the Retrofit endpoints under pk/: lists and details, sign-up and its cancellation,
 * process, result and crawl lists, sharing, the baby lists with exchange and express calls, and
 * status polling. Each method POSTs an HttpParam as the JSON body and returns a cold Observable of
 * HttpResult, sent on subscription.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.PostageEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.pk.PkBabyListEntify;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoList;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoList;
import com.cyvaza.wawaji.core.bo.pk.PkRecentCatchList;
import com.cyvaza.wawaji.core.bo.pk.PkRecordList;
import com.cyvaza.wawaji.core.bo.pk.SimplePkInfoList;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface PkApi2 {

    @POST("pk/list")
    Observable<HttpResult<PkInfoList>> getPkList(@Body HttpParam httpParam);

    @POST("pk/info")
    Observable<HttpResult<PkInfoEntity>> getPkInfo(@Body HttpParam httpParam);

    @POST("pk/info/share")
    Observable<HttpResult<ShareUserEntity>> sharePkInfo(@Body HttpParam httpParam);

    @POST("pk/crawl/share")
    Observable<HttpResult<ShareUserEntity>> sharePkCrawl(@Body HttpParam httpParam);

    /**
     * signUpPk and getPkStatus both decode into PkParticipateEntity, so the sign-up response and a
     * later status query share one model.
     */
    @POST("pk/signup")
    Observable<HttpResult<PkParticipateEntity>> signUpPk(@Body HttpParam httpParam);

    /**
     * cancelPkSignUp and appealPkCrawl return HttpResult<String>, so their data is a plain string
     * rather than a model.
     */
    @POST("pk/signup/cancel")
    Observable<HttpResult<String>> cancelPkSignUp(@Body HttpParam httpParam);

    @POST("pk/crawl/appeal")
    Observable<HttpResult<String>> appealPkCrawl(@Body HttpParam httpParam);

    @POST("pk/process/list")
    Observable<HttpResult<PkRarInfoList>> getPkProcessList(@Body HttpParam httpParam);

    @POST("pk/result/list")
    Observable<HttpResult<PkRecentCatchList>> getPkResultList(@Body HttpParam httpParam);

    @POST("pk/crawl/list")
    Observable<HttpResult<PkRecordList>> getPkRecordList(@Body HttpParam httpParam);

    @POST("pk/baby/list")
    Observable<HttpResult<PkBabyListEntify>> getPkBabyList(@Body HttpParam httpParam);

    @POST("pk/baby/new/list")
    Observable<HttpResult<PkBabyListEntify>> getPkNewBabyList(@Body HttpParam httpParam);

    /**
     * The baby exchange, express and postage calls mirror user/doll/exchange, express and
     * express/postage in UserDollApi. They decode into the same EXchangeTimeEntity, WawaEntity and
     * PostageEntity types.
     */
    @POST("pk/baby/exchange")
    Observable<HttpResult<EXchangeTimeEntity>> exchangePkBaby(@Body HttpParam httpParam);

    @POST("pk/baby/express")
    Observable<HttpResult<WawaEntity>> expressPkBaby(@Body HttpParam httpParam);

    @POST("pk/baby/express/postage")
    Observable<HttpResult<PostageEntity>> getPkExpressPostage(@Body HttpParam httpParam);

    @POST("pk/video/releaseLogWriter")
    Observable<HttpResult<Object>> releasePkVideoLogWriter(@Body HttpParam httpParam);

    @POST("pk/status")
    Observable<HttpResult<PkParticipateEntity>> getPkStatus(@Body HttpParam httpParam);

    /**
     * Returns SimplePkInfoList rather than the PkInfoList of getPkList, so the status poll decodes
     * into a separate type.
     */
    @POST("pk/list/status")
    Observable<HttpResult<SimplePkInfoList>> getPkListStatus(@Body HttpParam httpParam);

}
