/*
 * Binds a row in the list of users being followed, using the same content_fellowandfans_item
 * layout and flags as the fans list. isTwo on the row and isFollow on its user info decide the
 * button's label and style. The same test decides what a button tap reports to
 * FollowFellowListener: false for followed or mutual rows, and true only when isTwo and isFollow
 * are both 0. A tap elsewhere on the row opens that user's profile through the stored context.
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

public class UserFollowViewBinder extends FullSpanItemBinder {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");

    /**
     * Used for color and drawable lookups and as the launch context for the profile screen.
     */
    private Context context;
    /**
     * May be null, in which case a tap on the follow button does nothing.
     */
    private FollowFellowListener listener;

    public UserFollowViewBinder(Context context, FollowFellowListener listener) {

        this.context = context;
        this.listener = listener;
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_fellowandfans_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bind((ViewHolder) holder, (UserFollowEntity.DataBean) data);
    }

    protected void bind(@NonNull final ViewHolder holder, @NonNull final UserFollowEntity.DataBean dataBean) {
        holder.imageView.setCircleAvatarUrl(dataBean.getUserInfo().getAvatar());
        holder.name.setText(dataBean.getUserInfo().getNickName());

        // Three cases that exclude each other: isTwo 0 with isFollow 1 gives the gray followed
        // button, isTwo 1 gives the gray mutual button, and both 0 gives the yellow follow button.
        // Any other pair, e.g. isTwo 0 with isFollow 2, leaves the button unchanged.
        if (dataBean.getIsTwo() == 0 && dataBean.getUserInfo().getIsFollow() == 1) {
            holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_dialog_followed));
            holder.fellow.setText(R.string.followed);
            holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_82));
        } else if (dataBean.getIsTwo() == 1) {
            holder.fellow.setText(R.string.follow_each_other);
            holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_82));
            holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_dialog_followed));
        } else if (dataBean.getIsTwo() == 0 && dataBean.getUserInfo().getIsFollow() == 0) {
            holder.fellow.setText(R.string.follow);
            holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_22));
            holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_yellow_follow));
        }
        holder.fellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the same conditions as the display branches, so a gray button reports
                    // false (e.g. isTwo 1) and only the yellow one reports true. Pairs outside
                    // those cases call nothing.
                    if ((dataBean.getIsTwo() == 0 && dataBean.getUserInfo().getIsFollow() == 1) || dataBean.getIsTwo() == 1) {
                        listener.onFellowClick(holder.fellow, holder, dataBean, false);
                    } else if (dataBean.getIsTwo() == 0 && dataBean.getUserInfo().getIsFollow() == 0) {
                        listener.onFellowClick(holder.fellow, holder, dataBean, true);
                    }
                }
            }
        });
        // The whole row opens the profile for this user's uId through the stored context.
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserInfoActivity.open(context, dataBean.getUserInfo().getUId());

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
        @BindView(R.id.root_layout)
        RelativeLayout mRootLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface FollowFellowListener {
        /**
         * The boolean is true when the tapped row is neither followed nor mutual and false
         * otherwise; the button and holder come with the row data.
         */
        void onFellowClick(CircularProgressButton followBtn, @NonNull final ViewHolder holder, @NonNull final UserFollowEntity.DataBean dataBean, boolean b);
    }
}
