/*
 * Renders a BannerList as one full-span row holding a BannerFrameLayout. The frame receives the
 * binder's bannerPage string and the list of banner items from the data.
 */
package com.cyvaza.wawaji.ui.activitys.home.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.ui.widget.BannerFrameLayout;

import unnamed.FullSpanItemBinder;
import unnamed.ViewBinderContract;

public class BannerItemViewBinder extends FullSpanItemBinder<BannerList, BannerItemViewBinder.ViewHolder> implements ViewBinderContract {

    /**
     * Stays null when the no-argument constructor is used; whatever value it holds is passed
     * unchanged to every banner this binder binds.
     */
    private String bannerPage;

    public BannerItemViewBinder() {
    }

    public BannerItemViewBinder(String bannerPage) {
        this.bannerPage = bannerPage;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.banner_frame_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final BannerList data) {
        bind(holder, data);
    }

    /**
     * Every holder bound by this binder gets the same bannerPage; only the image list varies per
     * item.
     */
    protected void bind(@NonNull ViewHolder holder, @NonNull final BannerList dataItem) {
        holder.banner.setBannerPage(bannerPage);
        holder.banner.setBannerImages(dataItem.getList());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.banner_container)
        BannerFrameLayout banner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
