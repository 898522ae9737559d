/*
 * Binds a doll ranking entry into a list row showing the nickname, an avatar drawn by
 * RankAvatarImageView.bindRank, the position and either a PK coin total or a catch count. The
 * position appears as an icon for the top three and as text otherwise. Tapping the row opens the
 * user's profile.
 */
package com.cyvaza.wawaji.ui.activitys.game.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.widget.RankAvatarImageView;

import unnamed.FullSpanItemBinder;

public class RankItemViewBinder extends FullSpanItemBinder {

    /**
     * Icons for positions 1 to 3, indexed by position minus one.
     */
    private static final int[] rankIconIds = {
            R.drawable.rank_num_1,
            R.drawable.rank_num_2,
            R.drawable.rank_num_3
    };

    /**
     * This method is public and non-final, so a subclass can supply a different count for the
     * non-PK text.
     */
    public int getCatchNum(DollRankEntity item) {
        return item.getCrawlNum();
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_catch_rank_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindDollRank((ViewHolder) holder, (DollRankEntity) item);
    }

    protected void bindDollRank(@NonNull ViewHolder holder, @NonNull final DollRankEntity item) {
        UserInfoEntity userInfo = item.getUserInfo();
        holder.nickname.setText(userInfo.getNickName());
        holder.avatar.bindRank(item);
        int sortNum = item.getSortNum();
        // sortNum 2, for example, clears the text and shows rank_num_2. sortNum 7 shows "7" and
        // clears the icon, which a recycled holder may still carry from a top-three row.
        if(1 <= sortNum && sortNum <= 3) {
            holder.rankText.setText("");
            holder.rankIcon.setImageResource(rankIconIds[sortNum-1]);
        } else {
            holder.rankText.setText(sortNum+"");
            holder.rankIcon.setImageDrawable(null);
        }
        // PK entries show the coin value of prizes won, taken from getPkCrawlNum, instead of a
        // catch count.
        if(item.getIsPk() == 1) {
            String catchNumText = String.format("赢得奖品价值 <font color='#FF1C5D'>%d币</font>", item.getPkCrawlNum());
            // Html.fromHtml renders the font tag, so only the number is coloured.
            holder.catchNumText.setText(Html.fromHtml(catchNumText));
        } else {
            String catchNumText = String.format("抓中<font color='#FF1C5D'>%d</font>只", getCatchNum(item));
            holder.catchNumText.setText(Html.fromHtml(catchNumText));
        }

        // The uid is read from the entry itself, not from its nested user info.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserInfoActivity.open(v.getContext(), item.getUId());
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        RankAvatarImageView avatar;
        @BindView(R.id.nickname)
        TextView nickname;
        @BindView(R.id.rank_icon)
        ImageView rankIcon;
        @BindView(R.id.rank_text)
        TextView rankText;
        @BindView(R.id.catch_num_text)
        TextView catchNumText;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
