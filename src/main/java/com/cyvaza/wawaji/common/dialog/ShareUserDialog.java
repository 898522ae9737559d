/*
 * A bottom dialog that replaces the contents of its item container with a single share_user_layout
 * showing a link's text and the current user's avatar. A tap on the image or on the link closes
 * the dialog and then calls the matching ClickListener method.
 */
package com.cyvaza.wawaji.common.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;

import unnamed.UserInfoPrefs;

public class ShareUserDialog extends BaseBottomDialog {

    /**
     * Called without a null check in both tap handlers, so it must be non-null when either view is
     * tapped.
     */
    private ClickListener mClickListener;

    public ShareUserDialog(@NonNull Context context, String linkUrl, ClickListener clickListener) {
        super(context);
        this.mClickListener = clickListener;
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.item_container);
        // Removes the container's existing children so the user-share content is the only item
        // shown.
        layout.removeAllViews();

        View contentView = LayoutInflater.from(context).inflate(R.layout.share_user_layout, layout, false);
        layout.addView(contentView);
        View imageView = contentView.findViewById(R.id.share_user_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mClickListener.onImageClick();
            }
        });
        View linkView = contentView.findViewById(R.id.share_user_link);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mClickListener.onLinkClick();
            }
        });
        CustomImageView avatar = (CustomImageView) contentView.findViewById(R.id.share_user_link_avatar);
        TextView text = (TextView) contentView.findViewById(R.id.share_user_link_text);
        // The link text is shown exactly as passed in.
        text.setText(linkUrl);
        UserInfoPrefs userInfo = UserInfoPrefs.getInstance();
        // The avatar URL comes from the stored user info and is loaded through setImageUrl, so it
        // gets square corners and the loading placeholder.
        avatar.setImageUrl(userInfo.getAvatar());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.share_dialog_layout;
    }

    /**
     * One method per tappable view; the dialog is already dismissed when either is called.
     */
    public interface ClickListener {
        void onImageClick();
        void onLinkClick();
    }
}
