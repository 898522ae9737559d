/*
 * Binds one row of a deliver list, showing a doll image and name as a full-span item. The list
 * type given to the constructor decides which part of each WawaEntityWrap is read. At singleType
 * it reads the wrapped WawaEntity's doll info; otherwise it reads the PkBabyEntity's PK info.
 * onCreateViewHolder inflates deliver_layout through createViewHolder, and onBindViewHolder casts
 * the item and passes it to bind.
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
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.ui.user.DeliverWawaActivity;

import unnamed.FullSpanItemBinder;

/**
 * 发货.
 */
public class DeliverItemViewBinder extends FullSpanItemBinder {

    /**
     * Set once at construction and compared with DeliverWawaActivity.singleType on every bind, so
     * one binder instance serves only one list type.
     */
    private int listType;

    public DeliverItemViewBinder(int listType) {
        this.listType = listType;
    }


    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.deliver_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        // The casts assume this binder is registered only for WawaEntityWrap items; any other data
        // type throws ClassCastException here.
        bind((ViewHolder) holder, (WawaEntityWrap) data);

    }

    protected void bind(@NonNull final ViewHolder holder, @NonNull final WawaEntityWrap entity) {
        // Any value other than singleType takes the PK branch, which reads only getPkBabyEntity();
        // the single branch reads only getWawaEntity().
        if (listType == DeliverWawaActivity.singleType) {
            holder.wawa_Img.setDollIconUrl(entity.getWawaEntity().getDollInfo().getImage());
            holder.wawa_name.setText(entity.getWawaEntity().getDollInfo().getName());
        } else {
            holder.wawa_Img.setDollIconUrl(entity.getPkBabyEntity().getPkInfoEntity().getImageItem());
            holder.wawa_name.setText(entity.getPkBabyEntity().getPkInfoEntity().getTitle());
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wawa_img)
        CustomImageView wawa_Img;
        @BindView(R.id.wawa_name)
        TextView wawa_name;

        public ViewHolder(View view) {
            super(view);
            // Fills wawa_Img and wawa_name from the inflated row, so the layout must contain both
            // ids.
            ButterKnife.bind(this, view);
        }
    }
}
