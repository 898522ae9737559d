/*
 * Declares Retrofit endpoints for a user's dolls and the user/express entries: the doll list,
 * express and postage, exchange, listing and editing express entries, system configuration and the
 * account list. Each POSTs an HttpParam as the JSON body and returns an Observable of HttpResult,
 * sent on subscription.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.ExpressListEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.PostageEntity;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;
import com.cyvaza.wawaji.core.bo.UserWawaListEntity;
import com.cyvaza.wawaji.core.bo.WawaBillEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface UserDollApi {

    @POST("user/doll/list")
    Observable<HttpResult<UserWawaListEntity>> getUserWawaList(@Body HttpParam httpParam);

    @POST("user/doll/express")
    Observable<HttpResult<WawaEntity>> getUserDollExpress(@Body HttpParam httpParam);

    @POST("user/doll/express/postage")
    Observable<HttpResult<PostageEntity>> getUserExpressPostage(@Body HttpParam httpParam);

    @POST("user/doll/exchange")
    Observable<HttpResult<EXchangeTimeEntity>> exchangeUserDoll(@Body HttpParam httpParam);

    @POST("user/express/list")
    Observable<HttpResult<ExpressListEntity>> getExpressList(@Body HttpParam httpParam);

    /**
     * Delete, set and add return HttpResult<Object>, leaving any data as generic Gson structures.
     */
    @POST("user/express/del")
    Observable<HttpResult<Object>> deleteExpress(@Body HttpParam httpParam);

    @POST("user/express/set")
    Observable<HttpResult<Object>> setExpress(@Body HttpParam httpParam);

    @POST("user/express/add")
    Observable<HttpResult<Object>> addExpress(@Body HttpParam httpParam);

    /**
     * The only path here outside user/; it decodes into SystemConfigEntity.
     */
    @POST("comm/system/conf")
    Observable<HttpResult<SystemConfigEntity>> getSystemConfig(@Body HttpParam httpParam);

    @POST("user/account/list")
    Observable<HttpResult<WawaBillEntity>> getWawaBillList(@Body HttpParam httpParam);

}
