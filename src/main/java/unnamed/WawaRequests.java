/*
 * Static, stateless helpers for the doll module's server calls. Each one packs its arguments into
 * an HttpParam, calls one endpoint on the API from getApi, composes
 * SchedulerTransformers.computeToMain and subscribes with a CallbackHttpSubscriber. That
 * subscriber passes code, msg and result unchanged to callback.onSuccess, and HTTP errors to
 * callback.onError. Nothing is returned, so the caller learns the outcome only through the
 * callback, which must be non-null because it is dereferenced when a result arrives.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.ExpressListEntity;
import com.cyvaza.wawaji.core.bo.PostageEntity;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;
import com.cyvaza.wawaji.core.bo.UserWawaListEntity;
import com.cyvaza.wawaji.core.bo.WawaBillEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.cyvaza.wawaji.core.http.HttpParam.Builder;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import java.util.ArrayList;

/**
 * 娃娃模块的网络请求
 */
public class WawaRequests {
	/**
	 * Fetches the API from the RetrofitClient instance on every call; nothing is cached here.
	 */
	public static UserDollApi getApi() {
		return RetrofitClient.getInstance().getChatApi();
	}

	/**
	 * 兑换娃娃时间
	 * 
	 * @param dcrId
	 *            用户游戏房间记录ID
	 * @param dollId
	 *            订单ID
	 */
	public static void getExchangeTime(int dcrId, int dollId, final ResultCallback<EXchangeTimeEntity> callback) {
		// Both ids go under the keys dcrId and dollId.
		HttpParam param = new HttpParam.Builder().put("dcrId", dcrId).put("dollId", dollId).build();

		getApi().exchangeUserDoll(param).compose(SchedulerTransformers.computeToMain())
				.<EXchangeTimeEntity> subscribe(new CallbackHttpSubscriber<EXchangeTimeEntity>() {

					@Override
					protected void onResult(int code, String msg, EXchangeTimeEntity result) {
						// Code and message are passed through as received; the callback decides
						// what counts as success.
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}

	/**
	 * 修改地址
	 * <p/>
	 *
	 * @param uadsId    收货地址id
	 * @param isDefault 是否为默认收货地址
	 * @param name      收货人名称
	 * @param phone     收货人手机号码
	 * @param province  省名
	 * @param city      市名
	 * @param county    区（县）名
	 * @param address   收货地址详情
	 * @param qq        收货人QQ
	 * @param email     收货人邮箱
	 */
	public static void updateAddress(int uadsId, int isDefault, String name, String phone, String address, String province, String city, String county, String qq, String email, final ResultCallback<Object> callback) {
		// Built step by step because the optional fields below are added conditionally.
		Builder paramtersBuilder = new HttpParam.Builder();
		paramtersBuilder.put("uadsId", uadsId)
				.put("isDefault", isDefault)
				.put("name", name)
				.put("phone", phone)
				.put("province", province)
				.put("city", city);
		// county is the only optional key left out entirely when null or empty.
		if(!TextUtils.isEmpty(county)){
			paramtersBuilder.put("county", county);
		}
		// address, qq and email are always sent: null or empty becomes "", so qq = null is sent as
		// qq = "".
		if(TextUtils.isEmpty(address)){
			paramtersBuilder.put("address", "");
		}else{
			paramtersBuilder.put("address", address);
		}
		if(TextUtils.isEmpty(qq)){
			paramtersBuilder.put("qq", "");
		}else{
			paramtersBuilder.put("qq", qq);
		}
		if(TextUtils.isEmpty(email)){
			paramtersBuilder.put("email", "");
		}else{
			paramtersBuilder.put("email", email);
		}
		HttpParam param = paramtersBuilder.build();
		getApi().setExpress(param)
				.compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<Object>() {

					@Override
					protected void onResult(int code, String msg, Object result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}

	/**
	 * 获取某个快递的具体信息
	 * <p/>
	 *
	 * @param uadsId 收货地址id
	 */
	public static void getAddressDetail(int uadsId, final ResultCallback<Object> callback) {
		HttpParam param = new HttpParam.Builder().put("uadsId", uadsId).build();
		getApi().deleteExpress(param)
				.compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<Object>() {

					@Override
					protected void onResult(int code, String msg, Object result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}

	/**
	 * 添加地址
	 * <p/>
	 *
	 * @param isDefault 是否为默认收货地址
	 * @param name      收货人名称
	 * @param phone     收货人手机号码
	 * @param province  省名
	 * @param city      市名
	 * @param county    区（县）名
	 * @param address   收货地址详情
	 * @param qq        收货人QQ
	 * @param email     收货人邮箱
	 */
	public static void addAddress(int isDefault, String name, String phone, String address, String province, String city, String county, String qq, String email, final ResultCallback<Object> callback) {
		// Unlike updateAddress, there is no uadsId here, and every optional field is added only
		// when it has text.
		Builder builder = new Builder();
		builder.put("isDefault", isDefault)
				.put("name", name)
				.put("phone", phone)
				.put("province", province)
				.put("city", city);
		if (!TextUtils.isEmpty(county)) {
			Logger.log("县的地址是空的");
			builder.put("county", county);
		}
		// An empty address, qq or email is omitted from the request rather than sent as "".
		if (!TextUtils.isEmpty(address)) {
			builder.put("address", address);
		}
		if (!TextUtils.isEmpty(qq)) {
			builder.put("qq", qq);
		}
		if (!TextUtils.isEmpty(email)) {
			builder.put("email", email);
		}
		HttpParam param = builder.build();
		getApi().addExpress(param)
				.compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<Object>() {
					@Override
					protected void onResult(int code, String msg, Object result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}

	/**
	 * 获取系统配置信息
	 * <p/>
	 *
	 * @param callback
	 */
	public static void getSystemConfig(final ResultCallback<SystemConfigEntity> callback) {
		// This request takes no parameters, so the shared HttpParam.EMPTY is used.
		HttpParam param = HttpParam.EMPTY;
		getApi().getSystemConfig(param)
				.compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<SystemConfigEntity>() {
					@Override
					protected void onResult(int code, String msg, SystemConfigEntity result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}


	/**
	 * 获取用户娃娃列表
	 * <p/>
	 *
	 * @param next 下次加载新增数据的指针
	 */
	public static void getUserWawaList(String next,final ResultCallback<UserWawaListEntity> callback) {
		// next is the paging pointer for the following page and is passed on unchanged.
		HttpParam param = new HttpParam.Builder().put("next", next).build();
		getApi().getUserWawaList(param).compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<UserWawaListEntity>() {
					@Override
					protected void onResult(int code, String msg, UserWawaListEntity result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}


	/**
	 * 生成订单
	 * <p/>
	 *
	 * @param uadsId    收货地址id
	 * @param postage   支付邮费
	 * @param dcrIdList 用户游戏记录id集合
	 */
	public static void createOrder(ArrayList<Integer> dcrIdList, int uadsId, int postage, final ResultCallback<WawaEntity> callback) {
		// The whole id list goes in as one value under dcrIdList, together with the chosen address
		// id and the postage amount.
		HttpParam param = new HttpParam.Builder().put("dcrIdList", dcrIdList)
				.put("uadsId", uadsId)
				.put("postage", postage)
				.build();
		getApi().getUserDollExpress(param)
				.compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<WawaEntity>() {
					@Override
					protected void onResult(int code, String msg, WawaEntity result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}

	/**
	 * 获取邮费金额
	 * <p/>
	 *
	 * @param dcrIdList
	 * @param uadsId
	 */
	public static void getPostage(ArrayList<Integer> dcrIdList, int uadsId,
								  final ResultCallback<PostageEntity> callback) {
		// Uses the same dcrIdList and uadsId keys as createOrder, but without postage.
		HttpParam param = new HttpParam.Builder().put("dcrIdList", dcrIdList).put("uadsId", uadsId).build();

		getApi().getUserExpressPostage(param).compose(SchedulerTransformers.computeToMain())
				.<PostageEntity> subscribe(new CallbackHttpSubscriber<PostageEntity>() {

					@Override
					protected void onResult(int code, String msg, PostageEntity result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}


	/**
	 * 获取地址列表
	 * <p/>
	 *
	 * @param next 下次加载新增数据的指针
	 */
	public static void getExpressList(String next, final ResultCallback<ExpressListEntity> callback) {
		// Same paging pattern as getUserWawaList: only next is sent.
		HttpParam param = new Builder().put("next", next).build();
		getApi().getExpressList(param)
				.compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<ExpressListEntity>() {
					@Override
					protected void onResult(int code, String msg, ExpressListEntity result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}

				});
	}



	/**
	 * 娃娃账单
	 * <p/>
	 *
	 */
	public static void getWawaBillList(String next,final ResultCallback<WawaBillEntity> callback) {
		// Only next is sent, with the result parsed as WawaBillEntity.
		HttpParam param = new Builder().put("next",next).build();
		getApi().getWawaBillList(param).compose(SchedulerTransformers.computeToMain())
				.subscribe(new CallbackHttpSubscriber<WawaBillEntity>() {
					@Override
					protected void onResult(int code, String msg, WawaBillEntity result) {
						callback.onSuccess(code, msg, result);
					}

					@Override
					protected void onHttpError(HttpRequestException e) {
						callback.onError(e);
					}
				});
	}

}
