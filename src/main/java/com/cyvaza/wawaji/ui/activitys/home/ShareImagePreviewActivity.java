/*
 * Shows a share image built from the ShareInfoEntity passed in the intent under "share_info", and
 * lets the user swap it for an invite image built from the same URL. A toolbar text button ("下一步",
 * next step) opens the share bottom dialog. The shareBitmap field always holds the bitmap the
 * ImageView is currently showing, so a swap can recycle the one it replaces.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.ShareInfoEntity;

import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;

public class ShareImagePreviewActivity extends BaseLayoutActivity {

    private Bitmap shareBitmap;
    // Prevents overlapping image changes while one is in progress
    private boolean changing = false;
    private ShareInfoEntity shareInfo;

    @BindView(R.id.share_image_preview)
    ImageView mShareImageView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_share_image_preview;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The intent must carry a ShareInfoEntity under "share_info"; without it this is null and
        // the next line throws on getUrl().
        shareInfo = (ShareInfoEntity) getIntent().getSerializableExtra("share_info");
        shareBitmap = ShareHelper.buildShareBitmap(this, shareInfo.getUrl());
        mShareImageView.setImageBitmap(shareBitmap);

        getToolbar().setRightTextButton("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    @OnClick(R.id.change_share_image)
    public synchronized void onClickChangeShareImage() {
        // The flag is reset in finally, so a failed build never blocks later taps. If
        // buildInviteBitmap throws, shareBitmap is never reassigned and the previous image stays
        // on screen; the exception is only printed.
        if (!changing) {
            changing = true;
            try {
                // The previous bitmap's pixel memory is released once the next image is shown.
                Bitmap oldBitmap = shareBitmap;
                shareBitmap = ShareHelper.buildInviteBitmap(this, shareInfo.getUrl());
                mShareImageView.setImageBitmap(shareBitmap);
                // oldBitmap is null only when the earlier build returned null.
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                changing = false;
            }
        }
    }

    private void showShareDialog() {
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem shareItem) {
            }
        });
        dialog.show();
    }

}
