/*
 * Recharge screen: it shows the cached avatar, account number and balance, then fetches the live
 * balance and the recharge options, which fill a list of header entries (options with a non-empty
 * style) and regular entries. Tapping an entry stores its key and opens a bottom dialog offering
 * WeChat Pay, Alipay or both, depending on the entry's flags. Each choice first asks the server
 * for an order and then hands the signed data to that payment SDK, keeping the returned
 * busOrderCode. The outcome comes back as the Alipay result map on the main thread or as a
 * WeiXinPayEvent from the event bus. In both cases an encrypted report goes to the server, the
 * balance is refreshed after a reported payment, and the list is reloaded only on success.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.AccountMoney;
import com.cyvaza.wawaji.core.bo.AlipayEntity;
import com.cyvaza.wawaji.core.bo.PayOrderBack;
import com.cyvaza.wawaji.core.bo.PayResult;
import com.cyvaza.wawaji.core.bo.RechargeEntity;
import com.cyvaza.wawaji.core.bo.RechargeFooter;
import com.cyvaza.wawaji.core.bo.RechargeHead;
import com.cyvaza.wawaji.core.bo.WeiXinPayEntity;
import com.cyvaza.wawaji.core.events.RechargeSuccessEvent;
import com.cyvaza.wawaji.core.events.WeiXinPayEvent;
import com.cyvaza.wawaji.jni.CertificationProvider;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RechargeHeaderViewBinder;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RechargeViewBinder;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import unnamed.EventBusHelper;
import unnamed.PayApi;
import unnamed.HttpApi2;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.NetworkCheckClickListener;
import unnamed.DesCipher;
import unnamed.PayRequestBuilder;
import unnamed.UserInfoPrefs;
import unnamed.RechargeAdapter;
import unnamed.Logger;
import unnamed.ResultCallback;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseLayoutActivity implements RechargeHeaderViewBinder.OnHeaderRechargeListener, RechargeViewBinder.OnRechargeListener {

    /**
     * Assigned in onCreate before refreshUserInfo runs; supplies the avatar, account number and
     * the cached balance that showBalance draws.
     */
    private UserInfoPrefs userManager;

    @BindView(R.id.avatar)
    CustomImageView mAvatarView;

    @BindView(R.id.userId)
    TextView mUserId;

    @BindView(R.id.user_account)
    TextView mUserAccount;

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    private RechargeAdapter adapter;

    /**
     * Bound to the main looper; used to delay the retry reload after an error tap.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //微信支付API接口
    private IWXAPI wxApi;
    //商品key
    private String productKey;
    /**
     * Server order code of the latest WeChat or Alipay order, set when the order reply arrives;
     * queryWeixinPayResult reads it later, so a WeChat result event reports whichever order was
     * created last.
     */
    private String busOrderCode;

    //支付弹框
    private MaterialDialog payDialog;

    /**
     * Recreated for every Alipay payment inside the background mapping step.
     */
    private PayTask payTask;

    /**
     * Holds the running Alipay call so onDestroy can unsubscribe it; each new Alipay order
     * overwrites the previous reference.
     */
    Subscription subscription;
    /**
     * 查询微信支付结果
     */
    private void queryWeixinPayResult(int type ,boolean success) {
        // The report is built from busOrderCode: type 1 gives a payment-result JSON, any other
        // type (0 or -1 from onEventMainThread) a query JSON, and the text is then encrypted with
        // the app request key.
        final String appKey = CertificationProvider.getAppRequestKey();
        String content;
        if (type == 1) {
            content = PayRequestBuilder.buildWeixinPayJson(busOrderCode);
        } else {
            content = PayRequestBuilder.buildWeixinQueryJson(busOrderCode);
        }
        String decodeText = "";
        // If encryption throws, the stack trace is printed and the empty string is still sent
        // below.
        try {
            decodeText = DesCipher.encrypt(content, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("微信加密的字符串为:" + decodeText);
        String param = type == 1 ? "微信支付回调结果为:" : "微信取消回调成功";
        if (type == 1) {
            // Type 1 posts the report; on reply the balance is refreshed in every case, and the
            // recharge list is reloaded only when the caller passed success as true. Errors are
            // ignored.
            PayApi.createPayOrderByText(decodeText, new ResultCallback<PayOrderBack>() {
                @Override
                public void onSuccess(int code, String message, PayOrderBack t) {
                    Logger.log(param + t.getResult());
                    if (success) {
                        loadRechargeList();
                    }
                    refreshBalance();
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            // Any other type goes through a separate call whose reply is only logged; balance and
            // list stay as they are.
            PayApi.sendTextPayment(decodeText, new ResultCallback<Object>() {
                @Override
                public void onSuccess(int code, String message, Object back) {
                    Logger.log(param);
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * 查询支付宝支付回调
     */
    private void queryAlipayResult(final AlipayEntity result, int type, final boolean success) {
        // Same flow as queryWeixinPayResult, but the JSON is built from the whole AlipayEntity
        // instead of busOrderCode. Callers pass type 1 both for success (success true) and for
        // other failures (success false), and type 0 only for cancellation.
        final String appKey = CertificationProvider.getAppRequestKey();
        String content;
        if (type == 1) {
            content = PayRequestBuilder.buildAlipayPayJson(result);
        } else {
            content = PayRequestBuilder.buildAlipayQueryJson(result);
        }
        String decodeText = "";
        try {
            decodeText = DesCipher.encrypt(content, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("加密的字符串为:" + decodeText);
        String param = type == 1 ? "支付回调结果为:" : "取消回调成功";
        if (type == 1) {
            // Errors here are logged; on reply the balance refreshes and the list reloads only
            // when success is true.
            PayApi.queryPayOrderByText(decodeText, new ResultCallback<PayOrderBack>() {
                @Override
                public void onSuccess(int code, String message, PayOrderBack t) {
                    Logger.log(param + t.getResult());
                    if (success) {
                        loadRechargeList();
                    }
                    refreshBalance();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.log("回调失败:" + e.getMessage());
                }
            });
        } else {
            // Cancellation is sent with the retry variant of the call, and its reply is only
            // logged.
            PayApi.sendTextPaymentRetry(decodeText, new ResultCallback<Object>() {
                @Override
                public void onSuccess(int code, String message, Object back) {
                    Logger.log("取消回调成功");
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * 请求微信支付后台信息
     */
    private void requestWeChatOrder(String productKey, int price) {
        // Asks the server for a WeChat order for this product and price; the reply carries the
        // signed prepay fields PayReq needs and the order code reported later.
        PayApi.createWeixinPay(productKey, 1, price, new ResultCallback<WeiXinPayEntity>() {
            @Override
            public void onSuccess(int code, String message, WeiXinPayEntity result) {
                // A new IWXAPI is created and registered for each order with the app id from the
                // reply; it is unregistered on the next item tap and in onDestroy.
                wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), result.getWxData().getAppid(), true);
                wxApi.registerApp(result.getWxData().getAppid());
                //判断是否安装微信以及是否支持支付api
                boolean installStatus = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                // The order is only sent when WeChat is installed and its API level supports
                // payment; otherwise a toast appears and busOrderCode keeps its old value.
                if (installStatus) {
                    //保存app-id
                    UserInfoPrefs.getInstance().setWeixinAppId(result.getWxData().getAppid());
                    try {
                        // Stored before sendReq so that the WeiXinPayEvent arriving later reports
                        // this order.
                        busOrderCode = result.getBusOrderCode();
                        PayReq weixinReq = new PayReq();
                        weixinReq.appId = result.getWxData().getAppid();
                        weixinReq.partnerId = result.getWxData().getPartnerid();
                        weixinReq.prepayId = result.getWxData().getPrepayid();
                        weixinReq.nonceStr = result.getWxData().getNoncestr();
                        // PayReq takes the timestamp as a string, so the numeric value is
                        // converted.
                        weixinReq.timeStamp = String.valueOf(result.getWxData().getTimestamp());
                        weixinReq.packageValue = result.getWxData().getPackageX();
                        weixinReq.sign = result.getWxData().getSign();
                        // sendReq hands control to the WeChat app; the outcome does not return
                        // here but arrives as a WeiXinPayEvent in onEventMainThread.
                        wxApi.sendReq(weixinReq);
                        Logger.log("调起支付");
                    } catch (Exception e) {
                        Logger.log("调起支付失败");
                        e.printStackTrace();
                        showToast("不支持微信支付");
                    }
                } else {
                    showToast(getString(R.string.weixin_not_install));
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 请求支付宝订单并调起支付
     */
    private void requestAlipayOrder(final String productKey, final int price) {
        // The server creates an Alipay order; its signed order string is what PayTask.payV2
        // consumes below.
        PayApi.createAlipayOrder(productKey, 1, price, new ResultCallback<AlipayEntity>() {
            @Override
            public void onSuccess(int code, String message, final AlipayEntity result) {
                final String orderInfo = result.getAlipayData().getText();
                busOrderCode=result.getBusOrderCode();
                // payV2 blocks until the user leaves the Alipay UI, so it runs on the io scheduler
                // and its result map is delivered on the main thread, where toasts and the
                // follow-up network calls are made.
                subscription = Observable.just(orderInfo)
                        .map(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return payWithText((String) o);
                            }

                            Map<String, String> payWithText(String text) {
                                // PayTask gets the activity so it can show the payment UI; the
                                // true argument to payV2 asks the SDK to show its loading view.
                                payTask = new PayTask(RechargeActivity.this);
                                Map<String, String> pay_result = payTask.payV2(text, true);
                                Logger.log("result:" + pay_result.toString());
                                return pay_result;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                onPayResult((Map<String, String>) o);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors thrown by payV2 or the mapping only produce a toast;
                                // nothing is reported to the server in this path.
                                Toast.makeText(getApplicationContext(), R.string.pay_failed, Toast.LENGTH_SHORT).show();
                                Logger.log("支付宝支付失败");
                            }

                            void onPayResult(Map<String, String> payMap) {
                                // PayResult wraps the SDK map; its status string is compared
                                // against the codes below.
                                PayResult payResult = new PayResult(payMap);
                                /**
                                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                                 */
                                String resultInfo = payResult.getResultStatus();
                                Logger.log(resultInfo);
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultInfo, "9000")) {
                                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                    Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
                                    // Success is reported as type 1 with success true, which
                                    // refreshes the balance and reloads the list.
                                    queryAlipayResult(result, 1, true);
                                } else if (TextUtils.equals(resultInfo, "6001")) {
                                    // 判断resultStatus 为6001代表用户取消支付
                                    queryAlipayResult(result, 0, false);
                                    // Cancellation is reported as type 0, whose reply is only
                                    // logged.
                                    Toast.makeText(getApplicationContext(), R.string.pay_cancle, Toast.LENGTH_SHORT).show();
                                } else {
                                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                    queryAlipayResult(result, 1, false);
                                    // Any other status has just been reported as type 1 with
                                    // success false, so only the balance refreshes.
                                    Toast.makeText(getApplicationContext(), R.string.pay_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * type picks the visible buttons: 1 hides Alipay and the divider and gives the WeChat button
     * rounded bottom corners, 2 hides WeChat and the divider, and any other value (3 from callers)
     * shows both. Each button dismisses the dialog before starting its order request.
     */
    private void showPayDialog(final String productKey, final int price, int type) {
        payDialog = DialogHelper.showBottomDialog(this, R.layout.pay_layout);
        TextView tv1 = (TextView) payDialog.findViewById(R.id.cancle);
        View v3 = payDialog.findViewById(R.id.middle_line);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        TextView tv2 = (TextView) payDialog.findViewById(R.id.weixin_pay);
        tv2.setOnClickListener(new NetworkCheckClickListener() {
            @Override
            protected void onValidClick(View view) {
                payDialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(RechargeActivity.this)) {
                    requestWeChatOrder(productKey, price);
                } else {
                    requestWeChatOrder(productKey, price);
                }
            }
        });
        TextView tv3 = (TextView) payDialog.findViewById(R.id.alipay);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
                requestAlipayOrder(productKey, price);//请求支付宝支付
            }
        });
        if (type == 1) {
            tv3.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
            tv2.setBackgroundResource(R.drawable.dialog_bottomleftandright_background);
        } else if (type == 2) {
            v3.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);

        }

    }

    /**
     * The number inside the text gets a larger size and a color. For balance 120 the text is "余额:
     * 120 " plus the currency string; tips.length() is 4, so both spans cover characters 4 to 7,
     * exactly the digits.
     */
    private void showBalance(long balance) {
        String tips = "余额: ";
        String text = tips + String.valueOf(balance) + " " + getString(R.string.wawabi);
        Spannable span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(1.5f), tips.length(),
                tips.length() + String.valueOf(balance).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.system_tips_color)),
                tips.length(), tips.length() + String.valueOf(balance).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserAccount.setText(span);
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Empties both the header and bean collections, directly and through the adapter's clear
     * methods; does nothing while adapter is null.
     */
    private void clearItems() {
        if (adapter != null) {
            adapter.getHeaders().clear();
            adapter.getBeans().clear();
            adapter.clearBeans();
            adapter.clearHeaders();
        }
    }

    /**
     * The list is emptied at once, then rebuilt from the reply in two passes. Every option with a
     * non-empty style becomes a RechargeHead header whatever its flags. Options with an empty
     * style become regular beans unless both payment flags are 0. Example: A (style set), B (no
     * style, WeChat 1), C (no style, both 0) give header A and bean B, and C is dropped.
     */
    private void loadRechargeList() {
        Items temp = new Items();
        temp.clear();
        clearItems();
        PayApi.loadRechargeOptions(new ResultCallback<RechargeEntity>() {
            @Override
            public void onSuccess(int code, String message, RechargeEntity result) {
                Logger.log("获取数据成功，微信支付的数据大小为:" + result.getList().size());
                // Switches from the loading or error view to the list before it is filled.
                showContent();
                Items heads = new Items();
                for (int i = 0; i < result.getList().size(); i++) {
                    if (!TextUtils.isEmpty(result.getList().get(i).getStyle())) {
                        heads.add(new RechargeHead(result.getList().get(i)));
                    }
                }
                if (heads.size() > 0) {
                    Logger.log("有头部的数据");
                    adapter.setHeaders(heads);
                } else {
                    Logger.log("没有头部的数据");
                    adapter.clearHeaders();
                }
                for (int i = 0; i < result.getList().size(); i++) {
                    if (result.getList().get(i).getIsAliPay() == 0 && result.getList().get(i).getIsWeChat() == 0) {
                        continue;
                    }
                    if (TextUtils.isEmpty(result.getList().get(i).getStyle())) {
                        RechargeEntity.RechargeBean bean = result.getList().get(i);
                        temp.add(bean);
                    }
                }
                adapter.setBeans(temp);
                // A footer is appended after the beans on every successful load.
                adapter.setFooter(new RechargeFooter());
            }

            @Override
            public void onError(Throwable e) {
                // Shows the error view, whose click listener from onCreate retries the load.
                showError();
            }
        });
    }

    /**
     * Shows only the cached values; the live balance arrives later through refreshBalance.
     */
    private void refreshUserInfo() {
        mAvatarView.setCircleAvatarUrl(userManager.getAvatar());
        mUserId.setText("账号: " + userManager.getIdNum());
        showBalance(userManager.getMoney());
    }

    /**
     * Fetches the live balance, saves it in preferences, redraws from the saved value and posts
     * RechargeSuccessEvent with the amount for event bus subscribers; on error the cached balance
     * stays on screen.
     */
    private void refreshBalance() {
        HttpApi2.loadAccountMoney(new ResultCallback<AccountMoney>() {
            @Override
            public void onSuccess(int code, String message, AccountMoney accountMoney) {
                Logger.log("游戏币余额为:" + String.valueOf(accountMoney.getMoney()));
                UserInfoPrefs.getInstance().setMoney(accountMoney.getMoney());
                showBalance(userManager.getMoney());
                EventBusHelper.post(new RechargeSuccessEvent(accountMoney.getMoney()));
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserInfoPrefs.getInstance();
        // Must follow the userManager assignment, since refreshUserInfo reads from it.
        refreshUserInfo();
        refreshBalance();
        getToolbar().setRightText("充币记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeHistoryActivity.start(RechargeActivity.this);
            }
        });
        // Created before loadRechargeList because the reply callback writes into the adapter; the
        // activity serves as the click listener for both kinds of rows.
        adapter = new RechargeAdapter(this, this);
        mRecyclerView.setAdapter(adapter);
        showLoading();
        loadRechargeList();
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry clears the rows, shows loading and reloads after 300 ms through the
                // main-looper handler.
                clearItems();
                showLoading();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRechargeList();
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onRechargeHeaderClick(@NonNull RechargeHeaderViewBinder.ViewHolder holder,
                                      @NonNull RechargeEntity.RechargeBean bean) {
        // Shared tap logic: store the key, unregister any IWXAPI left from an earlier order, then
        // choose the dialog type from the flags: WeChat only gives 1, Alipay only gives 2, and
        // anything else gives 3, including a header whose flags are both 0.
        productKey = bean.getKey();
        Logger.log("key=" + productKey + " price=" + bean.getPrice());
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        if (bean.getIsWeChat() == 1 && bean.getIsAliPay() == 0) {
            //微信支付
            Logger.log("头部只支持微信支付");
            showPayDialog(productKey, bean.getPrice(), 1);
        } else if (bean.getIsAliPay() == 1 && bean.getIsWeChat() == 0) {
            //支付宝支付
            Logger.log("头部只支持支付宝支付");
            showPayDialog(productKey, bean.getPrice(), 2);
        } else {
            Logger.log("头部同时支持微信和支付宝");
            showPayDialog(productKey, bean.getPrice(), 3);
        }
    }

    @Override
    public void onRechargeHeaderClick(@NonNull RechargeViewBinder.ViewHolder holder,
                                      @NonNull RechargeEntity.RechargeBean bean) {
        // Same mapping as the header handler, applied to regular rows; only the log line differs.
        productKey = bean.getKey();
        Logger.log("key=" + productKey);
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        if (bean.getIsWeChat() == 1 && bean.getIsAliPay() == 0) {
            //微信支付
            Logger.log("只支持微信支付");
            showPayDialog(productKey, bean.getPrice(), 1);
        } else if (bean.getIsAliPay() == 1 && bean.getIsWeChat() == 0) {
            //支付宝支付
            Logger.log("只支持支付宝支付");
            showPayDialog(productKey, bean.getPrice(), 2);
        } else {
            Logger.log("同时支持微信和支付宝");
            showPayDialog(productKey, bean.getPrice(), 3);
        }
    }

    @Override
    protected void onDestroy() {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        // Unsubscribing keeps a late Alipay result from reaching this activity after it is
        // destroyed.
        if (subscription!=null){
            subscription.unsubscribe();
            subscription=null;
        }
        super.onDestroy();
    }

    /**
     * 监听微信支付之后的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeiXinPayEvent event) {
        // Type 1 is reported with success true; 0 and -1 pass their own type, which
        // queryWeixinPayResult sends down the non-1 branch; any other value does nothing.
        int type = event.getType();
        if (type == 1) {
            Logger.log("支付成功");
            queryWeixinPayResult(type,true);
        } else if (type == 0) {
            Logger.log("支付取消");
            queryWeixinPayResult(type, false);
        } else if (type == -1) {
            Logger.log("支付失败");
            queryWeixinPayResult(type, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the new intent is not stored, so getIntent() still returns the one that
        // started the activity.
        Logger.log("回来了");
    }
}
