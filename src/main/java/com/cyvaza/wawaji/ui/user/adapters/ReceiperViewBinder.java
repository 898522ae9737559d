/*
 * Shows one shipping-address card in a RecyclerView list, optionally with a select marker, and
 * reports taps and long presses to a caller-supplied OnAddressClickListener. The constructor fixes
 * the listener and whether the list is in selection mode. createViewHolder inflates
 * receiper_layout into a ButterKnife-bound ViewHolder, and bindReceiper fills it from the
 * ReceiperEntity's express entity each time a row is bound or recycled. Binds that carry payloads
 * are handed back to the superclass rather than refreshing the views here.
 */
package com.cyvaza.wawaji.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ReceiperEntity;

import java.util.List;

import unnamed.FullSpanItemBinder;

public class ReceiperViewBinder extends FullSpanItemBinder {
    private Context context;
    private boolean selectable;
    private OnAddressClickListener listener;
    /**
     * A null listener is allowed: both click handlers check for it and then do nothing.
     */
    public ReceiperViewBinder(OnAddressClickListener listener,boolean selectable){
        this.listener = listener;
        this.selectable = selectable;
    }
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                               @NonNull ViewGroup parent) {
        return createViewHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object entity) {
        bindReceiper((ViewHolder) vh, (ReceiperEntity) entity);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object item, @NonNull List payloads) {
        bindReceiperWithPayloads((ViewHolder) vh, (ReceiperEntity) item, payloads);
    }



    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.receiper_layout, parent, false);
        context = layout.getContext();
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    protected void bindReceiper(@NonNull final ViewHolder holder, @NonNull final ReceiperEntity entity) {
          // In selection mode, state 0 shows the empty marker and any other state shows the
          // checked one. INVISIBLE keeps both markers' space so rows stay aligned, while outside
          // selection mode GONE removes that space.
          if(selectable){
              if(entity.getState()==0){
                  holder.unSelectImg.setVisibility(View.VISIBLE);
                  holder.selectImg.setVisibility(View.INVISIBLE);
              }else{
                  holder.unSelectImg.setVisibility(View.INVISIBLE);
                  holder.selectImg.setVisibility(View.VISIBLE);
              }
          }else{
              holder.unSelectImg.setVisibility(View.GONE);
              holder.selectImg.setVisibility(View.GONE);
          }

          // Optional rows are reset to GONE first because view holders are recycled; without this
          // a row could keep the QQ, email or address visibility of the item it showed before.
          holder.address.setVisibility(View.GONE);
          holder.mQQText.setVisibility(View.GONE);
          holder.mEmailText.setVisibility(View.GONE);
          holder.addressLayout.setVisibility(View.GONE);

        // The address block appears when either the street address or the province name is
        // non-empty, and stays hidden only when both are empty.
        if (!TextUtils.isEmpty(entity.getExpressEntity().getAddress())) {
            holder.address.setVisibility(View.VISIBLE);
            holder.addressLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(entity.getExpressEntity().getProvinceName())) {
            holder.address.setVisibility(View.VISIBLE);
            holder.addressLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(entity.getExpressEntity().getQq())) {
            holder.mQQText.setVisibility(View.VISIBLE);
            holder.mQQText.setText("QQ:"+entity.getExpressEntity().getQq());
        }

        if (!TextUtils.isEmpty(entity.getExpressEntity().getEmail())) {
            holder.mEmailText.setVisibility(View.VISIBLE);
            holder.mEmailText.setText("邮箱:"+entity.getExpressEntity().getEmail());
        }

        holder.receiper.setText("收货人:"+entity.getExpressEntity().getName());
        //省市相同时（直辖市）不重复显示城市
        if(TextUtils.equals(entity.getExpressEntity().getProvinceName(), entity.getExpressEntity().getCityName())){
            // A null street address becomes an empty string so the concatenated text does not end
            // in the word null.
            String address = entity.getExpressEntity().getAddress()==null?"":entity.getExpressEntity().getAddress();
            holder.address.setText(entity.getExpressEntity().getProvinceName()+entity.getExpressEntity().getCountyName()+address);
        }else{
            String address = entity.getExpressEntity().getAddress()==null?"":entity.getExpressEntity().getAddress();
            holder.address.setText(entity.getExpressEntity().getProvinceName()+entity.getExpressEntity().getCityName()+entity.getExpressEntity().getCountyName()+address);
        }

        holder.phone.setText("手机:"+entity.getExpressEntity().getPhone());

        // Listeners are set again on every bind so they capture the holder and entity this row now
        // shows.
        holder.select_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onAddressClick(holder, entity);
                }

            }
        });
        holder.select_address_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener!=null){
                    listener.onAddressLongClick(holder, entity);
                }
                // Returning true consumes the long press even when no listener is set, so Android
                // does not also deliver a normal click for the same touch.
                return true;
            }
        });
    }

    protected void bindReceiperWithPayloads(@NonNull ViewHolder viewHolder, @NonNull ReceiperEntity entity, @NonNull List<Object> payloads) {
        // Payload binds go to the superclass, so bindReceiper is not re-run for them and the row's
        // views are left as they were.
        super.onBindViewHolder(viewHolder, entity, payloads);
    }


    /**
     * Both callbacks receive the bound holder together with the entity captured at that row's most
     * recent bind.
     */
    public interface OnAddressClickListener{
        public void onAddressClick(@NonNull final ViewHolder holder,
                                   @NonNull final ReceiperEntity entity);
        public void onAddressLongClick(@NonNull final ViewHolder holder,
                                   @NonNull final ReceiperEntity entity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.unSelectImg)
        ImageView unSelectImg;
        @BindView(R.id.selectImg)
        ImageView selectImg;
        @BindView(R.id.receiper)
        TextView receiper;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.qq)
        TextView mQQText;
        @BindView(R.id.email)
        TextView mEmailText;
        @BindView(R.id.addressLayout)
        LinearLayout addressLayout;

        @BindView(R.id.select_address_layout)
        RelativeLayout select_address_layout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
