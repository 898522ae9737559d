/*
 * Declares Retrofit endpoints for shared content: agreement and privacy texts, banners, tips,
 * announcements, ads and the activity list. Each method POSTs an HttpParam as the JSON body and
 * returns an Observable of HttpResult that sends the request on subscription.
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

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface CommonApi {

    /**
     * The register and privacy endpoints both decode into TextEntity; only their paths differ.
     */
    @POST("comm/system/register")
    Observable<HttpResult<TextEntity>> getRegisterAgreement(@Body HttpParam httpParam);

    @POST("comm/system/privacy")
    Observable<HttpResult<TextEntity>> getPrivacyPolicy(@Body HttpParam httpParam);

    @POST("comm/banner/list")
    Observable<HttpResult<BannerList>> getBannerList(@Body HttpParam httpParam);

    @POST("self/tips/list")
    Observable<HttpResult<ListEntity<TipsEntity>>> getTipsList(@Body HttpParam httpParam);

    /**
     * The data type is Object, so Gson decodes any payload into generic maps, lists or primitives
     * rather than a model class.
     */
    @POST("self/tips/report")
    Observable<HttpResult<Object>> reportTips(@Body HttpParam httpParam);

    @POST("announcement/list")
    Observable<HttpResult<AnnouncementList>> getAnnouncementList(@Body HttpParam httpParam);

    @POST("comm/ad/info")
    Observable<HttpResult<AdInfoEntity>> getAdInfo(@Body HttpParam httpParam);

    @POST("comm/activity/list")
    Observable<HttpResult<ActivitySquareList>> getActivitySquareList(@Body HttpParam httpParam);

}
