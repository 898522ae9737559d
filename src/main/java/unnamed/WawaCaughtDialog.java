/*
 * Centred dialog at 80% of the screen width with a background image, a play-again button whose
 * label counts down, and a cancel button. The constructor builds the MaterialDialog without
 * showing it, sets the label from a format string, starts the countdown and wires the buttons.
 * Setters then adjust the image, callbacks and button background before show(). On completion the
 * dialog closes and the completion callback runs. Any other dismissal unsubscribes the countdown
 * first, so that callback only follows the timeout.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;

import rx.Subscription;

public class WawaCaughtDialog {
    private MaterialDialog dialog;
    private TextView contentView;
    private TextView playAgainView;
    private ImageView backgroundView;
    private AppCompatActivity activity;
    private int screenWidth;
    private String playAgainText;

    private DialogButtonListener confirmCallback;
    private DialogButtonListener cancelCallback;
    private Subscription countdownSubscription;
    private DialogDismissListener completeCallback;

    public WawaCaughtDialog(AppCompatActivity context) {
        this.activity = context;

        // Read before inflateDialog because styleWindow sizes the window from screenWidth during
        // creation.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        dialog = inflateDialog(R.layout.dialog_wawa_caught);

        // views
        playAgainView = (TextView) dialog.findViewById(R.id.play_again);
        View cancelPlayAgainView = dialog.findViewById(R.id.cancel_play_again);
        playAgainText = activity.getResources().getString(R.string.caught_wawa_play_again);
        // The label starts with the same 10 that is passed to countdown, filled into the
        // play-again format string.
        playAgainView.setText(String.format(playAgainText, 10));
        backgroundView = (ImageView) dialog.findViewById(R.id.background);
        contentView = (TextView) dialog.findViewById(R.id.content_text);

        // Started at construction, not in show(), so the countdown runs from the moment the object
        // is created.
        countdownSubscription = CountdownObservable.countdown(10).subscribe(new CountdownSubscriber() {
            @Override
            public void onCountdown(Integer second) {
                // Each tick re-formats the stored format string with the remaining count.
                playAgainView.setText(String.format(playAgainText, second));
            }

            @Override
            public void onCompleted() {
                playAgainView.setText("");
                // The dialog closes before the completion callback runs. Closing also triggers the
                // dismiss listener, which nulls the subscription.
                dismiss();
                if (completeCallback != null) {
                    completeCallback.onDismiss();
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

        // listeners
        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback that returns false keeps the dialog open. With no callback, the
                // dialog closes.
                boolean ret = confirmCallback != null ? confirmCallback.onClick() : true;
                if (ret) {
                    dialog.dismiss();
                }
            }
        });

        cancelPlayAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    // The cancel callback's return value is ignored, and the dialog always closes
                    // afterwards.
                    cancelCallback.onClick();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses build() rather than show(), so nothing appears until show() is called.
     */
    private MaterialDialog createDialog(int layoutResId, boolean dismissible) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(layoutResId, false)
                .cancelable(dismissible)
                .canceledOnTouchOutside(dismissible)
                .build();

        centerDialog(dialog);
        return dialog;
    }

    private void centerDialog(MaterialDialog dialog) {
        styleWindow(dialog, Gravity.CENTER);
    }

    private MaterialDialog inflateDialog(int resId) {
        return createDialog(resId, true);
    }

    public WawaCaughtDialog setBackgroundImage(@DrawableRes int drawableId) {
        backgroundView.setImageResource(drawableId);
        return this;
    }

    public WawaCaughtDialog setCompleteCallback(DialogDismissListener callback) {
        this.completeCallback = callback;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public WawaCaughtDialog setConfirmCallback(DialogButtonListener callback) {
        this.confirmCallback = callback;
        return this;
    }

    public WawaCaughtDialog setCancelCallback(DialogButtonListener callback) {
        this.cancelCallback = callback;
        return this;
    }

    public WawaCaughtDialog setCancelable(boolean cancelable) {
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
        // Colour 0 is fully transparent, so only the layout draws a background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public WawaCaughtDialog setCanceledOnTouchOutside(boolean enable) {
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public WawaCaughtDialog setPlayAgainBackground(int playAgainBackgroundId) {
        // 0 is treated as no resource. The background goes on the play-again label itself, not on
        // a surrounding layout.
        if (playAgainBackgroundId != 0) {
            playAgainView.setBackgroundResource(playAgainBackgroundId);
        }
        return this;
    }
}
