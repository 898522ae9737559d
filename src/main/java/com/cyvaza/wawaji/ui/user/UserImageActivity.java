/*
 * Displays an avatar url taken from the intent in one image view. It has no toolbar, and a tap on
 * the image closes the screen.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;

/**
 * Shows the user's avatar full screen; an empty url shows the default avatar. A tap closes it.
 */
public class UserImageActivity extends BaseLayoutActivity {

    @BindView(R.id.image)
    CustomImageView mImageView;

    public static void start(Context context, String avatarUrl) {
        Intent intent = new Intent(context, UserImageActivity.class);
        intent.putExtra("avatar_url", avatarUrl);
        context.startActivity(intent);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // No toolbar, so nothing sits above the image.
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_image;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String avatarUrl = getIntent().getStringExtra("avatar_url");
        // A null or empty extra shows the bundled default avatar instead of loading a url.
        if (TextUtils.isEmpty(avatarUrl)) {
            mImageView.setImageResource(R.drawable.ic_default_avatar);
        } else {
            mImageView.setImageUrl(avatarUrl);
        }
    }

    @OnClick(R.id.image)
    public void onClickImage() {
        finish();
    }
}
