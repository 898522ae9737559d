/*
 * Binds each WawaEntity as a full-span card showing its doll's image, name, a status icon and the
 * real price. A struck-through original price appears only when it is higher than the real price.
 * Cards with status 0 are drawn at half opacity and answer a tap with a toast, while any other
 * status starts SingleGameActivity with the entity. Every visual property is set in both branches
 * because holders are recycled between entities.
 */
package com.cyvaza.wawaji.ui.activitys.home.adapters.home;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.DollInfoEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.ui.activitys.game.SingleGameActivity;

import unnamed.FullSpanItemBinder;
import unnamed.ToastUtil;

public class WawaItemViewBinder extends FullSpanItemBinder<WawaEntity, WawaItemViewBinder.ViewHolder> {

    // Status 0: under maintenance, 1: free, otherwise in game
    private int getStatusIcon(WawaEntity entity) {
        if (entity.getStatus() == 0) {
            return R.drawable.ic_status_icon_service;
        } else if (entity.getStatus() == 1) {
            return R.drawable.ic_status_icon_free;
        } else {
            return R.drawable.ic_status_icon_game;
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_home_wawa_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final WawaEntity data) {
        bind(holder, data);
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull final WawaEntity entity) {
        // The entity must carry a DollInfoEntity; every field read below comes from it.
        DollInfoEntity dollInfo = entity.getDollInfo();
        holder.image.setDollIconUrl(dollInfo.getImage());
        holder.name.setText(dollInfo.getName());
        holder.status.setImageResource(getStatusIcon(entity));
        // Concatenating with "" turns the number into text; passing an int straight to setText
        // would make Android look it up as a string resource ID.
        holder.price.setText("" + dollInfo.getMoneyReal());
        int dollMoney = dollInfo.getMoney();
        // For example, money 20 and moneyReal 15 shows "20币/次" (20 coins per play) struck through,
        // while 15 and 15 hides it. GONE must be set explicitly, or a recycled card would keep the
        // previous item's original price.
        if (dollMoney > dollInfo.getMoneyReal()) {
            holder.originPrice.setVisibility(View.VISIBLE);
            holder.originPrice.setText(dollMoney + "币/次");
        } else {
            holder.originPrice.setVisibility(View.GONE);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) v.getContext();
                // The status is read when the card is tapped, from the entity captured at bind
                // time.
                if (entity.getStatus() == 0) {
                    ToastUtil.showToast(activity, "该娃娃机正在维护中");
                } else {
                    SingleGameActivity.startGame(activity, entity);
                }
            }
        });

        // Alpha is reset to 1 in the else branch, so a recycled card does not stay dimmed from an
        // earlier status-0 item.
        if (entity.getStatus() == 0) {
            holder.cardView.setAlpha(0.5f);
        } else {
            holder.cardView.setAlpha(1f);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_view)
        View cardView;

        @BindView(R.id.wawa_image)
        CustomImageView image;

        @BindView(R.id.wawa_name)
        TextView name;

        @BindView(R.id.wawa_status)
        ImageView status;

        @BindView(R.id.wawa_price)
        TextView price;

        @BindView(R.id.wawa_origin_price)
        TextView originPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Paint flags persist on the TextView, so setting strike-through once when the holder
            // is created covers every later bind.
            originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }
}
