/*
 * Shows each PK doll a user has won as a row with an image, a title, the first-catch time and a
 * video-play marker, and opens UserBabyDetailActivity when the row is tapped. onCreateViewHolder
 * inflates list_user_wawa_item, and onBindViewHolder casts the item to PkBabyEntity. bind then
 * fills the views from its PkInfoEntity and its optional PkRarInfoEntity. A tap builds a
 * UserBabyDetailBo with true and the racId, and uses the rar record's video and video cover
 * whenever it has a video URL.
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
import com.cyvaza.wawaji.core.bo.UserBabyDetailBo;
import com.cyvaza.wawaji.core.bo.pk.PkBabyEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoEntity;
import com.cyvaza.wawaji.ui.user.UserBabyDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.FullSpanItemBinder;
import unnamed.CollectionHelper;

/**
 * 我的抓中PK娃娃(用户)
 */
public class UserBabyItemViewBinder extends FullSpanItemBinder {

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
        bind((ViewHolder) holder, (PkBabyEntity) data);

    }

    protected void bind(@NonNull final ViewHolder holder, @NonNull final PkBabyEntity entity) {
        final PkInfoEntity pkInfoEntity = entity.getPkInfoEntity();
        holder.image.setDollIconUrl(pkInfoEntity.getImageItem());
        holder.name.setText(pkInfoEntity.getTitle());
        // getFirstTime() is multiplied by 1000 to turn seconds into the milliseconds Date expects,
        // e.g. 1500000000 becomes 1500000000000; the long literal keeps the product in long
        // arithmetic.
        holder.time.setText(dateFormat.format(new Date(entity.getFirstTime() * 1000L)));

        PkRarInfoEntity pkRarInfoEntity = entity.getRarInfoEntity();
        // A missing rar record counts the same as an empty video URL, so the play marker is hidden
        // in both cases.
        String videoUrl = pkRarInfoEntity != null ? pkRarInfoEntity.getVideoUrl() : "";
        if (TextUtils.isEmpty(videoUrl)) {
            holder.videoPlayIconLayout.setVisibility(View.GONE);
        } else {
            holder.videoPlayIconLayout.setVisibility(View.VISIBLE);
        }
        // The listener captures entity and reads it again at tap time, so it acts on the item last
        // bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PkInfoEntity pkInfo = entity.getPkInfoEntity();
                String imgUrl = pkInfo.getImageItem();
                String videoUrl = "";
                PkRarInfoEntity pkRarInfo = entity.getRarInfoEntity();
                // With a video URL, both the URL and the cover image come from the rar record;
                // without one, videoUrl stays "" and the cover is the PK image.
                if (pkRarInfo != null && !TextUtils.isEmpty(pkRarInfo.getVideoUrl())) {
                    videoUrl = pkRarInfo.getVideoUrl();
                    imgUrl = pkRarInfo.getVideoImageUrl();
                }

                // Copies the PK image list into a fresh ArrayList, which stays empty when
                // CollectionHelper.isEmpty reports no images.
                ArrayList<String> arrayList = new ArrayList<>();
                if (!CollectionHelper.isEmpty(pkInfo.getImageList())) {
                    arrayList.addAll(pkInfo.getImageList());
                }
                // PK rows pass true and set a racId; UserWawaItemViewBinder builds the same object
                // with false and a dmId.
                UserBabyDetailBo detailBo = new UserBabyDetailBo(true, imgUrl, videoUrl, arrayList);
                detailBo.setRacId(entity.getRacId());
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
