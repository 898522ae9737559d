/*
 * Renders one user message row in a RecyclerView list: the binder inflates list_user_message_item
 * into a ViewHolder whose views ButterKnife binds, then fills in the sender's avatar, name,
 * message text and a relative time from a UserMessageEntity. Tapping the row opens the entity's
 * URL. The untyped onCreateViewHolder and onBindViewHolder overrides only forward to the typed
 * helpers createViewHolder and bindUserMessage, so subclasses can override those instead.
 */
package com.cyvaza.wawaji.ui.activitys.message.adapters;

import android.app.Activity;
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
import com.cyvaza.wawaji.core.bo.message.MessageUserInfo;
import com.cyvaza.wawaji.core.bo.message.UserMessageEntity;

import unnamed.AppNavigator;
import unnamed.FullSpanItemBinder;
import unnamed.TimeUtils;

public class UserMessageItemViewBinder extends FullSpanItemBinder {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                               @NonNull ViewGroup parent) {
        return createViewHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object entity) {
        // The cast assumes the adapter routes only UserMessageEntity items to this binder; any
        // other item type throws ClassCastException.
        bindUserMessage((ViewHolder) vh, (UserMessageEntity) entity);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.list_user_message_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    protected void bindUserMessage(@NonNull ViewHolder viewHolder, @NonNull final UserMessageEntity entity) {
        MessageUserInfo sendUserInfo = entity.getSendUserInfo();
        viewHolder.avatar.setCircleAvatarUrl(sendUserInfo.getAvatar());
        viewHolder.nickname.setText(sendUserInfo.getName());
        viewHolder.content.setText(entity.getText());
        viewHolder.time.setText(TimeUtils.formatRelativeTime(entity.getFirstTime()));
        // The listener is replaced on every bind, so a recycled row always navigates with the
        // entity it currently shows rather than an earlier one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's context is cast to Activity, so this list has to be hosted in an
                // Activity context or the tap throws ClassCastException.
                AppNavigator.navigateToUrl((Activity) view.getContext(), entity.getUrl());
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CustomImageView avatar;
        @BindView(R.id.nickname)
        TextView nickname;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.item_container)
        View itemContenter;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
