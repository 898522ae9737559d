/*
 * Binds a user entity into the header row of a catch ranking, showing the user's avatar, nickname,
 * rank and catch count for the period named by sortType. Tapping the row opens that user's
 * profile. Rank and count come from the user's stat entity, which holds separate day, week and
 * all-time fields; sortType picks among them.
 */
package com.cyvaza.wawaji.ui.activitys.game.adapters;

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
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;

import unnamed.FullSpanItemBinder;

public class RankHeaderItemViewBinder extends FullSpanItemBinder {

    /**
     * Expected to be "day", "week" or "all"; any other value, including null, leaves rank and
     * count at zero.
     */
    private String sortType;

    public RankHeaderItemViewBinder(String sortType) {
        this.sortType = sortType;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_catch_rank_header, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindUserInfo((ViewHolder) holder, (UserInfoEntity) item);
    }

    protected void bindUserInfo(@NonNull ViewHolder holder, @NonNull final UserInfoEntity item) {
        holder.avatar.setCircleAvatarUrl(item.getAvatar());
        holder.nickname.setText(item.getNickName());
        UserInfoStatEntity estat = item.getStat();
        int rank = 0;
        int catchNum = 0;
        if(estat != null) {
            // The three string values differ, so at most one of these checks matches even though
            // the "all" check is a separate if.
            if(TextUtils.equals(sortType, "day")) {
                rank = estat.getSortDayNum();
                catchNum = estat.getSortCrawlDay();
            } else if(TextUtils.equals(sortType, "week")) {
                rank = estat.getSortWeekNum();
                catchNum = estat.getSortCrawlWeek();
            }
            if(TextUtils.equals(sortType, "all")) {
                rank = estat.getSortNum();
                catchNum = estat.getSortCrawlNum();
            }
            // A rank of zero or below means the user is not ranked; a rank of 5, for example,
            // shows "5名".
            if(rank > 0) {
                holder.rankText.setText(rank + "名");
            } else {
                holder.rankText.setText("未进入排名");
            }

            holder.catchNumText.setText("抓中" + catchNum + "只");
        } else {
            holder.catchNumText.setText("抓中0只");
            holder.rankText.setText("未进入排名");
        }


        // The listener is set on every bind, so a recycled holder opens the profile of the user
        // now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserInfoActivity.open(v.getContext(), item.getUId());
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        CustomImageView avatar;
        @BindView(R.id.nickname)
        TextView nickname;

        @BindView(R.id.doll_catch_num_text)
        TextView catchNumText;

        @BindView(R.id.doll_rank_text)
        TextView rankText;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
