/*
 * Binds one WawaBillEntity.ListBean entry into a row showing its description, a formatted
 * timestamp and a signed amount. The untyped RecyclerView hooks forward to createViewHolder, which
 * inflates wawabi_bill_layout, and to bindBill, which fills the views.
 */
package com.cyvaza.wawaji.ui.user.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.WawaBillEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FullSpanItemBinder;

public class WawaBillViewBinder extends FullSpanItemBinder {


    /**
     * One static formatter is shared by all rows and renders year-month-day hour:minute:second in
     * the device's default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                               @NonNull ViewGroup parent) {
        return createViewHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object entity) {
        bindBill((ViewHolder) vh, (WawaBillEntity.ListBean) entity);
    }



    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.wawabi_bill_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    protected void bindBill(@NonNull final ViewHolder holder, @NonNull final WawaBillEntity.ListBean entity) {
        // The timestamp below treats firstTime as seconds and multiplies it by 1000L to get the
        // milliseconds Date expects; for example 60 becomes 60000, one minute after the epoch.
        holder.desc.setText(entity.getText());
        //秒转毫秒
        holder.time.setText(dateFormat.format(new Date(entity.getFirstTime()*1000L)));
        // Only type 1 is shown as income with a plus sign; every other type, including 0, gets a
        // minus sign, so an amount of 5 reads +5 or -5.
        if(entity.getType()==1){
            holder.moneyNum.setText("+"+entity.getMoney());
        }else{
            holder.moneyNum.setText("-"+entity.getMoney());
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.moneyNum)
        TextView moneyNum;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
