/*
 * Full-width, centred promotion dialog built on a plain Dialog, with confirm and close buttons and
 * a countdown that starts at construction. Each button runs its optional callback and then closes
 * the dialog. When the countdown completes, the dialog closes and the completion callback runs. A
 * shared dismiss listener releases the countdown, so once the dialog has closed by any path the
 * completion callback no longer fires.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import rx.Subscription;

public class KnockoutPromotionDialog {
    private DialogButtonListener confirmCallback;
    private DialogButtonListener completeCallback;
    private Subscription countdownSubscription;
    private DialogButtonListener closeCallback;

    private Dialog dialog;
    private TextView okView;
    private TextView contentView;

    public KnockoutPromotionDialog(Activity context) {
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_multi_pk_knockout_promotion);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and
        // takes the height of its content.
        dialog.getWindow().setLayout(-1, -2);
        centerDialog(dialog);
        contentView = (TextView) dialog.findViewById(R.id.content);
        okView  = (TextView)dialog.findViewById(R.id.ok);

        okView.setOnClickListener(new View.OnClickListener() {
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

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) {
                    closeCallback.onClick();
                }
                dialog.dismiss();
            }
        });

        // Started in the constructor rather than in show(), so any delay before the caller shows
        // the dialog counts against the countdown.
        countdownSubscription = CountdownObservable.countdown(10).subscribe(new CountdownSubscriber() {
            @Override
            public void onCountdown(Integer second) {

            }

            @Override
            public void onCompleted() {
                // The try block stops an exception from dismissing or from the callback from
                // leaving the countdown subscriber; the exception is only printed.
                try {
                    dialog.dismiss();
                    if (completeCallback != null) {
                        completeCallback.onClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nulling the field makes a repeated dismiss skip the unsubscribe.
                if (countdownSubscription != null) {
                    countdownSubscription.unsubscribe();
                    countdownSubscription = null;
                }
            }
        });
    }

    private void centerDialog(Dialog dialog) {
        styleWindow(dialog, Gravity.CENTER);
    }

    public KnockoutPromotionDialog show() {
        dialog.show();
        return this;
    }

    public KnockoutPromotionDialog setCloseCallback(DialogButtonListener listener) {
        this.closeCallback = listener;
        return this;
    }

    public KnockoutPromotionDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Only gravity and the enter/exit animation are set here; width and height come from the
     * setLayout call in the constructor.
     */
    protected void styleWindow(Dialog dialog, int gravity) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.windowAnimations = R.style.BottomDialogAnimation;
        win.setAttributes(params);
        win.setGravity(gravity);
    }

    public KnockoutPromotionDialog setConfirmCallback(DialogButtonListener confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public KnockoutPromotionDialog setCanceledOnTouchOutside(boolean enable) {
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public KnockoutPromotionDialog setCompleteCallback(DialogButtonListener listener) {
        this.completeCallback = listener;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
