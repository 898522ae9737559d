/*
 * Declares the Retrofit endpoints for account flows: code requests, sign-up, sign-in, password
 * reset, binding and account change. Each method POSTs an HttpParam as the JSON body to a path
 * relative to the base URL and returns a cold RxJava Observable of HttpResult, so the request is
 * sent only when something subscribes. The .../code endpoints return HttpResult<String>, while the
 * endpoints that complete a flow decode into UserInfoEntity.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface AccountApi2 {

    @POST("account/signup/code")
    Observable<HttpResult<String>> sendSignupCode(@Body HttpParam httpParam);

    @POST("account/password/code")
    Observable<HttpResult<String>> sendPasswordCode(@Body HttpParam httpParam);

    @POST("account/bind/code")
    Observable<HttpResult<String>> sendBindCode(@Body HttpParam httpParam);

    @POST("account/unbind/code")
    Observable<HttpResult<String>> sendUnbindCode(@Body HttpParam httpParam);

    @POST("account/change/code")
    Observable<HttpResult<String>> sendChangeCode(@Body HttpParam httpParam);

    @POST("account/signup")
    Observable<HttpResult<UserInfoEntity>> signUp(@Body HttpParam httpParam);

    @POST("account/password/reset")
    Observable<HttpResult<UserInfoEntity>> resetPassword(@Body HttpParam httpParam);

    @POST("account/bind")
    Observable<HttpResult<UserInfoEntity>> bindAccount(@Body HttpParam httpParam);

    @POST("account/unbind")
    Observable<HttpResult<UserInfoEntity>> unbindAccount(@Body HttpParam httpParam);

    @POST("account/change")
    Observable<HttpResult<UserInfoEntity>> changeAccount(@Body HttpParam httpParam);

    @POST("account/signin")
    Observable<HttpResult<UserInfoEntity>> signIn(@Body HttpParam httpParam);

    /**
     * Posts to account/other/signin, a path separate from signIn, but decodes into the same
     * UserInfoEntity type.
     */
    @POST("account/other/signin")
    Observable<HttpResult<UserInfoEntity>> signInOther(@Body HttpParam httpParam);

    /**
     * The signinup pair follows the same shape as the other pairs here: a .../code path returning
     * a String result and an action path returning UserInfoEntity.
     */
    @POST("account/signinup/code")
    Observable<HttpResult<String>> sendSignInUpCode(@Body HttpParam httpParam);

    @POST("account/signinup")
    Observable<HttpResult<UserInfoEntity>> signInUp(@Body HttpParam httpParam);

}
