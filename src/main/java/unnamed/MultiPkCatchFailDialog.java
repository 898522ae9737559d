/*
 * Full-width, centred dialog with a single close button and a countdown, started at construction,
 * that closes the dialog when it completes. Both the close button and the timeout end in a
 * dismissal. The dismiss listener then releases the countdown subscription, so the countdown
 * cannot act after the dialog is closed.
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

public class MultiPkCatchFailDialog {
    private TextView contentView;
    private Dialog dialog;
    private DialogButtonListener closeCallback;
    private Subscription countdownSubscription;

    public MultiPkCatchFailDialog(Activity context) {
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_multi_pk_game_catch_fail);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window fills the screen width and
        // fits its content's height.
        dialog.getWindow().setLayout(-1, -2);
        centerDialog(dialog);
        contentView = (TextView) dialog.findViewById(R.id.content);

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) {
                    closeCallback.onClick();
                }
                // The close button uses Dialog.dismiss directly, so an exception here is not
                // caught the way the timeout path's is.
                dialog.dismiss();
            }
        });

        countdownSubscription = CountdownObservable.countdown(10).subscribe(new CountdownSubscriber() {
            @Override
            public void onCountdown(Integer second) {

            }

            @Override
            public void onCompleted() {
                // The timeout path goes through dismiss, so a failing dismiss cannot escape
                // the countdown callback.
                dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every dismissal path. Nulling the field makes a second dismiss skip the
                // unsubscribe.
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

    public MultiPkCatchFailDialog show() {
        dialog.show();
        return this;
    }

    public MultiPkCatchFailDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Sets only gravity and animation; width and height come from the setLayout call in the
     * constructor.
     */
    protected void styleWindow(Dialog dialog, int gravity) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.windowAnimations = R.style.BottomDialogAnimation;
        win.setAttributes(params);
        win.setGravity(gravity);
    }

    public MultiPkCatchFailDialog setCanceledOnTouchOutside(boolean enable) {
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Exceptions thrown by Dialog.dismiss are caught and discarded, so neither a caller nor the
     * countdown sees them.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

}
