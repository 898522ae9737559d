/*
 * Lets the user ship a list of won babies to a chosen address. The list and a type arrive as
 * intent extras, and a saved default address is shown at start. Each address shown sends a postage
 * request, and the send button only acts once that request succeeds. Single babies go through
 * WawaRequests keyed by dcrId and PK babies through PkApi keyed by rasId; the static wawaType
 * picks the path for both postage and order. A newly picked address is saved as JSON as the new
 * default, a DelExpressSuccessEvent drops back to the no-address state, and a successful order
 * posts an event with the shipped ids and closes the screen.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.PostageEntity;
import com.cyvaza.wawaji.core.bo.ReceiperEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.core.events.DelExpressSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressPkWawaSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressWawaSuccessEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DeliverAdapter;
import unnamed.EventBusHelper;
import unnamed.HttpApi2;
import unnamed.HttpSubscriber;
import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.PkApi;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.UserInfoPrefs;
import unnamed.StatEventLogger;
import unnamed.WawaRequests;

/**
 * 快递娃娃
 */
public class DeliverWawaActivity extends BaseLayoutActivity {
    /**
     * The same values as UserWawaActivity's page indexes: wawaType 0 selects the single-baby path
     * and any other value selects the PK path.
     */
    public static int pkType = 1;
    public static int singleType = 0;

    /**
     * Set from the wawatype extra in onCreate. Being static, one value is shared by every instance
     * and outlives the activity; the adapter, loadPostage and sendWawa all read it.
     */
    public static int wawaType;
    private DeliverAdapter adapter;
    /**
     * Babies to ship, replaced by the wawalist extra in onCreate. If that extra is absent it stays
     * empty, and postage and order requests then carry empty id lists.
     */
    private List<WawaEntityWrap> wawaList = new ArrayList<>();
    /**
     * Set true by showAddress and cleared by the delete event; together with postageLoaded it
     * decides whether sendWawa does anything.
     */
    private boolean addressSet;
    /**
     * uadsId of the address on screen, sent with the order and passed to AddressManagerActivity as
     * the current choice; 0 until an address is shown.
     */
    private int addressId;
    /**
     * Request code (0x64 = 100) used to recognise the address picker's result in onActivityResult.
     */
    private int addressRequestCode = 0x64;
    /**
     * Amount from the last successful postage request, compared with the user's money in sendWawa
     * and sent with the order.
     */
    private int postage = 0;
    /**
     * Reset to false at the start of every postage request and set true only on success, so an
     * amount loaded for an earlier address is not sent while a new request is pending or after it
     * failed.
     */
    private boolean postageLoaded;

    private MaterialDialog rechargeDialog;

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.telePhoneText)
    TextView telePhoneText;
    @BindView(R.id.deliver_Text)
    TextView deliver_Text;
    @BindView(R.id.deliver_layout)
    FrameLayout deliver_layout;

    @BindView(R.id.addressLayout)
    LinearLayout addressLayout;

    @BindView(R.id.qq)
    TextView mQQText;

    @BindView(R.id.email)
    TextView mEmail;

    @BindView(R.id.receiper)
    TextView receiper;

    @BindView(R.id.deliver_money)
    TextView deliver_money;

    @BindView(R.id.empty_address_layout)
    RelativeLayout empty_address_layout;

    @BindView(R.id.receipt_address_layout)
    RelativeLayout receipt_address_layout;

    /**
     * The list is cast to Serializable, so the list passed in must really be serializable for the
     * extra to be written; raceType becomes wawaType in onCreate.
     */
    public static void start(Context ctx, List<WawaEntityWrap> list, int raceType) {
        Intent i = new Intent(ctx, DeliverWawaActivity.class);
        i.putExtra("wawalist", (Serializable) list);
        i.putExtra("wawatype", raceType);
        ctx.startActivity(i);
    }

    /**
     * Swaps the empty-address panel for the filled one and fills in the name, address, phone and
     * optional QQ and email lines. It then records the address id, marks an address as set and
     * requests postage for this address.
     */
    private void showAddress(ReceiperEntity entity) {
        empty_address_layout.setVisibility(View.GONE);
        receipt_address_layout.setVisibility(View.VISIBLE);
        receiper.setText("收货人:" + entity.getExpressEntity().getName());

        // When province, county and street are all empty the address lines are hidden, though the
        // text below is still set.
        if (TextUtils.isEmpty(entity.getExpressEntity().getProvinceName())
                && TextUtils.isEmpty(entity.getExpressEntity().getCountyName())
                && TextUtils.isEmpty(entity.getExpressEntity().getAddress())) {

            addressLayout.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
        }

        // A city named like its province is not repeated: province "A", city "A", county "B",
        // street "C" gives "ABC", while city "D" would give "ADBC".
        if (entity.getExpressEntity().getProvinceName().equals(entity.getExpressEntity().getCityName())) {
            addressText.setText(entity.getExpressEntity().getProvinceName() + entity.getExpressEntity().getCountyName() + entity.getExpressEntity().getAddress());
        } else {
            addressText.setText(entity.getExpressEntity().getProvinceName() + entity.getExpressEntity().getCityName() + entity.getExpressEntity().getCountyName() + entity.getExpressEntity().getAddress());
        }
        telePhoneText.setText("手机:" + entity.getExpressEntity().getPhone());

        addressSet = true;
        addressId = entity.getExpressEntity().getUadsId();
        Logger.log("地址id为:" + addressId);

        // QQ and email lines are shown only for non-empty values and hidden otherwise, so values
        // from a previously shown address do not linger.
        if (!TextUtils.isEmpty(entity.getExpressEntity().getQq())) {
            mQQText.setVisibility(View.VISIBLE);
            mQQText.setText("QQ:" + entity.getExpressEntity().getQq());
        } else {
            mQQText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entity.getExpressEntity().getEmail())) {
            mEmail.setVisibility(View.VISIBLE);
            mEmail.setText("邮箱:" + entity.getExpressEntity().getEmail());
        } else {
            mEmail.setVisibility(View.GONE);
        }
        loadPostage(entity);

    }

    /**
     * Collects the babies' ids and asks the API matching wawaType for the postage to this address.
     * Both branches handle success and failure the same way.
     */
    private void loadPostage(final ReceiperEntity entity) {
        postageLoaded = false;
        if (wawaType == singleType) {
            ArrayList<Integer> list = new ArrayList<>();
            list.clear();
            // Single babies are identified by the dcrId of their WawaEntity.
            for (WawaEntityWrap wrap : wawaList) {
                list.add(wrap.getWawaEntity().getDcrId());
            }
            // On success this stores postage, updates the label and restyles the button. On error
            // it writes a log line and disables the button, and sending stays blocked.
            WawaRequests.getPostage(list, entity.getExpressEntity().getUadsId(), new ResultCallback<PostageEntity>() {
                @Override
                public void onSuccess(int code, String msg, PostageEntity data) {
                    Logger.log("获取邮费成功,邮费为:" + data.getPostage());
                    postage = data.getPostage();
                    postageLoaded = true;
                    showPostage(data.getPostage());
                    enableDeliver();

                }

                @Override
                public void onError(Throwable error) {
                    Logger.log("错误信息为:" + error.getMessage());
                    disableDeliver();

                }
            });
        } else {
            ArrayList<Integer> list = new ArrayList<>();
            list.clear();
            // PK babies are identified by the rasId of their PkBabyEntity, so every wrap in this
            // branch must carry one.
            for (WawaEntityWrap wrap : wawaList) {
                list.add(wrap.getPkBabyEntity().getRasId());
            }
            // The PK request is an observable handled by an HttpSubscriber. As in the single path,
            // a failure logs, leaves postageLoaded false and greys the button.
            PkApi.getPostage(list, entity.getExpressEntity().getUadsId()).compose(SchedulerTransformers.<HttpResult<PostageEntity>>computeToMain()).subscribe(new HttpSubscriber<HttpResult<PostageEntity>>() {
                @Override
                public void onSuccess(HttpResult<PostageEntity> httpResult) {
                    PostageEntity data = httpResult.getData();
                    Logger.log("获取邮费成功,邮费为:" + data.getPostage());
                    postage = data.getPostage();
                    postageLoaded = true;
                    showPostage(data.getPostage());
                    enableDeliver();
                }

                @Override
                public void onFailure(HttpRequestException exception) {
                    Logger.log("错误信息为:" + exception.getMessage());
                    disableDeliver();
                }
            });
        }

    }

    /**
     * Builds "<label> <amount> <wawabi>" and enlarges (1.5x) and colours only the amount. The span
     * starts after the label and one space: with a 4-character label and amount 12, it covers
     * positions 5 to 7.
     */
    private void showPostage(int a) {
        String string = getString(R.string.delive_money) + " " + String.valueOf(a) + " " + getString(R.string.wawabi);

        Spannable spannableString = new SpannableString(string);
        deliver_money.setVisibility(View.VISIBLE);
        int start = getString(R.string.delive_money).length() + " ".length();
        spannableString.setSpan(new RelativeSizeSpan(1.5f), start, start + String.valueOf(a).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), start, start + String.valueOf(a).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        deliver_money.setText(spannableString);

    }

    /**
     * Only restyles the button. Whether sending is allowed depends on addressSet and postageLoaded
     * in sendWawa, not on this style.
     */
    private void enableDeliver() {
        deliver_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.deliver_background));
        deliver_Text.setTextColor(getResources().getColor(R.color.contact_avatar_bg));
    }

    /**
     * Greys the button; like enableDeliver it changes only the look, not whether sending is
     * allowed.
     */
    private void disableDeliver() {
        deliver_Text.setTextColor(getResources().getColor(R.color.unable_deliver_textcolor));
        deliver_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.deliver_background_unable));
    }

    /**
     * Only asks HttpApi2 to refresh the game-coin balance; called once at the end of onCreate.
     */
    private void resetWawaState() {
        HttpApi2.refreshGameCoin();
    }

    @OnClick(R.id.add_address)
    public void addNewAddress() {
        // Passes true and the current addressId; the chosen address comes back in onActivityResult
        // under addressRequestCode.
        AddressManagerActivity.startForResult(this, true, addressId, addressRequestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_deliver_wawa;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the address request is handled; the picked ReceiperEntity arrives
        // in the "data" extra, and a null entity is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == addressRequestCode) {
                ReceiperEntity entity = (ReceiperEntity) data.getSerializableExtra("data");
                if (entity != null) {
                    Logger.log(entity.toString());
                    addressId = entity.getExpressEntity().getUadsId();
                    showAddress(entity);
                    // The pick is stored as JSON as the default address, which onCreate reads back
                    // with Gson the next time this screen opens.
                    String jsonEntity = new Gson().toJson(entity);

                    UserInfoPrefs.getInstance().setDefaultExpress(jsonEntity);
                    Logger.log("存储默认地址成功");

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the wawalist extra the list stays the empty one from the field initialiser.
        if (getIntent().hasExtra("wawalist")) {
            wawaList = (List<WawaEntityWrap>) getIntent().getSerializableExtra("wawalist");
            Logger.log("传递的娃娃列表大小为:" + wawaList.size());

        }
        if (getIntent().hasExtra("wawatype")) {
            wawaType = getIntent().getIntExtra("wawatype", -1);
            Logger.log("wawaType=" + wawaType);
        } else {
            // A missing wawatype closes the screen.
            finish();
        }
        // Starts in the no-address state; showAddress flips the panels if a saved default exists.
        empty_address_layout.setVisibility(View.VISIBLE);
        receipt_address_layout.setVisibility(View.GONE);
        String jsonEntity = UserInfoPrefs.getInstance().getDefaultExpress();
        // A stored default is restored and, through showAddress, triggers its postage request;
        // with none, postage shows 0 and the button is greyed.
        if (!TextUtils.isEmpty(jsonEntity)) {
            ReceiperEntity entity = new Gson().fromJson(jsonEntity, ReceiperEntity.class);
            if (entity != null) {
                Logger.log("有默认的地址信息");
                showAddress(entity);
                // The button is styled as enabled before postage arrives; sending still waits for
                // postageLoaded.
                enableDeliver();
            }
        } else {
            Logger.log("没有默认的地址信息,仍然要显示运费，不过为0而已");
            showPostage(0);
            disableDeliver();
        }
        // The adapter is built with wawaType and given the whole baby list as multitype Items.
        adapter = new DeliverAdapter(wawaType);
        mRecyclerView.setAdapter(adapter);

        Items items = new Items();
        items.addAll(wawaList);
        adapter.setItems(items);
        resetWawaState();

    }

    /**
     * Runs on the main thread when an express address is deleted. It returns to the no-address
     * state with postage 0 and clears addressSet, which alone is enough to block sending;
     * postageLoaded is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelExpressSuccessEvent event) {
        Logger.log("收到删除快递信息的事件");
        empty_address_layout.setVisibility(View.VISIBLE);
        receipt_address_layout.setVisibility(View.GONE);
        showPostage(0);
        addressSet = false;
        disableDeliver();

    }

    @OnClick(R.id.receipt_address_layout)
    public void selectAddress() {
        // Tapping the filled address opens the same picker as the add button, with the current id.
        AddressManagerActivity.startForResult(this, true, addressId, addressRequestCode);
    }


    /**
     * 点击发货按钮
     */
    @OnClick(R.id.send_wawa_button)
    public void sendWawa() {

        // Without an address or a loaded postage, a tap does nothing.
        if (addressSet && postageLoaded) {
            // Money is cast to int before comparing. A balance below the postage opens a recharge
            // prompt instead of ordering: confirming opens RechargeActivity and cancelling does
            // nothing.
            if ((int) UserInfoPrefs.getInstance().getMoney() < postage) {
                rechargeDialog = DialogHelper.showExchangeDialog(this, new DialogHelper.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        //充值
                        RechargeActivity.start(DeliverWawaActivity.this);
                    }
                });
                ((TextView) rechargeDialog.findViewById(R.id.title)).setText(R.string.is_need_recharge);
                ((TextView) rechargeDialog.findViewById(R.id.commit)).setText(R.string.goto_rechare);
            } else {

                // Same split as in loadPostage: dcrIds go to WawaRequests.createOrder for single
                // babies and rasIds to PkApi.requestWawaDelivery for PK ones, each with the
                // address id and the loaded postage.
                if (wawaType == singleType) {
                    Logger.log("普通宝贝发货");
                    StatEventLogger.logStatEvent(this, "single_baby_send");
                    ArrayList<Integer> list = new ArrayList<>();
                    for (WawaEntityWrap wrap : wawaList) {
                        list.add(wrap.getWawaEntity().getDcrId());
                    }
                    WawaRequests.createOrder(list, addressId, postage, new ResultCallback<WawaEntity>() {
                        @Override
                        public void onSuccess(int code, String msg, WawaEntity wawaEntity) {
                            Logger.log("快递娃娃成功");
                            // The success event carries the shipped dcrIds plus the returned
                            // withTime and entity, and the screen then closes. A failure only
                            // shows a toast and keeps the screen open for another try.
                            ExpressWawaSuccessEvent event = new ExpressWawaSuccessEvent();
                            List<Integer> list1 = new ArrayList<Integer>();
                            for (WawaEntityWrap wrap : wawaList) {
                                list1.add(wrap.getWawaEntity().getDcrId());
                            }
                            event.setDcrIdList(list1);
                            event.setWithTime(wawaEntity.getWithTime());
                            event.setWawaEntity(wawaEntity);
                            EventBusHelper.post(event);
                            finish();
                        }

                        @Override
                        public void onError(Throwable error) {
                            showToast(error.getMessage());
                        }
                    });
                } else {
                    Logger.log("PK宝贝发货");
                    StatEventLogger.logStatEvent(this, "pk_baby_send");
                    ArrayList<Integer> list = new ArrayList<>();
                    for (WawaEntityWrap wrap : wawaList) {
                        list.add(wrap.getPkBabyEntity().getRasId());
                    }
                    PkApi.requestWawaDelivery(list, addressId, postage).compose(SchedulerTransformers.<HttpResult<WawaEntity>>computeToMain()).subscribe(new HttpSubscriber<HttpResult<WawaEntity>>() {
                        @Override
                        public void onSuccess(HttpResult<WawaEntity> httpResult) {
                            WawaEntity data = httpResult.getData();
                            showToast("快递娃娃成功");
                            // Express status is only logged, and only when it is present.
                            if (data.getExpressStatus() != null) {
                                Logger.log("快递PK娃娃成功，快递信息为:" + data.getExpressStatus().toString());
                            }
                            // Mirrors the single path, but with an ExpressPkWawaSuccessEvent
                            // carrying rasIds.
                            ExpressPkWawaSuccessEvent event = new ExpressPkWawaSuccessEvent();
                            List<Integer> list1 = new ArrayList<Integer>();
                            for (WawaEntityWrap wrap : wawaList) {
                                list1.add(wrap.getPkBabyEntity().getRasId());
                            }
                            event.setRasIdList(list1);
                            event.setWithTime(data.getWithTime());
                            event.setWawaEntity(data);
                            EventBusHelper.post(event);
                            finish();
                        }

                        @Override
                        public void onFailure(HttpRequestException exception) {
                            showToast(exception.getMessage());
                        }
                    });

                }
            }
        }


    }


}
