/*
 * Binds a game-ticket row: name, real money value, validity period, ticket code, image and a usage
 * state. Start and stop times are Unix seconds, where zero or less means unbounded. formatValidity
 * turns them into a period text. bind compares them with the current time to choose the state and
 * to dim used or expired tickets.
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
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.game.GameTicketEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FullSpanItemBinder;
import unnamed.Logger;

public class GameTicketItemViewBinder extends FullSpanItemBinder {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View ll = inflater.inflate(R.layout.list_game_ticket_item, parent, false);
        return new ViewHolder(ll);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bind((ViewHolder) holder, (GameTicketEntity) item);
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Four cases: both unset gives a permanent period, both set gives a start ~ stop range, only
     * start gives start ~ permanent, and only stop gives "until stop". For example, start 0 and
     * stop 86400 formats only the stop date.
     */
    private String formatValidity(GameTicketEntity item) {
        int startTime = item.getStartTime();
        int stopTime = item.getStopTime();
        if (startTime <= 0 && stopTime <= 0) {
            return "有效期 永久";
        }
        if (startTime > 0 && stopTime > 0) {
            return String.format("有效期 %s ~ %s", dateFormat.format(new Date(startTime * 1000L)), dateFormat.format(new Date(stopTime * 1000L)));
        }
        if (stopTime <= 0) {
            return String.format("有效期 %s ~ 永久", dateFormat.format(new Date(startTime * 1000L)));
        }
        return String.format("有效期 至 %s", dateFormat.format(new Date(stopTime * 1000L)));
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull GameTicketEntity item) {
        holder.name.setText(item.getName());
        holder.money.setText("" + item.getMoneyReal());
        holder.time.setText(formatValidity(item));
        holder.code.setText(item.getTkrCode());
        holder.image.setImageUrl(item.getImage());
        Logger.log(item.getImage());

        // Reset because a recycled row may still carry the 0.5 alpha of a dimmed ticket.
        holder.itemView.setAlpha(1.0f);
        // Current time in seconds, to compare directly with the ticket's start and stop values.
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        // The order of checks matters. A ticket that has not started shows 未生效 even when status is
        // 1. An expired ticket shows 已使用 instead of 已过期 when status is 1, and both expired cases
        // are dimmed.
        if (nowSeconds < item.getStartTime()) {
            holder.state.setText("未生效");
        } else if (item.getStopTime() > 0 && nowSeconds > item.getStopTime()) {
            if (item.getStatus() == 1) {
                holder.state.setText("已使用");
            } else {
                holder.state.setText("已过期");
            }
            holder.itemView.setAlpha(0.5f);
        } else if (item.getStatus() == 1) {
            holder.state.setText("已使用");
            holder.itemView.setAlpha(0.5f);
        } else {
            holder.state.setText("可使用");
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ticket_image)
        CustomImageView image;
        @BindView(R.id.ticket_name)
        TextView name;
        @BindView(R.id.ticket_money)
        TextView money;
        @BindView(R.id.ticket_last_time)
        TextView time;
        @BindView(R.id.ticket_code)
        TextView code;
        @BindView(R.id.ticket_user_state)
        TextView state;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
