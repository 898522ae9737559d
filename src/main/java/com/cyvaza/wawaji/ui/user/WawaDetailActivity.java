/*
 * Shows one won doll, either a single-play doll or a PK doll, and lets the user exchange it for
 * coins or request delivery. onCreate reads a wrapper and a type from the Intent that start
 * builds. The type picks bindWawa or bindPkWawa, which read matching fields from getWawaEntity or
 * getPkBabyEntity and set texts and view visibility from the stored withType and express status.
 * The exchange button asks for confirmation, calls the matching server request and, on success,
 * edits the wrapper in place, binds it again and posts ExchangeBillSuccessEvent. The deliver
 * button hands the wrapper to DeliverWawaActivity, and either express success event closes this
 * screen.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.core.events.ExchangeBillSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressPkWawaSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressWawaSuccessEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DialogHelper;
import unnamed.EventBusHelper;
import unnamed.ClipboardHelper;
import unnamed.HttpSubscriber;
import unnamed.Logger;
import unnamed.PkApi;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.StatEventLogger;
import unnamed.WawaRequests;

public class WawaDetailActivity extends BaseLayoutActivity {
    /**
     * pkType is 1 and singleType 0, as UserWawaActivity's page indexes. Every branch in this class
     * tests only wawaType == singleType, so 0 selects the single-doll path and any other value
     * selects the PK path.
     */
    public static int pkType = 1;
    public static int singleType = 0;
    @BindView(R.id.wawa_Img)
    CustomImageView wawa_Img;
    @BindView(R.id.express_name)
    TextView express_name;
    @BindView(R.id.express_code)
    TextView express_code;
    @BindView(R.id.copy_service_mail)
    TextView copy_service_mail;
    @BindView(R.id.wawa_name)
    TextView wawa_name;
    @BindView(R.id.game_code)
    TextView game_code;
    @BindView(R.id.wawa_state_text)
    TextView wawa_state_text;
    @BindView(R.id.wawa_value)
    TextView wawa_value;
    @BindView(R.id.wawa_time)
    TextView wawa_time;
    @BindView(R.id.golds)
    ImageView golds;
    @BindView(R.id.wawa_price)
    TextView wawa_price;
    @BindView(R.id.price_text)
    TextView price_text;
    @BindView(R.id.express_layout)
    RelativeLayout express_layout;
    @BindView(R.id.save_time)
    TextView save_time;
    @BindView(R.id.save_time1)
    TextView save_time1;
    @BindView(R.id.global_time)
    TextView global_time;
    @BindView(R.id.exchange_layout)
    LinearLayout exchange_layout;
    @BindView(R.id.exchangeWawa)
    TextView exchangeWawa;
    @BindView(R.id.deliverWawa)
    TextView deliverWawa;
    /**
     * The doll on screen, read from the Intent in onCreate. Exchange success callbacks change it
     * in place, so later binds and the deliver list see the new withType and withTime.
     */
    private WawaEntityWrap wawaWrap;
    /**
     * Static, so every instance of this activity shares one value. Each onCreate overwrites it
     * with its own Intent's type, and exchangeWawa and deliverWawa read it only when clicked.
     */
    public static int wawaType;
    /**
     * Copy of the withType that the last bind method read; it stays 0 until the first bind.
     */
    private int wawaState = 0;
    /**
     * One pattern for every date on this screen. The default constructor formats with the device's
     * default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the dialog that DialogHelper.showExchangeDialog returns; exchangeWawa is the only
     * place that assigns it.
     */
    private MaterialDialog dialog;

    /**
     * The extra keys "wawawrap" and "wawatype" must match the keys onCreate reads. onCreate reads
     * the wrapper back with getSerializableExtra, so it has to be Serializable. Pass singleType
     * for a single doll; any other value opens the PK layout.
     */
    public static void start(Context context, WawaEntityWrap wawaDetailEntity, int wawaType) {
        final Intent intent = new Intent(context, WawaDetailActivity.class);
        intent.putExtra("wawawrap", wawaDetailEntity);
        intent.putExtra("wawatype", wawaType);
        context.startActivity(intent);
    }

    // withType: 0 = stored, 2 = shipped, 1 = exchanged for coins, 3 = exchanged automatically
    private void bindPkWawa(WawaEntityWrap wawaEntityWrap) {
        // Fills the screen from getPkBabyEntity. withType picks one of four states, and the state
        // decides which optional views show.
        this.wawaState = wawaEntityWrap.getPkBabyEntity().getWithType();
        // Each bind first hides the optional views, so a rebind after an exchange starts from the
        // same base. golds, wawa_price and price_text are only ever made visible here.
        exchange_layout.setVisibility(View.GONE);
        save_time.setVisibility(View.INVISIBLE);
        save_time1.setVisibility(View.INVISIBLE);
        global_time.setVisibility(View.INVISIBLE);
        express_layout.setVisibility(View.GONE);
        Logger.log(wawaEntityWrap.toString());
        // On the PK path the game code comes from the rar info entity; the single path uses
        // dcrCode.
        game_code.setText(wawaEntityWrap.getPkBabyEntity().getRarInfoEntity().getCode());
        if (this.wawaState == 0) {
            Logger.log("暂存中");
            wawa_state_text.setText(getResources().getString(R.string.wawa_jicunzhong));
            exchange_layout.setVisibility(View.VISIBLE);
            // isExchange == 1 shows the exchange button and isExpress == 1 shows the deliver
            // button. When both are 0, none of the three branches runs, so both buttons keep their
            // earlier visibility inside the now visible exchange_layout.
            if (wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 1 && wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 1) {
                deliverWawa.setVisibility(View.VISIBLE);
                exchangeWawa.setVisibility(View.VISIBLE);
            } else if (wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 1 && wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 0) {
                deliverWawa.setVisibility(View.GONE);
                exchangeWawa.setVisibility(View.VISIBLE);
            } else if (wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 0 && wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 1) {
                deliverWawa.setVisibility(View.VISIBLE);
                exchangeWawa.setVisibility(View.GONE);
            }
            global_time.setVisibility(View.VISIBLE);
            final String prefixText = "已寄存 ";
            final String middleText = " 天,还可以寄存 ";
            final String lastText = " 天";
            // Builds the storage sentence from the day counts. For currDayNum 3 and maxDayNum 30
            // it reads "已寄存 3 天,还可以寄存 27 天", where the remaining days are max minus current.
            String globalTime = prefixText + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()) +
                    middleText + String.valueOf(wawaEntityWrap.getPkBabyEntity().getMaxDayNum() - wawaEntityWrap.getPkBabyEntity().getCurrDayNum()) + lastText;

            Spannable WordtoSpan = new SpannableString(globalTime);
            // Each span range comes from string lengths, not from searching the text. prefixText
            // has 4 chars, so with currDayNum 3 the first number covers [4, 5). The spans enlarge
            // the number 1.5 times and colour it.
            WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), prefixText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), prefixText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second number starts after the prefix, the first number and middleText's 9
            // chars. For 3 and 27 that gives 4 + 1 + 9 = 14, and the two digits of 27 end the
            // range at 16.
            WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), prefixText.length() + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length() + middleText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length() + middleText.length()
                    + String.valueOf(wawaEntityWrap.getPkBabyEntity().getMaxDayNum() - wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), prefixText.length() + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length() + middleText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length() + middleText.length()
                    + String.valueOf(wawaEntityWrap.getPkBabyEntity().getMaxDayNum() - wawaEntityWrap.getPkBabyEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            global_time.setText(WordtoSpan);
        } else if (this.wawaState == 2) {
            Logger.log("邮寄");
            // express status: 1 = applied, 2 = shipped, 3 = finished
            if (wawaEntityWrap.getPkBabyEntity().getExpressStatus() == null) {
                wawa_state_text.setText(R.string.ready_deliuver);
            } else {
                if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getStatus() == 1) {
                    wawa_state_text.setText(R.string.ready_deliuver);
                    // Times are epoch seconds. Multiplying by 1000L turns them into the
                    // milliseconds Date expects and keeps the product in long; for example, 90
                    // becomes 90000. A value of 0 or less counts as unset, so save_time stays
                    // invisible.
                    if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeApply() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeApply() * 1000L)));
                    }
                } else if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getStatus() == 2) {
                    wawa_state_text.setText(R.string.alerady_deliver);
                    Logger.log("getTimeShip=" + wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeShip());
                    if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeShip() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeShip() * 1000L)));
                    }
                    // The tracking block (carrier name and code) shows only when the express code
                    // is non-empty; TextUtils.isEmpty treats null the same as "".
                    if (!TextUtils.isEmpty(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getExpressCode())) {
                        express_layout.setVisibility(View.VISIBLE);
                        express_name.setText(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getExpressName());
                        express_code.setText(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getExpressCode());
                    }
                } else if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getStatus() == 3) {
                    wawa_state_text.setText(R.string.already_finish);
                    Logger.log("getTimeFinish=" + wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeFinish());
                    if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeFinish() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeFinish() * 1000L)));
                    }
                    // Finished deliveries use the same tracking rule as shipped ones, but show the
                    // finish time.
                    if (!TextUtils.isEmpty(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getExpressCode())) {
                        express_layout.setVisibility(View.VISIBLE);
                        express_name.setText(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getExpressName());
                        express_code.setText(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getExpressCode());
                    }
                } else {
                    // For any other status the second setText replaces the first, so the label
                    // reads as awaiting delivery and the apply time is shown as it is for status
                    // 1.
                    wawa_state_text.setText(R.string.already_operator);
                    wawa_state_text.setText(R.string.ready_deliuver);
                    if (wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeApply() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getPkBabyEntity().getExpressStatus().getTimeApply() * 1000L)));
                    }
                }
            }

        } else if (this.wawaState == 1 || this.wawaState == 3) {
            Logger.log("兑换");
            // States 1 and 3 share one coin display and differ only in the label.
            if (this.wawaState == 1) {
                wawa_state_text.setText(getResources().getString(R.string.exchage_wawabi));
            } else if (this.wawaState == 3) {
                wawa_state_text.setText(R.string.already_auto_excnahge);
            }
            golds.setVisibility(View.VISIBLE);
            wawa_price.setVisibility(View.VISIBLE);
            price_text.setVisibility(View.VISIBLE);
            // extMoney is the coin value. It appears here in wawa_price and again in wawa_value
            // below.
            wawa_price.setText(String.valueOf(wawaEntityWrap.getPkBabyEntity().getExtMoney()));
            // Unlike the express times, withTime is formatted without a > 0 check.
            save_time.setVisibility(View.VISIBLE);
            save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getPkBabyEntity().getWithTime() * 1000L)));
        }
        // Fields shown in every state are set after the branch. On the PK path the title and image
        // come from the pk info entity.
        wawa_name.setText(wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getTitle());
        wawa_Img.setDollIconUrl(wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getImageItem());
        wawa_value.setText(String.valueOf(wawaEntityWrap.getPkBabyEntity().getExtMoney()));
        wawa_time.setText(dateFormat.format(new Date(wawaEntityWrap.getPkBabyEntity().getFirstTime() * 1000L)));
        // The font is loaded from the app assets again on every bind and is applied only to the
        // first-win time.
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Helvetica.ttf");
        wawa_time.setTypeface(typeFace);
    }

    private void bindWawa(WawaEntityWrap wawaEntityWrap) {
        // Same flow as bindPkWawa, but for getWawaEntity. The game code comes from dcrCode, and
        // the name and image come from dollInfo.
        this.wawaState = wawaEntityWrap.getWawaEntity().getWithType();
        exchange_layout.setVisibility(View.GONE);
        save_time.setVisibility(View.INVISIBLE);
        save_time1.setVisibility(View.INVISIBLE);
        global_time.setVisibility(View.INVISIBLE);
        express_layout.setVisibility(View.GONE);
        Logger.log(wawaEntityWrap.toString());
        game_code.setText(wawaEntityWrap.getWawaEntity().getDcrCode());
        if (this.wawaState == 0) {
            Logger.log("暂存中");
            wawa_state_text.setText(getResources().getString(R.string.wawa_jicunzhong));
            exchange_layout.setVisibility(View.VISIBLE);
            // Same button rules as the PK path, with the flags tested in the other order. When
            // both flags are 0, neither button's visibility is set.
            if (wawaEntityWrap.getWawaEntity().getDollInfo().getIsExpress() == 1 && wawaEntityWrap.getWawaEntity().getDollInfo().getIsExchange() == 0) {
                deliverWawa.setVisibility(View.VISIBLE);
                exchangeWawa.setVisibility(View.GONE);
            } else if (wawaEntityWrap.getWawaEntity().getDollInfo().getIsExpress() == 1 && wawaEntityWrap.getWawaEntity().getDollInfo().getIsExchange() == 1) {
                deliverWawa.setVisibility(View.VISIBLE);
                exchangeWawa.setVisibility(View.VISIBLE);
            } else if (wawaEntityWrap.getWawaEntity().getDollInfo().getIsExpress() == 0 && wawaEntityWrap.getWawaEntity().getDollInfo().getIsExchange() == 1) {
                deliverWawa.setVisibility(View.GONE);
                exchangeWawa.setVisibility(View.VISIBLE);
            }
            global_time.setVisibility(View.VISIBLE);
            final String prefixText = "已寄存 ";
            final String middleText = " 天,还可以寄存 ";
            final String lastText = " 天";
            // Same storage sentence and span arithmetic as the PK path, built from the single
            // entity's day counts.
            String globalTime = prefixText + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()) +
                    middleText + String.valueOf(wawaEntityWrap.getWawaEntity().getMaxDayNum() - wawaEntityWrap.getWawaEntity().getCurrDayNum()) + lastText;

            Spannable WordtoSpan = new SpannableString(globalTime);
            WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), prefixText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), prefixText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), prefixText.length() + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()).length() + middleText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()).length() + middleText.length()
                    + String.valueOf(wawaEntityWrap.getWawaEntity().getMaxDayNum() - wawaEntityWrap.getWawaEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), prefixText.length() + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()).length() + middleText.length(), prefixText.length() + String.valueOf(wawaEntityWrap.getWawaEntity().getCurrDayNum()).length() + middleText.length()
                    + String.valueOf(wawaEntityWrap.getWawaEntity().getMaxDayNum() - wawaEntityWrap.getWawaEntity().getCurrDayNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            global_time.setText(WordtoSpan);
        } else if (this.wawaState == 2) {
            Logger.log("邮寄");
            // Express handling matches the PK path step for step; only the entity the status is
            // read from differs.
            if (wawaEntityWrap.getWawaEntity().getExpressStatus() == null) {
                wawa_state_text.setText(R.string.ready_deliuver);
            } else {
                if (wawaEntityWrap.getWawaEntity().getExpressStatus().getStatus() == 1) {
                    wawa_state_text.setText(R.string.ready_deliuver);
                    if (wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeApply() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeApply() * 1000L)));
                    }
                } else if (wawaEntityWrap.getWawaEntity().getExpressStatus().getStatus() == 2) {
                    wawa_state_text.setText(R.string.alerady_deliver);
                    Logger.log("getTimeShip=" + wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeShip());
                    if (wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeShip() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeShip() * 1000L)));
                    }
                    if (!TextUtils.isEmpty(wawaEntityWrap.getWawaEntity().getExpressStatus().getExpressCode())) {
                        express_layout.setVisibility(View.VISIBLE);
                        express_name.setText(wawaEntityWrap.getWawaEntity().getExpressStatus().getExpressName());
                        express_code.setText(wawaEntityWrap.getWawaEntity().getExpressStatus().getExpressCode());
                    }
                } else if (wawaEntityWrap.getWawaEntity().getExpressStatus().getStatus() == 3) {
                    wawa_state_text.setText(R.string.already_finish);
                    Logger.log("getTimeFinish=" + wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeFinish());
                    if (wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeFinish() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeFinish() * 1000L)));
                    }
                    if (!TextUtils.isEmpty(wawaEntityWrap.getWawaEntity().getExpressStatus().getExpressCode())) {
                        express_layout.setVisibility(View.VISIBLE);
                        express_name.setText(wawaEntityWrap.getWawaEntity().getExpressStatus().getExpressName());
                        express_code.setText(wawaEntityWrap.getWawaEntity().getExpressStatus().getExpressCode());
                    }
                } else {
                    wawa_state_text.setText(R.string.already_operator);
                    wawa_state_text.setText(R.string.ready_deliuver);
                    if (wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeApply() > 0) {
                        save_time.setVisibility(View.VISIBLE);
                        save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getWawaEntity().getExpressStatus().getTimeApply() * 1000L)));
                    }
                }
            }

        } else if (this.wawaState == 1 || this.wawaState == 3) {
            Logger.log("兑换");
            if (this.wawaState == 1) {
                wawa_state_text.setText(getResources().getString(R.string.exchage_wawabi));
            } else if (this.wawaState == 3) {
                wawa_state_text.setText(R.string.already_auto_excnahge);
            }
            golds.setVisibility(View.VISIBLE);
            wawa_price.setVisibility(View.VISIBLE);
            price_text.setVisibility(View.VISIBLE);
            wawa_price.setText(String.valueOf(wawaEntityWrap.getWawaEntity().getExtMoney()));
            save_time.setVisibility(View.VISIBLE);
            save_time.setText(dateFormat.format(new Date(wawaEntityWrap.getWawaEntity().getWithTime() * 1000L)));
        }
        // Name and image come from dollInfo here, while the PK path uses title and imageItem.
        wawa_name.setText(wawaEntityWrap.getWawaEntity().getDollInfo().getName());
        wawa_Img.setDollIconUrl(wawaEntityWrap.getWawaEntity().getDollInfo().getImage());
        wawa_value.setText(String.valueOf(wawaEntityWrap.getWawaEntity().getExtMoney()));
        wawa_time.setText(dateFormat.format(new Date(wawaEntityWrap.getWawaEntity().getFirstTime() * 1000L)));
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Helvetica.ttf");
        wawa_time.setTypeface(typeFace);
    }

    /**
     * Copies the tracking code shown in express_code, trimmed, although the view clicked is
     * copy_service_mail.
     */
    @OnClick(R.id.copy_service_mail)
    public void copyText() {
        ClipboardHelper.copyToClipboard(this, express_code.getText().toString().trim());
        showToast("已复制");
    }

    /**
     * The static wawaType chooses the request, the id fields and the bind method used to refresh
     * the screen.
     */
    @OnClick(R.id.exchangeWawa)
    public void exchangeWawa() {
        if (wawaType == singleType) {
            // The request starts only in onConfirm; onCancel does nothing, so a dismissed dialog
            // leaves the doll stored.
            dialog = DialogHelper.showExchangeDialog(this, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    StatEventLogger.logStatEvent(WawaDetailActivity.this,"single_baby_money");
                    // The single-doll exchange is keyed by the entity's dcrId and dollId, and the
                    // result arrives through ResultCallback.
                    WawaRequests.getExchangeTime(wawaWrap.getWawaEntity().getDcrId(), wawaWrap.getWawaEntity().getDollId(), new ResultCallback<EXchangeTimeEntity>() {
                        @Override
                        public void onSuccess(int code, String msg, EXchangeTimeEntity extTime) {
                            Logger.log("兑换成功,发送消息通知");
                            showToast("兑换成功");
                            // Mirrors the server result locally. withType 1 is the coin-exchanged
                            // state, so the rebind runs the state 1 branch, hides exchange_layout
                            // and shows the returned exchange time.
                            wawaWrap.getWawaEntity().setWithType(1);
                            wawaWrap.getWawaEntity().setWithTime(extTime.getExChangeTime());
                            bindWawa(wawaWrap);
                            // Lets other screens learn the doll was exchanged. The event carries
                            // the single entity and the same exchange time.
                            EventBusHelper.post(new ExchangeBillSuccessEvent(wawaWrap.getWawaEntity(), extTime.getExChangeTime()));
                        }

                        @Override
                        public void onError(Throwable error) {
                            showToast("兑换失败，请稍后重试");
                            Logger.log("兑换失败");
                        }
                    });

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            dialog = DialogHelper.showExchangeDialog(this, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    StatEventLogger.logStatEvent(WawaDetailActivity.this,"pk_baby_money");
                    // The PK exchange is keyed by rasId and runs as an Rx chain. The computeToMain
                    // transformer is applied before subscribe, and onSuccess updates views and
                    // rebinds.
                    PkApi.getExchangeTimes(wawaWrap.getPkBabyEntity().getRasId()).compose(SchedulerTransformers.<HttpResult<EXchangeTimeEntity>>computeToMain()).subscribe(new HttpSubscriber<HttpResult<EXchangeTimeEntity>>() {
                        @Override
                        public void onSuccess(HttpResult<EXchangeTimeEntity> eXchangeTimeEntityHttpResult) {
                            Logger.log("PK兑换成功,发送消息通知");
                            showToast("兑换成功");
                            // The exchange time is read from the HttpResult's data.
                            EXchangeTimeEntity eXchangeTimeEntity = eXchangeTimeEntityHttpResult.getData();
                            wawaWrap.getPkBabyEntity().setWithType(1);
                            wawaWrap.getPkBabyEntity().setWithTime(eXchangeTimeEntity.getExChangeTime());
                            bindPkWawa(wawaWrap);
                            // The PK event is built with the no-arg constructor and setters. It
                            // carries the PK entity instead of the single one.
                            ExchangeBillSuccessEvent event = new ExchangeBillSuccessEvent();
                            event.setPkBabyEntify(wawaWrap.getPkBabyEntity());
                            event.setExChangeTime(eXchangeTimeEntity.getExChangeTime());
                            EventBusHelper.post(event);
                        }

                        // The failure path only shows a toast. The wrapper and the screen stay
                        // unchanged, so the user can try again.
                        @Override
                        public void onFailure(HttpRequestException e) {
                            showToast("兑换失败，请稍后重试");
                            Logger.log("兑换失败");
                        }
                    });

                }

                @Override
                public void onCancel() {

                }
            });
        }

    }

    @OnClick(R.id.deliverWawa)
    public void deliverWawa() {
        // DeliverWawaActivity takes a list, so this single doll is sent as a one-element list.
        final List<WawaEntityWrap> deliverWawList = new ArrayList<>();
        deliverWawList.clear();
        deliverWawList.add(wawaWrap);
        // Compares against UserWawaActivity.singlePageIndex, not singleType. It then passes the
        // matching page index constant on to DeliverWawaActivity.
        if (wawaType == UserWawaActivity.singlePageIndex) {
            StatEventLogger.logStatEvent(this,"single_baby_send");
            DeliverWawaActivity.start(this, deliverWawList, UserWawaActivity.singlePageIndex);
        } else {
            StatEventLogger.logStatEvent(this,"pk_baby_send");
            DeliverWawaActivity.start(this, deliverWawList, UserWawaActivity.pkPageIndex);
        }

    }

    /**
     * Returns the layout resource for this screen's content.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.content_wawa_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper extra is required. A missing extra leads to a finish() request.
        if (getIntent().hasExtra("wawawrap")) {
            wawaWrap = (WawaEntityWrap) getIntent().getSerializableExtra("wawawrap");
            Logger.log(wawaWrap.toString());
        } else {
            finish();
        }
        if (getIntent().hasExtra("wawatype")) {
            // The default of 0 is the same as singleType.
            wawaType = getIntent().getIntExtra("wawatype", 0);
        } else {
            finish();
        }
        // Binding happens once here. Later rebinds come only from the exchange success callbacks.
        if (wawaType == singleType) {
            bindWawa(wawaWrap);
        } else {
            bindPkWawa(wawaWrap);
        }

        // Recolours the text while it is pressed and restores it on ACTION_UP. Returning false
        // does not consume the event, so click handling and the @OnClick method still run.
        exchangeWawa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    exchangeWawa.setTextColor(getResources().getColor(R.color.switch_button_press));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    exchangeWawa.setTextColor(getResources().getColor(R.color.switch_button));
                }
                return false;
            }
        });

        // Same press feedback for the deliver button, using black_70 while pressed and black
        // afterwards.
        deliverWawa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    deliverWawa.setTextColor(getResources().getColor(R.color.black_70));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    deliverWawa.setTextColor(getResources().getColor(R.color.black));
                }
                return false;
            }
        });
    }

    /**
     * A successful PK delivery closes this screen. ThreadMode.MAIN delivers the event on the UI
     * thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpressPkWawaSuccessEvent pkWawa) {
        finish();
    }

    /**
     * A successful single-doll delivery also closes the screen, whichever type this screen was
     * opened with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpressWawaSuccessEvent wawa) {
        finish();
    }
}
