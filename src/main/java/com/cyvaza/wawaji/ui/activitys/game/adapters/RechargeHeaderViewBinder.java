/*
 * Renders the header row of a recharge list from a RechargeHead item, showing its wrapped bean's
 * mark, name and price and reporting taps on the price to an OnHeaderRechargeListener. The list
 * framework inflates a row through onCreateViewHolder and fills it through onBindViewHolder, which
 * hands off to bindHeader. The listener field is read only when a click happens, so a later
 * setListener call also affects rows already bound.
 */
package com.cyvaza.wawaji.ui.activitys.game.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.RechargeEntity;
import com.cyvaza.wawaji.core.bo.RechargeHead;

import unnamed.FullSpanItemBinder;

public class RechargeHeaderViewBinder extends FullSpanItemBinder {
    public RechargeHeaderViewBinder(OnHeaderRechargeListener listener) {
        setListener(listener);
    }

    public interface OnHeaderRechargeListener {
        public void onRechargeHeaderClick(@NonNull ViewHolder holder, @NonNull RechargeEntity.RechargeBean bean);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.recharge_header_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        ViewHolder h = (ViewHolder) holder;
        RechargeHead bean = (RechargeHead) item;
        bindHeader(h, bean);
    }

    protected void bindHeader(@NonNull final ViewHolder holder, @NonNull final RechargeHead bean) {
        holder.mask.setText(bean.getBean().getMark());
        holder.name.setText(bean.getBean().getName());
        // From 100 up the price is divided by the integer 100; below that, dividing by 100.0f
        // keeps the fraction, so a price of 50 is shown as ¥0.5.
        if (bean.getBean().getPrice() >= 100) {
            holder.priceText.setText("¥" + String.valueOf(bean.getBean().getPrice() / 100));
        } else {
            holder.priceText.setText("¥" + String.valueOf(bean.getBean().getPrice() / 100.0f));
        }
        // Each bind replaces the click listener, so a recycled holder reports the bean it now
        // shows; taps do nothing while the listener is null.
        holder.priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRechargeHeaderClick(holder, bean.getBean());
                }
            }
        });
    }

    public void setListener(OnHeaderRechargeListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mask)
        TextView mask;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.priceText)
        TextView priceText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding fills the three fields from the inflated row, so the header layout must
            // define the ids mask, name and priceText.
            ButterKnife.bind(this, itemView);
        }
    }

    private OnHeaderRechargeListener listener;
}
