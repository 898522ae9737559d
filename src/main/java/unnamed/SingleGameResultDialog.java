/*
 * Result dialog sized to 90% of the screen width and anchored to the top, with a play-again button
 * whose label counts down, a close button, an optional ticket-tips button and an optional cost
 * line. The constructor builds the dialog without showing it, finds the views, sets the default
 * label text and colour, starts the countdown and wires the buttons. Fluent setters then customise
 * it before showDialog(). When the countdown completes, the dialog closes and the listener given
 * to dismissListener() runs. Any earlier dismissal unsubscribes the countdown, so that listener
 * fires only on timeout.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;

import rx.Subscription;

public class SingleGameResultDialog {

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
    private TextView gameCostView;
    private LinearLayout playAgainLayout;
    private TextView useTicketTipsView;
    private int playAgainColor;
    private DialogButtonListener ticketTipsCallback;

    public SingleGameResultDialog(AppCompatActivity context) {
        this.activity = context;
        // Read before inflateDialog because styleWindow uses screenWidth while the dialog is being
        // built.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        dialog = inflateDialog(R.layout.single_game_result_dialog);

        // views
        playAgainView = (TextView) dialog.findViewById(R.id.play_again);
        View cancelPlayAgainView = dialog.findViewById(R.id.cancel_play_again);
        playAgainText = activity.getResources().getString(R.string.caught_wawa_play_again);
        playAgainColor = activity.getResources().getColor(R.color.gray_22);
        playAgainLayout = (LinearLayout) dialog.findViewById(R.id.play_again_layout);
        gameCostView = (TextView) dialog.findViewById(R.id.game_cost);
        // The label starts with the same 10 that is passed to countdown below, filled into the
        // play-again format string.
        playAgainView.setText(String.format(playAgainText, 10));
        playAgainView.setTextColor(playAgainColor);
        useTicketTipsView = (TextView) dialog.findViewById(R.id.use_ticket_tips);
        backgroundView = (ImageView) dialog.findViewById(R.id.background);
        contentView = (TextView) dialog.findViewById(R.id.content_text);

        // Starts at construction, not at showDialog().
        countdownSubscription = CountdownObservable.countdown(10).subscribe(new CountdownSubscriber() {
            @Override
            public void onCountdown(Integer second) {
                // Reads playAgainText on every tick, so text set through buttonText() takes over
                // from the next tick. String.format ignores the count if that text has no
                // placeholder.
                playAgainView.setText(String.format(playAgainText, second));
            }

            @Override
            public void onCompleted() {
                playAgainView.setText("");
                // The label is cleared and the dialog closed before the completion listener runs.
                // Closing also fires the dismiss listener, which nulls the subscription.
                dismissDialog();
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
                    // The close callback's return value is ignored, and the dialog always closes.
                    cancelCallback.onClick();
                }
                dialog.dismiss();
            }
        });

        useTicketTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketTipsCallback != null) {
                    // The ticket-tips callback runs first, and then the dialog always closes,
                    // which also stops the countdown.
                    ticketTipsCallback.onClick();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses build() rather than show(), so the dialog stays hidden until showDialog() is called.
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
        // Anchors the window to the top of the screen, not the centre.
        styleWindow(dialog, Gravity.TOP);
    }

    private MaterialDialog inflateDialog(int resId) {
        return createDialog(resId, true);
    }

    public SingleGameResultDialog resultImage(@DrawableRes int drawableId) {
        backgroundView.setImageResource(drawableId);
        return this;
    }

    public SingleGameResultDialog dismissListener(DialogDismissListener callback) {
        this.completeCallback = callback;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public SingleGameResultDialog startListener(DialogButtonListener callback) {
        this.confirmCallback = callback;
        return this;
    }

    public SingleGameResultDialog closeListener(DialogButtonListener callback) {
        this.cancelCallback = callback;
        return this;
    }

    public SingleGameResultDialog cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    protected void styleWindow(MaterialDialog dialog, int gravity) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // On a 1080 px wide screen this gives (int) (1080 * 0.9) = 972 px; the cast drops any
        // fraction.
        params.width = (int) (screenWidth * 0.9);
        params.windowAnimations = R.style.BottomDialogAnimation;
        win.setAttributes(params);
        win.setGravity(gravity);
        // Colour 0 is fully transparent, so only the layout draws a background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public SingleGameResultDialog canceledOnTouchOutside(boolean enable) {
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public SingleGameResultDialog buttonBackground(int playAgainBackgroundId) {
        // 0 is treated as no resource and leaves the layout's background in place. The resource is
        // applied to the whole play-again layout, not only the label.
        if (playAgainBackgroundId != 0) {
            playAgainLayout.setBackgroundResource(playAgainBackgroundId);
        }
        return this;
    }

    public SingleGameResultDialog cost(int gameCost, int backgroundColor) {
        // A cost of 0 or less leaves the cost view untouched. For example, cost(5, 0) shows
        // game_cost formatted with 5 and keeps the current text colour, because the second
        // argument is used as the text colour only when it is non-zero.
        if (gameCost > 0) {
            if (backgroundColor != 0) {
                gameCostView.setTextColor(backgroundColor);
            }
            gameCostView.setText(String.format(activity.getString(R.string.game_cost), gameCost));
            gameCostView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleGameResultDialog buttonText(String text) {
        // Null or empty text is ignored. Otherwise the text also replaces playAgainText, which the
        // countdown formats on each tick.
        if (!TextUtils.isEmpty(text)) {
            playAgainText = text;
            playAgainView.setText(text);
        }
        return this;
    }

    public SingleGameResultDialog ticketButtonVisible(boolean visible) {
        useTicketTipsView.setVisibility(visible? View.VISIBLE : View.GONE);
        return this;
    }

    public SingleGameResultDialog ticketListener(DialogButtonListener ticketTipsCallback) {
        this.ticketTipsCallback = ticketTipsCallback;
        return this;
    }

    public SingleGameResultDialog buttonTextColor(int color) {
        // 0 means keep the current colour. Otherwise the colour is stored and applied at once.
        if (color != 0) {
            playAgainColor = color;
            playAgainView.setTextColor(playAgainColor);
        }
        return this;
    }
}
