/*
 * Wraps a MaterialDialog with a title, a message and up to two buttons, sized to 80% of the screen
 * width and centred. The constructor inflates the layout and finds the views. When asked to, it
 * also starts a countdown that closes the dialog when it completes. It then wires both buttons,
 * and fluent setters adjust text, visibility, callbacks and cancel behaviour afterwards. Every way
 * of closing the dialog passes through one dismiss listener that unsubscribes the countdown, so
 * the timeout cannot act on a dialog that is already closed.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import rx.Subscription;

public class GameConfirmDialog {
    private final MaterialDialog dialog;
    private TextView contentView;
    private TextView okView;
    private TextView cancelView;
    private View dividerView;
    private AppCompatActivity activity;
    private int screenWidth;
    private TextView titleView;

    private DialogButtonListener okCallback;
    private DialogButtonListener cancelCallback;
    private Subscription countdownSubscription;
    private boolean countdownEnabled;
    private DialogDismissListener countdownCallback;

    /**
     * When countdown is true the timer starts here, at construction, not when show() is called. On
     * completion it blanks the OK label and closes the dialog.
     */
    public GameConfirmDialog(AppCompatActivity context, boolean countdown) {
        this.countdownEnabled = countdown;
        this.activity = context;

        // Read before inflateDialog because styleWindow uses screenWidth to size the window while
        // the dialog is being created.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        dialog = inflateDialog(R.layout.game_confirm_dialog);

        // views
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        contentView = (TextView) dialog.findViewById(R.id.content);
        okView = (TextView) dialog.findViewById(R.id.ok);
        cancelView = (TextView) dialog.findViewById(R.id.cancel);
        dividerView = dialog.findViewById(R.id.diliver);

        if (countdown) {
            countdownSubscription = CountdownObservable.countdown(10).subscribe(new CountdownSubscriber() {
                @Override
                public void onCountdown(Integer second) {

                }

                @Override
                public void onCompleted() {
                    okView.setText("");
                    // The dialog is dismissed before the completion callback runs, so the
                    // subscription has already been released when that callback is reached.
                    dismiss();
                    if (countdownCallback != null) {
                        countdownCallback.onDismiss();
                    }
                }
            });
        }

        // Button clicks, back presses, outside touches and the timeout all end here. Nulling the
        // field makes a repeated dismiss skip the unsubscribe.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countdownSubscription != null) {
                    countdownSubscription.unsubscribe();
                    countdownSubscription = null;
                }
            }
        });

        // listeners
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs while the dialog is still showing. Any value it returns is
                // ignored, and the dialog always closes afterwards.
                if (okCallback != null) {
                    okCallback.onClick();
                }
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onClick();
                }
                dialog.dismiss();
            }
        });
    }

    private MaterialDialog createDialog(int layoutResId, boolean dismissible) {
        // Builder.show() builds and displays the dialog at once, so it is already visible when the
        // constructor returns. The window is styled after it is shown.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(layoutResId, false)
                .cancelable(dismissible)
                .canceledOnTouchOutside(dismissible)
                .show();

        centerDialog(dialog);
        return dialog;
    }

    private void centerDialog(MaterialDialog dialog) {
        styleWindow(dialog, Gravity.CENTER);
    }

    private MaterialDialog inflateDialog(int resId) {
        return createDialog(resId, true);
    }

    public GameConfirmDialog show() {
        dialog.show();
        return this;
    }

    public GameConfirmDialog setContent(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public GameConfirmDialog setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public GameConfirmDialog setCancelVisible(boolean visible) {
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider appears only when both buttons are visible. With OK visible,
        // setCancelVisible(true) shows it and setCancelVisible(false) hides it. Each setter checks
        // the other button's current state, so the most recent call decides.
        dividerView.setVisibility(visible && okView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        return this;
    }

    public GameConfirmDialog setOkVisible(boolean visible) {
        okView.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(visible && cancelView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        return this;
    }

    public GameConfirmDialog setCancelText(int resId) {
        cancelView.setText(resId);
        return this;
    }

    public GameConfirmDialog setOkText(int resId) {
        okView.setText(resId);
        return this;
    }

    public GameConfirmDialog setOkText(CharSequence okText) {
        okView.setText(okText);
        return this;
    }

    public GameConfirmDialog setOkCallback(DialogButtonListener callback) {
        this.okCallback = callback;
        return this;
    }

    public GameConfirmDialog setCancelCallback(DialogButtonListener callback) {
        this.cancelCallback = callback;
        return this;
    }

    public GameConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    protected void styleWindow(MaterialDialog dialog, int gravity) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Integer arithmetic multiplies before dividing: a 1080 px wide screen gives 4 * 1080 / 5
        // = 864 px.
        params.width = 4 * screenWidth / 5;
        params.windowAnimations = R.style.BottomDialogAnimation;
        win.setAttributes(params);
        win.setGravity(gravity);
        // Colour 0 is fully transparent, so only the inflated layout draws a background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public GameConfirmDialog setCanceledOnTouchOutside(boolean enable) {
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
