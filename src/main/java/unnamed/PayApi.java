/*
 * Wraps the order endpoints of getPayService for recharging and payment. Each method builds an
 * HttpParam, subscribes on the spot and relays code, message and entity, or the
 * HttpRequestException, to a ResultCallback. None of them returns the subscription, so a caller
 * has no handle with which to cancel a request. Two pairs of public methods share one private
 * sender each: the text order methods go through submitPayOrder, and the text payment methods go
 * through postTextParam.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.AlipayEntity;
import com.cyvaza.wawaji.core.bo.PayOrderBack;
import com.cyvaza.wawaji.core.bo.PayOrderListEntity;
import com.cyvaza.wawaji.core.bo.RechargeEntity;
import com.cyvaza.wawaji.core.bo.WeiXinPayEntity;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpRequestException;

public class PayApi {
    public static PayApi2 getPayService() {
        return RetrofitClient.getInstance().getOrderApi();
    }

    /**
     * The recharge price list takes no arguments, so HttpParam.EMPTY is sent instead of building a
     * param.
     */
    public static void loadRechargeOptions(final ResultCallback<RechargeEntity> callback) {
        getPayService().getRechargePriceList(HttpParam.EMPTY)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<RechargeEntity>() {
                    @Override
                    protected void onResult(int code, String message, RechargeEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Makes the same request as queryPayOrderByText: both send the text under the key text to
     * getPayOrderBack through submitPayOrder.
     */
    public static void createPayOrderByText(String text, ResultCallback<PayOrderBack> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("text", text)
                .build();
        submitPayOrder(httpParam, callback);
    }

    /**
     * Sends key, num and price plus the fixed paytype 3 to createAlipayOrder. createWeixinPay
     * builds the same keys with paytype 4 and calls createWeiXinOrder, so the two differ only in
     * that constant, the endpoint and the entity type.
     */
    public static void createAlipayOrder(String key, int num, int price, final ResultCallback<AlipayEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("key", key)
                .put("num", num)
                .put("price", price)
                .put("paytype", 3)
                .build();

        getPayService().createAlipayOrder(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<AlipayEntity>() {
                    @Override
                    protected void onResult(int code, String message, AlipayEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    public static void createWeixinPay(String key, int num, int price, final ResultCallback<WeiXinPayEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("key", key)
                .put("num", num)
                .put("price", price)
                .put("paytype", 4)
                .build();
        getPayService().createWeiXinOrder(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<WeiXinPayEntity>() {
                    @Override
                    protected void onResult(int code, String message, WeiXinPayEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Shares submitPayOrder with createPayOrderByText, so both send an identical request.
     */
    public static void queryPayOrderByText(String text, ResultCallback<PayOrderBack> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("text", text)
                .build();
        submitPayOrder(httpParam, callback);
    }

    /**
     * The single subscriber for getPayOrderBack; a change to how PayOrderBack results are
     * delivered applies to both public text order methods.
     */
    private static void submitPayOrder(HttpParam httpParam, final ResultCallback<PayOrderBack> callback) {
        getPayService().getPayOrderBack(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<PayOrderBack>() {
                    @Override
                    protected void onResult(int code, String message, PayOrderBack entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * sendTextPayment and sendTextPaymentRetry both delegate to postTextParam with the same
     * arguments, so a retry sends the same request as a first attempt.
     */
    public static void sendTextPayment(String text, ResultCallback<Object> callback) {
        postTextParam(text, callback);
    }

    public static void sendTextPaymentRetry(String text, ResultCallback<Object> callback) {
        postTextParam(text, callback);
    }

    /**
     * The value for next is sent as given; this method keeps no paging state, so the caller must
     * supply it for each page.
     */
    public static void loadPayOrderList(String next, final ResultCallback<PayOrderListEntity> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("next", next)
                .build();
        getPayService().getPayOrderList(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<PayOrderListEntity>() {
                    @Override
                    protected void onResult(int code, String message, PayOrderListEntity entity) {
                        callback.onSuccess(code, message, entity);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Posts the text to cancelPayOrder. The reply is typed as a plain Object, so no entity is
     * decoded and the callback gets whatever data the response holds.
     */
    private static void postTextParam(String text, final ResultCallback<Object> callback) {
        HttpParam httpParam = new HttpParam.Builder()
                .put("text", text)
                .build();
        getPayService().cancelPayOrder(httpParam)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CallbackHttpSubscriber<Object>() {
                    @Override
                    protected void onResult(int code, String message, Object data) {
                        callback.onSuccess(code, message, data);
                    }

                    @Override
                    protected void onHttpError(HttpRequestException e) {
                        callback.onError(e);
                    }
                });
    }
}
