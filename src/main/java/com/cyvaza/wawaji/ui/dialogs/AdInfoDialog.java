/*
 * Shows an advertisement image in a centered, title-less dialog sized to the bitmap. The
 * constructor fits the image container to the screen and then sets up the exits. Tapping the image
 * dismisses the dialog and opens the ad's URL, the close button only dismisses, and back or an
 * outside touch cancels. Every dismissal, whatever its cause, stores the ad's code in AppPrefs.
 */
package com.cyvaza.wawaji.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.gcssloop.widget.RCRelativeLayout;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ad.AdInfoEntity;

import unnamed.AppNavigator;
import unnamed.AppPrefs;
import unnamed.DisplayUtils;
import unnamed.ScreenSize;

public class AdInfoDialog extends Dialog {

    private AdInfoEntity mAdInfo;

    public AdInfoDialog(@NonNull final Activity activity, AdInfoEntity adInfo, Bitmap bitmap) {
        super(activity);

        mAdInfo = adInfo;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_info_layout);

        setCancelable(true); //表明此对话框可以用户按后退按钮或其他取消事件取消
        setCanceledOnTouchOutside(true); //表明用户可以触摸对话框外的窗口关闭此对话框

        getWindow().setGravity(Gravity.CENTER); //设置对话框的gravity属性

        // A transparent window background lets the container's own drawing show through. The
        // window spans the screen width and wraps its content height.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;

        RCRelativeLayout container = (RCRelativeLayout) findViewById(R.id.ad_image_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        int width = bitmap.getWidth();
        // Width is the bitmap width capped at screen width minus 40dp, and height keeps the
        // bitmap's aspect ratio. Example: a 1080px screen at 3x density caps width at 960, so a
        // 1200x1500 bitmap gets 960 x (960*1500/1200) = 960 x 1200.
        width = width > ScreenSize.getScreenWidth() - DisplayUtils.dpToPx(activity, 40) ? ScreenSize.getScreenWidth() - DisplayUtils.dpToPx(activity, 40) : width;
        int height = width * bitmap.getHeight() / bitmap.getWidth();

        // Height is then capped on its own at screen height minus 100dp, and the width is not
        // recomputed. On a 1920px screen at 3x the cap is 1620, so the 1200 from the example above
        // stays as it is.
        int maxHeight = ScreenSize.getScreenHeight() - DisplayUtils.dpToPx(activity, 100);
        height = height > maxHeight ? maxHeight : height;

        params.height = height;
        params.width = width;
        container.setLayoutParams(params);

        ((ImageView)findViewById(R.id.ad_image)).setImageBitmap(bitmap);
        findViewById(R.id.ad_image_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // dismiss() runs before navigation, and the ad code itself is recorded by the
                // dismiss listener set below.
                AppNavigator.navigateToUrl(activity, mAdInfo.getUrl());
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on any dismissal, including image tap, close button, back press and outside touch,
        // so the ad code is saved whichever way the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppPrefs.getInstance().setAdCode(mAdInfo.getCode());
            }
        });
    }
}
