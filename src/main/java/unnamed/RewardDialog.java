/*
 * Centred, full-width reward dialog with a replaceable background image, a spannable message, and
 * confirm and close buttons. The constructor inflates the layout and wires both buttons. Fluent
 * setters fill in the content, image, button text and callbacks before show() is called. Each
 * button runs its optional callback while the dialog is still showing and then always closes the
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

public class RewardDialog {
    private TextView contentView;
    private Dialog dialog;
    private TextView confirmView;
    private DialogButtonListener confirmCallback;
    private DialogButtonListener closeCallback;
    private final ImageView backgroundView;

    public RewardDialog(Activity context) {
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.reward_dialog_layout);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width and the height of the
        // content.
        dialog.getWindow().setLayout(-1, -2);
        centerDialog(dialog);
        contentView = (TextView) dialog.findViewById(R.id.content);
        backgroundView = (ImageView)dialog.findViewById(R.id.reward_dialog_bg);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) {
                    closeCallback.onClick();
                }
                dialog.dismiss();
            }
        });
        confirmView = (TextView) dialog.findViewById(R.id.btn);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback's return value is ignored, and the dialog closes whether or not a
                // callback is set.
                if (confirmCallback != null) {
                    confirmCallback.onClick();
                }
                dialog.dismiss();
            }
        });
    }

    private void centerDialog(Dialog dialog) {
        styleWindow(dialog, Gravity.CENTER);
    }

    public RewardDialog setBackgroundImage(int backgroundRes) {
        backgroundView.setImageResource(backgroundRes);
        return this;
    }

    public RewardDialog setContent(SpannableString builder) {
        // The SpannableString is set as is, so any styling spans it carries are displayed.
        contentView.setText(builder);
        return this;
    }

    public RewardDialog setConfirmCallback(DialogButtonListener confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public RewardDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Returns void, so show() has to be the last call in a fluent chain.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Only gravity and the animation are set; width and height come from the constructor's
     * setLayout call.
     */
    protected void styleWindow(Dialog dialog, int gravity) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.windowAnimations = R.style.BottomDialogAnimation;
        win.setAttributes(params);
        win.setGravity(gravity);
    }

    public RewardDialog setConfirmText(int resId) {
        confirmView.setText(resId);
        return this;
    }

    public RewardDialog setCloseCallback(DialogButtonListener closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

    public RewardDialog setCanceledOnTouchOutside(boolean enable) {
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

}
