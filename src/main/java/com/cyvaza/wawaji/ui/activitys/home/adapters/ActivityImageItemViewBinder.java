/*
 * Renders an ActivityInfo as a full-span list row with a sized image container, the image loaded
 * from its URL, a title and a description. onBindViewHolder only forwards to the protected bind,
 * so bind can be called or overridden from subclasses.
 */
package com.cyvaza.wawaji.ui.activitys.home.adapters;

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
import com.cyvaza.wawaji.core.bo.game.ActivityInfo;
import com.cyvaza.wawaji.ui.widget.ActivityImageFrameLayout;

import unnamed.FullSpanItemBinder;
import unnamed.ViewBinderContract;

public class ActivityImageItemViewBinder extends FullSpanItemBinder<ActivityInfo, ActivityImageItemViewBinder.ViewHolder>
        implements ViewBinderContract {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, which adds
        // item views itself.
        View itemView = inflater.inflate(R.layout.list_item_activity_info, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ActivityInfo data) {
        bind(holder, data);
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull final ActivityInfo dataItem) {
        // The item's own width and height are handed to the container before the image URL is set
        // on the inner view.
        holder.imageContainer.setImageWidthAndHeight(dataItem.getWidth(), dataItem.getHeight());
        holder.image.setImageUrl(dataItem.getImage());
        holder.title.setText(dataItem.getName());
        holder.content.setText(dataItem.getDesc());
    }

    /**
     * ButterKnife fills the annotated fields once when the holder is created, so each bind only
     * updates content and never looks views up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_container)
        ActivityImageFrameLayout imageContainer;

        @BindView(R.id.image)
        CustomImageView image;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.content)
        TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
