/*
 * Binds one RecyclerView row of the user_wawa_state layout from a WawaEntityWrap, reading the doll
 * through getWawaEntity() and its getDollInfo(). onCreateViewHolder inflates and ButterKnife-binds
 * the nested ViewHolder, onBindViewHolder casts and delegates to bindItem, and bindItem resets the
 * row before filling image, time, status, name, price and buttons. Status text and action buttons
 * depend on withType, the dollInfo flags isExpress and isExchange, and the wrap's state; a null
 * dollInfo yields no buttons and an empty name and price. Clicks are passed to the
 * OnWawaActionListener from the constructor, which handles whatever follows.
 */
package com.cyvaza.wawaji.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

import unnamed.FullSpanItemBinder;
import unnamed.Logger;

public class UserWawaStateViewBinder extends FullSpanItemBinder {
    private Context context;
    /**
     * May be null; every click handler checks it and ignores the tap when it is absent.
     */
    private OnWawaActionListener listener;
    /**
     * Shared by all instances of this class; the pattern separates date and time with four spaces.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");

    public UserWawaStateViewBinder(Context context, OnWawaActionListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * attachToRoot is false because the RecyclerView adds the row to parent itself.
     */
    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.user_wawa_state, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Only WawaEntityWrap items may be bound here; another item type fails the cast with
     * ClassCastException.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((ViewHolder) holder, (WawaEntityWrap) item);
    }

    protected void bindItem(@NonNull final ViewHolder holder, @NonNull final WawaEntityWrap wrap) {
        // Recycled rows may still show the previous item's buttons or ticket, so these are hidden
        // before anything else is decided.
        holder.exchange_layout.setVisibility(View.GONE);
        holder.ticket.setVisibility(View.GONE);
        //这里显示的是娃娃的图片
        if (wrap.getWawaEntity() != null && wrap.getWawaEntity().getDollInfo() != null && !TextUtils.isEmpty(wrap.getWawaEntity().getDollInfo().getImage()))
            holder.mWawaImg.setDollIconUrl(wrap.getWawaEntity().getDollInfo().getImage());
        else {
            // Reached when the entity, its dollInfo or the image string is null or empty, giving
            // the default avatar instead of a remote image.
            holder.mWawaImg.setImageResource(R.drawable.ic_default_avatar);
        }
        // getFirstTime() holds seconds; times 1000L gives milliseconds without int overflow, e.g.
        // 120 becomes 120000.
        holder.mTime.setText(dateFormat.format(new Date(wrap.getWawaEntity().getFirstTime() * 1000L)));
        Logger.log("状态为:" + wrap.getWawaEntity().getWithType());
        // Baseline for every withType: no split line, footer visible, send time INVISIBLE so its
        // space stays, selection icons GONE; branch 0 is the only one that changes them.
        holder.split_view.setVisibility(View.GONE);
        holder.footer_view.setVisibility(View.VISIBLE);
        holder.mSendtime.setVisibility(View.INVISIBLE);
        holder.mSelectImg.setVisibility(View.GONE);
        holder.mUnselectImg.setVisibility(View.GONE);
        // withType 0 is the only branch that can show action buttons, selection icons and the day
        // counter.
        if (wrap.getWawaEntity().getWithType() == 0) {
            Logger.log("寄存中");
            holder.mState.setText(R.string.wawa_jicunzhong);
            holder.split_view.setVisibility(View.VISIBLE);
            holder.deliverOneWawa.setVisibility(View.GONE);
            holder.exchangeWawa.setVisibility(View.GONE);
            holder.deliverWawaTwo.setVisibility(View.GONE);

            // A null dollInfo is checked first so the flag reads below never run on it; the row
            // then keeps all buttons hidden.
            if (wrap.getWawaEntity().getDollInfo() == null) {
                // No doll info, so no action buttons are shown.
            } else if (wrap.getWawaEntity().getDollInfo().getIsExchange() == 1 && wrap.getWawaEntity().getDollInfo().getIsExpress() == 0) {
                Logger.log("只可以换币");
                holder.exchange_layout.setVisibility(View.VISIBLE);
                holder.exchangeWawa.setVisibility(View.VISIBLE);
            } else if (wrap.getWawaEntity().getDollInfo().getIsExpress() == 1 && wrap.getWawaEntity().getDollInfo().getIsExchange() == 0) {
                Logger.log("只可以发货");
                holder.exchange_layout.setVisibility(View.VISIBLE);
                holder.mUnselectImg.setVisibility(View.VISIBLE);
                holder.deliverWawaTwo.setVisibility(View.VISIBLE);
            } else if (wrap.getWawaEntity().getDollInfo().getIsExpress() == 1 && wrap.getWawaEntity().getDollInfo().getIsExchange() == 1) {
                Logger.log("既可以发货也可以换币");
                holder.exchange_layout.setVisibility(View.VISIBLE);
                holder.mUnselectImg.setVisibility(View.VISIBLE);
                holder.exchangeWawa.setVisibility(View.VISIBLE);
                holder.deliverOneWawa.setVisibility(View.VISIBLE);
            } else if (wrap.getWawaEntity().getDollInfo().getIsExpress() == 0 && wrap.getWawaEntity().getDollInfo().getIsExchange() == 0) {
                Logger.log("既不可以发货也不可以换币");
            }
            // True only when dollInfo exists and isExpress is 1 with isExchange 0 or 1. Then state
            // 0 shows the unselect icon and any other state the select icon; the hidden one is
            // INVISIBLE so both occupy the same spot.
            if (wrap.getWawaEntity().getDollInfo() != null && ((wrap.getWawaEntity().getDollInfo().getIsExpress() == 1 && wrap.getWawaEntity().getDollInfo().getIsExchange() == 0) || (wrap.getWawaEntity().getDollInfo().getIsExpress() == 1 && wrap.getWawaEntity().getDollInfo().getIsExchange() == 1))) {
                Logger.log("既可以发货也可以换币或者只可以发货不可以换币");
                if (wrap.getState() == 0) {
                    holder.mSelectImg.setVisibility(View.INVISIBLE);
                    holder.mUnselectImg.setVisibility(View.VISIBLE);
                } else {
                    holder.mSelectImg.setVisibility(View.VISIBLE);
                    holder.mUnselectImg.setVisibility(View.INVISIBLE);
                }
            }
            holder.mSendtime.setVisibility(View.VISIBLE);
            // Shows current and maximum days, e.g. currDayNum 7 and maxDayNum 30 give "7/30天".
            holder.mSendtime.setText(wrap.getWawaEntity().getCurrDayNum() + "/" + wrap.getWawaEntity().getMaxDayNum() + "天");
        } else if (wrap.getWawaEntity().getWithType() == 1) {
            Logger.log("已经兑换,自己主动换币");
            holder.mState.setText(R.string.exchage_wawabi);
        } else if (wrap.getWawaEntity().getWithType() == 2) {
            Logger.log("邮寄");
            // Express status 1 gives ready_deliuver, 2 alerady_deliver, 3 already_finish; any
            // other status value also shows ready_deliuver.
            if (wrap.getWawaEntity().getExpressStatus().getStatus() == 1) {
                holder.mState.setText(R.string.ready_deliuver);
            } else if (wrap.getWawaEntity().getExpressStatus().getStatus() == 2) {
                holder.mState.setText(R.string.alerady_deliver);
            } else if (wrap.getWawaEntity().getExpressStatus().getStatus() == 3) {
                holder.mState.setText(R.string.already_finish);
            } else {
                holder.mState.setText(R.string.ready_deliuver);
            }

        } else if (wrap.getWawaEntity().getWithType() == 3) {
            Logger.log("自动转币，系统行为");
            holder.mState.setText(R.string.auto_exchange);
        }

        // Without dollInfo the name and price are cleared so a recycled row does not show the
        // previous item's text.
        if (wrap.getWawaEntity().getDollInfo() == null) {
            holder.ticket.setVisibility(View.GONE);
            holder.mWawaName.setText("");
            holder.mWawaPrice.setText("");
        } else if (wrap.getWawaEntity().getDollInfo().getIsVirtual() == 1) {
            holder.ticket.setVisibility(View.VISIBLE);
            String str = "虚拟物品";
            int length = str.length();
            String result = str + wrap.getWawaEntity().getDollInfo().getName();
            SpannableStringBuilder style = new SpannableStringBuilder(result);
            BackgroundColorSpan mSblue = new BackgroundColorSpan(context.getResources().getColor(R.color.transparent));
            ForegroundColorSpan mSred = new ForegroundColorSpan(context.getResources().getColor(R.color.transparent));
            RelativeSizeSpan relativeSpan = new RelativeSizeSpan(0.9f); //设置大小
            // Each span covers indices 0 to length (4), so only the prefix gets the 90% size and
            // the R.color.transparent background and foreground; the name keeps the view's normal
            // style.
            style.setSpan(relativeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(mSblue, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(mSred, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mWawaName.setText(style);
        } else {
            holder.ticket.setVisibility(View.GONE);
            holder.mWawaName.setText(wrap.getWawaEntity().getDollInfo().getName());
        }
        // Price is written only when dollInfo exists; otherwise it stays as the empty string set
        // above.
        if (wrap.getWawaEntity().getDollInfo() != null)
            holder.mWawaPrice.setText(String.valueOf(wrap.getWawaEntity().getDollInfo().getExtMoney()));

        // Handlers are replaced on every bind so each closure refers to the current holder and
        // wrap, not a recycled row's earlier item.
        holder.content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, wrap);
                }
            }
        });

        // The unselect icon requests selection (true) and the select icon requests deselection
        // (false); the icons only change when the row is rebound with an updated state.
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
        // deliverOneWawa and deliverWawaTwo both send code 1 while exchangeWawa sends 2, so the
        // listener sees the same call for either deliver button.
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
     * Package-private fields are written directly by bindItem; ButterKnife.bind fills each from
     * the view whose id matches its annotation.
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
     * Every callback gets the tapped row's holder and wrap; calls come only from the click
     * handlers in bindItem and only when a listener exists.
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
     * Returns createViewHolder's result, so the holder is always the nested ViewHolder that
     * onBindViewHolder casts to.
     */
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }
}
