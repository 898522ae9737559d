/*
 * Renders one recharge option row from a RechargeBean, showing its name and price and reporting
 * taps on the price to an OnRechargeListener. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder casts the item and passes it to bindItem. The listener field is read only when
 * a click happens, so replacing it through setListener also changes rows already on screen.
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

import unnamed.FullSpanItemBinder;

public class RechargeViewBinder extends FullSpanItemBinder {

    public interface OnRechargeListener {
        public void onRechargeHeaderClick(@NonNull ViewHolder holder, @NonNull RechargeEntity.RechargeBean bean);
    }

    public RechargeViewBinder(OnRechargeListener listener) {
        setListener(listener);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.recharge_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        ViewHolder h = (ViewHolder) holder;
        // The adapter must route only RechargeBean items here; any other item type fails this
        // cast.
        RechargeEntity.RechargeBean bean = (RechargeEntity.RechargeBean) item;
        bindItem(h, bean);
    }

    protected void bindItem(@NonNull final ViewHolder holder, @NonNull final RechargeEntity.RechargeBean bean) {
        holder.recharge_text.setText(bean.getName());
        // Prices of 100 and above use integer division by 100; smaller ones divide by 100.0f, so a
        // price of 50 is shown as ¥0.5.
        if (bean.getPrice() >= 100) {
            holder.price.setText("¥" + String.valueOf(bean.getPrice() / 100));
        } else {
            holder.price.setText("¥" + String.valueOf(bean.getPrice() / 100.0f));
        }
        // The listener is set again on every bind so a recycled row reports its current bean; with
        // no listener the tap is ignored.
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRechargeHeaderClick(holder, bean);
                }
            }
        });
    }

    public void setListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills recharge_text and price from the row view, so the row layout must define both
            // ids.
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.recharge_text)
        TextView recharge_text;

        @BindView(R.id.price)
        TextView price;

    }

    private OnRechargeListener listener;

}
