/*
 * Shows each doll a user has caught as a row with an image, a name, the first-catch time and a
 * video-play marker, and opens UserBabyDetailActivity on tap. onCreateViewHolder inflates the same
 * list_user_wawa_item layout that the PK doll list uses. onBindViewHolder casts the item to
 * WawaEntity, and bind reads its DollInfoEntity and the entity's own video fields. A tap passes
 * false and the dmId to the detail screen, where the PK binder passes true and a racId.
 */
package com.cyvaza.wawaji.ui.user.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.cyvaza.wawaji.core.bo.UserBabyDetailBo;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.ui.user.UserBabyDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.FullSpanItemBinder;
import unnamed.CollectionHelper;

public class UserWawaItemViewBinder extends FullSpanItemBinder {

    /**
     * Formats the first-catch time as year-month-day hours:minutes:seconds; one instance is shared
     * by every binder of this class.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_user_wawa_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bind((ViewHolder) holder, (WawaEntity) data);

    }

    protected void bind(@NonNull final ViewHolder holder, @NonNull final WawaEntity entity) {
        final DollInfoEntity dollInfo = entity.getDollInfo();
        holder.image.setDollIconUrl(dollInfo.getImage());
        holder.name.setText(dollInfo.getName());
        // Seconds times 1000 give the milliseconds Date expects, e.g. 1500000000 becomes
        // 1500000000000, with the multiplication done in long arithmetic.
        holder.time.setText(dateFormat.format(new Date(entity.getFirstTime() * 1000L)));
        // The play marker shows only when the entity has a non-empty video URL.
        if (TextUtils.isEmpty(entity.getVideoUrl())) {
            holder.videoPlayIconLayout.setVisibility(View.GONE);
        } else {
            holder.videoPlayIconLayout.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DollInfoEntity dollInfo = entity.getDollInfo();
                String videoImageUrl = entity.getVideoImageUrl();
                String videoUrl = entity.getVideoUrl();
                // The cover falls back to the doll image when the video cover is empty; videoUrl
                // is passed unchanged even when empty.
                if (TextUtils.isEmpty(videoImageUrl)) {
                    videoImageUrl = dollInfo.getImage();
                }
                // Copies the doll's image list into a fresh ArrayList, which stays empty when
                // CollectionHelper.isEmpty reports no images.
                ArrayList<String> arrayList = new ArrayList<>();
                if (!CollectionHelper.isEmpty(dollInfo.getImageList())) {
                    arrayList.addAll(dollInfo.getImageList());
                }
                UserBabyDetailBo detailBo = new UserBabyDetailBo(false, videoImageUrl, videoUrl, arrayList);
                detailBo.setDmId(entity.getDmId());
                UserBabyDetailActivity.start(v.getContext(), detailBo);
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wawa_image)
        CustomImageView image;
        @BindView(R.id.wawa_name)
        TextView name;
        @BindView(R.id.wawa_time)
        TextView time;
        @BindView(R.id.card_view)
        View cardView;
        @BindView(R.id.video_play_icon)
        ImageView videoPlayIcon;
        @BindView(R.id.video_play_icon_layout)
        View videoPlayIconLayout;

        public ViewHolder(View view) {
            super(view);
            // Binds all six annotated fields, so list_user_wawa_item must contain every listed id.
            ButterKnife.bind(this, view);
        }
    }
}
