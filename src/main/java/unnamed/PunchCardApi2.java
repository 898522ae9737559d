/*
 * Declares the Retrofit endpoints under punch/card/ for adding, listing and fetching info. Each
 * POSTs an HttpParam as the JSON body and returns an Observable of HttpResult, sent on
 * subscription.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardInfo;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardList;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface PunchCardApi2 {

    @POST("punch/card/add")
    Observable<HttpResult<PunchCardAddEntity>> addPunchCard(@Body HttpParam httpParam);

    @POST("punch/card/list")
    Observable<HttpResult<PunchCardList>> getPunchCardList(@Body HttpParam httpParam);

    @POST("punch/card/info")
    Observable<HttpResult<PunchCardInfo>> getPunchCardInfo(@Body HttpParam httpParam);

}
