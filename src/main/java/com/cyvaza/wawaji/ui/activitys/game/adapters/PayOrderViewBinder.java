/*
 * Binds a payment-order row showing the payment method icon, order time, product name taken from
 * the order's sdp info, the price, and a coloured payment result.
 */
package com.cyvaza.wawaji.ui.activitys.game.adapters;

import android.content.Context;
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
import com.cyvaza.wawaji.core.bo.PayOrderListEntity;

import unnamed.DateFormatter;
import unnamed.FullSpanItemBinder;
import unnamed.Logger;

public class PayOrderViewBinder extends FullSpanItemBinder {

    /**
     * Captured from the inflated view in onCreateViewHolder. bind depends on it being set before any
     * row is bound.
     */
    private Context context ;
    @NonNull
    @Override
    protected PayOrderViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching; parent only supplies the layout params.
        View ll = inflater.inflate(R.layout.pay_order_layout, parent, false);
        context = ll.getContext();
        return new PayOrderViewBinder.ViewHolder(ll);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bind((PayOrderViewBinder.ViewHolder) holder, (PayOrderListEntity.ListBean) item);
    }

    /**
     * getSdpInfo is dereferenced without a null check for both name and price, so each item needs
     * its sdp info.
     */
    protected void bind(@NonNull PayOrderViewBinder.ViewHolder holder, @NonNull PayOrderListEntity.ListBean item) {
        // Type 3 shows the Alipay icon, and every other type falls back to the WeChat Pay icon.
        if(item.getType() == 3){
            Logger.log("支付宝支付") ;
            holder.payImg.setImageResource(R.drawable.alipay);
        }else{
            Logger.log("微信支付") ;
            holder.payImg.setImageResource(R.drawable.weixinpay);
        }
        holder.timeText.setText(DateFormatter.formatDayTime(item.getFirstTime())) ;
        holder.desc.setText(item.getSdpInfo().getName()) ;
        // Above 100 the price is divided as an int, so 1999 shows ¥19. At 100 or below it is
        // divided as a float, so 50 shows ¥0.5 and 100 shows ¥1.0.
        if(item.getSdpInfo().getPrice() > 100){
            holder.payMoney.setText("¥"+String.valueOf(item.getSdpInfo().getPrice() / 100));
        }else {
            holder.payMoney.setText("¥"+String.valueOf(item.getSdpInfo().getPrice() / 100.0f));
        }
        // Result 1 is success and 2 is failure. Any other value, including 0, is shown as
        // cancelled by the user or the system. Each branch sets both text colours because a
        // recycled holder keeps the previous row's colours.
        if(item.getResult() == 1){
            Logger.log("支付成功");
            holder.payStateText.setText(context.getString(R.string.pay_success)) ;
            holder.payStateText.setTextColor(context.getResources().getColor(R.color.pay_success));
            holder.payMoney.setTextColor(context.getResources().getColor(R.color.address_color));
        }else if(item.getResult() == 2){
            Logger.log("支付失败");
            holder.payStateText.setText(context.getString(R.string.pay_failed)) ;
            holder.payStateText.setTextColor(context.getResources().getColor(R.color.price_color));
            holder.payMoney.setTextColor(context.getResources().getColor(R.color.address_color));
        }else{
            Logger.log("用户取消或者系统取消");
            holder.payStateText.setText(context.getString(R.string.pay_cancle )) ;
            holder.payMoney.setTextColor(context.getResources().getColor(R.color.gray_9c));
            holder.payStateText.setTextColor(context.getResources().getColor(R.color.pay_cancle));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView timeText;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.payImg)
        ImageView payImg ;
        @BindView(R.id.pay_state)
        TextView payStateText ;
        @BindView(R.id.payMoney)
        TextView payMoney ;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
