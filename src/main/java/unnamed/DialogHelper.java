/*
 * Static helpers that build and show the app's dialogs: a confirm/cancel dialog, a bottom-anchored
 * custom-view dialog, a full-screen zoomable image dialog and a single shared progress dialog. The
 * progress dialog lives in a static field, so only one exists at a time. The confirm and bottom
 * dialogs first dismiss it and then store themselves in exchangeDialog, each new one replacing the
 * last reference. Callers get the dialog back to dismiss it or, for the image dialog, to show it.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.CustomProgressDialog;
import com.cyvaza.wawaji.ui.widget.CustomDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class DialogHelper {
    private static CustomProgressDialog progressDialog;

    private static MaterialDialog exchangeDialog;

    public static DialogCallback callback;

    public interface DialogCallback{
        public void onConfirm();
        public void onCancel();
    }

    public static MaterialDialog showExchangeDialog(final Activity context, final DialogCallback callback){
        return showExchangeDialog(context,callback,"");
    }

    /**
     * The dialog is cancelable and closes on outside touches. Its transparent window background
     * lets the layout's own drawable show. Its width is 80% of the full display width, so 1080 px
     * gives 864 px.
     */
    public static MaterialDialog showExchangeDialog(final Activity context, final DialogCallback callback, String title){
        dismissProgressDialog();

        exchangeDialog = new MaterialDialog.Builder(context).customView(R.layout.excharge_layout,false).cancelable(true).canceledOnTouchOutside(true).show();
        exchangeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = exchangeDialog.getWindow().getAttributes();
        layoutParams.width = (Resources.getSystem().getDisplayMetrics().widthPixels) * 8 / 10;
        exchangeDialog.getWindow().setAttributes(layoutParams);
        ((RelativeLayout)exchangeDialog.findViewById(R.id.rootLayout)).setBackgroundResource(R.drawable.excharge_dialog_background);

        // Captured locally so each button dismisses the dialog it belongs to, even after a later
        // call reassigns exchangeDialog.
        final MaterialDialog shownDialog = exchangeDialog;
        TextView cancel = (TextView) exchangeDialog.findViewById(R.id.cancel);
        TextView text = (TextView) exchangeDialog.findViewById(R.id.title);
        // An empty or null title keeps the text defined in the layout.
        if(!TextUtils.isEmpty(title)){
            text.setText(title);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons dismiss first and then run the callback, if one was given.
                shownDialog.dismiss();
                if(callback!=null)callback.onCancel();
            }
        });
        TextView commit = (TextView) exchangeDialog.findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shownDialog.dismiss();
                if(callback!=null)callback.onConfirm();
            }
        });
        return exchangeDialog;
    }

    /**
     * Does nothing when no progress dialog is showing. Clearing the field lets the next show
     * create a fresh one.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showProgressDialog(Activity activity) {
        showProgressDialog(activity, activity.getResources().getString(R.string.progress_loading));
    }

    public static void showProgressDialog(Activity activity, @StringRes int res) {
        showProgressDialog(activity, activity.getResources().getString(res));
    }

    /**
     * Replaces any progress dialog already showing. Any exception from creating or showing it is
     * caught and printed, so callers never see a failure.
     */
    public static void showProgressDialog(final Activity activity, String message) {
        dismissProgressDialog();

        try {
            progressDialog = CustomProgressDialog.createDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void configureBottomDialog(final MaterialDialog dialog){
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Unlike the exchange dialog, this one cannot be cancelled by back or outside touch, so the
     * caller must dismiss it through the returned dialog.
     */
    public static MaterialDialog showBottomDialog(final Activity activity, int viewId){
        dismissProgressDialog();
        exchangeDialog = new MaterialDialog.Builder(activity).customView(viewId,false).cancelable(false).canceledOnTouchOutside(false).show();
        configureBottomDialog(exchangeDialog);
        return exchangeDialog;
    }

    /**
     * Builds, but does not show, a full-screen dialog on a black background that displays the
     * image at url in a zoomable view. A tap on the image dismisses it.
     */
    public static CustomDialog showAvatarDialog(final Activity activity,String url){
        final CustomDialog dialog = new CustomDialog(activity, R.style.InputDialog);
        dialog.setContentView(R.layout.avater_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black)));
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        layoutParams.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        dialog.getWindow().setAttributes(layoutParams);

        final PhotoDraweeView photoView = (PhotoDraweeView) dialog.findViewById(R.id.image);
        photoView.setAspectRatio(1f);
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        // An empty url loads a bundled resource instead.
        if(TextUtils.isEmpty(url)){
            controller.setUri(Uri.parse("res://com.cyvaza.wawaji/2130837739"));
        }else{
            controller.setUri(Uri.parse(url));
        }
        // Passing the view's old controller lets Fresco reuse it rather than allocate anew.
        controller.setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // The zoom view needs the decoded size to compute its scale; a null info leaves
                // nothing to measure.
                if (imageInfo == null) {
                    return;
                }
                photoView.update(imageInfo.getWidth(),imageInfo.getHeight());
            }
        });
        photoView.setController(controller.build());
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
