/*
 * Renders one recent-catch row in a list: the catcher's avatar and nickname, a relative time, and
 * a video overlay shown only when the entry has a video URL. onCreateViewHolder inflates the row
 * and the ButterKnife-bound ViewHolder picks up its views. onBindViewHolder then fills them from a
 * RecentCaughtDollEntity and wires clicks to the OnCatchItemClickListener given to the
 * constructor. With a null listener, taps do nothing.
 */
package com.cyvaza.wawaji.ui.activitys.pk.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;

import unnamed.FullSpanItemBinder;
import unnamed.TimeUtils;
import unnamed.UserInfoPrefs;

public class CatchItemViewBinder extends FullSpanItemBinder<RecentCaughtDollEntity, CatchItemViewBinder.ViewHolder> {

    private OnCatchItemClickListener listener;

    public CatchItemViewBinder(OnCatchItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_merchandise_detail_catch_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final RecentCaughtDollEntity entity) {

        // Without user info, the nickname is cleared and the avatar falls back to the signed-in
        // user's avatar from UserInfoPrefs.
        if (entity.getUserInfo() != null) {
            holder.nickName.setText(entity.getUserInfo().getNickName());
            holder.image.setCircleAvatarUrl(entity.getUserInfo().getAvatar());
        } else {
            holder.nickName.setText("");
            holder.image.setCircleAvatarUrl(UserInfoPrefs.getInstance().getAvatar());
        }

        holder.time.setText(TimeUtils.formatRelativeTime(entity.getFirstTime()));
        // A null or empty video URL hides the overlay, matching the rule the video click handler
        // uses below.
        holder.overlay.setVisibility(TextUtils.isEmpty(entity.getVideoUrl()) ? View.GONE :  View.VISIBLE);
        // The video area plays the video when one exists and otherwise acts like a user tap. The
        // overlay view, not the tapped view, is passed to onVideoClick.
        holder.wawaVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !TextUtils.isEmpty(entity.getVideoUrl())) {
                    listener.onVideoClick(holder.overlay, entity);
                } else if (listener != null) {
                    listener.onUserClick(v, entity);
                }
            }
        });

        // The entity is captured per bind, so a recycled holder always reports the item it
        // currently shows.
        holder.userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUserClick(v, entity);
            }
        });
    }

    /**
     * ButterKnife.bind fills these fields through CatchItemViewBinder$ViewHolder_ViewBinding,
     * which requires every listed id to exist in list_merchandise_detail_catch_item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_info_layout)
        View userInfo;

        @BindView(R.id.wawa_video_layout)
        View wawaVideo;

        @BindView(R.id.avatar_over_layout)
        View overlay;

        @BindView(R.id.image)
        CustomImageView image;

        @BindView(R.id.nickname)
        TextView nickName;

        @BindView(R.id.time)
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onVideoClick fires only for entries with a video URL; onUserClick fires for the user area,
     * or for the video area when the URL is empty.
     */
    public interface OnCatchItemClickListener {
        void onVideoClick(View view, RecentCaughtDollEntity entity);
        void onUserClick(View view,RecentCaughtDollEntity entity);
    }
}
