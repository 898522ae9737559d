/*
 * Binds one RecyclerView row of the user_wawa_state layout from a WawaEntityWrap, reading the doll
 * through getPkBabyEntity() and its getPkInfoEntity(). onCreateViewHolder inflates the layout and
 * ButterKnife fills the nested ViewHolder; onBindViewHolder casts the row and the item and hands
 * both to bindItem. bindItem first resets every view it may change, then picks the status text and
 * action buttons from withType, the isExpress/isExchange flags and the wrap's state, and finally
 * attaches click handlers. Each click goes to the OnWawaActionListener given to the constructor,
 * so selection and delivery are handled by that listener, not here.
 */
package com.cyvaza.wawaji.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CollectionHelper;
import unnamed.FullSpanItemBinder;
import unnamed.Logger;

public class UserWawaPkViewBinder extends FullSpanItemBinder {
    private Context context;
    /**
     * May be null; each click handler checks it first and does nothing when it is absent.
     */
    private OnWawaActionListener listener;
    /**
     * One formatter shared by every instance of this class; the pattern puts four spaces between
     * the date and the time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");

    public UserWawaPkViewBinder(Context context, OnWawaActionListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Inflates with attachToRoot false so that the RecyclerView, not the inflater, adds the row to
     * parent.
     */
    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.user_wawa_state, parent, false);
        return new ViewHolder(root);
    }

    /**
     * The casts require that only WawaEntityWrap items reach this binder; any other item type
     * throws ClassCastException here.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((ViewHolder) holder, (WawaEntityWrap) item);
    }

    protected void bindItem(@NonNull final ViewHolder holder, @NonNull final WawaEntityWrap wrap) {
        // Rows are recycled, so views that only some items show are hidden first; otherwise a row
        // reused from a stored item would keep its buttons and ticket.
        holder.exchange_layout.setVisibility(View.GONE);
        holder.ticket.setVisibility(View.GONE);
        //这里显示的是娃娃的图片
        if (wrap.getPkBabyEntity() != null && wrap.getPkBabyEntity().getPkInfoEntity() != null
                && !CollectionHelper.isEmpty(wrap.getPkBabyEntity().getPkInfoEntity().getImageList())) {
            // getImageItem() is used only after the image list was checked non-empty; a null baby
            // entity, null info entity or empty list falls back to the default avatar.
            holder.mWawaImg.setDollIconUrl(wrap.getPkBabyEntity().getPkInfoEntity().getImageItem());
        } else {
            holder.mWawaImg.setImageResource(R.drawable.ic_default_avatar);
        }

        // getFirstTime() is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, e.g. 90 becomes 90000.
        holder.mTime.setText(dateFormat.format(new Date(wrap.getPkBabyEntity().getFirstTime() * 1000L)));

        Logger.log("状态为:" + wrap.getPkBabyEntity().getWithType());
        // Defaults for every withType: no split line, footer shown, send time INVISIBLE so it
        // still takes its space, both selection icons GONE; only the withType 0 branch overrides
        // them.
        holder.split_view.setVisibility(View.GONE);
        holder.footer_view.setVisibility(View.VISIBLE);
        holder.mSendtime.setVisibility(View.INVISIBLE);
        holder.mSelectImg.setVisibility(View.GONE);
        holder.mUnselectImg.setVisibility(View.GONE);

        if (wrap.getPkBabyEntity().getWithType() == 0) {
            Logger.log("寄存中");
            holder.mState.setText(R.string.wawa_jicunzhong);
            holder.split_view.setVisibility(View.VISIBLE);
            // All three action buttons start hidden so the flag checks below only need to show the
            // right ones.
            holder.deliverOneWawa.setVisibility(View.GONE);
            holder.exchangeWawa.setVisibility(View.GONE);
            holder.deliverWawaTwo.setVisibility(View.GONE);


            // Flag table: exchange only shows exchangeWawa; express only shows deliverWawaTwo plus
            // the unselect icon; both show exchangeWawa and deliverOneWawa plus the unselect icon;
            // any other combination, including both 0, leaves exchange_layout GONE.
            if (wrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 1 && wrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 0) {
                Logger.log("只可以换币");
                holder.exchange_layout.setVisibility(View.VISIBLE);
                holder.exchangeWawa.setVisibility(View.VISIBLE);
            } else if (wrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 1 && wrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 0) {
                Logger.log("只可以发货");
                holder.exchange_layout.setVisibility(View.VISIBLE);
                holder.mUnselectImg.setVisibility(View.VISIBLE);
                holder.deliverWawaTwo.setVisibility(View.VISIBLE);
            } else if (wrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 1 && wrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 1) {
                Logger.log("既可以发货也可以换币");
                holder.exchange_layout.setVisibility(View.VISIBLE);
                holder.mUnselectImg.setVisibility(View.VISIBLE);
                holder.exchangeWawa.setVisibility(View.VISIBLE);
                holder.deliverOneWawa.setVisibility(View.VISIBLE);
            } else if (wrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 0 && wrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 0) {
                Logger.log("既不可以发货也不可以换币");
            }
            // The two conditions reduce to isExpress 1 with isExchange 0 or 1, exactly the cases
            // that showed the unselect icon. State 0 shows the unselect icon and any other state
            // the select icon; the other one is INVISIBLE, not GONE, so the two swap in the same
            // place.
            if ((wrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 1 && wrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 0)
                    || (wrap.getPkBabyEntity().getPkInfoEntity().getIsExpress() == 1 && wrap.getPkBabyEntity().getPkInfoEntity().getIsExchange() == 1)) {
                Logger.log("既可以发货也可以换币或者只可以发货");
                if (wrap.getState() == 0) {
                    holder.mSelectImg.setVisibility(View.INVISIBLE);
                    holder.mUnselectImg.setVisibility(View.VISIBLE);
                } else {
                    holder.mSelectImg.setVisibility(View.VISIBLE);
                    holder.mUnselectImg.setVisibility(View.INVISIBLE);
                }
            }
            holder.mSendtime.setVisibility(View.VISIBLE);
            // Day counter as current over maximum, e.g. currDayNum 3 and maxDayNum 15 give
            // "3/15天".
            holder.mSendtime.setText(wrap.getPkBabyEntity().getCurrDayNum() + "/" + wrap.getPkBabyEntity().getMaxDayNum() + "天");

        } else if (wrap.getPkBabyEntity().getWithType() == 1) {
            Logger.log("已经兑换,自己主动换币");
            holder.mState.setText(R.string.exchage_wawabi);
        } else if (wrap.getPkBabyEntity().getWithType() == 2) {
            Logger.log("邮寄");
            // A null express status is shown as ready_deliuver, like status 1; status 2 gives
            // alerady_deliver, 3 gives already_finish, and any other value also falls back to
            // ready_deliuver.
            if (wrap.getPkBabyEntity().getExpressStatus() == null) {
                holder.mState.setText(R.string.ready_deliuver);
            } else if (wrap.getPkBabyEntity().getExpressStatus().getStatus() == 1) {
                holder.mState.setText(R.string.ready_deliuver);
            } else if (wrap.getPkBabyEntity().getExpressStatus().getStatus() == 2) {
                holder.mState.setText(R.string.alerady_deliver);
            } else if (wrap.getPkBabyEntity().getExpressStatus().getStatus() == 3) {
                holder.mState.setText(R.string.already_finish);
            } else {
                holder.mState.setText(R.string.ready_deliuver);
            }

        } else if (wrap.getPkBabyEntity().getWithType() == 3) {
            Logger.log("自动转币，系统行为");
            holder.mState.setText(R.string.auto_exchange);
        }

        // Virtual items show the ticket view and put a fixed four-character prefix in front of the
        // title.
        if (wrap.getPkBabyEntity().getPkInfoEntity().getIsVirtual() == 1) {
            holder.ticket.setVisibility(View.VISIBLE);
            String str = "虚拟物品";
            int length = str.length();
            String result = str + wrap.getPkBabyEntity().getPkInfoEntity().getTitle();
            SpannableStringBuilder style = new SpannableStringBuilder(result);
            BackgroundColorSpan mSblue = new BackgroundColorSpan(context.getResources().getColor(R.color.transparent));
            ForegroundColorSpan mSred = new ForegroundColorSpan(context.getResources().getColor(R.color.transparent));
            RelativeSizeSpan relativeSpan = new RelativeSizeSpan(0.9f); //设置大小
            // All three spans run from index 0 to length (4), so only the prefix is shrunk to 90%
            // and given the R.color.transparent background and foreground; the title after it
            // keeps the view's normal style.
            style.setSpan(relativeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(mSblue, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(mSred, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mWawaName.setText(style);
        } else {
            holder.ticket.setVisibility(View.GONE);
            holder.mWawaName.setText(wrap.getPkBabyEntity().getPkInfoEntity().getTitle());
        }
        // Price is getExtMoney() passed through String.valueOf, with no unit added.
        holder.mWawaPrice.setText(String.valueOf(wrap.getPkBabyEntity().getPkInfoEntity().getExtMoney()));

        // Handlers are set again on every bind so each closure captures this bind's holder and
        // wrap rather than the item a recycled row showed before.
        holder.content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, wrap);
                }
            }
        });

        // Tapping the unselect icon asks to select (true) and tapping the select icon asks to
        // deselect (false). The icons are not flipped here; they change only when the row is bound
        // again with a new state.
        holder.mUnselectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectClick(holder, wrap, true);
                }
            }
        });
        holder.mSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectClick(holder, wrap, false);
                }
            }
        });
        // Both deliver buttons report code 1 and the exchange button reports 2, so the listener
        // gets the same call whichever deliver button was tapped.
        holder.deliverOneWawa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeliverClick(holder, wrap, 1);
                }
            }
        });

        holder.deliverWawaTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeliverClick(holder, wrap, 1);
                }
            }
        });


        holder.exchangeWawa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeliverClick(holder, wrap, 2);
                }
            }
        });
    }

    /**
     * Fields are package-private so bindItem can set them directly; ButterKnife.bind in the
     * constructor assigns each one from the view with the matching id in the inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wawa_Img)
        CustomImageView mWawaImg;
        @BindView(R.id.wawa_name)
        TextView mWawaName;
        @BindView(R.id.wawa_price)
        TextView mWawaPrice;
        @BindView(R.id.type)
        TextView mState;
        @BindView(R.id.unselect_wawa)
        ImageView mUnselectImg;
        @BindView(R.id.select_wawa)
        ImageView mSelectImg;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.content_layout)
        RelativeLayout content_layout;
        @BindView(R.id.send_time)
        TextView mSendtime;
        @BindView(R.id.exchange_layout)
        RelativeLayout exchange_layout;
        @BindView(R.id.deliverOneWawa)
        TextView deliverOneWawa;
        @BindView(R.id.exchangeWawa)
        TextView exchangeWawa;
        @BindView(R.id.deliverWawaTwo)
        TextView deliverWawaTwo;
        @BindView(R.id.split_view)
        View split_view;
        @BindView(R.id.footer_view)
        View footer_view;
        @BindView(R.id.ticket)
        TextView ticket;

        public ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Each callback receives the holder and wrap of the row that was tapped; this binder calls
     * them only from click handlers and only when a listener was supplied.
     */
    public interface OnWawaActionListener {
        /**
         * wawa item 点击事件
         */
        void onItemClick(@NonNull ViewHolder holder, @NonNull WawaEntityWrap minorWawaEntity);

        /**
         * wawa item 选择事件
         */
        void onSelectClick(@NonNull ViewHolder holder, @NonNull WawaEntityWrap minorWawaEntity, boolean select);

        /**
         * wawa 邮寄或换币点击事件，1 为邮寄，2 为换币
         */
        void onDeliverClick(@NonNull ViewHolder holder, @NonNull WawaEntityWrap entityWrap, int i);


    }

    /**
     * Delegates to createViewHolder, so the holder is always the nested ViewHolder type that
     * onBindViewHolder casts to.
     */
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }
}
