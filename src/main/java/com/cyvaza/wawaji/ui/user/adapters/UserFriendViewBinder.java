/*
 * Binds a friends-list row with an avatar, a nickname in one of two text views, an optional ticket
 * label and a ticket button. isBackTicket on the row picks the variant: 1 shows name_other, the
 * ticket view and a return-gift button, and any other value shows name with a free-gift button.
 * isGiveTicket then shows the button as already given (1) or available (0). Button taps reach
 * FriendTicketListener only while isGiveTicket is 0, with false for a return gift and true for a
 * free gift. A tap elsewhere on the row opens that user's profile.
 */
package com.cyvaza.wawaji.ui.user.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;

import java.text.SimpleDateFormat;

import unnamed.FullSpanItemBinder;

/**
 * 好友列表
 */
public class UserFriendViewBinder  extends FullSpanItemBinder {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");

    /**
     * Used for color and drawable lookups and as the launch context for the profile screen.
     */
    private Context context;
    /**
     * May be null, in which case a tap on the ticket button does nothing.
     */
    private FriendTicketListener listener;
    public UserFriendViewBinder(Context context, FriendTicketListener listener) {

        this.context = context;
        this.listener = listener;
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_friends_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bind((ViewHolder) holder, (UserFollowEntity.DataBean) data);

    }

    protected void bind(@NonNull final ViewHolder holder, @NonNull final UserFollowEntity.DataBean dataBean) {
        holder.imageView.setCircleAvatarUrl(dataBean.getUserInfo().getAvatar());
        // All three optional text views are hidden first, so a reused holder shows only the views
        // the chosen branch turns back on.
        holder.name.setVisibility(View.GONE);
        holder.name_other.setVisibility(View.GONE);
        holder.ticket.setVisibility(View.GONE);

        if (dataBean.getIsBackTicket() == 1) {//是否可以返券 1表示可以返券按钮
            holder.name_other.setVisibility(View.VISIBLE);
            holder.name_other.setText(dataBean.getUserInfo().getNickName());
            holder.ticket.setVisibility(View.VISIBLE);
            // isGiveTicket 1 gives a gray "已互赠" button with the btn_dialog_followed_unable
            // background, and 0 gives the yellow "回赠" button. Any other value leaves the button's
            // text and style as they were.
            if (dataBean.getIsGiveTicket() == 1) {
                holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_82));
                holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_dialog_followed_unable));
                holder.fellow.setText("已互赠");
            } else if (dataBean.getIsGiveTicket() == 0) {
                holder.fellow.setText("回赠");
                holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_22));
                holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_yellow_follow));

            }
        } else {
            // In this variant the nickname goes into name, while name_other and the ticket view
            // stay hidden from the reset above.
            holder.name.setText(dataBean.getUserInfo().getNickName());
            holder.name.setVisibility(View.VISIBLE);
            // The same two states with the free-gift labels: 1 gives a gray "已赠券" button, and 0
            // gives the yellow "免费赠券" button.
            if (dataBean.getIsGiveTicket() == 1) {
                holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_82));
                holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_dialog_followed_unable));
                holder.fellow.setText("已赠券");

            } else if (dataBean.getIsGiveTicket() == 0) {
                holder.fellow.setText("免费赠券");
                holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_22));
                holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_yellow_follow));

            }
        }
        holder.mRootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserInfoActivity.open(context, dataBean.getUserInfo().getUId());

            }
        });

        holder.fellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticket already given makes the tap do nothing, matching the gray button. For
                // example, isGiveTicket 1 with isBackTicket 1 returns here without calling the
                // listener.
                if (dataBean.getIsGiveTicket() == 1) {
                    return;
                }
                if (listener != null) {
                    // isBackTicket 1 reports false for a return gift, and any other value reports
                    // true for a free gift. An isGiveTicket value other than 0 or 1 calls nothing
                    // in either branch.
                    if (dataBean.getIsBackTicket() == 1) {
                        if (dataBean.getIsGiveTicket() == 0) {
                            listener.onFellowClick(holder.fellow, holder, dataBean, false);
                        }
                    } else {
                        if (dataBean.getIsGiveTicket() == 0) {
                            listener.onFellowClick(holder.fellow, holder, dataBean, true);
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        CustomImageView imageView;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.btn_follow)
        CircularProgressButton fellow;
        @BindView(R.id.name_other)
        TextView name_other;
        @BindView(R.id.ticket)
        TextView ticket;
        @BindView(R.id.root_layout)
        RelativeLayout mRootlayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface FriendTicketListener {
        /**
         * The boolean is true for a free gift and false for a return gift; the button and holder
         * are passed with the row data.
         */
        void onFellowClick(CircularProgressButton followBtn, @NonNull final ViewHolder holder, @NonNull final UserFollowEntity.DataBean dataBean, boolean b);
    }
}
