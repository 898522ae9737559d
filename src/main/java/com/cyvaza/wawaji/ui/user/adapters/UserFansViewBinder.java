/*
 * Binds a row in the fans list, showing a circular avatar, a nickname and a follow button whose
 * label and style reflect the follow state. Tapping elsewhere on the row opens that user's
 * profile. The state comes from two flags: isTwo on the row and isFollow on its user info. Taps on
 * the follow button go to a FansFellowListener with a boolean: true when isFollow is 0, false when
 * the row is followed or mutual. The context passed in supplies colors and drawables and launches
 * OtherUserInfoActivity.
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
 * 用户粉丝
 */
public class UserFansViewBinder extends FullSpanItemBinder {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");

    /**
     * Used for color and drawable lookups and as the launch context for the profile screen.
     */
    private Context context;
    /**
     * May be null, in which case a tap on the follow button does nothing.
     */
    private FansFellowListener listener;

    public UserFansViewBinder(Context context, FansFellowListener listener) {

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

        // Order matters: isTwo 0 with isFollow 1 gives the gray followed label, and isTwo 1 gives
        // the gray mutual label. isFollow 0 gives the yellow follow button only when isTwo is not
        // 1. For example, isTwo 0 and isFollow 0 reaches the third branch, while isTwo 2 with
        // isFollow 1 matches none and leaves the button as it was.
        if (dataBean.getIsTwo() == 0 && dataBean.getUserInfo().getIsFollow() == 1) {
            holder.fellow.setText(R.string.followed);
            holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_82));
            holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_dialog_followed));
        } else if (dataBean.getIsTwo() == 1) {
            holder.fellow.setText(R.string.follow_each_other);
            holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_82));
            holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_dialog_followed));
        } else if (dataBean.getUserInfo().getIsFollow() == 0) {
            holder.fellow.setText(R.string.follow);
            holder.fellow.setTextColor(this.context.getResources().getColor(R.color.gray_22));
            holder.fellow.setBackground(this.context.getResources().getDrawable(R.drawable.btn_yellow_follow));
        }

        holder.fellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isFollow 0 passes true whatever isTwo is. Otherwise false is passed for
                    // mutual or followed rows, and any other combination calls nothing.
                    if (dataBean.getUserInfo().getIsFollow() == 0) {
                        listener.onFellowClick(holder.fellow, holder, dataBean, true);
                    } else if (dataBean.getIsTwo() == 1 || (dataBean.getIsTwo() == 0 && dataBean.getUserInfo().getIsFollow() == 1)) {
                        listener.onFellowClick(holder.fellow, holder, dataBean, false);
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


    public interface FansFellowListener {
        /**
         * The boolean is true for a follow request and false for a row that is already followed or
         * mutual. The button and holder are passed along with the row data.
         */
        void onFellowClick(CircularProgressButton followBtn, @NonNull final ViewHolder holder, @NonNull final UserFollowEntity.DataBean dataBean, boolean b);
    }
}
