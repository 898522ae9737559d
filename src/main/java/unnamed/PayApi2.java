/*
 * Declares the Retrofit payment endpoints: creating and cancelling orders, fetching PayOrderBack
 * data, the recharge price list and the order list. Each is a POST of an HttpParam returning an
 * Observable of HttpResult.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.AlipayEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.PayOrderBack;
import com.cyvaza.wawaji.core.bo.PayOrderListEntity;
import com.cyvaza.wawaji.core.bo.RechargeEntity;
import com.cyvaza.wawaji.core.bo.WeiXinPayEntity;
import com.cyvaza.wawaji.core.http.HttpParam;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface PayApi2 {

    /**
     * createAlipayOrder posts to the same pay/order path. Only the declared result type differs,
     * so the response is decoded as WeiXinPayEntity or AlipayEntity according to which method is
     * called.
     */
    @POST("pay/order")
    Observable<HttpResult<WeiXinPayEntity>> createWeiXinOrder(@Body HttpParam httpParam);

    @POST("pay/order")
    Observable<HttpResult<AlipayEntity>> createAlipayOrder(@Body HttpParam httpParam);

    @POST("pay/back/order")
    Observable<HttpResult<PayOrderBack>> getPayOrderBack(@Body HttpParam httpParam);

    @POST("pay/cancel/order")
    Observable<HttpResult<Object>> cancelPayOrder(@Body HttpParam httpParam);

    @POST("pay/price/list")
    Observable<HttpResult<RechargeEntity>> getRechargePriceList(@Body HttpParam httpParam);

    @POST("pay/order/list")
    Observable<HttpResult<PayOrderListEntity>> getPayOrderList(@Body HttpParam httpParam);

}
